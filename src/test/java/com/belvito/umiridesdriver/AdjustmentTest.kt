/*
 * Drives a logged-in app through Adjustment pushes and checks where each tapped notification
 * leads. A push whose tag holds only a CycleId must land on the transaction list. One that also
 * holds TourId and TransactionId must land on the trip earning screen, showing that tour with an
 * Adjustment title and a reason. The helper adjustment sends the push, taps the notification and
 * follows the activity starts it causes, so each check begins from the resulting MainActivity. The
 * last push repeats after Device.home, so the routing is also checked with the app in the
 * background.
 */
package com.belvito.umiridesdriver

import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.historicalTrips.TripEarningFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.TransactionDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An Adjustment push, tapped, opens the cycle's transactions, or the trip earning it adjusts. */
@RunWith(RobolectricTestRunner::class)
class AdjustmentTest {
    @get:Rule val host = Device.Host()

    /** Pushes an Adjustment and taps its notification; returns the main screen it leads to. */
    private fun adjustment(tag: String): MainActivity {
        Device.push(mapOf("title" to "Adjustment", "body" to "Your earnings changed", "tag" to tag))
        // The push is expected under notification id 0, and the title check fails at once if that
        // slot holds something else.
        val note = shadowOf(Device.app.getSystemService(NotificationManager::class.java)).getNotification(0)
        assertEquals("Adjustment", shadowOf(note).contentTitle)
        note.contentIntent.send()
        // The tap starts two activities in turn: the first is followed and dropped, and the second
        // must be MainActivity or the cast fails.
        Device.follow()
        return Device.follow() as MainActivity
    }

    @Test
    fun anAdjustmentOpensTheCyclesTransactionsOrTheTripEarningItChanged() {
        Device.login()
        var main = adjustment("""{"Type":"Adjustment","CycleId":"2"}""")
        val list = Device.screen<TransactionDetailFragment>(main).requireView().findViewById<RecyclerView>(R.id.transactionDetailList)
        // waitFor keeps running the looper until the list has at least one row, and fails after
        // its default 15 s.
        Device.waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }

        // adjustment 800002 of the seed changed tour 4005
        main = adjustment("""{"Type":"Adjustment","TourId":"4005","TransactionId":"800002","CycleId":"2"}""")
        val earning = Device.screen<TripEarningFragment>(main).requireView()
        // The title is waited on first so the tour, amount and reason are read only after the
        // earning screen has filled in this adjustment.
        Device.waitFor { earning.findViewById<TextView>(R.id.earningTitle).text.takeIf { it == "Adjustment" } }
        assertEquals("4005", earning.findViewById<TextView>(R.id.tripValue).text.toString())
        assertEquals("NOK 75", earning.findViewById<TextView>(R.id.earningValue).text.toString())
        assertTrue(earning.findViewById<View>(R.id.transactionReason).isShown)

        // the same push while the app is in the background
        Device.home()
        main = adjustment("""{"Type":"Adjustment","TourId":"4005","TransactionId":"800002","CycleId":"2"}""")
        val later = Device.screen<TripEarningFragment>(main).requireView()
        // After coming back from the background, only the tour number is waited on, since the
        // fresh screen may still be loading.
        Device.waitFor { later.findViewById<TextView>(R.id.tripValue).text.takeIf { it == "4005" } }
    }
}
