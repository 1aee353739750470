/*
 * Mutable data class for a price category linked to a tenant and a fare type by Int ids, with its
 * private id exposed through getId and setId.
 */
package com.belvito.umiridesdriver.database.entities.room_entities

data class PriceCategory(
    private var id: Long? = null,
    var PriceCategoryId: Int? = null,
    var Name: String? = null,
    var TenantId: Int? = null,
    var FareTypeId: Int? = null
) {
    fun getId(): Long? = id

    fun setId(id: Long?) {
        this.id = id
    }
}
