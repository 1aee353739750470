/*
 * Holds one non-null integer booking offer identifier, with no defaults.
 */
package com.belvito.umiridesdriver.service.signalR.model

data class OfferAppearedModel(
    val BookingOfferId: Int
)
