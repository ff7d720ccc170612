/*
 * Solves the relation between two pressures and two temperatures for whichever of p1, p2, t1 or t2
 * the current mode marks as unknown. refreshForMode hides that variable's row and loads the result
 * spinner with pressure or temperature units. calculate reads the other three fields and converts
 * them to base units (pressure unit index 0, temperature unit index 2). It then solves through
 * PhysicsFormulas and converts the answer to the unit chosen in the result spinner. The p1, p2,
 * t1, t2 and result fields, and mode, are shared by these methods. onAttach must supply the
 * context first, and each setup or mode change runs refreshForMode before reset.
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

import androidx.annotation.NonNull;

import app.util.ViewUtils;
import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.formula.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class GayLussacLawFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Mode values also index RES_IMAGES, RES_NAMES and RES_SYM, so their order 0..3 (p1, p2, t1,
     * t2) must match those arrays.
     */
    private static final int MODE_P1 = 0;
    private static final int MODE_P2 = 1;
    private static final int MODE_T1 = 2;
    private static final int MODE_T2 = 3;

    /**
     * Set in onAttach. onClick casts it to FormulaActivity, so the host must be one.
     */
    public FormulaChoiceListener      F_CHOICE;
    public int                        mode        = MODE_P1;
    public TextView                   txv_unknown;
    public TextView                   txv_answer;
    public ImageButton                imb_copy;
    public ImageButton                imb_equation;
    public Button                     btn_calc;
    public LinearLayout               lnl_p1;
    public LinearLayout               lnl_p2;
    public LinearLayout               lnl_t1;
    public LinearLayout               lnl_t2;
    public TextView                   txv_p1;
    public TextView                   txv_p2;
    public TextView                   txv_t1;
    public TextView                   txv_t2;
    public TextInputEditText          tie_p1;
    public TextInputEditText          tie_p2;
    public TextInputEditText          tie_t1;
    public TextInputEditText          tie_t2;
    public TextInputLayout            til_p1;
    public TextInputLayout            til_p2;
    public TextInputLayout            til_t1;
    public TextInputLayout            til_t2;
    /**
     * Rebuilt on every refreshForMode and attached only to spn_result.
     */
    public ArrayAdapter               adapter;
    public Spinner                    spn_p1;
    public Spinner                    spn_p2;
    public Spinner                    spn_t1;
    public Spinner                    spn_t2;
    public Spinner                    spn_result;
    /**
     * The host activity, stored in onAttach. Several methods cast it to FormulaActivity.
     */
    public Context                    context;
    public PhysicsFormulas            gaylussac;
    /**
     * Label for the unknown, set by refreshForMode and shown in front of the answer by showResult.
     */
    public String                     unknownSymbol;

    /**
     * After a successful calculate, the four variables hold base-unit values, while result is in
     * the result spinner's unit. reset sets all five to 0.
     */
    public Double p1, p2, t1, t2, result;

    /**
     * Parallel arrays indexed by mode: equation image, variable name and symbol.
     */
    public final int[] RES_IMAGES = {
            R.drawable.img_calc_f2_gay_lussac_law_p1,
            R.drawable.img_calc_f2_gay_lussac_law_p2,
            R.drawable.img_calc_f2_gay_lussac_law_t1,
            R.drawable.img_calc_f2_gay_lussac_law_t2
        };
    public final int[] RES_NAMES = {
            R.string.var_pressure_1, R.string.var_pressure_2,
            R.string.var_temperature_1,R.string.var_temperature_2
        };
    public final int[] RES_SYM = {
            R.string.var_pressure_symbol_p1, R.string.var_pressure_symbol_p2,
            R.string.var_temperature_symbol_t1, R.string.var_temperature_symbol_t2
        };
    public final AnimatorEndListener animatorEndListener = new AnimatorEndListener(this, 2);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 23);

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof FormulaChoiceListener)
            F_CHOICE = (FormulaChoiceListener) context;
        else
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");

        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called, which is how the
        // erase action reaches reset.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_f2_gay_lussac_law, container, false);

        // Buttons & ImageButtons
        imb_equation = view.findViewById(R.id.imb_equation);
        imb_copy =     view.findViewById(R.id.imb_copy);
        btn_calc =     view.findViewById(R.id.btn_calc);

        // TextViews
        txv_unknown = view.findViewById(R.id.txv_unknown);
        txv_answer =  view.findViewById(R.id.txv_answer);

        txv_p1 = view.findViewById(R.id.txv_pressure_1);
        txv_p2 = view.findViewById(R.id.txv_pressure_2);
        txv_t1 = view.findViewById(R.id.txv_temperature_1);
        txv_t2 = view.findViewById(R.id.txv_temperature_2);

        // LinearLayouts
        lnl_p1 = view.findViewById(R.id.lnl_pressure_1);
        lnl_p2 = view.findViewById(R.id.lnl_pressure_2);
        lnl_t1 = view.findViewById(R.id.lnl_temperature_1);
        lnl_t2 = view.findViewById(R.id.lnl_temperature_2);

        // TextInputEditTexts
        tie_p1 = view.findViewById(R.id.tie_pressure_1);
        tie_p2 = view.findViewById(R.id.tie_pressure_2);
        tie_t1 = view.findViewById(R.id.tie_temperature_1);
        tie_t2 = view.findViewById(R.id.tie_temperature_2);

        // TextInputLayouts
        til_p1 = view.findViewById(R.id.til_pressure_1);
        til_p2 = view.findViewById(R.id.til_pressure_2);
        til_t1 = view.findViewById(R.id.til_temperature_1);
        til_t2 = view.findViewById(R.id.til_temperature_2);

        // Spinners
        spn_p1 =     view.findViewById(R.id.spn_pressure_1);
        spn_p2 =     view.findViewById(R.id.spn_pressure_2);
        spn_t1 =     view.findViewById(R.id.spn_temperature_1);
        spn_t2 =     view.findViewById(R.id.spn_temperature_2);
        spn_result = view.findViewById(R.id.spn_answer);

        // Only looks views up. Texts, hints and listeners are set in onViewCreated.
        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Returns false for any other item so it can be handled elsewhere.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }

        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Labels use the symbols and hints use the full names, both in p1, p2, t1, t2 order.
        txv_p1.setText(getResources().getString(RES_SYM[0]));
        txv_p2.setText(getResources().getString(RES_SYM[1]));
        txv_t1.setText(getResources().getString(RES_SYM[2]));
        txv_t2.setText(getResources().getString(RES_SYM[3]));

        til_p1.setHint(getResources().getString(RES_NAMES[0]));
        til_p2.setHint(getResources().getString(RES_NAMES[1]));
        til_t1.setHint(getResources().getString(RES_NAMES[2]));
        til_t2.setHint(getResources().getString(RES_NAMES[3]));

        // The clear listeners get indices 0..3 in the same p1, p2, t1, t2 order as the rest of the
        // fragment.
        til_p1.setEndIconOnClickListener(new ClearFieldListener2(this, 0));
        til_p2.setEndIconOnClickListener(new ClearFieldListener2(this, 1));
        til_t1.setEndIconOnClickListener(new ClearFieldListener2(this, 2));
        til_t2.setEndIconOnClickListener(new ClearFieldListener2(this, 3));

        imb_equation.setOnClickListener(this);
        imb_copy.setOnClickListener(this);
        // A short click only animates the button with animatorEndListener. A long click goes to
        // copyLongClickListener.
        imb_copy.setOnLongClickListener(copyLongClickListener);

        tie_p1.setOnEditorActionListener(this);
        tie_p2.setOnEditorActionListener(this);
        tie_t1.setOnEditorActionListener(this);
        tie_t2.setOnEditorActionListener(this);

        // One watcher serves all four fields. afterTextChanged tells them apart by comparing
        // Editable identities.
        tie_p1.addTextChangedListener(this);
        tie_p2.addTextChangedListener(this);
        tie_t1.addTextChangedListener(this);
        tie_t2.addTextChangedListener(this);

        // The result spinner is included, so changing the answer's unit also re-runs the
        // calculation.
        spn_p1.setOnItemSelectedListener(this);
        spn_p2.setOnItemSelectedListener(this);
        spn_t1.setOnItemSelectedListener(this);
        spn_t2.setOnItemSelectedListener(this);
        spn_result.setOnItemSelectedListener(this);

        btn_calc.setOnClickListener(this);

        ((FormulaActivity)context).setCollapsingTitle(getResources().getString(R.string.subgroup_f2_gay_lussac_law_title));
        ((FormulaActivity)context).setHeaderImage(R.drawable.img_f2_gay_lussac_law);

        // Created here because context is only available after onAttach.
        gaylussac = new PhysicsFormulas(context, 18);

        // refreshForMode must come first. reset then returns every spinner, including spn_result
        // with its freshly loaded units, to position 0 and empties the inputs.
        refreshForMode();
        reset();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // At or past the limit from getTieMaxLength(), only the field owning this editable gets
        // the overflow error. Below it, clearErrors wipes the errors on all four layouts,
        // including ones calculate set on other fields.
        if (editable.length() >= getTieMaxLength()) {

            if (editable == tie_p1.getEditableText())
                til_p1.setError(getOverflowMessage(2));
            else if (editable == tie_p2.getEditableText())
                til_p2.setError(getOverflowMessage(2));
            else if (editable == tie_t1.getEditableText())
                til_t1.setError(getOverflowMessage(2));
            else if (editable == tie_t2.getEditableText())
                til_t2.setError(getOverflowMessage(2));
        } else
            clearErrors();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

    @Override
    public final void onClick(View view) {
        // Dispatches on view id, since the calc button, copy button and equation button share this
        // listener.
        final int viewId = view.getId();

        if (viewId == R.id.btn_calc)
            calculate();
        else if (viewId == R.id.imb_copy)
            ViewUtils.animateClick(imb_copy, animatorEndListener);
        else if (viewId == R.id.imb_equation) {
            final Resources res = context.getResources();
            ArrayList<IdTextParcelable> dataList  = new ArrayList<>();

            // Builds one entry per mode, pairing the variable name with its equation image in mode
            // order, for the host's choice dialog.
            for (int i = 0; i < RES_IMAGES.length; i++) {
                int    currRes     = RES_IMAGES[i];
                String currResName = res.getString(RES_NAMES[i]);
                dataList.add(new IdTextParcelable(currResName, currRes));
            }
            ((FormulaActivity) F_CHOICE).showChoiceDialog(dataList);
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the Done action calculates. Returning false for Next lets the default focus move
        // happen.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The array also holds the hidden unknown's field. When atMostOneEmpty returns true the
        // answer is recomputed, otherwise it is blanked.
        if (atMostOneEmpty(new EditText[]{tie_p1, tie_p2, tie_t1, tie_t2}))
            calculate();
        else
            showResult(null);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) { }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

    @Override
    public final void onModeChanged(int newMode) {
        // The mode is stored before refreshForMode reads it. reset then discards inputs that
        // belonged to the previous layout.
        mode = newMode;
        refreshForMode();
        reset();
    }

    public final void calculate() {
        // Inputs are converted to the base units (pressure unit 0, temperature unit 2) before solving.
        switch (mode) {
            // Unknown p1: p2 is converted to pressure unit 0 and t1, t2 to temperature unit 2
            // before solving.
            case MODE_P1:
                try {
                    p2 = UnitConverter.parseInput(context, tie_p2);
                    p2 = UnitConverter.convertPressure(p2, spn_p2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, til_p2, e.getMessage());
                    break;
                }
                try {
                    t1 = UnitConverter.parseInput(context, tie_t1);
                    t1 = UnitConverter.convertTemperature(t1, spn_t1.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, til_t1, e.getMessage());
                    break;
                }
                try {
                    t2 = UnitConverter.parseInput(context, tie_t2);
                    t2 = UnitConverter.convertTemperature(t2, spn_t2.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, til_t2, e.getMessage());
                    break;
                }
                try {
                    // The solver result is in pressure unit 0 and is converted to the result
                    // spinner's selected unit. An ArithmeticException from either step is reported
                    // on the t2 layout.
                    p1 = gaylussac.ratioOrScaled(p2, t1, t2);
                    result = UnitConverter.convertPressure(p1, 0, spn_result.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, til_t2, e.getMessage());
                    break;
                }
                showResult(result);
                break;

            // Unknown p2: reads p1, t1, t2. A solver error is reported on the t1 layout.
            case MODE_P2:
                try {
                    p1 = UnitConverter.parseInput(context, tie_p1);
                    p1 = UnitConverter.convertPressure(p1, spn_p1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, til_p1, e.getMessage());
                    break;
                }
                try {
                    t1 = UnitConverter.parseInput(context, tie_t1);
                    t1 = UnitConverter.convertTemperature(t1, spn_t1.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, til_t1, e.getMessage());
                    break;
                }
                try {
                    t2 = UnitConverter.parseInput(context, tie_t2);
                    t2 = UnitConverter.convertTemperature(t2, spn_t2.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, til_t2, e.getMessage());
                    break;
                }
                try {
                    p2 = gaylussac.ratioOrScaledAlt(p1, t1, t2);
                    result = UnitConverter.convertPressure(p2, 0, spn_result.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, til_t1, e.getMessage());
                    break;
                }
                showResult(result);
                break;

            // Unknown t1: reads p1, p2, t2. The answer is converted from temperature unit 2, and a
            // solver error is reported on the p2 layout.
            case MODE_T1:
                try {
                    p1 = UnitConverter.parseInput(context, tie_p1);
                    p1 = UnitConverter.convertPressure(p1, spn_p1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, til_p1, e.getMessage());
                    break;
                }
                try {
                    p2 = UnitConverter.parseInput(context, tie_p2);
                    p2 = UnitConverter.convertPressure(p2, spn_p2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, til_p2, e.getMessage());
                    break;
                }
                try {
                    t2 = UnitConverter.parseInput(context, tie_t2);
                    t2 = UnitConverter.convertTemperature(t2, spn_t2.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, til_t2, e.getMessage());
                    break;
                }
                try {
                    t1 = gaylussac.reverseQuotient(p1, p2, t2);
                    result = UnitConverter.convertTemperature(t1, 2, spn_result.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, til_p2, e.getMessage());
                    break;
                }
                showResult(result);
                break;

            // Unknown t2: reads p1, p2, t1. A solver error is reported on the p1 layout.
            case MODE_T2:
                try {
                    p1 = UnitConverter.parseInput(context, tie_p1);
                    p1 = UnitConverter.convertPressure(p1, spn_p1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, til_p1, e.getMessage());
                    break;
                }
                try {
                    p2 = UnitConverter.parseInput(context, tie_p2);
                    p2 = UnitConverter.convertPressure(p2, spn_p2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, til_p2, e.getMessage());
                    break;
                }
                try {
                    t1 = UnitConverter.parseInput(context, tie_t1);
                    t1 = UnitConverter.convertTemperature(t1, spn_t1.getSelectedItemPosition(), 2);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, til_t1, e.getMessage());
                    break;
                }
                try {
                    t2 = gaylussac.reverseScaled(p1, p2, t1);
                    result = UnitConverter.convertTemperature(t2, 2, spn_result.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, til_p1, e.getMessage());
                    break;
                }
                showResult(result);
                break;
        }
    }

    public final void reset() {
        // Values are zeroed and every spinner returns to its first unit. This matters for
        // spn_result, whose positions change meaning when refreshForMode swaps pressure and
        // temperature units.
        t1 = t2 = p1 = p2 = result = 0D;
        spn_p1.setSelection(0);
        spn_p2.setSelection(0);
        spn_t1.setSelection(0);
        spn_t2.setSelection(0);
        spn_result.setSelection(0);

        tie_p1.setText("");
        tie_p2.setText("");
        tie_t1.setText("");
        tie_t2.setText("");
        showResult(null);
        clearErrors();

        // Focuses the first visible input: p1 is hidden only in MODE_P1, so p2 gets focus there.
        if (mode == MODE_P1)
            tie_p2.requestFocus();
        else
            tie_p1.requestFocus();
    }

    /**
     * Empties one field the same way the per-field clear icons do: empty, focus, blank answer,
     * clear errors.
     */
    public final void clearInput(TextInputEditText input) {
        input.setText("");
        input.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Clears the messages, then turns error display off on every layout, not just the one that had
     * an error.
     */
    public final void clearErrors() {
        til_p1.setError(null);
        til_p2.setError(null);
        til_t1.setError(null);
        til_t2.setError(null);

        til_p1.setErrorEnabled(false);
        til_p2.setErrorEnabled(false);
        til_t1.setErrorEnabled(false);
        til_t2.setErrorEnabled(false);
    }

    /**
     * Per mode, loads the pressure or temperature units for the answer, shows that mode's image,
     * name and symbol, and hides the unknown's row. Its field gets IME_ACTION_NONE. The last
     * visible field gets DONE so the keyboard's Done triggers calculate, and the rest get NEXT. In
     * MODE_T2 that is t1, since t2 is hidden.
     */
    public final void refreshForMode() {
        final Resources res = context.getResources();

        switch (mode) {

            case MODE_P1:
                adapter = createSpinnerAdapter(R.array.units_pressure);
                imb_equation.setImageResource(RES_IMAGES[0]);
                txv_unknown.setText(res.getString(RES_NAMES[0]));
                unknownSymbol = res.getString(RES_SYM[0]);

                lnl_p1.setVisibility(View.GONE);
                lnl_p2.setVisibility(View.VISIBLE);
                lnl_t1.setVisibility(View.VISIBLE);
                lnl_t2.setVisibility(View.VISIBLE);

                tie_p1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tie_p2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tie_t1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tie_t2.setImeOptions(EditorInfo.IME_ACTION_DONE);

                tie_p2.requestFocus();
                break;

            case MODE_P2:
                adapter = createSpinnerAdapter(R.array.units_pressure);
                imb_equation.setImageResource(RES_IMAGES[1]);
                txv_unknown.setText(res.getString(RES_NAMES[1]));
                unknownSymbol = res.getString(RES_SYM[1]);

                lnl_p1.setVisibility(View.VISIBLE);
                lnl_p2.setVisibility(View.GONE);
                lnl_t1.setVisibility(View.VISIBLE);
                lnl_t2.setVisibility(View.VISIBLE);

                tie_p1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tie_p2.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tie_t1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tie_t2.setImeOptions(EditorInfo.IME_ACTION_DONE);

                tie_p1.requestFocus();
                break;

            case MODE_T1:
                adapter = createSpinnerAdapter(R.array.units_temperature);
                imb_equation.setImageResource(RES_IMAGES[2]);
                txv_unknown.setText(res.getString(RES_NAMES[2]));
                unknownSymbol = res.getString(RES_SYM[2]);

                lnl_p1.setVisibility(View.VISIBLE);
                lnl_p2.setVisibility(View.VISIBLE);
                lnl_t1.setVisibility(View.GONE);
                lnl_t2.setVisibility(View.VISIBLE);

                tie_p1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tie_p2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tie_t1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tie_t2.setImeOptions(EditorInfo.IME_ACTION_DONE);

                tie_p1.requestFocus();
                break;

            case MODE_T2:
                adapter = createSpinnerAdapter(R.array.units_temperature);
                imb_equation.setImageResource(RES_IMAGES[3]);
                txv_unknown.setText(res.getString(RES_NAMES[3]));
                unknownSymbol = res.getString(RES_SYM[3]);

                lnl_p1.setVisibility(View.VISIBLE);
                lnl_p2.setVisibility(View.VISIBLE);
                lnl_t1.setVisibility(View.VISIBLE);
                lnl_t2.setVisibility(View.GONE);

                tie_p1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tie_p2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tie_t1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                tie_t2.setImeOptions(EditorInfo.IME_ACTION_NONE);

                tie_p1.requestFocus();
                break;
        }

        // Setting spinners.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn_result.setAdapter(adapter);

        ViewUtils.animateView(imb_equation);
        ViewUtils.animateView(btn_calc);
    }

    /**
     * Puts the message on the layout, focuses it, raises the keyboard and blanks the stale answer.
     */
    public final void showError(Context context, TextInputLayout inputLayout, String message) {
        inputLayout.setError(message);
        inputLayout.requestFocus();
        showKeyboard(context, inputLayout);
        showResult(null);
    }

    /**
     * A non-null value is shown as HTML built by appendAnswer from the unknown's symbol, the
     * selected unit's label (the spinner items must be Strings for this cast) and the number. The
     * keyboard is then hidden, the app bar collapsed and all errors cleared. Null shows "-".
     */
    public final void showResult(Double result) {
        if (result != null) {
            txv_answer.setText(Html.fromHtml(appendAnswer(unknownSymbol,
                    (String) spn_result.getItemAtPosition(spn_result.getSelectedItemPosition()),
                    result)));
            hideKeyboard(context, tie_t2);
            ((FormulaActivity)context).collapseAppBar();
            clearErrors();
        } else
            txv_answer.setText("-");
    }
}
