/*
 * Converts between date strings, Date and Joda DateTime values, formats elapsed times, and derives
 * trip timings from stored tour and booking data. formatDate and parseDate share one mutable
 * formatter. setDateFormat replaces it, and it falls back lazily to a default pattern when unset.
 * Most other methods build a fresh formatter per call, so their patterns do not depend on that
 * shared state. Trip-time methods read PrefsUtil on every call and turn millisecond timestamps
 * into seconds through getDifferenceInSeconds, and totalMeterTime writes its result back to the
 * stored tour info.
 */
package com.belvito.umiridesdriver.util

import android.util.Log
import com.belvito.umiridesdriver.rest.payment.PaymentTypes
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import timber.log.Timber
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateTimeUtil {
    private const val DEFAULT_DATE_TIME_FORMAT="yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    private const val DATE_TIME_FORMATE_WITH_MILLI="yyyy-MM-dd'T'HH:mm:ss.SSSSS"
    private const val DATE_TIME_FORMATE_WITH_OFFSET="yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
    private const val DATE_TIME_FORMATE_WITH_OFFSET_XXX="yyyy-MM-dd'T'HH:mm:ss.SSSXXX"
    private const val DATE_TIME_FORMATE_WITH_OFFSET_ZZZZZ="yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
    /**
     * Shared by formatDate and parseDate; it stays null until setDateFormat or the first
     * validateDateFormat call fills it, and each setDateFormat replaces it wholesale.
     */
    private var simpleDataFormat:SimpleDateFormat ?= null
    private var defaultDateForamt : String = DEFAULT_DATE_TIME_FORMAT
    private const val DATE_TIME_APP_FORMAT = "yyyy-MM-dd HH:mm"
    /**
     * No time zone is set, so parseServerDate reads strings without an offset in the device's
     * default zone.
     */
    var serverDateFormat : SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
    var dateFormat : SimpleDateFormat = SimpleDateFormat( DATE_TIME_FORMATE_WITH_MILLI)

    fun formatDate(date: Date?): String {
        validateDateFormat()
        // A null date formats the current moment.
        val parseDate = date ?: Date(System.currentTimeMillis())
        return simpleDataFormat!!.format(parseDate)
    }

    fun parseDate(date: String): Date {
        validateDateFormat()
        return simpleDataFormat!!.parse(date)
    }

    fun parseServerDate(date: String): Date {
        return serverDateFormat.parse(date)
    }

    /**
     * Changes every later formatDate and parseDate call across the app, because the formatter
     * lives in this singleton.
     */
    fun setDateFormat(format : String) {
        simpleDataFormat = SimpleDateFormat(format, Locale.getDefault())
    }

    /**
     * Must run before the shared formatter is used; it only installs the default when nothing is
     * set, so it never overrides a pattern from setDateFormat.
     */
    private fun validateDateFormat() {
        if (simpleDataFormat == null) {
            Timber.e("Global Date Format is not set, setting to default: $defaultDateForamt")
            simpleDataFormat = SimpleDateFormat(DEFAULT_DATE_TIME_FORMAT, Locale.getDefault())
        }
    }

    //get current time
    fun getTime(): String {
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        val calendar = Calendar.getInstance()

        return sdf.format(calendar.time)
    }

    //get DateTime object

    fun getDateTimeObject(time: String): DateTime {
        return DateTime.parse(time)
    }


    //get Time from Date
    fun getTimeFromDate(dateTimeStr: String): String {
        return getTimeFromDate(getDateTimeObject(dateTimeStr))
    }

    fun getTimeFromDate(dateTime: DateTime): String {
        return DateTimeFormat.forPattern("HH:mm").print(dateTime)
    }

    fun getDateTime(date: String): String {

        val dateTime = DateTime(date)
        val simpleDataFormat = SimpleDateFormat(defaultDateForamt, Locale.getDefault())
        // The pattern ends in a literal 'Z', so output is forced to UTC to make that suffix hold;
        // Joda honours the input's own offset when parsing.
        simpleDataFormat.timeZone = TimeZone.getTimeZone("UTC")
        return simpleDataFormat.format(dateTime.toDate())
    }

    //Format date as yyyy-MM-dd
    fun getDate(date: Date): String {
        val simpleDataFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return simpleDataFormat.format(date)
    }

    //get guarantee expire date
    fun getGuaranteeDate(date: DateTime): String {

        val simpleDataFormat = SimpleDateFormat("MM-dd-yyyy", Locale.getDefault())
        return simpleDataFormat.format(date.toDate())
    }

    //get guarantee expire time
    fun getGuaranteeTime(date: DateTime): String {
        val simpleDataFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        return simpleDataFormat.format(date.toDate())
    }

    fun getDateTimeFormattedForAppLocal(date: String): String {
        val dateTime = DateTime(date)
        val simpleDataFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
        return simpleDataFormat.format(dateTime.toDate())
    }

    fun getDateTimeFormattedForAppLocal(date: Date): String {
        val simpleDataFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
        return simpleDataFormat.format(date)
    }

    //Convert seconds difference in Time
    fun getTimeDifference(time1: String, time2: String): String {
        // Both strings are read as minutes and seconds on the same epoch day, e.g. "01:30" to
        // "03:45" is 135000 ms, giving 2 minutes with 15000 ms left, so "02:15". If time2 is
        // earlier the parts come out negative; unparseable input is logged and yields "00:00".
        try {
            val sdf = SimpleDateFormat("mm:ss")
            val d1 = sdf.parse(time1)
            val d2 = sdf.parse(time2)

            var difference = d2.time - d1.time
            val differenceMinute = difference / 1000 / 60
            difference -= differenceMinute * 1000 * 60
            val differenceSecond = difference / 1000

            val formatter = DecimalFormat("00")
            return formatter.format(differenceMinute) + ":" + formatter.format(differenceSecond)
        } catch (e: Exception) {
            ErrorLogUtil.logException(e)
            Log.e("Exception", e.toString())
            ErrorLogUtil.logError("Exception: CommonUtill Line number 1770", e.toString(), e)
            return "00:00"
        }

    }

    //Convert seconds difference in Time
    fun getTimeDifferenceFromDate(time1: String, time2: String): String {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            val d1 = sdf.parse(time1)
            val d2 = sdf.parse(time2)

            val difference = d2!!.time - d1!!.time
            // Hours are not wrapped at 24, e.g. 3725000 ms gives 1 hour, 62 minutes mod 60 = 2 and
            // 3725 seconds mod 60 = 5, so "01:02:05"; a failure returns "00:00".
            val differenceHour = difference / (1000 * 60 * 60)
            val differenceMinute = difference / (1000 * 60) % 60
            val differenceSecond = difference / 1000 % 60

            val formatter = DecimalFormat("00")
            return formatter.format(differenceHour) + ":" + formatter.format(differenceMinute) + ":" + formatter.format(differenceSecond)
        } catch (e: Exception) {
            ErrorLogUtil.logException(e)
            Log.e("Exception", e.toString())
            ErrorLogUtil.logError("Exception: CommonUtill Line number 1791", e.toString(), e)
            return "00:00"
        }

    }

    fun getDifferenceInMillis(start: Long, end: Long): Long {
        return end - start
    }

    /**
     * Division truncates toward zero, so 119999 ms gives 1 minute.
     */
    fun getDifferenceInMinutes(start: Long, end: Long): Int {
        return ((end - start) / (1000 * 60)).toInt()
    }

    fun getDifferenceInSeconds(start: Long, end: Long): Long {
        return ((end - start) / (1000))
    }

    fun getDateTimeForApiAsString(): String {
        return SimpleDateFormat(DATE_TIME_FORMATE_WITH_OFFSET_ZZZZZ, Locale.getDefault()).format(Date())
    }

    fun getDateTimeWithOffset(): String {
        // If building the XXX formatter throws, the ZZZZZ pattern is used instead for the same
        // moment.
        return try {
            SimpleDateFormat(DATE_TIME_FORMATE_WITH_OFFSET_XXX, Locale.getDefault()).format(Date())
        }catch (e: Exception){
            SimpleDateFormat(DATE_TIME_FORMATE_WITH_OFFSET_ZZZZZ, Locale.getDefault()).format(Date())
        }

    }

    /**
     * Returns true when the device clock is within the allowed minutes of serverTime and, for
     * offset strings, also shares its UTC offset. A disabled clientServerTimeComparison in the
     * driver config, or a null serverTime, also gives true.
     */
    fun isLocalAndServerTimeEqual(serverTime:String?):Boolean{
        //handle global config
        val config = PrefsUtil.driverObject?.config
        if(config != null && config.clientServerTimeComparison == false){
            return true
        }
        // Only a '+' marks an offset here; strings with a '-' offset or a 'Z' take the UTC branch.
        val isOffset = serverTime?.contains("+")

        // The local string is built in the same style as the server string so that DateTime.parse
        // reads both in comparable forms.
        val localTime = if(isOffset == true){
            getDateTimeForApiAsString()
        }else{
            SimpleDateFormat(DEFAULT_DATE_TIME_FORMAT).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(System.currentTimeMillis()))
        }


        // A null serverTime returns true here, after the local string has already been built.
        val severDatetime = DateTime.parse(serverTime ?: return true)

        val localDateTime = DateTime.parse(localTime)

        //Handle condition offset for both DST and UTC
        if (isOffset == true ) {
            // Each zone is the offset parsed from its own string, so this compares the two offsets
            // in milliseconds; a mismatch fails even when the instants agree.
            val serverTimeOffset = severDatetime.zone.getOffset(severDatetime.millis)
            val localTimeOffset = localDateTime.zone.getOffset(localDateTime.millis)
            if (serverTimeOffset != localTimeOffset){
                return false
            }


        }

        Timber.e("SeverTime: $serverTime")
        Timber.e("LocalTime: $localTime")

        // Whole minutes apart, truncated, e.g. server 10:00 and local 10:31 differ by 31, which
        // exceeds the default limit of 30 and returns false; a gap of exactly 30 passes.
        val appart = Math.abs(Math.abs(severDatetime.millis - localDateTime.millis)/1000/60)

        val differnce_time = config?.clientServerTimeDifference?: 30
        return if (appart > differnce_time ){
            false
        }else{
            true
        }

    }



    /**
     * Shows hours and minutes when either is non-zero, and seconds only when both are zero. For
     * example, 3725 gives "1hr 2min " and 45 gives "45sec", while 0 gives "----".
     */
    fun timeConversion(totalSeconds : Int): String {
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 60 / 60

        var time = ""
        if(hours > 0) time += "${hours}hr "
        if(minutes > 0) time += "${minutes}min "
        if(seconds > 0 && time == "") time += "${seconds}sec"
        return if(time == "") "----" else time
    }

    /**
     * Seconds from the first customer's pickup to now; a missing pickup counts as 0. For a wasted
     * trip the end is 0, so the result is the negated pickup time in seconds.
     */
    fun calculateWithPassengerTime(paymentType: Int?): Long? {
        val prefTourInfo = PrefsUtil.bookingOffered
        return getDifferenceInSeconds(
                prefTourInfo?.customerDetails?.get(0)?.actualPickedTime ?: 0L,
                if (paymentType == PaymentTypes.WASTED_TRIP.value) 0L else System.currentTimeMillis()
        )
    }

    /**
     * Seconds from tour start to the first customer's pickup, or to now for a wasted trip; missing
     * values count as 0.
     */
    fun calculateWithoutPassengerTime(paymentType: Int?): Long? {
        val prefTourInfo = PrefsUtil.prefTourInfo
        val startTourTime: Long? = prefTourInfo?.startTourTime ?: 0L
        val isWastedTip: Boolean? = paymentType == PaymentTypes.WASTED_TRIP.value
        val tripStart = PrefsUtil.bookingOffered
        val endTime = if(isWastedTip == true) System.currentTimeMillis() else tripStart?.customerDetails?.get(0)?.actualPickedTime ?: 0L
        return getDifferenceInSeconds(startTourTime ?: 0L, endTime)
    }

    /**
     * For a non-wasted trip the two parts meet at pickup, so the sum spans tour start to now.
     */
    fun totalTripTime(paymentType: Int?): Long? {
        return calculateWithPassengerTime(paymentType)!! + calculateWithoutPassengerTime(paymentType)!!
    }

    fun totalWaitTime(): Long? {
        val prefTourInfo = PrefsUtil.prefTourInfo
        val waitStrtTime = prefTourInfo?.waitStartTime ?: 0L
        val waitEndTime = prefTourInfo?.waitEndTime ?: 0L
        return getDifferenceInSeconds(waitStrtTime, waitEndTime)
    }

    /**
     * Adds wait seconds to the seconds since pickup, then stores the total as minutes plus
     * remaining seconds, e.g. 605 gives 10 minutes and 5 seconds. Minutes are not wrapped into
     * hours, and a null tour info is still passed to savePrefTourInfo.
     */
    fun totalMeterTime() {
        val prefTourInfo = PrefsUtil.prefTourInfo
        val totalWaitTime = totalWaitTime()!!
        val notPassengerTime = calculateWithPassengerTime(PaymentTypes.CASH.value)!!
        val totalSeconds = (totalWaitTime + notPassengerTime)

        //Set current time
        val currSeconds = totalSeconds % 60
        val currMinute = totalSeconds / 60

        prefTourInfo?.seconds = currSeconds.toInt()
        prefTourInfo?.minutes = currMinute.toInt()
        PrefsUtil.savePrefTourInfo(prefTourInfo)
    }

    //history format

    fun formatCycleDate(date: String?): String {
        // Joda treats a null date as the current moment; the result is the locale's short month
        // name and the day of month, without the year.
        val dateTime = DateTime(date)
        val cal = Calendar.getInstance()
        cal.time = dateTime.toDate()
        val mon = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
        var day_name = mon + " " + cal.get(Calendar.DAY_OF_MONTH)

        return day_name
    }

    fun getTransactionDate(date:String):String {

        val dateTime = DateTime(date)
        val simpleDataFormat = SimpleDateFormat(DATE_TIME_APP_FORMAT, Locale.getDefault())
        return simpleDataFormat.format(dateTime.toDate())
    }

    //Get date and time for Voucher History
    fun  getVoucherHistoryDate(date:String):String {

        val voucherDateFormat = "dd.MM.yyyy HH:mm"

        // Reorders the voucher string from day.month.year to year-month-day and keeps hours and
        // minutes; input in any other shape makes Joda throw.
        val dateTime = DateTimeFormat.forPattern(voucherDateFormat).parseDateTime(date)
        return DateTimeFormat.forPattern(
            DATE_TIME_APP_FORMAT
        ).print(dateTime)
    }

    /**
     * E.g. 135 gives "2hr 15min"; minutes are not zero-padded.
     */
    fun formatHoursAndMinutes(totalMinutes: Int): String {
        var min = (totalMinutes % 60).toString()
        min = if (min.length == 1) "$min" else min
        val hr = totalMinutes / 60
        return "${hr}hr ${min}min"
    }


}
