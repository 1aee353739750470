/*
 * Keeps two tenant-scoped Realtime Database listeners for the driver app: one filters unattended
 * bookings into broadcastable tours, the other caches wasted-trip reasons. startFirebase attaches
 * them and stopFirebase detaches them through the shared reference and listener fields, so
 * stopFirebase removes only the listeners those fields currently hold. Each booking update
 * rebuilds broadCastedTours and posts its size on EventBus. arraySize carries the previous count
 * between callbacks, so a local notification fires only when the count grows.
 */
package com.belvito.umiridesdriver.firebase

import android.content.Context
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.models.Reason
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.booking.Booking
import com.belvito.umiridesdriver.ui.main.booking.BroadCastEventBusModel
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.DataTypeConversionUtil
import com.belvito.umiridesdriver.util.DriverUtils
import com.belvito.umiridesdriver.util.EspressoIdlingResource
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.VehicleUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.location.LocationUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

object FirebaseDbUtil {

    private const val UNATTENDED_BOOKINGS_NODE = "UnattendedBookings"
    private const val WASTED_TRIP_REASONS_NODE = "WastedTripReason"
    /**
     * Cleared and refilled on every booking update, so readers always see the filtered set from
     * the latest snapshot.
     */
    var broadCastedTours: ArrayList<Booking> = ArrayList()
    var unattendedBookingList: ArrayList<Booking>? = null
    private var unattendedTours: DatabaseReference? = null
    private var unattendToursListener: ValueEventListener? = null
    private var wastedTripReasons: DatabaseReference? = null
    var wastedTripReasonsList: ArrayList<Reason> = ArrayList()
    private var wastedTripReasonsListener: ValueEventListener? = null
    /**
     * Last tour count that triggered a notification or was lowered to. For example, 2 then 3
     * notifies and stores 3, 3 then 1 stores 1 silently, and 1 then 1 changes nothing.
     */
    var arraySize:Int? = 0


    /**
     * Builds the path prefix for every node; tenantId 7 gives "7/", and a missing driver object
     * gives "-1/".
     */
    fun getTenantId(): String {
        val tenant: Int = PrefsUtil.driverObject?.let { it.tenantId!! } ?: -1
        return "$tenant/"
    }

    private fun unattendedTours(context: Context?, orderBy: String) {
        // The reference is replaced on every call, but a listener is only built when connected;
        // offline, the attach step below reuses whatever listener an earlier call left, or
        // attaches nothing.
        unattendedTours = FirebaseDatabase.getInstance().getReference("${getTenantId()}$UNATTENDED_BOOKINGS_NODE")

        if (ConnectivityUtil.isConnected()) {
            unattendToursListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    broadCastedTours.clear()
                    // Both callbacks decrement the idling resource once, whether the read succeeds
                    // or fails.
                    EspressoIdlingResource.decrement()
                    context?.let {
                        val t = object : GenericTypeIndicator<HashMap<String, Booking>>() {

                        }
                        // Reset first so that an empty or missing node yields an empty list
                        // instead of the previous bookings.
                        unattendedBookingList = ArrayList()
                        if (dataSnapshot.getValue(t) != null) {
                            unattendedBookingList =
                                ArrayList(dataSnapshot.getValue(t)!!.values)
                        }

                        val driver = PrefsUtil.driverObject
                        unattendedBookingList?.forEach {

                            // A booking is kept only if its pickup lies within the configured
                            // broadcast radius (3000 when the config or the radius is absent) and
                            // both its vehicle and its driver feature lists match the driver's.
                            driver?.let { d ->
                                if (LocationUtil.calculateDisplacement(LatLng(it.PickUpLat, it.PickUpLng) , CurrentLocationUtil.latLng) <= (d.config?.getBroadCastedToursRadius()
                                            ?: 3000) && VehicleUtil.compareVehicleFeatures(d.vehicleFeature , DataTypeConversionUtil.convertStringArrayToIntArray(it.VehicelFeatures)) && DriverUtils.compareDriverFeatures(driver.driverFeature , DataTypeConversionUtil.convertStringArrayToIntArray(it.DriverFeatures))) {
                                    // A missing driver capacity counts as 0 seats
                                    if (it.VehicleSeatingCapacity != null && it.VehicleSeatingCapacity!! <= (d.seatingCapacity?.value ?: 0)){
                                        broadCastedTours.add(it)
                                    } else if(it.VehicleSeatingCapacity == null){
                                        broadCastedTours.add(it)
                                    }
                                }
                            }
                        }


                        EventBus.getDefault().post(BroadCastEventBusModel(broadCastedTours.size))
                        // Notifies only when the count rises and PrefsUtil.tourId is not positive.
                        // A rise that happens while tourId is positive leaves arraySize unchanged,
                        // so the next rise is still measured against the older, lower count.
                        if (broadCastedTours.size > arraySize!! && PrefsUtil.tourId <= 0){
                            arraySize = broadCastedTours.size
                            LocalNotificationUtil.showBroadcastedTourNotification(it)

                        }else if(broadCastedTours.size < arraySize!!){
                            arraySize = broadCastedTours.size
                        }

                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    EspressoIdlingResource.decrement()
                    // With a null context no snackbar is shown.
                    context?.let { LocalNotificationUtil.showShortSnackBar(it.getString(R.string.broadcasted_tours_error)) }
                }
            }
        }
        // Orders the query by the given child key; startFirebase passes "BookingId".
        unattendToursListener?.let { unattendedTours?.orderByChild(orderBy)?.addValueEventListener(it) }
    }


    private fun wastedTripReasons() {
        wastedTripReasons =
            FirebaseDatabase.getInstance().getReference("${getTenantId()}$WASTED_TRIP_REASONS_NODE")
        wastedTripReasonsListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A child with a missing or non-integer Id is skipped; the other reasons are kept.
                try {
                    // Built in a local list so the shared list is swapped in one assignment and
                    // never seen half filled.
                    val wastedReasonList: ArrayList<Reason> = ArrayList()
                    for (snapshot in dataSnapshot.children) {
                        val id = try {
                            snapshot.child("Id").getValue(Int::class.java)
                        } catch (e: Exception) {
                            null
                        } ?: continue
                        val wastedReason = Reason(
                            id,
                            snapshot.child("Name").getValue(String::class.java)
                        )
                        wastedReasonList.add(wastedReason)
                    }
                    wastedReasonList.removeAll(emptySet())
                    wastedTripReasonsList = wastedReasonList
                } catch (ignored: Exception) {
                }

            }

            override fun onCancelled(databaseError: DatabaseError) {}
        }
        // The listener was assigned just above, so the non-null assertion cannot fail here.
        wastedTripReasons?.addValueEventListener(wastedTripReasonsListener!!)

    }


    /**
     * The broadcast-tour listener is attached only when the driver's config enables
     * ShowBroadcastedTours, while the reasons listener is attached on every call. The running
     * activity serves as the context for notifications and snackbars.
     */
    fun startFirebase() {
        if (PrefsUtil.driverObject?.config?.ShowBroadcastedTours == true)
            unattendedTours(AppUtils.runningActivity as Context?, "BookingId")
        wastedTripReasons()
    }


    /**
     * Also cancels MainActivity's online-time runnable; the empty Runnable fallback turns
     * removeCallbacks into a no-op when no runnable is set. The listener fields are not cleared,
     * so they keep pointing to the detached listeners until startFirebase replaces them.
     */
    fun stopFirebase() {
        try {
            MainActivity.onlineTimeHandler?.removeCallbacks(MainActivity.onlineTimeRunnable ?: Runnable {})
        } catch (ignored: Exception) {
        }

        Timber.e("Stopping Firebase")
        if (unattendToursListener != null) {
            Timber.e("Removing unattended listener, unattendedTours: $unattendedTours")
            unattendedTours?.removeEventListener(unattendToursListener!!)
        }
        if (wastedTripReasonsListener != null) {
            Timber.e("Removing wasted trip reasons listener")
            wastedTripReasons?.removeEventListener(wastedTripReasonsListener!!)
        }
    }



}
