/*
 * Runs a three-way calculator for the relation between power, force and speed. The current mode
 * picks which of the three is the unknown, hides that input and fills the answer unit spinner with
 * its units. Edits, spinner changes, the keyboard Done action and the calculate button all lead
 * into calculate. It parses the two visible inputs, converts each from its selected unit to unit
 * index 0, combines them and hands the result to showAnswer in the chosen answer unit. The mode,
 * the unit symbol and the last computed values are fields shared by applyMode, calculate, reset
 * and showAnswer, so applyMode must run before reset or calculate after each mode change.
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
 * Acts as its own listener for clicks, editor actions, spinner selections and text changes, so
 * every UI event on the form is routed through the methods below.
 */
public class PowerMechanicalFragment2 extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    //Parameters.
    public final int[] formulaIcons = new int[]{
            R.drawable.img_calc_f1_power_mechanical_3_p,
            R.drawable.img_calc_f1_power_mechanical_3_f,
            R.drawable.img_calc_f1_power_mechanical_3_v
    };
    /**
     * Index i of formulaIcons, variableNames and variableSymbols describes the same quantity, and
     * that index equals the mode in which the quantity is the unknown: 0 power, 1 force, 2 speed,
     * as applyMode reads them.
     */
    public final int[] variableNames = new int[]{
            R.string.var_power, R.string.var_force, R.string.var_speed_scale
    };
    public final int[] variableSymbols = new int[]{
            R.string.var_power_symbol_p,
            R.string.var_force_symbol_f,
            R.string.var_speed_symbol_v
    };
    /**
     * Passed to ViewUtils.animateClick when the copy button is tapped, so the copy action runs
     * through that helper rather than directly in onClick.
     */
    public final AnimationEndDispatcher copyClickListener =
            new AnimationEndDispatcher(this, 16);
    /**
     * Attached in onViewCreated to handle long presses on the copy button.
     */
    public final CopyLongClickListener copyLongClickListener =
            new CopyLongClickListener(this, 7);

    //Instance.
    public FormulaChoiceListener formulaListener;
    /**
     * Created in onViewCreated; calculate uses it for the power and force cases and for the
     * division-by-zero message string.
     */
    public PhysicsFormulas calculator;
    /**
     * Set in onAttach and cast to FormulaActivity wherever the title, header image or app bar is
     * changed.
     */
    public Context context;
    public ImageButton equationButton, copyButton;
    public TextView unknownLabel, answerText;
    public TextView powerLabel, forceLabel, speedLabel;
    public LinearLayout powerLayout, forceLayout, speedLayout;
    public TextInputEditText powerInput, forceInput, speedInput;
    public TextInputLayout powerInputLayout, forceInputLayout, speedInputLayout;
    public Spinner powerUnitSpinner, forceUnitSpinner, speedUnitSpinner, answerUnitSpinner;
    public Button calcButton;
    public ArrayAdapter unitAdapter;
    /**
     * Boxed values; power, force and speed are kept in unit index 0, while answerValue is in the
     * answer spinner's unit. reset sets all four to 0.0.
     */
    public Double powerValue, forceValue, speedValue, answerValue;
    /**
     * Symbol of the current unknown, set by applyMode and passed to appendAnswer by showAnswer.
     */
    public String unitSymbol;
    /**
     * Selects the unknown: 0 power, 1 force, 2 speed. The switch in calculate has no case for any
     * other value, so it would do nothing.
     */
    public int mode = 0;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FormulaChoiceListener or attaching fails with a
        // RuntimeException; later code also casts the same host to FormulaActivity.
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(
                    context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the erase action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The erase action clears everything; any other item returns false so it can be handled
        // elsewhere.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        // attachToRoot is false because the fragment's container adds the returned view itself.
        root = inflater.inflate(R.layout.fragment_f1_power_mechanical_3, container, false);
        //UI.
        equationButton = root.findViewById(R.id.imb_equation);
        copyButton = root.findViewById(R.id.imb_copy);
        //Labels.
        unknownLabel = root.findViewById(R.id.txv_unknown);
        answerText = root.findViewById(R.id.txv_answer);
        powerLabel = root.findViewById(R.id.txv_power_1);
        forceLabel = root.findViewById(R.id.txv_force_1);
        speedLabel = root.findViewById(R.id.txv_speed_1);
        //Layouts.
        powerLayout = root.findViewById(R.id.lnl_power_1);
        forceLayout = root.findViewById(R.id.lnl_force_1);
        speedLayout = root.findViewById(R.id.lnl_speed_1);
        //Data.
        powerInput = root.findViewById(R.id.tie_power_1);
        forceInput = root.findViewById(R.id.tie_force_1);
        speedInput = root.findViewById(R.id.tie_speed_1);
        powerInputLayout = root.findViewById(R.id.til_power_1);
        forceInputLayout = root.findViewById(R.id.til_force_1);
        speedInputLayout = root.findViewById(R.id.til_speed_1);
        powerUnitSpinner = root.findViewById(R.id.spn_power_1);
        forceUnitSpinner = root.findViewById(R.id.spn_force_1);
        speedUnitSpinner = root.findViewById(R.id.spn_speed_1);
        answerUnitSpinner = root.findViewById(R.id.spn_answer);
        //Calculate.
        calcButton = root.findViewById(R.id.btn_calc);

        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        //Labels.
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[0], powerLabel);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[1], forceLabel);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[2], speedLabel);
        powerInputLayout.setHint(getResources().getString(variableNames[0]));
        forceInputLayout.setHint(getResources().getString(variableNames[1]));
        speedInputLayout.setHint(getResources().getString(variableNames[2]));
        //Listeners.
        powerInputLayout.setEndIconOnClickListener(new ClearInputClickListener5(this, 0));
        forceInputLayout.setEndIconOnClickListener(new ClearInputClickListener5(this, 1));
        speedInputLayout.setEndIconOnClickListener(new ClearInputClickListener5(this, 2));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        //Input listeners.
        powerInput.setOnEditorActionListener(this);
        forceInput.setOnEditorActionListener(this);
        speedInput.setOnEditorActionListener(this);
        // The text watcher only checks input length for overflow; typing does not recompute the
        // answer.
        powerInput.addTextChangedListener(this);
        forceInput.addTextChangedListener(this);
        speedInput.addTextChangedListener(this);
        // All four spinners report to onItemSelected, so changing any unit recomputes when the
        // inputs allow it.
        powerUnitSpinner.setOnItemSelectedListener(this);
        forceUnitSpinner.setOnItemSelectedListener(this);
        speedUnitSpinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        //Set texts.
        ((FormulaActivity) context).setCollapsingTitle(
                getResources().getString(R.string.subgroup_f1_power_mechanical_3_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_power_mechanical_3);

        //Set formulas.
        calculator = new PhysicsFormulas(context, 3);

        // applyMode runs first, so the visible fields and the answer unit list match the mode
        // before reset clears the inputs.
        applyMode();

        //Reset.
        reset();
    }

    @Override
    public final void onModeChanged(int mode) {
        // The field is stored before applyMode because applyMode reads it; reset then drops the
        // inputs and answer left from the previous mode.
        this.mode = mode;
        applyMode();
        reset();
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // One listener serves three views, so the action is chosen by view id.
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyClickListener);
        } else if (id == R.id.imb_equation) {
            //Choose one formula.
            ArrayList<IdTextParcelable> formulas;
            Resources resources = context.getResources();

            //Fill list.
            formulas = new ArrayList<>();
            // Builds one entry per formula, pairing each variable name with its icon, so the list
            // position matches the mode number.
            for (int i = 0; i < formulaIcons.length; i++) {
                String text = resources.getString(variableNames[i]);
                formulas.add(new IdTextParcelable(text, formulaIcons[i]));
            }

            // The dialog is opened through the listener cast to FormulaActivity.
            FormulaActivity activity = (FormulaActivity) formulaListener;
            activity.showChoiceDialog(formulas);
        }
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // A unit change recomputes only when CalculatorFragment.atMostOneEmpty is true for the
        // three inputs, the hidden unknown included; otherwise the answer shows "-".
        if (CalculatorFragment.atMostOneEmpty(
                new EditText[]{powerInput, forceInput, speedInput})) {
            calculate();
        } else {
            showAnswer(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    public final boolean onEditorAction(TextView textView, int answer, KeyEvent keyEvent) {
        // Only Done computes and consumes the event; returning false for other actions such as
        // Next leaves them to the default handling.
        if (answer == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        //overflow
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout inputLayout;
            if (editable == powerInput.getEditableText()) {
                inputLayout = powerInputLayout;
            } else if (editable == forceInput.getEditableText()) {
                inputLayout = forceInputLayout;
            } else if (editable == speedInput.getEditableText()) {
                inputLayout = speedInputLayout;
            } else {
                // An Editable that belongs to none of the three inputs is ignored.
                return;
            }
            inputLayout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    public final void calculate() {
        // Each case parses the two visible inputs and converts them from the selected unit index
        // to index 0. The first failing parse shows its error, and break leaves the switch, so
        // later steps and showAnswer are skipped while values parsed earlier stay in their fields.
        switch (mode) {
            //Power = f * v.
            case 0: {
                //P = F * v.
                try {
                    // A NumberFormatException or NullPointerException from parsing or converting
                    // puts its message on the force field's layout.
                    forceValue = UnitConverter.convertForce(
                            UnitConverter.parseInput(context, forceInput),
                            forceUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, forceInputLayout, e.getMessage());
                    break;
                }

                try {
                    speedValue = UnitConverter.convertSpeed(
                            UnitConverter.parseInput(context, speedInput),
                            speedUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, speedInputLayout, e.getMessage());
                    break;
                }

                // Power comes from calculator.ratioOrProduct on the two index-0 values and is then
                // converted from index 0 to the answer spinner's unit. This case has no
                // ArithmeticException handling.
                powerValue = calculator.ratioOrProduct(forceValue, speedValue);
                answerValue = UnitConverter.convertPower(
                        powerValue, 0, answerUnitSpinner.getSelectedItemPosition());
                showAnswer(answerValue);
                break;
            }
            //Force = P / v
            case 1: {
                //F = P / v.
                try {
                    powerValue = UnitConverter.convertPower(
                            UnitConverter.parseInput(context, powerInput),
                            powerUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, powerInputLayout, e.getMessage());
                    break;
                }

                try {
                    speedValue = UnitConverter.convertSpeed(
                            UnitConverter.parseInput(context, speedInput),
                            speedUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, speedInputLayout, e.getMessage());
                    break;
                }

                try {
                    // An ArithmeticException from ratioByKind or the conversion is shown on the
                    // speed field, since speed is the divisor in F = P / v.
                    forceValue = calculator.ratioByKind(powerValue, speedValue);
                    answerValue = UnitConverter.convertForce(
                            forceValue, 0, answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showInputError(context, speedInputLayout, e.getMessage());
                    break;
                }
                showAnswer(answerValue);
                break;
            }
            //Velocity(linear) = P / F.
            case 2: {
                //v = P / F.
                try {
                    powerValue = UnitConverter.convertPower(
                            UnitConverter.parseInput(context, powerInput),
                            powerUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, powerInputLayout, e.getMessage());
                    break;
                }

                try {
                    forceValue = UnitConverter.convertForce(
                            UnitConverter.parseInput(context, forceInput),
                            forceUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, forceInputLayout, e.getMessage());
                    break;
                }

                try {
                    //Division by zero.
                    if (forceValue == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    speedValue = powerValue / forceValue;
                    answerValue = UnitConverter.convertSpeed(
                            speedValue, 0, answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showInputError(context, forceInputLayout, e.getMessage());
                    break;
                }
                showAnswer(answerValue);
                break;
            }
        }
    }

    public final void reset() {
        //Reset var.
        forceValue = powerValue = speedValue = answerValue = 0.0;

        //Reset UI.
        powerUnitSpinner.setSelection(0);
        forceUnitSpinner.setSelection(0);
        speedUnitSpinner.setSelection(0);
        answerUnitSpinner.setSelection(0);
        // Clearing each field fires afterTextChanged through the text watcher.
        powerInput.setText("");
        forceInput.setText("");
        speedInput.setText("");
        showAnswer(null);
        clearErrors();

        //Focus.
        if (mode == 0) {
            forceInput.requestFocus();
        } else {
            powerInput.requestFocus();
        }
    }

    public final void clearErrors() {
        //Clean up errors.
        powerInputLayout.setError(null);
        forceInputLayout.setError(null);
        speedInputLayout.setError(null);
        powerInputLayout.setErrorEnabled(false);
        forceInputLayout.setErrorEnabled(false);
        speedInputLayout.setErrorEnabled(false);
    }

    public final void applyMode() {
        Resources res = context.getResources();
        // Each case loads the unknown's unit array, formula icon, name and symbol, hides the
        // unknown's layout, and focuses the first visible input.
        switch (mode) {
            //Mode 0: Power.
            case 0:
                //Update unit spinner.
                unitAdapter = createSpinnerAdapter(R.array.units_power);
                //Update formula image
                equationButton.setImageResource(formulaIcons[0]);
                //Update unknown variable.
                unknownLabel.setText(res.getString(variableNames[0]));
                unitSymbol = res.getString(variableSymbols[0]);
                //Update layout.
                powerLayout.setVisibility(View.GONE);
                forceLayout.setVisibility(View.VISIBLE);
                speedLayout.setVisibility(View.VISIBLE);

                //Update keyboard.
                powerInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                //Focus.
                forceInput.requestFocus();
                break;
            case 1:
                //Update unit spinner.
                unitAdapter = createSpinnerAdapter(R.array.units_force);
                //Update formula image
                equationButton.setImageResource(formulaIcons[1]);
                //Update unknown variable.
                unknownLabel.setText(res.getString(variableNames[1]));
                unitSymbol = res.getString(variableSymbols[1]);
                //Update layout.
                powerLayout.setVisibility(View.VISIBLE);
                forceLayout.setVisibility(View.GONE);
                speedLayout.setVisibility(View.VISIBLE);

                //Update keyboard.
                powerInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                //Focus.
                powerInput.requestFocus();
                break;
            case 2:
                //Update unit spinner.
                unitAdapter = createSpinnerAdapter(R.array.units_speed);
                //Update formula image
                equationButton.setImageResource(formulaIcons[2]);
                //Update unknown variable.
                unknownLabel.setText(res.getString(variableNames[2]));
                unitSymbol = res.getString(variableSymbols[2]);
                //Update layout.
                powerLayout.setVisibility(View.VISIBLE);
                forceLayout.setVisibility(View.VISIBLE);
                speedLayout.setVisibility(View.GONE);

                //Update keyboard.
                powerInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

                //Focus.
                powerInput.requestFocus();
                break;
        }
        //Update answer spinner accordingly.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnitSpinner.setAdapter(unitAdapter);

        //Reset animation.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    public final void showInputError(Context context,
                                     TextInputLayout layout, String errorMessage) {
        // Shows the message on the failing layout, moves focus there and opens the keyboard. The
        // answer is set to "-" so a result from earlier inputs does not remain on screen.
        layout.setError(errorMessage);
        layout.requestFocus();
        CalculatorFragment.showKeyboard(context, layout);
        showAnswer(null);
    }

    public final void showAnswer(Double result) {
        // A result is formatted by appendAnswer from the unknown's symbol, the selected answer
        // unit string and the value, then shown as HTML. The keyboard is hidden using speedInput
        // as the anchor view, the app bar collapses and all errors are cleared. A null result only
        // shows "-".
        if (result != null) {
            answerText.setText(Html.fromHtml(appendAnswer(
                    unitSymbol, (String) answerUnitSpinner.getItemAtPosition(
                            answerUnitSpinner.getSelectedItemPosition()), result)));
            CalculatorFragment.hideKeyboard(context, speedInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            answerText.setText("-");
        }
    }
}
