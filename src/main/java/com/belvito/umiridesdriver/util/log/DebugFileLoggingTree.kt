package com.belvito.umiridesdriver.util.log

import android.content.Context
import android.os.Handler
import android.util.Log

import com.belvito.umiridesdriver.util.LogFile
import com.belvito.umiridesdriver.util.PrefsUtil

import timber.log.Timber

/**
 * Debug tree that writes each log line to the driver log file (LogFile) while file logging is
 * switched on in the settings. Logcat output comes from the DebugTree planted beside it.
 */
class DebugFileLoggingTree(context: Context) : Timber.DebugTree() {

    // LogFile is not thread-safe and updates LiveData when it rotates, so every write runs on the
    // main thread, one after another.
    private val mainHandler = Handler(context.mainLooper)

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (!PrefsUtil.getLogging()) return
        val line = "${priorityLetter(priority)}/${tag ?: ""}: $message"
        mainHandler.post { LogFile.appendLog(line) }
    }

    private fun priorityLetter(priority: Int): String = when (priority) {
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        Log.ERROR -> "E"
        Log.ASSERT -> "A"
        else -> priority.toString()
    }
}
