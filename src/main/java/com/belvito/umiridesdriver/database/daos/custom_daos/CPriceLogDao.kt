/*
 * Wraps the Room price log queries for the rest of the app, fetching the database through
 * MyRoomDatabase.getInstance() on each call. Logs are grouped by server tour id. A tour's newest
 * log is the one with the highest id, and the price, end-time and end-distance helpers read that
 * log. Missing results become 0.0 or 0 there, while inserting null throws.
 */
package com.belvito.umiridesdriver.database.daos.custom_daos

import com.belvito.umiridesdriver.database.MyRoomDatabase
import com.belvito.umiridesdriver.database.entities.room_entities.PriceLog
import com.belvito.umiridesdriver.util.DataTypeConversionUtil
import com.google.gson.Gson
import timber.log.Timber

object CPriceLogDao {
    fun getPriceLogById(id: Long): PriceLog? {
        return MyRoomDatabase.getInstance().priceLogDao().findPriceLogById(id)
    }

    fun getPriceLogs(tourId: Long): List<PriceLog> {
        val priceLogList = MyRoomDatabase.getInstance().priceLogDao().getPriceLogsByTourId(tourId)
        // Serializes the whole list to JSON with a new Gson on each call only to log it.
        Timber.e("RoomDB Get Price Logs By Tour id: %s", Gson().toJson(priceLogList).toString())
        return priceLogList
    }

    fun getPriceLogs(tourId: Long, tempId: Long): List<PriceLog> {
        val priceLogList = MyRoomDatabase.getInstance().priceLogDao().getPriceLogByTourAndTempId(tourId, tempId)
        Timber.e("RoomDB Get Price Logs By Tour and Temp id: %s", Gson().toJson(priceLogList).toString())
        return priceLogList
    }

    /**
     * Sets the flag on the passed objects themselves and writes them with one insert call each; an
     * exception stops the loop with the earlier logs already written.
     */
    fun updatePriceLogOnServer(priceLogs: List<PriceLog>) {
        for (priceLog in priceLogs) {
            priceLog.IsUpdateOnServer = true
            insertPriceLogObject(priceLog)
        }
    }

    /**
     * A null log throws a plain Exception before any database call; otherwise this returns the row
     * id Room assigns.
     */
    fun insertPriceLogObject(priceLog: PriceLog?): Long? {
        return if (priceLog != null) {
            MyRoomDatabase.getInstance().priceLogDao().insertPriceLogObject(priceLog)
        } else {
            throw Exception("Price Log insertion not possible, null value can't be added to DB")
        }
    }


    fun insertPriceLogsList(priceLogs: List<PriceLog>?): List<Long> {
        return if (priceLogs != null)
            MyRoomDatabase.getInstance().priceLogDao().insertPriceLogsList(priceLogs)
        else
            throw Exception("Price Log insertion not possible, null value can't be added to DB")

    }

    fun deletePriceLog(priceLog: PriceLog) {
        return MyRoomDatabase.getInstance().priceLogDao().deletePriceLog(priceLog)
    }

    fun getLastPriceLog(tourId: Long): PriceLog? {
        return MyRoomDatabase.getInstance().priceLogDao().getLastPriceLog(tourId)
    }


    /**
     * Reads price_calculated of the tour's newest log; 0.0 covers both no log and a null column.
     */
    fun getPrice(tourId: Long): Double {
        return MyRoomDatabase.getInstance().priceLogDao().getPriceByTourId(tourId) ?: 0.0
    }

    /**
     * Runs the same query as getPrice, so both return the same value.
     */
    fun getPriceForCalculation(tourId: Long): Double {
        return MyRoomDatabase.getInstance().priceLogDao().getPriceByTourId(tourId) ?: 0.0
    }

    fun getKmPriceCalculated(tourId: Long): Double {
        return MyRoomDatabase.getInstance().priceLogDao().getKMPriceByTourId(tourId) ?: 0.0
    }

    fun getTimePriceCalculated(tourId: Long): Double {
        return MyRoomDatabase.getInstance().priceLogDao().getTimePriceByTourId(tourId) ?: 0.0
    }

    fun countPriceLogByTourId(tourId: Long): Long {
        return MyRoomDatabase.getInstance().priceLogDao().countPriceLogsByTourId(tourId)
    }

    fun getLastPriceLogIdByTourId(tourId: Long): Long? {
        return MyRoomDatabase.getInstance().priceLogDao().getLastPriceLogIdByTourId(tourId)
    }

    /**
     * Deletes the tour's newest log and logs the count before and after; a missing id becomes -1
     * for the lookup.
     */
    fun removeLastInsertedId(tourId: Long) {
        Timber.e(
            "Count before: %d", countPriceLogByTourId(tourId)
        )
        val id = getLastPriceLogIdByTourId(tourId)
        val model = getPriceLogById(id?.toLong() ?: -1)
        if (model != null) {
            deletePriceLog(
                model
            )
        } else {
            model?.PriceCalculated = 0.0
            if (model != null) {
                insertPriceLogObject(model)
            }
        }

        Timber.e(
            "Count After: %d", countPriceLogByTourId(tourId)
        )
    }

    /**
     * Splits the query's 'a:b' string at the colon and returns a + b / 60, so '2:30' gives 2.5; no
     * positive id gives 0.
     */
    fun getEndTime(tourId: Long): Float {
        val lastPriceLogId =
            getLastPriceLogIdByTourId(
                tourId
            )

        if (lastPriceLogId != null && lastPriceLogId > 0) {
            Timber.e(
                "PriceLog Count: ${MyRoomDatabase.getInstance().priceLogDao().countPriceLogsByTourId(tourId)}"
            )
            val time =
                MyRoomDatabase.getInstance().priceLogDao().getEndTime(tourId, lastPriceLogId.toLong())
                    .split(":")
            return ((time[0].toInt()) + ((time[1].toInt()) / 60.0f))
        }
        return (0.0).toFloat()
    }

    /**
     * Converts distance_calculated of the newest log through its string form; no positive id gives
     * 0.0.
     */
    fun getEndDistance(tourId: Long): Double {
        val lastPriceLogId =
            getLastPriceLogIdByTourId(tourId)

        if (lastPriceLogId != null && lastPriceLogId > 0) {
            return DataTypeConversionUtil.stringToDouble( MyRoomDatabase.getInstance().priceLogDao().getEndDistance(tourId, lastPriceLogId.toLong()).toString())
        }
        return (0.0)
    }

    fun getPriceLogCountByTourId(tourId: Long): Int {
        return MyRoomDatabase.getInstance().priceLogDao().getPriceLogCountByTourId(tourId)
    }
}
