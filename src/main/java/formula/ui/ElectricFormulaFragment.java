package formula.ui;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import adapter.UnitSpinnerAdapter;
import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;
import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * This fragment allows to calculate work, electric charge
 * and the two electric potentials
 */
public class ElectricFormulaFragment extends CalculatorFragment implements ModeChangeListener,
        View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher{

    /* Constants */
    //  The equation IDs
    private final static int KEY_ENERGY = 0;
    private final static int KEY_CHARGE = 1;
    private final static int KEY_VOLT_1 = 2;
    private final static int KEY_VOLT_2 = 3;

    public final int[] formulaImages = new int[]{
            R.drawable.img_calc_f3_electric_work_ddp_1_tau,
            R.drawable.img_calc_f3_electric_work_ddp_1_q,
            R.drawable.img_calc_f3_electric_work_ddp_1_v1,
            R.drawable.img_calc_f3_electric_work_ddp_1_v2};
    public final int[] variableLabels = new int[]{
            R.string.var_work,
            R.string.var_electric_charge,
            R.string.var_voltage_electric_potential_1,
            R.string.var_voltage_electric_potential_2};
    public final int[] variableSymbols = new int[]{
            R.string.var_work_symbol_t,
            R.string.var_charge_symbol_q_smaller,
            R.string.var_volume_symbol_v1,
            R.string.var_volume_symbol_v2};

    public final AnimatorEndListener copyAction = new AnimatorEndListener(this, 24);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 15);

    /* Variables */
    public FormulaChoiceListener formulaChoiceListener;
    public Context context;

    public String formulaText;
    public int formulaType = KEY_ENERGY;

    public PhysicsFormulas calculator;

    public Double workValue, chargeValue, voltage1Value, voltage2Value, answerValue;

    public Spinner workUnitSpinner;
    public Spinner chargeUnitSpinner;
    public Spinner voltage1UnitSpinner;
    public Spinner voltage2UnitSpinner;
    public Spinner answerUnitSpinner;

    public UnitSpinnerAdapter unitAdapter;

    public TextView unknownText;
    public TextView answerText;

    public TextView workLabel;
    public TextView chargeLabel;
    public TextView voltage1Label;
    public TextView voltage2Label;

    public TextInputEditText workInput;
    public TextInputEditText chargeInput;
    public TextInputEditText voltage1Input;
    public TextInputEditText voltage2Input;

    public TextInputLayout workLayout;
    public TextInputLayout chargeLayout;
    public TextInputLayout voltage1Layout;
    public TextInputLayout voltage2Layout;

    public LinearLayout energyRow;
    public LinearLayout chargeRow;
    public LinearLayout voltage1Row;
    public LinearLayout voltage2Row;

    public ImageButton equationButton;
    public ImageButton copyButton;
    public Button calcButton;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement FormulaChoiceListener. Otherwise attaching fails at
        // once instead of failing later when the equation button is pressed.
        if (context instanceof FormulaChoiceListener) {
            formulaChoiceListener = (FormulaChoiceListener) context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }

        // This context is kept for resources, unit conversion and the later casts to
        // FormulaActivity.
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is required so that onCreateOptionsMenu is called and the erase action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f3_electric_work_ddp, container, false);

        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);

        unknownText = view.findViewById(R.id.txv_unknown);
        answerText = view.findViewById(R.id.txv_answer);

        workLabel = view.findViewById(R.id.txv_energy_1);
        chargeLabel = view.findViewById(R.id.txv_charge_1);
        voltage1Label = view.findViewById(R.id.txv_voltage_1);
        voltage2Label = view.findViewById(R.id.txv_voltage_2);

        energyRow = view.findViewById(R.id.lnl_energy_1);
        chargeRow = view.findViewById(R.id.lnl_charge_1);
        voltage1Row = view.findViewById(R.id.lnl_voltage_1);
        voltage2Row = view.findViewById(R.id.lnl_voltage_2);

        workInput = view.findViewById(R.id.tie_energy_1);
        chargeInput = view.findViewById(R.id.tie_charge_1);
        voltage1Input = view.findViewById(R.id.tie_voltage_1);
        voltage2Input = view.findViewById(R.id.tie_voltage_2);

        workLayout = view.findViewById(R.id.til_energy_1);
        chargeLayout = view.findViewById(R.id.til_charge_1);
        voltage1Layout = view.findViewById(R.id.til_voltage_1);
        voltage2Layout = view.findViewById(R.id.til_voltage_2);

        workUnitSpinner = view.findViewById(R.id.spn_energy_1);
        chargeUnitSpinner = view.findViewById(R.id.spn_charge_1);
        voltage1UnitSpinner = view.findViewById(R.id.spn_voltage_1);
        voltage2UnitSpinner = view.findViewById(R.id.spn_voltage_2);

        answerUnitSpinner = view.findViewById(R.id.spn_answer);

        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The erase action clears all inputs, the units and the result, but keeps the current
        // formula type.
        if (id == R.id.action_erase) {
            reset();
            return true;
        }

        return false;
    }

    /**
     * updateForType must run before reset. It installs the answer spinner's adapter and the focus
     * order that reset and showResult rely on. Both use the context cast to FormulaActivity, so
     * this fragment only works inside that activity.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Set texts
        workLabel.setText(getResources().getString(variableSymbols[0]));

        chargeLabel.setText(getResources().getString(variableSymbols[1]));
        voltage1Label.setText(getResources().getString(variableSymbols[2]));
        voltage2Label.setText(getResources().getString(variableSymbols[3]));

        // Set texts to layout
        workLayout.setHint(getResources().getString(variableLabels[0]));
        chargeLayout.setHint(getResources().getString(variableLabels[1]));
        voltage1Layout.setHint(getResources().getString(variableLabels[2]));
        voltage2Layout.setHint(getResources().getString(variableLabels[3]));

        // Set the spinner adapter's items for work units
        workUnitSpinner.setAdapter(createUnitAdapter(R.array.units_energy));

        // Set the spinner adapter's items for charge units
        chargeUnitSpinner.setAdapter(createUnitAdapter(R.array.units_electric_charge));

        // Set the spinner adapter's items for potential 1 units
        voltage1UnitSpinner.setAdapter(createUnitAdapter(R.array.units_voltage));

        // Set the spinner adapter's items for potential 2 units
        voltage2UnitSpinner.setAdapter(createUnitAdapter(R.array.units_voltage));

        // Set the action when the button clear EditText is clicked
        workLayout.setEndIconOnClickListener(new ClearInputClickListener3(this, 0));
        chargeLayout.setEndIconOnClickListener(new ClearInputClickListener3(this, 1));
        voltage1Layout.setEndIconOnClickListener(new ClearInputClickListener3(this, 2));
        voltage2Layout.setEndIconOnClickListener(new ClearInputClickListener3(this, 3));

        // Set the click events for buttons
        equationButton.setOnClickListener(this);

        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);

        // Set the on editor action listeners
        workInput.setOnEditorActionListener(this);
        chargeInput.setOnEditorActionListener(this);
        voltage1Input.setOnEditorActionListener(this);
        voltage2Input.setOnEditorActionListener(this);

        // Set the text changes listener for EditText
        workInput.addTextChangedListener(this);
        chargeInput.addTextChangedListener(this);
        voltage1Input.addTextChangedListener(this);
        voltage2Input.addTextChangedListener(this);

        // Set the item selected listener for Spinners
        workUnitSpinner.setOnItemSelectedListener(this);
        chargeUnitSpinner.setOnItemSelectedListener(this);
        voltage1UnitSpinner.setOnItemSelectedListener(this);
        voltage2UnitSpinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);

        // Set the on click listener for the button
        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_electric_work_ddp_1_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_electric_work_ddp_1);

        // Instantiate the calculator class
        calculator = new PhysicsFormulas(context, 9);

        // Update the fragment's UI for the type
        updateForType();

        // Reset the UI
        reset();
    }

    @Override
    public final void onModeChanged(int type) {
        // This uses the same order as the first setup: the type is stored, the UI is rebuilt for
        // it, and then all inputs and the result are cleared, so values from the previous formula
        // never carry over.
        formulaType = type;
        updateForType();
        reset();
    }

    @Override
    public final void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyAction);
        } else if (id == R.id.imb_equation) {
            Resources resources = context.getResources();

            ArrayList<IdTextParcelable> list = new ArrayList<>();
            // The loop runs over formulaImages.length, so variableLabels must have at least as
            // many entries. The list positions match the KEY_ IDs.
            for (int i = 0; i < formulaImages.length; i++) {
                list.add(new IdTextParcelable(resources.getString(variableLabels[i]), formulaImages[i]));
            }

            ((FormulaActivity) formulaChoiceListener).showChoiceDialog(list);
        }
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // If some EditText is selected and the soft keyboard's done button is clicked
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Try to calculate
            calculate();
            // Returning true consumes the action, so the default DONE handling is skipped. On
            // success, the keyboard is hidden by showResult instead.
            return true;
        }

        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Create an array of EditText
        EditText[] editTexts = {workInput, chargeInput, voltage1Input, voltage2Input};

        // If the inputs allow a calculation
        if (CalculatorFragment.atMostOneEmpty(editTexts)) {
            // Calculates the result
            calculate();
        } else {
            // Shows a dash
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        // If the text field reached the max length
        if (editable.length() >= getTieMaxLength()) {
            // Show error
            TextInputLayout layout;

            // The field that reached the limit is found by comparing Editable instances by
            // identity. An Editable from no known input leaves the method without setting an
            // error.
            if (editable == workInput.getEditableText()) {
                // Set layout to work layout
                layout = workLayout;
            } else if (editable == chargeInput.getEditableText()) {
                // Set layout to charge layout
                layout = chargeLayout;
            }

            else if (editable == voltage1Input.getEditableText()) {
                // Set layout to voltage 1 layout
                layout = voltage1Layout;
            } else if (editable == voltage2Input.getEditableText())
                // Set layout to voltage 2 layout
                layout = voltage2Layout;
            else
                // Finish the method
                return;

            // Show the error message for this layout
            layout.setError(getOverflowMessage(2));

        } else {
            // Any edit below the limit clears the errors on all four layouts, including errors
            // left by a failed calculation.
            clearErrors();
        }
    }

    /**
     * Calculate the work, charge or voltages
     */
    public final void calculate() {
        // Each case parses only the three inputs of its formula; the unknown's input is hidden and
        // never read. A failed step shows the error and breaks out of the switch, so later inputs
        // are not parsed. The value fields keep whatever they held before, possibly from an
        // earlier calculation.
        switch (formulaType) {
            case KEY_VOLT_2:
                // Try to parse the work
                try {
                    workValue = UnitConverter.parseInput(context, workInput);

                    // Convert to joule
                    workValue = UnitConverter.convertWork(workValue, workUnitSpinner.getSelectedItemPosition(),
                            0);

                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, workLayout, exception.getMessage());
                    // This break leaves the switch, not just the try block. The rest of this case
                    // is skipped, and showError has already replaced the result with a dash.
                    break;
                }

                // Try to parse the charge
                try {
                    chargeValue = UnitConverter.parseInput(context, chargeInput);

                    // Convert to coulombs
                    chargeValue = UnitConverter.convertCharge(chargeValue, chargeUnitSpinner.
                            getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, chargeLayout, exception.getMessage());
                    break;
                }

                // Try to parse the voltage 1
                try {
                    voltage1Value = UnitConverter.parseInput(context, voltage1Input);

                    // Convert to volts
                    voltage1Value = UnitConverter.convertVoltage(voltage1Value, voltage1UnitSpinner.
                            getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, voltage1Layout, exception.getMessage());
                    break;
                }

                // Try to calculate the voltage 2
                try {
                    // The charge is a divisor
                    if (chargeValue == 0.0) {
                        // Dividing a double by zero does not throw; it yields Infinity or NaN.
                        // This explicit check turns a zero charge, including −0.0, into an error
                        // on the charge field instead of a meaningless result.
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // Solves W = q·(V1 − V2) for the second potential: V2 = V1 − W/q. For example,
                    // V1 = 12 V, W = 6 J and q = 2 C give V2 = 12 − 3 = 9 V. The inputs are first
                    // converted to unit index 0, and the result is converted from index 0 to the
                    // answer unit.
                    voltage2Value = voltage1Value - workValue / chargeValue;

                    // Convert to chosen unit
                    answerValue = UnitConverter.convertVoltage(voltage2Value, 0,
                            answerUnitSpinner.getSelectedItemPosition());

                } catch (ArithmeticException exception) {
                    showError(context, chargeLayout, exception.getMessage());
                    break;
                }

                // Show the result
                showResult(answerValue);

                break;
            // Work is (V1 − V2)·q, so (12 − 9)·2 = 6 J. A multiplication cannot divide by zero, so
            // this branch has no zero check and no arithmetic catch.
            case KEY_ENERGY:
                // Try to parse the charge
                try {
                    chargeValue = UnitConverter.parseInput(context, chargeInput);

                    // Convert to coulombs
                    chargeValue = UnitConverter.convertCharge(chargeValue, chargeUnitSpinner.
                            getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, chargeLayout, exception.getMessage());
                    break;
                }

                // Try to parse the voltage 1
                try {
                    voltage1Value = UnitConverter.parseInput(context, voltage1Input);

                    // Convert to volts
                    voltage1Value = UnitConverter.convertVoltage(voltage1Value, voltage1UnitSpinner.
                            getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, voltage1Layout, exception.getMessage());
                    break;
                }

                // Try to parse the voltage 2
                try {
                    voltage2Value = UnitConverter.parseInput(context, voltage2Input);

                    // Convert to volts
                    voltage2Value = UnitConverter.convertVoltage(voltage2Value, voltage2UnitSpinner.
                            getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, voltage2Layout, exception.getMessage());
                    break;
                }

                // Calculate the work
                workValue = (voltage1Value - voltage2Value) * chargeValue;

                // Convert to chosen unit
                answerValue = UnitConverter.convertWork(workValue, 0,
                        answerUnitSpinner.getSelectedItemPosition());

                // Show the result
                showResult(answerValue);

                break;
            case KEY_CHARGE:
                // Try to parse the energy
                try {
                    workValue = UnitConverter.parseInput(context, workInput);

                    // Convert to joules
                    workValue = UnitConverter.convertWork(workValue, workUnitSpinner.
                            getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, workLayout, exception.getMessage());
                    break;
                }

                // Try to parse the voltage 1
                try {
                    voltage1Value = UnitConverter.parseInput(context, voltage1Input);

                    // Convert to volts
                    voltage1Value = UnitConverter.convertVoltage(voltage1Value, voltage1UnitSpinner.
                            getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, voltage1Layout, exception.getMessage());
                    break;
                }

                // Try to parse the voltage 2
                try {
                    voltage2Value = UnitConverter.parseInput(context, voltage2Input);

                    // Convert to volts
                    voltage2Value = UnitConverter.convertVoltage(voltage2Value, voltage2UnitSpinner.
                            getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, voltage2Layout, exception.getMessage());
                    break;
                }

                // Try to calculate the charge
                try {
                    // The division happens inside ratioWithBase, so this branch relies on it to
                    // throw ArithmeticException. Any exception of that type marks both voltage
                    // fields.
                    chargeValue = calculator.ratioWithBase(workValue, voltage1Value, voltage2Value);

                    // Convert to chosen unit
                    answerValue = UnitConverter.convertCharge(chargeValue, 0,
                            answerUnitSpinner.getSelectedItemPosition());

                } catch (ArithmeticException exception) {
                    showError(context, voltage1Layout, exception.getMessage());
                    showError(context, voltage2Layout, exception.getMessage());
                    break;
                }

                // Show the result
                showResult(answerValue);

                break;
            case KEY_VOLT_1:
                // Try to parse the work
                try {
                    workValue = UnitConverter.parseInput(context, workInput);

                    // Convert to joules
                    workValue = UnitConverter.convertWork(workValue, workUnitSpinner.
                            getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, workLayout, exception.getMessage());
                    break;
                }

                // Try to parse the charge
                try {
                    chargeValue = UnitConverter.parseInput(context, chargeInput);

                    // Convert to coulombs
                    chargeValue = UnitConverter.convertCharge(chargeValue, chargeUnitSpinner.
                            getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, chargeLayout, exception.getMessage());
                    break;
                }

                // Try to parse the voltage 2
                try {
                    voltage2Value = UnitConverter.parseInput(context, voltage2Input);

                    // Convert to volts
                    voltage2Value = UnitConverter.convertVoltage(voltage2Value, voltage2UnitSpinner.
                            getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, voltage2Layout, exception.getMessage());
                    break;
                }

                // Try to calculate the voltage 1
                try {
                    // The charge is a divisor
                    if (chargeValue == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // This is the same relation solved for the first potential: V1 = W/q + V2.
                    // With W = 6 J, q = 2 C and V2 = 9 V, it gives 3 + 9 = 12 V.
                    voltage1Value = workValue / chargeValue + voltage2Value;

                    // Convert to chosen unit
                    answerValue = UnitConverter.convertVoltage(voltage1Value, 0,
                            answerUnitSpinner.getSelectedItemPosition());

                } catch (ArithmeticException exception) {
                    showError(context, chargeLayout, exception.getMessage());
                    break;
                }

                // Show the result
                showResult(answerValue);

                break;
        }
    }

    /**
     * Clear the fields and state
     */
    public final void reset() {
        // Reset the values to 0
        workValue = chargeValue = voltage1Value = voltage2Value = answerValue = 0d;

        // Set the spinners to the first position
        workUnitSpinner.setSelection(0);
        // Every unit spinner returns to position 0. The answer spinner's list may have changed
        // with the type just before.
        chargeUnitSpinner.setSelection(0);
        voltage1UnitSpinner.setSelection(0);
        voltage2UnitSpinner.setSelection(0);
        answerUnitSpinner.setSelection(0);

        // Clear the input boxes
        workInput.setText("");
        // Setting the text fires afterTextChanged on each input.
        chargeInput.setText("");
        voltage1Input.setText("");
        voltage2Input.setText("");

        // Show the result
        showResult(null);

        // Clear errors
        clearErrors();

        // Select the first visible input
        if (formulaType == KEY_ENERGY) {
            // In the energy mode the work row is hidden, so focus goes to the charge input, the
            // first visible one.
            chargeInput.requestFocus();
        } else {
            workInput.requestFocus();
        }
    }

    /**
     * Clear the input's text and the result
     *
     * @param inputText the TextInputEditText that the user wants to reset
     */
    public final void clearField(TextInputEditText inputText) {
        // Only the text of this one input is cleared. The result goes back to a dash, and all
        // errors are removed because the inputs they referred to may have changed.
        inputText.setText("");
        inputText.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Clear all the input errors
     */
    public final void clearErrors() {
        workLayout.setError(null);
        chargeLayout.setError(null);
        voltage1Layout.setError(null);
        voltage2Layout.setError(null);

        // Setting the error to null leaves the error area enabled, so errorEnabled is turned off
        // as well.
        workLayout.setErrorEnabled(false);
        chargeLayout.setErrorEnabled(false);
        voltage1Layout.setErrorEnabled(false);
        voltage2Layout.setErrorEnabled(false);
    }

    /**
     * Updates the formula UI for the formula type
     */
    public final void updateForType() {
        // Each case picks the unit list for the unknown quantity. After the switch, that list
        // becomes the answer spinner's adapter, so answer positions index the unknown's units.
        Resources resources = context.getResources();

        switch (formulaType) {
            case KEY_ENERGY:
                // Set the unit adapter items
                unitAdapter = createUnitAdapter(R.array.units_energy);

                // Set the picture
                equationButton.setImageResource(formulaImages[KEY_ENERGY]);

                // Set the unknown quantity
                unknownText.setText(resources.getString(variableLabels[KEY_ENERGY]));

                // For copy in the clipboard
                formulaText = resources.getString(variableSymbols[KEY_ENERGY]);

                // Show or hide EditText view's
                energyRow.setVisibility(View.GONE);
                chargeRow.setVisibility(View.VISIBLE);
                voltage1Row.setVisibility(View.VISIBLE);
                voltage2Row.setVisibility(View.VISIBLE);

                // Set the input focus order
                workInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                // The hidden input of the unknown gets IME_ACTION_NONE, so the keyboard's NEXT
                // chain runs only through the visible inputs and ends on DONE.
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltage1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltage2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Request the focus to first element
                chargeInput.requestFocus();

                break;
            case KEY_CHARGE:

                // Set the unit adapter items
                unitAdapter = createUnitAdapter(R.array.units_electric_charge);

                // Set the picture
                equationButton.setImageResource(formulaImages[KEY_CHARGE]);

                // Set the unknown quantity
                unknownText.setText(resources.getString(variableLabels[KEY_CHARGE]));

                // For copy in the clipboard
                formulaText = resources.getString(variableSymbols[KEY_CHARGE]);

                // Show or hide EditText view's
                energyRow.setVisibility(View.VISIBLE);
                chargeRow.setVisibility(View.GONE);
                voltage1Row.setVisibility(View.VISIBLE);
                voltage2Row.setVisibility(View.VISIBLE);

                // Set the input focus order
                workInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                voltage1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltage2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Request the focus to first element
                workInput.requestFocus();

                break;
            case KEY_VOLT_1:

                // Set the unit adapter items
                unitAdapter = createUnitAdapter(R.array.units_voltage);

                // Set the picture
                equationButton.setImageResource(formulaImages[KEY_VOLT_1]);

                // Set the unknown quantity
                unknownText.setText(resources.getString(variableLabels[KEY_VOLT_1]));

                // For copy in the clipboard
                formulaText = resources.getString(variableSymbols[KEY_VOLT_1]);

                // Show or hide EditText view's
                energyRow.setVisibility(View.VISIBLE);
                chargeRow.setVisibility(View.VISIBLE);
                voltage1Row.setVisibility(View.GONE);
                voltage2Row.setVisibility(View.VISIBLE);

                // Set the input focus order
                workInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltage1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                voltage2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Request the focus to first element
                workInput.requestFocus();

                break;
            case KEY_VOLT_2:

                // Set the unit adapter items
                unitAdapter = createUnitAdapter(R.array.units_voltage);

                // Set the picture
                equationButton.setImageResource(formulaImages[KEY_VOLT_2]);

                // Set the unknown quantity
                unknownText.setText(resources.getString(variableLabels[KEY_VOLT_2]));

                // For copy in the clipboard
                formulaText = resources.getString(variableSymbols[KEY_VOLT_2]);

                // Show or hide EditText view's
                energyRow.setVisibility(View.VISIBLE);
                chargeRow.setVisibility(View.VISIBLE);
                voltage1Row.setVisibility(View.VISIBLE);
                voltage2Row.setVisibility(View.GONE);

                // Set the input focus order
                workInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltage1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                voltage2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);

                // Request the focus to first element
                workInput.requestFocus();

                break;
        }

        // Change the answer spinner items list
        answerUnitSpinner.setAdapter(unitAdapter);

        // Set up the buttons
        ViewUtils.animateView(equationButton);
        // Both buttons are animated on every type change, not only the first time.
        ViewUtils.animateView(calcButton);
    }

    /**
     * Showing an error message when the calculate could not be completed
     *
     * @param context   a Context
     * @param inputText the TextInputLayout the user must correct
     * @param message   a String with error's message
     */
    public final void showError(Context context, TextInputLayout inputText,
                           String message) {
        // The result is cleared after showing the error, so a stale answer never appears next to
        // an input error.
        inputText.setError(message);
        inputText.requestFocus();
        showKeyboard(context, inputText);
        showResult(null);
    }

    /**
     * Show the result of the desired conversion
     *
     * @param results a Double (The result of the conversion)
     */
    public final void showResult(Double results) {
        // A null value means there is no result: it shows a dash and leaves errors and the
        // keyboard untouched.
        if (results != null) {
            // Show the result in the screen
            answerText.setText(Html.fromHtml(appendAnswer(
                    formulaText,
                    (String) answerUnitSpinner.getItemAtPosition(answerUnitSpinner.getSelectedItemPosition()),
                    results)));

            // Hide soft keyboard
            CalculatorFragment.hideKeyboard(context, voltage2Input);

            // Hide the header
            ((FormulaActivity) context).collapseAppBar();

            // Clear all errors
            clearErrors();
        } else {
            // The dash is shown both on reset and after any failed step.
            answerText.setText("-");
        }
    }
}
