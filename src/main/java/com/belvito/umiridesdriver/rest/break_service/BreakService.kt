/*
 * Sends a break request by passing the model and handler to the inherited post method with the
 * "Break" path.
 */
package com.belvito.umiridesdriver.rest.break_service

import com.belvito.umiridesdriver.rest.BaseManager
import com.belvito.umiridesdriver.rest.IRestResponse

class BreakService : BaseManager() {
    private val BREAK_API = "Break"

    fun breakService(breakRequestModel: BreakRequestModel, responseHandler: IRestResponse) {
        post(BREAK_API, breakRequestModel, responseHandler)
    }
}
