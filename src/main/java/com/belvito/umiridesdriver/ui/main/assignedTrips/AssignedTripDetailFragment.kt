/*
 * Shows the details of one assigned tour. The companion factory stores the tour as a JSON string
 * under the "data" argument. onViewCreated parses that string back with Gson into
 * assignedToursModel. It then fills the image, built by PlacesUtil from the pick-up address, along
 * with the pick-up and drop-off text and the formatted schedule time.
 */
package com.belvito.umiridesdriver.ui.main.assignedTrips

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.models.AssignedToursModel
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.google.gson.Gson

class AssignedTripDetailFragment : BaseFragment(R.layout.fragment_assigned_tour_detail, BaseFragmentArgs(false, true)) {

    var assignedToursModel: AssignedToursModel? = null

    companion object {
        /**
         * Callers pass the tour already serialized to JSON, and keeping it in the arguments Bundle
         * lets the fragment rebuild the same tour whenever the system recreates it.
         */
        fun newInstance(jsonObject: String): AssignedTripDetailFragment {
            return AssignedTripDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("data", jsonObject)
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.assigned_tour_detail))

        // Without a "data" argument the "{}" fallback still gives Gson a valid JSON object to
        // parse instead of null input.
        val myJson = arguments?.getString("data") ?: "{}"
        assignedToursModel = Gson().fromJson<AssignedToursModel>(
            myJson,
            AssignedToursModel::class.java
        )

        //set Google image
        PlacesUtil.setImage(context!!,
            requireView().findViewById(R.id.googleImage),
            PlacesUtil.getStreetViewImageUrl(context,assignedToursModel?.pickUP_Address) ?: "")

        requireView().findViewById<TextView>(R.id.pickUpLocation).text = assignedToursModel?.pickUP_Address
        // Only the drop-off line has an "N/A" fallback, while a null pick-up address leaves its
        // view empty.
        requireView().findViewById<TextView>(R.id.dropOffLocation).text = assignedToursModel?.dropOFF_Address ?: "N/A"
        // The !! requires the model to carry scheduleDateTime, since a null value throws here
        // rather than being formatted.
        requireView().findViewById<TextView>(R.id.scheduleTime).text = DateTimeUtil.getDateTimeFormattedForAppLocal(assignedToursModel?.scheduleDateTime!!)
    }

    private fun ClickListeners() {
    }
}
