/*
 * Calculator screen relating propagation speed, wavelength and frequency. The chosen mode names
 * the unknown: updateUnits hides that quantity's input row, loads matching units into the answer
 * spinner and chains the keyboard actions. calculate then parses the two visible inputs, converts
 * each from its spinner's unit into unit index 0, computes the unknown and converts it into the
 * answer spinner's unit for showResult. The calculate button, the keyboard Done action and spinner
 * changes all start a calculation. Typing past the length limit sets an overflow error. The host
 * context must implement FormulaChoiceListener and must also be a FormulaActivity, because it is
 * cast to that type for the title, header, dialog and app bar.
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

import androidx.annotation.NonNull;

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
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
import java.util.List;

import formula.ui.CopyResultLongClickListener;
import formula.ui.DispatchingAnimatorListener;

/**
 * Registers itself as the listener for clicks, keyboard actions, spinner selections and text
 * changes, so each handler tells its sources apart by view id or by which editable changed.
 */
public class SpeedPropagationFragment extends CalculatorFragment
        implements ModeChangeListener,
        View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener,
        TextWatcher {
    // Fragment Context
    public Context fragmentContext;
    /**
     * Set from the host context in onAttach; onClick casts it to FormulaActivity to open the
     * equation choice dialog.
     */
    public FormulaChoiceListener formulaListener;
    /**
     * Selects the unknown (0 speed, 1 wavelength, 2 frequency) and indexes modeImages, modeNames
     * and modeSymbols; onModeChanged changes it.
     */
    public int mode = 0;

    //Screen Fields
    public ArrayAdapter unitAdapter;
    public ImageButton equationButton;
    public ImageButton copyButton;
    public Button calcButton;
    public Spinner speedSpinner;
    public Spinner lengthSpinner;
    public Spinner frequencySpinner;
    public Spinner answerSpinner;
    public TextInputEditText speedInput;
    public TextInputEditText lengthInput;
    public TextInputEditText frequencyInput;
    public TextView speedLabel;
    public TextView lengthLabel;
    public TextView frequencyLabel;
    public TextView unknownLabel;
    public TextView answerView;
    public TextInputLayout speedInputLayout;
    public TextInputLayout lengthInputLayout;
    public TextInputLayout frequencyInputLayout;
    public LinearLayout speedLayout;
    public LinearLayout lengthLayout;
    public LinearLayout frequencyLayout;

    // Calc Values
    public Double speedValue;
    public Double lengthValue;
    public Double frequencyValue;
    public Double answerValue;
    /**
     * Symbol of the current unknown, written in front of the value in the answer text.
     */
    public String unitSymbol;

    // calculator class
    public PhysicsFormulas converter;

    //resources variables
    public final int[] modeImages = {R.drawable.img_calc_f4_speed_propagation_frequency_v,
            R.drawable.img_calc_f4_speed_propagation_frequency_lambda,
            R.drawable.img_calc_f4_speed_propagation_frequency_f
    };
    /**
     * The three arrays run in parallel: entry i of each describes mode i.
     */
    public final int[] modeNames = {R.string.var_speed_propagation, R.string.var_length_wavelength,
            R.string.var_frequency};
    public final int[] modeSymbols = {R.string.var_speed_symbol_v,R.string.var_length_symbol_lambda,
            R.string.var_frequency_symbol_f};

    /**
     * Passed to the copy button's click animation in onClick.
     */
    public final DispatchingAnimatorListener copyAction
            = new DispatchingAnimatorListener(19, this);

    /**
     * Attached to the copy button in onViewCreated to handle long presses.
     */
    public final CopyResultLongClickListener copyLongClickListener
            = new CopyResultLongClickListener(this, 10);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Precondition: without FormulaChoiceListener on the host, attaching fails at once with a
        // RuntimeException rather than later in a click.
        if(!(context instanceof FormulaChoiceListener)) {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
        formulaListener = (FormulaChoiceListener) context;
        fragmentContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so onCreateOptionsMenu is called and the erase action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(

            @NonNull Menu menu,
            @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View myView = inflater.inflate(R.layout.fragment_f4_speed_propagation_frequency, container,
                false);

        equationButton = myView.findViewById(R.id.imb_equation);
        copyButton = myView.findViewById(R.id.imb_copy);

        unknownLabel = myView.findViewById(R.id.txv_unknown);
        answerView = myView.findViewById(R.id.txv_answer);

        speedLabel = myView.findViewById(R.id.txv_speed_1);
        lengthLabel = myView.findViewById(R.id.txv_length_1);
        frequencyLabel = myView.findViewById(R.id.txv_frequency_1);

        speedLayout = myView.findViewById(R.id.lnl_speed_1);
        lengthLayout = myView.findViewById(R.id.lnl_length_1);
        frequencyLayout = myView.findViewById(R.id.lnl_frequency_1);

        speedInput = myView.findViewById(R.id.tie_speed_1);
        lengthInput = myView.findViewById(R.id.tie_length_1);
        frequencyInput = myView.findViewById(R.id.tie_frequency_1);

        speedInputLayout = myView.findViewById(R.id.til_speed_1);
        lengthInputLayout = myView.findViewById(R.id.til_length_1);
        frequencyInputLayout = myView.findViewById(R.id.til_frequency_1);

        speedSpinner = myView.findViewById(R.id.spn_speed_1);
        lengthSpinner = myView.findViewById(R.id.spn_length_1);
        frequencySpinner = myView.findViewById(R.id.spn_frequency_1);

        answerSpinner = myView.findViewById(R.id.spn_answer);

        calcButton = myView.findViewById(R.id.btn_calc);

        return myView;
    }

    @Override
    public boolean onOptionsItemSelected(
            @NonNull MenuItem item) {
        //noinspection SwitchStatementWithTooFewBranches
        switch (item.getItemId()) {
            // The erase action resets the whole form; any other item returns false so the host can
            // handle it.
            case R.id.action_erase:
                clearAll();
                return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Labels and hints are set for all three rows whatever the mode; updateUnits only hides
        // the unknown's row.
        speedLabel.setText(getResources().getString(modeSymbols[0]));
        lengthLabel.setText(getResources().getString(modeSymbols[1]));
        frequencyLabel.setText(getResources().getString(modeSymbols[2]));

        speedInputLayout.setHint(getResources().getString(modeNames[0]));
        lengthInputLayout.setHint(getResources().getString(modeNames[1]));
        frequencyInputLayout.setHint(getResources().getString(modeNames[2]));

        // each end icon clears its own input
        speedInputLayout.setEndIconOnClickListener(new ClearInputClickListener(this,0));
        lengthInputLayout.setEndIconOnClickListener(new ClearInputClickListener(this,1));
        frequencyInputLayout.setEndIconOnClickListener(new ClearInputClickListener(this,2));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);

        speedInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);
        frequencyInput.setOnEditorActionListener(this);

        speedInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);
        frequencyInput.addTextChangedListener(this);

        speedSpinner.setOnItemSelectedListener(this);
        lengthSpinner.setOnItemSelectedListener(this);
        frequencySpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity) fragmentContext)
                .setCollapsingTitle(getResources().getString(R.string.subgroup_f4_speed_propagation_frequency_title));

        ((FormulaActivity) fragmentContext)
                .setHeaderImage(R.drawable.img_f4_speed_propagation_frequency);

        // updateUnits must run before clearAll, so the answer spinner has its adapter and
        // unitSymbol is set before any result is shown.
        converter = new PhysicsFormulas(fragmentContext,3);
        updateUnits();
        clearAll();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after each edit of any of the three inputs. The layout to flag is found by
        // comparing the changed editable with each input's own editable. An editable that matches
        // none returns with nothing changed. Below the limit, the errors on all three inputs are
        // cleared, which also removes parse errors left by calculate.
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout edited;
            if (editable == lengthInput.getEditableText()) {
                edited = lengthInputLayout;
            }
            else if (editable == speedInput.getEditableText()) {
                edited = speedInputLayout;
            }
            else if (editable == frequencyInput.getEditableText()) {
                edited = frequencyInputLayout;
            }
            else {
                return;
            }
            edited.setError(getOverflowMessage(2));
        } else
            clearErrors();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onClick(
            View view) {

        // Dispatch by id: the calculate button computes, the copy button plays its click animation
        // with copyAction, the equation button falls through to build the choice dialog, and any
        // other view is ignored.
        final int id = view.getId();
        if(id == R.id.btn_calc) {
            calculate();
            return;
        } else if(id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyAction);
            return;
        } else if(id != R.id.imb_equation) {
            return;
        }
        Resources resources = fragmentContext.getResources();

        // Entries are added in mode order, so entry i pairs the image and name of mode i.
        List<IdTextParcelable> values = new ArrayList<>();
        for(int i = 0; i < modeImages.length; i++) {
            int image = modeImages[i];
            String title = resources.getString(modeNames[i]);
            values.add(new IdTextParcelable(title, image));
        }
        ((FormulaActivity) formulaListener).showChoiceDialog(values);

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only Done triggers a calculation. Returning false for other actions, such as Next, lets
        // the system move focus along the chain set in updateUnits.
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemSelected(
            AdapterView<?> adapterView,
            View view,
            int position,
            long id) {
        // Also fires when a spinner is first populated. The check covers all three inputs,
        // including the hidden one that clearAll has emptied, so in practice it recalculates only
        // when both visible inputs hold text; otherwise the answer is reset.
        if (atMostOneEmpty(new EditText[]{speedInput, lengthInput, frequencyInput}))
            calculate();
        else
            showResult(null);
    }

    @Override
    public void onNothingSelected(
            AdapterView<?> adapterView) {
    }

    @Override
    public void onModeChanged(int mod) {
        // The former unknown's row becomes visible again, so all inputs and unit choices are wiped
        // along with the units.
        mode = mod;
        updateUnits();
        clearAll();
    }

    // ########## Methods ###############

    void calculate() {
        // Each case parses its two known inputs in order and stops at the first failure, flagging
        // that field. A mode outside 0 to 2 computes nothing.
        switch(mode) {
            case 0 : try {
                // Parse failures from parseInput arrive as NumberFormatException or
                // NullPointerException and are shown on the field's layout using the exception
                // message; the value is converted from the selected unit to unit 0.
                lengthValue = UnitConverter.convertDistance(
                        UnitConverter.parseInput(fragmentContext, lengthInput), lengthSpinner.getSelectedItemPosition(), 0);
            }
            catch (NumberFormatException | NullPointerException e) {
                showError(fragmentContext, lengthInputLayout, e.getMessage());
                return;
            }
            try {
                frequencyValue = UnitConverter.convertFrequency(
                        UnitConverter.parseInput(fragmentContext, frequencyInput), frequencySpinner.getSelectedItemPosition(), 0);
            }
            catch (NumberFormatException | NullPointerException e) {
                showError(fragmentContext, frequencyInputLayout, e.getMessage());
                return;
            }
            // The result is in unit 0 and is then converted into the unit chosen in the answer
            // spinner.
            speedValue = converter.rootOfQuotientOrProduct(lengthValue, frequencyValue);
            answerValue = UnitConverter.convertSpeed(speedValue, 0, answerSpinner.getSelectedItemPosition());
            showResult(answerValue);
            break;
            case 1: try {
                speedValue = UnitConverter.convertSpeed(
                        UnitConverter.parseInput(fragmentContext, speedInput), speedSpinner.getSelectedItemPosition(), 0);
            }
            catch (NumberFormatException | NullPointerException e) {
                showError(fragmentContext, speedInputLayout, e.getMessage());
                return;
            }
            try {
                frequencyValue = UnitConverter.convertFrequency(
                        UnitConverter.parseInput(fragmentContext, frequencyInput), frequencySpinner.getSelectedItemPosition(), 0);
            }
            catch (NumberFormatException | NullPointerException e) {
                showError(fragmentContext, frequencyInputLayout, e.getMessage());
                return;
            }
            // An ArithmeticException from the formula is shown on the frequency field.
            try {
                lengthValue = converter.productOrQuotient(speedValue, frequencyValue);
                answerValue = UnitConverter.convertDistance(lengthValue, 0, answerSpinner.getSelectedItemPosition());
            }
            catch (ArithmeticException e) {
                showError(fragmentContext, frequencyInputLayout, e.getMessage());
                return;
            }
            showResult(answerValue);
            break;
            case 2: try {
                speedValue = UnitConverter.convertSpeed(
                        UnitConverter.parseInput(fragmentContext, speedInput), speedSpinner.getSelectedItemPosition(), 0);
            }
            catch (NumberFormatException | NullPointerException e) {
                showError(fragmentContext, speedInputLayout, e.getMessage());
                return;
            }
            try {
                lengthValue = UnitConverter.convertDistance(
                        UnitConverter.parseInput(fragmentContext, lengthInput), lengthSpinner.getSelectedItemPosition(), 0);
            }
            catch (NumberFormatException | NullPointerException e) {
                showError(fragmentContext, lengthInputLayout, e.getMessage());
                return;
            }
            try {
                // frequency = speed / wavelength, rejecting a zero wavelength
                if (lengthValue == 0.0) {
                    throw new ArithmeticException(converter.getString(R.string.error_div_0));
                }
                frequencyValue = speedValue / lengthValue;
                answerValue = UnitConverter.convertFrequency(frequencyValue, 0, answerSpinner.getSelectedItemPosition());
            } catch (ArithmeticException e) {
                    showError(fragmentContext, lengthInputLayout, e.getMessage());
                    return;
                }
            showResult(answerValue);
            break;
        }
    }

    void clearAll() {
        // Zero rather than null, so the fields always hold a number after a reset.
        speedValue = 0D;
        lengthValue = 0D;
        frequencyValue = 0D;
        answerValue = 0D;

        speedSpinner.setSelection(0);
        lengthSpinner.setSelection(0);
        frequencySpinner.setSelection(0);
        answerSpinner.setSelection(0);

        speedInput.setText("");
        lengthInput.setText("");
        frequencyInput.setText("");

        showResult(null);
        clearErrors();
        (mode == 0 ? lengthInput : speedInput).requestFocus();
    }

    void clearErrors() {
        // Removing the error text alone is not enough; disabling errors also drops the space the
        // layout reserves for them.
        speedInputLayout.setError(null);
        lengthInputLayout.setError(null);
        frequencyInputLayout.setError(null);

        speedInputLayout.setErrorEnabled(false);
        lengthInputLayout.setErrorEnabled(false);
        frequencyInputLayout.setErrorEnabled(false);
    }

    void updateUnits() {
        // Each case loads the answer units for the unknown and hides its row. It sets Next on the
        // first visible input, Done on the last and None on the hidden one, so Done on the last
        // field triggers onEditorAction.
        Resources resources = fragmentContext.getResources();
        switch(mode) {
            case 0 : unitAdapter = createSpinnerAdapter(R.array.units_speed);
            equationButton.setImageResource(modeImages[0]);
            unknownLabel.setText(resources.getString(modeNames[0]));
            unitSymbol = resources.getString(modeSymbols[0]);
            speedLayout.setVisibility(View.GONE);
            lengthLayout.setVisibility(View.VISIBLE);
            frequencyLayout.setVisibility(View.VISIBLE);

            speedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            frequencyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

            lengthInput.requestFocus();
            break;
            case 1: unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(modeImages[1]);
                unknownLabel.setText(resources.getString(modeNames[1]));
                unitSymbol = resources.getString(modeSymbols[1]);
                speedLayout.setVisibility(View.VISIBLE);
                lengthLayout.setVisibility(View.GONE);
                frequencyLayout.setVisibility(View.VISIBLE);

                speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                frequencyInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                speedInput.requestFocus();
                break;
            case 2: unitAdapter = createSpinnerAdapter(R.array.units_frequency);
                equationButton.setImageResource(modeImages[2]);
                unknownLabel.setText(resources.getString(modeNames[2]));
                unitSymbol = resources.getString(modeSymbols[2]);
                speedLayout.setVisibility(View.VISIBLE);
                lengthLayout.setVisibility(View.VISIBLE);
                frequencyLayout.setVisibility(View.GONE);

                speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                frequencyInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

                speedInput.requestFocus();
                break;
        }
        // Shared tail for every mode: installs the new unit list on the answer spinner and
        // animates both buttons to signal the change.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    void showError(
            Context context,
            TextInputLayout textInputLayout,
            String message) {
        // Clears the displayed answer as well, so an old result never stands beside an input just
        // marked invalid.
        textInputLayout.setError(message);
        textInputLayout.requestFocus();
        showKeyboard(context, textInputLayout);
        showResult(null);
    }

    void showResult(
            Double answerValue) {
        // A non-null value is shown as HTML built from unitSymbol, the name of the selected answer
        // unit and the value. The keyboard is then hidden, the app bar collapsed and all errors
        // cleared. Null shows a dash instead.
        if (answerValue != null) {
            answerView.setText(Html.fromHtml(appendAnswer(
                    unitSymbol,
                    (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                    answerValue)));
            hideKeyboard(fragmentContext, frequencyInput);
            ((FormulaActivity) fragmentContext).collapseAppBar();
            clearErrors();
        } else {
            answerView.setText("-");
        }
    }

}
