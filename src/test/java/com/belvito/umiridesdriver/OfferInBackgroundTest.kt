package com.belvito.umiridesdriver

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.view.WindowManager
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.TestDialogActivity
import com.belvito.umiridesdriver.util.PrefsUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/** Offers to an app in the background: the notification with the lock-screen offer, and the overlay. */
@RunWith(RobolectricTestRunner::class)
class OfferInBackgroundTest {
    @get:Rule val host = Device.Host()

    /** The newest window drawn over other apps. */
    private fun overlay(): View? = Shadow.extract<ShadowWindowManagerImpl>(Device.app.getSystemService(WindowManager::class.java)).views
        .lastOrNull { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }

    @Test
    fun offerComesAsNotificationOrOverlay() {
        val main = Trip.online()
        Device.home()

        // Without the overlay permission: a notification whose full-screen intent (the phone is
        // locked) opens the offer over the lock screen; a reject there answers the offer.
        ShadowSettings.setCanDrawOverlays(false)
        Device.dispatch("offer")
        val notifications = shadowOf(Device.app.getSystemService(NotificationManager::class.java))
        val notice = Device.waitFor { notifications.allNotifications.firstOrNull { it.fullScreenIntent != null } }
        assertEquals("New booking", notice.extras.getString(Notification.EXTRA_TITLE))
        val lock = Robolectric.buildActivity(TestDialogActivity::class.java, shadowOf(notice.fullScreenIntent).savedIntent).setup()
        Device.run(300)
        assertTrue(Device.texts(lock.get()).contains("Oslo S, Jernbanetorget 1, 0154 Oslo"))
        Device.tap(lock.get(), "Reject")
        Device.waitFor { Device.api("Booking/BookingOfferDetail", """{"BookingOfferId":40001}""").takeIf { it == "false" } }
        assertTrue(lock.get().isFinishing)
        lock.pause().stop().destroy()
        Device.run(1000)

        // With it: the overlay; a tap on it accepts and brings the app back, which starts the tour.
        ShadowSettings.setCanDrawOverlays(true)
        Device.dispatch("offer")
        val overlay = Device.waitFor { overlay() }
        assertTrue(Device.texts(overlay).contains("Oslo S, Jernbanetorget 1, 0154 Oslo"))
        overlay.shown().performClick()
        val back = Device.waitFor {
            generateSequence { shadowOf(Device.app).nextStartedActivity }.firstOrNull { it.component?.className == MainActivity::class.java.name }
        }
        assertTrue(back.getBooleanExtra(MainActivity.START_TOUR_KEY, false))
        Device.comeBack(main, back)
        Device.waitFor { Device.texts(main).takeIf { "Meter" in it } }
        Device.tap(main, "Meter")
        Device.tap(main, "OK")
        Trip.shown(main, R.id.sheetBeforeReach)
        assertTrue(PrefsUtil.getTourId() > 0)
    }
}
