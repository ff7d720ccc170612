/*
 * Fills a RecyclerView grid with cells built in code: a FrameLayout holding an image as wide as
 * the cell and, centred on top of it, a name label. The image resources come from the
 * IntParcelable list and the names from the names array, both by position, so both must be in the
 * same order. A tapped cell reports its position to the CalcSelectListener set.
 */
package adapters;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.IntParcelable;

import java.util.ArrayList;

import listeners.CalcSelectListener;

/**
 * The cells of CalcSelectDialog's grid: each auxiliary calculator's image, with its name on it,
 * in a frame. A cell tapped is told to the listener set.
 */
public final class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {

    public final int kind;
    public final ArrayList<IntParcelable> images;
    /**
     * This must be set before the first bind and hold at least as many names as there are images;
     * otherwise binding throws on a null array or an index past its end.
     */
    public String[] names;
    public CalcSelectListener listener;

    public ImageGridAdapter(int kind, ArrayList<IntParcelable> images) {
        this.kind = kind;
        this.images = images;
    }

    public final void setListener(CalcSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(parent.getContext());
        // With the width matching the cell and the height wrapping, adjusting the view bounds lets
        // the height follow the picture's aspect ratio.
        image.setAdjustViewBounds(true);
        frame.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(parent.getContext());
        // The label is added after the image, so the FrameLayout draws it over the picture,
        // centred by its gravity.
        frame.addView(name, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new Holder(frame, image, name);
    }

    @Override
    public final void onBindViewHolder(Holder holder, int position) {
        holder.imageView.setImageResource(images.get(position).value);
        holder.nameView.setText(names[position]);
    }

    @Override
    public final int getItemCount() {
        return images.size();
    }

    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView imageView;
        public final TextView nameView;

        public Holder(View view, ImageView imageView, TextView nameView) {
            super(view);
            this.imageView = imageView;
            this.nameView = nameView;
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            // The position is read when the tap happens, not when the row is bound, so it follows
            // any moves in the list. It can be NO_POSITION (-1) during a change.
            if (listener != null) listener.onItemClick(view, getAdapterPosition());
        }
    }
}
