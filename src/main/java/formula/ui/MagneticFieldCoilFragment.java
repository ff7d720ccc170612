/*
 * Solves one unknown of the coil magnetic-field relation among field, permeability, current,
 * radius and number of turns, with selectedIndex (0 to 4) choosing which quantity is the unknown.
 * updateFormulaLayout hides the unknown's input row, loads the answer spinner with that quantity's
 * units and sets the equation image and symbol; reset then empties every input. calculate reads
 * each visible input, converts it to the unit at spinner position 0, and passes the numbers to the
 * PhysicsFormulas helper, or to an inline expression for the radius. It then converts the outcome
 * to the unit picked in the answer spinner. The first bad field stops the work and shows its
 * message, while showResult writes either the answer or a dash.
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

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * Acts as its own listener for clicks, editor actions, spinner selections and text changes on all
 * four inputs, so each callback tells its source apart by view id or by comparing the Editable.
 */
public class MagneticFieldCoilFragment extends CalculatorFragment
    implements ModeChangeListener,
               View.OnClickListener,
               TextView.OnEditorActionListener,
               AdapterView.OnItemSelectedListener,
               TextWatcher {
    public Button calcButton;
    public TextInputEditText currentInput;
    public Spinner currentUnitSpinner;
    public LinearLayout currentRow;
    public TextInputLayout currentLayout;
    public TextView currentLabel;
    /**
     * Holds the current in the position-0 unit after calculate converts it; in mode 2 it instead
     * holds the computed current before it is converted to the answer unit.
     */
    public Double currentValue;
    public TextView answerText;
    public Spinner answerSpinner;
    public TextInputEditText densityInput;
    public Spinner densityUnitSpinner;
    public LinearLayout densityRow;
    public TextInputLayout densityLayout;
    public TextView densityLabel;
    /**
     * Holds the field in the position-0 unit; mode 0 fills it with the computed field before that
     * value is converted into resultValue.
     */
    public Double densityValue;
    public ImageButton equationButton;
    public ImageButton copyButton;
    public TextInputEditText lengthInput;
    public Spinner lengthUnitSpinner;
    public LinearLayout lengthRow;
    public TextInputLayout lengthLayout;
    public TextView lengthLabel;
    /**
     * Holds the length in the position-0 unit; mode 3 stores the computed radius here before it is
     * converted.
     */
    public Double lengthValue;
    public TextView unknownLabel;
    public TextInputEditText valueInput;
    public Spinner valueUnitSpinner;
    public LinearLayout valueRow;
    public TextInputLayout valueLayout;
    public TextView valueLabel;
    /**
     * The turn count is read straight from valueInput with no unit conversion, so the selection on
     * valueUnitSpinner never enters calculate.
     */
    public Double turnsValue;
    /**
     * Holds the last answer in the unit picked on answerSpinner; reset sets it back to 0 along
     * with the four input values.
     */
    public Double resultValue;
    public Context context;
    /**
     * The chosen unknown: 0 field, 1 permeability, 2 current, 3 length, 4 turns. It indexes the
     * three resource arrays below and selects the branch taken in calculate and
     * updateFormulaLayout.
     */
    public int selectedIndex = 0;
    /**
     * Symbol of the current unknown. updateFormulaLayout sets it and showResult places it before
     * the number.
     */
    public String formulaSymbol;

    /**
     * Equation images in mode order. onClick passes all five to the choice dialog, and
     * updateFormulaLayout shows the one for selectedIndex.
     */
    public final int[] formulaImages = {
        R.drawable.img_calc_f3_magnetic_field_coil_b,
        R.drawable.img_calc_f3_magnetic_field_coil_mi,
        R.drawable.img_calc_f3_magnetic_field_coil_i,
        R.drawable.img_calc_f3_magnetic_field_coil_r,
        R.drawable.img_calc_f3_magnetic_field_coil_n
    };
    /**
     * Names in the same mode order, used as the unknown label, as input hints and as dialog
     * entries. Entry 1 is never used as a hint because permeability has no input row.
     */
    public final int[] variableNames = {
        R.string.var_magnetic_field,
        R.string.var_magnetic_permeability,
        R.string.var_electric_current,
        R.string.var_length_radius_distance,
        R.string.var_number_turns
    };
    /**
     * Symbols in mode order. Entries 0, 2, 3 and 4 label the input rows, and each entry becomes
     * formulaSymbol while its mode is active.
     */
    public final int[] variableSymbols = {
        R.string.var_magnetic_field_symbol_b,
        R.string.var_magnetic_permeability_symbol_b,
        R.string.var_electric_current_symbol_i,
        R.string.var_length_symbol_r,
        R.string.var_number_symbol_n_bigger
    };

    /**
     * Created in onViewCreated, so calculate cannot reach it before the view has been set up.
     */
    public PhysicsFormulas calculator;

    /**
     * Adapter for answerSpinner, rebuilt on every updateFormulaLayout from the units of the
     * current unknown; showResult reads its items as String.
     */
    public ArrayAdapter unitAdapter;

    /**
     * Host activity as stored by onAttach; onClick casts it to FormulaActivity to open the choice
     * dialog.
     */
    public FormulaChoiceListener formulaListener;

    /**
     * Passed to ViewUtils.animateClick when the copy button is tapped, while copyLongClickListener
     * handles long presses; both are built with this fragment.
     */
    public final AnimatorEndListener copyAction = new AnimatorEndListener(this, 29);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 20);

    /**
     * Each branch parses the three visible inputs in a fixed order and converts those with units
     * from their spinner's position to position 0. It then computes the unknown and converts it
     * from position 0 to the answer spinner's position. The first failing field gets the error and
     * the method returns, so later fields are not read, and values already stored in fields keep
     * their new contents. For example, in mode 0, if current fails to parse, the error lands on
     * current and length is never parsed.
     */
    public final void calculate() {
        switch (selectedIndex) {
            case 0:
                try {
                    // A NullPointerException or NumberFormatException from reading or converting
                    // this input is shown with its message on this input's own layout.
                    this.currentValue =
                        UnitConverter.parseInput(this.context, this.currentInput);
                    // The second argument is the unit position the number was typed in and the
                    // third is the target; position 0 is the unit every formula works in.
                    this.currentValue =
                        UnitConverter.convertCurrent(this.currentValue,
                            this.currentUnitSpinner.getSelectedItemPosition(), 0);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.currentLayout, e.getMessage());
                    return;
                }
                try {
                    this.lengthValue =
                        UnitConverter.parseInput(this.context, this.lengthInput);
                    this.lengthValue =
                        UnitConverter.convertDistance(this.lengthValue,
                            this.lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.lengthLayout, e.getMessage());
                    return;
                }
                try {
                    this.turnsValue = UnitConverter.parseInput(this.context, this.valueInput);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.valueLayout, e.getMessage());
                    return;
                }
                // The computed field stays in position-0 units in densityValue, and only the
                // converted copy goes to resultValue. An ArithmeticException from either step is
                // shown on the length field.
                try {
                    this.densityValue = this.calculator.scaledByGravity(this.currentValue,
                        this.turnsValue, this.lengthValue);
                    this.resultValue = UnitConverter.convertMagneticDensity(this.densityValue, 0,
                        this.answerSpinner.getSelectedItemPosition());
                } catch (final ArithmeticException e) {
                    showInputError(this.context, this.lengthLayout, e.getMessage());
                    return;
                }
                showResult(this.resultValue);
                break;
            case 1:
                try {
                    // Mode 1 is the only branch that reads all four inputs, since the unknown
                    // permeability has no row of its own.
                    this.densityValue =
                        UnitConverter.parseInput(this.context, this.densityInput);
                    this.densityValue =
                        UnitConverter.convertMagneticDensity(this.densityValue,
                            this.densityUnitSpinner.getSelectedItemPosition(), 0);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.densityLayout, e.getMessage());
                    return;
                }
                try {
                    this.currentValue =
                        UnitConverter.parseInput(this.context, this.currentInput);
                    this.currentValue =
                        UnitConverter.convertCurrent(this.currentValue,
                            this.currentUnitSpinner.getSelectedItemPosition(), 0);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.currentLayout, e.getMessage());
                    return;
                }
                try {
                    this.lengthValue =
                        UnitConverter.parseInput(this.context, this.lengthInput);
                    this.lengthValue =
                        UnitConverter.convertDistance(this.lengthValue,
                            this.lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.lengthLayout, e.getMessage());
                    return;
                }
                try {
                    this.turnsValue = UnitConverter.parseInput(this.context, this.valueInput);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.valueLayout, e.getMessage());
                    return;
                }
                try {
                    // Unlike the other converters, convertPermeability takes only the answer
                    // position; the calculator's primitive double result is boxed first.
                    this.resultValue = UnitConverter.convertPermeability(
                        Double.valueOf(this.calculator.scaledQuotient(
                            this.densityValue.doubleValue(), this.currentValue.doubleValue(),
                            this.lengthValue.doubleValue(), this.turnsValue.doubleValue())),
                        this.answerSpinner.getSelectedItemPosition());
                } catch (final ArithmeticException e) {
                    // a zero current is reported on its own field, anything else on the turns field
                    if (this.currentValue.doubleValue() == 0.0) {
                        showInputError(this.context, this.currentLayout, e.getMessage());
                    } else {
                        showInputError(this.context, this.valueLayout, e.getMessage());
                    }
                    return;
                }
                showResult(this.resultValue);
                break;
            case 2:
                try {
                    this.densityValue =
                        UnitConverter.parseInput(this.context, this.densityInput);
                    this.densityValue =
                        UnitConverter.convertMagneticDensity(this.densityValue,
                            this.densityUnitSpinner.getSelectedItemPosition(), 0);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.densityLayout, e.getMessage());
                    return;
                }
                try {
                    this.lengthValue =
                        UnitConverter.parseInput(this.context, this.lengthInput);
                    this.lengthValue =
                        UnitConverter.convertDistance(this.lengthValue,
                            this.lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.lengthLayout, e.getMessage());
                    return;
                }
                try {
                    this.turnsValue = UnitConverter.parseInput(this.context, this.valueInput);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.valueLayout, e.getMessage());
                    return;
                }
                try {
                    // currentValue is overwritten with the computed current, so after this mode
                    // runs it no longer holds user input. A failure here is reported on the turns
                    // field.
                    this.currentValue = this.calculator.fluxRatio(
                        this.densityValue, this.lengthValue, this.turnsValue);
                    this.resultValue = UnitConverter.convertCurrent(this.currentValue,
                        0, this.answerSpinner.getSelectedItemPosition());
                } catch (final ArithmeticException e) {
                    showInputError(this.context, this.valueLayout, e.getMessage());
                    return;
                }
                showResult(this.resultValue);
                break;
            case 3:
                try {
                    this.densityValue =
                        UnitConverter.parseInput(this.context, this.densityInput);
                    this.densityValue =
                        UnitConverter.convertMagneticDensity(this.densityValue,
                            this.densityUnitSpinner.getSelectedItemPosition(), 0);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.densityLayout, e.getMessage());
                    return;
                }
                try {
                    this.currentValue =
                        UnitConverter.parseInput(this.context, this.currentInput);
                    this.currentValue =
                        UnitConverter.convertCurrent(this.currentValue,
                            this.currentUnitSpinner.getSelectedItemPosition(), 0);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.currentLayout, e.getMessage());
                    return;
                }
                try {
                    this.turnsValue = UnitConverter.parseInput(this.context, this.valueInput);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.valueLayout, e.getMessage());
                    return;
                }
                try {
                    // Unboxed copies keep the inline formula readable: the radius is the product
                    // of vacuumPermeability(), turns and current, divided by twice the field.
                    final double density = this.densityValue;
                    final double current = this.currentValue;
                    final double turns = this.turnsValue;
                    // the field is the divisor of the radius formula
                    if (density == 0.0) {
                        // Dividing a double by zero would give Infinity or NaN instead of
                        // throwing, so this throw sends a zero field into the same catch as the
                        // other arithmetic errors.
                        throw new ArithmeticException(this.calculator.getString(R.string.error_div_0));
                    }
                    // Example: turns 10, current 2 and field 0.001 in base units give
                    // vacuumPermeability() * 20 / 0.002, which is 10000 times the returned
                    // constant.
                    this.lengthValue = this.calculator.vacuumPermeability() * turns * current / (density * 2.0);
                    this.resultValue = UnitConverter.convertDistance(this.lengthValue,
                        0, this.answerSpinner.getSelectedItemPosition());
                } catch (final ArithmeticException e) {
                    showInputError(this.context, this.densityLayout, e.getMessage());
                    return;
                }
                showResult(this.resultValue);
                break;
            case 4:
                try {
                    this.densityValue =
                        UnitConverter.parseInput(this.context, this.densityInput);
                    this.densityValue =
                        UnitConverter.convertMagneticDensity(this.densityValue,
                            this.densityUnitSpinner.getSelectedItemPosition(), 0);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.densityLayout, e.getMessage());
                    return;
                }
                try {
                    this.currentValue =
                        UnitConverter.parseInput(this.context, this.currentInput);
                    this.currentValue =
                        UnitConverter.convertCurrent(this.currentValue,
                            this.currentUnitSpinner.getSelectedItemPosition(), 0);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.currentLayout, e.getMessage());
                    return;
                }
                try {
                    this.lengthValue =
                        UnitConverter.parseInput(this.context, this.lengthInput);
                    this.lengthValue =
                        UnitConverter.convertDistance(this.lengthValue,
                            this.lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (final NullPointerException | NumberFormatException e) {
                    showInputError(this.context, this.lengthLayout, e.getMessage());
                    return;
                }
                try {
                    // Turns come back without conversion. The dimensionless answer spinner plays
                    // no part in the number, and failures are shown on the current field.
                    this.turnsValue = this.calculator.ratioWithGravity(
                        this.densityValue, this.lengthValue, this.currentValue);
                    this.resultValue = this.turnsValue;
                } catch (final ArithmeticException e) {
                    showInputError(this.context, this.currentLayout, e.getMessage());
                    return;
                }
                showResult(this.resultValue);
        }
    }

    /**
     * Clears the error text on all four layouts, whichever field the error came from.
     */
    public final void clearErrors() {
        this.densityLayout.setError(null);
        this.currentLayout.setError(null);
        this.lengthLayout.setError(null);
        this.valueLayout.setError(null);
        // Turning error display off after clearing the text removes the error line itself, not
        // only its message.
        this.densityLayout.setErrorEnabled(false);
        this.currentLayout.setErrorEnabled(false);
        this.lengthLayout.setErrorEnabled(false);
        this.valueLayout.setErrorEnabled(false);
    }

    /**
     * Flags an input whose text has reached getTieMaxLength() by showing the overflow message on
     * that input's layout. Any shorter text clears errors on all four layouts, so typing below the
     * limit also wipes a calculation error shown on another field. The Editable is matched by
     * identity against each input's Editable because one watcher serves all four inputs.
     */
    @Override public final void afterTextChanged(final Editable s) {
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout layout;
            if (s == this.densityInput.getEditableText()) {
                layout = this.densityLayout;
            } else if (s == this.currentInput.getEditableText()) {
                layout = this.currentLayout;
            } else if (s == this.lengthInput.getEditableText()) {
                layout = this.lengthLayout;
            } else if (s == this.valueInput.getEditableText()) {
                layout = this.valueLayout;
            } else {
                // An Editable that belongs to none of the four inputs leaves the errors untouched.
                return;
            }
            layout.setError(getOverflowMessage(2));
        } else {
            this.clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s,
                                        final int start,
                                        final int count,
                                        final int after) {
    }

    /**
     * Empties one input, gives it focus, sets the answer to a dash and clears every error. Setting
     * empty text also fires afterTextChanged, which clears the errors on its own whenever the
     * length limit is above zero.
     */
    public final void clearField(final TextInputEditText field) {
        field.setText("");
        field.requestFocus();
        showResult(null);
        this.clearErrors();
    }

    /**
     * Finishes the wiring after onCreateView has found the views. Labels and hints come from the
     * mode-ordered arrays, and each clear icon gets a ChargeFieldClearListener built with this
     * fragment and an index from 0 to 3, in the order field, current, length, turns.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Index 1 is skipped because permeability only ever appears as the unknown and has no
        // input row.
        androidx.activity.Labels.setHtml(getResources(), this.variableSymbols[0], this.densityLabel);
        androidx.activity.Labels.setHtml(getResources(), this.variableSymbols[2], this.currentLabel);
        androidx.activity.Labels.setHtml(getResources(), this.variableSymbols[3], this.lengthLabel);
        androidx.activity.Labels.setHtml(getResources(), this.variableSymbols[4], this.valueLabel);
        this.densityLayout.setHint(
            getResources().getString(this.variableNames[0]));
        this.currentLayout.setHint(
            getResources().getString(this.variableNames[2]));
        this.lengthLayout.setHint(
            getResources().getString(this.variableNames[3]));
        this.valueLayout.setHint(
            getResources().getString(this.variableNames[4]));
        this.densityLayout.setEndIconOnClickListener(
            new ChargeFieldClearListener(this, 0));
        this.currentLayout.setEndIconOnClickListener(
            new ChargeFieldClearListener(this, 1));
        this.lengthLayout.setEndIconOnClickListener(
            new ChargeFieldClearListener(this, 2));
        this.valueLayout.setEndIconOnClickListener(
            new ChargeFieldClearListener(this, 3));
        // Calculate, copy and equation clicks all end up in onClick, which dispatches on view id.
        this.equationButton.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);
        this.copyButton.setOnLongClickListener(this.copyLongClickListener);
        this.densityInput.setOnEditorActionListener(this);
        this.currentInput.setOnEditorActionListener(this);
        this.lengthInput.setOnEditorActionListener(this);
        this.valueInput.setOnEditorActionListener(this);
        this.densityInput.addTextChangedListener(this);
        this.currentInput.addTextChangedListener(this);
        this.lengthInput.addTextChangedListener(this);
        this.valueInput.addTextChangedListener(this);
        this.densityUnitSpinner.setOnItemSelectedListener(this);
        this.currentUnitSpinner.setOnItemSelectedListener(this);
        this.lengthUnitSpinner.setOnItemSelectedListener(this);
        this.valueUnitSpinner.setOnItemSelectedListener(this);
        this.answerSpinner.setOnItemSelectedListener(this);
        this.calcButton.setOnClickListener(this);

        ((FormulaActivity) this.context).setCollapsingTitle(
            getResources().getString(R.string.subgroup_f3_magnetic_field_coil_title));
        ((FormulaActivity) this.context).setHeaderImage(
            R.drawable.img_f3_magnetic_field_coil);
        // The calculator is built before updateFormulaLayout and reset, so any later call of
        // calculate finds it set. The casts just above require the host to be a FormulaActivity.
        this.calculator = new PhysicsFormulas(this.context, 13);
        // Layout comes before reset, so that reset's setSelection(0) on answerSpinner applies to
        // the new adapter and its choice of focus matches the rows now visible.
        this.updateFormulaLayout();
        this.reset();
    }

    /**
     * Runs before the view callbacks, so context and formulaListener are set before onViewCreated
     * and onClick use them. A host that is not a FormulaChoiceListener makes attachment fail with
     * a RuntimeException.
     */
    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            this.formulaListener = (FormulaChoiceListener)context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
        this.context = context;
    }

    /**
     * One handler serves the three buttons; clicks from any other id are ignored.
     */
    @Override public final void onClick(final View v) {
        final int id = v.getId();

        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(this.copyButton, this.copyAction);
        } else if (id == R.id.imb_equation) {
            // The dialog list holds one entry per mode in mode order, pairing each name with its
            // equation image, so position n in the list describes mode n.
            final Resources r = this.context.getResources();
            final ArrayList<IdTextParcelable> i =
                new ArrayList<>();
            for (int n = 0; n < this.formulaImages.length; ++n) {
                i.add(
                    new IdTextParcelable(
                        r.getString(this.variableNames[n]), this.formulaImages[n]));
            }
            ((FormulaActivity) this.formulaListener).showChoiceDialog(i);
        }
    }

    /**
     * Requests an options menu so that onCreateOptionsMenu and onOptionsItemSelected are called
     * for this fragment.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Only looks up the views and stores them in fields. Listeners, hints and labels are set later
     * in onViewCreated.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view =
            inflater.inflate(R.layout.fragment_f3_magnetic_flux_density_coil, container, false);
        this.equationButton =
            view.findViewById(R.id.imb_equation);
        this.copyButton =
            view.findViewById(R.id.imb_copy);
        this.unknownLabel =
            view.findViewById(R.id.txv_unknown);
        this.answerText =
            view.findViewById(R.id.txv_answer);
        this.densityLabel =
            view.findViewById(R.id.txv_magnetic_density);
        this.currentLabel =
            view.findViewById(R.id.txv_current_1);
        this.lengthLabel =
            view.findViewById(R.id.txv_length_1);
        this.valueLabel =
            view.findViewById(R.id.txv_value);
        this.densityRow =
            view.findViewById(R.id.lnl_magnetic_density);
        this.currentRow =
            view.findViewById(R.id.lnl_current_1);
        this.lengthRow =
            view.findViewById(R.id.lnl_length_1);
        this.valueRow =
            view.findViewById(R.id.lnl_value);
        this.densityInput =
            view.findViewById(R.id.tie_magnetic_density);
        this.currentInput =
            view.findViewById(R.id.tie_current_1);
        this.lengthInput =
            view.findViewById(R.id.tie_length_1);
        this.valueInput =
            view.findViewById(R.id.tie_value);
        this.densityLayout =
            view.findViewById(R.id.til_magnetic_density);
        this.currentLayout =
            view.findViewById(R.id.til_current_1);
        this.lengthLayout =
            view.findViewById(R.id.til_length_1);
        this.valueLayout =
            view.findViewById(R.id.til_value);
        this.densityUnitSpinner =
            view.findViewById(R.id.spn_magnetic_density);
        this.currentUnitSpinner =
            view.findViewById(R.id.spn_current_1);
        this.lengthUnitSpinner =
            view.findViewById(R.id.spn_length_1);
        this.valueUnitSpinner =
            view.findViewById(R.id.spn_value);
        this.answerSpinner =
            view.findViewById(R.id.spn_answer);
        this.calcButton =
            view.findViewById(R.id.btn_calc);

        return view;
    }

    /**
     * Erase resets every input and unit. Returning false for any other item leaves it to other
     * handlers.
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    /**
     * The Done key on the input that updateFormulaLayout marked as last triggers a calculation.
     * Other actions, such as Next, return false so that the default focus move still happens.
     */
    @Override
    public final boolean onEditorAction(final TextView v,
                                        final int actionId,
                                        final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    /**
     * A change on any unit spinner or on the answer spinner recomputes only when atMostOneEmpty
     * accepts the four inputs. The hidden row of the unknown is emptied by reset and cannot be
     * typed in, so it stays empty. Otherwise the stale answer is replaced by a dash.
     */
    @Override
    public final void onItemSelected(final AdapterView<?> parent,
                                     final View view,
                                     final int position,
                                     final long id) {
        if (atMostOneEmpty(new EditText[]{this.densityInput, this.currentInput, this.lengthInput, this.valueInput})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {
    }

    /**
     * Zeroes the stored values, puts every spinner back to position 0, empties all inputs, shows a
     * dash and clears the errors.
     */
    public final void reset() {
        this.currentValue = this.lengthValue = this.densityValue = this.turnsValue = this.resultValue = 0d;
        this.densityUnitSpinner.setSelection(0);
        this.currentUnitSpinner.setSelection(0);
        this.lengthUnitSpinner.setSelection(0);
        this.valueUnitSpinner.setSelection(0);
        this.answerSpinner.setSelection(0);
        this.densityInput.setText("");
        this.currentInput.setText("");
        this.lengthInput.setText("");
        this.valueInput.setText("");

        showResult(null);
        this.clearErrors();

        // In mode 0 the field row is hidden, so focus goes to current, the first visible input. In
        // every other mode the field row is visible and comes first.
        if (this.selectedIndex == 0) {
            this.currentInput.requestFocus();
        } else {
            this.densityInput.requestFocus();
        }
    }

    /**
     * Puts the message on one layout and moves focus and the keyboard there for correction, then
     * blanks the answer. showResult(null) does not clear errors, so the message stays.
     */
    public final void showInputError(final Context context,
                                     final TextInputLayout layout,
                                     final String message) {
        layout.setError(message);
        layout.requestFocus();
        showKeyboard(context, layout);
        showResult(null);
    }

    /**
     * A value is rendered as HTML from formulaSymbol, the answer spinner's selected unit text and
     * the number. The keyboard is then hidden, the app bar collapsed and all errors cleared. Null
     * shows a dash and leaves the errors as they are.
     */
    public final void showResult(final Double value) {
        if (value != null) {
            this.answerText.setText(Html.fromHtml(
                appendAnswer(this.formulaSymbol,
                    (String) this.answerSpinner.getItemAtPosition(this.answerSpinner.getSelectedItemPosition()),
                    value)));
            hideKeyboard(this.context, this.valueInput);
            ((FormulaActivity) this.context).collapseAppBar();
            this.clearErrors();
        } else {
            this.answerText.setText("-");
        }
    }

    @Override
    public final void onTextChanged(final CharSequence s,
                                    final int start,
                                    final int before,
                                    final int count) {
    }

    /**
     * Order matters: selectedIndex must change before updateFormulaLayout reads it, and reset runs
     * afterwards so values from the previous mode do not carry into the new inputs.
     */
    @Override public final void onModeChanged(final int index) {
        this.selectedIndex = index;
        this.updateFormulaLayout();
        this.reset();
    }

    /**
     * Each mode swaps in the answer units, equation image, unknown label and symbol, and hides the
     * unknown's row. It also sets IME actions so that Next walks through the visible inputs and
     * Done sits on the last visible one, which onEditorAction turns into a calculation. Only
     * indices 0 to 4 have branches.
     */
    public final void updateFormulaLayout() {
        final Resources r = this.context.getResources();

        switch (this.selectedIndex) {
        case 0:
            this.unitAdapter = createSpinnerAdapter(R.array.units_magnetic_density);
            this.equationButton.setImageResource(this.formulaImages[0]);
            this.unknownLabel.setText(r.getString(this.variableNames[0]));
            this.formulaSymbol = r.getString(this.variableSymbols[0]);
            this.densityRow.setVisibility(View.GONE);
            this.currentRow.setVisibility(View.VISIBLE);
            this.lengthRow.setVisibility(View.VISIBLE);
            this.valueRow.setVisibility(View.VISIBLE);
            // The hidden field input gets no IME action, so the chain runs current, then length,
            // then Done on turns.
            this.densityInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            this.currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.valueInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            this.currentInput.requestFocus();
            break;
        case 1:
            this.unitAdapter = createSpinnerAdapter(R.array.units_magnetic_permeability);
            this.equationButton.setImageResource(this.formulaImages[1]);
            this.unknownLabel.setText(r.getString(this.variableNames[1]));
            this.formulaSymbol = r.getString(this.variableSymbols[1]);
            this.densityRow.setVisibility(View.VISIBLE);
            this.currentRow.setVisibility(View.VISIBLE);
            this.lengthRow.setVisibility(View.VISIBLE);
            this.valueRow.setVisibility(View.VISIBLE);
            this.densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.valueInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            this.densityInput.requestFocus();
            break;
        case 2:
            this.unitAdapter = createSpinnerAdapter(R.array.units_electric_current);
            this.equationButton.setImageResource(this.formulaImages[2]);
            this.unknownLabel.setText(r.getString(this.variableNames[2]));
            this.formulaSymbol = r.getString(this.variableSymbols[2]);
            this.densityRow.setVisibility(View.VISIBLE);
            this.currentRow.setVisibility(View.GONE);
            this.lengthRow.setVisibility(View.VISIBLE);
            this.valueRow.setVisibility(View.VISIBLE);
            this.densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.currentInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            this.lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.valueInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            this.densityInput.requestFocus();
            break;
        case 3:
            this.unitAdapter = createSpinnerAdapter(R.array.units_length);
            this.equationButton.setImageResource(this.formulaImages[3]);
            this.unknownLabel.setText(r.getString(this.variableNames[3]));
            this.formulaSymbol = r.getString(this.variableSymbols[3]);
            this.densityRow.setVisibility(View.VISIBLE);
            this.currentRow.setVisibility(View.VISIBLE);
            this.lengthRow.setVisibility(View.GONE);
            this.valueRow.setVisibility(View.VISIBLE);
            this.densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            this.valueInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            this.densityInput.requestFocus();
            break;
        case 4:
            this.unitAdapter = createSpinnerAdapter(R.array.units_dimensionless);
            this.equationButton.setImageResource(this.formulaImages[4]);
            this.unknownLabel.setText(r.getString(this.variableNames[4]));
            this.formulaSymbol = r.getString(this.variableSymbols[4]);
            this.densityRow.setVisibility(View.VISIBLE);
            this.currentRow.setVisibility(View.VISIBLE);
            this.lengthRow.setVisibility(View.VISIBLE);
            this.valueRow.setVisibility(View.GONE);
            this.densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // With the turns row hidden, length becomes the last visible input and takes Done.
            this.lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            this.valueInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            this.densityInput.requestFocus();
            break;
        }

        // Set after the switch so every branch shares the same dropdown layout and the answer
        // spinner lists the unknown's units.
        this.unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.answerSpinner.setAdapter(this.unitAdapter);

        // Both buttons are animated on every layout change, including the first build from
        // onViewCreated.
        ViewUtils.animateView(this.equationButton);
        ViewUtils.animateView(this.calcButton);
    }
}
