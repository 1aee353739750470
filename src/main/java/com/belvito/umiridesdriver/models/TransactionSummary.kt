/*
 * Holds a transaction record in nullable, null-defaulted mutable fields; as a plain class,
 * equality is by reference.
 */
package com.belvito.umiridesdriver.models

class TransactionSummary(
    var Id: Long? = null,
    var Amount: Double? = null,
    var AmountType: Int? = null,
    var CreatedDate: String? = null,
    var Name: String? = null,
    var PaymentName: String? = null,
    var TourId: Int? = null,
    var Description: String? = null,
)
