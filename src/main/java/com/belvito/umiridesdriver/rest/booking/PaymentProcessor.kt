/*
 * Builds the end-of-trip payment request from stored booking, tour and location state, and sends
 * it to the server. getPaymentObject delegates to getNewPaymentObject, which fills a
 * PaymentRequest from PrefsUtil, TourUtil, CurrentLocationUtil and the tour's price log.
 * updatePayment posts such a request through PaymentManager behind a blocking loader. On success
 * it completes the tour and may schedule a rating dialog. On failure it shows a snackbar.
 */
package com.belvito.umiridesdriver.rest.booking

import android.content.Context
import android.os.Handler
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.UmiDriverApplication
import com.belvito.umiridesdriver.database.daos.custom_daos.CPriceLogDao
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.payment.PaymentManager
import com.belvito.umiridesdriver.rest.payment.PaymentRequest
import com.belvito.umiridesdriver.rest.payment.PaymentTypes
import com.belvito.umiridesdriver.tour.TourUtil
import com.belvito.umiridesdriver.ui.dialog.RatingFragmentDialog
import com.belvito.umiridesdriver.ui.main.booking.TourBuilder
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import cz.msebera.android.httpclient.Header

object PaymentProcessor {

    fun updatePayment(paymentRequest: PaymentRequest) {
        // Requires a running activity, because a null one makes this cast throw before any request
        // is sent.
        val dialogLoader = DialogUtil.showBlockingLoader(AppUtils.getRunningActivity() as Context)
        PaymentManager().updateTripPayment(paymentRequest, object : IRestResponse() {

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: String?) {
                dialogLoader?.dismiss()
                // The rating dialog is offered only when the first customer's id is above zero and
                // the payment is not WASTED_TRIP. For example, customerId 0 or a wasted trip skips
                // the dialog, but the tour is still completed below.
                if (PrefsUtil.bookingOffered?.customerDetails?.get(0)?.customerId != null && PrefsUtil.bookingOffered?.customerDetails?.get(0)?.customerId!! > 0 && paymentRequest.paymentTypeId != PaymentTypes.WASTED_TRIP.value) {
                    val ddf = RatingFragmentDialog.getInstance(PrefsUtil.bookingOffered?.bookingId?.toInt(), PrefsUtil.bookingOffered?.customerDetails?.get(0)?.customerId.toString().toInt())
                    // The check runs again when the 4000 ms delay fires, since the app may have
                    // gone to the background or the activity may be gone by then. The dialog is
                    // shown on whichever activity is running at that moment.
                    Handler().postDelayed({
                        if (!AppUtils.isAppInBackground() && AppUtils.getRunningActivity() != null) {
                            AppUtils.getRunningActivity()?.runOnUiThread { ddf.show(AppUtils.getRunningActivity()?.supportFragmentManager!!, null) }
                        }
                    }, 4000)
                }
                // Runs straight after scheduling, so completing the tour does not wait for the
                // delayed dialog.
                TourBuilder.completeTour()
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, failure: String?, throwable: Throwable?) {
                dialogLoader?.dismiss()
                // Uses the server's failure text first, then the unexpected_response string, then
                // an empty string if the application instance is null.
                LocalNotificationUtil.showShortSnackBar(failure ?: UmiDriverApplication.getInstance()?.getString(R.string.unexpected_response) ?: "")
            }
        })
    }

    /**
     * Reads shared state at call time, so every field reflects the current tour, booking and
     * vehicle position.
     */
    private fun getNewPaymentObject(paidType: Int?, customerPaid: Double?, paidToDriver: Double?): PaymentRequest {
        PrefsUtil.driverObject
        val bookingOffered = PrefsUtil.bookingOffered
        val tourModel = PrefsUtil.prefTourInfo

        val request = PaymentRequest()
        request.PaidToDriver = paidToDriver
        request.WalletAmount = PrefsUtil.bookingOffered?.customerDetails?.get(0)?.walletAmount ?: 0.0
        //BaseFare
        request.startPrice = if (bookingOffered?.isFixedPrice == false) {
            // A start price is sent only for metered bookings that are not wasted trips. A null
            // booking makes the comparison with false fail, so it gets 0.0.
            if (paidType != PaymentTypes.WASTED_TRIP.value) {
                tourModel?.startPrice
            } else
                0.0
        } else {
            0.0
        }
        //PaidAmount
        if (TourUtil.isTourFixedPrice) {
            // Fixed-price tours send the booking's fixed price as formatted by showPriceOnMeter.
            request.TripAmount = TourUtil.showPriceOnMeter(PrefsUtil.bookingOffered?.fixedPrice)?.toDouble()
        } else {
            // The higher of the minimum and meter prices is charged. For example, MIN_PRICE 10.0
            // with METER_PRICE 7.5 sends 10.0, and missing values count as 0.0.
            if ((tourModel?.MIN_PRICE ?: 0.0) > (tourModel?.METER_PRICE ?: 0.0))
                request.TripAmount = TourUtil.showPriceOnMeter(tourModel?.MIN_PRICE ?: 0.0)?.toDouble()
            else
                request.TripAmount = TourUtil.showPriceOnMeter(tourModel?.METER_PRICE ?: 0.0)?.toDouble()
        }

        // Bookings whose preferred method is GENERAL_CREDIT record the customer as paying 0.0
        // directly.
        request.CustomerPaid = if (PrefsUtil.bookingOffered?.prefferdPaymentMethod != PaymentTypes.GENERAL_CREDIT.value) customerPaid else 0.0
        request.MinPrice = PrefsUtil.prefTourInfo?.MIN_PRICE
        request.isFixedPrice = bookingOffered?.isFixedPrice ?: true
        request.isLastReceipt = true
        request.DropZoneId = PrefsUtil.getCurrentZone()
        request.dropAddress = PlacesUtil.getAddressFromLatLong(AppUtils.getRunningActivity()!! as Context, CurrentLocationUtil.lat, CurrentLocationUtil.lng)
        request.vehLat = CurrentLocationUtil.lat
        request.vehLng = CurrentLocationUtil.lng
        request.paymentTypeId = paidType
        request.meterReading = PrefsUtil.meterReading
        request.tourId = PrefsUtil.tourId
        request.TourPriceLog = CPriceLogDao.getPriceLogs(PrefsUtil.tourId)
        request.TourExtras = bookingOffered?.extras
        request.WithPassengerKM = PrefsUtil.prefTourInfo?.withPassengerKM
        request.WithoutPassengerKM = TourUtil.withoutPassengerKM()
        // Both time values are computed per payment type and truncated to Int.
        request.WithPassengerTime = DateTimeUtil.calculateWithPassengerTime(paidType)?.toInt()
        request.WithoutPassengerTime = DateTimeUtil.calculateWithoutPassengerTime(paidType)?.toInt()

        return request
    }

    fun getPaymentObject(paidType: Int?, customerPaid: Double?, paidToDriver: Double?): PaymentRequest {
        return getNewPaymentObject(paidType, customerPaid, paidToDriver)
    }
}
