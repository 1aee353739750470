/*
 * Room DAO for date categories. It offers bulk insert, deletion of every row, and a lookup of the
 * rows for one fare type whose current_date equals the given string.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.belvito.umiridesdriver.database.entities.room_entities.DateCategory

@Dao
interface DateCategoryDao {
    @Query("SELECT * FROM date_category WHERE fare_type_id =:fareTypeId AND current_date = :currentDate")
    fun getDateCategoryByFareIdAndCDate(fareTypeId: Int, currentDate: String): List<DateCategory>

    @Insert
    fun saveDateCategoryList(dateCategories: List<DateCategory>): List<Long>

    @Transaction
    @Query("DELETE FROM date_category")
    fun deleteAllDateCategory()
}
