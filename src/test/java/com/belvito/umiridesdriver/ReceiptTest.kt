/*
 * Drives the send-receipt form opened from the drawer through four rounds. A four-digit number is
 * refused with the validity snackbar and the form stays. An eight-digit number is sent and the
 * form closes. A send whose answer comes while the app is in the background still closes the form.
 * With the server stopped, the failure message shows and the form stays open. Each later round
 * reopens the form after Device.drawerClosed.
 */
package com.belvito.umiridesdriver

import android.view.View
import android.widget.EditText
import com.belvito.umiridesdriver.ui.dialog.SendReceiptDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The last receipt sent to a phone number; a number that is no number is refused on the phone. */
@RunWith(RobolectricTestRunner::class)
class ReceiptTest {
    @get:Rule val host = Device.Host()

    @Test
    fun aValidNumberGetsTheReceiptAndAShortOneIsRefused() {
        val main = Device.login()
        Device.drawer(main, R.id.drawerSendReceipt)
        val dialog = Device.waitFor { main.supportFragmentManager.fragments.filterIsInstance<SendReceiptDialogFragment>().firstOrNull()?.view }
        val number = dialog.findViewById<EditText>(R.id.etPhoneNumber)
        // "4123", with four digits, is refused on the phone, while "41234567", with eight, is
        // accepted.
        number.setText("4123")
        dialog.findViewById<View>(R.id.btn_send_receipt).shown().performClick()
        assertEquals(main.getString(R.string.mobile_validity_error), Device.waitFor { Device.snackbar(main) })
        assertTrue(dialog.isShown)

        number.setText("41234567")
        dialog.findViewById<View>(R.id.btn_send_receipt).shown().performClick()
        Device.waitFor { Device.snackbar(main)?.takeIf { it == main.getString(R.string.receipt_sent_success) } }
        assertFalse(dialog.isShown)

        // The server's answer that comes once the app is in the background closes the form too.
        Device.drawerClosed(main)
        Device.drawer(main, R.id.drawerSendReceipt)
        val again = Device.waitFor { main.supportFragmentManager.fragments.filterIsInstance<SendReceiptDialogFragment>().firstOrNull()?.view }
        again.findViewById<EditText>(R.id.etPhoneNumber).setText("41234567")
        again.findViewById<View>(R.id.btn_send_receipt).shown().performClick()
        Device.home()
        Device.comeBack(main)
        // The wait ends only when no SendReceiptDialogFragment is left in the fragment manager,
        // not just when its view is hidden.
        Device.waitFor { main.supportFragmentManager.fragments.none { it is SendReceiptDialogFragment }.takeIf { it } }

        // With the server gone, the failure shows its message and the form stays open.
        host.server!!.stop()
        Device.drawerClosed(main)
        Device.drawer(main, R.id.drawerSendReceipt)
        val third = Device.waitFor { main.supportFragmentManager.fragments.filterIsInstance<SendReceiptDialogFragment>().firstOrNull()?.view }
        third.findViewById<EditText>(R.id.etPhoneNumber).setText("41234567")
        third.findViewById<View>(R.id.btn_send_receipt).shown().performClick()
        // The wait is raised to 30000 for the failing request and ends on the first text that
        // starts with "Message : ".
        Device.waitFor(30000) { Device.texts(main).firstOrNull { it.startsWith("Message : ") } }
        assertTrue(third.isShown)
    }
}
