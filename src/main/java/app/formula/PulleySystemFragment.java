/*
 * Solves the static pulley relation R = F·2^n for whichever of the motive force F, the resistant
 * force R or the pulley count n is the unknown chosen by the current mode. onViewCreated wires
 * every listener, creates the calculator, then runs updateMode and reset; updateMode shows only
 * the inputs for the two known quantities and loads the answer spinner's units. calculate parses
 * those two inputs and converts forces to the unit at spinner position 0 before the math. It then
 * converts the unknown into the answer spinner's unit and passes it to showResult. The numeric
 * fields are shared scratch state that each calculate call overwrites, and both updateMode and
 * reset branch on the stored mode.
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

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

public class PulleySystemFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {
    public PhysicsFormulas calculator;
    public ArrayAdapter<?> unitAdapter;
    public FormulaChoiceListener listener;
    public Context context;
    /**
     * Mode 0 solves for F, 1 for R and 2 for n; the switch statements in calculate and updateMode
     * use the same numbering.
     */
    public int mode = 0;
    /**
     * Motive force F, held in the force unit at spinner position 0 after conversion; force2Value
     * holds R and value holds n. result holds the unknown in the answer spinner's unit.
     */
    public Double force1Value;
    public Double force2Value;
    public Double value;
    public Double result;
    /**
     * Symbol of the current unknown, set by updateMode and passed to appendAnswer when the answer
     * is formatted.
     */
    public String unitSymbol;
    public TextView unknownLabel;
    public TextView force1Label;
    public TextView force2Label;
    public TextView valueLabel;
    public TextView answerView;
    public ImageButton equationButton;
    public ImageButton copyButton;
    public Button calcButton;
    public LinearLayout force1Container;
    public LinearLayout force2Container;
    public LinearLayout valueContainer;
    public TextInputLayout force1InputLayout;
    public TextInputLayout force2InputLayout;
    public TextInputLayout valueInputLayout;
    public TextInputEditText force1Input;
    public TextInputEditText force2Input;
    public TextInputEditText valueInput;
    public Spinner force1Spinner;
    public Spinner force2Spinner;
    public Spinner valueSpinner;
    public Spinner answerSpinner;
    /**
     * These three arrays run in parallel and are indexed by mode, so index 0 is F, 1 is R and 2 is
     * n, both here and in the equation dialog list.
     */
    public final int[] pulleyImages = {
            R.drawable.img_calc_f1_static_pulley_system_f, R.drawable.img_calc_f1_static_pulley_system_r,
            R.drawable.img_calc_f1_static_pulley_system_n};
    public final int[] labelIds = {
            R.string.var_force_motive, R.string.var_force_resistant,
            R.string.var_number_pulleys};
    public final int[] symbolIds = {
            R.string.var_force_symbol_f, R.string.var_force_symbol_r,
            R.string.var_number_symbol_n_smaller};
    /**
     * Handed to ViewUtils.animateClick when the copy button is tapped.
     */
    public final AnimationEndDispatcher copyAction = new AnimationEndDispatcher(this, 24);
    /**
     * Registered as the copy button's long-click listener in onViewCreated.
     */
    public final CopyLongClickListener longClickAction = new CopyLongClickListener(this, 15);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FormulaChoiceListener, or attaching fails with a
        // RuntimeException; the context is kept for resources and for the FormulaActivity casts.
        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context
                    + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not run and the erase action would never
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f1_system_of_pulleys, container, false);
        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerView = view.findViewById(R.id.txv_answer);
        force1Label = view.findViewById(R.id.txv_force_1);
        force2Label = view.findViewById(R.id.txv_force_2);
        valueLabel = view.findViewById(R.id.txv_value);
        force1Container = view.findViewById(R.id.lnl_force_1);
        force2Container = view.findViewById(R.id.lnl_force_2);
        valueContainer = view.findViewById(R.id.lnl_value);
        force1Input = view.findViewById(R.id.tie_force_1);
        force2Input = view.findViewById(R.id.tie_force_2);
        valueInput = view.findViewById(R.id.tie_value);
        force1InputLayout = view.findViewById(R.id.til_force_1);
        force2InputLayout = view.findViewById(R.id.til_force_2);
        valueInputLayout = view.findViewById(R.id.til_value);
        force1Spinner = view.findViewById(R.id.spn_force_1);
        force2Spinner = view.findViewById(R.id.spn_force_2);
        valueSpinner = view.findViewById(R.id.spn_value);
        answerSpinner = view.findViewById(R.id.spn_answer);
        calcButton = view.findViewById(R.id.btn_calc);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the erase item is consumed; any other item returns false so the host can still
        // handle it.
        boolean erased = menuItem.getItemId() == R.id.action_erase;
        if (erased) reset();
        return erased;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The row labels show the short symbols, while the input hints below show the full
        // variable names.
        force1Label.setText(getResources().getString(symbolIds[0]));
        force2Label.setText(getResources().getString(symbolIds[1]));
        valueLabel.setText(getResources().getString(symbolIds[2]));
        force1InputLayout.setHint(getResources().getString(labelIds[0]));
        force2InputLayout.setHint(getResources().getString(labelIds[1]));
        valueInputLayout.setHint(getResources().getString(labelIds[2]));
        // The index given to each FormClearListener follows the field order force1, force2, value
        // used throughout.
        force1InputLayout.setEndIconOnClickListener(new FormClearListener(this, 0));
        force2InputLayout.setEndIconOnClickListener(new FormClearListener(this, 1));
        valueInputLayout.setEndIconOnClickListener(new FormClearListener(this, 2));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(longClickAction);
        force1Input.setOnEditorActionListener(this);
        force2Input.setOnEditorActionListener(this);
        valueInput.setOnEditorActionListener(this);
        // All three inputs share this one watcher; afterTextChanged tells them apart by comparing
        // Editable references.
        force1Input.addTextChangedListener(this);
        force2Input.addTextChangedListener(this);
        valueInput.addTextChangedListener(this);
        force1Spinner.setOnItemSelectedListener(this);
        force2Spinner.setOnItemSelectedListener(this);
        valueSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_static_pulley_system_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_static_pulley_system);
        // Built here because the context is only available once attached; only mode 2 uses it,
        // through log2Ratio.
        calculator = new PhysicsFormulas(context, 9);
        // updateMode must run before reset so that the answer spinner already has its adapter when
        // reset selects position 0, and so that focus lands on the first visible field.
        updateMode();
        reset();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reaching the maximum length puts an overflow error on the field being edited. Any
        // shorter text clears the errors on all three layouts, including errors left by calculate.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout layout = null;
            if (s == force2Input.getEditableText()) layout = force2InputLayout;
            else if (s == force1Input.getEditableText()) layout = force1InputLayout;
            else if (s == valueInput.getEditableText()) layout = valueInputLayout;
            if (layout != null) layout.setError(getOverflowMessage(2));
        } else clearErrors();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_calc) {
            calculate();
        } else if (vId == R.id.imb_copy) {
            // The copy action is not run directly; copyAction is passed to the click animation
            // together with the button.
            ViewUtils.animateClick(copyButton, copyAction);
        } else if (vId == R.id.imb_equation) {
            Resources res = context.getResources();
            final List<IdTextParcelable> imageTextList = new ArrayList<>();
            // One entry per mode, in mode order, so a position picked in the choice dialog matches
            // the mode numbers that updateMode understands.
            for (int i = 0; i < pulleyImages.length; i++) {
                int imageId = pulleyImages[i];
                String text = res.getString(labelIds[i]);
                imageTextList.add(new IdTextParcelable(text, imageId));
            }
            ((FormulaActivity) listener).showChoiceDialog(imageTextList);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the last visible field carries IME_ACTION_DONE after updateMode, so pressing Done
        // there calculates. Every other action returns false, which lets NEXT move focus normally.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        } else return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A unit change recalculates at once. reset empties all three fields and the hidden one
        // cannot be edited, so the hidden field is always among the three checked here.
        if (atMostOneEmpty(new EditText[]{force1Input, force2Input, valueInput})) calculate();
        else showResult(null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onModeChanged(int newMode) {
        // mode is stored first, because updateMode and reset both read it.
        mode = newMode;
        updateMode();
        reset();
    }

    public void calculate() {
        // Each case reads its two known inputs and stops at the first failure, showing that
        // field's error. Values parsed before the failure stay in the fields but are not shown.
        switch (mode) {
            case 0:
                try {
                    force2Value = UnitConverter.parseInput(context, force2Input);
                    // The force is converted from the unit selected on its spinner to position 0,
                    // so the formula does not depend on the units chosen.
                    force2Value = UnitConverter.convertForce(force2Value, force2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, force2InputLayout, e.getMessage());
                    break;
                }
                try {
                    value = UnitConverter.parseInput(context, valueInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, valueInputLayout, e.getMessage());
                    break;
                }
                try {
                    // Motive force: F = R / 2^n
                    force1Value = force2Value / Math.pow(2.0, value);
                    // Converted from the base unit (position 0) to whatever unit the answer
                    // spinner shows.
                    result = UnitConverter.convertForce(force1Value, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, valueInputLayout, e.getMessage());
                    break;
                }
                showResult(result);
                break;
            case 1:
                try {
                    force1Value = UnitConverter.parseInput(context, force1Input);
                    force1Value = UnitConverter.convertForce(force1Value, force1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, force1InputLayout, e.getMessage());
                    break;
                }
                try {
                    value = UnitConverter.parseInput(context, valueInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, valueInputLayout, e.getMessage());
                    break;
                }
                // Resistant force: R = F * 2^n
                force2Value = Math.pow(2.0, value) * force1Value;
                result = UnitConverter.convertForce(force2Value, 0, answerSpinner.getSelectedItemPosition());
                showResult(result);
                break;
            case 2:
                try {
                    force1Value = UnitConverter.parseInput(context, force1Input);
                    force1Value = UnitConverter.convertForce(force1Value, force1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, force1InputLayout, e.getMessage());
                    break;
                }
                try {
                    force2Value = UnitConverter.parseInput(context, force2Input);
                    force2Value = UnitConverter.convertForce(force2Value, force2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, force2InputLayout, e.getMessage());
                    break;
                }
                try {
                    // n is obtained from F and R by calculator.log2Ratio. Any ArithmeticException
                    // or IllegalArgumentException it throws is shown on the motive-force field.
                    // The result is not run through convertForce, since the answer spinner then
                    // holds dimensionless units.
                    result = calculator.log2Ratio(force1Value, force2Value);
                    value = result;
                } catch (ArithmeticException | IllegalArgumentException e) {
                    showError(context, force1InputLayout, e.getMessage());
                    break;
                }
                showResult(result);
                break;
            default:
                break;
        }
    }

    /**
     * Zeroes the numbers, resets every spinner to position 0, empties the inputs and shows "-".
     * Focus then goes to R in mode 0 and to F in the other modes, matching the first visible
     * field.
     */
    public void reset() {
        // The chained assignment sets all four values to zero in one statement.
        force2Value = force1Value = value = result = 0D;
        force1Spinner.setSelection(0);
        force2Spinner.setSelection(0);
        valueSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        // Clearing the text also fires afterTextChanged, which clears the errors; the explicit
        // clearErrors call below does the same regardless.
        force1Input.setText("");
        force2Input.setText("");
        valueInput.setText("");
        showResult(null);
        clearErrors();
        (mode == 0 ? force2Input : force1Input).requestFocus();
    }

    public void clearErrors() {
        // Setting the message to null alone would keep the error area; turning errors off also
        // removes that space under each field.
        force1InputLayout.setError(null);
        force2InputLayout.setError(null);
        valueInputLayout.setError(null);
        force1InputLayout.setErrorEnabled(false);
        force2InputLayout.setErrorEnabled(false);
        valueInputLayout.setErrorEnabled(false);
    }

    /**
     * Hides the container of the unknown and sets the equation image, the unknown's label and its
     * symbol. It also sets the IME chain so that NEXT on the first visible field leads to DONE on
     * the second.
     */
    public void updateMode() {
        Resources res = context.getResources();
        switch (mode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_force);
                equationButton.setImageResource(pulleyImages[0]);
                unknownLabel.setText(res.getString(labelIds[0]));
                unitSymbol = res.getString(symbolIds[0]);
                force1Container.setVisibility(View.GONE);
                force2Container.setVisibility(View.VISIBLE);
                valueContainer.setVisibility(View.VISIBLE);
                force1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                force2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                valueInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                force2Input.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_force);
                equationButton.setImageResource(pulleyImages[1]);
                unknownLabel.setText(res.getString(labelIds[1]));
                unitSymbol = res.getString(symbolIds[1]);
                force1Container.setVisibility(View.VISIBLE);
                force2Container.setVisibility(View.GONE);
                valueContainer.setVisibility(View.VISIBLE);
                force1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                force2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                valueInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                force1Input.requestFocus();
                break;
            case 2:
                // The pulley count is a plain number, so the answer spinner gets dimensionless
                // units in place of force units.
                unitAdapter = createSpinnerAdapter(R.array.units_dimensionless);
                equationButton.setImageResource(pulleyImages[2]);
                unknownLabel.setText(res.getString(labelIds[2]));
                unitSymbol = res.getString(symbolIds[2]);
                force1Container.setVisibility(View.VISIBLE);
                force2Container.setVisibility(View.VISIBLE);
                valueContainer.setVisibility(View.GONE);
                force1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                force2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                valueInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                force1Input.requestFocus();
                break;
            default:
                break;
        }
        // Only the answer spinner's adapter changes per mode; the input spinners keep whatever
        // adapters the layout gives them.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Besides marking the field, this focuses it, opens the keyboard and replaces any earlier
     * answer with "-", so no stale result stays on screen.
     */
    public void showError(Context context, TextInputLayout layout, String message) {
        layout.setError(message);
        layout.requestFocus();
        CalculatorFragment.showKeyboard(context, layout);
        showResult(null);
    }

    public void showResult(Double result) {
        if (result != null) {
            // The unit label is read from the answer spinner's current item and cast to String, so
            // the adapter's items must be strings. appendAnswer returns HTML that Html.fromHtml
            // renders.
            String outputText = appendAnswer(unitSymbol,
                    (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                    result);

            answerView.setText(Html.fromHtml(outputText));
            // After a successful result, the keyboard is hidden, the app bar is collapsed so the
            // answer can be seen, and any remaining field errors are cleared.
            hideKeyboard(context, valueInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            // "-" is the placeholder shown whenever there is no valid result.
            answerView.setText("-");
        }
    }
}
