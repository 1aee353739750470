/*
 * Receives the seating capacity picked in or resolved by the dialog, possibly null.
 */
package com.belvito.umiridesdriver.tour.newTour.seating_capacity_dialog

import com.belvito.umiridesdriver.database.entities.room_entities.SeatingCapacity

interface SeatingCapacitySelectedCallback {
    fun onSeatingCapacitySelected(seatingCapacity: SeatingCapacity?)
}
