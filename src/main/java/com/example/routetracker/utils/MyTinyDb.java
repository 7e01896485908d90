package com.example.routetracker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Objects;

public class MyTinyDb{

    private static MyTinyDb instance;

    /**
     * The first call's context is kept, and later contexts are ignored.
     */
    public static MyTinyDb getInstance(Context context) {
        if(instance != null){
            return instance;
        }else {
            instance = new MyTinyDb(context);
        }
        return  instance;

    }

    private SharedPreferences preferences;

    /**
     * Backed by the default preferences file, so every instance, including ones built directly,
     * shares the same data.
     */
    public MyTinyDb(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

    }


    /**
     * A missing key reads as 0, which cannot be told apart from a stored 0.
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    /**
     * This method gets a String from SharedPreferences
     *
     * @param key - SharedPreferences key
     * @return Returns the value from SharedPreferences
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString2(String key) {
        // A missing key returns this pattern text, not an empty string.
        return preferences.getString(key, "MM/dd/yy//time");
    }


    /**
     * This method gets a Boolean from SharedPreferences
     *
     * @param key - SharedPreferences key
     * @return Returns the value from SharedPreferences
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * This method puts a Integer into SharedPreferences
     *
     * @param key   - SharedPreferences key
     * @param value - SharedPreferences value
     */
    public void putInt(String key, int value) {
        // A null key throws here, whereas putString swallows the same failure.
        checkForNullKey(key);
        // apply() writes asynchronously, so a process kill right after may lose the value.
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * This method puts a String into SharedPreferences
     *
     * @param key   - SharedPreferences key
     * @param value - SharedPreferences value
     */
    public void putString(String key, String value) {
        // A null key or value is dropped silently and nothing is written.
        try {
            checkForNullKey(key);
            checkForNullValue(value);
            preferences.edit().putString(key, value).apply();
        } catch (Exception ignored) {
        }
    }


    public void putBoolean(String key, boolean value) {
        checkForNullKey(key);
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }


    /**
     * Wipes the whole default preferences file, including keys written by other code.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }


    public void checkForNullKey(String key){
        Objects.requireNonNull(key);
    }

    public void checkForNullValue(String value){
        Objects.requireNonNull(value);
    }
}
