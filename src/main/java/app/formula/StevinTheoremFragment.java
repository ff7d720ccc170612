/*
 * Solves the hydrostatic pressure relation among pressure at A, pressure at B, density,
 * gravitational acceleration, height A and height B, taking any one of the six as the unknown. The
 * integer mode (0 to 5) picks the unknown. applyModeLayout hides that variable's input row, sets
 * the keyboard action order and loads the matching unit list into the answer spinner. calculate
 * then dispatches to one solveMode method. Each of these reads the five visible inputs in turn and
 * converts each to the unit at spinner position 0. It then computes the unknown, converts it to
 * the unit chosen in the answer spinner and calls showAnswer. A failed parse or a rejected
 * combination stops the calculation early and marks the offending field or fields through
 * showError.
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

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * Acts as its own listener for buttons, keyboard actions, spinner selections and text edits, so
 * every input event is routed back into calculate, showAnswer or clearErrors on this one instance.
 */
public class StevinTheoremFragment extends CalculatorFragment implements
        ModeChangeListener,
        View.OnClickListener,
        TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener,
        TextWatcher {

    /**
     * Set in onAttach from the host Context; onClick casts it to FormulaActivity to open the
     * equation choice dialog.
     */
    public FormulaChoiceListener choiceListener;
    public Context context;
    /**
     * Built in onViewCreated; supplies localized error strings in modes 0 and 1 and does the
     * solving in modes 2 through 5.
     */
    public PhysicsFormulas calculator;

    /**
     * Boxed doubles that hold each variable in its position-0 unit after conversion; they stay
     * null until the first reset sets them all to 0.0, and each solveMode overwrites the ones it
     * reads or computes.
     */
    public Double pressure1Value, pressure2Value, densityValue, accelerationValue, length1Value, length2Value, answerValue;
    /**
     * Symbol string of the current unknown, set by applyModeLayout and passed to appendAnswer when
     * a result is displayed.
     */
    public String formulaSymbol;
    /**
     * Index of the unknown; it also indexes imageIds, labelIds and symbolIds, so mode k means
     * variable k is solved for.
     */
    public int mode = 0;

    public ImageButton equationButton;
    public ImageButton copyButton;
    public TextView unknownLabel, answerView;
    public TextView pressure1Label, pressure2Label, densityLabel, accelerationLabel, length1Label, length2Label;
    public LinearLayout pressure1Row, pressure2Row, densityRow, accelerationRow, length1Row, length2Row;
    public TextInputEditText pressure1Input, pressure2Input, densityInput, accelerationInput, length1Input, length2Input;
    public TextInputLayout pressure1Layout, pressure2Layout, densityLayout, accelerationLayout, length1Layout, length2Layout;
    public Spinner pressure1Spinner, pressure2Spinner, densitySpinner, accelerationSpinner, length1Spinner, length2Spinner, answerSpinner;
    public Button calcButton;
    /**
     * Unit list for the current unknown's quantity; it is replaced on every mode change and
     * attached only to answerSpinner.
     */
    public ArrayAdapter unitAdapter;

    /**
     * Parallel to labelIds and symbolIds: index 0 pressure A, 1 pressure B, 2 density, 3 gravity,
     * 4 height A, 5 height B, matching the pressure1, pressure2, density, acceleration, length1
     * and length2 widgets.
     */
    public final int[] imageIds = {
            R.drawable.img_calc_f1_hydrostatic_stevin_pa, R.drawable.img_calc_f1_hydrostatic_stevin_pb,
            R.drawable.img_calc_f1_hydrostatic_stevin_ro, R.drawable.img_calc_f1_hydrostatic_stevin_g,
            R.drawable.img_calc_f1_hydrostatic_stevin_ha, R.drawable.img_calc_f1_hydrostatic_stevin_hb
    };

    public final int[] labelIds = {
            R.string.var_pressure_a, R.string.var_pressure_b,
            R.string.var_density, R.string.var_acceleration_gravity,
            R.string.var_length_height_a, R.string.var_length_height_b
    };

    public final int[] symbolIds = {
            R.string.var_pressure_symbol_pa, R.string.var_pressure_symbol_pb,
            R.string.var_density_symbol_ro, R.string.var_acceleration_symbol_g,
            R.string.var_length_symbol_ha, R.string.var_length_symbol_hb
    };

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            choiceListener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the system calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the erase action is handled here; returning false for other items leaves them to
        // other handlers.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        } else {
            return false;
        }
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f1_stevin_theorem, container, false);

        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerView = view.findViewById(R.id.txv_answer);
        pressure1Label = view.findViewById(R.id.txv_pressure_1);
        pressure2Label = view.findViewById(R.id.txv_pressure_2);
        densityLabel = view.findViewById(R.id.txv_density);
        accelerationLabel = view.findViewById(R.id.txv_acceleration);
        length1Label = view.findViewById(R.id.txv_length_1);
        length2Label = view.findViewById(R.id.txv_length_2);
        pressure1Row = view.findViewById(R.id.lnl_pressure_1);
        pressure2Row = view.findViewById(R.id.lnl_pressure_2);
        densityRow = view.findViewById(R.id.lnl_density);
        accelerationRow = view.findViewById(R.id.lnl_acceleration);
        length1Row = view.findViewById(R.id.lnl_length_1);
        length2Row = view.findViewById(R.id.lnl_length_2);
        pressure1Input = view.findViewById(R.id.tie_pressure_1);
        pressure2Input = view.findViewById(R.id.tie_pressure_2);
        densityInput = view.findViewById(R.id.tie_density);
        accelerationInput = view.findViewById(R.id.tie_acceleration);
        length1Input = view.findViewById(R.id.tie_length_1);
        length2Input = view.findViewById(R.id.tie_length_2);
        pressure1Layout = view.findViewById(R.id.til_pressure_1);
        pressure2Layout = view.findViewById(R.id.til_pressure_2);
        densityLayout = view.findViewById(R.id.til_density);
        accelerationLayout = view.findViewById(R.id.til_acceleration);
        length1Layout = view.findViewById(R.id.til_length_1);
        length2Layout = view.findViewById(R.id.til_length_2);
        pressure1Spinner = view.findViewById(R.id.spn_pressure_1);
        pressure2Spinner = view.findViewById(R.id.spn_pressure_2);
        densitySpinner = view.findViewById(R.id.spn_density);
        accelerationSpinner = view.findViewById(R.id.spn_acceleration);
        length1Spinner = view.findViewById(R.id.spn_length_1);
        length2Spinner = view.findViewById(R.id.spn_length_2);
        answerSpinner = view.findViewById(R.id.spn_answer);
        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Row labels show the symbol string for each index through Labels.setHtml, while the input
        // hints below use the longer label strings for the same index.
        androidx.activity.Labels.setHtml(getResources(), symbolIds[0], pressure1Label);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[1], pressure2Label);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[2], densityLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[3], accelerationLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[4], length1Label);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[5], length2Label);

        pressure1Layout.setHint(getResources().getString(labelIds[0]));
        pressure2Layout.setHint(getResources().getString(labelIds[1]));
        densityLayout.setHint(getResources().getString(labelIds[2]));
        accelerationLayout.setHint(getResources().getString(labelIds[3]));
        length1Layout.setHint(getResources().getString(labelIds[4]));
        length2Layout.setHint(getResources().getString(labelIds[5]));

        // Each end icon gets a listener built with this fragment and the index of its variable in
        // the parallel arrays.
        pressure1Layout.setEndIconOnClickListener(new ResultClickListener(this, 0));
        pressure2Layout.setEndIconOnClickListener(new ResultClickListener(this, 1));
        densityLayout.setEndIconOnClickListener(new ResultClickListener(this, 2));
        accelerationLayout.setEndIconOnClickListener(new ResultClickListener(this, 3));
        length1Layout.setEndIconOnClickListener(new ResultClickListener(this, 4));
        length2Layout.setEndIconOnClickListener(new ResultClickListener(this, 5));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        // Keyboard actions from any input reach onEditorAction, which calculates only on the DONE
        // action that applyModeLayout gives to the last visible field.
        pressure1Input.setOnEditorActionListener(this);
        pressure2Input.setOnEditorActionListener(this);
        densityInput.setOnEditorActionListener(this);
        accelerationInput.setOnEditorActionListener(this);
        length1Input.setOnEditorActionListener(this);
        length2Input.setOnEditorActionListener(this);

        // All six inputs share one TextWatcher; afterTextChanged works out which field changed by
        // comparing Editable identity.
        pressure1Input.addTextChangedListener(this);
        pressure2Input.addTextChangedListener(this);
        densityInput.addTextChangedListener(this);
        accelerationInput.addTextChangedListener(this);
        length1Input.addTextChangedListener(this);
        length2Input.addTextChangedListener(this);

        // The answer spinner shares this listener, so changing the result unit also recalculates
        // once the inputs are filled.
        pressure1Spinner.setOnItemSelectedListener(this);
        pressure2Spinner.setOnItemSelectedListener(this);
        densitySpinner.setOnItemSelectedListener(this);
        accelerationSpinner.setOnItemSelectedListener(this);
        length1Spinner.setOnItemSelectedListener(this);
        length2Spinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_hydrostatic_stevin_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_hydrostatic_stevin);

        // A new calculator is built each time the view is created, bound to the host context.
        calculator = new PhysicsFormulas(context, 8);

        // Order matters: applyModeLayout installs the answer adapter and formulaSymbol before
        // reset selects spinner positions and clears the display.
        applyModeLayout();
        reset();
    }

    /**
     * Built once per fragment instance; onClick hands it to ViewUtils.animateClick for the copy
     * button, and the long-click listener below is registered on the same button in onViewCreated.
     */
    public final AnimationEndDispatcher copyClickListener = new AnimationEndDispatcher(this, 23);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 14);

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_calc:
                calculate();
                break;
            case R.id.imb_copy:
                // The copy tap only starts the click animation; the rest of the work belongs to
                // copyClickListener.
                ViewUtils.animateClick(copyButton, copyClickListener);
                break;
            case R.id.imb_equation:
                // Builds six image and label pairs in the same index order as the mode numbers, so
                // entry k in the dialog corresponds to mode k.
                Resources resources = context.getResources();
                ArrayList<IdTextParcelable> equationList = new ArrayList<>();
                for (int i = 0; i < imageIds.length; i++) {
                    int imgId = imageIds[i];
                    String labelString = resources.getString(labelIds[i]);
                    equationList.add(new IdTextParcelable(labelString, imgId));
                }
                ((FormulaActivity) choiceListener).showChoiceDialog(equationList);
                break;
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only DONE triggers a calculation; NEXT is left to the default focus move, so returning
        // false lets the system handle it.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Recalculates on a unit change only when atMostOneEmpty passes for all six inputs, the
        // hidden unknown's field included. Otherwise it blanks the answer, so a stale result is
        // never shown in a newly chosen unit.
        if (atMostOneEmpty(new EditText[]{
                pressure1Input, pressure2Input, densityInput, accelerationInput, length1Input, length2Input
        })) {
            calculate();
        } else {
            showAnswer(null);
        }
    }
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) { }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }
    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) { }
    @Override
    public final void afterTextChanged(Editable editable) {
        TextInputLayout activeLayout;
        // At or above getTieMaxLength characters the changed field gets an overflow message; any
        // shorter edit clears the errors on all six layouts, not only on the edited one.
        if (editable.length() >= getTieMaxLength()) {
            if (editable == pressure1Input.getEditableText()) {
                activeLayout = pressure1Layout;
            } else if (editable == pressure2Input.getEditableText()) {
                activeLayout = pressure2Layout;
            } else if (editable == densityInput.getEditableText()) {
                activeLayout = densityLayout;
            } else if (editable == accelerationInput.getEditableText()) {
                activeLayout = accelerationLayout;
            } else if (editable == length1Input.getEditableText()) {
                activeLayout = length1Layout;
            } else if (editable == length2Input.getEditableText()) {
                activeLayout = length2Layout;
            } else {
                return;
            }
            activeLayout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    @Override
    public final void onModeChanged(int modeChoice) {
        mode = modeChoice;
        applyModeLayout();
        reset();
    }
    /**
     * For mode k this hides row k and sets that input's IME action to NONE. Every other visible
     * input gets NEXT except the last visible one, which gets DONE. That is length2 in modes 0 to
     * 4 and length1 in mode 5, where length2 is hidden. Focus goes to the first visible input.
     */
    public final void applyModeLayout() {
        Resources resources = context.getResources();
        switch (mode) {
            case 0:
                // Modes 0 and 1 solve for a pressure, so the answer spinner offers pressure units;
                // density, acceleration and length lists follow for modes 2, 3 and 4 to 5.
                unitAdapter = createSpinnerAdapter(R.array.units_pressure);
                equationButton.setImageResource(imageIds[0]);
                unknownLabel.setText(resources.getString(labelIds[0]));
                formulaSymbol = resources.getString(symbolIds[0]);
                pressure1Row.setVisibility(View.GONE);
                pressure2Row.setVisibility(View.VISIBLE);
                densityRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.VISIBLE);
                length1Row.setVisibility(View.VISIBLE);
                length2Row.setVisibility(View.VISIBLE);
                pressure1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                pressure2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                pressure2Input.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_pressure);
                equationButton.setImageResource(imageIds[1]);
                unknownLabel.setText(resources.getString(labelIds[1]));
                formulaSymbol = resources.getString(symbolIds[1]);
                pressure1Row.setVisibility(View.VISIBLE);
                pressure2Row.setVisibility(View.GONE);
                densityRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.VISIBLE);
                length1Row.setVisibility(View.VISIBLE);
                length2Row.setVisibility(View.VISIBLE);
                pressure1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                pressure2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                pressure1Input.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_density);
                equationButton.setImageResource(imageIds[2]);
                unknownLabel.setText(resources.getString(labelIds[2]));
                formulaSymbol = resources.getString(symbolIds[2]);
                pressure1Row.setVisibility(View.VISIBLE);
                pressure2Row.setVisibility(View.VISIBLE);
                densityRow.setVisibility(View.GONE);
                accelerationRow.setVisibility(View.VISIBLE);
                length1Row.setVisibility(View.VISIBLE);
                length2Row.setVisibility(View.VISIBLE);
                pressure1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                pressure2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                pressure1Input.requestFocus();
                break;
            case 3:
                unitAdapter = createSpinnerAdapter(R.array.units_acceleration);
                equationButton.setImageResource(imageIds[3]);
                unknownLabel.setText(resources.getString(labelIds[3]));
                formulaSymbol = resources.getString(symbolIds[3]);
                pressure1Row.setVisibility(View.VISIBLE);
                pressure2Row.setVisibility(View.VISIBLE);
                densityRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.GONE);
                length1Row.setVisibility(View.VISIBLE);
                length2Row.setVisibility(View.VISIBLE);
                pressure1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                pressure2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                pressure1Input.requestFocus();
                break;
            case 4:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(imageIds[4]);
                unknownLabel.setText(resources.getString(labelIds[4]));
                formulaSymbol = resources.getString(symbolIds[4]);
                pressure1Row.setVisibility(View.VISIBLE);
                pressure2Row.setVisibility(View.VISIBLE);
                densityRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.VISIBLE);
                length1Row.setVisibility(View.GONE);
                length2Row.setVisibility(View.VISIBLE);
                pressure1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                pressure2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                pressure1Input.requestFocus();
                break;
            case 5:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(imageIds[5]);
                unknownLabel.setText(resources.getString(labelIds[5]));
                formulaSymbol = resources.getString(symbolIds[5]);
                pressure1Row.setVisibility(View.VISIBLE);
                pressure2Row.setVisibility(View.VISIBLE);
                densityRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.VISIBLE);
                length1Row.setVisibility(View.VISIBLE);
                length2Row.setVisibility(View.GONE);
                pressure1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                pressure2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                pressure1Input.requestFocus();
                break;
        }
        // Relies on mode being 0 to 5: unitAdapter is assigned only inside the switch, and the
        // adapter is attached to answerSpinner only.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);

        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Each solver writes the result to answerView through showAnswer or marks fields through
     * showError; calculate returns nothing itself.
     */
    public final void calculate() {
        switch (mode) {
            case 0:
                solveMode0();
                break;
            case 1:
                solveMode1();
                break;
            case 2:
                solveMode2();
                break;
            case 3:
                solveMode3();
                break;
            case 4:
                solveMode4();
                break;
            case 5:
                solveMode5();
                break;
        }
    }
    /**
     * Solves for pressure at A. Inputs are read in a fixed order, and the first failure marks its
     * field and returns, so later fields are not read and the fields hold their previous values.
     */
    public final void solveMode0() {
        try {
            // parseInput failures surface as NumberFormatException or NullPointerException, whose
            // message becomes the field error; conversion with target index 0 puts every value in
            // one common unit before they are combined.
            pressure2Value = UnitConverter.parseInput(context, pressure2Input);
            pressure2Value = UnitConverter.convertPressure(pressure2Value, pressure2Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, pressure2Layout, nfe.getMessage());
            return;
        }
        try {
            densityValue = UnitConverter.parseInput(context, densityInput);
            densityValue = UnitConverter.convertDensity(densityValue, densitySpinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, densityLayout, nfe.getMessage());
            return;
        }
        try {
            accelerationValue = UnitConverter.parseInput(context, accelerationInput);
            accelerationValue = UnitConverter.convertAcceleration(accelerationValue, accelerationSpinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, accelerationLayout, nfe.getMessage());
            return;
        }
        try {
            length1Value = UnitConverter.parseInput(context, length1Input);
            length1Value = UnitConverter.convertDistance(length1Value, length1Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, length1Layout, nfe.getMessage());
            return;
        }
        try {
            length2Value = UnitConverter.parseInput(context, length2Input);
            length2Value = UnitConverter.convertDistance(length2Value, length2Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, length2Layout, nfe.getMessage());
            return;
        }
        try {
            // Height A must not be below height B; for example hA 0.5 and hB 2 give a difference
            // of -1.5 and are rejected with the invalid-height message.
            double heightDiff = length1Value - length2Value;
            if (heightDiff < 0.0) {
                throw new IllegalArgumentException(calculator.getString(R.string.error_height_invalid));
            }
            if (accelerationValue < 0.0) {
                throw new IllegalArgumentException(calculator.getString(R.string.error_negative_gravity));
            }
            // pressure at point A: pressure at B plus the weight of the fluid column between both heights
            pressure1Value = densityValue * accelerationValue * heightDiff + pressure2Value;
            // Converts from position-0 units into the unit currently selected in the answer
            // spinner.
            answerValue = UnitConverter.convertPressure(pressure1Value, 0, answerSpinner.getSelectedItemPosition());
        } catch (IllegalArgumentException iae) {
            // The exception carries only a message, so the field to mark is chosen by rechecking
            // the stored acceleration; otherwise both height fields are marked.
            if (accelerationValue < 0.0) {
                showError(context, accelerationLayout, iae.getMessage());
            } else {
                showError(context, length1Layout, iae.getMessage());
                showError(context, length2Layout, iae.getMessage());
            }
            return;
        }
        showAnswer(answerValue);
    }
    /**
     * Solves for pressure at B with the same input order, checks and error routing as solveMode0,
     * but reads pressure at A in place of pressure at B.
     */
    public final void solveMode1() {
        try {
            pressure1Value = UnitConverter.parseInput(context, pressure1Input);
            pressure1Value = UnitConverter.convertPressure(pressure1Value, pressure1Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, pressure1Layout, nfe.getMessage());
            return;
        }
        try {
            densityValue = UnitConverter.parseInput(context, densityInput);
            densityValue = UnitConverter.convertDensity(densityValue, densitySpinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, densityLayout, nfe.getMessage());
            return;
        }
        try {
            accelerationValue = UnitConverter.parseInput(context, accelerationInput);
            accelerationValue = UnitConverter.convertAcceleration(accelerationValue, accelerationSpinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, accelerationLayout, nfe.getMessage());
            return;
        }
        try {
            length1Value = UnitConverter.parseInput(context, length1Input);
            length1Value = UnitConverter.convertDistance(length1Value, length1Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, length1Layout, nfe.getMessage());
            return;
        }
        try {
            length2Value = UnitConverter.parseInput(context, length2Input);
            length2Value = UnitConverter.convertDistance(length2Value, length2Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, length2Layout, nfe.getMessage());
            return;
        }
        try {
            double heightDiff = length1Value - length2Value;
            if (heightDiff < 0.0) {
                throw new IllegalArgumentException(calculator.getString(R.string.error_height_invalid));
            }
            if (accelerationValue < 0.0) {
                throw new IllegalArgumentException(calculator.getString(R.string.error_negative_gravity));
            }
            // pressure at point B: pressure at A minus the weight of the fluid column between both heights
            pressure2Value = pressure1Value - densityValue * accelerationValue * heightDiff;
            answerValue = UnitConverter.convertPressure(pressure2Value, 0, answerSpinner.getSelectedItemPosition());
        } catch (IllegalArgumentException iae) {
            if (accelerationValue < 0.0) {
                showError(context, accelerationLayout, iae.getMessage());
            } else {
                showError(context, length1Layout, iae.getMessage());
                showError(context, length2Layout, iae.getMessage());
            }
            return;
        }
        showAnswer(answerValue);
    }
    /**
     * Solves for density: pressures, acceleration and both heights are read and converted, then
     * densityFromPressures does the arithmetic and its exceptions pick the fields to mark.
     */
    public final void solveMode2() {
        try {
            pressure1Value = UnitConverter.parseInput(context, pressure1Input);
            pressure1Value = UnitConverter.convertPressure(pressure1Value, pressure1Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, pressure1Layout, nfe.getMessage());
            return;
        }
        try {
            pressure2Value = UnitConverter.parseInput(context, pressure2Input);
            pressure2Value = UnitConverter.convertPressure(pressure2Value, pressure2Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, pressure2Layout, nfe.getMessage());
            return;
        }
        try {
            accelerationValue = UnitConverter.parseInput(context, accelerationInput);
            accelerationValue = UnitConverter.convertAcceleration(accelerationValue, accelerationSpinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, accelerationLayout, nfe.getMessage());
            return;
        }
        try {
            length1Value = UnitConverter.parseInput(context, length1Input);
            length1Value = UnitConverter.convertDistance(length1Value, length1Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, length1Layout, nfe.getMessage());
            return;
        }
        try {
            length2Value = UnitConverter.parseInput(context, length2Input);
            length2Value = UnitConverter.convertDistance(length2Value, length2Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, length2Layout, nfe.getMessage());
            return;
        }

        // The result is in the position-0 density unit and is then converted to the answer
        // spinner's selection.
        try {
            densityValue = calculator.densityFromPressures(pressure1Value, pressure2Value, accelerationValue, length1Value, length2Value);
            answerValue = UnitConverter.convertDensity(densityValue, 0, answerSpinner.getSelectedItemPosition());
        } catch (ArithmeticException ae) {
            // Division-type failures point at acceleration when it is exactly 0; in any other case
            // both height fields are marked.
            if (accelerationValue == 0) {
                showError(context, accelerationLayout, ae.getMessage());
            } else {
                showError(context, length1Layout, ae.getMessage());
                showError(context, length2Layout, ae.getMessage());
            }
            return;
        } catch (IllegalArgumentException iae) {
            // Rechecks the inputs to decide which field to mark: heights when A is below B, then
            // pressures when A's is lower, else acceleration.
            if (length1Value - length2Value < 0) {
                showError(context, length1Layout, iae.getMessage());
                showError(context, length2Layout, iae.getMessage());
            } else if (pressure1Value - pressure2Value < 0) {
                showError(context, pressure1Layout, iae.getMessage());
                showError(context, pressure2Layout, iae.getMessage());
            } else {
                showError(context, accelerationLayout, iae.getMessage());
            }
            return;
        }
        showAnswer(answerValue);
    }
    /**
     * Solves for gravitational acceleration: both pressures, density and both heights are read,
     * then gravityFromHeight does the arithmetic.
     */
    public final void solveMode3() {
        try {
            pressure1Value = UnitConverter.parseInput(context, pressure1Input);
            pressure1Value = UnitConverter.convertPressure(pressure1Value, pressure1Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, pressure1Layout, nfe.getMessage());
            return;
        }
        try {
            pressure2Value = UnitConverter.parseInput(context, pressure2Input);
            pressure2Value = UnitConverter.convertPressure(pressure2Value, pressure2Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, pressure2Layout, nfe.getMessage());
            return;
        }
        try {
            densityValue = UnitConverter.parseInput(context, densityInput);
            densityValue = UnitConverter.convertDensity(densityValue, densitySpinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, densityLayout, nfe.getMessage());
            return;
        }
        try {
            length1Value = UnitConverter.parseInput(context, length1Input);
            length1Value = UnitConverter.convertDistance(length1Value, length1Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, length1Layout, nfe.getMessage());
            return;
        }
        try {
            length2Value = UnitConverter.parseInput(context, length2Input);
            length2Value = UnitConverter.convertDistance(length2Value, length2Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, length2Layout, nfe.getMessage());
            return;
        }
        try {
            accelerationValue = calculator.gravityFromHeight(pressure1Value, pressure2Value, densityValue, length1Value, length2Value);
            answerValue = UnitConverter.convertAcceleration(accelerationValue, 0, answerSpinner.getSelectedItemPosition());
        } catch (ArithmeticException ae) {
            // A density of exactly 0 is blamed on the density field; other ArithmeticExceptions
            // mark both heights.
            if (densityValue == 0) {
                showError(context, densityLayout, ae.getMessage());
            } else {
                showError(context, length1Layout, ae.getMessage());
                showError(context, length2Layout, ae.getMessage());
            }
            return;
        } catch (IllegalArgumentException iae) {
            // The two checks are independent, so when both the height order and the pressure order
            // are reversed all four fields are marked.
            if (length1Value - length2Value < 0) {
                showError(context, length1Layout, iae.getMessage());
                showError(context, length2Layout, iae.getMessage());
            }
            if (pressure1Value - pressure2Value < 0) {
                showError(context, pressure1Layout, iae.getMessage());
                showError(context, pressure2Layout, iae.getMessage());
            }
            return;
        }
        showAnswer(answerValue);
    }
    /**
     * Solves for height A from both pressures, density, acceleration and height B, using
     * heightFromPressure.
     */
    public final void solveMode4() {
        try {
            pressure1Value = UnitConverter.parseInput(context, pressure1Input);
            pressure1Value = UnitConverter.convertPressure(pressure1Value, pressure1Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, pressure1Layout, nfe.getMessage());
            return;
        }
        try {
            pressure2Value = UnitConverter.parseInput(context, pressure2Input);
            pressure2Value = UnitConverter.convertPressure(pressure2Value, pressure2Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, pressure2Layout, nfe.getMessage());
            return;
        }
        try {
            densityValue = UnitConverter.parseInput(context, densityInput);
            densityValue = UnitConverter.convertDensity(densityValue, densitySpinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, densityLayout, nfe.getMessage());
            return;
        }
        try {
            accelerationValue = UnitConverter.parseInput(context, accelerationInput);
            accelerationValue = UnitConverter.convertAcceleration(accelerationValue, accelerationSpinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, accelerationLayout, nfe.getMessage());
            return;
        }
        try {
            length2Value = UnitConverter.parseInput(context, length2Input);
            length2Value = UnitConverter.convertDistance(length2Value, length2Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, length2Layout, nfe.getMessage());
            return;
        }

        try {
            // Height A comes back in the position-0 length unit before conversion to the answer
            // unit.
            length1Value = calculator.heightFromPressure(pressure1Value, pressure2Value, densityValue, accelerationValue, length2Value);
            answerValue = UnitConverter.convertDistance(length1Value, 0, answerSpinner.getSelectedItemPosition());
        } catch (ArithmeticException ae) {
            // Zero density is blamed on density; any other ArithmeticException marks acceleration.
            if (densityValue == 0) {
                showError(context, densityLayout, ae.getMessage());
            } else {
                showError(context, accelerationLayout, ae.getMessage());
            }
            return;
        } catch (IllegalArgumentException iae) {
            // Pressures are marked when A's is lower than B's; otherwise acceleration is marked.
            if (pressure1Value - pressure2Value < 0) {
                showError(context, pressure1Layout, iae.getMessage());
                showError(context, pressure2Layout, iae.getMessage());
            } else {
                showError(context, accelerationLayout, iae.getMessage());
            }
            return;
        }
        showAnswer(answerValue);
    }
    /**
     * Solves for height B from both pressures, density, acceleration and height A, using
     * heightFromPressureDiff.
     */
    public final void solveMode5() {
        try {
            pressure1Value = UnitConverter.parseInput(context, pressure1Input);
            pressure1Value = UnitConverter.convertPressure(pressure1Value, pressure1Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, pressure1Layout, nfe.getMessage());
            return;
        }
        try {
            pressure2Value = UnitConverter.parseInput(context, pressure2Input);
            pressure2Value = UnitConverter.convertPressure(pressure2Value, pressure2Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, pressure2Layout, nfe.getMessage());
            return;
        }
        try {
            densityValue = UnitConverter.parseInput(context, densityInput);
            densityValue = UnitConverter.convertDensity(densityValue, densitySpinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, densityLayout, nfe.getMessage());
            return;
        }
        try {
            accelerationValue = UnitConverter.parseInput(context, accelerationInput);
            accelerationValue = UnitConverter.convertAcceleration(accelerationValue, accelerationSpinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, accelerationLayout, nfe.getMessage());
            return;
        }
        try {
            length1Value = UnitConverter.parseInput(context, length1Input);
            length1Value = UnitConverter.convertDistance(length1Value, length1Spinner.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException nfe) {
            showError(context, length1Layout, nfe.getMessage());
            return;
        }

        try {
            length2Value = calculator.heightFromPressureDiff(pressure1Value, pressure2Value, densityValue, accelerationValue, length1Value);
            answerValue = UnitConverter.convertDistance(length2Value, 0, answerSpinner.getSelectedItemPosition());
        } catch (ArithmeticException ae) {
            // Zero density is blamed on density; any other ArithmeticException marks acceleration.
            if (densityValue == 0) {
                showError(context, densityLayout, ae.getMessage());
            } else {
                showError(context, accelerationLayout, ae.getMessage());
            }
            return;
        } catch (IllegalArgumentException iae) {
            // Pressures are marked when A's is lower than B's; otherwise both height fields are
            // marked.
            if (pressure1Value - pressure2Value < 0) {
                showError(context, pressure1Layout, iae.getMessage());
                showError(context, pressure2Layout, iae.getMessage());
            } else {
                showError(context, length1Layout, iae.getMessage());
                showError(context, length2Layout, iae.getMessage());
            }
            return;
        }
        showAnswer(answerValue);
    }

    /**
     * Returns the screen to its blank state for the current mode. Stored values go to 0.0, every
     * spinner goes to its first unit, inputs are emptied, the answer shows "-" and errors are
     * cleared. Clearing the text also runs afterTextChanged for each field.
     */
    public final void reset() {
        pressure1Value = pressure2Value = densityValue = accelerationValue = length1Value = length2Value = answerValue = 0.0D;
        pressure1Spinner.setSelection(0);
        pressure2Spinner.setSelection(0);
        densitySpinner.setSelection(0);
        accelerationSpinner.setSelection(0);
        length1Spinner.setSelection(0);
        length2Spinner.setSelection(0);
        answerSpinner.setSelection(0);
        pressure1Input.setText("");
        pressure2Input.setText("");
        densityInput.setText("");
        accelerationInput.setText("");
        length1Input.setText("");
        length2Input.setText("");
        showAnswer(null);
        clearErrors();
        // Mode 0 hides pressure A, so focus goes to pressure B; every other mode shows pressure A,
        // so it takes focus.
        if (mode == 0)
            pressure2Input.requestFocus();
        else
            pressure1Input.requestFocus();
    }
    /**
     * Empties one field and focuses it; the answer is blanked because it no longer matches the
     * inputs.
     */
    public final void clearInput(TextInputEditText editText) {
        editText.setText("");
        editText.requestFocus();
        showAnswer(null);
        clearErrors();
    }
    /**
     * Disabling each layout's error after nulling it, not just nulling it, is done on all six
     * layouts whether or not they currently show an error.
     */
    public final void clearErrors() {
        pressure1Layout.setError(null);
        pressure2Layout.setError(null);
        densityLayout.setError(null);
        accelerationLayout.setError(null);
        length1Layout.setError(null);
        length2Layout.setError(null);
        pressure1Layout.setErrorEnabled(false);
        pressure2Layout.setErrorEnabled(false);
        densityLayout.setErrorEnabled(false);
        accelerationLayout.setErrorEnabled(false);
        length1Layout.setErrorEnabled(false);
        length2Layout.setErrorEnabled(false);
    }

    /**
     * Marks the field, moves focus there and opens the keyboard on it. It also blanks the answer,
     * so no earlier result survives a failed calculation.
     */
    public final void showError(Context context, TextInputLayout layout, String errorMessage) {
        layout.setError(errorMessage);
        layout.requestFocus();
        showKeyboard(context, layout);
        showAnswer(null);
    }
    /**
     * A null answer shows "-". Otherwise the result is formatted with the unknown's symbol and the
     * selected unit's text, which is cast to String, so the answer adapter's items must be
     * Strings.
     */
    public final void showAnswer(Double answer) {
        if (answer != null) {
            answerView.setText(Html.fromHtml(appendAnswer(formulaSymbol, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), answer)));
            // length2Input is passed as the view for hideKeyboard whatever the mode; afterwards
            // the app bar collapses and any leftover field errors are cleared.
            hideKeyboard(context, length2Input);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else answerView.setText("-");
    }
}
