/*
 * Streams a voice message from a URL through the single player held here: each call releases the
 * current player, then prepares a new one asynchronously, which starts itself when ready.
 */
package com.belvito.umiridesdriver.util.media

import android.media.MediaPlayer

object ChatVoiceMessagesUtil {

    private var mediaPlayer: MediaPlayer? = null

    fun playAudio(url: String) {
        killMediaPlayer()
        mediaPlayer  = MediaPlayer()
        try {
            mediaPlayer?.setOnPreparedListener { mediaPlayer?.start() }
            mediaPlayer?.setDataSource(url)
            mediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            killMediaPlayer()
        }
    }

    fun killMediaPlayer() {
        mediaPlayer?.let {
            try {
                it.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
