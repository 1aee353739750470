/*
 * Gathers vehicle, driver and shift ids, coordinates, meter reading and online time into one
 * object; toMap copies them into a map with capitalised keys.
 */
package com.belvito.umiridesdriver.models

import com.google.firebase.database.Exclude

class LogoutModel {
    var vehicleId: Int ?= 0
    var driverId: Int ?= 0
    var shiftId: Int ?= 0
    var vehLong: Double ?= 0.0
    var vehLat: Double ?= 0.0
    var onlineTime: Long ?= null
    var meterReading: Double ?= 0.0
    /**
     * Exclude keeps Firebase from treating toMap as a stored property; the map can hold nulls, as
     * onlineTime starts null.
     */
    @Exclude
    fun toMap(): Map<String, Any?> {
        val result = HashMap<String, Any?>()
        result["VehicleId"] = vehicleId
        result["DriverId"] = driverId
        result["ShiftId"] = shiftId
        result["VehLong"] = vehLong
        result["VehLat"] = vehLat
        result["MeterReading"] = meterReading;
        result["OnlineTime"] = onlineTime
        return result
    }
}
