/*
 * Counts app launches in the private preferences file rate_app and, from the third launch on,
 * shows a dialog asking the user to rate the app in the store until a choice sets dontshowagain.
 * app_launched keeps the counter and the first-launch time, then passes its editor to
 * showRateDialog, whose buttons write to that same editor and commit again.
 */
package tr.syvevex.gebze.gebzeeczaneleri;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

public class RatePage {
    public static final String APP_PACKAGE_NAME = "tr.syvevex.gebze.gebzeeczaneleri"; // Package Name
    public static final String APP_TITLE = "Gebze Eczaneleri"; // App Name

    /**
     * Zero, so the time check always passes once the launch count has been reached.
     */
    private final static int DAYS_UNTIL_PROMPT = 0;//Min number of days
    private final static int LAUNCH_UNTIL_PROMPT = 3;//Min number of launches

    /**
     * Call once per launch. Example: the first three calls store counts 1, 2 and 3; the third
     * reaches LAUNCH_UNTIL_PROMPT and shows the dialog, which then appears on every later launch
     * until dontshowagain is set.
     */
    public static void app_launched(Activity context) {
        SharedPreferences prefs = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_first_launch", 0);
        // Zero means no first-launch time has been stored yet, so the current time is saved once
        // and kept from then on.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_first_launch", date_firstLaunch);
        }

        if (launch_count >= LAUNCH_UNTIL_PROMPT) {
            if (System.currentTimeMillis() >= (date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))) {
                showRateDialog(context, editor);
            }
        }
        // Commits the counter while the dialog is still open; a button pressed later commits
        // through the same editor again.
        editor.commit();
    }

    public static void showRateDialog(final Activity context, final SharedPreferences.Editor editor) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        String message = "Gebze Eczaneleri uygulamasını beğendiyseniz, Play Store üzerinden değerlendirerek bize destek olabilirsiniz. Destekleriniz için teşekkürler!";
        // Not cancelable, so the dialog closes only through one of its three buttons.
        dialogBuilder.setMessage(message)
                .setTitle(APP_TITLE)
                .setIcon(context.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton("Değerlendir", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is set before the store is opened, so the prompt stops
                                // even when no app handles the market link; the resulting
                                // ActivityNotFoundException is ignored.
                                editor.putBoolean("dontshowagain", true);
                                editor.commit();
                                try {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PACKAGE_NAME)));
                                } catch (ActivityNotFoundException anfe) {
                                }
                                dialog.dismiss();
                            }
                        }
                )
                .setNeutralButton("Sonra", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This button leaves dontshowagain unset, so the dialog returns on the
                        // next launch.
                        Toast.makeText(context, "Desteklerinizi bekliyoruz", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        Toast.makeText(context, "Desteklerinizi bekliyoruz.", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

}
