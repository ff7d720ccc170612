/*
 * Android fragment that solves KE = ½mv² for whichever of kinetic energy, mass or speed the
 * current unitMode marks as unknown (0, 1 or 2). onAttach takes the host as both listener and
 * context, onCreateView binds every view, and onViewCreated wires the listeners, builds the
 * calculator and then runs configureMode and reset. configureMode hides the unknown's row and
 * gives the answer spinner that quantity's units. calculate parses the two visible inputs into
 * unit index 0, computes the unknown, converts it to the answer unit and passes it to showResult.
 * The Double fields keep the last values parsed or computed.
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
import app.calc.PhysicsFormulas;
import app.clip.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * Kinetic energy fragment.
 *
 * Solves {@code KE = ½mv²} for any one of the three variables,
 * given the other two.
 */
public class EnergyKineticFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Passed to ViewUtils.animateClick whenever the copy button is tapped; one instance is built
     * per fragment and reused for every tap.
     */
    public final androidx.appcompat.widget.AnimationEndAction copyAction =
            new androidx.appcompat.widget.AnimationEndAction(24, this);

    /**
     * Set in onAttach to the same object as activityContext; onClick casts it to FormulaActivity
     * to open the formula choice dialog.
     */
    public FormulaChoiceListener formulaListener;
    /**
     * Host activity, used for resources, parsing and keyboard calls; several methods cast it to
     * FormulaActivity, so the host must be of that class as well as a FormulaChoiceListener.
     */
    public Context activityContext;

    // Input row containers
    public LinearLayout energyRow, massRow, speedRow;
    /**
     * These view references stay null until onCreateView binds them, so any method that touches
     * them must not run before that.
     */
    public TextInputEditText energyInput, massInput, speedInput;
    public TextInputLayout energyLayout, massLayout, speedLayout;
    public Spinner energySpinner, massSpinner, speedSpinner, answerSpinner;
    public TextView energyLabel, massLabel, speedLabel;
    public TextView unknownLabel, answerView;

    // Last parsed inputs and computed results
    public Double energyValue, massValue, speedValue, answerValue;

    /**
     * Selects the unknown: 0 solves for kinetic energy, 1 for mass, 2 for speed; onModeChanged
     * replaces it with the chosen position.
     */
    public int unitMode = 0;
    /**
     * Rebuilt by configureMode from the unknown's unit array and given only to answerSpinner; the
     * three input spinners are never assigned this adapter here.
     */
    public ArrayAdapter unitAdapter;
    /**
     * Symbol of the current unknown, taken from symbolIds in configureMode and put in front of
     * each answer by showResult.
     */
    public String unitSymbol;

    public Button calcButton;
    public ImageButton equationButton, copyButton;

    /**
     * Built in onViewCreated and used only in modes 1 and 2, where the unknown is derived through
     * massFromRatio or speedFromEnergy.
     */
    public PhysicsFormulas calculator;

    // Index 0 = KE, 1 = mass, 2 = speed
    public final int[] formulaImages = {
            R.drawable.img_calc_f1_energy_kinetic_f,
            R.drawable.img_calc_f1_energy_kinetic_m,
            R.drawable.img_calc_f1_energy_kinetic_v
    };

    /**
     * Parallel to formulaImages and symbolIds, so one index picks the same quantity in all three
     * arrays; these names serve as field hints, as the unknown's label and as the entries of the
     * choice dialog.
     */
    public final int[] nameIds = {
            R.string.var_energy_kinetic,
            R.string.var_mass,
            R.string.var_speed_scale
    };

    /**
     * Used both for the HTML labels beside each input and as unitSymbol for the unknown's answer.
     */
    public final int[] symbolIds = {
            R.string.var_energy_symbol_ek,
            R.string.var_mass_symbol_sm,
            R.string.var_speed_symbol_v
    };

    /**
     * Attached as the copy button's long-click handler in onViewCreated, while a short tap goes to
     * onClick.
     */
    public final CopyLongClickListener copyLongClickListener =
            new CopyLongClickListener(15, this);

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after a
     * configuration change or process restart.
     */
    public EnergyKineticFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onAttach(Context context) {
        // Checking the host here makes a wrong host fail at once, before any view or listener
        // relies on it.
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            this.formulaListener = (FormulaChoiceListener) context;
            this.activityContext = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would never get onCreateOptionsMenu or
        // onOptionsItemSelected, and the erase action would do nothing.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu supplies action_erase, the only item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_f1_energy_kinetic, container, false);

        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerView = view.findViewById(R.id.txv_answer);
        energyLabel = view.findViewById(R.id.txv_energy_1);
        massLabel = view.findViewById(R.id.txv_mass_1);
        speedLabel = view.findViewById(R.id.txv_speed_1);
        energyRow = view.findViewById(R.id.lnl_energy_1);
        massRow = view.findViewById(R.id.lnl_mass_1);
        speedRow = view.findViewById(R.id.lnl_speed_1);
        energyInput = view.findViewById(R.id.tie_energy_1);
        massInput = view.findViewById(R.id.tie_mass_1);
        speedInput = view.findViewById(R.id.tie_speed_1);
        energyLayout = view.findViewById(R.id.til_energy_1);
        massLayout = view.findViewById(R.id.til_mass_1);
        speedLayout = view.findViewById(R.id.til_speed_1);
        energySpinner = view.findViewById(R.id.spn_energy_1);
        massSpinner = view.findViewById(R.id.spn_mass_1);
        speedSpinner = view.findViewById(R.id.spn_speed_1);
        answerSpinner = view.findViewById(R.id.spn_answer);
        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Erase clears every input and the answer; any other item returns false so the activity
        // can still handle it.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Labels are set from HTML resources, which lets symbols carry markup such as subscripts.
        androidx.activity.Labels.setHtml(getResources(), symbolIds[0], energyLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[1], massLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[2], speedLabel);

        energyLayout.setHint(getResources().getString(nameIds[0]));
        massLayout.setHint(getResources().getString(nameIds[1]));
        speedLayout.setHint(getResources().getString(nameIds[2]));

        // Each end icon gets its own listener carrying the field index: 0 for energy, 1 for mass,
        // 2 for speed.
        energyLayout.setEndIconOnClickListener(new ClearFieldClickListener2(this, 0));
        massLayout.setEndIconOnClickListener(new ClearFieldClickListener2(this, 1));
        speedLayout.setEndIconOnClickListener(new ClearFieldClickListener2(this, 2));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        energyInput.setOnEditorActionListener(this);
        massInput.setOnEditorActionListener(this);
        speedInput.setOnEditorActionListener(this);
        // One watcher serves all three fields, so afterTextChanged has to work out which field
        // changed.
        energyInput.addTextChangedListener(this);
        massInput.addTextChangedListener(this);
        speedInput.addTextChangedListener(this);
        energySpinner.setOnItemSelectedListener(this);
        massSpinner.setOnItemSelectedListener(this);
        speedSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        ((FormulaActivity) activityContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_energy_kinetic_title));
        ((FormulaActivity) activityContext).setHeaderImage(R.drawable.img_f1_energy_kinetic);

        // The calculator needs activityContext, so it can only be built after onAttach has run.
        calculator = new PhysicsFormulas(activityContext, 17);
        // configureMode runs before reset so answerSpinner already holds the unknown's units when
        // reset selects position 0 on it.
        configureMode();
        reset();
    }

    // --- TextWatcher overflow detection ---

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {
        // Fields are told apart by comparing Editable identity. Any edit below the length limit
        // calls clearErrors, which wipes the errors on all three layouts, including a parse error
        // that calculate left on another field.
        if (s.length() >= getTieMaxLength()) {
            if (s == massInput.getEditableText()) {
                massLayout.setError(getOverflowMessage(2));
            } else if (s == energyInput.getEditableText()) {
                energyLayout.setError(getOverflowMessage(2));
            } else if (s == speedInput.getEditableText()) {
                speedLayout.setError(getOverflowMessage(2));
            }
        } else {
            clearErrors();
        }
    }

    // --- Click and action listeners ---

    @Override
    public final void onClick(View v) {
        // Taps are dispatched on view ID, since this one listener is set on the calculate, copy
        // and equation buttons.
        int resource_id = v.getId();
        if (resource_id == R.id.btn_calc) {
            calculate();
        } else if (resource_id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyAction);
        } else if (resource_id == R.id.imb_equation) {
            // Builds one name-and-image entry per formula, three in all, so the dialog can offer a
            // switch to another unknown.
            Resources r = activityContext.getResources();
            ArrayList<IdTextParcelable> items = new ArrayList<>();
            for (int i = 0; i < formulaImages.length; i++) {
                items.add(new IdTextParcelable(r.getString(nameIds[i]), formulaImages[i]));
            }
            ((FormulaActivity) formulaListener).showChoiceDialog(items);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // configureMode gives IME_ACTION_DONE to the last visible field, so Done there triggers
        // calculate; other actions return false, so NEXT keeps its default focus move.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Changing any unit spinner recalculates at once when CalculatorFragment.atMostOneEmpty
        // accepts the three fields; otherwise the answer shows "-". After reset all three are
        // empty, so a spinner callback then only shows "-".
        EditText[] fields = {energyInput, massInput, speedInput};
        if (CalculatorFragment.atMostOneEmpty(fields)) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}

    // --- Mode change ---

    @Override
    public final void onModeChanged(int position) {
        // The unknown changes here, so inputs and the answer are cleared because they no longer
        // fit the new layout.
        unitMode = position;
        configureMode();
        reset();
    }

    // --- Calculation ---

    public final void calculate() {
        // In every mode each input is converted to unit index 0 before the formula runs. The first
        // field that fails to parse gets the error and break leaves the switch without computing,
        // though fields parsed earlier keep their new values.
        switch (unitMode) {
            // Solve for KE from mass and speed
            case 0:
                try {
                    massValue = UnitConverter.convertMass(
                            UnitConverter.parseInput(activityContext, massInput),
                            massSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, massLayout, e.getMessage());
                    break;
                }
                try {
                    speedValue = UnitConverter.convertSpeed(
                            UnitConverter.parseInput(activityContext, speedInput),
                            speedSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, speedLayout, e.getMessage());
                    break;
                }
                // Result is in unit index 0; for example m = 2 and v = 3 gives 2 × 3 × 3 / 2 = 9
                // before conversion.
                energyValue = massValue * speedValue * speedValue / 2.0;
                // Converts from unit index 0 into the unit chosen on the answer spinner, using the
                // work conversion table.
                answerValue = UnitConverter.convertWork(
                        energyValue, 0, answerSpinner.getSelectedItemPosition());
                showResult(answerValue);
                break;

            // Solve for mass from KE and speed
            case 1:
                try {
                    energyValue = UnitConverter.convertWork(
                            UnitConverter.parseInput(activityContext, energyInput),
                            energySpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, energyLayout, e.getMessage());
                    break;
                }
                try {
                    speedValue = UnitConverter.convertSpeed(
                            UnitConverter.parseInput(activityContext, speedInput),
                            speedSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, speedLayout, e.getMessage());
                    break;
                }
                try {
                    // An ArithmeticException from this step is shown on the speed field, and any
                    // other IllegalArgumentException on the energy field.
                    massValue = calculator.massFromRatio(energyValue, speedValue);
                    answerValue = UnitConverter.convertMass(
                            massValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(activityContext, speedLayout, e.getMessage());
                    break;
                } catch (IllegalArgumentException e) {
                    showError(activityContext, energyLayout, e.getMessage());
                    break;
                }
                showResult(answerValue);
                break;

            // Solve for speed from KE and mass
            case 2:
                try {
                    energyValue = UnitConverter.convertWork(
                            UnitConverter.parseInput(activityContext, energyInput),
                            energySpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, energyLayout, e.getMessage());
                    break;
                }
                try {
                    massValue = UnitConverter.convertMass(
                            UnitConverter.parseInput(activityContext, massInput),
                            massSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(activityContext, massLayout, e.getMessage());
                    break;
                }
                try {
                    // An ArithmeticException here is shown on the mass field, and any other
                    // IllegalArgumentException on the energy field.
                    speedValue = calculator.speedFromEnergy(energyValue, massValue);
                    answerValue = UnitConverter.convertSpeed(
                            speedValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(activityContext, massLayout, e.getMessage());
                    break;
                } catch (IllegalArgumentException e) {
                    showError(activityContext, energyLayout, e.getMessage());
                    break;
                }
                showResult(answerValue);
                break;
        }
    }

    // --- State management ---

    public final void reset() {
        // All four Double fields end up pointing to this single boxed zero.
        Double z = 0.0d;
        energyValue = massValue = speedValue = answerValue = z;
        energySpinner.setSelection(0);
        massSpinner.setSelection(0);
        speedSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        // Each setText("") fires afterTextChanged, which calls clearErrors as the empty text is
        // below the length limit.
        energyInput.setText("");
        massInput.setText("");
        speedInput.setText("");
        showResult(null);
        clearErrors();
        (unitMode == 0 ? massInput : energyInput).requestFocus();
    }

    /**
     * Disabling the error after clearing its message also drops the space the layout keeps for an
     * error line.
     */
    public final void clearErrors() {
        energyLayout.setError(null);
        massLayout.setError(null);
        speedLayout.setError(null);
        energyLayout.setErrorEnabled(false);
        massLayout.setErrorEnabled(false);
        speedLayout.setErrorEnabled(false);
    }

    /**
     * For each mode the unknown's row is hidden, and the two visible fields are chained NEXT then
     * DONE while the hidden one gets NONE, so the keyboard walks only the visible inputs.
     */
    public final void configureMode() {
        Resources r = activityContext.getResources();
        switch (unitMode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_energy);
                equationButton.setImageResource(formulaImages[0]);
                unknownLabel.setText(r.getString(nameIds[0]));
                unitSymbol = r.getString(symbolIds[0]);
                energyRow.setVisibility(View.GONE);
                massRow.setVisibility(View.VISIBLE);
                speedRow.setVisibility(View.VISIBLE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                massInput.requestFocus();
                break;

            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_mass);
                equationButton.setImageResource(formulaImages[1]);
                unknownLabel.setText(r.getString(nameIds[1]));
                unitSymbol = r.getString(symbolIds[1]);
                energyRow.setVisibility(View.VISIBLE);
                massRow.setVisibility(View.GONE);
                speedRow.setVisibility(View.VISIBLE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                energyInput.requestFocus();
                break;

            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_speed);
                equationButton.setImageResource(formulaImages[2]);
                unknownLabel.setText(r.getString(nameIds[2]));
                unitSymbol = r.getString(symbolIds[2]);
                energyRow.setVisibility(View.VISIBLE);
                massRow.setVisibility(View.VISIBLE);
                speedRow.setVisibility(View.GONE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                energyInput.requestFocus();
                break;
        }

        // The adapter is replaced on every mode change, so the answer spinner always lists the
        // current unknown's units.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Errors also blank the answer, so an old result never sits next to a field marked invalid.
     */
    public final void showError(Context context, TextInputLayout layout, String msg) {
        layout.setError(msg);
        layout.requestFocus();
        CalculatorFragment.showKeyboard(context, layout);
        showResult(null);
    }

    /**
     * A non-null result is shown with unitSymbol and the answer spinner's selected unit text,
     * which the cast expects to be a String; the keyboard is then hidden, the app bar collapsed
     * and all field errors cleared. A null result shows "-".
     */
    public final void showResult(Double result) {
        if (result != null) {
            answerView.setText(Html.fromHtml(
                    appendAnswer(unitSymbol,
                            (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                            result)));
            hideKeyboard(activityContext, speedInput);
            ((FormulaActivity) activityContext).collapseAppBar();
            clearErrors();
        } else {
            answerView.setText("-");
        }
    }
}
