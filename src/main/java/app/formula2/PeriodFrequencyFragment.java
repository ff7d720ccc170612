/*
 * Computes a period from a frequency, or a frequency from a period, as reciprocals; the field mode
 * holds which way. onViewCreated makes this fragment the listener for every widget, then
 * updateLayout shows the one input and the answer units that fit the mode, and clear resets the
 * fields. Input reaches calculate through the calc button, the keyboard's Done action or a spinner
 * change. calculate parses the visible input and converts it to the base unit at index 0, inverts
 * it, converts it to the answer unit and hands it to showResult, or puts an error on the input's
 * layout. A choice made in the mode dialog comes back through onModeChanged.
 */
package app.formula2;

import static android.view.inputmethod.EditorInfo.IME_ACTION_DONE;
import static android.view.inputmethod.EditorInfo.IME_ACTION_NONE;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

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

import formula.ui.CopyResultLongClickListener;
import formula.ui.DispatchingAnimatorListener;

public class PeriodFrequencyFragment extends CalculatorFragment
        implements ModeChangeListener,
        View.OnClickListener,
        TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener,
        TextWatcher {
    /**
     * 0 solves for the period from a frequency input, and 1 solves for the frequency from a period
     * input; calculate and updateLayout handle only these two values.
     */
    public int mode = 0;
    /**
     * modeIcons, modeTitles and modeSymbols are all indexed by mode, so they must keep the same
     * length and order, with index 0 for the period and index 1 for the frequency.
     */
    @DrawableRes public final int [] modeIcons = new int [] {
        R.drawable.img_calc_f4_relation_period_frequency_t,
        R.drawable.img_calc_f4_relation_period_frequency_f
    };
    @StringRes public final int [] modeTitles = new int [] {
        R.string.var_time_period, R.string.var_frequency
    };
    @StringRes public final int [] modeSymbols = new int [] {
        R.string.var_period_symbol_t, R.string.var_frequency_symbol_f
    };

    /**
     * Symbol of the unknown, set by updateLayout and placed before the answer by showResult.
     */
    public String symbol;
    public Context context;
    /**
     * Last computed value in the selected answer unit; clear resets it to 0.0.
     */
    public Double result;
    public FormulaChoiceListener listener;

    // Widgets
    public Button calcButton;
    public ImageButton equationButton, copyButton;
    public TextView unknownLabel, answerView, timeLabel, frequencyLabel;
    public LinearLayout timeLayout, frequencyLayout;
    public TextInputEditText timeInput, frequencyInput;
    public TextInputLayout timeInputLayout, frequencyInputLayout;
    public Spinner timeUnitSpinner, frequencyUnitSpinner, answerSpinner;
    /**
     * Unit list for the answer spinner, rebuilt by updateLayout: time units in mode 0 and
     * frequency units in mode 1.
     */
    public ArrayAdapter unitAdapter;
    public PhysicsFormulas helper;
    public final DispatchingAnimatorListener copyAction = new DispatchingAnimatorListener(13, this);
    public final CopyResultLongClickListener longClickListener = new CopyResultLongClickListener(this, 4);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement FormulaChoiceListener or attaching fails; later code also casts
        // both context and listener to FormulaActivity.
        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }

        // Kept for resources, keyboard calls and the FormulaActivity casts made once the view
        // exists.
        this.context = context;
    }

    // Class lifecycle
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onCreateOptionsMenu and onOptionsItemSelected take part, which supplies the erase
        // action.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and binds widgets; text, listeners and state are set in
        // onViewCreated, once every reference is in place.
        View view = inflater.inflate(
            R.layout.fragment_f4_frequency_period_relation, container, false
        );

        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerView = view.findViewById(R.id.txv_answer);
        timeLabel = view.findViewById(R.id.txv_time_1);
        frequencyLabel = view.findViewById(R.id.txv_frequency_1);
        timeLayout = view.findViewById(R.id.lnl_time_1);
        frequencyLayout = view.findViewById(R.id.lnl_frequency_1);
        timeInput = view.findViewById(R.id.tie_time_1);
        frequencyInput = view.findViewById(R.id.tie_frequency_1);
        timeInputLayout = view.findViewById(R.id.til_time_1);
        frequencyInputLayout = view.findViewById(R.id.til_frequency_1);
        timeUnitSpinner = view.findViewById(R.id.spn_time_1);
        frequencyUnitSpinner = view.findViewById(R.id.spn_frequency_1);
        answerSpinner = view.findViewById(R.id.spn_answer);
        calcButton = view.findViewById(R.id.btn_calc);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Labels and hints always put the period field first and the frequency field second,
        // whatever the mode.
        timeLabel.setText(getResources().getString(modeSymbols[0]));
        frequencyLabel.setText(getResources().getString(modeSymbols[1]));

        timeInputLayout.setHint(getResources().getString(modeTitles[0]));
        frequencyInputLayout.setHint(getResources().getString(modeTitles[1]));

        // Listeners
        timeInputLayout.setEndIconOnClickListener(new ClearInputListener(this, 0));
        frequencyInputLayout.setEndIconOnClickListener(new ClearInputListener(this, 1));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(longClickListener);
        timeInput.setOnEditorActionListener(this);
        frequencyInput.setOnEditorActionListener(this);
        timeInput.addTextChangedListener(this);
        frequencyInput.addTextChangedListener(this);
        timeUnitSpinner.setOnItemSelectedListener(this);
        frequencyUnitSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        // Options
        ((FormulaActivity) context).setCollapsingTitle(
            getResources().getString(R.string.subgroup_f4_relation_period_frequency_title)
        );
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f4_relation_period_frequency);
        // Created before updateLayout and clear; calculate takes its division-by-zero message from
        // helper.
        helper = new PhysicsFormulas(context, 27);
        // updateLayout must run before clear, because clear ends in showResult, which reads the
        // symbol and answer adapter set here.
        updateLayout();
        clear();
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Returning false for other items leaves them to other handlers.
        if (item.getItemId() == R.id.action_erase) {
            clear();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    // Listeners
    @Override
    public final void onModeChanged(int mode) {
        // Rebuilds the layout for the new unknown and wipes the inputs, so a value typed for one
        // mode never feeds the other.
        this.mode = mode;
        updateLayout();
        clear();
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            // The copy work goes to copyAction and runs when the click animation ends; a long
            // press is handled separately by longClickListener.
            ViewUtils.animateClick(copyButton, copyAction);
        } else if (id == R.id.imb_equation) {
            Resources resources = context.getResources();
            ArrayList<IdTextParcelable> modes = new ArrayList<>();

            // Entries are added in index order, so entry i in the dialog list matches mode i.
            for (int i = 0; i < modeIcons.length; i++) {
                @DrawableRes int icon = modeIcons[i];
                @StringRes int title = modeTitles[i];
                String mTitle = resources.getString(title);
                IdTextParcelable parcelable = new IdTextParcelable(mTitle, icon);
                modes.add(parcelable);
            }

            FormulaActivity activity;
            activity = (FormulaActivity) listener;
            activity.showChoiceDialog(modes);
        }
    }

    // View utils
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // updateLayout gives IME_ACTION_DONE only to the visible input, so Done computes there;
        // any other action returns false and gets default handling.
        if (actionId == IME_ACTION_DONE) {
            calculate();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // A unit change recomputes when atMostOneEmpty accepts the two inputs; otherwise the
        // answer shows a dash.
        if (atMostOneEmpty(new EditText[]{timeInput, frequencyInput}))
            calculate();
        else
            showResult(null);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        // do nothing
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // At or above the maximum length, the overflow message goes on the layout that owns the
        // edited text, found by comparing Editable identity; text from any other source is
        // ignored, and shorter text clears errors on both layouts.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout layout;

            if (s == timeInput.getEditableText()) layout = timeInputLayout;
            else if (s == frequencyInput.getEditableText()) layout = frequencyInputLayout;
            else return;

            layout.setError(getOverflowMessage(2));
        } else clearErrors();
    }

    // View slots
    public final void calculate() {
        // Mode 0 example: 4 in the base frequency unit inverts to a period of 0.25 in the base
        // time unit, then convertTime maps it from index 0 to the unit picked in answerSpinner.
        switch (mode) {
            case 0:
                Double frequency;
                try {
                    // Parsing and unit conversion share one try. A bad or missing number puts its
                    // message on the frequency layout, focuses it, opens the keyboard and blanks
                    // the answer, and break skips the rest of the case.
                    frequency = UnitConverter.parseInput(context, frequencyInput);
                    frequency = UnitConverter.convertFrequency(frequency, frequencyUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    TextInputLayout layout;
                    layout = frequencyInputLayout;
                    layout.setError(e.getMessage());
                    layout.requestFocus();
                    showKeyboard(context, layout);
                    showResult(null);
                    break;
                }
                try {
                    // The period is the inverse of the frequency
                    double value = frequency;
                    // Zero is rejected before dividing, because 1.0 / 0.0 yields Infinity rather
                    // than throwing; the thrown message goes down the same error path as a parse
                    // failure.
                    if (value == 0.0) {
                        throw new ArithmeticException(helper.getString(R.string.error_div_0));
                    }
                    // The period comes out in the base time unit at index 0 and is then converted
                    // to the chosen answer unit.
                    result = UnitConverter.convertTime(1.0 / value, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    TextInputLayout layout;
                    layout = frequencyInputLayout;
                    layout.setError(e.getMessage());
                    layout.requestFocus();
                    showKeyboard(context, layout);
                    showResult(null);
                    break;
                }
                showResult(result);
                break;

            // Mirror of mode 0, with time input and time conversion in and frequency conversion
            // out; for example, a period of 0.5 base units gives a frequency of 2.
            case 1:
                Double time;
                try {
                    time = UnitConverter.parseInput(context, timeInput);
                    time = UnitConverter.convertTime(time, timeUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    TextInputLayout layout;
                    layout = timeInputLayout;
                    layout.setError(e.getMessage());
                    layout.requestFocus();
                    showKeyboard(context, layout);
                    showResult(null);
                    break;
                }
                try {
                    // The frequency is the inverse of the period
                    double value = time;
                    // A zero period is refused for the same reason as a zero frequency.
                    if (value == 0.0) {
                        throw new ArithmeticException(helper.getString(R.string.error_div_0));
                    }
                    result = UnitConverter.convertFrequency(1.0 / value, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    TextInputLayout layout;
                    layout = timeInputLayout;
                    layout.setError(e.getMessage());
                    layout.requestFocus();
                    showKeyboard(context, layout);
                    showResult(null);
                    break;
                }
                showResult(result);
                break;
        }
    }

    public final void clear() {
        // Resets all three spinners to their first unit and empties both inputs, even though only
        // one of them is visible.
        result = 0.0;
        timeUnitSpinner.setSelection(0);
        frequencyUnitSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        timeInput.setText("");
        frequencyInput.setText("");
        showResult(null);
        clearErrors();
        // Focus goes to the input that the current mode shows.
        if (mode == 0) frequencyInput.requestFocus();
        else timeInput.requestFocus();
    }

    public final void clearErrors() {
        timeInputLayout.setError(null);
        frequencyInputLayout.setError(null);
        // Besides removing the message text, error display is switched off on both layouts.
        timeInputLayout.setErrorEnabled(false);
        frequencyInputLayout.setErrorEnabled(false);
    }

    public final void updateLayout() {
        Resources resources = context.getResources();

        // The two cases mirror each other: the field for the unknown is hidden, the other field is
        // shown and given the Done action, and the answer spinner gets the unknown's units.
        switch (mode) {
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_frequency);
                equationButton.setImageResource(modeIcons[1]);
                unknownLabel.setText(resources.getString(modeTitles[1]));
                symbol = resources.getString(modeSymbols[1]);
                timeLayout.setVisibility(View.VISIBLE);
                frequencyLayout.setVisibility(View.GONE);
                timeInput.setImeOptions(IME_ACTION_DONE);
                frequencyInput.setImeOptions(IME_ACTION_NONE);
                timeInput.requestFocus();
                break;

            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_time);
                equationButton.setImageResource(modeIcons[0]);
                unknownLabel.setText(resources.getString(modeTitles[0]));
                symbol = resources.getString(modeSymbols[0]);
                timeLayout.setVisibility(View.GONE);
                frequencyLayout.setVisibility(View.VISIBLE);
                timeInput.setImeOptions(IME_ACTION_NONE);
                frequencyInput.setImeOptions(IME_ACTION_DONE);
                frequencyInput.requestFocus();
                break;
        }

        // Setting a new adapter swaps the answer spinner's choices to the unit family of the
        // current unknown.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * A non-null value is formatted with symbol and the label of the selected answer unit, cast to
     * String, then rendered as HTML. A result also hides the keyboard, collapses the app bar and
     * clears errors, while null shows a dash.
     */
    public final void showResult(Double result) {
        if (result != null) {
            String answerText = appendAnswer(
                symbol,
                (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                result
            );
            answerView.setText(Html.fromHtml(answerText));
            hideKeyboard(context, frequencyInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            answerView.setText("-");
        }
    }
}
