/*
 * Holds the values for one payment request about a trip: vehicle position, driver, vehicle and
 * tenant ids, prices, the price log, extras, trip times and distances, and wallet and paid
 * amounts. The class has no logic; Gson's annotations show it is meant to be turned to and from
 * JSON.
 */
package com.belvito.umiridesdriver.rest.payment

import com.belvito.umiridesdriver.database.entities.room_entities.Extra
import com.belvito.umiridesdriver.database.entities.room_entities.PriceLog
import com.belvito.umiridesdriver.ui.main.bookingStopped.TripStop
import com.google.gson.annotations.SerializedName

/**
 * Every property is a mutable var with a default, so an empty instance can be built and filled in
 * step by step. Annotated properties use their SerializedName key, and the trip stop is sent under
 * "TripCompleteModel". The others use their own names as JSON keys. Time, distance and amount
 * fields start at zero rather than null, and IsPartialPayment is non-null and starts false.
 */
data class PaymentRequest(
        @SerializedName("VehLat") var vehLat: Double? = null,
        @SerializedName("ReasonDescription") var reasonDescription: String? = null,
        @SerializedName("VehicleId") var vehicleId: Int? = null,
        @SerializedName("CalculateOnServer") var calculateOnServer: Boolean? = null,
        @SerializedName("VehLng") var vehLng: Double? = null,
        @SerializedName("IsFixedPrice") var isFixedPrice: Boolean? = null,
        @SerializedName("DriverId") var driverId: Int? = null,
        @SerializedName("TenantId") var tenantId: Int? = null,
        @SerializedName("PrefferdPaymentMethod") var prefferdPaymentMethod: Int? = null,
        @SerializedName("DropAddress") var dropAddress: String? = null,
        @SerializedName("MeterReading") var meterReading: Double? = null,
        @SerializedName("TourId") var tourId: Long? = null,
        @SerializedName("ReasonId") var reasonId: Int? = null,
        @SerializedName("StartPrice") var startPrice: Double? = null,
        @SerializedName("IsLastReceipt") var isLastReceipt: Boolean? = null,
        @SerializedName("PaymentTypeId") var paymentTypeId: Int? = null,
        @SerializedName("TripCompleteModel") var tripStop: TripStop? = null,
        var TourPriceLog: List<PriceLog>? = null,
        var TourExtras: ArrayList<Extra>? = null,
        var IsPartialPayment: Boolean = false,
        var TripAmount: Double? = null,
        var WithPassengerTime: Int? = 0,
        var WithoutPassengerTime: Int? = 0,
        var TotalTripTime: Int? = 0,
        var WithPassengerKM: Double? = 0.0,
        var WithoutPassengerKM: Double? = 0.0,
        var TripEndKM: Double? = 0.0,

        var FareTypeId: Int? = null,
        var DropZoneId: Int? = null,
        var PartialPaymentAmount: Int? = 0,
        var MinPrice: Double? = 0.0,
        var WalletAmount: Double? = 0.0,
        var CustomerPaid: Double? = 0.0,
        var PaidToDriver: Double? = 0.0,
)
