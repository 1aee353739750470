/*
 * Helpers for the driver screens that match feature id lists, trigger the emergency alarm with a
 * red status bar flash, open the phone dialer, and read or update the stored driver's car types.
 * The status bar and dialer helpers act on AppUtils.runningActivity and do nothing when it is
 * null. The car type helpers reload the driver from PrefsUtil on every call, and updateCarType
 * writes the whole driver back.
 */
package com.belvito.umiridesdriver.util

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.Window
import android.view.WindowManager

import com.belvito.umiridesdriver.models.CarType
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.alarm.AlarmManager

import cz.msebera.android.httpclient.Header

object DriverUtils {

    var isOnBreak: Boolean = false

    /**
     * Null or empty valids gives true. Null checking with non-null valids gives false, as does
     * valids being longer than checking.
     */
    fun compareDriverFeatures(checking: IntArray?, valids: IntArray?): Boolean {
        var driverIsVerified = true
        if(checking != null && valids == null) return true
        if(checking == null && valids == null) return true
        if(checking == null || valids == null) return false

        // The size test counts duplicate entries, so valids [3,3] against checking [3] gives
        // false. Otherwise each valids entry is searched for in checking, so valids [2] against
        // checking [1,2,5] gives true.
        if(valids.size > checking.size){
            return false
        }else{
            for(driverFeature in valids){
                var itemFound = false
                for(carFeature in checking){
                    if(driverFeature == carFeature){
                        itemFound = true
                    }

                    if(itemFound){
                        driverIsVerified = true
                    }else{
                        driverIsVerified = false
                    }
                }
                // Every required feature must be the driver's
                if (!itemFound) return false
            }
        }

        return driverIsVerified
    }

    fun alarm() {
        // Only a successful alarm request flashes the status bar; a failure leaves the screen
        // unchanged.
        AlarmManager().emergencyAlarm(object : IRestResponse() {
            override fun onSuccess(
                statusCode: Int,
                headers: Array<out Header>?,
                responseString: String?
            ) {
                changeStatusBarColor(false)
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<out Header>?,
                failure: String?,
                throwable: Throwable?
            ) {

            }
        })
    }

    fun changeStatusBarColor(isTransparent: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window? = AppUtils.runningActivity?.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (isTransparent) {
                window?.statusBarColor = Color.TRANSPARENT
            } else {
                window?.statusBarColor = Color.RED
                // Red is held for 1500 ms, then this method calls itself with true to go back to
                // transparent. Handler() binds to the calling thread's Looper, so this must run on
                // a thread that has one, such as the main thread.
                Handler().postDelayed({
                    changeStatusBarColor(true)
                }, 1500)
            }
        }
    }

    fun openDialer(number: String?) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        val intentPhone = Intent(Intent.ACTION_DIAL)
        intentPhone.data = Uri.parse("tel:$number")
        AppUtils.runningActivity?.startActivity(intentPhone)
    }

    fun getDefaultCarType(): String? {
        val myDriver = PrefsUtil.getDriverObject()
        val carTypes: List<CarType?> = myDriver?.carTypes ?: arrayListOf()
        // The first entry flagged as default wins. Null entries are skipped, and a missing driver
        // gives null.
        for (carType in carTypes) {
            if (carType != null) {
                if (carType.IsDefault == true) return carType.CarTypeName
            }
        }

        return null
    }

    fun getCarType(): CarType? {
        val myDriver = PrefsUtil.getDriverObject()
        val carTypes: List<CarType?> = myDriver?.carTypes ?: arrayListOf()
        for (carType in carTypes) {
            if (carType != null) {
                if (carType.IsDefault == true) return carType
            }
        }

        return null
    }

    fun updateCarType(id: Int?, isAllowed: Boolean?) {
        val myDriver = PrefsUtil.getDriverObject()
        val carTypes: List<CarType?> = myDriver?.carTypes ?: arrayListOf()
        var index = 0
        for (carType in carTypes) {
            // index follows the loop position so that the same entry is changed in myDriver's
            // list. Only the first match is updated and saved. A null id also matches a null
            // entry, which saves the driver unchanged.
            if (carType?.Id == id) {
                myDriver?.carTypes?.get(index)?.IsAllowed = isAllowed
                PrefsUtil.saveDriver(myDriver)
                break
            }
            index++
        }
    }

}
