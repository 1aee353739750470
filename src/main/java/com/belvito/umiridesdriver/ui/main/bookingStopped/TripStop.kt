/*
 * Holds the values exchanged as JSON when a trip is stopped, with Gson matching each property to
 * the capitalised key in its @SerializedName annotation. Every property has an initial value, so a
 * key that is missing from the JSON keeps zero, null or false.
 */
package com.belvito.umiridesdriver.ui.main.bookingStopped

import com.google.gson.annotations.SerializedName

class TripStop {

    @SerializedName("DriverId")
    var driverId: Int = 0

    @SerializedName("DropAddress")
    var dropAddress: String? = null

    @SerializedName("DropZoneId")
    var dropZoneId: Int? = null

    @SerializedName("FareTypeId")
    var fareTypeId: Int? = null

    @SerializedName("MeterReading")
    var meterReading: Double = 0.0

    @SerializedName("PartialPaymentAmount")
    var partialPaymentAmount: Double = 0.0

    @SerializedName("TotalTripTime")
    var totalTripTime: Int = 0

    /**
     * The tour id is a Long, while the driver and vehicle ids are Int.
     */
    @SerializedName("TourId")
    var tourId: Long = 0

    @SerializedName("TripAmount")
    var tripAmount: Double = 0.0

    @SerializedName("TripDiscount")
    var tripDiscount: Double = 0.0

    @SerializedName("TripEndKM")
    var tripEndKM: Double = 0.0

    @SerializedName("TripExtra")
    var tripExtra: Double = 0.0

    @SerializedName("VehLat")
    var vehLat: Double = 0.0

    @SerializedName("VehLng")
    var vehLng: Double = 0.0

    @SerializedName("VehZoneId")
    var vehZoneId: Int? = null

    @SerializedName("VehicleId")
    var vehicleId: Int = 0

    @SerializedName("WithPassengerKM")
    var withPassengerKM: Double = 0.0

    @SerializedName("WithPassengerTime")
    var withPassengerTime: Int = 0

    @SerializedName("WithoutPassengerKM")
    var withoutPassengerKM: Double = 0.0

    @SerializedName("WithoutPassengerTime")
    var withoutPassengerTime: Int = 0

    /**
     * This is nullable, so an explicit JSON null can be stored even though it starts as false.
     */
    @SerializedName("IsFixedPrice")
    var isFixedPrice: Boolean? = false

}
