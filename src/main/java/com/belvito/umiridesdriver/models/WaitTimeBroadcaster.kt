/*
 * Immutable pair of nullable seconds and minutes; both must be passed because neither has a
 * default.
 */
package com.belvito.umiridesdriver.models

data class WaitTimeBroadcaster constructor(
    val seconds: Int?, val minutes: Int?
)
