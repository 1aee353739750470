package com.belvito.umiridesdriver.util

import com.belvito.umiridesdriver.BuildConfig
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.UmiDriverApplication

/**
 * Build type, flavour and the server's addresses. The addresses come from the setting
 * R.string.server_url (res/values/settings.xml), the one place that points the app at its server.
 */
object BuildUtils {

    private val serverUrl: String
        get() = UmiDriverApplication.instance!!.getString(R.string.server_url)

    /** Web root, ending in "/": SignalR, payment pages and chat audio files live under it. */
    val baseUrl: String
        get() = serverUrl

    /** REST API, ending in "/". */
    val apiUrl: String
        get() = serverUrl + "DriverAPI/api/"

    /** Analytics API (RawRequest/Log), ending in "/". */
    val analyticsUrl: String
        get() = serverUrl + "AnalyticsAPI/api/"

    /** Google's web APIs (Directions, Places), ending in "/". */
    val googleApiUrl: String
        get() = serverUrl

    val placesApiKey: String
        get() = UmiDriverApplication.instance!!.getString(R.string.google_maps_key)

    val isBuildDebuggable: Boolean
        get() = BuildConfig.DEBUG

    // Some callers use the getter form of these properties.
    @JvmName("baseUrl") fun getBaseUrl() = baseUrl
    @JvmName("apiUrl") fun getApiUrl() = apiUrl
    @JvmName("placesApiKey") fun getPlacesApiKey() = placesApiKey
    @JvmName("buildDebuggable") fun isBuildDebuggable() = isBuildDebuggable

    fun isBuildRelease() = BuildConfig.BUILD_TYPE == "release"

    fun getCurrentBuildTypeName() = BuildConfig.BUILD_TYPE

    fun getDriverRegistrationUrl() = BuildConfig.PUBLIC_WEB + "DriverRegistration"

    fun getSharedPrefsName() = BuildConfig.APPLICATION_ID + "_prefs"

    fun getDatabaseName() = BuildConfig.APPLICATION_ID + ".db"

    /** Flavour flags of the demoUmiDriver build. */
    fun hideSliderButton() = false

    fun showWalletDialog() = true

    fun hideGuarantee() = false

    fun isEasyAccess() = BuildConfig.FLAVOR.contains("EasyAccess")

    fun isDemoCabsoluit() = BuildConfig.FLAVOR == "demoCabsoluit"
}
