/*
 * Converts dp values to pixels using the context's display metrics, and reads the pixel width of
 * an activity's default display.
 */
package com.belvito.umiridesdriver.util

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue

object DensityUtil {

    /**
     * The result is dp times the display density; at a density of 2.0, 2 dp gives 4 px.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    /**
     * Width of the default display in pixels.
     */
    fun getScreenWidth(activity: Activity): Int {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }
}
