/*
 * Inserts a single trip log inside a Room transaction; saveTripLogInTransaction discards the row
 * id that addTripLog returns.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Transaction
import com.belvito.umiridesdriver.rest.booking.TripLog

@Dao
abstract class TripLogTransactionDao {
    @Insert
    abstract fun addTripLog(tripLog: TripLog): Long

    @Transaction
    open fun saveTripLogInTransaction(tripLog: TripLog){
        addTripLog(tripLog)
    }


}
