/*
 * Shows a bottom-anchored dialog where a customer is rated with a star bar. A rating of 2 or lower
 * reveals five reason checkboxes and needs at least one of them checked before the rating is sent
 * through RatingService. getInstance stores the booking and customer ids in the arguments;
 * onViewCreated reads them back and wires the bar, the checkboxes and the submit button; a
 * successful reply closes the dialog. EventBus registration, kept between onCreate and onDestroy,
 * lets a posted DismissDialog event close it from elsewhere, and destroying the view calls
 * TourBuilder.completeTourWithoutRating whenever a tour id is stored.
 */
package com.belvito.umiridesdriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.FragmentManager

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseDialog
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.models.DismissDialog
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.rate.RatingRequestModel
import com.belvito.umiridesdriver.rest.rate.RatingService
import com.belvito.umiridesdriver.ui.main.booking.TourBuilder
import com.belvito.umiridesdriver.util.DensityUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil

import cz.msebera.android.httpclient.Header

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class RatingFragmentDialog : BaseDialog() {

    /**
     * Holds the comma-joined text of the checked reasons, rebuilt by generateCommaSeparatedString
     * on each submit and set back to null when the rating rises above 2.
     */
    var selectedReason: String? = null

    // region Methods

    // region Overridden Methods

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.passenger_rating, container, false)
        // The window gets a transparent background and no title bar, and requestFeature must run
        // before the content is attached. A touch outside does not close the dialog, but the back
        // button still does.
        if (dialog != null) {
            if (dialog?.window != null) {
                dialog?.window!!.setBackgroundDrawable(ColorDrawable(0))
                dialog?.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                dialog?.setCanceledOnTouchOutside(false)
                dialog?.setCancelable(true)
                isCancelable = true
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, and the whole value is null only when no
        // arguments were set.
        val bookingId = arguments?.getInt(BOOKING_ID)
        val customerId = arguments?.getInt(CUSTOMER_ID)
        requireView().findViewById<RatingBar>(R.id.ratingBar)?.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                // The threshold is inclusive, so 2.0 stars shows the reason panel, while 2.5 or
                // 3.0 hides it and clears the panel.
                if (rating <= 2) {
                    requireView().findViewById<LinearLayout>(R.id.lowRatingLayout)?.visibility = View.VISIBLE
                } else {
                    // Clearing the boxes here stops reasons ticked under a low rating from being
                    // sent with a higher one after the panel is hidden.
                    selectedReason = null
                    clearRadioButtons()

                    requireView().findViewById<LinearLayout>(R.id.lowRatingLayout)?.visibility = View.GONE
                }
            }

        }
        requireView().findViewById<AppCompatCheckBox>(R.id.talk)?.setOnCheckedChangeListener { compoundButton, b ->
            requireView().findViewById<AppCompatCheckBox>(R.id.talk)?.isChecked = b
        }

        requireView().findViewById<AppCompatCheckBox>(R.id.other)?.setOnCheckedChangeListener { compoundButton, b ->
            requireView().findViewById<AppCompatCheckBox>(R.id.other)?.isChecked = b
        }

        requireView().findViewById<AppCompatCheckBox>(R.id.damageCar)?.setOnCheckedChangeListener { compoundButton, b ->
            requireView().findViewById<AppCompatCheckBox>(R.id.damageCar)?.isChecked = b
        }
        requireView().findViewById<AppCompatCheckBox>(R.id.late)?.setOnCheckedChangeListener { compoundButton, b ->
            requireView().findViewById<AppCompatCheckBox>(R.id.late)?.isChecked = b
        }
        requireView().findViewById<AppCompatCheckBox>(R.id.eat)?.setOnCheckedChangeListener { compoundButton, b ->
            requireView().findViewById<AppCompatCheckBox>(R.id.eat)?.isChecked = b
        }

        // The submit button is the only path to the network call, and the rating bar is read again
        // at tap time, not taken from the change listener.
        requireView().findViewById<TextView>(R.id.submitRating)?.setOnClickListener(object : ClickListener("", screenName, TapStreamEnums.RatingDialog.SUBMIT_RATING_BUTTON_TAPPED.name) {
            override fun onClickCallback(v: View?) {
                // A low rating needs at least one reason to be selected
                if (requireView().findViewById<RatingBar>(R.id.ratingBar).rating <= 2) {
                    // The nested checks show the snackbar only when all five boxes are unchecked,
                    // so any single checked reason, for example only "late", lets the submit go
                    // through.
                    if (!requireView().findViewById<AppCompatCheckBox>(R.id.eat).isChecked) {
                        if (!requireView().findViewById<AppCompatCheckBox>(R.id.late).isChecked) {
                            if (!requireView().findViewById<AppCompatCheckBox>(R.id.talk).isChecked) {
                                if (!requireView().findViewById<AppCompatCheckBox>(R.id.other).isChecked) {
                                    if (!requireView().findViewById<AppCompatCheckBox>(R.id.damageCar).isChecked) {
                                        LocalNotificationUtil.showShortSnackBar(getString(R.string.select_rating_attribute))
                                        return
                                    }

                                }

                            }

                        }

                    }

                }

                // A rating above 2 reaches this line without any reason check.
                rateCustomerApi(bookingId, customerId)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart, once the dialog window exists. It makes the window full width and
        // content height and pins it to the bottom of the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        val d = ColorDrawable(Color.TRANSPARENT)
        val margin = DensityUtil.convertDpToPixel((12).toFloat(), context!!).toInt()

        // The inset is 12dp on the left and right, converted to pixels, so the transparent
        // background leaves an equal side margin around the dialog.
        val insetDrawable = InsetDrawable(d, margin, 0, DensityUtil.convertDpToPixel((12).toFloat(), context!!).toInt(), 0)
        dialog?.window?.setBackgroundDrawable(insetDrawable)
        isCancelable = true
        dialog?.setCancelable(true)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs on every view teardown, including the one after a successful submit, whenever
        // the stored tour id is positive.
        if (PrefsUtil.getTourId() > 0) {
            TourBuilder.completeTourWithoutRating()
        }
    }

    private fun rateCustomerApi(bookingId: Int?, customerId: Int?) {
        // driverId is null when no driver object is stored, and the request is still built with
        // it.
        val driverObject = PrefsUtil.getDriverObject()
        // The blocking loader is shown before the request and dismissed in both callbacks, so it
        // never outlives the call.
        val loader = DialogUtil.showBlockingLoader(context)
        val driverId = driverObject?.driverId
        // toInt truncates the rating, so 3.5 stars is sent as 3.
        val stars = requireView().findViewById<RatingBar>(R.id.ratingBar).rating.toInt()
        val attributes = generateCommaSeparatedString()
        val ratingRequestModel = RatingRequestModel(driverId, ratingBadAttributes = attributes, bookingId = bookingId, ratingValue = stars, customerId = customerId)
        RatingService().rateCustomer(ratingRequestModel, object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: String?) {
                DialogUtil.dismissDialog(loader)
                // The dialog closes only on a non-null response body. On failure it stays open and
                // the rating can be submitted again.
                if (response != null) dialog?.dismiss()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, failure: String?, throwable: Throwable?) {
                DialogUtil.dismissDialog(loader)
                // The log carries the status code plus the throwable's message, or fixed text when
                // there is no throwable.
                throwable?.let { ErrorLogUtil.logError("Rating Response Failure", "Status Code:$statusCode Message:" + it.message) }
                        ?: ErrorLogUtil.logError("Rating Response Failure", "Status Code:$statusCode Message:RatingsGetService Error")
            }
        })
    }

    /**
     * Any posted DismissDialog closes the dialog on the main thread. onDestroy is then called
     * directly, which unregisters this instance from EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dismissDialog(dismissDialog: DismissDialog) {
        dialog?.dismiss()
        onDestroy()
    }
    // endregion

    // region Helper Methods
    private fun clearRadioButtons() {
        // This unchecks all five reason boxes, including ones that are already unchecked.
        requireView().findViewById<AppCompatCheckBox>(R.id.eat).isChecked = false
        requireView().findViewById<AppCompatCheckBox>(R.id.damageCar).isChecked = false
        requireView().findViewById<AppCompatCheckBox>(R.id.other).isChecked = false
        requireView().findViewById<AppCompatCheckBox>(R.id.talk).isChecked = false
        requireView().findViewById<AppCompatCheckBox>(R.id.late).isChecked = false
    }

    private fun generateCommaSeparatedString(): String {
        // Checked boxes are appended in a fixed order (talk, eat, other, damageCar, late), each as
        // its label plus a comma, and the final comma is cut off. With talk and late checked, the
        // result is the talk label, a comma, then the late label. With none checked, the result is
        // an empty string.
        selectedReason = ""
        if (requireView().findViewById<AppCompatCheckBox>(R.id.talk).isChecked) selectedReason += requireView().findViewById<AppCompatCheckBox>(R.id.talk).text.toString() + ","
        if (requireView().findViewById<AppCompatCheckBox>(R.id.eat).isChecked) selectedReason += requireView().findViewById<AppCompatCheckBox>(R.id.eat).text.toString() + ","
        if (requireView().findViewById<AppCompatCheckBox>(R.id.other).isChecked) selectedReason += requireView().findViewById<AppCompatCheckBox>(R.id.other).text.toString() + ","
        if (requireView().findViewById<AppCompatCheckBox>(R.id.damageCar).isChecked) selectedReason += requireView().findViewById<AppCompatCheckBox>(R.id.damageCar).text.toString() + ","
        if (requireView().findViewById<AppCompatCheckBox>(R.id.late).isChecked) selectedReason += requireView().findViewById<AppCompatCheckBox>(R.id.late).text.toString() + ","
        return if (selectedReason.isNullOrEmpty()) "" else selectedReason!!.substring(0, selectedReason!!.length - 1)
    }
    // endregion

    // region Lifecycle
    override fun show(manager: FragmentManager, tag: String?) {
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state. An IllegalStateException from the transaction is logged and not rethrown.
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (ise: IllegalStateException) {
            Timber.e("Rating Dialog Exception " + ise.localizedMessage)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard keeps a repeated onCreate from registering the same instance twice, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard makes a second unregister harmless, which matters because dismissDialog can
        // call onDestroy before the lifecycle does.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
    // endregion

    // endregion

    companion object {
        private const val BOOKING_ID = "bookingId"
        private const val CUSTOMER_ID = "customerId"

        // region Methods

        // region Helper Methods
        fun getInstance(bookingId: Int?, customerId: Int?): RatingFragmentDialog {
            // Both ids are asserted non-null, so passing null throws a NullPointerException before
            // the fragment is returned.
            val fragment = RatingFragmentDialog()
            val args = Bundle()
            args.putInt(BOOKING_ID, bookingId!!)
            args.putInt(CUSTOMER_ID, customerId!!)
            fragment.arguments = args
            return fragment
        }
        // endregion

        // endregion
    }
}
