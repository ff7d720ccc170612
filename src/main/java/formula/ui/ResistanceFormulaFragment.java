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

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import adapter.UnitSpinnerAdapter;
import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.physics.formula.CopyLongClickListener;
import app.util.ViewUtils;

/**
 * Electricity: Electric potential (Subgroup 1).
 */

// Extends CalculatorFragment.
// Implements Listeners.
public class ResistanceFormulaFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener,
            TextView.OnEditorActionListener,
            AdapterView.OnItemSelectedListener,
            TextWatcher {

    // The id for each formulas variables images and names.
    public final int[] imageIds = {
        R.drawable.img_calc_f3_electric_potential_1_v,
        R.drawable.img_calc_f3_electric_potential_1_q,
        R.drawable.img_calc_f3_electric_potential_1_d};
    /**
     * Indexed in parallel with imageIds and with mode: index i describes the unknown of mode i (0
     * voltage, 1 charge, 2 distance).
     */
    public final int[] nameIds = {
            R.string.var_voltage, R.string.var_electric_charge,
            R.string.var_length_distance};
    public final int[] symbolIds = {
            R.string.var_volume_symbol_v, R.string.var_charge_symbol_q_bigger,
            R.string.var_length_symbol_d};

    // Listeners for the copy button.
    public final DispatchingAnimatorListener copyListener =
            new DispatchingAnimatorListener(7, this);
    public final CopyLongClickListener copyLongClickListener =
            new CopyLongClickListener(this, 28);

    // Includes a whole bunch of formulas.
    public PhysicsFormulas physicsCalculator;

    /**
     * Only 0, 1 and 2 are handled; with any other value calculate does nothing and updateMode
     * keeps the previous answer units.
     */
    public int mode = 0;
    /* 0: Voltage = k * q / d.
       1: Charge = V * d / k.
       2: Distance = k * q / V.*/

    // The values of the variables and of the answer.
    public Double voltageValue, chargeValue, lengthValue, answerValue;
    // The symbol of the unknown variable.
    public String variableSymbol;
    // The units of the answer.
    public UnitSpinnerAdapter unitAdapter;

    public ImageButton equationButton, copyButton;
    public TextView unknownLabel, answerText;
    public TextView voltageLabel, chargeLabel, lengthLabel;
    public TextInputEditText voltageInput, chargeInput, lengthInput;
    public TextInputLayout voltageLayout, chargeLayout, lengthLayout;
    public Spinner voltageSpinner, chargeSpinner, lengthSpinner;
    public Spinner answerSpinner;
    public LinearLayout voltageRow, chargeRow, lengthRow;
    // The Calculate button.
    public Button calcButton;

    public Context context;

    // The Listener to communicate with the Activity.
    public FormulaChoiceListener formulaListener;

    // Interface methods override
    // =======================================
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Checks if context implements the Listener.
        if (context instanceof FormulaChoiceListener) {
            // The same object is later cast to FormulaActivity, so the host must be a
            // FormulaActivity as well, or a ClassCastException follows.
            formulaListener = (FormulaChoiceListener) context;
        } else {
            // Failing at attach time makes a wrong host show up at once rather than on the first
            // click.
            throw new RuntimeException(
                    context + " Must implements OnFormulaChoiceListener()!");
        } // end if else.

        // Kept for resources, input parsing and keyboard calls; it is the host activity.
        this.context = context;
    } // end onAttach(Context).

    /**
     * setHasOptionsMenu is needed; without it onCreateOptionsMenu and onOptionsItemSelected are
     * never called, and the erase action does not appear.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Call the superclass's.
        super.onCreate(savedInstanceState);

        // Runs the shared initialization.
        setHasOptionsMenu(true);
    } // end onCreate(Bundle).

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate our menu this mad call.
        inflater.inflate(R.menu.menu_formula, menu);
    } // end onCreateOptionsMenu(Menu, MenuInflater).

    /**
     * Only looks up the widgets; adapters, listeners and state are set in onViewCreated, which
     * runs after this returns.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate this Fragment view.
        View view = inflater.inflate(
                R.layout.fragment_f3_potential_electric, container, false);

        // Find and retrieves the widgets.
        equationButton = (ImageButton)
                view.findViewById(R.id.imb_equation);
        copyButton = (ImageButton)
                view.findViewById(R.id.imb_copy);
        unknownLabel = (TextView)
                view.findViewById(R.id.txv_unknown);
        answerText = (TextView)
                view.findViewById(R.id.txv_answer);

        voltageLabel = (TextView)
                view.findViewById(R.id.txv_voltage_1);
        chargeLabel = (TextView)
                view.findViewById(R.id.txv_charge_1);
        lengthLabel = (TextView)
                view.findViewById(R.id.txv_length_1);

        voltageRow = (LinearLayout)
                view.findViewById(R.id.lnl_voltage_1);
        chargeRow = (LinearLayout)
                view.findViewById(R.id.lnl_charge_1);
        lengthRow = (LinearLayout)
                view.findViewById(R.id.lnl_length_1);

        voltageInput = (TextInputEditText)
                view.findViewById(R.id.tie_voltage_1);
        chargeInput = (TextInputEditText)
                view.findViewById(R.id.tie_charge_1);
        lengthInput = (TextInputEditText)
                view.findViewById(R.id.tie_length_1);

        voltageLayout = (TextInputLayout)
                view.findViewById(R.id.til_voltage_1);
        chargeLayout = (TextInputLayout)
                view.findViewById(R.id.til_charge_1);
        lengthLayout = (TextInputLayout)
                view.findViewById(R.id.til_length_1);

        voltageSpinner = (Spinner)
                view.findViewById(R.id.spn_voltage_1);
        chargeSpinner = (Spinner)
                view.findViewById(R.id.spn_charge_1);
        lengthSpinner = (Spinner)
                view.findViewById(R.id.spn_length_1);

        answerSpinner = (Spinner)
                view.findViewById(R.id.spn_answer);
        calcButton = (Button)
                view.findViewById(R.id.btn_calc);

        return view;
    } // end onCreateView(LayoutInflater, ViewGroup, Bundle).

    /**
     * Only the erase action is consumed; returning false for any other item lets the activity
     * handle it.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected = false;

        if (item.getItemId() == R.id.action_erase) {
            reset();
            isSelected = true;
        } else {
            // Special case: the user's selection does not match.
            isSelected = false;
        } // end if.

        return isSelected;
    } // end onOptionsItemSelected(MenuItem).

    // Sets up the widgets and listeners.
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Get the Resources for non string assets loading.
        Resources resources = getResources();

        // Sets the symbols for variables.
        androidx.activity.Labels.setHtml(resources, symbolIds[0], voltageLabel);
        androidx.activity.Labels.setHtml(resources, symbolIds[1], chargeLabel);
        androidx.activity.Labels.setHtml(resources, symbolIds[2], lengthLabel);

        // Sets the labels of the EditText.
        voltageLayout.setHint(resources.getString(nameIds[0]));
        chargeLayout.setHint(resources.getString(nameIds[1]));
        lengthLayout.setHint(resources.getString(nameIds[2]));

        // Sets up the Adapter for each spinner.
        voltageSpinner.setAdapter(
                createUnitAdapter(R.array.units_voltage));
        chargeSpinner.setAdapter(
                createUnitAdapter(R.array.units_electric_charge));
        lengthSpinner.setAdapter(
                createUnitAdapter(R.array.units_length));

        // Shows the clear button on the EditText.
        voltageLayout.setEndIconOnClickListener(
                new ClearFieldClickListener3(this, 0));
        chargeLayout.setEndIconOnClickListener(
                new ClearFieldClickListener3(this, 1));
        lengthLayout.setEndIconOnClickListener(
                new ClearFieldClickListener3(this, 2));

        // Setups the Listeners.
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        voltageInput.setOnEditorActionListener(this);
        chargeInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);
        // All three inputs share the single afterTextChanged, which tells them apart by comparing
        // Editable instances.
        voltageInput.addTextChangedListener(this);
        chargeInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);
        // Any unit change, the answer unit included, triggers onItemSelected and so a
        // recalculation or a cleared result.
        voltageSpinner.setOnItemSelectedListener(this);
        chargeSpinner.setOnItemSelectedListener(this);
        lengthSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        // Informs to the activity the title.
        FormulaActivity parentActivity = (FormulaActivity) this.context;
        parentActivity.setCollapsingTitle(
                getResources().getString(R.string.subgroup_f3_electric_potential_1_title));
        // Informs to the activity the header image resource.
        parentActivity.setHeaderImage(
                R.drawable.img_f3_electric_potential_1);

        // calculate takes the constant and the voltage from this object, so it must exist before a
        // calculation can run.
        physicsCalculator = new PhysicsFormulas(context, 21);

        // updateMode must come first: it sets the answer adapter and the variable symbol that
        // reset and showResult rely on.
        updateMode();
        reset();
    } // end onViewCreated(View, Bundle).

    @Override
    public final void afterTextChanged(Editable editable) {
        // At or beyond the maximum length only the edited field is flagged; below it, errors on
        // all three fields are cleared, including errors left by calculate.
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout layout = null;

            // Find the layout of this text edit.
            if (editable == chargeInput.getEditableText()) {
                layout = chargeLayout;
            } else if (editable == voltageInput.getEditableText()) {
                layout = voltageLayout;
            } else if (editable == lengthInput.getEditableText()) {
                layout = lengthLayout;
            } else {
                // An Editable from none of the three inputs leaves the errors as they are.
                return;
            } // end if else.

            layout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        } // end if else.
    } // end afterTextChanged(Editable).

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.btn_calc) {
            calculate();
        } else if (viewId == R.id.imb_copy) {
            // Copies the result to the device clipboard.
            ViewUtils.animateClick(copyButton, copyListener);
        } else if (viewId == R.id.imb_equation) {
            Resources resources = context.getResources();
            ArrayList<IdTextParcelable> list = new ArrayList<>();
            String name;

            // Entries are added in index order 0 to 2, the same order as the mode values; nameIds
            // must be at least as long as imageIds.
            for (int i = 0; i < imageIds.length; i++) {
                int imageId = imageIds[i]; // Image resource id.
                // Name.
                name = resources.getString(nameIds[i]);

                list.add(new IdTextParcelable(name, imageId));
            } // end for.

            ((FormulaActivity) formulaListener).showChoiceDialog(list);
        } // end if else if.
    } // end onClick(View).

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Check the selected action.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Call the calculate method.
            calculate();
            return true;
        } else {
            return false;
        } // end if.
    } // end onEditorAction(TextView, int, KeyEvent).

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // With at most one field empty a result is recomputed for the new unit; otherwise the old
        // result is replaced with "-" and no longer shown against a changed unit.
        if (atMostOneEmpty(new EditText[]{voltageInput, chargeInput, lengthInput})) {
            calculate();
        } else {
            showResult(null);
        } // end if else.
    } // end onItemSelected(AdapterView<?>, View, int, long).

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void onModeChanged(int mode) {
        // The mode is stored before updateMode reads it; reset then empties the inputs left over
        // from the previous mode.
        this.mode = mode;
        // Now, updates the UI.
        updateMode();
        // Erases all the text inputs.
        reset();
    } // end onModeChanged(int).
    // =======================================

    /**
     * Given to two of the three physics quantities (voltage,
     * charge, and distance) and a mode selected by the user,
     * calculate the physics quantity selected by the mode.
     */
    public final void calculate() {
        // Each case converts the inputs from the selected units to unit index 0, computes in those
        // units, then converts from unit 0 to the unit chosen in answerSpinner.
        switch (mode) {
            // Case 0: Calculates the Voltage: V = k * q / d.
            case 0:
                try {
                    chargeValue = UnitConverter.parseInput(context, chargeInput);
                    chargeValue = UnitConverter.convertCharge(chargeValue,
                            chargeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    // Indicates the error.
                    showError(context, chargeLayout, ex.getMessage());
                    // The break leaves the whole switch: later fields are not parsed, and
                    // showError has already replaced the result with "-".
                    break;
                } // end try catch.

                try {
                    lengthValue = UnitConverter.parseInput(context, lengthInput);
                    lengthValue = UnitConverter.convertDistance(lengthValue,
                            lengthSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(context, lengthLayout, ex.getMessage());
                    break;
                } // end try catch.

                try {
                    // Any ArithmeticException from this step is reported on the distance field.
                    voltageValue = physicsCalculator.radicalOrProduct(chargeValue, lengthValue);
                    answerValue = UnitConverter.convertVoltage(voltageValue, 0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException ex) {
                    showError(context, lengthLayout, ex.getMessage());
                    break;
                } // end try catch.

                showResult(answerValue);
                break;
            // Case 1: Calculates the Charge: q = V * d / k.
            case 1:
                try {
                    voltageValue = UnitConverter.parseInput(context, voltageInput);
                    voltageValue = UnitConverter.convertVoltage(voltageValue,
                            voltageSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    // Indicates the error.
                    showError(context, voltageLayout, ex.getMessage());
                    break;
                } // end try catch.

                try {
                    lengthValue = UnitConverter.parseInput(context, lengthInput);
                    lengthValue = UnitConverter.convertDistance(lengthValue,
                            lengthSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(context, lengthLayout, ex.getMessage());
                    break;
                } // end try catch.

                // Not guarded: double division never throws, and a distance of 0 just yields a
                // charge of 0. For example V = 10 and d = 2 give q = 20 / k.
                chargeValue = voltageValue * lengthValue / physicsCalculator.coulombConstant();
                answerValue = UnitConverter.convertCharge(chargeValue, 0,
                        answerSpinner.getSelectedItemPosition());

                showResult(answerValue);
                break;
            // Case 2: Calculates the distance: d = k * q / V.
            case 2:
                try {
                    voltageValue = UnitConverter.parseInput(context, voltageInput);
                    voltageValue = UnitConverter.convertVoltage(voltageValue,
                            voltageSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    // Indicates the error.
                    showError(context, voltageLayout, ex.getMessage());
                    break;
                } // end try catch.

                try {
                    chargeValue = UnitConverter.parseInput(context, chargeInput);
                    chargeValue = UnitConverter.convertCharge(chargeValue,
                            chargeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(context, chargeLayout, ex.getMessage());
                    break;
                } // end try catch.

                try {
                    // Avoids the division by zero.
                    if (voltageValue == 0.0) {
                        throw new ArithmeticException(
                                physicsCalculator.getString(R.string.error_div_0));
                    } // end if.

                    // For example q = 2 and V = 4 give d = k * 2 / 4 = k / 2.
                    lengthValue = physicsCalculator.coulombConstant() * chargeValue / voltageValue;

                    // Finally, converts the distance.
                    answerValue = UnitConverter.convertDistance(lengthValue, 0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException ex) {
                    showError(context, voltageLayout, ex.getMessage());
                    break;
                } // end try catch.

                // Last case, so no break is needed.
                showResult(answerValue);
        } // end switch exp.
    } // end calculate().

    // Helper methods.
    /**
     * Resets the variables, the spinners and the inputs.
     */
    public final void reset() {
        // Resets the variable for initial cases.
        voltageValue = 0.0;
        chargeValue = 0.0;
        lengthValue = 0.0;
        answerValue = 0.0;

        // Erases the inputs and spinners.
        voltageSpinner.setSelection(0);
        chargeSpinner.setSelection(0);
        lengthSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        voltageInput.setText("");
        chargeInput.setText("");
        lengthInput.setText("");

        // Now, erases the result previous text.
        showResult(null);
        // Removes all the errors.
        clearErrors();

        // Moves the cursor to the first selectable input.
        if (mode == 0) {
            chargeInput.requestFocus();
        } else {
            voltageInput.requestFocus();
        } // end if else.
    } // end reset().

    /**
     * Removes error messages, if any.
     */
    public final void clearErrors() {
        // Removes the previous error messages.
        voltageLayout.setError(null);
        chargeLayout.setError(null);
        lengthLayout.setError(null);
        voltageLayout.setErrorEnabled(false);
        chargeLayout.setErrorEnabled(false);
        lengthLayout.setErrorEnabled(false);
    } // end clearErrors().

    /**
     * Rearranges the input methods depending on the
     * calculation mode chosen by the user.
     * Given to variables calculates the final.
     */
    public final void updateMode() {
        Resources resources = this.context.getResources();

        // Each mode hides the unknown's row, gives Next to the first visible input and Done to the
        // second, so the Done key calculates, and gives None to the hidden one.
        switch (mode) {
            case 0:
                // The units of the unknown; they fill answerSpinner, and showResult reads its
                // label from there.
                unitAdapter = createUnitAdapter(R.array.units_voltage);
                equationButton.setImageResource(imageIds[0]);
                unknownLabel.setText(resources.getString(nameIds[0]));
                variableSymbol = resources.getString(symbolIds[0]);
                // Shows all requested fields.
                voltageRow.setVisibility(View.GONE);
                chargeRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                // Sets up the IME.
                voltageInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                chargeInput.requestFocus();
                break;
            case 1:
                unitAdapter = createUnitAdapter(R.array.units_electric_charge);
                equationButton.setImageResource(imageIds[1]);
                unknownLabel.setText(resources.getString(nameIds[1]));
                variableSymbol = resources.getString(symbolIds[1]);
                // Shows all requested fields.
                voltageRow.setVisibility(View.VISIBLE);
                chargeRow.setVisibility(View.GONE);
                lengthRow.setVisibility(View.VISIBLE);
                // Sets up the IME.
                voltageInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                voltageInput.requestFocus();
                break;
            case 2:
                unitAdapter = createUnitAdapter(R.array.units_length);
                equationButton.setImageResource(imageIds[2]);
                unknownLabel.setText(resources.getString(nameIds[2]));
                variableSymbol = resources.getString(symbolIds[2]);
                // Shows all requested fields.
                voltageRow.setVisibility(View.VISIBLE);
                chargeRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.GONE);
                // Sets up the IME.
                voltageInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                voltageInput.requestFocus();
        } // end switch case.

        // Applies the new SpinnerAdapters.
        answerSpinner.setAdapter(unitAdapter);
        // Animates the nodes.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    } // end updateMode()

    /**
     * The focus and keyboard go to the faulty field, and any earlier answer is cleared so it is
     * not shown next to the error.
     */
    public final void showError(Context context, TextInputLayout errorLayout, String msg) {
        errorLayout.setError(msg);
        errorLayout.requestFocus();
        CalculatorFragment.showKeyboard(context, errorLayout);
        showResult(null);
    } // end showError(Context, TextInputLayout, String).

    /**
     * Null means no result and shows "-". Otherwise the unit label is the answerSpinner's selected
     * item, which must be a String.
     */
    public final void showResult(Double answerValue) {
        if (answerValue != null) {
            answerText.setText(Html.fromHtml(appendAnswer(variableSymbol,
                    (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                    answerValue.doubleValue())));
            // Errors are cleared only after a successful result, so a failed attempt keeps its
            // message.
            CalculatorFragment.hideKeyboard(context, lengthInput);
            ((FormulaActivity) context).collapseAppBar();
            // Removes all errors.
            clearErrors();
        } else {
            // Erases the previous result.
            answerText.setText("-");
        } // end if else.
    } // end showResult(Double).
} // end ResistanceFormulaFragment class.
