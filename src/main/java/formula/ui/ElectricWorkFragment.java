/*
 * Computes electric work W = k·q1·q2·(1/d1 − 1/d2) for one of five modes, each solving for one of
 * the five quantities: work, either charge, or either distance. The mode (0–4) picks which input
 * row is hidden and becomes the unknown. updateLayoutForMode reshapes the screen for that mode,
 * and reset clears it. calculate parses the four visible inputs, converts each from its spinner's
 * unit to unit index 0, applies the formula, and converts the result to the answer spinner's unit
 * before showResult prints it. For the charge modes the formula step is calculator.pressureRatio.
 * Text, editor-action, spinner and click listeners lead into calculate, reset or the error
 * helpers, which share the parsed values kept in fields.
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

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import adapter.UnitSpinnerAdapter;
import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

/**
 * The fragment is its own listener for mode changes, clicks, IME actions, spinner selections and
 * text edits. Each callback tells its sources apart by view id or by comparing Editable instances.
 */
public class ElectricWorkFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * This is the host set in onAttach. It is cast to FormulaActivity in onViewCreated, onClick
     * and showResult, so the host must be a FormulaActivity as well as a FormulaChoiceListener.
     */
    public Context context;
    /**
     * This is the same object as context, held under the listener type that onAttach checks for.
     */
    public FormulaChoiceListener choiceListener;


    public Button calcButton;
    public ImageButton equationButton;
    public ImageButton copyButton;
    public TextView unknownLabel;
    public TextView answerView;
    public TextView energy1Label;
    public TextView charge1Label;
    public TextView charge2Label;
    public TextView length1Label;
    public TextView length2Label;
    public LinearLayout layoutEnergy1;
    public LinearLayout layoutCharge1;
    public LinearLayout layoutCharge2;
    public LinearLayout layoutLength1;
    public LinearLayout layoutLength2;
    public TextInputEditText inputEnergy1;
    public TextInputEditText inputCharge1;
    public TextInputEditText inputCharge2;
    public TextInputEditText inputLength1;
    public TextInputEditText inputLength2;
    public TextInputLayout tilEnergy1;
    public TextInputLayout tilCharge1;
    public TextInputLayout tilCharge2;
    public TextInputLayout tilLength1;
    public TextInputLayout tilLength2;
    public Spinner spnEnergy1;
    public Spinner spnCharge1;
    public Spinner spnCharge2;
    public Spinner spnLength1;
    public Spinner spnLength2;
    public Spinner spnAnswer;
    /**
     * Index of the unknown quantity, from 0 to 4. It indexes modeImages, modeHints and modeSymbols
     * and selects the branch in calculate and updateLayoutForMode.
     */
    public int selectedMode = 0;
    /**
     * Values are kept in unit index 0 after conversion. calculate overwrites the four known ones
     * on each run and stores the computed unknown back into its own field.
     */
    public Double energy1;
    public Double charge1;
    public Double charge2;
    public Double length1;
    public Double length2;
    /**
     * The computed unknown, already converted into the unit selected on spnAnswer.
     */
    public Double answer;
    /**
     * Symbol of the current unknown. updateLayoutForMode sets it, and showResult prints it in
     * front of the value.
     */
    public String answerSymbol;
    /**
     * It is created in onViewCreated before the first calculation can run, and supplies
     * coulombConstant, pressureRatio and the error strings.
     */
    public PhysicsFormulas calculator;
    /**
     * The unit list for the answer spinner. updateLayoutForMode rebuilds it to match the quantity
     * of the unknown.
     */
    public UnitSpinnerAdapter unitAdapter;



    /**
     * The three arrays share one order: work, charge 1, charge 2, distance a, distance b. Index i
     * is both mode i and input field i, so mode i hides field i and solves for it.
     */
    public final int[] modeImages = {
            R.drawable.img_calc_f3_electric_work_tau,
            R.drawable.img_calc_f3_electric_work_bq,
            R.drawable.img_calc_f3_electric_work_sq,
            R.drawable.img_calc_f3_electric_work_da,
            R.drawable.img_calc_f3_electric_work_db
    };

    /**
     * Each string is used both as a field hint and as the title of the unknown for its mode.
     */
    public final int[] modeHints = {
            R.string.var_work,
            R.string.var_electric_charge_1,
            R.string.var_electric_charge_2,
            R.string.var_length_distance_a,
            R.string.var_length_distance_b
    };

    /**
     * Each symbol labels its input row and also prefixes the answer when that quantity is the
     * unknown.
     */
    public final int[] modeSymbols = {
            R.string.var_work_symbol_t,
            R.string.var_charge_symbol_q_bigger,
            R.string.var_charge_symbol_q_smaller,
            R.string.var_length_symbol_da,
            R.string.var_length_symbol_db
    };


    /**
     * Switches to a new unknown. selectedMode must be set first, because updateLayoutForMode and
     * reset both read it; reset chooses its focus field from it.
     */
    @Override
    public final void onModeChanged(int which) {
        selectedMode = which;
        updateLayoutForMode();
        reset();
    }

    /**
     * Fails fast with a RuntimeException if the host does not implement FormulaChoiceListener;
     * otherwise it stores the host under both fields.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof FormulaChoiceListener)) {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
        choiceListener = (FormulaChoiceListener) context;
        this.context = context;
    }

    /**
     * setHasOptionsMenu(true) is what makes the framework call onCreateOptionsMenu and
     * onOptionsItemSelected for this fragment.
     */
    @Override
    public final void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Only the erase action is handled here, by a full reset. Returning false for any other item
     * leaves it to other handlers.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    /**
     * Inflates the layout without attaching it to the container and binds every view field.
     * Listeners and texts wait for onViewCreated, so no field is used before it is bound.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_f3_electric_work, container, false);
        equationButton = v.findViewById(R.id.imb_equation);
        copyButton = v.findViewById(R.id.imb_copy);
        unknownLabel = v.findViewById(R.id.txv_unknown);
        answerView = v.findViewById(R.id.txv_answer);
        energy1Label = v.findViewById(R.id.txv_energy_1);
        charge1Label = v.findViewById(R.id.txv_charge_1);
        charge2Label = v.findViewById(R.id.txv_charge_2);
        length1Label = v.findViewById(R.id.txv_length_1);
        length2Label = v.findViewById(R.id.txv_length_2);
        layoutEnergy1 = v.findViewById(R.id.lnl_energy_1);
        layoutCharge1 = v.findViewById(R.id.lnl_charge_1);
        layoutCharge2 = v.findViewById(R.id.lnl_charge_2);
        layoutLength1 = v.findViewById(R.id.lnl_length_1);
        layoutLength2 = v.findViewById(R.id.lnl_length_2);
        inputEnergy1 = v.findViewById(R.id.tie_energy_1);
        inputCharge1 = v.findViewById(R.id.tie_charge_1);
        inputCharge2 = v.findViewById(R.id.tie_charge_2);
        inputLength1 = v.findViewById(R.id.tie_length_1);
        inputLength2 = v.findViewById(R.id.tie_length_2);
        tilEnergy1 = v.findViewById(R.id.til_energy_1);
        tilCharge1 = v.findViewById(R.id.til_charge_1);
        tilCharge2 = v.findViewById(R.id.til_charge_2);
        tilLength1 = v.findViewById(R.id.til_length_1);
        tilLength2 = v.findViewById(R.id.til_length_2);
        spnEnergy1 = v.findViewById(R.id.spn_energy_1);
        spnCharge1 = v.findViewById(R.id.spn_charge_1);
        spnCharge2 = v.findViewById(R.id.spn_charge_2);
        spnLength1 = v.findViewById(R.id.spn_length_1);
        spnLength2 = v.findViewById(R.id.spn_length_2);
        spnAnswer = v.findViewById(R.id.spn_answer);
        calcButton = v.findViewById(R.id.btn_calc);
        return v;
    }

    /**
     * Fills labels, hints and unit lists, then wires every listener. It sets the activity header,
     * creates the calculator, and only then applies the current mode and resets, so the views and
     * calculator exist before any calculation.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Each row label gets the symbol at the same index as its field, so the labels follow the
        // shared array order.
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[0], energy1Label);
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[1], charge1Label);
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[2], charge2Label);
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[3], length1Label);
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[4], length2Label);
        // Hints use the same index order as the labels.
        tilEnergy1.setHint(getResources().getString(modeHints[0]));
        tilCharge1.setHint(getResources().getString(modeHints[1]));
        tilCharge2.setHint(getResources().getString(modeHints[2]));
        tilLength1.setHint(getResources().getString(modeHints[3]));
        tilLength2.setHint(getResources().getString(modeHints[4]));
        // Both charge rows share the charge unit list and both distance rows share the length
        // list. The answer spinner gets its list later, in updateLayoutForMode.
        spnEnergy1.setAdapter(createUnitAdapter(R.array.units_energy));
        spnCharge1.setAdapter(createUnitAdapter(R.array.units_electric_charge));
        spnCharge2.setAdapter(createUnitAdapter(R.array.units_electric_charge));
        spnLength1.setAdapter(createUnitAdapter(R.array.units_length));
        spnLength2.setAdapter(createUnitAdapter(R.array.units_length));
        // The second argument is the field's index in the shared order: 0 for work up to 4 for
        // distance b.
        tilEnergy1.setEndIconOnClickListener(new ElectricPotentialClickListener(this, 0));
        tilCharge1.setEndIconOnClickListener(new ElectricPotentialClickListener(this, 1));
        tilCharge2.setEndIconOnClickListener(new ElectricPotentialClickListener(this, 2));
        tilLength1.setEndIconOnClickListener(new ElectricPotentialClickListener(this, 3));
        tilLength2.setEndIconOnClickListener(new ElectricPotentialClickListener(this, 4));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // The copy button gets a short click through onClick and a separate long-click listener.
        copyButton.setOnLongClickListener(copyLongClickListener);
        // All five inputs share this fragment as editor-action listener, so IME_ACTION_DONE on any
        // of them triggers calculate.
        inputEnergy1.setOnEditorActionListener(this);
        inputCharge1.setOnEditorActionListener(this);
        inputCharge2.setOnEditorActionListener(this);
        inputLength1.setOnEditorActionListener(this);
        inputLength2.setOnEditorActionListener(this);
        // One watcher serves all five inputs; afterTextChanged works out which field changed from
        // the Editable instance it receives.
        inputEnergy1.addTextChangedListener(this);
        inputCharge1.addTextChangedListener(this);
        inputCharge2.addTextChangedListener(this);
        inputLength1.addTextChangedListener(this);
        inputLength2.addTextChangedListener(this);
        // spnAnswer is included, so changing the answer unit also runs onItemSelected and can
        // recalculate.
        spnEnergy1.setOnItemSelectedListener(this);
        spnCharge1.setOnItemSelectedListener(this);
        spnCharge2.setOnItemSelectedListener(this);
        spnLength1.setOnItemSelectedListener(this);
        spnLength2.setOnItemSelectedListener(this);
        spnAnswer.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_electric_work_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_electric_work);
        // Must exist before updateLayoutForMode and reset, and before any user action can reach
        // calculate.
        calculator = new PhysicsFormulas(context, 8);
        updateLayoutForMode();
        reset();
    }

    /**
     * Dispatches on view id: calculate, open the equation chooser, or run the animated copy
     * action.
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_equation) {
            Resources r = context.getResources();
            ArrayList<IdTextParcelable> equations = new ArrayList<>();
            // The list is built in mode order, so entry i pairs the hint and equation image of
            // mode i.
            for (int i = 0; i < modeImages.length; i++) {
                IdTextParcelable equation = new IdTextParcelable(r.getString(modeHints[i]), modeImages[i]);
                equations.add(equation);
            }
            ((FormulaActivity) choiceListener).showChoiceDialog(equations);
        } else if (id == R.id.imb_copy) {
            // The copy itself runs in copyAction, which is handed to ViewUtils.animateClick
            // together with the button.
            ViewUtils.animateClick(copyButton, copyAction);
        }
    }

    public final AnimatorEndListener copyAction = new AnimatorEndListener(this, 25);

    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 16);

    /**
     * Only the Done action is consumed. updateLayoutForMode puts Done on the last visible field,
     * so pressing it there calculates, while Next actions return false and go to the default
     * handling.
     */
    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    /**
     * Marks a field with the overflow message once its text reaches getTieMaxLength(). Any shorter
     * edit clears the errors of all five fields, including errors left by calculate.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout textInputLayout;
            // The check is by identity against each field's own Editable, so only the five watched
            // inputs match. Anything else returns without touching errors.
            if (s == inputEnergy1.getEditableText())
                textInputLayout = tilEnergy1;
            else if (s == inputCharge1.getEditableText())
                textInputLayout = tilCharge1;
            else if (s == inputCharge2.getEditableText())
                textInputLayout = tilCharge2;
            else if (s == inputLength1.getEditableText())
                textInputLayout = tilLength1;
            else if (s == inputLength2.getEditableText())
                textInputLayout = tilLength2;
            else return;
            textInputLayout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) { }

    /**
     * Runs for any of the six spinners. When atMostOneEmpty returns true for the five inputs, a
     * unit change recalculates at once; otherwise the answer is reset to a dash.
     */
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
        boolean theresEmptyField = atMostOneEmpty(new EditText[]{inputEnergy1, inputCharge1, inputCharge2, inputLength1, inputLength2});
        if (theresEmptyField) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) { }

    /**
     * Each mode parses its four known inputs in a fixed order and stops at the first one that
     * fails. The error goes on that field, so at most one parse error shows per run. Only after
     * all four succeed does it compute, convert to the answer unit and show the result. Mode 4 is
     * handled in calculateUnknownDistance.
     */
    public final void calculate() {
        switch (selectedMode) {
            // Mode 0 solves for work from both charges and both distances.
            case 0:
                try {
                    // A NumberFormatException or NullPointerException from parsing or converting
                    // is shown on this field, and the method returns before reading later fields.
                    charge1 = UnitConverter.parseInput(context, inputCharge1);
                    charge1 = UnitConverter.convertCharge(charge1, spnCharge1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilCharge1, me.getMessage());
                    return;
                }
                try {
                    charge2 = UnitConverter.parseInput(context, inputCharge2);
                    charge2 = UnitConverter.convertCharge(charge2, spnCharge2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilCharge2, me.getMessage());
                    return;
                }
                try {
                    length1 = UnitConverter.parseInput(context, inputLength1);
                    length1 = UnitConverter.convertDistance(length1, spnLength1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilLength1, me.getMessage());
                    return;
                }
                try {
                    length2 = UnitConverter.parseInput(context, inputLength2);
                    length2 = UnitConverter.convertDistance(length2, spnLength2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilLength2, me.getMessage());
                    return;
                }
                // The check below also rejects negative distances, since any value under 1e-10
                // fails it.
                try {
                    // Both distances are divisors and must not be (near) zero
                    if (length1 < 1e-10 || length2 < 1e-10) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // Example: with q1 = q2 = 1, d1 = 1 and d2 = 2, the factor is 1/1 − 1/2 = 0.5,
                    // so the work is 0.5 times coulombConstant().
                    energy1 = (1.0 / length1 - 1.0 / length2) * (calculator.coulombConstant() * charge1 * charge2);
                    // Converts from unit index 0 into the unit chosen on the answer spinner.
                    answer = UnitConverter.convertWork(energy1, 0, spnAnswer.getSelectedItemPosition());
                } catch (ArithmeticException dbz) {
                    // The error goes on distance a only when it is exactly zero; any other
                    // rejection is shown on distance b.
                    if (length1 == 0)
                        showFieldError(context, tilLength1, dbz.getMessage());
                    else
                        showFieldError(context, tilLength2, dbz.getMessage());
                    return;
                }
                showResult(answer);
                break;
            // Mode 1 solves for charge 1 from work, charge 2 and both distances.
            case 1:
                try {
                    energy1 = UnitConverter.parseInput(context, inputEnergy1);
                    energy1 = UnitConverter.convertWork(energy1, spnEnergy1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilEnergy1, me.getMessage());
                    return;
                }
                try {
                    charge2 = UnitConverter.parseInput(context, inputCharge2);
                    charge2 = UnitConverter.convertCharge(charge2, spnCharge2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilCharge2, me.getMessage());
                    return;
                }
                try {
                    length1 = UnitConverter.parseInput(context, inputLength1);
                    length1 = UnitConverter.convertDistance(length1, spnLength1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilLength1, me.getMessage());
                    return;
                }
                try {
                    length2 = UnitConverter.parseInput(context, inputLength2);
                    length2 = UnitConverter.convertDistance(length2, spnLength2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilLength2, me.getMessage());
                    return;
                }
                try {
                    // Known values go in as work, the other charge, distance a, distance b. The
                    // result is charge 1 in unit index 0.
                    charge1 = calculator.pressureRatio(energy1, charge2, length1, length2);
                    answer = UnitConverter.convertCharge(charge1, 0, spnAnswer.getSelectedItemPosition());
                } catch (ArithmeticException dbz) {
                    // An ArithmeticException is placed on the first zero distance. If neither
                    // distance is zero, it goes on charge 2.
                    if (length1 == 0)
                        showFieldError(context, tilLength1, dbz.getMessage());
                    else if (length2 == 0)
                        showFieldError(context, tilLength2, dbz.getMessage());
                    else
                        showFieldError(context, tilCharge2, dbz.getMessage());
                    return;
                }
                showResult(answer);
                break;
            // Mode 2 mirrors mode 1 with the charge roles swapped: charge 1 is an input and charge
            // 2 is the result.
            case 2:
                try {
                    energy1 = UnitConverter.parseInput(context, inputEnergy1);
                    energy1 = UnitConverter.convertWork(energy1, spnEnergy1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilEnergy1, me.getMessage());
                    return;
                }
                try {
                    charge1 = UnitConverter.parseInput(context, inputCharge1);
                    charge1 = UnitConverter.convertCharge(charge1, spnCharge1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilCharge1, me.getMessage());
                    return;
                }
                try {
                    length1 = UnitConverter.parseInput(context, inputLength1);
                    length1 = UnitConverter.convertDistance(length1, spnLength1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilLength1, me.getMessage());
                    return;
                }
                try {
                    length2 = UnitConverter.parseInput(context, inputLength2);
                    length2 = UnitConverter.convertDistance(length2, spnLength2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilLength2, me.getMessage());
                    return;
                }
                try {
                    // Same argument order as mode 1, with charge 1 as the known charge.
                    charge2 = calculator.pressureRatio(energy1, charge1, length1, length2);
                    answer = UnitConverter.convertCharge(charge2, 0, spnAnswer.getSelectedItemPosition());
                } catch (ArithmeticException dbz) {
                    // Falls back to charge 1, the known charge in this mode, when neither distance
                    // is zero.
                    if (length1 == 0)
                        showFieldError(context, tilLength1, dbz.getMessage());
                    else if (length2 == 0)
                        showFieldError(context, tilLength2, dbz.getMessage());
                    else
                        showFieldError(context, tilCharge1, dbz.getMessage());
                    return;
                }
                showResult(answer);
                break;
            // Mode 3 solves for distance a from work, both charges and distance b.
            case 3:
                try {
                    energy1 = UnitConverter.parseInput(context, inputEnergy1);
                    energy1 = UnitConverter.convertWork(energy1, spnEnergy1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilEnergy1, me.getMessage());
                    return;
                }
                try {
                    charge1 = UnitConverter.parseInput(context, inputCharge1);
                    charge1 = UnitConverter.convertCharge(charge1, spnCharge1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilCharge1, me.getMessage());
                    return;
                }
                try {
                    charge2 = UnitConverter.parseInput(context, inputCharge2);
                    charge2 = UnitConverter.convertCharge(charge2, spnCharge2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilCharge2, me.getMessage());
                    return;
                }
                try {
                    length2 = UnitConverter.parseInput(context, inputLength2);
                    length2 = UnitConverter.convertDistance(length2, spnLength2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException me) {
                    showFieldError(context, tilLength2, me.getMessage());
                    return;
                }
                try {
                    // Both charges are divisors and must not be zero
                    if (charge1 == 0 || charge2 == 0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // From W = k·q1·q2·(1/d1 − 1/d2) it follows that d1 = d2 / (W·d2/(k·q1·q2) +
                    // 1). Example: with q1 = q2 = 1, d2 = 2 and W = 0.5·k, the divisor is 1 + 1 =
                    // 2 and d1 = 1, which matches the mode 0 example.
                    double divisor = energy1 * length2 / (calculator.coulombConstant() * charge1 * charge2) + 1.0;
                    // A zero or negative divisor is rejected. That happens when W·d2/(k·q1·q2) ≤
                    // −1, since the distance would be infinite or negative.
                    if (divisor < 1e-10) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    length1 = length2 / divisor;
                    answer = UnitConverter.convertDistance(length1, 0, spnAnswer.getSelectedItemPosition());
                } catch (ArithmeticException dbz) {
                    // The error goes on the first known field that is zero, in the order work,
                    // charge 1, charge 2, and otherwise on distance b.
                    if (energy1 == 0)
                        showFieldError(context, tilEnergy1, dbz.getMessage());
                    else if (charge1 == 0)
                        showFieldError(context, tilCharge1, dbz.getMessage());
                    else if (charge2 == 0)
                        showFieldError(context, tilCharge2, dbz.getMessage());
                    else
                        showFieldError(context, tilLength2, dbz.getMessage());
                    return;
                }
                showResult(answer);
                break;
            // Mode 4 is delegated to calculateUnknownDistance.
            case 4:
                calculateUnknownDistance();
                break;
            default:
        }
    }

    /**
     * Solves mode 4 for distance b. It parses work, both charges and distance a in that order with
     * the same stop-at-first-error rule as calculate, then applies the rearranged formula.
     */
    public final void calculateUnknownDistance() {
        try {
            energy1 = UnitConverter.parseInput(context, inputEnergy1);
            energy1 = UnitConverter.convertWork(energy1, spnEnergy1.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException me) {
            showFieldError(context, tilEnergy1, me.getMessage());
            return;
        }
        try {
            charge1 = UnitConverter.parseInput(context, inputCharge1);
            charge1 = UnitConverter.convertCharge(charge1, spnCharge1.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException me) {
            showFieldError(context, tilCharge1, me.getMessage());
            return;
        }
        try {
            charge2 = UnitConverter.parseInput(context, inputCharge2);
            charge2 = UnitConverter.convertCharge(charge2, spnCharge2.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException me) {
            showFieldError(context, tilCharge2, me.getMessage());
            return;
        }
        try {
            length1 = UnitConverter.parseInput(context, inputLength1);
            length1 = UnitConverter.convertDistance(length1, spnLength1.getSelectedItemPosition(), 0);
        } catch (NumberFormatException | NullPointerException me) {
            showFieldError(context, tilLength1, me.getMessage());
            return;
        }
        try {
            // Both charges are divisors and must not be zero
            if (charge1 == 0 || charge2 == 0) {
                throw new ArithmeticException(calculator.getString(R.string.error_div_0));
            }
            // From the same formula, d2 = d1 / (1 − W·d1/(k·q1·q2)). Example: q1 = q2 = 1, d1 = 1
            // and W = 0.5·k give a divisor of 0.5 and d2 = 2, matching the mode 0 example.
            double divisor = 1.0 - energy1 * length1 / (calculator.coulombConstant() * charge1 * charge2);
            // A ratio of 1 or more, for example 1.5 giving a divisor of −0.5, is rejected because
            // d2 would be infinite or negative.
            if (divisor < 1e-10) {
                throw new ArithmeticException(calculator.getString(R.string.error_div_0));
            }
            length2 = length1 / divisor;
            answer = UnitConverter.convertDistance(length2, 0, spnAnswer.getSelectedItemPosition());
        } catch (ArithmeticException dbz) {
            // The error goes on the first known field that is zero among work and the two charges,
            // and otherwise on distance a.
            if (energy1 == 0)
                showFieldError(context, tilEnergy1, dbz.getMessage());
            else if (charge1 == 0)
                showFieldError(context, tilCharge1, dbz.getMessage());
            else if (charge2 == 0)
                showFieldError(context, tilCharge2, dbz.getMessage());
            else
                showFieldError(context, tilLength1, dbz.getMessage());
            return;
        }
        showResult(answer);
    }

    /**
     * Returns the screen to its empty state for the current mode: stored values are zeroed, every
     * spinner goes back to its first unit, the inputs are emptied, the answer shows a dash and the
     * errors are cleared.
     */
    public final void reset() {
        // The chained assignment puts the same boxed 0.0 into all six fields.
        answer = energy1 = charge1 = charge2 = length1 = length2 = 0d;
        spnEnergy1.setSelection(0);
        spnCharge1.setSelection(0);
        spnCharge2.setSelection(0);
        spnLength1.setSelection(0);
        spnLength2.setSelection(0);
        spnAnswer.setSelection(0);
        inputEnergy1.setText("");
        inputCharge1.setText("");
        inputCharge2.setText("");
        inputLength1.setText("");
        inputLength2.setText("");
        showResult(null);
        clearErrors();
        (selectedMode == 0 ? inputCharge1 : inputEnergy1).requestFocus();
    }



    /**
     * Empties one field, moves focus to it and clears the answer and all errors, so no stale
     * result stays next to missing input.
     */
    public final void clearField(TextInputEditText textInput) {
        textInput.setText("");
        textInput.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Clears the message and disables the error state on all five layouts. Disabling also removes
     * the error area that TextInputLayout reserves below the field.
     */
    public final void clearErrors() {
        tilEnergy1.setError(null);
        tilCharge1.setError(null);
        tilCharge2.setError(null);
        tilLength1.setError(null);
        tilLength2.setError(null);
        tilEnergy1.setErrorEnabled(false);
        tilCharge1.setErrorEnabled(false);
        tilCharge2.setErrorEnabled(false);
        tilLength1.setErrorEnabled(false);
        tilLength2.setErrorEnabled(false);
    }

    /**
     * Reconfigures the screen for selectedMode. It picks the answer units matching the unknown's
     * quantity, shows the mode's equation, title and symbol, and hides the unknown's row. Next is
     * set through the visible fields, Done on the last visible one and None on the hidden one,
     * then focus goes to the first visible input.
     */
    public final void updateLayoutForMode() {
        Resources resources = context.getResources();
        switch (selectedMode) {
            // Work is the unknown, so the work row is hidden, the answer uses energy units and
            // charge 1 is the first input.
            case 0:
                unitAdapter = createUnitAdapter(R.array.units_energy);
                equationButton.setImageResource(modeImages[0]);
                unknownLabel.setText(resources.getString(modeHints[0]));
                answerSymbol = resources.getString(modeSymbols[0]);
                layoutEnergy1.setVisibility(View.GONE);
                layoutCharge1.setVisibility(View.VISIBLE);
                layoutCharge2.setVisibility(View.VISIBLE);
                layoutLength1.setVisibility(View.VISIBLE);
                layoutLength2.setVisibility(View.VISIBLE);
                inputEnergy1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                inputCharge1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputCharge2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputLength1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputLength2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                inputCharge1.requestFocus();
                break;
            // Charge 1 is the unknown: its row is hidden, the answer uses charge units and focus
            // starts at work.
            case 1:
                unitAdapter = createUnitAdapter(R.array.units_electric_charge);
                equationButton.setImageResource(modeImages[1]);
                unknownLabel.setText(resources.getString(modeHints[1]));
                answerSymbol = resources.getString(modeSymbols[1]);
                layoutEnergy1.setVisibility(View.VISIBLE);
                layoutCharge1.setVisibility(View.GONE);
                layoutCharge2.setVisibility(View.VISIBLE);
                layoutLength1.setVisibility(View.VISIBLE);
                layoutLength2.setVisibility(View.VISIBLE);
                inputEnergy1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputCharge1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                inputCharge2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputLength1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputLength2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                inputEnergy1.requestFocus();
                break;
            // Same as mode 1 with charge 2 hidden instead of charge 1.
            case 2:
                unitAdapter = createUnitAdapter(R.array.units_electric_charge);
                equationButton.setImageResource(modeImages[2]);
                unknownLabel.setText(resources.getString(modeHints[2]));
                answerSymbol = resources.getString(modeSymbols[2]);
                layoutEnergy1.setVisibility(View.VISIBLE);
                layoutCharge1.setVisibility(View.VISIBLE);
                layoutCharge2.setVisibility(View.GONE);
                layoutLength1.setVisibility(View.VISIBLE);
                layoutLength2.setVisibility(View.VISIBLE);
                inputEnergy1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputCharge1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputCharge2.setImeOptions(EditorInfo.IME_ACTION_NONE);
                inputLength1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputLength2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                inputEnergy1.requestFocus();
                break;
            // Distance a is the unknown, so the answer uses length units and distance b keeps Done
            // as the last visible field.
            case 3:
                unitAdapter = createUnitAdapter(R.array.units_length);
                equationButton.setImageResource(modeImages[3]);
                unknownLabel.setText(resources.getString(modeHints[3]));
                answerSymbol = resources.getString(modeSymbols[3]);
                layoutEnergy1.setVisibility(View.VISIBLE);
                layoutCharge1.setVisibility(View.VISIBLE);
                layoutCharge2.setVisibility(View.VISIBLE);
                layoutLength1.setVisibility(View.GONE);
                layoutLength2.setVisibility(View.VISIBLE);
                inputEnergy1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputCharge1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputCharge2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputLength1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                inputLength2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                inputEnergy1.requestFocus();
                break;
            // Distance b is hidden, so Done moves to distance a, which is now the last visible
            // field.
            case 4:
                unitAdapter = createUnitAdapter(R.array.units_length);
                equationButton.setImageResource(modeImages[4]);
                unknownLabel.setText(resources.getString(modeHints[4]));
                answerSymbol = resources.getString(modeSymbols[4]);
                layoutEnergy1.setVisibility(View.VISIBLE);
                layoutCharge1.setVisibility(View.VISIBLE);
                layoutCharge2.setVisibility(View.VISIBLE);
                layoutLength1.setVisibility(View.VISIBLE);
                layoutLength2.setVisibility(View.GONE);
                inputEnergy1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputCharge1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputCharge2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputLength1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                inputLength2.setImeOptions(EditorInfo.IME_ACTION_NONE);
                inputEnergy1.requestFocus();
                break;
        }
        // Installed after the switch, so the answer spinner always matches the adapter chosen for
        // the current mode.
        spnAnswer.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Shows the message on the given layout, focuses it and opens the keyboard there. It also
     * blanks the answer so a previous result does not stay next to the error.
     */
    public final void showFieldError(Context context, TextInputLayout textInputLayout, String message) {
        textInputLayout.setError(message);
        textInputLayout.requestFocus();
        showKeyboard(context, textInputLayout);
        showResult(null);
    }

    /**
     * A null result shows a dash. A value is rendered as HTML by appendAnswer, using answerSymbol
     * and the label of the selected answer unit; the keyboard is hidden, the app bar collapses and
     * all field errors are cleared.
     */
    public final void showResult(Double result) {
        if (result != null) {
            // The selected spinner item is cast to String, so the answer adapter must hold plain
            // strings.
            answerView.setText(Html.fromHtml(appendAnswer(answerSymbol, (String) spnAnswer.getItemAtPosition(spnAnswer.getSelectedItemPosition()), result)));
            // inputLength2 only supplies a window token for hiding the keyboard, including in mode
            // 4 when its row is hidden.
            hideKeyboard(context, inputLength2);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            // Errors are left as they are here, so showFieldError can blank the answer while
            // keeping its message.
            answerView.setText("-");
        }
    }

}
