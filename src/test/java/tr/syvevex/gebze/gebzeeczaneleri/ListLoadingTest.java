/*
 * Tests how MainActivity loads and shows the pharmacy list: titles and rows for each button,
 * markers and camera, distance sorting and formatting with and without a position, the
 * location-off dialog, failed downloads, and the clock rule that picks the start-up list. Expected
 * names come straight from EczaneServisStub, so without a usable location the rows must keep the
 * service's order.
 */
package tr.syvevex.gebze.gebzeeczaneleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.model.CameraPosition;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import eczaneservis.EczaneServisStub;
import tr.syvevex.gebze.Adapter.EczaneAdapter;
import tr.syvevex.gebze.Response.EczaneResponse;

public class ListLoadingTest extends EczaneTestBase {
    /**
     * Read when the class loads, before any setClock call, so restoreClock puts the JVM's own zone
     * back after each test.
     */
    private static final TimeZone TIME_ZONE = TimeZone.getDefault();

    @After
    public void restoreClock() {
        TimeZone.setDefault(TIME_ZONE);
    }

    private static List<String> servisAdlari(boolean nobetci) throws IOException {
        List<String> adlar = new ArrayList<>();
        // Names in the order EczaneServisStub returns them, taken from each map's "adi" entry.
        for (Map<String, Object> eczane : EczaneServisStub.eczaneler(nobetci)) {
            adlar.add((String) eczane.get("adi"));
        }
        return adlar;
    }

    private List<String> rowNames() {
        List<String> adlar = new ArrayList<>();
        for (int i = 0; i < mActivity.getmEczaneAdapter().getCount(); i++) {
            adlar.add(text(row(i), R.id.txt_eczane_adi));
        }
        return adlar;
    }

    private void assertCameraOnFirstRow(float zoom) {
        EczaneResponse first = (EczaneResponse) mActivity.getmEczaneAdapter().getItem(0);
        CameraPosition camera = mActivity.getmGoogleMap().getCameraPosition();
        // The camera's double becomes text through Double.toString, so the service's coordinate
        // strings must already be in that form: "40.806" would match, but "40.8060" would not.
        assertEquals(first.getKoordinatEnlem(), "" + camera.target.latitude);
        assertEquals(first.getKoordinatBoylam(), "" + camera.target.longitude);
        assertEquals(zoom, camera.zoom, 0);
    }

    private static void assertNearestFirst(List<EczaneResponse> list) {
        // Equal neighbouring distances pass, and so do empty and one-item lists.
        for (int i = 1; i < list.size(); i++) {
            assertTrue(list.get(i - 1).getKonumaOlanUzaklik() <= list.get(i).getKonumaOlanUzaklik());
        }
    }

    @Test
    public void tumEczanelerLoadsAllWithMarkers() throws IOException {
        start();
        click(R.id.btn_tum_eczane);
        // Titles carry two leading spaces.
        assertEquals("  Tüm Eczaneler", mActivity.getSupportActionBar().getTitle());
        assertEquals(servisAdlari(false), rowNames());
        View row = row(0);
        assertTrue(text(row, R.id.txt_eczane_telefon).startsWith("Ara: 0262"));
        assertTrue(text(row, R.id.txt_eczane_adres).endsWith("Gebze/Kocaeli"));
        // one marker a pharmacy, and the focused first one over it
        assertEquals(servisAdlari(false).size() + 1, mActivity.getmGoogleMap().getMarkers().size());
        assertCameraOnFirstRow(14);
        // Every progress dialog shown during the load must have been closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
        int red = mActivity.getResources().getColor(R.color.colorPrimaryDark);
        assertEquals(red, ((Button) mActivity.findViewById(R.id.btn_nobetci_eczane)).getCurrentTextColor());
    }

    @Test
    public void nobetciEczanelerLoadsTodaysAtZoom15() throws IOException {
        start();
        click(R.id.btn_tum_eczane);
        click(R.id.btn_nobetci_eczane);
        assertEquals("  Nöbetçi Eczaneler", mActivity.getSupportActionBar().getTitle());
        assertEquals(servisAdlari(true), rowNames());
        assertCameraOnFirstRow(15);
    }

    @Test
    public void afterAllowRowsShowDistanceNearestFirst() {
        // The permission request made at start is answered only after the list has loaded, so
        // sorting has to follow the grant and not only the load.
        setLocation(true, nearGuven());
        start();
        click(R.id.btn_tum_eczane);
        allow();
        List<EczaneResponse> list = mActivity.getmEczaneResponseList();
        assertEquals("Güven Eczanesi", list.get(0).getAdi());
        assertNearestFirst(list);
        // Under 1 km the text is three digits, two decimals and " m", such as "150.23 m"; the
        // second row must show a single-digit kilometre value such as "1.27 km".
        assertTrue(text(row(0), R.id.txt_eczane_uzaklik).matches("\\d{3}\\.\\d\\d m"));
        assertTrue(text(row(1), R.id.txt_eczane_uzaklik).matches("\\d\\.\\d\\d km"));
        assertCameraOnFirstRow(14);
    }

    @Test
    public void withoutFixDistancesAreFromGebzeBelediyesi() {
        // Location is on and permission granted, but with no last known position the app is
        // expected to measure from the municipality and say so in a toast.
        setLocation(true, null);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
        click(R.id.btn_tum_eczane);
        assertEquals("Konumunuz Bulunamadı! Gebze Belediyesi Konumuna Göre Mesafeniz Belirlendi!", ShadowToast.getTextOfLatestToast());
        List<EczaneResponse> list = mActivity.getmEczaneResponseList();
        // Güven Eczanesi is about 150 m from the municipality
        assertEquals("Güven Eczanesi", list.get(0).getAdi());
        // The 50 m tolerance accepts anything from 100 to 200 m.
        assertEquals(150, list.get(0).getKonumaOlanUzaklik(), 50);
        assertNearestFirst(list);
    }

    @Test
    public void switchingLocationOnSortsNearestFirst() {
        setLocation(false, null);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
        click(R.id.btn_tum_eczane);
        assertEquals("Merkez Eczanesi", mActivity.getmEczaneResponseList().get(0).getAdi());
        // The position is set before the provider is enabled, so it is there to read when the
        // provider comes on; runTasks lets the resorting finish.
        locationManager().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, nearGuven());
        locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        runTasks();
        assertEquals("Güven Eczanesi", mActivity.getmEczaneResponseList().get(0).getAdi());
        assertCameraOnFirstRow(14);
    }

    @Test
    public void distanceIsInMetresBelow1000ElseKilometres() {
        setLocation(true, null);
        start();
        click(R.id.btn_tum_eczane);
        float[] uzakliklar = {999.5f, 1000f, 1500f};
        // Only the list is copied; the items are the activity's own objects, so their distances
        // change there too, and the service must return at least three pharmacies.
        List<EczaneResponse> list = new ArrayList<>(mActivity.getmEczaneResponseList().subList(0, 3));
        for (int i = 0; i < 3; i++) {
            list.get(i).setKonumaOlanUzaklik(uzakliklar[i]);
        }
        EczaneAdapter adapter = new EczaneAdapter(mActivity, list);
        // 999.5 stays in metres, while exactly 1000 already shows as kilometres, so the switch
        // happens at 1000 inclusive.
        String[] texts = {"999.50 m", "1.00 km", "1.50 km"};
        for (int i = 0; i < 3; i++) {
            assertEquals(texts[i], text(adapter.getView(i, null, null), R.id.txt_eczane_uzaklik));
        }
    }

    @Test
    public void locationOffShowsDialogAndKeepsServiceOrder() throws IOException {
        setLocation(false, null);
        start();
        click(R.id.btn_tum_eczane);
        assertEquals(servisAdlari(false), rowNames());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cihazınızın konum hizmeti kapalı. Açmak için tıklayın.", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runTasks();
        assertNotNull(started(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private void assertNothingDeliveredAndProgressClosed() {
        assertNull(mActivity.getmEczaneResponseList());
        assertNull(mActivity.getmEczaneAdapter());
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so the latest alert dialog has to be the load's
        // progress dialog, and it must be closed.
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
    }

    @Test
    public void noConnectionOrFailedDownloadDeliversNothingAndClosesProgress() throws IOException {
        String servisPort = System.getProperty("http.proxyPort");
        // Port 0 lets the OS pick a free port, and the socket closes at once, so a connection
        // through that proxy port is refused and the download fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            start();
        } finally {
            // Restores the port that EczaneServisStub is reached through, even if start throws, so
            // later tests still load.
            System.setProperty("http.proxyPort", servisPort);
        }
        assertNothingDeliveredAndProgressClosed();

        ConnectivityManager connectivityManager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectiounUtil.checkInternet report no connection.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        start();
        assertNothingDeliveredAndProgressClosed();
    }

    /** The clock, in this week, at that day and time. */
    private static void setClock(int dayOfWeek, int hour, int minute) {
        // Builds this week's target time in UTC starting from now, then installs a default zone
        // whose raw offset is the gap, so local time reads as the target. For example, now on
        // Tuesday at 10:00:00 UTC with a target of Tuesday 18:30 gives an offset of 8 h 30 min 20
        // s. Milliseconds stay as they were, and the gap, at most about 6.05e8 ms, fits in an int.
        long now = System.currentTimeMillis();
        Calendar target = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        target.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        target.set(Calendar.HOUR_OF_DAY, hour);
        target.set(Calendar.MINUTE, minute);
        // Seconds at 20 leave about 40 s before the minute rolls over while the activity is being
        // created.
        target.set(Calendar.SECOND, 20);
        TimeZone.setDefault(new SimpleTimeZone((int) (target.getTimeInMillis() - now), "Saat"));
    }

    @Test
    public void clockChoosesNobetciFrom1830To0830AndOnSundays() {
        // The cases sit on both sides of each edge: 18:29 and 18:30, then 8:30 and 8:31, so both
        // ends of the night range are inclusive.
        Object[][] cases = {
                {Calendar.TUESDAY, 12, 0, "  Tüm Eczaneler"},
                {Calendar.TUESDAY, 18, 29, "  Tüm Eczaneler"},
                {Calendar.TUESDAY, 18, 30, "  Nöbetçi Eczaneler"},
                {Calendar.TUESDAY, 2, 45, "  Nöbetçi Eczaneler"},
                {Calendar.TUESDAY, 8, 30, "  Nöbetçi Eczaneler"},
                {Calendar.TUESDAY, 8, 31, "  Tüm Eczaneler"},
                {Calendar.SUNDAY, 12, 0, "  Nöbetçi Eczaneler"},
        };
        for (Object[] c : cases) {
            setClock((Integer) c[0], (Integer) c[1], (Integer) c[2]);
            // Each case builds a fresh activity without start, so the title is the one chosen
            // during creation; a failure message names the day number and time, such as "3 18:30"
            // for Tuesday.
            String title = Robolectric.buildActivity(MainActivity.class).setup().get().getSupportActionBar().getTitle().toString();
            assertEquals(c[0] + " " + c[1] + ":" + c[2], c[3], title);
        }
    }
}
