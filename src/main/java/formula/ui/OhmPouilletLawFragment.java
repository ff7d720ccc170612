/*
 * Solves for one unknown among current, voltage and two resistances, with mode (0–3) choosing
 * which one. onAttach stores the host activity and onCreateView binds the views. onViewCreated
 * makes this fragment the click, editor, text and spinner listener, builds the calculator, then
 * runs updateLayout before reset. updateLayout hides the unknown's row and sets unitSymbol and the
 * answer spinner's units. calculate reads the three visible fields, converts each to the unit at
 * spinner position 0, computes, converts to the answer unit and hands the value to showResult.
 * onModeChanged repeats updateLayout and reset.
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

import androidx.activity.Labels;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.physics.formula.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.util.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class OhmPouilletLawFragment
        extends CalculatorFragment
        implements
        ModeChangeListener,
        View.OnClickListener,
        TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener,
        TextWatcher {

    /**
     * The unknown being solved: 0 current, 1 voltage, 2 resistance1, 3 resistance2. It selects the
     * branch in calculate, updateLayout and the initial focus in reset.
     */
    public int mode = 0;

    public Context activityContext;
    public FormulaChoiceListener formulaListener;
    /**
     * Symbol of the current unknown, set by updateLayout and shown by showResult beside the
     * answer.
     */
    public String unitSymbol;
    public PhysicsFormulas calculator;
    /**
     * Adapter holding the unit names of the current unknown; updateLayout installs it on
     * answerSpinner only.
     */
    public ArrayAdapter unitAdapter;
    /**
     * Inputs are held in the unit at spinner position 0 after conversion, while answerValue is the
     * result in the answer spinner's unit. reset sets all of them to 0.
     */
    public Double currentValue, voltageValue, resistance1Value, resistance2Value, answerValue;

    // Views
    public LinearLayout currentLayout, voltageLayout, resistance1Layout, resistance2Layout;
    public TextView unknownLabel, answerTextView;
    public TextView currentLabel, voltageLabel, resistance1Label, resistance2Label;
    public TextInputEditText currentInput, voltageInput, resistance1Input, resistance2Input;
    public TextInputLayout currentInputLayout, voltageInputLayout, resistance1InputLayout, resistance2InputLayout;
    public Spinner currentSpinner, voltageSpinner, resistance1Spinner, resistance2Spinner, answerSpinner;
    public ImageButton equationButton, copyButton;
    public Button calcButton;

    /**
     * These three arrays are indexed by mode, so entry i of each describes the quantity solved in
     * mode i. onClick pairs them by index to build the choice list.
     */
    public final int[] imageResIds = {
            R.drawable.img_calc_f3_ohm_pouillet_law_i,
            R.drawable.img_calc_f3_ohm_pouillet_law_vfem,
            R.drawable.img_calc_f3_ohm_pouillet_law_br,
            R.drawable.img_calc_f3_ohm_pouillet_law_sr
    };

    public final int[] labelResIds = {
            R.string.var_electric_current,
            R.string.var_voltage_fem,
            R.string.var_resistance_load,
            R.string.var_resistance_intern
    };

    public final int[] symbolResIds = {
            R.string.var_electric_current_symbol_i,
            R.string.var_voltage_symbol_vfem,
            R.string.var_resistance_symbol_br,
            R.string.var_resistance_symbol_sr
    };

    // Listener que lida com a lógica de copiar o texto do resultado.
    public final DispatchingAnimatorListener copyListener = new DispatchingAnimatorListener(6, this);

    // Listener de long click do botão de copiar.
    public final CopyLongClickListener longClickListener = new CopyLongClickListener(this, 27);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FormulaChoiceListener or attaching fails. Later code also casts
        // it to FormulaActivity, so it must be that class too.
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
            activityContext = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the erase menu item is never inflated or delivered to
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_f3_ohm_pouillet_law, container, false);

        // Instâncias dos Views
        // Botões
        equationButton = rootView.findViewById(R.id.imb_equation);
        // Every view found here is a required id in the inflated layout; later methods use these
        // fields without null checks.
        copyButton = rootView.findViewById(R.id.imb_copy);

        // TextViews
        unknownLabel = rootView.findViewById(R.id.txv_unknown);
        answerTextView = rootView.findViewById(R.id.txv_answer);
        currentLabel = rootView.findViewById(R.id.txv_current_1);
        voltageLabel = rootView.findViewById(R.id.txv_voltage_2);
        resistance1Label = rootView.findViewById(R.id.txv_resistance_1);
        resistance2Label = rootView.findViewById(R.id.txv_resistance_2);

        // LinearLayouts
        currentLayout = rootView.findViewById(R.id.lnl_current_1);
        voltageLayout = rootView.findViewById(R.id.lnl_voltage_2);
        resistance1Layout = rootView.findViewById(R.id.lnl_resistance_1);
        resistance2Layout = rootView.findViewById(R.id.lnl_resistance_2);

        // EditTexts
        currentInput = rootView.findViewById(R.id.tie_current_1);
        voltageInput = rootView.findViewById(R.id.tie_voltage_2);
        resistance1Input = rootView.findViewById(R.id.tie_resistance_1);
        resistance2Input = rootView.findViewById(R.id.tie_resistance_2);

        // TextInputLayouts
        currentInputLayout = rootView.findViewById(R.id.til_current_1);
        voltageInputLayout = rootView.findViewById(R.id.til_voltage_2);
        resistance1InputLayout = rootView.findViewById(R.id.til_resistance_1);
        resistance2InputLayout = rootView.findViewById(R.id.til_resistance_2);

        // Spinners
        currentSpinner = rootView.findViewById(R.id.spn_current_1);
        voltageSpinner = rootView.findViewById(R.id.spn_voltage_2);
        resistance1Spinner = rootView.findViewById(R.id.spn_resistance_1);
        resistance2Spinner = rootView.findViewById(R.id.spn_resistance_2);
        answerSpinner = rootView.findViewById(R.id.spn_answer);

        // Button
        calcButton = rootView.findViewById(R.id.btn_calc);

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The erase item wipes every input, spinner and result via reset; any other item is left
        // unhandled for others to process.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Texto das grandezas.
        Labels.setHtml(getResources(), symbolResIds[0], currentLabel);
        Labels.setHtml(getResources(), symbolResIds[1], voltageLabel);
        Labels.setHtml(getResources(), symbolResIds[2], resistance1Label);
        Labels.setHtml(getResources(), symbolResIds[3], resistance2Label);
        // Labels (InputLayout)
        currentInputLayout.setHint(getResources().getString(labelResIds[0]));
        voltageInputLayout.setHint(getResources().getString(labelResIds[1]));
        resistance1InputLayout.setHint(getResources().getString(labelResIds[2]));
        resistance2InputLayout.setHint(getResources().getString(labelResIds[3]));
        // Botões para limpar o conteúdo de cada campo.
        currentInputLayout.setEndIconOnClickListener(new EraseFieldClickListener(this, 0));
        voltageInputLayout.setEndIconOnClickListener(new EraseFieldClickListener(this, 1));
        resistance1InputLayout.setEndIconOnClickListener(new EraseFieldClickListener(this, 2));
        resistance2InputLayout.setEndIconOnClickListener(new EraseFieldClickListener(this, 3));
        // Botões
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(longClickListener);
        // Action listeners para os EditTexts.
        currentInput.setOnEditorActionListener(this);
        voltageInput.setOnEditorActionListener(this);
        resistance1Input.setOnEditorActionListener(this);
        resistance2Input.setOnEditorActionListener(this);
        // Text Watchers para os EditTexts.
        currentInput.addTextChangedListener(this);
        voltageInput.addTextChangedListener(this);
        resistance1Input.addTextChangedListener(this);
        resistance2Input.addTextChangedListener(this);
        // Action listeners para os spinners.
        currentSpinner.setOnItemSelectedListener(this);
        voltageSpinner.setOnItemSelectedListener(this);
        resistance1Spinner.setOnItemSelectedListener(this);
        resistance2Spinner.setOnItemSelectedListener(this);
        // The answer spinner also triggers recalculation, so switching the output unit refreshes
        // the shown result.
        answerSpinner.setOnItemSelectedListener(this);
        // Botão "calcular"
        calcButton.setOnClickListener(this);
        // Inicializa o título do toolbar e imagem.
        ((FormulaActivity) activityContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_ohm_pouillet_law_title));
        ((FormulaActivity) activityContext).setHeaderImage(R.drawable.img_f3_ohm_pouillet_law);
        // Variables Initialization
        calculator = new PhysicsFormulas(activityContext, 20);
        // Inicializa os layouts.
        updateLayout();
        reset();
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Once a field reaches the maximum length, an overflow error is attached to that field's
        // layout. Any shorter edit clears every field's errors, including those left by calculate.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout parent;

            // Fields are matched by object identity of their Editable, not by content. Text from
            // any other source returns without touching errors.
            if (s == currentInput.getEditableText()) {
                parent = currentInputLayout;
            } else if (s == voltageInput.getEditableText()) {
                parent = voltageInputLayout;
            } else if (s == resistance1Input.getEditableText()) {
                parent = resistance1InputLayout;
            } else if (s == resistance2Input.getEditableText()) {
                parent = resistance2InputLayout;
            } else {
                return;
            }
            parent.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // The three ids come from calculate, copy and equation buttons. The copy button plays a
        // click animation before copyListener runs.
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyListener);
        } else if (id == R.id.imb_equation) {
            final Resources res = activityContext.getResources();
            final ArrayList<IdTextParcelable> choices = new ArrayList<>();

            // Builds one choice per mode, pairing the quantity name with its formula image, and
            // gives the list to the activity's choice dialog.
            for (int i = 0; i < imageResIds.length; i++) {
                final String description = res.getString(labelResIds[i]);
                choices.add(new IdTextParcelable(description, imageResIds[i]));
            }

            ((FormulaActivity) formulaListener).showChoiceDialog(choices);
        }
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the Done action, set by updateLayout on the last visible field, starts a
        // calculation. Next and other actions keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView parentView, View view, int position, long id) {
        // A spinner change recalculates only when the input check passes; otherwise the result is
        // shown as "-" rather than left stale.
        if (atMostOneEmpty(new EditText[]{currentInput, voltageInput, resistance1Input, resistance2Input})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parentView) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void onModeChanged(int newMode) {
        // Changing the unknown rebuilds the layout first and then clears everything, since values
        // typed for the old mode no longer fit.
        mode = newMode;
        updateLayout();
        reset();
    }

    /**
     * Each mode parses the three known fields in screen order. The first field that fails parsing
     * gets the error, and break leaves the switch so later fields are not read and no result is
     * shown. Errors from the computation step are shown on the related field layouts instead.
     */
    public final void calculate() {
        switch (mode) {
            case 0:
                try {
                    // Mode 0 solves for current from voltage and both resistances.
                    voltageValue = UnitConverter.parseInput(activityContext, voltageInput);
                    // The last argument 0 converts from the selected unit into the unit at spinner
                    // position 0; all formulas work in those units.
                    voltageValue = UnitConverter.convertVoltage(voltageValue, voltageSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, voltageInputLayout, e.getMessage());
                    break;
                }
                try {
                    resistance1Value = UnitConverter.parseInput(activityContext, resistance1Input);
                    resistance1Value = UnitConverter.convertResistance(resistance1Value, resistance1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, resistance1InputLayout, e.getMessage());
                    break;
                }
                try {
                    resistance2Value = UnitConverter.parseInput(activityContext, resistance2Input);
                    resistance2Value = UnitConverter.convertResistance(resistance2Value, resistance2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, resistance2InputLayout, e.getMessage());
                    break;
                }
                try {
                    // Current is computed from voltage and the sum of both resistances.
                    currentValue = calculator.fluxRatio(voltageValue, resistance1Value, resistance2Value);
                    answerValue = UnitConverter.convertCurrent(currentValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // A computation error marks both resistance fields. resistance1 is flagged
                    // last, so it ends with the focus and keyboard.
                    showError(activityContext, resistance2InputLayout, e.getMessage());
                    showError(activityContext, resistance1InputLayout, e.getMessage());
                    break;
                }
                showResult(answerValue);
                break;
            // Mode 1 solves for voltage from current and both resistances. Its computation has no
            // try, so only the parsing steps can stop it early.
            case 1:
                try {
                    currentValue = UnitConverter.parseInput(activityContext, currentInput);
                    currentValue = UnitConverter.convertCurrent(currentValue, currentSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, currentInputLayout, e.getMessage());
                    break;
                }
                try {
                    resistance1Value = UnitConverter.parseInput(activityContext, resistance1Input);
                    resistance1Value = UnitConverter.convertResistance(resistance1Value, resistance1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, resistance1InputLayout, e.getMessage());
                    break;
                }
                try {
                    resistance2Value = UnitConverter.parseInput(activityContext, resistance2Input);
                    resistance2Value = UnitConverter.convertResistance(resistance2Value, resistance2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, resistance2InputLayout, e.getMessage());
                    break;
                }

                // Fórmula conforme o tipo configurado no calculador.
                double voltage;
                // The expression used depends on calculator.kind, a value that comes from the
                // calculator rather than from this fragment.
                switch (calculator.kind) {
                    case 5:
                        voltage = resistance1Value * resistance2Value + currentValue;
                        break;
                    default:
                        // Example: 2 A through 3 Ω and 1 Ω gives (1 + 3) × 2 = 8 V.
                        voltage = (resistance2Value + resistance1Value) * currentValue;
                        break;
                }
                voltageValue = voltage;
                // Converts from position 0 into the unit the user picked on the answer spinner.
                answerValue = UnitConverter.convertVoltage(voltageValue, 0, answerSpinner.getSelectedItemPosition());
                showResult(answerValue);
                break;
            // Mode 2 solves for resistance1 from current, voltage and resistance2.
            case 2:
                try {
                    currentValue = UnitConverter.parseInput(activityContext, currentInput);
                    currentValue = UnitConverter.convertCurrent(currentValue, currentSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, currentInputLayout, e.getMessage());
                    break;
                }
                try {
                    voltageValue = UnitConverter.parseInput(activityContext, voltageInput);
                    voltageValue = UnitConverter.convertVoltage(voltageValue, voltageSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, voltageInputLayout, e.getMessage());
                    break;
                }
                try {
                    resistance2Value = UnitConverter.parseInput(activityContext, resistance2Input);
                    resistance2Value = UnitConverter.convertResistance(resistance2Value, resistance2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, resistance2InputLayout, e.getMessage());
                    break;
                }
                try {
                    // The calculator may throw ArithmeticException, shown on the current field. An
                    // IllegalArgumentException is shown on resistance2, the other resistance
                    // passed in.
                    resistance1Value = calculator.resistanceDifference(currentValue, voltageValue, resistance2Value);
                    answerValue = UnitConverter.convertResistance(resistance1Value, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(activityContext, currentInputLayout, e.getMessage());
                    break;
                } catch (IllegalArgumentException e) {
                    showError(activityContext, resistance2InputLayout, e.getMessage());
                    break;
                }
                showResult(answerValue);
                break;
            // Mode 3 mirrors mode 2 with the two resistances swapped.
            case 3:
                try {
                    currentValue = UnitConverter.parseInput(activityContext, currentInput);
                    currentValue = UnitConverter.convertCurrent(currentValue, currentSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, currentInputLayout, e.getMessage());
                    break;
                }
                try {
                    voltageValue = UnitConverter.parseInput(activityContext, voltageInput);
                    voltageValue = UnitConverter.convertVoltage(voltageValue, voltageSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, voltageInputLayout, e.getMessage());
                    break;
                }
                try {
                    resistance1Value = UnitConverter.parseInput(activityContext, resistance1Input);
                    resistance1Value = UnitConverter.convertResistance(resistance1Value, resistance1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, resistance1InputLayout, e.getMessage());
                    break;
                }
                try {
                    resistance2Value = calculator.resistanceDifference(currentValue, voltageValue, resistance1Value);
                    answerValue = UnitConverter.convertResistance(resistance2Value, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(activityContext, currentInputLayout, e.getMessage());
                    break;
                } catch (IllegalArgumentException e) {
                    // Here the resistance passed in is resistance1, so that field receives the
                    // error.
                    showError(activityContext, resistance1InputLayout, e.getMessage());
                    break;
                }
                showResult(answerValue);
                break;
        }
    }

    public final void reset() {
        // All values go back to 0, all spinners to their first unit and all fields to empty. The
        // first visible input for the current mode then gets focus.
        currentValue = voltageValue = resistance1Value = resistance2Value = answerValue = 0.;

        currentSpinner.setSelection(0);
        voltageSpinner.setSelection(0);
        resistance1Spinner.setSelection(0);
        resistance2Spinner.setSelection(0);
        answerSpinner.setSelection(0);

        currentInput.setText("");
        voltageInput.setText("");
        resistance1Input.setText("");
        resistance2Input.setText("");
        showResult(null);
        clearErrors();

        (mode == 0 ? voltageInput : currentInput).requestFocus();
    }

    /**
     * Clears one field, focuses it and blanks the result, so a partial answer never survives an
     * edit.
     */
    public final void clearInput(TextInputEditText input) {
        input.setText("");
        input.requestFocus();
        showResult(null);
        clearErrors();
    }

    public final void clearErrors() {
        // The message is cleared before error display is turned off, so each layout drops both its
        // text and the space it took.
        currentInputLayout.setError(null);
        voltageInputLayout.setError(null);
        resistance1InputLayout.setError(null);
        resistance2InputLayout.setError(null);

        currentInputLayout.setErrorEnabled(false);
        voltageInputLayout.setErrorEnabled(false);
        resistance1InputLayout.setErrorEnabled(false);
        resistance2InputLayout.setErrorEnabled(false);
    }

    /**
     * Handles modes 0–3. Each case picks the answer units, equation image and label for the
     * unknown, hides that row and chains the visible fields with Next, ending in Done. The hidden
     * field gets no action. Focus moves to the first visible field.
     */
    public final void updateLayout() {
        final Resources res = activityContext.getResources();
        switch (mode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_electric_current);

                equationButton.setImageResource(imageResIds[0]);
                unknownLabel.setText(res.getString(labelResIds[0]));
                unitSymbol = res.getString(symbolResIds[0]);

                // In mode 0 current is the unknown, so its row is hidden and voltage leads the
                // input chain.
                currentLayout.setVisibility(View.GONE);
                voltageLayout.setVisibility(View.VISIBLE);
                resistance1Layout.setVisibility(View.VISIBLE);
                resistance2Layout.setVisibility(View.VISIBLE);

                currentInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                voltageInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistance1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistance2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                voltageInput.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_voltage);

                equationButton.setImageResource(imageResIds[1]);
                unknownLabel.setText(res.getString(labelResIds[1]));
                unitSymbol = res.getString(symbolResIds[1]);

                currentLayout.setVisibility(View.VISIBLE);
                voltageLayout.setVisibility(View.GONE);
                resistance1Layout.setVisibility(View.VISIBLE);
                resistance2Layout.setVisibility(View.VISIBLE);

                currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltageInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                resistance1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistance2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                currentInput.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_resistance);

                equationButton.setImageResource(imageResIds[2]);
                unknownLabel.setText(res.getString(labelResIds[2]));
                unitSymbol = res.getString(symbolResIds[2]);

                currentLayout.setVisibility(View.VISIBLE);
                voltageLayout.setVisibility(View.VISIBLE);
                resistance1Layout.setVisibility(View.GONE);
                resistance2Layout.setVisibility(View.VISIBLE);

                currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltageInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistance1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                resistance2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                currentInput.requestFocus();
                break;
            case 3:
                unitAdapter = createSpinnerAdapter(R.array.units_resistance);

                equationButton.setImageResource(imageResIds[3]);
                unknownLabel.setText(res.getString(labelResIds[3]));
                unitSymbol = res.getString(symbolResIds[3]);

                currentLayout.setVisibility(View.VISIBLE);
                voltageLayout.setVisibility(View.VISIBLE);
                resistance1Layout.setVisibility(View.VISIBLE);
                resistance2Layout.setVisibility(View.GONE);

                currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltageInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistance1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                resistance2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);

                currentInput.requestFocus();
                break;
        }

        // The adapter chosen above is applied only to the answer spinner. The input spinners keep
        // their own units.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        // Both buttons are animated on every layout change so the switch of formula is visible.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Shows the message under the given layout, focuses it, opens the keyboard and blanks the
     * result.
     */
    public final void showError(Context context, TextInputLayout errorLayout, String message) {
        errorLayout.setError(message);
        errorLayout.requestFocus();
        showKeyboard(context, errorLayout);
        showResult(null);
    }

    public final void showResult(Double value) {
        // A non-null value is rendered as HTML from unitSymbol, the answer spinner's selected text
        // and the number. The spinner items must be Strings for the cast to succeed.
        if (value != null) {
            answerTextView.setText(Html.fromHtml(appendAnswer(
                    unitSymbol,
                    (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                    value)));
            // resistance2Input only provides a window for hiding the keyboard; after a result the
            // keyboard closes, the app bar collapses and errors clear.
            hideKeyboard(activityContext, resistance2Input);
            ((FormulaActivity) activityContext).collapseAppBar();
            clearErrors();
        } else {
            // Null means there is no result, shown as "-".
            answerTextView.setText("-");
        }
    }
}
