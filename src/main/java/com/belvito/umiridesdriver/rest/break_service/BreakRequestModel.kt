/*
 * Holds the body of a break request, with each nullable property sent under the JSON key named in
 * its Gson annotation.
 */
package com.belvito.umiridesdriver.rest.break_service

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so callers can use named arguments and set only the values they
 * have.
 */
data class BreakRequestModel(
    @SerializedName("Id")
    var id: String? = null,
    @SerializedName("ShiftId")
    var shiftId: Int? = null,
    @SerializedName("VehicleId")
    var vehicleId: Int? = null,
    @SerializedName("DriverId")
    var driverId: Int? = null,
    @SerializedName("VehLat")
    var vehLat: Double? = null,
    @SerializedName("Status")
    var status: Boolean? = null,
    @SerializedName("MeterReading")
    var meterReading: Double? = null,
    @SerializedName("VehLong")
    var vehLong: Double? = null
)
