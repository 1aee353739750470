/*
 * Exercises the password reset flow from the login screen under Robolectric. The helpers chain:
 * newPasswordForm calls submitCode, which calls submitEmail with Device.EMAIL. Each test therefore
 * enters at the step it needs, and every earlier step runs first. Device.authScreen gets each
 * step's screen, and after a refusal it is called again to check that the flow stays on that
 * screen. tearDown closes the app after each test.
 */
package com.belvito.umiridesdriver

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.belvito.umiridesdriver.ui.authentication.login.LoginFragment
import com.belvito.umiridesdriver.ui.authentication.newPassword.NewPasswordFragment
import com.belvito.umiridesdriver.ui.authentication.verifyEmail.VerifyEmailFragment
import com.belvito.umiridesdriver.ui.authentication.verifyOTP.VerifyOTPFragment
import com.belvito.umiridesdriver.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {
    @get:Rule val host = Device.Host()

    @After fun tearDown() = Device.closeApp()

    /** From the login's "forgot password" link, sends the email and returns the code screen. */
    /** Forgot password, then the email submitted. */
    private fun submitEmail(auth: Activity, email: String) {
        auth.findViewById<View>(R.id.tvForgotPassword).shown().performClick()
        val emailScreen = Device.authScreen(auth, VerifyEmailFragment::class.java)
        emailScreen.findViewById<EditText>(R.id.etNewPassword).setText(email)
        emailScreen.findViewById<View>(R.id.btnSubmit).shown().performClick()
    }

    /** The driver's email submitted, then the code. */
    private fun submitCode(auth: Activity, code: String) {
        submitEmail(auth, Device.EMAIL)
        val codeScreen = Device.authScreen(auth, VerifyOTPFragment::class.java)
        codeScreen.findViewById<EditText>(R.id.firstPinView).setText(code)
        codeScreen.findViewById<View>(R.id.btnSubmit).shown().performClick()
    }

    /** The new password form after the emailed code, filled in. */
    private fun newPasswordForm(auth: Activity, password: String, confirm: String): View {
        // The flow accepts code 1234 here, while aWrongCodeIsRefused uses 9999 to get the
        // invalid_code text.
        submitCode(auth, "1234")
        val form = Device.authScreen(auth, NewPasswordFragment::class.java)
        form.findViewById<EditText>(R.id.etNewPassword).setText(password)
        form.findViewById<EditText>(R.id.etConfirmPassword).setText(confirm)
        return form
    }

    @Test
    fun theEmailedCodeSetsANewPasswordThatLogsIn() {
        val auth = Device.loginScreen()
        newPasswordForm(auth, "Fresh5678", "Fresh5678").findViewById<View>(R.id.btnSubmit).shown().performClick()
        // Success is read from a snackbar. The login that follows with the new password must then
        // lead to MainActivity through Device.follow.
        assertEquals(auth.getString(R.string.password_change_success), Device.waitFor { Device.snackbar(auth) })
        Device.authScreen(auth, LoginFragment::class.java)
        Device.submitLogin(auth, Device.EMAIL, "Fresh5678")
        assertTrue(Device.follow() is MainActivity)
    }

    @Test
    fun aWrongCodeIsRefused() {
        val auth = Device.loginScreen()
        submitCode(auth, "9999")
        Device.waitFor { Device.texts(auth).takeIf { auth.getString(R.string.invalid_code) in it } }
        Device.authScreen(auth, VerifyOTPFragment::class.java)
    }

    @Test
    fun anUnknownEmailGetsNoCode() {
        val auth = Device.loginScreen()
        submitEmail(auth, "nobody@example.com")
        // An unknown address must bring up the email_inavailability text and leave the
        // verify-email screen in place.
        Device.waitFor { Device.texts(auth).takeIf { auth.getString(R.string.email_inavailability) in it } }
        Device.authScreen(auth, VerifyEmailFragment::class.java)
    }

    @Test
    fun differentNewPasswordsAreRefusedBeforeAnyRequest() {
        val auth = Device.loginScreen()
        val form = newPasswordForm(auth, "Fresh5678", "Fresh5679")
        // Counts the dialogs shown before the submit. The equal count asserted afterwards proves
        // the mismatch was caught before any request went out.
        val dialogs = ShadowDialog.getShownDialogs().size
        form.findViewById<View>(R.id.btnSubmit).shown().performClick()
        assertEquals(auth.getString(R.string.passwords_does_not_match), Device.waitFor { Device.snackbar(auth) })
        // a request shows the loader
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }
}
