/*
 * Answers a long press by showing a toast with the system_copy string, taken from the resources of
 * the fragment that owns the listener. The index fixed at construction picks which concrete
 * fragment class the CalculatorFragment owner is cast to, so each index must be paired with an
 * owner of that exact class. Each branch reads the fragment's own context field for the toast and
 * its getResources() for the text. Apart from the cast, all branches do the same work and all
 * report the press as handled.
 */
package app.physics.formula;

import android.view.View;

import br.com.seldemex.android.apps.physicscalc.R;

import app.base.CalculatorFragment;
import app.util.ToastUtil;
import formula.ui.ParallelResistanceFragment;
import formula.ui.EnergyCapacitorFragment;
import formula.ui.ElectricPotentialFragment;
import formula.ui.MagneticFieldCoilFragment;
import formula.ui.MagneticFluxDensitySolenoidFragment;
import formula.ui.MagneticFluxDensityWireFragment;
import formula.ui.MagneticForceChargeFragment;
import formula.ui.MagneticForceWireFragment;
import formula.ui.OhmLawFragment;
import formula.ui.OhmLawFragment2;
import formula.ui.OhmPouilletLawFragment;
import formula.ui.ResistanceFormulaFragment;
import formula.ui.CapacitanceFragment;
import formula.ui.ParallelCapacitanceFragment;
import formula.ui.CapacitanceSeriesFragment;
import formula.ui.CoulombLawFragment;
import formula.ui.ElectricChargeFragment;
import formula.ui.ElectricCurrentFragment;
import formula.ui.ElectricFieldFragment;
import formula.ui.ElectricGeneratorFragment;
import formula.ui.FormulaFragment;
import formula.ui.ElectricShortCurrentFragment;
import formula.ui.ElectricWorkFragment;
import formula.ui.ElectromotiveForceFragment;
import o2.ClearableFormFragment;

/**
 * Declared final and holding only the two constructor values, so one instance can be set on
 * several views that share the same owner and index.
 */
public final class CopyLongClickListener
        implements View.OnLongClickListener {

    /**
     * The fragment this listener was built for; it supplies both the context and the resources for
     * the toast, and it is cast to a narrower type on every long press.
     */
    public final CalculatorFragment owner;
    /**
     * Set once by the creator and never changed; it selects the switch branch, and with it the
     * class the owner must be an instance of.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public final int index;

    /**
     * Nothing here checks that index and owner agree, so a mismatch only shows up later as a
     * ClassCastException inside onLongClick.
     */
    public CopyLongClickListener(CalculatorFragment owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    /**
     * Returning true tells Android the long press was consumed, so the view does not also perform
     * its normal click when the finger lifts.
     */
    @Override
    public boolean onLongClick(View v) {
        // Indexes 0 to 28 each name one fragment class; there is no range check, so any other
        // value, negative ones included, falls to the default branch.
        switch (index) {
            case 0:
                // Both arguments repeat the same cast; if owner is not a
                // ThermalExpansionSurfaceFragment the first cast throws before any toast appears.
                ToastUtil.show(((ThermalExpansionSurfaceFragment) owner)
                        .context, ((ThermalExpansionSurfaceFragment) owner)
                        .getResources().getString(R.string.system_copy));
                return true;
            case 1:
                // This branch and index 15 cast to two different classes that share the simple
                // name ElectricFormulaFragment, one in package formula and one in formula.ui,
                // which is why both are written with full package names.
                ToastUtil.show(((formula.ElectricFormulaFragment) owner)
                        .context, ((formula.ElectricFormulaFragment) owner)
                        .getResources().getString(R.string.system_copy));
                return true;
            case 2:
                ToastUtil.show(((ThermodynamicsLaw1Fragment) owner)
                        .context, ((ThermodynamicsLaw1Fragment) owner)
                        .getResources().getString(R.string.system_copy));
                return true;
            case 3:
                ToastUtil.show(((WorkOfSystemsFragment) owner)
                        .context, ((WorkOfSystemsFragment) owner)
                        .getResources().getString(R.string.system_copy));
                return true;
            case 4:
                ToastUtil.show(((CapacitanceFragment) owner)
                        .context, ((CapacitanceFragment) owner)
                        .getResources().getString(R.string.system_copy));
                return true;
            case 5:
                ToastUtil.show(((ParallelCapacitanceFragment) owner)
                        .context, ((ParallelCapacitanceFragment) owner)
                        .getResources().getString(R.string.system_copy));
                return true;
            case 6:
                ToastUtil.show(((CapacitanceSeriesFragment) owner)
                        .context, ((CapacitanceSeriesFragment) owner)
                        .getResources().getString(R.string.system_copy));
                return true;
            case 7:
                ToastUtil.show(((CoulombLawFragment) owner)
                        .context, ((CoulombLawFragment) owner)
                        .getResources().getString(R.string.system_copy));
                return true;
            case 8:
                ToastUtil.show(((ElectricChargeFragment) owner)
                        .context, ((ElectricChargeFragment) owner)
                        .getResources().getString(R.string.system_copy));
                return true;
            case 9:
                ToastUtil.show(((ElectricCurrentFragment) owner).context
                        , ((ElectricCurrentFragment) owner).getResources()
                                .getString(R.string.system_copy));
                return true;
            case 10:
                ToastUtil.show(((ElectricFieldFragment) owner).context
                        , ((ElectricFieldFragment) owner).getResources()
                                .getString(R.string.system_copy));
                return true;
            case 11:
                ToastUtil.show(((ElectricGeneratorFragment) owner)
                        .context, ((ElectricGeneratorFragment) owner)
                        .getResources().getString(R.string.system_copy));
                return true;
            case 12:
                // FormulaFragment here is the one from formula.ui, brought in by the single-type
                // import.
                ToastUtil.show(((FormulaFragment) owner).context
                        , ((FormulaFragment) owner).getResources().getString(R.string.system_copy));
                return true;
            case 13:
                // Index 13 is the only case whose target class is imported from package o2.
                ToastUtil.show(((ClearableFormFragment) owner)
                        .context, ((ClearableFormFragment) owner)
                        .getResources().getString(R.string.system_copy));
                return true;
            case 14:
                ToastUtil.show(((ElectricShortCurrentFragment) owner)
                        .context, ((ElectricShortCurrentFragment) owner)
                        .getResources().getString(R.string.system_copy));
                return true;
            case 15:
                // The formula.ui class, kept apart from the formula class used by index 1 only by
                // its package name.
                ToastUtil.show(((formula.ui.ElectricFormulaFragment) owner).context
                        , ((formula.ui.ElectricFormulaFragment) owner).getResources()
                                .getString(R.string.system_copy));
                return true;
            case 16:
                ToastUtil.show(((ElectricWorkFragment) owner).context
                        , ((ElectricWorkFragment) owner).getResources().getString(R.string.system_copy));
                return true;
            case 17:
                ToastUtil.show(((ElectromotiveForceFragment) owner).context
                        , ((ElectromotiveForceFragment) owner).getResources()
                                .getString(R.string.system_copy));
                return true;
            case 18:
                ToastUtil.show(((EnergyCapacitorFragment) owner)
                        .context, ((EnergyCapacitorFragment) owner)
                        .getResources().getString(R.string.system_copy));
                return true;
            case 19:
                // From here on each branch differs from the next only in the cast class; the toast
                // text is always R.string.system_copy.
                ToastUtil.show(((ElectricPotentialFragment) owner)
                                .context
                        , ((ElectricPotentialFragment) owner)
                                .getResources().getString(R.string.system_copy));
                return true;
            case 20:
                ToastUtil.show(((MagneticFieldCoilFragment) owner)
                                .context
                        , ((MagneticFieldCoilFragment) owner)
                                .getResources().getString(R.string.system_copy));
                return true;
            case 21:
                ToastUtil.show(((MagneticFluxDensitySolenoidFragment) owner)
                                .context
                        , ((MagneticFluxDensitySolenoidFragment) owner)
                                .getResources().getString(R.string.system_copy));
                return true;
            case 22:
                ToastUtil.show(((MagneticFluxDensityWireFragment) owner)
                                .context
                        , ((MagneticFluxDensityWireFragment) owner)
                                .getResources().getString(R.string.system_copy));
                return true;
            case 23:
                ToastUtil.show(((MagneticForceChargeFragment) owner)
                                .context
                        , ((MagneticForceChargeFragment) owner)
                                .getResources().getString(R.string.system_copy));
                return true;
            case 24:
                ToastUtil.show(((MagneticForceWireFragment) owner)
                                .context
                        , ((MagneticForceWireFragment) owner)
                                .getResources().getString(R.string.system_copy));
                return true;
            case 25:
                // OhmLawFragment and OhmLawFragment2 are separate classes with separate indexes 25
                // and 26, so the index must match the exact class, not just the formula family.
                ToastUtil.show(((OhmLawFragment) owner).context
                        , ((OhmLawFragment) owner)
                                .getResources().getString(R.string.system_copy));
                return true;
            case 26:
                ToastUtil.show(((OhmLawFragment2) owner).context
                        , ((OhmLawFragment2) owner)
                                .getResources().getString(R.string.system_copy));
                return true;
            case 27:
                ToastUtil.show(((OhmPouilletLawFragment) owner)
                                .context
                        , ((OhmPouilletLawFragment) owner)
                                .getResources().getString(R.string.system_copy));
                return true;
            case 28:
                ToastUtil.show(((ResistanceFormulaFragment) owner)
                                .context
                        , ((ResistanceFormulaFragment) owner)
                                .getResources().getString(R.string.system_copy));
                return true;
            // Catches index 29 and every value outside 0 to 28, all of which require a
            // ParallelResistanceFragment owner.
            default:
                ToastUtil.show(((ParallelResistanceFragment) owner)
                                .context
                        , ((ParallelResistanceFragment) owner)
                                .getResources().getString(R.string.system_copy));
                // Every branch returns true, so no long press on a view with this listener is
                // passed on as unhandled.
                return true;
        }
    }
}
