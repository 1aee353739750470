/*
 * Room DAO for price type breakpoints: bulk insert, wipe, and a lookup per price type and car
 * seating id.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.belvito.umiridesdriver.database.entities.room_entities.PriceTypeBreakpoints

@Dao
interface PriceTypeBreakpointDao {
    /**
     * Sorted by AfterKm ascending, so callers see the breakpoints in order of distance, smallest
     * first.
     */
    @Query("SELECT * FROM PriceTypeBreakpoints WHERE PriceTypeId = :priceTypeId AND CarSeatingId = :carSeatingId ORDER BY AfterKm ASC")
    fun getPriceTypeBreakpoints(priceTypeId: Int, carSeatingId: Int): List<PriceTypeBreakpoints>

    @Insert
    fun savePriceTypeBreakpointList(priceTypeBreakpoint: List<PriceTypeBreakpoints>): List<Long>

    @Transaction
    @Query("DELETE FROM PriceTypeBreakpoints")
    fun deleteAllPriceTypeBreakpoint()
}
