package com.example.routetracker.admob

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.Display
import android.widget.FrameLayout
import com.example.routetracker.utils.Constants
import com.example.routetracker.utils.MyTinyDb
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import java.lang.ref.WeakReference

/**
 * MyAdvanceBannerAd class is a manager for Banner Ad.
 * */
object MyAdvanceBannerAd {
    /**
     * Holds only the most recent banner, and each load replaces it. The reference is weak, so a
     * finished Activity and its banner are not kept alive.
     */
    private var adView: WeakReference<AdView>? = null

    /**
     * Call this method to load Banner Ad in adContainer
     *
     * @param context          :The Context object, must be an Activity
     * @param adContainer      :Frame Layout for load Banner
     * @param bannerAdListener : callback for Banner Ad
     */
    @JvmStatic
    fun loadBannerAd(context: Context, adContainer: FrameLayout, bannerAdListener: BannerAdListener) {
        val adRequest = AdRequest.Builder().build()
        // Throws ClassCastException if the context is not an Activity.
        val activity = context as Activity
        val adSize = getAdSize(activity)

        // Set the height and width of the ad container view
        val params = adContainer.layoutParams
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        val density = metrics.density
        // AdSize is in dp, and multiplying by density gives pixels. For example, 360x56 dp at
        // density 3.0 gives 1080x168 px.
        params.height = (adSize.height * density).toInt()
        params.width = (density * adSize.width).toInt()
        adContainer.layoutParams = params

        val bannerView = AdView(context)
        adView = WeakReference(bannerView)
        // Set the AdView ad unit id
        bannerView.adUnitId = MyTinyDb.getInstance(context).getString(Constants.ADMOB_UNIT_BANNER_ID)
        // Set the AdView ad size
        bannerView.setAdSize(adSize)
        // Put the AdView into the container
        adContainer.removeAllViews()
        // The old views are cleared first, so the container only ever shows one banner.
        adContainer.addView(bannerView)
        // Load the ad
        bannerView.loadAd(adRequest)

        // Result of the banner ad
        bannerView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                // The same callback fires on success and on failure, which signals that loading
                // finished either way.
                bannerAdListener.onAdClosed()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                bannerAdListener.onAdClosed()
            }
        }
    }

    private fun getAdSize(context: Activity): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.

        val display: Display = context.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels: Int = outMetrics.widthPixels
        val density: Float = outMetrics.density
        // Converts pixels to dp, for example 1080 px / 3.0 = 360 dp. toInt truncates any fraction.
        val adWidth = (widthPixels / density).toInt()

        // Get the adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }
}
