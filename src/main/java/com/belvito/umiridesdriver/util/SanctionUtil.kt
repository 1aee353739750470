/*
 * Shows a sanction dialog when a sanction is stored in preferences, then asks the server whether
 * it still applies and clears the stored sanction when it does not. checkForSanction shows the
 * dialog and calls checkSanctionApi without a loader. The API callback calls sanctionRemoved on an
 * empty or removed answer, which clears the preference and posts a DismissSanction event.
 */
package com.belvito.umiridesdriver.util

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.sanction.SanctionService
import com.belvito.umiridesdriver.service.signalR.model.sanction.DismissSanction
import com.belvito.umiridesdriver.ui.dialog.SanctionFragmentDialog
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog

import cz.msebera.android.httpclient.Header

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import timber.log.Timber

object  SanctionUtil{

    fun checkForSanction(){
        // Posted before the preference check, so the event goes out even when no sanction is
        // stored.
        EventBus.getDefault().post(DismissSanction(true))
        if(PrefsUtil.getSanction()!= null){
            // The !! throws if AppUtils.getRunningActivity returns null.
            DialogUtil.showFragmentDialog(AppUtils.getRunningActivity()!! as AppCompatActivity, SanctionFragmentDialog.getInstance() as DialogFragment)
            checkSanctionApi(false)
        }
    }

    fun sanctionRemoved(){
        PrefsUtil.saveSanction(null)
        EventBus.getDefault().post(DismissSanction(true))
    }

    fun checkSanctionApi(showLoader: Boolean){
        // Created only when showLoader is true; both callbacks dismiss it under the same
        // condition.
        var loader: TransparentProgressDialog?= null
        if(showLoader){
            loader = DialogUtil.showBlockingLoader(AppUtils.getRunningActivity()!!)
        }

        SanctionService().checkSanction(object: IRestResponse(){
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: String?) {
                if (showLoader) loader?.dismiss()
                Timber.e("Sanction Response " + response)
                // A missing or non-object response means no active sanction
                if (response == null || response == "null" ||
                    (response.startsWith("{"))== false){ sanctionRemoved(); return }

                val sanctionJsonObj = JSONObject(response.toString())
                // optBoolean gives false when the key is absent, so an object without IsRemoved
                // keeps the stored sanction.
                val isRemoved = sanctionJsonObj.optBoolean("IsRemoved")

                if (isRemoved){  sanctionRemoved(); return }
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<out Header>?,
                failure: String?,
                throwable: Throwable?
            ) {
                if (showLoader) loader?.dismiss()
                Timber.e("Sanction Server Error")
            }
        })
    }
}
