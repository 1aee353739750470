/*
 * Options passed as JSON in the fare dialog's arguments; isFareChange chooses between first
 * selection and changing a fare.
 */
package com.belvito.umiridesdriver.tour.newTour.fare_type_dialog

class FareTypeDialogArgsModel(
    val isFareChange: Boolean = false,
    val isSpot: Boolean = false
)
