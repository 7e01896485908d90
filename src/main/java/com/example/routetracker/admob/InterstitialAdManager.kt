package com.example.routetracker.admob

import android.app.Activity
import android.content.Context
import android.util.Log
import com.example.routetracker.utils.Constants
import com.example.routetracker.utils.MyTinyDb
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.mapbox.mapboxsdk.Mapbox

/**
 * InterstitialAdManager class is a manager for interstitial
 * ads. It provides methods for loading and displaying interstitial ads,
 * as well as callbacks for ad events. The class is implemented using
 * the singleton pattern to ensure only one instance of it is created.
 * */
class InterstitialAdManager private constructor(private val context: Context) {

    private var TAG = "InterstitialAdManager"
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Must be set before showInterstitial or before an ad is dismissed or fails to show, because
     * each dereferences it with !! and throws if it is null.
     */
    private var adCallback: AdCallback? = null


    fun setCallbackListener(callback: AdCallback?) {
        this.adCallback = callback
    }


    private fun initInterstitial(context: Context, interstitialAdId: String) {
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(
            context,
            interstitialAdId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    // Each newly loaded ad gets its own full-screen callback.
                    mInterstitialAd!!.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent() {
                                Log.d(TAG, "The ad was dismissed.")
                                // Dismissal is reported as the ad closing, so the caller can
                                // continue.
                                adCallback!!.onAdClosed()
                            }


                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                // An ad that can't be shown is dropped and reported as closed,
                                // so the caller still continues.
                                mInterstitialAd = null
                                adCallback!!.onAdClosed()
                            }

                            override fun onAdShowedFullScreenContent() {
                                // Cleared once shown, so the ad is used only once and
                                // loadInterstitial will request a new one.
                                mInterstitialAd = null
                                Log.d(TAG, "The ad was shown.")
                            }
                        }

                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.e(TAG, loadAdError.message)
                    // Left null after a failed load, so the next loadInterstitial call retries.
                    mInterstitialAd = null
                }
            })
    }

    fun loadInterstitial(id: String) {
        // No request is made while a loaded ad is still held.
        if (mInterstitialAd == null) {
            initInterstitial(context, id)
            Log.d(TAG, "AdRequest")
        }
    }

    /**
     * show interstitial ad if ad loaded and showing is enabled,
     * otherwise report the ad as closed.
     *
     * @param activity : use to show Interstitial ad
     */
    fun showInterstitial(activity: Activity) {
        // The ad is shown only when it has loaded and the stored "condition_ad_show_new" flag is
        // true. Otherwise onAdClosed fires at once, so the caller gets the callback on both paths.
        if (mInterstitialAd != null && MyTinyDb.getInstance(activity).getBoolean(Constants.KEY_ANY_EVENT_PERFORMED)) {
            mInterstitialAd!!.show(activity)
        } else {
            adCallback!!.onAdClosed()
        }
    }

    /**
     * use for callback interstitial
     *
     */
    interface AdCallback {
        fun onAdClosed()
    }

    companion object {
        private var _instance: InterstitialAdManager? = null

        /**
         * Call this method to get the singleton instance of InterstitialAdManager class
         */
        @JvmStatic
        fun Instance(): InterstitialAdManager {
            // Created on the first call.
            if (_instance == null) {
                // The application context is used, so the singleton never holds an Activity.
                val context = Mapbox.getApplicationContext()
                _instance = InterstitialAdManager(context)
            }
            return _instance!!
        }
    }
}
