/*
 * Describes one point of a fare request, such as a pickup, a stop or a drop-off, in the JSON shape
 * that Gson writes.
 */
package com.belvito.umiridesdriver.rest.fare

import com.google.gson.annotations.SerializedName

/**
 * The pickup uses sequence 0, and delivery points count from 1 in list order.
 */
data class PickupDropPoint(

    @SerializedName("TripPointId")
    var tripPointId: Int?,

    @SerializedName("FormatedAddress")
    var formatedAddress: String?,

    @SerializedName("SequenceNumber")
    var sequenceNumber:Int,

    @SerializedName("PointType")
    var pointType:Int,

    @SerializedName("Latitude")
    var latitude:Double,

    @SerializedName("Longitude")
    var longitude:Double



)
