/*
 * Shows a stored booking offer to the driver as a floating system window with a countdown, a
 * looping tone and tap handling, and reports the outcome through BookingOfferedStatusUpdate.
 * onCreate marks an offer as showing, goes to the foreground on Android O and later, then getView
 * adds the overlay, fills it from PrefsUtil.bookingOffered, reports it as shown, asks for an ETA
 * and calls setTimer. A tap on the overlay accepts, the reject button rejects, and running out of
 * time reports NotResponding. Each path cancels both timers, releases the player and stops the
 * service, and onDestroy removes the overlay from the window manager.
 */
package com.belvito.umiridesdriver.ui.sync_overly

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.media.MediaPlayer
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.booking.BookingOfferModel
import com.belvito.umiridesdriver.ui.main.booking.BookingOfferedStatusUpdate
import com.belvito.umiridesdriver.ui.main.booking.CustomerDetailsItem
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.NotificationUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.maps.ETAUpdateCallback
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import kotlin.math.roundToInt
import timber.log.Timber

/**
 * Shows an incoming booking offer as a system overlay with a countdown, a looping tone
 * and accept/reject handling.
 */
class SyncOverlyService : Service() {

    private var googleMap: GoogleMap? = null
    private lateinit var mWindowManager: WindowManager
    var overLayView: View? = null
    private var countDownTimer: CountDownTimer? = null
    var progressBar: ProgressBar? = null
    var tvAddress: TextView? = null
    var carType: TextView? = null
    var tvAddressCity: TextView? = null
    var tvETA: TextView? = null
    var btnReject: Button? = null
    var tempTimer: CountDownTimer? = null
    private var mediaPlayer: MediaPlayer? = null
    val CHANNEL_DEFAULT_IMPORTANCE = "CHANNEL_SYNC_OVERLAY_SERVICE"
    /**
     * Starts at -1 and is set to 0 on reject and 1 on accept; no shown code reads it.
     */
    private var bookingAction = -1
    private var customerDetails: CustomerDetailsItem? = null
    /**
     * Offer read from preferences in getView and shared by the accept, reject and timeout paths,
     * which all send it back with a status code.
     */
    var argsModel: BookingOfferModel? = null
    val TAG_OF_DIALOG = "newOffer"

    override fun onCreate() {
        super.onCreate()
        MainActivity.isOfferShowing = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notification = NotificationUtil.normal2(this)
            // On Android O and later, a started service runs in the foreground with a
            // notification, and 105 is that notification's id.
            startForeground(105, notification)
        }
        getView()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val result = super.onStartCommand(intent, flags, startId)
        Timber.e("ChatHeadService : service started")
        return result
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    private fun getView(): View {
        val inflater = LayoutInflater.from(this)
        overLayView = inflater.inflate(R.layout.offer_layout_overlay, null)
        // TYPE_APPLICATION_OVERLAY exists only from Android O, so older releases use TYPE_PHONE.
        // FLAG_NOT_FOCUSABLE leaves key input to the app underneath while touches on the overlay
        // still reach it.
        val params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ) else WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.CENTER
        params.x = 0
        // With CENTER gravity, x and y are offsets from the centre, so the card sits 100 pixels
        // below the middle of the screen.
        params.y = 100
        mWindowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        mWindowManager.addView(overLayView, params)

        progressBar = overLayView?.findViewById(com.belvito.cabsoluitdriver.R.id.progressBar)
        tvAddress = overLayView?.findViewById(com.belvito.cabsoluitdriver.R.id.tvAddress)
        tvAddressCity = overLayView?.findViewById(com.belvito.cabsoluitdriver.R.id.tvAddressCity)
        carType = overLayView?.findViewById(com.belvito.cabsoluitdriver.R.id.carType)
        tvETA = overLayView?.findViewById(com.belvito.cabsoluitdriver.R.id.tvETA)
        btnReject = overLayView?.findViewById(com.belvito.cabsoluitdriver.R.id.btnReject)
        btnReject?.text = getString(R.string.reject)
        overLayView?.findViewById<TextView>(R.id.tapText)?.apply {
            text = getString(R.string.tap_anywhere)
        }

        // let runs even when nothing is stored, so argsModel may be null. In that case
        // customerDetails stays null, and an empty customer list would make get(0) throw.
        PrefsUtil.bookingOffered.let {
            argsModel = it
            customerDetails = argsModel?.customerDetails?.get(0)
        }

        Timber.e("BookingOfferDialog: sending Appear api call")
        // Sends -1 as the offer id when no offer is stored.
        BookingOfferedStatusUpdate.bookingOfferShown(argsModel?.bookingOfferId ?: -1)

        tvAddress?.text = customerDetails?.pickUpAddress ?: "------"
        tvAddressCity?.text = customerDetails?.pickUpCity ?: "------"

        if (!argsModel?.BookingCarType.isNullOrEmpty()) {
            carType?.visibility = View.VISIBLE
            carType?.text = "(${argsModel?.BookingCarType ?: ""})"
        } else {
            carType?.visibility = View.GONE
        }

        // The ETA is requested only when a current location is known. It runs from that location
        // to the customer pickup, which falls back to 0.0, 0.0 when coordinates are missing.
        CurrentLocationUtil.getLatLng()?.let { pickLatlng ->
            val eta: ETAUpdateCallback = object : ETAUpdateCallback {
                override fun onResponseETA(etaMin: Float?, etaSec: Float?) {
                    Timber.e("BookingOfferDialog: ETA received to show on booking offer, $etaMin:$etaSec")
                    // finalEta keeps the raw Float if rounding throws, which roundToInt does for
                    // NaN. Otherwise 7.6 becomes 8 and the label reads "ETA: 8" plus the minutes
                    // string. A null etaMin prints as null.
                    var finalEta: Any? = etaMin
                    try {
                        finalEta = etaMin?.roundToInt()
                    } catch (e: Exception) {
                        Timber.e("BookingOfferDialog: ETA can't be rounded to int, exception occurred")
                    }
                    tvETA?.text = "ETA: $finalEta ${getString(R.string.minutes)}"
                }
            }
            PlacesUtil.updateEtaForDispatching(
                eta,
                pickLatlng,
                LatLng(customerDetails?.pickUpLat ?: 0.0, customerDetails?.pickUpLng ?: 0.0)
            )
        }

        // The bar works in milliseconds to match the 100 ms timer ticks, so an offerPickTime of 30
        // gives a max of 30000. Without a config it falls back to 25000.
        progressBar?.max = PrefsUtil.getDriverObject()?.config?.offerPickTime?.times(1000) ?: 25000
        btnReject?.setOnClickListener(object : ClickListener("", screenName, TapStreamEnums.OfferScreen.REJECT_TOUR.name) {
            override fun onClickCallback(v: View?) {
                Timber.e("BookingOfferDialog: Reject Button Clicked")
                if (!ConnectivityUtil.isConnected()) {
                    DialogUtil.showMessageToUser(
                        this@SyncOverlyService.getString(R.string.no_internet),
                        getString(R.string.okay), null
                    )
                } else {
                    // Both views are disabled before the status call so that a second tap cannot
                    // send a duplicate reject or accept.
                    overLayView?.isEnabled = false
                    btnReject?.isEnabled = false
                    offerRejected()
                }
            }
        })
        // A tap anywhere on the overlay counts as acceptance. The reject button has its own
        // listener, so taps on it do not reach this one.
        overLayView?.setOnClickListener(object : ClickListener("", screenName, TapStreamEnums.OfferScreen.ACCEPT_TOUR.name) {
            override fun onClickCallback(v: View?) {
                Timber.e("BookingOfferDialog: Accept Button Clicked")
                if (!ConnectivityUtil.isConnected()) {
                    DialogUtil.showMessageToUser(
                        this@SyncOverlyService.getString(R.string.no_internet),
                        getString(R.string.okay), null
                    )
                } else {
                    overLayView?.isEnabled = false
                    btnReject?.isEnabled = false
                    offerAccepted()
                }
            }
        })

        // Sets the starting label, which tempTimer then overwrites each second.
        overLayView?.findViewById<TextView>(R.id.tvSecondsRemaining)?.text =
            "${PrefsUtil.getDriverObject()?.config?.offerPickTime ?: 25} SEC"

        setTimer()
        return overLayView!!
    }

    private fun offerRejected() {
        // dismiss only requests the stop. onDestroy runs after this method returns, so argsModel
        // is still usable for the status update below.
        bookingAction = 0
        dismiss()
        stopNotification()
        // A rejected offer is cleared from preferences, while offerAccepted saves it back instead.
        PrefsUtil.removeBookingOffered()
        argsModel?.let {
            BookingOfferedStatusUpdate.updateBookingOfferedStatus(
                it,
                Constants.StatusCodes.Reject
            )
        }
    }

    private fun offerAccepted() {
        bookingAction = 1
        dismiss()
        PrefsUtil.saveBookingOffered(argsModel)
        argsModel?.let {
            // The accept update passes true and this service as extra arguments, which the reject
            // and timeout calls do not.
            BookingOfferedStatusUpdate.updateBookingOfferedStatus(
                it,
                Constants.StatusCodes.Accept,
                true,
                this
            )
        }
        stopNotification()
    }

    /**
     * Called with the default false, it also calls dismiss, so every shown caller requests the
     * stop twice. Passing true cancels and releases only.
     */
    private fun stopNotification(isDismissCalled: Boolean = false) {
        tempTimer?.cancel()
        countDownTimer?.cancel()
        mediaPlayer?.release()
        if (!isDismissCalled) {
            dismiss()
        }
    }

    internal fun dismiss() {
        stopSelf()
    }

    private fun setTimer() {
        val driverObject = PrefsUtil.getDriverObject()
        // MediaPlayer.create returns an already prepared player, or null when the tone cannot be
        // loaded. With null, playNotification does nothing and only the timers run.
        mediaPlayer = MediaPlayer.create(this, R.raw.vip_tone)?.apply {
            isLooping = true
            setOnPreparedListener { playNotification() }
        }
        playNotification()
        // The timer falls back to 25 seconds when no driver config is stored.
        var secondsRemaining = (driverObject?.config?.offerPickTime ?: 25).toLong()
        val tempSecondsRemaining = (driverObject?.config?.offerPickTime ?: 25).toLong()
        // Drives the progress bar and expires the offer when time runs out
        countDownTimer = object : CountDownTimer(secondsRemaining * 1000, 100) {
            override fun onTick(millisUntilFinished: Long) {
                // secondsRemaining changes only when the remaining time is an exact multiple of
                // 1000 ms, so the expiry branch below runs only on such a tick. Otherwise onFinish
                // handles the timeout.
                if (millisUntilFinished % 1000 == 0L) {
                    secondsRemaining = millisUntilFinished / 1000
                }
                // Progress falls from max toward 0, so the bar drains as the offer expires.
                progressBar?.progress = millisUntilFinished.toInt()
                if (secondsRemaining <= 0L) {
                    // This branch uses argsModel!!, which throws if no offer is stored, whereas
                    // onFinish guards the same call with let.
                    BookingOfferedStatusUpdate.updateBookingOfferedStatus(
                        argsModel!!, Constants.StatusCodes.NotResponding
                    )
                    dismiss()
                    stopNotification()
                }
            }

            override fun onFinish() {
                argsModel?.let {
                    BookingOfferedStatusUpdate.updateBookingOfferedStatus(
                        it, Constants.StatusCodes.NotResponding
                    )
                }
                dismiss()
                stopNotification()
            }
        }.start()

        // Updates the remaining-seconds label once per second
        tempTimer = object : CountDownTimer(tempSecondsRemaining * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                overLayView?.let {
                    val findViewById = it.findViewById<TextView>(R.id.tvSecondsRemaining)
                    if (findViewById != null) {
                        findViewById.text = "${millisUntilFinished / 1000} SEC"
                    }
                }
            }

            override fun onFinish() {
            }
        }.start()
    }

    private fun playNotification() {
        try {
            // Any exception from starting the player is logged, so a broken tone does not stop the
            // offer.
            mediaPlayer?.start()
        } catch (e: Exception) {
            ErrorLogUtil.logException(e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The overlay stays on screen until the service is actually destroyed. This is the only
        // place it is removed.
        mWindowManager.removeView(overLayView)
    }

    private fun getNotification(): Notification? {
        val intent = Intent(this, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creates the high-importance channel before building the notification, because on
            // Android O and later a notification needs an existing channel id.
            val channelId = createNotificationChannel(
                CHANNEL_DEFAULT_IMPORTANCE,
                "LocationSyncServiceChannelName"
            )
            Notification.Builder(this, channelId)
                .setContentTitle(getText(R.string.notification_title))
                .setContentText("Booking Offer Received")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setTicker("Ticker Text")
                .build()
        } else null
    }

    private fun createNotificationChannel(channelId: String, channelName: String): String {
        val chan = NotificationChannel(
            channelId, channelName,
            NotificationManager.IMPORTANCE_HIGH
        )
        chan.lightColor = ContextCompat.getColor(this, R.color.colorPrimary)
        // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
            .createNotificationChannel(chan)
        return channelId
    }

    /**
     * Passed to both ClickListener instances as the screen name for tap tracking.
     */
    val screenName: String
        get() = "SYNC_OVERLAY_SERVICE"
}
