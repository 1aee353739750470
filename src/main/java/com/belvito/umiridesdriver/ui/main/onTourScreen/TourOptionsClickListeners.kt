/*
 * Two click listeners show the tour-options list dialog, one before the driver reaches the
 * customer and one after. In each, the dialog is dismissed first. Every choice then records a
 * tap-stream event under the fragment's screen name and either calls into OnTourFragment or opens
 * CancelTourDialog.
 */
package com.belvito.umiridesdriver.ui.main.onTourScreen

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.ui.dialog.CancelTourDialog
import com.belvito.umiridesdriver.util.DialogUtil

/**
 * The options icon before the reach: mark the customer reached by hand, or cancel the tour.
 */
internal class BeforeReachOptionsClickListener(private val fragment: OnTourFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val options = arrayOf(fragment.getString(R.string.reached), fragment.getString(R.string.cancel_tour))
        DialogUtil.showListDialog(fragment.requireContext(), fragment.getString(R.string.tour_options), options, DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            // The array has only two items, so any index other than 0 means cancel tour. The
            // cancel choice records the same AfterReachedScreen event that the reached menu
            // records.
            if (which == 0) {
                ClickListener.recordEvent("", fragment.screenName, TapStreamEnums.BeforeReachScreen.REACH_OPTION_TAPPED.name)
                fragment.driverReached(true)
            } else {
                ClickListener.recordEvent("", fragment.screenName, TapStreamEnums.AfterReachedScreen.CANCEL_TRIP_OPTION_TAPPED.name)
                DialogUtil.showFragmentDialog(fragment.activity as AppCompatActivity?, CancelTourDialog.getInstance())
            }
        })
    }
}

/**
 * The options icon once reached: a wasted trip (the customer did not come), cancel, or forward
 * the booking to another driver (re-open).
 */
internal class ReachedOptionsClickListener(private val fragment: OnTourFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val options = arrayOf(fragment.getString(R.string.wasted_trip), fragment.getString(R.string.cancel_tour), fragment.getString(R.string.forward_tour))
        DialogUtil.showListDialog(fragment.requireContext(), fragment.getString(R.string.tour_options), options, DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            // The indexes follow the order of the options array above: 0 is wasted trip, 1 is
            // cancel, and any other index (2) is forward. If the array is reordered, these
            // branches must be changed to match.
            when (which) {
                0 -> {
                    ClickListener.recordEvent("", fragment.screenName, TapStreamEnums.AfterReachedScreen.WASTED_TRIP_OPTION_TAPPED.name)
                    fragment.wasteTrip()
                }
                1 -> {
                    ClickListener.recordEvent("", fragment.screenName, TapStreamEnums.AfterReachedScreen.CANCEL_TRIP_OPTION_TAPPED.name)
                    DialogUtil.showFragmentDialog(fragment.activity as AppCompatActivity?, CancelTourDialog.getInstance())
                }
                else -> {
                    ClickListener.recordEvent("", fragment.screenName, TapStreamEnums.AfterReachedScreen.FORWARD_TRIP_OPTION_TAPPED.name)
                    fragment.setupReopen()
                }
            }
        })
    }
}
