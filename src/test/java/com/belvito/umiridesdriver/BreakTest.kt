/*
 * Checks the drawer's break switch for a driver who is online. Turning it on must show On break,
 * store break id 7001 and keep the stored online time unchanged across two seconds. Turning it off
 * must show Available, reset the break id to -1 and let the online time grow again.
 */
package com.belvito.umiridesdriver

import android.widget.TextView
import com.belvito.umiridesdriver.util.PrefsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The break switch in the drawer: on break and back, with the online time held while on break. */
@RunWith(RobolectricTestRunner::class)
class BreakTest {
    @get:Rule val host = Device.Host()

    @Test
    fun breakAndBack() {
        val main = Trip.online()
        val status = main.findViewById<TextView>(R.id.driverStatus)
        Device.drawer(main, R.id.switchBreak)
        Device.waitFor { status.takeIf { it.text == "On break" } }
        assertEquals(7001, PrefsUtil.getBreakId())
        val online = PrefsUtil.getOnlineTimeSeconds()
        Device.run(2000)
        assertEquals(online, PrefsUtil.getOnlineTimeSeconds())

        Device.drawer(main, R.id.switchBreak)
        Device.waitFor { status.takeIf { it.text == "Available" } }
        assertEquals(-1, PrefsUtil.getBreakId())
        Device.run(2000)
        // Both readings must be non-null for the !! to pass, and the second must be strictly
        // larger after two seconds back from the break.
        assertTrue(PrefsUtil.getOnlineTimeSeconds()!! > online!!)
    }
}
