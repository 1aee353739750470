package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.belvito.umiridesdriver.database.entities.room_entities.PriceTypeBreakpoints

@Dao
interface PriceTypeBreakpointDao {
    /**
     * Rows come back in ascending breakpoint order. The result is empty when the price type and
     * seating pair has none.
     */
    @Query("SELECT * FROM price_type_breakpoints WHERE price_type_id = :priceTypeId AND car_seating_id = :carSeatingId ORDER BY breakpoint ASC")
    fun getPriceTypeBreakpoints(priceTypeId: Int, carSeatingId: Int): List<PriceTypeBreakpoints>

    @Insert
    fun savePriceTypeBreakpointList(priceTypeBreakpoint: List<PriceTypeBreakpoints>): List<Long>

    @Transaction
    @Query("DELETE FROM price_type_breakpoints")
    fun deleteAllPriceTypeBreakpoint()
}
