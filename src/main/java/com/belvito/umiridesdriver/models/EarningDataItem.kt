/*
 * Read-only earnings row whose fields all default to null, so any may be missing.
 */
package com.belvito.umiridesdriver.models

/**
 * AvailableTime and BreakTime are held as text, not numbers.
 */
data class EarningDataItem(
        val TripTotal: Double? = null,
        val AvailableTime: String? = null,
        val AcceptanceRate: Double? = null,
        val VAT: Double? = null,
        val MonthTitle: String? = null,
        val TaxInPercentage: Double? = null,
        val Id: Int? = null,
        val DayTitle: String? = null,
        val BreakTime: String? = null
)
