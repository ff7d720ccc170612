package app.formula2;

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
import app.model.IdTextParcelable;
import app.model.UnitConverter;

import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import formula.ui.CopyResultLongClickListener;
import formula.ui.DispatchingAnimatorListener;

import java.util.ArrayList;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

/**
 * A subclass of {@link CalculatorFragment} that contains a {@code User Interface} to calculate
 * the following physical relationships, depending of the chosen unit:
 * <br><br>
 * <ul>
 * <li>Calculating speed <b>v</b> from <b>T</b> and <b>&mu;</b>
 * <li>Calculating traction force <b>T</b> from <b>v</b> and <b>&mu;</b>
 * <li>Calculating density &mu; from <b>v</b> and <b>T</b>
 * </ul>
 */
public class SpeedPropagationChordFragment extends CalculatorFragment implements
        ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {

    /** Defines the Field that has the unit selected by the {@code Spinner} */
    public Spinner speedSpinner, forceSpinner, densitySpinner, answerSpinner;

    /** Defines the {@code Layouts} that contain the entries */
    public LinearLayout speedLayout, forceLayout, densityLayout;

    /** Defines the entry {@code TextInputLayouts} */
    public TextInputLayout speedInputLayout, forceInputLayout, densityInputLayout;

    /** Defines the entry Fields */
    public TextInputEditText speedInput, forceInput, densityInput;

    /** Defines the number that indicates the currently selected unit. */
    public int unitIndex = 0;

    /** Defines the {@code Calculator} class property */
    public PhysicsFormulas calculator;

    /** Defines the {@code Activity} that called the class */
    public FormulaChoiceListener listener;
    public Context context;

    /** Define the image {@code ImageButton} starter */
    public ImageButton equationButton;
    public ImageButton copyButton;

    /** Defines the {@code Adapters} for the {@code Spinners} */
    public ArrayAdapter unitAdapter;

    /** Define the calculate {@code Button} */
    public Button calcButton;

    /** Defines the {@code TextViews} that show results */
    public TextView answerView, unknownLabel, speedLabel, forceLabel, densityLabel;

    /** Defines the primitive arrays for easy access to the image and strings resources */
    public final int[] formulaImages = {
            R.drawable.img_calc_f4_speed_propagation_chord_v,
            R.drawable.img_calc_f4_speed_propagation_chord_t,
            R.drawable.img_calc_f4_speed_propagation_chord_mi
    };
    /**
     * Hint texts, indexed like formulaImages and unitIndex.
     */
    public final int[] labelResIds = {
            R.string.var_speed_propagation,
            R.string.var_force_traction,
            R.string.var_density_linear
    };
    /**
     * Symbols used as field labels and, for the unknown, as unitSymbol in the result; same index
     * order.
     */
    public final int[] symbolResIds = {
            R.string.var_speed_symbol_v,
            R.string.var_force_symbol_t,
            R.string.var_density_linear_symbol_u
    };
    /**
     * Symbol of the current unknown, set by updateUnits() and read by showResult().
     */
    public String unitSymbol;

    /** Defines the callback run by the copy button animation */
    public final DispatchingAnimatorListener copyCallback = new DispatchingAnimatorListener(18, this);

    /** Defines the copy-to-clipboard listener. Set as copybutton long press listener */
    public final CopyResultLongClickListener copyLongClickListener;

    /** Defines the result of the calculations */
    public Double speedValue, forceValue, densityValue, answerValue;

    /** Required public constructor */
    public SpeedPropagationChordFragment() {
        copyLongClickListener = new CopyResultLongClickListener(this, 9);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Initializes the fragment and sets the {@link #context}
     *
     * @param context the {@code Context}
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FormulaChoiceListener or attaching fails. Both context and
        // listener are later cast to FormulaActivity, so the host must also be that activity.
        if (context instanceof FormulaChoiceListener)
            listener = (FormulaChoiceListener) context;
        else throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        this.context = context;
    }

    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState a {@link Bundle} that represents the fragment state
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * {@inheritDoc}
     *
     * @param menu to be inflated
     * @param menuInflater to inflate the menu
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Inflates the layout and bounds the resources with the items in the {@code XML} file
     *
     * @param inflater to work with fragments
     * @param container to work with fragments
     *
     * @return a {@code View}
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_f4_speed_propagation_chord, container, false);

        //Image buttons
        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);

        //TextViews
        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerView = view.findViewById(R.id.txv_answer);
        speedLabel = view.findViewById(R.id.txv_speed_1);
        forceLabel = view.findViewById(R.id.txv_force_1);
        densityLabel = view.findViewById(R.id.txv_linear_density);

        //Layouts
        speedLayout = view.findViewById(R.id.lnl_speed_1);
        forceLayout = view.findViewById(R.id.lnl_force_1);
        densityLayout = view.findViewById(R.id.lnl_linear_density);

        //TextInputEditTexts (Fields)
        speedInput = view.findViewById(R.id.tie_speed_1);
        forceInput = view.findViewById(R.id.tie_force_1);
        densityInput = view.findViewById(R.id.tie_linear_density);

        //TextInputLayouts
        speedInputLayout = view.findViewById(R.id.til_speed_1);
        forceInputLayout = view.findViewById(R.id.til_force_1);
        densityInputLayout = view.findViewById(R.id.til_linear_density);

        //Spinners
        speedSpinner = view.findViewById(R.id.spn_speed_1);
        forceSpinner = view.findViewById(R.id.spn_force_1);
        densitySpinner = view.findViewById(R.id.spn_linear_density);
        answerSpinner = view.findViewById(R.id.spn_answer);

        //Calculate Button
        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    /**
     * {@inheritDoc}
     *
     * @param menuItem chosen item
     * @return {@code true} if the option item is {@link R.id#action_erase}, {@code false} otherwise.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Other items return false so normal menu handling continues elsewhere.
        if (menuItem.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Initializes all required resources, properties and listeners
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        //TextViews label
        speedLabel.setText(getResources().getString(symbolResIds[0]));
        forceLabel.setText(getResources().getString(symbolResIds[1]));
        densityLabel.setText(getResources().getString(symbolResIds[2]));

        //TextInputLayouts hint
        speedInputLayout.setHint(getResources().getString(labelResIds[0]));
        forceInputLayout.setHint(getResources().getString(labelResIds[1]));
        densityInputLayout.setHint(getResources().getString(labelResIds[2]));

        //Sets OnIconClickListener for each TextInputLayouts
        speedInputLayout.setEndIconOnClickListener(new ClearFieldClickListener2(this, 0));
        forceInputLayout.setEndIconOnClickListener(new ClearFieldClickListener2(this, 1));
        densityInputLayout.setEndIconOnClickListener(new ClearFieldClickListener2(this, 2));

        // Buttons' set click listener
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // Tap and long press are handled separately: the tap goes to onClick, the long press to
        // copyLongClickListener.
        copyButton.setOnLongClickListener(copyLongClickListener);

        //Fields' get the reference to the listener
        speedInput.setOnEditorActionListener(this);
        forceInput.setOnEditorActionListener(this);
        densityInput.setOnEditorActionListener(this);

        speedInput.addTextChangedListener(this);
        forceInput.addTextChangedListener(this);
        densityInput.addTextChangedListener(this);

        //Spinners' get the reference to the listener
        speedSpinner.setOnItemSelectedListener(this);
        forceSpinner.setOnItemSelectedListener(this);
        densitySpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        //Sets the button listener
        calcButton.setOnClickListener(this);

        //Sets the collapsing header
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f4_speed_propagation_chord_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f4_speed_propagation_chord);

        // The calculator is built with the context from onAttach and is used by cases 0 and 2 of
        // calculate(). reset() comes after updateUnits() so the fields start empty, errors are
        // cleared and the first visible field has focus.
        calculator = new PhysicsFormulas(context, 2);
        updateUnits();

        //Sets all fields to 0.0, clear errors and focus the first field on initialization
        reset();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Calls {@link #calculate()} when the calculate button is issued, animates the copy button
     * and shows the derived formulas to choose from when the equation button is issued
     *
     * @param view The view that was clicked.
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btn_calc)
            calculate();

        else if (view.getId() == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyCallback);
        }

        else if (view.getId() == R.id.imb_equation) {
            Resources res = context.getResources();
            ArrayList<IdTextParcelable> derivedFormulaChoiceList = new ArrayList<>();
            // The three resource arrays share one index order (0 speed, 1 force, 2 linear
            // density), the same as unitIndex, so the dialog lists the derived formulas in mode
            // order.
            for (int i = 0; i < formulaImages.length; i++)
                derivedFormulaChoiceList.add(new IdTextParcelable(res.getString(labelResIds[i]), formulaImages[i]));
            ((FormulaActivity) listener).showChoiceDialog(derivedFormulaChoiceList);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param field under focus
     * @param actionId id of the target action
     * @param keyEvent current key event
     *
     * @return {@code true} if the action is {@code IME_ACTION_DONE}, {@code false} otherwise
     */
    @Override
    public final boolean onEditorAction(TextView field, int actionId, KeyEvent keyEvent) {
        // Only the DONE action computes. Returning false for NEXT lets the system move focus to
        // the next field.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     *
     * @param adapterView clicked spinner
     * @param view clicked view
     * @param i position selected
     * @param l row id
     */
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Any spinner change, including a new answer unit, recomputes at once when atMostOneEmpty
        // holds for the three fields; otherwise the answer goes back to the hyphen. The hidden
        // unknown's field is part of this check, and reset() empties it on every mode change.
        if (atMostOneEmpty(new EditText[]{speedInput, forceInput, densityInput}))
            calculate();
        else showResult(null);
    }

    /**
     * Does nothing
     *
     * @param adapterView unused
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // An overflow error is attached only to the field whose Editable changed, and editables
        // that belong to none of the three fields are ignored. Any edit below the limit clears the
        // errors of all three fields, including those set by calculate().
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout inputLayout = null;
            if (editable == forceInput.getEditableText())
                inputLayout = forceInputLayout;
            else if (editable == speedInput.getEditableText())
                inputLayout = speedInputLayout;
            else if (editable == densityInput.getEditableText())
                inputLayout = densityInputLayout;
            else return;

            inputLayout.setError(getOverflowMessage(2));
        } else clearErrors();
    }

    /**
     * Sets the index to the new {@code index} and reset Activity
     *
     * @param index of unit
     */
    @Override
    public final void onModeChanged(int index) {
        // updateUnits() must run before reset(). It installs the unit list of the new unknown on
        // the answer spinner, so reset() then selects position 0 of that new list.
        unitIndex = index;
        updateUnits();
        reset();
    }

    /**
     * Calculates the unknown corresponding to the selected index.<br>
     * Input and math errors are shown on the corresponding field
     */
    public final void calculate() {
        // Every input is first converted to the unit at spinner position 0, and the formula runs
        // in those units. Only the result is converted to the answer spinner's unit. Each failure
        // breaks out of the switch, so only the first bad field shows an error, and the answer
        // goes back to the hyphen.
        switch (unitIndex) {
            case 0: {
                try {
                    forceValue = UnitConverter.parseInput(context, forceInput);
                    forceValue = UnitConverter.convertForce(forceValue, forceSpinner.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceInputLayout, e.getMessage());
                    break;
                }

                try {
                    densityValue = UnitConverter.parseInput(context, densityInput);
                    densityValue = UnitConverter.convertLinearDensity(densityValue, densitySpinner.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, densityInputLayout, e.getMessage());
                    break;
                }

                try {
                    speedValue = calculator.rootOfQuotientOrProduct(forceValue, densityValue);
                    answerValue = UnitConverter.convertSpeed(speedValue, 0, answerSpinner.getSelectedItemPosition());

                } catch (ArithmeticException e) {
                    showError(context, densityInputLayout, e.getMessage());
                    break;
                } catch (IllegalArgumentException e){
                    showError(context, speedInputLayout, e.getMessage());
                    break;
                }
                showResult(answerValue);
                break;
            }
            case 1: {
                try {
                    speedValue = UnitConverter.parseInput(context, speedInput);
                    speedValue = UnitConverter.convertSpeed(speedValue, speedSpinner.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, speedInputLayout, e.getMessage());
                    break;
                }

                try {
                    densityValue = UnitConverter.parseInput(context, densityInput);
                    densityValue = UnitConverter.convertLinearDensity(densityValue, densitySpinner.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, densityInputLayout, e.getMessage());
                    break;
                }

                // T = mu * v^2
                forceValue = densityValue * speedValue * speedValue;
                answerValue = UnitConverter.convertForce(forceValue, 0, answerSpinner.getSelectedItemPosition());
                showResult(answerValue);
                break;
            }
            case 2: {
                try {
                    speedValue = UnitConverter.parseInput(context, speedInput);
                    speedValue = UnitConverter.convertSpeed(speedValue, speedSpinner.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, speedInputLayout, e.getMessage());
                    break;
                }

                try {
                    forceValue = UnitConverter.parseInput(context, forceInput);
                    forceValue = UnitConverter.convertForce(forceValue, forceSpinner.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceInputLayout, e.getMessage());
                    break;
                }

                try {
                    // mu = T / v^2
                    if (speedValue == 0.0)
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    // Example: T = 100 and v = 50 in the spinners' position-0 units give mu = 100
                    // / 2500 = 0.04, which is then converted to the answer unit.
                    densityValue = forceValue / (speedValue * speedValue);
                    answerValue = UnitConverter.convertLinearDensity(densityValue, 0, answerSpinner.getSelectedItemPosition());

                } catch (ArithmeticException e) {
                    showError(context, speedInputLayout, e.getMessage());
                    break;
                }
                showResult(answerValue);
                break;
            }
        }
    }

    /**
     * Reset the Activity by setting all variables to {@code 0.0}, clearing the fields, showing
     * the {@code hyphen sign} at the {@link #answerView}, clearing errors and focusing the first
     * visible field
     *
     */
    public final void reset() {
        // The cached values are set to 0.0 rather than null, so they are never null after a reset.
        forceValue = densityValue = speedValue = answerValue = 0.0;
        speedSpinner.setSelection(0);
        forceSpinner.setSelection(0);
        densitySpinner.setSelection(0);
        answerSpinner.setSelection(0);

        speedInput.setText("");
        forceInput.setText("");
        densityInput.setText("");
        showResult(null);
        clearErrors();

        // In mode 0 the speed field is hidden as the unknown, so focus goes to the force field. In
        // modes 1 and 2, speed is the first visible field.
        if (unitIndex == 0)
            forceInput.requestFocus();
        else
            speedInput.requestFocus();
    }

    /**
     * Removes errors displayed before
     */
    public final void clearErrors() {
        // Clearing the text alone keeps error display enabled; setErrorEnabled(false) turns it off
        // for each layout as well.
        speedInputLayout.setError(null);
        forceInputLayout.setError(null);
        densityInputLayout.setError(null);

        speedInputLayout.setErrorEnabled(false);
        forceInputLayout.setErrorEnabled(false);
        densityInputLayout.setErrorEnabled(false);
    }

    /**
     * Sets the image/label button to choose derived formulas, the corresponding answer unit and the
     * visibility and IME action of the corresponding fields
     * When corresponding units are chosen, these changes must be made to work properly:
     * <br><br>
     * SPEED CALCULATION:<br>
     * <ul>
     * <li>Sets the corresponding image on the imb_equation {@code ImageButton}
     * <li>Sets the force and linear density {@code LinearLayout} visible
     * <li>Sets the corresponding label to {@link #unknownLabel}
     * <li>Sets {@link #unitSymbol} to the speed symbol
     * <li>Sets the corresponding IME action to the fields
     * <li>Focus the force field
     * </ul>
     * <br>
     * FORCE CALCULATION:<br>
     * <ul>
     * <li>Sets the corresponding image on the imb_equation {@code ImageButton}
     * <li>Sets the speed and linear density {@code LinearLayout} visible
     * <li>Sets the corresponding label to {@link #unknownLabel}
     * <li>Sets {@link #unitSymbol} to the force symbol
     * <li>Sets the corresponding IME action to the fields
     * <li>Focus the speed field
     * </ul>
     * <br>
     * LINEAR DENSITY CALCULATION:<br>
     * <ul>
     * <li>Sets the corresponding image on the imb_equation {@code ImageButton}
     * <li>Sets the speed and force {@code LinearLayout} visible
     * <li>Sets the corresponding label to {@link #unknownLabel}
     * <li>Sets {@link #unitSymbol} to the linear density symbol
     * <li>Sets the corresponding IME action to the fields
     * <li>Focus the speed field
     * </ul>
     */
    public final void updateUnits() {
        Resources res = context.getResources();

        // unitIndex selects the unknown: 0 speed, 1 force, 2 linear density. The unknown's field
        // is hidden and its unit list feeds the answer spinner. The two visible fields are chained
        // with NEXT then DONE, so DONE on the last one reaches calculate() through onEditorAction.
        // Values outside 0 to 2 match no case and leave unitAdapter unchanged.
        switch (unitIndex) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_speed);

                equationButton.setImageResource(formulaImages[0]);
                unknownLabel.setText(res.getString(labelResIds[0]));
                unitSymbol = res.getString(symbolResIds[0]);
                speedLayout.setVisibility(View.GONE);
                forceLayout.setVisibility(View.VISIBLE);
                densityLayout.setVisibility(View.VISIBLE);

                speedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                forceInput.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_force);

                equationButton.setImageResource(formulaImages[1]);
                unknownLabel.setText(res.getString(labelResIds[1]));
                unitSymbol = res.getString(symbolResIds[1]);
                speedLayout.setVisibility(View.VISIBLE);
                forceLayout.setVisibility(View.GONE);
                densityLayout.setVisibility(View.VISIBLE);

                speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                speedInput.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_linear_density);

                equationButton.setImageResource(formulaImages[2]);
                unknownLabel.setText(res.getString(labelResIds[2]));
                unitSymbol = res.getString(symbolResIds[2]);
                speedLayout.setVisibility(View.VISIBLE);
                forceLayout.setVisibility(View.VISIBLE);
                densityLayout.setVisibility(View.GONE);

                speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                speedInput.requestFocus();
                break;
        }
        // This runs after the switch for every index, so the answer spinner always gets the
        // adapter chosen for the current unknown.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Show an error message from formulas computational exceptions.<br>
     * Focus the {@code TextInputLayout} to show the error message<br>
     * Shows the keyboard after answerView showing
     *
     * @param msg message to be shown
     */
    public final void showError(final Context context, TextInputLayout inputLayout, String msg) {
        // The failing field gets the message, the focus and the keyboard, and the answer is
        // blanked so no earlier result stays visible beside the error.
        inputLayout.setError(msg);
        inputLayout.requestFocus();
        showKeyboard(context, inputLayout);
        showResult(null);
    }

    /**
     * Show the result, if available, at the {@link #answerView}.<br>
     * If not, show a {@code hyphen sign} to indicate that the problem was not solved.<br>
     * Hide keyboard only if solved
     *
     * @param result to use
     */
    public final void showResult(Double result) {
        // Only a non-null result is formatted, using unitSymbol and the text of the answer
        // spinner's selected item, which must be a String for the cast to succeed. A result also
        // hides the keyboard, collapses the app bar and clears all field errors; null only sets
        // the answer to a hyphen.
        if (result != null) {
            answerView.setText(Html.fromHtml(appendAnswer(unitSymbol,
                    (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                    result)));
            hideKeyboard(context, densityInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            answerView.setText("-");
        }
    }
}
