/*
 * Holds one cycle's figures read from JSON; every field defaults to null, so absent keys stay
 * null.
 */
package com.belvito.umiridesdriver.models

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "Transactions" fills summaryList, while other keys match property names as written.
 */
data class CycleResponseModel  (
    var CycleId: Int? = null,
    var PreviousCycleId: Int? = null,
    var NextCycleId: Int? = null,
    var Rating: Double? = null,
    var OnlineAvailableTime: Double? = null,
    var AcceptanceRate: Double? = null,
    var CompletedToursCount: Int? = null,
    var CashBlockLimit: Double? = null,
    var CashBlance: Double? = null,
    var StartDate: String? = null,
    var EndDate: String? = null,
    @SerializedName("Transactions")
    var summaryList : ArrayList<TripSummary>? = null
)
