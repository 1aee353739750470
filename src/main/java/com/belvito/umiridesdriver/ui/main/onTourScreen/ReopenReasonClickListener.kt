/*
 * Handles a pick in the reopen-reason dialog: the chosen WastedTripReason, with the fragment's
 * booking id and the stored driver id, fills a BookingReopen model that goes to the fragment's
 * reopenBooking.
 */
package com.belvito.umiridesdriver.ui.main.onTourScreen

import android.content.DialogInterface
import com.belvito.umiridesdriver.rest.booking.WastedTripReason
import com.belvito.umiridesdriver.ui.main.booking.BookingReopen
import com.belvito.umiridesdriver.util.PrefsUtil

internal class ReopenReasonClickListener(private val fragment: OnTourFragment, private val list: ArrayList<WastedTripReason>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        // which is used directly as an index into list, so the dialog's items must be in the same
        // order as list.
        list[which].also {
            val bookingReopenModel = BookingReopen()
            bookingReopenModel.BookingId = fragment.booking?.bookingId
            bookingReopenModel.DriverId = PrefsUtil.getDriverObject()?.driverId
            bookingReopenModel.BookingReopenReasonsId = it.id
            bookingReopenModel.ReOpenReason = it.name
            fragment.reopenBooking(bookingReopenModel)
        }
    }
}
