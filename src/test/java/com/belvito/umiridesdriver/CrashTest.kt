/*
 * Feeds an IllegalStateException to the app's default uncaught-exception handler after login and
 * checks the crash screen it starts. The intent's crash data must hold the message and the crash
 * text must be shown. A CrashOccurred log POST with a 200 reply must appear in the log, and the
 * dialog's positive button must lead back to MainActivity.
 */
package com.belvito.umiridesdriver

import android.view.View
import com.belvito.umiridesdriver.ui.CrashHandlingActivity
import com.belvito.umiridesdriver.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.security.Permission

/** An uncaught exception opens the crash screen, which reports it and leads back to the app. */
@RunWith(RobolectricTestRunner::class)
class CrashTest {
    @get:Rule val host = Device.Host()

    /**
     * Clears the security manager after each test so the exit block set below does not reach later
     * tests.
     */
    @After fun tearDown() = System.setSecurityManager(null)

    @Test
    fun anUncaughtExceptionOpensTheCrashScreenWithTheReport() {
        Device.login()
        // the app ends its process after asking for the crash screen; here the test's JVM goes on
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission?) {}
            // Every other permission check passes, and only exit throws; the catch below swallows
            // that SecurityException so the test goes on to the crash screen.
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("meter went backwards"))
        } catch (e: SecurityException) {
        }
        val crash = Device.follow()
        assertTrue(crash is CrashHandlingActivity)
        assertTrue(crash.intent.getStringExtra(CrashHandlingActivity.CRASH_DATA_BUNDLE_KEY)!!.contains("meter went backwards"))
        assertEquals(crash.getString(R.string.crash_msg), Device.texts(crash).first { it == crash.getString(R.string.crash_msg) })
        // The log line carries the server's port and a 200 status, so finding it shows the crash
        // report reached the server and was accepted.
        Device.waitFor { ShadowLog.getLogs().firstOrNull { it.msg?.contains("POST <----- 200, http://127.0.0.1:18080/AnalyticsAPI/api/RawRequest/Log?eventName=CrashOccurred") == true } }

        // android.R.id.button1 is the dialog's positive button, and it must start MainActivity.
        Device.top(crash).findViewById<View>(android.R.id.button1).shown().performClick()
        assertTrue(Device.follow() is MainActivity)
    }
}
