/*
 * Wraps the driver auth endpoints (login, logout, break, car type, language, verification code and
 * password reset) as calls to the inherited BaseManager post and get, each passing the caller's
 * IRestResponse through. Most calls hand their model or map to post directly, while verifyCode and
 * resetPassword first serialize their map to a JSON string with Gson and post that string.
 * sendVerificationCode is the only get, and it carries the URL-encoded email in the query string.
 */
package com.belvito.umiridesdriver.rest.auth

import com.belvito.umiridesdriver.models.ChangeCarTypeModel
import com.belvito.umiridesdriver.models.LanguageChange
import com.belvito.umiridesdriver.rest.BaseManager
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.auth.login.LoginRequest
import com.google.gson.Gson
import java.net.URLEncoder

class LoginService:BaseManager() {

    private val SEND_CODE = "Driver/SendCode?emailId="
    private val VERIFY_CODE = "Driver/VerifyCode"
    private val RESET_PASS = "Driver/ResetPassword"
    private val CHANGE_CAR_TYPE ="Driver/ChangeCarTypeSettings"
    private val CHANGE_LANGUAGE = "Driver/ChangeLanguage"

    /**** POST SERVICES ****/
    fun loginPostService(loginRequestModel: LoginRequest, responseHandler: IRestResponse){
        post("Login", loginRequestModel, responseHandler)
    }

    fun changeCarType(changeCarTypeModel: ChangeCarTypeModel, responseHandler: IRestResponse){
        post(CHANGE_CAR_TYPE, changeCarTypeModel, responseHandler)
    }

    fun changeLanguage(languageChange: LanguageChange, responseHandler: IRestResponse) {
        post(CHANGE_LANGUAGE, languageChange, responseHandler)
    }

    fun logoutPostService(allParams: Map<String, Any?>, responseHandler: IRestResponse){
        post("Logout", allParams, responseHandler)
    }

    fun breakPostService(allParams: Map<String, Any>, responseHandler: IRestResponse){
        post("Break", allParams, responseHandler)
    }

    /***** GET SERVICES *****/
    fun sendVerificationCode(email : String, responseHandler: IRestResponse){
        get(SEND_CODE + URLEncoder.encode(email, "UTF-8"), null, responseHandler)
    }

    fun verifyCode(email: String, code: String, responseHandler: IRestResponse){
        // The map is turned into a JSON string with the keys EmailId and TemporaryPassword before
        // posting, unlike the model-based calls.
        val json = Gson().toJson(getMapVerifyCode(email,code))
        post(VERIFY_CODE, json, responseHandler)
    }

    fun resetPassword(allParams: Map<String, Any>, responseHandler: IRestResponse){
        val json = Gson().toJson(allParams)
        post(RESET_PASS, json, responseHandler)
    }

    /**
     * Builds the verifyCode body, storing the entered pin under the TemporaryPassword key.
     */
    private fun getMapVerifyCode(email: String, pinViewValue: String) : Map<String, Any> {
        val map = HashMap<String, Any>()
        map["EmailId"] = email
        map["TemporaryPassword"] = pinViewValue
        return map
    }
}
