/*
 * Reacts to location-provider broadcasts by telling the rest of the app whether GPS is on. On
 * PROVIDERS_CHANGED it reads the GPS provider state, reports it to Firebase analytics, posts a
 * LocationServicesStatusChangedEventBusModel on the default EventBus, and shows or dismisses the
 * GPS dialog on whichever activity it can find. When GPS comes on it also starts the background
 * location service and then checks the system location mode, offering to open location settings if
 * the mode is below high accuracy. All of onReceive runs inside a try block, so exceptions are
 * logged and reported rather than thrown.
 */
package com.belvito.umiridesdriver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.belvito.umiridesdriver.DialogEnum;
import com.belvito.umiridesdriver.R;
import com.belvito.umiridesdriver.baseClasses.BaseActivity;
import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil;
import com.belvito.umiridesdriver.models.general_event_bus_args_models.LocationServicesStatusChangedEventBusModel;
import com.belvito.umiridesdriver.ui.authentication.AuthenticationActivity;
import com.belvito.umiridesdriver.ui.main.MainActivity;
import com.belvito.umiridesdriver.util.AppUtils;
import com.belvito.umiridesdriver.util.DialogUtil;
import com.belvito.umiridesdriver.util.ServiceUtil;
import com.belvito.umiridesdriver.util.log.ErrorLogUtil;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class MyLocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            Timber.e("BR: GPS connectivity changed");
            // Picks a host for the dialog in fixed order: MainActivity first, then
            // AuthenticationActivity, then whatever AppUtils reports as running; if all three are
            // null the dialog calls below are skipped but the event and analytics still go out.
            BaseActivity baseActivity = MainActivity.Companion.getMainActivity();
            if (baseActivity == null) {
                baseActivity = AuthenticationActivity.Companion.getAuthActivity();
            }
            if (baseActivity == null) {
                baseActivity = AppUtils.INSTANCE.getRunningActivity();
            }
            // Only the providers-changed action is handled; any other action is just logged with
            // its name.
            if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {

                Timber.e("BR: gps connectivity provider changed action");
                final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                // Only the GPS provider is checked, so a state where just the network provider is
                // enabled takes the turned-off branch.
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Timber.e("BR: GPS has been turned on");

                    // The screen name comes from the running activity's simple class name, or the
                    // literal text null when no activity is running.
                    FirebaseAnalyticsUtil.INSTANCE.logOnServer("GPS_CONNECTIVITY_CHANGED", "GPS has been turned on, Current Screen: " + (AppUtils.INSTANCE.getRunningActivity() != null ? AppUtils.INSTANCE.getRunningActivity().getClass().getSimpleName() : "null"));
                    // Subscribers receive true here and false in the turned-off branch.
                    EventBus.getDefault().post(new LocationServicesStatusChangedEventBusModel(true));

                    if (baseActivity != null) {
                        DialogUtil.INSTANCE.showGPSDialog(baseActivity, DialogEnum.DISMISS_DIALOG);
                    }

                    // The background location service is started whether or not a dialog host was
                    // found, and the accuracy check runs only after it.
                    ServiceUtil.INSTANCE.startBackGroundLocationService("GPS turned on", context);

                    printGPSAccuracySettings(context);

                } else {
                    Timber.e("BR: gps has been turned off");

                    FirebaseAnalyticsUtil.INSTANCE.logOnServer("GPS_CONNECTIVITY_CHANGED", "GPS has been turned off, Current Screen: " + (AppUtils.INSTANCE.getRunningActivity() != null ? AppUtils.INSTANCE.getRunningActivity().getClass().getSimpleName() : "null"));
                    EventBus.getDefault().post(new LocationServicesStatusChangedEventBusModel(false));
                    if (baseActivity != null) {
                        DialogUtil.INSTANCE.showGPSDialog(baseActivity, DialogEnum.SHOW_DIALOG);
                    }
                }

            } else {
                Timber.e("BR: gps connectivity changed but action did not match, action: " + intent.getAction());
            }
        } catch (Exception e) {
            Timber.e("BR: Some thing went wrong in Location receiver");
            Timber.e(e);
            ErrorLogUtil.Companion.logException(e);
        }
    }

    /**
     * Reads LOCATION_MODE through the running activity's content resolver rather than the
     * receiver's context, so nothing is checked or shown when no activity is running.
     * Settings.Secure.getInt throws SettingNotFoundException when the setting is absent; that
     * lands in the catch and is only logged.
     */
    private void printGPSAccuracySettings(Context context) {
        try {
            if (AppUtils.INSTANCE.getRunningActivity() != null) {
                int location_mode = Settings.Secure.getInt(AppUtils.INSTANCE.getRunningActivity().getContentResolver(), Settings.Secure.LOCATION_MODE);
                Timber.e("Location Mode: Info: " + location_mode);

                // Location is on but not in high accuracy mode: offer to open the location settings
                if ((location_mode > Settings.Secure.LOCATION_MODE_OFF) && (location_mode < Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)) {

                    // With the platform constants OFF = 0 and HIGH_ACCURACY = 3, modes 1 (sensors
                    // only) and 2 (battery saving) reach this dialog, while 0 and 3 do not.
                    DialogUtil.INSTANCE.showMessageToUser(context.getString(R.string.enable_gps),
                            "Okay",
                            context.getString(R.string.cancel),
                            (dialog, which) -> {
                                Timber.e("Change to high accuracy dialog, yes clicked");
                                // Opens the system location settings screen; the resolveActivity
                                // check keeps startActivity from running when no activity handles
                                // this action, and the dialog is dismissed either way.
                                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                //If verified that there's one activity or more that accepts that implicit intent
                                if (intent.resolveActivity(AppUtils.INSTANCE.getRunningActivity().getPackageManager()) != null) {
                                    AppUtils.INSTANCE.getRunningActivity().startActivity(intent);
                                }
                                dialog.dismiss();
                            },
                            (dialog, which) -> {
                                Timber.e("Change to high accuracy dialog, no clicked");
                                dialog.dismiss();

                            });
                }
            } else {
                Timber.e("NO running activity found to show location mode info");
            }
        } catch (Exception e) {
            Timber.e(e);
            Timber.e("printerGPSAccuracySettings: Exception occurred");
        }
    }

}
