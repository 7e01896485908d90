/*
 * Launches the three map screens (saved track, current location and planned route) and checks what
 * each draws on its MapboxMap and writes in txt_details. linePoints reads the "line-source"
 * GeoJSON source, treats its first feature as a LineString and counts its coordinates.
 */
package com.example.routetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.example.routetracker.database.DatabaseHelper;
import com.example.routetracker.ui.CurrentLocationActivity;
import com.example.routetracker.ui.DrawRouteActivity;
import com.example.routetracker.ui.ShowTrackActivity;
import com.mapbox.geojson.LineString;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import org.junit.Test;

public class ScreensTest extends AppTestCase {

    private static int linePoints(MapboxMap map) {
        GeoJsonSource line = (GeoJsonSource) map.getStyle().getSource("line-source");
        return ((LineString) line.getFeatureCollection().features().get(0).geometry()).coordinates().size();
    }

    @Test
    public void showTrackDrawsTheSavedTrackAndItsDetails() {
        DatabaseHelper db = new DatabaseHelper(app);
        // The title uses a date_time form and appears unchanged in the details.
        SavedTracksTest.insertTrack(db, "01/01/2026_10:00 AM", "1500.0", "42.6");
        Intent intent = new Intent(app, ShowTrackActivity.class).putExtra("track", db.getAllTracks().get(0));
        ShowTrackActivity activity = launch(ShowTrackActivity.class, intent);
        MapboxMap map = map(activity);
        // The seed route has two points, so the line has two coordinates and each end gets a
        // marker. The second marker is the destination, at 48.01.
        assertEquals(2, linePoints(map));
        assertEquals(2, map.getMarkers().size());
        assertEquals(48.01, map.getMarkers().get(1).getPosition().getLatitude(), 1e-9);
        // The camera centres between the two ends: (48.0 + 48.01) / 2 = 48.005.
        assertEquals(48.005, map.getCameraPosition().target.getLatitude(), 1e-9);
        String details = text(activity, R.id.txt_details);
        // Distance 1500.0 shows as "1.50 km" and max speed 42.6 as "43 km/h".
        for (String shown : new String[]{"01/01/2026_10:00 AM", "Origin", "Destination", "01:00,", "1.50 km", "43 km/h"}) {
            assertTrue(details, details.contains(shown));
        }
    }

    @Test
    public void currentLocationShowsTheFixAndMovesTheCamera() {
        grantLocation();
        CurrentLocationActivity activity = launch(CurrentLocationActivity.class, null);
        // The fix helper supplies longitude 11. Both coordinates print with seven decimals.
        fix(48.1234567, 0, 5);
        assertEquals("Latitude: 48.1234567\nLongitude: 11.0000000", text(activity, R.id.txt_details));
        MapboxMap map = map(activity);
        assertEquals(48.1234567, map.getCameraPosition().target.getLatitude(), 1e-9);
        // The same fix reaches both the camera and the location component.
        assertEquals(48.1234567, map.getLocationComponent().getLastKnownLocation().getLatitude(), 1e-9);
    }

    @Test
    public void drawRouteShowsBothPlaces() {
        Bundle route = new Bundle();
        route.putString("ORIGIN", "Home");
        route.putString("DESTINATION", "Work");
        route.putDouble("ORIGIN_LAT", 48.0);
        route.putDouble("ORIGIN_LNG", 11.0);
        route.putDouble("DESTINATION_LAT", 48.2);
        route.putDouble("DESTINATION_LNG", 11.4);
        // The route arrives as a Bundle under the "ROUTE" extra, with names and coordinates under
        // the keys set above.
        DrawRouteActivity activity = launch(DrawRouteActivity.class, new Intent(app, DrawRouteActivity.class).putExtra("ROUTE", route));
        assertEquals("From: Home\nTo: Work", text(activity, R.id.txt_details));
        MapboxMap map = map(activity);
        assertEquals(2, linePoints(map));
        // There are two markers, origin then destination; the second is at longitude 11.4.
        assertEquals(11.4, map.getMarkers().get(1).getPosition().getLongitude(), 1e-9);
    }
}
