/*
 * Carries one flag about dismissing a dialog, true by default.
 */
package com.belvito.umiridesdriver.models

data class DismissDialog(
        var dismissDialog: Boolean = true,
)
