/*
 * Android screen that solves ΔV = V0·γ·(t − t0) for whichever of the five quantities the current
 * mode marks as unknown, reading the other four from text fields with per-field unit spinners.
 * onAttach keeps the host, onCreateView only looks up views, and onViewCreated wires every
 * listener, builds the calculator, then runs updateUnits before reset so the answer spinner and
 * unit symbol exist before any result is shown. The calc button, the keyboard Done action and any
 * spinner change all lead into calculate, which parses the known fields, converts them to base
 * units, computes the unknown, converts it to the answer unit and passes it to showResult. The
 * mode field, the five value fields and unitAdapter/unitSymbol are the state these methods share.
 */
package formula;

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

import app.base.CalculatorFragment;
import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;
import app.calc2.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;
import app.physics.formula.UnitClickListener4;
import app.util.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

/**
 * Acts as the listener for its own fields, spinners and buttons, so one instance handles text
 * length checks, keyboard actions, unit changes and clicks; mode changes come in through
 * onModeChanged.
 */
public class ElectricFormulaFragment extends CalculatorFragment implements
        TextWatcher,
        TextView.OnEditorActionListener,
        ModeChangeListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Index 0 to 4 of the unknown quantity; it selects the case in calculate and updateUnits and
     * indexes unitImageIds, variableNameIds and variableSymbolIds, so those arrays must keep the
     * same order as the cases.
     */
    public int mode = 0;

    /**
     * Host set in onAttach; it is also cast to FormulaActivity in several places, so the host must
     * be that activity as well as a FormulaChoiceListener.
     */
    public Context context61;
    /**
     * Created in onViewCreated and used by calculate for the V0, t and t0 cases and for the
     * division-by-zero message in the γ case.
     */
    public PhysicsFormulas calculator;

    /**
     * Unit list of the answer spinner, rebuilt by updateUnits for each mode; the input spinners
     * never receive it.
     */
    public ArrayAdapter unitAdapter;
    /**
     * Symbol of the unknown quantity, put in front of the answer text by showResult.
     */
    public String unitSymbol;

    /**
     * Input fields, each matched by index to an entry of the arrays at the end of the class: 0 ΔV,
     * 1 V0, 2 γ, 3 t, 4 t0.
     */
    public TextInputEditText inputVolumeVariation;
    public TextInputEditText inputInitialVolume;
    public TextInputEditText inputCoefficient;
    public TextInputEditText inputFinalTemperature;
    public TextInputEditText inputInitialTemperature;

    /**
     * After calculate these hold the inputs in base units (volume and coefficient at unit index 0,
     * temperatures at unit index 2) plus the computed unknown; reset sets them all to 0.0.
     */
    public Double volumeVariation;
    public Double initialVolume;
    public Double coefficient;
    public Double finalTemperature;
    public Double initialTemperature;
    /**
     * Unknown converted from its base unit into the unit chosen in spinnerAnswer.
     */
    public Double result;

    /**
     * Shows the image of the current unknown and opens the unknown-choice dialog when clicked.
     */
    public ImageButton equationButton;
    public TextView labelVolumeVariation;
    public TextView labelInitialVolume;
    public TextView labelCoefficient;
    public TextView labelFinalTemperature;
    public TextView labelInitialTemperature;
    /**
     * unknownLabel shows the name of the unknown; answerView shows the formatted answer or "-".
     */
    public TextView unknownLabel;
    public TextView answerView;

    public Spinner spinnerVolumeVariation;
    public Spinner spinnerInitialVolume;
    public Spinner spinnerCoefficient;
    public Spinner spinnerFinalTemperature;
    public Spinner spinnerInitialTemperature;
    /**
     * Unit of the answer; its adapter is swapped on every mode change by updateUnits.
     */
    public Spinner spinnerAnswer;
    /**
     * Row containers; updateUnits hides the row of the unknown with GONE so only the four known
     * fields are visible.
     */
    public LinearLayout layoutVolumeVariation;
    public LinearLayout layoutInitialVolume;
    public LinearLayout layoutCoefficient;
    public LinearLayout layoutFinalTemperature;
    public LinearLayout layoutInitialTemperature;

    /**
     * Wrappers that carry the hint, the unit end icon and the error text for each input field.
     */
    public TextInputLayout inputLayoutVolumeVariation;
    public TextInputLayout inputLayoutInitialVolume;
    public TextInputLayout inputLayoutCoefficient;
    public TextInputLayout inputLayoutFinalTemperature;
    public TextInputLayout inputLayoutInitialTemperature;

    public Button calcButton;
    /**
     * Clicking animates and then runs copyAction; long click uses longClickListener.
     */
    public ImageButton copyButton;

    /**
     * Same object as context61, taken through the FormulaChoiceListener check in onAttach; onClick
     * casts it to FormulaActivity to show the choice dialog.
     */
    public FormulaChoiceListener externalChoiceListener;

    /**
     * Runs for all five fields because this is their shared TextWatcher; the Editable is matched
     * by identity against each field's editable text to find the layout that should show the
     * length warning.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // At or above getTieMaxLength the field gets an overflow warning; below it, every field's
        // error is cleared, including errors set by calculate.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout layout;
            if (s == inputVolumeVariation.getEditableText()) {
                layout = inputLayoutVolumeVariation;
            } else if (s == inputInitialVolume.getEditableText()) {
                layout = inputLayoutInitialVolume;
            } else if (s == inputCoefficient.getEditableText()) {
                layout = inputLayoutCoefficient;
            } else if (s == inputFinalTemperature.getEditableText()) {
                layout = inputLayoutFinalTemperature;
            } else if (s == inputInitialTemperature.getEditableText()) {
                layout = inputLayoutInitialTemperature;
            } else {
                // Text from any other editable is ignored, so no warning is set.
                return;
            }
            // Only the field that hit the limit is marked; errors on other fields stay.
            layout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Keyboard action handler for all five fields; updateUnits gives Done only to the last visible
     * field, so finishing that field starts the calculation.
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        // Returning false for Next and other actions lets the system move focus as usual.
        return false;
    }

    /**
     * Any spinner change, including the answer unit, recomputes so the shown answer follows the
     * new unit; the check passes all five fields, the hidden unknown's field among them.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (atMostOneEmpty(new EditText[]{inputVolumeVariation, inputInitialVolume, inputCoefficient,
                inputFinalTemperature, inputInitialTemperature})) {
            calculate();
        } else {
            // When the check fails the answer is reset to "-" instead of showing a stale value.
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int strart, int before, int count) {
    }

    /**
     * Requires a host that implements FormulaChoiceListener and throws RuntimeException otherwise,
     * so the fragment fails at attach time rather than on first use.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof FormulaChoiceListener)) {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        } else {
            externalChoiceListener = (FormulaChoiceListener) context;
            // Keeping the context here is what lets later callbacks reach resources and the
            // FormulaActivity methods.
            context61 = context;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the erase action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Only inflates and looks up views; listeners, labels and units are set in onViewCreated, so
     * these fields stay null until this runs.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_f2_thermal_expansion_volume_1, container, false);

        equationButton = v.findViewById(R.id.imb_equation);
        copyButton = v.findViewById(R.id.imb_copy);

        unknownLabel = v.findViewById(R.id.txv_unknown);
        answerView = v.findViewById(R.id.txv_answer);

        labelVolumeVariation = v.findViewById(R.id.txv_volume_1);
        labelInitialVolume = v.findViewById(R.id.txv_volume_2);
        labelCoefficient = v.findViewById(R.id.txv_coeff_thermal_expansion);
        labelFinalTemperature = v.findViewById(R.id.txv_temperature_1);
        labelInitialTemperature = v.findViewById(R.id.txv_temperature_2);

        layoutVolumeVariation = v.findViewById(R.id.lnl_volume_1);
        layoutInitialVolume = v.findViewById(R.id.lnl_volume_2);
        layoutCoefficient = v.findViewById(R.id.lnl_coeff_thermal_expansion);
        layoutFinalTemperature = v.findViewById(R.id.lnl_temperature_1);
        layoutInitialTemperature = v.findViewById(R.id.lnl_temperature_2);

        inputVolumeVariation = v.findViewById(R.id.tie_volume_1);
        inputInitialVolume = v.findViewById(R.id.tie_volume_2);
        inputCoefficient = v.findViewById(R.id.tie_coeff_thermal_expansion);
        inputFinalTemperature = v.findViewById(R.id.tie_temperature_1);
        inputInitialTemperature = v.findViewById(R.id.tie_temperature_2);

        inputLayoutVolumeVariation = v.findViewById(R.id.til_volume_1);
        inputLayoutInitialVolume = v.findViewById(R.id.til_volume_2);
        inputLayoutCoefficient = v.findViewById(R.id.til_coeff_thermal_expansion);
        inputLayoutFinalTemperature = v.findViewById(R.id.til_temperature_1);
        inputLayoutInitialTemperature = v.findViewById(R.id.til_temperature_2);

        spinnerVolumeVariation = v.findViewById(R.id.spn_volume_1);
        spinnerInitialVolume = v.findViewById(R.id.spn_volume_2);
        spinnerCoefficient = v.findViewById(R.id.spn_coeff_thermal_expansion);
        spinnerFinalTemperature = v.findViewById(R.id.spn_temperature_1);
        spinnerInitialTemperature = v.findViewById(R.id.spn_temperature_2);
        spinnerAnswer = v.findViewById(R.id.spn_answer);

        calcButton = v.findViewById(R.id.btn_calc);

        return v;
    }

    /**
     * The erase menu action clears all inputs and units through reset; other items return false so
     * the host can handle them.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    /**
     * Setup order matters: labels, hints and listeners first, then the calculator, then
     * updateUnits, then reset, because reset and later calculations rely on the answer adapter and
     * unit symbol that updateUnits sets.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Each label gets the symbol string at its own index in variableSymbolIds.
        androidx.activity.Labels.setHtml(getResources(), variableSymbolIds[0], labelVolumeVariation);
        androidx.activity.Labels.setHtml(getResources(), variableSymbolIds[1], labelInitialVolume);
        androidx.activity.Labels.setHtml(getResources(), variableSymbolIds[2], labelCoefficient);
        androidx.activity.Labels.setHtml(getResources(), variableSymbolIds[3], labelFinalTemperature);
        androidx.activity.Labels.setHtml(getResources(), variableSymbolIds[4], labelInitialTemperature);

        // Hints use the full names from variableNameIds at the same index.
        inputLayoutVolumeVariation.setHint(getResources().getString(variableNameIds[0]));
        inputLayoutInitialVolume.setHint(getResources().getString(variableNameIds[1]));
        inputLayoutCoefficient.setHint(getResources().getString(variableNameIds[2]));
        inputLayoutFinalTemperature.setHint(getResources().getString(variableNameIds[3]));
        inputLayoutInitialTemperature.setHint(getResources().getString(variableNameIds[4]));

        // Each end icon gets a UnitClickListener4 with the field's index, 0 for ΔV through 4 for
        // t0, matching the array order.
        inputLayoutVolumeVariation.setEndIconOnClickListener(new UnitClickListener4(this, 0));
        inputLayoutInitialVolume.setEndIconOnClickListener(new UnitClickListener4(this, 1));
        inputLayoutCoefficient.setEndIconOnClickListener(new UnitClickListener4(this, 2));
        inputLayoutFinalTemperature.setEndIconOnClickListener(new UnitClickListener4(this, 3));
        inputLayoutInitialTemperature.setEndIconOnClickListener(new UnitClickListener4(this, 4));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // The copy button reacts to both click and long click, through onClick and
        // longClickListener.
        copyButton.setOnLongClickListener(longClickListener);

        // Editor actions route to onEditorAction so Done on the last field calculates.
        inputVolumeVariation.setOnEditorActionListener(this);
        inputInitialVolume.setOnEditorActionListener(this);
        inputCoefficient.setOnEditorActionListener(this);
        inputFinalTemperature.setOnEditorActionListener(this);
        inputInitialTemperature.setOnEditorActionListener(this);

        // Text watchers route to afterTextChanged for the length warning.
        inputVolumeVariation.addTextChangedListener(this);
        inputInitialVolume.addTextChangedListener(this);
        inputCoefficient.addTextChangedListener(this);
        inputFinalTemperature.addTextChangedListener(this);
        inputInitialTemperature.addTextChangedListener(this);

        spinnerVolumeVariation.setOnItemSelectedListener(this);
        spinnerInitialVolume.setOnItemSelectedListener(this);
        spinnerCoefficient.setOnItemSelectedListener(this);
        spinnerFinalTemperature.setOnItemSelectedListener(this);
        spinnerInitialTemperature.setOnItemSelectedListener(this);
        // The answer spinner is included so changing the output unit recalculates.
        spinnerAnswer.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity) context61).setCollapsingTitle(
                getResources().getString(R.string.subgroup_f2_thermal_expansion_volume_1_title));
        ((FormulaActivity) context61).setHeaderImage(R.drawable.img_f2_thermal_expansion_volume_1);

        // Built only after the fragment is attached, because it takes the stored context.
        calculator = new PhysicsFormulas(context61, 25);
        // updateUnits must come before reset so the answer spinner has the adapter for the current
        // mode when reset selects its first item.
        updateUnits();
        reset();
    }

    /**
     * Dispatches by view id among the calc button, copy button and equation button; other ids do
     * nothing.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calc:
                calculate();
                break;
            case R.id.imb_copy:
                // The copy action runs through the click animation helper instead of directly.
                ViewUtils.animateClick(copyButton, copyAction);
                break;
            case R.id.imb_equation: {
                final Resources res = context61.getResources();
                ArrayList<IdTextParcelable> choices = new ArrayList<>();
                // One choice per unknown, pairing its image with its name at the same index, so
                // the dialog lists the five modes in mode order.
                for (int i = 0; i < unitImageIds.length; i++) {
                    int id = unitImageIds[i];
                    String text = res.getString(variableNameIds[i]);
                    choices.add(new IdTextParcelable(text, id));
                }
                ((FormulaActivity) externalChoiceListener).showChoiceDialog(choices);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Switching the unknown rebuilds the visible rows and answer units, then clears every value,
     * since the old inputs may no longer fit the new layout.
     */
    @Override
    public final void onModeChanged(int mode) {
        this.mode = mode;
        updateUnits();
        reset();
    }

    /**
     * Each case reads the four known fields in a fixed order; the first field that fails to parse
     * gets the error and the method returns, so later fields are not checked. Values parsed before
     * a failure stay in the fields. Modes outside 0 to 4 do nothing.
     */
    public final void calculate() {
        switch (mode) {
            case 0:
                // ΔV = ?
                try {
                    initialVolume = UnitConverter.parseInput(context61, inputInitialVolume);
                    // Volumes are converted from the selected unit to unit index 0 so the formula
                    // works in one unit system.
                    initialVolume = UnitConverter.convertVolume(initialVolume, spinnerInitialVolume.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutInitialVolume, e.getMessage());
                    return;
                }
                try {
                    coefficient = UnitConverter.parseInput(context61, inputCoefficient);
                    coefficient = UnitConverter.convertCoeffThermalExpansion(coefficient, spinnerCoefficient.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutCoefficient, e.getMessage());
                    return;
                }
                try {
                    finalTemperature = UnitConverter.parseInput(context61, inputFinalTemperature);
                    // Temperatures are converted to unit index 2, the same index the t and t0
                    // results are converted back from.
                    finalTemperature = UnitConverter.convertTemperature(finalTemperature, spinnerFinalTemperature.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutFinalTemperature, e.getMessage());
                    return;
                }
                try {
                    initialTemperature = UnitConverter.parseInput(context61, inputInitialTemperature);
                    initialTemperature = UnitConverter.convertTemperature(initialTemperature, spinnerInitialTemperature.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutInitialTemperature, e.getMessage());
                    return;
                }
                // Example with base units: V0 = 2, γ = 0.001, t = 50, t0 = 20 gives ΔV = (50 − 20)
                // × (2 × 0.001) = 0.06; no division occurs here, so no zero check is needed.
                volumeVariation = (finalTemperature - initialTemperature) * (initialVolume * coefficient);
                // Converted from base unit 0 into the unit picked in the answer spinner before
                // display.
                result = UnitConverter.convertVolume(volumeVariation, 0, spinnerAnswer.getSelectedItemPosition());
                showResult(result);
                break;
            case 1:
                // V0 = ?
                try {
                    volumeVariation = UnitConverter.parseInput(context61, inputVolumeVariation);
                    volumeVariation = UnitConverter.convertVolume(volumeVariation, spinnerVolumeVariation.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutVolumeVariation, e.getMessage());
                    return;
                }

                try {
                    coefficient = UnitConverter.parseInput(context61, inputCoefficient);
                    coefficient = UnitConverter.convertCoeffThermalExpansion(coefficient, spinnerCoefficient.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutCoefficient, e.getMessage());
                    return;
                }

                try {
                    finalTemperature = UnitConverter.parseInput(context61, inputFinalTemperature);
                    finalTemperature = UnitConverter.convertTemperature(finalTemperature, spinnerFinalTemperature.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutFinalTemperature, e.getMessage());
                    return;
                }

                try {
                    initialTemperature = UnitConverter.parseInput(context61, inputInitialTemperature);
                    initialTemperature = UnitConverter.convertTemperature(initialTemperature, spinnerInitialTemperature.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutInitialTemperature, e.getMessage());
                    return;
                }

                // The calculator may throw ArithmeticException or IllegalArgumentException; each
                // is turned into an error on the field most likely at fault.
                try {
                    initialVolume = calculator.volumeQuotient(volumeVariation, coefficient, finalTemperature, initialTemperature);
                    result = UnitConverter.convertVolume(initialVolume, 0, spinnerAnswer.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // A zero coefficient is blamed on the γ field; any other arithmetic failure
                    // falls to the temperatures.
                    if (coefficient == 0.0) {
                        showInputError(context61, inputLayoutCoefficient, e.getMessage());
                    } else {
                        // both temperatures are marked when they cancel each other out
                        showInputError(context61, inputLayoutFinalTemperature, e.getMessage());
                        showInputError(context61, inputLayoutInitialTemperature, e.getMessage());
                    }
                    return;
                } catch (IllegalArgumentException e) {
                    showInputError(context61, inputLayoutFinalTemperature, e.getMessage());
                    return;
                }
                showResult(result);
                break;
            case 2:
                // γ = ?
                try {
                    volumeVariation = UnitConverter.parseInput(context61, inputVolumeVariation);
                    volumeVariation = UnitConverter.convertVolume(volumeVariation, spinnerVolumeVariation.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutVolumeVariation, e.getMessage());
                    return;
                }

                try {
                    initialVolume = UnitConverter.parseInput(context61, inputInitialVolume);
                    initialVolume = UnitConverter.convertVolume(initialVolume, spinnerInitialVolume.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutInitialVolume, e.getMessage());
                    return;
                }

                try {
                    finalTemperature = UnitConverter.parseInput(context61, inputFinalTemperature);
                    finalTemperature = UnitConverter.convertTemperature(finalTemperature, spinnerFinalTemperature.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutFinalTemperature, e.getMessage());
                    return;
                }

                try {
                    initialTemperature = UnitConverter.parseInput(context61, inputInitialTemperature);
                    initialTemperature = UnitConverter.convertTemperature(initialTemperature, spinnerInitialTemperature.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutInitialTemperature, e.getMessage());
                    return;
                }

                try {
                    // The divisor is zero when V0 is zero or when t equals t0; example: ΔV = 0.06,
                    // V0 = 2, t = 50, t0 = 20 gives divisor 60 and γ = 0.001.
                    double divisor = (finalTemperature - initialTemperature) * initialVolume;
                    // Checked by hand because double division by zero does not throw and would
                    // yield Infinity or NaN.
                    if (divisor == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    coefficient = volumeVariation / divisor;
                    result = UnitConverter.convertCoeffThermalExpansion(coefficient, 0, spinnerAnswer.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // A zero V0 is marked on its own field; otherwise the divisor was zero because
                    // t equals t0, so both temperature fields are marked.
                    if (initialVolume == 0.0) {
                        showInputError(context61, inputLayoutInitialVolume, e.getMessage());
                    } else {
                        showInputError(context61, inputLayoutFinalTemperature, e.getMessage());
                        showInputError(context61, inputLayoutInitialTemperature, e.getMessage());
                    }
                    return;
                }
                showResult(result);
                break;
            case 3:
                // t = ?
                try {
                    volumeVariation = UnitConverter.parseInput(context61, inputVolumeVariation);
                    volumeVariation = UnitConverter.convertVolume(volumeVariation, spinnerVolumeVariation.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutVolumeVariation, e.getMessage());
                    return;
                }

                try {
                    initialVolume = UnitConverter.parseInput(context61, inputInitialVolume);
                    initialVolume = UnitConverter.convertVolume(initialVolume, spinnerInitialVolume.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutInitialVolume, e.getMessage());
                    return;
                }

                try {
                    coefficient = UnitConverter.parseInput(context61, inputCoefficient);
                    coefficient = UnitConverter.convertCoeffThermalExpansion(coefficient, spinnerCoefficient.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutCoefficient, e.getMessage());
                    return;
                }

                try {
                    initialTemperature = UnitConverter.parseInput(context61, inputInitialTemperature);
                    initialTemperature = UnitConverter.convertTemperature(initialTemperature, spinnerInitialTemperature.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutInitialTemperature, e.getMessage());
                    return;
                }

                try {
                    // Result stays in temperature unit index 2 until the answer conversion.
                    finalTemperature = calculator.ratioPlusOffset(volumeVariation, initialVolume, coefficient, initialTemperature);
                    result = UnitConverter.convertTemperature(finalTemperature, 2, spinnerAnswer.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // Zero V0 marks the V0 field; any other arithmetic failure is blamed on γ.
                    if (initialVolume == 0.0) {
                        showInputError(context61, inputLayoutInitialVolume, e.getMessage());
                    } else {
                        showInputError(context61, inputLayoutCoefficient, e.getMessage());
                    }
                    return;
                }
                showResult(result);
                break;
            case 4:
                // t0 = ?
                try {
                    volumeVariation = UnitConverter.parseInput(context61, inputVolumeVariation);
                    volumeVariation = UnitConverter.convertVolume(volumeVariation, spinnerVolumeVariation.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutVolumeVariation, e.getMessage());
                    return;
                }

                try {
                    initialVolume = UnitConverter.parseInput(context61, inputInitialVolume);
                    initialVolume = UnitConverter.convertVolume(initialVolume, spinnerInitialVolume.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutInitialVolume, e.getMessage());
                    return;
                }

                try {
                    coefficient = UnitConverter.parseInput(context61, inputCoefficient);
                    coefficient = UnitConverter.convertCoeffThermalExpansion(coefficient, spinnerCoefficient.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutCoefficient, e.getMessage());
                    return;
                }

                try {
                    finalTemperature = UnitConverter.parseInput(context61, inputFinalTemperature);
                    finalTemperature = UnitConverter.convertTemperature(finalTemperature, spinnerFinalTemperature.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context61, inputLayoutFinalTemperature, e.getMessage());
                    return;
                }

                try {
                    // Same error mapping as the t case, with t used as the known input in place of
                    // t0.
                    initialTemperature = calculator.offsetMinusRatio(volumeVariation, initialVolume, coefficient, finalTemperature);
                    result = UnitConverter.convertTemperature(initialTemperature, 2, spinnerAnswer.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    if (initialVolume == 0.0) {
                        showInputError(context61, inputLayoutInitialVolume, e.getMessage());
                    } else {
                        showInputError(context61, inputLayoutCoefficient, e.getMessage());
                    }
                    return;
                }
                showResult(result);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the screen to its start state: values to 0.0, every spinner to its first unit,
     * fields emptied, answer "-" and no errors.
     */
    public final void reset() {
        volumeVariation = 0.0;
        initialVolume = 0.0;
        coefficient = 0.0;
        finalTemperature = 0.0;
        initialTemperature = 0.0;
        result = 0.0;

        // Every unit goes back to index 0, including the answer spinner with the adapter set by
        // updateUnits.
        spinnerVolumeVariation.setSelection(0);
        spinnerInitialVolume.setSelection(0);
        spinnerCoefficient.setSelection(0);
        spinnerFinalTemperature.setSelection(0);
        spinnerInitialTemperature.setSelection(0);
        spinnerAnswer.setSelection(0);

        // Emptying the fields also fires afterTextChanged for each one.
        inputVolumeVariation.setText("");
        inputInitialVolume.setText("");
        inputCoefficient.setText("");
        inputFinalTemperature.setText("");
        inputInitialTemperature.setText("");
        showResult(null);
        clearErrors();

        // Focus goes to the first visible field: in mode 0 the ΔV row is hidden, so V0 gets it;
        // every other mode shows ΔV.
        if (mode == 0) {
            inputInitialVolume.requestFocus();
        } else {
            inputVolumeVariation.requestFocus();
        }
    }

    /**
     * Clears a single field, moves focus to it and drops the answer and all errors, since the old
     * answer no longer matches the inputs.
     */
    public final void clearInput(TextInputEditText input) {
        input.setText("");
        input.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Clears the error text on all five layouts and then disables the error area.
     */
    public final void clearErrors() {
        inputLayoutVolumeVariation.setError(null);
        inputLayoutInitialVolume.setError(null);
        inputLayoutCoefficient.setError(null);
        inputLayoutFinalTemperature.setError(null);
        inputLayoutInitialTemperature.setError(null);

        inputLayoutVolumeVariation.setErrorEnabled(false);
        inputLayoutInitialVolume.setErrorEnabled(false);
        inputLayoutCoefficient.setErrorEnabled(false);
        inputLayoutFinalTemperature.setErrorEnabled(false);
        inputLayoutInitialTemperature.setErrorEnabled(false);
    }

    /**
     * Sets the answer units, image, unknown name and symbol, visible rows and keyboard actions for
     * the current mode; modes outside 0 to 4 skip the switch and keep the previous adapter.
     */
    public final void updateUnits() {
        final Resources res = context61.getResources();

        switch (mode) {
            case 0:

                // ΔV and V0 answers use volume units, γ uses coefficient units, t and t0 use
                // temperature units.
                unitAdapter = createSpinnerAdapter(R.array.units_volume);
                equationButton.setImageResource(unitImageIds[0]);
                unknownLabel.setText(res.getString(variableNameIds[0]));
                unitSymbol = res.getString(variableSymbolIds[0]);
                // The unknown's row is hidden; the other four stay visible.
                layoutVolumeVariation.setVisibility(View.GONE);
                layoutInitialVolume.setVisibility(View.VISIBLE);
                layoutCoefficient.setVisibility(View.VISIBLE);
                layoutFinalTemperature.setVisibility(View.VISIBLE);
                layoutInitialTemperature.setVisibility(View.VISIBLE);

                // The hidden field gets no action, middle fields get Next and the last visible
                // field gets Done, which onEditorAction turns into calculate.
                inputVolumeVariation.setImeOptions(EditorInfo.IME_ACTION_NONE);
                inputInitialVolume.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputCoefficient.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputFinalTemperature.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputInitialTemperature.setImeOptions(EditorInfo.IME_ACTION_DONE);

                inputInitialVolume.requestFocus();
                break;
            case 1:

                unitAdapter = createSpinnerAdapter(R.array.units_volume);
                equationButton.setImageResource(unitImageIds[1]);
                unknownLabel.setText(res.getString(variableNameIds[1]));
                unitSymbol = res.getString(variableSymbolIds[1]);
                layoutVolumeVariation.setVisibility(View.VISIBLE);
                layoutInitialVolume.setVisibility(View.GONE);
                layoutCoefficient.setVisibility(View.VISIBLE);
                layoutFinalTemperature.setVisibility(View.VISIBLE);
                layoutInitialTemperature.setVisibility(View.VISIBLE);

                inputVolumeVariation.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputInitialVolume.setImeOptions(EditorInfo.IME_ACTION_NONE);
                inputCoefficient.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputFinalTemperature.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputInitialTemperature.setImeOptions(EditorInfo.IME_ACTION_DONE);

                inputVolumeVariation.requestFocus();
                break;
            case 2:

                unitAdapter = createSpinnerAdapter(R.array.units_coeff_thermal_expansion);
                equationButton.setImageResource(unitImageIds[2]);
                unknownLabel.setText(res.getString(variableNameIds[2]));
                unitSymbol = res.getString(variableSymbolIds[2]);
                layoutVolumeVariation.setVisibility(View.VISIBLE);
                layoutInitialVolume.setVisibility(View.VISIBLE);
                layoutCoefficient.setVisibility(View.GONE);
                layoutFinalTemperature.setVisibility(View.VISIBLE);
                layoutInitialTemperature.setVisibility(View.VISIBLE);

                inputVolumeVariation.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputInitialVolume.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputCoefficient.setImeOptions(EditorInfo.IME_ACTION_NONE);
                inputFinalTemperature.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputInitialTemperature.setImeOptions(EditorInfo.IME_ACTION_DONE);

                inputVolumeVariation.requestFocus();
                break;
            case 3:

                unitAdapter = createSpinnerAdapter(R.array.units_temperature);
                equationButton.setImageResource(unitImageIds[3]);
                unknownLabel.setText(res.getString(variableNameIds[3]));
                unitSymbol = res.getString(variableSymbolIds[3]);
                layoutVolumeVariation.setVisibility(View.VISIBLE);
                layoutInitialVolume.setVisibility(View.VISIBLE);
                layoutCoefficient.setVisibility(View.VISIBLE);
                layoutFinalTemperature.setVisibility(View.GONE);
                layoutInitialTemperature.setVisibility(View.VISIBLE);

                inputVolumeVariation.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputInitialVolume.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputCoefficient.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputFinalTemperature.setImeOptions(EditorInfo.IME_ACTION_NONE);
                inputInitialTemperature.setImeOptions(EditorInfo.IME_ACTION_DONE);

                inputVolumeVariation.requestFocus();
                break;
            case 4:

                unitAdapter = createSpinnerAdapter(R.array.units_temperature);
                equationButton.setImageResource(unitImageIds[4]);
                unknownLabel.setText(res.getString(variableNameIds[4]));
                unitSymbol = res.getString(variableSymbolIds[4]);
                layoutVolumeVariation.setVisibility(View.VISIBLE);
                layoutInitialVolume.setVisibility(View.VISIBLE);
                layoutCoefficient.setVisibility(View.VISIBLE);
                layoutFinalTemperature.setVisibility(View.VISIBLE);
                layoutInitialTemperature.setVisibility(View.GONE);

                inputVolumeVariation.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputInitialVolume.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputCoefficient.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // With t0 hidden, t is the last visible field, so it takes Done here instead of
                // t0.
                inputFinalTemperature.setImeOptions(EditorInfo.IME_ACTION_DONE);
                inputInitialTemperature.setImeOptions(EditorInfo.IME_ACTION_NONE);

                inputVolumeVariation.requestFocus();
                break;
        }

        // The dropdown layout is applied to whichever adapter the switch chose before it is
        // attached to the answer spinner.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Only the answer spinner changes; the input spinners keep their units across mode
        // changes.
        spinnerAnswer.setAdapter(unitAdapter);

        // Both buttons are animated after each unit update, mode change included.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * The context parameter shadows the field of the same name; callers pass context61.
     */
    public final void showInputError(Context context61, TextInputLayout layout, String errorMsg) {
        // Marks the layout, moves focus there and raises the keyboard so the user can fix the
        // value at once.
        layout.setError(errorMsg);
        layout.requestFocus();
        showKeyboard(context61, layout);
        // Any shown answer is replaced by "-" so a stale result is not left next to an error.
        showResult(null);
    }

    /**
     * A non-null value is shown with the unit symbol and the selected answer unit; null shows "-".
     */
    public final void showResult(Double result) {
        // The selected answer item is cast to String, so the answer adapter must hold strings.
        if (result != null) {
            answerView.setText(Html.fromHtml(appendAnswer(
                    unitSymbol, (String) spinnerAnswer.getItemAtPosition(spinnerAnswer.getSelectedItemPosition()),
                    result.doubleValue())));

            // The keyboard is hidden through the t0 field even when that field is the hidden
            // unknown.
            hideKeyboard(context61, inputInitialTemperature);
            ((FormulaActivity) context61).collapseAppBar();
            // A successful answer clears all field errors, including length warnings.
            clearErrors();
        } else {
            answerView.setText("-");
        }
    }

    /**
     * Images for each unknown in mode order 0 to 4, used on the equation button and in the choice
     * dialog.
     */
    public final int[] unitImageIds = {
            R.drawable.img_calc_f2_thermal_expansion_volume_1_dv,
            R.drawable.img_calc_f2_thermal_expansion_volume_1_v0,
            R.drawable.img_calc_f2_thermal_expansion_volume_1_gama,
            R.drawable.img_calc_f2_thermal_expansion_volume_1_t,
            R.drawable.img_calc_f2_thermal_expansion_volume_1_t0
    };

    /**
     * Full names for each quantity in mode order, used as field hints, the unknown label and the
     * choice texts.
     */
    public final int[] variableNameIds = {
            R.string.var_volume_variation,
            R.string.var_volume_initial,
            R.string.var_coeff_exp_thermal_volume,
            R.string.var_temperature_final,
            R.string.var_temperature_initial
    };

    /**
     * Symbols for each quantity in mode order, used for field labels and as the prefix of the
     * answer.
     */
    public final int[] variableSymbolIds = {
            R.string.var_volume_symbol_dv,
            R.string.var_volume_symbol_v0,
            R.string.var_coeff_exp_thermal_volume_symbol_g,
            R.string.var_temperature_symbol_t,
            R.string.var_temperature_symbol_t0
    };

    /**
     * Passed to ViewUtils.animateClick for the copy button, so it runs as part of that animation;
     * it is built with this fragment.
     */
    public final AnimatorEndListener copyAction = new AnimatorEndListener(this, 10);
    /**
     * Long-click handler for the copy button, also built with this fragment.
     */
    public final CopyLongClickListener longClickListener = new CopyLongClickListener(this, 1);
}
