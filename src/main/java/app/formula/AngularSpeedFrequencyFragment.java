/*
 * Solves one of two linked quantities, angular speed or frequency, from the other. When
 * selectedMode is 0, the frequency input goes through calculator.angularRate; when it is 1, the
 * angular speed input is divided by twice calculator.pi(). onModeChanged sets the mode,
 * updateViewsForMode shows only the known input and loads the unit list for the answer, and reset
 * then clears everything. The calculate button, the IME done action or a unit change runs
 * calculate, which converts the input to the first unit of its list, computes, converts to the
 * chosen answer unit and passes the value to showResult. The host is cast both to
 * FormulaChoiceListener and to FormulaActivity, so it must be both.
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

public class AngularSpeedFrequencyFragment extends CalculatorFragment implements
        ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {
    /**
     * Set in onAttach from the host context; onClick casts it to FormulaActivity to open the
     * formula choice dialog.
     */
    public FormulaChoiceListener formulaListener;
    public TextView frequencyLabel;
    public TextView angularSpeedLabel;
    public Spinner frequencyUnitSpinner;
    public Spinner angularSpeedUnitSpinner;
    public Spinner answerUnitSpinner;
    public TextInputEditText frequencyInput;
    public TextInputEditText angularSpeedInput;
    /**
     * Replaced on every mode change with the unit list of the unknown quantity, then set on
     * answerUnitSpinner.
     */
    public ArrayAdapter unitAdapter;
    public Button calculateButton;
    public LinearLayout frequencyLayout;
    public LinearLayout angularSpeedLayout;
    /**
     * Symbol of the unknown quantity, set by updateViewsForMode and placed in front of each answer
     * by showResult.
     */
    public String unitSymbol;
    /**
     * 0 means angular speed is solved from frequency, 1 means frequency is solved from angular
     * speed; the resource arrays below are indexed by this value.
     */
    public int selectedMode = 0;
    public TextView unknownLabel;
    public PhysicsFormulas calculator;
    /**
     * Holds the last computed answer; reset sets it back to 0.0, and while frequency is being
     * solved it briefly holds the value of calculator.pi().
     */
    public Double result;
    public TextInputLayout angularSpeedInputLayout;
    public TextInputLayout frequencyInputLayout;
    public ImageButton copyButton;
    public ImageButton equationButton;
    public TextView answerText;
    public Context hostContext;

    /**
     * Index 0 is the angular speed formula and index 1 the frequency formula, matching
     * selectedMode and the two arrays below.
     */
    public final int[] formulaImages =
            {R.drawable.img_calc_f1_mcu_angular_speed_frequency_omega,
                    R.drawable.img_calc_f1_mcu_angular_speed_frequency_f};
    public final int[] variableNameIds = {R.string.var_angular_speed, R.string.var_frequency};
    public final int[] variableSymbolIds = {R.string.var_angular_speed_symbol_w, R.string.var_frequency_symbol_f};

    public final androidx.appcompat.widget.AnimationEndAction copyClickListener =
            new androidx.appcompat.widget.AnimationEndAction(18,this);

    public final CopyLongClickListener copyLongClickListener =
            new CopyLongClickListener(9,this);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement FormulaChoiceListener fails at once here, instead of
        // failing later at the casts in onClick and onViewCreated.
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
            hostContext = context;
        } else {
            throw new RuntimeException(context
                    + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the erase action does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f1_angular_speed_frequency, container, false);

        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerText = view.findViewById(R.id.txv_answer);

        angularSpeedLabel = view.findViewById(R.id.txv_angular_speed_1);
        frequencyLabel = view.findViewById(R.id.txv_frequency_1);

        angularSpeedLayout = view.findViewById(R.id.lnl_angular_speed_1);
        frequencyLayout = view.findViewById(R.id.lnl_frequency_1);

        angularSpeedInput = view.findViewById(R.id.tie_angular_speed_1);
        frequencyInput = view.findViewById(R.id.tie_frequency_1);

        angularSpeedInputLayout = view.findViewById(R.id.til_angular_speed_1);
        frequencyInputLayout = view.findViewById(R.id.til_frequency_1);

        angularSpeedUnitSpinner = view.findViewById(R.id.spn_angular_speed_1);
        frequencyUnitSpinner = view.findViewById(R.id.spn_frequency_1);

        answerUnitSpinner = view.findViewById(R.id.spn_answer);

        calculateButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the erase action is handled here; returning false for other items lets the activity
        // handle them.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    /**
     * Sets labels, hints and listeners, then the activity header and the calculator.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        androidx.activity.Labels.setHtml(getResources(),variableSymbolIds[0],angularSpeedLabel);
        androidx.activity.Labels.setHtml(getResources(),variableSymbolIds[1],frequencyLabel);

        angularSpeedInputLayout.setHint(getResources().getString(variableNameIds[0]));
        frequencyInputLayout.setHint(getResources().getString(variableNameIds[1]));
        // Each end icon gets its own listener, built from this fragment and the index of its
        // variable in the order angular speed, frequency.
        angularSpeedInputLayout.setEndIconOnClickListener(new AngularSpeedClearClickListener(this, 0));
        frequencyInputLayout.setEndIconOnClickListener(new AngularSpeedClearClickListener(this, 1));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // A short click on the copy button goes through onClick and an animation, while a long
        // click goes to the separate copy listener.
        copyButton.setOnLongClickListener(copyLongClickListener);
        angularSpeedInput.setOnEditorActionListener(this);
        frequencyInput.setOnEditorActionListener(this);
        angularSpeedInput.addTextChangedListener(this);
        frequencyInput.addTextChangedListener(this);
        angularSpeedUnitSpinner.setOnItemSelectedListener(this);
        frequencyUnitSpinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);
        calculateButton.setOnClickListener(this);

        FormulaActivity formulaActivity = (FormulaActivity) hostContext;
        formulaActivity.setCollapsingTitle(getResources().getString(R.string.subgroup_f1_mcu_speed_angular_frequency_title));
        formulaActivity.setHeaderImage(R.drawable.img_f1_mcu_angular_speed_frequency);

        // updateViewsForMode runs before reset so the answer spinner already has its unit adapter
        // and unitSymbol is set before any result is shown.
        calculator = new PhysicsFormulas(hostContext, 8);
        updateViewsForMode();
        reset();
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            // The copy action is passed to animateClick along with copyClickListener instead of
            // being run directly.
            ViewUtils.animateClick(copyButton,copyClickListener);
        } else if (id == R.id.imb_equation) {
            Resources res = hostContext.getResources();

            ArrayList<IdTextParcelable> itemList = new ArrayList<>();
            // The loop runs over formulaImages and indexes variableNameIds with the same i, so
            // that array must be at least as long as formulaImages.
            for (int i = 0; i < formulaImages.length; i++) {
                int imgResId = formulaImages[i];
                String label = res.getString(variableNameIds[i]);
                itemList.add(new IdTextParcelable(label, imgResId));
            }

            ((FormulaActivity)formulaListener).showChoiceDialog(itemList);
        }
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // updateViewsForMode gives IME_ACTION_DONE only to the visible input, so Done on that
        // field calculates; any other action returns false and keeps default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Recalculate with the new unit, or clear the answer.
        EditText[] allInputs = {angularSpeedInput, frequencyInput};
        // A unit change with both inputs accepted by atMostOneEmpty recalculates in the new unit;
        // otherwise the answer goes back to "-".
        if (atMostOneEmpty(allInputs)) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        // do nothing
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // do nothing
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // do nothing
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Check edittext size for invalid input
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout til;
            // The editable is matched to its input by identity, so the error lands on the layout
            // of the field being typed in.
            if (editable == angularSpeedInput.getEditableText()) {
                til = angularSpeedInputLayout;
            } else if (editable == frequencyInput.getEditableText()) {
                til = frequencyInputLayout;
            } else {
                return;
            }
            til.setError(getOverflowMessage(2));
        } else {
            // This clears the errors on both layouts, including a parse error set by calculate.
            clearErrors();
        }
    }

    @Override
    public final void onModeChanged(int mode) {
        selectedMode = mode;
        updateViewsForMode();
        // The inputs are cleared, so a value typed for the old unknown is never read as the new
        // known quantity.
        reset();
    }

    public final void calculate() {
        if (selectedMode == 0) {
            Double frequency;
            try {
                frequency = UnitConverter.convertFrequency(UnitConverter.parseInput(hostContext,frequencyInput), frequencyUnitSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                Context context = hostContext;
                TextInputLayout til = frequencyInputLayout;
                // A parse failure shows the exception message on the field, focuses it and opens
                // the keyboard; the return leaves result unchanged.
                til.setError(e.getMessage());
                til.requestFocus();
                CalculatorFragment.showKeyboard(context, til);
                showResult(null);
                return;
            }
            result = calculator.angularRate(frequency);
            result = UnitConverter.convertAngularSpeed(result, 0, answerUnitSpinner.getSelectedItemPosition());
            showResult(result);
        } else if (selectedMode == 1) {
            Double angularSpeed;
            try {
                angularSpeed = UnitConverter.convertAngularSpeed(UnitConverter.parseInput(hostContext,angularSpeedInput), angularSpeedUnitSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                Context context = hostContext;
                TextInputLayout til = angularSpeedInputLayout;
                til.setError(e.getMessage());
                til.requestFocus();
                CalculatorFragment.showKeyboard(context, til);
                showResult(null);
                return;
            }
            result = calculator.pi();

            // Frequency is angular speed over twice pi, both in base unit index 0. For example, if
            // pi() returns 3.14159 and the input is 6.28318 in base units, the quotient is 1.0,
            // which is then converted to the answer unit.
            result = UnitConverter.convertFrequency(angularSpeed / (2 * result), 0, answerUnitSpinner.getSelectedItemPosition());
            showResult(result);
        }
    }

    public final void reset() {
        result = 0.0;

        // Every spinner goes back to position 0, the base unit that calculate converts through.
        angularSpeedUnitSpinner.setSelection(0);
        frequencyUnitSpinner.setSelection(0);
        answerUnitSpinner.setSelection(0);
        angularSpeedInput.setText("");
        frequencyInput.setText("");
        showResult(null);

        clearErrors();

        (selectedMode == 0 ? frequencyInput : angularSpeedInput).requestFocus();
    }

    public final void clearErrors() {
        angularSpeedInputLayout.setError(null);
        frequencyInputLayout.setError(null);
        angularSpeedInputLayout.setErrorEnabled(false);
        frequencyInputLayout.setErrorEnabled(false);
    }

    public final void updateViewsForMode() {
        Resources res = hostContext.getResources();

        if (selectedMode == 0) {
            unitAdapter = createSpinnerAdapter(R.array.units_angular_speed);

            equationButton.setImageResource(formulaImages[0]);
            unknownLabel.setText(res.getString(variableNameIds[0]));
            unitSymbol = res.getString(variableSymbolIds[0]);

            // Mode 0 hides the angular speed input because it is the unknown; only the frequency
            // field can be edited.
            angularSpeedLayout.setVisibility(View.GONE);
            frequencyLayout.setVisibility(View.VISIBLE);

            angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            frequencyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            frequencyInput.requestFocus();
        } else if (selectedMode == 1) {
            unitAdapter = createSpinnerAdapter(R.array.units_frequency);

            equationButton.setImageResource(formulaImages[1]);
            unknownLabel.setText(res.getString(variableNameIds[1]));
            unitSymbol = res.getString(variableSymbolIds[1]);

            angularSpeedLayout.setVisibility(View.VISIBLE);
            frequencyLayout.setVisibility(View.GONE);

            angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            frequencyInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            angularSpeedInput.requestFocus();
        }
        // Setting the adapter also resets the answer spinner's choices, so a unit position from
        // the old mode is not carried over.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnitSpinner.setAdapter(unitAdapter);

        // Both buttons are animated on each mode change, so the switch is visible.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calculateButton);
    }

    public final void showResult(Double value) {
        if (value != null) {
            // The label of the unit currently selected on the answer spinner is passed to
            // appendAnswer with unitSymbol and the value; the returned string is rendered as HTML.
            String answer = appendAnswer(unitSymbol, (String) answerUnitSpinner.getItemAtPosition(
                    answerUnitSpinner.getSelectedItemPosition()), value);

            answerText.setText(Html.fromHtml(answer));
            hideKeyboard(hostContext, frequencyInput);
            ((FormulaActivity) hostContext).collapseAppBar();

            // A successful answer clears any leftover error on both inputs.
            clearErrors();
        } else {
            // null from a failed parse, a reset or a unit change without valid input shows "-" and
            // leaves the keyboard and app bar as they are.
            answerText.setText("-");
        }
    }
}
