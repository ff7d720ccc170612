/*
 * Shows each LabelScoreParcelable of the list it was given as a two-line row, with the label on
 * top and the score as plain decimal text below. Row views come from the platform's
 * simple_list_item_2 layout. Each Holder registers itself as its row's click handler and passes
 * the tapped position on to whatever CalcSelectListener was set last.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.LabelScoreParcelable;

import java.math.BigDecimal;
import java.util.ArrayList;

import listeners.CalcSelectListener;

/**
 * The rows of MemoryDialog's list: each value kept in memory, under its label. A row tapped is told
 * to the listener set.
 */
public final class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

    public final int kind;
    public final ArrayList<LabelScoreParcelable> items;
    public CalcSelectListener listener;

    public ItemAdapter(int kind, ArrayList<LabelScoreParcelable> items) {
        this.kind = kind;
        this.items = items;
    }

    public final void setListener(CalcSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public final void onBindViewHolder(Holder holder, int position) {
        LabelScoreParcelable item = items.get(position);
        holder.labelView.setText(item.label);
        // The score is passed through its String form so the BigDecimal keeps the digits as
        // printed, and trailing zeros are stripped. For example, 3.0 becomes "3" and 2.50 becomes
        // "2.5". toPlainString then stops a stripped value such as 1200.0 (scale -2) from showing
        // as "1.2E+3".
        holder.valueView.setText(new BigDecimal(String.valueOf(item.score)).stripTrailingZeros().toPlainString());
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView labelView, valueView;

        public Holder(View view) {
            super(view);
            labelView = view.findViewById(android.R.id.text1);
            valueView = view.findViewById(android.R.id.text2);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            // Without a listener, taps do nothing. The position can be RecyclerView.NO_POSITION
            // (-1) if the row is tapped while its item is being removed or changed.
            if (listener != null) listener.onItemClick(view, getAdapterPosition());
        }
    }
}
