/*
 * Tracks whether the app is in the foreground, in the background or destroyed, and updates shared
 * state as each lifecycle event arrives. ON_START registers the location listener. ON_STOP clears
 * the tour car marker and the offer flag. ON_DESTROY stops Firebase, unregisters the location
 * listener and removes the online-time callback. The other helpers cover restarting the process,
 * switching language, opening web pages, reading a device id, toggling the shimmer placeholder and
 * checking the fragment back stack. A language change runs in this order: save the preference,
 * apply the locale, then restart after a delay.
 */
package com.belvito.umiridesdriver.util

import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.UmiDriverApplication
import com.belvito.umiridesdriver.baseClasses.BaseActivity
import com.belvito.umiridesdriver.firebase.FirebaseDbUtil
import com.belvito.umiridesdriver.ui.SplashActivity
import com.belvito.umiridesdriver.ui.authentication.AuthenticationActivity
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.TestDialogActivity
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.thefinestartist.finestwebview.FinestWebView

import java.util.Locale

import kotlin.system.exitProcess

import timber.log.Timber

object AppUtils : LifecycleObserver {

    /**
     * Set to true on ON_STOP and to false on ON_START.
     */
    var isAppInBackground = false
    // Callers use the function form too.
    @JvmName("appInBackground") fun isAppInBackground() = isAppInBackground
    // and the property form of getRunningActivity().
    val runningActivity: BaseActivity? @JvmName("runningActivityOrNull") get() = getRunningActivity()
    /**
     * Set to true on ON_DESTROY and cleared on the next ON_START.
     */
    var appDestroyed = false
    /**
     * Schedules MainActivity to open about 100 ms from now, then ends the process. If a booking is
     * stored, it goes into the intent as JSON under SplashActivity.BOOKING_KEY so it survives the
     * restart. If there is no application instance, nothing happens.
     */
    fun restartApplication() {
        val mPendingIntentId: Int = 123456
        UmiDriverApplication.instance?.let {
            val mStartActivity = Intent(it, MainActivity::class.java)
            if (PrefsUtil.bookingOffered != null) {
                mStartActivity.putExtra(SplashActivity.BOOKING_KEY, Gson().toJson(PrefsUtil.bookingOffered))
            }

            // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code,
            // so only the latest intent and booking are delivered.
            val mPendingIntent = PendingIntent.getActivity(it, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT)
            val afterActivityDestroyedAlarmManager = it.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            afterActivityDestroyedAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent)
            exitProcess(0)
        }
    }

    fun restartApplicationOnLanguage() {
        // Returns without restarting when none of the three tracked activities is set.
        if (getRunningActivity() == null)
            return

        val intent = Intent(UmiDriverApplication.instance, SplashActivity::class.java)
        // Finishes the whole task first, then uses that same activity to start SplashActivity as a
        // new start.
        getRunningActivity()?.finishAffinity()
        getRunningActivity()?.startActivity(intent)
    }

    /**
     * This and onAppStopped both run on ON_STOP. Both remove the tour car marker and null it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        isAppInBackground = true
        PlacesUtil?.onTourCarMarker?.remove()
        PlacesUtil.onTourCarMarker = null
        Timber.e("APP in background")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        appDestroyed = false
        isAppInBackground = false
        CurrentLocationUtil.registerListener()
        Timber.e("APP in foreground")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppStopped() {
        Timber.e("App Stopped")
        PlacesUtil?.onTourCarMarker?.remove()
        PlacesUtil.onTourCarMarker = null
        MainActivity.isOfferShowing = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onAppDestroyed() {
        try{
            // If no runnable is stored, an empty Runnable is passed instead. It matches no posted
            // callback, so nothing is removed. Any exception from this step is ignored.
            MainActivity.onlineTimeHandler?.removeCallbacks(MainActivity.onlineTimeRunnable ?: Runnable { })
        }
        catch (e: Exception){
        }

        appDestroyed = true
        FirebaseDbUtil.stopFirebase()
        MainActivity.isOfferShowing = false
        CurrentLocationUtil.unregisterListener()
        Timber.e("App Destroyed")
    }

    /**
     * Matches by fully qualified class name against every service that getRunningServices reports.
     */
    fun <T : Service> isMyServiceRunning(context: Context, serviceClass: Class<T>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        for (service in manager!!.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Checks MainActivity first, then AuthenticationActivity, then TestDialogActivity, and returns
     * the first one that is not null.
     */
    fun getRunningActivity() : BaseActivity?{
        if(MainActivity.mainActivity != null)
            return MainActivity.mainActivity

        if(AuthenticationActivity.authActivity != null)
            return AuthenticationActivity.authActivity

        if(TestDialogActivity.testDialogActivity != null)
            return TestDialogActivity.testDialogActivity

        return null
    }

    fun overrideLocalConfiguration(activity: Activity) {
        val config = activity.resources.configuration
        // A stored language of 1 selects en-US. Any other value selects the "no" locale.
        if (PrefsUtil.getLanguage() == 1) {
            config.setLocale(Locale("en", "US"))
        } else {
            config.setLocale(Locale("no"))
        }
        activity.resources.updateConfiguration(config, activity.resources.displayMetrics)
    }

    fun performLanguageChange(activity: Activity, language: Int) {
        Log.e("", "before language changed ${PrefsUtil.getLanguage()}")
        PrefsUtil.saveLanguage(language)
        Log.e("", "after language changed ${PrefsUtil.getLanguage()}")
        overrideLocalConfiguration(activity)
        // A Handler with no arguments posts to the calling thread's looper, so this must be called
        // on a looper thread such as the main thread. The one-second delay runs before the
        // restart.
        Handler().postDelayed({ restartApplicationOnLanguage() }, 1000)
    }


    fun callChromeTab(activity: Activity, url: String?) {
        val builder = CustomTabsIntent.Builder()
        builder.setShowTitle(true)
        builder.setSecondaryToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary))

        // Draws the font icon string in white as a bitmap and uses it as the tab's close button.
        val icon = DrawableUtil.drawableToBitmap(
            DrawableUtil.getAwesomeIcon(
                activity,
                R.color.white,
                R.string.fa_arrow_left_solid,
                true,
                false))
        builder.setCloseButtonIcon(icon!!)

        builder.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary))
        val customTabsIntent = builder.build()
        customTabsIntent.launchUrl(activity, Uri.parse(url))
    }

    fun callFinestWebView(activity: Activity, url: String?) {
        // A null url is passed on as an empty string.
        FinestWebView.Builder(activity).showIconClose(false).show(url ?: "")
    }

    fun getDeviceUniqueId(parent: BaseActivity): String? {
        try {
            ContextCompat.getSystemService(parent, TelephonyManager::class.java)?.let {
                // Reads imei on API 26 and above, deviceId below that. A null result, a missing
                // TelephonyManager or any exception all give an empty string.
                return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) it.imei else it.deviceId) ?: ""
            }
        } catch (e: Exception) { }
        return ""
    }

    /**
     * Looks up R.id.shimmerLayout again at each step. A null activity or a missing layout turns
     * the call into a no-op.
     */
    fun shimmerEffect(start:Boolean, context: Activity?) {

        if(start){
            context?.findViewById<ShimmerFrameLayout>(R.id.shimmerLayout)?.visibility = View.VISIBLE
            context?.findViewById<ShimmerFrameLayout>(R.id.shimmerLayout)?.startShimmer()

        }else{
            context?.findViewById<ShimmerFrameLayout>(R.id.shimmerLayout)?.visibility = View.GONE
            context?.findViewById<ShimmerFrameLayout>(R.id.shimmerLayout)?.stopShimmer()
        }
    }

    fun isTourFragmentLoaded(activity: AppCompatActivity?): Boolean {
        // A null activity or fragment manager counts as an empty back stack, so the method returns
        // false.
        val count = activity?.supportFragmentManager?.backStackEntryCount ?:0
        val last = count - 1
        if (last < 0)
            return false

        // only the top entry of the back stack is checked
        val tag = activity?.supportFragmentManager?.getBackStackEntryAt(last)?.name
        return tag != null && tag.contains("OnTourFragment")
    }
}
