/*
 * Calculator screen for mechanical performance, where performance equals useful power over total
 * power, and mode selects which of the three is unknown. onAttach keeps the host, onCreateView
 * binds the views, and onViewCreated wires the listeners, builds the PhysicsFormulas helper,
 * applies the mode with updateForMode and then calls reset. calculate is reached from the calc
 * button, the keyboard's done action and spinner changes. It parses the two known inputs, converts
 * powers to unit index 0 and solves, then passes the answer to showResult or a message to
 * showError. The number fields hold the latest values shared between these steps.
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

import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

public class PowerPerformanceFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Index of the unknown: 0 solves performance, 1 useful power and 2 total power. It also
     * indexes imageIds, labelIds and symbolIds and decides which input row updateForMode hides.
     */
    public int mode = 0;
    //elements//////////////////////////////////////////////////////////////////////////////////////
    public ImageButton equationButton;
    public ImageButton copyButton;
    public FormulaChoiceListener formulaChoiceListener;
    public TextView unknownLabel;
    public TextView valueLabel;
    /**
     * valueInput holds the performance, power1Input the useful power and power2Input the total
     * power, as calculate reads them.
     */
    public TextInputEditText valueInput;
    public TextInputLayout valueInputLayout;
    public Spinner valueSpinner;
    public TextView power1Label;
    public TextInputEditText power1Input;
    public TextInputLayout power1InputLayout;
    public Spinner power1Spinner;
    public TextView power2Label;
    public TextInputEditText power2Input;
    public TextInputLayout power2InputLayout;
    public Spinner power2Spinner;
    public Spinner answerSpinner;
    public Button calcButton;
    public TextView answerView;
    public LinearLayout valueLayout;
    public LinearLayout power1Layout;
    public LinearLayout power2Layout;
    //data//////////////////////////////////////////////////////////////////////////////////////////
    public ArrayAdapter unitAdapter;
    /**
     * Latest parsed or computed numbers. power1Number and power2Number are kept in power unit
     * index 0 after convertPower, and reset sets all four to zero.
     */
    public Double valueNumber;
    public Double power1Number;
    public Double power2Number;
    public Double answerNumber;
    /**
     * Symbol of the unknown, set by updateForMode and placed in front of the answer by showResult.
     */
    public String symbolText;
    /**
     * Built in onViewCreated; calculate uses it only to look up the division-by-zero message.
     */
    public PhysicsFormulas stringResolver;
    /**
     * The three arrays run in mode order, so index i gives the equation image, the label and the
     * symbol for mode i.
     */
    public final int[] imageIds = new int[]{
            R.drawable.img_calc_f1_power_performance_eta,
            R.drawable.img_calc_f1_power_performance_pu,
            R.drawable.img_calc_f1_power_performance_pt
    };
    public final int[] labelIds = new int[]{
            R.string.var_performance,
            R.string.var_power_useful,
            R.string.var_power_total
    };
    public final int[] symbolIds = new int[]{
            R.string.var_performance_symbol_n,
            R.string.var_power_symbol_pu,
            R.string.var_power_symbol_pt
    };
    /**
     * Set only in onAttach, and cast to FormulaActivity for app bar, dialog and keyboard calls.
     */
    public Context hostContext;
    //listeners and handlers////////////////////////////////////////////////////////////////////////
    public final AnimationEndDispatcher copyClickListener = new AnimationEndDispatcher(this,17);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this,8);

    //initialization methods////////////////////////////////////////////////////////////////////////
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener is refused at attach time, so past a
        // successful attach both formulaChoiceListener and hostContext are set.
        if (context instanceof FormulaChoiceListener) {
            formulaChoiceListener = (FormulaChoiceListener) context;
            hostContext = context;
        } else {
            throw new RuntimeException(context.toString() + " Must implements OnFormulaChoiceListener()!");
        }
    }
    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // Without this, the options menu and the erase action handled in onOptionsItemSelected
        // would not be created.
        setHasOptionsMenu(true);
    }
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view field is bound here, before onViewCreated wires and uses them.
        View view = inflater.inflate(R.layout.fragment_f1_power_performance, container, false);
        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerView = view.findViewById(R.id.txv_answer);
        valueLabel = view.findViewById(R.id.txv_value);
        power1Label = view.findViewById(R.id.txv_power_1);
        power2Label = view.findViewById(R.id.txv_power_2);
        valueLayout = view.findViewById(R.id.lnl_value);
        power1Layout = view.findViewById(R.id.lnl_power_1);
        power2Layout = view.findViewById(R.id.lnl_power_2);
        valueInput = view.findViewById(R.id.tie_value);
        power1Input = view.findViewById(R.id.tie_power_1);
        power2Input = view.findViewById(R.id.tie_power_2);
        valueInputLayout = view.findViewById(R.id.til_value);
        power1InputLayout = view.findViewById(R.id.til_power_1);
        power2InputLayout = view.findViewById(R.id.til_power_2);
        valueSpinner = view.findViewById(R.id.spn_value);
        power1Spinner = view.findViewById(R.id.spn_power_1);
        power2Spinner = view.findViewById(R.id.spn_power_2);
        answerSpinner = view.findViewById(R.id.spn_answer);
        calcButton = view.findViewById(R.id.btn_calc);
        return view;
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {//menu options
        // Only the erase item is consumed; other items return false so they stay unhandled here.
        if (item.getItemId() == R.id.action_erase) {//reset data
            reset();
            return true;
        }
        return false;
    }
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        //formula
        valueLabel.setText(Html.fromHtml(getResources().getString(symbolIds[0]), Html.FROM_HTML_MODE_LEGACY));
        // The symbol strings are rendered through Html.fromHtml, so their markup shows as
        // formatted text.
        power1Label.setText(Html.fromHtml(getResources().getString(symbolIds[1]), Html.FROM_HTML_MODE_LEGACY));
        power2Label.setText(Html.fromHtml(getResources().getString(symbolIds[2]), Html.FROM_HTML_MODE_LEGACY));
        //input hints
        valueInputLayout.setHint(getResources().getString(labelIds[0]));
        power1InputLayout.setHint(getResources().getString(labelIds[1]));
        power2InputLayout.setHint(getResources().getString(labelIds[2]));
        //on-touch erase
        final View.OnClickListener listener0 = new ClearInputListener(this, 0);
        // Each end icon gets its own listener built with its field's index: 0 for value, 1 for
        // useful power and 2 for total power.
        valueInputLayout.setEndIconOnClickListener(listener0);
        final View.OnClickListener listener1 = new ClearInputListener(this, 1);
        power1InputLayout.setEndIconOnClickListener(listener1);
        final View.OnClickListener listener2 = new ClearInputListener(this, 2);
        power2InputLayout.setEndIconOnClickListener(listener2);
        //imagebuttons
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // The copy button reacts to short clicks through onClick and to long clicks through
        // copyLongClickListener.
        copyButton.setOnLongClickListener(copyLongClickListener);
        //keyboard
        valueInput.setOnEditorActionListener(this);
        // With the fragment as editor listener, the done key on whichever input updateForMode
        // marked IME_ACTION_DONE runs calculate.
        power1Input.setOnEditorActionListener(this);
        power2Input.setOnEditorActionListener(this);
        //TextWatcher
        valueInput.addTextChangedListener(this);
        power1Input.addTextChangedListener(this);
        power2Input.addTextChangedListener(this);
        //spinners
        valueSpinner.setOnItemSelectedListener(this);
        // A unit change on any of these four spinners goes through onItemSelected.
        power1Spinner.setOnItemSelectedListener(this);
        power2Spinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        //calculation button
        calcButton.setOnClickListener(this);
        //app bar
        ((FormulaActivity) hostContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_power_mechanical_performance_title));
        ((FormulaActivity) hostContext).setHeaderImage(R.drawable.img_f1_power_mechanical_performance);
        //creating new formula object
        stringResolver = new PhysicsFormulas(hostContext, 4);
        // updateForMode installs the answer spinner's adapter and hides the unknown's row before
        // reset selects spinner positions and focuses the first visible input.
        updateForMode();
        //initial reset
        reset();
    }

    //listener//////////////////////////////////////////////////////////////////////////////////////
    //nothing
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public final void afterTextChanged(Editable input) {
        // At or above the inherited maximum length, the matching field shows the overflow message.
        // Below it, all three layouts lose their errors, including any left by calculate.
        if (input.length() >= getTieMaxLength()) {
            TextInputLayout layout;
            // The Editable is matched by identity against each input's text to find the layout to
            // mark; an Editable that matches none is ignored.
            if (input == power1Input.getEditableText()) {
                 layout = power1InputLayout;
            } else if (input == valueInput.getEditableText()) {
                layout = valueInputLayout;
            } else if (input == power2Input.getEditableText()){
                layout = power2InputLayout;
            } else {
                return;
            }
            layout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }
    //this is where the calculation method is started
    @Override
    public final void onClick(View view) {
        // Three buttons share this handler and are told apart by view id.
        int id = view.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            // The copy click is handed to ViewUtils.animateClick together with copyClickListener
            // rather than acted on here.
            ViewUtils.animateClick(copyButton, copyClickListener);
        } else if (id == R.id.imb_equation) {
            Resources res = hostContext.getResources();
            ArrayList<IdTextParcelable> formulaLabelList = new ArrayList<>();
            // One entry per mode, in mode order, pairing the label text with the equation image
            // for the host's choice dialog.
            for (int i = 0; i < imageIds.length; i++) {
                int drawableId = imageIds[i];
                String text = res.getString(labelIds[i]);
                formulaLabelList.add(new IdTextParcelable(text, drawableId));
            }
            ((FormulaActivity) formulaChoiceListener).showChoiceDialog(formulaLabelList);
        }
    }
    @Override//keyboard done action, same as press calcButton
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the done action calculates and is consumed; other actions return false.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }
    @Override//spinners
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // A unit change recalculates only when the inherited check on the three inputs passes;
        // otherwise the answer is blanked to a dash.
        if (atMostOneEmpty(new EditText[]{valueInput, power1Input, power2Input})) {
            calculate();
        } else {
            showResult(null);
        }
    }
    //nothing
    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {}

    //switches the unknown variable and refreshes the layout
    @Override
    public final void onModeChanged(int position) {
        // The new mode is stored first because updateForMode and reset both read it.
        mode = position;
        updateForMode();
        reset();
    }
    //formula methods///////////////////////////////////////////////////////////////////////////////
    //main method
    public final void calculate() {
        // Each case parses its two known inputs in turn and stops at the first one that fails,
        // placing the parser's message on that field's layout.
        switch(mode) {
            case 0:
                try {
                    power1Number = UnitConverter.parseInput(hostContext, power1Input);
                    // The useful power is converted from its spinner's unit to unit index 0, so
                    // both powers share one unit before their ratio is taken.
                    power1Number = UnitConverter.convertPower(power1Number, power1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, power1InputLayout, e.getMessage());
                    return;
                }
                try {
                    power2Number = UnitConverter.parseInput(hostContext, power2Input);
                    power2Number = UnitConverter.convertPower(power2Number, power2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, power2InputLayout, e.getMessage());
                    return;
                }
                try {
                    double usefulPower = power1Number;
                    double totalPower = power2Number;
                    // Double division by zero yields Infinity or NaN instead of throwing, so this
                    // check raises the error itself and shows it on the total power field.
                    if (totalPower == 0.0) {
                        throw new ArithmeticException(stringResolver.getString(R.string.error_div_0));
                    }
                    // Performance is a plain ratio: after conversion, 750 over 1000 gives 0.75. It
                    // gets no power unit conversion, and valueNumber keeps the same value.
                    valueNumber = answerNumber = usefulPower / totalPower;
                } catch (ArithmeticException e) {
                    showError(hostContext, power2InputLayout, e.getMessage());
                    return;
                }
                showResult(answerNumber);
                break;
            case 1:
                try {
                    // Performance is read as typed, with no unit conversion, and used as a
                    // multiplier.
                    valueNumber = UnitConverter.parseInput(hostContext, valueInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, valueInputLayout, e.getMessage());
                    return;
                }
                try {
                    power2Number = UnitConverter.parseInput(hostContext, power2Input);
                    power2Number = UnitConverter.convertPower(power2Number, power2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, power2InputLayout, e.getMessage());
                    return;
                }
                // Useful power is total power times performance in unit index 0, for example 1000
                // times 0.8 gives 800. It is then converted to the unit chosen on the answer
                // spinner.
                power1Number = power2Number * valueNumber;
                answerNumber = UnitConverter.convertPower(power1Number, 0, answerSpinner.getSelectedItemPosition());
                showResult(answerNumber);
                break;
            case 2:
                try {
                    valueNumber = UnitConverter.parseInput(hostContext, valueInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, valueInputLayout, e.getMessage());
                    return;
                }
                try {
                    power1Number = UnitConverter.parseInput(hostContext, power1Input);
                    power1Number = UnitConverter.convertPower(power1Number, power1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, power1InputLayout, e.getMessage());
                    return;
                }
                try {
                    double performance = valueNumber;
                    double usefulPower = power1Number;
                    // Here performance is the divisor, so a zero performance is reported on the
                    // performance field.
                    if (performance == 0.0) {
                        throw new ArithmeticException(stringResolver.getString(R.string.error_div_0));
                    }
                    // Total power is useful power over performance, for example 400 over 0.8 gives
                    // 500 in unit index 0, before conversion to the answer unit.
                    power2Number = usefulPower / performance;
                    answerNumber = UnitConverter.convertPower(power2Number, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(hostContext, valueInputLayout, e.getMessage());
                    return;
                }
                showResult(answerNumber);
        }
    }
    //reset
    public final void reset() {
        //values
        valueNumber = power1Number = power2Number = answerNumber = 0D;
        //spinners
        valueSpinner.setSelection(0);
        // Every spinner returns to its first entry.
        power1Spinner.setSelection(0);
        power2Spinner.setSelection(0);
        answerSpinner.setSelection(0);
        //inputs
        valueInput.setText("");
        power1Input.setText("");
        power2Input.setText("");
        // The answer shows a dash until the next calculation.
        showResult(null);
        //errors
        clearErrors();
        //focus on the input field
        EditText currentEt = (mode == 0) ? power1Input : valueInput;
        // Focus lands on the first visible input: power1Input in mode 0, where the performance row
        // is hidden, and valueInput in the other modes.
        currentEt.requestFocus();
    }
    public final void clearErrors() {
        valueInputLayout.setError(null);
        power1InputLayout.setError(null);
        power2InputLayout.setError(null);
        // Disabling error display as well as nulling the text clears all three layouts together,
        // whichever one showed a message.
        valueInputLayout.setErrorEnabled(false);
        power1InputLayout.setErrorEnabled(false);
        power2InputLayout.setErrorEnabled(false);
    }
    public final void updateForMode() {
        // Each case picks the answer unit list, equation image, unknown label and symbol for the
        // mode. It also hides the unknown's row and chains the IME actions, so next moves between
        // the visible inputs and done sits on the last one.
        Resources res = hostContext.getResources();
        switch (mode) {
            case 0://calculating dimensionless number with known powers
                // Performance is dimensionless, so mode 0 fills the answer spinner from the
                // dimensionless unit list instead of power units.
                unitAdapter = createSpinnerAdapter(R.array.units_dimensionless);
                equationButton.setImageResource(imageIds[0]);
                unknownLabel.setText(res.getString(labelIds[0]));
                symbolText = res.getString(symbolIds[0]);
                valueLayout.setVisibility(LinearLayout.GONE);
                power1Layout.setVisibility(LinearLayout.VISIBLE);
                power2Layout.setVisibility(LinearLayout.VISIBLE);
                valueInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                power1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                power2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                power1Input.requestFocus();
                break;
            case 1://calculating useful power with known performance and total power
                unitAdapter = createSpinnerAdapter(R.array.units_power);
                equationButton.setImageResource(imageIds[1]);
                unknownLabel.setText(res.getString(labelIds[1]));
                symbolText = res.getString(symbolIds[1]);
                valueLayout.setVisibility(LinearLayout.VISIBLE);
                power1Layout.setVisibility(LinearLayout.GONE);
                power2Layout.setVisibility(LinearLayout.VISIBLE);
                valueInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                power1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                power2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                valueInput.requestFocus();
                break;
            case 2://calculating total power with known performance and useful power
                unitAdapter = createSpinnerAdapter(R.array.units_power);
                equationButton.setImageResource(imageIds[2]);
                unknownLabel.setText(res.getString(labelIds[2]));
                symbolText = res.getString(symbolIds[2]);
                valueLayout.setVisibility(LinearLayout.VISIBLE);
                power1Layout.setVisibility(LinearLayout.VISIBLE);
                power2Layout.setVisibility(LinearLayout.GONE);
                valueInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                power1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                power2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                valueInput.requestFocus();
        }
        //setting current adapter and animations
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }
    public final void showError(Context context, TextInputLayout layout, String errorText) {
        // The failing field shows the message, takes focus and opens the keyboard so it can be
        // corrected at once; the old answer is replaced by a dash.
        layout.setError(errorText);
        layout.requestFocus();
        CalculatorFragment.showKeyboard(context, layout);
        showResult(null);
    }
    public final void showResult(Double value) {
        if (value != null) {
            // The answer text joins symbolText, the selected answer unit label and the value
            // through the inherited appendAnswer, rendered as HTML.
            answerView.setText(Html.fromHtml(appendAnswer(symbolText, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), value.doubleValue())));
            // A shown result closes the keyboard, collapses the host's app bar and removes any
            // error messages.
            CalculatorFragment.hideKeyboard(hostContext, power2Input);
            ((FormulaActivity)hostContext).collapseAppBar();
            clearErrors();
        } else {
            // A null value is the shared way to blank the answer, used by reset, showError and
            // spinner changes that skip calculation.
            answerView.setText("-");
        }
    }
}
