/*
 * Integer codes for message content that the view holders compare with a message's
 * messageContentType.
 */
package com.belvito.umiridesdriver.ui.main.messages

enum class MessageContentType (val value: Int) {
    TEXT_MESSAGE(1),
    VOICE_MESSAGE(2),
}
