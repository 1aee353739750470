/*
 * Runs the driver's support chat screen: it pages message history in over REST, shows it in a
 * ChatKit list, sends typed text through SignalR and records voice clips into the cache directory.
 * onViewCreated builds the input view first, then the adapter, wires the send button and loads the
 * first page; onLoadMore fetches each later page with the same pageNumber counter. Every loaded
 * page and every pushed message is scanned for unread support messages, which are reported read
 * through sendReadRequest, retried every two seconds on failure. EventBus delivers new messages
 * and read receipts only between onStart and onStop, and onStop also stops playback and any
 * recording.
 */
package com.belvito.umiridesdriver.ui.main.messages

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.ChatUserType
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.models.ChatMessageModel
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.messages.MessagesManager
import com.belvito.umiridesdriver.service.signalR.MessageMarkAsReadRequest
import com.belvito.umiridesdriver.service.signalR.MessageSendCallback
import com.belvito.umiridesdriver.service.signalR.SignalRService
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.KeyBoardUtils
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.media.ChatVoiceMessagesUtil
import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.stfalcon.chatkit.messages.MessageHolders
import com.stfalcon.chatkit.messages.MessagesList
import com.stfalcon.chatkit.messages.MessagesListAdapter
import com.varunjohn1990.audio_record_view.AudioRecordView

import cz.msebera.android.httpclient.Header

import java.io.File
import java.io.IOException
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.commons.io.FileUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Acts as its own load-more listener and as the content checker that marks voice-type messages as
 * custom content.
 */
class ChatFragment(
) : BaseFragment(R.layout.messaging_chat_fragment, BaseFragmentArgs(false, true)),
    MessagesListAdapter.OnLoadMoreListener, MessageHolders.ContentChecker<ChatMessageModel> {

    /**
     * Stays null until onViewCreated; every use goes through ?., so calls made before then do
     * nothing.
     */
    private var adapter: MessagesListAdapter<ChatMessageModel>? = null

    /**
     * Path of the clip being recorded; set when recording starts and read again when it completes.
     */
    var fileName: String? = null
    /**
     * Non-null only between onRecordingStarted and stopRecording.
     */
    private var recorder: MediaRecorder? = null

    private var audioRecordView: AudioRecordView? = null

    /**
     * Read once when the fragment is constructed and used as this user's chat id, so the list can
     * tell outgoing messages from incoming ones.
     */
    private val vehicleId = PrefsUtil.getDriverObject()?.vehicleId

    /**
     * Starts at 1 and only advances after a page arrives with a body, so a failed request reloads
     * the same page next time.
     */
    var pageNumber = 1
    var itemsPerPage = 20

    /**
     * Holds loaded history plus messages sent here; markMessagesAsRead walks it to find the
     * driver's own unread messages.
     */
    val listOfMessages = ArrayList<ChatMessageModel>()

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        setTitle(getString(R.string.support))

        deleteOldWavFiles()
        // Must run before the prefill below, which reads messageView from the view built here.
        populateMessageSendingView()

        // The key exists only when newInstance got a non-empty string; otherwise the default ""
        // skips the prefill.
        arguments?.getString(PRE_POPULATE_MSG_STR, "")?.let {
            if (it.isNotEmpty()) {
                audioRecordView?.messageView?.let { view ->
                    if (view is EditText) {
                        view.setText(it)
                        view.requestFocus()
                        KeyBoardUtils.showKeyBoard(activity, view)
                    }
                }
            }
        }

        val holders = MessagesListAdapter.HoldersConfig()
            .setIncomingTextConfig(
                CustomTextIncomingViewHolder::class.java,
                R.layout.item_custom_incoming_text_msg
            )
            .setOutcomingTextConfig(
                CustomTextOutgoingViewHolder::class.java,
                R.layout.item_custom_outgoing_text_msg
            )

        // The vehicle id becomes the adapter's sender id; messages whose user id matches it use
        // the outgoing layout.
        adapter = MessagesListAdapter(vehicleId?.toString(), holders, null)
        adapter?.setLoadMoreListener(this)


        view?.findViewById<MessagesList>(R.id.chatList)?.setAdapter(adapter)
        adapter?.addToEnd(ArrayList(), false)

        audioRecordView?.sendView?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                ClickListener.recordEvent(
                    "",
                    screenName,
                    TapStreamEnums.ChatMessageFragment.INPUT_LISTENER_CALLED.name
                )
                // Sends whatever is typed, then clears the field; nothing is sent unless the
                // message view is an EditText.
                if(audioRecordView?.messageView is EditText){
                    sendMessage(audioRecordView?.messageView?.text?.toString(),contentType = MessageContentType.TEXT_MESSAGE)
                    audioRecordView?.messageView?.setText("")
                }
            }
        })

        // Loads page 1; later pages come through onLoadMore.
        getHistory()
    }

    // Removes voice recordings left in the cache directory
    private fun deleteOldWavFiles() {
        // Runs on the IO dispatcher; if the fragment is detached, context!! throws and the catch
        // below logs it.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val cashFile = File(context!!.cacheDir.absolutePath)
                    if (cashFile.exists() && cashFile.isDirectory) {
                        cashFile.listFiles()?.let {
                            if (it.isNotEmpty()) {
                                it.forEach {
                                    if (!it.isDirectory) {
                                        // Only plain files directly in the cache directory are
                                        // checked, and the extension match ignores case, so
                                        // "a.WAV" is deleted too.
                                        if (it.extension.equals(
                                                "wav",
                                                true
                                            )
                                        ) {
                                            FileUtils.forceDelete(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                    // The failure is also sent to the server as JSON.
                    FirebaseAnalyticsUtil.logOnServer("Audio_Messages_Files_Delete_Failed",Gson().toJson(e))
                }
            }
        }
    }

    private fun populateMessageSendingView() {
        audioRecordView = AudioRecordView()
        audioRecordView?.initView(view?.findViewById<FrameLayout>(R.id.messageSendView))
        audioRecordView?.hideAttachmentOptionView()
        audioRecordView?.showEmojiIcon(false)
        audioRecordView?.showAttachmentIcon(false)
        audioRecordView?.showCameraIcon(false)


        audioRecordView?.setRecordingListener(object : AudioRecordView.RecordingListener {
            override fun onRecordingStarted() {
                Timber.e("recording started...")
                val outPutFile = context!!.cacheDir.absolutePath
                // The .wav suffix is what deleteOldWavFiles matches on, so clips left from earlier
                // sessions are removed the next time the screen opens.
                fileName = "$outPutFile/${System.currentTimeMillis()}.wav"
                // MediaRecorder needs the source, then the output format, then the file and
                // encoder, all before prepare() and start().
                recorder = MediaRecorder().apply {
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                    setOutputFile(fileName)
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

                    try {
                        prepare()
                        start()
                    } catch (e: IOException) {
                        Timber.e("recording prepare() failed")
                    }
                }
            }

            override fun onRecordingLocked() {
                Timber.e("recording locked...")
            }

            override fun onRecordingCanceled() {
                Timber.e("recording cancelled...")
                // The partial clip stays in the cache until deleteOldWavFiles clears it on a later
                // visit.
                stopRecording()
            }

            override fun onRecordingCompleted() {
                Timber.e("recording completed...")
                stopRecording()
                // Voice clips skip SignalR here; the message carries the local file path, and the
                // outgoing holder reports upload completion through the callback set in
                // sendMessage.
                sendMessage(null,sendViaSignalR = false,filePath = fileName,contentType = MessageContentType.VOICE_MESSAGE)
            }
        })
    }

    /**
     * stop() throws if recording never started or was too short; release() still runs, and nulling
     * the field makes a second call, such as onStop after a cancel, do nothing.
     */
    private fun stopRecording() {
        recorder?.run {
            try {
                stop()
            } catch (e: RuntimeException) {
                Timber.e(e)
            }
            release()
        }
        recorder = null
    }

    /**
     * Ignores the page arguments from the adapter and relies on the fragment's own pageNumber.
     */
    override fun onLoadMore(page: Int, totalItemsCount: Int) {
        getHistory()
    }

    /**
     * Answers true for every voice-type message, whatever type byte is asked about.
     */
    override fun hasContentFor(message: ChatMessageModel?, type: Byte): Boolean {
        return message?.messageContentType == MessageContentType.VOICE_MESSAGE.value
    }

    override fun onStart() {
        super.onStart()
        // The guard avoids registering twice when onStart runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        ChatVoiceMessagesUtil.killMediaPlayer()
        stopRecording()
    }

    private fun getHistory() {
        MessagesManager().getMessagesHistory(pageNumber, itemsPerPage, object : IRestResponse() {
            override fun onSuccess(i: Int, headers: Array<Header>?, s: String?) {
                s?.run {
                    Timber.e("Response from chat: $this")

                    // The TypeToken keeps the ArrayList's element type at runtime so Gson builds
                    // ChatMessageModel objects.
                    val type = object : TypeToken<ArrayList<ChatMessageModel>>() {

                    }.type
                    val dataList: ArrayList<ChatMessageModel> =
                        Gson().fromJson(this, type)

                    // History items arrive without a user object; one is built from senderName and
                    // senderId so the adapter can compare that id with vehicleId.
                    dataList.forEachIndexed { index, message ->
                        val messageUser = ChatMessageAuthor()
                        messageUser.userName= message.senderName
                        messageUser.chatUserId= message.senderId?.toString()
                        dataList[index].user = messageUser
                    }

                    listOfMessages.addAll(dataList)

                    adapter?.addToEnd(dataList, false)

                    // Each page's unread support messages are reported as soon as the page is
                    // shown.
                    notifyServerForReadMessages(dataList)
                    pageNumber++
                }
            }

            // Failures are ignored; since pageNumber did not advance, the next load-more asks for
            // the same page.
            override fun onFailure(
                statusCode: Int,
                headers: Array<Header>?,
                s: String?,
                e: Throwable?
            ) {
            }
        })
    }

    private fun notifyServerForReadMessages(dataList: ArrayList<ChatMessageModel>) {
        // An empty page sends nothing; a non-empty page with nothing unread still sends a request
        // with an empty id list.
        if(dataList.isNotEmpty()){
            val marKList = ArrayList<Int>()
            val driver = PrefsUtil.getDriverObject()
            dataList.forEach {
                // Picks messages with no readDate that came from the support team and not from
                // this vehicle; a missing chatId is sent as -1. Example: a page with ids 41
                // (read), 42 (unread, support) and 43 (own) yields [42].
                if (it.readDate == null && it.senderType?:-1 == ChatUserType.SupportTeam.value && (driver?.vehicleId) != it.senderId) {
                    marKList.add(it.chatId?:-1)
                }
            }

            val model = MessageMarkAsReadRequest(
                driver?.driverId, driver?.tenantId, null,
                marKList,driver?.vehicleId
            )
            sendReadRequest(model)
        }
    }

    /**
     * Retries every 2 seconds until SignalR reports success; if signalRService is null, nothing is
     * sent and no retry is scheduled.
     */
    internal fun sendReadRequest(readRequestModel: MessageMarkAsReadRequest) {
        SignalRService.signalRService?.sendMessageReadToken(
            readRequestModel,
            callback = object : MessageSendCallback {
                override fun onSuccess() {
                }

                override fun onFailure(error: Throwable?) {
                    Handler().postDelayed({
                        sendReadRequest(readRequestModel)
                    }, 2000)
                }

            }
        )
    }

    /**
     * Returns milliseconds, or 0 when the file is missing, unreadable or has no duration entry;
     * the retriever is released on both paths.
     */
    private fun getMediaDuration(file: File, context: Context): Long {
        if (file.exists()) {
            val metadataRetriever = MediaMetadataRetriever()
            try {
                val uri = Uri.fromFile(file)
                metadataRetriever.setDataSource(context, uri)
                val durationValue = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) // Returns time in Milliseconds
                metadataRetriever.release()
                return durationValue?.toLongOrNull() ?: 0
            } catch (e: Exception) {
                metadataRetriever.release()
                return 0
            }
        }
        return 0
    }

    private fun sendMessage(
        message: CharSequence?, addToUI: Boolean = true,
        sendViaSignalR: Boolean = true, filePath: String? = null,
        contentType: MessageContentType
    ) {
        val chatMessage = ChatMessageModel()
        // toInt() keeps only the low 32 bits of the millisecond clock, so this local id can be
        // negative.
        chatMessage.chatId = System.currentTimeMillis().toInt()
        chatMessage.msgText = message?.toString()
        chatMessage.user = ChatMessageAuthor()
        chatMessage.user?.chatUserId= vehicleId?.toString()?:""
        val driver = PrefsUtil.getDriverObject()
        // Missing names become blanks, so a driver with neither name gets a single space.
        chatMessage.user?.userName= "${driver?.firstName ?: ""} ${driver?.lastName ?: ""}"
        chatMessage.driverId = driver?.driverId
        chatMessage.vehicleId = driver?.vehicleId
        chatMessage.senderId = driver?.vehicleId
        chatMessage.filePath = filePath
        if(!filePath.isNullOrBlank()){
            chatMessage.isMediaPathLocal = true
        }
        if(contentType == MessageContentType.VOICE_MESSAGE){
            // Milliseconds are divided down to whole seconds, then split: 75300 ms gives 75 s, so
            // 1 minute and 15 seconds, shown as "01:15".
            val durationMS = getMediaDuration(File(filePath), context!!) / 1000
            val sec = durationMS % 60
            val minutes = (durationMS / 60).toInt()
            val secondsString = if (sec > 9) "$sec" else "0$sec"
            val minutesString = if (minutes > 9) "$minutes" else "0$minutes"
            chatMessage.audioDuration = "$minutesString:$secondsString"
            // Stays false until the outgoing holder reports that the upload succeeded.
            chatMessage.isUploaded = false
            chatMessage.iMediaUploadSuccess = (object :
                CustomTextOutgoingViewHolder.IMediaUploadSuccess {
                override fun onMediaUploadSuccess(position: Int) {
                    // Updates only if the reported position is still within the list.
                    if ((adapter?.itemCount ?: -1) > position) {
                        chatMessage.isUploaded = true
                        adapter?.update(chatMessage)
                    }
                }
            })
        }
        chatMessage.messageContentType = contentType.value

        // On failure the text is resent after 2 seconds as a new model with a new chatId, and
        // addToUI=false keeps the bubble already shown from appearing twice.
        if (sendViaSignalR) {
            SignalRService.signalRService?.sendMessage(
                chatMessage,
                callback = object : MessageSendCallback {
                    override fun onSuccess() {
                    }

                    override fun onFailure(error: Throwable?) {
                        // Resend without adding the message to the list again
                        Handler().postDelayed({
                            sendMessage(message, addToUI = false, contentType = contentType)
                        }, 2000)
                    }
                }
            )
        }

        if (addToUI) {
            try {
                // Index 0 matches addToStart below, which puts the newest message at the top of
                // the adapter; any exception here is swallowed so the bubble is still shown.
                listOfMessages.add(0,chatMessage)
            }
            catch (e : Exception){

            }
            adapter?.addToStart(
                chatMessage,
                true
            )
        }
    }

    /**
     * Called on the main thread, and only while the fragment is registered between onStart and
     * onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMessage(model: ChatMessageModel) {
        adapter?.addToStart(model, true)
        // The pushed message is checked on its own, so a support message is marked read as soon as
        // it is shown.
        notifyServerForReadMessages(ArrayList<ChatMessageModel>().apply {
            this.add(model)
        })
        // The drawer's messaging notification is cleared one second later.
        Handler().postDelayed({
            (activity as? MainActivity)?.appDrawerMenu?.clearMessagingNotification()
        },1000)
    }

    /**
     * Ignores the event's contents and stamps the current time, in serverDateFormat, on every
     * message in listOfMessages whose user id is this vehicle's and that has no readDate; each one
     * is refreshed in the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun markMessagesAsRead(data: MarkMessagesAsReadEventBus){
        MainActivity.getMainActivity()?.runOnUiThread {
            listOfMessages.forEachIndexed { index, chatMessageModel ->
                if(chatMessageModel.readDate.isNullOrEmpty()){
                    if(chatMessageModel.user?.chatUserId==PrefsUtil.getDriverObject()?.vehicleId.toString()){
                        try {
                            chatMessageModel.readDate = DateTimeUtil.serverDateFormat?.format(Date(System.currentTimeMillis()))
                            listOfMessages[index].readDate = chatMessageModel.readDate
                            adapter?.update(chatMessageModel)
                        }
                        catch (e : Exception){
                            Timber.e("Msg Marking as Read exception occurred")
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val PRE_POPULATE_MSG_STR = "PRE_POPULATE_MSG_STR"

        /**
         * Arguments are attached only for a non-empty message, which is what the prefill check in
         * onViewCreated expects.
         */
        fun newInstance(prePopulateMsg: String?): ChatFragment {
            val fragment = ChatFragment()
            if (!prePopulateMsg.isNullOrEmpty()) {
                val args = Bundle()
                args.putString(PRE_POPULATE_MSG_STR, prePopulateMsg)
                fragment.arguments = args
            }
            return fragment
        }
    }


}
