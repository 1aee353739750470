/*
 * Creates Font Awesome icon drawables, grays them for disabled image buttons, draws any drawable
 * into a bitmap, and toggles swipe buttons together with a covering view. setImageButtonEnabled
 * always builds a fresh black solid icon through getAwesomeIcon and grays it when the button is
 * disabled.
 */
package com.belvito.umiridesdriver.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.belvito.umiridesdriver.R
import com.ebanx.swipebtn.SwipeButton

import info.androidhive.fontawesome.FontDrawable

object DrawableUtil {

fun setImageButtonEnabled(
    ctxt: Context,
    enabled: Boolean,
    item: ImageView?,
    iconResId: Int
){

    item?.isEnabled = enabled
    val originalIcon: Drawable? = getAwesomeIcon(
        ctxt,
        R.color.black,
        iconResId,
        true,
        false
    )
    val icon: Drawable? = if (enabled) originalIcon else
        convertDrawableToGrayScale(originalIcon)
    item?.setImageDrawable(icon)

}

fun convertDrawableToGrayScale(drawable: Drawable?): Drawable? {
    drawable?.let {
        // mutate() gives this drawable its own state, so the gray filter does not reach other
        // drawables that share it; SRC_IN keeps the icon's alpha shape and paints every visible
        // pixel gray.
        val res = it.mutate()
        res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)
        return res
    } ?: return null
}

@SuppressLint("UseCompatLoadingForDrawables")
fun getAwesomeIcon(context: Context, color: Int, icon: Int, isSolid: Boolean, isBrand: Boolean): FontDrawable {
    val drawable: FontDrawable = FontDrawable(context, icon, isSolid, isBrand)
    drawable.setTextColor(ContextCompat.getColor(context, color))
    return drawable
}

/**
 * Returns bitmap representation of the given drawable.
 */
fun drawableToBitmap(drawable: Drawable): Bitmap? {
    // The drawable's own bitmap object is returned, not a copy.
    if (drawable is BitmapDrawable && drawable.bitmap != null) {
        return drawable.bitmap
    }
    val bitmap: Bitmap
    // Handle width and height for objects that don't have an intrinsic size.
    bitmap = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
        Bitmap.createBitmap(
            drawable.intrinsicWidth, drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
    } else {
        // Drawables without an intrinsic size report -1 and are drawn into a single pixel.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}

/**
 * The overlay view is visible while the swipe button is disabled and GONE once it is enabled;
 * either argument may be null.
 */
fun disableButton(button: SwipeButton?, disableView: View?) {
    disableView?.visibility = View.VISIBLE
    button?.isEnabled = false
}

fun enableButton(button: SwipeButton?, disableView: View?) {
    disableView?.visibility = View.GONE
    button?.isEnabled = true
}

}
