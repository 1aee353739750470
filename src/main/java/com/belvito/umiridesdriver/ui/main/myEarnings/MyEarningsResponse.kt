/*
 * Holds the earnings summary that Gson parses from the server's JSON, with each field bound to its
 * capitalised JSON key. Every field is nullable and defaults to null, so a key missing from the
 * response leaves that value null.
 */
package com.belvito.umiridesdriver.ui.main.myEarnings

import com.google.gson.annotations.SerializedName

/**
 * Income, online time and break time stay as strings without parsing, while the acceptance rate is
 * a Double and the trip counts are Ints.
 */
data class MyEarningsResponse(@SerializedName("Income")
                              val income: String?=null,
                                @SerializedName("OnlineTime")
                              val onlineTime: String?=null,
                                 @SerializedName("AcceptanceRate")
                               val acceptanceRate: Double?=null,
                                 @SerializedName("CompletedTrip")
                               val completedTrips:Int?=null,
                                @SerializedName("RejectedTrip")
                               val rejectedTrips:Int?=null,
                                @SerializedName("WastedTrip")
                               val wastedTrips: Int?=null,
                                @SerializedName("BreakTime")
                               val breakTime: String?=null
)
