/*
 * Reads config.json from the assets into a JSONObject at load() and serves its string entries by
 * name. An entry missing from the file comes back as null. apiUrl is copied out at load, and load
 * throws if the file or that key is missing.
 */
package com.peldatra.turner.utils

import android.content.Context
import com.peldatra.core.poko.BannerItem
import org.json.JSONObject

/** The app's settings, read from assets/config.json when the app starts. */
object ConfigManager {

    private var config = JSONObject()

    /** The content API's base URL. */
    var apiUrl = ""

    fun load(context: Context) {
        config = JSONObject(context.assets.open("config.json").bufferedReader().use { it.readText() })
        apiUrl = config.getString("apiUrl")
    }

    private fun value(name: String): String? = config.optString(name, null)

    val firstAccessLegal get() = value("firstAccessLegal")
    val terms get() = value("terms")
    val privacyPolicy get() = value("privacyPolicy")
    val cookie get() = value("cookie")
    val adIdHomeInterstitial get() = value("adIdHomeInterstitial")

    /**
     * Tablets read the key with "Tablet" appended, e.g. prerollVod becomes prerollVodTablet.
     */
    private fun preroll(name: String, isTablet: Boolean) = value(if (isTablet) name + "Tablet" else name)

    fun getPrerollLive(isTablet: Boolean) = preroll("prerollLive", isTablet)
    fun getPrerollHomeLive(isTablet: Boolean) = preroll("prerollHomeLive", isTablet)
    fun getPrerollGame(isTablet: Boolean) = preroll("prerollGame", isTablet)
    fun getPrerollVod(isTablet: Boolean) = preroll("prerollVod", isTablet)

    /** A grid's banners with the row each goes before, e.g. "showsBanners". */
    internal fun banners(name: String): List<Pair<Int, BannerItem>> {
        // No array under the name means no banners.
        val list = config.optJSONArray(name) ?: return emptyList()
        return (0 until list.length()).map {
            val banner = list.getJSONObject(it)
            // row is required, since getInt throws without it. adId and slug may be absent and
            // then are null.
            banner.getInt("row") to BannerItem(banner.optString("adId", null), banner.optString("slug", null))
        }
    }
}
