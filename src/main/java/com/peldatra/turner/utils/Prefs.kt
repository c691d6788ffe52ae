/*
 * Typed accessors for app flags and identifiers stored in the private SharedPreferences file named
 * by BuildConfig.PREF_NAME. Each getter reads the file on every access and each setter writes with
 * apply, so nothing is cached here and writes finish asynchronously.
 */
package com.peldatra.turner.utils

import android.content.Context
import android.content.SharedPreferences
import com.peldatra.turner.BuildConfig

class Prefs(context: Context?) {

    companion object{
        private const val ACCESS_TOKEN = "access_token"
        private const val NOTIFY_ON_MOBILE = "notify_on_mobile"
        private const val ASKED_FIRST_TIME = "asked_first_time"
        private const val LAST_UPDATE = "last_update"
        private const val COOKIE_ID = "cookie_id"
        private const val SESSION_ID = "session_id"
    }

    /**
     * Null when the context is null; then each getter returns its default and each setter does
     * nothing.
     */
    private val prefs: SharedPreferences? =
        context?.getSharedPreferences(BuildConfig.PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Stored under the access_token key and reads true until false is written.
     */
    var firstAccess: Boolean get() = prefs?.getBoolean(ACCESS_TOKEN, true) ?: true
        set(value) { prefs?.edit()?.putBoolean(ACCESS_TOKEN, value)?.apply() }

    var notifyOnMobile: Boolean get() = prefs?.getBoolean(NOTIFY_ON_MOBILE, false) ?: false
        set(value) { prefs?.edit()?.putBoolean(NOTIFY_ON_MOBILE, value)?.apply() }

    var asked: Boolean get() = prefs?.getBoolean(ASKED_FIRST_TIME, false) ?: false
        set(value) { prefs?.edit()?.putBoolean(ASKED_FIRST_TIME, value)?.apply() }

    /**
     * Unset string values read back as empty rather than null.
     */
    var lastUpdate: String get() = prefs?.getString(LAST_UPDATE, "") ?: ""
        set(value) { prefs?.edit()?.putString(LAST_UPDATE, value)?.apply() }

    var cookieID: String get() = prefs?.getString(COOKIE_ID, "") ?: ""
        set(value) { prefs?.edit()?.putString(COOKIE_ID, value)?.apply() }

    var sessionID: String get() = prefs?.getString(SESSION_ID, "") ?: ""
        set(value) { prefs?.edit()?.putString(SESSION_ID, value)?.apply() }


}
