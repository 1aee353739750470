package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.belvito.umiridesdriver.database.entities.room_entities.PriceType

@Dao
interface PriceTypeDao {
    /**
     * Matching on id gives at most one row. ORDER BY and LIMIT only pick among duplicates.
     */
    @Query("SELECT * FROM price_type WHERE fare_type_id =:fareTypeId AND id =:priceTypeId ORDER BY ui_color ASC limit 1")
    fun getPriceType(fareTypeId: Int, priceTypeId: Int): List<PriceType>

    @Insert
    fun savePriceTypeList(priceTypes: List<PriceType>): List<Long>

    @Transaction
    @Query("DELETE FROM price_type")
    fun deleteAllPriceTypes()
}
