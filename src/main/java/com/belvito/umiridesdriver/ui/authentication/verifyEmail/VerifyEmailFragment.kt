/*
 * Collects an email address for password recovery and asks the server to send a verification code
 * to it. onViewCreated puts an icon on the input and calls addClick, which wires the back arrow
 * and the submit button. Submit validates the trimmed text with ValidationUtil and only then calls
 * callApi, which shows a blocking loader and calls LoginService.sendVerificationCode. A body of
 * exactly "true" moves the host activity to pin code verification for that email; any other body
 * or a failure shows a dialog.
 */
package com.belvito.umiridesdriver.ui.authentication.verifyEmail

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.auth.LoginService
import com.belvito.umiridesdriver.ui.authentication.IAuthRedirections
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.DrawableUtil
import com.belvito.umiridesdriver.util.ValidationUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil

import cz.msebera.android.httpclient.Header

import info.androidhive.fontawesome.FontTextView

class VerifyEmailFragment : BaseFragment(R.layout.fragment_verify_email) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The email is typed into the field with id etNewPassword, which gets a user icon here.
        requireView().findViewById<EditText>(R.id.etNewPassword).setCompoundDrawablesWithIntrinsicBounds(
            DrawableUtil.getAwesomeIcon(activity!!, R.color.colorPrimary, R.string.fa_user_solid, true, false),
            null,
            null,
            null
        )

        addClick()
    }

    private fun addClick() {
        requireView().findViewById<FontTextView>(R.id.backArrow).setOnClickListener {
            activity?.onBackPressed()
        }
        requireView().findViewById<LinearLayout>(R.id.btnSubmit)
            .setOnClickListener(object : ClickListener("", screenName,
                TapStreamEnums.ForgotPassScreen.SUBMIT_EMAIL_BUTTON_TAPPED.name) {
                override fun onClickCallback(v: View?) {
                    // The same trimmed text that passes validation is what callApi sends, so
                    // surrounding spaces never reach the server.
                    if (ValidationUtil.isValidEmail(requireView().findViewById<EditText>(R.id.etNewPassword).text.toString().trim())) {
                        callApi(requireView().findViewById<EditText>(R.id.etNewPassword).text.toString().trim())
                    } else {
                        LocalNotificationUtil.showShortSnackBar(getString(R.string.invalid_email))
                    }
                }
            })
    }

    private fun callApi(email: String) {
        val loader = DialogUtil.showBlockingLoader(context)
        LoginService().sendVerificationCode(email, object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, data: String?) {
                loader?.dismiss()
                // Only "true" redirects, and the email is passed on so the pin code step knows
                // which address received the code.
                if (data == "true") {
                    if (activity is IAuthRedirections) {
                        (activity as IAuthRedirections).redirectToPinCodeVerify(email)
                    }
                } else {
                    // Any other success body is treated as the address being unavailable.
                    DialogUtil.showMessageToUser(getString(R.string.email_inavailability), "Okay", null)
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, data: String?, throwable: Throwable?) {
                loader?.dismiss()
                // The server's failure text is shown when present, otherwise a generic server
                // error message.
                DialogUtil.showMessageToUser(data ?: getString(R.string.server_error), "Okay", null)
            }

        })
    }

}
