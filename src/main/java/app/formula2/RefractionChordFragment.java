/*
 * Solves v1 / v2 = λ1 / λ2 for whichever of the four quantities mode selects, using the other
 * three fields. onViewCreated wires every input, spinner and button to this fragment, then
 * refreshFormula hides the unknown's row and installs the answer units, and clearAll resets values
 * and fields. A calculation starts from the calculate button, the keyboard's Done action, or a
 * spinner change when at most one field is empty. calculate parses each given field, converts it
 * to the unit at spinner index 0, applies the formula and converts back to the answer unit before
 * showResult displays it.
 */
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

import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.gms.internal.ads.FormulaBase;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.calc2.PhysicsFormulas;

import java.util.ArrayList;

import app.base.CalculatorFragment;

import formula.ui.CopyResultLongClickListener;
import formula.ui.DispatchingAnimatorListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;

/**
 * Subgroup fragment for the refraction of a pulse on a chord: v1 / v2 = λ1 / λ2
 */
@SuppressWarnings("FieldCanBeLocal")
public class RefractionChordFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
                   AdapterView.OnItemSelectedListener, TextWatcher {
    public ImageButton equationButton;
    public ImageButton copyButton;
    public TextView unknownText;
    public TextView answerText;
    public TextView speed1Label;
    public TextView speed2Label;
    public TextView length1Label;
    public TextView length2Label;
    public TextInputEditText speed1Input;
    public TextInputEditText speed2Input;
    public TextInputEditText length1Input;
    public TextInputEditText length2Input;
    public TextInputLayout speed1InputLayout;
    public TextInputLayout speed2InputLayout;
    public TextInputLayout length1InputLayout;
    public TextInputLayout length2InputLayout;
    public Spinner speed1Spinner;
    public Spinner speed2Spinner;
    public Spinner length1Spinner;
    public Spinner length2Spinner;
    public LinearLayout speed1Layout;
    public LinearLayout speed2Layout;
    public LinearLayout length1Layout;
    public LinearLayout length2Layout;
    public Spinner answerSpinner;
    public Button calcButton;

    public FormulaChoiceListener formulaListener;
    public Context activityContext;

    /**
     * Index of the unknown: 0 = v1, 1 = v2, 2 = λ1, 3 = λ2. It selects the branch in both
     * calculate and refreshFormula, and also indexes formulaImages, variableNames and
     * variableSymbols, so those three arrays must keep the same order.
     */
    public int mode = 0;
    /**
     * One equation image per mode. Its length also sets how many choices the equation dialog in
     * onClick offers.
     */
    public final int[] formulaImages = {R.drawable.img_calc_f4_refraction_pulse_chord_v1,
            R.drawable.img_calc_f4_refraction_pulse_chord_v2,
            R.drawable.img_calc_f4_refraction_pulse_chord_lambda_1,
            R.drawable.img_calc_f4_refraction_pulse_chord_lambda_2};
    public ArrayAdapter unitAdapter;
    /**
     * Hold v1, v2, λ1 and λ2 in that order, each in the unit at spinner index 0. calculate
     * overwrites the three given ones and then the unknown, so after a failed parse some may hold
     * values from an earlier run. clearAll resets all four to 0.0.
     */
    public Double firstValue, secondValue, thirdValue, fourthValue;
    public final int[] variableNames =
            {R.string.var_speed_propagation_1,
             R.string.var_speed_propagation_2,
             R.string.var_length_wavelength_1,
             R.string.var_length_wavelength_2};
    public final int[] variableSymbols =
            {R.string.var_speed_symbol_v1,  // for equation 1
             R.string.var_speed_symbol_v2,  // for equation 2
             R.string.var_length_symbol_lambda_1,  // for equation 3
             R.string.var_length_symbol_lambda_2};  // for equation 4
    /**
     * Last answer, already converted from the base unit into the unit picked in answerSpinner.
     */
    public Double result;
    /**
     * Symbol of the current unknown, set by refreshFormula and placed in front of the value by
     * showResult.
     */
    public String answerSymbol;

    /**
     * Built in onViewCreated. calculate reads the division-by-zero message from it, so no
     * calculation may run before it exists.
     */
    public PhysicsFormulas symbolCatalog;

    /**
     * Long click listener of the copy button
     */
    public final CopyResultLongClickListener copyLongClickListener =
            new CopyResultLongClickListener(this, 5);

    /**
     * Listener passed to the animation of the copy button
     */
    public final DispatchingAnimatorListener copyListener =
            new DispatchingAnimatorListener(14, this);

    /**
     * The host must implement FormulaChoiceListener, or attaching fails at once. Later code also
     * casts activityContext and formulaListener to FormulaActivity, so the host has to be that
     * activity as well.
     */
    @Override public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
            activityContext = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Only inflates the layout and caches view references. All listeners and texts are set later
     * in onViewCreated, once every field here is assigned.
     */
    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View transView = inflater.inflate(R.layout.fragment_f4_refraction_chord, container, false);
        equationButton = (ImageButton) transView.findViewById(R.id.imb_equation);
        copyButton = (ImageButton) transView.findViewById(R.id.imb_copy);
        unknownText = (TextView) transView.findViewById(R.id.txv_unknown);
        answerText = (TextView) transView.findViewById(R.id.txv_answer);
        speed1Label = (TextView) transView.findViewById(R.id.txv_speed_1);
        speed2Label = (TextView) transView.findViewById(R.id.txv_speed_2);
        length1Label = (TextView) transView.findViewById(R.id.txv_length_1);
        length2Label = (TextView) transView.findViewById(R.id.txv_length_2);
        speed1Layout = (LinearLayout) transView.findViewById(R.id.lnl_speed_1);
        speed2Layout = (LinearLayout) transView.findViewById(R.id.lnl_speed_2);
        length1Layout = (LinearLayout) transView.findViewById(R.id.lnl_length_1);
        length2Layout = (LinearLayout) transView.findViewById(R.id.lnl_length_2);
        speed1Input = (TextInputEditText) transView.findViewById(R.id.tie_speed_1);
        speed2Input = (TextInputEditText) transView.findViewById(R.id.tie_speed_2);
        length1Input = (TextInputEditText) transView.findViewById(R.id.tie_length_1);
        length2Input = (TextInputEditText) transView.findViewById(R.id.tie_length_2);
        speed1InputLayout = (TextInputLayout) transView.findViewById(R.id.til_speed_1);
        speed2InputLayout = (TextInputLayout) transView.findViewById(R.id.til_speed_2);
        length1InputLayout = (TextInputLayout) transView.findViewById(R.id.til_length_1);
        length2InputLayout = (TextInputLayout) transView.findViewById(R.id.til_length_2);
        speed1Spinner = (Spinner) transView.findViewById(R.id.spn_speed_1);
        speed2Spinner = (Spinner) transView.findViewById(R.id.spn_speed_2);
        length1Spinner = (Spinner) transView.findViewById(R.id.spn_length_1);
        length2Spinner = (Spinner) transView.findViewById(R.id.spn_length_2);
        answerSpinner = (Spinner) transView.findViewById(R.id.spn_answer);
        calcButton = (Button) transView.findViewById(R.id.btn_calc);
        return transView;
    }

    /**
     * Only the erase action is handled. Returning false for any other item leaves it to the host.
     */
    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_erase) {
            clearAll();
            return true;
        }
        return false;
    }

    /**
     * The labels show symbols and the input hints show full names. Both come from the same index
     * order as mode.
     */
    @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Rename labels
        speed1Label.setText(getResources().getText(variableSymbols[0]));
        speed2Label.setText(getResources().getText(variableSymbols[1]));
        length1Label.setText(getResources().getText(variableSymbols[2]));
        length2Label.setText(getResources().getText(variableSymbols[3]));
        // Rename TextInputLayouts
        speed1InputLayout.setHint(getResources().getString(variableNames[0]));
        speed2InputLayout.setHint(getResources().getString(variableNames[1]));
        length1InputLayout.setHint(getResources().getString(variableNames[2]));
        length2InputLayout.setHint(getResources().getString(variableNames[3]));
        // Click listeners for the end icons
        speed1InputLayout.setEndIconOnClickListener(new ErrorClearListener(this, 0));
        speed2InputLayout.setEndIconOnClickListener(new ErrorClearListener(this, 1));
        length1InputLayout.setEndIconOnClickListener(new ErrorClearListener(this, 2));
        length2InputLayout.setEndIconOnClickListener(new ErrorClearListener(this, 3));

        // Set OnClickListener to buttons
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        // Set OnEditorAction to EditText
        speed1Input.setOnEditorActionListener(this);
        speed2Input.setOnEditorActionListener(this);
        length1Input.setOnEditorActionListener(this);
        length2Input.setOnEditorActionListener(this);
        // Set TextWatcher to editTexts
        speed1Input.addTextChangedListener(this);
        speed2Input.addTextChangedListener(this);
        length1Input.addTextChangedListener(this);
        length2Input.addTextChangedListener(this);
        // Set OnItemSelected to spinners
        speed1Spinner.setOnItemSelectedListener(this);
        speed2Spinner.setOnItemSelectedListener(this);
        length1Spinner.setOnItemSelectedListener(this);
        length2Spinner.setOnItemSelectedListener(this);
        // answerSpinner is wired too, so changing the answer unit recalculates just like changing
        // an input unit.
        answerSpinner.setOnItemSelectedListener(this);
        // Set OnClick to the calculate button
        calcButton.setOnClickListener(this);
        // Title and image
        ((FormulaActivity) activityContext)
                .setCollapsingTitle(getResources().getString(R.string.subgroup_f4_refraction_wave_chord_title));
        ((FormulaActivity) activityContext)
                .setHeaderImage(R.drawable.img_f4_refraction_pulse_chord);

        // Must exist before refreshFormula and clearAll run, since the listeners set above can
        // already reach calculate.
        symbolCatalog = new PhysicsFormulas(activityContext, 28);

        // refreshFormula installs the answer adapter, the visible rows and the symbol first.
        // clearAll then resets the spinner selections and texts under that setup and puts focus on
        // the first visible field.
        refreshFormula();
        clearAll();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs for all four inputs, since this fragment is each one's TextWatcher. The changed field
     * is found by comparing Editable identity with each input's editable text.
     */
    @Override
    public final void afterTextChanged(Editable string) {
        TextInputLayout layout;
        // Reaching the length limit marks only that field's layout. Any shorter edit, in any
        // field, clears the errors on all four layouts, including errors set earlier by calculate.
        if (string.length() >= getTieMaxLength()) {
            // input reached the maximum length
            if (string == speed1Input.getEditableText()) {
                // field v1
                layout = speed1InputLayout;
            } else if (string == speed2Input.getEditableText()) {
                // field v2
                layout = speed2InputLayout;
            } else if (string == length1Input.getEditableText()) {
                // field l1
                layout = length1InputLayout;
            } else if (string == length2Input.getEditableText()) {
                // field l2
                layout = length2InputLayout;
            } else {
                // An Editable that matches no input is ignored rather than reported.
                return;
            }
            // The error stays until the field becomes shorter again or another path clears errors.
            layout.setError(getOverflowMessage(2));
        } else {
            // clear the error
            clearErrors();
        }
    }

    @Override
    public final void onClick(View view) {
        // The equation button opens the formula chooser, the copy button runs an animation with
        // copyListener, and btn_calc calculates. Any other id does nothing.
        switch (view.getId()) {
            case R.id.imb_equation:
                Resources resources = activityContext.getResources();
                ArrayList<IdTextParcelable> valuesList = new ArrayList<>();
                // The list is built in mode order (name plus image at index i), so a choice at
                // position i lines up with the mode of the same number.
                for (int i = 0; i < formulaImages.length; i++) {
                    valuesList.add(
                            new IdTextParcelable(
                                    resources.getString(variableNames[i]), formulaImages[i]
                            )
                    );
                }
                ((FormulaActivity) formulaListener).showChoiceDialog(valuesList);
                break;
            case R.id.imb_copy:
                // Only the animation starts here; the work is handed to copyListener.
                ViewUtils.animateClick(copyButton, copyListener);
                break;
            case R.id.btn_calc:
                // Calculate
                calculate();
                break;
        }
    }

    @Override
    public final boolean onEditorAction(TextView VIEW, int ACTION, KeyEvent EVENT) {
        // refreshFormula gives Done to the last visible field of each mode, so finishing the input
        // chain calculates at once. Returning true consumes the action; any other action is passed
        // on.
        if (ACTION == EditorInfo.IME_ACTION_DONE) {
            // Press done calculate the results
            calculate();
            return true;
        }
        return false;
    }

    // Detect selections in spinners
    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // If at most one edittext is empty, the calculation can be made
        EditText[] editTextArray = new EditText[]{speed1Input, speed2Input, length1Input, length2Input};
        // The hidden field of the unknown is emptied by clearAll after each mode change, so this
        // check normally passes only when all three visible fields hold text. Otherwise the answer
        // is reset to "-" instead of raising errors for fields the user has not reached yet.
        if (atMostOneEmpty(editTextArray)) {
            // Inputs filled > calculate
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }

    // Operations performed when another formula is chosen.
    @Override
    public final void onModeChanged(int position) {
        // The new mode must be stored before refreshFormula, which reads it to choose the layout,
        // and before clearAll, which reads it to pick the focus field.
        mode = position;
        // Call method to refresh formula in the view
        refreshFormula();
        clearAll();
    }

    /**
     * Validate and execute the calculation according to the selected option
     */
    public final void calculate() {
        // layout that receives the message when an input can't be read
        TextInputLayout errorLayout = null;
        // source of the division by zero message
        FormulaBase messages = symbolCatalog;
        // Each branch follows the same steps: parse the three given fields in a fixed order, check
        // the divisor, solve, convert, display. errorLayout is updated before each parse, so a
        // NumberFormatException or NullPointerException is reported on the field that was being
        // read when it was thrown.
        switch (mode) {
            case 0:
                // Calculate v1
                try {
                    // Mode 0 reads v2, λ1 and λ2, each converted from its own spinner unit into
                    // the unit at index 0.
                    errorLayout = speed2InputLayout;
                    secondValue = UnitConverter.convertSpeed(
                            UnitConverter.parseInput(activityContext, speed2Input),
                            speed2Spinner.getSelectedItemPosition(),
                            0);
                    errorLayout = length1InputLayout;
                    thirdValue = UnitConverter.convertDistance(
                            UnitConverter.parseInput(activityContext, length1Input),
                            length1Spinner.getSelectedItemPosition(),
                            0);
                    errorLayout = length2InputLayout;
                    fourthValue = UnitConverter.convertDistance(
                            UnitConverter.parseInput(activityContext, length2Input),
                            length2Spinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException exception) {
                    showError(activityContext, errorLayout, exception.getMessage());
                    return;
                }
                try {
                    // Any λ2 below 1e-10, zero or negative, is refused with the division message
                    // on the λ2 layout. So v1 is only computed from a positive wavelength.
                    if (fourthValue < 1e-10) {
                        throw new ArithmeticException(messages.getString(R.string.error_div_0));
                    }
                    // v1 = v2 · λ1 / λ2. For example, v2 = 2, λ1 = 3 and λ2 = 1.5 give v1 = 2 · 3
                    // / 1.5 = 4 in the base unit, which is then converted into the unit picked in
                    // answerSpinner.
                    firstValue = secondValue * thirdValue / fourthValue;
                    // the result is saved in the numeric variable answer
                    result = UnitConverter.convertSpeed(firstValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException exception) {
                    // The message goes to the divisor's field, not the field that was parsed last.
                    showError(activityContext, length2InputLayout, exception.getMessage());
                    return;
                }
                // show it in the view
                showResult(result);
                break;
            case 1:
                // Calculate v2
                try {
                    // Mode 1 reads v1, λ1 and λ2.
                    errorLayout = speed1InputLayout;
                    firstValue = UnitConverter.convertSpeed(
                            UnitConverter.parseInput(activityContext, speed1Input),
                            speed1Spinner.getSelectedItemPosition(),
                            0);
                    errorLayout = length1InputLayout;
                    thirdValue = UnitConverter.convertDistance(
                            UnitConverter.parseInput(activityContext, length1Input),
                            length1Spinner.getSelectedItemPosition(),
                            0);
                    errorLayout = length2InputLayout;
                    fourthValue = UnitConverter.convertDistance(
                            UnitConverter.parseInput(activityContext, length2Input),
                            length2Spinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException exception) {
                    showError(activityContext, errorLayout, exception.getMessage());
                    return;
                }
                try {
                    // The divisor for v2 is λ1, so a λ1 below 1e-10 is refused on the λ1 layout.
                    if (thirdValue < 1e-10) {
                        throw new ArithmeticException(messages.getString(R.string.error_div_0));
                    }
                    // v2 = v1 · λ2 / λ1. For example, v1 = 4, λ2 = 1.5 and λ1 = 3 give v2 = 2.
                    secondValue = firstValue * fourthValue / thirdValue;
                    // the result is saved in the numeric variable answer
                    result = UnitConverter.convertSpeed(
                            secondValue,
                            0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException exception) {
                    // Reported on λ1, the divisor checked just above.
                    showError(activityContext, length1InputLayout, exception.getMessage());
                    return;
                }
                // show it in the view
                showResult(result);
                break;
            case 2:
                // Calculate lambda 1
                try {
                    errorLayout = speed1InputLayout;
                    firstValue = UnitConverter.convertSpeed(
                            UnitConverter.parseInput(activityContext, speed1Input),
                            speed1Spinner.getSelectedItemPosition(),
                            0);
                    errorLayout = speed2InputLayout;
                    secondValue = UnitConverter.convertSpeed(
                            UnitConverter.parseInput(activityContext, speed2Input),
                            speed2Spinner.getSelectedItemPosition(),
                            0);
                    errorLayout = length2InputLayout;
                    fourthValue = UnitConverter.convertDistance(
                            UnitConverter.parseInput(activityContext, length2Input),
                            length2Spinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException exception) {
                    showError(activityContext, errorLayout, exception.getMessage());
                    return;
                }
                try {
                    // For λ1 the divisor is v2, so a v2 below 1e-10 is refused on the v2 layout.
                    if (secondValue < 1e-10) {
                        throw new ArithmeticException(messages.getString(R.string.error_div_0));
                    }
                    // λ1 = λ2 · v1 / v2. For example, λ2 = 2, v1 = 3 and v2 = 6 give λ1 = 1. The
                    // result is converted as a distance, since refreshFormula gave answerSpinner
                    // length units in this mode.
                    thirdValue = fourthValue * firstValue / secondValue;
                    // the result is saved in the numeric variable answer
                    result = UnitConverter.convertDistance(
                            thirdValue,
                            0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException exception) {
                    // Reported on v2, the divisor of this mode.
                    showError(activityContext, speed2InputLayout, exception.getMessage());
                    return;
                }
                // show it in the view
                showResult(result);
                break;
            case 3:
                // Calculate lambda 2
                try {
                    errorLayout = speed1InputLayout;
                    firstValue = UnitConverter.convertSpeed(
                            UnitConverter.parseInput(activityContext, speed1Input),
                            speed1Spinner.getSelectedItemPosition(),
                            0);
                    errorLayout = speed2InputLayout;
                    secondValue = UnitConverter.convertSpeed(
                            UnitConverter.parseInput(activityContext, speed2Input),
                            speed2Spinner.getSelectedItemPosition(),
                            0);
                    errorLayout = length1InputLayout;
                    thirdValue = UnitConverter.convertDistance(
                            UnitConverter.parseInput(activityContext, length1Input),
                            length1Spinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException exception) {
                    showError(activityContext, errorLayout, exception.getMessage());
                    return;
                }
                try {
                    // For λ2 the divisor is v1, so a v1 below 1e-10 is refused on the v1 layout.
                    if (firstValue < 1e-10) {
                        throw new ArithmeticException(messages.getString(R.string.error_div_0));
                    }
                    // λ2 = v2 · λ1 / v1. For example, v2 = 6, λ1 = 1 and v1 = 3 give λ2 = 2.
                    fourthValue = secondValue * thirdValue / firstValue;
                    // the result is saved on the numeric variable answer
                    result = UnitConverter.convertDistance(
                            fourthValue,
                            0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException exception) {
                    // Reported on v1, the divisor of this mode.
                    showError(activityContext, speed1InputLayout, exception.getMessage());
                    return;
                }
                // Show it in the view
                showResult(result);
                break;
            default:
                break;
        }
    }

    /**
     * Sets all variables to zero, answer spinner to 0, answer TextView to "-" , error methods
     * are called, and the focus sets in the correct EditText
     */
    public final void clearAll() {
        // 1. Arithmetic and main functions
        firstValue = secondValue = thirdValue = fourthValue = result = 0.0;
        // 2. Input controls
        speed1Spinner.setSelection(0);
        // Each unit spinner goes back to index 0; answerSpinner is reset on whatever adapter
        // refreshFormula installed last.
        speed2Spinner.setSelection(0);
        length1Spinner.setSelection(0);
        length2Spinner.setSelection(0);
        answerSpinner.setSelection(0);
        // Emptying all four fields, the hidden one included, is what lets the atMostOneEmpty test
        // in onItemSelected stand for "every visible field is filled".
        speed1Input.setText("");
        speed2Input.setText("");
        length1Input.setText("");
        length2Input.setText("");
        // 3. Errors
        showResult(null);
        clearErrors();
        // In mode 0 the v1 row is hidden, so focus goes to v2. In the other modes the v1 row is
        // visible and comes first.
        if (mode == 0) {
            speed2Input.requestFocus();
        } else {
            speed1Input.requestFocus();
        }
    }

    /**
     * Clears the contents in the TextInputEditText field passed by parameter
     *
     * @param fieldName TextInputEditText to be cleared
     */
    public final void clearField(TextInputEditText fieldName) {
        // Clears the single field passed in and focuses it, leaving the other fields as they are.
        // The answer and all error messages are still reset.
        fieldName.setText("");
        fieldName.requestFocus();
        // Clears the answer and the error messages
        showResult(null);
        clearErrors();
    }

    /**
     * Clears the error messages of all input layouts
     */
    public final void clearErrors() {
        // Removes the messages from all four layouts at once, whichever field raised them.
        speed1InputLayout.setError(null);
        speed2InputLayout.setError(null);
        length1InputLayout.setError(null);
        length2InputLayout.setError(null);
        // Disabling error mode after clearing the text also drops the error area that
        // TextInputLayout keeps reserved below each field.
        speed1InputLayout.setErrorEnabled(false);
        speed2InputLayout.setErrorEnabled(false);
        length1InputLayout.setErrorEnabled(false);
        length2InputLayout.setErrorEnabled(false);
    }

    /**
     * Changes the image according to the selected formula
     */
    public final void refreshFormula() {
        // Each case swaps the answer unit list (speed units for modes 0 and 1, length units for
        // modes 2 and 3), shows the unknown's image, name and symbol, and hides that quantity's
        // input row.
        Resources resources = activityContext.getResources();
        switch (mode) {
            case 0:
                // v_1 = (v_2 * l_1) / l_2
                unitAdapter = createSpinnerAdapter(R.array.units_speed);
                equationButton.setImageResource(
                        formulaImages[0]
                );  // set the corresponding code in the view for the formula image
                // Index 0 of variable arrays is the v1 variable
                unknownText.setText(resources.getString(variableNames[0]));
                answerSymbol = resources.getString(variableSymbols[0]);
                // The unknown's row is GONE and the other three are VISIBLE, so the layout always
                // shows exactly the three inputs the formula needs.
                speed1Layout.setVisibility(View.GONE);
                speed2Layout.setVisibility(View.VISIBLE);
                length1Layout.setVisibility(View.VISIBLE);
                length2Layout.setVisibility(View.VISIBLE);
                // The hidden field gets no IME action. The visible ones chain with Next and end in
                // Done, which onEditorAction turns into a calculation.
                speed1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                speed2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Puts focus on the first visible field of this mode.
                speed2Input.requestFocus();
                break;
            case 1:
                // v_2 = (v_1 * l_2) / l_1
                unitAdapter = createSpinnerAdapter(R.array.units_speed);
                equationButton.setImageResource(formulaImages[1]);
                // Index 1 of variable arrays is the v2 variable
                unknownText.setText(resources.getString(variableNames[1]));
                answerSymbol = resources.getString(variableSymbols[1]);
                speed1Layout.setVisibility(View.VISIBLE);
                speed2Layout.setVisibility(View.GONE);
                length1Layout.setVisibility(View.VISIBLE);
                length2Layout.setVisibility(View.VISIBLE);
                speed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speed2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                speed1Input.requestFocus();
                break;
            case 2:
                // λd_1 = (λd_2 * v_1) / v_2
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(formulaImages[2]);
                // Index 2 of variable arrays is the λ1 variable
                unknownText.setText(resources.getString(variableNames[2]));
                answerSymbol = resources.getString(variableSymbols[2]);
                speed1Layout.setVisibility(View.VISIBLE);
                speed2Layout.setVisibility(View.VISIBLE);
                length1Layout.setVisibility(View.GONE);
                length2Layout.setVisibility(View.VISIBLE);
                speed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speed2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                speed1Input.requestFocus();
                break;
            case 3:
                // λd_2 = (v_2 * λd_1) / v_1
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(formulaImages[3]);
                // Index 3 of variable arrays is the λ2 variable
                unknownText.setText(resources.getString(variableNames[3]));
                answerSymbol = resources.getString(variableSymbols[3]);
                speed1Layout.setVisibility(View.VISIBLE);
                speed2Layout.setVisibility(View.VISIBLE);
                length1Layout.setVisibility(View.VISIBLE);
                length2Layout.setVisibility(View.GONE);
                speed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speed2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // The λ2 row is hidden in this mode, so λ1 is the last visible field and gets
                // Done.
                length1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                speed1Input.requestFocus();
                break;
            default:
                break;
        }
        // Runs after the switch, so each mode's new adapter gets the dropdown layout before
        // answerSpinner displays it.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter); // Then the screen is refreshed
        // Animates the equation and calculate buttons after every formula change, the first setup
        // included.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Shows the error and exception message in a user-friendly manner
     *
     * @param inputLayout TextInputLayout to set the error message
     */
    public final void showError(Context context, TextInputLayout inputLayout, String stringMessage) {
        // Setting the text also turns the layout's error mode on again, which clearErrors had
        // switched off.
        inputLayout.setError(stringMessage);
        inputLayout.requestFocus();
        // The keyboard is shown for the field now in error, so the user can correct it straight
        // away.
        showKeyboard(context, inputLayout);
        // The old answer is reset to "-", so a stale result is never shown next to an error.
        showResult(null);
    }

    /**
     * Shows answer in the corresponding textView
     *
     * @param finalResult result of the formula
     */
    public final void showResult(Double finalResult) {
        // Null means "no answer": only the dash is shown. The keyboard, the app bar and the error
        // messages stay as they are.
        if (finalResult != null) {
            // The text joins answerSymbol, the label of the selected answer unit and the value,
            // and is rendered as HTML. The cast to String relies on the adapter from
            // refreshFormula holding strings.
            answerText.setText(
                    Html.fromHtml(appendAnswer(answerSymbol,
                            (String)answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                            finalResult))
            );
            // Hides virtual keyboard
            hideKeyboard(activityContext, length2Input);
            ((FormulaActivity) activityContext).collapseAppBar();
            // A shown result clears every error layout, including overflow messages set by
            // afterTextChanged.
            clearErrors();
        } else {
            // The same dash is what clearAll and failed calculations leave behind.
            answerText.setText("-");
        }
    }
}
