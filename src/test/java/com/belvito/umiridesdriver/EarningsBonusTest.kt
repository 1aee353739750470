/*
 * Drives the earnings screen under Robolectric from a logged-in main activity. The test waits for
 * the open cycle, steps one cycle back, opens the incentive screen and then, after going back,
 * opens the guarantee screen. Both lists are read through the titles helper, which takes each
 * row's bonus title once the adapter has rows. The incentive checks depend on the earlier cycle
 * step, because the levels reached and the levels ahead belong to whichever cycle is chosen.
 */
package com.belvito.umiridesdriver

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.ui.main.myEarnings.MyEarningsFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.guarantee.GuaranteeFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.incentive.IncentiveFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A cycle's incentives, the bonus level reached apart from the levels still ahead, and the guarantees. */
@RunWith(RobolectricTestRunner::class)
class EarningsBonusTest {
    @get:Rule val host = Device.Host()

    /**
     * Reads the bonusTitle of every adapter position. findViewHolderForAdapterPosition gives only
     * rows that are laid out, so the !! holds only while the whole list is bound after the short
     * Device.run.
     */
    private fun titles(list: RecyclerView): List<String> {
        Device.waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
        Device.run(300)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.bonusTitle).text.toString() }
    }

    @Test
    fun aReachedBonusShowsApartFromTheLevelsAheadAndTheGuaranteesAreListed() {
        val main = Device.login()
        Device.drawer(main, R.id.drawer_my_earnings)
        val earnings = Device.screen<MyEarningsFragment>(main).requireView()
        val range = earnings.findViewById<TextView>(R.id.tvDateRange)
        Device.waitFor { range.text.toString().takeIf { it == main.getString(R.string.open_cycle) } }
        // the last full week: its trips reach the first level, not the second
        earnings.findViewById<View>(R.id.leftCycle).shown().performClick()
        Device.waitFor { range.text.toString().takeIf { it != main.getString(R.string.open_cycle) } }
        earnings.findViewById<View>(R.id.incentiveLayout).shown().performClick()
        val incentive = Device.screen<IncentiveFragment>(main).requireView()
        // Only the level still ahead appears as a row in bonusList. The reached level, Bronze, is
        // shown in the separate aBonus views checked next.
        assertEquals(listOf("Silver"), titles(incentive.findViewById(R.id.bonusList)))
        assertTrue(incentive.findViewById<View>(R.id.aBonusLayout).isShown)
        assertEquals("Bronze", incentive.findViewById<TextView>(R.id.aBonusTitle).text.toString())
        assertEquals("NOK 300", incentive.findViewById<TextView>(R.id.aBonusPrice).text.toString())

        // After going back, the earnings fragment is looked up again instead of reusing the
        // earlier view, since back navigation may have recreated it.
        main.onBackPressed()
        Device.screen<MyEarningsFragment>(main).requireView().findViewById<View>(R.id.guaranteeLayout).shown().performClick()
        val guarantee = Device.screen<GuaranteeFragment>(main).requireView()
        assertEquals(listOf("Morning rush", "Evening rush"), titles(guarantee.findViewById(R.id.bonusList)))
    }
}
