/*
 * Plain value holder for a booking extra, with every field nullable and defaulting to null.
 */
package com.belvito.umiridesdriver.database.entities.room_entities

data class Extra(
    val ExtraId: Int? = null,
    val Name: String? = null,
    val Amount: Double? = null,
    val BookingExtraType: Int? = null
)
