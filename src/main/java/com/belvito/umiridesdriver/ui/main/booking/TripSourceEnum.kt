/*
 * Maps each trip source to the integer value stored in sourceValue.
 */
package com.belvito.umiridesdriver.ui.main.booking

enum class TripSourceEnum(val sourceValue: Int) {
     TRIP_SOURCE_BOOKING_AGENT(1), TRIP_SOURCE_WEB_URL(2), TRIP_SOURCE_TERMINAL(
        3
    ),
     TRIP_SOURCE_ANDROID_BOOKING_APP(4), TRIP_SOURCE_IOS_BOOKING_APP(5), TRIP_SOURCE_NISSY(6)
}
