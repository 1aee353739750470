/*
 * Sends booking actions to the backend through BookingManager and turns the replies into UI and
 * stored tour state. Each call shows a blocking loader on the running activity before the request,
 * and both callbacks dismiss it. takeTrip builds a TakeTrip from the stored driver and vehicle
 * location. A JSON reply is parsed into a BookingOfferModel and broadcast, while other text is
 * shown as a snackbar. startTrip treats the reply body as the tour id, records the start time, and
 * then starts either a fixed-price tour or a dynamic-fare tour.
 */
package com.belvito.umiridesdriver.tour

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.models.TakeTrip
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.booking.BookingManager
import com.belvito.umiridesdriver.rest.booking.StartTourRequestModel
import com.belvito.umiridesdriver.tour.dynamicFareCalculation.DynamicFareUtil
import com.belvito.umiridesdriver.ui.main.booking.BookingOfferModel
import com.belvito.umiridesdriver.ui.main.booking.TourBuilder
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.JsonUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.PriceLogUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil

import com.google.gson.Gson

import cz.msebera.android.httpclient.Header

import timber.log.Timber

object ToursActionsUtil {

    /*
    * Take a booking */
    @SuppressLint("LogNotTimber")
    fun takeTrip(context: Context, bookingId: Int) {
        val takeTrip = TakeTrip()
        val vehicleLocation = PrefsUtil.getVehicleLocation()
        takeTrip.bookingId = bookingId.toLong()
        // Needs a stored driver object with its ids, otherwise !! throws before the loader is
        // shown.
        takeTrip.driverId = PrefsUtil.getDriverObject()?.driverId!!
        takeTrip.vehicleId = PrefsUtil.getDriverObject()?.vehicleId!!
        // zoneId is set only when the location has one, so the TakeTrip default stays otherwise.
        vehicleLocation?.ZoneId?.let { takeTrip.zoneId = it }
        takeTrip.vehLat = vehicleLocation?.VehLat
        takeTrip.vehLong = vehicleLocation?.VehLong
        val dialog = DialogUtil.showBlockingLoader(AppUtils.getRunningActivity())
        BookingManager().takeTrip(takeTrip.toMap(), object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: String?) {
                DialogUtil.dismissDialog(dialog)
                // A null or empty body shows nothing to the user, but the body is still logged
                // below.
                if ((response ?: "") != "") {
                    if (JsonUtil.isJSONValid(response ?: "")) {
                        val bookingOffered: BookingOfferModel? =
                                Gson().fromJson(response, BookingOfferModel::class.java)
                        bookingOffered?.broadCastToShowOfferDialog()
                    } else {
                        // Non-JSON text is treated as a message from the server and shown as it
                        // is.
                        LocalNotificationUtil.showShortSnackBar(response ?: context.getString(R.string.unexpected_response))
                    }
                }
                Log.e("Take Trip", response ?: "")
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, response: String?, throwable: Throwable?) {
                if (throwable != null) {
                    ErrorLogUtil.logError("Failure: ToursActionsUtil Line 493", "Status Code:$statusCode Message:${throwable.message}")
                } else {
                    ErrorLogUtil.logError("Failure: ToursActionsUtil Line 493", "Status Code:$statusCode Message: takeTrip Error")
                }
                DialogUtil.dismissDialog(dialog)
                // Shows the throwable's message when there is one, otherwise a generic retry text.
                DialogUtil.showMessageToUser(throwable?.message ?: context.getString(R.string.something_went_wrong_try_again), context.getString(R.string.okay), null)
            }
        })
    }

    /**
     * Gets dynamic fare rates and starts trip
     */
    fun startTrip(request: StartTourRequestModel) {
        val dialog = DialogUtil.showBlockingLoader(AppUtils.getRunningActivity())
        BookingManager().startTrip(request, object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: String?) {
                DialogUtil.dismissDialog(dialog)
                // The body is parsed as a Long tour id; a null body stores -1, and text that is
                // not a number makes toLong throw NumberFormatException.
                PrefsUtil.saveTourID(if (response != null) response.toLong() else -1L)
                // Only a positive saved id continues; with -1 nothing else happens, and the loader
                // is already dismissed.
                if (PrefsUtil.getTourId() > 0L) {
                    val prefTourInfo = PrefsUtil.getPrefTourInfo()
                    prefTourInfo?.let {
                        // Keeps an existing start time, so a repeated start does not reset it.
                        if ((it.startTourTime ?: 0L) <= 0L)
                            it.startTourTime = System.currentTimeMillis()
                    }
                    PrefsUtil.savePrefTourInfo(prefTourInfo)

                    // With no stored booking or a fixed price, a new TourBuilder tour is started.
                    // Otherwise the existing TourBuilder.tour is used, and if it is null the safe
                    // calls skip setFareWithRates and startTour.
                    if (PrefsUtil.getBookingOffered() == null || PrefsUtil.getBookingOffered()?.isFixedPrice!!) {
                        TourBuilder.init().startTour()
                    } else {
                        val tour = TourBuilder.tour
                        tour?.setFareWithRates()
                        val prefTourInfo1 = PrefsUtil.getPrefTourInfo()
                        prefTourInfo1?.apply {
                            // The start price is StartPrice times SP, each defaulting to 1.0; for
                            // example, 3.0 × 1.5 = 4.5.
                            startPrice = (fareBaseRates?.priceType?.StartPrice
                                    ?: 1.0) *
                                    (PrefsUtil.getPrefTourInfo()?.fareBaseRates?.carsPrice?.SP ?: 1.0)
                        }
                        PrefsUtil.savePrefTourInfo(prefTourInfo1)
                        // An exception from createPriceLog or startTour is only logged. If
                        // createPriceLog throws, the tour is not started.
                        try {
                            PriceLogUtil.createPriceLog(false,
                                    true, DynamicFareUtil.FARE.START_TRIP_FARE.ordinal)
                            tour?.startTour()
                        } catch (e: Exception) {
                            Timber.e("exception is %s", e.localizedMessage)
                        }
                    }
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, response: String?, throwable: Throwable?) {
                DialogUtil.dismissDialog(dialog)
                // Shows the server's body if there is one, otherwise a generic text, or an empty
                // string when no activity is running.
                val message: String = response ?: AppUtils.getRunningActivity()?.getString(R.string.something_went_wrong_try_again) ?: ""
                DialogUtil.showMessageToUser(message, AppUtils.getRunningActivity()?.getString(R.string.okay), null)
            }
        })
    }
}
