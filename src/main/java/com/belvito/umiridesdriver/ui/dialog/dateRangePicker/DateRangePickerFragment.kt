/*
 * Shows a range-mode calendar in a dialog, bounded by the driver's first shift date and by one day
 * past the current time. OK reports the first and last selected dates to the
 * DatesSelectedCallback, then dismisses; Cancel only dismisses. Either way, onDismiss forwards to
 * the IDialogEvents listener. Both listeners are plain properties that the caller sets, and they
 * are read only when their events fire.
 */
package com.belvito.umiridesdriver.ui.dialog.dateRangePicker

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.belvito.umiridesdriver.R
import com.belvito.umiridesdriver.ui.dialog.IDialogEvents
import com.belvito.umiridesdriver.util.PrefsUtil
import com.savvi.rangedatepicker.CalendarPickerView
import org.joda.time.DateTime
import java.util.Date

class DateRangePickerFragment : DialogFragment() {

    var iDatesSelectedCallback: DatesSelectedCallback? = null
    var iDialogEvents: IDialogEvents? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_date_range_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The upper bound is 1*24*60*60*1000 = 86,400,000 ms after now, so it sits one day ahead
        // of the current moment.
        val today = Date(System.currentTimeMillis() + 1 * 24 * 60 * 60 * 1000)
        val driver = PrefsUtil.driverObject
        val driverInfo = driver?.driverInfo
        // A value like "<date>T<time>" keeps only the text before the first "T", which gives
        // DateTime a date-only string.
        val dateSplit = driverInfo?.firstShiftDate?.split("T")
        val minDateString = dateSplit?.get(0)
        // No driver info leaves the fallback minimum date below
        val firstShiftDate = if (driverInfo == null) {
            null
        } else if (minDateString != null) {
            DateTime(minDateString)
        } else {
            driverInfo.firstShiftDate?.let { DateTime(it) }
        }

        // When no first shift date was parsed, the minimum falls back to a fixed Date.
        val minDate = firstShiftDate?.toDate() ?: Date(119, 6, 1)

        requireView()
                .findViewById<CalendarPickerView>(R.id.calendar_view)
                .init(minDate, today)
                .inMode(CalendarPickerView.SelectionMode.RANGE)

        requireView()
                .findViewById<CalendarPickerView>(R.id.calendar_view)
                .scrollToDate(today)

        requireView().findViewById<TextView>(R.id.tvOkay).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                val dates = requireView().findViewById<CalendarPickerView>(R.id.calendar_view).selectedDates
                // An empty selection skips the callback but still dismisses. With a single
                // selected date, both ends of the range are that same date.
                if (dates.isNotEmpty()) {
                    iDatesSelectedCallback?.onDatesRangeSelected(dates[0],dates.last())
                }
                this@DateRangePickerFragment.dismiss()
            }
        })
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                this@DateRangePickerFragment.dismiss()
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        iDialogEvents?.onDismiss()
    }

    fun setOnDateRangeSelectedCallback(callback: DatesSelectedCallback?) {
        iDatesSelectedCallback = callback
    }

    fun setOnDismissListener(callback: IDialogEvents?) {
        iDialogEvents = callback
    }
}
