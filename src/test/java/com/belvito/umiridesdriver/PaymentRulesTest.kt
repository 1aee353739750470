/*
 * Runs one promo trip through the Trip helpers: start with PromoAmount 20, reach, pick up and
 * stop. It then checks the amount and payment type on the stop screen, pays in cash through the
 * sheet, and rates the customer 2 stars, first without a reason and then with one. The server's
 * trip history must finally hold that rating and reason.
 */
package com.belvito.umiridesdriver

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.belvito.umiridesdriver.util.PrefsUtil
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A promo booking: the stop asks the promo price, which the cash sheet collects; a low rating needs a reason. */
@RunWith(RobolectricTestRunner::class)
class PaymentRulesTest {
    @get:Rule val host = Device.Host()

    @Test
    fun promoPriceAndLowRatingWithReason() {
        val main = Trip.online()
        Trip.start(main, """{"PromoAmount":20}""")
        Trip.reach(main)
        Trip.pickUp(main)
        // The tour id is read while the trip still runs, for the history lookup at the end.
        val tour = PrefsUtil.getTourId()
        Trip.stop(main)
        // The minimum price (120) less the promo (20).
        assertEquals("100", main.findViewById<TextView>(R.id.tvAmount).text.toString())
        assertEquals("Cash, Promo", main.findViewById<TextView>(R.id.tvPaymentType).text.toString())

        main.findViewById<View>(R.id.btnFinishTour).shown().performClick()
        val sheet = Device.waitFor { Device.top(main).findViewById<EditText>(R.id.etCashAmount) }
        assertTrue(Device.texts(main).contains("100 NOK"))
        sheet.setText("100")
        Device.tap(main, "OK")

        val rating = Device.waitFor { Device.top(main).takeIf { it.findViewById<View>(R.id.submitRating) != null } }
        rating.findViewById<RatingBar>(R.id.ratingBar).rating = 2f
        Device.tap(main, "Submit")
        Device.run(300)
        // With 2 stars and no reason chosen, Submit only shows this snackbar and leaves the rating
        // view up. After "Was late" is picked, Submit hides it.
        assertEquals("Select at least one reason.", Device.snackbar(main))
        assertTrue(rating.isShown)
        Device.tap(main, "Was late")
        Device.tap(main, "Submit")
        Device.waitFor { (!rating.isShown).takeIf { it } }

        // The history is asked for with driver 101 and the saved tour id; its first entry carries
        // the rating and reason just sent.
        val trip = JsonParser.parseString(Device.api("Trip/TripHistory?DriverId=101&tourId=$tour")).asJsonArray[0].asJsonObject
        assertEquals(2, trip["Rating"].asInt)
        assertEquals("Was late", trip["BadAttributes"].asString)
    }
}
