/*
 * Payment kinds, each paired with the integer code held in value.
 */
package com.belvito.umiridesdriver.rest.payment

enum class PaymentTypes(val value: Int) {
    CASH(1), WASTED_TRIP(2), GENERAL_CREDIT(3), TT_CARD(4), VIPPS(5), PROMO(6), CREDIT_CARD(7)
}
