/*
 * Shows a short copy toast when a view is long-pressed, for any of many calculator fragments. Each
 * listener pairs one CalculatorFragment with an integer position fixed at construction.
 * onLongClick casts the fragment to the concrete class tied to that position to reach its public
 * context field and its resources, then displays R.string.system_copy through ToastUtil. The
 * position therefore has to match the fragment's real class, or the cast ends in a
 * ClassCastException. Every branch does the same work, so positions differ only in which cast they
 * perform.
 */
package app.formula;

import android.view.View;

import app.base.CalculatorFragment;
import app.physics.formula.BoyleMariotteFragment;
import app.physics.formula.CharlesLawFragment;
import app.physics.formula.CombinedGasLawFragment;
import app.physics.formula.GayLussacLawFragment;
import app.physics.formula.HeatLatentFragment;
import app.physics.formula.SensibleHeatFragment;
import app.physics.formula.ThermalConversionFragment;
import app.physics.formula.ThermalFormulaFragment;
import app.physics.formula.ThermalFormulaFragment2;
import app.util.ToastUtil;

import br.com.seldemex.android.apps.physicscalc.R;

/**
 * One instance per view. Both fields are final, so the pairing cannot change after construction.
 */
public final class CopyLongClickListener implements View.OnLongClickListener {
    /**
     * Selects the cast in onLongClick. Values 0 to 28 each name one class, and any other value,
     * negatives included, falls through to TwoInputFragment.
     */
    public final int position;
    /**
     * Held as the base type, and the cast in onLongClick picks the subclass whose context field is
     * read.
     */
    public final CalculatorFragment fragment;

    /**
     * Arguments come as fragment, then position. Nothing is checked here, so a position that does
     * not fit the fragment only shows up on the first long press.
     */
    public CopyLongClickListener(CalculatorFragment fragment, int position) {
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Cases 0 through 19 cast to fragment classes in this same package.
        switch (position) {
            case 0:
                SineFragment f = (SineFragment) fragment;
                // The toast text comes from the fragment's own resources, so the fragment must
                // still be attached when the press arrives, or getResources throws an
                // IllegalStateException.
                ToastUtil.show(f.context, f.getResources().getString(R.string.system_copy));
                break;

            case 1:
                SinesLawFragment f1 = (SinesLawFragment) fragment;
                ToastUtil.show(f1.context, f1.getResources().getString(R.string.system_copy));
                break;

            case 2:
                TangentFragment f2 = (TangentFragment) fragment;
                ToastUtil.show(f2.context, f2.getResources().getString(R.string.system_copy));
                break;

            case 3:
                PositionFormulaFragment f3 = (PositionFormulaFragment) fragment;
                ToastUtil.show(f3.context, f3.getResources().getString(R.string.system_copy));
                break;

            case 4:
                PositionEquationFragment f4 = (PositionEquationFragment) fragment;
                ToastUtil.show(f4.context, f4.getResources().getString(R.string.system_copy));
                break;

            case 5:
                PowerMechanicalFragment f5 = (PowerMechanicalFragment) fragment;
                ToastUtil.show(f5.context, f5.getResources().getString(R.string.system_copy));
                break;

            case 6:
                FormulaFragment f6 = (FormulaFragment) fragment;
                ToastUtil.show(f6.context, f6.getResources().getString(R.string.system_copy));
                break;

            case 7:
                PowerMechanicalFragment2 f7 = (PowerMechanicalFragment2) fragment;
                ToastUtil.show(f7.context, f7.getResources().getString(R.string.system_copy));
                break;

            case 8:
                PowerPerformanceFragment f8 = (PowerPerformanceFragment) fragment;
                ToastUtil.show(f8.context, f8.getResources().getString(R.string.system_copy));
                break;

            case 9:
                PressureFormulaFragment f9 = (PressureFormulaFragment) fragment;
                ToastUtil.show(f9.context, f9.getResources().getString(R.string.system_copy));
                break;

            case 10:
                PressureHydrostaticFragment f10 = (PressureHydrostaticFragment) fragment;
                ToastUtil.show(f10.context, f10.getResources().getString(R.string.system_copy));
                break;

            case 11:
                SpeedAverageFragment f11 = (SpeedAverageFragment) fragment;
                ToastUtil.show(f11.context, f11.getResources().getString(R.string.system_copy));
                break;

            case 12:
                AverageSpeedFragment f12 = (AverageSpeedFragment) fragment;
                ToastUtil.show(f12.context, f12.getResources().getString(R.string.system_copy));
                break;

            case 13:
                EquationFragment f13 = (EquationFragment) fragment;
                ToastUtil.show(f13.context, f13.getResources().getString(R.string.system_copy));
                break;

            case 14:
                StevinTheoremFragment f14 = (StevinTheoremFragment) fragment;
                ToastUtil.show(f14.context, f14.getResources().getString(R.string.system_copy));
                break;

            case 15:
                PulleySystemFragment f15 = (PulleySystemFragment) fragment;
                ToastUtil.show(f15.context, f15.getResources().getString(R.string.system_copy));
                break;

            case 16:
                TorqueFragment f16 = (TorqueFragment) fragment;
                ToastUtil.show(f16.context, f16.getResources().getString(R.string.system_copy));
                break;

            case 17:
                TorricelliFragment f17 = (TorricelliFragment) fragment;
                ToastUtil.show(f17.context, f17.getResources().getString(R.string.system_copy));
                break;

            case 18:
                EnergyFragment f18 = (EnergyFragment) fragment;
                ToastUtil.show(f18.context, f18.getResources().getString(R.string.system_copy));
                break;

            case 19:
                ClearableFormulaFragmentTwo f19 = (ClearableFormulaFragmentTwo) fragment;
                ToastUtil.show(f19.context, f19.getResources().getString(R.string.system_copy));
                break;

            case 20:
                // From case 20 on, the classes come from app.physics.formula rather than this
                // package.
                CombinedGasLawFragment f20 = (CombinedGasLawFragment) fragment;
                ToastUtil.show(f20.context, f20.getResources().getString(R.string.system_copy));
                break;

            case 21:
                BoyleMariotteFragment f21 = (BoyleMariotteFragment) fragment;
                ToastUtil.show(f21.context, f21.getResources().getString(R.string.system_copy));
                break;

            case 22:
                CharlesLawFragment f22 = (CharlesLawFragment) fragment;
                ToastUtil.show(f22.context, f22.getResources().getString(R.string.system_copy));
                break;

            case 23:
                GayLussacLawFragment f23 = (GayLussacLawFragment) fragment;
                ToastUtil.show(f23.context, f23.getResources().getString(R.string.system_copy));
                break;

            case 24:
                HeatLatentFragment f24 = (HeatLatentFragment) fragment;
                ToastUtil.show(f24.context, f24.getResources().getString(R.string.system_copy));
                break;

            case 25:
                SensibleHeatFragment f25 = (SensibleHeatFragment) fragment;
                ToastUtil.show(f25.context, f25.getResources().getString(R.string.system_copy));
                break;

            case 26:
                ThermalFormulaFragment f26 = (ThermalFormulaFragment) fragment;
                ToastUtil.show(f26.context, f26.getResources().getString(R.string.system_copy));
                break;

            case 27:
                ThermalFormulaFragment2 f27 = (ThermalFormulaFragment2) fragment;
                ToastUtil.show(f27.context, f27.getResources().getString(R.string.system_copy));
                break;

            case 28:
                ThermalConversionFragment f28 = (ThermalConversionFragment) fragment;
                ToastUtil.show(f28.context, f28.getResources().getString(R.string.system_copy));
                break;

            default:
                // Reached by every position not listed above, so a new fragment type needs its own
                // case before this one.
                app.physics.formula.TwoInputFragment f29 = (app.physics.formula.TwoInputFragment) fragment;
                ToastUtil.show(f29.context, f29.getResources().getString(R.string.system_copy));
        }

        // Returning true consumes the long press, so the view does not also deliver an ordinary
        // click for it.
        return true;
    }
}
