/*
 * Shows a driver's earnings summary for a date range and reloads it when the range or a swipe
 * refresh asks for it. onViewCreated labels the range as today to today and calls callApi. Tapping
 * the range label opens a date range picker, and a chosen range updates the label and calls
 * callApi again. A swipe refresh repeats the range that callApi last stored. callApi shows a
 * progress overlay and sends an EarningRequestModel through EarningService. The response callbacks
 * hide the overlay and stop the refresh spinner, then either fill the statistic fields or show the
 * message view instead of the earnings group.
 */
package com.belvito.umiridesdriver.ui.main.myEarnings

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.earning.EarningRequestModel
import com.belvito.umiridesdriver.rest.earning.EarningService
import com.belvito.umiridesdriver.ui.dialog.IDialogEvents
import com.belvito.umiridesdriver.ui.dialog.dateRangePicker.DateRangePickerFragment
import com.belvito.umiridesdriver.ui.dialog.dateRangePicker.DatesSelectedCallback
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.google.gson.Gson
import cz.msebera.android.httpclient.Header
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.roundToLong

class MyEarningFragment : BaseFragment(R.layout.fragment_my_earning, BaseFragmentArgs(false,
    true)) {

    private val pattern = "dd/MM/yyyy"
    /**
     * Formats dates only for the on-screen label, as zero-padded day/month/year. The request
     * strings come from DateTimeUtil.getDate instead.
     */
    val df = SimpleDateFormat(pattern)
    /**
     * These hold the range strings last passed to callApi, and the swipe refresh reuses them. Both
     * are null until the first callApi.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Stops a second picker from opening while one is shown. It is cleared on tap and set again
     * when the picker is dismissed.
     */
    var showCalendar = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = getString(R.string.my_earnings)
        setTitle(title)

        // getView() is already set in onViewCreated, so the view lookups in setClickListeners find
        // their targets.
        setClickListeners()

        val date = Date(System.currentTimeMillis())
        // On first load the range is a single day, so the same formatted date appears on both
        // sides.
        view.findViewById<TextView>(R.id.tvDateRange).text = df.format(date).toString() +
                " - " + df.format(date).toString()

        // An empty click listener makes the overlay consume taps, so the controls beneath it
        // cannot be used while it is shown.
        view.findViewById<ConstraintLayout>(R.id.progressContainer).setOnClickListener { }


        callApi(DateTimeUtil.getDate(date), DateTimeUtil.getDate(date))


    }

    private fun setClickListeners() {
        view?.findViewById<TextView>(R.id.tvDateRange)?.setOnClickListener(View.OnClickListener {
            if (!showCalendar){
                return@OnClickListener
            }
            // Cleared before show so repeated fast taps open only one picker. onDismiss below sets
            // it back to true.
            showCalendar = false
            var calendarDialog = DateRangePickerFragment()
            // activity!! throws if the fragment is not attached when the label is tapped.
            calendarDialog.show(activity?.supportFragmentManager!!, "tag")

            calendarDialog.setOnDismissListener(object : IDialogEvents {
                override fun onDismiss() {
                    showCalendar = true
                }
            })

            calendarDialog.setOnDateRangeSelectedCallback(object : DatesSelectedCallback{
                // The label and the request use different formats: df for the text,
                // DateTimeUtil.getDate for the API strings.
                override fun onDatesRangeSelected(startDate: Date, endDate: Date) {
                    var text = df.format(startDate).toString() + " - " + df.format(endDate).toString()
                    view?.findViewById<TextView>(R.id.tvDateRange)?.text = text

                    //call the api again with start and end date
                    callApi(DateTimeUtil.getDate(startDate), DateTimeUtil.getDate(endDate))
                }
            })

        })


        //on refresh listener
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeBtn)?.setOnRefreshListener { //start date && end date will be previous selected range
            // The stored values come from the last callApi, so a refresh resends exactly the range
            // now shown.
            if (startDate != null && endDate != null){
                callApi(startDate!!, endDate!!)
            }

        }
    }

    fun callApi(startDate:String, endDate:String) {
        // The range is stored before the request goes out, so a refresh after a failed request
        // retries the same range.
        this.startDate = startDate
        this.endDate = endDate

        //get stored driver_id
        var driver_id = PrefsUtil.getDriverObject()?.driverId

        DialogUtil.showHideProgressDialog(
            requireContext(),
            view?.findViewById(R.id.progressContainer),
            view?.findViewById(R.id.progressImage),
            true
        )

        var model = EarningRequestModel(driver_id, startDate, endDate)

        EarningService().getEarningsByDate(model, object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: String?) {
                try {
                    // The overlay is hidden only if it is showing. A refresh also goes through
                    // callApi, so it shows the overlay too.
                    if (view?.findViewById<ConstraintLayout>(R.id.progressContainer)?.visibility == View.VISIBLE){
                        DialogUtil.showHideProgressDialog(activity!!,
                            view?.findViewById<ConstraintLayout>(R.id.progressContainer),
                            view?.findViewById<ImageView>(R.id.progressImage),
                            false)
                    }
                    // The swipe spinner is stopped on every successful response, whether or not it
                    // carries data.
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeBtn)?.isRefreshing = false
                    // An empty body shows the message view and hides the earnings group.
                    if (response.isNullOrEmpty()){
                        view?.findViewById<TextView>(R.id.tvMessage)?.visibility = View.VISIBLE
                        view?.findViewById<Group>(R.id.viewsGroupEarnings)?.visibility = View.GONE
                    }
                    else {
                        view?.findViewById<TextView>(R.id.tvMessage)?.visibility = View.GONE
                        view?.findViewById<Group>(R.id.viewsGroupEarnings)?.visibility = View.VISIBLE

                        var monthlyItem = Gson().fromJson(response, MyEarningsResponse::class.java)

                        // fromJson can return null, and that case gets the same empty state as an
                        // empty body.
                        if (monthlyItem == null){
                            view?.findViewById<TextView>(R.id.tvMessage)?.visibility = View.VISIBLE
                            view?.findViewById<Group>(R.id.viewsGroupEarnings)?.visibility = View.GONE
                            return
                        }

                        //set date’s income data
                        view?.findViewById<TextView>(R.id.tvAmount)?.text = monthlyItem.income ?: getString(R.string.dashes)


                        //set acceptance rate
                        view?.findViewById<TextView>(R.id.tvAcceptanceRate)?.text =
                            if (monthlyItem.acceptanceRate != null) "${monthlyItem.acceptanceRate!!.roundToLong()} %" else getString(
                                R.string.dashes
                            )


                        //set time
                        view?.findViewById<TextView>(R.id.tvTime)?.text = monthlyItem.onlineTime ?: getString(R.string.dashes)


                        //set completed trips
                        view?.findViewById<TextView>(R.id.tvCompletedTours)?.text = monthlyItem.completedTrips?.toString()?:getString(
                            R.string.dashes)

                        //set break time
                        view?.findViewById<TextView>(R.id.tvBreakTime)?.text = monthlyItem.breakTime ?: "0"

                        //set rejected trips
                        view?.findViewById<TextView>(R.id.tvRejectedTrips)?.text = monthlyItem.rejectedTrips?.toString()?:getString(
                            R.string.dashes)


                        //set wasted trips
                        view?.findViewById<TextView>(R.id.tvWastedTrips)?.text = monthlyItem.wastedTrips?.toString()?:getString(
                            R.string.dashes)

                    }
                }
                catch (ex:Exception){
                    // Any exception during parsing or binding ends in the message state. It is
                    // logged with the HTTP status code.
                    view?.findViewById<TextView>(R.id.tvMessage)?.visibility = View.VISIBLE
                    view?.findViewById<Group>(R.id.viewsGroupEarnings)?.visibility = View.GONE
                    ErrorLogUtil.logError("Earnings Response Parse Error", "Status Code:$statusCode Message:${ex.message}")
                }
            }

            // On failure only the overlay and the spinner are cleared, so whatever earnings were
            // shown before stay on screen.
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, error: Throwable?) {
                try {
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeBtn)?.isRefreshing = false
                    if (view?.findViewById<ConstraintLayout>(R.id.progressContainer)?.visibility == View.VISIBLE) {
                        DialogUtil.showHideProgressDialog(
                            activity!!,
                            view?.findViewById<ConstraintLayout>(R.id.progressContainer),
                            view?.findViewById<ImageView>(R.id.progressImage),
                            false
                        )
                    }
                    // The log includes the throwable's message when one is given, and a fixed text
                    // otherwise.
                    if (error != null){
                        ErrorLogUtil.logError("Earnings Response Failure", "Status Code:$statusCode Message:${error.message}")
                    }
                    else {
                        ErrorLogUtil.logError("Earnings Response Failure", "Status Code:$statusCode Message:EarningsGetService Error")
                    }
                }
                catch (ex:Exception){

                }

            }

        })
    }
}
