/*
 * Holds one AnalyticsHub built from the application context by create(). hub() returns null until
 * then.
 */
package com.peldatra.turner.utils

import android.content.Context
import com.analyticshub.sdk.AnalyticsHub

object AnalyticsHubManager {

    private var hub: AnalyticsHub? = null

    /** The last page reported by AnalyticsUtils. */
    var previousPage: String? = null

    fun create(context: Context) {
        hub = AnalyticsHub(context.applicationContext)
    }

    fun hub() = hub
}
