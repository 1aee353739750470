/*
 * Map helpers for the driver app: they place and move the car and pick-up/drop markers on a
 * GoogleMap, call the Directions endpoint for ETAs and route drawing, geocode between addresses
 * and coordinates, build Street View image URLs, load images into views and turn a text bubble
 * into a marker icon. Markers, polylines and the route-drawing flags live as fields of this
 * singleton, so every caller shares them and each add call replaces the marker it tracks. drawPath
 * is gated by isDirectionApiEnabled and lastPathDrawnTime, and only a successful Directions
 * response updates them. For ETAs, the callback overload of updateEtaForDispatching wraps the
 * raw-JSON overload, which sends the async HTTP request.
 */
package com.belvito.umiridesdriver.util.maps

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.location.Geocoder
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.enums.EnumDrawPath
import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil
import com.belvito.umiridesdriver.models.DistanceTimeModel
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.google.PlacesManager
import com.belvito.umiridesdriver.ui.main.booking.CustomerDetailsItem
import com.belvito.umiridesdriver.ui.main.onTourScreen.OnTourFragment
import com.belvito.umiridesdriver.util.BookingUtil
import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.DistanceAPICallback
import com.belvito.umiridesdriver.util.LoggingUtility
import com.belvito.umiridesdriver.util.MapsUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler

import cz.msebera.android.httpclient.Header

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

object PlacesUtil {
    /**
     * These bases are computed getters, so BuildUtils.googleApiUrl is read again on each access
     * and a change to it applies to the next request.
     */
    private val PLACES_API_BASE get() = BuildUtils.googleApiUrl + "maps/api/place"
    private val PLACE_DETAIL_BASE get() = BuildUtils.googleApiUrl + "maps/api/place/details/json?"
    private const val TYPE_AUTOCOMPLETE = "/autocomplete"
    private const val OUT_JSON = "/json"
    private val CALCULATE_DISTANCE_TIME_BASE get() = BuildUtils.googleApiUrl + "maps/api/directions/json?"
    /**
     * Appended to every Directions query built here (updateEtaForDispatching and drawPath), asking
     * for metric units.
     */
    private var DISTANCE_TIME_OFFSET = "&sensor=false&units=metric"

    /**
     * Appended as the key parameter of the URLs built by getStreetViewImageUrl.
     */
    private const val API_KEY = "YOUR_STREET_VIEW_API_KEY"

    /**
     * The single car marker managed by addCarMarker; each call removes it before adding its
     * replacement.
     */
    var carMarker: Marker? = null
    /**
     * Car marker for the on-tour screen, kept between calls so addCarMarkerOnTour can animate it
     * instead of recreating it.
     */
    var onTourCarMarker: Marker? = null
    /**
     * Pick-up or drop pin placed by drawPath, removed and re-added on each draw and again after a
     * successful Directions response.
     */
    var pickDropMarker: Marker? = null
    var customerMarker: Marker? = null
    var dropMarker: Marker? = null
    var polyLine: Polyline? = null
    var polylineDark: Polyline? = null
    var dropPolyLine: Polyline? = null
    var dropPolylineDark: Polyline? = null
    var points: ArrayList<LatLng>? = null

    var nissyMarkers: ArrayList<Marker>? = null

    /**
     * Set to false by drawPath after a successful Directions response; drawPath reads it with !!,
     * so it must not be set to null.
     */
    var isDirectionApiEnabled: Boolean? = true

    /**
     * Wall-clock millis of the last successful Directions response in drawPath; 0 means none yet,
     * which skips the delay check.
     */
    var lastPathDrawnTime: Long = 0L

    var zoom: Float = 0f

    /**
     * Only one car marker exists at a time because the previous one is removed first; a drawable
     * of 0 keeps the default marker icon.
     */
    fun addCarMarker(map: GoogleMap, latLng: LatLng, drawable: Int): Marker? {
        carMarker?.remove()
        val markerOptions = MarkerOptions().position(latLng)
        if (drawable != 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(drawable))
        }
        carMarker = map.addMarker(markerOptions)
        return carMarker
    }

    /**
     * If a marker exists and its position is inside the map's visible bounds, it is animated to
     * latLng; otherwise (no marker, null map, or marker off-screen) it is removed and re-added.
     * With a null map the field ends up null.
     */
    fun addCarMarkerOnTour(map: GoogleMap?, latLng: LatLng, drawable: Int): Marker? {
        if (onTourCarMarker != null && map?.projection?.visibleRegion?.latLngBounds?.contains(onTourCarMarker?.position) == true
        ) {
            //move
            MapsUtil.animateMarker(onTourCarMarker, latLng)
        } else {
            onTourCarMarker?.remove()
            val markerOptions = MarkerOptions().position(latLng)
            if (drawable != 0) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(drawable))
            }
            onTourCarMarker = map?.addMarker(markerOptions)
        }
        return onTourCarMarker
    }

    /**
     * Unlike the car helpers, the returned marker is not tracked here, so the caller owns its
     * removal.
     */
    fun addMarker(map: GoogleMap, latLng: LatLng, drawable: Int): Marker {
        val markerOptions = MarkerOptions().position(latLng)
        if (drawable != 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(drawable))
        }
        return map.addMarker(markerOptions)
    }

    /**
     * Asynchronous: the result arrives through distanceAPICallback as the raw Directions JSON.
     * Missing points fail at once with "0" and send no request.
     */
    fun updateEtaForDispatching(
        point1: LatLng?,
        point2: LatLng?,
        distanceAPICallback: DistanceAPICallback
    ) {
        if (point1 == null || point2 == null) {
            distanceAPICallback.onFailure("0")
            return
        }

        val httpClient = AsyncHttpClient()
        httpClient.setLoggingEnabled(false)

        // Example query:
        // key=…&origin=59.91,10.75&destination=59.93,10.72&sensor=false&units=metric; the
        // coordinates contain only digits, dots, commas and minus signs, so they survive with URL
        // encoding turned off below.
        val directionUrl = StringBuilder(CALCULATE_DISTANCE_TIME_BASE)
            .append("key=" + BuildUtils.placesApiKey)
            .append("&origin=" + point1.latitude.toString() + "," + point1.longitude)
            .append("&destination=" + point2.latitude.toString() + "," + point2.longitude)
            .append(DISTANCE_TIME_OFFSET)

        // 20000 ms, so a stalled request fails after 20 seconds.
        httpClient.setTimeout(20000)
        httpClient.setURLEncodingEnabled(false)

        httpClient.get(
            directionUrl.toString(), null,
            object : AsyncHttpResponseHandler() {

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<out Header>?,
                    responseBody: ByteArray?,
                    error: Throwable?
                ) {
                    // The callback gets the error body as UTF-8 text, or null when there is no
                    // body, and it runs before the error is logged.
                    try {
                        responseBody?.let {
                            distanceAPICallback.onFailure(it.toString(Charset.forName("UTF-8")))
                        } ?: distanceAPICallback.onFailure(null)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                    if (error != null) {
                        ErrorLogUtil.logError(
                            "Failure: PlacesUtil Line 182",
                            "Status Code:" + statusCode + " Message:" + error.message
                        )
                    } else {
                        ErrorLogUtil.logError(
                            "Failure: PlacesUtil Line 182",
                            "Status Code:" + statusCode + " Message:UpdateEtaForDispatching Error"
                        )
                    }
                }

                // Any exception here, including one thrown by distanceAPICallback.onSuccess, is
                // caught and logged, and the callback is not told about it.
                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>,
                    response: ByteArray
                ) {
                    try {
                        val data = String(response, Charset.forName("UTF-8"))

                        Timber.e("Distance Matrix API response")
                        LoggingUtility.logJson(data)

                        distanceAPICallback.onSuccess(data)

                    } catch (e: Exception) {
                        ErrorLogUtil.logException(e)
                        ErrorLogUtil.logError("Exception: PlacesUtil Line number 174", e.toString(), e)
                    }
                }
            }
        )
    }

    /**
     * Reduces the Directions response to the first leg's duration. The network failure path is
     * empty, so on failure etaUpdateCallback is never called.
     */
    fun updateEtaForDispatching(
        etaUpdateCallback: ETAUpdateCallback, point1: LatLng,
        point2: LatLng
    ) {
        updateEtaForDispatching(point1, point2, object : DistanceAPICallback {
            override fun onSuccess(data: String) {
                try {
                    // Logs the raw response under a key that includes the current tour id.
                    FirebaseAnalyticsUtil.logOnServer("Direction_API_ETA_for_${PrefsUtil.getTourId()}", data)

                    Timber.e("ETA Response is $data")

                    // Takes the first route; an empty or missing routes array makes
                    // getJSONObject/getJSONArray throw JSONException, which is logged below.
                    val routesDirection =
                        JSONObject(data).getJSONArray("routes").getJSONObject(0)
                            ?.getJSONArray("legs")

                    DistanceTimeModel()

                    // Strips " mins"/" min" from the display text and parses the rest, e.g. "12
                    // mins" → 12.0. A text such as "1 hour 5 mins" does not parse, and the generic
                    // catch below returns without calling onResponseETA.
                    val eta = routesDirection?.getJSONObject(0)?.getJSONObject("duration")?.optString("text")?.replace(" mins", "")?.replace(" min", "")?.toFloat()
                    // The numeric value is in seconds, e.g. "720" → 720.0.
                    val etaSecond = routesDirection?.getJSONObject(0)?.getJSONObject("duration")?.optString("value")?.toFloat()

                    etaUpdateCallback.onResponseETA(eta, etaSecond)
                } catch (e: JSONException) {
                    ErrorLogUtil.logException(e)
                    ErrorLogUtil.logError("Exception: PlacesUtil Line number 174", e.toString(), e)
                } catch (e: Exception) {
                    return
                }
            }

            override fun onFailure(error: String?) {
            }
        })
    }

    /**
     * Centres the camera on the saved vehicle location at Constants.zoomInValue. A null latitude
     * or longitude, or either below 1.0, skips the move; e.g. a latitude of -33.9 returns early.
     */
    fun animateToCurrentPosition(map: GoogleMap?) {
        val vehicleLocation = PrefsUtil.getVehicleLocation()
        if (map != null && vehicleLocation != null) {
            if ((vehicleLocation.VehLat ?: return) < 1.0) return
            if ((vehicleLocation.VehLong ?: return) < 1.0) return
            val latLngMyLocation = LatLng(vehicleLocation.VehLat!!, vehicleLocation.VehLong!!)
            map.animateCamera(
                CameraUpdateFactory
                    .newLatLngZoom(
                        latLngMyLocation, Constants.zoomInValue
                    )
            )
        }
    }

    /**
     * Runs the Geocoder lookup synchronously on the calling thread and asks for up to 5 matches,
     * of which only the first is used. No match or an IOException gives null.
     */
    fun getLocationFromAddress(context: Context, strAddress: String): LatLng? {
        val coder = Geocoder(context)
        try {
            val listAddress = coder.getFromLocationName(strAddress, 5)
            if (listAddress != null && listAddress.isNotEmpty()) {
                val location = listAddress[0];
                location.latitude;
                location.longitude;
                return LatLng(location.latitude, location.longitude)
            } else {
                return null;
            }
        } catch (e: IOException) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns "" when offline, when no address is found or when the lookup throws; otherwise it
     * builds one line from the first reverse-geocoded address.
     */
    fun getAddressFromLatLong(context: Context, lat: Double, lng: Double): String {
        if (!ConnectivityUtil.isConnected()) {
            return ""
        }
        val gcd = Geocoder(context, Locale.getDefault())
        try {
            val addresses = gcd.getFromLocation(lat, lng, 1)
            if (addresses != null && addresses.size > 0) {
                val myAddress = addresses[0]
                // For these two country names a fixed literal is returned instead of the built
                // address.
                return if (!myAddress.countryName.equals("Russia", ignoreCase = true) && !myAddress.countryName.equals(
                        "Russland",
                        ignoreCase = true
                    )
                ) {
                    if (myAddress.thoroughfare != null) {
                        // Distinct street and feature give e.g. "Main St 12, Oslo, Norway"; when
                        // they are equal only the feature name is used, and a null locality drops
                        // the middle part.
                        if (myAddress.thoroughfare != myAddress.featureName) {
                            if (myAddress.locality != null) {
                                myAddress.thoroughfare + " " + myAddress.featureName + ", " + myAddress.locality + ", " + myAddress.countryName
                            } else {
                                myAddress.thoroughfare + " " + myAddress.featureName + ", " + myAddress.countryName
                            }
                        } else {
                            if (myAddress.locality != null) {
                                myAddress.featureName + ", " + myAddress.locality + ", " + myAddress.countryName
                            } else {
                                myAddress.featureName + ", " + myAddress.countryName
                            }
                        }
                    } else {
                        if (myAddress.locality != null) {
                            myAddress.featureName + ", " + myAddress.locality + ", " + myAddress.countryName
                        } else {
                            myAddress.featureName + ", " + myAddress.countryName
                        }
                    }
                } else {
                    "Unnamed Road, Norway"
                }
            }
        } catch (e: Exception) {
            ErrorLogUtil.logException(e)
        }

        return ""
    }

    fun autocomplete(input: String) {
    }

    /**
     * The place id is appended as given and URL encoding is turned off, so it must already be
     * URL-safe. The response goes straight to the caller's handler.
     */
    fun getLocationFromPlaceId(placeId: String, responseHandler: AsyncHttpResponseHandler) {
        val builder = StringBuilder(PLACE_DETAIL_BASE)
        val httpClient = AsyncHttpClient()
        httpClient.setLoggingEnabled(false)
        builder.append("key=" + BuildUtils.placesApiKey)
        builder.append("&placeid=$placeId")

        // Logged without the API key
        Log.e("URL", "$PLACE_DETAIL_BASE&placeid=$placeId")

        httpClient.setTimeout(20000)
        httpClient.setURLEncodingEnabled(false)
        // Kotlin indexing syntax here calls AsyncHttpClient.get(url, params, handler).
        httpClient[builder.toString(), null, responseHandler]
    }

    @Throws(
        UnsupportedEncodingException::class
    )
    /**
     * Geocodes the pick-up text with getLocationFromAddress (a blocking lookup), then builds a
     * 600x300 Street View URL with fixed heading 100 and pitch 10. A null context, empty text or
     * failed geocode returns "", so the result is never null.
     */
    fun getStreetViewImageUrl(context: Context?, pick: String?): String? {
        context?.let {
            if (!pick.isNullOrEmpty()) {
                val place = getLocationFromAddress(context, pick)
                if (place != null) {
                    return ("https://maps.googleapis.com/maps/api/streetview?size=600x300&location="
                            + place.latitude
                            + "," + place.longitude
                            + "&heading=100&pitch=10&key=" + API_KEY)
                }
            }
        }

        return ""
    }

    /**
     * The loaded drawable is set as the view's background, not its image content. On failure the
     * bg_place_holder drawable set with error() is the one passed to onLoadFailed.
     */
    fun setImage(context: Context, imageView: ImageView, url: String) {
        Glide.with(context).load(url)
            .error(R.drawable.bg_place_holder)
            .into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // The background property setter maps to View.setBackground, which exists from
                    // API 16 (Jelly Bean).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imageView.background = resource
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imageView.background = errorDrawable
                    }
                }
            })
    }

    /**
     * Steps, in order: optional throttle, choose the target (drop-off once the customer is picked,
     * else pick-up), place the pin, maybe move the camera, then request the route only while
     * isDirectionApiEnabled is true. A successful response disables further requests and passes
     * the routes to MapsUtil.moveCarAndAnimate.
     */
    fun drawPath(map: GoogleMap) {
        val loggedInDriver = PrefsUtil.getDriverObject()
        val pathDrawGoogle: EnumDrawPath? = loggedInDriver?.config?.googlePathDrawing
        val config = loggedInDriver?.config
        // Throttle, only for DRAW_AFTER_DELAY after a first draw. E.g. pathDrawDelay 30 → 30000
        // ms; a draw 10 s ago returns early. The !! holds because pathDrawGoogle can only be
        // DRAW_AFTER_DELAY when config was non-null.
        if (pathDrawGoogle == EnumDrawPath.DRAW_AFTER_DELAY
            && lastPathDrawnTime > 0
            && System.currentTimeMillis() - lastPathDrawnTime < config!!.pathDrawDelay * 1000
        ) {
            return
        }

        val currentBookingOffered = PrefsUtil.getBookingOffered()
        val currentLocation = CurrentLocationUtil.getLatLng()

        var pickUpDropOff: LatLng? = null
        var customerDetailsItem: CustomerDetailsItem? = null

        // Only the first customer of the offered booking is used; a missing booking or customer
        // makes the target fall back to 0.0,0.0.
        customerDetailsItem = currentBookingOffered?.customerDetails?.get(0)

        if (BookingUtil.isCustomerPicked()) {
            pickUpDropOff = LatLng(
                customerDetailsItem?.dropOffLat ?: 0.0,
                customerDetailsItem?.dropOffLng ?: 0.0
            )
        } else {
            pickUpDropOff = LatLng(
                customerDetailsItem?.pickUpLat ?: 0.0,
                customerDetailsItem?.pickUpLng ?: 0.0
            )
        }

        val origin = "&origin=" + currentLocation?.latitude + "," + currentLocation?.longitude

        val destination = "&destination=" + pickUpDropOff.latitude + "," + pickUpDropOff.longitude

        // The previous pin is removed first, so only one pick/drop pin is ever on the map.
        pickDropMarker?.remove()
        pickDropMarker = map.addMarker(
            MarkerOptions().position(
                LatLng(
                    pickUpDropOff.latitude,
                    pickUpDropOff.longitude
                )
            ).icon(
                BitmapDescriptorFactory.fromResource(
                    if (BookingUtil.isCustomerPicked()) R.drawable.drop_pin else R.drawable.pick_pin
                )
            )
        )

        // The camera jumps without animation to the driver's current location, but only when that
        // location is known and the mode is not DRAW_AFTER_DELAY.
        if (
            CurrentLocationUtil.getLatLng() != null
            && pathDrawGoogle != EnumDrawPath.DRAW_AFTER_DELAY
        ) {

            var latLng = CurrentLocationUtil.getLatLng() ?: LatLng(0.0, 0.0)
            val bookingOffered = PrefsUtil.getBookingOffered()
            val customerDetailsItem = bookingOffered?.customerDetails?.let { it[0] }

            if (BookingUtil.isCustomerPicked()) {
                latLng = LatLng(
                    customerDetailsItem?.dropOffLat ?: 0.0,
                    customerDetailsItem?.dropOffLng ?: 0.0
                )
            } else {
                latLng = LatLng(
                    customerDetailsItem?.pickUpLat ?: 0.0,
                    customerDetailsItem?.pickUpLng ?: 0.0
                )
            }
            map.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder().target(CurrentLocationUtil.getLatLng()).zoom(
                        Constants.zoomInValue
                    ).build()
                )
            )
        }

        // This is false after any earlier successful response until the pick-up or the tour's end
        // opens it again; until then calls only place the pin and move the camera.
        if (!isDirectionApiEnabled!!) {
            return
        }

        // E.g. "key=…&origin=59.91,10.75&destination=59.93,10.72" followed by
        // DISTANCE_TIME_OFFSET.
        val param = (("key=" + BuildUtils.placesApiKey) + origin) + destination
        PlacesManager().getDirection(
            param + DISTANCE_TIME_OFFSET, object : IRestResponse() {
                override fun onSuccess(statusCode: Int, headers: Array<Header?>?, response: String?) {
                    // Both flags are set before the body is parsed, so even an empty response
                    // stops further requests and starts the delay window.
                    isDirectionApiEnabled = false
                    lastPathDrawnTime = System.currentTimeMillis()
                    FirebaseAnalyticsUtil.logDirectionsApiCall(
                        BuildUtils.placesApiKey,
                        true
                    )

                    // A non-empty body that is not valid JSON throws from the JSONObject
                    // constructor; nothing in this callback catches it.
                    if (response != null && response.isNotEmpty()) {
                        val responseData = JSONObject(response)
                        val routesDirection = responseData.getJSONArray("routes")


                        // The pin is placed again before the route animation so it matches the
                        // booking state at response time.
                        pickDropMarker?.remove()
                        pickDropMarker = map.addMarker(
                            MarkerOptions().position(
                                LatLng(
                                    pickUpDropOff!!.latitude,
                                    pickUpDropOff!!.longitude
                                )
                            ).icon(
                                BitmapDescriptorFactory.fromResource(
                                    if (BookingUtil.isCustomerPicked()) R.drawable.drop_pin else R.drawable.pick_pin
                                )
                            )
                        )
                        // The car movement is handed to MapsUtil together with the marker held by
                        // OnTourFragment.
                        MapsUtil.moveCarAndAnimate(map, OnTourFragment.marker, routesDirection)
                    }
                }

                // Failure only logs; the flags stay as they were, so the next drawPath call sends
                // the request again.
                override fun onFailure(statusCode: Int, headers: Array<Header?>?, failure: String?, throwable: Throwable?) {
                    FirebaseAnalyticsUtil.logDirectionsApiCall(
                        BuildUtils.placesApiKey,
                        false
                    )
                }
            }
        )
    }

    /**
     * Inflates info_window_time, writes msg into tv_drop, renders the view into its drawing cache
     * and sets that bitmap as the marker's icon.
     */
    fun infoWindowWithMsg(context: Activity?, marker: Marker?, msg: String) {
        val customMarkerView =
            (context?.layoutInflater?.inflate(R.layout.info_window_time, null, false)) as LinearLayout?
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        val txtTitle = customMarkerView?.findViewById<TextView>(R.id.tv_drop)
        txtTitle?.text = msg

        customMarkerView?.isDrawingCacheEnabled = true
        // The view is never attached to a window, so it must be measured (UNSPECIFIED lets it take
        // its wrapped size) and laid out by hand; otherwise its size stays 0 and the cache holds
        // no image.
        customMarkerView?.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        customMarkerView?.layout(
            0, 0,
            customMarkerView.measuredWidth,
            customMarkerView.measuredHeight
        )
        // Builds the bitmap now from the laid-out view; drawingCache below returns it for
        // BitmapDescriptorFactory.fromBitmap.
        customMarkerView?.buildDrawingCache(true)
        marker?.setIcon(BitmapDescriptorFactory.fromBitmap(customMarkerView?.drawingCache))
    }
}
