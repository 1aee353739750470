/*
 * Room data-access class that stores vehicle location rows, reads them all or by tempId, and
 * updates or deletes them in batches. Being an abstract class rather than an interface lets it
 * also hold concrete methods such as the transactional delete below.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.belvito.umiridesdriver.database.entities.room_entities.VehicleLocation

@Dao
abstract class VehicleLocationDao {

    @Insert(onConflict = REPLACE)
    abstract fun addVehicleLocation(vehicleLocation: VehicleLocation)

    @Query("SELECT * FROM VehicleLocation")
    abstract fun getVehicleLocationList(): List<VehicleLocation>

    @Query("SELECT * FROM VehicleLocation WHERE tempId=:tempId")
    abstract fun getVehicleLocationByTempId(tempId: Int): List<VehicleLocation>

    @Delete
    abstract fun deleteVehicleLocationList(vehicleLocations: List<VehicleLocation>)

    @Update
    abstract fun updateVehicleLocationList(vehicleLocations: List<VehicleLocation>)

    /**
     * Room runs this body in one transaction, so a batch delete is committed as a whole or rolled
     * back as a whole.
     */
    @Transaction
    open fun deleteInTransaction(vehicleLocations: List<VehicleLocation>){
        deleteVehicleLocationList(vehicleLocations)
    }

}
