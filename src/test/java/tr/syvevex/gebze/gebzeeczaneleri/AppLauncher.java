/*
 * Runs MainActivity once, as a device would, and prints what it shows: the action bar title, each
 * row's four text fields, the dialogs still open, the latest toast, every map marker with its icon
 * resource name and info-window state, and the camera. It calls the EczaneTestBase helpers in
 * order: set location, start the activity, grant the permission request, then read the state. An
 * image of the whole window is written last.
 */
package tr.syvevex.gebze.gebzeeczaneleri;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start command (README): MainActivity under Robolectric, the Android host here, against the
 * pharmacy service stand-in. It plays the device: location on with the fix given as -Dlat and -Dlon,
 * else off; Allow on the permission dialog. Then it prints what the screen shows and writes
 * target/screen.png. Its name keeps it out of the plain test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends EczaneTestBase {

    @Test
    public void launch() throws Exception {
        String lat = System.getProperty("lat");
        String lon = System.getProperty("lon");
        // Location is on only when both properties are given; either one alone leaves location off
        // with no last known position, and a non-numeric value fails in parseDouble.
        boolean konum = lat != null && lon != null;
        setLocation(konum, konum ? fix(Double.parseDouble(lat), Double.parseDouble(lon)) : null);
        start();
        allow();

        System.out.println("Title: " + mActivity.getSupportActionBar().getTitle());
        for (int i = 0; i < mActivity.getmEczaneAdapter().getCount(); i++) {
            View row = row(i);
            System.out.println("Row " + (i + 1) + ": " + text(row, R.id.txt_eczane_adi) + " | " + text(row, R.id.txt_eczane_telefon)
                    + " | " + text(row, R.id.txt_eczane_adres) + " | " + text(row, R.id.txt_eczane_uzaklik));
        }
        // ShadowDialog keeps every dialog ever shown, so only those still showing are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        GoogleMap map = mActivity.getmGoogleMap();
        for (Marker marker : map.getMarkers()) {
            System.out.println("Marker: " + marker.getTitle() + " at " + marker.getPosition() + ", "
                    + app().getResources().getResourceEntryName(marker.getIcon().getResourceId())
                    + (marker.isInfoWindowShown() ? ", info window shown" : ""));
        }
        CameraPosition camera = map.getCameraPosition();
        System.out.println("Camera: " + camera.target + ", zoom " + camera.zoom);

        View screen = mActivity.getWindow().getDecorView();
        // The decor view must already be laid out with a nonzero size, since createBitmap rejects
        // a zero width or height; native graphics mode makes draw put real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist for the file to open; the stream is closed when
        // the block ends.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
