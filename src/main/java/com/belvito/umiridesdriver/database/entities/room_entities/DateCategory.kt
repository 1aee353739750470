package com.belvito.umiridesdriver.database.entities.room_entities

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

/**
 * Column names equal field names. A null id is generated on insert.
 */
@Entity
data class DateCategory(
    @PrimaryKey(autoGenerate = true)
    private var id: Long? = null,
    @SerializedName("DId")
    var dId: Long? = null,
    var PriceCategoryId: Int? = null,
    @SerializedName("Date")
    var applyDate: String? = null,
    var CreationDate: String? = null,
    var FareTypeId: Int? = null
) {
    fun getId(): Long? = id

    fun setId(id: Long?) {
        this.id = id
    }
}
