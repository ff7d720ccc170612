package app.formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import app.base.CalculatorFragment;
import app.physics.formula.CombinedGasLawFragment;

public final class AnimationEndDispatcher extends AnimatorListenerAdapter {
    // Selects which fragment type the target is cast to.
    public final int kind;
    public final CalculatorFragment target;

    public AnimationEndDispatcher(CalculatorFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int i = this.kind;
        CalculatorFragment calculatorFragment = this.target;
        switch (i) {
            case 0:
                NewtonLawFragment newtonLawFragment = (NewtonLawFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(newtonLawFragment.context, newtonLawFragment.answerLabel, newtonLawFragment.resultValue);
                return;
            case 1:
                ForceWeightFragment forceWeightFragment = (ForceWeightFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(forceWeightFragment.context, forceWeightFragment.answerView, forceWeightFragment.result);
                return;
            case 2:
                HydraulicPressFragment hydraulicPressFragment = (HydraulicPressFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(hydraulicPressFragment.context, hydraulicPressFragment.answerText, hydraulicPressFragment.answerValue);
                return;
            case 3:
                ImpulseFragment impulseFragment = (ImpulseFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(impulseFragment.context, impulseFragment.answerView, impulseFragment.answerValue);
                return;
            case 4:
                FormulaLeverFragment formulaLeverFragment = (FormulaLeverFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(formulaLeverFragment.context, formulaLeverFragment.answerView, formulaLeverFragment.answerValue);
                return;
            case 5:
                LinearMomentumFragment linearMomentumFragment = (LinearMomentumFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(linearMomentumFragment.context, linearMomentumFragment.answerView, linearMomentumFragment.answerValue);
                return;
            case 6:
                CosineFormulaFragment cosineFormulaFragment = (CosineFormulaFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(cosineFormulaFragment.context, cosineFormulaFragment.answerView, cosineFormulaFragment.sideCValue);
                return;
            case 7:
                CosinesLawFragment cosinesLawFragment = (CosinesLawFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(cosinesLawFragment.context, cosinesLawFragment.answerView, cosinesLawFragment.answerValue);
                return;
            case 8:
                PythagorasFragment pythagorasFragment = (PythagorasFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(pythagorasFragment.context, pythagorasFragment.answerView, pythagorasFragment.result);
                return;
            case 9:
                SineFragment sineFragment = (SineFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(sineFragment.context, sineFragment.answerText, sineFragment.sideCValue);
                return;
            case 10:
                SinesLawFragment sinesLawFragment = (SinesLawFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(sinesLawFragment.context, sinesLawFragment.answerLabel, sinesLawFragment.result);
                return;
            case 11:
                TangentFragment tangentFragment = (TangentFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(tangentFragment.context, tangentFragment.answerView, tangentFragment.answerValue);
                return;
            case 12:
                PositionFormulaFragment positionFormulaFragment = (PositionFormulaFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(positionFormulaFragment.context, positionFormulaFragment.answerView, positionFormulaFragment.answerValue);
                return;
            case 13:
                PositionEquationFragment positionEquationFragment = (PositionEquationFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(positionEquationFragment.context, positionEquationFragment.answerView, positionEquationFragment.result);
                return;
            case 14:
                PowerMechanicalFragment powerMechanicalFragment = (PowerMechanicalFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(powerMechanicalFragment.context, powerMechanicalFragment.answerView, powerMechanicalFragment.result);
                return;
            case 15:
                FormulaFragment formulaFragment = (FormulaFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(formulaFragment.context, formulaFragment.textViewAnswer, formulaFragment.answerValue);
                return;
            case 16:
                PowerMechanicalFragment2 powerMechanicalFragment2 = (PowerMechanicalFragment2) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(powerMechanicalFragment2.context, powerMechanicalFragment2.answerText, powerMechanicalFragment2.answerValue);
                return;
            case 17:
                PowerPerformanceFragment powerPerformanceFragment = (PowerPerformanceFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(powerPerformanceFragment.context, powerPerformanceFragment.answerView, powerPerformanceFragment.answerNumber);
                return;
            case 18:
                PressureFormulaFragment pressureFormulaFragment = (PressureFormulaFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(pressureFormulaFragment.context, pressureFormulaFragment.answerView, pressureFormulaFragment.answerValue);
                return;
            case 19:
                PressureHydrostaticFragment pressureHydrostaticFragment = (PressureHydrostaticFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(pressureHydrostaticFragment.context, pressureHydrostaticFragment.answerLabel, pressureHydrostaticFragment.answer);
                return;
            case 20:
                SpeedAverageFragment speedAverageFragment = (SpeedAverageFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(speedAverageFragment.context, speedAverageFragment.answerView, speedAverageFragment.answerValue);
                return;
            case 21:
                AverageSpeedFragment averageSpeedFragment = (AverageSpeedFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(averageSpeedFragment.context, averageSpeedFragment.txvAnswer, averageSpeedFragment.var_A);
                return;
            case 22:
                EquationFragment equationFragment = (EquationFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(equationFragment.context, equationFragment.answerView, equationFragment.resultValue);
                return;
            case 23:
                StevinTheoremFragment stevinTheoremFragment = (StevinTheoremFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(stevinTheoremFragment.context, stevinTheoremFragment.answerView, stevinTheoremFragment.answerValue);
                return;
            case 24:
                PulleySystemFragment pulleySystemFragment = (PulleySystemFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(pulleySystemFragment.context, pulleySystemFragment.answerView, pulleySystemFragment.result);
                return;
            case 25:
                TorqueFragment torqueFragment = (TorqueFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(torqueFragment.context, torqueFragment.answerView, torqueFragment.result);
                return;
            case 26:
                TorricelliFragment torricelliFragment = (TorricelliFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(torricelliFragment.context, torricelliFragment.answerText, torricelliFragment.answerValue);
                return;
            case 27:
                EnergyFragment energyFragment = (EnergyFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(energyFragment.context, energyFragment.answerView, energyFragment.resultValue);
                return;
            case 28:
                ClearableFormulaFragmentTwo clearableFormulaFragmentTwo = (ClearableFormulaFragmentTwo) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(clearableFormulaFragmentTwo.context, clearableFormulaFragmentTwo.answerLabel, clearableFormulaFragmentTwo.resultValue);
                return;
            default:
                CombinedGasLawFragment combinedGasLawFragment = (CombinedGasLawFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(combinedGasLawFragment.context, combinedGasLawFragment.answerText, combinedGasLawFragment.answerValue);
                return;
        }
    }
}
