/*
 * Mutable data class for a fare type whose Id is private and reachable only through getId and
 * setId. Both secondary constructors fill Id and FareTypeId from the same Int.
 */
package com.belvito.umiridesdriver.database.entities.room_entities

import com.google.gson.annotations.SerializedName

data class FareType(
    private var Id: Long? = null,
    @SerializedName("FId")
    var FareTypeId: Int? = null,
    var Name: String? = null,
    var Description: String? = null,
    var TenantId: Long? = null,
    var IsSpotFare: Boolean? = null
) {
    /**
     * For example, FareType(3, "Day") sets Id to 3L and FareTypeId to 3, while a null id leaves
     * both null.
     */
    constructor(id: Int?, name: String) : this(
        id?.toLong(), id, name, null, null, null
    )

    /**
     * The id is a non-null Int here, so Id is always set.
     */
    constructor(id: Int, name: String, description: String, tenantId: Long?, isSpotFare: Boolean?) : this(
        id.toLong(), id, name, description, tenantId, isSpotFare
    )

    fun getId(): Long? = Id

    fun setId(id: Long?) {
        Id = id
    }
}
