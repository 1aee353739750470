/*
 * Covers offers that arrive by push, with Device.stopServices called first. The dispatcher makes
 * an offer, its id is cut from the reply with a regex, and the push carries only that id. The
 * offer dialog's bookingModel argument must then name the same id. The second test first lets an
 * overlay offer run out in the background, then checks that the next pushed offer still shows.
 */
package com.belvito.umiridesdriver

import com.belvito.umiridesdriver.ui.main.booking.SingleCustomerBookingOfferFragment
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

/** Push: an offer that comes as a push message while the app is open shows on the offer screen. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule val host = Device.Host()

    @Test
    fun anOfferPushedWhileTheHubIsDownShowsTheOffer() {
        val main = Device.login()
        Device.stopServices()
        // The regex takes the digits after "BookingOfferId": in the reply, for example 40003, and
        // !! fails the test if the reply has none.
        val offerId = Regex("\"BookingOfferId\":(\\d+)").find(Device.dispatch("offer"))!!.groupValues[1]
        Device.push(mapOf("OfferId" to offerId, "tag" to "{}"))
        val offer = Device.waitFor { SingleCustomerBookingOfferFragment.thisDialog?.takeIf { it.isAdded } }
        assertTrue(offer.requireArguments().getString("bookingModel")!!.contains("\"BookingOfferId\":$offerId"))

        // An offer whose details come once the app is in the background shows when it comes back.
        Device.tap(main, "Reject")
        val next = Regex("\"BookingOfferId\":(\\d+)").find(Device.dispatch("offer"))!!.groupValues[1]
        // wait = false is passed and Device.home follows at once, so the offer's details can
        // arrive after the app has gone to the background.
        Device.push(mapOf("OfferId" to next, "tag" to "{}"), wait = false)
        Device.home()
        Device.comeBack(main)
        val shown = Device.waitFor { SingleCustomerBookingOfferFragment.thisDialog?.takeIf { it.isAdded } }
        assertTrue(shown.requireArguments().getString("bookingModel")!!.contains("\"BookingOfferId\":$next"))
    }

    @Test
    fun anOfferMissedOnTheOverlayLeavesTheNextPushedOfferToShow() {
        val main = Trip.online()
        Device.home()
        ShadowSettings.setCanDrawOverlays(true)
        Device.dispatch("offer")
        // The wait of up to 35000 covers the overlay offer's running out; the server then answers
        // "false" for offer 40001.
        Device.waitFor(35000) { Device.api("Booking/BookingOfferDetail", """{"BookingOfferId":40001}""").takeIf { it == "false" } }
        Device.comeBack(main)
        Device.stopServices()
        val offerId = Regex("\"BookingOfferId\":(\\d+)").find(Device.dispatch("offer"))!!.groupValues[1]
        Device.push(mapOf("OfferId" to offerId, "tag" to "{}"))
        val offer = Device.waitFor { SingleCustomerBookingOfferFragment.thisDialog?.takeIf { it.isAdded } }
        assertTrue(offer.requireArguments().getString("bookingModel")!!.contains("\"BookingOfferId\":$offerId"))
        // and no tour starts for the missed one
        assertTrue(ShadowDialog.getShownDialogs().filter { it.isShowing }.none { "Choose fare type" in Device.texts(it.window!!.decorView) })
    }
}
