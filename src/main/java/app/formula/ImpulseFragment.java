/*
 * Calculator screen for impulse = force × time interval that solves for whichever of the three the
 * current mode marks as unknown (0 impulse, 1 force, 2 time interval). The host must implement
 * FormulaChoiceListener and is also used as a FormulaActivity; onAttach stores it, onCreateView
 * binds the views, and onViewCreated wires the listeners and then runs updateUnits and reset,
 * which depend on those views. The Done key, the calculate button and unit changes all end in
 * calculate. It parses the two known fields, converts them to the first unit of each list,
 * computes, converts to the answer unit, and shows either the result or an error. A mode picked in
 * the choice dialog arrives through onModeChanged, which rebuilds the layout and clears the form.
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

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
import app.clip.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

/**
 * Impulso
 */
public class ImpulseFragment extends CalculatorFragment implements ModeChangeListener,
        View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener,
        TextWatcher {

    /**
     * Created in onViewCreated and used for the force and time modes; calculate catches
     * ArithmeticException (and, for time, IllegalArgumentException) from its calls and shows them
     * as field errors.
     */
    public PhysicsFormulas calculator;

    /**
     * impulseValue, forceValue and timeValue hold values in the first unit of their lists (index
     * 0); answerValue is the result converted to the unit chosen in answerSpinner. A failed parse
     * leaves values already overwritten earlier in the same run.
     */
    public Double answerValue, impulseValue, forceValue, timeValue;
    public Context hostContext;
    public Spinner impulseSpinner, forceSpinner, timeSpinner, answerSpinner;
    public TextInputEditText impulseInput, forceInput, timeInput;
    public TextView unknownLabel, answerView, impulseView, forceView, timeView;
    public TextInputLayout impulseLayout, forceLayout, timeLayout;
    public LinearLayout impulseRow, forceRow, timeRow;
    public Button calcButton;
    public ArrayAdapter unitAdapter;
    public FormulaChoiceListener formulaListener;
    /**
     * Display symbol of the current unknown, set by updateUnits and placed in front of the answer
     * by showResult.
     */
    public String symbol;
    /**
     * Which quantity is unknown: 0 impulse, 1 force, 2 time interval. It indexes the three arrays
     * below and picks the branch in calculate and updateUnits.
     */
    public int mode = 0;
    public ImageButton equationButton, copyButton;

    /**
     * The three arrays share the mode order. onViewCreated also uses names and symbols 0 to 2 to
     * label the impulse, force and time inputs, so the order must stay aligned with those fields.
     */
    public final int[] modeIcons = {
            R.drawable.img_calc_f1_impulse_i,
            R.drawable.img_calc_f1_impulse_f,
            R.drawable.img_calc_f1_impulse_dt
    };

    public final int[] modeNames = {
            R.string.var_impulse,
            R.string.var_force,
            R.string.var_time_interval
    };

    public final int[] modeSymbols = {
            R.string.var_impulse_symbol_i,
            R.string.var_force_symbol_f,
            R.string.var_time_symbol_dt
    };

    public final AnimationEndDispatcher copyAction = new AnimationEndDispatcher(this, 3);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(24, this);

    /**
     * Solves for the unknown of the current mode. Each known value is converted from its spinner's
     * unit to index 0, so the formula works in one unit set, and the result is converted from
     * index 0 to the answer unit. The first parse or arithmetic failure shows an error on the
     * related field and breaks out, leaving the answer as a dash.
     */
    public final void calculate() {

        switch (mode) {
            case 0: {
                // impulse
                //region F1 Impulse - I
                try {
                    // A NumberFormatException or NullPointerException from parsing or converting
                    // becomes the error text of this field's layout, and break skips every
                    // remaining step.
                    forceValue = UnitConverter.parseInput(hostContext, forceInput);
                    forceValue = UnitConverter.convertForce(forceValue, forceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, forceLayout, e.getMessage());
                    break;
                }

                try {
                    timeValue = UnitConverter.parseInput(hostContext, timeInput);
                    timeValue = UnitConverter.convertTime(timeValue, timeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, timeLayout, e.getMessage());
                    break;
                }

                // For example, force 10 and time 2, both in their first units, give impulse 20
                // before conversion to the answer unit.
                impulseValue = timeValue * forceValue;
                answerValue = UnitConverter.convertImpulse(impulseValue, 0, answerSpinner.getSelectedItemPosition());

                showResult(answerValue);
                break;
            }
            //endregion

            case 1: {
                // force
                //region F2Impulse - F
                try {
                    impulseValue = UnitConverter.parseInput(hostContext, impulseInput);
                    impulseValue = UnitConverter.convertImpulse(impulseValue, impulseSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, impulseLayout, e.getMessage());
                    break;
                }

                try {
                    timeValue = UnitConverter.parseInput(hostContext, timeInput);
                    timeValue = UnitConverter.convertTime(timeValue, timeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, timeLayout, e.getMessage());
                    break;
                }

                try {
                    // An ArithmeticException from this step is reported on the time field, which
                    // supplies the second argument.
                    forceValue = calculator.quotient(impulseValue, timeValue);
                    answerValue = UnitConverter.convertForce(forceValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(hostContext, timeLayout, e.getMessage());
                    break;
                }

                showResult(answerValue);
                break;
            }
            //endregion

            case 2: {
                // time interval
                //region F3Impulse - dT
                try {
                    impulseValue = UnitConverter.parseInput(hostContext, impulseInput);
                    impulseValue = UnitConverter.convertImpulse(impulseValue, impulseSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, impulseLayout, e.getMessage());
                    break;
                }

                try {
                    forceValue = UnitConverter.parseInput(hostContext, forceInput);
                    forceValue = UnitConverter.convertForce(forceValue, forceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, forceLayout, e.getMessage());
                    break;
                }

                try {
                    // An ArithmeticException is reported on the force field, which supplies the
                    // second argument, and an IllegalArgumentException on the time layout.
                    timeValue = calculator.timeFromDistance(impulseValue, forceValue);
                    answerValue = UnitConverter.convertTime(timeValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(hostContext, forceLayout, e.getMessage());
                    break;
                } catch (IllegalArgumentException e) {
                    showError(hostContext, timeLayout, e.getMessage());
                    break;
                }

                showResult(answerValue);
                //endregion
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Once the edited text reaches the length limit, the overflow error goes to the layout
        // whose Editable is the same object as s (compared by identity, not content). Shorter text
        // clears the errors on all three layouts, not just the edited one.
        if (s.length() >= getTieMaxLength()) {
            if (s == forceInput.getEditableText())
                forceLayout.setError(getOverflowMessage(2));
            else if (s == impulseInput.getEditableText())
                impulseLayout.setError(getOverflowMessage(2));
            else if (s == timeInput.getEditableText())
                timeLayout.setError(getOverflowMessage(2));
        } else clearErrors();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // does nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // does nothing
    }

    @Override
    public void onClick(View v) {
        // One listener serves the calculate, copy and equation buttons, so the view id decides the
        // action.
        int viewId = v.getId();
        if (viewId == R.id.btn_calc) {
            calculate();
        } else if (viewId == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyAction);
        } else if (viewId == R.id.imb_equation) {
            final Resources resources = hostContext.getResources();
            // Builds one entry per mode in mode order, pairing the mode's name with its icon, so
            // entry i describes mode i. The listener is cast to FormulaActivity, so the host must
            // be that activity and not just any FormulaChoiceListener.
            ArrayList<IdTextParcelable> mList = new ArrayList<>();

            for (int i = 0; i < modeIcons.length; i++) {
                int id = modeIcons[i];
                String title = resources.getString(modeNames[i]);
                mList.add(new IdTextParcelable(title, id));
            }
            ((FormulaActivity) formulaListener).showChoiceDialog(mList);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action, which updateUnits sets on the last visible input, triggers a
        // calculation. Returning false for other actions leaves Next to the default focus
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A unit change recalculates when the base class check on the three inputs passes;
        // otherwise the answer is reset to a dash.
        if (atMostOneEmpty(new EditText[]{impulseInput, forceInput, timeInput}))
            calculate();
        else
            showResult(null);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // does nothing
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Required so that this fragment's onCreateOptionsMenu and onOptionsItemSelected are
        // called for the erase item.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Other items return false so the activity or other fragments can handle them.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views here; texts and listeners are set in onViewCreated.
        View root = inflater.inflate(R.layout.fragment_f1_impulse, container, false);

        equationButton = (ImageButton) root.findViewById(R.id.imb_equation);
        copyButton = (ImageButton) root.findViewById(R.id.imb_copy);

        unknownLabel = (TextView) root.findViewById(R.id.txv_unknown);
        answerView = (TextView) root.findViewById(R.id.txv_answer);
        impulseView = (TextView) root.findViewById(R.id.txv_impulse);
        forceView = (TextView) root.findViewById(R.id.txv_force_1);
        timeView = (TextView) root.findViewById(R.id.txv_time_1);

        impulseRow = (LinearLayout) root.findViewById(R.id.lnl_impulse);
        forceRow = (LinearLayout) root.findViewById(R.id.lnl_force_1);
        timeRow = (LinearLayout) root.findViewById(R.id.lnl_time_1);

        impulseInput = (TextInputEditText) root.findViewById(R.id.tie_impulse);
        forceInput = (TextInputEditText) root.findViewById(R.id.tie_force_1);
        timeInput = (TextInputEditText) root.findViewById(R.id.tie_time_1);

        impulseLayout = (TextInputLayout) root.findViewById(R.id.til_impulse);
        forceLayout = (TextInputLayout) root.findViewById(R.id.til_force_1);
        timeLayout = (TextInputLayout) root.findViewById(R.id.til_time_1);

        impulseSpinner = (Spinner) root.findViewById(R.id.spn_impulse);
        forceSpinner = (Spinner) root.findViewById(R.id.spn_force_1);
        timeSpinner = (Spinner) root.findViewById(R.id.spn_time_1);
        answerSpinner = (Spinner) root.findViewById(R.id.spn_answer);
        calcButton = (Button) root.findViewById(R.id.btn_calc);

        return root;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept only when it implements FormulaChoiceListener; otherwise attaching
        // throws a RuntimeException, so hostContext is set whenever attach succeeds.
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
            hostContext = context;
        }
        else
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Labels and hints use indices 0, 1 and 2 of the mode arrays for the impulse, force and
        // time fields, whatever the current mode.
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[0], impulseView);
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[1], forceView);
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[2], timeView);

        impulseLayout.setHint(getResources().getString(modeNames[0]));
        forceLayout.setHint(getResources().getString(modeNames[1]));
        timeLayout.setHint(getResources().getString(modeNames[2]));

        // Each clear icon gets a listener built with this fragment and the field's position in the
        // same impulse, force, time order.
        impulseLayout.setEndIconOnClickListener(new FieldClearClickListenerAlt(this, 0));
        forceLayout.setEndIconOnClickListener(new FieldClearClickListenerAlt(this, 1));
        timeLayout.setEndIconOnClickListener(new FieldClearClickListenerAlt(this,2));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);

        impulseInput.setOnEditorActionListener(this);
        forceInput.setOnEditorActionListener(this);
        timeInput.setOnEditorActionListener(this);

        // The fragment watches all three inputs itself, which is why afterTextChanged compares
        // Editables to tell them apart.
        impulseInput.addTextChangedListener(this);
        forceInput.addTextChangedListener(this);
        timeInput.addTextChangedListener(this);

        impulseSpinner.setOnItemSelectedListener(this);
        forceSpinner.setOnItemSelectedListener(this);
        timeSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        // hostContext is cast to FormulaActivity to set the collapsing title and header image.
        final FormulaActivity formulaActivity = ((FormulaActivity) hostContext);
        String subTitle = getResources().getString(R.string.subgroup_f1_impulse_title);
        formulaActivity.setCollapsingTitle(subTitle);
        formulaActivity.setHeaderImage(R.drawable.img_f1_impulse);

        // updateUnits must run before reset and before any result is shown, because it sets symbol
        // and the answer spinner's adapter, both of which showResult reads.
        calculator = new PhysicsFormulas(hostContext, 26);
        updateUnits();
        reset();

    }

    /**
     * Returns the form to its empty state: values to zero, every spinner to its first unit, inputs
     * emptied, answer shown as a dash and errors cleared. Focus goes to the first visible input,
     * which is force in mode 0 (where the impulse row is hidden) and impulse in modes 1 and 2.
     */
    public final void reset() {
        impulseValue = forceValue = timeValue = answerValue = 0.0;
        impulseSpinner.setSelection(0);
        forceSpinner.setSelection(0);
        timeSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        impulseInput.setText("");
        forceInput.setText("");
        timeInput.setText("");

        showResult(null);
        clearErrors();
        ((mode == 0) ? forceInput : impulseInput).requestFocus();
    }

    public final void clearErrors() {
        impulseLayout.setError(null);
        forceLayout.setError(null);
        timeLayout.setError(null);

        // Clearing the message and then disabling the error state removes both the text and the
        // space the layout reserves for it.
        impulseLayout.setErrorEnabled(false);
        forceLayout.setErrorEnabled(false);
        timeLayout.setErrorEnabled(false);
    }

    /**
     * Reconfigures the screen for the current mode. The answer spinner gets the unknown's unit
     * list, and the equation icon, label and symbol change. The unknown's row is hidden, and IME
     * actions are set so the first visible input offers Next, the second offers Done, and the
     * hidden one offers none.
     */
    public final void updateUnits() {
        final Resources resources = hostContext.getResources();
        switch (mode) {
            case 0: // impulse
                unitAdapter = createSpinnerAdapter(R.array.units_impulse);
                equationButton.setImageResource(modeIcons[0]);
                unknownLabel.setText(resources.getString(modeNames[0]));
                symbol = resources.getString(modeSymbols[0]);

                impulseRow.setVisibility(View.GONE);
                forceRow.setVisibility(View.VISIBLE);
                timeRow.setVisibility(View.VISIBLE);

                impulseInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                forceInput.requestFocus();
                break;

            case 1: // force
                unitAdapter = createSpinnerAdapter(R.array.units_force);
                equationButton.setImageResource(modeIcons[1]);
                unknownLabel.setText(resources.getString(modeNames[1]));
                symbol = resources.getString(modeSymbols[1]);

                impulseRow.setVisibility(View.VISIBLE);
                forceRow.setVisibility(View.GONE);
                timeRow.setVisibility(View.VISIBLE);

                impulseInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                impulseInput.requestFocus();
                break;

            case 2: // time interval
                unitAdapter = createSpinnerAdapter(R.array.units_time);
                equationButton.setImageResource(modeIcons[2]);
                unknownLabel.setText(resources.getString(modeNames[2]));
                symbol = resources.getString(modeSymbols[2]);

                impulseRow.setVisibility(View.VISIBLE);
                forceRow.setVisibility(View.VISIBLE);
                timeRow.setVisibility(View.GONE);

                impulseInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

                impulseInput.requestFocus();
        }

        // Only answerSpinner gets the new adapter, so its positions now index the unknown's unit
        // list used by the final conversion in calculate.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Shows msg on the given layout, moves focus there with the keyboard open, and blanks the
     * answer so no stale result stays next to an error.
     */
    public final void showError(Context ctx, TextInputLayout inputLayout, String msg) {
        inputLayout.setError(msg);
        inputLayout.requestFocus();
        showKeyboard(ctx, inputLayout);
        showResult(null);
    }

    /**
     * A non-null value is formatted by appendAnswer with the symbol, the unit label at the answer
     * spinner's current position and the number, then rendered as HTML. The keyboard is hidden,
     * the app bar collapsed and errors cleared. Null shows a dash.
     */
    public final void showResult(Double ans) {
        if (ans != null) {
            answerView.setText(Html.fromHtml(appendAnswer(symbol, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), ans)));
            hideKeyboard(hostContext, timeInput);
            ((FormulaActivity)hostContext).collapseAppBar();
            clearErrors();
        } else {
            answerView.setText("-");
        }
    }

    @Override
    public void onModeChanged(int mMode) {
        // updateUnits runs before reset so the answer spinner already holds the new unit list when
        // reset selects its first entry, and so reset focuses the input that matches the new mode.
        this.mode = mMode;
        updateUnits();
        reset();
    }

}
