/*
 * Each test logs in, then restart() closes the app, stops its services and starts it again, with
 * or without a notification intent. It follows the launch to the activity it routes to, and
 * shown() then waits for the resumed fragment in frameMain. The tests check that a stored driver
 * lands on the map, that an adjustment notification ends on its earnings cycle, and that a tour in
 * progress resumes on the tour screen with the same tour id.
 */
package com.belvito.umiridesdriver

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.belvito.umiridesdriver.ui.SplashActivity
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.booking.SingleCustomerBookingOfferFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.TransactionDetailFragment
import com.belvito.umiridesdriver.ui.main.mapScreen.MapsFragment
import com.belvito.umiridesdriver.ui.main.onTourScreen.OnTourFragment
import com.belvito.umiridesdriver.util.PrefsUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class ResumeTest {
    @get:Rule val host = Device.Host()

    @After fun tearDown() = Device.closeApp()

    /** Closes the app and starts it again, as from its icon or a notification (intent); returns the screen it routes to. */
    private fun restart(intent: Intent? = null): FragmentActivity {
        Device.closeApp()
        Device.stopServices()
        // A null intent starts the app as from its icon.
        Device.startApp(intent)
        return Device.follow() as FragmentActivity
    }

    /**
     * The isResumed check keeps a fragment that is still being attached or replaced from being
     * returned.
     */
    private fun shown(main: FragmentActivity) = Device.waitFor { main.supportFragmentManager.findFragmentById(R.id.frameMain)?.takeIf { it.isResumed } }

    @Test
    fun aStoredDriverStartsOnTheMap() {
        Device.login()
        val main = restart()
        assertTrue(main is MainActivity)
        assertTrue(shown(main) is MapsFragment)
    }

    @Test
    fun anAdjustmentNotificationOpensItsEarningsAfterTheStart() {
        Device.login()
        // CycleId is the string "3" in the tag JSON, and it must arrive as the int argument
        // cycleID 3.
        val tap = Intent(Device.app, SplashActivity::class.java).putExtra("tag", """{"Type":"Adjustment","TourId":"","TransactionId":"","CycleId":"3"}""")
        val main = restart(tap)
        // The as? cast keeps the test waiting through any screen shown before the earnings one.
        val earnings = Device.waitFor { shown(main) as? TransactionDetailFragment }
        assertEquals(3, earnings.requireArguments().getInt("cycleID"))
    }

    @Test
    fun aTourInProgressResumesOnTheTourScreen() {
        // Overlay drawing is granted, as the app asks for that permission at start.
        ShadowSettings.setCanDrawOverlays(true)
        val main = Device.login()
        Device.run(2000)
        Device.dispatch("offer")
        Device.waitFor { SingleCustomerBookingOfferFragment.dialogView }.findViewById<View>(R.id.offerParent).shown().performClick()
        Device.run(2000)
        // Picks the Meter fare and confirms it; this leads to the tour screen.
        tap(main, "Meter")
        tap(main, "OK")
        Device.waitFor { shown(main as FragmentActivity).takeIf { it is OnTourFragment } }
        val tourId = PrefsUtil.tourId
        // A positive id shows a tour was stored before the restart, and the same id must survive
        // it.
        assertTrue(tourId > 0)
        val again = restart()
        assertTrue(Device.waitFor { shown(again).takeIf { it is OnTourFragment } } is OnTourFragment)
        assertEquals(tourId, PrefsUtil.tourId)
    }

    private fun tap(main: android.app.Activity, text: String) {
        // Searches the view tree depth first and returns the first shown TextView whose text
        // equals the given text exactly. A leaf that does not match gives null.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The search starts from Device.top(main), not from the activity's own content view.
        Device.waitFor { find(Device.top(main)) }.shown().performClick()
        Device.run(1000)
    }
}
