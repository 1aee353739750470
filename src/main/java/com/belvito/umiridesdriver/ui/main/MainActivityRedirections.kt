package com.belvito.umiridesdriver.ui.main

/**
 * Declares the navigation entry points from the main screen: trip lists and details, profile,
 * settings, earnings, incentives, guarantees, vouchers, messages and a web view. Trips are passed
 * as strings, and several destinations take a cycleTime string. Each implementer decides how every
 * call maps to a screen.
 */
interface MainActivityRedirections {

    fun redirectToBroadcastedTrips()

    fun redirectToAssignedTrips()

    fun redirectToAssignedTripDetail(trip: String)

    fun redirectToHistoricalTrips()

    fun redirectToHistoricalTripDetail(trip: String)

    fun redirectToMyProfile()

    fun redirectToSettingsScreen()

    fun redirectToFareCalculator()

    fun redirectToMapScreen(data: Boolean)

    fun redirectToMyEarnings()

    fun redirectToTripEarnings(trip: String)

    fun redirectToMessages(fromName: String?)

    fun redirectToResetPassword()
    fun redirectToTransactionSummary(position: Int?, cycleTime: String?)

    fun redirectToIncentive(position: Int?, cycleTime: String?)
    fun redirectToGuarantee(cycleTime: String,breakBackToWork: Boolean?)

    fun redirectToIncentiveDetail(cycleTime: String)
    fun redirectToVoucherHistory(cycleTime: String)
    fun redirectToJazzCashWebView(url: String)
    fun redirectToStoppedScreen()
    fun redirectToJazzPayable(position: Int?)
}
