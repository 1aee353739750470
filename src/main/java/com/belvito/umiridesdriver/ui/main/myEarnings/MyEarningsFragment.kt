/*
 * Shows a driver's earnings for one billing cycle and lets them step to the previous or next
 * cycle, refresh, or open the incentive, guarantee, transaction-summary and payment screens. Every
 * load goes through getCycleData: it disables both arrows, shows a blocking loader and asks
 * EarningService for a cycle. On success the JSON is parsed into partnerPortalModel, the cycleId
 * field is set from the response, and populateViews fills the cards and re-enables the arrows
 * through handleNavigators. The click listeners read the shared partnerPortalModel, cycleId and
 * date fields, so most of them do nothing useful until a first load succeeds.
 */
package com.belvito.umiridesdriver.ui.main.myEarnings

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.adapters.TransactionAdapter
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.models.PartnerPortalModel
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.earning.EarningService
import com.belvito.umiridesdriver.tour.TourUtil
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.BuildUtils
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.DrawableUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog
import com.google.gson.Gson
import com.progress.progressview.ProgressView

import cz.msebera.android.httpclient.Header

import info.androidhive.fontawesome.FontTextView

import kotlin.math.absoluteValue

import org.joda.time.DateTime

class MyEarningsFragment : BaseFragment(R.layout.fragment_my_earnings, BaseFragmentArgs(
    false,
    true
)) {

    /**
     * Last parsed server response. The arrow listeners read their target cycle ids from it, and
     * setTotalInView reads the cash balance from it; it stays null until the first response
     * arrives.
     */
    var partnerPortalModel: PartnerPortalModel? = null

    var adapter: TransactionAdapter? = null
    /**
     * Id of the cycle on screen, taken from the server response only on success. While it is null,
     * the incentive clicks and swipe-to-refresh are ignored.
     */
    var cycleId: Int? = null
    /**
     * Label of the shown cycle, either the open-cycle text or "start - end". It is passed to the
     * incentive and transaction-summary screens.
     */
    var date: String? = null
    /**
     * Replaced on every getCycleData call and dismissed in both response callbacks.
     */
    var loader: TransparentProgressDialog? = null

    // Driver's currency in upper case, falling back to PKR
    val currency: String =
        PrefsUtil.getDriverObject()?.config?.currency?.toUpperCase() ?: "PKR"

    /**
     * Sets the title and wires the listeners, then loads. The first load passes the cycleId field,
     * which is still null here, so an empty id is sent.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = getString(R.string.partner_portal)
        setTitle(title)
        ClickListeners()
        // In builds where hideGuarantee is true, the guarantee card and its guideline are removed
        // from the layout.
        if (BuildUtils.hideGuarantee()) {
            requireView().findViewById<LinearLayout?>(R.id.guaranteeLayout)?.visibility = View.GONE
            requireView().findViewById<Guideline?>(R.id.guaranteeGuideline)?.visibility = View.GONE
        }
        getCycleData(cycleId)
    }

    /**
     * Wires all click and refresh handlers on the current view and sets the chevron icon on the
     * transactions label. It must run after the view exists, because every lookup uses
     * requireView().
     */
    private fun ClickListeners() {
        // If no response has been parsed yet, the arrows pass null, which loads with an empty id
        // just like the first load.
        requireView().findViewById<ImageView?>(R.id.rightCycle)?.setOnClickListener {
            getCycleData(partnerPortalModel?.cycle?.NextCycleId)
        }
        requireView().findViewById<ImageView?>(R.id.leftCycle)?.setOnClickListener {
            getCycleData(partnerPortalModel?.cycle?.PreviousCycleId)
        }
        requireView().findViewById<TextView?>(R.id.incentiveText)?.setOnClickListener {
            // Ignored until a successful load has set cycleId.
            if (cycleId == null) return@setOnClickListener
            (activity as MainActivity).redirections?.apply {
                redirectToIncentive(cycleId, date)
            }
        }
        requireView().findViewById<FontTextView?>(R.id.incentiveIcon)?.setOnClickListener {
            if (cycleId == null) return@setOnClickListener
            (activity as MainActivity).redirections?.apply {
                redirectToIncentive(cycleId, date)
            }
        }
        requireView().findViewById<FontTextView?>(R.id.guaranteeIcon)?.setOnClickListener {
            (activity as MainActivity).redirections?.apply {
                // The guarantee screen always gets a date derived from the current time, not from
                // the cycle on screen.
                redirectToGuarantee(DateTimeUtil.getGuaranteeDate(DateTime()), true)
            }
        }
        requireView().findViewById<LinearLayout?>(R.id.incentiveLayout)?.setOnClickListener {
            if (cycleId == null) return@setOnClickListener
            (activity as MainActivity).redirections?.apply {
                redirectToIncentive(cycleId, date)
            }
        }

        requireView().findViewById<LinearLayout?>(R.id.guaranteeLayout)?.setOnClickListener {
            (activity as MainActivity).redirections?.apply {
                redirectToGuarantee(DateTimeUtil.getGuaranteeDate(DateTime()), true)
            }
        }
        // A refresh before any successful load only stops the spinner. Otherwise it reloads the
        // cycle on screen.
        requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeBtn)?.setOnRefreshListener {
            if (cycleId == null) {
                if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeBtn)?.isRefreshing == true) {
                    requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeBtn)?.isRefreshing =
                        false
                }
                return@setOnRefreshListener
            }
            getCycleData(cycleId)
        }
        // Draws a solid right-chevron in the primary colour at the end of the transactions label.
        requireView().findViewById<TextView?>(R.id.tvTransactions)?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            DrawableUtil.getAwesomeIcon(
                activity!!,
                R.color.colorPrimary,
                R.string.fa_chevron_right_solid, true,
                false
            ),
            null
        )

        requireView().findViewById<TextView?>(R.id.tvTransactions)?.setOnClickListener {
            (activity as MainActivity).redirections?.apply {
                // A null date is sent as an empty string.
                redirectToTransactionSummary(cycleId, date ?: "")
            }
        }
    }

    /**
     * Sets whether the left and right arrows are enabled, and whether the cash-limit card is
     * visible, from the neighbour ids. When disable is true, both arrows are disabled and the ids
     * are ignored. The method depends on partnerPortalModel being set when disable is false.
     */
    fun handleNavigators(
        disable: Boolean?,
        prevCycleId: Int?,
        nextCycleId: Int?
    ) {
        // This branch is used at the start of every load, so the user can't step cycles while a
        // request is in flight. After a failed request the arrows stay disabled until a later load
        // succeeds.
        if (disable == true) {
            DrawableUtil.setImageButtonEnabled(
                AppUtils.runningActivity!!,
                !disable,
                requireView().findViewById<ImageView?>(R.id.leftCycle),
                R.string.fa_chevron_circle_left_solid
            )
            DrawableUtil.setImageButtonEnabled(
                AppUtils.runningActivity!!,
                !disable,
                requireView().findViewById<ImageView?>(R.id.rightCycle),
                R.string.fa_chevron_circle_right_solid
            )

        } else {
            // Both neighbours exist and the current id lies strictly between them. Example:
            // previous 11, current 12, next 13 enables both arrows and hides the cash-limit card,
            // then returns.
            if (nextCycleId != null && partnerPortalModel?.cycle?.CycleId!! < nextCycleId && prevCycleId != null && partnerPortalModel?.cycle?.CycleId!! > prevCycleId) {
                DrawableUtil.setImageButtonEnabled(
                    AppUtils.runningActivity!!,
                    !disable!!,
                    requireView().findViewById<ImageView?>(R.id.leftCycle),
                    R.string.fa_chevron_circle_left_solid
                )
                DrawableUtil.setImageButtonEnabled(
                    AppUtils.runningActivity!!,
                    !disable,
                    requireView().findViewById<ImageView?>(R.id.rightCycle),
                    R.string.fa_chevron_circle_right_solid
                )
                requireView().findViewById<CardView?>(R.id.cashLimitTrackLayout)?.visibility =
                    View.GONE
                return
            }
            // A next cycle exists, so the right arrow is enabled and the cash-limit card is
            // hidden. Without one, the right arrow gets disable, which is false here, so it is
            // disabled and the card is shown.
            if (nextCycleId != null) {
                DrawableUtil.setImageButtonEnabled(
                    AppUtils.runningActivity!!,
                    !disable!!,
                    requireView().findViewById<ImageView?>(R.id.rightCycle),
                    R.string.fa_chevron_circle_right_solid
                )
                requireView().findViewById<CardView?>(R.id.cashLimitTrackLayout)?.visibility =
                    View.GONE
            } else {
                DrawableUtil.setImageButtonEnabled(
                    AppUtils.runningActivity!!,
                    disable!!,
                    requireView().findViewById<ImageView?>(R.id.rightCycle),
                    R.string.fa_chevron_circle_right_solid
                )
                requireView().findViewById<CardView?>(R.id.cashLimitTrackLayout)?.visibility =
                    View.VISIBLE
            }
            // The left arrow follows the same rule: enabled when a previous id exists, disabled
            // when it is null.
            if (prevCycleId != null) {
                DrawableUtil.setImageButtonEnabled(
                    AppUtils.runningActivity!!,
                    !disable,
                    requireView().findViewById<ImageView?>(R.id.leftCycle),
                    R.string.fa_chevron_circle_left_solid
                )
            } else {
                DrawableUtil.setImageButtonEnabled(
                    AppUtils.runningActivity!!,
                    disable,
                    requireView().findViewById<ImageView?>(R.id.leftCycle),
                    R.string.fa_chevron_circle_left_solid
                )
            }
        }

    }


    /**
     * Loads one cycle. Inside the callbacks, cycleId means this parameter, not the field, so the
     * retry dialog repeats exactly the id that was asked for.
     */
    internal fun getCycleData(cycleId: Int?) {

        // Locks both arrows until populateViews re-enables them after a successful response.
        handleNavigators(true, null, null)
        PrefsUtil.getDriverObject()
        loader = DialogUtil.showBlockingLoader(context)
        val service = EarningService()
        // A null id is sent as an empty string.
        service.getCycleData(cycleId?.toString() ?: "", object : IRestResponse() {
            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header>,
                response: String
            ) {
                DialogUtil.dismissDialog(loader)
                // The response can arrive after the fragment's view is gone. Without this check,
                // requireView() would throw.
                if (this@MyEarningsFragment.view == null) return
                if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeBtn)?.isRefreshing == true) {
                    requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeBtn)?.isRefreshing =
                        false
                }
                val gsonParser = Gson()
                partnerPortalModel =
                    gsonParser.fromJson(response, PartnerPortalModel::class.java)

                // On success, the incentive and cash-limit cards are shown and the field cycleId
                // is updated before populating. On failure, both cards are hidden and the server's
                // error message is shown, or no_data_found if there is none.
                if (partnerPortalModel?.IsSuccess == true) {
                    requireView().findViewById<LinearLayout?>(R.id.incentiveLayout)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<CardView?>(R.id.cashLimitTrackLayout)?.visibility =
                        View.VISIBLE
                    // From here on, refresh and the incentive and transaction screens use the id
                    // that the server returned.
                    this@MyEarningsFragment.cycleId =
                        this@MyEarningsFragment.partnerPortalModel?.cycle?.CycleId
                    populateViews(partnerPortalModel)
                } else {
                    requireView().findViewById<LinearLayout?>(R.id.incentiveLayout)?.visibility =
                        View.GONE
                    requireView().findViewById<CardView?>(R.id.cashLimitTrackLayout)?.visibility =
                        View.GONE
                    LocalNotificationUtil.showShortSnackBar(
                        partnerPortalModel?.Error?.Message ?: getString(R.string.no_data_found)
                    )
                }
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header>?,
                failure: String,
                throwable: Throwable?
            ) {
                // Here the non-null findViewById form is used, so a layout without these views
                // would throw rather than be skipped.
                DialogUtil.dismissDialog(loader)
                if (this@MyEarningsFragment.view == null) return
                requireView().findViewById<LinearLayout>(R.id.incentiveLayout).visibility =
                    View.GONE
                requireView().findViewById<CardView>(R.id.cashLimitTrackLayout).visibility =
                    View.GONE
                if (requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeBtn)?.isRefreshing == true) {
                    requireView().findViewById<SwipeRefreshLayout?>(R.id.swipeBtn)?.isRefreshing =
                        false
                }
                // Logs the status code with the throwable's message, or with a fixed text when
                // there is no throwable.
                throwable?.let {
                    ErrorLogUtil.logError(
                        "Earnings Response Failure",
                        "Status Code:" + statusCode + " Message:" + throwable.message
                    )
                } ?: ErrorLogUtil.logError(
                    "Earnings Response Failure",
                    "Status Code:" + statusCode + " Message:" + "EarningsGetService Error"
                )
                val message =
                    getString(R.string.unexpected_response)
                // The single button retries the same request and then closes the dialog.
                DialogUtil.showMessageToUser(
                    message,
                    this@MyEarningsFragment.getString(R.string.okay),
                    null,
                    DialogInterface.OnClickListener { di, which ->
                        getCycleData(cycleId)
                        di.dismiss()
                    },
                    null
                )
            }

        })
    }

    /**
     * Fills every card from one parsed response and builds the transaction list. It also sets the
     * date field that later navigation passes on.
     */
    fun populateViews(partnerPortalModel: PartnerPortalModel?) {
        val previousCycleId = partnerPortalModel?.cycle?.PreviousCycleId
        val nextCycleId = partnerPortalModel?.cycle?.NextCycleId

        // Re-enables the arrows according to which neighbours this cycle has.
        handleNavigators(false, previousCycleId, nextCycleId)

        // The transaction list and its label are shown only when summaryList has entries.
        if ((partnerPortalModel?.cycle?.summaryList?.size ?: 0) > 0) {
            requireView().findViewById<LinearLayout?>(R.id.transactionLayout)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView?>(R.id.tvTransactions)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout?>(R.id.transactionLayout)?.visibility =
                View.GONE
            requireView().findViewById<TextView?>(R.id.tvTransactions)?.visibility = View.GONE
        }

        // The lower bound of the cash-limit bar always reads as currency plus zero.
        requireView().findViewById<TextView?>(R.id.cashLimitValueFrom)?.text = currency + " 0"

        // A negative balance means the driver owes cash. The code then fills a yellow-to-red bar,
        // shows a caution icon, and writes the amount as "- " plus currency plus the formatted
        // absolute value. A null balance counts as 0.0 and takes the non-negative branch.
        if ((partnerPortalModel?.cycle?.CashBlance ?: 0.0) < 0.0) {
            val colorMapNegative =
                intArrayOf(
                    ContextCompat.getColor(AppUtils.runningActivity!!, R.color.yellow),
                    ContextCompat.getColor(AppUtils.runningActivity!!, R.color.cash_limit),
                    ContextCompat.getColor(AppUtils.runningActivity!!, R.color.red)
                )
            requireView().findViewById<ProgressView?>(R.id.progressNegativeLimit)?.applyGradient(
                colorMapNegative
            )
            requireView().findViewById<TextView?>(R.id.cashLimitPrice)?.text =
                "- " + currency + " " + (TourUtil.showPriceOnMeter(
                    Math.abs((partnerPortalModel?.cycle?.CashBlance ?: 0.0))
                ) ?: "")
            requireView().findViewById<ImageView?>(R.id.cashCaution)
                ?.setImageResource(R.drawable.cash_limit_caution)
            // The fill is |balance / limit|. Example: balance -2500 with limit 5000 gives 0.5, so
            // the bar is half full.
            requireView().findViewById<ProgressView?>(R.id.progressNegativeLimit)?.progress =
                ((partnerPortalModel?.cycle?.CashBlance?.toFloat() ?: 0f) / (partnerPortalModel?.cycle?.CashBlockLimit?.toFloat()
                    ?: 0f)).absoluteValue

            // The payment row is made visible only in builds where isEasyAccess is true, but its
            // click handler is attached in every build.
            if (BuildUtils.isEasyAccess())
                requireView().findViewById<LinearLayout?>(R.id.jazzCash)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout?>(R.id.jazzCash)?.setOnClickListener {
                (activity as MainActivity).redirections?.apply {
                    // Passes the balance truncated to an Int, so -2500.75 becomes -2500. The sign
                    // is kept.
                    redirectToJazzPayable((partnerPortalModel?.cycle?.CashBlance?.toInt() ?: 0))
                }
            }

        } else {
            // For a zero or positive balance, the bar is filled completely in green, a green icon
            // is shown, and the payment row is hidden.
            val colorMap =
                intArrayOf(
                    ContextCompat.getColor(
                        AppUtils.runningActivity!!,
                        R.color.driver_available
                    ),
                    ContextCompat.getColor(
                        AppUtils.runningActivity!!,
                        R.color.dark_green
                    )
                )
            requireView().findViewById<ProgressView?>(R.id.progressPositiveLimit)
                ?.applyGradient(
                    colorMap
                )
            requireView().findViewById<TextView?>(R.id.cashLimitPrice)?.text =
                currency + " " + (TourUtil.showPriceOnMeter(partnerPortalModel?.cycle?.CashBlance) ?: "")
            requireView().findViewById<ImageView?>(R.id.cashCaution)
                ?.setImageResource(R.drawable.cash_limit_green)
            requireView().findViewById<ProgressView?>(R.id.progressPositiveLimit)?.progress = 1f
            requireView().findViewById<LinearLayout?>(R.id.jazzCash)?.visibility =
                View.GONE
        }
        // A next id that is null or 0 marks the open cycle. Both the label and the date field then
        // get the open-cycle text instead of a date range.
        if (partnerPortalModel?.cycle?.NextCycleId == null || partnerPortalModel?.cycle?.NextCycleId == 0) {
            if (activity != null) {
                requireView().findViewById<TextView?>(R.id.tvDateRange)?.text = activity?.getString(
                    R.string.open_cycle
                )
                date = activity?.getString(
                    R.string.open_cycle
                )
            }
        } else {
            // The date field and the label get the formatted start and end dates, joined by " - ".
            this@MyEarningsFragment.date =
                DateTimeUtil.formatCycleDate(partnerPortalModel?.cycle?.StartDate) + " - " + DateTimeUtil.formatCycleDate(
                    partnerPortalModel?.cycle?.EndDate
                )
            requireView().findViewById<TextView?>(R.id.tvDateRange)?.text = this.date
        }

        // A missing value is shown as "----".
        requireView().findViewById<TextView?>(R.id.ratingValue)?.text =
            partnerPortalModel?.cycle?.Rating?.toString() ?: "----"

        requireView().findViewById<TextView?>(R.id.tvCompletedTours)?.text =
            partnerPortalModel?.cycle?.CompletedToursCount?.toString() ?: "----"

        // A missing online time is formatted as 0. The value is truncated to an Int before
        // formatting.
        requireView().findViewById<TextView?>(R.id.onlineTimeValue)?.text =
            (DateTimeUtil.formatHoursAndMinutes(partnerPortalModel?.cycle?.OnlineAvailableTime?.toInt() ?: 0))

        // The rate is truncated before the percent sign is added. For example, 87.9 is shown as
        // "87%", and a missing rate stays "----".
        val acceptanceRate = partnerPortalModel?.cycle?.AcceptanceRate?.toInt()?.toString() ?: "----"
        requireView().findViewById<TextView?>(R.id.tvAcceptanceRate)?.text =
            if (acceptanceRate != "----") "$acceptanceRate%" else acceptanceRate



        // The limit is shown as raw toString output with a "- " prefix, not through
        // showPriceOnMeter.
        requireView().findViewById<TextView?>(R.id.maxCashLimitValue)?.text =
            "- " + currency + " " + (partnerPortalModel?.cycle?.CashBlockLimit?.toString()
                ?: "")

        // A new adapter is built only when there are entries. If a later cycle has none, the old
        // adapter stays attached, but its layout is hidden above.
        if ((partnerPortalModel?.cycle?.summaryList?.size ?: 0) > 0) {

            requireView().findViewById<RecyclerView?>(R.id.transactions)?.layoutManager =
                LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView?>(R.id.transactions)?.isNestedScrollingEnabled =
                false
            activity?.let {

                // Receives the activity, the summary entries and this fragment.
                adapter =
                    TransactionAdapter(
                        it,
                        partnerPortalModel?.cycle?.summaryList!!,
                        this
                    )
            }
            requireView().findViewById<RecyclerView?>(R.id.transactions)?.adapter = adapter
        }
    }

   /**
    * Writes the cash balance into transactionTotalValue. A negative balance is shown in red with a
    * "- " prefix and the absolute value, and anything else in black. Example: -300.0 gives "- "
    * plus currency plus the formatted 300.0.
    */
   fun setTotalInView() {
        if ((partnerPortalModel?.cycle?.CashBlance ?: 0.0) < 0.0) {
            requireView().findViewById<TextView>(R.id.transactionTotalValue).text =
                "- " + currency + " " + TourUtil.showPriceOnMeter(
                    Math.abs((partnerPortalModel?.cycle?.CashBlance ?: 0.0))
                )
            requireView().findViewById<TextView>(R.id.transactionTotalValue).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.red
                )
            )
        } else {
            requireView().findViewById<TextView>(R.id.transactionTotalValue).text =
                currency + " " + TourUtil.showPriceOnMeter(partnerPortalModel?.cycle?.CashBlance ?: 0.0)
            requireView().findViewById<TextView>(R.id.transactionTotalValue).setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.black
                )
            )
        }
    }

    /**
     * Maps an English weekday name to an index from Monday as 0 to Sunday as 6. Any other text
     * gives -1.
     */
    private fun returnWeekId(weekName: String): Float {
        return when (weekName) {
            "Friday" -> 4f
            "Monday" -> 0f
            "Saturday" -> 5f
            "Sunday" -> 6f
            "Thursday" -> 3f
            "Tuesday" -> 1f
            "Wednesday" -> 2f
            else -> -1f
        }
    }

    /**
     * The inverse of returnWeekId: an index from 0 to 6 gives the English weekday name, and any
     * other index gives an empty string.
     */
    private fun returnWeekName(weekId: Int): String {
        return when (weekId) {
            0 -> "Monday"
            1 -> "Tuesday"
            2 -> "Wednesday"
            3 -> "Thursday"
            4 -> "Friday"
            5 -> "Saturday"
            6 -> "Sunday"
            else -> return ""
        }
    }

    fun redirectToIncentiveScreen() {

    }

}
