/*
 * Wraps a Guarantee payload with a success flag and an error, read from the IsSuccess, Data and
 * Error keys.
 */
package com.belvito.umiridesdriver.models

import com.google.gson.annotations.SerializedName

data class GuaranteeResponseModel(
        @SerializedName("IsSuccess")
        var status: Boolean? = false,
        @SerializedName("Data")
        var guarantee: Guarantee? = null,
        @SerializedName("Error")
        var error: ErrorModel? = null
)
