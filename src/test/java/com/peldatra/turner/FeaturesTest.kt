/*
 * Tests features that depend on the settings and on consent: the VOD preroll address, share links
 * for games and videos, and GfK measurement of VOD and live streams. Consent to performance
 * measurement is given by writing 1 under "pf" in the "ot_consent" preferences. The measurement
 * calls are expected to read it there.
 */
package com.peldatra.turner

import android.net.Uri
import com.peldatra.core.poko.Game
import com.peldatra.core.poko.Video
import com.peldatra.turner.fragment.AppSpecificFeatureHandler
import com.peldatra.turner.utils.generateDynamicLink
import com.peldatra.turner.utils.getVodAdUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FeaturesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * commit writes synchronously, so the consent is in place before the next call.
     */
    private fun givePerformanceConsent() =
        app.getSharedPreferences("ot_consent", 0).edit().putInt("pf", 1).commit()

    @Test
    fun prerollUrlIsBuiltFromTheSettings() {
        // Pins the whole address, so any change to the settings' preroll value or to the order of
        // the query parameters fails this test.
        assertEquals(
            "https://ads.example/preroll?env=vp&iu=/0000/example/vod/robots&sz=640x480&correlator=0",
            getVodAdUrl(app, 660, "robots", "ep1")
        )
    }

    @Test
    fun shareLinksCarryTheItemsPage() {
        // Each share link carries the item's web page in its link parameter: the juegos path for
        // games and the videos path for videos, each ending in the slug.
        val game = Uri.parse(Game("salta-salta", "Salta salta").generateDynamicLink())
        assertEquals("https://www.cartoons.example/juegos/salta-salta", game.getQueryParameter("link"))
        val video = Uri.parse(Video(1, "ep1", null, null, null, null).generateDynamicLink())
        assertEquals("https://www.cartoons.example/videos/ep1", video.getQueryParameter("link"))
    }

    @Test
    fun vodMeasurementNeedsConsentAndSendsTheVideosCleanedDetails() {
        val api = startApi()
        // Cleared so that a non-null agent can only come from this test's own calls.
        AppSpecificFeatureHandler.gfkVodAgent = null
        AppSpecificFeatureHandler.startGfkVodAnalytics("robots-en-casa-ep1", null)
        // Without consent nothing sets the agent, so there is nothing to wait for. A fixed pause
        // gives any answer time to arrive before checking that the agent stayed null.
        Thread.sleep(300) // time enough for the stand-in to answer
        waitUntil { true }
        assertNull(AppSpecificFeatureHandler.gfkVodAgent)

        givePerformanceConsent()
        AppSpecificFeatureHandler.startGfkVodAnalytics("robots-en-casa-ep1", null)
        waitUntil { AppSpecificFeatureHandler.gfkVodAgent != null }
        // Stopped before the assertions, so the server is not left running if one fails.
        api.stop(0)
        val agent = AppSpecificFeatureHandler.gfkVodAgent!!
        assertTrue(agent.playing)
        assertEquals("https://es-config-production.sensic.net/s2s-android.json", agent.configUrl)
        // The agent's fields come from the video details in the server's answer, with the show's
        // title cleaned up.
        assertEquals("501", agent.streamId)
        assertEquals("660", agent.customParams["ns_st_cl"])
        assertEquals("Robots en casa", agent.customParams["ns_st_pr"])
        assertEquals("*null", agent.customParams["ns_st_pu"])
    }

    @Test
    fun liveMeasurementStartsAndStops() {
        givePerformanceConsent()
        AppSpecificFeatureHandler.startGfkLiveAnalytics("canal-directo")
        AppSpecificFeatureHandler.stopGfkLiveAnalytics()
        // Each line under this tag starts with the action, and the rest names the stream.
        val log = ShadowLog.getLogsForTag("S2SAgent").map { it.msg }
        assertEquals(listOf("play", "stop"), log.map { it.substringBefore(' ') })
        assertTrue(log.toString(), log.all { "default stream canal-directo" in it })
    }
}
