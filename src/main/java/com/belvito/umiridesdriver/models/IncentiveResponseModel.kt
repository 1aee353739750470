/*
 * Gson response envelope: the JSON keys IsSuccess, Data and Error fill status, bonus and error,
 * and status starts as false unless set.
 */
package com.belvito.umiridesdriver.models

import com.google.gson.annotations.SerializedName

data class IncentiveResponseModel(@SerializedName("IsSuccess") var status: Boolean? = false,
                                  @SerializedName("Data") var bonus: Bonus? = null,
                                  @SerializedName("Error") var error: ErrorModel? = null)
