/*
 * Sets up the process-wide singletons once. The configuration loads first because
 * ApiInterface.create reads its base URL from ConfigManager.
 */
package com.peldatra.turner

import android.app.Application
import com.peldatra.turner.fragment.AppSpecificFeatureHandler
import com.peldatra.turner.utils.AnalyticsHubManager
import com.peldatra.turner.utils.ConfigManager
import com.peldatra.turner.utils.OneTrustUtils

class TurnerApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ConfigManager.load(this)
        AppSpecificFeatureHandler.specificApp(this)
        OneTrustUtils.startInstance(this)
        AnalyticsHubManager.create(this)
    }
}
