/*
 * Room data-access interface for stored trip points: it looks them up by tour, by their own id or
 * by fare estimate, and inserts or deletes them.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.belvito.umiridesdriver.database.entities.room_entities.TripPointsItem

@Dao
interface TripPointsItemRoomDao {

    @Query("SELECT * FROM tripPointsItem WHERE tour_id = :tourId")
    fun getTripPointsByTourId(tourId: Long): List<TripPointsItem>

    /**
     * Returns null when no row has that id; the other queries return an empty list instead.
     */
    @Query("SELECT * FROM tripPointsItem WHERE id = :id")
    fun getTripPointsByTripPointId(id: Long): TripPointsItem?

    @Query("SELECT * FROM tripPointsItem WHERE fare_estimate_id = :fareEstimateId")
    fun getTripPointsByFareEstimateId(fareEstimateId: Long): List<TripPointsItem>

    /**
     * With REPLACE, inserting a point whose primary key already exists overwrites the stored row
     * rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTripPoints(tripPointsItem: TripPointsItem)

    @Delete
    fun deleteTripPoints(vararg tripPointsItem: TripPointsItem)
}
