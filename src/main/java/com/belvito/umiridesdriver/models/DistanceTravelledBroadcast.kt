/*
 * Immutable Float distance paired with the isFromLocationUtil flag; neither has a default.
 */
package com.belvito.umiridesdriver.models

data class DistanceTravelledBroadcast(
        val distance: Float,
        val isFromLocationUtil: Boolean
)
