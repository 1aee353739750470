/*
 * Shows an incoming booking offer full-screen over the lock screen, with pickup address, car type,
 * ETA and a countdown, and reports the driver's response. onCreate wakes the screen and disables
 * the keyguard. setViews then reads the offer stored in PrefsUtil, reports it as shown, makes a
 * tap anywhere on the layout accept it and the reject button reject it, and calls setTimer.
 * setTimer loops a ringtone and starts two CountDownTimers: one drives the progress bar and
 * reports NotResponding when time runs out, the other updates the seconds label. Accept, reject
 * and timeout each end in stopNotification, and onDestroy repeats the cleanup and re-enables the
 * keyguard.
 */
package com.belvito.umiridesdriver.ui.main

import android.app.KeyguardManager
import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseActivity
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.ui.main.booking.BookingOfferModel
import com.belvito.umiridesdriver.ui.main.booking.BookingOfferedStatusUpdate
import com.belvito.umiridesdriver.ui.main.booking.CustomerDetailsItem
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.maps.ETAUpdateCallback
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import kotlin.math.roundToInt
import timber.log.Timber

class TestDialogActivity : BaseActivity() {
    companion object {
        /**
         * Holds the running instance from onCreate until onDestroy, and is null otherwise.
         */
        var testDialogActivity: BaseActivity? = null

    }

    val CHANNEL_DEFAULT_IMPORTANCE = "CHANNEL_SYNC_OVERLAY_SERVICE"


    private var mediaPlayer: MediaPlayer? = null
    private var customerDetails: CustomerDetailsItem? = null
    private var countDownTimer: CountDownTimer? = null
    private var googleMap: GoogleMap? = null
    private var argsModel: BookingOfferModel? = null
    /**
     * Only refreshes the seconds label once per second; the timeout itself is handled by
     * countDownTimer.
     */
    var tempTimer: CountDownTimer? = null
    private var keyguardLock: KeyguardManager.KeyguardLock? = null

    //0 -> reject, 1 -> accept
    private var bookingAction = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        testDialogActivity = this
        window.addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        showWhenLockedAndTurnScreenOn()

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // The lock disabled here is re-enabled in onDestroy, so the keyguard returns once the
            // screen closes.
            keyguardLock = keyguardManager.newKeyguardLock("ShabbosAlarm")
            keyguardLock?.disableKeyguard()
        }
        setContentView(R.layout.offer_layout_overlay)
        setViews()

    }

    private fun showWhenLockedAndTurnScreenOn() {
        // Check if it's Android 8.1+
        if (Build.VERSION.SDK_INT >= 27) {
            // To make sure that app is visible even in lock screen
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            // To make sure that app is visible even in lock screen
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
    }

    private fun setViews() {
        findViewById<TextView>(R.id.tapText)?.text = getString(R.string.tap_anywhere)

        // The offer comes from preferences, not from the intent. Only the first customer entry is
        // shown, and get(0) requires the list to hold at least one entry.
        argsModel = PrefsUtil.bookingOffered
        customerDetails = argsModel?.customerDetails?.get(0)
        Timber.e("BookingOfferDialog: sending Appear api call")
        // Sends -1 as the id when no offer is stored.
        BookingOfferedStatusUpdate.bookingOfferShown(argsModel?.bookingOfferId ?: -1)

        findViewById<TextView>(R.id.tvAddress)?.text = customerDetails?.pickUpAddress ?: "------"
        findViewById<TextView>(R.id.tvAddressCity)?.text = customerDetails?.pickUpCity ?: "------"

        val bookingCarType = argsModel?.BookingCarType
        // A null or empty car type hides the label; otherwise it is wrapped in parentheses, so
        // "Sedan" shows as "(Sedan)".
        if (bookingCarType == null || bookingCarType == "") {
            findViewById<TextView>(R.id.carType)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.carType)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.carType)?.text = "(${argsModel?.BookingCarType ?: ""})"
        }


        // The ETA is requested only when the current location is known. A missing pickup
        // coordinate is sent as 0.0.
        CurrentLocationUtil.getLatLng()?.let {
            PlacesUtil.updateEtaForDispatching(object : ETAUpdateCallback {
                override fun onResponseETA(etaMin: Float?, etaSec: Float?) {

                    Timber.e("BookingOfferDialog: ETA received to show on booking offer, ${etaMin}:${etaSec}")

                    // falls back to the unrounded value when rounding fails
                    val eta: Number? = try {
                        etaMin?.roundToInt()
                    } catch (e: Exception) {
                        Timber.e("BookingOfferDialog: ETA can't be rounded to int, exception occurred")
                        etaMin
                    }

                    findViewById<TextView>(R.id.tvETA)?.text = "ETA: ${eta} ${getString(R.string.minutes)}"
                }
            }, it, LatLng(customerDetails?.pickUpLat ?: 0.0, customerDetails?.pickUpLng ?: 0.0))
        }


        // The maximum is in milliseconds to match the progress values set in onTick, so the
        // default of 25 seconds gives 25000.
        findViewById<ProgressBar>(R.id.progressBar)?.max =
            (PrefsUtil.driverObject?.config?.offerPickTime ?: 25) * 1000

        findViewById<Button>(R.id.btnReject)?.setOnClickListener(object : ClickListener(
            "",
            getScreenName(),
            TapStreamEnums.OfferScreen.REJECT_TOUR.name
        ) {
            override fun onClickCallback(v: View?) {
                Timber.e("BookingOfferDialog: Reject Button Clicked")
                if (!ConnectivityUtil.isConnected()) {
                    val message = getString(R.string.no_internet)

                    DialogUtil.showMessageToUser(
                        message,
                        getString(R.string.okay),
                        null
                    )
                    return
                }
                // Both controls are disabled before the status call so a second tap cannot send a
                // second response.
                findViewById<ConstraintLayout>(R.id.offerParent)?.isEnabled = false
                findViewById<Button>(R.id.btnReject)?.isEnabled = false
                offerRejected()
            }
        })

        findViewById<ConstraintLayout>(R.id.offerParent)?.setOnClickListener(object : ClickListener(
            "",
            getScreenName(),
            TapStreamEnums.OfferScreen.ACCEPT_TOUR.name
        ) {
            override fun onClickCallback(v: View?) {
                Timber.e("BookingOfferDialog: Accept Button Clicked")

                // When offline, a message is shown and the offer stays open with its timers still
                // running.
                if (!ConnectivityUtil.isConnected()) {
                    val message = getString(R.string.no_internet)
                    DialogUtil.showMessageToUser(
                        message,
                        getString(R.string.okay),
                        null
                    )
                    return
                }
                findViewById<ConstraintLayout>(R.id.offerParent)?.isEnabled = false
                findViewById<Button>(R.id.btnReject)?.isEnabled = false
                // Both buttons stay disabled afterwards, so a later failure cannot be retried from
                // this screen.
                offerAccepted()
            }
        })

        findViewById<TextView>(R.id.tvSecondsRemaining)?.text =
            "${PrefsUtil.driverObject?.config?.offerPickTime ?: 25} SEC"
        setTimer()

    }

    override fun onDestroy() {
        super.onDestroy()
        testDialogActivity=null
        tempTimer?.cancel()
        mediaPlayer?.release()
        // Undoes disableKeyguard from onCreate.
        keyguardLock?.reenableKeyguard()
    }


    private fun offerRejected() {
        bookingAction = 0
        stopNotification()
        // A rejected offer is removed from preferences, while an accepted one is saved back in
        // offerAccepted.
        PrefsUtil.removeBookingOffered()
        argsModel?.let { BookingOfferedStatusUpdate.updateBookingOfferedStatus2(it, Constants.StatusCodes.Reject) }
        finish()
    }

    private fun offerAccepted() {
        bookingAction = 1
        // Keeps the accepted offer in preferences after this screen closes.
        PrefsUtil.saveBookingOffered(argsModel)

        argsModel?.let {
            BookingOfferedStatusUpdate.updateBookingOfferedStatus2(
                it,
                Constants.StatusCodes.Accept
            )
        }

        stopNotification()


    }

    /**
     * Cancels both timers, releases the media player and closes the screen.
     *
     * @param isDismissed currently not used
     *
     * */
    private fun stopNotification(isDismissed: Boolean = false) {
        // Because it calls finish, every caller ends up in onDestroy, which cancels and releases
        // again.
        tempTimer?.cancel()
        countDownTimer?.cancel()
        mediaPlayer?.release()
        finish()
    }

    private fun setTimer() {
        val driverObject = PrefsUtil.driverObject
        // MediaPlayer.create returns an already prepared player, or null on failure. The null-safe
        // calls below then simply play no sound.
        mediaPlayer = MediaPlayer.create(this, R.raw.vip_tone)
        mediaPlayer?.setLooping(true)
        mediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(p0: MediaPlayer?) {
                playNotification()
            }
        })
        playNotification()

        // Captured and updated by onTick. It starts at the offer time in seconds, 25 if none is
        // configured.
        var secondsRemaining = driverObject?.config?.offerPickTime?.toLong() ?: 25L
        countDownTimer = object : CountDownTimer(
            secondsRemaining * 1000,
            100
        ) {
            override fun onTick(millisUntilFinished: Long) {
                // The value changes only when a tick lands exactly on a whole second; for example,
                // 3000 sets it to 3 and 2987 leaves it unchanged. The early timeout branch below
                // therefore fires only on a tick at exactly 0 ms, and otherwise onFinish reports
                // the timeout.
                if (millisUntilFinished % 1000 == 0L)
                    secondsRemaining = millisUntilFinished / 1000
                // Progress falls from max to 0 as time passes, so the bar empties.
                findViewById<ProgressBar>(R.id.progressBar)?.progress = millisUntilFinished.toInt()
                if (secondsRemaining <= 0) {
                    // argsModel!! throws when no offer was stored in preferences.
                    BookingOfferedStatusUpdate.updateBookingOfferedStatus2(
                        argsModel!!,
                        Constants.StatusCodes.NotResponding
                    )
                    stopNotification()
                }
            }

            // This is the normal timeout path. It reports NotResponding and closes the screen
            // exactly as in the tick branch.
            override fun onFinish() {
                BookingOfferedStatusUpdate.updateBookingOfferedStatus2(
                    argsModel!!,
                    Constants.StatusCodes.NotResponding
                )
                stopNotification()
            }
        }.start()


        // Runs in parallel with countDownTimer for the same duration, but at a one-second
        // interval.
        tempTimer = object : CountDownTimer(
            (driverObject?.config?.offerPickTime?.toLong() ?: 25) * 1000,
            1000
        ) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<ConstraintLayout>(R.id.offerParent)?.apply {
                    // Integer division truncates, so 24999 ms shows as "24 SEC".
                    findViewById<TextView>(R.id.tvSecondsRemaining)?.text = "${millisUntilFinished/1000} SEC"
                }
            }

            // Left empty because countDownTimer's onFinish already closes the screen.
            override fun onFinish() {

            }

        }.start()


    }

    private fun playNotification() {
        // start throws IllegalStateException on a released or invalid player. This can happen when
        // the prepared callback fires after stopNotification, so the exception is logged and not
        // thrown.
        try {
            mediaPlayer?.start()
        } catch (e: Exception) {
            ErrorLogUtil.logException(e)
        }
    }

    fun getScreenName(): String {
        // Passed to both ClickListeners as the screen name attached to their tap events.
        return "SYNC_OVERLAY_SERVICE"
    }
}
