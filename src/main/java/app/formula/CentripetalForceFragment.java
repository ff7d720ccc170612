/*
 * Android fragment that solves the centripetal-force relation for whichever of force, mass, speed
 * or radius the current mode marks as unknown. onModeChanged stores the mode, and updateUnits then
 * hides the unknown's input row and loads the answer spinner with that quantity's units; reset
 * follows and clears everything. calculate reads the three visible inputs and converts each from
 * its selected unit to unit index 0. It passes them to a PhysicsFormulas method, converts the
 * result from index 0 to the answer spinner's unit, and hands it to showResult. The calc button,
 * the keyboard's Done action and spinner changes all lead to calculate, and the Double fields are
 * scratch state that each run overwrites.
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
import androidx.appcompat.widget.AnimationEndAction;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
import app.clip.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

/**
 * The fragment is itself the click, editor-action, item-selected and text-change listener for its
 * views, so each callback must tell its sources apart by view id or by Editable identity.
 */
public class CentripetalForceFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {
    /**
     * Set only in onAttach; it is later cast to FormulaActivity, so the host must be that activity
     * as well as a FormulaChoiceListener.
     */
    public Context context;
    public FormulaChoiceListener formulaListener;

    public PhysicsFormulas calculator;

    public ArrayAdapter unitAdapter;

    /**
     * After calculate these hold base-unit values (unit index 0), except answerValue, which is in
     * the answer spinner's unit; reset sets all five to 0.0.
     */
    public Double forceValue, massValue, speedValue, radiusValue, answerValue;
    /**
     * Set by updateUnits to the unknown's symbol and shown by showResult in front of the answer.
     */
    public String answerSymbol;

    /**
     * 0 force, 1 mass, 2 speed, 3 radius; it starts at 0 until onModeChanged supplies another
     * value.
     */
    public int mode = 0;
    /**
     * These three arrays are parallel and indexed by mode: updateUnits reads entry [mode], and the
     * equation button's dialog pairs nameIds[c] with imageIds[c] for every c.
     */
    public final int[] imageIds = {R.drawable.img_calc_f1_force_centripetal_1_f, R.drawable.img_calc_f1_force_centripetal_1_m,
            R.drawable.img_calc_f1_force_centripetal_1_v, R.drawable.img_calc_f1_force_centripetal_1_r};
    public final int[] nameIds = {R.string.var_force_centripetal, R.string.var_mass,
            R.string.var_speed_scale, R.string.var_length_radius_circular};
    public final int[] symbolIds = {R.string.var_force_symbol_fcp, R.string.var_mass_symbol_sm,
            R.string.var_speed_symbol_v, R.string.var_length_symbol_r};

    public TextView forceLabel, massLabel, speedLabel, radiusLabel, unknownLabel, answerView;
    public TextInputEditText forceInput, massInput, speedInput, radiusInput;
    public TextInputLayout forceInputLayout, massInputLayout, speedInputLayout, radiusInputLayout;
    public ImageButton equationButton, copyButton;
    public Spinner forceSpinner, massSpinner, speedSpinner, radiusSpinner, answerSpinner;
    public LinearLayout forceLayout, massLayout, speedLayout, radiusLayout;
    public Button calcButton;

    /**
     * copyAction is handed to ViewUtils.animateClick when the copy button is tapped;
     * copyLongClickListener handles a long press on the same button.
     */
    public final AnimationEndAction copyAction = new AnimationEndAction(26, this);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(17, this);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks FormulaChoiceListener fails at once with a
        // RuntimeException, and context is stored only when the check passes.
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
        // Without this, onCreateOptionsMenu is not called and the erase action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View root = inflater.inflate(R.layout.fragment_f1_force_centripetal, container, false);

        equationButton = root.findViewById(R.id.imb_equation);
        copyButton = root.findViewById(R.id.imb_copy);

        unknownLabel = root.findViewById(R.id.txv_unknown);
        answerView = root.findViewById(R.id.txv_answer);

        forceLabel = root.findViewById(R.id.txv_force_1);
        massLabel = root.findViewById(R.id.txv_mass_1);
        speedLabel = root.findViewById(R.id.txv_speed_1);
        radiusLabel = root.findViewById(R.id.txv_length_1);

        forceLayout = root.findViewById(R.id.lnl_force_1);
        massLayout = root.findViewById(R.id.lnl_mass_1);
        speedLayout = root.findViewById(R.id.lnl_speed_1);
        radiusLayout = root.findViewById(R.id.lnl_length_1);

        forceInput = root.findViewById(R.id.tie_force_1);
        massInput = root.findViewById(R.id.tie_mass_1);
        speedInput = root.findViewById(R.id.tie_speed_1);
        radiusInput = root.findViewById(R.id.tie_length_1);

        forceInputLayout = root.findViewById(R.id.til_force_1);
        massInputLayout = root.findViewById(R.id.til_mass_1);
        speedInputLayout = root.findViewById(R.id.til_speed_1);
        radiusInputLayout = root.findViewById(R.id.til_length_1);

        forceSpinner = root.findViewById(R.id.spn_force_1);
        massSpinner = root.findViewById(R.id.spn_mass_1);
        speedSpinner = root.findViewById(R.id.spn_speed_1);
        radiusSpinner = root.findViewById(R.id.spn_length_1);
        answerSpinner = root.findViewById(R.id.spn_answer);

        calcButton = root.findViewById(R.id.btn_calc);

        return root;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the erase action is consumed here; returning false for other items lets the host
        // handle them.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Labels.setHtml(getResources(), symbolIds[0], forceLabel);
        Labels.setHtml(getResources(), symbolIds[1], massLabel);
        Labels.setHtml(getResources(), symbolIds[2], speedLabel);
        Labels.setHtml(getResources(), symbolIds[3], radiusLabel);

        forceInputLayout.setHint(getResources().getString(nameIds[0]));
        massInputLayout.setHint(getResources().getString(nameIds[1]));
        speedInputLayout.setHint(getResources().getString(nameIds[2]));
        radiusInputLayout.setHint(getResources().getString(nameIds[3]));

        // The index given to each end-icon listener follows the same order as the arrays: 0 force,
        // 1 mass, 2 speed, 3 radius.
        forceInputLayout.setEndIconOnClickListener(new ClearFieldClickListener3(this, 0));
        massInputLayout.setEndIconOnClickListener(new ClearFieldClickListener3(this, 1));
        speedInputLayout.setEndIconOnClickListener(new ClearFieldClickListener3(this, 2));
        radiusInputLayout.setEndIconOnClickListener(new ClearFieldClickListener3(this, 3));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        forceInput.setOnEditorActionListener(this);
        massInput.setOnEditorActionListener(this);
        speedInput.setOnEditorActionListener(this);
        radiusInput.setOnEditorActionListener(this);

        // All four fields share this watcher; afterTextChanged finds the changed field by
        // comparing Editable references.
        forceInput.addTextChangedListener(this);
        massInput.addTextChangedListener(this);
        speedInput.addTextChangedListener(this);
        radiusInput.addTextChangedListener(this);

        forceSpinner.setOnItemSelectedListener(this);
        massSpinner.setOnItemSelectedListener(this);
        speedSpinner.setOnItemSelectedListener(this);
        radiusSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_force_centripetal_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_force_centripetal_1);

        // The calculator must exist before any calculate call can run.
        calculator = new PhysicsFormulas(context, 19);

        // updateUnits runs first so that reset's answerSpinner.setSelection(0) applies to the
        // adapter of the current unknown.
        updateUnits();
        reset();
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();

        // Views are routed by id; other ids that reach this listener are ignored.
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyAction);
        } else if (id == R.id.imb_equation) {
            // Builds one choice per unknown, each pairing its localized name with its equation
            // image, for the host's choice dialog.
            Resources resources = context.getResources();

            ArrayList choiceText = new ArrayList();
            String temp;

            for (int c = 0; c < imageIds.length; c++) {
                temp = resources.getString(nameIds[c]);
                choiceText.add(new IdTextParcelable(temp, imageIds[c]));
            }

            ((FormulaActivity) formulaListener).showChoiceDialog(choiceText);
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only Done starts a calculation; returning false for Next and other actions leaves focus
        // movement to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }

        return false;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // reset empties every field, including the hidden one for the unknown, so this test
        // normally requires all three visible fields to hold text before a unit change
        // recalculates; otherwise the answer falls back to "-".
        if (atMostOneEmpty(new EditText[]{forceInput, massInput, speedInput, radiusInput})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    public final void onModeChanged(int mode) {
        // The mode must be stored before updateUnits, which switches on it; reset then drops
        // values that were entered under the previous unknown.
        this.mode = mode;
        updateUnits();
        reset();
    }

    // The mode selects the unknown: 0 force, 1 mass, 2 speed, 3 radius.
    public final void calculate() {
        // Each case parses and converts the three knowns in screen order. The first field that
        // fails gets its error, and the method returns before later fields are read. The inner
        // assignment briefly stores the raw parsed number, which the converted base-unit value
        // then replaces.
        switch (mode) {
            case 0:
                try {
                    // Parsing and conversion share one try block, so either caught exception is
                    // reported under the mass field and ends this run.
                    massValue = UnitConverter.convertMass(
                            (massValue = UnitConverter.parseInput(context, massInput)),
                            massSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException err) {
                    showError(context, massInputLayout, err.getMessage());
                    return;
                }

                try {
                    speedValue = UnitConverter.convertSpeed(
                            (speedValue = UnitConverter.parseInput(context, speedInput)),
                            speedSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException err) {
                    showError(context, speedInputLayout, err.getMessage());
                    return;
                }

                try {
                    radiusValue = UnitConverter.convertDistance(
                            (radiusValue = UnitConverter.parseInput(context, radiusInput)),
                            radiusSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException err) {
                    showError(context, radiusInputLayout, err.getMessage());
                    return;
                }

                try {
                    // The result is computed in base units and only then converted from index 0 to
                    // the unit chosen in the answer spinner.
                    forceValue = calculator.scaledSquareQuotient(massValue, speedValue, radiusValue);
                    answerValue = UnitConverter.convertForce(forceValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException err) {
                    // An ArithmeticException from the formula or the conversion is shown under the
                    // radius field.
                    showError(context, radiusInputLayout, err.getMessage());
                    return;
                }

                showResult(answerValue);
                break;
            case 1:
                try {
                    forceValue = UnitConverter.convertForce(
                            (forceValue = UnitConverter.parseInput(context, forceInput)),
                            forceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException err) {
                    showError(context, forceInputLayout, err.getMessage());
                    return;
                }

                try {
                    speedValue = UnitConverter.convertSpeed(
                            (speedValue = UnitConverter.parseInput(context, speedInput)),
                            speedSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException err) {
                    showError(context, speedInputLayout, err.getMessage());
                    return;
                }

                try {
                    radiusValue = UnitConverter.convertDistance(
                            (radiusValue = UnitConverter.parseInput(context, radiusInput)),
                            radiusSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException err) {
                    showError(context, radiusInputLayout, err.getMessage());
                    return;
                }

                try {
                    // ArithmeticException and IllegalArgumentException are unrelated types, so
                    // these two catch blocks cannot shadow each other; each sends its message to a
                    // different field.
                    massValue = calculator.massFromForce(forceValue, speedValue, radiusValue);
                    answerValue = UnitConverter.convertMass(massValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException err) {
                    showError(context, speedInputLayout, err.getMessage());
                    return;
                } catch (IllegalArgumentException err) {
                    showError(context, forceInputLayout, err.getMessage());
                    return;
                }

                showResult(answerValue);
                break;
            case 2:
                try {
                    forceValue = UnitConverter.convertForce(
                            (forceValue = UnitConverter.parseInput(context, forceInput)),
                            forceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException err) {
                    showError(context, forceInputLayout, err.getMessage());
                    return;
                }

                try {
                    massValue = UnitConverter.convertMass(
                            (massValue = UnitConverter.parseInput(context, massInput)),
                            massSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException err) {
                    showError(context, massInputLayout, err.getMessage());
                    return;
                }

                try {
                    radiusValue = UnitConverter.convertDistance(
                            (radiusValue = UnitConverter.parseInput(context, radiusInput)),
                            radiusSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException err) {
                    showError(context, radiusInputLayout, err.getMessage());
                    return;
                }

                try {
                    // In this case an ArithmeticException goes to the mass field and an
                    // IllegalArgumentException goes to the force field.
                    speedValue = calculator.rootOfProduct(forceValue, massValue, radiusValue);
                    answerValue = UnitConverter.convertSpeed(speedValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException err) {
                    showError(context, massInputLayout, err.getMessage());
                    return;
                } catch (IllegalArgumentException err) {
                    showError(context, forceInputLayout, err.getMessage());
                    return;
                }

                showResult(answerValue);
                break;
            case 3:
                try {
                    forceValue = UnitConverter.convertForce(
                            (forceValue = UnitConverter.parseInput(context, forceInput)),
                            forceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException err) {
                    showError(context, forceInputLayout, err.getMessage());
                    return;
                }

                try {
                    massValue = UnitConverter.convertMass(
                            (massValue = UnitConverter.parseInput(context, massInput)),
                            massSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException err) {
                    showError(context, massInputLayout, err.getMessage());
                    return;
                }

                try {
                    speedValue = UnitConverter.convertSpeed(
                            (speedValue = UnitConverter.parseInput(context, speedInput)),
                            speedSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException err) {
                    showError(context, speedInputLayout, err.getMessage());
                    return;
                }

                try {
                    // In this case an ArithmeticException goes to the force field and an
                    // IllegalArgumentException goes to the radius field.
                    radiusValue = calculator.radiusFromInertia(forceValue, massValue, speedValue);
                    answerValue = UnitConverter.convertDistance(radiusValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException err) {
                    showError(context, forceInputLayout, err.getMessage());
                    return;
                } catch (IllegalArgumentException err) {
                    showError(context, radiusInputLayout, err.getMessage());
                    return;
                }

                showResult(answerValue);
                break;
        }
    }

    /**
     * Returns the screen to its initial state: base values are zeroed, every spinner is set to its
     * first unit and every field is emptied.
     */
    public final void reset() {
        forceValue = 0.0;
        massValue = 0.0;
        speedValue = 0.0;
        radiusValue = 0.0;
        answerValue = 0.0;

        forceSpinner.setSelection(0);
        massSpinner.setSelection(0);
        speedSpinner.setSelection(0);
        radiusSpinner.setSelection(0);
        answerSpinner.setSelection(0);

        // Emptying each field also fires afterTextChanged, which clears errors; clearErrors below
        // covers the layouts regardless.
        forceInput.setText("");
        massInput.setText("");
        speedInput.setText("");
        radiusInput.setText("");

        showResult(null);
        clearErrors();

        (mode == 0 ? massInput : forceInput).requestFocus();
    }

    /**
     * Empties one field and focuses it, and also drops the shown answer and the errors on all four
     * layouts, not only this field's.
     */
    public final void clearField(TextInputEditText textInput) {
        textInput.setText("");
        textInput.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * setErrorEnabled(false) follows setError(null) so the layouts stop showing an error area at
     * all, not just the message text.
     */
    public final void clearErrors() {
        forceInputLayout.setError(null);
        massInputLayout.setError(null);
        speedInputLayout.setError(null);
        radiusInputLayout.setError(null);

        forceInputLayout.setErrorEnabled(false);
        massInputLayout.setErrorEnabled(false);
        speedInputLayout.setErrorEnabled(false);
        radiusInputLayout.setErrorEnabled(false);
    }

    /**
     * Reconfigures the screen for the current mode: the answer spinner gets a new adapter for the
     * unknown's units, and the equation image, unknown label and answer symbol follow the same
     * mode index.
     */
    public final void updateUnits() {
        Resources resources = context.getResources();

        switch (mode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_force);

                equationButton.setImageResource(imageIds[0]);
                unknownLabel.setText(resources.getString(nameIds[0]));
                answerSymbol = resources.getString(symbolIds[0]);

                // The unknown's row is hidden with GONE, so it takes no space and cannot be typed
                // into.
                forceLayout.setVisibility(View.GONE);
                massLayout.setVisibility(View.VISIBLE);
                speedLayout.setVisibility(View.VISIBLE);
                radiusLayout.setVisibility(View.VISIBLE);

                // The hidden field gets IME_ACTION_NONE and the last visible field gets DONE,
                // which onEditorAction turns into a calculation; the others use NEXT.
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                radiusInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                (massInput).requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_mass);

                equationButton.setImageResource(imageIds[1]);
                unknownLabel.setText(resources.getString(nameIds[1]));
                answerSymbol = resources.getString(symbolIds[1]);

                forceLayout.setVisibility(View.VISIBLE);
                massLayout.setVisibility(View.GONE);
                speedLayout.setVisibility(View.VISIBLE);
                radiusLayout.setVisibility(View.VISIBLE);

                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                radiusInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                forceInput.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_speed);

                equationButton.setImageResource(imageIds[2]);
                unknownLabel.setText(resources.getString(nameIds[2]));
                answerSymbol = resources.getString(symbolIds[2]);

                forceLayout.setVisibility(View.VISIBLE);
                massLayout.setVisibility(View.VISIBLE);
                speedLayout.setVisibility(View.GONE);
                radiusLayout.setVisibility(View.VISIBLE);

                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                radiusInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                forceInput.requestFocus();
                break;
            case 3:
                unitAdapter = createSpinnerAdapter(R.array.units_length);

                equationButton.setImageResource(imageIds[3]);
                unknownLabel.setText(resources.getString(nameIds[3]));
                answerSymbol = resources.getString(symbolIds[3]);

                forceLayout.setVisibility(View.VISIBLE);
                massLayout.setVisibility(View.VISIBLE);
                speedLayout.setVisibility(View.VISIBLE);
                radiusLayout.setVisibility(View.GONE);

                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                radiusInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

                forceInput.requestFocus();
                break;
        }

        // The new adapter replaces the previous one, so the position later read by calculate and
        // showResult indexes the unknown's unit list.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);

        // Both buttons are animated on every mode change, including the first setup from
        // onViewCreated.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // At or above the maximum length, only the field whose Editable is this one gets the
        // overflow message. Any shorter edit clears errors on all four layouts, including messages
        // left by calculate.
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout inputLayout = null;

            if (editable == forceInput.getEditableText()) {
                inputLayout = forceInputLayout;
            } else if (editable == massInput.getEditableText()) {
                inputLayout = massInputLayout;
            } else if (editable == speedInput.getEditableText()) {
                inputLayout = speedInputLayout;
            } else if (editable == radiusInput.getEditableText()) {
                inputLayout = radiusInputLayout;
            }

            // inputLayout stays null when the Editable matches none of the four fields, and then
            // nothing is marked.
            if (inputLayout != null) {
                inputLayout.setError(getOverflowMessage(2));
            }
        } else {
            clearErrors();
        }
    }

    /**
     * Marks the field, focuses it, opens the keyboard for correction and replaces any earlier
     * answer with "-".
     */
    public final void showError(Context context, TextInputLayout inputLayout, String message) {
        inputLayout.setError(message);
        inputLayout.requestFocus();
        showKeyboard(context, inputLayout);
        showResult(null);
    }

    /**
     * A null value shows "-". Otherwise the HTML answer is built from answerSymbol, the selected
     * unit's label and the value; the cast requires the answer adapter's items to be Strings.
     */
    public final void showResult(Double value) {
        if (value != null) {
            answerView.setText(Html.fromHtml(appendAnswer(
                    answerSymbol, (String) answerSpinner.getItemAtPosition(
                            answerSpinner.getSelectedItemPosition()), value)));
            // After a successful result the keyboard is hidden through radiusInput's window, the
            // app bar collapses so the answer is visible, and leftover field errors are removed.
            hideKeyboard(context, radiusInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            answerView.setText("-");
        }
    }
}
