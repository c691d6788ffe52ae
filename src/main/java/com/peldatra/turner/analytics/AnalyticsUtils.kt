/*
 * Writes page views and clicks to the log under one tag, each screen or link with a fixed name.
 * Page views also leave their name in AnalyticsHubManager.previousPage, so that field holds the
 * last page tracked.
 */
package com.peldatra.turner.analytics

import android.content.Context
import android.util.Log
import com.peldatra.turner.utils.AnalyticsHubManager

/** The app's page views and clicks, written to the log. */
object AnalyticsUtils {

    private const val TAG = "Analytics"

    private fun trackPage(page: String) {
        Log.i(TAG, "page: $page")
        // Overwritten on each page view; clicks leave it as it is.
        AnalyticsHubManager.previousPage = page
    }

    private fun click(name: String) {
        Log.i(TAG, "click: $name")
    }

    fun trackSeriesPage(context: Context) = trackPage("series")

    fun trackGamesPage(context: Context) = trackPage("juegos")

    fun trackSettingsPage(context: Context) = trackPage("ajustes")

    fun trackPrivacyPage(context: Context) = trackPage("privacidad")

    fun clickTerms(context: Context?) = click("terminos")

    fun clickLinkPrivacyGDPR(context: Context) = click("privacidad_gdpr")

    fun clickLinkPrivacySettings(context: Context?) = click("privacidad_ajustes")

    fun clickAcceptTerms(context: Context) = click("aceptar_terminos")
}
