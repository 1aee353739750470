/*
 * Shows a list of bonus levels, one row per level, with its title, its amount as a whole number
 * and a nested list of its criteria. Each bind gives the row's inner RecyclerView a new
 * BonusCriteriaAdapter, or clears it when the level has no criteria.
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

import java.util.ArrayList

class BonusLevelAdapter(val context: Context, val list: ArrayList<BonusLevel>?): RecyclerView.Adapter<BonusLevelAdapter.ViewHolder>(){

    inner class ViewHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view){
        fun bindItems(bonusLevel: BonusLevel?){

            view.findViewById<TextView>(R.id.bonusTitle).text = bonusLevel?.title ?: "----"
            // toInt drops the fraction rather than rounding, so an amount of 12.9 shows as "12"; a
            // null level or amount shows "----".
            view.findViewById<TextView>(R.id.bonusPrice).text = bonusLevel?.amount?.toInt()?.toString() ?: "----"

            // A null level or null criteria list counts as zero criteria.
            val differenceCount= bonusLevel?.criteriaList?.size ?: 0

            if(differenceCount>0) {

                view.findViewById<RecyclerView>(R.id.bonusCriteriaList).layoutManager = LinearLayoutManager(context)
                view.findViewById<RecyclerView>(R.id.bonusCriteriaList).adapter = BonusCriteriaAdapter(context, bonusLevel?.criteriaList)
            } else {
                // Removing the adapter clears criteria left over from a recycled row that showed
                // another level.
                view.findViewById<RecyclerView>(R.id.bonusCriteriaList).adapter = null
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BonusLevelAdapter.ViewHolder {
        val v= LayoutInflater.from(parent.context).inflate(R.layout.bonus_level_row, parent, false)

        // The holder keeps the adapter's context, not the parent's, and passes it to the nested
        // adapter.
        return ViewHolder(context, v)
    }

    /**
     * A null list gives zero rows, so onBindViewHolder is never reached with it.
     */
    override fun getItemCount()= list?.size ?: 0

    override fun onBindViewHolder(holder: BonusLevelAdapter.ViewHolder, position: Int) {
        holder.bindItems(list?.get(position))
    }
}
