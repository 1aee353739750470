/*
 * Carries a cancellation string and tour id. tripCancelled completes the current tour, then
 * publishes this object as a sticky EventBus event, but only while the app is in the foreground.
 */
package com.belvito.umiridesdriver.service.signalR

import com.belvito.umiridesdriver.ui.main.booking.TourBuilder
import com.belvito.umiridesdriver.util.AppUtils
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class TripCancellationNotifyModel(val str : String, val tourId : Int) {

    fun tripCancelled(){

        try {
            Timber.e("ABC: calling complete tour")
            TourBuilder.completeTour()
            Timber.e("ABC: posting a sticky event")
            if(!AppUtils.isAppInBackground()) {
                // Sticky posting keeps this event for subscribers that register later.
                EventBus.getDefault().postSticky(
                    this
                )
            }
        } catch (e: Exception) {
            Timber.e("ABC: posting a sticky event exception occurred: ${Gson().toJson(e)}")

            Timber.e("notifyTourCancellation ${e.message}")
        }
    }
}
