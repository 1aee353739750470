/*
 * Builds a car type change request by copying a CarType, replacing its allowed flag with the
 * caller's value, and adding the vehicle and driver ids of the stored driver object.
 */
package com.belvito.umiridesdriver.models

import com.belvito.umiridesdriver.util.PrefsUtil

class ChangeCarTypeModel(
    var Id: Int? = null,
    var CarTypeName: String? = null,
    var IsAllowed: Boolean? = null,
    var IsDefault: Boolean? = null,
    var VehicleId: Int? = null,
    var DriverId: Int? = null
) {

    @JvmName("getParams")
    fun getParams(carType: CarType, isAllowed: Boolean): ChangeCarTypeModel {
        // getParams fills this instance in place and returns it, so the call can be chained.
        val driverObject = PrefsUtil.getDriverObject()
        this.Id = carType.Id
        this.CarTypeName = carType.CarTypeName
        this.IsAllowed = isAllowed
        this.IsDefault = carType.IsDefault
        // If no driver object is stored, both VehicleId and DriverId stay null.
        this.VehicleId = driverObject?.vehicleId
        this.DriverId = driverObject?.driverId
        return this
    }
}
