package com.belvito.umiridesdriver.ui.dialog.dateRangePicker

import java.util.Date

/**
 * Receives the first and last day of the range picked in DateRangePickerFragment.
 */
interface DatesSelectedCallback {
    fun onDatesRangeSelected(startDate: Date, endDate: Date)
}
