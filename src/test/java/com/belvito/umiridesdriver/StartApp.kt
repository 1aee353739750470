package com.belvito.umiridesdriver

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.belvito.umiridesdriver.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of the test run): the stand-in server, then the app from
 * its start; with -Dlogin=email:password it logs in, with -Dwait=seconds it keeps running so that
 * the dispatcher side can send it an offer. Each screen is saved and its texts printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private var shown: Activity? = null

    private fun show(activity: Activity, name: String) {
        Device.run(500)
        shown = activity
        println("== $name: ${activity.javaClass.simpleName} (${Device.screenshot(activity, name)})")
        Device.texts(activity).forEach { println("   $it") }
    }

    @Test
    fun start() {
        val server = Device.startServer()
        try {
            Device.boot()
            Device.grantLocation()
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            val auth = Device.follow()
            show(auth, "login")
            val login = System.getProperty("login") ?: return
            Device.setLocation(59.9139, 10.7522)
            Device.run(1000)
            auth.findViewById<EditText>(R.id.etLoginEmail).setText(login.substringBefore(':'))
            auth.findViewById<EditText>(R.id.etPassword).setText(login.substringAfter(':'))
            auth.findViewById<android.view.View>(R.id.btnLogin).shown().performClick()
            val main = try { Device.follow() } catch (e: AssertionError) { auth }
            show(main, "after-login")
            val end = System.currentTimeMillis() + 1000L * (System.getProperty("wait") ?: "0").toLong()
            var screen = 0
            var seen = Device.texts(main)
            while (System.currentTimeMillis() < end) {
                Device.run(500)
                val activity = Device.nextActivity() ?: shown!!
                if (activity != shown || Device.texts(activity) != seen) {
                    show(activity, "screen-${++screen}")
                    seen = Device.texts(activity)
                }
            }
        } finally {
            Device.stopServices()
            server?.stop()
        }
    }
}
