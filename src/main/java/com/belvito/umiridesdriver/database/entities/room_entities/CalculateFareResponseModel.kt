package com.belvito.umiridesdriver.database.entities.room_entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity
data class CalculateFareResponseModel(
    @PrimaryKey
    private var id: Long? = null,
    @SerializedName("TripPoints")
    @ColumnInfo(name = "tripPoints")
    var tripPoints: List<TripPointsItem>? = null,
    @SerializedName("IsFixedFare")
    @ColumnInfo(name = "is_fixed")
    var isIsFixedFare: Boolean = false,
    @SerializedName("Duration")
    @ColumnInfo(name = "duration")
    var duration: Double? = null,
    @SerializedName("MinPrice")
    @ColumnInfo(name = "min_price")
    var minPrice: Double? = null,
    @SerializedName("Distance")
    @ColumnInfo(name = "distance")
    var distance: Double? = null,
    @SerializedName("Fare")
    @ColumnInfo(name = "fare")
    var fare: Double? = null,
    @SerializedName("FareEstimateId")
    @ColumnInfo(name = "fare_estimate_id")
    var fareEstimateId: Long = 0L,
    @SerializedName("SeatingCapacityId")
    @ColumnInfo(name = "seating_capacity_id")
    var seatingCapacityId: Long = 0L,
    @ColumnInfo(name = "tour_id")
    var tourId: Long = 0L,
    @SerializedName("Extras")
    @ColumnInfo(name = "extras")
    var extrasList: ArrayList<Extra>? = null
) {
    /**
     * The id property is private, so these accessors are what give Room and other code read and
     * write access to the primary key.
     */
    fun getId(): Long? = id

    fun setId(id: Long?) {
        this.id = id
    }
}
