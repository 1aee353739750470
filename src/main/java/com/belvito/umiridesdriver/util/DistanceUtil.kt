/*
 * Computes great-circle distance between two points with the haversine formula. Two overloads, one
 * for Android Location and one for Maps LatLng, run identical math.
 */
package com.belvito.umiridesdriver.util

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import timber.log.Timber

object DistanceUtil {

    fun calculateDistance(mCurrentLoc: Location?, destLoc: Location?): Float {
        var distance = 0f
        // A null on either side is logged and returns 0, which callers cannot tell apart from two
        // identical points.
        if (mCurrentLoc == null || destLoc ==null){
            Timber.e("For Calculating distance location can't be null")
            return distance
        }
        val lat1 = mCurrentLoc.latitude
        val lon1 = mCurrentLoc.longitude
        val lat2 = destLoc.latitude
        val lon2 = destLoc.longitude
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + (Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2)
                * Math.sin(dLon / 2))
        // c is the central angle in radians; the atan2 form of sqrt(a) and sqrt(1 - a) stays well
        // behaved for both very close and nearly opposite points.
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        // The angle is scaled by the fixed factor 3958.75 times 1609 and narrowed to Float.
        distance = (c * 3958.75 * 1609).toFloat()
        return distance
    }

    fun calculateDistance(loc1: LatLng?, loc2: LatLng?): Float {
        var distance = 0f
        // Same null rule and math as the Location overload; edits to one should be mirrored in the
        // other.
        if (loc1 == null || loc2 ==null){
            Timber.e("For Calculating distance location can't be null")
            return distance
        }
        val lat1 = loc1.latitude
        val lon1 = loc1.longitude
        val lat2 = loc2.latitude
        val lon2 = loc2.longitude
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + (Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2)
                * Math.sin(dLon / 2))
        val c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
        distance = (c * 3958.75 * 1609).toFloat()
        return distance
    }
}
