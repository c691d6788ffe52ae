/*
 * Wraps the OneTrust headless SDK: startInstance starts it with the configured CDN location,
 * domain and device language, and getInstance returns an SDK object with an optional event
 * listener. Both construct a new OTPublishersHeadlessSDK on each call, so a listener attached by
 * getInstance is registered only on the object it returns.
 */
package com.peldatra.turner.utils

import android.content.Context
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.peldatra.turner.BuildConfig
import java.util.Locale

object OneTrustUtils {

    const val STRICTLY_NECESSARY_COOKIES_ID = "REQ"
    const val PERFORMANCE_COOKIES_ID = "pf"
    const val FUNCTIONAL_COOKIES_ID = "fc"
    const val TARGETING_COOKIES_ID = "tc"

    var otData : String? = null

    fun startInstance(context: Context) {
        val otPublishersHeadlessSDK =
            OTPublishersHeadlessSDK(context)
        // Set a bool to indicate if a consent profile need to be created or not.
        val paramsBuilder =
            OTSdkParams.SdkParamsBuilder.newInstance().shouldCreateProfile(
                true.toString()
            )
        val params: OTSdkParams = paramsBuilder.build()
        // The language is the default locale's code at call time, e.g. "es", and the outcome goes
        // to StartInstanceCallback.
        otPublishersHeadlessSDK.startSDK(
            BuildConfig.ONETRUST_CDN_LOCATION,
            "ONETRUST_DOMAIN_ID",
            Locale.getDefault().language,
            params,
            StartInstanceCallback()
        )
    }

    fun getInstance(context: Context, listener: OTCustomListener? = null): OTPublishersHeadlessSDK {
        val otPublishersHeadlessSDK =
            OTPublishersHeadlessSDK(context)

        // The caller's listener is wrapped in GetInstanceEventListener before being registered.
        if(listener != null){
            otPublishersHeadlessSDK.addEventListener(GetInstanceEventListener(listener = listener))
        }

        return otPublishersHeadlessSDK
    }
}
