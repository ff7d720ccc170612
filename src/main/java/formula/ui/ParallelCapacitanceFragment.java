/*
 * Solves the parallel-capacitor relation CT = C1 + C2 for whichever of the three values the
 * current mode marks as unknown. refreshUnits hides the unknown's input row and sets the title,
 * equation image and answer symbol for that mode. calculate reads the two visible fields, converts
 * each into the unit at spinner index 0, combines them, and converts the result into the answer
 * spinner's unit before showResult displays it. The value fields, answer, answerUnitSymbol and
 * mode are shared across these steps. onAttach must store hostContext before onViewCreated runs,
 * and onCreateView must bind every view before onViewCreated wires the listeners and calls
 * refreshUnits and then resetFields.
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

import androidx.activity.Labels;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import app.util.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

/**
 * One instance listens for its own clicks, keyboard actions, spinner selections and text edits, so
 * every input event from its views comes back into this class.
 */
public class ParallelCapacitanceFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    // Modes:
    //  Mode 0 = CT is unknown (CT = C1 + C2)
    //  Mode 1 = C1 is unknown (C1 = CT - C2)
    //  Mode 2 = C2 is unknown (C2 = CT - C1)
    public int mode = 0;

    /**
     * Set only in onAttach. It is cast to FormulaActivity in several places, so the host must be
     * that activity as well as a FormulaChoiceListener.
     */
    public Context hostContext;
    public FormulaChoiceListener formulaListener;
    /**
     * Created in onViewCreated and used by calculate only to load the invalid-capacitance error
     * text.
     */
    public PhysicsFormulas resourceHelper;

    public ImageButton btnEquation;
    public ImageButton btnCopy;
    public Button btnCalculate;
    /**
     * Rows 1, 2 and 3 hold CT, C1 and C2, matching indexes 0, 1 and 2 of the formula arrays used
     * for their titles and hints.
     */
    public LinearLayout lnlRow1;
    public LinearLayout lnlRow2;
    public LinearLayout lnlRow3;
    public TextInputEditText tieInput1;
    public TextInputEditText tieInput2;
    public TextInputEditText tieInput3;
    public TextInputLayout tilInput1;
    public TextInputLayout tilInput2;
    public TextInputLayout tilInput3;

    public Spinner spnUnit1;
    public Spinner spnUnit2;
    public Spinner spnUnit3;
    public Spinner spnAnswerUnit;

    public TextView txvTitle1;
    public TextView txvTitle2;
    public TextView txvTitle3;
    public TextView txvUnknown;

    public TextView txvAnswer;
    /**
     * Assigned by refreshUnits from formulaVar at the mode's index and read by showResult when it
     * formats the answer.
     */
    public String answerUnitSymbol;
    /**
     * Rebuilt on every refreshUnits call, and in this class it is only attached to the answer
     * spinner.
     */
    public ArrayAdapter unitAdapter;
    /**
     * After calculate runs, value1, value2 and value3 hold CT, C1 and C2 in the unit at spinner
     * index 0. resetFields sets all of them back to 0.0.
     */
    public Double value1;
    public Double value2;
    public Double value3;
    /**
     * The unknown value, converted from the index-0 unit into the unit selected on the answer
     * spinner.
     */
    public Double answer;

    /**
     * Passed to ViewUtils.animateClick when the copy button is tapped. The long-click variant is
     * attached straight to the copy button.
     */
    public final AnimatorEndListener onCopy = new AnimatorEndListener(this, 14);
    public final CopyLongClickListener onCopyLong = new CopyLongClickListener(this, 5);

    /**
     * All three arrays are indexed by mode: 0 is CT, 1 is C1 and 2 is C2. refreshUnits, the
     * equation dialog and the row titles all depend on this shared order.
     */
    public final int[] formulaImg = new int[]{
            R.drawable.img_calc_f3_capacitor_parallel_1_c,
            R.drawable.img_calc_f3_capacitor_parallel_1_c1,
            R.drawable.img_calc_f3_capacitor_parallel_1_c2
    };

    public final int[] formulaName = new int[]{
            R.string.var_capacitance_total,
            R.string.var_capacitance_1,
            R.string.var_capacitance_2
    };

    public final int[] formulaVar = new int[]{
            R.string.var_capacitance_symbol_c,
            R.string.var_capacitance_symbol_c1,
            R.string.var_capacitance_symbol_c2
    };

    /**
     * Throws if the host does not implement FormulaChoiceListener. hostContext is assigned only on
     * success, and the rest of the class assumes it is set.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
            hostContext = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework would not invoke onCreateOptionsMenu, and the erase
        // action would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the erase action is handled here. Any other item returns false so other handlers
        // can still process it.
        if (item.getItemId() == R.id.action_erase) {
            resetFields();
            return true;
        }

        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_f3_capacitance_parallel, container, false);

        btnEquation = view.findViewById(R.id.imb_equation);
        btnCopy = view.findViewById(R.id.imb_copy);
        txvUnknown = view.findViewById(R.id.txv_unknown);
        txvAnswer = view.findViewById(R.id.txv_answer);
        txvTitle1 = view.findViewById(R.id.txv_capacitance_1);
        txvTitle2 = view.findViewById(R.id.txv_capacitance_2);
        txvTitle3 = view.findViewById(R.id.txv_capacitance_3);
        lnlRow1 = view.findViewById(R.id.lnl_capacitance_1);
        lnlRow2 = view.findViewById(R.id.lnl_capacitance_2);
        lnlRow3 = view.findViewById(R.id.lnl_capacitance_3);
        tieInput1 = view.findViewById(R.id.tie_capacitance_1);
        tieInput2 = view.findViewById(R.id.tie_capacitance_2);
        tieInput3 = view.findViewById(R.id.tie_capacitance_3);
        tilInput1 = view.findViewById(R.id.til_capacitance_1);
        tilInput2 = view.findViewById(R.id.til_capacitance_2);
        tilInput3 = view.findViewById(R.id.til_capacitance_3);
        spnUnit1 = view.findViewById(R.id.spn_capacitance_1);
        spnUnit2 = view.findViewById(R.id.spn_capacitance_2);
        spnUnit3 = view.findViewById(R.id.spn_capacitance_3);
        spnAnswerUnit = view.findViewById(R.id.spn_answer);
        btnCalculate = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The titles use formulaVar indexes 0, 1 and 2 for rows 1, 2 and 3, whatever the mode, so
        // each row's label stays fixed.
        Labels.setHtml(getResources(), formulaVar[0], txvTitle1);
        Labels.setHtml(getResources(), formulaVar[1], txvTitle2);
        Labels.setHtml(getResources(), formulaVar[2], txvTitle3);
        tilInput1.setHint(getResources().getString(formulaName[0]));
        tilInput2.setHint(getResources().getString(formulaName[1]));
        tilInput3.setHint(getResources().getString(formulaName[2]));
        // Each end icon gets a clear listener tagged with its row index, 0 to 2.
        tilInput1.setEndIconOnClickListener(new ParallelCapacitanceClearListener(this, 0));
        tilInput2.setEndIconOnClickListener(new ParallelCapacitanceClearListener(this, 1));
        tilInput3.setEndIconOnClickListener(new ParallelCapacitanceClearListener(this, 2));
        btnEquation.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
        btnCopy.setOnLongClickListener(onCopyLong);
        tieInput1.setOnEditorActionListener(this);
        tieInput2.setOnEditorActionListener(this);
        tieInput3.setOnEditorActionListener(this);
        tieInput1.addTextChangedListener(this);
        tieInput2.addTextChangedListener(this);
        tieInput3.addTextChangedListener(this);
        spnUnit1.setOnItemSelectedListener(this);
        spnUnit2.setOnItemSelectedListener(this);
        spnUnit3.setOnItemSelectedListener(this);
        spnAnswerUnit.setOnItemSelectedListener(this);
        btnCalculate.setOnClickListener(this);
        ((FormulaActivity) hostContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_capacitor_parallel_1_title));
        ((FormulaActivity) hostContext).setHeaderImage(R.drawable.img_f3_capacitor_parallel_1);

        // Get a reference for the resource helper
        resourceHelper = new PhysicsFormulas(hostContext, 29);

        // refreshUnits installs the answer spinner's adapter and sets row visibility for the mode.
        // resetFields runs after it, so selecting index 0 on the answer spinner applies to the
        // list for this mode.
        refreshUnits();
        resetFields();
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        // Handles three view ids: calculate, copy (animated first, with onCopy running afterwards)
        // and the equation picker.
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(btnCopy, onCopy);
        } else if (id == R.id.imb_equation) {
            // Show the formula equation
            Resources res = hostContext.getResources();

            // Builds one choice per formula, pairing the name string with its equation image in
            // mode order 0, 1, 2, so a choice's position matches the mode it represents.
            ArrayList<IdTextParcelable> choices = new ArrayList<>();
            for (int i = 0; i < formulaImg.length; i ++) {
                choices.add(new IdTextParcelable(
                        res.getString(formulaName[i]),
                        formulaImg[i]
                ));
            }

            ((FormulaActivity) formulaListener).showChoiceDialog(choices);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the DONE action triggers a calculation. refreshUnits gives DONE to the last visible
        // field in each mode. Any other action returns false, which leaves the default behaviour,
        // such as moving to the next field on NEXT, to the editor.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }

        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Changing any unit recalculates when atMostOneEmpty accepts the three fields, so the
        // answer follows the new units. Otherwise the answer display is reset to "-".
        if (atMostOneEmpty(new EditText[]{tieInput1, tieInput2, tieInput3})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public final void afterTextChanged(Editable s) {
        // Once a field's text reaches getTieMaxLength, the overflow message is set on the matching
        // layout. The Editable is compared by identity to work out which field changed. Any
        // shorter edit clears the errors on all three layouts, including errors set by calculate.
        int maxLength = getTieMaxLength();
        if (s.length() >= maxLength) {
            TextInputLayout textInputLayout;
            if (s == tieInput2.getEditableText()) {
                textInputLayout = tilInput2;
            } else if (s == tieInput1.getEditableText()) {
                textInputLayout = tilInput1;
            } else if (s == tieInput3.getEditableText()) {
                textInputLayout = tilInput3;
            } else {
                return;
            }

            textInputLayout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    @Override
    public final void onModeChanged(int newMode) {
        // Set the new mode
        mode = newMode;
        // refreshUnits runs before resetFields here too, so the new mode's adapter and visible
        // rows are in place before the values and selections are cleared.
        refreshUnits();
        resetFields();
    }

    public final void calculate() {
        // In every mode, each known field is parsed and converted to the unit at index 0. If
        // parsing or conversion throws, showInputError marks that field, clears the answer display
        // and stops before any arithmetic. Example for mode 0 with both unit spinners on index 0:
        // C1 = 2 and C2 = 3 give value1 = 5, which is then converted into the answer unit.
        switch (mode) {
            case 0:
                // CT = C1 + C2
                try {
                    value2 = UnitConverter.parseInput(hostContext, tieInput2);
                    value2 = UnitConverter.convertCapacitance(value2, spnUnit2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(hostContext, tilInput2, e.getMessage());
                    return;
                }
                try {
                    value3 = UnitConverter.parseInput(hostContext, tieInput3);
                    value3 = UnitConverter.convertCapacitance(value3, spnUnit3.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(hostContext, tilInput3, e.getMessage());
                    return;
                }
                // Both operands are already in the index-0 unit, so the sum needs no further
                // scaling.
                value1 = value3 + value2;
                answer = UnitConverter.convertCapacitance(value1, 0, spnAnswerUnit.getSelectedItemPosition());
                showResult(answer);
                break;
            case 1:
                // C1 = CT - C2
                try {
                    value1 = UnitConverter.parseInput(hostContext, tieInput1);
                    value1 = UnitConverter.convertCapacitance(value1, spnUnit1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(hostContext, tilInput1, e.getMessage());
                    return;
                }
                try {
                    value3 = UnitConverter.parseInput(hostContext, tieInput3);
                    value3 = UnitConverter.convertCapacitance(value3, spnUnit3.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(hostContext, tilInput3, e.getMessage());
                    return;
                }
                try {
                    // The total capacitance can not be smaller than a single one
                    if (value1 < value3) {
                        throw new IllegalArgumentException(resourceHelper.getString(R.string.error_capacitance_invalid));
                    }
                    // The subtraction uses values already converted to the index-0 unit, so inputs
                    // entered in different units still combine correctly.
                    value2 = value1 - value3;
                    answer = UnitConverter.convertCapacitance(value2, 0, spnAnswerUnit.getSelectedItemPosition());
                } catch (IllegalArgumentException e) {
                    showInputError(hostContext, tilInput1, e.getMessage());
                    return;
                }
                showResult(answer);
                break;
            case 2:
                // C2 = CT - C1
                try {
                    value1 = UnitConverter.parseInput(hostContext, tieInput1);
                    value1 = UnitConverter.convertCapacitance(value1, spnUnit1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(hostContext, tilInput1, e.getMessage());
                    return;
                }
                try {
                    value2 = UnitConverter.parseInput(hostContext, tieInput2);
                    value2 = UnitConverter.convertCapacitance(value2, spnUnit2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(hostContext, tilInput2, e.getMessage());
                    return;
                }
                try {
                    // The total capacitance can not be smaller than a single one
                    if (value1 < value2) {
                        throw new IllegalArgumentException(resourceHelper.getString(R.string.error_capacitance_invalid));
                    }
                    // Example with matching units: CT = 7 and C1 = 2 give C2 = 5, which is then
                    // converted into the selected answer unit.
                    value3 = value1 - value2;
                    answer = UnitConverter.convertCapacitance(value3, 0, spnAnswerUnit.getSelectedItemPosition());
                } catch (IllegalArgumentException e) {
                    showInputError(hostContext, tilInput1, e.getMessage());
                    return;
                }
                showResult(answer);
                break;
        }
    }

    /**
     * Reset all the fields of this screen
     */
    public final void resetFields() {
        // Reset the values
        value1 = 0.0;
        // All four numbers go back to 0.0, so stale results cannot carry over to the next mode or
        // input.
        value2 = 0.0;
        value3 = 0.0;
        answer = 0.0;

        // Reset the spinners
        spnUnit1.setSelection(0);
        spnUnit2.setSelection(0);
        spnUnit3.setSelection(0);
        spnAnswerUnit.setSelection(0);

        // Reset the EditText fields
        tieInput1.setText("");
        tieInput2.setText("");
        tieInput3.setText("");

        // With null, the answer text becomes "-". clearErrors then removes any messages left from
        // earlier input.
        showResult(null);
        clearErrors();

        // Set the focus
        if (mode == 0) {
            // In mode 0, row 1 (CT) is hidden, so focus goes to the C1 field. In the other modes
            // it goes to the CT field.
            tieInput2.requestFocus();
        } else {
            tieInput1.requestFocus();
        }
    }

    /**
     * Disabling each error area as well as clearing its message lets the layout drop the space it
     * reserved for the error.
     */
    public final void clearErrors() {
        tilInput1.setError(null);
        tilInput2.setError(null);
        tilInput3.setError(null);
        tilInput1.setErrorEnabled(false);
        tilInput2.setErrorEnabled(false);
        tilInput3.setErrorEnabled(false);
    }

    /**
     * Update the spinners according to the selected mode and the unit type
     */
    public final void refreshUnits() {
        // All three modes build the adapter from the same capacitance unit array. Only the image,
        // texts, visible rows and keyboard actions differ between modes.
        Resources res = hostContext.getResources();

        // Update the views according to the selected mode
        switch (mode) {
            case 0:
                // CT as unknown
                unitAdapter = createSpinnerAdapter(R.array.units_capacitance);
                btnEquation.setImageResource(formulaImg[0]);
                txvUnknown.setText(res.getString(formulaName[0]));
                answerUnitSymbol = res.getString(formulaVar[0]);

                // The unknown's row is hidden. The first visible field gets NEXT, the last visible
                // field gets DONE so that it triggers calculate, and the hidden field gets NONE.
                lnlRow1.setVisibility(View.GONE);
                lnlRow2.setVisibility(View.VISIBLE);
                lnlRow3.setVisibility(View.VISIBLE);
                tieInput1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tieInput2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieInput3.setImeOptions(EditorInfo.IME_ACTION_DONE);

                tieInput2.requestFocus();
                break;
            case 1:
                // C1 as unknown
                unitAdapter = createSpinnerAdapter(R.array.units_capacitance);
                btnEquation.setImageResource(formulaImg[1]);
                txvUnknown.setText(res.getString(formulaName[1]));
                answerUnitSymbol = res.getString(formulaVar[1]);

                lnlRow1.setVisibility(View.VISIBLE);
                lnlRow2.setVisibility(View.GONE);
                lnlRow3.setVisibility(View.VISIBLE);
                tieInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieInput2.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tieInput3.setImeOptions(EditorInfo.IME_ACTION_DONE);

                tieInput1.requestFocus();
                break;
            case 2:
                // C2 as unknown
                unitAdapter = createSpinnerAdapter(R.array.units_capacitance);
                btnEquation.setImageResource(formulaImg[2]);
                txvUnknown.setText(res.getString(formulaName[2]));
                answerUnitSymbol = res.getString(formulaVar[2]);

                lnlRow1.setVisibility(View.VISIBLE);
                lnlRow2.setVisibility(View.VISIBLE);
                lnlRow3.setVisibility(View.GONE);
                tieInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieInput2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                tieInput3.setImeOptions(EditorInfo.IME_ACTION_NONE);

                tieInput1.requestFocus();
                break;
        }

        // Refresh the answer spinner
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnAnswerUnit.setAdapter(unitAdapter);

        ViewUtils.animateView(btnEquation);
        ViewUtils.animateView(btnCalculate);
    }

    /**
     * Puts the message on the given layout, moves focus there and opens the keyboard so the user
     * can correct the field. It also replaces any previous answer with "-".
     */
    public final void showInputError(Context context, TextInputLayout textInputLayout, String message) {
        textInputLayout.setError(message);
        textInputLayout.requestFocus();
        showKeyboard(context, textInputLayout);
        // Clear the answer
        showResult(null);
    }

    public final void showResult(Double result) {

        // For a non-null result, the text comes from appendAnswer using the unknown's symbol, the
        // selected answer unit label and the value, rendered as HTML. The keyboard is hidden using
        // tieInput3 as the view, the app bar collapses and the errors are cleared.
        if(result != null) {
            txvAnswer.setText(Html.fromHtml(appendAnswer(answerUnitSymbol, (String) spnAnswerUnit.getItemAtPosition(spnAnswerUnit.getSelectedItemPosition()), result)));
            hideKeyboard(hostContext, tieInput3);
            ((FormulaActivity) hostContext).collapseAppBar();
            clearErrors();
        } else {
            // A null result shows "-" and leaves errors, keyboard and app bar as they are.
            txvAnswer.setText("-");
        }
    }

}
