/*
 * Shows the end-of-trip screen, where the fare to collect is worked out and the trip is finished.
 * getInstance stores a PaymentRequest as JSON in the arguments, and onViewCreated parses it back
 * into payment. onViewCreated then writes the amount due into tvAmount, first from the tour or
 * booking prices and then minus the customer's wallet balance. Both finish controls and
 * onFinishButtonClicked read that number back from the tvAmount text, so the shown text is the
 * shared state. A cash booking that is not agent-sourced may show the collect-cash dialog first;
 * otherwise onFinishButtonClicked builds or reuses the payment, sends it and dismisses that
 * dialog.
 */
package com.belvito.umiridesdriver.ui.main.bookingStopped

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.DialogEnum
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.rest.auth.login.LoggedInDriver
import com.belvito.umiridesdriver.rest.booking.PaymentProcessor
import com.belvito.umiridesdriver.rest.payment.PaymentRequest
import com.belvito.umiridesdriver.rest.payment.PaymentTypes
import com.belvito.umiridesdriver.tour.TourUtil
import com.belvito.umiridesdriver.tour.dynamicFareCalculation.DynamicFareUtil
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.booking.BookingOfferModel
import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.DrawableUtil
import com.belvito.umiridesdriver.util.PermissionsUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.ebanx.swipebtn.OnActiveListener
import com.ebanx.swipebtn.SwipeButton
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.Gson
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

/**
 * Implements OnMapReadyCallback so that getMapAsync in onViewCreated delivers the map to
 * onMapReady.
 */
class BookingStoppedFragment : BaseFragment(R.layout.fragment_booking_stopped,
    BaseFragmentArgs(false, false)), OnMapReadyCallback {

    //region Constants
    companion object {

        private const val PAYMENT_OBJECT_BUNDLE_ARGS_KEY = "BUNDLE_KEY_PAYMENT"

        /**
         * Serializes the payment with Gson into the arguments bundle, so onViewCreated can rebuild
         * it after the fragment is recreated.
         */
        fun getInstance(payment: PaymentRequest): BookingStoppedFragment {
            val args = Bundle().apply {
                putString(PAYMENT_OBJECT_BUNDLE_ARGS_KEY, Gson().toJson(payment))
            }

            return BookingStoppedFragment().apply { arguments = args }
        }
    }
    //endregion
    var map: GoogleMap? = null
    /**
     * Stays null unless passed in through the arguments. Once onFinishButtonClicked builds one,
     * later calls reuse it and ignore any new fare.
     */
    var payment: PaymentRequest? = null
    /**
     * Read from prefs once, when the fragment is constructed. Much of the other code calls
     * PrefsUtil.getBookingOffered() again each time instead.
     */
    val booking: BookingOfferModel? = PrefsUtil.getBookingOffered()
    val driver: LoggedInDriver? = PrefsUtil.getDriverObject()
    //region Life Cycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The empty default and the isNullOrEmpty check skip parsing when no payment was passed.
        val paymentPayload = arguments?.getString(PAYMENT_OBJECT_BUNDLE_ARGS_KEY, "")

        if (paymentPayload.isNullOrEmpty().not()) {
            payment = Gson().fromJson(paymentPayload, PaymentRequest::class.java)
        }

        DynamicFareUtil.stopTime()
        val mapFragment = childFragmentManager.findFragmentById(R.id.tourStoppedMap) as SupportMapFragment
        mapFragment.getMapAsync(this)
        requireView().findViewById<AppCompatCheckBox>(R.id.checkDropDown).isChecked = false
        requireView().findViewById<ConstraintLayout>(R.id.overViewParent).visibility = View.GONE

        val driverObject = PrefsUtil.getDriverObject()
        // Falls back to PKR when the driver object or its config has no currency.
        val currency = driverObject?.config?.currency?.uppercase() ?: "PKR"
        val tourInfo = PrefsUtil.getPrefTourInfo()

        requireView().findViewById<TextView>(R.id.tvAmountCurrency)?.apply {
            text = currency
        }
        // A null booking also takes this metered branch, so booking is smart-cast to non-null in
        // the else branch. Metered fares use the larger of MIN_PRICE and METER_PRICE plus extras,
        // for example MIN 300, METER 250, extras 50 gives 350. With a promo, promoDiscountedPrice
        // plus extras is used instead.
        if (booking?.isFixedPrice != true){
            requireView().findViewById<TextView>(R.id.tvAmount)?.apply {
                if(PrefsUtil.getBookingOffered()?.isPromoApplied() == true){
                    val amountValue = (tourInfo?.promoDiscountedPrice ?: 0.0) + TourUtil.getTotalExtras()
                    text = TourUtil.showPriceOnMeter(amountValue).toString()
                }else{
                    val amountValue = if ((tourInfo?.MIN_PRICE ?: 0.0)
                        > (tourInfo?.METER_PRICE ?: 0.0)) tourInfo?.MIN_PRICE ?: 0.0
                    else tourInfo?.METER_PRICE ?: 0.0
                    text = "${TourUtil.showPriceOnMeter(amountValue + TourUtil.getTotalExtras())} "
                }
            }
        }else{
            requireView().findViewById<TextView>(R.id.tvAmount)?.apply {
                text = when {
                    // Fixed-price trips use discountedPrice when it is positive, otherwise
                    // getFixedPrice_2; extras are added in both cases.
                    booking.discountedPrice > 0 -> TourUtil.showPriceOnMeter(booking.discountedPrice + TourUtil.getTotalExtras()).toString()
                    else -> TourUtil.showPriceOnMeter(booking.getFixedPrice_2() + TourUtil.getTotalExtras()).toString()
                }
            }
        }

     // The amount is parsed back from the displayed text, so this depends on showPriceOnMeter
     // producing a plain numeric string.
     val  inputString = requireView().findViewById<TextView>(R.id.tvAmount)?.text?.toString()
        val fareAmount = inputString?.toDouble() ?: 0.0

        // Uses only the first customer-detail entry; a missing wallet counts as 0.
        val walletAmount = PrefsUtil.getBookingOffered()?.customerDetails?.get(0)?.walletAmount ?: 0.0

        // The customer's wallet balance is deducted from the fare to collect
        val finalAmount = fareAmount - walletAmount

        val fareAmountTextView = requireView().findViewById<TextView>(R.id.tvAmount)
        // Clamped at zero. For example, fare 350 with wallet 100 shows 250, and fare 350 with
        // wallet 400 shows 0.
        if (finalAmount > 0) {
            fareAmountTextView?.text = TourUtil.showPriceOnMeter(finalAmount).toString()
        }else{
            fareAmountTextView?.text = TourUtil.showPriceOnMeter(0.0).toString()
        }

        val bookingOffered = PrefsUtil.getBookingOffered()

        requireView().findViewById<TextView>(R.id.totalFareValue)?.apply {
            // Total fare is the gross price: fixedPrice, or the larger of MIN_PRICE and
            // METER_PRICE, with no extras, promo or wallet taken off, unlike tvAmount.
            val finalAmount: Double? = if(bookingOffered?.isFixedPrice == true){
                bookingOffered.fixedPrice
            }else{
                 if ((tourInfo?.MIN_PRICE ?: 0.0)
                    > (tourInfo?.METER_PRICE ?: 0.0)) tourInfo?.MIN_PRICE ?: 0.0
                else tourInfo?.METER_PRICE ?: 0.0
            }

            this.text = TourUtil.showPriceOnMeter(finalAmount)
        }

      requireView().findViewById<SwipeButton>(R.id.btnFinishTour)?.apply {
          // The label compares the localized payment name with R.string.cash, while the finish
          // handlers compare with PaymentTypes.CASH.name ignoring case.
          text = if (bookingOffered?.getPrefferedPaymentName(requireActivity()) == getString(R.string.cash)) {
              getString(R.string.collect_cash)
          }else{
              getString(R.string.finish)
          }
      }

        // Only one of the two finish controls is made visible, but both get listeners below.
        if (BuildUtils.hideSliderButton()) {
            requireView().findViewById<TextView>(R.id.finishTourBtn)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<SwipeButton>(R.id.btnFinishTour)?.visibility = View.VISIBLE
        }
        // The same icon is used for the disabled and enabled swipe states.
        requireView().findViewById<SwipeButton>(R.id.btnFinishTour).
        setDisabledDrawable(DrawableUtil.getAwesomeIcon(requireActivity(),R.color.white,R.string.fa_angle_double_right_solid,true,false))
        requireView().findViewById<SwipeButton>(R.id.btnFinishTour).
        setEnabledDrawable(DrawableUtil.getAwesomeIcon(requireActivity(),R.color.white,R.string.fa_angle_double_right_solid,true,false))

        showPaymentType()

        // Tour time is stored in milliseconds and truncated to whole minutes, so 125000 ms shows 2
        // min.
        requireView().findViewById<TextView>(R.id.tvTime).text =
            "${TimeUnit.MILLISECONDS.toMinutes(PrefsUtil.getTourTime().toLong())} min"

        // Distance is shown with one decimal, so 3.456 becomes 3.5.
        requireView().findViewById<TextView>(R.id.tvDistance).text =
            "${DecimalFormat("##0.0").format(TourUtil.totalMeterKM())} ${TourUtil.getMeterDistanceUnit()}"

        requireView().findViewById<TextView>(R.id.tvExtras).text =
            "$currency ${TourUtil.getTotalExtras()}"

        requireView().findViewById<TextView>(R.id.tvPickAddress).text =
            "${bookingOffered?.customerDetails?.get(0)?.pickUpAddress}"

        // Shows N/A when the first customer has no drop-off address.
        requireView().findViewById<TextView>(R.id.tvDropAddress).text =
            if (bookingOffered?.customerDetails?.get(0)?.dropOffAddress.isNullOrEmpty().not()) "${bookingOffered?.customerDetails?.get(0)?.dropOffAddress}" else "N/A"

        requireView().findViewById<AppCompatCheckBox>(R.id.checkDropDown).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            // Opening the overview panel raises the map's bottom padding from 550 to 820 so map
            // content stays above it. Closing it restores the 550 set in onMapReady.
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    requireView().findViewById<ConstraintLayout>(R.id.overViewParent).visibility = View.VISIBLE
                    map?.setPadding(0,0,0,820)
                }
                else{
                    requireView().findViewById<ConstraintLayout>(R.id.overViewParent).visibility = View.GONE
                    map?.setPadding(0,0,0,550)
                }
            }
        })

        requireView().findViewById<SwipeButton>(R.id.btnFinishTour)?.setOnActiveListener(object: OnActiveListener{
            // For cash, non-agent bookings where BuildUtils.showWalletDialog() is true, this opens
            // the collect-cash dialog with the shown amount and stops. Any other case finishes the
            // trip at once.
            override fun onActive() {
                ClickListener.recordEvent(
                    "",
                    screenName,
                    TapStreamEnums.FinishTourScreen.FINISH_TOUR_BUTTON_SWIPED.name
                )
                if (PrefsUtil.getBookingOffered()?.getPrefferedPaymentName(requireActivity())
                        .equals(PaymentTypes.CASH.name, true)
                ) {
                    if (PrefsUtil.getBookingOffered() != null && PrefsUtil.getBookingOffered()?.isTripSourceAgent() != true) {
                        if (BuildUtils.showWalletDialog()){
                            val finalAmount = requireView().findViewById<TextView>(R.id.tvAmount)?.text?.toString()?.trim()?.toDouble()
                            DialogUtil.showCollectCashLayout(this@BookingStoppedFragment, finalAmount, DialogEnum.SHOW_DIALOG)
                            return
                        }
                    }
                }
                val finalAmount = requireView().findViewById<TextView>(R.id.tvAmount)?.text?.toString()?.trim()?.toDouble()
                onFinishButtonClicked(finalAmount)
            }

        })

        // Does the same as the swipe handler for builds that show the plain button instead of the
        // slider.
        requireView().findViewById<TextView>(R.id.finishTourBtn)?.setOnClickListener {
            ClickListener.recordEvent(
                "",
                screenName,
                TapStreamEnums.FinishTourScreen.FINISH_TOUR_BUTTON_CLICKED.name
            )
            if (PrefsUtil.getBookingOffered()?.getPrefferedPaymentName(requireActivity())
                    .equals(PaymentTypes.CASH.name, true)
            ) {
                if (PrefsUtil.getBookingOffered() != null && PrefsUtil.getBookingOffered()?.isTripSourceAgent() != true) {
                    if (BuildUtils.showWalletDialog()){
                        val finalAmount = requireView().findViewById<TextView>(R.id.tvAmount)?.text?.toString()?.trim()?.toDouble()
                        DialogUtil.showCollectCashLayout(this@BookingStoppedFragment, finalAmount, DialogEnum.SHOW_DIALOG)
                        return@setOnClickListener
                    }
                }
            }
            val finalAmount = requireView().findViewById<TextView>(R.id.tvAmount)?.text?.toString()?.trim()?.toDouble()
            onFinishButtonClicked(finalAmount)
        }

    }

    /**
     * Returns silently when offline, so nothing is sent or dismissed. Otherwise it ensures a
     * payment exists, submits it through PaymentProcessor, sets PlacesUtil.isDirectionApiEnabled
     * and closes the collect-cash dialog with DISMISS_DIALOG.
     */
    fun onFinishButtonClicked(fare: Double?, paidToDriver: Double? = 0.0) {
        if (ConnectivityUtil.isConnected().not()) {
            return
        }

        if (payment == null) {
            // Built from the booking's preferred method, defaulting to 1, plus the fare and the
            // amount paid to the driver, both defaulting to 0.0.
            payment =
                PaymentProcessor.getPaymentObject(
                    PrefsUtil.getBookingOffered()?.prefferdPaymentMethod ?: 1,
                    fare ?: 0.0,
                    paidToDriver ?: 0.0)
        }

        // payment is non-null here because of the branch above.
        PaymentProcessor.updatePayment(payment!!)
        PlacesUtil.isDirectionApiEnabled = true
        val finalAmount = requireView().findViewById<TextView>(R.id.tvAmount)?.text?.toString()?.trim()?.toDouble()
        DialogUtil.showCollectCashLayout(this@BookingStoppedFragment, finalAmount, DialogEnum.DISMISS_DIALOG)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Looks up tourStoppedMap in the activity's fragment manager and removes it if found.
        val fragmentToRemove = activity?.supportFragmentManager?.findFragmentById(R.id.tourStoppedMap)
        if (fragmentToRemove != null) {
            activity?.supportFragmentManager?.beginTransaction()?.remove(fragmentToRemove)?.commit()
        }
    }

    /**
     * Sets up a static map: indoor, buildings, all controls and all gestures are turned off, and
     * the bottom padding starts at 550.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        map = googleMap
        map?.mapType = GoogleMap.MAP_TYPE_NORMAL
        map?.isIndoorEnabled = false
        map?.isBuildingsEnabled = false

        // The my-location layer is only set when location permission is granted.
        if (PermissionsUtil.isLocationPermissionGranted(requireContext())) {
            googleMap?.isMyLocationEnabled = false
        }
        map?.uiSettings?.isZoomControlsEnabled = false
        map?.uiSettings?.isCompassEnabled = false
        map?.uiSettings?.isRotateGesturesEnabled = false
        map?.uiSettings?.isMyLocationButtonEnabled = false
        map?.uiSettings?.isZoomGesturesEnabled = false
        map?.uiSettings?.isScrollGesturesEnabled = false
        map?.uiSettings?.isTiltGesturesEnabled = false
        map?.setPadding(0,0,0,550)
        // The camera moves only when a current location is known, zooming to
        // Constants.zoomInValue.
        if(CurrentLocationUtil.getLatLng()!=null){
            val update =
                CameraUpdateFactory.newLatLngZoom(
                    CurrentLocationUtil.getLatLng(),
                    Constants.zoomInValue
                )
            googleMap?.animateCamera(update)
        }
    }

    /**
     * Disables the navigation drawer while this screen is shown. The cast requires the host to be
     * MainActivity.
     */
    override fun onStart() {
        super.onStart()
        (requireActivity() as MainActivity).setDrawerEnabled(false)
    }
    //endregion

    fun showPaymentType(){
        // Uses the booking field cached at construction. Checks run from most specific to least:
        // promo plus wallet, then wallet, then promo, then the payment name alone.
        if(booking != null && booking.isPromoApplied() && (booking.customerDetails?.get(0)?.walletAmount ?: 0.0) > 0){
            requireView().findViewById<TextView>(R.id.tvPaymentType).text = "${booking.getPrefferedPaymentName(requireActivity())}, ${getString(R.string.promo)}, ${getString(R.string.wallet)}"
        }else if((booking?.customerDetails?.get(0)?.walletAmount ?: 0.0) > 0){
            requireView().findViewById<TextView>(R.id.tvPaymentType).text = "${booking?.getPrefferedPaymentName(requireActivity())}, ${getString(R.string.wallet)}"
        }
        else if(booking != null && booking.isPromoApplied()){
            requireView().findViewById<TextView>(R.id.tvPaymentType).text = "${booking.getPrefferedPaymentName(requireActivity())}, ${getString(R.string.promo)}"
        }else{
            requireView().findViewById<TextView>(R.id.tvPaymentType).text = "${booking?.getPrefferedPaymentName(requireActivity())}"
        }
    }
}
