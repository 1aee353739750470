/*
 * Shows user feedback through toasts, snackbars and a system notification for new broadcast tours.
 * Toasts use the application instance as context and are skipped while it is null. The snackbar
 * falls back to a short toast when no running activity with a root view is found. The tour
 * notification is posted only while the stored tour id is not positive and opens the splash screen
 * with an OFFER extra. On Android O and later it first registers a high-importance channel and
 * posts to it.
 */
package com.belvito.umiridesdriver.util.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.UmiDriverApplication
import com.belvito.umiridesdriver.ui.SplashActivity
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.PrefsUtil
import com.google.android.material.snackbar.Snackbar

object LocalNotificationUtil {

    private var CHANNEL_DEFAULT_IMPORTANCE = "CHANNEL_OFFER_NOTIFICATION"

    fun showShortToast(txt : String) {
        if(UmiDriverApplication.instance!=null) {
            Toast.makeText(UmiDriverApplication.instance, txt, Toast.LENGTH_SHORT).show()
        }
    }

    fun showShortToast(@StringRes txt : Int) {
        if(UmiDriverApplication.instance!=null) {
            Toast.makeText(UmiDriverApplication.instance, txt, Toast.LENGTH_SHORT).show()
        }
    }

    fun showLongToast(txt : String) {
        if(UmiDriverApplication.instance!=null) {
            Toast.makeText(UmiDriverApplication.instance, txt, Toast.LENGTH_LONG).show()
        }
    }

    fun showShortSnackBar(txt: String) {
        // Attaches the snackbar to the current activity's decor root; a null anywhere in that
        // chain leads to the toast fallback.
        val currentActivity = AppUtils.getRunningActivity()
        val rootView: View? = currentActivity?.window?.decorView?.rootView
        if (rootView != null) {
            Snackbar.make(rootView, txt, Snackbar.LENGTH_SHORT).show()
        } else {
            showShortToast(txt)
        }
    }

    fun showBroadcastedTourNotification(context : Context) {
        // Returns early while the stored tour id is positive; zero or negative lets the
        // notification through.
        if(PrefsUtil.getTourId() > 0) return
        // CLEAR_TOP finishes activities above an existing splash activity, and the intent carries
        // the OFFER extra set to 1.
        val intent : Intent = with(Intent(context, SplashActivity::class.java)) {
            addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("OFFER", 1)
        }

        // Request code 0 is shared by every call, and FLAG_ONE_SHOT lets this pending intent be
        // sent only once.
        val contentIntent : PendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)

        val notificationBuilder: NotificationCompat.Builder

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationManager accepts creating a channel that already exists and keeps the
            // user's settings for it, so this runs on every post.
            val channelId = createNotificationChannel(context, CHANNEL_DEFAULT_IMPORTANCE, "OfferNotification")
            notificationBuilder =
                NotificationCompat.Builder(context, channelId)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.broadcasted_tours))
                    .setContentText(context.getString(R.string.new_broadcasted_tour))
                    .setStyle(
                        NotificationCompat.BigTextStyle().bigText(context.getString(R.string.new_broadcasted_tour))
                    )
                    .setContentIntent(contentIntent)
                    .setContentInfo("Info")
        } else {
            // Pre-O builder without a channel; the later setDefaults call replaces DEFAULT_ALL
            // with sound and lights only, dropping vibration.
            notificationBuilder = NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.broadcasted_tours))
                .setContentText(context.getString(R.string.new_broadcasted_tour))
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(context.getString(R.string.new_broadcasted_tour))
                ).setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS)
                .setContentIntent(contentIntent)
                .setContentInfo("Info")
        }

        val notificationManager: NotificationManager =  context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A fixed id of 1 means each new post replaces the previous tour notification rather than
        // stacking.
        val notifId = 1
        notificationManager.notify(notifId, notificationBuilder.build())
    }

    /**
     * Uses the API 26 channel classes, so callers reach it only behind the Android O check; it
     * returns the id it was given for the builder.
     */
    private fun createNotificationChannel(context: Context, channelId : String, channelName : String): String {
        val importance = NotificationManager.IMPORTANCE_HIGH
        val notificationChannel =
            NotificationChannel(channelId, channelName, importance)
        notificationChannel.lightColor = Color.parseColor("#f26b22")
        // Private visibility hides the notification's content on a secure lock screen.
        notificationChannel.lockscreenVisibility  = Notification.VISIBILITY_PRIVATE
        val notificationManager : NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)
        return channelId
    }

    fun cancelNotification(notificationManager: NotificationManager, id : Int) {
        notificationManager.cancel(id)
    }
}
