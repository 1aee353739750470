/*
 * Runs the driver's in-trip screen from heading to the pickup until drop-off: a map with the car
 * marker and route, and one of three bottom sheets chosen by the first customer's state (not
 * reached, reached, picked). Location, wait-time, distance and price events arrive over EventBus
 * on the main thread; they update the meter views, trigger automatic arrival near the pickup and
 * redraw the route. Reach, stop-trip, promo-price and wasted-trip calls go through BookingManager
 * and PaymentManager behind a blocking loader, and their results are written back into the booking
 * and tour info stored by PrefsUtil. Several Handlers drive repeating work (meter clock, delayed
 * route redraws, the trip-data request, ETA), and removeListeners must run to cancel them and
 * unregister from EventBus when the view goes or the trip stops.
 */
package com.belvito.umiridesdriver.ui.main.onTourScreen

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.database.daos.custom_daos.CFareDao
import com.belvito.umiridesdriver.enums.EnumDrawPath
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.models.DistanceTime
import com.belvito.umiridesdriver.models.DistanceTravelledBroadcast
import com.belvito.umiridesdriver.models.WaitTimeBroadcaster
import com.belvito.umiridesdriver.models.general_event_bus_args_models.CurrentLocationUpdated
import com.belvito.umiridesdriver.models.prefsModels.PrefTourInfo
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.ResponseModel
import com.belvito.umiridesdriver.rest.booking.BookingManager
import com.belvito.umiridesdriver.rest.booking.TripLog
import com.belvito.umiridesdriver.rest.booking.WastedTripReason
import com.belvito.umiridesdriver.rest.payment.PaymentManager
import com.belvito.umiridesdriver.service.signalR.TripCancellationNotifyModel
import com.belvito.umiridesdriver.tour.TourStateEnum
import com.belvito.umiridesdriver.tour.TourUtil
import com.belvito.umiridesdriver.tour.dynamicFareCalculation.DynamicFareUtil
import com.belvito.umiridesdriver.tour.eventbusModels.RoundedPriceEventBusModel
import com.belvito.umiridesdriver.ui.dialog.TransactionReasonDialog
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.MainActivityRedirections
import com.belvito.umiridesdriver.ui.main.booking.BookingOfferModel
import com.belvito.umiridesdriver.ui.main.booking.BookingReopen
import com.belvito.umiridesdriver.ui.main.booking.CustomerStateEnum
import com.belvito.umiridesdriver.ui.main.booking.TourBuilder
import com.belvito.umiridesdriver.util.BookingUtil
import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.DistanceUtil
import com.belvito.umiridesdriver.util.DrawableUtil
import com.belvito.umiridesdriver.util.JsonUtil
import com.belvito.umiridesdriver.util.MapsUtil
import com.belvito.umiridesdriver.util.PermissionsUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.PriceLogUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.belvito.umiridesdriver.widgets.OnSwipeTouchListener
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog
import com.ebanx.swipebtn.OnActiveListener
import com.ebanx.swipebtn.SwipeButton
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import cz.msebera.android.httpclient.Header

import info.androidhive.fontawesome.FontTextView

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * The host activity must be a MainActivity, because several steps cast to it. The map arrives
 * later through onMapReady, so map-dependent steps are repeated there and in later event handlers.
 */
class OnTourFragment : BaseFragment(R.layout.fragment_on_tour, BaseFragmentArgs(false, false)), OnMapReadyCallback {
    /**
     * Loaded from PrefsUtil in onViewCreated. Most code reads only the first customerDetails entry
     * and falls back to 0.0 coordinates when fields are missing.
     */
    var booking: BookingOfferModel? = null
    /**
     * Location that first triggered route drawing. It is reset on each view creation and set only
     * while null in onLocationUpdate, so later threshold checks measure from that first fix.
     */
    private var pathDrawingLastLocation: Location? = null

    /**
     * Null until onMapReady runs, which is why map calls here are guarded or use safe calls.
     */
    var map: GoogleMap? = null
    /**
     * Posts the picked-state meter clock; removeListeners clears it.
     */
    private val meterTimeHandler = Handler()
    /**
     * Nullable because drawPath drops it and makes a new one each time it rebuilds the
     * delayed-redraw loop.
     */
    private var drawPathHandler: Handler? = Handler()
    var meterTimeRunnable: Runnable? = null
    var drawPathRunnable: Runnable? = null
    /**
     * Behaviour of whichever sheet is shown, reached or picked; the not-reached sheet leaves it
     * unchanged. The swipe handlers and drag callback read it.
     */
    var behaviour: BottomSheetBehavior<ConstraintLayout>? = null
    /**
     * Runs the delayed trip-data request that requestTripData posts.
     */
    internal val tripDataHandler = Handler()
    /**
     * One-shot switch read from the arguments at view creation. onResume sets it back to true
     * after use, so only the first resume can skip the trip-data request.
     */
    var requestTripData = true
    internal var tripDataRunnable: Runnable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The check matters because onStart registers too, and EventBus throws when the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // A missing bundle counts as false, so the first resume then skips the trip-data request.
        requestTripData = arguments != null && arguments!!.getBoolean(TRIP_DATA_BUNDLE_KEY)
        pathDrawingLastLocation = null

        val supportMapFragment = childFragmentManager.findFragmentById(R.id.onTourMap) as SupportMapFragment
        supportMapFragment.getMapAsync(this)
        // A booking already marked isTourEnd (set by onStopTourSuccess) stops the fare timer and
        // jumps to the stopped screen. It returns before any sheet or listener setup, so none of
        // this screen's views are wired.
        booking = PrefsUtil.getBookingOffered()
        if (booking != null && booking!!.isTourEnd) {
            DynamicFareUtil.stopTime()
            (activity as MainActivity).redirectToStoppedScreen()
            return
        }
        // For a picked customer, setupBottomSheet calls loadData again. restartETA cancels the
        // pending run first, so only one ETA run stays queued.
        loadData()
        setupBottomSheet()
        requireView().findViewById<LinearLayout>(R.id.navigateCard).setOnClickListener(object : ClickListener("", screenName, TapStreamEnums.AfterReachedScreen.EXTERNAL_NAVIGATION_BUTTON_TAPPED.name) {
            override fun onClickCallback(v: View?) {
                var drlat = 0.0
                var drlng = 0.0

                // The destination is the drop-off once the customer is picked, otherwise the
                // pickup; a missing coordinate becomes 0.0.
                if(BookingUtil.isCustomerPicked){
                    drlat = booking?.customerDetails?.get(0)?.dropOffLat ?: 0.0
                } else {
                    drlat = booking?.customerDetails?.get(0)?.pickUpLat ?: 0.0
                }
                if(BookingUtil.isCustomerPicked){
                    drlng = booking?.customerDetails?.get(0)?.dropOffLng ?: 0.0
                } else {
                    drlng = booking?.customerDetails?.get(0)?.pickUpLng ?: 0.0
                }

                // A 0.0 latitude or longitude counts as no destination. Then the link carries the
                // current position as start and an empty destination. Example: pickup (31.5, 0.0)
                // takes the first form; (31.5, 74.3) gives only daddr=31.5,74.3.
                val gmmIntentUri =
                    if ((drlat == 0.0) || (drlng == 0.0))
                            Uri.parse("http://maps.google.com/maps?saddr=" + CurrentLocationUtil.getLat() + "," + CurrentLocationUtil.getLng() +
                            "&daddr="
                        )
                    else
                        Uri.parse("http://maps.google.com/maps?daddr=$drlat,$drlng")

                val mapIntent = Intent("android.intent.action.VIEW", gmmIntentUri)
                // Tied to the maps app package, the intent resolves only when that app is
                // installed. Otherwise resolveActivity returns null and the tap does nothing.
                mapIntent.setPackage("com.google.android.apps.maps")
                val packageManager = activity!!.packageManager
                if (mapIntent.resolveActivity(packageManager) != null) {
                    startActivity(mapIntent)
                }

            }
        })
        val tv = requireView().findViewById<TextView>(R.id.tvAddress)
        if (tv != null) {
            // Tapping the address opens a dialog with its text, only when the trimmed text is not
            // empty; the dialog shows the untrimmed text.
            tv.setOnClickListener {
                val targetAddress = requireView().findViewById<TextView>(R.id.tvAddress)?.text?.toString()?.trim() ?: ""
                if (targetAddress != "") {
                    DialogUtil.showMessageToUser(requireView().findViewById<TextView>(R.id.tvAddress)?.text?.toString() ?: "",
                        getString(R.string.okay), null, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, null)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // ETA polling restarts only while a positive tour id is stored; onStop cancels it again.
        if (PrefsUtil.getTourId() > 0) restartETA()
        (activity as MainActivity).setDrawerEnabled(false)
    }

    override fun onResume() {
        super.onResume()
        // While the stored cancelled flag is false, a check runs 3 seconds later. With a tour id
        // it builds a cancellation model carrying the customer-cancel message and calls
        // tripCancelled; without one it sends the main activity back to the map screen. This
        // posted runnable is not kept in a field, so removeListeners does not cancel it.
        if (!PrefsUtil.getIsTourCancelled()) {
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    if (PrefsUtil.getTourId() > 0) {
                        val csnm = TripCancellationNotifyModel(getString(R.string.tour_cancel_customer), PrefsUtil.getTourId().toInt())
                        csnm.tripCancelled()
                    } else {
                        val mainActivityInstance = MainActivity.getMainActivity()
                        mainActivityInstance?.redirectToMapScreen(false)
                    }
                }
            }, 3000)
        }

        // When the argument asked to skip the request, only CurrentLocationUtil's SignalR sending
        // flag is switched on. Because of the reset below, every later resume requests trip data.
        if (requestTripData) {
            requestTripData()
        } else {
            CurrentLocationUtil.sendDataInSignalR = true
        }
        requestTripData = true
    }

    override fun onStop() {
        super.onStop()
        // Only the shared ETA runnable is cancelled here; EventBus stays registered until
        // onDestroyView calls removeListeners.
        if (handler != null) handler.removeCallbacks(runnable ?: StopEtaNoOpRunnable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        removeListeners()
        // Looks up the map id in the activity's fragment manager and removes the fragment found
        // there with a commit.
        if (activity?.supportFragmentManager?.findFragmentById(R.id.onTourMap) != null) {
            activity?.supportFragmentManager?.beginTransaction()?.remove(activity?.supportFragmentManager?.findFragmentById(R.id.onTourMap) as Fragment)
                ?.commit()
        }

    }

    /**
     * Called from onDestroyView and after a successful stop, so no further meter, path, trip-data
     * or ETA work touches a view that is gone. When a runnable field is null, the fallback
     * runnables only fill removeCallbacks' parameter.
     */
    fun removeListeners() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        meterTimeHandler.removeCallbacks(meterTimeRunnable ?: RemoveMeterTimeNoOpRunnable)
        tripDataHandler.removeCallbacks(tripDataRunnable ?: RemoveTripDataNoOpRunnable)
        if (drawPathHandler != null && drawPathRunnable != null) {
            drawPathHandler!!.removeCallbacks(drawPathRunnable ?: RemoveDrawPathNoOpRunnable)
        }
        if (handler != null) handler.removeCallbacks(runnable ?: RemoveEtaNoOpRunnable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDistanceTravelled(distanceTravelledBroadcast: DistanceTravelledBroadcast) {
        // Ignores broadcasts with no distance, or with less than TourUtil's stored kilometre
        // value. The number shown comes from TourUtil.totalMeterKM, not from the broadcast, and
        // only after pickup.
        if (distanceTravelledBroadcast.distance <= 0 || distanceTravelledBroadcast.distance < TourUtil.getDistanceInKm()) return
        if (BookingUtil.isCustomerPicked) {
            // One decimal place: for example 3.456 km shows as 3.5 and 0.04 as 0.0.
            val df = DecimalFormat("##0.0")
            requireView().findViewById<TextView>(R.id.tvDistance)?.text = df.format(TourUtil.totalMeterKM()).toString()
            requireView().findViewById<TextView>(R.id.distanceUnit)?.text = TourUtil.getMeterDistanceUnit()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWaitTimeIncreased(waitTimeBroadcaster: WaitTimeBroadcaster) {
        // Wait ticks re-enable the start button that requestTripData disabled while the driver was
        // at the pickup.
        if (BookingUtil.isDriverReached) {
            if (requireView().findViewById<SwipeButton>(R.id.btnStartTour)?.isEnabled != true) {
                DrawableUtil.enableButton(requireView().findViewById(R.id.btnStartTour), requireView().findViewById(R.id.clickAble))
            }

        }

        val info = PrefsUtil.getPrefTourInfo()

        if (BookingUtil.isDriverWaiting) {
            // Elapsed wait is measured from waitStartTime, which onLocationUpdate records when
            // waiting starts. For example 125 s gives minutes 2 and seconds 5, saved into tour
            // info and shown as 02:05 after the wait label.
            val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - info?.waitStartTime!!)
            val seconds = totalSeconds % 60
            val minutes = totalSeconds / 60
            info?.seconds = seconds.toInt()
            info?.minutes = minutes.toInt()

            // The label uses the values returned by savePrefTourInfo, not the local info object.
            val i = PrefsUtil.savePrefTourInfo(info)
            val format = DecimalFormat("00")
            requireView().findViewById<TextView>(R.id.waitView).text = getString(R.string.wait) + " " + format.format(i?.minutes) + ":" + format.format(
                i?.seconds
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setFareInView(roundedPriceEventBusModel: RoundedPriceEventBusModel) {
        // Price events re-enable whichever swipe button requestTripData disabled for the current
        // stage.
        if (BookingUtil.isCustomerPicked) {
            if (requireView().findViewById<SwipeButton>(R.id.btnStopTour)?.isEnabled != true) {
                DrawableUtil.enableButton(requireView().findViewById(R.id.btnStopTour), requireView().findViewById(R.id.clickAble))
            }

        }
        if (BookingUtil.isDriverReached) {
            if (requireView().findViewById<SwipeButton>(R.id.btnStartTour)?.isEnabled != true) {
                DrawableUtil.enableButton(requireView().findViewById(R.id.btnStartTour), requireView().findViewById(R.id.clickAble))
            }

        }
        // The currency comes from the driver config, uppercased with the root locale; with no
        // config, the fixed fallback code is shown.
        requireView().findViewById<TextView>(R.id.priceUnit).text = PrefsUtil.getDriverObject()?.config?.currency?.uppercase(Locale.ROOT) ?: "PKR"
        requireView().findViewById<TextView>(R.id.tvPrice).text = TourUtil.showPriceOnMeter(meterPriceValue(roundedPriceEventBusModel))


        val info = PrefsUtil.getPrefTourInfo()
        // The stored METER_PRICE excludes extras. With extras 50 and a shown price of 450, 400 is
        // saved; a null price counts as 0.0. getPromoDiscountedPriceApi later reads this value.
        info?.METER_PRICE = (meterPriceValue(roundedPriceEventBusModel) ?: 0.0) - TourUtil.getTotalExtras()
        PrefsUtil.savePrefTourInfo(info)


    }

    /**
     * Dynamic fares use the event's price. Otherwise the booking's discounted price is used when
     * positive, else its fixed price; extras are added in every case. Example: not dynamic,
     * discount 0, fixed 400, extras 50 gives 450; with discount 350 it gives 400.
     */
    private fun meterPriceValue(roundedPriceEventBusModel: RoundedPriceEventBusModel): Double? {
        return if (roundedPriceEventBusModel.isDynamicFare) {
            TourUtil.getTotalExtras() + roundedPriceEventBusModel.price
        } else {
            if ((booking?.discountedPrice ?: 0.0) > 0) TourUtil.getTotalExtras() + (booking?.discountedPrice ?: 0.0) else TourUtil.getTotalExtras() + (booking?.getFixedPrice_2() ?: 0L)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun animateCurrentLocationMarker(locationUpdate: CurrentLocationUpdated) {
        if (map == null) return
        // Each update re-centres the map at the configured zoom and moves the car marker. Both are
        // skipped until the map exists.
        MapsUtil.zoomInMap(Constants.zoomInValue, map!!, locationUpdate.location)
        PlacesUtil.addCarMarkerOnTour(map!!, LatLng(locationUpdate.location.latitude, locationUpdate.location.longitude), R.drawable.driver_car)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationUpdate(location: Location) {
        // Wait charging is considered only after the driver has reached and a reach time is
        // stored, and only for bookings that are not fixed price.
        if (PrefsUtil.getWaitTime() != null && BookingUtil.isDriverReached) {
            if (!PrefsUtil.getBookingOffered()?.isFixedPrice!!) {
                val diff = DateTimeUtil.getDifferenceInMinutes(PrefsUtil.getWaitTime()!!, System.currentTimeMillis())
                val info = PrefsUtil.getPrefTourInfo()

                // Starts once the whole minutes since reaching meet config.waitTime and waiting
                // has not begun. For example, waitTime 5 and reached 5 minutes ago starts it.
                // Because waitingStarted is then saved as true, this block runs once per tour.
                if (diff >= PrefsUtil.getDriverObject()?.config?.waitTime!!.toDouble() && !info?.waitingStarted!!) {
                    val waitFareId = PrefsUtil.getBookingOffered()?.waitFareTypeId ?: 0
                    // Bookings without a positive wait fare type never start waiting here.
                    if (waitFareId > 0) {

                        info?.waitingStarted = true
                        info?.waitStartTime = System.currentTimeMillis()
                        PrefsUtil.savePrefTourInfo(info)
                        // The fare type is looked up by the booking's wait fare id and handed to
                        // TourBuilder before the reach time is cleared.
                        val fare = CFareDao.getFareType(PrefsUtil.getBookingOffered()?.waitFareTypeId ?: 2)
                        TourBuilder.init().setFare(fare, true, false, true)
                        // Zero is still non-null, so later updates still enter the outer check but
                        // stop at waitingStarted.
                        PrefsUtil.setWaitTime(0)
                        // Posted, so it runs after the current event handler returns. It zeroes
                        // the customerPicked time and distance in tour info before DynamicFareUtil
                        // updates its time.
                        Handler().post(object : Runnable {
                            override fun run() {
                                val customerPicked = DistanceTime()
                                customerPicked.time = "0"
                                customerPicked.distance = 0.0
                                val tourInfo: PrefTourInfo? = PrefsUtil.getPrefTourInfo()
                                tourInfo?.customerPicked = customerPicked
                                PrefsUtil.savePrefTourInfo(tourInfo)
                                DynamicFareUtil.updateTime(false, activity as MainActivity)
                            }
                        })

                    }
                }
            }
        }
        val customerDetails = booking?.customerDetails?.get(0)?.customerStateEnum

        // Auto-reach is checked only while the customer is not reached and no reach call is in
        // flight.
        if (customerDetails == CustomerStateEnum.NOT_REACHED && !TourUtil.callingReachApi) {
            checkForAutoReach(location)
        }
        // The first fix draws at once. Later, a redraw needs movement beyond pathDrawingThreshold
        // from the stored fix, and none happens once the customer is picked.
        if (pathDrawingLastLocation == null) {
            pathDrawingLastLocation = location
            drawPath()
        } else {
            if (DistanceUtil.calculateDistance(location, pathDrawingLastLocation)!! > Constants.pathDrawingThreshold && !BookingUtil.isCustomerPicked) {
                drawPath()

            }
        }

    }

    internal fun drawPath() {
        // After reaching, the map is cleared and shows only a pickup pin with a "Reached" info
        // window; a missing pickup falls back to 0.0, 0.0.
        if (BookingUtil.isDriverReached) {
            val pick = LatLng((booking?.customerDetails?.get(0)?.pickUpLat ?: 0.0), (booking?.customerDetails?.get(0)?.pickUpLng ?: 0.0))
            MapsUtil.clearMap(map)
            PlacesUtil.pickDropMarker = map?.addMarker(MarkerOptions().position(pick).icon(BitmapDescriptorFactory.fromResource(R.drawable.pick_pin)))
            PlacesUtil.infoWindowWithMsg(activity as Activity?, PlacesUtil.pickDropMarker, "Reached")
        } else {
            if (map != null) {
                // Any pending delayed redraw is cancelled and both fields cleared first, so
                // rebuilding never leaves two redraw loops running.
                if (drawPathHandler != null || drawPathRunnable != null) {
                    if (drawPathHandler != null && drawPathRunnable != null) {
                        drawPathHandler!!.removeCallbacks(drawPathRunnable ?: DrawPathNoOpRunnable)
                    }
                    drawPathHandler = null
                    drawPathRunnable = null
                }

                val pathDrawing = PrefsUtil.getDriverObject()?.config?.googlePathDrawing

                // The config mode decides: DONT_DRAW draws with the directions flag off, DRAW_ONCE
                // draws once, and DRAW_AFTER_DELAY starts a repeating loop; any other value leaves
                // the map as it is.
                if (pathDrawing == EnumDrawPath.DONT_DRAW) {
                    PlacesUtil.isDirectionApiEnabled = false
                    PlacesUtil.drawPath(map!!)

                } else if (pathDrawing == EnumDrawPath.DRAW_ONCE) {
                    PlacesUtil.drawPath(map!!)

                } else if (pathDrawing == EnumDrawPath.DRAW_AFTER_DELAY) {
                    drawPathHandler = Handler()
                    drawPathRunnable = object : Runnable {
                        override fun run() {
                            // The loop stops itself once no tour id is stored. Otherwise it
                            // redraws with directions enabled and reposts itself every
                            // googleMapsPathUpdateShortDelay milliseconds.
                            if (PrefsUtil.getTourId() < 1) {
                                if (drawPathHandler != null) {
                                    drawPathHandler!!.removeCallbacks(
                                        drawPathRunnable ?: DelayedDrawPathNoOpRunnable
                                    )
                                }
                            } else {
                                PlacesUtil.isDirectionApiEnabled = true
                                PlacesUtil.drawPath(map!!)
                                if (drawPathHandler != null) drawPathHandler!!.postDelayed(
                                    drawPathRunnable!!, Constants.googleMapsPathUpdateShortDelay.toLong()
                                )
                            }
                        }
                    }
                    // The first delayed draw also waits one full delay.
                    if (drawPathHandler != null) drawPathHandler!!.postDelayed(
                        drawPathRunnable!!, Constants.googleMapsPathUpdateShortDelay.toLong()
                    )
                }
            }
        }
    }

    private fun checkForAutoReach(location: Location) {
        // Offline, it returns without a reach call.
        if (!ConnectivityUtil.isConnected()) return
        val pickPoint = LatLng((booking?.customerDetails?.get(0)?.pickUpLat ?: 0.0), (booking?.customerDetails?.get(0)?.pickUpLng ?: 0.0))
        val currentPoint = LatLng(location.latitude, location.longitude)
        val distance = DistanceUtil.calculateDistance(currentPoint, pickPoint)!!
        // Within autoReachDistance of the pickup, it calls the reach API as a non-manual reach;
        // the callingReachApi check stops a second call while one is pending.
        if (distance <= Constants.autoReachDistance && !TourUtil.callingReachApi) {
            driverReached(false)
        }
    }

    internal fun setupReopen() {
        val dialog = DialogUtil.showBlockingLoader(context)
        // The loader and this fragment go to the response object, which handles the reason list.
        BookingManager().getCancelledTripReasons(SetupReopenResponse(this, dialog))
    }

    internal fun reopenBooking(reopen: BookingReopen) {
        val dialog = DialogUtil.showBlockingLoader(context)
        // Runs on the UI thread, with the loader handed along so the runnable can close it.
        activity?.runOnUiThread(ReopenBookingRunnable(this, reopen, dialog))
    }

    private fun loadData() {

        // The trip-info icon is hidden when the trip message is null or empty.
        if ((PrefsUtil.getBookingOffered()?.tripMessage ?: "") == "") requireView().findViewById<FontTextView>(R.id.ivTripInfo)?.visibility = View.GONE
        if (BookingUtil.isCustomerPicked) {
            // After pickup the address shows the drop-off. A null or empty drop-off hides the
            // address and navigate cards and leaves "N/A" as the text.
            requireView().findViewById<TextView>(R.id.tvAddress).text = if ((booking?.customerDetails?.get(0)?.dropOffAddress != null) && (booking?.customerDetails?.get(
                    0
                )?.dropOffAddress != "")
            ) booking?.customerDetails?.get(0)?.dropOffAddress else {
                requireView().findViewById<CardView>(R.id.cardAddress).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.navigateCard).visibility = View.GONE
                "N/A"
            }
            // The border colour marks the stage: red after pickup, driver_available before it.
            requireView().findViewById<View>(R.id.layoutBorder)?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.red))

        } else {
            requireView().findViewById<TextView>(R.id.tvAddress).text = booking?.customerDetails?.get(0)?.pickUpAddress
            requireView().findViewById<View>(R.id.layoutBorder)?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.driver_available))
        }
        restartETA()
    }

    fun setSwipeButtons() {
        // Both swipe buttons get the same white double-arrow icon for their enabled and disabled
        // states.
        requireView().findViewById<SwipeButton>(R.id.btnStartTour)?.setEnabledDrawable(
            DrawableUtil.getAwesomeIcon(
                activity!!, R.color.white, R.string.fa_angle_double_right_solid, true,
                false
            ) as Drawable?
        )
        requireView().findViewById<SwipeButton>(R.id.btnStartTour)?.setDisabledDrawable(
            DrawableUtil.getAwesomeIcon(
                activity!!, R.color.white, R.string.fa_angle_double_right_solid, true,
                false
            ) as Drawable?
        )


        requireView().findViewById<SwipeButton>(R.id.btnStopTour)?.setEnabledDrawable(
            DrawableUtil.getAwesomeIcon(
                activity!!, R.color.white, R.string.fa_angle_double_right_solid, true,
                false
            ) as Drawable?
        )
        requireView().findViewById<SwipeButton>(R.id.btnStopTour)?.setDisabledDrawable(
            DrawableUtil.getAwesomeIcon(
                activity!!, R.color.white, R.string.fa_angle_double_right_solid, true,
                false
            ) as Drawable?
        )
    }

    /**
     * Applies the state's bottom padding once the map exists. setupBottomSheet can run before
     * onMapReady, when map is null and its padding calls do nothing. Values: 200 for not reached
     * and picked, 350 for reached.
     */
    private fun setGooglePadding() {
        when (PrefsUtil.getBookingOffered()?.customerDetails?.get(0)?.customerStateEnum) {
            CustomerStateEnum.PICKED -> map?.setPadding(0, 0, 0, 200)
            CustomerStateEnum.NOT_REACHED -> map?.setPadding(0, 0, 0, 200)
            CustomerStateEnum.REACHED -> map?.setPadding(0, 0, 0, 350)
            else -> {
            }
        }
    }

    internal fun setupBottomSheet() {
        // All three sheets are hidden first, so at most one is visible after the state switch; an
        // unknown state shows none.
        requireView().findViewById<View>(R.id.sheetBeforeReach)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.sheetAfterReach)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.sheetAfterPick)?.visibility = View.GONE
        setSwipeButtons()

        when (booking?.customerDetails?.get(0)?.customerStateEnum) {
            CustomerStateEnum.NOT_REACHED -> {
                beforeReachSheet()
                map?.setPadding(0, 0, 0, 200)
            }
            CustomerStateEnum.PICKED -> {
                // The picked stage reloads the drop-off address and border and turns on the
                // directions flag before its sheet is built.
                loadData()
                PlacesUtil.isDirectionApiEnabled = true

                customerPickedSheet()
                map?.setPadding(0, 0, 0, 200)
            }
            CustomerStateEnum.REACHED -> {
                driverReachedSheet()
                map?.setPadding(0, 0, 0, 350)
            }
            else -> {
            }
        }
    }

    /** *************************************************Before Reach*/
    private fun beforeReachSheet() {
        requireView().findViewById<View>(R.id.sheetBeforeReach)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvCustomerName)
            ?.apply { text = booking?.customerDetails?.get(0)?.customerName }
        requireView().findViewById<FontTextView>(R.id.ivBeforePickOptions)
            ?.setOnClickListener(BeforeReachOptionsClickListener(this))
        requireView().findViewById<View>(R.id.sheetBeforeReach)?.setOnClickListener(NoOpSheetClickListener)

        requireView().findViewById<FontTextView>(R.id.bCallCustomer)?.setOnClickListener(object :
            ClickListener("", screenName, TapStreamEnums.BeforeReachScreen.CALL_BUTTON_BEFORE_REACH.name) {
            override fun onClickCallback(v: View?) {
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.parse("tel:" + booking?.customerDetails?.get(0)?.customerPhone)
                startActivity(callIntent)
            }
        })
        requireView().findViewById<FontTextView>(R.id.bTextCustomer)?.setOnClickListener(object :
            ClickListener("", screenName, TapStreamEnums.BeforeReachScreen.MESSAGE_BUTTON_BEFORE_REACH.name) {
            override fun onClickCallback(v: View?) {
                val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + booking?.customerDetails?.get(0)?.customerPhone))
                startActivity(smsIntent)
            }
        })
    }
    /**
     * *************************************   Driver Reached    ***********************************
     */

    private fun driverReachedSheet() {
        requireView().findViewById<View>(R.id.sheetAfterReach)?.visibility = View.VISIBLE
        // The reached sheet's behaviour becomes the shared one, only when the sheet view exists.
        if (requireView().findViewById<View>(R.id.sheetAfterReach) != null) behaviour = BottomSheetBehavior.from(requireView().findViewById<View>(
            R.id.sheetAfterReach
        ) as ConstraintLayout)
        requireView().findViewById<FontTextView>(R.id.ivCallCustomer)?.setOnClickListener(object :
            ClickListener("", screenName, TapStreamEnums.AfterReachedScreen.CALL_BUTTON_TAPPED.name) {
            override fun onClickCallback(v: View?) {
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.parse("tel:" + booking?.customerDetails?.get(0)?.customerPhone)
                startActivity(callIntent)
            }
        })
        requireView().findViewById<FontTextView>(R.id.ivTextCustomer)?.setOnClickListener(object :
            ClickListener("", screenName, TapStreamEnums.AfterReachedScreen.MESSAGE_BUTTON_TAPPED.name) {
            override fun onClickCallback(v: View?) {
                val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + booking?.customerDetails?.get(0)?.customerPhone))
                startActivity(smsIntent)
            }
        })
        requireView().findViewById<FontTextView>(R.id.ivReachedOptions)?.setOnClickListener(ReachedOptionsClickListener(this))
        // The build flag picks a plain text button or the slider. Both get start listeners, so
        // either one can start the tour.
        if (BuildUtils.hideSliderButton()) {
            requireView().findViewById<TextView>(R.id.startTourBtn)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<SwipeButton>(R.id.btnStartTour)?.visibility = View.VISIBLE
        }
        requireView().findViewById<SwipeButton>(R.id.btnStartTour)?.setOnActiveListener(StartTourActiveListener(this))
        requireView().findViewById<TextView>(R.id.startTourBtn)?.setOnClickListener(StartTourClickListener(this))
        requireView().findViewById<View>(R.id.sheetAfterReach)?.setOnTouchListener(NoOpSheetTouchListener)
        requireView().findViewById<View>(R.id.sheetAfterReach)?.setOnClickListener(NoOpReachedSheetClickListener)

        // Scheduled bookings show the pickup time: the stored schedule string is parsed by Joda
        // DateTime and formatted by getGuaranteeTime.
        if ((PrefsUtil.getBookingOffered()?.scheduleDateTime ?: "").isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.pickTime).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.pickTime).text = getString(R.string.pick_time) + ": " + DateTimeUtil.getGuaranteeTime(
                DateTime(
                    PrefsUtil.getBookingOffered()?.scheduleDateTime
                )
            )
        }
        // The name row appears only when the first customer's name is non-empty.
        if ((PrefsUtil.getBookingOffered()?.customerDetails?.get(0)?.customerName ?: "").isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.customerName).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.customerName).text =
                PrefsUtil.getBookingOffered()?.customerDetails?.get(0)?.customerName.toString()
        }
    }

    /**
     * Picked**********************************
     */
    private fun customerPickedSheet() {
        val config = PrefsUtil.getDriverObject()?.config
        // The picked sheet's behaviour replaces any one set by the reached sheet, so the drag and
        // swipe handlers act on this sheet.
        if (requireView().findViewById<View>(R.id.sheetAfterPick) != null) behaviour = BottomSheetBehavior.from(requireView().findViewById<View>(
            R.id.sheetAfterPick
        ) as ConstraintLayout)
        requireView().findViewById<View>(R.id.sheetAfterPick)?.visibility = View.VISIBLE

        // A missing drop-off latitude shows "--" as the ETA.
        if ((PrefsUtil.getBookingOffered()?.customerDetails?.get(0)?.dropOffLat
                ?: 0.0) == 0.0
        ) requireView().findViewById<TextView>(R.id.ETA)?.text = "--"

        // EventBus delivers this at once to setFareInView because it is posted on the main thread.
        // The price is filled before any real price event, and non-fixed bookings show only their
        // extras until then.
        EventBus.getDefault().post(RoundedPriceEventBusModel(0.0, booking?.isFixedPrice != true))
        val df = DecimalFormat("##0.0")
        requireView().findViewById<TextView>(R.id.tvDistance)?.text = df.format(TourUtil.totalMeterKM()).toString()
        requireView().findViewById<TextView>(R.id.distanceUnit)?.text = TourUtil.getMeterDistanceUnit()
        // Minutes since actualPickedTime; a missing pickup time uses now and shows 0.
        requireView().findViewById<TextView>(R.id.tvTime)?.text = (DateTimeUtil.getDifferenceInMinutes(
            booking?.customerDetails?.get(0)?.actualPickedTime ?: System.currentTimeMillis(), System.currentTimeMillis()
        )).toString()
        PrefsUtil.setTourTime(0)

        // First run after 5 s, then every 10 s, adding ride minutes and whole wait minutes.
        // Example: picked 12 minutes ago with 200000 ms of waiting gives 12 + 3 = 15 shown and
        // 900000 ms saved as tour time.
        meterTimeRunnable = object : Runnable {
            override fun run() {
                val diff = DateTimeUtil.getDifferenceInMinutes(
                    booking?.customerDetails?.get(0)?.actualPickedTime ?: System.currentTimeMillis(), System.currentTimeMillis()
                )
                val wait = TimeUnit.MILLISECONDS.toMinutes(PrefsUtil.getPrefTourInfo()?.waitEndTime!! - PrefsUtil.getPrefTourInfo()?.waitStartTime!!).toInt()
                val total = diff + wait
                requireView().findViewById<TextView>(R.id.tvTime)?.text = total.toString() + ""
                PrefsUtil.setTourTime(TimeUnit.MINUTES.toMillis(total.toLong()).toInt())
                meterTimeHandler.postDelayed(meterTimeRunnable!!, 10000)
            }
        }
        meterTimeHandler.postDelayed(meterTimeRunnable!!, 5000)

        if (BuildUtils.hideSliderButton()) {
            requireView().findViewById<TextView>(R.id.stopTourBtn)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<SwipeButton>(R.id.btnStopTour)?.visibility = View.VISIBLE
        }

        requireView().findViewById<SwipeButton>(R.id.btnStopTour)?.setOnActiveListener(object : OnActiveListener {
            override fun onActive() {
                ClickListener.recordEvent("", screenName, TapStreamEnums.TourStartedScreen.STOP_TOUR_BUTTON_SWIPED.name)
                // Offline swipes are only recorded; the stop call needs a connection.
                if (!ConnectivityUtil.isConnected()) return
                val loader = DialogUtil.showBlockingLoader(context)
                stopTourApi(loader)
            }
        })
        requireView().findViewById<TextView>(R.id.stopTourBtn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ClickListener.recordEvent("", screenName, TapStreamEnums.TourStartedScreen.STOP_TOUR_BUTTON_CLICKED.name)

                if (!ConnectivityUtil.isConnected()) return
                val ramp = DialogUtil.showBlockingLoader(context)
                stopTourApi(ramp)
            }
        })
        // Any drag forces the sheet to expanded with padding 380. Only the downward swipe below
        // collapses it again and resets the padding to 200.
        if (behaviour != null) behaviour!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, i: Int) {
                if (i == BottomSheetBehavior.STATE_DRAGGING) {
                    behaviour?.state = BottomSheetBehavior.STATE_EXPANDED
                    map?.setPadding(0, 0, 0, 380)
                }
            }

            override fun onSlide(view: View, v: Float) {

            }
        })
        requireView().findViewById<View>(R.id.sheetAfterPick)?.setOnTouchListener(NoOpPickedSheetTouchListener)
        requireView().findViewById<View>(R.id.sheetAfterPick)?.setOnClickListener(NoOpPickedSheetClickListener)
        val helperLayout = requireView().findViewById<RelativeLayout>(R.id.helperLayout)
        // Swipes on the helper area move the sheet: up expands only from collapsed, down collapses
        // only from expanded.
        helperLayout?.setOnTouchListener(object : OnSwipeTouchListener(context) {
            override fun onSwipeTop() {

                if ((behaviour?.state ?: 0) == BottomSheetBehavior.STATE_COLLAPSED) behaviour?.state = BottomSheetBehavior.STATE_EXPANDED
            }

            override fun onSwipeBottom() {
                if ((behaviour?.state ?: 0) == BottomSheetBehavior.STATE_EXPANDED) {
                    behaviour?.state = BottomSheetBehavior.STATE_COLLAPSED
                    map?.setPadding(0, 0, 0, 200)
                }
            }

            override fun onSwipeLeft() {

            }

            override fun onSwipeRight() {

            }
        })
    }

    /**
     * Stores the map, sets its look and controls, restores the stage padding and car marker, draws
     * the first route, and wires the trip-info and my-location buttons.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        map = googleMap
        googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
        map?.isIndoorEnabled = true
        map?.setBuildingsEnabled(true)

        // The setter is reached only when permission is granted. The built-in location dot stays
        // off, and the car marker shows the position instead.
        if (PermissionsUtil.isLocationPermissionGranted(context!!)) map?.isMyLocationEnabled = false
        map?.uiSettings?.isZoomControlsEnabled = false
        map?.uiSettings?.isCompassEnabled = false
        map?.uiSettings?.isRotateGesturesEnabled = true
        map?.uiSettings?.isMyLocationButtonEnabled = false
        setGooglePadding()
        if (CurrentLocationUtil.getLatLng() != null) {
            PlacesUtil.addCarMarkerOnTour(
                map!!, LatLng(CurrentLocationUtil.getLatLng()!!.latitude, CurrentLocationUtil.getLatLng()!!.longitude), R.drawable.driver_car
            )
        }
        // Earlier drawPath calls outside the reached stage did nothing while map was null; this is
        // the first draw with a map.
        drawPath()

            // Trip info opens a dialog with the booking's trip message only when its trimmed text
            // is non-empty.
            requireView().findViewById<FontTextView>(R.id.ivTripInfo).let {
                if (it != null) {
                    it.setOnClickListener(object : ClickListener("", screenName, TapStreamEnums.AfterReachedScreen.TRIP_INFO_BUTTON.name) {
                        override fun onClickCallback(v: View?) {
                            val targetTripMessage = PrefsUtil.getBookingOffered()?.tripMessage?.trim() ?: ""
                            if (targetTripMessage != "") DialogUtil.showFragmentDialog(
                                activity as MainActivity,
                                TransactionReasonDialog.getInstance(PrefsUtil.getBookingOffered()?.tripMessage, getString(R.string.tour_detail))
                            )
                        }
                    })
                }

        }

            // Moves the camera to the current location at the configured zoom; nothing happens
            // before a location is known.
            requireView().findViewById<FontTextView>(R.id.ivMyLocation).let {
                if (it != null) {
                    it.setOnClickListener(object : ClickListener("", screenName, TapStreamEnums.AfterReachedScreen.CURRENT_LOCATION_BUTTON_ON_TOUR.name) {
                        override fun onClickCallback(v: View?) {
                            if (CurrentLocationUtil.getLatLng() != null) {
                                val cameraUpdate =
                                    CameraUpdateFactory.newLatLngZoom(CurrentLocationUtil.getLatLng()!!, Constants.zoomInValue)
                                map?.animateCamera(cameraUpdate)
                            }
                        }
                    })
                }
            }

            requireView().findViewById<FontTextView>(R.id.ivMyLocation)?.setOnLongClickListener(NoOpLongClickListener)

    }

    /**
     * ==================APIs============================
     */
    internal fun driverReached(isManualReach: Boolean) {
        // With no stored tour id, nothing is sent. callingReachApi is set before the request, so
        // location updates during it do not start another reach.
        if (PrefsUtil.getTourId() <= 0) return
        TourUtil.callingReachApi = true
        val dialog = DialogUtil.showBlockingLoader(context)
        // The log carries tour id, current position, zone, meter reading and whether the driver
        // reached manually.
        val log = TripLog(
            PrefsUtil.getTourId(), CurrentLocationUtil.getLat(), CurrentLocationUtil.getLng(),
            PrefsUtil.getCurrentZone(), PrefsUtil.getMeterReading(), isManualReach
        )
        BookingManager()
            .reachTrip(log, object : IRestResponse() {
                override fun onSuccess(responseCode: Int, headers: Array<Header>?, response: String?) {
                    DialogUtil.dismissDialog(dialog)
                    TourUtil.callingReachApi = false
                    // The wait clock starts at the first successful reach; an existing positive
                    // value is kept.
                    if ((PrefsUtil.getWaitTime() ?: 0L) <= 0L) PrefsUtil.setWaitTime(System.currentTimeMillis())
                    // Saving REACHED on the booking makes setupBottomSheet switch to the reached
                    // sheet and stops auto-reach checks in onLocationUpdate.
                    booking?.customerDetails?.get(0)?.customerStateEnum = CustomerStateEnum.REACHED
                    booking?.customerDetails?.get(0)?.actualReachedTime = System.currentTimeMillis()
                    PrefsUtil.saveBookingOffered(booking)
                    PrefsUtil.setTourTime(0)
                    setupBottomSheet()
                    drawPath()
                }

                override fun onFailure(errorCode: Int, headers: Array<Header>?, errorResponse: String?, throwable: Throwable?) {
                    // Failure clears the flag and keeps the old state, so the next location update
                    // near the pickup can try again.
                    TourUtil.callingReachApi = false
                    DialogUtil.dismissDialog(dialog)
                }

            })
    }

    internal fun wasteTrip() {
        val dialog = DialogUtil.showBlockingLoader(context)
        BookingManager().getWastedTripReasons(object : IRestResponse() {
            override fun onSuccess(responseCode: Int, headers: Array<Header>?, response: String?) {
                dialog?.dismiss()
                // Only a JSON array is parsed; any other body shows the unexpected-response
                // message.
                if (response != null && JsonUtil.isJsonArray(response)) {
                    val type = object : TypeToken<ArrayList<WastedTripReason>>() {

                    }.type
                    val reasons = Gson().fromJson<ArrayList<WastedTripReason>>(response, type)
                    val reasonsList = ArrayList<String>()
                    // The name list keeps the order and size of reasons, so a chosen index maps
                    // back to the same reason in WastedTripReasonClickListener; null names appear
                    // as empty entries.
                    for (reason in reasons) {
                        val name = if (reason.name != null) reason.name else ""
                        reasonsList.add(name!!)
                    }
                    DialogUtil.showListDialog(
                        context!!, getString(R.string.waste_reasons), reasonsList.toTypedArray(), WastedTripReasonClickListener(reasons)
                    )
                } else {
                    LocalNotificationUtil.showShortSnackBar(getString(R.string.unexpected_response))
                }

            }

            override fun onFailure(errorCode: Int, headers: Array<Header>?, errorResponse: String?, throwable: Throwable?) {
                dialog?.dismiss()
                // Shows the server's error text, or a fixed message when there is none.
                LocalNotificationUtil.showShortSnackBar(errorResponse ?: getString(R.string.unexpected_response))
            }
        })
    }


    private fun requestTripData() {
        // The buttons stay disabled until the next price or wait event re-enables them in
        // setFareInView or onWaitTimeIncreased.
        if (BookingUtil.isCustomerPicked) {
            DrawableUtil.disableButton(requireView().findViewById(R.id.btnStopTour), requireView().findViewById(R.id.clickAble))
        }
        if (BookingUtil.isDriverReached) {
            DrawableUtil.disableButton(requireView().findViewById(R.id.btnStartTour), requireView().findViewById(R.id.clickAble))
        }
        val dialog = DialogUtil.showBlockingLoader(context)
        // The loader is held in an ObjectRef so the runnable can read or replace it. The run is
        // posted after 1 s and is cancelled by removeListeners.
        tripDataRunnable = RequestTripDataRunnable(this, kotlin.jvm.internal.Ref.ObjectRef<TransparentProgressDialog?>().apply { element = dialog })
        tripDataHandler.postDelayed(tripDataRunnable!!, 1000)
    }

    fun stopTourApi(loader: TransparentProgressDialog?) {
        // The stop log sends no manual flag; otherwise it carries the same fields as the reach
        // log.
        val distanceTime = TripLog(
            PrefsUtil.getTourId(),
            CurrentLocationUtil.getLat(),
            CurrentLocationUtil.getLng(),
            PrefsUtil.getCurrentZone(),
            PrefsUtil.getMeterReading(), null
        )
        BookingManager().stopTrip(distanceTime, object : IRestResponse() {
            override fun onSuccess(responseCode: Int, headers: Array<Header>?, response: String?) {
                loader?.dismiss()
                // After the server accepts the stop, EventBus and all handlers are stopped before
                // the final price step.
                removeListeners()
                DynamicFareUtil.stopTime()
                // The promo price step runs only for non-fixed tours with a promo applied, and it
                // shows the same loader again.
                if (!TourUtil.isTourFixedPrice() && PrefsUtil.getBookingOffered() != null && PrefsUtil.getBookingOffered()!!.isPromoApplied()) {
                    getPromoDiscountedPriceApi(loader)
                } else {
                    onStopTourSuccess()
                }
            }

            override fun onFailure(errorCode: Int, headers: Array<Header>?, errorResponse: String?, throwable: Throwable?) {
                loader?.dismiss()
                LocalNotificationUtil.showShortSnackBar(errorResponse ?: getString(R.string.unexpected_response))
            }
        })
    }

    /**
     * Marks the tour STOPPED, redirects when the activity supports it, and sets isTourEnd, which
     * onViewCreated checks to skip straight to the stopped screen. Then it creates the price log.
     */
    private fun onStopTourSuccess() {
        val info = PrefsUtil.getPrefTourInfo()
        info?.tourStateEnum = TourStateEnum.STOPPED
        PrefsUtil.savePrefTourInfo(info)
        if (activity is MainActivityRedirections) (activity as MainActivityRedirections).redirectToStoppedScreen()
        val booking = PrefsUtil.getBookingOffered()
        booking?.isTourEnd = true
        PrefsUtil.saveBookingOffered(booking)
        PriceLogUtil.createPriceLog(true, false, null)
    }

    fun getPromoDiscountedPriceApi(loader: TransparentProgressDialog?) {
        loader?.show()
        val info = PrefsUtil.getPrefTourInfo()
        // Takes the larger of MIN_PRICE and METER_PRICE: 300 against 250 sends 300. The value
        // passes through the meter's display form before it is sent.
        val price = if ((info?.MIN_PRICE
                ?: 0.0) > (info?.METER_PRICE ?: 0.0)
        ) info?.MIN_PRICE else info?.METER_PRICE
        PaymentManager().getPromoDiscountedPrice(TourUtil.showPriceOnMeter(price)?.toDouble(),
            object : IRestResponse() {
                override fun onSuccess(responseCode: Int, headers: Array<Header>?, response: String?) {
                    loader?.dismiss()
                    val type = object : TypeToken<ResponseModel<Any>>() {

                    }.type
                    val responseData = Gson().fromJson<ResponseModel<Any>>(response, type)
                    val info = PrefsUtil.getPrefTourInfo()
                    // A successful response stores Data as the promo price; otherwise the meter
                    // price is used. Both branches finish the stop, while onFailure leaves tour
                    // info unchanged.
                    if (responseData?.IsSuccess == true) {
                        info?.promoDiscountedPrice = responseData?.Data as Double?
                        PrefsUtil.savePrefTourInfo(info)
                        onStopTourSuccess()
                    } else {
                        info?.promoDiscountedPrice = info?.METER_PRICE
                        PrefsUtil.savePrefTourInfo(info)
                        onStopTourSuccess()
                    }
                }

                override fun onFailure(errorCode: Int, headers: Array<Header>?, errorResponse: String?, throwable: Throwable?) {
                    loader?.dismiss()
                    LocalNotificationUtil.showShortSnackBar(errorResponse ?: getString(R.string.unexpected_response))
                }
            })
    }

    companion object {
        /**
         * Bundle key that carries the requestTripData switch from getInstance to onViewCreated.
         */
        private const val TRIP_DATA_BUNDLE_KEY = "TRIP_DATA_BUNDLE_KEY"
        /**
         * The flag given here is read once in onViewCreated and decides whether the first onResume
         * requests trip data.
         */
        fun getInstance(requestTripData: Boolean): OnTourFragment {
            val fragment = OnTourFragment()
            val bundle = Bundle()
            bundle.putBoolean(TRIP_DATA_BUNDLE_KEY, requestTripData)
            fragment.arguments = bundle
            return fragment
        }


        var marker: Marker? = null
        /**
         * Held in the companion, so every instance of this fragment shares one ETA handler and
         * runnable.
         */
        internal val handler = Handler()
        var runnable: Runnable? = null

        fun stopETA() {
            // Cancels only a pending ETA run; one already running is not stopped.
            if (handler != null && runnable != null) handler.removeCallbacks(runnable ?: CompanionStopEtaNoOpRunnable)
        }
    }


    /**
     * Cancels the pending ETA run and posts a new one tied to this fragment after 1 s. Because the
     * runnable is shared, the newest call from any instance replaces the older one.
     */
    fun restartETA() {
        stopETA()
        runnable = RestartEtaRunnable(this)
        handler.postDelayed(runnable!!, 1000)
    }


}
