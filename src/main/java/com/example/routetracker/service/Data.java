package com.example.routetracker.service;

import android.location.Location;

import com.mapbox.geojson.Point;

import java.util.ArrayList;

/**
 * The live state of one track, shared by LocationService and MainActivity. Distances are in
 * metres, speeds in km/h and times in milliseconds.
 */
public class Data {

    // -1 marks a track that is not saved yet; a restarted track carries its row id.
    private int trackId = -1;
    private String trackTitle;
    // The first fix becomes the anchor that distances are measured from.
    private boolean firstTime = true;
    private Location mCurrentLocation;
    private Location mLastLocation;
    private double curSpeed;
    private double maxSpeed;
    private double distance;
    private long timeInMillis;
    private long timeInMotion;
    private String timeswapBuffer;
    private String startTime;
    private String durationTime;
    private String startingTime;
    private String startingDate;
    private ArrayList<Point> pointsArray = new ArrayList<>();

    /**
     * Takes the track's elapsed time in milliseconds. The time since the last call counts as time
     * in motion while the current speed is above zero.
     */
    public void setTimeInSecond(long timeInMillis) {
        if (curSpeed > 0) {
            timeInMotion += timeInMillis - this.timeInMillis;
        }
        this.timeInMillis = timeInMillis;
    }

    /**
     * Distance over the whole elapsed time, in km/h; 0 before any time has passed.
     */
    public double getAverageSpeed() {
        return timeInMillis > 0 ? distance / timeInMillis * 3600 : 0;
    }

    /**
     * Distance over the time spent moving, in km/h; 0 before any movement.
     */
    public double getAverageSpeedMotion() {
        return timeInMotion > 0 ? distance / timeInMotion * 3600 : 0;
    }

    public void addDistance(double metres) {
        distance += metres;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Sets the current speed in km/h and raises the maximum speed when it is passed.
     */
    public void setCurSpeed(double curSpeed) {
        this.curSpeed = curSpeed;
        if (curSpeed > maxSpeed) {
            maxSpeed = curSpeed;
        }
    }

    public double getCurSpeed() {
        return curSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * Appends the current location to the route.
     */
    public void updateLocationPoints() {
        pointsArray.add(Point.fromLngLat(mCurrentLocation.getLongitude(), mCurrentLocation.getLatitude()));
    }

    public ArrayList<Point> getPointsArray() {
        return pointsArray;
    }

    public void setPointsArray(ArrayList<Point> pointsArray) {
        this.pointsArray = pointsArray;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public Location getmCurrentLocation() {
        return mCurrentLocation;
    }

    public void setmCurrentLocation(Location mCurrentLocation) {
        this.mCurrentLocation = mCurrentLocation;
    }

    public Location getmLastLocation() {
        return mLastLocation;
    }

    public void setmLastLocation(Location mLastLocation) {
        this.mLastLocation = mLastLocation;
    }

    public String getTimeswapBuffer() {
        return timeswapBuffer;
    }

    public void setTimeswapBuffer(String timeswapBuffer) {
        this.timeswapBuffer = timeswapBuffer;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDurationTime(String durationTime) {
        this.durationTime = durationTime;
    }

    public String getStartingTime() {
        return startingTime;
    }

    public void setStartingTime(String startingTime) {
        this.startingTime = startingTime;
    }

    public String getStartingDate() {
        return startingDate;
    }

    public void setStartingDate(String startingDate) {
        this.startingDate = startingDate;
    }
}
