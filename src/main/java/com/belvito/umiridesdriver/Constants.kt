/*
 * Holds app-wide constants, request keys and code enums, plus computed values that are re-read
 * from the stored driver config on every access. The zoom level, auto-reach distance and path
 * delays fall back to fixed defaults when the driver, its config or a field is missing.
 * getJazzCashUrl builds a payment URL from the build's base URL and the stored driver id.
 */
package com.belvito.umiridesdriver

import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.PrefsUtil

object Constants {
    /**
     * Set once, when the object is first loaded, from the current time in milliseconds. It is a
     * var, so other code can replace it.
     */
    var sessionId = "" + System.currentTimeMillis()
    const val dateFormat: String = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    const val DISTANCE_CALCULATIONS = "Distance Calculation:"

    const val OFFER_ZOOM_IN_VALUE: Float = 15f
    private const val MAP_ZOOM_IN_VALUE: Float = 16f
    private const val ON_TOUR_MAP_ZOOM_IN_VALUE: Float = 17f
    private const val CONFIG_AUTO_REACH_DISTANCE = 500F
    var waitingStarted: Boolean = false

    /**
     * A positive stored tour id gives 17, and any other value gives 16.
     */
    val zoomInValue: Float
        get() = if (PrefsUtil.tourId > 0) ON_TOUR_MAP_ZOOM_IN_VALUE else MAP_ZOOM_IN_VALUE

    /**
     * A geoFencingArea of 0 or more is used as is, so 250 gives 250f. A missing config, a missing
     * field or a negative value gives 500f.
     */
    val autoReachDistance: Float
        get() = if ((PrefsUtil.driverObject?.config != null) && ((PrefsUtil.driverObject?.config?.geoFencingArea
                ?: -1) >= 0)
        ) (PrefsUtil.driverObject?.config?.geoFencingArea?.toFloat() ?: CONFIG_AUTO_REACH_DISTANCE)
        else CONFIG_AUTO_REACH_DISTANCE

    /**
     * When a config exists its pathDrawDelay is used. When there is no driver or no config the
     * value is 100f.
     */
    val pathDrawingThreshold: Float
        get() = PrefsUtil.driverObject?.config?.let { it.pathDrawDelay!!.toFloat() } ?: 100f

    fun getDriverRegistrationUrl(url: String?): String {
        return if (url != null)
            url
        else
            BuildUtils.getDriverRegistrationUrl()
    }

    /**
     * A null amount or driver id is concatenated as the text "null".
     */
    fun getJazzCashUrl(amount: Int?): String {
        return BuildUtils.getBaseUrl() + "PaymentTransaction/Payment/Index?driverID=" + PrefsUtil.driverObject?.driverId + "&amount=" + amount
    }

    enum class StatusCodes(var code: Int) {
        NotResponding(100),
        Accept(100),
        Reject(101)
    }

    enum class OfferRoadMap(var code: Int) {
        BackgroundNotification(100),
        BackgroundOverlay(200),
        DirectOffer(300),
        AppRestartOnOffer(400)
    }

    enum class TransactionCountType(var code: Int) {
        Numbers(1),
        Percentage(2)
    }

    enum class TransactionAmountType(var code: Int) {
        Debit(1),
        Credit(2)
    }

    enum class WaitingFareType(var code: Int) {
        Running(1),
        Waiting(2)
    }

    enum class SanctionEffect(var code: Int) {
        CantLogin(1),
        NoDataTours(2)
    }

    enum class SanctionType(var code: Int) {
        CashBlockLimitExceeded(1),
        Dispatching(2),
        SanctionByAdmin(3)
    }

    /**
     * code numbers these entries 1 to 7 in declaration order.
     */
    enum class SignalRMethodType(var code: Int) {
        SendOffer(1),
        OnChangeOrder(2),
        NotifyTourCancellation(3),
        UpdateVehiclelocation(4),
        SendMessageToVehicle(5),
        SendDriverSanctionInfo(6),
        SanctionRemoved(7)
    }

    /**
     * A pathDrawDelay of 0 or below, or a missing one, falls back to 15000 ms.
     */
    val googleMapsPathUpdateShortDelay: Long
        get() = PrefsUtil.driverObject?.config?.pathDrawDelay?.let {
            if (it > 0) it.toLong() else 15000L
        } ?: 15000L

    const val RESET_PASS_EMAIL = "EmailId"
    const val CHANGE_PASS_OLD = "OldPassword"
    const val CHANGE_PASS_NEW = "NewPassword"
    const val LastWeek = "LastSeven"
    const val ThisWeek = "ThisWeek"
    const val LastMonth = "LastMonth"

}
