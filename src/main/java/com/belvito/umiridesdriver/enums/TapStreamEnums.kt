/*
 * Groups tap-stream event names by the screen, dialog or menu they come from, each as a nested
 * enum, so callers pass a typed constant rather than a free string. The object holds no state. Its
 * one function returns the simple class name of FairTypeAdapter, which pairs with the
 * FareTypeAdapter enum as the screen label for that adapter's events. Nothing here sends or
 * records events itself.
 */
package com.belvito.umiridesdriver.enums

import com.belvito.umiridesdriver.adapters.FairTypeAdapter

/**
 * A singleton object used only as a namespace: the nested enums are reached as
 * TapStreamEnums.HomeScreen and so on.
 */
object TapStreamEnums {
    /**
     * Events not tied to one screen, such as the back arrow or a language switch.
     */
    enum class GlobalEventsEnum{
        BACK_ARROW_CLICKED,
        LANGUAGE_CHANGED
    }

    enum class ChatMessageFragment {
        INPUT_LISTENER_CALLED,
        SENT_MESSAGE_LONG_CLICKED
    }

    enum class LoginScreen {
        LOGIN_BUTTON_TAPPED,
        FORGOT_PASS_BUTTON_TAPPED,
        REGISTER_BUTTON_TAPPED
    }

    enum class DrawerMenuClicks{
        BREAK_BUTTON_TAPPED,
        HISTORICAL_TRIP_TAPPED,
        EARNING_TAPPED,
        PROFILE_TAPPED,
        ASSIGNED_TOUR_TAPPED,
        BROADCAST_TOUR_TAPPED,
        FARE_CALCULATOR_TAPPED,
        SEND_LAST_RECEIPT_TAPPED,
        SETTINGS_TAPPED,
        LOGOUT_BUTTON_TAPPED,
        PROFILE_IMAGE_CLICKED,
        MESSAGES_TAPPED
    }

    enum class ForgotPassScreen{
        SUBMIT_EMAIL_BUTTON_TAPPED,
        SUBMIT_CODE_BUTTON_TAPPED,
        CHANGE_PASS_BUTTON_TAPPED
    }

    enum class HomeScreen{
        CURRENT_LOCATION_BUTTON_TAPPED,
        ALARM_ON_LOCATION_BUTTON_LONG_PRESS
    }

    /**
     * A trailing comma after the last constant, as in several enums here, is legal Kotlin and adds
     * no extra entry.
     */
    enum class OfferScreen{
        ACCEPT_TOUR,
        REJECT_TOUR,
    }

    enum class HistoricalTripScreen{
        HISTORICAL_TRIP_ITEM_SELECTED,
    }

    enum class EarningScreen{
        FILTER_CHANGED
    }

    enum class AssignedTourScreen{
        ASSIGNED_TOUR_ITEM_SELECTED,
    }

    enum class BroadCastTourScreen{
        TAKE_TRIP_BUTTON_TAPPED,
    }

    enum class FareCalculatorScreen{
        ADD_WAYPOINT_BUTTON_TAPPED,
        CHANGE_SEATING_CAPACITY,
        CALCULATE_FARE_BUTTON_TAPPED,
        /**
         * The longer name keeps this distinct from
         * DialogSeatingCapacity.SEATING_CAPACITY_SELECTION_CHANGED even when only constant names
         * are compared.
         */
        SEATING_CAPACITY_SELECTION_CHANGED_ON_FARE_CALCULATOR_SCREEN,
        RETRY_BUTTON_TAPPED
    }

    enum class LogoutDialog{
        LOGOUT_YES,
        LOGOUT_NO
    }

    enum class AfterReachedScreen{
        CURRENT_LOCATION_BUTTON_ON_TOUR,
        TRIP_INFO_BUTTON,
        EXTERNAL_NAVIGATION_BUTTON_TAPPED,
        CALL_BUTTON_TAPPED,
        MESSAGE_BUTTON_TAPPED,
        WASTED_TRIP_OPTION_TAPPED,
        CANCEL_TRIP_OPTION_TAPPED,
        FORWARD_TRIP_OPTION_TAPPED,
        START_TOUR_BUTTON_SWIPED,
        START_TOUR_BUTTON_CLICKED
    }

    enum class TourStartedScreen{
        STOP_TOUR_BUTTON_SWIPED,
        STOP_TOUR_BUTTON_CLICKED
    }
    enum class FinishTourScreen{
        FINISH_TOUR_BUTTON_SWIPED,
        FINISH_TOUR_BUTTON_CLICKED
    }

    enum class BeforeReachScreen{
        CALL_BUTTON_BEFORE_REACH,
        MESSAGE_BUTTON_BEFORE_REACH,
        REACH_OPTION_TAPPED
    }

    enum class RatingDialog{
        SUBMIT_RATING_BUTTON_TAPPED
    }

    enum class SettingFragment{
        RESET_PASS_OPTION_TAPPED,
        LANGUAGE_CHANGE_TAPPED,
    }

    enum class ResetPasswordFromSetting{
        RESET_PASS_BUTTON_TAPPED,
        CURRENT_PASSWORD_VISIBILITY_ICON,
        REENTER_NEW_PASSWORD_VISIBILITY_ICON,
        NEW_PASSWORD_VISIBILITY_ICON
    }

    enum class SendLastReceipt{
        SEND_LAST_RECEIPT_BUTTON_TAPPED
    }

    enum class CancelTourDialog{
        CANCEL_YES_BUTTON_PRESSED,
        CANCEL_NO_BUTTON_PRESSED
    }

    enum class ReferralDialog{
        CANCEL_BUTTON_PRESSED,
        REFER_NOW_BUTTON
    }

    enum class DialogSeatingCapacity{
        SEATING_CAPACITY_SELECTED_OKAY_BTN_CLICKED,
        SEATING_CAPACITY_SELECTION_CANCELED,
        SEATING_CAPACITY_SELECTION_CHANGED
    }

    /**
     * This enum is spelled FareTypeAdapter while the adapter class used below is FairTypeAdapter.
     * Only the function below ties the two together.
     */
    enum class FareTypeAdapter{
        FARE_TYPE_SELECTION_CHANGED_ON_FARE_DIALOG,
    }

    /**
     * Read from the class object on each call, so the returned name follows the adapter class if
     * that class is renamed, unlike a string literal.
     */
    fun fareTypeAdapterScreenName() = FairTypeAdapter::class.java.simpleName

    enum class FareTypeDialog{
        FARE_TYPE_SELECTION_CONFIRMED_OK_BTN_CLICKED,
        FARE_TYPE_DIALOG_DISMISSED,
        ADD_FIXED_PRICE_CHANGE_FARE_TO_FIXED_PRICE_DURING_TOUR
    }

    enum class TransactionReasonDialog{
        TRANSACTION_DIALOG_OK_BTN_CLICKED,
        TRANSACTION_DIALOG_DISMISSED,
    }

}
