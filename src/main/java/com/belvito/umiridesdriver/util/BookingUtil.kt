/*
 * Answers questions about the current ride from the booking and tour info stored in PrefsUtil.
 * Each state check looks only at the first entry of customerDetails, and a missing booking or list
 * makes it return false. It also keeps offer-tracking fields and converts a time string to
 * milliseconds.
 */
package com.belvito.umiridesdriver.util

import com.belvito.umiridesdriver.ui.main.booking.CustomerStateEnum

import java.util.concurrent.TimeUnit

object BookingUtil {
    var lastOfferId = 0
    var offerInvoked = false
    // Callers use the property forms of the checks below too.
    val isCustomerPicked @JvmName("customerPicked") get() = isCustomerPicked()
    val isDriverReached @JvmName("driverReached") get() = isDriverReached()
    val isDriverWaiting @JvmName("driverWaiting") get() = isDriverWaiting()

    /**
     * True only when a booking exists and its first customer is in the PICKED state.
     */
    fun isCustomerPicked(): Boolean {
        var isPicked = false
        if (PrefsUtil.bookingOffered != null && PrefsUtil.bookingOffered?.customerDetails?.get(0)?.customerStateEnum == CustomerStateEnum.PICKED) {
            isPicked = true
        }
        return isPicked
    }

    /**
     * True only when the first customer's state is REACHED.
     */
    fun isDriverReached(): Boolean {
        var isReached = false
        if (PrefsUtil.bookingOffered != null && PrefsUtil.bookingOffered?.customerDetails?.get(0)?.customerStateEnum == CustomerStateEnum.REACHED) {
            isReached = true
        }
        return isReached
    }

    /**
     * Waiting counts only for bookings that are not fixed price. It also requires the first
     * customer to be REACHED, the tour info to show that waiting has started, and a waitStartTime
     * above zero.
     */
    fun isDriverWaiting(): Boolean {
        var isReached = false
        val bookingOffered = PrefsUtil.bookingOffered
        val tourInfo = PrefsUtil.prefTourInfo
        if (bookingOffered != null && !(bookingOffered.isFixedPrice!!)) {
            if (bookingOffered.customerDetails?.get(0)?.customerStateEnum == CustomerStateEnum.REACHED && tourInfo != null && tourInfo.waitingStarted!!
                && tourInfo.waitStartTime!! > 0
            ) {
                isReached = true
            }
        }
        return isReached
    }

    /**
     * Splits on "." and treats the first part as minutes and the second as seconds. For example,
     * "3.15" gives 180 + 15 = 195 seconds, which is 195000 ms. The input must be non-null and
     * contain a dot, because both parts are always read.
     */
    fun totalTimeTravelled(time: String?): Long? {
        val list = time!!.split(".")
        val min = list[0].toInt() * 60L
        val milli = list[1].toInt()
        return TimeUnit.SECONDS.toMillis(min + milli)
    }
}
