/*
 * A seating capacity option that Gson reads from the Value and Id JSON keys.
 */
package com.belvito.umiridesdriver.rest.auth.login

import com.google.gson.annotations.SerializedName

data class SeatingCapacity (
    @SerializedName("Value")
    val value: Int? = null,

    @SerializedName("Id")
    val id: Int? = null
) {
    /**
     * A null value gives Any's class@hash text, not the data-class format; a value of 4 gives "Up
     * to 4".
     */
    override fun toString(): String = if (value == null) {
        super.toString()
    } else {
        "Up to $value"
    }
}
