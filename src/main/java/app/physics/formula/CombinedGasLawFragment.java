/*
 * Implements a combined gas law calculator screen that solves for one of six quantities (P1, P2,
 * T1, T2, V1, V2) from the other five. The selected mode picks which quantity is unknown.
 * configureForMode hides that quantity's row, loads its unit list into the answer spinner and sets
 * the keyboard actions. When the user presses the calculate button or the keyboard Done key, or
 * changes a unit while enough fields are filled, calculateUnknown sends control to one solver.
 * Each solver reads the five known fields and converts them to a common unit. It checks the
 * divisor, computes the result and converts it to the answer unit, then shows it through
 * showAnswer or flags a field through showError.
 */
package app.physics.formula;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.formula.AnimationEndDispatcher;
import app.formula.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

/**
 * Fragment that also acts as its own listener for mode changes, clicks, keyboard actions, spinner
 * selections and text edits. The handlers all share the widget fields and the numeric fields
 * declared below.
 */
public class CombinedGasLawFragment extends CalculatorFragment implements
        ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Equation images, one per mode. Index 0..5 means P1, P2, T1, T2, V1, V2, the same order that
     * calculateUnknown switches on and that configureForMode indexes with the mode number.
     */
    public final int[] formulaImages = {
        R.drawable.img_calc_f2_combined_gases_law_p1,
        R.drawable.img_calc_f2_combined_gases_law_p2,
        R.drawable.img_calc_f2_combined_gases_law_t1,
        R.drawable.img_calc_f2_combined_gases_law_t2,
        R.drawable.img_calc_f2_combined_gases_law_v1,
        R.drawable.img_calc_f2_combined_gases_law_v2,
    };

    /**
     * Display names in the same mode order. They are used as the unknown label, as the input hints
     * and as the choice dialog entries.
     */
    public final int[] variableNames = {
            R.string.var_pressure_1,
            R.string.var_pressure_2,
            R.string.var_temperature_1,
            R.string.var_temperature_2,
            R.string.var_volume_1,
            R.string.var_volume_2,
    };

    /**
     * Symbol strings in the same mode order. They label the input rows, and the entry for the
     * current mode becomes unitSymbol, which is passed to the answer text.
     */
    public final int[] variableSymbols = {
            R.string.var_pressure_symbol_p1,
            R.string.var_pressure_symbol_p2,
            R.string.var_temperature_symbol_t1,
            R.string.var_temperature_symbol_t2,
            R.string.var_volume_symbol_v1,
            R.string.var_volume_symbol_v2,
    };

    /**
     * Created in onViewCreated. The solvers use it only to fetch the division-by-zero message, so
     * a division check before onViewCreated would fail on a null engine.
     */
    public PhysicsFormulas calculationEngine;
    /**
     * Set in onAttach, which throws unless the host implements FormulaChoiceListener. onClick
     * casts it to FormulaActivity to open the equation choice dialog.
     */
    public FormulaChoiceListener choiceListener;

    public TextInputEditText fieldPressure1, fieldPressure2, fieldTemperature1, fieldTemperature2,
            fieldVolume1, fieldVolume2;
    public Spinner spinnerPressure1, spinnerPressure2, spinnerTemperature1, spinnerTemperature2,
            spinnerVolume1, spinnerVolume2, spinnerAnswer;
    public TextInputLayout layoutPressure1, layoutPressure2, layoutTemperature1, layoutTemperature2,
            layoutVolume1, layoutVolume2;
    public TextView answerText, labelPressure1, labelPressure2, labelTemperature1,
            labelTemperature2, labelVolume1, labelVolume2, unknownLabel;

    /**
     * Holds the unit adapter for the answer spinner. Each valid mode in configureForMode replaces
     * it with the pressure, temperature or volume unit list that matches the unknown quantity.
     */
    public ArrayAdapter unitAdapter;
    public Button calcButton;
    /**
     * The host activity stored by onAttach. Later code casts it to FormulaActivity, so the host
     * must be that class as well as a FormulaChoiceListener.
     */
    public Context context;
    /**
     * Working values shared by all solvers. After a successful read each holds the input converted
     * to its common unit, and answerValue holds the result in the unit chosen in the answer
     * spinner. reset sets them all back to 0.0.
     */
    public Double pressure1Value, pressure2Value, temperature1Value, temperature2Value, volume1Value,
            volume2Value, answerValue;
    public ImageButton copyButton, equationButton;
    public LinearLayout rowPressure1, rowPressure2, rowTemperature1, rowTemperature2, rowVolume1, rowVolume2;
    /**
     * Index of the unknown quantity, 0..5 in the order of the arrays above. It starts at 0 (P1)
     * and is changed only by onModeChanged.
     */
    public int selectedMode = 0;
    /**
     * Symbol of the current unknown, set by configureForMode and passed to appendAnswer when the
     * result is formatted.
     */
    public String unitSymbol;

    /**
     * Listener objects built with this fragment and a numeric code. The copy button's click goes
     * through ViewUtils.animateClick with the first one, and its long press goes to the second.
     */
    public final AnimationEndDispatcher copyClickListener = new AnimationEndDispatcher(this, 29);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 20);

    /**
     * Handles the mode choice, changes the equation image and resets the fields.
     *
     * @param id Mode identifier
     */
    @Override
    public final void onModeChanged(int id) {
        // The mode is stored first, because configureForMode and reset both read selectedMode.
        // reset runs after configureForMode so that the fields are blanked and focus moves to the
        // first visible input for the new mode.
        selectedMode = id;
        configureForMode();
        reset();
    }

    /**
     * Calculates Pressure 1 (P1) when Pressure 1 (P1) IS the unknown value.
     * <p>
     * It reads and converts the known values, computes the unknown variable and,
     * finally, calls the showAnswer method for display the calculation result.
     */
    private void calculatePressure1() {
        // Each known input is read in its own try block. The first field that fails parsing or
        // conversion gets the exception message on its layout, and the method returns. Later
        // fields are not read, so only one field is flagged per attempt.
        try {
            pressure2Value          = UnitConverter.parseInput(context, fieldPressure2);
            // Pressure is converted from the unit at the spinner's position to the unit at index
            // 0. All pressures and volumes are brought to index 0 so that the formula works on
            // consistent units.
            pressure2Value          = UnitConverter.convertPressure(pressure2Value, spinnerPressure2.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutPressure2, e.getMessage());
            return;
        }
        try {
            temperature1Value       = UnitConverter.parseInput(context, fieldTemperature1);
            // Temperatures are converted to the unit at index 2 of the temperature list, not index
            // 0. Every temperature input and every temperature answer uses index 2 as the common
            // unit.
            temperature1Value       = UnitConverter.convertTemperature(temperature1Value, spinnerTemperature1.getSelectedItemPosition(), 2);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutTemperature1, e.getMessage());
            return;
        }
        try {
            temperature2Value       = UnitConverter.parseInput(context, fieldTemperature2);
            temperature2Value       = UnitConverter.convertTemperature(temperature2Value, spinnerTemperature2.getSelectedItemPosition(), 2);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutTemperature2, e.getMessage());
            return;
        }
        try {
            volume1Value            = UnitConverter.parseInput(context, fieldVolume1);
            volume1Value            = UnitConverter.convertVolume(volume1Value, spinnerVolume1.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutVolume1, e.getMessage());
            return;
        }
        try {
            volume2Value            = UnitConverter.parseInput(context, fieldVolume2);
            volume2Value            = UnitConverter.convertVolume(volume2Value, spinnerVolume2.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutVolume2, e.getMessage());
            return;
        }
        try {
            // Denominator of P1 = T1·P2·V2 / (V1·T2), built from the values after conversion.
            double divisor          = volume1Value * temperature2Value;
            // Any product below 1e-10 is treated as division by zero. That covers an exact zero,
            // and also negative products and positive values too small to pass, for example V1 =
            // 1e-6 with T2 = 1e-5.
            if (divisor < 1e-10) {
                throw new ArithmeticException(calculationEngine.getString(R.string.error_div_0));
            }
            // Worked example in common units: P2 = 2, V2 = 3, T1 = 300, V1 = 4, T2 = 600 gives
            // 300·2·3 / (4·600) = 1800 / 2400 = 0.75.
            pressure1Value          = temperature1Value * pressure2Value * volume2Value / divisor;
            // The result goes from the common pressure unit (index 0) to whatever unit is selected
            // in the answer spinner.
            answerValue             = UnitConverter.convertPressure(pressure1Value, 0, spinnerAnswer.getSelectedItemPosition());
        } catch (ArithmeticException e) {
            // The error is shown on V1 only when V1 is exactly zero. Any other failed check,
            // including a tiny or negative V1, is shown on T2.
            if (volume1Value == 0)
                showError(context, layoutVolume1, e.getMessage());
            else
                showError(context, layoutTemperature2, e.getMessage());
            return;
        }

        // Reached only when all five reads and the division check succeed. showAnswer also clears
        // any field errors left from earlier attempts.
        showAnswer(answerValue);
    }

    /**
     * Calculates Pressure 2 (P2) when Pressure 2 (P2) IS the unknown value.
     * <p>
     * It reads and converts the known values, computes the unknown variable and,
     * finally, calls the showAnswer method for display the calculation result.
     */
    private void calculatePressure2() {
        // Same read, convert and solve sequence as for P1, but P1 is now read and P2 is skipped.
        // An error is reported on the first bad field in the order P1, T1, T2, V1, V2.
        try {
            pressure1Value          = UnitConverter.parseInput(context, fieldPressure1);
            pressure1Value          = UnitConverter.convertPressure(pressure1Value, spinnerPressure1.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutPressure1, e.getMessage());
            return;
        }
        try {
            temperature1Value       = UnitConverter.parseInput(context, fieldTemperature1);
            temperature1Value       = UnitConverter.convertTemperature(temperature1Value, spinnerTemperature1.getSelectedItemPosition(), 2);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutTemperature1, e.getMessage());
            return;
        }
        try {
            temperature2Value       = UnitConverter.parseInput(context, fieldTemperature2);
            temperature2Value       = UnitConverter.convertTemperature(temperature2Value, spinnerTemperature2.getSelectedItemPosition(), 2);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutTemperature2, e.getMessage());
            return;
        }
        try {
            volume1Value            = UnitConverter.parseInput(context, fieldVolume1);
            volume1Value            = UnitConverter.convertVolume(volume1Value, spinnerVolume1.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutVolume1, e.getMessage());
            return;
        }
        try {
            volume2Value            = UnitConverter.parseInput(context, fieldVolume2);
            volume2Value            = UnitConverter.convertVolume(volume2Value, spinnerVolume2.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutVolume2, e.getMessage());
            return;
        }
        try {
            // Denominator of P2 = P1·V1·T2 / (V2·T1). It goes through the same 1e-10 threshold as
            // the other solvers.
            double divisor          = volume2Value * temperature1Value;
            if (divisor < 1e-10) {
                throw new ArithmeticException(calculationEngine.getString(R.string.error_div_0));
            }
            // Worked example: P1 = 1, V1 = 2, T2 = 400, V2 = 4, T1 = 200 gives 1·2·400 / (4·200) =
            // 800 / 800 = 1 in the common pressure unit.
            pressure2Value          = pressure1Value * volume1Value * temperature2Value / divisor;
            answerValue             = UnitConverter.convertPressure(pressure2Value, 0, spinnerAnswer.getSelectedItemPosition());
        } catch (ArithmeticException e) {
            // V2 is blamed only when it equals zero exactly; in every other case the error goes to
            // T1.
            if (volume2Value == 0)
                showError(context, layoutVolume2, e.getMessage());
            else
                showError(context, layoutTemperature1, e.getMessage());
            return;
        }

        showAnswer(answerValue);
    }

    /**
     * Calculates Temperature 1 (T1) when Temperature 1 (T1) IS the unknown value.
     * <p>
     * It reads and converts the known values, computes the unknown variable and,
     * finally, calls the showAnswer method for display the calculation result.
     */
    private void calculateTemperature1() {
        // The known inputs here are both pressures, T2 and both volumes. Temperature 1 is skipped
        // because it is the unknown.
        try {
            pressure1Value          = UnitConverter.parseInput(context, fieldPressure1);
            pressure1Value          = UnitConverter.convertPressure(pressure1Value, spinnerPressure1.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutPressure1, e.getMessage());
            return;
        }
        try {
            pressure2Value          = UnitConverter.parseInput(context, fieldPressure2);
            pressure2Value          = UnitConverter.convertPressure(pressure2Value, spinnerPressure2.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutPressure2, e.getMessage());
            return;
        }
        try {
            temperature2Value       = UnitConverter.parseInput(context, fieldTemperature2);
            temperature2Value       = UnitConverter.convertTemperature(temperature2Value, spinnerTemperature2.getSelectedItemPosition(), 2);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutTemperature2, e.getMessage());
            return;
        }
        try {
            volume1Value            = UnitConverter.parseInput(context, fieldVolume1);
            volume1Value            = UnitConverter.convertVolume(volume1Value, spinnerVolume1.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutVolume1, e.getMessage());
            return;
        }
        try {
            volume2Value            = UnitConverter.parseInput(context, fieldVolume2);
            volume2Value            = UnitConverter.convertVolume(volume2Value, spinnerVolume2.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutVolume2, e.getMessage());
            return;
        }
        try {
            // Denominator of T1 = T2·P1·V1 / (P2·V2). It uses no temperature, so a zero
            // temperature input does not trigger the check.
            double divisor          = pressure2Value * volume2Value;
            if (divisor < 1e-10) {
                throw new ArithmeticException(calculationEngine.getString(R.string.error_div_0));
            }
            // Worked example: T2 = 300, P1 = 2, V1 = 3, P2 = 1, V2 = 6 gives 300·2·3 / (1·6) =
            // 1800 / 6 = 300. The result is in the common temperature unit (index 2) before
            // conversion.
            temperature1Value       = temperature2Value * pressure1Value * volume1Value / divisor;
            // Temperature answers are converted from index 2 to the selected answer unit, which
            // matches how the inputs were normalised.
            answerValue             = UnitConverter.convertTemperature(temperature1Value, 2, spinnerAnswer.getSelectedItemPosition());
        } catch (ArithmeticException e) {
            // P2 gets the error only when it is exactly zero; otherwise V2 does.
            if (pressure2Value == 0)
                showError(context, layoutPressure2, e.getMessage());
            else
                showError(context, layoutVolume2, e.getMessage());
            return;
        }

        showAnswer(answerValue);
    }

    /**
     * Calculates Temperature 2 (T2) when Temperature 2 (T2) IS the unknown value.
     * <p>
     * It reads and converts the known values, computes the unknown variable and,
     * finally, calls the showAnswer method for display the calculation result.
     */
    private void calculateTemperature2() {
        // The known inputs are P1, P2, T1, V1 and V2, read in that order. The first one that fails
        // stops the method.
        try {
            pressure1Value          = UnitConverter.parseInput(context, fieldPressure1);
            pressure1Value          = UnitConverter.convertPressure(pressure1Value, spinnerPressure1.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutPressure1, e.getMessage());
            return;
        }
        try {
            pressure2Value          = UnitConverter.parseInput(context, fieldPressure2);
            pressure2Value          = UnitConverter.convertPressure(pressure2Value, spinnerPressure2.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutPressure2, e.getMessage());
            return;
        }
        try {
            temperature1Value       = UnitConverter.parseInput(context, fieldTemperature1);
            temperature1Value       = UnitConverter.convertTemperature(temperature1Value, spinnerTemperature1.getSelectedItemPosition(), 2);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutTemperature1, e.getMessage());
            return;
        }
        try {
            volume1Value            = UnitConverter.parseInput(context, fieldVolume1);
            volume1Value            = UnitConverter.convertVolume(volume1Value, spinnerVolume1.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutVolume1, e.getMessage());
            return;
        }
        try {
            volume2Value            = UnitConverter.parseInput(context, fieldVolume2);
            volume2Value            = UnitConverter.convertVolume(volume2Value, spinnerVolume2.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutVolume2, e.getMessage());
            return;
        }
        try {
            // Denominator of T2 = T1·P2·V2 / (P1·V1).
            double divisor          = pressure1Value * volume1Value;
            if (divisor < 1e-10) {
                throw new ArithmeticException(calculationEngine.getString(R.string.error_div_0));
            }
            // Worked example: T1 = 300, P2 = 2, V2 = 2, P1 = 1, V1 = 2 gives 300·2·2 / (1·2) =
            // 1200 / 2 = 600 in the common temperature unit.
            temperature2Value       = temperature1Value * pressure2Value * volume2Value / divisor;
            answerValue             = UnitConverter.convertTemperature(temperature2Value, 2, spinnerAnswer.getSelectedItemPosition());
        } catch (ArithmeticException e) {
            // P1 is blamed only when it is exactly zero; any other failure goes to V1.
            if (pressure1Value == 0)
                showError(context, layoutPressure1, e.getMessage());
            else
                showError(context, layoutVolume1, e.getMessage());
            return;
        }

        showAnswer(answerValue);
    }

    /**
     * Calculates Volume 1 (V1) when Volume 1 (V1) IS the unknown value.
     * <p>
     * It reads and converts the known values, computes the unknown variable and,
     * finally, calls the showAnswer method for display the calculation result.
     */
    public final void calculateVolume1() {
        // Unlike the pressure and temperature solvers, this one is public. It follows the same
        // order: P1, P2, T1, T2, then V2.
        try {
            pressure1Value          = UnitConverter.parseInput(context, fieldPressure1);
            pressure1Value          = UnitConverter.convertPressure(pressure1Value, spinnerPressure1.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutPressure1, e.getMessage());
            return;
        }
        try {
            pressure2Value          = UnitConverter.parseInput(context, fieldPressure2);
            pressure2Value          = UnitConverter.convertPressure(pressure2Value, spinnerPressure2.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutPressure2, e.getMessage());
            return;
        }
        try {
            temperature1Value       = UnitConverter.parseInput(context, fieldTemperature1);
            temperature1Value       = UnitConverter.convertTemperature(temperature1Value, spinnerTemperature1.getSelectedItemPosition(), 2);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutTemperature1, e.getMessage());
            return;
        }
        try {
            temperature2Value       = UnitConverter.parseInput(context, fieldTemperature2);
            temperature2Value       = UnitConverter.convertTemperature(temperature2Value, spinnerTemperature2.getSelectedItemPosition(), 2);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutTemperature2, e.getMessage());
            return;
        }
        try {
            volume2Value            = UnitConverter.parseInput(context, fieldVolume2);
            volume2Value            = UnitConverter.convertVolume(volume2Value, spinnerVolume2.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutVolume2, e.getMessage());
            return;
        }
        try {
            // Denominator of V1 = V2·P2·T1 / (P1·T2).
            double divisor          = pressure1Value * temperature2Value;
            if (divisor < 1e-10) {
                throw new ArithmeticException(calculationEngine.getString(R.string.error_div_0));
            }
            // Worked example: V2 = 10, P2 = 1, T1 = 300, P1 = 2, T2 = 600 gives 10·1·300 / (2·600)
            // = 3000 / 1200 = 2.5 in the common volume unit (index 0).
            volume1Value            = volume2Value * pressure2Value * temperature1Value / divisor;
            // The volume result goes from index 0 to the unit selected in the answer spinner.
            answerValue             = UnitConverter.convertVolume(volume1Value, 0, spinnerAnswer.getSelectedItemPosition());
        } catch (ArithmeticException e) {
            // P1 gets the error only when it equals zero; otherwise T2 does.
            if (pressure1Value == 0)
                showError(context, layoutPressure1, e.getMessage());
            else
                showError(context, layoutTemperature2, e.getMessage());
            return;
        }

        showAnswer(answerValue);
    }

    /**
     * Calculates Volume 2 (V2) when Volume 2 (V2) IS the unknown value.
     * <p>
     * It reads and converts the known values, computes the unknown variable and,
     * finally, calls the showAnswer method for display the calculation result.
     */
    public final void calculateVolume2() {
        // The known inputs are P1, P2, T1, T2 and V1. V2 is the unknown, so its field is never
        // read here.
        try {
            pressure1Value          = UnitConverter.parseInput(context, fieldPressure1);
            pressure1Value          = UnitConverter.convertPressure(pressure1Value, spinnerPressure1.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutPressure1, e.getMessage());
            return;
        }
        try {
            pressure2Value          = UnitConverter.parseInput(context, fieldPressure2);
            pressure2Value          = UnitConverter.convertPressure(pressure2Value, spinnerPressure2.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutPressure2, e.getMessage());
            return;
        }
        try {
            temperature1Value       = UnitConverter.parseInput(context, fieldTemperature1);
            temperature1Value       = UnitConverter.convertTemperature(temperature1Value, spinnerTemperature1.getSelectedItemPosition(), 2);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutTemperature1, e.getMessage());
            return;
        }
        try {
            temperature2Value       = UnitConverter.parseInput(context, fieldTemperature2);
            temperature2Value       = UnitConverter.convertTemperature(temperature2Value, spinnerTemperature2.getSelectedItemPosition(), 2);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutTemperature2, e.getMessage());
            return;
        }
        try {
            volume1Value            = UnitConverter.parseInput(context, fieldVolume1);
            volume1Value            = UnitConverter.convertVolume(volume1Value, spinnerVolume1.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, layoutVolume1, e.getMessage());
            return;
        }
        try {
            // Denominator of V2 = V1·P1·T2 / (P2·T1).
            double divisor          = pressure2Value * temperature1Value;
            if (divisor < 1e-10) {
                throw new ArithmeticException(calculationEngine.getString(R.string.error_div_0));
            }
            // Worked example: V1 = 5, P1 = 3, T2 = 400, P2 = 2, T1 = 300 gives 5·3·400 / (2·300) =
            // 6000 / 600 = 10 in the common volume unit.
            volume2Value            = volume1Value * pressure1Value * temperature2Value / divisor;
            answerValue             = UnitConverter.convertVolume(volume2Value, 0, spinnerAnswer.getSelectedItemPosition());
        } catch (ArithmeticException e) {
            // P2 is blamed only when it is exactly zero; every other failed check is shown on T1.
            if (pressure2Value == 0)
                showError(context, layoutPressure2, e.getMessage());
            else
                showError(context, layoutTemperature1, e.getMessage());
            return;
        }

        showAnswer(answerValue);
    }

    /**
     * Prepares the calculation method call that will do the calculation.
     * It is made according with the selected mode.
     */
    public final void calculateUnknown() {
        // Each case index must match the position of the same quantity in formulaImages,
        // variableNames and variableSymbols. A mode outside 0..5 matches no case, so nothing is
        // calculated and nothing is shown.
        switch (selectedMode) {
            case 0: // P1
                calculatePressure1();
                break;
            case 1: // P2
                calculatePressure2();
                break;
            case 2: // T1
                calculateTemperature1();
                break;
            case 3: // T2
                calculateTemperature2();
                break;
            case 4: // V1
                calculateVolume1();
                break;
            case 5: // V2
                calculateVolume2();
                break;
        }
    }

    /**
     * Sets all elements from Fragment to initial state (all fields in blank
     * and focus in the first field).
     */
    public final void reset() {
        // One boxed 0.0 is shared by all seven value fields. Every later assignment replaces the
        // reference rather than changing it.
        Double value = 0.0;

        pressure1Value          = value;
        pressure2Value          = value;
        temperature1Value       = value;
        temperature2Value       = value;
        volume1Value            = value;
        volume2Value            = value;
        answerValue             = value;

        // Every unit spinner goes back to its first entry, including the answer spinner, whose
        // adapter was just set by configureForMode.
        spinnerPressure1.setSelection(0);
        spinnerPressure2.setSelection(0);
        spinnerTemperature1.setSelection(0);
        spinnerTemperature2.setSelection(0);
        spinnerVolume1.setSelection(0);
        spinnerVolume2.setSelection(0);
        spinnerAnswer.setSelection(0);

        // Clearing the text also fires afterTextChanged for each field, and for empty text that
        // clears the errors.
        fieldPressure1.setText("");
        fieldPressure2.setText("");
        fieldTemperature1.setText("");
        fieldTemperature2.setText("");
        fieldVolume1.setText("");
        fieldVolume2.setText("");

        // The answer shows a dash, and the error states are then cleared explicitly.
        showAnswer(null);
        clearErrors();

        // In P1 mode the P1 row is hidden, so focus goes to P2. In every other mode focus goes to
        // P1, the first visible field.
        if (selectedMode == 0)
            fieldPressure2.requestFocus();
        else
            fieldPressure1.requestFocus();
    }

    /**
     * Clears all error messages and disables the error state of the input layouts.
     */
    public final void clearErrors() {
        // Removes the message and then disables the error area on each of the six input layouts.
        // No layout keeps an error after this call.
        layoutPressure1.setError(null);
        layoutPressure2.setError(null);
        layoutTemperature1.setError(null);
        layoutTemperature2.setError(null);
        layoutVolume1.setError(null);
        layoutVolume2.setError(null);

        layoutPressure1.setErrorEnabled(false);
        layoutPressure2.setErrorEnabled(false);
        layoutTemperature1.setErrorEnabled(false);
        layoutTemperature2.setErrorEnabled(false);
        layoutVolume1.setErrorEnabled(false);
        layoutVolume2.setErrorEnabled(false);
    }

    /**
     * Sets the equation image, unknown variable label, answer units, visible rows,
     * IME options and focus for the selected mode.
     */
    public final void configureForMode() {
        // Runs only after onAttach has set context and onCreateView has bound the widgets, because
        // it reads both.
        Resources res = context.getResources();

            // Each case follows the same pattern for its quantity: the answer unit list, the
            // equation image, the unknown label and symbol, hiding the unknown's row, the keyboard
            // actions and the first focus. selectedMode must be in 0..5. Otherwise unitAdapter
            // keeps its previous value, which is null before the first valid call.
            switch (selectedMode) {
                case 0: // P1
                unitAdapter             = createSpinnerAdapter(R.array.units_pressure);
                equationButton.setImageResource(formulaImages[0]);
                unknownLabel.setText(res.getString(variableNames[0]));
                unitSymbol              = res.getString(variableSymbols[0]);

                // Only the row of the unknown quantity is hidden. The solver never reads that
                // field.
                rowPressure1.setVisibility(View.GONE);
                rowPressure2.setVisibility(View.VISIBLE);
                rowTemperature1.setVisibility(View.VISIBLE);
                rowTemperature2.setVisibility(View.VISIBLE);
                rowVolume1.setVisibility(View.VISIBLE);
                rowVolume2 .setVisibility(View.VISIBLE);


                // The hidden field gets no keyboard action. The last visible field gets Done,
                // which onEditorAction turns into a calculation, and the fields between get Next
                // so the keyboard moves through the inputs.
                fieldPressure1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                fieldPressure2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldTemperature1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldTemperature2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldVolume1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldVolume2.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // The unknown is P1, so focus starts on P2, matching what reset does for mode 0.
                fieldPressure2.requestFocus();
                break;
            case 1: // P2
                unitAdapter             = createSpinnerAdapter(R.array.units_pressure);
                equationButton.setImageResource(formulaImages[1]);
                unknownLabel.setText(res.getString(variableNames[1]));
                unitSymbol              = res.getString(variableSymbols[1]);

                rowPressure1.setVisibility(View.VISIBLE);
                rowPressure2.setVisibility(View.GONE);
                rowTemperature1.setVisibility(View.VISIBLE);
                rowTemperature2.setVisibility(View.VISIBLE);
                rowVolume1.setVisibility(View.VISIBLE);
                rowVolume2.setVisibility(View.VISIBLE);


                fieldPressure1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldPressure2.setImeOptions(EditorInfo.IME_ACTION_NONE);
                fieldTemperature1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldTemperature2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldVolume1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldVolume2.setImeOptions(EditorInfo.IME_ACTION_DONE);

                fieldPressure1.requestFocus();
                break;
            case 2: // T1
                unitAdapter             = createSpinnerAdapter(R.array.units_temperature);
                equationButton.setImageResource(formulaImages[2]);
                unknownLabel.setText(res.getString(variableNames[2]));
                unitSymbol              = res.getString(variableSymbols[2]);

                rowPressure1.setVisibility(View.VISIBLE);
                rowPressure2.setVisibility(View.VISIBLE);
                rowTemperature1.setVisibility(View.GONE);
                rowTemperature2.setVisibility(View.VISIBLE);
                rowVolume1.setVisibility(View.VISIBLE);
                rowVolume2.setVisibility(View.VISIBLE);


                fieldPressure1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldPressure2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldTemperature1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                fieldTemperature2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldVolume1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldVolume2.setImeOptions(EditorInfo.IME_ACTION_DONE);

                fieldPressure1.requestFocus();
                break;
            case 3: // T2
                unitAdapter             = createSpinnerAdapter(R.array.units_temperature);
                equationButton.setImageResource(formulaImages[3]);
                unknownLabel.setText(res.getString(variableNames[3]));
                unitSymbol              = res.getString(variableSymbols[3]);

                rowPressure1.setVisibility(View.VISIBLE);
                rowPressure2.setVisibility(View.VISIBLE);
                rowTemperature1.setVisibility(View.VISIBLE);
                rowTemperature2.setVisibility(View.GONE);
                rowVolume1.setVisibility(View.VISIBLE);
                rowVolume2 .setVisibility(View.VISIBLE);


                fieldPressure1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldPressure2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldTemperature1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldTemperature2.setImeOptions(EditorInfo.IME_ACTION_NONE);
                fieldVolume1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldVolume2.setImeOptions(EditorInfo.IME_ACTION_DONE);

                fieldPressure1.requestFocus();
                break;
            case 4: // V1
                unitAdapter             = createSpinnerAdapter(R.array.units_volume);
                equationButton.setImageResource(formulaImages[4]);
                unknownLabel.setText(res.getString(variableNames[4]));
                unitSymbol              = res.getString(variableSymbols[4]);

                rowPressure1.setVisibility(View.VISIBLE);
                rowPressure2.setVisibility(View.VISIBLE);
                rowTemperature1.setVisibility(View.VISIBLE);
                rowTemperature2.setVisibility(View.VISIBLE);
                rowVolume1.setVisibility(View.GONE);
                rowVolume2.setVisibility(View.VISIBLE);


                fieldPressure1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldPressure2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldTemperature1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldTemperature2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldVolume1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                fieldVolume2.setImeOptions(EditorInfo.IME_ACTION_DONE);

                fieldPressure1.requestFocus();
                break;
            case 5: // V2
                unitAdapter             = createSpinnerAdapter(R.array.units_volume);
                equationButton.setImageResource(formulaImages[5]);
                unknownLabel.setText(res.getString(variableNames[5]));
                unitSymbol              = res.getString(variableSymbols[5]);

                rowPressure1.setVisibility(View.VISIBLE);
                rowPressure2.setVisibility(View.VISIBLE);
                rowTemperature1.setVisibility(View.VISIBLE);
                rowTemperature2.setVisibility(View.VISIBLE);
                rowVolume1.setVisibility(View.VISIBLE);
                rowVolume2.setVisibility(View.GONE);


                fieldPressure1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldPressure2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldTemperature1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                fieldTemperature2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // V2 is hidden in this mode, so V1 is the last visible field and the one that
                // carries the Done action.
                fieldVolume1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                fieldVolume2.setImeOptions(EditorInfo.IME_ACTION_NONE);

                fieldPressure1.requestFocus();
                break;
            }
        // Runs after the switch so that whichever unit adapter was chosen gets the drop-down
        // layout and is attached to the answer spinner.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAnswer.setAdapter(unitAdapter);

        // Both the equation image and the calculate button are animated on every mode setup.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Clears a field making it empty, sets focus on field and hides the result related to the unknown variable.
     *
     * @param editText Field to be cleared
     */
    public final void clearField(TextInputEditText editText) {
        // Empties the field and moves focus to it.
        editText.setText("");
        editText.requestFocus();
        // Any shown result no longer matches the inputs, so the answer is replaced by a dash and
        // all field errors are cleared.
        showAnswer(null);
        clearErrors();
    }

    /**
     * Displays the result related to the unknown variable.
     *
     * @param answerValue Calculation result. If NULL is passed, a dash is shown in the TextView.
     */
    public final void showAnswer(Double answerValue) {
        // A non-null value formats the result with the current unitSymbol and the text of the
        // selected answer unit, hides the keyboard, collapses the app bar and clears errors. A
        // null value only sets the dash.
        if (answerValue != null) {
            // appendAnswer returns HTML that Html.fromHtml turns into styled text. The unit string
            // is read from the answer spinner's current selection, so the spinner must have an
            // adapter, which configureForMode supplies.
            answerText.setText(Html.fromHtml(appendAnswer(unitSymbol, (String) spinnerAnswer.getItemAtPosition(spinnerAnswer.getSelectedItemPosition()), answerValue)));
            // hideKeyboard is always called with fieldVolume2, whatever field has focus or which
            // row is hidden.
            hideKeyboard(context, fieldVolume2);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            // The dash marks "no result", both after reset and after an error.
            answerText.setText("-");
        }
    }

    /**
     * Shows an error message on the given layout, focuses it and clears the answer.
     *
     * @param context Context used to signal the error
     * @param layout  Layout that receives the error
     * @param message Error message
     */
    public final void showError(Context context, TextInputLayout layout, String message) {
        // The message goes on the given layout only. Other layouts keep any error they already
        // have until clearErrors runs.
        layout.setError(message);
        layout.requestFocus();
        // Opens the keyboard so the user can correct the flagged value right away.
        showKeyboard(context, layout);
        // Any earlier result is replaced by the dash, so a stale answer is not shown next to an
        // error.
        showAnswer(null);
    }


    /* -------------------------------------------------
          CALLBACK LISTENER METHODS FOR THIS FRAGMENT
       ------------------------------------------------- */

    /**
     * Handles the save instance state bundle.
     *
     * @param savedInstanceState Saved state bundle
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for the fragment's onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the formula menu, whose erase item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the fragment framework
        // adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_f1_combined_gas_law, container, false);

        equationButton                          = rootView.findViewById(R.id.imb_equation);
        copyButton                              = rootView.findViewById(R.id.imb_copy);
        labelPressure1                          = rootView.findViewById(R.id.txv_pressure_1);
        labelPressure2                          = rootView.findViewById(R.id.txv_pressure_2);
        labelTemperature1                       = rootView.findViewById(R.id.txv_temperature_1);
        labelTemperature2                       = rootView.findViewById(R.id.txv_temperature_2);
        labelVolume1                            = rootView.findViewById(R.id.txv_volume_1);
        labelVolume2                            = rootView.findViewById(R.id.txv_volume_2);
        unknownLabel                            = rootView.findViewById(R.id.txv_unknown);
        answerText                              = rootView.findViewById(R.id.txv_answer);
        rowPressure1                            = rootView.findViewById(R.id.lnl_pressure_1);
        rowPressure2                            = rootView.findViewById(R.id.lnl_pressure_2);
        rowTemperature1                         = rootView.findViewById(R.id.lnl_temperature_1);
        rowTemperature2                         = rootView.findViewById(R.id.lnl_temperature_2);
        rowVolume1                              = rootView.findViewById(R.id.lnl_volume_1);
        rowVolume2                              = rootView.findViewById(R.id.lnl_volume_2);
        fieldPressure1                          = rootView.findViewById(R.id.tie_pressure_1);
        fieldPressure2                          = rootView.findViewById(R.id.tie_pressure_2);
        fieldTemperature1                       = rootView.findViewById(R.id.tie_temperature_1);
        fieldTemperature2                       = rootView.findViewById(R.id.tie_temperature_2);
        fieldVolume1                            = rootView.findViewById(R.id.tie_volume_1);
        fieldVolume2                            = rootView.findViewById(R.id.tie_volume_2);
        layoutPressure1                         = rootView.findViewById(R.id.til_pressure_1);
        layoutPressure2                         = rootView.findViewById(R.id.til_pressure_2);
        layoutTemperature1                      = rootView.findViewById(R.id.til_temperature_1);
        layoutTemperature2                      = rootView.findViewById(R.id.til_temperature_2);
        layoutVolume1                           = rootView.findViewById(R.id.til_volume_1);
        layoutVolume2                           = rootView.findViewById(R.id.til_volume_2);
        spinnerPressure1                        = rootView.findViewById(R.id.spn_pressure_1);
        spinnerPressure2                        = rootView.findViewById(R.id.spn_pressure_2);
        spinnerTemperature1                     = rootView.findViewById(R.id.spn_temperature_1);
        spinnerTemperature2                     = rootView.findViewById(R.id.spn_temperature_2);
        spinnerVolume1                          = rootView.findViewById(R.id.spn_volume_1);
        spinnerVolume2                          = rootView.findViewById(R.id.spn_volume_2);
        spinnerAnswer                           = rootView.findViewById(R.id.spn_answer);
        calcButton                              = rootView.findViewById(R.id.btn_calc);

        // Every widget field is bound before the view is returned, so onViewCreated and later
        // callbacks can use them.
        return rootView;
    }

    /**
     * Handles the menu item click - Erase/Reset.
     *
     * @param item Menu item
     * @return True if the click was handled
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The erase action resets the fields and keeps the current mode. Any other item returns
        // false and is left to other handlers.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Attaches this fragment to the parent FormulaActivity.
     *
     * @param context FormulaActivity instance
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FormulaChoiceListener. Otherwise attaching throws a
        // RuntimeException and the fragment cannot be used.
        if (context instanceof FormulaChoiceListener) {
            choiceListener = (FormulaChoiceListener) context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
        // Stored after the check. Every method that uses context runs only after this assignment.
        this.context = context;
    }

    /**
     * Sets the labels, hints and listeners of the view widgets,
     * then configures the selected mode and resets the fields.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Resources res = getResources();

        // Each row label is filled from its symbol string through Labels.setHtml, indexed in mode
        // order.
        androidx.activity.Labels.setHtml(res, variableSymbols[0], labelPressure1);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[1], labelPressure2);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[2], labelTemperature1);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[3], labelTemperature2);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[4], labelVolume1);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[5], labelVolume2);

        // Hints use the full variable names in the same index order as the rows.
        layoutPressure1.setHint(getResources().getString(variableNames[0]));
        layoutPressure2.setHint(getResources().getString(variableNames[1]));
        layoutTemperature1.setHint(getResources().getString(variableNames[2]));
        layoutTemperature2.setHint(getResources().getString(variableNames[3]));
        layoutVolume1.setHint(getResources().getString(variableNames[4]));
        layoutVolume2.setHint(getResources().getString(variableNames[5]));

        // Each layout's end icon gets its own listener, built with this fragment and the mode
        // index of its field.
        layoutPressure1.setEndIconOnClickListener(new ButtonClickListener(this, 0));
        layoutPressure2.setEndIconOnClickListener(new ButtonClickListener(this, 1));
        layoutTemperature1.setEndIconOnClickListener(new ButtonClickListener(this, 2));
        layoutTemperature2.setEndIconOnClickListener(new ButtonClickListener(this, 3));
        layoutVolume1.setEndIconOnClickListener(new ButtonClickListener(this, 4));
        layoutVolume2.setEndIconOnClickListener(new ButtonClickListener(this, 5));

        // The fragment handles clicks for the equation, copy and calculate buttons; onClick tells
        // them apart by view id.
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        fieldPressure1.setOnEditorActionListener(this);
        fieldPressure2.setOnEditorActionListener(this);
        fieldTemperature1.setOnEditorActionListener(this);
        fieldTemperature2.setOnEditorActionListener(this);
        fieldVolume1.setOnEditorActionListener(this);
        fieldVolume2.setOnEditorActionListener(this);
        // Text watchers on every input drive the overflow check in afterTextChanged.
        fieldPressure1.addTextChangedListener(this);
        fieldPressure2.addTextChangedListener(this);
        fieldTemperature1.addTextChangedListener(this);
        fieldTemperature2.addTextChangedListener(this);
        fieldVolume1.addTextChangedListener(this);
        fieldVolume2.addTextChangedListener(this);
        // The six input unit spinners and the answer spinner all share onItemSelected, so changing
        // any unit can trigger a recalculation.
        spinnerPressure1.setOnItemSelectedListener(this);
        spinnerPressure2.setOnItemSelectedListener(this);
        spinnerTemperature1.setOnItemSelectedListener(this);
        spinnerTemperature2.setOnItemSelectedListener(this);
        spinnerVolume1.setOnItemSelectedListener(this);
        spinnerVolume2.setOnItemSelectedListener(this);
        spinnerAnswer.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f2_combined_gases_law_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f2_combined_gases_law);

        // Created before configureForMode and reset, so it exists before any calculation can run.
        calculationEngine = new PhysicsFormulas(context, 17);

        // Sets up the current mode and then clears the inputs. The same order is used in
        // onModeChanged.
        configureForMode();
        reset();
    }

    /**
     * Called to notify you that, within s,
     * the count characters beginning at start are about to be replaced by new text with length after.
     *
     * @param s     Entire reference to all text
     * @param start The position the input cursor is at
     * @param count Length of the text before the input
     * @param after Length of the text after the input
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /**
     * Called to notify you that somewhere within s,
     * the count characters beginning at start have just replaced old text that had length before.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * Shows an overflow error when a field reaches the maximum length,
     * otherwise clears the errors.
     *
     * @param s The currently displayed text
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // When the text reaches the limit from getTieMaxLength, an overflow error is shown. Text
        // below the limit clears the errors on all six layouts, so typing in one field also
        // removes an error shown on another.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout layout;
            // The edited Editable is matched by reference against each field's current Editable to
            // find the layout that should show the error. An Editable from no known field returns
            // without any change.
            if (s == fieldPressure1.getEditableText())
                layout = layoutPressure1;
            else if(s == fieldPressure2.getEditableText())
                layout = layoutPressure2;
            else if(s == fieldTemperature1.getEditableText())
                layout = layoutTemperature1;
            else if(s == fieldTemperature2.getEditableText())
                layout = layoutTemperature2;
            else if(s == fieldVolume1.getEditableText())
                layout = layoutVolume1;
            else if(s == fieldVolume2.getEditableText())
                layout = layoutVolume2;
            else
                return;
            // Only the matching layout gets the overflow message; errors on other layouts stay as
            // they are.
            layout.setError(getOverflowMessage(2));
        }
        else {
            clearErrors();
        }
    }

    /**
     * Handles clicks on the calculate, copy and equation buttons.
     *
     * @param v View instance clicked
     */
    @Override
    public final void onClick(View v) {
        // All three buttons share this handler, and the view id decides the action.
        int id = v.getId();
        if (id == R.id.btn_calc) { // Calculate the unknown variable value
            calculateUnknown();
        } else if (id == R.id.imb_copy) { // Copy answer to clipboard
            // The copy action is not done here. It is passed to copyClickListener through
            // ViewUtils.animateClick, which receives the copy button.
            ViewUtils.animateClick(copyButton, copyClickListener);
        } else if (id == R.id.imb_equation) {
            // Builds one entry per mode, in mode order, pairing each variable name with its
            // equation image, and hands the list to the host's choice dialog.
            Resources res = context.getResources();
            ArrayList<IdTextParcelable> items = new ArrayList<>();

            // Load the equation list into the items array used in the Dialog choice view
            for(int i = 0; i < formulaImages.length; ++i)
                items.add(new IdTextParcelable(res.getString(variableNames[i]), formulaImages[i]));

            // Starts the choice dialog
            ((FormulaActivity) choiceListener).showChoiceDialog(items);
        }
    }

    /**
     * Handles the IME added button (if keyboard is shown), when pushed the button (check) the calculation method is referred.
     *
     * @param v View instance
     * @param actionId Identifier code
     * @param event KeyEvent associated
     * @return Returns TRUE if it was handled or FALSE otherwise
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action calculates and reports the event as handled. Done is given to the
        // last visible field by configureForMode.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculateUnknown();
            return true;
        }
        // Returning false for other actions, such as Next, leaves them to the platform's default
        // handling, which moves focus to the next field.
        return false;
    }

    /**
     * Recalculates the answer when the input fields allow it, otherwise clears it.
     * Referred when a spinner item is selected.
     *
     * @param parent Parent view
     * @param view Clicked view
     * @param position Item index in spinner
     * @param id Row ID
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // All six inputs are checked, including the hidden unknown field, which reset leaves
        // empty.
        EditText[] fields = {fieldPressure1, fieldPressure2, fieldTemperature1, fieldTemperature2, fieldVolume1, fieldVolume2};
        // When atMostOneEmpty passes, the result is recalculated with the new unit choice, and any
        // parse or division error is shown through showError. When it fails, the answer only shows
        // the dash.
        if (atMostOneEmpty(fields))
            calculateUnknown();
        else
            showAnswer(null);
    }

    /**
     * Called when the item selection is cleared.
     *
     * @param parent Parent view
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}

}
