/*
 * Entry screen that decides where the app opens. onCreate clears leftover GPS and internet
 * dialogs, logs the app start and any Firebase dynamic link, and starts the background location
 * service when location permissions are granted and the service is not already running. A 500 ms
 * main-thread timer then calls splashCompleteAction. That method opens MainActivity when a driver
 * is saved, storing an adjustment notification redirection from the "tag" extra and forwarding
 * offer and booking extras; otherwise it opens AuthenticationActivity with a reset redirection.
 * onDestroy disposes the timer, so a destroyed splash never navigates.
 */
package com.belvito.umiridesdriver.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import com.belvito.umiridesdriver.DialogEnum
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseActivity
import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil
import com.belvito.umiridesdriver.models.AdjustmentNotification
import com.belvito.umiridesdriver.models.NotificationRedirection
import com.belvito.umiridesdriver.service.BackgroundLocationService
import com.belvito.umiridesdriver.ui.authentication.AuthenticationActivity
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.PermissionsUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.ServiceUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.gson.Gson

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.json.JSONObject

import timber.log.Timber

class SplashActivity : BaseActivity() {

    /**
     * Passed to PermissionsUtil before the location service is started.
     */
    var permissions: Array<String> = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    private var splashDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.e("App Splash Screen Loaded...")
        // Runs before the layout is set: it drops the static GPS and internet dialog references,
        // then asks DialogUtil to dismiss each kind.
        clearOldData()
        setContentView(R.layout.activity_fullscreen);
        FirebaseAnalyticsUtil.logAppStarted()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val fullScreenContent = findViewById<RelativeLayout>(R.id.full_screen_content)
        // Hides the status and navigation bars; with immersive sticky, a swipe shows them only for
        // a moment.
        fullScreenContent.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        logFirebaseDynamicLinks(intent)
        if (PermissionsUtil.checkRequiredPermission(this, permissions)) {
            if (!AppUtils.isMyServiceRunning(this, BackgroundLocationService::class.java)) {
                startLocationService()
            }
        }
        // The timer emits on the main thread, so splashCompleteAction can start activities
        // directly.
        splashDisposable = Completable.timer(SPLASH_TIME_OUT, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                splashCompleteAction()
            }
    }

    private fun splashCompleteAction() {
        val driver = PrefsUtil.getDriverObject()

        // The "tag" extra is expected to hold JSON; a missing extra or malformed text both fall
        // back to an empty object.
        val bundle = try {
            JSONObject(intent?.extras?.getString("tag"))
        } catch (e: Exception) {
            JSONObject()
        }
        val intent = if (driver != null) {
            try {
                // getString throws when "Type" is absent, and the catch below ignores that. Only
                // the exact value "Adjustment" saves a redirection, and optString turns any
                // missing id into an empty string.
                if ((bundle.getString("Type") ?: "") == "Adjustment") {
                    PrefsUtil.saveNotificationRedirection(
                        NotificationRedirection(
                            AdjustmentNotification(
                                false,
                                bundle.optString("TourId"),
                                bundle.optString("TransactionId"),
                                bundle.optString("CycleId")
                            )
                        )
                    )
                }
            } catch (e: Exception) {
                // no notification type in the payload
            }
            Timber.e("Redirecting to Main Activity from Splash")
            Intent(this, MainActivity::class.java)
        } else {
            // With no saved driver, any stored redirection is replaced by a default one.
            PrefsUtil.saveNotificationRedirection(NotificationRedirection())
            Timber.e("Redirecting to Authentication Activity from Splash")
            Intent(this, AuthenticationActivity::class.java)
        }
        if (driver != null) {
            // Offer and booking extras are forwarded only on the logged-in path.
            checkExtras(intent)
        }
        // Finishing the task's activities first means back from the next screen does not return to
        // the splash.
        finishAffinity();
        startActivity(intent)
    }

    private fun startLocationService() {
        // When a stored tour id is above zero, SignalR sending in CurrentLocationUtil is switched
        // off before the service starts.
        if (PrefsUtil.getTourId() > 0) {
            CurrentLocationUtil.sendDataInSignalR = false
        }
        ServiceUtil.startBackGroundLocationService(null, this)
    }

    private fun logFirebaseDynamicLinks(intent: Intent) {
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener { pendingDynamicLinkData ->
                // Get deep link from result (may be null if no link is found)
                Timber.e("Dynamic Links: Success")
                // A null result means the intent carried no dynamic link; only the success message
                // is logged then.
                pendingDynamicLinkData?.let { pendingData ->
                    Timber.e("Dynamic Links: URI: ${pendingData.link}")
                    pendingData.extensions?.also { bundle ->
                        val data = extractBundleValues(bundle)
                        Timber.e("Dynamic Links: data extracted: ${Gson().toJson(data)}")
                        Timber.e("Dynamic Links: data extracted: ${Gson().toJson(bundle)}")
                    }
                }
            }
            .addOnFailureListener { Timber.e("Dynamic Links: Failed") }
    }

    /**
     * Flattens nested Bundles into one map by recursion. For example, {a=1, b={c=2}} becomes {a=1,
     * c=2}: the nested bundle's own key is dropped, and a nested key replaces an outer key of the
     * same name when it is put later.
     */
    private fun extractBundleValues(bundle: Bundle): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            bundle.keySet().forEach { key ->
                val value = bundle[key]
                if (value != null && value is Bundle) {
                    putAll(extractBundleValues(value))
                } else {
                    put(key, value)
                }
                Timber.e("Dynamic Links: KEY: $key, Value: " + bundle[key])
            }
        }
    }

    fun checkExtras(homeIntent: Intent) {
        // Reads the splash's own launching intent; homeIntent only receives values.
        val i = intent
        var offerId = 0
        if (i != null) offerId = i.getIntExtra("OFFER", 0)
        // An offer id is forwarded only when it is positive; 0 is the default for a missing extra.
        if (offerId > 0) {
            homeIntent.putExtra("OFFER", offerId)
        }
        val bookingId = intent?.getStringExtra(BOOKING_KEY)
        // A missing or empty booking id is not forwarded.
        if (bookingId != null && bookingId.isNotEmpty()) {
            homeIntent.putExtra(BOOKING_KEY, bookingId)
        }
    }

    private fun clearOldData() {
        DialogUtil.gpsDialog = null
        DialogUtil.internetDialog = null
        DialogUtil.showGPSDialog(this, DialogEnum.DISMISS_DIALOG)
        DialogUtil.showInternetDialog(this, DialogEnum.DISMISS_DIALOG)
    }

    override fun onDestroy() {
        splashDisposable?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val SPLASH_TIME_OUT: Long = 500
        /**
         * Other classes can read the key but not change it.
         */
        var BOOKING_KEY = "BOOKING_KEY"
            private set
    }
}
