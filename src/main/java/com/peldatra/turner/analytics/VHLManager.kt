package com.peldatra.turner.analytics

import android.util.Log

/** Holds the user's consent to video analytics. */
object VHLManager {

    var userConsent = false
        private set

    fun updateUserConsent(consent: Boolean) {
        userConsent = consent
        Log.i("VHL", "user consent: $consent")
    }
}
