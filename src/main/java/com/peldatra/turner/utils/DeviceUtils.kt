package com.peldatra.turner.utils

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Resources
import com.peldatra.turner.R

private fun Resources.isTablet() = configuration.smallestScreenWidthDp >= 600

fun Context.isTablet() = resources.isTablet()

@JvmName("isTabletOf")
fun isTablet(context: Context) = context.isTablet()

/** Phones are held in portrait; tablets turn freely. */
fun Resources.setOrientation() =
    if (isTablet()) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

/** The token that the content API asks for with the video details. */
fun Context.getToken(): String = getString(R.string.api_token)

fun Context.insertGamesBanners(list: MutableList<Any>) = insertBanners(this, list, "gamesBanners")

fun insertShowsBanners(context: Context, list: MutableList<Any>) = insertBanners(context, list, "showsBanners")

/** Puts each banner before its row (2 cells a row on a tablet, 3 on a phone), when the list has that many rows. */
private fun insertBanners(context: Context, list: MutableList<Any>, name: String) {
    val span = if (context.isTablet()) 2 else 3
    // From the last row up, so the indices of the rows above stay as they are
    ConfigManager.banners(name).sortedByDescending { it.first }.forEach { (row, banner) ->
        if (row * span <= list.size) list.add(row * span, banner)
    }
}
