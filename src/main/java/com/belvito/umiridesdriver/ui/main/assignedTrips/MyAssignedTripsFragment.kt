/*
 * Loads the tours assigned to the logged-in driver's vehicle and shows them in a list.
 * onViewCreated starts the request, and the shimmer placeholder runs until one of the two
 * callbacks turns it off. On success the JSON array is parsed into assignedToursList, which is
 * handed to a new AssignedToursAdapter. An empty array or a null body shows the empty image
 * instead of the list. On failure the empty image is shown and the status code is logged together
 * with an error message.
 */
package com.belvito.umiridesdriver.ui.main.assignedTrips

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.adapters.AssignedToursAdapter
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.models.AssignedToursModel
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.auth.login.LoggedInDriver
import com.belvito.umiridesdriver.rest.booking.BookingManager
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.JsonUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.google.gson.Gson
import com.google.gson.JsonElement
import cz.msebera.android.httpclient.Header
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE

class MyAssignedTripsFragment : BaseFragment(R.layout.fragment_my_assigned_trips,
    BaseFragmentArgs(false, true)
) {

    /**
     * The list object is kept for the fragment's life and shared with the adapter, and each
     * response clears it before refilling, so a reload replaces the entries instead of appending
     * to them.
     */
    var assignedToursList = ArrayList<AssignedToursModel>()
    var adapter: AssignedToursAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.my_assigned_tours))
        assignedToursApi()
    }

    private fun assignedToursApi() {

        AppUtils.shimmerEffect(true,activity)
        // The vehicle id comes from the stored driver object, and if no driver is stored, null is
        // passed to getAssignedTours.
        val loginObject: LoggedInDriver? = PrefsUtil.getDriverObject()
        val manager = BookingManager()

        manager.getAssignedTours(loginObject?.vehicleId, object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, json: String?) {
                try {
                    // The shimmer is stopped before any parsing, so it ends even when a later step
                    // throws and control goes to the catch.
                    AppUtils.shimmerEffect(false, activity)

                    if (json != null) {
                        // The body is parsed to a generic JsonElement and must be a JSON array,
                        // because asJsonArray throws for an object body.
                        val response: JsonElement = Gson().fromJson(json, JsonElement::class.java)

                        assignedToursList.clear()
                        // JsonUtil turns the array into typed AssignedToursModel instances, and
                        // the cast restores the element type that addAll needs.
                        assignedToursList.addAll(JsonUtil.getArrayFromJson(Gson(),response.asJsonArray, Array<AssignedToursModel>::class.java) as Array<AssignedToursModel>)

                        // The empty image and the list are toggled as a pair so that only one of
                        // them is visible; for example, a body of "[]" shows only emptyLayout.
                        if (assignedToursList.isEmpty()) {
                            requireView().findViewById<ImageView>(R.id.emptyLayout).visibility =
                                VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.assigned_tours_list).visibility =
                                GONE
                        } else {
                            requireView().findViewById<ImageView>(R.id.emptyLayout).visibility =
                                GONE

                            requireView().findViewById<RecyclerView>(R.id.assigned_tours_list).visibility = VISIBLE
                            // The layout manager and adapter are attached only when there is data,
                            // and each response builds a new adapter over the same list object.
                            requireView().findViewById<RecyclerView>(R.id.assigned_tours_list).layoutManager = LinearLayoutManager(context)
                            adapter = AssignedToursAdapter(context!!, assignedToursList)
                            requireView().findViewById<RecyclerView>(R.id.assigned_tours_list).adapter = adapter
                        }

                    } else {
                        // A null body is handled the same way as an empty array.
                        requireView().findViewById<ImageView>(R.id.emptyLayout).visibility = VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.assigned_tours_list).visibility =
                            GONE
                    }


                } catch (e: Exception) {

                }
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header>?,
                errorResponse: String?,
                e: Throwable?
            ) {
                try {
                    // As on success, the shimmer is turned off first, and the list is hidden in
                    // favour of the empty image.
                    AppUtils.shimmerEffect(false, activity)

                    requireView().findViewById<ImageView>(R.id.emptyLayout).visibility =
                        VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.assigned_tours_list).visibility =
                        GONE
                    // The logged message uses the throwable's text when one is present and a fixed
                    // service name otherwise; for example, status 500 with no throwable logs
                    // "Status Code:500 Message:AssignedTripsGetService Error".
                    if (e != null) {
                        ErrorLogUtil.logError(
                            "Assigned Trips Response Failure",
                            "Status Code:" + statusCode + " Message:" + e.message
                        )
                    } else {
                        ErrorLogUtil.logError(
                            "Assigned Trips Response Failure",
                            "Status Code:" + statusCode + " Message:" + "AssignedTripsGetService Error"
                        )
                    }

                } catch (exe: Exception) {
                }
            }

        })

    }

}
