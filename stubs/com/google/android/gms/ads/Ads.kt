// Stand-in for the ad service's SDK (not served by any registry, not rebuilt): the types that the
// app names, with no ad network behind them.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

/** An ad's size in dp. */
class AdSize(val width: Int, val height: Int) {
    companion object {
        val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}
