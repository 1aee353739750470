/*
 * Holds the count of unattended bookings, as carried by a broadcast event.
 */
package com.belvito.umiridesdriver.ui.main.booking

data class BroadCastEventBusModel(val unAttendedBookingCount: Int)
