/*
 * Holds the filter for an earnings query: a driver id and optional start date, end date, date
 * range and criteria strings, each with its Gson key.
 */
package com.belvito.umiridesdriver.rest.earning

import com.google.gson.annotations.SerializedName

data class EarningRequestModel(
    @SerializedName("DriverId")
    var driverId: Int? = null,
    @SerializedName("StartDate")
    var startDate: String? = null,
    @SerializedName("EndDate")
    var endDate: String? = null,
    @SerializedName("DateRange")
    var dateRange: String? = null,
    @SerializedName("Criteria")
    var criteria: String? = null
)
