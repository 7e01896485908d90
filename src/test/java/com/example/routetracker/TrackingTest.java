/*
 * Tests live tracking from end to end. MainActivity's start button runs LocationService in the
 * foreground, and fixes fed through the fix helper update Data, the screen, the map line and the
 * notification. Pause, stop and clear work from the screen or from notification buttons. Most
 * tests first call startTracking, and read saved tracks back through DatabaseHelper. Each fix here
 * adds 3 s to the timer, which the expected times and buffers below rely on.
 */
package com.example.routetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.routetracker.database.DatabaseHelper;
import com.example.routetracker.database.model.Track;
import com.example.routetracker.service.LocationService;
import com.example.routetracker.ui.MainActivity;
import com.example.routetracker.ui.SavedTracksActivity;
import com.example.routetracker.utils.Constants;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TrackingTest extends AppTestCase {
    /**
     * Both stop paths show this toast after a successful save.
     */
    private static final String SAVED = "Track saved Successfully!";
    private MainActivity main;
    /**
     * Holds the running service, so the test can deliver further start commands and read its
     * foreground notification.
     */
    private ServiceController<LocationService> service;

    /**
     * The permission must be granted before the tap; without it, the tap only asks for permission.
     */
    private void startTracking() {
        grantLocation();
        main = launch(MainActivity.class, null);
        main.findViewById(R.id.btn_start_tracking).performClick();
        service = startRecordedService();
    }

    private String notificationText(int id) {
        // Inflates the notification's RemoteViews content view, so its TextViews can be read like
        // a normal layout.
        View view = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, null);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a notification button: its pending intent starts the service with its extra. */
    private void tapNotification(int requestCode, String extra) throws Exception {
        // FLAG_NO_CREATE only returns a PendingIntent the service already made under this request
        // code, so the lookup fails if that button was never set up. send() then queues the start.
        PendingIntent.getService(app, requestCode, new Intent(app, LocationService.class).putExtra(extra, true),
                PendingIntent.FLAG_NO_CREATE).send();
        // The queued intent reaches the running service as a new start command with start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        idle();
    }

    private void stopButtonAndWait() throws InterruptedException {
        main.findViewById(R.id.btn_stop).performClick();
        // The save finishes later, so this waits for the success toast instead of asserting at
        // once.
        waitFor(() -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startWithoutPermissionOnlyAsksForIt() {
        main = launch(MainActivity.class, null);
        // Launching already asks for a permission for the map. A different request after the tap
        // shows that the button asked again instead of starting the service.
        Object mapRequest = shadowOf(main).getLastRequestedPermission();
        main.findViewById(R.id.btn_start_tracking).performClick();
        assertNotSame(mapRequest, shadowOf(main).getLastRequestedPermission());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void startRunsTheServiceInTheForeground() {
        startTracking();
        assertEquals("Pause", text(main, R.id.textView5));
        assertTrue(Constants.SERVICE_RUNNING);
        // Before any fix, the notification shows "--" for the distance.
        assertEquals("--", notificationText(R.id.distance_text));
        assertEquals("PAUSE", notificationText(R.id.txt_pause));
    }

    @Test
    public void fixesShowOnTheScreenTheMapAndTheNotification() {
        startTracking();
        for (int i = 0; i < 4; i++) {
            // Latitudes 48.000 to 48.003 lie about 111.19 m apart. Speeds alternate 5 and 10 m/s,
            // all with 5 m accuracy.
            fix(48 + i * 0.001, i % 2 == 0 ? 5 : 10, 5);
        }
        // The first stretch only anchors the track: 2 of the 3 stretches of 111 m count.
        assertEquals("222.381 m", text(main, R.id.txt_distance));
        // Speed shows the last fix, 10 m/s × 3.6 = 36 km/h, with one decimal; the max shows it as
        // a whole number. Four fixes at 3 s each give "00:12,".
        assertEquals("36.0 km/h", text(main, R.id.txt_speed));
        assertEquals("36 km/h", text(main, R.id.txt_maxspeed));
        assertEquals("00:12,", text(main, R.id.txt_time));
        MapboxMap map = map(main);
        GeoJsonSource line = (GeoJsonSource) map.getStyle().getSource("line-source");
        // Every fix becomes a line coordinate, while only the start gets a marker.
        assertEquals(4, ((LineString) line.getFeatureCollection().features().get(0).geometry()).coordinates().size());
        assertEquals(1, map.getMarkers().size());
        assertEquals(48.0, map.getMarkers().get(0).getPosition().getLatitude(), 1e-9);
        // The notification rounds the same distance to two decimals.
        assertEquals("222.38 m", notificationText(R.id.distance_text));
        assertEquals("36 km/h", notificationText(R.id.speed_text));
    }

    @Test
    public void milesPreferenceConvertsTheReadings() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("miles_per_hour", true).commit();
        startTracking();
        // Three fixes give one counted stretch, 111.19 m = 0.069 mi. The top speed, 10 m/s = 36
        // km/h = 22.4 mi/h, shows as 22.
        fix(48, 10, 5);
        fix(48.001, 10, 5);
        fix(48.002, 10, 5);
        assertEquals("0.069 mi", text(main, R.id.txt_distance));
        assertEquals("22 mi/h", text(main, R.id.txt_maxspeed));
    }

    @Test
    public void movesWithinAFixAccuracyAreNotCounted() {
        startTracking();
        fix(48, 5, 5);
        fix(48.001, 5, 5);
        fix(48.002, 5, 5);
        // This 111 m move is smaller than the 200 m accuracy, so it is skipped.
        fix(48.003, 5, 200);
        assertEquals(111.19, LocationService.data.getDistance(), 0.01);
        // The anchor stayed at the last counted fix.
        fix(48.004, 5, 5);
        // The next fix is measured from 48.002, so 222.38 m is added: 111.19 + 222.38 = 333.57.
        assertEquals(333.57, LocationService.data.getDistance(), 0.01);
    }

    @Test
    public void pauseHoldsTheTimerFromTheButtonAndTheNotification() throws Exception {
        startTracking();
        // Five seconds of running show as "00:05,"; the 10 s paused after the tap add nothing.
        idleFor(5);
        main.findViewById(R.id.btn_start_tracking).performClick();
        assertEquals("Play", text(main, R.id.textView5));
        assertEquals("PLAY", notificationText(R.id.txt_pause));
        idleFor(10);
        assertEquals("00:05,", text(main, R.id.txt_time));

        // Request code 1 is the notification's pause button. Its extra toggles pause, here
        // resuming, so 3 more seconds give "00:08,".
        tapNotification(1, "packageName.paused_from_notification");
        assertFalse(Constants.IS_PAUSE);
        assertEquals("Pause", text(main, R.id.textView5));
        idleFor(3);
        assertEquals("00:08,", text(main, R.id.txt_time));
        // A second tap pauses again.
        tapNotification(1, "packageName.paused_from_notification");
        assertEquals("Play", text(main, R.id.textView5));
    }

    /** A geocoder that names each place by its coordinates, and notes the thread of its last lookup. */
    @Implements(Geocoder.class)
    public static class NamingGeocoder {
        /**
         * Static, so the test can read it after the service's lookup.
         */
        static boolean onMainThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            Address address = new Address(Locale.ROOT);
            // The address line is "latitude,longitude", so saved names show which fix was looked
            // up.
            address.setAddressLine(0, latitude + "," + longitude);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = NamingGeocoder.class)
    public void stopButtonSavesTheTrackAndResetsTheScreen() throws Exception {
        startTracking();
        fix(48, 5, 5);
        fix(48.001, 5, 5);
        fix(48.002, 5, 5);
        stopButtonAndWait();

        assertEquals(SAVED, ShadowToast.getTextOfLatestToast());
        // The service stops itself after saving.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("---", text(main, R.id.txt_distance));
        assertEquals("Start", text(main, R.id.textView5));
        Track track = new DatabaseHelper(app).getAllTracks().get(0);
        // Origin and destination are named from the first and last fix.
        assertEquals("48.0,11.0", track.getOriginName());
        assertEquals("48.002,11.0", track.getDestinationName());
        assertEquals(3, track.getPoints().size());
        assertEquals(48.002, track.getPoints().get(2).latitude(), 1e-9);
        try (Cursor row = new DatabaseHelper(app).getReadableDatabase().rawQuery(
                "SELECT track_distance, tracking_time_buffer, track_avg_speed FROM track", null)) {
            row.moveToFirst();
            assertEquals(111.19, row.getDouble(0), 0.01);
            // Three fixes give one counted stretch of 111.19 m and a 9000 ms buffer. The average
            // is 111.19 / 9 × 3.6 ≈ 44.5 km/h.
            assertEquals(9000, row.getLong(1));
            assertEquals(row.getDouble(0) / 9 * 3.6, row.getDouble(2), 1e-6);
        }
    }

    @Test
    public void stopWhilePausedCountsTheLastStretchOnce() throws Exception {
        startTracking();
        fix(48, 5, 5);
        fix(48.001, 5, 5);
        main.findViewById(R.id.btn_start_tracking).performClick();
        idleFor(2);
        stopButtonAndWait();
        // Two fixes give 6000 ms. The 2 s paused add nothing, and stopping while paused does not
        // count the last stretch again.
        assertEquals("6000", new DatabaseHelper(app).getAllTracks().get(0).getTimeswapBuffer());
    }

    @Test
    @Config(shadows = NamingGeocoder.class)
    public void notificationStopSavesTheRouteOffTheMainThread() throws Exception {
        startTracking();
        fix(48, 5, 5);
        // Request code 0 is the notification's stop button.
        tapNotification(0, "packageName.started_from_notification");
        waitFor(() -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SAVED, ShadowToast.getTextOfLatestToast());
        // The service did its lookup away from the main looper's thread.
        assertFalse(NamingGeocoder.onMainThread);
        assertEquals("48.0,11.0", new DatabaseHelper(app).getAllTracks().get(0).getOriginName());
    }

    @Test
    public void notificationStopOfAnEmptyRouteReportsTheFailure() throws Exception {
        startTracking();
        // With no fix there is nothing to save: the stop reports the failure and stores no row,
        // but still stops the service and resets the screen.
        tapNotification(0, "packageName.started_from_notification");
        String failed = "Tracking save Failed,No updated Location found";
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertTrue(new DatabaseHelper(app).getAllTracks().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("Start", text(main, R.id.textView5));
    }

    @Test
    public void clearStopsTheServiceAndResetsTheScreen() {
        startTracking();
        fix(48, 5, 5);
        main.findViewById(R.id.btn_clear).performClick();
        // Clear stops the service with stopService and drops the running flag, the markers and the
        // "linelayer" line.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(Constants.SERVICE_RUNNING);
        assertEquals("---", text(main, R.id.txt_speed));
        assertEquals("Start", text(main, R.id.textView5));
        assertTrue(map(main).getMarkers().isEmpty());
        assertNull(map(main).getStyle().getLayer("linelayer"));
    }

    @Test
    public void restartedTrackContinuesAndUpdatesItsRow() throws Exception {
        grantLocation();
        DatabaseHelper db = new DatabaseHelper(app);
        // The saved route spans 0.018° of latitude, about 2 km, with 10 minutes (600000 ms) on its
        // timer.
        ArrayList<Point> points = new ArrayList<>(Arrays.asList(Point.fromLngLat(11, 48), Point.fromLngLat(11, 48.018)));
        db.insertTrack("01/01/2026_10:00 AM", "A", "48.0", "11.0", "B", "48.018", "11.0", points, "10:00 AM",
                "01/01/2026", "0", "600000", "10:00,", "12.0", "0", "20.0", "2000.0");
        SavedTracksActivity list = launch(SavedTracksActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.rv_tracks);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.restart_track).performClick();
        // Restart opens MainActivity, whose service starts from the stored distance and max speed.
        main = (MainActivity) launchNext(list);
        service = startRecordedService();
        assertEquals("2.000 km", text(main, R.id.txt_distance));
        assertEquals("20 km/h", text(main, R.id.txt_maxspeed));

        // This fix lies about 100 m past the stored end and adds 3 s: 600000 + 3000 = 603000.
        fix(48.0189, 5, 5);
        assertEquals("10:03,", text(main, R.id.txt_time));
        stopButtonAndWait();
        List<Track> tracks = db.getAllTracks();
        assertEquals(1, tracks.size());
        // Stopping updates the same row instead of adding one: about 2100 m and three points.
        assertEquals(2100, Double.parseDouble(tracks.get(0).getTrackDistance()), 1);
        assertEquals(3, tracks.get(0).getPoints().size());
        assertEquals("603000", tracks.get(0).getTimeswapBuffer());

        // The system may create the service again once the restarted track has stopped.
        service.destroy();
        Robolectric.buildService(LocationService.class).create().destroy();
    }
}
