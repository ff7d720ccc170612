package androidx.activity;

import app.model.MultiModeHelper;

import br.com.seldemex.android.apps.physicscalc.activities.BaseActivity;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Runnable whose kind tells what it runs and on which target.
 */
public final class b_2 implements Runnable {

    public final int kind;
    public final Object target;

    public b_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // The kind fixes the target's class. Kind 4 needs a BaseActivity. Every other kind needs a
        // MultiModeHelper whose owner is a SideSheetBehavior, or the cast throws
        // ClassCastException.
        switch (kind) {
            case 4: {
                // loads the banner of the activity again
                BaseActivity activity = (BaseActivity) target;
                activity.adView.loadAd(activity.buildAdRequest());
                break;
            }
            default: {
                // the side sheet keeps settling towards the state the helper keeps
                MultiModeHelper helper = (MultiModeHelper) target;
                // Cleared whether or not the state is set below.
                helper.enabled = false;
                SideSheetBehavior behavior = (SideSheetBehavior) helper.owner;
                // Only a sheet still moving is sent to streamId. A sheet that has come to rest
                // keeps its state.
                if (behavior.getState() == 2) { // settling
                    behavior.setState(helper.streamId);
                }
                break;
            }
        }
    }
}
