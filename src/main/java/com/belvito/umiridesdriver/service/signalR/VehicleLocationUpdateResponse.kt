/*
 * Gson response to a vehicle location update. getCurrentDateTime_2 parses the server timestamp,
 * and compareDateTime measures it against device time and logs drift past a threshold.
 */
package com.belvito.umiridesdriver.service.signalR

import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil
import com.google.gson.annotations.SerializedName

import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.chrono.ISOChronology
import org.joda.time.format.DateTimeFormat

import timber.log.Timber

data class VehicleLocationUpdateResponse(
    @SerializedName("Status")
    val status: Boolean? = null,

    @SerializedName("ZoneId")
    val zoneId: Int? = null,

    @SerializedName("Error")
    val errorCode: Int? = null,

    @SerializedName("AuthToken")
    val authToken: String = "",

    @SerializedName("ErrorMsg")
    val errorMsg: String? = null,

    @SerializedName("PreAssignCount")
    val preAssignCount: Int? = null,

    @SerializedName("CurrentDateTime")
    val currentDateTime: String? = null
) {

    fun getCurrentDateTime_2(): DateTime? {
        return try {
            // Needs milliseconds and a colon offset such as +02:00. A null currentDateTime throws
            // at !! and, like any parse failure, returns null.
            val format = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZ")
            val dateTime = format.withLocale(Locale.ROOT)
                .withChronology(ISOChronology.getInstanceUTC())
                .parseDateTime(currentDateTime!!)
            dateTime
        } catch (e: Exception) {
            null
        }
    }

    fun compareDateTime(dateTime: DateTime?, alarmingDelay: Long) {
        // A null value, such as one from a failed parse, is only logged.
        if (dateTime == null) {
            Timber.e("Date can't be parsed from signalR")
            return
        }
        // Absolute milliseconds, so either clock being ahead counts; a diff of 7000 with
        // alarmingDelay 5000 is logged, but exactly 5000 is not.
        val diff = Math.abs(DateTime.now().millis - dateTime.millis)

        if (diff > alarmingDelay) {
            FirebaseAnalyticsUtil.logTimeDifference(diff)
        }
    }
}
