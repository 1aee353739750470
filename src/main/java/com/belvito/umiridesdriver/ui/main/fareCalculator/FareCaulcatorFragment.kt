/*
 * Implements a fare calculator screen. It first fetches seating capacities from the server and
 * shows them in a spinner, sorted by value. Only after that fetch succeeds does it seed the
 * waypoint list, with the current location as pickup and one blank drop, and wire the buttons. On
 * failure it shows an error group with a retry button instead. Tapping calculate builds a request
 * from the waypoint list, the selected capacity and the driver's car type, then shows the returned
 * distance, duration and fare. The fragment and the RecyclerView adapter share one waypoint list,
 * and any change to the spinner selection or the waypoints hides an estimate already on screen.
 */
package com.belvito.umiridesdriver.ui.main.fareCalculator

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.auth.login.SeatingCapacity
import com.belvito.umiridesdriver.rest.fare.CalculateFareRequestModel
import com.belvito.umiridesdriver.rest.fare.CalculateFareResponseModel
import com.belvito.umiridesdriver.rest.fare.FareManager
import com.belvito.umiridesdriver.rest.seatingCapacity.SeatingCapacityManager
import com.belvito.umiridesdriver.tour.TourUtil
import com.belvito.umiridesdriver.util.CurrencyUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.DrawableUtil
import com.belvito.umiridesdriver.util.DriverUtils
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import cz.msebera.android.httpclient.Header

import timber.log.Timber

class FareCaulcatorFragment :
    BaseFragment(R.layout.fragment_fare_caulcator, BaseFragmentArgs(
        false,
        true
    )) {

    /**
     * Backing list of the spinner adapter; it is cleared and refilled, sorted ascending by value,
     * on each successful fetch.
     */
    val seatingCapacitiesList: ArrayList<SeatingCapacity> = ArrayList()
    /**
     * Stays null until the first successful fetch; a new adapter is built on each success.
     */
    private var seatingCapacityAdapter: ArrayAdapter<SeatingCapacity>? = null
    /**
     * The first entry is treated as the pickup and the rest as drops; the same list instance is
     * handed to the adapter below, so changes here show up after a notify.
     */
    private val listOfWayPoints: ArrayList<TripPointsItem> = ArrayList()
    /**
     * Built once, over the very list the fragment mutates, so adding or clearing waypoints changes
     * what the RecyclerView renders.
     */
    val adapter: WayPointsRecyclerViewAdapter = WayPointsRecyclerViewAdapter(listOfWayPoints)

    /**
     * Only the title, the overlay and the add-waypoint icon are set up here; waypoints and button
     * clicks are wired inside the fetch success callback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.fare_calculator))
        // The overlay consumes taps so the views beneath cannot be pressed while a request is in
        // progress.
        requireView().findViewById<ConstraintLayout>(R.id.progressContainer)?.setOnClickListener {
            // block clicks
        }

        fetchSeatingCapacityList()

        // Places the plus icon at the start edge of the add-waypoint button, leaving the other
        // three drawables empty.
        requireView().findViewById<Button>(R.id.btnAddWayPoint)?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            DrawableUtil.getAwesomeIcon(requireNotNull(activity), R.color.white, R.string.fa_plus_solid, true, false),
            null,
            null,
            null
        )
    }

    /* --  API Call --- */
    private fun fetchSeatingCapacityList() {
        // The progress overlay is shown before each request; both callbacks hide it again only if
        // it is still visible.
        DialogUtil.showHideProgressDialog(
            requireNotNull(activity),
            requireView().findViewById(R.id.progressContainer),
            requireView().findViewById(R.id.progressImage),
            true
        )
        SeatingCapacityManager().getSeatingCapacity( // API
            object : IRestResponse() {
                // Any exception raised here is swallowed, including one from requireView after the
                // view is gone or from a malformed JSON body. In that case the screen stays as it
                // was, with the progress overlay possibly still shown.
                override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: String?) {
                    try {
                        if (requireView().findViewById<ConstraintLayout>(R.id.progressContainer).visibility == View.VISIBLE) {
                            DialogUtil.showHideProgressDialog(
                                requireNotNull(activity),
                                requireView().findViewById(R.id.progressContainer),
                                requireView().findViewById(R.id.progressImage),
                                false
                            )
                        }
                        // Clearing first keeps a retry from appending a second copy of every
                        // capacity.
                        seatingCapacitiesList.clear()

                        // A TypeToken is needed because the generic element type is erased at
                        // runtime; Gson needs the full ArrayList<SeatingCapacity> type to build
                        // SeatingCapacity objects.
                        val listType = object : TypeToken<ArrayList<SeatingCapacity>>() {}.type
                        seatingCapacitiesList.addAll(Gson().fromJson(response, listType))
                        /*Sorting Seating Capacity list. Just for UI purpose */
                        seatingCapacitiesList.sortWith(Comparator {
                                // Null values count as 0 when sorting, so values 4, null and 2
                                // sort as null, 2, 4.
                                obj1: SeatingCapacity, obj2: SeatingCapacity ->
                            return@Comparator (obj1.value ?: 0) - (obj2.value ?: 0)
                        })
                        /*Settings Seating Capacity list. Just for UI purpose */
                        seatingCapacityAdapter =
                            ArrayAdapter(
                                requireContext(),
                                android.R.layout.simple_spinner_item,
                                seatingCapacitiesList
                            )
                        // Any selection change hides the shown estimate, so a fare on screen
                        // always belongs to the capacity currently selected.
                        requireView().findViewById<Spinner>(R.id.spinnerSeatingCapacity)?.onItemSelectedListener = object :
                            AdapterView.OnItemSelectedListener {
                            override fun onNothingSelected(p0: AdapterView<*>?) {
                                hideEstimatedFareLayout()
                            }
                            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                                hideEstimatedFareLayout()
                            }
                        }
                        // The closed spinner uses the simple item layout, while the open list uses
                        // the dropdown layout.
                        seatingCapacityAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        requireView().findViewById<Spinner>(R.id.spinnerSeatingCapacity)?.adapter =
                            seatingCapacityAdapter

                        // The waypoints are seeded and the clicks wired only here, so the form
                        // becomes usable only once capacities have loaded.
                        readyWayPointsUI()
                        addClicks()

                        // On success the estimates group replaces the error group that an earlier
                        // failure may have shown.
                        requireView().findViewById<Group>(R.id.viewsGroupEstimates).visibility = View.VISIBLE /* <-- Show this view group */
                        requireView().findViewById<Group>(R.id.viewsGroupError).visibility = View.GONE /* <-- Hide this view group */
                    } catch (exp: Exception) {
                        //Ignore
                    }
                }

                override fun onFailure(statusCode: Int, headers: Array<Header>?, failure: String?, throwable: Throwable?) {
                    // This returns early once the fragment's view is destroyed, because the
                    // requireView calls below would otherwise throw; this callback has no
                    // try/catch.
                    if (this@FareCaulcatorFragment.view == null) return
                    if (requireView().findViewById<ConstraintLayout>(R.id.progressContainer)
                            .visibility == View.VISIBLE
                    ) {
                        DialogUtil.showHideProgressDialog(
                            requireNotNull(activity),
                            requireView().findViewById(R.id.progressContainer),
                            requireView().findViewById(R.id.progressImage),
                            false
                        )
                    }

                    requireView().findViewById<Group>(R.id.viewsGroupEstimates).visibility = View.GONE /* <-- Hide this view group */
                    requireView().findViewById<Group>(R.id.viewsGroupError).visibility = View.VISIBLE /* <-- Show this view group */
                    // The retry listener is set here because addClicks never runs when the first
                    // fetch fails.
                    requireView().findViewById<Button>(R.id.btnRetry)
                        .setOnClickListener(object : ClickListener("", getScreenName(), TapStreamEnums.FareCalculatorScreen.RETRY_BUTTON_TAPPED.name) {
                            override fun onClickCallback(v: View?) {
                                fetchSeatingCapacityList()
                            }
                        })
                    // Only the throwable is logged; the status code and the failure body are not.
                    Timber.e("Seating Capacity: $throwable")
                }
            }
        )
    }

    /**
     * Appends two items, a pickup filled from the current location and an empty drop for the user
     * to complete. When no formatted address is known, the pickup's address is left blank.
     */
    private fun readyWayPointsUI() {
        listOfWayPoints.add(TripPointsItem().also {
            it.formattedAddress = CurrentLocationUtil.getFormattedAddress() ?: ""
            it.latitude = CurrentLocationUtil.getLat()
            it.longitude = CurrentLocationUtil.getLng()
        })
        listOfWayPoints.add(TripPointsItem())

        // The layout manager is set only once, so later calls do not replace it and reset
        // scrolling.
        if (requireView().findViewById<RecyclerView>(R.id.rvWayPoints)?.layoutManager == null) {
            requireView().findViewById<RecyclerView>(R.id.rvWayPoints)?.layoutManager = LinearLayoutManager(context)
        }
        requireView().findViewById<RecyclerView>(R.id.rvWayPoints)?.adapter = adapter
        // Hands this fragment to the adapter after the adapter is attached.
        adapter.setLayoutCallback(this@FareCaulcatorFragment)
    }

    private fun addClicks() {
        requireView().findViewById<Button>(R.id.btnAddWayPoint)
            .setOnClickListener(object : ClickListener("", getScreenName(), TapStreamEnums.FareCalculatorScreen.ADD_WAYPOINT_BUTTON_TAPPED.name) {
                override fun onClickCallback(v: View?) {
                    // The estimate is hidden first because a new waypoint makes it stale.
                    hideEstimatedFareLayout()
                    listOfWayPoints.add(TripPointsItem())
                    adapter.notifyDataSetChangedCustom()
                }
            })
        requireView().findViewById<Button>(R.id.btnRetry)
            .setOnClickListener(object : ClickListener("", getScreenName(), TapStreamEnums.FareCalculatorScreen.RETRY_BUTTON_TAPPED.name) {
                override fun onClickCallback(v: View?) {
                    fetchSeatingCapacityList()
                }
            })
        requireView().findViewById<Button>(R.id.btnCalculateFare)
            .setOnClickListener(object : ClickListener("", getScreenName(), TapStreamEnums.FareCalculatorScreen.CALCULATE_FARE_BUTTON_TAPPED.name) {
                override fun onClickCallback(v: View?) {
                    // Reads the waypoints from the adapter, not directly from listOfWayPoints.
                    val list = adapter.getItems()
                    // With fewer than two points there is no drop, so the user is told and the
                    // list is reset to its seeded state. For example, a single item becomes a
                    // current-location pickup plus one blank drop.
                    if (list.isNullOrEmpty() || list.size < 2) {
                        DialogUtil.showMessageToUser(
                            getString(R.string.drop_address_empty),
                            getString(R.string.okay),
                            getString(R.string.cancel)
                        )
                        // The list is cleared before reseeding because readyWayPointsUI appends
                        // rather than replaces.
                        listOfWayPoints.clear()
                        readyWayPointsUI()
                        return
                    }

                    val calculateFareRequestModel = CalculateFareRequestModel()
                    // This requires a selected seating capacity. With no selection, the tap does
                    // nothing.
                    val selectedCapacity = requireView().findViewById<Spinner>(
                        R.id.spinnerSeatingCapacity
                    )?.selectedItem as? SeatingCapacity ?: return
                    // The selected capacity's id is sent, not its position in the spinner.
                    calculateFareRequestModel.seatingCapacityId = selectedCapacity.id

                    // The first item becomes the pickup and the rest become deliveries: [A, B, C]
                    // gives pickup A and deliveries [B, C].
                    calculateFareRequestModel.setPickupPoint(list[0])
                    if (list.size > 1) list.removeAt(
                        0
                    )
                    calculateFareRequestModel.setMultipleDelivery(list)
                    // Sends 0 when no car type or id is available.
                    calculateFareRequestModel.setAppCarTypeId(DriverUtils.getCarType()?.Id?.toLong() ?: 0L)

                    DialogUtil.showHideProgressDialog(
                        requireNotNull(activity),
                        requireView().findViewById(R.id.progressContainer),
                        requireView().findViewById(R.id.progressImage),
                        true
                    )

                    FareManager().calculateFare(calculateFareRequestModel, object : IRestResponse() {
                        // Hides the progress overlay, parses the body and shows the estimate; a
                        // parse error is swallowed and leaves the previous layout in place.
                        override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: String?) {
                            try {
                                if (requireView().findViewById<ConstraintLayout>(R.id.progressContainer).visibility == View.VISIBLE) {
                                    DialogUtil.showHideProgressDialog(
                                        requireNotNull(activity),
                                        requireView().findViewById(R.id.progressContainer),
                                        requireView().findViewById(R.id.progressImage),
                                        false
                                    )
                                }

                                val fareResponseModel: CalculateFareResponseModel =
                                    Gson().fromJson(response, CalculateFareResponseModel::class.java)

                                showEstimatedFareLayout(fareResponseModel)
                            } catch (e: Exception) {
                                //ignore
                            }
                        }

                        // On failure the estimate stays hidden and the calculate button stays
                        // visible, so the user can tap again.
                        override fun onFailure(statusCode: Int, headers: Array<Header>?, failure: String?, throwable: Throwable?) {
                            try {
                                if (requireView().findViewById<ConstraintLayout>(R.id.progressContainer).visibility == View.VISIBLE) {
                                    DialogUtil.showHideProgressDialog(
                                        requireNotNull(
                                            activity
                                        ),
                                        requireView().findViewById(R.id.progressContainer),
                                        requireView().findViewById(R.id.progressImage),
                                        false
                                    )
                                }

                                hideEstimatedFareLayout()
                            } catch (e: Exception) {
                                //ignore
                            }
                        }
                    })
                }
            })
    }

    /*--------------------------*/

    private fun showEstimatedFareLayout(fareResponseModel: CalculateFareResponseModel?) {
        // A null model leaves the layout untouched.
        if (fareResponseModel == null) return

        // The calculate button is hidden while an estimate shows, and hideEstimatedFareLayout
        // brings it back.
        requireView().findViewById<ConstraintLayout>(R.id.estimatedFareLayout).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btnCalculateFare).visibility = View.GONE

        // The distance is converted by TourUtil and rounded to a whole number; for example, 12.6
        // displays as 13 followed by the unit. A null conversion shows 0.
        requireView().findViewById<TextView>(R.id.tvDistance).text = "${Math.round(
            TourUtil.showDistanceAsConfig(
                fareResponseModel.distance
            ) ?: 0.0
        )} ${TourUtil.getMeterDistanceUnit()}"
        // toInt truncates rather than rounds, so a duration of 7.9 shows as 7 min.
        requireView().findViewById<TextView>(R.id.tvDuration).text = "${fareResponseModel.duration?.toInt() ?: 0} min"
        requireView().findViewById<TextView>(R.id.tvFare).text =
            "${TourUtil.showPriceOnMeter(fareResponseModel.fare)} ${CurrencyUtil.getCurrency()}"

        // Posting defers the scroll until after the next layout pass, so the bottom position
        // includes the newly visible estimate layout.
        requireView().findViewById<ScrollView>(R.id.fareCalculatorScrollView).post {
            // Scroll to the bottom
            requireView().findViewById<ScrollView>(R.id.fareCalculatorScrollView).smoothScrollTo(
                0,
                requireView().findViewById<ScrollView>(R.id.fareCalculatorScrollView).bottom
            )
        }
    }

    /**
     * Wrapped in try because it can run from spinner or adapter callbacks after the view is
     * destroyed, when requireView throws IllegalStateException.
     */
    fun hideEstimatedFareLayout() {
        try {
            requireView().findViewById<ConstraintLayout>(R.id.estimatedFareLayout)?.visibility = View.GONE
            requireView().findViewById<Button>(R.id.btnCalculateFare)?.visibility = View.VISIBLE
        } catch (e: Exception) {
            //Ignore
        }
    }
}
