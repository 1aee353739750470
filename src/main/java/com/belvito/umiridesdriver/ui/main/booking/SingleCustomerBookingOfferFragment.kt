/*
 * Shows an incoming ride offer as a full-screen dialog that the driver cannot cancel, with a
 * looping alert tone, a countdown ring, the pickup address, an ETA and a static map of the pickup
 * point. getInstance writes the offer into the arguments as JSON, and onViewCreated parses it
 * back. The driver accepts by tapping the screen or the map, or taps reject, or else the timer
 * runs out. Each path reports a status through BookingOfferedStatusUpdate, stops the timers and
 * tone, and dismisses. bookingAction lets onDestroyView tell an unanswered close from a decided
 * one.
 */
package com.belvito.umiridesdriver.ui.main.booking

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseDialog
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.models.DismissDialog
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.DensityUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.PermissionsUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.maps.ETAUpdateCallback
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.belvito.umiridesdriver.widgets.CircularLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson

import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class SingleCustomerBookingOfferFragment : BaseDialog(), OnMapReadyCallback {

    val TAG_OF_DIALOG = "newOffer"
    private var mediaPlayer: MediaPlayer? = null
    private var countDownTimer: CountDownTimer? = null
    var tempTimer: CountDownTimer? = null
    private var googleMap: GoogleMap? = null
    private var argsModel: BookingOfferModel? = null
    private var customerDetails: CustomerDetailsItem? = null
    private var bookingAction = -1 //0 is reject, 1 is accept

    companion object {
        private const val BOOKING_MODEL_BUNDLE_KEY = "bookingModel"
        var isDismissFromHomeActivity: Boolean = false
        /**
         * Static reference to the dialog that is currently showing. onCreateView and onViewCreated
         * set it, and dismiss, onDestroyView and onDestroy clear it.
         */
        var thisDialog: SingleCustomerBookingOfferFragment? = null
        var dialogView: View? = null

        /**
         * Logs the class and method found at fixed frames of the current stack trace, so the log
         * shows who asked for an offer dialog. A non-null model is serialized with Gson into the
         * arguments bundle, which stays with the fragment when it is recreated. A null model
         * leaves the fragment with no arguments.
         */
        fun getInstance(argsModel: Any?): SingleCustomerBookingOfferFragment {
            SingleCustomerBookingOfferFragment.thisDialog = SingleCustomerBookingOfferFragment()
            val mClassName = Thread.currentThread().stackTrace[3].className
            val mMethodName = Thread.currentThread().stackTrace[3].methodName
            val mFileName = Thread.currentThread().stackTrace[2].fileName

            Timber.e("Booking Offer Dialog -> Calling Class show: Class-> $mClassName, MethodName -> $mMethodName")

            val fragment = SingleCustomerBookingOfferFragment()
            if (argsModel != null) {
                val bundle = Bundle()
                bundle.putString(BOOKING_MODEL_BUNDLE_KEY, Gson().toJson(argsModel))
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SingleCustomerBookingOfferFragment.thisDialog = this

        Timber.e("BookingOfferDialog: onCreateView")

        // the inflated view is kept statically, so detach it from its previous parent first
        if (SingleCustomerBookingOfferFragment.dialogView != null) {
            ((dialogView?.parent) as ViewGroup).removeView(dialogView)
        }
        try {
            dialogView = inflater.inflate(R.layout.offer_layout, container, false)
        } catch (e: Exception) {
        }

        // Makes the window transparent, untitled and full screen, and stops it from being
        // cancelled by a touch outside or by back. The only ways out are accept, reject, the
        // timer, or a programmatic dismiss. requestFeature has to run before the window's content
        // is set, which is why it sits in onCreateView.
        if (getDialog() != null) {
            if (getDialog()?.getWindow() != null) {
                getDialog()?.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                getDialog()?.getWindow()?.requestFeature(Window.FEATURE_NO_TITLE)
                getDialog()?.getWindow()?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                getDialog()?.setCanceledOnTouchOutside(false)
                getDialog()?.setCancelable(false)
                setCancelable(false)
            }
        }
        return dialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.e("BookingOfferDialog: onViewCreated")

        SingleCustomerBookingOfferFragment.thisDialog = this
        // Posts a DismissDialog event on the default EventBus for any subscriber that reacts to a
        // new offer appearing.
        EventBus.getDefault().post(DismissDialog())

        getDialog()?.getWindow()?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setCancelable(false)
        getDialog()?.setCancelable(false)

        // The map is inflated inside the dialog's view, so it belongs to the child fragment manager.
        val mapFragment = childFragmentManager.findFragmentById(R.id.offerMap)
        if (mapFragment is SupportMapFragment) {
            mapFragment.getMapAsync(this)
        }

        // When there is no stored model, the string is empty and parsing is skipped.
        // customerDetails then stays null, the address fields show "------", and the shown call
        // reports id -1.
        val strBookingModel = (arguments?.getString(BOOKING_MODEL_BUNDLE_KEY) ?: "")
        if (strBookingModel.isNotEmpty()) {
            argsModel = Gson().fromJson(strBookingModel, BookingOfferModel::class.java)
            customerDetails = argsModel?.customerDetails?.get(0)
        }

        Timber.e("BookingOfferDialog: sending Appear api call")
        BookingOfferedStatusUpdate.bookingOfferShown(argsModel?.bookingOfferId ?: -1)

        // The ring's side is the screen width minus 80dp. For example, on a 1080px screen where
        // 80dp converts to 240px, the ring is 840px square. The circular frame inside it uses
        // 100dp instead, so it sits a bit smaller than the ring.
        requireView().findViewById<ProgressBar>(R.id.progressBarToday).layoutParams.width = DensityUtil.getScreenWidth(requireActivity()) - DensityUtil.convertDpToPixel(80f, requireContext()).toInt()
        requireView().findViewById<ProgressBar>(R.id.progressBarToday).layoutParams.height = DensityUtil.getScreenWidth(requireActivity()) - DensityUtil.convertDpToPixel(80f, requireContext()).toInt()

        requireView().findViewById<CircularLayout>(R.id.frameLayout).setShapeCircle(true)
        requireView().findViewById<CircularLayout>(R.id.frameLayout).showBorder(false)

        val params = requireView().findViewById<CircularLayout>(R.id.frameLayout).layoutParams
        params.width = DensityUtil.getScreenWidth(requireActivity()) - (DensityUtil.convertDpToPixel(100f, requireContext()).toInt())
        params.height = DensityUtil.getScreenWidth(requireActivity()) - (DensityUtil.convertDpToPixel(100f, requireContext()).toInt())
        requireView().findViewById<CircularLayout>(R.id.frameLayout).layoutParams = params

        requireView().findViewById<TextView>(R.id.tvAddress).text = customerDetails?.pickUpAddress ?: "------"
        requireView().findViewById<TextView>(R.id.tvAddressCity).text = customerDetails?.pickUpCity ?: "------"

        if (argsModel?.BookingCarType != null && argsModel?.BookingCarType != "") {
            requireView().findViewById<TextView>(R.id.carType).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.carType).text = "(${argsModel?.BookingCarType ?: ""})"
        } else {
            requireView().findViewById<TextView>(R.id.carType).visibility = View.GONE
        }


        // ETA is requested only when a current location is known; otherwise tvETA keeps its layout
        // text.
        val currentLocation = CurrentLocationUtil.getLatLng()

        if (currentLocation != null) {
            val etaUpdateCallback = object : ETAUpdateCallback {
                // etaMin is rounded when possible, so 4.6 shows as "ETA: 5" followed by the
                // minutes string. roundToInt throws on NaN, and in that case the raw float is
                // shown. A null etaMin prints "null". The view is looked up through the fragment
                // at call time, so nothing is set if the view is already gone.
                override fun onResponseETA(etaMin: Float?, etaSec: Float?) {
                    Timber.e("BookingOfferDialog: ETA received to show on booking offer, $etaMin:$etaSec")
                    var roundedEtaMin: Number? = etaMin
                    try {
                        roundedEtaMin = etaMin?.roundToInt()
                    } catch (e: Exception) {
                        Timber.e("BookingOfferDialog: ETA can't be rounded to int, exception occurred")
                    }
                    this@SingleCustomerBookingOfferFragment.view?.findViewById<TextView>(R.id.tvETA)?.let { it.text = "ETA: $roundedEtaMin ${getString(R.string.minutes)}" }
                }
            }
            PlacesUtil.updateEtaForDispatching(etaUpdateCallback, currentLocation, LatLng(customerDetails?.pickUpLat ?: 0.0, customerDetails?.pickUpLng ?: 0.0))
        }

        // The progress maximum is in milliseconds so it matches millisUntilFinished from the 100
        // ms timer. With the default of 25 seconds, the bar starts at 25000 and drains to 0.
        requireView().findViewById<ProgressBar>(R.id.progressBarToday).max = (PrefsUtil.driverObject?.config?.offerPickTime ?: 25) * 1000

        // Both buttons check connectivity first. With no connection the offer stays open and keeps
        // counting down, and the driver sees a message instead.
        requireView().findViewById<Button>(R.id.btnReject).setOnClickListener(object : ClickListener("", screenName, TapStreamEnums.OfferScreen.REJECT_TOUR.name) {
            override fun onClickCallback(v: View?) {
                Timber.e("BookingOfferDialog: Reject Button Clicked")

                if (!ConnectivityUtil.isConnected()) {
                    val message = getString(R.string.no_internet)
                    DialogUtil.showMessageToUser(
                            message,
                            getString(R.string.okay),
                            null
                    )
                } else {
                    //reject offer and stop sound
                    offerRejected()
                }
            }
        })

        // The whole offer layout acts as the accept target, so a tap anywhere outside the reject
        // button accepts.
        requireView().findViewById<ConstraintLayout>(R.id.offerParent).setOnClickListener(object : ClickListener("", screenName, TapStreamEnums.OfferScreen.ACCEPT_TOUR.name) {
            override fun onClickCallback(v: View?) {
                Timber.e("BookingOfferDialog: Accept Button Clicked")

                if (!ConnectivityUtil.isConnected()) {
                    val message = getString(R.string.no_internet)
                    DialogUtil.showMessageToUser(
                            message,
                            getString(R.string.okay),
                            null
                    )
                } else {
                    //accept offer and stop sound
                    offerAccepted()
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tvSecondsRemaining).text = "${PrefsUtil.driverObject?.config?.offerPickTime ?: 25} SEC"

        setTimer()
    }

    /**
     * bookingAction is set before dismiss so that onDestroyView does not treat the close as
     * unanswered. Rejecting removes the stored offer and reports Reject.
     */
    private fun offerRejected() {
        bookingAction = 0
        dismiss()
        stopNotification()
        PrefsUtil.removeBookingOffered()
        argsModel?.let { BookingOfferedStatusUpdate.updateBookingOfferedStatus(it, Constants.StatusCodes.Reject) }
    }

    /**
     * Accepting saves the offer to prefs before the status is reported. Since bookingAction is 1,
     * onDestroyView leaves that saved offer in place.
     */
    private fun offerAccepted() {
        bookingAction = 1
        dismiss()
        PrefsUtil.saveBookingOffered(argsModel)
        argsModel?.let { BookingOfferedStatusUpdate.updateBookingOfferedStatus(it, Constants.StatusCodes.Accept) }
        stopNotification()
    }

    override fun onDestroyView() {

        Timber.e("BookingOfferDialog: Closing Dialog: onDestory")

        // For a retained instance, the dialog's dismiss message is cleared before the view is torn
        // down.
        if (dialog != null && retainInstance)
            dialog?.setDismissMessage(null)
        super.onDestroyView()
        // The static reference and the showing flag are cleared here as well as in dismiss,
        // because the view can be destroyed without dismiss being called.
        SingleCustomerBookingOfferFragment.thisDialog = null

        MainActivity.isOfferShowing = false

        // `bookingAction` is still -1 when neither accept nor reject ran, e.g. after a timeout or
        // an outside close. On a rotation the dialog comes back with fresh timers, so only the
        // alert is stopped and the offer stays.
        if(bookingAction == -1) {
            if (activity?.isChangingConfigurations == true) {
                stopNotification(true)
            } else {
                //nothing was selected: stop the alert and delete the offer from shared pref
                stopNotification()
                PrefsUtil.removeBookingOffered()
            }
        }
    }

    /**
     * All gestures and controls are turned off, so the map is only a fixed preview. The only
     * interaction left is a tap, which accepts the offer in the same way as tapping the layout.
     */
    override fun onMapReady(map: GoogleMap?) {
        googleMap = map
        googleMap?.uiSettings?.setAllGesturesEnabled(false)
        googleMap?.uiSettings?.isMyLocationButtonEnabled = false
        googleMap?.uiSettings?.isZoomControlsEnabled = false
        googleMap?.uiSettings?.isCompassEnabled = false
        googleMap?.uiSettings?.isMapToolbarEnabled = false

        if (PermissionsUtil.isLocationPermissionGranted(requireContext())) {
            googleMap?.isMyLocationEnabled = false
        }

        googleMap?.setOnMapClickListener {
            if (!ConnectivityUtil.isConnected()) {
                val message = getString(R.string.no_internet)
                DialogUtil.showMessageToUser(
                        message,
                        getString(R.string.okay),
                        null
                )
            } else {
                //accept offer and stop sound
                offerAccepted()
            }

        }

        // Missing pickup coordinates fall back to 0.0, 0.0. The map is cleared first so that only
        // the single pickup marker, at zoom 15, is shown.
        val pickUpLatLng = LatLng(argsModel?.customerDetails?.get(0)?.pickUpLat ?: 0.0, (argsModel?.customerDetails?.get(0)?.pickUpLng ?: 0.0))
        googleMap?.clear()
        googleMap?.addMarker(MarkerOptions().position(pickUpLatLng).title(getString(R.string.pick_up_location)))
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(pickUpLatLng, 15F))
    }

    /**
     * isDismissed = true skips the dismiss call. dismiss itself uses that form when state is
     * already saved, which keeps the two methods from calling each other in a loop. The rotation
     * path in onDestroyView uses it too. The player is released, so a later setTimer must create a
     * new one.
     */
    private fun stopNotification(isDismissed: Boolean = false) {
        tempTimer?.cancel()
        countDownTimer?.cancel()
        mediaPlayer?.release()
        if (!isDismissed)
            dismiss()
    }

    private fun setTimer() {
        val driverObject = PrefsUtil.driverObject

        // MediaPlayer.create returns an already prepared player, or null, so playNotification is
        // also called directly here instead of waiting for the listener. The ?. calls make a null
        // player a silent offer.
        mediaPlayer = MediaPlayer.create(context, R.raw.vip_tone)
        mediaPlayer?.isLooping = true

        mediaPlayer?.setOnPreparedListener(MediaPlayer.OnPreparedListener { playNotification() })
        playNotification()

        // Starts at the full offer time in seconds, 25 when the config is missing.
        var second:Long = driverObject?.config?.offerPickTime?.toLong() ?: 25
        // This 100 ms timer drives the progress ring and ends the offer. second starts at the full
        // time and is lowered only on ticks whose remaining milliseconds are an exact multiple of
        // 1000. Once second reaches 0, or the timer finishes, the offer is reported as
        // NotResponding and closed.
        countDownTimer = object : CountDownTimer((driverObject?.config?.offerPickTime?.toLong()
                ?: 25) * 1000, 100) {

            override fun onTick(millisUntilFinished: Long) {
                if (millisUntilFinished % 1000 == 0L) {
                    second = millisUntilFinished / 1000
                }
                requireView().findViewById<ProgressBar>(R.id.progressBarToday).progress = millisUntilFinished.toInt()
                if (second <= 0) {
                    argsModel?.let { BookingOfferedStatusUpdate.updateBookingOfferedStatus(it, Constants.StatusCodes.NotResponding) }
                    dismiss()
                    stopNotification()
                }
            }

            override fun onFinish() {
                argsModel?.let { BookingOfferedStatusUpdate.updateBookingOfferedStatus(it, Constants.StatusCodes.NotResponding) }
                dismiss()
                stopNotification()
            }
        }.start()

        // This second timer ticks once a second and only updates the label. Integer division
        // truncates, so 24950 ms left shows "24 SEC".
        tempTimer = object : CountDownTimer((driverObject?.config?.offerPickTime?.toLong() ?: 25) * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.tvSecondsRemaining).text = "${(millisUntilFinished / 1000).toString()} SEC"
            }

            override fun onFinish() {
            }
        }.start()
    }

    /**
     * Start errors, for example on a player in the wrong state, are logged, and the offer
     * continues without sound.
     */
    private fun playNotification() {
        try {
            mediaPlayer?.start()
        } catch (e: Exception) {
            ErrorLogUtil.logException(e)
        }
    }

    override fun dismiss() {
        SingleCustomerBookingOfferFragment.thisDialog = null

        MainActivity.isOfferShowing = false
        // Once state is saved, `super.dismiss()` would throw, so the offer is instead closed out
        // here by stopping the alert, reporting it as not responded and closing without state.
        if (!isStateSaved)
            super.dismiss()
        else {
            stopNotification(true)
            dismissAllowingStateLoss()
            argsModel?.let { BookingOfferedStatusUpdate.updateBookingOfferedStatus(it, Constants.StatusCodes.NotResponding) }
        }
    }

    override fun onStop() {
        super.onStop()

        Timber.e("onStop is called")
    }

    override fun onDestroy() {
        super.onDestroy()

        SingleCustomerBookingOfferFragment.thisDialog = null
        MainActivity.isOfferShowing = false
        Timber.e("onDestroy called")
    }

    /**
     * Adds the dialog with commitAllowingStateLoss, so it can be shown even after the activity has
     * saved its state. DialogFragment.show uses a normal commit, which would throw at that point.
     */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }
}
