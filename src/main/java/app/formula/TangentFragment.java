/*
 * Solves the right-triangle tangent relation tan(theta) = a / b for whichever of the three
 * quantities the current mode makes unknown: mode 0 is theta, 1 is side a and 2 is side b.
 * onModeChanged stores the mode and runs updateMode, which hides the unknown's input row and swaps
 * the equation image, label, keyboard actions and answer unit list; reset then clears every value
 * and field. calculate reads the two visible inputs, converts them to base units with
 * UnitConverter (angles to unit 1, lengths to unit 0), computes the unknown and converts it to the
 * answer spinner's unit. showResult then prints the answer or a dash. The calc button, the
 * keyboard Done action and spinner changes all lead to calculate, and onAttach must run first
 * because context is later cast to FormulaActivity.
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

import com.google.android.gms.internal.ads.FormulaBase;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

import java.util.ArrayList;

public class TangentFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    //properties
    public int mode = 0;
    /**
     * Inputs and the computed unknown are held in base units (angle unit 1, length unit 0); only
     * answerValue is in the unit chosen on the answer spinner, and reset sets all four back to
     * 0.0.
     */
    public Double angle1Value, sideAValue, sideBValue, answerValue;
    /**
     * Filled by updateMode from variableSymbols at the current mode's index, then passed to
     * appendAnswer in showResult.
     */
    public String variableSymbol; //for answer display

    //views
    public ImageButton equationButton, copyButton;
    public TextView unknownLabel, answerView, angle1Label, sideALabel, sideBLabel;
    public LinearLayout angle1Layout, sideALayout, sideBLayout;
    public TextInputEditText angle1Input, sideAInput, sideBInput;
    public TextInputLayout angle1InputLayout, sideAInputLayout, sideBInputLayout;
    public Spinner angle1Spinner, sideASpinner, sideBSpinner, answerSpinner;
    public Button calcButton;
    /**
     * Rebuilt by updateMode on every mode change and attached only to answerSpinner, so the three
     * input spinners keep their own unit lists.
     */
    public ArrayAdapter unitAdapter;

    //resources
    public final int equationImages[] = {
            R.drawable.img_calc_f1_math_tan_theta,
            R.drawable.img_calc_f1_math_tan_a,
            R.drawable.img_calc_f1_math_tan_b
    };
    /**
     * Indexed by mode, in the same order as equationImages and variableSymbols; used for the
     * unknown label, the input hints and the equation choice dialog entries.
     */
    public final int variableNames[] = {
            R.string.var_math_theta,
            R.string.var_math_side_a,
            R.string.var_math_side_b
    };
    /**
     * Symbol resources are rendered as HTML, both in the input labels and in the answer text.
     */
    public final int variableSymbols[] = {
            R.string.var_math_theta_symbol,
            R.string.var_math_side_a_symbol,
            R.string.var_math_side_b_symbol
    };

    //external
    public Context context;
    /**
     * Created in onViewCreated; calculate uses it for localized error strings and, in mode 2, for
     * cotangentRatio.
     */
    public PhysicsFormulas calculator;
    public FormulaChoiceListener formulaListener;

    /**
     * Runs the copy once the copy button's click animation from ViewUtils.animateClick has
     * finished; long presses on the same button go to copyLongAction instead.
     */
    public final AnimationEndDispatcher copyAction = new AnimationEndDispatcher(this, 11);
    public final CopyLongClickListener copyLongAction = new CopyLongClickListener(this, 2);
    
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FormulaChoiceListener or attaching fails with a
        // RuntimeException, so the unchecked casts to the listener and to FormulaActivity later on
        // depend on the host activity type.
        if(context instanceof FormulaChoiceListener)
        {
            formulaListener = (FormulaChoiceListener) context;            
        }
        else
        {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
        // Stored for resource lookups, keyboard calls and the FormulaActivity casts made after the
        // view exists.
        this.context = context;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the erase item never reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }
    
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_f1_math_tangent, container, false);

        //set views
        equationButton = rootView.findViewById(R.id.imb_equation);
        copyButton = rootView.findViewById(R.id.imb_copy);
        unknownLabel = rootView.findViewById(R.id.txv_unknown);
        answerView = rootView.findViewById(R.id.txv_answer);
        angle1Label = rootView.findViewById(R.id.txv_angle_1);
        sideALabel = rootView.findViewById(R.id.txv_side_a);
        sideBLabel = rootView.findViewById(R.id.txv_side_b);
        angle1Layout = rootView.findViewById(R.id.lnl_angle_1);
        sideALayout = rootView.findViewById(R.id.lnl_side_a);
        sideBLayout = rootView.findViewById(R.id.lnl_side_b);
        angle1Input = rootView.findViewById(R.id.tie_angle_1);
        sideAInput = rootView.findViewById(R.id.tie_side_a);
        sideBInput = rootView.findViewById(R.id.tie_side_b);
        angle1InputLayout = rootView.findViewById(R.id.til_angle_1);
        sideAInputLayout = rootView.findViewById(R.id.til_side_a);
        sideBInputLayout = rootView.findViewById(R.id.til_side_b);
        angle1Spinner = rootView.findViewById(R.id.spn_angle_1);
        sideASpinner = rootView.findViewById(R.id.spn_side_a);
        sideBSpinner = rootView.findViewById(R.id.spn_side_b);
        answerSpinner = rootView.findViewById(R.id.spn_answer);
        calcButton = rootView.findViewById(R.id.btn_calc);

        // Only looks views up; listeners, labels and the initial mode are set in onViewCreated
        // once all these fields are non-null.
        return rootView;
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the erase item is handled here; false for anything else lets the host activity
        // process the item.
        switch (id){
            case R.id.action_erase:
                reset();
                return true;
            default:
                return false;
        }
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Each label shows its variable's symbol in the same index order as the inputs: 0 theta, 1
        // side a, 2 side b.
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[0], angle1Label); //set symbols in labels
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[1], sideALabel);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[2], sideBLabel);

        angle1InputLayout.setHint(getResources().getString(variableNames[0])); //set hints
        sideAInputLayout.setHint(getResources().getString(variableNames[1]));
        sideBInputLayout.setHint(getResources().getString(variableNames[2]));

		// The index passed to each clear listener follows the same order: 0 for the angle input, 1
		// for side a and 2 for side b.
		angle1InputLayout.setEndIconOnClickListener(new InputClearListener(this, 0));
		sideAInputLayout.setEndIconOnClickListener(new InputClearListener(this, 1));
		sideBInputLayout.setEndIconOnClickListener(new InputClearListener(this, 2));

        //set button, editor and text listeners
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongAction);
        angle1Input.setOnEditorActionListener(this);
        sideAInput.setOnEditorActionListener(this);
        sideBInput.setOnEditorActionListener(this);
        // This fragment watches all three inputs, and afterTextChanged tells them apart by
        // comparing Editable instances.
        angle1Input.addTextChangedListener(this);
        sideAInput.addTextChangedListener(this);
        sideBInput.addTextChangedListener(this);

        //sets listeners on the spinners
        angle1Spinner.setOnItemSelectedListener(this);
        sideASpinner.setOnItemSelectedListener(this);
        sideBSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        //set title, image
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_math_tan_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_math_tan);
        
        // updateMode must run before reset: reset's focus choice and the answer spinner's adapter
        // both depend on the views and adapter that updateMode has just set up for the mode.
        calculator = new PhysicsFormulas(context, 12);
        updateMode();
        reset();
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        //calculate only when at most one input is empty
        if(atMostOneEmpty(new EditText[]{angle1Input, sideAInput, sideBInput}))
        {
            calculate();
        }
        else
        {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        //do nothing
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        //do nothing
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        //do nothing
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        //show overflow error if necessary, clear otherwise
        if(editable.length() >= getTieMaxLength())
        {
            if(editable == angle1Input.getEditableText())
            {
                angle1InputLayout.setError(getOverflowMessage(2));
            }
            else if(editable == sideAInput.getEditableText())
            {
                sideAInputLayout.setError(getOverflowMessage(2));
            }
            else if(editable == sideBInput.getEditableText())
            {
                sideBInputLayout.setError(getOverflowMessage(2));
            }
        }
        else
        {
            clearErrors();
        }
    }

    @Override
    public final void onModeChanged(int fragmentMode)
    {
        // The mode must be stored before updateMode reads it. reset then clears values left over
        // from the previous mode and moves focus to the first input visible in the new mode.
        mode = fragmentMode;
        updateMode();
        reset();
    }
    
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            // The copy itself is done by copyAction after the animation, not in this handler.
            ViewUtils.animateClick(copyButton, copyAction);
        } else if (id == R.id.imb_equation) {
            Resources r = context.getResources();
            ArrayList<IdTextParcelable> entries = new ArrayList<>();
            //one entry per unknown: theta, side a, side b
            for (int i = 0; i < equationImages.length; i++) {
                int equationId = equationImages[i];
                String equationDescription = r.getString(variableNames[i]);
                entries.add(new IdTextParcelable(equationDescription, equationId));
            }
            ((FormulaActivity)formulaListener).showChoiceDialog(entries);
        }
    }

    @Override
    public final boolean onEditorAction(TextView source, int actionId, KeyEvent keyEvent) {
        // Only Done triggers a calculation. Next falls through and returns false, so the system
        // moves focus to the next field as set up in updateMode.
        switch (actionId){
            case EditorInfo.IME_ACTION_DONE:
                //calculate
                calculate();
                return true;
            default:
                //do nothing
                break;
        }
        return false;
    }

    /**
     * Each case parses the two known inputs in separate try blocks, so the first bad field is the
     * one reported. On failure its layout gets the exception message, takes focus and opens the
     * keyboard, the answer becomes a dash, and break leaves the switch. A mode outside 0 to 2 does
     * nothing.
     */
    public final void calculate() {
        switch (mode){
            case 0:
                //first, pass (raw) side A input to the model
                try {
                    // parseInput can throw NumberFormatException or NullPointerException, and the
                    // exception's message is shown as the field error.
                    sideAValue = UnitConverter.parseInput(context, sideAInput);
                    //and length unit selection from the spinner
                    sideAValue = UnitConverter.convertDistance(sideAValue, sideASpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException|NullPointerException e) {
                    sideAInputLayout.setError(e.getMessage());
                    sideAInputLayout.requestFocus();
                    showKeyboard(context, sideAInputLayout);
                    showResult(null);
                    break;
                }

                //then the other side
                try {
                    sideBValue = UnitConverter.parseInput(context, sideBInput);
                    sideBValue = UnitConverter.convertDistance(sideBValue, sideBSpinner.getSelectedItemPosition(), 0);

                } catch (NumberFormatException|NullPointerException e) {
                    sideBInputLayout.setError(e.getMessage());
                    sideBInputLayout.requestFocus();
                    showKeyboard(context, sideBInputLayout);
                    showResult(null);
                    break;
                }

                //then try to calculate with legal values
                try{
                    FormulaBase formulas = calculator;
                    //tan(theta) = a / b, so side b must not be zero
                    if (sideBValue == 0.0) {
                        throw new ArithmeticException(formulas.getString(R.string.error_div_0));
                    }
                    // Math.atan2 returns radians, so unit 1 serves as the radian base in the
                    // conversion below; for a = 3, b = 4 it gives about 0.6435, roughly 36.87
                    // degrees.
                    angle1Value = Math.atan2(sideAValue, sideBValue);
                    // and convert to selected unit
                    answerValue = UnitConverter.convertAngle(angle1Value, 1, answerSpinner.getSelectedItemPosition());
                }
                catch (ArithmeticException e)
                {
                    sideBInputLayout.setError(e.getMessage());
                    sideBInputLayout.requestFocus();
                    showKeyboard(context, sideBInputLayout);
                    showResult(null);
                    break;
                }
                //show result
                showResult(answerValue);
                break;

            case 1:
                //first, pass (raw) angle input to the model
                try {
                    angle1Value = UnitConverter.parseInput(context, angle1Input);
                    //and angle unit selection from the spinner
                    angle1Value = UnitConverter.convertAngle(angle1Value, angle1Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException|NullPointerException e) {
                    angle1InputLayout.setError(e.getMessage());
                    angle1InputLayout.requestFocus();
                    showKeyboard(context, angle1InputLayout);
                    showResult(null);
                    break;
                }

                //then the other side
                try {
                    sideBValue = UnitConverter.parseInput(context, sideBInput);
                    sideBValue = UnitConverter.convertDistance(sideBValue, sideBSpinner.getSelectedItemPosition(), 0);

                } catch (NumberFormatException|NullPointerException e) {
                    sideBInputLayout.setError(e.getMessage());
                    sideBInputLayout.requestFocus();
                    showKeyboard(context, sideBInputLayout);
                    showResult(null);
                    break;
                }

                //then try to calculate with legal values
                try{
                    FormulaBase formulas = calculator;
                    //the tangent is undefined at 90° (π/2)
                    if (angle1Value >= 1.5707963267948966) {
                        throw new IllegalArgumentException(formulas.getString(R.string.error_angle_90_or_equ));
                    }
                    // Example: 45 degrees becomes π/4 after conversion and tan(π/4) = 1, so b = 2
                    // gives a ≈ 2.0 in length unit 0, before conversion to the answer unit.
                    sideAValue = Math.tan(angle1Value) * sideBValue;
                    // and convert to the selected unit
                    answerValue = UnitConverter.convertDistance(sideAValue, 0, answerSpinner.getSelectedItemPosition());

                }
                catch (IllegalArgumentException e)
                {
                    angle1InputLayout.setError(e.getMessage());
                    angle1InputLayout.requestFocus();
                    showKeyboard(context, angle1InputLayout);
                    showResult(null);
                    break;
                }
                //show result
                showResult(answerValue);
                break;

            case 2:
                //first, pass (raw) angle input to the model
                try {
                    angle1Value = UnitConverter.parseInput(context, angle1Input);
                    //and angle unit selection from the spinner
                    angle1Value = UnitConverter.convertAngle(angle1Value, angle1Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException|NullPointerException e) {
                    angle1InputLayout.setError(e.getMessage());
                    angle1InputLayout.requestFocus();
                    showKeyboard(context, angle1InputLayout);
                    showResult(null);
                    break;
                }

                //then side A
                try {
                    sideAValue = UnitConverter.parseInput(context, sideAInput);
                    //and length unit selection from the spinner
                    sideAValue = UnitConverter.convertDistance(sideAValue, sideASpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException|NullPointerException e) {
                    sideAInputLayout.setError(e.getMessage());
                    sideAInputLayout.requestFocus();
                    showKeyboard(context, sideAInputLayout);
                    showResult(null);
                    break;
                }

                //then try to calculate with legal values
                try{
                    // Side a and the angle are both in base units here; an ArithmeticException or
                    // IllegalArgumentException from cotangentRatio is reported on the angle field
                    // rather than on side a.
                    sideBValue = calculator.cotangentRatio(sideAValue, angle1Value);
                    // and convert to the selected unit
                    answerValue = UnitConverter.convertDistance(sideBValue, 0, answerSpinner.getSelectedItemPosition());
                }
                catch (ArithmeticException|IllegalArgumentException e)
                {
                    angle1InputLayout.setError(e.getMessage());
                    angle1InputLayout.requestFocus();
                    showKeyboard(context, angle1InputLayout);
                    showResult(null);
                    break;
                }
                //show result
                showResult(answerValue);
                break;
        }
    }

    public final void reset() {
        // Setting the texts to empty also fires afterTextChanged for each input, which clears
        // errors. showResult(null) then shows the dash, and the explicit clearErrors covers the
        // case where no text actually changed.
        angle1Value = 0.0;
        sideAValue = 0.0;
        sideBValue = 0.0;
        answerValue = 0.0;
        angle1Spinner.setSelection(0);
        sideASpinner.setSelection(0);
        sideBSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        angle1Input.setText("");
        sideAInput.setText("");
        sideBInput.setText("");
        showResult(null);
        clearErrors();//setError(null) and setErrorEnabled(false) for all layouts
        if(mode == 0)
            sideAInput.requestFocus();//the angle input is hidden in this mode
        else
            angle1Input.requestFocus();
    }

    /**
     * Disabling error display after nulling the message also collapses the space TextInputLayout
     * reserves for the error line.
     */
    public final void clearErrors() {
        angle1InputLayout.setError(null);
        sideAInputLayout.setError(null);
        sideBInputLayout.setError(null);

        angle1InputLayout.setErrorEnabled(false);
        sideAInputLayout.setErrorEnabled(false);
        sideBInputLayout.setErrorEnabled(false);
    }

    public final void updateMode()
    {
        // Modes 1 and 2 both solve for a length, so they share the length unit list, while mode 0
        // answers an angle.
        Resources r = context.getResources();
        switch (mode){
            //Theta: sides a, b
            case 0:
                //set unit list
                unitAdapter = createSpinnerAdapter(R.array.units_angle);
                //set equation
                equationButton.setImageResource(equationImages[0]);
                unknownLabel.setText(r.getString(variableNames[0]));
                variableSymbol = r.getString(variableSymbols[0]);

                angle1Layout.setVisibility(View.GONE);
                sideALayout.setVisibility(View.VISIBLE);
                sideBLayout.setVisibility(View.VISIBLE);

                // The first visible input gets Next and the last visible one gets Done, so
                // pressing Done reaches onEditorAction and calculates. The hidden input gets no
                // action.
                angle1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                sideAInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                sideBInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                sideAInput.requestFocus();
                break;

            //side a: angle, b
            case 1:
                //set unit list
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                //set equation
                equationButton.setImageResource(equationImages[1]);
                unknownLabel.setText(r.getString(variableNames[1]));
                variableSymbol = r.getString(variableSymbols[1]);

                angle1Layout.setVisibility(View.VISIBLE);
                sideALayout.setVisibility(View.GONE);
                sideBLayout.setVisibility(View.VISIBLE);

                angle1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                sideAInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                sideBInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                angle1Input.requestFocus();
                break;

            //side b: angle, a
            case 2:
                //set unit list
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                //set equation
                equationButton.setImageResource(equationImages[2]);
                unknownLabel.setText(r.getString(variableNames[2]));
                variableSymbol = r.getString(variableSymbols[2]);

                angle1Layout.setVisibility(View.VISIBLE);
                sideALayout.setVisibility(View.VISIBLE);
                sideBLayout.setVisibility(View.GONE);

                angle1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                sideAInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                sideBInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angle1Input.requestFocus();
                break;
        }

        // Both buttons are animated on every mode change as a visual cue that the formula has
        // changed.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);

        // Setting a new adapter on the answer spinner puts its selection back at the start, and
        // reset then selects position 0 explicitly.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
    }

    public final void showResult(Double nullableResult)
    {
        if(nullableResult != null)
        {
            // The unit text is the answer spinner's selected item cast to String, so its adapter
            // must hold plain strings. appendAnswer builds HTML from the symbol, that unit and the
            // value, and Html.fromHtml renders it.
            answerView.setText(Html.fromHtml(appendAnswer(variableSymbol, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                    nullableResult)));
            // sideBInput only provides a view for hiding the keyboard; the keyboard closes
            // whichever field has focus.
            hideKeyboard(context, sideBInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        }
        else
        {
            // A dash stands for no valid result: after reset, bad input, a failed calculation or
            // too many empty inputs.
            answerView.setText("-");
        }
    }
}
