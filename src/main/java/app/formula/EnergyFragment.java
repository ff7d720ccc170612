/*
 * Provides a calculator screen for the relation between work, force and distance, where `mode` (0,
 * 1 or 2) picks which of the three is the unknown. Layout is bound in `onCreateView`, then
 * `onViewCreated` wires listeners, creates the calculator and applies the current mode.
 * `calculate` parses the two visible inputs, converts each to unit index 0, combines them, and
 * converts the result to the unit chosen in the answer spinner. `showResult` and `showError` share
 * the answer view and the error state of the three input layouts, and `clearFields` resets all of
 * it whenever the mode changes or the erase action runs.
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
import androidx.annotation.Nullable;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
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

public class EnergyFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher
{
    /*
    Mode 0: T
    Mode 1: F
    Mode 2: d

    Al chamar a mode change, refletir a unitSymbol
    */

    public Context context;
    /**
     * Created in `onViewCreated`, so `calculate` must not run before the view exists; it also
     * supplies the localized error strings for mode 2.
     */
    public PhysicsFormulas calculator;
    /**
     * Set in `onAttach` from the host context; later cast to `FormulaActivity` to show the mode
     * choice dialog.
     */
    public FormulaChoiceListener choiceListener;

    /**
     * Inputs are held in unit index 0 once parsed and converted; `resultValue` alone is in the
     * unit currently selected in `answerUnitSpinner`.
     */
    public Double energyValue, forceValue, lengthValue, resultValue;
    /**
     * Symbol of the current unknown, refreshed by `updateModeUi` and written in front of the
     * formatted answer by `showResult`.
     */
    public String unitSymbol;
    /**
     * Replaced on every mode change with the unit list for the unknown quantity, then installed on
     * `answerUnitSpinner`.
     */
    public ArrayAdapter<CharSequence> unitAdapter;
    /**
     * Index of the unknown: 0 is work, 1 is force, 2 is distance, matching the case labels in
     * `calculate` and `updateModeUi`.
     */
    public int mode = 0;
    /**
     * Three parallel arrays indexed the same way as `mode` (0 work, 1 force, 2 length);
     * `onViewCreated` also uses each index for the matching input row.
     */
    public final int[] modeIconIds = {R.drawable.img_calc_f1_work_1_t, R.drawable.img_calc_f1_work_1_f, R.drawable.img_calc_f1_work_1_d},
            modeNameIds = {R.string.var_work, R.string.var_force, R.string.var_length_distance},
            modeSymbolIds = {R.string.var_work_symbol_t, R.string.var_force_symbol_f, R.string.var_length_symbol_d};

    /**
     * `unknownLabel` names the quantity being solved for; the other three labels show
     * HTML-formatted symbols.
     */
    public TextView unknownLabel, answerView, energyLabel, forceLabel, lengthLabel;
    public LinearLayout energyRow, forceRow, lengthRow;
    public TextInputEditText energyInput, forceInput, lengthInput;
    public TextInputLayout energyLayout, forceLayout, lengthLayout;
    public ImageButton equationButton, copyButton;
    public Spinner energyUnitSpinner, forceUnitSpinner, lengthUnitSpinner, answerUnitSpinner;
    public Button calcButton;
    /**
     * Runs after the copy button's click animation; the numeric argument is passed through as
     * given.
     */
    public final AnimationEndDispatcher copyListener = new AnimationEndDispatcher(this, 27);
    public final CopyLongClickListener longClickListener = new CopyLongClickListener(this, 18);

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // The fragment needs a host that can receive formula choices, so any other host fails fast
        // while the fragment is attached.
        if (context instanceof FormulaChoiceListener)
        {
            choiceListener = (FormulaChoiceListener) context;
            // `context` is stored only on this branch, and later code casts it to
            // `FormulaActivity`.
            this.context = context;
        }
        else
        {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Needed so that `onCreateOptionsMenu` is called and the erase action can reach
        // `onOptionsItemSelected`.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public void onModeChanged(int newMode)
    {
        // The mode must be stored before `updateModeUi` reads it. Clearing afterwards drops values
        // typed for the previous unknown, whose row may now be hidden.
        mode = newMode;
        updateModeUi();
        clearFields();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // Only finds views here; listeners and texts are attached in `onViewCreated`, once every
        // field below is assigned.
        View view = inflater.inflate(R.layout.fragment_f1_work_mechanic_1, container, false);

        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);

        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerView = view.findViewById(R.id.txv_answer);
        energyLabel = view.findViewById(R.id.txv_energy_1);
        forceLabel = view.findViewById(R.id.txv_force_1);
        lengthLabel = view.findViewById(R.id.txv_length_1);

        energyRow = view.findViewById(R.id.lnl_energy_1);
        forceRow = view.findViewById(R.id.lnl_force_1);
        lengthRow = view.findViewById(R.id.lnl_length_1);

        energyInput = view.findViewById(R.id.tie_energy_1);
        forceInput = view.findViewById(R.id.tie_force_1);
        lengthInput = view.findViewById(R.id.tie_length_1);

        energyLayout = view.findViewById(R.id.til_energy_1);
        forceLayout = view.findViewById(R.id.til_force_1);
        lengthLayout = view.findViewById(R.id.til_length_1);

        energyUnitSpinner = view.findViewById(R.id.spn_energy_1);
        forceUnitSpinner = view.findViewById(R.id.spn_force_1);
        lengthUnitSpinner = view.findViewById(R.id.spn_length_1);
        answerUnitSpinner = view.findViewById(R.id.spn_answer);

        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        final int itemId = item.getItemId();
        // Returns false for other items so the host can still handle them.
        if(itemId == R.id.action_erase)
        {
            clearFields();
            return true;
        }

        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Symbol strings go through `Html.fromHtml`, so the resources may carry markup such as
        // subscripts.
        energyLabel.setText(Html.fromHtml(getResources().getString(modeSymbolIds[0])));
        forceLabel.setText(Html.fromHtml(getResources().getString(modeSymbolIds[1])));
        lengthLabel.setText(Html.fromHtml(getResources().getString(modeSymbolIds[2])));

        energyLayout.setHint(getResources().getString(modeNameIds[0]));
        forceLayout.setHint(getResources().getString(modeNameIds[1]));
        lengthLayout.setHint(getResources().getString(modeNameIds[2]));

        // Each end icon gets its own listener, with the same index used in the mode arrays, so
        // only that field is reset.
        energyLayout.setEndIconOnClickListener(new ResetInputListener(this, 0));
        forceLayout.setEndIconOnClickListener(new ResetInputListener(this, 1));
        lengthLayout.setEndIconOnClickListener(new ResetInputListener(this, 2));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(longClickListener);

        energyInput.setOnEditorActionListener(this);
        forceInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);

        // One shared watcher serves all three inputs; `afterTextChanged` tells them apart by
        // comparing `Editable` instances.
        energyInput.addTextChangedListener(this);
        forceInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);

        // Changing an input unit or the answer unit recalculates or blanks the answer through
        // `onItemSelected`.
        energyUnitSpinner.setOnItemSelectedListener(this);
        forceUnitSpinner.setOnItemSelectedListener(this);
        lengthUnitSpinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_work_1_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_work_1);

        // Must exist before any path reaches `calculate`, including spinner callbacks triggered by
        // the `clearFields` call below.
        calculator = new PhysicsFormulas(context, 13);

        // Sets the visible rows and the answer adapter first, so that `clearFields` then resets a
        // spinner that already holds the right unit list.
        updateModeUi();
        clearFields();
    }

    @Override
    public void onClick(View v)
    {
        final int vID = v.getId();

        if(vID == R.id.btn_calc)
        {
            calculate();
        }
        else if(vID == R.id.imb_copy)
        {
            // The copy action itself is not done here; it runs from `copyListener` when the
            // animation ends.
            ViewUtils.animateClick(copyButton, copyListener);
        }
        else if(vID == R.id.imb_equation)
        {
            Resources r = context.getResources();
            ArrayList<IdTextParcelable> options = new ArrayList<>();

            // Options are added in index order, so entry i pairs `modeIconIds[i]` with
            // `modeNameIds[i]` and lines up with mode number i.
            for(int i = 0; i < modeIconIds.length; i++)
            {
                int iconId = modeIconIds[i];
                String optionTitle = r.getString(modeNameIds[i]);

                options.add(new IdTextParcelable(optionTitle, iconId));
            }

            ((FormulaActivity) choiceListener).showChoiceDialog(options);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // `updateModeUi` gives `IME_ACTION_DONE` only to the last visible input, so pressing Done
        // there runs the calculation. Other actions return false and keep their default behaviour,
        // such as moving to the next field.
        if(actionId == EditorInfo.IME_ACTION_DONE)
        {
            calculate();
            return true;
        }

        return false;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Below the limit, every layout's error is cleared, including errors set by `calculate` on
        // other fields, so typing anywhere removes stale messages.
        if(s.length() < getTieMaxLength())
        {
            clearErrors();
            return;
        }

        TextInputLayout til;

        // Compared by reference against each input's own text buffer; a buffer from any other
        // source is ignored.
        if(s == forceInput.getEditableText())
        {
            til = forceLayout;
        }
        else if(s == energyInput.getEditableText())
        {
            til = energyLayout;
        }
        else if(s == lengthInput.getEditableText())
        {
            til = lengthLayout;
        }
        else
        {
            return;
        }

        // Only the layout of the edited field gets the overflow message; the argument is passed
        // through as given.
        til.setError(getOverflowMessage(2));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Se apenas um porém, recalcular valor da resposta pela nova unidade
        // Se dois ou mais porem, limpar resposta
        // Não fazer se for 1 ou 2 os campos totais e vazios

        if(atMostOneEmpty(new EditText[]{energyInput, forceInput, lengthInput}))
        {
            calculate();
        }
        else
        {
            showResult(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    public void calculate()
    {

        // Every branch stops at the first failing step, so only one layout shows an error at a
        // time and `showResult` is skipped.
        switch(mode)
        {
            case 0: // w = F.d
                try
                {
                    // Parsing and conversion share one try block, so a bad entry is reported on
                    // the layout of the field it came from.
                    forceValue = UnitConverter.parseInput(context, forceInput);
                    // Converts from the unit picked in the spinner to index 0, the common unit
                    // used for all intermediate values.
                    forceValue = UnitConverter.convertForce(forceValue, forceUnitSpinner.getSelectedItemPosition(), 0);
                }

                catch(NumberFormatException | NullPointerException e)
                {
                    showError(context, forceLayout, e.getMessage());
                    break;
                }

                try
                {
                    lengthValue = UnitConverter.parseInput(context, lengthInput);
                    lengthValue = UnitConverter.convertDistance(lengthValue, lengthUnitSpinner.getSelectedItemPosition(), 0);
                }

                catch(NumberFormatException | NullPointerException e)
                {
                    showError(context, lengthLayout, e.getMessage());
                    break;
                }

                energyValue = calculator.combineValues(forceValue, lengthValue);
                // The result is built in unit index 0 and converted once to the answer unit. For
                // example, picking another answer unit converts the same stored value through the
                // new index.
                resultValue = UnitConverter.convertWork(energyValue, 0, answerUnitSpinner.getSelectedItemPosition());

                showResult(resultValue);

                break;

            case 1: // F = w / d
                try
                {
                    energyValue = UnitConverter.parseInput(context, energyInput);
                    energyValue = UnitConverter.convertWork(energyValue, energyUnitSpinner.getSelectedItemPosition(), 0);
                }

                catch(NumberFormatException | NullPointerException e)
                {
                    showError(context, energyLayout, e.getMessage());
                    break;
                }

                try
                {
                    lengthValue = UnitConverter.parseInput(context, lengthInput);
                    lengthValue = UnitConverter.convertDistance(lengthValue, lengthUnitSpinner.getSelectedItemPosition(), 0);
                }

                catch(NumberFormatException | NullPointerException e)
                {
                    showError(context, lengthLayout, e.getMessage());
                    break;
                }

                try
                {
                    // An `ArithmeticException` from the division is reported on the length field,
                    // the divisor in this mode.
                    forceValue = calculator.ratioByKind(energyValue, lengthValue);
                    resultValue = UnitConverter.convertForce(forceValue, 0, answerUnitSpinner.getSelectedItemPosition());
                }

                catch(ArithmeticException e)
                {
                    showError(context, lengthLayout, e.getMessage());
                    break;
                }

                showResult(resultValue);

                break;

            case 2: // d = w / F
                try
                {
                    energyValue = UnitConverter.parseInput(context, energyInput);
                    energyValue = UnitConverter.convertWork(energyValue, energyUnitSpinner.getSelectedItemPosition(), 0);
                }

                catch(NumberFormatException | NullPointerException e)
                {
                    showError(context, energyLayout, e.getMessage());
                    break;
                }

                try
                {
                    forceValue = UnitConverter.parseInput(context, forceInput);
                    forceValue = UnitConverter.convertForce(forceValue, forceUnitSpinner.getSelectedItemPosition(), 0);
                }

                catch(NumberFormatException | NullPointerException e)
                {
                    showError(context, forceLayout, e.getMessage());
                    break;
                }

                try
                {
                    // Unboxes the stored `Double` values so the checks below compare plain
                    // numbers.
                    double energy = energyValue;
                    double force = forceValue;
                    // Zero force is rejected before dividing, rather than letting the division
                    // produce an infinite or NaN distance.
                    if(force == 0.0)
                    {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    double distance = energy / force;
                    // For example, energy 10 with force 4 gives distance 2.5, which is then
                    // converted to the answer unit. Energy −10 with force 5 gives −2, which is
                    // rejected here.
                    if(distance < 0.0)
                    {
                        throw new IllegalArgumentException(calculator.getString(R.string.error_negative_displacement));
                    }
                    lengthValue = distance;
                    resultValue = UnitConverter.convertDistance(lengthValue, 0, answerUnitSpinner.getSelectedItemPosition());
                }

                catch(ArithmeticException | IllegalArgumentException e)
                {
                    // Both the zero check and the sign check report on the force field, since the
                    // energy and force values decide both outcomes.
                    showError(context, forceLayout, e.getMessage());
                    break;
                }

                showResult(resultValue);

                break;
        }
    }

    /**
     * Sets the message on the given layout, moves focus and the keyboard there, and blanks the
     * answer so an older result is not left beside the error.
     */
    public void showError(Context context, TextInputLayout til, String message)
    {
        til.setError(message);
        til.requestFocus();
        showKeyboard(context, til);
        showResult(null);
    }

    public void showResult(Double result)
    {
        if (result != null)
        {
            // Formats using the current `unitSymbol` and the label of the selected answer unit, so
            // both must already match the current mode.
            answerView.setText(Html.fromHtml(appendAnswer(unitSymbol, (String) answerUnitSpinner.getItemAtPosition(answerUnitSpinner.getSelectedItemPosition()), result)));
            // Hides the keyboard via the length input; presumably any view from the same window
            // will do.
            hideKeyboard(context, lengthInput);
            ((FormulaActivity) context).collapseAppBar();

            // A successful result removes every field error, including errors from earlier failed
            // attempts.
            clearErrors();
        }
        else
        {
            // A dash marks the absence of a result after an error, a reset, or an incomplete set
            // of inputs.
            answerView.setText("-");
        }
    }

    public void updateModeUi()
    {
        Resources r = context.getResources();

        // In each mode, the unknown's row is hidden and its input gets `IME_ACTION_NONE`. The
        // first visible input gets `NEXT` and the last gets `DONE`, so the keyboard walks to the
        // end of the row order and then `onEditorAction` calculates.
        switch(mode)
        {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_energy);
                equationButton.setImageResource(modeIconIds[0]);
                unknownLabel.setText(r.getString(modeNameIds[0]));
                unitSymbol = r.getString(modeSymbolIds[0]);

                energyRow.setVisibility(View.GONE);
                forceRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);

                energyInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                forceInput.requestFocus();
                break;

            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_force);
                equationButton.setImageResource(modeIconIds[1]);
                unknownLabel.setText(r.getString(modeNameIds[1]));
                unitSymbol = r.getString(modeSymbolIds[1]);

                energyRow.setVisibility(View.VISIBLE);
                forceRow.setVisibility(View.GONE);
                lengthRow.setVisibility(View.VISIBLE);

                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                energyInput.requestFocus();
                break;

            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(modeIconIds[2]);
                unknownLabel.setText(r.getString(modeNameIds[2]));
                unitSymbol = r.getString(modeSymbolIds[2]);

                energyRow.setVisibility(View.VISIBLE);
                forceRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.GONE);

                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

                energyInput.requestFocus();
                break;
        }

        // Setting a new adapter resets the answer spinner, so a unit index kept from the previous
        // mode's list is not reused.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnitSpinner.setAdapter(unitAdapter);
        // Animates the equation and calculate buttons to signal the mode switch.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    public void clearFields()
    {
        // Resets the stored values to 0.0 so values from an earlier calculation or mode are not
        // kept.
        lengthValue = forceValue = energyValue = resultValue = 0.0;
        // Resets all units to index 0. This may fire `onItemSelected`, which blanks the answer
        // because the inputs are empty by then or about to be.
        lengthUnitSpinner.setSelection(0);
        forceUnitSpinner.setSelection(0);
        energyUnitSpinner.setSelection(0);
        answerUnitSpinner.setSelection(0);
        // Clearing text also runs `afterTextChanged`, which clears errors as well because the
        // length is below the limit.
        lengthInput.setText("");
        forceInput.setText("");
        energyInput.setText("");
        showResult(null);
        clearErrors();

        // Mode 0 hides the energy row, so focus goes to force, the first visible input there; in
        // modes 1 and 2 energy is the first visible input.
        if(mode == 0)
            forceInput.requestFocus();
        else
            energyInput.requestFocus();
    }

    public void clearErrors()
    {
        // The error text is cleared and error display is turned off on all three layouts, whether
        // or not each one currently shows an error.
        forceLayout.setError(null);
        energyLayout.setError(null);
        lengthLayout.setError(null);
        forceLayout.setErrorEnabled(false);
        energyLayout.setErrorEnabled(false);
        lengthLayout.setErrorEnabled(false);
    }
}
