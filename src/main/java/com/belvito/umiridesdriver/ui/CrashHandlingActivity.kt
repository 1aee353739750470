/*
 * Shows a crash screen and sends the user back into the app. On creation it uploads any stored
 * tap-stream data when the device is online. It then reads the stack trace passed in the launching
 * intent under CRASH_DATA_BUNDLE_KEY, logs it with Timber and to Firebase analytics, and opens a
 * crash dialog. Every dialog button and the back key start the same screen: MainActivity when a
 * driver object is saved in preferences, otherwise AuthenticationActivity.
 */
package com.belvito.umiridesdriver.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil
import com.belvito.umiridesdriver.ui.authentication.AuthenticationActivity
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.widgets.InfoDialogCallback
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog

import timber.log.Timber

class CrashHandlingActivity : AppCompatActivity() {

    var progressDialog: TransparentProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crash_handling)

        if (PrefsUtil.getTapStreamList()?.size ?: 0 >= 0) {
            if (ConnectivityUtil.isConnected()) {
                // The list is read from preferences a second time here, and an empty list is
                // passed if none is stored.
                PrefsUtil.uploadTapStreamData(PrefsUtil.getTapStreamList() ?: ArrayList())
            }
        }

        // Falls back to an empty string when there is no intent, no extras or no value under the
        // key, so both the log and the analytics call get a non-null string.
        val stackTrace = if (intent != null) {
            (intent.extras?.getString(CRASH_DATA_BUNDLE_KEY, "") ?: "")
        } else {
            ""
        }
        Timber.e("Crash Report From Bundle: $stackTrace")
        setLogo()
        // The trace goes to the server under the fixed event name "CrashOccurred".
        FirebaseAnalyticsUtil.logOnServer("CrashOccurred", stackTrace)
        sendErrorReport()
    }


    /**
     * All three callbacks use the same target rule, so whichever button closes the dialog, the
     * user lands on the same screen.
     */
    private fun sendErrorReport() {
        DialogUtil.crashDialog(this,
            getString(R.string.crash_msg),
            getString(R.string.crash_title),
            false,
            object : InfoDialogCallback {
                override fun onPositiveButtonClicked() {
                    // The driver object is read when the button is clicked, not when the dialog is
                    // built.
                    startActivity(
                        Intent(
                            this@CrashHandlingActivity,
                            if (PrefsUtil.getDriverObject() != null) MainActivity::class.java else AuthenticationActivity::class.java
                        )
                    )
                }

                override fun onNegativeClicked() {
                    startActivity(
                        Intent(
                            this@CrashHandlingActivity,
                            if (PrefsUtil.getDriverObject() != null) MainActivity::class.java else AuthenticationActivity::class.java
                        )
                    )
                }

                override fun onNeutralClicked() {
                    startActivity(
                        Intent(
                            this@CrashHandlingActivity,
                            if (PrefsUtil.getDriverObject() != null) MainActivity::class.java else AuthenticationActivity::class.java
                        )
                    )
                }
            })
    }

    override fun onBackPressed() {
        // The default back handling runs before the new screen is started.
        super.onBackPressed()
        startActivity(
            Intent(
                this,
                if (PrefsUtil.getDriverObject() != null) MainActivity::class.java else AuthenticationActivity::class.java
            )
        )
    }

    private fun setLogo() {
        val logo = findViewById<ImageView>(R.id.logo_img)
        logo.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.login_logo))
    }

    companion object {
        /**
         * The code that starts this activity must store the stack trace under this key for it to
         * be shown and logged.
         */
        const val CRASH_DATA_BUNDLE_KEY = "Crash"
    }
}
