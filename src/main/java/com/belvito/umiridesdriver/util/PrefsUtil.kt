/*
 * Keeps the driver app's session and tour state in one SharedPreferences file, whose name comes
 * from BuildUtils and which is opened through the application instance on each access. Primitives
 * are stored directly, and model objects and lists are stored as Gson JSON strings, so a list
 * "add" reads the whole list, appends and writes it all back. Puts use apply() and removals use
 * commit(), so removals finish before the call returns while puts are written asynchronously. Tour
 * info is also cached in memory, and tap-stream events are batched here and sent to the server
 * once five or more are stored and the device is connected.
 */
package com.belvito.umiridesdriver.util

import android.content.Context
import android.content.SharedPreferences
import com.belvito.umiridesdriver.UmiDriverApplication
import com.belvito.umiridesdriver.database.entities.room_entities.PriceTypeBreakpoints
import com.belvito.umiridesdriver.database.entities.room_entities.VehicleLocation
import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil
import com.belvito.umiridesdriver.models.AdjustmentNotification
import com.belvito.umiridesdriver.models.NotificationRedirection
import com.belvito.umiridesdriver.models.TapStreamModel
import com.belvito.umiridesdriver.models.TapStreamRequestModel
import com.belvito.umiridesdriver.models.prefsModels.PrefTourInfo
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.auth.login.LoggedInDriver
import com.belvito.umiridesdriver.service.signalR.model.sanction.SanctionInfoModel
import com.belvito.umiridesdriver.ui.main.booking.BookingOfferModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import cz.msebera.android.httpclient.Header
import org.json.JSONObject
import timber.log.Timber

/**
 * Abstraction layer for SharedPreferences. Use this to store or read data from prefs.
 */
object PrefsUtil {

    private const val SHARED_PREF = "PrefsDetail"
    private const val PREFS_NAME = "PrefsDetail"
    private const val DRIVER_PROFILE = "PrefsDetailDRIVER_PROFILE"
    private const val TOUR_DISTANCE_TRAVELLED =
        "PrefsDetailTOUR_DISTANCE_TRAVELLED"
    private const val TOUR_MIN =
        "PrefsDetailTOUR_MIN"
    private const val ONLINE_TIME_LONG_SECONDS = "PrefsDetailONLINE_TIME_LONG_SECONDS"
    private const val METER_READING = "PrefsDetailMETER_READING"
    private const val EMAILS_FOR_SUGGESTIONS = "PrefsDetailEMAILS_FOR_SUGGESTIONS"
    private const val BOOKING_OFFERED_KEY = "bookingOffered"
    private const val TOUR_START_TIME = "PrefsDetailTOUR_START_TIME"
    private const val TOUR_ID_KEY = "tourId"
    private const val WAIT_TIME = "WAIT_TIME"
    private const val LOGGING = "LOGGING"
    private const val SANCTION = "sanction"
    private const val BREAK_ID = "PrefsDetailBREAK_ID"
    private const val VEHICLE_LOCATION_KEY = "vehicleLocation"
    private const val ZONE_ID = "PrefsDetailZONE_ID"
    private const val TOUR_CANCELLED = "TOUR_CANCELLED"
    private const val Location_Time = "Location_Sync_Time"
    private const val Notification_Redirection = "Notification_Redirection"
    private const val Applied_BreakPoints = "Applied_BreakPoints"
    private const val RAW_REQUEST_DATA = "RAW_REQUEST"
    private const val TAP_STREAM_DATA = "TAP_STREAM_DATA"
    private const val PREF_TOUR_INFO = "PREF_TOUR_INFO"
    private const val FILE_CREATE_TIME = "log_file_create_time"
    private const val LANGUAGE = "language"

    /**
     * In-memory copy of the last tour info set through savePrefTourInfo; getPrefTourInfo prefers
     * it over the stored JSON, and removePrefTourInfo clears both.
     */
    var tourInfo: PrefTourInfo? = null

    // Callers use both the property and the getter forms of these.
    val bookingOffered: BookingOfferModel? @JvmName("bookingOfferedValue") get() = getBookingOffered()
    val driverObject: LoggedInDriver? @JvmName("driverObjectValue") get() = getDriverObject()
    val prefTourInfo: PrefTourInfo? @JvmName("prefTourInfoValue") get() = getPrefTourInfo()
    @JvmName("tourIdValue") fun getTourId() = tourId
    @JvmName("meterReadingValue") fun getMeterReading() = meterReading
    @JvmName("waitTimeValue") fun getWaitTime() = waitTime
    @JvmName("onlineTimeSecondsValue") fun getOnlineTimeSeconds() = onlineTimeSeconds
    var fileCreateTime: Long?
        @JvmName("fileCreateTimeValue") get() = getFileCreateTime()
        @JvmName("fileCreateTimeSet") set(value) = setFileCreateTime(value)

    /**
     * Resolved again on every access rather than held, so it needs UmiDriverApplication.instance
     * to be set before any read or write, or the !! throws.
     */
    private val sharedPrefs: SharedPreferences
        get() = UmiDriverApplication.instance!!.getSharedPreferences(BuildUtils.getSharedPrefsName(), Context.MODE_PRIVATE)

    /**
     * Each access creates a fresh editor, so every put or remove below is its own single-key edit
     * and nothing is batched across calls.
     */
    private val sharedPrefsEditor: SharedPreferences.Editor
        get() = sharedPrefs.edit()

    private val gson: Gson
        get() = Gson()

    fun savePrefTourInfo(mTourInfo: PrefTourInfo?): PrefTourInfo? {
        Timber.e("TourInfo: updating tour info")
        // Log where the update came from
        val className = Thread.currentThread().stackTrace[3].className
        val methodName = Thread.currentThread().stackTrace[3].methodName
        val fileName = Thread.currentThread().stackTrace[2].fileName
        val lineNumber = Thread.currentThread().stackTrace[2].lineNumber
        Timber.e("TourInfo: Class-> $className, Method: $methodName, lineNumber: $lineNumber")
        Timber.e(
            "TourInfo: StartPrice = " + mTourInfo?.startPrice
                    + ", MinPrice = " + mTourInfo?.MIN_PRICE
                    + ", MeterPrice = " + mTourInfo?.METER_PRICE
                    + ", TimePrice = " + mTourInfo?.TIME_PRICE
                    + ", KmPrice = " + mTourInfo?.KM_PRICE
                    + "Minutes = " + mTourInfo?.minutes
                    + ", Seconds = " + mTourInfo?.seconds
                    + "," + "MinutePrice = " + mTourInfo?.fareBaseRates?.priceType?.TimePrice
                    + ", KMPrice = " + mTourInfo?.fareBaseRates?.priceType?.KmPrice
                    + "," + "StartPrice = " + mTourInfo?.fareBaseRates?.priceType?.StartPrice
        )

        tourInfo = mTourInfo
        // A null argument is serialised by Gson as the text "null", which reads back as null, so
        // saving null also clears the stored value in effect.
        addString(PREF_TOUR_INFO, Gson().toJson(mTourInfo))
        return tourInfo
    }

    fun getPrefTourInfo(): PrefTourInfo? {
        // When nothing is cached and the key is absent, Gson parses the empty default string to
        // null, so the result is null rather than an exception.
        return tourInfo ?: gson.fromJson(getString(PREF_TOUR_INFO, ""), PrefTourInfo::class.java)
    }

    fun removePrefTourInfo() {
        tourInfo = null
        remove(PREF_TOUR_INFO)
    }

    /**
     * Each call appends one {"event","data"} JSON string to the stored list; the list only shrinks
     * through removeRawRequest.
     */
    fun saveRawRequest(eventName: String, args: String) {
        val json = JSONObject()
        json.put("event", eventName)
        json.put("data", args)
        // rawRequestList builds a new list from storage, so this is a read, append, rewrite of the
        // whole array.
        val requstList = rawRequestList
        requstList.add(json.toString())
        val requestString = Gson().toJson(requstList)
        addString(RAW_REQUEST_DATA, requestString)
    }

    val rawRequestList: ArrayList<String>
        get() {
            // Returns an empty list, not null, when the key is absent or blank.
            val requstList = ArrayList<String>()
            val requstListStr = getString(RAW_REQUEST_DATA, "")
            if (!requstListStr.isNullOrBlank()) {
                val type = object : TypeToken<ArrayList<String>>() {}.type
                requstList.addAll(Gson().fromJson(requstListStr, type))
            }
            return requstList
        }

    fun removeRawRequest() {
        remove(RAW_REQUEST_DATA)
    }

    fun saveNotificationRedirection(notificationRedirection: NotificationRedirection?) {
        if (notificationRedirection == null) {
            return
        }
        addObject(Notification_Redirection, notificationRedirection)
    }

    //region Test Code
    fun testNotificationRedirection(): NotificationRedirection {
        val adjustmentNotification = AdjustmentNotification(false, "159054", "92500", "11111")
        return NotificationRedirection(adjustmentNotification)
    }
    //endregion

    fun removeNotificationRedirection() {
        remove(Notification_Redirection)
    }

    fun saveTapStreamData(tapStreamModel: TapStreamModel) {
        // getTapStreamList yields null when nothing is stored, because Gson parses the empty
        // default to null.
        var tapStreamList = getTapStreamList()
        if (tapStreamList == null) {
            tapStreamList = ArrayList()
        }
        tapStreamList.add(tapStreamModel)
        val requestString = Gson().toJson(tapStreamList)
        addString(TAP_STREAM_DATA, requestString)

        // For example, with 4 events stored, adding a fifth makes the size 5 and triggers an
        // upload if connected; when offline the list keeps growing (6, 7, …) and the whole list is
        // sent on the first save made while connected.
        if (tapStreamList.size >= 5 && ConnectivityUtil.isConnected()) {
            uploadTapStreamData(tapStreamList)
        }
    }

    fun uploadTapStreamData(tapStreamModels: ArrayList<TapStreamModel>) {
        val tapStreamModel = TapStreamRequestModel()
        tapStreamModel.EventLog = tapStreamModels
        // Storage is cleared before the request, so events saved while the request is in flight
        // start a new list instead of being sent twice.
        removeTapStreamData()
        callApi(tapStreamModel)
    }

    fun callApi(tapStreamModel: TapStreamRequestModel) {
        FirebaseAnalyticsUtil.logOnServer(
            "TapStream", tapStreamModel,
            object : IRestResponse() {
                override fun onSuccess(code: Int, headers: Array<Header>?, response: String) {}

                /*
                If failed, then keep the batch stored so it is sent again with the next upload*/
                override fun onFailure(
                    code: Int,
                    headers: Array<Header>?,
                    errorResponse: String?,
                    throwable: Throwable?
                ) {
                    // The batch is put back ahead of any events stored meanwhile, and goes out
                    // again once saveTapStreamData next triggers an upload.
                    val storedList = getTapStreamList() ?: ArrayList()
                    // Inserting at index 0 keeps the failed batch ahead of newer events, so their
                    // original order is kept.
                    tapStreamModel.EventLog?.let { storedList.addAll(0, it) }
                    addString(TAP_STREAM_DATA, Gson().toJson(storedList))
                }
            }
        )
    }

    /**
     * Returns null, not an empty list, when the key is absent.
     */
    fun getTapStreamList(): ArrayList<TapStreamModel>? {
        return Gson().fromJson<ArrayList<TapStreamModel>>(
            getString(TAP_STREAM_DATA, ""),
            object : TypeToken<ArrayList<TapStreamModel>>() {}.type
        )
    }

    fun removeTapStreamData() {
        remove(TAP_STREAM_DATA)
    }

    /**
     * A null driver is ignored, so any profile already stored is left untouched.
     */
    fun saveDriver(driver: LoggedInDriver?) {
        if (driver == null) {
            return
        }
        addObject(DRIVER_PROFILE, driver)
    }

    fun logging(logging: Boolean) {
        addBoolean(LOGGING, logging)
    }

    fun getLogging(): Boolean {
        return getBoolean(LOGGING, false)
    }

    fun saveSanction(sanction: SanctionInfoModel?) {
        addObject(SANCTION, sanction)
    }

    /**
     * Absent values read as -1, and any negative value is reported as null.
     */
    val onlineTimeSeconds: Long?
        get() {
            val l = getLong(ONLINE_TIME_LONG_SECONDS, -1)
            if (l < 0) {
                return null
            }
            return l
        }

    /**
     * A null argument removes the key, so the getter then returns null again.
     */
    fun setOnlineTimeSeconds(milli: Long?) {
        if (milli != null) {
            putLong(ONLINE_TIME_LONG_SECONDS, milli)
        } else {
            remove(ONLINE_TIME_LONG_SECONDS)
        }
    }

    //region wait Time
    val waitTime: Long?
        get() {
            val long = getLong(WAIT_TIME, 0)
            if (long <= 0)
                return null
            return long
        }

    fun setWaitTime(milli: Long?) {
        if (milli != null && milli > 0) {
            putLong(WAIT_TIME, milli)
        } else {
            remove(WAIT_TIME)
        }
    }
    //endregion

    val syncTime: Long
        get() = getLong(Location_Time, 0)

    fun setSyncTime(milli: Long) {
        putLong(Location_Time, milli)
    }

    fun saveBreakId(breakId: Int) {
        putInt(BREAK_ID, breakId)
    }

    /**
     * Returns -1 when no break id has been saved.
     */
    fun getBreakId(): Int {
        return getInt(BREAK_ID, -1)
    }

    //region Tour Cancel/End
    fun getIsTourCancelled(): Boolean {
        // The default is true, so after removeTourCancelled or on first run the tour reads as
        // cancelled.
        return getBoolean(TOUR_CANCELLED, true)
    }

    fun isTourCancelled(value: Boolean) {
        addBoolean(TOUR_CANCELLED, value)
    }

    fun removeTourCancelled() {
        remove(TOUR_CANCELLED)
    }
    //endregion


    fun saveBookingOffered(bookingOfferModel: BookingOfferModel?) {
        if (bookingOfferModel == null) {
            return
        }
        // The caller's object is stamped with the current time before it is stored, so the caller
        // sees the new lastModifiedTime as well.
        bookingOfferModel.lastModifiedTime = System.currentTimeMillis()
        Timber.e("Fuck: Last Modified Date set: " + bookingOfferModel.lastModifiedTime)
        Timber.e("Fuck: Last Modified Date current: " + System.currentTimeMillis())
        addObject(BOOKING_OFFERED_KEY, bookingOfferModel)
        // Reads the value back from storage to log what was written; apply() has already updated
        // the in-memory preferences, so the read sees the new object.
        Timber.e("Fuck: Object ADDED: " + Gson().toJson(getBookingOffered()))

    }

    fun removeBookingOffered() {
        var className = ""
        var methodName = ""
        run {
            // Frame 3 is read as the caller so the log records who cleared the booking offer.
            className = Thread.currentThread().stackTrace[3].className
            methodName = Thread.currentThread().stackTrace[3].methodName
            val fileName = Thread.currentThread().stackTrace[2].fileName
        }
        Timber.e("Fuck: Calling Class show: Class-> $className, MethodName -> $methodName")
        remove(BOOKING_OFFERED_KEY)
    }

    fun saveTourID(id: Long) {
        putLong(TOUR_ID_KEY, id)
    }

    /**
     * Reads 0 when no tour id is stored.
     */
    val tourId: Long
        get() = getLong(TOUR_ID_KEY, 0)

    fun removeTourId() {
        remove(TOUR_ID_KEY)
    }

    fun saveLanguage(language: Int) {
        putInt(LANGUAGE, language)
    }

    fun getLanguage(): Int {
        // Returns 1 when no language has been saved; clearPrefs keeps this value.
        return getInt(LANGUAGE, 1)
    }

    fun removeLanguage() {
        remove(LANGUAGE)
    }

    fun saveMeterReading(distance: Double) {
        // Stored as text instead of a float preference, which keeps the full double precision.
        addString(
            METER_READING,
            java.lang.Double.toString(distance)
        )
    }

    val meterReading: Double
        get() {
            val douleMeterReading =
                DataTypeConversionUtil.stringToDouble(getString(METER_READING, "") ?: "")
            return douleMeterReading
        }

    /**
     * Reads 0f when no distance is stored.
     */
    val tourDistance: Float
        get() {
            return getFloat(TOUR_DISTANCE_TRAVELLED, 0f)
        }

    fun setTourDistance(distanceTravelled: Float) {
        putFloat(TOUR_DISTANCE_TRAVELLED, distanceTravelled)
    }

    fun removeTourDistance() {
        remove(TOUR_DISTANCE_TRAVELLED)
    }

    fun setTourTime(min: Int) {
        putInt(TOUR_MIN, min)
    }

    /**
     * Returns 0 when no tour minutes are stored.
     */
    fun getTourTime(): Int {
        return getInt(TOUR_MIN, 0)
    }

    fun removeTourTime() {
        remove(TOUR_MIN)
    }

    //region Vehicle Location
    fun saveVehicleLocation(vehicleLocation: VehicleLocation) {
        addObject(VEHICLE_LOCATION_KEY, vehicleLocation)
    }
    //endregion


    //region Zone
    fun setCurrentZone(zoneId: String) {
        addString(ZONE_ID, zoneId)
    }

    /**
     * The zone is stored as a string and parsed on read; for example "12" gives 12, while "-3",
     * "abc" or no value give null, since negatives are rejected and parse errors are caught.
     */
    fun getCurrentZone(): Int? {
        try {
            val zoneId = getString(ZONE_ID, null)
            if (zoneId != null) {
                val zoneIdInt = zoneId.toInt()
                if (zoneIdInt >= 0) {
                    return zoneIdInt
                }
            }
        } catch (e: Exception) {

        }
        return null
    }
    //endregion Zone

    fun addEmailForSuggestion(email: String) {
        // No duplicate check is made, so adding the same email twice stores it twice.
        val emails = getEmailsForSuggestion()
        emails.add(email)
        val emailString = Gson().toJson(emails)
        addString(EMAILS_FOR_SUGGESTIONS, emailString)
    }

    fun getEmailsForSuggestion(): ArrayList<String> {
        val emails = ArrayList<String>()
        val emailsString = getString(EMAILS_FOR_SUGGESTIONS, "")
        if (!emailsString.isNullOrBlank()) {
            val type = object : TypeToken<ArrayList<String>>() {}.type
            emails.addAll(Gson().fromJson(emailsString, type))
        }
        return emails
    }

    fun addBreakPoint(breakPoints: PriceTypeBreakpoints) {
        // Marks the caller's object as applied before storing it; the list is appended without a
        // duplicate check.
        breakPoints.IsBreakpointApplied = true
        val breakPointList = getBreakPoints()
        breakPointList.add(breakPoints)
        val breakPoitString = Gson().toJson(breakPointList)
        addString(Applied_BreakPoints, breakPoitString)
    }

    fun getBreakPoints(): ArrayList<PriceTypeBreakpoints> {
        val breakPointList = ArrayList<PriceTypeBreakpoints>()
        val getString = getString(Applied_BreakPoints, "")
        if (!getString.isNullOrBlank()) {
            val type = object : TypeToken<ArrayList<PriceTypeBreakpoints>>() {}.type
            breakPointList.addAll(Gson().fromJson(getString, type))
        }
        return breakPointList
    }

    /**
     * Matching is by BreakPointId only, so a stored entry counts as applied whatever its other
     * fields hold.
     */
    fun isBreakPointApplied(breakPoint: PriceTypeBreakpoints): Boolean {
        val breakPointList = getBreakPoints()
        if (breakPointList.size > 0) {
            for (breakpoints in breakPointList) {
                if (breakpoints.BreakPointId == breakPoint.BreakPointId) {
                    return true
                }
            }
        }

        return false
    }

    fun removeBreakPoints() {
        remove(Applied_BreakPoints)
    }

    /**
     * Takes a raw preference key; the key constants are private, so the caller must pass the
     * literal string.
     */
    fun containKey(key: String): Boolean {
        return sharedPrefs.contains(key)
    }

    private fun addBoolean(key: String, value: Boolean) {
        sharedPrefsEditor.putBoolean(key, value).apply()
    }

    private fun getBoolean(key: String, defValue: Boolean): Boolean {
        return sharedPrefs.getBoolean(key, defValue)
    }

    /**
     * Gson turns null into the text "null", so storing null leaves the key present but reading
     * back null.
     */
    private fun addObject(key: String, obj: Any?) {
        val value = Gson().toJson(obj)
        addString(key, value)
    }

    /**
     * Reified so that T::class.java is available at runtime for Gson; an absent key parses to
     * null.
     */
    private inline fun <reified T> getObject(key: String): T {
        val objectString = getString(key, "")
        return gson.fromJson(objectString, T::class.java)
    }

    private fun addString(key: String, value: String) {
        sharedPrefsEditor.putString(key, value).apply()
    }

    private fun getString(key: String, defValue: String?): String? {
        return sharedPrefs.getString(key, defValue)
    }

    private fun getInt(key: String, defValue: Int): Int {
        return sharedPrefs.getInt(key, defValue)
    }

    private fun putInt(key: String, value: Int) {
        sharedPrefsEditor.putInt(key, value).apply()
    }

    private fun putLong(key: String, value: Long) {
        sharedPrefsEditor.putLong(key, value).apply()
    }

    private fun getLong(key: String, defValue: Long): Long {
        return sharedPrefs.getLong(key, defValue)
    }

    private fun putFloat(key: String, value: Float) {
        sharedPrefsEditor.putFloat(key, value).apply()
    }

    private fun getFloat(key: String, defValue: Float): Float {
        return sharedPrefs.getFloat(key, defValue)
    }

    private fun remove(key: String) {
        // commit() writes synchronously, unlike the apply() used by the puts.
        sharedPrefsEditor.remove(key).commit()
    }

    fun clearPrefs() {
        // The emails and language are read before clearing, because after clear() they would come
        // back as an empty list and the default 1.
        val emails = getEmailsForSuggestion()
        val language = getLanguage()
        sharedPrefsEditor.clear().commit()
        addObject(EMAILS_FOR_SUGGESTIONS, emails)
        saveLanguage(language)
    }

    fun getFileCreateTime(): Long? {
        // The Long? type aside, this returns 0 when the key is absent and never returns null.
        return getLong(FILE_CREATE_TIME, 0)
    }

    fun setFileCreateTime(mSeconds: Long?) {
        // Requires a non-null argument; null throws through !!.
        putLong(FILE_CREATE_TIME, mSeconds!!)
    }



    //region GET Objects
    fun getNotificationRedirection(): NotificationRedirection? {
        // Returns null when no redirection is stored, as the empty default parses to null.
        return gson.fromJson(
            getString(Notification_Redirection, ""),
            NotificationRedirection::class.java
        )
    }

    fun getDriverObject(): LoggedInDriver? {
        // Returns null when no driver has been saved, since saveDriver ignores null and the empty
        // default parses to null.
        return gson.fromJson(getString(DRIVER_PROFILE, ""), LoggedInDriver::class.java)
    }

    fun getSanction(): SanctionInfoModel? {
        return gson.fromJson(getString(SANCTION, ""), SanctionInfoModel::class.java)
    }

    fun getBookingOffered(): BookingOfferModel? {
        // The object returned is a new copy parsed from storage, so changing it has no effect
        // until saveBookingOffered is called again.
        return gson.fromJson(getString(BOOKING_OFFERED_KEY, ""), BookingOfferModel::class.java)
    }

    fun getVehicleLocation(): VehicleLocation? {
        // Returns null until saveVehicleLocation has stored a location.
        return gson.fromJson(
            getString(VEHICLE_LOCATION_KEY, ""),
            VehicleLocation::class.java
        )
    }
    //endregion
}
