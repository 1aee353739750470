/*
 * Holds one seating-capacity record: id, capacity value, status flag and tenant.
 */
package com.belvito.umiridesdriver.database.entities.room_entities

class VehicleSeatingCapicity(
    var id: Long?,
    var Value: Int?,
    var Status: Boolean?,
    var TenantId: Int?
) {
    /**
     * The no-argument form leaves every field null.
     */
    constructor() : this(null, null, null, null)
}
