/*
 * Sends app telemetry down two paths: Firebase Analytics events built from Bundles, and raw JSON
 * posts to the RawRequest/Log endpoint through BaseManager. Firebase events pass through logEvent,
 * which stamps the stored driver's identity onto the bundle. They are skipped until initAnalytics
 * has stored an instance. Server logs go through logOnServer, which serialises the payload with
 * Gson. It either posts the payload at once or, when it cannot, stores it through PrefsUtil.
 * logMockLocationUsage feeds both paths.
 */
package com.belvito.umiridesdriver.firebase

import android.app.Activity
import android.location.Location
import android.os.Bundle
import com.belvito.umiridesdriver.rest.BaseManager
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

object FirebaseAnalyticsUtil {
    const val CRASH_OCCURRED = "CrashOccurred"
    private const val APP_STARTED = "APP_STARTED"
    private const val DIRECTIONS_API_CALL = "DIRECTIONS_API_CALL"
    private const val GOOGLE_NAVIGATION_REDIRECTED = "GOOGLE_NAVIGATION_REDIRECTED"
    private const val DIRECTIONS_API_KEY = "DIRECTIONS_API_KEY"
    private const val DIRECTIONS_API_TOUR_ID = "DIRECTIONS_API_TOUR_ID"
    private const val DIRECTIONS_API_RESPONSE_SUCCESS = "DIRECTIONS_API_RESPONSE"
    private const val USER_ID_AS_USER_PROPERTY = "USER_ID_AS_USER_PROPERTY"
    private const val VEHICLE_ID_AS_USER_PROPERTY = "VEHICLE_ID_AS_PROPERTY"
    /**
     * Event names containing SIGNAL_R are dropped rather than stored when the two-argument
     * logOnServer cannot post them.
     */
    const val SIGNAL_R_CONNECTION_ERROR = "SIGNAL_R_CONNECTION_ERROR"
    public const val SIGNAL_R_DATA_SEND_ERROR = "SIGNAL_R_DATA_SEND_ERROR"
    public const val SIGNAL_R_SLOW_CONNECTION = "SIGNAL_R_SLOW_CONNECTION"
    public const val GPS_CONNECTIVITY_CHANGED = "GPS_CONNECTIVITY_CHANGED"
    public const val INTERNET_CONNECTIVITY_CHANGED = "INTERNET_CONNECTIVITY_CHANGED"
    const val TAP_STREAM_COUNT = 5

    /**
     * Base path for server logs; logOnServer appends the event name as the eventName query
     * parameter.
     */
    public const val RAW_REQUEST_END_POINT = "RawRequest/Log"

    /**
     * Bundle key for the driver's loyvehaverNumber; the key text itself is VEHICLE_ID.
     */
    private const val LOYVEHAVER_NUMBER = "VEHICLE_ID"
    private const val USER_ID = "USER_ID"
    private const val FIREBASE_DB_ANALYTICS_NODE = "FIREBASE_DB_ANALYTICS_NODE"
    private const val USER_NAME = "USER_NAME"
    private const val IS_DURING_TOUR = "IS_DURING_TOUR"
    private const val LOCATION_OBJECT = "LOCATION_OBJECT"
    private const val FARE_CALCULATOR_LOCATION = "FARE CALCULATOR_LOCATION"
    private const val TIME_DIFF_WITH_SERVER = "TIME_DIFF_WITH_SERVER"
    private const val SCREEN_REDIRECTION = "SCREEN_REDIRECTION"
    private const val API_FAILURE_RESPONSES = "API_FAILURE_RESPONSES"
    private const val API_FAILURE_RESPONSES_HEADER = "API_FAILURE_RESPONSES_HEADER"
    private const val API_FAILURE_RESPONSES_BODY = "API_FAILURE_RESPONSES_BODY"
    private const val API_FAILURE_RESPONSES_CODE = "API_FAILURE_RESPONSES_CODE"
    private const val API_FAILURE_RESPONSE_URL = "API_FAILURE_RESPONSE_URL"
    /**
     * Stays null until initAnalytics runs. Every Firebase call here uses a safe call on it, so
     * events and user properties sent before then are discarded.
     */
    var analytics: FirebaseAnalytics? = null

    fun initAnalytics(activity: Activity): FirebaseAnalytics? {
        // Only the first call fetches the instance. Later calls return it unchanged, whichever
        // activity they pass.
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(activity)
        }
        return analytics
    }

    fun logAppStarted() {
        // Goes to the server log, not to Firebase.
        logOnServer(APP_STARTED, "App has started")
    }

    private fun logEvent(event: String, bundle: Bundle) {

        // With no stored driver, the event is sent without identity keys. The bundle is changed in
        // place, so callers that read it afterwards see these keys too.
        if (PrefsUtil.getDriverObject() != null) {
            bundle.putString(USER_ID, PrefsUtil.getDriverObject()?.driverId.toString())
            bundle.putString(
                LOYVEHAVER_NUMBER,
                PrefsUtil.getDriverObject()?.loyvehaverNumber
            )
            // Joined as first_last with each part trimmed, so leading or trailing spaces never
            // reach the event.
            bundle.putString(
                USER_NAME,
                "${PrefsUtil.getDriverObject()?.firstName?.trim()}_${
                    PrefsUtil.getDriverObject()?.lastName?.trim()
                }"
            )
        }

        analytics?.logEvent(event, bundle)
    }

    fun logDirectionsApiCall(key: String, responseSuccess: Boolean) {
        val bundle = Bundle()
        bundle.putString(DIRECTIONS_API_KEY, key)
        // The tour id is read from preferences at call time and sent as a string.
        bundle.putString(DIRECTIONS_API_TOUR_ID, PrefsUtil.getTourId().toString())
        bundle.putBoolean(DIRECTIONS_API_RESPONSE_SUCCESS, responseSuccess)
        logEvent(DIRECTIONS_API_CALL, bundle)
    }

    fun logMeterReadingErrorCalculation(
        distanceCalculated: Float,
        meterReading: Double,
        newMeterReading: Double?
    ) {

        // Skips the normal case: no distance added and a new reading not below the stored one,
        // with a null new reading counted as 0.0. Example: distance 0, stored 12.5, new 13.0
        // returns here. Distance 0, stored 12.5, new null gives 0.0 < 12.5 and is logged. Any
        // non-zero distance is logged.
        if (distanceCalculated == 0.0f && (newMeterReading ?: 0.0) >= meterReading) {
            return
        }

        val METER_READING_ERROR_NAME = "meter_reading_error"
        val METER_READING_ERROR_KEY = "meter_reading_error_key"
        val DISTANCE_CALCULATED = "distance_calculated"
        val METER_READING_LOCALLY_STORED = "meter_reading_locally_stored"
        val METER_READING_AFTER_CALCULATION = "meter_reading_after_calculation"

        val bundle = Bundle()
        bundle.putString(METER_READING_ERROR_KEY, METER_READING_ERROR_NAME)
        bundle.putFloat(DISTANCE_CALCULATED, distanceCalculated)
        bundle.putDouble(METER_READING_LOCALLY_STORED, meterReading)
        // A null new reading is sent as -999999999.0, so the key is always present.
        bundle.putDouble(METER_READING_AFTER_CALCULATION, newMeterReading ?: -999999999.0)

        logEvent("METER_READING_DISTANCE_CALC_ERROR", bundle)
    }

    fun logNavigationClick() {
        val bundle = Bundle()
        bundle.putString(GOOGLE_NAVIGATION_REDIRECTED, "TRUE")
        logEvent(GOOGLE_NAVIGATION_REDIRECTED, bundle)
    }

    fun setUserProperty() {
        // Nothing is set when no driver is stored. Both properties are sent as the ids' string
        // forms.
        PrefsUtil.getDriverObject()?.let { loginResponse ->
            analytics?.setUserProperty(USER_ID_AS_USER_PROPERTY, loginResponse.driverId.toString())
            analytics?.setUserProperty(
                VEHICLE_ID_AS_USER_PROPERTY,
                loginResponse.vehicleId.toString()
            )
        }
    }

    fun logMockLocationUsage() {
        val bundle = Bundle()
        bundle.putString("MOCK_LOCATION_USED", "TRUE")
        logEvent("MOCK_LOCATION_USED_EVENT", bundle)
        // The bundle is read after logEvent, so the server copy also holds the driver keys that
        // logEvent added when a driver is stored.
        try {
            val map = HashMap<String, Any?>()
            for (key in bundle.keySet()) {
                map[key] = bundle.get(key)
            }
            logOnServer("MOCK_LOCATION_USED_EVENT", map)
        } catch (ex: Exception) {
            ErrorLogUtil.logException(ex)
            // On failure, the exception object itself is sent and is serialised by Gson in
            // logOnServer.
            logOnServer("logEvent Exception", ex)
        }
    }

    fun logTimeDifference(difference: Long) {
        val bundle = Bundle()
        bundle.putLong("Time difference", difference)
        logEvent(TIME_DIFF_WITH_SERVER, bundle)
    }

    fun logLocationOnFareCalculatorClick(location: Location) {
        val bundle = Bundle()
        // logEvent overwrites this USER_ID with the same value whenever a driver is stored.
        bundle.putString(USER_ID, PrefsUtil.getDriverObject()?.driverId.toString())
        bundle.putString(
            LOCATION_OBJECT,
            "Lat:" + location.latitude + " Lng:" + location.longitude + " acc:" + location.accuracy
        )
        logEvent(FARE_CALCULATOR_LOCATION, bundle)
    }


    fun logOnServer(eventName: String, json: Any?) {
        try {
            val endPoint = "$RAW_REQUEST_END_POINT?eventName=$eventName"
            // Strings are posted as given; any other value, including null, is turned into JSON by
            // Gson.
            val params = if (json is String) json else Gson().toJson(json) ?: ""

            // Posting needs both a connection and a running activity, because the request is
            // started on that activity's UI thread.
            if (ConnectivityUtil.isConnected() && AppUtils.runningActivity != null) {
                AppUtils.runningActivity?.runOnUiThread {
                    BaseManager().post(endPoint, params, null)
                }
            } else {
                // Offline requests are stored for later, except SignalR events
                if (eventName.contains("SIGNAL_R"))
                    return
                PrefsUtil.saveRawRequest(eventName, params)
            }

        } catch (ex: Exception) {
            ErrorLogUtil.logException(ex)
        }
    }

    /**
     * Unlike the two-argument form, this one posts without an activity or a UI-thread hop. When
     * offline it drops the event instead of storing it. The callback receives the result.
     */
    fun logOnServer(eventName: String, json: Any?, callback: IRestResponse?) {
        try {
            val endPoint = "$RAW_REQUEST_END_POINT?eventName=$eventName"
            val params = if (json is String) json else Gson().toJson(json) ?: ""
            if (ConnectivityUtil.isConnected())
                BaseManager().post(endPoint, params, callback)
        } catch (ex: Exception) {
            ErrorLogUtil.logException(ex)
        }
    }
}
