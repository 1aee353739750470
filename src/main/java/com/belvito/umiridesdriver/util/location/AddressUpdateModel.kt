package com.belvito.umiridesdriver.util.location

import com.google.gson.annotations.SerializedName

/**It represents a new drop address and the coordinates the driver is at right now.
 * */
data class AddressUpdateModel(
@SerializedName("TourId") var tourId: Int = 0,
@SerializedName("DropAddress") var dropAddress: String? = null,
@SerializedName("VehLat") var vehLat: Double = 0.0,
@SerializedName("VehLng") var vehLng: Double = 0.0
)
