/*
 * Checks which unattended bookings reach the broadcast list for a driver in the larger of two
 * cars, and what happens when one is taken. While on a break, four bookings are dispatched that
 * each miss on one point (pickup place, car features, driver features, seats), then one that fits.
 * Only the fitting one may be listed, and taking it must open its offer and end the break. A
 * second booking is then taken at the server under another driver's token before the app's click.
 * The app must then show the no-longer-available snackbar and keep the break off.
 */
package com.belvito.umiridesdriver

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.firebase.FirebaseDbUtil
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.booking.SingleCustomerBookingOfferFragment
import com.belvito.umiridesdriver.ui.main.broadcastedTrips.BroadCastedTripsFragment
import com.belvito.umiridesdriver.util.PrefsUtil
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The broadcast list's rules: which bookings are listed, taking one on a break, a booking taken already. */
@RunWith(RobolectricTestRunner::class)
class BroadcastRulesTest {
    @get:Rule val host = Device.Host()

    /** Logs in with the seed's driver of two cars (features 1 and 2), in the bigger car (8 seats, features 1, 2 and 3). */
    private fun loginInTheMaxi(): MainActivity {
        val auth = Device.loginScreen()
        Device.submitLogin(auth, "twocars@example.com", Device.PASSWORD)
        val list = Device.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        // Position 1 picks the dialog's second entry, the eight-seat car described above.
        list.listView.performItemClick(null, 1, 1)
        val main = Device.follow() as MainActivity
        Device.run(500)
        return main
    }

    @Test
    fun onlyFittingBookingsAreListedAndTakingOneOnABreakEndsTheBreakOnce() {
        val main = loginInTheMaxi()
        Device.drawer(main, R.id.switchBreak)
        // The break id turns positive only once the break is stored, so the later -1 checks show
        // that taking the booking ended this break.
        Device.waitFor { PrefsUtil.getBreakId().takeIf { it > 0 } }
        for (unfit in listOf("""{"PickUpLat":60.1939,"PickUpLng":11.1004}""", """{"VehicelFeatures":"4"}""",
                """{"DriverFeatures":"3,1"}""", """{"VehicleSeatingCapacity":9}"""))
            Device.dispatch("unattended", unfit)
        val reply = Device.dispatch("unattended", """{"VehicleSeatingCapacity":8,"VehicelFeatures":"3,1","DriverFeatures":"2,1"}""")
        // The booking id is cut from the dispatcher's reply by regex, and the !! fails the test if
        // the reply holds none.
        val bookingId = Regex("\"BookingId\":(\\d+)").find(reply)!!.groupValues[1]
        Device.drawer(main, R.id.drawerBroadcastedToursLayout)
        val list = Device.screen<BroadCastedTripsFragment>(main).requireView().findViewById<RecyclerView>(R.id.broadcastedListView)
        Device.waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
        // After the first row appears, 1.5 s more gives any wrongly admitted booking time to show,
        // so a count of exactly 1 means the four unfit ones stayed out.
        Device.run(1500)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("8", row.findViewById<TextView>(R.id.seatingValue).text.toString())

        row.findViewById<View>(R.id.takeTrip).shown().performClick()
        val offer = Device.waitFor { SingleCustomerBookingOfferFragment.thisDialog?.takeIf { it.isAdded } }
        assertTrue(offer.requireArguments().getString("bookingModel")!!.contains("\"BookingId\":$bookingId"))
        assertEquals(-1, PrefsUtil.getBreakId())

        // Back on the list, another driver takes the next booking (it asks for no features) at the server before the list hears of it.
        Device.tap(main, "Reject")
        val next = Regex("\"BookingId\":(\\d+)").find(Device.dispatch("unattended", """{"VehicleSeatingCapacity":8,"VehicelFeatures":"","DriverFeatures":""}"""))!!.groupValues[1]
        // The take button is captured only once the app's own list holds exactly the new booking,
        // so the click below acts on a row the app still shows after the server gave it away.
        val stale = Device.waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.takeTrip)?.takeIf { it.isShown && FirebaseDbUtil.broadCastedTours.singleOrNull()?.BookingId.toString() == next } }
        val other = JsonParser.parseString(Device.api("Login", """{"Email":"${Device.EMAIL}","Password":"${Device.PASSWORD}"}""")).asJsonObject["AuthToken"].asString
        Device.api("Trip/TakeTrip", """{"BookingId":$next}""", other)
        stale.shown().performClick()
        assertEquals("This booking is no longer available.", Device.waitFor { Device.snackbar(main) })
        assertEquals(-1, PrefsUtil.getBreakId())
    }
}
