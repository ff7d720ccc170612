/*
 * Solves the electric receptor relation for whichever one of total voltage, counter voltage,
 * internal resistance or current the mode marks as unknown. Modes 0 and 1 compute it directly from
 * the other three, and modes 2 and 3 call PhysicsFormulas. updateForMode hides the input for the
 * unknown and sets its label, symbol, equation image and answer units; reset then clears every
 * value, field and error. The calc button, the keyboard Done action and the unit spinners all lead
 * into calculate, which parses each shown field, converts it to unit index 0 and computes the
 * unknown. It converts the answer to the selected unit and passes it to showResult, or passes a
 * failure to showError.
 */
package o2;

import static app.model.UnitConverter.convertResistance;
import static app.model.UnitConverter.convertVoltage;
import static app.model.UnitConverter.convertCurrent;
import static app.model.UnitConverter.parseInput;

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

import androidx.activity.Labels;

import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.calc2.PhysicsFormulas;

import java.util.ArrayList;

import app.base.CalculatorFragment;

import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;
import formula.ui.ClearFieldClickListener;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import app.model.IdTextParcelable;

/**
 * The fragment is its own listener for clicks, editor actions, spinner selections, text changes
 * and mode changes, so every callback works on the shared fields below.
 */
public class ClearableFormFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Index of the unknown: 0 total voltage, 1 counter voltage, 2 internal resistance, 3 current,
     * in the same order as the three resource arrays; onModeChanged replaces it.
     */
    public int mode = 0;
    /**
     * Created in onViewCreated, so calculate must not run before the view exists.
     */
    public PhysicsFormulas calculator;
    public FormulaChoiceListener choiceListener;
    /**
     * Host context kept from onAttach; it is cast to FormulaActivity in several places, so the
     * host must be one.
     */
    public Context context;

    public ImageButton equationButton;
    public ImageButton copyButton;

    public Spinner voltage1Spinner;
    public Spinner voltage2Spinner;
    public Spinner resistanceSpinner;
    public Spinner currentSpinner;
    public Spinner answerSpinner;

    public LinearLayout voltage1Layout;
    public LinearLayout voltage2Layout;
    public LinearLayout resistance1Layout;
    public LinearLayout currentLayout;

    public TextView unknownLabel;
    public TextView answerLabel;

    public TextView voltage1Text;
    public TextView voltage2Text;
    public TextView resistanceText;
    public TextView currentText;

    public TextInputEditText voltage1Input;
    public TextInputEditText voltage2Input;
    public TextInputEditText resistanceInput;
    public TextInputEditText currentInput;

    public TextInputLayout voltage1InputLayout;
    public TextInputLayout voltage2InputLayout;
    public TextInputLayout resistanceInputLayout;
    public TextInputLayout currentInputLayout;

    /**
     * Last parsed or computed quantities, held in the unit at spinner index 0 after conversion;
     * reset sets every one to 0.0.
     */
    public Double voltage1Value;
    public Double voltage2Value;
    public Double resistanceValue;
    public Double currentValue;

    /**
     * Unit list for the answer spinner, rebuilt by updateForMode for the quantity the mode solves
     * for.
     */
    public ArrayAdapter unitAdapter;

    /**
     * resultValue is in the unit picked on the answer spinner; resultSymbol is the unknown's
     * symbol, set by updateForMode and read by showResult.
     */
    public Double resultValue;
    public String resultSymbol;

    public Button calcButton;

    /**
     * Images, names and symbols are parallel arrays indexed by mode, so all three must keep the
     * order V, V', r, i.
     */
    public final int[] equationImages = {
            R.drawable.img_calc_f3_electric_receptor_equation_v,
            R.drawable.img_calc_f3_electric_receptor_equation_vfcem,
            R.drawable.img_calc_f3_electric_receptor_equation_r,
            R.drawable.img_calc_f3_electric_receptor_equation_i
    };

    public final int[] variableNames = {
            R.string.var_voltage_total,
            R.string.var_voltage_fcem,
            R.string.var_resistance_intern,
            R.string.var_electric_current
    };

    public final int[] variableSymbols = {
            R.string.var_volume_symbol_v,
            R.string.var_voltage_symbol_vfcem,
            R.string.var_resistance_symbol_sr,
            R.string.var_electric_current_symbol_i
    };

    /**
     * copyAction runs through ViewUtils.animateClick when the copy button is tapped, and
     * copyLongClickListener handles long presses on the same button.
     */
    public final AnimatorEndListener copyAction = new AnimatorEndListener(this, 22);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 13);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            choiceListener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View top = inflater.inflate(R.layout.fragment_f3_electric_receptor, container, false);

        equationButton = top.findViewById(R.id.imb_equation);
        copyButton = top.findViewById(R.id.imb_copy);

        unknownLabel = top.findViewById(R.id.txv_unknown);
        answerLabel = top.findViewById(R.id.txv_answer);

        voltage1Text = top.findViewById(R.id.txv_voltage_1);
        voltage2Text = top.findViewById(R.id.txv_voltage_2);
        resistanceText = top.findViewById(R.id.txv_resistance_1);
        currentText = top.findViewById(R.id.txv_current_1);

        voltage1Layout = top.findViewById(R.id.lnl_voltage_1);
        voltage2Layout = top.findViewById(R.id.lnl_voltage_2);
        resistance1Layout = top.findViewById(R.id.lnl_resistance_1);
        currentLayout = top.findViewById(R.id.lnl_current_1);

        voltage1Input = top.findViewById(R.id.tie_voltage_1);
        voltage2Input = top.findViewById(R.id.tie_voltage_2);
        resistanceInput = top.findViewById(R.id.tie_resistance_1);
        currentInput = top.findViewById(R.id.tie_current_1);

        voltage1InputLayout = top.findViewById(R.id.til_voltage_1);
        voltage2InputLayout = top.findViewById(R.id.til_voltage_2);
        resistanceInputLayout = top.findViewById(R.id.til_resistance_1);
        currentInputLayout = top.findViewById(R.id.til_current_1);

        voltage1Spinner = top.findViewById(R.id.spn_voltage_1);
        voltage2Spinner = top.findViewById(R.id.spn_voltage_2);
        resistanceSpinner = top.findViewById(R.id.spn_resistance_1);
        currentSpinner = top.findViewById(R.id.spn_current_1);
        answerSpinner = top.findViewById(R.id.spn_answer);

        calcButton = top.findViewById(R.id.btn_calc);

        return top;
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Labels.setHtml(getResources(), variableSymbols[0], voltage1Text);
        Labels.setHtml(getResources(), variableSymbols[1], voltage2Text);
        Labels.setHtml(getResources(), variableSymbols[2], resistanceText);
        Labels.setHtml(getResources(), variableSymbols[3], currentText);

        voltage1InputLayout.setHint(getResources().getString(variableNames[0]));
        voltage2InputLayout.setHint(getResources().getString(variableNames[1]));
        resistanceInputLayout.setHint(getResources().getString(variableNames[2]));
        currentInputLayout.setHint(getResources().getString(variableNames[3]));

        // Each clear icon gets its field's index, 0 to 3, in the same order as the resource
        // arrays.
        voltage1InputLayout.setEndIconOnClickListener(new ClearFieldClickListener(this, 0));
        voltage2InputLayout.setEndIconOnClickListener(new ClearFieldClickListener(this, 1));
        resistanceInputLayout.setEndIconOnClickListener(new ClearFieldClickListener(this, 2));
        currentInputLayout.setEndIconOnClickListener(new ClearFieldClickListener(this, 3));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // A tap and a long press on the copy button go to different handlers.
        copyButton.setOnLongClickListener(copyLongClickListener);

        voltage1Input.setOnEditorActionListener(this);
        voltage2Input.setOnEditorActionListener(this);
        resistanceInput.setOnEditorActionListener(this);
        currentInput.setOnEditorActionListener(this);

        voltage1Input.addTextChangedListener(this);
        voltage2Input.addTextChangedListener(this);
        resistanceInput.addTextChangedListener(this);
        currentInput.addTextChangedListener(this);

        voltage1Spinner.setOnItemSelectedListener(this);
        voltage2Spinner.setOnItemSelectedListener(this);
        resistanceSpinner.setOnItemSelectedListener(this);
        currentSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        // Title and header image of the hosting activity
        ((FormulaActivity) context).setCollapsingTitle(
                getResources().getString(R.string.subgroup_f3_electric_receptor_equation_title));
        ((FormulaActivity) context).setHeaderImage(
                R.drawable.img_f3_electric_receptor_equation);

        // The kind of this calculator is what the switch in calculate's mode 0 branch checks.
        calculator = new PhysicsFormulas(context, 5);

        // updateForMode runs first so the answer spinner already holds the mode's unit adapter
        // when reset selects position 0 on it.
        updateForMode();
        reset();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // not used
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // not used
    }

    @Override
    public final void afterTextChanged(Editable input) {
        if (input.length() >= getTieMaxLength()) {
            if (input == voltage1Input.getEditableText()) {
                voltage1InputLayout.setError(getOverflowMessage(2));
            } else if (input == voltage2Input.getEditableText()) {
                voltage2InputLayout.setError(getOverflowMessage(2));
            } else if (input == resistanceInput.getEditableText()) {
                resistanceInputLayout.setError(getOverflowMessage(2));
            } else if (input == currentInput.getEditableText()) {
                currentInputLayout.setError(getOverflowMessage(2));
            }
        } else {
            clearErrors();
        }
    }

    @Override
    public final void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyAction);
        } else if (id == R.id.imb_equation) {
            Resources resources = context.getResources();
            // Builds one option per equation, pairing each variable name with its equation image
            // in array order, and hands the list to the host through choiceListener cast to
            // FormulaActivity.
            ArrayList<IdTextParcelable> options = new ArrayList<>();
            for (int i = 0; i < equationImages.length; i++) {
                int idSource = equationImages[i];
                String text = resources.getString(variableNames[i]);
                options.add(new IdTextParcelable(text, idSource));
            }
            ((FormulaActivity) choiceListener).showChoiceDialog(options);
        }
    }

    @Override
    public final boolean onEditorAction(TextView input, int id, KeyEvent event) {
        if (id == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        if (atMostOneEmpty(new EditText[]{voltage1Input, voltage2Input, resistanceInput, currentInput})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        // not used
    }

    @Override
    public final void onModeChanged(final int newMode) {
        mode = newMode;
        updateForMode();
        reset();
    }

    /**
     * Grab values from input, convert then and calculate result.
     * After that, converts and shows the result.
     * If there is an invalid input, displays a error message.
     */
    public final void calculate() {
        // Each branch parses and converts its three known fields in screen order. The first
        // failure shows an error on that field, and the break in its catch leaves the whole
        // switch, so later fields are not read and no result is shown. A mode outside 0 to 3 does
        // nothing.
        switch (mode) {
            case 0:
                try {
                    voltage2Value = parseInput(context, voltage2Input);
                    // Converts from the unit chosen on this field's spinner to unit index 0, so
                    // all terms of the formula share one unit.
                    voltage2Value = convertVoltage(voltage2Value, voltage2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, voltage2InputLayout, nfe.getMessage());
                    break;
                }
                try {
                    resistanceValue = parseInput(context, resistanceInput);
                    resistanceValue = convertResistance(resistanceValue, resistanceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, resistanceInputLayout, nfe.getMessage());
                    break;
                }
                try {
                    currentValue = parseInput(context, currentInput);
                    currentValue = convertCurrent(currentValue, currentSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, currentInputLayout, nfe.getMessage());
                    break;
                }

                // Calculator type 5 is the electric receptor: V = V' + r * i
                double voltage;
                switch (calculator.kind) {
                    case 5:
                        // Example with every unit at index 0: V' = 10, r = 2, i = 3 gives 2 × 3 +
                        // 10 = 16.
                        voltage = resistanceValue * currentValue + voltage2Value;
                        break;
                    default:
                        voltage = (currentValue + resistanceValue) * voltage2Value;
                        break;
                }
                voltage1Value = voltage;
                // The result is converted back from unit index 0 to the unit chosen on the answer
                // spinner before display.
                resultValue = convertVoltage(voltage1Value, 0, answerSpinner.getSelectedItemPosition());

                showResult(resultValue);
                break;
            // Mode 1 solves for counter voltage from total voltage, resistance and current.
            case 1:
                try {
                    voltage1Value = parseInput(context, voltage1Input);
                    voltage1Value = convertVoltage(voltage1Value, voltage1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, voltage1InputLayout, nfe.getMessage());
                    break;
                }
                try {
                    resistanceValue = parseInput(context, resistanceInput);
                    resistanceValue = convertResistance(resistanceValue, resistanceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, resistanceInputLayout, nfe.getMessage());
                    break;
                }
                try {
                    currentValue = parseInput(context, currentInput);
                    currentValue = convertCurrent(currentValue, currentSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, currentInputLayout, nfe.getMessage());
                    break;
                }

                try {
                    // Counter voltage: V' = V - r * i, never negative
                    double counterVoltage = voltage1Value - resistanceValue * currentValue;
                    // Example: V = 16, r = 2, i = 3 gives 16 − 6 = 10; with V = 4 the result −2 is
                    // rejected, and the message appears on the total voltage field.
                    if (counterVoltage < 0.0) {
                        throw new IllegalArgumentException(calculator.getString(R.string.error_negative_voltage));
                    }
                    voltage2Value = counterVoltage;
                    resultValue = convertVoltage(voltage2Value, 0, answerSpinner.getSelectedItemPosition());
                } catch (IllegalArgumentException iae) {
                    showError(context, voltage1InputLayout, iae.getMessage());
                    break;
                }

                showResult(resultValue);
                break;
            // Mode 2 solves for resistance from both voltages and the current.
            case 2:
                try {
                    voltage1Value = parseInput(context, voltage1Input);
                    voltage1Value = convertVoltage(voltage1Value, voltage1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, voltage1InputLayout, nfe.getMessage());
                    break;
                }
                try {
                    voltage2Value = parseInput(context, voltage2Input);
                    voltage2Value = convertVoltage(voltage2Value, voltage2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, voltage2InputLayout, nfe.getMessage());
                    break;
                }
                try {
                    currentValue = parseInput(context, currentInput);
                    currentValue = convertCurrent(currentValue, currentSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, currentInputLayout, nfe.getMessage());
                    break;
                }

                try {
                    // An arithmetic failure from the calculator is reported on the current field,
                    // and any other argument failure on the total voltage field.
                    resistanceValue = calculator.resistanceDifference(voltage2Value, voltage1Value, currentValue);
                    resultValue = convertResistance(resistanceValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException ae) {
                    showError(context, currentInputLayout, ae.getMessage());
                    break;
                } catch (IllegalArgumentException iae) {
                    showError(context, voltage1InputLayout, iae.getMessage());
                    break;
                }

                showResult(resultValue);
                break;
            // Mode 3 solves for current from both voltages and the resistance.
            case 3:
                try {
                    voltage1Value = parseInput(context, voltage1Input);
                    voltage1Value = convertVoltage(voltage1Value, voltage1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, voltage1InputLayout, nfe.getMessage());
                    break;
                }
                try {
                    voltage2Value = parseInput(context, voltage2Input);
                    voltage2Value = convertVoltage(voltage2Value, voltage2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, voltage2InputLayout, nfe.getMessage());
                    break;
                }
                try {
                    resistanceValue = parseInput(context, resistanceInput);
                    resistanceValue = convertResistance(resistanceValue, resistanceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, resistanceInputLayout, nfe.getMessage());
                    break;
                }

                try {
                    // Here an arithmetic failure is reported on the resistance field instead, and
                    // other argument failures again on the total voltage field.
                    currentValue = calculator.fluxRatio(voltage2Value, voltage1Value, resistanceValue);
                    resultValue = convertCurrent(currentValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException ae) {
                    showError(context, resistanceInputLayout, ae.getMessage());
                    break;
                } catch (IllegalArgumentException iae) {
                    showError(context, voltage1InputLayout, iae.getMessage());
                    break;
                }

                showResult(resultValue);
                break;
        }
    }

    /**
     * Displays the result, or "-" when there is none.
     * @param value Target numeric result.
     */
    public final void showResult(final Double value) {
        // A value is formatted as HTML with the symbol, the selected answer unit and the number.
        // Then the keyboard is hidden, the host's app bar collapses and field errors are cleared.
        // Null only writes "-" and leaves errors and keyboard alone, which lets showError keep its
        // message.
        if (value != null) {
            answerLabel.setText(Html.fromHtml(appendAnswer(resultSymbol,
                    (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), value)));
            // currentInput serves as the view for hiding the keyboard, whichever field has focus.
            hideKeyboard(context, currentInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            answerLabel.setText("-");
        }
    }

    /**
     * Clear values used during calculations.
     * Clear input fields, reset values to 0 and clear errors.
     */
    public final void reset() {
        // Values return to 0.0, every unit spinner to position 0 and every input to empty text.
        voltage1Value = 0.0;
        voltage2Value = 0.0;
        resistanceValue = 0.0;
        currentValue = 0.0;
        resultValue = 0.0;

        voltage1Spinner.setSelection(0);
        voltage2Spinner.setSelection(0);
        resistanceSpinner.setSelection(0);
        currentSpinner.setSelection(0);
        answerSpinner.setSelection(0);

        voltage1Input.setText("");
        voltage2Input.setText("");
        resistanceInput.setText("");
        currentInput.setText("");

        // The answer and errors are cleared after the text changes, so the form ends with no stale
        // result or message.
        showResult(null);
        clearErrors();

        // Focus goes to the first visible input: counter voltage in mode 0, where total voltage is
        // hidden, and total voltage in any other mode.
        if (mode == 0) {
            voltage2Input.requestFocus();
        } else {
            voltage1Input.requestFocus();
        }
    }

    /**
     * Empties one input, focuses it, and drops the result and the errors on all four fields.
     */
    public final void clearField(TextInputEditText input) {
        input.setText("");
        input.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Removing the message alone leaves the error area enabled; disabling it as well collapses
     * that space on all four layouts.
     */
    public final void clearErrors() {
        voltage1InputLayout.setError(null);
        voltage2InputLayout.setError(null);
        resistanceInputLayout.setError(null);
        currentInputLayout.setError(null);

        voltage1InputLayout.setErrorEnabled(false);
        voltage2InputLayout.setErrorEnabled(false);
        resistanceInputLayout.setErrorEnabled(false);
        currentInputLayout.setErrorEnabled(false);
    }

    /**
     * Get formula equation, unknown text, result symbol and
     * selects the correct units for selected formula mode.
     */
    public final void updateForMode() {
        Resources resources = context.getResources();

        switch (mode) {
            case 0:
                // Each case picks the answer units for the unknown and shows its image, name and
                // symbol. It hides the unknown's input and gives Next to the earlier shown fields,
                // Done to the last shown one and no action to the hidden one. It then focuses the
                // first shown field.
                unitAdapter = createSpinnerAdapter(R.array.units_voltage);
                equationButton.setImageResource(equationImages[0]);
                unknownLabel.setText(resources.getString(variableNames[0]));
                resultSymbol = resources.getString(variableSymbols[0]);
                voltage1Layout.setVisibility(View.GONE);
                voltage2Layout.setVisibility(View.VISIBLE);
                resistance1Layout.setVisibility(View.VISIBLE);
                currentLayout.setVisibility(View.VISIBLE);
                voltage1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                voltage2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistanceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                voltage2Input.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_voltage);
                equationButton.setImageResource(equationImages[1]);
                unknownLabel.setText(resources.getString(variableNames[1]));
                resultSymbol = resources.getString(variableSymbols[1]);
                voltage1Layout.setVisibility(View.VISIBLE);
                voltage2Layout.setVisibility(View.GONE);
                resistance1Layout.setVisibility(View.VISIBLE);
                currentLayout.setVisibility(View.VISIBLE);
                voltage1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltage2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                resistanceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                voltage1Input.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_resistance);
                equationButton.setImageResource(equationImages[2]);
                unknownLabel.setText(resources.getString(variableNames[2]));
                resultSymbol = resources.getString(variableSymbols[2]);
                voltage1Layout.setVisibility(View.VISIBLE);
                voltage2Layout.setVisibility(View.VISIBLE);
                resistance1Layout.setVisibility(View.GONE);
                currentLayout.setVisibility(View.VISIBLE);
                voltage1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltage2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistanceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                voltage1Input.requestFocus();
                break;
            case 3:
                unitAdapter = createSpinnerAdapter(R.array.units_electric_current);
                equationButton.setImageResource(equationImages[3]);
                unknownLabel.setText(resources.getString(variableNames[3]));
                resultSymbol = resources.getString(variableSymbols[3]);
                voltage1Layout.setVisibility(View.VISIBLE);
                voltage2Layout.setVisibility(View.VISIBLE);
                resistance1Layout.setVisibility(View.VISIBLE);
                currentLayout.setVisibility(View.GONE);
                voltage1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltage2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistanceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                voltage1Input.requestFocus();
                break;
        }

        // Installing the adapter replaces the answer spinner's unit list with the one for the new
        // mode.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);

        // Both buttons are animated on each mode change, including the first one in onViewCreated.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Puts msg on the given layout, focuses it and opens the keyboard for it. It then clears the
     * shown answer with showResult(null), which leaves errors untouched.
     */
    public final void showError(Context context, TextInputLayout layout, String msg) {
        layout.setError(msg);
        layout.requestFocus();
        showKeyboard(context, layout);
        showResult(null);
    }
}
