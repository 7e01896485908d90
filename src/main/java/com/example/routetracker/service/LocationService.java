/*
 * Runs a foreground service that takes location fixes from the network and GPS providers, adds the
 * distance between accepted fixes to the static data object, and posts that object on the event
 * bus. A handler runnable ticks once a second to keep an elapsed time that leaves out paused
 * periods. onCreate starts a new track or resumes one, depending on the static action and data set
 * by restartLocationTrackingService. onStartCommand shows the notification and handles its stop
 * and pause buttons. Saving inserts or updates a database row and then stops the service, and
 * onDestroy clears the static state. The pause and running flags are shared through static fields
 * on Constants.
 */
package com.example.routetracker.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.example.routetracker.R;
import com.example.routetracker.database.DatabaseHelper;
import com.example.routetracker.events.DataUpdateEvent;
import com.example.routetracker.events.LocationProviderState;
import com.example.routetracker.events.NotificationCallbacks;
import com.example.routetracker.events.NotificationEvent;
import com.example.routetracker.events.SaveState;
import com.example.routetracker.events.SaveTrackEvent;
import com.example.routetracker.events.SaveTrackStateEvent;
import com.example.routetracker.ui.MainActivity;
import com.example.routetracker.ui.SavedTracksActivity;
import com.example.routetracker.utils.Constants;
import com.example.routetracker.utils.StringUtils;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.geojson.Point;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Foreground service that receives location updates from the network and GPS
 * providers, accumulates the distance covered and the elapsed time of the
 * current track, keeps a notification updated and saves the track when stopped.
 */
public class LocationService extends Service implements LocationListener {
    /**
     * Used both when the channel is created on Android O and later and when each notification is
     * built, so the two must match.
     */
    public static final String CHANNEL_ID = "LocationTrackerServiceChannel";
    /**
     * The extras below are put on the notification button intents by setListeners and read back in
     * onStartCommand. This one means stop and save, the next one means toggle pause.
     */
    private static final String EXTRA_STARTED_FROM_NOTIFICATION = "packageName.started_from_notification";
    private static final String EXTRA_PAUSED_FROM_NOTIFICATION = "packageName.paused_from_notification";
    /**
     * Starts as "", so a plain start takes the new-track branch of checkActionAndSetData. Only
     * ACTION_RESTART_TRACK selects the resume branch.
     */
    static String action = "";
    /**
     * Action of the broadcast sent on every running timer tick, which carries the formatted
     * elapsed time under the TIME key.
     */
    public static final String MY_ACTION = "MY_ACTION";
    /**
     * new Handler() binds to the looper of the constructing thread, which for a service is the
     * main thread, so the timer runnable runs there.
     */
    private final Handler timeHandler = new Handler();
    /**
     * Shared track state. It is either created in onCreate or supplied for a restart, and it is
     * null after onDestroy. Location callbacks, the timer and saving all check for null before
     * using it.
     */
    public static Data data;
    /**
     * The Location manager.
     */
    private LocationManager mLocationManager;
    /**
     * Registered only on Android N and later, in onCreate, and unregistered in onDestroy. Its
     * overrides only call super.
     */
    GnssStatus.Callback mGnssStatusCallback;
    /**
     * Elapsed time is timeSwapBuff plus timeInMilliseconds. startTime is the uptime at which the
     * current running stretch began, timeInMilliseconds is that stretch's length, and timeSwapBuff
     * banks earlier stretches plus any time restored from a restarted track.
     */
    private long startTime = 0;
    private long timeInMilliseconds = 0;
    private long timeSwapBuff = 0;
    /**
     * Set by the timer as "mm:ss,", broadcast, and stored on save. It is null until the first
     * tick.
     */
    private String timeString;
    private String distanceString;
    /**
     * True once the running stretch of the current pause has been banked. Any running tick sets it
     * back to false.
     */
    private boolean timeBuff;
    private LocationEngine locationEngine;

    private Location startLocation, mLocation;

    private static final long DEFAULT_INTERVAL_IN_MILLISECONDS = 3000L;
    private static final long DEFAULT_MAX_WAIT_TIME = DEFAULT_INTERVAL_IN_MILLISECONDS * 2;

    /**
     * One Location object reused on every fix. It is loaded with lastLat and lastLon before the
     * distance to the new fix is measured.
     */
    Location lastlocation = new Location("last");

    /**
     * current holds the newest fix. last holds the last accepted fix and only advances when a move
     * exceeds the fix's accuracy.
     */
    double currentLon = 0, currentLat = 0, lastLon = 0, lastLat = 0;
    private DatabaseHelper dbHelper;

    /**
     * Must run before the service is created, since onCreate reads action and data. onDestroy
     * clears both, so a later creation starts a new track unless this is called again.
     */
    public static void restartLocationTrackingService(String savedtracks, Data saveddata) {
        data = saveddata;
        action = savedtracks;
    }

    @Override
    public void onCreate() {
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
//        Check if Fine Location Permission is available
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without fine location permission nothing below runs: no event bus registration, no
            // database helper, no location requests and no timer.
            return;
        }

        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run before the timer is posted, because it sets startTime and timeSwapBuff, which
        // the first tick reads.
        checkActionAndSetData();
        dbHelper = new DatabaseHelper(this);
//        Register for Gnss Listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mGnssStatusCallback = new GnssStatus.Callback() {
                @Override
                public void onStopped() {
                    super.onStopped();
                }

                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    super.onSatelliteStatusChanged(status);
                }
            };

            mLocationManager.registerGnssStatusCallback(mGnssStatusCallback);
        }

//        check if Network Provider is Enabled first Register Location Changed Event
        boolean isNetworkLocationAvailable = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isNetworkLocationAvailable) {
            // Network updates come at most every 2000 ms and 10 m. Both providers deliver to this
            // same listener, so their fixes arrive interleaved in onLocationChanged.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2 * 1000, 10, this);
        }

//        Use Gps Provider if available to Register Location Changed Event
        boolean isGpsLocationAvailable = mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
        // Unlike the network provider, GPS is requested whenever the device has it, even if it is
        // switched off. Its later enabling or disabling then reaches the provider callbacks.
        if (isGpsLocationAvailable) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2 * 1000, 10, this);
        }

        // The first tick runs at once. Later ticks repost themselves.
        timeHandler.postDelayed(updateTimerThread, 0);

        // Location fixes are ignored until this flag is set.
        Constants.SERVICE_RUNNING = true;

        super.onCreate();

    }

    private void checkActionAndSetData() {
//            THis Case implies a simple start track
        if (!action.equals(SavedTracksActivity.ACTION_RESTART_TRACK)) {
            data = new Data();
            // A fresh data object is created here. saveTrackEvent later chooses between insert and
            // update from its track id.
            startTime = SystemClock.uptimeMillis();
        }
//        This Case implies a re Start track
        else {
            // In both branches startTime measures only the new stretch. Time already recorded
            // comes back through timeSwapBuff instead.
            startTime = SystemClock.uptimeMillis();
            // The saved value is a millisecond string written by a previous save. For example,
            // "125000" makes the first tick show "02:05,". A null or non-numeric value makes
            // Long.parseLong throw.
            timeSwapBuff = Long.parseLong(data.getTimeswapBuffer());
            // The first fix after a restart is measured from the track's last location.
            lastLat = data.getmLastLocation().getLatitude();
            lastLon = data.getmLastLocation().getLongitude();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean startedFromNotification = false;
        boolean pausedFromNotification = false;
        // After a START_STICKY restart the intent can be null. getBooleanExtra then throws, the
        // catch below logs it, and the normal start path runs.
        try {
            startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION, false);
            pausedFromNotification = intent.getBooleanExtra(EXTRA_PAUSED_FROM_NOTIFICATION, false);
            if (startedFromNotification) {
                Log.e("LocationService", "NotficationCallRecieved");
                // The flag is cleared first so that fixes arriving while the save runs are
                // ignored.
                Constants.SERVICE_RUNNING = false;
                // Run on a background thread, since the geocoder and database calls block; the
                // STOP event still follows the save.
                new Thread(() -> {
                    saveTrackEvent(new SaveTrackEvent());
                    EventBus.getDefault().post(new NotificationEvent(NotificationCallbacks.STOP));
                }).start();
                // The stop path returns without rebuilding the notification. stopSelf in
                // saveTrackEvent ends the service.
                return START_STICKY;
            } else if (pausedFromNotification) {
                Log.e("LocationService", "NotficationCallRecieved");
                // Each press flips the shared pause flag and announces the new state. The timer
                // reads the same flag on its next tick.
                if (!Constants.IS_PAUSE) {
                    Constants.IS_PAUSE = true;
                    EventBus.getDefault().post(new NotificationEvent(NotificationCallbacks.PAUSE));
                } else {
                    Constants.IS_PAUSE = false;
                    EventBus.getDefault().post(new NotificationEvent(NotificationCallbacks.PLAY));
                }
                showNotification(true);
                return START_STICKY;
            }

        } catch (Exception ignoredException) {
            // Any exception, including the null-intent case, falls through to the first-start path
            // below.
            Log.e("LocationService", "Intent error: IgnoreException");
        }
//        Create Client NotificationChannel
        createNotificationChannel();
        // The first start shows "--" for distance until the first accepted fix replaces the
        // notification.
        showNotification(false);

//        The Service Stays alive Unless otherwise stopped Explicitly
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("LocationService", "OnDestroyCalled");
        // Removes both provider registrations, since both were made with this same listener.
        mLocationManager.removeUpdates(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
        EventBus.getDefault().unregister(this);
        // true also removes the ongoing notification.
        stopForeground(true);
        Constants.SERVICE_RUNNING = false;
        Constants.IS_PAUSE = false;
        // Clearing data makes late location callbacks and saves skip their work; IS_PAUSE is reset
        // so the next session starts running, and action so it starts a new track.
        data = null;
        action = "";
        if (timeHandler != null) {
            timeHandler.removeCallbacks(updateTimerThread);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means this service can only be started, not bound.
        return null;
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Location Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            // The channel is made silent by its sound, light and vibration settings. This string
            // is only the description shown in system settings.
            serviceChannel.setDescription("no sound");
            serviceChannel.setSound(null, null);
            serviceChannel.enableLights(false);
            serviceChannel.enableVibration(false);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Runs on every running timer tick.
     */
    private void sendBroadcast() {
        if (mLocation != null) {
            distanceString = String.format("%s km",
                    String.format("%.1f", mLocation.distanceTo(startLocation) * 0.001)
            );
        }
        // Receivers filtering on MY_ACTION get the elapsed time under the TIME key.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MY_ACTION);
        broadcastIntent.putExtra("TIME", timeString);
        // The Intent argument makes this call resolve to Context.sendBroadcast(Intent), not this
        // no-argument method.
        sendBroadcast(broadcastIntent);
    }

    /**
     * Builds the custom notification view with the current distance, speed and
     * pause state and shows it as the foreground notification.
     */
    private void showNotification(boolean specificUpdate) {
        Log.e("LocationService", "notificationUpdateCall");
        // Tapping the notification opens MainActivity with its parent back stack built.
        // FLAG_UPDATE_CURRENT reuses the same pending intent.
        Intent contentIntent = new Intent(this, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(contentIntent);
        PendingIntent contentPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews notfiactionCollapsedContent = new RemoteViews(
                getPackageName(),
                R.layout.view_collapsed_notification);

        // The true branch reads data, so it requires data to be non-null. Callers pass true only
        // from fix handling and pause toggling. With false, distance shows "--" and speed keeps
        // its layout text.
        if (specificUpdate) {
            notfiactionCollapsedContent.setTextViewText(R.id.distance_text,
                    StringUtils.getFormattedDistance(data.getDistance()));
            notfiactionCollapsedContent.setTextViewText(R.id.speed_text,
                    StringUtils.getFormattedSpeed(data.getCurSpeed()));
        } else {
            notfiactionCollapsedContent.setTextViewText(R.id.distance_text, "--");
        }
        // The label names the action a press will take: PLAY while paused, PAUSE while running.
        if (Constants.IS_PAUSE) {
            notfiactionCollapsedContent.setTextViewText(R.id.txt_pause, "PLAY");
        } else {
            notfiactionCollapsedContent.setTextViewText(R.id.txt_pause, "PAUSE");
        }
        setListeners(notfiactionCollapsedContent);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Location Service")
                .setSmallIcon(R.drawable.ic_notification_route)
                .setAutoCancel(false)
                .setContentIntent(contentPendingIntent)
                .setCustomContentView(notfiactionCollapsedContent)
                .setCustomBigContentView(notfiactionCollapsedContent)
                .setOngoing(true)
                .build();
        // Every call uses id 1, so each rebuild replaces the one foreground notification.
        startForeground(1, notification);
    }


    private final Runnable updateTimerThread = new Runnable() {
        public void run() {
            if (!Constants.IS_PAUSE) {
                // Example: with startTime 10000, uptime now 75000 and 5000 banked, updatedTime is
                // 70000. That gives 70 s, so mins is 1 and secs is 10, and the string is "01:10,".
                // uptimeMillis stops during deep sleep, so sleep time is not counted.
                timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
                long updatedTime = timeSwapBuff + timeInMilliseconds;
                if (data != null)
                    data.setTimeInSecond(updatedTime);
                int secs = (int) (updatedTime / 1000);
                int mins = secs / 60;
                secs = secs % 60;
                timeString = String.format("%02d:%s,", mins, String.format("%02d", secs));
                // Re-arms banking, so the next pause banks its stretch once.
                timeBuff = false;
                sendBroadcast();
            } else {
                // On the first paused tick only, the running stretch is moved into the bank; the
                // timeBuff flag stops it being added again on later paused ticks, and zeroing it
                // stops a save while paused from adding it twice.
                if (!timeBuff) {
                    timeSwapBuff += timeInMilliseconds;
                    timeInMilliseconds = 0;
                    timeBuff = true;
                }
                // While paused, startTime keeps moving to now. On resume the new stretch therefore
                // starts near zero and the paused time is never counted.
                startTime = SystemClock.uptimeMillis();
            }

            // Reposts itself once a second until onDestroy removes it.
            timeHandler.postDelayed(this, 1000);
        }
    };


    @SuppressLint("MissingPermission")
    @Override
    public void onLocationChanged(Location location) {
        Log.e("LocationService", "OnlocationChnageCalled");
        // Fixes are ignored unless the service is running and data exists. Fixes during a pause
        // are dropped entirely and do not move the last point either.
        if (Constants.SERVICE_RUNNING && data != null) {
            if (!Constants.IS_PAUSE) {
                currentLat = location.getLatitude();
                currentLon = location.getLongitude();
//                For Setting Current location to draw camera animation over map
                data.setmCurrentLocation(location);

                // The first fix becomes its own last point, so its measured distance is 0.
                if (data.isFirstTime()) {
                    lastLat = currentLat;
                    lastLon = currentLon;
                    data.setFirstTime(false);
                }
//                For Setting Initial location to draw Polyline of Route over map
                lastlocation.setLatitude(lastLat);
                lastlocation.setLongitude(lastLon);
                data.setmLastLocation(lastlocation);
                // Straight-line metres from the last accepted point to this fix.
                double distance = lastlocation.distanceTo(location);
                // A fix is accepted only when the move exceeds its accuracy radius. For example,
                // with 15 m accuracy a 12 m move is rejected and the last point stays put, so
                // small moves add up until one exceeds the radius.
                if (location.getAccuracy() < distance) {
//                    Add to DistanceOfRoute Only if more than one location are bing tracked
                    if (data.getPointsArray().size() > 1)
                        data.addDistance(distance);
                    lastLat = currentLat;
                    lastLon = currentLon;
                }

                Log.e("LocationService", "distance is: " + distance);

                if (location.hasSpeed()) {
                    Log.e("LocationService", "LocationSpeedIs: " + location.getSpeed());
                    // For example, 5 m/s gives 18 km/h. Without a speed on the fix, the previous
                    // value stays.
                    data.setCurSpeed(3.6 * location.getSpeed());// Converting m/s to km/h
                }

                data.updateLocationPoints();

                // Subscribers get the updated data, and then the notification shows the new
                // distance and speed.
                EventBus.getDefault().post(new DataUpdateEvent(data));
                showNotification(true);
            }
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Posted for any provider. Enabling or disabling only the network provider also sends
        // START or STOP, even while GPS is unchanged.
        EventBus.getDefault().post(LocationProviderState.START);
        //        Send the provider state to the subscribers registered for Location Tracking
    }

    @Override
    public void onProviderDisabled(String provider) {
        EventBus.getDefault().post(LocationProviderState.STOP);
        //        Send the provider state to the subscribers registered for Location Tracking
    }

    /**
     * Reached both from the bus and by a direct call on the notification's stop thread. A track id
     * of -1 selects an insert, and any other id selects an update of that row. The service stops
     * after either, whatever the result, but only when data exists.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void saveTrackEvent(SaveTrackEvent event) {
        Log.e("LocationService", "SaveTrackEventCAlled");
        if (data != null) {
            if (data.getTrackId() == -1)
                saveNewTrack();
            else
                updateRestartedTracking();
            stopSelf();
        }
    }

    /**
     * Runs on the main thread. A pause or play posted from anywhere rebuilds the notification so
     * its label follows. STOP is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackingState(NotificationEvent event) {
        if (event.getNotficationCallbacks() == NotificationCallbacks.PAUSE) {
            showNotification(true);
        } else if (event.getNotficationCallbacks() == NotificationCallbacks.PLAY) {
            showNotification(true);
        }
    }

    private void saveNewTrack() {
        ArrayList<Point> routeCodinantes = data.getPointsArray();
        // Nothing is written for an empty route. The caller still stops the service after the
        // FAILED event.
        if (routeCodinantes == null || routeCodinantes.size() == 0) {
            EventBus.getDefault().post(new SaveTrackStateEvent(SaveState.FAILED));
            return;
        }
        Log.e("LocationService", "startTime: " + startTime + " timeSwapBuffer: " + timeSwapBuff + " TimeInMiliSec: " + timeInMilliseconds);
        // startTime is an uptime value, not a wall-clock time.
        data.setStartTime(String.valueOf(startTime));
        // For example, 60000 banked plus a 15000 running stretch stores "75000". A restart parses
        // this value back into timeSwapBuff.
        data.setTimeswapBuffer(String.valueOf(timeSwapBuff + timeInMilliseconds));
        // The "0" defaults are replaced whenever points exist. A single point serves as both start
        // and end.
        String stringSLat = "0", stringSLng = "0", stringELat = "0", stringELng = "0";
        if (routeCodinantes.size() == 1) {
            stringSLat = String.valueOf(routeCodinantes.get(0).latitude());
            stringSLng = String.valueOf(routeCodinantes.get(0).longitude());
            stringELat = String.valueOf(routeCodinantes.get(0).latitude());
            stringELng = String.valueOf(routeCodinantes.get(0).longitude());
        }
        if (routeCodinantes.size() >= 2) {

            stringSLat = String.valueOf(routeCodinantes.get(0).latitude());
            stringSLng = String.valueOf(routeCodinantes.get(0).longitude());
            stringELat = String.valueOf(routeCodinantes.get(routeCodinantes.size() - 1).latitude());
            stringELng = String.valueOf(routeCodinantes.get(routeCodinantes.size() - 1).longitude());
        }
        // Both strings use the moment of saving and the default locale. "hh:mm a" is a 12-hour
        // clock with an AM/PM marker.
        String startingTime = new SimpleDateFormat("hh:mm a").format(new Date());
        String startingDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The title is the date, an underscore and the time, e.g. "dd/MM/yyyy_hh:mm a" filled in.
        String trackTitle = startingDate + '_' + startingTime;
        // The two geocoder lookups run on this thread before the insert.
        long insertResult = dbHelper.insertTrack(trackTitle,
                getAddress(Double.parseDouble(stringSLat), Double.parseDouble(stringSLng)),
                stringSLat, stringSLng,
                getAddress(Double.parseDouble(stringELat), Double.parseDouble(stringELng)),
                stringELat, stringELng,
                data.getPointsArray(),
                startingTime, startingDate, data.getStartTime(), data.getTimeswapBuffer(),
                String.valueOf(timeString), String.valueOf(data.getAverageSpeed()),
                String.valueOf(data.getCurSpeed()), String.valueOf(data.getMaxSpeed()),
                String.valueOf(data.getDistance()));
        // Only a result above zero counts as success.
        if (insertResult > 0) {
            EventBus.getDefault().post(new SaveTrackStateEvent(SaveState.SUCCESS));
        } else {
            EventBus.getDefault().post(new SaveTrackStateEvent(SaveState.FAILED));
        }

    }

    private void updateRestartedTracking() {
        // The times are written into data before the empty check, so they are updated even when
        // the method returns early.
        data.setStartTime(String.valueOf(startTime));
        data.setTimeswapBuffer(String.valueOf(timeSwapBuff + timeInMilliseconds));
        ArrayList<Point> routeCodinantes = data.getPointsArray();
        if (routeCodinantes.size() == 0) {
            // An empty route returns without posting any save state event.
            return;
        }
        String stringSLat = "0", stringSLng = "0", stringELat = "0", stringELng = "0";
        if (routeCodinantes.size() == 1) {
            stringSLat = String.valueOf(routeCodinantes.get(0).latitude());
            stringSLng = String.valueOf(routeCodinantes.get(0).longitude());
            stringELat = String.valueOf(routeCodinantes.get(0).latitude());
            stringELng = String.valueOf(routeCodinantes.get(0).longitude());
        }
        if (routeCodinantes.size() >= 2) {
            stringSLat = String.valueOf(routeCodinantes.get(0).latitude());
            stringSLng = String.valueOf(routeCodinantes.get(0).longitude());
            stringELat = String.valueOf(routeCodinantes.get(routeCodinantes.size() - 1).latitude());
            stringELng = String.valueOf(routeCodinantes.get(routeCodinantes.size() - 1).longitude());
        }
        // An update keeps the track's original title, date and starting time from data, and
        // replaces the route, addresses, times, speeds and distance.
        String startingTime = data.getStartingTime();
        String startingDate = data.getStartingDate();
        long insertResult = dbHelper.updateTrackDetail(data.getTrackId(),
                data.getTrackTitle(),
                getAddress(Double.parseDouble(stringSLat), Double.parseDouble(stringSLng)),
                stringSLat, stringSLng,
                getAddress(Double.parseDouble(stringELat), Double.parseDouble(stringELng)),
                stringELat, stringELng,
                data.getPointsArray(),
                startingTime, startingDate, data.getStartTime(), data.getTimeswapBuffer(),
                String.valueOf(timeString), String.valueOf(data.getAverageSpeed()),
                String.valueOf(data.getCurSpeed()), String.valueOf(data.getMaxSpeed()),
                String.valueOf(data.getDistance())
        );
        if (insertResult > 0) {
            EventBus.getDefault().post(new SaveTrackStateEvent(SaveState.SUCCESS));
        } else {
            EventBus.getDefault().post(new SaveTrackStateEvent(SaveState.FAILED));
        }
    }

    /**
     * Returns the first address line of at most one match, or "" when there is no result or an
     * IOException occurs.
     */
    public String getAddress(double lattitude, double longitude) {

        String address = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        List<Address> addresses;

        try {
            addresses = geocoder.getFromLocation(lattitude, longitude, 1);

            if (addresses != null && addresses.size() > 0) {
//                Get First Address As a Default
                address = addresses.get(0).getAddressLine(0);

            }
        } catch (IOException e) {

        }

        return address;
    }

    public void setListeners(RemoteViews remoteViews) {
        // The stop and pause buttons of the notification restart this service
        // with an extra that onStartCommand handles.
        Intent serviceIntent = new Intent(this, LocationService.class);
        serviceIntent.putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true);
        PendingIntent servicePendingIntent =
                PendingIntent.getService(this, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_stop, servicePendingIntent);

        Intent pauseServiceIntent = new Intent(this, LocationService.class);
        pauseServiceIntent.putExtra(EXTRA_PAUSED_FROM_NOTIFICATION, true);
        PendingIntent pauseServicePendingIntent =
                PendingIntent.getService(this, 1, pauseServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The pause label itself acts as the button, so its text and its action sit on the same
        // view.
        remoteViews.setOnClickPendingIntent(R.id.txt_pause, pauseServicePendingIntent);
    }


}
