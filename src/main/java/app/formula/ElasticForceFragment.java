/*
 * Calculator screen for the spring relation between force, elastic constant and deformation. The
 * current mode picks which of the three is unknown, hides that input row and solves for it from
 * the other two. Setup follows the lifecycle: onAttach keeps the host context, onCreateView looks
 * up the views, and onViewCreated wires the listeners, creates the PhysicsFormulas helper and then
 * calls updateUnits and reset. The calc button, the keyboard's done action and some spinner
 * changes run calculate. It converts each known input from its spinner's unit to unit index 0,
 * computes the unknown, converts that to the answer spinner's unit and passes it to showResult.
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

import androidx.activity.Labels;

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
import app.clip.CopyLongClickListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;

import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

public class ElasticForceFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {
    /**
     * Created in onViewCreated; calculate uses it to compute the force in mode 0 and to fetch the
     * division-by-zero message in modes 1 and 2.
     */
    public PhysicsFormulas formulaCalculator;
    public Spinner lengthSpinner;
    public TextInputLayout forceLayout;
    /**
     * Holds the elastic constant in unit index 0 after calculate, whether it was typed in or
     * computed; reset sets it back to 0.
     */
    public Double elasticValue;
    public Context hostContext;
    public ArrayAdapter unitAdapter;
    public LinearLayout lengthRow;
    /**
     * Selects the unknown: 0 is force, 1 is elastic constant and 2 is deformation. The same value
     * indexes formulaImages, labelIds and symbolIds.
     */
    public int mode = 0;
    public TextInputEditText forceInput;
    public LinearLayout forceRow;
    public TextInputEditText lengthInput;
    public Spinner elasticSpinner;
    public TextInputLayout elasticLayout;
    public TextInputEditText elasticInput;
    public TextView elasticLabel;
    /**
     * Symbol of the current unknown, set by updateUnits and shown by showResult in front of the
     * answer.
     */
    public String unitSymbol;
    public TextView lengthLabel;
    public Button calcButton;
    public TextInputLayout lengthLayout;
    public TextView answerView;
    public TextView forceLabel;
    public Double forceValue;
    public LinearLayout elasticRow;
    public Spinner forceSpinner;
    public Double lengthValue;
    public Spinner answerSpinner;
    public TextView unknownLabel;
    public ImageButton equationButton;
    public FormulaChoiceListener modeListener;
    /**
     * Last answer, already converted to the unit selected in answerSpinner.
     */
    public Double resultValue;
    /**
     * Indexed by mode, in parallel with labelIds and symbolIds. The equation-button loop reads
     * labelIds at each index of formulaImages, so the three arrays must keep the same length and
     * order.
     */
    public final int[] formulaImages = {R.drawable.img_calc_f1_force_elastic_1_f, R.drawable.img_calc_f1_force_elastic_1_k, R.drawable.img_calc_f1_force_elastic_1_dx};
    public final int[] labelIds = {R.string.var_force_elastic, R.string.var_constant_elasticity, R.string.var_length_deformation};
    public final int[] symbolIds = {R.string.var_force_symbol_f, R.string.var_constant_elasticity_symbol_k, R.string.var_length_symbol_dx};
    /**
     * Run through ViewUtils.animateClick when the copy button is tapped.
     */
    public final androidx.appcompat.widget.AnimationEndAction copyLongClickListener = new androidx.appcompat.widget.AnimationEndAction(27, this);
    /**
     * Attached in onViewCreated as the copy button's long-click handler.
     */
    public final CopyLongClickListener equationLongClickListener = new CopyLongClickListener(18, this);
    public ImageButton copyButton;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FormulaChoiceListener or attaching fails with a
        // RuntimeException. Later code also casts hostContext and modeListener to FormulaActivity,
        // so the host has to be that activity as well.
        if (context instanceof FormulaChoiceListener) {
            this.modeListener = (FormulaChoiceListener) context;
            this.hostContext = context;
            return;
        }
        throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be called.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to its
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_f1_force_elastic, viewGroup, false);
        this.equationButton = (ImageButton) inflate.findViewById(R.id.imb_equation);
        this.copyButton = (ImageButton) inflate.findViewById(R.id.imb_copy);
        this.unknownLabel = (TextView) inflate.findViewById(R.id.txv_unknown);
        this.answerView = (TextView) inflate.findViewById(R.id.txv_answer);
        this.forceLabel = (TextView) inflate.findViewById(R.id.txv_force_1);
        this.elasticLabel = (TextView) inflate.findViewById(R.id.txv_elastic_constant);
        this.lengthLabel = (TextView) inflate.findViewById(R.id.txv_length_1);
        this.forceRow = (LinearLayout) inflate.findViewById(R.id.lnl_force_1);
        this.elasticRow = (LinearLayout) inflate.findViewById(R.id.lnl_elastic_constant);
        this.lengthRow = (LinearLayout) inflate.findViewById(R.id.lnl_length_1);
        this.forceInput = (TextInputEditText) inflate.findViewById(R.id.tie_force_1);
        this.elasticInput = (TextInputEditText) inflate.findViewById(R.id.tie_elastic_constant);
        this.lengthInput = (TextInputEditText) inflate.findViewById(R.id.tie_length_1);
        this.forceLayout = (TextInputLayout) inflate.findViewById(R.id.til_force_1);
        this.elasticLayout = (TextInputLayout) inflate.findViewById(R.id.til_elastic_constant);
        this.lengthLayout = (TextInputLayout) inflate.findViewById(R.id.til_length_1);
        this.forceSpinner = (Spinner) inflate.findViewById(R.id.spn_force_1);
        this.elasticSpinner = (Spinner) inflate.findViewById(R.id.spn_elastic_constant);
        this.lengthSpinner = (Spinner) inflate.findViewById(R.id.spn_length_1);
        this.answerSpinner = (Spinner) inflate.findViewById(R.id.spn_answer);
        this.calcButton = (Button) inflate.findViewById(R.id.btn_calc);
        return inflate;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the erase action is handled here. Returning false for any other item lets the host
        // or another handler process it.
        if (menuItem.getItemId() != R.id.action_erase) {
            return false;
        }
        reset();
        return true;
    }

    // Binds labels, hints and listeners, then shows the current mode with empty fields.
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The labels show the variable symbols rendered as HTML, while the hints below show the
        // full variable names.
        Labels.setHtml(getResources(), this.symbolIds[0], this.forceLabel);
        Labels.setHtml(getResources(), this.symbolIds[1], this.elasticLabel);
        Labels.setHtml(getResources(), this.symbolIds[2], this.lengthLabel);
        this.forceLayout.setHint(getResources().getString(this.labelIds[0]));
        this.elasticLayout.setHint(getResources().getString(this.labelIds[1]));
        this.lengthLayout.setHint(getResources().getString(this.labelIds[2]));
        // Each end icon clears one field; indices 0, 1 and 2 follow the order force, elastic
        // constant, length used throughout the class.
        this.forceLayout.setEndIconOnClickListener(new ElasticForceClearListener(this, 0));
        this.elasticLayout.setEndIconOnClickListener(new ElasticForceClearListener(this, 1));
        this.lengthLayout.setEndIconOnClickListener(new ElasticForceClearListener(this, 2));
        this.equationButton.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);
        this.copyButton.setOnLongClickListener(this.equationLongClickListener);
        this.forceInput.setOnEditorActionListener(this);
        this.elasticInput.setOnEditorActionListener(this);
        this.lengthInput.setOnEditorActionListener(this);
        this.forceInput.addTextChangedListener(this);
        this.elasticInput.addTextChangedListener(this);
        this.lengthInput.addTextChangedListener(this);
        this.forceSpinner.setOnItemSelectedListener(this);
        this.elasticSpinner.setOnItemSelectedListener(this);
        this.lengthSpinner.setOnItemSelectedListener(this);
        this.answerSpinner.setOnItemSelectedListener(this);
        this.calcButton.setOnClickListener(this);
        ((FormulaActivity) this.hostContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_force_elastic_title));
        ((FormulaActivity) this.hostContext).setHeaderImage(R.drawable.img_f1_force_elastic_1);
        // The helper is created before reset, so it already exists when a later spinner selection
        // or edit leads to calculate.
        this.formulaCalculator = new PhysicsFormulas(this.hostContext, 20);
        // updateUnits must come first because it installs the answer spinner's adapter and sets
        // unitSymbol, which reset and showResult then use.
        updateUnits();
        reset();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Compares the Editable by identity with each input's text to find which field changed,
        // then shows the overflow error on that field's layout once the length reaches
        // getTieMaxLength. Any shorter edit calls clearErrors, which removes the errors on all
        // three layouts, including parse errors left by calculate.
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout textInputLayout = null;
            if (editable == this.elasticInput.getEditableText()) {
                textInputLayout = this.elasticLayout;
            } else if (editable == this.forceInput.getEditableText()) {
                textInputLayout = this.forceLayout;
            } else if (editable == this.lengthInput.getEditableText()) {
                textInputLayout = this.lengthLayout;
            } else {
                return;
            }
            textInputLayout.setError(getOverflowMessage(2));
            return;
        }
        clearErrors();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(this.copyButton, this.copyLongClickListener);
        } else if (id == R.id.imb_equation) {
            // Builds one label and image pair per mode, in mode order, and passes the list to the
            // activity's choice dialog. Switching the mode itself happens through onModeChanged.
            Resources resources = this.hostContext.getResources();
            ArrayList arrayList = new ArrayList();
            int i2 = 0;
            while (true) {
                if (i2 >= this.formulaImages.length) {
                    break;
                }
                int i3 = this.formulaImages[i2];
                String string = resources.getString(this.labelIds[i2]);
                arrayList.add(new IdTextParcelable(string, i3));
                i2++;
            }
            ((FormulaActivity) this.modeListener).showChoiceDialog(arrayList);
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the done action starts a calculation. Returning false for NEXT and the other
        // actions leaves the default handling in place, such as moving focus to the next field.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        calculate();
        return true;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Runs for any of the four spinners. It recalculates when
        // CalculatorFragment.atMostOneEmpty accepts the three inputs, and otherwise just blanks
        // the answer instead of reporting a missing input.
        EditText[] editTextArr = {this.forceInput, this.elasticInput, this.lengthInput};
        if (CalculatorFragment.atMostOneEmpty(editTextArr)) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void onModeChanged(int i) {
        // The cached values and typed inputs belong to the previous unknown, so the units are
        // rebuilt and everything is cleared.
        this.mode = i;
        updateUnits();
        reset();
    }

    // Mode 0 solves for the force, mode 1 for the elastic constant, mode 2 for the deformation.
    public final void calculate() {
        // Each input is parsed, then converted from its spinner's unit to unit index 0. A parse
        // failure comes out as a NumberFormatException or NullPointerException, and its message is
        // shown on that field's layout. The calculation then stops, leaving earlier values in
        // place.
        if (this.mode == 0) {
            try {
                // The field is assigned twice: first the raw parsed number, then that number
                // converted to unit index 0.
                this.elasticValue = UnitConverter.convertElasticConstant(this.elasticValue = UnitConverter.parseInput(this.hostContext, this.elasticInput), this.elasticSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(this.hostContext, this.elasticLayout, e.getMessage());
                return;
            }
            try {
                this.lengthValue = UnitConverter.convertDistance(this.lengthValue = UnitConverter.parseInput(this.hostContext, this.lengthInput), this.lengthSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(this.hostContext, this.lengthLayout, e.getMessage());
                return;
            }
            // The computed force stays in unit index 0 in forceValue. Only resultValue is
            // converted to the unit chosen in answerSpinner.
            showResult(this.resultValue = UnitConverter.convertForce(this.forceValue = this.formulaCalculator.productOrQuotientAlt(this.elasticValue, this.lengthValue), 0, this.answerSpinner.getSelectedItemPosition()));
        } else if (this.mode == 1) {
            try {
                this.forceValue = UnitConverter.convertForce(this.forceValue = UnitConverter.parseInput(this.hostContext, this.forceInput), this.forceSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(this.hostContext, this.forceLayout, e.getMessage());
                return;
            }
            Double result;
            try {
                this.lengthValue = UnitConverter.convertDistance(this.lengthValue = UnitConverter.parseInput(this.hostContext, this.lengthInput), this.lengthSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(this.hostContext, this.lengthLayout, e.getMessage());
                return;
            }
            try {
                // Dividing a double by zero gives Infinity or NaN without throwing, so the zero
                // check raises the exception itself. For example, a deformation of 0 shows the
                // error_div_0 message on the length layout instead of an infinite constant.
                if (this.lengthValue == 0.0d) {
                    throw new ArithmeticException(this.formulaCalculator.getString(R.string.error_div_0));
                }
                // The constant is force divided by deformation. For example, 10 and 0.5 in unit
                // index 0 give 20, which is kept in elasticValue and then converted for display.
                result = this.resultValue = UnitConverter.convertElasticConstant(this.elasticValue = this.forceValue / this.lengthValue, 0, this.answerSpinner.getSelectedItemPosition());
            } catch (ArithmeticException e) {
                showError(this.hostContext, this.lengthLayout, e.getMessage());
                return;
            }
            showResult(result);
        } else if (this.mode == 2) {
            try {
                this.forceValue = UnitConverter.convertForce(this.forceValue = UnitConverter.parseInput(this.hostContext, this.forceInput), this.forceSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(this.hostContext, this.forceLayout, e.getMessage());
                return;
            }
            Double result;
            try {
                this.elasticValue = UnitConverter.convertElasticConstant(this.elasticValue = UnitConverter.parseInput(this.hostContext, this.elasticInput), this.elasticSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(this.hostContext, this.elasticLayout, e.getMessage());
                return;
            }
            try {
                // Same explicit zero check as mode 1; a constant of 0 reports the error on the
                // elastic-constant layout.
                if (this.elasticValue == 0.0d) {
                    throw new ArithmeticException(this.formulaCalculator.getString(R.string.error_div_0));
                }
                // The deformation is force divided by the constant. For example, 10 and 20 give
                // 0.5 in unit index 0, which is then converted to the answer unit.
                result = this.resultValue = UnitConverter.convertDistance(this.lengthValue = this.forceValue / this.elasticValue, 0, this.answerSpinner.getSelectedItemPosition());
            } catch (ArithmeticException e) {
                showError(this.hostContext, this.elasticLayout, e.getMessage());
                return;
            }
            showResult(result);
        }
    }

    /**
     * Zeroes the four cached values, puts every spinner back to its first unit, empties the
     * inputs, blanks the answer and clears the errors. Focus goes to the first visible input: the
     * elastic constant in mode 0 and the force otherwise.
     */
    public final void reset() {
        Double valueOf = Double.valueOf(0.0d);
        this.forceValue = valueOf;
        this.elasticValue = valueOf;
        this.lengthValue = valueOf;
        this.resultValue = valueOf;
        this.forceSpinner.setSelection(0);
        this.elasticSpinner.setSelection(0);
        this.lengthSpinner.setSelection(0);
        this.answerSpinner.setSelection(0);
        this.forceInput.setText("");
        this.elasticInput.setText("");
        this.lengthInput.setText("");
        showResult(null);
        clearErrors();
        (this.mode == 0 ? this.elasticInput : this.forceInput).requestFocus();
    }

    /**
     * Clearing the text alone would keep the error area enabled; disabling it also removes the
     * error state from each layout.
     */
    public final void clearErrors() {
        this.forceLayout.setError(null);
        this.elasticLayout.setError(null);
        this.lengthLayout.setError(null);
        this.forceLayout.setErrorEnabled(false);
        this.elasticLayout.setErrorEnabled(false);
        this.lengthLayout.setErrorEnabled(false);
    }

    /**
     * For the current mode it swaps the answer spinner's unit list, equation image, unknown label
     * and symbol, and hides the unknown's row. The IME options give NEXT to the first visible
     * field, DONE to the last and NONE to the hidden one, so DONE reaches onEditorAction and
     * calculate. Only answerSpinner gets a new adapter here; the input spinners keep their
     * entries. A mode other than 0, 1 or 2 changes none of these and reuses whatever adapter is
     * already stored.
     */
    public final void updateUnits() {
        Resources resources = this.hostContext.getResources();
        if (this.mode == 0) {
            this.unitAdapter = createSpinnerAdapter(R.array.units_force);
            this.equationButton.setImageResource(this.formulaImages[0]);
            this.unknownLabel.setText(resources.getString(this.labelIds[0]));
            this.unitSymbol = resources.getString(this.symbolIds[0]);
            this.forceRow.setVisibility(View.GONE);
            this.elasticRow.setVisibility(View.VISIBLE);
            this.lengthRow.setVisibility(View.VISIBLE);
            this.forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            this.elasticInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            this.elasticInput.requestFocus();
        } else if (this.mode == 1) {
            this.unitAdapter = createSpinnerAdapter(R.array.units_elastic_constant);
            this.equationButton.setImageResource(this.formulaImages[1]);
            this.unknownLabel.setText(resources.getString(this.labelIds[1]));
            this.unitSymbol = resources.getString(this.symbolIds[1]);
            this.forceRow.setVisibility(View.VISIBLE);
            this.elasticRow.setVisibility(View.GONE);
            this.lengthRow.setVisibility(View.VISIBLE);
            this.forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.elasticInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            this.lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            this.forceInput.requestFocus();
        } else if (this.mode == 2) {
            this.unitAdapter = createSpinnerAdapter(R.array.units_length);
            this.equationButton.setImageResource(this.formulaImages[2]);
            this.unknownLabel.setText(resources.getString(this.labelIds[2]));
            this.unitSymbol = resources.getString(this.symbolIds[2]);
            this.forceRow.setVisibility(View.VISIBLE);
            this.elasticRow.setVisibility(View.VISIBLE);
            this.lengthRow.setVisibility(View.GONE);
            this.forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.elasticInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            this.lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            this.forceInput.requestFocus();
        }
        this.unitAdapter.setDropDownViewResource(17367049);
        this.answerSpinner.setAdapter(this.unitAdapter);
        ViewUtils.animateView(this.equationButton);
        ViewUtils.animateView(this.calcButton);
    }

    /**
     * Used by calculate for parse and division errors. It marks the layout, moves focus and the
     * keyboard there so the value can be fixed, and blanks the answer.
     */
    public final void showError(Context context, TextInputLayout textInputLayout, String str) {
        textInputLayout.setError(str);
        textInputLayout.requestFocus();
        CalculatorFragment.showKeyboard(context, textInputLayout);
        showResult(null);
    }

    /**
     * A non-null value is formatted by appendAnswer with unitSymbol and the selected answer unit's
     * text, then rendered as HTML. The selected item is cast to String, so the answer adapter has
     * to hold strings. After that it hides the keyboard through lengthInput, collapses the app bar
     * and clears errors. A null value only sets the answer text to "-".
     */
    public final void showResult(Double d2) {
        if (d2 != null) {
            this.answerView.setText(Html.fromHtml(appendAnswer(this.unitSymbol, (String) this.answerSpinner.getItemAtPosition(this.answerSpinner.getSelectedItemPosition()), d2.doubleValue())));
            CalculatorFragment.hideKeyboard(this.hostContext, this.lengthInput);
            ((FormulaActivity) this.hostContext).collapseAppBar();
            clearErrors();
            return;
        }
        this.answerView.setText("-");
    }
}
