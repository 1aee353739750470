/*
 * Reads and writes seating capacity rows through the Room seating capacity DAO and reshapes its
 * results. Lists become a single item or null, and nullable ids short-circuit to null. The
 * driver's stored capacity from PrefsUtil picks which capacities the dialog offers.
 */
package com.belvito.umiridesdriver.database.daos.custom_daos

import com.belvito.umiridesdriver.database.MyRoomDatabase
import com.belvito.umiridesdriver.database.entities.room_entities.SeatingCapacity
import com.belvito.umiridesdriver.util.PrefsUtil

object CSeatingCapacityDao {
    fun getByValue(value: Int): SeatingCapacity? {
        val seatingCapacity = MyRoomDatabase.getInstance().seatingCapacityDao().getByValue(value)
        return if (seatingCapacity.isNotEmpty()){
            seatingCapacity[0]
        } else {
            null
        }
    }
    fun getSeatingCapacityById(id: Long): SeatingCapacity? {
        return MyRoomDatabase.getInstance().seatingCapacityDao().getSeatingCapacityById(id)
    }
    fun getAllSeatingCapacityForValue(value: Int): List<SeatingCapacity> {
        // A negative value returns every capacity; otherwise only values strictly above it come
        // back, so 4 returns 5 and 7 but not 4.
        return if (value < 0){
            MyRoomDatabase.getInstance().seatingCapacityDao().getAll()
        } else {
            MyRoomDatabase.getInstance().seatingCapacityDao().getSeatingCapacityForValue(value)
        }
    }
    fun getSeatingCapacityForDialog(fareTypeId: Int?): List<SeatingCapacity> {
        val driverObject = PrefsUtil.getDriverObject()
        // A missing driver, capacity or value becomes 0, which then takes the fallback below.
        val seatingValue = driverObject?.seatingCapacity?.value ?: 0
        // No usable seating capacity for the driver: fall back to a large upper value
        return MyRoomDatabase.getInstance().seatingCapacityDao().getSeatingForCarId(fareTypeId, if (seatingValue <= 0) 10000 else seatingValue)
    }

    /**
     * Overload for nullable ids: a null id returns null without touching the database, while a
     * non-null Long argument resolves to the overload above.
     */
    fun getSeatingCapacityById(seatingCapacityId: Long?): SeatingCapacity? {
        seatingCapacityId?.let {
            return MyRoomDatabase.getInstance().seatingCapacityDao().getSeatingCapacityById(it)
        } ?: return null
    }
    fun allSeatingCapacity(): List<SeatingCapacity> {
        return MyRoomDatabase.getInstance().seatingCapacityDao().getAll()
    }

    fun saveSeatingCapacityList(seatingCapacity: List<SeatingCapacity>): List<Long> {
        return MyRoomDatabase.getInstance().seatingCapacityDao().saveSeatingCapacityList(seatingCapacity)
    }

    fun deleteAllSeatingCapacity() {
        MyRoomDatabase.getInstance().seatingCapacityDao().deleteAllSeatingCapacity()
    }
}
