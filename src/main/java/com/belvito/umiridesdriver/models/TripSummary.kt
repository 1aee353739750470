/*
 * Data class holding a named count and amount, each paired with an integer type field, all
 * nullable.
 */
package com.belvito.umiridesdriver.models

data class TripSummary(
    var Name: String? = null,
    var Count: Int? = null,
    var Amount: Double? = null,
    var CountType: Int? = null,
    var AmountType: Int? = null,
    var Description: String? = null

)
