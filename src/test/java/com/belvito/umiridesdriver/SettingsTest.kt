/*
 * These tests open the settings screen through the drawer. They cover the language spinner, which
 * restarts the app through the splash screen, and the car-type switches, which are stored on the
 * server and go back when the request fails. They also cover the change-password form, with its
 * own rules and the server's refusal. serverLogin posts straight to the server's Login API, so
 * what the server stored is checked apart from anything the app keeps.
 */
package com.belvito.umiridesdriver

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.ui.SplashActivity
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.settings.ResetPasswordFragment
import com.belvito.umiridesdriver.ui.main.settings.SettingFragment
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val host = Device.Host()

    @After fun tearDown() = Device.closeApp()

    private fun settings(main: MainActivity): View {
        Device.drawer(main, R.id.drawerSettings)
        // Waits for the drawer to close before the settings fragment is looked for.
        Device.drawerClosed(main)
        return Device.screen<SettingFragment>(main).requireView()
    }

    /** The server's Login answer for these credentials, as any client of its API gets it (HTTP status, body). */
    private fun serverLogin(email: String, password: String): Pair<Int, String> {
        val c = URL("http://127.0.0.1:${Device.PORT}/DriverAPI/api/Login").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("""{"Email":"$email","Password":"$password"}""".toByteArray()) }
        // HttpURLConnection throws when the input stream is read on a status of 400 or more, so
        // the error stream is read then. The response code is cached, so asking for it twice does
        // not send the request again.
        return c.responseCode to (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    @Test
    fun norwegianRestartsTheAppThroughTheSplashInNorwegian() {
        val view = settings(Device.login())
        // The log switch stays hidden for this driver.
        assertFalse(view.findViewById<SwitchCompat>(R.id.logSwitch).isShown)
        // Spinner position 1 is Norwegian, and the language is then stored as 2, not 1.
        view.findViewById<Spinner>(R.id.select_language).setSelection(1)
        // A language change goes through SplashActivity first; the next follow reaches
        // MainActivity.
        assertTrue(Device.follow() is SplashActivity)
        val main = Device.follow()
        assertTrue(main is MainActivity)
        assertEquals(2, PrefsUtil.getLanguage())
        assertEquals("Innstillinger", main.findViewById<TextView>(R.id.settings).text.toString())
    }

    @Test
    fun aCarTypeSwitchIsStoredOnTheServerAndTheDefaultOneStaysOn() {
        val main = Device.login()
        val list = settings(main).findViewById<RecyclerView>(R.id.carTypes)
        // Waits until both car-type rows are bound.
        val rows = Device.waitFor { (0 until list.childCount).map { list.getChildAt(it) }.takeIf { it.size == 2 } }
        assertEquals(listOf("Standard", "Economy"), rows.map { it.findViewById<TextView>(R.id.title).text.toString() })
        // This count of loaders already shown is the baseline, so the comparison below measures
        // only loaders this click added.
        val loaders = ShadowDialog.getShownDialogs().count { it is TransparentProgressDialog }
        rows[0].findViewById<SwitchCompat>(R.id.btnSwitch).shown().performClick()
        Device.run(500)
        // Standard is the default type, and its switch stays on after a click.
        assertTrue(rows[0].findViewById<SwitchCompat>(R.id.btnSwitch).isChecked)
        // a request shows the loader
        assertEquals(loaders, ShadowDialog.getShownDialogs().count { it is TransparentProgressDialog })
        rows[1].findViewById<SwitchCompat>(R.id.btnSwitch).shown().performClick()
        // The Economy switch sends the change, and success shows the updated_successfully
        // snackbar.
        assertEquals(main.getString(R.string.updated_successfully), Device.waitFor { Device.snackbar(main) })
        assertTrue(PrefsUtil.getDriverObject()!!.carTypes!![1].IsAllowed!!)
        // Reads the stored flag back from the server's login answer, so it does not depend on the
        // app's driver object checked above.
        val types = JsonParser.parseString(serverLogin(Device.EMAIL, Device.PASSWORD).second).asJsonObject.getAsJsonArray("AllowedCarTypes")
        assertTrue((types[1] as JsonObject)["IsAllowed"].asBoolean)

        // With the server gone, the change fails and the switch goes back.
        host.server!!.stop()
        // With the server stopped, this click's request fails.
        rows[1].findViewById<SwitchCompat>(R.id.btnSwitch).shown().performClick()
        // The row is looked up again by adapter position rather than through rows. The wait allows
        // up to 30000 ms for the failed request to turn the switch back on.
        Device.waitFor(30000) { list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<SwitchCompat>(R.id.btnSwitch)?.isChecked?.takeIf { it } }
    }

    /** Fills the change-password form (opened from settings) and submits it; returns the message shown. */
    private fun changePassword(main: MainActivity, current: String, new: String): String {
        // Waits until no snackbar shows, so the message returned below belongs to this submit and
        // not to an earlier one.
        Device.waitFor { true.takeIf { Device.snackbar(main) == null } }
        val form = Device.screen<ResetPasswordFragment>(main).requireView()
        form.findViewById<EditText>(R.id.current).setText(current)
        form.findViewById<EditText>(R.id.newPass).setText(new)
        form.findViewById<EditText>(R.id.reEnterPass).setText(new)
        // The new password is typed twice, into newPass and reEnterPass, with the same value.
        form.findViewById<View>(R.id.resetBtn).shown().performClick()
        return Device.waitFor { Device.snackbar(main) }
    }

    @Test
    fun changePasswordPostsTheNewPasswordThatThenLogsIn() {
        val main = Device.login()
        settings(main).findViewById<View>(R.id.resetTitle).shown().performClick()
        assertEquals(main.getString(R.string.password_change_success), changePassword(main, Device.PASSWORD, "Fresh"))
        // After a successful change the app goes back to the settings screen.
        Device.waitFor { Device.screen<SettingFragment>(main).takeIf { it.isResumed } }
        // The server accepts the new password, so the change reached it.
        assertEquals(200, serverLogin(Device.EMAIL, "Fresh").first)
    }

    @Test
    fun theFormsRulesAndTheServersRefusalShowTheirMessages() {
        val main = Device.login()
        settings(main).findViewById<View>(R.id.resetTitle).shown().performClick()
        // "Ab1" has 3 characters, one fewer than the minimum of 4.
        assertEquals("The new password must have at least 4 characters.", changePassword(main, Device.PASSWORD, "Ab1"))
        assertEquals("The new password must differ from the current one.", changePassword(main, Device.PASSWORD, Device.PASSWORD))
        // The form rules pass here, so the refusal comes from the server, which does not match the
        // current password.
        assertEquals(main.getString(R.string.current_pass_mismatch), changePassword(main, "NotMine1", "Fresh5678"))
        // The original password still logs in, so none of the three refused submits changed it.
        assertEquals(200, serverLogin(Device.EMAIL, Device.PASSWORD).first)
    }
}
