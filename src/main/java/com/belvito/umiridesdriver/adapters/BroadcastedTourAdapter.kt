/*
 * Lists broadcast bookings a driver can take, one row per Booking, with its schedule time, pick-up
 * and drop-off addresses and seating capacity. Each row's take-trip button goes one of two ways.
 * When a break id is stored, it hands the booking to the drawer's driverBreak. Otherwise it
 * animates the button, presses the activity's back button and then calls
 * ToursActionsUtil.takeTrip. The adapter's context must be a MainActivity, because the click
 * handler casts it.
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
import com.belvito.umiridesdriver.tour.ToursActionsUtil
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.booking.Booking
import com.belvito.umiridesdriver.util.AnimUtil
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.PrefsUtil

import info.androidhive.fontawesome.FontTextView

import java.util.ArrayList

class BroadcastedTourAdapter(val context: Context, val list: ArrayList<Booking>) : RecyclerView.Adapter<BroadcastedTourAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.assigned_tour_row, parent, false)
        // Rows get the adapter's context, which the click handler later casts to MainActivity; a
        // different context type would throw on tap.
        return ViewHolder(context, v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val o = list[position]
        holder.bindItems(o)
    }

    /**
     * A nested class has no reference to the adapter, so the context is passed in explicitly.
     */
    class ViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(booking: Booking) {
            val seatingTitle2: TextView = itemView.findViewById<TextView>(R.id.seatingTitle)
            // Every bind sets the seating fields and take-trip button visible, so each row shows
            // them whatever state the layout starts in.
            seatingTitle2.visibility = View.VISIBLE
            val seatingValue2: TextView = itemView.findViewById<TextView>(R.id.seatingValue)
            seatingValue2.visibility = View.VISIBLE
            val takeTrip2: TextView = itemView.findViewById<TextView>(R.id.takeTrip)
            takeTrip2.visibility = View.VISIBLE
            val dateAndTime2: TextView = itemView.findViewById<TextView>(R.id.dateAndTime)
            dateAndTime2.text = DateTimeUtil.getDateTimeFormattedForAppLocal(booking.ScheduleDate)
            val pickUpLocation2: TextView = itemView.findViewById<TextView>(R.id.pickUpLocation)
            pickUpLocation2.text = booking.PickAddress
            val dropOffLocation2: TextView = itemView.findViewById<TextView>(R.id.dropOffLocation)
            // A null or empty drop address shows "N/A".
            dropOffLocation2.text = if (booking.DropAddress != null && booking.DropAddress != "") booking.DropAddress else "N/A"
            val seatingValue3: TextView = itemView.findViewById<TextView>(R.id.seatingValue)
            // A missing or non-positive capacity shows "--": 0 gives "--" and 4 gives "4".
            seatingValue3.text = if (booking.VehicleSeatingCapacity != null && booking.VehicleSeatingCapacity > 0) booking.VehicleSeatingCapacity.toString() else "--"

            // The tap is reported with this adapter's name and the TAKE_TRIP_BUTTON_TAPPED event
            // name; the work itself is in onClickCallback.
            itemView.findViewById<TextView>(R.id.takeTrip).setOnClickListener(object : ClickListener("", "BroadCastedTourAdapter", TapStreamEnums.BroadCastTourScreen.TAKE_TRIP_BUTTON_TAPPED.name) {
                override fun onClickCallback(v: View?) {

                    // A stored break id of 0 or more routes the booking through driverBreak
                    // instead of taking it here. If appDrawerMenu is null, the tap does nothing.
                    if (PrefsUtil.getBreakId() > -1) {
                        (context as MainActivity).appDrawerMenu?.driverBreak(booking.BookingId, true)
                    } else {
                        AnimUtil.animateEaseInOut(itemView.findViewById<TextView>(R.id.takeTrip))

                        (context as MainActivity)
                                .findViewById<FontTextView>(R.id.fragmentBackButton).performClick()
                        // This runs after the back button's click handler has already run.
                        ToursActionsUtil.takeTrip(context, booking.BookingId)
                    }
                }
            })
        }
    }
}
