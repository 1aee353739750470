/*
 * One payment record with amount, date, voucher id and voucher status, all nullable.
 */
package com.belvito.umiridesdriver.models

data class PaymentHistoryModel(var Amount:Int? = null,
var Date:String? = null,
var VoucherId:String? = null,
var VoucherStatus:String? = null)
