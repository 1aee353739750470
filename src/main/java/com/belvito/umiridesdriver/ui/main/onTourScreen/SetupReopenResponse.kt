/*
 * Handles the reply listing the re-open reasons. A JSON array body is parsed into WastedTripReason
 * items, and their names are shown in a list dialog. Any other body, or a failed request,
 * dismisses the loader and shows a snackbar.
 */
package com.belvito.umiridesdriver.ui.main.onTourScreen

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.booking.WastedTripReason
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.JsonUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog
import com.google.gson.Gson
import cz.msebera.android.httpclient.Header

/**
 * Lists the re-open reasons; the chosen one goes to ReopenReasonClickListener.
 */
internal class SetupReopenResponse(private val fragment: OnTourFragment, private val dialog: TransparentProgressDialog?) : IRestResponse() {
    override fun onSuccess(statusCode: Int, headers: Array<Header>?, responseString: String?) {
        dialog?.dismiss()
        if (responseString != null && JsonUtil.isJsonArray(responseString)) {
            // The parsed list is passed unchanged to ReopenReasonClickListener, so each dialog
            // index points at the same reason in the list.
            val reasons: ArrayList<WastedTripReason> = Gson().fromJson(responseString, ReopenReasonTypeToken().type)
            // A reason with no name still gets an empty item, which keeps the dialog items and the
            // list indexes aligned.
            DialogUtil.showListDialog(fragment.requireContext(), fragment.getString(R.string.reopen_reasons),
                reasons.map { it.name ?: "" }.toTypedArray(), ReopenReasonClickListener(fragment, reasons))
        } else {
            LocalNotificationUtil.showShortSnackBar(fragment.getString(R.string.unexpected_response))
        }
    }

    override fun onFailure(statusCode: Int, headers: Array<Header>?, errorResponse: String?, exception: Throwable?) {
        dialog?.dismiss()
        LocalNotificationUtil.showShortSnackBar(errorResponse ?: fragment.getString(R.string.unexpected_response))
    }
}
