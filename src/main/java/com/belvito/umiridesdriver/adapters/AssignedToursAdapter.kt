/*
 * Shows assigned tours as rows with pickup address, drop-off address and scheduled time. Tapping a
 * row sends the whole tour to the trip detail screen as JSON through MainActivity. The click goes
 * through ClickListener, which also takes a tap-stream event name.
 */
package com.belvito.umiridesdriver.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.models.AssignedToursModel
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.google.gson.Gson

class AssignedToursAdapter(val context: Context, val list: ArrayList<AssignedToursModel>):
        RecyclerView.Adapter<AssignedToursAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.assigned_tour_row,parent, false)
        return ViewHolder(context, view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(list[position])
    }
    class ViewHolder(val context: Context,itemView: View):RecyclerView.ViewHolder(itemView){
        fun bindItems(assignedToursModel: AssignedToursModel){
            itemView.findViewById<TextView>(R.id.pickUpLocation).text = assignedToursModel.pickUP_Address
            // A null or empty drop-off address is shown as "N/A"; the pickup address is used as it
            // is.
            itemView.findViewById<TextView>(R.id.dropOffLocation).text =
                if(assignedToursModel.dropOFF_Address != null && !assignedToursModel.dropOFF_Address!!.equals("",false)) assignedToursModel.dropOFF_Address
                else "N/A"
            // scheduleDateTime must be non-null; the !! throws on a tour without a scheduled time.
            itemView.findViewById<TextView>(R.id.dateAndTime).text = DateTimeUtil.getDateTimeFormattedForAppLocal(assignedToursModel.scheduleDateTime!!)
            // The ClickListener subclass is given the adapter name and the assigned-tour-selected
            // event name, and it calls onClickCallback on a tap.
            itemView.setOnClickListener(
                object :ClickListener("","AssignedToursAdapter",TapStreamEnums.AssignedTourScreen.ASSIGNED_TOUR_ITEM_SELECTED.name){
                    // The context must be a MainActivity or the cast throws. If redirections is
                    // null, the tap does nothing.
                    override fun onClickCallback(v: View?) {
                        (context as MainActivity).redirections?.redirectToAssignedTripDetail(Gson().toJson(assignedToursModel, AssignedToursModel::class.java))
                    }
                }
            )
        }
    }
}
