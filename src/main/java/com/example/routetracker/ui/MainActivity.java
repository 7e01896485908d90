/*
 * Runs the main tracking screen: a Mapbox map with a live position puck, controls that start,
 * pause, resume, save or clear a recording kept by the foreground LocationService, and text fields
 * for speed, maximum speed, distance and elapsed time. Commands go to the service as EventBus
 * events (NotificationEvent, SaveTrackEvent), and the service answers with DataUpdateEvent,
 * NotificationEvent and SaveTrackStateEvent, each handled on the main thread. Elapsed time arrives
 * separately through a broadcast with action LocationService.MY_ACTION, whose receiver is
 * registered only while the service runs. Screen and service share static state:
 * Constants.SERVICE_RUNNING, Constants.IS_PAUSE and LocationService.data. A separate
 * LocationEngine gives the map a quick first fix to centre on, apart from the recording.
 */
package com.example.routetracker.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.routetracker.R;
import com.example.routetracker.admob.BannerAdListener;
import com.example.routetracker.admob.MyAdvanceBannerAd;
import com.example.routetracker.database.DatabaseHelper;
import com.example.routetracker.database.model.Track;
import com.example.routetracker.events.DataUpdateEvent;
import com.example.routetracker.events.LocationProviderState;
import com.example.routetracker.events.NotificationCallbacks;
import com.example.routetracker.events.NotificationEvent;
import com.example.routetracker.events.SaveTrackEvent;
import com.example.routetracker.events.SaveTrackStateEvent;
import com.example.routetracker.service.Data;
import com.example.routetracker.service.LocationService;
import com.example.routetracker.utils.Constants;
import com.example.routetracker.utils.MyTinyDb;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.navigation.NavigationView;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;
import com.mapbox.android.core.permissions.PermissionsListener;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own map-ready callback, Mapbox permission listener and drawer item listener. The
 * GpsStatus.Listener callback does nothing.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, PermissionsListener
        , NavigationView.OnNavigationItemSelectedListener, GpsStatus.Listener {

    /**
     * Created only when a permission request is made. onRequestPermissionsResult depends on that
     * request having set it first.
     */
    private PermissionsManager permissionsManager;
    private MapView mapView;
    /**
     * Stays null until onMapReady runs. Code reachable before then checks for null, or runs only
     * from map callbacks.
     */
    private MapboxMap mapboxMap;
    private DatabaseHelper dbHelper;
    private final String TAG = MainActivity.class.getName();
    /**
     * A static nested class holding a weak reference, so the location engine does not keep the
     * activity alive. The same instance must be passed to removeLocationUpdates for the removal to
     * match the request.
     */
    private final LocationChangeListeningActivityLocationCallback callback =
            new LocationChangeListeningActivityLocationCallback(this);
    /**
     * Asks for one-second updates and lets the engine batch them for up to five seconds (1000 × 5
     * = 5000 ms).
     */
    private static final long DEFAULT_INTERVAL_IN_MILLISECONDS = 1000L;
    private static final long DEFAULT_MAX_WAIT_TIME = DEFAULT_INTERVAL_IN_MILLISECONDS * 5;
    /**
     * mEndLocation holds the latest fix from the service. mLocation is the position the
     * my-location button centres on, written by both the engine callback and the service data.
     */
    private Location mEndLocation, mLocation;
    private TextView txtSpeed, txtTime, txtDistance, txtMaxSpeed;
    TextView txtAdvertismentView;
    /**
     * Replaced by the service's point list each time data arrives, then used for the route line,
     * the start marker and the three-point check for the end button.
     */
    private ArrayList<Point> pointsArray;
    private Style style;
    /**
     * Becomes true once the start marker is on the map. It is reset on clear, save and restart so
     * that the next route gets its own marker.
     */
    private boolean firstLocationStored;
    private LocationEngine locationEngine;
    private DrawerLayout drawerLayout;
    private ImageView btnTracking, btnEnd, btnClear, btnMyLocation, btnChangeMapStyle;
    private boolean tracking;
    private double mDistance;
    /**
     * The latest Data shown. onMapReady reads it to draw the route when service data arrived
     * before the map was ready.
     */
    private Data mdata;
    private SharedPreferences sharedPreferences;
    TextView txtStartTitle;
    private LocationManager locationManager;
    ConstraintLayout laybtnStart, laybtnStop;

    private FrameLayout adContainerView;
    ImageView satelliteImgView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox must be initialised with the access token before setContentView inflates the
        // MapView in the layout.
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));

        // Keeps the display awake while this screen is in front, so the map and speed stay visible
        // during a ride.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        adContainerView = findViewById(R.id.ad_view_container);
        txtAdvertismentView = findViewById(R.id.txt_banner_ad_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The order matters: views are bound before listeners and init dereference them, and init
        // starts the map before the running-service check and restart action update the UI.
        bindViews();
        addListeners();
        initBannerAd();
        init(savedInstanceState, toolbar);

        checkServiceRunningAndUpdateUi();

        checkActionAndStart();
    }

    private void initBannerAd() {
        // The banner is requested only when a non-empty ad unit ID is stored. Otherwise the
        // "advertisement" label is hidden at once; it is also hidden when a loaded ad is closed.
        if (!MyTinyDb.getInstance(this).getString(Constants.ADMOB_UNIT_BANNER_ID).isEmpty()) {
            MyAdvanceBannerAd.loadBannerAd(this, adContainerView, new BannerAdListener() {
                @Override
                public void onAdClosed() {
                    txtAdvertismentView.setVisibility(View.GONE);
                }
            });
        } else {
            txtAdvertismentView.setVisibility(View.GONE);
        }
    }

    private void checkServiceRunningAndUpdateUi() {
        // Reattaches to a recording that outlived an earlier instance of this screen: it
        // re-registers the timer receiver, restores the start/pause button from IS_PAUSE and shows
        // the service's current static data.
        if (isTrackingServiceRunning(LocationService.class)) {
            Constants.SERVICE_RUNNING = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LocationService.MY_ACTION);
            registerReceiver(broadcastReceiver, intentFilter);
            startTrackingUi();
            showTrackData(LocationService.data, true);
        }
    }


    /**
     * An intent carrying the restart action from SavedTracksActivity resumes a saved track. The
     * marker flag is cleared so the first point of the restored route gets a start marker.
     */
    private void checkActionAndStart() {
        String action = getIntent().getAction();
        if (action != null) {
            if (action.equals(SavedTracksActivity.ACTION_RESTART_TRACK)) {
                btnTracking.setImageResource(R.drawable.ic_stop);
                txtStartTitle.setText(R.string.title_pause);
                firstLocationStored = false;
                startRestartedService();
            }
        }
    }

    private void init(Bundle savedInstanceState, Toolbar toolbar) {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The toggle links the toolbar's hamburger icon to the drawer. syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setPadding(0, 0, 0, 0);
        navigationView.setNavigationItemSelectedListener(this);


        Objects.requireNonNull(getSupportActionBar()).setTitle("Tracking");


        dbHelper = new DatabaseHelper(MainActivity.this);

        // The map must receive the saved state through onCreate before getMapAsync. onMapReady
        // arrives later, so mapboxMap is still null when onCreate returns.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        firstLocationStored = false;
        pointsArray = new ArrayList<>();

    }


    private void addListeners() {
        // Does nothing until the engine or the service has supplied a location.
        btnMyLocation.setOnClickListener(v -> setCurrentCameraPosition(mLocation));

        btnChangeMapStyle.setOnClickListener(view -> updateMapStyle());

        // The start button acts as a three-way toggle. Without permission it only asks, so the
        // user must tap again after granting. With the service running it flips IS_PAUSE and tells
        // the service PLAY or PAUSE. Otherwise it starts a fresh recording.
        laybtnStart.setOnClickListener(v -> {
            if (!PermissionsManager.areLocationPermissionsGranted(this)) {
                permissionsManager = new PermissionsManager(this);
                permissionsManager.requestLocationPermissions(this);
                return;
            }

            if (isTrackingServiceRunning(LocationService.class)) {
                if (Constants.IS_PAUSE) {
                    Constants.IS_PAUSE = false;
                    updateStartTrackingUi();
                    EventBus.getDefault().post(new NotificationEvent(NotificationCallbacks.PLAY));
                } else {
                    Constants.IS_PAUSE = true;
                    updatePauseTrackingUi();
                    //location Service Management pause
                    EventBus.getDefault().post(new NotificationEvent(NotificationCallbacks.PAUSE));
                }
            } else {
                updateStartTrackingUi();
                startTracking(true);
            }
        });


        // Stops the service without saving and wipes the stats, route, marker and static flags.
        btnClear.setOnClickListener(v -> {
            stopService();
            updateStopTrackingUi();
            changeUi();
        });

        // The service does the saving and reports back through onSaveTrackStateEvent.
        laybtnStop.setOnClickListener(v -> saveTracking());
    }


    /**
     * Converts raw service values for display. Distance comes in metres and speeds are treated as
     * km/h. In metric mode, 850 m shows as "850.000 m" and 2500 m as "2.500 km". In miles mode,
     * 2500 m becomes 2.5 × 0.62137119 ≈ "1.553 mi". The boolean argument is not read.
     */
    private void showTrackData(Data data, boolean b) {
        if (data != null) {
            this.mdata = data;
            pointsArray = data.getPointsArray();
            Log.e("GpsUpdated", "Recieved");
            double maxSpeed = data.getMaxSpeed();
            double distanceTemp = data.getDistance();
            Log.e("GpsUpdated", "distanceTemp :" + distanceTemp);
            double averageSpeed;

            // With the "auto_average" preference on, the average comes from getAverageSpeedMotion;
            // otherwise from getAverageSpeed.
            if (sharedPreferences.getBoolean("auto_average", false)) {
                averageSpeed = data.getAverageSpeedMotion();
            } else {
                averageSpeed = data.getAverageSpeed();
            }
            String speedUnit;
            String distanceUnit;
            if (sharedPreferences.getBoolean("miles_per_hour", false)) {
                maxSpeed *= 0.62137119;
                distanceTemp = (distanceTemp / 1000.0) * 0.62137119;
                averageSpeed *= 0.62137119;
                speedUnit = "mi/h";
                distanceUnit = "mi";

            } else {
                if (distanceTemp <= 1000) {
                    distanceUnit = "m";
                } else {
                    distanceTemp = distanceTemp / 1000;
                    distanceUnit = "km";
                }
                speedUnit = "km/h";
            }
            // Each span shrinks the unit and its leading space to half size. For "36 km/h" (7
            // chars, unit 4), the span runs from 7 − 4 − 1 = 2 to 7, covering " km/h".
            SpannableString maxSpeedText = new SpannableString(String.format("%.0f %s", maxSpeed, speedUnit));
            maxSpeedText.setSpan(new RelativeSizeSpan(0.5F), maxSpeedText.length() - speedUnit.length() - 1, maxSpeedText.length(), 0); // set size
            SpannableString avgSpeedText = new SpannableString(String.format("%.0f %s", averageSpeed, speedUnit));
            avgSpeedText.setSpan(new RelativeSizeSpan(0.5F), avgSpeedText.length() - speedUnit.length() - 1, avgSpeedText.length(), 0); // set size
            SpannableString distanceText = new SpannableString(String.format("%.3f %s", distanceTemp, distanceUnit));
            distanceText.setSpan(new RelativeSizeSpan(0.5F), distanceText.length() - distanceUnit.length() - 1, distanceText.length(), 0); // set size
            updateDataInToUI(maxSpeedText, avgSpeedText, distanceText, data);
        }
    }

    /**
     * Returns without touching the UI when Data has no current location yet. Only the max-speed
     * and distance texts are applied here; the average-speed text is not shown.
     */
    private void updateDataInToUI(CharSequence maxSpeed, CharSequence avgSpeed, CharSequence distance, Data data) {
        Location mCurrentLocation = data.getmCurrentLocation();
        if (mCurrentLocation == null) return;
        mEndLocation = mCurrentLocation;
        if (mapboxMap != null)
            try {
                // Pushes the service's fix into the location puck. This throws if the component
                // has not been activated, for example before permission is granted, hence the
                // catch.
                mapboxMap.getLocationComponent().forceLocationUpdate(mCurrentLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        // Location speed is in metres per second, and 3.6 converts it to km/h. For example, 10 m/s
        // shows as "36.0 km/h", or as "22.4 mi/h" in miles mode.
        boolean miles = sharedPreferences.getBoolean("miles_per_hour", false);
        txtSpeed.setText(String.format("%s %s", String.format("%.1f", (mCurrentLocation.getSpeed() * 3.6 * (miles ? 0.62137119 : 1))), miles ? "mi/h" : "km/h"));
        txtDistance.setText(distance);
        txtMaxSpeed.setText(maxSpeed);
        Log.e(TAG, "routeArray size " + pointsArray.size());
        // Shown from the third point on, which a restarted track may already be past.
        if (pointsArray.size() >= 3) {
            btnEnd.setVisibility(View.VISIBLE);
        }
        // Redraws the whole line from all points on every update rather than appending.
        drawRoute(pointsArray);
        mLocation = mCurrentLocation;
        // setMarker returns false while the map is not ready, so the marker is tried again on the
        // next update until it succeeds.
        if (!firstLocationStored && pointsArray.size() > 0)
            firstLocationStored = setMarker(new LatLng(pointsArray.get(0).latitude(), pointsArray.get(0).longitude()));
    }

    private void bindViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        mapView = findViewById(R.id.mapView);
        btnEnd = findViewById(R.id.btn_end);
        btnTracking = findViewById(R.id.btn_tracking);
        btnClear = findViewById(R.id.btn_clear);
        btnMyLocation = findViewById(R.id.btn_my_location);
        txtSpeed = findViewById(R.id.txt_speed);
        txtMaxSpeed = findViewById(R.id.txt_maxspeed);
        txtTime = findViewById(R.id.txt_time);
        txtDistance = findViewById(R.id.txt_distance);
        laybtnStart = findViewById(R.id.btn_start_tracking);
        laybtnStop = findViewById(R.id.btn_stop);
        txtStartTitle = findViewById(R.id.textView5);
        satelliteImgView = findViewById(R.id.imageView2);
        btnChangeMapStyle = findViewById(R.id.btn_change_map);
    }

    /**
     * Requires mapboxMap to be set: clear() drops the start marker, and the route layer is removed
     * once the style is available. It also resets the static pause and running flags and the
     * marker flag, so a later start behaves like a fresh recording.
     */
    private void changeUi() {
        mapboxMap.clear();
        txtSpeed.setText("---");
        txtTime.setText("---");
        txtDistance.setText("---");
        txtMaxSpeed.setText("---");
        laybtnStop.setVisibility(View.GONE);
        btnTracking.setImageResource(R.drawable.ic_start_tracking);
        pointsArray.clear();
        Constants.SERVICE_RUNNING = false;
        Constants.IS_PAUSE = false;
        firstLocationStored = false;
        mapboxMap.getStyle(style -> {
            Layer layer = style.getLayer("linelayer");
            if (layer != null) {
                style.removeLayer(layer);
            }
        });
    }


    /**
     * True when either coordinate differs at all, with exact double comparison. The
     * non-short-circuit | evaluates both sides but gives the same result as ||.
     */
    boolean isMoving(Location currentLocation, Location previousLocation) {
        return ((currentLocation.getLongitude() != previousLocation.getLongitude()) | (currentLocation.getLatitude() != previousLocation.getLatitude()));
    }


    /**
     * The style that drawRoute reloads on each redraw, so the route keeps the style the user last
     * picked. updateMapStyle advances it.
     */
    String lastSelectedStyleUrl = "mapbox://styles/mapbox/outdoors-v11";

    /**
     * Reloads the selected style and, once it loads, adds a fresh GeoJSON source and line layer
     * built from every point. Loading a style discards layers and sources added at runtime, so
     * reusing the same ids on each redraw does not collide. A dash of 0.01 width with round caps
     * and a gap of 2 renders the route as a dotted line.
     */
    private void drawRoute(ArrayList<Point> locations) {
        try {

            mapboxMap.setStyle(lastSelectedStyleUrl, style -> {
                this.style = style;
                // This load replaces any style switch still pending, so it ends that switch too.
                isStyleLoading = false;
                style.addSource(new GeoJsonSource("line-source", FeatureCollection.fromFeatures(
                        new Feature[]{Feature.fromGeometry(LineString.fromLngLats(locations))})));
                style.addLayer(new LineLayer("linelayer", "line-source")

                        .withProperties(PropertyFactory.lineDasharray(new Float[]{0.01f, 2f}),
                                PropertyFactory.lineCap("round"),
                                PropertyFactory.lineJoin("round"),
                                PropertyFactory.lineWidth(5f),
                                PropertyFactory.lineColor(ContextCompat.getColor(this, R.color.colorAccent))));
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns whether the marker was placed, which the caller keeps as its first-marker flag.
     */
    private boolean setMarker(LatLng latLng) {
        if (mapboxMap != null) {
            Icon icon = IconFactory.getInstance(this).fromResource(R.drawable.ic_source_marker);
            mapboxMap.addMarker(new MarkerOptions().setPosition(latLng).setIcon(icon));
            return true;
        }
        return false;
    }

    /**
     * The location component is enabled only after the first style loads, since activation needs a
     * loaded Style. The style button shows the satellite icon because the map starts in outdoors
     * mode. When a recording is running and data has already arrived, the route and start marker
     * are drawn and the camera flies to the first point at zoom 10 over 2 seconds.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onMapReady(@NonNull MapboxMap mapboxMap) {
        Log.e("MainActivity", "OnMapReadyCalled");
        this.mapboxMap = mapboxMap;
        // The later setCompassGravity call is the one that remains in effect.
        mapboxMap.getUiSettings().setCompassGravity(Gravity.LEFT);
        mapboxMap.setStyle("mapbox://styles/mapbox/outdoors-v11", this::enableLocationComponent);
        mapboxMap.getUiSettings().setCompassEnabled(true);
        mapboxMap.getUiSettings().setCompassGravity(Gravity.END);
        btnChangeMapStyle.setImageResource(R.drawable.ic_map_satellite);

        if (Constants.SERVICE_RUNNING) {
            if (mdata != null) {
                drawRoute(mdata.getPointsArray());
                if (mdata.getPointsArray().size() > 0) {
                    setMarker(new LatLng(mdata.getPointsArray().get(0).latitude(), mdata.getPointsArray().get(0).longitude()));
                    mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(mdata.getPointsArray().get(0).latitude(), mdata.getPointsArray().get(0).longitude())).zoom(10.0).build()), 2 * 1000);
                }
            }
        }
    }


    @SuppressWarnings({"MissingPermission"})
    private void enableLocationComponent(@NonNull Style loadedMapStyle) {
        if (PermissionsManager.areLocationPermissionsGranted(this)) {
            LocationComponent locationComponent = mapboxMap.getLocationComponent();

            LocationComponentActivationOptions locationComponentActivationOptions =
                    LocationComponentActivationOptions.builder(this, loadedMapStyle)
                            .useDefaultLocationEngine(false)
                            .build();

            locationComponent.activateLocationComponent(locationComponentActivationOptions);
            locationComponent.setLocationComponentEnabled(true);
            locationComponent.setCameraMode(CameraMode.TRACKING);
            locationComponent.setRenderMode(RenderMode.COMPASS);
            initLocationEngine();
        } else {
            permissionsManager = new PermissionsManager(this);
            permissionsManager.requestLocationPermissions(this);
        }
    }


    @SuppressWarnings({"MissingPermission"})
    private void initLocationEngine() {

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            enableGpsDialog();
        }

        locationEngine = LocationEngineProvider.getBestLocationEngine(this);

        LocationEngineRequest request = new LocationEngineRequest.Builder(DEFAULT_INTERVAL_IN_MILLISECONDS)
                .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY)
                .setMaxWaitTime(DEFAULT_MAX_WAIT_TIME).build();

        locationEngine.requestLocationUpdates(request, callback, getMainLooper());
        locationEngine.getLastLocation(callback);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onExplanationNeeded(List<String> permissionsToExplain) {
    }

    /**
     * Asked via getStyle so that activation waits until a style is loaded.
     */
    @Override
    public void onPermissionResult(boolean granted) {
        if (granted) {
            mapboxMap.getStyle(this::enableLocationComponent);
        } else {
            Toast.makeText(this, "Not granted", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; the weak reference lets the
     * callback turn into a no-op once the activity has been collected.
     */
    private static class LocationChangeListeningActivityLocationCallback
            implements LocationEngineCallback<LocationEngineResult> {

        private final WeakReference<MainActivity> activityWeakReference;

        LocationChangeListeningActivityLocationCallback(MainActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(LocationEngineResult result) {
            MainActivity activity = activityWeakReference.get();

            if (activity != null) {
                Location location = result.getLastLocation();
                activity.mLocation = location;
                if (location == null) {
                    return;
                }
                activity.setCameraPosition(location);
                if (activity.mapboxMap != null) {
                    if (result.getLastLocation() != null) {
                        activity.mapboxMap.getLocationComponent().forceLocationUpdate(location);
                    }
                }
                if (activity.locationEngine != null) {
                    activity.locationEngine.removeLocationUpdates(activity.callback);
                }
            }
        }

        @Override
        public void onFailure(@NonNull Exception exception) {
            MainActivity activity = activityWeakReference.get();
            if (activity != null) {
                Toast.makeText(activity, exception.getLocalizedMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("MainActivity", "onStart");
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        try {
            mapView.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProviderEvent(LocationProviderState locationProviderState) {
        if (locationProviderState == LocationProviderState.STOP) {
            if (locationManager != null)
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    enableGpsDialog();
                }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(NotificationEvent notificationEvent) {
        if (notificationEvent.getNotficationCallbacks() == NotificationCallbacks.STOP) {
            updateStopTrackingUi();
            changeUi();
        } else if (notificationEvent.getNotficationCallbacks() == NotificationCallbacks.PAUSE) {
            Constants.IS_PAUSE = true;
            updatePauseTrackingUi();
        } else if (notificationEvent.getNotficationCallbacks() == NotificationCallbacks.PLAY) {
            Constants.IS_PAUSE = false;
            updateStartTrackingUi();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onStop() {
        Log.e("MainActivity", "onStop");
        if (locationEngine != null) {
            locationEngine.removeLocationUpdates(callback);
        }
        if (mapView != null) {
            mapView.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map write its camera state into the bundle that mapView.onCreate reads on
        // recreation.
        mapView.onSaveInstanceState(outState);


    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here, not in onStop, so service events still update this screen while it is
        // in the background.
        EventBus.getDefault().unregister(this);
        if (locationEngine != null) {
            locationEngine.removeLocationUpdates(callback);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The timer receiver is registered while the service runs, which may outlive this screen.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException notRegistered) {
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            exitAppDialog();
        }
    }


    /**
     * The true path clears the pause flag and starts a new service. The false path only clears the
     * pause flag.
     */
    public void startTracking(boolean trackingState) {
        this.tracking = trackingState;
        if (trackingState) {
            Constants.IS_PAUSE = false;
            startService();
        } else {
            Constants.IS_PAUSE = false;
        }
    }

    /**
     * Chooses between the paused and active button states from the shared static flag when
     * reattaching to a running service.
     */
    public void startTrackingUi() {
        tracking = true;
        if (Constants.IS_PAUSE) {
            updatePauseTrackingUi();
        } else {
            updateStartTrackingUi();
        }

    }

    /**
     * Skipped when the shared flag says a service is already running. The static service state is
     * primed with "new" before the foreground start, and the timer receiver is registered so the
     * elapsed time shows.
     */
    public void startService() {
        if (!Constants.SERVICE_RUNNING) {
            LocationService.restartLocationTrackingService("new", null);
            Intent serviceIntent = new Intent(this, LocationService.class);
            serviceIntent.putExtra("inputExtra", "Foreground Service Get Location Updates");
            ContextCompat.startForegroundService(this, serviceIntent);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LocationService.MY_ACTION);
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Like startService, but passes a Data rebuilt from the saved track and tags the intent with
     * the restart action. The service's static data is shown straight away so the restored route
     * and stats appear before the first live update.
     */
    public void startRestartedService() {
        if (!Constants.SERVICE_RUNNING) {
            LocationService.restartLocationTrackingService(SavedTracksActivity.ACTION_RESTART_TRACK, getTrackData());
            Intent serviceIntent = new Intent(this, LocationService.class);
            serviceIntent.setAction(SavedTracksActivity.ACTION_RESTART_TRACK);
            serviceIntent.putExtra("inputExtra", "Foreground Service Get Location Updates");
            ContextCompat.startForegroundService(this, serviceIntent);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LocationService.MY_ACTION);
            registerReceiver(broadcastReceiver, intentFilter);
            updateStartTrackingUi();
            showTrackData(LocationService.data, true);
        }
    }

    /**
     * Active state: the save button shows, the main button offers pause, and the satellite badge
     * is highlighted.
     */
    private void updateStartTrackingUi() {
        laybtnStop.setVisibility(View.VISIBLE);
        txtStartTitle.setText(getString(R.string.title_pause));
        btnTracking.setImageResource(R.drawable.ic_stop);
        updateSatelliteState(true);
    }

    /**
     * Idle state: the save button is hidden and the main button offers start.
     */
    private void updateStopTrackingUi() {
        laybtnStop.setVisibility(View.GONE);
        txtStartTitle.setText(getString(R.string.title_start));
        btnTracking.setImageResource(R.drawable.ic_start_tracking);
        updateSatelliteState(false);
    }

    /**
     * Paused state: the save button stays visible so a paused track can still be saved, and the
     * main button offers play.
     */
    private void updatePauseTrackingUi() {
        laybtnStop.setVisibility(View.VISIBLE);
        txtStartTitle.setText(R.string.title_play);
        btnTracking.setImageResource(R.drawable.ic_start);
        updateSatelliteState(false);
    }

    /**
     * The badge uses primary and white colours only while tracking is active; paused and stopped
     * share the muted purple colours.
     */
    private void updateSatelliteState(boolean state) {
        if (state) {
            satelliteImgView.setBackgroundTintList(AppCompatResources.getColorStateList(this, R.color.colorPrimary));
            satelliteImgView.setImageTintList(AppCompatResources.getColorStateList(this, R.color.white));
        } else {
            satelliteImgView.setBackgroundTintList(AppCompatResources.getColorStateList(this, R.color.light_purple));
            satelliteImgView.setImageTintList(AppCompatResources.getColorStateList(this, R.color.purple_500));
        }
    }

    /**
     * Acts only when the service is found running. It stops the service, unregisters the timer
     * receiver and clears the shared flag.
     */
    public void stopService() {
        if (isTrackingServiceRunning(LocationService.class)) {
            Intent serviceIntent = new Intent(this, LocationService.class);
            stopService(serviceIntent);
            unregisterReceiver(broadcastReceiver);
            Constants.SERVICE_RUNNING = false;
        }

    }

    /**
     * Keeps the user's current zoom, unlike setCameraPosition, which forces zoom 16.
     */
    private void setCurrentCameraPosition(Location location) {
        if (location != null) {
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), mapboxMap.getCameraPosition().zoom));
        }
    }

    /**
     * Blocks further style taps while a style loads. It is cleared by the load callback, by an
     * exception, or by a drawRoute load, which replaces any pending switch.
     */
    private boolean isStyleLoading = false;

    /**
     * Picks the next style from the current style's URI: outdoors goes to satellite-streets,
     * satellite-streets to traffic-day, and traffic-day or any unknown URI back to outdoors. For
     * example, a tap while outdoors is shown loads satellite-streets and sets the terrain icon.
     */
    private void updateMapStyle() {
        if (mapboxMap != null && !isStyleLoading) {
            isStyleLoading = true;
            Style style = mapboxMap.getStyle();
            try {
                if (style.getUri() == null) {
                    return;
                }

                switch (style.getUri()) {
                    case "mapbox://styles/mapbox/outdoors-v11":
                        lastSelectedStyleUrl = "mapbox://styles/mapbox/satellite-streets-v11";
                        btnChangeMapStyle.setImageResource(R.drawable.ic_map_trerrian);
                        break;
                    case "mapbox://styles/mapbox/satellite-streets-v11":
                        lastSelectedStyleUrl = "mapbox://styles/mapbox/traffic-day-v2";
                        btnChangeMapStyle.setImageResource(R.drawable.ic_map_outdoor);
                        break;
                    case "mapbox://styles/mapbox/traffic-day-v2":
                    default:
                        lastSelectedStyleUrl = "mapbox://styles/mapbox/outdoors-v11";
                        btnChangeMapStyle.setImageResource(R.drawable.ic_map_satellite);
                        break;
                }

                mapboxMap.setStyle(lastSelectedStyleUrl, new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {
                        isStyleLoading = false;
                    }
                });
            } catch (Exception ex) {
                isStyleLoading = false;
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.nav_home) {
            Objects.requireNonNull(getSupportActionBar()).setTitle("Tracking");
        } else if (itemId == R.id.nav_my_location) {
            startActivity(new Intent(this, CurrentLocationActivity.class));
        } else if (itemId == R.id.nav_share) {
            shareApplication();
        } else if (itemId == R.id.nav_saved_tracks) {
            startActivity(new Intent(this, SavedTracksActivity.class));
        } else if (itemId == R.id.nav_rate) {
            showRateDialog();
        } else if (itemId == R.id.nav_privacy) {
            showPrivacyPolicyDialog();
        } else if (itemId == R.id.nav_more_apps) {
            moreApplicationsDialog();
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    public void shareApplication() {
        // Shares the app's store page built from the package name through the system chooser.
        String playStoreLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, playStoreLink);
        startActivity(Intent.createChooser(intent, "Share Using"));
    }

    /**
     * Not cancelable by tapping outside, so the user must choose Yes or No.
     */
    public void showRateDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Rate Our Application");
        alertDialogBuilder.setMessage("Do you want to Rate our App ?");
        alertDialogBuilder.setPositiveButton("Yes", (dialog, id) -> openWebUrl("https://play.google.com/store/apps/details?id=" + getPackageName()));
        alertDialogBuilder.setNegativeButton("No", (dialog, id) -> {
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * An empty URL shows a "not available" toast instead of starting a viewer.
     */
    private void openWebUrl(String url) {
        if (!url.isEmpty()) {
            Uri param = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, param);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Currently not avilable, Try later!", Toast.LENGTH_SHORT).show();
        }
    }

    public void showPrivacyPolicyDialog() {
        // The link is read from MyTinyDb when the dialog is built; when none is stored, Yes leads
        // to the toast in openWebUrl.
        String privacyPolicyLink = MyTinyDb.getInstance(this).getString(Constants.KEY_PRIVACY_POLICY);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Privacy Policy");
        alertDialogBuilder.setMessage("Do you want to goto the Privacy Policy of our App ?");
        alertDialogBuilder.setPositiveButton("Yes", (dialog, id) -> openWebUrl(privacyPolicyLink));
        alertDialogBuilder.setNegativeButton("No", (dialog, id) -> {
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void moreApplicationsDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("More Application");
        alertDialogBuilder.setPositiveButton("Play Store", (dialog, id) -> openWebUrl("https://play.google.com/store/apps/developer?id=Example+Developer"));
        alertDialogBuilder.setNegativeButton("No", (dialog, id) -> {
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Opens the system location-source settings screen. Cancel only dismisses, and tracking then
     * runs without GPS.
     */
    private void enableGpsDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Enable Location");
        alertDialogBuilder.setMessage("To continue, turn on device location otherwise application won't work properly.");
        alertDialogBuilder.setPositiveButton("Go To Settings", (dialog, id) -> {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        });
        alertDialogBuilder.setNegativeButton("Cancel", (dialog, id) -> {
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The service performs the save and replies with a SaveTrackStateEvent.
     */
    private void saveTracking() {
        EventBus.getDefault().post(new SaveTrackEvent());
    }


    private void exitAppDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Exit");
        alertDialogBuilder.setMessage("Do you want to exit from application?");
        alertDialogBuilder.setPositiveButton("Exit", (dialog, id) -> finish());
        alertDialogBuilder.setNegativeButton("No", (dialog, id) -> {
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Used for the engine's first fix, always at zoom 16. It is skipped when the map is not ready
     * yet.
     */
    private void setCameraPosition(Location location) {
        if (location == null) {
            return;
        }
        if (mapboxMap != null) {
            mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16.0));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataUpdatedRecieved(DataUpdateEvent dataUpdateEvent) {
        Log.e("MainActivity", "GpsUpdateRecieved");
        try {
            showTrackData(dataUpdateEvent.getData(), false);
        } catch (Exception e) {
            Log.e("LocationChangeException", e.getMessage());
        }
    }

    /**
     * Shows the preformatted time string the service sends. Broadcasts that arrive after the
     * shared flag is cleared are ignored, so a stale time cannot overwrite the reset "---".
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.SERVICE_RUNNING) {
                txtTime.setText(intent.getStringExtra("TIME"));
            }
        }
    };

    /**
     * Uses the container width once it is laid out, or the screen width before then, converted
     * from pixels to dp. For example, 1080 px at density 2.75 gives (int) 392.7 = 392 dp for the
     * adaptive banner.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveTrackStateEvent(SaveTrackStateEvent state) {
        switch (state.getSavestate()) {
            case SUCCESS:
                updateStopTrackingUi();
                Toast.makeText(this, "Track saved Successfully!", Toast.LENGTH_SHORT).show();
                break;
            case FAILED:
                updateStopTrackingUi();
                Toast.makeText(this, "Tracking save Failed,No updated Location found", Toast.LENGTH_SHORT).show();
                break;
        }
        changeUi();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    /**
     * Reports only whether the system has an active network entry at all; it does not check that
     * the network actually reaches the internet.
     */
    private boolean hasNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null);
    }

    private void showConnectInternetDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Network Error");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Error! No internet connection. Please ensure that your device is connected to internet and try again.");
        // Opening Wi-Fi settings also finishes this screen; a failure to start the settings screen
        // is only logged.
        alertDialogBuilder.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Skipped while the activity is finishing, since showing a dialog on a finishing activity
        // can fail.
        if (!isFinishing()) alertDialogBuilder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The history item opens saved tracks, and the item is still passed to super, which
        // returns the default result.
        if (item.getItemId() == R.id.menu_history) {
            startActivity(new Intent(this, SavedTracksActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGpsStatusChanged(int event) {
    }

    /**
     * Compares each running service's class name with the given class. The first match returns
     * true; no match, or an empty list, returns false.
     */
    private boolean isTrackingServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Requires the launching intent to carry a Track under KEY_TRACK_DETAIL. The stored origin
     * becomes the current location and the destination becomes the last location. Coordinates,
     * distance and max speed are stored as strings and parsed with Double.parseDouble, which
     * throws on null or non-numeric values.
     */
    private Data getTrackData() {
        Data mdata = new Data();
        Track track = (Track) getIntent().getSerializableExtra(SavedTracksActivity.KEY_TRACK_DETAIL);
        mdata.setTrackId(track.getId());
        mdata.setTrackTitle(track.getTrackTitle());
        mdata.setFirstTime(false);
        Location curLocation = new Location("track_cur");
        curLocation.setLatitude(Double.parseDouble(track.getOriginLat()));
        curLocation.setLongitude(Double.parseDouble(track.getOriginLng()));
        mdata.setmCurrentLocation(curLocation);
        Location desLoc = new Location("track_des");
        desLoc.setLatitude(Double.parseDouble(track.getDestinationLat()));
        desLoc.setLongitude(Double.parseDouble(track.getDestinationLng()));
        mdata.setmLastLocation(desLoc);
        // Current speed starts at zero. The timer, max speed, distance, duration and points all
        // carry over from the saved track.
        mdata.setCurSpeed(0);
        mdata.addDistance(Double.parseDouble(track.getTrackDistance()));
        mdata.setTimeswapBuffer(track.getTimeswapBuffer());
        mdata.setStartTime(track.getStartTime());
        mdata.setMaxSpeed(Double.parseDouble(track.getMaxSpeed()));
        mdata.setDurationTime(track.getTrackDuration());
        mdata.setStartingTime(track.getTime());
        mdata.setStartingDate(track.getDate());
        mdata.setPointsArray(track.getPoints());
        return mdata;
    }
}
