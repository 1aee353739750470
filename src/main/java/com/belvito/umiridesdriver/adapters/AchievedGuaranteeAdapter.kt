/*
 * Shows a list of bonus levels, each with a title, an amount with a currency label, and a
 * drop-down icon that shows or hides that level's criteria in a nested list. The currency is read
 * once when the adapter is created. Each bound row starts collapsed. The first tap on the icon
 * expands the row and attaches a fresh BonusCriteriaAdapter over that level's criteriaList.
 */
package com.belvito.umiridesdriver.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.models.BonusLevel
import com.belvito.umiridesdriver.util.PrefsUtil

import info.androidhive.fontawesome.FontTextView

class AchievedGuaranteeAdapter(val context: Context, val list: ArrayList<BonusLevel>?):
        RecyclerView.Adapter<AchievedGuaranteeAdapter.ViewHolder>(){
    /**
     * Uppercases the currency from the stored driver config; if the driver object, config or
     * currency is null, the label falls back to "PKR".
     */
    val currency = PrefsUtil.getDriverObject()?.config?.currency?.toUpperCase()?: "PKR"
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.achieved_guarantee_row, parent, false)
        return ViewHolder(context, view)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder is never called with a null list.
        return if(list != null) list!!.size else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(list?.get(position))
    }

    inner class ViewHolder(val context: Context, val view: View): RecyclerView.ViewHolder(view){
        fun bindItems(bonusLevel: BonusLevel?){
            // The amount is cut to an integer, not rounded: 1500.75 shows as "PKR 1500", and a
            // null level or amount shows "PKR ----".
            view.findViewById<TextView>(R.id.aGuaranteePrice).text = "$currency ${bonusLevel?.amount?.toInt() ?: "----"}"
            view.findViewById<TextView>(R.id.aGuaranteeTitle).text = bonusLevel?.title ?: "----"
            // Rows are recycled, so each bind resets the icon, its tag and the nested list to the
            // collapsed state; otherwise a reused row could keep another level's expanded
            // criteria.
            view.findViewById<FontTextView>(R.id.dropDownIcon)?.tag = "0"
            view.findViewById<FontTextView>(R.id.dropDownIcon)?.text = context.getString(R.string.fa_angle_down_solid)
            view.findViewById<RecyclerView>(R.id.achievedDetails)?.visibility = View.GONE

            // The icon's tag tracks whether the criteria list is expanded ("1") or collapsed ("0")
            view.findViewById<FontTextView>(R.id.dropDownIcon)?.setOnClickListener{
                if(view.findViewById<FontTextView>(R.id.dropDownIcon)?.tag == "0"){
                    view.findViewById<FontTextView>(R.id.dropDownIcon)?.tag = "1"
                    view.findViewById<FontTextView>(R.id.dropDownIcon)?.text = context.getString(R.string.fa_angle_up_solid)
                    view.findViewById<RecyclerView>(R.id.achievedDetails)?.visibility = View.VISIBLE
                    // The layout manager and nested adapter are created again on every expand, so
                    // the criteria list is rebuilt from bonusLevel each time the row opens.
                    view.findViewById<RecyclerView>(R.id.achievedDetails)?.layoutManager = LinearLayoutManager(context)
                    view.findViewById<RecyclerView>(R.id.achievedDetails)?.adapter =  BonusCriteriaAdapter(context,bonusLevel?.criteriaList )
                }
                else{
                    view.findViewById<FontTextView>(R.id.dropDownIcon)?.tag = "0"
                    view.findViewById<FontTextView>(R.id.dropDownIcon)?.text = context.getString(R.string.fa_angle_down_solid)
                    view.findViewById<RecyclerView>(R.id.achievedDetails)?.visibility = View.GONE
                }
            }
        }
    }
}
