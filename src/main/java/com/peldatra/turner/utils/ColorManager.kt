/*
 * Resolves theme colors through ContextCompat; getIconColor returns the selected-icon color
 * whatever dest is.
 */
package com.peldatra.turner.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.peldatra.turner.R

fun getIconColor(context: Context, dest: String): Int {
    return ContextCompat.getColor(context, R.color.icon_selected)
}

fun Context.getDarkColor(): Int {
    return ContextCompat.getColor(this, R.color.colorPrimaryDark)
}
