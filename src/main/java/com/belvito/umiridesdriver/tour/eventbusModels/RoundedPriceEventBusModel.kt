/*
 * Carries a price together with a flag marking it as a dynamic fare.
 */
package com.belvito.umiridesdriver.tour.eventbusModels

data class RoundedPriceEventBusModel(
    var price: Double = 0.0,
    var isDynamicFare: Boolean = false
)
