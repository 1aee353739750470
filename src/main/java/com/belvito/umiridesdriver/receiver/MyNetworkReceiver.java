/*
 * Watches connectivity broadcasts and turns the active network into a status string: "1" for
 * Wi-Fi, "2" for mobile, "0" otherwise. On connect it reports to Firebase, dismisses the internet
 * dialog, syncs the vehicle location when MainActivity exists, starts the SignalR service if it
 * has no instance, and replays analytics events queued in preferences. On disconnect it reports
 * the change and shows the dialog. The activity passed to the constructor is used only to start
 * the SignalR service.
 */
package com.belvito.umiridesdriver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvito.umiridesdriver.DialogEnum;
import com.belvito.umiridesdriver.baseClasses.BaseActivity;
import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil;
import com.belvito.umiridesdriver.service.signalR.SignalRService;
import com.belvito.umiridesdriver.ui.main.MainActivity;
import com.belvito.umiridesdriver.util.DialogUtil;
import com.belvito.umiridesdriver.util.PrefsUtil;
import com.belvito.umiridesdriver.util.ServiceUtil;
import com.belvito.umiridesdriver.util.VehicleLocationUtil;
import com.belvito.umiridesdriver.util.log.ErrorLogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

import timber.log.Timber;

public class MyNetworkReceiver extends BroadcastReceiver {
    /**
     * Used only as the argument to startSignalRService on reconnect.
     */
    BaseActivity homeActivity;

    public MyNetworkReceiver(BaseActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /**
     * Codes returned by getConnectivityStatus; getConnectivityStatusString maps them one-to-one to
     * "1", "2" and "0".
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Always one of "1", "2" or "0", because getConnectivityStatus only returns the three TYPE
        // codes.
        String status = getConnectivityStatusString(context);
        try {
            Timber.e("BR: internet connectivity changed.");

            if (status.equals("1") || status.equals("2")) {
                Timber.e("BR: connected to status: " + status);

                FirebaseAnalyticsUtil.INSTANCE.logOnServer("INTERNET_CONNECTIVITY_CHANGED", "Internet Connected");
                DialogUtil.INSTANCE.showInternetDialog(context, DialogEnum.DISMISS_DIALOG);
                if (MainActivity.Companion.getMainActivity() != null) {
                    VehicleLocationUtil.syncVehicleLocation();
                }
                // Starts SignalR only when no instance exists, so repeated connect broadcasts do
                // not start it again while one is alive.
                if (SignalRService.Companion.getInstance() == null) {
                    ServiceUtil.INSTANCE.startSignalRService("NetworkReceiver", homeActivity);
                }

                /*   Sending raw requests */

                ArrayList<String> requestList = PrefsUtil.INSTANCE.getRawRequestList();

                // Each stored entry is a JSON string with event and data keys, replayed through
                // logOnServer in list order. If any entry fails to parse or lacks a key, the
                // JSONException jumps to the catch before removeRawRequest, so the whole list
                // stays stored and is replayed again, including entries already sent, on the next
                // connect.
                if (requestList.size() > 0) {

                    for (int i = 0; i < requestList.size(); i++) {

                        JSONObject object = new JSONObject(requestList.get(i));

                        FirebaseAnalyticsUtil.INSTANCE.logOnServer(object.getString("event"), object.getString("data"));

                    }

                    PrefsUtil.INSTANCE.removeRawRequest();

                }


            } else if (status.equals("0")) {
                Timber.e("BR: disconnected to status");

                FirebaseAnalyticsUtil.INSTANCE.logOnServer("INTERNET_CONNECTIVITY_CHANGED", "Internet Disconnected");
                DialogUtil.INSTANCE.showInternetDialog(context, DialogEnum.SHOW_DIALOG);
            }

        } catch (Exception e) {
            Timber.e("BR: exception in my network reciever");
            Timber.e(e);
            ErrorLogUtil.Companion.logException(e);
        }
    }


    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means no connection; an active network of any type other than
        // Wi-Fi or mobile, such as ethernet, also falls through to TYPE_NOT_CONNECTED.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    public static String getConnectivityStatusString(Context context) {
        int conn = getConnectivityStatus(context);
        // The null start is always replaced, since conn can only be one of the three codes.
        String status = null;
        if (conn == TYPE_WIFI) {
            status = "1";
        } else if (conn == TYPE_MOBILE) {
            status = "2";
        } else if (conn == TYPE_NOT_CONNECTED) {
            status = "0";
        }
        return status;
    }
}
