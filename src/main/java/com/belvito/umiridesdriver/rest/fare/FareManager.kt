/*
 * Sends fare requests through the inherited post and get, and passes each result to the given
 * IRestResponse.
 */
package com.belvito.umiridesdriver.rest.fare

import com.belvito.umiridesdriver.rest.BaseManager
import com.belvito.umiridesdriver.rest.IRestResponse
import com.google.gson.Gson

class FareManager : BaseManager() {
    /**
     * Endpoint paths relative to the base manager, assigned in init.
     */
    private var CALCULATE_FARE_SERVICE: String
    private var ALL_FARE_SERVICE: String

     /**
      * Serializes the whole request model, private fixed fields included, and posts it as JSON.
      */
     fun calculateFare(allParams: CalculateFareRequestModel, responseHandler: IRestResponse){
        val gson = Gson()
        val json = gson.toJson(allParams)
        post(CALCULATE_FARE_SERVICE, json, responseHandler)
    }

    fun getAllFares(responseHandler: IRestResponse){
        get(ALL_FARE_SERVICE, null, responseHandler)
    }

    init {
        CALCULATE_FARE_SERVICE = "FareEstimate"
        ALL_FARE_SERVICE = "AllFares"
    }
}
