package com.belvito.umiridesdriver

import android.widget.EditText
import com.belvito.umiridesdriver.ui.SplashActivity
import com.belvito.umiridesdriver.ui.authentication.AuthenticationActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private var server: StubServer.Handle? = null

    @Before fun setUp() { server = Device.startServer(); Device.boot() }

    @After fun tearDown() { Device.stopServices(); server?.stop() }

    @Test
    fun freshInstallEndsOnTheLoginForm() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val auth = Device.follow()
        Device.run(300)
        assertTrue(auth is AuthenticationActivity)
        assertTrue(auth.findViewById<EditText>(R.id.etLoginEmail).isShown)
        assertTrue(auth.findViewById<EditText>(R.id.etPassword).isShown)
    }
}
