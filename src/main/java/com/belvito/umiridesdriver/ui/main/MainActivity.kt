/*
 * Hosts the driver's main screen. It swaps fragments into one container, restores or starts tours
 * and booking offers from saved preferences and intent extras, and keeps background timers
 * running. onCreate picks the first screen from PrefsUtil.tourId and the saved offer, then starts
 * the online-seconds counter, the repeating location-service start and the SignalR service.
 * onStart/onStop and onDestroy register and release receivers, EventBus and Firebase. Offers
 * arrive through EventBus, intent extras, prefs or a server check, and each path checks the
 * companion flag isOfferShowing and the static dialog reference before showing a dialog.
 */
package com.belvito.umiridesdriver.ui.main

import android.Manifest
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager

import com.belvito.umiridesdriver.Constants
import com.belvito.umiridesdriver.DialogEnum
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.UmiDriverApplication
import com.belvito.umiridesdriver.baseClasses.BaseActivity
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.database.daos.custom_daos.CPriceLogDao
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.firebase.FirebaseDbUtil
import com.belvito.umiridesdriver.models.AssignedToursModel
import com.belvito.umiridesdriver.models.BookingOfferDetailsCheckRequestModel
import com.belvito.umiridesdriver.models.IsInternetAvailable
import com.belvito.umiridesdriver.models.NotificationRedirection
import com.belvito.umiridesdriver.receiver.MyLocationReceiver
import com.belvito.umiridesdriver.receiver.MyNetworkReceiver
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.booking.BookingManager
import com.belvito.umiridesdriver.rest.booking.PaymentProcessor
import com.belvito.umiridesdriver.service.signalR.SignalRService
import com.belvito.umiridesdriver.service.signalR.TripCancellationNotifyModel
import com.belvito.umiridesdriver.tour.TourUtil
import com.belvito.umiridesdriver.tour.dynamicFareCalculation.DynamicFareUtil
import com.belvito.umiridesdriver.ui.SplashActivity
import com.belvito.umiridesdriver.ui.dialog.TenantTimeFragment
import com.belvito.umiridesdriver.ui.drawer_menu.AppDrawerMenu
import com.belvito.umiridesdriver.ui.main.assignedTrips.AssignedTripDetailFragment
import com.belvito.umiridesdriver.ui.main.assignedTrips.MyAssignedTripsFragment
import com.belvito.umiridesdriver.ui.main.booking.BookingOfferModel
import com.belvito.umiridesdriver.ui.main.booking.SingleCustomerBookingOfferFragment
import com.belvito.umiridesdriver.ui.main.booking.TourBuilder
import com.belvito.umiridesdriver.ui.main.bookingStopped.BookingStoppedFragment
import com.belvito.umiridesdriver.ui.main.broadcastedTrips.BroadCastedTripsFragment
import com.belvito.umiridesdriver.ui.main.fareCalculator.FareCaulcatorFragment
import com.belvito.umiridesdriver.ui.main.historicalTrips.HistoricalTripDetailFragment
import com.belvito.umiridesdriver.ui.main.historicalTrips.HistoricalTripsFragment
import com.belvito.umiridesdriver.ui.main.historicalTrips.TripEarningFragment
import com.belvito.umiridesdriver.ui.main.mapScreen.MapsFragment
import com.belvito.umiridesdriver.ui.main.messages.ChatFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.MyEarningsFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.TransactionDetailFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.guarantee.GuaranteeFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.incentive.IncentiveFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.jazz_cash.JazzPayableFragment
import com.belvito.umiridesdriver.ui.main.myEarnings.jazz_cash.VoucherHistoryFragment
import com.belvito.umiridesdriver.ui.main.myProfile.MyProfileFragment
import com.belvito.umiridesdriver.ui.main.onTourScreen.OnTourFragment
import com.belvito.umiridesdriver.ui.main.settings.ResetPasswordFragment
import com.belvito.umiridesdriver.ui.main.settings.SettingFragment
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.BookingUtil
import com.belvito.umiridesdriver.util.ConfigUtil
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.JsonUtil
import com.belvito.umiridesdriver.util.PermissionsUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.PriceLogUtil
import com.belvito.umiridesdriver.util.ServiceUtil
import com.belvito.umiridesdriver.util.fare.FareSyncUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.location.LocationUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonElement

import info.androidhive.fontawesome.FontTextView

import cz.msebera.android.httpclient.Header

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.keyguardManager

import pub.devrel.easypermissions.EasyPermissions

import timber.log.Timber

/**
 * Acts as the MainActivityRedirections target for the drawer menu. It also receives
 * EasyPermissions results, which onRequestPermissionsResult forwards to it.
 */
class MainActivity : BaseActivity(), MainActivityRedirections,
    EasyPermissions.PermissionCallbacks {
    /**
     * Built in onCreate with this activity as its redirections target.
     */
    var appDrawerMenu: AppDrawerMenu? = null
    /**
     * Set to this in onCreate. AppDrawerMenu and checkExtrasAndRedirect navigate through it.
     */
    var redirections: MainActivityRedirections? = null
    /**
     * Both receivers are created in onCreate, registered in onStart and unregistered in onDestroy.
     */
    var myNetworkReceiver: MyNetworkReceiver? = null
    var myGPSChangeReceiver: MyLocationReceiver? = null
    /**
     * Created with the activity on the main thread. It runs locationRunnable until onDestroy
     * removes it.
     */
    var locationHandler: Handler? = Handler()
    var locationRunnable: Runnable? = null
    var tenantTimeFragment: TenantTimeFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the activity show over the lock screen and turn the screen on. From API 27 this is
        // done with activity methods, so older versions set the equivalent window flags instead.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            keyguardManager.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
        // Keeps the screen on at every API level, including 27+, where the branch above doesn't
        // add this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_main)
        AppUtils.overrideLocalConfiguration(this)
        // These handlers live in the companion and are replaced on each onCreate.
        // startOnlineCounter must run after onlineTimeHandler is set, because it posts through it.
        onlineTimeHandler = Handler()
        handlerAssignedListCount = Handler()
        startOnlineCounter()
        // Set before the counter's first tick runs on the looper. The tick reposts itself only
        // while this reference is non-null.
        mainActivity = this
        redirections = this
        clickListeners()
        // AppDrawerMenu needs the content view and redirections in place, so it comes after
        // setContentView and the assignment above.
        appDrawerMenu = AppDrawerMenu(this, redirections)
        appDrawerMenu?.setDataInMenu()
        appDrawerMenu?.AddDrawerListener()
        myNetworkReceiver = MyNetworkReceiver(this)
        myGPSChangeReceiver = MyLocationReceiver()
        FareSyncUtil.syncFares()
        DialogUtil.showReferralDailog(this)
        // A saved offer that is not fixed-price, together with a tour id above 0, means a metered
        // tour was running, so the tour is rebuilt. Every other case goes to
        // redirectToMapScreen(true), which itself chooses between the on-tour screen and the map
        // by tourId.
        if (PrefsUtil.bookingOffered != null) {
            val bookingOffered = PrefsUtil.bookingOffered
            val fixedPrice = bookingOffered?.let { bookingOffered.isFixedPrice }
            // Resume a running metered tour after a restart
            if (!fixedPrice!! && PrefsUtil.tourId > 0) {
                // Replaces any saved notification redirection with an empty one before the tour is
                // resumed.
                PrefsUtil.saveNotificationRedirection(NotificationRedirection())
                // isResumed and tPriceLog are set only around start() and createPriceLog(), which
                // can read them. Both are reset afterwards, so later tours don't see resume state.
                TourUtil.isResumed = true
                val tourBuilder = TourBuilder.init()
                tourBuilder.start()
                // Loads the last stored price log of the saved tour id.
                TourUtil.tPriceLog = CPriceLogDao.getLastPriceLog(PrefsUtil.tourId)
                // Passes the ordinal of START_TRIP_FARE as the fare type for the new price log.
                PriceLogUtil.createPriceLog(false, true, DynamicFareUtil.FARE.START_TRIP_FARE.ordinal)
                TourUtil.isResumed = false
                TourUtil.tPriceLog = null
            } else {
                redirectToMapScreen(true)
            }
        }
        else {

            redirectToMapScreen(true)
        }

        // Runs after the first screen is chosen, so an OFFER extra above 0 pushes the broadcasted
        // trips screen on top of it.
        checkExtrasAndRedirect()
        // The first location-service start comes after 5 s, then one every 30 s.
        startLocationHandler()
        // Starts the service only when no instance exists, so recreating the activity doesn't
        // start a second one.
        if (SignalRService.getInstance() == null) {
            ServiceUtil.startSignalRService(null, this)
        }

        // These checks run only at launch. Later changes arrive through the receivers and the
        // internetAvailability event.
        if (!ConnectivityUtil.isConnected()) {
            DialogUtil.showInternetDialog(this, DialogEnum.SHOW_DIALOG)
        }
        if (!LocationUtil.isGPSEnabled(this)) {
            DialogUtil.showGPSDialog(this, DialogEnum.SHOW_DIALOG)
        }

        ConnectivityUtil.startInernetConnectivityCheck()
        // This local handler shadows the activity's window property for the rest of onCreate. It
        // posts the overlay check once, 5000 ms later.
        val window = Handler()
        window.postDelayed({
            // canDrawOverlays exists only from API 23. Before that, the overlay permission is
            // granted at install time.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this@MainActivity)) {
                    DialogUtil.showMessageToUser(
                        getString(R.string.overlay_permission),
                        getString(R.string.action_settings),
                        getString(R.string.cancel),
                        DialogInterface.OnClickListener { _, _ ->
                            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                            // Opens the system overlay-permission screen with request code 1000.
                            // The negative button below does nothing.
                            ActivityCompat.startActivityForResult(this@MainActivity, intent, 1000, null)
                        },
                        DialogInterface.OnClickListener { _, _ -> })
                }
            }
        }, 5000)


    }

    /**
     * Matches Build.MANUFACTURER case-insensitively against a fixed set of vendors and targets
     * that vendor's startup or power-saving settings activity. For any other manufacturer the
     * intent has neither component nor action, so startActivity throws. That exception, like a
     * missing vendor activity, is swallowed by the empty catch.
     */
    fun checkbrand() {
        try {
            val intent = Intent()
            val manufacturer = Build.MANUFACTURER
            if ("xiaomi".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"
                )
            } else if ("oppo".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.StartupAppListActivity"
                )
            } else if ("vivo".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
                )
            } else if ("letv".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.AutobootManageActivity"
                )
            } else if ("honor".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity"
                )
            } else if ("asus".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.asus.mobilemanager",
                    "com.asus.mobilemanager.powersaver.PowerSaverSettings"
                )
            } else if ("nokia".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.evenwell.powersaving.g3",
                    "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity"
                )
            } else if ("huawei".equals(manufacturer, ignoreCase = true)) {
                intent.component = ComponentName(
                    "com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                )
            }
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Runs on every start. The remote config file is fetched only when no tour is running (tourId
     * <= 0).
     */
    override fun onStart() {
        super.onStart()
        AppUtils.overrideLocalConfiguration(this)
        if (PrefsUtil.tourId <= 0)
            ConfigUtil.getConfigFile(this)
        Timber.e("MainActivity: onStart, registring recievers for network and gps")
        // CONNECTIVITY_ACTION reports network changes and PROVIDERS_CHANGED reports location
        // providers being switched on or off. Both are unregistered in onDestroy.
        registerReceiver(
            myNetworkReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        registerReceiver(
            myGPSChangeReceiver,
            IntentFilter("android.location.PROVIDERS_CHANGED")
        )
        Timber.e("MainActivity: starting firebase to connect and fetch data requierd")
        // Reasserts this instance as the companion reference on each start.
        mainActivity = this
        FirebaseDbUtil.startFirebase()
        // Paired with registerEventBus(false) in onStop.
        appDrawerMenu?.registerEventBus(true)
    }

    override fun onResume() {
        super.onResume()
        Timber.e("MainActivity: onResume")
        // Runs on every resume, so returning from the settings screen requests permissions again
        // if any are still missing.
        checkForPermissions()
        // onResume can run many times, but the subscriber must be registered only once. onStop
        // unregisters it, and on re-registration any pending sticky cancellation is delivered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        var shouldStartTour =
            intent?.extras?.getBoolean(START_TOUR_KEY, false) ?: false
        // The flag is taken once, so a later resume doesn't start another tour.
        intent?.removeExtra(START_TOUR_KEY)
        Timber.e("STartTour BundleKEY: $shouldStartTour")

        // For example, extra true and tourId 0 starts a tour. Extra false with an accepted saved
        // offer and tourId 0 also starts one. With tourId 5 no tour starts, whatever the extra or
        // offer.
        shouldStartTour =(shouldStartTour || PrefsUtil.bookingOffered?.isAccepted==true)
                && PrefsUtil.tourId <= 0
        if(shouldStartTour)
            // Starts the tour 2 s later on a fresh handler that nothing here cancels.
            Handler().postDelayed({TourBuilder.init().start()}, 2000)
        else if (PrefsUtil.tourId < 1) {
            Timber.e("MainActivity: checking for extras of ${SplashActivity.BOOKING_KEY} in intent if any to show offer model")
            // With no tour running, offer JSON passed in the BOOKING_KEY extra is shown first.
            val bookingData = intent?.extras?.getString(SplashActivity.BOOKING_KEY, "")
            if (bookingData != null && bookingData.isNotEmpty()) {
                Timber.e("Fuck: Booking Data: $bookingData")
                val gson = Gson()
                val bookingModel = gson.fromJson(bookingData, BookingOfferModel::class.java)
                if (bookingModel != null) {
                    // Drops repeats. If lastOfferId is 42, an offer with id 42 is skipped and
                    // control falls through to the prefs check. An offer with id 43 sets
                    // lastOfferId to 43 and is shown. An offer with no id is always shown and sets
                    // lastOfferId to 0.
                    if (bookingModel.bookingOfferId == null || bookingModel.bookingOfferId != BookingUtil.lastOfferId) {
                        BookingUtil.lastOfferId = bookingModel.bookingOfferId ?: 0
                        checkAndShowOffer(bookingModel)
                        // Returning here also skips the prefs fallback and the tour-state check at
                        // the end of onResume.
                        return
                    }
                }
            }
            // Fall back to the offer saved in prefs, if any
            val handler = Handler()
            // After 1 s, the saved offer is shown again only if its offerRoadMap equals the
            // BackgroundNotification or AppRestartOnOffer code. A missing offer is compared as 0.
            handler.postDelayed({
                val bookingModel =
                    PrefsUtil.bookingOffered
                val shouldTriggerOffer =
                    (bookingModel?.offerRoadMap
                        ?: 0)==Constants.OfferRoadMap.BackgroundNotification.code || (bookingModel?.offerRoadMap
                        ?: 0)==Constants.OfferRoadMap.AppRestartOnOffer.code

                if (shouldTriggerOffer)
                    checkAndShowOffer(PrefsUtil.bookingOffered)
            }, 1000)
        }
        if (PrefsUtil.tourId <= 0)
            Timber.e("ABC: TourId is lesser than or 0")
        else
            Timber.e("ABC: Tour is greater than 0, ${PrefsUtil.tourId}")
        // When a tour is running but the customer isn't picked, the tour isn't stopped and no tour
        // fragment is loaded, this switches to the on-tour screen (tourId > 0 makes
        // redirectToMapScreen choose it).
        if (!BookingUtil.isCustomerPicked && !TourUtil.isTourStopped && !AppUtils.isTourFragmentLoaded(this) && PrefsUtil.tourId > 0)
            redirectToMapScreen(false)
    }

    /**
     * The runnable reposts itself, so the service start runs at about 5 s, 35 s, 65 s and so on.
     * It is kept in a field so onDestroy can remove it.
     */
    private fun startLocationHandler() {
        locationRunnable = Runnable {
            ServiceUtil.startBackGroundLocationService("on HomeActivity Runnable", this)
            Timber.e("Background location handler running")
            locationHandler?.postDelayed(locationRunnable!!, 30000)
        }
        locationHandler?.postDelayed(locationRunnable!!, 5000)
    }

    /**
     * Called from onCreate and from onNewIntent. A missing OFFER extra reads as 0, which leaves
     * the current screen as it is.
     */
    fun checkExtrasAndRedirect() {
        Timber.e("MainActivity: activity with intent, checking for extras")
        if (intent != null) {
            Timber.e("MainActivity: OFFER found in extras")
            val offerID = intent.getIntExtra("OFFER", 0)
            Timber.e("MainActivity: OfferID: $offerID")
            if (offerID > 0) {
                Timber.e("MainActivity: redirecting to broadcasted trips for offerID: $offerID")
                redirections?.redirectToBroadcastedTrips()
            }
        }
    }

    private fun clickListeners() {
        findViewById<ImageView>(R.id.drawerIcon).setOnClickListener {
            appDrawerMenu?.showHideDrawer()
        }
        // Goes through onBackPressed, so the toolbar back button is blocked on the same screens as
        // the system back.
        findViewById<FontTextView>(R.id.fragmentBackButton).setOnClickListener {
            onBackPressed()
        }
    }

    fun setToolbarTitle(title: String) {
        findViewById<TextView>(R.id.toolbarTitle).text = title
    }

    /**
     * Results come back through onRequestPermissionsResult to the EasyPermissions callbacks below.
     */
    private fun checkForPermissions() {
        Timber.e("isLocationPermissionGiven: " + PermissionsUtil.isLocationPermissionGranted(this))
        Timber.e("isStoragePermissionGiven:  " + PermissionsUtil.isStoragePermissionGranted(this))
        if (!PermissionsUtil.isPermissionsGranted(this))
            PermissionsUtil.requestAllPermissions(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions sorts the results and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    /**
     * Only location grants act. Fine and coarse each trigger a service start, so a result holding
     * both starts it twice.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        for (permission in perms) {
            when (permission) {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION -> {
                    ServiceUtil.startBackGroundLocationService(
                        null,
                        this
                    )
                }
            }
        }
    }

    /**
     * Any denial, whichever permission it was, shows the location-permission message. Its button
     * opens this app's details page in system settings through a package: URI.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        DialogUtil.showMessageToUser(
            getString(R.string.location_permission_setting),
            "Okay",
            null,
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", this@MainActivity.packageName, null)
                intent.data = uri
                startActivity(intent)
            },
            null
        )
    }

    /**
     * Shows the offer only when it is non-null, no tour is running and lastModifiedTimeIsInRange()
     * holds. If a dialog exists but is not showing, it is dismissed first. If a dialog is already
     * showing, nothing happens.
     */
    private fun checkAndShowOffer(offer: BookingOfferModel?) {
        Timber.e("Params: SingleCustomerdialog is null: ${SingleCustomerBookingOfferFragment.thisDialog == null}, isShowing: ${SingleCustomerBookingOfferFragment.thisDialog?.dialog!=null && SingleCustomerBookingOfferFragment.thisDialog?.dialog?.isShowing==true}")
        Timber.e("Fuck: Offer--> ${Gson().toJson(offer)}")
        Timber.e("Fuck: TourId--> ${PrefsUtil.tourId}")
        Timber.e("Fuck: isLastModifiedTimeInRange--> ${offer?.lastModifiedTimeIsInRange()}")
        if (offer != null && PrefsUtil.tourId < 1 && offer.lastModifiedTimeIsInRange()) {
            //show booking offer fragment invoke/receive
            if (SingleCustomerBookingOfferFragment.thisDialog == null && !isOfferShowing) {
                newOffer(offer)
            } else if (SingleCustomerBookingOfferFragment.thisDialog != null && SingleCustomerBookingOfferFragment.thisDialog?.dialog!=null && SingleCustomerBookingOfferFragment.thisDialog?.dialog?.isShowing!!.not()) {
                SingleCustomerBookingOfferFragment.thisDialog?.dismiss()
                if (!isOfferShowing) {
                    newOffer(offer)
                }
            }
        } else if (PrefsUtil.bookingOffered == null || !PrefsUtil.bookingOffered!!.isAccepted) {
            PrefsUtil.removeBookingOffered()
        }
    }

    /**
     * A sticky trip cancellation posted while unregistered waits until onResume registers again.
     */
    override fun onStop() {
        super.onStop()
        Timber.e("MainActivity: onStop")
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        appDrawerMenu?.registerEventBus(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.e("MainActivity: onDestroy")
        try {
            // When no runnable is set, the fallback is a fresh Runnable, and removing it has no
            // effect.
            onlineTimeHandler?.removeCallbacks(onlineTimeRunnable ?: Runnable {})
        } catch (e: Exception) {
        }
        locationHandler?.removeCallbacks(locationRunnable ?: Runnable {})
        // Clearing the static reference also stops the online counter from reposting on any tick
        // still queued.
        mainActivity = null
        FirebaseDbUtil.arraySize = 0
        unregisterReceiver(myNetworkReceiver)
        unregisterReceiver(myGPSChangeReceiver)
        FirebaseDbUtil.stopFirebase()
    }

    override fun onBackPressed() {
        ClickListener.recordEvent("", "MainActivity", TapStreamEnums.GlobalEventsEnum.BACK_ARROW_CLICKED.name)
        // With the drawer open, back only closes it.
        if (!findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            val manager = supportFragmentManager
            // Back stack entries are named with fragment simple names by redirectScreen, so the
            // contains checks below match those names.
            val backEntry = manager.getBackStackEntryAt(manager.backStackEntryCount - 1)
            // Back is blocked while on a tour or on the booking stopped screen
            if(backEntry.name?.contains(OnTourFragment::class.java.simpleName)==true)
                return
            if(backEntry.name?.contains(BookingStoppedFragment::class.java.simpleName)==true)
                return
            // With more than one entry the top one is popped. With a single entry it is popped and
            // the default handling runs, which finishes the activity once nothing is left to pop.
            if (supportFragmentManager.backStackEntryCount > 1)manager.popBackStackImmediate()
            else {
                manager.popBackStackImmediate()
                super.onBackPressed()
            }
        } else {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        }
    }

    /**
     * Receives offers posted on EventBus, on the main thread. checkAndShowOffer also calls it
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun newOffer(booking: BookingOfferModel) {
        Timber.e("Booking Offer event bus received to main activity")
        showBookingOfferDialog(booking)
    }

    /**
     * Locks on the activity instance, so two calls can't both pass the check and show two dialogs.
     * isOfferShowing is set before showing, and later offers are ignored until it is cleared.
     */
    @Synchronized
    private fun showBookingOfferDialog(booking: BookingOfferModel) {
        if (SingleCustomerBookingOfferFragment.thisDialog == null && PrefsUtil.tourId < 1 && !isOfferShowing) {
            if(SingleCustomerBookingOfferFragment.thisDialog!=null &&  SingleCustomerBookingOfferFragment.thisDialog?.dialog!=null && SingleCustomerBookingOfferFragment.thisDialog?.dialog?.isShowing!!) return
                isOfferShowing = true
                offerDialog = SingleCustomerBookingOfferFragment.getInstance(booking)
            offerDialog?.retainInstance = true
            if (offerDialog != null)
                // showAllowingStateLoss lets the dialog show even after the state is saved. The
                // tag falls back to "newOffer".
                offerDialog!!.showAllowingStateLoss(
                    this.supportFragmentManager,
                    offerDialog?.TAG_OF_DIALOG ?: "newOffer"
                )
        }

    }

    /**
     * With a tour running, this shows the on-tour screen and sets sendDataInSignalR to !tripData,
     * so onCreate's call with true sets it to false. Otherwise it shows the map, marks the tour
     * cancelled in prefs, clears the saved tour info and wait time, and enables SignalR location
     * data.
     */
    override fun redirectToMapScreen(tripData: Boolean) {
        if (PrefsUtil.tourId > 0) {
            PrefsUtil.saveNotificationRedirection(NotificationRedirection())
            redirectScreen(OnTourFragment.getInstance(tripData))
            CurrentLocationUtil.sendDataInSignalR = !tripData
        }
        else {
            PrefsUtil.isTourCancelled(true)
            redirectScreen(MapsFragment())
            CurrentLocationUtil.sendDataInSignalR = true
            PrefsUtil.removePrefTourInfo()
            PrefsUtil.setWaitTime(0)
        }
    }

    /**
     * Sticky, so a cancellation posted while the activity was stopped still arrives. It is removed
     * after handling so it isn't delivered again. The screen shown afterwards still depends on
     * PrefsUtil.tourId.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun tripCancelled(tripCancellation: TripCancellationNotifyModel) {
        Timber.e("ABC: main acitivyt cancellation called by event bus")
        DialogUtil.showMessageToUser(
            (tripCancellation.str
                ?: this@MainActivity.getString(R.string.tour_cancel_customer)),
            "Okay",
            getString(R.string.cancel)
        )
        EventBus.getDefault().removeStickyEvent(tripCancellation)
        redirectToMapScreen(false)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun internetAvailability(isInternetAvailable: IsInternetAvailable?) {
        Timber.e("MainActivity: internet availabity changed: ${isInternetAvailable?.isInternetAvailable}")
        // A null event dismisses the dialog, the same as an event reporting that the internet is
        // available.
        if (isInternetAvailable != null && !isInternetAvailable.isInternetAvailable)
            DialogUtil.showInternetAvailableDialog(this@MainActivity, DialogEnum.SHOW_DIALOG)
        else
            DialogUtil.showInternetAvailableDialog(this@MainActivity, DialogEnum.DISMISS_DIALOG)
    }

    override fun redirectToHistoricalTrips() {
        redirectScreen(HistoricalTripsFragment())
    }

    override fun redirectToMyEarnings() {
        redirectScreen(MyEarningsFragment())
    }

    override fun redirectToMyProfile() {
        redirectScreen(MyProfileFragment())
    }

    override fun redirectToAssignedTrips() {
        redirectScreen(MyAssignedTripsFragment())
    }

    override fun redirectToSettingsScreen() {
        redirectScreen(SettingFragment.getInstance()!!)
    }


    override fun redirectToResetPassword() {
        redirectScreen(ResetPasswordFragment.newInstance()!!)
    }

    override fun redirectToAssignedTripDetail(jsonObject: String) {
        redirectScreen(AssignedTripDetailFragment.newInstance(jsonObject))
    }

    override fun redirectToHistoricalTripDetail(jsonObject: String) {
        redirectScreen(HistoricalTripDetailFragment.newInstance(jsonObject))
    }

    override fun redirectToTripEarnings(jsonObject: String) {
        redirectScreen(TripEarningFragment.newInstance(jsonObject))
    }

    override fun redirectToBroadcastedTrips() {
        redirectScreen(BroadCastedTripsFragment())
    }

    override fun redirectToMessages(string: String?) {
        redirectScreen(ChatFragment.newInstance(string))
    }

    /**
     * The payment method comes from the saved offer and defaults to 1 when none is saved. Both
     * amounts are 0.0.
     */
    override fun redirectToStoppedScreen() {
        redirectScreen(
            BookingStoppedFragment.getInstance(
                PaymentProcessor.getPaymentObject(
                    PrefsUtil.bookingOffered?.prefferdPaymentMethod
                        ?: 1, 0.0, 0.0
                )
            )
        )
    }

    /**
     * The transaction runs on the UI thread of AppUtils.runningActivity but uses this activity's
     * fragment manager. If no activity is running nothing happens, and any exception is swallowed.
     */
    private fun redirectScreen(fragment: BaseFragment) {
        Timber.e("MainActivity: redirecting to: ${fragment.screenName}")
        try{
            AppUtils.runningActivity?.runOnUiThread{
                // Clears the stack first so the map becomes the root. For example, [Maps, History,
                // Profile] becomes just the new Maps entry.
                if (fragment is MapsFragment)
                    clearBackStack()
                val fm: FragmentManager? = this.supportFragmentManager
                fm?.beginTransaction()
                    ?.setCustomAnimations(
                        R.animator.fragment_slide_left_enter,
                        R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter,
                        R.animator.fragment_slide_right_exit
                    )
                    ?.replace(R.id.frameMain, fragment)
                    ?.addToBackStack(fragment.javaClass.simpleName)
                    ?.commit()
            }
        }catch (e:Exception){

        }

    }

    override fun redirectToFareCalculator() {
        redirectScreen(FareCaulcatorFragment())
    }

    override fun redirectToIncentive(cycleId: Int?,cycle:String?) {
        redirectScreen(IncentiveFragment.getInstance(cycleId, cycle))
    }

    override fun redirectToIncentiveDetail(data: String) {
    }

    override fun redirectToGuarantee(date: String,cycle: Boolean?) {
        redirectScreen(GuaranteeFragment.getInstance(date,cycle))
    }

    override fun redirectToTransactionSummary(cycleId: Int?,cycleTime: String?) {
        redirectScreen(TransactionDetailFragment.getInstance(cycleId,cycleTime))
    }

    override fun redirectToJazzPayable(amount: Int?) {
        redirectScreen(JazzPayableFragment.newInstance(amount))
    }

    override fun redirectToVoucherHistory(data: String) {
        redirectScreen(VoucherHistoryFragment.newInstance(data))
    }

    /**
     * Opens the given string through AppUtils.callFinestWebView instead of a fragment.
     */
    override fun redirectToJazzCashWebView(string: String) {
        AppUtils.callFinestWebView(this,string)
    }

    private fun clearBackStack() {
        val manager: FragmentManager = this.supportFragmentManager
        // Pops every entry, including the first, synchronously, before the replacement is
        // committed.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so checkExtrasAndRedirect and the next onResume read the new
        // extras for START_TOUR_KEY and BOOKING_KEY.
        setIntent(intent)
        checkExtrasAndRedirect()
    }


    /**
     * With a booking id and a stored accepted offer, the tour is started directly. Otherwise,
     * when a driver is stored and no tour is running, the server is asked for offer details, and
     * a body of "false" means there is no offer.
     */
    fun checkForBookingIfAny(bookingId: Long?) {
        Timber.e("MainActivity: checkForBookingIfAny")
        if (bookingId != null && PrefsUtil.bookingOffered?.isAccepted == true) {
            val tourBuilder = TourBuilder.init()
            tourBuilder.start()
        }
        else {
            val driver = PrefsUtil.driverObject
            if (driver != null) {
                // A running tour suppresses the server offer check.
                if (PrefsUtil.tourId > 0)
                    return
                // The request is made only while an activity is running. A null driver or vehicle
                // id is sent as 0.
                AppUtils.runningActivity?.runOnUiThread{
                    BookingManager()
                        .checkBookingOfferDetails(BookingOfferDetailsCheckRequestModel(bookingId,driver.driverId?:0,(driver.vehicleId?:0)),object: IRestResponse() {
                            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: String?) {
                                if (response == null)
                                    return
                                if(response!="false"){
                                    try {
                                        val gson = Gson()
                                        val bookingOfferModel = gson.fromJson(response,BookingOfferModel::class.java)
                                        // Shown only when no offer dialog is flagged and the id
                                        // differs from lastOfferId. This dialog is not stored in
                                        // offerDialog.
                                        if(!isOfferShowing&&(BookingUtil.lastOfferId!=bookingOfferModel?.bookingOfferId)){
                                            BookingUtil.lastOfferId = bookingOfferModel?.bookingOfferId!!
                                            isOfferShowing = true
                                            SingleCustomerBookingOfferFragment.getInstance(bookingOfferModel).apply {
                                                retainInstance = true
                                            }.showAllowingStateLoss(this@MainActivity.supportFragmentManager,null)
                                        }
                                    }catch (ex:Exception){
                                        // Parse errors are reported to Crashlytics, and no dialog
                                        // is shown.
                                        FirebaseCrashlytics.getInstance().recordException(ex)
                                    }
                                }
                            }
                            // Failures are ignored, and no offer is shown.
                            override fun onFailure(statusCode: Int, headers: Array<Header>?, failure: String?, throwable: Throwable?) {}
                        })
                }
            }
        }
    }

    /**
     * Only builds the runnable and stores it in the companion. When it runs, it sets
     * assignedToursListCount to the number of elements in the returned JSON array.
     */
    private fun refreshMyAssignedListCount() {
        runnableAssignedListCount = Runnable {
            val driver = PrefsUtil.driverObject
            if (driver != null) {
                BookingManager().getAssignedTours(driver.vehicleId ?: 0,
                    object : IRestResponse() {
                        override fun onSuccess(
                            statusCode: Int,
                            headers: Array<Header>?,
                            response: String?
                        ) {
                            // An empty or null body leaves the previous count unchanged.
                            if (response.isNullOrEmpty())
                                return
                            val gson = Gson()
                            val jsonObject = gson.fromJson(response, JsonElement::class.java)
                            assignedToursListCount = JsonUtil.getArrayFromJson(
                                gson,
                                jsonObject.asJsonArray, Array<AssignedToursModel>::class.java
                            ).size
                        }

                        override fun onFailure(
                            statusCode: Int,
                            headers: Array<Header>?,
                            failure: String?,
                            throwable: Throwable?
                        ) {

                        }
                    })
            }

        }
    }

    private fun startOnlineCounter() {
        // Removes any queued tick of the current runnable before a new one is created.
        if (onlineTimeRunnable != null && onlineTimeHandler != null)
            onlineTimeHandler!!.removeCallbacks(onlineTimeRunnable!!)
        // Counts online seconds once a second while the activity is alive
        onlineTimeRunnable = Runnable {
            // Each eligible tick adds one second, so 60 eligible ticks raise onlineTimeSeconds by
            // 60. A missing stored value starts from 0.
            if (shouldAddOnlineTime())
                PrefsUtil.setOnlineTimeSeconds((PrefsUtil.onlineTimeSeconds ?: 0L) + 1L)
            if (mainActivity != null && onlineTimeHandler != null) {
                onlineTimeHandler!!.postDelayed(onlineTimeRunnable!!, 1000)
            }
        }
        // The first tick runs as soon as the looper reaches it. Later ticks follow every 1000 ms.
        onlineTimeHandler?.post(onlineTimeRunnable!!)
    }

    /**
     * Time counts only when no break is active (breakId <= 0), GPS is on, and either the network
     * is available or TourBuilder holds a tour. For example, with no break, offline, a tour
     * present and GPS on, the result is true. Offline with no tour, it is false.
     */
    private fun shouldAddOnlineTime() = run {
        var shouldAddTime = PrefsUtil.getBreakId() <= 0
        shouldAddTime = if (ConnectivityUtil.isNetworkAvailable()) shouldAddTime
        else {
            shouldAddTime && TourBuilder.tour != null
        }
        if (LocationUtil.isGPSEnabled(UmiDriverApplication.instance)) shouldAddTime
        else false
    }

    fun setDrawerEnabled(enabled: Boolean) {
        appDrawerMenu?.setDrawerEnabled(enabled)
    }

    /**
     * Static state shared across activity instances, so other code can reach the live activity,
     * the timers and the offer flags.
     */
    companion object {
        var mainActivity: MainActivity? = null
        // Kotlin callers use the getter form too.
        @JvmName("mainActivityOrNull") fun getMainActivity() = mainActivity
        var onlineTimeHandler: Handler? = null
        var onlineTimeRunnable: Runnable? = null
        var handlerAssignedListCount: Handler? = null
        /**
         * Written by the runnable built in refreshMyAssignedListCount.
         */
        var assignedToursListCount: Int = 0
        var runnableAssignedListCount: Runnable? = null
        /**
         * Set by showBookingOfferDialog. checkAndShowOffer and showBookingOfferDialog read
         * SingleCustomerBookingOfferFragment.thisDialog instead.
         */
        var offerDialog: SingleCustomerBookingOfferFragment? = null
        /**
         * Intent extra key that onResume reads and then removes.
         */
        const val START_TOUR_KEY = "START_TOUR_KEY"
        /**
         * Set to true whenever this class shows an offer dialog, and checked before any new one.
         * Nothing in this class sets it back to false.
         */
        var isOfferShowing: Boolean = false


    }
}
