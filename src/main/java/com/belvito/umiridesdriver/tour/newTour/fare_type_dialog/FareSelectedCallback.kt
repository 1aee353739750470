/*
 * Receives the chosen fare type and whether it replaces the tour's current fare.
 */
package com.belvito.umiridesdriver.tour.newTour.fare_type_dialog

import com.belvito.umiridesdriver.database.entities.room_entities.FareType

interface FareSelectedCallback {
    fun onFareSelected(fareType: FareType?, isFareChange: Boolean)

}
