package com.example.routetracker.ui;

import android.os.Bundle;

import com.mapbox.geojson.Point;

import java.util.Arrays;

/**
 * Shows the "ROUTE" bundle's origin and destination: a marker at each, the line between them and
 * their names.
 */
public class DrawRouteActivity extends ShowTrackActivity {

    @Override
    protected String readRoute() {
        Bundle route = getIntent().getBundleExtra("ROUTE");
        points = Arrays.asList(
                Point.fromLngLat(route.getDouble("ORIGIN_LNG"), route.getDouble("ORIGIN_LAT")),
                Point.fromLngLat(route.getDouble("DESTINATION_LNG"), route.getDouble("DESTINATION_LAT")));
        return "From: " + route.getString("ORIGIN") + "\nTo: " + route.getString("DESTINATION");
    }
}
