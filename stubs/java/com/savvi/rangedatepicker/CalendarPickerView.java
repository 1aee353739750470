// Stands in for savvi's range date picker CalendarPickerView (com.savvi.datepicker:rangepicker).
package com.savvi.rangedatepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One row per day from the minimum date up to the day before the maximum date. In RANGE mode the
 * first tap picks the start, the second the end (taps before the start begin again), and a third
 * tap starts a new range; the selected dates are every day of the range.
 */
public class CalendarPickerView extends ListView {
    public enum SelectionMode {
        SINGLE, RANGE
    }

    private static final int SELECTED_COLOR = 0x6633B5E5;

    private final List<Date> days = new ArrayList<>();
    private final DateFormat format = DateFormat.getDateInstance(DateFormat.FULL);
    private final DayAdapter adapter = new DayAdapter();
    private SelectionMode mode = SelectionMode.SINGLE;
    private int first = -1;
    private int last = -1;

    public CalendarPickerView(Context context) {
        super(context);
        init();
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> select(position));
    }

    /**
     * A minimum date not before the maximum gives an empty list here rather than the exception the
     * library throws.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        days.clear();
        first = -1;
        last = -1;
        Calendar day = startOfDay(minDate);
        Date end = startOfDay(maxDate).getTime();
        while (day.getTime().before(end)) {
            days.add(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    /** Scrolls to the day of the date, or to the nearest end; false when the day is not shown. */
    public boolean scrollToDate(Date date) {
        if (days.isEmpty()) return false;
        int position = indexOf(date);
        setSelection(position >= 0 ? position : (date.before(days.get(0)) ? 0 : days.size() - 1));
        return position >= 0;
    }

    public List<Date> getSelectedDates() {
        List<Date> selected = new ArrayList<>();
        if (first < 0) return selected;
        int end = last < 0 ? first : last;
        for (int i = first; i <= end; i++) selected.add(days.get(i));
        return selected;
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode selectionMode) {
            mode = selectionMode;
            return this;
        }
    }

    private void select(int position) {
        if (mode == SelectionMode.RANGE && first >= 0 && last < 0 && position >= first) {
            last = position;
        } else {
            first = position;
            last = -1;
        }
        adapter.notifyDataSetChanged();
    }

    private int indexOf(Date date) {
        Date day = startOfDay(date).getTime();
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).equals(day)) return i;
        }
        return -1;
    }

    private static Calendar startOfDay(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Object getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each day is one text row with the full-style date, not one cell in the month grids
            // the library draws.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = Math.round(12 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setText(format.format(days.get(position)));
            int end = last < 0 ? first : last;
            boolean selected = first >= 0 && position >= first && position <= end;
            row.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            return row;
        }
    }
}
