/*
 * Walks the consent screen end to end. The checkbox unlocks only once the legal page has loaded.
 * Each clickable phrase in the checkbox text opens its page in a secondary panel that Back closes
 * without leaving. Ticking the box enables Continue, and Continue clears the first-access flag and
 * opens MainActivity.
 */
package com.peldatra.turner

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.peldatra.turner.utils.ConfigManager
import com.peldatra.turner.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GDPRActivityTest {

    @Test
    fun legalPageUnlocksTheBoxThePhrasesOpenTheirPagesAndContinueOpensTheApp() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The consent screen is built from the intent MainActivity started, as the system would
        // do.
        val activity = Robolectric.buildActivity(GDPRActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        val webView = activity.findViewById<WebView>(R.id.gdpr_webview)
        val checkBox = activity.findViewById<CheckBox>(R.id.gdpr_checkbox)
        val continueButton = activity.findViewById<Button>(R.id.gdpr_continue_button)
        assertEquals(ConfigManager.firstAccessLegal, shadowOf(webView).lastLoadedUrl)
        assertFalse(checkBox.isEnabled)

        // The page-finished callback is called directly, as if the legal page had loaded.
        shadowOf(webView).webViewClient.onPageFinished(webView, ConfigManager.firstAccessLegal!!)
        assertTrue(checkBox.isEnabled)
        assertFalse(continueButton.isEnabled)

        val text = activity.findViewById<TextView>(R.id.gdpr_checkbox_text)
        val panel = activity.findViewById<View>(R.id.gdpr_secondary_container)
        // Character offsets in the checkbox text where the terms, privacy and cookie phrases sit;
        // editing that text means updating these.
        val pages = listOf(25 to ConfigManager.terms, 49 to ConfigManager.privacyPolicy, 77 to ConfigManager.cookie)
        for ((start, url) in pages) {
            (text.text as Spanned).getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(text)
            assertEquals(View.VISIBLE, panel.visibility)
            assertEquals(url, shadowOf(activity.findViewById<WebView>(R.id.gdpr_secondary_webview)).lastLoadedUrl)
            // Back closes the panel first instead of finishing the activity.
            activity.onBackPressed()
            assertEquals(View.GONE, panel.visibility)
            assertFalse(activity.isFinishing)
        }
        // The panel's title stays at the last page opened, which is the cookie page.
        assertEquals("Política de cookies", activity.findViewById<TextView>(R.id.gdpr_secondary_title).text)

        checkBox.performClick()
        assertTrue(continueButton.isEnabled)
        continueButton.performClick()
        // Runs whatever Continue posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(Prefs(activity).firstAccess)
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
