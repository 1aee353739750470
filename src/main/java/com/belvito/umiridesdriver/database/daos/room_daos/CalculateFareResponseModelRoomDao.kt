/*
 * Room DAO that stores fare calculation results and reads them back, either all of them or those
 * whose tour_id equals a given trip id.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.belvito.umiridesdriver.database.entities.room_entities.CalculateFareResponseModel

@Dao
interface CalculateFareResponseModelRoomDao {
    @Insert
    fun insertFareCalculation(calculateFareResponseModel: CalculateFareResponseModel)
    @Query("SELECT * FROM fare_calculations WHERE tour_id = :tripId")
    fun getFareCalculationForTripId(tripId: Long): List<CalculateFareResponseModel>

    @Query("SELECT * FROM fare_calculations")
    fun getFareCalculations(): List<CalculateFareResponseModel>

}
