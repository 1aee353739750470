/*
 * Room DAO for price category ranges: bulk insert, wipe, and finding the range that holds a time.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.belvito.umiridesdriver.database.entities.room_entities.PriceCategoryRange

@Dao
interface PriceCategoryRangeDao {
    /**
     * The lower bound is inclusive and the upper exclusive: with zero-padded text times, 08:30
     * matches 08:00 to 12:00 but not 07:00 to 08:30.
     */
    @Query("SELECT * FROM price_category_range WHERE price_category_id = :priceCategoryId AND :time >= time_from AND :time < time_to")
    fun getPriceRange(priceCategoryId: Int, time: String): List<PriceCategoryRange>

    @Insert
    fun savePriceCategoryRangeList(priceCategoryRange: List<PriceCategoryRange>): List<Long>

    @Transaction
    @Query("DELETE FROM price_category_range")
    fun deleteAllPriceCategoryRange()
}
