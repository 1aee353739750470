/*
 * Generic envelope whose Data field carries a typed payload; all fields default to null.
 */
package com.belvito.umiridesdriver.service.signalR.model

data class SignalRResponseModel<T>(
        var EventType: Int?=null,
        var VehicleId: Int?=null,
        var Data: T?=null,
        var Guid: String?=null
)
