/*
 * Room DAO for seating_capacity rows. It offers lookups by value or id, an ascending list of all
 * rows, and a join with the price table that limits capacities to those priced for a fare type.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.belvito.umiridesdriver.database.entities.room_entities.SeatingCapacity

@Dao
interface SeatingCapacityDao {
    @Query("SELECT * FROM seating_capacity WHERE value = :value LIMIT 1")
    fun getByValue(value: Int): List<SeatingCapacity>

    @Query("SELECT * FROM seating_capacity WHERE id = :seatingCapacityId LIMIT 1")
    fun getSeatingCapacityById(seatingCapacityId: Long): SeatingCapacity?

    @Query("SELECT * FROM seating_capacity ORDER BY value ASC")
    fun getAll(): List<SeatingCapacity>

    @Query("SELECT * FROM seating_capacity WHERE value > :value ORDER BY value ASC")
    fun getSeatingCapacityForValue(value: Int): List<SeatingCapacity>

    /**
     * Keeps capacities above 1 and at least the given value that have a price row with that
     * fare_type_id and a car_id equal to the capacity value. A capacity appears once per such
     * price row, and a null argument matches nothing.
     */
    @Query("SELECT p.id, p.fare_type_id, p.value, p.name " +
        "FROM seating_capacity p " +
        "JOIN price A ON A.fare_type_id = :fareTypeId and A.car_id = p.value " +
        "WHERE p.value > 1 AND p.value >= :seatingCapacity ORDER BY p.value ASC")
    fun getSeatingForCarId(fareTypeId: Int?, seatingCapacity: Int?): List<SeatingCapacity>

    @Insert
    fun saveSeatingCapacityList(seatingCapacity: List<SeatingCapacity>): List<Long>

    @Transaction
    @Query("DELETE FROM seating_capacity")
    fun deleteAllSeatingCapacity()

}
