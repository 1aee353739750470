/*
 * Collects a phone number and sends the last receipt for the driver's vehicle to it. A country
 * picker bound to the number field is preset from the driver's configured country code. On tap,
 * the number is validated locally: an invalid number only shows a snackbar, and a valid one goes
 * to PaymentManager.sendLastReceipt while a blocking loader runs. Success closes the loader and
 * this dialog and shows a confirmation snackbar. Failure closes only the loader and shows a
 * message dialog, so the driver can correct the number and try again.
 */
package com.belvito.umiridesdriver.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseDialog
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.models.ReceiptModel
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.payment.PaymentManager
import com.belvito.umiridesdriver.util.AnimUtil
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.KeyBoardUtils
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.hbb20.CountryCodePicker

import cz.msebera.android.httpclient.Header

import java.util.ArrayList

import timber.log.Timber

class SendReceiptDialogFragment : BaseDialog() {
    var arrayAdapter: ArrayAdapter<String>? = null
    val listOfStringForView: ArrayList<String> = ArrayList()
    var tourId: Int? = null

    companion object {
        private const val TOUR_ID_BUNDLE_KEY = "tourIdBundleKey"
        fun getInstance(): SendReceiptDialogFragment = SendReceiptDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.send_receipt_dialog, container, false)
        // Unlike the other dialogs here, cancelability is left at its default, so back and outside
        // taps close it.
        dialog?.window?.setBackgroundDrawableResource(R.drawable.cash_info_back)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering the EditText lets the picker read the typed digits; isValidFullNumber and
        // fullNumberWithPlus in sendReceipt depend on this binding.
        requireView().findViewById<CountryCodePicker>(R.id.cpp)
            .registerCarrierNumberEditText(requireView().findViewById<EditText?>(R.id.etPhoneNumber))
        // The listed name codes are shown at the top of the picker's country list.
        requireView().findViewById<CountryCodePicker>(R.id.cpp).setCountryPreference("NO,PK,GB")

        // The configured code is used without its plus sign, for example "+44" becomes "44" and
        // then 44 below; the fallback applies when the driver, config or code is missing.
        val phone =
            PrefsUtil.getDriverObject()?.config?.countryCode?.replace("+", "") ?: "92"
        requireView().findViewById<CountryCodePicker>(R.id.cpp)
            .setCountryForPhoneCode(phone.toInt())
        // Together with the next three calls, this makes the picker show only the flag and the
        // phone code, with no name code or full country name.
        requireView().findViewById<CountryCodePicker>(R.id.cpp).showNameCode(false)
        requireView().findViewById<CountryCodePicker>(R.id.cpp).setShowPhoneCode(true)
        requireView().findViewById<CountryCodePicker>(R.id.cpp).showFlag(true)
        requireView().findViewById<CountryCodePicker>(R.id.cpp).showFullName(false)
        requireView().findViewById<TextView?>(R.id.btn_send_receipt)?.setOnClickListener(object :
            ClickListener(
                "",
                getScreenName(),
                TapStreamEnums.SendLastReceipt.SEND_LAST_RECEIPT_BUTTON_TAPPED.name,
            ) {
            override fun onClickCallback(v: View?) {
                // The keyboard is hidden before sending so the loader and messages are not
                // covered.
                KeyBoardUtils.hideSoftKeyboard(AppUtils.getRunningActivity() as Activity)
                sendReceipt()
            }

        })
    }


    private fun sendReceipt() {
        // The button animation plays on every tap, whether or not the number is valid.
        requireView().findViewById<TextView>(R.id.btn_send_receipt)
            .startAnimation(AnimUtil.easeIneEaseOutAnimation())

        val receiptModel = ReceiptModel()
        // Validation combines the selected country with the registered field's digits, and no
        // request is built unless it passes.
        if (requireView().findViewById<CountryCodePicker>(R.id.cpp).isValidFullNumber) {
            // For example, code 44 with the digits 7700900123 gives "+447700900123".
            receiptModel.MobileNumber =
                requireView().findViewById<CountryCodePicker>(R.id.cpp).fullNumberWithPlus
            // VehicleId becomes 0 when there is no stored driver or vehicle id.
            receiptModel.VehicleId = PrefsUtil.getDriverObject()?.vehicleId ?: 0
            // The loader is tied to the activity, and both callbacks close it before doing
            // anything else.
            val dialog = DialogUtil.showBlockingLoader(activity)
            PaymentManager().sendLastReceipt(receiptModel, object : IRestResponse() {
                override fun onSuccess(statusCode: Int, headers: Array<Header>, response: String?) {
                    if (dialog?.isShowing!!)
                        DialogUtil.dismissDialog(dialog)
                    // Closes this fragment itself, after the loader has been closed above. The
                    // answer may come once the app is in the background, or after the fragment
                    // has gone with a rotation.
                    if (isAdded) dismissAllowingStateLoss()
                    // The success snackbar is shown only when a body arrives; any exception while
                    // building it, such as a detached activity, is logged rather than thrown.
                    response?.let { res ->
                        try {
                            Timber.e("Send Last Receipt %s", res)
                            LocalNotificationUtil.showShortSnackBar(
                                activity!!.getString(
                                    R.string.receipt_sent_success
                                )
                            )
                        } catch (e: Exception) {
                            ErrorLogUtil.logException(e)
                        }
                    }
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    failure: String?,
                    throwable: Throwable?
                ) {
                    // The try block wraps both the loader dismissal and the message dialog, so a
                    // failure in either is only logged.
                    try {
                        if (dialog?.isShowing!!)
                            DialogUtil.dismissDialog(dialog)
                        // The throwable's message is preferred when it is non-empty; a null
                        // throwable or message counts as length 0, so the server's failure text is
                        // shown instead.
                        if (throwable?.message?.length ?: 0 > 0) {
                            DialogUtil.showMessageToUser(
                                "Message : " + throwable?.message,
                                "Okay",
                                getString(R.string.cancel)
                            )
                        } else {
                            DialogUtil.showMessageToUser(
                                "Message : " + failure,
                                "Okay",
                                getString(R.string.cancel)
                            )
                        }
                    } catch (e: Exception) {
                        ErrorLogUtil.logException(e)
                    }
                }
            })
        } else {
            LocalNotificationUtil.showShortSnackBar(getString(R.string.mobile_validity_error))

        }
    }

}
