package com.belvito.umiridesdriver.enums

/**
 * Chat message type sent to the server; value is the Int code.
 */
enum class MessageType(val value: Int) {
    VehicleAndSupport(1)
}
