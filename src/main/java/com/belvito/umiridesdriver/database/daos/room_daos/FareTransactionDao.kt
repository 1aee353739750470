/*
 * Replaces the whole set of fare tables in one Room transaction. updateFaresUsingTransactions
 * first clears the fare types, price types, date categories, price categories and ranges, car
 * prices, breakpoints and seating capacities. It then inserts the new lists in that same order.
 * Because the clearing and the inserts share one transaction, a failing insert rolls back the
 * deletes too, so the old data stays whole instead of being left half replaced. The single-table
 * insert and delete methods are abstract and generated by Room; only the two concrete methods hold
 * logic.
 */
package com.belvito.umiridesdriver.database.daos.room_daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.belvito.umiridesdriver.database.entities.room_entities.CarsPrice
import com.belvito.umiridesdriver.database.entities.room_entities.DateCategory
import com.belvito.umiridesdriver.database.entities.room_entities.FareType
import com.belvito.umiridesdriver.database.entities.room_entities.PriceCategory
import com.belvito.umiridesdriver.database.entities.room_entities.PriceCategoryRange
import com.belvito.umiridesdriver.database.entities.room_entities.PriceType
import com.belvito.umiridesdriver.database.entities.room_entities.PriceTypeBreakpoints
import com.belvito.umiridesdriver.database.entities.room_entities.SeatingCapacity

@Dao
abstract class FareTransactionDao {

    @Insert
    abstract fun saveFareTypeList(fareTypes: List<FareType>): List<Long>

    @Insert
    abstract fun savePriceTypeList(priceTypes: List<PriceType>): List<Long>

    @Insert
    abstract fun saveDateCategoryList(dateCategories: List<DateCategory>): List<Long>

    @Insert
    abstract fun savePriceCategoryList(priceCategory: List<PriceCategory>): List<Long>

    @Insert
    abstract fun savePriceCategoryRangeList(priceCategoryRange: List<PriceCategoryRange>): List<Long>

    @Insert
    abstract fun saveCarsPriceList(carsPrice: List<CarsPrice>): List<Long>

    @Insert
    abstract fun savePriceTypeBreakpointList(priceTypeBreakpoint: List<PriceTypeBreakpoints>): List<Long>

    @Insert
    abstract fun saveSeatingCapacityList(seatingCapacity: List<SeatingCapacity>): List<Long>

    /**
     * Each delete removes every row of its table, with no filter.
     */
    @Transaction
    @Query("DELETE FROM FareType")
    abstract fun deleteAllFareTypes()

    @Transaction
    @Query("DELETE FROM PriceType")
    abstract fun deleteAllPriceTypes()

    @Transaction
    @Query("DELETE FROM DateCategory")
    abstract fun deleteAllDateCategory()

    @Transaction
    @Query("DELETE FROM PriceCategory")
    abstract fun deleteAllPriceCategory()

    @Transaction
    @Query("DELETE FROM PriceCategoryRange")
    abstract fun deleteAllPriceCategoryRange()

    @Transaction
    @Query("DELETE FROM CarsPrice")
    abstract fun deleteAllPCarsPrice()

    @Transaction
    @Query("DELETE FROM PriceTypeBreakpoints")
    abstract fun deleteAllPriceTypeBreakpoint()

    @Transaction
    @Query("DELETE FROM SeatingCapacity")
    abstract fun deleteAllSeatingCapacity()


    @Transaction
    open fun updateFaresUsingTransactions(
        fareTypeList: List<FareType>,
        priceTypeList: List<PriceType>,
        dateCategoryList: List<DateCategory>,
        priceCategoryList: List<PriceCategory>,
        priceCategoryRangeList: List<PriceCategoryRange>,
        carsPriceList: List<CarsPrice>,
        priceTypeBreakpointsList: List<PriceTypeBreakpoints>,
        seatingCapacityList: List<SeatingCapacity>
    ) {
        deleteAllFares()
        /*insert fare types*/
        saveFareTypeList(fareTypeList)
        /*insert price types*/
        savePriceTypeList(priceTypeList)
        /*insert date categories*/
        saveDateCategoryList(dateCategoryList)
        /*insert price categories*/
        savePriceCategoryList(priceCategoryList)
        /*insert price category range*/
        savePriceCategoryRangeList(priceCategoryRangeList)
        /*insert cars price*/
        saveCarsPriceList(carsPriceList)
        /*insert price type breakpoints*/
        savePriceTypeBreakpointList(priceTypeBreakpointsList)
        /*insert seating capacity*/
        saveSeatingCapacityList(seatingCapacityList)
    }

    /**
     * Private helper called only from updateFaresUsingTransactions, so its deletes join that outer
     * transaction and are committed or rolled back with the inserts.
     */
    private fun deleteAllFares() {
        /*delete fare types*/
        deleteAllFareTypes()
        /*delete price types*/
        deleteAllPriceTypes()
        /*delete date categories*/
        deleteAllDateCategory()
        /*delete price categories*/
        deleteAllPriceCategory()
        /*delete price category range*/
        deleteAllPriceCategoryRange()
        /*delete cars price*/
        deleteAllPCarsPrice()
        /*delete price type breakpoints*/
        deleteAllPriceTypeBreakpoint()
        /*delete seating capacity*/
        deleteAllSeatingCapacity()
    }

}
