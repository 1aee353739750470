/*
 * Receives playback start and completion events, plus per-second remaining-time ticks and their
 * end.
 */
package com.belvito.umiridesdriver.util.media

interface ImediaPlayingCallback {

    fun onMediaPlayBackStarted()

    fun onMediaPlayBackCompleted()

    fun onDurationRemaining(millis: Long)

    fun onDurationEnded()

}
