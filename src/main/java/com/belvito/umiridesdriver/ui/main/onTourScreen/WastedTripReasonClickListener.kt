package com.belvito.umiridesdriver.ui.main.onTourScreen

import android.content.DialogInterface
import com.belvito.umiridesdriver.rest.booking.PaymentProcessor
import com.belvito.umiridesdriver.rest.booking.WastedTripReason
import com.belvito.umiridesdriver.rest.payment.PaymentTypes

/**
 * which indexes reasons directly, so the list order must match the dialog's items. The tour is
 * settled as a wasted-trip payment with the chosen reason; PaymentProcessor completes it.
 */
internal class WastedTripReasonClickListener(private val reasons: ArrayList<WastedTripReason>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        val payment = PaymentProcessor.getPaymentObject(PaymentTypes.WASTED_TRIP.value, 0.0, 0.0)
        payment.reasonId = reasons[which].id
        payment.reasonDescription = reasons[which].name
        PaymentProcessor.updatePayment(payment)
    }
}
