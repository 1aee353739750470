/*
 * Fetches the whole fare configuration from the server and stores it locally. syncFares starts a
 * request through FareManager. On success the raw response string goes to onFareSyncSuccess, which
 * runs on an IO-dispatcher coroutine. There Gson parses it into eight entity lists, and all of
 * them are passed together to CFareDao.saveFares. Request failures are logged through
 * ErrorLogUtil. Parse and save exceptions are caught and logged inside the coroutine. syncFares
 * returns as soon as the request is started, before anything is saved, and nothing reaches its
 * caller.
 */
package com.belvito.umiridesdriver.util.fare

import android.util.Log
import com.belvito.umiridesdriver.database.daos.custom_daos.CFareDao
import com.belvito.umiridesdriver.database.entities.room_entities.CarsPrice
import com.belvito.umiridesdriver.database.entities.room_entities.DateCategory
import com.belvito.umiridesdriver.database.entities.room_entities.FareType
import com.belvito.umiridesdriver.database.entities.room_entities.PriceCategory
import com.belvito.umiridesdriver.database.entities.room_entities.PriceCategoryRange
import com.belvito.umiridesdriver.database.entities.room_entities.PriceType
import com.belvito.umiridesdriver.database.entities.room_entities.PriceTypeBreakpoints
import com.belvito.umiridesdriver.database.entities.room_entities.SeatingCapacity
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.fare.FareManager
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import cz.msebera.android.httpclient.Header
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Stateless singleton: each sync builds its own FareManager, Gson and coroutine scope, so repeated
 * calls share nothing.
 */
object FareSyncUtil {
    fun syncFares() {
        val fareManager = FareManager()
        fareManager.getAllFares(object : IRestResponse() {
            override fun onStart() {}
            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header?>?,
                responseString: String?
            ) {
                // Only the raw string is handed on; parsing and saving happen later, off this
                // callback.
                onFareSyncSuccess(responseString)
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header?>?,
                responseString: String?,
                throwable: Throwable?
            ) {
                // The throwable may be null, so the log message falls back to a fixed text in
                // place of its message.
                if (throwable != null) {
                    ErrorLogUtil.logError(
                        "Failure: FareSyncUtil Line 216",
                        "Status Code:" + statusCode + " Message:" + throwable.message
                    )
                } else {
                    ErrorLogUtil.logError(
                        "Failure: FareSyncUtil Line 216",
                        "Status Code:" + statusCode + " Message:getAllFares Error"
                    )
                }
            }
        })
    }

    private fun onFareSyncSuccess(response: String?) {
        // Each success launches in a fresh scope that nothing holds or cancels, so two quick syncs
        // can overlap their saves.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                Timber.e("Fare API response")
                val g = Gson()
                // If the response is null or blank, Gson returns null here, and every lookup below
                // falls back to "". If the top level is not a JSON object, asJsonObject throws,
                // and the catch block handles it.
                val allFaresJson = g.fromJson(response, JsonElement::class.java)
                // The anonymous TypeToken keeps the generic element type at runtime; a plain class
                // literal would lose it to erasure. A missing "FareType" key gives "", which Gson
                // parses to null, so this list can be null.
                val fareTypes = g.fromJson<ArrayList<FareType>>(
                    allFaresJson?.asJsonObject?.getAsJsonArray("FareType")?.toString() ?: "",
                    object : TypeToken<java.util.ArrayList<FareType?>?>() {}.type
                )
                val priceTypes = g.fromJson<java.util.ArrayList<PriceType>>(
                    allFaresJson?.asJsonObject?.getAsJsonArray("PriceType")?.toString() ?: "",
                    object : TypeToken<java.util.ArrayList<PriceType?>?>() {}.type
                )
                val priceCategories = g.fromJson<java.util.ArrayList<PriceCategory>>(
                    allFaresJson?.asJsonObject?.getAsJsonArray("PriceCategory")?.toString() ?: "",
                    object : TypeToken<java.util.ArrayList<PriceCategory?>?>() {}.type
                )
                val priceCategoryRanges = g.fromJson<java.util.ArrayList<PriceCategoryRange>>(
                    allFaresJson?.asJsonObject?.getAsJsonArray("PriceCategoryRange")?.toString()
                        ?: "",
                    object : TypeToken<java.util.ArrayList<PriceCategoryRange?>?>() {}.type
                )

                val dateCategories = g.fromJson<java.util.ArrayList<DateCategory>>(
                    allFaresJson?.asJsonObject?.getAsJsonArray("DateCategory")?.toString() ?: "",
                    object : TypeToken<java.util.ArrayList<DateCategory?>?>() {}.type
                )
                // The JSON key is "CarPrices", so renaming the entity class does not change what
                // is read.
                val carsPrices = g.fromJson<java.util.ArrayList<CarsPrice>>(
                    allFaresJson?.asJsonObject?.getAsJsonArray("CarPrices")?.toString() ?: "",
                    object : TypeToken<java.util.ArrayList<CarsPrice?>?>() {}.type
                )
                val vehicleSeatingCapicities = g.fromJson<java.util.ArrayList<SeatingCapacity>>(
                    allFaresJson?.asJsonObject?.getAsJsonArray("SeatingCapacity")?.toString() ?: "",
                    object : TypeToken<java.util.ArrayList<SeatingCapacity?>?>() {}.type
                )
                val priceTypeBreakpointses =
                    g.fromJson<java.util.ArrayList<PriceTypeBreakpoints>>(
                        allFaresJson?.asJsonObject?.getAsJsonArray("PriceTypeBreakpoints")
                            ?.toString() ?: "",
                        object : TypeToken<java.util.ArrayList<PriceTypeBreakpoints?>?>() {}.type
                    )

                // The arguments follow saveFares' parameter order, not the parsing order:
                // dateCategories comes third, and breakpoints come before seating capacities.
                // Changing the order would pass lists to the wrong parameters.
                CFareDao.saveFares(
                    fareTypes,
                    priceTypes,
                    dateCategories,
                    priceCategories,
                    priceCategoryRanges,
                    carsPrices,
                    priceTypeBreakpointses,
                    vehicleSeatingCapicities
                )
            } catch (e: Exception) {
                // Each failure is reported three ways: to logcat, as a tagged error entry, and as
                // the exception itself.
                Log.e("Fare Parsing Exception", e.toString())
                ErrorLogUtil.logError("Exception: FareSyncUtil Line 207", e.toString(), e)
                ErrorLogUtil.logException(e)
            }
        }
    }
}
