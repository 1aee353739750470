package com.belvito.umiridesdriver

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvito.umiridesdriver.ui.SplashActivity
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.PrefsUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private var server: StubServer.Handle? = null

    @Before fun setUp() { server = Device.startServer(); Device.boot(); Device.grantLocation() }

    @After fun tearDown() { Device.stopServices(); server?.stop() }

    @Test
    fun loginOpensTheMapWithTheDriversNameInTheDrawer() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val auth = Device.follow()
        Device.setLocation(59.9139, 10.7522)
        Device.run(500)
        auth.findViewById<EditText>(R.id.etLoginEmail)!!.setText(Device.EMAIL)
        auth.findViewById<EditText>(R.id.etPassword)!!.setText(Device.PASSWORD)
        auth.findViewById<View>(R.id.btnLogin)!!.performClick()
        val main = Device.follow()
        assertTrue(main is MainActivity)
        Device.run(500)
        assertEquals(Device.EMAIL, PrefsUtil.getDriverObject()!!.email)
        assertEquals(PrefsUtil.getDriverObject()!!.firstName, main.findViewById<TextView>(R.id.drawer_d_name)!!.text.toString())
    }
}
