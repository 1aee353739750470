/*
 * Resolves fare data stored in the local Room database, either by saving a fresh set of fare
 * tables in one transaction or by reading them back to build the base rates for a trip.
 * getBaseRate drives the lookup chain: it resolves a fare type, then finds the date category for
 * the day, then the price category range for the time of day, then the price type, then its
 * breakpoints and the car price. The private getters each return the first matching row or null.
 * The shared map is rebuilt on every getBaseRate call and logged at the end as a snapshot of each
 * step.
 */
package com.belvito.umiridesdriver.database.daos.custom_daos

import com.belvito.umiridesdriver.database.MyRoomDatabase
import com.belvito.umiridesdriver.database.entities.room_entities.CarsPrice
import com.belvito.umiridesdriver.database.entities.room_entities.DateCategory
import com.belvito.umiridesdriver.database.entities.room_entities.FareType
import com.belvito.umiridesdriver.database.entities.room_entities.PriceCategory
import com.belvito.umiridesdriver.database.entities.room_entities.PriceCategoryRange
import com.belvito.umiridesdriver.database.entities.room_entities.PriceType
import com.belvito.umiridesdriver.database.entities.room_entities.PriceTypeBreakpoints
import com.belvito.umiridesdriver.database.entities.room_entities.SeatingCapacity
import com.belvito.umiridesdriver.models.FareBaseRates
import com.belvito.umiridesdriver.util.PrefsUtil
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date

object CFareDao {
    /**
     * Object-level state, not per call: each getBaseRate call replaces it, and missing lookups are
     * recorded as the JSON string "null".
     */
    var map: HashMap<String, Any?>? = null
    /**
     * The time part is a quoted literal, so every instant on the same day formats to the same
     * midnight string used for the date category lookup.
     */
    var dateRangeFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'00:00:00")
    /**
     * Time of day only, compared against price category ranges, so the day itself plays no part
     * here.
     */
    var timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm:ss")
    /**
     * Every list is asserted non-null before the transaction starts, so a single null argument
     * throws before anything is written.
     */
    suspend fun saveFares(fareTypeList: List<FareType>?, priceTypeList: List<PriceType>?, dateCategoryList: List<DateCategory>?, priceCategoryList: List<PriceCategory>?, priceCategoryRangeList: List<PriceCategoryRange>?, carsPriceList: List<CarsPrice>?, priceTypeBreakpointsList: List<PriceTypeBreakpoints>?, seatingCapacityList: List<SeatingCapacity>?) {
        withContext(Dispatchers.IO) {
            MyRoomDatabase.getInstance().fareTransactionDao().updateFaresUsingTransactions(fareTypeList!!, priceTypeList!!, dateCategoryList!!, priceCategoryList!!, priceCategoryRangeList!!, carsPriceList!!, priceTypeBreakpointsList!!, seatingCapacityList!!)
        }
        // Runs after the IO block has returned, and reads the table back to log how many fare
        // types were stored.
        Timber.e("RoomDB Fare Saved Size %d", allFares.size)
    }

    val allFares: List<FareType>
        get() {
            val list = MyRoomDatabase.getInstance().fareDao().allFaresList()
            Timber.e("RoomDB get list of fare types: %s", Gson().toJson(list))
            return list
        }
    val spotFare: FareType?
        get() {
            val list = MyRoomDatabase.getInstance().fareDao().spotFareList()
            Timber.e("RoomDB get spot fare list: %s", Gson().toJson(list))
            // Null and empty results both yield null. Otherwise the first row returned by the
            // query wins.
            return if (list != null && list.size > 0) {
                list[0]
            } else null
        }

    fun getSpotFaresList(): List<FareType>? {
        return MyRoomDatabase.getInstance().fareDao().spotFareList()
    }

    fun isMultipleSpotFares(): Boolean {
        val list: List<FareType>? = MyRoomDatabase.getInstance().fareDao().spotFareList()
        // True only for two or more rows, and false for a null or empty result.
        return list != null && list.size > 1
    }

    fun getFareType(fareTypeId: Int): FareType? {
        val fareTypeList = MyRoomDatabase.getInstance().fareDao().getFareTypeList(fareTypeId)
        Timber.e("RoomDB get list of fare types: %s", Gson().toJson(fareTypeList))
        return if (fareTypeList != null && fareTypeList.isNotEmpty()) {
            fareTypeList[0]
        } else null
    }

    private fun getDateCategory(fareTypeId: Int, currentDate: String): DateCategory? {
        val dateCategoryByFareIdAndCDate = MyRoomDatabase.getInstance().dateCategoryDao().getDateCategoryByFareIdAndCDate(fareTypeId, currentDate)
        Timber.e("RoomDB get date category list: %s", Gson().toJson(dateCategoryByFareIdAndCDate))
        return if (dateCategoryByFareIdAndCDate != null && dateCategoryByFareIdAndCDate.isNotEmpty()) {
            dateCategoryByFareIdAndCDate[0]
        } else null
    }

    private fun getPriceRange(priceCategoryId: Int, time: String): PriceCategoryRange? {
        val priceRange = MyRoomDatabase.getInstance().priceCategoryRangeDao().getPriceRange(priceCategoryId, time)
        Timber.e("RoomDB get price category range list: %s", Gson().toJson(priceRange))
        return if (priceRange != null && priceRange.isNotEmpty()) {
            priceRange[0]
        } else null
    }

    private fun getPriceType(fareTypeId: Int, priceTypeId: Int): PriceType? {
        val priceType = MyRoomDatabase.getInstance().priceTypeDao().getPriceType(fareTypeId, priceTypeId)
        Timber.e("RoomDB get list of price types: %s", Gson().toJson(priceType))
        return if (priceType != null && priceType.isNotEmpty()) {
            priceType[0]
        } else null
    }

    private fun getPriceTypeBreakpoints(priceTypeId: Int, carSeatingId: Int): ArrayList<PriceTypeBreakpoints> {
        val priceTypeBreakpoints = MyRoomDatabase.getInstance().priceTypeBreakpointDao().getPriceTypeBreakpoints(priceTypeId, carSeatingId)
        Timber.e("RoomDB get list of price type breakpoints: %s", Gson().toJson(priceTypeBreakpoints))
        val list = ArrayList<PriceTypeBreakpoints>()
        // A null result becomes an empty list, so callers always get a non-null, mutable copy.
        list.addAll(priceTypeBreakpoints ?: ArrayList())
        return list
    }

    private fun getCarPrice(carId: Int, fareTypeId: Int, priceTypeId: Int): CarsPrice? {
        val carPrice = MyRoomDatabase.getInstance().carsPriceDao().getCarPrice(carId, fareTypeId, priceTypeId)
        Timber.e("RoomDB get list of cars price: %s", Gson().toJson(carPrice))
        return if (carPrice != null && carPrice.isNotEmpty()) {
            carPrice[0]
        } else null
    }

    fun getBaseRate(fareTypeIdArg: Int?, vehicleCapacity: Int?, date: Date): FareBaseRates? {
        var fareTypeIdArg = fareTypeIdArg
        map = HashMap()
        map?.put("MethodParameterFareTypeId", fareTypeIdArg)
        map?.put("MethodParameterVehicleCapacity", vehicleCapacity)
        map?.put("Date", date)
        // Fare type falls back in order: the argument, then the saved tour info's fare type, then
        // spotFare. If all three are null, the assertion below throws.
        if (fareTypeIdArg == null) {
            val prefTourInfo = PrefsUtil.getPrefTourInfo()
            fareTypeIdArg = prefTourInfo?.fareType?.FareTypeId
        }
        if (fareTypeIdArg == null) {
            fareTypeIdArg = spotFare?.FareTypeId
        }
        map?.put("FareTypeId", fareTypeIdArg)
        // Throws immediately when vehicleCapacity is null. A capacity with no seating row leaves
        // byValue null until the assertion on its id further down.
        val byValue = CSeatingCapacityDao.getByValue(vehicleCapacity!!)
        map?.put("VehicleCapacity", Gson().toJson(byValue ?: "null"))
        val intValue = fareTypeIdArg!!
        val dateCategory = getDateCategory(intValue, dateRangeFormat.format(date))
        map?.put("DateCategory", Gson().toJson(dateCategory ?: "null"))
        var priceRange: PriceCategoryRange? = null
        var priceType: PriceType? = null
        try {
            // Any exception here, including a null date category or no matching range, sends
            // control to the catch block.
            priceRange = getPriceRange(dateCategory!!.PriceCategoryId!!, timeFormat.format(date))
            priceType = getPriceType(intValue, priceRange!!.PriceTypeId!!)
        } catch (e: Exception) {
            e.printStackTrace()
            // Retry with the current time shifted one minute ahead
            val time = DateTime().plusMinutes(1)
            // If the date category itself was null, this line throws again and the exception
            // leaves the method.
            priceRange = getPriceRange(dateCategory!!.PriceCategoryId!!, timeFormat.format(time.toDate()))
            priceType = getPriceType(intValue, priceRange!!.PriceTypeId!!)
        }
        map?.put("PriceCategoryRange2", Gson().toJson(priceRange ?: "null"))
        map?.put("PriceType", Gson().toJson(priceType ?: "null"))
        var priceTypeBreakpoints: ArrayList<PriceTypeBreakpoints>? = null
        // Breakpoints are keyed by price type and seating capacity id. An empty list here still
        // produces a result.
        priceTypeBreakpoints = getPriceTypeBreakpoints(priceType!!.PriceTypeId!!, byValue!!.vId!!.toInt())
        map?.put("PriceTypeBreakPoints", Gson().toJson(priceTypeBreakpoints ?: "null"))
        // Car price depends on seating id, fare type and the resolved price type. It may be null
        // in the returned rates.
        val carPrice = getCarPrice(byValue.vId?.toInt()
                ?: CSeatingCapacityDao.getByValue(4)?.vId?.toInt()!!, intValue, priceType.PriceTypeId!!)
        map?.put("CardPrice", Gson().toJson(carPrice ?: "null"))
        // The five resolved parts are bundled for the caller. Only carsPrice may be null here,
        // because earlier assertions guarantee the other references.
        val rates = FareBaseRates()
        rates.carsPrice = carPrice
        rates.dateCategory = dateCategory
        rates.priceType = priceType
        rates.priceTypeBreakpointsList = priceTypeBreakpoints
        rates.priceCategoryRange = priceRange
        Timber.e("Fare Base Object: %s", map.toString())
        return rates
    }
}
