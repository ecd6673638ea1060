/*
 * Computes distances from the device to each pharmacy in a shared list, draws a marker for each
 * pharmacy on the activity's map, and highlights and zooms to the first entry. The enabled path
 * runs makeMesafeHesaplama, showGoogleMap, eczaneSort and showClosestEczane in that order: the
 * first allocates distanceArr, the second fills it, and the third reorders the list and the array
 * together so that index 0 becomes the closest pharmacy. Location comes from a last-known fix or,
 * when there is none, from a listener that recomputes distances on its first fix. Each instance
 * registers itself as the activity's mMapsManager so that only one listener stays active.
 */
package tr.syvevex.gebze.gebzeeczaneleri;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import tr.syvevex.gebze.AsyncTask.LocationAsyncTask;
import tr.syvevex.gebze.Response.EczaneResponse;
import tr.syvevex.gebze.Utilities.PermissionUtil;

public class MapsManager {
    /**
     * Taken from the activity; showGoogleMap fetches it again before drawing.
     */
    private GoogleMap mGoogleMap;
    private MainActivity mActivity;
    private LocationManager mLocationManager;
    /**
     * Both are zero, so updates are requested with no minimum interval or distance and the
     * listener fires on every fix the provider delivers.
     */
    private static final int MIN_TIME = 0;
    private static final int MIN_DISTANCE = 0;
    /**
     * Shared with the caller and the activity's adapter; distances are written into its elements,
     * and eczaneSort reorders it in place.
     */
    private List<EczaneResponse> mEczaneResponseList;
    /**
     * Holds only the marker added most recently; no earlier marker is kept.
     */
    private Marker mMarker;
    private static boolean checkRequestLocUp = false;

    public MapsManager(MainActivity activity, List<EczaneResponse> eczaneResponseList) {
        mActivity = activity;
        mGoogleMap = mActivity.getmGoogleMap();
        mEczaneResponseList = eczaneResponseList;
        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Needs location services on; the fix from requestLocationUpdates may be null, in which case
     * distances are measured from the fixed fallback coordinate.
     */
    public void makeLocationEnabled() {
        if (PermissionUtil.isEnableLocation(mActivity)) {
            Location loc = requestLocationUpdates();
            makeLocationEnabled(loc);
        }
    }

    public void makeLocationEnabled(Location loc) {
        if (PermissionUtil.isEnableLocation(mActivity)) {
            makeMesafeHesaplama(loc);
            showGoogleMap();
            // Must come after showGoogleMap, which copies the distances into distanceArr; sorting
            // before that would compare only zeros and leave the order unchanged.
            eczaneSort(mEczaneResponseList);
            showClosestEczane(mEczaneResponseList);

            // The list order has changed in place, so the adapter must be told to rebind its rows.
            mActivity.getmEczaneAdapter().notifyDataSetChanged();
        }
    }

    /**
     * With location services off no distances are computed, so markers are drawn in the list's
     * current order and its first entry is highlighted; the call below still registers the
     * providers so that a later fix can update distances.
     */
    public void makeLocationDisabled() {
        if (!PermissionUtil.isEnableLocation(mActivity)) {
            requestLocationUpdates();
            showGoogleMap();
            showClosestEczane(mEczaneResponseList);
        }
    }

    public void makeMesafeHesaplama(Location location) {
        // Below Android M, location permissions are granted at install time, so only M and later
        // check them at run time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionUtil.checkPermissionAllLocation(mActivity))) {
            mGoogleMap.setMyLocationEnabled(true);
            // Fixed fallback coordinate, used for every distance when no fix is passed in.
            LatLng gebzeBelediyesiKonum = new LatLng(40.805909, 29.4380063);
            double konumEnlem = gebzeBelediyesiKonum.latitude;
            double konumBoylam = gebzeBelediyesiKonum.longitude;
            if (location != null) {
                konumEnlem = location.getLatitude();
                konumBoylam = location.getLongitude();
            } else {
                Toast.makeText(mActivity, "Konumunuz Bulunamadı! Gebze Belediyesi Konumuna Göre Mesafeniz Belirlendi!", Toast.LENGTH_SHORT).show();
            }
            for (int i = 0; i < mEczaneResponseList.size(); i++) {
                float[] distance = new float[1];
                double eczaneEnlem = Double.parseDouble(mEczaneResponseList.get(i).getKoordinatEnlem());
                double eczaneBoylam = Double.parseDouble(mEczaneResponseList.get(i).getKoordinatBoylam());
                // distanceBetween writes the distance in meters into distance[0]; for example, a
                // pharmacy about 1.2 km away stores roughly 1200.
                Location.distanceBetween(konumEnlem, konumBoylam, eczaneEnlem, eczaneBoylam, distance);
                mEczaneResponseList.get(i).setKonumaOlanUzaklik(distance[0]);
            }
            // Allocated zero-filled at the list's size; showGoogleMap fills it, and eczaneSort
            // keeps it parallel to the list.
            distanceArr = new float[mEczaneResponseList.size()];
        }

    }

    /**
     * The first live fix recomputes distances and stops the updates; markers and list order are
     * not redrawn here.
     */
    private LocationListener locationListenerGPS = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            makeMesafeHesaplama(location);
            removeUpdates();
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
            // When a provider is switched on, location work is handed to a LocationAsyncTask bound
            // to this manager instead of waiting for a fix here.
            new LocationAsyncTask(mActivity, MapsManager.this).execute();
        }

        @Override
        public void onProviderDisabled(String s) {
            // Hides the my-location layer while the provider is off; makeMesafeHesaplama turns it
            // back on.
            mGoogleMap.setMyLocationEnabled(false);
        }
    };

    /**
     * Requires a non-empty list, since get(0) throws IndexOutOfBoundsException otherwise. Index 0
     * is taken as the closest pharmacy, which holds only after eczaneSort has run.
     */
    private void showClosestEczane(List<EczaneResponse> eczaneResponseList) {

        Double enYakinEczaneEnlem = Double.parseDouble(eczaneResponseList.get(0).getKoordinatEnlem());
        Double enYakinEczaneBoylam = Double.parseDouble(eczaneResponseList.get(0).getKoordinatBoylam());
        LatLng latLng = new LatLng(enYakinEczaneEnlem, enYakinEczaneBoylam);
        int zoomMiktari = 14;
        // Zooms one level closer, 15 instead of 14, when the action bar title matches
        // TITLE_NOBETCI_ECZANE.
        if (TextUtils.equals(mActivity.getSupportActionBar().getTitle(), MainActivity.TITLE_NOBETCI_ECZANE)) {
            zoomMiktari = 15;
        }
        // Added after showGoogleMap's markers, so the selected icon is a second marker at the same
        // spot, and its info window is the one left open.
        mMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng).title(eczaneResponseList.get(0).getAdi()));
        mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_selected));
        mMarker.showInfoWindow();
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(enYakinEczaneEnlem, enYakinEczaneBoylam)).zoom(zoomMiktari).build();
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Adds an unselected marker for each pharmacy. When location is on and permitted, it also
     * copies each positive distance into distanceArr at the same index; a zero distance leaves
     * that slot at 0.
     */
    public void showGoogleMap() {
        mGoogleMap = mActivity.getmGoogleMap();
        int counter;
        for (counter = 0; counter < mEczaneResponseList.size(); counter++) {
            EczaneResponse eczaneResponse = mEczaneResponseList.get(counter);
            Double tmpEnlem = Double.parseDouble(eczaneResponse.getKoordinatEnlem());
            Double tmpBoylam = Double.parseDouble(eczaneResponse.getKoordinatBoylam());
            LatLng latLng = new LatLng(tmpEnlem, tmpBoylam);
            int zoomMiktari = 14;
            if (PermissionUtil.isEnableLocation(mActivity) && PermissionUtil.checkPermissionAllLocation(mActivity)) {
                if (eczaneResponse.getKonumaOlanUzaklik() > 0) {
                    distanceArr[counter] = eczaneResponse.getKonumaOlanUzaklik();
                }
            }
            // The camera moves to each marker in turn, so it rests on the last entry until
            // showClosestEczane animates it.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomMiktari));
            mMarker = mGoogleMap.addMarker(new MarkerOptions().position(latLng).title(eczaneResponse.getAdi()));
            mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_unselected));
            mMarker.showInfoWindow();
        }
    }

    private float distanceArr[];

    /**
     * Bubble sort on distanceArr that swaps the list elements in step, so both stay aligned.
     * Example: distances [300, 120, 500] become [120, 300, 500] in the first pass, and the second
     * pharmacy moves to index 0. Does nothing when distanceArr is null or empty, and expects the
     * list to be at least as long as the array.
     */
    private void eczaneSort(List<EczaneResponse> eczaneResponseList) {
        if (distanceArr != null && distanceArr.length > 0) {
            int size = distanceArr.length;
            for (int i = 0; i < size; i++) {
                for (int j = 1; j < size - i; j++) {
                    if (distanceArr[j - 1] > distanceArr[j]) { //ascending order
                        EczaneResponse eczaneObj = eczaneResponseList.get(j - 1);
                        eczaneResponseList.set((j - 1), eczaneResponseList.get(j));
                        eczaneResponseList.set(j, eczaneObj);
                        float temp = distanceArr[j - 1];
                        distanceArr[j - 1] = distanceArr[j];
                        distanceArr[j] = temp;
                    }
                }
            }
        }
    }

    /**
     * Returns a cached last-known fix when one exists, preferring the network provider and trying
     * GPS only if the network gives none; when a fix is found, updates are removed at once. When
     * it returns null, the listener stays registered and its first fix recomputes distances. With
     * location services off but permission granted, every available provider is registered
     * instead, and null is returned.
     */
    public Location requestLocationUpdates() {
        Location location = null;
        if ((ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
        }
        mLocationManager = (LocationManager) mActivity.getSystemService(mActivity.LOCATION_SERVICE);
        // Drops earlier registrations, this manager's and the one the activity holds, so only the
        // providers chosen below stay active; the activity removes this one's when it closes.
        removeUpdates();
        if (mActivity.mMapsManager != null) mActivity.mMapsManager.removeUpdates();
        // A manager created later finds this instance here and removes its listener before
        // registering its own.
        mActivity.mMapsManager = this;
        if (!PermissionUtil.isEnableLocation(mActivity) && PermissionUtil.checkPermissionAllLocation(mActivity)) {
            requestDisabledLocationUpdate();
        } else  {
            if (PermissionUtil.checkPermissionAllLocation(mActivity)) {
                if (PermissionUtil.isNetworkEnabled(mActivity)) {
                    mLocationManager.requestLocationUpdates(mLocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, locationListenerGPS);
                    location = mLocationManager.getLastKnownLocation(mLocationManager.NETWORK_PROVIDER);
                }
                if (location == null && PermissionUtil.isGpsEnabled(mActivity)) {
                    mLocationManager.requestLocationUpdates(mLocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, locationListenerGPS);
                    location = mLocationManager.getLastKnownLocation(mLocationManager.GPS_PROVIDER);
                }
                if (location != null) {
                    removeUpdates();
                }
            }
        }
        return location;
    }

    /**
     * Registers the listener on the network and GPS providers whenever the device has them,
     * whether or not they are switched on, so that a fix can arrive once the user enables
     * location. The permission prompt is shown first, and only when neither fine nor coarse
     * permission is granted.
     */
    private void requestDisabledLocationUpdate() {
        if (!PermissionUtil.isEnableLocation(mActivity) && PermissionUtil.checkPermissionAllLocation(mActivity)) {
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                mActivity.requestAppPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, R.string.runtime_permissions_txt, PermissionUtil.LOCATION_REQUEST_CODE);
            }
            if (mLocationManager.getAllProviders().contains(mLocationManager.NETWORK_PROVIDER)) {
                mLocationManager.requestLocationUpdates(mLocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, locationListenerGPS);
            }
            if (mLocationManager.getAllProviders().contains(mLocationManager.GPS_PROVIDER)) {
                mLocationManager.requestLocationUpdates(mLocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, locationListenerGPS);
            }
        }
    }

    /**
     * Removes this listener from every provider it was registered on.
     */
    public void removeUpdates() {
        mLocationManager.removeUpdates(locationListenerGPS);
    }
}
