package com.example.routetracker.admob

/**
 * use for Admob  ad listener
 */
interface BannerAdListener {
    /**
     * Called by MyAdvanceBannerAd after a banner load succeeds and also after it fails.
     */
    fun onAdClosed()
}
