/*
 * Runs a SignalR hub connection inside an Android service. It receives booking offers, sanction
 * events, location-sync replies and trip cancellations, and sends outgoing hub calls. onCreate
 * goes foreground on API 26+, registers the instance in the companion and calls startSignalR,
 * which builds the HubConnection from the stored driver, wires every handler and starts it. The
 * offer, generic and cancellation handlers acknowledge each payload's Guid through sendGuid.
 * sendGuid goes through send like the other public senders, and send restarts the hub when it
 * finds it down. Companion flags tie the lifecycle callbacks to the handlers: status gates the
 * retry loop in closed, and lastEventReceivedFromServerTime drives the idle disconnect checked
 * after each successful send.
 */
package com.belvito.umiridesdriver.service.signalR

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.provider.Settings

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat

import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.UmiDriverApplication
import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil
import com.belvito.umiridesdriver.firebase.FirebaseDbUtil
import com.belvito.umiridesdriver.models.ChatMessageModel
import com.belvito.umiridesdriver.service.signalR.model.OfferAppearedModel
import com.belvito.umiridesdriver.service.signalR.model.sanction.DismissSanction
import com.belvito.umiridesdriver.service.signalR.model.sanction.SanctionInfoModel
import com.belvito.umiridesdriver.ui.SplashActivity
import com.belvito.umiridesdriver.ui.dialog.SanctionFragmentDialog
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.TestDialogActivity
import com.belvito.umiridesdriver.ui.main.booking.BookingOfferModel
import com.belvito.umiridesdriver.ui.sync_overly.SyncOverlyService
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.BookingUtil
import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.LogFile
import com.belvito.umiridesdriver.util.NotificationUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.ServiceUtil
import com.belvito.umiridesdriver.ui.dialog.TenantTimeFragment
import com.belvito.umiridesdriver.ui.drawer_menu.AppDrawerMenu
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.LogOutUtil
import com.belvito.umiridesdriver.util.ZoneUpdateUtil
import com.google.gson.Gson
import com.google.gson.JsonElement

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import microsoft.aspnet.signalr.client.ConnectionState
import microsoft.aspnet.signalr.client.ErrorCallback
import microsoft.aspnet.signalr.client.LogLevel
import microsoft.aspnet.signalr.client.Logger
import microsoft.aspnet.signalr.client.Platform
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent
import microsoft.aspnet.signalr.client.hubs.HubConnection
import microsoft.aspnet.signalr.client.hubs.HubProxy
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.json.JSONObject

import timber.log.Timber

/**
 * One instance is live at a time through the companion's signalRService. It is set in onCreate and
 * cleared in onDestroy, and send refuses to call the hub when it is null.
 */
class SignalRService : Service() {

    /**
     * Set true only by the connected callback and false only by the closed callback. send calls
     * the hub only while this is true, so a just-started connection rejects sends until its
     * connected callback fires.
     */
    var isConnected: Boolean = false
    /**
     * Returned from onBind. LocalBinder hands back this enclosing service.
     */
    var mBinder: Binder = LocalBinder()
    /**
     * Replaced with a new object on every startSignalR call. The call overloads dereference the
     * proxy with !!, so they need startSignalR to have run first, which onCreate ensures.
     */
    private var mHubConnection: HubConnection? = null
    private var mHubProxy: HubProxy? = null
    /**
     * Assigned only in onStartCommand. showBookingInBackground launches it on API 23 to 26 when
     * overlay permission is granted; reading it before any onStartCommand throws
     * UninitializedPropertyAccessException.
     */
    lateinit var intent: Intent
    /**
     * Created once and reused across repeated onStartCommand calls. It is released in onDestroy.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Both are created lazily by the closed callback for the 3000 ms retry loop. onDestroy removes
     * any pending posts of the runnable.
     */
    var runnable: Runnable? = null
    var handler: Handler? = null


    /**
     * The notification is built anew on each read. It is null below API 26, and onCreate reads it
     * only on API 26 and above, so startForeground never receives the null branch.
     */
    private val notification: Notification?
        get() {
            Timber.e("Creating notification for SignalR Service")
            LogFile.appendLog("Creating notification for SignalR Service")
            val bigTextStyle = NotificationCompat.BigTextStyle()
            val notificationIntent = Intent(this, SplashActivity::class.java)
            // Tapping the notification opens SplashActivity. Request code 0 and flags 0 mean every
            // read asks the system for the same PendingIntent.
            val pendingIntent = PendingIntent.getActivity(
                this, 0,
                notificationIntent, 0
            )
            val notification: Notification? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelId = createNotificationChannel(
                    CHANNEL_DEFAULT_IMPORTANCE,
                    "LOCATION_SYNC_WITH_SERVER"
                )
                val notificationBuilder = NotificationCompat.Builder(
                    this,
                    channelId
                )
                // The texts come through the application instance rather than this service's
                // context. If that instance is null, the safe call passes null and the title or
                // text is left empty.
                notificationBuilder.setContentTitle(UmiDriverApplication.instance?.getString(R.string.notification_title))
                notificationBuilder.setContentText(UmiDriverApplication.instance?.getString(R.string.location_syncing_to_server))
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                notificationBuilder.setStyle(bigTextStyle.bigText(UmiDriverApplication.instance?.getString(R.string.location_syncing_to_server)))
                notificationBuilder.setContentIntent(pendingIntent)
                notificationBuilder.build()
            } else {
                null
            }
            return notification
        }

    /**
     * Registers the channel under the given id with high importance and private lock-screen
     * visibility. It returns the id unchanged so the caller can pass it straight to the builder.
     * Android keeps a single channel per id, so calling this on every notification read does not
     * create duplicates.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String): String {
        val chan =
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
        chan.lightColor = Color.parseColor("#f26b22")
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)
        return channelId
    }

    /**
     * The order of steps matters. startForeground runs first, and signalRService is set before
     * startSignalR, so the instance check in send already passes when handlers acknowledge Guids.
     */
    override fun onCreate() {
        super.onCreate()
        Timber.e("OnCreating SignalR service")
        LogFile.appendLog("SignalR: On Create Called")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForeground(101, notification)
        signalRService = this
        // A Timber tag applies only to the next log call on this thread, so it covers the
        // "OnCreate" line and nothing after.
        Timber.tag(TAG)
        Timber.d("OnCreate")
        startSignalR()
    }

    /**
     * The first start takes a partial wake lock, and each start launches a new pulse loop. The loop appends
     * "ActivePulse" every 60000 ms (one minute) until onDestroy clears setPulse.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.e("SignalR: onStartCommand")
        Timber.e("SignalR: ")
        LogFile.appendLog("SignalR: On Start Command Called")
        setPulse = true

        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // The null check keeps one wake lock object across restarts. The isHeld check stops a
        // second acquire, because wake locks are reference counted by default and each acquire
        // would need its own release.
        if (wakeLock == null) wakeLock = pm
            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SignalRService::lock")
        if (wakeLock?.isHeld != true) wakeLock?.acquire()

        // Repeated starts leave several loops running together. All of them end on their next
        // wake-up, because they share the companion flag.
        GlobalScope.launch(Dispatchers.IO) {
            while (setPulse) {
                // The file append runs as a child coroutine, so a slow write does not push back
                // the next 60000 ms delay.
                launch(Dispatchers.IO) {
                    LogFile.appendLog("ActivePulse")
                }
                delay(60000)
            }
        }
        this.intent = Intent(this, TestDialogActivity::class.java)
        this.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Turning status on lets the closed callback schedule its retry loop. START_STICKY asks
        // the system to recreate the service after it is killed, and the system then calls
        // onStartCommand with a null intent.
        status = true
        return START_STICKY
    }

    /**
     * setPulse is cleared first so the pulse loops end. status is cleared before stopSignalR, so
     * the closed callback fired by the disconnect returns early instead of posting a new retry.
     */
    override fun onDestroy() {
        Timber.e("SignalR: OnDestroy")
        LogFile.appendLog("SignalR: OnDestroy")
        setPulse = false
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
        try {
            status = false
            stopSignalR()
            if (handler != null) {
                // When runnable is null, a fresh empty Runnable is passed, which matches no
                // pending post and removes nothing.
                handler!!.removeCallbacks(runnable ?: Runnable { })
            }
            Timber.e("SignalR Stopped")
            LogFile.appendLog("SignalR Stopped")
        } catch (e: Exception) {
            Timber.e("SignalR Stopping Error, " + e.message)
            LogFile.appendLog("SignalR Stopping Error, " + e.message)
        }
        // Once cleared, getInstance returns null and every later send on a stale reference reports
        // failure without calling the hub.
        signalRService = null
        super.onDestroy()
        Timber.d("onDestroy: SignalRService stopped")
        LogFile.appendLog("onDestroy: SignalRService stopped")
    }

    /**
     * Only Firebase is stopped when the task is swiped away. The hub connection and the wake lock
     * stay as they are until onDestroy.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        Timber.e("SignalR: onTaskRemoved")
        LogFile.appendLog("SignalR: onTaskRemoved")

        FirebaseDbUtil.stopFirebase()
        super.onTaskRemoved(rootIntent)
    }

    override fun onBind(intent: Intent): IBinder? {
        Timber.e("SignalR: OnBind")
        LogFile.appendLog("SignalR: OnBind")
        return mBinder
    }

    /**
     * Lets a caller that binds locally reach this service object through the service property.
     */
    private inner class LocalBinder : Binder() {
        val service: SignalRService
            get() = this@SignalRService
    }

    /**
     * Sends a plain string argument and logs only on success. There is no error handler and no
     * callback to the caller.
     */
    private fun call(methodName: String, methodArgs: String) {
        Timber.e("METHOD: " + methodName + "----Arguments: " + methodArgs)
        LogFile.appendLog("METHOD: " + methodName + "----Arguments: " + methodArgs)
        mHubProxy!!.invoke(methodName, methodArgs).done {
            Timber.d("SENT!")
            LogFile.appendLog("SENT!")
        }
    }


    /**
     * Gson serializes the object only for the log lines, while the proxy is given the object
     * itself. On success the caller is told first and the idle-time check runs after. On error
     * only the callback and the logs are used.
     */
    private fun call(methodName: String, obj: Any?, callback: MessageSendCallback?) {

        Timber.e("Connection ID: " + (mHubConnection?.connectionId ?: ""))
        LogFile.appendLog("Connection ID: " + (mHubConnection?.connectionId ?: ""))

        val json = Gson().toJson(obj)
        Timber.d("METHOD: " + methodName + "----Arguments: " + json)
        LogFile.appendLog("METHOD: " + methodName + "----Arguments: " + json)
        Timber.e(json)
        mHubProxy!!.invoke(methodName, obj).done {
            Timber.d("SENT!")
            callback?.onSuccess()
            checkForServerSentEventTime()
        }.onError {
            callback?.onFailure(it)
            Timber.d("Error Occurred While sending data in SignalR")
            LogFile.appendLog("Error Occurred While sending data in SignalR")
        }

    }

    /**
     * Sends the list as one argument and logs success only. Failures are not reported.
     */
    private fun call(methodName: String, ids: List<String>) {
        Timber.e("METHOD: " + methodName + "----Arguments: " + ids)
        LogFile.appendLog("METHOD: " + methodName + "----Arguments: " + ids)
        mHubProxy!!.invoke(methodName, ids).done {
            Timber.e("SENT!")
        }
    }

    /**
     * Disconnects the hub when the server has been silent longer than the configured number of
     * minutes, with 5 as the default. For example, with 5 minutes the limit is 5 × 60000 = 300000
     * ms, so a last event 360000 ms ago triggers disconnect(). The next send then finds the state
     * Disconnected and calls startSignalR. Nothing happens while the timestamp is still null.
     */
    private fun checkForServerSentEventTime() {
        if (lastEventReceivedFromServerTime != null) {
            val currentTime = System.currentTimeMillis()
            val timeDiff = (currentTime - lastEventReceivedFromServerTime!!).toDouble()
            val driver = PrefsUtil.getDriverObject()
            val autoRcnctTimeIntervalMinInLong: Double =
                driver?.config?.signalRAutoDisconnectTimeIntervalMin ?: 5.0
            if (timeDiff > autoRcnctTimeIntervalMinInLong * 60000) {
                LogFile.appendLog("Time Difference is greater than Auto Disconnect Time Interval")
                mHubConnection?.disconnect()
                LogFile.appendLog("SignalR : Disconnect Called")
            }
        }
    }

    /**
     * Each call builds a new HubConnection and proxy, replaces both fields, attaches every handler
     * and starts the connection. The handlers must be registered before start() so no early server
     * call is missed.
     */
    private fun startSignalR() {
        Timber.e("SignalR: StartSignalR")
        LogFile.appendLog("SignalR: StartSignalR")

        // The Android HTTP platform component is loaded before any HubConnection is built.
        Platform.loadPlatformComponent(AndroidPlatformComponent()) //this is android specific call
        // Only Critical-level messages from the client reach the app logs. Lower levels are
        // dropped.
        val logger = Logger { message, level ->
            if (level == LogLevel.Critical) {
                Timber.d("SignalR Log: $message")
                LogFile.appendLog("SignalR Log: $message")
            }
        }
        val driver = PrefsUtil.getDriverObject()
        // The values come from the stored driver. If the driver is missing, each value renders as
        // the text "null" rather than being left out. With vehicleId 7, for example, the string
        // starts "&VehicleId=7&Auth-Token=".
        val queryString =
            "&VehicleId=" + driver?.vehicleId + "&Auth-Token=" + driver?.authToken + "&Auth-Tenant=" + driver?.tenantId
        val baseUrl = BuildUtils.getBaseUrl()
        Timber.e("SignalR: BaseURL for signalR connectivity: $baseUrl")
        LogFile.appendLog("SignalR: BaseURL for signalR connectivity: $baseUrl")
        // The true flag asks the client to append its default SignalR path to the base URL.
        mHubConnection = HubConnection(
            baseUrl,
            queryString, true, logger
        )
        // This hub name must match the server-side hub. Every handler below is registered on this
        // proxy.
        mHubProxy = mHubConnection?.createHubProxy("VehicleLocationHub")
        // The client matches server calls by name to this object's methods, so a server call named
        // messageReceived only gets logged here.
        mHubProxy?.subscribe(object : Any() {
            fun messageReceived(name: String, message: String) {

                Timber.e("Connection ID: " + (mHubConnection?.connectionId ?: ""))
                LogFile.appendLog("Connection ID: " + (mHubConnection?.connectionId ?: ""))
                Timber.d("messageReceived:  name: $name message: $message")
                LogFile.appendLog("messageReceived:  name: $name message: $message")
            }
        }
        )


        // Each sendOffer call updates the last-event time before any parsing, so even a malformed
        // offer counts as server activity for the idle check.
        mHubProxy?.on(
            SEND_OFFER_METHOD_NAME,
            SubscriptionHandler1<JsonElement> { jsonElement ->
                Timber.d("sendOffer: " + Gson().toJson(jsonElement))
                lastEventReceivedFromServerTime = System.currentTimeMillis()
                if (!jsonElement.isJsonNull && jsonElement.isJsonObject) {

                    // The Guid is read with getString here, so a payload without it throws before
                    // the acknowledgement. The other handlers use optString and acknowledge with
                    // an empty string instead. The acknowledgement goes out before the duplicate
                    // check, so repeats are still acknowledged.
                    val guid = JSONObject(Gson().toJson(jsonElement)).getString("Guid")
                    LogFile.appendLog("Send Offer Method Name called : " + guid)
                    sendGuid(guid)
                    val offer: BookingOfferModel? =
                        Gson().fromJson(jsonElement, BookingOfferModel::class.java)
                    // Skip an offer that has already been handled
                    val lastBookingId = BookingUtil.lastOfferId
                    // When the offer has no id, no comparison is made and lastOfferId is reset to
                    // 0. For example, with lastOfferId 42, a second offer with id 42 returns here,
                    // while an offer with id 43 stores 43 and goes on to be shown.
                    val bookingId: Int? = offer?.bookingOfferId
                    if (bookingId != null) {
                        if (lastBookingId == bookingId) {
                            return@SubscriptionHandler1
                        }
                    }
                    BookingUtil.lastOfferId = offer?.bookingOfferId ?: 0
                    // In the background, the offer is saved with showOffer set before
                    // showBookingInBackground runs, because that method reads the offer back from
                    // PrefsUtil. In the foreground, the offer is broadcast straight to the dialog.
                    if (AppUtils.isAppInBackground()) {
                        Timber.e("Background: Last Booking Id " + BookingUtil.lastOfferId)
                        LogFile.appendLog("Background: Last Booking Id " + BookingUtil.lastOfferId)
                        Timber.e("Offer Received But App is in background")
                        LogFile.appendLog("Offer Received But App is in background")
                        offer!!.showOffer = true
                        PrefsUtil.saveBookingOffered(offer)
                        showBookingInBackground()
                    } else {
                        Timber.e("Foreground: LastBookingId " + BookingUtil.lastOfferId)
                        LogFile.appendLog("Foreground: LastBookingId " + BookingUtil.lastOfferId)
                        Timber.e("Offer Received going to show dialog")
                        LogFile.appendLog("Offer Received going to show dialog")
                        offer?.broadCastToShowOfferDialog()
                    }
                }
            }, JsonElement::class.java
        )


        // Handles the event types carried in the generic payload. A missing EventType reads as 0
        // through optInt, and an event that matches neither sanction code is only acknowledged.
        mHubProxy?.on(
            GENERIC_METHOD,
            SubscriptionHandler1<JsonElement> { jsonElement ->
                Timber.d("sendSignaRToVehicle: " + Gson().toJson(jsonElement))
                LogFile.appendLog("sendSignaRToVehicle: " + Gson().toJson(jsonElement))
                lastEventReceivedFromServerTime = System.currentTimeMillis()
                if (!jsonElement.isJsonNull && jsonElement.isJsonObject) {
                    val jsonObject = JSONObject(Gson().toJson(jsonElement))
                    val guid = jsonObject.optString("Guid")
                    sendGuid(guid)
                    val eventType = jsonObject.optInt("EventType")
                    val sddInfoType = Constants.SignalRMethodType.SendDriverSanctionInfo.code
                    // Any open sanction dialog is dismissed before the new sanction is saved and
                    // shown. In the background, the sanction is only saved and no dialog appears.
                    if (eventType == sddInfoType) {
                        EventBus.getDefault().post(DismissSanction(true))
                        val driverSanction: SanctionInfoModel? =
                            Gson().fromJson(
                                jsonObject.getJSONObject("Sanctions").toString(),
                                SanctionInfoModel::class.java
                            )
                        PrefsUtil.saveSanction(driverSanction)
                        val dialog = SanctionFragmentDialog.getInstance()
                        if (!AppUtils.isAppInBackground()) {
                            DialogUtil.showFragmentDialog(
                                AppUtils.getRunningActivity() as AppCompatActivity,
                                dialog
                            )
                        }

                    } else if (jsonObject.optInt("EventType") == Constants.SignalRMethodType.SanctionRemoved.code) {
                        PrefsUtil.saveSanction(null)
                        EventBus.getDefault().post(DismissSanction(true))
                    }
                }
            }, JsonElement::class.java
        )


        // Location-sync replies drive the clock check, the pre-assigned trip count, forced logout,
        // token refresh and zone changes.
        mHubProxy?.on(
            LOCATION_SYNC_RESPONSE_METHOD_NAME,
            SubscriptionHandler1<JsonElement> { jsonElement ->
                Timber.d("vehicleLocationUpdate: " + Gson().toJson(jsonElement))
                LogFile.appendLog("vehicleLocationUpdate: " + Gson().toJson(jsonElement))
                lastEventReceivedFromServerTime = System.currentTimeMillis()
                if (!jsonElement.isJsonNull && jsonElement.isJsonObject) {
                    Timber.e(jsonElement.toString())
                    val res: VehicleLocationUpdateResponse? =
                        Gson().fromJson(jsonElement, VehicleLocationUpdateResponse::class.java)
                    // The configured allowance in minutes is turned into milliseconds. With no
                    // config, 30 minutes gives 1000 × 60 × 30 = 1800000 ms.
                    res?.compareDateTime(
                        DateTime.now(),
                        1000L * 60 * (PrefsUtil.getDriverObject()?.config?.clientServerTimeDifference_2
                            ?: 30)
                    )

                    // The count is kept in MainActivity's static field and also pushed to the
                    // drawer badge. A missing value resets both to 0.
                    MainActivity.assignedToursListCount = res?.preAssignCount ?: 0
                    AppDrawerMenu.updatePreAssignedTripsCount(MainActivity.assignedToursListCount)

                    if (!DateTimeUtil.isLocalAndServerTimeEqual(res?.currentDateTime)) {

                        /** The tenant time dialog is only shown while the app is in foreground */
                        if (!AppUtils.isAppInBackground()) {
                            // The isShowing flag stops a second tenant-time dialog from stacking
                            // while one is already open, so this branch does nothing on purpose.
                            if (MainActivity.getMainActivity() != null && MainActivity.getMainActivity()?.tenantTimeFragment != null &&
                                MainActivity.getMainActivity()?.tenantTimeFragment?.isShowing!!) {

                            } else {
                                // A new fragment is stored on MainActivity, shown on it or on
                                // whichever activity is running, marked as showing, and reported
                                // to analytics.
                                MainActivity.getMainActivity()?.tenantTimeFragment =
                                    TenantTimeFragment.getInstance()
                                DialogUtil.showFragmentDialog(
                                    (MainActivity.getMainActivity() ?: AppUtils.getRunningActivity()) as AppCompatActivity,
                                    MainActivity.getMainActivity()?.tenantTimeFragment!!
                                )
                                MainActivity.getMainActivity()?.tenantTimeFragment?.isShowing =
                                    true
                                FirebaseAnalyticsUtil.logOnServer(
                                    "TenantTimeError",
                                    "Tenant time is not equal to server time"
                                )
                            }


                        }

                    } else {
                        // Once the clocks agree again, a tenant-time dialog that is open in the
                        // foreground is dismissed.
                        if (!AppUtils.isAppInBackground()) {
                            if (MainActivity.getMainActivity() != null && MainActivity.getMainActivity()?.tenantTimeFragment != null &&
                                MainActivity.getMainActivity()?.tenantTimeFragment?.isShowing!!
                            ) {
                                MainActivity.getMainActivity()?.tenantTimeFragment?.dialog?.dismiss()

                            }
                        }
                    }

                    // Only an explicit false status forces a logout. A null response or a null
                    // status falls through to the token and zone updates.
                    if (res?.status == false) {
                        Timber.e("Force LoggedOut")
                        LogFile.appendLog("Force LoggedOut")
                        LogOutUtil.clearSessionOnLogout(AppUtils.getRunningActivity(), null)
                    } else {
                        val driver = PrefsUtil.getDriverObject()


                        res?.also {

                            // The stored driver is saved again only when the server sends a
                            // non-empty token, so an empty one keeps the old token.
                            if (!it.authToken.isNullOrEmpty()) {
                                driver?.authToken = res.authToken
                                PrefsUtil.saveDriver(driver)
                            }
                        }

                        // A missing or negative zoneId clears the stored zone only if one was set,
                        // and it reports -1. A positive zoneId is stored and reported on every
                        // reply, even when it has not changed. For example, null becomes -1 and
                        // clears the zone, 5 stores 5, and 0 leaves the zone unchanged.
                        if ((res?.zoneId ?: -1) < 0 && driver?.zoneId != null) {
                            driver.zoneId = null
                            PrefsUtil.saveDriver(driver)
                            ZoneUpdateUtil().zoneUpdated(-1)
                        }
                        if ((res?.zoneId ?: 0) > 0) {
                            driver?.zoneId = res?.zoneId
                            PrefsUtil.saveDriver(driver)
                            ZoneUpdateUtil().zoneUpdated(res?.zoneId!!)
                        }
                    }
                }
            }, JsonElement::class.java
        )

        // Unlike the other handlers, this one accepts a nullable element and does not check for a
        // JSON object or update the last-event time.
        mHubProxy?.on(
            ON_TRIP_CANCELLATION, SubscriptionHandler1<JsonElement?> { jsonElement ->
                Timber.e("notifyTourCancellation: $jsonElement")
                LogFile.appendLog("notifyTourCancellation: $jsonElement")
                Timber.e("ABC: trip cancellation has been called.")
                LogFile.appendLog("ABC: trip cancellation has been called.")

                val jsonObject = JSONObject(Gson().toJson(jsonElement))
                val guid = jsonObject.optString("Guid")
                sendGuid(guid)
                val msgString = jsonObject.optString("Message")
                val msgBkngId = jsonObject.optString("BookingId")
                // BookingId and TourId are read as strings and become 0 when absent. A present
                // value must be numeric to convert.
                val msgBookingId = if (msgBkngId.isNotEmpty()) msgBkngId.toInt() else 0
                val msgTourId = jsonObject.optString("TourId")
                val tourId = if (msgTourId.isNotEmpty()) msgTourId.toLong() else 0L
                Timber.e("ABC: cancellation message is: $msgString")
                LogFile.appendLog("ABC: cancellation message is: $msgString")
                Timber.e("ABC: cancellation booking Id is: $msgBookingId")
                LogFile.appendLog("ABC: cancellation booking Id is: $msgBookingId")
                Timber.e("ABC: cancellation Tour Id is: $tourId")
                LogFile.appendLog("ABC: cancellation Tour Id is: $tourId")

                val bookingId: Int? = PrefsUtil.getBookingOffered()?.bookingId?.toInt()

                // The trip is cancelled when either id matches what is stored. For example,
                // BookingId "57" matches a saved offer with bookingId 57 even if the tour ids
                // differ.
                if (bookingId == msgBookingId || PrefsUtil.getTourId() == tourId) {

                    val tripCancellationNotifyModel =
                        TripCancellationNotifyModel(msgString, msgBookingId)
                    tripCancellationNotifyModel.tripCancelled()
                }
            }, JsonElement::class.java
        )


        // Analytics reporting goes through the running activity's UI thread and is skipped when no
        // activity is running. The local log lines are always written.
        mHubConnection?.error(ErrorCallback { throwable: Throwable ->
            AppUtils.getRunningActivity()?.runOnUiThread {
                FirebaseAnalyticsUtil.logOnServer("SIGNAL_R_CONNECTION_ERROR", throwable)
            }

            Timber.e("Connection ID: " + (mHubConnection?.connectionId ?: ""))
            LogFile.appendLog("Connection ID: " + (mHubConnection?.connectionId ?: ""))
            Timber.e("HubConnection ErrorDto: " + throwable.message)
            LogFile.appendLog("HubConnection ErrorDto: " + throwable.message)
        })

        // The last-event time is reset on connect, so the idle disconnect counts from the moment
        // of connection instead of from an older event.
        mHubConnection?.connected(Runnable {
            isConnected = true
            lastEventReceivedFromServerTime = System.currentTimeMillis()
            Timber.e("CONNECTED")
            LogFile.appendLog("CONNECTED")

        })

        // status is false after onDestroy, and also after the state-change handler sees
        // Disconnected. In those cases no retry is scheduled. Otherwise, a runnable that logs and
        // reposts itself every 3000 ms is created once and reused.
        mHubConnection?.closed(Runnable {
            isConnected = false
            Timber.e("DISCONNECTED")
            LogFile.appendLog("DISCONNECTED")
            if (!status)
                return@Runnable
            if (runnable == null) {
                runnable = Runnable {
                    Timber.e("Network not yet available, will check for internet connectivity in 3 seconds")
                    LogFile.appendLog("Network not yet available, will check for internet connectivity in 3 seconds")
                    // The runnable only logs and reposts itself. It keeps repeating until
                    // onDestroy removes its pending posts.
                    handler?.postDelayed(runnable!!, 3000)
                }
            }
            if (handler == null) {
                handler = Handler()
            }
            Timber.e("Internet not available, will check for internet connectivity in 3 seconds")
            LogFile.appendLog("Internet not available, will check for internet connectivity in 3 seconds")

            handler?.postDelayed(runnable!!, 3000)
        })

        // start() is asynchronous. Success or failure comes later through this future, and the
        // connected and closed callbacks above update isConnected.
        val signalRFuture = mHubConnection?.start()

        signalRFuture?.done { log("Done Connecting!") }?.onError { throwable: Throwable ->
            AppUtils.getRunningActivity()?.runOnUiThread {
                FirebaseAnalyticsUtil.logOnServer(
                    "SIGNAL_R_CONNECTION_ERROR",
                    throwable
                )
            }

            throwable.apply {
                Timber.d("Error occurred: $message")
                LogFile.appendLog("Error occurred: $message")
            }

        }

        mHubConnection?.received { json ->
            log("Connection ID: " + (mHubConnection?.connectionId ?: ""))
            log("onMessageReceived: Raw MessagesTable$json")
        }

        mHubConnection?.connectionSlow {
            AppUtils.getRunningActivity()?.runOnUiThread {
                FirebaseAnalyticsUtil.logOnServer(
                    "SIGNAL_R_SLOW_CONNECTION",
                    "Slow Internet connection detected"
                )
            }
            Timber.e("Slower Internet Connection")
            LogFile.appendLog("Slower Internet Connection")
        }

        mHubConnection?.reconnected {
            Timber.e("Reconnected SignalR Connection")
            LogFile.appendLog("Reconnected SignalR Connection")
        }

        mHubConnection?.reconnecting {
            Timber.e("Reconnecting SignalR Connection....")
            LogFile.appendLog("Reconnecting SignalR Connection....")
        }

        // A change to Disconnected sets status to false, so any later closed callback returns
        // early. Within this class, only onStartCommand turns status back on.
        mHubConnection?.stateChanged { oldState, newState ->
            Timber.e("Connection ID: " + (mHubConnection?.connectionId ?: ""))
            LogFile.appendLog("Connection ID: " + (mHubConnection?.connectionId ?: ""))
            Timber.e("Connection State Changed from " + oldState.name + " to " + newState.name)
            LogFile.appendLog("Connection State Changed from " + oldState.name + " to " + newState.name)
            if (newState == ConnectionState.Disconnected) {
                Timber.e("Disconnected from SignalR")
                LogFile.appendLog("Disconnected from SignalR")
                status = false
            }
        }


    }

    /**
     * Chooses how an offer that arrives in the background is shown, based on the API level,
     * overlay permission, screen state and whether an offer is already on screen. For example, on
     * API 29 without permission the offer becomes a notification. With permission, the screen on
     * and no offer showing, SyncOverlyService starts instead.
     */
    private fun showBookingInBackground() {
        Timber.e("SignalR: Show Booking In Background")
        LogFile.appendLog("SignalR: Show Booking In Background")
        val isScreenOn = (UmiDriverApplication.instance?.getSystemService(
            Context.POWER_SERVICE
        ) as PowerManager?)?.isInteractive
        // On API 23 to 26 with permission granted, TestDialogActivity is started through the
        // intent prepared in onStartCommand. Below API 23, the app restarts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The offer read here is the one the sendOffer handler saved just before calling this
            // method.
            val bookingOffered = PrefsUtil.getBookingOffered()

            if (!Settings.canDrawOverlays(this)) {

                Timber.e("Version is greater than M and overlay permission is not given")
                LogFile.appendLog("Version is greater than M and overlay permission is not given")
                Timber.e("SDK_INT: " + Build.VERSION.SDK_INT)
                LogFile.appendLog("SDK_INT: " + Build.VERSION.SDK_INT)
                Timber.e("Overlay Permission: " + !Settings.canDrawOverlays(this))
                LogFile.appendLog("Overlay Permission: " + !Settings.canDrawOverlays(this))

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    Timber.e("SDK INT is OS-10 or higher, showing notification only")
                    LogFile.appendLog("SDK INT is OS-10 or higher, showing notification only")
                    // The chosen path is written onto the stored offer before the notification or
                    // restart is triggered, so the saved offer records how it was presented.
                    bookingOffered?.offerRoadMap = Constants.OfferRoadMap.BackgroundNotification.code
                    PrefsUtil.saveBookingOffered(bookingOffered)
                    showNewBookingNotification()
                } else {
                    Timber.e("SDK INT is lesser than OS-10, but no overlay permission, so restarting app")
                    LogFile.appendLog("SDK INT is lesser than OS-10, but no overlay permission, so restarting app")
                    bookingOffered?.offerRoadMap = Constants.OfferRoadMap.AppRestartOnOffer.code
                    PrefsUtil.saveBookingOffered(bookingOffered)
                    AppUtils.restartApplication()
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // isScreenOn is null when the power manager cannot be obtained, and null falls to
                // the notification branch just as a screen that is off does.
                if (!MainActivity.isOfferShowing && isScreenOn == true) {
                    ServiceUtil.startForegroundService(this, SyncOverlyService::class.java)
                } else {
                    bookingOffered?.offerRoadMap = Constants.OfferRoadMap.BackgroundNotification.code
                    PrefsUtil.saveBookingOffered(bookingOffered)
                    showNewBookingNotification()
                }
            } else if (!MainActivity.isOfferShowing) {
                startActivity(intent)
            }
        } else {
            Timber.e("SDK_INT is lesser than M, so restarting app only SDK_INT: " + Build.VERSION.SDK_INT)
            LogFile.appendLog("SDK_INT is lesser than M, so restarting app only SDK_INT: " + Build.VERSION.SDK_INT)
            AppUtils.restartApplication()
        }
        if (isScreenOn == true) {
            Timber.e("Mobile screen is on")
            LogFile.appendLog("Mobile screen is on")
        } else {
            Timber.e("Mobile screen is off")
            LogFile.appendLog("Mobile screen is off")
        }
    }

    /**
     * Both strings are forced with !!, so this throws if the application instance is null.
     */
    private fun showNewBookingNotification() {
        NotificationUtil.normal4(
            this,
            UmiDriverApplication.instance?.getString(R.string.new_booking)!!,
            UmiDriverApplication.instance?.getString(R.string.new_booking_push_subject)!!
        )
        Timber.e("SignalR: Show New Booking Notification")
        LogFile.appendLog("SignalR: Show New Booking Notification")
    }


    /**
     * The order of checks matters. A Disconnected hub restarts at once; a null method name or no
     * network only reports failure without a restart. Otherwise the send goes out only when the
     * connected callback has fired and an instance is registered; if not, the hub restarts unless
     * it is still connecting or reconnecting.
     */
    fun send(methodName: String?, obj: Any?, callback: MessageSendCallback?) {

        // startSignalR replaces the connection object but does not retry this call. The caller
        // gets a failure and must send again.
        if (mHubConnection?.state == ConnectionState.Disconnected) {
            log("You are disconnected from the server, so can't call server method: $methodName")
            callback?.onFailure(Throwable("SignalR is disconnected. Starting now....."))
            startSignalR()
            return
        }


        if (methodName == null || !ConnectivityUtil.isNetworkAvailable()) {
            // The message reports isConnected, not the actual network state.
            callback?.onFailure(Throwable("either methodName : $methodName or internet is not available : $isConnected"))
            return
        }
        // getInstance becomes null after onDestroy, so a sender holding an old reference gets a
        // failure here.
        if (isConnected && getInstance() != null) {

            call(methodName, obj, callback)
        } else {
            callback?.onFailure(Throwable("SignalR is disconnected: $isConnected. Starting now....."))

            val state = mHubConnection?.state
            if (state != ConnectionState.Connecting && state != ConnectionState.Reconnecting)
                startSignalR()
        }
    }

    /**
     * Disconnects the hub and then asks the system to stop the service. It always returns true.
     * onDestroy calls it as well.
     */
    fun stopSignalR(): Boolean {
        log("Stopping SignalR....")
        mHubConnection?.disconnect()
        stopSelf()
        return true
    }

    /**
     * Writes each message both to Timber and to the log file, with a "SignalR: " prefix.
     */
    fun log(log: String) {
        Timber.e("SignalR: $log")
        LogFile.appendLog("SignalR: $log")
    }

    /**
     * The acknowledgement goes through send, so it can restart a disconnected hub. Both callbacks
     * are empty, so a failed acknowledgement is neither retried nor reported. An empty Guid is
     * sent as is.
     */
    fun sendGuid(guid: String) {
        log("Calling Guid Sending with Guid: $guid")
        send(ACKNOWLEDGE_SIGNAL_R, guid, object : MessageSendCallback {
            override fun onSuccess() {

            }

            override fun onFailure(error: Throwable?) {

            }
        })
    }


    /**
     * Passes the result to the caller after logging it. A null callback still gets the send and
     * the log lines.
     */
    fun sendOfferAppeared(
        offerAppearedModel: OfferAppearedModel,
        callback: MessageSendCallback?
    ) {
        Timber.e("Sending Offer Appeared: " + Gson().toJson(offerAppearedModel))
        LogFile.appendLog("Sending Offer Appeared: " + Gson().toJson(offerAppearedModel))
        send(OFFER_APPEARED, offerAppearedModel, object : MessageSendCallback {
            override fun onSuccess() {
                Timber.e("Offer Appeared bit sent successfully")
                LogFile.appendLog("Offer Appeared bit sent successfully")
                callback?.onSuccess()
            }

            override fun onFailure(error: Throwable?) {
                Timber.e("Offer Appeared bit sending failed")
                LogFile.appendLog("Offer Appeared bit sending failed")
                callback?.onFailure(error)
            }
        })
    }


    fun sendMessage(
        msgModel: ChatMessageModel,
        callback: MessageSendCallback? = null
    ) {
        // The connection id is stamped before send runs. If send restarts the hub, the message
        // carries the id of the replaced connection, and it is null when no connection exists yet.
        msgModel.connectionId = mHubConnection?.connectionId
        Timber.e("Sending Message: " + Gson().toJson(msgModel))
        LogFile.appendLog("Sending Message: " + Gson().toJson(msgModel))
        send(SEND_NEW_MESSAGE, msgModel, object : MessageSendCallback {
            override fun onSuccess() {
                Timber.e("Message sent successfully: " + msgModel.msgText)
                LogFile.appendLog("Message sent successfully: " + msgModel.msgText)
                callback?.onSuccess()
            }

            override fun onFailure(error: Throwable?) {
                Timber.e("Message sending failed: " + msgModel.msgText)
                LogFile.appendLog("Message sending failed: " + msgModel.msgText)
                callback?.onFailure(error)
            }
        })
    }


    /**
     * Tells the server which messages were read and relays the outcome to the optional callback.
     */
    fun sendMessageReadToken(
        messageReadModel: MessageMarkAsReadRequest,
        callback: MessageSendCallback?
    ) {
        Timber.e("Sending Messages Read Request: " + Gson().toJson(messageReadModel))
        LogFile.appendLog("Sending Messages Read Request: " + Gson().toJson(messageReadModel))
        send(MESSAGES_HAS_BEEN_READ, messageReadModel, object : MessageSendCallback {
            override fun onSuccess() {
                LogFile.appendLog("Message Read successfully")
                Timber.e("Message Read successfully")
                callback?.onSuccess()
            }

            override fun onFailure(error: Throwable?) {
                Timber.e("Message reading failed")
                LogFile.appendLog("Message reading failed")
                callback?.onFailure(error)
            }
        })
    }

    /**
     * Companion state is shared across service instances and can be read without a live service.
     * status and setPulse outlive onDestroy unless they are reset there.
     */
    companion object {

        /**
         * 1000 × 60 × 60 = 3600000 ms.
         */
        private const val ALARMING_DELAY = 1000L * 60 * 60


        /**
         * Hub method names are sent and matched as exact strings, so each one must agree with the
         * server-side name.
         */
        const val LOCATION_SYNC_METHOD_NAME = "UpdateVehiclelocation"
        const val SEND_OFFER_METHOD_NAME = "sendOffer"
        const val LOCATION_SYNC_RESPONSE_METHOD_NAME = "vehicleLocationUpdate"
        const val ON_CHANGE_OFFER_METHOD_NAME = "onChangeOrders"
        const val GENERIC_METHOD = "sendSignaRToVehicle"
        const val ACKNOWLEDGE_SIGNAL_R = "AcknowledgeSignalR"
        private const val CHANNEL_DEFAULT_IMPORTANCE = "CHANNEL_LOCATION_SYNC_SERVICE"
        val pattern = longArrayOf(300, 300, 300, 300, 300)
        /**
         * Set by the connected callback and by the offer, generic and location handlers. It stays
         * null until the first connect, which keeps the idle check off until then.
         */
        var lastEventReceivedFromServerTime: Long? = null

        /**
         * Keeps every pulse loop from onStartCommand running. onDestroy clears it.
         */
        var setPulse = false

        /**
         * True from onStartCommand until onDestroy, or until a Disconnected state change. The
         * closed callback schedules retries only while it is true.
         */
        var status = false

        /**
         * Returns the registered instance, or null before onCreate and after onDestroy.
         */
        fun getInstance(): SignalRService? {
            return signalRService
        }

        var signalRService: SignalRService? = null
        const val SEND_NEW_MESSAGE = "SendMessageFromVehicle"
        const val OFFER_APPEARED = "OfferAppeared"
        const val MESSAGES_HAS_BEEN_READ = "MarkMessageAsRead"
        const val TAG = "SignalRBase"
        const val ON_TRIP_CANCELLATION = "notifyTourCancellation"

    }
}
