/*
 * Drives the login screen end to end under Robolectric. The tests cover a sign-in that stores the
 * driver and opens the main screen, a choice among several vehicles, a wrong password, empty
 * fields refused on the device, a temporary password replaced through the new-password form, and
 * the registration link. Each test starts from Device.loginScreen and submits through
 * Device.submitLogin. It then reads the outcome from PrefsUtil, the next started activity, the
 * shown dialogs or the snackbar. Device.closeApp runs after every test.
 */
package com.belvito.umiridesdriver

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.ui.authentication.login.LoginFragment
import com.belvito.umiridesdriver.ui.authentication.newPassword.NewPasswordFragment
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.historicalTrips.HistoricalTripsFragment
import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.PrefsUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule val host = Device.Host()

    @After fun tearDown() = Device.closeApp()

    @Test
    fun loginOpensTheMapWithTheDriversNameInTheDrawer() {
        val auth = Device.loginScreen()
        Device.submitLogin(auth, Device.EMAIL, Device.PASSWORD)
        val main = Device.follow()
        assertTrue(main is MainActivity)
        Device.run(500)
        assertEquals(Device.EMAIL, PrefsUtil.getDriverObject()!!.email)
        // The drawer name is compared with the stored driver's first name rather than a literal,
        // so the check ties the drawer to what the login saved.
        assertEquals(PrefsUtil.getDriverObject()!!.firstName, main.findViewById<TextView>(R.id.drawer_d_name)!!.text.toString())

        // With a vehicle id of six digits stored, requests still go out: the trip history loads.
        PrefsUtil.saveDriver(PrefsUtil.getDriverObject()!!.apply { vehicleId = 123456 })
        // The driver is saved back with vehicleId 123456 before the history is opened, so the
        // history request is made while that id is stored.
        Device.drawer(main, R.id.historical_trips_layout)
        val trips = Device.screen<HistoricalTripsFragment>(main as MainActivity).requireView().findViewById<RecyclerView>(R.id.historicalToursList)
        // The wait ends only once the adapter reports at least one item; a null adapter or an
        // empty list yields null and keeps it waiting.
        Device.waitFor { trips.adapter?.itemCount?.takeIf { it > 0 } }
    }

    @Test
    fun severalVehiclesShowTheListAndTheChosenOneLogsIn() {
        val auth = Device.loginScreen()
        Device.submitLogin(auth, "twocars@example.com", Device.PASSWORD)
        // The wait accepts only the latest dialog that is an AlertDialog and is still showing.
        val list = Device.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        val adapter = list.listView.adapter
        assertEquals(listOf("T-2002", "T-2003"), (0 until adapter.count).map { adapter.getItem(it).toString() })
        // Position 1 is the second row, "T-2003", and the stored vehicleId then reads 203, so the
        // saved id comes from the chosen row and not from the first one.
        list.listView.performItemClick(null, 1, 1)
        assertTrue(Device.follow() is MainActivity)
        assertEquals(203, PrefsUtil.getDriverObject()!!.vehicleId)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStaysOnTheLogin() {
        val auth = Device.loginScreen()
        Device.submitLogin(auth, Device.EMAIL, "wrong")
        Device.waitFor { Device.texts(auth).takeIf { "The email or password is incorrect." in it } }
        assertNull(PrefsUtil.getDriverObject())
        assertNull(Device.nextActivity())
    }

    @Test
    fun anEmptyFieldIsRefusedBeforeAnyRequest() {
        val auth = Device.loginScreen()
        // The dialog count is taken before either submit, so the comparison below shows whether
        // the refused submits opened any dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        Device.submitLogin(auth, "", Device.PASSWORD)
        assertEquals(auth.getString(R.string.invalid_email), Device.waitFor { Device.snackbar(auth) })
        // Waiting for the first snackbar to clear keeps the next read from returning the stale
        // email message instead of the empty-password one.
        Device.waitFor { true.takeIf { Device.snackbar(auth) == null } }
        Device.submitLogin(auth, Device.EMAIL, "")
        assertEquals(auth.getString(R.string.empty_password), Device.waitFor { Device.snackbar(auth) })
        Device.run(1000)
        // a request shows the loader, and the server's answer in a dialog
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertNull(Device.nextActivity())
    }

    @Test
    fun aTemporaryPasswordOpensTheNewPasswordFormWhoseNewPasswordLogsIn() {
        val auth = Device.loginScreen()
        Device.submitLogin(auth, "newdriver@example.com", "Temp1234")
        // The temporary password leads to NewPasswordFragment inside the same activity. After the
        // change the flow is back on LoginFragment, and logging in with the new password confirms
        // that the server stored it.
        val form = Device.authScreen(auth, NewPasswordFragment::class.java)
        form.findViewById<EditText>(R.id.etNewPassword).setText("Fresh5678")
        form.findViewById<EditText>(R.id.etConfirmPassword).setText("Fresh5678")
        form.findViewById<View>(R.id.btnSubmit).shown().performClick()
        assertEquals(auth.getString(R.string.password_change_success), Device.waitFor { Device.snackbar(auth) })
        Device.authScreen(auth, LoginFragment::class.java)
        Device.submitLogin(auth, "newdriver@example.com", "Fresh5678")
        assertTrue(Device.follow() is MainActivity)
    }

    @Test
    fun theRegisterLinkOpensTheRegistrationPageInACustomTab() {
        val auth = Device.loginScreen()
        auth.findViewById<View>(R.id.tvRegister).shown().performClick()
        val intent = shadowOf(auth).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Custom Tabs put the session extra on their view intent, so its presence shows that the
        // URL opens in a custom tab rather than as a plain view intent.
        assertEquals(BuildUtils.getDriverRegistrationUrl(), intent.dataString)
        assertTrue(intent.hasExtra("android.support.customtabs.extra.SESSION"))
    }
}
