/*
 * Pairs an error code with its message, both mutable and defaulting to null.
 */
package com.belvito.umiridesdriver.models

class ErrorModel(
    var Code: String? = null,
    var Message: String? = null
)
