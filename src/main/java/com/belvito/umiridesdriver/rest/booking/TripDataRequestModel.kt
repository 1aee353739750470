/*
 * Gson request body pairing a tour id with vehicle latitude and longitude; all three values are
 * required.
 */
package com.belvito.umiridesdriver.rest.booking

import com.google.gson.annotations.SerializedName

data class TripDataRequestModel(
    @SerializedName("VehLat")
    val vehLat : Double,
    @SerializedName("VehLng")
    val vehLan : Double,
    @SerializedName("TourId")
    val tourId : Long
)
