/*
 * Solves the hydrostatic pressure relation among pressure, density, gravitational acceleration and
 * height for whichever one variable the current mode leaves unknown. The host activity switches
 * modes through onModeChanged, which calls updateForMode and then clearAll. updateForMode hides
 * the unknown's row, loads its units into the answer spinner and sets the keyboard actions, and
 * clearAll resets every field. A calculation runs from the calculate button, from the keyboard
 * Done action, or after a unit change once at most one input is empty. calculate parses each known
 * input, converts it to unit index 0, solves, and converts the result to the answer spinner's unit
 * before showResult displays it; parse and range problems go to showError on the offending field's
 * layout instead.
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
import app.calc2.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

public class PressureHydrostaticFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener,
        TextWatcher {

    /**
     * Mode values also index the three variable arrays below and the unknownInputs array in
     * onItemSelected, so their order must stay pressure, density, acceleration, length.
     */
    private static final int MODE_SOLVE_PRESSURE = 0;
    private static final int MODE_SOLVE_DENSITY = 1;
    private static final int MODE_SOLVE_ACCELERATION = 2;
    private static final int MODE_SOLVE_LENGTH = 3;

    /**
     * Equation images for each unknown, in mode order; updateForMode shows the entry for the
     * current mode, and the equation button offers all four in a choice dialog.
     */
    public final int[] variableImages = {
            R.drawable.img_calc_f1_hydrostatic_pressure_column_p,
            R.drawable.img_calc_f1_hydrostatic_pressure_column_ro,
            R.drawable.img_calc_f1_hydrostatic_pressure_column_g,
            R.drawable.img_calc_f1_hydrostatic_pressure_column_h};

    /**
     * String resources for each variable's full name, used as input hints, as the unknown label
     * and as dialog titles, in the same order as the modes.
     */
    public final int[] variableNameIds = {R.string.var_pressure,
            R.string.var_density,
            R.string.var_acceleration_gravity,
            R.string.var_length_height};

    /**
     * Short symbols shown beside each input and, through resultSymbol, in front of the answer.
     */
    public final int[] variableSymbolIds = {R.string.var_pressure_symbol_p,
            R.string.var_density_symbol_ro,
            R.string.var_acceleration_symbol_g,
            R.string.var_length_symbol_h};

    public final AnimationEndDispatcher copyAction =
            new AnimationEndDispatcher(this, 19);

    /**
     * The current unknown starts as MODE_SOLVE_PRESSURE, and only onModeChanged changes it.
     */
    public int mode = 0;

    /**
     * Set in onAttach and also cast to FormulaActivity for the title, header, app bar and choice
     * dialog calls, so the host must be that activity.
     */
    public Context context;
    public TextInputLayout pressureLayout, densityLayout, accelerationLayout, lengthLayout;
    public TextView unknownLabel, answerLabel;
    public TextView pressureLabel, densityLabel, accelerationLabel, lengthLabel;
    public LinearLayout pressureRow, densityRow, accelerationRow, lengthRow;
    public TextInputEditText pressureInput, densityInput, accelerationInput, lengthInput;
    public Spinner pressureUnitSpinner, densityUnitSpinner,
            accelerationUnitSpinner, lengthUnitSpinner, answerSpinner;
    public Button calcButton;
    public ImageButton equationButton, copyButton;

    /**
     * These hold the last values read or computed by calculate, in unit index 0 of their
     * converters, and clearAll resets them to 0.0. The zero and sign checks in calculate's catch
     * blocks read these fields, so the fields must already hold the current inputs when a divisor
     * turns out to be zero.
     */
    public Double pressure;
    public Double density;
    public Double acceleration;
    public Double length;
    /**
     * The computed unknown after conversion into the unit selected in the answer spinner.
     */
    public Double answer;
    /**
     * Set by updateForMode for the current unknown and placed by showResult in front of the
     * answer.
     */
    public String resultSymbol;

    /**
     * updateForMode rebuilds this adapter from the unknown's unit array; a mode outside 0–3 keeps
     * the previous one.
     */
    public ArrayAdapter unitAdapter;

    public FormulaChoiceListener formulaListener;
    public PhysicsFormulas calculator;

    public final CopyLongClickListener copyLongClickListener =
            new CopyLongClickListener(this, 10);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement FormulaChoiceListener fails here with a RuntimeException
        // at attach time.
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }

        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the erase action reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only looks up views; onViewCreated sets all listeners and texts once these references
        // exist.
        View rootView = inflater.inflate(R.layout.fragment_f1_pressure_hydrostatic, container,
                false);

        equationButton = rootView.findViewById(R.id.imb_equation);
        copyButton = rootView.findViewById(R.id.imb_copy);

        unknownLabel = rootView.findViewById(R.id.txv_unknown);
        answerLabel = rootView.findViewById(R.id.txv_answer);

        pressureLabel = rootView.findViewById(R.id.txv_pressure_1);
        densityLabel = rootView.findViewById(R.id.txv_density);
        accelerationLabel = rootView.findViewById(R.id.txv_acceleration);
        lengthLabel = rootView.findViewById(R.id.txv_length_1);

        pressureRow = rootView.findViewById(R.id.lnl_pressure_1);
        densityRow = rootView.findViewById(R.id.lnl_density);
        accelerationRow = rootView.findViewById(R.id.lnl_acceleration);
        lengthRow = rootView.findViewById(R.id.lnl_length_1);

        pressureInput = rootView.findViewById(R.id.tie_pressure_1);
        densityInput = rootView.findViewById(R.id.tie_density);
        accelerationInput = rootView.findViewById(R.id.tie_acceleration);
        lengthInput = rootView.findViewById(R.id.tie_length_1);

        pressureLayout = rootView.findViewById(R.id.til_pressure_1);
        densityLayout = rootView.findViewById(R.id.til_density);
        accelerationLayout = rootView.findViewById(R.id.til_acceleration);
        lengthLayout = rootView.findViewById(R.id.til_length_1);

        pressureUnitSpinner = rootView.findViewById(R.id.spn_pressure_1);
        densityUnitSpinner = rootView.findViewById(R.id.spn_density);
        accelerationUnitSpinner = rootView.findViewById(R.id.spn_acceleration);
        lengthUnitSpinner = rootView.findViewById(R.id.spn_length_1);

        answerSpinner = rootView.findViewById(R.id.spn_answer);

        calcButton = rootView.findViewById(R.id.btn_calc);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Erase resets every input, unit and result. Any other item returns false, which leaves it
        // to other handlers.
        if (item.getItemId() == R.id.action_erase) {
            clearAll();
            return true;
        }

        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        pressureLabel.setText(getResources().getString(variableSymbolIds[0]));
        densityLabel.setText(getResources().getString(variableSymbolIds[1]));
        accelerationLabel.setText(getResources().getString(variableSymbolIds[2]));
        lengthLabel.setText(getResources().getString(variableSymbolIds[3]));

        pressureLayout.setHint(getResources().getString(variableNameIds[0]));
        densityLayout.setHint(getResources().getString(variableNameIds[1]));
        accelerationLayout.setHint(getResources().getString(variableNameIds[2]));
        lengthLayout.setHint(getResources().getString(variableNameIds[3]));

        // The index given to each end-icon listener follows the mode order, from 0 for pressure to
        // 3 for length.
        pressureLayout.setEndIconOnClickListener(
                new FieldSelectClickListener(this, 0));
        densityLayout.setEndIconOnClickListener(
                new FieldSelectClickListener(this, 1));
        accelerationLayout.setEndIconOnClickListener(
                new FieldSelectClickListener(this, 2));
        lengthLayout.setEndIconOnClickListener(
                new FieldSelectClickListener(this, 3));

        equationButton.setOnClickListener(this);

        copyButton.setOnClickListener(this);
        // A plain click animates and then runs copyAction, while a long click goes to
        // copyLongClickListener instead.
        copyButton.setOnLongClickListener(copyLongClickListener);

        pressureInput.setOnEditorActionListener(this);
        densityInput.setOnEditorActionListener(this);
        accelerationInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);

        // One watcher serves all four inputs, and afterTextChanged tells them apart by comparing
        // Editable identity.
        pressureInput.addTextChangedListener(this);
        densityInput.addTextChangedListener(this);
        accelerationInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);

        pressureUnitSpinner.setOnItemSelectedListener(this);
        densityUnitSpinner.setOnItemSelectedListener(this);
        accelerationUnitSpinner.setOnItemSelectedListener(this);
        lengthUnitSpinner.setOnItemSelectedListener(this);

        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(
                R.string.subgroup_f1_hydrostatic_pressure_column_title));
        ((FormulaActivity) context).setHeaderImage(
                R.drawable.img_f1_hydrostatic_pressure_column);

        // calculator supplies the pressure formula and the error strings used in calculate.
        this.calculator = new PhysicsFormulas(context, 6);

        // updateForMode must run before clearAll because it installs the answer spinner's adapter,
        // which clearAll then sets to position 0, and it sets resultSymbol for later results.
        updateForMode();
        clearAll();
    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Reaching the maximum length marks only the field being edited. Any shorter text clears
        // the errors of all four layouts, including parse errors left by an earlier calculate.
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout layout;
            if (editable == pressureInput.getEditableText()) {
                layout = pressureLayout;
            } else if (editable == densityInput.getEditableText()) {
                layout = densityLayout;
            } else if (editable == accelerationInput.getEditableText()) {
                layout = accelerationLayout;
            } else if (editable == lengthInput.getEditableText()) {
                layout = lengthLayout;
            } else {
                // An Editable that belongs to none of the four inputs gets no error.
                return;
            }
            layout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View view) {

        // The view id decides the action because this fragment is the click listener for three
        // different views.
        int viewId = view.getId();
        if (viewId == R.id.btn_calc) {
            calculate();
        } else if (viewId == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyAction);
        } else if (viewId == R.id.imb_equation) {
            Resources res = context.getResources();
            // Pairs each variable name with its equation image in mode order, so a position chosen
            // in the dialog lines up with the mode constants; formulaListener must be a
            // FormulaActivity for the cast below.
            ArrayList<IdTextParcelable> dataList = new ArrayList<>();
            for (int i = 0; i < variableImages.length; i++) {
                int id = variableImages[i];
                String title = res.getString(variableNameIds[i]);
                dataList.add(new IdTextParcelable(title, id));
            }
            ((FormulaActivity) formulaListener).showChoiceDialog(dataList);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent event) {

        // Only Done calculates, and updateForMode gives Done to the last visible input. Returning
        // false for other actions such as Next leaves the keyboard's default focus move in place.
        switch (id) {
            case EditorInfo.IME_ACTION_DONE:
                calculate();
                return true;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // All five spinners report here. After a unit change the answer is recomputed only when
        // atMostOneEmpty accepts the four inputs, indexed by mode constant; otherwise the stale
        // answer is replaced by "-".
        EditText[] unknownInputs = new EditText[4];
        unknownInputs[MODE_SOLVE_PRESSURE] = pressureInput;
        unknownInputs[MODE_SOLVE_DENSITY] = densityInput;
        unknownInputs[MODE_SOLVE_ACCELERATION] = accelerationInput;
        unknownInputs[MODE_SOLVE_LENGTH] = lengthInput;

        if (atMostOneEmpty(unknownInputs)) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onModeChanged(int newMode) {
        // The views are set up for the new unknown before clearing, so the answer spinner already
        // holds the new unit list when clearAll resets it.
        this.mode = newMode;
        updateForMode();
        clearAll();
    }

    /**
     * Each mode reads its three known inputs in a fixed order and stops at the first one that
     * fails, so only that field shows an error and nothing is computed. Inputs are converted from
     * their selected unit into unit index 0 before solving, and the result is converted from index
     * 0 into the answer unit.
     */
    public void calculate() {

        switch (mode) {
            case MODE_SOLVE_PRESSURE:
                try {
                    // A NumberFormatException or NullPointerException from parsing or converting
                    // is shown on this field's layout, and break leaves the switch so the later
                    // fields are not read.
                    density = UnitConverter.parseInput(context, densityInput);
                    density = UnitConverter.convertDensity(
                            density, densityUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, densityLayout, e.getMessage());
                    break;
                }
                try {
                    acceleration = UnitConverter.parseInput(context, accelerationInput);
                    acceleration = UnitConverter.convertAcceleration(
                            acceleration, accelerationUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, accelerationLayout, e.getMessage());
                    break;
                }
                try {
                    length = UnitConverter.parseInput(context, lengthInput);
                    length = UnitConverter.convertDistance(
                            length, lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, lengthLayout, e.getMessage());
                    break;
                }
                // Pressure comes from the calculator's reciprocalDifference on the three converted
                // inputs, and this mode makes no zero or sign check.
                pressure = calculator.reciprocalDifference(density, acceleration, length);
                answer = UnitConverter.convertPressure(pressure, 0, answerSpinner.getSelectedItemPosition());
                showResult(answer);
                break;
            case MODE_SOLVE_DENSITY:
                try {
                    pressure = UnitConverter.parseInput(context, pressureInput);
                    pressure = UnitConverter.convertPressure(
                            pressure, pressureUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, pressureLayout, e.getMessage());
                    break;
                }
                try {
                    acceleration = UnitConverter.parseInput(context, accelerationInput);
                    acceleration = UnitConverter.convertAcceleration(
                            acceleration, accelerationUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, accelerationLayout, e.getMessage());
                    break;
                }
                try {
                    length = UnitConverter.parseInput(context, lengthInput);
                    length = UnitConverter.convertDistance(
                            length, lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, lengthLayout, e.getMessage());
                    break;
                }
                // Double division by zero yields Infinity or NaN instead of throwing, so a zero
                // product is checked here and turned into an ArithmeticException. Example:
                // pressure 9800, acceleration 9.8 and length 1 in unit index 0 give a divisor of
                // 9.8 and a density of 1000 before conversion to the answer unit.
                try {
                    double divisor = acceleration * length;
                    if (divisor == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    density = pressure / divisor;
                    answer = UnitConverter.convertDensity(density, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // Point at the factor that made the divisor zero
                    showError(context, acceleration == 0.0 ? accelerationLayout : lengthLayout,
                            e.getMessage());
                    break;
                }
                showResult(answer);
                break;
            case MODE_SOLVE_ACCELERATION:
                try {
                    pressure = UnitConverter.parseInput(context, pressureInput);
                    pressure = UnitConverter.convertPressure(
                            pressure, pressureUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, pressureLayout, e.getMessage());
                    break;
                }
                try {
                    density = UnitConverter.parseInput(context, densityInput);
                    density = UnitConverter.convertDensity(
                            density, densityUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, densityLayout, e.getMessage());
                    break;
                }
                try {
                    length = UnitConverter.parseInput(context, lengthInput);
                    length = UnitConverter.convertDistance(
                            length, lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, lengthLayout, e.getMessage());
                    break;
                }
                // Uses the same zero-divisor guard as the density mode, plus a sign rule: a
                // negative quotient is rejected as negative gravity rather than shown.
                try {
                    double divisor = density * length;
                    if (divisor == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    double result = pressure / divisor;
                    if (result < 0.0) {
                        throw new IllegalArgumentException(
                                calculator.getString(R.string.error_negative_gravity));
                    }
                    acceleration = result;
                    answer = UnitConverter.convertAcceleration(
                            acceleration, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // Point at the factor that made the divisor zero
                    showError(context, density == 0.0 ? densityLayout : lengthLayout,
                            e.getMessage());
                    break;
                } catch (IllegalArgumentException e) {
                    // The error goes to the first negative factor, checked in the order pressure,
                    // density, length. Example: pressure 1000, density 1000 and length -2 give a
                    // divisor of -2000 and a result of -0.5; pressure and density are not
                    // negative, so the length layout is marked.
                    showError(context, pressure < 0.0 ? pressureLayout
                                    : density < 0.0 ? densityLayout : lengthLayout,
                            e.getMessage());
                    break;
                }
                showResult(answer);
                break;
            case MODE_SOLVE_LENGTH:
                try {
                    pressure = UnitConverter.parseInput(context, pressureInput);
                    pressure = UnitConverter.convertPressure(
                            pressure, pressureUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, pressureLayout, e.getMessage());
                    break;
                }
                try {
                    density = UnitConverter.parseInput(context, densityInput);
                    density = UnitConverter.convertDensity(
                            density, densityUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, densityLayout, e.getMessage());
                    break;
                }
                try {
                    acceleration = UnitConverter.parseInput(context, accelerationInput);
                    acceleration = UnitConverter.convertAcceleration(
                            acceleration, accelerationUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, accelerationLayout, e.getMessage());
                    break;
                }
                // Unlike the acceleration mode, this mode accepts a negative result; only a zero
                // product of density and acceleration stops the calculation.
                try {
                    double divisor = density * acceleration;
                    if (divisor == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    length = pressure / divisor;
                    answer = UnitConverter.convertDistance(
                            length, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // Point at the factor that made the divisor zero
                    showError(context, density == 0.0 ? densityLayout : accelerationLayout,
                            e.getMessage());
                    break;
                }
                showResult(answer);
                break;
            default:
                break;
        }
    }

    public void clearAll() {

        // The fields drop to 0.0 rather than null, so the Double fields hold numbers until
        // calculate overwrites them.
        pressure = 0.0;
        density = 0.0;
        acceleration = 0.0;
        length = 0.0;
        answer = 0.0;

        // Every unit spinner, the answer spinner included, returns to position 0, which calculate
        // passes on as unit index 0.
        pressureUnitSpinner.setSelection(0);
        densityUnitSpinner.setSelection(0);
        accelerationUnitSpinner.setSelection(0);
        lengthUnitSpinner.setSelection(0);

        answerSpinner.setSelection(0);

        pressureInput.setText("");
        densityInput.setText("");
        accelerationInput.setText("");
        lengthInput.setText("");

        showResult(null);
        clearErrors();

        // The pressure row is hidden when solving for pressure, so focus goes to density, the
        // first visible input; every other mode shows pressure first.
        if (mode == MODE_SOLVE_PRESSURE) {
            densityInput.requestFocus();
        } else {
            pressureInput.requestFocus();
        }
    }

    /**
     * Empties one field and focuses it, and resets the answer because it no longer matches the
     * inputs.
     */
    public void clearInput(TextInputEditText input) {

        input.setText("");
        input.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Besides removing the message, setErrorEnabled(false) turns off each layout's error display.
     */
    public void clearErrors() {

        pressureLayout.setError(null);
        densityLayout.setError(null);
        accelerationLayout.setError(null);
        lengthLayout.setError(null);

        pressureLayout.setErrorEnabled(false);
        densityLayout.setErrorEnabled(false);
        accelerationLayout.setErrorEnabled(false);
        lengthLayout.setErrorEnabled(false);
    }

    /**
     * For the current mode, this method loads the unknown's unit list into the answer spinner and
     * shows its equation image, name and symbol. It also hides the unknown's input row and gives
     * that input IME_ACTION_NONE, while the last visible input gets Done so that onEditorAction
     * calculates from there.
     */
    public void updateForMode() {

        Resources res = context.getResources();

        switch (mode) {
            case MODE_SOLVE_PRESSURE:
                unitAdapter = createSpinnerAdapter(R.array.units_pressure);
                equationButton.setImageResource(variableImages[0]);
                unknownLabel.setText(res.getString(variableNameIds[0]));
                resultSymbol = res.getString(variableSymbolIds[0]);
                pressureRow.setVisibility(View.GONE);
                densityRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                pressureInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                densityInput.requestFocus();
                break;
            case MODE_SOLVE_DENSITY:
                unitAdapter = createSpinnerAdapter(R.array.units_density);
                equationButton.setImageResource(variableImages[1]);
                unknownLabel.setText(res.getString(variableNameIds[1]));
                resultSymbol = res.getString(variableSymbolIds[1]);
                pressureRow.setVisibility(View.VISIBLE);
                densityRow.setVisibility(View.GONE);
                accelerationRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                pressureInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                pressureInput.requestFocus();
                break;
            case MODE_SOLVE_ACCELERATION:
                unitAdapter = createSpinnerAdapter(R.array.units_acceleration);
                equationButton.setImageResource(variableImages[2]);
                unknownLabel.setText(res.getString(variableNameIds[2]));
                resultSymbol = res.getString(variableSymbolIds[2]);
                pressureRow.setVisibility(View.VISIBLE);
                densityRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.GONE);
                lengthRow.setVisibility(View.VISIBLE);
                pressureInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                pressureInput.requestFocus();
                break;
            case MODE_SOLVE_LENGTH:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(variableImages[3]);
                unknownLabel.setText(res.getString(variableNameIds[3]));
                resultSymbol = res.getString(variableSymbolIds[3]);
                pressureRow.setVisibility(View.VISIBLE);
                densityRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.GONE);
                pressureInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                pressureInput.requestFocus();
                break;
            default:
                break;
        }

        // All modes share these steps: the adapter built above is attached and both buttons are
        // animated. A mode outside 0–3 reuses whichever adapter was set before.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Marks the field, focuses it and opens the keyboard for correction, and blanks the answer so
     * that no stale result stays beside an error.
     */
    public void showError(Context context, TextInputLayout inputLayout, String message) {
        inputLayout.setError(message);
        inputLayout.requestFocus();
        showKeyboard(context, inputLayout);
        showResult(null);
    }

    /**
     * appendAnswer formats a value with the current symbol and the answer spinner's selected
     * label. That label is cast to String, so the adapter's items must be strings, and the
     * returned HTML is rendered into the answer label.
     */
    public void showResult(Double value) {

        if (value != null) {
            answerLabel.setText(Html.fromHtml(appendAnswer(
                    resultSymbol, (String) answerSpinner.getItemAtPosition(
                            answerSpinner.getSelectedItemPosition()), value)));
            // A shown result also hides the keyboard, collapses the app bar and clears any field
            // errors left from an earlier failed attempt.
            hideKeyboard(context, lengthInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            // null means there is no valid result, which is shown as a dash.
            answerLabel.setText("-");
        }
    }
}
