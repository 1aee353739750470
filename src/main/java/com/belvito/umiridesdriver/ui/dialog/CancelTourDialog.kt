/*
 * Confirmation dialog for cancelling the current tour. The yes button checks connectivity and then
 * sends a cancel request for the tour id held in PrefsUtil, with a blocking loader shown while it
 * waits. A "true" reply closes the dialog and calls TourBuilder.completeTour, while the no button
 * only closes the dialog without any request.
 */
package com.belvito.umiridesdriver.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseDialog
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.booking.BookingManager
import com.belvito.umiridesdriver.ui.main.booking.TourBuilder
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil

import cz.msebera.android.httpclient.Header

class CancelTourDialog: BaseDialog() {

    companion object {
        private const val TOUR_ID_BUNDLE_KEY = "tourIdBundleKey"
        fun getInstance() : CancelTourDialog = CancelTourDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.cancel_tour_dialog, container, false)
        // Applies the custom background to the dialog window; if dialog or its window is null, the
        // safe calls skip this step.
        dialog?.window?.setBackgroundDrawableResource(R.drawable.cash_info_back)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.yesBtn)?.setOnClickListener(
            object : ClickListener("", getScreenName(),
                TapStreamEnums.CancelTourDialog.CANCEL_YES_BUTTON_PRESSED.name) {
                override fun onClickCallback(v: View?) {
                    // Connectivity is checked before any request, so an offline tap only shows a
                    // snackbar and leaves the dialog open.
                    if (ConnectivityUtil.isConnected()) {
                        cancelTour()
                    } else {
                        LocalNotificationUtil.showShortSnackBar(getString(R.string.no_internet))
                    }
                } })

        requireView().findViewById<Button>(R.id.noBtn)?.setOnClickListener(
            object : ClickListener("", getScreenName(),
                TapStreamEnums.CancelTourDialog.CANCEL_YES_BUTTON_PRESSED.name) {
                override fun onClickCallback(v: View?) {
                    dialog?.dismiss()
                } })
    }

    private fun cancelTour() {
        val wait = DialogUtil.showBlockingLoader(context)
        BookingManager().cancelTour(PrefsUtil.tourId, object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: String?) {
                wait?.dismiss()
                // Both branches close the dialog, but only an exact "true" body also completes the
                // tour locally; a null or other body just shows the unexpected-response snackbar.
                if (response != null && response == "true") {
                    dialog?.dismiss()
                    TourBuilder.completeTour()
                } else {
                    dialog?.dismiss()
                    LocalNotificationUtil.showShortSnackBar(getString(R.string.unexpected_response))
                }
            }

            // On a failed request only the loader is dismissed and the dialog stays open, so the
            // driver can press yes again.
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, failure: String?, th: Throwable?) {
                wait?.dismiss()
                LocalNotificationUtil.showShortSnackBar(failure ?: getString(R.string.unexpected_response))
            }
        })
    }

}
