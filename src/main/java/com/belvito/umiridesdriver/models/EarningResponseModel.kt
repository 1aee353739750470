/*
 * Groups trip count, time strings, earning items and tax totals, and every field is nullable with
 * a null default.
 */
package com.belvito.umiridesdriver.models

data class EarningResponseModel(
    val TotalTrips: Int? = null,
    val AvailableTime: String? = null,
    val AcceptanceRate: String? = null,
    val EarningData: ArrayList<EarningDataItem>? = null,
    val Total: Double? = null,
    val VAT: Double? = null,
    val TaxInPercentage: Double? = null,
    val BreakTime: String? = null
)
