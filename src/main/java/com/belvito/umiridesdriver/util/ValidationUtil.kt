/*
 * A null or empty email fails before the platform email pattern is checked.
 */
package com.belvito.umiridesdriver.util

import android.util.Patterns

object ValidationUtil {

    fun isValidEmail(email: String?): Boolean {
        return !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
