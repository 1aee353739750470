/*
 * Defines the JSON request body for starting a tour; Gson writes each property under the exact key
 * in its @SerializedName string. Every property is nullable and has a default, so callers pass
 * only the fields they fill by name, and the rest keep their defaults.
 */
package com.belvito.umiridesdriver.rest.booking

import com.google.gson.annotations.SerializedName

/**
 * Only isReOpen defaults to false rather than null, so it has a value unless a caller passes null
 * on purpose. bookingId is a Long while the other Id fields are Int, so booking values beyond the
 * Int range still fit.
 */
data class StartTourRequestModel(

    @SerializedName("VehicleTypeId")
    val vehicleTypeId: Int? = null,

    @SerializedName("IsReOpen")
    val isReOpen: Boolean? = false,

    @SerializedName("TenanId")
    val tenanId: Int? = null,

    @SerializedName("VehLat")
    val vehLat: Double? = null,

    @SerializedName("TripStartKM")
    val tripStartKM: Double? = null,

    @SerializedName("NoofPassengers")
    val noofPassengers: Int? = null,

    @SerializedName("ShiftId")
    val shiftId: Int? = null,

    @SerializedName("VehicleId")
    val vehicleId: Int? = null,

    @SerializedName("CardId")
    val cardId: Int? = null,

    @SerializedName("CustomerId")
    val customerId: Int? = null,

    @SerializedName("BookingPickedId")
    val bookingPickedId: Int? = null,

    @SerializedName("VehLng")
    val vehLng: Double? = null,

    @SerializedName("Source")
    val source: Int? = null,

    @SerializedName("PickAddress")
    val pickAddress: String? = null,

    @SerializedName("IsManualReach")
    val isManualReach: Boolean? = null,

    @SerializedName("DriverId")
    val driverId: Int? = null,

    @SerializedName("MeterReading")
    val meterReading: Double? = null,

    @SerializedName("BookingId")
    val bookingId: Long? = null,

    @SerializedName("OverriddenPrice")
    val overriddenPrice: Double? = null,

    @SerializedName("TourId")
    val tourId: Int? = null,

    @SerializedName("PickZoneId")
    val pickZoneId: Int? = null,

    @SerializedName("FareEstimateId")
    val fareEstimateId: Int? = null,

    @SerializedName("VehZoneId")
    val vehZoneId: Int? = null,

    )
