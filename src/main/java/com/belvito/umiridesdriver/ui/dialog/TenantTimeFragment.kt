/*
 * Shows a full-screen, non-cancelable dialog on a transparent background whose one button closes
 * it and opens the system date settings. Three teardown callbacks each clear MainActivity's
 * tenantTimeFragment reference and reset isShowing, so whichever of them runs first releases the
 * reference.
 */
package com.belvito.umiridesdriver.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseDialog
import com.belvito.umiridesdriver.ui.main.MainActivity

class TenantTimeFragment : BaseDialog() {
    var tenantTimeFragment: TenantTimeFragment? = null
    var isShowing: Boolean = false

    companion object {
        fun getInstance(): TenantTimeFragment = TenantTimeFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.zone_time_error_dialog, container, false)
        if (dialog != null) {
            if (dialog?.getWindow() != null) {
                dialog?.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // A window feature only takes effect before the window's content is set, so it is
                // requested here, before the inflated view is handed to the dialog.
                dialog?.getWindow()!!.requestFeature(Window.FEATURE_NO_TITLE)
            }
        }
        // The back press and outside taps are both turned off, leaving the setTime button as this
        // class's only way to close it.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

        return view;


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.setTime)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Dismissing first runs onDismiss, which clears the activity's reference; the
                    // settings screen is opened only if the fragment still has an activity.
                    dialog?.dismiss()
                    activity?.startActivity(Intent(Settings.ACTION_DATE_SETTINGS));
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy, onDismiss and onDetach repeat the same reset, so repeated calls are harmless
        // and no path leaves the reference set.
        MainActivity.getMainActivity()?.tenantTimeFragment = null
        isShowing = false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        MainActivity.getMainActivity()?.tenantTimeFragment = null
        isShowing = false
    }

    override fun onDetach() {
        super.onDetach()
        MainActivity.getMainActivity()?.tenantTimeFragment = null
        isShowing = false
    }

    override fun onStart() {
        super.onStart()
        // safety check
        if (dialog != null) {
            // The size is set in onStart, after super.onStart has shown the dialog, so the
            // window's default dialog size does not override it; with the transparent background,
            // the layout fills the screen.
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog?.window?.setLayout(width, height)
        }
    }

}
