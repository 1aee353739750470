/*
 * Sets up process-wide state when the app starts. It publishes itself as a static instance,
 * prepares the log file location and its stored creation time, registers AppUtils as a process
 * lifecycle observer and installs a crash handler. The handler logs the exception, starts
 * CrashHandlingActivity in a new task with the crash serialized into the intent, and then ends the
 * process. When the full report exceeds 10000 bytes, getSimpleCrashReport builds a shorter text
 * report in its place.
 */
package com.belvito.umiridesdriver

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.belvito.umiridesdriver.ui.CrashHandlingActivity
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.LogFile
import com.belvito.umiridesdriver.util.LoggingUtility
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.SizeUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.facebook.stetho.Stetho
import com.google.gson.Gson
import java.io.File
import kotlin.system.exitProcess
import timber.log.Timber

class UmiDriverApplication : MultiDexApplication() {

    companion object {
        /**
         * Set in onCreate and cleared in onTerminate, so it is null before onCreate runs.
         */
        var instance: UmiDriverApplication? = null
            get() = field

            private set
        // Kotlin callers use the getter form too.
        @JvmName("instanceOrNull") fun getInstance() = instance
    }

    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        instance = this

        // Restores the stored creation time. The observer writes later changes back to prefs, so
        // the value survives restarts.
        LogFile.fileCreateTimeMilli = PrefsUtil.fileCreateTime!!
        LogFile.fileCreateTimeML.observeForever{
            PrefsUtil.fileCreateTime = it
        }
        LogFile.fileName = "Driver-Log"
        // Logs go to a Driver-logs folder inside the external cache directory.
        LogFile.ADDRESS = externalCacheDir.toString() + "/Driver-logs/"
        LogFile.appendLog("*------------------------------*")
        LogFile.appendLog("*------------------------------*")
        LogFile.appendLog("|                              ")
        LogFile.appendLog("|          App Started         ")
        LogFile.appendLog("|                              ")
        LogFile.appendLog("*------------------------------*")
        LogFile.appendLog("*------------------------------*")
        LogFile.appendLog("App Started Time : " + LogFile.getCurrentTimeDate())
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppUtils)

        LoggingUtility().initializeLogging()
        // Replaces the default handler for all threads. Both branches end in exitProcess(1), so
        // the process stops after each handled crash.
        Thread.setDefaultUncaughtExceptionHandler{ _, exception ->
            Timber.e("Crash Received")
            Timber.e(exception)
            ErrorLogUtil.logException(exception ?: Throwable("Throwable is null"))
            val intent = Intent(instance, CrashHandlingActivity::class.java)
            // This flag is needed because the activity is started from the application context
            // rather than from an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val bundle = Bundle()
            // Gson serializes the whole throwable, including its stack, which can make the bundle
            // large.
            bundle.putString("Crash", Gson().toJson(exception))
            if (SizeUtil.getBundleSizeInBytes(bundle) > 10000) {
                // Full report too large for the bundle, send a shortened one
                val limitedBundle = getSimpleCrashReport(exception, 10)
                // If even the one-frame report is still too large, the activity starts with no
                // crash extras.
                if (limitedBundle != null) intent.putExtras(limitedBundle)
                startActivity(intent)
                exitProcess(1)
            } else {
                intent.putExtras(bundle)
                startActivity(intent)
                exitProcess(1)
            }
        }
        if (BuildUtils.isBuildDebuggable())
            Stetho.initializeWithDefaults(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        Timber.e("Terminating App")
        instance = null
    }

    /**
     * Builds a text report from the message, the localized message and the cause, followed by one
     * line per pass for iteration passes. While the bundle exceeds 10000 bytes it recurses with
     * one pass fewer, and it returns null once the count would fall below 1. For example, starting
     * at 10, a report that is still too large at 1 returns null. Frame details are written only
     * when the trace has more than iteration + 1 frames; otherwise each pass adds only a
     * separator.
     */
    fun getSimpleCrashReport(e: Throwable?, iteration: Int): Bundle? {
        var data = "Dangerous Crash Occurred" + File.separator + e?.message + e?.localizedMessage + e?.cause
        for (i in 0 until iteration) {
            val x = StringBuilder()
            if ((e?.stackTrace?.size ?: 0) - 1 > iteration) {
                x.append("File Name: " + (e?.stackTrace?.get(i)?.fileName))
                x.append(", Class Name: " + (e?.stackTrace?.get(i)?.className))
                x.append(", Method Name: " + (e?.stackTrace?.get(i)?.methodName))
                x.append(", Line Number: " + (e?.stackTrace?.get(i)?.lineNumber))
            }
            data += x.toString() + File.separator
        }
        val bundle = Bundle()
        bundle.putString("Crash", data)
        // Retry with fewer stack frames until the report fits
        return if (SizeUtil.getBundleSizeInBytes(bundle) > 10000) {
            val iterationLevel = iteration - 1
            if (iterationLevel < 1) return null
            else getSimpleCrashReport(e, iterationLevel)
        } else {
            bundle
        }
    }
}
