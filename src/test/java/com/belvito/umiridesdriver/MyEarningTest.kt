/*
 * Opens the earnings screen by a fragment transaction into frameMain, as nothing in the app opens
 * it. The test checks that the screen starts on today's range and fills the completed-trips count.
 * It then picks a fourteen-day range in the date picker and waits for the count to reload.
 */
package com.belvito.umiridesdriver

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.belvito.umiridesdriver.ui.dialog.dateRangePicker.DateRangePickerFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.MyEarningFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date

/** The earnings by date screen, which nothing opens: opened as MainActivity opens its screens; a range picked. */
@RunWith(RobolectricTestRunner::class)
class MyEarningTest {
    @get:Rule val host = Device.Host()

    @Test
    fun todaysEarningsShowAndAPickedRangeReloadsThem() {
        val main = Device.login()
        main.supportFragmentManager.beginTransaction().replace(R.id.frameMain, MyEarningFragment())
            .addToBackStack(MyEarningFragment::class.java.simpleName).commit()
        val screen = Device.screen<MyEarningFragment>(main).requireView()
        // The expected range is built from the device's date with the same dd/MM/yyyy pattern, so
        // the check holds on any day.
        val today = SimpleDateFormat("dd/MM/yyyy").format(Date())
        assertEquals("$today - $today", screen.findViewById<TextView>(R.id.tvDateRange).text.toString())
        val trips = screen.findViewById<TextView>(R.id.tvCompletedTours)
        // The count is awaited until it is neither empty nor the dashes placeholder.
        Device.waitFor { trips.text.toString().takeIf { it.isNotEmpty() && it != main.getString(R.string.dashes) } }

        // a second tap while the picker is open opens no second one
        screen.findViewById<View>(R.id.tvDateRange).shown().performClick()
        screen.findViewById<View>(R.id.tvDateRange).shown().performClick()
        Device.run(300)
        // single() fails if the double tap opened two pickers or none.
        val picker = main.supportFragmentManager.fragments.filterIsInstance<DateRangePickerFragment>().single().requireView()
        val days = picker.findViewById<ListView>(R.id.calendar_view)
        val last = days.adapter.count - 1
        // The list's last item is treated as today, which the range's end confirms below. The item
        // fourteen before it starts the range; with 100 items that means positions 86 and 99.
        days.performItemClick(null, last - 14, 0)
        days.performItemClick(null, last, 0)
        picker.findViewById<View>(R.id.tvOkay).shown().performClick()
        // the seed's 17 past trips lie in the last 14 days
        Device.waitFor { trips.text.toString().takeIf { it == "17" } }
        assertTrue(screen.findViewById<TextView>(R.id.tvDateRange).text.endsWith(" - $today"))
    }
}
