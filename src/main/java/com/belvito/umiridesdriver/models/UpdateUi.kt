/*
 * Wraps one mutable Boolean flag that is true when constructed without arguments.
 */
package com.belvito.umiridesdriver.models

data class UpdateUi(
    var update: Boolean = true
)
