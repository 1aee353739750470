/*
 * Gson request body for marking messages as read; each nullable property is serialized under the
 * capitalized key named in its annotation.
 */
package com.belvito.umiridesdriver.service.signalR

import com.google.gson.annotations.SerializedName

data class MessageMarkAsReadRequest(
    @SerializedName("DriverId") val driverId: Int? = null,
    @SerializedName("TenantId") val tenantId: Int? = null,
    @SerializedName("ConnectionId") val connectionId: String? = null,
    @SerializedName("MessageId") val messageId: MutableList<Int>? = null,
    @SerializedName("VehicleId") val vehicleId: Int? = null
)
