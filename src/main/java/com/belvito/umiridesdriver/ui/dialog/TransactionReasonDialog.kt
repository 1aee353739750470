/*
 * Shows a modal dialog with a title, a reason text and an OK button that closes it. Callers build
 * it through getInstance, which puts both strings in the fragment arguments. Lazy properties read
 * them back the first time onViewCreated fills the text views. A companion reference points to the
 * latest dialog whose view exists; onViewCreated sets it and onDestroyView clears it.
 */
package com.belvito.umiridesdriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseDialog
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.rest.auth.login.LoggedInDriver
import com.belvito.umiridesdriver.util.PrefsUtil

class TransactionReasonDialog : BaseDialog() {

    companion object {
        private const val Transaction_Reason = "Transaction_Reason"
        private const val Transaction_Title = "Transaction_Title"
        /**
         * Set in onViewCreated to the most recent dialog whose view was created. Cleared in
         * onDestroyView while it still refers to that dialog.
         */
        private var reasonDialog: TransactionReasonDialog? = null
        /**
         * A null title or reason is stored as a null entry, and the lazy readers below turn it
         * into an empty string rather than the dash placeholder.
         */
        fun getInstance(reason: String?, title: String?): TransactionReasonDialog {
            val transactionReasonDialog = TransactionReasonDialog()
            val arguments = Bundle()
            arguments.apply {
                putString(Transaction_Title, title)
                putString(Transaction_Reason, reason)
            }
            transactionReasonDialog.setArguments(arguments)
            return transactionReasonDialog
        }
    }

    private val driver: LoggedInDriver? by lazy {
        PrefsUtil.driverObject
    }

    /**
     * getString with a default returns "" both for a missing key and for a stored null, so this is
     * null only when there are no arguments at all.
     */
    private val reasonString: String? by lazy {
        arguments?.getString(Transaction_Reason, "")
    }

    private val titleString: String? by lazy {
        arguments?.getString(Transaction_Title, "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.transaction_reason_dialog, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reasonDialog = this
        requireView()?.let {
            it.findViewById<TextView>(R.id.reasonText)?.let { text ->
                text.text = reasonString ?: "----"
            }

            it.findViewById<TextView>(R.id.break_title)?.let { txt ->
                txt.text = titleString ?: "----"
            }

            // The tap enum's name and screenName go to ClickListener, and onClickCallback closes
            // the dialog.
            it.findViewById<TextView>(R.id.btnOk).setOnClickListener(object : ClickListener("", screenName, TapStreamEnums.TransactionReasonDialog.TRANSACTION_DIALOG_OK_BTN_CLICKED.name) {
                override fun onClickCallback(v: View?) {
                    dismiss()
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        // Taps outside the dialog leave it open. The transparent window background lets the
        // layout's own background show instead of the default window frame.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onStop() {
        super.onStop()

    }

    override fun onDestroyView() {
        // The identity check keeps the reference if another instance registered after this one.
        if (reasonDialog === this) reasonDialog = null
        super.onDestroyView()
    }

    private fun dismissDialog() {
        dismiss()
    }
}
