/*
 * Computes the force on a current-carrying wire from F = B·I·L·sin θ, or any one of the other four
 * quantities through PhysicsFormulas helpers, depending on which quantity the user marks as
 * unknown. The mode number in selectedMode indexes the parallel nameIds, symbolIds and imageIds
 * arrays. updateMode hides that quantity's input row, loads its unit list into the answer spinner
 * and sets up the keyboard so the last visible field ends with Done. calculate reads each visible
 * input through UnitConverter into the unit at index 0 (index 1 for angles), runs the branch for
 * the mode, converts the answer to the unit picked in answerSpinner and passes it to showResult.
 * Errors stop at the first failing field and go to showError, while reset and clearErrors return
 * the form to a blank state.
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
 * The fragment is its own listener for buttons, keyboard actions, spinner selections and text
 * changes, so callbacks that depend on the source tell views apart by view id or by comparing
 * Editable references.
 */
public class MagneticForceWireFragment extends CalculatorFragment implements ModeChangeListener,
        View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher
{
    /**
     * Handed to ViewUtils.animateClick when the copy button is tapped in onClick; its constructor
     * arguments are used as they stand.
     */
    public final DispatchingAnimatorListener copyAction = new DispatchingAnimatorListener(3, this);
    /**
     * Set as the copy button's long-press handler in onViewCreated.
     */
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 24);

    /**
     * Hint text for each quantity. Index i means the same quantity in symbolIds and imageIds and
     * matches mode i in updateMode and calculate, so the three arrays must keep this order and
     * length together.
     */
    public final int[] nameIds = {
        /*0*/ R.string.var_force_magnetic,
        /*1*/ R.string.var_magnetic_field,
        /*2*/ R.string.var_electric_current,
        /*3*/ R.string.var_length,
        /*4*/ R.string.var_angle
    };
    /**
     * Symbol strings go onto the row labels as HTML in onViewCreated, and updateMode copies the
     * unknown's symbol into unitSymbol as the start of the answer text.
     */
    public final int[] symbolIds = {
        /*0*/ R.string.var_force_symbol_f,
        /*1*/ R.string.var_magnetic_field_symbol_b,
        /*2*/ R.string.var_electric_current_symbol_i,
        /*3*/ R.string.var_length_symbol_l,
        /*4*/ R.string.var_angle_symbol_theta
    };
    /**
     * Equation pictures: onClick pairs each with its name to build the chooser dialog, and
     * updateMode shows the one for the current unknown on equationButton.
     */
    public final int[] imageIds = {
        /*0*/ R.drawable.img_calc_f3_magnetic_force_wire_f,
        /*1*/ R.drawable.img_calc_f3_magnetic_force_wire_b,
        /*2*/ R.drawable.img_calc_f3_magnetic_force_wire_i,
        /*3*/ R.drawable.img_calc_f3_magnetic_force_wire_l,
        /*4*/ R.drawable.img_calc_f3_magnetic_force_wire_theta
    };

    // Interface components:
    // Buttons:
    public ImageButton equationButton;
    public ImageButton copyButton;
    public Button calcButton;
    // Labels:
    public TextView unknownLabel;
    /**
     * Shows the formatted answer, or a dash whenever showResult receives null.
     */
    public TextView answerText;
    public TextView forceLabel;
    public TextView magneticDensityLabel;
    public TextView currentLabel;
    public TextView lengthLabel;
    public TextView angleLabel;
    // Edit texts:
    public TextInputEditText forceInput;
    public TextInputEditText magneticDensityInput;
    public TextInputEditText currentInput;
    public TextInputEditText lengthInput;
    public TextInputEditText angleInput;
    // TextInputLayouts:
    public TextInputLayout forceLayout;
    public TextInputLayout magneticDensityLayout;
    public TextInputLayout currentLayout;
    public TextInputLayout lengthLayout;
    public TextInputLayout angleLayout;
    // Spinners:
    public Spinner forceSpinner;
    public Spinner magneticDensitySpinner;
    public Spinner currentSpinner;
    public Spinner lengthSpinner;
    public Spinner angleSpinner;
    /**
     * Lists the units of the current unknown; updateMode replaces its adapter on every mode
     * change, and its selected position is the target unit for the result.
     */
    public Spinner answerSpinner;
    // Rows:
    public LinearLayout forceRow;
    public LinearLayout magneticDensityRow;
    public LinearLayout currentRow;
    public LinearLayout lengthRow;
    public LinearLayout angleRow;

    // Data objects:
    public PhysicsFormulas calculator;
    /**
     * The host set in onAttach; onClick casts it to FormulaActivity to show the equation chooser.
     */
    public FormulaChoiceListener listener;
    /**
     * Built in updateMode from the unknown's unit array and given to answerSpinner.
     */
    public ArrayAdapter unitAdapter;
    /**
     * Kept from onAttach; it is cast to FormulaActivity for the title, header image and app-bar
     * collapse, so the host has to be that activity.
     */
    public Context context;
    /**
     * Symbol of the current unknown, set in updateMode and used by showResult as the start of the
     * answer string.
     */
    public String unitSymbol;

    // Integers:
    public int selectedMode = 0;

    // Doubles:
    public Double force;
    /**
     * Working values in the unit at index 0 of each converter, with the angle at index 1; reset
     * sets all of them to 0.0 and calculate overwrites them from the inputs.
     */
    public Double magneticDensity;
    public Double current;
    public Double length;
    public Double angle;
    /**
     * The answer after conversion to the unit chosen in answerSpinner.
     */
    public Double result;

    /**
     * Stores the host as both listener and context; a host that does not implement
     * FormulaChoiceListener stops the attach with a RuntimeException, so every later cast of
     * context relies on this having passed.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Opting in here is what makes the fragment receive onCreateOptionsMenu and
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Adds the formula menu, whose erase item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Only inflates the layout and looks up views; texts, hints and listeners are set in
     * onViewCreated once every field below has been assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_f3_magnetic_force_wire, container, false);

        // Buttons:
        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        // Labels:
        unknownLabel = view.findViewById(R.id.txv_unknown);
        forceLabel = view.findViewById(R.id.txv_force_1);
        answerText = view.findViewById(R.id.txv_answer);
        magneticDensityLabel = view.findViewById(R.id.txv_magnetic_density);
        currentLabel = view.findViewById(R.id.txv_current_1);
        lengthLabel = view.findViewById(R.id.txv_length_1);
        angleLabel = view.findViewById(R.id.txv_angle_1);
        // Rows:
        forceRow = view.findViewById(R.id.lnl_force_1);
        magneticDensityRow = view.findViewById(R.id.lnl_magnetic_density);
        currentRow = view.findViewById(R.id.lnl_current_1);
        lengthRow = view.findViewById(R.id.lnl_length_1);
        angleRow = view.findViewById(R.id.lnl_angle_1);
        // Edit texts:
        forceInput = view.findViewById(R.id.tie_force_1);
        magneticDensityInput = view.findViewById(R.id.tie_magnetic_density);
        currentInput = view.findViewById(R.id.tie_current_1);
        lengthInput = view.findViewById(R.id.tie_length_1);
        angleInput = view.findViewById(R.id.tie_angle_1);
        // Text inputs:
        forceLayout = view.findViewById(R.id.til_force_1);
        magneticDensityLayout = view.findViewById(R.id.til_magnetic_density);
        currentLayout = view.findViewById(R.id.til_current_1);
        lengthLayout = view.findViewById(R.id.til_length_1);
        angleLayout = view.findViewById(R.id.til_angle_1);
        // Spinners:
        forceSpinner = view.findViewById(R.id.spn_force_1);
        magneticDensitySpinner = view.findViewById(R.id.spn_magnetic_density);
        currentSpinner = view.findViewById(R.id.spn_current_1);
        lengthSpinner = view.findViewById(R.id.spn_length_1);
        angleSpinner = view.findViewById(R.id.spn_angle_1);
        answerSpinner = view.findViewById(R.id.spn_answer);
        // Button:
        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The erase item clears the whole form; returning false for any other item leaves it to
        // other menu handlers.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    /**
     * Fills labels and hints, wires every listener, sets the activity title and header image, then
     * creates the calculator and applies the current mode.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Symbol strings are set as HTML, matching showResult, which also renders the symbol
        // through Html.fromHtml.
        androidx.activity.Labels.setHtml(getResources(), symbolIds[0], forceLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[1], magneticDensityLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[2], currentLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[3], lengthLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[4], angleLabel);
        // The full quantity name is the floating hint inside each input, while the label beside it
        // shows only the symbol.
        forceLayout.setHint(getResources().getString(nameIds[0]));
        magneticDensityLayout.setHint(getResources().getString(nameIds[1]));
        currentLayout.setHint(getResources().getString(nameIds[2]));
        lengthLayout.setHint(getResources().getString(nameIds[3]));
        angleLayout.setHint(getResources().getString(nameIds[4]));

        // Set the listeners:
        forceLayout.setEndIconOnClickListener(new ValueClickListener(this, 0));
        // The index given to each ValueClickListener is the quantity's position in nameIds,
        // symbolIds and imageIds, with force as 0 on the line above.
        magneticDensityLayout.setEndIconOnClickListener(new ValueClickListener(this, 1));
        currentLayout.setEndIconOnClickListener(new ValueClickListener(this, 2));
        lengthLayout.setEndIconOnClickListener(new ValueClickListener(this, 3));
        angleLayout.setEndIconOnClickListener(new ValueClickListener(this, 4));

        // Buttons:
        equationButton.setOnClickListener(this);
        // The copy button plays an animation on a tap and uses copyLongClickListener on a long
        // press.
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        // Text inputs:
        forceInput.setOnEditorActionListener(this);
        magneticDensityInput.setOnEditorActionListener(this);
        currentInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);
        angleInput.setOnEditorActionListener(this);
        // The text watcher flags any input that reaches the maximum length; see afterTextChanged.
        forceInput.addTextChangedListener(this);
        magneticDensityInput.addTextChangedListener(this);
        currentInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);
        angleInput.addTextChangedListener(this);
        // Spinners:
        forceSpinner.setOnItemSelectedListener(this);
        // A change on any spinner, whether an input unit or the answer unit, can trigger an
        // immediate recalculation; see onItemSelected.
        magneticDensitySpinner.setOnItemSelectedListener(this);
        currentSpinner.setOnItemSelectedListener(this);
        lengthSpinner.setOnItemSelectedListener(this);
        angleSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        // Button:
        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(
                getResources().getString(R.string.subgroup_f3_magnetic_force_wire_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_magnetic_force_wire);
        // Created after the views are wired; calculate uses it in modes 1 to 4, while mode 0
        // computes the product inline.
        calculator = new PhysicsFormulas(context, 17);
        // updateMode runs before reset, so the unknown's row is already hidden and answerSpinner
        // already has the unit adapter when reset selects position 0 and moves focus to the first
        // visible input.
        updateMode();
        reset();
    }

    /**
     * Looks only at the Editable that changed. Once it reaches getTieMaxLength characters, the
     * layout that owns it shows the overflow message; any shorter text clears the errors on all
     * five layouts, including messages placed by showError.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        if (s.length() >= getTieMaxLength()) {
            // Reference comparison against each input's Editable finds which field raised this
            // callback, since one watcher serves all five.
            if (s == forceInput.getEditableText())
                forceLayout.setError(getOverflowMessage(2));
            else if (s == magneticDensityInput.getEditableText())
                magneticDensityLayout.setError(getOverflowMessage(2));
            else if (s == currentInput.getEditableText())
                currentLayout.setError(getOverflowMessage(2));
            else if (s == lengthInput.getEditableText())
                lengthLayout.setError(getOverflowMessage(2));
            else if (s == angleInput.getEditableText())
                angleLayout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    /**
     * Required by TextWatcher; only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Do nothing.
    }

    @Override
    public void onClick(View view)
    {
        // Equation button: builds one option per quantity, name plus picture, in array order 0 to
        // 4, and asks the host activity to show the chooser.
        if (view.getId() == R.id.imb_equation) {
            Resources res = context.getResources();
            ArrayList<IdTextParcelable> options = new ArrayList<>();

            // The loop bound comes from imageIds, so nameIds must have at least as many entries.
            for (int i = 0; i < imageIds.length; i++) {
                options.add(new IdTextParcelable(res.getString(nameIds[i]), imageIds[i]));
            }

            // Show dialog:
            ((FormulaActivity) listener).showChoiceDialog(options);

        } else if (view.getId() == R.id.imb_copy) {
            // Copy button: runs the click animation with copyAction as its listener.
            ViewUtils.animateClick(copyButton, copyAction);
        } else if (view.getId() == R.id.btn_calc) {
            // The calc button runs the same calculation as the Done key.
            calculate();
        }
    }

    @Override
    public boolean onEditorAction(TextView editText, int id, KeyEvent event)
    {
        // Only Done starts a calculation, and updateMode gives Done to the last visible input
        // alone. Returning true consumes it, while Next and other actions return false so the
        // framework moves focus as usual.
        if (id == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // Recalculates when atMostOneEmpty accepts the five inputs; otherwise the answer goes back
        // to a dash. Because the unknown's hidden input is normally left empty, this lets a unit
        // change refresh an answer whose known fields are all filled.
        if (atMostOneEmpty(new EditText[] {forceInput, magneticDensityInput, currentInput,
                lengthInput, angleInput })) {
            calculate();
        } else {
            showResult(null);
        }
    }

    /**
     * Nothing to recompute when a spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        // Do nothing.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Do nothing.
    }

    @Override
    public void onModeChanged(int group)
    {
        // Takes the chosen quantity index as the new mode; the layout switches first, then reset
        // clears values and units left from the previous unknown.
        selectedMode = group;
        updateMode();
        reset();
    }

    /**
     * Each branch parses and converts its four known inputs in a fixed order and returns at the
     * first one that throws, so only one field shows an error at a time. Inputs are brought to
     * index 0 of their converter and angles to index 1, and the computed value is converted from
     * that same index to the unit chosen in answerSpinner.
     */
    public void calculate()
    {
        switch (selectedMode) {
            case 0:
                // Force
                try {
                    // parseInput reads the field; a NumberFormatException or NullPointerException
                    // from it or from the conversion marks this field's layout and ends the
                    // calculation with no answer shown.
                    magneticDensity = UnitConverter.convertMagneticDensity(UnitConverter.parseInput(
                            context, magneticDensityInput),
                            magneticDensitySpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, magneticDensityLayout, e.getMessage());
                    return;
                }
                try {
                    current = UnitConverter.convertCurrent(UnitConverter.parseInput(context,
                            currentInput),
                            currentSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, currentLayout, e.getMessage());
                    return;
                }
                try {
                    length = UnitConverter.convertDistance(UnitConverter.parseInput(context, lengthInput),
                            lengthSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, lengthLayout, e.getMessage());
                    return;
                }
                try {
                    // Angles go to index 1 rather than 0, and the value then feeds Math.sin, which
                    // takes its argument in radians.
                    angle = UnitConverter.convertAngle(UnitConverter.parseInput(context,
                            angleInput),
                            angleSpinner.getSelectedItemPosition(),
                            1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angleLayout, e.getMessage());
                    return;
                }

                // Example: B = 2, I = 3 and L = 0.5 in index-0 units with θ = π/2 give sin θ = 1
                // and force = 2 × 3 × 0.5 × 1 = 3, which is then converted from index 0 to the
                // chosen answer unit.
                force = magneticDensity * current * length * Math.sin(angle);
                result = UnitConverter.convertForce(force,
                        0,
                        answerSpinner.getSelectedItemPosition());
                showResult(result);
                break;

            // Magnetic density is found from force, current, length and angle through
            // fractionOverSine.
            case 1:
                // Magnetic density.
                try {
                    force = UnitConverter.convertForce(UnitConverter.parseInput(context,
                            forceInput),
                            forceSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceLayout, e.getMessage());
                    return;
                }
                try {
                    current = UnitConverter.convertCurrent(UnitConverter.parseInput(context,
                            currentInput),
                            currentSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, currentLayout, e.getMessage());
                    return;
                }
                try {
                    length = UnitConverter.convertDistance(UnitConverter.parseInput(context,
                            lengthInput),
                            lengthSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, lengthLayout, e.getMessage());
                    return;
                }
                try {
                    angle = UnitConverter.convertAngle(UnitConverter.parseInput(context,
                            angleInput),
                            angleSpinner.getSelectedItemPosition(),
                            1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angleLayout, e.getMessage());
                    return;
                }

                try {
                    magneticDensity = calculator.fractionOverSine(force, current, length, angle);
                    // Convert to the chosen unit:
                    result = UnitConverter.convertMagneticDensity(magneticDensity,
                            0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // An ArithmeticException is shown on the first input equal to zero, checked as
                    // current then length; if neither is zero the angle field gets the message.
                    // Example: current = 0 and length = 0 marks only the current field.
                    if (current == 0) {
                        showError(context, currentLayout, e.getMessage());
                    } else if (length == 0) {
                        showError(context, lengthLayout, e.getMessage());
                    } else {
                        showError(context, angleLayout, e.getMessage());
                    }
                    return;
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException from the helper or the conversion is always
                    // shown on the angle field.
                    showError(context, angleLayout, e.getMessage());
                    return;
                }
                showResult(result);
                break;

            // Current is found through sineRatio from force, magnetic density, length and angle.
            case 2:
                // Current.
                try {
                    force = UnitConverter.convertForce(UnitConverter.parseInput(context,
                            forceInput),
                            forceSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceLayout, e.getMessage());
                    return;
                }
                try {
                    magneticDensity = UnitConverter.convertMagneticDensity(UnitConverter.parseInput(context,
                            magneticDensityInput),
                            magneticDensitySpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, magneticDensityLayout, e.getMessage());
                    return;
                }
                try {
                    length = UnitConverter.convertDistance(UnitConverter.parseInput(context,
                            lengthInput),
                            lengthSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, lengthLayout, e.getMessage());
                    return;
                }
                try {
                    angle = UnitConverter.convertAngle(UnitConverter.parseInput(context,
                            angleInput),
                            angleSpinner.getSelectedItemPosition(),
                            1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angleLayout, e.getMessage());
                    return;
                }

                try {
                    current = calculator.sineRatio(force, magneticDensity, length, angle);
                    // Convert to the chosen unit:
                    result = UnitConverter.convertCurrent(current,
                            0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // Zero checks run in the order magnetic density, then length, with the angle
                    // field taking the message when neither is zero.
                    if (magneticDensity == 0) {
                        showError(context, magneticDensityLayout, e.getMessage());
                    } else if (length == 0) {
                        showError(context, lengthLayout, e.getMessage());
                    } else {
                        showError(context, angleLayout, e.getMessage());
                    }
                    return;
                } catch (IllegalArgumentException e) {
                    showError(context, angleLayout, e.getMessage());
                    return;
                }
                showResult(result);

                break;

            // Length is found through sineProductFraction from force, magnetic density, current
            // and angle.
            case 3:
                // Length.
                try {
                    force = UnitConverter.convertForce(UnitConverter.parseInput(context,
                            forceInput),
                            forceSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceLayout, e.getMessage());
                    return;
                }
                try {
                    magneticDensity = UnitConverter.convertMagneticDensity(UnitConverter.parseInput(context,
                            magneticDensityInput),
                            magneticDensitySpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, magneticDensityLayout, e.getMessage());
                    return;
                }
                try {
                    current = UnitConverter.convertCurrent(UnitConverter.parseInput(context,
                            currentInput),
                            currentSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, currentLayout, e.getMessage());
                    return;
                }
                try {
                    angle = UnitConverter.convertAngle(UnitConverter.parseInput(context,
                            angleInput),
                            angleSpinner.getSelectedItemPosition(),
                            1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angleLayout, e.getMessage());
                    return;
                }

                try {
                    length = calculator.sineProductFraction(force, magneticDensity, current, angle);
                    // Convert to the chosen unit:
                    result = UnitConverter.convertDistance(length,
                            0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // Zero checks run in the order magnetic density, then current, with the angle
                    // field taking the message otherwise.
                    if (magneticDensity == 0) {
                        showError(context, magneticDensityLayout, e.getMessage());
                    } else if (current == 0) {
                        showError(context, currentLayout, e.getMessage());
                    } else {
                        showError(context, angleLayout, e.getMessage());
                    }
                    return;
                } catch (IllegalArgumentException e) {
                    showError(context, angleLayout, e.getMessage());
                    return;
                }

                showResult(result);

                break;

            // The angle is found through arcsineOfProduct and needs no angle input; it comes back
            // at index 1, so the answer is converted from 1, the same index used for angle inputs
            // in the other modes.
            case 4:
                // Angle.
                try {
                    force = UnitConverter.convertForce(UnitConverter.parseInput(context,
                            forceInput),
                            forceSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceLayout, e.getMessage());
                    return;
                }
                try {
                    magneticDensity = UnitConverter.convertMagneticDensity(UnitConverter.parseInput(context,
                            magneticDensityInput),
                            magneticDensitySpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, magneticDensityLayout, e.getMessage());
                    return;
                }
                try {
                    current = UnitConverter.convertCurrent(UnitConverter.parseInput(context,
                            currentInput),
                            currentSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, currentLayout, e.getMessage());
                    return;
                }
                try {
                    length = UnitConverter.convertDistance(UnitConverter.parseInput(context,
                            lengthInput),
                            lengthSpinner.getSelectedItemPosition(),
                            0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, lengthLayout, e.getMessage());
                    return;
                }

                try {
                    angle = calculator.arcsineOfProduct(force, magneticDensity, current, length);
                    // Convert to the chosen unit:
                    result = UnitConverter.convertAngle(angle,
                            1,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // An ArithmeticException goes to the first of magnetic density and current
                    // that equals zero, and to the length field otherwise.
                    if (magneticDensity == 0) {
                        showError(context, magneticDensityLayout, e.getMessage());
                    } else if (current == 0) {
                        showError(context, currentLayout, e.getMessage());
                    } else {
                        showError(context, lengthLayout, e.getMessage());
                    }
                    return;
                } catch (IllegalArgumentException e) {
                    // Here an IllegalArgumentException is shown on the force field, because the
                    // angle row is hidden in this mode.
                    showError(context, forceLayout, e.getMessage());
                    return;
                }
                showResult(result);
                break;
        }
    }

    /**
     * Resets all interface components and erases the previous calculation.
     */
    public void reset()
    {
        force = 0.0d;
        magneticDensity = 0.0d;
        current = 0.0d;
        length = 0.0d;
        angle = 0.0d;
        result = 0.0d;
        // Each spinner returns to position 0; answerSpinner uses whichever adapter the last
        // updateMode set.
        forceSpinner.setSelection(0);
        magneticDensitySpinner.setSelection(0);
        currentSpinner.setSelection(0);
        lengthSpinner.setSelection(0);
        angleSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        forceInput.setText("");
        magneticDensityInput.setText("");
        currentInput.setText("");
        lengthInput.setText("");
        angleInput.setText("");
        // showResult(null) puts the dash back in the answer text.
        showResult(null);
        clearErrors();
        // Focus goes to the first visible input: magnetic density when force is the unknown, force
        // in every other mode.
        if (selectedMode == 0) {
            magneticDensityInput.requestFocus();
        } else {
            forceInput.requestFocus();
        }
    }

    /**
     * Empties a single input and focuses it, then drops the shown answer and every error so that
     * no stale result stays on screen.
     */
    public void clearField(TextInputEditText field)
    {
        field.setText("");
        field.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Setting the error to null removes the message text, and disabling the error state also
     * removes the error area the layout keeps below the field.
     */
    public void clearErrors()
    {
        forceLayout.setError(null);
        magneticDensityLayout.setError(null);
        currentLayout.setError(null);
        lengthLayout.setError(null);
        angleLayout.setError(null);

        forceLayout.setErrorEnabled(false);
        magneticDensityLayout.setErrorEnabled(false);
        currentLayout.setErrorEnabled(false);
        lengthLayout.setErrorEnabled(false);
        angleLayout.setErrorEnabled(false);
    }

    /**
     * Applies selectedMode: chooses the unit array for the answer spinner, the equation image, and
     * the unknown's name and symbol. It hides the unknown's row and gives its input no keyboard
     * action, gives Done to the last visible input (which onEditorAction turns into calculate) and
     * Next to the others.
     */
    public void updateMode()
    {
        Resources res = context.getResources();

        switch (selectedMode) {
            case 0:

                unitAdapter = createSpinnerAdapter(R.array.units_force);
                // Equation menu:
                equationButton.setImageResource(imageIds[0]);
                unknownLabel.setText(res.getString(nameIds[0]));
                unitSymbol = res.getString(symbolIds[0]);
                // Only force is unknown:
                forceRow.setVisibility(View.GONE);
                magneticDensityRow.setVisibility(View.VISIBLE);
                currentRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                angleRow.setVisibility(View.VISIBLE);
                // IME Options:
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                magneticDensityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Set focus:
                magneticDensityInput.requestFocus();

                break;

            case 1:

                unitAdapter = createSpinnerAdapter(R.array.units_magnetic_density);
                // Equation menu:
                equationButton.setImageResource(imageIds[1]);
                unknownLabel.setText(res.getString(nameIds[1]));
                unitSymbol = res.getString(symbolIds[1]);
                // Magnetic density is unknown.
                forceRow.setVisibility(View.VISIBLE);
                magneticDensityRow.setVisibility(View.GONE);
                currentRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                angleRow.setVisibility(View.VISIBLE);
                // IME Options:
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                magneticDensityInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Set focus:
                forceInput.requestFocus();

                break;

            case 2:

                unitAdapter = createSpinnerAdapter(R.array.units_electric_current);
                // Equation menu:
                equationButton.setImageResource(imageIds[2]);
                unknownLabel.setText(res.getString(nameIds[2]));
                unitSymbol = res.getString(symbolIds[2]);
                // Electric current is unknown.
                forceRow.setVisibility(View.VISIBLE);
                magneticDensityRow.setVisibility(View.VISIBLE);
                currentRow.setVisibility(View.GONE);
                lengthRow.setVisibility(View.VISIBLE);
                angleRow.setVisibility(View.VISIBLE);
                // IME Options:
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                magneticDensityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Set focus:
                forceInput.requestFocus();

                break;

            case 3:

                unitAdapter = createSpinnerAdapter(R.array.units_length);
                // Equation menu:
                equationButton.setImageResource(imageIds[3]);
                unknownLabel.setText(res.getString(nameIds[3]));
                unitSymbol = res.getString(symbolIds[3]);
                // Length is unknown.
                forceRow.setVisibility(View.VISIBLE);
                magneticDensityRow.setVisibility(View.VISIBLE);
                currentRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.VISIBLE);
                // IME Options:
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                magneticDensityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Set focus:
                forceInput.requestFocus();

                break;

            case 4:

                unitAdapter = createSpinnerAdapter(R.array.units_angle);
                // Equation menu:
                equationButton.setImageResource(imageIds[4]);
                unknownLabel.setText(res.getString(nameIds[4]));
                unitSymbol = res.getString(symbolIds[4]);
                // Angle is unknown.
                forceRow.setVisibility(View.VISIBLE);
                magneticDensityRow.setVisibility(View.VISIBLE);
                currentRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                angleRow.setVisibility(View.GONE);
                // IME Options:
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                magneticDensityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                currentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // With the angle row hidden, length is the last visible input and takes Done.
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                // Set focus:
                forceInput.requestFocus();

                break;
        }
        // Set the shared adapter for the answer spinner:
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);

        // Both buttons play an animation on each mode change, marking the switch.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Puts msg on the layout, focuses it and opens the keyboard so the value can be corrected,
     * then blanks the answer. showResult(null) leaves errors in place, so the message stays
     * visible.
     */
    public void showError(Context context, TextInputLayout layout, String msg)
    {
        layout.setError(msg);
        layout.requestFocus();
        CalculatorFragment.showKeyboard(context, layout);
        showResult(null);
    }

    public void showResult(Double result)
    {
        // A non-null result is joined by appendAnswer with unitSymbol, the selected unit label and
        // the value, and rendered through Html.fromHtml. The keyboard is then hidden, the app bar
        // collapses and all errors are cleared.
        if (result != null) {
            String res = unitSymbol;
            // The unit label is read from the answer spinner's adapter and cast to String, so that
            // adapter's items must be strings.
            res = appendAnswer(res, ((String) answerSpinner.getItemAtPosition(
                            answerSpinner.getSelectedItemPosition())),
                    result);
            answerText.setText(Html.fromHtml(res));

            hideKeyboard(context, angleInput);
            ((FormulaActivity) context).collapseAppBar();

            // Remove any error messages if present:
            clearErrors();
        } else {
            // Null only replaces the answer with a dash and keeps any errors that showError has
            // just set.
            answerText.setText("-");
        }
    }
}
