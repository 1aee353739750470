/*
 * Shows the fare types for the driver to pick from and passes the choice to a FareSelectedCallback
 * held in the companion. getInstance writes the FareTypeDialogArgsModel as JSON into the arguments
 * and stores the callback statically, and the dialog reads the model back lazily. Both the OK
 * button and an offered booking that already has a fare type go through the static selectFareType.
 * That method dismisses whichever dialog is registered in the companion and then notifies the
 * callback. An instance registers itself in onViewCreated and onStart and unregisters in onStop,
 * so selectFareType can only dismiss a dialog that has not been stopped.
 */
package com.belvito.umiridesdriver.tour.newTour.fare_type_dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.adapters.FairTypeAdapter
import com.belvito.umiridesdriver.baseClasses.BaseDialog
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.database.daos.custom_daos.CFareDao
import com.belvito.umiridesdriver.database.entities.room_entities.FareType
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.firebase.FirebaseAnalyticsUtil
import com.belvito.umiridesdriver.util.AnimUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.belvito.umiridesdriver.util.log.ErrorLogUtil
import com.google.gson.Gson
import timber.log.Timber
import java.util.Date

class FareTypeDialog : BaseDialog() {


    /**
     * Holds the current selection, which the OK handler reads through fareType.
     */
    var fairTypeAdapter: FairTypeAdapter? = null
    private val driver by lazy {
        PrefsUtil.getDriverObject()
    }

    /**
     * Parsed on first access from the JSON string that getInstance stored under
     * FARE_TYPE_DIALOG_ARGS_MODEL_BUNDLE_KEY.
     */
    private val argsModel by lazy {
        val gson = Gson()
        gson.fromJson(
            arguments?.getString(FARE_TYPE_DIALOG_ARGS_MODEL_BUNDLE_KEY, ""),
            FareTypeDialogArgsModel::class.java
        )
    }

    companion object {

        /**
         * Lets the static selectFareType dismiss the shown dialog; set in onViewCreated and
         * onStart, cleared in onStop.
         */
        private var fareTypeDialog: FareTypeDialog? = null
        /**
         * Shared by every instance, and each getInstance call overwrites it, even with null, so
         * only the callback given for the most recently created dialog is notified.
         */
        private var fareSelectedCallback: FareSelectedCallback? = null


        private const val FARE_TYPE_DIALOG_ARGS_MODEL_BUNDLE_KEY =
            "FARE_TYPE_DIALOG_ARGS_MODEL_BUNDLE_KEY"

        /**
         * The args model goes into the Bundle as JSON so it comes back with the fragment, while
         * the callback is kept only in the companion.
         */
        fun getInstance(
            fareTypeDialogArgsModel: FareTypeDialogArgsModel,
            fareSelectedCallback: FareSelectedCallback? = null
        ): FareTypeDialog {

            val fareDialog = FareTypeDialog()
            val bundle = Bundle()

            bundle.putString(
                FARE_TYPE_DIALOG_ARGS_MODEL_BUNDLE_KEY,
                Gson().toJson(fareTypeDialogArgsModel)
            )

            fareDialog.arguments = bundle
            FareTypeDialog.fareSelectedCallback = fareSelectedCallback
            return fareDialog
        }


        /**
         * Set to the tour's previous fare type id just before a change is reported, so it holds
         * the old id while onFareSelected runs.
         */
        var beforeChangeFareTypeId: Int? = null
        fun selectFareType(
            activity: Activity,
            isFareChange: Boolean?,
            fareTypeArg: FareType?
        ) {
            // A null fare falls back to the spot fare, so the callback can still receive a fare
            // when none was passed.
            val fareType: FareType? = fareTypeArg ?: CFareDao.spotFare
            try {

                // A null isFareChange takes the plain selection branch, the same as false.
                if (isFareChange == true) {
                    // Only a different fare counts as a change: if the tour's fare type id is 2
                    // and id 2 is chosen again, nothing happens and the dialog stays open.
                    if (fareType?.FareTypeId != null && fareType.FareTypeId != PrefsUtil.getPrefTourInfo()?.fareType?.FareTypeId) {
                        try {
                            // Serves as a check that a base rate exists for this fare and the
                            // tour's seating capacity, which is 0 when unknown; the result itself
                            // is discarded.
                            CFareDao.getBaseRate(
                                fareType.FareTypeId,
                                PrefsUtil.getPrefTourInfo()?.seatingCapacity ?: 0, Date()
                            )
                        } catch (ex: Exception) {
                            // On failure the dialog closes and the fare map is logged, but the
                            // callback is skipped, so the tour keeps its fare.
                            fareTypeDialog?.dismiss()
                            FirebaseAnalyticsUtil.logOnServer(
                                "CFareDao.getBaseRate",
                                "${CFareDao.map}"
                            )
                            Timber.e("Fare Base Object: %s", "${CFareDao.map}")
                            return
                        }

                        beforeChangeFareTypeId = PrefsUtil.getPrefTourInfo()?.fareType?.FareTypeId
                        fareTypeDialog?.dismiss()
                        fareSelectedCallback?.onFareSelected(fareType, true)
                    }
                } else {
                    fareTypeDialog?.dismiss()
                    fareSelectedCallback?.onFareSelected(fareType, false)
                }
            } catch (ex: Exception) {
                // Any other exception, including one thrown inside the callback, is logged instead
                // of rethrown.
                ErrorLogUtil.logError("FareDialog", ex.toString(), ex)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.break_options_dialog,
            container, false
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered here as well as in onStart so that selectFareType, which may run further down
        // in this method, can dismiss this dialog.
        fareTypeDialog = this
        //  Fare Types

        (requireView().findViewById(R.id.break_title) as TextView).text =
            getString(R.string.choose_fare_type)

        (requireView().findViewById(R.id.btnOk) as TextView).setOnClickListener(
            object : ClickListener("", screenName, TapStreamEnums.FareTypeDialog.FARE_TYPE_SELECTION_CONFIRMED_OK_BTN_CLICKED.name) {
                override fun onClickCallback(v: View?) {
                    val fareType = fairTypeAdapter?.fareType

                    // With nothing selected, OK only closes the dialog without notifying the
                    // callback, and a fare with no id does nothing at all.
                    if (fareType == null) {
                        dismissDialog()
                        return
                    }

                    fareType.FareTypeId?.let {
                        selectFareType(activity!!, argsModel.isFareChange,fareType)
                    }
                }
            })

        (requireView().findViewById(R.id.btnCancel) as TextView).setOnClickListener(
            object : ClickListener("", screenName, TapStreamEnums.FareTypeDialog.FARE_TYPE_DIALOG_DISMISSED.name) {
            override fun onClickCallback(v: View?) {
                dismissDialog()
            }
        })


        // The adapter gets its own list copied from the fares CFareDao holds.
        val fareTypes = ArrayList<FareType>()
        for (fareType in CFareDao.allFares) {
            fareTypes.add(fareType)
        }
        fairTypeAdapter = FairTypeAdapter(
            context,
            fareTypes
        )

        val layoutManager1 = LinearLayoutManager(context)
        (requireView().findViewById(R.id.break_list) as RecyclerView).layoutManager = layoutManager1
        (requireView().findViewById(R.id.break_list) as RecyclerView).adapter = fairTypeAdapter

        val bookingOffered = PrefsUtil.getBookingOffered()
        // When a booking is already offered and this is a first selection, the booking's fare type
        // is applied directly. In that case the scroll blink is not scheduled, even when the
        // booking has no fare type.
        if (bookingOffered != null && !argsModel.isFareChange) {
            // A fare type already chosen for the offered booking is applied directly
            if ((bookingOffered.fareType ?: -1) > 0) {
                // If the id cannot be resolved, this returns early and leaves the dialog open for
                // a manual choice.
                val fareTypeId = bookingOffered.fareType ?: return
                val fareType = CFareDao.getFareType(fareTypeId) ?: return
                selectFareType(activity!!, argsModel.isFareChange,fareType)
            }
        } else {
            // Runs after the next layout pass so childCount counts only laid-out rows; with 8
            // fares and 5 rows shown, the scroll indicator blinks to hint at more.
            layoutManager1.postOnAnimation {
                if (layoutManager1.childCount < fareTypes.size) {
                    AnimUtil.blink(
                        requireView().findViewById<ImageView>(R.id.ivScrollIndicator),
                        true
                    )
                }

            }
        }

        // Cancel is offered only when changing an existing fare; a first selection has to be
        // confirmed with OK.
        if (argsModel.isFareChange)
        {
            (requireView().findViewById<TextView>(R.id.btnCancel)).visibility = View.VISIBLE
        }
        else
        {
            (requireView().findViewById<TextView>(R.id.btnCancel)).visibility = View.GONE
        }
    }



    override fun onStart() {
        super.onStart()
        // Re-registers when the dialog comes back after onStop cleared the reference.
        fareTypeDialog = this

        // Taps outside the dialog do not dismiss it.
        dialog?.setCanceledOnTouchOutside(false)
        val window: Window? = dialog?.getWindow()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun dismissDialog() {
        dismiss()
    }

    override fun onStop() {
        super.onStop()
        // After this, a selectFareType call still notifies the callback but has no dialog to
        // dismiss.
        fareTypeDialog = null

    }




}
