/*
 * Calculates one of three quantities (mechanical power, work or a time interval) from the other
 * two, each entered with its own unit. The selected mode decides which quantity is unknown:
 * applyMode hides that input row, swaps the answer unit list and equation image, and sets keyboard
 * actions, while reset clears stored values, inputs and spinners. The Calculate button, the
 * keyboard Done action or any spinner change leads to calculate. calculate parses and converts the
 * inputs, delegates to PhysicsFormulas, and passes either the value to showResult or a field error
 * to showError. The hosting context must be a FormulaActivity that also implements
 * FormulaChoiceListener.
 */
package app.formula;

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

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * Acts as its own listener for button clicks, keyboard actions, spinner selections and text edits
 * on the three inputs, and receives the chosen mode through onModeChanged.
 */
public class PowerMechanicalFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {

    public ImageButton equationButton;
    public ImageButton copyButton;
    public Button calcButton;
    public TextView unknownLabel;
    public TextView answerView;
    public TextView powerText;
    public TextView energyText;
    public TextView timeText;
    public LinearLayout powerLayout;
    public LinearLayout energyLayout;
    public LinearLayout timeLayout;
    public TextInputEditText powerInput;
    public TextInputEditText energyInput;
    public TextInputEditText timeInput;
    public TextInputLayout powerInputLayout;
    public TextInputLayout energyInputLayout;
    public TextInputLayout timeInputLayout;
    public Spinner powerSpinner;
    public Spinner energySpinner;
    public Spinner timeSpinner;
    public Spinner answerSpinner;
    /**
     * Installed on answerSpinner only. applyMode replaces it so its units match the unknown
     * quantity, while the three input spinners keep the adapter they get from the layout.
     */
    public ArrayAdapter unitAdapter;

    /**
     * Set only in onAttach, after the type check; the later casts to FormulaActivity rely on it.
     */
    public Context context;
    public FormulaChoiceListener formulaListener;
    public PhysicsFormulas calculator;
    /**
     * Hold the values from the last calculation. The inputs are stored after conversion to the
     * units at spinner index 0, and the computed unknown is in those units too. result is in the
     * unit chosen on answerSpinner, and reset sets all four to 0.0.
     */
    public Double power, energy, time, result;
    /**
     * Symbol of the current unknown, placed in front of the value by showResult.
     */
    public String unitSymbol;
    // 0 solves for power, 1 for work, 2 for the time interval
    public int selectedMode;

    /**
     * The three arrays below are indexed by mode number, so index 2 gives the time interval's
     * equation image, label and symbol.
     */
    public final int[] imageIds = {
            R.drawable.img_calc_f1_power_mechanical_1_p,
            R.drawable.img_calc_f1_power_mechanical_1_tau,
            R.drawable.img_calc_f1_power_mechanical_1_dt
    };

    public final int[] labelIds = {
            R.string.var_power,
            R.string.var_work,
            R.string.var_time_interval
    };

    public final int[] symbolIds = {
            R.string.var_power_symbol_p,
            R.string.var_work_symbol_t,
            R.string.var_time_symbol_dt
    };

    /**
     * Handed to ViewUtils.animateClick when the copy button is tapped.
     */
    public final AnimationEndDispatcher copyListener =
            new AnimationEndDispatcher(this, 14);

    /**
     * Attached as the copy button's long-click handler in onViewCreated.
     */
    public final CopyLongClickListener copyLongClickListener =
            new CopyLongClickListener(this, 5);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with a RuntimeException when the host lacks the listener interface,
        // rather than leaving formulaListener and context unset.
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views. Listeners, labels and mode setup wait until onViewCreated, by which
        // time every field here is assigned.
        View view = inflater.inflate(R.layout.fragment_f1_power_mechanical_1, container, false);

        // Initialise views
        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerView = view.findViewById(R.id.txv_answer);
        powerText = view.findViewById(R.id.txv_power_1);
        energyText = view.findViewById(R.id.txv_energy_1);
        timeText = view.findViewById(R.id.txv_time_1);
        powerLayout = view.findViewById(R.id.lnl_power_1);
        energyLayout = view.findViewById(R.id.lnl_energy_1);
        timeLayout = view.findViewById(R.id.lnl_time_1);
        powerInput = view.findViewById(R.id.tie_power_1);
        energyInput = view.findViewById(R.id.tie_energy_1);
        timeInput = view.findViewById(R.id.tie_time_1);
        powerInputLayout = view.findViewById(R.id.til_power_1);
        energyInputLayout = view.findViewById(R.id.til_energy_1);
        timeInputLayout = view.findViewById(R.id.til_time_1);
        powerSpinner = view.findViewById(R.id.spn_power_1);
        energySpinner = view.findViewById(R.id.spn_energy_1);
        timeSpinner = view.findViewById(R.id.spn_time_1);
        answerSpinner = view.findViewById(R.id.spn_answer);
        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The erase menu action resets the form; any other item returns false so it can be handled
        // elsewhere.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Symbols are rendered as HTML and hints use plain label strings, both taken from the
        // index-matched arrays.
        Labels.setHtml(getResources(), symbolIds[0], powerText);
        Labels.setHtml(getResources(), symbolIds[1], energyText);
        Labels.setHtml(getResources(), symbolIds[2], timeText);
        powerInputLayout.setHint(getResources().getString(labelIds[0]));
        energyInputLayout.setHint(getResources().getString(labelIds[1]));
        timeInputLayout.setHint(getResources().getString(labelIds[2]));

        // Each input's end icon gets its own ThreeInputClearListener, numbered in the same power,
        // work, time order as the arrays.
        powerInputLayout.setEndIconOnClickListener(new ThreeInputClearListener(this, 0));
        energyInputLayout.setEndIconOnClickListener(new ThreeInputClearListener(this, 1));
        timeInputLayout.setEndIconOnClickListener(new ThreeInputClearListener(this, 2));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        powerInput.setOnEditorActionListener(this);
        energyInput.setOnEditorActionListener(this);
        timeInput.setOnEditorActionListener(this);
        powerInput.addTextChangedListener(this);
        energyInput.addTextChangedListener(this);
        timeInput.addTextChangedListener(this);
        powerSpinner.setOnItemSelectedListener(this);
        energySpinner.setOnItemSelectedListener(this);
        timeSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_power_mechanical_1_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_power_mechanical_1);

        // calculator must exist before applyMode and reset run. applyMode must install
        // answerSpinner's adapter before reset selects its first item and showResult reads it. On
        // first creation selectedMode is 0, so power is the unknown.
        calculator = new PhysicsFormulas(context, 1);
        applyMode();
        reset();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Once an input reaches getTieMaxLength() characters, the overflow message goes on the
        // layout that owns the edited text, found by comparing Editable identity. Below the limit,
        // the errors on all three fields are cleared, including one set by calculate.
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout layout;
            if (editable == energyInput.getEditableText()) {
                layout = energyInputLayout;
            } else if (editable == powerInput.getEditableText()) {
                layout = powerInputLayout;
            } else if (editable == timeInput.getEditableText()) {
                layout = timeInputLayout;
            } else {
                // Text from any other view is ignored.
                return;
            }
            layout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onClick(View view) {
        // Dispatches by view id because one listener serves the Calculate, copy and equation
        // buttons.
        int id = view.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyListener);
        } else if (id == R.id.imb_equation) {
            Resources res = context.getResources();
            ArrayList<IdTextParcelable> list = new ArrayList<>();
            // Adds one dialog entry per mode, in mode order, so an entry's position lines up with
            // the mode numbers used by the arrays and by selectedMode.
            for (int i = 0; i < imageIds.length; i++) {
                list.add(new IdTextParcelable(res.getString(labelIds[i]), imageIds[i]));
            }
            ((FormulaActivity) formulaListener).showChoiceDialog(list);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action computes. applyMode gives Done to the last visible input, so
        // finishing the second value calculates, while Next just moves focus.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long ID) {
        // The hidden input stays empty after reset, so once both visible fields are filled at most
        // one input is empty and a unit change recomputes at once. For example, in mode 1 with
        // only power typed, energy and time are both empty and the answer goes back to "-".
        if (CalculatorFragment.atMostOneEmpty(new EditText[]{powerInput, energyInput, timeInput})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void onModeChanged(int mode) {
        // The new mode is stored first because applyMode and reset both read selectedMode; a mode
        // change always clears the inputs and unit choices.
        selectedMode = mode;
        applyMode();
        reset();
    }

    public final void calculate() {
        // Each input is parsed and converted to the base unit; a failure marks the field it came from
        switch (selectedMode) {
            // Mode 0: work and time are read, power comes from calculator.ratioOrProduct, and that
            // value is then converted from index 0 units to the answer unit.
            case 0:
                // Each nested assignment first stores the raw parsed value in the field, then
                // overwrites it with the converted one. The first failing step shows its error and
                // returns, so fields not yet reached keep their previous values.
                try {
                    energy = UnitConverter.convertWork(energy = UnitConverter.parseInput(context, energyInput),
                            energySpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, energyInputLayout, exception.getMessage());
                    return;
                }
                try {
                    time = UnitConverter.convertTime(time = UnitConverter.parseInput(context, timeInput),
                            timeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, timeInputLayout, exception.getMessage());
                    return;
                }
                try {
                    result = UnitConverter.convertPower(power = calculator.ratioOrProduct(energy, time), 0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException exception) {
                    showError(context, timeInputLayout, exception.getMessage());
                    return;
                }
                showResult(result);
                break;
            // Mode 1: power and time are read, and the work from combineValues is converted to the
            // answer unit within the same expression that shows it.
            case 1:
                try {
                    power = UnitConverter.convertPower(power = UnitConverter.parseInput(context, powerInput),
                            powerSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, powerInputLayout, exception.getMessage());
                    return;
                }
                try {
                    time = UnitConverter.convertTime(time = UnitConverter.parseInput(context, timeInput),
                            timeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, timeInputLayout, exception.getMessage());
                    return;
                }
                showResult(result = UnitConverter.convertWork(energy = calculator.combineValues(power, time), 0,
                        answerSpinner.getSelectedItemPosition()));
                break;
            // Mode 2: power and work are read. timeFromRatio may throw ArithmeticException or
            // IllegalArgumentException, and both are shown on the power field.
            case 2:
                try {
                    power = UnitConverter.convertPower(power = UnitConverter.parseInput(context, powerInput),
                            powerSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, powerInputLayout, exception.getMessage());
                    return;
                }
                try {
                    energy = UnitConverter.convertWork(energy = UnitConverter.parseInput(context, energyInput),
                            energySpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context, energyInputLayout, exception.getMessage());
                    return;
                }
                try {
                    result = UnitConverter.convertTime(time = calculator.timeFromRatio(power, energy), 0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException | IllegalArgumentException exception) {
                    showError(context, powerInputLayout, exception.getMessage());
                    return;
                }
                showResult(result);
                break;
        }
    }

    public final void reset() {
        // Zeroes the stored values and moves every spinner to its first unit. Clearing each input
        // fires afterTextChanged, and showResult(null) puts "-" in the answer.
        power = energy = time = result = 0.0;
        powerSpinner.setSelection(0);
        energySpinner.setSelection(0);
        timeSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        powerInput.setText("");
        energyInput.setText("");
        timeInput.setText("");
        showResult(null);
        clearErrors();
        // Focus goes to the first visible input: work in mode 0, power otherwise.
        if (selectedMode == 0) {
            energyInput.requestFocus();
        } else {
            powerInput.requestFocus();
        }
    }

    public final void clearErrors() {
        // Clearing the message and then disabling the error state resets all three layouts,
        // whichever one held an error.
        powerInputLayout.setError(null);
        energyInputLayout.setError(null);
        timeInputLayout.setError(null);
        powerInputLayout.setErrorEnabled(false);
        energyInputLayout.setErrorEnabled(false);
        timeInputLayout.setErrorEnabled(false);
    }

    public final void applyMode() {
        Resources res = context.getResources();
        // For each mode, the answer units, equation image, unknown label and symbol come from the
        // same index, and the unknown's row is hidden. Keyboard actions chain Next on the first
        // visible input to Done on the second, and the hidden one gets none. For example, mode 2
        // loads units_time, hides the time row, and gives power Next and energy Done.
        switch (selectedMode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_power);
                equationButton.setImageResource(imageIds[0]);
                unknownLabel.setText(res.getString(labelIds[0]));
                unitSymbol = res.getString(symbolIds[0]);
                powerLayout.setVisibility(View.GONE);
                energyLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                powerInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                energyInput.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_energy);
                equationButton.setImageResource(imageIds[1]);
                unknownLabel.setText(res.getString(labelIds[1]));
                unitSymbol = res.getString(symbolIds[1]);
                powerLayout.setVisibility(View.VISIBLE);
                energyLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.VISIBLE);
                powerInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                powerInput.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_time);
                equationButton.setImageResource(imageIds[2]);
                unknownLabel.setText(res.getString(labelIds[2]));
                unitSymbol = res.getString(symbolIds[2]);
                powerLayout.setVisibility(View.VISIBLE);
                energyLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.GONE);
                powerInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                powerInput.requestFocus();
                break;
        }
        // Shared by every mode: the new adapter goes onto answerSpinner, and both buttons are
        // animated.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Used by calculate for any parse, conversion or calculation failure: it marks the field,
     * focuses it, opens the keyboard and blanks the answer.
     */
    public final void showError(Context context, TextInputLayout inputLayout, String message) {
        inputLayout.setError(message);
        inputLayout.requestFocus();
        CalculatorFragment.showKeyboard(context, inputLayout);
        showResult(null);
    }

    public final void showResult(Double value) {
        // A value is formatted through appendAnswer with the unknown's symbol and the selected
        // answer unit text, which requires answerSpinner's items to be Strings. hideKeyboard is
        // given timeInput, the app bar collapses and old errors are cleared. A null value only
        // shows "-".
        if (value != null) {
            answerView.setText(Html.fromHtml(appendAnswer(
                    this.unitSymbol, (String) answerSpinner.getItemAtPosition(
                            answerSpinner.getSelectedItemPosition()), value)));
            CalculatorFragment.hideKeyboard(context, timeInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            answerView.setText("-");
        }
    }
}
