/*
 * When run, sends the BookingReopen model as a map through BookingManager; the
 * ReopenBookingResponse keeps this runnable so it can reach the dialog and fragment later.
 */
package com.belvito.umiridesdriver.ui.main.onTourScreen

import com.belvito.umiridesdriver.rest.booking.BookingManager
import com.belvito.umiridesdriver.ui.main.booking.BookingReopen
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog

internal class ReopenBookingRunnable(val fragment: OnTourFragment, val bookingReopen: BookingReopen, val dialog: TransparentProgressDialog?) : Runnable {

    override fun run() {
        val service = BookingManager()
        service.reopenBooking(bookingReopen.toMap(), ReopenBookingResponse(this))
    }
}
