/*
 * Shows a driver's payment history records in a RecyclerView. newInstance stores a JSON array
 * string under the "data" argument. onViewCreated parses it with Gson into PaymentHistoryModel
 * entries in historyModel and hands that list to a JazzPayableAdapter. voucherHistoryApi shows a
 * progress overlay and shimmer, hides the list, and requests the history from PaymentManager. Its
 * success callback restores the list and swaps in an adapter built from the response, while its
 * failure callback hides the overlay and logs the status.
 */
package com.belvito.umiridesdriver.ui.main.myEarnings.jazz_cash

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.adapters.JazzPayableAdapter
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.models.PaymentHistoryModel
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.payment.PaymentManager
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.JsonUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog
import com.google.gson.Gson
import com.google.gson.JsonElement
import cz.msebera.android.httpclient.Header

class VoucherHistoryFragment : BaseFragment(
    R.layout.fragment_voucher_history,
    BaseFragmentArgs(false, true),
) {

    var mLayoutManager: LinearLayoutManager? = null
    var adapter: JazzPayableAdapter? = null
    var loader: TransparentProgressDialog? = null
    /**
     * Starts empty, is refilled from the arguments in onViewCreated, and after a successful fetch
     * holds the parsed response, which can leave it null.
     */
    var historyModel: ArrayList<PaymentHistoryModel>? = ArrayList<PaymentHistoryModel>()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        setTitle(getString(R.string.voucher_history))
        // The "data" argument must hold a JSON array string, because model is declared non-null
        // and model.asJsonArray is read without a check.
        val model: JsonElement =
            Gson().fromJson(arguments?.getString("data"), JsonElement::class.java)
        // historyModel is reset first, so this append leaves exactly the entries from the argument.
        historyModel = ArrayList<PaymentHistoryModel>()
        // The parsed array is copied into the list, so historyModel does not share storage with
        // the array returned by getArrayFromJson.
        historyModel?.addAll(
            JsonUtil.getArrayFromJson(
                Gson(),
                model.asJsonArray, Array<PaymentHistoryModel>::class.java
            ) as Array<PaymentHistoryModel>
        )
        //Set RecyclerView
        mLayoutManager = LinearLayoutManager(
                    context
        )
        with(requireView()){
            findViewById<RecyclerView>(R.id.voucherHistoryList)
            ?.layoutManager = mLayoutManager
            // Inside with(requireView()), adapter is the fragment's field, because View has no
            // such property; activity!! relies on the fragment being attached, as it is during
            // onViewCreated.
            adapter = JazzPayableAdapter(activity!!, historyModel)
            findViewById<RecyclerView>(R.id.voucherHistoryList).adapter = adapter
            // Consume clicks so they don't reach the views under the progress overlay
            findViewById<ConstraintLayout>(R.id.progressContainer).setOnClickListener { }
        }
    }

    /**
     * Puts the screen into its loading state before the request: shimmer on, overlay shown, list
     * hidden. The callbacks check whether the overlay is still visible to decide whether that
     * state must be undone.
     */
    private fun voucherHistoryApi() {
        AppUtils.shimmerEffect(true, activity)
        PrefsUtil.getDriverObject()
        DialogUtil.showHideProgressDialog(
            activity!!,
            requireView().findViewById(R.id.progressContainer),
            requireView().findViewById(R.id.progressImage),
            true
        )
        requireView().findViewById<RecyclerView>(R.id.voucherHistoryList).setVisibility(View.GONE)

        PaymentManager().getDriverPaymentHistory(object : IRestResponse() {
            override fun onSuccess(
                statusCode: Int,
                headers: Array<out Header>?,
                response: String?
            ) {
                AppUtils.shimmerEffect(false, activity)
                // requireView and requireActivity throw if the callback arrives after the view is
                // gone; the empty catch below stops such an exception from leaving the callback.
                try {
                    // The list is made visible and the overlay hidden only while the overlay is
                    // still showing, so a repeated callback does no second restore.
                    if (requireView().findViewById<ConstraintLayout>(R.id.progressContainer).visibility == View.VISIBLE) {
                        requireView().findViewById<RecyclerView>(R.id.voucherHistoryList).setVisibility(View.VISIBLE)
                        DialogUtil.showHideProgressDialog(
                            requireActivity(),
                            requireView().findViewById(R.id.progressContainer),
                            requireView().findViewById(R.id.progressImage), false
                        )
                    }
                    if (response != null) {
                        val gson = Gson()
                        val model: JsonElement =
                            gson.fromJson(response, JsonElement::class.java)
                        // A null array from getArrayFromJson makes historyModel null rather than
                        // empty.
                        historyModel =
                            (JsonUtil.getArrayFromJson(
                                gson,
                                model.asJsonArray, Array<PaymentHistoryModel>::class.java
                            ) as Array<PaymentHistoryModel>?)

                                ?.let { ArrayList(it.asList()) }

                        // An empty or null result returns early, for example a response of "[]",
                        // so the adapter built from the arguments stays in place and the list,
                        // already made visible, shows the old entries.
                        if (historyModel.isNullOrEmpty()) {
                            return
                        }
                        // A fresh adapter replaces the old one instead of updating it, so the list
                        // shows exactly the response's entries.
                        adapter = JazzPayableAdapter(requireContext(), historyModel)
                        requireView().findViewById<RecyclerView>(R.id.voucherHistoryList).adapter = adapter
                    }

                } catch (e: Exception) { }
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<out Header>?,
                failure: String?,
                throwable: Throwable?
            ) {
                AppUtils.shimmerEffect(false, activity)
                try {
                    // Unlike the success path, the list is not made visible again here, so after a
                    // failure only the overlay is hidden.
                    if (requireView().findViewById<ConstraintLayout>(R.id.progressContainer).visibility == View.VISIBLE) {
                        DialogUtil.showHideProgressDialog(
                            requireActivity(),
                            requireView().findViewById(R.id.progressContainer),
                            requireView().findViewById(R.id.progressImage), false
                        )
                    }
                    // With a throwable, its message goes into the log, e.g. status 500 and message
                    // "timeout" logs "Status Code:500 Message:timeout"; otherwise a fixed message
                    // is used.
                    if (throwable != null) {
                        ErrorLogUtil.logError(
                            "Voucher History Response Failure",
                            "Status Code:" + statusCode + " Message:" + throwable.message
                        )
                    } else {
                        ErrorLogUtil.logError(
                            "Voucher History Response Failure",
                            "Status Code:" + statusCode + " Message:VoucherHistoryGetService Error"
                        )
                    }
                } catch (e: Exception) { }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Stops the shimmer whenever the fragment stops, because a request still in flight would
        // otherwise leave it running until a callback arrives.
        AppUtils.shimmerEffect(false, activity)
    }

    companion object{
        //Return instance of current class and set the model object
        fun newInstance(jsonObject : String?)
                                    : VoucherHistoryFragment {
            // jsonObject is stored unchanged, even when null; onViewCreated later needs it to be a
            // JSON array string.
            val fragment = VoucherHistoryFragment()
            val bundle = Bundle()
            bundle.putString("data", jsonObject)
            fragment.arguments = bundle
            return fragment
        }
    }
}
