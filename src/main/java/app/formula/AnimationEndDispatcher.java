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
                HintEndIconListener hintEndIconListener = (HintEndIconListener) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(hintEndIconListener.context, hintEndIconListener.answerView, hintEndIconListener.answerValue);
                return;
            case 1:
                TransitionStateB transitionStateB = (TransitionStateB) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(transitionStateB.context, transitionStateB.answerView, transitionStateB.answerValue);
                return;
            case 2:
                FourInputFragment fourInputFragment = (FourInputFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(fourInputFragment.context, fourInputFragment.answerView, fourInputFragment.answerValue);
                return;
            case 3:
                EndIconClickListener9 endIconClickListener9 = (EndIconClickListener9) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(endIconClickListener9.context, endIconClickListener9.answerView, endIconClickListener9.answerValue);
                return;
            case 4:
                EndIconClickListener12 endIconClickListener12 = (EndIconClickListener12) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(endIconClickListener12.context, endIconClickListener12.answerView, endIconClickListener12.answerValue);
                return;
            case 5:
                EndIconClickListener endIconClickListener = (EndIconClickListener) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(endIconClickListener.context, endIconClickListener.answerView, endIconClickListener.answerValue);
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
                CalculatorFragment.copyResultToClipboard(sineFragment.context, sineFragment.answerView, sineFragment.sideCValue);
                return;
            case 10:
                SinesLawFragment sinesLawFragment = (SinesLawFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(sinesLawFragment.context, sinesLawFragment.answerView, sinesLawFragment.result);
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
                KinematicsFragment kinematicsFragment = (KinematicsFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(kinematicsFragment.context, kinematicsFragment.answerView, kinematicsFragment.answerValue);
                return;
            case 15:
                ClearableFormulaFragmentOne clearableFormulaFragmentOne = (ClearableFormulaFragmentOne) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(clearableFormulaFragmentOne.context, clearableFormulaFragmentOne.answerView, clearableFormulaFragmentOne.answerValue);
                return;
            case 16:
                TransitionStateQ transitionStateQ = (TransitionStateQ) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(transitionStateQ.context, transitionStateQ.answerView, transitionStateQ.answerValue);
                return;
            case 17:
                TransitionStateR transitionStateR = (TransitionStateR) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(transitionStateR.context, transitionStateR.answerView, transitionStateR.answerValue);
                return;
            case 18:
                TransitionStateS transitionStateS = (TransitionStateS) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(transitionStateS.context, transitionStateS.answerView, transitionStateS.answerValue);
                return;
            case 19:
                FieldChoiceFragment fieldChoiceFragment = (FieldChoiceFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(fieldChoiceFragment.context, fieldChoiceFragment.answerView, fieldChoiceFragment.answer);
                return;
            case 20:
                ClearableFormulaFragmentAlt clearableFormulaFragmentAlt = (ClearableFormulaFragmentAlt) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(clearableFormulaFragmentAlt.context, clearableFormulaFragmentAlt.answerView, clearableFormulaFragmentAlt.answerValue);
                return;
            case 21:
                TransitionStateV transitionStateV = (TransitionStateV) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(transitionStateV.context, transitionStateV.answerView, transitionStateV.resultValue);
                return;
            case 22:
                TransitionStateW transitionStateW = (TransitionStateW) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(transitionStateW.context, transitionStateW.answerView, transitionStateW.resultValue);
                return;
            case 23:
                ResultFieldsFragment resultFieldsFragment = (ResultFieldsFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(resultFieldsFragment.context, resultFieldsFragment.answerView, resultFieldsFragment.answerValue);
                return;
            case 24:
                TransitionStateY transitionStateY = (TransitionStateY) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(transitionStateY.context, transitionStateY.answerView, transitionStateY.answerValue);
                return;
            case 25:
                TransitionStateZ transitionStateZ = (TransitionStateZ) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(transitionStateZ.context, transitionStateZ.answerView, transitionStateZ.answerValue);
                return;
            case 26:
                TransitionStateAa transitionStateAa = (TransitionStateAa) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(transitionStateAa.context, transitionStateAa.answerView, transitionStateAa.resultValue);
                return;
            case 27:
                EnergyFragment energyFragment = (EnergyFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(energyFragment.context, energyFragment.answerView, energyFragment.answerValue);
                return;
            case 28:
                ClearableFormulaFragmentTwo clearableFormulaFragmentTwo = (ClearableFormulaFragmentTwo) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(clearableFormulaFragmentTwo.context, clearableFormulaFragmentTwo.answerView, clearableFormulaFragmentTwo.answerValue);
                return;
            default:
                CombinedGasLawFragment combinedGasLawFragment = (CombinedGasLawFragment) calculatorFragment;
                CalculatorFragment.copyResultToClipboard(combinedGasLawFragment.context, combinedGasLawFragment.answerView, combinedGasLawFragment.answerValue);
                return;
        }
    }
}
