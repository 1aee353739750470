/*
 * Wraps Android location services and a few geometry helpers for the driver app. It covers address
 * geocoding, checking a fix against the stored driver config's accuracy and speed limits, GPS and
 * system location-mode checks, a blocking progress dialog while a fix is awaited, and great-circle
 * distance between two points. The members are functions on a singleton object and keep no state
 * of their own. Their shared inputs are the driver object read from preferences and whichever
 * activity is currently registered. The distance callback path converts Location to LatLng and
 * uses the LatLng haversine overload, so both input types yield the same metres.
 */
package com.belvito.umiridesdriver.util.location

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils

import com.belvito.umiridesdriver.ui.authentication.AuthenticationActivity
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.PrefsUtil
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.IOException

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import timber.log.Timber

object LocationUtil {
    const val DISPLACEMENT_THRESHOLD = 100

    /**
     * Takes the first geocoder match for the address. Returns null when the result is null or
     * empty, or when the geocoder throws an IOException.
     */
    fun convertToLatLng(context: Context, address: String): LatLng? {
        val coder = Geocoder(context)
        return try {
            val latitude = coder.getFromLocationName(address, 1)?.firstOrNull()?.latitude ?: return null
            val longitude = coder.getFromLocationName(address, 1)?.firstOrNull()?.longitude ?: return null
            LatLng(latitude, longitude)
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Accepts a fix only if it reports accuracy, its accuracy radius is within the config's
     * gpsMaxAccuracy, and its speed is at least threshholdSpeed. When no driver or config is
     * stored, the limits fall back to 0 and 0.0. For example, a fix with 5 m accuracy then fails,
     * while any speed passes.
     */
    fun isLocationValid(location: Location): Boolean {
        val driver = PrefsUtil.getDriverObject()
        return location.hasAccuracy()
                && location.accuracy <= (driver?.config?.gpsMaxAccuracy ?: 0)
                && location.speed >= (driver?.config?.threshholdSpeed ?: 0.0)
    }

    /**
     * Applies the same accuracy test as isLocationValid without the speed condition, so a
     * stationary fix can pass here.
     */
    fun isLocationAccuracyValid(location: Location): Boolean {
        val driver = PrefsUtil.getDriverObject()
        return location.hasAccuracy()
                && location.accuracy <= (driver?.config?.gpsMaxAccuracy ?: 0)
    }

    /**
     * Returns false when the context is null or yields no LocationManager, after logging to Timber
     * and Crashlytics. Otherwise it reports only whether the GPS provider is enabled; network
     * location plays no part.
     */
    fun isGPSEnabled(context: Context?): Boolean {
        // check GPS status
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        return if (manager == null) {
            // LocationManager could not be obtained
            val msg = "GPS status was checking but couldn't get location manager from location service"
            Timber.e(msg)
            FirebaseCrashlytics.getInstance().log("Location Service $msg")
            false
        } else {
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
    }

    /**
     * Picks the first available activity in this order: main, authentication, then whatever
     * AppUtils reports as running. Does nothing if all three are null.
     */
    fun showLocationDialog() {
        var runningActivity: Activity? = MainActivity.getMainActivity()
        if (runningActivity == null) runningActivity = AuthenticationActivity.authActivity
        if (runningActivity == null) runningActivity = AppUtils.getRunningActivity()
        if (runningActivity != null) {
            val activity = runningActivity
            val progressDialog = ProgressDialog(activity)
            progressDialog.setMessage("please wait, while we get your accurate location")
            progressDialog.setTitle("Location")
            // The dialog cannot be cancelled by the back button or an outside touch, so it stays
            // up until the delayed dismiss below.
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.show()
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, such as the main thread. After 12000 ms the dialog is dismissed, unless the
            // activity is finishing or destroyed, in which case dismiss is skipped.
            Handler().postDelayed(Runnable {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    progressDialog.dismiss()
                }
            }, 12000)
        }
    }

    // Haversine distance in meters
    fun calculateDisplacement(from: Location?, to: Location?): Float {
        // The Earth radius here is in miles; the result is converted to metres at 1609 metres per
        // mile. Example: points one degree of latitude apart give dLat 0.017453 rad and c about
        // 0.017453. That makes dist about 69.09 miles, or about 111,170 m. If either point is null
        // the result is 0.
        var earthRadius = 3958.75
        if (from != null && to != null) {
            val dLat = Math.toRadians((to.latitude - from.latitude))
            val dLng = Math.toRadians((to.longitude - from.longitude))
            val sindLat = (sin(dLat / 2) * sin(dLat / 2)
                    + cos(Math.toRadians(from.latitude)) * cos(Math.toRadians(to.latitude))
                    * sin(dLng / 2) * sin(dLng / 2))
            val c = 2 * atan2(sqrt(sindLat.toDouble()), sqrt((1 - sindLat).toDouble()))
            val dist = earthRadius * c
            val meterConversion = 1609
            return (dist * meterConversion).toFloat()
        } else {
            return 0F
        }
    }

    // Haversine distance in meters
    fun calculateDisplacement(from: LatLng?, to: LatLng?): Float {
        // Runs the same computation as the Location overload, for LatLng points; null input
        // returns 0.
        var earthRadius = 3958.75
        if (from != null && to != null) {
            val dLat = Math.toRadians((to.latitude - from.latitude))
            val dLng = Math.toRadians((to.longitude - from.longitude))
            val sindLat = (sin(dLat / 2) * sin(dLat / 2)
                    + cos(Math.toRadians(from.latitude)) * cos(Math.toRadians(to.latitude))
                    * sin(dLng / 2) * sin(dLng / 2))
            val c = 2 * atan2(sqrt(sindLat.toDouble()), sqrt((1 - sindLat).toDouble()))
            val dist = earthRadius * c
            val meterConversion = 1609
            return (dist * meterConversion).toFloat()
        } else {
            return 0F
        }
    }

    /**
     * Invokes the callback synchronously on the calling thread, with the metre distance widened to
     * Double.
     */
    private fun calculateDistance(from: LatLng?, to: LatLng?, callback: CalculateDistanceCallback) {
        val distance = calculateDisplacement(from, to)
        callback.onDistanceCalculated(distance.toDouble())
    }

    /**
     * Copies only latitude and longitude, so altitude and other fix data play no part in the
     * distance.
     */
    fun calculateDistance(from: Location, to: Location, callback: CalculateDistanceCallback) {
        calculateDistance(LatLng(from.latitude, from.longitude), LatLng(to.latitude, to.longitude), callback)
    }

    fun isLocationEnabled(context: Context): Boolean {
        // From API 19 the system location mode is read. Any mode other than off counts as enabled,
        // and a missing setting yields false.
        if (Build.VERSION.SDK_INT >= 19) {
            return try {
                val locationMode: Int
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE)
                locationMode != Settings.Secure.LOCATION_MODE_OFF
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                false
            }
        } else {
            // Before API 19, location counts as enabled when the allowed-providers string is
            // non-empty.
            val locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            return !TextUtils.isEmpty(locationProviders)
        }
    }
}
