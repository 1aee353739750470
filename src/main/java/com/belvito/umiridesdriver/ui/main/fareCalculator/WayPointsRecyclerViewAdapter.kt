/*
 * Shows an editable, ordered list of trip points (a pick-up, optional stops and a drop) for the
 * fare calculator. Each row's role comes from its position: getItemViewType picks it, and bind
 * uses it to choose the icon colour, whether the remove button shows, and the address type passed
 * to AutoCompleteAddress. Removing a row or choosing an address edits the shared TripPointsItem
 * list in place and then calls hideEstimation. setLayoutCallback must run first for those calls to
 * reach the fragment.
 */
package com.belvito.umiridesdriver.ui.main.fareCalculator

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.recyclerview.widget.RecyclerView

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.DrawableUtil
import com.belvito.umiridesdriver.util.location.AddressUpdateModel
import com.belvito.umiridesdriver.util.location.AutoCompleteAddress
import com.belvito.umiridesdriver.util.location.IAutoCallback

/**
 * The list is edited in place, so any other holder of this reference sees removals.
 */
class WayPointsRecyclerViewAdapter(val list: ArrayList<TripPointsItem>) :
    RecyclerView.Adapter<WayPointsRecyclerViewAdapter.WayPointViewHolder>() {
    /**
     * Stays null until setLayoutCallback runs, so hideEstimation does nothing before then.
     */
    private var fareCalculatorFragment: FareCaulcatorFragment? = null
    inner class WayPointViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The type comes from getItemViewType for the same position, so a row's role can change
         * after a removal and a rebind.
         */
        fun bind(item: TripPointsItem, type: Int) {
            var autoCompleteAddressType = 0 // 1 is a source 2 for destination and 3 for stops
            val imageDrawable: Drawable? = if (type == WayPointTypeEnum.WAY_POINT_PICK_ADDRESS.value) {
                autoCompleteAddressType = 1
                view.findViewById<ImageView>(R.id.ivBtnRemove).visibility = View.GONE
                DrawableUtil.getAwesomeIcon(
                    AppUtils.runningActivity!!,
                    R.color.driver_available, R.string.fa_square_solid, true, false)
            } else if (type == WayPointTypeEnum.WAY_POINT_DROP_ADDRESS.value) {
                // With two points, the drop's remove button is hidden, just like the pick-up's.
                // With three or more, the last row keeps its remove button, so stops can be
                // deleted until only two points remain.
                if (type == WayPointTypeEnum.WAY_POINT_DROP_ADDRESS.value && itemCount == 2) {
                    view.findViewById<ImageView>(R.id.ivBtnRemove).visibility = View.GONE
                    autoCompleteAddressType = 2
                } else {
                    view.findViewById<ImageView>(R.id.ivBtnRemove).visibility = View.VISIBLE
                }

                DrawableUtil.getAwesomeIcon(
                    AppUtils.runningActivity!!,
                    R.color.red, R.string.fa_square_solid, true, false)
            } else {
                view.findViewById<ImageView>(R.id.ivBtnRemove).visibility = View.VISIBLE
                autoCompleteAddressType = 3
                DrawableUtil.getAwesomeIcon(
                    AppUtils.runningActivity!!,
                    R.color.black, R.string.fa_square_solid, true, false)

            }
            view.findViewById<ImageView>(R.id.wayPointIcon).setImageDrawable(
                imageDrawable
            )
            view.findViewById<AppCompatAutoCompleteTextView>(R.id.etWayPointAddress).setText(item.formattedAddress)

            view.findViewById<ImageView>(R.id.ivBtnRemove)
                .setImageDrawable(
                    DrawableUtil.getAwesomeIcon(
                        AppUtils.runningActivity!!,
                        R.color.gray, R.string.fa_times_circle_solid, true, false)
                )

            view.findViewById<ImageView>(R.id.ivBtnRemove).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // the hidden remove button must not delete pick-up or the only drop point
                    if(view.findViewById<ImageView>(R.id.ivBtnRemove).visibility == View.GONE){
                        return
                    }
                    // A full refresh follows because every later position shifts and may get a new
                    // type. For example, deleting the last of three rows makes the middle stop the
                    // new drop.
                    list.remove(item)
                    notifyDataSetChangedCustom()
                    hideEstimation()

                }

            })

            AutoCompleteAddress.autoCompleteOnEditText(view.context,autoCompleteAddressType,view.findViewById<AppCompatAutoCompleteTextView>(R.id.etWayPointAddress),object :
                IAutoCallback {
                override fun onAddressSelected(addressUpdateModel: AddressUpdateModel?) {
                    // A null selection stores an empty address and 0.0 coordinates; getItems later
                    // drops any point whose address is empty.
                    item.formattedAddress = addressUpdateModel?.dropAddress ?: ""
                    item.latitude = addressUpdateModel?.vehLat ?: 0.0
                    item.longitude = addressUpdateModel?.vehLng ?: 0.0
                    item.tourId = addressUpdateModel?.tourId?.toLong()
                    // The item keeps its place, so the pick-up stays first and the drop last.
                    hideEstimation()

                }
            })


        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)= WayPointViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_way_point, parent, false)
    )

    /**
     * The first position is checked first, so a one-item list shows only a pick-up. For a list of
     * four, positions 0, 3 and 1–2 map to pick-up, drop and stops.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0)
            WayPointTypeEnum.WAY_POINT_PICK_ADDRESS.value
        else if (position == list.size - 1)
            WayPointTypeEnum.WAY_POINT_DROP_ADDRESS.value
        else
            WayPointTypeEnum.WAY_POINT_STOP.value
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: WayPointViewHolder, position: Int) {
        holder.bind(list[position], getItemViewType(position))
    }
    /**
     * Removes every point whose address is empty from the shared list and refreshes the rows. It
     * then returns a new ArrayList holding the same items, so later adds or removals in the
     * adapter leave the returned list unchanged.
     */
    fun getItems(): ArrayList<TripPointsItem> {
        // Matches are gathered first and removed afterwards, because removing during forEach would
        // fail on the list being iterated.
        var removableItems = arrayListOf<TripPointsItem>()
        list.forEach {
            if(it.formattedAddress.isEmpty()){
                removableItems.add(it)
            }
        }
        list.removeAll(removableItems)
        notifyDataSetChangedCustom()
        val tempList = arrayListOf<TripPointsItem>()
        tempList.addAll(list)
        return tempList
    }
    fun setLayoutCallback(fareCalculatorFragment: FareCaulcatorFragment){
        this.fareCalculatorFragment = fareCalculatorFragment
    }
    /**
     * Called after every removal or address change, since the fare shown earlier no longer matches
     * the points.
     */
    fun hideEstimation(){
        fareCalculatorFragment?.hideEstimatedFareLayout()
    }
    fun notifyDataSetChangedCustom(){
        notifyDataSetChanged()

    }

}
