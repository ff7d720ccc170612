/*
 * Drives a screen that solves one of three related energy quantities from the other two, with a
 * unit spinner for each input and one for the answer. The mode index in choice picks the unknown
 * quantity. updateUnits then hides that quantity's input row, retargets keyboard actions and swaps
 * the formula image, label and symbol, and reset clears the inputs. calculate parses the two
 * visible inputs and converts them to unit position 0. It combines them through PhysicsFormulas
 * and converts the result to the answer unit, and showResult then formats it.
 */
package app.physics.formula;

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
import app.calc2.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

public class ThermodynamicsLaw1Fragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * IMG_FORMULA, CALC_LABEL and CALC_SYMBOL are indexed by the same mode number, so all three
     * must keep the same length and order; for example mode 1 pairs the ..._tau image with
     * var_work and its symbol.
     */
    public final int[] IMG_FORMULA = {
            R.drawable.img_calc_f2_thermodynamics_law_1_q,
            R.drawable.img_calc_f2_thermodynamics_law_1_tau,
            R.drawable.img_calc_f2_thermodynamics_law_1_du
    };

    public final int[] CALC_LABEL = {
            R.string.var_work_heat,
            R.string.var_work,
            R.string.var_work_intern_variation
    };

    public final int[] CALC_SYMBOL = {
            R.string.var_work_heat_symbol_q,
            R.string.var_work_symbol_t,
            R.string.var_work_interne_variation_symbol_du
    };

    /**
     * Mode index 0, 1 or 2. The switches in updateUnits and calculate handle only those values,
     * and the mode also decides which input row is hidden and which field gets focus.
     */
    public int choice = 0;

    /**
     * Inputs and result after conversion to unit position 0; answerValue is the result converted
     * to the answer spinner's unit. reset sets all four to 0.0, not null.
     */
    public Double energy1Value, energy2Value, energy3Value, answerValue;

    public ImageButton equationButton, copyButton;

    public Button calcButton;

    public TextView txvUnknown, txvAnswer, txvEnergy1, txvEnergy2, txvEnergy3;

    public TextInputEditText tieEnergy1, tieEnergy2, tieEnergy3;

    public TextInputLayout tilEnergy1, tilEnergy2, tilEnergy3;

    public Spinner spnEnergy1, spnEnergy2, spnEnergy3, spnAnswer;

    public LinearLayout lnlEnergy1, lnlEnergy2, lnlEnergy3;

    public ArrayAdapter mUnitsAdapter;

    /**
     * Display symbol of the current unknown, set by updateUnits and written in front of each
     * result by showResult.
     */
    public String symbol;

    /**
     * Set in onAttach and later cast to FormulaActivity, so the host must be that activity and not
     * only a FormulaChoiceListener.
     */
    public Context mContext;

    public PhysicsFormulas calculator;

    public FormulaChoiceListener mCallback;

    public final AnimatorEndListener mCopyListener = new AnimatorEndListener(this, 11);

    public final CopyLongClickListener mCopyLongClickListener = new CopyLongClickListener(this, 2);

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // At or above the length limit, an overflow error goes on the layout whose field owns this
        // Editable, and text from any other source is ignored. Below the limit, every field's
        // error is cleared, so a parse error set by showError disappears as soon as any field is
        // edited.
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout textInputLayout;

            if (editable == tieEnergy2.getEditableText()) {
                textInputLayout = tilEnergy2;
            } else if (editable == tieEnergy1.getEditableText()) {
                textInputLayout = tilEnergy1;
            } else if (editable == tieEnergy3.getEditableText()) {
                textInputLayout = tilEnergy3;
            } else {
                return;
            }
            String errorMessage = getOverflowMessage(2);
            textInputLayout.setError(errorMessage);
        } else {
            clearErrors();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FormulaChoiceListener; otherwise attaching throws, so mCallback
        // is never null after a successful attach.
        if (context instanceof FormulaChoiceListener) {
            mCallback = (FormulaChoiceListener) context;
            mContext = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the erase action from menu_formula
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onModeChanged(int viewIndex) {
        // choice must be stored first because updateUnits reads it. reset then clears the old
        // inputs and moves focus to the new mode's first visible field.
        choice = viewIndex;
        updateUnits();
        reset();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds the view fields; listeners, labels and the starting mode are applied in
        // onViewCreated.
        View root = inflater.inflate(R.layout.fragment_f2_thermodynamics_law_1, container, false);

        equationButton = root.findViewById(R.id.imb_equation);
        copyButton = root.findViewById(R.id.imb_copy);

        txvUnknown = root.findViewById(R.id.txv_unknown);
        txvAnswer = root.findViewById(R.id.txv_answer);

        txvEnergy1 = root.findViewById(R.id.txv_energy_1);
        txvEnergy2 = root.findViewById(R.id.txv_energy_2);
        txvEnergy3 = root.findViewById(R.id.txv_energy_3);

        lnlEnergy1 = root.findViewById(R.id.lnl_energy_1);
        lnlEnergy2 = root.findViewById(R.id.lnl_energy_2);
        lnlEnergy3 = root.findViewById(R.id.lnl_energy_3);

        tieEnergy1 = root.findViewById(R.id.tie_energy_1);
        tieEnergy2 = root.findViewById(R.id.tie_energy_2);
        tieEnergy3 = root.findViewById(R.id.tie_energy_3);

        tilEnergy1 = root.findViewById(R.id.til_energy_1);
        tilEnergy2 = root.findViewById(R.id.til_energy_2);
        tilEnergy3 = root.findViewById(R.id.til_energy_3);

        spnEnergy1 = root.findViewById(R.id.spn_energy_1);
        spnEnergy2 = root.findViewById(R.id.spn_energy_2);
        spnEnergy3 = root.findViewById(R.id.spn_energy_3);

        spnAnswer = root.findViewById(R.id.spn_answer);
        calcButton = root.findViewById(R.id.btn_calc);

        return root;
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_erase) {
            reset();
            return true;
        } else {
            // Returning false for other items leaves them to other handlers, such as the activity.
            return false;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Labels and hints are fixed by row, independent of the mode: row 1 always shows quantity
        // 0, row 2 quantity 1 and row 3 quantity 2. updateUnits only hides one of the rows.
        androidx.activity.Labels.setHtml(getResources(), CALC_SYMBOL[0], txvEnergy1);
        androidx.activity.Labels.setHtml(getResources(), CALC_SYMBOL[1], txvEnergy2);
        androidx.activity.Labels.setHtml(getResources(), CALC_SYMBOL[2], txvEnergy3);

        tilEnergy1.setHint(getResources().getString(CALC_LABEL[0]));
        tilEnergy2.setHint(getResources().getString(CALC_LABEL[1]));
        tilEnergy3.setHint(getResources().getString(CALC_LABEL[2]));

        // Each end icon gets its own listener, with the field index 0, 1 or 2 matching its row.
        tilEnergy1.setEndIconOnClickListener(new ClearClickListener(this, 0));
        tilEnergy2.setEndIconOnClickListener(new ClearClickListener(this, 1));
        tilEnergy3.setEndIconOnClickListener(new ClearClickListener(this, 2));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(mCopyLongClickListener);

        // All three fields share this fragment as editor-action and text listener, so
        // afterTextChanged has to work out which field changed by comparing Editables.
        tieEnergy1.setOnEditorActionListener(this);
        tieEnergy2.setOnEditorActionListener(this);
        tieEnergy3.setOnEditorActionListener(this);

        tieEnergy1.addTextChangedListener(this);
        tieEnergy2.addTextChangedListener(this);
        tieEnergy3.addTextChangedListener(this);

        spnEnergy1.setOnItemSelectedListener(this);
        spnEnergy2.setOnItemSelectedListener(this);
        spnEnergy3.setOnItemSelectedListener(this);

        spnAnswer.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity) mContext)
                .setCollapsingTitle(getResources().getString(R.string.subgroup_f2_thermodynamics_law_1_title));
        ((FormulaActivity) mContext)
                .setHeaderImage(R.drawable.img_f2_thermodynamics_law_1);

        // The calculator is created only here, and the first updateUnits and reset run after every
        // listener is attached, so reset's setText calls already pass through afterTextChanged.
        calculator = new PhysicsFormulas(mContext, 26);
        updateUnits();
        reset();
    }

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.imb_equation) {
            Resources resources = mContext.getResources();
            ArrayList<IdTextParcelable> items = new ArrayList<>();

            // One entry is built per formula in mode order, pairing CALC_LABEL[i] with
            // IMG_FORMULA[i]. CALC_LABEL must be at least as long as IMG_FORMULA or the loop
            // throws.
            for (int i = 0; i < IMG_FORMULA.length; i++) {
                int resId = IMG_FORMULA[i];
                String description = resources.getString(CALC_LABEL[i]);
                items.add(new IdTextParcelable(description, resId));
            }
            ((FormulaActivity) mCallback).showChoiceDialog(items);
        } else if (viewId == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, mCopyListener);
        } else if (viewId == R.id.btn_calc) {
            calculate();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean actionHandled = false;

        // Only the Done action computes. updateUnits gives Done to the last visible field and Next
        // to the first, and returning false for Next leaves the focus move to the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            actionHandled = true;
        }
        return actionHandled;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any spinner change, including the answer unit, recomputes when the three fields pass
        // atMostOneEmpty; otherwise the shown answer is replaced by a dash.
        if (atMostOneEmpty(new EditText[]{tieEnergy1, tieEnergy2, tieEnergy3})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    /**
     * Solves the first law of thermodynamics for the selected unknown; a parse error
     * is shown on the field whose input failed.
     */
    public final void calculate() {
        Context context;
        TextInputLayout displayLayout;
        // Every branch follows the same steps: parse each visible input, convert it from its
        // spinner's unit to unit position 0, combine the two, then convert the result from
        // position 0 to the answer spinner's unit. In mode 0, for example, fields 2 and 3 are
        // read, sumOrParallel fills energy1Value, and answerValue holds that value in the answer
        // unit.
        switch (choice){
            case 0:
                try {
                    energy2Value = UnitConverter.parseInput(mContext, tieEnergy2);
                    energy2Value = UnitConverter.convertWork(energy2Value, spnEnergy2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    // A parse or conversion failure shows its message on this field, and the break
                    // leaves the switch. The second field is then not read, and showError blanks
                    // the answer.
                    context = mContext;
                    displayLayout = tilEnergy2;
                    showError(context, displayLayout, e.getMessage());
                    break;
                }
                try {
                    energy3Value = UnitConverter.parseInput(mContext, tieEnergy3);
                    energy3Value = UnitConverter.convertWork(energy3Value, spnEnergy3.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    context = mContext;
                    displayLayout = tilEnergy3;
                    showError(context, displayLayout, e.getMessage());
                    break;
                }
                // Mode 0 combines through sumOrParallel while modes 1 and 2 use combineValues;
                // both inputs arrive in unit position 0.
                energy1Value = calculator.sumOrParallel(energy2Value, energy3Value);
                answerValue = UnitConverter.convertWork(energy1Value, 0, spnAnswer.getSelectedItemPosition());
                showResult(answerValue);
                break;

            case 1:
                try {
                    energy1Value = UnitConverter.parseInput(mContext, tieEnergy1);
                    energy1Value = UnitConverter.convertWork(energy1Value, spnEnergy1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    context = mContext;
                    displayLayout = tilEnergy1;
                    showError(context, displayLayout, e.getMessage());
                    break;
                }
                try {
                    energy3Value = UnitConverter.parseInput(mContext, tieEnergy3);
                    energy3Value = UnitConverter.convertWork(energy3Value, spnEnergy3.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    context = mContext;
                    displayLayout = tilEnergy3;
                    showError(context, displayLayout, e.getMessage());
                    break;
                }
                // The result is stored in the hidden quantity's field, here energy2Value, before
                // it is converted for display.
                energy2Value = calculator.combineValues(energy1Value, energy3Value);
                answerValue = UnitConverter.convertWork(energy2Value, 0, spnAnswer.getSelectedItemPosition());
                showResult(answerValue);
                break;

            case 2:
                try {
                    energy1Value = UnitConverter.parseInput(mContext, tieEnergy1);
                    energy1Value = UnitConverter.convertWork(energy1Value, spnEnergy1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    context = mContext;
                    displayLayout = tilEnergy1;
                    showError(context, displayLayout, e.getMessage());
                    break;
                }
                try {
                    energy2Value = UnitConverter.parseInput(mContext, tieEnergy2);
                    energy2Value = UnitConverter.convertWork(energy2Value, spnEnergy2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    context = mContext;
                    displayLayout = tilEnergy2;
                    showError(context, displayLayout, e.getMessage());
                    break;
                }
                energy3Value = calculator.combineValues(energy1Value, energy2Value);
                answerValue = UnitConverter.convertWork(energy3Value, 0, spnAnswer.getSelectedItemPosition());
                showResult(answerValue);
                break;
        }
    }

    public final void reset() {
        energy1Value = 0.0;
        energy2Value = 0.0;
        energy3Value = 0.0;
        answerValue = 0.0;

        // Every spinner goes back to its first unit, matching the 0 base position used in
        // calculate.
        spnEnergy1.setSelection(0);
        spnEnergy2.setSelection(0);
        spnEnergy3.setSelection(0);
        spnAnswer.setSelection(0);

        tieEnergy1.setText("");
        tieEnergy2.setText("");
        tieEnergy3.setText("");

        showResult(null);
        clearErrors();
        // Mode 0 hides the first row, so focus goes to the second field; modes 1 and 2 keep the
        // first row visible and start there.
        TextInputEditText textInputEditText = choice == 0 ? tieEnergy2 : tieEnergy1;
        textInputEditText.requestFocus();
    }

    public final void clearErrors() {
        tilEnergy1.setError(null);
        tilEnergy2.setError(null);
        tilEnergy3.setError(null);
        // Disabling the error after nulling it also drops the space the layout keeps for the error
        // text.
        tilEnergy1.setErrorEnabled(false);
        tilEnergy2.setErrorEnabled(false);
        tilEnergy3.setErrorEnabled(false);
    }

    public final void updateUnits() {
        TextInputEditText focusInput;
        Resources resources = mContext.getResources();
        // Each case hides the unknown's row and gives keyboard actions only to the two visible
        // fields: the first gets Next, the second Done and the hidden one None. All three modes
        // load the same units_energy list.
        switch (choice){
            case 0:
                mUnitsAdapter = createSpinnerAdapter(R.array.units_energy);
                equationButton.setImageResource(IMG_FORMULA[0]);
                txvUnknown.setText(resources.getString(CALC_LABEL[0]));
                symbol = resources.getString(CALC_SYMBOL[0]);
                lnlEnergy1.setVisibility(View.GONE);
                lnlEnergy2.setVisibility(View.VISIBLE);
                lnlEnergy3.setVisibility(View.VISIBLE);

                tieEnergy1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tieEnergy2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieEnergy3.setImeOptions(EditorInfo.IME_ACTION_DONE);

                focusInput = tieEnergy2;
                focusInput.requestFocus();
                break;

            case 1:
                mUnitsAdapter = createSpinnerAdapter(R.array.units_energy);
                equationButton.setImageResource(IMG_FORMULA[1]);
                txvUnknown.setText(resources.getString(CALC_LABEL[1]));
                symbol = resources.getString(CALC_SYMBOL[1]);
                lnlEnergy1.setVisibility(View.VISIBLE);
                lnlEnergy2.setVisibility(View.GONE);
                lnlEnergy3.setVisibility(View.VISIBLE);

                tieEnergy1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieEnergy2.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tieEnergy3.setImeOptions(EditorInfo.IME_ACTION_DONE);

                focusInput = tieEnergy1;
                focusInput.requestFocus();
                break;

            case 2:
                mUnitsAdapter = createSpinnerAdapter(R.array.units_energy);
                equationButton.setImageResource(IMG_FORMULA[2]);
                txvUnknown.setText(resources.getString(CALC_LABEL[2]));
                symbol = resources.getString(CALC_SYMBOL[2]);
                lnlEnergy1.setVisibility(View.VISIBLE);
                lnlEnergy2.setVisibility(View.VISIBLE);
                lnlEnergy3.setVisibility(View.GONE);

                tieEnergy1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieEnergy2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                tieEnergy3.setImeOptions(EditorInfo.IME_ACTION_NONE);

                focusInput = tieEnergy1;
                focusInput.requestFocus();
                break;
        }
        // Only the answer spinner receives the new adapter here; the input spinners are left as
        // they are.
        mUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnAnswer.setAdapter(mUnitsAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Sets the message and moves focus and the keyboard to the failing field. It also blanks the
     * answer, so no earlier result stays beside an error.
     */
    public final void showError(Context context, TextInputLayout textInputLayout, String errorMessage) {
        textInputLayout.setError(errorMessage);
        textInputLayout.requestFocus();
        showKeyboard(context, textInputLayout);
        showResult(null);
    }

    public final void showResult(Double result) {
        if (result != null) {
            // The unit text is the answer spinner's selected item, so that adapter's items must be
            // Strings for this cast.
            txvAnswer.setText(Html.fromHtml(appendAnswer(symbol,
                    (String) spnAnswer.getItemAtPosition(spnAnswer.getSelectedItemPosition()), result.doubleValue())));
            // A valid result hides the keyboard and collapses the app bar. It also clears all
            // field errors, including any overflow error still shown.
            hideKeyboard(mContext, tieEnergy3);
            ((FormulaActivity) mContext).collapseAppBar();
            clearErrors();
        } else {
            txvAnswer.setText("-");
        }
    }
}
