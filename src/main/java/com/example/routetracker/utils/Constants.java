/*
 * Holds two mutable process-wide flags and constant string keys for ad units, ad conditions, an
 * update marker and a privacy policy URL.
 */
package com.example.routetracker.utils;

public class Constants {


    /**
     * Non-final static, so all readers share one value per process, reset to false on each launch.
     */
    public static boolean IS_PAUSE = false;
    public static boolean SERVICE_RUNNING = false;



//    Ad controling
    public static final String ADMOB_UNIT_BANNER_ID = "ad_banner_unit";
    public static final String ADMOB_UNIT_INTERSTITIAL_ID = "ad_interstitial_unit";
    public static final String ADMOB_UNIT_INTERSTITIAL_LOADING_ID = "ad_interstitial_loading_unit";
    public static final String KEY_MORE_APPS = "key_more_apps";
    public static final String KEY_CONDTION_SHOW_AD = "condition_ad_show";
    public static final String KEY_ANY_EVENT_PERFORMED = "condition_ad_show_new";

    public static final String IS_REMOTE_DATA_UPDATED = "is_updated";
    public static final String KEY_PRIVACY_POLICY = "privacy_policy_url";
}
