/*
 * Room row for the pricetype table that Gson can also fill from JSON, where the JSON key PId goes
 * into PriceTypeId and stays separate from the local id.
 */
package com.belvito.umiridesdriver.database.entities.room_entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "pricetype")
data class PriceType(
    @PrimaryKey(autoGenerate = true)
    private var id: Long? = null,

    @SerializedName("PId")
    var PriceTypeId: Int? =null,

    var Name: String? = null,

    var StartPrice: Double? = null,

    var KmPrice: Double? = null,

    var TimePrice: Double? = null,

    var MinimumPrice: Double? = null,

    var TenantId: Int? =null,

    var FareTypeId: Int? =null,
) {
    /**
     * Room reaches the private id only through this getter and setter; a null id lets Room assign
     * the key on insert.
     */
    fun getId(): Long? {
        return id
    }

    fun setId(id: Long?) {
        this.id = id
    }
}
