// Stand-in for the ad SDK, an ad service that is not rebuilt here: only the members that
// MainActivity and SettingsActivity call. Nothing is fetched or shown. Loads finish a second later
// on the main looper, as over a network, so the app meets both the loaded and the unloaded state.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout

const val LOAD_DELAY_MS = 1000L

interface Ad

class AdError

enum class AdSize(val heightDp: Int) { BANNER_HEIGHT_50(50) }

interface InterstitialAdListener {
    fun onInterstitialDisplayed(ad: Ad?)
    fun onInterstitialDismissed(ad: Ad?)
    fun onAdLoaded(ad: Ad?)
    fun onAdClicked(ad: Ad?)
    fun onError(ad: Ad?, adError: AdError?)
    fun onLoggingImpression(ad: Ad?)
}

class AdView(context: Context?, placementId: String, size: AdSize) : View(context) {
    init {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, (size.heightDp * resources.displayMetrics.density).toInt())
    }

    /**
     * Empty here, so no banner is ever requested or drawn, unlike the SDK's AdView, whose loadAd
     * requests one.
     */
    fun loadAd() {}
    fun destroy() {}
}

class InterstitialAd(context: Context?, placementId: String) : Ad {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: InterstitialAdListener? = null
    private var loaded = false

    fun setAdListener(listener: InterstitialAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        handler.postDelayed({ loaded = true; listener?.onAdLoaded(this) }, LOAD_DELAY_MS)
    }

    // Shows nothing: a loaded ad shows once, reported as displayed, then as closed by the viewer.
    // Without a new load, show() does nothing and returns false.
    fun show(): Boolean {
        if (!loaded) return false
        loaded = false
        listener?.onInterstitialDisplayed(this)
        // The SDK reports dismissal only when the viewer closes the full-screen ad; here both
        // callbacks come at once inside show().
        listener?.onInterstitialDismissed(this)
        return true
    }

    fun destroy() {
        handler.removeCallbacksAndMessages(null)
        listener = null
    }
}

class NativeAd(context: Context?, placementId: String) : Ad {
    private val handler = Handler(Looper.getMainLooper())
    private var clickableViews: List<View?> = emptyList()
    var isAdLoaded = false
        private set
    /**
     * Fixed texts, present even before loading; in the SDK these come from the loaded ad.
     */
    val advertiserName = "Advertiser"
    val adBodyText = "Text of the ad"
    val adSocialContext = "Social context"
    val sponsoredTranslation = "Sponsored"
    val adCallToAction = "Learn more"

    fun hasCallToAction() = adCallToAction.isNotEmpty()

    fun loadAd() {
        handler.postDelayed({ isAdLoaded = true }, LOAD_DELAY_MS)
    }

    // Binds taps on the clickable views to the ad, which here does nothing with them.
    fun registerViewForInteraction(view: View?, media: MediaView?, icon: MediaView?, clickable: List<View?>) {
        clickableViews = clickable
        clickable.forEach { it?.setOnClickListener {} }
    }

    fun unregisterView() {
        clickableViews.forEach { it?.setOnClickListener(null) }
        clickableViews = emptyList()
    }
}

class NativeAdLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

class MediaView(context: Context, attrs: AttributeSet?) : View(context, attrs)

class AdOptionsView(context: Context?, ad: NativeAd, layout: NativeAdLayout?) : View(context) {
    init {
        val side = (20 * resources.displayMetrics.density).toInt()
        layoutParams = ViewGroup.LayoutParams(side, side)
    }
}
