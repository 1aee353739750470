/*
 * Runs the main screen's navigation drawer. It fills the header and counters from saved driver
 * data and static counts, and wires each entry's tap to a screen change. It also switches the
 * driver's break on and off through a REST call, and keeps the unread-message badge current from
 * EventBus events. AddDrawerListener hooks drawer opening so that each open first calls
 * setDataInMenu and then addClickListeners. A break tap runs driverBreak, then BreakService, then
 * the companion's breakOccurred, which stores the break id in PrefsUtil (-1 means no break), posts
 * the new state and closes the drawer. The subscriber methods get events only between registering
 * (onStart or registerEventBus(true)) and unregistering.
 */
package com.belvito.umiridesdriver.ui.drawer_menu

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.firebase.FirebaseDbUtil
import com.belvito.umiridesdriver.models.InboxMessageCounter
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.break_service.BreakRequestModel
import com.belvito.umiridesdriver.rest.break_service.BreakService
import com.belvito.umiridesdriver.tour.ToursActionsUtil
import com.belvito.umiridesdriver.ui.dialog.SendReceiptDialogFragment
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.main.MainActivityRedirections
import com.belvito.umiridesdriver.ui.main.messages.ChatCountResponse
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.DriverUtils
import com.belvito.umiridesdriver.util.LogOutUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.location.CurrentLocationUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.media.MediaUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog
import com.bumptech.glide.Glide
import com.google.android.material.navigation.NavigationView

import cz.msebera.android.httpclient.Header

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Every view lookup goes through mainActivity. The redirector is nullable and always called with
 * "?.", so when it is null most entries still close the drawer but open nothing.
 */
class AppDrawerMenu(val mainActivity: MainActivity, val redirector: MainActivityRedirections?) {

    /**
     * Holds the blocking loader shown during a break request, so that both response callbacks can
     * dismiss it. Each driverBreak call that sends a request replaces it.
     */
    var loader: TransparentProgressDialog? = null
    /**
     * Running unread count built from ChatCountResponse events. clearMessagingNotification sets it
     * back to zero when the messages entry is tapped.
     */
    var newMessageCount = 0
    /**
     * Last inbox count shown, kept as text. setInboxMessageCount calls toInt on it and compares it
     * with each new count, so it must always hold an integer string.
     */
    private var inboxCountTxt = "0"

    /**
     * LOCK_MODE_LOCKED_CLOSED closes the drawer and stops swipes from opening it, while unlocked
     * brings the gestures back. Nothing happens when the activity has no drawer_layout.
     */
    fun setDrawerEnabled(enabled: Boolean) {
        val mode = if (enabled)
            DrawerLayout.LOCK_MODE_UNLOCKED
        else
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED

        mainActivity.findViewById<DrawerLayout>(R.id.drawer_layout)?.setDrawerLockMode(mode)
    }

    /**
     * Reads every label again from string resources, so the titles match the activity's current
     * resources each time the menu data is filled.
     */
    fun setMenuItemTitle() {
        mainActivity.findViewById<Switch>(R.id.switchBreak)?.text = mainActivity.getString(R.string.text_break)
        mainActivity.findViewById<TextView>(R.id.historicalTrips)?.text = mainActivity.getString(R.string.historical_trips)
        mainActivity.findViewById<TextView>(R.id.earning)?.text = mainActivity.getString(R.string.partner_portal)
        mainActivity.findViewById<TextView>(R.id.profile)?.text = mainActivity.getString(R.string.my_profile)
        mainActivity.findViewById<TextView>(R.id.assignedTitle)?.text = mainActivity.getString(R.string.assigned_tours)
        mainActivity.findViewById<TextView>(R.id.broadTitle)?.text = mainActivity.getString(R.string.broadcasted_tours)
        mainActivity.findViewById<TextView>(R.id.fareTitle)?.text = mainActivity.getString(R.string.fare_calculator)
        mainActivity.findViewById<TextView>(R.id.sendReceiptTitle)?.text = mainActivity.getString(R.string.send_last_receipt)
        mainActivity.findViewById<TextView>(R.id.settings)?.text = mainActivity.getString(R.string.action_settings)
        mainActivity.findViewById<TextView>(R.id.logoutTitle)?.text = mainActivity.getString(R.string.signout_text)
    }

    fun setDataInMenu() {

        //Hide broadcasted tour if not the part of config
        if(PrefsUtil.getDriverObject()?.config?.ShowBroadcastedTours != true){
            // This branch only hides the layout. Nothing in this class makes it visible again once
            // the config flag is off.
            mainActivity.findViewById<ConstraintLayout>(R.id.drawerBroadcastedToursLayout)?.visibility = View.GONE
        }

        setMenuItemTitle()

        val driverObj = PrefsUtil.getDriverObject()

        // A stored break id above -1 means a break is running. The switch shows that, using the
        // same -1 rule as driverBreak and breakOccurred.
        mainActivity.findViewById<Switch>(R.id.switchBreak)?.isChecked = PrefsUtil.getBreakId() > -1

        // With no first name, the field shows empty text rather than "null".
        mainActivity.findViewById<TextView>(R.id.drawer_d_name)?.text = driverObj?.firstName?.toString() ?: ""

        //setting car number, with the default car type when there is one
        val carType = DriverUtils.getDefaultCarType() ?: ""
        // With loyvehaverNumber "1234" and default car type "Sedan" the text is "1234 (Sedan)".
        // With no car type it is the bare number.
        mainActivity.findViewById<TextView>(R.id.drawer_d_carNumber)?.text =
            if (carType == "") {
                driverObj?.loyvehaverNumber
            } else {
                driverObj?.loyvehaverNumber.toString() + " ($carType)"
            }

        // Rating is shown with one decimal in the default locale, so 4.66 shows as "4.7". A
        // missing rating shows "0.0" and an empty bar.
        mainActivity.findViewById<TextView>(R.id.ratingNum)?.text =
            String.format("%.1f", driverObj?.driverInfo?.rating?.toFloat() ?: 0F)
        mainActivity.findViewById<RatingBar>(R.id.ratingBar)?.rating =
            driverObj?.driverInfo?.rating?.toFloat() ?: 0F

        // The count comes from the static field on MainActivity.
        mainActivity.findViewById<TextView>(R.id.tvAssignedBtnCount)?.text =
            MainActivity.assignedToursListCount.toString()


        // A zero or negative count hides the badge instead of showing "0".
        if (MainActivity.assignedToursListCount <= 0) {
            mainActivity.findViewById<TextView>(R.id.tvAssignedBtnCount)?.visibility = View.GONE
        } else {
            mainActivity.findViewById<TextView>(R.id.tvAssignedBtnCount)?.visibility = View.VISIBLE
        }

        //setting broadcasted tour count
        mainActivity.findViewById<TextView>(R.id.tvBroadcastedCount)?.text =
            FirebaseDbUtil.broadCastedTours.size.toString()
        // The broadcast badge follows the size of FirebaseDbUtil.broadCastedTours and is hidden
        // when that list is empty.
        if (FirebaseDbUtil.broadCastedTours.size <= 0) {
            mainActivity.findViewById<TextView>(R.id.tvBroadcastedCount)?.visibility = View.GONE
        } else {
            mainActivity.findViewById<TextView>(R.id.tvBroadcastedCount)?.visibility = View.VISIBLE
        }

        // Only an empty image path skips loading; a missing one still shows the placeholder
        if (driverObj?.profileImage?.isEmpty() != true) {
            // Glide shows the avatar placeholder while the image loads or when the path is null.
            Glide.with(mainActivity).load(driverObj?.profileImage).centerCrop()
                .placeholder(R.drawable.user_avatar)
                .into(mainActivity.findViewById<CircleImageView>(R.id.drawer_d_avatar))
        }

        //UM Chat Layout
        mainActivity.findViewById<ConstraintLayout>(R.id.messagesLayout)?.visibility = View.GONE
    }

    /**
     * Runs on every drawer open. setOnClickListener replaces the previous handler, so handlers do
     * not pile up. Each handler is a ClickListener carrying the screen and event names, and its
     * onClickCallback does the action. Most entries stop early when offline and leave the drawer
     * open. The avatar, name, fare calculator, settings and receipt entries skip that check.
     */
    private fun addClickListeners() {
        // The avatar and the name both log PROFILE_IMAGE_CLICKED and go through mainActivity
        // directly rather than the redirector. They then toggle the drawer, which closes it
        // because it is open when tapped.
        mainActivity.findViewById<CircleImageView>(R.id.drawer_d_avatar)
            ?.setOnClickListener(object :
                ClickListener(
                    "", screenName = "DrawerMenu",
                    eventName = TapStreamEnums.DrawerMenuClicks.PROFILE_IMAGE_CLICKED.name
                ) {
                override fun onClickCallback(view: View?) {
                    mainActivity.redirectToMyProfile()
                    showHideDrawer()
                }
            })
        mainActivity.findViewById<TextView>(R.id.drawer_d_name)?.setOnClickListener(object :
            ClickListener(
                "", screenName = "DrawerMenu",
                eventName = TapStreamEnums.DrawerMenuClicks.PROFILE_IMAGE_CLICKED.name
            ) {
            override fun onClickCallback(view: View?) {
                mainActivity.redirectToMyProfile()
                showHideDrawer()
            }
        })
        // The switch has already flipped by the time this runs. When offline it is set back to the
        // stored break state, so the screen never shows a change the server did not confirm.
        mainActivity.findViewById<Switch>(R.id.switchBreak)?.setOnClickListener(object :
            ClickListener(
                "", screenName = "DrawerMenu",
                eventName = TapStreamEnums.DrawerMenuClicks.BREAK_BUTTON_TAPPED.name
            ) {
            override fun onClickCallback(view: View?) {
                if (!ConnectivityUtil.isConnected()) {
                    mainActivity.findViewById<Switch>(R.id.switchBreak)?.isChecked =
                        PrefsUtil.getBreakId() > -1
                    return
                }
                // No trip id and no broadcast flag, so a successful response only toggles the
                // break.
                driverBreak(null, false)
            }
        })
        mainActivity.findViewById<ConstraintLayout>(R.id.assignedTripLayout)
            ?.setOnClickListener(object :
                ClickListener(
                    "", screenName = "DrawerMenu",
                    eventName = TapStreamEnums.DrawerMenuClicks.ASSIGNED_TOUR_TAPPED.name
                ) {
                override fun onClickCallback(view: View?) {
                    if (!ConnectivityUtil.isConnected()) return
                    // The drawer is closed before the redirect, here and in the entries below.
                    showHideDrawer();
                    redirector?.redirectToAssignedTrips()
                }
            })
        mainActivity.findViewById<ConstraintLayout>(R.id.drawerBroadcastedToursLayout)
            ?.setOnClickListener(object :
                ClickListener(
                    "", screenName = "DrawerMenu",
                    eventName = TapStreamEnums.DrawerMenuClicks.BROADCAST_TOUR_TAPPED.name
                ) {
                override fun onClickCallback(view: View?) {
                    if (!ConnectivityUtil.isConnected()) return
                    showHideDrawer()
                    redirector?.redirectToBroadcastedTrips()
                }
            })
        mainActivity.findViewById<LinearLayout>(R.id.drawer_profile_layout)
            ?.setOnClickListener(object :
                ClickListener(
                    "", screenName = "DrawerMenu",
                    eventName = TapStreamEnums.DrawerMenuClicks.PROFILE_TAPPED.name
                ) {
                override fun onClickCallback(view: View?) {
                    if (!ConnectivityUtil.isConnected()) return
                    showHideDrawer()
                    redirector?.redirectToMyProfile()
                }
            })
        mainActivity.findViewById<LinearLayout>(R.id.historical_trips_layout)
            ?.setOnClickListener(object :
                ClickListener(
                    "", screenName = "DrawerMenu",
                    eventName = TapStreamEnums.DrawerMenuClicks.HISTORICAL_TRIP_TAPPED.name
                ) {
                override fun onClickCallback(view: View?) {
                    if (!ConnectivityUtil.isConnected()) return
                    showHideDrawer()
                    redirector?.redirectToHistoricalTrips()
                }
            })
        mainActivity.findViewById<LinearLayout>(R.id.drawer_my_earnings)
            ?.setOnClickListener(object :
                ClickListener(
                    "", screenName = "DrawerMenu",
                    eventName = TapStreamEnums.DrawerMenuClicks.EARNING_TAPPED.name
                ) {
                override fun onClickCallback(view: View?) {
                    if (!ConnectivityUtil.isConnected()) return
                    showHideDrawer()
                    redirector?.redirectToMyEarnings()
                }
            })
        // Besides opening the messages screen, this zeroes newMessageCount and hides the badge.
        mainActivity.findViewById<ConstraintLayout>(R.id.messagesLayout)?.setOnClickListener(
            object :
                ClickListener(
                    "", screenName = "DrawerMenu",
                    eventName = TapStreamEnums.DrawerMenuClicks.MESSAGES_TAPPED.name
                ) {
                override fun onClickCallback(view: View?) {
                    if (!ConnectivityUtil.isConnected()) return
                    showHideDrawer()
                    redirector?.redirectToMessages(null)
                    clearMessagingNotification()
                }
            })
        mainActivity.findViewById<LinearLayout>(R.id.logoutLayout)?.setOnClickListener(object :
            ClickListener(
                "", screenName = "DrawerMenu",
                eventName = TapStreamEnums.DrawerMenuClicks.LOGOUT_BUTTON_TAPPED.name
            ) {
            override fun onClickCallback(view: View?) {
                if (!ConnectivityUtil.isConnected()) return
                showHideDrawer()
                // The drawer is already closed when the confirmation appears. Yes logs the event
                // and logs out; No logs the event and dismisses the dialog.
                DialogUtil.showMessageToUser(
                    mainActivity.getString(R.string.logout_alert),
                    mainActivity.getString(R.string.yes),
                    mainActivity.getString(R.string.no),
                    DialogInterface.OnClickListener { dialog, which ->
                        ClickListener.recordEvent("", "DrawerMenu", TapStreamEnums.LogoutDialog.LOGOUT_YES.name)
                        LogOutUtil.logout(mainActivity)
                    },
                    DialogInterface.OnClickListener { dialog, which ->
                        ClickListener.recordEvent("", "DrawerMenu", TapStreamEnums.LogoutDialog.LOGOUT_NO.name)
                        dialog.dismiss()
                    })
            }
        })
        mainActivity.findViewById<LinearLayout>(R.id.drawerFareCalculator)?.setOnClickListener(
            object :
                ClickListener(
                    "", screenName = "DrawerMenu",
                    eventName = TapStreamEnums.DrawerMenuClicks.FARE_CALCULATOR_TAPPED.name
                ) {
                override fun onClickCallback(view: View?) {
                    showHideDrawer()
                    redirector?.redirectToFareCalculator()
                }
            })
        mainActivity.findViewById<LinearLayout>(R.id.drawerSettings)?.setOnClickListener(object :
            ClickListener(
                "", screenName = "DrawerMenu",
                eventName = TapStreamEnums.DrawerMenuClicks.SETTINGS_TAPPED.name
            ) {
            override fun onClickCallback(view: View?) {
                showHideDrawer()
                redirector?.redirectToSettingsScreen()
            }
        })
        mainActivity.findViewById<LinearLayout>(R.id.drawerSendReceipt)?.setOnClickListener(object :
            ClickListener(
                "", screenName = "DrawerMenu",
                eventName = TapStreamEnums.DrawerMenuClicks.SEND_LAST_RECEIPT_TAPPED.name
            ) {
            override fun onClickCallback(view: View?) {
                showHideDrawer()
                // The dialog goes on the fragment manager of AppUtils.runningActivity, not of
                // mainActivity. The "!!" throws if no running activity is recorded.
                SendReceiptDialogFragment.getInstance().show(AppUtils.runningActivity?.supportFragmentManager!!, null)
            }
        })
    }

    /**
     * Pairs registration with the activity lifecycle, so subscribers get events only while the
     * screen is started.
     */
    fun onStart() {
        EventBus.getDefault().register(this)
    }

    fun onStop() {
        EventBus.getDefault().unregister(this)
    }

    // id: trip to take once the break request succeeds
    fun driverBreak(
        id: Int?,
        isBroadCasted: Boolean?,
        isFromLogout: Boolean = false
    ) {
        // The same request both starts and ends a break. With stored id -1, status is true and id
        // is "", which asks to start a break. With stored id 57, status is false and id is "57",
        // which ends break 57.
        val breakRequestModel = BreakRequestModel()
        val driverObj = PrefsUtil.getDriverObject()
        breakRequestModel.status = PrefsUtil.getBreakId() == -1
        breakRequestModel.id =
            if (PrefsUtil.getBreakId() == -1) "" else PrefsUtil.getBreakId().toString()
        breakRequestModel.driverId = driverObj?.driverId
        breakRequestModel.shiftId = driverObj?.shiftId
        breakRequestModel.vehicleId = driverObj?.vehicleId

        // A request is sent only when a last location is known. Otherwise the driver sees a
        // snackbar and the switch goes back to the stored state.
        if (CurrentLocationUtil.getLatestLocation() != null) {
            breakRequestModel.vehLat = CurrentLocationUtil.getLatestLocation()?.latitude
            breakRequestModel.vehLong = CurrentLocationUtil.getLatestLocation()?.longitude
            breakRequestModel.meterReading = PrefsUtil.getMeterReading()

            // The loader blocks input until onSuccess or onFailure dismisses it.
            loader = DialogUtil.showBlockingLoader(mainActivity)

            BreakService().breakService(breakRequestModel, object : IRestResponse() {
                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>?,
                    response: String?
                ) {
                    DialogUtil.dismissDialog(loader)
                    // The body is read as an integer, and a positive value counts as success.
                    // Anything else leaves the stored state alone and resets the switch.
                    if (response != null && response.toInt() > 0) {
                        // The start/end decision uses the id stored before this response. With
                        // stored -1 and response "42", it calls breakOccurred(true, 42), which
                        // saves 42. With any stored id it saves -1. Either way the drawer is
                        // closed.
                        breakOccurred(PrefsUtil.getBreakId() == -1, response.toInt())

                        // Take the broadcasted trip once the break is registered
                        id?.let { tripID ->
                            if (isBroadCasted!!) {
                                ToursActionsUtil.takeTrip(mainActivity, tripID)
                                return;
                            }
                        }

                        // On the logout path, logout starts only after the server confirmed the
                        // break change.
                        if (isFromLogout) {
                            LogOutUtil.logout(mainActivity)
                        }

                    } else {
                        // If Break Failed To call
                        mainActivity.findViewById<Switch>(R.id.switchBreak)?.isChecked =
                            PrefsUtil.getBreakId() > -1
                    }
                }

                // On failure the loader is dismissed, the switch goes back to the stored break
                // state, and the status code is logged with the throwable's message or a fixed
                // text.
                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    failure: String?,
                    throwable: Throwable?
                ) {
                    DialogUtil.dismissDialog(loader)
                    mainActivity.findViewById<Switch>(R.id.switchBreak).isChecked =
                        PrefsUtil.getBreakId() > -1
                    if (throwable != null) {
                        ErrorLogUtil.logError(
                            "Break Response Failure",
                            "Status Code:" + statusCode.toString() + " Message:" + throwable.message
                        )
                    } else {
                        ErrorLogUtil.logError(
                            "Break Response Failure",
                            "Status Code:" + statusCode.toString() + " Message:" + "breakPostService Error"
                        )
                    }
                }
            })
        } else {
            // With no location nothing is sent, so the break state does not change.
            LocalNotificationUtil.showShortSnackBar(mainActivity.getString(R.string.cant_get_location))
            mainActivity.findViewById<Switch>(R.id.switchBreak).isChecked =
                PrefsUtil.getBreakId() > -1
        }
    }

    /**
     * Toggles the left drawer. Callers use it while the drawer is open, so in practice it closes;
     * called while closed, it would open it.
     */
    fun showHideDrawer() {
        if (mainActivity.findViewById<DrawerLayout>(R.id.drawer_layout)
                .isDrawerOpen(Gravity.LEFT)
        ) {
            mainActivity.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT)
        } else {
            mainActivity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.LEFT)
        }
    }

    /**
     * Each call adds another listener to the DrawerLayout. The refresh and rebind below happen
     * once per registered listener on every open.
     */
    fun AddDrawerListener() {
        mainActivity.findViewById<DrawerLayout>(R.id.drawer_layout)
            .addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
                // Shifts the main content along with the drawer. With a 300 px nav view and offset
                // 0.5 the content sits at x = 150, at 300 when fully open and at 0 when closed.
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                    val mContent =
                        mainActivity.findViewById<ConstraintLayout>(R.id.contentLayout)
                    val moveFactor =
                        mainActivity.findViewById<NavigationView>(R.id.nav_view).width * slideOffset
                    mContent.x = moveFactor
                }

                // The data is refreshed first and the handlers rebound after, so the counts and
                // the broadcast entry are current when taps arrive.
                override fun onDrawerOpened(drawerView: View) {
                    setDataInMenu()
                    addClickListeners()
                }

                override fun onDrawerClosed(drawerView: View) {}
                override fun onDrawerStateChanged(newState: Int) {}
            })
    }

    /**
     * Only the chat counter is reset. inboxCountTxt keeps its value, so the next inbox event still
     * compares against it.
     */
    fun clearMessagingNotification() {
        newMessageCount = 0
        mainActivity.findViewById<TextView>(R.id.tvMessagesBtnCount).visibility = View.GONE
    }

    /**
     * Checks isRegistered first, so repeated calls with the same flag neither register twice nor
     * unregister an object that is not registered.
     */
    fun registerEventBus(register : Boolean){
        if(register && !EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }else if(!register && EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * When shouldAddValue is set, the event's count is a delta and is replaced in place by the new
     * total. With "3" shown and a delta of 2, the total is 5. The tone plays only when the total
     * differs from the count shown. Going from 3 to 5 plays it; a second event for 5 does not.
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setInboxMessageCount(messageCounter: InboxMessageCounter){
        // This writes the summed total back into the event object itself.
        if(messageCounter.shouldAddValue){
            messageCounter.count = inboxCountTxt.toInt() + messageCounter.count
        }

        // At zero or below, the badge is hidden and the stored text goes back to "0", so later
        // deltas start from zero.
        if(messageCounter.count > 0) {
            mainActivity.findViewById<TextView>(R.id.tvMessagesBtnCount)?.visibility = View.VISIBLE
            if(!inboxCountTxt.equals(messageCounter.count.toString(), true)){
                MediaUtil.init(mainActivity, R.raw.tone_alert).start()
                inboxCountTxt = messageCounter.count.toString()
            }

            mainActivity.findViewById<TextView>(R.id.tvMessagesBtnCount)?.text =
                messageCounter.count.toString()
        }else{
            mainActivity.findViewById<TextView>(R.id.tvMessagesBtnCount)?.text = "0"
            mainActivity.findViewById<TextView>(R.id.tvMessagesBtnCount)?.visibility = View.GONE
            inboxCountTxt = "0"
        }
    }

    /**
     * A chatCount of -1 means "one more", so 2 becomes 3. A null count sets zero, and any other
     * value is taken as the total, so 7 sets 7. Unlike the inbox path, the sound plays on every
     * positive event, and a zero result leaves the badge as it is. Both paths write the same
     * badge.
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun newMessageSignalR(model: ChatCountResponse) {
        newMessageCount = if (model.chatCount != null && model.chatCount == -1) {
            newMessageCount + 1
        } else {
            model.chatCount ?: 0
        }
        if (newMessageCount > 0) {
            mainActivity.findViewById<TextView>(R.id.tvMessagesBtnCount)?.text =
                newMessageCount.toString()
            mainActivity.findViewById<TextView>(R.id.tvMessagesBtnCount)?.visibility = View.VISIBLE

            MediaUtil.playDefaultNotification()
        }
    }

    /**
     * These work without an AppDrawerMenu instance by reaching the screen through the static
     * MainActivity.mainActivity. The view steps do nothing when that reference or the view is
     * null.
     */
    companion object {

        /**
         * Sets only the text, so a badge hidden by setDataInMenu stays hidden until the next
         * drawer open.
         */
        fun updatePreAssignedTripsCount(count: Int) {
            MainActivity.mainActivity?.findViewById<TextView>(R.id.tvAssignedBtnCount)?.text = "${count}"
        }

        /**
         * isBreak must not be null, and breakId must not be null when isBreak is true. The stored
         * id is updated first, then the new state is posted as a Boolean event and the drawer is
         * closed.
         */
        fun breakOccurred(isBreak: Boolean?, breakId: Int?) {
            if (isBreak!!) {
                PrefsUtil.saveBreakId(breakId!!)
            } else {
                PrefsUtil.saveBreakId(-1)
            }

            EventBus.getDefault().post(isBreak)
            hideMenu()
        }

        /**
         * Closes the drawer only when it is open, so calling this with the drawer already shut has
         * no effect.
         */
        fun hideMenu() {
            val dLayout: DrawerLayout? =
                MainActivity.mainActivity?.findViewById(R.id.drawer_layout)
            if (dLayout != null && dLayout.isDrawerOpen(Gravity.LEFT)) {
                MainActivity.mainActivity?.findViewById<DrawerLayout>(R.id.drawer_layout)
                    ?.closeDrawer(
                        Gravity.LEFT
                    )
            }
        }
    }
}
