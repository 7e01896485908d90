/*
 * Stores recorded routes in a single SQLite table named track and reads them back as Track
 * objects. The helper creates the table on first open and, when the stored version is older than
 * DATABASE_VERSION, drops and recreates it. insertTrack and updateTrackDetail write the same
 * column set, with the list of map points serialized by Gson to JSON and saved as bytes in a BLOB;
 * getAllTracks reverses that encoding. Each public method opens a writable database and closes it
 * before returning, so no connection is kept between calls.
 */
package com.example.routetracker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.routetracker.database.model.Track;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mapbox.geojson.Point;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 4 ;

    // Database Name
    private static final String DATABASE_NAME = "tracks_db";

    /**
     * The null factory selects the default cursor factory; the database file is only opened on the
     * first getWritableDatabase call, which is what runs onCreate or onUpgrade.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tracks Table
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Coordinates, times, distances and speeds are all TEXT columns, so callers pass and
        // receive strings and any SQL ordering on them is textual; AUTOINCREMENT keeps ids of
        // deleted rows from being handed out again.
        String CREATE_TRACKS_TABLE = "CREATE TABLE " + "track" + "("
                + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "track_title" + " TEXT,"
                + "origin_name" + " TEXT,"
                + "origin_lat" + " TEXT,"
                + "origin_lng" + " TEXT,"
                + "points" + " BLOB,"
                + "destination_name" + " TEXT,"
                + "destination_lat" + " TEXT,"
                + "destination_lng" + " TEXT,"
                + "time" + " TEXT,"
                + "tracking_time" + " TEXT,"
                + "tracking_start_time" + " TEXT,"
                + "tracking_time_buffer" + " TEXT,"
                + "track_distance" + " TEXT,"
                + "track_duration" + " TEXT,"
                + "track_current_speed" + " TEXT,"
                + "track_max_speed" + " TEXT,"
                + "track_avg_speed" + " TEXT,"
                + "date" + " TEXT" + ")";

        db.execSQL(CREATE_TRACKS_TABLE);
    }

    /**
     * The drop must come before onCreate because CREATE TABLE fails when the table already exists;
     * the result is that every saved track is erased whenever DATABASE_VERSION is raised, for
     * example from 3 to 4.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + "track");

        // Create tables again
        onCreate(db);

    }

    // ------------------------ "track " table methods ----------------//

    /**
     * Creating a track
     */

    public long insertTrack(String title,String origin_name,String origin_latitude,String origin_longitude,String destination_name, String destination_latitude, String destination_longitude,ArrayList<Point> points, String time, String date,String startTime, String timeSwapBuffer, String updatedTime, String avgSpeed, String currentSpeed, String maxedSpeed, String trackDistance) {
        SQLiteDatabase db = this.getWritableDatabase();

        Gson gson = new Gson();

        ContentValues values = new ContentValues();
        values.put("track_title", title);
        values.put("origin_name", origin_name);
        values.put("origin_lat", origin_latitude);
        values.put("origin_lng", origin_longitude);
        // Points become a JSON array encoded with the platform default charset, and getAllTracks
        // decodes with new String(bytes) using that same default, so both sides must change
        // together; a null list is stored as the JSON text null and reads back as null points.
        values.put("points", gson.toJson(points).getBytes());
        values.put("destination_name", destination_name);
        values.put("destination_lat", destination_latitude);
        values.put("destination_lng", destination_longitude);
        values.put("time", time);
        values.put("date", date);
        values.put("tracking_time", "0.0.12");
        values.put("tracking_start_time",startTime);
        values.put("tracking_time_buffer",timeSwapBuffer);
        values.put("track_distance",trackDistance);
        values.put("track_duration",updatedTime);
        values.put("track_current_speed",currentSpeed);
        values.put("track_avg_speed",avgSpeed);
        values.put("track_max_speed",maxedSpeed);




        // insert returns the new row id, or -1 if the row could not be written.
        long id = db.insert("track", null, values);
        db.close();
        return id;
    }

    /**
     * Updating a track detail
     */

    public long updateTrackDetail(int track_id, String title, String origin_name, String origin_lat, String origin_long, String destination_name, String destination_lat, String destination_lng,ArrayList<Point> points, String time, String date,String startTime, String timeSwapBuffer, String updatedTime, String avgSpeed, String currentSpeed, String maxedSpeed, String trackDistance) {
        SQLiteDatabase db = this.getWritableDatabase();

        Gson gson = new Gson();

        // The same columns as insertTrack are written, so an update replaces every stored field of
        // the row, including the whole points list, not just changed ones.
        ContentValues values = new ContentValues();
        values.put("track_title", title);
        values.put("origin_name", origin_name);
        values.put("origin_lat", origin_lat);
        values.put("origin_lng", origin_long);
        values.put("points", gson.toJson(points).getBytes());

        values.put("destination_name", destination_name);
        values.put("destination_lat", destination_lat);
        values.put("destination_lng", destination_lng);
        values.put("time", time);
        values.put("date", date);
        values.put("tracking_time", "0.0.12");
        values.put("tracking_start_time",startTime);
        values.put("tracking_time_buffer",timeSwapBuffer);
        values.put("track_distance",trackDistance);
        values.put("track_duration",updatedTime);
        values.put("track_current_speed",currentSpeed);
        values.put("track_avg_speed",avgSpeed);
        values.put("track_max_speed",maxedSpeed);

        // updating row
        long rows = db.update("track", values, "id" + " = ?",
                new String[]{String.valueOf(track_id)});
        db.close();
        // This is the count of rows matched by id: 0 when no track has track_id, otherwise 1
        // because id is the primary key.
        return rows;
    }

    /**
     * get all tracks in your device.
     */

    public ArrayList<Track> getAllTracks() {
        ArrayList<Track> tracks = new ArrayList<Track>();
        Track track;
        Gson gson = new Gson();
        String selectQuery = "SELECT * FROM " + "track";


        // A writable handle is requested even though only a query runs; opening it also guarantees
        // onCreate or onUpgrade has run first.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // With an empty table getCount is 0, the loop is skipped and an empty list is returned
        // after the cursor and database are closed.
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    track = new Track();
                    track.setId(c.getInt(c.getColumnIndex("id")));
                    track.setTrackTitle(c.getString(c.getColumnIndex("track_title")));
                    track.setOriginName(c.getString(c.getColumnIndex("origin_name")));
                    track.setOriginLat(c.getString(c.getColumnIndex("origin_lat")));
                    track.setOriginLng(c.getString(c.getColumnIndex("origin_lng")));
                    byte[] pointsBlob = c.getBlob(c.getColumnIndex("points"));
                    track.setDestinationName(c.getString(c.getColumnIndex("destination_name")));
                    track.setDestinationLat(c.getString(c.getColumnIndex("destination_lat")));
                    track.setDestinationLng(c.getString(c.getColumnIndex("destination_lng")));
                    track.setTime(c.getString(c.getColumnIndex("time")));
                    track.setDate(c.getString(c.getColumnIndex("date")));
                    track.setStartTime(c.getString(c.getColumnIndex("tracking_start_time")));
                    track.setTimeswapBuffer(c.getString(c.getColumnIndex("tracking_time_buffer")));
                    track.setTrackDistance(c.getString(c.getColumnIndex("track_distance")));
                    track.setTrackDuration(c.getString(c.getColumnIndex("track_duration")));
                    track.setAvgSpeed(c.getString(c.getColumnIndex("track_avg_speed")));
                    track.setCurSpeed(c.getString(c.getColumnIndex("track_current_speed")));
                    track.setMaxSpeed(c.getString(c.getColumnIndex("track_max_speed")));


                    // The anonymous TypeToken subclass keeps the generic type ArrayList<Point> at
                    // runtime, so Gson builds Point elements instead of generic maps.
                    ArrayList<Point> allPoints = gson.fromJson(new String(pointsBlob), new TypeToken<ArrayList<Point>>() {
                    }.getType());
                    track.setPoints(allPoints);
                    // adding to tracks list
                    tracks.add(track);
                } while (c.moveToNext());
            }
        }
        // The cursor is closed before the database so no open query is left on a closed
        // connection.
        c.close();
        db.close();
        return tracks;
    }

    /**
     * Deleting a track with the given id
     */
    public void deleteTrack(int track_id) {
        // Deleting an id with no matching row changes nothing, and the count of removed rows that
        // delete returns is discarded.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("track", "id" + " = ?",
                new String[]{String.valueOf(track_id)});
        db.close();
    }
}
