/*
 * Uses Gson SerializedName annotations to map the PreviousGuaranteeDate, NextGuaranteeDate and
 * Levels JSON keys onto these property names.
 */
package com.belvito.umiridesdriver.models

import com.google.gson.annotations.SerializedName

data class Guarantee(
        @SerializedName("PreviousGuaranteeDate")
        var previousDate: String? = null,
        @SerializedName("NextGuaranteeDate")
        var nextDate: String? = null,
        @SerializedName("Levels")
        var bonusLevelList: ArrayList<BonusLevel>? = null
)
