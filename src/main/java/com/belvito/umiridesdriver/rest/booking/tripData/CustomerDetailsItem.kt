/*
 * Holds one JSON object's values as read by Gson, with each property bound to a fixed key through
 * its field annotation. Dates, times and most place data stay as raw strings, with no parsing or
 * checks here.
 */
package com.belvito.umiridesdriver.rest.booking.tripData

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so Kotlin also generates a no-argument
 * constructor that Gson can use; a key absent from the JSON leaves its property null rather than
 * failing. Matching uses the annotation string, not the property name, so a property can be
 * renamed freely, but the string must stay exactly as the server spells it, including
 * IsDisntinctPickUp and IsDisntinctDropOff. A value of the wrong JSON type, such as text under
 * TotalTrips, makes Gson throw instead of yielding null. The separate Lat/Lng doubles and the
 * LatLng strings are read independently, and nothing here keeps them in agreement.
 */
data class CustomerDetailsItem(

	@field:SerializedName("TotalTrips")
	val totalTrips: Int? = null,

	@field:SerializedName("AmountDeductible")
	val amountDeductible: Double? = null,

	@field:SerializedName("DropOffStreet")
	val dropOffStreet: String? = null,

	@field:SerializedName("DropOffLatLng")
	val dropOffLatLng: String? = null,

	@field:SerializedName("DropOffRoute")
	val dropOffRoute: String? = null,

	@field:SerializedName("Rating")
	val rating: Double? = null,

	@field:SerializedName("DropoffCity")
	val dropoffCity: String? = null,

	@field:SerializedName("IsDisntinctPickUp")
	val isDisntinctPickUp: Boolean? = null,

	@field:SerializedName("IsDisntinctDropOff")
	val isDisntinctDropOff: Boolean? = null,

	@field:SerializedName("DropOffState")
	val dropOffState: String? = null,

	@field:SerializedName("PickDate")
	val pickDate: String? = null,

	@field:SerializedName("CustomerPhone")
	val customerPhone: String? = null,

	@field:SerializedName("ZoneName")
	val zoneName: String? = null,

	@field:SerializedName("PickUpStreet")
	val pickUpStreet: String? = null,

	@field:SerializedName("DropOffDate")
	val dropOffDate: String? = null,

	@field:SerializedName("DropOffLng")
	val dropOffLng: Double? = null,

	@field:SerializedName("PickUpZipcode")
	val pickUpZipcode: String? = null,

	@field:SerializedName("DropDate")
	val dropDate: String? = null,

	@field:SerializedName("PickUpTime")
	val pickUpTime: String? = null,

	@field:SerializedName("PickUpRoute")
	val pickUpRoute: String? = null,

	@field:SerializedName("CustomerName")
	val customerName: String? = null,

	@field:SerializedName("DropDescription")
	val dropDescription: String? = null,

	@field:SerializedName("PickUpDate")
	val pickUpDate: String? = null,

	@field:SerializedName("IsDeleted")
	val isDeleted: Boolean? = null,

	@field:SerializedName("ZoneId")
	val zoneId: Int? = null,

	@field:SerializedName("PickUpAddress")
	val pickUpAddress: String? = null,

	@field:SerializedName("PickTime")
	val pickTime: String? = null,

	@field:SerializedName("CustomerId")
	val customerId: Int? = null,

	@field:SerializedName("DropOffLat")
	val dropOffLat: Double? = null,

	@field:SerializedName("PickUpCity")
	val pickUpCity: String? = null,

	@field:SerializedName("NumOfPassenger")
	val numOfPassenger: Int? = null,

	@field:SerializedName("DropTime")
	val dropTime: String? = null,

	@field:SerializedName("PickUpLatLng")
	val pickUpLatLng: String? = null,

	@field:SerializedName("PickupDescription")
	val pickupDescription: String? = null,

	@field:SerializedName("PickUpState")
	val pickUpState: String? = null,

	@field:SerializedName("PickUpLng")
	val pickUpLng: Double? = null,

	@field:SerializedName("DropOffAddress")
	val dropOffAddress: String? = null,

	@field:SerializedName("DropOffZipcode")
	val dropOffZipcode: String? = null,

	@field:SerializedName("TotalMonths")
	val totalMonths: Int? = null,

	@field:SerializedName("RequisitionNo")
	val requisitionNo: String? = null,

	@field:SerializedName("PickUpLat")
	val pickUpLat: Double? = null
)
