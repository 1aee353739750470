/*
 * Gson model pairing a wasted-trip reason id with its name, both nullable.
 */
package com.belvito.umiridesdriver.rest.booking

import com.google.gson.annotations.SerializedName

data class WastedTripReason(

        @SerializedName("Id")
        val id: Int? = null,

        @SerializedName("Name")
        val name: String? = null
)
