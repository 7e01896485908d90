/*
 * Follows the device's location on a map. Once the map style loads, it turns on the map's location
 * component without its own engine and starts a separate location engine that asks for a
 * high-accuracy fix every second. Each fix from that engine is fed into the component, the camera
 * and the coordinates text. Lifecycle calls are forwarded to the MapView, and the engine's updates
 * are removed when the activity is destroyed.
 */
package com.example.routetracker.ui;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.example.routetracker.R;
import com.example.routetracker.utils.StringUtils;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

/**
 * Shows where the device is: the map's location component, and each fix from the location
 * engine, which moves the camera there and shows its latitude and longitude.
 */
public class CurrentLocationActivity extends AppCompatActivity implements OnMapReadyCallback,
        LocationEngineCallback<LocationEngineResult> {

    private MapView mapView;
    private MapboxMap mapboxMap;
    private LocationEngine locationEngine;
    private TextView txtDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Mapbox instance is set up with the access token before the layout holding the
        // MapView is inflated, as the Mapbox SDK requires.
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));
        setContentView(R.layout.activity_map_details);
        txtDetails = findViewById(R.id.txt_details);
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        // onMapReady runs later and asynchronously, so mapboxMap and locationEngine stay null
        // until then.
        mapView.getMapAsync(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(@NonNull MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        // The location component needs a loaded style, so all location setup waits for this
        // callback.
        mapboxMap.setStyle("mapbox://styles/mapbox/outdoors-v11", style -> {
            LocationComponent locationComponent = mapboxMap.getLocationComponent();
            // With the default engine off, the component only shows positions pushed to it through
            // forceLocationUpdate in onSuccess.
            locationComponent.activateLocationComponent(LocationComponentActivationOptions.builder(this, style)
                    .useDefaultLocationEngine(false).build());
            locationComponent.setLocationComponentEnabled(true);
            locationEngine = LocationEngineProvider.getBestLocationEngine(this);
            // Updates arrive on the main looper, so onSuccess can touch the views directly; 1000L
            // is the requested interval in milliseconds.
            locationEngine.requestLocationUpdates(new LocationEngineRequest.Builder(1000L)
                    .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY).build(), this, getMainLooper());
            // Asks once for the last known fix, so a position can show before the first periodic
            // update; it arrives through the same onSuccess.
            locationEngine.getLastLocation(this);
        });
    }

    @Override
    public void onSuccess(LocationEngineResult result) {
        Location location = result.getLastLocation();
        // A result may carry no location; nothing is changed then.
        if (location == null) {
            return;
        }
        mapboxMap.getLocationComponent().forceLocationUpdate(location);
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16.0));
        txtDetails.setText("Latitude: " + StringUtils.getFormattedLatLng(location.getLatitude())
                + "\nLongitude: " + StringUtils.getFormattedLatLng(location.getLongitude()));
    }

    @Override
    public void onFailure(@NonNull Exception exception) {
        // Failures from either request only show their message as a toast.
        Toast.makeText(this, exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine exists only once the style has loaded, so it may still be null if the
        // activity closes first.
        if (locationEngine != null) {
            locationEngine.removeLocationUpdates(this);
        }
        mapView.onDestroy();
    }
}
