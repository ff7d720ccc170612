/*
 * Solves Ep = m·g·h for the quantity chosen by selectedMode (0 energy, 1 mass, 2 gravity, 3
 * height), reading the other three from text inputs. The lifecycle runs onAttach, which stores the
 * host, then onCreateView, which binds views, then onViewCreated, which fills labels, wires
 * listeners and builds the calculator. Every known value is converted from its spinner's unit to
 * unit index 0, combined, then converted from index 0 to the answer spinner's unit before
 * showResult prints it. A mode change goes through onModeChanged, which rebuilds the layout with
 * updateUnits and wipes all input with resetFields.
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

import androidx.annotation.NonNull;

import app.base.CalculatorFragment;
import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;
import app.calc.PhysicsFormulas;
import app.clip.CopyLongClickListener;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

/**
 * Fragment that presents formulas
 * for "Formulas Basic: Mechanics - Potential energy"
 */
public class EnergyPotentialFragment extends CalculatorFragment implements ModeChangeListener,
        View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener,
        TextWatcher {

    // Custom objects
    public FormulaChoiceListener formulaListener;
    /**
     * Set in onAttach to the host, which is the same object as formulaListener; it is later cast
     * to FormulaActivity for the title, header image, app bar and keyboard calls.
     */
    public Context activityContext;
    /**
     * Created in onViewCreated; modes 1 to 3 divide through its methods, while mode 0 multiplies
     * inline.
     */
    public PhysicsFormulas calculator;
    /**
     * Replaced on every updateUnits call with the unit list of the current unknown, and used only
     * by answerUnitSpinner.
     */
    public ArrayAdapter unitAdapter;

    // Numeric temporary values as starting point to math calculations
    public Double energyValue, massValue, accelerationValue, lengthValue, resultValue;
    /**
     * Symbol of the current unknown, set by updateUnits and placed before the number in
     * showResult.
     */
    public String answerSymbol;

    /**
     * Attached in onViewCreated as the copy button's long-click handler.
     */
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(16, this);
    /**
     * Passed to ViewUtils.animateClick when the copy button is tapped.
     */
    public final androidx.appcompat.widget.AnimationEndAction copyAction = new androidx.appcompat.widget.AnimationEndAction(25, this);

    /**
     * Which mode has been chosen.
     * Default = Ep = potential energy
     *
     * 0 >> Ep = potential energy
     * 1 >> m = mass
     * 2 >> g = acceleration of gravity
     * 3 >> h = height
     */
    public int selectedMode = 0;

    // Views
    public LinearLayout energyRow, massRow, accelerationRow, lengthRow;

    /**
     * Each quantity has a row, label, layout, input and unit spinner in the same order (energy,
     * mass, acceleration, length), matching the indexes of the mode arrays below.
     */
    public TextInputLayout energyLayout, massLayout, accelerationLayout, lengthLayout;

    public TextInputEditText energyInput, massInput, accelerationInput, lengthInput;

    public TextView unknownLabel, answerView,
            energyLabel, massLabel, accelerationLabel, lengthLabel;

    public ImageButton equationButton, copyButton;

    public Spinner answerUnitSpinner,
            energyUnitSpinner, massUnitSpinner, accelerationUnitSpinner, lengthUnitSpinner;

    public Button calcButton;

    /*
     Available modes
     */

    public final int[] modeIcons = {
            R.drawable.img_calc_f1_energy_potential_ep,
            R.drawable.img_calc_f1_energy_potential_m,
            R.drawable.img_calc_f1_energy_potential_g,
            R.drawable.img_calc_f1_energy_potential_h
    };
    /**
     * Indexed by mode like modeIcons and modeSymbols, so all three arrays must keep the same order
     * and length.
     */
    public final int[] modeLabels = {
            R.string.var_energy_potencial,
            R.string.var_mass,
            R.string.var_acceleration_gravity,
            R.string.var_length_height
    };
    public final int[] modeSymbols = {
            R.string.var_energy_symbol_ep,
            R.string.var_mass_symbol_sm,
            R.string.var_acceleration_symbol_g,
            R.string.var_length_symbol_h
    };

    /**
     * Attaching to a host that does not implement FormulaChoiceListener throws, so every later use
     * of formulaListener and activityContext can assume both are set.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set up listeners through the interface
        if (context instanceof FormulaChoiceListener) {
            this.formulaListener = (FormulaChoiceListener) context;
            activityContext = context;

        } else {// if we are here, something weird happened
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    /**
     * setHasOptionsMenu(true) is what makes the fragment receive onCreateOptionsMenu and
     * onOptionsItemSelected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Only looks up views here; texts, hints and listeners are applied in onViewCreated, after
     * this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_f1_energy_potential, container, false);

        // Initialize views that are using the inflated layout

        // Main
        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerView = view.findViewById(R.id.txv_answer);
        calcButton = view.findViewById(R.id.btn_calc);

        // Rows
        energyRow = view.findViewById(R.id.lnl_energy_1);
        massRow = view.findViewById(R.id.lnl_mass_1);
        accelerationRow = view.findViewById(R.id.lnl_acceleration);
        lengthRow = view.findViewById(R.id.lnl_length_1);

        // Labels
        energyLabel = view.findViewById(R.id.txv_energy_1);
        massLabel = view.findViewById(R.id.txv_mass_1);
        accelerationLabel = view.findViewById(R.id.txv_acceleration);
        lengthLabel = view.findViewById(R.id.txv_length_1);

        // Inputs
        energyInput = view.findViewById(R.id.tie_energy_1);
        massInput = view.findViewById(R.id.tie_mass_1);
        accelerationInput = view.findViewById(R.id.tie_acceleration);
        lengthInput = view.findViewById(R.id.tie_length_1);

        // Layouts
        energyLayout = view.findViewById(R.id.til_energy_1);
        massLayout = view.findViewById(R.id.til_mass_1);
        accelerationLayout = view.findViewById(R.id.til_acceleration);
        lengthLayout = view.findViewById(R.id.til_length_1);

        // Spinners
        energyUnitSpinner = view.findViewById(R.id.spn_energy_1);
        massUnitSpinner = view.findViewById(R.id.spn_mass_1);
        accelerationUnitSpinner = view.findViewById(R.id.spn_acceleration);
        lengthUnitSpinner = view.findViewById(R.id.spn_length_1);
        // The answer spinner gets its adapter from updateUnits, not here.
        answerUnitSpinner = view.findViewById(R.id.spn_answer);

        return view;
    }

    /**
     * Only the erase item is consumed; returning false for any other item leaves it to other
     * handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_erase) {
            resetFields();

            return true;
        }

        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Labels
        energyLabel.setText(getString(modeSymbols[0]));
        massLabel.setText(getString(modeSymbols[1]));
        accelerationLabel.setText(getString(modeSymbols[2]));
        lengthLabel.setText(getString(modeSymbols[3]));

        energyLayout.setHint(getString(modeLabels[0]));
        massLayout.setHint(getString(modeLabels[1]));
        accelerationLayout.setHint(getString(modeLabels[2]));
        lengthLayout.setHint(getString(modeLabels[3]));

        // Set up listeners
        energyLayout.setEndIconOnClickListener(new ClearInputClickListener2(this, 0));
        massLayout.setEndIconOnClickListener(new ClearInputClickListener2(this, 1));
        accelerationLayout.setEndIconOnClickListener(new ClearInputClickListener2(this, 2));
        lengthLayout.setEndIconOnClickListener(new ClearInputClickListener2(this, 3));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);

        // Pressing Done on any input runs calculate (see onEditorAction).
        energyInput.setOnEditorActionListener(this);
        massInput.setOnEditorActionListener(this);
        accelerationInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);

        // One watcher serves all four inputs; afterTextChanged tells them apart by comparing
        // Editable identity.
        energyInput.addTextChangedListener(this);
        massInput.addTextChangedListener(this);
        accelerationInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);

        // A unit change on any spinner, answer included, recalculates or blanks the result through
        // onItemSelected.
        energyUnitSpinner.setOnItemSelectedListener(this);
        massUnitSpinner.setOnItemSelectedListener(this);
        accelerationUnitSpinner.setOnItemSelectedListener(this);
        lengthUnitSpinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        // Set up activity views
        ((FormulaActivity) activityContext).setCollapsingTitle(
                getString(R.string.subgroup_f1_energy_potential_title)
        );
        ((FormulaActivity) activityContext).setHeaderImage(R.drawable.img_f1_energy_potential);

        // The calculator is built here, after onAttach has set activityContext.
        calculator = new PhysicsFormulas(activityContext, 18);

        // updateUnits runs first so answerSymbol and the answer spinner's adapter exist before
        // resetFields resets spinners and clears the answer.
        updateUnits();
        resetFields();
    }

    /**
     * Once an input reaches the base class maximum length, the matching layout gets the overflow
     * message. A length equal to the maximum already counts as overflow. Any shorter edit clears
     * errors on all four fields, not only the edited one.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() >= getTieMaxLength()) {

            // Determine which input is being changed
            TextInputLayout layout;
            if (editable == energyInput.getEditableText()) {
                layout = energyLayout;

            } else if (editable == massInput.getEditableText()) {
                layout = massLayout;

            } else if (editable == accelerationInput.getEditableText()) {
                layout = accelerationLayout;

            } else if (editable == lengthInput.getEditableText()) {
                layout = lengthLayout;

            } else {// unknown field, so just stop method
                // Reached only in the overflow branch, so an unknown editable neither gets nor
                // clears an error.
                return;
            }

            // Set specific error message to field
            layout.setError(getOverflowMessage(2));

        } else { // Input is valid, so clear any previous error
            clearErrors();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    /**
     * Handles the calc, copy and equation buttons, told apart by view id.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.btn_calc) {
            calculate();

        } else if (viewId == R.id.imb_copy) {
            // The copy itself happens in copyAction, which animateClick receives.
            ViewUtils.animateClick(copyButton, copyAction);

        } else if (viewId == R.id.imb_equation) {
            // Get all labels and abbreviations from the constants
            Resources r = activityContext.getResources();
            List<IdTextParcelable> items = new ArrayList<>();

            // The loop bound comes from modeIcons, so modeLabels must be at least as long.
            for (int i = 0, mode = modeIcons.length; i < mode; i++) {
                int icon = modeIcons[i];
                String formula = r.getString(modeLabels[i]);
                items.add(new IdTextParcelable(formula, icon));
            }

            // Open dialog to choose modes
            ((FormulaActivity) formulaListener).showChoiceDialog(items);
        }
    }

    /**
     * Only Done triggers a calculation. Returning false for Next and other actions leaves the
     * default handling, such as moving focus, in place.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();

            return true;
        }

        return false;
    }

    /**
     * All four inputs are checked, including the unknown's. updateUnits hides that row and
     * resetFields empties it, so it normally counts as the one empty field. For example, in mode 0
     * with mass, gravity and height filled, the result is recalculated; if one of them is blank
     * too, the answer becomes "-".
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (atMostOneEmpty(new EditText[]{energyInput, massInput, accelerationInput, lengthInput})) {
            calculate();

        } else {
            showResult(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Do nothing
    }

    /**
     * Uses the same order as onViewCreated: updateUnits rebuilds the layout for the new unknown,
     * then resetFields clears stale values and focuses its first visible input.
     */
    @Override
    public void onModeChanged(int mode) {
        selectedMode = mode;
        updateUnits();
        resetFields();
    }

    // PUBLIC METHODS

    public void calculate() {
        // Each case parses and converts the three known fields in turn. The first failure puts its
        // message on that field and breaks out of the switch, so later fields are not checked and
        // no result is shown.
        switch (selectedMode) {
            case 0: // Ep = potential energy
                // A parse failure surfaces as NumberFormatException or NullPointerException, and
                // its message becomes the field error.
                try {
                    massValue = UnitConverter.parseInput(activityContext, massInput);
                    // Converts from the selected unit position to unit index 0, the common base
                    // used for every formula.
                    massValue = UnitConverter.convertMass(massValue,
                            massUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showFieldError(activityContext, massLayout, nfe.getMessage());
                    break;
                }

                try {
                    accelerationValue = UnitConverter.parseInput(activityContext,
                            accelerationInput);
                    accelerationValue = UnitConverter.convertAcceleration(accelerationValue,
                            accelerationUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showFieldError(activityContext, accelerationLayout, nfe.getMessage());
                    break;
                }

                try {
                    lengthValue = UnitConverter.parseInput(activityContext, lengthInput);
                    lengthValue = UnitConverter.convertDistance(lengthValue,
                            lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showFieldError(activityContext, lengthLayout, nfe.getMessage());
                    break;
                }

                // Ep = m * g * h
                energyValue = massValue * accelerationValue * lengthValue;
                resultValue = UnitConverter.convertWork(energyValue, 0,
                        answerUnitSpinner.getSelectedItemPosition());
                showResult(resultValue);
                break;

            // Mode 1 solves for mass from energy, gravity and height through
            // calculator.massFromForce.
            case 1: // Mass
                try {
                    energyValue = UnitConverter.parseInput(activityContext, energyInput);
                    energyValue = UnitConverter.convertWork(energyValue,
                            energyUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showFieldError(activityContext, energyLayout, nfe.getMessage());
                    break;
                }

                try {
                    accelerationValue = UnitConverter.parseInput(activityContext,
                            accelerationInput);
                    accelerationValue = UnitConverter.convertAcceleration(accelerationValue,
                            accelerationUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showFieldError(activityContext, accelerationLayout, nfe.getMessage());
                    break;
                }

                try {
                    lengthValue = UnitConverter.parseInput(activityContext, lengthInput);
                    lengthValue = UnitConverter.convertDistance(lengthValue,
                            lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showFieldError(activityContext, lengthLayout, nfe.getMessage());
                    break;
                }

                try {
                    massValue = calculator.massFromForce(energyValue, accelerationValue, lengthValue);
                    resultValue = UnitConverter.convertMass(massValue, 0,
                            answerUnitSpinner.getSelectedItemPosition());

                } catch (ArithmeticException ae) { // field has a zero value
                    // An exact zero in acceleration is flagged first; otherwise length takes the
                    // error, so when both are zero only acceleration is marked.
                    if (accelerationValue == 0) {
                        showFieldError(activityContext, accelerationLayout, ae.getMessage());

                    } else {
                        showFieldError(activityContext, lengthLayout, ae.getMessage());
                    }
                    break;

                } catch (IllegalArgumentException iae) {
                    // Any other IllegalArgumentException from the calculator is placed on the
                    // energy field.
                    showFieldError(activityContext, energyLayout, iae.getMessage());
                    break;
                }

                showResult(resultValue);
                break;

            // Mode 2 solves for gravity through calculator.quotientOverProduct(energy, mass,
            // height).
            case 2: // Acceleration
                try {
                    energyValue = UnitConverter.parseInput(activityContext, energyInput);
                    energyValue = UnitConverter.convertWork(energyValue,
                            energyUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showFieldError(activityContext, energyLayout, nfe.getMessage());
                    break;
                }

                try {
                    massValue = UnitConverter.parseInput(activityContext, massInput);
                    massValue = UnitConverter.convertMass(massValue,
                            massUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showFieldError(activityContext, massLayout, nfe.getMessage());
                    break;
                }

                try {
                    lengthValue = UnitConverter.parseInput(activityContext, lengthInput);
                    lengthValue = UnitConverter.convertDistance(lengthValue,
                            lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showFieldError(activityContext, lengthLayout, nfe.getMessage());
                    break;
                }

                try {
                    accelerationValue = calculator.quotientOverProduct(energyValue, massValue,
                            lengthValue);
                    resultValue = UnitConverter.convertAcceleration(accelerationValue, 0,
                            answerUnitSpinner.getSelectedItemPosition());

                } catch (ArithmeticException ae) { // field has a zero value
                    // A zero mass is reported on mass; any other ArithmeticException goes on
                    // length.
                    if (massValue == 0) {
                        showFieldError(activityContext, massLayout, ae.getMessage());

                    } else {
                        showFieldError(activityContext, lengthLayout, ae.getMessage());
                    }
                    break;

                } catch (IllegalArgumentException iae) {
                    showFieldError(activityContext, energyLayout, iae.getMessage());
                    break;
                }

                showResult(resultValue);
                break;

            // Mode 3 solves for height through calculator.heightFromVolume(energy, mass,
            // acceleration).
            case 3: // Height
                try {
                    energyValue = UnitConverter.parseInput(activityContext, energyInput);
                    energyValue = UnitConverter.convertWork(energyValue,
                            energyUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showFieldError(activityContext, energyLayout, nfe.getMessage());
                    break;
                }

                try {
                    massValue = UnitConverter.parseInput(activityContext, massInput);
                    massValue = UnitConverter.convertMass(massValue,
                            massUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showFieldError(activityContext, massLayout, nfe.getMessage());
                    break;
                }

                try {
                    accelerationValue = UnitConverter.parseInput(activityContext, accelerationInput);
                    accelerationValue = UnitConverter.convertAcceleration(accelerationValue,
                            accelerationUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showFieldError(activityContext, accelerationLayout, nfe.getMessage());
                    break;
                }

                try {
                    lengthValue = calculator.heightFromVolume(energyValue, massValue,
                            accelerationValue);
                    resultValue = UnitConverter.convertDistance(lengthValue, 0,
                            answerUnitSpinner.getSelectedItemPosition());

                } catch (ArithmeticException ae) { // field has a zero value
                    // A zero acceleration is reported on acceleration; any other
                    // ArithmeticException goes on mass.
                    if (accelerationValue == 0) {
                        showFieldError(activityContext, accelerationLayout, ae.getMessage());

                    } else {
                        showFieldError(activityContext, massLayout, ae.getMessage());
                    }
                    break;

                } catch (IllegalArgumentException iae) {
                    showFieldError(activityContext, energyLayout, iae.getMessage());
                    break;
                }

                showResult(resultValue);
                break;

            // An unknown mode does nothing, leaving the previous answer on screen.
            default: break;
        }
    }

    /**
     * Clear values from the UI.
     */
    public void resetFields() {

        // Clear values from the UI
        energyValue = 0.0;
        // Zeroing drops values left by the previous calculation or mode.
        massValue = 0.0;
        accelerationValue = 0.0;
        lengthValue = 0.0;
        resultValue = 0.0;

        // Set spinners to the default position
        energyUnitSpinner.setSelection(0);
        massUnitSpinner.setSelection(0);
        accelerationUnitSpinner.setSelection(0);
        lengthUnitSpinner.setSelection(0);
        answerUnitSpinner.setSelection(0);

        // Each setText("") also fires afterTextChanged, which clears errors.
        energyInput.setText("");
        massInput.setText("");
        accelerationInput.setText("");
        lengthInput.setText("");
        showResult(null);

        // Focus then goes to the first visible input: mode 0 hides the energy row, so mass comes
        // first, while every other mode starts at energy.
        clearErrors();

        // Set focus on the first input
        if (selectedMode == 0) {
            // Show keyboard
            massInput.requestFocus();

        } else {
            // Show keyboard
            energyInput.requestFocus();
        }
    }

    /**
     * Clear a specific field.
     */
    public void clearField(TextInputEditText textInputEditText) {
        // Empties one input, focuses it, blanks the answer and clears errors on all four fields.
        textInputEditText.setText("");
        textInputEditText.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Reset errors from all inputs.
     */
    public void clearErrors() {
        // setErrorEnabled(false) follows setError(null) so the layouts drop the error area as well
        // as the text.
        energyLayout.setError(null);
        massLayout.setError(null);
        accelerationLayout.setError(null);
        lengthLayout.setError(null);

        energyLayout.setErrorEnabled(false);
        massLayout.setErrorEnabled(false);
        accelerationLayout.setErrorEnabled(false);
        lengthLayout.setErrorEnabled(false);
    }

    /**
     * For the current mode, sets the answer units, equation icon, unknown label and answer symbol.
     * It hides the unknown's row and chains IME actions, with Next on the earlier visible inputs,
     * Done on the last visible one and None on the hidden one.
     */
    public void updateUnits() {

        // Load default unit for the selected mode
        Resources r = activityContext.getResources();

        switch (selectedMode) {
            case 0: // Potential energy
                unitAdapter = createSpinnerAdapter(R.array.units_energy);

                equationButton.setImageResource(modeIcons[0]);
                unknownLabel.setText(r.getString(modeLabels[0]));
                answerSymbol = r.getString(modeSymbols[0]);

                energyRow.setVisibility(View.GONE);
                massRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);

                energyInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Show keyboard
                massInput.requestFocus();
                break;

            case 1: // Mass
                unitAdapter = createSpinnerAdapter(R.array.units_mass);

                equationButton.setImageResource(modeIcons[1]);
                unknownLabel.setText(r.getString(modeLabels[1]));
                answerSymbol = r.getString(modeSymbols[1]);

                energyRow.setVisibility(View.VISIBLE);
                massRow.setVisibility(View.GONE);
                accelerationRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);

                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Show keyboard
                energyInput.requestFocus();
                break;

            case 2: // Acceleration
                unitAdapter = createSpinnerAdapter(R.array.units_acceleration);

                equationButton.setImageResource(modeIcons[2]);
                unknownLabel.setText(r.getString(modeLabels[2]));
                answerSymbol = r.getString(modeSymbols[2]);

                energyRow.setVisibility(View.VISIBLE);
                massRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.GONE);
                lengthRow.setVisibility(View.VISIBLE);

                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Show keyboard
                energyInput.requestFocus();
                break;

            case 3: // Length
                unitAdapter = createSpinnerAdapter(R.array.units_length);

                equationButton.setImageResource(modeIcons[3]);
                unknownLabel.setText(r.getString(modeLabels[3]));
                answerSymbol = r.getString(modeSymbols[3]);

                energyRow.setVisibility(View.VISIBLE);
                massRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.GONE);

                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // With the length row hidden, acceleration is the last visible input, so it gets
                // Done.
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

                // Show keyboard
                energyInput.requestFocus();
                break;

            default: break;
        }

        // Apply new adapter
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnitSpinner.setAdapter(unitAdapter);

        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Puts the message on the failing layout, moves focus and the keyboard there, and blanks the
     * answer so no stale result stays beside the error.
     */
    public void showFieldError(Context context, TextInputLayout field, String msg) {
        field.setError(msg);

        // Focus on the problematic field
        field.requestFocus();
        showKeyboard(context, field);

        // Clear answer
        showResult(null);
    }

    /**
     * Show answer to the user.
     */
    public void showResult(Double result) {
        // A null result prints "-". Otherwise the selected answer unit is read as a String (so the
        // adapter's items must be Strings), combined by appendAnswer with answerSymbol and the
        // value into HTML, and then the keyboard is hidden, the app bar collapsed and errors
        // cleared.
        if (result != null) {
            String unitDescription = (String) answerUnitSpinner.getItemAtPosition(
                    answerUnitSpinner.getSelectedItemPosition())
            ;

            answerView.setText(Html.fromHtml(appendAnswer(answerSymbol, unitDescription, result)));

            // Clean up things for a better visualization of the result
            hideKeyboard(activityContext, lengthInput);
            ((FormulaActivity) activityContext).collapseAppBar();
            clearErrors();

        } else {
            answerView.setText("-");
        }
    }
}
