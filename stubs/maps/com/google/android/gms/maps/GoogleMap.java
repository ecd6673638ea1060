/*
 * Stand-in for Google Maps (play-services-maps), which draws through the Google Play services app that
 * no machine here has. It keeps what the app gives it so that a run can read what the map would show.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition;
    private Marker mInfoWindowMarker;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options.getPosition(), options.getTitle());
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        mInfoWindowMarker = null;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.getCameraPosition();
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once, while the library moves the camera over time.
        mCameraPosition = update.getCameraPosition();
    }

    public CameraPosition getCameraPosition() {
        // Null until the first camera move, while the library gives a default position instead.
        return mCameraPosition;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** Only the normal map is drawn here. */
    public void setMapType(int type) {
    }

    /** No device position is drawn here. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    /** The marker whose info window shows, or null. */
    public Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    /** Called by Marker.showInfoWindow: one info window shows at a time. */
    public void showInfoWindow(Marker marker) {
        mInfoWindowMarker = marker;
    }

    /** The view of the info window that shows, from the app's adapter, or null. */
    public View getInfoWindowView() {
        return mInfoWindowMarker == null || mInfoWindowAdapter == null ? null : mInfoWindowAdapter.getInfoWindow(mInfoWindowMarker);
    }

    /** A tap on a marker: the app's listener, then, unless it took the tap, the info window. */
    public void clickMarker(Marker marker) {
        if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
            // The camera stays put here, while the library's default also centres it on the
            // marker.
            marker.showInfoWindow();
        }
    }

    /** A tap on the info window that shows. */
    public void clickInfoWindow() {
        if (mOnInfoWindowClickListener != null && mInfoWindowMarker != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(mInfoWindowMarker);
        }
    }
}
