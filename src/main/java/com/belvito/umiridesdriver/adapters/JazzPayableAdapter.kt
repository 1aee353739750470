/*
 * Lists payment vouchers, each row showing amount with currency, date, voucher id and status. Paid
 * vouchers are colored green. A null list counts as empty. Each bind reads the item at its
 * position and hides the divider under the last row.
 */
package com.belvito.umiridesdriver.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.models.PaymentHistoryModel
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import kotlinx.android.synthetic.main.transaction_detail_row.view.*
import org.jetbrains.anko.textColor

import java.util.ArrayList
import java.util.Locale

class JazzPayableAdapter(
    val context: Context,
    val list: ArrayList<PaymentHistoryModel>?,
) : RecyclerView.Adapter<JazzPayableAdapter.ViewHolder>() {
    /**
     * Upper-cased with Locale.ROOT once at construction. Falls back to "PKR" when the driver
     * object, config or currency is missing.
     */
    val currency = PrefsUtil.getDriverObject()?.config?.currency?.toUpperCase(Locale.ROOT) ?: "PKR"

    // region Adapter Override
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.transaction_detail_row, parent, false)
        return ViewHolder(context, v)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(list?.get(position), position)
    }
    // endregion

    // region ViewHolder
    inner class ViewHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view) {
        @SuppressLint("SetTextI18n")
        fun bindItems(history: PaymentHistoryModel?, position: Int) {
            // Any exception while filling the row is caught and dropped, and the views already set
            // keep their values.
            try {
                // A null history or Amount shows 0, e.g. "PKR 0".
                view.price.text = "$currency ${history?.Amount ?: 0}"
                // A missing Date is passed as an empty string. If the util returns null,
                // "####.##.##" is shown.
                view.date.text = DateTimeUtil.getVoucherHistoryDate(history?.Date ?: "") ?: "####.##.##"
                view.custom.text = history?.VoucherId ?: "----"
                view.payment.text = history?.VoucherStatus ?: "----"
                // Only an exact, case-sensitive "Paid" gets dark_green. Any other status, or none,
                // gets cash_limit.
                view.payment.textColor =
                    if (history?.VoucherStatus == "Paid") ContextCompat.getColor(
                        context,
                        R.color.dark_green
                    )
                    else ContextCompat.getColor(context, R.color.cash_limit)
                // With 3 items, position 2 hides its divider and positions 0 and 1 show theirs.
                view.divider.visibility = if (position == (list?.size ?: 0) - 1) View.GONE else View.VISIBLE
            } catch (e: Exception) {
            }
        }
    }

// endregion
}
