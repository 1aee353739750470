/*
 * Measures a Bundle by writing it to a Parcel and counting the marshalled bytes.
 */
package com.belvito.umiridesdriver.util

import android.os.Bundle
import android.os.Parcel

object SizeUtil {

    fun getBundleSizeInBytes(bundle: Bundle): Int {
        val p = Parcel.obtain()
        p.writeValue(bundle)
        val bytes = p.marshall()
        p.recycle()
        return bytes.size
    }
}
