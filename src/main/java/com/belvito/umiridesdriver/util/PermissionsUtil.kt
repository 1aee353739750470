/*
 * Checks and requests the app's runtime permissions, mostly through EasyPermissions, for hosts
 * that are either a BaseFragment or a BaseActivity. The arrays name permission groups for the
 * check and request helpers, and each request helper has its own default request code so the host
 * can tell the answers apart. Ordinary permissions go through askPermission, which asks only for
 * what is missing and falls back to a default rationale string. Overlay drawing and battery
 * optimization are special grants on Android 6.0 and later, so there the helpers open a Settings
 * screen with startActivityForResult and return, and the answer comes back to the host's activity
 * result callback under the same request code.
 */
package com.belvito.umiridesdriver.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseActivity
import com.belvito.umiridesdriver.baseClasses.BaseFragment

import pub.devrel.easypermissions.EasyPermissions

object PermissionsUtil {

    val locationPermissions = arrayOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    )
    val storagePermissions = arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    )
    /**
     * Used only by the pre-6.0 branch of requestBatteryPermission; on newer versions the exemption
     * is asked for through Settings instead.
     */
    val batteryOptimization = arrayOf(
            "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"
    )
    val audioRecordingPermissions = arrayOf(
            "android.permission.RECORD_AUDIO"
    )

    /**
     * This is the set that isPermissionsGranted checks and requestAllPermissions asks for: both
     * location permissions plus audio recording.
     */
    val permissions = arrayOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.RECORD_AUDIO"
    )

    val showDialogPermissions = arrayOf(
            "android.permission.SYSTEM_ALERT_WINDOW"
    )

    /**
     * True only if every permission in the array is granted.
     */
    fun checkRequiredPermission(context: Context, permissions: Array<String>) =
            EasyPermissions.hasPermissions(context, *permissions)

    fun askPermission(
            host: BaseFragment, requestCode: Int,
            rationaleMsg: String?, permissions: Array<String>
    ) {
        // context!! throws if the fragment isn't attached, so this must be called only while it
        // is.
        val context = host.context!!
        // Nothing is asked when all are already granted; otherwise EasyPermissions makes the
        // request, and the answer reaches the fragment's permission result callback with
        // requestCode.
        if (!EasyPermissions.hasPermissions(context, *permissions)) {
            EasyPermissions.requestPermissions(
                    host,
                    rationaleMsg ?: host.getString(R.string.all_permission_message),
                    requestCode,
                    *permissions
            )
        }
    }

    /**
     * Same as the fragment version, except that the activity is its own Context, so no attachment
     * check is needed.
     */
    fun askPermission(
            host: BaseActivity, requestCode: Int,
            rationaleMsg: String?, permissions: Array<String>
    ) {
        if (!EasyPermissions.hasPermissions(host, *permissions)) {
            EasyPermissions.requestPermissions(
                    host,
                    rationaleMsg ?: host.getString(R.string.all_permission_message),
                    requestCode,
                    *permissions
            )
        }
    }


    fun isPermissionsGranted(context: Context) = checkRequiredPermission(context, permissions)

    fun isLocationPermissionGranted(context: Context) =
            checkRequiredPermission(context, locationPermissions)

    /**
     * From Android 6.0, drawing over other apps is a special grant read with canDrawOverlays;
     * before that, the ordinary permission check is used.
     */
    fun isShowAlertWindow(context: Context) =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.canDrawOverlays(context)
            else checkRequiredPermission(context, showDialogPermissions)

    /**
     * The package: URI points the Settings screen at this app's own entry.
     */
    private fun settingsIntent(action: String, context: Context) =
            Intent(action, Uri.parse("package:" + context.packageName))

    fun isStoragePermissionGranted(context: Context) =
            checkRequiredPermission(context, storagePermissions)

    /**
     * Default request code 4000 sits apart from the other defaults (1000, 1001, 2000, 3000,
     * 15000), so the host can tell which request answered.
     */
    fun requestAllPermissions(host: BaseActivity, requestCode: Int = 4000) {
        askPermission(host, requestCode, null, permissions)
    }

    fun requestStoragePermission(
            host: BaseFragment,
            requestCode: Int = 2000
    ) {
        askPermission(
                host,
                requestCode,
                rationaleMsg = host.getString(R.string.storage_permission_msg),
                permissions = storagePermissions
        )
    }

    fun requestBatteryPermission(
        host: BaseActivity,
        requestCode: Int = 15000
    ) {
        // On 6.0 and later the system dialog opens only if the app is still under battery
        // optimization; the return means the EasyPermissions path below runs only on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = host.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!powerManager.isIgnoringBatteryOptimizations(host.packageName)) {
                host.startActivityForResult(
                    settingsIntent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, host),
                    requestCode
                )
            }
            return
        }
        askPermission(
            host,
            requestCode,
            rationaleMsg = host.getString(R.string.battery_saver_optimization),
            permissions = batteryOptimization
        )
    }

    fun requestAudioPermission(
            host: BaseFragment,
            requestCode: Int = 3000
    ) {
        // If the fragment has no context, the rationale is an empty string rather than null, so
        // askPermission doesn't swap in the default message.
        askPermission(
                host,
                requestCode,
                rationaleMsg = host.context?.getString(R.string.audio_rational_msg) ?: "",
                permissions = audioRecordingPermissions
        )
    }

    fun requestLocationPermission(
            host: BaseFragment,
            requestCode: Int = 1000
    ) {
        askPermission(
                host,
                requestCode,
                rationaleMsg = host.context?.getString(R.string.location_rational_msg) ?: "",
                permissions = locationPermissions
        )
    }

    fun requestShowAlertPermission(
            host: BaseFragment,
            requestCode: Int = 1001
    ) {
        val context = host.context!!
        // Same shape as the battery flow: on 6.0 and later the overlay Settings screen opens only
        // if drawing isn't yet allowed, and the early return leaves the EasyPermissions request to
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                host.startActivityForResult(
                        settingsIntent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, context),
                        requestCode
                )
            }
            return
        }
        askPermission(
                host,
                requestCode,
                rationaleMsg = "Show Alert Message",
                permissions = showDialogPermissions
        )
    }

    /**
     * Activity counterpart of the fragment overload above, with the same 1001 default code and the
     * same version split.
     */
    fun requestShowAlertPermission(
            host: BaseActivity,
            requestCode: Int = 1001
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(host)) {
                host.startActivityForResult(
                        settingsIntent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, host),
                        requestCode
                )
            }
            return
        }
        askPermission(
                host,
                requestCode,
            rationaleMsg = "Show Alert Message",
                permissions = showDialogPermissions
    )
}

    fun requestLocationPermission(
            host: BaseActivity,
            requestCode: Int = 1000
    ) {
        askPermission(
                host,
                requestCode,
                rationaleMsg = host.getString(R.string.location_rational_msg) ?: "",
                permissions = locationPermissions
        )
    }
}
