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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {
    private var server: StubServer.Handle? = null

    @Before fun setUp() { server = Device.startServer(); Device.boot(); Device.grantLocation() }

    @After fun tearDown() { Device.closeApp(); Device.stopServices(); server?.stop() }

    /** From the login's "forgot password" link, sends the email and returns the code screen. */
    private fun codeScreen(auth: Activity, email: String): View {
        auth.findViewById<View>(R.id.tvForgotPassword).performClick()
        val emailScreen = Device.authScreen(auth, VerifyEmailFragment::class.java)
        emailScreen.findViewById<EditText>(R.id.etNewPassword).setText(email)
        emailScreen.findViewById<View>(R.id.btnSubmit).performClick()
        return Device.authScreen(auth, VerifyOTPFragment::class.java)
    }

    @Test
    fun theEmailedCodeSetsANewPasswordThatLogsIn() {
        val auth = Device.loginScreen()
        val code = codeScreen(auth, Device.EMAIL)
        code.findViewById<EditText>(R.id.firstPinView).setText("1234")
        code.findViewById<View>(R.id.btnSubmit).performClick()
        val form = Device.authScreen(auth, NewPasswordFragment::class.java)
        form.findViewById<EditText>(R.id.etNewPassword).setText("Fresh5678")
        form.findViewById<EditText>(R.id.etConfirmPassword).setText("Fresh5678")
        form.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(auth.getString(R.string.password_change_success), Device.waitFor { Device.snackbar(auth) })
        Device.authScreen(auth, LoginFragment::class.java)
        Device.submitLogin(auth, Device.EMAIL, "Fresh5678")
        assertTrue(Device.follow() is MainActivity)
    }

    @Test
    fun aWrongCodeIsRefused() {
        val auth = Device.loginScreen()
        val code = codeScreen(auth, Device.EMAIL)
        code.findViewById<EditText>(R.id.firstPinView).setText("9999")
        code.findViewById<View>(R.id.btnSubmit).performClick()
        Device.waitFor { Device.texts(auth).takeIf { auth.getString(R.string.invalid_code) in it } }
        Device.authScreen(auth, VerifyOTPFragment::class.java)
    }

    @Test
    fun anUnknownEmailGetsNoCode() {
        val auth = Device.loginScreen()
        auth.findViewById<View>(R.id.tvForgotPassword).performClick()
        val emailScreen = Device.authScreen(auth, VerifyEmailFragment::class.java)
        emailScreen.findViewById<EditText>(R.id.etNewPassword).setText("nobody@example.com")
        emailScreen.findViewById<View>(R.id.btnSubmit).performClick()
        Device.waitFor { Device.texts(auth).takeIf { auth.getString(R.string.email_inavailability) in it } }
        Device.authScreen(auth, VerifyEmailFragment::class.java)
    }

    @Test
    fun differentNewPasswordsAreRefusedBeforeAnyRequest() {
        val auth = Device.loginScreen()
        val code = codeScreen(auth, Device.EMAIL)
        code.findViewById<EditText>(R.id.firstPinView).setText("1234")
        code.findViewById<View>(R.id.btnSubmit).performClick()
        val form = Device.authScreen(auth, NewPasswordFragment::class.java)
        form.findViewById<EditText>(R.id.etNewPassword).setText("Fresh5678")
        form.findViewById<EditText>(R.id.etConfirmPassword).setText("Fresh5679")
        val dialogs = ShadowDialog.getShownDialogs().size
        form.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(auth.getString(R.string.passwords_does_not_match), Device.waitFor { Device.snackbar(auth) })
        // a request shows the loader
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }
}
