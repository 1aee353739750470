/*
 * Gson-mapped bonus cycle with its date range, achieved level id, neighbouring cycle ids and a
 * list of BonusLevel entries.
 */
package com.belvito.umiridesdriver.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * achievedBonusId is read from the JSON key AchievedBonusLevelId, so renaming the property must
 * keep that annotation.
 */
data class Bonus(
    @SerializedName("StartDate")
    var startDate: String? = null,

    @SerializedName("EndDate")
    var endDate: String? = null,

    @SerializedName("AchievedBonusLevelId")
    var achievedBonusId: Int? = null,

    @SerializedName("NextCycleId")
    var nextCycleId: Int? = null,

    @SerializedName("PreviousCycleId")
    var previousCycleId: Int? = null,

    @SerializedName("Levels")
    var bonusLevelList: ArrayList<BonusLevel>? = null
)
