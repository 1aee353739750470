/*
 * Gson maps these ids to capitalized JSON keys; only the booking offer id may be null.
 */
package com.belvito.umiridesdriver.models

import com.google.gson.annotations.SerializedName

data class BookingOfferDetailsCheckRequestModel(
    @SerializedName("BookingOfferId") val bookingOfferId: Long? = null,
    @SerializedName("DriverId") val driverId: Int,
    @SerializedName("VehicleId") val vehicleId: Int
)
