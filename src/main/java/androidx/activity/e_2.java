package androidx.activity;

import app.model.MultiModeHelper;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

// Holds a kind selector and a target object, and runs the target's step by kind.
public final class e_2 implements Runnable {

    public final int kind;
    public final Object target;

    public e_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 26 (the only one used): the bottom sheet goes on settling to the state its tracker keeps
        MultiModeHelper self = (MultiModeHelper) this.target;
        self.enabled = false;
        BottomSheetBehavior behavior = (BottomSheetBehavior) self.owner;
        // A sheet that has already come to rest is left in its state. Only one still settling is
        // sent to streamId.
        if (behavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
            behavior.setState(self.streamId);
        }
    }
}
