/*
 * Holds a fare estimate that Gson reads from JSON by the serialized names: fare, minimum price,
 * distance, duration, trip points and ids.
 */
package com.belvito.umiridesdriver.rest.fare

import com.belvito.umiridesdriver.ui.main.fareCalculator.TripPointsItem
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the class can be built with no arguments; tourId has no
 * serialized name and is matched by its own field name.
 */
data class CalculateFareResponseModel(
 @SerializedName("TripPoints")
        var tripPoints: List<TripPointsItem>? = null,

 @SerializedName("IsFixedFare")
        var isIsFixedFare: Boolean = false,

 @SerializedName("Duration")
        var duration: Double? = null,

 @SerializedName("MinPrice")
        var minPrice: Double? = null,

 @SerializedName("Distance")
        var distance: Double? = null,

 @SerializedName("Fare")
        var fare: Double? = null,

 @SerializedName("FareEstimateId")
        var fareEstimateId: Long = 0,

 @SerializedName("SeatingCapacityId")
        var seatingCapacityId: Long = 0,

        var tourId:Long = 0

)
