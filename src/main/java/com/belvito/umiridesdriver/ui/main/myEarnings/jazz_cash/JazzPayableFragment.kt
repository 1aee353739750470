/*
 * Shows the driver's payable amount, opens a JazzCash payment for it and previews recent payment
 * history. newInstance stores an "amount" argument, which onViewCreated reads, makes positive and
 * shows with the driver's currency before fetching history through PaymentManager behind a
 * blocking loader. A successful, non-empty response fills the payments field and a list of up to
 * three rows. The see-all control sends that same payments list as JSON to the voucher history
 * screen, so it has data only after the fetch has returned.
 */
package com.belvito.umiridesdriver.ui.main.myEarnings.jazz_cash

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.adapters.JazzPayableAdapter
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.models.PaymentHistoryModel
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.ResponseModel
import com.belvito.umiridesdriver.rest.payment.PaymentManager
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import cz.msebera.android.httpclient.Header

import java.util.ArrayList
import java.util.Locale

import kotlin.math.absoluteValue

import timber.log.Timber

class JazzPayableFragment : BaseFragment(R.layout.payable_cash_layout, BaseFragmentArgs(false, true)) {

    var payments: java.util.ArrayList<PaymentHistoryModel>? = null
    var totalAmount: Int = 0
    /**
     * Computed once when the fragment is constructed; if the driver object, its config or its
     * currency is null, "PKR" is used.
     */
    val currency = PrefsUtil.getDriverObject()?.config?.currency?.uppercase(Locale.ROOT) ?: "PKR"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getString(R.string.payable_amount).also { setTitle(it) }
        // A missing argument gives 0, and the next line turns a negative amount positive, so -250
        // is shown as "PKR 250/-" and passed to the JazzCash URL as 250.
        totalAmount = arguments?.getInt("amount", 0) ?: 0
        totalAmount = totalAmount.absoluteValue
        view.findViewById<TextView>(R.id.tvAmount)?.text = currency+ " " + totalAmount + "/-"

        // The cast requires the host to be MainActivity; if redirections is null, the tap does
        // nothing.
        view.findViewById<Button>(R.id.payJazz)?.setOnClickListener {
            (activity as MainActivity).redirections?.redirectToJazzCashWebView(Constants.getJazzCashUrl(amount = totalAmount))
        }

        view.findViewById<LinearLayout>(R.id.seeAll)?.setOnClickListener {
            // payments stays null until onSuccess assigns it, so a tap before the response arrives
            // shows the snackbar.
            if (payments.isNullOrEmpty())
                LocalNotificationUtil.showShortSnackBar(getString(R.string.no_result_found))
            else
                (activity as MainActivity).redirections?.redirectToVoucherHistory(Gson().toJson(payments))
        }
        getDriverPaymentHistory()

    }

    private fun getDriverPaymentHistory() {
        // The loader is dismissed in both onSuccess and onFailure, so each outcome of the request
        // clears it.
        val mLoader = DialogUtil.showBlockingLoader(this.context)
        val paymentManager = PaymentManager()
        paymentManager.getDriverPaymentHistory(object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<Header?>?, response: String?) {
                DialogUtil.dismissDialog(mLoader)
                try {
                    val type =
                        object : TypeToken<ResponseModel<ArrayList<PaymentHistoryModel>?>?>() {}.type
                    val model = Gson().fromJson<ResponseModel<ArrayList<PaymentHistoryModel>?>>(
                        response,
                        type
                    )
                    // Assigned before the success check, so payments holds whatever Data was
                    // parsed, even when IsSuccess is false.
                    payments= model?.Data
                    if (model?.IsSuccess == true && !payments.isNullOrEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.paymentHistoryLayout)?.visibility = View.VISIBLE
                        // Only the first three payments are shown here; "see all" opens the full list
                        adapter = JazzPayableAdapter(
                            activity!!,
                            if ((payments?.size ?: 0) <= 3) payments else ArrayList(payments?.take(3))
                        )
                        requireView().findViewById<RecyclerView>(R.id.paymentList)?.layoutManager =
                            LinearLayoutManager(activity!!)
                        requireView().findViewById<RecyclerView>(R.id.paymentList)?.adapter = adapter
                    } else {
                        // INVISIBLE hides the history section but keeps its space in the layout.
                        requireView().findViewById<LinearLayout>(R.id.paymentHistoryLayout)?.visibility = View.INVISIBLE
                        LocalNotificationUtil.showShortSnackBar(
                            model?.Error?.Message ?: getString(R.string.no_data_found)
                        )
                    }
                } catch (e: Exception) {
                    // Parse errors and view lookups that throw are only logged here; the loader
                    // was already dismissed before the try.
                    Timber.e("Error is ${e.localizedMessage}")
                }
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header?>?,
                failure: String?,
                throwable: Throwable?
            ) {
                // Uses view?. rather than requireView(), so a fragment whose view is gone skips
                // the lookup instead of throwing.
                this@JazzPayableFragment.view?.findViewById<LinearLayout>(R.id.paymentHistoryLayout)?.visibility = View.INVISIBLE
                DialogUtil.dismissDialog(mLoader)
                // The log text depends on whether a throwable came with the failure: its message
                // is logged if present, otherwise a fixed message.
                if (throwable != null) ErrorLogUtil.logError(
                    "Payment History Response Failure",
                    "Status Code:$statusCode Message:" + throwable.message
                ) else ErrorLogUtil.logError(
                    "Payment History Failure",
                    "Status Code:$statusCode Message:GetDriverPaymentHistory Error"
                )
            }
        })

    }

    companion object {

        /**
         * A null amount is stored as 0, which onViewCreated then shows and passes on as 0.
         */
        fun newInstance(amount: Int?) = JazzPayableFragment().apply {
            arguments = Bundle().apply {
                putInt("amount", amount ?: 0)
            }
        }
    }

    /**
     * Set in onSuccess once history loads, and stays null if the fetch fails or returns nothing.
     */
    var adapter: JazzPayableAdapter? = null

}
