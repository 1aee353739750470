/*
 * Gson-mapped single bonus requirement pairing a required value with an achieved value, an
 * achieved flag and a value type code.
 */
package com.belvito.umiridesdriver.models

import com.google.gson.annotations.SerializedName

/**
 * date has no SerializedName, so Gson fills it only from a key named exactly date.
 */
data class BonusCriteria(
    @SerializedName("Name")
    var name: String? = null,

    @SerializedName("RequiredValue")
    var requiredValue: Double? = null,

    @SerializedName("AchievedValue")
    var achievedValue: Double? = null,

    @SerializedName("IsAchieved")
    var isAchieved: Boolean? = false,

    @SerializedName("ValueType")
    var valueType: Int? = null,

    var date: String? = null
)
