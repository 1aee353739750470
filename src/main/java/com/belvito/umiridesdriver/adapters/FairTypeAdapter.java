/*
 * Shows fare types as a single-choice list of radio buttons and keeps the chosen FareType for the
 * caller to read through getFareType. The constructor preselects the fare type saved in the tour
 * info preferences, matched by id, or else the first entry. A tap on a row moves
 * lastCheckedPosition, updates fareType and rebinds every row, so only the tapped button shows
 * checked.
 */
package com.belvito.umiridesdriver.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvito.umiridesdriver.R;
import com.belvito.umiridesdriver.callbacks.ClickListener;
import com.belvito.umiridesdriver.database.entities.room_entities.FareType;
import com.belvito.umiridesdriver.enums.TapStreamEnums;
import com.belvito.umiridesdriver.util.PrefsUtil;

import java.util.List;

public class FairTypeAdapter extends RecyclerView.Adapter<FairTypeAdapter.ViewHolder> {

    Context context;
    private List<FareType> fareTypeList;
    private int lastCheckedPosition = 0;
    private FareType fareType = null ;

    public FairTypeAdapter(Context context, List<FareType> fareTypeList) {
        this.context = context;
        this.fareTypeList = fareTypeList;

        // The saved fare type may be null, and then the first entry stays selected.
        FareType tempFareType = PrefsUtil.INSTANCE.getPrefTourInfo().getFareType();

        if (tempFareType != null) {
            int pos = 0;
            for (FareType type : fareTypeList) {
                if (type != null) {
                    if (type.getFareTypeId().equals(tempFareType.getFareTypeId())) {
                        lastCheckedPosition = pos;
                        break;
                    }
                }
                // The counter also advances past null entries, so pos keeps matching list indices.
                // For example, ids [3, 7, 9] with saved id 7 stop at pos 1.
                pos++;
            }
        }
        // The list must not be empty, since get(0) throws on an empty one.
        fareType = fareTypeList.get(lastCheckedPosition);
    }

    @NonNull
    @Override
    public FairTypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.item_break_type, parent, false);
        FairTypeAdapter.ViewHolder viewHolder = new FairTypeAdapter.ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FairTypeAdapter.ViewHolder holder, int position) {
        // This local shadows the fareType field, so binding never changes the current selection.
        FareType fareType = fareTypeList.get(position);
        String FairText = fareType.getName();
        holder.radioButton.setText(FairText);
        holder.radioButton.setChecked(position == lastCheckedPosition);
    }

    @Override
    public int getItemCount() {
        return fareTypeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            radioButton=(RadioButton) itemView.findViewById(R.id.break_r_btn);
            radioButton.setOnClickListener(new ClickListener("",
                    TapStreamEnums.INSTANCE.fareTypeAdapterScreenName(),
                    TapStreamEnums.FareTypeAdapter.FARE_TYPE_SELECTION_CHANGED_ON_FARE_DIALOG.name()
            ) {
                @Override
                public void onClickCallback(View view) {
                    int position = getAdapterPosition();
                    // NO_POSITION comes when the holder no longer maps to an item, and indexing
                    // with it would throw.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    lastCheckedPosition = position;
                    fareType = fareTypeList.get(lastCheckedPosition);
                    // A full rebind is what unchecks the previously checked button, since each
                    // bind checks only position == lastCheckedPosition.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public FareType getFareType() {
        return fareType;
    }

}
