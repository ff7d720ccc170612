/*
 * Solves the heat-engine efficiency relation for one of three unknowns: efficiency from the two
 * energies Q1 and Q2, Q1 from efficiency and Q2, or Q2 from efficiency and Q1. selectedFormula
 * holds the mode, and onModeChanged, updateUnits and reset must run in that order: set the mode,
 * rebuild the answer units and visible rows, then clear values and inputs. The calculate button,
 * the keyboard Done key and any spinner change all lead to calculate. calculate parses inputs and
 * converts energies to unit position 0, solves, converts the answer to the chosen unit and hands
 * it to showResult, or marks the failing input on error. The host context must implement
 * FormulaChoiceListener and is also cast to FormulaActivity.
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
import app.formula.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

public class ThermalFormulaFragment extends CalculatorFragment implements
        ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Symbol of the current unknown, set by updateUnits and shown next to the answer by
     * showResult.
     */
    public String unitSymbol;
    public Button calcButton;
    public ImageButton equationButton, copyButton;
    public ArrayAdapter unitAdapter;
    public PhysicsFormulas formulaSolver;
    public Context context;
    public FormulaChoiceListener listener;
    public TextView unknownLabel, answerView;
    public LinearLayout valueLayout, energy1Layout, energy2Layout;
    public TextView valueLabel, energy1Label, energy2Label;
    public TextInputEditText valueInput, energy1Input, energy2Input;
    public TextInputLayout valueInputLayout, energy1InputLayout, energy2InputLayout;
    public Spinner valueSpinner, energy1Spinner, energy2Spinner, answerSpinner;
    /**
     * Last parsed or computed values; energies are held in the unit at converter position 0, and
     * answerValue is in the answer spinner's unit.
     */
    public Double performanceValue, energy1Value, energy2Value, answerValue;
    /**
     * Mode index 0, 1 or 2, used to index formulaIcons, labelResIds and symbolResIds.
     */
    public int selectedFormula = 0;

    /**
     * Indexed by mode: 0 is efficiency, 1 is Q1, 2 is Q2; onViewCreated uses the same indices for
     * the value, energy 1 and energy 2 rows.
     */
    public final int[] formulaIcons = {
            R.drawable.img_calc_f2_thermal_performance_1_eta,
            R.drawable.img_calc_f2_thermal_performance_1_q1,
            R.drawable.img_calc_f2_thermal_performance_1_q2
    };

    public final int[] labelResIds = {
            R.string.var_performance,
            R.string.var_work_heat_1,
            R.string.var_work_heat_2
    };

    public final int[] symbolResIds = {
            R.string.var_performance_symbol_n,
            R.string.var_work_heat_symbol_q1,
            R.string.var_work_heat_symbol_q2
    };

    public final AnimatorEndListener copyClickListener = new AnimatorEndListener(this, 5);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 26);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with a RuntimeException unless the host implements
        // FormulaChoiceListener.
        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
        } else
            throw new RuntimeException(context.toString() + " Must implements OnFormulaChoiceListener()!");

        // Kept for resources and for the later casts to FormulaActivity in onViewCreated, onClick
        // and showResult.
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f2_performance_thermal_machine, container, false);
        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerView = view.findViewById(R.id.txv_answer);
        valueLabel = view.findViewById(R.id.txv_value);
        energy1Label = view.findViewById(R.id.txv_energy_1);
        energy2Label = view.findViewById(R.id.txv_energy_2);
        valueLayout = view.findViewById(R.id.lnl_value);
        energy1Layout = view.findViewById(R.id.lnl_energy_1);
        energy2Layout = view.findViewById(R.id.lnl_energy_2);
        valueInput = view.findViewById(R.id.tie_value);
        energy1Input = view.findViewById(R.id.tie_energy_1);
        energy2Input = view.findViewById(R.id.tie_energy_2);
        valueInputLayout = view.findViewById(R.id.til_value);
        energy1InputLayout = view.findViewById(R.id.til_energy_1);
        energy2InputLayout = view.findViewById(R.id.til_energy_2);
        valueSpinner = view.findViewById(R.id.spn_value);
        energy1Spinner = view.findViewById(R.id.spn_energy_1);
        energy2Spinner = view.findViewById(R.id.spn_energy_2);
        answerSpinner = view.findViewById(R.id.spn_answer);
        calcButton = view.findViewById(R.id.btn_calc);
        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }

        // Returning false leaves menu items other than erase to other handlers.
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        valueLabel.setText(Html.fromHtml(getResources().getString(symbolResIds[0])));
        energy1Label.setText(Html.fromHtml(getResources().getString(symbolResIds[1])));
        energy2Label.setText(Html.fromHtml(getResources().getString(symbolResIds[2])));

        valueInputLayout.setHint(getResources().getString(labelResIds[0]));
        energy1InputLayout.setHint(getResources().getString(labelResIds[1]));
        energy2InputLayout.setHint(getResources().getString(labelResIds[2]));

        // Each row gets its own end-icon listener; the index tells InputClearListener which row it
        // belongs to (0 value, 1 energy 1, 2 energy 2).
        valueInputLayout.setEndIconOnClickListener(new InputClearListener(this, 0));
        energy1InputLayout.setEndIconOnClickListener(new InputClearListener(this, 1));
        energy2InputLayout.setEndIconOnClickListener(new InputClearListener(this, 2));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        valueInput.setOnEditorActionListener(this);
        energy1Input.setOnEditorActionListener(this);
        energy2Input.setOnEditorActionListener(this);
        // One watcher serves all three inputs; afterTextChanged tells them apart by the Editable
        // they report.
        valueInput.addTextChangedListener(this);
        energy1Input.addTextChangedListener(this);
        energy2Input.addTextChangedListener(this);
        valueSpinner.setOnItemSelectedListener(this);
        energy1Spinner.setOnItemSelectedListener(this);
        energy2Spinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f2_thermal_performance_2_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f2_thermal_performance_2);
        // Created before updateUnits and reset so that any spinner callback that reaches calculate
        // already finds a solver.
        formulaSolver = new PhysicsFormulas(context, 21);
        updateUnits();
        reset();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Text at or past getTieMaxLength marks only the row being edited; shorter text clears the
        // errors on all three rows, not only this one.
        if (editable.length() >= getTieMaxLength()) {
            // Compared by identity against each input's own Editable to find which row changed.
            if (editable == energy1Input.getEditableText()) {
                energy1InputLayout.setError(getOverflowMessage(2));
            } else if (editable == valueInput.getEditableText()) {
                valueInputLayout.setError(getOverflowMessage(2));
            } else if (editable == energy2Input.getEditableText()) {
                energy2InputLayout.setError(getOverflowMessage(2));
            }
        } else
            clearErrors();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calc:
                calculate();
                break;
            // The copy action itself is handed to copyClickListener through ViewUtils.animateClick
            // rather than run here.
            case R.id.imb_copy:
                ViewUtils.animateClick(copyButton, copyClickListener);
                break;
            case R.id.imb_equation:
                Resources res = context.getResources();
                ArrayList<IdTextParcelable> options = new ArrayList<>();
                // Builds one option per mode, in mode order, pairing the unknown's label with its
                // equation icon for the host's choice dialog.
                for (int i = 0; i < formulaIcons.length; i++) {
                    options.add(new IdTextParcelable(res.getString(labelResIds[i]), formulaIcons[i]));
                }
                ((FormulaActivity) listener).showChoiceDialog(options);
                break;
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // updateUnits gives Done only to the last visible input, so this fires from there; Next
        // actions return false and keep the default focus move.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }

        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The row hidden by the current mode is left empty by reset, so this check spans all three
        // inputs; if it fails the answer shows a dash instead.
        EditText[] inputs = new EditText[]{valueInput, energy1Input, energy2Input};
        if (atMostOneEmpty(inputs))
            calculate();
        else
            showResult(null);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public final void onModeChanged(int selected) {
        selectedFormula = selected;
        updateUnits();
        reset();
    }

    /**
     * Each case returns after showResult on success; every failure path sets message and
     * failedInput and breaks to the shared error handling after the switch.
     */
    public final void calculate() {
        CharSequence message;
        TextInputLayout failedInput;
        Double result;
        switch (selectedFormula) {
            case 0:
                try {
                    energy1Value = UnitConverter.parseInput(context, energy1Input);
                    // Converts the entered energy from the spinner's unit to position 0, so Q1 and
                    // Q2 reach the solver in one common unit.
                    energy1Value = UnitConverter.convertWork(energy1Value, energy1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    message = e.getMessage();
                    failedInput = energy1InputLayout;
                    break;
                }
                try {
                    energy2Value = UnitConverter.parseInput(context, energy2Input);
                    energy2Value = UnitConverter.convertWork(energy2Value, energy2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    message = e.getMessage();
                    failedInput = energy2InputLayout;
                    break;
                }

                try {
                    // Efficiency has no unit, so the result is shown without conversion.
                    result = formulaSolver.efficiency(energy1Value, energy2Value);
                    performanceValue = result;
                    answerValue = result;
                } catch (ArithmeticException e) {
                    message = e.getMessage();
                    failedInput = energy1InputLayout;
                    break;
                } catch (IllegalArgumentException e) {
                    message = e.getMessage();
                    failedInput = energy2InputLayout;
                    break;
                }
                showResult(result);
                return;
            case 1:
                try {
                    // Efficiency is parsed as entered; valueSpinner is not read, so no unit
                    // conversion applies to it.
                    performanceValue = UnitConverter.parseInput(context, valueInput);
                } catch (NumberFormatException | NullPointerException e) {
                    message = e.getMessage();
                    failedInput = valueInputLayout;
                    break;
                }
                try {
                    energy2Value = UnitConverter.parseInput(context, energy2Input);
                    energy2Value = UnitConverter.convertWork(energy2Value, energy2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    message = e.getMessage();
                    failedInput = energy2InputLayout;
                    break;
                }

                try {
                    // energy1Value keeps Q1 in unit position 0, and only answerValue is converted
                    // to the unit picked in the answer spinner.
                    energy1Value = formulaSolver.inputFromEfficiency(performanceValue, energy2Value);
                    answerValue = UnitConverter.convertWork(energy1Value, 0, answerSpinner.getSelectedItemPosition());
                    result = answerValue;
                } catch (ArithmeticException | IllegalArgumentException e) {
                    message = e.getMessage();
                    failedInput = valueInputLayout;
                    break;
                }
                showResult(result);
                return;
            case 2:
                try {
                    performanceValue = UnitConverter.parseInput(context, valueInput);
                } catch (NumberFormatException | NullPointerException e) {
                    message = e.getMessage();
                    failedInput = valueInputLayout;
                    break;
                }
                try {
                    energy1Value = UnitConverter.parseInput(context, energy1Input);
                    energy1Value = UnitConverter.convertWork(energy1Value, energy1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    message = e.getMessage();
                    failedInput = energy1InputLayout;
                    break;
                }

                try {
                    // Unboxed into primitives for the arithmetic; both values were set by the
                    // parses just above.
                    double performance = performanceValue;
                    double energy1 = energy1Value;
                    // Only efficiencies above 1 are rejected here, with the message text taken
                    // through formulaSolver.getString.
                    if (performance > 1.0) {
                        throw new IllegalArgumentException(formulaSolver.getString(R.string.error_performance));
                    }
                    // Q2 = (1 - n) * Q1
                    energy2Value = (1.0 - performance) * energy1;
                    answerValue = UnitConverter.convertWork(energy2Value, 0, answerSpinner.getSelectedItemPosition());
                    result = answerValue;
                } catch (IllegalArgumentException e) {
                    message = e.getMessage();
                    failedInput = valueInputLayout;
                    break;
                }
                showResult(result);
                return;
            default:
                // A mode outside 0 to 2 does nothing and leaves the answer as it was.
                return;
        }

        // Marks the failing row, moves focus there and opens the keyboard so it can be corrected
        // at once, and clears any earlier answer.
        failedInput.setError(message);
        failedInput.requestFocus();
        showKeyboard(context, failedInput);
        showResult(null);
    }

    public final void reset() {
        // Zeroes all stored values, then returns every spinner to position 0 and empties every
        // input, including the row hidden by the mode.
        performanceValue = energy1Value = energy2Value = answerValue = 0d;
        valueSpinner.setSelection(0);
        energy1Spinner.setSelection(0);
        energy2Spinner.setSelection(0);
        answerSpinner.setSelection(0);
        // Emptying the inputs fires afterTextChanged, which clears the row errors as well.
        valueInput.setText("");
        energy1Input.setText("");
        energy2Input.setText("");
        showResult(null);
        clearErrors();
        // Focuses the first visible input: energy 1 in mode 0, where the value row is hidden, and
        // the value input in the other modes.
        if (selectedFormula == 0) {
            energy1Input.requestFocus();
        } else {
            valueInput.requestFocus();
        }
    }

    public final void clearErrors() {
        valueInputLayout.setError(null);
        energy1InputLayout.setError(null);
        energy2InputLayout.setError(null);
        // Disabling error mode also removes the space the layouts keep for the error line once the
        // message is cleared.
        valueInputLayout.setErrorEnabled(false);
        energy1InputLayout.setErrorEnabled(false);
        energy2InputLayout.setErrorEnabled(false);
    }

    /**
     * Sets up the view for selectedFormula: the answer units, equation icon, unknown label and
     * symbol, which two input rows show, and their keyboard actions.
     */
    public final void updateUnits() {
        Resources res = context.getResources();
        switch (selectedFormula) {
            case 0:
                // The efficiency answer uses dimensionless units; the energy modes use energy
                // units.
                unitAdapter = createSpinnerAdapter(R.array.units_dimensionless);
                equationButton.setImageResource(formulaIcons[0]);
                unknownLabel.setText(res.getString(labelResIds[0]));
                unitSymbol = res.getString(symbolResIds[0]);
                valueLayout.setVisibility(View.GONE);
                energy1Layout.setVisibility(View.VISIBLE);
                energy2Layout.setVisibility(View.VISIBLE);
                // The hidden row gets no action, the first visible row Next and the last visible
                // row Done, so Done on the last row reaches onEditorAction and calculates.
                valueInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                energy1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                energy2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                energy1Input.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_energy);
                equationButton.setImageResource(formulaIcons[1]);
                unknownLabel.setText(res.getString(labelResIds[1]));
                unitSymbol = res.getString(symbolResIds[1]);
                valueLayout.setVisibility(View.VISIBLE);
                energy1Layout.setVisibility(View.GONE);
                energy2Layout.setVisibility(View.VISIBLE);
                valueInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                energy1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                energy2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                valueInput.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_energy);
                equationButton.setImageResource(formulaIcons[2]);
                unknownLabel.setText(res.getString(labelResIds[2]));
                unitSymbol = res.getString(symbolResIds[2]);
                valueLayout.setVisibility(View.VISIBLE);
                energy1Layout.setVisibility(View.VISIBLE);
                energy2Layout.setVisibility(View.GONE);
                valueInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                energy1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                energy2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                valueInput.requestFocus();
                break;
        }
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Only the answer spinner gets a new adapter here; the input spinners keep what the layout
        // gave them.
        answerSpinner.setAdapter(unitAdapter);

        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    public final void showResult(Double result) {
        if (result != null) {
            // Builds the answer from the unknown's symbol, the label of the selected answer unit
            // and the value, rendered as HTML.
            answerView.setText(Html.fromHtml(appendAnswer(unitSymbol,
                    (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), result.doubleValue())));
            // Hides the keyboard through energy2Input's window, collapses the app bar and clears
            // row errors once an answer is shown.
            hideKeyboard(context, energy2Input);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else
            answerView.setText("-");
    }

}
