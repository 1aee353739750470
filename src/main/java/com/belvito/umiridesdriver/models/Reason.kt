package com.belvito.umiridesdriver.models

/**
 * A wasted-trip reason from the realtime database (Id, Name).
 */
data class Reason(
    var id: Int,
    var name: String?
)
