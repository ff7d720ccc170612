/*
 * Solves the constant-acceleration speed relation v = v0 + a·t for whichever one of the four
 * quantities the user picks as the unknown. formulaIndex selects that unknown. updateForFormula
 * hides its input row, loads matching answer units and sets keyboard actions. calculate reads the
 * three visible inputs, converts each from its spinner unit to spinner position 0, applies the
 * formula and converts the result to the answer spinner's unit for showResult. Buttons, the
 * keyboard Done key, the unit spinners and the erase menu item all lead into calculate or reset.
 * The Double fields hold the values from the last calculation.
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

/**
 * One instance serves as the click, editor-action, spinner-selection and text-change listener for
 * every widget, so each callback has to work out its source from a view id or from Editable
 * identity.
 */
public class EquationFragment
        extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher
{
    /**
     * Built in onViewCreated because it needs the attached context, so it is null before then.
     * calculate uses it for the divide-by-zero message and for solving the time case.
     */
    public PhysicsFormulas equationSolver;
    /**
     * Set in onAttach. Several methods cast it to FormulaActivity, but onAttach only checks for
     * FormulaChoiceListener, so a host that is not a FormulaActivity fails at the first cast.
     */
    public Context activityContext;
    /**
     * Same object as activityContext once attached. The equation-button handler casts it to
     * FormulaActivity to open the choice dialog.
     */
    public FormulaChoiceListener formulaListener;

    /**
     * Picks the unknown: 0 is v, 1 is v0, 2 is a and 3 is t. It also indexes the three parallel
     * arrays below. The switches in calculate and updateForFormula have cases only for 0 to 3.
     */
    public int formulaIndex = 0;
    /**
     * Parallel to variableNames and variableSymbols, with one entry per formulaIndex. The
     * equation-button loop walks this array's length and indexes variableNames with the same i, so
     * all three must stay the same length.
     */
    public final int[] formulaImages    =
            {
                    R.drawable.img_calc_f1_muv_speed_function_v,
                    R.drawable.img_calc_f1_muv_speed_function_v0,
                    R.drawable.img_calc_f1_muv_speed_function_a,
                    R.drawable.img_calc_f1_muv_speed_function_t,
            };
    /**
     * Used as the input hints and as the unknown's label. Position 0 (final speed) belongs to the
     * speed1 fields and position 1 (initial speed) to the speed2 fields.
     */
    public final int[] variableNames =
            {
                    R.string.var_speed_final,
                    R.string.var_speed_initial,
                    R.string.var_acceleration_scale,
                    R.string.var_time
            };
    /**
     * Used as the row labels and as the symbol that showResult puts in front of the answer.
     */
    public final int[] variableSymbols =
            {
                    R.string.var_speed_symbol_v,
                    R.string.var_speed_symbol_v0,
                    R.string.var_acceleration_symbol_a,
                    R.string.var_time_symbol_t
            };

    /**
     * Symbol of the current unknown, set by updateForFormula and read by showResult.
     */
    public String             unitSymbol;
    /**
     * Answer-unit list for the current unknown's dimension. It is rebuilt on every formula change.
     */
    public ArrayAdapter unitAdapter;

    /**
     * speed1Value holds the final speed v and speed2Value the initial speed v0. After calculate,
     * each holds its value converted to the unit at spinner position 0.
     */
    public Double speed1Value;
    public Double speed2Value;
    public Double accelerationValue;
    public Double timeValue;
    /**
     * The computed unknown after conversion into the unit selected on answerUnitSpinner. It is
     * passed to showResult.
     */
    public Double resultValue;

    /**
     * All view references are bound in onCreateView and used from onViewCreated on.
     */
    public ImageButton equationButton;
    public ImageButton copyButton;
    public Button      calcButton;
    public TextView    unknownLabel;
    public TextView    answerView;
    public TextView    speed1Label;
    public TextView    speed2Label;
    public TextView    accelerationLabel;
    public TextView    timeLabel;

    public LinearLayout speed1Layout;
    public LinearLayout speed2Layout;
    public LinearLayout accelerationLayout;
    public LinearLayout timeLayout;

    public TextInputEditText speed1Input;
    public TextInputEditText speed2Input;
    public TextInputEditText accelerationInput;
    public TextInputEditText timeInput;

    public TextInputLayout speed1InputLayout;
    public TextInputLayout speed2InputLayout;
    public TextInputLayout accelerationInputLayout;
    public TextInputLayout timeInputLayout;

    /**
     * A spinner's selected position is passed to UnitConverter as a unit index. Position 0 is the
     * common unit that every formula computes in.
     */
    public Spinner speed1Spinner;
    public Spinner speed2Spinner;
    public Spinner accelerationSpinner;
    public Spinner timeSpinner;
    public Spinner answerUnitSpinner;

    /**
     * Built with this fragment at construction. The copy-button tap hands it to
     * ViewUtils.animateClick.
     */
    public final AnimationEndDispatcher copyAction         = new AnimationEndDispatcher(this, 22);
    /**
     * Registered in onViewCreated as the copy button's long-click listener.
     */
    public final CopyLongClickListener  copyLongClickAction = new CopyLongClickListener(this, 13);

    /**
     * Rejects a host that does not implement FormulaChoiceListener by throwing, then keeps the
     * context for resource lookups and FormulaActivity calls. This must run before onViewCreated,
     * which depends on activityContext.
     */
    @Override
    public final void onAttach(@NonNull Context context)
    {
        super.onAttach(context);

        if (!(context instanceof FormulaChoiceListener))
        {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
        else
        {
            formulaListener = (FormulaChoiceListener) context;
        }

        activityContext = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this, the fragment receives neither onCreateOptionsMenu nor
        // onOptionsItemSelected, and the erase action would never reach reset.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        // This menu supplies action_erase, which onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Inflates without attaching to container and only caches view references. Listeners and text
     * are set up in onViewCreated, after this returns.
     */
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_f1_speed_equation_1, container, false);

        this.equationButton = view.findViewById(R.id.imb_equation);
        this.copyButton = view.findViewById(R.id.imb_copy);

        this.unknownLabel = view.findViewById(R.id.txv_unknown);
        this.answerView = view.findViewById(R.id.txv_answer);

        this.speed1Label = view.findViewById(R.id.txv_speed_1);
        this.speed2Label = view.findViewById(R.id.txv_speed_2);
        this.accelerationLabel = view.findViewById(R.id.txv_acceleration);
        this.timeLabel = view.findViewById(R.id.txv_time_1);

        this.speed1Layout = view.findViewById(R.id.lnl_speed_1);
        this.speed2Layout = view.findViewById(R.id.lnl_speed_2);
        this.accelerationLayout = view.findViewById(R.id.lnl_acceleration);
        this.timeLayout = view.findViewById(R.id.lnl_time_1);

        this.speed1Input = view.findViewById(R.id.tie_speed_1);
        this.speed2Input = view.findViewById(R.id.tie_speed_2);
        this.accelerationInput = view.findViewById(R.id.tie_acceleration);
        this.timeInput = view.findViewById(R.id.tie_time_1);

        this.speed1InputLayout = view.findViewById(R.id.til_speed_1);
        this.speed2InputLayout = view.findViewById(R.id.til_speed_2);
        this.accelerationInputLayout = view.findViewById(R.id.til_acceleration);
        this.timeInputLayout = view.findViewById(R.id.til_time_1);

        this.speed1Spinner = view.findViewById(R.id.spn_speed_1);
        this.speed2Spinner = view.findViewById(R.id.spn_speed_2);
        this.accelerationSpinner = view.findViewById(R.id.spn_acceleration);
        this.timeSpinner = view.findViewById(R.id.spn_time_1);
        this.answerUnitSpinner = view.findViewById(R.id.spn_answer);

        this.calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    /**
     * Only the erase item is consumed. Any other id returns false so another handler can take it.
     */
    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_erase)
        {
            reset();
            return true;
        }
        return false;
    }

    /**
     * Order matters here. Labels and listeners come first; then the solver needs the context;
     * updateForFormula gives answerUnitSpinner its adapter; and reset last selects position 0 and
     * focuses the first visible field for formulaIndex.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Static row labels. Only the unknown's row is hidden later, so these never change with
        // the formula.
        this.speed1Label.setText(getResources().getString(variableSymbols[0]));
        this.speed2Label.setText(getResources().getString(variableSymbols[1]));
        this.accelerationLabel.setText(getResources().getString(variableSymbols[2]));
        this.timeLabel.setText(getResources().getString(variableSymbols[3]));

        this.speed1InputLayout.setHint(getResources().getString(this.variableNames[0]));
        this.speed2InputLayout.setHint(getResources().getString(this.variableNames[1]));
        this.accelerationInputLayout.setHint(getResources().getString(this.variableNames[2]));
        this.timeInputLayout.setHint(getResources().getString(this.variableNames[3]));

        // Each end icon gets its own listener carrying the field's position, in the same 0 to 3
        // order as the arrays.
        this.speed1InputLayout.setEndIconOnClickListener(new FieldClickListener(this, 0));
        this.speed2InputLayout.setEndIconOnClickListener(new FieldClickListener(this, 1));
        this.accelerationInputLayout.setEndIconOnClickListener(new FieldClickListener(this, 2));
        this.timeInputLayout.setEndIconOnClickListener(new FieldClickListener(this, 3));

        this.equationButton.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);
        this.copyButton.setOnLongClickListener(this.copyLongClickAction);

        // Every input shares the same editor listener. Only the field that updateForFormula marks
        // Done ends up calling calculate.
        this.speed1Input.setOnEditorActionListener(this);
        this.speed2Input.setOnEditorActionListener(this);
        this.accelerationInput.setOnEditorActionListener(this);
        this.timeInput.setOnEditorActionListener(this);

        this.speed1Input.addTextChangedListener(this);
        this.speed2Input.addTextChangedListener(this);
        this.accelerationInput.addTextChangedListener(this);
        this.timeInput.addTextChangedListener(this);

        // The answer spinner shares this listener too, so changing the output unit recomputes just
        // like changing an input unit.
        this.speed1Spinner.setOnItemSelectedListener(this);
        this.speed2Spinner.setOnItemSelectedListener(this);
        this.accelerationSpinner.setOnItemSelectedListener(this);
        this.timeSpinner.setOnItemSelectedListener(this);
        this.answerUnitSpinner.setOnItemSelectedListener(this);

        this.calcButton.setOnClickListener(this);

        ((FormulaActivity) this.activityContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_speed_function1_title));
        ((FormulaActivity) this.activityContext).setHeaderImage(R.drawable.img_f1_muv_speed_function_1);

        // The solver is created once per view and kept for later calculations.
        this.equationSolver = new PhysicsFormulas(this.activityContext, 7);

        // The adapter has to be in place before reset calls setSelection(0) on answerUnitSpinner
        // and before showResult reads items from it.
        updateForFormula();
        reset();
    }

    /**
     * Finds which layout owns the changed text by comparing Editable references. At or over
     * getTieMaxLength it sets the overflow message on that layout alone. Below the limit it clears
     * the errors on all four layouts, so editing any field also wipes a parse error shown on
     * another. An Editable matching none of the inputs returns with nothing set.
     */
    @Override
    public final void afterTextChanged(Editable editable)
    {
        if (editable.length() >= getTieMaxLength())
        {
            TextInputLayout tilId = null;

            if (editable == this.speed1Input.getEditableText())
            {
                tilId = this.speed1InputLayout;
            }
            else if (editable == this.speed2Input.getEditableText())
            {
                tilId = this.speed2InputLayout;
            }
            else if (editable == this.accelerationInput.getEditableText())
            {
                tilId = this.accelerationInputLayout;
            }
            else if (editable == this.timeInput.getEditableText())
            {
                tilId = this.timeInputLayout;
            }
            else
            {
                return;
            }

            tilId.setError(getOverflowMessage(2));
        }
        else
        {
            clearErrors();
        }
    }

    /**
     * Required by TextWatcher and unused. Checks run in afterTextChanged, once the text is final.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    /**
     * Dispatches on view id, because the calculate, copy and equation buttons all share this
     * listener.
     */
    @Override
    public final void onClick(View view)
    {
        int id = view.getId();

        if (id == R.id.btn_calc)
        {
            calculate();
        }
        else if (id == R.id.imb_copy)
        {
            // Plays the click animation on the copy button and passes copyAction along with it.
            ViewUtils.animateClick(this.copyButton, this.copyAction);
        }
        else if (id == R.id.imb_equation)
        {
            // Builds one choice per formula, in index order 0 to 3. Each pairs the variable name
            // with its formula image, matching the order in which onModeChanged takes
            // formulaIndex.
            Resources        resources = this.activityContext.getResources();
            ArrayList<IdTextParcelable> arrayIdText = new ArrayList<>();
            IdTextParcelable idText;

            for (int i = 0; i < this.formulaImages.length; i++)
            {
                int    currentId   = this.formulaImages[i];
                String currentText = resources.getString(this.variableNames[i]);
                idText = new IdTextParcelable(currentText, currentId);
                arrayIdText.add(idText);
            }

            ((FormulaActivity) this.formulaListener).showChoiceDialog(arrayIdText);
        }
    }

    /**
     * Only the Done action calculates and consumes the event. Returning false for Next leaves the
     * default handling in place, which moves focus to the next field.
     */
    @Override
    public final boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
    {
        if (id == EditorInfo.IME_ACTION_DONE)
        {
            calculate();
            return true;
        }
        return false;
    }

    /**
     * Fires for all five spinners. The unknown's field is hidden and emptied by reset, so at most
     * one empty usually means every visible input has text and a result can be recomputed in the
     * new unit. Otherwise the answer is reset to "-".
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (atMostOneEmpty(new EditText[]{this.speed1Input, this.speed2Input, this.accelerationInput, this.timeInput}))
        {
            calculate();
        }
        else
        {
            showResult(null);
        }
    }

    /**
     * Both are required by their interfaces and do nothing here.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    /**
     * Stores the new index first, because updateForFormula and reset both read formulaIndex. reset
     * then drops values and text left from the previous unknown.
     */
    @Override
    public final void onModeChanged(int formulaChoiceIndex)
    {
        this.formulaIndex = formulaChoiceIndex;
        updateForFormula();
        reset();
    }

    /**
     * Each case parses the three known inputs in a fixed order and stops at the first failure,
     * with the error shown on that field. Later fields are not parsed, and no result is shown.
     * Every value is converted to unit position 0 before the formula is applied. The result is
     * then converted from position 0 into the answer unit.
     */
    public final void calculate()
    {
        switch (this.formulaIndex)
        {
            case 0:
                // v = v0 + at
                try
                {
                    // Parsing and conversion share one try. A NumberFormatException or
                    // NullPointerException from either step is shown on this field with the
                    // exception's own message.
                    this.speed2Value = UnitConverter.parseInput(this.activityContext, this.speed2Input);
                    this.speed2Value = UnitConverter.convertSpeed(this.speed2Value, this.speed2Spinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    showInputError(this.activityContext, this.speed2InputLayout, e.getMessage());
                    return;
                }

                try
                {
                    this.accelerationValue = UnitConverter.parseInput(this.activityContext, this.accelerationInput);
                    this.accelerationValue = UnitConverter.convertAcceleration(this.accelerationValue, this.accelerationSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    showInputError(this.activityContext, this.accelerationInputLayout, e.getMessage());
                    return;
                }

                try
                {
                    this.timeValue = UnitConverter.parseInput(this.activityContext, this.timeInput);
                    this.timeValue = UnitConverter.convertTime(this.timeValue, this.timeSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    showInputError(this.activityContext, this.timeInputLayout, e.getMessage());
                    return;
                }

                // In position-0 units, v0 = 2, a = 3 and t = 4 give v = 4 × 3 + 2 = 14.
                this.speed1Value = this.timeValue * this.accelerationValue + this.speed2Value;
                // Converts from position 0 into the unit picked on the answer spinner. The answer
                // spinner holds speed units here, loaded by updateForFormula for this formula.
                this.resultValue = UnitConverter.convertSpeed(this.speed1Value, 0, this.answerUnitSpinner.getSelectedItemPosition());
                break;

            case 1:
                // v0 = v - at
                try
                {
                    this.speed1Value = UnitConverter.parseInput(this.activityContext, this.speed1Input);
                    this.speed1Value = UnitConverter.convertSpeed(this.speed1Value, this.speed1Spinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    showInputError(this.activityContext, this.speed1InputLayout, e.getMessage());
                    return;
                }

                try
                {
                    this.accelerationValue = UnitConverter.parseInput(this.activityContext, this.accelerationInput);
                    this.accelerationValue = UnitConverter.convertAcceleration(this.accelerationValue, this.accelerationSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    showInputError(this.activityContext, this.accelerationInputLayout, e.getMessage());
                    return;
                }

                try
                {
                    this.timeValue = UnitConverter.parseInput(this.activityContext, this.timeInput);
                    this.timeValue = UnitConverter.convertTime(this.timeValue, this.timeSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    showInputError(this.activityContext, this.timeInputLayout, e.getMessage());
                    return;
                }

                // With v = 14, t = 4 and a = 3, v0 = 14 − 12 = 2.
                this.speed2Value = this.speed1Value - this.timeValue * this.accelerationValue;
                this.resultValue = UnitConverter.convertSpeed(this.speed2Value, 0, this.answerUnitSpinner.getSelectedItemPosition());
                break;

            case 2:
                // a = (v - v0) / t
                try
                {
                    this.speed1Value = UnitConverter.parseInput(this.activityContext, this.speed1Input);
                    this.speed1Value = UnitConverter.convertSpeed(this.speed1Value, this.speed1Spinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    showInputError(this.activityContext, this.speed1InputLayout, e.getMessage());
                    return;
                }

                try
                {
                    this.speed2Value = UnitConverter.parseInput(this.activityContext, this.speed2Input);
                    this.speed2Value = UnitConverter.convertSpeed(this.speed2Value, this.speed2Spinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    showInputError(this.activityContext, this.speed2InputLayout, e.getMessage());
                    return;
                }

                try
                {
                    this.timeValue = UnitConverter.parseInput(this.activityContext, this.timeInput);
                    this.timeValue = UnitConverter.convertTime(this.timeValue, this.timeSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    showInputError(this.activityContext, this.timeInputLayout, e.getMessage());
                    return;
                }

                try
                {
                    // Double division by zero gives Infinity or NaN rather than throwing. This
                    // explicit check turns t = 0 into an error on the time field instead.
                    if (this.timeValue == 0.0)
                    {
                        throw new ArithmeticException(this.equationSolver.getString(R.string.error_div_0));
                    }
                    // With v = 14, v0 = 2 and t = 4, a = (14 − 2) / 4 = 3.
                    this.accelerationValue = (this.speed1Value - this.speed2Value) / this.timeValue;
                    this.resultValue = UnitConverter.convertAcceleration(this.accelerationValue, 0, this.answerUnitSpinner.getSelectedItemPosition());
                }
                catch (ArithmeticException e)
                {
                    showInputError(this.activityContext, this.timeInputLayout, e.getMessage());
                    return;
                }

                break;

            case 3:
                // t = (v - v0) / a
                try
                {
                    this.speed1Value = UnitConverter.parseInput(this.activityContext, this.speed1Input);
                    this.speed1Value = UnitConverter.convertSpeed(this.speed1Value, this.speed1Spinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    showInputError(this.activityContext, this.speed1InputLayout, e.getMessage());
                    return;
                }

                try
                {
                    this.speed2Value = UnitConverter.parseInput(this.activityContext, this.speed2Input);
                    this.speed2Value = UnitConverter.convertSpeed(this.speed2Value, this.speed2Spinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    showInputError(this.activityContext, this.speed2InputLayout, e.getMessage());
                    return;
                }

                try
                {
                    this.accelerationValue = UnitConverter.parseInput(this.activityContext, this.accelerationInput);
                    this.accelerationValue = UnitConverter.convertAcceleration(this.accelerationValue, this.accelerationSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    showInputError(this.activityContext, this.accelerationInputLayout, e.getMessage());
                    return;
                }

                try
                {
                    // Solving is delegated to the solver. An ArithmeticException is shown on the
                    // acceleration field and an IllegalArgumentException on the final-speed field.
                    this.timeValue = this.equationSolver.timeFromSwitch(this.speed1Value, this.speed2Value, this.accelerationValue);
                    this.resultValue = UnitConverter.convertTime(this.timeValue, 0, this.answerUnitSpinner.getSelectedItemPosition());
                }
                catch (ArithmeticException e)
                {
                    showInputError(this.activityContext, this.accelerationInputLayout, e.getMessage());
                    return;
                }
                catch (IllegalArgumentException e)
                {
                    showInputError(this.activityContext, this.speed1InputLayout, e.getMessage());
                    return;
                }

                break;

            // Indexes outside 0 to 3 leave the answer as it was.
            default:
                return;
        }
        // Reached only through a successful case's break, so resultValue is always fresh here.
        showResult(this.resultValue);
    }

    /**
     * Zeroes the stored values, sets every unit spinner to position 0 and empties all four inputs,
     * which triggers afterTextChanged on each. It then shows "-" and clears errors. Focus goes to
     * speed2Input for formula 0, where speed1 is hidden, and to speed1Input otherwise, the same
     * field updateForFormula focuses.
     */
    public final void reset()
    {
        this.speed1Value = 0.0;
        this.speed2Value = 0.0;
        this.accelerationValue = 0.0;
        this.timeValue = 0.0;
        this.resultValue = 0.0;

        this.speed1Spinner.setSelection(0);
        this.speed2Spinner.setSelection(0);
        this.accelerationSpinner.setSelection(0);
        this.timeSpinner.setSelection(0);
        this.answerUnitSpinner.setSelection(0);

        this.speed1Input.setText("");
        this.speed2Input.setText("");
        this.accelerationInput.setText("");
        this.timeInput.setText("");

        showResult(null);
        clearErrors();
        (this.formulaIndex == 0 ? this.speed2Input : this.speed1Input).requestFocus();
    }

    /**
     * Despite the parameter name, this takes the edit text itself. It empties and focuses that one
     * field, then clears the answer and the errors on all layouts.
     */
    public final void clearField(TextInputEditText tilId)
    {
        tilId.setText("");
        tilId.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Besides removing each message, this turns error display off on all four layouts.
     */
    public final void clearErrors()
    {
        this.speed1InputLayout.setError(null);
        this.speed2InputLayout.setError(null);
        this.accelerationInputLayout.setError(null);
        this.timeInputLayout.setError(null);

        this.speed1InputLayout.setErrorEnabled(false);
        this.speed2InputLayout.setErrorEnabled(false);
        this.accelerationInputLayout.setErrorEnabled(false);
        this.timeInputLayout.setErrorEnabled(false);
    }

    /**
     * For the chosen unknown, this loads answer units of the same dimension, shows its equation
     * image and label, and hides its input row. The hidden field gets no IME action. Earlier
     * visible fields get Next, and the last visible field gets Done, so onEditorAction calculates
     * from there. For example, with formula 3 the time row is hidden and acceleration gets Done.
     */
    public final void updateForFormula()
    {
        Resources resources = this.activityContext.getResources();
        View focusable = null;

        switch (this.formulaIndex)
        {
            case 0:
                // v = v0 + at
                this.unitAdapter = createSpinnerAdapter(R.array.units_speed);
                this.equationButton.setImageResource(this.formulaImages[0]);

                this.unknownLabel.setText(resources.getString(this.variableNames[0]));
                this.unitSymbol = resources.getString(this.variableSymbols[0]);

                this.speed1Layout.setVisibility(View.GONE);
                this.speed2Layout.setVisibility(View.VISIBLE);
                this.accelerationLayout.setVisibility(View.VISIBLE);
                this.timeLayout.setVisibility(View.VISIBLE);

                this.speed1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                this.speed2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                focusable = this.speed2Input;
                break;

            case 1:
                // v0 = v - at
                this.unitAdapter = createSpinnerAdapter(R.array.units_speed);
                this.equationButton.setImageResource(this.formulaImages[1]);

                this.unknownLabel.setText(resources.getString(this.variableNames[1]));
                this.unitSymbol = resources.getString(this.variableSymbols[1]);

                this.speed1Layout.setVisibility(View.VISIBLE);
                this.speed2Layout.setVisibility(View.GONE);
                this.accelerationLayout.setVisibility(View.VISIBLE);
                this.timeLayout.setVisibility(View.VISIBLE);

                this.speed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.speed2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                this.accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                focusable = this.speed1Input;
                break;

            case 2:
                // a = (v - v0) / t
                this.unitAdapter = createSpinnerAdapter(R.array.units_acceleration);
                this.equationButton.setImageResource(this.formulaImages[2]);

                this.unknownLabel.setText(resources.getString(this.variableNames[2]));
                this.unitSymbol = resources.getString(this.variableSymbols[2]);

                this.speed1Layout.setVisibility(View.VISIBLE);
                this.speed2Layout.setVisibility(View.VISIBLE);
                this.accelerationLayout.setVisibility(View.GONE);
                this.timeLayout.setVisibility(View.VISIBLE);

                this.speed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.speed2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                this.timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                focusable = this.speed1Input;
                break;

            case 3:
                // t = (v - v0) / a
                this.unitAdapter = createSpinnerAdapter(R.array.units_time);
                this.equationButton.setImageResource(this.formulaImages[3]);

                this.unknownLabel.setText(resources.getString(this.variableNames[3]));
                this.unitSymbol = resources.getString(this.variableSymbols[3]);

                this.speed1Layout.setVisibility(View.VISIBLE);
                this.speed2Layout.setVisibility(View.VISIBLE);
                this.accelerationLayout.setVisibility(View.VISIBLE);
                this.timeLayout.setVisibility(View.GONE);

                this.speed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.speed2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.accelerationInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                this.timeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

                focusable = this.speed1Input;
                break;
        }

        // focusable is still null only when formulaIndex has no case above.
        if (focusable != null)
        {
            focusable.requestFocus();
        }

        // The dropdown layout is set on the new adapter each time, since the previous adapter is
        // discarded.
        this.unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.answerUnitSpinner.setAdapter(this.unitAdapter);
        // Animates both buttons so the user sees the formula change.
        ViewUtils.animateView(this.equationButton);
        ViewUtils.animateView(this.calcButton);
    }

    /**
     * Shows the message on the given layout, focuses it and opens the keyboard there. It also
     * resets the answer to "-" so a stale result does not stay beside an error.
     */
    public final void showInputError(Context context, TextInputLayout tilId, String errorMessage)
    {
        tilId.setError(errorMessage);
        tilId.requestFocus();
        showKeyboard(context, tilId);
        showResult(null);
    }

    /**
     * A null value shows "-". Otherwise it builds HTML from the unknown's symbol, the answer
     * spinner's selected label and the value, then hides the keyboard, collapses the app bar and
     * clears all errors.
     */
    public final void showResult(Double resultValue)
    {
        if (resultValue != null)
        {
            // The selected item is cast to String, so the answer spinner's adapter must hold
            // String entries.
            this.answerView.setText(Html.fromHtml(appendAnswer(this.unitSymbol, (String) this.answerUnitSpinner.getItemAtPosition(this.answerUnitSpinner.getSelectedItemPosition()), resultValue)));
            hideKeyboard(this.activityContext, this.timeInput);
            ((FormulaActivity) this.activityContext).collapseAppBar();
            this.clearErrors();
        }
        else
        {
            this.answerView.setText("-");
        }
    }
}
