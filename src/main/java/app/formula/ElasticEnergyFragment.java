/*
 * Solves the elastic potential energy relation, energy = k·x²/2, for whichever of energy, elastic
 * constant or deformation length formulaIndex marks as unknown. calculate() parses the two known
 * inputs, converts them into the unit at spinner position 0 and combines them. It then converts
 * the result to the unit chosen in answerSpinner, and showResult() writes it out. onAttach must
 * run first, since context3 is later cast to FormulaActivity. onViewCreated then wires all
 * listeners and calls updateUnits() before reset(), because showResult() reads the unitSymbol and
 * answer adapter that updateUnits() sets; onModeChanged() repeats that pair when a new formula is
 * chosen.
 */
package app.formula;

import android.annotation.SuppressLint;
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
import androidx.appcompat.widget.AnimationEndAction;

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
import app.clip.CopyLongClickListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, the Done key, spinner selections and text edits, so
 * callbacks such as onClick and afterTextChanged tell their sources apart by view id or by
 * comparing editables.
 */
public class ElasticEnergyFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Host context saved in onAttach; later code casts it to FormulaActivity, so a host of another
     * type fails with ClassCastException at those casts.
     */
    public Context context3;
    public PhysicsFormulas calculator;
    /**
     * Adapter for answerSpinner, rebuilt by updateUnits() from the unit list of the current
     * unknown.
     */
    public ArrayAdapter unitAdapter;

    public FormulaChoiceListener formulaListener;
    public ImageButton equationButton;
    public ImageButton copyButton;
    public TextView answerView;
    public TextView unknownLabel;

    public LinearLayout energyRow;
    public LinearLayout elasticRow;
    public LinearLayout lengthRow;
    public TextView energyLabel;
    public TextView elasticLabel;
    public TextView lengthLabel;
    public TextInputEditText energyInput;
    public TextInputEditText elasticInput;
    public TextInputEditText lengthInput;
    public TextInputLayout energyLayout;
    public TextInputLayout elasticLayout;
    public TextInputLayout lengthLayout;
    public Spinner energySpinner;
    public Spinner elasticSpinner;
    public Spinner lengthSpinner;
    /**
     * Symbol of the current unknown, set in updateUnits() and passed to appendAnswer() by
     * showResult().
     */
    public String unitSymbol;
    public Spinner answerSpinner;
    public Button calcButton;

    /**
     * After conversion these hold values in the unit at position 0 of each list, and reset() sets
     * them to 0; answerValue instead holds the result in the answer spinner's unit.
     */
    public Double energyValue;
    public Double elasticValue;
    public Double lengthValue;
    public Double answerValue;

    /**
     * Selects the unknown: 0 energy, 1 elastic constant, 2 length. It indexes the three parallel
     * arrays below, and the choice dialog list built in onClick uses the same order.
     */
    public int formulaIndex = 0;
    public final int[] formulaImages = { R.drawable.img_calc_f1_energy_elastic_ee, R.drawable.img_calc_f1_energy_elastic_k, R.drawable.img_calc_f1_energy_elastic_x};
    public final int[] formulaNames = {R.string.var_energy_elastic, R.string.var_constant_elasticity, R.string.var_length_deformation};
    public final int[] symbolIds = {R.string.var_energy_symbol_ee, R.string.var_constant_elasticity_symbol_k, R.string.var_length_symbol_x};

    /**
     * Copy button wiring: a long press goes to this listener, while a plain click animates the
     * button and hands copyCallback to ViewUtils.animateClick.
     */
    public final CopyLongClickListener longClickListener = new CopyLongClickListener(14, this);
    public final AnimationEndAction copyCallback = new AnimationEndAction(23, this);

    //// CONSTRUCTORS
    public ElasticEnergyFragment() {
        //  Required empty public constructor
    }

    //// OVERRIDE METHODS

    @Override
    public final void onAttach(@NonNull Context context) {
        // Fails at once when the host doesn't implement FormulaChoiceListener, so formulaListener
        // and context3 are never left null once attached.
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            this.formulaListener = (FormulaChoiceListener) context;
            this.context3 = context;
        } else throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
    }

    @Override
    public final void onCreate(Bundle bn) {
        super.onCreate(bn);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called, and the erase action would be unavailable.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to container, leaving that to the fragment manager. The
        // lookups below cache every view the other methods use, so those fields stay null until
        // this method has run.
        @SuppressLint("InflateParams") View fragView = inflater.inflate(R.layout.fragment_f1_energy_elastic, container, false);

        equationButton = fragView.findViewById(R.id.imb_equation);
        copyButton = fragView.findViewById(R.id.imb_copy);
        unknownLabel = fragView.findViewById(R.id.txv_unknown);
        answerView = fragView.findViewById(R.id.txv_answer);
        energyLabel = fragView.findViewById(R.id.txv_energy_1);
        elasticLabel = fragView.findViewById(R.id.txv_elastic_constant);
        lengthLabel = fragView.findViewById(R.id.txv_length_1);

        energyRow = fragView.findViewById(R.id.lnl_energy_1);
        elasticRow = fragView.findViewById(R.id.lnl_elastic_constant);
        lengthRow = fragView.findViewById(R.id.lnl_length_1);
        energyInput = fragView.findViewById(R.id.tie_energy_1);
        elasticInput = fragView.findViewById(R.id.tie_elastic_constant);
        lengthInput = fragView.findViewById(R.id.tie_length_1);
        energyLayout = fragView.findViewById(R.id.til_energy_1);
        elasticLayout = fragView.findViewById(R.id.til_elastic_constant);
        lengthLayout = fragView.findViewById(R.id.til_length_1);
        energySpinner = fragView.findViewById(R.id.spn_energy_1);
        elasticSpinner = fragView.findViewById(R.id.spn_elastic_constant);
        lengthSpinner = fragView.findViewById(R.id.spn_length_1);
        answerSpinner = fragView.findViewById(R.id.spn_answer);
        calcButton = fragView.findViewById(R.id.btn_calc);

        return fragView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Passes each row's symbol string id and its label to Labels.setHtml; the symbols follow
        // formulaIndex order 0, 1, 2.
        androidx.activity.Labels.setHtml(getResources(), symbolIds[0], energyLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[1], elasticLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[2], lengthLabel);

        energyLayout.setHint(getResources().getString(formulaNames[0]));
        elasticLayout.setHint(getResources().getString(formulaNames[1]));
        lengthLayout.setHint(getResources().getString(formulaNames[2]));
        // Each field's end icon gets an ElasticClearFieldListener with its field index: 0 energy,
        // 1 elastic constant, 2 length.
        energyLayout.setEndIconOnClickListener(new ElasticClearFieldListener(this, 0));
        elasticLayout.setEndIconOnClickListener(new ElasticClearFieldListener(this, 1));
        lengthLayout.setEndIconOnClickListener(new ElasticClearFieldListener(this, 2));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(longClickListener);
        calcButton.setOnClickListener(this);

        // All three fields share the editor, text and spinner listeners; a hidden field keeps
        // them, but updateUnits() gives it IME_ACTION_NONE.
        energyInput.setOnEditorActionListener(this);
        elasticInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);
        energyInput.addTextChangedListener(this);
        elasticInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);
        energySpinner.setOnItemSelectedListener(this);
        elasticSpinner.setOnItemSelectedListener(this);
        lengthSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        ((FormulaActivity) context3).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_energy_elastic_title));
        ((FormulaActivity) context3).setHeaderImage(R.drawable.img_f1_energy_elastic);

        // Model that supplies the inverse formulas used in cases 1 and 2 of calculate().
        calculator = new PhysicsFormulas(context3, 16);  // Main Model
        // Order matters: updateUnits() installs the answer adapter and unitSymbol, then reset()
        // clears the fields and sets every spinner back to position 0.
        updateUnits();
        reset();
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the erase action is handled here; returning false leaves other menu items to normal
        // processing.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public final void beforeTextChanged(CharSequence seq, int start, int count, int after) {
        //  Not used
    }

    @Override
    public final void onTextChanged(CharSequence seq, int start, int before, int count) {
        //  Not used too
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // At or past the maximum length the matching field gets an overflow error, found by
        // comparing the editable by identity with each field's getEditableText(). Below the limit
        // clearErrors() clears all three fields, so editing one field also removes errors shown on
        // the others.
        if (editable.length() >= getTieMaxLength()) {
            if (editable == elasticInput.getEditableText()) {
                elasticLayout.setError(getOverflowMessage(2));
            } else if (editable == energyInput.getEditableText()) {
                energyLayout.setError(getOverflowMessage(2));
            } else if (editable == lengthInput.getEditableText()) {
                lengthLayout.setError(getOverflowMessage(2));
            }
        } else clearErrors();
    }

    @Override
    public final void onClick(@NonNull View v) {
        // Buttons are told apart by view id, since this fragment is the click listener for all
        // three.
        int id = v.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyCallback);
        } else if (id == R.id.imb_equation) {
            // Builds one entry per formula in formulaIndex order, pairing its name with its
            // equation image, for the host's choice dialog.
            Resources res = context3.getResources();
            List<IdTextParcelable> formulaList = new ArrayList<>();
            for (int i = 0; i < formulaImages.length; i++) {
                int imgId = formulaImages[i];
                String name = res.getString(formulaNames[i]);
                formulaList.add(new IdTextParcelable(name, imgId));
            }
            ((FormulaActivity) formulaListener).showChoiceDialog(formulaList);
        }
    }

    @Override
    public final boolean onEditorAction(TextView tv, int actionId, KeyEvent ke) {
        // Only Done triggers a calculation, and updateUnits() puts Done on the last visible field,
        // so finishing input there computes the answer. Returning false for other actions lets the
        // default handling, such as moving to the next field, run.
        if (actionId == EditorInfo.IME_ACTION_DONE ) {
            calculate();
            return true;
        } else return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // A change of any input unit or of the answer unit recomputes at once when
        // atMostOneEmpty() holds for the three inputs; otherwise the shown result is blanked.
        EditText[] inputs = new EditText[] {energyInput, elasticInput, lengthInput};
        if (atMostOneEmpty(inputs)) calculate();
        else showResult(null);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        //  Not used
    }

    @Override
    public final void onModeChanged(int fomulaId) {
        // Switches the unknown, then rebuilds the unit list and layout before clearing every
        // field, so nothing entered for the previous formula carries over.
        formulaIndex = fomulaId;
        updateUnits();
        reset();
    }

    //// DOMAIN METHODS

    public final void calculate() {
        // Each case parses its two visible inputs in order and stops at the first failure. The
        // catch shows the message on that field and breaks out of the switch, so later steps and
        // showResult() are skipped and the value fields keep whatever they held.
        switch (formulaIndex) {
            case 0:
                try {
                    elasticValue = UnitConverter.parseInput(context3, (elasticInput));
                    elasticValue = UnitConverter.convertElasticConstant(elasticValue, elasticSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException exc) {
                    showError(context3, elasticLayout, exc.getMessage());
                    break;
                }
                try {
                    lengthValue = UnitConverter.parseInput(context3, (lengthInput));
                    lengthValue = UnitConverter.convertDistance(lengthValue, lengthSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException exc) {
                    showError(context3, lengthLayout, exc.getMessage());
                    break;
                }
                // Energy is k·x²/2 in base units; for example, k = 200 and x = 0.1 give 200 × 0.1
                // × 0.1 / 2 = 1.0 before conversion to the answer unit.
                energyValue = elasticValue * lengthValue * lengthValue / 2.0;
                answerValue = UnitConverter.convertWork(energyValue, 0, answerSpinner.getSelectedItemPosition());
                showResult(answerValue);
                break;
            case 1:
                try {
                    energyValue = UnitConverter.parseInput(context3, (energyInput));
                    energyValue = UnitConverter.convertWork(energyValue, energySpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException exc) {
                    showError(context3, energyLayout, exc.getMessage());
                    break;
                }
                try {
                    lengthValue = UnitConverter.parseInput(context3, (lengthInput));
                    lengthValue = UnitConverter.convertDistance(lengthValue, lengthSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException exc) {
                    showError(context3, lengthLayout, exc.getMessage());
                    break;
                }
                try {
                    // An ArithmeticException from this block is shown on the length field, and an
                    // IllegalArgumentException on the energy field.
                    elasticValue = calculator.twiceOverSquare(energyValue, lengthValue);
                    answerValue = UnitConverter.convertElasticConstant(elasticValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException exc) {
                    showError(context3, lengthLayout, exc.getMessage());
                    break;
                } catch (IllegalArgumentException exc) {
                    showError(context3, energyLayout, exc.getMessage());
                    break;
                }
                showResult(answerValue);
                break;
            case 2:
                try {
                    energyValue = UnitConverter.parseInput(context3, (energyInput));
                    energyValue = UnitConverter.convertWork(energyValue, energySpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException exc) {
                    showError(context3, energyLayout, exc.getMessage());
                    break;
                }
                try {
                    elasticValue = UnitConverter.parseInput(context3, (elasticInput));
                    elasticValue = UnitConverter.convertElasticConstant(elasticValue, elasticSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException exc) {
                    showError(context3, elasticLayout, exc.getMessage());
                    break;
                }
                try {
                    // Here an ArithmeticException is shown on the elastic constant field, and an
                    // IllegalArgumentException on the energy field.
                    lengthValue = calculator.rootOfDoubleQuotient(energyValue, elasticValue);
                    answerValue = UnitConverter.convertDistance(lengthValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException exc) {
                    showError(context3, elasticLayout, exc.getMessage());
                    break;
                } catch (IllegalArgumentException exc) {
                    showError(context3, energyLayout, exc.getMessage());
                    break;
                }
                showResult(answerValue);
                break;
        }
    }

    /**
     * Zeroes the working values, puts every spinner back to its first unit, empties the inputs and
     * shows "-" with no errors.
     */
    public final void reset() {
        energyValue = 0d;
        elasticValue = 0d;
        lengthValue = 0d;
        answerValue = 0d;
        energySpinner.setSelection(0);
        elasticSpinner.setSelection(0);
        lengthSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        energyInput.setText("");
        elasticInput.setText("");
        lengthInput.setText("");
        showResult(null);
        clearErrors();
        // Focus goes to the first visible field: the elastic constant when energy is unknown,
        // otherwise the energy field.
        if (formulaIndex == 0) {
            elasticInput.requestFocus();
        } else energyInput.requestFocus();
    }

    public final void clearErrors() {
        // Clearing the message alone leaves the error area laid out, so error display is also
        // switched off for each layout.
        energyLayout.setError(null);
        elasticLayout.setError(null);
        lengthLayout.setError(null);
        energyLayout.setErrorEnabled(false);
        elasticLayout.setErrorEnabled(false);
        lengthLayout.setErrorEnabled(false);
    }

    public final void updateUnits() {
        Resources res = context3.getResources();
        // Each case loads the unknown's units into the answer adapter, shows its equation image
        // and name, and hides its own input row. It also sets IME actions so that Next on the
        // first visible field leads to the second, which gets Done.
        switch(formulaIndex) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_energy);
                equationButton.setImageResource(formulaImages[0]);
                unknownLabel.setText(res.getString(formulaNames[0]));
                unitSymbol = res.getString(symbolIds[0]);
                energyRow.setVisibility(View.GONE);
                elasticRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                elasticInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                elasticInput.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_elastic_constant);
                equationButton.setImageResource(formulaImages[1]);
                unknownLabel.setText(res.getString(formulaNames[1]));
                unitSymbol = res.getString(symbolIds[1]);
                energyRow.setVisibility(View.VISIBLE);
                elasticRow.setVisibility(View.GONE);
                lengthRow.setVisibility(View.VISIBLE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                elasticInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                energyInput.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(formulaImages[2]);
                unknownLabel.setText(res.getString(formulaNames[2]));
                unitSymbol = res.getString(symbolIds[2]);
                energyRow.setVisibility(View.VISIBLE);
                elasticRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.GONE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                elasticInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                energyInput.requestFocus();
                break;
        }
        // Applied after the switch, so whichever adapter a case built gets the same dropdown
        // layout before answerSpinner takes it.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    public final void showError(Context context,  TextInputLayout layout, String msg) {
        // Puts the message on the failed field, focuses it and opens the keyboard so the value can
        // be corrected, then blanks any earlier result.
        layout.setError(msg);
        layout.requestFocus();
        CalculatorFragment.showKeyboard(context, layout);
        showResult(null);
    }

    public final void showResult(Double result) {
        // A null result shows "-". Otherwise the label selected in the answer spinner is the unit
        // text passed to appendAnswer() with unitSymbol and the value, and the output is rendered
        // as HTML; the keyboard is hidden through lengthInput, the app bar is collapsed and errors
        // are cleared.
        if (result != null) {
            String answer = (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition());
            answerView.setText(Html.fromHtml(appendAnswer(unitSymbol, answer, result)));
            hideKeyboard(context3, lengthInput);
            ((FormulaActivity) context3).collapseAppBar();
            clearErrors();
        } else answerView.setText("-");
    }
}
