/*
 * Sends a logout request built from stored driver, vehicle, meter and online-time data, then tears
 * down the local session when the server confirms it or rejects the token. logout shows a blocking
 * loader and passes it into the response callbacks, which dismiss it on every path.
 * clearSessionOnLogout clears preferences, finishes the activity, drops the static MainActivity
 * reference, stops SignalR if connected, signs out of Firebase and restarts at SplashActivity.
 * Other failures only dismiss the loader, so the user stays logged in locally, and every failure
 * is logged with its status code.
 */
package com.belvito.umiridesdriver.util

import android.content.Context
import android.content.Intent

import com.belvito.umiridesdriver.baseClasses.BaseActivity
import com.belvito.umiridesdriver.rest.CustomHttpStatusCodesEnum
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.auth.LoginService
import com.belvito.umiridesdriver.service.signalR.SignalRService
import com.belvito.umiridesdriver.ui.SplashActivity
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog
import com.belvito.umiridesdriver.models.LogoutModel
import com.google.firebase.auth.FirebaseAuth

import cz.msebera.android.httpclient.Header

class LogOutUtil {
    companion object {
        fun logout(context: BaseActivity) {
            val model = LogoutModel()

            val vehicleLocation = PrefsUtil.getVehicleLocation()
            val driverObject = PrefsUtil.driverObject

            // A null driver object throws here, before any request is sent, while missing shift
            // and vehicle ids fall back to -1.
            model.driverId = driverObject?.driverId!!
            model.shiftId = driverObject?.shiftId ?: -1
            model.vehLat = vehicleLocation?.VehLat
            model.vehicleId = driverObject?.vehicleId?: -1
            model.vehLong = vehicleLocation?.VehLong
            model.meterReading = PrefsUtil.getMeterReading()
            model.onlineTime = PrefsUtil.getOnlineTimeSeconds()

            // The loader blocks the screen until one of the callbacks dismisses it, either
            // directly or through clearSessionOnLogout.
            val dialog = DialogUtil.showBlockingLoader(context)
            LoginService().logoutPostService(model.toMap(), object : IRestResponse() {
                override fun onSuccess(
                        statusCode: Int,
                        headers: Array<Header>,
                        response: String?
                ) {
                    clearSessionOnLogout(context, dialog)
                }

                override fun onFailure(
                        statusCode: Int,
                        headers: Array<Header>?,
                        failure: String?,
                        throwable: Throwable?
                ) {
                    // A token that is expired, missing or invalid means the server session is
                    // already unusable, so the local session is cleared as if logout had
                    // succeeded.
                    if (statusCode == CustomHttpStatusCodesEnum.TOKEN_EXPIRED.code
                            || statusCode == CustomHttpStatusCodesEnum.TOKEN_MISSING.code
                            || statusCode == CustomHttpStatusCodesEnum.INVALID_TOKEN.code
                    ) {
                        clearSessionOnLogout(context, dialog)
                    } else {
                        DialogUtil.dismissDialog(dialog)
                    }
                    if (throwable != null) {
                        ErrorLogUtil.logError("Logout Response Failure", "Status Code:$statusCode Message:" + throwable.message)
                    } else {
                        ErrorLogUtil.logError("Logout Response Failure", "Status Code:$statusCode Message:logoutPostService Error")
                    }
                }
            })
        }

        /**
         * Nullable parameters let callers pass no loader; a null activity makes the whole cleanup
         * a no-op.
         */
        fun clearSessionOnLogout(context: BaseActivity?, pg: TransparentProgressDialog?) {
            if (context == null) {
                return
            }
            PrefsUtil.clearPrefs()
            // The activity is finished before SplashActivity is started below, so the splash
            // screen replaces it.
            context.finish()
            MainActivity.mainActivity = null

            //Stop SignalR service if running
            if (SignalRService.getInstance() != null && SignalRService.getInstance()?.isConnected!!) {
                SignalRService.getInstance()?.stopSignalR()
            }

            FirebaseAuth.getInstance().signOut()
            if (pg != null) {
                DialogUtil.dismissDialog(pg)
            }

            context.startActivity(Intent(context as Context, SplashActivity::class.java))
        }
    }
}
