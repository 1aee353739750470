/*
 * Fixed Int codes for pickup, drop-off and stop waypoints, read through value.
 */
package com.belvito.umiridesdriver.ui.main.fareCalculator

enum class WayPointTypeEnum(val value: Int) {
    WAY_POINT_PICK_ADDRESS(1),
    WAY_POINT_DROP_ADDRESS(2),
    WAY_POINT_STOP(3),
}
