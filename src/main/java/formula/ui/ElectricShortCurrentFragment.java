/*
 * A calculator screen that solves for short-circuit current, source voltage or internal
 * resistance, whichever the mode picks, from the other two inputs. The mode decides which input
 * row is hidden, which unit list the answer spinner shows and which calculator method runs. Text
 * edits, spinner changes, the keyboard Done key and the calculate button all lead into
 * calculate(). calculate() converts each visible input to unit index 0, computes, converts back to
 * the answer unit and passes the result to showResult(). clearAll() resets values, units, text and
 * errors, and runs after each mode switch so no input from the previous mode is carried over.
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

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * Acts as its own listener for clicks, editor actions, spinner selections, text changes and mode
 * changes, so each handler below checks which view or editable fired it.
 */
public class ElectricShortCurrentFragment
        extends CalculatorFragment
        implements ModeChangeListener,
        View.OnClickListener,
        TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener,
        TextWatcher {

    /**
     * The host activity stored in onAttach; later code casts it to FormulaActivity and reads
     * resources through it.
     */
    public Context context;
    /**
     * The same host object as context, kept under its listener type; onClick casts it to
     * FormulaActivity to open the formula choice dialog.
     */
    public FormulaChoiceListener listener;

    public Button calcButton;
    public ImageButton equationButton, copyButton;

    public TextInputEditText currentInput, voltageInput, resistanceInput;
    public TextInputLayout currentInputLayout, voltageInputLayout, resistanceInputLayout;
    public TextView unknownLabel, currentLabel, voltageLabel, resistanceLabel, answerView;
    public Spinner currentUnitSpinner, voltageUnitSpinner, resistanceUnitSpinner, answerUnitSpinner;
    public LinearLayout currentRow, voltageRow, resistanceRow;
    /**
     * Rebuilt on every mode switch with the unit list of the unknown quantity, then installed on
     * answerUnitSpinner.
     */
    public ArrayAdapter unitAdapter;
    /**
     * Created in onViewCreated and used by calculate() for the three formula variants.
     */
    public PhysicsFormulas calculator;

    /**
     * Display symbol of the current unknown, set by updateForMode and put into the answer text by
     * showResult.
     */
    public String symbol;
    /**
     * Inputs and results stored in unit index 0 of their unit list, apart from answerValue, which
     * is in the answer spinner's unit; clearAll resets all four to zero.
     */
    public Double currentValue, voltageValue, resistanceValue, answerValue;


    /**
     * Which quantity is unknown: 0 current, 1 voltage, 2 resistance; it indexes the three arrays
     * below.
     */
    public int mode = 0;

    /**
     * The three arrays share one index order (current, voltage, resistance), matching mode, so
     * formulaIcons[mode], variableNames[mode] and variableSymbols[mode] always describe the same
     * unknown.
     */
    public final int[] formulaIcons = new int[]{
            R.drawable.img_calc_f3_short_current_i,
            R.drawable.img_calc_f3_short_current_vfem,
            R.drawable.img_calc_f3_short_current_r
    };

    public final int[] variableNames = new int[]{
            R.string.var_electric_current_short_circuit,
            R.string.var_voltage_fem,
            R.string.var_resistance_intern
    };

    public final int[] variableSymbols = new int[]{
            R.string.var_electric_current_symbol_icc,
            R.string.var_voltage_symbol_vfem,
            R.string.var_resistance_symbol_sr
    };

    /**
     * Throws RuntimeException if the host does not implement FormulaChoiceListener; on success
     * context and listener hold the same object.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    /**
     * Requesting an options menu is what makes onCreateOptionsMenu and onOptionsItemSelected get
     * called.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Only looks up views here; labels, listeners and mode-dependent state are applied in
     * onViewCreated once every reference is set.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_f3_electric_short_current, container, false);

        equationButton = layout.findViewById(R.id.imb_equation);
        copyButton = layout.findViewById(R.id.imb_copy);

        unknownLabel = layout.findViewById(R.id.txv_unknown);
        answerView = layout.findViewById(R.id.txv_answer);
        currentLabel = layout.findViewById(R.id.txv_current_1);
        voltageLabel = layout.findViewById(R.id.txv_voltage_1);
        resistanceLabel = layout.findViewById(R.id.txv_resistance_1);

        currentRow = layout.findViewById(R.id.lnl_current_1);
        voltageRow = layout.findViewById(R.id.lnl_voltage_1);
        resistanceRow = layout.findViewById(R.id.lnl_resistance_1);

        currentInput = layout.findViewById(R.id.tie_current_1);
        voltageInput = layout.findViewById(R.id.tie_voltage_1);
        resistanceInput = layout.findViewById(R.id.tie_resistance_1);

        currentInputLayout = layout.findViewById(R.id.til_current_1);
        voltageInputLayout = layout.findViewById(R.id.til_voltage_1);
        resistanceInputLayout = layout.findViewById(R.id.til_resistance_1);

        currentUnitSpinner = layout.findViewById(R.id.spn_current_1);
        voltageUnitSpinner = layout.findViewById(R.id.spn_voltage_1);
        resistanceUnitSpinner = layout.findViewById(R.id.spn_resistance_1);
        answerUnitSpinner = layout.findViewById(R.id.spn_answer);

        calcButton = layout.findViewById(R.id.btn_calc);

        return layout;
    }

    /**
     * Returns false for items other than erase, so the activity or other fragments can still
     * handle them.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_erase) {
            clearAll();
            return true;
        }
        return false;
    }

    /**
     * Registers the same listener set on all three inputs and all four spinners, so hidden rows
     * are wired too and need no rewiring when the mode changes.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[0], currentLabel);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[1], voltageLabel);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[2], resistanceLabel);

        currentInputLayout.setHint(getResources().getString(variableNames[0]));
        voltageInputLayout.setHint(getResources().getString(variableNames[1]));
        resistanceInputLayout.setHint(getResources().getString(variableNames[2]));

        // The second argument is the field index in current, voltage, resistance order, the same
        // order as the arrays above.
        currentInputLayout.setEndIconOnClickListener(new ClearFieldClickListener2(this, 0));
        voltageInputLayout.setEndIconOnClickListener(new ClearFieldClickListener2(this, 1));
        resistanceInputLayout.setEndIconOnClickListener(new ClearFieldClickListener2(this, 2));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // copyLongClickListener is declared lower down, but field initializers run when the
        // fragment is constructed, so it is already set here.
        copyButton.setOnLongClickListener(copyLongClickListener);
        currentInput.setOnEditorActionListener(this);
        voltageInput.setOnEditorActionListener(this);
        resistanceInput.setOnEditorActionListener(this);
        currentInput.addTextChangedListener(this);
        voltageInput.addTextChangedListener(this);
        resistanceInput.addTextChangedListener(this);
        currentUnitSpinner.setOnItemSelectedListener(this);
        voltageUnitSpinner.setOnItemSelectedListener(this);
        resistanceUnitSpinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_short_current_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_short_current);

        // Must exist before updateForMode and clearAll, since clearAll's spinner changes can fire
        // onItemSelected and reach calculate().
        calculator = new PhysicsFormulas(context, 18);

        // Must come before clearAll: updateForMode installs the answer adapter that clearAll then
        // resets to position 0, and sets the mode's focus order.
        updateForMode();
        clearAll();
    }

    /**
     * Finds the edited field by comparing the Editable instance with each input's own Editable,
     * because one watcher serves all three inputs.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable.length() >= getTieMaxLength()) {
            if (editable == voltageInput.getEditableText()) {
                voltageInputLayout.setError(getOverflowMessage(2));
            } else if (editable == currentInput.getEditableText()) {
                currentInputLayout.setError(getOverflowMessage(2));
            } else if (editable == resistanceInput.getEditableText()) {
                resistanceInputLayout.setError(getOverflowMessage(2));
            }
        } else {
            // Clears the errors on all three fields, not just the edited one, so shortening any
            // input also removes an error left by calculate().
            clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    /**
     * All three buttons share this handler and are told apart by view id.
     */
    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.btn_calc) {
            calculate();
        } else if (v.getId() == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyListener);
        } else if (v.getId() == R.id.imb_equation) {
            Resources res = context.getResources();

            ArrayList<IdTextParcelable> items = new ArrayList<>();

            // Builds one choice item per formula variant, with the title from variableNames and
            // the icon from formulaIcons; the dialog's list position lines up with mode.
            for (int i = 0; i < formulaIcons.length; i++) {
                int icon = formulaIcons[i];
                String title = res.getString(variableNames[i]);
                items.add(new IdTextParcelable(title, icon));
            }

            ((FormulaActivity) listener).showChoiceDialog(items);
        }
    }

    /**
     * Only IME_ACTION_DONE calculates; updateForMode gives Done to the last visible field, so
     * Enter on that field runs the calculation, while NEXT returns false and moves focus as usual.
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    /**
     * Every spinner change, the answer unit included, recomputes when inputs allow it. In mode 0
     * with voltage "12" and resistance "0.5" typed and the hidden current field empty, exactly one
     * field is empty, so calculate() runs; if voltage is empty too, two are empty and "-" is
     * shown.
     */
    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        if (CalculatorFragment.atMostOneEmpty(new EditText[]{currentInput, voltageInput, resistanceInput})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {}

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

    /**
     * Called after the user picks a formula; updateForMode must run before clearAll so the reset
     * and focus follow the new mode.
     */
    @Override
    public final void onModeChanged(int mode) {
        this.mode = mode;
        updateForMode();
        clearAll();
    }

    /**
     * Every path ends in either showResult(answerValue) or showError, which shows "-". A break
     * inside a catch leaves the whole switch, so once one field fails, no later field is parsed or
     * computed.
     */
    public final void calculate() {
        Double tempCurrent, tempVoltage, tempResistance;

        // Each input is validated on its own so the error lands on the field that caused it
        switch (mode) {
            // Mode 0: current is the unknown, computed from voltage and resistance via
            // ratioWithPower.
            case 0:
                try {
                    voltageValue = UnitConverter.parseInput(context, voltageInput);
                    // Passes the spinner position as the source unit and 0 as the target, so the
                    // formula always sees values in unit index 0 whatever units the user picked.
                    voltageValue = UnitConverter.convertVoltage(voltageValue, voltageUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException error) {
                    showError(context, voltageInputLayout, error.getMessage());
                    break;
                }
                try {
                    resistanceValue = UnitConverter.parseInput(context, resistanceInput);
                    resistanceValue = UnitConverter.convertResistance(resistanceValue, resistanceUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException error) {
                    showError(context, resistanceInputLayout, error.getMessage());
                    break;
                }
                try {
                    // An ArithmeticException here is reported on the resistance field, the
                    // divisor-side input of this mode.
                    tempCurrent = calculator.ratioWithPower(voltageValue, resistanceValue);
                    currentValue = tempCurrent;
                    // Converts from unit index 0 to the answer spinner's position; currentValue
                    // keeps the unconverted result.
                    answerValue = UnitConverter.convertCurrent(tempCurrent,
                            0,
                            answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException error) {
                    showError(context, resistanceInputLayout, error.getMessage());
                    break;
                }

                showResult(answerValue);
                break;

            // Mode 1: voltage is the unknown, from resistance and current via radicalOrProduct;
            // this branch has no ArithmeticException handler around the calculator call.
            case 1:
                try {
                    currentValue = UnitConverter.parseInput(context, currentInput);
                    currentValue = UnitConverter.convertCurrent(currentValue, currentUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException error) {
                    showError(context, currentInputLayout, error.getMessage());
                    break;
                }
                try {
                    resistanceValue = UnitConverter.parseInput(context, resistanceInput);
                    resistanceValue = UnitConverter.convertResistance(resistanceValue, resistanceUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException error) {
                    showError(context, resistanceInputLayout, error.getMessage());
                    break;
                }

                tempVoltage = calculator.radicalOrProduct(resistanceValue, currentValue);
                voltageValue = tempVoltage;
                answerValue = UnitConverter.convertVoltage(tempVoltage,
                        0,
                        answerUnitSpinner.getSelectedItemPosition());

                showResult(answerValue);
                break;

            // Mode 2: resistance is the unknown, from voltage and current via resistanceRatio; an
            // ArithmeticException is reported on the current field.
            case 2:
                try {
                    currentValue = UnitConverter.parseInput(context, currentInput);
                    currentValue = UnitConverter.convertCurrent(currentValue, currentUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException error) {
                    showError(context, currentInputLayout, error.getMessage());
                    break;
                }
                try {
                    voltageValue = UnitConverter.parseInput(context, voltageInput);
                    voltageValue = UnitConverter.convertVoltage(voltageValue, voltageUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException error) {
                    showError(context, voltageInputLayout, error.getMessage());
                    break;
                }
                try {
                    tempResistance = calculator.resistanceRatio(voltageValue, currentValue);
                    resistanceValue = tempResistance;
                    answerValue = UnitConverter.convertResistance(tempResistance,
                            0,
                            answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException error) {
                    showError(context, currentInputLayout, error.getMessage());
                    break;
                }

                showResult(answerValue);
                break;

            default:
                break;
        }
    }

    /**
     * Called at start-up, on every mode change and from the erase menu item.
     */
    public final void clearAll() {
        currentValue = 0d;
        voltageValue = 0d;
        resistanceValue = 0d;
        answerValue = 0d;

        // Resetting spinners can fire onItemSelected; the inputs are cleared right after, so any
        // recalculation that runs once they are empty shows "-".
        currentUnitSpinner.setSelection(0);
        voltageUnitSpinner.setSelection(0);
        resistanceUnitSpinner.setSelection(0);
        answerUnitSpinner.setSelection(0);

        currentInput.setText("");
        voltageInput.setText("");
        resistanceInput.setText("");

        // Focus goes to voltage in mode 0 and to current otherwise, which is the first visible
        // field in each mode's layout.
        showResult(null);
        clearErrors();
        (mode == 0 ? voltageInput : currentInput).requestFocus();
    }

    /**
     * Disabling the error as well as nulling its text also drops the space the layout reserves for
     * the error line.
     */
    public final void clearErrors() {
        voltageInputLayout.setError(null);
        currentInputLayout.setError(null);
        resistanceInputLayout.setError(null);
        voltageInputLayout.setErrorEnabled(false);
        currentInputLayout.setErrorEnabled(false);
        resistanceInputLayout.setErrorEnabled(false);
    }

    /**
     * Each branch hides the unknown's row and sets IME actions on the two visible fields to NEXT
     * then DONE, and to NONE on the hidden one. The default branch leaves unitAdapter as it was,
     * so the lines after the switch reuse the previous adapter.
     */
    public final void updateForMode() {
        Resources res = context.getResources();

        switch (mode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_electric_current);
                equationButton.setImageResource(formulaIcons[0]);
                unknownLabel.setText(res.getString(variableNames[0]));
                symbol = res.getString(variableSymbols[0]);
                currentRow.setVisibility(View.GONE);
                voltageRow.setVisibility(View.VISIBLE);
                resistanceRow.setVisibility(View.VISIBLE);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                voltageInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistanceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                voltageInput.requestFocus();
                break;

            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_voltage);
                equationButton.setImageResource(formulaIcons[1]);
                unknownLabel.setText(res.getString(variableNames[1]));
                symbol = res.getString(variableSymbols[1]);
                currentRow.setVisibility(View.VISIBLE);
                voltageRow.setVisibility(View.GONE);
                resistanceRow.setVisibility(View.VISIBLE);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltageInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                resistanceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                currentInput.requestFocus();
                break;

            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_resistance);
                equationButton.setImageResource(formulaIcons[2]);
                unknownLabel.setText(res.getString(variableNames[2]));
                symbol = res.getString(variableSymbols[2]);
                currentRow.setVisibility(View.VISIBLE);
                voltageRow.setVisibility(View.VISIBLE);
                resistanceRow.setVisibility(View.GONE);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltageInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                resistanceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                currentInput.requestFocus();
                break;

            default:
                break;
        }

        // The answer spinner gets a fresh adapter on each switch, so its selection starts from the
        // new unit list.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnitSpinner.setAdapter(unitAdapter);

        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Sets the message, focuses that field and opens the keyboard, then blanks the answer so no
     * stale result sits beside an error.
     */
    public final void showError(Context context, TextInputLayout input, String error) {
        input.setError(error);
        input.requestFocus();
        CalculatorFragment.showKeyboard(context, input);
        showResult(null);
    }

    /**
     * A null answer shows "-"; a non-null one is formatted with the current symbol and the answer
     * spinner's selected unit label.
     */
    public final void showResult(Double answer) {
        if (answer != null) {
            // The spinner item is cast to String, which holds because createSpinnerAdapter builds
            // the adapter from a string array resource.
            answerView.setText(Html.fromHtml(appendAnswer(symbol,
                    (String) answerUnitSpinner.getItemAtPosition(answerUnitSpinner.getSelectedItemPosition()),
                    answer.doubleValue())));
            // A successful result hides the keyboard, collapses the app bar and clears every field
            // error, undoing what showError does.
            CalculatorFragment.hideKeyboard(context, resistanceInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            answerView.setText("-");
        }
    }

    /**
     * Run by ViewUtils.animateClick from onClick once the copy button's click animation ends.
     */
    public final AnimatorEndListener copyListener =
            new AnimatorEndListener(this, 23);

    /**
     * Attached as the copy button's long-click handler in onViewCreated.
     */
    public final CopyLongClickListener copyLongClickListener =
            new CopyLongClickListener(this, 14);
}
