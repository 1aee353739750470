package com.belvito.umiridesdriver.models

/**
 * Model class holding the time travelled
 *
 * @param time
 */
data class TimeTravelledBroadcast(val time: Float)
