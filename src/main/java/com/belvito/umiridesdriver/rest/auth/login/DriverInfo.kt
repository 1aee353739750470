/*
 * Gson-mapped driver profile details, in which every field is nullable.
 */
package com.belvito.umiridesdriver.rest.auth.login

import com.google.gson.annotations.SerializedName

/**
 * ReferralCode has no SerializedName, so Gson matches it by the property name itself;
 * isReferralShared is a var, so it can be changed after parsing.
 */
data class DriverInfo(

    @SerializedName("TotalTrips")
    val totalTrips: Int? = null,

    @SerializedName("Address")
    val address: String? = null,

    @SerializedName("Rating")
    val rating: Double? = null,

    @SerializedName("TotalJoiningMonths")
    val totalJoiningMonths: Int? = null,

    @SerializedName("Languages")
    val languages: List<String>? = null,

    @SerializedName("FisrtShiftDate")
    val firstShiftDate: String? = null,

    val ReferralCode: String? = null,

    var isReferralShared:Boolean? = false

)
