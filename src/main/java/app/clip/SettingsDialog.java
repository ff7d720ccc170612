/*
 * Builds the constants dialog, with one spinner per physical constant. setUp fills each spinner
 * from a FormulaBase array and selects the index stored in AppSettings' preferences under that
 * constant's key, and the index it returns goes into the matching field. The OK and Cancel buttons
 * go to the listeners created with the fragment. Values are written through format, which turns
 * very large or very small numbers into a mantissa with a superscript power of ten.
 */
package app.clip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.seldemex.android.apps.physicscalc.R;

import com.google.android.gms.internal.ads.FormulaBase;

import f2.AppSettings;

import java.math.BigDecimal;

/**
 * The settings FormulaActivity opens from its menu: the precision of each physical constant the
 * formulas use. Each spinner lists the constant's values (FormulaBase's arrays, the first one the default);
 * on OK, DialogClickListener (kind 3) saves the ones changed.
 */
public class SettingsDialog extends DialogFragment {

    public Context context;

    public AppSettings settings;

    public Spinner speedOfLightSpinner, electronChargeSpinner, gravitationalSpinner, coulombSpinner, piSpinner;

    // The indexes saved when the dialog opened
    public int speedOfLightIndex, electronChargeIndex, gravitationalIndex, coulombIndex, piIndex;

    public final DialogClickListener okListener = new DialogClickListener(3, this);
    public final CancelClickListener cancelListener = new CancelClickListener(8);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setTitle(getString(R.string.settings_constants_title));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_settings, null);
        speedOfLightSpinner = view.findViewById(R.id.spn_constant_speed_light_vacuum);
        electronChargeSpinner = view.findViewById(R.id.spn_constant_electron_charge);
        gravitationalSpinner = view.findViewById(R.id.spn_constant_gravitational_universal);
        coulombSpinner = view.findViewById(R.id.spn_constant_coulomb);
        piSpinner = view.findViewById(R.id.spn_constant_pi);
        // The settings are created before the setUp calls, which read settings.preferences;
        // context comes from onAttach, so the dialog must already be attached.
        settings = new AppSettings(context, Context.MODE_PRIVATE);
        speedOfLightIndex = setUp(speedOfLightSpinner, "settings_constant_speed_light_vacuum", FormulaBase.SPEED_OF_LIGHT,
                R.string.settings_constant_speed_light_vacuum_symbol, R.string.settings_constant_speed_light_vacuum_unit);
        electronChargeIndex = setUp(electronChargeSpinner, "settings_constant_electron_charge", FormulaBase.ELECTRON_CHARGE,
                R.string.settings_constant_electron_charge_symbol, R.string.settings_constant_electron_charge_unit);
        gravitationalIndex = setUp(gravitationalSpinner, "settings_constant_gravitational_universal", FormulaBase.GRAVITATIONAL,
                R.string.settings_constant_gravitational_universal_symbol, R.string.settings_constant_gravitational_universal_unit);
        coulombIndex = setUp(coulombSpinner, "settings_constant_coulomb", FormulaBase.COULOMB,
                R.string.settings_constant_coulomb_symbol, R.string.settings_constant_coulomb_unit);
        piIndex = setUp(piSpinner, "settings_constant_pi", FormulaBase.PI,
                R.string.settings_constant_pi_symbol, R.string.settings_constant_pi_unit);
        builder.setView(view);
        builder.setPositiveButton(getString(R.string.system_ok), okListener);
        builder.setNegativeButton(getString(R.string.system_cancel), cancelListener);
        return builder.create();
    }

    // Lists the constant's values in its spinner, selects the saved one and returns its index
    private int setUp(Spinner spinner, String key, double[] values, int symbol, int unit) {
        // One label per value, in array order, so a spinner position is also an index into the
        // constant's array.
        String[] items = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // trim removes any space left at either end of the filled settings_constant_choice
            // template.
            items[i] = context.getString(R.string.settings_constant_choice,
                    context.getString(symbol), format(values[i]), context.getString(unit)).trim();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        int index = settings.preferences.getInt(key, 0);
        // A stored index outside the array, e.g. 5 for a three-value array, falls back to 0, the
        // default value.
        if (index < 0 || index >= values.length) index = 0;
        spinner.setSelection(index);
        return index;
    }

    // A value as "2.998 × 10⁸" (as the constants' tables write them), or plain when it is near 1
    private static String format(double value) {
        // stripTrailingZeros keeps only significant digits, so precision minus scale minus 1 is
        // the power of ten of the first digit. E.g. 2.99792458E8 has precision 9 and scale 0,
        // giving 8, and 1.602E-19 has precision 4 and scale 22, giving -19.
        BigDecimal decimal = new BigDecimal(String.valueOf(value)).stripTrailingZeros();
        int exponent = decimal.precision() - decimal.scale() - 1;
        // Powers from -3 to 3 stay plain: 0.001 and 3.14 print as they are, and 1000.0 prints as
        // 1000.
        if (exponent >= -3 && exponent < 4) return decimal.toPlainString();
        StringBuilder power = new StringBuilder();
        // Each exponent digit maps to its superscript and the minus sign to a superscript minus,
        // so -19 becomes ⁻¹⁹.
        for (char digit : String.valueOf(exponent).toCharArray()) {
            power.append(digit == '-' ? '⁻' : "⁰¹²³⁴⁵⁶⁷⁸⁹".charAt(digit - '0'));
        }
        // Moving the point by the exponent leaves one digit before it: 2.99792458E8 becomes
        // "2.99792458 × 10⁸".
        return decimal.movePointLeft(exponent).toPlainString() + " × 10" + power;
    }
}
