/*
 * Holds one vehicle position, zone and meter sample for a tour, mapped to capitalized JSON keys by
 * Gson.
 */
package com.belvito.umiridesdriver.rest.booking

import com.google.gson.annotations.SerializedName

/**
 * All properties are mutable and default to null, except isManualReach, which defaults to false.
 */
data class TripLog(
        @SerializedName("TourId")
        var tourId: Long? = null,
        @SerializedName("VehLat")
        var vehLat: Double? = null,
        @SerializedName("VehLng")
        var vehLng: Double? = null,

        @SerializedName("VehZoneId")
        var vehZoneId: Int? = null,

        @SerializedName("MeterReading")
        var meterReading: Double? = null,
        @SerializedName("isManualReach")
        var isManualReach: Boolean? = false,
        )
