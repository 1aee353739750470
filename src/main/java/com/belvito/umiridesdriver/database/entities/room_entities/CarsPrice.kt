/*
 * Room entity for a car price row, also read by Gson. Only cId has an explicit JSON key. The other
 * fields are read under their property names, which match their column names.
 */
package com.belvito.umiridesdriver.database.entities.room_entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity
data class CarsPrice(
    @PrimaryKey(autoGenerate = true)
    private var id: Long? = null,
    @ColumnInfo(name = "cId")
    @SerializedName("CId")
    var cId: Long? = null,
    @ColumnInfo(name = "CarId")
    var CarId: Int? = null,
    @ColumnInfo(name = "TenantId")
    var TenantId: Int? = null,
    @ColumnInfo(name = "SP")
    var SP: Double? = null,
    @ColumnInfo(name = "KM")
    var KM: Double? = null,
    @ColumnInfo(name = "MP")
    var MP: Double? = null,
    @ColumnInfo(name = "TP")
    var TP: Double? = null,
    @ColumnInfo(name = "WP")
    var WP: Double? = null,
    @ColumnInfo(name = "FareTypeId")
    var FareTypeId: Int? = null,
    @ColumnInfo(name = "PriceTypeId")
    var PriceTypeId: Int? = null

) {
    fun getId(): Long? = id

    fun setId(id: Long?) {
        this.id = id
    }
}
