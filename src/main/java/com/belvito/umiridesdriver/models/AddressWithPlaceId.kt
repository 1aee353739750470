/*
 * Holds an optional place identifier with its address text, both defaulting to null.
 */
package com.belvito.umiridesdriver.models

data class AddressWithPlaceId(
    var placeId: String? = null,
    var address: String? = null,
)
