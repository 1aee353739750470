/*
 * Holds one vehicle position report: coordinates, heading, zone, queue, tour, meter and driver
 * state, plus the quality fields of the location fix. Gson maps the annotated lowercase properties
 * to capitalized JSON keys, while the other properties keep their own capitalized names as keys.
 */
package com.belvito.umiridesdriver.database.entities.room_entities

import com.google.gson.annotations.SerializedName

/**
 * VehicleId, VehLat, VehLong, Directions and TenantId default to zero rather than null, so an
 * unfilled report reads as position 0.0, 0.0 instead of absent.
 */
data class VehicleLocation(
    private var id: Long? = null,
    var VehicleId: Int? = 0,
    var LastModifiedDate: String? = null,
    var VehLat: Double? = 0.0,
    var VehLong: Double? = 0.0,
    var ZoneId: Int? = null,
    var Status: Int = 0,
    var DriverId: Int? = null,
    var IsRequested: Boolean = false,
    var ZoneModifiedDate: String? = null,
    var QueueTime: String? = null,
    var TourId: Int? = null,
    var MeterReading: Double = 0.0,
    var WithPassenger: Boolean? = null,
    var Directions: Float? = 0f,
    var TenantId: Int? = 0,
    var AuthToken: String? = null,
    @SerializedName("Accuracy")
    var accuracy: Float? = null,
    @SerializedName("Speed")
    var speed: Float? = null,
    @SerializedName("SpeedAccuracy")
    var speedAccuracy: Float? = null,
    @SerializedName("VerticalAccuracyMeters")
    var verticalAccuracyMeters: Float? = null,
    @SerializedName("Bearing")
    var bearing: Float? = null,
    @SerializedName("BearingAccuracyDegrees")
    var bearingAccuracyDegrees: Float? = null,
    @SerializedName("Altitude")
    var altitude: Double? = null,
    @SerializedName("ExtraInfo")
    var extraInfo: String? = null,
    @SerializedName("OnlineTime")
    var onlineTime: Long? = null,
    @SerializedName("ShiftId")
    var shiftId: Long? = null
) {
    // The id is private (so its component function stays private) but still readable and writable.
    fun getId(): Long? = id

    /**
     * Lets outside code replace id on an existing instance, because the property itself is
     * private.
     */
    fun setId(id: Long?) {
        this.id = id
    }
}
