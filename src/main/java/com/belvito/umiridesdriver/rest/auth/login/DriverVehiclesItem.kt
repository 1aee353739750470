/*
 * Gson model for one vehicle linked to a driver, mapping PascalCase JSON keys onto nullable
 * camelCase properties.
 */
package com.belvito.umiridesdriver.rest.auth.login

import com.google.gson.annotations.SerializedName

data class DriverVehiclesItem(

    @SerializedName("DriverId")
    val driverId: Int? = null,

    @SerializedName("VehicleRegNo")
    val vehicleRegNo: String? = null,

    @SerializedName("VehicleId")
    val vehicleId: Int? = null,

    @SerializedName("LoyvehaverNumber")
    val loyvehaverNumber: String? = null
)
