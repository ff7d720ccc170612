/*
 * Fragment that solves Coulomb's law F = k·q1·q2/d² for whichever of force, charge 1, charge 2 or
 * distance the mode selects, using the other three inputs. onViewCreated wires the views and
 * listeners and builds the calculator. It then runs refreshMode, which hides the unknown's row and
 * sets keyboard actions and answer units, and reset, which clears values and inputs. The calculate
 * button, the keyboard Done action and spinner changes all lead to calculate, which parses each
 * known input, converts it to unit position 0, computes the unknown, converts it to the answer
 * unit and passes it to showResult, or reports a failure through showError. The mode integer, the
 * parsed Double fields and resultSymbol are the state these methods share.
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

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;

import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import adapter.UnitSpinnerAdapter;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import java.util.ArrayList;

/**
 * The fragment is its own listener for clicks, editor actions, spinner selections and text
 * changes, so each handler below tells its sources apart by view id, action code or Editable
 * identity.
 */
public class CoulombLawFragment extends CalculatorFragment implements ModeChangeListener,
        View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener,
        TextWatcher {

    /**
     * Host activity, set in onAttach; the equation button casts it to FormulaActivity to show the
     * equation choice dialog.
     */
    public FormulaChoiceListener formulaListener;
    public Context context;

    /**
     * Built in onViewCreated; supplies the Coulomb constant, the inverse formulas used by
     * calculate and localized error strings.
     */
    public PhysicsFormulas calculator;
    public int mode = 0; //0: force, 1: charge 1, 2: charge 2, 3: distance
    /**
     * Working values in the unit at position 0 of each unit list. reset sets them to 0.0, and
     * calculate overwrites only those it reaches before a failure breaks out.
     */
    public Double forceValue, chargeValue1, chargeValue2, distanceValue, resultValue;
    /**
     * Symbol of the current unknown, set by refreshMode and placed in front of every shown answer.
     */
    public String resultSymbol;
    // Resources
    public final int[] equationImages = new int[]{
            R.drawable.img_calc_f3_coulomb_law_f,
            R.drawable.img_calc_f3_coulomb_law_q1,
            R.drawable.img_calc_f3_coulomb_law_q2,
            R.drawable.img_calc_f3_coulomb_law_d};
    /**
     * These arrays and equationImages are indexed by mode, so entry [mode] describes the current
     * unknown.
     */
    public final int[] variableNameIds = new int[]{
            R.string.var_force,
            R.string.var_electric_charge_1,
            R.string.var_electric_charge_2,
            R.string.var_length_distance};
    public final int[] symbolIds = new int[]{
            R.string.var_force_symbol_f,
            R.string.var_charge_symbol_q1,
            R.string.var_charge_symbol_q2,
            R.string.var_length_symbol_d};
    /**
     * Adapter for the answer spinner, rebuilt by refreshMode so the answer units match the
     * unknown's quantity.
     */
    public UnitSpinnerAdapter unitAdapter;
    public final AnimatorEndListener copyListener = new AnimatorEndListener(this, 16);
    public final CopyLongClickListener copyLongListener = new CopyLongClickListener(this, 7);
    // Views
    public TextView unknownLabel, answerView, forceLabel, chargeLabel1, chargeLabel2, lengthLabel;
    public LinearLayout forceRow, chargeRow1, chargeRow2, lengthRow;
    public TextInputEditText forceInput, chargeInput1, chargeInput2, lengthInput;
    public TextInputLayout forceLayout, chargeLayout1, chargeLayout2, lengthLayout;
    /**
     * One unit spinner per input plus answerUnitSpinner for the result; position 0 is the unit the
     * formulas work in.
     */
    public Spinner forceUnitSpinner, chargeUnitSpinner1, chargeUnitSpinner2, lengthUnitSpinner, answerUnitSpinner;
    public ImageButton equationButton, copyButton;
    public Button calcButton;

    /*
    Overridden methods: Fragment lifecycle
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FormulaChoiceListener; otherwise attaching fails at once with a
        // RuntimeException rather than later at a cast.
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_f3_coulomb_law, container, false);

        // Only view lookups happen here; labels, adapters and listeners are set in onViewCreated
        // once these fields are filled.
        equationButton = rootView.findViewById(R.id.imb_equation);
        copyButton = rootView.findViewById(R.id.imb_copy);
        unknownLabel = rootView.findViewById(R.id.txv_unknown);
        answerView = rootView.findViewById(R.id.txv_answer);
        forceLabel = rootView.findViewById(R.id.txv_force_1);
        chargeLabel1 = rootView.findViewById(R.id.txv_charge_1);
        chargeLabel2 = rootView.findViewById(R.id.txv_charge_2);
        lengthLabel = rootView.findViewById(R.id.txv_length_1);
        forceRow = rootView.findViewById(R.id.lnl_force_1);
        chargeRow1 = rootView.findViewById(R.id.lnl_charge_1);
        chargeRow2 = rootView.findViewById(R.id.lnl_charge_2);
        lengthRow = rootView.findViewById(R.id.lnl_length_1);
        forceInput = rootView.findViewById(R.id.tie_force_1);
        chargeInput1 = rootView.findViewById(R.id.tie_charge_1);
        chargeInput2 = rootView.findViewById(R.id.tie_charge_2);
        lengthInput = rootView.findViewById(R.id.tie_length_1);
        forceLayout = rootView.findViewById(R.id.til_force_1);
        chargeLayout1 = rootView.findViewById(R.id.til_charge_1);
        chargeLayout2 = rootView.findViewById(R.id.til_charge_2);
        lengthLayout = rootView.findViewById(R.id.til_length_1);
        forceUnitSpinner = rootView.findViewById(R.id.spn_force_1);
        chargeUnitSpinner1 = rootView.findViewById(R.id.spn_charge_1);
        chargeUnitSpinner2 = rootView.findViewById(R.id.spn_charge_2);
        lengthUnitSpinner = rootView.findViewById(R.id.spn_length_1);
        answerUnitSpinner = rootView.findViewById(R.id.spn_answer);
        calcButton = rootView.findViewById(R.id.btn_calc);

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The erase action clears the whole form; other items return false so the activity can
        // handle them.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Each symbol label is filled from symbolIds through Labels.setHtml and each hint from
        // variableNameIds, in force, charge 1, charge 2, distance order.
        androidx.activity.Labels.setHtml(getResources(), symbolIds[0], forceLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[1], chargeLabel1);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[2], chargeLabel2);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[3], lengthLabel);

        forceLayout.setHint(getResources().getString(variableNameIds[0]));
        chargeLayout1.setHint(getResources().getString(variableNameIds[1]));
        chargeLayout2.setHint(getResources().getString(variableNameIds[2]));
        lengthLayout.setHint(getResources().getString(variableNameIds[3]));

        // The two charge spinners each get their own adapter built from the same array.
        forceUnitSpinner.setAdapter(createUnitAdapter(R.array.units_force));
        chargeUnitSpinner1.setAdapter(createUnitAdapter(R.array.units_electric_charge));
        chargeUnitSpinner2.setAdapter(createUnitAdapter(R.array.units_electric_charge));
        lengthUnitSpinner.setAdapter(createUnitAdapter(R.array.units_length));

        // Clear error or field
        forceLayout.setEndIconOnClickListener(new FieldClearListener(this, 0));
        // The index arguments 0 to 3 follow the same force, charge 1, charge 2, distance order as
        // the mode values.
        chargeLayout1.setEndIconOnClickListener(new FieldClearListener(this, 1));
        chargeLayout2.setEndIconOnClickListener(new FieldClearListener(this, 2));
        lengthLayout.setEndIconOnClickListener(new FieldClearListener(this, 3));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // A short click goes to onClick, which animates the button with copyListener; a long click
        // goes to copyLongListener.
        copyButton.setOnLongClickListener(copyLongListener);

        // Set main listeners
        forceInput.setOnEditorActionListener(this);
        chargeInput1.setOnEditorActionListener(this);
        chargeInput2.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);
        // All four inputs share this watcher, so afterTextChanged has to work out which field
        // changed.
        forceInput.addTextChangedListener(this);
        chargeInput1.addTextChangedListener(this);
        chargeInput2.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);

        forceUnitSpinner.setOnItemSelectedListener(this);
        chargeUnitSpinner1.setOnItemSelectedListener(this);
        chargeUnitSpinner2.setOnItemSelectedListener(this);
        lengthUnitSpinner.setOnItemSelectedListener(this);
        // The answer spinner is included, so changing the answer unit also recalculates once
        // enough inputs are filled.
        answerUnitSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_coulomb_law_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_coulomb_law);
        // calculate uses the calculator, so it is created before the mode is applied and the form
        // is reset.
        this.calculator = new PhysicsFormulas(context, 1);
        // refreshMode sets the visible rows, keyboard actions and answer adapter for the current
        // mode; reset then empties the inputs and focuses the first visible one.
        refreshMode();
        reset();
    }

    /*
    TextWatcher methods
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Special validation
        if (s.length() >= getTieMaxLength()) {
            // When a field's text reaches getTieMaxLength(), its layout shows the overflow
            // message. Below the limit, errors on all four layouts are cleared, not just on this
            // field.
            TextInputLayout layoutAux;
            // Comparing Editable identity is how the shared watcher finds the input that fired; an
            // Editable that matches none of the four leaves errors untouched.
            if (s == forceInput.getEditableText()) {
                layoutAux = forceLayout;
            } else if (s == chargeInput1.getEditableText()) {
                layoutAux = chargeLayout1;
            } else if (s == chargeInput2.getEditableText()) {
                layoutAux = chargeLayout2;
            } else if (s == lengthInput.getEditableText()) {
                layoutAux = lengthLayout;
            } else {
                return;
            }
            layoutAux.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    /*
    Other interfaces
     */
    @Override// OnClickListener
    public final void onClick(View view) {
        // One listener serves calcButton, copyButton and equationButton, so buttons are told apart
        // by id; other ids are ignored.
        final int id = view.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyListener);
        } else if (id == R.id.imb_equation) {
            final Resources resources = context.getResources();
            // Builds four name and image pairs in mode order, with entry i pairing
            // variableNameIds[i] with equationImages[i].
            final ArrayList<IdTextParcelable> list = new ArrayList<>();
            for (int i = 0; i < equationImages.length; i++) {
                list.add(new IdTextParcelable(resources.getString(variableNameIds[i]), equationImages[i]));
            }
            ((FormulaActivity) formulaListener).showChoiceDialog(list);
        }
    }

    @Override// OnEditorActionListener
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done calculates. refreshMode puts Done on the last visible input (distance in modes
        // 0 to 2, charge 2 in mode 3). Returning false for Next lets the keyboard move focus as
        // usual.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        } else {
            return false;
        }
    }

    @Override// OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The array lists all four inputs, including the hidden unknown. reset empties that input
        // on every mode change, so it usually counts as the one allowed empty field. With more
        // blanks, the answer is cleared instead of showing errors.
        if (atMostOneEmpty(new EditText[]{forceInput, chargeInput1, chargeInput2, lengthInput})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override// OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

    @Override// ModeChangeListener
    public final void onModeChanged(int number) {
        // This uses the same refreshMode-then-reset order as onViewCreated, so inputs from the
        // previous mode never carry into the new one.
        mode = number;
        refreshMode();
        reset();
    }

    /*
    Such calculations...
     */
    public final void calculate() {
        // Each case parses the three known inputs in screen order and converts each from its
        // spinner's unit to position 0. The first failure shows an error on that field and break
        // leaves the switch, so later fields are not read and showError blanks the answer.
        switch (mode) {
            case 0: //Solving for force
                try {
                    // Get first field
                    chargeValue1 = UnitConverter.parseInput(context, chargeInput1);
                    // Convert to std units
                    chargeValue1 = UnitConverter.convertCharge(chargeValue1, chargeUnitSpinner1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    // parseInput failures arrive as NumberFormatException or NullPointerException,
                    // and their message becomes the field's error text.
                    showError(context, chargeLayout1, e.getMessage());
                    break;
                }
                try {
                    // Get second field
                    chargeValue2 = UnitConverter.parseInput(context, chargeInput2);
                    // Convert to std units
                    chargeValue2 = UnitConverter.convertCharge(chargeValue2, chargeUnitSpinner2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, chargeLayout2, e.getMessage());
                    break;
                }
                try {
                    // Get third field
                    distanceValue = UnitConverter.parseInput(context, lengthInput);
                    // Convert to std units
                    distanceValue = UnitConverter.convertDistance(distanceValue, lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, lengthLayout, e.getMessage());
                    break;
                }
                try {
                    // Calculate: F = k * q1 * q2 / d^2
                    if (distanceValue == 0.0) {
                        // Dividing a double by zero gives infinity or NaN rather than throwing, so
                        // a zero distance is turned into an ArithmeticException here and reported
                        // on the distance field.
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // Example: q1 = q2 = 1e-6 and d = 0.1 in base units give d² = 0.01, so F = k ×
                    // 1e-12 / 0.01 = k × 1e-10.
                    forceValue = calculator.coulombConstant() * chargeValue1 * chargeValue2 / (distanceValue * distanceValue);
                    // Convert to the selected unit
                    resultValue = UnitConverter.convertForce(forceValue, 0, answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, lengthLayout, e.getMessage());
                    break;
                }
                // Show answer
                showResult(resultValue);
                break;
            // Same three-step pattern as case 0; charge 1 comes from calculator.ratioWithBase with
            // force, charge 2 and distance, and its ArithmeticException is shown on the charge 2
            // field.
            case 1://Solving for charge 1
                try {
                    // Get first field
                    forceValue = UnitConverter.parseInput(context, forceInput);
                    // Convert to std units
                    forceValue = UnitConverter.convertForce(forceValue, forceUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceLayout, e.getMessage());
                    break;
                }
                try {
                    // Get second field
                    chargeValue2 = UnitConverter.parseInput(context, chargeInput2);
                    // Convert to std units
                    chargeValue2 = UnitConverter.convertCharge(chargeValue2, chargeUnitSpinner2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, chargeLayout2, e.getMessage());
                    break;
                }
                try {
                    // Get third field
                    distanceValue = UnitConverter.parseInput(context, lengthInput);
                    // Convert to std units
                    distanceValue = UnitConverter.convertDistance(distanceValue, lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, lengthLayout, e.getMessage());
                    break;
                }
                try {
                    // Calculate
                    chargeValue1 = calculator.ratioWithBase(forceValue, chargeValue2, distanceValue);
                    // Convert to the selected unit
                    resultValue = UnitConverter.convertCharge(chargeValue1, 0, answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, chargeLayout2, e.getMessage());
                    break;
                }
                // Show answer
                showResult(resultValue);
                break;
            // Mirror of case 1 with the charges swapped: charge 1 is read instead of charge 2, and
            // a calculation error is shown on the charge 1 field.
            case 2://Solving for charge 2
                try {
                    // Get first field
                    forceValue = UnitConverter.parseInput(context, forceInput);
                    // Convert to std units
                    forceValue = UnitConverter.convertForce(forceValue, forceUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceLayout, e.getMessage());
                    break;
                }
                try {
                    // Get second field
                    chargeValue1 = UnitConverter.parseInput(context, chargeInput1);
                    // Convert to std units
                    chargeValue1 = UnitConverter.convertCharge(chargeValue1, chargeUnitSpinner1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, chargeLayout1, e.getMessage());
                    break;
                }
                try {
                    // Get third field
                    distanceValue = UnitConverter.parseInput(context, lengthInput);
                    // Convert to std units
                    distanceValue = UnitConverter.convertDistance(distanceValue, lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, lengthLayout, e.getMessage());
                    break;
                }
                try {
                    // Calculate
                    chargeValue2 = calculator.ratioWithBase(forceValue, chargeValue1, distanceValue);
                    // Convert to the selected unit
                    resultValue = UnitConverter.convertCharge(chargeValue2, 0, answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, chargeLayout1, e.getMessage());
                    break;
                }
                // Show answer
                showResult(resultValue);
                break;
            // Distance comes from calculator.rootFromGravity with force and both charges.
            // IllegalArgumentException is caught alongside ArithmeticException, and both are shown
            // on the force field.
            case 3://Solving for length d
                try {
                    // Get first field
                    forceValue = UnitConverter.parseInput(context, forceInput);
                    // Convert to std units
                    forceValue = UnitConverter.convertForce(forceValue, forceUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceLayout, e.getMessage());
                    break;
                }
                try {
                    // Get second field
                    chargeValue1 = UnitConverter.parseInput(context, chargeInput1);
                    // Convert to std units
                    chargeValue1 = UnitConverter.convertCharge(chargeValue1, chargeUnitSpinner1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, chargeLayout1, e.getMessage());
                    break;
                }
                try {
                    // Get third field
                    chargeValue2 = UnitConverter.parseInput(context, chargeInput2);
                    // Convert to std units
                    chargeValue2 = UnitConverter.convertCharge(chargeValue2, chargeUnitSpinner2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, chargeLayout2, e.getMessage());
                    break;
                }
                try {
                    // Calculate
                    distanceValue = calculator.rootFromGravity(forceValue, chargeValue1, chargeValue2);
                    // Convert to the selected unit
                    resultValue = UnitConverter.convertDistance(distanceValue, 0, answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException | IllegalArgumentException e) {
                    showError(context, forceLayout, e.getMessage());
                    break;
                }
                // Show answer
                showResult(resultValue);
                break;
            // Modes outside 0 to 3 leave the values and the answer as they were.
            default:
                // Do nothing
        }
    }

    public final void reset() {
        // The Double fields return to 0.0 rather than null; only showResult uses null, to blank
        // the answer.
        forceValue = chargeValue1 = chargeValue2 = distanceValue = resultValue = 0.0;
        // Every spinner goes back to position 0, the unit the formulas work in.
        forceUnitSpinner.setSelection(0);
        chargeUnitSpinner1.setSelection(0);
        chargeUnitSpinner2.setSelection(0);
        lengthUnitSpinner.setSelection(0);
        answerUnitSpinner.setSelection(0);
        forceInput.setText("");
        chargeInput1.setText("");
        chargeInput2.setText("");
        lengthInput.setText("");

        // The answer and all errors are cleared after the texts, so no stale message remains.
        // Focus then moves to charge 1 in mode 0, where the force row is hidden, and to force in
        // every other mode.
        showResult(null);
        clearErrors();
        ((mode == 0) ? chargeInput1 : forceInput).requestFocus();
    }

    // Clears the given field and the answer
    public final void clearField(TextInputEditText editText) {
        // Empties one input, focuses it, blanks the answer and clears all errors; nothing is
        // recalculated until the user acts again.
        editText.setText("");
        editText.requestFocus();
        showResult(null);
        clearErrors();
    }

    /*
    Show functions
     */
    public final void clearErrors() {
        // setError(null) removes each message, and setErrorEnabled(false) then removes the space
        // reserved for it.
        forceLayout.setError(null);
        chargeLayout1.setError(null);
        chargeLayout2.setError(null);
        lengthLayout.setError(null);
        forceLayout.setErrorEnabled(false);
        chargeLayout1.setErrorEnabled(false);
        chargeLayout2.setErrorEnabled(false);
        lengthLayout.setErrorEnabled(false);
    }

    public final void refreshMode() {
        // The unit array, equation image, label and symbol all follow the unknown. Its row is
        // hidden and its keyboard action is NONE; the last visible input gets DONE and the rest
        // get NEXT.
        final Resources resources = context.getResources();

        switch (mode) {
            case 0://Solving for Electric force
                // The answer spinner lists force units because force is the result in this mode.
                unitAdapter = createUnitAdapter(R.array.units_force);
                equationButton.setImageResource(equationImages[0]);
                unknownLabel.setText(resources.getString(variableNameIds[0]));
                resultSymbol = resources.getString(symbolIds[0]);

                forceRow.setVisibility(View.GONE);
                chargeRow1.setVisibility(View.VISIBLE);
                chargeRow2.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                chargeInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                chargeInput1.requestFocus();
                break;
            case 1://Solving for Electric charge 1
                unitAdapter = createUnitAdapter(R.array.units_electric_charge);
                equationButton.setImageResource(equationImages[1]);
                unknownLabel.setText(resources.getString(variableNameIds[1]));
                resultSymbol = resources.getString(symbolIds[1]);

                forceRow.setVisibility(View.VISIBLE);
                chargeRow1.setVisibility(View.GONE);
                chargeRow2.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                chargeInput2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                forceInput.requestFocus();
                break;
            case 2://Solving for Electric charge 2
                unitAdapter = createUnitAdapter(R.array.units_electric_charge);
                equationButton.setImageResource(equationImages[2]);
                unknownLabel.setText(resources.getString(variableNameIds[2]));
                resultSymbol = resources.getString(symbolIds[2]);

                forceRow.setVisibility(View.VISIBLE);
                chargeRow1.setVisibility(View.VISIBLE);
                chargeRow2.setVisibility(View.GONE);
                lengthRow.setVisibility(View.VISIBLE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput2.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                forceInput.requestFocus();
                break;
            // Charge 2 is the last visible input here, so it takes DONE instead of distance.
            case 3:// Solving for Length
                unitAdapter = createUnitAdapter(R.array.units_length);
                equationButton.setImageResource(equationImages[3]);
                unknownLabel.setText(resources.getString(variableNameIds[3]));
                resultSymbol = resources.getString(symbolIds[3]);

                forceRow.setVisibility(View.VISIBLE);
                chargeRow1.setVisibility(View.VISIBLE);
                chargeRow2.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.GONE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                forceInput.requestFocus();
                break;
        }
        // The adapter is set after the switch so the answer units match the unknown chosen above.
        answerUnitSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    public final void showError(Context context, TextInputLayout layout, String msg) {
        // Shows msg on the layout, focuses it and raises the keyboard for correction, then blanks
        // the answer so no earlier result stays next to an error.
        layout.setError(msg);
        layout.requestFocus();
        CalculatorFragment.showKeyboard(context, layout);
        showResult(null);
    }

    public final void showResult(Double number) {
        // appendAnswer builds the answer from resultSymbol, the selected answer unit's text and
        // the number, and the result is read as HTML; the cast needs the answer adapter's items to
        // be strings.
        if (number != null) {
            answerView.setText(Html.fromHtml(appendAnswer(resultSymbol,
                    (String) answerUnitSpinner.getItemAtPosition(answerUnitSpinner.getSelectedItemPosition()),
                    number)));
            // lengthInput serves only as the view used to hide the keyboard, whatever mode is
            // active.
            CalculatorFragment.hideKeyboard(context, lengthInput);
            ((FormulaActivity) context).collapseAppBar();
            // Errors are cleared only when an answer is shown; a null number just shows a dash.
            clearErrors();
        } else {
            answerView.setText("-");
        }
    }
}
