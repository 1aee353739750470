/*
 * Room DAO to insert a trip address and read it back; the tour id argument is matched against the
 * id column.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.belvito.umiridesdriver.database.entities.room_entities.TripAddress

@Dao
interface TripAddressDao {
    @Insert
    fun add(tripAddress: TripAddress)

    @Query("SELECT * FROM tour_addresses WHERE id =:tour_Id")
    fun getTripAddressByTourId(tour_Id: Int): TripAddress

}
