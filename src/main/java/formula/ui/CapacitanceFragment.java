/*
 * Computes one of capacitance, charge or voltage from the other two using C = Q / V and its
 * rearrangements, on a screen hosted by FormulaActivity. The mode field (0, 1 or 2) selects the
 * unknown. refreshMode hides that quantity's input, gives the answer spinner its unit list and
 * decides which input's keyboard action is Done, then resetFields clears every input and
 * selection. Each input is converted from its spinner's selected unit to unit position 0, the
 * formula runs on those values, and the result is converted from position 0 to the answer
 * spinner's unit before showResult prints it. A calculation starts from the button, the Done key,
 * or a spinner change when the inputs allow it; a parse or divide-by-zero failure stops at the
 * first bad field and marks it.
 */
package formula.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import adapter.UnitSpinnerAdapter;
import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

/**
 * Capacitance Fragment
 * Subgroup 3 > Capacity
 */
public class CapacitanceFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener, EditText.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Set in onAttach only when the host implements FormulaChoiceListener; onClick later casts it
     * to FormulaActivity to open the equation chooser.
     */
    public FormulaChoiceListener formulaListener;
    /**
     * The same host as formulaListener, kept for resources, keyboard calls and the FormulaActivity
     * casts in onViewCreated and showResult.
     */
    public Context context;

    public ImageButton mEquationButton, mCopyButton;
    public TextView mUnknownText, mAnswerText, mCapacitanceText, mEnergyText, mVoltageText;
    public LinearLayout mCapacitanceLayout, mEnergyLayout, mVoltageLayout;
    public TextInputLayout mCapacitanceTIL, mEnergyTIL, mVoltageTIL;
    public TextInputEditText mCapacitanceTIE, mEnergyTIE, mVoltageTIE;
    public Spinner mCapacitanceSpinner, mEnergySpinner, mVoltageSpinner, mAnswerSpinner;
    public Button mCalcButton;

    /**
     * Symbol of the current unknown, set by refreshMode and passed to appendAnswer when a result
     * is shown.
     */
    public String unitSymbol;
    /**
     * Unit list of the current unknown, rebuilt by refreshMode and installed on mAnswerSpinner, so
     * answer positions index this list.
     */
    public UnitSpinnerAdapter unitAdapter;

    /**
     * Index of the unknown: 0 capacitance, 1 charge, 2 voltage. It indexes the three resource
     * arrays below and picks the branch in calculate, refreshMode and resetFields.
     */
    public int mode = 0;
    public PhysicsFormulas calculator;
    /**
     * The first three hold values in the unit at position 0 of their lists, while answer is in the
     * answer spinner's unit; resetFields sets all four to zero.
     */
    public Double capacitance, energy, voltage, answer;

    /**
     * Ordered by mode index, so equationImages[mode] is the equation for that unknown.
     */
    public final int[] equationImages = new int[]{
            R.drawable.img_calc_f3_capacitor_capacity_c,
            R.drawable.img_calc_f3_capacitor_capacity_q,
            R.drawable.img_calc_f3_capacitor_capacity_v
    };

    /**
     * Used as input hints and as the unknown's label, in the same mode order; onClick pairs each
     * with the image at the same index.
     */
    public final int[] variableNames = new int[]{
            R.string.var_capacitance, R.string.var_electric_charge, R.string.var_voltage
    };

    /**
     * Shown beside the inputs, and the entry for the current mode becomes unitSymbol for the
     * answer.
     */
    public final int[] variableSymbols = new int[]{
            R.string.var_capacitance_symbol_c, R.string.var_charge_symbol_q_bigger, R.string.var_volume_symbol_v
    };

    /**
     * Fails fast with a RuntimeException when the host lacks the listener, so every later cast of
     * context relies on a FormulaActivity host.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if(context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and routes the erase item to
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are only looked up here; labels, adapters and listeners are wired in
        // onViewCreated, which relies on these fields being set.
        View rootView = inflater.inflate(R.layout.fragment_f3_capacitance1, container, false);

        mEquationButton = (ImageButton) rootView.findViewById(R.id.imb_equation);
        mCopyButton = (ImageButton)rootView.findViewById(R.id.imb_copy);
        mUnknownText = (TextView) rootView.findViewById(R.id.txv_unknown);
        mAnswerText = (TextView) rootView.findViewById(R.id.txv_answer);
        mCapacitanceText = (TextView) rootView.findViewById(R.id.txv_capacitance_1);
        mEnergyText = (TextView) rootView.findViewById(R.id.txv_charge_1);
        mVoltageText = (TextView) rootView.findViewById(R.id.txv_voltage_1);
        mCapacitanceLayout = (LinearLayout) rootView.findViewById(R.id.lnl_capacitance_1);
        mEnergyLayout = (LinearLayout) rootView.findViewById(R.id.lnl_charge_1);
        mVoltageLayout = (LinearLayout) rootView.findViewById(R.id.lnl_voltage_1);
        mCapacitanceTIE = (TextInputEditText) rootView.findViewById(R.id.tie_capacitance_1);
        mEnergyTIE = (TextInputEditText) rootView.findViewById(R.id.tie_charge_1);
        mVoltageTIE = (TextInputEditText) rootView.findViewById(R.id.tie_voltage_1);
        mCapacitanceTIL = (TextInputLayout) rootView.findViewById(R.id.til_capacitance_1);
        mEnergyTIL = (TextInputLayout) rootView.findViewById(R.id.til_charge_1);
        mVoltageTIL = (TextInputLayout) rootView.findViewById(R.id.til_voltage_1);
        mCapacitanceSpinner = (Spinner) rootView.findViewById(R.id.spn_capacitance_1);
        mEnergySpinner = (Spinner) rootView.findViewById(R.id.spn_charge_1);
        mVoltageSpinner = (Spinner) rootView.findViewById(R.id.spn_voltage_1);
        mAnswerSpinner = (Spinner) rootView.findViewById(R.id.spn_answer);
        mCalcButton = (Button) rootView.findViewById(R.id.btn_calc);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_erase:
                resetFields();
                return true;
        }
        // Items other than erase return false so the host can handle them.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each symbol string goes through a SpannableString to HTML and back, so that styling held
        // in the resource is kept in the label.
        mCapacitanceText.setText(Html.fromHtml(Html.toHtml(new SpannableString(getResources().getString(variableSymbols[0])))));
        mEnergyText.setText(Html.fromHtml(Html.toHtml(new SpannableString(getResources().getString(variableSymbols[1])))));
        mVoltageText.setText(Html.fromHtml(Html.toHtml(new SpannableString(getResources().getString(variableSymbols[2])))));

        mCapacitanceTIL.setHint(getResources().getString(variableNames[0]));
        mEnergyTIL.setHint(getResources().getString(variableNames[1]));
        mVoltageTIL.setHint(getResources().getString(variableNames[2]));

        // Input spinners get fixed unit lists; only the answer spinner changes adapter with the
        // mode.
        mCapacitanceSpinner.setAdapter(createUnitAdapter(R.array.units_capacitance));
        mEnergySpinner.setAdapter(createUnitAdapter(R.array.units_electric_charge));
        mVoltageSpinner.setAdapter(createUnitAdapter(R.array.units_voltage));

        // The index passed follows the variable order 0 capacitance, 1 charge, 2 voltage.
        mCapacitanceTIL.setEndIconOnClickListener(new EndIconClickListener(this, 0));
        mEnergyTIL.setEndIconOnClickListener(new EndIconClickListener(this, 1));
        mVoltageTIL.setEndIconOnClickListener(new EndIconClickListener(this, 2));

        mEquationButton.setOnClickListener(this);
        mCopyButton.setOnClickListener(this);
        mCopyButton.setOnLongClickListener(copyLongClickListener);
        mCapacitanceTIE.setOnEditorActionListener(this);
        mEnergyTIE.setOnEditorActionListener(this);
        mVoltageTIE.setOnEditorActionListener(this);
        // Text watchers drive the length check in afterTextChanged.
        mCapacitanceTIE.addTextChangedListener(this);
        mEnergyTIE.addTextChangedListener(this);
        mVoltageTIE.addTextChangedListener(this);
        // All four spinners share onItemSelected, so changing any unit can trigger a
        // recalculation.
        mCapacitanceSpinner.setOnItemSelectedListener(this);
        mEnergySpinner.setOnItemSelectedListener(this);
        mVoltageSpinner.setOnItemSelectedListener(this);
        mAnswerSpinner.setOnItemSelectedListener(this);
        mCalcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_capacitor_capacity_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_capacitor_capacity);
        // calculator must exist before calculate can run, since its getString supplies the
        // division-by-zero message.
        calculator = new PhysicsFormulas(context, 28);

        // refreshMode must come first: it installs the answer adapter that resetFields then sets
        // to position 0, and resetFields sets the final focus.
        refreshMode();
        resetFields();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.imb_equation:
                // The list holds one entry per mode in index order, pairing each quantity's name
                // with its equation image.
                Resources res = context.getResources();
                ArrayList<IdTextParcelable> list = new ArrayList<>();
                for(int a = 0; a < equationImages.length; a++) {
                    String text = res.getString(variableNames[a]);
                    int image = equationImages[a];
                    list.add(new IdTextParcelable(text, image));
                }
                ((FormulaActivity) formulaListener).showChoiceDialog(list);
                return;
            case R.id.imb_copy:
                // The copy action runs through copyClickListener once the click animation ends.
                ViewUtils.animateClick(mCopyButton, copyClickListener);
                return;
            case R.id.btn_calc:
                calculate();
                return;
        }
    }

    /**
     * Created during construction, before onAttach, with this fragment as owner.
     */
    public final AnimatorEndListener copyClickListener = new AnimatorEndListener(this, 13);

    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 4);

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done calculates. refreshMode gives Done to the second visible input of each mode,
        // while Next returns false so the framework moves focus on.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // when a spinner item is selected
        EditText[] array = new EditText[] { mCapacitanceTIE, mEnergyTIE, mVoltageTIE };
        // The check covers all three inputs, including the one the mode hides, which resetFields
        // leaves empty. When it fails the result shows "-" rather than a stale value.
        if(atMostOneEmpty(array)) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // The Editable is matched by identity against each field's buffer to find its layout. Any
        // change under the limit clears all three layouts, including errors that calculate set on
        // other fields.
        if(s.length() >= getTieMaxLength()) {
            TextInputLayout til = null;
            if (s == mEnergyTIE.getEditableText()) til = mEnergyTIL;
            else if (s == mCapacitanceTIE.getEditableText()) til = mCapacitanceTIL;
            else if (s == mVoltageTIE.getEditableText()) til = mVoltageTIL;
            // til stays null only if s belongs to none of the three inputs, and then no error is
            // set.
            if (til != null) til.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onModeChanged(int mode) {
        // refreshMode switches visibility and the answer adapter first; resetFields then clears
        // inputs and selections for the new unknown.
        this.mode = mode;
        refreshMode();
        resetFields();
    }

    /**
     * In every branch a break inside a catch leaves the switch, so later fields are not parsed and
     * showResult(answer) is skipped; showInputError has already blanked the result. Example in
     * mode 0, with charge 6 and voltage 2 both at unit position 0: capacitance = 6 / 2 = 3, and
     * with the answer spinner at position 0 the answer shown is 3.
     */
    public void calculate() {
        switch(mode) {
            case 0:
                try {
                    // Parse failures arrive as NumberFormatException or NullPointerException, and
                    // the exception message becomes the field's error text.
                    energy = UnitConverter.convertCharge(
                            UnitConverter.parseInput(this.context, mEnergyTIE), mEnergySpinner.getSelectedItemPosition(), 0);
                } catch(NumberFormatException | NullPointerException ex) {
                    showInputError(context, mEnergyTIL, ex.getMessage());
                    break;
                }
                try {
                    voltage = UnitConverter.convertVoltage(
                            UnitConverter.parseInput(this.context, mVoltageTIE), mVoltageSpinner.getSelectedItemPosition(), 0);
                } catch(NumberFormatException | NullPointerException ex) {
                    showInputError(context, mVoltageTIL, ex.getMessage());
                    break;
                }
                // Dividing a double by zero throws nothing and yields Infinity or NaN, so the zero
                // check throws ArithmeticException itself and the error lands on the voltage
                // field, the divisor.
                try {
                    // C = Q / V
                    if(voltage == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    capacitance = energy / voltage;
                    answer = UnitConverter.convertCapacitance(capacitance, 0, mAnswerSpinner.getSelectedItemPosition());
                } catch(ArithmeticException ex) {
                    showInputError(context, mVoltageTIL, ex.getMessage());
                    break;
                }
                showResult(answer);
                break;
            case 1:
                try {
                    capacitance = UnitConverter.convertCapacitance(
                            UnitConverter.parseInput(this.context, mCapacitanceTIE), mCapacitanceSpinner.getSelectedItemPosition(), 0);
                } catch(NumberFormatException | NullPointerException ex) {
                    showInputError(context, mCapacitanceTIL, ex.getMessage());
                    break;
                }
                try {
                    voltage = UnitConverter.convertVoltage(
                            UnitConverter.parseInput(this.context, mVoltageTIE), mVoltageSpinner.getSelectedItemPosition(), 0);
                } catch(NumberFormatException | NullPointerException ex) {
                    showInputError(context, mVoltageTIL, ex.getMessage());
                    break;
                }

                // Q = V * C
                energy = voltage * capacitance;
                // A product cannot divide by zero, so unlike modes 0 and 2 there is no third try
                // block; a zero input simply gives zero charge.
                answer = UnitConverter.convertCharge(energy, 0, mAnswerSpinner.getSelectedItemPosition());
                showResult(answer);
                break;
            case 2:
                try {
                    capacitance = UnitConverter.convertCapacitance(
                            UnitConverter.parseInput(this.context, mCapacitanceTIE), mCapacitanceSpinner.getSelectedItemPosition(), 0);
                } catch(NumberFormatException | NullPointerException ex) {
                    showInputError(context, mCapacitanceTIL, ex.getMessage());
                    break;
                }
                try {
                    energy = UnitConverter.convertCharge(
                            UnitConverter.parseInput(this.context, mEnergyTIE), mEnergySpinner.getSelectedItemPosition(), 0);
                } catch(NumberFormatException | NullPointerException ex) {
                    showInputError(context, mEnergyTIL, ex.getMessage());
                    break;
                }
                // Same explicit zero check as mode 0, reported on the capacitance field because
                // capacitance is the divisor here.
                try {
                    // V = Q / C
                    if(capacitance == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    voltage = energy / capacitance;
                    answer = UnitConverter.convertVoltage(voltage, 0, mAnswerSpinner.getSelectedItemPosition());
                } catch(ArithmeticException ex) {
                    showInputError(context, mCapacitanceTIL, ex.getMessage());
                    break;
                }
                showResult(answer);
                break;
        }
    }

    /**
     * Zeroes the working values, returns every spinner to position 0, empties the inputs, shows
     * "-" and clears errors. Emptying the inputs also fires afterTextChanged, which clears errors
     * again. Focus goes to charge in mode 0 because the capacitance input is hidden there, while
     * modes 1 and 2 both show capacitance.
     */
    public void resetFields() {
        capacitance = 0d;
        energy = 0d;
        voltage = 0d;
        answer = 0d;

        mCapacitanceSpinner.setSelection(0);
        mEnergySpinner.setSelection(0);
        mVoltageSpinner.setSelection(0);
        mAnswerSpinner.setSelection(0);

        mCapacitanceTIE.setText("");
        mEnergyTIE.setText("");
        mVoltageTIE.setText("");

        showResult(null);
        clearErrors();

        switch(mode) {
            case 0:
                mEnergyTIE.requestFocus();
                break;
            default:
                mCapacitanceTIE.requestFocus();
                break;
        }
    }

    /**
     * Clearing the message and then disabling the error view removes the error line from all three
     * layouts.
     */
    public void clearErrors() {
        mCapacitanceTIL.setError(null);
        mEnergyTIL.setError(null);
        mVoltageTIL.setError(null);
        mCapacitanceTIL.setErrorEnabled(false);
        mEnergyTIL.setErrorEnabled(false);
        mVoltageTIL.setErrorEnabled(false);
    }

    /**
     * For each mode, the unknown's layout becomes GONE and its IME option NONE. Of the two
     * remaining inputs the first gets Next and the second Done, so the keyboard's Done key leads
     * to calculate through onEditorAction.
     */
    public void refreshMode() {
        Resources res = context.getResources();

        switch(mode) {
            case 0:
                unitAdapter = createUnitAdapter(R.array.units_capacitance);
                mEquationButton.setImageResource(equationImages[0]);
                mUnknownText.setText(res.getString(variableNames[0]));
                unitSymbol = res.getString(variableSymbols[0]);

                mCapacitanceLayout.setVisibility(View.GONE);
                mEnergyLayout.setVisibility(View.VISIBLE);
                mVoltageLayout.setVisibility(View.VISIBLE);

                mCapacitanceTIE.setImeOptions(EditorInfo.IME_ACTION_NONE);
                mEnergyTIE.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mVoltageTIE.setImeOptions(EditorInfo.IME_ACTION_DONE);

                mEnergyTIE.requestFocus();
                break;
            case 1:
                unitAdapter = createUnitAdapter(R.array.units_electric_charge);
                mEquationButton.setImageResource(equationImages[1]);
                mUnknownText.setText(res.getString(variableNames[1]));
                unitSymbol = res.getString(variableSymbols[1]);

                mCapacitanceLayout.setVisibility(View.VISIBLE);
                mEnergyLayout.setVisibility(View.GONE);
                mVoltageLayout.setVisibility(View.VISIBLE);

                mCapacitanceTIE.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mEnergyTIE.setImeOptions(EditorInfo.IME_ACTION_NONE);
                mVoltageTIE.setImeOptions(EditorInfo.IME_ACTION_DONE);

                mCapacitanceTIE.requestFocus();
                break;
            case 2:
                unitAdapter = createUnitAdapter(R.array.units_voltage);
                mEquationButton.setImageResource(equationImages[2]);
                mUnknownText.setText(res.getString(variableNames[2]));
                unitSymbol = res.getString(variableSymbols[2]);

                mCapacitanceLayout.setVisibility(View.VISIBLE);
                mEnergyLayout.setVisibility(View.VISIBLE);
                mVoltageLayout.setVisibility(View.GONE);

                mCapacitanceTIE.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mEnergyTIE.setImeOptions(EditorInfo.IME_ACTION_DONE);
                mVoltageTIE.setImeOptions(EditorInfo.IME_ACTION_NONE);

                mCapacitanceTIE.requestFocus();
                break;
        }
        // The answer spinner takes the unknown's unit list, so its selected position is the target
        // index for the final conversion in calculate.
        mAnswerSpinner.setAdapter(unitAdapter);

        ViewUtils.animateView(mEquationButton);
        ViewUtils.animateView(mCalcButton);
    }

    /**
     * Sets the message, focuses the layout, opens the keyboard there and blanks the result, so no
     * earlier answer stays next to an error.
     */
    public void showInputError(Context context, TextInputLayout til, String message) {
        til.setError(message);
        til.requestFocus();
        CalculatorFragment.showKeyboard(context, til);
        showResult(null);
    }

    /**
     * A non-null answer is formatted by appendAnswer with the unknown's symbol and the answer
     * spinner's selected unit text; then the keyboard is hidden, the app bar collapsed and errors
     * cleared. Null, used on reset and on failed or incomplete input, shows "-".
     */
    public void showResult(Double answer) {
        if(answer != null) {
            String string = appendAnswer(unitSymbol,
                    (String) mAnswerSpinner.getItemAtPosition(mAnswerSpinner.getSelectedItemPosition()),
                    answer.doubleValue());

            mAnswerText.setText(Html.fromHtml(string));
            // mVoltageTIE only supplies a view for hideKeyboard and is used in every mode, even
            // when the mode hides it.
            CalculatorFragment.hideKeyboard(context, mVoltageTIE);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            mAnswerText.setText("-");
        }
    }
}
