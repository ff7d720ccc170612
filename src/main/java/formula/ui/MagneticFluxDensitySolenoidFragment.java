/*
 * Solves for one of five quantities (magnetic flux density, permeability, current, length, or
 * whatever the "value" row holds) and picks which one is unknown from `mode`. onViewCreated binds
 * labels and listeners. It then calls updateForMode, which shows the rows for the known quantities
 * and loads the answer unit list, and reset, which empties everything. calculate reads the visible
 * inputs in order and converts each from its spinner's unit to unit index 0. It passes them to the
 * PhysicsFormulas method chosen by mode, converts the answer to the selected answer unit and hands
 * it to showResult; the first failure goes to showError instead. Mode changes, spinner selections,
 * the Done key and the calculate button all lead back to calculate, and the boxed Double fields
 * hold the latest parsed values between calls.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.physics.formula.CopyLongClickListener;
import app.util.ViewUtils;
import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * One instance serves as its own click, editor-action, spinner-selection and text-change listener
 * for every field, so each callback below has to work out which view fired before acting.
 */
public class MagneticFluxDensitySolenoidFragment
        extends CalculatorFragment
        implements ModeChangeListener,
        View.OnClickListener,
        TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener,
        TextWatcher {

    public TextView unknownLabel, densityLabel, currentLabel, lengthLabel, valueLabel, resultView;
    public LinearLayout densityRow, currentRow, lengthRow, valueRow;
    public TextInputEditText densityInput, currentInput, lengthInput, valueInput;
    public TextInputLayout densityLayout, currentLayout, lengthLayout, valueLayout;
    public Spinner densityUnitSpinner, currentUnitSpinner, lengthUnitSpinner, valueUnitSpinner, answerUnitSpinner;
    public Button calcButton;
    public ImageButton equationButton, copyButton;
    public String resultSymbol;
    /**
     * Latest values in base units (unit index 0) from the last calculate. reset sets each to 0.0,
     * so none is null before the first calculation. The value field's number is stored in
     * permeability without any unit conversion.
     */
    public Double density, current, length, permeability, result;
    public Context context;
    public FormulaChoiceListener formulaChoiceListener;
    /**
     * Selects the unknown: 0 flux density, 1 permeability, 2 current, 3 length, 4 the value row.
     * calculate and updateForMode only handle 0 to 4; any other number matches no case in either
     * switch.
     */
    public int mode = 0;
    /**
     * Indexed by mode: updateForMode shows formulaImages[mode] on the equation button, and onClick
     * pairs entry i with variableNames[i], so both arrays must keep the same order and length.
     */
    public final int[] formulaImages = {
            R.drawable.img_calc_f3_magnetic_field_solenoid_b,
            R.drawable.img_calc_f3_magnetic_field_solenoid_mi,
            R.drawable.img_calc_f3_magnetic_field_solenoid_i,
            R.drawable.img_calc_f3_magnetic_field_solenoid_l,
            R.drawable.img_calc_f3_magnetic_field_solenoid_n
    };
    public final int[] variableNames = {
            R.string.var_magnetic_field,
            R.string.var_magnetic_permeability,
            R.string.var_electric_current,
            R.string.var_length,
            R.string.var_number_turns,
    };
    /**
     * Indices 0, 2, 3 and 4 label the four input rows in onViewCreated. Entry [mode] becomes
     * resultSymbol, so index 1 only ever appears as the answer symbol in mode 1.
     */
    public final int[] variableSymbols = {
            R.string.var_magnetic_field_symbol_b,
            R.string.var_magnetic_permeability_symbol_b,
            R.string.var_electric_current_symbol_i,
            R.string.var_length_symbol_l,
            R.string.var_number_symbol_n_bigger
    };
    public PhysicsFormulas formulas;
    /**
     * Replaced on every updateForMode call with the unit list of the current unknown and set on
     * answerUnitSpinner. showResult casts its items to String.
     */
    public ArrayAdapter unitAdapter;
    /**
     * Runs the copy action only after ViewUtils.animateClick finishes animating the copy button; a
     * long press goes through copyLongClickListener instead.
     */
    public final DispatchingAnimatorListener copyClickListener =
            new DispatchingAnimatorListener(0, this);
    public final CopyLongClickListener copyLongClickListener =
            new CopyLongClickListener(this, 21);

    /**
     * The host must implement FormulaChoiceListener or attaching fails with a RuntimeException
     * before any view exists. The stored context is later cast to FormulaActivity in
     * onViewCreated, onClick and showResult, so the host must also be that activity or those casts
     * throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            formulaChoiceListener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected, and the erase action would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Only the erase item is handled here, and it wipes all inputs; returning false for other
     * items leaves them to the host's own handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only inflates the layout and looks up views. Texts, listeners and mode setup wait for
     * onViewCreated, when every field assigned here is non-null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f3_magnetic_flux_density_solenoid, container, false);

        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);

        unknownLabel = view.findViewById(R.id.txv_unknown);
        resultView = view.findViewById(R.id.txv_answer);

        densityLabel = view.findViewById(R.id.txv_magnetic_density);
        currentLabel = view.findViewById(R.id.txv_current_1);
        lengthLabel = view.findViewById(R.id.txv_length_1);
        valueLabel = view.findViewById(R.id.txv_value);

        densityRow = view.findViewById(R.id.lnl_magnetic_density);
        currentRow = view.findViewById(R.id.lnl_current_1);
        lengthRow = view.findViewById(R.id.lnl_length_1);
        valueRow = view.findViewById(R.id.lnl_value);

        densityInput = view.findViewById(R.id.tie_magnetic_density);
        currentInput = view.findViewById(R.id.tie_current_1);
        lengthInput = view.findViewById(R.id.tie_length_1);
        valueInput = view.findViewById(R.id.tie_value);

        densityLayout = view.findViewById(R.id.til_magnetic_density);
        currentLayout = view.findViewById(R.id.til_current_1);
        lengthLayout = view.findViewById(R.id.til_length_1);
        valueLayout = view.findViewById(R.id.til_value);

        densityUnitSpinner = view.findViewById(R.id.spn_magnetic_density);
        currentUnitSpinner = view.findViewById(R.id.spn_current_1);
        lengthUnitSpinner = view.findViewById(R.id.spn_length_1);
        valueUnitSpinner = view.findViewById(R.id.spn_value);

        answerUnitSpinner = view.findViewById(R.id.spn_answer);

        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // There is no permeability row, so labels and hints skip index 1; the fourth row takes
        // index 4 from both arrays.
        densityLabel.setText(getResources().getString(variableSymbols[0]));
        currentLabel.setText(getResources().getString(variableSymbols[2]));
        lengthLabel.setText(getResources().getString(variableSymbols[3]));
        valueLabel.setText(getResources().getString(variableSymbols[4]));

        densityLayout.setHint(getResources().getString(variableNames[0]));
        currentLayout.setHint(getResources().getString(variableNames[2]));
        lengthLayout.setHint(getResources().getString(variableNames[3]));
        valueLayout.setHint(getResources().getString(variableNames[4]));

        // The second argument numbers the four fields in screen order (0 density to 3 value). It
        // is not an index into variableNames or variableSymbols.
        densityLayout.setEndIconOnClickListener(new FieldClickListener(this, 0));
        currentLayout.setEndIconOnClickListener(new FieldClickListener(this, 1));
        lengthLayout.setEndIconOnClickListener(new FieldClickListener(this, 2));
        valueLayout.setEndIconOnClickListener(new FieldClickListener(this, 3));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);

        densityInput.setOnEditorActionListener(this);
        currentInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);
        valueInput.setOnEditorActionListener(this);

        densityInput.addTextChangedListener(this);
        currentInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);
        valueInput.addTextChangedListener(this);

        densityUnitSpinner.setOnItemSelectedListener(this);
        currentUnitSpinner.setOnItemSelectedListener(this);
        lengthUnitSpinner.setOnItemSelectedListener(this);
        valueUnitSpinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_magnetic_field_solenoid_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_magnetic_field_solenoid);

        // Built here because it needs the attached context; calculate calls it in every mode, so
        // it must exist before the first calculation.
        formulas = new PhysicsFormulas(context, 14);

        // updateForMode runs first so the answer spinner already has this mode's unit list and the
        // right rows are visible. reset then empties the inputs and picks the first entry of every
        // spinner.
        updateForMode();
        reset();
    }

    /**
     * Dispatches on view id because one listener serves the equation, calculate and copy buttons;
     * any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imb_equation) {
            Resources resources = context.getResources();

            // One entry per formula image, in mode order, so position i in the choice dialog
            // corresponds to the layout that updateForMode shows for mode i.
            ArrayList<IdTextParcelable> arrayList = new ArrayList<>();
            for (int i = 0; i < formulaImages.length; i++) {
                int formulaImage = formulaImages[i];
                String variableName = resources.getString(variableNames[i]);
                arrayList.add(new IdTextParcelable(variableName, formulaImage));
            }

            ((FormulaActivity) formulaChoiceListener).showChoiceDialog(arrayList);
        } else if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyClickListener);
        }
    }

    /**
     * Fires for any of the five unit spinners. It recalculates only when the base-class check over
     * the four inputs passes. Otherwise it shows "-", so an old answer is not left under a unit it
     * was not computed in.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        //TEST ONLY ONE ZERO OR EMPTY
        boolean clear = atMostOneEmpty(new EditText[]{densityInput, currentInput, lengthInput, valueInput});

        if (clear) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    /**
     * updateForMode switches rows, unit list and IME chain to the new unknown. reset then clears
     * inputs typed for the old mode so they are not fed into the new formula.
     */
    @Override
    public void onModeChanged(int mode) {
        this.mode = mode;
        updateForMode();
        reset();
    }

    /**
     * Each case parses the three known inputs in screen order and computes the unknown in base
     * units. It converts that from unit index 0 to the answer spinner's position and shows it. For
     * example, in mode 0 with "abc" in the current field, parseInput throws, currentLayout gets
     * the message and break leaves the switch. Length and value are then never read, and showError
     * leaves "-" as the answer.
     */
    public final void calculate() {
        TextInputLayout til;
        switch (mode) {
            case 0:
                try {
                    // Each input follows the same two steps: parse the text, then convert from the
                    // unit chosen in that row's spinner to unit index 0. If parsing throws, the
                    // field keeps its previous value.
                    current = UnitConverter.parseInput(context, currentInput);
                    current = UnitConverter.convertCurrent(
                            current,
                            currentUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    til = currentLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                try {
                    length = UnitConverter.parseInput(context, lengthInput);
                    length = UnitConverter.convertDistance(
                            length,
                            lengthUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    til = lengthLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                // The value field is used exactly as typed. valueUnitSpinner's selection is not
                // consulted in any mode.
                try {
                    permeability = UnitConverter.parseInput(context, valueInput);
                } catch (NumberFormatException | NullPointerException e) {
                    til = valueLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                try {
                    // scaledByGravity works in base units, and its result is converted from index
                    // 0 to the selected answer unit. An ArithmeticException from either step is
                    // reported on the length field.
                    density = formulas.scaledByGravity(current, permeability, length);
                    result = UnitConverter.convertMagneticDensity(density,
                            0, answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    til = lengthLayout;
                    showError(context, til, e.getMessage());
                    break;
                }
                // Reached only when all four try blocks succeed, because each catch breaks out of
                // the whole switch rather than just the block.
                showResult(result);
                break;
            case 1:
                try {
                    density = UnitConverter.parseInput(context, densityInput);
                    density = UnitConverter.convertMagneticDensity(
                            density,
                            densityUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    til = densityLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                try {
                    current = UnitConverter.parseInput(context, currentInput);
                    current = UnitConverter.convertCurrent(
                            current,
                            currentUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    til = currentLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                try {
                    length = UnitConverter.parseInput(context, lengthInput);
                    length = UnitConverter.convertDistance(
                            length,
                            lengthUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    til = lengthLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                try {
                    permeability = UnitConverter.parseInput(context, valueInput);
                } catch (NumberFormatException | NullPointerException e) {
                    til = valueLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                try {
                    // Unlike the other modes, convertPermeability is given only the answer unit
                    // position, with no source unit index.
                    double dble = formulas.scaledQuotient(density, length, permeability, current);
                    result = UnitConverter.convertPermeability(
                            dble,
                            answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // a zero current points the error at the current field
                    til = current == 0 ? currentLayout : valueLayout;
                    showError(context, til, e.getMessage());
                    break;
                }
                showResult(result);
                break;
            case 2:
                try {
                    density = UnitConverter.parseInput(context, densityInput);
                    density = UnitConverter.convertMagneticDensity(
                            density,
                            densityUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    til = densityLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                try {
                    length = UnitConverter.parseInput(context, lengthInput);
                    length = UnitConverter.convertDistance(
                            length,
                            lengthUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    til = lengthLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                try {
                    permeability = UnitConverter.parseInput(context, valueInput);
                } catch (NumberFormatException | NullPointerException e) {
                    til = valueLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                try {
                    // fluxRatio yields the current in base units before conversion to the chosen
                    // answer unit. An arithmetic failure is reported on the value field.
                    current = formulas.fluxRatio(density, length, permeability);
                    result = UnitConverter.convertCurrent(
                            current,
                            0,
                            answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    til = valueLayout;
                    showError(context, til, e.getMessage());
                    break;
                }
                showResult(result);
                break;
            case 3:
                try {
                    density = UnitConverter.parseInput(context, densityInput);
                    density = UnitConverter.convertMagneticDensity(
                            density,
                            densityUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    til = densityLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                try {
                    current = UnitConverter.parseInput(context, currentInput);
                    current = UnitConverter.convertCurrent(
                            current,
                            currentUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    til = currentLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                try {
                    permeability = UnitConverter.parseInput(context, valueInput);
                } catch (NumberFormatException | NullPointerException e) {
                    til = valueLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                try {
                    // gravityProductRatio yields the length in base units. Any arithmetic failure
                    // is reported on the density field.
                    length = formulas.gravityProductRatio(density, current, permeability);
                    result = UnitConverter.convertDistance(
                            length,
                            0,
                            answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    til = densityLayout;
                    showError(context, til, e.getMessage());
                    break;
                }
                showResult(result);
                break;
            case 4:
                try {
                    density = UnitConverter.parseInput(context, densityInput);
                    density = UnitConverter.convertMagneticDensity(
                            density,
                            densityUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    til = densityLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                try {
                    current = UnitConverter.parseInput(context, currentInput);
                    current = UnitConverter.convertCurrent(
                            current,
                            currentUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    til = currentLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                try {
                    length = UnitConverter.parseInput(context, lengthInput);
                    length = UnitConverter.convertDistance(
                            length,
                            lengthUnitSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    til = lengthLayout;
                    showError(context, til, e.getMessage());
                    break;
                }

                try {
                    // In mode 4 the computed value is shown as returned, with no unit conversion,
                    // and the answer spinner holds the dimensionless list. The same number also
                    // overwrites the permeability field.
                    Double value = formulas.ratioWithGravity(density, current, length);
                    permeability = value;
                    result = value;
                } catch (ArithmeticException e) {
                    til = currentLayout;
                    showError(context, til, e.getMessage());
                    break;
                }
                showResult(result);
                break;
        }
    }

    /**
     * Restores the blank state: zeroed values, first unit in every spinner, empty inputs, "-" as
     * the answer and no errors. Mode 0 hides the density row, so focus goes to current there. In
     * modes 1 to 4 density is the first visible field.
     */
    public final void reset() {
        density = 0.;
        current = 0.;
        length = 0.;
        permeability = 0.;
        result = 0.;

        densityUnitSpinner.setSelection(0);
        currentUnitSpinner.setSelection(0);
        lengthUnitSpinner.setSelection(0);
        valueUnitSpinner.setSelection(0);
        answerUnitSpinner.setSelection(0);

        densityInput.setText("");
        currentInput.setText("");
        lengthInput.setText("");
        valueInput.setText("");

        showResult(null);
        clearErrors();

        (mode == 0 ? currentInput : densityInput).requestFocus();
    }

    /**
     * Only the Done action calculates. updateForMode gives Done to the last visible field, so
     * finishing that field runs the calculation. Next returns false so the keyboard's default
     * focus movement still happens.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    /**
     * Empties and focuses one field. The answer is blanked and errors are cleared on all four
     * layouts, not just this one.
     */
    public final void clearInput(TextInputEditText textInputEditText) {
        textInputEditText.setText("");
        textInputEditText.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Clearing the text alone would still leave error mode on. Disabling it on each layout removes
     * the error state as well.
     */
    public final void clearErrors() {
        densityLayout.setError(null);
        currentLayout.setError(null);
        lengthLayout.setError(null);
        valueLayout.setError(null);

        densityLayout.setErrorEnabled(false);
        currentLayout.setErrorEnabled(false);
        lengthLayout.setErrorEnabled(false);
        valueLayout.setErrorEnabled(false);

    }

    /**
     * For the current mode, sets the answer unit list, equation image, unknown label and result
     * symbol. It hides the unknown's row and chains the visible fields with Next, ending in Done.
     * For example, mode 3 hides the length row, gives lengthInput no action, gives valueInput Done
     * and loads length units into the answer spinner.
     */
    public final void updateForMode() {
        Resources resources = context.getResources();
        switch (mode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_magnetic_density);
                equationButton.setImageResource(formulaImages[0]);
                unknownLabel.setText(resources.getString(variableNames[0]));
                resultSymbol = resources.getString(variableSymbols[0]);

                densityRow.setVisibility(View.GONE);
                currentRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                valueRow.setVisibility(View.VISIBLE);

                // The hidden field gets no action so the Next chain never lands on it; the value
                // field closes the chain in this mode.
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                valueInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                currentInput.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_magnetic_permeability);
                equationButton.setImageResource(formulaImages[1]);
                unknownLabel.setText(resources.getString(variableNames[1]));
                resultSymbol = resources.getString(variableSymbols[1]);

                densityRow.setVisibility(View.VISIBLE);
                currentRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                valueRow.setVisibility(View.VISIBLE);

                // Mode 1 is the only mode where all four rows are visible, because its unknown has
                // no input row.
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                valueInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                densityInput.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_electric_current);
                equationButton.setImageResource(formulaImages[2]);
                unknownLabel.setText(resources.getString(variableNames[2]));
                resultSymbol = resources.getString(variableSymbols[2]);

                densityRow.setVisibility(View.VISIBLE);
                currentRow.setVisibility(View.GONE);
                lengthRow.setVisibility(View.VISIBLE);
                valueRow.setVisibility(View.VISIBLE);

                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                valueInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                densityInput.requestFocus();
                break;
            case 3:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(formulaImages[3]);
                unknownLabel.setText(resources.getString(variableNames[3]));
                resultSymbol = resources.getString(variableSymbols[3]);

                densityRow.setVisibility(View.VISIBLE);
                currentRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.GONE);
                valueRow.setVisibility(View.VISIBLE);

                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                valueInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                densityInput.requestFocus();
                break;
            case 4:
                unitAdapter = createSpinnerAdapter(R.array.units_dimensionless);
                equationButton.setImageResource(formulaImages[4]);
                unknownLabel.setText(resources.getString(variableNames[4]));
                resultSymbol = resources.getString(variableSymbols[4]);

                densityRow.setVisibility(View.VISIBLE);
                currentRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                valueRow.setVisibility(View.GONE);

                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // With the value row hidden in mode 4, length is the last visible field and takes
                // the Done action instead of value.
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                valueInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

                densityInput.requestFocus();
                break;
        }
        // Shared by every case. If mode matched none of them, unitAdapter is whatever the previous
        // call left, or null on the first call.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnitSpinner.setAdapter(unitAdapter);

        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);

    }

    /**
     * A non-null result is rendered as HTML built by appendAnswer from resultSymbol, the selected
     * answer unit's label and the number. The keyboard is then hidden, the app bar collapsed and
     * all errors cleared. Null only shows "-" and leaves errors alone, which is why showError can
     * call it right after setting one.
     */
    public final void showResult(Double result) {
        if (result != null) {
            resultView.setText(
                    Html.fromHtml(appendAnswer(resultSymbol, (String) answerUnitSpinner.getItemAtPosition(answerUnitSpinner.getSelectedItemPosition()),
                            result)));
            hideKeyboard(context, valueInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else
            resultView.setText("-");
    }

    /**
     * Puts the message on the given layout, focuses it and opens the keyboard there. It then
     * blanks the answer so a failed calculation never leaves an older result on screen.
     */
    public final void showError(Context context, TextInputLayout textInputLayout, String s) {
        textInputLayout.setError(s);
        textInputLayout.requestFocus();
        showKeyboard(context, textInputLayout);
        showResult(null);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * When any field's text reaches getTieMaxLength, that field is flagged. Below the limit, every
     * field's errors are cleared, including calculation errors on other fields. If the limit were
     * 15, typing a fifteenth character flags that field, and deleting back to 14 clears all four
     * layouts.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout tIL;

// Check the reference of the input field
            if (editable == densityInput.getEditableText()) {
                tIL = densityLayout;
            } else if (editable == currentInput.getEditableText()) {
                tIL = currentLayout;
            } else if (editable == lengthInput.getEditableText()) {
                tIL = lengthLayout;
            } else if (editable == valueInput.getEditableText()) {
                tIL = valueLayout;
            } else
                return;

            // Only the matched layout gets the overflow message; errors already on other fields
            // stay until a below-limit edit clears them.
            tIL.setError(getOverflowMessage(2));
        } else
            clearErrors();
    }
}
