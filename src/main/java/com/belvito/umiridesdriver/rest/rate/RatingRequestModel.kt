/*
 * Rating of a customer, in which every field is nullable and defaults to null.
 */
package com.belvito.umiridesdriver.rest.rate

data class RatingRequestModel(

    val driverId: Int? = null,
    val ratingDescription: String? = null,
    val ratingBadAttributes: String? = null,
    val bookingId: Int? = null,
    val ratingValue: Int? = null,
    val customerId: Int? = null
)
