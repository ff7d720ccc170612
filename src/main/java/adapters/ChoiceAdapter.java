/*
 * Feeds a ListView with one CheckedTextView row per IdTextParcelable, built from the platform's
 * single-choice row layout. Each row shows the choice's text, with the drawable resource in the
 * choice's id drawn above it. Item ids are simply the row positions.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import app.model.IdTextParcelable;

import java.util.ArrayList;

/**
 * The single-choice list of FormulaSelectDialog: each form of the formula, its equation's image
 * over its caption.
 */
public final class ChoiceAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<IdTextParcelable> choices;

    public ChoiceAdapter(Context context, ArrayList<IdTextParcelable> choices) {
        this.context = context;
        this.choices = choices;
    }

    @Override
    public final int getCount() {
        return choices.size();
    }

    @Override
    public final IdTextParcelable getItem(int position) {
        return choices.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only gets new text and a new image. The cast holds
        // because every row this adapter inflates is the platform's single-choice CheckedTextView.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        IdTextParcelable choice = choices.get(position);
        row.setText(choice.text);
        // A 0 leaves the left, right and bottom sides without a drawable. The top one is
        // choice.id, so that field must name a drawable resource.
        row.setCompoundDrawablesWithIntrinsicBounds(0, choice.id, 0, 0);
        return row;
    }
}
