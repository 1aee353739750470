/*
 * Runs the driver sign-in screen: it sets up the email and password fields, wires the login,
 * forgot-password and register taps, and sends the login request. A login tap first checks GPS and
 * location permission; then isDataValid builds a LoginRequest from the fields and the last known
 * location, and loginApi posts it. The server's answer picks the next step: a JSON array asks the
 * driver to choose a vehicle and re-sends the same request; a JSON object is saved as the
 * logged-in driver before MainActivity opens; failures may redirect to a password change or to
 * registration. isLoginCalled and blockingLoader are shared across these steps while a request is
 * in flight.
 */
package com.belvito.umiridesdriver.ui.authentication.login

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.rest.CustomHttpStatusCodesEnum
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.auth.LoginService
import com.belvito.umiridesdriver.rest.auth.login.DriverVehiclesItem
import com.belvito.umiridesdriver.rest.auth.login.LoggedInDriver
import com.belvito.umiridesdriver.rest.auth.login.LoginRequest
import com.belvito.umiridesdriver.ui.authentication.AuthenticationActivity
import com.belvito.umiridesdriver.ui.authentication.IAuthRedirections
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.DrawableUtil
import com.belvito.umiridesdriver.util.EspressoIdlingResource
import com.belvito.umiridesdriver.util.JsonUtil
import com.belvito.umiridesdriver.util.PermissionsUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.ServiceUtil
import com.belvito.umiridesdriver.util.ValidationUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.location.LocationUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.otaliastudios.autocomplete.AutocompletePolicy
import cz.msebera.android.httpclient.Header
import timber.log.Timber

class LoginFragment: BaseFragment(R.layout.fragment_login, BaseFragmentArgs(false, false)){

    /**
     * Set when a request starts. It is cleared on failure, on a vehicle list and on an
     * unrecognised body, but stays set after a driver object because the activity then finishes.
     * While it is set, loginApi ignores calls, so repeated taps cannot send overlapping requests.
     */
    var isLoginCalled = false
    var blockingLoader: TransparentProgressDialog? = null
    var parent: AuthenticationActivity?= null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be an AuthenticationActivity, or this cast throws.
        parent = context as AuthenticationActivity

        // Each field gets only a left-side icon from DrawableUtil; the other three sides are
        // cleared.
        requireView().findViewById<EditText>(R.id.etPassword).
        setCompoundDrawablesWithIntrinsicBounds(
            DrawableUtil.getAwesomeIcon(requireActivity(), R.color.colorPrimary, R.string.fa_lock_solid, true, false),
            null, null, null
        )

        requireView().findViewById<AutoCompleteTextView>(R.id.etLoginEmail).
        setCompoundDrawablesWithIntrinsicBounds(
            DrawableUtil.getAwesomeIcon(requireActivity(), R.color.colorPrimary, R.string.fa_user_solid, true, false),
            null, null, null
        )

        addClicks()
    }

    private fun addClicks() {

        // With a safe call, a layout without the register text simply skips the underline and,
        // further down, its click listener.
        requireView().findViewById<TextView>(R.id.tvRegister)?.also {
            it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        // Each listener passes screenName and a TapStreamEnums name to ClickListener, and the
        // tap's own action lives in onClickCallback.
        requireView().findViewById<TextView>(R.id.tvForgotPassword).setOnClickListener(object :ClickListener("",screenName,TapStreamEnums.LoginScreen.FORGOT_PASS_BUTTON_TAPPED.name){
            override fun onClickCallback(v: View?) {
                // The redirect happens only when the host implements IAuthRedirections; otherwise
                // the tap does nothing.
                if (activity is IAuthRedirections)
                {
                    (activity as IAuthRedirections).redirectToEmailVerify()
                }
            }
        })

        // The adapter is filled from the list returned at this moment; onSuccess adds each new
        // email to the stored list after a login attempt.
        PrefsUtil.getEmailsForSuggestion().also {
            val adapter = ArrayAdapter(requireContext(), android.R.layout.select_dialog_item, it)
            requireView().findViewById<AutoCompleteTextView>(R.id.etLoginEmail).setAdapter(adapter)
        }

        // Android treats a threshold of 0 as 1, so suggestions appear after the first typed
        // character.
        requireView().findViewById<AutoCompleteTextView>(R.id.etLoginEmail).also { autoCompleteTextView ->
            autoCompleteTextView.threshold = 0
        }

        requireView().findViewById<LinearLayout>(R.id.btnLogin).setOnClickListener(object :ClickListener("",screenName,TapStreamEnums.LoginScreen.LOGIN_BUTTON_TAPPED.name){
            override fun onClickCallback(v: View?) {
                // With GPS off, the dialog can open the location settings, and the return means no
                // request is sent in this tap; the driver must tap again after turning GPS on.
                if (!LocationUtil.isGPSEnabled(requireContext())){
                    DialogUtil.showMessageToUser(getString(R.string.enable_gps), getString(R.string.okay),
                            getString(R.string.cancel),
                        object : DialogInterface.OnClickListener{
                            override fun onClick(dI: DialogInterface?, p1: Int) {
                                val intent = Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent)
                                dI?.dismiss()
                            }
                        }, null)
                    return
                }

                // If permission is missing, it is requested and the login is not sent in this tap.
                if (!PermissionsUtil.isLocationPermissionGranted(requireContext()))
                {
                    PermissionsUtil.requestLocationPermission(this@LoginFragment)
                }
                else {
                    // isDataValid shows its own message and returns null for bad input, so nothing
                    // is sent in that case.
                    isDataValid()?.let {
                        loginApi(it)
                    }
                }
            }
        })

        // This listener casts without the check used for forgot-password, so the host must
        // implement IAuthRedirections; null is passed in place of a registration address.
        requireView().findViewById<TextView>(R.id.tvRegister)?.setOnClickListener(object :ClickListener("",screenName,TapStreamEnums.LoginScreen.REGISTER_BUTTON_TAPPED.name){
            override fun onClickCallback(v: View?) {
                (activity as IAuthRedirections).redirectToDriverRegistration(null)
            }
        })
    }

    /**
     * It sends at most one request at a time, and each call pairs an idling-resource increment
     * with a decrement in onSuccess or onFailure. The vehicle-choice path calls it again with the
     * same request object.
     */
    private fun loginApi(loginRequest: LoginRequest) {
        if (!isLoginCalled) {
            isLoginCalled = true
            EspressoIdlingResource.increment()
            // The device token is read on every call, so a re-send after choosing a vehicle
            // carries the current value.
            loginRequest.deviceToken = AuthenticationActivity.firebaseToken

            // The loader is dismissed at the end of onSuccess, whatever the branch, and at the
            // start of onFailure.
            blockingLoader = DialogUtil.showBlockingLoader(context)

            LoginService().loginPostService(loginRequest, object : IRestResponse(){
                override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseString: String?) {
                    EspressoIdlingResource.decrement()

                    // The entered email is stored for suggestions once, whatever the response body
                    // holds.
                    if (!loginRequest.email.isNullOrEmpty() && !PrefsUtil.getEmailsForSuggestion().contains(loginRequest.email!!)){
                        PrefsUtil.addEmailForSuggestion(loginRequest.email!!)
                    }

                    if (responseString != null) {
                        // If the fragment is no longer attached, the body is not handled.
                        context?.let {
                            when {
                                JsonUtil.isJsonArray(responseString) -> {
                                    // The guard is cleared so that the re-send after the driver
                                    // picks a vehicle can pass it.
                                    isLoginCalled = false
                                    val vehiclesList = mutableListOf<String>()
                                    val driverVehicles = Gson().fromJson<MutableList<DriverVehiclesItem>>(
                                        responseString,
                                        object : TypeToken<MutableList<DriverVehiclesItem?>?>() {}.type
                                    )
                                    for (driver in driverVehicles){
                                        // The label prefers loyvehaverNumber, then vehicleRegNo,
                                        // then an empty string; for example, an item with only
                                        // vehicleRegNo "AB12" shows "AB12".
                                        vehiclesList.add(driver.loyvehaverNumber ?: driver.vehicleRegNo ?: "")
                                    }

                                    // The position tapped, p1, indexes driverVehicles directly
                                    // because vehiclesList was built from it in the same order.
                                    DialogUtil.showListDialog(requireContext(), "Select Your Vehicle",
                                        vehiclesList.toTypedArray(), DialogInterface.OnClickListener { dI, p1 ->
                                            loginRequest.vehicleId = driverVehicles[p1].vehicleId
                                            // The request now carries vehicleId and goes through
                                            // loginApi again, with a new loader and a new
                                            // increment of the idling resource.
                                            loginApi(loginRequest)
                                            dI.dismiss()
                                        })
                                }
                                JsonUtil.isJsonObject(responseString) -> {
                                    // The token and tenant come from the response headers, not the
                                    // body; header names must match exactly.
                                    val driver = Gson().fromJson(responseString, LoggedInDriver::class.java)
                                    headers?.forEach {
                                        if (it.name == "Auth-Token") {
                                            driver.authToken = it.value
                                            Timber.e("Token From Response received")
                                        }
                                        if (it.name == "Auth-Tenant") {
                                            driver.authTenantId = it.value
                                            Timber.e("Tenant From Response: %s", it.value)
                                        }
                                    }
                                    PrefsUtil.saveDriver(driver)
                                    // Missing meter reading and online time are stored as zero.
                                    PrefsUtil.saveMeterReading(driver.meterReading ?: 0.0)
                                    PrefsUtil.setOnlineTimeSeconds(driver.previousOnlineTime?.toLong() ?: 0)
                                    EspressoIdlingResource.increment()

                                    // Finishing the authentication activity before starting
                                    // MainActivity means Back does not return to the login screen.
                                    activity?.finish()
                                    startActivity(Intent(activity, MainActivity::class.java))
                                }
                                else -> {
                                    // Any other non-null body is shown to the user as plain text.
                                    isLoginCalled = false
                                    DialogUtil.showMessageToUser(responseString, "Okay", null)
                                }
                            }
                        }
                    }

                    DialogUtil.dismissDialog(blockingLoader)
                }

                // Every failure clears the guard and the loader first, so the driver can try
                // again.
                override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
                    isLoginCalled = false
                    DialogUtil.dismissDialog(blockingLoader)
                    // A temporary-password status sends the entered email and password on to the
                    // new-password screen, with missing values replaced by empty strings.
                    if (statusCode == CustomHttpStatusCodesEnum.ChangeTemporaryPassword.code)
                    {
                        if (activity is IAuthRedirections)
                        {
                            (activity as IAuthRedirections).redirectToNewPassword(loginRequest.email ?: "",
                                loginRequest.password ?: "")
                        }
                    }
                    else if(statusCode == CustomHttpStatusCodesEnum.PAGE_NOT_FOUND.code){
                        // A not-found body that contains "http" is treated as a registration
                        // address: its quote characters are removed before it is passed on. Any
                        // other body under this status is shown as a message.
                        if(responseString != null && responseString.contains("http")){
                            (activity as IAuthRedirections).redirectToDriverRegistration(responseString.replace("\"", ""))
                        }else if (responseString != null) DialogUtil.showMessageToUser(responseString,getString(R.string.okay),null,null,null)
                    }
                    else if (responseString != null && context != null){
                        // Other statuses show the body only while the fragment is still attached.
                        DialogUtil.showMessageToUser(responseString,getString(R.string.okay),null,null,null)
                    }

                    EspressoIdlingResource.decrement()
                }
            })
        }
    }

    /**
     * Returns a filled LoginRequest, or null after showing a snackbar for the first problem found:
     * a bad email, an empty password, or no known location.
     */
    private fun isDataValid(): LoginRequest?{
        val loginRequest = LoginRequest()

        // The email is trimmed before it is checked and stored, but the password is taken exactly
        // as typed.
        if (!ValidationUtil.isValidEmail(requireView().findViewById<AutoCompleteTextView>(R.id.etLoginEmail).text.toString().trim())){
            LocalNotificationUtil.showShortSnackBar(getString(R.string.invalid_email))
        }
        else{
            loginRequest.email = requireView().findViewById<AutoCompleteTextView>(R.id.etLoginEmail).text.toString().trim()

            if (requireView().findViewById<EditText>(R.id.etPassword).text.toString().isNotEmpty()){
                loginRequest.password = requireView().findViewById<EditText>(R.id.etPassword).text.toString()
                // A location is required; language comes from preferences and languageType is
                // always sent as 2.
                if (CurrentLocationUtil.getLatestLocation() != null) {
                    loginRequest.vehLat = CurrentLocationUtil.getLatestLocation()?.latitude
                    loginRequest.vehLong = CurrentLocationUtil.getLatestLocation()?.longitude
                    loginRequest.language = PrefsUtil.getLanguage()
                    loginRequest.languageType = 2
                    return loginRequest
                } else {
                    // With no location yet, the method registers a listener and starts the
                    // background location service so that a later tap may find one, and then
                    // returns null.
                    LocalNotificationUtil.showShortSnackBar(getString(R.string.cant_get_location))
                    CurrentLocationUtil.registerListener()
                    // When detached, it falls back to AppUtils.getRunningActivity(), and the !!
                    // throws if that also returns null.
                    ServiceUtil.startBackGroundLocationService(null, activity ?: AppUtils.getRunningActivity()!!)
                }
            }
            else{
                LocalNotificationUtil.showShortSnackBar(getString(R.string.empty_password))
            }
        }

        return null
    }

    /**
     * The popup shows while the text is non-empty and closes when it is empty.
     */
    inner class AutoCompletePolicy: AutocompletePolicy{
        override fun shouldDismissPopup(text: Spannable?, cursorPos: Int): Boolean {
            return  (text?.length ?: 0) < 1
        }

        override fun shouldShowPopup(text: Spannable?, cursorPos: Int): Boolean {
            return (text?.length ?: 0) > 0
        }

        /**
         * The whole text is the query, whatever the cursor position; null gives an empty query.
         */
        override fun getQuery(text: Spannable?): CharSequence {
            return text ?: ""
        }

        override fun onDismiss(text: Spannable?) {
        }

    }

    companion object

}
