/*
 * Shows the transactions of one earnings cycle in a list. The cycle id and its date range come in
 * through the fragment arguments that getInstance builds. onViewCreated reads them back and starts
 * a single request through EarningService. The callback hides the shimmer effect, then parses the
 * reply into TransactionSummary items. On success it fills the date label and the RecyclerView;
 * otherwise it shows a snackbar or logs the failure.
 */
package com.belvito.umiridesdriver.ui.main.myEarnings

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.adapters.TransactionSummaryAdapter
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.models.NotificationRedirection
import com.belvito.umiridesdriver.models.TransactionSummary
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.ResponseModel
import com.belvito.umiridesdriver.rest.earning.EarningService
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import cz.msebera.android.httpclient.Header

import timber.log.Timber

class TransactionDetailFragment: BaseFragment(R.layout.transaction_detail_fragment, BaseFragmentArgs(false, true)) {

    companion object{
        private const val CYCLE_ID="cycleID"
        private const val CYCLE_RANGE="cycleRange"

        /**
         * A null cycleID is stored as 0. Keeping the values in the arguments bundle lets them
         * survive recreation of the fragment.
         */
        fun getInstance(cycleID:Int?,cycleInterval:String?):TransactionDetailFragment{
            val transactionDetailFragment=TransactionDetailFragment()
            val args= Bundle()
            args.putInt(CYCLE_ID,cycleID?:0)
            args.putString(CYCLE_RANGE,cycleInterval)
            transactionDetailFragment.arguments = args
            return transactionDetailFragment
        }
    }

    private fun getTransactionSummary(cycleID:Int?,range:String?){
        AppUtils.shimmerEffect(true,activity)
        val earningsService= EarningService()
        // The id is sent as text, with a null id sent as "0".
        earningsService.getTransactions(cycleID?.toString()?:"0",object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>, response: String?) {
                AppUtils.shimmerEffect(false,activity)
                try {
                    // A TypeToken keeps the generic type
                    // ResponseModel<ArrayList<TransactionSummary>> intact for Gson, which a plain
                    // class literal would lose through erasure.
                    val type = object : TypeToken<ResponseModel<ArrayList<TransactionSummary>>>() {}.type
                    val responseModel = Gson().fromJson<ResponseModel<ArrayList<TransactionSummary>>>(response, type)
                    // Comparing with true treats a null model, from an empty reply, as a failure.
                    if(responseModel?.IsSuccess == true) {
                        // requireView throws if the view is already gone; the catch below swallows
                        // that exception along with parse errors.
                        requireView().findViewById<TextView>(R.id.dateRange)?.text = range
                        requireView().findViewById<RecyclerView>(R.id.transactionDetailList)?.layoutManager =
                            LinearLayoutManager(activity)
                        requireView().findViewById<RecyclerView>(R.id.transactionDetailList)?.adapter =
                            TransactionSummaryAdapter(activity!!, responseModel.Data)
                    }else{
                        // Falls back to the generic server error text when the reply carries no
                        // error message.
                        val message = responseModel?.Error?.Message ?: getString(R.string.server_error)
                        LocalNotificationUtil.showShortSnackBar(message)

                    }
                }catch (e:Exception){
                    // Errors are only logged, so the list stays empty and the user sees nothing.
                    Timber.e("Error is ${e.localizedMessage}")
                }
            }

            // A failed request hides the shimmer and logs the status code, with the throwable's
            // message when there is one; nothing is shown on screen.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, failureResponse: String?, throwable: Throwable?) {
                AppUtils.shimmerEffect(false,activity)
                if(throwable!=null)
                    ErrorLogUtil.logError("Earnings Response Failure","Status Code:$statusCode Message:${throwable.message}")
                else
                    ErrorLogUtil.logError("Earnings Response Failure","Status Code:$statusCode Message:EarningsGetService Error")

            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.transactions))
        // Saves a fresh NotificationRedirection once this screen opens.
        PrefsUtil.saveNotificationRedirection(NotificationRedirection())
        // Missing arguments give a cycle id of 0 and an empty range label.
        getTransactionSummary(arguments?.getInt(CYCLE_ID,0),arguments?.getString(
            CYCLE_RANGE,""))
    }


}
