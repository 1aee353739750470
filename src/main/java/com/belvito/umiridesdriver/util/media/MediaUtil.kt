/*
 * Plays a raw tone resource or a local file through one MediaPlayer, with optional looping and an
 * optional countdown that ends playback. The companion's init methods release the previous
 * instance's player and record the new instance. Callers then set duration, looping and callback
 * before start, which applies them, begins playback and launches the timer. stopNotification
 * releases the player and resets every per-playback field; it runs on completion without looping,
 * on countdown end or on the next init.
 */
package com.belvito.umiridesdriver.util.media

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.CountDownTimer

import com.belvito.umiridesdriver.UmiDriverApplication
import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.log.ErrorLogUtil

import java.io.IOException

import timber.log.Timber

class MediaUtil {

    private var callback: ImediaPlayingCallback? = null
    private var mediaPlayer: MediaPlayer? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Countdown length in milliseconds; null, zero or negative means no timer.
     */
    private var duration: Long? = null
    /**
     * Applied to the player in start and checked on completion, where true keeps the player alive.
     */
    private var isLooping = false
    private var context: Context? = null

    companion object {

        var isPlaying = false

        /**
         * Most recent instance; each init first stops it if it still holds a player.
         */
        var mediaUtil : MediaUtil? = null

        /**
         * MediaPlayer.create returns a player already prepared for the resource, or null when
         * creation fails, in which case the later player calls do nothing.
         */
        fun init(context: Context, tone : Int): MediaUtil {
            stopIfPlaying()
            val mediaUtils = MediaUtil()
            mediaUtils.context = context
            mediaUtils.mediaPlayer = MediaPlayer.create(context, tone)
            mediaUtil = mediaUtils
            return mediaUtils
        }

        /**
         * When an instance that still holds a player exists it is returned as is, and filePath is not used.
         * Otherwise playback starts at once, and an IOException is only logged.
         */
        fun init(context: Context, filePath: String): MediaUtil {
            stopIfPlaying()
            var mediaUtils : MediaUtil
            if(mediaUtil?.mediaPlayer == null) {
                mediaUtils = MediaUtil()
                mediaUtils.context = context
                mediaUtils.mediaPlayer = MediaPlayer()

                try {
                    mediaUtils.mediaPlayer?.setDataSource(filePath)
                    // prepare blocks until the file is ready, so starting right after it is valid;
                    // only IOException is caught, and other exceptions reach the caller.
                    mediaUtils.mediaPlayer?.prepare()
                    mediaUtils.mediaPlayer?.start()
                } catch (e: IOException) {
                    Timber.e(e)
                }
                mediaUtil = mediaUtils
            } else {
                mediaUtils = mediaUtil as MediaUtil
            }
            return mediaUtils
        }

        private fun stopIfPlaying() {
            mediaUtil?.let { mediaUtils ->
                if(mediaUtils.mediaPlayer!=null) {
                    mediaUtils.stopNotification()
                }
            }
        }


        /**
         * Plays default device notification sound
         */
        fun playDefaultNotification() {
            try {
                val notification: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val r = RingtoneManager.getRingtone(UmiDriverApplication.instance, notification)
                r.play()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setDuration(duration : Long) {
        this.duration  = duration
    }

    fun isLooping(isLooping : Boolean) {
        this.isLooping  = isLooping
    }

    /**
     * Errors from start, such as an illegal player state, are logged rather than thrown, and the
     * started callback fires only when start returned.
     */
    private fun playNotification() {
        try {
            mediaPlayer?.start()
            this.callback?.onMediaPlayBackStarted()
        } catch (e : Exception) {
            ErrorLogUtil.logException(e)
        }
    }

    /**
     * Cancels the timer before releasing the player, so no later tick or finish reaches a released
     * player; afterwards start plays nothing until a new init.
     */
    fun stopNotification() {
        isPlaying = false
        if(countDownTimer!=null) {
            countDownTimer?.cancel()
        }
        mediaPlayer?.release()
        mediaPlayer = null
        duration = null
        isLooping = false
        countDownTimer = null
        context  = null
        callback = null
    }


    fun setCallback(callback: ImediaPlayingCallback) {
        this.callback  = callback
    }

    fun start() {
        mediaPlayer?.isLooping = isLooping
        mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        if (BuildUtils.isBuildRelease()) {
            // Release builds set the device-wide music stream volume before playing, with no
            // volume UI shown.
            val audioManager = this.context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0) // set music volume to 10
        }

        mediaPlayer?.setOnPreparedListener(MediaPlayer.OnPreparedListener {
            playNotification()
        })

        mediaPlayer?.setOnCompletionListener {
            // A looping player is kept; otherwise the player and every setting are released here.
            if(!isLooping) {
                stopNotification()
            }
            this.callback?.onMediaPlayBackCompleted()
        }

        // Both init paths hand over an already prepared player, so playback starts here.
        playNotification()

        duration?.let {
            if(it > 0) {
                // Ticks about every 1000 ms: a duration of 3000 reports roughly 3000, 2000 and
                // 1000 ms left, then finishes even if the sound is still playing or looping.
                countDownTimer = object : CountDownTimer(it, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        this@MediaUtil.callback?.onDurationRemaining(millisUntilFinished)
                    }

                    override fun onFinish() {
                        this@MediaUtil.callback?.onDurationEnded()
                        // onDurationEnded is called first because stopNotification clears the
                        // callback.
                        stopNotification()
                    }
                }
                countDownTimer?.start()
            }

        }

    }

}
