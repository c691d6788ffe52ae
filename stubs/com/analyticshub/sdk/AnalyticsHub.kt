// Stand-in for the analytics hub SDK (can't be had): keeps its state and logs, sends nothing.
package com.analyticshub.sdk

import android.app.Activity
import android.content.Context
import android.util.Log

class AnalyticsHub(context: Context) {

    /** The screen being collected, while one is in the foreground. */
    var collecting: String? = null
        private set
    var userConsent: Boolean? = null
        private set

    fun collect(activity: Activity) {
        collecting = activity.javaClass.simpleName
        Log.i(TAG, "collect $collecting")
    }

    fun pauseCollect() {
        Log.i(TAG, "pause $collecting")
        collecting = null
    }

    fun updateUserConsent(consent: Boolean) {
        userConsent = consent
        Log.i(TAG, "user consent $consent")
    }

    private companion object {
        const val TAG = "AnalyticsHub"
    }
}
