/*
 * Room queries over price_log, keyed by server_tour_id, where the row with the highest id counts
 * as a tour's newest log; CPriceLogDao wraps most of them.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.belvito.umiridesdriver.database.entities.room_entities.PriceLog

@Dao
interface PriceLogDao {
    @Query("SELECT * FROM price_log WHERE server_tour_id =:tourId")
    fun getPriceLogsByTourId(tourId: Long): List<PriceLog>

    @Query("SELECT * FROM price_log WHERE server_tour_id =:tourId AND temp_id =:tempId")
    fun getPriceLogByTourAndTempId(tourId: Long, tempId: Long): List<PriceLog>

    /**
     * Returns the logs already flagged as updated on the server, using the isUpdatedOnServer
     * column.
     */
    @Query("SELECT * FROM price_log WHERE isUpdatedOnServer = 1")
    fun getPriceLogByIsUpdatedOnServer(): List<PriceLog>

    @Query("SELECT * FROM price_log WHERE id =:id LIMIT 1")
    fun findPriceLogById(id: Long): PriceLog?

    @Insert
    fun insertPriceLogObject(priceLog: PriceLog?): Long?

    @Insert
    fun insertPriceLogsList(priceLogs: List<PriceLog>): List<Long>

    @Delete
    fun deletePriceLog(priceLog: PriceLog)

    /**
     * This query and the three single-column queries below read the newest log of the tour; with
     * no row they give null, which the wrapper turns into 0.0.
     */
    @Query("SELECT * FROM price_log WHERE server_tour_id =:tourId ORDER BY id DESC LIMIT 1")
    fun getLastPriceLog(tourId: Long): PriceLog?

    @Query("SELECT price_calculated FROM price_log WHERE server_tour_id =:tourId ORDER BY id DESC LIMIT 1")
    fun getPriceByTourId(tourId: Long): Double?

    @Query("SELECT km_price_calculated FROM price_log WHERE server_tour_id =:tourId ORDER BY id DESC LIMIT 1")
    fun getKMPriceByTourId(tourId: Long): Double?

    @Query("SELECT time_price_calculated FROM price_log WHERE server_tour_id =:tourId ORDER BY id DESC LIMIT 1")
    fun getTimePriceByTourId(tourId: Long): Double?

    @Query("SELECT COUNT(id) FROM price_log WHERE server_tour_id =:tourId")
    fun countPriceLogsByTourId(tourId: Long): Long

    /**
     * Uses the same ordering as getLastPriceLog but reads only the id.
     */
    @Query("SELECT id FROM price_log WHERE server_tour_id =:tourId ORDER BY id DESC LIMIT 1")
    fun getLastPriceLogIdByTourId(tourId: Long): Long

    /**
     * Builds 'trip_time:minutes', where minutes is the gap between trip_start_time and trip_date
     * in seconds from strftime('%s') divided by 60.0; a 5400-second gap gives 90.0.
     */
    @Query("SELECT CAST(trip_time AS varchar(100)) || ':' || (CAST(strftime('%s', trip_date) - strftime('%s', trip_start_time) AS varchar(100)) / 60.0) as time FROM price_log WHERE server_tour_id =:tourId AND id =:id")
    fun getEndTime(tourId: Long, id: Long): String

    /**
     * Null when the row is missing or its distance_calculated is null.
     */
    @Query("SELECT distance_calculated FROM price_log WHERE server_tour_id =:tourId AND id =:id")
    fun getEndDistance(tourId: Long, id: Long): Double?

    @Query("SELECT COUNT(id) FROM price_log WHERE server_tour_id =:tourId")
    fun getPriceLogCountByTourId(tourId: Long): Int
}
