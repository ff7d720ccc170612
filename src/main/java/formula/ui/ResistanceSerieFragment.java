/*
 * Calculator screen for three resistances in one relation, a total and two parts, where the mode
 * decides which one is unknown: mode i hides row i+1 and solves it from the two visible rows.
 * calculate parses the visible inputs, converts them to the unit at spinner position 0, passes
 * them to PhysicsFormulas, then converts the result to the answer spinner's unit for setAnswer.
 * The host must be a FormulaActivity that also implements FormulaChoiceListener. onViewCreated
 * wires the listeners, and on each mode change setSpinnersAndLabels rebuilds labels before
 * clearData resets the inputs.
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

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import app.util.ViewUtils;

public class ResistanceSerieFragment extends CalculatorFragment implements ModeChangeListener,
        View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {
    /**
     * Created in onViewCreated, so calculate must not run before that point.
     */
    public PhysicsFormulas calculator;
    public TextView unknownLabel;
    public TextView answerView;
    public TextView resistanceLabel1;
    public TextView resistanceLabel2;
    public TextView resistanceLabel3;
    public TextInputEditText resistanceInput1;
    public TextInputEditText resistanceInput2;
    public TextInputEditText resistanceInput3;
    public TextInputLayout resistanceLayout1;
    public TextInputLayout resistanceLayout2;
    public TextInputLayout resistanceLayout3;
    public Spinner resistanceSpinner1;
    public Spinner resistanceSpinner2;
    public Spinner resistanceSpinner3;
    public Spinner answerSpinner;
    public Button calcButton;
    /**
     * Rebuilt on every mode change and set only on answerSpinner; setAnswer reads its items back
     * as String.
     */
    public ArrayAdapter unitAdapter;
    public ImageButton equationButton;
    public ImageButton copyButton;
    /**
     * Working values in the unit at spinner position 0: value1 is the total row, value2 and value3
     * the two parts, and valueResult is the unknown converted to the answer unit. clearData resets
     * all four to 0.0.
     */
    public Double value1, value2, value3, valueResult;
    /**
     * Symbol of the current unknown, taken from modeSymbols[mode] and put before the unit name in
     * the answer text.
     */
    public String unitSymbol;
    /**
     * Host saved in onAttach and later cast to FormulaActivity, so hosting this fragment in any
     * other activity type throws ClassCastException.
     */
    public Context context;
    public FormulaChoiceListener listener;
    public LinearLayout row1, row2, row3;

    /**
     * Which quantity is unknown: 0 the total, 1 the first part, 2 the second part. It indexes the
     * three parallel arrays below.
     */
    public int mode = 0;
    /**
     * These three arrays are parallel: entry i serves mode i and also labels row i+1 in
     * onViewCreated, so their order must match the rows.
     */
    public final int[] modeImages = {
            R.drawable.img_calc_f3_resistor_serie_1_r,
            R.drawable.img_calc_f3_resistor_serie_1_r1,
            R.drawable.img_calc_f3_resistor_serie_1_r2};
    public final int[] modeNames = {
            R.string.var_resistance_total,
            R.string.var_resistance_1,
            R.string.var_resistance_2};
    public final int[] modeSymbols = {
            R.string.var_resistance_symbol_br,
            R.string.var_resistance_symbol_r1,
            R.string.var_resistance_symbol_r2};


    /**
     * Handed to ViewUtils.animateClick when the copy button is tapped.
     */
    public final DispatchingAnimatorListener copyListener = new DispatchingAnimatorListener(9, this);

    /**
     * Attached as the copy button's long-click handler.
     */
    public final CopyResultLongClickListener longClickListener = new CopyResultLongClickListener(this, 0);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
        } else {
            // Fails at attach time when the host cannot receive the formula choice, instead of
            // failing later at the cast in onClick.
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }

        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework does not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks views up; texts and listeners are set in onViewCreated. attachToRoot is false
        // because the container adds the view itself.
        View view = inflater.inflate(R.layout.fragment_f3_resistance_serie, container, false);
        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownLabel = view.findViewById(R.id.txv_unknown);

        answerView = view.findViewById(R.id.txv_answer);
        resistanceLabel1 = view.findViewById(R.id.txv_resistance_1);
        resistanceLabel2 = view.findViewById(R.id.txv_resistance_2);
        resistanceLabel3 = view.findViewById(R.id.txv_resistance_3);

        row1 = view.findViewById(R.id.lnl_resistance_1);
        row2 = view.findViewById(R.id.lnl_resistance_2);
        row3 = view.findViewById(R.id.lnl_resistance_3);

        resistanceInput1 = view.findViewById(R.id.tie_resistance_1);
        resistanceInput2 = view.findViewById(R.id.tie_resistance_2);
        resistanceInput3 = view.findViewById(R.id.tie_resistance_3);
        resistanceLayout1 = view.findViewById(R.id.til_resistance_1);
        resistanceLayout2 = view.findViewById(R.id.til_resistance_2);
        resistanceLayout3 = view.findViewById(R.id.til_resistance_3);

        resistanceSpinner1 = view.findViewById(R.id.spn_resistance_1);
        resistanceSpinner2 = view.findViewById(R.id.spn_resistance_2);
        resistanceSpinner3 = view.findViewById(R.id.spn_resistance_3);
        answerSpinner = view.findViewById(R.id.spn_answer);

        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_erase) {
            clearData();
            return true;
        }
        // Other items return false so the activity or other handlers can take them.
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Row labels take the symbols in modeSymbols order, which ties row 1 to the total and rows
        // 2 and 3 to the two parts.
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[0], resistanceLabel1);
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[1], resistanceLabel2);
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[2], resistanceLabel3);

        resistanceLayout1.setHint(getResources().getString(modeNames[0]));
        resistanceLayout2.setHint(getResources().getString(modeNames[1]));
        resistanceLayout3.setHint(getResources().getString(modeNames[2]));

        // Each end icon gets its own listener instance holding the row index 0, 1 or 2.
        resistanceLayout1.setEndIconOnClickListener(new ClearInputClickListener(this, 0));
        resistanceLayout2.setEndIconOnClickListener(new ClearInputClickListener(this, 1));
        resistanceLayout3.setEndIconOnClickListener(new ClearInputClickListener(this, 2));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(longClickListener);

        resistanceInput1.setOnEditorActionListener(this);
        resistanceInput2.setOnEditorActionListener(this);
        resistanceInput3.setOnEditorActionListener(this);

        // A single TextWatcher serves all three inputs; afterTextChanged tells them apart by their
        // Editable.
        resistanceInput1.addTextChangedListener(this);
        resistanceInput2.addTextChangedListener(this);
        resistanceInput3.addTextChangedListener(this);

        resistanceSpinner1.setOnItemSelectedListener(this);
        resistanceSpinner2.setOnItemSelectedListener(this);
        resistanceSpinner3.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity) context).setCollapsingTitle(
                getResources().getString(R.string.subgroup_f3_resistor_serie_1_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_resistor_serie_1);

        // Must exist before calculate runs, which spinner and keyboard callbacks can trigger.
        calculator = new PhysicsFormulas(context, 23);

        // setSpinnersAndLabels runs first so the answer adapter, unitSymbol and row visibility
        // match the current mode before clearData resets selections, text and focus.
        setSpinnersAndLabels();
        clearData();
    }

    @Override
    public final void onModeChanged(int mode) {
        // Same order as in onViewCreated: relabel for the new unknown, then wipe all inputs so
        // values typed under the old mode are not reused.
        this.mode = mode;
        setSpinnersAndLabels();
        clearData();
    }

    public final void setSpinnersAndLabels() {
        Resources r = context.getResources();

        // Each case hides the unknown's row and gives its input IME_ACTION_NONE. The first visible
        // input gets NEXT and the last gets DONE, so the keyboard's done key runs calculate
        // through onEditorAction. Focus goes to the first visible input.
        switch (mode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_resistance);
                equationButton.setImageResource(modeImages[0]);
                unknownLabel.setText(r.getString(modeNames[0]));
                unitSymbol = r.getString(modeSymbols[0]);
                row1.setVisibility(View.GONE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.VISIBLE);
                resistanceInput1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                resistanceInput2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistanceInput3.setImeOptions(EditorInfo.IME_ACTION_DONE);
                resistanceInput2.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_resistance);
                equationButton.setImageResource(modeImages[1]);
                unknownLabel.setText(r.getString(modeNames[1]));
                unitSymbol = r.getString(modeSymbols[1]);
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.VISIBLE);
                resistanceInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistanceInput2.setImeOptions(EditorInfo.IME_ACTION_NONE);
                resistanceInput3.setImeOptions(EditorInfo.IME_ACTION_DONE);
                resistanceInput1.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_resistance);
                equationButton.setImageResource(modeImages[2]);
                unknownLabel.setText(r.getString(modeNames[2]));
                unitSymbol = r.getString(modeSymbols[2]);
                row1.setVisibility(View.VISIBLE);
                row2.setVisibility(View.VISIBLE);
                row3.setVisibility(View.GONE);
                resistanceInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistanceInput2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                resistanceInput3.setImeOptions(EditorInfo.IME_ACTION_NONE);
                resistanceInput1.requestFocus();
                break;
        }
        // Shared tail for all modes; only answerSpinner receives the new adapter here.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    public final void clearData() {
        // Clear values and selections
        value1 = value2 = value3 = valueResult = 0.0;
        resistanceSpinner1.setSelection(0);
        resistanceSpinner2.setSelection(0);
        resistanceSpinner3.setSelection(0);
        answerSpinner.setSelection(0);

        // Setting text fires afterTextChanged, whose short-text branch also clears the errors.
        resistanceInput1.setText("");
        resistanceInput2.setText("");
        resistanceInput3.setText("");
        // Null makes setAnswer show the placeholder dash.
        setAnswer(null);
        clearErrors();

        // Screen focus
        View[] rows = {resistanceInput2, resistanceInput1};
        // Index 0 picks input2 in mode 0, where row 1 is hidden; every other mode focuses input1.
        // This matches the focus chosen in setSpinnersAndLabels.
        rows[mode == 0 ? 0 : 1].requestFocus();
    }

    @Override
    public final void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            // The copy action runs through the click animation with copyListener, not directly.
            ViewUtils.animateClick(copyButton, copyListener);
        } else if (id == R.id.imb_equation) {
            Resources r = context.getResources();
            // List position i holds mode i's name and diagram, in the same order as modeImages and
            // modeNames.
            ArrayList<IdTextParcelable> idTextList = new ArrayList<>();
            for (int i = 0; i < modeImages.length; i++) {
                int imgId = modeImages[i];
                String text = r.getString(modeNames[i]);
                idTextList.add(new IdTextParcelable(text, imgId));
            }
            ((FormulaActivity) listener).showChoiceDialog(idTextList);
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the done action calculates and consumes the event; NEXT returns false so the
        // keyboard moves focus as usual.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    public final void calculate() {
        // In each mode the two known fields are parsed and converted to the unit at spinner
        // position 0, with the field's spinner position as the source. The first failure marks
        // that field, and break leaves the switch, so later fields go unchecked. For example, in
        // mode 2, if the total fails to parse, R1 is never read.
        switch (mode) {
            case 0:
                try {
                    value2 = UnitConverter.parseInput(context, resistanceInput2);
                    value2 = UnitConverter.convertResistance(value2, resistanceSpinner2.getSelectedItemPosition(), 0);
                } catch (NullPointerException | NumberFormatException e) {
                    onCalculateError(context, resistanceLayout2, e.getMessage());
                    break;
                }
                try {
                    value3 = UnitConverter.parseInput(context, resistanceInput3);
                    value3 = UnitConverter.convertResistance(value3, resistanceSpinner3.getSelectedItemPosition(), 0);
                } catch (NullPointerException | NumberFormatException e) {
                    onCalculateError(context, resistanceLayout3, e.getMessage());
                    break;
                }
                // The unknown total comes from the two parts in the base unit, then it is
                // converted from position 0 to the answer spinner's unit.
                value1 = calculator.sumOrParallel(value2, value3);
                valueResult = UnitConverter.convertResistance(value1, 0,
                        answerSpinner.getSelectedItemPosition());
                setAnswer(valueResult);
                break;
            case 1:
                try {
                    value1 = UnitConverter.parseInput(context, resistanceInput1);
                    value1 = UnitConverter.convertResistance(value1, resistanceSpinner1.getSelectedItemPosition(), 0);
                } catch (NullPointerException | NumberFormatException e) {
                    onCalculateError(context, resistanceLayout1, e.getMessage());
                    break;
                }
                try {
                    value3 = UnitConverter.parseInput(context, resistanceInput3);
                    value3 = UnitConverter.convertResistance(value3, resistanceSpinner3.getSelectedItemPosition(), 0);
                } catch (NullPointerException | NumberFormatException e) {
                    onCalculateError(context, resistanceLayout3, e.getMessage());
                    break;
                }
                try {
                    // An IllegalArgumentException from the formula or the conversion is shown on
                    // the total field, layout 1, because the unknown part's row is hidden.
                    value2 = calculator.resistanceRatio(value1, value3);
                    valueResult = UnitConverter.convertResistance(value2, 0,
                            answerSpinner.getSelectedItemPosition());
                } catch (IllegalArgumentException e) {
                    onCalculateError(context, resistanceLayout1, e.getMessage());
                    break;
                }
                setAnswer(valueResult);
                break;
            case 2:
                try {
                    value1 = UnitConverter.parseInput(context, resistanceInput1);
                    value1 = UnitConverter.convertResistance(value1, resistanceSpinner1.getSelectedItemPosition(), 0);
                } catch (NullPointerException | NumberFormatException e) {
                    onCalculateError(context, resistanceLayout1, e.getMessage());
                    break;
                }
                try {
                    value2 = UnitConverter.parseInput(context, resistanceInput2);
                    value2 = UnitConverter.convertResistance(value2, resistanceSpinner2.getSelectedItemPosition(), 0);
                } catch (NullPointerException | NumberFormatException e) {
                    onCalculateError(context, resistanceLayout2, e.getMessage());
                    break;
                }
                try {
                    // Mirrors mode 1 with the parts swapped: value1 and value2 are known and
                    // value3 is unknown. Errors again go to the total field.
                    value3 = calculator.resistanceRatio(value1, value2);
                    valueResult = UnitConverter.convertResistance(value3, 0,
                            answerSpinner.getSelectedItemPosition());
                } catch (IllegalArgumentException e) {
                    onCalculateError(context, resistanceLayout1, e.getMessage());
                    break;
                }
                setAnswer(valueResult);
                break;
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // A spinner change recalculates only when atMostOneEmpty holds for all three inputs.
        // clearData empties the hidden row on each mode change, so in practice both visible fields
        // must hold text. Otherwise the stale answer becomes the dash.
        if (CalculatorFragment.atMostOneEmpty(new EditText[]{resistanceInput1, resistanceInput2, resistanceInput3}))
            calculate();
        else
            setAnswer(null);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // keep blank
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // keep blank
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Input reached the character limit
        if (editable.length() >= getTieMaxLength()) {
            // The Editable's identity tells which input fired, and the error goes on that input's
            // own layout. For example, if getTieMaxLength() returned 15, typing a 15th character
            // into row 2 puts the overflow message on resistanceLayout2.
            if (editable == resistanceInput2.getEditableText())
                resistanceLayout2.setError(getOverflowMessage(2));
            else if (editable == resistanceInput1.getEditableText())
                resistanceLayout1.setError(getOverflowMessage(2));
            else if (editable == resistanceInput3.getEditableText())
                resistanceLayout3.setError(getOverflowMessage(2));
        } else {
            // Any edit below the limit clears errors on all three layouts, calculation errors on
            // other fields included.
            clearErrors();
        }
    }

    /**
     * Shared by parse and formula failures: marks the field, focuses it, shows the keyboard and
     * resets the answer.
     */
    public final void onCalculateError(Context context, TextInputLayout layout, String errorMsg) {
        layout.setError(errorMsg);
        layout.requestFocus();
        CalculatorFragment.showKeyboard(context, layout);
        // The null branch of setAnswer only sets the dash and does not clear errors, so the
        // message set above stays visible.
        setAnswer(null);
    }

    public final void setAnswer(Double answer) {
        if (answer != null) {
            // The unit name is the answer spinner's selected item cast to String, so the adapter
            // must hold strings.
            answerView.setText(Html.fromHtml(appendAnswer(unitSymbol, (String)
                    answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), answer)));
            // Hides the keyboard and collapses the app bar so the result is in view, then clears
            // errors left by earlier failures.
            CalculatorFragment.hideKeyboard(context, resistanceInput3);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else
            answerView.setText("-");
    }

    public final void clearErrors() {
        // Clearing the text and then disabling errors also removes the space the error line took
        // in each layout.
        resistanceLayout1.setError(null);
        resistanceLayout2.setError(null);
        resistanceLayout3.setError(null);
        resistanceLayout1.setErrorEnabled(false);
        resistanceLayout2.setErrorEnabled(false);
        resistanceLayout3.setErrorEnabled(false);
    }

}
