/*
 * Fetches the seating capacity of the stored driver's vehicle with a GET request.
 */
package com.belvito.umiridesdriver.rest.seatingCapacity

import com.belvito.umiridesdriver.rest.BaseManager
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.util.PrefsUtil

class SeatingCapacityManager:BaseManager() {
    private val SEATING_CAPACITY:String = "SeatingCapacity"


    fun getSeatingCapacity(responseHandler: IRestResponse) {
        get(SEATING_CAPACITY + "?vehicleId=" + PrefsUtil.driverObject?.vehicleId, null, responseHandler)
    }

}
