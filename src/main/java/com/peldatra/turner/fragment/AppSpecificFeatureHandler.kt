/*
 * Starts and stops audience-measurement sessions through S2SAgent for on-demand videos and live
 * streams, but only while the performance consent group reports status 1. specificApp must run
 * first, because every consent check, token lookup and agent constructor reads the lateinit
 * applicationContext it sets. The on-demand path fetches video details asynchronously and starts
 * its agent from the response callback, while the live path builds its metadata from the slug
 * alone and starts at once. Both metadata maps go through comscoreCleanup, so null values reach
 * the agent as the "*null" marker. The pending call and both agents live in object fields so the
 * stop methods can reach them later.
 */
package com.peldatra.turner.fragment

import android.content.Context

import com.gfk.s2s.s2sagent.S2SAgent
import com.gfk.s2s.s2sagent.StreamPositionCallback
import com.google.android.exoplayer2.Player
import com.peldatra.core.net.ApiInterface
import com.peldatra.core.net.TurnerCallBack
import com.peldatra.core.poko.VideoDetails
import com.peldatra.turner.BuildConfig
import com.peldatra.turner.utils.AnalyticsHubManager
import com.peldatra.turner.utils.OneTrustUtils
import com.peldatra.turner.utils.getToken

import retrofit2.Call

import java.text.SimpleDateFormat
import java.util.Calendar

object AppSpecificFeatureHandler {

    /**
     * Debug builds read the preproduction configuration host and release builds the production
     * one; gfkUrl interpolates this value.
     */
    private val gfkEnvironment = if (BuildConfig.DEBUG) "preproduction" else "production"
    internal val gfkUrl = "https://es-config-${gfkEnvironment}.sensic.net/s2s-android.json"
    private const val gfkRegionId = "es"
    private const val gfkMediaId = "boingandroid"
    private const val gfkContentId = "default"
    private const val COMSCORE_NULL = "*null"
    internal var gfkVodAgent: S2SAgent? = null
    private var gfkLiveAgent: S2SAgent? = null
    private var gfkVodCall: Call<VideoDetails>? = null
    lateinit var applicationContext: Context

    /**
     * Formats the current moment with milliseconds and a numeric zone offset such as +0100, using
     * the default time zone and locale.
     */
    private fun getCurrentDate(): String {
        val calendar = Calendar.getInstance()

        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        return dateFormat.format(calendar.time)
    }

    fun startGfkVodAnalytics(slug: String, player: Player?) {
        // Nothing is tracked unless performance consent reports status 1; any earlier agent is left
        // as it was.
        if(!performanceCookiesEnabled()) return
        // Each start overwrites gfkVodCall, so stopGfkVodAnalytics can cancel only the most recent
        // request.
        gfkVodCall = ApiInterface.create().getVideoDetails(applicationContext.getToken(), slug)
        gfkVodCall?.enqueue(object :
            TurnerCallBack<VideoDetails> {
            override fun onResponse(res: VideoDetails?) {
                // Ids and the duration are turned into strings; any field missing from the
                // response stays null here and becomes "*null" after cleanup.
                val meta = mapOf(
                    "ns_st_ci" to (res?.video?.id?.toString()),
                    "ns_st_cl" to (res?.video?.durationSeconds?.toString()),
                    "ns_st_pu" to null,
                    "ns_st_pr" to res?.video?.categories?.firstOrNull()?.title,
                    "ns_st_tpr" to res?.video?.categories?.firstOrNull()?.id?.toString(),
                    "ns_st_ep" to res?.video?.title,
                    "ns_st_tep" to null,
                    "ns_st_sn" to null,
                    "ns_st_en" to res?.video?.episodeNumber,
                    "ns_st_ge" to null,
                    "ns_st_ia" to null,
                    "ns_st_ddt" to null,
                    "ns_st_st" to null,
                    "ns_st_li" to "0",
                    "c1" to "com.turner.boing",
                    "c2" to AnalyticsHubManager.previousPage,
                    "c3" to null,
                    "c4" to null,
                    "c6" to null,
                    "ns_ap_an" to "BoingApp",
                    "ns_ap_bi" to "com.turner.boing",
                    "ns_st_ce" to null,
                    "ns_st_stc" to "5186"
                )
                // The agent polls this for the playback position in milliseconds, truncated to
                // Int, and gets 0 when no player was passed.
                val s2sPos = StreamPositionCallback {
                    player?.currentPosition?.toInt() ?: 0
                }
                // The agent only exists once the details call succeeds; a stop issued before then
                // cancels the call, so no agent is made.
                gfkVodAgent = S2SAgent(
                    gfkUrl,
                    gfkMediaId,
                    true,
                    s2sPos,
                    applicationContext
                )

                // The video id is passed both as the stream id and as ns_st_ci, and is null when
                // the response carries no video.
                gfkVodAgent?.playStreamOnDemand(
                    gfkContentId,
                    res?.video?.id?.toString(),
                    comscoreCleanup(meta)
                )
            }

            // Failures are ignored, so no new agent is created and gfkVodAgent keeps whatever
            // value it had before.
            override fun onFailure(code: Int?, message: String?) {
            }

        })
    }

    /**
     * Cancels a pending details call; no-op on the agent if none was ever created.
     */
    fun stopGfkVodAnalytics() {
        // Cancelling first stops a still-pending request from creating an agent; the stop call
        // then ends any agent that already exists.
        gfkVodCall?.cancel()
        gfkVodAgent?.stop()
    }

    /**
     * Does nothing if no live session was started, for example when consent was off.
     */
    fun stopGfkLiveAnalytics() {
        gfkLiveAgent?.stop()
    }

    fun startGfkLiveAnalytics(slug: String) {
        if(!performanceCookiesEnabled()) return
        val meta = mapOf(
            "ns_st_ci" to slug,
            "ns_st_cl" to "0",
            "ns_st_pu" to null,
            "ns_st_pr" to null,
            "ns_st_tpr" to null,
            "ns_st_ep" to null,
            "ns_st_tep" to null,
            "ns_st_sn" to null,
            "ns_st_en" to null,
            "ns_st_ge" to null,
            "ns_st_ia" to null,
            "ns_st_ddt" to null,
            "ns_st_st" to null,
            "ns_st_li" to "0",
            "c1" to "com.turner.boing",
            "c2" to AnalyticsHubManager.previousPage,
            "c3" to null,
            "c4" to null,
            "c6" to null,
            "ns_ap_an" to "BoingApp",
            "ns_ap_bi" to "com.turner.boing",
            "ns_st_ce" to null,
            "ns_st_stc" to null
        )

        // Unlike the on-demand agent, the live agent is built without a position callback.
        gfkLiveAgent = S2SAgent(
            gfkUrl,
            gfkMediaId,
            applicationContext
        )

        gfkLiveAgent?.playStreamLive(
            gfkContentId,
            "",
            0,
            slug,
            comscoreCleanup(meta)
        )
    }

    /**
     * Must run before any other method here; it stores the application context rather than the
     * caller's context.
     */
    fun specificApp(context : Context) {
        applicationContext = context.applicationContext

    }

    /**
     * Always true, whatever the state.
     */
    fun goDirectlyToVideo() : Boolean{
        return true
    }

    /**
     * For example, null gives "*null" and 42 gives "42".
     */
    private fun getComscoreString(value: Any?): String {
        return if (value != null) {
            value.toString()
        } else {
            COMSCORE_NULL
        }
    }

    // Missing values are sent as COMSCORE_NULL
    internal fun comscoreCleanup(metadata: Map<String, String?>): Map<String, String> {
        // Works on a copy so the caller's map is untouched; replacing values of existing keys does
        // not change the key set being iterated. Example: {"c3": null, "ns_st_li": "0"} becomes
        // {"c3": "*null", "ns_st_li": "0"}.
        var temp = metadata.toMutableMap()

        for (key in temp.keys) {
            temp[key] = getComscoreString(temp[key])
        }

        // The cast holds because the loop has replaced every value with a non-null string.
        @Suppress("UNCHECKED_CAST")
        return temp as Map<String, String>
    }

    /**
     * Any status other than 1 counts as no consent, so every start method returns early.
     */
    private fun performanceCookiesEnabled() : Boolean {
        return OneTrustUtils.getInstance(applicationContext).getConsentStatusForGroupId(OneTrustUtils.PERFORMANCE_COOKIES_ID) == 1
    }
}
