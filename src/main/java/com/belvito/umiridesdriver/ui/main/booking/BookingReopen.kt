/*
 * Carries the booking, driver, reason id and free-text reason for reopening a booking. toMap turns
 * them into a field-name map.
 */
package com.belvito.umiridesdriver.ui.main.booking

import com.google.firebase.database.Exclude

class BookingReopen {
    var BookingId : Long? = 0
    var DriverId : Int?  = 0
    var BookingReopenReasonsId : Int? = 0
    var ReOpenReason : String?  = null

    @Exclude
    fun toMap(): Map<String, Any?> {
        val hashMap = HashMap<String, Any?>()
        hashMap["BookingId"] = BookingId
        hashMap["DriverId"] = DriverId
        hashMap["BookingReopenReasonsId"] = BookingReopenReasonsId
        hashMap["ReOpenReason"] = ReOpenReason
        return hashMap
    }
}
