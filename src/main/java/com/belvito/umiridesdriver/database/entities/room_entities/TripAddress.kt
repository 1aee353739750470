package com.belvito.umiridesdriver.database.entities.room_entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Row of tour_addresses, read by TripAddressDao by its id.
 */
@Entity(tableName = "tour_addresses")
data class TripAddress(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int? = null
)
