package com.belvito.umiridesdriver

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.belvito.umiridesdriver.database.daos.custom_daos.CPriceLogDao
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.booking.SingleCustomerBookingOfferFragment
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** One driver's full paid ride: offer from the dispatcher, accept, reach, pick-up, meter, stop, cash, rating. */
@RunWith(RobolectricTestRunner::class)
class RideTest {
    @get:Rule val host = Device.Host()

    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun paidRideFromOfferToRating() {
        val main = Trip.online()
        val offer = Trip.offer(main)
        Device.run(300)
        assertEquals("Oslo S, Jernbanetorget 1, 0154 Oslo", offer.findViewById<TextView>(R.id.tvAddress).text)
        assertTrue(Device.texts(main).contains("ETA: 1 min"))
        assertTrue(Device.texts(main).any { it.endsWith(" SEC") })
        // The offer's map is on the pickup, and a tap on it accepts.
        var camera: LatLng? = null
        (SingleCustomerBookingOfferFragment.thisDialog!!.childFragmentManager.findFragmentById(R.id.offerMap) as SupportMapFragment).getMapAsync { camera = it.cameraPosition.target }
        Device.run(100)
        assertEquals(LatLng(Trip.PICKUP_LAT, Trip.PICKUP_LNG), camera)
        offer.findViewById<View>(R.id.offerMap).shown().performClick()

        // The fare types are the ones synced at start; the seats come from the booking.
        Device.waitFor { Device.texts(main).takeIf { "Meter" in it } }
        assertTrue(Device.texts(main).containsAll(listOf("Meter", "Waiting", "Fixed")))
        Device.tap(main, "Meter")
        Device.tap(main, "OK")
        Device.waitFor { PlacesUtil.polyLine?.points?.takeIf { it.isNotEmpty() } }
        assertTrue(PrefsUtil.getTourId() > 0)
        assertEquals("Oslo S, Jernbanetorget 1, 0154 Oslo", text(main, R.id.tvAddress))

        // At the pickup the geofence reaches; the swipe picks the customer up and the meter runs.
        Trip.reach(main)
        Trip.pickUp(main)
        assertEquals("Majorstuen, Bogstadveien 60, 0366 Oslo", text(main, R.id.tvAddress))
        val picked = System.currentTimeMillis()
        for (lat in listOf(59.9211, 59.9311, 59.9411, 59.9511, 59.9611)) Device.drive(lat, 10.7528)
        val km = PrefsUtil.getPrefTourInfo()!!.withPassengerKM!!
        assertEquals(5.56, km, 0.05)
        assertEquals(String.format("%.1f", km), text(main, R.id.tvDistance))
        // the meter's price follows at its next tick, each second
        val price = Device.waitFor { text(main, R.id.tvPrice).toDouble().takeIf { it >= 49 + 14.5 * km - 1 } }
        val minutes = (System.currentTimeMillis() - picked) / 60000.0
        assertTrue("price $price", price <= 49 + 14.5 * km + 8.5 * minutes + 1)

        // The stop closes the price log (start price 49, 14.5 a km, 8.5 a minute); the fare is its price.
        Trip.stop(main)
        val log = CPriceLogDao.getPriceLogs(PrefsUtil.getTourId()).single()
        assertEquals(km, log.EndKm, 0.001)
        assertEquals(14.5 * km, log.KmPriceCalculated, 0.01)
        assertEquals(8.5, log.TimePrice, 0.0)
        val fare = text(main, R.id.tvAmount).toLong()
        assertEquals((49 + log.PriceCalculated).toLong(), fare)

        // Cash below the fare, or no number, is refused; the fare itself pays.
        main.findViewById<View>(R.id.btnFinishTour).shown().performClick()
        val sheet = Device.waitFor { Device.top(main).findViewById<EditText>(R.id.etCashAmount) }
        for (cash in listOf("${fare - 1}", ".")) {
            sheet.setText(cash)
            Device.tap(main, "OK")
            Device.run(300)
            assertEquals("Enter a valid amount.", Device.snackbar(main))
        }
        sheet.setText("$fare")
        Device.tap(main, "OK")
        val tourId = PrefsUtil.getTourId()
        val rating = Device.waitFor { Device.top(main).takeIf { it.findViewById<View>(R.id.submitRating) != null } }
        assertEquals(0L, PrefsUtil.getTourId())
        rating.findViewById<RatingBar>(R.id.ratingBar).rating = 5f
        Device.tap(main, "Submit")
        Device.waitFor { Device.texts(main).takeIf { "Available" in it } }

        val trip = JsonParser.parseString(Device.api("Trip/TripHistory?DriverId=101&tourId=$tourId")).asJsonArray[0].asJsonObject
        assertEquals(fare.toDouble(), trip["Fare"].asDouble, 0.0)
        assertEquals("Cash", trip["PaymentType"].asString)
        assertEquals(5, trip["Rating"].asInt)
    }
}
