/*
 * Checks the settings screen. Each legal row opens its page in a PrivacyFragment, and the
 * mobile-streaming switch sets notifyOnMobile and clears asked. The consent centre's two buttons
 * grant or withdraw analytics consent in both AnalyticsHub and VHLManager. On a tablet the close
 * icon returns to the shows grid.
 */
package com.peldatra.turner

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.SwitchCompat
import com.peldatra.turner.analytics.VHLManager
import com.peldatra.turner.fragment.PrivacyFragment
import com.peldatra.turner.fragment.SettingFragment
import com.peldatra.turner.fragment.ShowsGridFragment
import com.peldatra.turner.utils.AnalyticsHubManager
import com.peldatra.turner.utils.ConfigManager
import com.peldatra.turner.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun openSettings(main: MainActivity): View {
        main.findViewById<View>(R.id.settings_button).performClick()
        return (main.currentFragment() as SettingFragment).requireView()
    }

    @Test
    fun legalPagesSwitchAndConsentCentre() {
        val main = startMain()
        val pages = mapOf(
            R.id.privacyContainer to ConfigManager.privacyPolicy,
            R.id.termsContainer to ConfigManager.terms,
            R.id.cookieContainer to ConfigManager.cookie
        )
        for ((container, url) in pages) {
            openSettings(main).findViewById<View>(container).performClick()
            val page = main.currentFragment() as PrivacyFragment
            assertEquals(url, shadowOf(page.requireView() as WebView).lastLoadedUrl)
            // Pops the legal page. Settings is launched single top, so the next openSettings lands
            // on the settings page without stacking a second one.
            main.navHost().navController.popBackStack()
        }

        val prefs = Prefs(main)
        // Set first, so the test can see the switch clear it.
        prefs.asked = true
        val settings = openSettings(main)
        settings.findViewById<SwitchCompat>(R.id.streamingMobileSwitch).performClick()
        assertTrue(prefs.notifyOnMobile)
        assertFalse(prefs.asked)

        for ((button, consent) in listOf(DialogInterface.BUTTON_POSITIVE to true, DialogInterface.BUTTON_NEGATIVE to false)) {
            // Each pass opens the dialog anew and acts on the latest one shown.
            settings.findViewById<View>(R.id.oneTrustContainer).performClick()
            (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            // Drains the main looper so anything the button posted has run before the checks.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(consent, AnalyticsHubManager.hub()!!.userConsent)
            assertEquals(consent, VHLManager.userConsent)
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun closeIconClosesSettingsOnATablet() {
        // sw600dp gives a smallest width of 600dp, the threshold isTablet checks, so this runs as
        // a tablet.
        val main = startMain()
        openSettings(main).findViewById<View>(R.id.closeIcon).performClick()
        assertTrue(main.currentFragment() is ShowsGridFragment)
    }
}
