// Stand-in for the ad service's ad manager (not served by any registry, not rebuilt): a banner is a
// plain placeholder of the ad's size that keeps its unit id and request; an interstitial is never
// available.
package com.google.android.gms.ads.admanager

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class AdManagerAdRequest private constructor(val customTargeting: Map<String, String>) {
    class Builder {
        private val targeting = LinkedHashMap<String, String>()

        fun addCustomTargeting(key: String, value: String) = apply { targeting[key] = value }

        fun build() = AdManagerAdRequest(targeting.toMap())
    }
}

class AdManagerAdView(context: Context) : View(context) {
    var adUnitId: String? = null
    var request: AdManagerAdRequest? = null
        private set
    private var size = AdSize.MEDIUM_RECTANGLE

    init {
        setBackgroundColor(Color.parseColor("#B0BEC5"))
    }

    fun setAdSizes(vararg sizes: AdSize) {
        size = sizes.first()
        requestLayout()
    }

    fun loadAd(request: AdManagerAdRequest) {
        this.request = request
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        setMeasuredDimension((size.width * density).toInt(), (size.height * density).toInt())
    }
}

abstract class AdManagerInterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {}
    open fun onAdFailedToLoad(interstitialAdError: LoadAdError) {}
}

abstract class AdManagerInterstitialAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    abstract fun show(activity: Activity)

    companion object {
        /** Answers on the main thread, as the service does, that no ad is available. */
        fun load(context: Context, adUnitId: String, request: AdManagerAdRequest, callback: AdManagerInterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post {
                callback.onAdFailedToLoad(LoadAdError(3, "No ad available for $adUnitId", "stub"))
            }
        }
    }
}
