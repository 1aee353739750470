/*
 * Drives the start and end of a tour through a single TourBuilder instance and the tour state
 * stored in PrefsUtil. init must run before tour returns an instance. start then takes one of two
 * paths. Fixed-price bookings copy seating and fare type from the offered booking and send the
 * start request. Other bookings go through the fare type dialog, then the seating capacity dialog,
 * which resumes the tour, starts it, or reloads base rates after a fare change. setSeatingCapacity
 * needs prefTourInfo.fareType to be stored first. completeTour and completeTourWithoutRating drop
 * the instance and clear the stored tour data.
 */
package com.belvito.umiridesdriver.ui.main.booking

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.database.daos.custom_daos.CFareDao
import com.belvito.umiridesdriver.database.entities.room_entities.FareType
import com.belvito.umiridesdriver.database.entities.room_entities.SeatingCapacity
import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil
import com.belvito.umiridesdriver.models.prefsModels.PrefTourInfo
import com.belvito.umiridesdriver.rest.booking.StartTourRequestModel
import com.belvito.umiridesdriver.tour.TourUtil
import com.belvito.umiridesdriver.tour.ToursActionsUtil
import com.belvito.umiridesdriver.tour.dynamicFareCalculation.DynamicFareUtil
import com.belvito.umiridesdriver.tour.newTour.fare_type_dialog.FareSelectedCallback
import com.belvito.umiridesdriver.tour.newTour.fare_type_dialog.FareTypeDialog
import com.belvito.umiridesdriver.tour.newTour.fare_type_dialog.FareTypeDialogArgsModel
import com.belvito.umiridesdriver.tour.newTour.seating_capacity_dialog.SeatingCapacityDialog
import com.belvito.umiridesdriver.tour.newTour.seating_capacity_dialog.SeatingCapacitySelectedCallback
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.onTourScreen.OnTourFragment
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.PriceLogUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.google.gson.Gson
import java.util.Date
import timber.log.Timber

/**
 * The constructor is private, so the only way to create an instance is init.
 */
class TourBuilder private constructor() {



    companion object {

        /**
         * The current instance; null before init and again after either completion method.
         */
        private var tourBuilder: TourBuilder? = null

        /**
         * Each call replaces any earlier instance. An empty PrefTourInfo is saved only when none
         * is stored, so stored tour info left from an earlier run is kept.
         */
        fun init(): TourBuilder {
            tourBuilder = TourBuilder()
            if (PrefsUtil.prefTourInfo == null) {
                val prefTourInfo = PrefTourInfo()
                PrefsUtil.savePrefTourInfo(prefTourInfo)
            }
            return tourBuilder!!
        }

        /**
         * Returns the current instance or null, so callers reach it with safe calls.
         */
        val tour: TourBuilder?
            get() = tourBuilder

        /**
         * Each cleanup step has its own try block, so one failing step does not stop the steps
         * after it.
         */
        fun completeTour() {
            PrefsUtil.removeBreakPoints()
            // However the tour ended, the next tour draws its own route.
            PlacesUtil.isDirectionApiEnabled = true
            try {
                // This must run before tourBuilder is nulled below, because tour reads tourBuilder
                // and would then return null.
                tour?.isTripStarted = false
            } catch (t: java.lang.Exception) {
                Timber.e("ABC: Exception in setting isTripSTarted " + Gson().toJson(t))
            }
            try {
                tourBuilder = null
            } catch (t: java.lang.Exception) {
            }
            try {
                PrefsUtil.setWaitTime(0)
            } catch (t: java.lang.Exception) {
            }
            try {
                PrefsUtil.removeBookingOffered()
            } catch (t: java.lang.Exception) {
            }
            try {
                PrefsUtil.removePrefTourInfo()
            } catch (t: java.lang.Exception) {
            }
            try {
                PrefsUtil.removeTourId()
            } catch (t: java.lang.Exception) {
            }
            try {
                PrefsUtil.removeTourTime()
            } catch (t: java.lang.Exception) {
            }
            try {
                PrefsUtil.removeTourDistance()
            } catch (t: java.lang.Exception) {
            }
            // In the background it only stores false through isTourCancelled. In the foreground it
            // navigates to the map screen instead.
            if (AppUtils.isAppInBackground) {
                PrefsUtil.isTourCancelled(false)
            } else {
                MainActivity.mainActivity?.redirectToMapScreen(false)
            }
            try {
                // This also catches NoClassDefFoundError, which is an Error and would not be
                // caught by the Exception clause.
                DynamicFareUtil.stopTime()
            } catch (t: java.lang.NoClassDefFoundError) {

            } catch (t: java.lang.Exception) {

            }
            try {
                OnTourFragment.stopETA()
            } catch (t: java.lang.Exception) {

            }
            try {
                DynamicFareUtil.clearVariables()
            } catch (t: Exception) {

            }
            Timber.e("ABC: complete tour method ended properly")
        }

        /**
         * Clears the same tour state as completeTour, but with no try blocks, so the first
         * exception stops the later steps. Unlike completeTour, it leaves the wait time, the
         * direction flag, the ETA and the current screen as they are.
         */
        fun completeTourWithoutRating() {
            tour?.isTripStarted = false
            tourBuilder = null
            PrefsUtil.removeBookingOffered()
            PrefsUtil.removeTourId()
            PrefsUtil.removePrefTourInfo()
            PrefsUtil.removeTourTime()
            DynamicFareUtil.stopTime()
            DynamicFareUtil.clearVariables()
            PrefsUtil.removeTourDistance()
            PrefsUtil.removeBreakPoints()
        }

        /**
         * Built fresh on every read from the stored booking, the driver, the current location and
         * the zone.
         */
        val startTripModel: StartTourRequestModel
            get() {
                val approvedBookingOffered = PrefsUtil.bookingOffered
                val driverObject = PrefsUtil.driverObject
                val bookingId: Long? = approvedBookingOffered?.bookingId
                val tourDistance = 0.0
                val driverId: Int? = driverObject?.driverId
                val vehicleId: Int? = driverObject?.vehicleId
                val vehicleCategoryId: Int? = driverObject?.vehicleTypeId
                // Counts customer entries; for example, three entries give 3. It is 1 when the
                // booking or its customer list is null.
                val noOfPeople: Int =
                    if (approvedBookingOffered?.customerDetails == null) 1 else approvedBookingOffered.customerDetails?.size ?: 1
                val startLat: Double? = CurrentLocationUtil.getLat()
                val startLng: Double? = CurrentLocationUtil.getLng()
                val startBlock: Int? = PrefsUtil.getCurrentZone()
                val shiftID: Int? = driverObject?.shiftId
                val meterReading: Double? = PrefsUtil.getMeterReading()
                // The start address is the first customer's pickup address, or an empty string
                // when there is none.
                val starLocation: String = approvedBookingOffered?.customerDetails?.firstOrNull()?.pickUpAddress ?: ""
                val tenantId: Int? = driverObject?.tenantId
                // startZone and startBlock both come from the same current zone.
                val startZone = PrefsUtil.getCurrentZone()
                val isReOpen = approvedBookingOffered?.isReOpen
                // Arguments are positional, so their order must match the StartTourRequestModel
                // constructor. The null slots are fields this builder does not set.
                val startTripModel = StartTourRequestModel(
                    vehicleCategoryId, isReOpen, tenantId, startLat, tourDistance, noOfPeople,
                    shiftID, vehicleId, null,
                    null, null, startLng,
                    null, starLocation, null, driverId, meterReading, bookingId, null,
                    null, startZone, null,
                    startBlock
                )


                return startTripModel
            }

    }

    var isResume = false
    /**
     * Set to true by startTour and to false by both completion methods.
     */
    var isTripStarted = false

    /**
     * Does nothing when no booking offer is stored.
     */
    fun start() {
        val bookingOfferedFromStore = PrefsUtil.bookingOffered
        if (bookingOfferedFromStore != null) {
            // Requires isFixedPrice to be non-null.
            if (bookingOfferedFromStore.isFixedPrice!!) {
                // A positive tourId means the tour already exists on record, so only the screen
                // switch is needed.
                if (PrefsUtil.tourId > 0) {
                    startTour()
                } else {
                    // The start request is sent only when a driver object is stored.
                    if (PrefsUtil.driverObject != null) {
                        var prefTourInfo = PrefsUtil.prefTourInfo
                        if (prefTourInfo != null) {
                            // Seating is 0 when the booking has no vehicle seating value.
                            prefTourInfo.seatingCapacity = PrefsUtil.bookingOffered?.vehicleSeatingValue ?: 0
                        }
                        if (prefTourInfo != null) {
                            // Requires the booking's fareType to be non-null.
                            prefTourInfo.fareType = CFareDao.getFareType(PrefsUtil.bookingOffered?.fareType!!)
                        }
                        PrefsUtil.savePrefTourInfo(prefTourInfo)
                        val startTourRequestModel = startTripModel
                        ToursActionsUtil.startTrip(startTourRequestModel)
                    }
                }
            } else {
                val prefTourInfoFromStore = PrefsUtil.prefTourInfo
                // A stored fare type is passed with fareChanged true, which skips the fare dialog
                // and goes straight to seating.
                if (prefTourInfoFromStore?.fareType != null) {
                    setFare(prefTourInfoFromStore.fareType!!, isFareChange = false, fareChanged = true, autoFareChange = false)
                } else {
                    setFare(fareType = null, isFareChange = false, fareChanged = false, autoFareChange = false)
                }
            }
        }
    }

    fun resumeTour() {
        // Passes true where startTour passes false, so the map screen can tell a resume from a
        // fresh start.
        MainActivity.mainActivity?.redirectToMapScreen(true)
    }

    fun startTour() {

        isTripStarted = true

        MainActivity.mainActivity?.redirectToMapScreen(false)
    }

    /**
     * Ends in one of three outcomes: the seating dialog, a recursive call with the booking's fare
     * type, or fare selection. For example, with a booking fareType of 2, a null fareType and no
     * fare change, it loads fare type 2, saves it and recurses with fareChanged true, which opens
     * the seating dialog.
     */
    fun setFare(fareType: FareType?, isFareChange: Boolean, fareChanged: Boolean = false, autoFareChange: Boolean = false) {
        val prefTourInfo = PrefsUtil.prefTourInfo
        if (fareChanged && fareType != null) {
            setSeatingCapacity(isFareChange)
            return
        }
        val bookingModel = PrefsUtil.bookingOffered
        // The booking's fare type is used only when it is above 0, no fare was passed in and this
        // is not a fare change.
        if (bookingModel?.fareType!=null && bookingModel?.fareType!! > 0 && fareType == null  && !isFareChange) {
            prefTourInfo?.fareType=CFareDao.getFareType(bookingModel?.fareType!!)
            // The value returned by savePrefTourInfo is used as the stored copy for the recursive
            // call.
            val prefTourInfoFromStore = PrefsUtil.savePrefTourInfo(prefTourInfo)
            setFare(prefTourInfoFromStore?.fareType, isFareChange, true, false)
            return
        }
        // When a fare is already stored and this is not a change, the fare dialog is skipped.
        if (prefTourInfo?.fareType != null && !isFareChange ) {
            setSeatingCapacity(isFareChange)
            return
        }
        val fareSelectedCallback =
            object : FareSelectedCallback {
                // A chosen fare is stored before recursing. A null choice stores nothing and runs
                // the checks above again.
                override fun onFareSelected(fareModel: FareType?, isFareChange: Boolean) {
                    if (fareModel != null) {
                        val prefTourInfo = PrefsUtil.prefTourInfo
                        prefTourInfo?.fareType = fareModel
                        PrefsUtil.savePrefTourInfo(prefTourInfo)
                    }
                    setFare(fareModel, isFareChange, true, false)
                }
            }
        var argsModel = FareTypeDialogArgsModel(isFareChange)
        val fareTypeDialog = FareTypeDialog.getInstance(argsModel, fareSelectedCallback)
        // Only with autoFareChange, a given fare and a running activity is the fare applied
        // through selectFareType. Otherwise the dialog built above is shown.
        if (fareType != null && AppUtils.getRunningActivity() != null  && autoFareChange) {
            FareTypeDialog.selectFareType(
                AppUtils.getRunningActivity()!! as Activity, isFareChange,
                fareType
            )
        } else {
            DialogUtil.showFragmentDialog(
                AppUtils.getRunningActivity()!! as AppCompatActivity,
                fareTypeDialog
            )
        }
    }

    /**
     * Requires prefTourInfo.fareType to be non-null. The dialog is shown only when getInstance
     * returns one.
     */
    private fun setSeatingCapacity(fareChange: Boolean) {
        val prefTourInfo = PrefsUtil.prefTourInfo
        val seatingCapacityDialog =
            SeatingCapacityDialog.getInstance(
                prefTourInfo?.fareType!!, fareChange,
                object : SeatingCapacitySelectedCallback {
                    override fun onSeatingCapacitySelected(seatingCapacity: SeatingCapacity?) {
                        // A null choice shows a snack bar and changes no stored state.
                        if (seatingCapacity == null) {
                            LocalNotificationUtil.showShortSnackBar(
                                AppUtils.getRunningActivity()!!.getString(
                                    R.string.seating_capacity_n
                                )
                            )
                            return
                        }
                        val approvedBookingOffered =
                            PrefsUtil.bookingOffered
                        val prefTourInfo = PrefsUtil.prefTourInfo
                        // Requires the selected capacity's Value to be non-null.
                        prefTourInfo?.seatingCapacity = seatingCapacity.Value!!
                        PrefsUtil.savePrefTourInfo(prefTourInfo)
                      // On a fare change, the price is logged with FARE_TYPE_CHANGE, the seating
                      // is copied onto any stored booking, and base rates are reloaded; no trip is
                      // started.
                      if(fareChange){
                          PriceLogUtil.createPriceLog(true,true,DynamicFareUtil.FARE.FARE_TYPE_CHANGE.ordinal)
                          if(approvedBookingOffered!=null){
                              approvedBookingOffered?.vehicleSeatingValue = seatingCapacity?.Value
                              PrefsUtil.saveBookingOffered(approvedBookingOffered)
                              setFareWithRates()
                          }else {
                              setFareWithRates()
                          }
                        } else{
                            if (TourUtil.isResumed) {
                                TourBuilder.tour?.resumeTour()

                            } else {
                                // startTripModel reads no seating value, so building it before the
                                // booking is updated does not change the request.
                                val startTourRequestModel = startTripModel
                                if(approvedBookingOffered!=null){
                                    approvedBookingOffered?.vehicleSeatingValue = seatingCapacity?.Value
                                    PrefsUtil.saveBookingOffered(approvedBookingOffered)
                                    ToursActionsUtil.startTrip(startTourRequestModel)
                                }else {
                                    ToursActionsUtil.startTrip(startTourRequestModel)
                                }

                            }
                        }
                    }
                })
        if(seatingCapacityDialog!=null) {
            DialogUtil.showFragmentDialog(
                AppUtils.getRunningActivity()!! as AppCompatActivity,
                seatingCapacityDialog
            )
        }
    }
    /**
     * Loads the base rate for the current date and stores it together with the resulting minimum
     * price in prefTourInfo. On any exception the error is logged with a dump of CFareDao.map, and
     * nothing is saved.
     */
    fun setFareWithRates() {
       try {
        val prefTourInfo = PrefsUtil.prefTourInfo
        var seatingCapacity: Int
        seatingCapacity = if (prefTourInfo?.seatingCapacity != null) {
            prefTourInfo?.seatingCapacity!!
        } else {
            // The stored seating comes first, then the booking's value, then 0.
            PrefsUtil.bookingOffered?.vehicleSeatingValue ?: 0
        }
        // A capacity below 1 becomes 4; for example, a stored 0 is looked up as 4 seats.
        if (seatingCapacity < 1) {
            seatingCapacity = 4
        }
        // The stored fare type's id comes first; otherwise the booking's fare type, which may be
        // null.
        var fareTypeId: Int? =
            if (PrefsUtil.prefTourInfo?.fareType?.FareTypeId != null) {
                PrefsUtil.prefTourInfo?.fareType?.FareTypeId!!
            } else {
                PrefsUtil.bookingOffered?.fareType
            }
        val fareBaseRates = CFareDao.getBaseRate(fareTypeId, seatingCapacity, Date())
        // Car price multiplier, 1.0 when no car price is set for the rate
        val multiplier = if (fareBaseRates?.carsPrice != null) fareBaseRates.carsPrice?.MP!! else 1.0
        // For example, a minimum price of 10.0 with a multiplier of 1.5 stores 15.0. With no price
        // type the result is 0.0.
        prefTourInfo?.MIN_PRICE = (fareBaseRates?.priceType?.MinimumPrice ?: 0.0) * multiplier
        prefTourInfo?.fareBaseRates = fareBaseRates
        PrefsUtil.savePrefTourInfo(prefTourInfo)
    } catch (e: java.lang.Exception) {
        ErrorLogUtil.logException(e)
        FirebaseAnalyticsUtil.logOnServer("CFareDao.getBaseRate", CFareDao.map.toString())
        Timber.e("Fare Base Object: %s", CFareDao.map.toString())
    }
}
}
