/*
 * Builds a medium-rectangle Ad Manager banner view for a BannerItem and starts loading it before
 * returning it. The flavor test picks one setup; each sets the ad unit id, adds targeting to a
 * request and calls loadAd.
 */
package com.peldatra.turner.utils

import android.content.Context
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.peldatra.core.poko.BannerItem
import com.peldatra.turner.BuildConfig

private const val TARGET_POSITION_VALUE_ES = "roba_pos"
private const val TARGET_POSITION_VALUE_IT = ""
const val TARGET_INTERSTITIAL = "flotante"
const val TARGET_POSITION = "pos"

/**
 * bannerPosition defaults to 0, which the es setup sends as position zero and the other setup
 * omits.
 */
fun createAdBanner(banner: BannerItem, context: Context, bannerPosition: Int = 0): AdManagerAdView {
    val adView = AdManagerAdView(context)
    adView.setAdSizes(AdSize.MEDIUM_RECTANGLE)

    // The flavor "boingEs" contains "es" ignoring case, so this branch is the one taken.
    if (BuildConfig.FLAVOR.contains("es", true)) {
        setupEs(adView, banner, bannerPosition)
    } else {
        setupIt(adView, banner, bannerPosition)
    }

    return adView
}

private fun setupEs(
    adView: AdManagerAdView,
    banner: BannerItem,
    bannerPosition: Int
) {
    adView.adUnitId = banner.adId.toString() + "/" + banner.slug.orEmpty()
    val adRequest = AdManagerAdRequest.Builder()
    // Any non-negative position is appended to the prefix, e.g. 2 gives "roba_pos2"; a negative
    // position is sent as the interstitial value instead.
    if (bannerPosition > -1) {
        adRequest.addCustomTargeting(
            TARGET_POSITION,
            TARGET_POSITION_VALUE_ES + bannerPosition
        )
    } else {
        adRequest.addCustomTargeting(
            TARGET_POSITION,
            TARGET_INTERSTITIAL
        )
    }
    adView.loadAd(adRequest.build())
}


private fun setupIt(
    adView: AdManagerAdView,
    banner: BannerItem,
    bannerPosition: Int
) {
    adView.adUnitId = banner.adId.orEmpty()
    val adRequest = AdManagerAdRequest.Builder()
    // Only positive positions are sent, as the bare number, e.g. 3 gives "3"; 0 and negatives add
    // no position key.
    if (bannerPosition>0){
        adRequest.addCustomTargeting(TARGET_POSITION, "$bannerPosition")
    }
    // The brand key is added only for a non-null slug.
    if (banner.slug != null){
        adRequest.addCustomTargeting("brand", banner.slug.orEmpty())
    }
    adView.loadAd(adRequest.build())
}
