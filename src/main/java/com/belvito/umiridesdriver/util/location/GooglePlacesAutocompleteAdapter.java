/*
 * Feeds address suggestions into an autocomplete text view. As the user types, the filter looks up
 * addresses for the typed text and the lookup type, keeping lookups at least 300 ms apart. It
 * hands each list to publishResults, which swaps it into resultList and refreshes the view.
 * getCount, getItem and getView all read that one list, which stays null until the first non-empty
 * result arrives.
 */
package com.belvito.umiridesdriver.util.location;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.belvito.umiridesdriver.R;
import com.belvito.umiridesdriver.util.log.ErrorLogUtil;

import java.util.ArrayList;

public class GooglePlacesAutocompleteAdapter extends ArrayAdapter implements Filterable {


    /**
     * Replaced wholesale by each non-empty filter result; null until then.
     */
    private ArrayList<AddressWithPlaceId> resultList;


    /**
     * Time in milliseconds when the last lookup returned; zero means no lookup has run yet, which
     * skips the throttle wait.
     */
    long lastApiCallTime = 0;

    Context context;


    /**
     * Passed through unchanged to each address lookup.
     */
    int type;


    /**
     * Lookups run only while this view has focus.
     */
    View autoCompleteEditText;

    public GooglePlacesAutocompleteAdapter(Context context,
                                           int type,
                                           int resId,
                                           View autocompleteTextView) {
        super(context, resId);
        this.context = context;
        this.type = type;
        this.autoCompleteEditText = autocompleteTextView;

    }

    @Override
    public int getCount() {

        return resultList != null ? resultList.size() : 0;
    }

    @Override
    public AddressWithPlaceId getItem(int position) {
        return resultList.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GooglePlacesAutocompleteAdapter.ViewHolder viewHolder;
        // Inflates a row only when there is no recycled view, and keeps its TextView in a
        // ViewHolder so that recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.places_suggestion_item, null);

            viewHolder = new GooglePlacesAutocompleteAdapter.ViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GooglePlacesAutocompleteAdapter.ViewHolder) convertView.getTag();
        }

        // With no results the row is returned without setting its text, so a recycled row keeps
        // its earlier text.
        if (resultList != null && resultList.size() != 0) {
            if (position <= resultList.size()) {
                viewHolder.text.setText(resultList.get(position).getAddress());

            }
        }


        return convertView;

    }


    /**
     * Clears and refills the current list in place, so resultList must already have been set by an
     * earlier filter result.
     */
    public void addItems(ArrayList<AddressWithPlaceId> list) {
        resultList.clear();
        resultList.addAll(list);
        notifyDataSetChanged();
    }



    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults filterResults = new Filter.FilterResults();

                // Null text, empty text or an unfocused view yields results with a count of 0,
                // which publishResults treats as no suggestions.
                if (constraint != null && constraint.length() > 0 && autoCompleteEditText.isFocused()) {
                    // Retrieve the autocomplete results.
                    long currentTime = System.currentTimeMillis();

                    // Throttle: lookups run at least 300 ms apart. Within that window the lookup
                    // waits out the rest of it. Filter queues only the newest text behind it, so
                    // the last text is always looked up. For example, typing again 100 ms after a
                    // call waits 200 ms.
                    if (lastApiCallTime != 0 && (currentTime - lastApiCallTime) <= 300) {
                        SystemClock.sleep(300 - (currentTime - lastApiCallTime));
                    }
                    ArrayList<AddressWithPlaceId> list = AutoCompleteAddress.INSTANCE.autoCompleteAddress(constraint.toString(), type);
                    // Stamped after the lookup returns, so the 300 ms gap counts from the end of
                    // the previous lookup, not from its start.
                    lastApiCallTime = System.currentTimeMillis();


                    // Assign the data to the FilterResults
                    filterResults.values = list;
                    filterResults.count = list != null ? list.size() : 0;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

                try {
                    // Android runs this on the UI thread after performFiltering finishes in the
                    // background. A zero count keeps the previous list but invalidates the view.
                    if (results != null && results.count > 0) {
                        resultList = (ArrayList<AddressWithPlaceId>) results.values;
                        notifyDataSetChanged();

                    } else {
                        notifyDataSetInvalidated();
                    }
                } catch (Exception e) {
                    // Any exception while swapping in results is logged rather than propagated to
                    // the UI thread.
                    ErrorLogUtil.Companion.logException(e);
                }
            }
        };
        return filter;
    }


    static class ViewHolder {
        TextView text;
    }
}
