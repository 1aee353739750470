/*
 * Holds one tenant's driver settings, read by Gson from the JSON keys named in the annotations.
 * Properties without an annotation use their own names as keys. Every constructor parameter has a
 * default, so Kotlin also generates a no-argument constructor, and an absent key keeps its
 * default. Several settings are stored privately and read only through accessors below, which turn
 * missing or out-of-range values into fallbacks.
 */
package com.belvito.umiridesdriver.rest.auth.login

import com.belvito.umiridesdriver.enums.EnumDrawPath
import com.google.gson.annotations.SerializedName

/**
 * Optional settings default to null, so callers must choose their own fallback unless an accessor
 * here already supplies one.
 */
data class Config(
    @SerializedName("TenantCentralPointLatitude") var tenantCentralPointLatitude: Double = 0.0,
    @SerializedName("TenantCentralPointLongitude") var tenantCentralPointLongitude: Double = 0.0,
    @SerializedName("AddressRestrictRadius") var addressRestrictRadius: Int = 0,
    @SerializedName("AreaOfTenant") val areaOfTenant: String? = null,
    @SerializedName("ExplicitReachButton") val explicitReachButton: Boolean? = null,
    @SerializedName("FareCalculator") val fareCalculator: Boolean? = null,
    @SerializedName("StartTourWhenAccepted") val startTourWhenAccepted: Boolean? = null,
    @SerializedName("GPSMinAccuracy") val gpsMinAccuracy: Int? = null,
    @SerializedName("WaitingTime")
    val waitTime: Double? = null,
    @SerializedName("TourReceipt") val tourReceipt: Boolean? = null,
    @SerializedName("OverridePriceLowerLimit") val overridePriceLowerLimit: Int? = null,
    @SerializedName("MaxDiscountByDriver") val maxDiscountByDriver: Int? = null,
    @SerializedName("StreetPick") val streetPick: Boolean? = null,
    @SerializedName("CCTestMode") val cCTestMode: Boolean? = null,
    @SerializedName("GeoFencingArea") val geoFencingArea: Int? = null,
    @SerializedName("ThreshholdDistanceExponent") val threshholdDistanceExponent: Int? = null,
    @SerializedName("OfferExpireTime") val offerExpireTime: Int? = null,
    @SerializedName("IsOfflineEnabled") val isOfflineEnabled: Boolean? = null,
    @SerializedName("OverridePriceUpperLimit") val overridePriceUpperLimit: Int? = null,
    @SerializedName("StreetPickFromCalculator") val streetPickFromCalculator: Boolean? = null,
    @SerializedName("ThreshholdSpeed") val threshholdSpeed: Double? = null,
    @SerializedName("GPSMaxAccuracy") val gpsMaxAccuracy: Int? = null,
    @SerializedName("OfferPickTime") val offerPickTime: Int? = null,
    @SerializedName("SignalRAutoDisconnectTimeIntervalMin") val signalRAutoDisconnectTimeIntervalMin: Double? = 5.0,
    @SerializedName("TripPointGeoFencingArea") val tripPointGeoFencingArea: Int? = null,
    @SerializedName("BroadCastedToursRadius") private val broadCastedToursRadius: Int = 0,
    @SerializedName("Currency") val currency: String? = null,
    @SerializedName("GooglePathDraw") private val googlePathDraw: Int? = null, // 1 => draw_once, 2 => dont_draw, 3 => draw_after_delay
    @SerializedName("GooglePathDrawingDelay") private val googlePathDrawingDelay: Int? = null,
    @SerializedName("ClientServerTimeComparison")  var clientServerTimeComparison: Boolean = false ,
    @SerializedName("DropAddressBeforePickingCustomer") var dropAddressBeforePickingCustomer: Boolean = false,
    @SerializedName("PhoneCode") var countryCode: String?= null,
    @SerializedName("AllowTapStreams") var isTapStreamRecordingAllowed: Boolean = false,
    @SerializedName("ClientServerTimeDifference") var clientServerTimeDifference: Int?= null,
    @SerializedName("IsGoogleLocationApiEnabled") var isGoogleLocationApiEnabled: Boolean = true,
    var ShowBroadcastedTours: Boolean? = false,
    var SupportPhoneNumber:String?=null,
    var DistanceUnit:String?=null,
    var PriceFractionPart:Int?=null,
    var ShowCancelButonAfterTime:Long?=null,
    var SignalRLocationOptimizationSec:Long?=null,
    var ShowGuarantee:Boolean?=false,
    val DriverReferralEnabled:Boolean?=false

) {

    // A missing or null difference becomes 30, while an explicit 0 stays 0, because only null
    // triggers the elvis fallback.
    val clientServerTimeDifference_2: Int get() = clientServerTimeDifference?:30

    fun getBroadCastedToursRadius(): Int {
        // Any radius below 5 becomes 3000, including the default 0 and negative values. For
        // example, 4 gives 3000 and 5 gives 5.
        return if (broadCastedToursRadius < 5) 3000 else broadCastedToursRadius
    }

    // The currency property already produces a JVM getter named getCurrency, so this method gets a
    // different JVM name to avoid a signature clash. Kotlin callers still call getCurrency().
    @JvmName("getCurrencyOrDefault")
    fun getCurrency(): String{
        if(currency == null){
            return "kr"
        }
        // Because currency is a val, the compiler smart-casts it to non-null after the null check,
        // which allows returning it as String.
        return currency
    }

    val googlePathDrawing: EnumDrawPath
        get() = when (googlePathDraw) {
            1 -> EnumDrawPath.DRAW_ONCE
            2 -> EnumDrawPath.DONT_DRAW
            3 -> EnumDrawPath.DRAW_AFTER_DELAY
            else -> EnumDrawPath.DONT_DRAW
        }

    // A missing delay becomes 1; a delay of 0 from the server is kept.
    val pathDrawDelay: Int get() = googlePathDrawingDelay ?: 1
}
