/*
 * Runs a heat-capacity calculator screen that solves for one of four quantities (heat capacity,
 * heat energy, final temperature or initial temperature) from the other three. The field mode
 * selects the unknown. updateUnits hides that quantity's input row and sets the answer unit list,
 * result symbol and equation image for it, and reset then clears every value and input. The calc
 * button, the DONE key on the last visible field and any unit spinner change all lead to
 * calculate. calculate parses the visible fields, converts each to a shared unit index, solves,
 * converts the answer to the chosen answer unit and hands it to showResult; a parse or math
 * failure goes to showError instead. The host must be a FormulaActivity that implements
 * FormulaChoiceListener, and the calculator is built in onViewCreated before any calculation can
 * run.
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

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.formula.CopyLongClickListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * One object serves as click, editor-action, spinner-selection and text-watcher listener for every
 * widget on the screen, so each callback identifies its source by view id or by comparing Editable
 * instances.
 */
public class ThermalFormulaFragment2 extends CalculatorFragment implements ModeChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Created in onViewCreated; mode 0 uses it for the capacity formula, and modes 2 and 3 use it
     * for the division-by-zero message text.
     */
    public PhysicsFormulas calculator;
    public ImageButton equationButton;
    public ImageButton copyButton;

    public TextView unknownLabel;
    public TextView answerText;

    public TextView capacityLabel;
    public TextView energyLabel;
    public TextView temperature1Label;
    public TextView temperature2Label;

    public LinearLayout capacityRow;
    public LinearLayout energyRow;
    public LinearLayout temperature1Row;
    public LinearLayout temperature2Row;

    public TextInputEditText capacityInput;
    public TextInputEditText energyInput;
    public TextInputEditText temperature1Input;
    public TextInputEditText temperature2Input;

    public TextInputLayout capacityInputLayout;
    public TextInputLayout energyInputLayout;
    public TextInputLayout temperature1InputLayout;
    public TextInputLayout temperature2InputLayout;

    public Spinner capacityUnitSpinner;
    public Spinner energyUnitSpinner;
    public Spinner temperature1UnitSpinner;
    public Spinner temperature2UnitSpinner;
    public Spinner answerUnitSpinner;

    public Button calcButton;

    /**
     * Working values in the shared unit indices: energy at index 0 of its converter, temperatures
     * at index 2, capacity at index 0; calculate overwrites them and reset sets them back to zero.
     */
    public Double capacity;
    public Double energy;
    public Double temperature1;
    public Double temperature2;
    /**
     * Holds the solved quantity after conversion to the answer spinner's unit, not the shared
     * unit.
     */
    public Double result;
    public ArrayAdapter unitAdapter;

    /**
     * Symbol string for the current unknown, refreshed by updateUnits and placed in front of the
     * answer by showResult.
     */
    public String resultSymbol;

    /**
     * Stored in onAttach and later cast to FormulaActivity for the title, header, app bar and
     * dialog calls.
     */
    public Context context;
    public FormulaChoiceListener listener;

    /**
     * Selects the unknown: 0 heat capacity C, 1 heat energy q, 2 final temperature t, 3 initial
     * temperature t0. It indexes the three arrays below and the switches in calculate and
     * updateUnits, so any value outside 0 to 3 falls through without work there.
     */
    public int mode = 0;

    /**
     * These three arrays are ordered by mode, so element i in each belongs to the quantity that
     * mode i solves for; reordering one without the others mismatches labels and images.
     */
    public final int[] equationImages = {
            R.drawable.img_calc_f2_thermal_capacity_1_c,
            R.drawable.img_calc_f2_thermal_capacity_1_q,
            R.drawable.img_calc_f2_thermal_capacity_1_t,
            R.drawable.img_calc_f2_thermal_capacity_1_t0
    };
    public final int[] variableNameIds = {
            R.string.var_heat_capacity,
            R.string.var_work_heat,
            R.string.var_temperature_final,
            R.string.var_temperature_initial
    };
    public final int[] variableSymbolIds = {
            R.string.var_heat_capacity_symbol_c,
            R.string.var_work_heat_symbol_q,
            R.string.var_temperature_symbol_t,
            R.string.var_temperature_symbol_t0
    };

    /**
     * Built once per fragment and reused every time the copy button is tapped or long-pressed.
     */
    public final AnimatorEndListener copyAction = new AnimatorEndListener(this, 6);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 27);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement FormulaChoiceListener; elsewhere both listener and context are
        // also cast to FormulaActivity, so a host that passes this check but is not that activity
        // fails later with a ClassCastException.
        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;

            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views here; listeners, labels and the first updateUnits and reset wait
        // until onViewCreated, when the host context and calculator are available.
        View view = inflater.inflate(R.layout.fragment_f2_thermal_capacity_1, container, false);

        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);

        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerText = view.findViewById(R.id.txv_answer);

        capacityLabel = view.findViewById(R.id.txv_thermal_capacity);
        energyLabel = view.findViewById(R.id.txv_energy_1);
        temperature1Label = view.findViewById(R.id.txv_temperature_1);
        temperature2Label = view.findViewById(R.id.txv_temperature_2);

        capacityRow = view.findViewById(R.id.lnl_thermal_capacity);
        energyRow = view.findViewById(R.id.lnl_energy_1);
        temperature1Row = view.findViewById(R.id.lnl_temperature_1);
        temperature2Row = view.findViewById(R.id.lnl_temperature_2);

        capacityInput = view.findViewById(R.id.tie_thermal_capacity);
        energyInput = view.findViewById(R.id.tie_energy_1);
        temperature1Input = view.findViewById(R.id.tie_temperature_1);
        temperature2Input = view.findViewById(R.id.tie_temperature_2);

        capacityInputLayout = view.findViewById(R.id.til_thermal_capacity);
        energyInputLayout = view.findViewById(R.id.til_energy_1);
        temperature1InputLayout = view.findViewById(R.id.til_temperature_1);
        temperature2InputLayout = view.findViewById(R.id.til_temperature_2);

        capacityUnitSpinner = view.findViewById(R.id.spn_thermal_capacity);
        energyUnitSpinner = view.findViewById(R.id.spn_energy_1);
        temperature1UnitSpinner = view.findViewById(R.id.spn_temperature_1);
        temperature2UnitSpinner = view.findViewById(R.id.spn_temperature_2);
        answerUnitSpinner = view.findViewById(R.id.spn_answer);

        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The erase action clears the whole form; any other item returns false so the host can
        // handle it.
        if (item.getItemId() == R.id.action_erase) {
            reset();

            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Row labels always show all four symbols; which rows are visible is left to updateUnits.
        androidx.activity.Labels.setHtml(getResources(), variableSymbolIds[0], capacityLabel);
        androidx.activity.Labels.setHtml(getResources(), variableSymbolIds[1], energyLabel);
        androidx.activity.Labels.setHtml(getResources(), variableSymbolIds[2], temperature1Label);
        androidx.activity.Labels.setHtml(getResources(), variableSymbolIds[3], temperature2Label);

        capacityInputLayout.setHint(getResources().getString(variableNameIds[0]));
        energyInputLayout.setHint(getResources().getString(variableNameIds[1]));
        temperature1InputLayout.setHint(getResources().getString(variableNameIds[2]));
        temperature2InputLayout.setHint(getResources().getString(variableNameIds[3]));

        // Each input's end icon gets its own listener, carrying the index that matches the order
        // of the arrays above.
        capacityInputLayout.setEndIconOnClickListener(new UnitClickListener(this, 0));
        energyInputLayout.setEndIconOnClickListener(new UnitClickListener(this, 1));
        temperature1InputLayout.setEndIconOnClickListener(new UnitClickListener(this, 2));
        temperature2InputLayout.setEndIconOnClickListener(new UnitClickListener(this, 3));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // A short tap animates before copying through copyAction, while a long press goes straight
        // to copyLongClickListener.
        copyButton.setOnLongClickListener(copyLongClickListener);

        capacityInput.setOnEditorActionListener(this);
        energyInput.setOnEditorActionListener(this);
        temperature1Input.setOnEditorActionListener(this);
        temperature2Input.setOnEditorActionListener(this);

        // Watching all four inputs lets afterTextChanged flag an overlong entry in whichever field
        // is being edited.
        capacityInput.addTextChangedListener(this);
        energyInput.addTextChangedListener(this);
        temperature1Input.addTextChangedListener(this);
        temperature2Input.addTextChangedListener(this);

        capacityUnitSpinner.setOnItemSelectedListener(this);
        energyUnitSpinner.setOnItemSelectedListener(this);
        temperature1UnitSpinner.setOnItemSelectedListener(this);
        temperature2UnitSpinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f2_heat_capacity_1_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f2_heat_capacity_1);

        // Created before updateUnits and reset so that nothing that might trigger calculate runs
        // while the calculator is still null.
        calculator = new PhysicsFormulas(context, 22);

        // updateUnits runs first so the answer spinner already holds the unit list for the current
        // mode when reset selects its first entry.
        updateUnits();
        reset();
    }

    @Override
    public final void onClick(View view) {
        // Builds one name-and-image entry per quantity in mode order, so the position of each
        // choice in the dialog matches the mode number used by calculate and updateUnits.
        if (view.getId() == R.id.imb_equation) {
            Resources resources = context.getResources();
            ArrayList<IdTextParcelable> elements = new ArrayList<>();

            for (int i = 0; i < equationImages.length; i++) {
                elements.add(new IdTextParcelable(resources.getString(variableNameIds[i]), equationImages[i]));
            }

            ((FormulaActivity) listener).showChoiceDialog(elements);
        } else if (view.getId() == R.id.imb_copy) {
            // The copy itself is done by copyAction once the click animation has played.
            ViewUtils.animateClick(copyButton, copyAction);
        } else if (view.getId() == R.id.btn_calc) {
            calculate();
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The four inputs include the hidden one for the unknown, which stays empty; a unit change
        // recalculates only when CalculatorFragment.atMostOneEmpty accepts the set, and otherwise
        // just blanks the answer.
        if (CalculatorFragment.atMostOneEmpty(new EditText[]{capacityInput, energyInput, temperature1Input, temperature2Input})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onModeChanged(int mode) {
        this.mode = mode;

        // Units and visible rows must change before reset, because reset chooses which input to
        // focus from the new mode.
        updateUnits();

        reset();
    }

    public final void calculate() {
        // Read before the switch so all four branches convert their answer into the same chosen
        // unit.
        int answerUnitPos = answerUnitSpinner.getSelectedItemPosition();

        // Every branch checks its inputs in on-screen order and returns at the first failure, so
        // only the first bad field is flagged. Values already parsed stay in the fields above, and
        // the previous answer is blanked by showError.
        switch (mode) {
            case 0: //to find thermal capacity (C)
                try {
                    energy = UnitConverter.parseInput(context, energyInput);
                    // Energy is converted from the selected unit to index 0, and temperatures to
                    // index 2, so every formula works in one fixed pair of units no matter what
                    // the spinners show.
                    energy = UnitConverter.convertWork(energy, energyUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, energyInputLayout, e.getMessage());
                    return;
                }

                try {
                    temperature1 = UnitConverter.parseInput(context, temperature1Input);
                    temperature1 = UnitConverter.convertTemperature(temperature1, temperature1UnitSpinner.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, temperature1InputLayout, e.getMessage());
                    return;
                }

                try {
                    temperature2 = UnitConverter.parseInput(context, temperature2Input);
                    temperature2 = UnitConverter.convertTemperature(temperature2, temperature2UnitSpinner.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, temperature2InputLayout, e.getMessage());
                    return;
                }

                // Both math errors are caught here: an ArithmeticException marks both temperature
                // fields, while an IllegalArgumentException marks only the final-temperature
                // field.
                try {
                    capacity = calculator.thermalCapacityRatio(energy, temperature1, temperature2);

                    result = UnitConverter.convertHeatAlt(capacity, 0, answerUnitPos);
                } catch (ArithmeticException e) {
                    showError(context, temperature1InputLayout, e.getMessage());
                    showError(context, temperature2InputLayout, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    showError(context, temperature1InputLayout, e.getMessage());
                    return;
                }

                break;
            case 1: //to find heat energy (q)
                try {
                    capacity = UnitConverter.parseInput(context, capacityInput);
                    capacity = UnitConverter.convertHeatAlt(capacity, capacityUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, capacityInputLayout, e.getMessage());
                    return;
                }

                try {
                    temperature1 = UnitConverter.parseInput(context, temperature1Input);
                    temperature1 = UnitConverter.convertTemperature(temperature1, temperature1UnitSpinner.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, temperature1InputLayout, e.getMessage());
                    return;
                }

                try {
                    temperature2 = UnitConverter.parseInput(context, temperature2Input);
                    temperature2 = UnitConverter.convertTemperature(temperature2, temperature2UnitSpinner.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, temperature2InputLayout, e.getMessage());
                    return;
                }

                // With the capacity C and temperatures t and t0 in shared units, q = (t - t0) * C;
                // for example t = 15, t0 = 10 and C = 4 give q = 5 * 4 = 20. No division is
                // involved, so this branch has no math-error handling.
                energy = (temperature1 - temperature2) * capacity;

                // Converts from shared index 0 into the answer unit, mirroring how the energy
                // input was converted into index 0.
                result = UnitConverter.convertWork(energy, 0, answerUnitPos);

                break;
            case 2: //to find final temperature (t)
                try {
                    capacity = UnitConverter.parseInput(context, capacityInput);
                    capacity = UnitConverter.convertHeatAlt(capacity, capacityUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, capacityInputLayout, e.getMessage());
                    return;
                }

                try {
                    energy = UnitConverter.parseInput(context, energyInput);
                    energy = UnitConverter.convertWork(energy, energyUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, energyInputLayout, e.getMessage());
                    return;
                }

                try {
                    temperature2 = UnitConverter.parseInput(context, temperature2Input);
                    temperature2 = UnitConverter.convertTemperature(temperature2, temperature2UnitSpinner.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, temperature2InputLayout, e.getMessage());
                    return;
                }

                try {
                    // Capacity is the divisor
                    if (capacity < 1e-10) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // Rearranged from q = (t - t0) * C as t = q / C + t0; for example q = 20, C =
                    // 4 and t0 = 10 give t = 5 + 10 = 15.
                    temperature1 = energy / capacity + temperature2;

                    // Temperature results leave shared index 2 for the answer unit, matching how
                    // the temperature inputs were converted into index 2.
                    result = UnitConverter.convertTemperature(temperature1, 2, answerUnitPos);
                } catch (ArithmeticException e) {
                    showError(context, capacityInputLayout, e.getMessage());
                    return;
                }

                break;
            case 3: //to find initial temperature (t0)
                try {
                    capacity = UnitConverter.parseInput(context, capacityInput);
                    capacity = UnitConverter.convertHeatAlt(capacity, capacityUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, capacityInputLayout, e.getMessage());
                    return;
                }

                try {
                    energy = UnitConverter.parseInput(context, energyInput);
                    energy = UnitConverter.convertWork(energy, energyUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, energyInputLayout, e.getMessage());
                    return;
                }

                try {
                    temperature1 = UnitConverter.parseInput(context, temperature1Input);
                    temperature1 = UnitConverter.convertTemperature(temperature1, temperature1UnitSpinner.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, temperature1InputLayout, e.getMessage());
                    return;
                }

                try {
                    // Capacity is the divisor
                    if (capacity < 1e-10) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // Rearranged as t0 = t - q / C; for example t = 15, q = 20 and C = 4 give t0 =
                    // 15 - 5 = 10.
                    temperature2 = temperature1 - energy / capacity;

                    result = UnitConverter.convertTemperature(temperature2, 2, answerUnitPos);
                } catch (ArithmeticException e) {
                    showError(context, capacityInputLayout, e.getMessage());
                    return;
                }

                break;
            // An unrecognised mode returns before showResult, so the answer text is left as it
            // was.
            default:
                return;
        }

        // Reached only when no branch returned early, so result holds a value freshly converted
        // for this call.
        showResult(result);
    }

    /**
     * Zeros every working value and selects the first unit in all five spinners, which may in turn
     * send selection callbacks to onItemSelected.
     */
    public final void reset() {
        capacity = 0d;
        energy = 0d;
        temperature1 = 0d;
        temperature2 = 0d;

        result = 0d;

        capacityUnitSpinner.setSelection(0);
        energyUnitSpinner.setSelection(0);
        temperature1UnitSpinner.setSelection(0);
        temperature2UnitSpinner.setSelection(0);
        answerUnitSpinner.setSelection(0);

        // Clearing the inputs goes through afterTextChanged for each field before the explicit
        // clearErrors below.
        capacityInput.setText("");
        energyInput.setText("");
        temperature1Input.setText("");
        temperature2Input.setText("");

        showResult(null);
        clearErrors();

        // In mode 0 the capacity row is hidden, so focus goes to energy, the first visible input;
        // every other mode shows the capacity row first.
        if (mode == 0) {
            energyInput.requestFocus();
        } else {
            capacityInput.requestFocus();
        }
    }

    /**
     * Clears one field and refocuses it, then blanks the answer and the errors on all four fields,
     * not just this one.
     */
    public final void clearInput(TextInputEditText editText) {
        editText.setText("");
        editText.requestFocus();

        showResult(null);
        clearErrors();
    }

    /**
     * Shows the message on the failing field, focuses it and opens the keyboard so the user can
     * correct it straight away.
     */
    public final void showError(Context context, TextInputLayout textInputLayout, String errorText) {
        textInputLayout.setError(errorText);
        textInputLayout.requestFocus();

        showKeyboard(context, textInputLayout);

        // showResult(null) does not clear errors, so the message set above stays visible while the
        // stale answer is replaced by a dash.
        showResult(null);
    }

    /**
     * A non-null result is rendered as HTML built by appendAnswer from the current symbol, the
     * selected answer unit's label and the number; null shows a single dash.
     */
    public final void showResult(Double result) {
        if (result != null) {
            answerText.setText(Html.fromHtml(appendAnswer(resultSymbol, (String) answerUnitSpinner.getItemAtPosition(answerUnitSpinner.getSelectedItemPosition()), result)));

            // The keyboard is hidden through the last input; the call only needs a view in the
            // window, not the field that was edited.
            hideKeyboard(context, temperature2Input);
            ((FormulaActivity) context).collapseAppBar();
            // A successful result removes any leftover error markers from earlier failed attempts.
            clearErrors();
        } else {
            answerText.setText("-");
        }
    }

    public final void clearErrors() {
        capacityInputLayout.setError(null);
        energyInputLayout.setError(null);
        temperature1InputLayout.setError(null);
        temperature2InputLayout.setError(null);

        // Turning error mode off after clearing the text also removes the space reserved under
        // each field for the error line.
        capacityInputLayout.setErrorEnabled(false);
        energyInputLayout.setErrorEnabled(false);
        temperature1InputLayout.setErrorEnabled(false);
        temperature2InputLayout.setErrorEnabled(false);
    }

    /**
     * Only the answer spinner gets a new adapter; the four input unit spinners keep whatever units
     * they already have.
     */
    public final void updateUnits() {
        Resources resources = context.getResources();

        // Modes 2 and 3 share the temperature unit list, since both solve for a temperature.
        switch (mode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_thermal_capacite);

                equationButton.setImageResource(equationImages[0]);
                unknownLabel.setText(resources.getString(variableNameIds[0]));

                resultSymbol = resources.getString(variableSymbolIds[0]);

                // The row for the unknown is hidden, and the other three rows are shown again in
                // case an earlier mode hid one of them.
                capacityRow.setVisibility(View.GONE);
                energyRow.setVisibility(View.VISIBLE);
                temperature1Row.setVisibility(View.VISIBLE);
                temperature2Row.setVisibility(View.VISIBLE);

                // The hidden field gets no action, the visible ones move to the next field, and
                // the last visible field gets DONE, which onEditorAction uses to trigger
                // calculate.
                capacityInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperature1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperature2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                energyInput.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_energy);

                equationButton.setImageResource(equationImages[1]);
                unknownLabel.setText(resources.getString(variableNameIds[1]));

                resultSymbol = resources.getString(variableSymbolIds[1]);

                capacityRow.setVisibility(View.VISIBLE);
                energyRow.setVisibility(View.GONE);
                temperature1Row.setVisibility(View.VISIBLE);
                temperature2Row.setVisibility(View.VISIBLE);

                capacityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                temperature1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperature2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                capacityInput.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_temperature);

                equationButton.setImageResource(equationImages[2]);
                unknownLabel.setText(resources.getString(variableNameIds[2]));

                resultSymbol = resources.getString(variableSymbolIds[2]);

                capacityRow.setVisibility(View.VISIBLE);
                energyRow.setVisibility(View.VISIBLE);
                temperature1Row.setVisibility(View.GONE);
                temperature2Row.setVisibility(View.VISIBLE);

                capacityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperature1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                temperature2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                capacityInput.requestFocus();
                break;
            case 3:
                unitAdapter = createSpinnerAdapter(R.array.units_temperature);

                equationButton.setImageResource(equationImages[3]);
                unknownLabel.setText(resources.getString(variableNameIds[3]));

                resultSymbol = resources.getString(variableSymbolIds[3]);

                capacityRow.setVisibility(View.VISIBLE);
                energyRow.setVisibility(View.VISIBLE);
                temperature1Row.setVisibility(View.VISIBLE);
                temperature2Row.setVisibility(View.GONE);

                capacityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperature1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                temperature2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);

                capacityInput.requestFocus();
                break;
        }

        // Every case of the switch assigns unitAdapter, so with a mode from 0 to 3 the adapter
        // here always belongs to the current mode.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Swapping the adapter resets the answer unit choice, which is why reset follows
        // updateUnits whenever the mode changes.
        answerUnitSpinner.setAdapter(unitAdapter);

        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only DONE, given to the last visible field, starts a calculation; NEXT returns false so
        // the system moves focus to the next field.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();

            return true;
        }
        return false;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // At or beyond getTieMaxLength characters, the field whose Editable matches is given the
        // overflow message; the Editable is matched by identity to find the source field.
        if (editable.length() >= getTieMaxLength()) {
            if (editable == capacityInput.getEditableText()) {
                capacityInputLayout.setError(getOverflowMessage(2));
            } else if (editable == energyInput.getEditableText()) {
                energyInputLayout.setError(getOverflowMessage(2));
            } else if (editable == temperature1Input.getEditableText()) {
                temperature1InputLayout.setError(getOverflowMessage(2));
            } else if (editable == temperature2Input.getEditableText()) {
                temperature2InputLayout.setError(getOverflowMessage(2));
            }
        } else {
            // Any shorter edit in any field clears errors on all four fields, including ones set
            // by a failed calculate.
            clearErrors();
        }
    }
}
