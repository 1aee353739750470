/*
 * Gives the driver config's currency, or the fixed default if any part is null.
 */
package com.belvito.umiridesdriver.util

object CurrencyUtil {
    fun getCurrency(): String {
        return PrefsUtil.getDriverObject()?.config?.currency?: getDefaultCurrency()
    }

    fun getDefaultCurrency(): String {
        return "NOK"
    }
}
