/*
 * Maps booking and trip actions to relative endpoint paths and delegates each request to
 * BaseManager's get or post with the caller's IRestResponse. Query-string endpoints are built by
 * plain string concatenation of the ids, while body endpoints pass the map or request model
 * straight to post. Only startTrip does anything beyond sending the request: it also starts the
 * background location service when an activity is running.
 */
package com.belvito.umiridesdriver.rest.booking;

import com.belvito.umiridesdriver.models.BookingOfferDetailsCheckRequestModel;
import com.belvito.umiridesdriver.rest.BaseManager;
import com.belvito.umiridesdriver.rest.IRestResponse;
import com.belvito.umiridesdriver.util.AppUtils;
import com.belvito.umiridesdriver.util.ServiceUtil;

import java.util.Map;

@SuppressWarnings("ALL")
public class BookingManager extends BaseManager {

    /**
     * Paths are relative; the ones ending in "=" expect a value appended directly after them.
     */
    private static final String TRIP_START_SERVICE = "Trip";
    private static final String TRIP_END_SERVICE = "Trip/TripStop";
    private static final String TRIP_Resume_SERVICE = "Trip/Resumed";
    private static final String TRIP_REACHED_SERVICE = "Trip/Reached";
    private static final String TRIP_CANCEL_REASON_SERVICE = "Booking/BookingReopenReasons";
    private static final String HISTORICAL_BOOKING = "Trip/TripHistory?DriverId=";
    private static final String BOOKING_SERVICE = "Booking";
    private static final String BOOKING_OFFERED_SERVICE = "Booking/Offered";
    private static final String BOOKING_OFFERED_SHOWN_SERVICE = "Booking/OfferAppeared?bookingOfferId=";
    private static final String TRIP_WASTED_REASON_SERVICE = "Trip/WastedTripReasons";
    private static final String BOOKING_SMS_SERVICE = "Booking/SendSms";
    private static final String REOPEN_BOOKING_SERVICE = "Booking/ReOpenBooking";
    private static final String TRIP_WASTED_SERVICE = "Trip/TripWasted";
    private static final String TAKE_TRIP_SERVICE = "Trip/TakeTrip";
    private static final String TRIP_DATA = "Trip/TripData";
    private static final String TRIP_CUSTOMER_PICKED_SERVICE = "Trip/CustomerPicked";
    private static final String ASSIGNED_TOURS_SERVICE = "PreAssignedBookings";
    private static final String ADDRESS_UPDATE_SERVICE = "Trip/Address";
    private static final String BOOKING_OFFER_DETAILS = "Booking/BookingOfferDetail";
    private static final String CANCEL_TRIP = "OrderCancellation?tourId=";


    public void bookingOffered(Map<String, Object> param, IRestResponse responseHandler) {
        post(BOOKING_OFFERED_SERVICE, param, responseHandler);
    }

    /**
     * For id 42 this requests "Booking/OfferAppeared?bookingOfferId=42".
     */
    public void bookingOfferedShown(int id, IRestResponse responseHandler) {
        String url = BOOKING_OFFERED_SHOWN_SERVICE + id;
        get(url, null, responseHandler);
    }

    public void updateAddress(Map<String, Object> param, IRestResponse responseHandler) {
        post(ADDRESS_UPDATE_SERVICE, param, responseHandler);
    }

    public void getBookings(int id, IRestResponse responseHandler) {
        // Adding the char '/' to a String concatenates it as text, so id 5 gives "Booking/5".
        String url = BOOKING_SERVICE + '/' + id;
        get(url, null, responseHandler);
    }

    /**
     * The location service start does not wait for or depend on the response handler, and it is
     * skipped when AppUtils reports no running activity.
     */
    public void startTrip(StartTourRequestModel tripParams, IRestResponse responseHandler) {

        post(TRIP_START_SERVICE, tripParams, responseHandler);
        if (AppUtils.INSTANCE.getRunningActivity() != null)
            ServiceUtil.INSTANCE.startBackGroundLocationService("starting Tour", AppUtils.INSTANCE.getRunningActivity());
    }


    /**
     * stopTrip, resumeTrip, reachTrip and customerPickedTrip post the same TripLog type and differ
     * only in the endpoint path.
     */
    public void stopTrip(TripLog tripParams, IRestResponse responseHandler) {
        post(TRIP_END_SERVICE, tripParams, responseHandler);
    }

    public void resumeTrip(TripLog tripParams, IRestResponse responseHandler) {
        post(TRIP_Resume_SERVICE, tripParams, responseHandler);
    }

    public void reachTrip(TripLog tripParams, IRestResponse responseHandler) {
        post(TRIP_REACHED_SERVICE, tripParams, responseHandler);
    }

    public void customerPickedTrip(TripLog tripParams, IRestResponse responseHandler) {
        post(TRIP_CUSTOMER_PICKED_SERVICE, tripParams, responseHandler);
    }

    public void takeTrip(Map<String, Object> param, IRestResponse responseHandler) {
        post(TAKE_TRIP_SERVICE, param, responseHandler);
    }

    public void reopenBooking(Map<String, Object> param, IRestResponse responseHandler) {
        post(REOPEN_BOOKING_SERVICE, param, responseHandler);
    }

    public void wastedTrip(Map<String, Object> param, IRestResponse responseHandler) {
        post(TRIP_WASTED_SERVICE, param, responseHandler);
    }

    public void sendSms(Map<String, Object> param, IRestResponse responseHandler) {
        post(BOOKING_SMS_SERVICE, param, responseHandler);
    }

    public void getWastedTripReasons(IRestResponse responseHandler) {
        get(TRIP_WASTED_REASON_SERVICE, null, responseHandler);
    }

    public void getCancelledTripReasons(IRestResponse responseHandler) {
        get(TRIP_CANCEL_REASON_SERVICE, null, responseHandler);
    }

    public void getAssignedTours(Integer vehicleId, IRestResponse responseHandler) {
        // For vehicleId 3 this gives "Booking/PreAssignedBookings?vehicleId=3"; a null Integer is
        // appended as the text null.
        String url = BOOKING_SERVICE + "/" + ASSIGNED_TOURS_SERVICE + "?vehicleId=" + vehicleId;
        get(url, null, responseHandler);
    }

    public void getHistoricalTours(Integer driverId, IRestResponse responseHandler) {
        String url = HISTORICAL_BOOKING + driverId;
        get(url, null, responseHandler);
    }

    public void getHistoricalToursPages(Integer driverId, Integer tourId, Integer pageNumber, IRestResponse responseHandler) {
        // For driver 7, tour 12 and page 2 the path is
        // "Trip/TripHistory?DriverId=7&tourId=12&PageNumber=2".
        String url = HISTORICAL_BOOKING + driverId + "&tourId=" + tourId + "&PageNumber=" + pageNumber;
        get(url, null, responseHandler);
    }

    public void getTransactionDetail(Integer driverId, Integer tourId, Long transactionId, Integer pageNumber, IRestResponse responseHandler) {
        // Same query as the paged history with TransactionId added last, so transaction 900 ends
        // the path with "&TransactionId=900".
        String url = HISTORICAL_BOOKING + driverId + "&tourId=" + tourId + "&PageNumber=" + pageNumber + "&TransactionId=" + transactionId;
        get(url, null, responseHandler);
    }

    /**
     * Despite the get prefix, trip data is fetched with a POST whose body is the request model.
     */
    public void getTripData(TripDataRequestModel tripDataRequestModel, IRestResponse responseHandler) {
        post(TRIP_DATA, tripDataRequestModel, responseHandler);
    }


    public void getReopenBookingReasons(TripDataRequestModel tripDataRequestModel, IRestResponse responseHandler) {
        get(TRIP_CANCEL_REASON_SERVICE, null, responseHandler);
    }

    public void checkBookingOfferDetails(BookingOfferDetailsCheckRequestModel requestModel, IRestResponse responseHandler) {
        post(BOOKING_OFFER_DETAILS, requestModel, responseHandler);
    }

    /**
     * A POST with a null body; the tour id travels only in the query string, as in
     * "OrderCancellation?tourId=9".
     */
    public void cancelTour(Long id, IRestResponse responseHandler) {
        String url = CANCEL_TRIP + id;
        post(url, null, responseHandler);
    }

}
