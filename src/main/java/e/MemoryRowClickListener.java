package e;

import android.view.View;

import app.clip.MemoryDialog;
import app.model.LabelScoreParcelable;
import app.util.ViewUtils;

import listeners.CalcSelectListener;

// Holds a kind selector and a target object, and routes a list row's tap to the target by kind.
public final class MemoryRowClickListener implements CalcSelectListener {

    public final int kind;
    public final Object target;

    public MemoryRowClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(View view, int position) {
        // Every kind takes the default branch, so the target must be a MemoryDialog.
        switch (this.kind) {
            default: {
                // 14: a value kept in memory, tapped in MemoryDialog's list, is copied once the tap animation ends
                MemoryDialog self = (MemoryDialog) this.target;
                // The score is stored before the animation starts, so actionListener, which runs
                // at the animation's end, reads the tapped row's score.
                self.value = ((LabelScoreParcelable) self.memoryList.get(position)).score;
                ViewUtils.animateClick(view, self.actionListener);
                break;
            }
        }
    }
}
