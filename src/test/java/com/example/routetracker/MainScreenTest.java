/*
 * Robolectric tests of MainActivity with location granted. They cover the opening title, map
 * style, location component and banner, and the enable-location dialog when GPS is off. They also
 * check the map-style button cycle, the my-location button and each drawer and menu entry. Further
 * cases are the privacy dialog with and without a stored URL, and back handling from the drawer to
 * the exit dialog. Started activities are read back from the recorded intents rather than opened.
 */
package com.example.routetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.routetracker.ui.CurrentLocationActivity;
import com.example.routetracker.ui.MainActivity;
import com.example.routetracker.ui.SavedTracksActivity;
import com.example.routetracker.utils.MyTinyDb;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase {

    /**
     * Permission is granted before launch, so MainActivity starts with location already allowed;
     * the intent is null.
     */
    private MainActivity launchMain() {
        grantLocation();
        return launch(MainActivity.class, null);
    }

    private String nextStarted(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Explicit intents give the target class name and others their action and data; e.g. a
        // chooser with no data gives "android.intent.action.CHOOSER null".
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void opensWithMapDrawerLocationAndBanner() {
        // The banner unit id is stored before launch so it is in place while MainActivity opens.
        MyTinyDb.getInstance(app).putString("ad_banner_unit", "banner-unit");
        MainActivity main = launchMain();
        assertEquals("Tracking", main.getSupportActionBar().getTitle());
        MapboxMap map = map(main);
        assertEquals("mapbox://styles/mapbox/outdoors-v11", map.getStyle().getUri());
        assertTrue(map.getLocationComponent().isLocationComponentEnabled());
        FrameLayout container = main.findViewById(R.id.ad_view_container);
        assertEquals("banner-unit", ((AdView) container.getChildAt(0)).getAdUnitId());
        // The load ended (no fill), which hides the label.
        assertEquals(View.GONE, main.findViewById(R.id.txt_banner_ad_view).getVisibility());
    }

    @Test
    public void gpsOffAsksToEnableLocation() {
        // With the GPS provider off, opening the screen should show the Enable Location dialog.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        launchMain();
        assertEquals("Enable Location", dialogTitle());
    }

    @Test
    public void styleButtonCyclesStylesAndMyLocationMovesTheCamera() {
        MainActivity main = launchMain();
        MapboxMap map = map(main);
        // Three clicks go through the satellite and traffic styles and back to outdoors, the
        // starting style.
        for (String style : new String[]{"satellite-streets-v11", "traffic-day-v2", "outdoors-v11"}) {
            main.findViewById(R.id.btn_change_map).performClick();
            assertEquals("mapbox://styles/mapbox/" + style, map.getStyle().getUri());
        }
        // A stationary fix at latitude 48.5 with accuracy 5 gives the button a position to return
        // to.
        fix(48.5, 0, 5);
        // The camera is first moved away at zoom 3; the button must bring back the latitude but
        // keep that zoom.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 3));
        main.findViewById(R.id.btn_my_location).performClick();
        assertEquals(48.5, map.getCameraPosition().target.getLatitude(), 1e-9);
        assertEquals(3, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void drawerMenuAndBackDoTheirJobs() {
        MainActivity main = launchMain();
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Prefix shared by the Play Store links opened from the rate and more-apps dialogs.
        String store = "android.intent.action.VIEW https://play.google.com/store/apps/";
        drawer.performIdentifierAction(R.id.nav_my_location, 0);
        assertEquals(CurrentLocationActivity.class.getName(), nextStarted(main));
        drawer.performIdentifierAction(R.id.nav_saved_tracks, 0);
        assertEquals(SavedTracksActivity.class.getName(), nextStarted(main));
        shadowOf(main).clickMenuItem(R.id.menu_history);
        assertEquals(SavedTracksActivity.class.getName(), nextStarted(main));
        drawer.performIdentifierAction(R.id.nav_share, 0);
        // Share opens a chooser with no data string, hence the literal null.
        assertEquals(Intent.ACTION_CHOOSER + " null", nextStarted(main));
        drawer.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("Rate Our Application", dialogTitle());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(store + "details?id=" + main.getPackageName(), nextStarted(main));
        drawer.performIdentifierAction(R.id.nav_more_apps, 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(nextStarted(main).startsWith(store + "developer?id="));

        // With no privacy URL stored, confirming the dialog only shows a toast; after a URL is
        // stored, it opens that URL.
        drawer.performIdentifierAction(R.id.nav_privacy, 0);
        assertEquals("Privacy Policy", dialogTitle());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Currently not avilable, Try later!", ShadowToast.getTextOfLatestToast());
        MyTinyDb.getInstance(app).putString("privacy_policy_url", "https://example.com/privacy");
        drawer.performIdentifierAction(R.id.nav_privacy, 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.intent.action.VIEW https://example.com/privacy", nextStarted(main));

        main.getSupportActionBar().setTitle("Other");
        // Home restores the Tracking title after something else changed it.
        drawer.performIdentifierAction(R.id.nav_home, 0);
        assertEquals("Tracking", main.getSupportActionBar().getTitle());

        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        // Opened without animation so it is open at once.
        drawerLayout.openDrawer(GravityCompat.START, false);
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back press closes the drawer; the close slides, so time must pass before it
        // counts as closed.
        main.onBackPressed();
        idleFor(1);
        drawerLayout.computeScroll(); // the draw pass that ends the closing slide
        idle();
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        // With the drawer closed, back asks to exit, and confirming finishes the activity.
        main.onBackPressed();
        assertEquals("Exit", dialogTitle());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
