/*
 * Lets one listener class serve many animators: the kind given at construction decides how target
 * is cast and what each callback does. Kinds 0 to 20 copy a calculator fragment's answer view and
 * value to the clipboard once an animation ends, 21 locks a LinkedToggleView and its linked view
 * while an animation runs, 25 drops an AnimatorHolder's finished animator, and 26 restarts a
 * RepeatingAnimation. A kind with no case in a callback falls back to AnimatorListenerAdapter,
 * whose methods do nothing. A target of the wrong type throws ClassCastException only when that
 * callback fires.
 */
package formula.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import animation.RepeatingAnimation;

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

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.transformation.ExpandableTransformationBehavior;

import transition.AnimatorHolder;

import widget.LinkedToggleView;

import java.util.Objects;

// Holds a kind selector and a target object, and routes the animator callbacks by kind.
public final class DispatchingAnimatorListener extends AnimatorListenerAdapter {

    /**
     * Selects the branch in every callback; it is final, so one instance keeps a single purpose
     * for its lifetime.
     */
    public final int kind;
    /**
     * Held as Object and cast per kind at callback time, so a wrong pairing of kind and target
     * surfaces only when the animation reaches that callback, not at construction.
     */
    public final Object target;

    /**
     * Stores the pair unchecked; nothing here verifies that the target suits the kind.
     */
    public DispatchingAnimatorListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator anim) {
        // Each fragment case passes its context, the view showing the answer and the stored
        // numeric result to the shared CalculatorFragment.copyResultToClipboard; only the field
        // names differ between fragments.
        switch (this.kind) {
            case 0: {
                // Copying runs in onAnimationEnd, so it happens after the animation finishes
                // rather than when it starts.
                MagneticFluxDensitySolenoidFragment self = (MagneticFluxDensitySolenoidFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.resultView, self.result);
                break;
            }
            case 1: {
                MagneticFluxDensityWireFragment self = (MagneticFluxDensityWireFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.txvAnswer, self.resultValue);
                break;
            }
            case 2: {
                MagneticForceChargeFragment self = (MagneticForceChargeFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.result);
                break;
            }
            case 3: {
                MagneticForceWireFragment self = (MagneticForceWireFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerText, self.result);
                break;
            }
            case 4: {
                OhmLawFragment self = (OhmLawFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.answerValue);
                break;
            }
            case 5: {
                OhmLawFragment2 self = (OhmLawFragment2) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.answer);
                break;
            }
            case 6: {
                OhmPouilletLawFragment self = (OhmPouilletLawFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerTextView, self.answerValue);
                break;
            }
            case 7: {
                ResistanceFormulaFragment self = (ResistanceFormulaFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerText, self.answerValue);
                break;
            }
            case 8: {
                ParallelResistanceFragment self = (ParallelResistanceFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerLabel, self.resultValue);
                break;
            }
            case 9: {
                ResistanceSerieFragment self = (ResistanceSerieFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.valueResult);
                break;
            }
            case 10: {
                ConvergingLensFragment self = (ConvergingLensFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.lastResult);
                break;
            }
            case 11: {
                DioptrePlaneFragment self = (DioptrePlaneFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.resultValue);
                break;
            }
            case 12: {
                DopplerEffectFragment self = (DopplerEffectFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerText, self.resultValue);
                break;
            }
            case 13: {
                PeriodFrequencyFragment self = (PeriodFrequencyFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.result);
                break;
            }
            case 14: {
                RefractionChordFragment self = (RefractionChordFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerText, self.result);
                break;
            }
            case 15: {
                RefractionIndexFragment self = (RefractionIndexFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerText, self.result);
                break;
            }
            case 16: {
                RefractionIndexRelativeFragment self = (RefractionIndexRelativeFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerText, self.answerValue);
                break;
            }
            case 17: {
                RefractionFormulaFragment self = (RefractionFormulaFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.resultValue);
                break;
            }
            case 18: {
                SpeedPropagationChordFragment self = (SpeedPropagationChordFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.answerValue);
                break;
            }
            case 19: {
                SpeedPropagationFragment self = (SpeedPropagationFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.answerValue);
                break;
            }
            case 20: {
                FormulaInputFragment self = (FormulaInputFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.answerValue);
                break;
            }
            case 21: {
                // Re-enables both views when the animation ends; onAnimationStart disabled them,
                // and onAnimationCancel repeats this so a cancelled run does not leave them
                // disabled.
                LinkedToggleView self = (LinkedToggleView) this.target;
                self.setEnabled(true);
                self.linkedView.setEnabled(true);
                break;
            }
            case 22: {
                HideBottomViewOnScrollBehavior self = (HideBottomViewOnScrollBehavior) this.target;
                // Material's own listener clears the behavior's animator (a private field)
                break;
            }
            case 24: {
                Objects.requireNonNull(this.target);
                throw null;
            }
            case 25: {
                // Clears the holder's reference only when it still points at the animator that
                // just ended; if a newer animator has replaced it, that newer reference is kept.
                AnimatorHolder self = (AnimatorHolder) this.target;
                // Identity comparison, not equals, so only that exact instance matches.
                if (((ValueAnimator) self.animator) == anim) {
                    self.animator = null;
                }
                break;
            }
            case 26: {
                // State is reset before start so each run begins from its initial values; if this
                // listener is attached to that same animator, every end starts the next run.
                RepeatingAnimation self = (RepeatingAnimation) this.target;
                self.resetState();
                self.animator.start();
                break;
            }
            case 27: {
                ExpandableTransformationBehavior self = (ExpandableTransformationBehavior) this.target;
                // Material's own listener clears the behavior's animation (a private field)
                break;
            }
            // Kinds with no end action reach the adapter's empty implementation.
            default:
                super.onAnimationEnd(anim);
                break;
        }
    }

    /**
     * Only kind 21 reacts to cancellation; every other kind falls to the adapter's empty
     * onAnimationCancel.
     */
    @Override
    public final void onAnimationCancel(Animator anim) {
        switch (this.kind) {
            case 21: {
                LinkedToggleView self = (LinkedToggleView) this.target;
                // Android delivers onAnimationEnd after a cancel as well, so re-enabling here and
                // in onAnimationEnd simply repeats the same calls.
                self.setEnabled(true);
                self.linkedView.setEnabled(true);
                break;
            }
            default:
                super.onAnimationCancel(anim);
                break;
        }
    }

    @Override
    public final void onAnimationStart(Animator anim) {
        // Kind 21 disables the toggle and its linked view for the duration, blocking input until
        // end or cancel restores them.
        switch (this.kind) {
            case 21: {
                LinkedToggleView self = (LinkedToggleView) this.target;
                self.setEnabled(false);
                self.linkedView.setEnabled(false);
                break;
            }
            case 23: {
                Objects.requireNonNull(this.target);
                throw null;
            }
            case 24: {
                Objects.requireNonNull(this.target);
                throw null;
            }
            // Remaining kinds, including all the clipboard kinds, do nothing when the animation
            // starts.
            default:
                super.onAnimationStart(anim);
                break;
        }
    }
}
