/*
 * Shows the driver's referral code, read from the stored driver object, with a description built
 * from HTML string resources. The driver can share a plain-text referral message through the
 * system chooser, or close the dialog. Closing sets the driver's isReferralShared flag to true and
 * saves the driver before the dialog is dismissed. The share button leaves the dialog open.
 */
package com.belvito.umiridesdriver.ui.dialog

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ShareCompat

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseDialog
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.util.PrefsUtil

import info.androidhive.fontawesome.FontTextView

class ReferralDialog : BaseDialog() {

    companion object {
        fun getInstance() = ReferralDialog()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated with attachToRoot false, because the dialog attaches it; the
        // container only supplies layout parameters.
        val view = inflater.inflate(R.layout.referral_dialog, container, false);

        dialog?.window?.setBackgroundDrawableResource(R.drawable.cash_info_back)
        // The fragment flag and both dialog flags turn off the back press and outside taps, so
        // within this class only the close icon dismisses it.
        isCancelable = false
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView?>(R.id.referralCode)?.let { tv ->
            val driver = PrefsUtil.getDriverObject()
            // The code falls back to an empty string when the driver, its info or the code is
            // missing.
            tv.text = driver?.driverInfo?.ReferralCode ?: ""
        }

        requireView().findViewById<TextView?>(R.id.desc)?.let { tv ->
            val referralMessage = Build.VERSION.SDK_INT.let { sdk_int ->
                if (sdk_int < Build.VERSION_CODES.N) {
                    // Before API 24 (N), only the single-argument fromHtml exists, so the mode
                    // flag is passed only on newer versions.
                    Html.fromHtml(getString(R.string.referral_desc) + " " + getString(R.string.app_name) + "!")

                } else {
                    Html.fromHtml(
                        getString(R.string.referral_desc) + " " + getString(R.string.app_name) + "!",
                        Html.FROM_HTML_MODE_LEGACY
                    )
                }
            }
            tv.text = referralMessage
        }

        requireView().findViewById<FontTextView?>(R.id.cancelReferralDialog)?.setOnClickListener(
            object : ClickListener(
                "", getScreenName(), TapStreamEnums.ReferralDialog.CANCEL_BUTTON_PRESSED.name
            ) {
                override fun onClickCallback(v: View?) {
                    val driver = PrefsUtil.getDriverObject()
                    // Closing counts as shared: the flag is set on a freshly read driver object
                    // and the whole object is saved back.
                    driver?.driverInfo?.isReferralShared = true
                    PrefsUtil.saveDriver(driver)
                    dialog?.dismiss()
                }
            })
        requireView().findViewById<TextView?>(R.id.btnShareReferral)?.setOnClickListener(
            object : ClickListener(
                "", getScreenName(), TapStreamEnums.ReferralDialog.REFER_NOW_BUTTON.name
            ) {
                override fun onClickCallback(v: View?) {
                    // The message is the first name, then referral_message formatted with the app
                    // name, then the code, then the store lines separated by blank lines.
                    val text = PrefsUtil.getDriverObject()?.firstName + " ${
                        String.format(
                            getString(R.string.referral_message), getString(R.string.app_name)
                        )
                    } " + "${PrefsUtil.getDriverObject()?.driverInfo?.ReferralCode ?: ""} \n\n" + "iOS: https://apps.apple.com/app/umi-driver/idAPP_STORE_ID \n\n" + "Android: https://play.google.com/store/apps/details?id=com.belvito.umiridesdriver&hl=en&gl=US"
                    // The text/plain chooser lets the user pick any target app; nothing is
                    // recorded about whether sharing went through.
                    ShareCompat.IntentBuilder.from(requireActivity()).setText(text)
                        .setType("text/plain").startChooser()
                }
            })
    }
}
