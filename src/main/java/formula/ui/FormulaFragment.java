package formula.ui;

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

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import app.util.ViewUtils;

public class FormulaFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    public TextView voltageLabel;
    public TextInputEditText powerInput;
    public TextInputEditText currentInput;
    public ArrayAdapter unitAdapter;
    public TextInputLayout voltageInputLayout;
    public TextInputLayout powerInputLayout;
    public TextView powerLabel;
    public ImageButton copyButton;
    public ImageButton equationButton;
    public FormulaChoiceListener choiceListener;
    public Context context;
    /**
     * Index of the unknown. It also indexes formulaImages, variableNames and variableSymbols, so
     * those arrays must keep the order power, voltage, current.
     */
    public int mode = 0;
    /**
     * Last answer in the unit picked on answerUnitSpinner, while power, voltage and current hold
     * values converted to unit position 0.
     */
    public Double result;
    public TextView unknownLabel;
    public Double current;
    public LinearLayout voltageLayout;
    public TextInputEditText voltageInput;
    public TextInputLayout currentInputLayout;
    public LinearLayout powerLayout;
    public Double power;
    public Double voltage;
    public TextView currentLabel;
    public TextView answerView;
    /**
     * Symbol of the unknown, set by updateUnits and read by showResult when it formats the answer.
     */
    public String unitSymbol;
    public Spinner voltageUnitSpinner;
    public Spinner answerUnitSpinner;
    public LinearLayout currentLayout;
    public Button calcButton;
    /**
     * Created in onViewCreated and used by calculate in modes 1 and 2, so it must exist before
     * anything that can trigger calculate.
     */
    public PhysicsFormulas calculator;
    public Spinner currentUnitSpinner;
    public Spinner powerUnitSpinner;
    public final int[] formulaImages = {R.drawable.img_calc_f3_electric_power_1_p, R.drawable.img_calc_f3_electric_power_1_v, R.drawable.img_calc_f3_electric_power_1_i};
    public final int[] variableNames = {R.string.var_power, R.string.var_voltage, R.string.var_electric_current};
    public final int[] variableSymbols = {R.string.var_power_symbol_p, R.string.var_voltage_symbol_v, R.string.var_electric_current_symbol_i};

    public final AnimatorEndListener copyListener = new AnimatorEndListener(this, 21);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 12);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            this.choiceListener = (FormulaChoiceListener) context;
            this.context = context;
            return;
        }
        throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Enabling the options menu is what makes onCreateOptionsMenu and onOptionsItemSelected
        // run.
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Only looks views up. Texts and listeners are set in onViewCreated, once every field
        // holds its view.
        View inflate = layoutInflater.inflate(R.layout.fragment_f3_electric_power_1, viewGroup, false);
        this.equationButton = (ImageButton) inflate.findViewById(R.id.imb_equation);
        this.copyButton = (ImageButton) inflate.findViewById(R.id.imb_copy);
        this.unknownLabel = (TextView) inflate.findViewById(R.id.txv_unknown);
        this.answerView = (TextView) inflate.findViewById(R.id.txv_answer);
        this.powerLabel = (TextView) inflate.findViewById(R.id.txv_power_1);
        this.voltageLabel = (TextView) inflate.findViewById(R.id.txv_voltage_1);
        this.currentLabel = (TextView) inflate.findViewById(R.id.txv_current_1);
        this.powerLayout = (LinearLayout) inflate.findViewById(R.id.lnl_power_1);
        this.voltageLayout = (LinearLayout) inflate.findViewById(R.id.lnl_voltage_1);
        this.currentLayout = (LinearLayout) inflate.findViewById(R.id.lnl_current_1);
        this.powerInput = (TextInputEditText) inflate.findViewById(R.id.tie_power_1);
        this.voltageInput = (TextInputEditText) inflate.findViewById(R.id.tie_voltage_1);
        this.currentInput = (TextInputEditText) inflate.findViewById(R.id.tie_current_1);
        this.powerInputLayout = (TextInputLayout) inflate.findViewById(R.id.til_power_1);
        this.voltageInputLayout = (TextInputLayout) inflate.findViewById(R.id.til_voltage_1);
        this.currentInputLayout = (TextInputLayout) inflate.findViewById(R.id.til_current_1);
        this.powerUnitSpinner = (Spinner) inflate.findViewById(R.id.spn_power_1);
        this.voltageUnitSpinner = (Spinner) inflate.findViewById(R.id.spn_voltage_1);
        this.currentUnitSpinner = (Spinner) inflate.findViewById(R.id.spn_current_1);
        this.answerUnitSpinner = (Spinner) inflate.findViewById(R.id.spn_answer);
        this.calcButton = (Button) inflate.findViewById(R.id.btn_calc);
        return inflate;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the erase action is handled here. Returning false leaves every other item to other
        // handlers.
        if (menuItem.getItemId() != R.id.action_erase) {
            return false;
        }
        clearAll();
        return true;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Labels get HTML from the symbol strings and hints get the plain names, both indexed 0
        // power, 1 voltage, 2 current.
        Labels.setHtml(getResources(), this.variableSymbols[0], this.powerLabel);
        Labels.setHtml(getResources(), this.variableSymbols[1], this.voltageLabel);
        Labels.setHtml(getResources(), this.variableSymbols[2], this.currentLabel);
        this.powerInputLayout.setHint(getResources().getString(this.variableNames[0]));
        this.voltageInputLayout.setHint(getResources().getString(this.variableNames[1]));
        this.currentInputLayout.setHint(getResources().getString(this.variableNames[2]));
        // Each end icon gets a ClearFieldListener3 holding that field's index in the same order.
        this.powerInputLayout.setEndIconOnClickListener(new ClearFieldListener3(this, 0));
        this.voltageInputLayout.setEndIconOnClickListener(new ClearFieldListener3(this, 1));
        this.currentInputLayout.setEndIconOnClickListener(new ClearFieldListener3(this, 2));
        this.equationButton.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);
        this.copyButton.setOnLongClickListener(this.copyLongClickListener);
        this.powerInput.setOnEditorActionListener(this);
        this.voltageInput.setOnEditorActionListener(this);
        this.currentInput.setOnEditorActionListener(this);
        this.powerInput.addTextChangedListener(this);
        this.voltageInput.addTextChangedListener(this);
        this.currentInput.addTextChangedListener(this);
        this.powerUnitSpinner.setOnItemSelectedListener(this);
        this.voltageUnitSpinner.setOnItemSelectedListener(this);
        this.currentUnitSpinner.setOnItemSelectedListener(this);
        this.answerUnitSpinner.setOnItemSelectedListener(this);
        this.calcButton.setOnClickListener(this);
        ((FormulaActivity) this.context).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_electric_power_1_title));
        ((FormulaActivity) this.context).setHeaderImage(R.drawable.img_f3_electric_power_1);
        // The calculator is built before updateUnits and clearAll because the spinner changes made
        // there may reach onItemSelected and then calculate. updateUnits must also run before
        // clearAll, which selects position 0 on the answer spinner and needs that spinner's
        // adapter.
        this.calculator = new PhysicsFormulas(this.context, 7);
        updateUnits();
        clearAll();
    }

    @Override
    public final void onClick(View view) {
        // One listener serves the calculate, copy and equation buttons, so it branches on the view
        // id.
        if (view.getId() == R.id.btn_calc) {
            calculate();
        } else if (view.getId() == R.id.imb_copy) {
            // The copy action is not run here; it is handed to copyListener through
            // ViewUtils.animateClick.
            ViewUtils.animateClick(this.copyButton, this.copyListener);
        } else if (view.getId() == R.id.imb_equation) {
            Resources resources = this.context.getResources();
            ArrayList arrayList = new ArrayList();
            // Builds one (name, image) entry per variable in mode order, so positions in the
            // dialog's list match the mode indices used by updateUnits.
            for (int i2 = 0; i2 < this.formulaImages.length; i2++) {
                arrayList.add(new IdTextParcelable(resources.getString(this.variableNames[i2]), this.formulaImages[i2]));
            }
            ((FormulaActivity) this.choiceListener).showChoiceDialog(arrayList);
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only Done calculates. updateUnits gives Done to the last visible input and Next to the
        // first, and returning false on Next leaves the default focus move in place.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        calculate();
        return true;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // A unit change recalculates only when CalculatorFragment.atMostOneEmpty accepts the three
        // inputs. Otherwise the answer goes back to "-", so no value computed with the old unit
        // stays on screen.
        if (CalculatorFragment.atMostOneEmpty(new EditText[]{this.powerInput, this.voltageInput, this.currentInput})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void onModeChanged(int i2) {
        // The mode is stored first because updateUnits and clearAll both branch on it.
        this.mode = i2;
        updateUnits();
        clearAll();
    }

    // The mode picks the unknown of P = V * I: 0 power, 1 voltage, 2 current.
    public final void calculate() {
        // Each input is parsed and converted from its spinner position to position 0. If parsing
        // fails, the message goes on that input's layout and calculation stops before the next
        // field is read.
        if (this.mode == 2) {
            try {
                this.power = UnitConverter.parseInput(this.context, this.powerInput);
                this.power = UnitConverter.convertPower(this.power, this.powerUnitSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e2) {
                showError(this.context, this.powerInputLayout, e2.getMessage());
                return;
            }
            try {
                this.voltage = UnitConverter.parseInput(this.context, this.voltageInput);
                this.voltage = UnitConverter.convertVoltage(this.voltage, this.voltageUnitSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e3) {
                showError(this.context, this.voltageInputLayout, e3.getMessage());
                return;
            }
            try {
                // An ArithmeticException from the calculator or the current conversion is shown on
                // the voltage field's layout.
                this.current = this.calculator.ratioWithPower(this.power, this.voltage);
                this.result = UnitConverter.convertCurrent(this.current, 0, this.answerUnitSpinner.getSelectedItemPosition());
            } catch (ArithmeticException e4) {
                showError(this.context, this.voltageInputLayout, e4.getMessage());
                return;
            }
            showResult(this.result);
        } else if (this.mode == 1) {
            try {
                this.power = UnitConverter.parseInput(this.context, this.powerInput);
                this.power = UnitConverter.convertPower(this.power, this.powerUnitSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e5) {
                showError(this.context, this.powerInputLayout, e5.getMessage());
                return;
            }
            try {
                this.current = UnitConverter.parseInput(this.context, this.currentInput);
                this.current = UnitConverter.convertCurrent(this.current, this.currentUnitSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e6) {
                showError(this.context, this.currentInputLayout, e6.getMessage());
                return;
            }
            try {
                // Same pattern as above, with calculator errors shown on the current field's
                // layout.
                this.voltage = this.calculator.radicalOrProduct(this.power, this.current);
                this.result = UnitConverter.convertVoltage(this.voltage, 0, this.answerUnitSpinner.getSelectedItemPosition());
            } catch (ArithmeticException e7) {
                showError(this.context, this.currentInputLayout, e7.getMessage());
                return;
            }
            showResult(this.result);
        } else if (this.mode == 0) {
            try {
                this.voltage = UnitConverter.parseInput(this.context, this.voltageInput);
                this.voltage = UnitConverter.convertVoltage(this.voltage, this.voltageUnitSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e8) {
                showError(this.context, this.voltageInputLayout, e8.getMessage());
                return;
            }
            try {
                this.current = UnitConverter.parseInput(this.context, this.currentInput);
                this.current = UnitConverter.convertCurrent(this.current, this.currentUnitSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e9) {
                showError(this.context, this.currentInputLayout, e9.getMessage());
                return;
            }
            // Product of the position-0 values: inputs that convert to 12 and 2 give 24, which is
            // then converted from position 0 to the answer spinner's position. A mode outside 0 to
            // 2 matches no branch, and calculate does nothing.
            this.power = Double.valueOf(this.current.doubleValue() * this.voltage.doubleValue());
            this.result = UnitConverter.convertPower(this.power, 0, this.answerUnitSpinner.getSelectedItemPosition());
            showResult(this.result);
        }
    }

    public final void clearAll() {
        // Stored values go back to 0.0 rather than null, so no number is carried over from a
        // previous mode.
        Double valueOf = Double.valueOf(0.0d);
        this.power = valueOf;
        this.voltage = valueOf;
        this.current = valueOf;
        this.result = valueOf;
        // Spinners return to position 0 before the texts are emptied. showResult(null) and
        // clearErrors run last, so the screen ends blank and free of errors.
        this.powerUnitSpinner.setSelection(0);
        this.voltageUnitSpinner.setSelection(0);
        this.currentUnitSpinner.setSelection(0);
        this.answerUnitSpinner.setSelection(0);
        this.powerInput.setText("");
        this.voltageInput.setText("");
        this.currentInput.setText("");
        showResult(null);
        clearErrors();
        // Focus goes to the first visible input: voltage when power is unknown, power in the other
        // modes, matching updateUnits.
        if (this.mode == 0) {
            this.voltageInput.requestFocus();
        } else {
            this.powerInput.requestFocus();
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        TextInputLayout textInputLayout;
        // A field whose text reaches getTieMaxLength gets the overflow message. Any edit below the
        // limit clears errors on all three fields, not only on the edited one.
        if (editable.length() >= getTieMaxLength()) {
            if (editable == this.voltageInput.getEditableText()) {
                textInputLayout = this.voltageInputLayout;
            } else if (editable == this.powerInput.getEditableText()) {
                textInputLayout = this.powerInputLayout;
            } else if (editable != this.currentInput.getEditableText()) {
                return;
            } else {
                textInputLayout = this.currentInputLayout;
            }
            textInputLayout.setError(getOverflowMessage(2));
            return;
        }
        clearErrors();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public final void clearErrors() {
        // Error texts are nulled first, then turning error mode off also removes the space the
        // layouts kept for the message.
        this.powerInputLayout.setError(null);
        this.voltageInputLayout.setError(null);
        this.currentInputLayout.setError(null);
        this.powerInputLayout.setErrorEnabled(false);
        this.voltageInputLayout.setErrorEnabled(false);
        this.currentInputLayout.setErrorEnabled(false);
    }

    public final void updateUnits() {
        View view;
        Resources resources = this.context.getResources();
        // For each mode, the answer spinner gets the unknown's unit list and the unknown's input
        // row is hidden. IME actions are Next on the first visible input, Done on the last and
        // None on the hidden one.
        if (this.mode != 2) {
            // view stays null when the mode is outside 0 to 2, so no field is focused then.
            view = null;
            if (this.mode == 1) {
                this.unitAdapter = createSpinnerAdapter(R.array.units_voltage);
                this.equationButton.setImageResource(this.formulaImages[1]);
                this.unknownLabel.setText(resources.getString(this.variableNames[1]));
                this.unitSymbol = resources.getString(this.variableSymbols[1]);
                this.powerLayout.setVisibility(View.VISIBLE);
                this.voltageLayout.setVisibility(View.GONE);
                this.currentLayout.setVisibility(View.VISIBLE);
                this.powerInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.voltageInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                this.currentInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                view = this.powerInput;
            } else if (this.mode == 0) {
                this.unitAdapter = createSpinnerAdapter(R.array.units_power);
                this.equationButton.setImageResource(this.formulaImages[0]);
                this.unknownLabel.setText(resources.getString(this.variableNames[0]));
                this.unitSymbol = resources.getString(this.variableSymbols[0]);
                this.powerLayout.setVisibility(View.GONE);
                this.voltageLayout.setVisibility(View.VISIBLE);
                this.currentLayout.setVisibility(View.VISIBLE);
                this.powerInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                this.voltageInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.currentInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                view = this.voltageInput;
            }
        } else {
            this.unitAdapter = createSpinnerAdapter(R.array.units_electric_current);
            this.equationButton.setImageResource(this.formulaImages[2]);
            this.unknownLabel.setText(resources.getString(this.variableNames[2]));
            this.unitSymbol = resources.getString(this.variableSymbols[2]);
            this.powerLayout.setVisibility(View.VISIBLE);
            this.voltageLayout.setVisibility(View.VISIBLE);
            this.currentLayout.setVisibility(View.GONE);
            this.powerInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.voltageInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            this.currentInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            view = this.powerInput;
        }
        if (view != null) {
            view.requestFocus();
        }
        this.unitAdapter.setDropDownViewResource(17367049);
        // The new adapter replaces the previous mode's units, so the answer unit has to be chosen
        // again. Both callers follow with clearAll.
        this.answerUnitSpinner.setAdapter(this.unitAdapter);
        ViewUtils.animateView(this.equationButton);
        ViewUtils.animateView(this.calcButton);
    }

    public final void showError(Context context, TextInputLayout textInputLayout, String str) {
        // Puts the message on the failing field, focuses it and opens the keyboard so the value
        // can be corrected, then blanks the answer.
        textInputLayout.setError(str);
        textInputLayout.requestFocus();
        CalculatorFragment.showKeyboard(context, textInputLayout);
        showResult(null);
    }

    public final void showResult(Double d2) {
        // A non-null value is formatted by appendAnswer with unitSymbol and the label of the
        // selected answer unit, then parsed as HTML. After that the keyboard is hidden, the app
        // bar collapsed and errors cleared. Null shows "-" and leaves the errors and keyboard as
        // they are.
        if (d2 != null) {
            this.answerView.setText(Html.fromHtml(appendAnswer(this.unitSymbol, (String) this.answerUnitSpinner.getItemAtPosition(this.answerUnitSpinner.getSelectedItemPosition()), d2.doubleValue())));
            CalculatorFragment.hideKeyboard(this.context, this.currentInput);
            ((FormulaActivity) this.context).collapseAppBar();
            clearErrors();
            return;
        }
        this.answerView.setText("-");
    }
}
