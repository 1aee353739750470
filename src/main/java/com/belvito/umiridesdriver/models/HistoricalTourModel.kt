/*
 * Holds one tour record's booking, route coordinates, fare breakdown, payment and rating values,
 * all nullable. The empty constructor leaves every property null, while the second constructor
 * sets only Id and TransactionId.
 */
package com.belvito.umiridesdriver.models

class HistoricalTourModel {

    var BadAttributes: String? = null
    var BookingId: Int? = null
    var CompanyFee: Double? = null
    var CustomerName: String? = null
    var CustomerPaid: Double? = null
    var Description: String? = null
    var DiscountedPrice: Double? = null
    var Distance: Double? = null
    var DriverId: Int? = null
    var DriverName: String? = null
    var DropOFFLat: Double? = null
    var DropOFFLng: Double? = null
    var DropOffAddress: String? = null
    var Duration: Double? = null
    var Earning: Double? = null
    var Fare: Double? = null
    var LoyvehaverNumber: String? = null
    var Outstanding: Double? = null
    var PaidToDriver: Double? = null
    var PaymentType: String? = null
    var PickUPLat: Double? = null
    var PickUPLng: Double? = null
    var PickUpAddress: String? = null
    var PromoAmount: Double? = null
    /**
     * PromoCodeId and PromoTypeId are typed Any?, so callers must check the runtime type before
     * using them.
     */
    var PromoCodeId: Any? = null
    var PromoTypeId: Any? = null
    var Rating: Int? = null
    var ShiftId: Int? = null
    var TaxAmount: Double? = null
    var TenantId: Int? = null
    var TourEndTime: String? = null
    var TourStartTime: String? = null
    var VehicleId: Int? = null
    /**
     * WalletDetails holds a nested TripSummary object rather than flat amounts.
     */
    var WalletDetails: TripSummary? = null
    var offerCarType: String? = null
    var Id: Int? = null
    var TransactionId: Long? = null

    constructor()
    /**
     * Builds a minimal record keyed by Id and TransactionId for cases that need only identity.
     */
    constructor(id: Int?, transactionId: Long?) {
        this.Id = id
        this.TransactionId = transactionId
    }

}
