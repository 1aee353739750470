package com.belvito.umiridesdriver

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.ui.main.historicalTrips.TripEarningFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.MyEarningsFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.TransactionDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** J18: the earnings cycles stepped with the arrows, a cycle's transactions and a trip's earning. */
@RunWith(RobolectricTestRunner::class)
class EarningsTest {
    private var server: StubServer.Handle? = null

    @Before fun setUp() { server = Device.startServer(); Device.boot(); Device.grantLocation() }

    @After fun tearDown() { Device.stopServices(); server?.stop() }

    @Test
    fun theArrowsStepThroughTheCyclesAndATransactionOpensItsTripEarning() {
        val main = Device.login()
        Device.drawer(main, R.id.drawer_my_earnings)
        val screen = Device.screen<MyEarningsFragment>(main).requireView()
        fun range() = screen.findViewById<TextView>(R.id.tvDateRange).text.toString()
        fun arrows() = listOf(screen.findViewById<View>(R.id.leftCycle).isEnabled, screen.findViewById<View>(R.id.rightCycle).isEnabled)
        fun step(arrow: Int): String {
            val before = range()
            screen.findViewById<View>(arrow).performClick()
            return Device.waitFor { range().takeIf { it != before } }
        }
        Device.waitFor { range().takeIf { it == main.getString(R.string.open_cycle) } }
        assertEquals(listOf(true, false), arrows())
        assertTrue(screen.findViewById<View>(R.id.cashLimitTrackLayout).isShown)

        val previous = step(R.id.leftCycle)
        assertEquals(listOf(true, true), arrows())
        assertFalse(screen.findViewById<View>(R.id.cashLimitTrackLayout).isShown)
        // a negative balance, but this build has no JazzCash payment
        assertTrue(screen.findViewById<TextView>(R.id.cashLimitPrice).text.startsWith("- NOK"))
        assertFalse(screen.findViewById<View>(R.id.jazzCash).isShown)
        step(R.id.leftCycle)
        assertEquals(listOf(false, true), arrows())
        assertEquals(previous, step(R.id.rightCycle))

        screen.findViewById<View>(R.id.tvTransactions).performClick()
        val list = Device.screen<TransactionDetailFragment>(main).requireView().findViewById<RecyclerView>(R.id.transactionDetailList)
        Device.waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
        Device.run(300)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Trip", row.findViewById<TextView>(R.id.custom).text.toString())
        val amount = row.findViewById<TextView>(R.id.price).text.toString()
        row.performClick()
        val earning = Device.screen<TripEarningFragment>(main).requireView()
        Device.waitFor { earning.findViewById<TextView>(R.id.earningValue).text.toString().takeIf { it == amount } }
    }
}
