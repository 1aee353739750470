/*
 * Builds earnings requests for the driver stored in PrefsUtil. Two methods post an
 * EarningRequestModel body to fixed paths. The rest append a cycle id or a date to a query-string
 * prefix and call get with no body. The prefixes read the driver id from PrefsUtil once, when the
 * service is constructed, so a new instance is needed to pick up a different stored driver.
 */
package com.belvito.umiridesdriver.rest.earning

import com.belvito.umiridesdriver.rest.BaseManager
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.util.PrefsUtil

class EarningService : BaseManager() {
    private val EARNING_API = "Driver/Earnings"
    private val EARNINGS_BY_DATE = "Driver/EarningsByDate"
    /**
     * If getDriverObject() returns null, the template puts the text "null" in place of the driver
     * id.
     */
    private val GET_CYCLE_DATA =
        "Financial/GetCycleDetail?driverId=${PrefsUtil.getDriverObject()?.driverId}&cycleId="
    private val GET_TRANSACTION_SUMMARY =
        "Financial/GetCycleTransactionSummary?driverId=${PrefsUtil.getDriverObject()?.driverId}&cycleId="
    private val GET_CYCLE_BONUS_DATA =
        "Bonus?driverId=${PrefsUtil.getDriverObject()?.driverId}&cycleId="
    private val GET_CYCLE_BONUS_DETAILS =
        "GetBonusDetails?driverId=${PrefsUtil.getDriverObject()?.driverId}&cycleId="
    private val GET_GUARANTEE_DETAILS =
        "GetGuaranteeDetails?driverId=${PrefsUtil.getDriverObject()?.driverId}&guaranteeDate="
    fun getMyEarnings(earningModel: EarningRequestModel, responseHandler: IRestResponse) {
        post(EARNING_API, earningModel, responseHandler)
    }

    fun getEarningsByDate(earningModel: EarningRequestModel, responseHandler: IRestResponse) {
        post(EARNINGS_BY_DATE, earningModel, responseHandler)
    }

    fun getCycleData(cycleId: String?, responseHandler: IRestResponse) {
        // With driverId 42 and cycleId "7", the URL is
        // "Financial/GetCycleDetail?driverId=42&cycleId=7"; a null cycleId appends "null".
        val serviceURL = GET_CYCLE_DATA + "$cycleId"
        get(serviceURL, null, responseHandler)
    }

    fun getTransactions(cycleId: String?, responseHandler: IRestResponse) {
        val serviceURL = GET_TRANSACTION_SUMMARY + "$cycleId"
        get(serviceURL, null, responseHandler)
    }

    fun getCycleBonusData(cycleId: String?, responseHandler: IRestResponse) {
        val serviceURL = GET_CYCLE_BONUS_DATA + "$cycleId"
        get(serviceURL, null, responseHandler)
    }

    fun getCycleBonusDetails(cycleId: String?, responseHandler: IRestResponse) {
        val serviceURL = GET_CYCLE_BONUS_DETAILS + "$cycleId"
        get(serviceURL, null, responseHandler)
    }

    fun getGuaranteeData(date: String?, responseHandler: IRestResponse) {
        // Adding a null date to the string also appends "null".
        val serviceURL = GET_GUARANTEE_DETAILS + date
        get(serviceURL, null, responseHandler)
    }
}
