/*
 * Reads and updates the current tour's distance, meter and price values, which are kept in
 * PrefsUtil. Most functions load the saved tour info or booking offer fresh on each call. Mutating
 * functions write the changed object back with savePrefTourInfo. The running distance is stored in
 * meters and converted to km on read. Display helpers switch between km and miles using the driver
 * config's DistanceUnit, treating a missing config or "km" as kilometers. Prices are formatted by
 * the config's PriceFractionPart.
 */
package com.belvito.umiridesdriver.tour

import android.annotation.SuppressLint

import com.belvito.umiridesdriver.database.entities.room_entities.Extra
import com.belvito.umiridesdriver.database.entities.room_entities.PriceLog
import com.belvito.umiridesdriver.util.PrefsUtil

import java.math.BigDecimal

import timber.log.Timber

@SuppressLint("StaticFieldLeak")
object TourUtil {

    //use this to know if tour is resumed or not resumed
    var isResumed = false

    var callingReachApi = false
    // Callers use the property forms of the checks below too.
    val isTourFixedPrice @JvmName("tourFixedPrice") get() = isTourFixedPrice()
    val isTourStopped @JvmName("tourStopped") get() = isTourStopped()

    fun getCustomerPickedDuration(): Float {
        return if (PrefsUtil.getPrefTourInfo()?.customerPicked != null) {
            getTime(PrefsUtil.getPrefTourInfo()?.customerPicked?.time)
        } else {
            0.0f
        }
    }

    fun getTime(time: String?): Float {
        return if (time != null) {
            // Throws NumberFormatException for text that is not a number; for example, "12.5"
            // gives 12.5f.
            java.lang.Float.parseFloat(time)
        } else {
            0.0f
        }
    }

    fun getCustomerPickedDistance(): Double {
        return if (PrefsUtil.getPrefTourInfo()?.customerPicked?.distance != null) {
            PrefsUtil.getPrefTourInfo()?.customerPicked?.distance!!
        } else {
            0.0
        }
    }

    fun getDistanceInMeters(): Double {
        return PrefsUtil.getPrefTourInfo()?.currentDistanceCovered ?: 0.0
    }

    fun getDistanceInKm(): Double {
        // The stored value is in meters; for example, 2500.0 gives 2.5.
        return (PrefsUtil.getPrefTourInfo()?.currentDistanceCovered ?: 0.0) / 1000
    }

    fun setDistanceInKiloMeters(kms: Double) {
        val prefTourInfo = PrefsUtil.getPrefTourInfo()
        // Replaces the running total rather than adding to it; for example, 1.2 km is stored as
        // 1200.0 meters.
        prefTourInfo?.currentDistanceCovered = kms * 1000
        PrefsUtil.savePrefTourInfo(prefTourInfo)
    }

    fun addKiloMetersInDistance(kms: Double) {
        val prefTourInfo = PrefsUtil.getPrefTourInfo()
        // Needs existing tour info with a non-null distance, otherwise !! throws
        // NullPointerException.
        prefTourInfo?.currentDistanceCovered =
                prefTourInfo?.currentDistanceCovered!! + kms * 1000
        PrefsUtil.savePrefTourInfo(prefTourInfo)
    }

    fun addMetersInDistance(meters: Double) {
        val prefTourInfo = PrefsUtil.getPrefTourInfo()
        prefTourInfo?.currentDistanceCovered =
                (prefTourInfo?.currentDistanceCovered!!) + meters
        PrefsUtil.savePrefTourInfo(prefTourInfo)
    }

    /**
     * @return true unless the offered booking is explicitly marked as not fixed price
     */
    fun isTourFixedPrice(): Boolean {
        return (PrefsUtil.getBookingOffered()?.isFixedPrice ?: true)
    }

    /**
     * @return combined meter value
     */
    fun meterKM(): Double {
        // Missing values count as 0, and no unit conversion is applied here, unlike in
        // totalMeterKM.
        val withPassengerKM: Double = (PrefsUtil.getPrefTourInfo()?.withPassengerKM ?: 0.0)
        val withoutPassengerKM: Double = (PrefsUtil.getPrefTourInfo()?.withoutPassengerKM ?: 0.0)
        return withPassengerKM + withoutPassengerKM
    }

    /**
     * @return combined meter value
     */
    fun totalMeterKM(): Double {
        val config = PrefsUtil.getDriverObject()?.config
        val infoTour = PrefsUtil.getPrefTourInfo()
        // Km is used when there is no config or unit, or when the unit is "km"; any other unit is
        // treated as miles.
        return if (config == null || config.DistanceUnit == null ||
                config.DistanceUnit.equals("km", ignoreCase = true)
        ) {
            Timber.e(
                    "Distance Calculation: inside totalMeterKM()  KM value = ${(infoTour?.withPassengerKM ?: 0.0) + (infoTour?.withoutPassengerKM
                            ?: 0.0)}"
            )
            (infoTour?.withPassengerKM ?: 0.0) + (infoTour?.withoutPassengerKM ?: 0.0)
        } else {
            Timber.e(
                    "Distance Calculation: inside totalMeterKM()  MILES value = ${(infoTour?.withPassengerKM
                            ?: 0.0) + (infoTour?.withoutPassengerKM ?: 0.0) / 1.6}"
            )
            ((infoTour?.withPassengerKM ?: 0.0) + (infoTour?.withoutPassengerKM
                    ?: 0.0)) / 1.6
        }
    }

    /**
     * @return withoutPassengerKM meter value
     */
    fun withoutPassengerKM(): Double {
        val infoTour = PrefsUtil.getPrefTourInfo()
        Timber.e(
                "Distance Calculation: inside withoutPassengerKM() value = ${getDistanceInKm() - (infoTour?.withPassengerKM
                        ?: 0.0)}"
        )
        // The leg without a passenger is derived as total distance covered minus the passenger
        // leg; for example, 4000 m covered with withPassengerKM 2.5 gives 1.5.
        return getDistanceInKm() - (infoTour?.withPassengerKM ?: 0.0)
    }

    fun getMeterDistanceUnit(): String {
        val config = PrefsUtil.getDriverObject()?.config
        // Uses the same unit test as totalMeterKM and showDistanceAsConfig, so the label matches
        // the converted value.
        return if (config == null || config.DistanceUnit == null ||
                config.DistanceUnit.equals("km", ignoreCase = true)
        ) {
            "Km"
        } else {
            "Miles"
        }
    }

    fun showDistanceAsConfig(distance: Double?): Double? {
        val config = PrefsUtil.getDriverObject()?.config
        return if (config == null || config.DistanceUnit == null ||
                config.DistanceUnit.equals("km", ignoreCase = true)
        ) {
            // In km mode a null distance is returned as null, but in miles mode it becomes 0.0.
            distance
        } else {
            (distance ?: 0.0) / 1.6
        }
    }

    /**
     * @return Total Extras Amount
     */
    fun getTotalExtras(): Double {
        val extrasModels: MutableList<Extra> =
                PrefsUtil.getBookingOffered()?.extras ?: ArrayList()
        var extrasAmount = 0.0
        for (extra in extrasModels) {
            extrasAmount += extra.Amount ?: 0.0
        }
        return extrasAmount
    }

    /**
     * @param price
     * @return Price as configured in runtime
     * <pre> Decimal Places value is used from Config </pre>
     */
    fun showPriceOnMeter(price: Double?): String {
        val config = PrefsUtil.getDriverObject()?.config
        val priceEnabled: Int = config?.PriceFractionPart ?: 0
        val fractionDigits = config?.PriceFractionPart ?: 0
        // When PriceFractionPart is 0 or absent, the price is truncated to a whole number, so 12.9
        // gives "12". When it is 1, the price is rounded half up to one decimal, so 12.46 gives
        // "12.5".
        return if (priceEnabled > 0) {
            if (fractionDigits > 1) {
                // Any value above 1 rounds to one decimal and appends "0"; for example, 12.46
                // gives "12.50" whether the config is 2 or 3.
                BigDecimal(price ?: 0.0).setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "0"
            } else {
                BigDecimal(price ?: 0.0).setScale(
                        priceEnabled,
                        BigDecimal.ROUND_HALF_UP
                ).toString()
            }
        } else {
            (price?.toLong())?.toString() ?: "0"
        }
    }

    fun isTourStopped(): Boolean {
        // Missing tour info counts as not stopped.
        return (PrefsUtil.getPrefTourInfo()?.tourStateEnum == TourStateEnum.STOPPED)
    }

    var tPriceLog: PriceLog? = null
}
