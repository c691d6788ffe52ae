/*
 * Produces video preroll ad tag URLs for live, home, games and VOD playback. Each getter fetches
 * the ConfigManager template for the device class, where a null context counts as non-tablet, and
 * returns null when there is none. Otherwise it fills the template with the es builder or the
 * other one, which differ in which placeholders they replace and how slugs are attached.
 */
package com.peldatra.turner.utils

import android.content.Context
import com.peldatra.turner.BuildConfig

fun getLiveAdUrl(context: Context?): String? {
    val preroll = ConfigManager.getPrerollLive(
        context?.isTablet() ?: false
    )

    // The flavor "boingEs" always matches "es". Live preroll uses a fixed duration of 180.
    return if (BuildConfig.FLAVOR.contains("es", true)) {
        preroll?.let { urlSetupEs(it, 180, null) }
    } else {
        preroll?.let { urlSetupIt(it, 180, null, null) }
    }
}


fun getHomeAdUrl(context: Context?): String? {
    val preroll = ConfigManager.getPrerollHomeLive(
        context?.isTablet() ?: false
    )
    return if (BuildConfig.FLAVOR.contains("es", true)) {
        preroll?.let { urlSetupEs(it, 180, null) }
    } else {
        preroll?.let { urlSetupIt(it, 180, null, null) }
    }
}

/**
 * The es path receives only the episode slug; the other receives both.
 */
fun getGamesAdUrl(context: Context?, showSlug: String?, episodeSlug: String?): String? {
    val preroll = ConfigManager.getPrerollGame(
        context?.isTablet() ?: false
    )
    return if (BuildConfig.FLAVOR.contains("es", true)) {
        preroll?.let { urlSetupEs(it, 180, episodeSlug) }
    } else {
        preroll?.let { urlSetupIt(it, 180, showSlug, episodeSlug) }
    }
}

/**
 * Here the es path receives the show slug instead, and duration comes from the caller.
 */
fun getVodAdUrl(
    context: Context?, duration: Int, showSlug: String?, episodeSlug: String?
): String? {
    val preroll = ConfigManager.getPrerollVod(
        context?.isTablet() ?: false
    )
    return if (BuildConfig.FLAVOR.contains("es", true)) {
        preroll?.let { urlSetupEs(it, duration, showSlug) }
    } else {
        preroll?.let { urlSetupIt(it, duration, showSlug, episodeSlug) }
    }
}

private fun urlSetupIt(
    url: String,
    duration: Int,
    showSlug: String?,
    episodeSlug: String?
): String {
    var adTagUrl = url

    var i =
        adTagUrl.indexOf("[random]", 0, ignoreCase = true)

    // Each "[random]" match, in any letter case, gets its own value in 0..99999, and the search
    // restarts from the beginning after each replacement.
    while (i > -1) {
        val ranValue = (0..99999).random()
        adTagUrl = adTagUrl.replaceFirst("[random]", ranValue.toString(), ignoreCase = true)
        i = adTagUrl.indexOf("[random]", 0, ignoreCase = true)
    }

    adTagUrl = adTagUrl.replace("[duration]", duration.toString())
    // Parameters are appended with no separator before brand, e.g. a template ending "&" with show
    // "a" and episode "b" ends "&brand=a&show=b;".
    if(showSlug != null){ adTagUrl += "brand=${showSlug}" }
    if(episodeSlug != null){ adTagUrl += "&show=${episodeSlug}" }

    if(showSlug != null || episodeSlug != null){
        adTagUrl += ";"
    }

    return adTagUrl
}

private fun urlSetupEs(url: String, duration: Int, slug: String?): String {
    var adTagUrl = url

    adTagUrl = adTagUrl.replace("[timestamp]", "0")

    if(slug != null){
       var queryOptions = adTagUrl.split("&").toTypedArray()
        // The template needs at least one "&", or index 1 is out of bounds; e.g. "x&iu=/1/home&sz"
        // with slug "s" becomes "x&iu=/1/home/s&sz".
        queryOptions[1] = queryOptions[1]+"/$slug"
        adTagUrl = queryOptions.joinToString("&")
    }

    return adTagUrl
}
