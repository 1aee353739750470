/*
 * Holds one point of a trip, such as its address, position, zone, order in the tour and whether
 * and when it was reached. Gson fills each annotated property from the capitalised JSON key named
 * in its SerializedName. Non-null properties default to false, zero or an empty address.
 */
package com.belvito.umiridesdriver.database.entities.room_entities

import com.google.gson.annotations.SerializedName

/**
 * With Gson's default naming, the JSON key "Id" fills tripPointsId. The unannotated id and
 * pFareEstimateId match only keys spelled exactly as those property names.
 */
data class TripPointsItem(
    var id: Long? = null,

    @SerializedName("Id")
    var tripPointsId: Long? = null,

    @SerializedName("IsReached")
    var isIsReached: Boolean = false,

    @SerializedName("IsDeleted")
    var isDeleted: Boolean = false,

    @SerializedName("ZoneId")
    var zoneId: Long = 0,

    @SerializedName("DateDeleted")
    var dateDeleted: String? = null,

    @SerializedName("FormattedAddress")
    var formattedAddress: String = "",

    @SerializedName("DateCreated")
    var dateCreated: String? = null,

    @SerializedName("Latitude")
    var latitude: Double = 0.0,

    @SerializedName("Longitude")
    var longitude: Double = 0.0,

    @SerializedName("DateReached")
    var dateReached: String? = null,

    @SerializedName("Type")
    var type: Int = 0,

    @SerializedName("SequenceNumber")
    var sequenceNumber: Int = 0,

    @SerializedName("TourId")
    var tourId: Long = 0,

    @SerializedName("ReachType")
    var reachType: Int = 0,

    @SerializedName("ReachDistance")
    var reachDistance: Long = 0,
    var pFareEstimateId: Long = 0L

) {
    /**
     * Replaces the generated data-class text. It labels tripPointsId as id and leaves out the id
     * and pFareEstimateId properties, so two items that differ only in those print the same.
     */
    override fun toString(): String {
        return "TripPointsItem{" +
                "isReached = '$isIsReached',isDeleted = '$isDeleted',zoneId = '$zoneId',dateDeleted = '$dateDeleted',formattedAddress = '$formattedAddress',dateCreated = '$dateCreated',latitude = '$latitude',longitude = '$longitude',dateReached = '$dateReached',type = '$type',sequenceNumber = '$sequenceNumber',tourId = '$tourId',id = '$tripPointsId',reachType = '$reachType',reachDistance = '$reachDistance'" +
                "}"
    }
}
