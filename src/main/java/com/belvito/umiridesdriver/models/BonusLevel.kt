/*
 * Gson-mapped bonus tier with id, title, amount, time window, achieved flag and its BonusCriteria
 * list, nested in Bonus levels.
 */
package com.belvito.umiridesdriver.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every property has a default, yet a JSON null can still clear isAchieved since it is nullable.
 */
data class BonusLevel(
    @SerializedName("Id")
    var id: Int? = null,

    @SerializedName("Title")
    var title: String? = null,

    @SerializedName("Amount")
    var amount: Double? = null,

    @SerializedName("StartTime")
    var startTime: String? = null,

    @SerializedName("EndTime")
    var endTime: String? = null,

    @SerializedName("IsAchieved")
    var isAchieved: Boolean? = false,

    @SerializedName("Criteria")
    var criteriaList: ArrayList<BonusCriteria>? = null
)
