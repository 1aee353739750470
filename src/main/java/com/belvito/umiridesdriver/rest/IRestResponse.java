/*
 * Abstract callback for REST calls: success and failure handlers are required, while onStart
 * defaults to doing nothing.
 */
package com.belvito.umiridesdriver.rest;

import cz.msebera.android.httpclient.Header;

public abstract class IRestResponse {
    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable exception);

    public void onStart() {
    }
}
