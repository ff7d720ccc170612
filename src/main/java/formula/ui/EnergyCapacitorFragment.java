/*
 * Solves E = C·V²/2 for one unknown: mode 0 solves for energy, 1 for capacitance and 2 for
 * voltage. onModeChanged stores the mode, then refreshMode hides the unknown's input row and gives
 * the answer spinner that quantity's units, and resetFields empties the form. calculate runs on
 * the Calculate button, the keyboard's Done action or a spinner change. It parses each visible
 * input, converts it from its spinner's unit to unit index 0, applies the formula, and converts
 * the answer into the answer spinner's unit. Bad input is shown on its field by showInputError,
 * and showResult prints an answer or a "-".
 */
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

/**
 * Energy stored in a capacitor
 * Subgroup 3 > Capacity
 */
public class EnergyCapacitorFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener, EditText.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Set in onAttach. Later code also casts the host to FormulaActivity, so the host must be one.
     */
    public FormulaChoiceListener formulaListener;
    public Context context;

    public ImageButton equationButton, copyButton;
    public TextView unknownLabel, answerLabel, energyLabel, capacitanceLabel, voltageLabel;
    public LinearLayout energyRow, capacitanceRow, voltageRow;
    public TextInputLayout energyLayout, capacitanceLayout, voltageLayout;
    public TextInputEditText energyInput, capacitanceInput, voltageInput;
    public Spinner energySpinner, capacitanceSpinner, voltageSpinner, answerSpinner;
    public Button calcButton;

    /**
     * The current unknown's symbol, set by refreshMode and put in front of each shown answer by
     * appendAnswer.
     */
    public String unitSymbol;
    /**
     * The answer spinner's adapter, rebuilt by refreshMode from the unit array of the quantity
     * being solved for.
     */
    public ArrayAdapter unitAdapter;

    /**
     * The index of the unknown. It picks the branch in calculate and refreshMode, and it indexes
     * equationImages, variableNames and variableSymbols, which all share the order energy,
     * capacitance, voltage.
     */
    public int mode = 0;
    /**
     * In this class it is used only through getString, to fetch the division-by-zero and
     * negative-value error texts.
     */
    public PhysicsFormulas calculator;
    /**
     * energy, capacitance and voltage hold inputs or results in each quantity's unit index 0, the
     * units the formula works in. resultValue holds the answer after it is converted to the answer
     * spinner's unit. resetFields sets all four to 0.
     */
    public Double energy, capacitance, voltage, resultValue;

    public final int[] equationImages = new int[]{
            R.drawable.img_calc_f3_energy_capacitor_e,
            R.drawable.img_calc_f3_energy_capacitor_c,
            R.drawable.img_calc_f3_energy_capacitor_v
    };

    public final int[] variableNames = new int[]{
            R.string.var_energy_electric, R.string.var_capacitance, R.string.var_voltage
    };

    public final int[] variableSymbols = new int[]{
            R.string.var_energy_symbol_e, R.string.var_capacitance_symbol_c, R.string.var_voltage_symbol_v
    };

    /**
     * Passed to ViewUtils.animateClick when the copy button is tapped. A long press goes to
     * copyLongClickListener instead.
     */
    public final AnimatorEndListener copyClickListener = new AnimatorEndListener(this, 27);

    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 18);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement FormulaChoiceListener fails here at attach time, not
        // later at a cast.
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked and the
        // erase action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only view lookups happen here. Adapters, texts and listeners are set in onViewCreated,
        // once every reference has been assigned.
        View rootView = inflater.inflate(R.layout.fragment_f3_energy_capacitor, container, false);

        equationButton = rootView.findViewById(R.id.imb_equation);
        copyButton = rootView.findViewById(R.id.imb_copy);
        unknownLabel = rootView.findViewById(R.id.txv_unknown);
        answerLabel = rootView.findViewById(R.id.txv_answer);
        energyLabel = rootView.findViewById(R.id.txv_energy_1);
        capacitanceLabel = rootView.findViewById(R.id.txv_capacitance_1);
        voltageLabel = rootView.findViewById(R.id.txv_voltage_1);
        energyRow = rootView.findViewById(R.id.lnl_energy_1);
        capacitanceRow = rootView.findViewById(R.id.lnl_capacitance_1);
        voltageRow = rootView.findViewById(R.id.lnl_voltage_1);
        energyInput = rootView.findViewById(R.id.tie_energy_1);
        capacitanceInput = rootView.findViewById(R.id.tie_capacitance_1);
        voltageInput = rootView.findViewById(R.id.tie_voltage_1);
        energyLayout = rootView.findViewById(R.id.til_energy_1);
        capacitanceLayout = rootView.findViewById(R.id.til_capacitance_1);
        voltageLayout = rootView.findViewById(R.id.til_voltage_1);
        energySpinner = rootView.findViewById(R.id.spn_energy_1);
        capacitanceSpinner = rootView.findViewById(R.id.spn_capacitance_1);
        voltageSpinner = rootView.findViewById(R.id.spn_voltage_1);
        answerSpinner = rootView.findViewById(R.id.spn_answer);
        calcButton = rootView.findViewById(R.id.btn_calc);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The erase item resets the whole form. Any other item returns false, so the activity can
        // still handle it.
        if (item.getItemId() == R.id.action_erase) {
            resetFields();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each label shows its variable's symbol rendered as HTML, and each hint shows the full
        // name. The three input spinners always list their own quantity's units, while the answer
        // spinner's list follows the mode.
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[0], energyLabel);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[1], capacitanceLabel);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[2], voltageLabel);

        energyLayout.setHint(getResources().getString(variableNames[0]));
        capacitanceLayout.setHint(getResources().getString(variableNames[1]));
        voltageLayout.setHint(getResources().getString(variableNames[2]));

        energySpinner.setAdapter(createSpinnerAdapter(R.array.units_energy));
        capacitanceSpinner.setAdapter(createSpinnerAdapter(R.array.units_capacitance));
        voltageSpinner.setAdapter(createSpinnerAdapter(R.array.units_voltage));

        // Each input layout's end icon gets its own EnergyCapacitorClearListener, built with this
        // fragment and index 0, 1 or 2 in the order energy, capacitance, voltage.
        energyLayout.setEndIconOnClickListener(new EnergyCapacitorClearListener(this, 0));
        capacitanceLayout.setEndIconOnClickListener(new EnergyCapacitorClearListener(this, 1));
        voltageLayout.setEndIconOnClickListener(new EnergyCapacitorClearListener(this, 2));

        // This fragment is the single handler for its buttons, the keyboard's editor actions, text
        // changes and the selections of all four spinners.
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        energyInput.setOnEditorActionListener(this);
        capacitanceInput.setOnEditorActionListener(this);
        voltageInput.setOnEditorActionListener(this);
        energyInput.addTextChangedListener(this);
        capacitanceInput.addTextChangedListener(this);
        voltageInput.addTextChangedListener(this);
        energySpinner.setOnItemSelectedListener(this);
        capacitanceSpinner.setOnItemSelectedListener(this);
        voltageSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_energy_capacitor_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_energy_capacitor);
        calculator = new PhysicsFormulas(context, 28);

        // refreshMode runs first because it gives the answer spinner the adapter that resetFields
        // then sets to position 0. It also sets the row visibility, focus and IME actions for the
        // current mode.
        refreshMode();
        resetFields();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imb_equation) {
            Resources res = context.getResources();
            ArrayList<IdTextParcelable> list = new ArrayList<>();
            // Builds one choice for each form of the formula, pairing each variable's name with
            // its equation image in mode order. The list goes to the host's choice dialog.
            for (int a = 0; a < equationImages.length; a++) {
                String text = res.getString(variableNames[a]);
                int image = equationImages[a];
                list.add(new IdTextParcelable(text, image));
            }
            ((FormulaActivity) formulaListener).showChoiceDialog(list);
        } else if (id == R.id.imb_copy) {
            // The copy itself is left to copyClickListener, which is handed to the click
            // animation.
            ViewUtils.animateClick(copyButton, copyClickListener);
        } else if (id == R.id.btn_calc) {
            calculate();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // refreshMode sets Done only on the last visible input, so finishing that field computes.
        // Other actions return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // when a spinner item is selected
        EditText[] array = new EditText[] { energyInput, capacitanceInput, voltageInput };
        // Any spinner change, including a new answer unit, recomputes when atMostOneEmpty accepts
        // the three inputs, so the shown answer follows the chosen units. Otherwise the result is
        // reset to "-".
        if (atMostOneEmpty(array)) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves all three inputs, so the field that reached getTieMaxLength() is
        // found by comparing the Editable with each input's own Editable. That field alone gets
        // the overflow message. Any shorter text clears every field's errors, including those set
        // by calculate.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout til = null;
            if (s == energyInput.getEditableText()) til = energyLayout;
            else if (s == capacitanceInput.getEditableText()) til = capacitanceLayout;
            else if (s == voltageInput.getEditableText()) til = voltageLayout;
            if (til != null) til.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onModeChanged(int mode) {
        // The mode is stored before refreshMode and resetFields run, because both read it to pick
        // the rows, units and focus.
        this.mode = mode;
        refreshMode();
        resetFields();
    }

    public void calculate() {
        switch (mode) {
            case 0:
                // A parse or conversion failure shows the exception's message on that input's
                // layout. The break in the catch then leaves the whole switch, so the calculation
                // stops at the first bad input.
                try {
                    capacitance = UnitConverter.convertCapacitance(
                            UnitConverter.parseInput(this.context, capacitanceInput), capacitanceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showInputError(context, capacitanceLayout, ex.getMessage());
                    break;
                }
                try {
                    voltage = UnitConverter.convertVoltage(
                            UnitConverter.parseInput(this.context, voltageInput), voltageSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showInputError(context, voltageLayout, ex.getMessage());
                    break;
                }

                // E = C * V^2 / 2
                energy = capacitance * voltage * voltage / 2;
                // For example, capacitance 2 and voltage 3 in their index-0 units give 2 * 3 * 3 /
                // 2 = 9. convertWork then turns 9 from unit 0 into the unit selected in the answer
                // spinner.
                resultValue = UnitConverter.convertWork(energy, 0, answerSpinner.getSelectedItemPosition());
                showResult(resultValue);
                break;
            case 1:
                try {
                    energy = UnitConverter.convertWork(
                            UnitConverter.parseInput(this.context, energyInput), energySpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showInputError(context, energyLayout, ex.getMessage());
                    break;
                }
                try {
                    voltage = UnitConverter.convertVoltage(
                            UnitConverter.parseInput(this.context, voltageInput), voltageSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showInputError(context, voltageLayout, ex.getMessage());
                    break;
                }
                // A zero voltage is reported on the voltage field with the error_div_0 text
                // instead of dividing. Otherwise, for example, energy 9 and voltage 3 give 2 * 9 /
                // (3 * 3) = 2.
                try {
                    // C = 2E / V^2
                    if (voltage == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    capacitance = 2 * energy / (voltage * voltage);
                    resultValue = UnitConverter.convertCapacitance(capacitance, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException ex) {
                    showInputError(context, voltageLayout, ex.getMessage());
                    break;
                }
                showResult(resultValue);
                break;
            case 2:
                try {
                    energy = UnitConverter.convertWork(
                            UnitConverter.parseInput(this.context, energyInput), energySpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showInputError(context, energyLayout, ex.getMessage());
                    break;
                }
                try {
                    capacitance = UnitConverter.convertCapacitance(
                            UnitConverter.parseInput(this.context, capacitanceInput), capacitanceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showInputError(context, capacitanceLayout, ex.getMessage());
                    break;
                }
                // Zero capacitance is rejected first. Then a negative ratio, such as energy -9
                // over capacitance 2, is rejected, since its square root would be NaN. Both errors
                // show on the capacitance field. Energy 9 and capacitance 2 give sqrt(2 * 9 / 2) =
                // 3.
                try {
                    // V = sqrt(2E / C)
                    if (capacitance == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    if (energy / capacitance < 0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_negative_capacitance));
                    }
                    voltage = Math.sqrt(2 * energy / capacitance);
                    resultValue = UnitConverter.convertVoltage(voltage, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException ex) {
                    showInputError(context, capacitanceLayout, ex.getMessage());
                    break;
                }
                showResult(resultValue);
                break;
        }
    }

    /**
     * Returns the form to its empty state for the current mode. Values go to 0, every spinner goes
     * to its first unit, the texts are emptied, the result shows "-" and errors are cleared.
     */
    public void resetFields() {
        energy = 0d;
        capacitance = 0d;
        voltage = 0d;
        resultValue = 0d;

        energySpinner.setSelection(0);
        capacitanceSpinner.setSelection(0);
        voltageSpinner.setSelection(0);
        answerSpinner.setSelection(0);

        energyInput.setText("");
        capacitanceInput.setText("");
        voltageInput.setText("");

        showResult(null);
        clearErrors();

        // In mode 0 the energy row is hidden, so capacitance is the first visible input. In the
        // other modes energy is first.
        if (mode == 0) {
            capacitanceInput.requestFocus();
        } else {
            energyInput.requestFocus();
        }
    }

    /**
     * Clears the message and also disables the error on all three layouts, so a later overflow or
     * input error sets it afresh.
     */
    public void clearErrors() {
        energyLayout.setError(null);
        capacitanceLayout.setError(null);
        voltageLayout.setError(null);
        energyLayout.setErrorEnabled(false);
        capacitanceLayout.setErrorEnabled(false);
        voltageLayout.setErrorEnabled(false);
    }

    public void refreshMode() {
        Resources res = context.getResources();

        // Each case hides the unknown's row, gives the answer spinner the unknown's unit array,
        // and chains the IME actions. The first visible field gets Next, the last gets Done (which
        // onEditorAction turns into calculate), and the hidden one gets none.
        switch (mode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_energy);
                energyRow.setVisibility(View.GONE);
                capacitanceRow.setVisibility(View.VISIBLE);
                voltageRow.setVisibility(View.VISIBLE);

                energyInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                capacitanceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltageInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                capacitanceInput.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_capacitance);
                energyRow.setVisibility(View.VISIBLE);
                capacitanceRow.setVisibility(View.GONE);
                voltageRow.setVisibility(View.VISIBLE);

                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                capacitanceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                voltageInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                energyInput.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_voltage);
                energyRow.setVisibility(View.VISIBLE);
                capacitanceRow.setVisibility(View.VISIBLE);
                voltageRow.setVisibility(View.GONE);

                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                capacitanceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                voltageInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

                energyInput.requestFocus();
                break;
        }
        // These lookups rely on mode being 0, 1 or 2, the shared index range of the three resource
        // arrays.
        equationButton.setImageResource(equationImages[mode]);
        unknownLabel.setText(res.getString(variableNames[mode]));
        unitSymbol = res.getString(variableSymbols[mode]);
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);

        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Marks the failing field, focuses it, opens the keyboard so it can be corrected, and clears
     * any previous answer.
     */
    public void showInputError(Context context, TextInputLayout til, String message) {
        til.setError(message);
        til.requestFocus();
        CalculatorFragment.showKeyboard(context, til);
        showResult(null);
    }

    public void showResult(Double answer) {
        // The text passed to Html.fromHtml combines the unknown's symbol, the chosen unit's label
        // and the value. Showing an answer also hides the keyboard, collapses the host's app bar
        // and clears field errors.
        if (answer != null) {
            String string = appendAnswer(unitSymbol,
                    (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                    answer);

            answerLabel.setText(Html.fromHtml(string));
            CalculatorFragment.hideKeyboard(context, voltageInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            // A null answer shows "-" and leaves the errors as they are, so showInputError's
            // message stays visible.
            answerLabel.setText("-");
        }
    }
}
