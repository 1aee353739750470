/*
 * Describes a place record for Gson, whose serialized names map JSON keys such as "DisplayName"
 * and "Latitude" onto properties. Every property is nullable and defaults to null, so absent keys
 * stay null. toString yields the display name when present.
 */
package com.belvito.umiridesdriver.util.location

import com.google.gson.annotations.SerializedName

/**
 * Only placeId, address and formattedAddress are var and can be changed after parsing; the rest
 * are read-only.
 */
data class AddressWithPlaceId(
    @SerializedName("ExternalPlaceId") var placeId: String? = null,
    @SerializedName("DisplayName") var address:String? = null,
    @SerializedName("FormattedAddress")
    var formattedAddress: String? = null,
    @SerializedName("RawResponsePlaceSuggestion")
    val rawResponsePlaceSuggestion: String? = null,
    @SerializedName("Vicinity")
    val vicinity: String? = null,
    @SerializedName("Latitude")
    val latitude: Double? = null,
    @SerializedName("RawResponseGeoCode")
    val rawResponseGeoCode: String? = null,
    @SerializedName("City")
    val city: String? = null,
    @SerializedName("RawResponsePlaceId")
    val rawResponsePlaceId: String? = null,
    @SerializedName("Longitude")
    val longitude: Double? = null,
    @SerializedName("StreetAddress")
    val streetAddress: String? = null,
    @SerializedName("TenantId")
    val tenantId: Int? = null,
    @SerializedName("SpecialLocationId")
    val specialLocationId: Int? = null,
    @SerializedName("PostalNo")
    val postalNo: String? = null,
    @SerializedName("State")
    val state: String? = null,
    @SerializedName("Id")
    val id: Int? = null,
    @SerializedName("StreetNo")
    val streetNo: String? = null
){
    override fun toString(): String {
        // With address null, this falls back to Any's class-name-and-hash text rather than the
        // data-class field listing.
        return  address ?: super.toString()
    }
}
