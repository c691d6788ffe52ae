// Stand-in for the share-link SDK (not served by any registry): builds the long link itself from the
// prefix, the link and the parameters it was given, with no link service behind it.
package com.google.firebase.dynamiclinks

import android.net.Uri

class DynamicLink private constructor(val uri: Uri) {

    class AndroidParameters private constructor(val minimumVersion: Int) {
        class Builder {
            private var minimumVersion = 0

            fun setMinimumVersion(version: Int) = apply { minimumVersion = version }

            fun build() = AndroidParameters(minimumVersion)
        }
    }

    class IosParameters private constructor(val bundleId: String, val minimumVersion: String?, val appStoreId: String?) {
        class Builder(private val bundleId: String) {
            private var minimumVersion: String? = null
            private var appStoreId: String? = null

            fun setMinimumVersion(version: String) = apply { minimumVersion = version }

            fun setAppStoreId(id: String) = apply { appStoreId = id }

            fun build() = IosParameters(bundleId, minimumVersion, appStoreId)
        }
    }

    class Builder internal constructor() {
        private var link: Uri? = null
        private var prefix = ""
        private var android: AndroidParameters? = null
        private var ios: IosParameters? = null

        fun setLink(link: Uri) = apply { this.link = link }

        fun setDomainUriPrefix(prefix: String) = apply { this.prefix = prefix }

        fun setAndroidParameters(parameters: AndroidParameters) = apply { android = parameters }

        fun setIosParameters(parameters: IosParameters) = apply { ios = parameters }

        fun buildDynamicLink(): DynamicLink {
            // The query keys here are this stub's own; Firebase Dynamic Links writes these values
            // into a long link as amv, ibi, imv and isi, and also adds the Android package name as
            // apn, which this stub never adds.
            val builder = Uri.parse(prefix).buildUpon().appendQueryParameter("link", link.toString())
            android?.let { builder.appendQueryParameter("android_min_version", it.minimumVersion.toString()) }
            ios?.let { ios ->
                builder.appendQueryParameter("ios_bundle_id", ios.bundleId)
                ios.minimumVersion?.let { builder.appendQueryParameter("ios_min_version", it) }
                ios.appStoreId?.let { builder.appendQueryParameter("ios_app_store_id", it) }
            }
            return DynamicLink(builder.build())
        }
    }
}

class FirebaseDynamicLinks private constructor() {

    fun createDynamicLink() = DynamicLink.Builder()

    companion object {
        private val instance = FirebaseDynamicLinks()

        fun getInstance() = instance
    }
}
