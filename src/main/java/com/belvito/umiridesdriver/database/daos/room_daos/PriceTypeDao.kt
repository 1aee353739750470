/*
 * Room DAO for price types: bulk insert, deletion of every row, and a lookup by fare type id and
 * price type id.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.belvito.umiridesdriver.database.entities.room_entities.PriceType

@Dao
interface PriceTypeDao {
    /**
     * More than one row can match; the caller takes the first.
     */
    @Query("SELECT * FROM PriceType WHERE FareTypeId =:fareTypeId AND PriceTypeId =:priceTypeId")
    fun getPriceType(fareTypeId: Int, priceTypeId: Int): List<PriceType>

    @Insert
    fun savePriceTypeList(priceTypes: List<PriceType>): List<Long>

    @Transaction
    @Query("DELETE FROM PriceType")
    fun deleteAllPriceTypes()
}
