/*
 * Solves one unknown of a rotation formula, either angular speed from a period or the period from
 * an angular speed, depending on mode. The host activity is stored in onAttach, and onCreateView
 * binds the views. onViewCreated then wires every listener to this fragment, creates the
 * calculator, and calls updateMode before reset. calculate parses the visible input and converts
 * it to the unit at spinner index 0. It computes in that unit, converts the answer to the unit
 * chosen in answerSpinner, and hands it to showResult. mode, symbol, unitAdapter and result are
 * shared fields: updateMode writes the first three, and calculate and showResult read them.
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
import androidx.annotation.IdRes;
import androidx.appcompat.widget.AnimationEndAction;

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
 * The fragment is its own click, editor-action, spinner and text listener, so each callback tells
 * its source apart by view id or by Editable identity.
 */
public class TwoInputFragment extends CalculatorFragment implements
        ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {
    // VIEWS
    public TextView unknownLabel, answerView;
    /**
     * updateMode shows exactly one of these rows and sets the other to GONE, so only the input for
     * the known quantity is visible.
     */
    public LinearLayout angularSpeedRow, timeRow;
    public TextView angularSpeedLabel, timeLabel;
    public Spinner timeSpinner, angularSpeedSpinner, answerSpinner;
    public TextInputEditText timeInput, angularSpeedInput;
    public TextInputLayout timeLayout, angularSpeedLayout;
    public Button calcButton;
    // AUXILIARY FIELDS
    public Context hostContext;
    public ImageButton equationButton, copyButton;
    public FormulaChoiceListener listener;
    /**
     * 0 solves angular speed and 1 solves the period; calculate does nothing for any other value.
     */
    public int mode = 0;
    /**
     * Rebuilt on each mode switch from the unit list of the unknown, and installed only on
     * answerSpinner.
     */
    public ArrayAdapter unitAdapter;
    /**
     * Holds the last computed answer in the unit selected in answerSpinner; reset sets it to 0
     * while the screen shows "-".
     */
    public Double result;
    /**
     * The unknown's symbol string, set by updateMode and passed to appendAnswer, where the result
     * is rendered as HTML.
     */
    public String symbol;
    // FORMULA PROPERTIES
    public final int[] imageIds = new int[]{
            R.drawable.img_calc_f1_mcu_angular_speed_period_omega,
            R.drawable.img_calc_f1_mcu_angular_speed_period_t};
    /**
     * Parallel to imageIds and symbolIds and indexed by mode: index 0 is angular speed and index 1
     * is the period.
     */
    public final int[] titleIds = new int[]{
            R.string.var_angular_speed,
            R.string.var_time_period};
    public final int[] symbolIds = new int[]{
            R.string.var_angular_speed_symbol_w,
            R.string.var_period_symbol_t};
    // COPY ACTIONS
    public final AnimationEndAction copyAction = new AnimationEndAction(19, this);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(10, this);
    // CALCULATOR INSTANCE
    public PhysicsFormulas calculator;

    /**
     * The host must implement FormulaChoiceListener or attaching fails with a RuntimeException.
     * Later code also casts hostContext and listener to FormulaActivity, so the host must be that
     * activity as well.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
            hostContext = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and the erase action never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_f1_angular_speed_period, container, false);
        // TOP BAR BUTTONS
        equationButton = rootView.findViewById(R.id.imb_equation);
        copyButton = rootView.findViewById(R.id.imb_copy);
        // ANSWER
        unknownLabel = rootView.findViewById(R.id.txv_unknown);
        answerView = rootView.findViewById(R.id.txv_answer);
        // ROWS LABEL
        angularSpeedLabel = rootView.findViewById(R.id.txv_angular_speed_1);
        timeLabel = rootView.findViewById(R.id.txv_time_1);
        // ROWS
        angularSpeedRow = rootView.findViewById(R.id.lnl_angular_speed_1);
        timeRow = rootView.findViewById(R.id.lnl_time_1);
        // TEXT INPUTS
        angularSpeedInput = rootView.findViewById(R.id.tie_angular_speed_1);
        timeInput = rootView.findViewById(R.id.tie_time_1);
        // TEXT INPUT LAYOUTS
        angularSpeedLayout = rootView.findViewById(R.id.til_angular_speed_1);
        timeLayout = rootView.findViewById(R.id.til_time_1);
        // UNIT SPINNERS
        angularSpeedSpinner = rootView.findViewById(R.id.spn_angular_speed_1);
        timeSpinner = rootView.findViewById(R.id.spn_time_1);
        answerSpinner = rootView.findViewById(R.id.spn_answer);
        // CALCULATE BUTTON
        calcButton = rootView.findViewById(R.id.btn_calc);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the erase item is handled here; returning false lets other menu items reach other
        // handlers.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // SYMBOL TEXT VIEWS
        Labels.setHtml(getResources(), symbolIds[0], angularSpeedLabel);
        Labels.setHtml(getResources(), symbolIds[1], timeLabel);
        // HINTS
        angularSpeedLayout.setHint(getResources().getString(titleIds[0]));
        timeLayout.setHint(getResources().getString(titleIds[1]));
        // ATTACH CLICK
        angularSpeedLayout.setEndIconOnClickListener(new TwoInputClearListener(this, 0));
        timeLayout.setEndIconOnClickListener(new TwoInputClearListener(this, 1));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        angularSpeedInput.setOnEditorActionListener(this);
        timeInput.setOnEditorActionListener(this);
        // Both inputs share one TextWatcher; afterTextChanged works out which layout to flag by
        // comparing Editable references.
        angularSpeedInput.addTextChangedListener(this);
        timeInput.addTextChangedListener(this);
        // All three spinners share onItemSelected, so changing any unit triggers a recalculation.
        angularSpeedSpinner.setOnItemSelectedListener(this);
        timeSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);
        // ACTIVITY I/O
        ((FormulaActivity) hostContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_mcu_speed_angular_period_title));
        ((FormulaActivity) hostContext).setHeaderImage(R.drawable.img_f1_mcu_angular_speed_period);
        // CALCULATOR INSTANCE
        calculator = new PhysicsFormulas(hostContext, 9);
        // updateMode installs answerSpinner's adapter and sets the focus before reset selects
        // position 0 and clears the inputs, so this order matters.
        updateMode();
        reset();
    }

    // TEXT WATCHER METHODS
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // When the text reaches the maximum length, the overflow message goes on the layout owning
        // that text. Otherwise both layouts are cleared, which also removes any error that
        // calculate set earlier.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout at;
            if (s == angularSpeedInput.getEditableText())
                at = angularSpeedLayout;
            else if (s == timeInput.getEditableText())
                at = timeLayout;
            else
                return;
            at.setError(getOverflowMessage(2));
        } else clearErrors();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // OTHER LISTENERS
    @Override
    public void onClick(View v) {
        // The id decides which action runs; views with other ids are ignored.
        @IdRes int id = v.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            // The copy itself is carried out by copyAction when the click animation ends.
            ViewUtils.animateClick(copyButton, copyAction);
        } else if (id == R.id.imb_equation) { // List and show equation
            // Builds one entry per formula by pairing titleIds[i] with imageIds[i], giving two
            // entries in mode order.
            Resources res = hostContext.getResources();
            List<IdTextParcelable> data = new ArrayList<>();
            for (int i = 0; i < imageIds.length; i++) {
                data.add(new IdTextParcelable(res.getString(titleIds[i]), imageIds[i]));
            }
            ((FormulaActivity) listener).showChoiceDialog(data);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action calculates. updateMode gives Done to the visible input and NONE to
        // the hidden one.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Do a full recalculation when any spinner is changed
        boolean validInputs = atMostOneEmpty(
                new EditText[]{
                        angularSpeedInput, timeInput
                }
        );
        if (validInputs) {
            calculate();
        } else showResult(null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    // Mode Change Method

    @Override
    public void onModeChanged(int vars) {
        // reset follows updateMode so that values and errors from the previous mode do not carry
        // over.
        mode = vars;
        updateMode();
        reset();
    }

    // FORMULA METHODS

    public void calculate() {
        // Each case converts its input from the selected unit to index 0, then converts the answer
        // from index 0 to the answer unit.
        switch (mode) {
            case 0: // OMEGA
                // Get the time
                Double convTime;
                try {
                    // A parse failure marks the time field and returns, leaving the result field
                    // unchanged.
                    convTime = UnitConverter.convertTime(
                            UnitConverter.parseInput(hostContext, timeInput),
                            timeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException inputError) {
                    showError(timeLayout, inputError);
                    return;
                }
                try {
                    // Math errors are shown on the time layout because time is the only input in
                    // this mode.
                    result = UnitConverter.convertAngularSpeed(calculator.angularRate(convTime), 0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException mathError) {
                    showError(timeLayout, mathError);
                    return;
                }
                break;
            case 1: // T
                // Get the omega
                Double omega;
                try {
                    omega = UnitConverter.convertAngularSpeed(
                            UnitConverter.parseInput(hostContext, angularSpeedInput),
                            angularSpeedSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException inputError) {
                    showError(angularSpeedLayout, inputError);
                    return;
                }
                try {
                    // The angular speed is the divisor
                    if (omega == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // For example, omega 2 in the index-0 unit gives 2 * pi() / 2, which is about
                    // 3.1416 if pi() returns π, before conversion to the answer unit.
                    result = UnitConverter.convertTime(calculator.pi() * 2.0 / omega, 0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException mathError) {
                    showError(angularSpeedLayout, mathError);
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only after a successful case; every error path returns earlier.
        showResult(result);
    }

    /**
     * Shows the exception message on the layout, focuses it and opens the keyboard so the user can
     * correct it, then blanks the answer.
     */
    private void showError(TextInputLayout layout, Exception error) {
        layout.setError(error.getMessage());
        layout.requestFocus();
        CalculatorFragment.showKeyboard(hostContext, layout);
        showResult(null);
    }

    public void reset() {
        // Clearing both inputs here also leaves the hidden input empty, whichever mode is active.
        result = 0d;
        angularSpeedSpinner.setSelection(0);
        timeSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        angularSpeedInput.setText("");
        timeInput.setText("");
        showResult(null);
        clearErrors();
        // Set focus to the visible input
        (mode == 0 ? timeInput : angularSpeedInput).requestFocus();
    }

    public void clearErrors() {
        angularSpeedLayout.setError(null);
        timeLayout.setError(null);
        // Disabling the error, not just nulling it, also removes the error's reserved space under
        // each field.
        angularSpeedLayout.setErrorEnabled(false);
        timeLayout.setErrorEnabled(false);
    }

    public void updateMode() {
        Resources res = hostContext.getResources();
        switch (mode) {
            case 0: // OMEGA
                // The answer units follow the unknown: angular speed units in mode 0 and time
                // units in mode 1.
                unitAdapter = createSpinnerAdapter(R.array.units_angular_speed);
                equationButton.setImageResource(imageIds[0]);
                unknownLabel.setText(res.getString(titleIds[0]));
                symbol = res.getString(symbolIds[0]);
                angularSpeedRow.setVisibility(View.GONE);
                timeRow.setVisibility(View.VISIBLE);
                // The hidden input gets no IME action, so the keyboard's Done only appears on the
                // visible one.
                angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                timeInput.requestFocus();
                break;
            case 1: // T
                unitAdapter = createSpinnerAdapter(R.array.units_time);
                equationButton.setImageResource(imageIds[1]);
                unknownLabel.setText(res.getString(titleIds[1]));
                symbol = res.getString(symbolIds[1]);
                angularSpeedRow.setVisibility(View.VISIBLE);
                timeRow.setVisibility(View.GONE);
                angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angularSpeedInput.requestFocus();
                break;
        }
        // Applied to whichever adapter the switch created; for a mode other than 0 or 1, the
        // previous adapter is reused.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    public void showResult(Double result) {
        // Show result text
        if (result != null) {
            // The symbol may contain markup, so the text goes through Html.fromHtml. The unit
            // label is read from the adapter at the selected position and cast to String.
            answerView.setText(Html.fromHtml(
                    appendAnswer(
                            symbol,
                            (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                            result)));
            // Once a valid answer is shown, the keyboard is hidden, the app bar collapses to
            // reveal it, and stale errors are cleared.
            hideKeyboard(hostContext, timeInput);
            ((FormulaActivity) hostContext).collapseAppBar();
            clearErrors();
        } else answerView.setText("-");
    }
}
