/*
 * Bundles a tour's meter readings, distances, times and fare settings in one mutable data class.
 */
package com.belvito.umiridesdriver.models

import com.belvito.umiridesdriver.database.entities.room_entities.FareType

/**
 * Only currentDistanceCovered is non-null; the other numbers default to zero, while fareType and
 * fareBaseRates default to null.
 */
data class VehicleLocationTourInfo(
    var METER_PRICE: Double? = 0.0,
    var startPrice: Double? = 0.0,
    var currentDistanceCovered: Double = 0.0,
    var withPassengerKM: Double? = 0.0,
    var withoutPassengerKM: Double? = 0.0,
    var withPassengerTime: Long? = 0,
    var withoutPassengerTime: Long? = 0,
    var waitTime: Long? = 0,
    var meterReading: Double? = 0.0,
    var minutes: Int? = 0,
    var seconds: Int? = 0,
    var fareType: FareType? = null,
    var fareBaseRates : FareBaseRates?=null
)
