/*
 * A single test checks the app's analytics and latency logging, all read back from log messages
 * through logged(). Opening the assigned-trips screen must log a latency request with request and
 * response times. The test then takes the network away through the ConnectivityManager shadow, so
 * the disconnect event is stored in PrefsUtil.rawRequestList. When the network comes back, the
 * test checks that the stored event is sent and the list emptied.
 */
package com.belvito.umiridesdriver

import android.content.Intent
import android.net.ConnectivityManager
import com.belvito.umiridesdriver.ui.main.assignedTrips.MyAssignedTripsFragment
import com.belvito.umiridesdriver.util.PrefsUtil
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Analytics kept while offline and sent when the network returns; a latency log after each call. */
@RunWith(RobolectricTestRunner::class)
class ReportingTest {
    @get:Rule val host = Device.Host()

    private fun logged(text: String) = ShadowLog.getLogs().filter { it.msg?.contains(text) == true }.map { it.msg }

    @Test
    fun eventsWaitOfflineAndGoOutOnlineAndCallsAreTimed() {
        val main = Device.login()
        Device.drawer(main, R.id.assignedTripLayout)
        Device.screen<MyAssignedTripsFragment>(main)
        val call = Device.waitFor { logged("Sending Latency Log request for API: Booking/PreAssignedBookings").firstOrNull() }
        assertTrue(call.isNotEmpty())
        // The last log line holding RequestUniqueId carries the timing JSON after "> ". The
        // response time may equal the request time but must not come before it.
        val timing = JSONObject(logged("\"RequestUniqueId\"").last().substringAfter("> "))
        assertTrue(timing.getLong("TimeOfRequest") > 0 && timing.getLong("TimeOfResponse") >= timing.getLong("TimeOfRequest"))
        // The call that sends the latency log is itself not timed, so that call is logged as
        // skipped.
        assertTrue(logged("Skipping Latency Log request for API: LatencyLog").isNotEmpty())

        val manager = Device.app.getSystemService(ConnectivityManager::class.java)
        // The current network is kept here so the same info can be restored at the reconnect.
        val network = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(null)
        // The broadcast tells the app's receivers about the change. Only setting the shadow's
        // network info does not.
        Device.app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        Device.run(500)
        assertTrue(PrefsUtil.rawRequestList.map { JSONObject(it).getString("data") }.contains("Internet Disconnected"))

        shadowOf(manager).setActiveNetworkInfo(network)
        Device.app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The test waits until this event has been posted twice. Together with the two checks
        // after it, this shows the stored offline event went out once the network returned.
        Device.waitFor { logged("POST <----- 200, http://127.0.0.1:18080/AnalyticsAPI/api/RawRequest/Log?eventName=INTERNET_CONNECTIVITY_CHANGED").takeIf { it.size == 2 } }
        assertTrue(PrefsUtil.rawRequestList.isEmpty())
        assertTrue(logged("RequestParam ------> Internet Disconnected").isNotEmpty())
    }
}
