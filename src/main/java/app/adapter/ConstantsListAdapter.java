/*
 * Shows each constant of a list as a two-line row from the platform's simple_list_item_2 layout,
 * with the pair's first string as the title and its second string as the value. The list is held
 * as given, not copied. Rows have no click handling.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.StringPairParcelable;

import java.util.List;

/**
 * The rows of a constants tab (ConstantsFragment): each constant's name over its value.
 */
public final class ConstantsListAdapter extends RecyclerView.Adapter<ConstantsListAdapter.Holder> {

    public final List<StringPairParcelable> constants;

    public ConstantsListAdapter(List<StringPairParcelable> constants) {
        this.constants = constants;
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public final void onBindViewHolder(Holder holder, int position) {
        StringPairParcelable constant = constants.get(position);
        // For example, a pair with first "Speed of light" and second "299 792 458 m/s" gives that
        // name on the top line and the value under it.
        holder.titleView.setText(constant.first);
        holder.valueView.setText(constant.second);
    }

    @Override
    public final int getItemCount() {
        return constants.size();
    }

    /**
     * The holder is static because it needs nothing from the adapter. It looks up its two text
     * views once, when it is created, so binding only sets their text.
     */
    public static final class Holder extends RecyclerView.ViewHolder {

        public final TextView titleView, valueView;

        public Holder(View view) {
            super(view);
            titleView = view.findViewById(android.R.id.text1);
            valueView = view.findViewById(android.R.id.text2);
        }
    }
}
