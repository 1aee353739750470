package com.belvito.umiridesdriver.database.entities.room_entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "seatingcategory")
data class SeatingCapacity(
    @PrimaryKey(autoGenerate = true)
    private var id: Long? = null,

    @SerializedName("VId")
    var vId: Long? = null,

    var Value: Int? = null,
    var Status: Boolean? = null,
    var TenantId: Int? = null,
) {
    fun getId(): Long? {
        return id
    }

    fun setId(id: Long?) {
        this.id = id
    }
}
