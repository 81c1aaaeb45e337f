/*
 * Stand-in for the ads SDK (com.google.android.gms.ads), which no registry here serves: the classes
 * and members that the app calls, with no ad service behind them, so no ad ever loads or shows.
 */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdRequest private constructor() {
    class Builder {
        fun addTestDevice(deviceId: String) = this
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
}

/** The banner: an empty view. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}

/** An interstitial that is never filled. */
class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    val isLoading = false
    /**
     * Fixed false here; in the real SDK it turns true once a requested ad has loaded.
     */
    val isLoaded = false
    fun loadAd(request: AdRequest) {}
    fun show() {}
}
