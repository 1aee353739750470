/*
 * Captures the list-of-WastedTripReason type so Gson can read it despite erasure.
 */
package com.belvito.umiridesdriver.ui.main.onTourScreen

import com.belvito.umiridesdriver.rest.booking.WastedTripReason
import com.google.gson.reflect.TypeToken

class ReopenReasonTypeToken : TypeToken<ArrayList<WastedTripReason>>()
