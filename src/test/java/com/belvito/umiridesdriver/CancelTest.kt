package com.belvito.umiridesdriver

import android.view.View
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.abs

/** Tours that end without a fare: cancelled by the dispatcher, cancelled by the driver, wasted, re-opened. */
@RunWith(RobolectricTestRunner::class)
class CancelTest {
    @get:Rule val host = Device.Host()

    /** The tour's state at the server: "null" once it has ended. */
    private fun tripData(tour: Long) = Device.api("Trip/TripData", """{"TourId":$tour}""")

    /** Taps an entry of the tour's options menu (the icon of the sheet showing). */
    private fun option(main: MainActivity, icon: Int, entry: String) {
        main.findViewById<View>(icon).shown().performClick()
        Device.run(300)
        Device.tap(main, entry)
        Device.run(300)
    }

    /** Back on the map with no tour, and the server ended the tour too. */
    private fun ended(main: MainActivity, tour: Long) {
        Device.waitFor { PrefsUtil.getTourId().takeIf { it == 0L } }
        Device.waitFor { Device.texts(main.window.decorView).takeIf { "Available" in it } }
        assertEquals("null", tripData(tour))
    }

    @Test
    fun toursEndByCancelWasteOrReopen() {
        val main = Trip.online()

        Trip.start(main)
        Device.waitFor { PlacesUtil.polyLine }
        var tour = PrefsUtil.getTourId()
        Device.dispatch("cancel")
        Device.waitFor { Device.texts(main).takeIf { "The customer has cancelled the tour." in it } }
        Device.tap(main, "Okay")
        ended(main, tour)

        // The next tour, at another pickup, draws its own route.
        Trip.start(main, """{"PickUpPlaceId":"place-grunerlokka"}""")
        Device.waitFor { PlacesUtil.polyLine?.points?.last()?.takeIf { abs(it.latitude - 59.923) < 1e-4 && abs(it.longitude - 10.759) < 1e-4 } }
        tour = PrefsUtil.getTourId()
        option(main, R.id.ivBeforePickOptions, "Cancel tour")
        Device.tap(main, "Yes")
        ended(main, tour)

        // A wasted trip: the server's reasons, the chosen one goes with the payment; no rating.
        Trip.start(main)
        Trip.reach(main)
        tour = PrefsUtil.getTourId()
        option(main, R.id.ivReachedOptions, "Wasted trip")
        assertEquals(listOf("Why was the trip wasted?", "Customer did not show up", "Wrong pickup address", "Customer cancelled at pickup"), Device.texts(main))
        Device.tap(main, "Wrong pickup address")
        ended(main, tour)
        val trip = JsonParser.parseString(Device.api("Trip/TripHistory?DriverId=101&tourId=$tour")).asJsonArray[0].asJsonObject
        assertEquals("Wasted trip", trip["PaymentType"].asString)
        assertEquals("Wrong pickup address", trip["Description"].asString)
        Device.run(5000)
        assertTrue(Device.top(main).findViewById<View>(R.id.submitRating) == null)

        // Forwarded to another car: the re-open reasons, then the booking is open again.
        Trip.start(main)
        Trip.reach(main)
        tour = PrefsUtil.getTourId()
        option(main, R.id.ivReachedOptions, "Forward tour")
        assertEquals(listOf("Reason to forward", "Car problem", "Pickup is too far away", "Customer asked for another car"), Device.texts(main))
        Device.tap(main, "Car problem")
        ended(main, tour)
    }
}
