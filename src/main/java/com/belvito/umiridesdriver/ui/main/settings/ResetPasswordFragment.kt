/*
 * Presents a form with current, new and re-entered password fields, each with an eye icon that
 * toggles whether its text is shown, and submits a password change for the stored driver.
 * onViewCreated puts every icon in the slashed state with tag 0 and wires both the icon listener
 * and the reset button. The button runs isValid and, only if it passes, changePasswordRequest.
 * That request builds its body through setParams and shows a progress overlay, and both response
 * callbacks hide the overlay again and report the outcome in a snackbar. Each icon's tag is the
 * only record of its field's visibility state, so the drawable, input type and tag must always
 * change together.
 */
package com.belvito.umiridesdriver.ui.main.settings

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.belvito.cabsoluitdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.rest.CustomHttpStatusCodesEnum
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.auth.ResetPassManager
import com.belvito.umiridesdriver.rest.auth.login.LoggedInDriver
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.DrawableUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.google.android.material.textfield.TextInputEditText

import cz.msebera.android.httpclient.Header

import java.util.HashMap

import timber.log.Timber

/**
 *This class provides ui to reset password from setting screen
 *It initiates reset pass request and handles its response
 */
class ResetPasswordFragment :
    BaseFragment(R.layout.reset_password_layout, BaseFragmentArgs(false, true)) {
    /**Creates an instance of ResetPasswordFragment*/
    companion object {
        /**
         * Creates a new instance of the ResetPasswordFragment
         * @return the newly created instance of the ResetPasswordFragment
         */
        fun newInstance(): ResetPasswordFragment {
            return ResetPasswordFragment()
        }
    }

    /**Sets the title, the visibility icons and the click listeners*/
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.reset_password)
        setTitle(title)
        // All three icons start with the slashed eye. Their tags start at 0.
        requireView().findViewById<ImageView>(R.id.currentIcon).setImageDrawable(
            DrawableUtil.getAwesomeIcon(
                AppUtils.runningActivity!!,
                R.color.gray, R.string.fa_eye_slash_solid,
                true, false) as Drawable)
        requireView().findViewById<ImageView>(R.id.newIcon).setImageDrawable(
            DrawableUtil.getAwesomeIcon(
                AppUtils.runningActivity!!,
                R.color.gray, R.string.fa_eye_slash_solid,
                true, false) as Drawable)
        requireView().findViewById<ImageView>(R.id.resetIcon).setImageDrawable(
            DrawableUtil.getAwesomeIcon(
                AppUtils.runningActivity!!,
                R.color.gray, R.string.fa_eye_slash_solid,
                true, false) as Drawable)
        // The toggle listener reads these tags to decide which way to flip, so they are set before
        // the listeners are attached; an untagged icon would compare null with 0, take the hide
        // branch, and its first tap would change nothing visible.
        requireView().findViewById<ImageView>(R.id.currentIcon).tag = 0
        requireView().findViewById<ImageView>(R.id.newIcon).tag = 0
        requireView().findViewById<ImageView>(R.id.resetIcon).tag = 0
        requireView().findViewById<ImageView>(R.id.currentIcon).setOnClickListener(visibleIconClickListener)
        requireView().findViewById<ImageView>(R.id.newIcon).setOnClickListener(visibleIconClickListener)
        requireView().findViewById<ImageView>(R.id.resetIcon).setOnClickListener(visibleIconClickListener)
        // The tap-stream name given here goes to ClickListener. The request is sent only when
        // every check in isValid passes, and isValid shows its own message when one fails, so
        // nothing more is needed on the false path.
        requireView().findViewById<Button>(R.id.resetBtn).setOnClickListener(object :
            ClickListener("", getScreenName(),
                TapStreamEnums.ResetPasswordFromSetting.RESET_PASS_BUTTON_TAPPED.name) {
            override fun onClickCallback(v: View?) {
                if (isValid()) {
                    changePasswordRequest()
                }
            }
        })
    }
    /**
     * Shared by all three icons. It dispatches on the tapped view's id, records a per-icon event,
     * then flips that icon between tag 0 (slashed eye, input type 129) and tag 1 (open eye, input
     * type 144).
     */
    val visibleIconClickListener: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.currentIcon -> {
                ClickListener.recordEvent("", getScreenName(),
                    TapStreamEnums.ResetPasswordFromSetting.CURRENT_PASSWORD_VISIBILITY_ICON.name)
                // Tag 0 means the text is hidden, so this branch reveals it. The drawable, input
                // type and tag are written together so the icon, the field and the stored state
                // stay in step.
                if (requireView().findViewById<ImageView>(R.id.currentIcon).tag == 0) {
                    requireView().findViewById<ImageView>(R.id.currentIcon).setImageDrawable(
                        DrawableUtil.getAwesomeIcon(
                            AppUtils.runningActivity!!,
                            R.color.gray, R.string.fa_eye_solid,
                            true, false) as Drawable)
                    requireView().findViewById<TextInputEditText>(R.id.current).inputType = 144
                    requireView().findViewById<ImageView>(R.id.currentIcon).tag = 1
                } else {
                    requireView().findViewById<ImageView>(R.id.currentIcon).setImageDrawable(
                        DrawableUtil.getAwesomeIcon(
                            AppUtils.runningActivity!!,
                            R.color.gray, R.string.fa_eye_slash_solid,
                            true, false) as Drawable)
                    requireView().findViewById<TextInputEditText>(R.id.current).inputType = 129
                    requireView().findViewById<ImageView>(R.id.currentIcon).tag = 0
                }
            }
            // Same toggle as the branch above, applied to the new-password field and its own
            // tap-stream event.
            R.id.newIcon -> {
                ClickListener.recordEvent("", getScreenName(),
                    TapStreamEnums.ResetPasswordFromSetting.NEW_PASSWORD_VISIBILITY_ICON.name)
                if (requireView().findViewById<ImageView>(R.id.newIcon).tag == 0) {
                    requireView().findViewById<ImageView>(R.id.newIcon).setImageDrawable(
                        DrawableUtil.getAwesomeIcon(
                            AppUtils.runningActivity!!,
                            R.color.gray, R.string.fa_eye_solid,
                            true, false) as Drawable)
                    requireView().findViewById<TextInputEditText>(R.id.newPass).inputType = 144
                    requireView().findViewById<ImageView>(R.id.newIcon).tag = 1
                } else {
                    requireView().findViewById<ImageView>(R.id.newIcon).setImageDrawable(
                        DrawableUtil.getAwesomeIcon(
                            AppUtils.runningActivity!!,
                            R.color.gray, R.string.fa_eye_slash_solid,
                            true, false) as Drawable)
                    requireView().findViewById<TextInputEditText>(R.id.newPass).inputType = 129
                    requireView().findViewById<ImageView>(R.id.newIcon).tag = 0
                }
            }
            // Same toggle again, applied to the re-entry field even though its icon's id is
            // resetIcon.
            R.id.resetIcon -> {
                ClickListener.recordEvent("", getScreenName(),
                    TapStreamEnums.ResetPasswordFromSetting.REENTER_NEW_PASSWORD_VISIBILITY_ICON.name)
                if (requireView().findViewById<ImageView>(R.id.resetIcon).tag == 0) {

                    requireView().findViewById<ImageView>(R.id.resetIcon).setImageDrawable(
                        DrawableUtil.getAwesomeIcon(
                            AppUtils.runningActivity!!,
                            R.color.gray, R.string.fa_eye_solid,
                            true, false) as Drawable)
                    requireView().findViewById<TextInputEditText>(R.id.reEnterPass).inputType = 144
                    requireView().findViewById<ImageView>(R.id.resetIcon).tag = 1
                } else {

                    requireView().findViewById<ImageView>(R.id.resetIcon).setImageDrawable(
                        DrawableUtil.getAwesomeIcon(
                            AppUtils.runningActivity!!,
                            R.color.gray, R.string.fa_eye_slash_solid,
                            true, false) as Drawable)
                    requireView().findViewById<TextInputEditText>(R.id.reEnterPass).inputType = 129
                    requireView().findViewById<ImageView>(R.id.resetIcon).tag = 0
                }

            }
        }
    }

    /**
     * Validates all the fields before reset password
     */
    fun isValid(): Boolean {
        // Checks run in order and stop at the first failure, so at most one snackbar appears per
        // tap. Emptiness is judged after trimming, so a field holding only spaces counts as empty.
        if (requireView().findViewById<TextInputEditText>(R.id.current).text?.toString()
                ?.trim() == "" ||
            requireView().findViewById<TextInputEditText>(R.id.newPass).text?.toString()
                ?.trim() == "" ||
            requireView().findViewById<TextInputEditText>(R.id.reEnterPass).text?.toString()
                ?.trim() == ""
        ) {
            val message = getString(R.string.field_empty)
            LocalNotificationUtil.showShortSnackBar(message)
            return false
        } else if (requireView().findViewById<TextInputEditText>(R.id.newPass).text.toString().length < 4 ||
            requireView().findViewById<TextInputEditText>(R.id.reEnterPass).text.toString().length < 4
        ) {
            // The length rule counts the untrimmed text. "  ab " passes the empty check because
            // "ab" is not empty, and it passes here with length 5. "abc" fails here with length 3.
            val message = getString(R.string.reset_pass_inst_two)
            LocalNotificationUtil.showShortSnackBar(message)
            return false
        } else if (requireView().findViewById<TextInputEditText>(R.id.current).text.toString() == requireView().findViewById<TextInputEditText>(
                R.id.newPass
            ).text.toString() ||
            requireView().findViewById<TextInputEditText>(R.id.current).text.toString() == requireView().findViewById<TextInputEditText>(
                R.id.reEnterPass
            ).text.toString()
        ) {
            // Reached when the current password exactly equals either new entry, compared as typed
            // without trimming.
            val message = getString(R.string.reset_pass_inst_one)
            LocalNotificationUtil.showShortSnackBar(message)
            return false
        } else if (requireView().findViewById<TextInputEditText>(R.id.newPass).text.toString() != requireView().findViewById<TextInputEditText>(
                R.id.reEnterPass
            ).text.toString()
        ) {
            // The two new entries are compared only after the reuse check. Typing the current
            // password into the new field therefore gets the reuse message, not this one.
            val message = getString(R.string.pass_not_matching)
            LocalNotificationUtil.showShortSnackBar(message)
            return false
        }
        return true
    }

    /**
     * Builds the request body. Both passwords are sent as typed, untrimmed. EmailId comes from the
     * driver object saved in preferences, so it is null when no driver is stored.
     */
    private fun setParams(): MutableMap<String, Any?> {
        val params: MutableMap<String, Any?> = HashMap()
        val data: LoggedInDriver? = PrefsUtil.driverObject
        params["OldPassword"] = requireView().findViewById<TextInputEditText>(R.id.current).text.toString()
        params["NewPassword"] = requireView().findViewById<TextInputEditText>(R.id.newPass).text.toString()
        params["EmailId"] = data?.email
        return params
    }

    /**
     * Called only after isValid passes. It shows the progress overlay before sending, and each
     * callback below hides it again.
     */
    private fun changePasswordRequest() {
        DialogUtil.showHideProgressDialog(
            activity!!, requireView().findViewById(R.id.progressContainer),
            requireView().findViewById(R.id.progressImage), true)
        ResetPassManager().ChangePassword(setParams(), object : IRestResponse() {
            override fun onSuccess(i: Int, headers: Array<Header?>?, response: String?) {

                try {
                    // The overlay is hidden only while it is still visible, so a repeated hide
                    // call on an already hidden overlay is avoided.
                    if (requireView().findViewById<ConstraintLayout>(R.id.progressContainer) != null
                        && requireView().findViewById<ConstraintLayout>(R.id.progressContainer).visibility == View.VISIBLE) {
                        DialogUtil.showHideProgressDialog(activity!!,
                            requireView().findViewById(R.id.progressContainer),
                            requireView().findViewById(R.id.progressImage), false)
                    }
                    // The body is read as a Kotlin boolean. Only the text "true", in any letter
                    // case, shows the success message and pops back to the previous screen. Any
                    // other text leaves the user on the form with the overlay hidden and no
                    // message. A null body throws, and the catch below logs it.
                    if (response?.toBoolean()!!) {
                        val message = getString(R.string.password_change_success)
                        LocalNotificationUtil.showShortSnackBar(message)
                        (activity as MainActivity).onBackPressed()

                    }
                } catch (e: Exception) {
                    // The exception is logged through both Timber and ErrorLogUtil. The fragment
                    // stays on screen.
                    Timber.e("ResetPassword Exp %s", e.toString())
                    e.printStackTrace()
                    ErrorLogUtil.logError("Exception: ResetPassword", e.toString(), e)
                }
            }

            override fun onFailure(i: Int, headers: Array<Header?>?, failure: String?, throwable: Throwable?) {
                try {
                    // Known server status codes map to specific messages. Any other code falls
                    // through to the generic network error message.
                    if (i == CustomHttpStatusCodesEnum.OldPasswordNotMatched.code) {
                        val message = getString(R.string.current_pass_mismatch)
                        LocalNotificationUtil.showShortSnackBar(message)
                    } else if (i == CustomHttpStatusCodesEnum.AccountIsNotActive.code) {
                        val message = getString(R.string.account_inactive)
                        LocalNotificationUtil.showShortSnackBar(message)
                    } else if (i == CustomHttpStatusCodesEnum.ModelIsInvalid.code) {
                        val message = getString(R.string.invalid_request)
                        LocalNotificationUtil.showShortSnackBar(message)
                    } else {
                        val message = getString(R.string.network_error)
                        LocalNotificationUtil.showShortSnackBar(message)
                    }
                    // The message is shown first, then the overlay is hidden if still visible. Any
                    // exception in this block, such as requireView throwing when the fragment no
                    // longer has a view, is caught and dropped without logging.
                    if (requireView().findViewById<ConstraintLayout>(R.id.progressContainer).visibility
                        == View.VISIBLE) {
                        DialogUtil.showHideProgressDialog(activity!!,
                            requireView().findViewById(R.id.progressContainer),
                            requireView().findViewById(R.id.progressImage), false)
                    }
                    // Logs the throwable's message, which is null when no throwable was passed.
                    Timber.e("ResetPassword failure %s", throwable?.message)
                } catch (e: Exception) {

                }
            }
        })

    }

}
