/*
 * Solves the hydraulic press relation among a motive force, a resistant force and two surface
 * areas, for whichever of the four the mode (0 to 3) marks as unknown. updateLayout hides that
 * unknown's row and picks the answer units, and reset empties everything. calculate parses the
 * visible inputs, converts each to the first unit of its list, solves, converts the result to the
 * answer unit and passes it to showResult. It is started by the calculate button, the keyboard
 * Done action and spinner changes. onModeChanged switches the unknown, and the equation button
 * offers the four choices to the host.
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

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
import app.clip.CopyLongClickListener;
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

/**
 * Fragment de calculo da Prensa Hidraulica.
 */
public class HydraulicPressFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {
    /**
     * The four arrays below are indexed by formulaType: 0 motive force, 1 resistant force, 2
     * surface 1, 3 surface 2. updateLayout and the equation chooser rely on this shared order, so
     * entries must be added or moved in all of them together.
     */
    public final int[] equationImages = {R.drawable.img_calc_f1_hydrostatic_pascal_f,
            R.drawable.img_calc_f1_hydrostatic_pascal_r,
            R.drawable.img_calc_f1_hydrostatic_pascal_s1,
            R.drawable.img_calc_f1_hydrostatic_pascal_s2};
    public final int[] variableNameIds = {R.string.var_force_motive, R.string.var_force_resistant, R.string.var_area_surface_1, R.string.var_area_surface_2};
    public final int[] symbolIds = {R.string.var_force_symbol_f, R.string.var_force_symbol_r, R.string.var_area_surface_symbol_s1, R.string.var_area_surface_symbol_s2};
    public final AnimationEndDispatcher copyAction = new AnimationEndDispatcher(this, 2);
    public final CopyLongClickListener copyLongClick = new CopyLongClickListener(23, this);
    /**
     * Host saved in onAttach; later code casts it to FormulaActivity, so the host must be one as
     * well as a FormulaChoiceListener.
     */
    public Context context;
    public PhysicsFormulas calculator;
    /**
     * Current unknown, 0 to 3; set by onModeChanged and read by updateLayout, reset and calculate.
     */
    public int formulaType = 0;
    /**
     * After calculate, input values are in the first unit of their lists, the length pair holds
     * the two surface areas rather than lengths, and answerValue is in the selected answer unit;
     * reset sets all five to 0.
     */
    public Double force1Value, force2Value, length1Value, length2Value, answerValue;
    /**
     * Symbol of the current unknown, set by updateLayout and printed in front of the result.
     */
    public String answerSymbol;
    public ImageButton equationButton, copyButton;
    public TextView answerText, unknownLabel, force1Label, force2Label, length1Label, length2Label;
    public LinearLayout force1Layout, force2Layout, length1Layout, length2Layout;
    public Button calcButton;
    public TextInputEditText force1Input, force2Input, length1Input, length2Input;
    public TextInputLayout force1InputLayout, force2InputLayout, length1InputLayout, length2InputLayout;
    public Spinner force1Unit, force2Unit, length1Unit, length2Unit, answerUnit;
    /**
     * List for the answer spinner, rebuilt by updateLayout with force or length units depending on
     * the mode.
     */
    public ArrayAdapter unitAdapter;
    public FormulaChoiceListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement FormulaChoiceListener makes attaching fail with a
        // RuntimeException.
        if (context instanceof FormulaChoiceListener) {
            this.listener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public void onCreate(Bundle o) {
        super.onCreate(o);
        // Without this, onCreateOptionsMenu is not called and the erase action does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_f1_hydraulic_press, viewGroup, false);
        this.equationButton = inflate.findViewById(R.id.imb_equation);
        this.copyButton = inflate.findViewById(R.id.imb_copy);
        this.unknownLabel = inflate.findViewById(R.id.txv_unknown);
        this.answerText = inflate.findViewById(R.id.txv_answer);
        this.force1Label = inflate.findViewById(R.id.txv_force_1);
        this.force2Label = inflate.findViewById(R.id.txv_force_2);
        this.length1Label = inflate.findViewById(R.id.txv_length_1);
        this.length2Label = inflate.findViewById(R.id.txv_length_2);
        this.force1Layout = inflate.findViewById(R.id.lnl_force_1);
        this.force2Layout = inflate.findViewById(R.id.lnl_force_2);
        this.length1Layout = inflate.findViewById(R.id.lnl_length_1);
        this.length2Layout = inflate.findViewById(R.id.lnl_length_2);
        this.force1Input = inflate.findViewById(R.id.tie_force_1);
        this.force2Input = inflate.findViewById(R.id.tie_force_2);
        this.length1Input = inflate.findViewById(R.id.tie_length_1);
        this.length2Input = inflate.findViewById(R.id.tie_length_2);
        this.force1InputLayout = inflate.findViewById(R.id.til_force_1);
        this.force2InputLayout = inflate.findViewById(R.id.til_force_2);
        this.length1InputLayout = inflate.findViewById(R.id.til_length_1);
        this.length2InputLayout = inflate.findViewById(R.id.til_length_2);
        this.force1Unit = inflate.findViewById(R.id.spn_force_1);
        this.force2Unit = inflate.findViewById(R.id.spn_force_2);
        this.length1Unit = inflate.findViewById(R.id.spn_length_1);
        this.length2Unit = inflate.findViewById(R.id.spn_length_2);
        this.answerUnit = inflate.findViewById(R.id.spn_answer);
        this.calcButton = inflate.findViewById(R.id.btn_calc);
        return inflate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the erase action is handled here; returning false leaves other items to their
        // default handling.
        if (menuItem.getItemId() != R.id.action_erase) {
            return false;
        }
        reset();
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Labels get the symbol strings through Labels.setHtml and the hints get the full variable
        // names, both at the same index as the field.
        androidx.activity.Labels.setHtml(getResources(), this.symbolIds[0], this.force1Label);
        androidx.activity.Labels.setHtml(getResources(), this.symbolIds[1], this.force2Label);
        androidx.activity.Labels.setHtml(getResources(), this.symbolIds[2], this.length1Label);
        androidx.activity.Labels.setHtml(getResources(), this.symbolIds[3], this.length2Label);
        this.force1InputLayout.setHint(getResources().getString(this.variableNameIds[0]));
        this.force2InputLayout.setHint(getResources().getString(this.variableNameIds[1]));
        this.length1InputLayout.setHint(getResources().getString(this.variableNameIds[2]));
        this.length2InputLayout.setHint(getResources().getString(this.variableNameIds[3]));
        // Each field's end icon gets a UnitPickerClickListener with that field's index, 0 to 3 in
        // the same order as the arrays.
        this.force1InputLayout.setEndIconOnClickListener(new UnitPickerClickListener(this, 0));
        this.force2InputLayout.setEndIconOnClickListener(new UnitPickerClickListener(this, 1));
        this.length1InputLayout.setEndIconOnClickListener(new UnitPickerClickListener(this, 2));
        this.length2InputLayout.setEndIconOnClickListener(new UnitPickerClickListener(this, 3));
        this.equationButton.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);
        this.copyButton.setOnLongClickListener(this.copyLongClick);
        // The fragment itself handles keyboard actions, text edits and spinner picks for every
        // field, so its callbacks tell the source apart by view id or by Editable identity.
        this.force1Input.setOnEditorActionListener(this);
        this.force2Input.setOnEditorActionListener(this);
        this.length1Input.setOnEditorActionListener(this);
        this.length2Input.setOnEditorActionListener(this);
        this.force1Input.addTextChangedListener(this);
        this.force2Input.addTextChangedListener(this);
        this.length1Input.addTextChangedListener(this);
        this.length2Input.addTextChangedListener(this);
        this.force1Unit.setOnItemSelectedListener(this);
        this.force2Unit.setOnItemSelectedListener(this);
        this.length1Unit.setOnItemSelectedListener(this);
        this.length2Unit.setOnItemSelectedListener(this);
        this.answerUnit.setOnItemSelectedListener(this);
        this.calcButton.setOnClickListener(this);
        ((FormulaActivity) this.context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_hydrostatic_pascal_title));
        ((FormulaActivity) this.context).setHeaderImage(R.drawable.img_f1_hydrostatic_pascal);
        // Created before updateLayout and reset; calculate uses it for the two force formulas and
        // for the division-by-zero message.
        this.calculator = new PhysicsFormulas(this.context, 25);
        // updateLayout must come before reset: it installs the answer spinner's adapter, which
        // reset then selects position 0 in.
        updateLayout();
        reset();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // At or above the base-class maximum length, the field whose Editable matches by identity
        // gets the overflow message; any edit under the limit clears errors on all four fields,
        // including ones set by calculate.
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout textInputLayout = null;
            if (editable == this.force1Input.getEditableText()) {
                textInputLayout = this.force1InputLayout;
            } else if (editable == this.force2Input.getEditableText()) {
                textInputLayout = this.force2InputLayout;
            } else if (editable == this.length1Input.getEditableText()) {
                textInputLayout = this.length1InputLayout;
            } else if (editable == this.length2Input.getEditableText()) {
                textInputLayout = this.length2InputLayout;
            } else {
                // An Editable that belongs to none of the four fields is ignored and leaves errors
                // as they are.
                return;
            }
            textInputLayout.setError(getOverflowMessage(2));
            return;
        }
        clearErrors();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            // The copy goes through copyAction, handed with the button to the click animation.
            ViewUtils.animateClick(copyButton, copyAction);
        } else if (id == R.id.imb_equation) {
            // Builds one entry per mode, pairing the variable name with its equation image in
            // array order, and lets the host activity show them as choices.
            Resources resources = context.getResources();
            ArrayList<IdTextParcelable> arrayList = new ArrayList<>();
            int i = 0;
            while (true) {
                if (i >= this.equationImages.length) {
                    ((FormulaActivity) this.listener).showChoiceDialog(arrayList);
                    return;
                }
                int i2 = this.equationImages[i];
                int i3 = this.variableNameIds[i];
                arrayList.add(new IdTextParcelable(resources.getString(i3), i2));
                i++;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only Done starts a calculation and consumes the event; Next and other actions return
        // false so the keyboard moves focus as usual. updateLayout gives Done to the last visible
        // field of each mode.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        calculate();
        return true;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // A spinner change recalculates when the base-class check on the four fields passes,
        // otherwise the result goes back to a dash. The hidden field of the current mode is among
        // the four passed.
        if (atMostOneEmpty(new EditText[]{this.force1Input, this.force2Input, this.length1Input, this.length2Input})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void onModeChanged(int mode) {
        // The layout is rebuilt for the new unknown first, then all inputs, units and results are
        // cleared.
        this.formulaType = mode;
        updateLayout();
        reset();
    }

    /**
     * Each mode parses its three visible inputs in a fixed order and stops at the first that
     * fails, showing that exception's message on the field's layout. A mode outside 0 to 3 does
     * nothing.
     */
    public void calculate() {
        if (this.formulaType == 0) {
            try {
                // Mode 0, motive force: the resistant force and both areas are converted to
                // position 0 of their unit lists before solving.
                this.force2Value = UnitConverter.convertForce(UnitConverter.parseInput(context, force2Input), force2Unit.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context, force2InputLayout, e.getMessage());
                return;
            }
            try {
                this.length1Value = convertArea(UnitConverter.parseInput(context, length1Input), length1Unit.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context, length1InputLayout, e.getMessage());
                return;
            }
            try {
                this.length2Value = convertArea(UnitConverter.parseInput(context, length2Input), length2Unit.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context, length2InputLayout, e.getMessage());
                return;
            }
            try {
                // The solved force stays in force1Value in the base unit, while answerValue is
                // that force converted to the selected answer unit.
                this.answerValue = UnitConverter.convertForce(this.force1Value = calculator.proportionalValueAlt(this.force2Value, this.length1Value, this.length2Value), 0, answerUnit.getSelectedItemPosition());
            } catch (ArithmeticException e) {
                // Any ArithmeticException from the solver is shown on the surface 2 field.
                showError(context, length2InputLayout, e.getMessage());
                return;
            }
            showResult(this.answerValue);
        } else if (this.formulaType == 1) {
            try {
                this.force1Value = UnitConverter.convertForce(UnitConverter.parseInput(context, force1Input), force1Unit.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context, force1InputLayout, e.getMessage());
                return;
            }
            try {
                this.length1Value = convertArea(UnitConverter.parseInput(context, length1Input), length1Unit.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context, length1InputLayout, e.getMessage());
                return;
            }
            try {
                this.length2Value = convertArea(UnitConverter.parseInput(context, length2Input), length2Unit.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context, length2InputLayout, e.getMessage());
                return;
            }
            try {
                this.answerValue = UnitConverter.convertForce(this.force2Value = calculator.proportionalValue(this.force1Value, this.length1Value, this.length2Value), 0, answerUnit.getSelectedItemPosition());
            } catch (ArithmeticException e2) {
                showError(context, length1InputLayout, e2.getMessage());
                return;
            }
            showResult(this.answerValue);
        } else if (this.formulaType == 2) {
            try {
                this.force1Value = UnitConverter.convertForce(UnitConverter.parseInput(context, force1Input), force1Unit.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context, force1InputLayout, e.getMessage());
                return;
            }
            try {
                this.force2Value = UnitConverter.convertForce(UnitConverter.parseInput(context, force2Input), force2Unit.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context, force2InputLayout, e.getMessage());
                return;
            }
            try {
                this.length2Value = convertArea(UnitConverter.parseInput(context, length2Input), length2Unit.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context, length2InputLayout, e.getMessage());
                return;
            }
            try {
                double motiveForce = this.force1Value;
                double resistantForce = this.force2Value;
                double area2 = this.length2Value;
                // Only an exact zero resistant force is rejected, since it is the divisor; a zero
                // motive force gives an area of 0. Example in base units: F 100, R 400, S2 2 gives
                // S1 = 100 / 400 * 2 = 0.5, stored in length1Value before conversion to the answer
                // unit.
                if (resistantForce == 0.0) {
                    throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                }
                // S1 = F / R * S2
                this.answerValue = convertArea(this.length1Value = motiveForce / resistantForce * area2, 0, answerUnit.getSelectedItemPosition());
            } catch (ArithmeticException e3) {
                showError(context, force2InputLayout, e3.getMessage());
                return;
            }
            showResult(this.answerValue);
        } else if (this.formulaType == 3) {
            try {
                this.force1Value = UnitConverter.convertForce(UnitConverter.parseInput(context, force1Input), force1Unit.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context, force1InputLayout, e.getMessage());
                return;
            }
            try {
                this.force2Value = UnitConverter.convertForce(UnitConverter.parseInput(context, force2Input), force2Unit.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context, force2InputLayout, e.getMessage());
                return;
            }
            try {
                this.length1Value = convertArea(UnitConverter.parseInput(context, length1Input), length1Unit.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context, length1InputLayout, e.getMessage());
                return;
            }
            try {
                double motiveForce = this.force1Value;
                double resistantForce = this.force2Value;
                double area1 = this.length1Value;
                // Here the motive force is the divisor, so its zero is rejected and reported on
                // the force 1 field. Example: R 400, F 100, S1 0.5 gives S2 = 400 / 100 * 0.5 = 2.
                if (motiveForce == 0.0) {
                    throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                }
                // S2 = R / F * S1
                this.answerValue = convertArea(this.length2Value = resistantForce / motiveForce * area1, 0, answerUnit.getSelectedItemPosition());
            } catch (ArithmeticException e4) {
                showError(context, force1InputLayout, e4.getMessage());
                return;
            }
            showResult(this.answerValue);
        }
    }

    /**
     * Converts an area between the units at list positions from and to by applying the distance
     * conversion twice, once for each length dimension of the area.
     */
    private static double convertArea(double value, int from, int to) {
        return UnitConverter.convertDistance(UnitConverter.convertDistance(value, from, to), from, to);
    }

    /**
     * Restores the empty state: zero values, first unit in every spinner, empty inputs, a dash for
     * the result and no errors. Focus goes to the first visible field, the resistant force in mode
     * 0 where the motive force row is hidden.
     */
    public void reset() {
        this.force1Value = Double.valueOf(0.0d);
        this.force2Value = Double.valueOf(0.0d);
        this.length1Value = Double.valueOf(0.0d);
        this.length2Value = Double.valueOf(0.0d);
        this.answerValue = Double.valueOf(0.0d);
        this.force1Unit.setSelection(0);
        this.force2Unit.setSelection(0);
        this.length1Unit.setSelection(0);
        this.length2Unit.setSelection(0);
        this.answerUnit.setSelection(0);
        this.force1Input.setText("");
        this.force2Input.setText("");
        this.length1Input.setText("");
        this.length2Input.setText("");
        showResult(null);
        clearErrors();
        if (this.formulaType == 0) {
            this.force2Input.requestFocus();
        } else {
            this.force1Input.requestFocus();
        }
    }

    /**
     * Limpa um campo especifico sem resetar os demais.
     */
    public void clearInput(TextInputEditText textInputEditText) {
        // Unlike reset, the other inputs, spinners and stored values are kept; only the shown
        // result goes back to a dash.
        textInputEditText.setText("");
        textInputEditText.requestFocus();
        showResult(null);
        clearErrors();
    }

    public void clearErrors() {
        this.force1InputLayout.setError(null);
        this.force2InputLayout.setError(null);
        this.length1InputLayout.setError(null);
        this.length2InputLayout.setError(null);
        // Besides clearing the text, the error display is switched off on each layout.
        this.force1InputLayout.setErrorEnabled(false);
        this.force2InputLayout.setErrorEnabled(false);
        this.length1InputLayout.setErrorEnabled(false);
        this.length2InputLayout.setErrorEnabled(false);
    }

    /**
     * Each mode hides the unknown's row and gives it IME action NONE, marks the last visible field
     * DONE so the keyboard can start calculate, and focuses the first visible field. Force modes
     * get force units for the answer, area modes length units. A mode outside 0 to 3 keeps the
     * previous adapter, labels and rows.
     */
    public void updateLayout() {
        Resources resources = this.context.getResources();
        switch (this.formulaType) {
            case 0:
                this.unitAdapter = createSpinnerAdapter(R.array.units_force);
                this.equationButton.setImageResource(this.equationImages[0]);
                this.unknownLabel.setText(resources.getString(this.variableNameIds[0]));
                this.answerSymbol = resources.getString(this.symbolIds[0]);
                this.force1Layout.setVisibility(View.GONE);
                this.force2Layout.setVisibility(View.VISIBLE);
                this.length1Layout.setVisibility(View.VISIBLE);
                this.length2Layout.setVisibility(View.VISIBLE);
                this.force1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                this.force2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                this.force2Input.requestFocus();
                break;
            case 1:
                this.unitAdapter = createSpinnerAdapter(R.array.units_force);
                this.equationButton.setImageResource(this.equationImages[1]);
                this.unknownLabel.setText(resources.getString(this.variableNameIds[1]));
                this.answerSymbol = resources.getString(this.symbolIds[1]);
                this.force1Layout.setVisibility(View.VISIBLE);
                this.force2Layout.setVisibility(View.GONE);
                this.length1Layout.setVisibility(View.VISIBLE);
                this.length2Layout.setVisibility(View.VISIBLE);
                this.force1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.force2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                this.length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                this.force1Input.requestFocus();
                break;
            case 2:
                this.unitAdapter = createSpinnerAdapter(R.array.units_length);
                this.equationButton.setImageResource(this.equationImages[2]);
                this.unknownLabel.setText(resources.getString(this.variableNameIds[2]));
                this.answerSymbol = resources.getString(this.symbolIds[2]);
                this.force1Layout.setVisibility(View.VISIBLE);
                this.force2Layout.setVisibility(View.VISIBLE);
                this.length1Layout.setVisibility(View.GONE);
                this.length2Layout.setVisibility(View.VISIBLE);
                this.force1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.force2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.length1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                this.length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                this.force1Input.requestFocus();
                break;
            case 3:
                this.unitAdapter = createSpinnerAdapter(R.array.units_length);
                this.equationButton.setImageResource(this.equationImages[3]);
                this.unknownLabel.setText(resources.getString(this.variableNameIds[3]));
                this.answerSymbol = resources.getString(this.symbolIds[3]);
                this.force1Layout.setVisibility(View.VISIBLE);
                this.force2Layout.setVisibility(View.VISIBLE);
                this.length1Layout.setVisibility(View.VISIBLE);
                this.length2Layout.setVisibility(View.GONE);
                this.force1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.force2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.length1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                this.length2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                this.force1Input.requestFocus();
                break;
        }
        // Only the answer spinner's list changes with the mode here.
        this.unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.answerUnit.setAdapter(this.unitAdapter);
        ViewUtils.animateView(this.equationButton);
        ViewUtils.animateView(this.calcButton);
    }

    /**
     * showResult(null) only blanks the result, so the error set just before stays visible.
     */
    public void showError(Context context, TextInputLayout textInputLayout, String str) {
        textInputLayout.setError(str);
        textInputLayout.requestFocus();
        showKeyboard(context, textInputLayout);
        showResult(null);
    }

    /**
     * A value is printed as HTML built by the base class's appendAnswer from the unknown's symbol,
     * the selected answer unit label and the number; success also hides the keyboard, collapses
     * the app bar and clears every field error. Null shows a dash and leaves errors alone.
     */
    public void showResult(Double d) {
        if (d != null) {
            this.answerText.setText(Html.fromHtml(appendAnswer(this.answerSymbol, (String) this.answerUnit.getItemAtPosition(this.answerUnit.getSelectedItemPosition()), d)));
            hideKeyboard(context, length2Input);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
            return;
        }
        this.answerText.setText("-");
    }
}
