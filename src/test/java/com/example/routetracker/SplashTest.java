/*
 * Covers start-up and the way into the app: the Application's Firebase and vector-drawable setup,
 * the splash screen, and the location-permission screen. The splash screen stores fetched ad and
 * link settings in MyTinyDb and reveals its button after a short delay. Get started opens the
 * permission screen when fine location is missing, and MainActivity when it is granted. The
 * permission screen opens MainActivity and finishes on a grant, and shows one of two toasts on a
 * denial.
 */
package com.example.routetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.example.routetracker.ui.LocationPermissionActivity;
import com.example.routetracker.ui.MainActivity;
import com.example.routetracker.ui.SplashScreen;
import com.example.routetracker.utils.MyTinyDb;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppTestCase {

    @Test
    public void applicationStartsFirebaseAndVectorDrawables() {
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        assertTrue(AppCompatDelegate.isCompatVectorFromResourcesEnabled());
    }

    @Test
    public void splashStoresRemoteAdSettingsAndGetStartedOpensThePermissionScreen() throws Exception {
        SplashScreen splash = launch(SplashScreen.class, null);
        View getStarted = splash.findViewById(R.id.btn_getStarted);
        // The button stays hidden until idleFor(2) has run.
        assertNotEquals(View.VISIBLE, getStarted.getVisibility());
        idleFor(2);
        assertEquals(View.VISIBLE, getStarted.getVisibility());

        // With a network, the fetched values are stored under these keys, and "is_updated" marks
        // the fetch as done.
        MyTinyDb db = MyTinyDb.getInstance(app);
        assertEquals("ca-app-pub-3940256099942544/6300978111", db.getString("ad_banner_unit"));
        assertEquals("ca-app-pub-3940256099942544/1033173712", db.getString("ad_interstitial_unit"));
        assertEquals("ca-app-pub-3940256099942544/1033173712", db.getString("ad_interstitial_loading_unit"));
        assertEquals("https://example.com/privacy", db.getString("privacy_policy_url"));
        assertEquals("https://example.com/apps", db.getString("key_more_apps"));
        assertTrue(db.getBoolean("is_updated"));

        getStarted.performClick();
        // Tapping first shows the ad-loading overlay. The following idle lets the ad attempt
        // finish.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.lay_adLoading).getVisibility());
        idle();
        // No ad filled, so it navigates without one.
        assertTrue(db.getBoolean("condition_ad_show_new"));
        assertTrue(launchNext(splash) instanceof LocationPermissionActivity);
    }

    @Test
    public void splashOpensMainWhenLocationIsGrantedAndFetchesNothingOffline() throws Exception {
        grantLocation();
        // With a null active network the splash skips the fetch, so "is_updated" stays false and
        // nothing is written for the banner unit.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreen splash = launch(SplashScreen.class, null);
        idleFor(2);
        assertFalse(MyTinyDb.getInstance(app).getBoolean("is_updated"));
        assertEquals("", MyTinyDb.getInstance(app).getString("ad_banner_unit"));
        splash.findViewById(R.id.btn_getStarted).performClick();
        idle();
        // With location already granted, Get started goes straight to MainActivity.
        assertTrue(launchNext(splash) instanceof MainActivity);
    }

    @Test
    public void permissionGrantedOpensMain() throws Exception {
        LocationPermissionActivity activity = launch(LocationPermissionActivity.class, null);
        activity.findViewById(R.id.btn_accept_permission).performClick();
        // The accept button asks for fine location alone.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        grantLocation();
        // The test grants the permission itself and calls the result callback directly with
        // request code 1.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        assertTrue(launchNext(activity) instanceof MainActivity);
    }

    @Test
    public void permissionDeniedShowsOneOfTwoToasts() {
        LocationPermissionActivity activity = launch(LocationPermissionActivity.class, null);
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // A rationale of true gives the first toast. A rationale of false, as after a permanent
        // denial, gives the toast that points to Settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        activity.onRequestPermissionsResult(1, permissions, denied);
        assertEquals("Allow Location Permission to work App feature properly.", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], false);
        activity.onRequestPermissionsResult(1, permissions, denied);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission denied, Please Go to Settings"));
        // Neither denial closes the screen.
        assertFalse(activity.isFinishing());
    }
}
