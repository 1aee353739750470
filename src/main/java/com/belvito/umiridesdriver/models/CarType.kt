/*
 * Car type entry with a nullable id, a name and allowed and default flags, all mutable.
 */
package com.belvito.umiridesdriver.models

data class CarType(
    var Id: Int? = null,
    var CarTypeName: String? = null,
    var IsAllowed: Boolean? = null,
    var IsDefault: Boolean? = null
)
