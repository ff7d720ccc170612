/*
 * Solves one of three linked quantities (centripetal acceleration, angular speed or radius) from
 * the other two on a formula screen. The unknown is held in unitMode. updateMode hides that
 * quantity's input row, rebinds the answer spinner to its units and sets the keyboard actions, and
 * resetFields then clears every input, unit and error. calculate reads the two visible inputs,
 * converts each to unit index 0, passes them to the PhysicsFormulas method picked by the mode, and
 * converts the result into the answer spinner's unit before showResult prints it. The Done key and
 * the calculate button lead straight into calculate, and a spinner change can too, while text
 * edits only raise or clear length errors.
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
import java.util.List;

/**
 * The fragment is its own click, editor-action, spinner and text listener, so every callback below
 * shares the same view and value fields. The host must implement FormulaChoiceListener and must
 * also be a FormulaActivity, since context is cast to that class in several places.
 */
public class CentripetalAccelerationFragment2 extends CalculatorFragment
        implements ModeChangeListener,
        View.OnClickListener,
        TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener,
        TextWatcher {

    /**
     * Mode codes stored in unitMode. They also index modeImages, modeNames and modeSymbols, so the
     * three arrays must keep this order.
     */
    private static final int ACCELERATION = 0;
    private static final int ANGULAR_SPEED = 1;
    private static final int LENGTH = 2;

    /**
     * Host captured in onAttach. It is cast to FormulaActivity for the header, the app bar and the
     * choice dialog.
     */
    public Context context;
    public FormulaChoiceListener formulaListener;
    /**
     * Created in onViewCreated, so calculate depends on the view having been set up first.
     */
    public PhysicsFormulas formulaCalculator;

    // Current unknown variable
    public int unitMode = ACCELERATION;

    // Formulas images, names and symbols
    public final int[] modeImages = new int[]{R.drawable.img_calc_f1_mcu_centripetal_acceleration_2_ac,
            R.drawable.img_calc_f1_mcu_centripetal_acceleration_2_omega,
            R.drawable.img_calc_f1_mcu_centripetal_acceleration_2_r};
    public final int[] modeNames = new int[]{R.string.var_acceleration_centripetal,
            R.string.var_angular_speed, R.string.var_length_radius_circular};
    /**
     * The symbols label the input rows, and through unitSymbol the one for the current unknown
     * prefixes the printed answer.
     */
    public final int[] modeSymbols = new int[]{R.string.var_acceleration_symbol_ac,
            R.string.var_angular_speed_symbol_w, R.string.var_length_symbol_r};

    // Labels
    public TextView unknownLabel, answerLabel, accelerationLabel, angularSpeedLabel, lengthLabel;

    // Input rows
    public LinearLayout accelerationRow, angularSpeedRow, lengthRow;

    // Input fields
    public TextInputEditText accelerationInput, angularSpeedInput, lengthInput;
    public TextInputLayout accelerationLayout, angularSpeedLayout, lengthLayout;

    // Unit spinners and answer unit spinner
    public Spinner accelerationUnitSpinner, angularSpeedUnitSpinner, lengthUnitSpinner, answerUnitSpinner;

    // Spinners adapters
    public ArrayAdapter unitAdapter;

    // Buttons
    public ImageButton equationButton, copyButton;
    public Button calcButton;

    /**
     * Each input value holds its number after conversion to unit index 0, while resultValue holds
     * the answer in the unit chosen on answerUnitSpinner. resetFields sets all four back to zero.
     */
    public Double accelerationValue, angularSpeedValue, lengthValue, resultValue;
    /**
     * Symbol of the current unknown, written by updateMode and read by showResult.
     */
    public String unitSymbol;

    /**
     * Action passed to ViewUtils.animateClick when the copy button is tapped.
     */
    public final androidx.appcompat.widget.AnimationEndAction copyAction = new androidx.appcompat.widget.AnimationEndAction(13, this);
    /**
     * Installed as the copy button's long-click handler in onViewCreated.
     */
    public final CopyLongClickListener equationLongClickListener = new CopyLongClickListener(4, this);

    /**
     * A host that does not implement FormulaChoiceListener is rejected with a RuntimeException
     * before any view work, so the later uses of context can rely on it.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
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
        // Without this flag onCreateOptionsMenu is not used, and the erase item handled in
        // onOptionsItemSelected never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks views up. Texts and listeners are attached in onViewCreated, once every
        // reference below is assigned.
        View view = inflater.inflate(R.layout.fragment_f1_acceleration_centripetal_2, container, false);

        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);

        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerLabel = view.findViewById(R.id.txv_answer);
        accelerationLabel = view.findViewById(R.id.txv_acceleration);
        angularSpeedLabel = view.findViewById(R.id.txv_angular_speed_1);
        lengthLabel = view.findViewById(R.id.txv_length_1);

        accelerationRow = view.findViewById(R.id.lnl_acceleration);
        angularSpeedRow = view.findViewById(R.id.lnl_angular_speed_1);
        lengthRow = view.findViewById(R.id.lnl_length_1);

        accelerationInput = view.findViewById(R.id.tie_acceleration);
        angularSpeedInput = view.findViewById(R.id.tie_angular_speed_1);
        lengthInput = view.findViewById(R.id.tie_length_1);

        accelerationLayout = view.findViewById(R.id.til_acceleration);
        angularSpeedLayout = view.findViewById(R.id.til_angular_speed_1);
        lengthLayout = view.findViewById(R.id.til_length_1);

        accelerationUnitSpinner = view.findViewById(R.id.spn_acceleration);
        angularSpeedUnitSpinner = view.findViewById(R.id.spn_angular_speed_1);
        lengthUnitSpinner = view.findViewById(R.id.spn_length_1);
        answerUnitSpinner = view.findViewById(R.id.spn_answer);

        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        //Labels values
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[0], accelerationLabel);
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[1], angularSpeedLabel);
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[2], lengthLabel);

        // Input labels values
        accelerationLayout.setHint(getResources().getString(modeNames[0]));
        // Hints use the long names, while the labels above use the HTML symbols, both taken at the
        // same index as the mode constants.
        angularSpeedLayout.setHint(getResources().getString(modeNames[1]));
        lengthLayout.setHint(getResources().getString(modeNames[2]));

        //Input clear click listeners
        accelerationLayout.setEndIconOnClickListener(new ClearFieldListener4(this, 0));
        // Each end icon's listener carries the field index 0, 1 or 2 in mode-constant order.
        angularSpeedLayout.setEndIconOnClickListener(new ClearFieldListener4(this, 1));
        lengthLayout.setEndIconOnClickListener(new ClearFieldListener4(this, 2));

        // Click listeners
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // A short tap on copy runs the click animation in onClick, and a long press goes to
        // CopyLongClickListener instead.
        copyButton.setOnLongClickListener(equationLongClickListener);

        // TextInputEditText key action's listeners
        accelerationInput.setOnEditorActionListener(this);
        // Only the field whose ime option updateMode set to Done reaches calculate through
        // onEditorAction.
        angularSpeedInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);

        // TextInputEditText text changed listeners
        accelerationInput.addTextChangedListener(this);
        angularSpeedInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);

        // Spinner item selected listeners (CalculateOnFieldChange)
        accelerationUnitSpinner.setOnItemSelectedListener(this);
        // The answer spinner is wired too, so changing any unit, input or answer, can recalculate.
        angularSpeedUnitSpinner.setOnItemSelectedListener(this);
        lengthUnitSpinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        // Set header title and image with activity methods
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_mcu_centripetal_acceleration_2_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_mcu_centripetal_acceleration_2);

        // Instantiate formula solve
        formulaCalculator = new PhysicsFormulas(context, 3);

        // updateMode must run before resetFields because it builds the answer spinner adapter and
        // unitSymbol, and sets the visible rows that the focus choice in resetFields assumes.
        updateMode();
        resetFields();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.action_erase) {
            // Erase clears inputs, units and errors but keeps the current unknown.
            resetFields();
            return true;
        }
        // Returning false leaves items this fragment does not handle to other handlers.
        return false;
    }

    @Override
    public final void onModeChanged(int newMode) {
        // Same order as onViewCreated: store the new unknown, rebuild the screen for it, then
        // clear everything so values typed for the old unknown are not reused.
        unitMode = newMode;
        updateMode();
        resetFields();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // Only Done triggers a calculation. For Next, handled stays false, so the system still
        // moves focus to the following field.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            handled = true;
        }
        return handled;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
        // Recalculates only when CalculatorFragment.atMostOneEmpty accepts the three inputs, and
        // otherwise shows a dash. The hidden unknown's field is emptied by resetFields, so it
        // usually counts toward that check.
        if (CalculatorFragment.atMostOneEmpty(new EditText[]{accelerationInput, angularSpeedInput, lengthInput}))
            calculate();
        else showResult(null);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onClick(View v) {
        // Views are told apart by id, since this one listener serves the copy, calculate and
        // equation buttons.
        switch (v.getId()) {
            case R.id.imb_copy:
                ViewUtils.animateClick(copyButton, copyAction);
                break;
            case R.id.btn_calc:
                calculate();
                break;
            case R.id.imb_equation:
                // Builds one dialog entry per mode, pairing the mode's name with its equation
                // image in mode-constant order, and hands the list to the host's choice dialog.
                Resources res = context.getResources();
                int length = modeImages.length;

                List<IdTextParcelable> items = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    int img = modeImages[i];
                    String title = res.getString(modeNames[i]);
                    items.add(new IdTextParcelable(title, img));
                }

                ((FormulaActivity) formulaListener).showChoiceDialog(items);
                break;
            default:
                break;
        }
    }

    /**
     * Do the current mode calculation with the given values and units from spinners
     * and show the result on the answer TextView
     */
    public final void calculate() {
        // Every branch first converts both known inputs to unit index 0, so the formula always
        // sees one unit system. It then converts the answer from index 0 into the answer spinner's
        // unit. A failed parse or conversion puts the message on the failing field, and the break
        // leaves the whole switch, so no result is shown.
        switch (unitMode) {
            case ACCELERATION:
                try {
                    // A NullPointerException from parsing or converting is reported on this field
                    // just like a bad number.
                    angularSpeedValue = UnitConverter.parseInput(context, angularSpeedInput);
                    angularSpeedValue = UnitConverter.convertAngularSpeed(
                            angularSpeedValue, angularSpeedUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, angularSpeedLayout, e.getMessage());
                    break;
                }
                try {
                    lengthValue = UnitConverter.parseInput(context, lengthInput);
                    lengthValue = UnitConverter.convertDistance(
                            lengthValue, lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, lengthLayout, e.getMessage());
                    break;
                }

                // Both arguments are already in unit index 0, and the result is in index 0 of the
                // acceleration units, which is what the conversion below expects.
                accelerationValue = formulaCalculator.squareScaled(angularSpeedValue, lengthValue);

                resultValue = UnitConverter.convertAcceleration(
                        accelerationValue, 0, answerUnitSpinner.getSelectedItemPosition());
                showResult(resultValue);
                break;
            case ANGULAR_SPEED:
                try {
                    accelerationValue = UnitConverter.parseInput(context, accelerationInput);
                    accelerationValue = UnitConverter.convertAcceleration(
                            accelerationValue, accelerationUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, accelerationLayout, e.getMessage());
                    break;
                }
                try {
                    lengthValue = UnitConverter.parseInput(context, lengthInput);
                    lengthValue = UnitConverter.convertDistance(
                            lengthValue, lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, lengthLayout, e.getMessage());
                    break;
                }
                try {
                    // An ArithmeticException here is reported on the radius field, and any other
                    // IllegalArgumentException is reported on the acceleration field.
                    angularSpeedValue = formulaCalculator.rootOfQuotient(accelerationValue, lengthValue);
                    resultValue = UnitConverter.convertAngularSpeed(
                            angularSpeedValue, 0, answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showInputError(context, lengthLayout, e.getMessage());
                    break;
                } catch (IllegalArgumentException e) {
                    showInputError(context, accelerationLayout, e.getMessage());
                    break;
                }
                showResult(resultValue);
                break;
            case LENGTH:
                try {
                    accelerationValue = UnitConverter.parseInput(context, accelerationInput);
                    accelerationValue = UnitConverter.convertAcceleration(
                            accelerationValue, accelerationUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, accelerationLayout, e.getMessage());
                    break;
                }
                try {
                    angularSpeedValue = UnitConverter.parseInput(context, angularSpeedInput);
                    angularSpeedValue = UnitConverter.convertAngularSpeed(
                            angularSpeedValue,
                            angularSpeedUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, angularSpeedLayout, e.getMessage());
                    break;
                }
                try {
                    // Here an ArithmeticException is reported on the angular speed field instead,
                    // while an IllegalArgumentException still goes to the acceleration field.
                    lengthValue = formulaCalculator.solveRadius(accelerationValue, angularSpeedValue);
                    resultValue = UnitConverter.convertDistance(
                            lengthValue, 0, answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showInputError(context, angularSpeedLayout, e.getMessage());
                    break;
                } catch (IllegalArgumentException e) {
                    showInputError(context, accelerationLayout, e.getMessage());
                    break;
                }
                showResult(resultValue);
                break;
        }
    }

    /**
     * Reset all fields to default values (0) and
     * focus on the default input (based on mode)
     */
    public final void resetFields() {
        // One boxed zero is shared by all four fields. Double is immutable, so a later assignment
        // to one field cannot change the others.
        accelerationValue = angularSpeedValue = lengthValue = resultValue = Double.valueOf(0.0D);

        // Index 0 matches the unit index that calculate converts every input into.
        accelerationUnitSpinner.setSelection(0);
        angularSpeedUnitSpinner.setSelection(0);
        lengthUnitSpinner.setSelection(0);
        answerUnitSpinner.setSelection(0);

        // Each setText fires afterTextChanged, so error clearing has to come after all three.
        accelerationInput.setText("");
        angularSpeedInput.setText("");
        lengthInput.setText("");

        showResult(null);
        // Runs after the text resets so no error survives. Focus then goes to the first visible
        // field of the mode: angular speed when acceleration is unknown, and acceleration
        // otherwise.
        clearErrors();

        (unitMode == ACCELERATION ? angularSpeedInput : accelerationInput).requestFocus();

    }

    /**
     * Clear TextInputLayout errors and disable it
     */
    public final void clearErrors() {
        accelerationLayout.setError(null);
        angularSpeedLayout.setError(null);
        lengthLayout.setError(null);

        // Turning error display off also removes the space the layout keeps for error text, not
        // just the message.
        accelerationLayout.setErrorEnabled(false);
        angularSpeedLayout.setErrorEnabled(false);
        lengthLayout.setErrorEnabled(false);
    }

    /**
     * Update mode changing the equation image and
     * unknown text. Hide or show the input fields,
     * change the answer spinner units and change the focus
     */
    public final void updateMode() {
        Resources res = context.getResources();

        // For each unknown, the answer units come from that quantity's unit array and its row is
        // hidden. The first visible field gets Next and the last gets Done, so the keyboard walks
        // the inputs and then calculates, while the hidden field gets no action. A unitMode
        // outside 0 to 2 matches no branch and leaves unitAdapter as it was.
        switch (unitMode) {
            case ACCELERATION:
                unitAdapter = createSpinnerAdapter(R.array.units_acceleration);
                equationButton.setImageResource(modeImages[0]);
                unknownLabel.setText(res.getString(modeNames[0]));
                unitSymbol = res.getString(modeSymbols[0]);

                accelerationRow.setVisibility(View.GONE);
                angularSpeedRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);

                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                angularSpeedInput.requestFocus();
                break;

            case ANGULAR_SPEED:
                unitAdapter = createSpinnerAdapter(R.array.units_angular_speed);
                equationButton.setImageResource(modeImages[1]);
                unknownLabel.setText(res.getString(modeNames[1]));
                unitSymbol = res.getString(modeSymbols[1]);

                accelerationRow.setVisibility(View.VISIBLE);
                angularSpeedRow.setVisibility(View.GONE);
                lengthRow.setVisibility(View.VISIBLE);

                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                accelerationInput.requestFocus();
                break;

            case LENGTH:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(modeImages[2]);
                unknownLabel.setText(res.getString(modeNames[2]));
                unitSymbol = res.getString(modeSymbols[2]);

                accelerationRow.setVisibility(View.VISIBLE);
                angularSpeedRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.GONE);

                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

                accelerationInput.requestFocus();
                break;
        }

        // The adapter is replaced on each mode change, so the answer spinner starts over with the
        // new units, and resetFields then selects index 0.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnitSpinner.setAdapter(unitAdapter);

        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Set the error on the input layout, focus on this input layout,
     * show keyboard and clear the result TextView
     *
     * @param context     Context
     * @param inputLayout The component to show the error and get focus
     * @param message     The message to show on error
     */
    public final void showInputError(Context context, TextInputLayout inputLayout, String message) {
        // The error stays on the layout until clearErrors runs, which happens on a shown result,
        // on a reset, or on any text edit under the length limit.
        inputLayout.setError(message);
        inputLayout.requestFocus();
        showKeyboard(context, inputLayout);
        showResult(null);
    }

    /**
     * A non-null value is turned into HTML by appendAnswer from unitSymbol, the selected answer
     * unit's text and the number. The selected item is cast to String, so the answer adapter must
     * hold strings. A null value only shows a dash and leaves errors in place, which
     * showInputError relies on when it calls this right after setting an error.
     */
    public final void showResult(Double value) {
        if (value != null) {
            answerLabel.setText(Html.fromHtml(
                    appendAnswer(
                            unitSymbol,
                            (String) answerUnitSpinner.getItemAtPosition(
                                    answerUnitSpinner.getSelectedItemPosition()),
                            value.doubleValue())));
            // The keyboard is hidden through lengthInput, whichever field had focus. A successful
            // result then also collapses the host's app bar and removes every field error.
            hideKeyboard(context, lengthInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else answerLabel.setText("-");
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // At or beyond the length from getTieMaxLength, the owning field is found by comparing
        // Editable identity and its layout gets the overflow message. Any shorter text clears
        // errors on all three layouts, so, for example, a radius parse error disappears as soon as
        // the acceleration field changes.
        if (editable.length() >= getTieMaxLength()) {
            if (editable == (angularSpeedInput.getEditableText())) {
                angularSpeedLayout.setError(getOverflowMessage(2));
            } else if (editable == accelerationInput.getEditableText()) {
                accelerationLayout.setError(getOverflowMessage(2));
            } else if (editable == lengthInput.getEditableText()) {
                lengthLayout.setError(getOverflowMessage(2));
            }
        } else {
            clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // empty
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // empty
    }
}
