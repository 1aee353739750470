/*
 * Receives Firebase push messages for the driver app and turns each into either an in-app booking
 * check or a system notification. onMessageReceived parses the JSON string in the message's "tag"
 * data entry and routes it by whether the app is in the foreground, whether an OfferId is present
 * and whether the tag's Type is "Adjustment". Adjustment pushes first save a redirection record
 * through PrefsUtil and then post a notification that opens SplashActivity, while booking pushes
 * post one that opens MainActivity with a BookingId extra. Any exception thrown while routing
 * falls back to a generic title and body notification. All three notification builders post under
 * id 0, so each new notification replaces whatever this service posted before.
 */
package com.belvito.umiridesdriver.service.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.UmiDriverApplication
import com.belvito.umiridesdriver.models.AdjustmentNotification
import com.belvito.umiridesdriver.models.NotificationRedirection
import com.belvito.umiridesdriver.service.signalR.SignalRService
import com.belvito.umiridesdriver.ui.SplashActivity
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.PrefsUtil
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.json.JSONObject

import timber.log.Timber

/**
 * Push notification service
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Channel id for booking notifications; on Android O and later the channel is registered with
     * the visible name "Others".
     */
    private val CHANNEL_DEFAULT_IMPORTANCE = "CHANNEL_ASSIGNED_TOURS"
    /**
     * Channel id shared by the generic notification and the adjustment notification.
     */
    private val RANDOM_MSG = "Random messages"

    /**
     * Routes one push. For example, with the app in the background and a tag of
     * {"Type":"Adjustment","TourId":"7"}, TourId becomes "7", while TransactionId and CycleId
     * become empty strings because optString returns "" for missing keys.
     */
    override fun onMessageReceived(remote: RemoteMessage) {
        super.onMessageReceived(remote)
        Timber.e("From: ${remote.from}")
        Timber.e("Notification Body: ${remote.notification?.body}")
        Timber.e("Notification Data: ${remote.data}")

        try {
            // Show a notification when the app is not running in the foreground, otherwise let the running app handle the push
            if (UmiDriverApplication.getInstance() == null || AppUtils.isAppInBackground()) {
                // A tag that is not valid JSON throws here, so the catch block at the end shows
                // the generic notification instead.
                val backgroundData = JSONObject(remote.data["tag"])
                // A missing Type reads as "" and takes the booking path, which then requires a
                // BookingId in the tag.
                if (backgroundData.optString("Type") == "Adjustment") {
                    // The record is stored before the notification is posted, because the
                    // notification's intent itself carries none of these ids.
                    PrefsUtil.saveNotificationRedirection(NotificationRedirection(AdjustmentNotification(false, backgroundData.optString("TourId"), backgroundData.optString("TransactionId"), backgroundData.optString("CycleId"))))
                    showAdjustmentNotification(remote)
                } else {
                    showNewBookingNotification(remote)
                }
            } else {
                Timber.e("umi driver application is not null and app is not in background")
                val tagData = remote.data["tag"]
                // The tag is parsed before the OfferId check, so an unparsable tag sends even
                // offer pushes to the catch block.
                val notificationData = JSONObject(tagData)
                val offerid = remote.data["OfferId"]
                // OfferId is read from the top-level data map, not from inside the tag.
                if (offerid != null) {
                    // A non-numeric OfferId becomes null through toLongOrNull. If
                    // MainActivity.mainActivity is null, the call is skipped, and because of the
                    // return no notification is shown either.
                    MainActivity.mainActivity?.checkForBookingIfAny(offerid.toLongOrNull())
                    return
                } else if (notificationData.optString("Type") == "Adjustment") {
                    PrefsUtil.saveNotificationRedirection(NotificationRedirection(AdjustmentNotification(false, notificationData.optString("TourId"), notificationData.optString("TransactionId"),notificationData.optString("CycleId") )))
                    showAdjustmentNotification(remote)
                } else {
                    val tag = remote.data["tag"] ?: ""
                    Timber.e("tag data is not null")
                    // getString throws when BookingId is absent, which lands in the catch block. A
                    // value such as "123" becomes 123L, while "abc" becomes null.
                    val bookingId  = JSONObject(tag).getString("BookingId").toLongOrNull()
                    if(bookingId != null) {
                        Timber.e("bookingid is not null and is calling checkforbookingifany")
                        // Only the presence of a numeric id is used to choose this branch; the
                        // call passes null rather than bookingId.
                        MainActivity.mainActivity?.checkForBookingIfAny(null)
                    } else {
                        // Reached with a non-numeric BookingId, which showNewBookingNotification
                        // still passes on as a string extra.
                        showNewBookingNotification(remote)
                    }
                }
            }


        } catch (e: Exception) {
            Timber.e(e)
            // Fallback for any exception above, including one thrown inside
            // showNewBookingNotification, which has no try block of its own.
            showNotificationMsg(remote)
        }
    }


    /**
     * The refreshed registration token is only logged here.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Timber.e("Firebase Token Refreshed: $token")
    }


    /**
     * Display Local Notification
     *
     */
    private fun showNewBookingNotification(remote: RemoteMessage?) {
        // Opens MainActivity with the tag's BookingId as a String extra. getString throws if the
        // key is missing, and that exception reaches onMessageReceived.
        Timber.e("going to show notification.")
        val tag = remote?.data?.get("tag")
        val tagData = JSONObject(tag)
        val bookingId = tagData.getString("BookingId")

        val notifyIntent = Intent(this, MainActivity::class.java)
        notifyIntent.putExtra("BookingId", bookingId)
        // Request code 0 with FLAG_UPDATE_CURRENT means a later booking push overwrites the
        // BookingId extra of the pending intent already issued for MainActivity.
        val notifyPendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val channelId = CHANNEL_DEFAULT_IMPORTANCE
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // From Android O, sound, lights and vibration belong to the channel; on older versions
        // they are set on the builder in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(channelId, "Others", importance)
            mChannel.description = getString(R.string.new_booking_push_subject)
            mChannel.enableLights(true)
            mChannel.enableVibration(true)
            mChannel.vibrationPattern = longArrayOf(0)
            mChannel.setSound(soundUri, audioAttributes)
            // If the channel already exists, this call updates only its name and description, so
            // its sound and vibration settings stay as they were when it was first created.
            notificationManager.createNotificationChannel(mChannel)

            notificationBuilder.setAutoCancel(true)
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
            notificationBuilder.setContentTitle(getString(R.string.new_booking))
            notificationBuilder.setContentText(getString(R.string.new_booking_push_subject))
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(getString(R.string.new_booking_push_subject)))
            notificationBuilder.setChannelId(channelId)
            notificationBuilder.setContentIntent(notifyPendingIntent)
        } else {
            notificationBuilder.setAutoCancel(true)
            notificationBuilder.setVibrate(SignalRService.pattern)
            // The light blinks 100 ms on and 100 ms off.
            notificationBuilder.setLights(-0xff0100, 100, 100)
            notificationBuilder.setSound(soundUri)
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
            notificationBuilder.setContentTitle(getString(R.string.new_booking))
            notificationBuilder.setContentText(getString(R.string.new_booking_push_subject))
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(getString(R.string.new_booking_push_subject)))
            notificationBuilder.setContentIntent(notifyPendingIntent)
        }

        notificationManager.notify(0, notificationBuilder.build())
    }




    /**
     * Display Local Notification
     *
     */
    private fun showNotificationMsg(remote: RemoteMessage?) {
        // Any failure in this method is swallowed, so an error leaves the push with no
        // notification at all.
        try {
            Timber.e("going to show notification.")
            // Title and body come straight from the data map; either one is null if its key is
            // absent.
            val body = remote?.data?.get("body")

            val notifyIntent = Intent(this, SplashActivity::class.java)
            // FLAG_ONE_SHOT lets this pending intent be sent only once.
            val notifyPendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_ONE_SHOT)

            val channelId = RANDOM_MSG
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(this)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(channelId, "Others", importance)
                // The channel description is set from each message body, so it changes with every
                // generic push.
                mChannel.description = body
                mChannel.enableLights(true)
                mChannel.enableVibration(true)
                mChannel.vibrationPattern = longArrayOf(0)
                mChannel.setSound(soundUri, audioAttributes)
                notificationManager.createNotificationChannel(mChannel)

                notificationBuilder.setAutoCancel(true)
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                notificationBuilder.setContentTitle(remote?.data?.get("title"))
                notificationBuilder.setContentText(body)
                notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(body))
                notificationBuilder.setChannelId(channelId)
                notificationBuilder.setContentIntent(notifyPendingIntent)
            } else {
                notificationBuilder.setAutoCancel(true)
                notificationBuilder.setVibrate(SignalRService.pattern)
                notificationBuilder.setLights(-0xff0100, 100, 100)
                notificationBuilder.setSound(soundUri)
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                notificationBuilder.setContentTitle(remote?.data?.get("title"))
                notificationBuilder.setContentText(body)
                notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(body))
                notificationBuilder.setContentIntent(notifyPendingIntent)
            }

            notificationManager.notify(0, notificationBuilder.build())
        } catch (e: Exception) {
        }
    }







    /**
     * Display Local Notification
     *
     */
    private fun showAdjustmentNotification(remote: RemoteMessage?) {
        // As in showNotificationMsg, errors are swallowed and nothing is shown.
        try {
            Timber.e("going to show adjustment notification.")
            val body = remote?.data?.get("body")
            // The intent has no extras; onMessageReceived stores the adjustment ids through
            // PrefsUtil before calling this method.
            val notifyIntent = Intent(this, SplashActivity::class.java)
            val notifyPendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            val channelId = RANDOM_MSG
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(this)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(channelId, "Others", importance)
                // This channel is shared with showNotificationMsg, so whichever of the two runs
                // last sets its description.
                mChannel.description = body
                mChannel.enableLights(true)
                mChannel.enableVibration(true)
                mChannel.vibrationPattern = longArrayOf(0)
                mChannel.setSound(soundUri, audioAttributes)
                notificationManager.createNotificationChannel(mChannel)

                notificationBuilder.setAutoCancel(true)
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                notificationBuilder.setContentTitle(remote?.data?.get("title"))
                notificationBuilder.setContentText(body)
                notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(body))
                notificationBuilder.setChannelId(channelId)
                notificationBuilder.setContentIntent(notifyPendingIntent)
            } else {
                notificationBuilder.setAutoCancel(true)
                notificationBuilder.setVibrate(SignalRService.pattern)
                notificationBuilder.setLights(-0xff0100, 100, 100)
                notificationBuilder.setSound(soundUri)
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                notificationBuilder.setContentTitle(remote?.data?.get("title"))
                notificationBuilder.setContentText(body)
                notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(body))
                notificationBuilder.setContentIntent(notifyPendingIntent)
            }

            notificationManager.notify(0, notificationBuilder.build())
        } catch (e: Exception) {
        }
    }
}
