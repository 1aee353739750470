/*
 * Holds the login payload as mutable nullable properties that Gson reads and writes under the
 * PascalCase JSON keys given by each @SerializedName.
 */
package com.belvito.umiridesdriver.rest.auth.login

import com.google.gson.annotations.SerializedName

/**
 * Each property defaults to null, so callers may set only some; under Gson's default settings,
 * properties still null are left out of the JSON it writes.
 */
data class LoginRequest (
        @SerializedName("OdoMeterReading")
        var odoMeterReading: Double? = null,

        @SerializedName("UId")
        var uId: String? = null,

        @SerializedName("AvailableCashOnLogin")
        var availableCashOnLogin: Double? = null,

        @SerializedName("TenantId")
        var tenantId: Int? = null,

        @SerializedName("Email")
        var email: String? = null,

        @SerializedName("VehLat")
        var vehLat: Double? = null,

        @SerializedName("DeviceToken")
        var deviceToken: String? = null,

        @SerializedName("MeterReading")
        var meterReading: Double? = null,

        @SerializedName("VehicleId")
        var vehicleId: Int? = null,

        @SerializedName("VehLong")
        var vehLong: Double? = null,

        @SerializedName("Password")
        var password: String? = null,

        @SerializedName("LanguageType")
        var languageType: Int? = null,

        @SerializedName("Language")
        var language: Int? = null
)
