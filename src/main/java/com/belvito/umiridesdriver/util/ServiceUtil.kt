/*
 * Starts the background location and SignalR services when they are not already running, logging
 * an analytics event when a start reason is given. Both start methods prefer the running activity
 * as context, fall back to the given one, and go through startForegroundService.
 */
package com.belvito.umiridesdriver.util

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build

import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil
import com.belvito.umiridesdriver.service.BackgroundLocationService
import com.belvito.umiridesdriver.service.signalR.SignalRService

import timber.log.Timber

 object ServiceUtil{


    fun <T: Service> startForegroundService(context: Context, serviceClass: Class<T>){
        Timber.e("Starting Service: "+ serviceClass.simpleName)
        // From API 26 (Android O), startForegroundService is used; older versions use
        // startService.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
            context.startForegroundService(Intent(context, serviceClass))
        else
            context.startService(Intent(context, serviceClass))
    }



    fun startBackGroundLocationService(isOnStart: String?, context: Context){
        if (AppUtils.isMyServiceRunning(AppUtils.getRunningActivity()?: context, BackgroundLocationService::class.java).not()){
            if (isOnStart != null){
                FirebaseAnalyticsUtil.logOnServer("LocationService", isOnStart)
            }
            startForegroundService(AppUtils.getRunningActivity() ?: context, BackgroundLocationService::class.java)
        }
    }



    fun startSignalRService(isOnStart: String?, context: Context){
        val driver = PrefsUtil.getDriverObject()
        // SignalR starts only when a driver object is saved; with no driver, nothing is started or
        // logged.
        if( (AppUtils.isMyServiceRunning(AppUtils.getRunningActivity()?: context, SignalRService::class.java)).not()
            && driver != null) {
            if (isOnStart != null){
                FirebaseAnalyticsUtil.logOnServer("SignalRService", isOnStart)
            }

            startForegroundService(AppUtils.getRunningActivity()?:context, SignalRService::class.java)
        }
    }


}
