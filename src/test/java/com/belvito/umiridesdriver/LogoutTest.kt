/*
 * Checks how a session ends: through the drawer's logout answered Yes, through a logout the server
 * never answers, and through the server ending the session, which is noticed at the next request
 * or location update. logout opens the drawer item and presses Yes on the dialog that asks the
 * question. assertOnTheLogin expects the splash, then the authentication activity, with no driver
 * stored. status probes the API directly with a given token.
 */
package com.belvito.umiridesdriver

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.belvito.umiridesdriver.ui.SplashActivity
import com.belvito.umiridesdriver.ui.authentication.AuthenticationActivity
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.PrefsUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @get:Rule val host = Device.Host()

    @After fun tearDown() = Device.closeApp()

    /** The drawer's logout, answered Yes. */
    private fun logout(main: Activity) {
        Device.drawer(main, R.id.logoutLayout)
        val question = main.getString(R.string.logout_alert)
        // Only the last shown AlertDialog that is still showing and holds the logout question is
        // taken, so an earlier or hidden dialog is never clicked.
        Device.waitFor { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && question in Device.texts(it.window!!.decorView) } }
            .getButton(DialogInterface.BUTTON_POSITIVE).shown().performClick()
    }

    /** The app lands on the login through the splash, with no driver stored; returns the login screen. */
    private fun assertOnTheLogin(): Activity {
        assertTrue(Device.follow() is SplashActivity)
        val auth = Device.follow()
        assertTrue(auth is AuthenticationActivity)
        assertNull(PrefsUtil.getDriverObject())
        return auth
    }

    /** The HTTP status the server's API answers to a request with this token. */
    private fun status(token: String?): Int {
        // The request goes straight to the local server with the token in the Auth-Token header.
        // The answer therefore reflects only the server's view of that token.
        val c = URL("http://127.0.0.1:${Device.PORT}/DriverAPI/api/AllFares").openConnection() as HttpURLConnection
        c.setRequestProperty("Auth-Token", token)
        return c.responseCode
    }

    @Test
    fun theDrawersLogoutEndsTheSessionAndLandsOnTheLogin() {
        val main = Device.login()
        // The token is read before logout because afterwards no driver is stored to read it from.
        val token = PrefsUtil.getDriverObject()!!.authToken
        logout(main)
        val auth = assertOnTheLogin()
        assertEquals(601, status(token))
        Device.run(500)
        Device.submitLogin(auth, Device.EMAIL, Device.PASSWORD)
        assertTrue(Device.follow() is MainActivity)
    }

    @Test
    fun aLogoutTheServerDoesNotAnswerKeepsTheDriverSignedIn() {
        val main = Device.login()
        // With the server stopped, the logout's request fails. The test then expects no new
        // activity, the driver still stored, and the same MainActivity instance.
        host.server!!.stop()
        logout(main)
        Device.run(2000)
        assertNull(Device.nextActivity())
        assertNotNull(PrefsUtil.getDriverObject())
        assertEquals(main, MainActivity.mainActivity)
    }

    @Test
    fun aSessionEndedByTheServerLogsOutAtTheNextRequest() {
        val main = Device.login()
        Device.dispatch("logout")
        Device.drawer(main, R.id.switchBreak)
        assertOnTheLogin()
    }

    @Test
    fun aSessionEndedByTheServerLogsOutAtTheNextLocationUpdate() {
        Device.login()
        Device.dispatch("logout")
        Device.drive(59.9150, 10.7530)
        assertOnTheLogin()
    }
}
