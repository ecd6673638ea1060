/*
 * Static helpers that report whether the location permissions are granted and whether a GPS or
 * network location provider is switched on. The private constructor keeps the class from being
 * instantiated. Callers combine these checks before starting location work.
 */
package tr.syvevex.gebze.Utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtil {
    /**
     * Request codes that callers compare against in permission callbacks; they are static but not
     * final, so they can be reassigned.
     */
    public static int LOCATION_REQUEST_CODE = 1;
    public static int CALL_REQUEST_CODE = 2;

    private PermissionUtil() {
    }

    public static boolean checkPermissionAccessFineLocation(Activity mActivity) {
        int result = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionAccessCoarseLocation(Activity mActivity) {
        int result = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when both the fine and the coarse location permissions are granted.
     */
    public static boolean checkPermissionAllLocation(Activity mActivity) {
        return checkPermissionAccessFineLocation(mActivity) && checkPermissionAccessCoarseLocation(mActivity);
    }

    /**
     * Location counts as on when either the GPS provider or the network provider is enabled, so
     * network-only positioning is enough.
     */
    public static boolean isEnableLocation(Activity mActivity) {
        return (isGpsEnabled(mActivity) || isNetworkEnabled(mActivity));
    }

    public static boolean isGpsEnabled(Activity mActivity) {
        LocationManager service = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkEnabled(Activity mActivity) {
        LocationManager service = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        return service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
