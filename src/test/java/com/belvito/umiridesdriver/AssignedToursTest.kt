/*
 * Logs in, opens the assigned-tours screen from the drawer and checks that its list holds exactly
 * two rows. It then taps the second row and checks that the detail screen repeats that row's
 * pickup location and schedule time. The pickup text is read from the row before the click, so the
 * detail is compared with what the list showed.
 */
package com.belvito.umiridesdriver

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.ui.main.assignedTrips.AssignedTripDetailFragment
import com.belvito.umiridesdriver.ui.main.assignedTrips.MyAssignedTripsFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The car's pre-assigned bookings, and one of them in detail. */
@RunWith(RobolectricTestRunner::class)
class AssignedToursTest {
    @get:Rule val host = Device.Host()

    @Test
    fun theCarsAssignedToursAreListedAndOneOpensInDetail() {
        val main = Device.login()
        Device.drawer(main, R.id.assignedTripLayout)
        val list = Device.screen<MyAssignedTripsFragment>(main).requireView().findViewById<RecyclerView>(R.id.assigned_tours_list)
        Device.waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
        // waitFor stops at the first non-empty count, so the extra 300 ms lets later rows arrive
        // before exactly 2 is asserted.
        Device.run(300)
        assertEquals(2, list.adapter!!.itemCount)
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the !!
        // then fails the test.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        val pickup = row.findViewById<TextView>(R.id.pickUpLocation).text.toString()
        row.shown().performClick()
        val detail = Device.screen<AssignedTripDetailFragment>(main).requireView()
        assertEquals(pickup, detail.findViewById<TextView>(R.id.pickUpLocation).text.toString())
        assertEquals(row.findViewById<TextView>(R.id.dateAndTime).text, detail.findViewById<TextView>(R.id.scheduleTime).text)
    }
}
