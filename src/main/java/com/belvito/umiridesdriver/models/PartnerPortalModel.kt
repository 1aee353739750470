/*
 * Response envelope where the JSON Data field maps to cycle, while IsSuccess and Error match their
 * JSON names.
 */
package com.belvito.umiridesdriver.models

import com.google.gson.annotations.SerializedName

data class PartnerPortalModel(var IsSuccess: Boolean? = null,
                              @SerializedName("Data")
                              var cycle: CycleResponseModel? = null,
                              var Error: ErrorModel?= null)
