/*
 * Holds the driver profile that login returns, with each JSON key mapped to a backing field
 * through Gson's SerializedName. authTenantId has no annotation, so Gson maps it by its field
 * name. equals and hashCode are written by hand because the generated data-class versions would
 * compare the two IntArray feature fields by reference. Both overrides walk the same set of
 * fields, so two equal instances also share a hash code. authToken has no default, so every
 * constructor call must pass it.
 */
package com.belvito.umiridesdriver.rest.auth.login

import com.belvito.umiridesdriver.models.CarType
import com.google.gson.annotations.SerializedName

data class LoggedInDriver(

    @field:SerializedName("Email")
    var email: String? = null,

    @field:SerializedName("VehicleTypeId")
    var vehicleTypeId: Int? = null,

    @field:SerializedName("ZoneId")
    var zoneId: Int? = null,

    @field:SerializedName("FirstName")
    var firstName: String? = null,

    @field:SerializedName("Config")
    var config: Config? = null,

    @field:SerializedName("TenantName")
    var tenantName: String? = null,

    @field:SerializedName("VehicleId")
    var vehicleId: Int? = null,

    @field:SerializedName("VehicleFeature")
    var vehicleFeature: IntArray? = null,

    @field:SerializedName("ShiftId")
    var shiftId: Int? = null,

    @field:SerializedName("DriverVehicles")
    var driverVehicles: List<DriverVehiclesItem?>? = null,

    @field:SerializedName("SeatingCapacity")
    var seatingCapacity: SeatingCapacity? = null,

    @field:SerializedName("LoyvehaverNumber")
    var loyvehaverNumber: String? = null,

    @field:SerializedName("RoleID")
    var roleID: Int? = null,

    @field:SerializedName("DriverInfo")
    var driverInfo: DriverInfo? = null,

    @field:SerializedName("TenantId")
    var tenantId: Int? = null,

    @field:SerializedName("DriverId")
    var driverId: Int? = null,

    @field:SerializedName("MeterReading")
    var meterReading: Double? = null,

    @field:SerializedName("VehicleRegNo")
    var vehicleRegNo: String? = null,

    @field:SerializedName("Id")
    var id: Int? = null,

    @field:SerializedName("LastName")
    var lastName: String? = null,

    @field:SerializedName("DriverFeature")
    var driverFeature: IntArray? = null,

    @field:SerializedName("AuthToken")
    var authToken: String?,

    var authTenantId: String? = null,

    @field:SerializedName("ProfileImage")
    var profileImage: String? = null,

    @field:SerializedName("PreviousOnlineTime")
    var previousOnlineTime: Int? = null,

    @field:SerializedName("AllowedCarTypes")
    var carTypes: ArrayList<CarType>? = null,
) {

    // Array fields are compared by content; profileImage, previousOnlineTime and carTypes are not compared.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes also rejects null, because other?.javaClass is then null and
        // cannot match.
        if (javaClass != other?.javaClass) return false

        // Smart-casts other so its properties can be read directly in the checks below.
        other as LoggedInDriver

        if (email != other.email) return false
        if (vehicleTypeId != other.vehicleTypeId) return false
        if (zoneId != other.zoneId) return false
        if (firstName != other.firstName) return false
        if (config != other.config) return false
        if (tenantName != other.tenantName) return false
        if (vehicleId != other.vehicleId) return false
        // If both arrays are null they count as equal, and if only one is null they are unequal.
        // Otherwise contentEquals compares them element by element, so [1, 2] equals a separate
        // [1, 2] array.
        if (vehicleFeature != null) {
            if (other.vehicleFeature == null) return false
            if (!vehicleFeature!!.contentEquals(other.vehicleFeature!!)) return false
        } else if (other.vehicleFeature != null) return false
        if (shiftId != other.shiftId) return false
        // List equality checks the size and then each element in order, using that element's own
        // equals.
        if (driverVehicles != other.driverVehicles) return false
        if (seatingCapacity != other.seatingCapacity) return false
        if (loyvehaverNumber != other.loyvehaverNumber) return false
        if (roleID != other.roleID) return false
        if (driverInfo != other.driverInfo) return false
        if (tenantId != other.tenantId) return false
        if (driverId != other.driverId) return false
        if (meterReading != other.meterReading) return false
        if (vehicleRegNo != other.vehicleRegNo) return false
        if (id != other.id) return false
        if (lastName != other.lastName) return false
        // Uses the same null-then-content rule as vehicleFeature.
        if (driverFeature != null) {
            if (other.driverFeature == null) return false
            if (!driverFeature!!.contentEquals(other.driverFeature!!)) return false
        } else if (other.driverFeature != null) return false
        if (authToken != other.authToken) return false
        if (authTenantId != other.authTenantId) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from email's hash, or 0 when it is null, then folds in each field as 31 * result
        // + fieldHash. For example, email null, vehicleTypeId 3 and zoneId 5 give 3 and then 31 *
        // 3 + 5 = 98. Int arithmetic wraps silently on overflow.
        var result = email?.hashCode() ?: 0
        // An Int field adds its own value as its hash, and null adds 0.
        result = 31 * result + (vehicleTypeId ?: 0)
        result = 31 * result + (zoneId ?: 0)
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (config?.hashCode() ?: 0)
        result = 31 * result + (tenantName?.hashCode() ?: 0)
        result = 31 * result + (vehicleId ?: 0)
        // contentHashCode matches the contentEquals check in equals, so arrays with the same
        // elements hash alike.
        result = 31 * result + (vehicleFeature?.contentHashCode() ?: 0)
        result = 31 * result + (shiftId ?: 0)
        result = 31 * result + (driverVehicles?.hashCode() ?: 0)
        result = 31 * result + (seatingCapacity?.hashCode() ?: 0)
        result = 31 * result + (loyvehaverNumber?.hashCode() ?: 0)
        result = 31 * result + (roleID ?: 0)
        result = 31 * result + (driverInfo?.hashCode() ?: 0)
        result = 31 * result + (tenantId ?: 0)
        result = 31 * result + (driverId ?: 0)
        result = 31 * result + (meterReading?.hashCode() ?: 0)
        result = 31 * result + (vehicleRegNo?.hashCode() ?: 0)
        result = 31 * result + (id ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (driverFeature?.contentHashCode() ?: 0)
        result = 31 * result + (authToken?.hashCode() ?: 0)
        result = 31 * result + (authTenantId?.hashCode() ?: 0)
        return result
    }
}
