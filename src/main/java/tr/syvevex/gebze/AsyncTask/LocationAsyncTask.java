/*
 * Waits on a background thread for a last known device location while a progress dialog blocks the
 * screen, then passes that location to the maps manager. doInBackground first asks for location
 * and call permissions through the main activity when neither location permission is held. It then
 * polls the network and GPS providers until one returns a location or the location permission
 * check fails. onPostExecute forwards a non-null location and closes the dialog.
 */
package tr.syvevex.gebze.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;

import tr.syvevex.gebze.Utilities.PermissionUtil;
import tr.syvevex.gebze.gebzeeczaneleri.MainActivity;
import tr.syvevex.gebze.gebzeeczaneleri.MapsManager;
import tr.syvevex.gebze.gebzeeczaneleri.R;

/**
 *  Konum bekleme ASyncTask
 */
public class LocationAsyncTask extends AsyncTask<String, Void, Location> {


    /**
     * Shown in onPreExecute and not cancelable, so it stays up until onPostExecute dismisses it.
     */
    private ProgressDialog mProgressDialog;
    private MapsManager mapsManager;
    private MainActivity mMainActivity;

    /*Son bilinen konumu döndürür.
    Parametre olarak verilen sağlayıcı (NETWORK_PROVIDER || GPS_PROVIDER) için izin varsa konum dönecektir.
    */
    LocationManager mLocationManager;

    public LocationAsyncTask(MainActivity mainActivity, MapsManager mapsManager) {
        this.mapsManager = mapsManager;
        this.mMainActivity = mainActivity;

        mLocationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected Location doInBackground(String... strings) {

        Location loc = null;

        // Permission requests run only when neither fine nor coarse location is granted; the call
        // permission is requested in the same case.
        if(ActivityCompat.checkSelfPermission(mMainActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mMainActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){

            mMainActivity.requestAppPermissions(new String[]{
                   android.Manifest.permission.ACCESS_FINE_LOCATION,
                   android.Manifest.permission.ACCESS_COARSE_LOCATION
                    }, R.string.runtime_permissions_txt ,
                   PermissionUtil.LOCATION_REQUEST_CODE);

            mMainActivity.requestAppPermissions(new String[]{
                   android.Manifest.permission.CALL_PHONE
                   }, R.string.runtime_permissions_txt ,
                   PermissionUtil.CALL_REQUEST_CODE);
        }


        // Polls over and over with no pause; it ends once a provider reports a location, and
        // returns null when the permission check fails, including when no permission was ever
        // granted.
        while(loc == null && PermissionUtil.checkPermissionAllLocation(mMainActivity)){

            if(loc == null){
                // The network provider is tried first, and GPS only when the network has no cached
                // fix.
                loc = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if(loc == null){
                    loc = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }
        }

        return loc;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        mProgressDialog = new ProgressDialog(mMainActivity);
        mProgressDialog.setMessage("Konumunuz Bekleniyor...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected void onPostExecute(Location location) {

        // The dialog is dismissed only here, when a location arrived and the dialog is still
        // showing; the permission is checked again before the map is updated.
        if(location != null){

            if(mProgressDialog != null && mProgressDialog.isShowing()){

                if(mapsManager != null && PermissionUtil.checkPermissionAllLocation(mMainActivity)){
                    mapsManager.makeLocationEnabled(location);
                }
                mProgressDialog.dismiss();
            }
        }
    }
}
