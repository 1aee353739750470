/*
 * Runs an Android service that receives high-accuracy fixes from the fused location provider and
 * republishes them on the default EventBus. onCreate sets up the foreground notification on
 * Android O and later, requests the last known location, and registers a callback for updates
 * about every second. onStartCommand holds a partial wake lock so the CPU keeps running, and
 * onDestroy releases that lock and unregisters the callback. The static backgroundLocationService
 * field exposes the live instance and is cleared on destroy. Fixes arriving less than five seconds
 * after the last full sync are posted wrapped in CurrentLocationUpdated; the others are posted as
 * raw Location objects and restart that window.
 */
package com.belvito.umiridesdriver.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.belvito.umiridesdriver.R;
import com.belvito.umiridesdriver.UmiDriverApplication;
import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil;
import com.belvito.umiridesdriver.models.general_event_bus_args_models.CurrentLocationUpdated;
import com.belvito.umiridesdriver.ui.SplashActivity;
import com.belvito.umiridesdriver.util.BuildUtils;
import com.belvito.umiridesdriver.util.DateTimeUtil;
import com.belvito.umiridesdriver.util.LogFile;
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class BackgroundLocationService extends Service {

    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * Static and reset to 0 in onCreate; nothing else in this class writes it.
     */
    public static long time = 0;
    /**
     * Milliseconds; onCreate uses it for the interval, the fastest interval and the max wait time
     * alike, so updates are requested about once per second.
     */
    private long UPDATE_INTERVAL = 1000;  /* 1 sec */
    private long FASTEST_INTERVAL = 2000;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Set to this in onCreate and nulled in onDestroy, so a non-null value means a created service
     * that has not yet been destroyed.
     */
    public static BackgroundLocationService backgroundLocationService;

    private String CHANNEL_DEFAULT_IMPORTANCE = "CHANNEL_LOCATION_SERVICE";

    /**
     * Used as the action of the intent built for the last known location.
     */
    public static final String ACTION_LOCATION_UPDATE = "com.belvito.driverapp.service.LocationUpdateService";

    /**
     * Returned by onBind so a bound client can reach this instance through LocalBinder.
     */
    IBinder mBinder = new LocalBinder();

    /**
     * Wall-clock milliseconds of the last fix posted as a raw Location; 0 means none yet, which
     * sends the first fix down the raw path.
     */
    private long lastLocationLocationSyncTime = 0;

    /**
     * Builds the notification that startForeground needs. On Android O and later a channel must
     * exist first, so one is created. Tapping the notification opens SplashActivity.
     */
    private Notification getNotification() {
        Timber.e("Showing notification for background location service to get data");
        // The PendingIntent to launch activity.
        PendingIntent activityPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(BackgroundLocationService.this, SplashActivity.class), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = createNotificationChannel(CHANNEL_DEFAULT_IMPORTANCE, "LocationUpdatesServiceChannelName");
            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID);
            return builder.setContentTitle(UmiDriverApplication.Companion.getInstance().getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(activityPendingIntent)
                    .setStyle(new Notification.BigTextStyle().bigText(
                            UmiDriverApplication.Companion.getInstance().getString(R.string.umi_driver_is_using_your_location)))
                    .build();
        }
        // Below O no notification is built; onCreate calls startForeground only on O and later.
        return null;
    }   //getNotification


    /**
     * Registers a high-importance channel with private lockscreen visibility and returns the same
     * id so the builder can target it; onCreate always passes the fixed CHANNEL_DEFAULT_IMPORTANCE
     * id.
     */
    private String createNotificationChannel(String channelId, String channelName) {
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        chan.setLightColor(Color.parseColor("#f26b22"));
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }   //createNotificationChannel

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.e("OnCreate BackgroundLocationService");
        LogFile.INSTANCE.appendLog("OnCreate BackgroundLocationService");
        time = 0;
        backgroundLocationService = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a started service must go to the foreground with a
            // notification; 100 is the id it is posted under.
            startForeground(100, getNotification());
        }

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(UPDATE_INTERVAL);
        // A max wait equal to the interval means fixes are delivered as they come rather than held
        // back in batches.
        locationRequest.setMaxWaitTime(UPDATE_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        //check location permission
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without either permission onCreate stops here, so nothing is requested and
            // locationCallback stays null, which onDestroy checks before unregistering.
            Timber.e("Location permission is denied");
            LogFile.INSTANCE.appendLog("Location permission is denied");
            return;

        }

        LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true);

        // Gives subscribers a first position, posted as a raw Location, before the periodic
        // updates start.
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location loc) {
                try {
                    Timber.e("Got Last Known Location, isNull: " + (loc == null));

                    if (loc != null) {
                        Intent intent1 = new Intent();
                        intent1.setAction(ACTION_LOCATION_UPDATE);
                        intent1.putExtra("location", loc);
                        CurrentLocationUtil.INSTANCE.registerListener();
                        EventBus.getDefault().post(loc);
                    } else {
                        // With no cached fix nothing is posted; only whether the GPS provider is
                        // enabled gets logged.
                        LocationManager lm = (LocationManager)
                                getApplication().getSystemService(Context.LOCATION_SERVICE);
                        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        if (!gps_enabled) {
                            Timber.e("no accuracy");
                            LogFile.INSTANCE.appendLog("no Accuracy");
                        } else {
                            Timber.e("yes accuracy");
                            LogFile.INSTANCE.appendLog("yes Accuracy");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogFile.INSTANCE.appendLog("Exception Caught : " + ex.getLocalizedMessage());

                }
            }
        });

        // getLastLocation is called again here, so this failure listener is attached to a separate
        // request from the success listener above.
        fusedLocationProviderClient.getLastLocation().addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Timber.e("fused location provider failed in getting location");
                LogFile.INSTANCE.appendLog("Exception Caught : " + e.getLocalizedMessage());
                Timber.e(e);
            }
        });

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                Timber.e("Location: is Location available: " + locationAvailability.isLocationAvailable());
                LogFile.INSTANCE.appendLog("Location: is Location available: " + locationAvailability.isLocationAvailable());
            }

            @Override
            public void onLocationResult(@NonNull final LocationResult locationResult) {
                super.onLocationResult(locationResult);

                try {
                    List<Location> locationList = locationResult.getLocations();
                    // An empty batch is only logged and posts nothing.
                    if (locationList.size() > 0) {
                        //The last location in the list is the newest
                        Timber.e("Location List size: " + locationList.size());
                        LogFile.INSTANCE.appendLog("Location List size: " + locationList.size());
                        Location location = locationList.get(locationList.size() - 1);
                        if (location != null) {
                            // Mock fixes are dropped and reported to analytics only in release
                            // builds; in other builds they pass through like real fixes.
                            if (location.isFromMockProvider() && BuildUtils.INSTANCE.isBuildRelease()) {
                                Timber.e("Location is from mock provider");
                                LogFile.INSTANCE.appendLog("Location is from mock provider");
                                FirebaseAnalyticsUtil.INSTANCE.logMockLocationUsage();
                            } else {
                                CurrentLocationUtil.INSTANCE.registerListener();
                                // Trace: with the last sync at t=0 s, a fix at t=3 s gives 3,
                                // which is under 5, so it is posted as CurrentLocationUpdated and
                                // the sync time stays 0 s. A fix at t=6 s gives 6, so it is posted
                                // as a raw Location and becomes the new sync time.
                                if (lastLocationLocationSyncTime > 0 && DateTimeUtil.INSTANCE.getDifferenceInSeconds(lastLocationLocationSyncTime, System.currentTimeMillis()) < 5) {
                                    Timber.e("Sending Location broadcast");
                                    LogFile.INSTANCE.appendLog("Sending Location broadcast within condition : " + location);
                                    EventBus.getDefault().post(new CurrentLocationUpdated(location));
                                    return;
                                }
                                lastLocationLocationSyncTime = System.currentTimeMillis();
                                CurrentLocationUtil.INSTANCE.registerListener();
                                Timber.e("Sending location broadcast");
                                LogFile.INSTANCE.appendLog("Sending Location broadcast : " + location);
                                EventBus.getDefault().post(location);
                            }
                        }
                    } else {
                        Timber.e("Location List is zero");
                        LogFile.INSTANCE.appendLog("Location List is zero");
                    }
                } catch (Exception e) {
                    // Any exception here is caught and logged so it does not leave the location
                    // callback.
                    e.printStackTrace();
                    LogFile.INSTANCE.appendLog("Location List is zero");
                }

            }
        };   //locationCallback

        // A null looper makes the provider use the calling thread's looper; onCreate runs on the
        // main thread, so callbacks arrive there.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }   //onCreate

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Timber.e("background location service on start command called");
        LogFile.INSTANCE.appendLog("background location service on start command called");

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // The lock is created once and acquired only when not held, so repeated start commands do
        // not stack acquisitions. It has no timeout and stays held until onDestroy releases it.
        if (mWakeLock == null) {
            mWakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "LocationService:MyWakeLock");
        }
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }

        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Timber.e("background location service on bind called");
        LogFile.INSTANCE.appendLog("background location service on bind called");
        return mBinder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Timber.e("background location service OnTaskRemoved is called");
        LogFile.INSTANCE.appendLog("background location service OnTaskRemoved is called");
        // Removing the app's task stops the service and runs its cleanup at once, releasing the
        // wake lock and the location updates.
        stopSelf();
        onDestroy();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        Timber.e("background location service OnDestroy is called");
        LogFile.INSTANCE.appendLog("background location service OnDestroy is called");
        // Cleared first so other code stops reaching this instance during teardown.
        backgroundLocationService = null;
        stopSelf();
        // Nulling after release lets a later onStartCommand create a fresh lock and keeps a
        // repeated onDestroy from releasing it twice.
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        // locationCallback is null when permission was missing in onCreate, and then there is
        // nothing to unregister.
        if (fusedLocationProviderClient != null && locationCallback != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
            locationCallback = null;
        }
        super.onDestroy();
    }

    /**
     * Bound clients cast the IBinder from onBind to this type and call getServerInstance to use
     * the service directly.
     */
    public class LocalBinder extends Binder {
        public BackgroundLocationService getServerInstance() {
            return BackgroundLocationService.this;
        }
    }
}
