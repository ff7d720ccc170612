/*
 * Runs a friction calculator screen that solves for one of three variables from the other two:
 * friction force, coefficient of friction, or normal force. The integer mode chooses the unknown:
 * updateUnits hides that variable's input row and loads the matching answer units, and calculate
 * reads the two visible fields. Forces are converted to the unit at spinner index 0 before any
 * arithmetic, and the result is converted back to the answer spinner's unit. onCreateView binds
 * the views, and onViewCreated wires listeners before the first updateUnits and reset. Every later
 * mode change repeats that pair.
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
import app.clip.CopyLongClickListener;
import app.calc.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * Acts as the single listener for clicks, keyboard actions, spinner selections and text edits on
 * its own views, so each callback tells sources apart by view id or by comparing objects.
 */
public class FrictionForceFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Set in onAttach from the host context, which must implement this interface; onClick casts it
     * to FormulaActivity to open the formula choice dialog.
     */
    public FormulaChoiceListener listener;
    public PhysicsFormulas physicsFormulas;
    /**
     * The attached activity, kept for resources, input parsing and keyboard calls, and cast to
     * FormulaActivity for header and app bar changes.
     */
    public Context context;

    /**
     * Index of the unknown: 0 friction force, 1 coefficient, 2 normal force; it also indexes
     * formulaImages, variableNames and variableSymbols, so all three arrays keep that order.
     */
    public int mode = 0;

    public ImageButton equationButton;
    public ImageButton copyButton;

    public TextView unknownLabel;
    public TextView answerText;
    public TextView force1Label;
    public TextView frictionLabel;
    public TextView force2Label;

    public TextInputEditText force1Input;
    public TextInputEditText frictionInput;
    public TextInputEditText force2Input;
    public TextInputLayout force1InputLayout;
    public TextInputLayout frictionInputLayout;
    public TextInputLayout force2InputLayout;

    public LinearLayout force1Layout;
    public LinearLayout frictionLayout;
    public LinearLayout force2Layout;

    public Spinner force1Spinner;
    public Spinner frictionSpinner;
    public Spinner force2Spinner;
    public Spinner answerSpinner;

    public ArrayAdapter unitAdapter;

    /**
     * Working values in calculate: the three inputs hold forces in the index 0 unit, while
     * answerValue is in the answer spinner's unit. reset sets all four to zero.
     */
    public Double answerValue;
    public Double force1Value;
    public Double frictionValue;
    public Double force2Value;

    public Button calcButton;

    /**
     * Formula images, one per mode in mode order; onClick pairs each with the matching
     * variableNames entry for the choice dialog.
     */
    public final int[] formulaImages = {
            R.drawable.img_calc_f1_force_friction_1_f,
            R.drawable.img_calc_f1_force_friction_1_mi,
            R.drawable.img_calc_f1_force_friction_1_n};
    public final int[] variableNames = {
            R.string.var_force_friction,
            R.string.var_friction_factor,
            R.string.var_force_normal};
    public final int[] variableSymbols = {
            R.string.var_force_symbol_ffr,
            R.string.var_friction_factor_symbol_u,
            R.string.var_force_symbol_n};

    /**
     * Symbol of the current unknown, set by updateUnits and placed before the number when
     * showResult formats the answer.
     */
    public String answerSymbol;

    /**
     * Attached to copyButton as its long click handler in onViewCreated.
     */
    public final CopyLongClickListener longClickListener = new CopyLongClickListener(19, this);
    /**
     * Passed to ViewUtils.animateClick when copyButton is tapped.
     */
    public final androidx.appcompat.widget.AnimationEndAction copyCallback = new androidx.appcompat.widget.AnimationEndAction(28, this);

    /**
     * Fails fast with a RuntimeException when the host does not implement FormulaChoiceListener,
     * because later code casts the same context without checks.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }

        this.context = context;

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and routes the erase action to
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Only the erase item is handled here; returning false for any other item leaves it to other
     * handlers.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_erase) {
            reset();
            return true;
        }

        return false;
    }

    /**
     * Only inflates the layout and binds the view fields; listeners and initial state wait for
     * onViewCreated, when the views exist.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_f1_force_friction, container, false);

        equationButton = rootView.findViewById(R.id.imb_equation);
        copyButton = rootView.findViewById(R.id.imb_copy);
        unknownLabel = rootView.findViewById(R.id.txv_unknown);
        answerText = rootView.findViewById(R.id.txv_answer);
        force1Label = rootView.findViewById(R.id.txv_force_1);
        frictionLabel = rootView.findViewById(R.id.txv_friction);
        force2Label = rootView.findViewById(R.id.txv_force_2);

        force1Layout = rootView.findViewById(R.id.lnl_force_1);
        frictionLayout = rootView.findViewById(R.id.lnl_friction);
        force2Layout = rootView.findViewById(R.id.lnl_force_2);

        force1Input = rootView.findViewById(R.id.tie_force_1);
        frictionInput = rootView.findViewById(R.id.tie_friction);
        force2Input = rootView.findViewById(R.id.tie_force_2);
        force1InputLayout = rootView.findViewById(R.id.til_force_1);
        frictionInputLayout = rootView.findViewById(R.id.til_friction);
        force2InputLayout = rootView.findViewById(R.id.til_force_2);

        force1Spinner = rootView.findViewById(R.id.spn_force_1);
        frictionSpinner = rootView.findViewById(R.id.spn_friction);
        force2Spinner = rootView.findViewById(R.id.spn_force_2);
        answerSpinner = rootView.findViewById(R.id.spn_answer);

        calcButton = rootView.findViewById(R.id.btn_calc);

        return rootView;
    }

    /**
     * Sets labels and hints from the shared arrays, registers this fragment for every event, then
     * fills the header through the host activity.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Initial setup
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[0], force1Label);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[1], frictionLabel);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[2], force2Label);
        force1InputLayout.setHint(getResources().getString(variableNames[0]));
        frictionInputLayout.setHint(getResources().getString(variableNames[1]));
        force2InputLayout.setHint(getResources().getString(variableNames[2]));

        // Each clear-field handler gets the index of its field, in the same 0 to 2 order as the
        // label arrays.
        force1InputLayout.setEndIconOnClickListener(new ClearFieldClickListener6(this, 0));
        frictionInputLayout.setEndIconOnClickListener(new ClearFieldClickListener6(this, 1));
        force2InputLayout.setEndIconOnClickListener(new ClearFieldClickListener6(this, 2));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(longClickListener);

        force1Input.setOnEditorActionListener(this);
        frictionInput.setOnEditorActionListener(this);
        force2Input.setOnEditorActionListener(this);
        force1Input.addTextChangedListener(this);
        frictionInput.addTextChangedListener(this);
        force2Input.addTextChangedListener(this);

        force1Spinner.setOnItemSelectedListener(this);
        frictionSpinner.setOnItemSelectedListener(this);
        force2Spinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity)context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_force_friction_title));
        ((FormulaActivity)context).setHeaderImage(R.drawable.img_f1_force_friction_1);

        // Must exist before reset or any calculation, because calculate and the divide-by-zero
        // messages use it.
        physicsFormulas = new PhysicsFormulas(context, 21);

        // Initial values

        updateUnits();
        // updateUnits runs first so answerSpinner already has the adapter for the current mode
        // when reset selects index 0 and blanks the result.
        reset();
    }

    /**
     * Switching the unknown rebuilds the visible rows and answer units, then wipes every input,
     * since values typed for the old layout no longer apply.
     */
    @Override
    public final void onModeChanged(int mode) {

        this.mode = mode;

        updateUnits();

        reset();

    }

    /**
     * The equation button offers the three formulas as choices, the copy button plays an animation
     * whose end is handled by copyCallback, and the calc button runs calculate.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();

        if (id == R.id.imb_equation) {

            Resources res = context.getResources();

            // Builds one entry per formula, pairing each variable's name with its image by the
            // same index.
            ArrayList<IdTextParcelable> images = new ArrayList<>();
            for (int i = 0; i < formulaImages.length; i++) {
                IdTextParcelable img = new IdTextParcelable(
                        res.getString(variableNames[i]),
                        formulaImages[i]);
                images.add(img);
            }

            ((FormulaActivity) listener).showChoiceDialog(images);

        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyCallback);

        } else if (id == R.id.btn_calc) {
            calculate();

        }
    }

    /**
     * Only the DONE action triggers a calculation. updateUnits gives DONE to the last visible
     * field of each mode, so pressing it there solves at once; other actions return false and keep
     * their default behavior.
     */
    @Override
    public final boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
        if (actionID == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    /**
     * Any unit change on the input or answer spinners reruns the calculation when the
     * atMostOneEmpty helper returns true for the three fields; otherwise it shows a dash so no
     * answer stays with stale units.
     */
    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {

        EditText[] editTexts = new EditText[]{force1Input, frictionInput, force2Input};
        final boolean atLeastOneEmpty = atMostOneEmpty(editTexts);

        if (atLeastOneEmpty) {
            calculate();
        } else {
            showResult(null);
        }

    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        //Does Nothing!
    }


    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        //Does Nothing!
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        //Does Nothing!
    }

    /**
     * Flags a field once its text reaches the maximum length from getTieMaxLength; any shorter
     * text clears the errors on all three fields, not just the edited one.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout layout = null;
            // Editables are compared by identity to find which input changed, since this one
            // watcher serves all three fields.
            if (editable == frictionInput.getEditableText()) layout = frictionInputLayout;
            else if (editable == force1Input.getEditableText()) layout = force1InputLayout;
            else if (editable == force2Input.getEditableText()) layout = force2InputLayout;

            // A null layout, meaning the editable belongs to none of the three fields, sets no
            // error.
            if (layout != null) layout.setError(getOverflowMessage(2));
        } else clearErrors();
    }



    /**
     * Each case parses its two inputs in order and stops at the first failure: showError marks
     * that field and break skips the result. The answer appears only when both inputs parse and no
     * divisor is zero.
     */
    public final void calculate() {

        switch (mode) {

            //Ffr -> Friction Force (Ffr)
            case 0:
                try {
                    // The coefficient is parsed without unit conversion because it is
                    // dimensionless; the frictionSpinner position never enters the math.
                    frictionValue = UnitConverter.parseInput(context, frictionInput);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, frictionInputLayout, nfe.getMessage());
                    break;
                }
                try {
                    force2Value = UnitConverter.parseInput(context, force2Input);
                    force2Value = UnitConverter.convertForce(force2Value, force2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, force2InputLayout, nfe.getMessage());
                    break;
                }
                // Both operands are already in the index 0 force unit, so force1Value is also in
                // that unit until the next line converts it for display.
                force1Value = physicsFormulas.productOrQuotientAlt(frictionValue, force2Value);
                answerValue = UnitConverter.convertForce(force1Value, 0, answerSpinner.getSelectedItemPosition());
                //Result
                showResult(answerValue);
                break;

            //Mi -> Coeff. of Friction (u), (MI)
            case 1:
                try {
                    force1Value = UnitConverter.parseInput(context, force1Input);
                    force1Value = UnitConverter.convertForce(force1Value, force1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, force1InputLayout, nfe.getMessage());
                    break;
                }
                try {
                    force2Value = UnitConverter.parseInput(context, force2Input);
                    force2Value = UnitConverter.convertForce(force2Value, force2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, force2InputLayout, nfe.getMessage());
                    break;
                }
                try {
                    // The zero check runs before dividing because Double division by zero returns
                    // Infinity rather than throwing, so the ArithmeticException is raised by hand
                    // with the localized message.
                    if (force2Value == 0.0) {
                        throw new ArithmeticException(physicsFormulas.getString(R.string.error_div_0));
                    }
                    // Example: friction force 10 and normal force 50, both in the index 0 unit,
                    // give a coefficient of 0.2. It is shown as is, because a ratio of two forces
                    // has no unit.
                    frictionValue = force1Value / force2Value;
                    answerValue = frictionValue;
                } catch (ArithmeticException ae) {
                    showError(context, force2InputLayout, ae.getMessage());
                    break;
                }
                //Result
                showResult(answerValue);
                break;

            //N -> Normal Force (N)
            case 2:
                try {
                    force1Value = UnitConverter.parseInput(context, force1Input);
                    force1Value = UnitConverter.convertForce(force1Value, force1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, force1InputLayout, nfe.getMessage());
                    break;
                }
                try {
                    frictionValue = UnitConverter.parseInput(context, frictionInput);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, frictionInputLayout, nfe.getMessage());
                    break;
                }
                try {
                    // The coefficient is the divisor here, so a zero coefficient is reported on
                    // the friction field instead of giving Infinity.
                    if (frictionValue == 0.0) {
                        throw new ArithmeticException(physicsFormulas.getString(R.string.error_div_0));
                    }
                    // Example: friction force 6 in the index 0 unit and coefficient 0.3 give a
                    // normal force of 20 in that unit, then convertForce maps it to the unit
                    // chosen on answerSpinner.
                    force2Value = force1Value / frictionValue;
                    answerValue = UnitConverter.convertForce(force2Value, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException ae) {
                    showError(context, frictionInputLayout, ae.getMessage());
                    break;
                }
                //Result
                showResult(answerValue);
                break;

            default:
        }
    }

    /**
     * Restores a blank form for the current mode: zeroed values, first unit on every spinner,
     * empty fields, a dash for the answer and no errors.
     */
    public final void reset() {

        final double zero = 0.00;
        force1Value = zero;
        frictionValue = zero;
        force2Value = zero;
        answerValue = zero;

        force1Spinner.setSelection(0);
        frictionSpinner.setSelection(0);
        force2Spinner.setSelection(0);
        answerSpinner.setSelection(0);

        // Clearing the text fires afterTextChanged for each field through this fragment's watcher.
        force1Input.setText("");
        frictionInput.setText("");
        force2Input.setText("");

        showResult(null);

        clearErrors();

        // Focus goes to the first visible input: friction is first when mode 0 hides the friction
        // force row, and force1Input is first in the other modes.
        EditText requestFocusEditText;
        if (mode == 0) {
            requestFocusEditText = frictionInput;
        } else {
            requestFocusEditText = force1Input;
        }

        requestFocusEditText.requestFocus();

    }

    /**
     * Clearing the message alone keeps the error area's space, so each layout also turns error
     * display off to collapse it.
     */
    public final void clearErrors() {

        force1InputLayout.setError(null);
        frictionInputLayout.setError(null);
        force2InputLayout.setError(null);

        force1InputLayout.setErrorEnabled(false);
        frictionInputLayout.setErrorEnabled(false);
        force2InputLayout.setErrorEnabled(false);

    }

    /**
     * Reconfigures the screen for the current mode: answer units, formula image, unknown label and
     * symbol, which input row is hidden, and the keyboard action for each field. mode must be 0, 1
     * or 2, because the default case assigns no adapter before it is used below.
     */
    public final void updateUnits() {

        Resources res = context.getResources();

        switch (mode) {

            //Ffr -> Friction Force (Ffr)
            case 0:
                // Force units serve modes 0 and 2, whose answers are forces; mode 1 uses a
                // dimensionless list, since its answer is a coefficient.
                unitAdapter = createSpinnerAdapter(R.array.units_force);
                equationButton.setImageResource(formulaImages[0]);
                unknownLabel.setText(res.getString(variableNames[0]));
                answerSymbol = res.getString(variableSymbols[0]);
                // Hides the row of the unknown and gives it IME_ACTION_NONE, so NEXT moves from
                // the first visible field to the second and DONE on the second triggers calculate.
                force1Layout.setVisibility(View.GONE);
                frictionLayout.setVisibility(View.VISIBLE);
                force2Layout.setVisibility(View.VISIBLE);
                force1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                frictionInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                force2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                frictionInput.requestFocus();
                break;

            //MI -> Coeff. of Friction (u), (MI)
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_dimensionless);
                equationButton.setImageResource(formulaImages[1]);
                unknownLabel.setText(res.getString(variableNames[1]));
                answerSymbol = res.getString(variableSymbols[1]);
                force1Layout.setVisibility(View.VISIBLE);
                frictionLayout.setVisibility(View.GONE);
                force2Layout.setVisibility(View.VISIBLE);
                force1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                frictionInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                force2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                force1Input.requestFocus();
                break;

            //N -> Normal Force (N)
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_force);
                equationButton.setImageResource(formulaImages[2]);
                unknownLabel.setText(res.getString(variableNames[2]));
                answerSymbol = res.getString(variableSymbols[2]);
                force1Layout.setVisibility(View.VISIBLE);
                frictionLayout.setVisibility(View.VISIBLE);
                force2Layout.setVisibility(View.GONE);
                force1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                frictionInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                force2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                force1Input.requestFocus();
                break;

            default:
        }

        // Only answerSpinner gets the new adapter; the input spinners keep their own units across
        // mode changes.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);

        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);

    }

    /**
     * Shows the message on the failing field, moves focus and the keyboard there, and blanks the
     * answer so no earlier result stays on screen beside an error.
     */
    public final void showError(Context context, TextInputLayout layout, String message) {

        layout.setError(message);
        layout.requestFocus();

        showKeyboard(context, layout);
        showResult(null);

    }

    /**
     * A null result shows a dash. A number is formatted with answerSymbol and the answer spinner's
     * current unit text, then the keyboard closes, the app bar collapses and all field errors are
     * cleared.
     */
    public final void showResult(Double result) {

        if (result != null) {

            //Update and show result.
            answerText.setText(Html.fromHtml(appendAnswer(answerSymbol,
                    (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), result)));

            //Hide the keyboard
            hideKeyboard(context, force2Input);

            //Collapse the AppBar (Header)
            ((FormulaActivity) context).collapseAppBar();

            clearErrors();

        } else
            answerText.setText("-");

    }
}
