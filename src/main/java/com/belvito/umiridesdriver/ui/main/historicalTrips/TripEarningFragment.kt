/*
 * Shows the earnings breakdown of one historical trip, given as a JSON string in the fragment
 * arguments. newInstance puts the JSON into a Bundle. onViewCreated decodes it into
 * historicalTourModel and then picks a path. If the entry has a positive transaction id and a
 * positive tour id, it fetches the transaction detail, and the success callback replaces the model
 * and calls populateViews with its wallet details. Otherwise it calls populateViews(null) straight
 * away. The detail button and the reason link both read historicalTourModel when clicked, so after
 * a fetch they use the fetched data.
 */
package com.belvito.umiridesdriver.ui.main.historicalTrips

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.models.HistoricalTourModel
import com.belvito.umiridesdriver.models.NotificationRedirection
import com.belvito.umiridesdriver.models.TripSummary
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.booking.BookingManager
import com.belvito.umiridesdriver.tour.TourUtil
import com.belvito.umiridesdriver.ui.dialog.TransactionReasonDialog
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.JsonUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.google.gson.Gson
import com.google.gson.JsonElement

import cz.msebera.android.httpclient.Header

import info.androidhive.fontawesome.FontTextView

import java.util.Locale

class TripEarningFragment :
    BaseFragment(R.layout.trip_earning_fragment, BaseFragmentArgs(false, true)) {
    /**
     * This is computed once, when the fragment instance is built, from the stored driver config.
     * The code is upper-cased with Locale.ROOT, so a config value of "pkr" shows as "PKR". "PKR"
     * is also the fallback when the driver, config or currency is null.
     */
    val currency =
        PrefsUtil.getDriverObject()?.config?.currency?.uppercase(Locale.ROOT) ?: "PKR"

    companion object {
        const val DATA_OBJECT = "data"
        const val IS_TRANSACTION = "transaction"
        /**
         * The JSON string is stored under DATA_OBJECT, which is the key onViewCreated reads back.
         */
        fun newInstance(jsonObject: String): TripEarningFragment {
            val fragment = TripEarningFragment()
            val bundle = Bundle()
            bundle.putString(DATA_OBJECT, jsonObject)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Starts as the decoded argument and is replaced by the first fetched entry after a successful
     * detail call.
     */
    var historicalTourModel: HistoricalTourModel? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.trip_earning))
        // With no argument, "{}" decodes to an empty model, so the fields fall back to the
        // placeholders and 0.0 values in populateViews.
        val data = arguments?.getString(DATA_OBJECT) ?: "{}"
        historicalTourModel = Gson().fromJson(data, HistoricalTourModel::class.java)
        PrefsUtil.getNotificationRedirection()?.adjustmentNotification
        //data available against the transactionId and tourId so hit transaction api...
        if ((historicalTourModel?.TransactionId ?: 0L) > 0L && (historicalTourModel?.Id
                ?: 0) > 0
        ) {
            // Overwrites the stored redirection with a new default NotificationRedirection before
            // the detail request is sent.
            PrefsUtil.saveNotificationRedirection(
                NotificationRedirection()
            )
            // Requests page 1 for this tour and transaction. For example, TransactionId 0 or null,
            // or Id null, skips this call and takes the else branch.
            transactionDetailApi(
                activity!!,
                historicalTourModel?.Id,
                historicalTourModel?.TransactionId,
                1
            )
        } else {
            populateViews(null)
        }


        // Re-serializes the current model, so after a fetch the detail screen receives the fetched
        // entry with the original transaction id restored.
        requireView().findViewById<TextView>(R.id.btnTripDetail).setOnClickListener {
            (context as MainActivity).redirections?.redirectToHistoricalTripDetail(
                Gson().toJson(
                    historicalTourModel,
                    HistoricalTourModel::class.java
                )
            )
        }
        // The dialog text is read at click time from WalletDetails.Description. populateViews
        // makes this view visible only when it gets a non-null wallet detail.
        val reason = requireView().findViewById<FontTextView>(R.id.transactionReason)
        reason?.let {
            it.setOnClickListener {
                DialogUtil.showFragmentDialog(
                    activity as MainActivity,
                    TransactionReasonDialog.getInstance(
                        historicalTourModel?.WalletDetails?.Description,
                        getString(R.string.reason)
                    )
                )
            }
        }
    }

    /**
     * Null walletDetail paints price and earning black. Non-null walletDetail paints them red,
     * shows the reason link, and uses its Amount and Name. For example, Amount 150.0 with Earning
     * 120.0 shows 150.0 in both price and earning.
     */
    fun populateViews(walletDetail: TripSummary?) {
        when {
            walletDetail == null -> {
                requireView().findViewById<TextView>(R.id.price)
                    .setTextColor(ContextCompat.getColor(activity!!, android.R.color.black))
                requireView().findViewById<TextView>(R.id.earningValue)
                    .setTextColor(ContextCompat.getColor(activity!!, android.R.color.black))
            }
            else -> {
                requireView().findViewById<TextView>(R.id.price)
                    .setTextColor(ContextCompat.getColor(activity!!, R.color.red))
                requireView().findViewById<TextView>(R.id.earningValue)
                    .setTextColor(ContextCompat.getColor(activity!!, R.color.red))
                requireView().findViewById<FontTextView>(R.id.transactionReason).visibility =
                    View.VISIBLE
            }
        }
        // Fallback order is walletDetail.Amount, then the model's Earning, then 0.0. The earning
        // line below uses the same chain.
        requireView().findViewById<TextView>(R.id.price).text = "${currency} ${
            TourUtil.showPriceOnMeter(
                walletDetail?.Amount ?: historicalTourModel?.Earning ?: 0.0
            )
        }"
        // A null start time is passed as an empty string, and the hash placeholder is shown when
        // the formatter returns null.
        requireView().findViewById<TextView>(R.id.date).text =
            DateTimeUtil.getTransactionDate(historicalTourModel?.TourStartTime ?: "")
                ?: "####.##.##"
        // Each part has its own placeholder. For example, a null vehicle number with offerCarType
        // "X" gives "---- (X)".
        requireView().findViewById<TextView>(R.id.vehicleValue).text =
            "${historicalTourModel?.LoyvehaverNumber ?: "----"} (${historicalTourModel?.offerCarType ?: "---"})"
        requireView().findViewById<TextView>(R.id.tripValue).text =
            historicalTourModel?.Id?.toString() ?: "----"
        requireView().findViewById<TextView>(R.id.paymentValue).text = "${currency} ${
            TourUtil.showPriceOnMeter(historicalTourModel?.Fare ?: 0.0)
        }"
        requireView().findViewById<TextView>(R.id.promoValue).text = "${currency} ${
            TourUtil.showPriceOnMeter(historicalTourModel?.PromoAmount ?: 0.0)
        }"
        requireView().findViewById<TextView>(R.id.companyFeeTitle).text =
            "${getString(R.string.app_name)} ${getString(R.string.fee_text)}"
        // The company fee and the tax are shown with a leading "- " to mark them as deductions
        // from the fare.
        requireView().findViewById<TextView>(R.id.easyAccessValue).text = "- ${currency} ${
            TourUtil.showPriceOnMeter(historicalTourModel?.CompanyFee ?: 0.0)
        }"
        requireView().findViewById<TextView>(R.id.taxValue).text = "- ${currency} ${
            TourUtil.showPriceOnMeter(historicalTourModel?.TaxAmount ?: 0.0)
        }"
        requireView().findViewById<TextView>(R.id.earningValue).text = "${currency} ${
            TourUtil.showPriceOnMeter(walletDetail?.Amount ?: historicalTourModel?.Earning ?: 0.0)
        }"
        requireView().findViewById<TextView>(R.id.earningTitle).text =
            walletDetail?.Name ?: getString(R.string.your_earning)
    }

    /**
     * A blocking loader is shown for the whole request and is dismissed first in both onSuccess
     * and onFailure.
     */
    private fun transactionDetailApi(
        context: Context,
        tourId: Int?,
        transactionId: Long?,
        page: Int
    ) {
        val driver = PrefsUtil.getDriverObject()
        val dialog = DialogUtil.showBlockingLoader(context)
        val bookingManager = BookingManager()
        bookingManager.getTransactionDetail(
            driver?.driverId,
            tourId,
            transactionId,
            page,
            object : IRestResponse() {
                override fun onSuccess(statusCode: Int, headers: Array<out Header>, response: String?) {
                    DialogUtil.dismissDialog(dialog)
                    response?.let {
                        try {
                            val gsonBuilder = Gson()
                            val jsonElement: JsonElement =
                                gsonBuilder.fromJson(it, JsonElement::class.java)
                            // The body must be a JSON array. A non-array body makes asJsonArray
                            // throw, and that is handled by the catch below.
                            val arrData = JsonUtil.getArrayFromJson(
                                gsonBuilder,
                                jsonElement.asJsonArray,
                                Array<HistoricalTourModel>::class.java
                            ) as Array<HistoricalTourModel>
                            // On this path populateViews has not run yet, so with an empty array
                            // the views keep their layout contents and only the snackbar appears.
                            if (arrData.isEmpty()) {
                                LocalNotificationUtil.showShortSnackBar(getString(R.string.no_details))
                                return
                            }
                            // keep the transaction id of the opened entry on the fetched details
                            val id = historicalTourModel?.TransactionId
                            // Only the first entry is used. Its TransactionId is overwritten with
                            // the id of the opened entry, saved just above.
                            historicalTourModel = arrData[0]
                            historicalTourModel?.TransactionId = id
                            populateViews(historicalTourModel?.WalletDetails)
                        } catch (e: Exception) {
                            ErrorLogUtil.logError(
                                "Historical Trips Response Parse Failure",
                                "Status Code:$statusCode Message:${e.message}"
                            )
                            // The snackbar is shown only while the fragment still has a view,
                            // because the response can arrive after the view is destroyed.
                            if (view != null) LocalNotificationUtil.showShortSnackBar(getString(R.string.no_details))
                        }
                    }
                }

                // Failures are only logged. No views are populated and no message is shown, so the
                // screen keeps its layout contents.
                override fun onFailure(
                    statusCode: Int,
                    headers: Array<out Header>?,
                    failure: String?,
                    throwable: Throwable?
                ) {
                    DialogUtil.dismissDialog(dialog)
                    try {
                        // When there is a throwable its message is logged; otherwise a fixed
                        // service error text is logged with the status code.
                        throwable?.let {
                            ErrorLogUtil.logError(
                                "Historical Trips Response Failure",
                                "Status Code:$statusCode Message:${it.message}"
                            )
                        } ?: kotlin.run {
                            ErrorLogUtil.logError(
                                "Historical Trips Response Failure",
                                "Status Code:$statusCode Message:HistoricalTripsGetService Error"
                            )
                        }
                    } catch (ignore: Exception) {
                    }
                }
            })
    }
}
