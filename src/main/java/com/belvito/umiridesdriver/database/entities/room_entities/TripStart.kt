/*
 * Carries the details of a trip start: booking, driver, vehicle, vehicle position, estimates,
 * meter reading and pick-up and drop addresses, as mutable properties named like their keys. toMap
 * copies part of these into a map the caller supplies.
 */
package com.belvito.umiridesdriver.database.entities.room_entities

import com.google.firebase.database.Exclude
import com.google.gson.annotations.SerializedName

class TripStart {

    var BookingId: Int? = null
    var TripStartKM: Double? = null
    var DriverId: Int? = null
    var CardId: Int? = null
    var VehicleId: Int = 0
    var VehicleTypeId: Int? = null
    var Source: String? = null
    var NoofPassengers: Int = 0
    var EstimatedPrice: String? = null
    var EstimatedKM: String? = null
    var EstimatedTime: String? = null
    var VehLat: Double = 0.0
    var VehLng: Double = 0.0
    var VehZoneId: Int? = null
    var ShiftId: Int? = null
    var MeterReading: Double? = null
    var PickAddress: String? = null
    var PickZoneId: Int? = null
    var DropAddress: String? = null
    var DropZoneId: Int? = null
    var OverriddenPrice: Double? = null
    var FareEstimateId:Long =0
    /**
     * Only this property has a Gson SerializedName; the others depend on their own names matching
     * the keys.
     */
    @SerializedName("IsReOpen")
    var isReOpen: Boolean? = null
    /**
     * A new instance counts as current and not yet updated on the server until these flags are set
     * otherwise.
     */
    var IsTripCurrent: Boolean? = true
    var IsUpdateOnServer: Boolean? = false

    /**
     * Puts fifteen entries into result and returns that same map. Each !! throws
     * NullPointerException while its property is null, so all nullable properties listed must be
     * set before calling. Estimates, drop details, overridden price, FareEstimateId, isReOpen and
     * both flags are not copied.
     */
    @Exclude
    fun toMap(result: MutableMap<String, Any>): MutableMap<String, Any> {
        // Entries already in result under these keys are overwritten, while all other entries
        // stay.
        result["BookingId"] = BookingId!!
        result["TripStartKM"] = TripStartKM!!
        result["DriverId"] = DriverId!!
        result["CardId"] = CardId!!
        result["VehicleId"] = VehicleId
        result["VehicleTypeId"] = VehicleTypeId!!
        result["Source"] = Source!!
        result["NoofPassengers"] = NoofPassengers
        result["VehLat"] = VehLat
        result["VehLng"] = VehLng
        result["VehZoneId"] = VehZoneId!!
        result["ShiftId"] = ShiftId!!
        result["MeterReading"] = MeterReading!!
        result["PickAddress"] = PickAddress!!
        result["PickZoneId"] = PickZoneId!!

        return result
    }
}
