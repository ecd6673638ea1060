/*
 * Test base for MainActivity: it starts EczaneServisStub once, gives each test a fresh paused
 * AsyncTask executor, and offers helpers to set location, start the activity, answer permission
 * requests, follow started intents and read list rows. start must run before the helpers that read
 * mActivity, and every action is driven to completion through runTasks.
 */
package tr.syvevex.gebze.gebzeeczaneleri;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import eczaneservis.EczaneServisStub;

/**
 * Starts the pharmacy service stand-in and plays the device around MainActivity: location, the
 * permission dialog's Allow, and the app's AsyncTasks run to their end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EczaneTestBase {
    private static boolean sServisStarted;
    private PausedExecutorService mExecutor;
    protected ActivityController<MainActivity> mController;
    protected MainActivity mActivity;

    @BeforeClass
    public static void startServis() throws IOException {
        if (!sServisStarted) {
            EczaneServisStub.start();
            sServisStarted = true;
        }
    }

    @Before
    public void pauseAsyncTasks() {
        // AsyncTask background work now waits in this executor until runTasks calls runAll, so
        // nothing loads until a test drives it.
        mExecutor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(mExecutor);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
    }

    /** Location switched on or off; when fix is given, that is the last known location. */
    protected static void setLocation(boolean on, Location fix) {
        ShadowLocationManager locationManager = locationManager();
        // Both providers follow the same switch, but a given position is set on the network
        // provider only.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        if (fix != null) {
            locationManager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        }
    }

    protected static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** A fix 150 m from Güven Eczanesi, more than 1 km from all the other sample pharmacies. */
    protected static Location nearGuven() {
        return fix(40.8060, 29.4415);
    }

    protected MainActivity start() {
        // setup() takes the activity through create, start, resume and visible; runTasks then
        // finishes what it queued.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        runTasks();
        return mActivity;
    }

    /** Runs the queued AsyncTasks and the loopers until all are idle. */
    protected void runTasks() {
        // Each pass idles every looper, which delivers posted results such as onPostExecute, and
        // then runs the queued background tasks. Tasks that ran may post results or queue new
        // tasks, so the loop repeats until a pass runs none. For a single download, pass one runs
        // it (runAll returns 1) and pass two delivers its result and runs nothing.
        do {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (mExecutor.runAll() > 0);
    }

    /** Taps a button of the activity, and lets what it starts finish. */
    protected void click(int id) {
        mActivity.findViewById(id).performClick();
        runTasks();
    }

    /** The user taps Allow on the last permission dialog, and Android hands the result to the activity. */
    protected void allow() {
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        // The grant makes later checkSelfPermission calls succeed, and the fresh int array is all
        // zeros, which is PERMISSION_GRANTED for each entry; the activity must already have
        // requested permissions.
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        runTasks();
    }

    /** The next activity that the app started with that action, passing over the others. */
    protected Intent started(String action) {
        // getNextStartedActivity removes each intent it returns, so intents skipped here are gone
        // for later calls; the result is null when none has that action.
        for (Intent intent; (intent = shadowOf(mActivity).getNextStartedActivity()) != null; ) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** The row that the list's adapter makes for position i. */
    protected View row(int i) {
        // With a null convertView each call gives a separate new row, not the view on screen.
        return mActivity.getmEczaneAdapter().getView(i, null, (ListView) mActivity.findViewById(R.id.liste_eczane));
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
