/*
 * Lets a user set a new password once they hold a one-time code for their email address. The email
 * and code travel in the fragment arguments written by getInstance; onViewCreated reads them into
 * fields and wires the submit and back buttons. Submit compares the two trimmed password entries,
 * and only on a match does callApi send email, password and code through
 * LoginService.resetPassword behind a blocking loader. A response body of exactly "true" is
 * success and hands control to the hosting activity to return to login; any other outcome shows a
 * snackbar and leaves the user here.
 */
package com.belvito.umiridesdriver.ui.authentication.newPassword

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.auth.LoginService
import com.belvito.umiridesdriver.ui.authentication.IAuthRedirections
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.DrawableUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil

import cz.msebera.android.httpclient.Header

import info.androidhive.fontawesome.FontTextView

import java.util.HashMap

class NewPasswordFragment : BaseFragment(R.layout.fragment_new_password, BaseFragmentArgs(false, false)) {
    /**
     * Both fields are filled from the arguments in onViewCreated and stay null if the fragment was
     * built without getInstance; callApi then receives empty strings.
     */
    var email: String? = null
    var otp: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EditText>(R.id.etNewPassword).setCompoundDrawablesWithIntrinsicBounds(
            DrawableUtil.getAwesomeIcon(activity!!, R.color.colorPrimary, R.string.fa_lock_solid, true, false),
            null,
            null,
            null
        )

        requireView().findViewById<EditText>(R.id.etConfirmPassword).setCompoundDrawablesWithIntrinsicBounds(
            DrawableUtil.getAwesomeIcon(activity!!, R.color.colorPrimary, R.string.fa_lock_solid, true, false),
            null,
            null,
            null
        )

        // These keys must match the ones getInstance writes, or both values come back null.
        email = arguments?.getString(EMAIL_BUNDLE_ARG)
        otp = arguments?.getString(OTP_BUNDLE_ARG)
        // Besides running onClickCallback, ClickListener receives the screen name and the tap
        // event name for this button.
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener(object :
            ClickListener(
                "",
                screenName,
                TapStreamEnums.ForgotPassScreen.CHANGE_PASS_BUTTON_TAPPED.name
            ) {
            override fun onClickCallback(v: View?) {
                val pass = requireView().findViewById<EditText>(R.id.etNewPassword).text.toString().trim()
                val confirmPass = requireView().findViewById<EditText>(R.id.etConfirmPassword).text.toString().trim()
                // Both sides are trimmed, so "abc " matches "abc"; two empty fields also match and
                // reach the API.
                if (pass == confirmPass) {
                    callApi(email ?: "", otp ?: "", requireView().findViewById<EditText>(R.id.etNewPassword).text.toString().trim())
                } else {
                    LocalNotificationUtil.showShortSnackBar(getString(R.string.passwords_does_not_match))
                }
            }
        })
        requireView().findViewById<FontTextView>(R.id.backArrow).setOnClickListener {
            activity?.onBackPressed()
        }

    }

    private fun callApi(email: String, otp: String, newPassword: String) {
        val loader = DialogUtil.showBlockingLoader(context)
        // The map keys are the field names the reset request sends, with the one-time code sent
        // under TemporaryPassword.
        val data = HashMap<String, String>().also {
            it["EmailId"] = email
            it["Password"] = newPassword
            it["TemporaryPassword"] = otp
        }
        LoginService().resetPassword(data, object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: String?) {
                // The loader is dismissed before any message or redirect in both callbacks, so it
                // does not stay over the screen after the request ends.
                loader?.dismiss()
                // Only the exact body "true" counts as success; "True" or a JSON object falls to
                // the generic error message.
                if (response == "true") {
                    LocalNotificationUtil.showShortSnackBar(getString(R.string.password_change_success))
                    // The redirect happens only when the host activity implements
                    // IAuthRedirections; otherwise the success snackbar shows and the screen
                    // stays.
                    if (activity is IAuthRedirections) {
                        (activity as IAuthRedirections).redirectToLogin()
                    }
                } else {
                    LocalNotificationUtil.showShortSnackBar(getString(R.string.something_went_wrong_try_again))
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, failure: String?, throwable: Throwable?) {
                loader?.dismiss()
                // The server's failure text is shown when present, else a generic retry message.
                LocalNotificationUtil.showShortSnackBar(failure ?: getString(R.string.something_went_wrong_try_again))
            }

        })
    }

    companion object {
        private const val EMAIL_BUNDLE_ARG = "EMAIL_BUNDLE_ARG"
        private const val OTP_BUNDLE_ARG = "OTP_BUNDLE_ARG"

        /**
         * Builds the fragment with email and code stored under the companion keys, which
         * onViewCreated reads back.
         */
        fun getInstance(email: String, otp: String): NewPasswordFragment {
            val args = Bundle().also {
                it.putString(EMAIL_BUNDLE_ARG, email)
                it.putString(OTP_BUNDLE_ARG, otp)
            }
            return NewPasswordFragment().also {
                it.arguments = args
            }
        }
    }

}
