/*
 * Computes one unknown among force, electric field and electric charge from the other two.
 * selectedFormula decides which input row is hidden, which unit list the answer spinner offers and
 * which keyboard action each visible input gets. updateFormula applies that choice, and reset
 * clears inputs, units, result and errors. The Done key, the calculate button or any spinner
 * change can lead to calculate. calculate parses the two known inputs, converts each from its
 * spinner's unit position to position 0, passes them to PhysicsFormulas and converts the answer to
 * the answer spinner's unit. The host must implement FormulaChoiceListener and also be a
 * FormulaActivity, because both casts are made on it.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.Labels;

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
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;
import app.util.ViewUtils;

public class ElectricFieldFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Mode indices; they also index formulaImages, formulaNames and formulaSymbols, so the three
     * arrays must keep this order.
     */
    public static final int FORMULA_F = 0;
    public static final int FORMULA_E = 1;
    public static final int FORMULA_Q = 2;

    public final int[] formulaImages = {
            R.drawable.img_calc_f3_electric_field_f,
            R.drawable.img_calc_f3_electric_field_e,
            R.drawable.img_calc_f3_electric_field_q
    };
    public final int[] formulaNames = {
            R.string.var_force,
            R.string.var_electric_field,
            R.string.var_electric_charge
    };
    public final int[] formulaSymbols = {
            R.string.var_force_symbol_f,
            R.string.var_electric_field_symbol_e,
            R.string.var_charge_symbol_q_smaller
    };

    /**
     * Starts at FORMULA_F; onModeChanged replaces it, and calculate, updateFormula and reset all
     * branch on it.
     */
    public int selectedFormula = 0;

    public FormulaChoiceListener listener;
    /**
     * Host saved in onAttach and later cast to FormulaActivity for the title, header image and app
     * bar collapse, so a host of another type fails with ClassCastException.
     */
    public Context context;
    public final AnimatorEndListener copyListener = new AnimatorEndListener(this, 19);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 10);

    public Button calcButton;
    public ImageButton equationButton;
    public ImageButton copyButton;
    public TextView answerView;
    public LinearLayout forceLayout;
    public LinearLayout electricFieldLayout;
    public LinearLayout chargeLayout;
    public TextInputEditText forceInput;
    public TextInputEditText electricFieldInput;
    public TextInputEditText chargeInput;
    public TextInputLayout forceInputLayout;
    public TextInputLayout electricFieldInputLayout;
    public TextInputLayout chargeInputLayout;
    public TextView unknownLabel;
    public TextView forceLabel;
    public TextView electricFieldLabel;
    public TextView chargeLabel;
    public Spinner forceSpinner;
    public Spinner electricFieldSpinner;
    public Spinner chargeSpinner;
    public Spinner answerSpinner;

    /**
     * Working values, held in unit position 0 of their spinners; reset sets them to 0.0. If
     * parsing fails part way, calculate keeps the values it already overwrote.
     */
    public Double forceValue;
    public Double electricFieldValue;
    public Double chargeValue;
    public Double answerValue;
    /**
     * Symbol of the unknown quantity, chosen by updateFormula and read by showResult when it
     * formats the answer.
     */
    public String answerSymbol;
    /**
     * Unit list for the answer spinner, rebuilt from the unknown quantity's unit array on each
     * updateFormula.
     */
    public UnitSpinnerAdapter unitAdapter;

    public PhysicsFormulas calculator;

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // Attaching fails at once with a RuntimeException when the host does not implement
        // FormulaChoiceListener.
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
        // Without this call onCreateOptionsMenu is not invoked, so the erase action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds and stores the views here; texts, adapters and listeners are set in
        // onViewCreated.
        View v = inflater.inflate(R.layout.fragment_f3_electric_field, container, false);

        equationButton = v.findViewById(R.id.imb_equation);
        copyButton = v.findViewById(R.id.imb_copy);
        unknownLabel = v.findViewById(R.id.txv_unknown);
        answerView = v.findViewById(R.id.txv_answer);
        forceLabel = v.findViewById(R.id.txv_force_1);
        electricFieldLabel = v.findViewById(R.id.txv_electric_field_1);
        chargeLabel = v.findViewById(R.id.txv_charge_1);
        forceLayout = v.findViewById(R.id.lnl_force_1);
        electricFieldLayout = v.findViewById(R.id.lnl_electric_field_1);
        chargeLayout = v.findViewById(R.id.lnl_charge_1);
        forceInput = v.findViewById(R.id.tie_force_1);
        electricFieldInput = v.findViewById(R.id.tie_electric_field_1);
        chargeInput = v.findViewById(R.id.tie_charge_1);
        forceInputLayout = v.findViewById(R.id.til_force_1);
        electricFieldInputLayout = v.findViewById(R.id.til_electric_field_1);
        chargeInputLayout = v.findViewById(R.id.til_charge_1);
        forceSpinner = v.findViewById(R.id.spn_force_1);
        electricFieldSpinner = v.findViewById(R.id.spn_electric_field_1);
        chargeSpinner = v.findViewById(R.id.spn_charge_1);
        answerSpinner = v.findViewById(R.id.spn_answer);
        calcButton = v.findViewById(R.id.btn_calc);

        return v;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        // Items other than erase return false so the host can still handle them.
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Set labels and adapters
        Labels.setHtml(getResources(), formulaSymbols[0], forceLabel);
        Labels.setHtml(getResources(), formulaSymbols[1], electricFieldLabel);
        Labels.setHtml(getResources(), formulaSymbols[2], chargeLabel);
        // Hints take the quantity names in the same force, field, charge order as the symbols
        // above.
        forceInputLayout.setHint(getResources().getString(formulaNames[0]));
        electricFieldInputLayout.setHint(getResources().getString(formulaNames[1]));
        chargeInputLayout.setHint(getResources().getString(formulaNames[2]));
        // Each input spinner gets its own quantity's units; the answer spinner's adapter depends
        // on the mode and is set later in updateFormula.
        forceSpinner.setAdapter(createUnitAdapter(R.array.units_force));
        electricFieldSpinner.setAdapter(createUnitAdapter(R.array.units_electric_field));
        chargeSpinner.setAdapter(createUnitAdapter(R.array.units_electric_charge));

        // Add listeners
        forceInputLayout.setEndIconOnClickListener(new ClearInputClickListener2(this, 0));
        // Each end icon gets its own listener tagged with the row's position: 0 force, 1 field, 2
        // charge, matching the array order.
        electricFieldInputLayout.setEndIconOnClickListener(new ClearInputClickListener2(this, 1));
        chargeInputLayout.setEndIconOnClickListener(new ClearInputClickListener2(this, 2));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        forceInput.setOnEditorActionListener(this);
        electricFieldInput.setOnEditorActionListener(this);
        chargeInput.setOnEditorActionListener(this);
        // One TextWatcher serves all three inputs, so afterTextChanged must work out which input
        // changed.
        forceInput.addTextChangedListener(this);
        electricFieldInput.addTextChangedListener(this);
        chargeInput.addTextChangedListener(this);
        forceSpinner.setOnItemSelectedListener(this);
        electricFieldSpinner.setOnItemSelectedListener(this);
        chargeSpinner.setOnItemSelectedListener(this);
        // The answer spinner shares this listener, so picking another result unit also leads to a
        // recalculation.
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        // Update UI
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_electric_field_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_electric_field);

        // updateFormula must run before reset, because it gives the answer spinner the adapter
        // that reset's setSelection(0) selects from.
        calculator = new PhysicsFormulas(context, 6);
        updateFormula();
        reset();
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Text at or over the maximum length flags only the input it came from. Shorter text in
        // any input clears errors on all three layouts, including errors that calculate set.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout v = null;
            // The watcher is shared, so the edited input is found by comparing the Editable by
            // identity with each input's buffer; an Editable that matches none sets no error.
            if (s == electricFieldInput.getEditableText()) {
                v = electricFieldInputLayout;
            } else if (s == forceInput.getEditableText()) {
                v = forceInputLayout;
            } else if (s == chargeInput.getEditableText()) {
                v = chargeInputLayout;
            }
            if (v != null) {
                v.setError(getOverflowMessage(2));
            }
        } else {
            clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyListener);
        } else if (id == R.id.imb_equation) {
            final Resources res = context.getResources();
            final ArrayList<IdTextParcelable> formulas = new ArrayList<>();
            // Entries are built in FORMULA_ index order, each pairing a quantity name with its
            // equation image.
            for (int i = 0; i < formulaImages.length; i++) {
                formulas.add(new IdTextParcelable(res.getString(formulaNames[i]), formulaImages[i]));
            }
            ((FormulaActivity) listener).showChoiceDialog(formulas);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action calculates, and updateFormula gives it to the last visible input.
        // Next actions return false so the system can move focus.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // All three inputs are checked, including the hidden one for the unknown. When the check
        // holds, a unit change recalculates; otherwise the result shows the placeholder.
        if (atMostOneEmpty(new EditText[]{forceInput, electricFieldInput, chargeInput})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void onModeChanged(final int formula) {
        // The mode is stored first so that updateFormula reshapes the views for it; reset then
        // clears values and units left from the previous mode.
        selectedFormula = formula;
        updateFormula();
        reset();
    }

    public final void calculate() {
        // Each case parses the two known inputs in order and stops at the first failure, because
        // the break inside the catch leaves the switch. A selectedFormula outside 0 to 2 matches
        // no case and changes nothing.
        switch (selectedFormula) {
            case FORMULA_F: // F = qE
                try {
                    electricFieldValue = UnitConverter.parseInput(context, electricFieldInput);
                    // The value is converted from the spinner's selected unit position to position
                    // 0, so both operands share unit position 0 before the calculator receives
                    // them.
                    electricFieldValue = UnitConverter.convertElectricField(electricFieldValue, electricFieldSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, electricFieldInputLayout, e.getMessage());
                    break;
                }
                try {
                    chargeValue = UnitConverter.parseInput(context, chargeInput);
                    chargeValue = UnitConverter.convertCharge(chargeValue, chargeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, chargeInputLayout, e.getMessage());
                    break;
                }
                forceValue = calculator.ratioOrProduct(electricFieldValue, chargeValue);
                // The result is converted from position 0 to the answer spinner's position for
                // display only; forceValue itself stays at position 0.
                answerValue = UnitConverter.convertForce(forceValue, 0, answerSpinner.getSelectedItemPosition());
                showResult(answerValue);
                break;
            case FORMULA_E: // E = F/q
                try {
                    forceValue = UnitConverter.parseInput(context, forceInput);
                    forceValue = UnitConverter.convertForce(forceValue, forceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceInputLayout, e.getMessage());
                    break;
                }
                try {
                    chargeValue = UnitConverter.parseInput(context, chargeInput);
                    chargeValue = UnitConverter.convertCharge(chargeValue, chargeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, chargeInputLayout, e.getMessage());
                    break;
                }
                // An ArithmeticException from the calculator is reported on the charge layout, the
                // denominator in this case's equation.
                try {
                    electricFieldValue = calculator.ratioByKind(forceValue, chargeValue);
                    answerValue = UnitConverter.convertElectricField(electricFieldValue, 0, answerSpinner.getSelectedItemPosition());
                    showResult(answerValue);
                } catch (ArithmeticException e) {
                    showError(context, chargeInputLayout, e.getMessage());
                }
                break;
            case FORMULA_Q: // q = F/E
                try {
                    forceValue = UnitConverter.parseInput(context, forceInput);
                    forceValue = UnitConverter.convertForce(forceValue, forceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceInputLayout, e.getMessage());
                    break;
                }
                try {
                    electricFieldValue = UnitConverter.parseInput(context, electricFieldInput);
                    electricFieldValue = UnitConverter.convertElectricField(electricFieldValue, electricFieldSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, electricFieldInputLayout, e.getMessage());
                    break;
                }
                // Here the electric field is the denominator, so its layout receives any
                // ArithmeticException.
                try {
                    chargeValue = calculator.ratioWithPower(forceValue, electricFieldValue);
                    answerValue = UnitConverter.convertCharge(chargeValue, 0, answerSpinner.getSelectedItemPosition());
                    showResult(answerValue);
                } catch (ArithmeticException e) {
                    showError(context, electricFieldInputLayout, e.getMessage());
                }
                break;
        }
    }

    public final void reset() {
        // Zeroes the stored values, selects the first unit everywhere, empties the inputs, then
        // blanks the result and clears errors.
        forceValue = 0.0;
        electricFieldValue = 0.0;
        chargeValue = 0.0;
        answerValue = 0.0;
        forceSpinner.setSelection(0);
        electricFieldSpinner.setSelection(0);
        chargeSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        forceInput.setText("");
        electricFieldInput.setText("");
        chargeInput.setText("");
        showResult(null);
        clearErrors();
        // Focus goes to the first visible input: the field input in FORMULA_F, where the force row
        // is hidden, and the force input in both other modes.
        if (selectedFormula == FORMULA_F) {
            electricFieldInput.requestFocus();
        } else {
            forceInput.requestFocus();
        }
    }

    public final void clearErrors() {
        forceInputLayout.setError(null);
        electricFieldInputLayout.setError(null);
        chargeInputLayout.setError(null);
        // Disabling the error state as well as clearing its text removes the space the layout
        // keeps for an error line.
        forceInputLayout.setErrorEnabled(false);
        electricFieldInputLayout.setErrorEnabled(false);
        chargeInputLayout.setErrorEnabled(false);
    }

    public final void updateFormula() {
        Resources res = context.getResources();
        // Each case hides the unknown's row. It gives the first visible input Next and the second
        // Done, so the keyboard leads to calculate, and sets NONE on the hidden one. An
        // out-of-range mode matches no case and reuses the previous unitAdapter.
        switch (selectedFormula) {
            case FORMULA_F:
                unitAdapter = createUnitAdapter(R.array.units_force);
                equationButton.setImageResource(formulaImages[0]);
                unknownLabel.setText(res.getString(formulaNames[0]));
                answerSymbol = res.getString(formulaSymbols[0]);
                forceLayout.setVisibility(View.GONE);
                electricFieldLayout.setVisibility(View.VISIBLE);
                chargeLayout.setVisibility(View.VISIBLE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                electricFieldInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                electricFieldInput.requestFocus();
                break;
            case FORMULA_E:
                unitAdapter = createUnitAdapter(R.array.units_electric_field);
                equationButton.setImageResource(formulaImages[1]);
                unknownLabel.setText(res.getString(formulaNames[1]));
                answerSymbol = res.getString(formulaSymbols[1]);
                forceLayout.setVisibility(View.VISIBLE);
                electricFieldLayout.setVisibility(View.GONE);
                chargeLayout.setVisibility(View.VISIBLE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                electricFieldInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                forceInput.requestFocus();
                break;
            case FORMULA_Q:
                unitAdapter = createUnitAdapter(R.array.units_electric_charge);
                equationButton.setImageResource(formulaImages[2]);
                unknownLabel.setText(res.getString(formulaNames[2]));
                answerSymbol = res.getString(formulaSymbols[2]);
                forceLayout.setVisibility(View.VISIBLE);
                electricFieldLayout.setVisibility(View.VISIBLE);
                chargeLayout.setVisibility(View.GONE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                electricFieldInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                forceInput.requestFocus();
                break;
        }
        // The answer spinner always gets the adapter chosen above, so its units follow the unknown
        // quantity.
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Marks one layout, moves focus and the keyboard to it, and blanks the result so that no
     * earlier answer stays beside the error.
     */
    public final void showError(Context context, TextInputLayout inputLayout, String errorMessage) {
        inputLayout.setError(errorMessage);
        inputLayout.requestFocus();
        showKeyboard(context, inputLayout);
        showResult(null);
    }

    public final void showResult(Double result) {
        // A non-null answer hides the keyboard, collapses the app bar and clears all input errors.
        // A null result only prints a dash and leaves any errors showing.
        if (result != null) {
            // The unit text is the answer spinner's selected item, which must be a String for the
            // cast; the symbol is the answerSymbol set by updateFormula.
            answerView.setText(Html.fromHtml(appendAnswer(answerSymbol, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), result)));
            hideKeyboard(context, chargeInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            answerView.setText("-");
        }
    }
}
