/*
 * Forwards vehicle location reads, inserts, updates and deletes to the Room vehicle location DAO
 * without changing their arguments or results.
 */
package com.belvito.umiridesdriver.database.daos.custom_daos

import com.belvito.umiridesdriver.database.MyRoomDatabase
import com.belvito.umiridesdriver.database.entities.room_entities.VehicleLocation

object CVehicleLocationDao {
    fun getVehicleLocations(): List<VehicleLocation> {
        return MyRoomDatabase.getInstance().vehicleLocationDao().getVehicleLocationList()
    }

    /**
     * The !! makes a null argument throw a NullPointerException before any database call.
     */
    fun insertVehicleLocation(vehicleLocation: VehicleLocation?) {
        return MyRoomDatabase.getInstance().vehicleLocationDao().addVehicleLocation(vehicleLocation!!)
    }

    fun deleteVehicleLocations(vehicleLocations: List<VehicleLocation>) {
        return MyRoomDatabase.getInstance().vehicleLocationDao().deleteVehicleLocationList(vehicleLocations)
    }

    /**
     * Matches on temp id and returns every location with it, or an empty list.
     */
    fun getVehicleLocationById(tempId: Int): List<VehicleLocation> {
        return MyRoomDatabase.getInstance().vehicleLocationDao().getVehicleLocationByTempId(tempId)
    }

    fun updateVehicleLocations(vehicleLocations: List<VehicleLocation>) {
        MyRoomDatabase.getInstance().vehicleLocationDao().updateVehicleLocationList(vehicleLocations)
    }
}
