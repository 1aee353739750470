/*
 * Sends the app's HTTP calls through one shared AsyncHttpClient, stamping each backend request
 * with driver, vehicle, tenant and booking headers and passing decoded bodies to an IRestResponse.
 * Both backend get and post call setHeaders, which stores the start time in hashMap under a
 * request id. Their callbacks then log latency through sendLatencyData, save any refreshed
 * Auth-Token through checkHeaderForNewToken, end the session on token status codes through
 * statusCodeAction, and clear the client's headers. Headers, timeout and finalUrl live on the
 * instance, so one request's setup shows in later ones until reset. The operator get sends full
 * URLs without these headers.
 */
package com.belvito.umiridesdriver.rest

import android.app.Activity
import android.os.Build
import com.belvito.umiridesdriver.UmiDriverApplication
import com.belvito.umiridesdriver.rest.alarm.AlarmManager
import com.belvito.umiridesdriver.rest.alarm.LatencyLogRequestModel
import com.belvito.umiridesdriver.rest.auth.login.LoginRequest
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.KeyBoardUtils
import com.belvito.umiridesdriver.util.LogOutUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.widgets.MySSLSocketFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import com.loopj.android.http.RequestParams
import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory
import cz.msebera.android.httpclient.entity.StringEntity
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.KeyStore
import org.joda.time.Instant
import timber.log.Timber

open class BaseManager {
    /**
     * Read by the get callbacks when they run, not captured at call time, so a later get on the
     * same instance changes the URL those callbacks log and pass to statusCodeAction.
     */
    private var finalUrl: String? = null
    /**
     * Maps a request id to its start time in millis; setHeaders adds each entry and
     * sendLatencyData reads and removes it when the response arrives.
     */
    val hashMap = HashMap<Long, Long>()

    /**
     * One client serves every request made through this instance, so headers, timeouts and the
     * URL-encoding flag set for one call stay on it until changed or cleared.
     */
    internal val client = AsyncHttpClient()
    /**
     * Milliseconds; non-debuggable builds use it and debuggable builds use 60000. The 20000 set by
     * the operator get stays on the client until setHeaders runs again.
     */
    private val DEFAULT_TIMEOUT = 120000
    private val DIRECTION_API_TIMEOUT = 20000

    /**
     * Sets timeout, logging and request headers on the shared client and returns the id under
     * which the start time went into hashMap. Callers call it before sending and clear headers in
     * their callbacks; the url argument is not read here.
     */
    private fun setHeaders(url: String): Long {
        if (BuildUtils.isBuildDebuggable()) {
            client.setTimeout(60000)
        } else {
            client.setTimeout(DEFAULT_TIMEOUT)
        }
        val driver = PrefsUtil.driverObject
        val bookingOffered = PrefsUtil.bookingOffered

        // Stays null without a stored driver; the VehicleId header then carries the text "null",
        // and the request id gets no vehicle digits.
        var driverVehicleId: Int? = null
        if (driver != null)
            driverVehicleId = driver.vehicleId

        val currentTime = System.currentTimeMillis()

        client.addHeader("Accept", "application/json")
        client.addHeader("Content-Type", "application/json")
        client.addHeader("Os-Version", Build.VERSION.SDK_INT.toString())
        client.addHeader("App-Version", 20.toString())
        client.addHeader("VehicleId", driverVehicleId.toString())
        client.addHeader("TimeStamp", Instant.now().toString())
        client.addHeader("Source", "DriverMobile-Android")
        if (PrefsUtil.tourId > 0) {
            client.addHeader("TourId", PrefsUtil.tourId.toString())
        }

        // Request id: "2" + vehicle id + current time in millis
        val uniqueId =
            "2${driverVehicleId?.toString() ?: ""}${currentTime.toString()}"

        // With vehicle 42 and a time of 1234567890123 the id is "2421234567890123"; with no driver
        // it is "21234567890123".
        client.addHeader("RequestId", uniqueId)
        // Uses bookingId when stored, else bookingOfferId, else an empty value.
        client.addHeader("BookingId", PrefsUtil.bookingOffered?.bookingId?.toString() ?: PrefsUtil.bookingOffered?.bookingOfferId?.toString() ?: "")

        // Only a positive bookingId reaches this, and it sets the header from that same id.
        if ((bookingOffered?.bookingId ?: 0L) > 0L) {
            client.addHeader("BookingId", bookingOffered!!.bookingId.toString())
        }

        client.addHeader("DateTimeWithOffset", DateTimeUtil.getDateTimeWithOffset())
        Timber.e("DateTimeWithOffset: " + DateTimeUtil.getDateTimeWithOffset())
        client.setLoggingEnabled(BuildUtils.isBuildDebuggable())

        // Auth headers go out only with a non-empty stored token; without one the request carries
        // no Auth-Token, Auth-Tenant or Tenant_Id.
        if (driver != null && driver.authToken != null && !driver.authToken.isNullOrEmpty()) {
            client.addHeader("Auth-Token", driver.authToken)
            client.addHeader("Auth-Tenant", driver.authTenantId)
            client.addHeader("Tenant_Id", driver.tenantId.toString())
            Timber.e("Auth-Tenant: %s", driver.authTenantId)
        }
        // Older Android versions use the default socket factory backed by the system trust store
        if (Build.VERSION.SDK_INT < 23)
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory())

        // The same id is both the map key and the return value, and the latency log sends it. An
        // id past the Long range ("2" and 13 millisecond digits leave five digits for the vehicle
        // id) or with a negative vehicle id is not a number, and the request time stands in.
        val requestId = uniqueId.toLongOrNull() ?: currentTime
        // Two requests built in the same millisecond for the same vehicle share an id, and the
        // later start time replaces the earlier one.
        hashMap[requestId] = currentTime
        return requestId
    }

    private val sslFactory: MySSLSocketFactory
        get() {
            val trustStore = KeyStore.getInstance(KeyStore.getDefaultType())
            trustStore.load(null, null)
            val factory = MySSLSocketFactory(trustStore)
            factory.hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER
            return factory
        }

    /**
     * Appends the relative path to the configured API base with no separator added, so the base or
     * the path must supply the slash.
     */
    private fun getAbsoluteUrl(url: String): String {
        return BuildUtils.apiUrl + url
    }

    /**
     * Same joining rule for the analytics base, which post picks for URLs containing RawRequest.
     */
    private fun getAnalyticsUrl(url: String): String {
        return BuildUtils.analyticsUrl + url
    }

    /**
     * Sends a GET to the API base plus url, or to a url containing the httpbin headers address as
     * given, with setHeaders' headers, and hands the UTF-8 body text to responseHandler on success
     * or failure.
     */
    fun get(url: String, params: RequestParams?, responseHandler: IRestResponse?) {
        if (!url.contains("http://httpbin.org/headers"))
            finalUrl = getAbsoluteUrl(url)
        else
            finalUrl = url
        Timber.e("GET -----> %s", finalUrl)

        if (params != null)
            Timber.e("RequestParam ------> %s", Gson().toJson(params))
        val requestUniqueId = setHeaders(url)
        // Turned off on the shared client, so it also stays off for later requests through this
        // instance.
        client.setURLEncodingEnabled(false)
        KeyBoardUtils.hideSoftKeyboard(AppUtils.runningActivity as Activity?)
        client.get(
            finalUrl,
            params,
            object : AsyncHttpResponseHandler() {
                override fun onStart() {
                    super.onStart()
                    Timber.e("Starting API Call for %s", finalUrl)
                    responseHandler?.onStart()
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>,
                    responseBody: ByteArray
                ) {
                    // Runs first, while hashMap still holds the start time for this request id.
                    sendLatencyData(url, requestUniqueId)
                    statusCodeAction(statusCode, finalUrl ?: "")

                    // A refreshed token is saved before the headers are cleared; the next
                    // setHeaders call reads it back from PrefsUtil.
                    checkHeaderForNewToken(headers)
                    // Headers added by setHeaders stay on the shared client until this clears
                    // them. The failure path clears them as well.
                    client.removeAllHeaders()
                    var response: String? = null
                    try {
                        // If decoding fails, response stays null and the handler still gets
                        // onSuccess with null.
                        response = String(responseBody, Charset.forName("UTF-8"))
                    } catch (e: UnsupportedEncodingException) {
                       FirebaseCrashlytics.getInstance().recordException(e)
                    }

                    Timber.e("GET <----- %d, %s", statusCode, finalUrl)
                    Timber.e(response)
                    responseHandler?.onSuccess(statusCode, headers, response)
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    responseBody: ByteArray?,
                    error: Throwable?
                ) {
                    sendLatencyData(url, requestUniqueId)
                    // The handler receives the body text, an empty string when there is no body,
                    // or a message when decoding fails, after the session check and header
                    // clearing.
                    var s: String? = ""
                    s = if (responseBody != null) {
                        try {
                            String(responseBody, Charset.forName("UTF-8"))
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                            "Failure Body could not be parsed, exception message: " + e.message
                        }
                    } else {
                        ""
                    }
                    statusCodeAction(statusCode, finalUrl ?: "")
                    checkHeaderForNewToken(headers)
                    client.removeAllHeaders()
                    responseHandler?.onFailure(statusCode, headers, s, error)

                    Timber.e("GET <----- %d, %s", statusCode, finalUrl)
                    Timber.e(Gson().toJson(responseBody) + error?.message)
                }

                // Retries only log here; responseHandler is told nothing until the final success
                // or failure.
                override fun onRetry(retryNo: Int) {
                    super.onRetry(retryNo)
                    Timber.e("Retrying for api call")
                }
            })
    }

    /**
     * Sends a GET to a full URL as given, with none of setHeaders' headers and no hashMap entry,
     * so no latency is logged; the timeout is 20 s and client logging is always on.
     */
    operator fun get(url: String, responseHandler: IRestResponse?) {
        finalUrl = null
        Timber.e("GET -----> %s", finalUrl)
        client.setLoggingEnabled(true)
        finalUrl = url
        client.setTimeout(DIRECTION_API_TIMEOUT)
        client.setURLEncodingEnabled(false)
        KeyBoardUtils.hideSoftKeyboard(AppUtils.runningActivity as Activity?)
        client.get(finalUrl, object : AsyncHttpResponseHandler() {
            override fun onStart() {
                super.onStart()
                Timber.e("Starting API Call for %s", finalUrl)
                responseHandler?.onStart()
            }

            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header>,
                responseBody: ByteArray
            ) {
                var response: String? = null
                try {
                    response = String(responseBody, Charset.forName("UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                // Status codes are checked as for backend calls, but no token header is read from
                // the response and headers are not cleared here.
                statusCodeAction(statusCode, finalUrl ?: "")

                Timber.e("GET <----- %d, %s", statusCode, finalUrl)
                Timber.e("Google Direction Api: " + Gson().toJson(response))
                responseHandler?.onSuccess(statusCode, headers, response)
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header>?,
                responseBody: ByteArray?,
                error: Throwable?
            ) {
                Timber.e("GET <----- %d, %s", statusCode, finalUrl)
                Timber.e(Gson().toJson(responseBody) + error?.message)
                statusCodeAction(statusCode, finalUrl ?: "")

                // Stays null when the failure has no body or the body cannot be decoded.
                var response: String? = null
                try {
                    if(responseBody != null){
                        response = String(responseBody, Charset.forName("UTF-8"))
                    }
                } catch (e: UnsupportedEncodingException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

                responseHandler?.onFailure(statusCode, headers, response, error)
            }
        })
    }

    /**
     * Serializes the map to a JSON string, which the other post overload sends as is; a null map
     * becomes Gson's "null" text.
     */
    fun post(url: String, param: MutableMap<*, *>?, responseHandler: IRestResponse?) {
        val gson = Gson()
        post(url, gson.toJson(param), responseHandler)
    }

    /**
     * Strings are sent as the body unchanged and any other value is serialized with Gson. URLs
     * containing RawRequest in any case go to the analytics base, all others to the API base.
     */
    fun post(url: String, requestParams: Any?, responseHandler: IRestResponse?) {
        val postBody: String? = if (requestParams is String)
            requestParams
        else
            Gson().toJson(requestParams)

        val toUrl = if (url.contains("RawRequest", true))
            getAnalyticsUrl(url)
        else
            getAbsoluteUrl(url)

        val entity: StringEntity

        // Headers and the start time are recorded here, before the body is sent and before any
        // exception in the try below.
        val requestUniqueId = setHeaders(url)

        KeyBoardUtils.hideSoftKeyboard(AppUtils.runningActivity as Activity?)

        val responseHandlerInternal = object : AsyncHttpResponseHandler() {
            override fun onStart() {
                super.onStart()
                responseHandler?.onStart()
                Timber.e("POST -----> %s", toUrl)
                Timber.e("RequestParam ------> %s", postBody)
            }

            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header>,
                responseBody: ByteArray
            ) {
                sendLatencyData(url, requestUniqueId)
                var response: String? = null

                // Unlike get, the token check runs before statusCodeAction here; both finish
                // before the headers are cleared.
                checkHeaderForNewToken(headers)
                statusCodeAction(statusCode, toUrl ?: "")

                client.removeAllHeaders()
                try {
                    response = String(responseBody, Charset.forName("UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                   FirebaseCrashlytics.getInstance().recordException(e)
                }

                Timber.e("POST <----- %d, %s", statusCode, toUrl)
                Timber.e(Gson().toJson(response))

                responseHandler?.onSuccess(statusCode, headers, response)
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header>?,
                responseBody: ByteArray?,
                error: Throwable?
            ) {
                sendLatencyData(url, requestUniqueId)
                checkHeaderForNewToken(headers)
                statusCodeAction(statusCode, toUrl ?: "")
                client.removeAllHeaders()

                // Falls back to the exception's localized message when there is no body, and stays
                // empty when neither a body nor a message exists.
                var errorMessage = ""
                try {
                    if (responseBody != null)
                        errorMessage = String(responseBody, Charset.forName("UTF-8"))
                    else if (error != null) {
                        if (error.localizedMessage != null)
                            errorMessage = error.localizedMessage!!
                    }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    errorMessage =
                        "Failure Body could not be parsed, exception message: " + e.message
                }

                Timber.e("POST <----- %d, %s", statusCode, toUrl)
                Timber.e(error?.message)

                responseHandler?.onFailure(statusCode, headers, errorMessage, error)
            }

            override fun onRetry(retryNo: Int) {
                super.onRetry(retryNo)
                Timber.e("Retrying for API Call")
            }
        }

        try {
            if (postBody != null) {
                // For login calls the body is read back as a LoginRequest so its email can go out
                // as an Email header; a body that does not parse throws into the catch below.
                if (toUrl.contains("DriverAPI/api/Login")) {
                    val loginRequest: LoginRequest =
                        Gson().fromJson(postBody, LoginRequest::class.java)
                    client.addHeader("Email", loginRequest.email)
                }

                // The body is encoded as UTF-8 and sent with the application/json content type.
                entity = StringEntity(postBody, "UTF-8")

                client.post(
                    UmiDriverApplication.getInstance(),
                    toUrl,
                    entity,
                    REQUEST_TYPE_JSON,
                    responseHandlerInternal
                )
            } else
                client.post(toUrl, responseHandlerInternal)
        } catch (e: Exception) {
            // Errors while building or sending are logged and reported through ErrorLogUtil;
            // responseHandler gets no callback from this method in that case.
            Timber.e("Post Method Exception toUrl: %s", toUrl)
            Timber.e("Post Method Exception: %s", e.message)
            Timber.e(e)
            ErrorLogUtil.logError("Exception: BaseManager Post Method Exception", e.toString(), e)
        }

    }

    /**
     * Saves the value of any response header named exactly Auth-Token as the driver's token. With
     * no stored driver it returns without saving; with several such headers the last one is saved.
     */
    internal fun checkHeaderForNewToken(headers: Array<Header>?) {
        if (headers == null)
            return
        for (header in headers)
            if (header.name == AUTH_TOKEN) {
                val driver = PrefsUtil.driverObject ?: return
                driver.authToken = header.value
                PrefsUtil.saveDriver(driver)
            }

    }

    /**
     * Ends the session through LogOutUtil for the three token status codes only; every other code,
     * including 0 for a request that never reached the server, passes through.
     */
    internal fun statusCodeAction(statusCode: Int, url: String) {
        if (statusCode == CustomHttpStatusCodesEnum.TOKEN_EXPIRED.code
            || statusCode == CustomHttpStatusCodesEnum.TOKEN_MISSING.code
            || statusCode == CustomHttpStatusCodesEnum.INVALID_TOKEN.code
        ) {
            LogOutUtil.clearSessionOnLogout(AppUtils.runningActivity, null)
        }
    }

    /**
     * For URLs not containing LatencyLog or RawRequest, posts request id, start and end time
     * through AlarmManager, then removes the id from hashMap, so a second callback for the same id
     * finds nothing and sends no second log.
     */
    internal fun sendLatencyData(url: String, requestUniqueId: Long) {
        val sequence  = url

        if (!sequence.contains("LatencyLog") && !sequence.contains("RawRequest")) {
            // A missing entry means the start time is unknown, so no latency is logged.
            val startTime: Long = hashMap[requestUniqueId] ?: return

            val endTime = System.currentTimeMillis()

            val latencyRequest = LatencyLogRequestModel(requestUniqueId, startTime, endTime)

            AlarmManager().latencyLog(latencyRequest)
            Timber.e("Sending Latency Log request for API: $url")
            Timber.e("Latency in seconds: " + (endTime - startTime))
            hashMap.remove(requestUniqueId)

            Timber.e("Map Item removed for key: $requestUniqueId")
            Timber.e("measuring latency remaining items: " + Gson().toJson(hashMap))
        } else {
            Timber.e("Skipping Latency Log request for API: $url")
        }
    }

    companion object {
        const val AUTH_TOKEN = "Auth-Token"
        const val AUTH_TENANT = "Auth-Tenant"
        /**
         * A getter, so it reads googleApiUrl on every access and a changed value shows in the next
         * URL built.
         */
        private val CALCULATE_DISTANCE_TIME_BASE
            get() = BuildUtils.googleApiUrl + "maps/api/directions/json?"
        const val TENANT_ID = "Tenant_Id"
        const val REQUEST_TYPE_JSON = "application/json"

        /**
         * Appends the caller's query after "maps/api/directions/json?"; for example
         * "origin=a&destination=b" becomes the query string of the directions URL.
         */
        fun getDirectionUrl(relativeUrl: String): String {
            return CALCULATE_DISTANCE_TIME_BASE + relativeUrl
        }
    }
}
