/*
 * Shows a driver's past tours, one row each with driver name, fare with currency and start time. A
 * tap on a row opens trip earnings for that tour. The adapter passes each list item to its
 * ViewHolder, which fills the row and sets a click listener that serializes the tour to JSON for
 * MainActivity's redirections.
 */
package com.belvito.umiridesdriver.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.models.HistoricalTourModel
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.google.gson.Gson
import kotlinx.android.synthetic.main.historical_tour_row.view.*

import java.util.ArrayList
import java.util.Locale

class HistoricalTourAdapter(val context: Context, val list: ArrayList<HistoricalTourModel>) :
    RecyclerView.Adapter<HistoricalTourAdapter.ViewHolder>() {
    /**
     * Read once when the adapter is built, so later changes to the stored driver config are not
     * seen by rows bound afterwards.
     */
    val driverConfig = PrefsUtil.getDriverObject()?.config


    // region Adapter Override
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.historical_tour_row, parent, false)
        // The holder gets the adapter's context, not the parent's, because the click handler casts
        // it to MainActivity.
        return ViewHolder(context, v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val historicalTour: HistoricalTourModel = list[position]
        holder.bindItems(historicalTour)
    }
    // endregion

    // region ViewHolder
    inner class ViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(historicalTour: HistoricalTourModel) {
            itemView.title.text = historicalTour.DriverName
            // A Fare that is null, or whose string form is "null", shows "---". Otherwise Fare 250
            // with currency "pkr" gives "250 PKR", and a missing config or currency falls back to
            // "PKR".
            itemView.fare.text = if (historicalTour.Fare != null && (historicalTour.Fare.toString() != "null")) {
                "${historicalTour.Fare} ${driverConfig?.currency?.toUpperCase(Locale.ROOT) ?: "PKR"}"
            } else {
                "---"
            }
            // TourStartTime must be non-null here, or the !! throws.
            itemView.dateAndTime.text = DateTimeUtil.getDateTimeFormattedForAppLocal(historicalTour.TourStartTime!!)

            itemView.setOnClickListener(object : ClickListener(
                "",
                "HistoricalTourAdapter",
                TapStreamEnums.HistoricalTripScreen.HISTORICAL_TRIP_ITEM_SELECTED.name
            ) {
                // The adapter's context must be a MainActivity. If redirections is null, the tap
                // does nothing.
                override fun onClickCallback(view: View?) {
                    (context as MainActivity).redirections?.redirectToTripEarnings(
                        Gson().toJson(
                            historicalTour,
                            HistoricalTourModel::class.java
                        )
                    )
                }
            })
        }
    }
    // endregion
}
