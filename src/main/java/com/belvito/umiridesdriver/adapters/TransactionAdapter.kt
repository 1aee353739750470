/*
 * Lists trip summary transactions with name, amount and count, and keeps a signed total of all
 * amounts for the owning MyEarningsFragment. onBindViewHolder fills a row and recomputes total
 * over the whole list. When the last position is bound, it calls the fragment's setTotalInView.
 * getTotal_2 returns the current total.
 */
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
    /**
     * Upper-cased with the default locale. Falls back to "PKR" when the driver object, config or
     * currency is missing.
     */
    val currency = PrefsUtil.getDriverObject()?.config?.currency?.toUpperCase() ?: "PKR"
    /**
     * A sum over the whole list, taken again each time a row is bound.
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
        // The sum is taken over the whole list after each bind, so binding order does not matter.
        holder.bindItems(list?.get(position))
        // Non-Debit amounts are subtracted and Debit amounts added, with null amounts counting as
        // 0. For example, a Debit of 100 and a non-Debit of 30 give 70. A null list gives 0.
        total = list?.fold(0.0) { acc, s ->
            if (s.AmountType != Constants.TransactionAmountType.Debit.code) acc - (s.Amount ?: 0.0) else acc + (s.Amount ?: 0.0)
        } ?: 0.0
        // Only binding the last position tells the fragment to update. With an empty list this
        // never happens.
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
            // Non-Debit rows are red and Debit rows black. Both show the amount formatted by
            // TourUtil.showPriceOnMeter, or "----" if that returns null.
            if (summary?.AmountType != Constants.TransactionAmountType.Debit.code) {
                view.transactionOneValue.text = "$currency ${TourUtil.showPriceOnMeter(summary?.Amount ?: 0.0) ?: "----"}"
                view.transactionOneValue.setTextColor(ContextCompat.getColor(context, R.color.red))
            } else {
                view.transactionOneValue.text = "$currency ${TourUtil.showPriceOnMeter(summary?.Amount ?: 0.0) ?: "----"}"
                view.transactionOneValue.setTextColor(ContextCompat.getColor(context, R.color.black))
            }
            // The Numbers count type shows e.g. "x 3", and any other type shows "3%". A null Count
            // shows as 1.
            view.transactionOneCount.text =
                if (summary?.CountType == Constants.TransactionCountType.Numbers.code) "x ${summary?.Count ?: 1}" else "${summary?.Count ?: 1}%"
        }
    }

// endregion
}
