/*
 * Mutable holder for one price category's start and end hours, kept as strings, with every field
 * nullable. Gson maps pId to the JSON key PId.
 */
package com.belvito.umiridesdriver.database.entities.room_entities

import com.google.gson.annotations.SerializedName

class PriceCategoryRange(
    var id: Long? = null, @SerializedName("PId") var pId: Long? = null, var StartHour: String? = null,
    var EndHour: String? = null, var PriceCategoryId: Int? = null, var PriceTypeId: Int? = null
)
