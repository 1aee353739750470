/*
 * Describes one sanction record; every field is nullable and defaults to null.
 */
package com.belvito.umiridesdriver.service.signalR.model.sanction

data class SanctionInfoModel(
    var VehicleId: Int? = null,
    var DriverId: Int? = null,
    var FromDate: String? = null,
    var ToDate: String? = null,
    var BlockedDate: String? = null,
    var Effect: Int? = null,
    var SanctionType: Int? = null,
    var ReasonName: String? = null,
    var Description: String? = null
)
