/*
 * The start-tour action sends a customer-picked trip log and, once the server accepts it, moves
 * the saved tour into the picked phase. pickCustomer builds a TripLog from the tour id, the
 * current position, the zone and the meter reading, shows a blocking loader, and hands the loader
 * to CustomerPickedResponse. CustomerPickedResponse dismisses that loader on both success and
 * failure. On success it updates the tour info and the booking in prefs before it touches any
 * views.
 */
package com.belvito.umiridesdriver.ui.main.onTourScreen

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.models.DistanceTime
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.booking.BookingManager
import com.belvito.umiridesdriver.rest.booking.TripLog
import com.belvito.umiridesdriver.tour.dynamicFareCalculation.DynamicFareUtil
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.booking.CustomerStateEnum
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog
import cz.msebera.android.httpclient.Header

/**
 * Offline, or with no tour id above zero, nothing is sent.
 */
internal fun pickCustomer(fragment: OnTourFragment) {
    if (!ConnectivityUtil.isConnected() || PrefsUtil.getTourId() <= 0) return
    val dialog = DialogUtil.showBlockingLoader(fragment.context)
    val log = TripLog(
        PrefsUtil.getTourId(), CurrentLocationUtil.getLat(), CurrentLocationUtil.getLng(),
        PrefsUtil.getCurrentZone(), PrefsUtil.getMeterReading(), null
    )
    BookingManager().customerPickedTrip(log, CustomerPickedResponse(fragment, dialog))
}

/**
 * On success the customer is PICKED: any waiting ends, the meter runs (unless waiting already
 * started it) and the picked sheet is shown.
 */
internal class CustomerPickedResponse(private val fragment: OnTourFragment, private val dialog: TransparentProgressDialog?) : IRestResponse() {
    override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseString: String?) {
        DialogUtil.dismissDialog(dialog)
        val info = PrefsUtil.getPrefTourInfo()
        // A customerPicked value that is already set means the meter is running, so it is kept and
        // the fare time is not updated again.
        val meterRunning = info?.customerPicked != null
        if (info?.waitingStarted == true) info.waitEndTime = System.currentTimeMillis()
        if (!meterRunning) info?.customerPicked = DistanceTime().apply { time = "0" }
        PrefsUtil.savePrefTourInfo(info)
        fragment.booking?.customerDetails?.get(0)?.customerStateEnum = CustomerStateEnum.PICKED
        fragment.booking?.customerDetails?.get(0)?.actualPickedTime = System.currentTimeMillis()
        PrefsUtil.saveBookingOffered(fragment.booking)
        if (!meterRunning) (fragment.activity as? MainActivity)?.let { DynamicFareUtil.updateTime(false, it) }
        // Prefs are already saved at this point, so a reply that arrives after the view is gone
        // still records the pickup; only the sheet and the route redraw are skipped.
        if (fragment.view == null) return
        fragment.setupBottomSheet()
        fragment.drawPath()
    }

    /**
     * The stored tour state is left unchanged; the server's error text is shown when it has one.
     */
    override fun onFailure(statusCode: Int, headers: Array<Header>?, errorResponse: String?, exception: Throwable?) {
        DialogUtil.dismissDialog(dialog)
        LocalNotificationUtil.showShortSnackBar(errorResponse ?: fragment.getString(R.string.unexpected_response))
    }
}
