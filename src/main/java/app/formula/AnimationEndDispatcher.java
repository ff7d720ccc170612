/*
 * Routes the end of an animation to a clipboard helper for one of many calculator fragments. A
 * dispatcher is built with a target fragment and an integer kind. When the animator it listens to
 * finishes, onAnimationEnd switches on kind, casts the target to the matching fragment class and
 * passes that fragment's context, answer view and result value to the static
 * CalculatorFragment.copyResultToClipboard. The dispatcher holds no state besides its two final
 * fields, so the one rule to keep is that the kind chosen at construction matches the target's
 * runtime class.
 */
package app.formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import app.base.CalculatorFragment;
import app.physics.formula.CombinedGasLawFragment;

/**
 * Extending AnimatorListenerAdapter lets this class override only onAnimationEnd. The start,
 * repeat and cancel callbacks keep the adapter's empty bodies, and the Animator argument is never
 * read.
 */
public final class AnimationEndDispatcher extends AnimatorListenerAdapter {
    // Selects which fragment type the target is cast to.
    public final int kind;
    /**
     * The fragment whose fields are read when the animation ends. It is declared as the common
     * base type and narrowed inside the switch, so it must be an instance of the class that kind
     * selects.
     */
    public final CalculatorFragment target;

    /**
     * Stores both values as given, without checking them. A mismatch between target and kind shows
     * up only when onAnimationEnd runs, as a ClassCastException from the cast in the chosen case.
     */
    public AnimationEndDispatcher(CalculatorFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Android also calls onAnimationEnd after onAnimationCancel when a started animator is
     * cancelled, so the helper runs whether the animation finishes or is cut short.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        // The fragment fields are read here rather than at construction. The helper therefore gets
        // whatever answer view and result each fragment holds at the moment the animation ends.
        // Every case returns right after its call, so no case falls through into the next.
        switch (this.kind) {
            // Cases 0 through 28 each name one fragment class. The view field differs in name from
            // class to class (answerLabel, answerView, answerText, textViewAnswer, txvAnswer), and
            // so does the value field, so each case must read the fields of its own class.
            case 0:
                NewtonLawFragment newtonLawFragment = (NewtonLawFragment) this.target;
                CalculatorFragment.copyResultToClipboard(newtonLawFragment.context, newtonLawFragment.answerLabel, newtonLawFragment.resultValue);
                return;
            case 1:
                ForceWeightFragment forceWeightFragment = (ForceWeightFragment) this.target;
                CalculatorFragment.copyResultToClipboard(forceWeightFragment.context, forceWeightFragment.answerView, forceWeightFragment.result);
                return;
            case 2:
                HydraulicPressFragment hydraulicPressFragment = (HydraulicPressFragment) this.target;
                CalculatorFragment.copyResultToClipboard(hydraulicPressFragment.context, hydraulicPressFragment.answerText, hydraulicPressFragment.answerValue);
                return;
            case 3:
                ImpulseFragment impulseFragment = (ImpulseFragment) this.target;
                CalculatorFragment.copyResultToClipboard(impulseFragment.context, impulseFragment.answerView, impulseFragment.answerValue);
                return;
            case 4:
                FormulaLeverFragment formulaLeverFragment = (FormulaLeverFragment) this.target;
                CalculatorFragment.copyResultToClipboard(formulaLeverFragment.context, formulaLeverFragment.answerView, formulaLeverFragment.answerValue);
                return;
            case 5:
                LinearMomentumFragment linearMomentumFragment = (LinearMomentumFragment) this.target;
                CalculatorFragment.copyResultToClipboard(linearMomentumFragment.context, linearMomentumFragment.answerView, linearMomentumFragment.answerValue);
                return;
            case 6:
                CosineFormulaFragment cosineFormulaFragment = (CosineFormulaFragment) this.target;
                // Here, and for SineFragment in case 9, the value passed is sideCValue rather than
                // a field named after the answer.
                CalculatorFragment.copyResultToClipboard(cosineFormulaFragment.context, cosineFormulaFragment.answerView, cosineFormulaFragment.sideCValue);
                return;
            case 7:
                CosinesLawFragment cosinesLawFragment = (CosinesLawFragment) this.target;
                CalculatorFragment.copyResultToClipboard(cosinesLawFragment.context, cosinesLawFragment.answerView, cosinesLawFragment.answerValue);
                return;
            case 8:
                // Example: a dispatcher built as new AnimationEndDispatcher(fragment, 8) reaches
                // this case. It narrows fragment to PythagorasFragment and passes its context,
                // answerView and result.
                PythagorasFragment pythagorasFragment = (PythagorasFragment) this.target;
                CalculatorFragment.copyResultToClipboard(pythagorasFragment.context, pythagorasFragment.answerView, pythagorasFragment.result);
                return;
            case 9:
                SineFragment sineFragment = (SineFragment) this.target;
                CalculatorFragment.copyResultToClipboard(sineFragment.context, sineFragment.answerText, sineFragment.sideCValue);
                return;
            case 10:
                SinesLawFragment sinesLawFragment = (SinesLawFragment) this.target;
                CalculatorFragment.copyResultToClipboard(sinesLawFragment.context, sinesLawFragment.answerLabel, sinesLawFragment.result);
                return;
            case 11:
                TangentFragment tangentFragment = (TangentFragment) this.target;
                CalculatorFragment.copyResultToClipboard(tangentFragment.context, tangentFragment.answerView, tangentFragment.answerValue);
                return;
            case 12:
                PositionFormulaFragment positionFormulaFragment = (PositionFormulaFragment) this.target;
                CalculatorFragment.copyResultToClipboard(positionFormulaFragment.context, positionFormulaFragment.answerView, positionFormulaFragment.answerValue);
                return;
            case 13:
                PositionEquationFragment positionEquationFragment = (PositionEquationFragment) this.target;
                CalculatorFragment.copyResultToClipboard(positionEquationFragment.context, positionEquationFragment.answerView, positionEquationFragment.result);
                return;
            case 14:
                PowerMechanicalFragment powerMechanicalFragment = (PowerMechanicalFragment) this.target;
                CalculatorFragment.copyResultToClipboard(powerMechanicalFragment.context, powerMechanicalFragment.answerView, powerMechanicalFragment.result);
                return;
            case 15:
                FormulaFragment formulaFragment = (FormulaFragment) this.target;
                CalculatorFragment.copyResultToClipboard(formulaFragment.context, formulaFragment.textViewAnswer, formulaFragment.answerValue);
                return;
            case 16:
                PowerMechanicalFragment2 powerMechanicalFragment2 = (PowerMechanicalFragment2) this.target;
                CalculatorFragment.copyResultToClipboard(powerMechanicalFragment2.context, powerMechanicalFragment2.answerText, powerMechanicalFragment2.answerValue);
                return;
            case 17:
                PowerPerformanceFragment powerPerformanceFragment = (PowerPerformanceFragment) this.target;
                CalculatorFragment.copyResultToClipboard(powerPerformanceFragment.context, powerPerformanceFragment.answerView, powerPerformanceFragment.answerNumber);
                return;
            case 18:
                PressureFormulaFragment pressureFormulaFragment = (PressureFormulaFragment) this.target;
                CalculatorFragment.copyResultToClipboard(pressureFormulaFragment.context, pressureFormulaFragment.answerView, pressureFormulaFragment.answerValue);
                return;
            case 19:
                PressureHydrostaticFragment pressureHydrostaticFragment = (PressureHydrostaticFragment) this.target;
                CalculatorFragment.copyResultToClipboard(pressureHydrostaticFragment.context, pressureHydrostaticFragment.answerLabel, pressureHydrostaticFragment.answer);
                return;
            case 20:
                SpeedAverageFragment speedAverageFragment = (SpeedAverageFragment) this.target;
                CalculatorFragment.copyResultToClipboard(speedAverageFragment.context, speedAverageFragment.answerView, speedAverageFragment.answerValue);
                return;
            case 21:
                AverageSpeedFragment averageSpeedFragment = (AverageSpeedFragment) this.target;
                // This case passes txvAnswer in the view position and var_A in the value position.
                CalculatorFragment.copyResultToClipboard(averageSpeedFragment.context, averageSpeedFragment.txvAnswer, averageSpeedFragment.var_A);
                return;
            case 22:
                EquationFragment equationFragment = (EquationFragment) this.target;
                CalculatorFragment.copyResultToClipboard(equationFragment.context, equationFragment.answerView, equationFragment.resultValue);
                return;
            case 23:
                StevinTheoremFragment stevinTheoremFragment = (StevinTheoremFragment) this.target;
                CalculatorFragment.copyResultToClipboard(stevinTheoremFragment.context, stevinTheoremFragment.answerView, stevinTheoremFragment.answerValue);
                return;
            case 24:
                PulleySystemFragment pulleySystemFragment = (PulleySystemFragment) this.target;
                CalculatorFragment.copyResultToClipboard(pulleySystemFragment.context, pulleySystemFragment.answerView, pulleySystemFragment.result);
                return;
            case 25:
                TorqueFragment torqueFragment = (TorqueFragment) this.target;
                CalculatorFragment.copyResultToClipboard(torqueFragment.context, torqueFragment.answerView, torqueFragment.result);
                return;
            case 26:
                TorricelliFragment torricelliFragment = (TorricelliFragment) this.target;
                CalculatorFragment.copyResultToClipboard(torricelliFragment.context, torricelliFragment.answerText, torricelliFragment.answerValue);
                return;
            case 27:
                EnergyFragment energyFragment = (EnergyFragment) this.target;
                CalculatorFragment.copyResultToClipboard(energyFragment.context, energyFragment.answerView, energyFragment.resultValue);
                return;
            case 28:
                ClearableFormulaFragmentTwo clearableFormulaFragmentTwo = (ClearableFormulaFragmentTwo) this.target;
                CalculatorFragment.copyResultToClipboard(clearableFormulaFragmentTwo.context, clearableFormulaFragmentTwo.answerLabel, clearableFormulaFragmentTwo.resultValue);
                return;
            // Any kind outside 0 to 28, including negative values and values above 28, lands here.
            // So kind 29, -1 or 100 all cast the target to CombinedGasLawFragment, and a target of
            // any other class then throws ClassCastException.
            default:
                // CombinedGasLawFragment is the only class here imported from another package,
                // app.physics.formula. Every other cast names a class in app.formula.
                CombinedGasLawFragment combinedGasLawFragment = (CombinedGasLawFragment) this.target;
                CalculatorFragment.copyResultToClipboard(combinedGasLawFragment.context, combinedGasLawFragment.answerText, combinedGasLawFragment.answerValue);
                return;
        }
    }
}
