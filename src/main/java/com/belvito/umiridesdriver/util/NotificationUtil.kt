/*
 * Builds and posts the app's system notifications, each method setting up its own channel on
 * Android 8.0 and later before posting. normal, the two normal3 overloads and normal4 post right
 * away, while normal2 only builds and returns a Notification. Every tap target except normal4's
 * reopens MainActivity through a launcher intent; normal4 instead raises TestDialogActivity as a
 * full-screen intent that expires with the offer time. The two normal3 overloads share id 23, so
 * each replaces the last, while normal and normal4 take a fresh id from the clock. cancel removes
 * one notice by id, or every notice together with SyncOverlyService.
 */
package com.belvito.umiridesdriver.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.Settings

import androidx.core.app.NotificationCompat

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.TestDialogActivity
import com.belvito.umiridesdriver.ui.sync_overly.SyncOverlyService

object NotificationUtil {
    const val BACK = "back"
    const val DELETE = "delete"
    /**
     * The ID_FOR_ values 1 to 9 don't repeat, and none of them equals 23, the fixed id that
     * normal3 posts under.
     */
    const val ID_FOR_NORMAL = 1
    const val ID_FOR_BIG_TEXT = 2
    const val ID_FOR_INBOX = 3
    const val ID_FOR_BIG_PICTURE = 4
    const val ID_FOR_MESSAGING = 5
    const val ID_FOR_MEDIA = 6
    const val ID_FOR_CUSTOM_VIEW = 7
    const val ID_FOR_NORMAL_ACTION = 8
    const val ID_FOR_GROUP = 9
    const val KEY_TEXT_REPLY = "key_text_reply"
    const val MAKE_AS_READ = "make_as_read"
    const val NEXT = "next"
    const val PAUSE = "pause"
    const val REPLY = "reply"
    const val REPLY_MESSAGING = "reply_messaging"

    fun normal(context: Context, isSound: Boolean, isShowLock: Boolean, isHeads: Boolean, isAutoCancel: Boolean,
               isOnly: Boolean) {
        val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.app_icon)

        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setClass(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK
        // The request code is uptime in ms cut to an Int, so calls made at different moments get
        // separate PendingIntents rather than matching one another; FLAG_CANCEL_CURRENT only drops
        // an earlier one if two codes happen to match.
        val messageIntent = PendingIntent.getActivity(context, SystemClock.uptimeMillis().toInt(),
            intent, PendingIntent.FLAG_CANCEL_CURRENT)

        // The builder gets the same channel id that the 8.0 branch below creates, so the notice
        // lands on that channel once it exists.
        val builder = NotificationCompat.Builder(context, "testChannel")
        builder.setLargeIcon(bitmap)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setTicker("Test Ticker")
            .setWhen(System.currentTimeMillis())
            .setContentTitle("Test Title")
            .setContentText("This is normal message")
            .setAutoCancel(isAutoCancel)
            .setContentIntent(messageIntent)

        // With isSound, the given resource URI is the sound; otherwise DEFAULT_ALL turns on the
        // default sound, vibration and lights. From Android 8.0 the channel's settings decide
        // these instead, so this flag only takes effect on older versions.
        if (isSound) {
            builder.setSound(Uri.parse("android.resource://" + context.packageName + "/2131689531"))
        } else {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL)
        }
        if (isShowLock) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }
        // PRIORITY_MAX is what asks for a heads-up notice before Android 8.0; from 8.0 the channel
        // below is always IMPORTANCE_HIGH, whatever isHeads says.
        builder.priority = if (isHeads) NotificationCompat.PRIORITY_MAX else NotificationCompat.PRIORITY_DEFAULT
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("testChannel", "Channel human readable title",
                NotificationManager.IMPORTANCE_HIGH)
            builder.setChannelId("testChannel")
            // Creating a channel whose id already exists doesn't change its importance or sound,
            // so edits to these settings reach only devices where testChannel hasn't been made
            // yet.
            notificationManager.createNotificationChannel(channel)
        }

        // The id is the wall-clock ms cut to its low 32 bits, so it may be negative; each call
        // normally gets its own id, and earlier notices stay up.
        notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())
    }

    /**
     * The notice is built but not posted here, so it appears only if whoever calls this hands it
     * on to the system.
     */
    fun normal2(context: Context):Notification {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setClass(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK
        val messageIntent = PendingIntent.getActivity(context, SystemClock.uptimeMillis().toInt(),
            intent, PendingIntent.FLAG_CANCEL_CURRENT)

        val NOTIFICATION_CHANNEL_ID = "BookingChannel"
        // This URI is only the channel's sound; the builder below sets a different resource URI,
        // which is the one that plays before Android 8.0.
        val soundUri = Uri.parse("android.resource://" + context.packageName + "/2131689535")

        val notificationManager =context.
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, "SomeName", NotificationManager.IMPORTANCE_HIGH
            )


            notificationChannel.lightColor = Color.GRAY
            notificationChannel.enableLights(true)
            notificationChannel.description = "Booking Offer Received"
            // USAGE_NOTIFICATION makes the channel sound play on the notification volume stream.
            // As with any channel, the sound is fixed once BookingChannel exists on a device.
            notificationChannel.setSound(
                soundUri, AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            )

            notificationManager?.createNotificationChannel(notificationChannel)
        }

        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
        // The vibration pattern 0, 500, 1000 means no wait, a 500 ms buzz, then a 1000 ms pause.
        // Like the lights and sound set here, it applies only before Android 8.0, where no channel
        // is in charge. Auto-cancel removes the notice once it is tapped.
        builder.setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.notification_title))
            .setContentText("Booking Offer Received")
            .setVibrate(longArrayOf(0, 500, 1000))
            .setDefaults(Notification.DEFAULT_LIGHTS)
            .setSound(Uri.parse("android.resource://" + context.packageName + "/2131689531"))
            .setContentIntent(messageIntent)
        val notification = builder.build()
        return notification

    }

    fun normal3(context: Context) {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setClass(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK
        val messageIntent = PendingIntent.getActivity(context, SystemClock.uptimeMillis().toInt(),
            intent, PendingIntent.FLAG_CANCEL_CURRENT)
        val NOTIFICATION_CHANNEL_ID = "Broadcast Channel"
        val soundUri = Uri.parse("android.resource://" + context.packageName + "/2131689532")


        val notificationManager =context.
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, "SomeName", NotificationManager.IMPORTANCE_HIGH
            )

            notificationChannel.lightColor = Color.GRAY
            notificationChannel.enableLights(true)
            // The same string serves as the channel description and as the notice body below.
            notificationChannel.description = context.getString(R.string.new_broadcasted_tour)
            notificationChannel.setSound(
                soundUri, AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()

            )

            notificationManager?.createNotificationChannel(notificationChannel)
        }

        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
        builder.setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.broadcasted_tours))
            .setContentText(context.getString(R.string.new_broadcasted_tour))

            .setContentIntent(messageIntent)

        // Fixed id 23 is also used by the other normal3 overload, so a new notice replaces
        // whichever of the two is showing, and cancel(context, 23) clears it.
        notificationManager.notify(23, builder.build())

    }


    /**
     * Same flow as the overload above, but with the caller's text and a separate Tour Channel;
     * description serves as both the channel description and the body text.
     */
    fun normal3(context: Context,title:String,description:String) {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setClass(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK
        val messageIntent = PendingIntent.getActivity(context, SystemClock.uptimeMillis().toInt(),
            intent, PendingIntent.FLAG_CANCEL_CURRENT)
        val NOTIFICATION_CHANNEL_ID = "Tour Channel"
        val soundUri = Uri.parse("android.resource://" + context.packageName + "/2131689532")


        val notificationManager =context.
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, "Tour", NotificationManager.IMPORTANCE_HIGH
            )

            notificationChannel.lightColor = Color.GRAY
            notificationChannel.enableLights(true)
            // Unlike importance and sound, a description change is applied even when the channel
            // already exists, so the latest call's text becomes the channel description.
            notificationChannel.description =description
            notificationChannel.setSound(
                soundUri, AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()

            )

            notificationManager?.createNotificationChannel(notificationChannel)
        }

        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
        builder.setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(description)

            .setContentIntent(messageIntent)

        // Shares id 23 with the other overload, so only one notice from either of them shows at a
        // time.
        notificationManager.notify(23, builder.build())

    }

    /**
     * Posts a booking offer that opens TestDialogActivity straight away as a full-screen intent
     * and expires after the offer pick time.
     */
    fun normal4(context: Context,title:String,description:String) {
        val intent = Intent(Intent.ACTION_MAIN).setClass(context,TestDialogActivity::class.java).addCategory(Intent.CATEGORY_LAUNCHER)
        // NEW_TASK together with CLEAR_TASK wipes the activities in the target task before the
        // dialog starts, so the dialog opens as that task's only activity.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent and
        // updates it in place, rather than making one per offer.
        val intent2 = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val NOTIFICATION_CHANNEL_ID = "Tour booking Channel"
        val soundUri = Uri.parse("android.resource://" + context.packageName + "/2131689532")


        val notificationManager =context.
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, "Tour booking", NotificationManager.IMPORTANCE_HIGH
            )

            notificationChannel.lightColor = Color.GRAY
            notificationChannel.enableLights(true)
            notificationChannel.description =description
            var audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
            // This channel plays the system default notification sound instead of a packaged
            // resource.
            notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI,audioAttributes)
            notificationManager?.createNotificationChannel(notificationChannel)
        }

        // Opens the dialog activity directly as a full-screen intent
        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
        // Auto-cancel clears the notice once tapped. The timeout below is seconds times 1000: an
        // offerPickTime of 30 gives 30000 ms, and with no driver, config or pick time it falls
        // back to 25, which gives 25000 ms.
        builder.setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(description)
            .setFullScreenIntent(intent2,true)
            .setContentIntent(intent2)
            // The notice goes when the offer's time runs out, so a later tap can't open the
            // stored booking again as an offer.
            .setTimeoutAfter((PrefsUtil.driverObject?.config?.offerPickTime ?: 25) * 1000L)

        // A clock-based id keeps each offer a separate notice, so a new offer doesn't replace an
        // older one that is still showing.
        notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())

    }

    /**
     * Clears every notice this app has posted, whatever its id, and then stops SyncOverlyService;
     * stopService on a service that isn't running does nothing.
     */
    fun cancel(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
        context.stopService(Intent(context,SyncOverlyService::class.java))
    }


    /**
     * Removes only the notice with this id, for example 23 for the normal3 notices; an id with no
     * notice showing does nothing.
     */
    fun cancel(context: Context, id: Int) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(id)
    }
}
