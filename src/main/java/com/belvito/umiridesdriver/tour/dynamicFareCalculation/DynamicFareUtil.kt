/*
 * Runs a once-per-second fare meter for the active tour, keeping its state in this singleton and
 * in the tour info held by PrefsUtil. updateTime works out startPrice and MIN_PRICE, then builds
 * timeRunnable and queues it on timeHandler. Each run launches an IO coroutine that stamps trip
 * time, writes price logs on break points or category changes, and computes the meter price
 * through PriceUtil.calculatePrice. It then stores that price, posts it on EventBus, and queues
 * the runnable again after 1000 ms. stopTime ends the loop, and clearVariables resets the price
 * fields without stopping it.
 */
package com.belvito.umiridesdriver.tour.dynamicFareCalculation

import android.os.Handler

import com.belvito.umiridesdriver.database.daos.custom_daos.CFareDao
import com.belvito.umiridesdriver.database.daos.custom_daos.CPriceLogDao
import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil
import com.belvito.umiridesdriver.models.PartialPrice
import com.belvito.umiridesdriver.models.WaitTimeBroadcaster
import com.belvito.umiridesdriver.tour.PriceUtil
import com.belvito.umiridesdriver.tour.TourUtil
import com.belvito.umiridesdriver.tour.eventbusModels.RoundedPriceEventBusModel
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.BookingUtil
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.PriceLogUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

object DynamicFareUtil {
    /**
     * Tick counter, set to 0 by updateTime and stopTime and raised by one on each tick.
     */
    var iteration = 0
    /** set true when trip is resumed*/
    var isTripResume = false
    /**
     * Base fare passed to every calculatePrice call and saved in tour info, reset to 0.0 by
     * clearVariables.
     */
    var startPrice = 0.0
    /**
     * Last result of calculatePrice, also copied into tour info; it stays null until a tick
     * succeeds.
     */
    var price: PartialPrice? = null
    /**
     * Nullable, so the safe calls below skip all scheduling when it is null.
     */
    var timeHandler: Handler? = Handler()
    /**
     * Rebuilt by each updateTime call; its tick queues itself again at the end to keep the meter
     * running.
     */
    internal var timeRunnable: Runnable? = null

    /**
     * Reason codes for price logs, passed by ordinal; the values run 0 to 5 in declaration order,
     * so the ordinal matches each value.
     */
    enum class FARE(private val value: Int) {
        START(0),
        BREAKPOINT_REACHED(1),
        PRICE_RANGE_CHANGED(2),
        DATE_CATEGORY_CHANGED(3),
        START_TRIP_FARE(4),
        FARE_TYPE_CHANGE(5),
    }

    /**
     * Coroutine of the current tick, kept so stopTime can cancel it.
     */
    var job: Job? = null

    /**
     * Needs tour info with fareBaseRates; a missing SP, StartPrice or MP hits a !! and throws.
     * With isResume true the stored clock is kept and the first tick waits 1500 ms.
     */
    fun updateTime(
        isResume: Boolean,
        activity: MainActivity
    ) {
        //set hours, minutes & seconds to zero for save them correct
        if (!isResume) {
            PrefsUtil.savePrefTourInfo(PrefsUtil.getPrefTourInfo()?.apply {
                hours = 0
                minutes = 0
                seconds = 0
            })
        }

        iteration = 0

        isTripResume = isResume

        //Start Price define
        val doubleValue: Double = if (PrefsUtil.getPrefTourInfo()?.fareBaseRates?.carsPrice != null) {
            val priceDetailList =
                CPriceLogDao.countPriceLogByTourId(PrefsUtil.getTourId())
            val hasSavedSP =
                if (priceDetailList > 0) PrefsUtil.getPrefTourInfo()?.startPrice!! else 0.0
            if (priceDetailList > 0 && hasSavedSP >= 0) {
                startPrice =
                    PrefsUtil.getPrefTourInfo()?.startPrice!!
            } else {
                val priceTypeSP =
                    PrefsUtil.getPrefTourInfo()?.fareBaseRates?.priceType?.StartPrice!!
                val sp =
                    PrefsUtil.getPrefTourInfo()?.fareBaseRates?.carsPrice?.SP!!
                startPrice = priceTypeSP * sp

                PrefsUtil.savePrefTourInfo(PrefsUtil.getPrefTourInfo()
                    ?.apply {
                        this.startPrice = this@DynamicFareUtil.startPrice
                    })
            }

            // The value of this branch, MP, becomes the multiplier for the minimum price.
            PrefsUtil.getPrefTourInfo()?.fareBaseRates?.carsPrice?.MP!!

        } else {

            // Without carsPrice, a positive saved start price is reused; otherwise StartPrice, or
            // 0.0, is stored, and the multiplier is 1.0.
            val sp = PrefsUtil.getPrefTourInfo()?.startPrice ?: 0.0
            startPrice = if (sp > 0) {
                PrefsUtil.getPrefTourInfo()?.startPrice!!
            } else {
                val prefTourInfo = PrefsUtil.getPrefTourInfo()
                prefTourInfo?.run {
                    this.startPrice = this.fareBaseRates?.priceType?.StartPrice ?: 0.0
                }
                PrefsUtil.savePrefTourInfo(prefTourInfo)?.fareBaseRates?.priceType?.StartPrice
                    ?: 0.0
            }

            1.0
        }
        //MIN PRICE calculate
        PrefsUtil.savePrefTourInfo(PrefsUtil.getPrefTourInfo()?.apply {
            this.MIN_PRICE =
                (this.fareBaseRates?.priceType?.MinimumPrice
                    ?: 1.0) * doubleValue
        })

        // Drops a tick still queued from an earlier call so it cannot run again from the queue.
        timeHandler?.let { handler ->
            timeRunnable?.let {
                handler.removeCallbacks(it)
            }
        }
        timeRunnable = Runnable {

            job = CoroutineScope(Dispatchers.IO).launch {

                // Stops the meter when MainActivity is not in front; nothing is queued again, so
                // the loop ends.
                if (AppUtils.getRunningActivity() !is MainActivity) {
                    stopTime()
                    return@launch
                }
                iteration++

                val tourInfo = PrefsUtil.getPrefTourInfo()
                tourInfo?.tripTime = System.currentTimeMillis()

                // Meter time totals advance only while the customer is on board.
                if (BookingUtil.isCustomerPicked) {
                    DateTimeUtil.totalMeterTime()
                }
                PrefsUtil.savePrefTourInfo(tourInfo)

                // Elapsed minutes from the stored minutes and seconds, for example 12 min 30 s
                // gives 12.5; hours are not added.
                val customerPickedDurationLocal = PrefsUtil.getPrefTourInfo()!!.minutes!!.toFloat() +
                        (PrefsUtil.getPrefTourInfo()!!.seconds!! / 60f)

                if (BookingUtil.isDriverWaiting) {
                    EventBus.getDefault().post(WaitTimeBroadcaster(null, null))
                }

                // Fixed-price tours skip all meter work but still queue the next tick.
                if (!TourUtil.isTourFixedPrice) {
                    if (PrefsUtil.getPrefTourInfo()?.customerPicked != null) {

                        // generate price log when break point reached or price category or time category changed
                        try {
                            val currentDateTime = Date()
                            val startHourPriceRange: String? =
                                PrefsUtil.getPrefTourInfo()?.fareBaseRates?.priceCategoryRange?.StartHour
                            val endHourPriceRange =
                                PrefsUtil.getPrefTourInfo()?.fareBaseRates?.priceCategoryRange?.EndHour

                            // With either hour bound missing, the next tick is queued and this one
                            // returns early, skipping the price calculation.
                            if (startHourPriceRange.isNullOrEmpty() || endHourPriceRange.isNullOrEmpty()) {
                                val timerDelay: Long = 1000

                                withContext(Dispatchers.Main) {
                                    timeHandler?.postDelayed(timeRunnable ?: Runnable {}, timerDelay)
                                }
                                return@launch
                            }

                            val startTime = timeFormat.parse(startHourPriceRange)
                            val endTime = timeFormat.parse(endHourPriceRange)
                            val currentTimeStr = timeFormat.format(currentDateTime)

                            // The check matches any time ending in 23:59, so every second of 23:59
                            // is skipped, and so is a time such as 10:23:59.
                            if (!currentTimeStr.contains("23:59")) {
                                val currentTime = timeFormat.parse(currentTimeStr)
                                val currentDate = CFareDao.dateRangeFormat.format(currentDateTime)
                                // Today's date, formatted by CFareDao.dateRangeFormat, is compared
                                // with the date the rates apply to.
                                val isDateCategoryChanged =
                                    currentDate != PrefsUtil.getPrefTourInfo()?.fareBaseRates?.dateCategory?.applyDate
                                // Both bounds count as inside: with 06:00:00–22:00:00, 22:00:00 is
                                // in range and 22:00:01 is out. A range crossing midnight, such as
                                // 22:00–06:00, holds no time at all.
                                val isPriceRangeBetged =
                                    (currentTime.after(startTime) || currentTime == startTime) && (currentTime.before(
                                        endTime
                                    ) || currentTime == endTime)

                                //break point logic execute first
                                PriceLogUtil.breakPointLogic(customerPickedDurationLocal)

                                // A date change takes precedence, so at most one category log is
                                // made per tick.
                                if (isDateCategoryChanged) {
                                    PriceLogUtil.createPriceLog(
                                        true,
                                        true,
                                        FARE.DATE_CATEGORY_CHANGED.ordinal
                                    )
                                } else if (!isPriceRangeBetged) {
                                    val msg: String =
                                        "CurrentTime: $currentTime\n BeforeTime: $startTime\n AfterTime: $endTime" +
                                                "\n StartHour: $startHourPriceRange\n EndHour: $endHourPriceRange"
                                    FirebaseAnalyticsUtil.logOnServer("PriceRangeChanged", msg)

                                    PriceLogUtil.createPriceLog(
                                        true,
                                        true,
                                        FARE.PRICE_RANGE_CHANGED.ordinal
                                    )
                                }
                            }
                        } catch (e: ParseException) {
                            ErrorLogUtil.logException(e)
                            e.printStackTrace()
                        }
                    }

                    /**
                     * calculate meter price: when driver have customer, fare will be calculated with meter
                     */
                    val parkDuration: Float = PriceLogUtil.getEndTime(PrefsUtil.getTourId())
                    // Subtracts the later of the last log end time and the pickup duration; for
                    // example 20.0 − 12.5 = 7.5 when the log ended at 12.5 and pickup was at 5.0.
                    val withCustomerDuration = (if (parkDuration != 0f && parkDuration > TourUtil.getCustomerPickedDuration()) customerPickedDurationLocal - parkDuration else customerPickedDurationLocal - TourUtil.getCustomerPickedDuration())

                    var withoutPassengerKM = 0.0
                    val prefTourInfo = PrefsUtil.getPrefTourInfo()
                    // Absolute difference between the logged end distance and withPassengerKM; for
                    // example 8.0 and 5.5 give 2.5.
                    if (BookingUtil.isCustomerPicked && !TourUtil.isTourStopped) {
                        val meterdDistance = PriceLogUtil.getEndDistance(PrefsUtil.getTourId())
                        withoutPassengerKM = if (meterdDistance < (prefTourInfo?.withPassengerKM ?: 0.0)) {
                            (prefTourInfo?.withPassengerKM ?: 0.0) - meterdDistance
                        } else {
                            meterdDistance - (prefTourInfo?.withPassengerKM ?: 0.0)
                        }
                    } else if (BookingUtil.isDriverWaiting && prefTourInfo != null) {
                        // While waiting for the customer, the stored distance without a passenger
                        // is used as is.
                        withoutPassengerKM = prefTourInfo.withoutPassengerKM ?: 0.0
                    }

                    /**
                     * calculate meter price: when driver going to customer to wait for customer,
                     * calculate meter price
                     */
                    try {
                        // A missing rate throws on its !!; the catch below logs it and price keeps
                        // its last value for this tick.
                        price = PriceUtil.calculatePrice(
                            activity,
                            PrefsUtil.getTourId(),
                            startPrice,
                            PrefsUtil.getPrefTourInfo()?.fareBaseRates?.priceType?.MinimumPrice!!.toDouble(),
                            PrefsUtil.getPrefTourInfo()?.fareBaseRates?.priceType?.KmPrice!!.toDouble(),
                            PrefsUtil.getPrefTourInfo()?.fareBaseRates?.priceType?.TimePrice!!.toDouble(),
                            PrefsUtil.getPrefTourInfo()?.fareBaseRates!!.carsPrice,
                            withCustomerDuration,
                            withoutPassengerKM
                        )
                        PrefsUtil.savePrefTourInfo(PrefsUtil.getPrefTourInfo()
                            ?.apply {
                                this.price = DynamicFareUtil.price
                            })

                        // The meter price is shown when no booking is offered or the customer is
                        // on board; otherwise the start price from the result is shown.
                        val roundedPrice =
                            if (PrefsUtil.getBookingOffered() == null || PrefsUtil.getPrefTourInfo()?.customerPicked != null)
                                price?.meterPrice ?: 0.0
                            else price!!.startPrice

                        PrefsUtil.savePrefTourInfo(PrefsUtil.getPrefTourInfo()?.apply {
                            METER_PRICE = roundedPrice
                        })

                        withContext(Dispatchers.Main) {
                            EventBus.getDefault().post(
                                RoundedPriceEventBusModel(
                                    roundedPrice,
                                    true
                                )
                            )
                        }
                    } catch (ex: Exception) {
                        // Cancellation from stopTime is rethrown so the coroutine ends instead of
                        // being logged and queuing another tick.
                        if (ex is CancellationException) throw ex
                        ErrorLogUtil.logException(ex)
                    }
                }
                val timerDelay: Long = 1000

                // Queues the next tick on the main thread one second later; this is the only place
                // the loop goes on after a full tick.
                withContext(Dispatchers.Main) {
                    timeHandler?.postDelayed(timeRunnable!!, timerDelay)
                }
                // The resume flag lasts only until the first tick completes.
                isTripResume = false
                Timber.e("Coroutine Log ${Thread.currentThread().name}")
            }
        }
        timeRunnable?.let {

            if (isResume) {
                val timerDelay: Long = 1500

                timeHandler?.postDelayed(it, timerDelay)
            } else {
                // A fresh start runs its first tick as soon as the handler gets to it.
                timeHandler?.post(it)
            }
        }
    }

    /**
     * Parsing HH:mm:ss gives times on the epoch date, so the range checks compare time of day
     * only.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss")

    /**
     * Cancels the running tick, removes any queued one and resets the counter; all exceptions here
     * are ignored.
     */
    fun stopTime() {
        try {
            job?.cancel()
            if (timeHandler != null && timeRunnable != null) {
                timeHandler?.removeCallbacks(timeRunnable ?: Runnable {})
                iteration = 0
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Resets only the price state; the meter keeps ticking unless stopTime is also called.
     */
    fun clearVariables() {
        startPrice = 0.0
        price = null
        isTripResume = false
    }
}
