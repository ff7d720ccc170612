/*
 * Handles a long press on a result by showing a short message from the system_copy string
 * resource. The index fixed at construction decides which concrete fragment class the owner is
 * cast to, because the context passed to the toast is read from that class's own field. The
 * owner's type and the index must agree; if they don't, the cast throws ClassCastException when
 * the press happens, not when the listener is built.
 */
package formula.ui;

import android.view.View;

import app.base.CalculatorFragment;
import app.formula2.ConvergingLensFragment;
import app.formula2.DioptrePlaneFragment;
import app.formula2.DopplerEffectFragment;
import app.formula2.PeriodFrequencyFragment;
import app.formula2.RefractionChordFragment;
import app.formula2.RefractionFormulaFragment;
import app.formula2.RefractionIndexFragment;
import app.formula2.RefractionIndexRelativeFragment;
import app.formula2.FormulaInputFragment;
import app.formula2.SpeedPropagationChordFragment;
import app.formula2.SpeedPropagationFragment;

import br.com.seldemex.android.apps.physicscalc.R;

import app.util.ToastUtil;

public final class CopyResultLongClickListener implements View.OnLongClickListener {

    /**
     * Typed as the common base so one listener class can serve every fragment in the switch; the
     * concrete type is needed only to read the toast context.
     */
    public final CalculatorFragment owner;

    public final int index;

    public CopyResultLongClickListener(CalculatorFragment instance,
                                       int index) {
        this.index = index;
        this.owner = instance;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Indexes 0 to 10 each map to one fragment class, in case order; for example, an owner
        // built with index 3 must be a DopplerEffectFragment.
        switch (this.index) {
            case 0:
                ToastUtil.show(((ResistanceSerieFragment) this.owner).context,
                    this.owner.getResources().getString(R.string.system_copy));
                break;
            case 1:
                ToastUtil.show(((ConvergingLensFragment) this.owner).context,
                    this.owner.getResources().getString(R.string.system_copy));
                break;
            case 2:
                ToastUtil.show(((DioptrePlaneFragment) this.owner).context,
                    this.owner.getResources().getString(R.string.system_copy));
                break;
            case 3:
                ToastUtil.show(((DopplerEffectFragment) this.owner).context,
                    this.owner.getResources().getString(R.string.system_copy));
                break;
            case 4:
                ToastUtil.show(((PeriodFrequencyFragment) this.owner).context,
                    this.owner.getResources().getString(R.string.system_copy));
                break;
            case 5:
                ToastUtil.show(((RefractionChordFragment) this.owner).context,
                    this.owner.getResources().getString(R.string.system_copy));
                break;
            case 6:
                ToastUtil.show(((RefractionIndexFragment) this.owner).context,
                    this.owner.getResources().getString(R.string.system_copy));
                break;
            case 7:
                ToastUtil.show(((RefractionIndexRelativeFragment) this.owner).context,
                    this.owner.getResources().getString(R.string.system_copy));
                break;
            case 8:
                ToastUtil.show(((RefractionFormulaFragment) this.owner).context,
                    this.owner.getResources().getString(R.string.system_copy));
                break;
            case 9:
                ToastUtil.show(((SpeedPropagationChordFragment) this.owner).context,
                    this.owner.getResources().getString(R.string.system_copy));
                break;
            case 10:
                ToastUtil.show(((SpeedPropagationFragment) this.owner).context,
                    this.owner.getResources().getString(R.string.system_copy));
                break;
            // Any index outside 0 to 10, including negatives, is treated as a FormulaInputFragment
            // owner.
            default:
                ToastUtil.show(((FormulaInputFragment) this.owner).context,
                    this.owner.getResources().getString(R.string.system_copy));
                break;
        }
        // Returning true marks the long press as consumed, so the view does not also treat it as a
        // normal click. The method only shows the message and writes nothing to the clipboard.
        return true;
    }
}
