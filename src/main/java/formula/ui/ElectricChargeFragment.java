/*
 * Runs a two-mode calculator: mode 0 turns a number of electrons into a charge by multiplying with
 * the elementary charge from PhysicsFormulas, and mode 1 turns a charge into an electron count by
 * dividing by it. Views are looked up in onCreateView, then onViewCreated wires listeners and
 * adapters, builds the calculator and calls applyMode and reset, in that order. A calculation
 * starts from the calc button, the keyboard's Done action or a spinner change, and showResult
 * writes the answer or '-'. The host switches modes through onModeChanged.
 */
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.Labels;

import adapter.UnitSpinnerAdapter;
import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;
import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class ElectricChargeFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Host activity saved in onAttach; it is also cast to FormulaActivity for the title, header
     * image and app bar, so the host must be one.
     */
    public Context context;

    /**
     * Last computed answer in the selected answer unit; reset sets it to 0.0 and a failed parse
     * leaves the old value in place.
     */
    public Double result;

    public Spinner charge1Spinner;
    public Spinner electronNumberSpinner;
    public Spinner answerSpinner;

    public TextInputEditText charge1Input;
    public TextInputEditText electronNumberInput;

    public LinearLayout charge1Layout;
    public LinearLayout electronNumberLayout;
    public TextInputLayout charge1InputLayout;
    public TextInputLayout electronNumberInputLayout;

    public TextView unknownLabel;
    public TextView answerLabel;
    public TextView charge1Label;
    public TextView electronNumberLabel;

    public ImageButton equationButton;
    public ImageButton copyButton;

    public FormulaChoiceListener formulaListener;

    public Button calcButton;

    // Control fields
    public PhysicsFormulas calculator;
    public UnitSpinnerAdapter unitsAdapter;
    /**
     * 0 computes charge from electrons, 1 electrons from charge; other values match no branch in
     * applyMode or calculate.
     */
    public int mode = 0;
    /**
     * Symbol shown with the answer, taken by applyMode from symbolIds for the current mode.
     */
    public String unitSymbol;
    /**
     * formulaIcons, labelIds and symbolIds are parallel: index 0 is the charge formula, index 1
     * the electron-count formula, matching the mode number.
     */
    public final int[] formulaIcons =
            new int[]{
                    R.drawable.img_calc_f3_electric_charge_q,
                    R.drawable.img_calc_f3_electric_charge_n
            };
    public final int[] labelIds = new int[]{R.string.var_electric_charge, R.string.var_number_electrons};
    public final int[] symbolIds =
            new int[]{R.string.var_charge_symbol_q_smaller, R.string.var_number_symbol_n_smaller};
    public final AnimatorEndListener copyClickListener =
            new AnimatorEndListener(this, 17);

    public final CopyLongClickListener copyLongClickListener =
            new CopyLongClickListener(this, 8);


    /**
     * Fails fast with a RuntimeException when the host lacks FormulaChoiceListener, since the
     * equation button later sends the formula list through that listener.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof FormulaChoiceListener)) {
            throw new RuntimeException(
                    context + " Must implements OnFormulaChoiceListener()!");
        }
        formulaListener = (FormulaChoiceListener) context;
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are not called, and the
        // erase action would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Only binds views to fields; listeners, adapters and texts are set in onViewCreated once the
     * hierarchy exists.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_f3_electric_charge, container, false);

        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);

        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerLabel = view.findViewById(R.id.txv_answer);
        charge1Label = view.findViewById(R.id.txv_charge_1);
        electronNumberLabel = view.findViewById(R.id.txv_electron_number_1);

        charge1Layout = view.findViewById(R.id.lnl_charge_1);
        electronNumberLayout = view.findViewById(R.id.lnl_electron_number_1);

        charge1Input = view.findViewById(R.id.tie_charge_1);
        electronNumberInput = view.findViewById(R.id.tie_electron_number_1);

        charge1InputLayout = view.findViewById(R.id.til_charge_1);
        electronNumberInputLayout = view.findViewById(R.id.til_electron_number_1);

        charge1Spinner = view.findViewById(R.id.spn_charge_1);
        electronNumberSpinner = view.findViewById(R.id.spn_electron_number_1);
        answerSpinner = view.findViewById(R.id.spn_answer);

        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The erase action clears inputs, units and answer; other items return false so the host
        // can handle them.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Labels.setHtml(getResources(), symbolIds[0], charge1Label);
        Labels.setHtml(getResources(), symbolIds[1], electronNumberLabel);

        charge1InputLayout.setHint(getResources().getString(labelIds[0]));
        electronNumberInputLayout.setHint(getResources().getString(labelIds[1]));

        // Input unit lists are fixed here; only the answer spinner's adapter changes with the mode
        // in applyMode.
        charge1Spinner.setAdapter(createUnitAdapter(R.array.units_electric_charge));
        electronNumberSpinner.setAdapter(createUnitAdapter(R.array.units_electron_number));

        charge1InputLayout.setEndIconOnClickListener(
                new ClearFieldListener2(this, 0));
        electronNumberInputLayout.setEndIconOnClickListener(
                new ClearFieldListener2(this, 1));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);

        charge1Input.setOnEditorActionListener(this);
        electronNumberInput.setOnEditorActionListener(this);
        charge1Input.addTextChangedListener(this);
        electronNumberInput.addTextChangedListener(this);
        charge1Spinner.setOnItemSelectedListener(this);
        electronNumberSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);
        ((FormulaActivity) context)
                .setCollapsingTitle(getResources().getString(R.string.subgroup_f3_electric_charge_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_electric_charge);

        // The calculator must exist before any calculation runs, and applyMode runs before reset
        // so reset clears and focuses according to the mode just applied.
        calculator = new PhysicsFormulas(context, 2);
        applyMode();
        reset();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Once the text reaches getTieMaxLength characters, the >= test marks the matching layout with
     * an overflow error; any shorter text clears errors on both layouts. An editable belonging to
     * neither input returns without change.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout feedbackLabel;
            if (s == charge1Input.getEditableText()) {
                feedbackLabel = charge1InputLayout;
            } else if (s == electronNumberInput.getEditableText()) {
                feedbackLabel = electronNumberInputLayout;
            } else {
                return;
            }
            feedbackLabel.setError(getOverflowMessage(2));
        } else clearErrors();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void onClick(View view) {
        // Three buttons share this handler and are told apart by view id.
        int id = view.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyClickListener);
        } else if (id == R.id.imb_equation) {
            Resources r = context.getResources();
            ArrayList<IdTextParcelable> formulaNames = new ArrayList<>();
            // Builds one IdTextParcelable per formula from the parallel arrays, name from labelIds
            // and image from formulaIcons, so the dialog lists the formulas in mode order.
            for (int i = 0; i < formulaIcons.length; i++) {
                int imageID = formulaIcons[i];
                String name = r.getString(labelIds[i]);
                formulaNames.add(new IdTextParcelable(name, imageID));
            }
            ((FormulaActivity) formulaListener).showChoiceDialog(formulaNames);
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // applyMode gives Done only to the visible input and NONE to the hidden one, so pressing
        // Done in the visible field triggers the calculation.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // Any spinner change, answer unit included, recomputes when atMostOneEmpty accepts the two
        // inputs; otherwise the answer shows '-'. The hidden input stays empty, since reset clears
        // both and only the visible one can be typed into.
        if (atMostOneEmpty(new EditText[] {charge1Input, electronNumberInput})) calculate();
        else showResult(null);
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    public final void onModeChanged(int mode) {
        // applyMode swaps the answer units and visible input first; reset then clears values and
        // selections for the new mode.
        this.mode = mode;
        applyMode();
        reset();
    }

    public final void calculate() {
        if (mode == 0) {
            double electrons;
            try {
                // Bad or missing text ends in the catch below as NumberFormatException or
                // NullPointerException, and the exception message becomes the field's error.
                double n = UnitConverter.parseInput(context, electronNumberInput);
                // The count is multiplied by a factor from UnitConverter.SURFACE_UNITS, row given
                // by the electron-unit spinner position, column 0; with a factor of 1 and input 3,
                // electrons is 3.0.
                electrons = UnitConverter.multiply(String.valueOf(n),
                        UnitConverter.SURFACE_UNITS[electronNumberSpinner.getSelectedItemPosition()][0])
                        .doubleValue();
            } catch (NumberFormatException | NullPointerException e) {
                // On failure the error goes on the input's layout, focus and keyboard move there,
                // the answer shows '-', and result keeps its earlier value.
                Context activity = context;
                TextInputLayout inputLayout = electronNumberInputLayout;
                inputLayout.setError(e.getMessage());
                inputLayout.requestFocus();
                showKeyboard(activity, inputLayout);
                showResult(null);
                return;
            }
            // The charge is computed in unit index 0 and then converted to the answer spinner's
            // unit, so 3 electrons give three times the elementary charge before conversion.
            result = UnitConverter.convertCharge(calculator.elementaryCharge() * electrons, 0,
                    answerSpinner.getSelectedItemPosition());
            showResult(result);
        } else if (mode == 1) {
            Double charge;
            try {
                // Converts the input from its selected unit to unit index 0, the same unit mode 0
                // converts from.
                charge = UnitConverter.convertCharge(UnitConverter.parseInput(context, charge1Input),
                        charge1Spinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                Context activity = context;
                TextInputLayout inputLayout = charge1InputLayout;
                inputLayout.setError(e.getMessage());
                inputLayout.requestFocus();
                showKeyboard(activity, inputLayout);
                showResult(null);
                return;
            }
            // A unit-0 charge of twice the elementary charge gives electrons = 2.0, which is then
            // divided by the factor in SURFACE_UNITS row 0 at the answer spinner's position.
            double electrons = charge.doubleValue() / calculator.elementaryCharge();
            result = UnitConverter.divide(String.valueOf(electrons),
                    UnitConverter.SURFACE_UNITS[0][answerSpinner.getSelectedItemPosition()]);
            showResult(result);
        }
    }

    /**
     * result becomes 0.0 while the display shows '-', so the two differ until the next
     * calculation.
     */
    public final void reset() {
        result = 0.0;
        charge1Spinner.setSelection(0);
        electronNumberSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        charge1Input.setText("");
        electronNumberInput.setText("");
        showResult(null);
        clearErrors();
        // Focus goes to the only visible input for the current mode.
        if (mode == 0) electronNumberInput.requestFocus();
        else charge1Input.requestFocus();
    }

    /**
     * setError(null) removes the message and setErrorEnabled(false) also drops the space the error
     * line takes.
     */
    public final void clearErrors() {
        charge1InputLayout.setError(null);
        electronNumberInputLayout.setError(null);
        charge1InputLayout.setErrorEnabled(false);
        electronNumberInputLayout.setErrorEnabled(false);
    }

    /**
     * Mode 0 shows only the electron-count input and offers charge units for the answer; mode 1
     * shows only the charge input and offers dimensionless units. Any other mode changes none of
     * these and reapplies the previous adapter.
     */
    public final void applyMode() {
        Resources r = context.getResources();
        if (mode == 0) {
            unitsAdapter = createUnitAdapter(R.array.units_electric_charge);
            equationButton.setImageResource(formulaIcons[0]);
            unknownLabel.setText(r.getString(labelIds[0]));
            unitSymbol = r.getString(symbolIds[0]);
            charge1Layout.setVisibility(View.GONE);
            electronNumberLayout.setVisibility(View.VISIBLE);
            charge1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
            electronNumberInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            electronNumberInput.requestFocus();
        } else if (mode == 1) {
            unitsAdapter = createUnitAdapter(R.array.units_dimensionless);
            equationButton.setImageResource(formulaIcons[1]);
            unknownLabel.setText(r.getString(labelIds[1]));
            unitSymbol = r.getString(symbolIds[1]);
            charge1Layout.setVisibility(View.VISIBLE);
            electronNumberLayout.setVisibility(View.GONE);
            charge1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            electronNumberInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            charge1Input.requestFocus();
        }
        answerSpinner.setAdapter(unitsAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * A null value shows '-'; any number is rendered through appendAnswer as HTML with unitSymbol
     * and the answer spinner's selected unit text.
     */
    public final void showResult(Double value) {
        if (value != null) {
            answerLabel.setText(
                    Html.fromHtml(
                            appendAnswer(
                                    unitSymbol,
                                    (String)
                                            answerSpinner.getItemAtPosition(
                                                    answerSpinner.getSelectedItemPosition()),
                                    value.doubleValue())));
            // After an answer is shown the keyboard is hidden, the app bar collapses and any
            // leftover errors are cleared.
            hideKeyboard(context, electronNumberInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else answerLabel.setText("-");
    }
}
