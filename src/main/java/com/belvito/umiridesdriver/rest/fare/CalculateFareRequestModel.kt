/*
 * Builds the JSON body for a fare estimate request: a pickup point at sequence 0, then numbered
 * intermediate stops and a drop-off, plus tour, fare type, seating capacity and car type fields.
 * Callers set the pickup and the stops from trip point items. Gson then serializes the whole
 * object, including the two fixed source strings.
 */
package com.belvito.umiridesdriver.rest.fare

import com.belvito.umiridesdriver.ui.main.fareCalculator.PointType
import com.belvito.umiridesdriver.ui.main.fareCalculator.TripPointsItem
import com.google.gson.annotations.SerializedName

class CalculateFareRequestModel {


    @SerializedName("TourId")
    var tourId: Int? = null

    @SerializedName("IsOptimizeRoute")
    var isIsOptimizeRoute: Boolean = false

    /**
     * Sent in every request as a fixed value, since there is no setter.
     */
    @SerializedName("Source")
    private val source = "DriverAppAndroid"

    @SerializedName("BookingSource")
    private val BookingSource = "DriverAppAndroid"

    @SerializedName("Pickup")
    private var pickupDropPoint: PickupDropPoint? = null

    @SerializedName("MultipleDelivery")
    var multipleDelivery: MutableList<PickupDropPoint>? = null
        private set

    /**
     * Has no serialized name, so Gson writes it under the key AppCarTypeId; it is read and written
     * only through the two functions below.
     */
    private var AppCarTypeId: Long? = null

    @SerializedName("FareTypeId")
    var fareTypeId: Int? = null

    @SerializedName("SeatingCapacityId")
    var seatingCapacityId: Int? = null


    fun getAppCarTypeId():Long? {
        return AppCarTypeId
    }

    fun setAppCarTypeId(id:Long?){
        AppCarTypeId = id
    }

    /**
     * Replaces any earlier pickup, which always gets sequence number 0 and the pickup type; a null
     * tripPointsId stays null.
     */
    fun setPickupPoint(tripPointItem: TripPointsItem) {
        pickupDropPoint = PickupDropPoint(
            tripPointItem.tripPointsId?.toInt(),
            tripPointItem.formattedAddress,
            0,
            PointType.PICK_UP.value,
            tripPointItem.latitude,
            tripPointItem.longitude
        )
    }

    // The last way point is the drop-off, the others are intermediate stops
    fun setMultipleDelivery(wayPoints: ArrayList<TripPointsItem>) {
        // The list is created once and then cleared, so a second call replaces the earlier stops
        // instead of appending; an empty input leaves an empty list, not null.
        if (multipleDelivery == null) multipleDelivery = ArrayList()
        multipleDelivery?.clear()
        for (i in wayPoints.indices) {
            val addressCoordinates: TripPointsItem = wayPoints[i]
            // Example: three points get sequences 1, 2 and 3 with the types waypoint, waypoint and
            // drop-off, while a single point becomes the drop-off.
            val pointType: Int =
                if (i == wayPoints.size - 1) PointType.DROP_OFF.value else PointType.WAY_POINT.value

            multipleDelivery?.add(
                PickupDropPoint(
                    addressCoordinates.tripPointsId?.toInt(),
                    addressCoordinates.formattedAddress,
                    i + 1,
                    pointType,
                    addressCoordinates.latitude,
                    addressCoordinates.longitude
                )
            )
        }
    }


}
