package com.peldatra.turner.utils

import android.util.Log
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTEventListener
import com.onetrust.otpublishers.headless.Public.Response.OTResponse

interface OTCustomListener {
    fun onDismiss(returnText: String?)
}

/** Hands the consent SDK's dismissal of its preference centre on to [listener]. */
class GetInstanceEventListener(private val listener: OTCustomListener) : OTEventListener {
    override fun onPreferenceCenterDismissed(interaction: String) {
        listener.onDismiss(interaction)
    }
}

/** Keeps the consent SDK's answer in [OneTrustUtils.otData] once it started. */
class StartInstanceCallback : OTCallback {
    override fun onSuccess(response: OTResponse) {
        OneTrustUtils.otData = response.responseData
    }

    override fun onFailure(response: OTResponse) {
        Log.e("OneTrust", "consent SDK failed to start: ${response.responseMessage}")
    }
}
