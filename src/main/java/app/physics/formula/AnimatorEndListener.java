/*
 * Runs an action once an animation finishes. The listener holds a calculator fragment and an
 * integer code. When the animation ends, it casts the fragment to the concrete screen class that
 * the code names. It then passes that screen's context, answer display field and answer value to
 * the static CalculatorFragment.copyResultToClipboard. One listener class therefore serves codes 0
 * through 28 plus a default, so the caller must pair each fragment with the code matching its real
 * class. Both fields are set once in the constructor and read only in onAnimationEnd, which binds
 * each instance to a single screen.
 */
package app.physics.formula;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.base.CalculatorFragment;
import formula.ui.CapacitanceFragment;
import formula.ui.CapacitanceSeriesFragment;
import formula.ui.CoulombLawFragment;
import formula.ui.ElectricChargeFragment;
import formula.ui.ElectricCurrentFragment;
import formula.ui.ElectricFieldFragment;
import formula.ui.ElectricGeneratorFragment;
import formula.ui.ElectricPotentialFragment;
import formula.ui.ElectricShortCurrentFragment;
import formula.ui.ElectricWorkFragment;
import formula.ui.ElectromotiveForceFragment;
import formula.ui.EnergyCapacitorFragment;
import formula.ui.FormulaFragment;
import formula.ui.MagneticFieldCoilFragment;
import formula.ui.ParallelCapacitanceFragment;
import o2.ClearableFormFragment;

/**
 * Extends AnimatorListenerAdapter so only the end callback has to be overridden; start, cancel and
 * repeat keep the adapter's empty implementations.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    // Selects which calculator screen type the target is cast to.
    public final int kind;
    /**
     * Stored as the shared base type and narrowed only when the animation ends, so holding it here
     * does not fix which subclass it is.
     */
    public final CalculatorFragment target;

    /**
     * Nothing here checks that kind matches the class of target; a mismatch goes unnoticed until
     * onAnimationEnd performs the cast.
     */
    public AnimatorEndListener(CalculatorFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Dispatches on kind and returns right after a single call. Each branch reads two fields whose
     * names differ between screen classes, such as answerView, answerLabel, txv_answer or
     * mAnswerText, which is why every case needs its own cast instead of one call on the base
     * type. If target is not an instance of the class its code names, the cast throws
     * ClassCastException inside the animation callback.
     */
    @Override
    public final void onAnimationEnd(Animator animation) {
        // Reads the final field into a local once; each branch below only narrows this reference.
        CalculatorFragment calculator = target;
        // Codes 0 through 28 each select one class, and any other value, including negatives or
        // numbers above 28, reaches the default branch. For example, kind 3 selects
        // HeatLatentFragment and passes its answerView and resultValue, while kind 40 selects
        // MagneticFieldCoilFragment.
        switch (this.kind) {
            case 0: {
                BoyleMariotteFragment fragment = (BoyleMariotteFragment) calculator;
                // Every branch passes the same three arguments in the same order: the fragment's
                // context, then its answer display field, then its stored answer value.
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerLabel, fragment.answerValue);
                return;
            }
            case 1: {
                CharlesLawFragment fragment = (CharlesLawFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerView, fragment.resultValue);
                return;
            }
            case 2: {
                GayLussacLawFragment fragment = (GayLussacLawFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.txv_answer, fragment.result);
                return;
            }
            case 3: {
                HeatLatentFragment fragment = (HeatLatentFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerView, fragment.resultValue);
                return;
            }
            case 4: {
                SensibleHeatFragment fragment = (SensibleHeatFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerView, fragment.result);
                return;
            }
            case 5: {
                ThermalFormulaFragment fragment = (ThermalFormulaFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerView, fragment.answerValue);
                return;
            }
            case 6: {
                ThermalFormulaFragment2 fragment = (ThermalFormulaFragment2) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerText, fragment.result);
                return;
            }
            case 7: {
                ThermalConversionFragment fragment = (ThermalConversionFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerView, fragment.result);
                return;
            }
            case 8: {
                TwoInputFragment fragment = (TwoInputFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerTextView, fragment.answerValue);
                return;
            }
            case 9: {
                ThermalExpansionSurfaceFragment fragment = (ThermalExpansionSurfaceFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerView, fragment.valueAnswer);
                return;
            }
            case 10: {
                // Written with its package because formula.ui also has a class named
                // ElectricFormulaFragment, which code 24 uses. The two are different types, so
                // swapping codes 10 and 24 makes the cast fail.
                formula.ElectricFormulaFragment fragment = (formula.ElectricFormulaFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerView, fragment.result);
                return;
            }
            case 11: {
                ThermodynamicsLaw1Fragment fragment = (ThermodynamicsLaw1Fragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.txvAnswer, fragment.answerValue);
                return;
            }
            case 12: {
                WorkOfSystemsFragment fragment = (WorkOfSystemsFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.mAnswerTextView, fragment.answerValue);
                return;
            }
            case 13: {
                CapacitanceFragment fragment = (CapacitanceFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.mAnswerText, fragment.answer);
                return;
            }
            case 14: {
                ParallelCapacitanceFragment fragment = (ParallelCapacitanceFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.txvAnswer, fragment.answer);
                return;
            }
            case 15: {
                CapacitanceSeriesFragment fragment = (CapacitanceSeriesFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerView, fragment.result);
                return;
            }
            case 16: {
                CoulombLawFragment fragment = (CoulombLawFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerView, fragment.resultValue);
                return;
            }
            case 17: {
                ElectricChargeFragment fragment = (ElectricChargeFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerLabel, fragment.result);
                return;
            }
            case 18: {
                ElectricCurrentFragment fragment = (ElectricCurrentFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerView, fragment.answerValue);
                return;
            }
            case 19: {
                ElectricFieldFragment fragment = (ElectricFieldFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerView, fragment.answerValue);
                return;
            }
            case 20: {
                ElectricGeneratorFragment fragment = (ElectricGeneratorFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerLabel, fragment.answer);
                return;
            }
            case 21: {
                FormulaFragment fragment = (FormulaFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerView, fragment.result);
                return;
            }
            case 22: {
                // Code 22 is the only branch whose class comes from the o2 package; like the rest,
                // it must still be a CalculatorFragment for the cast from target to compile.
                ClearableFormFragment fragment = (ClearableFormFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerLabel, fragment.resultValue);
                return;
            }
            case 23: {
                ElectricShortCurrentFragment fragment = (ElectricShortCurrentFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerView, fragment.answerValue);
                return;
            }
            case 24: {
                // The formula.ui counterpart of the class used by code 10. Its answer fields are
                // answerText and answerValue, not answerView and result.
                formula.ui.ElectricFormulaFragment fragment = (formula.ui.ElectricFormulaFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerText, fragment.answerValue);
                return;
            }
            case 25: {
                ElectricWorkFragment fragment = (ElectricWorkFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerView, fragment.answer);
                return;
            }
            case 26: {
                ElectromotiveForceFragment fragment = (ElectromotiveForceFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerView, fragment.resultValue);
                return;
            }
            case 27: {
                EnergyCapacitorFragment fragment = (EnergyCapacitorFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerLabel, fragment.resultValue);
                return;
            }
            case 28: {
                ElectricPotentialFragment fragment = (ElectricPotentialFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerText, fragment.resultValue);
                return;
            }
            // Catch-all branch: MagneticFieldCoilFragment has no code of its own, so any value
            // outside 0 to 28 is treated as that screen. A target of any other class then fails
            // this cast.
            default: {
                MagneticFieldCoilFragment fragment = (MagneticFieldCoilFragment) calculator;
                CalculatorFragment.copyResultToClipboard(fragment.context, fragment.answerText, fragment.resultValue);
                return;
            }
        }
    }
}
