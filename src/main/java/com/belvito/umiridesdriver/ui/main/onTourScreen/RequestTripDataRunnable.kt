/*
 * Polls the trip data for the current tour. When the device is connected and the latest location
 * reports an accuracy, it sends the current coordinates and stored tour id through BookingManager,
 * with a RequestTripDataResponse holding this runnable for the reply. Otherwise it reposts the
 * fragment's tripDataRunnable after one second.
 */
package com.belvito.umiridesdriver.ui.main.onTourScreen

import com.belvito.umiridesdriver.rest.booking.BookingManager
import com.belvito.umiridesdriver.rest.booking.TripDataRequestModel
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import kotlin.jvm.internal.Ref

internal class RequestTripDataRunnable(val fragment: OnTourFragment, val dialog: Ref.ObjectRef<*>) : Runnable {

    override fun run() {
        if (ConnectivityUtil.isConnected() && CurrentLocationUtil.getLatestLocation() != null && CurrentLocationUtil.getLatestLocation()?.hasAccuracy() == true) {
            val model = TripDataRequestModel(CurrentLocationUtil.getLat(), CurrentLocationUtil.getLng(), PrefsUtil.getTourId())
            val service = BookingManager()
            service.getTripData(model, RequestTripDataResponse(this))
        } else {
            fragment.tripDataHandler.postDelayed(fragment.tripDataRunnable
                    ?: throw NullPointerException(), 1000)
        }
    }
}
