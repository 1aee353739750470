package com.belvito.umiridesdriver.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseDialog
import com.belvito.umiridesdriver.service.signalR.model.sanction.DismissSanction
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.SanctionUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Blocking dialog that shows the sanction stored in prefs. The driver cannot cancel it; it closes
 * when a DismissSanction event arrives (the sanction was removed or replaced).
 */
class SanctionFragmentDialog : BaseDialog() {

    companion object {
        fun getInstance(): SanctionFragmentDialog = SanctionFragmentDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.sanction_dialog, container, false)
        // Window features must be requested before the dialog's content is set.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sanction = PrefsUtil.getSanction()

        view.findViewById<TextView?>(R.id.sanctionReason)?.text =
            getString(R.string.sanction_reason, sanction?.ReasonName ?: "----")
        view.findViewById<TextView?>(R.id.sanctionDescription)?.text = sanction?.Description ?: ""

        // The period starts at FromDate, or at BlockedDate when no start is given; without an
        // end date it is open-ended.
        val from = formatDate(sanction?.FromDate ?: sanction?.BlockedDate)
        val to = formatDate(sanction?.ToDate)
        view.findViewById<TextView?>(R.id.sanctionPeriod)?.text = when {
            from != null && to != null -> getString(R.string.sanction_period, from, to)
            from != null -> getString(R.string.sanction_since, from)
            else -> ""
        }

        view.findViewById<TextView?>(R.id.sanctionEffect)?.text = when (sanction?.Effect) {
            Constants.SanctionEffect.CantLogin.code -> getString(R.string.sanction_effect_cant_login)
            Constants.SanctionEffect.NoDataTours.code -> getString(R.string.sanction_effect_no_tours)
            else -> ""
        }

        // Asks the server whether the sanction is still active; a removed sanction dismisses this
        // dialog through the DismissSanction event.
        view.findViewById<Button?>(R.id.btnCheckSanction)?.setOnClickListener {
            SanctionUtil.checkSanctionApi(true)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDismissSanction(dismissSanction: DismissSanction) {
        if (dismissSanction.dismissDialog) dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Server dates are shown in the app's local format; text that does not parse is shown as it
     * came.
     */
    private fun formatDate(date: String?): String? {
        if (date.isNullOrEmpty()) return null
        return try {
            DateTimeUtil.getDateTimeFormattedForAppLocal(date)
        } catch (e: IllegalArgumentException) {
            date
        }
    }
}
