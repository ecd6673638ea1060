/*
 * Stand-in for Google Maps (play-services-maps), which draws through the Google Play services app that
 * no machine here has. It keeps what the app gives it so that a run can read what the map would show.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng mPosition;
    private String mTitle;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public LatLng getPosition() {
        // May be null, and addMarker here takes it anyway, while the library rejects options
        // without a position.
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }
}
