/*
 * Lets the driver pick a seating capacity for a new tour, or skips the choice when one is already
 * known. getInstance checks three cases in order: the offered booking's vehicle seating value, the
 * saved tour info's seating capacity, and a capacity list with exactly one entry. Any match goes
 * straight to the callback and returns null. Otherwise it stores the callback in the companion and
 * returns a dialog whose arguments carry the fare as JSON and the fare-change flag. onViewCreated
 * repeats the same checks before building the list, and OK passes the adapter's choice to the
 * stored callback.
 */
package com.belvito.umiridesdriver.tour.newTour.seating_capacity_dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.adapters.SeatingCapacityAdapter
import com.belvito.umiridesdriver.baseClasses.BaseDialog
import com.belvito.umiridesdriver.callbacks.ClickListener
import com.belvito.umiridesdriver.database.daos.custom_daos.CSeatingCapacityDao
import com.belvito.umiridesdriver.database.entities.room_entities.FareType
import com.belvito.umiridesdriver.database.entities.room_entities.SeatingCapacity
import com.belvito.umiridesdriver.enums.TapStreamEnums
import com.belvito.umiridesdriver.models.prefsModels.PrefTourInfo
import com.belvito.umiridesdriver.ui.main.booking.BookingOfferModel
import com.belvito.umiridesdriver.util.AnimUtil
import com.belvito.umiridesdriver.util.PrefsUtil
import com.google.gson.Gson

class SeatingCapacityDialog : BaseDialog() {

    var seatingCapacityAdapter: SeatingCapacityAdapter? = null
    var fareType: FareType? = null
    var isFareChange: Boolean? = false
    /**
     * The list is read when the dialog is constructed, using the fare type id from saved tour info
     * (0 when absent). It does not use the FARE argument, so the two can refer to different fare
     * types.
     */
    val seatingCapacityList: List<SeatingCapacity>? = CSeatingCapacityDao.getSeatingCapacityForDialog(
        PrefsUtil.getPrefTourInfo()?.fareType?.FareTypeId ?: 0
    )
    /**
     * Read once at construction. getInstance also reads it from a throwaway instance to decide
     * whether a dialog is needed at all.
     */
    val bookingOffered: BookingOfferModel? = PrefsUtil.getBookingOffered()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.break_options_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val gson = Gson()
        fareType = gson.fromJson(arguments?.getString(FARE, ""), FareType::class.java)
        // The !! throws when the dialog has no arguments, so the dialog must be created through
        // getInstance, which always sets them.
        isFareChange = arguments?.getBoolean(FARE_CHANGE, false)!!

        bookingOffered?.fareType = fareType?.FareTypeId
        bookingOffered?.fareTypeName = fareType?.Name

        requireView().findViewById<TextView>(R.id.break_title).apply {
            text = getString(R.string.seating_capacity_text)
        }

        requireView().findViewById<TextView>(R.id.btnOk).setOnClickListener(
            object :
                ClickListener("", screenName, TapStreamEnums.DialogSeatingCapacity.SEATING_CAPACITY_SELECTED_OKAY_BTN_CLICKED.name) {

                override
                fun onClickCallback(v: View?) {
                    dialog?.dismiss()
                    // The adapter is null when the list was never built, and then the callback
                    // receives null. seatingCapacitySelected dismisses again after reporting.
                    seatingCapacitySelected(seatingCapacityAdapter?.getSeatingCapacity())
                }
            }
        )

        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener(
            object :
                ClickListener("", screenName, TapStreamEnums.DialogSeatingCapacity.SEATING_CAPACITY_SELECTION_CANCELED.name) {

                override
                fun onClickCallback(v: View?) {
                    dialog?.dismiss()
                }
            })

        // The order matches getInstance: the offered booking beats the saved tour capacity, which
        // beats a single-entry list. Each shortcut reports and dismisses without building the
        // list.
        if (bookingOffered?.vehicleSeatingValue != null) {
            seatingCapacitySelected(
                CSeatingCapacityDao.getByValue(
                    bookingOffered?.vehicleSeatingValue
                        ?: throw NullPointerException()
                )
            )
            return
        }

        // Missing tour info, or a saved capacity of 0, falls through to the list.
        if ((PrefsUtil.getPrefTourInfo()?.seatingCapacity ?: 0) > 0) {
            seatingCapacitySelected(CSeatingCapacityDao.getByValue((PrefsUtil.getPrefTourInfo()?.seatingCapacity ?: 0)))
            return
        }

        if (seatingCapacityList != null && seatingCapacityList.size == 1) {
            seatingCapacitySelected(seatingCapacityList[0])
            return
        }

        val layoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.break_list).apply {
            this.layoutManager = layoutManager
            seatingCapacityAdapter = SeatingCapacityAdapter(this@SeatingCapacityDialog.context, seatingCapacityList)
            adapter = seatingCapacityAdapter
        }

        // This runs after the next animation frame, when childCount is the number of rows actually
        // laid out. For example, 8 capacities with 5 visible rows makes the scroll indicator
        // blink.
        layoutManager.postOnAnimation(object : Runnable {
            override fun run() {
                if ((seatingCapacityList?.size ?: 0) > layoutManager.childCount) {
                    AnimUtil.blink(requireView().findViewById(R.id.ivScrollIndicator), true)
                }
            }
        })

        // cancelling is not allowed while a booking has been offered
        if (PrefsUtil.getBookingOffered() != null) {
            requireView().findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // Outside touches and back are disabled, so the dialog closes only through OK, Cancel or a
        // shortcut selection.
        dialog?.setCanceledOnTouchOutside(false)
        setCancelable(false)
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                android.graphics.Color.TRANSPARENT
            )
        )
    }

    /**
     * The choice, possibly null, is reported before the dialog is dismissed.
     */
    private fun seatingCapacitySelected(seatingCapacity: SeatingCapacity?) {
        seatingCapacitySelectedCallback?.onSeatingCapacitySelected(seatingCapacity)
        dismiss()
    }

    companion object {
        /**
         * Held statically, so every instance shares it. It is replaced only when getInstance
         * returns a dialog.
         */
        private var seatingCapacitySelectedCallback: SeatingCapacitySelectedCallback? = null

        fun getInstance(
            fareType: FareType,
            isFareChange: Boolean,
            seatingCapacitySelectedCallback: SeatingCapacitySelectedCallback?
        ): SeatingCapacityDialog? {

            // The instance is created even when a shortcut applies, because its construction-time
            // fields supply the offered booking and the capacity list.
            val instance = SeatingCapacityDialog()

            if (instance.bookingOffered?.vehicleSeatingValue != null) {
                seatingCapacitySelectedCallback?.onSeatingCapacitySelected(
                    CSeatingCapacityDao.getByValue(
                        instance.bookingOffered?.vehicleSeatingValue
                            ?: throw NullPointerException()
                    )
                )
                // A null result tells the caller there is nothing to show, because the callback
                // has already run.
                return null
            }

            if ((PrefsUtil.getPrefTourInfo()?.seatingCapacity ?: 0) > 0) {
                seatingCapacitySelectedCallback?.onSeatingCapacitySelected(CSeatingCapacityDao.getByValue((PrefsUtil.getPrefTourInfo()?.seatingCapacity ?: 0)))
                return null
            }

            if (instance.seatingCapacityList != null && instance.seatingCapacityList.size == 1) {
                seatingCapacitySelectedCallback?.onSeatingCapacitySelected(instance.seatingCapacityList[0])
                return null
            }

            this.seatingCapacitySelectedCallback = seatingCapacitySelectedCallback
            val bundle = Bundle()
            val gson = Gson()
            // The fare is stored as JSON under FARE, and onViewCreated parses it back with Gson.
            bundle.putString(FARE, gson.toJson(fareType))
            bundle.putBoolean(FARE_CHANGE, isFareChange)

            instance.setArguments(bundle)

            return instance
        }

        private const val FARE = "fare"
        private const val FARE_CHANGE = "fareChange"
    }
}
