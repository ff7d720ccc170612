/*
 * Solves the average-acceleration relation for whichever of its three quantities is unknown:
 * acceleration, speed variation or time interval. The host activity is captured in onAttach, views
 * are bound in onCreateView, and onViewCreated wires listeners and then calls configureVariant and
 * resetAll. After that, onModeChanged switches the unknown. Each calculation reads the visible
 * inputs, converts them to unit index 0, computes, and converts the result into the answer
 * spinner's unit. The calculate button, the IME "done" action and spinner changes all trigger
 * calculate, which stores its intermediate values in shared fields that resetAll zeroes.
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
 * Acts as its own click, editor-action, spinner and text listener, so each callback below
 * dispatches on the view or Editable it receives.
 */
public class AverageAccelerationFragment extends CalculatorFragment implements
        ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * The mode values double as indexes into EQUATION_DRAWABLES, VAR_NAME and VAR_SYMBOL, so all
     * three arrays must keep the order acceleration, speed variation, time interval.
     */
    private static final int MODE_ACCELERATION = 0;
    private static final int MODE_SPEED_VARIATION = 1;
    private static final int MODE_TIME_INTERVAL = 2;

    /**
     * The equation choice dialog is also built by walking this array in order, so its entries line
     * up with mode values 0 to 2.
     */
    public final int[] EQUATION_DRAWABLES = new int[]{R.drawable.img_calc_f1_muv_acceleration_average_1_am, R.drawable.img_calc_f1_muv_acceleration_average_1_dv, R.drawable.img_calc_f1_muv_acceleration_average_1_dt};

    public final int[] VAR_NAME = new int[]{R.string.var_acceleration_average, R.string.var_speed_variation, R.string.var_time_interval};

    public final int[] VAR_SYMBOL = new int[]{R.string.var_acceleration_symbol_am, R.string.var_speed_symbol_dv, R.string.var_time_symbol_dt};

    /**
     * Set in onAttach; onClick later casts it to FormulaActivity to open the choice dialog.
     */
    public FormulaChoiceListener mContainer;

    public ImageButton imbEquation;
    public TextView txvUnknownVariable;
    public ImageButton imbCopy;
    public Button btnCalculate;

    public TextInputEditText tieAcceleration;
    public TextInputEditText tieSpeed1;
    public TextInputEditText tieTime1;

    public TextInputLayout tilAcceleration;
    public TextInputLayout tilSpeed1;
    public TextInputLayout tilTime1;

    public TextView txvAnswer;

    public LinearLayout lnlAcceleration;
    public LinearLayout lnlSpeed1;
    public LinearLayout lnlTime1;

    public TextView txvAcceleration;
    public TextView txvSpeed1;
    public TextView txvTime1;

    public Spinner spnAcceleration;
    public Spinner spnSpeed1;
    public Spinner spnTime1;
    public Spinner spnAnswer;

    /**
     * Stored in onAttach and cast to FormulaActivity in several places, so the host must be that
     * activity as well as a FormulaChoiceListener.
     */
    public Context context;

    public PhysicsFormulas calculator;

    /**
     * Replaced on every configureVariant call and attached only to spnAnswer, so the answer units
     * follow the unknown quantity.
     */
    public ArrayAdapter unitAdapter;

    /**
     * Starts at MODE_ACCELERATION until onModeChanged supplies another variant.
     */
    public int mode = 0;

    /**
     * Symbol of the current unknown, set in configureVariant and prefixed to the answer by
     * showResult.
     */
    public String answerSymbol;

    /**
     * Values from the last calculation, held in unit index 0; resetAll sets them all to 0.
     */
    public Double acceleration;
    public Double timeInterval;
    public Double speed1;
    public Double result;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            mContainer = (FormulaChoiceListener) context;
        } else {
            // Fails at attach time rather than later, when mContainer would be used.
            throw new RuntimeException(context
                    + " Must implements OnFormulaChoiceListener()!");
        }
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_f1_acceleration_average_1, container, false);

        imbEquation = view.findViewById(R.id.imb_equation);
        imbCopy = view.findViewById(R.id.imb_copy);
        txvUnknownVariable = view.findViewById(R.id.txv_unknown);
        txvAnswer = view.findViewById(R.id.txv_answer);
        txvAcceleration = view.findViewById(R.id.txv_acceleration);
        txvSpeed1 = view.findViewById(R.id.txv_speed_1);
        txvTime1 = view.findViewById(R.id.txv_time_1);
        lnlAcceleration = view.findViewById(R.id.lnl_acceleration);
        lnlSpeed1 = view.findViewById(R.id.lnl_speed_1);
        lnlTime1 = view.findViewById(R.id.lnl_time_1);
        tieAcceleration = view.findViewById(R.id.tie_acceleration);
        tieSpeed1 = view.findViewById(R.id.tie_speed_1);
        tieTime1 = view.findViewById(R.id.tie_time_1);
        tilAcceleration = view.findViewById(R.id.til_acceleration);
        tilSpeed1 = view.findViewById(R.id.til_speed_1);
        tilTime1 = view.findViewById(R.id.til_time_1);
        spnAcceleration = view.findViewById(R.id.spn_acceleration);
        spnSpeed1 = view.findViewById(R.id.spn_speed_1);
        spnTime1 = view.findViewById(R.id.spn_time_1);
        spnAnswer = view.findViewById(R.id.spn_answer);
        btnCalculate = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Indexes 0, 1 and 2 here match MODE_ACCELERATION, MODE_SPEED_VARIATION and
        // MODE_TIME_INTERVAL.
        txvAcceleration.setText(getResources().getString(VAR_SYMBOL[0]));
        txvSpeed1.setText(getResources().getString(VAR_SYMBOL[1]));
        txvTime1.setText(getResources().getString(VAR_SYMBOL[2]));
        tilAcceleration.setHint(getResources().getString(VAR_NAME[0]));
        tilSpeed1.setHint(getResources().getString(VAR_NAME[1]));
        tilTime1.setHint(getResources().getString(VAR_NAME[2]));

        // The end icon of each layout clears only its own field, chosen by the index passed in.
        tilAcceleration.setEndIconOnClickListener(new ClearFieldClickListener(this, 0));
        tilSpeed1.setEndIconOnClickListener(new ClearFieldClickListener(this, 1));
        tilTime1.setEndIconOnClickListener(new ClearFieldClickListener(this, 2));
        imbEquation.setOnClickListener(this);
        imbCopy.setOnClickListener(this);
        imbCopy.setOnLongClickListener(copyLongClickListener);

        tieAcceleration.setOnEditorActionListener(this);
        tieSpeed1.setOnEditorActionListener(this);
        tieTime1.setOnEditorActionListener(this);
        // The text watcher only checks input length against the maximum; it does not recalculate.
        tieAcceleration.addTextChangedListener(this);
        tieSpeed1.addTextChangedListener(this);
        tieTime1.addTextChangedListener(this);

        // Changing any unit, including the answer unit, can recalculate immediately (see
        // onItemSelected).
        spnAcceleration.setOnItemSelectedListener(this);
        spnSpeed1.setOnItemSelectedListener(this);
        spnTime1.setOnItemSelectedListener(this);
        spnAnswer.setOnItemSelectedListener(this);

        btnCalculate.setOnClickListener(this);

        // set up title
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(
                R.string.subgroup_f1_acceleration_average1_title));

        // set up header
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_muv_acceleration_average_1);

        // Used for the localized division-by-zero message and for the time-interval division.
        calculator = new PhysicsFormulas(context, 1);

        // configureVariant must come first: it installs the spnAnswer adapter and answerSymbol
        // that resetAll and showResult rely on.
        configureVariant();
        resetAll();
    }

    @Override
    public final void onModeChanged(int variant) {
        // Any mode switch also wipes inputs, units and the shown answer.
        mode = variant;
        configureVariant();
        resetAll();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu items for use in the action bar
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_erase) {
            resetAll();
            return true;
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    /**
     * This method is responsible for calculate the unknown variable. Get the
     * data from interface, convert to appropriate units, make necessary tests,
     * and calculate.
     */
    public final void calculate() {
        // Every branch follows the same steps: parse each visible input, convert it from its
        // spinner unit to unit index 0, compute, then convert the result to the answer spinner's
        // unit. A parse failure puts the exception message on that field's layout and returns
        // early. Any field already parsed in this call keeps its new value.
        switch (mode) {
            case MODE_ACCELERATION:
                try {
                    speed1 = UnitConverter.parseInput(context, tieSpeed1);
                    speed1 = UnitConverter.convertSpeed(speed1, spnSpeed1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, tilSpeed1, nfe.getMessage());
                    return;
                }

                try {
                    timeInterval = UnitConverter.parseInput(context, tieTime1);
                    timeInterval = UnitConverter.convertTime(timeInterval, spnTime1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, tilTime1, nfe.getMessage());
                    return;
                }

                try {
                    // Dividing a double by zero would not throw, so the zero check raises the
                    // error explicitly and shows it on the time field. For example, a speed
                    // variation of 10 and a time of 2 give an acceleration of 10 / 2 = 5 before
                    // the answer-unit conversion.
                    if (timeInterval == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    acceleration = speed1 / timeInterval;

                    // The conversion goes from unit index 0 to the unit chosen in spnAnswer.
                    result = UnitConverter.convertAcceleration(acceleration, 0, spnAnswer.getSelectedItemPosition());
                } catch (ArithmeticException ae) {
                    showError(context, tilTime1, ae.getMessage());
                    return;
                }

                showResult(result);
                break;

            case MODE_SPEED_VARIATION:
                try {
                    acceleration = UnitConverter.parseInput(context, tieAcceleration);
                    acceleration = UnitConverter.convertAcceleration(acceleration, spnAcceleration.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, tilAcceleration, nfe.getMessage());
                    return;
                }

                try {
                    timeInterval = UnitConverter.parseInput(context, tieTime1);
                    timeInterval = UnitConverter.convertTime(timeInterval, spnTime1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, tilTime1, nfe.getMessage());
                    return;
                }

                // Unlike the other modes this step has no zero case. For example, an acceleration
                // of 3 over a time of 4 gives 3 * 4 = 12.
                speed1 = timeInterval * acceleration;

                result = UnitConverter.convertSpeed(speed1, 0, spnAnswer.getSelectedItemPosition());

                showResult(result);

                break;

            case MODE_TIME_INTERVAL:
                try {
                    acceleration = UnitConverter.parseInput(context, tieAcceleration);
                    acceleration = UnitConverter.convertAcceleration(acceleration, spnAcceleration.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, tilAcceleration, nfe.getMessage());
                    return;
                }

                try {
                    speed1 = UnitConverter.parseInput(context, tieSpeed1);
                    speed1 = UnitConverter.convertSpeed(speed1, spnSpeed1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, tilSpeed1, nfe.getMessage());
                    return;
                }

                try {
                    // The division is delegated to the calculator; any ArithmeticException it
                    // raises is shown on the acceleration field.
                    timeInterval = calculator.quotientOfSecond(acceleration, speed1);

                    result = UnitConverter.convertTime(timeInterval, 0, spnAnswer.getSelectedItemPosition());
                } catch (ArithmeticException ae) {
                    showError(context, tilAcceleration, ae.getMessage());
                    return;
                }

                showResult(result);

                break;
        }
    }

    /**
     * Returns every spinner to its first unit, empties the inputs and shows "-" as the answer.
     */
    public final void resetAll() {
        acceleration = 0d;
        speed1 = 0d;
        timeInterval = 0d;
        result = 0d;

        spnAcceleration.setSelection(0);
        spnSpeed1.setSelection(0);
        spnTime1.setSelection(0);
        spnAnswer.setSelection(0);

        tieAcceleration.setText("");
        tieSpeed1.setText("");
        tieTime1.setText("");

        showResult(null);

        clearErrors();

        // In acceleration mode the acceleration row is hidden, so focus goes to the speed field
        // instead.
        if (mode == MODE_ACCELERATION) {
            tieSpeed1.requestFocus();
        } else {
            tieAcceleration.requestFocus();
        }
    }

    /**
     * Clears the message and turns off error display on all three layouts, whichever field caused
     * the error.
     */
    public final void clearErrors() {
        tilAcceleration.setError(null);
        tilSpeed1.setError(null);
        tilTime1.setError(null);
        tilAcceleration.setErrorEnabled(false);
        tilSpeed1.setErrorEnabled(false);
        tilTime1.setErrorEnabled(false);
    }

    /**
     * Adapts the screen to the current mode: answer units, equation image, unknown label and
     * symbol, row visibility and keyboard actions.
     */
    public final void configureVariant() {
        Resources res = context.getResources();

        switch (mode) {
            case MODE_ACCELERATION: // Calculate acceleration
                unitAdapter = createSpinnerAdapter(R.array.units_acceleration);
                imbEquation.setImageResource(EQUATION_DRAWABLES[MODE_ACCELERATION]);
                txvUnknownVariable.setText(res.getString(VAR_NAME[MODE_ACCELERATION]));
                answerSymbol = res.getString(VAR_SYMBOL[MODE_ACCELERATION]);
                // The unknown's row is hidden. Its IME action is NONE, the first visible field
                // gets NEXT and the last gets DONE, so "done" lands on the field that triggers
                // calculate through onEditorAction.
                lnlAcceleration.setVisibility(View.GONE);
                lnlSpeed1.setVisibility(View.VISIBLE);
                lnlTime1.setVisibility(View.VISIBLE);
                tieAcceleration.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tieSpeed1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieTime1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                tieSpeed1.requestFocus();
                break;

            case MODE_SPEED_VARIATION: // Calculate speed variation
                unitAdapter = createSpinnerAdapter(R.array.units_speed);
                imbEquation.setImageResource(EQUATION_DRAWABLES[MODE_SPEED_VARIATION]);
                txvUnknownVariable.setText(res.getString(VAR_NAME[MODE_SPEED_VARIATION]));
                answerSymbol = res.getString(VAR_SYMBOL[MODE_SPEED_VARIATION]);
                lnlAcceleration.setVisibility(View.VISIBLE);
                lnlSpeed1.setVisibility(View.GONE);
                lnlTime1.setVisibility(View.VISIBLE);
                tieAcceleration.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieSpeed1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tieTime1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                tieAcceleration.requestFocus();
                break;

            case MODE_TIME_INTERVAL: // Calculate time interval
                unitAdapter = createSpinnerAdapter(R.array.units_time);
                imbEquation.setImageResource(EQUATION_DRAWABLES[MODE_TIME_INTERVAL]);
                txvUnknownVariable.setText(res.getString(VAR_NAME[MODE_TIME_INTERVAL]));
                answerSymbol = res.getString(VAR_SYMBOL[MODE_TIME_INTERVAL]);
                lnlAcceleration.setVisibility(View.VISIBLE);
                lnlSpeed1.setVisibility(View.VISIBLE);
                lnlTime1.setVisibility(View.GONE);
                tieAcceleration.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieSpeed1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                tieTime1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tieAcceleration.requestFocus();
                break;
        } // switch (mode)
        // Runs for every mode; the new adapter replaces the answer units, and the equation image
        // and button are animated to signal the change.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnAnswer.setAdapter(unitAdapter);
        ViewUtils.animateView(imbEquation);
        ViewUtils.animateView(btnCalculate);
    }

    /**
     * Marks the given layout with the message, moves focus and the keyboard there, and resets the
     * answer to "-".
     */
    public final void showError(Context context, TextInputLayout til, String message) {
        til.setError(message);
        til.requestFocus();
        showKeyboard(context, til);
        showResult(null);
    }

    /**
     * A non-null value is rendered as HTML built by appendAnswer from the symbol, the selected
     * answer unit and the value. Then the keyboard is hidden, the app bar collapses and errors are
     * cleared. A null value only shows "-".
     */
    public final void showResult(Double result) {
        if (result != null) {
            // Items of the answer adapter are cast to String, so the unit arrays must hold
            // strings.
            txvAnswer.setText(Html.fromHtml(appendAnswer(answerSymbol,
                    (String) spnAnswer.getItemAtPosition(spnAnswer.getSelectedItemPosition()), result)));
            hideKeyboard(context, tieTime1);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            txvAnswer.setText("-");
        }
    }

    /**
     * Dispatches by view id across the calculate button, the copy button and the equation image.
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            // The copy action runs through copyCallback once the click animation ends.
            ViewUtils.animateClick(imbCopy, copyCallback);
        } else if (id == R.id.imb_equation) {
            Resources res = context.getResources();
            // Offers the three variants to the user, each with its VAR_NAME title and its equation
            // drawable.
            ArrayList<IdTextParcelable> choices = new ArrayList<>();
            for (int i = 0; i < EQUATION_DRAWABLES.length; i++) {
                int drawable = EQUATION_DRAWABLES[i];
                String title = res.getString(VAR_NAME[i]);
                choices.add(new IdTextParcelable(title, drawable));
            }
            ((FormulaActivity) mContainer).showChoiceDialog(choices);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only DONE calculates; for NEXT it returns false so the system still moves focus to the
        // next field.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // After resetAll every field is empty and the hidden unknown's field cannot be edited.
        // This test therefore recalculates only once the visible inputs are filled; otherwise it
        // clears the answer.
        if (atMostOneEmpty(new EditText[]{
                tieAcceleration, tieSpeed1, tieTime1})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The matching layout is found by comparing the Editable with each field's own instance.
        // Text at or over the length limit gets the overflow message on that layout. Any shorter
        // text clears errors on all three layouts, including calculation errors on other fields.
        int textLength = editable.length();

        if (textLength >= getTieMaxLength()) {
            TextInputLayout layout = null;
            if (editable == tieSpeed1.getEditableText()) {
                layout = tilSpeed1;
            } else if (editable == tieAcceleration.getEditableText()) {
                layout = tilAcceleration;
            } else if (editable == tieTime1.getEditableText()) {
                layout = tilTime1;
            }
            if (layout != null) layout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    /**
     * Passed to animateClick in onClick so the copy happens when the animation ends.
     */
    public final AnimationEndAction copyCallback = new AnimationEndAction(10, this);

    /**
     * Registered as the long-click listener of the copy button in onViewCreated.
     */
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(1, this);
}
