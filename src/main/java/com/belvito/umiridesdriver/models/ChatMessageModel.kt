/*
 * Chat message exchanged with support that feeds a ChatKit message list through IMessage and is
 * also published on the default EventBus. The serialized fields map to capitalized JSON keys. The
 * init block sets defaults for tenant, message type, receiver type, content type and upload state,
 * which deserialized values can then replace. Send and read dates are held as server-format
 * strings and parsed only when ChatKit or a caller asks for them.
 */
package com.belvito.umiridesdriver.models

import com.belvito.umiridesdriver.enums.ChatUserType
import com.belvito.umiridesdriver.enums.MessageType
import com.belvito.umiridesdriver.ui.main.messages.ChatCountResponse
import com.belvito.umiridesdriver.ui.main.messages.ChatMessageAuthor
import com.belvito.umiridesdriver.ui.main.messages.CustomTextOutgoingViewHolder
import com.belvito.umiridesdriver.ui.main.messages.MarkMessagesAsReadEventBus
import com.belvito.umiridesdriver.ui.main.messages.MessageContentType
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.stfalcon.chatkit.commons.models.IMessage
import com.stfalcon.chatkit.commons.models.IUser
import org.greenrobot.eventbus.EventBus
import java.util.Date

class ChatMessageModel : IMessage {
    @SerializedName("Id")
    var chatId: Int? = null
    @SerializedName("SenderId")
    var senderId: Int? = null
    @SerializedName("SenderType")
    var senderType: Int? = null
    @SerializedName("SenderName")
    var senderName: String? = null
    @SerializedName("ReceiverId")
    var receiverId: Int? = null
    @SerializedName("MessageText")
    var msgText: String? = null
    @SerializedName("SendDate")
    var sendDate: String? = null
    @SerializedName("ReadDate")
    var readDate: String? = null
    @SerializedName("DeliveredDate")
    var deliveryDate: String? = null
    @SerializedName("FilePath")
    var filePath: String? = null
    @SerializedName("AudioDuration")
    var audioDuration: String? = null

    /**
     * getUser returns this author, or a blank ChatMessageAuthor when it is null.
     */
    @Expose(serialize = false)
    var user: ChatMessageAuthor? = null

    /**
     * The -1 ids and the empty connection id are placeholders until a caller sets real values.
     */
    @SerializedName("VehicleId")
    var vehicleId: Int? = -1
    @SerializedName("DriverId")
    var driverId: Int? = -1
    @SerializedName("ConnectionId")
    var connectionId: String? = ""
    @SerializedName("TenantId")
    var tenantId: String? = null
    @SerializedName("MessageType")
    var messageType: Int = 0

    @SerializedName("ReceiverType")
    var receiverType: Int = 0
    @SerializedName("Guid")
    var guid: String? = null
    @SerializedName("MessageContentType")
    var messageContentType: Int? = null

    var isMediaPathLocal = false

    var isUploaded: Boolean = false

    var iMediaUploadSuccess: CustomTextOutgoingViewHolder.IMediaUploadSuccess? = null

    /**
     * Runs on every construction. Each new message starts as an uploaded text message to a
     * vehicle, and tenantId becomes an empty string when no driver object is stored.
     */
    init {
        val driverObject = PrefsUtil.getDriverObject()
        tenantId = "${driverObject?.tenantId ?: ""}"
        messageType = MessageType.VehicleAndSupport.value
        receiverType = ChatUserType.Vehicle.value
        guid = ""
        messageContentType = 0
        isUploaded = true
    }

    /**
     * A null chatId gives an empty id string.
     */
    override fun getId(): String {
        return "${chatId ?: ""}"
    }

    /**
     * A missing send date is set to the current time and written back, so later calls parse that
     * stored value instead of taking a new current time.
     */
    override fun getCreatedAt(): Date {
        return if (sendDate.isNullOrEmpty())
            Date(System.currentTimeMillis()).also {
                sendDate = DateTimeUtil.serverDateFormat.format(it)
            }
        else DateTimeUtil.parseServerDate(sendDate ?: "")
    }

    override fun getUser(): IUser {
        return user ?: ChatMessageAuthor()
    }

    override fun getText(): String {
        return msgText.orEmpty()
    }

    //if already read, date will be non null, else null
    fun getReadDate(): Date? {
        // An empty string counts as unread, the same as null.
        return if (readDate.isNullOrEmpty()) null else DateTimeUtil.parseServerDate(readDate ?: "")
    }

    @JvmName("newMessageReceived")
    fun newMessageReceived() {
        // The count event is posted before the message itself, so subscribers on the default bus
        // receive the two events in that order.
        EventBus.getDefault().post(ChatCountResponse(-1, null))
        EventBus.getDefault().post(this)
    }

    fun markSentMessagesAsRead() {
        // Only posts the event; the fields of this message are left unchanged.
        EventBus.getDefault().post(MarkMessagesAsReadEventBus())
    }

    /**
     * Any value other than the voice code, including null, maps to TEXT_MESSAGE.
     */
    fun getMessageContentType(): MessageContentType {
        return if (messageContentType == MessageContentType.TEXT_MESSAGE.value)
            MessageContentType.TEXT_MESSAGE
        else if (messageContentType == MessageContentType.VOICE_MESSAGE.value)
            MessageContentType.VOICE_MESSAGE
        else MessageContentType.TEXT_MESSAGE
    }
}
