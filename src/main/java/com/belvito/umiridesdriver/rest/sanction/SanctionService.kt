/*
 * Checks the stored driver's sanction status with a GET request.
 */
package com.belvito.umiridesdriver.rest.sanction

import com.belvito.umiridesdriver.rest.BaseManager
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.util.PrefsUtil

class SanctionService : BaseManager() {

    /**
     * The driver id is read once, when the service is built, so a null driver yields
     * "DriverId=null".
     */
    private val CHECK_SANCTION: String = "Driver/CheckSanction" + "?DriverId=" + PrefsUtil.driverObject?.driverId

    fun checkSanction(responseHandler: IRestResponse)
    {
        get(CHECK_SANCTION, null, responseHandler)
    }
}
