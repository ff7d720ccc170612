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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

/**
 * Solves theta = theta0 + omega * t for whichever of the four variables `mode` selects. The
 * unknown's input is hidden, and the other three are read, converted and combined.
 */
public class AngularDisplacementFragment2
        extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener,
                   TextView.OnEditorActionListener,
                   AdapterView.OnItemSelectedListener, TextWatcher {

    // 0: theta | 1: theta0 | 2: omega | 3: t
    public int mode = 0;
    /**
     * The three arrays below are indexed by mode, so their order must stay theta, theta0, omega,
     * t. onClick also reads variableNameIds at every index of imageIds.
     */
    public final int[] imageIds = { R.drawable.img_calc_f1_mcu_angular_displacement_function_theta,
                                     R.drawable.img_calc_f1_mcu_angular_displacement_function_theta0,
                                     R.drawable.img_calc_f1_mcu_angular_displacement_function_omega,
                                     R.drawable.img_calc_f1_mcu_angular_displacement_function_t };
    public final int[] variableNameIds = { R.string.var_angular_displacement_final,
                                        R.string.var_angular_displacement_initial,
                                        R.string.var_angular_speed,
                                        R.string.var_time };
    public final int[] symbolIds = { R.string.var_angular_displacement_symbol_theta,
                                      R.string.var_angular_displacement_symbol_theta0,
                                      R.string.var_angular_speed_symbol_w,
                                      R.string.var_time_symbol_t };

    // Action run by the copy button
    public final androidx.appcompat.widget.AnimationEndAction copyAction = new androidx.appcompat.widget.AnimationEndAction(15, this);
    // Long click on the copy button
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(6, this);

    // Input labels
    public TextView angle1Label, angle2Label, angularSpeedLabel, timeLabel;
    // Input layouts
    public LinearLayout angle1Layout, angle2Layout, angularSpeedLayout, timeLayout;
    // Inputs (EditText)
    public TextInputEditText angle1Input, angle2Input, angularSpeedInput, timeInput;
    // Input layouts (TextInputLayout)
    public TextInputLayout angle1InputLayout, angle2InputLayout, angularSpeedInputLayout, timeInputLayout;
    // Unit spinners in each input
    public Spinner angle1Spinner, angle2Spinner, angularSpeedSpinner, timeSpinner;
    // Label of the unknown variable
    public TextView unknownLabel;
    // Answer view
    public TextView answerView;
    // Spinner for answer
    public Spinner answerSpinner;
    // Calculation button
    public Button calcButton;
    // Equation button
    public ImageButton equationButton;
    // Copy button
    public ImageButton copyButton;

    // Values in use: theta, theta0, omega, t and the converted result
    public Double angle1, angle2, angularSpeed, time, result;
    // Symbol of the unknown variable
    public String variableSymbol;

    // Adapter to use in answerSpinner
    public ArrayAdapter unitAdapter;
    // Interface implementation
    public FormulaChoiceListener listener;
    // Calculator object
    public PhysicsFormulas calculator;
    // Attached context
    public Context _context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement FormulaChoiceListener or attaching fails. Later code also casts
        // both the host and `listener` to FormulaActivity.
        if (!(context instanceof FormulaChoiceListener))
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        listener = (FormulaChoiceListener) context;
        _context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate layout
        View rootView = inflater.inflate(R.layout.fragment_f1_angular_displacement_equation_1, container, false);

        // Get views by id
        // Header
        equationButton      = rootView.findViewById(R.id.imb_equation);
        copyButton          = rootView.findViewById(R.id.imb_copy);
        unknownLabel        = rootView.findViewById(R.id.txv_unknown);
        answerView          = rootView.findViewById(R.id.txv_answer);
        // Input labels
        angle1Label        = rootView.findViewById(R.id.txv_angle_1);
        angle2Label         = rootView.findViewById(R.id.txv_angle_2);
        angularSpeedLabel   = rootView.findViewById(R.id.txv_angular_speed_1);
        timeLabel           = rootView.findViewById(R.id.txv_time_1);
        // Input layouts
        angle1Layout        = rootView.findViewById(R.id.lnl_angle_1);
        angle2Layout         = rootView.findViewById(R.id.lnl_angle_2);
        angularSpeedLayout   = rootView.findViewById(R.id.lnl_angular_speed_1);
        timeLayout           = rootView.findViewById(R.id.lnl_time_1);
        // Inputs (view)
        angle1Input        = rootView.findViewById(R.id.tie_angle_1);
        angle2Input         = rootView.findViewById(R.id.tie_angle_2);
        angularSpeedInput   = rootView.findViewById(R.id.tie_angular_speed_1);
        timeInput           = rootView.findViewById(R.id.tie_time_1);
        // Input layouts for errors
        angle1InputLayout        = rootView.findViewById(R.id.til_angle_1);
        angle2InputLayout         = rootView.findViewById(R.id.til_angle_2);
        angularSpeedInputLayout   = rootView.findViewById(R.id.til_angular_speed_1);
        timeInputLayout           = rootView.findViewById(R.id.til_time_1);
        // Unit spinners
        angle1Spinner        = rootView.findViewById(R.id.spn_angle_1);
        angle2Spinner         = rootView.findViewById(R.id.spn_angle_2);
        angularSpeedSpinner   = rootView.findViewById(R.id.spn_angular_speed_1);
        timeSpinner           = rootView.findViewById(R.id.spn_time_1);
        // Answer section
        answerSpinner = rootView.findViewById(R.id.spn_answer);
        // Calculate button
        calcButton = rootView.findViewById(R.id.btn_calc);

        // Return layout
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any other item returns false so the host can still handle it.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set variable symbols
        androidx.activity.Labels.setHtml(getResources(), symbolIds[0], angle1Label);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[1], angle2Label);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[2], angularSpeedLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[3], timeLabel);
        // Set input field hints
        angle1InputLayout.setHint(getResources().getString(variableNameIds[0]));
        angle2InputLayout.setHint(getResources().getString(variableNameIds[1]));
        angularSpeedInputLayout.setHint(getResources().getString(variableNameIds[2]));
        timeInputLayout.setHint(getResources().getString(variableNameIds[3]));

        // Clear input listeners
        angle1InputLayout.setEndIconOnClickListener(new LayoutErrorClickListener(this, 0));
        angle2InputLayout.setEndIconOnClickListener(new LayoutErrorClickListener(this, 1));
        angularSpeedInputLayout.setEndIconOnClickListener(new LayoutErrorClickListener(this, 2));
        timeInputLayout.setEndIconOnClickListener(new LayoutErrorClickListener(this, 3));

        // Buttons
        equationButton.setOnClickListener(this);

        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);

        // Inputs
        angle1Input.setOnEditorActionListener(this);
        angle2Input.setOnEditorActionListener(this);
        angularSpeedInput.setOnEditorActionListener(this);
        timeInput.setOnEditorActionListener(this);

        // Behaviour when typing
        angle1Input.addTextChangedListener(this);
        angle2Input.addTextChangedListener(this);
        angularSpeedInput.addTextChangedListener(this);
        timeInput.addTextChangedListener(this);

        // Spinner listeners
        angle1Spinner.setOnItemSelectedListener(this);
        angle2Spinner.setOnItemSelectedListener(this);
        angularSpeedSpinner.setOnItemSelectedListener(this);
        timeSpinner.setOnItemSelectedListener(this);

        // The answer spinner shares the listener, so picking another answer unit recalculates in
        // that unit.
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        // Set toolbar title
        ((FormulaActivity) _context).setCollapsingTitle(
                getResources().getString(R.string.subgroup_f1_mcu_angular_displacement_function_1_title));
        // Set header image
        ((FormulaActivity) _context).setHeaderImage(R.drawable.img_f1_mcu_angular_displacement_function_1);

        // Calculator
        calculator = new PhysicsFormulas(_context, 5);

        // Spinners
        updateUnitsForMode();

        // Start activity
        reset();
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(@NonNull View view) {
        // Ids not matched below are ignored.
        int id = view.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyAction);
        } else if (id == R.id.imb_equation) {
            Resources res = _context.getResources();
            ArrayList<IdTextParcelable> myList = new ArrayList<>();

            // The list follows imageIds order, so each entry matches the mode with the same index.
            for (int i = 0; i < imageIds.length; i++)
                myList.add(new IdTextParcelable(
                        res.getString(variableNameIds[i]), imageIds[i]));

            ((FormulaActivity) listener).showChoiceDialog(myList);
        }
    }

    /**
     * Called when an action is being performed.
     *
     * @param view     The view that was clicked.
     * @param actionId Identifier of the action.  This will be either the
     *                 identifier you supplied, or {@link EditorInfo#IME_NULL
     *                 EditorInfo.IME_NULL} if being called due to the enter
     *                 key being pressed.
     * @param event    If triggered by an enter key, this is the event;
     *                 otherwise, this is null.
     * @return Return true if you have consumed the action, else false.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The action key performs a "done" operation.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Only DONE calculates. updateUnitsForMode gives DONE to the last visible input of
            // each mode.
            calculate();
            return true;
        }
        return false; // default
    }

    /**
     * Callback method to be invoked when an item in this view has been
     * selected. This callback is invoked only when the newly selected
     * position is different from the previously selected position or if
     * there was no selected item.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need to access the
     * data associated with the selected item.
     *
     * @param parent   The AdapterView where the selection happened
     * @param view     The view within the AdapterView that was clicked
     * @param position The position of the view in the adapter
     * @param id       The row id of the item that is selected
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // All four inputs are checked, including the hidden one that holds the unknown. Because
        // reset empties it, a visible empty field makes the check fail and the answer shows "-".
        EditText[] myInputs = {angle1Input, angle2Input, angularSpeedInput, timeInput};
        if (atMostOneEmpty(myInputs))
            calculate();
        else
            showResult(null);
    }

    /**
     * Callback method to be invoked when the selection disappears from this
     * view. The selection can disappear for instance when touch is activated
     * or when the adapter becomes empty.
     *
     * @param parent The AdapterView that now contains no selected item.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {
        return;
    }

    /**
     * This method is called to notify you that, within <code>s</code>,
     * the <code>count</code> characters beginning at <code>start</code>
     * are about to be replaced by new text with length <code>after</code>.
     * It is an error to attempt to make changes to <code>s</code> from
     * this callback.
     *
     * @param s     {@link CharSequence}: the text in the field before the change.
     * @param start Int: the position of the start of the change.
     * @param count Int: number of characters beginning at <code>start</code>
     *              that are about to be replaced by the new text.
     * @param after Int: the number of characters that will replace the substring.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    /**
     * This method is called to notify you that, within {@code s},
     * the {@code count} characters beginning at {@code start}
     * have just replaced old text that had length {@code before}.
     * It is an error to attempt to make changes to {@code s} from
     * this callback.
     *
     * @param s      The text in the field after the change.
     * @param start  The position of the start of the change.
     * @param before The length of the replaced text.
     * @param count  The number of new characters.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    /**
     * This method is called to notify you that, somewhere within
     * {@code s}, the text has been changed.
     * It is legitimate to make further changes to {@code s} from
     * this callback, but be careful not to get yourself into an
     * infinite loop, because any changes you make will cause this
     * method to be called again recursively.
     * (You are not told where the change took place because other
     * afterTextChanged() methods may already have made other changes
     * and invalidated the offsets.)
     *
     * @param s {@link Editable}: the text in the field after the change.
     */
    @Override
    public void afterTextChanged(final Editable s) {
        // At or above the maximum length, only the field being edited is flagged. It is found by
        // comparing Editable instances, and text from any other Editable is ignored.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout temp;
            if (s == angle1Input.getEditableText()) temp = angle1InputLayout;
            else if (s == angle2Input.getEditableText()) temp = angle2InputLayout;
            else if (s == angularSpeedInput.getEditableText()) temp = angularSpeedInputLayout;
            else if (s == timeInput.getEditableText()) temp = timeInputLayout;
            else return;

            // Any shorter text clears the errors on every field, including errors set by
            // calculate.
            temp.setError(getOverflowMessage(2));
        }
        else
            clearErrors();
    }

    /**
     * onModeSelected, called from an activity when a shortcut item is selected
     *
     * @param selectedMode Index of selected shortcut button
     */
    @Override
    public void onModeChanged(int selectedMode) {
        // Mode must be set before updateUnitsForMode, which reads it to choose adapter, labels and
        // visibility. reset then drops the previous mode's inputs and unit selections.
        mode = selectedMode;
        updateUnitsForMode();
        reset();
    }

    /**
     * Calculate depending on the mode and the inputs
     */
    public final void calculate() {
        // Every input is converted to one working unit before combining: angles to unit index 1,
        // angular speed and time to index 0. Results convert back from those same indices, so the
        // indices must stay paired.
        switch (mode) {
            case 0:

                // 0: theta
                try {
                    // Inputs are checked in field order, and the first one that fails to parse
                    // gets the error and stops the calculation.
                    angle2 = UnitConverter.parseInput(_context, angle2Input);
                    angle2 = UnitConverter.convertAngle(angle2, angle2Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(_context, angle2InputLayout, e.getMessage());
                    return;
                }
                try {
                    angularSpeed = UnitConverter.parseInput(_context, angularSpeedInput);
                    angularSpeed = UnitConverter.convertAngularSpeed(angularSpeed,
                            angularSpeedSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(_context, angularSpeedInputLayout, e.getMessage());
                    return;
                }
                try {
                    time = UnitConverter.parseInput(_context, timeInput);
                    time = UnitConverter.convertTime(time, timeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(_context, timeInputLayout, e.getMessage());
                    return;
                }

                // theta = theta0 + omega * t
                angle1 = time * angularSpeed + angle2;
                // `result` is in the unit picked on the answer spinner, while angle1 stays in the
                // working unit.
                result = UnitConverter.convertAngle(angle1, 1, answerSpinner.getSelectedItemPosition());
                showResult(result);
                break;

            case 1:

                // 1: theta0
                try {
                    angle1 = UnitConverter.parseInput(_context, angle1Input);
                    angle1 = UnitConverter.convertAngle(angle1, angle1Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(_context, angle1InputLayout, e.getMessage());
                    return;
                }
                try {
                    angularSpeed = UnitConverter.parseInput(_context, angularSpeedInput);
                    angularSpeed = UnitConverter.convertAngularSpeed(angularSpeed,
                            angularSpeedSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(_context, angularSpeedInputLayout, e.getMessage());
                    return;
                }
                try {
                    time = UnitConverter.parseInput(_context, timeInput);
                    time = UnitConverter.convertTime(time, timeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(_context, timeInputLayout, e.getMessage());
                    return;
                }

                // theta0 = theta - omega * t
                angle2 = angle1 - time * angularSpeed;
                result = UnitConverter.convertAngle(angle2, 1, answerSpinner.getSelectedItemPosition());
                showResult(result);
                break;

            case 2:

                // 2: omega
                try {
                    angle1 = UnitConverter.parseInput(_context, angle1Input);
                    angle1 = UnitConverter.convertAngle(angle1, angle1Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(_context, angle1InputLayout, e.getMessage());
                    return;
                }
                try {
                    angle2 = UnitConverter.parseInput(_context, angle2Input);
                    angle2 = UnitConverter.convertAngle(angle2, angle2Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(_context, angle2InputLayout, e.getMessage());
                    return;
                }
                try {
                    time = UnitConverter.parseInput(_context, timeInput);
                    time = UnitConverter.convertTime(time, timeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(_context, timeInputLayout, e.getMessage());
                    return;
                }

                // Dividing doubles by zero gives Infinity or NaN instead of throwing, so zero time
                // is rejected explicitly. Both 0.0 and -0.0 match, and any nonzero time passes.
                try {
                    // omega = (theta - theta0) / t
                    if (time == 0.0)
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    // With theta = 10, theta0 = 4 and t = 3, omega = (10 - 4) / 3 = 2.
                    angularSpeed = (angle1 - angle2) / time;
                    result = UnitConverter.convertAngularSpeed(angularSpeed, 0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(_context, timeInputLayout, e.getMessage());
                    return;
                }
                showResult(result);
                break;

            case 3:

                // 3: t
                try {
                    angle1 = UnitConverter.parseInput(_context, angle1Input);
                    angle1 = UnitConverter.convertAngle(angle1, angle1Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(_context, angle1InputLayout, e.getMessage());
                    return;
                }
                try {
                    angle2 = UnitConverter.parseInput(_context, angle2Input);
                    angle2 = UnitConverter.convertAngle(angle2, angle2Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(_context, angle2InputLayout, e.getMessage());
                    return;
                }
                try {
                    angularSpeed = UnitConverter.parseInput(_context, angularSpeedInput);
                    angularSpeed = UnitConverter.convertAngularSpeed(angularSpeed,
                            angularSpeedSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(_context, angularSpeedInputLayout, e.getMessage());
                    return;
                }

                try {
                    // ArithmeticException from timeFromChange is shown on the angular speed field,
                    // and IllegalArgumentException on the final angle field.
                    time = calculator.timeFromChange(angle1, angle2, angularSpeed);
                    result = UnitConverter.convertTime(time, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(_context, angularSpeedInputLayout, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    showError(_context, angle1InputLayout, e.getMessage());
                    return;
                }
                showResult(result);
                break;
        }
    }

    /**
     * Resets all state variables, spinners, inputs and error-layouts
     */
    public final void reset() {
        // Inputs as Double
        angle1 = angle2 = angularSpeed = time = result = 0.0;

        // Reset spinners to zero position
        angle1Spinner.setSelection(0);
        // setSelection and setText can fire onItemSelected and afterTextChanged on this fragment,
        // and those may recalculate or clear errors during reset.
        angle2Spinner.setSelection(0);
        angularSpeedSpinner.setSelection(0);
        timeSpinner.setSelection(0);
        answerSpinner.setSelection(0);

        // Input fields to empty string
        angle1Input.setText("");
        angle2Input.setText("");
        angularSpeedInput.setText("");
        timeInput.setText("");

        // Result field to empty
        showResult(null);
        clearErrors();

        // Focus on
        View focus = (mode == 0) ? angle2Input : angle1Input;
        // Mode 0 hides angle1Input, so focus goes to the first visible input.
        focus.requestFocus();
    }

    /**
     * Clears an input field and the error state of all fields
     * @param input Input to clear
     */
    public final void clearInput(TextInputEditText input) {
        // Setting empty text also fires afterTextChanged, which clears errors before the explicit
        // call below.
        input.setText("");
        input.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Clears error state on all layout fields
     */
    public final void clearErrors() {
        // Error fields to null
        angle1InputLayout.setError(null);
        angle2InputLayout.setError(null);
        angularSpeedInputLayout.setError(null);
        timeInputLayout.setError(null);

        // Remove error indicator
        angle1InputLayout.setErrorEnabled(false);
        angle2InputLayout.setErrorEnabled(false);
        angularSpeedInputLayout.setErrorEnabled(false);
        timeInputLayout.setErrorEnabled(false);
    }

    /**
     * Updates the units and hint depending on the current mode
     */
    public final void updateUnitsForMode() {
        Resources r = _context.getResources();

        // Mode must be 0 to 3. Each case hides the unknown's input, gives DONE to the last visible
        // input and picks answer units for the unknown: angle for 0 and 1, angular speed for 2,
        // time for 3.
        switch (mode) {
            case 0:

                // Update SI units for unit adapter and units spinner
                unitAdapter = createSpinnerAdapter(R.array.units_angle);
                // The equation image and unknown label come from the same mode-indexed arrays as
                // the choice dialog.
                equationButton.setImageResource(imageIds[0]);

                // Update answer label
                unknownLabel.setText(r.getString(variableNameIds[0]));
                // showResult reads variableSymbol, so this method must run before any result is
                // shown.
                variableSymbol = r.getString(symbolIds[0]);

                // Set input fields appearance
                angle1Layout.setVisibility(View.GONE);
                angle2Layout.setVisibility(View.VISIBLE);
                angularSpeedLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);

                // Set next IME action
                angle1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                // NEXT moves focus through the visible inputs in order, and NONE is set on the
                // hidden input.
                angle2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Focus next input
                angle2Input.requestFocus();
                break;

            case 1:

                // Update SI units for unit adapter and units spinner
                unitAdapter = createSpinnerAdapter(R.array.units_angle);
                equationButton.setImageResource(imageIds[1]);

                // Update answer label
                unknownLabel.setText(r.getString(variableNameIds[1]));
                variableSymbol = r.getString(symbolIds[1]);

                // Set input fields appearance
                angle1Layout.setVisibility(View.VISIBLE);
                angle2Layout.setVisibility(View.GONE);
                angularSpeedLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);

                // Set next IME action
                angle1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Focus next input
                angle1Input.requestFocus();
                break;

            case 2:

                // Update SI units for unit adapter and units spinner
                unitAdapter = createSpinnerAdapter(R.array.units_angular_speed);
                equationButton.setImageResource(imageIds[2]);

                // Update answer label
                unknownLabel.setText(r.getString(variableNameIds[2]));
                variableSymbol = r.getString(symbolIds[2]);

                // Set input fields appearance
                angle1Layout.setVisibility(View.VISIBLE);
                angle2Layout.setVisibility(View.VISIBLE);
                angularSpeedLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.VISIBLE);

                // Set next IME action
                angle1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Focus next input
                angle1Input.requestFocus();
                break;

            case 3:

                // Update SI units for unit adapter and units spinner
                unitAdapter = createSpinnerAdapter(R.array.units_time);
                equationButton.setImageResource(imageIds[3]);

                // Update answer label
                unknownLabel.setText(r.getString(variableNameIds[3]));
                variableSymbol = r.getString(symbolIds[3]);

                // Set input fields appearance
                angle1Layout.setVisibility(View.VISIBLE);
                angle2Layout.setVisibility(View.VISIBLE);
                angularSpeedLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.GONE);

                // Set next IME action
                angle1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // The time input is hidden in this mode, so angular speed is the last visible
                // input and takes DONE.
                angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

                // Focus next input
                angle1Input.requestFocus();
                break;
        }

        // Set dropdown layout
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Assign adapter to answer spinner
        answerSpinner.setAdapter(unitAdapter);

        // Style buttons
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Show error message inside a layout
     *
     * @param context Context where it's called
     * @param layout {@link TextInputLayout} layout to show the error
     * @param error {@link String} error message <code>e.getMessage()</code>
     */
    public final void showError(Context context,
                           TextInputLayout layout, String error) {
        // showResult(null) below replaces any earlier answer so it is not shown beside the error.
        layout.setError(error);
        layout.requestFocus();
        showKeyboard(context, layout);
        showResult(null);
    }

    /**
     * Shows the result on the answer TextView
     *
     * @param result Double containing the calculation result
     */
    public final void showResult(Double result) {
        // A null result shows "-". A non-null result is combined with the current symbol and the
        // selected answer unit.
        if (result != null) {
            // The answer spinner's items are cast to String, so its adapter must hold strings.
            answerView.setText(Html.fromHtml(appendAnswer(variableSymbol,
                    (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                    result)));

            // Hide keyboard
            hideKeyboard(_context, timeInput);
            // Collapse toolbar
            ((FormulaActivity) _context).collapseAppBar();

            // A shown result clears every field error.
            clearErrors();
        }
        else
            answerView.setText("-");
    }
}
