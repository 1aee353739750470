/*
 * Pairs each chat participant kind with a fixed integer code held in value.
 */
package com.belvito.umiridesdriver.enums

enum class ChatUserType(val value: Int) {
    SupportTeam(1),
    Vehicle(2)
}
