/*
 * Records a voice message by pressing and releasing the record control, with the recorder's file
 * filled by the test in between. The message must have content type 2 and become uploaded. After
 * the chat reopens, the newest stored message gets a 3000 ms media entry at its server URL so
 * ShadowMediaPlayer can prepare it. Tapping play must then switch the button's image to the pause
 * icon.
 */
package com.belvito.umiridesdriver

import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.ui.main.messages.ChatFragment
import com.belvito.umiridesdriver.util.BuildUtils
import me.jagar.chatvoiceplayerlibrary.VoicePlayerView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** A voice message recorded, uploaded, and played back from the server. */
@RunWith(RobolectricTestRunner::class)
class ChatVoiceTest {
    @get:Rule val host = Device.Host()

    /**
     * Builds a single touch at (10, 10) with equal down and event times, used for both press and
     * release.
     */
    private fun touch(view: android.view.View, action: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, 10f, 0))

    @Test
    fun aRecordedVoiceMessageIsUploadedAndPlaysFromTheServer() {
        val main = Device.login()
        main.redirectToMessages(null)
        var chat = Device.screen<ChatFragment>(main)
        Device.waitFor { chat.listOfMessages.takeIf { it.isNotEmpty() } }
        val input = chat.requireView().findViewById<FrameLayout>(R.id.messageSendView).getChildAt(0) as ViewGroup
        // Child 5 of the input row is taken as the record control, by position only.
        val record = input.getChildAt(5)
        touch(record, MotionEvent.ACTION_DOWN)
        // the microphone fills the recorder's file
        File(chat.fileName!!).writeBytes(ByteArray(2048) { it.toByte() })
        touch(record, MotionEvent.ACTION_UP)
        val voice = chat.listOfMessages.first()
        assertEquals(2, voice.messageContentType)
        Device.waitFor { voice.isUploaded.takeIf { it } }

        main.onBackPressed()
        main.redirectToMessages(null)
        chat = Device.waitFor { Device.screen<ChatFragment>(main).takeIf { it !== chat } }
        val stored = Device.waitFor { chat.listOfMessages.firstOrNull() }
        assertEquals(2, stored.messageContentType)
        // ShadowMediaPlayer prepares only data sources registered with media info. Here that is
        // baseUrl plus the stored filePath, with 3000 ms of duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BuildUtils.baseUrl + stored.filePath), ShadowMediaPlayer.MediaInfo(3000, 0))
        Device.run(300)
        val list = chat.requireView().findViewById<RecyclerView>(R.id.chatList)
        val player = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<VoicePlayerView>(R.id.voicePlayerViewOutGoing)
        val play = player.getChildAt(0) as ImageButton
        play.shown().performClick()
        // Playback is read from the button's drawable resource, which must become ic_media_pause.
        Device.waitFor { (shadowOf(play.drawable).createdFromResId == android.R.drawable.ic_media_pause).takeIf { it } }
    }
}
