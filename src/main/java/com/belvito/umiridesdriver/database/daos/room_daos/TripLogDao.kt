/*
 * Room queries over trip_logs. Many filter on status from 4 up to 8, since 9 is excluded. Several
 * return a row only when it is the newest, with the highest id, among a filtered set of logs, so
 * their lists hold one item or none.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.belvito.umiridesdriver.rest.booking.TripLog

@Dao
interface TripLogDao {

    @Insert
    fun addTripLog(tripLog: TripLog): Long

    @Insert
    fun addTripLogsList(tripLogs: List<TripLog>): List<Long>

    @Query("SELECT * FROM trip_logs WHERE status >= 4 AND status < 9 ORDER BY id ASC")
    fun getAllTripLogs(): List<TripLog>

    @Query("SELECT * FROM trip_logs WHERE is_update_on_server = 1")
    fun getTripLogsByUpdateOnServer(): List<TripLog>

    /**
     * MAX(id) is taken over all uploaded logs, not just this tour's, so the list is empty unless
     * the newest uploaded log belongs to the tour.
     */
    @Query("SELECT * FROM trip_logs WHERE server_tour_id = :tourId AND is_update_on_server = 1 AND id = (SELECT MAX(id) FROM trip_logs WHERE is_update_on_server = 1)")
    fun getTripLogsByCurrentUpdateServerAndTourId(tourId: Long): List<TripLog>

    @Query("SELECT * FROM trip_logs WHERE temp_id = :tempId AND is_update_on_server = 1 AND id = (SELECT MAX(id) FROM trip_logs WHERE is_update_on_server = 1)")
    fun getTripLogsByCurrentUpdateServerAndTempId(tempId: Long): List<TripLog>

    @Query("SELECT * FROM trip_logs WHERE status >= 4 AND status < 9 AND server_tour_id =:tourId")
    fun getTripLogsByTourId(tourId: Long): List<TripLog>

    @Query("SELECT * FROM trip_logs WHERE status >= 4 AND status < 9 AND temp_id = :tourId AND id = (SELECT MAX(id) FROM trip_logs WHERE status >= 4 AND status < 9)")
    fun getTripLogsByTourTempAndId(tourId: Long): List<TripLog>

    /**
     * One value is tried against both server_tour_id and temp_id, so logs found by either column
     * are returned together.
     */
    @Query("SELECT * FROM trip_logs WHERE server_tour_id = :tourId OR temp_id = :tourId")
    fun getTripLogsByIsCurrentOrTourId(tourId: Long): List<TripLog>

    @Query("SELECT * FROM trip_logs WHERE server_tour_id = :tourId AND id = (SELECT MAX(id) FROM trip_logs )")
    fun getTripLogsByIsCurrentAndTourId(tourId: Long): List<TripLog>

    @Query("SELECT * FROM trip_logs WHERE temp_id = :tourId AND id = (SELECT MAX(id) FROM trip_logs )")
    fun getTripLogsByIsCurrentAndTempId( tourId: Long): List<TripLog>

    @Query("SELECT * FROM trip_logs WHERE status >= 4 AND status < 9 AND id = (SELECT MAX(id) FROM trip_logs WHERE status >= 4 AND status < 9)")
    fun getTripLogsByIsCurrentAndId(): List<TripLog>

    /**
     * The first argument is compared with server_tour_id and the second with temp_id.
     */
    @Query("SELECT * FROM trip_logs WHERE server_tour_id =:tempId OR temp_id =:tourId")
    fun getTripLogsByCurrentServerTempOrTourId(tempId: Int, tourId: Int): List<TripLog>
}
