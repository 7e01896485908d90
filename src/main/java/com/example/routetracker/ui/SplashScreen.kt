/*
 * Splash screen that, when a network is reported, copies ad unit ids and URLs from Firebase Remote
 * Config into MyTinyDb, and reveals a Get Started button after two seconds. A tap runs
 * loadInterstitial, then checkAdLoadedAndNavigate, which either shows the ad through
 * showInterstitial or calls navigateTheScreen directly. navigateTheScreen opens MainActivity or
 * LocationPermissionActivity depending on location permission. The KEY_ANY_EVENT_PERFORMED flag is
 * written false on the paths where an ad is held or shown, and true where navigation happens
 * without one.
 */
package com.example.routetracker.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.routetracker.R
import com.example.routetracker.utils.Constants
import com.example.routetracker.utils.MyTinyDb
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.mapbox.android.core.permissions.PermissionsManager

class SplashScreen : AppCompatActivity() {
    /**
     * Overlay shown while the interstitial loads, and hidden again before showing or navigating.
     */
    lateinit var loadingAdLay: ConstraintLayout
    lateinit var btnGetStarted: TextView
    /**
     * Covers the screen just before navigation, and is hidden 1000 ms after navigateTheScreen
     * runs.
     */
    lateinit var blackNavigationView: View
    var isShown = false
    /**
     * Set in onPause so onResume can tell a return to the screen from the first resume.
     */
    var isPaused = false
    /**
     * Null until a load succeeds, and cleared once the ad is on screen so the same ad is not shown
     * twice.
     */
    var mInterstitialAd: InterstitialAd? = null

    private var remoteConfig: FirebaseRemoteConfig? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_splash_screen)
        val testDeviceIds =
            listOf("YOUR_TEST_DEVICE_ID")
        val configuration =
            RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        MobileAds.setRequestConfiguration(configuration)
        loadingAdLay = findViewById(R.id.lay_adLoading)
        // Consume clicks while the loading overlay is shown
        loadingAdLay.setOnClickListener {
        }
        blackNavigationView = findViewById(R.id.view_blank)
        btnGetStarted = findViewById(R.id.btn_getStarted)
        findViewById<TextView>(R.id.txt_privacy_redirect).movementMethod =
            LinkMovementMethod.getInstance()
        btnGetStarted.setOnClickListener {
            updatedAdLoadingState(View.VISIBLE)
            loadInterstitial()
        }
        // Offline, remote config is neither set up nor fetched, and IS_REMOTE_DATA_UPDATED is not
        // written on this launch.
        if (isNetworkAvailable()) {
            initRemoteConfig()
            fetchConfigRemoteIds()
        }
        val handler = Handler()
        // The button appears 2000 ms after creation whether or not the config fetch has finished.
        handler.postDelayed({ updatedStartedButtonState(View.VISIBLE) }, 2000)
    }

    private fun initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance()

        // Build remote config settings
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()

        remoteConfig?.setConfigSettingsAsync(configSettings)

        // Apply defaults from XML
        remoteConfig?.setDefaultsAsync(R.xml.ads_remote_config_defaults)
    }

    private fun fetchConfigRemoteIds() {
        remoteConfig?.apply {
            // The listener is scoped to this activity, so it is dropped if the activity stops
            // first. Success copies the values, and failure marks the remote data as not updated.
            fetchAndActivate()
                .addOnCompleteListener(this@SplashScreen) { task ->
                    if (task.isSuccessful) {
                        storeRemoteConfigConditions()
                    } else {
                        setRemoteDataState(false)
                    }
                }
        }
    }

    /**
     * Copies five string values into MyTinyDb under Constants keys, then sets
     * IS_REMOTE_DATA_UPDATED to true.
     */
    private fun storeRemoteConfigConditions() {
        Log.e(TAG, "Firebase Data Fetched")
        val adBannerUnit = remoteConfig?.getString("ad_banner_unit")
        val adInterstitialUnit = remoteConfig?.getString("ad_interstitial_unit")
        val adInterstitialLoadingUnit = remoteConfig?.getString("ad_interstitial_loading_unit")
        val privacyPolicyUrl = remoteConfig?.getString("privacy_policy_url")
        val allAppsUrl = remoteConfig?.getString("key_more_apps")

        Log.e(TAG, "Firebase Banner Id is: $adInterstitialUnit")

        MyTinyDb.getInstance(this)
            .putString(Constants.KEY_MORE_APPS, allAppsUrl)
        MyTinyDb.getInstance(this)
            .putString(Constants.KEY_PRIVACY_POLICY, privacyPolicyUrl)
        MyTinyDb.getInstance(this)
            .putString(Constants.ADMOB_UNIT_BANNER_ID, adBannerUnit)
        MyTinyDb.getInstance(this)
            .putString(Constants.ADMOB_UNIT_INTERSTITIAL_ID, adInterstitialUnit)
        MyTinyDb.getInstance(this)
            .putString(Constants.ADMOB_UNIT_INTERSTITIAL_LOADING_ID, adInterstitialLoadingUnit)
        setRemoteDataState(true)
    }

    /**
     * Goes to MainActivity if location permission is already granted, otherwise to the permission
     * screen. Both branches finish this activity, yet the delayed hide of the black view is still
     * posted.
     */
    fun navigateTheScreen() {
        if (PermissionsManager.areLocationPermissionsGranted(this@SplashScreen)) {
            startActivity(Intent(this@SplashScreen, MainActivity::class.java))
            finish()
        }else{
            startActivity(Intent(this@SplashScreen, LocationPermissionActivity::class.java))
            finish()
        }
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ blackNavigationView.visibility = View.GONE }, 1000)
    }

    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network means no default network; a non-null one is treated as online.
        return connectivityManager.activeNetworkInfo != null
    }

    fun updatedStartedButtonState(state: Int) {
        btnGetStarted.visibility = state
    }

    fun updatedAdLoadingState(state: Int) {
        loadingAdLay.visibility = state
    }

    private fun loadInterstitial() {
        // An ad kept from an earlier load is used at once instead of requesting another.
        if (mInterstitialAd != null) {
            updatedAdLoadingState(View.VISIBLE)
            checkAdLoadedAndNavigate()
            return
        }
        val adRequest = AdRequest.Builder().build()
        // The ad unit id comes from a string resource, not from the value stored by
        // storeRemoteConfigConditions.
        InterstitialAd.load(this,
            this.resources.getString(R.string.admob_ad_unit_interstitial_loading),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    setIsEventPerformed(false)
                    mInterstitialAd = interstitialAd
                    checkAdLoadedAndNavigate()
                    Log.e(TAG, "onAdLoaded")
                }

                // A failed load still proceeds through checkAdLoadedAndNavigate, so the user is
                // navigated instead of being left on the overlay.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                    Log.e(TAG, "LoadFailed: " + loadAdError.message)
                    checkAdLoadedAndNavigate()
                }
            })
    }

    fun checkAdLoadedAndNavigate() {
        // Hides the overlay and raises the black cover before either showing the ad or navigating.
        updatedAdLoadingState(View.GONE)
        blackNavigationView.visibility = View.VISIBLE
        if (mInterstitialAd != null) {
            setIsEventPerformed(false)
            showInterstitial()
        } else {
            Log.e(TAG, "showFbInterstitial: $mInterstitialAd")
            setIsEventPerformed(true)
            navigateTheScreen()
        }
    }


    private fun showInterstitial() {
        if (mInterstitialAd != null) {
            // Dismissing the ad navigates with the flag false, and a failure to show navigates
            // with the flag true. When the ad appears, the reference is cleared so
            // loadInterstitial will request a new one next time.
            mInterstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    setIsEventPerformed(false)
                    navigateTheScreen()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    setIsEventPerformed(true)
                    navigateTheScreen()
                }

                override fun onAdShowedFullScreenContent() {
                    mInterstitialAd = null
                }
            })
            mInterstitialAd?.show(this)
        } else {
            setIsEventPerformed(true)
            navigateTheScreen()
        }
    }

    override fun onPause() {
        isPaused = true
        super.onPause()
    }

    /**
     * The overlay is always hidden on resume. After a pause while an ad is still held, the button
     * is shown again so the user can retry.
     */
    override fun onResume() {
        super.onResume()
        updatedAdLoadingState(View.GONE)
        if (isPaused) {
            isPaused = false
            if (mInterstitialAd != null) {
                updatedStartedButtonState(View.VISIBLE)
                updatedAdLoadingState(View.GONE)
            }
        }
    }

    /**
     * Records in MyTinyDb whether the last remote config fetch succeeded.
     */
    private fun setRemoteDataState(isLoaded: Boolean) {
        MyTinyDb.getInstance(this).putBoolean(Constants.IS_REMOTE_DATA_UPDATED, isLoaded)
    }

    /**
     * Writes the shared KEY_ANY_EVENT_PERFORMED flag that LocationPermissionActivity also sets.
     */
    private fun setIsEventPerformed(isPerformed: Boolean) {
        MyTinyDb.getInstance(this).putBoolean(Constants.KEY_ANY_EVENT_PERFORMED, isPerformed)
    }

    companion object {
        val TAG = SplashScreen::class.java.simpleName
    }
}
