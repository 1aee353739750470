/*
 * Batch wrapper for a list of TapStreamModel events, adding app, OS, device, driver, vehicle and
 * tour details captured when the object is built.
 */
package com.belvito.umiridesdriver.models

import android.os.Build

import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.PrefsUtil

class TapStreamRequestModel {
    val AppVersion = "20"
    val Source = "UmiDriverAndroid"
    var EventLog: ArrayList<TapStreamModel>? = null
    /**
     * The device id needs a running activity, and without one this field holds a fixed message
     * instead.
     */
    val DeviceID = if (AppUtils.runningActivity!=null)  AppUtils.getDeviceUniqueId(AppUtils.runningActivity!!) else "No Running Activity to fetch device ID"
    val OSVersion = Build.VERSION.RELEASE
    /**
     * The driver and vehicle ids stay null when no driver object is stored.
     */
    val DriverId  = PrefsUtil.getDriverObject()?.driverId?.toString()
    val VehicleId    = PrefsUtil.getDriverObject()?.vehicleId?.toString()
    val TourId = PrefsUtil.getTourId().toString()
}
