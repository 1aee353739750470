/*
 * Holds one booking offer as the driver app receives it through Gson, together with a few
 * client-side flags, and answers questions the offer screens ask about it. Most fields are filled
 * from JSON by their serialized names; the unannotated vars such as showOffer, lastModifiedTime
 * and isAccepted have no explicit JSON name and are meant to be set locally. The helper methods
 * only read this state, except for the EventBus post, which hands the instance itself to
 * subscribers. The freshness check also reads the logged-in driver's configuration from PrefsUtil,
 * so its answer depends on both lastModifiedTime and stored preferences.
 */
package com.belvito.umiridesdriver.ui.main.booking

import android.app.Activity
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.database.entities.room_entities.Extra
import com.belvito.umiridesdriver.rest.payment.PaymentTypes
import com.belvito.umiridesdriver.util.PrefsUtil
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and keys missing
 * from the JSON keep those defaults, for example discountedPrice -1.0 and externalOrderId "".
 * Fields typed Any? receive whatever JSON shape arrives, which in Gson means a Double for a
 * number, a String, a Boolean or a map. As a data class, equals, hashCode and copy cover the
 * mutable vars too, so changing showOffer or isAccepted changes equality.
 */
data class BookingOfferModel(

        @SerializedName("FromClone")
        val fromClone: Any? = null,

        @SerializedName("VehicleTypeId")
        val vehicleTypeId: Any? = null,

        @SerializedName("BusinessNo")
        val businessNo: String? = null,

        @SerializedName("PromoTypeId")
        val promoTypeId: Long? = null,

        @SerializedName("ScheduleDate")
        val scheduleDate: Any? = null,

        @SerializedName("ModifiedBy")
        val modifiedBy: Any? = null,

        @SerializedName("CustomerDetails")
        val customerDetails: ArrayList<CustomerDetailsItem>? = null,

        @SerializedName("IsFuture")
        val isFuture: Any? = null,

        @SerializedName("IsMultiCustomer")
        val isMultiCustomer: Boolean = false,

        @SerializedName("BookingId")
        val bookingId: Long? = null,

        @SerializedName("PromoCodeId")
        val promoCodeId: Long? = null,

        @SerializedName("FixedPrice")
        val fixedPrice: Double? = null,

        @SerializedName("PromoAmount")
        val promoAmount: Double? = null,

        @SerializedName("DriverFeatures")
        val driverFeatures: Any? = null,

        @SerializedName("CreatedBy")
        val createdBy: String? = null,

        @SerializedName("BusinessName")
        val businessName: String? = null,

        @SerializedName("FareTypeName")
        var fareTypeName: String? = null,

        @SerializedName("DestinationSpecialLocationId")
        val destinationSpecialLocationId: Any? = null,

        @SerializedName("FareType")
        var fareType: Int? = null,

        @SerializedName("CustomerId")
        val customerId: Any? = null,

        @SerializedName("OperatorMessage")
        val operatorMessage: Any? = null,

        @SerializedName("IsBroadCast")
        val isBroadCast: Boolean? = null,

        @SerializedName("NumOfPassenger")
        val numOfPassenger: Int? = null,

        @SerializedName("AllowedPaymentMethods")
        val allowedPaymentMethods: Any? = null,

        @SerializedName("IsFixedPrice")
        val isFixedPrice: Boolean? = null,

        @SerializedName("BookingAppCarTypeId")
        val bookingAppCarTypeId: Any? = null,

        @SerializedName("DriverId")
        val driverId: Any? = null,

        @SerializedName("ScheduleTime")
        val scheduleTime: Any? = null,

        @SerializedName("ExternalOrderId")
        val externalOrderId: String = "",

        @SerializedName("CarType")
        val carType: Any? = null,

        @SerializedName("CreatedDate")
        val createdDate: Any? = null,

        @SerializedName("EstimatedTravelTime")
        val estimatedTravelTime: Double? = null,

        @SerializedName("BookingOfferId")
        val bookingOfferId: Int? = null,

        @SerializedName("VehicleSeatingValue")
        var vehicleSeatingValue: Int? = null,

        @SerializedName("EstimationType")
        val estimationType: Any? = null,

        @SerializedName("CarFeatures")
        val carFeatures: Any? = null,

        @SerializedName("ReferenceNo")
        val referenceNo: String? = null,

        @SerializedName("VehicleSeating")
        var vehicleSeating: Int? = null,

        @SerializedName("IdenticalCopies")
        val identicalCopies: Any? = null,

        @SerializedName("ProxyAddress")
        val proxyAddress: Any? = null,

        @SerializedName("IsActive")
        val isActive: Boolean? = null,

        @SerializedName("IsBroadcasted")
        val isBroadcasted: Boolean? = null,

        @SerializedName("Time")
        val time: Any? = null,

        @SerializedName("ModifiedDate")
        val modifiedDate: Any? = null,

        @SerializedName("EstimatedPrice")
        val estimatedPrice: Any? = null,

        @SerializedName("SpecialLocationId")
        val specialLocationId: Any? = null,

        @SerializedName("PrefferdPaymentMethod")
        val prefferdPaymentMethod: Int? = null,

        @SerializedName("TripSource")
        val tripSource: Int? = null,

        @SerializedName("BusinessId")
        val businessId: Int? = null,

        @SerializedName("IsPending")
        val isPending: Boolean? = null,

        @SerializedName("EstimatedKM")
        val estimatedKM: Double? = null,

        @SerializedName("DriverMessage")
        val driverMessage: Any? = null,

        @SerializedName("OperatorFollow")
        val operatorFollow: Boolean? = null,

        @SerializedName("DiscountedPrice")
        val discountedPrice: Double = -1.0,

        @SerializedName("VehicleId")
        val vehicleId: Int? = null,

        @SerializedName("Date")
        val date: String? = null,

        @SerializedName("AllocationTime")
        val allocationTime: String? = null,

        @SerializedName("TenantId")
        val tenantId: Int? = null,

        @SerializedName("IsRoundTrip")
        val isRoundTrip: Boolean? = null,

        @SerializedName("TripMessage")
        val tripMessage: String? = null,

        @SerializedName("UserId")
        val userId: Any? = null,

        @SerializedName("DeviceToken")
        val deviceToken: String? = null,

        @SerializedName("TripType")
        val tripType: Any? = null,

        @SerializedName("Isconfirmsms")
        val isconfirmsms: Boolean? = null,

        @SerializedName("ScheduleDateTime")
        val scheduleDateTime: String? = null,

        @SerializedName("DepartmentId")
        val departmentId: Any? = null,

        @SerializedName("IPAddress")
        val iPAddress: Any? = null,

        @SerializedName("ZoneId")
        val zoneId: Int? = null,

        @SerializedName("WaitFareType")
        val waitFareTypeId: Int? = null,

        @SerializedName("IsPrepaid")
        val isPrePaid: Boolean? = null,

        @SerializedName("Guid")
        val guid: String? = null,

        @SerializedName("OutstandingAmount")
        val outstandingAmount: String? = null,

        @SerializedName("IsReOpen")
        val isReOpen: Boolean? = null,


        var showOffer: Boolean = false,
        var lastModifiedTime: Long = 0L,
        var WaitFareId: Long = 0L,
        var isTourEnd: Boolean = false,

        var BookingCarType: String? = null,

        var isAccepted: Boolean = false,

        @SerializedName("BookingExtras")
        var extras: ArrayList<Extra>? = null,

        @SerializedName("KmTravelled")
        val kmTravelled: Double? = null,

        @SerializedName("MeterReading")
        val meterReading: Double? = null,

        @SerializedName("TimeTravelled")
        val timeTravelled: Double? = null,

        @SerializedName("Status")
        val status: String? = null,

        var offerRoadMap: Int? = null


) {
    // Posts this very instance, not a copy, to the default EventBus. Only subscribers registered
    // for BookingOfferModel at the moment of the call receive it, because this is a plain post and
    // not a sticky one.
    fun broadCastToShowOfferDialog() {
        EventBus.getDefault().post(this)
    }

    fun getFixedPrice_2(): Long {
        // A null price becomes 0. roundToLong rounds halves upward, so 12.5 gives 13 and 12.4
        // gives 12, and a NaN price throws IllegalArgumentException.
        return (fixedPrice ?: 0.0).roundToLong()
    }

    // Scans the list in order and returns the position of the first customer whose id matches.
    // With customers holding ids 7 and 9, asking for 9 returns 1. When the list is null or nothing
    // matches, the result is -1.
    fun getCustomerIndexOnId(customerId: Long): Int {
        customerDetails?.forEachIndexed { int, customerDetailsItem ->
            if (customerDetailsItem.customerId == customerId) {
                // Returning from inside the forEachIndexed lambda leaves the whole function, so
                // the scan stops at the first match.
                return int
            }
        }

        return -1
    }

    // Uses the same linear scan as getCustomerIndexOnId but returns the item itself. If ids
    // repeat, the earliest one wins, and a null list or no match gives null.
    fun getCustomerOnId(customerId: Long): CustomerDetailsItem? {
        customerDetails?.forEach {
            if (customerId == it.customerId) {
                return it
            }
        }

        return null
    }

    fun isTripSourceMobile(): Boolean {
        // Either booking-app source, Android or iOS, counts as mobile. Any other tripSource gives
        // false.
        return (tripSource == TripSourceEnum.TRIP_SOURCE_ANDROID_BOOKING_APP.sourceValue || tripSource == TripSourceEnum.TRIP_SOURCE_IOS_BOOKING_APP.sourceValue)
    }

    fun isTripSourceAgent(): Boolean {
        return (tripSource == TripSourceEnum.TRIP_SOURCE_BOOKING_AGENT.sourceValue)
    }

    fun isPromoApplied(): Boolean {
        // Each missing value counts as zero, and any single positive value is enough. For example,
        // promoCodeId null, promoTypeId 0 and promoAmount 2.5 gives true, while negative values
        // never count.
        return ((promoCodeId ?: 0) > 0 || (promoTypeId ?: 0) > 0 || (promoAmount ?: 0.0) > 0)
    }

    // True while the offer is younger than the driver's configured pick time; false without a logged-in driver.
    fun lastModifiedTimeIsInRange(): Boolean {
        PrefsUtil.getDriverObject()?.let {
            // The age is truncated to whole seconds, so 59,999 ms counts as 59 s. If
            // lastModifiedTime lies in the future, the difference is negative and therefore always
            // below the limit.
            val difference = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - lastModifiedTime)
            Timber.e("Fuck: LastModified Date: $lastModifiedTime")
            Timber.e("Fuck: difference: $difference")
            Timber.e("Fuck: offerPickTime: ${it.config?.offerPickTime}")
            Timber.e("Fuck: Current Time: ${System.currentTimeMillis()}")

            // A zero stamp means the offer was never stamped locally, so it is treated as fresh.
            // Otherwise, with an offerPickTime of 30, an age of 12,400 ms gives 12 < 30, which is
            // true, and an age of 30,000 ms gives 30 < 30, which is false. A missing config makes
            // the limit 0, so any stamped offer that is not in the future fails.
            return if (lastModifiedTime == 0L) {
                true
            } else
                (difference < (it.config?.offerPickTime ?: 0).toLong())
        }
        ?: return false
    }

    fun getPrefferedPaymentName(activity: Activity?): String {
        // Maps the numeric payment-method code to a display label. Unknown and null codes fall
        // through to the cash label.
        return when (prefferdPaymentMethod) {
            PaymentTypes.CASH.value -> {
                // Without an Activity there is no resource lookup, so a fixed English label is
                // returned instead of a localized one. The other branches below follow the same
                // rule.
                activity?.getString(R.string.cash) ?: "Cash"
            }
            PaymentTypes.CREDIT_CARD.value -> {
                activity?.getString(R.string.credit_card) ?: "Credit Card"
            }
            PaymentTypes.VIPPS.value -> {
                activity?.getString(R.string.vipps) ?: "VIPPS"
            }
            PaymentTypes.GENERAL_CREDIT.value -> {
                activity?.getString(R.string.general_credit) ?: "General Credit"
            }
            else -> {
                activity?.getString(R.string.cash) ?: "Cash"
            }
        }
    }
}
