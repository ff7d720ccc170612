/*
 * Drives a calculator screen that relates speed, length and time, where formulaIndex (0 speed, 1
 * length, 2 time) picks the unknown. Setup runs in a fixed order: onCreateView looks up views,
 * onViewCreated wires listeners and builds the calculator, then updateUnits and reset set up the
 * screen for the current index. onModeChanged repeats those last two steps. The calculate path
 * reads the two visible inputs and converts each to unit index 0 of its converter. It then
 * computes the unknown, converts it to the unit picked in answerUnitSpinner, and passes it to
 * showResult, which shows "-" for null.
 */
package app.formula2;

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

import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import formula.ui.CopyResultLongClickListener;
import formula.ui.DispatchingAnimatorListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import java.util.ArrayList;

/**
 * Serves as its own listener for clicks, editor actions, spinner selections and text changes, so
 * each callback must tell its source apart by view id, action id or Editable identity.
 */
public class FormulaInputFragment extends CalculatorFragment implements ModeChangeListener,
        View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener,
        TextWatcher {

    // View fields
    public ImageButton equationButton;
    public ImageButton copyButton;
    public TextView unknownLabel;
    public TextView answerView;

    public TextView speedLabel;
    public TextView lengthLabel;
    public TextView timeLabel;

    public LinearLayout speedRow;
    public LinearLayout lengthRow;
    public LinearLayout timeRow;

    public TextInputEditText speedInput;
    public TextInputEditText lengthInput;
    public TextInputEditText timeInput;

    public TextInputLayout speedLayout;
    public TextInputLayout lengthLayout;
    public TextInputLayout timeLayout;

    public Spinner speedUnitSpinner;
    public Spinner lengthUnitSpinner;
    public Spinner timeUnitSpinner;

    public Spinner answerUnitSpinner;
    public ArrayAdapter unitAdapter;

    public Button calcButton;

    // Service fields
    public int formulaIndex = 0;
    /**
     * Working values in base units (unit index 0), overwritten on each calculate and zeroed by
     * reset; a failed calculate can leave some of them updated and others stale.
     */
    public Double speedValue;
    public Double lengthValue;
    public Double timeValue;
    public Double answerValue;
    /**
     * Host activity kept from onAttach; later code casts it to FormulaActivity, so the host must
     * be that class as well as a FormulaChoiceListener.
     */
    public Context context;
    public FormulaChoiceListener listener;
    public PhysicsFormulas calculator;
    public String variableSymbol;

    // Resource arrays
    public final int[] formulaIconIds = {
            R.drawable.img_calc_f4_speed_propagation_period_v,
            R.drawable.img_calc_f4_speed_propagation_period_lambda,
            R.drawable.img_calc_f4_speed_propagation_period_t
    };

    /**
     * The three resource arrays share one order (speed, length, time), which matches formulaIndex,
     * so entry i belongs to the quantity solved when formulaIndex is i.
     */
    public final int[] formulaLabelIds = {
            R.string.var_speed_propagation,
            R.string.var_length_wavelength,
            R.string.var_time_period
    };

    public final int[] formulaSymbolIds = {
            R.string.var_speed_symbol_v,
            R.string.var_length_symbol_lambda,
            R.string.var_period_symbol_t
    };

    // Tasks
    public final DispatchingAnimatorListener screenshotTask = new DispatchingAnimatorListener(20, this);
    public final CopyResultLongClickListener copyLongClickListener = new CopyResultLongClickListener(this, 11);

    // functions
    @Override
    public final void onAttach(Context context) {
        // Rejects hosts that cannot receive formula choices by throwing at attach time, before any
        // view exists.
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this flag onCreateOptionsMenu is never called and the erase action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views here; texts, listeners and the calculator are set in onViewCreated,
        // after the view is attached to the fragment.
        View view = inflater.inflate(R.layout.fragment_f4_speed_propagation_period, container, false);

        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);

        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerView = view.findViewById(R.id.txv_answer);

        speedLabel = view.findViewById(R.id.txv_speed_1);
        lengthLabel = view.findViewById(R.id.txv_length_1);
        timeLabel = view.findViewById(R.id.txv_time_1);

        speedRow = view.findViewById(R.id.lnl_speed_1);
        lengthRow = view.findViewById(R.id.lnl_length_1);
        timeRow = view.findViewById(R.id.lnl_time_1);

        speedInput = view.findViewById(R.id.tie_speed_1);
        lengthInput = view.findViewById(R.id.tie_length_1);
        timeInput = view.findViewById(R.id.tie_time_1);

        speedLayout = view.findViewById(R.id.til_speed_1);
        lengthLayout = view.findViewById(R.id.til_length_1);
        timeLayout = view.findViewById(R.id.til_time_1);

        speedUnitSpinner = view.findViewById(R.id.spn_speed_1);
        lengthUnitSpinner = view.findViewById(R.id.spn_length_1);
        timeUnitSpinner = view.findViewById(R.id.spn_time_1);

        answerUnitSpinner = view.findViewById(R.id.spn_answer);

        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The erase action clears all inputs, units and the answer through reset; other items are
        // left for other handlers by returning false.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // set inputs texts
        speedLabel.setText(getResources().getString(formulaSymbolIds[0]));
        // Labels and hints use fixed indexes because each row always shows the same quantity; only
        // which row is hidden depends on formulaIndex.
        lengthLabel.setText(getResources().getString(formulaSymbolIds[1]));
        timeLabel.setText(getResources().getString(formulaSymbolIds[2]));

        // set inputs hints
        speedLayout.setHint(getResources().getString(formulaLabelIds[0]));
        lengthLayout.setHint(getResources().getString(formulaLabelIds[1]));
        timeLayout.setHint(getResources().getString(formulaLabelIds[2]));

        // set delete button
        speedLayout.setEndIconOnClickListener(new ClearFieldListener3(this, 0));
        // The second argument is the field index in speed, length, time order, so the end icon
        // acts on its own row.
        lengthLayout.setEndIconOnClickListener(new ClearFieldListener3(this, 1));
        timeLayout.setEndIconOnClickListener(new ClearFieldListener3(this, 2));

        // set listener
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // Short click animates and dispatches screenshotTask, while long click goes to
        // copyLongClickListener.
        copyButton.setOnLongClickListener(copyLongClickListener);
        speedInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);
        timeInput.setOnEditorActionListener(this);
        speedInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);
        timeInput.addTextChangedListener(this);
        speedUnitSpinner.setOnItemSelectedListener(this);
        lengthUnitSpinner.setOnItemSelectedListener(this);
        timeUnitSpinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        // set app bar
        ((FormulaActivity) context)
                .setCollapsingTitle(getResources()
                        .getString(R.string.subgroup_f4_speed_propagation_period_title));

        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f4_speed_propagation_period);

        // initialize service objects
        calculator = new PhysicsFormulas(context, 4);
        // updateUnits must run before reset, because it installs the answer spinner adapter that
        // reset then selects position 0 in, and it sets the visible rows that reset's focus choice
        // relies on.
        updateUnits();
        reset();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Works out which field changed by comparing Editable identity with each input's editable
        // text. At or above getTieMaxLength it puts the overflow error on that field's layout. Any
        // shorter edit clears the errors on all three layouts, including parse errors left by
        // calculate.
        if (editable.length() >= getTieMaxLength()) {
            final TextInputLayout layout;
            if (editable == lengthInput.getEditableText())
                layout = lengthLayout;
            else if (editable == speedInput.getEditableText())
                layout = speedLayout;
            else if (editable == timeInput.getEditableText())
                layout = timeLayout;
            else return;
            layout.setError(getOverflowMessage(2));
        } else clearErrors();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public final void onClick(View v) {
        // Dispatches on view id because this fragment is the click listener for the calc, copy and
        // equation buttons.
        switch (v.getId()) {
            case R.id.btn_calc: {
                calculate();
                break;
            }
            case R.id.imb_copy: {
                ViewUtils.animateClick(copyButton, screenshotTask);
                break;
            }
            case R.id.imb_equation: {
                Resources r = context.getResources();
                ArrayList<IdTextParcelable> choiceList = new ArrayList<>();

                // Builds one choice per formula in index order, pairing the label text with its
                // icon, and hands the list to the host's choice dialog.
                for (int i = 0; i < formulaIconIds.length; i++) {
                    int iconId = formulaIconIds[i];
                    String text = r.getString(formulaLabelIds[i]);
                    choiceList.add(new IdTextParcelable(text, iconId));
                }
                ((FormulaActivity) listener).showChoiceDialog(choiceList);
                break;
            }
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done triggers a calculation; updateUnits gives Done to the last visible input,
        // while Next returns false so the system moves focus as usual.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override // spinners selections
    public final void onItemSelected(AdapterView<?> a, View v, int p, long id) {
        // Fires for any of the four spinners, so a unit change recalculates at once when
        // atMostOneEmpty accepts the three fields; otherwise the answer shows "-".
        EditText[] editTexts = new EditText[]{speedInput, lengthInput, timeInput};
        if (atMostOneEmpty(editTexts))
            calculate();
        else showResult(null);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public final void onModeChanged(int mode) {
        // The mode is stored as is; a value outside 0..2 makes calculate return without changing
        // the answer and leaves updateUnits with no new adapter.
        formulaIndex = mode;
        updateUnits();
        reset();
    }

    public final void calculate() {
        // finalResult stays null on every early break, so the showResult call at the end prints
        // "-" whenever any input fails.
        Double finalResult = null;
        String errorMessage;

        switch (formulaIndex) {
            // Each input is parsed and converted to unit 0 before the next one is read. The first
            // failure puts its message on that field and breaks out of the switch, so only one
            // error shows at a time.
            case 0: // speed from wavelength and period
                try {
                    lengthValue = UnitConverter.parseInput(context, lengthInput);
                    lengthValue = UnitConverter.convertDistance(lengthValue,
                            lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    errorMessage = e.getMessage();
                    showInputError(context, lengthLayout, errorMessage);
                    break;
                }

                try {
                    timeValue = UnitConverter.parseInput(context, timeInput);
                    timeValue = UnitConverter.convertTime(timeValue,
                            timeUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    errorMessage = e.getMessage();
                    showInputError(context, timeLayout, errorMessage);
                    break;
                }

                try {
                    // An ArithmeticException from the calculator is reported on the time field,
                    // since time is the second operand here.
                    speedValue = calculator.rootOfQuotientOrProduct(
                            lengthValue, timeValue);
                } catch (ArithmeticException e) {
                    errorMessage = e.getMessage();
                    showInputError(context, timeLayout, errorMessage);
                    break;
                }

                // Converts from base unit 0 to the answer spinner's unit; the adapter for this
                // case comes from units_speed in updateUnits, so positions line up with
                // convertSpeed.
                answerValue = UnitConverter.convertSpeed(speedValue, 0,
                        answerUnitSpinner.getSelectedItemPosition());

                finalResult = answerValue;

                break;
            case 1: // length from speed and time m=m/s.s
                try {
                    speedValue = UnitConverter.parseInput(context, speedInput);
                    speedValue = UnitConverter.convertSpeed(speedValue,
                            speedUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    errorMessage = e.getMessage();
                    showInputError(context, speedLayout, errorMessage);
                    break;
                }

                try {
                    timeValue = UnitConverter.parseInput(context, timeInput);
                    timeValue = UnitConverter.convertTime(timeValue,
                            timeUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    errorMessage = e.getMessage();
                    showInputError(context, timeLayout, errorMessage);
                    break;
                }

                // No error handling wraps this step, so an exception from productOrQuotient is not
                // caught here.
                lengthValue = calculator.productOrQuotient(
                        speedValue, timeValue);

                answerValue = UnitConverter.convertDistance(lengthValue, 0,
                        answerUnitSpinner.getSelectedItemPosition());

                finalResult = answerValue;

                break;
            case 2: // time from speed and length t=m/m/s
                try {
                    speedValue = UnitConverter.parseInput(context, speedInput);
                    speedValue = UnitConverter.convertSpeed(speedValue,
                            speedUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    errorMessage = e.getMessage();
                    showInputError(context, speedLayout, errorMessage);
                    break;
                }

                try {
                    lengthValue = UnitConverter.parseInput(context, lengthInput);
                    lengthValue = UnitConverter.convertDistance(lengthValue,
                            lengthUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    errorMessage = e.getMessage();
                    showInputError(context, lengthLayout, errorMessage);
                    break;
                }

                try {
                    // Double division by zero gives Infinity or NaN rather than throwing, so zero
                    // speed is checked by hand and turned into an ArithmeticException, which the
                    // catch below shows on the speed field. For example, speed 2 and length 10 in
                    // base units give time 5 before conversion to the answer unit.
                    if (speedValue == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    timeValue = lengthValue / speedValue;
                } catch (ArithmeticException e) {
                    errorMessage = e.getMessage();
                    showInputError(context, speedLayout, errorMessage);
                    break;
                }
                answerValue = UnitConverter.convertTime(timeValue, 0,
                        answerUnitSpinner.getSelectedItemPosition());

                finalResult = answerValue;
                break;
            // An out-of-range index skips showResult, leaving the previous answer on screen.
            default:
                return;
        }
        showResult(finalResult);
    }

    /**
     * Restores the screen for the current formulaIndex without changing it; used after setup, mode
     * changes and the erase action.
     */
    public final void reset() {

        // reset values
        speedValue = 0.;
        lengthValue = 0.;
        timeValue = 0.;
        answerValue = 0.;

        // reset default spinners
        speedUnitSpinner.setSelection(0);
        lengthUnitSpinner.setSelection(0);
        timeUnitSpinner.setSelection(0);
        answerUnitSpinner.setSelection(0);

        // reset default EditText
        speedInput.setText("");
        lengthInput.setText("");
        timeInput.setText("");

        // reset result
        showResult(null);

        // reset errors
        clearErrors();

        // set focus
        EditText editText = formulaIndex == 0 ? lengthInput : speedInput;
        editText.requestFocus();
    }

    public final void clearErrors() {
        speedLayout.setError(null);
        lengthLayout.setError(null);
        timeLayout.setError(null);
        // Disabling the error besides nulling its text also removes the space the layout keeps for
        // the error line.
        speedLayout.setErrorEnabled(false);
        lengthLayout.setErrorEnabled(false);
        timeLayout.setErrorEnabled(false);
    }

    /**
     * Sets up the screen for the unknown picked by formulaIndex: the answer units, icon, title,
     * symbol and which input row is hidden. IME actions go NEXT on the first visible input, DONE
     * on the last and NONE on the hidden one, which is what lets onEditorAction calculate from the
     * last field.
     */
    public final void updateUnits() {
        Resources r = context.getResources();
        View focusView;

        switch (formulaIndex) {
            case 0:
                // The answer spinner gets the units of the unknown quantity; the input spinners
                // keep their own adapters.
                unitAdapter = createSpinnerAdapter(R.array.units_speed);
                equationButton.setImageResource(formulaIconIds[0]);
                unknownLabel.setText(r.getString(formulaLabelIds[0]));
                variableSymbol = r.getString(formulaSymbolIds[0]);
                speedRow.setVisibility(View.GONE);
                lengthRow.setVisibility(View.VISIBLE);
                timeRow.setVisibility(View.VISIBLE);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                focusView = lengthInput;
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(formulaIconIds[1]);
                unknownLabel.setText(r.getString(formulaLabelIds[1]));
                variableSymbol = r.getString(formulaSymbolIds[1]);
                speedRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.GONE);
                timeRow.setVisibility(View.VISIBLE);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                focusView = speedInput;
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_time);
                equationButton.setImageResource(formulaIconIds[2]);
                unknownLabel.setText(r.getString(formulaLabelIds[2]));
                variableSymbol = r.getString(formulaSymbolIds[2]);
                speedRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                timeRow.setVisibility(View.GONE);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                focusView = speedInput;
                break;
            default:
                focusView = null;
        }

        if (focusView != null) focusView.requestFocus();

        // Replacing the adapter drops the old answer selection, so reset or a new selection
        // decides the unit shown next.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnitSpinner.setAdapter(unitAdapter);

        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Marks one field with the message, moves focus and keyboard to it, and blanks the answer so a
     * stale result is not shown beside an error.
     */
    public final void showInputError(Context context,
                                     TextInputLayout inputLayout,
                                     String message) {
        inputLayout.setError(message);
        inputLayout.requestFocus();
        showKeyboard(context, inputLayout);
        showResult(null);
    }

    /**
     * A null result shows "-". Otherwise the unit text is read from the answer spinner's selected
     * item, which must be a String for the cast to hold. appendAnswer's output is then parsed as
     * HTML, the keyboard is hidden, the app bar collapsed and all field errors cleared.
     */
    public final void showResult(Double result) {
        if (result != null) {
            String variable = variableSymbol;
            String unit = (String) answerUnitSpinner.
                    getItemAtPosition(answerUnitSpinner.getSelectedItemPosition());
            answerView.setText(Html.fromHtml(appendAnswer(variable, unit, result)));
            hideKeyboard(context, timeInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else answerView.setText("-");
    }
}
