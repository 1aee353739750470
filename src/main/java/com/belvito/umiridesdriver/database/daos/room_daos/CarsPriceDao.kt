/*
 * Room DAO for the price table: bulk insert, wipe, and a lookup by car, fare type and price type.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.belvito.umiridesdriver.database.entities.room_entities.CarsPrice

@Dao
interface CarsPriceDao {
    /**
     * Selects only the id column and at most one row, the lowest matching id, so the list is empty
     * or holds one item.
     */
    @Query("SELECT id FROM price WHERE car_id = :carId AND price_type = :priceTypeId AND fare_type_id = :fareTypeId ORDER by id ASC limit 1")
    fun getCarPrice(carId: Int, fareTypeId: Int, priceTypeId: Int): List<CarsPrice>

    @Insert
    fun saveCarsPriceList(carsPrice: List<CarsPrice>): List<Long>

    @Transaction
    @Query("DELETE FROM price")
    fun deleteAllPCarsPrice()
}
