/*
 * Read-only Room queries over fare_type, returned sorted by fare_type or limited to a single row.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Query
import com.belvito.umiridesdriver.database.entities.room_entities.FareType

@Dao
interface FareDao {
    /**
     * The argument is compared with car_id, not with a fare type column.
     */
    @Query("SELECT * FROM fare_type WHERE car_id =:fareTypeId ORDER BY fare_type ASC")
    fun getFareTypeList(fareTypeId: Int): List<FareType>

    @Query("SELECT * FROM fare_type ORDER BY car_id ASC LIMIT 1")
    fun spotFareList(): List<FareType>

    @Query("SELECT * FROM fare_type ORDER BY fare_type ASC")
    fun allFaresList(): List<FareType>
}
