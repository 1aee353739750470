/*
 * Builds, shows and dismisses the app's dialogs, loaders and bottom sheets from one shared
 * singleton. Most custom dialogs are kept in nullable fields here, so repeated calls can reuse,
 * replace or dismiss the same instance. For the methods taking a DialogEnum, DISMISS_DIALOG
 * dismisses the dialog and clears its field, and any other value shows it. Buttons inside the
 * custom dialogs call their own method back with DISMISS_DIALOG, so every close goes through one
 * path. showBlockingLoader and dismissDialog work as a pair through the shared pg field, and the
 * message dialogs take their context from AppUtils.getRunningActivity instead of a parameter.
 */
package com.belvito.umiridesdriver.util

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.belvito.umiridesdriver.DialogEnum
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.tour.TourUtil
import com.belvito.umiridesdriver.ui.dialog.ReferralDialog
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.bookingStopped.BookingStoppedFragment
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.belvito.umiridesdriver.widgets.InfoDialogCallback
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import timber.log.Timber

object DialogUtil {

    /**
     * Shared by showBlockingLoader and dismissDialog: one loader at a time, reused while it is
     * showing.
     */
    var pg: TransparentProgressDialog? = null
    var gpsDialog: Dialog? = null
    var internetDialog: Dialog? = null
    private var internetAvailableDialog: Dialog? = null
    private var collectCashDialog: BottomSheetDialog? = null
    private var transactionReasonDialog: Dialog? = null
    /**
     * Holds every dialog created by the titled showMessageToUser overload, not only update
     * prompts, so a new titled message always replaces the one before it.
     */
    var forceUpdateDialog: AlertDialog? = null


    /**
     * Five arguments resolve to the overload without a title, because the titled one needs a sixth
     * positional noCallback.
     */
    fun showMessageToUser(msg: String, yes: String?, no: String?): AlertDialog? {
        return showMessageToUser(msg, yes, no, null, null)
    }

    /**
     * Returns the shown dialog, or null when no activity is running. A button appears only when
     * its label or its callback is given. A missing label falls back to the okay or cancel string,
     * and a missing callback just dismisses. For example, yes = null with a yesCallback gives a
     * positive button labelled with R.string.okay that runs that callback.
     */
    fun showMessageToUser(
        msg: String, yes: String?,
        no: String?,
        yesCallback: DialogInterface.OnClickListener? = null,
        noCallback: DialogInterface.OnClickListener?
    ): AlertDialog? {
        val context = AppUtils.getRunningActivity()
        if (context != null) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(msg)
            // setCancelable(false) is applied only when a button is added, so a dialog with
            // neither button can still be cancelled.
            if (yes != null || yesCallback != null) {
                builder.setPositiveButton(
                    yes ?: context.getString(R.string.okay),
                    yesCallback ?: object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, which: Int) {
                            di?.dismiss()
                        }

                    }
                ).setCancelable(false)
            }

            if (no != null || noCallback != null) {
                builder.setNegativeButton(
                    no ?: context.getString(R.string.cancel),
                    noCallback ?: object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, which: Int) {
                            di?.dismiss()
                        }
                    }
                ).setCancelable(false)
            }
            val dialog = builder.create()
            dialog.show()
            return dialog
        }
        return null
    }

    /**
     * Uses the same button rules as the untitled overload, but returns nothing and keeps the
     * dialog in forceUpdateDialog.
     */
    fun showMessageToUser(
        title: String?,
        msg: String?,
        yes: String?,
        no: String?,
        yesCallback: DialogInterface.OnClickListener? = null,
        noCallback: DialogInterface.OnClickListener?
    ) {
        val context = AppUtils.getRunningActivity()
        if (context != null) {
            // A showing dialog is dismissed and cleared first. The recursive call then finds the
            // field null and takes the else branch, so it runs only once.
            if (forceUpdateDialog != null && forceUpdateDialog!!.isShowing) {
                forceUpdateDialog?.dismiss()
                forceUpdateDialog = null
                showMessageToUser(title, msg, yes, no, yesCallback, noCallback)

            } else {

                val builder = AlertDialog.Builder(context)
                builder.setMessage(msg)
                builder.setTitle(title)
                if (yes != null || yesCallback != null) {
                    builder.setPositiveButton(
                        yes ?: context.getString(R.string.okay),
                        yesCallback ?: object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface?, which: Int) {
                                di?.dismiss()

                            }

                        }).setCancelable(false)
                }

                if (no != null || noCallback != null) {
                    builder.setNegativeButton(
                        no ?: context.getString(R.string.cancel),
                        noCallback ?: object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface?, which: Int) {
                                di?.dismiss()
                            }
                        }).setCancelable(false)
                }
                forceUpdateDialog = builder.create()
                forceUpdateDialog?.show()
            }

        }
    }

    /**
     * The callback's which argument is the index in list of the tapped item.
     */
    fun showListDialog(
        context: Context, title: String, list: Array<String>?, callback: DialogInterface.OnClickListener
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
            .setItems(list, callback)
        builder.create()
        builder.show()
    }

    fun showWastedTripDialog(
        context: Context, reasons: Array<String>, callback: DialogInterface.OnClickListener
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Select Reason")
            .setItems(reasons, callback)
        builder.create().show()
    }

    /**
     * Returns null for a null context. Otherwise it returns the loader in pg, creating and showing
     * a new one only when none is showing, so nested callers share one loader.
     */
    fun showBlockingLoader(context: Context?): TransparentProgressDialog? {
        if (context != null) {
            // Index 3 is the method that called this one
            val callerClass = Thread.currentThread().stackTrace[3].className
            val callerMethod = Thread.currentThread().stackTrace[3].methodName
            val callerFile = Thread.currentThread().stackTrace[2].fileName
            Timber.e(
                "Calling Class show: " + "Class-> " + callerClass + ", " +
                        "MethodName -> " + callerMethod
            )
            // A loader that exists but is no longer showing is replaced rather than shown again.
            if (pg == null || !pg!!.isShowing) {
                pg = TransparentProgressDialog(context)
                pg!!.show()
            }
            return pg
        }

        return null
    }

    /**
     * Dismisses whatever loader pg holds, not the one passed in, and leaves pg set. The next
     * showBlockingLoader sees it is not showing and builds a new loader. Any exception, including
     * from the stack lookups, is logged and swallowed.
     */
    fun dismissDialog(alertDialog: TransparentProgressDialog?) {
        try {
            val callerClass = Thread.currentThread().stackTrace?.get(3)?.className
            val callerMethod = Thread.currentThread().stackTrace?.get(3)?.methodName
            val callerFile = Thread.currentThread().stackTrace?.get(2)?.fileName
            Timber.e(
                "Calling Class Hide: " + "Class-> " + callerClass + ", " +
                        "MethodName -> " + callerMethod
            )
            if (pg != null && pg!!.isShowing) {
                // The dim flag is cleared before dismiss so the window behind is not left dimmed.
                pg?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                pg?.dismiss()
            }
        } catch (e: Exception)
        {
            Timber.e("Progress Dialog Dismiss error")
        }

    }


    /**
     * Shows or hides an inline loader view, not a dialog. When show is true, imageView must be
     * non-null, because it is force-unwrapped before the waiting animation is loaded into it with
     * Glide.
     */
    fun showHideProgressDialog(
        context: Context,
        constraint: ConstraintLayout?,
        imageView: ImageView?,
        show: Boolean
    ) {
        if (show) {
            constraint?.visibility = View.VISIBLE
            Glide.with(context).load(R.drawable.waiting).into(imageView!!)
        } else {
            constraint?.visibility = View.GONE
        }
    }


    fun showGPSDialog(context: Context, bit: DialogEnum) {
        if (gpsDialog == null || !gpsDialog!!.isShowing) {
            // The dialog is rebuilt with the current context whenever it is not showing, and a
            // showing one is reused until DISMISS_DIALOG clears the reference.
            gpsDialog = Dialog(context).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
            gpsDialog?.setCancelable(false)
            gpsDialog?.setContentView(R.layout.location_info_dialog_layout)
            (gpsDialog?.findViewById<TextView>(R.id.text_dialog) as TextView).text =
                context.getString(R.string.enable_gps_msg)
        }
        try {
            // A DISMISS_DIALOG call made while nothing is showing still builds a dialog above
            // before dismissing it and clearing the field. Failures from show or dismiss are
            // logged and not rethrown.
            if (bit == DialogEnum.DISMISS_DIALOG) {
                gpsDialog?.dismiss()
                gpsDialog = null
            } else {
                gpsDialog?.show()
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    fun showInternetDialog(context: Context, bit: DialogEnum) {

        if (internetDialog == null || !internetDialog!!.isShowing) {
            // Same rule as the GPS dialog: rebuilt with the current context whenever it is not
            // showing.
            internetDialog = Dialog(context).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
            internetDialog?.setCancelable(false)
            internetDialog?.setContentView(R.layout.location_info_dialog_layout)
            (internetDialog?.findViewById<TextView>(R.id.text_dialog) as TextView).text =
                context.getString(R.string.no_internet)
        }
        try {
            if (bit == DialogEnum.DISMISS_DIALOG) {
                internetDialog?.dismiss()
                internetDialog = null
            } else {
                internetDialog?.show()
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    /**
     * Unlike the GPS and internet dialogs, this one is rebuilt on every show request and is left
     * cancelable, so it can also be closed without the button.
     */
    fun showInternetAvailableDialog(context: Context, bit: DialogEnum) {

        if (bit != DialogEnum.DISMISS_DIALOG) {
            // A showing instance is dismissed and dropped so that only the new dialog stays
            // referenced.
            if (internetAvailableDialog != null && internetAvailableDialog != null && internetAvailableDialog!!.isShowing) {
                internetAvailableDialog?.dismiss()
                internetAvailableDialog = null
            }
            internetAvailableDialog = Dialog(context).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
            internetAvailableDialog?.setContentView(R.layout.internet_not_available_dialog)
            (internetAvailableDialog?.findViewById<Button>(R.id.btnCancelDialog) as Button).setOnClickListener(
                object :
                    View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Re-enters with DISMISS_DIALOG, which skips the build block and only
                        // dismisses and clears the field.
                        showInternetAvailableDialog(context, DialogEnum.DISMISS_DIALOG)
                    }
                })
        }
        try {
            Timber.e("Its going to show: " + internetAvailableDialog)
            Timber.e("Bit: ")
            if (bit == DialogEnum.DISMISS_DIALOG) {
                internetAvailableDialog?.dismiss()
                internetAvailableDialog = null
            } else {
                internetAvailableDialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("Fuck: " + e.message)
        }
    }

    /**
     * Shows a bottom sheet that asks the driver to enter the cash collected. It requires the
     * fragment's view to exist, because view is force-unwrapped. Calling it with a show value
     * while the sheet is already showing closes the sheet instead, so it works as a toggle.
     */
    fun showCollectCashLayout(
        activity: BookingStoppedFragment,
        meterAmount: Double?,
        bit: DialogEnum
    ) {

        if (bit != DialogEnum.DISMISS_DIALOG) {
            if (collectCashDialog != null && collectCashDialog != null && collectCashDialog!!.isShowing) {
                collectCashDialog?.dismiss()
                collectCashDialog = null
                return
            }
            collectCashDialog = BottomSheetDialog(activity.requireContext()).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)

            }
            collectCashDialog?.setContentView(R.layout.collect_cash_dialog)
            val tvAmount = activity.view!!.findViewById<TextView?>(R.id.tvAmount)
            // The total comes from the fragment's tvAmount text, not from meterAmount. A missing
            // view gives 0.0, but non-numeric text throws here, outside the try block.
            val totalAmount = tvAmount?.text?.toString()?.toDouble() ?: 0.0
            // Shows the total formatted by TourUtil.showPriceOnMeter, followed by the configured
            // currency in upper case, or PKR when no currency is set.
            collectCashDialog?.findViewById<TextView>(R.id.cashCollectionValue)?.text =
                "${TourUtil.showPriceOnMeter(totalAmount)} ${PrefsUtil.getDriverObject()?.config?.currency?.toUpperCase() ?: "PKR"}"
            collectCashDialog?.findViewById<Button>(R.id.btnCancel)?.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View?) {
                    showCollectCashLayout(activity, meterAmount, DialogEnum.DISMISS_DIALOG)
                }
            })

            collectCashDialog?.findViewById<Button>(R.id.btnOk)?.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View?) {
                    // The entry is rejected when it is empty, not a number, or less than the
                    // total. For a total of 250.0, "200" and "abc" both show the snackbar, while
                    // "300" passes on 300.0.
                    if (collectCashDialog?.findViewById<EditText>(R.id.etCashAmount)?.text.isNullOrEmpty()
                        || (collectCashDialog?.findViewById<EditText>(R.id.etCashAmount)?.text?.toString()
                            ?.trim()?.toDoubleOrNull()?.let { it < totalAmount } ?: true)
                    ) {
                        LocalNotificationUtil.showShortSnackBar(activity.getString(R.string.collect_cash_error))
                        return
                    }
                    // The sheet stays open here, and closing it is left to the fragment or to the
                    // cancel button.
                    activity.onFinishButtonClicked(meterAmount, collectCashDialog?.findViewById<EditText>(R.id.etCashAmount)?.text?.trim()?.toString()?.toDouble())

                }
            })
        }
        try {
            Timber.e("Its going to show: " + collectCashDialog)
            Timber.e("Bit: ")
            if (bit == DialogEnum.DISMISS_DIALOG) {
                collectCashDialog?.dismiss()
                collectCashDialog = null
            } else {
                collectCashDialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("Fuck: " + e.message)
        }
    }


    /**
     * Posts the show onto the UI thread so it can be called from any thread. A null activity or
     * dialog does nothing, and the fragment is added with a null tag.
     */
    fun showFragmentDialog(context: AppCompatActivity?, dialog: DialogFragment?) {
        context?.let { context ->
            context.runOnUiThread(object : Runnable {
                override fun run() {
                    dialog?.show(context.supportFragmentManager, null)
                }
            })

        }
    }

    /**
     * Returns null without building anything while the app is in the background or when context is
     * null. The default button labels are resolved from context, falling back to empty strings.
     * Both buttons are always present, and each dismisses the dialog before notifying the
     * callback.
     */
    fun crashDialog(
        context: Context?,
        msg: String?,
        title: String?,
        cancelable: Boolean,
        callback: InfoDialogCallback?,
        positiveBtnText: String = context?.getString(R.string.okay) ?: "",
        negativeBtnText: String = context?.getString(R.string.cancel) ?: "",
    ): AlertDialog? {
        var dialog: AlertDialog? = null

        if (AppUtils.isAppInBackground()) {
            return null
        }
        if (context != null) {
            val builder = AlertDialog.Builder(context)
            builder.setPositiveButton(
                positiveBtnText,
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, which: Int) {
                        di?.dismiss()
                        callback?.onPositiveButtonClicked()

                    }
                }
            )
                .setNegativeButton(
                    negativeBtnText,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, which: Int) {
                            di?.dismiss()
                            callback?.onNegativeClicked()
                        }
                    }).setTitle(title).setCancelable(cancelable).setMessage(msg)
            dialog = builder.create()
        }


        // Dialog buttons can only be fetched once the dialog is shown, so both are recoloured to
        // colorPrimary in the show listener.
        dialog?.let { alertDialog ->
            if (context != null) {
                alertDialog.setOnShowListener {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                }
            }
        }





        dialog?.show()
        return dialog
    }

    /**
     * Shows a non-cancelable dialog with a reason and a title, replacing any instance already
     * showing. Its OK button closes it through the DISMISS_DIALOG path. reason and titleString are
     * passed through so that re-entering keeps the same signature.
     */
    fun showTransactionReasonDialog(context: Context, bit: DialogEnum,reason:String?,titleString:String?) {

        if (bit != DialogEnum.DISMISS_DIALOG) {
            if (transactionReasonDialog != null && transactionReasonDialog != null && transactionReasonDialog!!.isShowing) {
                transactionReasonDialog?.dismiss()
                transactionReasonDialog = null
            }
            transactionReasonDialog = Dialog(context).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
            transactionReasonDialog?.setCancelable(false)
            transactionReasonDialog?.setContentView(R.layout.transaction_reason_dialog)
            val btnOk = transactionReasonDialog?.findViewById<TextView>(com.belvito.cabsoluitdriver.R.id.btnOk) as TextView
            val reasonText = transactionReasonDialog?.findViewById<TextView>(com.belvito.cabsoluitdriver.R.id.reasonText) as TextView
            val breakTitle = transactionReasonDialog?.findViewById<TextView>(com.belvito.cabsoluitdriver.R.id.break_title) as TextView
            // A null reason or title is shown as "----" instead of leaving the text view empty.
            reasonText.text = reason?:"----"
            breakTitle.text = titleString?:"----"
            btnOk.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View?) {
                    showTransactionReasonDialog(context, DialogEnum.DISMISS_DIALOG,reason,titleString)
                }
            })
        }
        try {
            Timber.e("Its going to show: " + transactionReasonDialog)
            Timber.e("Bit: ")
            if (bit == DialogEnum.DISMISS_DIALOG) {
                transactionReasonDialog?.dismiss()
                transactionReasonDialog = null
            } else {
                transactionReasonDialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("Fuck: " + e.message)
        }
    }

    /**
     * Shows the referral dialog only when referral is enabled as exactly true and the driver has
     * not shared it. For example, enabled = true with isReferralShared = null shows it, while
     * enabled = null never does.
     */
    fun showReferralDailog(context: MainActivity) {
        val isDriverReferralEnabled = PrefsUtil.getDriverObject()?.config?.DriverReferralEnabled

        if (isDriverReferralEnabled == true) {
            val isReferralShard = PrefsUtil.getDriverObject()?.driverInfo?.isReferralShared
            if (isReferralShard != true) {
                showFragmentDialog(context, ReferralDialog.getInstance())
            }
        }
    }
}
