/*
 * Sends push messages through Device.push and reads notification 0 through the notification
 * manager's shadow. The test checks which messages show and with what title, first with the app
 * open and then after Device.home.
 */
package com.belvito.umiridesdriver

import android.app.Notification
import android.app.NotificationManager
import com.belvito.umiridesdriver.ui.main.booking.SingleCustomerBookingOfferFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push: what each kind of message does while the app is open, and in the background. */
@RunWith(RobolectricTestRunner::class)
class PushRulesTest {
    @get:Rule val host = Device.Host()

    /**
     * shown and title look only at the notification with id 0, and null means none is posted under
     * that id.
     */
    private fun shown(): Notification? = shadowOf(Device.app.getSystemService(NotificationManager::class.java)).getNotification(0)

    private fun title() = shown()?.let { shadowOf(it).contentTitle?.toString() }

    @Test
    fun openAppShowsPlainMessagesAndIgnoresOffersGoneWhileInTheBackgroundAnyPushIsANotification() {
        val main = Device.login()
        // A push for offer 999999, sent while the app is open, opens no offer dialog and posts no
        // notification.
        Device.push(mapOf("OfferId" to "999999", "tag" to "{}"))
        Device.run(1000)
        assertNull(SingleCustomerBookingOfferFragment.thisDialog)
        assertNull(shown())
        Device.push(mapOf("title" to "Road works", "body" to "Karl Johans gate is closed."))
        assertEquals("Road works", title())
        Device.push(mapOf("tag" to """{"BookingId":"abc"}"""))
        assertEquals(main.getString(R.string.new_booking), title())

        Device.home()
        Device.push(mapOf("title" to "Adjustment", "body" to "Your earnings changed", "tag" to """{"Type":"Adjustment","CycleId":"2"}"""))
        assertEquals("Adjustment", title())
        Device.push(mapOf("tag" to """{"BookingId":"77"}"""))
        assertEquals(main.getString(R.string.new_booking), title())
        // The content intent of the background booking notification carries BookingId "77" as an
        // extra.
        assertEquals("77", shadowOf(shown()!!.contentIntent).savedIntent.getStringExtra("BookingId"))
    }
}
