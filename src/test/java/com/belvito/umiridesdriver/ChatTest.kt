/*
 * Opens the support chat through redirectToMessages(null) and finds one unread message in the
 * loaded history. A text typed and sent must appear at the front of the list at once. After
 * leaving and reopening, the new fragment's history must start with that text and give the earlier
 * message a read date, so both the send and the read mark are checked as the server returns them.
 */
package com.belvito.umiridesdriver

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import com.belvito.umiridesdriver.ui.main.messages.ChatFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Chat with support, opened as the drawer's hidden item does: history, read marks, a text sent over the hub. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @get:Rule val host = Device.Host()

    /**
     * Waits until the fragment's message list is non-empty, that is, until the history has loaded.
     */
    private fun history(chat: ChatFragment) = Device.waitFor { chat.listOfMessages.takeIf { it.isNotEmpty() } }

    @Test
    fun theHistoryIsMarkedReadAndASentTextIsInItNextTime() {
        val main = Device.login()
        main.redirectToMessages(null)
        var chat = Device.screen<ChatFragment>(main)
        val unread = history(chat).single { it.msgText == "Many airport bookings expected after 16:00." }
        assertNull(unread.readDate)
        Device.run(1000)

        // The input row's children are reached by index: child 1 is the text field and child 4 the
        // send button, so reordering that layout breaks this test.
        val input = chat.requireView().findViewById<FrameLayout>(R.id.messageSendView).getChildAt(0) as ViewGroup
        (input.getChildAt(1) as EditText).setText("On my way to the airport.")
        input.getChildAt(4).shown().performClick()
        assertEquals("On my way to the airport.", chat.listOfMessages.first().msgText)
        Device.run(1000)

        main.onBackPressed()
        main.redirectToMessages(null)
        // Waits for a fragment other than the old one, so the history below is a freshly loaded
        // one.
        chat = Device.waitFor { Device.screen<ChatFragment>(main).takeIf { it !== chat } }
        val messages = history(chat)
        assertEquals("On my way to the airport.", messages.first().msgText)
        assertNotNull(messages.single { it.chatId == unread.chatId }.readDate)
    }
}
