/*
 * Reports whether the device has a connected active network, using the ConnectivityManager got
 * from the given activity; no active network at all also counts as offline.
 */
package tr.syvevex.gebze.Utilities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectiounUtil {

    private ConnectiounUtil() {
    }

    /**
     * Cihazin bir ag baglantisi var mi
     */
    public static boolean checkInternet(Activity mActivity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
