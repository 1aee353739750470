/*
 * Fills the nested criteria list of a bonus level with a title, an achieved value, a target value
 * and an achieved tick for each row. When the first criterion has a date, that row is drawn as a
 * header showing the name and date, with no target and no tick. Other rows show values as
 * percentages, as plain numbers for the Numbers value type, or as raw values for criteria named
 * "Online Time".
 */
package com.belvito.umiridesdriver.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.models.BonusCriteria

class BonusCriteriaAdapter(val context: Context, val list: ArrayList<BonusCriteria>?):
        RecyclerView.Adapter<BonusCriteriaAdapter.ViewHolder>(){
    var total = 0.0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bonus_criteria_row, parent, false)
        return ViewHolder(context, view)
    }

    override fun getItemCount(): Int {
        return if(list != null) list!!.size else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is passed along so bindItems can tell whether this is the first row, which
        // may be the header.
        holder.bindItems(list?.get(position), position)
    }
    inner class ViewHolder(val context: Context, val view: View):RecyclerView.ViewHolder(view){
        fun bindItems(criteria: BonusCriteria?, position: Int){
            // A dated first entry is shown as a header row
            if(position == 0 && criteria?.date != null){
                view.findViewById<TextView>(R.id.title)?.apply {
                    this.text = criteria.name
                }
                view.findViewById<TextView>(R.id.achievedValue)?.apply {
                    this.text = criteria.date
                }
                view.findViewById<TextView>(R.id.targetValue)?.apply {
                    // The header hides the target field and returns early. A recycled holder is
                    // reset below, because the normal path sets the target field back to VISIBLE
                    // and sets the tick again.
                    this.visibility = View.GONE
                }
                view.findViewById<ImageView>(R.id.tickIcon)?.visibility = View.GONE
                return
            }

            // The tick is shown only when isAchieved is exactly true; false or null hides it.
            if(criteria?.isAchieved == true) view.findViewById<ImageView>(R.id.tickIcon)?.visibility = View.VISIBLE
            else view.findViewById<ImageView>(R.id.tickIcon)?.visibility = View.GONE
            view.findViewById<TextView>(R.id.title)?.apply {
                    this.text = criteria?.name ?: "----"
            }
            view.findViewById<TextView>(R.id.achievedValue)?.apply {
                    // Any value type other than Numbers is shown as a truncated percentage: 87.6
                    // becomes "87%", and a null value becomes "----%". Numbers shows the truncated
                    // figure with no sign.
                    this.text = if(criteria?.valueType != Constants.TransactionCountType.Numbers.code)"${criteria?.achievedValue?.toInt() ?: "----"}%"
                    else (criteria?.achievedValue?.toInt() ?: "----").toString()
            }
            view.findViewById<TextView>(R.id.targetValue)?.apply {
                    this.visibility = View.VISIBLE
                    // The target follows the same rule after the localized target label: a
                    // required value of 90.0 shows the label plus " 90%" for percentages, or the
                    // label plus " 90" for Numbers.
                    this.text = if(criteria?.valueType != Constants.TransactionCountType.Numbers.code)context.getString(R.string.target) + " "+(criteria?.requiredValue?.toInt() ?: "----")+"%"
                    else context.getString(R.string.target) + " "+(criteria?.requiredValue?.toInt() ?: "----")
            }
           // A case-insensitive match on "Online Time" overrides both fields set above. The raw
           // values are shown without toInt or a percent sign, so 5.5 stays "5.5" and null shows
           // "----".
           if(criteria?.name?.contains("Online Time", true) == true){
               view.findViewById<TextView>(R.id.targetValue)?.apply {
                   this.text = context.getString(R.string.target) + " "+(criteria.requiredValue?: "----")
               }
               view.findViewById<TextView>(R.id.achievedValue)?.apply {
                   this.text = (criteria.achievedValue?: "----").toString()
               }

           }

        }
    }
}
