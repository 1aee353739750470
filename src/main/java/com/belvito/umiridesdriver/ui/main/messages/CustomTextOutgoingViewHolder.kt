/*
 * Binds a chat message sent by this user into a ChatKit message row, showing its time, a read or
 * sent tick, and either text or a voice clip player. A voice clip recorded on the device and not
 * yet uploaded is sent from onBind as a multipart POST through Ion. A set of file paths shared by
 * all holders keeps a rebind from starting a second upload of the same clip. When the upload
 * answers with a body, the message's own listener gets the adapter position read at the start, and
 * a long press opens an info dialog for the bound message.
 */
package com.belvito.umiridesdriver.ui.main.messages

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.UmiDriverApplication
import com.belvito.umiridesdriver.enums.ChatUserType
import com.belvito.umiridesdriver.models.ChatMessageModel
import com.belvito.umiridesdriver.rest.messages.MessagesManager
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.util.DialogUtil
import com.bumptech.glide.Glide
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.ProgressCallback
import com.stfalcon.chatkit.messages.MessageHolders

import java.io.File
import java.util.UUID

import me.jagar.chatvoiceplayerlibrary.VoicePlayerView

import timber.log.Timber

class CustomTextOutgoingViewHolder(val view: View) : MessageHolders.BaseMessageViewHolder<ChatMessageModel>(view, null) {

    /**
     * Reports a finished upload with the adapter position that was read when the request started,
     * which may differ from the row's position by then.
     */
    interface IMediaUploadSuccess {
        fun onMediaUploadSuccess(position: Int)
    }

    override fun onBind(message: ChatMessageModel?) {
        DateTimeUtil.setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        view.findViewById<TextView>(R.id.messageTime)?.text = DateTimeUtil.getTimeFromDate(DateTimeUtil.formatDate(message?.createdAt))
        // A message with a read date shows the double tick; every other message starts with the
        // single tick.
        if (message?.readDate!=null) {
            view.findViewById<ImageView>(R.id.ivMsgStatus).setImageResource(R.drawable.ic_baseline_done_all_24)
        } else
            view.findViewById<ImageView>(R.id.ivMsgStatus).setImageResource(R.drawable.ic_baseline_done_24)

        // Any content type other than voice, including null, is shown as text.
        if (message?.messageContentType == MessageContentType.VOICE_MESSAGE.value) {
            showVoiceUI()

            view.findViewById<TextView>(R.id.tvVoiceMessageDuration).text = message.audioDuration ?: ""

            // A clip that is still on the device is played from its file path as is; an uploaded
            // clip's path is appended to the base URL.
            if (message.isMediaPathLocal) {
                view.findViewById<VoicePlayerView>(R.id.voicePlayerViewOutGoing).setAudio(message.filePath)
                // A locally recorded clip that has not been uploaded yet is sent now
                if (!message.filePath.isNullOrBlank() && !message.isUploaded) {
                    // A clip whose upload is still running is not sent again when the row is
                    // bound again.
                    if (uploading.add(message.filePath!!))
                        // The holder's callback only forwards to the listener stored on the
                        // message; if that listener is null, a finished upload changes nothing
                        // there.
                        uploadMedia(message, File(message.filePath), iMediaUploadSuccess = object : IMediaUploadSuccess {
                            override fun onMediaUploadSuccess(position: Int) {
                                message.iMediaUploadSuccess?.onMediaUploadSuccess(position)
                            }
                        })
                    // The waiting image replaces the tick set above while the clip is unsent, even
                    // when its upload was started by an earlier bind.
                    Glide.with(UmiDriverApplication.instance!!).load(R.drawable.waiting).into(view.findViewById<ImageView>(R.id.ivMsgStatus))
                }
            } else
                view.findViewById<VoicePlayerView>(R.id.voicePlayerViewOutGoing).setAudio(BuildUtils.baseUrl + message.filePath)
        } else {
            showTextUI()
            view.findViewById<TextView>(R.id.messageText)?.text = message?.text ?: ""
        }

        // The listener is set again on each bind so that it captures this bind's message and not
        // one from a recycled row; returning true consumes the long press.
        view.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                ClickListener.recordEvent("", TapStreamEnums.ChatMessageFragment::class.java.simpleName, TapStreamEnums.ChatMessageFragment.SENT_MESSAGE_LONG_CLICKED.name)
                if (message != null)
                    DialogUtil.showFragmentDialog(AppUtils.runningActivity!!, MessageInfoDialog.getInstance(message))
                return true
            }
        })
    }

    /**
     * Text and voice views are toggled as a set, so a recycled row shows only the views for its
     * current content type.
     */
    private fun showVoiceUI() {
        view.findViewById<TextView>(R.id.messageText).visibility = View.GONE
        view.findViewById<TextView>(R.id.tvVoiceMessageDuration).visibility = View.VISIBLE
        view.findViewById<VoicePlayerView>(R.id.voicePlayerViewOutGoing).visibility = View.VISIBLE
    }

    private fun showTextUI() {
        view.findViewById<TextView>(R.id.messageText).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tvVoiceMessageDuration).visibility = View.GONE
        view.findViewById<VoicePlayerView>(R.id.voicePlayerViewOutGoing).visibility = View.GONE
    }

    /**
     * A finished upload turns the waiting image back into the single tick; the double tick appears
     * only after a later bind that finds a read date.
     */
    private fun markMessageAsSent() {
        view.findViewById<ImageView>(R.id.ivMsgStatus).setImageResource(R.drawable.ic_baseline_done_24)
    }

    /**
     * Sends the clip and its message fields as one multipart request, with the session and device
     * details in headers. The request is asynchronous, so the result arrives in onCompleted after
     * onBind has returned.
     */
    private fun uploadMedia(msg: ChatMessageModel, file: File, iMediaUploadSuccess: IMediaUploadSuccess) {
        Timber.e("upload audio api: is starting")
        // adapterPosition is read now because the holder may show another message by the time the
        // request completes.
        val position = adapterPosition
        val userObj = PrefsUtil.getDriverObject()
        Ion.with(view.context)
                .load(BuildUtils.apiUrl + MessagesManager.UPLOAD_AUDIO_SERVICE)
                .addHeader("VehicleId", msg.vehicleId.toString())
                .addHeader("Tenant_Id", msg.tenantId.toString())
                .addHeader("Source", "DriverTab-Android")
                .addHeader("Os-Version", Build.VERSION.SDK_INT.toString())
                .addHeader("Auth-Token", userObj?.authToken)
                .addHeader("Auth-Tenant", userObj?.authTenantId)
                .addHeader("App-Version", 20.toString())
                .addHeader("DeviceUniqueId", AppUtils.getDeviceUniqueId(AppUtils.runningActivity!!))
                .addHeader("RequestId", (System.currentTimeMillis().toString() + UUID.randomUUID()))
                .addHeader("DateTimeWithOffset", DateTimeUtil.getDateTimeForApiAsString())
                .addHeader("TourId", PrefsUtil.getTourId().toString())
                .progress(object : ProgressCallback {
                    override fun onProgress(uploaded: Long, total: Long) {
                        Timber.e("upload audio api: Total: $total, Uploaded: $uploaded")
                    }
                })
                .setMultipartParameter("VehicleId", msg.vehicleId?.toString())
                .setMultipartParameter("DriverId", msg.driverId?.toString())
                .setMultipartParameter("TenantId", msg.tenantId)
                .setMultipartParameter("MessageType", msg.messageType.toString())
                .setMultipartParameter("ReceiverType", ChatUserType.SupportTeam.value.toString())
                .setMultipartParameter("MessageContentType", msg.getMessageContentType().value.toString())
                .setMultipartParameter("AudioDuration", msg.audioDuration)
                .setMultipartFile("Files", "*/*", file)
                .asString()
                .setCallback(object : FutureCallback<String> {
                    // The path is removed from the running set before the outcome is checked, so a
                    // failed upload is tried again when the row is next bound. On an error only a
                    // log line is written, and the waiting image stays.
                    override fun onCompleted(e: java.lang.Exception?, result: String?) {
                        Timber.e("upload audio api: is completed")
                        uploading.remove(msg.filePath)
                        if (e != null) {
                            Timber.e("upload audio api: $e")
                        }
                        else if (result != null) {
                            Timber.e("upload audio api: $result")
                            // The position is read when the request starts. The tick is only
                            // changed while the holder still shows that position.
                            iMediaUploadSuccess.onMediaUploadSuccess(position)
                            if (adapterPosition == position)
                                markMessageAsSent()
                        }
                    }
                })
    }

    /**
     * The set lives in the companion object so that every holder instance sees the same running
     * uploads.
     */
    companion object {
        /** File paths of the clips whose upload is running. */
        private val uploading = HashSet<String>()
    }
}
