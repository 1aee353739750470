/*
 * Keeps a running price record for each stretch of the current tour and stores each finished
 * stretch through CPriceLogDao. A fare event first closes the open record held in priceLog,
 * filling in its end values and price totals from PrefsUtil.prefTourInfo, and saves it. It then
 * reloads the base rates and opens a fresh record that starts at the current tour time. Breakpoint
 * checks compare the distance and time driven with a passenger against the rate's thresholds, and
 * either start a new record or put the breakpoint's rates onto the open one. State is shared
 * through PrefsUtil, TourUtil.isResumed/tPriceLog, DynamicFareUtil.isTripResume and
 * FareTypeDialog.beforeChangeFareTypeId.
 */
package com.belvito.umiridesdriver.util

import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.database.daos.custom_daos.CFareDao
import com.belvito.umiridesdriver.database.daos.custom_daos.CPriceLogDao
import com.belvito.umiridesdriver.database.entities.room_entities.FareType
import com.belvito.umiridesdriver.database.entities.room_entities.PriceLog
import com.belvito.umiridesdriver.database.entities.room_entities.PriceTypeBreakpoints
import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil
import com.belvito.umiridesdriver.models.prefsModels.PrefTourInfo
import com.belvito.umiridesdriver.rest.payment.PaymentTypes
import com.belvito.umiridesdriver.tour.TourUtil
import com.belvito.umiridesdriver.tour.dynamicFareCalculation.DynamicFareUtil
import com.belvito.umiridesdriver.tour.newTour.fare_type_dialog.FareTypeDialog
import com.belvito.umiridesdriver.util.log.ErrorLogUtil

import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import timber.log.Timber

@Suppress("MemberVisibilityCanBePrivate")
object PriceLogUtil {

    /**
     * The open record. It lives across calls so that the next close can finish it, and after it is
     * saved it carries the row id from the insert.
     */
    var priceLog: PriceLog? = null

    /**
     * The two flags act independently. An event type is required only when a new record is being
     * created, and a null one throws before anything is created.
     */
    fun createPriceLog(
        addPreviousPriceLog: Boolean, createPriceLog: Boolean, eventOccurred: Int?
    ) {

        // The old record is closed and saved first, so the price total read in createPriceLog
        // already includes it.
        if (addPreviousPriceLog) {
            addPreviousPriceLog()
        }
        if (createPriceLog) {
            if (eventOccurred == null) throw Exception("Event Type Can't be null while creating price log")
            createPriceLog(eventOccurred)
        }
    }

    private fun addPreviousPriceLog() {
        val prefTourInfo = PrefsUtil.prefTourInfo
        // Pads the clock to two digits, so 5 minutes and 7 seconds give "05:07".
        val newEndTime: String =
            String.format(Locale.getDefault(), "%02d", prefTourInfo?.minutes) +
            ":" + String.format(Locale.getDefault(), "%02d", prefTourInfo?.seconds)

        priceLog?.apply { EndTime = newEndTime }

        //If FareTypeId has changed then choose the old one to calculate price of recent ride
        val fareType: FareType ?=
            if (FareTypeDialog.beforeChangeFareTypeId != null) {
                // If the id saved before a fare-type change no longer resolves, the current fare
                // type is used instead.
                CFareDao.getFareType(FareTypeDialog.beforeChangeFareTypeId!!)
                    ?: prefTourInfo?.fareType
            } else
                prefTourInfo?.fareType

        // Cleared so that later closes use the current fare type again.
        FareTypeDialog.beforeChangeFareTypeId = null

        priceLog?.apply {

            TourId = PrefsUtil.tourId

            // The !! here throws NullPointerException when prefTourInfo is null, whereas the rates
            // below fall back to 0.0.
            KmPriceCalculated = prefTourInfo?.KM_PRICE!!

            TimePriceCalculated = prefTourInfo?.TIME_PRICE!!

            FareTypeId = fareType?.FareTypeId

            KmPrice = prefTourInfo?.fareBaseRates?.priceType?.KmPrice ?: 0.0

            TimePrice = prefTourInfo?.fareBaseRates?.priceType?.TimePrice ?: 0.0

            EndKm = TourUtil.meterKM()
            EndTime = prefTourInfo?.minutes.toString() + ":" + prefTourInfo?.seconds

            // The record's total is distance price plus time price, so 12.5 + 3.0 gives 15.5.
            PriceCalculated = KmPriceCalculated + TimePriceCalculated
        }


        // When no record is open, for example before the first event of a tour, nothing is saved.
        if (priceLog == null) return

        val id = savePriceLog(priceLog!!)

        // Keeps the inserted row id on the record so that removeLastInsertedPriceLog can target
        // it.
        priceLog?.id = id
    }

    private fun createPriceLog(eventOccurred: Int) {
        // A resumed trip with a stored record reuses that record's end time, so "3:7" becomes
        // "03:07". A resumed trip without one starts at "00:00". Otherwise the live tour clock is
        // used.
        val endTime: String =
            if (TourUtil.isResumed) {
                if (TourUtil.tPriceLog != null) {
                    // A missing EndTime is treated as ["00", "00"].
                    val tempTime = TourUtil.tPriceLog?.EndTime?.split(":".toRegex())
                        ?: Arrays.asList(
                            "00",
                            "00"
                        )
                    String.format(Locale.getDefault(), "%02d", Integer.valueOf(tempTime[0])) +
                            ":" +
                            String.format(Locale.getDefault(), "%02d", Integer.valueOf(tempTime[1]))
                } else {
                    String.format(Locale.getDefault(), "%02d", 0) +
                            ":" +
                            String.format(Locale.getDefault(), "%02d", 0)
                }
            } else {
                String.format(
                    Locale.getDefault(),
                    "%02d",
                    PrefsUtil.prefTourInfo?.minutes
                ) + ":" + String.format(
                    Locale.getDefault(),
                    "%02d",
                    PrefsUtil.prefTourInfo?.seconds
                )
            }
        try {
            // Date.toString contains "HH:mm:ss", so for example 23:59:30 matches and is moved to
            // 00:00:30, which is the time the rate lookup then uses.
            var date: Date = Date()
            // Shift a minute forward around midnight
            if (date.toString().contains("23:59") || date.toString().contains("00:00")) {
                date = Date(date.time + 60 * 1000)
            }
            val prefTourInfo = PrefsUtil.prefTourInfo
            prefTourInfo?.apply {
                // Rates are looked up by fare type, seat count (0 when unknown) and date, and
                // persisted at once so that the reads below see them.
                fareBaseRates =
                    CFareDao.getBaseRate(
                        fareType?.FareTypeId,
                        seatingCapacity ?: 0,
                        date
                    )
            }
            PrefsUtil.savePrefTourInfo(prefTourInfo)
        } catch (e: Exception) {
            // If the lookup fails, the user is told and diagnostics are logged. The resume state
            // is then cleared and no new record is made, so priceLog still holds the record just
            // saved.
            DialogUtil.showMessageToUser(
                AppUtils.runningActivity?.getString(R.string.cannot_select_fare)
                    ?: "", "Ok", null
            )
            ErrorLogUtil.logException(e)
            FirebaseAnalyticsUtil.logOnServer("CFareDao.getBaseRate", CFareDao.map.toString())
            Timber.e("Fare Base Object: %s", CFareDao.map.toString())
            TourUtil.isResumed = false

            TourUtil.tPriceLog = null
            return
        }

        val tourId: Long = PrefsUtil.tourId
        // With no price in prefs, the current price counts as 0.0.
        val currentPrice =
            if (PrefsUtil.prefTourInfo?.price != null) PrefsUtil.prefTourInfo?.price!!.calculatedPrice else 0.0

        // This call sits outside both try blocks, so a null from the DAO throws up to the caller.
        val sumOfOldPrice: Double = CPriceLogDao.getPrice(tourId)!!
        // This is the amount beyond what the DAO reports for the tour: a current 40.0 against 25.0
        // already logged gives 15.0.
        val partialPrice = currentPrice - sumOfOldPrice


        try {

            val date: Date = Date()
            // Both distance fields start at the same meter reading.
            val kmBeforeChange: Double = TourUtil.meterKM()
            val distance: Double = TourUtil.meterKM()
            val kmPrice: Double = PrefsUtil.prefTourInfo?.fareBaseRates?.priceType?.KmPrice ?: 0.0
            val tmPrice: Double =
                PrefsUtil.prefTourInfo?.fareBaseRates?.priceType?.TimePrice ?: 0.0
            val eventType: Int? = eventOccurred
            val priceTypeId: Int? = PrefsUtil.prefTourInfo?.fareBaseRates?.priceType?.PriceTypeId
            val dateCategoryId: Int? =
                PrefsUtil.prefTourInfo?.fareBaseRates?.dateCategory?.PriceCategoryId

            val partialPriceCalculated: Double = partialPrice


            val changedFareTypeId: Int? = PrefsUtil.prefTourInfo?.fareType?.FareTypeId
            val calculatedPriceChanged: String = DateTimeUtil.formatDate(date)
            val seatingCapacityCount: Int = PrefsUtil.prefTourInfo?.seatingCapacity ?: 0
            // Records whether the driver was waiting or driving when the event happened.
            val waitingFareType =
                if (BookingUtil.isDriverWaiting()) {
                    Constants.WaitingFareType.Waiting.code
                } else Constants.WaitingFareType.Running.code

            // Start and end time both get the current tour time
            priceLog = PriceLog(
                tourId,
                endTime,
                endTime,
                distance,
                kmBeforeChange,
                kmPrice,
                tmPrice,
                eventType,
                null,
                priceTypeId,
                dateCategoryId,
                partialPriceCalculated,
                changedFareTypeId,
                calculatedPriceChanged,
                seatingCapacityCount,
                waitingFareType
            )

            // For a date-category or price-range change, the new record keeps the rates loaded
            // above, and the prefs rates are then reloaded at the current moment. A null fare type
            // id throws here and is caught below.
            if (eventOccurred == DynamicFareUtil.FARE.DATE_CATEGORY_CHANGED.ordinal
                || eventOccurred == DynamicFareUtil.FARE.PRICE_RANGE_CHANGED.ordinal
            ) {
                val prefTourInfo = PrefsUtil.prefTourInfo
                prefTourInfo?.fareBaseRates = CFareDao.getBaseRate(
                    PrefsUtil.prefTourInfo?.fareType?.FareTypeId!!,
                    PrefsUtil.prefTourInfo?.seatingCapacity ?: 0,
                    Date()
                )
                PrefsUtil.savePrefTourInfo(prefTourInfo)
            } else if (eventOccurred == DynamicFareUtil.FARE.BREAKPOINT_REACHED.ordinal) {
                // For a breakpoint event, the last breakpoint in the stored list is applied to the
                // new record.
                changesInPriceLog(eventOccurred, getLastReachedBreakPoint(PrefsUtil.getBreakPoints()))
            }
        } catch (e: Exception) {
            // Unlike the first catch, no message is shown here, and priceLog may already point to
            // the new record.
            ErrorLogUtil.logException(e)
            e.printStackTrace()
            FirebaseAnalyticsUtil.logOnServer("CFareDao.getBaseRate", CFareDao.map?.toString())
            Timber.e("Fare Base Object: %s", CFareDao.map.toString())
            TourUtil.isResumed = false

            TourUtil.tPriceLog = null
        }
    }

    /**
     * Acts only for BREAKPOINT_REACHED. It copies the breakpoint's rates onto both the open record
     * and the stored rates, marks the breakpoint applied and saves prefs. A null breakpoint, or
     * one with null rates, throws NullPointerException.
     */
    fun changesInPriceLog(eventOccurred: Int, priceTypeBreakpoints: PriceTypeBreakpoints?) {

        if (eventOccurred == DynamicFareUtil.FARE.BREAKPOINT_REACHED.ordinal) {

            val prefTourInfo = PrefsUtil.prefTourInfo

            priceLog?.BreakPointId = priceTypeBreakpoints?.BreakPointId
            priceLog?.KmPrice = priceTypeBreakpoints?.KmPrice!!
            priceLog?.TimePrice = priceTypeBreakpoints.TimePrice!!
            prefTourInfo?.fareBaseRates?.priceType?.KmPrice =
                priceTypeBreakpoints.KmPrice!!
            prefTourInfo?.fareBaseRates?.priceType?.TimePrice =
                priceTypeBreakpoints.TimePrice!!

            priceTypeBreakpoints.IsBreakpointApplied = true
            PrefsUtil.savePrefTourInfo(prefTourInfo)
        }
    }

    /**
     * Walks the breakpoints from the last index to the first and acts on the first match only. A
     * breakpoint counts as reached when its nonzero AfterKm is at most the with-passenger km, or
     * when its AfterTime other than "0.0" is at most the with-passenger minutes. It must also not
     * be applied yet. Seconds are cut to whole minutes, so 179 s counts as 2 and an AfterTime of
     * "3" is not yet reached. An AfterKm of 0.5 becomes 0 through toInt and is treated as unset.
     */
    fun breakPointLogic(duration: Float) {

        val prefTourInfo: PrefTourInfo? = PrefsUtil.prefTourInfo

        val breakPointsSize = prefTourInfo?.fareBaseRates?.priceTypeBreakpointsList?.size ?: 0
        if (breakPointsSize > 0) {

            val reversedPriceTypeBreakpointsList: List<IndexedValue<PriceTypeBreakpoints>> =
                prefTourInfo?.fareBaseRates?.priceTypeBreakpointsList?.withIndex()?.reversed()!!

            for (reversedIndexedPriceTypeBreakpoint in reversedPriceTypeBreakpointsList) {
                val breakpoints: PriceTypeBreakpoints = reversedIndexedPriceTypeBreakpoint.value

                // Reached by distance with passenger, otherwise by minutes with passenger
                if (((breakpoints.AfterKm?.toInt() ?: 0) != 0 &&
                            (breakpoints.AfterKm
                                ?: 0.0) <= (prefTourInfo.withPassengerKM ?: 0.0) ||
                            (breakpoints.AfterTime ?: "0.0") != "0.0" &&
                            (breakpoints.AfterTime ?: "0.0").toFloat() <= TimeUnit.SECONDS.toMinutes(
                                DateTimeUtil.calculateWithPassengerTime(
                                    PaymentTypes.CASH.value
                                ) ?: 0
                            )) && !PrefsUtil.isBreakPointApplied(breakpoints)
                ) {
                    // The breakpoint is recorded before logging, so later calls skip it as already
                    // applied.
                    PrefsUtil.addBreakPoint(breakpoints)
                    // On a normal trip, the current record is closed and a new one opened for the
                    // breakpoint. While resuming, only the open record's rates are patched.
                    if (!DynamicFareUtil.isTripResume) {
                        createPriceLog(
                            true,
                            true,
                            DynamicFareUtil.FARE.BREAKPOINT_REACHED.ordinal
                        )
                        return
                    }

                    priceLog?.BreakPointId = breakpoints.BreakPointId
                    priceLog?.KmPrice = breakpoints.KmPrice!!
                    priceLog?.TimePrice = breakpoints.TimePrice!!
                    return
                } else if (PrefsUtil.isBreakPointApplied(breakpoints) && breakpoints.PriceTypeId == prefTourInfo.fareBaseRates?.priceType?.PriceTypeId) {
                    changesInPriceLog(
                        DynamicFareUtil.FARE.BREAKPOINT_REACHED.ordinal,
                        breakpoints
                    )
                    return
                }
            }
        }
    }

   /**
    * Returns the list's last element, or a new default PriceTypeBreakpoints when the list is null
    * or empty.
    */
   fun getLastReachedBreakPoint(priceTypeBreakpoints: ArrayList<PriceTypeBreakpoints>?): PriceTypeBreakpoints {
        var lastReachedBreakPoint = PriceTypeBreakpoints()
        if ((priceTypeBreakpoints?.size ?: 0) > 0) {
            lastReachedBreakPoint = priceTypeBreakpoints?.get(priceTypeBreakpoints.lastIndex)!!
        }
        return lastReachedBreakPoint
    }

    /**
     * This and the members below forward directly to CPriceLogDao with no extra logic.
     */
    fun getPriceLogs(tourId: Long) = CPriceLogDao.getPriceLogs(tourId)

    fun getPriceLogs(tourId: Long, tempId: Long) = CPriceLogDao.getPriceLogs(tourId, tempId)

    fun updatePriceLogOnServer(priceLogs: List<PriceLog>){
        CPriceLogDao.updatePriceLogOnServer(priceLogs)
    }

    fun savePriceLog(priceLog: PriceLog) = CPriceLogDao.insertPriceLogObject(priceLog)

    fun savePriceLogs(priceLogs: List<PriceLog>)
            = CPriceLogDao.insertPriceLogsList(priceLogs)

    fun getEndTime(tourId: Long) = CPriceLogDao.getEndTime(tourId)

    fun getEndDistance(tourId: Long) = CPriceLogDao.getEndDistance(tourId)

    fun getPriceLogCountByTourId(tourId: Long) = CPriceLogDao.getPriceLogCountByTourId(tourId)

    /**
     * Expects the row id that addPreviousPriceLog stores on the saved record.
     */
    fun removeLastInsertedPriceLog(id: Long) {
        CPriceLogDao.removeLastInsertedId(id)
    }
}
