/*
 * Solves one of three linked quantities of circular motion (tangential speed, angular speed or
 * radius) from the other two that the user enters with their units. The host must be a
 * FormulaActivity that also implements FormulaChoiceListener; onAttach stores it, onCreateView
 * binds the views, and onViewCreated wires listeners, builds the calculator and then runs
 * updateUnitsForMode before clearFields. unknownIndex selects the unknown, and onModeChanged
 * changes it. calculate converts each input to the base unit (index 0), computes in that unit,
 * converts to the answer spinner's unit and passes the number to showResult. The Double value
 * fields and unitSymbol are shared state between these methods.
 */
package formula;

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
import java.util.List;

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
import app.clip.CopyLongClickListener;
import app.formula.FieldClearClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

public class FormulaInputFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
                   AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Index of the unknown: 0 is tangential speed, 1 angular speed, 2 radius. It indexes
     * formulaImages, variableNames and variableSymbols, and it picks the branch in calculate and
     * updateUnitsForMode, which handle only 0 to 2.
     */
    public int unknownIndex = 0;
    public FormulaChoiceListener formulaChoiceListener;
    /**
     * Replaced on each updateUnitsForMode call with the unit list of the current unknown, and used
     * only by answerUnitSpinner.
     */
    public ArrayAdapter unitsAdapter;
    /**
     * Symbol of the current unknown; showResult passes it to appendAnswer, so updateUnitsForMode
     * must run before the first result is shown.
     */
    public String unitSymbol;
    public TextInputLayout speedLayout;
    public TextInputLayout angularSpeedLayout;
    public TextInputLayout lengthLayout;
    public ImageButton equationButton;
    public ImageButton copyButton;
    public LinearLayout speedRow;
    public LinearLayout angularSpeedRow;
    public LinearLayout lengthRow;
    public TextView unknownLabel;
    public TextView speedLabel;
    public TextView angularSpeedLabel;
    public TextView lengthLabel;
    public TextView answerView;
    public TextInputEditText speedInput;
    public TextInputEditText angularSpeedInput;
    public TextInputEditText lengthInput;
    public Spinner speedUnitSpinner;
    public Spinner angularSpeedUnitSpinner;
    public Spinner lengthUnitSpinner;
    public Spinner answerUnitSpinner;
    public Button calcButton;
    public Context context;
    public PhysicsFormulas calculator;
    /**
     * Working values in base units, overwritten by each calculate run; a run that stops at an
     * input error can leave some holding the previous run's numbers.
     */
    public Double speedValue;
    public Double angularSpeedValue;
    public Double lengthValue;
    /**
     * Result already converted to the answer spinner's unit.
     */
    public Double answerValue;

    /**
     * The three arrays are parallel, in unknownIndex order; the equation dialog loop walks
     * formulaImages.length and indexes variableNames with the same i, so all three must keep the
     * same length.
     */
    public final int[] formulaImages = new int[] { R.drawable.img_calc_f1_mcu_angular_speed_tangential_v,
                                                   R.drawable.img_calc_f1_mcu_angular_speed_tangential_omega,
                                                   R.drawable.img_calc_f1_mcu_angular_speed_tangential_r };

    public final int[] variableNames = new int[] { R.string.var_speed_tangential, R.string.var_angular_speed,
                                                   R.string.var_length_radius_circular };

    public final int[] variableSymbols = new int[] { R.string.var_speed_symbol_v, R.string.var_angular_speed_symbol_w,
                                                     R.string.var_length_symbol_r };

    /**
     * Run by ViewUtils.animateClick when the copy button is tapped.
     */
    public final AnimationEndAction copyAction = new AnimationEndAction(20, this);
    /**
     * Attached as the copy button's long-click handler in onViewCreated.
     */
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(11, this);

    @Override
    public final void onAttach(Context mContext) {
        super.onAttach(mContext);

        // The host is later also cast to FormulaActivity, so it must be that class as well as a
        // FormulaChoiceListener.
        if(mContext instanceof FormulaChoiceListener) {
            formulaChoiceListener = (FormulaChoiceListener) mContext;
        } else {
            throw new RuntimeException(mContext + " Must implements OnFormulaChoiceListener()!");
        }

        // Kept for resources, keyboard calls and the FormulaActivity casts used throughout the
        // fragment.
        context = mContext;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this the menu is not inflated, and the erase action never reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_f1_angular_speed_tangential, container, false);

        equationButton  = rootView.findViewById(R.id.imb_equation);
        copyButton = rootView.findViewById(R.id.imb_copy);
        unknownLabel  = rootView.findViewById(R.id.txv_unknown);
        answerView = rootView.findViewById(R.id.txv_answer);
        speedLabel = rootView.findViewById(R.id.txv_speed_1);
        angularSpeedLabel = rootView.findViewById(R.id.txv_angular_speed_1);
        lengthLabel = rootView.findViewById(R.id.txv_length_1);
        speedRow = rootView.findViewById(R.id.lnl_speed_1);
        angularSpeedRow = rootView.findViewById(R.id.lnl_angular_speed_1);
        lengthRow = rootView.findViewById(R.id.lnl_length_1);
        speedInput  = rootView.findViewById(R.id.tie_speed_1);
        angularSpeedInput = rootView.findViewById(R.id.tie_angular_speed_1);
        lengthInput = rootView.findViewById(R.id.tie_length_1);
        speedLayout = rootView.findViewById(R.id.til_speed_1);
        angularSpeedLayout = rootView.findViewById(R.id.til_angular_speed_1);
        lengthLayout = rootView.findViewById(R.id.til_length_1);
        speedUnitSpinner = rootView.findViewById(R.id.spn_speed_1);
        angularSpeedUnitSpinner = rootView.findViewById(R.id.spn_angular_speed_1);
        lengthUnitSpinner = rootView.findViewById(R.id.spn_length_1);
        answerUnitSpinner = rootView.findViewById(R.id.spn_answer);
        calcButton = rootView.findViewById(R.id.btn_calc);

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Erase resets every field and consumes the event; any other item returns false so other
        // handlers can process it.
        if(item.getItemId() == R.id.action_erase) {
            clearFields();

            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Labels.setHtml(getResources(), variableSymbols[0], speedLabel);
        Labels.setHtml(getResources(), variableSymbols[1], angularSpeedLabel);
        Labels.setHtml(getResources(), variableSymbols[2], lengthLabel);
        speedLayout.setHint(getResources().getString(variableNames[0]));
        angularSpeedLayout.setHint(getResources().getString(variableNames[1]));
        lengthLayout.setHint(getResources().getString(variableNames[2]));
        // The index given to each clear listener matches the field order 0 speed, 1 angular speed,
        // 2 radius.
        speedLayout.setEndIconOnClickListener(new FieldClearClickListener(this, 0));
        angularSpeedLayout.setEndIconOnClickListener(new FieldClearClickListener(this, 1));
        lengthLayout.setEndIconOnClickListener(new FieldClearClickListener(this, 2));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        speedInput.setOnEditorActionListener(this);
        angularSpeedInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);
        speedInput.addTextChangedListener(this);
        angularSpeedInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);
        speedUnitSpinner.setOnItemSelectedListener(this);
        angularSpeedUnitSpinner.setOnItemSelectedListener(this);
        lengthUnitSpinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);
        ((FormulaActivity) context).setCollapsingTitle(
                getResources().getString(R.string.subgroup_f1_mcu_speed_angular_tangential_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_mcu_angular_speed_tangential);
        // The calculator is created after the context is known, and calculate depends on it, so
        // nothing may calculate before this line.
        calculator = new PhysicsFormulas(context, 10);
        // The mode setup runs first so the answer spinner has its adapter and unitSymbol is set
        // before clearFields resets selections and the result.
        updateUnitsForMode();
        clearFields();
    }

    @Override
    public final void afterTextChanged(Editable e) {
        // Works on whichever field changed: once its text reaches the maximum length, that field's
        // layout gets the overflow error. The field is found by comparing Editable identity. Any
        // shorter text clears the errors of all three fields, not only the edited one.
        if(e.length() >= getTieMaxLength()) {
            TextInputLayout inputLayout;

            if(e == angularSpeedInput.getEditableText()) {
                inputLayout = angularSpeedLayout;
            } else if(e == speedInput.getEditableText()) {
                inputLayout = speedLayout;
            } else if(e == lengthInput.getEditableText()) {
                inputLayout = lengthLayout;
            } else {
                // An Editable from no known field leaves the errors unchanged.
                return;
            }

            inputLayout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();

        // Views are told apart by id because one listener serves the calculate, copy and equation
        // buttons.
        if(id == R.id.btn_calc) {
            calculate();
        } else if(id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyAction);
        } else if(id == R.id.imb_equation) {
            Resources resources = context.getResources();
            List<IdTextParcelable> list = new ArrayList<IdTextParcelable>();

            // Builds one entry per variable, pairing its display name with its formula image, e.g.
            // entry 1 holds the angular speed name and the omega image, for the host's choice
            // dialog.
            for(int i = 0; i < formulaImages.length; i++) {
                int imageId = formulaImages[i];
                String variableName = resources.getString(variableNames[i]);

                list.add(new IdTextParcelable(variableName, imageId));
            }

            ((FormulaActivity) formulaChoiceListener).showChoiceDialog(list);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the last visible field of each mode gets IME_ACTION_DONE in updateUnitsForMode, so
        // finishing that field runs the calculation. Other actions return false, so NEXT still
        // moves focus through the system.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();

            return true;
        }

        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Changing any unit spinner recalculates when atMostOneEmpty accepts the three inputs;
        // otherwise the answer is reset to "-". The hidden field of the unknown is among the three
        // checked.
        if(atMostOneEmpty(new EditText[] { speedInput, angularSpeedInput, lengthInput })) {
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
    public final void onModeChanged(int mode) {
        // The index must be set before updateUnitsForMode reads it. clearFields then resets
        // values, spinners and focus for the new layout.
        unknownIndex = mode;

        updateUnitsForMode();
        clearFields();
    }

    //validates several inputs, shows first error found
    public final void calculate() {
        // Each branch parses two inputs in field order and converts each from its spinner unit to
        // unit 0. A failed parse puts the message on that field's layout, and its break leaves the
        // switch, so only the first bad field is reported and nothing is computed.
        switch(unknownIndex) {
        case 0: //speed
            try {
                angularSpeedValue = UnitConverter.parseInput(context, angularSpeedInput);
                angularSpeedValue = UnitConverter.convertAngularSpeed(angularSpeedValue,
                                                                    angularSpeedUnitSpinner.getSelectedItemPosition(),
                                                                    0);
            } catch(NumberFormatException | NullPointerException ex1) {
                showError(context, angularSpeedLayout, ex1.getMessage());
                break;
            }

            try {
                lengthValue = UnitConverter.parseInput(context, lengthInput);
                lengthValue = UnitConverter.convertDistance(lengthValue, lengthUnitSpinner.getSelectedItemPosition(), 0);
            } catch(NumberFormatException | NullPointerException ex2) {
                showError(context, lengthLayout, ex2.getMessage());
                break;
            }

            // The product step runs in base units, and the result is then converted from unit 0 to
            // the unit chosen in the answer spinner.
            speedValue = calculator.rootOfPlainProduct(angularSpeedValue, lengthValue);
            answerValue = UnitConverter.convertSpeed(speedValue, 0, answerUnitSpinner.getSelectedItemPosition());
            showResult(answerValue);
            break;
        case 1:  //angular speed
            try {
                speedValue = UnitConverter.parseInput(context, speedInput);
                speedValue = UnitConverter.convertSpeed(speedValue, speedUnitSpinner.getSelectedItemPosition(), 0);
            } catch(NumberFormatException | NullPointerException ex1) {
                showError(context, speedLayout, ex1.getMessage());
                break;
            }

            try {
                lengthValue = UnitConverter.parseInput(context, lengthInput);
                lengthValue = UnitConverter.convertDistance(lengthValue, lengthUnitSpinner.getSelectedItemPosition(), 0);
            } catch(NumberFormatException | NullPointerException ex2) {
                showError(context, lengthLayout, ex2.getMessage());
                break;
            }

            try {
                // Double division by zero would not throw; it would give Infinity or NaN. A zero
                // radius is therefore turned into an explicit error shown on the radius field.
                if(lengthValue == 0.0) {
                    throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                }

                // Example in base units: speed 10 and radius 2 give 5, which is then converted to
                // the answer unit.
                double w = speedValue / lengthValue;
                angularSpeedValue = w;
                answerValue = UnitConverter.convertAngularSpeed(angularSpeedValue, 0,
                                                              answerUnitSpinner.getSelectedItemPosition());
            } catch(ArithmeticException ex5) {
                showError(context, lengthLayout, ex5.getMessage());

                break;
            }

            showResult(answerValue);
            break;
        case 2: //length
            try {
                speedValue = UnitConverter.parseInput(context, speedInput);
                speedValue = UnitConverter.convertSpeed(speedValue, speedUnitSpinner.getSelectedItemPosition(), 0);
            } catch(NumberFormatException | NullPointerException ex1) {
                showError(context, speedLayout, ex1.getMessage());
                break;
            }

            try {
                angularSpeedValue = UnitConverter.parseInput(context, angularSpeedInput);
                angularSpeedValue = UnitConverter.convertAngularSpeed(angularSpeedValue,
                                                                    angularSpeedUnitSpinner.getSelectedItemPosition(),
                                                                    0);
            } catch(NumberFormatException | NullPointerException ex2) {
                showError(context, angularSpeedLayout, ex2.getMessage());
                break;
            }

            try {
                // An ArithmeticException from solveRadius is shown on the angular speed field, the
                // divisor-like input of this branch.
                lengthValue = calculator.solveRadius(speedValue, angularSpeedValue);
                answerValue = UnitConverter.convertDistance(lengthValue, 0, answerUnitSpinner.getSelectedItemPosition());
            } catch(ArithmeticException ex5) {
                showError(context, angularSpeedLayout, ex5.getMessage());
                break;
            }

            showResult(answerValue);
            break;
        }
    }

    public final void clearFields() {
        // Resets the shared values to zero and every unit spinner to its first entry. Those
        // selection changes may fire onItemSelected, which then sees empty inputs.
        speedValue = 0.0;
        angularSpeedValue = 0.0;
        lengthValue = 0.0;
        answerValue = 0.0;

        speedUnitSpinner.setSelection(0);
        angularSpeedUnitSpinner.setSelection(0);
        lengthUnitSpinner.setSelection(0);
        answerUnitSpinner.setSelection(0);

        // Emptying the texts also triggers afterTextChanged for each field.
        speedInput.setText("");
        angularSpeedInput.setText("");
        lengthInput.setText("");

        // Focus goes to the first visible input: angular speed when speed is the unknown,
        // otherwise speed, which is visible in modes 1 and 2.
        showResult(null);
        clearErrors();
        (unknownIndex == 0 ? angularSpeedInput : speedInput).requestFocus();
    }

    public final void clearErrors() {
        // Clearing the message and then disabling the error state collapses the space reserved for
        // the error line under each field.
        speedLayout.setError(null);
        angularSpeedLayout.setError(null);
        lengthLayout.setError(null);
        speedLayout.setErrorEnabled(false);
        angularSpeedLayout.setErrorEnabled(false);
        lengthLayout.setErrorEnabled(false);
    }

    public final void updateUnitsForMode() {
        Resources resources = context.getResources();

        // For each unknown this sets the answer unit list, the formula image, the label and the
        // symbol. It hides the unknown's input row and chains IME actions on the visible fields
        // (NEXT then DONE), with NONE on the hidden one.
        switch(unknownIndex) {
        case 0:
            unitsAdapter = createSpinnerAdapter(R.array.units_speed);
            equationButton.setImageResource(formulaImages[0]);
            unknownLabel.setText(resources.getString(variableNames[0]));
            unitSymbol = resources.getString(variableSymbols[0]);
            speedRow.setVisibility(View.GONE);
            angularSpeedRow.setVisibility(View.VISIBLE);
            lengthRow.setVisibility(View.VISIBLE);
            speedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            angularSpeedInput.requestFocus();
            break;
        case 1:
            unitsAdapter = createSpinnerAdapter(R.array.units_angular_speed);
            equationButton.setImageResource(formulaImages[1]);
            unknownLabel.setText(resources.getString(variableNames[1]));
            unitSymbol = resources.getString(variableSymbols[1]);
            speedRow.setVisibility(View.VISIBLE);
            angularSpeedRow.setVisibility(View.GONE);
            lengthRow.setVisibility(View.VISIBLE);
            speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            speedInput.requestFocus();
            break;
        case 2:
            unitsAdapter = createSpinnerAdapter(R.array.units_length);
            equationButton.setImageResource(formulaImages[2]);
            unknownLabel.setText(resources.getString(variableNames[2]));
            unitSymbol = resources.getString(variableSymbols[2]);
            speedRow.setVisibility(View.VISIBLE);
            angularSpeedRow.setVisibility(View.VISIBLE);
            lengthRow.setVisibility(View.GONE);
            speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            speedInput.requestFocus();
            break;
        }

        // Set after the switch so every mode's adapter uses the same dropdown layout before it
        // replaces the answer spinner's list, which resets the answer unit choice.
        unitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnitSpinner.setAdapter(unitsAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Marks the failing field, moves focus and the keyboard there, and blanks the answer so no
     * stale result stays next to an error.
     */
    public final void showError(Context context, TextInputLayout layout, String msg) {
        layout.setError(msg);
        layout.requestFocus();
        showKeyboard(context, layout);
        showResult(null);
    }

    public final void showResult(Double result) {
        // The selected answer unit is read from the spinner's item and cast to String, so the
        // adapter must hold strings. The symbol, unit and number are joined by appendAnswer and
        // rendered as HTML.
        if(result != null) {
            answerView.setText(
                    Html.fromHtml(appendAnswer(unitSymbol, (String) answerUnitSpinner.getItemAtPosition(
                            answerUnitSpinner.getSelectedItemPosition()), result)));
            // A successful result hides the keyboard, collapses the app bar in the host and clears
            // any leftover field errors.
            hideKeyboard(context, lengthInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            // A null result, used for errors and resets, is shown as "-".
            answerView.setText("-");
        }
    }
}
