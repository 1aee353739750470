/*
 * One logged event, with state variables, screen, event name, timestamp and session id serialised
 * under capitalised JSON keys.
 */
package com.belvito.umiridesdriver.models

import com.belvito.umiridesdriver.util.PrefsUtil
import com.google.gson.annotations.SerializedName

/**
 * TourId is read from PrefsUtil each time an instance is built, and a null id becomes the text
 * null through toString.
 */
data class TapStreamModel(@SerializedName("StateVars") val stateVars: String? = null,
                          @SerializedName("Screen") val screen: String? = null,
                          @SerializedName("Event") val event: String? = null,
                          @SerializedName("TimeStamp") val timeStamp: String? = null,
                          @SerializedName("SessionId") val sessionId: String? = null,
                          val TourId: String? = PrefsUtil.getTourId().toString())
