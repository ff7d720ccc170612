/*
 * Solves the relation between force, mass and acceleration for whichever of the three the mode
 * marks as unknown, reading the other two from text inputs with unit spinners. onAttach captures
 * the host, onCreateView binds the views, and onViewCreated wires listeners, builds the
 * calculator, then runs updateMode and reset; each step relies on the one before it. Inputs are
 * converted to unit index 0, combined by the calculator, converted to the answer spinner's unit
 * and shown through showResult. Failures go through showError to the field involved, and
 * onModeChanged reconfigures the screen and clears all inputs.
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
import app.calc.PhysicsFormulas;
import app.clip.CopyLongClickListener;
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

public class NewtonLawFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Passed to ViewUtils.animateClick when the copy button is tapped; the long-press listener
     * below is attached to that same button in onViewCreated.
     */
    public final AnimationEndDispatcher copyAction = new AnimationEndDispatcher(this, 0);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(21, this);
    public FormulaChoiceListener formulaListener;
    /**
     * Assigned only in onAttach and later cast to FormulaActivity for the title, header, app bar
     * and dialog calls, so the host has to be that activity.
     */
    public Context activityContext;
    /**
     * Created in onViewCreated; calculate sends it values that are already in unit index 0.
     */
    public PhysicsFormulas calculator;

    public TextInputLayout forceInputLayout, massInputLayout, accelerationInputLayout;
    public TextInputEditText forceInput, massInput, accelerationInput;

    public ImageButton equationButton, copyButton;
    public LinearLayout forceRow, massRow, accelerationRow;
    public TextView unknownLabel, answerLabel, forceLabel, massLabel, accelerationLabel;
    public Spinner forceUnits, massUnits, accelerationUnits, answerUnits;
    public ArrayAdapter unitAdapter;
    /**
     * Inputs hold values converted to unit index 0, and resultValue holds the answer in the answer
     * spinner's unit; reset sets all four to 0.
     */
    public Double forceValue, massValue, accelerationValue, resultValue;
    public Button calcButton;
    /**
     * Symbol of the current unknown, set by updateMode and passed to appendAnswer in showResult.
     */
    public String resultSymbol;

    /**
     * The three arrays are parallel and indexed by mode (0 force, 1 mass, 2 acceleration);
     * updateMode and the equation choice dialog both read them by that index, so their order must
     * stay aligned.
     */
    public final int[] imagesId = {
            R.drawable.img_calc_f1_force_2_newton_law_f,
            R.drawable.img_calc_f1_force_2_newton_law_m,
            R.drawable.img_calc_f1_force_2_newton_law_a
    };
    public final int[] namesId = {
            R.string.var_force,
            R.string.var_mass,
            R.string.var_acceleration_scale
    };
    public final int[] symbolsId = {
            R.string.var_force_symbol_f,
            R.string.var_mass_symbol_sm,
            R.string.var_acceleration_symbol_a
    };

    // Unknown being solved for: 0 force, 1 mass, 2 acceleration
    public int mode = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
            activityContext = context;
        } else
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, the fragment's onCreateOptionsMenu and its erase action are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views here; texts, listeners and mode setup wait for onViewCreated, which
        // needs every field assigned below.
        View root = inflater.inflate(R.layout.fragment_f1_force_newton_law, container, false);

        equationButton = root.findViewById(R.id.imb_equation);
        copyButton = root.findViewById(R.id.imb_copy);
        unknownLabel = root.findViewById(R.id.txv_unknown);
        answerLabel = root.findViewById(R.id.txv_answer);
        forceLabel = root.findViewById(R.id.txv_force_1);
        massLabel = root.findViewById(R.id.txv_mass_1);
        accelerationLabel = root.findViewById(R.id.txv_acceleration);
        forceRow = root.findViewById(R.id.lnl_force_1);
        massRow = root.findViewById(R.id.lnl_mass_1);
        accelerationRow = root.findViewById(R.id.lnl_acceleration);
        forceInput = root.findViewById(R.id.tie_force_1);
        massInput = root.findViewById(R.id.tie_mass_1);
        accelerationInput = root.findViewById(R.id.tie_acceleration);
        forceInputLayout = root.findViewById(R.id.til_force_1);
        massInputLayout = root.findViewById(R.id.til_mass_1);
        accelerationInputLayout = root.findViewById(R.id.til_acceleration);
        forceUnits = root.findViewById(R.id.spn_force_1);
        massUnits = root.findViewById(R.id.spn_mass_1);
        accelerationUnits = root.findViewById(R.id.spn_acceleration);
        answerUnits = root.findViewById(R.id.spn_answer);
        calcButton = root.findViewById(R.id.btn_calc);

        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The erase action clears everything through reset; any other item returns false, leaving
        // it for other handlers.
        if (id == R.id.action_erase) {
            reset();

            return true;
        }

        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Labels always show the symbols and hints the names, at fixed indices whatever the mode,
        // because each row always stands for the same quantity.
        forceLabel.setText(getResources().getString(symbolsId[0]));
        massLabel.setText(getResources().getString(symbolsId[1]));
        accelerationLabel.setText(getResources().getString(symbolsId[2]));
        forceInputLayout.setHint(getResources().getString(namesId[0]));
        massInputLayout.setHint(getResources().getString(namesId[1]));
        accelerationInputLayout.setHint(getResources().getString(namesId[2]));
        // Each end icon gets a ClearInputClickListener with that field's index: 0 force, 1 mass, 2
        // acceleration.
        forceInputLayout.setEndIconOnClickListener(new ClearInputClickListener(this, 0));
        massInputLayout.setEndIconOnClickListener(new ClearInputClickListener(this, 1));
        accelerationInputLayout.setEndIconOnClickListener((new ClearInputClickListener(this, 2)));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        // The fragment itself handles editor actions, text changes and spinner selections for
        // every input, so a change to a value or unit leads back into calculate or the error
        // state.
        forceInput.setOnEditorActionListener(this);
        massInput.setOnEditorActionListener(this);
        accelerationInput.setOnEditorActionListener(this);
        forceInput.addTextChangedListener(this);
        massInput.addTextChangedListener(this);
        accelerationInput.addTextChangedListener(this);
        forceUnits.setOnItemSelectedListener(this);
        massUnits.setOnItemSelectedListener(this);
        accelerationUnits.setOnItemSelectedListener(this);
        answerUnits.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);
        ((FormulaActivity) activityContext)
                .setCollapsingTitle(getResources().getString(R.string.subgroup_f1_force_newton_law_2_title));
        ((FormulaActivity) activityContext).setHeaderImage(R.drawable.img_f1_force_2_newton_law);
        // The calculator has to exist before anything can trigger calculate; updateMode then
        // configures the screen for the current mode, and reset clears inputs, spinner choices,
        // result and errors.
        calculator = new PhysicsFormulas(activityContext, 22);
        updateMode();
        reset();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Calculate runs the formula, copy plays a click animation that ends in copyAction, and
        // the equation button opens the choice dialog.
        if (id == R.id.btn_calc)
            calculate();
        else if (id == R.id.imb_copy)
            ViewUtils.animateClick(copyButton, copyAction);
        else if (id == R.id.imb_equation) {
            // Builds one choice per mode, pairing the name from namesId with the image from
            // imagesId, so the dialog lists the unknowns in mode order.
            Resources resources = activityContext.getResources();
            ArrayList<IdTextParcelable> choices = new ArrayList<>();

            for (int i = 0; i < imagesId.length; i++) {
                int imgId = imagesId[i];
                String title = resources.getString(namesId[i]);

                choices.add(new IdTextParcelable(title, imgId));
            }

            ((FormulaActivity) formulaListener).showChoiceDialog(choices);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action, which updateMode puts on the last visible input, triggers
        // calculate; other actions return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();

            return true;
        }

        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A unit change recalculates when the helper accepts the three inputs and otherwise resets
        // the answer to "-". The array includes the hidden unknown's input, which reset empties.
        if (CalculatorFragment.atMostOneEmpty(new EditText[] {forceInput, massInput, accelerationInput}))
            calculate();
        else
            showResult(null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // The layout that gets the error is found by comparing the changed Editable with each
        // input's own Editable by identity; an unmatched source returns with no change. Any text
        // below the limit clears the errors on all three fields, not only this one.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout overflowError = null;

            if (s == massInput.getEditableText())
                overflowError = massInputLayout;
            else if (s == forceInput.getEditableText())
                overflowError = forceInputLayout;
            else if (s == accelerationInput.getEditableText())
                overflowError = accelerationInputLayout;
            else
                return;

            overflowError.setError(getOverflowMessage(2));
        } else
            clearErrors();
    }

    @Override
    public void onModeChanged(int modeId) {
        // The new mode is stored before updateMode reads it; reset then clears values and focuses
        // the first visible input for that mode.
        mode = modeId;
        updateMode();
        reset();
    }

    /**
     * Each case parses the two known inputs, converts them to unit index 0, computes the unknown
     * and converts it to the answer spinner's unit. A break inside a catch leaves the switch early
     * with errorField and errMsg set, so the check after the switch shows the error instead of a
     * result. For example, in mode 2, if force parses but the mass parse throws, massInputLayout
     * shows that exception's message and the answer is reset to "-".
     */
    public void calculate() {
        String errMsg = null;
        TextInputLayout errorField = null;

        switch (mode) {
            case 0: // Force
                try {
                    // Mass is converted from the selected spinner position to unit index 0 before
                    // any arithmetic.
                    massValue = UnitConverter.parseInput(activityContext, massInput);
                    massValue = UnitConverter.convertMass(
                            massValue,
                            massUnits.getSelectedItemPosition(),
                            0
                    );
                } catch (NumberFormatException | NullPointerException e) {
                    // Parse failures come out as NumberFormatException or NullPointerException,
                    // and the exception message becomes this field's error text.
                    errorField = massInputLayout;
                    errMsg = e.getMessage();
                    break;
                }

                try {
                    accelerationValue = UnitConverter.parseInput(activityContext, accelerationInput);
                    accelerationValue = UnitConverter.convertAcceleration(
                            accelerationValue,
                            accelerationUnits.getSelectedItemPosition(),
                            0
                    );
                } catch (NumberFormatException | NullPointerException e) {
                    errorField = accelerationInputLayout;
                    errMsg = e.getMessage();
                    break;
                }

                // productOrQuotientAlt receives mass and acceleration in unit index 0; its return
                // is stored as force in unit index 0, then converted to the selected answer unit.
                forceValue = calculator.productOrQuotientAlt(massValue, accelerationValue);
                resultValue = UnitConverter.convertForce(
                        forceValue,
                        0,
                        answerUnits.getSelectedItemPosition()
                );
                showResult(resultValue);

                break;
            case 1: // Mass
                try {
                    forceValue = UnitConverter.parseInput(activityContext, forceInput);
                    forceValue = UnitConverter.convertForce(
                            forceValue,
                            forceUnits.getSelectedItemPosition(),
                            0
                    );
                } catch (NumberFormatException | NullPointerException e) {
                    errorField = forceInputLayout;
                    errMsg = e.getMessage();
                    break;
                }

                try {
                    accelerationValue = UnitConverter.parseInput(activityContext, accelerationInput);
                    accelerationValue = UnitConverter.convertAcceleration(
                            accelerationValue,
                            accelerationUnits.getSelectedItemPosition(),
                            0
                    );
                } catch (NumberFormatException | NullPointerException e) {
                    errorField = accelerationInputLayout;
                    errMsg = e.getMessage();
                    break;
                }

                try {
                    // An ArithmeticException or IllegalArgumentException from massFromRatio or
                    // from the conversion is attributed to the acceleration field.
                    massValue = calculator.massFromRatio(forceValue, accelerationValue);
                    resultValue = UnitConverter.convertMass(
                            massValue,
                            0,
                            answerUnits.getSelectedItemPosition()
                    );
                } catch (ArithmeticException | IllegalArgumentException e) {
                    errorField = accelerationInputLayout;
                    errMsg = e.getMessage();
                    break;
                }

                showResult(resultValue);
                break;
            case 2: // Acceleration
                try {
                    forceValue = UnitConverter.parseInput(activityContext, forceInput);
                    forceValue = UnitConverter.convertForce(
                            forceValue,
                            forceUnits.getSelectedItemPosition(),
                            0
                    );
                } catch (NumberFormatException | NullPointerException e) {
                    errorField = forceInputLayout;
                    errMsg = e.getMessage();
                    break;
                }

                try {
                    massValue = UnitConverter.parseInput(activityContext, massInput);
                    massValue = UnitConverter.convertMass(
                            massValue,
                            massUnits.getSelectedItemPosition(),
                            0
                    );
                } catch (NumberFormatException | NullPointerException e) {
                    errorField = massInputLayout;
                    errMsg = e.getMessage();
                    break;
                }

                try {
                    // Only ArithmeticException is caught here, and it is attributed to the mass
                    // field.
                    accelerationValue = calculator.quotient(forceValue, massValue);
                    resultValue = UnitConverter.convertAcceleration(
                            accelerationValue,
                            0,
                            answerUnits.getSelectedItemPosition()
                    );
                } catch (ArithmeticException e) {
                    errorField = massInputLayout;
                    errMsg = e.getMessage();
                    break;
                }

                showResult(resultValue);

                break;
            // A mode outside 0 to 2 computes nothing and leaves errorField null, so no error is
            // shown either.
            default:
                errorField = null;
                errMsg = null;
        }

        // Runs only when a catch set errorField; the successful cases have already called
        // showResult.
        if (errorField != null)
            showError(activityContext, errorField, errMsg);
    }

    public void reset() {
        // Reset order: values to 0, all four spinners to their first entry, inputs emptied, answer
        // set to "-", errors cleared.
        massValue = forceValue = accelerationValue = resultValue = 0.;
        forceUnits.setSelection(0);
        massUnits.setSelection(0);
        accelerationUnits.setSelection(0);
        answerUnits.setSelection(0);
        forceInput.setText("");
        massInput.setText("");
        accelerationInput.setText("");
        showResult(null);
        clearErrors();
        // Mode 0 hides the force row, so mass is the first visible input; modes 1 and 2 show the
        // force row, so it takes focus.
        if (mode == 0)
            massInput.requestFocus();
        else
            forceInput.requestFocus();
    }

    /**
     * Marks the field, focuses it and raises the keyboard so the value can be corrected.
     * showResult(null) only sets the answer to "-" and does not clear errors, so the new error
     * stays visible.
     */
    public void showError(Context ctx, TextInputLayout field, String errMsg) {
        field.setError(errMsg);
        field.requestFocus();

        CalculatorFragment.showKeyboard(ctx, field);
        showResult(null);
    }

    /**
     * A value is rendered as HTML built by appendAnswer from resultSymbol, the answer spinner's
     * selected label and the number. The keyboard is then hidden through accelerationInput, the
     * app bar collapsed and errors cleared. Null only sets the answer text to "-".
     */
    public void showResult(Double ans) {
        if (ans != null) {
            answerLabel.setText(Html.fromHtml(
                    appendAnswer(
                            resultSymbol,
                            (String) answerUnits.getItemAtPosition(answerUnits.getSelectedItemPosition()),
                            ans
                    )
            ));
            CalculatorFragment.hideKeyboard(activityContext, accelerationInput);
            ((FormulaActivity) activityContext).collapseAppBar();
            clearErrors();
        } else
            answerLabel.setText("-");
    }

    /**
     * Removes the messages and disables the error slot on all three layouts, whichever rows are
     * visible.
     */
    public void clearErrors() {
        forceInputLayout.setError(null);
        massInputLayout.setError(null);
        accelerationInputLayout.setError(null);
        forceInputLayout.setErrorEnabled(false);
        massInputLayout.setErrorEnabled(false);
        accelerationInputLayout.setErrorEnabled(false);
    }

    /**
     * Reads mode, so onModeChanged has to store the new value before calling this; it is also run
     * once from onViewCreated.
     */
    public void updateMode() {
        Resources resources = activityContext.getResources();

        // Each case loads the unknown's unit list for the answer spinner, sets the image, name and
        // result symbol, and hides the unknown's input row. It also sets IME actions so the first
        // visible input offers Next, the last offers Done, and the hidden one gets none.
        switch (mode) {
            case 0: // Force
                unitAdapter = createSpinnerAdapter(R.array.units_force);
                equationButton.setImageResource(imagesId[0]);
                unknownLabel.setText(resources.getString(namesId[0]));
                resultSymbol = resources.getString(symbolsId[0]);
                forceRow.setVisibility(View.GONE);
                massRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.VISIBLE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                massInput.requestFocus();

                break;
            case 1: // Mass
                unitAdapter = createSpinnerAdapter(R.array.units_mass);
                equationButton.setImageResource(imagesId[1]);
                unknownLabel.setText(resources.getString(namesId[1]));
                resultSymbol = resources.getString(symbolsId[1]);
                forceRow.setVisibility(View.VISIBLE);
                massRow.setVisibility(View.GONE);
                accelerationRow.setVisibility(View.VISIBLE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                forceInput.requestFocus();

                break;
            case 2: // Acceleration
                unitAdapter = createSpinnerAdapter(R.array.units_acceleration);
                equationButton.setImageResource(imagesId[2]);
                unknownLabel.setText(resources.getString(namesId[2]));
                resultSymbol = resources.getString(symbolsId[2]);
                forceRow.setVisibility(View.VISIBLE);
                massRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.GONE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                forceInput.requestFocus();
        }

        // Only the answer spinner receives the new adapter; the three input spinners keep their
        // own lists.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnits.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }
}
