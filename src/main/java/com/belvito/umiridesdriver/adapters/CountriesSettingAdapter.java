/*
 * Fills a list widget with one row per Country, showing its name and thumbnail drawable. The list
 * given is held, not copied, so count, items and ids read it live, and each id comes from the
 * Country's own id. Two private helpers turn a country code into a display name or a flag emoji.
 */
package com.belvito.umiridesdriver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvito.umiridesdriver.R;
import com.belvito.umiridesdriver.models.Country;

import java.util.ArrayList;
import java.util.Locale;

public class CountriesSettingAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Country> values;

    public CountriesSettingAdapter(Context context, ArrayList<Country> values) {
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return values.get(position).getId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView;
        // A new row is inflated on each call, and convertView is not reused.
        rowView = inflater.inflate(R.layout.language_selector_settings, parent, false);

        TextView countryTitle = (TextView) rowView.findViewById(R.id.country_title);
        ImageView countryPic = (ImageView) rowView.findViewById(R.id.country_pic);

        countryTitle.setText(values.get(i).getName());
        countryPic.setBackgroundResource(values.get(i).getThumb());


        return rowView;
    }

    private String GetCountryZipCode(String iso){
        // With an empty language, getDisplayCountry names the country in the default locale, e.g.
        // "DE" gives "Germany" in English.
        Locale loc = new Locale("" ,iso);
        return loc.getDisplayCountry().trim();
    }

    private String localeToEmoji(Locale locale) {
        String countryCode = locale.getCountry();
        // Shifts each uppercase letter to its regional indicator symbol: 'U' (0x55) minus 0x41 is
        // 20, and adding 0x1F1E6 gives 0x1F1FA. The pair of symbols renders as a flag.
        int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
        int secondLetters = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetters));
    }
}
