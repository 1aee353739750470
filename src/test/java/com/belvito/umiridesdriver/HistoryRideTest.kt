/*
 * Runs a full ride through the Trip helpers, from going online to stopping at the given
 * coordinates. It then finishes the ride by entering the shown fare as cash, rating it 5 and
 * waiting for Available. The trip history opened afterwards must list that ride first, with the
 * same fare in the row and as the payment on its earning screen.
 */
package com.belvito.umiridesdriver

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.ui.main.historicalTrips.HistoricalTripsFragment
import com.belvito.umiridesdriver.ui.main.historicalTrips.TripEarningFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A ride just finished heads the trip history, with its fare and earning. */
@RunWith(RobolectricTestRunner::class)
class HistoryRideTest {
    @get:Rule val host = Device.Host()

    @Test
    fun aFinishedRideHeadsTheHistory() {
        val main = Trip.online()
        Trip.start(main)
        Trip.reach(main)
        Trip.pickUp(main)
        Device.drive(59.9311, 10.7528)
        Trip.stop(main)
        // The fare must be a whole number for toLong. The same digits then go into the cash entry
        // and the expected "NOK" text below.
        val fare = main.findViewById<TextView>(R.id.tvAmount).text.toString().toLong()
        main.findViewById<View>(R.id.btnFinishTour).shown().performClick()
        Device.waitFor { Device.top(main).findViewById<EditText>(R.id.etCashAmount) }.setText("$fare")
        Device.tap(main, "OK")
        val rating = Device.waitFor { Device.top(main).takeIf { it.findViewById<View>(R.id.submitRating) != null } }
        rating.findViewById<RatingBar>(R.id.ratingBar).rating = 5f
        Device.tap(main, "Submit")
        Device.waitFor { Device.texts(main).takeIf { "Available" in it } }

        Device.drawer(main, R.id.historical_trips_layout)
        val list = Device.screen<HistoricalTripsFragment>(main).requireView().findViewById<RecyclerView>(R.id.historicalToursList)
        Device.waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
        Device.run(300)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The row may print the fare with decimals, so the text before the first space is parsed,
        // and both sides are compared as Double with no tolerance.
        assertEquals(fare.toDouble(), row.findViewById<TextView>(R.id.fare).text.toString().substringBefore(' ').toDouble(), 0.0)
        row.shown().performClick()
        val earning = Device.screen<TripEarningFragment>(main).requireView()
        Device.run(500)
        assertEquals("NOK $fare", earning.findViewById<TextView>(R.id.paymentValue).text.toString())
    }
}
