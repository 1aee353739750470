/*
 * Reports the driver's answer to a booking offer, and the fact that an offer appeared on screen,
 * to the backend. Both status-update methods share BookingUtil.offerInvoked as a gate: it is set
 * before the request and cleared in each callback. On an accepted status the offer is saved to
 * prefs with isAccepted set. It then either starts MainActivity with START_TOUR_KEY (background
 * calls) or builds a tour in place. bookingOfferShown tries signalR first and falls back to a REST
 * call, whose failure re-enters bookingOfferShown once as a retry.
 */
package com.belvito.umiridesdriver.ui.main.booking

import android.content.Intent

import com.belvito.umiridesdriver.Constants.StatusCodes
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.database.entities.room_entities.VehicleLocation
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.booking.BookingManager
import com.belvito.umiridesdriver.service.signalR.MessageSendCallback
import com.belvito.umiridesdriver.service.signalR.SignalRService
import com.belvito.umiridesdriver.service.signalR.model.OfferAppearedModel
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.ui.sync_overly.SyncOverlyService
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.BookingUtil
import com.belvito.umiridesdriver.util.ConnectivityUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil

import cz.msebera.android.httpclient.Header

import org.jetbrains.anko.runOnUiThread

import timber.log.Timber

/**
 * Utility class to update booking offered status on server.
 */
object BookingOfferedStatusUpdate {
    fun updateBookingOfferedStatus(
        bookingOffered: BookingOfferModel,
        statusCode: StatusCodes,
        isFromBackground: Boolean = false,
        overlayService: SyncOverlyService? = null
    ) {

        // Returns at once while an update from either method is still awaiting its callback, since
        // both methods read and write the same flag; it is cleared only inside onSuccess and
        // onFailure below.
        if (BookingUtil.offerInvoked) return
        BookingUtil.offerInvoked = true

        // The loader blocks the running activity until the server answers; both callbacks dismiss
        // it before doing anything else.
        val dialog = DialogUtil.showBlockingLoader(AppUtils.getRunningActivity())
        // May be null, in which case getMap sends null for VehLong, VehLat and ZoneId.
        val vehicleLocation = PrefsUtil.getVehicleLocation()
        BookingManager().bookingOffered(getMap(bookingOffered, statusCode, vehicleLocation), object : IRestResponse() {
            override fun onSuccess(responseCode: Int, headers: Array<Header>?, response: String?) {
                MainActivity.isOfferShowing = false
                DialogUtil.dismissDialog(dialog)
                BookingUtil.offerInvoked = false
                // A background call may have no foreground screen to build the tour on, so the
                // accepted offer is saved first and MainActivity is started with START_TOUR_KEY
                // instead.
                if (isFromBackground && statusCode == StatusCodes.Accept){
                    Timber.e("isFromBackground true so starting activity")
                    bookingOffered.isAccepted = true
                    PrefsUtil.saveBookingOffered(bookingOffered)
                    // The overlay service is preferred as the Context; without it the running
                    // activity is used, which may be null.
                    val intent = if (overlayService != null){
                        Intent(overlayService, MainActivity::class.java)
                    }else{
                        Intent(AppUtils.getRunningActivity(), MainActivity::class.java)
                    }
                    intent.putExtra("START_TOUR_KEY", true)
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // non-activity Context such as a service.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    Timber.e("Intent Created, Overlay is NULL: ${overlayService == null}")
                    if (overlayService != null){
                        // The launch is posted to the UI thread; a thrown exception is only
                        // logged, and the accepted offer stays saved in prefs.
                        overlayService.runOnUiThread {
                            try {
                                overlayService.startActivity(intent)
                            }catch (e: Exception){
                                Timber.e("Exception occurred while starting activity")
                                Timber.e(e)
                            }

                        }
                    }else {
                        // With no running activity the safe call skips the launch entirely,
                        // leaving only the saved offer.
                        AppUtils.getRunningActivity()?.runOnUiThread {
                            try {
                                AppUtils.getRunningActivity()?.startActivity(intent)
                            }catch (e: Exception){
                                Timber.e("Exception occurred while starting activity")
                                Timber.e(e)
                            }

                        }
                    }

                }else if (statusCode == StatusCodes.Accept) {
                    // Foreground accept: the offer is saved as accepted, then a tour is built and
                    // started right away.
                    bookingOffered.isAccepted = true
                    PrefsUtil.saveBookingOffered(bookingOffered)
                    TourBuilder.init()
                            .start()
                }
            }

            // Any failure removes the saved offer whatever the status. Only an Accept also shows
            // the server's failure text to the user, or an empty message when that text is null.
            override fun onFailure(responseCode: Int, headers: Array<Header>?, failure: String?, throwable: Throwable?) {
                DialogUtil.dismissDialog(dialog)
                BookingUtil.offerInvoked = false
                MainActivity.isOfferShowing = false
                try {
                    if (statusCode == StatusCodes.Accept) {
                        PrefsUtil.removeBookingOffered()
                        // The !! throws when no activity is running; the catch below then removes
                        // the offer and logs the exception instead of showing the message.
                        DialogUtil.showMessageToUser(failure ?: "", AppUtils.getRunningActivity()!!.getString(R.string.okay), null)
                    } else {
                        PrefsUtil.removeBookingOffered()
                    }
                } catch (e: Exception) {
                    PrefsUtil.removeBookingOffered()
                    ErrorLogUtil.logException(e)
                }

            }
        })
    }

    /**
     * Sends the same request as updateBookingOfferedStatus, under the same offerInvoked gate, but
     * shows no loader and no failure message. In the foreground accept case it only calls
     * TourBuilder.init().
     */
    fun updateBookingOfferedStatus2(
        bookingOffered: BookingOfferModel,
        statusCode: StatusCodes,
        isFromBackground: Boolean = false,
        overlayService: SyncOverlyService? = null
    ) {

        if (BookingUtil.offerInvoked) return
        BookingUtil.offerInvoked = true

        val vehicleLocation = PrefsUtil.getVehicleLocation()
        BookingManager().bookingOffered(getMap(bookingOffered, statusCode, vehicleLocation), object : IRestResponse() {
            override fun onSuccess(responseCode: Int, headers: Array<Header>?, response: String?) {
                BookingUtil.offerInvoked = false
                if (isFromBackground && statusCode == StatusCodes.Accept){
                    Timber.e("isFromBackground true so starting activity")
                    bookingOffered.isAccepted = true
                    PrefsUtil.saveBookingOffered(bookingOffered)
                    val intent = if (overlayService != null){
                        Intent(overlayService, MainActivity::class.java)
                    }else{
                        Intent(AppUtils.getRunningActivity(), MainActivity::class.java)
                    }
                    intent.putExtra("START_TOUR_KEY", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    Timber.e("Intent Created, Overlay is NULL: ${overlayService == null}")
                    if (overlayService != null){
                        overlayService.runOnUiThread {
                            try {
                                overlayService.startActivity(intent)
                            }catch (e: Exception){
                                Timber.e("Exception occurred while starting activity")
                                Timber.e(e)
                            }

                        }
                    }else {
                        AppUtils.getRunningActivity()?.runOnUiThread {
                            try {
                                AppUtils.getRunningActivity()?.startActivity(intent)
                            }catch (e: Exception){
                                Timber.e("Exception occurred while starting activity")
                                Timber.e(e)
                            }

                        }
                    }

                }else if (statusCode == StatusCodes.Accept) {
                    bookingOffered.isAccepted = true
                    PrefsUtil.saveBookingOffered(bookingOffered)
                    TourBuilder.init()

                }            }

            override fun onFailure(responseCode: Int, headers: Array<Header>?, failure: String?, throwable: Throwable?) {
                BookingUtil.offerInvoked = false
                MainActivity.isOfferShowing = false
                try {
                    if (statusCode == StatusCodes.Accept) {
                        PrefsUtil.removeBookingOffered()
                    } else {
                        PrefsUtil.removeBookingOffered()
                    }
                } catch (e: Exception) {
                    PrefsUtil.removeBookingOffered()
                    ErrorLogUtil.logException(e)
                }

            }
        })
    }

    /**
     * send signal to the backend that offer has been appeared on screen of driver. A failed API
     * call is sent once more, as a retry.
     */
    fun bookingOfferShown(offerId: Int, isRetry: Boolean = false){
        // Example trace for offer 42: signalR fails, then the API call fails while online, then
        // bookingOfferShown(42, true) tries signalR and the API again, and a second API failure
        // ends it.
        Timber.e("Sending offer appear bit to server")
        // if signalr service is running use that to send info otherwise use api to do so
        if (SignalRService.signalRService != null){
            Timber.e("Sending offer appear via signalR")
            // The signalR send is chosen whenever a service instance exists, whether or not it can
            // reach the server; its failure callback is what routes to the API.
            SignalRService.signalRService?.sendOfferAppeared(OfferAppearedModel(offerId), object : MessageSendCallback{
                override fun onSuccess() {
                    Timber.e("Offer sent via signalR")
                }

                override fun onFailure(throwable: Throwable?) {
                    Timber.e("Offer appear sending failed via signalR, now trying api...")
                    // The API fallback is posted through the running activity; if none is running,
                    // runOnUiThread is skipped and the notice is not sent at all.
                    AppUtils.getRunningActivity()?.runOnUiThread {
                        callBookingAppearedShownApi(offerId, isRetry)
                    }                }

            })

        }else{
            Timber.e("Sending offer appear via API")
            // Same dependency on a running activity as the signalR fallback: without one, nothing
            // is sent.
            AppUtils.getRunningActivity()?.runOnUiThread {
                callBookingAppearedShownApi(offerId, isRetry)
            }
        }

    }

    private fun callBookingAppearedShownApi(offerId: Int, isRetry: Boolean){
        Timber.e("Sending offer appear via API...")

        BookingManager().bookingOfferedShown(offerId, object : IRestResponse(){
            // Success needs no handling; the backend only has to be told the offer appeared.
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: String?) {

            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, failure: String?, throwable: Throwable?) {
                // While connected, a first failure goes back through bookingOfferShown, which
                // tries signalR first again. With no connection, or on the retry, the notice is
                // dropped.
                if (!isRetry && ConnectivityUtil.isConnected()){ // if connected to internet then retry request
                    bookingOfferShown(offerId, true)
                }
            }

        })
    }
    /**
     * Builds the request body for bookingOffered; the key names are the field names the server
     * request uses.
     */
    private fun getMap(bookingOffered: BookingOfferModel, status: StatusCodes,
                       vehicleLocation: VehicleLocation?): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        map["BookingOfferId"] = bookingOffered.bookingOfferId
        map["IsBroadcasted"] = bookingOffered.isBroadCast
        map["VehLong"] = vehicleLocation?.VehLong
        map["VehLat"] = vehicleLocation?.VehLat
        map["ZoneId"] = vehicleLocation?.ZoneId
        // The StatusCodes value itself is stored, not a string or number; turning it into request
        // data is left to BookingManager.
        map["Status"] = status
        map["IsReOpen"] = bookingOffered.isReOpen
        return map
    }
}
