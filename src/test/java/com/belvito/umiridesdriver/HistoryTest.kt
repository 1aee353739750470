/*
 * Opens the trip history after login and checks paging: the first load gives 15 rows, and three
 * deep scrolls bring the total to 17. It then opens the first trip's earning and, from there, its
 * detail, comparing each screen's amount and date with the row's.
 */
package com.belvito.umiridesdriver

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.ui.main.historicalTrips.HistoricalTripDetailFragment
import com.belvito.umiridesdriver.ui.main.historicalTrips.HistoricalTripsFragment
import com.belvito.umiridesdriver.ui.main.historicalTrips.TripEarningFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Past trips fifteen a page, loaded further as the list is scrolled; a trip's earning and detail. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @get:Rule val host = Device.Host()

    @Test
    fun theListLoadsMoreOnScrollAndATripOpensItsEarningAndDetail() {
        val main = Device.login()
        Device.drawer(main, R.id.historical_trips_layout)
        val list = Device.screen<HistoricalTripsFragment>(main).requireView().findViewById<RecyclerView>(R.id.historicalToursList)
        Device.waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
        Device.run(300)
        assertEquals(15, list.adapter!!.itemCount)
        // Each 5000-pixel scroll, followed by a run, carries the list past its end so more trips
        // load. A total of 17 means the second page held 2 trips and no further page came.
        for (i in 1..3) { list.scrollBy(0, 5000); Device.run(500) }
        assertEquals(17, list.adapter!!.itemCount)

        list.scrollToPosition(0)
        Device.run(300)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val fare = row.findViewById<TextView>(R.id.fare).text.toString().substringBefore(' ').toDouble()
        row.shown().performClick()
        val earning = Device.screen<TripEarningFragment>(main).requireView()
        Device.run(500)
        // Amounts are compared within 0.5, so a fare rounded differently on each screen still
        // matches.
        assertEquals(fare, earning.findViewById<TextView>(R.id.paymentValue).text.toString().removePrefix("NOK ").toDouble(), 0.5)
        earning.findViewById<View>(R.id.btnTripDetail).shown().performClick()
        val detail = Device.screen<HistoricalTripDetailFragment>(main).requireView()
        assertEquals(fare, detail.findViewById<TextView>(R.id.total).text.toString().substringBefore(' ').toDouble(), 0.5)
        assertEquals(row.findViewById<TextView>(R.id.dateAndTime).text, detail.findViewById<TextView>(R.id.dateAndTime).text)
    }
}
