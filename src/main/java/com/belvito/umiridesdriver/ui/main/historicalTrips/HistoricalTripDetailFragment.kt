/*
 * Shows the details of one finished trip from a JSON string passed in the fragment's arguments.
 * newInstance stores the JSON under "data". onViewCreated parses it with Gson into the
 * historicalTourModel field and fills the layout's text views, putting dashes where a value is
 * missing. showOutstandingLayout then reveals the outstanding section, so it can only run once the
 * view exists.
 */
package com.belvito.umiridesdriver.ui.main.historicalTrips

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.models.HistoricalTourModel
import com.belvito.umiridesdriver.tour.TourUtil
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.google.gson.Gson
import java.text.DecimalFormat
import java.util.Locale

class HistoricalTripDetailFragment : BaseFragment(
    R.layout.fragment_historical_tour_detail,
    BaseFragmentArgs(
        false,
        true
    )
) {

    companion object{
        /**
         * The "data" key must match the key read back in onViewCreated.
         */
        fun newInstance(jsonObject: String): HistoricalTripDetailFragment {
            val fragment = HistoricalTripDetailFragment()
            fragment.arguments = Bundle().apply {
                putString("data", jsonObject)
            }
            return fragment
        }
    }

    var historicalTourModel: HistoricalTourModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle(getString(R.string.tour_detail))

        // With no argument, the "{}" fallback lets Gson build a model whose fields are all unset,
        // rather than having nothing to parse.
        val jsonString = arguments?.getString("data") ?: "{}"
        historicalTourModel = Gson().fromJson(jsonString, HistoricalTourModel::class.java)

        view.apply {
            findViewById<AppCompatTextView>(R.id.pickUpLocation).text = historicalTourModel?.PickUpAddress
            findViewById<AppCompatTextView>(R.id.dropOffLocation).text = historicalTourModel?.DropOffAddress

            val decfPattern = "##0.0"
            // "##0.0" always shows exactly one decimal digit, so a converted distance of 3.456
            // becomes "3.5" and 0.0 becomes "0.0".
            val myformatterD = DecimalFormat(decfPattern)
            // A missing distance is shown as 0.0 in the configured unit, not as dashes.
            findViewById<TextView>(R.id.distance).text = "${myformatterD.format(TourUtil.showDistanceAsConfig(historicalTourModel?.Distance ?: 0.0))} ${TourUtil.getMeterDistanceUnit()}"

            findViewById<TextView>(R.id.duration).text = "${historicalTourModel?.Duration ?: "---"} min"
            findViewById<TextView>(R.id.customer).text = "${historicalTourModel?.CustomerName ?: "---"}"
            findViewById<TextView>(R.id.vehicleValue).text = "${historicalTourModel?.LoyvehaverNumber ?: "----"} (${historicalTourModel?.offerCarType ?: "---"})"
            findViewById<TextView>(R.id.paymentType).text = "${historicalTourModel?.PaymentType ?: "---"}"
            findViewById<TextView>(R.id.tripRating).text = "${historicalTourModel?.Rating ?: "---"}"
            // The 0.0 default is never used, because a null Fare has already produced "---". The
            // total and fareValue get the same text.
            findViewById<TextView>(R.id.total).text = "${if (historicalTourModel?.Fare == null) "---" else TourUtil.showPriceOnMeter(historicalTourModel?.Fare ?: 0.0) + " " + PrefsUtil.getDriverObject()?.config?.currency}"

            findViewById<TextView>(R.id.fareValue).text = "${if (historicalTourModel?.Fare == null) "---" else TourUtil.showPriceOnMeter(historicalTourModel?.Fare ?: 0.0) + " " + PrefsUtil.getDriverObject()?.config?.currency}"
            // Not every layout variant contains the cash collection field
            findViewById<TextView?>(R.id.cashCollectionValue)?.text = "${if (historicalTourModel?.PaidToDriver == null) "---" else TourUtil.showPriceOnMeter(historicalTourModel?.PaidToDriver ?: 0.0) + " " + PrefsUtil.getDriverObject()?.config?.currency}"
            // Unlike the other amounts, this currency is uppercased with Locale.ROOT. It falls
            // back to "PKR" when the stored driver has no currency configured.
            findViewById<TextView>(R.id.outstandingPositiveValue).text = "${
                if (historicalTourModel?.Outstanding == null) "---" else TourUtil.showPriceOnMeter(
                    historicalTourModel?.Outstanding ?: 0.0) + " " + (PrefsUtil.getDriverObject()?.config?.currency?.uppercase(
                Locale.ROOT) ?: "PKR")}"
            // The !! requires TourStartTime to be present, so a model parsed without it, such as
            // the "{}" fallback, throws here.
            findViewById<TextView>(R.id.dateAndTime).text = DateTimeUtil.getDateTimeFormattedForAppLocal(historicalTourModel?.TourStartTime!!)

        }
    }

    /**
     * requireView throws if the view has not been created yet. Views are only made visible here,
     * never hidden, so calls with both flag values leave both pairs showing.
     */
    fun showOutstandingLayout(isNegative: Boolean) {
        requireView().apply {
            // The container is shown in both cases. Only the positive value's text is set in this
            // class.
            findViewById<RelativeLayout>(R.id.outstandingLayout).visibility = View.VISIBLE
            if (isNegative) {
                findViewById<TextView>(R.id.outstandingNegativeTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.outstandingNegativeValue).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.outstandingPositiveTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.outstandingPositiveValue).visibility = View.VISIBLE
            }
        }
    }
}
