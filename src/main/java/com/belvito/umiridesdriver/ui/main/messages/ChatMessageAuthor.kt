/*
 * Adapts a chat author to ChatKit's IUser so ChatKit can read its id and name; the avatar is
 * always empty.
 */
package com.belvito.umiridesdriver.ui.main.messages

import com.stfalcon.chatkit.commons.models.IUser

class ChatMessageAuthor: IUser {
    var chatUserId: String? = "-1"
    var userName: String? = ""

    override fun getAvatar(): String {
        return ""
    }

    /**
     * A chatUserId set to null is reported as an empty string, since IUser must return a non-null
     * id.
     */
    override fun getId(): String {
        return chatUserId ?: ""
    }

    override fun getName(): String {
        return userName ?: ""
    }
}
