/*
 * Solves the surface thermal expansion relation ΔS = S0·β·(T − T0) for whichever one of its five
 * quantities the current mode selects, inside an Android fragment. onCreateView binds the views,
 * and onViewCreated labels and wires them, creates the calculator and then calls updateUnits and
 * resetFields; onModeChanged repeats those two calls whenever a new unknown is chosen. calculate
 * reads the four known inputs, converts each to a base unit, computes the unknown inline or
 * through PhysicsFormulas, converts it to the answer spinner's unit and passes it to showResult,
 * or stops at the first bad field and flags it through showError. The mode, the six value fields
 * and symbolAnswer are state shared by these methods.
 */
package app.physics.formula;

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

import app.base.CalculatorFragment;
import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;
import app.calc2.PhysicsFormulas;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.util.ViewUtils;
import app.model.IdTextParcelable;
import app.model.UnitConverter;

import java.util.ArrayList;

/**
 * Acts as its own click, editor-action, spinner-selection and text-change listener for every
 * input, so each callback tells the source apart by view id or by comparing the Editable it
 * receives.
 */
public class ThermalExpansionSurfaceFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    // references to layout views
    public ImageButton equationButton, copyButton;
    /**
     * unknownLabel shows the name of the quantity being solved for, and answerView shows the
     * formatted result, or "-" when there is none.
     */
    public TextView unknownLabel, answerView;
    /**
     * The "1" views hold the area variation (index 0 of the resource arrays), the "2" area views
     * hold the initial area (index 1), the coefficient views hold index 2, the "1" temperature
     * views hold the final temperature (index 3) and the "2" temperature views hold the initial
     * temperature (index 4).
     */
    public TextView areaLabel1, areaLabel2, coeffLabel, temperatureLabel1, temperatureLabel2;
    /**
     * Errors and hints are set on these layouts rather than on the edit texts, and each end icon
     * opens a unit choice for the matching index 0 to 4.
     */
    public TextInputLayout areaInputLayout1, areaInputLayout2, coeffInputLayout, temperatureInputLayout1, temperatureInputLayout2;
    public TextInputEditText areaInput1, areaInput2, coeffInput, temperatureInput1, temperatureInput2;
    /**
     * Whole rows that updateUnits hides with GONE when their quantity is the unknown, so exactly
     * one row is hidden in each mode.
     */
    public LinearLayout areaLayout1, areaLayout2, coeffLayout, temperatureLayout1, temperatureLayout2;
    /**
     * Each input spinner selects the unit that its value is typed in; spinnerAnswer selects the
     * unit the result is shown in, and its adapter is replaced by updateUnits to match the
     * unknown.
     */
    public Spinner spinnerArea1, spinnerArea2, spinnerCoeff, spinnerTemperature1, spinnerTemperature2, spinnerAnswer;
    public Button calcButton;

    // references to parent activity and listener
    public Context context;
    /**
     * Holds the same object as context, cast to the listener type; onClick later casts it again to
     * FormulaActivity to open the formula choice dialog.
     */
    public FormulaChoiceListener formulaListener;

    // variables for numbers intervention
    public Double valueArea1, valueArea2, valueCoeff, valueTemperature1, valueTemperature2, valueAnswer;

    // variable for symbols intervention
    public String symbolAnswer;

    // mode of operation
    public int mode = 0;
    /**
     * Set once in onViewCreated; it must exist before calculate runs, because modes 1, 3 and 4
     * call it and mode 2 takes its error text from it.
     */
    public PhysicsFormulas calculator;
    /**
     * Raw adapter holding the unit names for the current unknown; showResult reads the selected
     * entry back as a String to label the answer.
     */
    public ArrayAdapter unitAdapter;

    // images showing the formula
    public final int[] formulaImages = {
            R.drawable.img_calc_f2_thermal_expansion_superficial_1_ds,
            R.drawable.img_calc_f2_thermal_expansion_superficial_1_s0,
            R.drawable.img_calc_f2_thermal_expansion_superficial_1_beta,
            R.drawable.img_calc_f2_thermal_expansion_superficial_1_t,
            R.drawable.img_calc_f2_thermal_expansion_superficial_1_t0
    };

    // array to set variable names
    public final int[] variableNames = {
            R.string.var_area_surface_variation,
            R.string.var_area_surface_initial,
            R.string.var_coeff_exp_thermal_surface,
            R.string.var_temperature_final,
            R.string.var_temperature_initial
    };

    // array to set symbols
    public final int[] variableSymbols = {
            R.string.var_area_surface_symbol_ds,
            R.string.var_area_surface_symbol_s0,
            R.string.var_coeff_exp_thermal_surface_symbol_b,
            R.string.var_temperature_symbol_t,
            R.string.var_temperature_symbol_t0
    };

    // copy action
    public final AnimatorEndListener copyAction = new AnimatorEndListener(this, 9);
    /**
     * Runs when the copy button's click animation ends; the long-click action is attached to the
     * same button in onViewCreated.
     */
    public final CopyLongClickListener copyLongClickAction = new CopyLongClickListener(this, 0);

    /**
     * The host must implement FormulaChoiceListener or attachment fails with a RuntimeException;
     * other methods also cast context to FormulaActivity, so any other host type fails there with
     * a ClassCastException.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }

        // Kept for resource lookups, unit parsing and the activity casts made in later lifecycle
        // callbacks.
        this.context = context;
    }

    /**
     * setHasOptionsMenu must be called here so that onCreateOptionsMenu and onOptionsItemSelected
     * are invoked for this fragment.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the shared formula menu; only its erase action is handled in onOptionsItemSelected.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Only looks up the views and stores them in fields; all wiring and text setup waits for
     * onViewCreated, which relies on every field being bound here.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_f2_thermal_expansion_surface_1, container, false);

        // images
        equationButton = rootView.findViewById(R.id.imb_equation);
        copyButton = rootView.findViewById(R.id.imb_copy);

        // unknown and answer result
        unknownLabel = rootView.findViewById(R.id.txv_unknown);
        answerView = rootView.findViewById(R.id.txv_answer);

        // labels
        areaLabel1 = rootView.findViewById(R.id.txv_area_1);
        areaLabel2 = rootView.findViewById(R.id.txv_area_2);
        coeffLabel = rootView.findViewById(R.id.txv_coeff_thermal_expansion);
        temperatureLabel1 = rootView.findViewById(R.id.txv_temperature_1);
        temperatureLabel2 = rootView.findViewById(R.id.txv_temperature_2);

        // layouts
        areaLayout1 = rootView.findViewById(R.id.lnl_area_1);
        areaLayout2 = rootView.findViewById(R.id.lnl_area_2);
        coeffLayout = rootView.findViewById(R.id.lnl_coeff_thermal_expansion);
        temperatureLayout1 = rootView.findViewById(R.id.lnl_temperature_1);
        temperatureLayout2 = rootView.findViewById(R.id.lnl_temperature_2);

        // input fields
        areaInput1 = rootView.findViewById(R.id.tie_area_1);
        areaInput2 = rootView.findViewById(R.id.tie_area_2);
        coeffInput = rootView.findViewById(R.id.tie_coeff_thermal_expansion);
        temperatureInput1 = rootView.findViewById(R.id.tie_temperature_1);
        temperatureInput2 = rootView.findViewById(R.id.tie_temperature_2);

        // input layouts
        areaInputLayout1 = rootView.findViewById(R.id.til_area_1);
        areaInputLayout2 = rootView.findViewById(R.id.til_area_2);
        coeffInputLayout = rootView.findViewById(R.id.til_coeff_thermal_expansion);
        temperatureInputLayout1 = rootView.findViewById(R.id.til_temperature_1);
        temperatureInputLayout2 = rootView.findViewById(R.id.til_temperature_2);

        // spinners
        spinnerArea1 = rootView.findViewById(R.id.spn_area_1);
        spinnerArea2 = rootView.findViewById(R.id.spn_area_2);
        spinnerCoeff = rootView.findViewById(R.id.spn_coeff_thermal_expansion);
        spinnerTemperature1 = rootView.findViewById(R.id.spn_temperature_1);
        spinnerTemperature2 = rootView.findViewById(R.id.spn_temperature_2);
        spinnerAnswer = rootView.findViewById(R.id.spn_answer);

        // button
        calcButton = rootView.findViewById(R.id.btn_calc);

        return rootView;
    }

    /**
     * The erase action empties every input and resets every spinner through resetFields.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_erase) {
            resetFields();
            return true;
        }

        // Returning false lets the host activity handle any other menu item.
        return false;
    }

    /**
     * The order below matters: labels and listeners come first, and the calculator is created
     * before updateUnits and resetFields because those may call into calculate through spinner or
     * text callbacks.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // set texts
        areaLabel1.setText(getResources().getString(variableSymbols[0]));
        // Labels show the short symbol from variableSymbols, while the hints on the input layouts
        // show the full name from variableNames, at the same index.
        areaLabel2.setText(getResources().getString(variableSymbols[1]));
        coeffLabel.setText(getResources().getString(variableSymbols[2]));
        temperatureLabel1.setText(getResources().getString(variableSymbols[3]));
        temperatureLabel2.setText(getResources().getString(variableSymbols[4]));
        areaInputLayout1.setHint(getResources().getString(variableNames[0]));
        areaInputLayout2.setHint(getResources().getString(variableNames[1]));
        coeffInputLayout.setHint(getResources().getString(variableNames[2]));
        temperatureInputLayout1.setHint(getResources().getString(variableNames[3]));
        temperatureInputLayout2.setHint(getResources().getString(variableNames[4]));

        // set listeners
        areaInputLayout1.setEndIconOnClickListener(new UnitClickListener3(this, 0));
        // The index passed to each end-icon listener matches the position of that quantity in the
        // three resource arrays.
        areaInputLayout2.setEndIconOnClickListener(new UnitClickListener3(this, 1));
        coeffInputLayout.setEndIconOnClickListener(new UnitClickListener3(this, 2));
        temperatureInputLayout1.setEndIconOnClickListener(new UnitClickListener3(this, 3));
        temperatureInputLayout2.setEndIconOnClickListener(new UnitClickListener3(this, 4));
        // The equation, copy and calculate buttons all reach onClick, which picks the action by
        // view id.
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickAction);
        // Any of these fields can fire an editor action, but only the field that updateUnits marks
        // with IME_ACTION_DONE leads to a calculation in onEditorAction.
        areaInput1.setOnEditorActionListener(this);
        areaInput2.setOnEditorActionListener(this);
        coeffInput.setOnEditorActionListener(this);
        temperatureInput1.setOnEditorActionListener(this);
        temperatureInput2.setOnEditorActionListener(this);
        // Every edit in any field runs afterTextChanged, which either flags an overflow or clears
        // the errors on all five fields.
        areaInput1.addTextChangedListener(this);
        areaInput2.addTextChangedListener(this);
        coeffInput.addTextChangedListener(this);
        temperatureInput1.addTextChangedListener(this);
        temperatureInput2.addTextChangedListener(this);
        // Changing any unit spinner, including the answer spinner, recalculates right away through
        // onItemSelected when enough inputs are filled.
        spinnerArea1.setOnItemSelectedListener(this);
        spinnerArea2.setOnItemSelectedListener(this);
        spinnerCoeff.setOnItemSelectedListener(this);
        spinnerTemperature1.setOnItemSelectedListener(this);
        spinnerTemperature2.setOnItemSelectedListener(this);
        spinnerAnswer.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        // set title and associated image
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f2_thermal_expansion_superficial_1_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f2_thermal_expansion_superficial_1);

        // instance a new calculator
        calculator = new PhysicsFormulas(context, 24);

        // set units associated to this mode
        updateUnits();

        // reset values
        resetFields();
    }

    /**
     * When the text reaches getTieMaxLength(), the field that owns this Editable gets the overflow
     * message; otherwise the errors on all five fields are cleared. Typing in one field therefore
     * also removes an error still shown on another field.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() >= getTieMaxLength()) {
            // The comparison is by reference, because the same watcher instance is attached to all
            // five inputs.
            if (s == areaInput1.getEditableText()) {
                areaInputLayout1.setError(getOverflowMessage(2));
            } else if (s == areaInput2.getEditableText()) {
                areaInputLayout2.setError(getOverflowMessage(2));
            } else if (s == coeffInput.getEditableText()) {
                coeffInputLayout.setError(getOverflowMessage(2));
            } else if (s == temperatureInput1.getEditableText()) {
                temperatureInputLayout1.setError(getOverflowMessage(2));
            } else if (s == temperatureInput2.getEditableText()) {
                temperatureInputLayout2.setError(getOverflowMessage(2));
            }
        } else {
            clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Dispatches by view id among the calculate, equation and copy buttons; other ids do nothing.
     */
    @Override
    public final void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_equation) {
            // Pairs each formula image with the full name of the quantity it solves for, in index
            // order 0 to 4, so the choice dialog lists all five modes.
            final Resources res = context.getResources();
            final ArrayList<IdTextParcelable> imagesList = new ArrayList<>();
            for (int i = 0; i < formulaImages.length; i++) {
                final int resId = formulaImages[i];
                final String resName = res.getString(variableNames[i]);
                imagesList.add(new IdTextParcelable(resName, resId));
            }
            // calls the method that will show formula dialog
            ((FormulaActivity) formulaListener).showChoiceDialog(imagesList);
        } else if (id == R.id.imb_copy) {
            // The copy itself runs in copyAction once the click animation ends, not at once.
            ViewUtils.animateClick(copyButton, copyAction);
        }
    }

    /**
     * Only the DONE action triggers a calculation; returning false for NEXT and other actions
     * keeps the default behaviour of moving focus to the next field.
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }

        return false;
    }

    /**
     * With one row hidden in each mode, the check on the five inputs passes when the visible
     * fields are filled; any other state shows "-" rather than an error.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (atMostOneEmpty(new EditText[]{areaInput1, areaInput2, coeffInput, temperatureInput1, temperatureInput2})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Used to switch the unknown: it stores the new mode, rebuilds the answer units and visible
     * rows, then empties all inputs so no values from the old mode remain.
     */
    @Override
    public final void onModeChanged(int operationId) {
        this.mode = operationId;
        // Must run before resetFields, because resetFields chooses which field gets focus from the
        // new mode.
        updateUnits();
        resetFields();
    }

    /**
     * Each case parses the four known inputs in a fixed order and converts them to base units:
     * area unit index 0, coefficient unit index 0 and temperature unit index 2. The first field
     * that fails to parse gets the error, and the method returns there, so value fields parsed
     * earlier keep their new values. Mode values outside 0 to 4 do nothing.
     */
    public final void calculate() {
        switch (mode) {
            // Mode 0 solves for the area variation and is the only case computed without a
            // division, so it needs no ArithmeticException handling.
            case 0:
                try {
                    valueArea2 = UnitConverter.parseInput(context, areaInput2);
                    valueArea2 = UnitConverter.convertArea(valueArea2, spinnerArea2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    // showError also resets the answer to "-", so a failed run never leaves an
                    // older result on screen.
                    showError(context, areaInputLayout2, nfe.getMessage());
                    return;
                }

                try {
                    valueCoeff = UnitConverter.parseInput(context, coeffInput);
                    valueCoeff = UnitConverter.convertCoeffThermalExpansion(valueCoeff, spinnerCoeff.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, coeffInputLayout, nfe.getMessage());
                    return;
                }

                try {
                    valueTemperature1 = UnitConverter.parseInput(context, temperatureInput1);
                    valueTemperature1 = UnitConverter.convertTemperature(valueTemperature1, spinnerTemperature1.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, temperatureInputLayout1, nfe.getMessage());
                    return;
                }

                try {
                    valueTemperature2 = UnitConverter.parseInput(context, temperatureInput2);
                    valueTemperature2 = UnitConverter.convertTemperature(valueTemperature2, spinnerTemperature2.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, temperatureInputLayout2, nfe.getMessage());
                    return;
                }

                // area variation = initial area * coefficient * temperature variation
                valueArea1 = (valueTemperature1 - valueTemperature2) * (valueArea2 * valueCoeff);
                // For example, initial area 2, coefficient 1e-4, final temperature 120 and initial
                // temperature 20 give (120 − 20) × (2 × 1e-4) = 0.02 in the base area unit; the
                // result is then converted to the unit chosen in spinnerAnswer.
                valueAnswer = UnitConverter.convertArea(valueArea1, 0, spinnerAnswer.getSelectedItemPosition());
                showResult(valueAnswer);
                break;
            // Mode 1 solves for the initial area by passing the variation, coefficient, final and
            // initial temperatures to surfaceRatio.
            case 1:
                try {
                    valueArea1 = UnitConverter.parseInput(context, areaInput1);
                    valueArea1 = UnitConverter.convertArea(valueArea1, spinnerArea1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, areaInputLayout1, nfe.getMessage());
                    return;
                }

                try {
                    valueCoeff = UnitConverter.parseInput(context, coeffInput);
                    valueCoeff = UnitConverter.convertCoeffThermalExpansion(valueCoeff, spinnerCoeff.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, coeffInputLayout, nfe.getMessage());
                    return;
                }

                try {
                    valueTemperature1 = UnitConverter.parseInput(context, temperatureInput1);
                    valueTemperature1 = UnitConverter.convertTemperature(valueTemperature1, spinnerTemperature1.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, temperatureInputLayout1, nfe.getMessage());
                    return;
                }

                try {
                    valueTemperature2 = UnitConverter.parseInput(context, temperatureInput2);
                    valueTemperature2 = UnitConverter.convertTemperature(valueTemperature2, spinnerTemperature2.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, temperatureInputLayout2, nfe.getMessage());
                    return;
                }

                try {
                    valueArea2 = calculator.surfaceRatio(valueArea1, valueCoeff, valueTemperature1, valueTemperature2);
                    valueAnswer = UnitConverter.convertArea(valueArea2, 0, spinnerAnswer.getSelectedItemPosition());
                } catch (ArithmeticException ae) {
                    // An ArithmeticException is blamed on the coefficient field when the
                    // coefficient is 0.0; otherwise both temperature fields are flagged, and the
                    // second call leaves focus on the initial temperature field.
                    if (valueCoeff == 0.0) {
                        showError(context, coeffInputLayout, ae.getMessage());
                        return;
                    }
                    showError(context, temperatureInputLayout1, ae.getMessage());
                    showError(context, temperatureInputLayout2, ae.getMessage());
                    return;
                } catch (IllegalArgumentException nfe) {
                    // Any IllegalArgumentException from the calculation is shown on the final
                    // temperature field only.
                    showError(context, temperatureInputLayout1, nfe.getMessage());
                    return;
                }

                showResult(valueAnswer);
                break;
            // Mode 2 solves for the coefficient as variation / ((T − T0) × S0), with the division
            // done here rather than in the calculator.
            case 2:
                try {
                    valueArea1 = UnitConverter.parseInput(context, areaInput1);
                    valueArea1 = UnitConverter.convertArea(valueArea1, spinnerArea1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, areaInputLayout1, nfe.getMessage());
                    return;
                }

                try {
                    valueArea2 = UnitConverter.parseInput(context, areaInput2);
                    valueArea2 = UnitConverter.convertArea(valueArea2, spinnerArea2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, areaInputLayout2, nfe.getMessage());
                    return;
                }

                try {
                    valueTemperature1 = UnitConverter.parseInput(context, temperatureInput1);
                    valueTemperature1 = UnitConverter.convertTemperature(valueTemperature1, spinnerTemperature1.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, temperatureInputLayout1, nfe.getMessage());
                    return;
                }

                try {
                    valueTemperature2 = UnitConverter.parseInput(context, temperatureInput2);
                    valueTemperature2 = UnitConverter.convertTemperature(valueTemperature2, spinnerTemperature2.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, temperatureInputLayout2, nfe.getMessage());
                    return;
                }

                try {
                    // coefficient = area variation / (initial area * temperature variation)
                    final double denominator = (valueTemperature1 - valueTemperature2) * valueArea2;
                    // Dividing doubles by zero gives Infinity or NaN instead of throwing, so this
                    // check is what sends a zero denominator to the error path below.
                    if (denominator == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // For example, a variation of 0.02, an initial area of 2 and temperatures of
                    // 120 and 20 give a denominator of 100 × 2 = 200 and a coefficient of 0.02 /
                    // 200 = 1e-4.
                    valueCoeff = valueArea1 / denominator;
                    valueAnswer = UnitConverter.convertCoeffThermalExpansion(valueCoeff, 0, spinnerAnswer.getSelectedItemPosition());
                } catch (ArithmeticException ae) {
                    // A zero initial area is reported on its own field; otherwise the zero must
                    // come from equal temperatures, so both temperature fields are flagged.
                    if (valueArea2 == 0.0) {
                        showError(context, areaInputLayout2, ae.getMessage());
                        return;
                    }
                    showError(context, temperatureInputLayout1, ae.getMessage());
                    showError(context, temperatureInputLayout2, ae.getMessage());
                    return;
                }

                showResult(valueAnswer);
                break;
            // Mode 3 solves for the final temperature with ratioPlusOffset, taking the variation,
            // initial area, coefficient and initial temperature; the final temperature input is
            // hidden in this mode and is not read.
            case 3:
                try {
                    valueArea1 = UnitConverter.parseInput(context, areaInput1);
                    valueArea1 = UnitConverter.convertArea(valueArea1, spinnerArea1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, areaInputLayout1, nfe.getMessage());
                    return;
                }

                try {
                    valueArea2 = UnitConverter.parseInput(context, areaInput2);
                    valueArea2 = UnitConverter.convertArea(valueArea2, spinnerArea2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, areaInputLayout2, nfe.getMessage());
                    return;
                }

                try {
                    valueCoeff = UnitConverter.parseInput(context, coeffInput);
                    valueCoeff = UnitConverter.convertCoeffThermalExpansion(valueCoeff, spinnerCoeff.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, coeffInputLayout, nfe.getMessage());
                    return;
                }

                try {
                    valueTemperature2 = UnitConverter.parseInput(context, temperatureInput2);
                    valueTemperature2 = UnitConverter.convertTemperature(valueTemperature2, spinnerTemperature2.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, temperatureInputLayout2, nfe.getMessage());
                    return;
                }

                try {
                    // The result is in temperature unit index 2 and is converted from there to the
                    // answer unit.
                    valueTemperature1 = calculator.ratioPlusOffset(valueArea1, valueArea2, valueCoeff, valueTemperature2);
                    valueAnswer = UnitConverter.convertTemperature(valueTemperature1, 2, spinnerAnswer.getSelectedItemPosition());
                } catch (ArithmeticException ae) {
                    // A failure is shown on the initial area field when that area is 0.0, and on
                    // the coefficient field otherwise.
                    if (valueArea2 == 0.0) {
                        showError(context, areaInputLayout2, ae.getMessage());
                        return;
                    }
                    showError(context, coeffInputLayout, ae.getMessage());
                    return;
                }

                showResult(valueAnswer);
                break;
            // Mode 4 mirrors mode 3: it solves for the initial temperature with offsetMinusRatio,
            // taking the final temperature, and maps errors to fields the same way.
            case 4:
                try {
                    valueArea1 = UnitConverter.parseInput(context, areaInput1);
                    valueArea1 = UnitConverter.convertArea(valueArea1, spinnerArea1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, areaInputLayout1, nfe.getMessage());
                    return;
                }

                try {
                    valueArea2 = UnitConverter.parseInput(context, areaInput2);
                    valueArea2 = UnitConverter.convertArea(valueArea2, spinnerArea2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, areaInputLayout2, nfe.getMessage());
                    return;
                }

                try {
                    valueCoeff = UnitConverter.parseInput(context, coeffInput);
                    valueCoeff = UnitConverter.convertCoeffThermalExpansion(valueCoeff, spinnerCoeff.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, coeffInputLayout, nfe.getMessage());
                    return;
                }

                try {
                    valueTemperature1 = UnitConverter.parseInput(context, temperatureInput1);
                    valueTemperature1 = UnitConverter.convertTemperature(valueTemperature1, spinnerTemperature1.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(context, temperatureInputLayout1, nfe.getMessage());
                    return;
                }

                try {
                    valueTemperature2 = calculator.offsetMinusRatio(valueArea1, valueArea2, valueCoeff, valueTemperature1);
                    valueAnswer = UnitConverter.convertTemperature(valueTemperature2, 2, spinnerAnswer.getSelectedItemPosition());
                } catch (ArithmeticException ae) {
                    if (valueArea2 == 0.0) {
                        showError(context, areaInputLayout2, ae.getMessage());
                        return;
                    }
                    showError(context, coeffInputLayout, ae.getMessage());
                    return;
                }

                showResult(valueAnswer);
                break;
        }
    }

    /**
     * Returns the screen to its empty state for the current mode. Because setText("") goes through
     * afterTextChanged, the inputs are cleared before the explicit clearErrors call.
     */
    public final void resetFields() {
        // The value fields are zeroed as well as the inputs, so no number from an earlier run
        // remains.
        valueArea1 = valueArea2 = valueCoeff = valueTemperature1 = valueTemperature2 = valueAnswer = 0.0;
        // Every spinner goes back to its first unit, including spinnerAnswer with whatever adapter
        // updateUnits last set on it.
        spinnerArea1.setSelection(0);
        spinnerArea2.setSelection(0);
        spinnerCoeff.setSelection(0);
        spinnerTemperature1.setSelection(0);
        spinnerTemperature2.setSelection(0);
        spinnerAnswer.setSelection(0);
        areaInput1.setText("");
        areaInput2.setText("");
        coeffInput.setText("");
        temperatureInput1.setText("");
        temperatureInput2.setText("");
        showResult(null);
        clearErrors();
        // The area variation input is hidden only in mode 0, so focus goes to the first visible
        // input in every mode.
        EditText field = (mode == 0) ? areaInput2 : areaInput1;
        field.requestFocus();
    }

    /**
     * Empties a single field, focuses it and drops both the result and every field error, leaving
     * the other inputs untouched.
     */
    public final void clearInput(TextInputEditText input) {
        input.setText("");
        input.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Clears the messages and then turns error display off, which also collapses the error area
     * under each field.
     */
    public final void clearErrors() {
        areaInputLayout1.setError(null);
        areaInputLayout2.setError(null);
        coeffInputLayout.setError(null);
        temperatureInputLayout1.setError(null);
        temperatureInputLayout2.setError(null);
        areaInputLayout1.setErrorEnabled(false);
        areaInputLayout2.setErrorEnabled(false);
        coeffInputLayout.setErrorEnabled(false);
        temperatureInputLayout1.setErrorEnabled(false);
        temperatureInputLayout2.setErrorEnabled(false);
    }

    /**
     * Sets up the screen for the current mode: the answer units, the formula image, the unknown's
     * name and symbol, which row is hidden, and the keyboard action chain. symbolAnswer is set
     * here and read by showResult, so this must run before any result is shown.
     */
    public final void updateUnits() {
        // reference to resources
        final Resources res = context.getResources();

        // Relies on mode being 0 to 4; any other value leaves unitAdapter at its earlier value,
        // which is still null on the first call.
        switch (mode) {
            case 0:
                // The answer units follow the unknown's kind: area units in modes 0 and 1,
                // coefficient units in mode 2 and temperature units in modes 3 and 4.
                unitAdapter = createSpinnerAdapter(R.array.units_area);
                equationButton.setImageResource(formulaImages[0]);
                unknownLabel.setText(res.getString(variableNames[0]));
                symbolAnswer = res.getString(variableSymbols[0]);
                // The unknown's row is hidden, so only the four known quantities can be entered.
                areaLayout1.setVisibility(View.GONE);
                areaLayout2.setVisibility(View.VISIBLE);
                coeffLayout.setVisibility(View.VISIBLE);
                temperatureLayout1.setVisibility(View.VISIBLE);
                temperatureLayout2.setVisibility(View.VISIBLE);
                // The hidden field gets IME_ACTION_NONE and the last visible field gets DONE,
                // which is the only action that onEditorAction turns into a calculation.
                areaInput1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                areaInput2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                coeffInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperatureInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperatureInput2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Focus goes to the first visible input of this mode, matching the choice made in
                // resetFields.
                areaInput2.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_area);
                equationButton.setImageResource(formulaImages[1]);
                unknownLabel.setText(res.getString(variableNames[1]));
                symbolAnswer = res.getString(variableSymbols[1]);
                areaLayout1.setVisibility(View.VISIBLE);
                areaLayout2.setVisibility(View.GONE);
                coeffLayout.setVisibility(View.VISIBLE);
                temperatureLayout1.setVisibility(View.VISIBLE);
                temperatureLayout2.setVisibility(View.VISIBLE);
                areaInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                areaInput2.setImeOptions(EditorInfo.IME_ACTION_NONE);
                coeffInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperatureInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperatureInput2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                areaInput1.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_coeff_thermal_expansion);
                equationButton.setImageResource(formulaImages[2]);
                unknownLabel.setText(res.getString(variableNames[2]));
                symbolAnswer = res.getString(variableSymbols[2]);
                areaLayout1.setVisibility(View.VISIBLE);
                areaLayout2.setVisibility(View.VISIBLE);
                coeffLayout.setVisibility(View.GONE);
                temperatureLayout1.setVisibility(View.VISIBLE);
                temperatureLayout2.setVisibility(View.VISIBLE);
                areaInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                areaInput2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                coeffInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                temperatureInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperatureInput2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                areaInput1.requestFocus();
                break;
            case 3:
                unitAdapter = createSpinnerAdapter(R.array.units_temperature);
                equationButton.setImageResource(formulaImages[3]);
                unknownLabel.setText(res.getString(variableNames[3]));
                symbolAnswer = res.getString(variableSymbols[3]);
                areaLayout1.setVisibility(View.VISIBLE);
                areaLayout2.setVisibility(View.VISIBLE);
                coeffLayout.setVisibility(View.VISIBLE);
                temperatureLayout1.setVisibility(View.GONE);
                temperatureLayout2.setVisibility(View.VISIBLE);
                areaInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                areaInput2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                coeffInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperatureInput1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                temperatureInput2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                areaInput1.requestFocus();
                break;
            case 4:
                unitAdapter = createSpinnerAdapter(R.array.units_temperature);
                equationButton.setImageResource(formulaImages[4]);
                unknownLabel.setText(res.getString(variableNames[4]));
                symbolAnswer = res.getString(variableSymbols[4]);
                areaLayout1.setVisibility(View.VISIBLE);
                areaLayout2.setVisibility(View.VISIBLE);
                coeffLayout.setVisibility(View.VISIBLE);
                temperatureLayout1.setVisibility(View.VISIBLE);
                temperatureLayout2.setVisibility(View.GONE);
                areaInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                areaInput2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                coeffInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperatureInput1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                temperatureInput2.setImeOptions(EditorInfo.IME_ACTION_NONE);
                areaInput1.requestFocus();
                break;
        }
        // Only the answer spinner's adapter changes with the mode; the input spinners keep the
        // units they were given in the layout.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAnswer.setAdapter(unitAdapter);

        // Animates the equation and calculate buttons to draw attention to them after the mode
        // change.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * The error stays visible after this call, because showResult(null) only resets the answer
     * text and does not clear errors.
     */
    public final void showError(Context context, TextInputLayout til, String message) {
        // shows error and give focus to it
        til.setError(message);
        // Focus and the soft keyboard move to the flagged field so the value can be corrected at
        // once.
        til.requestFocus();
        showKeyboard(context, til);

        // clear any result
        showResult(null);
    }

    /**
     * A non-null answer is formatted with the unknown's symbol and the unit text selected in
     * spinnerAnswer, then rendered as HTML; null only shows "-".
     */
    public final void showResult(Double answer) {
        if (answer != null) {
            // The unit label is read from the spinner's current item, so it always names the same
            // unit the answer was converted to in calculate.
            answerView.setText(Html.fromHtml(appendAnswer(symbolAnswer, (String) spinnerAnswer.getItemAtPosition(spinnerAnswer.getSelectedItemPosition()), answer)));
            // temperatureInput2 only supplies the window for hiding the keyboard; the keyboard is
            // hidden whichever field had focus.
            hideKeyboard(context, temperatureInput2);
            ((FormulaActivity) context).collapseAppBar();
            // A successful result clears the errors on every field, including any left over from
            // an earlier failed run.
            clearErrors();
        } else {
            // "-" marks the absence of a result, after an error, a reset or too many empty fields.
            answerView.setText("-");
        }
    }
}
