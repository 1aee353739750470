/*
 * A fresh install, with the Host rule set up without location, is launched through SplashActivity
 * and must end on AuthenticationActivity with the email and password fields shown.
 */
package com.belvito.umiridesdriver

import android.widget.EditText
import com.belvito.umiridesdriver.ui.SplashActivity
import com.belvito.umiridesdriver.ui.authentication.AuthenticationActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val host = Device.Host(location = false)

    @Test
    fun freshInstallEndsOnTheLoginForm() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val auth = Device.follow()
        // Gives the login screen time to lay out before the fields' visibility is checked.
        Device.run(300)
        assertTrue(auth is AuthenticationActivity)
        assertTrue(auth.findViewById<EditText>(R.id.etLoginEmail).isShown)
        assertTrue(auth.findViewById<EditText>(R.id.etPassword).isShown)
    }
}
