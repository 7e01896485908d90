/*
 * Holds one saved track as plain values, with its numbers, coordinates and times kept as strings.
 * Getters and setters are the only access, and the whole object moves between activities by Java
 * serialization. ShowTrackActivity, for example, reads it from the "track" extra and parses
 * distance and max speed back into doubles.
 */
package com.example.routetracker.database.model;

import com.mapbox.geojson.Point;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One saved track as read from the track table. It travels between screens as a Serializable
 * Intent extra.
 */
public class Track implements Serializable {

    /**
     * Row id of the track; an int, unlike the other scalar fields, which are all strings.
     */
    private int id;
    private String trackTitle;
    private String originName;
    /**
     * Coordinates are stored as text, so any reader must parse them before doing arithmetic;
     * nothing here checks that they hold numbers.
     */
    private String originLat;
    private String originLng;
    private String destinationName;
    private String destinationLat;
    private String destinationLng;
    private String time;
    private String date;
    private String startTime;
    private String timeswapBuffer;
    /**
     * ShowTrackActivity passes this through Double.parseDouble, so a null or non-numeric value
     * makes that screen throw when it opens.
     */
    private String trackDistance;
    private String trackDuration;
    private String avgSpeed;
    private String curSpeed;
    /**
     * Also parsed with Double.parseDouble by ShowTrackActivity, under the same rule as the
     * distance.
     */
    private String maxSpeed;
    /**
     * Route points in order; ShowTrackActivity treats the first and last as the ends of the track,
     * and its declared type ArrayList is itself Serializable.
     */
    private ArrayList<Point> points;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public String getOriginLat() {
        return originLat;
    }

    public void setOriginLat(String originLat) {
        this.originLat = originLat;
    }

    public String getOriginLng() {
        return originLng;
    }

    public void setOriginLng(String originLng) {
        this.originLng = originLng;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getDestinationLat() {
        return destinationLat;
    }

    public void setDestinationLat(String destinationLat) {
        this.destinationLat = destinationLat;
    }

    public String getDestinationLng() {
        return destinationLng;
    }

    public void setDestinationLng(String destinationLng) {
        this.destinationLng = destinationLng;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTimeswapBuffer() {
        return timeswapBuffer;
    }

    public void setTimeswapBuffer(String timeswapBuffer) {
        this.timeswapBuffer = timeswapBuffer;
    }

    public String getTrackDistance() {
        return trackDistance;
    }

    public void setTrackDistance(String trackDistance) {
        this.trackDistance = trackDistance;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public void setTrackDuration(String trackDuration) {
        this.trackDuration = trackDuration;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setCurSpeed(String curSpeed) {
        this.curSpeed = curSpeed;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this track too.
     */
    public ArrayList<Point> getPoints() {
        return points;
    }

    /**
     * Keeps the given list by reference rather than copying it.
     */
    public void setPoints(ArrayList<Point> points) {
        this.points = points;
    }
}
