/*
 * Holds one trip's mutable state in a single data class: seating, timers, per-unit rates,
 * distances with and without passenger, waiting times, fare and price objects and the tour state.
 */
package com.belvito.umiridesdriver.models.prefsModels

import com.belvito.umiridesdriver.database.entities.room_entities.FareType
import com.belvito.umiridesdriver.models.DistanceTime
import com.belvito.umiridesdriver.models.FareBaseRates
import com.belvito.umiridesdriver.models.PartialPrice
import com.belvito.umiridesdriver.tour.TourStateEnum

/**
 * Every parameter has a default, so PrefTourInfo() builds a blank instance. startPrice and
 * fixedPrice default to -1 rather than 0, and tourStateEnum starts at STARTED while isTripStarted
 * starts false. copy() shares the nested fare and price objects.
 */
data class PrefTourInfo(

    var seatingCapacity : Int?=0,
    var tripTime : Long?=0,
    var startPrice : Double?=-1.0,
    var startTourTime : Long?=0,
    var fixedPrice: Long?=-1,
    var seconds: Int?=0,
    var minutes : Int?=0,
    var hours : Int?=0,
    var METER_PRICE: Double? = 0.0,
    var MIN_PRICE: Double? = 0.0,
    var KM_PRICE: Double? = 0.0,
    var TIME_PRICE: Double? = 0.0,
    var isTripStarted : Boolean = false,
    var currentDistanceCovered : Double = 0.0,
    var customerPicked : DistanceTime? = null,
    var fareType : FareType? = null,
    var fareBaseRates: FareBaseRates? = null,
    var price : PartialPrice? = null,
    var waitingStarted : Boolean? = false,
    var waitStartTime: Long? = 0,
    var waitEndTime: Long? = 0,
    var withPassengerKM: Double? = 0.0,
    var withoutPassengerKM: Double? = 0.0,
    var promoDiscountedPrice : Double? = 0.0,
    var tourStateEnum: TourStateEnum = TourStateEnum.STARTED)
