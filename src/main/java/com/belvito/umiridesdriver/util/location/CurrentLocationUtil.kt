package com.belvito.umiridesdriver.util.location

import android.location.Location
import android.os.Build
import android.widget.Switch
import com.belvito.cabsoluitdriver.R
import com.belvito.umiridesdriver.UmiDriverApplication
import com.belvito.umiridesdriver.database.daos.custom_daos.CVehicleLocationDao
import com.belvito.umiridesdriver.database.entities.room_entities.VehicleLocation
import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil
import com.belvito.umiridesdriver.models.DistanceTravelledBroadcast
import com.belvito.umiridesdriver.models.VehicleLocationTourInfo
import com.belvito.umiridesdriver.rest.payment.PaymentTypes
import com.belvito.umiridesdriver.service.signalR.MessageSendCallback
import com.belvito.umiridesdriver.service.signalR.SignalRService
import com.belvito.umiridesdriver.tour.TourUtil
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.BookingUtil
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.DistanceUtil
import com.belvito.umiridesdriver.util.PermissionsUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.ServiceUtil
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Util for storing user current location and also encapsulates functions related to calculate
 * latitude or longitude, address or distance etc internally or by calling other utils for related
 * operations
 */
object CurrentLocationUtil {

    //Variables
    /**
     * Local reference point used to
     * calculate distance
     */
    private var meterLocation: Location? = null
    /**
     * Last location sync time
     */
    var lastLocationSyncTime: Long = 0
    /**
     * Current location object
     */
    var latestLocation: Location? = null
    // Callers use the getter form too.
    @JvmName("latestLocationValue") fun getLatestLocation() = latestLocation
    // and the property forms of getLat(), getLng() and getLatLng().
    val lat @JvmName("latValue") get() = getLat()
    val lng @JvmName("lngValue") get() = getLng()
    val latLng @JvmName("latLngValue") get() = getLatLng()
    /**
     * Current bearing
     */
    var latestBearing: Float? = null
    /**
     * Boolean variable to enable disable the sending of data in SignalR.
     */
    var sendDataInSignalR = true

    /**
     * Register for location updates on the event bus
     */
    fun registerListener() {
        // EventBus refuses a second registration of the same subscriber, so the check makes
        // repeated calls harmless.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /**
     * Unregister from location updates on the event bus
     */
    fun unregisterListener() {
        // The check makes this safe to call when not registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Get current user location as a object
     *
     * @return [LatLng] as object
     */
    fun getLatLng(): LatLng? {
        return if (latestLocation != null)
            LatLng(latestLocation?.latitude!!, latestLocation?.longitude!!)
        else null
    }

    /**
     * Get latitude of user current location
     *
     * @return [Double] latitude
     */
    fun getLat(): Double {
        // Returns 0.0 when there is no fix yet, which cannot be told apart from a real zero
        // coordinate.
        return getLatLng()?.latitude ?: 0.0
    }

    /**
     * Get longitude of user current location
     *
     * @return [Double] longitude
     */
    fun getLng(): Double {
        return getLatLng()?.longitude ?: 0.0
    }

    /**
     * Returns formatted address of current latitude
     * and longitude
     *
     * @return [String] address
     */
    fun getFormattedAddress(): String {
        return if (CurrentLocationUtil.latestLocation != null)
            // Returns an empty string when no fix has been received.
            PlacesUtil.getAddressFromLatLong(
                    UmiDriverApplication.getInstance()!!, latestLocation?.latitude
                    ?: 0.0, latestLocation?.longitude ?: 0.0
            )
        else ""
    }

    /**
     * User location update received
     *
     * @param location new location of user fetched
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationUpdate(location: Location) {
        Timber.e("CurrentLocationUtil: location has recieved")

        //Variables
        val differenceInSeconds = DateTimeUtil.getDifferenceInSeconds(PrefsUtil.syncTime, System.currentTimeMillis())
        val syncInterval = PrefsUtil.driverObject?.config?.SignalRLocationOptimizationSec ?: 30L
        // A fix is skipped only when both hold: the last successful SignalR send was under the
        // interval ago, and the vehicle reports no speed. For example, with an interval of 30 and
        // a send 12 s ago at speed 0, the fix is not sent; at 31 s, or at any positive speed, it
        // is.
        val sync = differenceInSeconds < syncInterval && location.speed <= 0

        // The latest fix is stored before the SignalR switch is checked, so the getters and
        // address lookup stay current even when sending is disabled.
        latestLocation = location

        //Stop here when sending data in SignalR is disabled
        if (!sendDataInSignalR) return

        //Calculate distance
        calculateMeterReading()

        //Vehicle Location saving to [VehicleLocation] object shared preference object
        saveVehicleLocation()

        //get SignalR instance
        val hubConnection = SignalRService.getInstance()

        //Check if driver is null
        if (PrefsUtil.driverObject == null) {
            Timber.e("Driver is null, return location processing")
            return
        }

        //Get vehicle location object from prefs with location tour info included
        val vehicleLocationObject = PrefsUtil.getVehicleLocation()

        //Check if network is available and SignalR is not connected, so start the service
        if (ConnectivityUtil.isNetworkAvailable() && hubConnection == null) {
            Timber.e("Location Update is checking for SignalR")
            Timber.e("Starting SignalR ...")
            AppUtils.runningActivity?.let { ServiceUtil.startSignalRService("On Location Update", it) }
        } else Timber.e("Internet is connected, and SignalR is connected as well")

        Timber.e("VehicleLocation: lat=${vehicleLocationObject?.VehLat}, long=${vehicleLocationObject?.VehLong}")

        //Skip sending when vehicle is not moving and last sync was recent
        if (sync) {
            Timber.e("Vehicle is not moving and last sync time is less than 30")
            return
        }

        //Check if SignalR is connected
        if (hubConnection != null) {
            Timber.e("SignalR is connected, sending vehicle location")

            //Update location in SignalR
            hubConnection.send(
                    "UpdateVehiclelocation", vehicleLocationObject,
                    object : MessageSendCallback {
                        override fun onSuccess() {
                            // The sync time advances only on a confirmed send, so after failures
                            // the next stationary fix is sent rather than skipped.
                            PrefsUtil.setSyncTime(System.currentTimeMillis())
                            Timber.e("Location Sent successfully to server via signalR")
                        }

                        override fun onFailure(throwable: Throwable?) {
                            Timber.e("Location sending failed via signalR, storing it for bulk api call to local storage")
                            Timber.e("Location sending error: ${if (throwable != null) Gson().toJson(throwable) else "null throwable object"}")
                            // The same prefs snapshot that failed to send is queued locally for
                            // the bulk upload.
                            saveVehicleLocationLocal(vehicleLocationObject)
                        }
                    })
        } else {
            Timber.e("SignalR is not connected, saving location object to local storage.")
            // With no hub connection the fix is still kept locally, even while the service is
            // being started above.
            saveVehicleLocationLocal(vehicleLocationObject)
        }
    }

    /**
     * Validate the incoming location object with last received of location
     *
     * @param newLocation new user location object
     * @param newBearing new user bearing location object
     * @param newLocationAccuracy new user accuracy value available for such location object
     * @param distanceTravelledInMeters distance travelled with this sync
     * @return true if valid else false
     */
    private fun isValidForSignalR(
            newLocation: Location, newBearing: Float,
            newLocationAccuracy: Float?, distanceTravelledInMeters: Float
    ): Boolean {

        //Variables
        var valid = false

        //Time based sync for vehicle
        if (lastLocationSyncTime == 0L) {

            //Means this is first location, save bearing and data in SignalR
            latestBearing = newBearing
            valid = true
            lastLocationSyncTime = System.currentTimeMillis()
        } else {

            //Check if vehicle is stationary, check sync directly by time
            if (newLocation.speed == 0.0f) {

                //Check difference between sync in seconds
                val differenceInSeconds = DateTimeUtil.getDifferenceInSeconds(lastLocationSyncTime, System.currentTimeMillis())

                //Valid only when more than 30 seconds have passed since last sync
                if (differenceInSeconds > 30) {
                    valid = true
                }
            } else if (latestBearing != null) {

                //Check accuracy
                if (newLocationAccuracy != null && newLocationAccuracy <= 20) {

                    //Get difference of location bearing points
                    val differenceBearing = Math.abs(latestBearing!!.minus(newBearing))
                    if (differenceBearing >= 20) {
                        valid = true
                    } else {

                        //Check distance and Sync time
                        if (distanceTravelledInMeters > 0.5 || DateTimeUtil.getDifferenceInSeconds(
                                        lastLocationSyncTime, System.currentTimeMillis()) >= 30) {
                            valid = true
                        }
                    }
                } else {

                    //Check distance and Sync time
                    if (distanceTravelledInMeters > 0.5 || DateTimeUtil.getDifferenceInSeconds(
                                    lastLocationSyncTime, System.currentTimeMillis()) >= 30) {
                        valid = true
                    }
                }
            } else {
                valid = true
            }
        }

        //Update sync and bearing
        if (valid) {
            latestBearing = newBearing
            lastLocationSyncTime = System.currentTimeMillis()
        }
        return valid
    }

    /**
     * Calculate distance with current location and latest location and also add
     * up with meter reading
     */
    private fun calculateMeterReading(): Float {
        var ltravelled: Float = 0f
        Timber.e("Distance Calculation: inside calculation meter reading")
        if (meterLocation == null) {
            // The first fix becomes the reference point, so no distance is counted until a second
            // fix arrives.
            meterLocation = latestLocation
            return 0f
        }
        if (latestLocation == null) return 0f
        // Meters become kilometers, e.g. 250 m gives 0.25. Invalid fixes count as 0, which takes
        // the error-logging branch below.
        ltravelled = if (LocationUtil.isLocationValid(latestLocation!!))
            (DistanceUtil.calculateDistance(meterLocation, latestLocation) / 1000).toFloat()
        else 0f
        Timber.e("Distance Calculation: Meter reading: $ltravelled")

        //Update meter reading if its within the range
        val prefsMeterReading = PrefsUtil.getMeterReading()
        // Without a driver, nothing is added and the reference point stays where it is, so the
        // next fix measures from the same older point.
        if (PrefsUtil.driverObject == null) return 0f
        Timber.e("Distance Calculation: Meter reading: $ltravelled")


        //Save this distance to prefs like tourInfo like with and without passenger
        if (ltravelled > 0) {

            //Check if we have a valid tour information
            if (PrefsUtil.tourId > 0 && PrefsUtil.bookingOffered != null) {

                //Get tour info preference object
                val vehicleLocationTourInfo = PrefsUtil.getPrefTourInfo()

                //Check if customer is picked up and tour is not stopped, add distance in with passenger
                if (BookingUtil.isCustomerPicked() && !TourUtil.isTourStopped) {
                    // Distance counts as "with passenger" only after pickup and while the tour
                    // runs. Distance while the driver waits goes to "without passenger", and any
                    // other state adds to neither.
                    vehicleLocationTourInfo?.withPassengerKM = (vehicleLocationTourInfo?.withPassengerKM
                            ?: 0.0) + ltravelled
                    Timber.e("Distance Calculation: inside with passenger distance value = $ltravelled and with passenger value is ${vehicleLocationTourInfo?.withPassengerKM
                            ?: 0.0}")
                }

                //Check if driver has arrived, add distance in without passenger
                else if (BookingUtil.isDriverWaiting()) {
                    vehicleLocationTourInfo?.withoutPassengerKM = (vehicleLocationTourInfo?.withoutPassengerKM
                            ?: 0.0) + ltravelled
                    Timber.e("Distance Calculation: inside without passenger distance value = $ltravelled and without passenger value is ${vehicleLocationTourInfo?.withoutPassengerKM
                            ?: 0.0}")
                }

                //Save tour info back to shared preferences
                PrefsUtil.savePrefTourInfo(vehicleLocationTourInfo)

                //Broadcast this info
                if (!TourUtil.isTourStopped) {
                    TourUtil.setDistanceInKiloMeters(TourUtil.getDistanceInKm() + ltravelled)
                    EventBus.getDefault().post(DistanceTravelledBroadcast(TourUtil.getDistanceInKm().toFloat() + ltravelled, true))
                }
            }
            // The total meter reading grows for every positive distance, whether or not a tour is
            // active.
            setMeterReading(ltravelled)
        } else {
            // A zero distance, from a stationary or invalid fix, is logged as a calculation error
            // and leaves the reading unchanged.
            FirebaseAnalyticsUtil.logMeterReadingErrorCalculation(ltravelled, prefsMeterReading, null)
        }
        return ltravelled
    }

    /**
     * Update meter reading for driver
     *
     * @param ltravelled Travel distance
     */
    fun setMeterReading(ltravelled: Float) {
        // Called with a distance in kilometers, added directly to the stored reading.
        val prefsMeterReading = PrefsUtil.getMeterReading()
        val newMeterReading = prefsMeterReading.plus(ltravelled)
        // A total below the stored reading can come only from a negative distance. It is logged
        // and not saved.
        if (newMeterReading < prefsMeterReading) {
            FirebaseAnalyticsUtil.logMeterReadingErrorCalculation(ltravelled, prefsMeterReading, newMeterReading)
            Timber.e("METER_READING_ERROR NEW METER READING IS LESS THAN THE PREVIOUS, OLD: $prefsMeterReading, NEW: $newMeterReading")
        } else if (newMeterReading < (PrefsUtil.driverObject?.meterReading
                        ?: 0.0)) {
            FirebaseAnalyticsUtil.logMeterReadingErrorCalculation(ltravelled, prefsMeterReading, newMeterReading)
            Timber.e("METER_READING_ERROR NEW METER READING IS LESS THAN THE LOGIN METER READING, LOGIN_READING: ${PrefsUtil.driverObject?.meterReading}, NEW_CALCULATED: $newMeterReading")
        } else {
            PrefsUtil.saveMeterReading(newMeterReading)
            // The reference point moves only when a reading is saved, so after a rejected update
            // the next distance is measured from the last accepted point.
            meterLocation = latestLocation
        }
    }

    /**
     * Save vehicle location to pref which is accessible to all classes and pass on server whenever needed
     */
    private fun saveVehicleLocation() {
        Timber.e("Saving vehicle location object to prefs")

        //Get driver object from prefs
        val driver = PrefsUtil.driverObject

        //Driver Login Id
        if (driver != null) {

            //Vehicle Location object created
            val vehicleLocation = VehicleLocation()

            //Setting VehicleLocation Variables
            vehicleLocation.apply {
                AuthToken = driver.authToken
                TenantId = driver.tenantId
                this.DriverId = driver.driverId
                VehicleId = driver.vehicleId
                MeterReading = PrefsUtil.getMeterReading()
                LastModifiedDate = DateTimeUtil.getDateTime(DateTimeUtil.formatDate(Date(System.currentTimeMillis())))
                Directions = latestLocation?.bearing
                bearing = latestLocation?.bearing
                VehLat = latestLocation?.latitude
                VehLong = latestLocation?.longitude
                // Accuracy, speed and altitude are copied only when the fix reports having them,
                // which keeps absent values apart from real zeros.
                if (latestLocation?.hasAccuracy() == true) accuracy = latestLocation?.accuracy
                if (latestLocation?.hasSpeed() == true) speed = latestLocation?.speed
                if (latestLocation?.hasAltitude() == true) altitude = latestLocation?.altitude
                // Bearing and speed accuracy exist only from API 26.
                if (Build.VERSION.SDK_INT >= 26) {
                    if (latestLocation?.hasBearingAccuracy() == true) bearingAccuracyDegrees = latestLocation?.bearingAccuracyDegrees
                    if (latestLocation?.hasSpeedAccuracy() == true) speedAccuracy = latestLocation?.speedAccuracyMetersPerSecond
                }
                // Only ever set to true here. Otherwise the new object's default stands.
                if (BookingUtil.isCustomerPicked()) WithPassenger = true
                onlineTime = PrefsUtil.getOnlineTimeSeconds()
                shiftId = PrefsUtil.driverObject?.shiftId?.toLong()
            }

            //Fill map for extra data to be sent to server as string
            val map = HashMap<String, Any?>()
            // This is the only extra field sent when no activity is running. Everything else in
            // the map needs an activity for the permission checks.
            map["IsFileLoggingEnabled"] = PrefsUtil.getLogging()
            if (AppUtils.runningActivity != null) {
                map["Source"] = "DriverMobile-Android"
                map["IsLocationPermissionGranted"] = PermissionsUtil.isLocationPermissionGranted(AppUtils.runningActivity!!)
                map["IsStoragePermissionGranted"] = PermissionsUtil.isStoragePermissionGranted(AppUtils.runningActivity!!)
                map["Accuracy"] = CurrentLocationUtil.latestLocation?.accuracy
                map["Speed"] = CurrentLocationUtil.latestLocation?.speed
                map["Altitude"] = CurrentLocationUtil.latestLocation?.altitude
                if (Build.VERSION.SDK_INT >= 26) {
                    map["VerticalAccuracyMeters"] = CurrentLocationUtil.latestLocation?.verticalAccuracyMeters
                    map["SpeedAccuracy"] = CurrentLocationUtil.latestLocation?.speedAccuracyMetersPerSecond
                } else {
                    // Before API 26 these keys hold a text marker instead of a number, so readers
                    // of this map must accept both types.
                    map["VerticalAccuracyMeters"] = "Need Oreo"
                    map["SpeedAccuracy"] = "Need Oreo"
                }

                //Get location tour information just before sync
                val vehicleLocationTourInfo = PrefsUtil.getPrefTourInfo()
                val tourInfo = VehicleLocationTourInfo().apply {
                    fareType = vehicleLocationTourInfo?.fareType
                    METER_PRICE = vehicleLocationTourInfo?.METER_PRICE ?: 0.0
                    currentDistanceCovered = TourUtil.getDistanceInKm()
                    withPassengerKM = vehicleLocationTourInfo?.withPassengerKM
                    withoutPassengerKM = TourUtil.withoutPassengerKM()
                    meterReading = PrefsUtil.getMeterReading()
                    minutes = vehicleLocationTourInfo?.minutes
                    seconds = vehicleLocationTourInfo?.seconds
                    // Passenger and waiting times are computed with the cash payment type.
                    withPassengerTime = DateTimeUtil.calculateWithPassengerTime(PaymentTypes.CASH.value)
                    withoutPassengerTime = DateTimeUtil.calculateWithoutPassengerTime(PaymentTypes.CASH.value)
                    waitTime = DateTimeUtil.totalWaitTime()
                    fareBaseRates = vehicleLocationTourInfo?.fareBaseRates
                    startPrice = vehicleLocationTourInfo?.startPrice
                }

                //Add inside extra info
                map["TourInfo"] = Gson().toJson(tourInfo)
            }
            vehicleLocation.extraInfo = Gson().toJson(map)

            //Update vehicle location object to prefs for sending object across application
            PrefsUtil.saveVehicleLocation(vehicleLocation)
        }
    }

    /**
     * Save vehicle location to local storage
     *
     * @param vehicleLocation Vehicle location object to further insert to local storage
     */
    internal fun saveVehicleLocationLocal(vehicleLocation: VehicleLocation?) {
        // Null when no activity is running or the view has no break switch, which leads to status
        // 1.
        val switchDriveIdle = (AppUtils.runningActivity?.findViewById<Switch>(R.id.switchBreak))
        // An active tour takes precedence over the break switch: status 2 in a tour, 3 on break, 1
        // otherwise. Only the tour case refreshes the passenger flag.
        if (PrefsUtil.tourId > 0) {
            vehicleLocation?.Status = 2
            vehicleLocation?.WithPassenger = BookingUtil.isCustomerPicked()
        } else if (switchDriveIdle?.isChecked == true) vehicleLocation?.Status = 3
        else vehicleLocation?.Status = 1
        CVehicleLocationDao.insertVehicleLocation(vehicleLocation)
    }
}
