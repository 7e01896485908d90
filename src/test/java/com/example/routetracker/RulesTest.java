/*
 * Checks three pieces of app logic apart from any screen: the speed statistics kept in Data,
 * insert, read, update and delete of tracks through DatabaseHelper, and what the interstitial
 * manager does when no ad has loaded. Each test builds its own objects on the app context from
 * AppTestCase.
 */
package com.example.routetracker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.example.routetracker.admob.InterstitialAdManager;
import com.example.routetracker.database.DatabaseHelper;
import com.example.routetracker.database.model.Track;
import com.example.routetracker.service.Data;
import com.mapbox.mapboxsdk.Mapbox;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class RulesTest extends AppTestCase {

    @Test
    public void dataKeepsTheMaxSpeedAndBothAverages() {
        Data data = new Data();
        assertEquals(0, data.getAverageSpeed(), 0);
        assertEquals(0, data.getAverageSpeedMotion(), 0);
        // The max keeps 36 after the lower 18 arrives. The later time calls split the 120 000
        // total into 60 000 at a nonzero speed and 60 000 at zero.
        data.setCurSpeed(36);
        data.setCurSpeed(18);
        assertEquals(36, data.getMaxSpeed(), 0);
        data.setTimeInSecond(60_000);
        data.setCurSpeed(0);
        data.setTimeInSecond(120_000);
        data.addDistance(1000);
        // 1 km over 2 minutes in all, of which 1 minute moving.
        assertEquals(30, data.getAverageSpeed(), 1e-9);
        // The results fit times in milliseconds and distance in metres: 1000 m / 120 s × 3.6 = 30
        // km/h overall, and 1000 m / 60 s × 3.6 = 60 km/h while moving.
        assertEquals(60, data.getAverageSpeedMotion(), 1e-9);
    }

    @Test
    public void databaseInsertsReadsUpdatesAndDeletes() {
        DatabaseHelper db = new DatabaseHelper(app);
        SavedTracksTest.insertTrack(db, "first", "1000.0", "20.0");
        SavedTracksTest.insertTrack(db, "second", "2000.0", "30.0");
        List<Track> tracks = db.getAllTracks();
        // getAllTracks returns rows in insertion order, so index 0 is "first". Its second point,
        // at latitude 48.01, comes from the helper's fixed route.
        Track first = tracks.get(0);
        assertEquals("first", first.getTrackTitle());
        assertEquals(48.01, first.getPoints().get(1).latitude(), 1e-9);
        assertEquals("60000", first.getTimeswapBuffer());

        // updateTrackDetail returns the number of rows changed: 1 for an existing id, 0 for an
        // unknown id such as 999. The last argument becomes the distance, and the empty list
        // replaces the stored points.
        assertEquals(1, db.updateTrackDetail(first.getId(), "first", "A", "48.0", "11.0", "B", "48.0", "11.0",
                new ArrayList<>(), "t", "d", "0", "1", "00:01,", "0", "0", "0", "5.0"));
        assertEquals(0, db.updateTrackDetail(999, "x", "A", "0", "0", "B", "0", "0", new ArrayList<>(), "t", "d",
                "0", "1", "00:01,", "0", "0", "0", "5.0"));
        tracks = db.getAllTracks();
        assertEquals("5.0", tracks.get(0).getTrackDistance());
        assertEquals(0, tracks.get(0).getPoints().size());
        assertEquals("2000.0", tracks.get(1).getTrackDistance());

        db.deleteTrack(first.getId());
        tracks = db.getAllTracks();
        assertEquals(1, tracks.size());
        assertEquals("second", tracks.get(0).getTrackTitle());
    }

    @Test
    public void interstitialWithoutALoadedAdReportsClosedAtOnce() {
        Mapbox.getInstance(app, "");
        InterstitialAdManager manager = InterstitialAdManager.Instance();
        int[] closed = {0};
        // The one-element array lets the lambda count callbacks.
        manager.setCallbackListener(() -> closed[0]++);
        manager.loadInterstitial("interstitial-unit");
        idle();
        // With nothing loaded, showing calls the close listener exactly once, before returning.
        manager.showInterstitial(Robolectric.setupActivity(Activity.class));
        assertEquals(1, closed[0]);
    }
}
