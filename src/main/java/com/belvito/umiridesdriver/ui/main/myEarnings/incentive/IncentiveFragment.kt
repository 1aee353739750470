/*
 * Shows the incentive bonuses of one earnings cycle and lets the driver step to neighbouring
 * cycles with left and right arrows. Each load goes through getCycleBonusData. It turns the arrows
 * off, fetches the cycle, and on a status-true reply stores the model and cycle id before
 * populateViews redraws the date range and the level list. populateViews calls separateList, which
 * takes out the level matching achievedBonusId and passes it to the achievedBonus callback to fill
 * a separate achieved-bonus card. That card can expand to list the level's criteria, or open a
 * detail screen with the level serialized as JSON.
 */
package com.belvito.umiridesdriver.ui.main.myEarnings.incentive

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.adapters.BonusCriteriaAdapter
import com.belvito.umiridesdriver.adapters.BonusLevelAdapter
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.callbacks.ReturnAchievedBonus
import com.belvito.umiridesdriver.models.Bonus
import com.belvito.umiridesdriver.models.BonusLevel
import com.belvito.umiridesdriver.models.IncentiveResponseModel
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.earning.EarningService
import com.belvito.umiridesdriver.ui.main.MainActivity
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.DrawableUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog
import com.google.gson.Gson
import cz.msebera.android.httpclient.Header
import info.androidhive.fontawesome.FontTextView
import java.util.Locale

class IncentiveFragment : BaseFragment(R.layout.fragment_incentives, BaseFragmentArgs(false, true)) {

    companion object {
        /**
         * Bundle keys shared by getInstance and onViewCreated; both sides must use the same key
         * for the cycle id and the cycle label.
         */
        private var CYCLE_ID: String = "id"
        private var IS_OPEN_CYCLE: String = "open_cycle"


        /**
         * Builds the fragment with its starting cycle. cycleId must not be null, as the !! throws
         * before the bundle is filled; a null cycle label is stored as an empty string.
         */
        fun getInstance(cycleId: Int?, cycle: String?): IncentiveFragment {
            val instance = IncentiveFragment()
            val args = Bundle()
            args.putInt(CYCLE_ID, cycleId!!)
            args.putString(IS_OPEN_CYCLE, cycle ?: "")
            instance.arguments = args
            return instance
        }
    }

    /**
     * Last reply whose status was true. Arrow clicks and failed loads read the neighbouring cycle
     * ids from it, so it keeps describing the shown cycle until a new load succeeds.
     */
    var model: IncentiveResponseModel? = null
    var loader: TransparentProgressDialog? = null
    var adapter: BonusLevelAdapter? = null
    /**
     * Id of the cycle on screen. It is set from the arguments and afterwards only replaced on a
     * successful load, so handleNavigators compares neighbours against the cycle actually shown.
     */
    var cycleId: Int? = null
    var cycleString: String? = null
    /**
     * Text put in the date range view: either "start - end" or the open-cycle label.
     */
    var date: String? = null

    var achievedBonus : ReturnAchievedBonus? = null
    /**
     * Achieved level of the shown cycle, used by the card's expand toggle and its click handler.
     * It is only set when a matching level has an amount above zero.
     */
    var bLevel: BonusLevel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.incentives))
        // getInt falls back to 0 when the key is missing; with no arguments at all, cycleId stays
        // null.
        cycleId = arguments?.getInt(CYCLE_ID, 0)
        cycleString = arguments?.getString(IS_OPEN_CYCLE)

        requireView().findViewById<TextView>(R.id.bonusLevelTitle).text = getString(R.string.next_bonus)

        ClickListeners()

        getCycleBonusData(cycleId)

        // Assigned after the first request has been started, so separateList only reaches it if
        // the reply is handled after this assignment.
        achievedBonus = object : ReturnAchievedBonus {
            override fun onAchievedBonus(achieved_bonus: BonusLevel) {
                if (achieved_bonus != null) {
                    // The amount is truncated with toInt before the check, so 0.9 gives 0: the
                    // card stays hidden as populateViews left it and bLevel is not updated.
                    if ((achieved_bonus.amount?.toInt() ?: 0) > 0) {
                        bLevel = achieved_bonus
                        requireView().findViewById<TextView>(R.id.achievedTitle)?.text = getString(R.string.achieved_bonus)
                        // Each new achieved level resets the card to its collapsed state: down
                        // arrow, tag "0", criteria list hidden.
                        requireView().findViewById<FontTextView>(R.id.dropDownIcon)?.text = getString(R.string.fa_angle_down_solid)
                        requireView().findViewById<FontTextView>(R.id.dropDownIcon)?.tag = "0"
                        requireView().findViewById<RecyclerView>(R.id.achievedDetails)?.visibility = View.GONE


                        // Falls back to "PKR" when no driver config or currency is stored.
                        val currency = PrefsUtil.getDriverObject()?.config?.currency?.uppercase(Locale.getDefault()) ?: "PKR"

                        requireView().findViewById<LinearLayout>(R.id.aBonusLayout).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.aBonusTitle).text = achieved_bonus.title

                        DateTimeUtil.formatCycleDate(model?.bonus?.startDate)
                        DateTimeUtil.formatCycleDate(model?.bonus?.endDate)

                        // Example: amount 1500.75 with currency "pkr" shows "PKR 1500".
                        requireView().findViewById<TextView>(R.id.aBonusPrice).text = "$currency ${achieved_bonus.amount?.toInt()}"
                    }
                }
            }
        }

        // The tag holds the toggle state as a string, "0" for collapsed and "1" for expanded.
        // Expanding builds a new criteria adapter from bLevel each time, so it shows the level
        // current at the moment of the click.
        requireView().findViewById<FontTextView>(R.id.dropDownIcon)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                if (requireView().findViewById<FontTextView>(R.id.dropDownIcon)?.tag == "0") {
                    requireView().findViewById<FontTextView>(R.id.dropDownIcon)?.tag = "1"
                    requireView().findViewById<FontTextView>(R.id.dropDownIcon)?.text = getString(R.string.fa_angle_up_solid)

                    requireView().findViewById<RecyclerView>(R.id.achievedDetails)?.visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.achievedDetails)?.layoutManager =
                        LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.achievedDetails)?.adapter = BonusCriteriaAdapter(activity!!, bLevel?.criteriaList)
                } else {
                    requireView().findViewById<FontTextView>(R.id.dropDownIcon)?.tag = "0"
                    requireView().findViewById<FontTextView>(R.id.dropDownIcon)?.text = getString(R.string.fa_angle_down_solid)
                    requireView().findViewById<RecyclerView>(R.id.achievedDetails)?.visibility = View.GONE
                }
            }
        })

        // Wraps the achieved level in a one-level Bonus that carries the shown cycle's dates, and
        // passes it as a JSON string to the detail screen.
        requireView().findViewById<LinearLayout>(R.id.aBonusLayout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {

                if (bLevel != null) {

                    val bonus = Bonus()
                    bonus.startDate = model?.bonus?.startDate
                    bonus.endDate = model?.bonus?.endDate
                    bonus.bonusLevelList = ArrayList()
                    bonus.bonusLevelList?.add(bLevel!!)

                    (activity as MainActivity).redirections?.redirectToIncentiveDetail(Gson().toJson(bonus))
                } else{
                    LocalNotificationUtil.showShortSnackBar(getString(R.string.no_data_found))
                }
            }
        })
    }

    /**
     * The arrow handlers read neighbour ids from model at click time, so they follow whichever
     * cycle last loaded successfully. With no model yet, the id passed on is null.
     */
    private fun ClickListeners() {
        requireView().findViewById<ImageView>(R.id.rightCycle)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                getCycleBonusData(model?.bonus?.nextCycleId)
            }
        })
        requireView().findViewById<ImageView>(R.id.leftCycle)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                getCycleBonusData(model?.bonus?.previousCycleId)
            }
        })
    }

    // Disables both cycle arrows while loading; otherwise enables each arrow only if that cycle exists.
    fun handleNavigators(disable: Boolean?, prevCycleId: Int?, nextCycleId: Int?) {
        // In every branch the boolean passed to setImageButtonEnabled is the arrow's enabled
        // state; with disable true both calls pass false.
        if (disable == true) {
            DrawableUtil.setImageButtonEnabled(
                AppUtils.runningActivity!!,
                !disable,
                requireView().findViewById<ImageView>(R.id.leftCycle),
                R.string.fa_chevron_circle_left_solid
            )

            DrawableUtil.setImageButtonEnabled(
                AppUtils.runningActivity!!,
                !disable,
                requireView().findViewById<ImageView>(R.id.rightCycle),
                R.string.fa_chevron_circle_right_solid
            )
        } else {
            // Both arrows are enabled when the shown cycle lies strictly between its neighbours;
            // cycleId must be non-null here. Example: cycleId 12, prev 11, next 13 enables both.
            if (nextCycleId != null && cycleId!! < nextCycleId && prevCycleId != null && prevCycleId < cycleId!!) {
                DrawableUtil.setImageButtonEnabled(
                    AppUtils.runningActivity!!,
                    !disable!!,
                    requireView().findViewById<ImageView>(R.id.leftCycle),
                    R.string.fa_chevron_circle_left_solid
                )

                DrawableUtil.setImageButtonEnabled(
                    AppUtils.runningActivity!!,
                    !disable,
                    requireView().findViewById<ImageView>(R.id.rightCycle),
                    R.string.fa_chevron_circle_right_solid
                )

            } else {
                // Otherwise each arrow is judged alone by its id being above zero. Here disable is
                // false, so !disable enables and disable disables. Example: cycleId 12, prev 11,
                // next null turns the right arrow off and the left one on.
                if (nextCycleId != null&& nextCycleId > 0) {
                    DrawableUtil.setImageButtonEnabled(
                        AppUtils.runningActivity!!,
                        !disable!!,
                        requireView().findViewById<ImageView>(R.id.rightCycle),
                        R.string.fa_chevron_circle_right_solid
                    )
                } else {
                    DrawableUtil.setImageButtonEnabled(
                        AppUtils.runningActivity!!,
                        disable!!,
                        requireView().findViewById<ImageView>(R.id.rightCycle),
                        R.string.fa_chevron_circle_right_solid
                    )
                }

                if (prevCycleId != null&& prevCycleId > 0) {
                    DrawableUtil.setImageButtonEnabled(
                        AppUtils.runningActivity!!,
                        !disable,
                        requireView().findViewById<ImageView>(R.id.leftCycle),
                        R.string.fa_chevron_circle_left_solid
                    )
                } else {
                    DrawableUtil.setImageButtonEnabled(
                        AppUtils.runningActivity!!,
                        disable,
                        requireView().findViewById<ImageView>(R.id.leftCycle),
                        R.string.fa_chevron_circle_left_solid
                    )
                }
            }
        }
    }

    /**
     * Loads one cycle by id. The id is sent as text, so a null id becomes "null".
     */
    fun getCycleBonusData (id: Int?) {
        // Both arrows are turned off before the request. After a failure or a status-false reply
        // they are set again from the cycle that is still shown.
        handleNavigators(disable = true, null, null)
        // The blocking loader is dismissed first in both callbacks, before any view check, so it
        // closes even when the view is gone.
        loader = DialogUtil.showBlockingLoader(context)
        val earningService = EarningService()
        earningService.getCycleBonusDetails(id.toString(), object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: String?) {
                DialogUtil.dismissDialog(loader)
                // The view may have been destroyed while the request ran, and the requireView
                // calls in later steps would then throw.
                if (this@IncentiveFragment.view == null) return
                // Gson returns null for a null body, which the safe call turns into the
                // status-false branch.
                val reply = Gson().fromJson(response, IncentiveResponseModel::class.java)
                if (reply?.status == true) {
                    // cycleId is committed before populateViews so that handleNavigators compares
                    // the neighbours against the new cycle.
                    this@IncentiveFragment.cycleId = id
                    model = reply
                    populateViews()
                } else {
                    LocalNotificationUtil.showShortSnackBar(reply?.error?.Message ?: getString(R.string.no_data_found))
                    handleNavigators(false, model?.bonus?.previousCycleId, model?.bonus?.nextCycleId)
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, failure: String?, throwable: Throwable?) {
                DialogUtil.dismissDialog(loader)
                if (throwable != null) {
                    ErrorLogUtil.logError("Earnings Response Failure", "Status Code:" + statusCode + " Message:" + throwable.message)
                } else {
                    ErrorLogUtil.logError("Earnings Response Failure", "Status Code:" + statusCode + " Message:" + "EarningsGetService Error")
                }
                if (this@IncentiveFragment.view != null)
                    handleNavigators(false, model?.bonus?.previousCycleId, model?.bonus?.nextCycleId)
            }
        })
    }

    fun populateViews() {
        handleNavigators(false, model?.bonus?.previousCycleId, model?.bonus?.nextCycleId)

        // A cycle with no next cycle (null or 0) is shown with the open-cycle label instead of
        // dates. Otherwise the start and end dates are each passed to formatCycleDate and joined
        // with " - ".
        if (model?.bonus?.nextCycleId != null && model?.bonus?.nextCycleId != 0) {

            val startDate = model?.bonus?.startDate
            val endDate = model?.bonus?.endDate

            date = DateTimeUtil.formatCycleDate(startDate) + " - " +DateTimeUtil.formatCycleDate(endDate)
            requireView().findViewById<TextView>(R.id.tvDateRange)?.text = date
        } else {
            // The label is read through the activity and is skipped when the fragment is detached.
            if (activity != null) {
                requireView().findViewById<TextView>(R.id.tvDateRange)?.text = activity?.getString(R.string.open_cycle)
                date = activity?.getString(R.string.open_cycle)
            }
        }

        // The achieved card is hidden before separateList runs, so a card left from the previous
        // cycle disappears; the callback shows it again if this cycle has an achieved level.
        requireView().findViewById<LinearLayout>(R.id.aBonusLayout).visibility = View.GONE

        separateList()
        requireView().findViewById<RecyclerView>(R.id.bonusList).layoutManager =
            LinearLayoutManager(activity)

        // Built after separateList, so the achieved level is no longer in this list.
        adapter = BonusLevelAdapter(
            activity!!, model?.bonus?.bonusLevelList ?: ArrayList()
        )
        requireView().findViewById<RecyclerView>(R.id.bonusList).adapter = adapter
    }

    // Shows the achieved level separately and takes it out of the level list.
    fun separateList() {
        // Only the first level whose id equals achievedBonusId is taken, and two null ids also
        // compare equal. The level is removed even when its amount is not above zero, so it then
        // appears in neither the list nor the card.
        for (i in model?.bonus?.bonusLevelList ?: ArrayList()) {
            if (i?.id == model?.bonus?.achievedBonusId) {
                achievedBonus?.onAchievedBonus(i)
                model?.bonus?.bonusLevelList?.remove(i)
                // Stops right after the removal, so the loop does not advance over the list it has
                // just changed.
                break
            }
        }
    }
}
