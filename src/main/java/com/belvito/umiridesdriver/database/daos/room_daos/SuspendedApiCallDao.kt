/*
 * Room DAO that holds suspended API calls: add one, list all, find one by requestId, or delete
 * one.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.belvito.umiridesdriver.database.entities.room_entities.SuspendedApiCall

@Dao
interface SuspendedApiCallDao {
    @Insert
    fun add(suspendedApiCall: SuspendedApiCall)

    @Query("SELECT * FROM suspended_api_calls")
    fun getAllSuspendedCalls(): List<SuspendedApiCall>

    /**
     * Returns null when no call has that requestId.
     */
    @Query("SELECT * FROM suspended_api_calls WHERE requestId =:requestId")
    fun getSuspendedCallByRequestId(requestId: Long): SuspendedApiCall?

    @Delete
    fun delete(suspendedApiCall: SuspendedApiCall)
}
