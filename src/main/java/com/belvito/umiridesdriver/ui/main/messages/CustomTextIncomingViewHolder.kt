/*
 * Binds a message received from another user into a ChatKit message row. It shows the sender's
 * name and time, then picks the text view or the voice player from the message's content type
 * code. The show helpers hide the other kind of view, so a recycled row does not keep views from
 * its earlier message.
 */
package com.belvito.umiridesdriver.ui.main.messages

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.models.ChatMessageModel
import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.stfalcon.chatkit.messages.MessageHolders

import me.jagar.chatvoiceplayerlibrary.VoicePlayerView

class CustomTextIncomingViewHolder(val view: View) : MessageHolders.BaseMessageViewHolder<ChatMessageModel>(view, null) {
    override fun onBind(message: ChatMessageModel?) {
        view.findViewById<TextView>(R.id.tv_user_name)?.text = message?.user?.name ?: ""
        // The format is set on the shared DateTimeUtil before each use, because formatDate parses
        // createdAt with whatever format was set last.
        DateTimeUtil.setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        view.findViewById<TextView>(R.id.messageTime)?.text = DateTimeUtil.getTimeFromDate(DateTimeUtil.formatDate(message?.createdAt))

        // Only codes 1 and 2 change visibility; a message with any other code keeps the visibility
        // left by the previous bind.
        if (message?.messageContentType == MessageContentType.TEXT_MESSAGE.value) {
            showTextMessageViews()
            view.findViewById<LinearLayout>(R.id.voiceParent).visibility = View.GONE
            view.findViewById<TextView>(R.id.messageText)?.text = message.text
        } else if (message?.messageContentType == MessageContentType.VOICE_MESSAGE.value) {
            showVoiceMessage()
            view.findViewById<TextView>(R.id.tvVoiceMessageDuration).text = message.audioDuration ?: ""
            // Received clips come from the server, so the stored path is appended to the base URL,
            // not played as a local file.
            view.findViewById<VoicePlayerView>(R.id.voicePlayerViewIncoming).setAudio(BuildUtils.baseUrl+ message.filePath)
        }
    }

    private fun hideVoiceViews() {
        view.findViewById<LinearLayout>(R.id.voiceParent).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvVoiceMessageDuration).visibility = View.GONE
    }

    private fun showVoiceMessage() {
        view.findViewById<LinearLayout>(R.id.voiceParent).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tvVoiceMessageDuration).visibility = View.VISIBLE
        hideTextMessageViews()
    }

    private fun hideTextMessageViews() {
        view.findViewById<TextView>(R.id.messageText).visibility = View.GONE
    }

    /**
     * Showing text always hides the voice views in the same step, so only one kind of content is
     * visible.
     */
    private fun showTextMessageViews() {
        view.findViewById<TextView>(R.id.messageText).visibility = View.VISIBLE
        hideVoiceViews()
    }
}
