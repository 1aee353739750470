package com.belvito.umiridesdriver

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.ui.main.booking.SingleCustomerBookingOfferFragment
import com.belvito.umiridesdriver.ui.main.broadcastedTrips.BroadCastedTripsFragment
import com.belvito.umiridesdriver.util.PrefsUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** J13's rules: which bookings are listed, taking one on a break, a booking taken already. */
@RunWith(RobolectricTestRunner::class)
class BroadcastRulesTest {
    private var server: StubServer.Handle? = null

    @Before fun setUp() { server = Device.startServer(); Device.boot(); Device.grantLocation() }

    @After fun tearDown() { Device.stopServices(); server?.stop() }

    @Test
    fun onlyFittingBookingsAreListedAndTakingOneOnABreakEndsTheBreakOnce() {
        val main = Device.login()
        Device.drawer(main, R.id.switchBreak)
        Device.waitFor { PrefsUtil.getBreakId().takeIf { it > 0 } }
        for (unfit in listOf("""{"PickUpLat":60.1939,"PickUpLng":11.1004}""", """{"VehicelFeatures":"3"}""",
                """{"DriverFeatures":"2"}""", """{"VehicleSeatingCapacity":6}"""))
            Device.dispatch("unattended", unfit)
        val reply = Device.dispatch("unattended", """{"VehicleSeatingCapacity":4,"VehicelFeatures":"2,1","DriverFeatures":"1"}""")
        val bookingId = Regex("\"BookingId\":(\\d+)").find(reply)!!.groupValues[1]
        Device.drawer(main, R.id.drawerBroadcastedToursLayout)
        val list = Device.screen<BroadCastedTripsFragment>(main).requireView().findViewById<RecyclerView>(R.id.broadcastedListView)
        Device.waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
        Device.run(1500)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("4", row.findViewById<TextView>(R.id.seatingValue).text.toString())

        row.findViewById<View>(R.id.takeTrip).performClick()
        val offer = Device.waitFor { SingleCustomerBookingOfferFragment.thisDialog?.takeIf { it.isAdded } }
        assertTrue(offer.requireArguments().getString("bookingModel")!!.contains("\"BookingId\":$bookingId"))
        assertEquals(-1, PrefsUtil.getBreakId())

        row.findViewById<View>(R.id.takeTrip).performClick()
        assertEquals("This booking is no longer available.", Device.waitFor { Device.snackbar(main) })
    }
}
