/*
 * Shows the guarantee bonus levels for one cycle and lets the driver step to the previous or next
 * cycle. The date from the arguments starts a load through EarningService, and both arrows stay
 * disabled while it runs under a blocking loader. A successful response replaces model.
 * populateViews then enables the arrows from the cycle's previous and next dates, splits achieved
 * levels out through separateList, and binds the remaining levels to bonusList. Achieved levels go
 * to the achievedGuarantee callback, which shows them in a second list, and arrow taps reload
 * using dates taken from the stored model.
 */
package com.belvito.umiridesdriver.ui.main.myEarnings.guarantee

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.adapters.AchievedGuaranteeAdapter
import com.belvito.umiridesdriver.adapters.BonusLevelAdapter
import com.belvito.umiridesdriver.baseClasses.BaseFragment
import com.belvito.umiridesdriver.baseClasses.BaseFragmentArgs
import com.belvito.umiridesdriver.callbacks.ReturnAchievedGuarantees
import com.belvito.umiridesdriver.models.BonusCriteria
import com.belvito.umiridesdriver.models.BonusLevel
import com.belvito.umiridesdriver.models.GuaranteeResponseModel
import com.belvito.umiridesdriver.rest.IRestResponse
import com.belvito.umiridesdriver.rest.earning.EarningService
import com.belvito.umiridesdriver.util.AppUtils
import com.belvito.umiridesdriver.util.DateTimeUtil
import com.belvito.umiridesdriver.util.DialogUtil
import com.belvito.umiridesdriver.util.DrawableUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.belvito.umiridesdriver.util.notification.LocalNotificationUtil
import com.belvito.umiridesdriver.widgets.TransparentProgressDialog
import com.google.gson.Gson

import cz.msebera.android.httpclient.Header

import org.joda.time.DateTime

class GuaranteeFragment : BaseFragment(
    R.layout.fragment_gurantees,
    BaseFragmentArgs(false, true)
) {
    var loader : TransparentProgressDialog? = null
    var adapter : BonusLevelAdapter? = null
    var cycleString : Boolean? = null
    /**
     * Last successfully loaded response. The arrow listeners and the navigator state read its
     * previous and next dates, and it stays unchanged when a later load fails.
     */
    var model : GuaranteeResponseModel? = null
    /**
     * Date string of the most recent completed request, shown in tvDateRange. It is updated even
     * when the response status is false.
     */
    var date: String? = null
    var achievedGuarantee : ReturnAchievedGuarantees? = null


    /**
     * Achieved levels split out of the current model. It is cleared at the start of each
     * successful HTTP response, before separateList refills it.
     */
    var gLevelList : ArrayList<BonusLevel> = ArrayList()


    companion object {
        private var DATE = "date"
        private var IS_OPEN_CYCLE = "open_cycle"

        // A null date throws at the !! below, while a null cycle is stored as false.
        fun getInstance(date: String?, cycle: Boolean?): GuaranteeFragment {
            val guaranteeFragment = GuaranteeFragment()
            val args = Bundle()
            args.putString(DATE, date!!)
            args.putBoolean(IS_OPEN_CYCLE, cycle ?: false)

            guaranteeFragment.arguments = args
            return guaranteeFragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.guarantee))
        // A missing argument becomes an empty string, which is also what getGuaranteeData sends
        // when it is given null.
        date = arguments?.getString(DATE) ?: ""
        cycleString = arguments?.getBoolean(IS_OPEN_CYCLE)
        ClickListeners()
        getGuaranteeData(date)

        // This is assigned only after the request has started. Achieved levels are therefore shown
        // only if the response arrives once this is set, since separateList calls it through a
        // safe call.
        achievedGuarantee = object : ReturnAchievedGuarantees {
            override fun onAchievedGuarantees(aLevelList: ArrayList<BonusLevel>) {
                // An empty list leaves aGuaranteeLayout hidden, as populateViews set it.
                if ((aLevelList?.size ?: 0) > 0){
                    val aLayout = requireView().findViewById<LinearLayout>(R.id.aGuaranteeLayout)
                    aLayout.visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.achievedGuaranteeList)?.layoutManager=LinearLayoutManager(activity)
                    requireView().findViewById<RecyclerView>(R.id.achievedGuaranteeList)?.adapter =
                        AchievedGuaranteeAdapter(
                            activity!!, aLevelList
                        )

                }
            }
        }

    }

    private fun ClickListeners(){
        requireView().findViewById<ImageView>(R.id.rightCycle)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Joda's DateTime treats a null value as the current instant, so without a loaded
                // model this requests the cycle for now.
                getGuaranteeData(
                    DateTimeUtil.getGuaranteeDate(
                        DateTime(
                            model?.guarantee?.nextDate
                        )
                    )
                )
            }

        })

        requireView().findViewById<ImageView>(R.id.leftCycle)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                getGuaranteeData(
                    DateTimeUtil.getGuaranteeDate(
                        DateTime(
                            model?.guarantee?.previousDate
                        )
                    )
                )
            }

        })
    }

    /**
     * With disable true, both arrows are disabled. With false, each arrow is enabled only when its
     * cycle id is non-empty; for example, prev "x" and next null enables the left arrow and
     * disables the right. A null disable reaches the !! in the else branch and throws.
     */
    fun handleNavigators(disable: Boolean?, prevCycleId: String?, nextCycleId: String?) {

        if (disable == true) {
            DrawableUtil.setImageButtonEnabled(AppUtils.getRunningActivity()!!,!disable,requireView().findViewById<ImageView>(R.id.leftCycle), R.string.fa_chevron_circle_left_solid )
            DrawableUtil.setImageButtonEnabled(AppUtils.getRunningActivity()!!,!disable,requireView().findViewById<ImageView>(R.id.rightCycle), R.string.fa_chevron_circle_right_solid )
        }else {
            if (!nextCycleId.isNullOrEmpty()) {
                DrawableUtil.setImageButtonEnabled(AppUtils.getRunningActivity()!!,!disable!!,requireView().findViewById<ImageView>(R.id.rightCycle), R.string.fa_chevron_circle_right_solid )
            }else{
                DrawableUtil.setImageButtonEnabled(AppUtils.getRunningActivity()!!,disable!!,requireView().findViewById<ImageView>(R.id.rightCycle), R.string.fa_chevron_circle_right_solid )
            }

            if (!prevCycleId.isNullOrEmpty()) {
                DrawableUtil.setImageButtonEnabled(AppUtils.getRunningActivity()!!,!disable,requireView().findViewById<ImageView>(R.id.leftCycle), R.string.fa_chevron_circle_left_solid )
            }else{
                DrawableUtil.setImageButtonEnabled(AppUtils.getRunningActivity()!!,disable,requireView().findViewById<ImageView>(R.id.leftCycle), R.string.fa_chevron_circle_left_solid )

            }
        }
    }


    fun getGuaranteeData(date: String?){
        // Both arrows stay disabled while a request is in flight, so cycle taps cannot start
        // overlapping loads. They are re-enabled when the request completes.
        handleNavigators(true, null, null)
        // loader is overwritten on each call, and both callbacks dismiss it before checking
        // whether the view still exists.
        loader = DialogUtil.showBlockingLoader(context)
        EarningService().getGuaranteeData(date?:"",object : IRestResponse() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, responseString: String?) {
                DialogUtil.dismissDialog(loader)
                // The fragment may have lost its view while the request ran, and requireView would
                // throw after that.
                if (this@GuaranteeFragment.view == null) return
                gLevelList.clear()
                this@GuaranteeFragment.date = date
                // Gson yields null for a null or empty body, so the status check uses safe calls
                // and a null response takes the no-data path.
                val response = Gson().fromJson(responseString,GuaranteeResponseModel::class.java)
                if (response?.status == true){
                    model = response
                    populateViews()
                }else{
                    // A false status keeps the previous model, so the arrows are restored for the
                    // cycle still on screen.
                    handleNavigators(false, model?.guarantee?.previousDate, model?.guarantee?.nextDate)
                    LocalNotificationUtil.showShortSnackBar(response?.error?.Message ?: getString(R.string.no_data_found))
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
                DialogUtil.dismissDialog(loader)
                if (this@GuaranteeFragment.view != null)
                    // Without a view there are no arrows to restore, but the failure is still
                    // logged below.
                    handleNavigators(false, model?.guarantee?.previousDate, model?.guarantee?.nextDate)
                if (throwable != null)
                    ErrorLogUtil.logError("Earnings Response Failure", "Status Code:" + statusCode + " Message:" + throwable.message)
                else
                    ErrorLogUtil.logError("Earnings Response Failure", "Status Code:" + statusCode + " Message:" + "EarningsGetService Error")
            }
        })
    }

    fun populateViews(){

        // The arrows are re-enabled here from the newly loaded model's previous and next dates.
        handleNavigators(false,model?.guarantee?.previousDate,model?.guarantee?.nextDate)
        requireView().findViewById<TextView>(R.id.tvDateRange)?.text = date

        val aLayout = requireView().findViewById<LinearLayout>(R.id.aGuaranteeLayout)
        // Hidden first so a cycle with no achieved levels doesn't keep showing the previous
        // cycle's list. The callback shows it again when needed.
        aLayout.visibility = View.GONE

        // Must run before the adapter is built, so that bonusList holds only unachieved levels,
        // each carrying its Time criterion.
        separateList()

        requireView().findViewById<RecyclerView>(R.id.bonusList)?.layoutManager=LinearLayoutManager(activity)
        // A null level list binds an empty adapter.
        adapter = BonusLevelAdapter(activity!!,model?.guarantee?.bonusLevelList ?:ArrayList())

        requireView().findViewById<RecyclerView>(R.id.bonusList)?.adapter = adapter
    }

    // Prepends a time criterion to each level and moves achieved levels into gLevelList
    fun separateList() {

        (model?.guarantee?.bonusLevelList ?: ArrayList())?.forEach {
            val bCriteria = BonusCriteria()
            bCriteria.name = "Time"
            // A range of the form "start - end", formatted by getGuaranteeTime from each level's
            // start and end times.
            bCriteria.date = "${DateTimeUtil.getGuaranteeTime(DateTime(it?.startTime))} - ${DateTimeUtil.getGuaranteeTime(DateTime(it?.endTime))}"
            // Index 0 puts the time row first. This mutates the model, which is fresh for each
            // response, so the row is added once per load.
            it?.criteriaList?.add(0,bCriteria)
            if (it?.isAchieved == true) {
                gLevelList.add(it)
            }
        }
        // Removal runs in a second pass because removing from bonusList while the first forEach
        // iterates it would throw ConcurrentModificationException. For example, levels A
        // (achieved), B and C leave gLevelList as [A] and bonusList as [B, C].
        gLevelList?.forEach {
            if (it?.isAchieved == true) {
                model?.guarantee?.bonusLevelList?.remove(it)
            }
        }
        // Called even when nothing was achieved; the callback ignores an empty list.
        achievedGuarantee?.onAchievedGuarantees(gLevelList)
    }
}
