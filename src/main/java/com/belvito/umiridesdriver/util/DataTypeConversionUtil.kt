/*
 * Lenient conversions for text and numbers: bad input is logged and turned into zeros instead of
 * throwing.
 */
package com.belvito.umiridesdriver.util

import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.google.gson.Gson
import java.math.BigDecimal
import java.math.RoundingMode

object DataTypeConversionUtil {
    fun stringToDouble(str: String): Double {
        var convertedDouble = 0.0

        try {
            if (str.isEmpty()) {
                return 0.0
            }
            // For example, "12,50 NOK" becomes "12.50", which parses to 12.5; any text that still
            // fails to parse leaves 0.0.
            val newString = str.replace(',', '.')
                .replace("NOK", "", true).trim()
            convertedDouble = newString.toDouble()
        } catch (e: NumberFormatException) {
            ErrorLogUtil.logException(e)
        } catch (e: Exception) {
            ErrorLogUtil.logException(e)
        }

        return convertedDouble
    }

    fun convertStringArrayToIntArray(sArray: String?): IntArray? {
        if (sArray == null) {
            return null
        }
        // split string at ","
        val sArrayParts = sArray.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // create int array
        val iArray = IntArray(sArrayParts.size)

        // parse string to integer
        for (cAttorneyType_index in sArrayParts.indices) {
            try {
                iArray[cAttorneyType_index] = Integer.parseInt(sArrayParts[cAttorneyType_index])
            } catch (e: NumberFormatException) {
                ErrorLogUtil.logException(e)
                // The unparsable slot keeps its default 0, so "1,x,3," yields [1, 0, 3].
                ErrorLogUtil.logError("Integer couldn't be parsed to Int at $cAttorneyType_index in ${Gson().toJson(sArray)}", e.toString(), e)
            }

        }

        return iArray
    }

    fun roundDoubleToNPlaces(value: Double, n:Int): Double {
        // BigDecimal(Double) keeps the exact binary value, so 2.675 with n = 2 rounds to 2.67, not
        // 2.68.
        return BigDecimal(value).setScale(n, RoundingMode.HALF_UP).toDouble()
    }
}
