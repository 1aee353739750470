/*
 * Processes each trip-data poll reply from RequestTripDataRunnable and brings the locally stored
 * tour state in line with the server's. A Stop status sends the driver to the stopped screen. Any
 * other parsed offer updates passenger distance, meter reading, trip time and waiting time in
 * PrefsUtil, and broadcasts the meter distance over EventBus. It then either refreshes the dynamic
 * fare or enables the stop or start swipe button. A missing body, or one that parses to null, ends
 * the tour; a failed request reposts the fragment's polling runnable one second later.
 */
package com.belvito.umiridesdriver.ui.main.onTourScreen

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.models.DistanceTravelledBroadcast
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.tour.TourUtil
import com.belvito.umiridesdriver.tour.dynamicFareCalculation.DynamicFareUtil
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.MainActivityRedirections
import com.belvito.umiridesdriver.ui.main.booking.BookingOfferModel
import com.belvito.umiridesdriver.ui.main.booking.TourBuilder
import com.belvito.umiridesdriver.util.BookingUtil
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.DrawableUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog
import com.ebanx.swipebtn.SwipeButton
import com.google.gson.Gson
import cz.msebera.android.httpclient.Header
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

internal class RequestTripDataResponse(private val runnable: RequestTripDataRunnable)
    : IRestResponse() {
    override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: String?) {
        // The dialog sits in a Ref shared with the runnable; the nullable cast lets a missing
        // dialog through.
        DialogUtil.dismissDialog(runnable.dialog.element as TransparentProgressDialog?)
        // Set on every successful reply, whatever the body holds.
        CurrentLocationUtil.sendDataInSignalR = true
        // A body of the literal text null is treated like no body and falls to the last else,
        // which completes the tour without redirecting.
        if (response != null && response != "null") {
            val bookingOfferModel = Gson().fromJson(response, BookingOfferModel::class.java)
            if (bookingOfferModel?.status == "Stop") {
                val prefs = PrefsUtil.getPrefTourInfo()
                prefs?.tripTime = 0
                PrefsUtil.savePrefTourInfo(prefs)
                (runnable.fragment.activity as? MainActivityRedirections)?.redirectToStoppedScreen()
            } else if (bookingOfferModel != null && response != "null") {
                var prefTourInfo = PrefsUtil.getPrefTourInfo()
                if (BookingUtil.isCustomerPicked()) {
                    // Server distance is only taken when it is not below the stored with-passenger
                    // distance, so a stale reply can't move the meter backwards; e.g. stored 4.2
                    // km and server 4.0 km leaves distance and meter reading unchanged.
                    if ((bookingOfferModel.kmTravelled
                                    ?: 0.0) >= (prefTourInfo?.withPassengerKM
                                    ?: 0.0)) {
                        // Total distance is the locally tracked without-passenger distance plus
                        // the server's passenger distance, e.g. 1.5 + 4.2 gives 5.7 km.
                        var distanceKM = (TourUtil.withoutPassengerKM()
                                + (bookingOfferModel.kmTravelled ?: 0.0))
                        prefTourInfo?.withPassengerKM = bookingOfferModel.kmTravelled
                        // The returned value replaces prefTourInfo, which the time and waiting
                        // steps below change and save again.
                        prefTourInfo = PrefsUtil.savePrefTourInfo(prefTourInfo)
                        TourUtil.setDistanceInKiloMeters(distanceKM)
                        // With no reading from the server, the current stored reading is written
                        // back unchanged.
                        PrefsUtil.saveMeterReading(bookingOfferModel.meterReading
                                ?: PrefsUtil.getMeterReading())
                    }
                }

                // Posted on every non-Stop reply, even when the distance check above skipped the
                // update.
                EventBus.getDefault().post(DistanceTravelledBroadcast(TourUtil.meterKM().toFloat(), false))

                // Rebuild the trip time from the pickup time plus the waiting interval
                if (bookingOfferModel.timeTravelled != null
                        && bookingOfferModel.timeTravelled!! >= TimeUnit.MILLISECONDS.toMinutes(PrefsUtil.getTourTime().toLong())
                        && BookingUtil.isCustomerPicked()) {
                    // Reached only when the server's minutes travelled are at least the stored
                    // tour time in minutes and the customer is on board. With no stored pickup
                    // time, now is used, so the elapsed part is zero.
                    val actualPickedTime = PrefsUtil.getBookingOffered()?.customerDetails?.get(0)?.actualPickedTime
                            ?: System.currentTimeMillis()
                    val seconds = DateTimeUtil.getDifferenceInMillis(actualPickedTime, System.currentTimeMillis())
                    // Trip time is the elapsed time since pickup plus the waiting interval, and it
                    // throws if either wait timestamp is missing; e.g. 600000 ms since pickup and
                    // a 125000 ms wait give 725000 ms, stored as 12 minutes and 5 seconds.
                    val timeInMillis =
                            seconds + ((PrefsUtil.getPrefTourInfo()?.waitEndTime ?: throw NullPointerException()) - (PrefsUtil.getPrefTourInfo()?.waitStartTime
                                    ?: throw NullPointerException())).toInt()

                    prefTourInfo?.tripTime = timeInMillis
                    val differenceInSeconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis)
                    prefTourInfo?.seconds = differenceInSeconds.toInt() % 60
                    prefTourInfo?.minutes = differenceInSeconds.toInt() / 60
                    PrefsUtil.savePrefTourInfo(prefTourInfo)
                    // Also written to the tour-time preference that the check above compares
                    // against on the next reply.
                    PrefsUtil.setTourTime(timeInMillis.toInt())
                }

                if (BookingUtil.isDriverWaiting()) {
                    // Throws if the tour info or its wait start is missing. Minutes and seconds
                    // are the time waited so far, as the wait label counts it, e.g. 150 s gives 2
                    // and 30.
                    val differenceInSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - (prefTourInfo?.waitStartTime
                            ?: throw NullPointerException()))
                    if (prefTourInfo != null) {
                        prefTourInfo.seconds = differenceInSeconds.toInt() % 60
                    }
                    if (prefTourInfo != null) {
                        prefTourInfo.minutes = differenceInSeconds.toInt() / 60
                    }
                    PrefsUtil.savePrefTourInfo(prefTourInfo)
                }

                // The screen updates below need the fragment to still be attached with its view.
                if (!runnable.fragment.isAdded || runnable.fragment.view == null) return
                // Metered bookings, those not fixed-price, with the customer on board or the
                // driver waiting get their fare and time refreshed through the activity. A stored
                // booking with no isFixedPrice value throws.
                if (PrefsUtil.getBookingOffered() != null && !(PrefsUtil.getBookingOffered()?.isFixedPrice
                                ?: throw  NullPointerException()) && (BookingUtil.isCustomerPicked() || BookingUtil.isDriverWaiting())) {
                    DynamicFareUtil.updateTime(true, runnable.fragment.activity as MainActivity)
                } else {
                    if (BookingUtil.isCustomerPicked()) {
                        // The stop button is enabled only when it is missing or disabled;
                        // enableButton gets fresh lookups of the same button and of the clickAble
                        // view.
                        val stopButton: SwipeButton? = runnable.fragment.requireView().findViewById(R.id.btnStopTour)
                        if (stopButton == null || !stopButton.isEnabled) {
                            DrawableUtil.enableButton(runnable.fragment.requireView().findViewById(R.id.btnStopTour), runnable.fragment.requireView().findViewById(R.id.clickAble))
                        }
                    }
                    if (BookingUtil.isDriverReached()) {
                        // Same for the start button once the driver counts as reached.
                        val startButton: SwipeButton? = runnable.fragment.requireView().findViewById(R.id.btnStartTour)
                        if (startButton == null || !startButton.isEnabled) {
                            DrawableUtil.enableButton(runnable.fragment.requireView().findViewById(R.id.btnStartTour), runnable.fragment.requireView().findViewById(R.id.clickAble))
                        }
                    }
                }
            } else {
                // An offer that parses to null ends the tour and returns the driver to the map
                // screen.
                TourBuilder.completeTour()
                MainActivity.mainActivity?.redirectToMapScreen(false)
            }
        } else {
            // No body, or the text null, ends the tour without redirecting.
            TourBuilder.completeTour()
        }
    }

    override fun onFailure(statusCode: Int, headers: Array<Header>?, failure: String?, throwable: Throwable?) {
        DialogUtil.dismissDialog(runnable.dialog.element as TransparentProgressDialog?)
        // Keeps polling alive after a failed request; throws if the fragment's runnable has been
        // cleared.
        runnable.fragment.tripDataHandler.postDelayed(runnable.fragment.tripDataRunnable
                ?: throw NullPointerException(), 1000)
        LocalNotificationUtil.showShortSnackBar(failure
                ?: runnable.fragment.getString(R.string.unexpected_response))
    }

}
