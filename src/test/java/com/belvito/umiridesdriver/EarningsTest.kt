/*
 * Checks the earnings screen under Robolectric, opened through the drawer after login. The first
 * test steps through cycles with the left and right arrows, reading the range and the arrows'
 * enabled states after each step. It then opens the cycle's transactions and the first
 * transaction's trip earning. The second test moves to the previous cycle and takes its negative
 * balance as the amount due. It opens the payable screen through the activity's redirections, then
 * checks the payment page address and the voucher history. Both tests first wait for the
 * open_cycle range text, so every step is measured from the open cycle.
 */
package com.belvito.umiridesdriver

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.ui.main.historicalTrips.TripEarningFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.MyEarningsFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.TransactionDetailFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.jazz_cash.JazzPayableFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.jazz_cash.VoucherHistoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The earnings cycles stepped with the arrows, a cycle's transactions and a trip's earning; paying a negative balance. */
@RunWith(RobolectricTestRunner::class)
class EarningsTest {
    @get:Rule val host = Device.Host()

    @Test
    fun theArrowsStepThroughTheCyclesAndATransactionOpensItsTripEarning() {
        val main = Device.login()
        Device.drawer(main, R.id.drawer_my_earnings)
        val screen = Device.screen<MyEarningsFragment>(main).requireView()
        // range, arrows and step are local helpers that read the screen's views on each call, so
        // they see the current state after every click. arrows gives [left enabled, right
        // enabled].
        fun range() = screen.findViewById<TextView>(R.id.tvDateRange).text.toString()
        fun arrows() = listOf(screen.findViewById<View>(R.id.leftCycle).isEnabled, screen.findViewById<View>(R.id.rightCycle).isEnabled)
        // Clicks an arrow and waits until the range text differs from the text read before the
        // click, then returns the new range. A step is therefore only over once the screen shows
        // another cycle.
        fun step(arrow: Int): String {
            val before = range()
            screen.findViewById<View>(arrow).shown().performClick()
            return Device.waitFor { range().takeIf { it != before } }
        }
        Device.waitFor { range().takeIf { it == main.getString(R.string.open_cycle) } }
        // In the open cycle only the left arrow is enabled, since no later cycle exists: [true,
        // false].
        assertEquals(listOf(true, false), arrows())
        assertTrue(screen.findViewById<View>(R.id.cashLimitTrackLayout).isShown)

        val previous = step(R.id.leftCycle)
        assertEquals(listOf(true, true), arrows())
        assertFalse(screen.findViewById<View>(R.id.cashLimitTrackLayout).isShown)
        // a negative balance, but this build has no JazzCash payment
        assertTrue(screen.findViewById<TextView>(R.id.cashLimitPrice).text.startsWith("- NOK"))
        assertFalse(screen.findViewById<View>(R.id.jazzCash).isShown)
        // Two steps back reach the oldest cycle, where the left arrow turns off. Stepping right
        // from there must give back the range seen after the first step.
        step(R.id.leftCycle)
        assertEquals(listOf(false, true), arrows())
        assertEquals(previous, step(R.id.rightCycle))

        screen.findViewById<View>(R.id.tvTransactions).shown().performClick()
        val list = Device.screen<TransactionDetailFragment>(main).requireView().findViewById<RecyclerView>(R.id.transactionDetailList)
        Device.waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
        Device.run(300)
        // The first transaction must be a trip. Its price text is kept and later compared with the
        // earning screen's value once that screen loads.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Trip", row.findViewById<TextView>(R.id.custom).text.toString())
        val amount = row.findViewById<TextView>(R.id.price).text.toString()
        row.shown().performClick()
        val earning = Device.screen<TripEarningFragment>(main).requireView()
        Device.waitFor { earning.findViewById<TextView>(R.id.earningValue).text.toString().takeIf { it == amount } }
    }

    @Test
    fun aNegativeBalanceIsPaidThroughTheJazzCashPageAndItsVouchersListed() {
        val main = Device.login()
        Device.drawer(main, R.id.drawer_my_earnings)
        val screen = Device.screen<MyEarningsFragment>(main).requireView()
        val range = Device.waitFor { screen.findViewById<TextView>(R.id.tvDateRange).text.toString().takeIf { it == main.getString(R.string.open_cycle) } }
        screen.findViewById<View>(R.id.leftCycle).shown().performClick()
        Device.waitFor { screen.findViewById<TextView>(R.id.tvDateRange).text.toString().takeIf { it != range } }
        // Turns the balance text into a whole amount. For example, "- NOK 500.0" loses its prefix,
        // parses to 500.0 and truncates to 500. redirectToJazzPayable then receives the negated
        // value, -500.
        val due = screen.findViewById<TextView>(R.id.cashLimitPrice).text.toString().removePrefix("- NOK ").toDouble().toInt()
        // this build's flavour keeps the row hidden; the screen opens as the row's click opens it
        assertFalse(screen.findViewById<View>(R.id.jazzCash).isShown)
        main.redirections!!.redirectToJazzPayable(-due)
        val payable = Device.screen<JazzPayableFragment>(main).requireView()
        assertEquals("NOK $due/-", payable.findViewById<TextView>(R.id.tvAmount).text.toString())
        val payments = payable.findViewById<RecyclerView>(R.id.paymentList)
        Device.waitFor { payments.adapter?.itemCount?.takeIf { it == 3 } }

        payable.findViewById<View>(R.id.payJazz).shown().performClick()
        Device.run(300)
        // Reaches the WebView by layout position: the latest dialog's content must hold a
        // ViewGroup whose first child is the WebView, otherwise the casts throw.
        val page = (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as WebView
        assertEquals(main.getString(R.string.server_url) + "PaymentTransaction/Payment/Index?driverID=101&amount=$due", shadowOf(page).lastLoadedUrl)
        ShadowDialog.getLatestDialog().dismiss()

        payable.findViewById<View>(R.id.seeAll).shown().performClick()
        val vouchers = Device.screen<VoucherHistoryFragment>(main).requireView().findViewById<RecyclerView>(R.id.voucherHistoryList)
        Device.waitFor { vouchers.adapter?.itemCount?.takeIf { it == 4 } }
        Device.run(300)
        val row = vouchers.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("JC-100231", "Paid", "NOK 500"), listOf(R.id.custom, R.id.payment, R.id.price).map { row.findViewById<TextView>(it).text.toString() })
    }
}
