/*
 * Models a place record with address parts, coordinates and ids for Gson to fill from JSON. Each
 * @SerializedName ties a PascalCase JSON key to a camelCase property. Every property is nullable,
 * so a reply that leaves out a key still parses.
 */
package com.belvito.umiridesdriver.rest.google

import com.google.gson.annotations.SerializedName

data class PlaceIdInfoProxyApiResponse(

    @SerializedName("RawResponsePlaceSuggestion")
    val rawResponsePlaceSuggestion: String? = null,

    @SerializedName("Vicinity")
    val vicinity: String? = null,

    @SerializedName("FormattedAddress")
    val formattedAddress: String? = null,

    @SerializedName("Latitude")
    val latitude: Double? = 0.0,

    @SerializedName("RawResponseGeoCode")
    val rawResponseGeoCode: String? = null,

    @SerializedName("City")
    val city: String? = null,

    @SerializedName("RawResponsePlaceId")
    val rawResponsePlaceId: String? = null,

    @SerializedName("Longitude")
    val longitude: Double? = 0.0,

    @SerializedName("ExternalPlaceId")
    val externalPlaceId: String? = null,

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

    @SerializedName("DisplayName")
    val displayName: String? = null,

    @SerializedName("Id")
    val id: Int? = null,

    @SerializedName("StreetNo")
    val streetNo: String? = null
)
