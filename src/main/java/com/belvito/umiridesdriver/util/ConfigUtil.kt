package com.belvito.umiridesdriver.util

import android.app.Activity

import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.alarm.AlarmManager
import com.belvito.umiridesdriver.rest.auth.login.Config

import com.google.gson.Gson

import cz.msebera.android.httpclient.Header

import timber.log.Timber

/**
 * Fetches the server config (AppConfig) and stores it as the config of the saved driver, where the
 * app reads every config value from.
 */
object ConfigUtil {

    fun getConfigFile(activity: Activity) {
        Timber.e("ConfigUtil: fetching config for %s", activity.javaClass.simpleName)
        // A new manager each time, because AlarmManager builds the vehicleId into the URL when it
        // is constructed.
        AlarmManager().getConfigFile(object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: String?) {
                if (response == null || !JsonUtil.isJsonObject(response)) return
                val config = Gson().fromJson(response, Config::class.java) ?: return
                // Without a saved driver (not logged in) there is no place to keep the config;
                // the login response brings one.
                val driver = PrefsUtil.getDriverObject() ?: return
                driver.config = config
                PrefsUtil.saveDriver(driver)
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header>?,
                errorResponse: String?,
                exception: Throwable?
            ) {
                // The stored config stays as it was.
                Timber.e("ConfigUtil: config request failed %d", statusCode)
            }
        })
    }
}
