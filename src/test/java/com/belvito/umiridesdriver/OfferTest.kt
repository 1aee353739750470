package com.belvito.umiridesdriver

import android.view.View
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.mapScreen.MapsFragment
import com.belvito.umiridesdriver.util.PrefsUtil
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Offers in the foreground: one appears (the server hears so) and is rejected, one runs out, one is refused on accept. */
@RunWith(RobolectricTestRunner::class)
class OfferTest {
    @get:Rule val host = Device.Host()

    /** The server's view of the offer: its BookingOfferModel while it is open, else "false". */
    private fun offerDetail(id: Int) = Device.api("Booking/BookingOfferDetail", """{"BookingOfferId":$id}""")

    @Test
    fun rejectedUnansweredAndRefusedOffers() {
        val main = Trip.online()
        Trip.offer(main)
        Device.run(300)
        assertTrue(JsonParser.parseString(offerDetail(40001)).asJsonObject["Appeared"].asBoolean)
        Device.tap(main, "Reject")
        Device.waitFor { offerDetail(40001).takeIf { it == "false" } }
        Device.waitFor { Device.texts(main).takeIf { it == listOf("Available") } }
        assertNull(PrefsUtil.getBookingOffered())

        Trip.offer(main)
        assertTrue(Device.texts(main).any { it.endsWith(" SEC") })
        // it counts down OfferPickTime, 25 s
        Device.waitFor(35000) { offerDetail(40002).takeIf { it == "false" } }
        Device.waitFor { Device.texts(main).takeIf { it == listOf("Available") } }
        assertTrue(Device.screen<MapsFragment>(main).isResumed)

        // The dispatcher cancels while the offer shows; an accept then gets the server's refusal.
        val offer = Trip.offer(main)
        Device.dispatch("cancel")
        Device.waitFor { Device.texts(main).takeIf { "The customer has cancelled the tour." in it } }
        Device.tap(main, "Okay")
        offer.findViewById<View>(R.id.offerParent).shown().performClick()
        Device.waitFor { Device.texts(main).takeIf { "This booking has been cancelled." in it } }
        Device.run(2000)
        assertNull(PrefsUtil.getBookingOffered())
        assertEquals(0L, PrefsUtil.getTourId())

        // A turn of the screen brings the offer back, still open; it is then rejected.
        Trip.offer(main)
        val turned = Device.turn(main) as MainActivity
        Device.waitFor { Device.top(turned).takeIf { it.findViewById<View>(R.id.offerParent) != null } }
        assertTrue(offerDetail(40004) != "false")
        Device.tap(turned, "Reject")
        Device.waitFor { offerDetail(40004).takeIf { it == "false" } }

        // An offer left to run out while the app is in the background is gone when it comes back.
        Trip.offer(turned)
        Device.home()
        Device.waitFor(35000) { offerDetail(40005).takeIf { it == "false" } }
        Device.comeBack(turned)
        Device.waitFor { Device.texts(turned).takeIf { it == listOf("Available") } }
    }
}
