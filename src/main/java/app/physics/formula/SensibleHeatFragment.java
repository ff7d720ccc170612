/*
 * Runs a sensible-heat calculator screen with five variants, 0–4. The user picks which of energy,
 * mass, specific heat or one of two temperature rows to solve for, and the fragment hides that row
 * and shows the answer in its place. selectedVariant indexes the parallel icon, label and symbol
 * arrays and picks a branch in two methods. updateForVariant reshapes the form and the answer
 * units. calculate parses the visible fields, converts them to base units, solves, and converts
 * the result back to the chosen answer unit. The host must implement FormulaChoiceListener and is
 * also cast to FormulaActivity for the choice dialog and toolbar calls.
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
import app.calc2.PhysicsFormulas;
import app.formula.CopyLongClickListener;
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

/**
 * Acts as its own listener for clicks, editor actions, spinner selections and text changes, so
 * each callback tells its sources apart by view id, action id or Editable identity rather than by
 * separate listener objects.
 */
public class SensibleHeatFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Host captured in onAttach and used for resources, parsing and the FormulaActivity casts, so
     * it is null before attachment.
     */
    public Context context;
    /**
     * Same object as context, kept under the listener type that onAttach checks.
     */
    public FormulaChoiceListener mListener;
    /**
     * Created in onViewCreated and used only by the mass, specific-heat and temperature branches
     * of calculate; the energy branch computes inline.
     */
    public PhysicsFormulas calculator;
    /**
     * Rebuilt in updateForVariant from the unit list of the current unknown and set on
     * answerUnitSpinner; showResult reads its items back as Strings.
     */
    public ArrayAdapter unitAdapter;

    // 0: Q, 1: m, 2: c, 3: t_f, 4: t_o
    public int selectedVariant = 0;

    // UI references
    public ImageButton equationButton;
    /**
     * A click plays the copy animation, which ends in copyClickListener; a long click goes to
     * copyLongClickListener.
     */
    public ImageButton copyButton;
    /**
     * Shows the label text of the variant being solved.
     */
    public TextView unknownLabel;
    public TextView answerView;
    /**
     * Five inputs in the same order as the variant arrays; the input whose variant is selected is
     * hidden and its IME action set to none.
     */
    public TextInputEditText energyInput, massInput, specificHeatInput, temperatureInitialInput, temperatureFinalInput;
    public TextInputLayout energyLayout, massLayout, specificHeatLayout, temperatureInitialLayout, temperatureFinalLayout;
    public Button calcButton;
    /**
     * Each spinner position is passed to UnitConverter as the source unit when calculate converts
     * that field to base units.
     */
    public Spinner energyUnitSpinner, massUnitSpinner, specificHeatUnitSpinner;
    /**
     * The adapter of answerUnitSpinner changes with the variant, and its position is the target
     * unit of the result.
     */
    public Spinner temperatureInitialUnitSpinner, temperatureFinalUnitSpinner, answerUnitSpinner;
    /**
     * Whole rows that updateForVariant switches between VISIBLE and GONE.
     */
    public LinearLayout energyRow, massRow, specificHeatRow;
    public LinearLayout temperatureInitialRow, temperatureFinalRow;
    public TextView energyLabel, massLabel, specificHeatLabel;
    public TextView temperatureInitialLabel, temperatureFinalLabel;
    /**
     * Symbol of the current unknown, set in updateForVariant and placed before the answer in
     * showResult.
     */
    public String unitSymbol;

    /**
     * Last parsed values in base units. calculate overwrites the inputs of the current variant
     * plus the solved unknown, and reset zeros them. A parse failure partway through leaves the
     * fields read before it already overwritten.
     */
    public Double energy, mass, specificHeat, temperatureInitial, temperatureFinal;
    /**
     * Solved value after conversion to the answer unit, as passed to showResult.
     */
    public Double result;

    /**
     * Indexed by variant 0–4, as are the two arrays below. All three must keep the same length and
     * order, since onClick pairs them by index.
     */
    public final int[] variantIconIds = {
            R.drawable.img_calc_f2_heat_sensible_q,
            R.drawable.img_calc_f2_heat_sensible_m,
            R.drawable.img_calc_f2_heat_sensible_c,
            R.drawable.img_calc_f2_heat_sensible_t,
            R.drawable.img_calc_f2_heat_sensible_t0
    };

    /**
     * Supplies the unknown label, the input hints and the choice-dialog texts.
     */
    public final int[] variantLabelIds = {
            R.string.var_work_heat,
            R.string.var_mass,
            R.string.var_specific_heat_capacity,
            R.string.var_temperature_final,
            R.string.var_temperature_initial
    };

    /**
     * Supplies unitSymbol and the row label of the field at the same index.
     */
    public final int[] variantSymbolIds = {
            R.string.var_work_heat_symbol_q,
            R.string.var_mass_symbol_sm,
            R.string.var_specific_heat_capacity_symbol_c,
            R.string.var_temperature_symbol_t,
            R.string.var_temperature_symbol_t0
    };

    // Listener
    public final AnimatorEndListener copyClickListener = new AnimatorEndListener(this, 4);
    /**
     * Both copy listeners are final fields built with the fragment, so the same instances are
     * reattached to every view it inflates.
     */
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 25);

    /**
     * Rejects any host that does not implement FormulaChoiceListener with a RuntimeException, so
     * later code can rely on mListener and context being set.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FormulaChoiceListener) {
            mListener = (FormulaChoiceListener) context;
            // context is stored only when the check passes.
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    // Initializers
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the shared formula menu; its erase action is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_formula, menu);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View root = inflater.inflate(R.layout.fragment_f2_heat_sensible, container, false);
        // All view lookups happen here. Every UI field is null until onCreateView runs, and
        // listeners are only attached later in onViewCreated.
        equationButton = root.findViewById(R.id.imb_equation);
        copyButton = root.findViewById(R.id.imb_copy);
        unknownLabel = root.findViewById(R.id.txv_unknown);
        answerView = root.findViewById(R.id.txv_answer);
        energyLabel = root.findViewById(R.id.txv_energy_1);
        massLabel = root.findViewById(R.id.txv_mass_1);
        specificHeatLabel = root.findViewById(R.id.txv_specific_heat);
        temperatureInitialLabel = root.findViewById(R.id.txv_temperature_1);
        temperatureFinalLabel = root.findViewById(R.id.txv_temperature_2);
        energyRow = root.findViewById(R.id.lnl_energy_1);
        massRow = root.findViewById(R.id.lnl_mass_1);
        specificHeatRow = root.findViewById(R.id.lnl_specific_heat);
        temperatureInitialRow = root.findViewById(R.id.lnl_temperature_1);
        temperatureFinalRow = root.findViewById(R.id.lnl_temperature_2);
        energyInput = root.findViewById(R.id.tie_energy_1);
        massInput = root.findViewById(R.id.tie_mass_1);
        specificHeatInput = root.findViewById(R.id.tie_specific_heat);
        temperatureInitialInput = root.findViewById(R.id.tie_temperature_1);
        temperatureFinalInput = root.findViewById(R.id.tie_temperature_2);
        energyLayout = root.findViewById(R.id.til_energy_1);
        massLayout = root.findViewById(R.id.til_mass_1);
        specificHeatLayout = root.findViewById(R.id.til_specific_heat);
        temperatureInitialLayout = root.findViewById(R.id.til_temperature_1);
        temperatureFinalLayout = root.findViewById(R.id.til_temperature_2);
        energyUnitSpinner = root.findViewById(R.id.spn_energy_1);
        massUnitSpinner = root.findViewById(R.id.spn_mass_1);
        specificHeatUnitSpinner = root.findViewById(R.id.spn_specific_heat);
        temperatureInitialUnitSpinner = root.findViewById(R.id.spn_temperature_1);
        temperatureFinalUnitSpinner = root.findViewById(R.id.spn_temperature_2);
        answerUnitSpinner = root.findViewById(R.id.spn_answer);
        calcButton = root.findViewById(R.id.btn_calc);

        return root;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_erase) {
            // Erase clears every input, unit choice and the answer through reset.
            reset();
            return true;
        }

        // Returning false lets other handlers process items this fragment does not own.
        return false;
    }

    /**
     * Wires the views found in onCreateView to listeners, sets the toolbar, creates the calculator
     * and shows the starting variant.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Set labels
        androidx.activity.Labels.setHtml(getResources(), variantSymbolIds[0], energyLabel);
        // Row k gets the symbol of variant k, which is the variant that hides row k, so each
        // visible row shows the symbol of a known quantity.
        androidx.activity.Labels.setHtml(getResources(), variantSymbolIds[1], massLabel);
        androidx.activity.Labels.setHtml(getResources(), variantSymbolIds[2], specificHeatLabel);
        androidx.activity.Labels.setHtml(getResources(), variantSymbolIds[3], temperatureInitialLabel);
        androidx.activity.Labels.setHtml(getResources(), variantSymbolIds[4], temperatureFinalLabel);


        // Set hints
        energyLayout.setHint(getResources().getString(variantLabelIds[0]));
        // Hints follow the same index-to-row mapping as the labels.
        massLayout.setHint(getResources().getString(variantLabelIds[1]));
        specificHeatLayout.setHint(getResources().getString(variantLabelIds[2]));
        temperatureInitialLayout.setHint(getResources().getString(variantLabelIds[3]));
        temperatureFinalLayout.setHint(getResources().getString(variantLabelIds[4]));

        // Input icons
        energyLayout.setEndIconOnClickListener(new FieldResetListener(this, 0));
        // Each end icon gets its own FieldResetListener carrying the field's index 0–4, matching
        // the order of the variant arrays.
        massLayout.setEndIconOnClickListener(new FieldResetListener(this, 1));
        specificHeatLayout.setEndIconOnClickListener(new FieldResetListener(this, 2));
        temperatureInitialLayout.setEndIconOnClickListener(new FieldResetListener(this, 3));
        temperatureFinalLayout.setEndIconOnClickListener(new FieldResetListener(this, 4));


        // Listeners
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        // Every input reports editor actions, but onEditorAction acts only on IME_ACTION_DONE, and
        // updateForVariant gives DONE only to the last visible field.
        energyInput.setOnEditorActionListener(this);
        massInput.setOnEditorActionListener(this);
        specificHeatInput.setOnEditorActionListener(this);
        temperatureInitialInput.setOnEditorActionListener(this);
        temperatureFinalInput.setOnEditorActionListener(this);
        // Text watchers only manage the overflow error; they never trigger a calculation.
        energyInput.addTextChangedListener(this);
        massInput.addTextChangedListener(this);
        specificHeatInput.addTextChangedListener(this);
        temperatureInitialInput.addTextChangedListener(this);
        temperatureFinalInput.addTextChangedListener(this);
        // A unit change on any spinner, the answer spinner included, reruns calculate when enough
        // fields are filled, so the answer follows unit changes.
        energyUnitSpinner.setOnItemSelectedListener(this);
        massUnitSpinner.setOnItemSelectedListener(this);
        specificHeatUnitSpinner.setOnItemSelectedListener(this);
        temperatureInitialUnitSpinner.setOnItemSelectedListener(this);
        temperatureFinalUnitSpinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);
        // The calc button shares onClick with the copy and equation buttons.
        calcButton.setOnClickListener(this);


        // Set toolbar
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f2_heat_sensible_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f2_heat_sensible);


        // Create service instances
        calculator = new PhysicsFormulas(context, 20);


        // updateForVariant runs first, so answerUnitSpinner already holds the unknown's unit list
        // when reset selects its first entry, and the rows are shown before reset picks a field to
        // focus.
        updateForVariant();
        reset();
    }


    // Event listeners
    @Override
    public final void onClick(View v) {
        // One handler serves three buttons, told apart by view id; any other id is ignored.
        int id = v.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            // The copy action runs through copyClickListener once the click animation ends.
            ViewUtils.animateClick(copyButton, copyClickListener);
        } else if (id == R.id.imb_equation) {

            // Create list for variants
            Resources res = context.getResources();
            // Builds one entry per variant in index order, pairing label text with icon, so entry
            // i describes variant i.
            ArrayList<IdTextParcelable> variants = new ArrayList<>();
            for (int i = 0; i < variantIconIds.length; i++)
                variants.add(new IdTextParcelable(res.getString(variantLabelIds[i]), variantIconIds[i]));

            // Create dialog with list
            ((FormulaActivity) mListener).showChoiceDialog(variants);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action calculates. Returning false for other actions leaves their default
        // handling, such as moving focus on IME_ACTION_NEXT, to the system.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }

        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Process result
        boolean caught = atMostOneEmpty(new EditText[]{energyInput, massInput, specificHeatInput, temperatureInitialInput, temperatureFinalInput});

        // When the check on the five inputs passes, a unit change recalculates. Otherwise the
        // answer reverts to the dash, so a result computed in the old unit does not stay on
        // screen.
        if (caught)
            calculate();
        else
            showResult(null);
    }

    /**
     * Required by the spinner listener interface; nothing to do when the selection is cleared.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Required by TextWatcher; all work is done in afterTextChanged.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * Marks a field whose text has reached getTieMaxLength with the overflow message, and
     * otherwise clears errors on all five fields. Because the else branch runs on every shorter
     * edit, typing in any field also removes errors that calculate placed on other fields.
     */
    @Override
    public final void afterTextChanged(Editable s) {

        if (s.length() >= getTieMaxLength()) {
            TextInputLayout f = null;
            // The Editable is matched by identity against each input's own Editable to find the
            // field that changed. If none matches, f stays null and no error is set.
            if (s == energyInput.getEditableText()) f = energyLayout;
            else if (s == massInput.getEditableText()) f = massLayout;
            else if (s == specificHeatInput.getEditableText()) f = specificHeatLayout;
            else if (s == temperatureInitialInput.getEditableText()) f = temperatureInitialLayout;
            else if (s == temperatureFinalInput.getEditableText()) f = temperatureFinalLayout;

            if (f != null) {
                f.setError(getOverflowMessage(2));
            }
        } else {
            clearErrors();
        }
    }

    /**
     * Switching the unknown rebuilds the form and then clears everything, so no values or units
     * carry over from the previous variant. The variant must be 0–4 to match the arrays and switch
     * cases.
     */
    @Override
    public final void onModeChanged(int variant) {
        selectedVariant = variant;
        updateForVariant();
        reset();
    }

    /**
     * Each case reads its four known fields in a fixed order and converts each from its spinner
     * unit to unit 0, or to index 2 for temperatures. The first field that throws
     * NumberFormatException or NullPointerException gets the exception's message as its error.
     * break then leaves the switch, so later fields are not read and the answer shows the dash. A
     * selectedVariant outside 0–4 matches no case and does nothing.
     */
    public final void calculate() {

        // Process result
        switch (selectedVariant) {
            // Energy is the unknown here, so only mass, specific heat and the two temperature rows
            // are read.
            case 0:
                // Parse input and convert to base units
                try {
                    mass = UnitConverter.parseInput(context, massInput);
                    // Converted in place from the chosen unit to unit 0, so the formula below
                    // works in one unit system.
                    mass = UnitConverter.convertMass(mass, massUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, massLayout, e.getMessage());
                    break;
                }
                try {
                    specificHeat = UnitConverter.parseInput(context, specificHeatInput);
                    specificHeat = UnitConverter.convertSpecificHeat(specificHeat, specificHeatUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, specificHeatLayout, e.getMessage());
                    break;
                }
                try {
                    temperatureInitial = UnitConverter.parseInput(context, temperatureInitialInput);
                    // Both temperatures go to unit index 2 before they are subtracted, so a
                    // difference taken from inputs in mixed units is still consistent.
                    temperatureInitial = UnitConverter.convertTemperature(temperatureInitial, temperatureInitialUnitSpinner.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, temperatureInitialLayout, e.getMessage());
                    break;
                }
                try {
                    temperatureFinal = UnitConverter.parseInput(context, temperatureFinalInput);
                    temperatureFinal = UnitConverter.convertTemperature(temperatureFinal, temperatureFinalUnitSpinner.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, temperatureFinalLayout, e.getMessage());
                    break;
                }

                // Energy is the first temperature row minus the second, times mass and specific
                // heat: for example (30 - 20) * (2 * 4186) = 83720. A second row larger than the
                // first gives a negative energy, and that value is shown.
                energy = (temperatureInitial - temperatureFinal) * (mass * specificHeat);
                // Converted from unit 0 to the unit at the answer spinner's position.
                result = UnitConverter.convertWork(energy, 0, answerUnitSpinner.getSelectedItemPosition());
                showResult(result);
                break;

            // Mass is solved from energy, specific heat and both temperatures through the
            // calculator.
            case 1:
                // Parse input and convert to base units
                try {
                    energy = UnitConverter.parseInput(context, energyInput);
                    energy = UnitConverter.convertWork(energy, energyUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, energyLayout, e.getMessage());
                    break;
                }
                try {
                    specificHeat = UnitConverter.parseInput(context, specificHeatInput);
                    specificHeat = UnitConverter.convertSpecificHeat(specificHeat, specificHeatUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, specificHeatLayout, e.getMessage());
                    break;
                }
                try {
                    temperatureInitial = UnitConverter.parseInput(context, temperatureInitialInput);
                    temperatureInitial = UnitConverter.convertTemperature(temperatureInitial, temperatureInitialUnitSpinner.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, temperatureInitialLayout, e.getMessage());
                    break;
                }
                try {
                    temperatureFinal = UnitConverter.parseInput(context, temperatureFinalInput);
                    temperatureFinal = UnitConverter.convertTemperature(temperatureFinal, temperatureFinalUnitSpinner.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, temperatureFinalLayout, e.getMessage());
                    break;
                }

                try {
                    // massFromDifference reports bad operands by exception, and the catches below
                    // map each exception to a field.
                    mass = calculator.massFromDifference(energy, specificHeat, temperatureInitial, temperatureFinal);
                    result = UnitConverter.convertMass(mass, 0, answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // Zero specific heat is checked first, so when it is zero only the
                    // specific-heat field is marked, even if the temperatures are equal too.
                    if (specificHeat == 0)
                        showFieldError(context, specificHeatLayout, e.getMessage());
                    else {
                        // Otherwise both temperature fields are marked
                        showFieldError(context, temperatureInitialLayout, e.getMessage());
                        showFieldError(context, temperatureFinalLayout, e.getMessage());
                    }
                    // Each error path breaks before showResult, leaving the dash that
                    // showFieldError set.
                    break;
                } catch (IllegalArgumentException e) {
                    // IllegalArgumentException is caught after ArithmeticException and marks only
                    // the first temperature row.
                    showFieldError(context, temperatureInitialLayout, e.getMessage());
                    break;
                }
                // Reached only when the solve and the conversion both succeeded.
                showResult(result);
                break;

            // Specific heat is solved here, so failures are attributed to mass or to the
            // temperatures.
            case 2:
                // Parse input and convert to base units
                try {
                    energy = UnitConverter.parseInput(context, energyInput);
                    energy = UnitConverter.convertWork(energy, energyUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, energyLayout, e.getMessage());
                    break;
                }
                try {
                    mass = UnitConverter.parseInput(context, massInput);
                    mass = UnitConverter.convertMass(mass, massUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, massLayout, e.getMessage());
                    break;
                }
                try {
                    temperatureInitial = UnitConverter.parseInput(context, temperatureInitialInput);
                    temperatureInitial = UnitConverter.convertTemperature(temperatureInitial, temperatureInitialUnitSpinner.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, temperatureInitialLayout, e.getMessage());
                    break;
                }
                try {
                    temperatureFinal = UnitConverter.parseInput(context, temperatureFinalInput);
                    temperatureFinal = UnitConverter.convertTemperature(temperatureFinal, temperatureFinalUnitSpinner.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, temperatureFinalLayout, e.getMessage());
                    break;
                }

                try {
                    // specificHeatRatio divides out mass and the temperature pair, and the catches
                    // below blame whichever of them fails.
                    specificHeat = calculator.specificHeatRatio(energy, mass, temperatureInitial, temperatureFinal);
                    result = UnitConverter.convertSpecificHeat(specificHeat, 0, answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // Zero mass is checked first, so when it is zero it alone is marked.
                    if (mass == 0)
                        showFieldError(context, massLayout, e.getMessage());
                    else {
                        // Otherwise both temperature fields are marked
                        showFieldError(context, temperatureInitialLayout, e.getMessage());
                        showFieldError(context, temperatureFinalLayout, e.getMessage());
                    }
                    break;
                } catch (IllegalArgumentException e) {
                    // Here an IllegalArgumentException marks the second temperature row, not the
                    // first as in the mass case.
                    showFieldError(context, temperatureFinalLayout, e.getMessage());
                    break;
                }
                showResult(result);
                break;

            // Solves the first temperature row, the value kept in temperatureInitial, from energy,
            // mass, specific heat and the second row.
            case 3:
                // Parse input and convert to base units
                try {
                    energy = UnitConverter.parseInput(context, energyInput);
                    energy = UnitConverter.convertWork(energy, energyUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, energyLayout, e.getMessage());
                    break;
                }
                try {
                    mass = UnitConverter.parseInput(context, massInput);
                    mass = UnitConverter.convertMass(mass, massUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, massLayout, e.getMessage());
                    break;
                }
                try {
                    specificHeat = UnitConverter.parseInput(context, specificHeatInput);
                    specificHeat = UnitConverter.convertSpecificHeat(specificHeat, specificHeatUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, specificHeatLayout, e.getMessage());
                    break;
                }
                try {
                    temperatureFinal = UnitConverter.parseInput(context, temperatureFinalInput);
                    temperatureFinal = UnitConverter.convertTemperature(temperatureFinal, temperatureFinalUnitSpinner.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, temperatureFinalLayout, e.getMessage());
                    break;
                }

                try {
                    // Only ArithmeticException is caught here, so the failures reported are those
                    // traced to mass or specific heat.
                    temperatureInitial = calculator.ratioPlusOffset(energy, mass, specificHeat, temperatureFinal);
                    // The result converts from index 2 to the answer unit, because the answer
                    // spinner holds the temperature unit list in this variant.
                    result = UnitConverter.convertTemperature(temperatureInitial, 2, answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // Zero mass is tested first; any other arithmetic failure is put on specific
                    // heat.
                    if (mass == 0)
                        showFieldError(context, massLayout, e.getMessage());
                    else
                        showFieldError(context, specificHeatLayout, e.getMessage());
                    break;
                }
                showResult(result);
                break;

            // Mirrors the previous case but solves the second temperature row from the first.
            case 4:
                // Parse input and convert to base units
                try {
                    energy = UnitConverter.parseInput(context, energyInput);
                    energy = UnitConverter.convertWork(energy, energyUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, energyLayout, e.getMessage());
                    break;
                }
                try {
                    mass = UnitConverter.parseInput(context, massInput);
                    mass = UnitConverter.convertMass(mass, massUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, massLayout, e.getMessage());
                    break;
                }
                try {
                    specificHeat = UnitConverter.parseInput(context, specificHeatInput);
                    specificHeat = UnitConverter.convertSpecificHeat(specificHeat, specificHeatUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, specificHeatLayout, e.getMessage());
                    break;
                }
                try {
                    temperatureInitial = UnitConverter.parseInput(context, temperatureInitialInput);
                    temperatureInitial = UnitConverter.convertTemperature(temperatureInitial, temperatureInitialUnitSpinner.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showFieldError(context, temperatureInitialLayout, e.getMessage());
                    break;
                }

                try {
                    // offsetMinusRatio takes the first row as its starting value. With nonzero
                    // mass, a failure is put on specific heat.
                    temperatureFinal = calculator.offsetMinusRatio(energy, mass, specificHeat, temperatureInitial);
                    result = UnitConverter.convertTemperature(temperatureFinal, 2, answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    if (mass == 0)
                        showFieldError(context, massLayout, e.getMessage());
                    else
                        showFieldError(context, specificHeatLayout, e.getMessage());
                    break;
                }
                showResult(result);
                break;
        }


    }

    /**
     * Puts the form into its empty state: zeroed values, the first unit of every spinner, empty
     * inputs, a dash answer and no errors. Focus goes to the first visible input, which is mass
     * when energy is the unknown and energy otherwise.
     */
    public final void reset() {

        // Reset values
        energy = 0.00;
        mass = 0.00;
        specificHeat = 0.00;
        temperatureInitial = 0.00;
        temperatureFinal = 0.00;
        // result is zeroed as well, although showResult below does not read it.
        result = 0.00;

        // Reset spinners
        energyUnitSpinner.setSelection(0);
        // Spinner positions return to the first unit of each list.
        massUnitSpinner.setSelection(0);
        specificHeatUnitSpinner.setSelection(0);
        temperatureInitialUnitSpinner.setSelection(0);
        temperatureFinalUnitSpinner.setSelection(0);
        answerUnitSpinner.setSelection(0);

        // Reset Fields
        energyInput.setText("");
        // Emptying the inputs also fires afterTextChanged on each one.
        massInput.setText("");
        specificHeatInput.setText("");
        temperatureInitialInput.setText("");
        temperatureFinalInput.setText("");

        // Reset views
        showResult(null);
        clearErrors();

        if (selectedVariant == 0)
            massInput.requestFocus();
        else
            energyInput.requestFocus();
    }

    /**
     * Empties one input, focuses it and drops the answer and all errors, so an answer computed
     * from the old text does not stay on screen.
     */
    public final void clearField(TextInputEditText t) {
        t.setText("");
        t.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Clears every field's message and then disables the error slot, which in TextInputLayout also
     * removes the space reserved for it.
     */
    public final void clearErrors() {
        energyLayout.setError(null);
        massLayout.setError(null);
        specificHeatLayout.setError(null);
        temperatureInitialLayout.setError(null);
        temperatureFinalLayout.setError(null);
        energyLayout.setErrorEnabled(false);
        massLayout.setErrorEnabled(false);
        specificHeatLayout.setErrorEnabled(false);
        temperatureInitialLayout.setErrorEnabled(false);
        temperatureFinalLayout.setErrorEnabled(false);
    }

    /**
     * Reshapes the form for selectedVariant. It sets the answer spinner's unit list, the equation
     * icon, label and symbol, hides the unknown's row, and sets IME actions so NEXT walks the
     * visible fields and DONE sits on the last one. The switch has no default, so selectedVariant
     * must be 0–4 for unitAdapter to be rebuilt.
     */
    public final void updateForVariant() {
        Resources res = context.getResources();

        switch (selectedVariant) {
            case 0: // Solve Q
                // Answer units are energy units because energy is the unknown.
                unitAdapter = createSpinnerAdapter(R.array.units_energy);
                equationButton.setImageResource(variantIconIds[0]);
                unknownLabel.setText(res.getString(variantLabelIds[0]));
                unitSymbol = res.getString(variantSymbolIds[0]);
                // Only the unknown's row is GONE, which also collapses the space it took.
                energyRow.setVisibility(View.GONE);
                massRow.setVisibility(View.VISIBLE);
                specificHeatRow.setVisibility(View.VISIBLE);
                temperatureInitialRow.setVisibility(View.VISIBLE);
                temperatureFinalRow.setVisibility(View.VISIBLE);
                // The hidden field gets IME_ACTION_NONE. DONE goes to the last visible field, so
                // the keyboard's done key calls calculate through onEditorAction.
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                specificHeatInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperatureInitialInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperatureFinalInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Focus moves to the first visible field, as reset does.
                massInput.requestFocus();
                break;

            // Mass is the unknown, so the mass row is hidden and the answer spinner lists mass
            // units.
            case 1: // m
                unitAdapter = createSpinnerAdapter(R.array.units_mass);
                equationButton.setImageResource(variantIconIds[1]);
                unknownLabel.setText(res.getString(variantLabelIds[1]));
                unitSymbol = res.getString(variantSymbolIds[1]);
                energyRow.setVisibility(View.VISIBLE);
                massRow.setVisibility(View.GONE);
                specificHeatRow.setVisibility(View.VISIBLE);
                temperatureInitialRow.setVisibility(View.VISIBLE);
                temperatureFinalRow.setVisibility(View.VISIBLE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                specificHeatInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperatureInitialInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperatureFinalInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                energyInput.requestFocus();
                break;

            // Specific heat is the unknown, so its row is hidden and the answer spinner lists
            // specific-heat units.
            case 2: // c
                unitAdapter = createSpinnerAdapter(R.array.units_specific_heat);
                equationButton.setImageResource(variantIconIds[2]);
                unknownLabel.setText(res.getString(variantLabelIds[2]));
                unitSymbol = res.getString(variantSymbolIds[2]);
                energyRow.setVisibility(View.VISIBLE);
                massRow.setVisibility(View.VISIBLE);
                specificHeatRow.setVisibility(View.GONE);
                temperatureInitialRow.setVisibility(View.VISIBLE);
                temperatureFinalRow.setVisibility(View.VISIBLE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                specificHeatInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                temperatureInitialInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperatureFinalInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                energyInput.requestFocus();
                break;

            // Temperature units serve both temperature variants; this variant hides the first
            // temperature row.
            case 3: // t
                unitAdapter = createSpinnerAdapter(R.array.units_temperature);
                equationButton.setImageResource(variantIconIds[3]);
                unknownLabel.setText(res.getString(variantLabelIds[3]));
                unitSymbol = res.getString(variantSymbolIds[3]);
                energyRow.setVisibility(View.VISIBLE);
                massRow.setVisibility(View.VISIBLE);
                specificHeatRow.setVisibility(View.VISIBLE);
                temperatureInitialRow.setVisibility(View.GONE);
                temperatureFinalRow.setVisibility(View.VISIBLE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                specificHeatInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperatureInitialInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                temperatureFinalInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                energyInput.requestFocus();
                break;

            // The second temperature row is hidden here, so the first row becomes the DONE field.
            case 4: // t0
                unitAdapter = createSpinnerAdapter(R.array.units_temperature);
                equationButton.setImageResource(variantIconIds[4]);
                unknownLabel.setText(res.getString(variantLabelIds[4]));
                unitSymbol = res.getString(variantSymbolIds[4]);
                energyRow.setVisibility(View.VISIBLE);
                massRow.setVisibility(View.VISIBLE);
                specificHeatRow.setVisibility(View.VISIBLE);
                temperatureInitialRow.setVisibility(View.VISIBLE);
                temperatureFinalRow.setVisibility(View.GONE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                specificHeatInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                temperatureInitialInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                temperatureFinalInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                energyInput.requestFocus();
                break;
        }

        // The dropdown layout and the adapter are applied once after the switch, to whichever
        // adapter the case built.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnitSpinner.setAdapter(unitAdapter);

        // The icon and the calc button animate on each variant change.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Shows msg on the given layout, focuses it, opens the keyboard and replaces the answer with
     * the dash. It leaves other fields' errors alone, so two calls mark two fields, as the
     * temperature catches in calculate rely on.
     */
    public final void showFieldError(Context c, TextInputLayout f, String msg) {
        f.setError(msg);
        f.requestFocus();
        CalculatorFragment.showKeyboard(c, f);
        // showResult(null) keeps errors in place, unlike a non-null result.
        showResult(null);
    }

    /**
     * A non-null value is rendered as HTML from unitSymbol, the text of the selected answer unit
     * and the number. The keyboard is then hidden, the app bar collapsed and all field errors
     * cleared. Null shows a dash and keeps any errors.
     */
    public final void showResult(Double d) {
        if (d != null) {
            // The spinner's items are cast to String, so every unit adapter must hold strings.
            answerView.setText(Html.fromHtml(appendAnswer(unitSymbol, (String) answerUnitSpinner.getItemAtPosition(answerUnitSpinner.getSelectedItemPosition()), d)));
            // The keyboard is hidden through temperatureFinalInput whichever field had focus.
            hideKeyboard(context, temperatureFinalInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            answerView.setText("-");
        }
    }
}
