/*
 * Solves a = (v - v0) / (t - t0) for whichever of its five variables mode marks as unknown. The
 * mode constants index every parallel array here, as well as inputs(), layouts() and the rows that
 * configureVariant hides, so one number picks the equation image, the labels, the answer units and
 * the hidden row. calculate reads the four known fields through readInput, which converts each one
 * from its spinner's unit to the unit at position 0. It solves in those units and converts the
 * answer to the unit chosen in spnAnswer before showResult prints it. A calculation starts from
 * the calculate button, from the keyboard's Done action, or from any spinner change once enough
 * fields are filled.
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
 * Average acceleration from two speeds and two instants: a = (v - v0) / (t - t0)
 */
public class AverageAccelerationFragment2 extends CalculatorFragment implements
        ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Each constant is both a mode and an index: its position in EQUATION_DRAWABLES, VAR_NAME,
     * VAR_SYMBOL, inputs(), layouts() and the row array in configureVariant, so all of them must
     * keep this order.
     */
    private static final int MODE_ACCELERATION = 0;
    private static final int MODE_SPEED_INITIAL = 1;
    private static final int MODE_SPEED_FINAL = 2;
    private static final int MODE_TIME_INITIAL = 3;
    private static final int MODE_TIME_FINAL = 4;

    /**
     * Equation image for each unknown, indexed by mode; together with VAR_NAME this array also
     * feeds the choice dialog in onClick.
     */
    public final int[] EQUATION_DRAWABLES = new int[]{
            R.drawable.img_calc_f1_muv_acceleration_average_2_am, R.drawable.img_calc_f1_muv_acceleration_average_2_v0,
            R.drawable.img_calc_f1_muv_acceleration_average_2_v, R.drawable.img_calc_f1_muv_acceleration_average_2_t0,
            R.drawable.img_calc_f1_muv_acceleration_average_2_t};

    public final int[] VAR_NAME = new int[]{R.string.var_acceleration_average, R.string.var_speed_initial,
            R.string.var_speed_final, R.string.var_time_initial, R.string.var_time_final};

    public final int[] VAR_SYMBOL = new int[]{R.string.var_acceleration_symbol_am, R.string.var_speed_symbol_v0,
            R.string.var_speed_symbol_v, R.string.var_time_symbol_t0, R.string.var_time_symbol_t};

    /**
     * Set in onAttach, and later cast to FormulaActivity to open the equation choice dialog.
     */
    public FormulaChoiceListener mContainer;

    public ImageButton imbEquation;
    public TextView txvUnknownVariable;
    public ImageButton imbCopy;
    public Button btnCalculate;

    public TextInputEditText accelerationInput;
    public TextInputEditText speed1Input;
    public TextInputEditText speed2Input;
    public TextInputEditText time1Input;
    public TextInputEditText time2Input;

    public TextInputLayout tilAcceleration;
    public TextInputLayout tilSpeed1;
    public TextInputLayout tilSpeed2;
    public TextInputLayout tilTime1;
    public TextInputLayout tilTime2;

    public TextView txvAnswer;

    public LinearLayout lnlAcceleration;
    public LinearLayout lnlSpeed1;
    public LinearLayout lnlSpeed2;
    public LinearLayout lnlTime1;
    public LinearLayout lnlTime2;

    public TextView txvAcceleration;
    public TextView txvSpeed1;
    public TextView txvSpeed2;
    public TextView txvTime1;
    public TextView txvTime2;

    public Spinner spnAcceleration;
    public Spinner spnSpeed1;
    public Spinner spnSpeed2;
    public Spinner spnTime1;
    public Spinner spnTime2;
    public Spinner spnAnswer;

    public Context context;

    /**
     * Used here only for the division-by-zero message text.
     */
    public PhysicsFormulas calculator;

    /**
     * Adapter for spnAnswer, rebuilt by configureVariant with the unit list that fits the
     * unknown's kind.
     */
    public ArrayAdapter unitAdapter;

    /**
     * Index of the unknown variable; 0 solves for the average acceleration until onModeChanged
     * changes it.
     */
    public int mode = 0;

    public String answerSymbol;

    /**
     * Values in the position-0 units: the known ones as last read by calculate and the unknown one
     * as last solved; resetAll sets them all to 0.
     */
    public Double acceleration;
    public Double speed1;
    public Double speed2;
    public Double time1;
    public Double time2;
    public Double result;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that isn't a FormulaChoiceListener throws a RuntimeException at
        // once.
        if (context instanceof FormulaChoiceListener) {
            mContainer = (FormulaChoiceListener) context;
        } else {
            throw new RuntimeException(context
                    + " Must implements OnFormulaChoiceListener()!");
        }
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views; texts, adapters and listeners are set in onViewCreated, after every
        // field here has been bound.
        View view = inflater.inflate(
                R.layout.fragment_f1_acceleration_average_2, container, false);

        imbEquation = view.findViewById(R.id.imb_equation);
        imbCopy = view.findViewById(R.id.imb_copy);
        txvUnknownVariable = view.findViewById(R.id.txv_unknown);
        txvAnswer = view.findViewById(R.id.txv_answer);
        txvAcceleration = view.findViewById(R.id.txv_acceleration);
        txvSpeed1 = view.findViewById(R.id.txv_speed_1);
        txvSpeed2 = view.findViewById(R.id.txv_speed_2);
        txvTime1 = view.findViewById(R.id.txv_time_1);
        txvTime2 = view.findViewById(R.id.txv_time_2);
        lnlAcceleration = view.findViewById(R.id.lnl_acceleration);
        lnlSpeed1 = view.findViewById(R.id.lnl_speed_1);
        lnlSpeed2 = view.findViewById(R.id.lnl_speed_2);
        lnlTime1 = view.findViewById(R.id.lnl_time_1);
        lnlTime2 = view.findViewById(R.id.lnl_time_2);
        accelerationInput = view.findViewById(R.id.tie_acceleration);
        speed1Input = view.findViewById(R.id.tie_speed_1);
        speed2Input = view.findViewById(R.id.tie_speed_2);
        time1Input = view.findViewById(R.id.tie_time_1);
        time2Input = view.findViewById(R.id.tie_time_2);
        tilAcceleration = view.findViewById(R.id.til_acceleration);
        tilSpeed1 = view.findViewById(R.id.til_speed_1);
        tilSpeed2 = view.findViewById(R.id.til_speed_2);
        tilTime1 = view.findViewById(R.id.til_time_1);
        tilTime2 = view.findViewById(R.id.til_time_2);
        spnAcceleration = view.findViewById(R.id.spn_acceleration);
        spnSpeed1 = view.findViewById(R.id.spn_speed_1);
        spnSpeed2 = view.findViewById(R.id.spn_speed_2);
        spnTime1 = view.findViewById(R.id.spn_time_1);
        spnTime2 = view.findViewById(R.id.spn_time_2);
        spnAnswer = view.findViewById(R.id.spn_answer);
        btnCalculate = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        txvAcceleration.setText(getResources().getString(VAR_SYMBOL[0]));
        txvSpeed1.setText(getResources().getString(VAR_SYMBOL[1]));
        txvSpeed2.setText(getResources().getString(VAR_SYMBOL[2]));
        txvTime1.setText(getResources().getString(VAR_SYMBOL[3]));
        txvTime2.setText(getResources().getString(VAR_SYMBOL[4]));
        tilAcceleration.setHint(getResources().getString(VAR_NAME[0]));
        tilSpeed1.setHint(getResources().getString(VAR_NAME[1]));
        tilSpeed2.setHint(getResources().getString(VAR_NAME[2]));
        tilTime1.setHint(getResources().getString(VAR_NAME[3]));
        tilTime2.setHint(getResources().getString(VAR_NAME[4]));

        // These are the unit spinners of the inputs. readInput converts from the selected position
        // to position 0 of the same list, so the first unit of each array is the one the formula
        // works in.
        spnAcceleration.setAdapter(createSpinnerAdapter(R.array.units_acceleration));
        spnSpeed1.setAdapter(createSpinnerAdapter(R.array.units_speed));
        spnSpeed2.setAdapter(createSpinnerAdapter(R.array.units_speed));
        spnTime1.setAdapter(createSpinnerAdapter(R.array.units_time));
        spnTime2.setAdapter(createSpinnerAdapter(R.array.units_time));

        // The index given to each SelectClickListener is that field's variable constant.
        tilAcceleration.setEndIconOnClickListener(new SelectClickListener(this, 0));
        tilSpeed1.setEndIconOnClickListener(new SelectClickListener(this, 1));
        tilSpeed2.setEndIconOnClickListener(new SelectClickListener(this, 2));
        tilTime1.setEndIconOnClickListener(new SelectClickListener(this, 3));
        tilTime2.setEndIconOnClickListener(new SelectClickListener(this, 4));
        imbEquation.setOnClickListener(this);
        imbCopy.setOnClickListener(this);
        imbCopy.setOnLongClickListener(copyLongClickListener);

        // One editor listener and one watcher serve all five inputs, and afterTextChanged tells
        // the fields apart by their Editable.
        for (TextInputEditText input : inputs()) {
            input.setOnEditorActionListener(this);
            input.addTextChangedListener(this);
        }

        spnAcceleration.setOnItemSelectedListener(this);
        spnSpeed1.setOnItemSelectedListener(this);
        spnSpeed2.setOnItemSelectedListener(this);
        spnTime1.setOnItemSelectedListener(this);
        spnTime2.setOnItemSelectedListener(this);
        // spnAnswer shares this listener, so picking another answer unit recomputes the result in
        // that unit.
        spnAnswer.setOnItemSelectedListener(this);

        btnCalculate.setOnClickListener(this);

        // set up title
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(
                R.string.subgroup_f1_acceleration_average2_title));

        // set up header
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_muv_acceleration_average_2);

        calculator = new PhysicsFormulas(context, 1);

        // configureVariant runs first so that spnAnswer has its adapter before resetAll sets its
        // selection to 0.
        configureVariant();
        resetAll();
    }

    @Override
    public final void onModeChanged(int variant) {
        // Values typed for the old unknown no longer fit, so a mode change rebuilds the layout and
        // clears every field, in the same order as onViewCreated.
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
        // Without this call the menu callbacks here aren't called, and the erase item that runs
        // resetAll doesn't appear.
        setHasOptionsMenu(true);
    }

    /**
     * A new array on each call, ordered by the variable constants, so inputs()[MODE_TIME_INITIAL]
     * is time1Input.
     */
    public final TextInputEditText[] inputs() {
        return new TextInputEditText[]{accelerationInput, speed1Input, speed2Input, time1Input, time2Input};
    }

    public final TextInputLayout[] layouts() {
        return new TextInputLayout[]{tilAcceleration, tilSpeed1, tilSpeed2, tilTime1, tilTime2};
    }

    /**
     * Reads the input of the given variable in the units the formula computes in;
     * shows the error on its field and returns null when it can't be read.
     */
    public final Double readInput(int variable) {
        try {
            // Converts from the field's selected unit to position 0; the default branch covers
            // MODE_TIME_FINAL.
            Double value = UnitConverter.parseInput(context, inputs()[variable]);
            switch (variable) {
                case MODE_ACCELERATION:
                    return UnitConverter.convertAcceleration(value, spnAcceleration.getSelectedItemPosition(), 0);
                case MODE_SPEED_INITIAL:
                    return UnitConverter.convertSpeed(value, spnSpeed1.getSelectedItemPosition(), 0);
                case MODE_SPEED_FINAL:
                    return UnitConverter.convertSpeed(value, spnSpeed2.getSelectedItemPosition(), 0);
                case MODE_TIME_INITIAL:
                    return UnitConverter.convertTime(value, spnTime1.getSelectedItemPosition(), 0);
                default:
                    return UnitConverter.convertTime(value, spnTime2.getSelectedItemPosition(), 0);
            }
        } catch (NumberFormatException | NullPointerException nfe) {
            // A parse failure or a NullPointerException ends up here. The exception's message
            // becomes the error of that field's layout, and the null return makes calculate stop.
            showError(context, layouts()[variable], nfe.getMessage());
            return null;
        }
    }

    /**
     * This method is responsible for calculate the unknown variable. Get the
     * data from interface, convert to appropriate units, make necessary tests,
     * and calculate.
     */
    public final void calculate() {
        // Every variable but the unknown one is read
        for (int variable = 0; variable < 5; variable++) {
            // The unknown field is skipped. The first unreadable field ends the run with its error
            // already shown, and showError has set the answer to "-".
            if (variable == mode) continue;
            Double value = readInput(variable);
            if (value == null) return;
            switch (variable) {
                case MODE_ACCELERATION: acceleration = value; break;
                case MODE_SPEED_INITIAL: speed1 = value; break;
                case MODE_SPEED_FINAL: speed2 = value; break;
                case MODE_TIME_INITIAL: time1 = value; break;
                default: time2 = value; break;
            }
        }

        try {
            switch (mode) {
                case MODE_ACCELERATION:
                    // a = (v - v0) / (t - t0)
                    if (time2 - time1 == 0.0) {
                        // Equal instants would divide by zero; the exact comparison catches only a
                        // t that is equal to t0.
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // E.g. v0 = 2, v = 10, t0 = 1 and t = 5 give a = (10 - 2) / (5 - 1) = 2, which
                    // is then converted to the answer unit.
                    acceleration = (speed2 - speed1) / (time2 - time1);
                    result = UnitConverter.convertAcceleration(acceleration, 0, spnAnswer.getSelectedItemPosition());
                    break;

                // Neither speed mode divides, so neither one throws; e.g. a = 2, v = 10, t0 = 1
                // and t = 5 give v0 = 10 - 2 × 4 = 2.
                case MODE_SPEED_INITIAL:
                    // v0 = v - a (t - t0)
                    speed1 = speed2 - acceleration * (time2 - time1);
                    result = UnitConverter.convertSpeed(speed1, 0, spnAnswer.getSelectedItemPosition());
                    break;

                // The same numbers the other way round: v0 = 2 and a = 2 over t - t0 = 4 give v =
                // 10.
                case MODE_SPEED_FINAL:
                    // v = v0 + a (t - t0)
                    speed2 = speed1 + acceleration * (time2 - time1);
                    result = UnitConverter.convertSpeed(speed2, 0, spnAnswer.getSelectedItemPosition());
                    break;

                case MODE_TIME_INITIAL:
                    // t0 = t - (v - v0) / a
                    if (acceleration == 0.0) {
                        // Solving for an instant divides by a, so a zero acceleration is refused
                        // before the division happens.
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // E.g. t = 5, v = 10, v0 = 2 and a = 2 give t0 = 5 - 8 / 2 = 1.
                    time1 = time2 - (speed2 - speed1) / acceleration;
                    result = UnitConverter.convertTime(time1, 0, spnAnswer.getSelectedItemPosition());
                    break;

                case MODE_TIME_FINAL:
                    // t = t0 + (v - v0) / a
                    if (acceleration == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // E.g. t0 = 1 with the same speeds and acceleration gives t = 1 + 4 = 5.
                    time2 = time1 + (speed2 - speed1) / acceleration;
                    result = UnitConverter.convertTime(time2, 0, spnAnswer.getSelectedItemPosition());
                    break;
            }
        } catch (ArithmeticException ae) {
            // The error goes where the zero came from: to the final time when the instants match,
            // otherwise to the acceleration field.
            showError(context, mode == MODE_ACCELERATION ? tilTime2 : tilAcceleration, ae.getMessage());
            return;
        }

        // result is already in the answer spinner's unit, as converted in the branch that was
        // taken.
        showResult(result);
    }

    /**
     * The answer is blanked because it no longer matches the fields.
     */
    public final void clearInput(TextInputEditText input) {
        input.setText("");
        input.requestFocus();
        showResult(null);
        clearErrors();
    }

    public final void resetAll() {
        // The stored values go back to 0, and every unit spinner goes back to its first unit, the
        // one the formula works in.
        acceleration = 0d;
        speed1 = 0d;
        speed2 = 0d;
        time1 = 0d;
        time2 = 0d;
        result = 0d;

        spnAcceleration.setSelection(0);
        spnSpeed1.setSelection(0);
        spnSpeed2.setSelection(0);
        spnTime1.setSelection(0);
        spnTime2.setSelection(0);
        spnAnswer.setSelection(0);

        for (TextInputEditText input : inputs()) {
            input.setText("");
        }

        showResult(null);

        clearErrors();

        // Focus goes to the first visible field: acceleration, or the initial speed when
        // acceleration is the unknown.
        inputs()[mode == MODE_ACCELERATION ? MODE_SPEED_INITIAL : MODE_ACCELERATION].requestFocus();
    }

    public final void clearErrors() {
        for (TextInputLayout layout : layouts()) {
            // setErrorEnabled(false) after clearing the text also removes the error line from the
            // layout.
            layout.setError(null);
            layout.setErrorEnabled(false);
        }
    }

    public final void configureVariant() {
        Resources res = context.getResources();

        // The answer units follow the unknown's kind: modes 1 and 2 are speeds, and the default
        // covers both times.
        switch (mode) {
            case MODE_ACCELERATION:
                unitAdapter = createSpinnerAdapter(R.array.units_acceleration);
                break;
            case MODE_SPEED_INITIAL:
            case MODE_SPEED_FINAL:
                unitAdapter = createSpinnerAdapter(R.array.units_speed);
                break;
            default:
                unitAdapter = createSpinnerAdapter(R.array.units_time);
                break;
        }
        imbEquation.setImageResource(EQUATION_DRAWABLES[mode]);
        txvUnknownVariable.setText(res.getString(VAR_NAME[mode]));
        // The symbol is kept for showResult, which writes it before the value.
        answerSymbol = res.getString(VAR_SYMBOL[mode]);

        // The unknown variable's row is hidden; the last shown input ends the typing
        LinearLayout[] rows = new LinearLayout[]{lnlAcceleration, lnlSpeed1, lnlSpeed2, lnlTime1, lnlTime2};
        TextInputEditText[] inputs = inputs();
        // Done goes on the last visible field: the final time, or the initial time when the final
        // time is the unknown. E.g. mode 4 gives last = 3, so fields 0 to 3 are shown with Done on
        // field 3, and the hidden field gets no action.
        int last = mode == MODE_TIME_FINAL ? MODE_TIME_INITIAL : MODE_TIME_FINAL;
        for (int i = 0; i < rows.length; i++) {
            rows[i].setVisibility(i == mode ? View.GONE : View.VISIBLE);
            inputs[i].setImeOptions(i == mode ? EditorInfo.IME_ACTION_NONE
                    : i == last ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        }
        inputs[mode == MODE_ACCELERATION ? MODE_SPEED_INITIAL : MODE_ACCELERATION].requestFocus();

        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A new adapter is set on each mode change, so the answer list holds only units of the
        // unknown's kind.
        spnAnswer.setAdapter(unitAdapter);
        ViewUtils.animateView(imbEquation);
        ViewUtils.animateView(btnCalculate);
    }

    public final void showError(Context context, TextInputLayout til, String message) {
        til.setError(message);
        til.requestFocus();
        showKeyboard(context, til);
        showResult(null);
    }

    public final void showResult(Double result) {
        if (result != null) {
            // The unit label is the text at the answer spinner's current position, the same unit
            // that result was converted to.
            txvAnswer.setText(Html.fromHtml(appendAnswer(answerSymbol,
                    (String) spnAnswer.getItemAtPosition(spnAnswer.getSelectedItemPosition()), result)));
            // time2Input serves only as the view through which the keyboard is hidden.
            hideKeyboard(context, time2Input);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            // null, passed for errors and for cleared fields, shows "-" instead of a value.
            txvAnswer.setText("-");
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // One listener serves the calculate button, the copy button and the equation image, and
        // they are told apart by view id.
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(imbCopy, copyCallback);
        } else if (id == R.id.imb_equation) {
            Resources res = context.getResources();
            // One choice per variable, in the order of the mode constants, each with its VAR_NAME
            // title and its equation image.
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
        // Only Done starts a calculation; returning false for Next lets the system move focus to
        // the next field.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any spinner change recomputes once atMostOneEmpty accepts the five inputs, the hidden
        // unknown usually being the empty one; otherwise the answer is blanked.
        if (atMostOneEmpty(new EditText[]{
                accelerationInput, speed1Input, speed2Input, time1Input, time2Input})) {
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
        // The shared watcher doesn't know its field, so the Editable is compared by identity with
        // each input's own to find the layout that gets the overflow error.
        if (editable.length() >= getTieMaxLength()) {
            TextInputEditText[] inputs = inputs();
            for (int i = 0; i < inputs.length; i++) {
                if (editable == inputs[i].getEditableText()) {
                    layouts()[i].setError(getOverflowMessage(2));
                }
            }
        } else {
            // A shorter text clears the errors of all five fields, including any error set by
            // calculate.
            clearErrors();
        }
    }

    /**
     * Passed to animateClick for the copy button in onClick; the long-click listener below is set
     * on the same button in onViewCreated.
     */
    public final AnimationEndAction copyCallback = new AnimationEndAction(11, this);

    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(2, this);
}
