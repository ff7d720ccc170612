/*
 * Runs a follow-up step when an animation ends, chosen by the kind given to the constructor, on
 * the target object also given. Kind 3 opens an auxiliary calculator dialog and closes the
 * chooser. Kind 4 copies a remembered value. Kinds 10 to 29 each copy the result of one formula
 * fragment through CalculatorFragment, and kinds 6, 9 and any unknown kind do nothing. The target
 * must be of the class its kind expects, or the cast throws.
 */
package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;

import app.base.CalculatorFragment;
import app.clip.AuxiliaryCalcDialog;
import app.clip.CalcSelectDialog;
import app.clip.MemoryDialog;
import app.formula.AngularDisplacementFragment;
import app.formula.AngularDisplacementFragment2;
import app.formula.AngularSpeedAverage2Fragment;
import app.formula.AngularSpeedAverageFragment;
import app.formula.AngularSpeedFrequencyFragment;
import app.formula.AverageAccelerationFragment;
import app.formula.AverageAccelerationFragment2;
import app.formula.BuoyancyFragment;
import app.formula.CentripetalAccelerationFragment;
import app.formula.CentripetalAccelerationFragment2;
import app.formula.CentripetalForceFragment;
import app.formula.ElasticEnergyFragment;
import app.formula.ElasticForceFragment;
import app.formula.EnergyKineticFragment;
import app.formula.EnergyPotentialFragment;
import app.formula.FrictionForceFragment;
import app.formula.GravitationalForceFragment;
import app.formula.HydrostaticDensityFragment;
import app.formula.TwoInputFragment;

import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import formula.FormulaInputFragment;

// Holds a kind selector and a target object, and runs the target's action, by kind, when an animation ends.
public final class AnimationEndAction extends AnimatorListenerAdapter {

    public final int kind;
    public final Object target;

    public AnimationEndAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator anim) {
        // Each formula fragment keeps its context, answer view and result under its own field
        // names, so each kind needs its own case and cast even though the call is the same.
        switch (this.kind) {
            case 3: {
                // Opens the auxiliary calculator chosen in the list, then closes the list
                CalcSelectDialog self = (CalcSelectDialog) this.target;
                AuxiliaryCalcDialog calcDialog = new AuxiliaryCalcDialog();
                Bundle args = new Bundle();
                // The new dialog gets the chosen position in its arguments, since a dialog
                // fragment's arguments are restored along with it.
                args.putInt("arg_choice_dialog", self.position);
                calcDialog.setArguments(args);
                // The list's context must be a FormulaActivity, whose fragment manager shows the
                // new dialog. The new dialog is shown before the list is dismissed.
                calcDialog.show(((FormulaActivity) self.context).getSupportFragmentManager(), null);
                self.dismiss();
                break;
            }
            case 4: {
                MemoryDialog self = (MemoryDialog) this.target;
                // Copies the memory value the dialog holds, without the answer view that the
                // formula cases pass.
                CalculatorFragment.copyToClipboard(self.context, self.value);
                break;
            }
            case 6:
            case 9:
                // The reward and hint buttons' pulses repeat by their own count until cancelled
                break;
            // From here to kind 29, each case passes the fragment's context, the view that shows
            // the answer and the result value to copyResultToClipboard, in that order.
            case 10: {
                AverageAccelerationFragment self = (AverageAccelerationFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.txvAnswer, self.result);
                break;
            }
            case 11: {
                AverageAccelerationFragment2 self = (AverageAccelerationFragment2) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.txvAnswer, self.result);
                break;
            }
            case 12: {
                CentripetalAccelerationFragment self = (CentripetalAccelerationFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.answerValue);
                break;
            }
            case 13: {
                CentripetalAccelerationFragment2 self = (CentripetalAccelerationFragment2) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerLabel, self.resultValue);
                break;
            }
            case 14: {
                AngularDisplacementFragment self = (AngularDisplacementFragment) this.target;
                // This fragment and kinds 18, 19, 22 and 27 keep their context in a field named
                // hostContext, not context.
                CalculatorFragment.copyResultToClipboard(self.hostContext, self.answerLabel, self.answerValue);
                break;
            }
            case 15: {
                AngularDisplacementFragment2 self = (AngularDisplacementFragment2) this.target;
                CalculatorFragment.copyResultToClipboard(self._context, self.answerView, self.result);
                break;
            }
            case 16: {
                AngularSpeedAverageFragment self = (AngularSpeedAverageFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.resultValue);
                break;
            }
            case 17: {
                AngularSpeedAverage2Fragment self = (AngularSpeedAverage2Fragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.attachedContext, self.answerView, self.answerValue);
                break;
            }
            case 18: {
                AngularSpeedFrequencyFragment self = (AngularSpeedFrequencyFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.hostContext, self.answerText, self.result);
                break;
            }
            case 19: {
                TwoInputFragment self = (TwoInputFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.hostContext, self.answerView, self.result);
                break;
            }
            case 20: {
                FormulaInputFragment self = (FormulaInputFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.answerValue);
                break;
            }
            case 21: {
                BuoyancyFragment self = (BuoyancyFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.answerValue);
                break;
            }
            case 22: {
                HydrostaticDensityFragment self = (HydrostaticDensityFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.hostContext, self.answerView, self.result);
                break;
            }
            case 23: {
                ElasticEnergyFragment self = (ElasticEnergyFragment) this.target;
                // Like kinds 15, 17, 24, 25 and 29, this fragment keeps its context under a field
                // name of its own, so check the field name when adding a case.
                CalculatorFragment.copyResultToClipboard(self.context3, self.answerView, self.answerValue);
                break;
            }
            case 24: {
                EnergyKineticFragment self = (EnergyKineticFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.activityContext, self.answerView, self.answerValue);
                break;
            }
            case 25: {
                EnergyPotentialFragment self = (EnergyPotentialFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.activityContext, self.answerView, self.resultValue);
                break;
            }
            case 26: {
                CentripetalForceFragment self = (CentripetalForceFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerView, self.answerValue);
                break;
            }
            case 27: {
                ElasticForceFragment self = (ElasticForceFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.hostContext, self.answerView, self.resultValue);
                break;
            }
            case 28: {
                FrictionForceFragment self = (FrictionForceFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context, self.answerText, self.answerValue);
                break;
            }
            case 29: {
                GravitationalForceFragment self = (GravitationalForceFragment) this.target;
                CalculatorFragment.copyResultToClipboard(self.context24, self.answerView, self.result);
                break;
            }
            // Kinds 5, 7 and 8, and any kind not listed, end silently.
            default:
                break;
        }
    }
}
