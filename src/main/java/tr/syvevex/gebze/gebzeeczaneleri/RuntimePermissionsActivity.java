/*
 * Base activity that checks a set of runtime permissions and then either reports them as already
 * granted or asks Android for them, sometimes after an explanatory dialog. Subclasses supply
 * onPermissionsGranted and receive the system's answer through the usual
 * onRequestPermissionsResult callback.
 */
package tr.syvevex.gebze.gebzeeczaneleri;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Calisma zamani izinlerini isteyen temel Activity
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    /**
     * Izinlerin hepsi verilmisse onPermissionsGranted'i cagirir, yoksa izinleri ister.
     * Android gerekce gosterilmesini istiyorsa once stringId metnini gosterir.
     */
    public void requestAppPermissions(final String[] permissions, int stringId, final int requestCode) {
        boolean granted = true;
        boolean showRationale = false;
        for (String permission : permissions) {
            // granted stays true only if every permission is held, while one permission that needs
            // a rationale is enough to show the dialog; an empty array counts as all granted.
            granted = granted && ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
            showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else if (showRationale) {
            // The request is made only from the TAMAM button, so a dialog dismissed with back
            // leaves the permissions unrequested.
            new AlertDialog.Builder(this)
                    .setMessage(stringId)
                    .setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(RuntimePermissionsActivity.this, permissions, requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    public abstract void onPermissionsGranted(int requestCode);
}
