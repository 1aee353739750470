package com.belvito.umiridesdriver

import android.view.View
import com.belvito.umiridesdriver.ui.main.MainActivity
import org.robolectric.shadows.ShadowSettings

/** Steps of a ride that the tests of the ride's jobs share. */
object Trip {
    /** Oslo S: the pickup of an offer to a car at the centre (the seed place nearest to it). */
    const val PICKUP_LAT = 59.9111
    const val PICKUP_LNG = 10.7528

    /** Logged in at the centre, with the overlay permission the app asks for at start. */
    fun online(): MainActivity {
        ShadowSettings.setCanDrawOverlays(true)
        val main = Device.login()
        Device.run(1000)
        return main
    }

    /** The dispatcher's offer (the body overrides its fields) on the offer screen; returns that screen. */
    fun offer(main: MainActivity, body: String = "{}"): View {
        Device.dispatch("offer", body)
        return Device.waitFor { Device.top(main).takeIf { it.findViewById<View>(R.id.offerParent) != null } }
    }

    /** Accepts an offer with the meter fare: the tour screen before the reach. */
    fun start(main: MainActivity, body: String = "{}") {
        offer(main, body).findViewById<View>(R.id.offerParent).shown().performClick()
        Device.waitFor { Device.texts(main).takeIf { "Meter" in it } }
        Device.tap(main, "Meter")
        Device.tap(main, "OK")
        shown(main, R.id.sheetBeforeReach)
    }

    /** Drives to the pickup: the geofence reaches. */
    fun reach(main: MainActivity) {
        Device.drive(PICKUP_LAT, PICKUP_LNG)
        shown(main, R.id.sheetAfterReach)
    }

    /** The start-tour swipe, once it is enabled: the customer is picked up. */
    fun pickUp(main: MainActivity) {
        enabled(main, R.id.btnStartTour).shown().performClick()
        shown(main, R.id.sheetAfterPick)
    }

    /** The stop swipe, once it is enabled: the stopped screen. */
    fun stop(main: MainActivity) {
        enabled(main, R.id.btnStopTour).shown().performClick()
        shown(main, R.id.btnFinishTour)
    }

    private fun enabled(main: MainActivity, id: Int): View = Device.waitFor { main.findViewById<View>(id)?.takeIf { it.isShown && it.isEnabled } }

    /** Waits until the view with the id shows. */
    fun shown(main: MainActivity, id: Int): View = Device.waitFor { main.findViewById<View>(id)?.takeIf { it.isShown } }
}
