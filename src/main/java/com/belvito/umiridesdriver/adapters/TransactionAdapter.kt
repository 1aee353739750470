package com.belvito.umiridesdriver.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.models.TripSummary
import com.belvito.umiridesdriver.tour.TourUtil
import com.belvito.umiridesdriver.ui.main.myEarnings.MyEarningsFragment
import com.belvito.umiridesdriver.util.PrefsUtil
import kotlinx.android.synthetic.main.transaction_row.view.*

import java.util.ArrayList

class TransactionAdapter(
    val context: Context,
    val list: ArrayList<TripSummary>?,
    val fragment: MyEarningsFragment
) : RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {
    val currency = PrefsUtil.getDriverObject()?.config?.currency?.toUpperCase() ?: "PKR"
    /**
     * A running sum built as rows are bound, so it depends on binding order.
     */
    var total: Double = 0.0

    // region Adapter Override
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.transaction_row, parent, false)
        return ViewHolder(context, v)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The sum restarts whenever the first row is bound. It is complete only if rows 0 to the
        // last are bound in order in one pass.
        if (position == 0) total = 0.0
        holder.bindItems(list?.get(position))
        // The fragment reads the total once the last row is bound. Debit 500 and a non-Debit 120
        // give 380.
        if (position == (list?.size ?: 0) - 1)
            fragment.setTotalInView()
    }
    // endregion

    fun getTotal_2(): Double? {
        return total
    }

    // region ViewHolder
    inner class ViewHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view) {
        fun bindItems(summary: TripSummary?) {
            view.transactionOneTitle.text = summary?.Name ?: "----"
            if (summary?.AmountType != Constants.TransactionAmountType.Debit.code) {
                // A null amount is formatted as 0.0. If the formatter returns null, the row shows
                // "----".
                view.transactionOneValue.text = "$currency ${TourUtil.showPriceOnMeter(summary?.Amount ?: 0.0) ?: "----"}"
                view.transactionOneValue.setTextColor(ContextCompat.getColor(context, R.color.red))
                // Every type other than Debit is subtracted and shown in red. Debit is added.
                total -= summary?.Amount ?: 0.0
            } else {
                view.transactionOneValue.text = "$currency ${TourUtil.showPriceOnMeter(summary?.Amount ?: 0.0) ?: "----"}"
                view.transactionOneValue.setTextColor(ContextCompat.getColor(context, R.color.black))
                total += summary?.Amount ?: 0.0
            }
            // Numbers prints "x 3", and any other type prints "3%". A missing count is shown as 1.
            view.transactionOneCount.text =
                if (summary?.CountType == Constants.TransactionCountType.Numbers.code) "x ${summary?.Count ?: 1}" else "${summary?.Count ?: 1}%"
        }
    }

// endregion
}
