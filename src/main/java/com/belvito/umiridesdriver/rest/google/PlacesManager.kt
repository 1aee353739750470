/*
 * Sends GET requests through BaseManager, one for directions and one for place details by place
 * id, and passes each result to the caller's IRestResponse.
 */
package com.belvito.umiridesdriver.rest.google

import com.belvito.umiridesdriver.rest.BaseManager
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.util.AppUtils

class PlacesManager : BaseManager() {
    fun getDirection(url: String, responseHandler: IRestResponse) {
        // With no running activity the request is never sent, so responseHandler is never called.
        if (AppUtils.getRunningActivity() != null) {
            get(BaseManager.getDirectionUrl(url), responseHandler)
        }
    }

    fun getPlaceInfoFromPlaceIdViaProxyApi(placeId: String, callback: IRestResponse) {
        val url = "LocationHelper?placeId=${placeId}"
        this.get(url, null, callback)
    }
}
