/*
 * Sends trip payment, receipt, promo-price and payment-history requests through BaseManager's
 * inherited post and get. Each result goes to the given IRestResponse. The promo and history query
 * strings are built once, when the manager is created, from the booking and driver held in
 * PrefsUtil. A manager created before those values are set keeps "null" in those URLs.
 */
package com.belvito.umiridesdriver.rest.payment

import com.belvito.umiridesdriver.models.ReceiptModel
import com.belvito.umiridesdriver.rest.BaseManager
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.util.PrefsUtil

class PaymentManager : BaseManager() {

    var TRIP_PAYMENT_SERVICE = "Payment/InsertNew"
    var TRIP_PAYMENT_SERVICE_NEW = "Payment/PaymentDeduction"

    var TRIP_PAYMENT_LAST_RECEIPT_SERVICE = "Payment/SendLastReceipt"
    var TRIP_PAYMENT_RECEIPT_SERVICE = "Payment/SendReceipt"
    private val LIST_OF_TRIP_RECEIPTS = "Payment/TourPaymentReceipt"
    /**
     * Only the booking id is fixed here, and the fare is appended on each call.
     */
    private val PROMO_DISCOUNTED_PRICE: String =
        "Promo/PromoDiscountedPrice?bookingId=" + PrefsUtil.bookingOffered?.bookingId + "&fareAmount="
    private val DRIVER_PAYMENT_HISTORY: String =
        "Driver/DriverPaymentHistory?driverId=" + PrefsUtil.driverObject?.driverId


    fun updateTripPayment(payment: PaymentRequest, responseHandler: IRestResponse)
    {
        post(TRIP_PAYMENT_SERVICE_NEW, payment!!, responseHandler)
    }

    fun sendLastReceipt(receiptModel: ReceiptModel, responseHandler: IRestResponse)
    {
        post(TRIP_PAYMENT_LAST_RECEIPT_SERVICE, receiptModel!!, responseHandler)
    }
    fun getPromoDiscountedPrice(fareAmount: Double?, responseHandler: IRestResponse)
    {
        get(PROMO_DISCOUNTED_PRICE + fareAmount, null, responseHandler)
    }
    fun getDriverPaymentHistory(responseHandler: IRestResponse)
    {
        get(DRIVER_PAYMENT_HISTORY, null, responseHandler)
    }
}
