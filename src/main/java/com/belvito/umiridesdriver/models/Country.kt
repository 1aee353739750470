package com.belvito.umiridesdriver.models

/**
 * A language choice in the settings spinner: the language id, its flag drawable and its name.
 */
data class Country(
    var id: Int,
    var thumb: Int,
    var name: String
)
