/*
 * Checks one unattended booking from end to end for the default driver. Exactly one notification
 * with the broadcast title must be posted. Tapping it from the background must bring the existing
 * MainActivity back on the broadcast list. The drawer's badge and the list must then show the
 * booking, and its take button must open the offer dialog carrying it. The helpers wrap the
 * dispatcher call, the notification count, opening the list at an expected size and reading the
 * offer's booking JSON.
 */
package com.belvito.umiridesdriver

import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.booking.SingleCustomerBookingOfferFragment
import com.belvito.umiridesdriver.ui.main.broadcastedTrips.BroadCastedTripsFragment
import com.belvito.umiridesdriver.util.PrefsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Bookings the dispatcher leaves unattended, listed near the car; take trip. */
@RunWith(RobolectricTestRunner::class)
class BroadcastTest {
    @get:Rule val host = Device.Host()

    /**
     * Returns the new booking's id as the digits matched in the dispatcher's reply, and the !!
     * fails the test when there are none.
     */
    private fun unattended(body: String = "{}") = Regex("\"BookingId\":(\\d+)").find(Device.dispatch("unattended", body))!!.groupValues[1]

    /**
     * Notifications are counted by title rather than id, so other notifications the app posts do
     * not count.
     */
    private fun notified() = shadowOf(Device.app.getSystemService(NotificationManager::class.java)).allNotifications
        .count { shadowOf(it).contentTitle == Device.app.getString(R.string.broadcasted_tours) }

    /** Opens the list from the drawer; its rows once the count the drawer shows is there. */
    private fun openList(main: MainActivity, count: Int): RecyclerView {
        Device.drawer(main, R.id.drawerBroadcastedToursLayout)
        val list = Device.screen<BroadCastedTripsFragment>(main).requireView().findViewById<RecyclerView>(R.id.broadcastedListView)
        // The list must reach exactly count rows, not just any, before it is returned.
        Device.waitFor { list.adapter?.itemCount?.takeIf { it == count } }
        Device.run(300)
        return list
    }

    private fun takeTrip(list: RecyclerView, row: Int = 0) = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.takeTrip)

    /**
     * thisDialog is read until the offer fragment is added, and its bookingModel argument is
     * returned for the booking id check.
     */
    private fun offerShown() = Device.waitFor { SingleCustomerBookingOfferFragment.thisDialog?.takeIf { it.isAdded } }
        .requireArguments().getString("bookingModel")!!

    @Test
    fun aNearbyBookingShowsWithBadgeAndNotificationAndTakingItShowsTheOffer() {
        val main = Device.login()
        val bookingId = unattended()
        Device.waitFor { notified().takeIf { it == 1 } }

        // the notification, tapped once the app is in the background, brings the list back
        val notice = shadowOf(Device.app.getSystemService(NotificationManager::class.java)).allNotifications
            .first { shadowOf(it).contentTitle == Device.app.getString(R.string.broadcasted_tours) }
        Device.home()
        // The notification's saved intent starts the app at its splash, and the MainActivity
        // intent the splash asks for is found among the started activities, others passed over.
        Device.startApp(shadowOf(notice.contentIntent).savedIntent)
        val home = Device.waitFor { generateSequence { shadowOf(Device.app).nextStartedActivity }.firstOrNull { it.component?.className == MainActivity::class.java.name } }
        // That intent goes to the existing MainActivity as a new intent, so no second main screen
        // is built.
        Device.comeBack(main, home)
        Device.screen<BroadCastedTripsFragment>(main)
        // Leaving the list with its back button lets openList reach it again through the drawer,
        // where the badge is also checked.
        main.findViewById<View>(R.id.fragmentBackButton).shown().performClick()
        Device.run(300)

        val list = openList(main, 1)
        assertEquals("1", main.findViewById<TextView>(R.id.tvBroadcastedCount).text.toString())
        takeTrip(list).shown().performClick()
        assertTrue(offerShown().contains("\"BookingId\":$bookingId"))
    }
}
