/*
 * setUp runs without the Host rule: it starts the stub server on a copy of the seed whose
 * WaitingTime is 0, then boots the app and grants location. The test accepts an offer, marks the
 * pickup reached by hand and checks the server's TripData. It then drives once to switch to the
 * waiting fare, picks up and drives 0.01 degrees north. Finally it restarts and checks that the
 * tour, its address and its distance come back before stopping it.
 */
package com.belvito.umiridesdriver

import android.view.View
import android.widget.TextView
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.PrefsUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.io.File

/** The reach by hand, the waiting fare once config.waitTime (here 0 minutes) has passed, and a restart restored by TripData. */
@RunWith(RobolectricTestRunner::class)
class TourTest {
    private var server: StubServer.Handle? = null

    @Before fun setUp() {
        // The replace needs the seed file's exact text "WaitingTime": 3, with that spacing. If the
        // text differs, nothing is replaced and the waiting time stays at 3.
        val seed = File("stubs/server/seed.json").readText().replace("\"WaitingTime\": 3", "\"WaitingTime\": 0")
        // The seed property is set before startServer, and tearDown clears it so later tests use
        // the plain seed.
        System.setProperty("stubserver.seed", File.createTempFile("seed", ".json").apply { writeText(seed); deleteOnExit() }.path)
        server = Device.startServer()
        Device.boot()
        Device.grantLocation()
    }

    /**
     * Services are stopped before the server so they do not keep calling it.
     */
    @After fun tearDown() { Device.stopServices(); server?.stop(); System.clearProperty("stubserver.seed") }

    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun reachByHandWaitAndRestart() {
        val main = Trip.online()
        Trip.start(main)
        val tour = PrefsUtil.getTourId()
        main.findViewById<View>(R.id.ivBeforePickOptions).shown().performClick()
        Device.run(300)
        Device.tap(main, "Reached")
        Trip.shown(main, R.id.sheetAfterReach)
        // The server's TripData must already hold Reached for this tour, not just the app's
        // screen.
        assertTrue(Device.api("Trip/TripData", """{"TourId":$tour}""").contains("\"Status\":\"Reached\""))

        // The next fix after the reach (waitTime 0) switches to the booking's waiting fare.
        Device.drive(59.9139, 10.7522)
        // The wait display shows minutes and seconds and starts at "Wait 00:" just after the
        // switch.
        Device.waitFor { text(main, R.id.waitView).takeIf { it.startsWith("Wait 00:") } }
        assertEquals("Waiting", PrefsUtil.getPrefTourInfo()!!.fareType!!.Name)

        // Picked up and 1.1 km on, the app starts again: the tour comes back from TripData.
        Trip.pickUp(main)
        // Moving from 59.9139 to 59.9239 covers 0.01 degrees of latitude, about 1.11 km, which the
        // tour screen shows as "1.1".
        Device.drive(59.9239, 10.7522)
        Device.closeApp()
        Device.stopServices()
        Device.startApp()
        val again = Device.follow() as MainActivity
        // The after-pick sheet after the restart shows the picked-up state was restored, not only
        // the tour id.
        Trip.shown(again, R.id.sheetAfterPick)
        assertEquals(tour, PrefsUtil.getTourId())
        assertEquals("Majorstuen, Bogstadveien 60, 0366 Oslo", text(again, R.id.tvAddress))
        Device.waitFor { text(again, R.id.tvDistance).takeIf { it == "1.1" } }
        Trip.stop(again)
    }
}
