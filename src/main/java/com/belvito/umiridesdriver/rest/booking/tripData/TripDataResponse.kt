/*
 * Gson model for a trip's status, booking, customer and vehicle identifiers, vehicle position and
 * zone, distance, time, meter reading and pricing, decoded from JSON.
 */
package com.belvito.umiridesdriver.rest.booking.tripData

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a missing key stays null; customerDetails may
 * be null and may also hold null items. The annotation strings, not the property names, decide the
 * JSON keys, so they must keep the exact spelling of the incoming keys. tourId is Int here, while
 * TripLog uses Long.
 */
data class TripDataResponse(

        @SerializedName("Status")
        val status: String? = null,

        @SerializedName("TenanId")
        val tenanId: Int? = null,

        @SerializedName("DiscountedPrice")
        val discountedPrice: Double? = null,

        @SerializedName("VehLat")
        val vehLat: Double? = null,

        @SerializedName("VehicleId")
        val vehicleId: Int? = null,

        @SerializedName("CustomerId")
        val customerId: Int? = null,

        @SerializedName("BookingPickedId")
        val bookingPickedId: Int? = null,

        @SerializedName("VehLng")
        val vehLng: Double? = null,

        @SerializedName("TimeTravelled")
        val timeTravelled: Double? = null,

        @SerializedName("CustomerDetails")
        val customerDetails: List<CustomerDetailsItem?>? = null,

        @SerializedName("IsManualReach")
        val isManualReach: Boolean? = null,

        @SerializedName("PrefferdPaymentMethod")
        val prefferdPaymentMethod: Int? = null,

        @SerializedName("KmTravelled")
        val kmTravelled: Double? = null,

        @SerializedName("MeterReading")
        val meterReading: Double? = null,

        @SerializedName("BookingId")
        val bookingId: Int? = null,

        @SerializedName("TourId")
        val tourId: Int? = null,

        @SerializedName("FixedPrice")
        val fixedPrice: Double? = null,

        @SerializedName("VehZoneId")
        val vehZoneId: Int? = null
)
