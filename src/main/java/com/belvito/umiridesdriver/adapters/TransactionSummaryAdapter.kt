/*
 * A RecyclerView adapter that lists a driver's transaction summaries, showing each row's amount,
 * name, payment name and date. Tapping a row either fetches the linked tour from the booking
 * service and passes it as JSON to the main activity's trip-earnings redirection, or opens a
 * dialog with the transaction's description. The currency label is read once from the stored
 * driver object when the adapter is built and is reused for every row. Both click paths cast the
 * context to MainActivity, so the adapter must be created with that activity.
 */
package com.belvito.umiridesdriver.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.models.HistoricalTourModel
import com.belvito.umiridesdriver.models.TransactionSummary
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

import org.jetbrains.anko.textColor

class TransactionSummaryAdapter(val context: Context, val list: ArrayList<TransactionSummary>?) :
    RecyclerView.Adapter<TransactionSummaryAdapter.ViewHolder>() {

    /**
     * Falls back to "PKR" when the driver object, its config or its currency is null. It is read
     * only at construction, so a later currency change shows only in a new adapter.
     */
    val currency = PrefsUtil.getDriverObject()?.config?.currency?.toUpperCase() ?: "PKR"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.transaction_detail_row, parent, false)
        return ViewHolder(context, view)
    }

    override fun getItemCount(): Int {
        // A null list is shown as an empty list.
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(list?.get(position))
    }

    inner class ViewHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Any exception during binding is caught and dropped, so views not yet set keep whatever
         * they held before.
         */
        fun bindItems(summary: TransactionSummary?) {
            try {
                view.findViewById<TextView>(R.id.price).text =
                    "${currency.toUpperCase()} ${TourUtil.showPriceOnMeter(summary?.Amount) ?: 0.0}"
                // Credit amounts are red. Other amounts are red when the name contains "trip" in
                // any case, as in "Trip fare", and black otherwise.
                view.findViewById<TextView>(R.id.price).textColor =
                    if (summary?.AmountType != null && summary.AmountType == Constants.TransactionAmountType.Credit.code)
                        ContextCompat.getColor(context, R.color.red)
                    else
                        if (summary?.Name?.contains("trip", true) == true)
                            ContextCompat.getColor(context, R.color.red)
                        else
                            ContextCompat.getColor(context, R.color.black)
                view.findViewById<TextView>(R.id.custom).text = summary?.Name
                view.findViewById<TextView>(R.id.payment).text = summary?.PaymentName ?: ""
                // When the date helper returns null, a fixed placeholder pattern is shown instead.
                view.findViewById<TextView>(R.id.date).text =
                    DateTimeUtil.getTransactionDate(summary?.CreatedDate ?: "") ?: "####.##.##"

                // A positive TourId takes priority and always requests page 1 for that tour. Only
                // without one is a non-empty Description shown in a dialog; otherwise the tap does
                // nothing.
                view.setOnClickListener {
                    if (summary?.TourId != null && (summary.TourId ?: 0) > 0)
                        historicalToursApi(context, summary.TourId ?: 0, 1, summary)
                    else
                        if ((summary?.Description ?: "") != "")
                            DialogUtil.showFragmentDialog(
                                context as MainActivity, TransactionReasonDialog.getInstance(
                                    summary?.Description,
                                    context.getString(R.string.reason)
                                )
                            )
                }

            } catch (e: Exception) {
            }
        }
    }

    /**
     * Shows a blocking loader, then asks BookingManager for one page of historical tours for the
     * stored driver and the given tour. Each callback dismisses the loader before it does anything
     * else.
     */
    private fun historicalToursApi(
        context: Context,
        tourId: Int,
        pageNumber: Int,
        summary: TransactionSummary?
    ) {
        val driverObject = PrefsUtil.getDriverObject()
        val dialog = DialogUtil.showBlockingLoader(context)
        val bookingManager = BookingManager()
        bookingManager.getHistoricalToursPages(
            driverObject?.driverId,
            tourId,
            pageNumber,
            object : IRestResponse() {
                override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: String?) {
                    DialogUtil.dismissDialog(dialog)
                    try {
                        // A null body does nothing more once the loader is closed.
                        if (response != null) {
                            val gson = Gson()
                            val je = gson.fromJson(response, JsonElement::class.java)
                            // The body must be a JSON array. Any other shape makes asJsonArray
                            // throw, and the catch below handles it.
                            val tours: Array<HistoricalTourModel> =
                                JsonUtil.getArrayFromJson(gson, je.asJsonArray, Array<HistoricalTourModel>::class.java) as Array<HistoricalTourModel>
                            if (tours.isNotEmpty()) {
                                // Only the first tour in the array is used.
                                val tour = tours[0]
                                // The transaction id is copied onto the tour only when it is
                                // positive, so a null or zero Id leaves the tour's own value in
                                // place.
                                if ((summary?.Id ?: 0L) > 0L)
                                    tour.TransactionId = summary?.Id
                                (context as MainActivity).redirections?.redirectToTripEarnings(
                                    Gson().toJson(tour, HistoricalTourModel::class.java)
                                )
                            } else {
                                // An empty array tells the driver that no details exist.
                                LocalNotificationUtil.showShortSnackBar(context.getString(R.string.no_details))
                            }
                        }}
                    catch (e: Exception) {
                        // A parse or redirection failure is logged with the status code and shows
                        // the same no-details message.
                        ErrorLogUtil.logError(
                            "Historical Trips Response Failure",
                            "Status Code:" + statusCode + " Message:" + e.message
                        )
                        LocalNotificationUtil.showShortSnackBar(context.getString(R.string.no_details))
                    }
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<out Header>?,
                    failure: String?,
                    throwable: Throwable?
                ) {
                    // A failed request is only logged with its status code and throwable message;
                    // the driver sees no message.
                    DialogUtil.dismissDialog(dialog)
                    try {
                        if (throwable != null)
                            ErrorLogUtil.logError(
                                "Historical Trips Response Failure",
                                "Status Code:" + statusCode + " Message:" + throwable.message
                            )
                        else
                            ErrorLogUtil.logError(
                                "Historical Trips Response Failure",
                                "Status Code:" + statusCode + " Message:HistoricalTripsGetService Error"
                            )
                    }
                    catch (e: Exception) {
                    }
                }
            })
    }

}
