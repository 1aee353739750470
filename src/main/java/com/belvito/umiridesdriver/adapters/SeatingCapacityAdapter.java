/*
 * Lists seating capacities as radio buttons labelled with the upto text and each value, and keeps
 * the chosen SeatingCapacity for getSeatingCapacity. The first entry is selected at start. A tap
 * stores its position and item and rebinds all rows so only that button is checked. A null or
 * empty list is accepted: the count is then zero and getSeatingCapacity returns null.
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
import com.belvito.umiridesdriver.database.entities.room_entities.SeatingCapacity;
import com.belvito.umiridesdriver.enums.TapStreamEnums;
import com.belvito.umiridesdriver.tour.newTour.seating_capacity_dialog.SeatingCapacityDialog;

import java.util.List;

public class SeatingCapacityAdapter extends RecyclerView.Adapter<SeatingCapacityAdapter.ViewHolder> {

    Context context;
    SeatingCapacity seatingCapacity;
    private List<SeatingCapacity> seatingCapacityList;
    private int lastCheckedPosition = 0;

    public SeatingCapacityAdapter(Context context, List<SeatingCapacity> seatingCapacityList) {
        this.context = context;
        this.seatingCapacityList = seatingCapacityList;
        // With a null or empty list nothing is preselected, and seatingCapacity stays null until a
        // tap.
        if (seatingCapacityList != null) {
            if (seatingCapacityList.size() > 0)
                seatingCapacity = seatingCapacityList.get(lastCheckedPosition);
        }
    }

    public Object getItem(int position) {
        return seatingCapacityList.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.item_break_type, parent, false);
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The label is the upto string, a space and the value, so a value of 4 ends in " 4".
        String text = context.getString(R.string.upto_text) + " " + seatingCapacityList.get(position).getValue().toString();
        viewHolder.radioButton.setText(text);
        viewHolder.radioButton.setChecked(position == lastCheckedPosition);
    }

    @Override
    public int getItemCount() {
        return seatingCapacityList != null ? seatingCapacityList.size() : 0;
    }

    public SeatingCapacity getSeatingCapacity() {
        return seatingCapacity;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.break_r_btn);
            radioButton.setOnClickListener(new ClickListener("",
                    SeatingCapacityDialog.class.getSimpleName(),
                    TapStreamEnums.DialogSeatingCapacity.SEATING_CAPACITY_SELECTION_CHANGED.name()
            ) {
                @Override
                public void onClickCallback(View view) {
                    lastCheckedPosition = getAdapterPosition();
                    // getAdapterPosition returns -1 for a holder with no item. It is clamped to 0,
                    // so such a tap selects the first entry instead of returning.
                    if (lastCheckedPosition < 0) {
                        lastCheckedPosition = 0;
                    }
                    seatingCapacity = seatingCapacityList.get(lastCheckedPosition);
                    // Rebinding every row clears the old checked button, because each bind checks
                    // only the row at lastCheckedPosition.
                    notifyDataSetChanged();
                }
            });
        }
    }

}
