/*
 * Drives the saved-tracks list screen against a real DatabaseHelper: rows are seeded with
 * insertTrack, then the activity is launched and its RecyclerView rows are read and clicked. The
 * tests cover the empty state, the distance and speed formats, opening a track on the map,
 * deleting through a confirmation dialog, and refusing a restart while the static tracking flag is
 * set. RulesTest and ScreensTest reuse insertTrack as their seed route.
 */
package com.example.routetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.routetracker.database.DatabaseHelper;
import com.example.routetracker.database.model.Track;
import com.example.routetracker.ui.SavedTracksActivity;
import com.example.routetracker.ui.ShowTrackActivity;
import com.example.routetracker.utils.Constants;
import com.example.routetracker.utils.MyTinyDb;
import com.google.android.gms.ads.AdView;
import com.mapbox.geojson.Point;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class SavedTracksTest extends AppTestCase {

    /**
     * Stores a two-point route from latitude 48.0, longitude 11.0 to 48.01, 11.02, with timer
     * buffer "60000" and time text "01:00,". Only the title, max speed and distance vary.
     * Point.fromLngLat takes longitude first.
     */
    static void insertTrack(DatabaseHelper db, String title, String distance, String maxSpeed) {
        ArrayList<Point> points = new ArrayList<>(Arrays.asList(Point.fromLngLat(11, 48), Point.fromLngLat(11.02, 48.01)));
        db.insertTrack(title, "Origin", "48.0", "11.0", "Destination", "48.01", "11.02", points, "10:00 AM",
                "01/01/2026", "0", "60000", "01:00,", "5.0", "0", maxSpeed, distance);
    }

    /**
     * "older" is inserted before "newer", and the list shows the later insert at position 0.
     */
    private SavedTracksActivity openWithTwoTracks() {
        DatabaseHelper db = new DatabaseHelper(app);
        insertTrack(db, "older", "1000.0", "42.6");
        insertTrack(db, "newer", "1500.0", "10.0");
        return launch(SavedTracksActivity.class, null);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this relies
     * on the launch having laid the list out.
     */
    private static View row(SavedTracksActivity list, int position) {
        return ((RecyclerView) list.findViewById(R.id.rv_tracks)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(SavedTracksActivity list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void noTracksShowsTheEmptyTextAndBackCloses() {
        SavedTracksActivity list = launch(SavedTracksActivity.class, null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_tracks).getVisibility());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_tracks)).getAdapter().getItemCount());
        list.findViewById(R.id.view_imgback).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void tracksShowNewestFirstWithTheirFormatsAndABanner() {
        MyTinyDb.getInstance(app).putString("ad_banner_unit", "banner-unit");
        SavedTracksActivity list = openWithTwoTracks();
        assertEquals(View.GONE, list.findViewById(R.id.no_tracks).getVisibility());
        // Row 0 holds "newer" but shows a numbered label, not its stored title.
        assertEquals("Track# 1", rowText(list, 0, R.id.tv_title));
        // Up to 1000 m stays in metres; speeds round to whole km/h.
        assertEquals("1.50 km", rowText(list, 0, R.id.txt_distance_detail));
        assertEquals("10 km/h", rowText(list, 0, R.id.txt_speed_detail));
        // 1000.0 shows as "1000.00 m" while 1500.0 becomes "1.50 km", and 42.6 becomes 43.
        assertEquals("1000.00 m", rowText(list, 1, R.id.txt_distance_detail));
        assertEquals("43 km/h", rowText(list, 1, R.id.txt_speed_detail));
        assertEquals("Origin", rowText(list, 1, R.id.tv_origin));
        FrameLayout container = list.findViewById(R.id.ad_view_container);
        // The banner takes its unit id from the "ad_banner_unit" value put into MyTinyDb before
        // launch.
        assertEquals("banner-unit", ((AdView) container.getChildAt(0)).getAdUnitId());
        assertEquals(View.GONE, list.findViewById(R.id.txt_banner_ad_view).getVisibility());
    }

    @Test
    public void rowAndMapIconShowTheTrack() {
        SavedTracksActivity list = openWithTwoTracks();
        // 0 stands for the row itself. Any other id is clicked inside row 0.
        for (int id : new int[]{0, R.id.show_on_map}) {
            View view = id == 0 ? row(list, 0) : row(list, 0).findViewById(id);
            view.performClick();
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(ShowTrackActivity.class.getName(), intent.getComponent().getClassName());
            // The Track arrives as a Serializable extra under "track". Row 0 is the newest insert.
            assertEquals("newer", ((Track) intent.getSerializableExtra("track")).getTrackTitle());
        }
    }

    @Test
    public void deleteAfterItsDialogReloadsTheList() {
        SavedTracksActivity list = openWithTwoTracks();
        // The delete icon only opens the "Delete Track" dialog. After the positive button, both
        // the table and the adapter hold one row: the older 1000 m track.
        row(list, 0).findViewById(R.id.delete).performClick();
        assertEquals("Delete Track", dialogTitle());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, new DatabaseHelper(app).getAllTracks().size());
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rv_tracks)).getAdapter().getItemCount());
        assertEquals("1000.00 m", rowText(list, 0, R.id.txt_distance_detail));
    }

    @Test
    public void restartIsRefusedWhileTracking() {
        SavedTracksActivity list = openWithTwoTracks();
        // SERVICE_RUNNING is a static flag read by the restart button. Setting it here stands for
        // a track in progress.
        Constants.SERVICE_RUNNING = true;
        row(list, 0).findViewById(R.id.restart_track).performClick();
        assertEquals("Already Tracking, Can't start now", ShadowToast.getTextOfLatestToast());
        // Only the toast appears; no activity starts.
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
