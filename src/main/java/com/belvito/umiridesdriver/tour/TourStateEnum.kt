/*
 * Lists the states a tour can be in; TourUtil checks the saved tour info against STOPPED.
 */
package com.belvito.umiridesdriver.tour

enum class TourStateEnum {
    STARTED,
    STOPPED,
    COMPLETED
}
