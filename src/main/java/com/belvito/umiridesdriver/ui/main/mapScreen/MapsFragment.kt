/*
 * Shows the driver's position on a Google map, with a status label and a debug online-time
 * counter. The map is delivered asynchronously through getMapAsync. onMapReady then configures it,
 * centres the camera and draws a car marker, retrying each second while no location is known.
 * Between onStart and onStop the fragment is registered on the default EventBus, so location
 * updates redraw the marker, break changes recolour the status label and online-time ticks update
 * the counter. onStart also consumes a stored notification redirection at most once and opens
 * either the transaction summary or the trip earnings screen.
 */
package com.belvito.umiridesdriver.ui.main.mapScreen

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.models.HistoricalTourModel
import com.belvito.umiridesdriver.models.NotificationRedirection
import com.belvito.umiridesdriver.models.general_event_bus_args_models.CurrentLocationUpdated
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.OnlineTime
import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.DriverUtils
import com.belvito.umiridesdriver.util.MapsUtil
import com.belvito.umiridesdriver.util.PermissionsUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.SanctionUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class MapsFragment :
    BaseFragment(R.layout.fragment_maps, BaseFragmentArgs(true, false)),
    OnMapReadyCallback {

    /**
     * Null until onMapReady runs; the event handlers use safe calls, so location updates arriving
     * earlier are dropped.
     */
    var map: GoogleMap? = null

    /**
     * Holds the delayed retries of zoomToCurrentLocation so that onDestroyView can cancel them all
     * at once.
     */
    private val retryHandler = Handler()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (childFragmentManager
            .findFragmentById(R.id.mapFragment) as SupportMapFragment).getMapAsync(this)

        // Only a break id above -1 switches the label to on-break here; otherwise the label keeps
        // its layout default until an onBreakChanges event arrives.
        if (PrefsUtil.getBreakId() > -1) {
            requireView().findViewById<TextView>(R.id.driverStatus).text = getString(R.string.on_break)
            requireView().findViewById<TextView>(R.id.driverStatus)!!.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.yellow
                )
            )
        }
    }

    private fun zoomToCurrentLocation(latLng: LatLng?) {
        if (map != null && latLng != null) {
            // The camera prefers the newest fix from CurrentLocationUtil, but the marker below is
            // drawn at the passed latLng, so the two can differ when the argument is older.
            val latLngValue = CurrentLocationUtil.getLatestLocation()?.let {
                LatLng(it.latitude, it.longitude)
            } ?: latLng

            val cameraPosition = CameraPosition
                .Builder()
                .target(latLngValue)
                .zoom(Constants.zoomInValue)
                .build()

            val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition)
            map?.moveCamera(cameraUpdate)
            PlacesUtil.addCarMarker(map!!, latLng, R.drawable.driver_car)
        } else {
            // Retries after 1000 ms with a fresh location and keeps retrying without a limit until
            // both map and location exist, or until onDestroyView removes the callbacks.
            retryHandler.postDelayed({
                zoomToCurrentLocation(CurrentLocationUtil.getLatLng())
            }, 1000)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap
        val latLng = CurrentLocationUtil.getLatLng()
        // Clears anything left on the map before the first car marker is added.
        map?.clear()

        zoomToCurrentLocation(latLng)

        map?.mapType = GoogleMap.MAP_TYPE_NORMAL
        map?.setIndoorEnabled(true)
        map?.isBuildingsEnabled = true

        // isMyLocationEnabled is only touched when location permission is granted. The built-in
        // blue dot stays off because the car marker shows the position instead.
        if (PermissionsUtil.isLocationPermissionGranted(requireContext())) {
            map?.isMyLocationEnabled = false
        }

        map?.uiSettings?.isZoomControlsEnabled = false
        map?.uiSettings?.isCompassEnabled = false
        map?.uiSettings?.isRotateGesturesEnabled = true
        map?.uiSettings?.isMyLocationButtonEnabled = false

        val currebntLocation = requireView().findViewById<ImageView>(R.id.ivMyLocation)
        currebntLocation?.setOnClickListener(object : ClickListener(
            "",
            screenName,
            TapStreamEnums.HomeScreen.CURRENT_LOCATION_BUTTON_TAPPED.name
        ) {
            // A tap animates back to the current location at the standard zoom; when no location
            // is known yet it does nothing.
            override fun onClickCallback(v: View?) {
                if (CurrentLocationUtil.getLatLng() != null) {
                    val latLng2 =
                        CurrentLocationUtil.getLatLng()
                    val cu =
                        CameraUpdateFactory.newLatLngZoom(latLng2, Constants.zoomInValue.toFloat())
                    map?.animateCamera(cu)
                }
            }
        })

        /*
        Alarm Triggered on long press
         */
        currebntLocation?.setOnLongClickListener(object : View.OnLongClickListener {
            // Returning true consumes the long press, so the ordinary click handler, with its
            // recentre and tap event, does not also fire.
            override fun onLongClick(view: View?): Boolean {
                ClickListener.recordEvent(
                    "",
                    screenName,
                    TapStreamEnums.HomeScreen.ALARM_ON_LOCATION_BUTTON_LONG_PRESS.name
                )
                DriverUtils.alarm()
                return true
            }
        })
    }

    override fun onStart() {
        super.onStart()

        // The guard prevents a second register call, which EventBus rejects with an exception,
        // when onStart runs again without an unregister in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        (activity as MainActivity).setDrawerEnabled(true)

        // redirecting to the earnings screens if a notification is pressed
        Handler().postDelayed({
            // A zero delay still posts to the end of the message queue, so the redirection runs
            // after onStart and the rest of the current lifecycle pass finish.
            checkRedirection()
        }, 0)

        SanctionUtil.checkForSanction()
    }

    override fun onStop() {
        super.onStop()

        // Events posted while the fragment is stopped are not received, so the labels can be stale
        // until the next event after onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels pending location retries so they cannot touch the map or view after the view is
        // gone.
        retryHandler.removeCallbacksAndMessages(null)

        activity?.run {
            val mapFragment =
                supportFragmentManager.findFragmentById(R.id.mapFragment)
            mapFragment?.let {
                // Removes whatever fragment holds the map id in the activity's manager, committed
                // asynchronously.
                supportFragmentManager.beginTransaction()?.remove(it)?.commit()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBreakChanges(onBreak: Boolean?) {
        Timber.e("Break Status Changed: $onBreak")

        if (onBreak == true) {
            requireView().findViewById<TextView>(R.id.driverStatus).text = getString(R.string.on_break)
            requireView().findViewById<TextView>(R.id.driverStatus)!!.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.yellow
                )
            )
        } else {
            requireView().findViewById<TextView>(R.id.driverStatus).text = getString(R.string.available)
            requireView().findViewById<TextView>(R.id.driverStatus)!!.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.driver_available
                )
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun animateCurrentLocationMarker(locationUpdate: CurrentLocationUpdated) {
        map?.let {
            // Clearing before redrawing keeps exactly one car marker on the map after each update.
            it.clear()
            MapsUtil.zoomInMap(
                Constants.zoomInValue,
                it,
                locationUpdate.location
            )
            PlacesUtil.addCarMarker(
                it, LatLng(
                    locationUpdate.location.latitude,
                    locationUpdate.location.longitude
                ), R.drawable.driver_car
            )
        }
    }

    /*
    Shows the time the driver has been online; hidden in release builds.
    */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onlineTime(onlineTime: OnlineTime) {
        // Release builds hide the counter. Other builds show the raw seconds, so 125 seconds
        // online displays as "125".
        if (BuildUtils.isBuildRelease()) {
            requireView().findViewById<TextView>(R.id.tvOnline).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvOnline).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvOnline).text =
                onlineTime.seconds.toString()
        }
    }

    fun checkRedirection() {
        // Runs only when a stored adjustment notification has isRedirected exactly false; a true
        // or null flag skips it. The flag is set and saved before navigating, so repeated onStart
        // calls redirect once.
        PrefsUtil.getNotificationRedirection()?.adjustmentNotification?.let { adjustmentNotification ->

            if (adjustmentNotification.isRedirected == false) {
                adjustmentNotification.isRedirected = true
                PrefsUtil.saveNotificationRedirection(
                    NotificationRedirection(adjustmentNotification)
                )

                // A null or blank tourId opens the transaction summary with cycleId, or 0 when
                // cycleId is null. Otherwise " 42 " trims to "42" and opens trip earnings with the
                // tour id 42 and the transaction id serialised as JSON. A non-numeric tourId still
                // takes this branch but passes a null id.
                when (adjustmentNotification.tourId?.trim().orEmpty()) {
                    "" -> {
                        (requireActivity() as MainActivity).redirections?.run {
                            redirectToTransactionSummary(
                                adjustmentNotification.cycleId?.toInt() ?: 0,
                                null,
                            )
                        }
                    }

                    else -> {
                        (requireActivity() as MainActivity).redirections?.run {
                            redirectToTripEarnings(
                                Gson().toJson(
                                    HistoricalTourModel(
                                        adjustmentNotification.tourId?.trim()?.toIntOrNull(),
                                        adjustmentNotification.transactionId?.toLong()
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
