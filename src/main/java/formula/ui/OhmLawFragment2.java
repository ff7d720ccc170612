/*
 * Solves resistance = resistivity × length / area for whichever of the four variables the current
 * mode marks as unknown. A mode change runs updateUnits, which swaps the answer unit list, the
 * equation image and the visible input rows, and then reset, which clears every input and spinner.
 * A calculation starts from the button, the keyboard's Done action or a spinner change. It reads
 * the three known fields and converts each to the unit at spinner index 0, then computes in those
 * units and converts the result to the answer spinner's unit. An error goes to one field's layout
 * and blanks the result; a value reaches showResult, which prints it with the symbol saved by
 * updateUnits.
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
import app.physics.formula.CopyLongClickListener;
import app.util.ViewUtils;
import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

/**
 * Calculator for the second Ohm's law (R = ρ·L/A), solving for any of its variables.
 * Modes: 0 resistance, 1 resistivity, 2 length, 3 area.
 */
public class OhmLawFragment2 extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    // Mode
    public int mode = 0;

    //Parameters values
    public Double resistance, resistivity, length, area, answer;

    // This array must follow the modes order
    // Any change here must be done on the label and symbol arrays too!
    public final int[] equationImages = {R.drawable.img_calc_f3_ohm_law_2_r, R.drawable.img_calc_f3_ohm_law_2_ro, R.drawable.img_calc_f3_ohm_law_2_l, R.drawable.img_calc_f3_ohm_law_2_s};
    //This array must follow the modes order
    public final int[] variableLabels = {R.string.var_resistance, R.string.var_resistivity, R.string.var_length, R.string.var_area};
    // This array must follow the equationImages order
    public final int[] variableSymbols = {R.string.var_resistance_symbol_br, R.string.var_resistivity_symbol_p, R.string.var_length_symbol_l, R.string.var_area_surface_symbol_s};
    //Variable name to be used on result append
    public String answerSymbol;

    // Objects
    public FormulaChoiceListener formulaListener;
    /**
     * Set in onAttach and used for resources and parsing. It is also cast to FormulaActivity in
     * several places, so the fragment only works inside that activity.
     */
    public Context context;
    /**
     * Created in onViewCreated. calculate uses it in modes 0 and 2 and for the division-by-zero
     * message, so calculate must not run before onViewCreated.
     */
    public PhysicsFormulas calculator;
    public final DispatchingAnimatorListener copyListener = new DispatchingAnimatorListener(5, this);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 26);
    /**
     * Rebuilt by updateUnits on every mode change and set only on answerSpinner; the four input
     * spinners keep their own adapters.
     */
    public ArrayAdapter unitsAdapter;

    // GUI
    public ImageButton equationButton, copyButton;
    /**
     * unknownLabel names the variable being solved for; answerView shows the formatted result, or
     * "-" when there is none.
     */
    public TextView unknownLabel, answerView, resistanceLabel, resistivityLabel, lengthLabel, areaLabel;
    /**
     * updateUnits hides exactly one of these rows in each mode, the unknown's, and shows the other
     * three.
     */
    public LinearLayout resistanceRow, resistivityRow, lengthRow, areaRow;
    public TextInputEditText resistanceInput, resistivityInput, lengthInput, areaInput;
    public TextInputLayout resistanceLayout, resistivityLayout, lengthLayout, areaLayout;
    /**
     * Each input spinner picks the unit of its field and answerSpinner picks the unit of the
     * result; all five report to onItemSelected.
     */
    public Spinner resistanceSpinner, resistivitySpinner, lengthSpinner, areaSpinner, answerSpinner;
    public Button calcButton;

    /**
     * The framework re-creates fragments through this no-argument constructor, so all setup
     * happens in the lifecycle methods below.
     */
    public OhmLawFragment2() {
        // Required empty public constructor
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host cannot receive formula choices, instead of later on
        // the first equation-button click.
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's menu, and with it the erase action, would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container, because the framework attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_f3_ohm_law_2, container, false);

        // Only lookups happen here. Texts and listeners are set in onViewCreated, which runs after
        // this method returns.
        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerView = view.findViewById(R.id.txv_answer);

        resistanceLabel = view.findViewById(R.id.txv_resistance_1);
        resistivityLabel = view.findViewById(R.id.txv_resistivity);
        lengthLabel = view.findViewById(R.id.txv_length_1);
        areaLabel = view.findViewById(R.id.txv_area_1);

        resistanceRow = view.findViewById(R.id.lnl_resistance_1);
        resistivityRow = view.findViewById(R.id.lnl_resistivity);
        lengthRow = view.findViewById(R.id.lnl_length_1);
        areaRow = view.findViewById(R.id.lnl_area_1);


        resistanceInput = view.findViewById(R.id.tie_resistance_1);
        resistivityInput = view.findViewById(R.id.tie_resistivity);
        lengthInput = view.findViewById(R.id.tie_length_1);
        areaInput = view.findViewById(R.id.tie_area_1);

        resistanceLayout = view.findViewById(R.id.til_resistance_1);
        resistivityLayout = view.findViewById(R.id.til_resistivity);
        lengthLayout = view.findViewById(R.id.til_length_1);
        areaLayout = view.findViewById(R.id.til_area_1);

        resistanceSpinner = view.findViewById(R.id.spn_resistance_1);
        resistivitySpinner = view.findViewById(R.id.spn_resistivity);
        lengthSpinner = view.findViewById(R.id.spn_length_1);
        areaSpinner = view.findViewById(R.id.spn_area_1);
        answerSpinner = view.findViewById(R.id.spn_answer);

        calcButton = view.findViewById(R.id.btn_calc);
        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the erase action is handled here. Returning false for any other item leaves it to
        // the activity or to other fragments.
        int itemId = item.getItemId();
        if (itemId == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // The arrays are indexed 0 to 3 here, so their order must match the rows: resistance,
        // resistivity, length, area.
        resistanceLabel.setText(getResources().getString(variableSymbols[0]));
        resistivityLabel.setText(getResources().getString(variableSymbols[1]));
        lengthLabel.setText(getResources().getString(variableSymbols[2]));
        areaLabel.setText(getResources().getString(variableSymbols[3]));

        resistanceLayout.setHint(getResources().getString(variableLabels[0]));
        resistivityLayout.setHint(getResources().getString(variableLabels[1]));
        lengthLayout.setHint(getResources().getString(variableLabels[2]));
        areaLayout.setHint(getResources().getString(variableLabels[3]));

        // Each clear icon gets its field's index, in the same 0 to 3 order.
        resistanceLayout.setEndIconOnClickListener(new ClearFieldClickListenerB(this, 0));
        resistivityLayout.setEndIconOnClickListener(new ClearFieldClickListenerB(this, 1));
        lengthLayout.setEndIconOnClickListener(new ClearFieldClickListenerB(this, 2));
        areaLayout.setEndIconOnClickListener(new ClearFieldClickListenerB(this, 3));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // A short tap animates the button and then hands off to copyListener; a long press goes to
        // copyLongClickListener instead.
        copyButton.setOnLongClickListener(copyLongClickListener);

        // Only IME_ACTION_DONE starts a calculation; see onEditorAction.
        resistanceInput.setOnEditorActionListener(this);
        resistivityInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);
        areaInput.setOnEditorActionListener(this);

        // One watcher serves all four fields; afterTextChanged tells them apart by their Editable.
        resistanceInput.addTextChangedListener(this);
        resistivityInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);
        areaInput.addTextChangedListener(this);

        resistanceSpinner.setOnItemSelectedListener(this);
        resistivitySpinner.setOnItemSelectedListener(this);
        lengthSpinner.setOnItemSelectedListener(this);
        areaSpinner.setOnItemSelectedListener(this);
        // answerSpinner is included, so choosing another result unit also recalculates.
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity)context).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_ohm_law_2_title));
        ((FormulaActivity)context).setHeaderImage(R.drawable.img_f3_ohm_law_2);

        // The order matters. calculator must exist before any calculate runs. updateUnits must set
        // answerSymbol and the answer adapter before reset sets answerSpinner's selection and
        // calls showResult.
        calculator = new PhysicsFormulas(context, 19);
        updateUnits();
        reset();
    }

    /**
     * Unused; only afterTextChanged acts on edits.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Unused; only afterTextChanged acts on edits.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {

        // At or above the limit, the matching field's layout gets the overflow error. Below it,
        // all four layouts are cleared, so typing in one field also removes errors shown on the
        // others. For example, if getTieMaxLength() returned 10, the tenth character would set the
        // error and deleting one would clear it.
        if (s.length()>=getTieMaxLength()) {

            // If the field is too long...
            if (s == resistanceInput.getEditableText())
                resistanceLayout.setError(getOverflowMessage(2));

            else if (s == resistivityInput.getEditableText())
                resistivityLayout.setError(getOverflowMessage(2));

            else if (s == lengthInput.getEditableText())
                lengthLayout.setError(getOverflowMessage(2));

            else if (s == areaInput.getEditableText())
                areaLayout.setError(getOverflowMessage(2));
        }
        else
            clearErrors();

    }

    @Override
    public final void onModeChanged(int mod) {
        // This calls works like onItemSelected() spinner method.
        // Must update spinners, images, display the unknown field, reset the fields and display the correct input fields.
        mode = mod;
        // updateUnits runs first, so reset's spinner selection and focus act on the new mode's
        // rows and adapter.
        updateUnits();
        reset();
    }

    @Override
    public final void onClick(View v) {
        // Three buttons share this handler and are told apart by view id.
        int id = v.getId();
        if (id == R.id.btn_calc)
            calculate();

        else if (id == R.id.imb_copy)
            ViewUtils.animateClick(copyButton, copyListener);

        else if (id == R.id.imb_equation) {

            Resources res = context.getResources();
            ArrayList<IdTextParcelable> images = new ArrayList<>();

            // Builds one dialog entry per mode, pairing that mode's label with its equation image.
            // A list position therefore equals a mode number only while the three arrays stay in
            // mode order.
            for (int i = 0; i < equationImages.length; i++)
                images.add(new IdTextParcelable(res.getString(variableLabels[i]), equationImages[i]));

            ((FormulaActivity)formulaListener).showChoiceDialog(images);

        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Returning false for other actions, such as NEXT, lets the system move focus to the next
        // field as set up by updateUnits.
        if (actionId == EditorInfo.IME_ACTION_DONE)   {
            calculate();
            return true;
        }
        return false;
    }

    /**
     * Fires for any of the five spinners, including selections made by reset. When
     * CalculatorFragment.atMostOneEmpty holds for the four inputs, it recalculates; this happens
     * once the three known fields are filled and the unknown's hidden field is blank. Otherwise
     * the stale result is replaced by "-".
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Units spinner changed. If just one field is empty, calculate again...
        if (CalculatorFragment.atMostOneEmpty(new EditText[]{resistanceInput, resistivityInput, lengthInput, areaInput}))
            calculate();

        else
            showResult(null);

    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Each mode reads its three known fields in row order. Each value is parsed by
     * UnitConverter.parseInput and converted from its spinner's unit to index 0. The first failing
     * field gets the exception message on its layout and the method returns, so later fields are
     * not checked. The base-unit result is converted from index 0 to the answer spinner's unit and
     * passed to showResult. The shared Double fields keep the last base-unit values.
     */
    public final void calculate() {

        switch (mode) {

            // Resistance
            case 0:
                // Both exception types are caught, so an unparsable or null value is reported on
                // its own field instead of ending the method with an exception.
                try {
                    
                    resistivity = UnitConverter.parseInput(context, resistivityInput);
                    resistivity = UnitConverter.convertResistivity(resistivity, resistivitySpinner.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, resistivityLayout, e.getMessage());
                    return;
                }

                try {

                    length = UnitConverter.parseInput(context, lengthInput);
                    length = UnitConverter.convertDistance(length, lengthSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, lengthLayout, e.getMessage());
                    return;
                }

                try {

                    area = UnitConverter.parseInput(context, areaInput);
                    area = UnitConverter.convertArea(area, areaSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, areaLayout, e.getMessage());
                    return;
                }

                try {
                    // An ArithmeticException from the calculator is reported on the area field.
                    resistance = calculator.resistanceDifference(resistivity, length, area);
                    answer = UnitConverter.convertResistance(resistance, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, areaLayout, e.getMessage());
                    return;
                }

                showResult(answer);

                break;

            // Resistivity
            case 1:

                try {

                    resistance = UnitConverter.parseInput(context, resistanceInput);
                    resistance = UnitConverter.convertResistance(resistance, resistanceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, resistanceLayout, e.getMessage());
                    return;
                }

                try {

                    length = UnitConverter.parseInput(context, lengthInput);
                    length = UnitConverter.convertDistance(length, lengthSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, lengthLayout, e.getMessage());
                    return;
                }

                try {

                    area = UnitConverter.parseInput(context, areaInput);
                    area = UnitConverter.convertArea(area, areaSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, areaLayout, e.getMessage());
                    return;
                }

                // Any length under 1e-10, including zero and every negative value, is rejected
                // before dividing. Example in base units: resistance 2, area 1e-6 and length 10
                // give 2 × 1e-6 / 10 = 2e-7.
                try {
                    // Avoid division by zero
                    if (length < 1e-10)
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    resistivity = resistance * area / length;
                    // The value is converted only after the division succeeds, so a rejected
                    // length leaves answer at its previous value, which is not shown.
                    answer = UnitConverter.convertResistivity(resistivity, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, lengthLayout, e.getMessage());
                    return;
                }

                showResult(answer);

                break;

            // Length
            case 2:

                try {

                    resistance = UnitConverter.parseInput(context, resistanceInput);
                    resistance = UnitConverter.convertResistance(resistance, resistanceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, resistanceLayout, e.getMessage());
                    return;
                }

                try {

                    resistivity = UnitConverter.parseInput(context, resistivityInput);
                    resistivity = UnitConverter.convertResistivity(resistivity, resistivitySpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, resistivityLayout, e.getMessage());
                    return;
                }

                try {

                    area = UnitConverter.parseInput(context, areaInput);
                    area = UnitConverter.convertArea(area, areaSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, areaLayout, e.getMessage());
                    return;
                }

                try {
                    // An ArithmeticException from the calculator is reported on the resistivity
                    // field.
                    length = calculator.reverseQuotient(resistance, resistivity, area);
                    answer = UnitConverter.convertDistance(length, 0, answerSpinner.getSelectedItemPosition());

                } catch (ArithmeticException e) {
                    showError(context, resistivityLayout, e.getMessage());
                    return;
                }

                showResult(answer);

                break;

            // Area
            case 3:

                try {

                    resistance = UnitConverter.parseInput(context, resistanceInput);
                    resistance = UnitConverter.convertResistance(resistance, resistanceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, resistanceLayout, e.getMessage());
                    return;
                }

                try {

                    resistivity = UnitConverter.parseInput(context, resistivityInput);
                    resistivity = UnitConverter.convertResistivity(resistivity, resistivitySpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, resistivityLayout, e.getMessage());
                    return;
                }

                try {

                    length = UnitConverter.parseInput(context, lengthInput);
                    length = UnitConverter.convertDistance(length, lengthSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, lengthLayout, e.getMessage());
                    return;
                }

                // Any resistance under 1e-10, including zero and every negative value, is
                // rejected. Example: resistivity 2e-7, length 10 and resistance 2 give 2e-7 × 10 /
                // 2 = 1e-6.
                try {
                    // Avoid division by zero
                    if (resistance < 1e-10)
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    area = resistivity * length / resistance;
                    answer = UnitConverter.convertArea(area, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, resistanceLayout, e.getMessage());
                    return;
                }

                // For any mode outside 0 to 3, no case matches and nothing is computed or shown.
                showResult(answer);
        }
    }

    /**
     * Restores the blank state for the current mode. It zeroes the stored values, selects the
     * first unit in all five spinners, and empties all four fields, including the hidden one. It
     * then blanks the result and errors and focuses the first visible field.
     */
    public final void reset() {

        // Reset parameters
        resistance = resistivity = length = area = answer = 0D;

        // Set spinners to first item
        resistanceSpinner.setSelection(0);
        resistivitySpinner.setSelection(0);
        lengthSpinner.setSelection(0);
        areaSpinner.setSelection(0);
        answerSpinner.setSelection(0);

        // Clear input fields
        resistanceInput.setText("");
        resistivityInput.setText("");
        lengthInput.setText("");
        areaInput.setText("");

        showResult(null);
        clearErrors();

        // Request focus on first field
        TextInputEditText[] fi = {resistivityInput, resistanceInput};
        // Index 0 picks resistivityInput in mode 0, where the resistance row is hidden; every
        // other mode picks resistanceInput, its first visible row.
        fi[mode == 0 ? 0 : 1].requestFocus();

    }

    /*
    This method completes the following tasks:
    - sets the answer units for the current mode
    - displays the undefined parameter
    - displays / hides the rows of the involved parameters
    - updates the GUI image
     */
    public final void updateUnits() {

        // Read from the context set in onAttach, so this needs the fragment to be attached.
        Resources res = context.getResources();

        // Every case follows the same pattern. The unknown's row is GONE and its IME action is
        // NONE. The last visible field gets DONE, so the keyboard can start calculate, and the
        // others get NEXT. In mode 3 that last field is length, because area is hidden.
        switch (mode) {
            // Resistance
            case 0:
                // The answer units follow the unknown variable: resistance units in mode 0,
                // resistivity in 1, length in 2 and area in 3.
                unitsAdapter = createSpinnerAdapter(R.array.units_resistance);
                // equationImages, variableLabels and variableSymbols are all indexed by mode, so
                // they must stay in mode order.
                equationButton.setImageResource(equationImages[mode]);
                unknownLabel.setText(res.getString(variableLabels[mode]));
                answerSymbol = res.getString(variableSymbols[mode]);
                resistanceRow.setVisibility(View.GONE);
                resistivityRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                areaRow.setVisibility(View.VISIBLE);
                resistanceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                resistivityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                areaInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Focus goes to the first visible field; reset repeats this choice through its own
                // array.
                resistivityInput.requestFocus();
                break;
            // Resistivity
            case 1:
                unitsAdapter = createSpinnerAdapter(R.array.units_resistivity);
                equationButton.setImageResource(equationImages[mode]);
                unknownLabel.setText(res.getString(variableLabels[mode]));
                answerSymbol = res.getString(variableSymbols[mode]);
                resistanceRow.setVisibility(View.VISIBLE);
                resistivityRow.setVisibility(View.GONE);
                lengthRow.setVisibility(View.VISIBLE);
                areaRow.setVisibility(View.VISIBLE);
                resistanceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistivityInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                areaInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                resistanceInput.requestFocus();
                break;
            // Length
            case 2:
                unitsAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(equationImages[mode]);
                unknownLabel.setText(res.getString(variableLabels[mode]));
                answerSymbol = res.getString(variableSymbols[mode]);
                resistanceRow.setVisibility(View.VISIBLE);
                resistivityRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.GONE);
                areaRow.setVisibility(View.VISIBLE);
                resistanceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistivityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                areaInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                resistanceInput.requestFocus();
                break;
            // Area
            case 3:
                unitsAdapter = createSpinnerAdapter(R.array.units_area);
                equationButton.setImageResource(equationImages[mode]);
                unknownLabel.setText(res.getString(variableLabels[mode]));
                answerSymbol = res.getString(variableSymbols[mode]);
                resistanceRow.setVisibility(View.VISIBLE);
                resistivityRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                areaRow.setVisibility(View.GONE);
                resistanceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistivityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                areaInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                resistanceInput.requestFocus();
        }

        // Assumes mode is 0 to 3, so that one case has just set unitsAdapter.
        unitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Only the answer spinner changes its units with the mode.
        answerSpinner.setAdapter(unitsAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /*
    This method handle the clear field actions
     */
    public final void clearField(TextInputEditText editText) {

        // The same steps the clear listeners perform: empty the field, focus it, blank the result
        // and clear every error.
        editText.setText("");
        editText.requestFocus();
        showResult(null);
        clearErrors();
    }

    public final void clearErrors() {

        // Errors are cleared on all four layouts, whichever field caused them.
        resistanceLayout.setError(null);
        resistivityLayout.setError(null);
        lengthLayout.setError(null);
        areaLayout.setError(null);

        // Disabling the error area as well removes the space it reserves under each field.
        resistanceLayout.setErrorEnabled(false);
        resistivityLayout.setErrorEnabled(false);
        lengthLayout.setErrorEnabled(false);
        areaLayout.setErrorEnabled(false);
    }

    /*
    Shows the error message on the given field
     */
    public final void showError(Context context, TextInputLayout layout, String message) {

        // Errors on other fields stay as they are. They go away on the next shown result or on any
        // text change below the length limit.
        layout.setError(message);
        layout.requestFocus();
        // Opens the keyboard so the value can be corrected at once.
        CalculatorFragment.showKeyboard(context, layout);
        showResult(null);
    }

    /**
     * A null argument shows "-". A value is formatted by appendAnswer with answerSymbol and the
     * selected unit text; then the keyboard is hidden, the app bar collapsed and all errors
     * cleared.
     */
    public final void showResult(Double d) {

        if (d != null) {
            // The cast assumes the answer adapter holds Strings. The unit printed is the spinner's
            // current item, the same unit calculate converted the answer to.
            answerView.setText(Html.fromHtml(appendAnswer(answerSymbol, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), d)));
            hideKeyboard(context, areaInput);
            ((FormulaActivity)context).collapseAppBar();
            clearErrors();
        } else
            answerView.setText("-");
    }

}
