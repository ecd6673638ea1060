/*
 * Tests what shows right after launch: the map fragment, both list buttons, the action bar's logo,
 * title and search item, and the location and phone permissions requested in a fixed order. It
 * also checks that the hakkimizda menu item opens HakkimizdaActivity with its text and title.
 */
package tr.syvevex.gebze.gebzeeczaneleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class StartTest extends EczaneTestBase {

    @Test
    public void opensWithMapButtonsActionBarAndAsksForPermissions() {
        start();
        assertNotNull(((MapFragment) mActivity.getFragmentManager().findFragmentById(R.id.fragment_google_map)).getMap());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.btn_tum_eczane).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.btn_nobetci_eczane).getVisibility());
        Toolbar actionBar = mActivity.findViewById(R.id.action_bar);
        assertNotNull(actionBar.getLogo());
        // Only the ending is checked, because the start-up title depends on the clock.
        assertTrue(actionBar.getTitle().toString().endsWith("Eczaneler"));
        assertNotNull(actionBar.getMenu().findItem(R.id.menuSearch).getActionView());
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        // The arrays are compared as lists, so the order of the permissions matters.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void hakkimizdaOpensAboutScreen() {
        start();
        // The menu item is handed straight to onOptionsItemSelected instead of being tapped in the
        // menu.
        mActivity.onOptionsItemSelected(new RoboMenuItem(R.id.hakkimizda));
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(HakkimizdaActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent builds the about screen, whose first content child is expected to be
        // a TextView.
        HakkimizdaActivity about = Robolectric.buildActivity(HakkimizdaActivity.class, intent).setup().get();
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Gebze Eczaneleri"));
        assertEquals("Hakkımızda", about.getSupportActionBar().getTitle());
    }
}
