// Stand-in for the consent SDK (not served by any registry): keeps each consent group's status on
// the device (1 given, 0 refused, -1 never asked) and shows a plain preference centre that accepts
// or refuses all groups. No consent service is contacted.
package com.onetrust.otpublishers.headless.Public

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.Response.OTResponse

interface OTCallback {
    fun onSuccess(response: OTResponse)
    fun onFailure(response: OTResponse)
}

interface OTEventListener {
    /** The preference centre was closed; [interaction] tells how ("accept_all" or "reject_all"). */
    fun onPreferenceCenterDismissed(interaction: String)
}

class OTPublishersHeadlessSDK(context: Context) {

    private val prefs = context.getSharedPreferences("ot_consent", Context.MODE_PRIVATE)
    private val listeners = ArrayList<OTEventListener>()

    fun startSDK(storageLocation: String, domainIdentifier: String, languageCode: String, params: OTSdkParams, callback: OTCallback) {
        callback.onSuccess(OTResponse("started $domainIdentifier from $storageLocation in $languageCode", null))
    }

    fun addEventListener(listener: OTEventListener) {
        listeners.add(listener)
    }

    fun getConsentStatusForGroupId(groupId: String) = prefs.getInt(groupId, -1)

    fun showPreferenceCenterUI(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("Preferencias de privacidad")
            .setMessage("Cookies de rendimiento, funcionales y de publicidad")
            .setPositiveButton("Aceptar todo") { _, _ -> choose(1, "accept_all") }
            .setNegativeButton("Rechazar todo") { _, _ -> choose(0, "reject_all") }
            .show()
    }

    private fun choose(status: Int, interaction: String) {
        val editor = prefs.edit()
        GROUPS.forEach { editor.putInt(it, status) }
        editor.commit()
        listeners.forEach { it.onPreferenceCenterDismissed(interaction) }
    }

    private companion object {
        /** The groups that the preference centre offers. */
        val GROUPS = listOf("pf", "fc", "tc")
    }
}
