/*
 * Fetches address suggestions for an AutoCompleteTextView and resolves a chosen suggestion to an
 * address with coordinates. The driver config's isGoogleLocationApiEnabled flag picks the backend:
 * the app's own LocationHelper proxy endpoint or the Google Places web API. autoCompleteOnEditText
 * attaches an adapter while the field has focus. A clicked item's place id goes to
 * getPlaceDetailsAgainstPlaceId, which shows a blocking loader, calls the matching details
 * endpoint and passes an AddressUpdateModel to IAutoCallback. autoCompleteAddress fetches
 * suggestions synchronously, doing network I/O on the calling thread.
 */
package com.belvito.umiridesdriver.util.location

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.google.PlaceIdInfoProxyApiResponse
import com.belvito.umiridesdriver.rest.google.PlacesManager
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.maps.PlacesUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopj.android.http.AsyncHttpResponseHandler
import cz.msebera.android.httpclient.Header
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import org.joda.time.Instant
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Helpers that populate autocomplete suggestions in an edit text using the given apis.
 *
 */

object AutoCompleteAddress {
  /**
   * Installs only a focus listener, so nothing is attached until the field first gains focus. Each
   * gain of focus builds a fresh adapter, using type 1 when type is null. Each loss of focus
   * detaches both the adapter and the click listener, so no selection is handled while the field
   * is unfocused.
   */
  fun autoCompleteOnEditText(context: Context, type: Int?, editText: AutoCompleteTextView, callback: IAutoCallback) {
    editText.onFocusChangeListener = object : View.OnFocusChangeListener {
      override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
          val adapter = GooglePlacesAutocompleteAdapter(context, type ?: 1,
              android.R.layout.simple_list_item_1, editText)
          editText.setAdapter(adapter)

          editText.onItemClickListener =
              object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                  // The item comes from the adapter built in this focus cycle. A null item or a
                  // null place id makes the click do nothing.
                  val placeIdObject = adapter.getItem(position)
                  placeIdObject?.placeId?.let { getPlaceDetailsAgainstPlaceId(it, callback) }
                }
              }

        } else {
          // The explicit type argument lets Kotlin infer the generic parameter of setAdapter when
          // passing null.
          editText.setAdapter<ArrayAdapter<String>>(null)
          editText.onItemClickListener = null
        }
      }
    }
  }

  /**
   * Only an explicit false selects the proxy. If the driver object or its config is missing, the
   * ?. chain yields null, null == false is false, and the Google API is used. Only the proxy
   * receives the current coordinates.
   */
  fun autoCompleteAddress(input: String, type: Int?): ArrayList<AddressWithPlaceId>? {
    return if (PrefsUtil.getDriverObject()?.config?.isGoogleLocationApiEnabled == false) {
      autoCompleteWithProxyApis(input, type, CurrentLocationUtil.lat, CurrentLocationUtil.lng)
    } else {
      autocompleteWithGoogleApis(input)
    }
  }

  /**
   * Builds a GET URL such as
   * LocationHelper?KeyWord=main%20st&OriginLatitude=59.9&OriginLongitude=10.7&addressType=1,
   * leaving out either origin parameter when it is null. A null type is written as the text null.
   * Returns null if the request fails, IsSuccess is false or parsing fails; on success it returns
   * the Data array, which may be empty.
   */
  private fun autoCompleteWithProxyApis(input: String, type: Int?, lat: Double?, lng: Double?): ArrayList<AddressWithPlaceId>? {
    var resultList: ArrayList<AddressWithPlaceId>? = null
    val url = BuildUtils.getApiUrl() + "LocationHelper"
    val jsonResults = StringBuilder()
    try {
      val sb = StringBuilder(url)
      sb.append("?KeyWord=" + URLEncoder.encode(input, "utf8"))
      if (lat != null) {
        sb.append("&OriginLatitude=$lat")
      }
      if (lng != null) {
        sb.append("&OriginLongitude=$lng")
      }
      sb.append("&addressType=$type")
      Timber.e(sb.toString())
      val conn = URL(sb.toString()).openConnection() as HttpURLConnection
      try {
        // Sets the JSON, version, vehicle, request-id and timestamp headers, plus auth headers
        // when a token exists, before reading inputStream sends the request.
        setHeaders(conn)

        InputStreamReader(conn.inputStream).use { inputStreamReader ->
          // Load the results into a StringBuilder
          var read: Int = 0
          val buff = CharArray(1024)
          // The lambda assigns the chunk length to read and returns it, so each chunk is appended
          // until read returns -1 at end of stream.
          while ({ read = inputStreamReader.read(buff); read }() != -1) {
            jsonResults.append(buff, 0, read)
          }
        }
      } finally {
        // Runs even when reading throws; that exception then reaches the outer catch, which logs
        // it and returns null.
        conn.disconnect()
      }
    } catch (e: Exception) {
      ErrorLogUtil.logException(e)
      return resultList
    }

    try {
      // Create a JSON object hierarchy from the results
      val jsonObj = JSONObject(jsonResults.toString())
      // An empty body or a missing IsSuccess throws here, so the catch logs it and the result
      // stays null.
      if (jsonObj.getBoolean("IsSuccess")) {
        val jsonArray = jsonObj.getJSONArray("Data")
        // Gson maps each Data element onto AddressWithPlaceId by field name. resultList is
        // assigned only after this parse succeeds.
        val list: ArrayList<AddressWithPlaceId> = Gson().fromJson(jsonArray.toString(), object : TypeToken<java.util.ArrayList<AddressWithPlaceId>>() {}.type)
        resultList = ArrayList<AddressWithPlaceId>()
        resultList.addAll(list)
      }
    } catch (e: Exception) {
      ErrorLogUtil.logException(e)
    }

    return resultList
  }

  // Add Google Api
  private fun autocompleteWithGoogleApis(input: String): ArrayList<AddressWithPlaceId>? {
    var resultList: ArrayList<AddressWithPlaceId>? = null
    val jsonResults = StringBuilder()
    var i = 0
    try {

      // Resolves to the Google base URL followed by maps/api/place/autocomplete/json.
      val sb = StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON)
      sb.append("?key=" + BuildUtils.getPlacesApiKey())

      val prefsUtil = PrefsUtil
      val driverObj = prefsUtil.getDriverObject()
      // Biases results to the tenant's central point and, with strictbounds, limits them to
      // addressRestrictRadius around it. Missing config values are written as the text null.
      sb.append("&location=" + driverObj?.config?.tenantCentralPointLatitude + ", " + driverObj?.config?.tenantCentralPointLongitude + " &radius=" + driverObj?.config?.addressRestrictRadius + "&strictbounds&")
      sb.append("&input=" + URLEncoder.encode(input, "utf8"))
      Timber.e(sb.toString())

      val url = URL(sb.toString())
      val conn = url.openConnection() as HttpURLConnection
      try {
        // Reading headerFields already sends the request, so the logged headers are those of the
        // response.
        Timber.e("Headers of Location AutoComplete API: " + Gson().toJson(conn.headerFields))
        InputStreamReader(conn.inputStream).use { inputStreamReader ->
          // Load the results into a StringBuilder
          var read: Int = -1
          val buff = CharArray(1024)
          while ({ read = inputStreamReader.read(buff); read }() != -1) {
            jsonResults.append(buff, 0, read)
          }
        }
      } finally {
        conn.disconnect()
      }
    } catch (e: Exception) {
      ErrorLogUtil.logException(e)
      return resultList
    }

    try {

      // Create a JSON object hierarchy from the results
      val jsonObj = JSONObject(jsonResults.toString())
      // A response without predictions throws here, before resultList is set, so null is returned.
      val predsJsonArray = jsonObj.getJSONArray("predictions")

      // Extract the Place descriptions from the results
      resultList = ArrayList<AddressWithPlaceId>(predsJsonArray.length())
      while (i < predsJsonArray.length()) {
        // replace removes every occurrence of ", Norway" from the description, not only a trailing
        // one.
        val placeName = predsJsonArray.getJSONObject(i).getString("description").replace(", Norway", "")
        val placeId = predsJsonArray.getJSONObject(i).getString("place_id")
        resultList.add(AddressWithPlaceId(placeId, placeName))
        i++
      }
    } catch (e: JSONException) {
      Timber.e(e)
    }

    return resultList
  }

  /**
   * Uses the same flag test as autoCompleteAddress, so a place id is resolved by the backend that
   * produced it, as long as the flag does not change in between.
   */
  fun getPlaceDetailsAgainstPlaceId(placeId: String, callback: IAutoCallback) {
    if (PrefsUtil.getDriverObject()?.config?.isGoogleLocationApiEnabled == false) {
      resolvePlaceForPlaceId(placeId, callback)
    } else {
      selectAddressFromSuggestion(placeId, callback)
    }
  }

  private fun resolvePlaceForPlaceId(placeId: String, callback: IAutoCallback) {
    // The loader is dismissed first in both handlers, so it closes even when parsing fails. On any
    // failure only a log entry is written and the callback is never called.
    val blockingLoader = DialogUtil.showBlockingLoader(AppUtils.getRunningActivity())
    PlacesManager().getPlaceInfoFromPlaceIdViaProxyApi(placeId, object : IRestResponse() {

      override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: String?) {
        blockingLoader?.dismiss()
        try {
          val gson = Gson()
          val jsonObject = JSONObject(response)
          val dataObject = jsonObject.getJSONObject("Data")
          val placeInfo = gson.fromJson(dataObject?.toString(), PlaceIdInfoProxyApiResponse::class.java)
          val updateModel = AddressUpdateModel()
          updateModel.dropAddress = placeInfo.displayName
          // A missing latitude or longitude becomes 0.0 instead of stopping the selection.
          updateModel.vehLat = placeInfo.latitude ?: 0.0
          updateModel.vehLng = placeInfo.longitude ?: 0.0
          callback.onAddressSelected(updateModel)
        } catch (e: Exception) {
          ErrorLogUtil.logError("Exception: FareCalculator Line number 143", e.toString(), e)
        }

      }

      override fun onFailure(statusCode: Int, headers: Array<Header>?, failure: String?, throwable: Throwable?) {
        blockingLoader?.dismiss()
        if (throwable != null) {
          ErrorLogUtil.logError("Failure: FareCalculatorUtil Line 151", "Status Code:" + statusCode + " Message:" + throwable.message)
        } else {
          ErrorLogUtil.logError("Failure: FareCalculatorUtil Line 151", "Status Code:" + statusCode + " Message:getLocationFromPlaceId Error")
        }
      }
    })
  }

  private fun selectAddressFromSuggestion(placeId: String, callback: IAutoCallback) {
    val blockingLoader = DialogUtil.showBlockingLoader(AppUtils.getRunningActivity())
    PlacesUtil.getLocationFromPlaceId(placeId, object : AsyncHttpResponseHandler() {

      override fun onSuccess(statusCode: Int, headers: Array<Header>, bytes: ByteArray) {
        blockingLoader?.dismiss()
        try {
          val jsonResponse = String(bytes, Charset.forName("UTF-8"))
          val jsonResult = JSONObject(jsonResponse)
          // formatted_address becomes dropAddress and geometry.location lat/lng become the
          // coordinates. Any missing key throws JSONException, which is caught below, so no
          // callback is made.
          val resultObject = jsonResult.getJSONObject("result")
          val dropAddress = resultObject.getString("formatted_address")
          val updateModel = AddressUpdateModel()
          updateModel.dropAddress = dropAddress
          updateModel.vehLat = resultObject.getJSONObject("geometry").getJSONObject("location").getDouble("lat")
          updateModel.vehLng = resultObject.getJSONObject("geometry").getJSONObject("location").getDouble("lng")
          callback.onAddressSelected(updateModel)
        } catch (e: Exception) {
          ErrorLogUtil.logError("Exception: FareCalculator Line number 143", e.toString(), e)
        }

      }

      override fun onFailure(statusCode: Int, headers: Array<Header>?, bytes: ByteArray?, throwable: Throwable?) {
        blockingLoader?.dismiss()
        if (throwable != null) {
          ErrorLogUtil.logError("Failure: FareCalculatorUtil Line 151", "Status Code:" + statusCode + " Message:" + throwable.message)
        } else {
          ErrorLogUtil.logError("Failure: FareCalculatorUtil Line 151", "Status Code:" + statusCode + " Message:getLocationFromPlaceId Error")
        }
      }
    })
  }

  /**
   * Returns the millisecond time it sends as RequestId. TimeStamp comes from a separate clock read
   * in Joda's ISO format.
   */
  private fun setHeaders(conn: HttpURLConnection?): Long {
    val driverObject = PrefsUtil.getDriverObject()
    val vehicleId = driverObject?.vehicleId
    val unixTime = System.currentTimeMillis()
    conn?.setRequestProperty("Accept", "application/json")
    conn?.setRequestProperty("Content-Type", "application/json")
    conn?.setRequestProperty("Os-Version", Build.VERSION.SDK_INT.toString())
    conn?.setRequestProperty("App-Version", 20.toString())
    // A null vehicleId is sent as the text null, because toString on a null Kotlin receiver yields
    // "null".
    conn?.setRequestProperty("VehicleId", vehicleId.toString())
    conn?.setRequestProperty("RequestId", unixTime.toString())
    conn?.setRequestProperty("TimeStamp", Instant.now().toString())
    // Auth-Token, Auth-Tenant and Tenant_Id are added only when the token is non-null and
    // non-empty. Otherwise the request is sent without them.
    if (driverObject?.authToken != null && driverObject.authToken?.isNotEmpty()!!) {
      conn?.setRequestProperty("Auth-Token", driverObject.authToken)
      conn?.setRequestProperty("Auth-Tenant", driverObject.authTenantId)
      conn?.setRequestProperty("Tenant_Id", driverObject.tenantId.toString())
      Timber.e("Auth-Tenant: %s", driverObject.authTenantId)
    }
    return unixTime
  }

  /**
   * A getter, so googleApiUrl is read on every use rather than fixed once at initialisation.
   */
  private val PLACES_API_BASE get() = BuildUtils.googleApiUrl + "maps/api/place"
  private val TYPE_AUTOCOMPLETE = "/autocomplete"
  private val OUT_JSON = "/json"
}
