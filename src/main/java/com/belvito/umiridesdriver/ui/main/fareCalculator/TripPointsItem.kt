/*
 * Holds one waypoint of a trip as a Gson-mapped model. Each @field:SerializedName ties a
 * PascalCase JSON key to its Kotlin backing field. pFareEstimateId has no annotation, so Gson
 * reads and writes it under its own field name.
 */
package com.belvito.umiridesdriver.ui.main.fareCalculator

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson can use
 * it, and JSON keys that are absent then keep these defaults.
 */
data class TripPointsItem(

	@field:SerializedName("Id")
	var tripPointsId: Long? = null,

	@field:SerializedName("IsReached")
	var isIsReached: Boolean = false,

	@field:SerializedName("IsDeleted")
	var isDeleted: Boolean = false,

	@field:SerializedName("ZoneId")
	var zoneId: Long = 0,

	@field:SerializedName("DateDeleted")
	var dateDeleted: String? = null,

	@field:SerializedName("FormattedAddress")
	var formattedAddress: String = "",

	@field:SerializedName("DateCreated")
	var dateCreated: String? = null,

	@field:SerializedName("Latitude")
	var latitude: Double = 0.0,

	@field:SerializedName("Longitude")
	var longitude: Double = 0.0,

	@field:SerializedName("DateReached")
	var dateReached: String? = null,

	@field:SerializedName("Type")
	var type: Int = 0,

	@field:SerializedName("SequenceNumber")
	var sequenceNumber: Int = 0,

	@field:SerializedName("TourId")
	var tourId: Long? = null,

	@field:SerializedName("ReachType")
	var reachType: Int = 0,

	@field:SerializedName("ReachDistance")
	var reachDistance: Long = 0L,
	var pFareEstimateId: Long = 0L
)
