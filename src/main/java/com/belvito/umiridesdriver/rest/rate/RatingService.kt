/*
 * Posts a driver's rating of a customer to the trip rating endpoint, and the reply goes to the
 * given IRestResponse.
 */
package com.belvito.umiridesdriver.rest.rate

import com.belvito.umiridesdriver.rest.BaseManager
import com.belvito.umiridesdriver.rest.IRestResponse

class RatingService: BaseManager() {

    private val RATING_API: String = "Trip/RateCustomer"

    fun rateCustomer(ratingRequestModel: RatingRequestModel, responseHandler: IRestResponse)
    {
        post(RATING_API, ratingRequestModel, responseHandler)
    }

}
