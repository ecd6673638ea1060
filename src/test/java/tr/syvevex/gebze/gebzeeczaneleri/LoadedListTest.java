/*
 * Tests what the user can do once the list has loaded: search, call, share, copy, select on the
 * list or the map, open map apps, answer the rate prompt, and stop location updates on close. Most
 * tests load the full list and then act on rows built by row(i), which stand apart from the
 * ListView, and read the resulting intents through started().
 */
package tr.syvevex.gebze.gebzeeczaneleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import tr.syvevex.gebze.Response.EczaneResponse;

import static org.robolectric.Shadows.shadowOf;

public class LoadedListTest extends EczaneTestBase {

    private void loadTumEczaneler() {
        start();
        click(R.id.btn_tum_eczane);
    }

    private EczaneResponse item(int i) {
        return (EczaneResponse) mActivity.getmEczaneAdapter().getItem(i);
    }

    @Test
    public void searchFiltersByNameAndEmptyRestores() {
        // The activity is built without start(), so mActivity is set here by hand and runTasks is
        // called explicitly.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar actionBar = mActivity.findViewById(R.id.action_bar);
        SearchView search = (SearchView) actionBar.getMenu().findItem(R.id.menuSearch).getActionView();
        // With submit false only the text-change listener fires; a query typed before any list
        // exists must not fail.
        search.setQuery("merkez", false); // before the list has loaded
        runTasks();
        click(R.id.btn_tum_eczane);
        int all = mActivity.getmEczaneAdapter().getCount();
        // The upper-case query still matches, so matching must ignore case.
        search.setQuery("MERKEZ", false);
        runTasks();
        assertEquals(1, mActivity.getmEczaneAdapter().getCount());
        assertEquals("Merkez Eczanesi", item(0).getAdi());
        // An empty query brings the whole list back.
        search.setQuery("", false);
        runTasks();
        assertEquals(all, mActivity.getmEczaneAdapter().getCount());
    }

    @Test
    public void callButtonAndPhoneTextOpenDialer() {
        loadTumEczaneler();
        View row = row(1);
        for (int id : new int[]{R.id.callButton, R.id.txt_eczane_telefon}) {
            row.findViewById(id).performClick();
            // started consumes the dial intent, so the second pass reads the one started from the
            // phone text.
            assertEquals("tel:" + item(1).getTelefon(), started(Intent.ACTION_DIAL).getData().toString());
        }
    }

    private String sharedText(View row, int id) {
        row.findViewById(id).performClick();
        // Intent.createChooser puts the real send intent under EXTRA_INTENT.
        Intent send = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareImageAndTextShareThePharmacy() {
        setLocation(true, nearGuven());
        start();
        click(R.id.btn_nobetci_eczane);
        allow();
        EczaneResponse eczane = item(0);
        for (int id : new int[]{R.id.imgShare, R.id.txtShare}) {
            String text = sharedText(row(0), id);
            // For the list loaded with the other button and a known position, the shared text
            // opens with the name, "bugün nöbetçi." and a distance line.
            assertTrue(text, text.startsWith(eczane.getAdi() + " bugün nöbetçi.\nKonumuma olan uzaklığı "));
            assertTrue(text, text.contains("Adres: " + eczane.getAcikAdres() + "\nTel: " + eczane.getTelefon() + "\n\nKonum: http://maps.google.com/?q="
                    + eczane.getKoordinatEnlem() + "," + eczane.getKoordinatBoylam()));
        }
        click(R.id.btn_tum_eczane);
        // The full list shares a different opening: the name followed by a space and a newline.
        assertTrue(sharedText(row(0), R.id.txtShare).startsWith(item(0).getAdi() + " \n"));
    }

    @Test
    public void longPressCopiesNameAddressPhone() {
        loadTumEczaneler();
        // The clipboard must get name, address and phone on separate lines.
        row(2).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(item(2).getAdi() + "\n" + item(2).getAcikAdres() + "\n" + item(2).getTelefon(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Eczane Bilgisi Kopyalandı!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingRowMarksPharmacyAndMovesCamera() {
        loadTumEczaneler();
        row(3).performClick();
        List<Marker> markers = mActivity.getmGoogleMap().getMarkers();
        // The selected marker is expected to be the last one added, above the per-pharmacy
        // markers.
        Marker marker = markers.get(markers.size() - 1);
        assertEquals(item(3).getAdi(), marker.getTitle());
        assertEquals(R.drawable.ic_marker_selected, marker.getIcon().getResourceId());
        assertTrue(marker.isInfoWindowShown());
        CameraPosition camera = mActivity.getmGoogleMap().getCameraPosition();
        assertEquals(item(3).getKoordinatEnlem(), "" + camera.target.latitude);
        assertEquals(item(3).getKoordinatBoylam(), "" + camera.target.longitude);
    }

    @Test
    public void markerTapSelectsShowsInfoWindowAndScrollsList() {
        loadTumEczaneler();
        GoogleMap map = mActivity.getmGoogleMap();
        int last = mActivity.getmEczaneAdapter().getCount() - 1;
        // Takes the marker at the last adapter index, which relies on markers being added in list
        // order.
        Marker marker = map.getMarkers().get(last);
        map.clickMarker(marker);
        assertEquals(R.drawable.ic_marker_selected, marker.getIcon().getResourceId());
        assertTrue(marker.isInfoWindowShown());
        View infoWindow = map.getInfoWindowView();
        assertEquals(item(last).getAdi(), text(infoWindow, R.id.txt_info_eczane_adi));
        assertEquals("Yol tarifi", text(infoWindow, R.id.txt_yol_tarifi));
        // Two seconds of main-looper time let the delayed scroll run, after which the last row
        // must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(last, ((ListView) mActivity.findViewById(R.id.liste_eczane)).getLastVisiblePosition());
    }

    @Test
    public void infoWindowTapOffersMapAppsForGeoIntent() {
        loadTumEczaneler();
        mActivity.getmGoogleMap().clickInfoWindow();
        Intent geo = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        String konum = item(0).getKoordinatEnlem() + "," + item(0).getKoordinatBoylam();
        // Both parts of the geo URI carry the first pharmacy's "lat,lon".
        assertEquals("geo:" + konum + "?q=" + konum, geo.getData().toString());
    }

    /** The rate dialog shows after the last load. */
    private static AlertDialog rateDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when the latest dialog is a ProgressDialog or already closed, so only a
        // rate dialog that is showing counts.
        return dialog instanceof ProgressDialog || !dialog.isShowing() ? null : dialog;
    }

    private void answer(int button) {
        // A rate dialog must be showing.
        rateDialog().getButton(button).performClick();
        runTasks();
    }

    @Test
    public void ratePromptFromThirdLoadUntilRateOrNo() {
        setLocation(true, null);
        // start() is the first load and this click the second, with no prompt yet.
        start();
        click(R.id.btn_tum_eczane);
        assertEquals(null, rateDialog());
        click(R.id.btn_tum_eczane);
        // The third load prompts, and the neutral answer lets it return, as the fourth load shows.
        answer(AlertDialog.BUTTON_NEUTRAL);
        click(R.id.btn_tum_eczane);
        answer(AlertDialog.BUTTON_POSITIVE);
        // The positive answer opens the store page, and after it no further prompt appears.
        assertEquals("market://details?id=tr.syvevex.gebze.gebzeeczaneleri", started(Intent.ACTION_VIEW).getData().toString());
        click(R.id.btn_tum_eczane);
        assertEquals(null, rateDialog());

        // Clearing the rate_app preferences resets the count, so three more loads bring the prompt
        // back, and the negative answer stops it too.
        mActivity.getSharedPreferences("rate_app", Context.MODE_PRIVATE).edit().clear().commit();
        for (int load = 1; load <= 3; load++) {
            click(R.id.btn_tum_eczane);
        }
        answer(AlertDialog.BUTTON_NEGATIVE);
        click(R.id.btn_tum_eczane);
        assertEquals(null, rateDialog());
    }

    @Test
    public void closingStopsLocationUpdates() {
        setLocation(true, null);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
        // no fix yet: the list's MapsManager waits for one
        assertFalse(locationManager().getLocationUpdateListeners().isEmpty());
        mController.pause().stop().destroy();
        // Destroying the activity must remove every listener.
        assertTrue(locationManager().getLocationUpdateListeners().isEmpty());
    }
}
