/*
 * Mutable record of one pricing segment of a tour. It holds the start and end times and
 * kilometres, the unit prices, the calculated prices, the ids of the price type, category and fare
 * type, and flags for trip state and server sync.
 */
package com.belvito.umiridesdriver.database.entities.room_entities

/**
 * Distances and prices default to 0.0, IsTripCurrent to true and IsUpdateOnServer to false.
 */
class PriceLog(
    var id: Long? = null,
    var TourId: Long? = null,
    var StartTime: String? = null,
    var EndTime: String? = null,
    var StartKm: Double = 0.0,
    var EndKm: Double = 0.0,
    var KmPrice: Double = 0.0,
    var TimePrice: Double = 0.0,
    var ActionPerformed: Int? = null,
    var BreakPointId: Int? = null,
    var PriceTypeId: Int? = null,
    var PriceCategoryId: Int? = null,
    var FareTypeId: Int? = null,
    var KmPriceCalculated: Double = 0.0,
    var TimePriceCalculated: Double = 0.0,
    var PriceCalculated: Double = 0.0,
    var DateCreated: String? = null,
    var IsTripCurrent: Boolean = true,
    var IsUpdateOnServer: Boolean = false,
    var VehicleSeatingCapacity: Int? = null,
    var FareType: Int? = null
) {
    /**
     * The parameters come in a different order from the fields, with priceCalculated before
     * fareTypeId, but the call maps each one to its matching field. id stays null,
     * KmPriceCalculated and TimePriceCalculated are 0.0, and fareTypeId and fareType go to the
     * separate fields FareTypeId and FareType.
     */
    constructor(
        tourId: Long?,
        startTime: String,
        endTime: String,
        startKm: Double,
        endKm: Double,
        kmPrice: Double,
        timePrice: Double,
        actionPerformed: Int?,
        breakPointId: Int?,
        priceTypeId: Int?,
        priceCategoryId: Int?,
        priceCalculated: Double,
        fareTypeId: Int?,
        DateCreated: String,
        capacity: Int,
        fareType: Int?
    ) : this(
        null, tourId, startTime, endTime, startKm, endKm, kmPrice, timePrice, actionPerformed, breakPointId, priceTypeId,
        priceCategoryId, fareTypeId, 0.0, 0.0, priceCalculated, DateCreated, true, false, capacity, fareType
    )
}
