/*
 * Solves the relation among electric current, charge variation and time interval for whichever of
 * the three the user marks as unknown. unitIndex selects the unknown: 0 is current, 1 is charge
 * variation, 2 is time interval. onAttach caches the host, and onCreateView binds the views.
 * onViewCreated wires the listeners, creates the calculator, then calls updateUnitViews and
 * resetForm. calculate parses the two visible inputs, converts them to unit position 0, computes
 * the unknown and converts it to the answer spinner's unit; showResult or showError then updates
 * the answer line. showResult reads unitSymbol and the answer adapter, so updateUnitViews must
 * have run for the current unitIndex first.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ViewUtils;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import adapter.UnitSpinnerAdapter;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import java.util.ArrayList;

/**
 * The fragment is itself the listener for clicks, editor actions, spinner selections, text changes
 * and mode changes, so each callback tells its sources apart by view id or by comparing Editable
 * instances.
 */
public class ElectricCurrentFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Adapter for the answer spinner only; updateUnitViews rebuilds it from the unit array of the
     * current unknown.
     */
    public UnitSpinnerAdapter unitAdapter;
    /**
     * Symbol of the current unknown, set by updateUnitViews and placed in the answer text by
     * showResult.
     */
    public String unitSymbol;
    /**
     * Cached in onAttach and cast to FormulaActivity in several methods, so the host must be that
     * activity as well as a FormulaChoiceListener.
     */
    public Context hostContext;
    public FormulaChoiceListener formulaListener;
    public PhysicsFormulas calculator;

    /**
     * Which quantity is unknown (0 current, 1 charge variation, 2 time interval); it selects the
     * switch case in calculate and updateUnitViews and indexes the three parallel arrays below.
     */
    public int unitIndex = 0;
    /**
     * formulaImages, labelResIds and symbolResIds are parallel arrays in unknown order; onClick
     * loops over formulaImages.length and indexes labelResIds with the same i, so all three must
     * keep the same length and order.
     */
    public final int[] formulaImages = {
            R.drawable.img_calc_f3_electric_current_i,
            R.drawable.img_calc_f3_electric_current_dq,
            R.drawable.img_calc_f3_electric_current_dt
    };
    public final int[] labelResIds = {
            R.string.var_electric_current,
            R.string.var_electric_charge_variation,
            R.string.var_time_interval
    };
    /**
     * Used both as the fixed row labels in onViewCreated and, through unitIndex, as the unknown's
     * symbol in the answer.
     */
    public final int[] symbolResIds = {
            R.string.var_electric_current_symbol_i,
            R.string.var_charge_symbol_dq,
            R.string.var_time_symbol_dt
    };

    /**
     * Inputs hold values converted to unit position 0; answerValue holds the result converted to
     * the answer spinner's unit. resetForm sets all four to 0.0.
     */
    public Double currentValue, chargeValue, timeValue, answerValue;

    public Spinner currentSpinner, chargeSpinner, timeSpinner, answerSpinner;
    public Button calcButton;
    public ImageButton equationButton, copyButton;
    public LinearLayout currentLayout, chargeLayout, timeLayout;
    public TextView unknownView, answerView, currentLabel, chargeLabel, timeLabel;
    public TextInputEditText currentInput, chargeInput, timeInput;
    public TextInputLayout currentInputLayout, chargeInputLayout, timeInputLayout;
    /**
     * Both listeners get this fragment and a fixed int; copyListener runs at the end of the copy
     * button's click animation, and the long-click listener is attached to the same button.
     */
    public final AnimatorEndListener copyListener = new AnimatorEndListener(this, 18);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 9);


    // Private methods ------------------------------------------------------------------------

    /**
     * Calculates result according to user settings.
     */
    public void calculate() {
        // Each case reads its two known inputs in order and converts each to unit position 0, so
        // the formula always works in the same units. The first failing input shows its error on
        // its own field and returns, so later fields are not checked; for example, in case 0 a bad
        // charge entry stops before the time input is read.
        switch (unitIndex) {

            case 0:
                try {
                    // Parsing or conversion failures surface as NumberFormatException or
                    // NullPointerException, whose message becomes the field's error text.
                    chargeValue = UnitConverter.parseInput(hostContext, chargeInput);
                    chargeValue = UnitConverter.convertCharge(chargeValue, chargeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(hostContext, chargeInputLayout, ex.getMessage());
                    return;
                }
                try {
                    timeValue = UnitConverter.parseInput(hostContext, timeInput);
                    timeValue = UnitConverter.convertTime(timeValue, timeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(hostContext, timeInputLayout, ex.getMessage());
                    return;
                }
                try {
                    // An ArithmeticException from the computation or from the answer conversion is
                    // reported on the time field and leaves the answer as "-".
                    currentValue = calculator.ratioWithPower(chargeValue, timeValue);
                    answerValue=UnitConverter.convertCurrent(currentValue,0,answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException ex) {
                    showError(hostContext, timeInputLayout, ex.getMessage());
                    return;
                }
                showResult(answerValue);
                break;

            case 1:
                try {
                    currentValue = UnitConverter.parseInput(hostContext, currentInput);
                    currentValue = UnitConverter.convertCurrent(currentValue, currentSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(hostContext, currentInputLayout, ex.getMessage());
                    return;
                }
                try {
                    timeValue = UnitConverter.parseInput(hostContext, timeInput);
                    timeValue = UnitConverter.convertTime(timeValue, timeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(hostContext, timeInputLayout, ex.getMessage());
                    return;
                }
                // Charge variation is computed from current and time in base units, then converted
                // from position 0 to the answer spinner's selected unit.
                chargeValue = calculator.ratioOrInverse(currentValue, timeValue);
                answerValue=UnitConverter.convertCharge(chargeValue,0,answerSpinner.getSelectedItemPosition());
                showResult(answerValue);
                break;

            case 2:
                try {
                    currentValue = UnitConverter.parseInput(hostContext, currentInput);
                    currentValue = UnitConverter.convertCurrent(currentValue, currentSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(hostContext, currentInputLayout, ex.getMessage());
                    return;
                }
                try {
                    chargeValue = UnitConverter.parseInput(hostContext, chargeInput);
                    chargeValue = UnitConverter.convertCharge(chargeValue, chargeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(hostContext, chargeInputLayout, ex.getMessage());
                    return;
                }
                try {
                    // time interval = charge variation / current
                    if (currentValue == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    timeValue = chargeValue / currentValue;
                    answerValue=UnitConverter.convertTime(timeValue,0,answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException ex) {
                    showError(hostContext, currentInputLayout, ex.getMessage());
                    return;
                }
                showResult(answerValue);
                break;
        }
    }

    /**
     * Clears all text fields.
     */
    public void resetForm() {
        // Zeroes the stored values, returns every spinner to its first unit and empties all
        // inputs, including the hidden one, so stale text cannot affect onItemSelected.
        currentValue = chargeValue = timeValue = answerValue = 0.0;

        currentSpinner.setSelection(0);
        chargeSpinner.setSelection(0);
        timeSpinner.setSelection(0);
        answerSpinner.setSelection(0);

        // Each setText fires afterTextChanged; with empty text that path calls clearErrors.
        currentInput.setText("");
        chargeInput.setText("");
        timeInput.setText("");
        showResult(null);

        // Clears errors again in case they were set before the fields were emptied.
        clearErrors();

        // Focus goes to the first visible input: charge when current is the unknown, otherwise
        // current, which is visible in modes 1 and 2.
        if (unitIndex == 0) {
            chargeInput.requestFocus();
        } else {
            currentInput.requestFocus();
        }
    }

    /**
     * Clears both the message and the error state on all three layouts at once; callers use it for
     * any field.
     */
    public void clearErrors() {
        currentInputLayout.setError(null);
        chargeInputLayout.setError(null);
        timeInputLayout.setError(null);

        currentInputLayout.setErrorEnabled(false);
        chargeInputLayout.setErrorEnabled(false);
        timeInputLayout.setErrorEnabled(false);
    }

    /**
     * Updates the unknown's symbol, changes field visibility,
     * loads appropriate image for unit and appropriate array
     * to answer unit spinner.
     * Call this when changing unit selection.
     */
    public void updateUnitViews() {
        Resources r = hostContext.getResources();

        // Each case hides the unknown's row and shows the other two. It sets IME actions so the
        // first visible input offers NEXT and the last offers DONE, which onEditorAction turns
        // into calculate; the hidden input gets NONE.
        switch (unitIndex) {
            case 0:
                // electric current
                unitAdapter = createUnitAdapter(R.array.units_electric_current);
                equationButton.setImageResource(formulaImages[0]);
                unknownView.setText(r.getString(labelResIds[0]));
                unitSymbol = r.getString(symbolResIds[0]);
                currentLayout.setVisibility(View.GONE);
                chargeLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                chargeInput.requestFocus();
                break;

            case 1:
                // electric charge variation
                unitAdapter = createUnitAdapter(R.array.units_electric_charge);
                equationButton.setImageResource(formulaImages[1]);
                unknownView.setText(r.getString(labelResIds[1]));
                unitSymbol = r.getString(symbolResIds[1]);
                currentLayout.setVisibility(View.VISIBLE);
                chargeLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.VISIBLE);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                currentInput.requestFocus();
                break;

            case 2:
                // time interval
                unitAdapter = createUnitAdapter(R.array.units_time);
                equationButton.setImageResource(formulaImages[2]);
                unknownView.setText(r.getString(labelResIds[2]));
                unitSymbol = r.getString(symbolResIds[2]);
                currentLayout.setVisibility(View.VISIBLE);
                chargeLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.GONE);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                currentInput.requestFocus();
                break;
        }

        // Applied after the switch so the answer spinner lists units of the unknown's own
        // quantity.
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Marks the failing field, focuses it, opens the keyboard and replaces any earlier answer with
     * "-".
     */
    public void showError(Context c, TextInputLayout inputLayout, String error) {
        inputLayout.setError(error);
        inputLayout.requestFocus();
        showKeyboard(c, inputLayout);
        showResult(null);
    }

    public void showResult(@Nullable Double result) {
        // The answer spinner's item is cast to String, so its adapter must hold strings. The text
        // is built as HTML from unitSymbol, that unit and the value.
        if (result != null) {
            answerView.setText(Html.fromHtml(appendAnswer(
                    unitSymbol,
                    (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                    result
            )));
            // The keyboard is hidden through timeInput whichever field had focus, then the host's
            // app bar is collapsed.
            hideKeyboard(hostContext, timeInput);
            ((FormulaActivity) hostContext).collapseAppBar();
            clearErrors();
        } else {
            // A null result is the "no answer" state shown after errors, resets and incomplete
            // input.
            answerView.setText("-");
        }
    }


    // Overridden methods ------------------------------------------------------------------------

    /**
     * Ensures that the host implements FormulaChoiceListener and
     * caches the context.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Failing here with a RuntimeException stops an unsuitable host at attach time instead of
        // later, when the equation button is used.
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }

        hostContext = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called, which supply the
        // erase action.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_erase) {
            resetForm();
            return true;
        }
        // Other menu items are left unhandled so other handlers can process them.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_f3_electric_current, container, false);

        // All fields bound below are used by later methods without null checks, so each id must
        // exist in this layout.
        equationButton = root.findViewById(R.id.imb_equation);
        copyButton = root.findViewById(R.id.imb_copy);

        unknownView = root.findViewById(R.id.txv_unknown);
        answerView = root.findViewById(R.id.txv_answer);
        currentLabel = root.findViewById(R.id.txv_current_1);
        chargeLabel = root.findViewById(R.id.txv_charge_1);
        timeLabel = root.findViewById(R.id.txv_time_1);

        currentLayout = root.findViewById(R.id.lnl_current_1);
        chargeLayout = root.findViewById(R.id.lnl_charge_1);
        timeLayout = root.findViewById(R.id.lnl_time_1);

        currentInput = root.findViewById(R.id.tie_current_1);
        chargeInput = root.findViewById(R.id.tie_charge_1);
        timeInput = root.findViewById(R.id.tie_time_1);

        currentInputLayout = root.findViewById(R.id.til_current_1);
        chargeInputLayout = root.findViewById(R.id.til_charge_1);
        timeInputLayout = root.findViewById(R.id.til_time_1);

        currentSpinner = root.findViewById(R.id.spn_current_1);
        chargeSpinner = root.findViewById(R.id.spn_charge_1);
        timeSpinner = root.findViewById(R.id.spn_time_1);
        answerSpinner = root.findViewById(R.id.spn_answer);
        calcButton = root.findViewById(R.id.btn_calc);

        return root;
    }

    /**
     * Sets interface responses to user actions.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Each row's label, hint and unit family stay fixed to its own quantity in every mode;
        // only row visibility changes.
        currentLabel.setText(getResources().getString(symbolResIds[0]));
        chargeLabel.setText(getResources().getString(symbolResIds[1]));
        timeLabel.setText(getResources().getString(symbolResIds[2]));

        currentInputLayout.setHint(getResources().getString(labelResIds[0]));
        chargeInputLayout.setHint(getResources().getString(labelResIds[1]));
        timeInputLayout.setHint(getResources().getString(labelResIds[2]));

        currentSpinner.setAdapter(createUnitAdapter(R.array.units_electric_current));
        chargeSpinner.setAdapter(createUnitAdapter(R.array.units_electric_charge));
        timeSpinner.setAdapter(createUnitAdapter(R.array.units_time));

        // The index passed to each clear listener follows the same 0 current, 1 charge, 2 time
        // order as unitIndex.
        currentInputLayout.setEndIconOnClickListener(new ClearElectricInputListener(this, 0));
        chargeInputLayout.setEndIconOnClickListener(new ClearElectricInputListener(this, 1));
        timeInputLayout.setEndIconOnClickListener(new ClearElectricInputListener(this, 2));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);

        currentInput.setOnEditorActionListener(this);
        chargeInput.setOnEditorActionListener(this);
        timeInput.setOnEditorActionListener(this);

        currentInput.addTextChangedListener(this);
        chargeInput.addTextChangedListener(this);
        timeInput.addTextChangedListener(this);

        currentSpinner.setOnItemSelectedListener(this);
        chargeSpinner.setOnItemSelectedListener(this);
        timeSpinner.setOnItemSelectedListener(this);
        // The answer spinner shares this listener, so changing the answer unit also recomputes.
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity) hostContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_electric_current_title));
        ((FormulaActivity) hostContext).setHeaderImage(R.drawable.img_f3_electric_current);

        // Created only after all listeners are attached.
        calculator = new PhysicsFormulas(hostContext, 3);

        // updateUnitViews must come first so the views match unitIndex before resetForm clears
        // them and sets focus.
        updateUnitViews();
        resetForm();

    }

    /**
     * Handles clicks on the calculate, copy and equation buttons.
     * @param view OnClick View.
     */
    @Override
    public void onClick(View view) {
        // Dispatches on view id because several buttons share this listener.
        int id = view.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyListener);
        } else if (id == R.id.imb_equation) {
            Resources r = hostContext.getResources();
            ArrayList<IdTextParcelable> itemList = new ArrayList<>();

            // Builds one entry per unknown, pairing its name with its formula image, and passes
            // the list to the host's choice dialog; formulaListener must therefore also be a
            // FormulaActivity.
            for (int i = 0; i < formulaImages.length; i++) {
                String text = r.getString(labelResIds[i]);
                itemList.add(new IdTextParcelable(text, formulaImages[i]));
            }

            ((FormulaActivity) formulaListener).showChoiceDialog(itemList);
        }
    }

    /**
     * Calculates when the IME_ACTION_DONE action is performed.
     * @param view The view that was clicked.
     * @param actionId Identifier of the action. This will be either the
     * identifier you supplied, or {@link EditorInfo#IME_NULL
     * EditorInfo.IME_NULL} if being called due to the enter key
     * being pressed.
     * @param event If triggered by an enter key, this is the event;
     * otherwise, this is null.
     * @return boolean
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only DONE, set on the last visible input, triggers a calculation; returning false for
        // NEXT and other actions leaves their default handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    /**
     * Call calculate() upon spinner item selection when the inputs allow it,
     * otherwise clears the answer.
     * @param parent The AdapterView where the selection happened.
     * @param view The view within the AdapterView that was clicked.
     * @param position The position of the view in the adapter.
     * @param id The row id of the item that is selected.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Fires for any of the four spinners. It recomputes when atMostOneEmpty accepts the three
        // inputs, and otherwise clears the answer rather than showing errors.
        if (atMostOneEmpty(new EditText[]{currentInput, chargeInput, timeInput})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The field is found by comparing this Editable instance with each input's own Editable;
        // at or above the max length that field shows the overflow message.
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout layout;
            if (editable==chargeInput.getEditableText()) {
                layout=chargeInputLayout;
            } else if (editable==currentInput.getEditableText()) {
                layout=currentInputLayout;
            } else if (editable==timeInput.getEditableText()) {
                layout=timeInputLayout;
            } else {
                return;
            }
            layout.setError(getOverflowMessage(2));
        } else {
            // Below the limit, errors are cleared on all three fields, so typing in charge also
            // removes a time-field error.
            clearErrors();
        }
    }

    @Override
    public void onModeChanged(int unitIndex) {
        // The index must be stored before updateUnitViews reads it, and resetForm runs last so its
        // focus choice follows the new mode.
        this.unitIndex = unitIndex;
        updateUnitViews();
        resetForm();
    }

}
