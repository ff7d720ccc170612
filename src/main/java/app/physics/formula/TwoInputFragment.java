/*
 * Solves the linear thermal expansion relation for whichever of five quantities is chosen as the
 * unknown: length change, initial length, coefficient, final temperature or initial temperature.
 * onAttach keeps the host context, onCreateView binds the widgets, and onViewCreated wires every
 * listener, builds the calculator and then calls updateForMode and reset. unknownIndex is the
 * shared state. updateForMode uses it to hide the unknown's row and fill the answer unit spinner.
 * calculate uses it to pick the four fields to parse, convert them to common units, combine them
 * and convert the result to the answer unit. Every path ends in showResult or showError, which set
 * or clear the answer text and the field errors.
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

/**
 * Dilatação térmica linear: calcula uma das cinco grandezas
 * (variação do comprimento, comprimento inicial, coeficiente,
 * temperatura final ou inicial) a partir das outras quatro.
 */
public class TwoInputFragment extends CalculatorFragment
        implements ModeChangeListener,
        View.OnClickListener,
        TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener,
        TextWatcher {

    /**
     * Host activity as set in onAttach. onClick casts it to FormulaActivity to open the mode
     * choice list, so the host must be both a FormulaChoiceListener and a FormulaActivity.
     */
    public FormulaChoiceListener formulaChoiceListener;
    /**
     * Same host object as formulaChoiceListener. It is used for resources, parsing, keyboard
     * handling and the FormulaActivity casts for title, header and app bar. It is null until
     * onAttach runs, so nothing that reads it may run earlier.
     */
    public Context context59;
    /**
     * Index of the quantity being solved, 0 to 4, in the order of the three mode arrays and of the
     * cases in calculate and updateForMode. A value outside that range matches no case, so
     * calculate would do nothing.
     */
    public int unknownIndex = 0;
    /**
     * Rebuilt by updateForMode for the unknown's kind of quantity and set on answerUnitSpinner.
     * showResult reads its selected item as a String.
     */
    public ArrayAdapter unitAdapter;
    /**
     * Created in onViewCreated. calculate uses it for the initial length and both temperature
     * modes, and for the division by zero message.
     */
    public PhysicsFormulas calculator;

    /**
     * equationButton shows the current mode's formula image and opens the mode choice list.
     * copyButton animates and runs copyRunnable on click, and uses the clipboard listener on long
     * click.
     */
    public ImageButton equationButton, copyButton;
    /**
     * Material wrappers carrying the hints and errors. Each end icon click goes to a
     * UnitClickListener2 built with that field's index.
     */
    public TextInputLayout length1InputLayout, length2InputLayout,
            coeffInputLayout, temperature1InputLayout,
            temperature2InputLayout;
    /**
     * Fixed field order: length1 is the length change, length2 the initial length, then the
     * coefficient, temperature1 the final temperature and temperature2 the initial temperature.
     * This matches indexes 0 to 4 of the mode arrays.
     */
    public TextInputEditText length1Input, length2Input,
            coeffInput, temperature1Input,
            temperature2Input;
    /**
     * Shows the hint text of the quantity being solved, set by updateForMode.
     */
    public TextView unknownTextView;
    /**
     * Holds the formatted answer, or "-" when there is none.
     */
    public TextView answerTextView;
    /**
     * Whole row per quantity. updateForMode sets the unknown's row to GONE, so only the four known
     * inputs are visible.
     */
    public LinearLayout length1Layout, length2Layout,
            coeffLayout, temperature1Layout,
            temperature2Layout;
    /**
     * Symbol labels beside each row, filled once in onViewCreated from modeSymbolIds.
     */
    public TextView length1Label, length2Label,
            coeffLabel, temperature1Label,
            temperature2Label;
    /**
     * One unit spinner per input plus answerUnitSpinner. Their selected positions are the unit
     * indexes handed to UnitConverter, and any change to them reaches onItemSelected.
     */
    public Spinner lengthUnit1Spinner, lengthUnit2Spinner,
            coeffUnitSpinner, temperatureUnit1Spinner,
            temperatureUnit2Spinner, answerUnitSpinner;
    public Button calcButton;
    /**
     * Symbol of the unknown, set by updateForMode and put in front of the answer by showResult.
     */
    public String answerSymbol;
    /**
     * Working values after conversion to common units: lengths at unit index 0, the coefficient at
     * index 0 and temperatures at index 2. answerValue is the result converted back to the answer
     * spinner's unit. reset sets every one to zero.
     */
    public Double length1Value, length2Value,
            coeffValue, temperature1Value,
            temperature2Value, answerValue;

    /**
     * Parallel arrays indexed by mode: the formula image, hint text and symbol for the quantity
     * that mode solves for.
     */
    public final int[] modeImageIds = {
            R.drawable.img_calc_f2_thermal_expansion_linear_1_dl,
            R.drawable.img_calc_f2_thermal_expansion_linear_1_l0,
            R.drawable.img_calc_f2_thermal_expansion_linear_1_alpha,
            R.drawable.img_calc_f2_thermal_expansion_linear_1_t,
            R.drawable.img_calc_f2_thermal_expansion_linear_1_t0
    };
    /**
     * Hint per quantity. It serves as the field hints, the unknown caption and the text of each
     * mode choice.
     */
    public final int[] modeHintIds = {
            R.string.var_length_variation,
            R.string.var_length_initial,
            R.string.var_coeff_exp_thermal_linear,
            R.string.var_temperature_final,
            R.string.var_temperature_initial
    };
    /**
     * Symbol per quantity. It serves as the row labels and as answerSymbol.
     */
    public final int[] modeSymbolIds = {
            R.string.var_length_symbol_dl,
            R.string.var_length_symbol_l0,
            R.string.var_coeff_exp_thermal_linear_symbol_a,
            R.string.var_temperature_symbol_t,
            R.string.var_temperature_symbol_t0
    };

    /**
     * Handed to ViewUtils.animateClick when the copy button is tapped.
     */
    public final AnimatorEndListener copyRunnable =
            new AnimatorEndListener(this, 8);
    /**
     * Long click handler installed on copyButton in onViewCreated.
     */
    public final CopyLongClickListener clipboardLongClickListener =
            new CopyLongClickListener(this, 29);

    /**
     * Runs before the view exists, so context59 and formulaChoiceListener are ready when
     * onViewCreated needs them. A host that does not implement FormulaChoiceListener is rejected
     * with a RuntimeException. A host that implements it but is not a FormulaActivity passes here
     * and fails later with a ClassCastException at the casts.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        //Verificar se o contexto implementa a interface
        if (context instanceof FormulaChoiceListener) {
            formulaChoiceListener = (FormulaChoiceListener) context;
            this.context59 = context;
        } else
            throw new RuntimeException(context +
                    " Must implements OnFormulaChoiceListener()!");
    }

    /**
     * Turns on the options menu so onCreateOptionsMenu and onOptionsItemSelected are called for
     * this fragment.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Adds the formula menu whose erase action is handled in onOptionsItemSelected.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Inflates with attachToRoot false, because the fragment machinery adds the returned view
     * itself, then binds every widget field. No text or listener is set here; onViewCreated does
     * that once all fields exist.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_f2_thermal_expansion_linear_1, container, false);

        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownTextView = view.findViewById(R.id.txv_unknown);
        answerTextView = view.findViewById(R.id.txv_answer);

        length1Label = view.findViewById(R.id.txv_length_1);
        length2Label = view.findViewById(R.id.txv_length_2);
        coeffLabel = view.findViewById(R.id.txv_coeff_thermal_expansion);
        temperature1Label = view.findViewById(R.id.txv_temperature_1);
        temperature2Label = view.findViewById(R.id.txv_temperature_2);

        length1Layout = view.findViewById(R.id.lnl_length_1);
        length2Layout = view.findViewById(R.id.lnl_length_2);
        coeffLayout = view.findViewById(R.id.lnl_coeff_thermal_expansion);
        temperature1Layout = view.findViewById(R.id.lnl_temperature_1);
        temperature2Layout = view.findViewById(R.id.lnl_temperature_2);

        length1Input = view.findViewById(R.id.tie_length_1);
        length2Input = view.findViewById(R.id.tie_length_2);
        coeffInput = view.findViewById(R.id.tie_coeff_thermal_expansion);
        temperature1Input = view.findViewById(R.id.tie_temperature_1);
        temperature2Input = view.findViewById(R.id.tie_temperature_2);

        length1InputLayout = view.findViewById(R.id.til_length_1);
        length2InputLayout = view.findViewById(R.id.til_length_2);
        coeffInputLayout = view.findViewById(R.id.til_coeff_thermal_expansion);
        temperature1InputLayout = view.findViewById(R.id.til_temperature_1);
        temperature2InputLayout = view.findViewById(R.id.til_temperature_2);

        lengthUnit1Spinner = view.findViewById(R.id.spn_length_1);
        lengthUnit2Spinner = view.findViewById(R.id.spn_length_2);
        coeffUnitSpinner = view.findViewById(R.id.spn_coeff_thermal_expansion);
        temperatureUnit1Spinner = view.findViewById(R.id.spn_temperature_1);
        temperatureUnit2Spinner = view.findViewById(R.id.spn_temperature_2);
        answerUnitSpinner = view.findViewById(R.id.spn_answer);

        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    /**
     * The erase action clears everything through reset and consumes the event. Any other item
     * returns false so the activity can still handle it.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_erase) {
            reset();

            return true;
        }

        return false;
    }

    /**
     * Runs after onCreateView, so every widget field is already bound. context59 comes from
     * onAttach, which runs earlier still.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Labels take the symbols in field order, index 0 for length1 through 4 for temperature2,
        // whatever the current mode; only visibility changes per mode.
        length1Label.setText(
                getResources()
                        .getString(modeSymbolIds[0]));
        length2Label.setText(
                getResources()
                        .getString(modeSymbolIds[1]));
        coeffLabel.setText(
                getResources()
                        .getString(modeSymbolIds[2]));
        temperature1Label.setText(
                getResources()
                        .getString(modeSymbolIds[3]));
        temperature2Label.setText(
                getResources()
                        .getString(modeSymbolIds[4]));

        length1InputLayout.setHint(
                getResources().getString(
                        modeHintIds[0]));
        length2InputLayout.setHint(
                getResources().getString(
                        modeHintIds[1]));
        coeffInputLayout.setHint(
                getResources().getString(
                        modeHintIds[2]));
        temperature1InputLayout.setHint(
                getResources().getString(
                        modeHintIds[3]));
        temperature2InputLayout.setHint(
                getResources().getString(
                        modeHintIds[4]));

        // Each end icon gets its own UnitClickListener2 carrying the field index, in the same 0 to
        // 4 order as the mode arrays.
        length1InputLayout.setEndIconOnClickListener(
                new UnitClickListener2(this, 0));
        length2InputLayout.setEndIconOnClickListener(
                new UnitClickListener2(this, 1));
        coeffInputLayout.setEndIconOnClickListener(
                new UnitClickListener2(this, 2));
        temperature1InputLayout.setEndIconOnClickListener(
                new UnitClickListener2(this, 3));
        temperature2InputLayout.setEndIconOnClickListener(
                new UnitClickListener2(this, 4));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);

        copyButton.setOnLongClickListener(clipboardLongClickListener);
        // updateForMode gives the last visible field IME_ACTION_DONE and the others NEXT, so only
        // that field's done key reaches calculate through onEditorAction.
        length1Input.setOnEditorActionListener(this);
        length2Input.setOnEditorActionListener(this);
        coeffInput.setOnEditorActionListener(this);
        temperature1Input.setOnEditorActionListener(this);
        temperature2Input.setOnEditorActionListener(this);

        // One watcher serves all five inputs; afterTextChanged tells them apart by comparing
        // Editable instances.
        length1Input.addTextChangedListener(this);
        length2Input.addTextChangedListener(this);
        coeffInput.addTextChangedListener(this);
        temperature1Input.addTextChangedListener(this);
        temperature2Input.addTextChangedListener(this);

        // Changing any unit, the answer unit included, recalculates or clears the answer through
        // onItemSelected.
        lengthUnit1Spinner.setOnItemSelectedListener(this);
        lengthUnit2Spinner.setOnItemSelectedListener(this);
        coeffUnitSpinner.setOnItemSelectedListener(this);
        temperatureUnit1Spinner.setOnItemSelectedListener(this);
        temperatureUnit2Spinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        // Definir título da barra
        ((FormulaActivity) context59).setCollapsingTitle(
                getResources().getString(R.string.subgroup_f2_thermal_expansion_linear_1_title));
        ((FormulaActivity) context59).setHeaderImage(R.drawable.img_f2_thermal_expansion_linear_1);

        // The calculator must exist before any listener can reach calculate. It also supplies the
        // division by zero message used in mode 2.
        calculator = new PhysicsFormulas(context59, 23);

        // updateForMode runs first so the answer spinner holds the unit list for the current
        // unknown before reset selects position 0 and blanks the answer. Together the two calls
        // put the screen in the starting state for unknownIndex.
        updateForMode();
        reset();
    }

    /**
     * Reaching getTieMaxLength sets the overflow error only on the field whose Editable changed.
     * An Editable that belongs to none of the five returns without changing anything. Shorter text
     * clears the errors on all five layouts, so typing in one field also removes errors that
     * calculate placed on the others.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        // Se o EditText ficar cheio,
        // apresentar uma mensagem de erro ao usuário.
        if (editable.length() >= getTieMaxLength()) {
            if (editable == length1Input.getEditableText())
                length1InputLayout.setError(getOverflowMessage(2));
            else if (editable == length2Input.getEditableText())
                length2InputLayout.setError(getOverflowMessage(2));
            else if (editable == coeffInput.getEditableText())
                coeffInputLayout.setError(getOverflowMessage(2));
            else if (editable == temperature1Input.getEditableText())
                temperature1InputLayout.setError(getOverflowMessage(2));
            else if (editable == temperature2Input.getEditableText())
                temperature2InputLayout.setError(getOverflowMessage(2));
            else
                return;
        } else
            clearErrors();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Do nothing;
    }

    /**
     * Dispatches by view id to calculation, the copy animation or the mode choice list. Other ids
     * fall through with nothing done.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_calc)
            calculate();
        else if (id == R.id.imb_copy)
            ViewUtils.animateClick(copyButton, copyRunnable);
        else if (id == R.id.imb_equation) {
            // Builds one choice per mode, pairing its hint text with its formula image, so the
            // list order follows the mode indexes used by unknownIndex.
            Resources res = context59.getResources();
            // chamar listener
            ArrayList<IdTextParcelable> choices = new ArrayList<>();
            for (int i = 0; i < modeImageIds.length; i++)
                choices.add(new IdTextParcelable(res.getString(modeHintIds[i]), modeImageIds[i]));
            ((FormulaActivity) formulaChoiceListener).showChoiceDialog(choices);
        }
    }

    /**
     * Only IME_ACTION_DONE, sent by the last visible field, calculates and consumes the event.
     * NEXT and other actions return false, so the system still moves focus to the next field.
     */
    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    /**
     * Fires on any unit spinner change. The five fields passed here include the hidden unknown,
     * which reset leaves empty. When atMostOneEmpty accepts them, the answer is recomputed in the
     * new units; otherwise the answer shows "-".
     */
    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        //Converter/calcular
        if (atMostOneEmpty(new EditText[]{ length1Input, length2Input,
                   coeffInput, temperature1Input, temperature2Input }))
            calculate();
        else
            showResult(null);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        // Nada a fazer
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Nada a fazer
    }

    /**
     * Switching the unknown reconfigures the rows and the answer units, then clears every input,
     * value and unit, so nothing entered in one mode carries into the next.
     */
    @Override
    public final void onModeChanged(int mode) {
        unknownIndex = mode;
        updateForMode();
        reset();
    }


    /**
     * Each case reads and converts its four known fields, stopping at the first that fails. It
     * then computes the unknown in common units and converts it to the unit chosen in
     * answerUnitSpinner. A failure ends the case through showError with the answer cleared;
     * success ends it through showResult.
     */
    public final void calculate() {
        // Holds a caught ArithmeticException so its message can be shown on one or two fields.
        Throwable throwable = null;
        // Points at the field being read, and is reassigned before each parse so the catch can
        // report a failure on the field that caused it. It is later reused for the field blamed
        // for an arithmetic error.
        TextInputLayout layout = null;

        switch (unknownIndex) {
            case 0: // Length variation
                try {
                    layout = length2InputLayout;
                    // parseInput turns the field text into a number. The value is then converted
                    // from the spinner's unit to length unit index 0, the unit every length
                    // calculation here uses.
                    length2Value = UnitConverter.parseInput(context59, length2Input);
                    length2Value = UnitConverter.convertDistance(
                            length2Value,
                            lengthUnit2Spinner.getSelectedItemPosition(),
                            0);
                    layout = coeffInputLayout;
                    coeffValue = UnitConverter.parseInput(context59, coeffInput);
                    coeffValue = UnitConverter.convertCoeffThermalExpansion(
                            coeffValue,
                            coeffUnitSpinner.getSelectedItemPosition(),
                            0);
                    layout = temperature1InputLayout;
                    temperature1Value = UnitConverter.parseInput(context59, temperature1Input);
                    // Temperatures go into unit index 2, the one every temperature formula here is
                    // computed in and the one answers are converted back from.
                    temperature1Value = UnitConverter.convertTemperature(
                            temperature1Value,
                            temperatureUnit1Spinner.getSelectedItemPosition(),
                            2);
                    layout = temperature2InputLayout;
                    temperature2Value = UnitConverter.parseInput(context59, temperature2Input);
                    temperature2Value = UnitConverter.convertTemperature(
                            temperature2Value,
                            temperatureUnit2Spinner.getSelectedItemPosition(),
                            2);
                } catch (NumberFormatException | NullPointerException exception) {
                    // A NumberFormatException or NullPointerException while reading the known
                    // fields is shown on the field layout points to, and the case ends without a
                    // result.
                    showError(context59, layout, exception.getMessage());
                    break;
                }
                // Length change = (T - T0) × L0 × α. Example: T = 100, T0 = 0, L0 = 2 and α =
                // 1.2e-5 in common units give 100 × (2 × 1.2e-5) = 0.0024 in length unit 0, then
                // converted to the answer unit. There is no division, so this mode has no
                // arithmetic error path.
                length1Value = (temperature1Value - temperature2Value)
                        * (length2Value * coeffValue);
                answerValue = UnitConverter.convertDistance(
                        length1Value, 0,
                        answerUnitSpinner.getSelectedItemPosition());
                showResult(answerValue);
                break;
            case 1: // Initial length
                try {
                    layout = length1InputLayout;
                    length1Value = UnitConverter.parseInput(context59, length1Input);
                    length1Value = UnitConverter.convertDistance(
                            length1Value,
                            lengthUnit1Spinner.getSelectedItemPosition(),
                            0);
                    layout = coeffInputLayout;
                    coeffValue = UnitConverter.parseInput(context59, coeffInput);
                    coeffValue = UnitConverter.convertCoeffThermalExpansion(
                            coeffValue,
                            coeffUnitSpinner.getSelectedItemPosition(),
                            0);
                    layout = temperature1InputLayout;
                    temperature1Value = UnitConverter.parseInput(context59, temperature1Input);
                    temperature1Value = UnitConverter.convertTemperature(
                            temperature1Value,
                            temperatureUnit1Spinner.getSelectedItemPosition(),
                            2);
                    layout = temperature2InputLayout;
                    temperature2Value = UnitConverter.parseInput(context59, temperature2Input);
                    temperature2Value = UnitConverter.convertTemperature(
                            temperature2Value,
                            temperatureUnit2Spinner.getSelectedItemPosition(),
                            2);
                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context59, layout, exception.getMessage());
                    break;
                }
                try {
                    // lengthFromDifference receives the length change, α, T and T0 in common
                    // units. Its result is stored as the initial length in length unit 0 and
                    // converted to the answer unit for display.
                    length2Value = calculator.lengthFromDifference(
                            length1Value, coeffValue, temperature1Value, temperature2Value);
                    answerValue = UnitConverter.convertDistance(
                            length2Value, 0,
                            answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException arithmeticException) {
                    throwable = arithmeticException;
                    // A zero coefficient is blamed on the coefficient field alone. Otherwise both
                    // temperature fields get the message, temperature2 last so it keeps the focus.
                    if (coeffValue == 0D)
                        layout = coeffInputLayout;
                    else {
                        showError(context59, temperature1InputLayout, throwable.getMessage());
                        layout = temperature2InputLayout;
                    }
                    showError(context59, layout, throwable.getMessage());
                    break;
                } catch (IllegalArgumentException illegalArgumentException) {
                    // An IllegalArgumentException from the calculator is reported on the final
                    // temperature field only.
                    showError(context59, temperature1InputLayout,
                            illegalArgumentException.getMessage());
                    break;
                }
                showResult(answerValue);
                break;
            case 2: // Coefficient
                try {
                    layout = length1InputLayout;
                    length1Value = UnitConverter.parseInput(context59, length1Input);
                    length1Value = UnitConverter.convertDistance(
                            length1Value,
                            lengthUnit1Spinner.getSelectedItemPosition(),
                            0);
                    layout = length2InputLayout;
                    length2Value = UnitConverter.parseInput(context59, length2Input);
                    length2Value = UnitConverter.convertDistance(
                            length2Value,
                            lengthUnit2Spinner.getSelectedItemPosition(),
                            0);
                    layout = temperature1InputLayout;
                    temperature1Value = UnitConverter.parseInput(context59, temperature1Input);
                    temperature1Value = UnitConverter.convertTemperature(
                            temperature1Value,
                            temperatureUnit1Spinner.getSelectedItemPosition(),
                            2);
                    layout = temperature2InputLayout;
                    temperature2Value = UnitConverter.parseInput(context59, temperature2Input);
                    temperature2Value = UnitConverter.convertTemperature(
                            temperature2Value,
                            temperatureUnit2Spinner.getSelectedItemPosition(),
                            2);
                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context59, layout, exception.getMessage());
                    break;
                }
                try {
                    // Divisor is (T - T0) × L0. It is zero when the two temperatures match or the
                    // initial length is zero. Example: length change 0.0024, T = 100, T0 = 0 and
                    // L0 = 2 give a divisor of 200, so α = 0.0024 / 200 = 1.2e-5.
                    double divisor = (temperature1Value - temperature2Value) * length2Value;
                    // The check is explicit because dividing doubles by zero yields Infinity or
                    // NaN rather than throwing, so without it no error would be shown.
                    if (divisor == 0.0)
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    coeffValue = length1Value / divisor;
                    answerValue = UnitConverter.convertCoeffThermalExpansion(
                            coeffValue, 0,
                            answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException arithmeticException) {
                    throwable = arithmeticException;
                    // A zero initial length is blamed on that field. Otherwise the zero came from
                    // equal temperatures, so both temperature fields get the message and
                    // temperature2 ends with the focus.
                    if (length2Value == 0D)
                        layout = length2InputLayout;
                    else {
                        showError(context59, temperature1InputLayout, throwable.getMessage());
                        layout = temperature2InputLayout;
                    }
                    showError(context59, layout, throwable.getMessage());
                    break;
                }
                showResult(answerValue);
                break;
            case 3: // Final temperature
                try {
                    layout = length1InputLayout;
                    length1Value = UnitConverter.parseInput(context59, length1Input);
                    length1Value = UnitConverter.convertDistance(
                            length1Value,
                            lengthUnit1Spinner.getSelectedItemPosition(),
                            0);
                    layout = length2InputLayout;
                    length2Value = UnitConverter.parseInput(context59, length2Input);
                    length2Value = UnitConverter.convertDistance(
                            length2Value,
                            lengthUnit2Spinner.getSelectedItemPosition(),
                            0);
                    layout = coeffInputLayout;
                    coeffValue = UnitConverter.parseInput(context59, coeffInput);
                    coeffValue = UnitConverter.convertCoeffThermalExpansion(
                            coeffValue,
                            coeffUnitSpinner.getSelectedItemPosition(),
                            0);
                    layout = temperature2InputLayout;
                    temperature2Value = UnitConverter.parseInput(context59, temperature2Input);
                    temperature2Value = UnitConverter.convertTemperature(
                            temperature2Value,
                            temperatureUnit2Spinner.getSelectedItemPosition(),
                            2);
                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context59, layout, exception.getMessage());
                    break;
                }
                try {
                    // The final temperature comes from ratioPlusOffset over the length change, L0,
                    // α and T0, all in common units. It is then converted from temperature unit 2
                    // to the answer unit.
                    temperature1Value = calculator.ratioPlusOffset(
                            length1Value, length2Value, coeffValue, temperature2Value);
                    answerValue = UnitConverter.convertTemperature(
                            temperature1Value, 2,
                            answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException arithmeticException) {
                    throwable = arithmeticException;
                    // An arithmetic error is blamed on the initial length field when that value is
                    // zero, and on the coefficient field otherwise.
                    if (length2Value == 0D)
                        layout = length2InputLayout;
                    else
                        layout = coeffInputLayout;
                    showError(context59, layout, throwable.getMessage());
                    break;
                }
                showResult(answerValue);
                break;
            case 4: // Initial temperature
                try {
                    layout = length1InputLayout;
                    length1Value = UnitConverter.parseInput(context59, length1Input);
                    length1Value = UnitConverter.convertDistance(
                            length1Value,
                            lengthUnit1Spinner.getSelectedItemPosition(),
                            0);
                    layout = length2InputLayout;
                    length2Value = UnitConverter.parseInput(context59, length2Input);
                    length2Value = UnitConverter.convertDistance(
                            length2Value,
                            lengthUnit2Spinner.getSelectedItemPosition(),
                            0);
                    layout = coeffInputLayout;
                    coeffValue = UnitConverter.parseInput(context59, coeffInput);
                    coeffValue = UnitConverter.convertCoeffThermalExpansion(
                            coeffValue,
                            coeffUnitSpinner.getSelectedItemPosition(),
                            0);
                    layout = temperature1InputLayout;
                    temperature1Value = UnitConverter.parseInput(context59, temperature1Input);
                    temperature1Value = UnitConverter.convertTemperature(
                            temperature1Value,
                            temperatureUnit1Spinner.getSelectedItemPosition(),
                            2);
                } catch (NumberFormatException | NullPointerException exception) {
                    showError(context59, layout, exception.getMessage());
                    break;
                }
                try {
                    // offsetMinusRatio receives the length change, L0, α and T in common units.
                    // Its result is stored as T0 in temperature unit 2, then converted to the
                    // answer unit.
                    temperature2Value = calculator.offsetMinusRatio(
                            length1Value, length2Value, coeffValue, temperature1Value);
                    answerValue = UnitConverter.convertTemperature(
                            temperature2Value, 2,
                            answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException arithmeticException) {
                    throwable = arithmeticException;
                    // Same blame rule as the final temperature mode: the initial length field when
                    // it is zero, else the coefficient field.
                    if (length2Value == 0D)
                        layout = length2InputLayout;
                    else
                        layout = coeffInputLayout;
                    showError(context59, layout, throwable.getMessage());
                    break;
                }
                showResult(answerValue);
                break;
        }
    }

    /**
     * Sets every value to zero, every spinner to its first unit and every field to empty, then
     * shows "-" and removes all errors. Focus goes to the first visible input. That is length2
     * when the length change is the unknown, because length1's row is hidden in that mode, and
     * length1 in every other mode.
     */
    public final void reset() {
        length1Value = 0D;
        length2Value = 0D;
        coeffValue = 0D;
        temperature1Value = 0D;
        temperature2Value = 0D;
        answerValue = 0D;

        lengthUnit1Spinner.setSelection(0);
        lengthUnit2Spinner.setSelection(0);
        coeffUnitSpinner.setSelection(0);
        temperatureUnit1Spinner.setSelection(0);
        temperatureUnit2Spinner.setSelection(0);
        answerUnitSpinner.setSelection(0);

        // Clearing the text also fires afterTextChanged for each watched field, before clearErrors
        // runs below.
        length1Input.setText("");
        length2Input.setText("");
        coeffInput.setText("");
        temperature1Input.setText("");
        temperature2Input.setText("");

        showResult(null);
        clearErrors();

        (unknownIndex == 0
                ? length2Input
                : length1Input).requestFocus();
    }

    /**
     * Empties one field and focuses it, then blanks the answer and every error so no old result
     * stays beside changed input.
     */
    public final void clearField(TextInputEditText field) {
        field.setText("");
        field.requestFocus();

        showResult(null);
        clearErrors();
    }

    /**
     * Both steps are applied to all five layouts: the message is removed and the error state is
     * turned off.
     */
    public final void clearErrors() {
        length1InputLayout.setError(null);
        length2InputLayout.setError(null);
        coeffInputLayout.setError(null);
        temperature1InputLayout.setError(null);
        temperature2InputLayout.setError(null);

        length1InputLayout.setErrorEnabled(false);
        length2InputLayout.setErrorEnabled(false);
        coeffInputLayout.setErrorEnabled(false);
        temperature1InputLayout.setErrorEnabled(false);
        temperature2InputLayout.setErrorEnabled(false);
    }

    /**
     * Each case does the same set of steps for the unknown. It builds the answer unit list for the
     * unknown's kind: length for modes 0 and 1, coefficient for 2, temperature for 3 and 4. It
     * shows the unknown's image, caption and symbol, hides its row and sets its IME action to
     * NONE. The last visible field gets DONE, so the keyboard can trigger calculate, and the rest
     * get NEXT.
     */
    public final void updateForMode() {
        Resources res = context59.getResources();

        switch (unknownIndex) {
            case 0: // length variation
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(modeImageIds[0]);
                unknownTextView.setText(res.getString(modeHintIds[0]));
                answerSymbol = res.getString(modeSymbolIds[0]);
                length1Layout.setVisibility(View.GONE);
                length2Layout.setVisibility(View.VISIBLE);
                coeffLayout.setVisibility(View.VISIBLE);
                temperature1Layout.setVisibility(View.VISIBLE);
                temperature2Layout.setVisibility(View.VISIBLE);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                coeffInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperature1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperature2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                length2Input.requestFocus();
                break;
            case 1: // initial length
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(modeImageIds[1]);
                unknownTextView.setText(res.getString(modeHintIds[1]));
                answerSymbol = res.getString(modeSymbolIds[1]);
                length1Layout.setVisibility(View.VISIBLE);
                length2Layout.setVisibility(View.GONE);
                coeffLayout.setVisibility(View.VISIBLE);
                temperature1Layout.setVisibility(View.VISIBLE);
                temperature2Layout.setVisibility(View.VISIBLE);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                coeffInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperature1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperature2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                length1Input.requestFocus();
                break;
            case 2: // coefficient
                unitAdapter = createSpinnerAdapter(R.array.units_coeff_thermal_expansion);
                equationButton.setImageResource(modeImageIds[2]);
                unknownTextView.setText(res.getString(modeHintIds[2]));
                answerSymbol = res.getString(modeSymbolIds[2]);
                length1Layout.setVisibility(View.VISIBLE);
                length2Layout.setVisibility(View.VISIBLE);
                coeffLayout.setVisibility(View.GONE);
                temperature1Layout.setVisibility(View.VISIBLE);
                temperature2Layout.setVisibility(View.VISIBLE);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                coeffInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                temperature1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperature2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                length1Input.requestFocus();
                break;
            case 3: // final temperature
                unitAdapter = createSpinnerAdapter(R.array.units_temperature);
                equationButton.setImageResource(modeImageIds[3]);
                unknownTextView.setText(res.getString(modeHintIds[3]));
                answerSymbol = res.getString(modeSymbolIds[3]);
                length1Layout.setVisibility(View.VISIBLE);
                length2Layout.setVisibility(View.VISIBLE);
                coeffLayout.setVisibility(View.VISIBLE);
                temperature1Layout.setVisibility(View.GONE);
                temperature2Layout.setVisibility(View.VISIBLE);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                coeffInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperature1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                temperature2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                length1Input.requestFocus();
                break;
            case 4: // initial temperature
                unitAdapter = createSpinnerAdapter(R.array.units_temperature);
                equationButton.setImageResource(modeImageIds[4]);
                unknownTextView.setText(res.getString(modeHintIds[4]));
                answerSymbol = res.getString(modeSymbolIds[4]);
                length1Layout.setVisibility(View.VISIBLE);
                length2Layout.setVisibility(View.VISIBLE);
                coeffLayout.setVisibility(View.VISIBLE);
                temperature1Layout.setVisibility(View.VISIBLE);
                temperature2Layout.setVisibility(View.GONE);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                coeffInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperature1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                temperature2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                length1Input.requestFocus();
                break;
        }
        // The adapter built in the case is installed on answerUnitSpinner with the standard
        // dropdown row layout. showResult later reads the selected unit text from it.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnitSpinner.setAdapter(unitAdapter);

        // Both buttons are animated after every mode change, including the first call from
        // onViewCreated.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Marks one field, focuses it, opens the keyboard for it and blanks the answer. When a case
     * calls this twice, the later call ends up with the focus.
     */
    public final void showError(Context context, TextInputLayout fieldLayout, String errorMessage) {
        fieldLayout.setError(errorMessage);
        fieldLayout.requestFocus();
        showKeyboard(context, fieldLayout);
        showResult(null);
    }

    /**
     * A non-null answer is formatted by appendAnswer with answerSymbol and the selected answer
     * unit text, rendered as HTML, and followed by hiding the keyboard, collapsing the app bar and
     * clearing all errors. The selected spinner item is cast to String, so the answer adapter must
     * hold strings. A null answer shows "-" and leaves any field errors in place.
     */
    public final void showResult(Double answer) {
        if (answer != null) {
            answerTextView.setText(
                    Html.fromHtml(appendAnswer(
                            answerSymbol,
                            (String) answerUnitSpinner
                                    .getItemAtPosition(
                                            answerUnitSpinner
                                                    .getSelectedItemPosition()),
                            answer)));

            hideKeyboard(context59, temperature2Input);
            ((FormulaActivity) context59).collapseAppBar();

            clearErrors();
        } else
            answerTextView.setText("-");
    }
}
