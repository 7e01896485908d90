/*
 * Displays one route on a map. readRoute fills points and returns the details text, which onCreate
 * shows before the map exists. onMapReady then draws points as a line in a GeoJSON layer, puts
 * markers on the first and last points and centres the camera between them. Subclasses supply
 * other routes by overriding readRoute, as DrawRouteActivity does with two points.
 */
package com.example.routetracker.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.routetracker.R;
import com.example.routetracker.database.model.Track;
import com.example.routetracker.utils.StringUtils;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.List;

/**
 * Shows a saved track, passed as the "track" extra: its route line, markers at its first and last
 * point with the camera between them, and its details.
 */
public class ShowTrackActivity extends AppCompatActivity implements OnMapReadyCallback {

    private MapView mapView;
    /**
     * Filled by readRoute during onCreate and read in onMapReady, so a subclass's readRoute must
     * set it to a non-null list.
     */
    protected List<Point> points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));
        setContentView(R.layout.activity_map_details);
        TextView txtDetails = findViewById(R.id.txt_details);
        // Called before getMapAsync, which makes sure points is set by the time onMapReady runs.
        txtDetails.setText(readRoute());
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    /**
     * Reads the route into points and returns the text that describes it.
     */
    protected String readRoute() {
        Track track = (Track) getIntent().getSerializableExtra("track");
        points = track.getPoints();
        // Distance and max speed are parsed from strings and then formatted; a missing value
        // throws NullPointerException here and a non-numeric one NumberFormatException.
        return track.getTrackTitle() + "\nFrom: " + track.getOriginName() + "\nTo: " + track.getDestinationName()
                + "\n" + track.getDate() + " " + track.getTime() + "   Duration: " + track.getTrackDuration()
                + "\nDistance: " + StringUtils.getFormattedDistance(Double.parseDouble(track.getTrackDistance()))
                + "   Max speed: " + StringUtils.getFormattedSpeed(Double.parseDouble(track.getMaxSpeed()));
    }

    @Override
    public void onMapReady(@NonNull MapboxMap mapboxMap) {
        // The source and line layer are added only when the style finishes loading, while the
        // markers and camera move below run at once.
        mapboxMap.setStyle("mapbox://styles/mapbox/outdoors-v11", style -> {
            style.addSource(new GeoJsonSource("line-source", FeatureCollection.fromFeatures(
                    new Feature[]{Feature.fromGeometry(LineString.fromLngLats(points))})));
            style.addLayer(new LineLayer("linelayer", "line-source").withProperties(
                    PropertyFactory.lineWidth(5f),
                    PropertyFactory.lineColor(ContextCompat.getColor(this, R.color.colorAccent))));
        });
        // An empty route gets no markers or camera move; the line layer is still added.
        if (points.isEmpty()) {
            return;
        }
        Point first = points.get(0);
        Point last = points.get(points.size() - 1);
        // With one point, both markers land on the same spot.
        for (Point point : new Point[]{first, last}) {
            mapboxMap.addMarker(new MarkerOptions().setPosition(new LatLng(point.latitude(), point.longitude()))
                    .setIcon(IconFactory.getInstance(this).fromResource(R.drawable.ic_source_marker)));
        }
        // Centres on the plain average of the two ends, e.g. latitudes 48.0 and 48.4 give 48.2, at
        // zoom 13.
        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((first.latitude() + last.latitude()) / 2,
                (first.longitude() + last.longitude()) / 2), 13.0));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle step is forwarded to the MapView, which needs them to start, pause and
        // release the map.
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
        mapView.onDestroy();
    }
}
