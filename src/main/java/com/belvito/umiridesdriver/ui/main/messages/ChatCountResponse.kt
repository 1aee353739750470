/*
 * Gson maps the JSON keys ChatCount and LatestChatDate into this class; both stay null when
 * absent.
 */
package com.belvito.umiridesdriver.ui.main.messages

import com.google.gson.annotations.SerializedName

data class ChatCountResponse(@SerializedName("ChatCount") val chatCount: Int? = null,
                             @SerializedName("LatestChatDate") val latestChatDate: String? = null)
