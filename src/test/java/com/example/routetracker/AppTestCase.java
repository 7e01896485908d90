/*
 * Base class for the Robolectric tests. Before each test it resets the app's static flags and
 * stored preferences, and after each test it destroys every activity and service it built. Its
 * helpers launch activities and the LocationService and record each controller. They also feed GPS
 * fixes through the shadow LocationManager and step the main looper, since Robolectric runs
 * nothing queued there until told to.
 */
package com.example.routetracker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.routetracker.service.LocationService;
import com.example.routetracker.utils.Constants;
import com.example.routetracker.utils.MyTinyDb;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: launching components from their intents as Android would, the
 * location fixes, and a clean app state for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;
    /**
     * Every controller built through launch or startRecordedService, in creation order, kept for
     * teardown.
     */
    private final List<ComponentController<?, ?>> controllers = new ArrayList<>();

    @Before
    public void resetApp() {
        // Static flags and the MyTinyDb store are cleared so no test depends on what an earlier
        // one left behind.
        app = RuntimeEnvironment.getApplication();
        Constants.SERVICE_RUNNING = false;
        Constants.IS_PAUSE = false;
        MyTinyDb.getInstance(app).clear();
    }

    @After
    public void destroyComponents() {
        // Destroys in reverse creation order, so components started later go first.
        Collections.reverse(controllers);
        for (ComponentController<?, ?> controller : controllers) {
            // A controller the test already destroyed throws here; that is ignored so the rest
            // still get destroyed.
            try {
                controller.destroy();
            } catch (RuntimeException ignored) {
                // Already destroyed by the test.
            }
        }
    }

    protected void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume before the looper is idled.
        T activity = record(Robolectric.buildActivity(type, intent).setup()).get();
        idle();
        return activity;
    }

    /** Launches the activity that the given one started last. */
    protected Activity launchNext(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns; with none pending, the next line
        // fails with NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Creates the service from the intent the app started it with, and lists it as running. */
    protected ServiceController<LocationService> startRecordedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Builds the service from the intent the app passed to startService, then runs onCreate
        // and onStartCommand with flags 0 and start id 1.
        ServiceController<LocationService> controller = record(Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1));
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, LocationService.class);
        // Replaces the ActivityManager's running-service list with this one entry, so code that
        // looks the service up there finds it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        return controller;
    }

    private <C extends ComponentController<?, ?>> C record(C controller) {
        controllers.add(controller);
        return controller;
    }

    /** Delivers a GPS fix at longitude 11 and lets 3 s pass. */
    protected void fix(double latitude, float speed, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(11);
        location.setAccuracy(accuracy);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Sends the fix to the listeners registered with the shadow LocationManager; then 3
        // seconds of main-looper time pass.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idleFor(3);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for work that EventBus runs on its background thread. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, so about 5 seconds; if the condition never holds it
        // returns quietly and the caller's assertions must catch that.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling lets main-thread work posted from the background thread run between polls.
            idle();
        }
    }

    protected static String dialogTitle() {
        // Reads the title view of the latest dialog by the AppCompat alert title id; it fails if
        // no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    protected static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected MapboxMap map(Activity activity) {
        // A one-element array lets the lambda store the map; it stays null if the map is not ready
        // after one idle.
        MapboxMap[] map = new MapboxMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }
}
