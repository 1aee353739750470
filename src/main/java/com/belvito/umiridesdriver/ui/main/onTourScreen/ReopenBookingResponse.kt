/*
 * Handles the server's reply to a reopen-booking request made by ReopenBookingRunnable. Both
 * outcomes first dismiss that runnable's progress dialog. A non-null success body then ends the
 * current tour through TourBuilder. A null body, or a failure, shows a short snackbar with the
 * failure text or the generic unexpected-response message.
 */
package com.belvito.umiridesdriver.ui.main.onTourScreen

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.ui.main.booking.TourBuilder
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import cz.msebera.android.httpclient.Header

internal class ReopenBookingResponse(private val runnable: ReopenBookingRunnable)
    : IRestResponse() {
    override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: String?) {
        runnable.dialog?.dismiss()
        if (response != null) {
            TourBuilder.completeTour()
        } else {
            LocalNotificationUtil.showShortSnackBar(runnable.fragment.getString(R.string.unexpected_response))
        }
    }

    override fun onFailure(statusCode: Int, headers: Array<Header>?, failure: String?, throwable: Throwable?) {
        runnable.dialog?.dismiss()
        LocalNotificationUtil.showShortSnackBar(failure ?: runnable.fragment.getString(R.string.unexpected_response))
    }
}
