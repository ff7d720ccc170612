/*
 * Solves the electromotive force relation between voltage, work and charge for whichever of the
 * three the mode marks as unknown. Views are looked up in onCreateView and wired in onViewCreated,
 * which then builds the calculator and calls updateUnits and reset, so every field must be set
 * before any callback runs. The Done key, spinner changes and the calc button all lead into
 * calculate. It converts the two known inputs to base units, computes the unknown, converts it to
 * the chosen answer unit and passes it to showResult. A mode change from the host swaps the answer
 * unit list and resets the form.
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

import adapter.UnitSpinnerAdapter;
import app.util.ViewUtils;
import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;

/**
 * Acts as its own click, editor-action, spinner and text-watcher listener, so each callback must
 * first work out which view fired it.
 */
public class ElectromotiveForceFragment extends CalculatorFragment implements ModeChangeListener,
        View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener,
        TextWatcher {

    /**
     * Rebuilt on every mode change to hold the unknown's unit list, then placed on the answer
     * spinner; its item order sets the meaning of the answer spinner's positions.
     */
    public UnitSpinnerAdapter unitsAdapter;

    /**
     * 0 solves voltage from work and charge, 1 solves work from voltage and charge, and 2 solves
     * charge; it changes only through onModeChanged.
     */
    public int mode = 0;

    /**
     * formulaImages, formulaNames and formulaSymbols are parallel arrays indexed by mode, so all
     * three must keep the same order and length.
     */
    public final int[] formulaImages = {
            R.drawable.img_calc_f3_electromotive_force_vfem,
            R.drawable.img_calc_f3_electromotive_force_tau,
            R.drawable.img_calc_f3_electromotive_force_dq
    };

    public final int[] formulaNames = {
            R.string.var_voltage_fem,
            R.string.var_work,
            R.string.var_electric_charge_variation
    };

    public final int[] formulaSymbols = {
            R.string.var_voltage_symbol_vfem,
            R.string.var_work_symbol_t,
            R.string.var_charge_symbol_dq
    };

    public ImageButton equationButton;
    public ImageButton copyButton;
    public TextView unknownLabel;
    public TextView answerView;
    /**
     * Symbol of the current unknown, set in updateUnits and passed to appendAnswer when a result
     * is shown.
     */
    public String unitSymbol;

    /* Variable 1 */
    public TextView voltageLabel;
    public TextView energyLabel;
    public TextView chargeLabel;
    public LinearLayout voltageRow;
    public LinearLayout energyRow;
    public LinearLayout chargeRow;
    public TextInputEditText voltageInput;
    public TextInputEditText energyInput;
    public TextInputEditText chargeInput;
    public TextInputLayout voltageLayout;
    public TextInputLayout energyLayout;
    public TextInputLayout chargeLayout;
    public Spinner voltageSpinner;
    public Spinner energySpinner;
    public Spinner chargeSpinner;

    /* Resultado */
    public Spinner answerSpinner;
    public Button calcButton;

    /**
     * Each value is held in the unit at position 0 of its list: inputs are converted from their
     * spinner unit to 0 before use, and the result is converted from 0 to the answer unit.
     */
    public Double voltageValue;
    public Double energyValue;
    public Double chargeValue;
    public Double resultValue;

    /**
     * Built in onViewCreated; calculate uses it for the divide-by-zero message and for the mode 2
     * division.
     */
    public PhysicsFormulas calculator;

    /**
     * listener and hostContext refer to the same host object, stored under two types.
     */
    public FormulaChoiceListener listener;
    public Context hostContext;

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);

        // Attaching to a host that lacks FormulaChoiceListener throws at once, so the later casts
        // of the host cannot meet a host without that interface.
        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
            hostContext = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragment_f3_electromotive_force, container, false);

        this.equationButton = rootView.findViewById(R.id.imb_equation);
        this.copyButton     = rootView.findViewById(R.id.imb_copy);
        this.unknownLabel   = rootView.findViewById(R.id.txv_unknown);
        this.answerView     = rootView.findViewById(R.id.txv_answer);

        this.voltageLabel   = rootView.findViewById(R.id.txv_voltage_1);
        this.energyLabel    = rootView.findViewById(R.id.txv_energy_1);
        this.chargeLabel    = rootView.findViewById(R.id.txv_charge_1);

        this.voltageRow     = rootView.findViewById(R.id.lnl_voltage_1);
        this.energyRow      = rootView.findViewById(R.id.lnl_energy_1);
        this.chargeRow      = rootView.findViewById(R.id.lnl_charge_1);

        this.voltageInput   = rootView.findViewById(R.id.tie_voltage_1);
        this.energyInput    = rootView.findViewById(R.id.tie_energy_1);
        this.chargeInput    = rootView.findViewById(R.id.tie_charge_1);

        this.voltageLayout  = rootView.findViewById(R.id.til_voltage_1);
        this.energyLayout   = rootView.findViewById(R.id.til_energy_1);
        this.chargeLayout   = rootView.findViewById(R.id.til_charge_1);

        this.voltageSpinner = rootView.findViewById(R.id.spn_voltage_1);
        this.energySpinner  = rootView.findViewById(R.id.spn_energy_1);
        this.chargeSpinner  = rootView.findViewById(R.id.spn_charge_1);

        this.answerSpinner  = rootView.findViewById(R.id.spn_answer);
        this.calcButton     = rootView.findViewById(R.id.btn_calc);

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Only the erase action is handled; returning false for other items leaves them to the
        // host.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        /* Labels - Formula */
        this.voltageLabel.setText(Html.fromHtml(getResources().getString(this.formulaSymbols[0])));
        this.energyLabel .setText(Html.fromHtml(getResources().getString(this.formulaSymbols[1])));
        this.chargeLabel .setText(Html.fromHtml(getResources().getString(this.formulaSymbols[2])));

        /* Labels - hint */
        this.voltageLayout.setHint(getResources().getString(this.formulaNames[0]));
        this.energyLayout .setHint(getResources().getString(this.formulaNames[1]));
        this.chargeLayout .setHint(getResources().getString(this.formulaNames[2]));

        /* Spinners adapter */
        this.voltageSpinner.setAdapter(createUnitAdapter(R.array.units_voltage));
        this.energySpinner .setAdapter(createUnitAdapter(R.array.units_energy));
        this.chargeSpinner .setAdapter(createUnitAdapter(R.array.units_electric_charge));

        /* Remover texto dos campos */
        this.voltageLayout.setEndIconOnClickListener(new ElectromotiveForceClearListener(this, 0));
        this.energyLayout .setEndIconOnClickListener(new ElectromotiveForceClearListener(this, 1));
        this.chargeLayout .setEndIconOnClickListener(new ElectromotiveForceClearListener(this, 2));

        /* Listener */
        this.equationButton.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);
        // A short press animates the copy button, while a long press goes to a separate listener.
        this.copyButton.setOnLongClickListener(copyLongListener);

        this.voltageInput.setOnEditorActionListener(this);
        this.energyInput .setOnEditorActionListener(this);
        this.chargeInput .setOnEditorActionListener(this);

        // The watcher is needed only for the length check in afterTextChanged; the other two text
        // callbacks do nothing.
        this.voltageInput.addTextChangedListener(this);
        this.energyInput .addTextChangedListener(this);
        this.chargeInput .addTextChangedListener(this);

        // The answer spinner is included so that picking a different output unit also recomputes
        // the shown result.
        this.voltageSpinner.setOnItemSelectedListener(this);
        this.energySpinner .setOnItemSelectedListener(this);
        this.chargeSpinner .setOnItemSelectedListener(this);
        this.answerSpinner .setOnItemSelectedListener(this);

        this.calcButton.setOnClickListener(this);

        /* Header */
        ((FormulaActivity) hostContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_electromotriz_force_title));
        ((FormulaActivity) hostContext).setHeaderImage(R.drawable.img_f3_electromotriz_force);

        /* Inicia com F3 - vfem */
        this.calculator = new PhysicsFormulas(hostContext, 10);

        updateUnits();
        reset();
    }

    @Override
    public final void onClick(final View view) {
        final int id = view.getId();

        // Views are told apart by their resource id because this fragment is the click listener
        // for all three buttons.
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            // The copy step runs in copyListener once the click animation ends, not directly in
            // this handler.
            ViewUtils.animateClick(this.copyButton, this.copyListener);
        } else if (id == R.id.imb_equation) {
            final Resources resources = hostContext.getResources();
            final ArrayList<IdTextParcelable> itemList = new ArrayList<>();
            // Builds one name-and-image pair per formula in mode order, so the position the user
            // picks in the dialog lines up with a mode number.
            for (int i = 0; i < this.formulaImages.length; i++) {
                final int id2 = this.formulaImages[i];
                final String name = resources.getString(this.formulaNames[i]);
                itemList.add(new IdTextParcelable(name, id2));
            }
            ((FormulaActivity) listener).showChoiceDialog(itemList);
        }
    }

    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        // updateUnits gives the Done action only to the last visible input, so pressing Done there
        // calculates. Returning false for any other action, such as Next, lets the default focus
        // move happen.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        /* Variável 1 */
        EditText[] editTexts = new EditText[]{this.voltageInput, this.energyInput, this.chargeInput};
        if (atMostOneEmpty(editTexts)) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> adapterView) {
        /* Sem implementação */
    }

    /* Callbacks - Add TextWatch */

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        /* Sem implementação */
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
        /* Sem implementação */
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        // The changed field is found by comparing Editable identity with each input's text. At or
        // above getTieMaxLength, an overflow error is set on that field's layout. Any shorter text
        // calls clearErrors, which also removes errors left by calculate on every field.
        final int len = editable.length();
        if (len >= getTieMaxLength()) {
            TextInputLayout textInputLayout = null;
            /* Variável 1*/
            if (editable == this.energyInput.getEditableText()) {
                textInputLayout = this.energyLayout;
            } else if (editable == this.voltageInput.getEditableText()) {
                textInputLayout = this.voltageLayout;
            } else if (editable == this.chargeInput.getEditableText()) {
                textInputLayout = this.chargeLayout;
            }
            if (textInputLayout != null) {
                textInputLayout.setError(getOverflowMessage(2));
            }
        } else {
            clearErrors();
        }
    }

    @Override
    public final void onModeChanged(final int fragmentMode) {
        // mode must be set first because updateUnits and reset both read it.
        this.mode = fragmentMode;
        updateUnits();
        reset();
    }

    /** Métodos acessórios **/
    public final void calculate() {
        // Each mode parses the two known inputs in turn and stops at the first failure, putting
        // the error on that field's layout. For example, in mode 0 with work 10 and charge 2, both
        // at unit position 0, voltage becomes 10 / 2 = 5.0 and is then converted from position 0
        // to the answer spinner's unit.
        switch (this.mode) {
            case 0:
                try {
                    this.energyValue = UnitConverter.parseInput(hostContext, energyInput);
                    this.energyValue = UnitConverter.convertWork(this.energyValue, this.energySpinner.getSelectedItemPosition(), 0);
                } catch (final NumberFormatException | NullPointerException e) {
                    showError(hostContext, this.energyLayout, e.getMessage());
                    return;
                }

                try {
                    this.chargeValue = UnitConverter.parseInput(hostContext, chargeInput);
                    this.chargeValue = UnitConverter.convertCharge(this.chargeValue, this.chargeSpinner.getSelectedItemPosition(), 0);
                } catch (final NumberFormatException | NullPointerException e) {
                    showError(hostContext, this.chargeLayout, e.getMessage());
                    return;
                }

                try {
                    /* Divisão por zero */
                    if (this.chargeValue == 0.0) {
                        throw new ArithmeticException(this.calculator.getString(R.string.error_div_0));
                    }
                    this.voltageValue = this.energyValue / this.chargeValue;
                    this.resultValue = UnitConverter.convertVoltage(this.voltageValue, 0, this.answerSpinner.getSelectedItemPosition());
                } catch (final ArithmeticException e) {
                    showError(hostContext, this.chargeLayout, e.getMessage());
                    return;
                }
                showResult(this.resultValue);
                break;

            case 1:
                try {
                    this.voltageValue = UnitConverter.parseInput(hostContext, voltageInput);
                    this.voltageValue = UnitConverter.convertVoltage(this.voltageValue, this.voltageSpinner.getSelectedItemPosition(), 0);
                } catch (final NumberFormatException | NullPointerException e) {
                    showError(hostContext, this.voltageLayout, e.getMessage());
                    return;
                }

                try {
                    this.chargeValue = UnitConverter.parseInput(hostContext, chargeInput);
                    this.chargeValue = UnitConverter.convertCharge(this.chargeValue, this.chargeSpinner.getSelectedItemPosition(), 0);
                } catch (final NumberFormatException | NullPointerException e) {
                    showError(hostContext, this.chargeLayout, e.getMessage());
                    return;
                }

                // A product cannot divide by zero, so this mode has no arithmetic guard.
                this.energyValue = this.chargeValue * this.voltageValue;
                this.resultValue = UnitConverter.convertWork(this.energyValue, 0, this.answerSpinner.getSelectedItemPosition());
                showResult(this.resultValue);
                break;

            case 2:
                try {
                    this.voltageValue = UnitConverter.parseInput(hostContext, voltageInput);
                    this.voltageValue = UnitConverter.convertVoltage(this.voltageValue, this.voltageSpinner.getSelectedItemPosition(), 0);
                } catch (final NumberFormatException | NullPointerException e) {
                    showError(hostContext, this.voltageLayout, e.getMessage());
                    return;
                }

                try {
                    this.energyValue = UnitConverter.parseInput(hostContext, energyInput);
                    this.energyValue = UnitConverter.convertWork(this.energyValue, this.energySpinner.getSelectedItemPosition(), 0);
                } catch (final NumberFormatException | NullPointerException e) {
                    showError(hostContext, this.energyLayout, e.getMessage());
                    return;
                }

                try {
                    // Any ArithmeticException from the calculator is shown on the voltage field,
                    // not on the work field.
                    this.chargeValue = this.calculator.ratioOrInverse(this.voltageValue, this.energyValue);
                    this.resultValue = UnitConverter.convertCharge(this.chargeValue, 0, this.answerSpinner.getSelectedItemPosition());
                } catch (final ArithmeticException e) {
                    showError(hostContext, this.voltageLayout, e.getMessage());
                    return;
                }
                showResult(this.resultValue);
                break;

            // Any other mode value leaves the values and the answer view unchanged.
            default:
                /* Sem implementação */
        }
    }

    /**
     * Values are set to 0.0, not null. Clearing the text fires afterTextChanged, which clears
     * errors, and the spinner resets may fire onItemSelected. Focus goes to work in mode 0 because
     * the voltage row is hidden there.
     */
    public final void reset() {
        this.voltageValue  = 0.0;
        this.energyValue   = 0.0;
        this.chargeValue   = 0.0;
        this.resultValue   = 0.0;

        this.voltageSpinner.setSelection(0);
        this.energySpinner .setSelection(0);
        this.chargeSpinner .setSelection(0);
        this.answerSpinner .setSelection(0);

        this.voltageInput.setText("");
        this.energyInput .setText("");
        this.chargeInput .setText("");

        showResult(null);
        clearErrors();

        TextInputEditText focus = this.mode == 0 ? this.energyInput : this.voltageInput;
        focus.requestFocus();
    }

    /**
     * Clearing the message alone is not enough: disabling the error state also removes the space
     * the layout keeps for it.
     */
    public final void clearErrors() {
        this.voltageLayout.setError(null);
        this.energyLayout .setError(null);
        this.chargeLayout .setError(null);

        this.voltageLayout.setErrorEnabled(false);
        this.energyLayout .setErrorEnabled(false);
        this.chargeLayout .setErrorEnabled(false);
    }

    /**
     * For each mode, this chooses the unknown's unit list, image, label and symbol and hides the
     * unknown's row. IME actions are set so Next moves through the visible fields, Done on the
     * last one calculates, and the hidden field gets none.
     */
    public final void updateUnits() {
        final Resources resources = hostContext.getResources();

        /* Atualiza botão - equação e resultado desconhecido */
        switch (this.mode) {
            case 0:
                this.unitsAdapter = createUnitAdapter(R.array.units_voltage);
                this.equationButton.setImageResource(this.formulaImages[0]);
                this.unknownLabel.setText(resources.getString(this.formulaNames[0]));

                this.unitSymbol =  resources.getString(this.formulaSymbols[0]);

                this.voltageRow.setVisibility(View.GONE);
                this.energyRow.setVisibility(View.VISIBLE);
                this.chargeRow.setVisibility(View.VISIBLE);

                this.voltageInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                this.energyInput .setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.chargeInput .setImeOptions(EditorInfo.IME_ACTION_DONE);

                this.energyInput.requestFocus();
                break;

            case 1:
                this.unitsAdapter = createUnitAdapter(R.array.units_energy);
                this.equationButton.setImageResource(this.formulaImages[1]);
                this.unknownLabel.setText(resources.getString(this.formulaNames[1]));

                this.unitSymbol = resources.getString(this.formulaSymbols[1]);

                this.voltageRow.setVisibility(View.VISIBLE);
                this.energyRow.setVisibility(View.GONE);
                this.chargeRow.setVisibility(View.VISIBLE);

                this.voltageInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.energyInput .setImeOptions(EditorInfo.IME_ACTION_NONE);
                this.chargeInput .setImeOptions(EditorInfo.IME_ACTION_DONE);

                this.voltageInput.requestFocus();
                break;

            case 2:
                this.unitsAdapter = createUnitAdapter(R.array.units_electric_charge);
                this.equationButton.setImageResource(this.formulaImages[2]);
                this.unknownLabel.setText(resources.getString(this.formulaNames[2]));

                this.unitSymbol = resources.getString(this.formulaSymbols[2]);

                this.voltageRow.setVisibility(View.VISIBLE);
                this.energyRow.setVisibility(View.VISIBLE);
                this.chargeRow.setVisibility(View.GONE);

                this.voltageInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.energyInput .setImeOptions(EditorInfo.IME_ACTION_DONE);
                this.chargeInput .setImeOptions(EditorInfo.IME_ACTION_NONE);

                this.voltageInput.requestFocus();
                break;

            default:
                /* Sem implementação */
        }

        /* Resultado dos spinners */
        this.answerSpinner.setAdapter(this.unitsAdapter);

        /* Animações */
        ViewUtils.animateView(this.equationButton);
        ViewUtils.animateView(this.calcButton);
    }

    /* Métodos acessórios */
    public final void showError(final Context context,
                                final TextInputLayout layout,
                                final String msg) {

        // showResult(null) runs last, and its null branch does not call clearErrors, so the
        // message just set stays visible.
        layout.setError(msg);
        layout.requestFocus();
        showKeyboard(context, layout);
        showResult(null);
    }

    /**
     * A non-null value is formatted with the selected answer unit label, which is cast to String,
     * so the answer adapter must hold strings. It also hides the keyboard, collapses the app bar
     * and clears errors. Null shows "-".
     */
    public final void showResult(final Double value) {
        String result;
        if (value != null) {
            result = appendAnswer(this.unitSymbol, (String) this.answerSpinner.getItemAtPosition(this.answerSpinner.getSelectedItemPosition()), value);
            this.answerView.setText(Html.fromHtml(result));
            hideKeyboard(hostContext, this.chargeInput);
            ((FormulaActivity) hostContext).collapseAppBar();
            clearErrors();
        } else {
            result = "-";
            answerView.setText(result);
        }
    }

    /* Listeners */
    public final AnimatorEndListener copyListener = new AnimatorEndListener(this, 26);

    public final CopyLongClickListener copyLongListener = new CopyLongClickListener(this, 17);
}
