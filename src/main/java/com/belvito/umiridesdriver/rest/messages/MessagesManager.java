/*
 * Builds requests for the driver messaging endpoints and passes them to the inherited get and post
 * helpers. Every path starts with the shared "Message" prefix. The history and unread-count calls
 * read the stored logged-in driver from PrefsUtil and attach its vehicle and driver ids, the
 * VehicleAndSupport message type and a Validate flag. If no driver is stored, they return without
 * sending anything. The unread-count call also accepts a null callback; in that case the parsed
 * count is posted on the default EventBus for subscribers.
 */
package com.belvito.umiridesdriver.rest.messages;

import com.belvito.umiridesdriver.enums.MessageType;
import com.belvito.umiridesdriver.rest.BaseManager;
import com.belvito.umiridesdriver.rest.IRestResponse;
import com.belvito.umiridesdriver.rest.auth.login.LoggedInDriver;
import com.belvito.umiridesdriver.ui.main.messages.ChatCountResponse;
import com.belvito.umiridesdriver.util.PrefsUtil;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MessagesManager extends BaseManager {
    private static String MESSAGE_SERVICE = "Message";
    /**
     * Public so other code can use the upload path, which resolves to "Message/UploadAudio".
     */
    public static String UPLOAD_AUDIO_SERVICE = MESSAGE_SERVICE + "/UploadAudio";

    /**
     * The params map is passed through unchanged; the caller decides which fields it holds.
     */
    public void sendMessage(Map<String, Object> params, IRestResponse iRestResponse) {
        post(MESSAGE_SERVICE + "/SendMessage", params, iRestResponse);

    }

    public void getTemplates(IRestResponse iRestResponse) {
        get(MESSAGE_SERVICE + "/GetTemplates", null, iRestResponse);
    }

    public void getMessagesHistory(int pageNumber, int itemsPerPage, IRestResponse iRestResponse) {
        String url = MESSAGE_SERVICE + "/GetChatHistory";
        RequestParams params = new RequestParams();
        LoggedInDriver loggedInDriver = PrefsUtil.INSTANCE.getDriverObject();
        // Returning here sends no request and never invokes iRestResponse, so a caller waiting on
        // it gets no answer when no driver is stored.
        if (loggedInDriver == null) return;
        params.add("VehicleId", loggedInDriver.getVehicleId() + "");
        params.add("DriverId", loggedInDriver.getDriverId() + "");
        params.add("MessageType", MessageType.VehicleAndSupport.getValue() + "");
        params.add("Validate", "true");
        // Paging values are sent as given, with no range check; for example, page 2 with 20 items
        // becomes the strings "2" and "20".
        params.add("PageNumber", pageNumber + "");
        params.add("ItemsPerPage", itemsPerPage + "");
        get(url, params, iRestResponse);
    }

    public void getUnreadChatCount(IRestResponse iRestResponse) {
        RequestParams params = new RequestParams();
        LoggedInDriver loggedInDriver = PrefsUtil.INSTANCE.getDriverObject();
        if (loggedInDriver == null) return;
        params.add("VehicleId", loggedInDriver.getVehicleId() + "");
        params.add("DriverId", loggedInDriver.getDriverId() + "");
        params.add("MessageType", MessageType.VehicleAndSupport.getValue() + "");
        params.add("Validate", "true");

        // Without a caller-supplied handler, the count is published on the EventBus
        if (iRestResponse == null){
            iRestResponse = new IRestResponse() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    if (response != null) {
                        // Gson maps the JSON body onto ChatCountResponse before it is posted to
                        // subscribers.
                        ChatCountResponse chatCountResponse = (new Gson()).fromJson(response, ChatCountResponse.class);
                        EventBus.getDefault().post(chatCountResponse);
                    }
                }

                // Failures are ignored on this default path, so subscribers receive no event when
                // the request fails.
                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {

                }
            };
        }

        get(MESSAGE_SERVICE + "/GetUnreadChatCount", params, iRestResponse);

    }
}
