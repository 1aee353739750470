/*
 * Builds relative paths for the driver password endpoints and hands them to BaseManager's get and
 * post. Sending a code uses a GET with the address in the query string; verifying, resetting and
 * changing the password each serialize the given map to a JSON string with Gson and post that
 * string.
 */
package com.belvito.umiridesdriver.rest.auth;

import android.net.Uri;
import android.util.Log;

import com.belvito.umiridesdriver.rest.BaseManager;
import com.belvito.umiridesdriver.rest.IRestResponse;
import com.google.gson.Gson;

import java.util.Map;

public class ResetPassManager extends BaseManager {

    private static final String SEND_CODE = "Driver/SendCode?emailId=";
    private static final String VERIFY_CODE = "Driver/VerifyCode";
    private static final String RESET_PASS = "Driver/ResetPassword";
    private static final String CHANGE_PASS = "Driver/ChangePassword";


    /**
     * param is URL-encoded and appended as the emailId query value, e.g. "Driver/SendCode?emailId="
     * followed by the encoded address.
     */
    public void sendVerificationCode(String param, IRestResponse responseHandler) {
        String url = SEND_CODE + Uri.encode(param);
        Log.e("param", url);
        get(url, null, responseHandler);
    }

    /**
     * Map keys become JSON field names exactly as given, so a map holding code 1234 posts
     * {"code":1234}; no key names are checked here.
     */
    public void VerifyCode(Map<String, Object> param, IRestResponse responseHandler) {
        String pram = new Gson().toJson(param);
        post(VERIFY_CODE, pram, responseHandler);
    }

    public void ResetPassword(Map<String, Object> param, IRestResponse responseHandler) {
        String pram = new Gson().toJson(param);
        post(RESET_PASS, pram, responseHandler);
    }

    public void ChangePassword(Map<String, Object> param, IRestResponse responseHandler) {
        String pram = new Gson().toJson(param);
        post(CHANGE_PASS, pram, responseHandler);
    }
}
