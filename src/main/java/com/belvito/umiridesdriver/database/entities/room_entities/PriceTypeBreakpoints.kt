package com.belvito.umiridesdriver.database.entities.room_entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * IsBreakpointApplied is the only non-nullable field, so a row built without it holds false rather
 * than null.
 */
@Entity(tableName = "pricetypebreakpoints")
data class PriceTypeBreakpoints(
    @PrimaryKey(autoGenerate = true)
    private var id: Long? = null,

    @SerializedName("PId")
    var BreakPointId: Int? = null,

    var PriceTypeId: Int? = null,

    var AfterKm: Double? = null,

    var AfterTime: String? = null,

    var KmPrice: Double? = null,

    var TimePrice: Double? = null,

    var CarSeatingId: Int? = null,

    var IsBreakpointApplied: Boolean = false,
) {
    fun getId(): Long? {
        return id
    }

    fun setId(id: Long?) {
        this.id = id
    }
}
