/*
 * Builds Firebase Dynamic Links for Game and Video objects and shares them through the system
 * chooser. sharableSwitch supplies the type's path, generateDynamicLink wraps the deep link with
 * Android and iOS minimum versions, and startDynamicLinkIntent sends the result as plain text.
 */
package com.peldatra.turner.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.peldatra.core.poko.Game
import com.peldatra.core.poko.Sharable
import com.peldatra.core.poko.Video
import com.peldatra.turner.BuildConfig

fun Sharable.generateDynamicLink(): String {
    val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
        .setLink(
            Uri.parse(
                getSharableLink(
                    "https://www.cartoons.example${sharableSwitch()}"
                )
            )
        )
        .setDomainUriPrefix("https://links.cartoons.example/")
        .setAndroidParameters(
            DynamicLink.AndroidParameters.Builder()
                .setMinimumVersion(BuildConfig.DYN_LINK_MIN_VERSION_ANDROID)
                .build()
        )
        .setIosParameters(
            DynamicLink.IosParameters.Builder("IOS_BUNDLE_ID")
                .setMinimumVersion(BuildConfig.DYN_LINK_MIN_VERSION_IOS)
                .setAppStoreId("APP_STORE_ID")
                .build()
        )
        .buildDynamicLink()
    // buildDynamicLink assembles the long-form link on the device, without shortening or a network
    // call.
    return dynamicLink.uri.toString()
}

fun Context.startDynamicLinkIntent(objToLink: Sharable) {
    val share = Intent()
    share.action = Intent.ACTION_SEND
    share.putExtra(Intent.EXTRA_TEXT, objToLink.generateDynamicLink())
    share.type = "text/plain"
    // An unsupported Sharable throws while the extra is built, before the chooser opens.
    startActivity(Intent.createChooser(share, "Share with..."))
}

/**
 * Game is tested before Video; any other Sharable throws, so generating or sharing its link fails.
 */
fun Sharable.sharableSwitch(): String {
    return when (this) {
        is Game -> {
            BuildConfig.DYN_LINK_GAMES
        }
        is Video -> {
            BuildConfig.DYN_LINK_VIDEOS
        }
        else -> {
            throw Exception("Implement this sharable correctly!")
        }

    }
}
