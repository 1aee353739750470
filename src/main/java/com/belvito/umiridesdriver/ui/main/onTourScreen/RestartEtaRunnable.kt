/*
 * Refreshes the ETA on the tour screen. With a known current position, it asks PlacesUtil for the
 * ETA to the drop-off once the customer is picked up, or to the pickup before that. Missing
 * booking coordinates become 0.0. It then reschedules OnTourFragment's shared runnable 70 seconds
 * later; without a position it retries after one second.
 */
package com.belvito.umiridesdriver.ui.main.onTourScreen

import com.belvito.umiridesdriver.util.BookingUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.google.android.gms.maps.model.LatLng

internal class RestartEtaRunnable(val fragment: OnTourFragment) : Runnable {
    override fun run() {
        if (CurrentLocationUtil.getLatLng() != null) {
            PlacesUtil.updateEtaForDispatching(RestartEtaCallback(this), CurrentLocationUtil.getLatLng()
                    ?: LatLng(0.0, 0.0), if (BookingUtil.isCustomerPicked()) LatLng(fragment.booking?.customerDetails?.get(0)?.dropOffLat
                    ?: 0.0, fragment.booking?.customerDetails?.get(0)?.dropOffLng
                    ?: 0.0) else LatLng(fragment.booking?.customerDetails?.get(0)?.pickUpLat
                    ?: 0.0, fragment.booking?.customerDetails?.get(0)?.pickUpLng
                    ?: 0.0))
            // Throws if the companion runnable has been cleared, which ends the refresh cycle with
            // a crash rather than silently.
            OnTourFragment.handler.postDelayed(OnTourFragment.runnable
                    ?: throw NullPointerException(), 70000)
        } else {
            OnTourFragment.handler.postDelayed(OnTourFragment.runnable
                    ?: throw NullPointerException(), 1000)
        }
    }

}
