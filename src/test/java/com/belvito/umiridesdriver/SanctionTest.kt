package com.belvito.umiridesdriver

import android.graphics.Color
import android.view.View
import com.belvito.umiridesdriver.service.signalR.SignalRService
import com.belvito.umiridesdriver.util.PrefsUtil
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sanctions from the hub and from CheckSanction at the map screen's start; the alarm on a long press. */
@RunWith(RobolectricTestRunner::class)
class SanctionTest {
    @get:Rule val host = Device.Host()

    private fun blocked(main: android.app.Activity) = "Reason: Too many rejected offers" in Device.texts(main)

    @Test
    fun sanctionBlocksUntilLiftedAndTheAlarmGoesOut() {
        val main = Trip.online()
        Device.dispatch("sanction")
        Device.waitFor { blocked(main).takeIf { it } }
        Device.dispatch("sanctionRemoved")
        Device.waitFor { (!blocked(main)).takeIf { it } }

        // Lifted while the hub is gone: the map screen's start asks CheckSanction, which closes it.
        Device.dispatch("sanction")
        Device.waitFor { blocked(main).takeIf { it } }
        Device.kill(SignalRService::class.java)
        Device.home()
        assertTrue(Device.dispatch("sanctionRemoved").contains("\"Delivery\":\"queued\""))
        Device.run(1000)
        assertNotNull(PrefsUtil.getSanction())
        Device.comeBack(main)
        Device.waitFor { (!blocked(main)).takeIf { it } }
        assertNull(PrefsUtil.getSanction())

        // A long press on my-location raises the alarm: the status bar flashes red once it is sent.
        main.findViewById<View>(R.id.ivMyLocation).shown().performLongClick()
        Device.waitFor { main.window.statusBarColor.takeIf { it == Color.RED } }
        Device.waitFor { main.window.statusBarColor.takeIf { it == Color.TRANSPARENT } }
    }
}
