package com.belvito.umiridesdriver

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.TextView
import com.belvito.umiridesdriver.database.daos.custom_daos.CFareDao
import com.belvito.umiridesdriver.database.daos.custom_daos.CVehicleLocationDao
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** Online: fares synced at start, the location streamed over SignalR, fixes kept offline and sent in bulk later. */
@RunWith(RobolectricTestRunner::class)
class OnlineTest {
    @get:Rule val host = Device.Host()

    @Test
    fun locationGoesOutAndOfflineFixesFollowInBulk() {
        val main = Trip.online()
        val fares = JsonParser.parseString(Device.api("AllFares")).asJsonObject["FareType"].asJsonArray.map { it.asJsonObject["Name"].asString }
        assertEquals(fares, CFareDao.allFares.map { it.Name })

        // Holmenkollen lies in the zone "Oslo" (6), outside the centre (5): the server's answer to
        // UpdateVehiclelocation names the zone of the position it got, with the pre-assigned tours.
        Device.drive(59.9640, 10.6680)
        assertEquals(LatLng(59.9640, 10.6680), CurrentLocationUtil.getLatLng())
        // the drive's last fix, within the location service's 5 s, moves the car marker
        Device.waitFor { PlacesUtil.carMarker!!.position.takeIf { it == LatLng(59.9640, 10.6680) } }
        Device.waitFor { PrefsUtil.getCurrentZone()?.takeIf { it == 6 } }
        assertEquals("2", main.findViewById<TextView>(R.id.tvAssignedBtnCount).text.toString())

        // Offline the fix is kept in Room; when the network is back it goes out with BulkUpdate,
        // so the dispatcher's next offer is picked up near it (Aker Brygge).
        val connectivity = shadowOf(Device.app.getSystemService(ConnectivityManager::class.java))
        val online = Device.app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED))
        Device.drive(59.9097, 10.7275)
        Device.waitFor { CVehicleLocationDao.getVehicleLocations().size.takeIf { it == 1 } }
        connectivity.setActiveNetworkInfo(online)
        Device.app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        Device.waitFor { CVehicleLocationDao.getVehicleLocations().isEmpty().takeIf { it } }
        assertTrue(Device.dispatch("offer").contains("\"PickUpAddress\":\"Aker Brygge"))
    }
}
