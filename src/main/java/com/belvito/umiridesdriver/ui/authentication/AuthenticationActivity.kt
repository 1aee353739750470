/*
 * Hosts the driver sign-in flow: one frame swaps the login, email-verify, OTP and new-password
 * fragments through the IAuthRedirections callbacks, and each swap goes onto the back stack with
 * slide animations. On create it shows login and fetches a Firebase instance token into the shared
 * companion field. After a half-second delay it asks the driver to exempt the app from battery
 * optimization, then requests runtime permissions. On start it jumps to MainActivity if a driver
 * is already stored, and it starts the background location service once location permission is
 * present or granted.
 */
package com.belvito.umiridesdriver.ui.authentication

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.content.Context
import android.content.Intent
import android.content.DialogInterface
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseActivity
import com.belvito.umiridesdriver.receiver.MyLocationReceiver
import com.belvito.umiridesdriver.receiver.MyNetworkReceiver
import com.belvito.umiridesdriver.service.BackgroundLocationService
import com.belvito.umiridesdriver.ui.authentication.login.LoginFragment
import com.belvito.umiridesdriver.ui.authentication.newPassword.NewPasswordFragment
import com.belvito.umiridesdriver.ui.authentication.verifyEmail.VerifyEmailFragment
import com.belvito.umiridesdriver.ui.authentication.verifyOTP.VerifyOTPFragment
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.ConfigUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.PermissionsUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.ServiceUtil
import com.google.firebase.iid.FirebaseInstanceId

import info.androidhive.fontawesome.FontTextView

import pub.devrel.easypermissions.EasyPermissions

import timber.log.Timber

class AuthenticationActivity : BaseActivity(), IAuthRedirections, EasyPermissions.PermissionCallbacks {

    var permissions = arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION,READ_PHONE_STATE,RECORD_AUDIO)
    companion object {
        // Set in onStart and cleared in onDestroy, so it points at this activity from its first
        // start until it is destroyed, and is null otherwise.
        var authActivity : BaseActivity ?= null
        // Stays empty until the instance-id task succeeds with a non-null result, and stays empty
        // if the task fails.
        var firebaseToken = ""
    }
    var gpsLocationReceiver : MyLocationReceiver? = null
    var networkReceiver : MyNetworkReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication)
        AppUtils.overrideLocalConfiguration(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        redirectToLogin()
        gpsLocationReceiver = MyLocationReceiver()
        networkReceiver = MyNetworkReceiver(this)
        checkForPowerSaving()

        // The blocking loader stays up until the token task completes, whether or not it
        // succeeded.
        var loader = DialogUtil.showBlockingLoader(this)
        loader?.show()
        FirebaseInstanceId.getInstance().instanceId
                .addOnCompleteListener { task ->
                    DialogUtil.dismissDialog(loader)
                    if (task.isSuccessful) {
                        if (task.result != null) {
                            firebaseToken = task.result?.token ?: ""
                            Timber.e("Firebase Notification Token: %s", firebaseToken)
                        }
                    }
                }
        val fragBackButton = findViewById<FontTextView>(R.id.fragBackButton)
        fragBackButton.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
        authActivity = this
        // A stored driver object means the driver is already signed in. finishAffinity closes this
        // task's activities before MainActivity starts, so pressing back in main does not return
        // to the auth screens.
        if (PrefsUtil.getDriverObject() != null){
            finishAffinity()
            startActivity(Intent(this, MainActivity::class.java))
        }
        ConfigUtil.getConfigFile(this)
        // The service is started here only when location permission is already held. Otherwise
        // onPermissionsGranted starts it once the driver grants location.
        if (PermissionsUtil.isLocationPermissionGranted(this)) {
            ServiceUtil.startBackGroundLocationService(null,this)
        }
    }

    override fun onResume() {
        super.onResume()
        // This action fires when location providers such as GPS are switched on or off.
        registerReceiver(gpsLocationReceiver, IntentFilter("android.location.PROVIDERS_CHANGED"))
        registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onStop() {
        super.onStop()
        // Any exception here, such as IllegalArgumentException from unregisterReceiver for a
        // receiver that is not registered, is logged instead of crashing the stop.
        try {
            unregisterReceiver(networkReceiver)
            unregisterReceiver(gpsLocationReceiver)
            stopService(Intent(this, BackgroundLocationService::class.java))
        } catch (e: java.lang.Exception) {
            Timber.e("Exception is ${e.localizedMessage}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        authActivity = null
    }

    fun setToolbarTitle(title :String){
        val toolsTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolsTitle.text = title
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result to EasyPermissions makes it call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // The check runs once per granted permission, so granting both fine and coarse location
        // starts the service twice.
        perms.forEach {
            if (it == ACCESS_FINE_LOCATION || it == ACCESS_COARSE_LOCATION) {
                ServiceUtil.startBackGroundLocationService(null,this)
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * Pops every back-stack entry before pushing login, so login becomes the only entry. For
     * example, with three entries there are three pops, and then login is entry one. The pops are
     * queued ahead of the replace transaction.
     */
    override fun redirectToLogin() {
        val fragmentManager = supportFragmentManager
        val counts = fragmentManager.backStackEntryCount
        for (i in 0 until counts) {
            supportFragmentManager.popBackStack()
        }
        redirectScreen(LoginFragment())
    }

    override fun redirectToEmailVerify() {
        redirectScreen(VerifyEmailFragment())
    }

    override fun redirectToPinCodeVerify(email: String) {
        redirectScreen(VerifyOTPFragment.getInstance(email))
    }

    override fun redirectToNewPassword(email: String, otp: String) {
        redirectScreen(NewPasswordFragment.getInstance(email,otp))
    }

    /**
     * Opens registration outside the fragment stack, in a browser tab through AppUtils, using a
     * URL built from the optional argument.
     */
    override fun redirectToDriverRegistration(url: String?) {
        AppUtils.callChromeTab(this, Constants.getDriverRegistrationUrl(url))
    }

    fun checkForPowerSaving(){
        val powerManager: PowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // After 500 ms, on API 23 and above, an app already exempt from battery optimization goes
        // straight to the permission request. A non-exempt app gets a dialog: Settings opens the
        // exemption screen, and Cancel requests permissions. Below API 23 the code only requests
        // permissions.
        Handler().postDelayed({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (powerManager.isIgnoringBatteryOptimizations(this?.applicationContext?.packageName)) {
                    if (!PermissionsUtil.isPermissionsGranted(this)) {
                        PermissionsUtil.requestAllPermissions(this)
                    }
                } else {
                    DialogUtil.showMessageToUser(
                        getString(R.string.battery_saver_optimization),
                        getString(R.string.action_settings),
                        getString(R.string.cancel),
                        DialogInterface.OnClickListener { dialogInterface: android.content.DialogInterface, i: Int ->
                            var intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                            // Request code 2000 is matched in onActivityResult, which re-checks
                            // permissions when the driver comes back from settings.
                            ActivityCompat.startActivityForResult(this, intent, 2000, null)
                        },
                        DialogInterface.OnClickListener { dialogInterface: android.content.DialogInterface, i: Int ->
                            if (!PermissionsUtil.isPermissionsGranted(this)) {
                                PermissionsUtil.requestAllPermissions(this)
                            }
                        }
                    )
                }
            } else  {
                if (!PermissionsUtil.isPermissionsGranted(this)) {
                    PermissionsUtil.requestAllPermissions(this)
                }
            }
        }, 500)
    }

    /**
     * runOnUiThread lets redirects be called from any thread. Each replace with
     * addToBackStack(null) adds exactly one back-stack entry, which onBackPressed can pop.
     */
    private fun redirectScreen(fragment : Fragment) {
        runOnUiThread {
            val transaction: FragmentTransaction =
                supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.animator.fragment_slide_left_enter,
                R.animator.fragment_slide_left_exit,
                R.animator.fragment_slide_right_enter,
                R.animator.fragment_slide_right_exit
            )
            transaction.replace(com.belvito.cabsoluitdriver.R.id.authFrame, fragment)
            transaction.addToBackStack(null)
            transaction.commit()
            findViewById<FrameLayout?>(R.id.authFrame)?.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // Login sits at the bottom of the stack, so a count of 1 means only login is showing, and
        // back then closes the whole task instead of leaving an empty frame. Example: after login
        // and then verify email the count is 2, and back pops to login.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finishAffinity()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so returning from settings by any means re-checks and
        // requests the missing permissions.
        if (requestCode == 2000) {
            if (!PermissionsUtil.isPermissionsGranted(this)) {
                PermissionsUtil.requestAllPermissions(this)
            }
        }
    }
}
