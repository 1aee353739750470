/*
 * Screen that checks an emailed four-character code and holds back a resend option behind a
 * 45-second countdown. getInstance stores the email in the arguments, and onViewCreated reads it
 * back, wires the buttons and starts the timer. The resend label also holds the timer state: it
 * shows "00:SS" while counting and the resend_code string once finished, and both the resend click
 * and onPause read that text to decide what to do. A successful check hands the email and code to
 * the hosting activity for the new-password step.
 */
package com.belvito.umiridesdriver.ui.authentication.verifyOTP

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.auth.LoginService
import com.belvito.umiridesdriver.ui.authentication.IAuthRedirections
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.chaos.view.PinView

import cz.msebera.android.httpclient.Header

import info.androidhive.fontawesome.FontTextView

class VerifyOTPFragment : BaseFragment(R.layout.fragment_verify_otp) {

    /**
     * Read from the arguments in onViewCreated. It is null when the fragment was built without
     * getInstance, and then submit and resend do nothing.
     */
    var email: String? = null
    /**
     * Only one timer should run at a time, so startCounter cancels the previous one before
     * replacing it.
     */
    var counter: CountDownTimer? = null
    /**
     * Set in onPause when the countdown was still running, so onResume restarts it from the full
     * 45 seconds instead of its remaining time.
     */
    private var restartCounterOnResume = false

    companion object {
        private const val EMAIL_BUNDLE_ARG = "email_bundle_arg"
        /**
         * Use this instead of the constructor so the email is kept in the arguments bundle when
         * the framework recreates the fragment.
         */
        fun getInstance(email: String): VerifyOTPFragment {
            val fragment = VerifyOTPFragment()
            val args = Bundle()
            args.putString(EMAIL_BUNDLE_ARG, email)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        email = arguments?.getString(EMAIL_BUNDLE_ARG)
        addClicks()
        startCounter()
    }

    private fun addClicks() {
        requireView().findViewById<LinearLayout>(R.id.btnSubmit).setOnClickListener(object : ClickListener(
            "", getScreenName(), TapStreamEnums.ForgotPassScreen.SUBMIT_CODE_BUTTON_TAPPED.name) {
            override fun onClickCallback(v: View?) {
                // The verification code has exactly 4 characters
                if (requireView().findViewById<PinView>(R.id.firstPinView).text.toString().trim().length == 4) {
                    if (email != null) {
                        callApi(email!!, requireView().findViewById<PinView>(R.id.firstPinView).text.toString().trim())
                    }
                } else {
                    LocalNotificationUtil.showShortSnackBar(getString(R.string.invalid_code))
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tvResendCode).setOnClickListener {
            // Clicks are ignored while the label shows the countdown; only the finished-timer text
            // allows a resend.
            if (requireView().findViewById<TextView>(R.id.tvResendCode).text == getString(R.string.resend_code)){
                if (email != null) {
                    sendCodeAgain(email!!)
                }
            }
        }
        requireView().findViewById<FontTextView>(R.id.backArrow).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun callApi(email: String, otp: String) {
        // The loader is dismissed in both callbacks before any result is shown.
        val dialog = DialogUtil.showBlockingLoader(context)
        LoginService().verifyCode(email, otp, object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: String?) {
                dialog?.dismiss()
                // Only the exact body "true" counts as a match; any other body, including null, is
                // treated as a wrong code.
                if (response != null && response == "true") {
                    (activity as? IAuthRedirections)?.redirectToNewPassword(email, otp)
                } else {
                    DialogUtil.showMessageToUser(getString(R.string.invalid_code), getString(R.string.okay), null)
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, failure: String?, th: Throwable?) {
                dialog?.dismiss()
                // Shows the server's failure text when there is one, and falls back to the generic
                // invalid-code message otherwise.
                DialogUtil.showMessageToUser(failure ?: getString(R.string.invalid_code), getString(R.string.okay), null)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Stops the timer so its callbacks do not call requireView while the fragment is paused.
        // onResume starts it again if the countdown was still showing.
        restartCounterOnResume = requireView().findViewById<TextView>(R.id.tvResendCode).text != getString(R.string.resend_code)
        counter?.cancel()
    }

    override fun onResume() {
        super.onResume()
        if (restartCounterOnResume) {
            restartCounterOnResume = false
            startCounter()
        }
    }

    private fun startCounter(){
        counter?.cancel()
        counter =  object: CountDownTimer(45000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down. For example, 9999 ms left gives 9, shown as
                // "00:09", and the first tick at 45000 ms shows "00:45".
                val timeElapsedInSeconds = millisUntilFinished/1000
                // Pads the seconds to two digits. The value never goes above 45, so the minutes
                // part can stay fixed at 00.
                val strTime: String = if(timeElapsedInSeconds < 10)
                    "0$timeElapsedInSeconds"
                else timeElapsedInSeconds.toString()
                requireView().findViewById<TextView>(R.id.tvResendCode).text = "00:$strTime"
            }
            override fun onFinish() {
                // Switching to this exact string is what allows the resend click again and stops
                // onPause from scheduling a restart.
                requireView().findViewById<TextView>(R.id.tvResendCode).text = getString(R.string.resend_code)
            }
        }
        counter?.start()
    }

    private fun sendCodeAgain(email: String) {
        val dialog = DialogUtil.showBlockingLoader(context)
        LoginService().sendVerificationCode(email, object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: String?) {
                dialog?.dismiss()
                if (response == "true" ){
                    // A fresh countdown replaces the resend text, which blocks another resend for
                    // 45 seconds.
                    startCounter()
                } else{
                    // Any body other than "true" is shown to the user as the message itself; the
                    // server-error string is used only when the body is null.
                    DialogUtil.showMessageToUser(response?: getString(R.string.server_error), "Okay", null)
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, failure: String?, th: Throwable?) {
                dialog?.dismiss()
                DialogUtil.showMessageToUser(failure ?: getString(R.string.server_error), "Okay", null)
            }
        })
    }

}
