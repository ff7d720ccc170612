package app.formula2;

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
import androidx.annotation.Nullable;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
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
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

/**
 * Doppler effect calculator. It solves for one of fo, fs, v, vo or vs from the other four, each
 * input having its own unit spinner, and shows the answer in the unit chosen on spinnerAnswer.
 */
public class DopplerEffectFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    // region Atributos

    public int formulaType = 0; // 0 == fo; 1 == fs; 2 == v; 3 == vo; 4 == vs

    /**
     * These three arrays are indexed by formulaType. They must stay parallel, with five entries in
     * the order fo, fs, v, vo, vs. onClick also loops over imageResources.length and reads
     * labelResources at the same index.
     */
    public final int[] imageResources = {
            R.drawable.img_calc_f4_doppler_effect_fo, R.drawable.img_calc_f4_doppler_effect_fs,
            R.drawable.img_calc_f4_doppler_effect_v , R.drawable.img_calc_f4_doppler_effect_vo,
            R.drawable.img_calc_f4_doppler_effect_vs
    },
            labelResources = {
                    R.string.var_frequency_source_apparent, R.string.var_frequency_source_real,
                    R.string.var_speed_wave            , R.string.var_speed_observer,
                    R.string.var_speed_source
            },
            symbolResources = {
                    R.string.var_frequency_symbol_fo, R.string.var_frequency_symbol_fs,
                    R.string.var_speed_symbol_v     , R.string.var_speed_symbol_vo,
                    R.string.var_speed_symbol_vs
            };

    public ImageButton equationButton, copyButton;

    public TextView labelFrequency1, labelFrequency2, labelSpeed1, labelSpeed2, labelSpeed3, unknownText, answerText;

    public TextInputEditText inputFrequency1, inputFrequency2, inputSpeed1, inputSpeed2, inputSpeed3;

    public TextInputLayout inputLayoutFrequency1, inputLayoutFrequency2, inputLayoutSpeed1, inputLayoutSpeed2, inputLayoutSpeed3;

    public LinearLayout rowFrequency1, rowFrequency2, rowSpeed1, rowSpeed2, rowSpeed3;

    public Button calcButton;

    public Spinner spinnerFrequency1, spinnerFrequency2, spinnerSpeed1, spinnerSpeed2, spinnerSpeed3, spinnerAnswer;

    public ArrayAdapter unitAdapter;

    public String unitSymbol;

    public Context mContext;

    public FormulaChoiceListener formulaListener;

    public PhysicsFormulas calculator;

    public Double frequency1Value, frequency2Value, speed1Value, speed2Value, speed3Value, resultValue;


    // endregion

    // region Ciclo de vida

    @Override
    public final void onAttach(@NonNull Context context) {

        super.onAttach(context);

        // The host must implement FormulaChoiceListener or attaching fails. The context is also
        // cast to FormulaActivity in several places, so in practice the host has to be that
        // activity.
        if (context instanceof FormulaChoiceListener)
            this.formulaListener = (FormulaChoiceListener) context;
        else
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");

        mContext = context;

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called and the erase action never appears.
        setHasOptionsMenu(true);

    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View    fv = inflater.inflate(R.layout.fragment_f4_doppler_effect, container, false);

        equationButton    = fv.findViewById(R.id.imb_equation); // Equação
        copyButton        = fv.findViewById(R.id.imb_copy);     // Botão copiar resultado

        unknownText = fv.findViewById(R.id.txv_unknown); // Texto (incógnita)
        answerText  = fv.findViewById(R.id.txv_answer);  // Texto de resposta

        labelFrequency1 = fv.findViewById(R.id.txv_frequency_1); // Frequência 1
        labelFrequency2 = fv.findViewById(R.id.txv_frequency_2); // Frequência 2

        labelSpeed1 = fv.findViewById(R.id.txv_speed_1); // Velocidade 1
        labelSpeed2 = fv.findViewById(R.id.txv_speed_2); // Velocidade 2
        labelSpeed3 = fv.findViewById(R.id.txv_speed_3); // Velocidade 3

        rowFrequency1 = fv.findViewById(R.id.lnl_frequency_1); // Frequência 1
        rowFrequency2 = fv.findViewById(R.id.lnl_frequency_2); // Frequência 2

        rowSpeed1 = fv.findViewById(R.id.lnl_speed_1); // Velocidade 1
        rowSpeed2 = fv.findViewById(R.id.lnl_speed_2); // Velocidade 2
        rowSpeed3 = fv.findViewById(R.id.lnl_speed_3); // Velocidade 3

        inputFrequency1 = fv.findViewById(R.id.tie_frequency_1); // Campo de entrada da frequência 1
        inputFrequency2 = fv.findViewById(R.id.tie_frequency_2); // Campo de entrada da frequência 2

        inputSpeed1 = fv.findViewById(R.id.tie_speed_1); // Campo de entrada da velocidade 1
        inputSpeed2 = fv.findViewById(R.id.tie_speed_2); // Campo de entrada da velocidade 2
        inputSpeed3 = fv.findViewById(R.id.tie_speed_3); // Campo de entrada da velocidade 3

        inputLayoutFrequency1 = fv.findViewById(R.id.til_frequency_1); // Layout do campo de entrada da frequência 1
        inputLayoutFrequency2 = fv.findViewById(R.id.til_frequency_2); // Layout do campo de entrada da frequência 2

        inputLayoutSpeed1 = fv.findViewById(R.id.til_speed_1); // Layout do campo de entrada da velocidade 1
        inputLayoutSpeed2 = fv.findViewById(R.id.til_speed_2); // Layout do campo de entrada da velocidade 2
        inputLayoutSpeed3 = fv.findViewById(R.id.til_speed_3); // Layout do campo de entrada da velocidade 3

        spinnerFrequency1 = fv.findViewById(R.id.spn_frequency_1); // Spinner da frequência 1
        spinnerFrequency2 = fv.findViewById(R.id.spn_frequency_2); // Spinner da frequência 2

        spinnerSpeed1 = fv.findViewById(R.id.spn_speed_1); // Spinner da velocidade 1
        spinnerSpeed2 = fv.findViewById(R.id.spn_speed_2); // Spinner da velocidade 2
        spinnerSpeed3 = fv.findViewById(R.id.spn_speed_3); // Spinner da velocidade 3

        spinnerAnswer = fv.findViewById(R.id.spn_answer); // Spinner da resposta

        calcButton = fv.findViewById(R.id.btn_calc); // Botão calcular

        return fv;

    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_formula, menu);

    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == R.id.action_erase) {

            reset();

            return true;

        }

        // Returning false lets the activity or other fragments handle every item except erase.
        return false;

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // --- Atribuição de conteúdo

        labelFrequency1.setText(Html.fromHtml(getResources().getString(symbolResources[0])));
        labelFrequency2.setText(Html.fromHtml(getResources().getString(symbolResources[1])));
        labelSpeed1.setText(Html.fromHtml(getResources().getString(symbolResources[2])));
        labelSpeed2.setText(Html.fromHtml(getResources().getString(symbolResources[3])));
        labelSpeed3.setText(Html.fromHtml(getResources().getString(symbolResources[4])));

        inputLayoutFrequency1.setHint(getResources().getString(labelResources[0]));
        inputLayoutFrequency2.setHint(getResources().getString(labelResources[1]));
        inputLayoutSpeed1.setHint(getResources().getString(labelResources[2]));
        inputLayoutSpeed2.setHint(getResources().getString(labelResources[3]));
        inputLayoutSpeed3.setHint(getResources().getString(labelResources[4]));

        inputLayoutFrequency1.setEndIconOnClickListener(new ClearFieldListener(this, 0));
        inputLayoutFrequency2.setEndIconOnClickListener(new ClearFieldListener(this, 1));
        inputLayoutSpeed1.setEndIconOnClickListener(new ClearFieldListener(this, 2));
        inputLayoutSpeed2.setEndIconOnClickListener(new ClearFieldListener(this, 3));
        inputLayoutSpeed3.setEndIconOnClickListener(new ClearFieldListener(this, 4));


        // --- Ações/eventos

        equationButton.setOnClickListener(this);

        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);

        inputFrequency1.setOnEditorActionListener(this);
        inputFrequency2.setOnEditorActionListener(this);
        inputSpeed1.setOnEditorActionListener(this);
        inputSpeed2.setOnEditorActionListener(this);
        inputSpeed3.setOnEditorActionListener(this);

        inputFrequency1.addTextChangedListener(this);
        inputFrequency2.addTextChangedListener(this);
        inputSpeed1.addTextChangedListener(this);
        inputSpeed2.addTextChangedListener(this);
        inputSpeed3.addTextChangedListener(this);

        spinnerFrequency1.setOnItemSelectedListener(this);
        spinnerFrequency2.setOnItemSelectedListener(this);
        spinnerSpeed1.setOnItemSelectedListener(this);
        spinnerSpeed2.setOnItemSelectedListener(this);
        spinnerSpeed3.setOnItemSelectedListener(this);
        spinnerAnswer.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);


        /*  --- Demais configurações ---  */

        ((FormulaActivity) mContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f4_doppler_effect_title));
        ((FormulaActivity) mContext).setHeaderImage(R.drawable.img_f4_doppler_effect);

        // This must exist before any calculate call. The fo and fs cases delegate to it, and the
        // other cases take the division-by-zero message from it.
        calculator = new PhysicsFormulas(mContext, 26);

        // --- Ajusta o formulário com base no tipo de fórmula selecionado ---

        updateForType();

        // updateForType must run before this. It sets the answer spinner's adapter that reset
        // selects into, and the unitSymbol that showResult uses. The listeners are already
        // attached at this point, so the text and selection changes made by reset reach
        // afterTextChanged and onItemSelected.
        reset();

    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only DONE calculates. Returning false for NEXT keeps the default move to the next field.
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            calculate();

            return true;

        }

        return false;

    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // A unit change recalculates only when this check on the five inputs passes. The unknown's
        // input is hidden and stays empty after reset. Otherwise the answer is replaced by "-", so
        // no earlier value stays on screen beside a different unit.
        if (CalculatorFragment.atMostOneEmpty(new EditText[]{inputFrequency1, inputFrequency2, inputSpeed1, inputSpeed2, inputSpeed3}))
            calculate();
        else
            showResult(null);

    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {

        // Any edit below the limit clears the errors on all five fields, including calculation
        // errors placed on other fields.
        if (s.length() >= getTieMaxLength()) {

            // --- Exibe mensagem de erro no final do último campo

            TextInputLayout temp = null;

            // --- Identifica o campo que atingiu o comprimento máximo

            if (s == inputFrequency1.getEditableText())
                temp = inputLayoutFrequency1;
            else
            if (s == inputFrequency2.getEditableText())
                temp = inputLayoutFrequency2;
            else
            if (s == inputSpeed1.getEditableText())
                temp = inputLayoutSpeed1;
            else
            if (s == inputSpeed2.getEditableText())
                temp = inputLayoutSpeed2;
            else
            if (s == inputSpeed3.getEditableText())
                temp = inputLayoutSpeed3;

            // The Editable matched none of the five inputs, so no layout receives the message.
            if(temp == null)
                return;

            temp.setError(getOverflowMessage(2));

        } else
            clearErrors();

    }

    @Override
    public final void onClick(@NonNull View v) {

        final int vid = v.getId();

        if (vid == R.id.btn_calc)
            calculate();
        else
        if (vid == R.id.imb_equation) {

            Resources res = mContext.getResources();

            // Entries follow formulaType order, with each label paired with the equation image at
            // the same index.
            ArrayList<IdTextParcelable> choiceList = new ArrayList<>();

            for (int i = 0; i < imageResources.length; i++)
                choiceList.add(new IdTextParcelable(res.getString(labelResources[i]), imageResources[i]));

            ((FormulaActivity) formulaListener).showChoiceDialog(choiceList);

        } else
        if (vid == R.id.imb_copy)
            ViewUtils.animateClick(copyButton, copyAction);

    }

    /**
     * Rebuilds the form for the new index and resets all inputs and units, so values typed for the
     * previous mode are dropped.
     */
    @Override
    public final void onModeChanged(int idx) {

        // --- Altera o tipo de fórmula

        this.formulaType = idx;

        updateForType();

        reset();

    }

    // endregion

    // region Ações

    public final DispatchingAnimatorListener copyAction = new DispatchingAnimatorListener(12, this);

    /**
     * Reads the inputs for the current formulaType, computes the unknown and shows it. On a bad
     * input or a zero divisor, it marks the related field and returns without a result.
     */
    public final void calculate() {

        // Field mapping, following labelResources and the rows hidden in updateForType: frequency1
        // = fo, frequency2 = fs, speed1 = v, speed2 = vo, speed3 = vs. Each case reads only the
        // four visible inputs and converts each to unit index 0, so the formulas always work in
        // that base unit. The result is converted from index 0 to the answer spinner's unit.
        switch(formulaType) {

            case 0: // f'

                try {

                    // Inputs are parsed in field order. The first one that fails gets the error
                    // and ends the calculation. Values already parsed stay in their fields, so
                    // after a failure the *Value fields can hold a mix of new and old data.
                    frequency2Value = UnitConverter.parseInput(mContext, inputFrequency2);

                    frequency2Value = UnitConverter.convertFrequency(frequency2Value, spinnerFrequency2.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutFrequency2, e.getMessage());

                    return;

                }

                try {

                    speed1Value = UnitConverter.parseInput(mContext, inputSpeed1);

                    speed1Value = UnitConverter.convertSpeed(speed1Value, spinnerSpeed1.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutSpeed1, e.getMessage());

                    return;

                }

                try {

                    speed2Value = UnitConverter.parseInput(mContext, inputSpeed2);

                    speed2Value = UnitConverter.convertSpeed(speed2Value, spinnerSpeed2.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutSpeed2, e.getMessage());

                    return;

                }

                try {

                    speed3Value = UnitConverter.parseInput(mContext, inputSpeed3);

                    speed3Value = UnitConverter.convertSpeed(speed3Value, spinnerSpeed3.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutSpeed3, e.getMessage());

                    return;

                }

                try {

                    // Arguments are passed as fs, v, vs, vo. An ArithmeticException is shown on
                    // the v and vs fields, and any other IllegalArgumentException on fs.
                    // NumberFormatException is a subclass of IllegalArgumentException, so one
                    // thrown here also lands on the fs field.
                    frequency1Value = calculator.frequencyFromSum(frequency2Value, speed1Value, speed3Value, speed2Value);

                    resultValue = UnitConverter.convertFrequency(frequency1Value, 0, spinnerAnswer.getSelectedItemPosition());

                } catch (ArithmeticException e) {

                    showError(mContext, inputLayoutSpeed1, e.getMessage());

                    showError(mContext, inputLayoutSpeed3, e.getMessage());

                    return;

                } catch (IllegalArgumentException e) {

                    showError(mContext, inputLayoutFrequency2, e.getMessage());

                    return;

                }

                break;

            case 1: // fs

                try {

                    frequency1Value = UnitConverter.parseInput(mContext, inputFrequency1);

                    frequency1Value = UnitConverter.convertFrequency(frequency1Value, spinnerFrequency1.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutFrequency1, e.getMessage());

                    return;

                }

                try {

                    speed1Value = UnitConverter.parseInput(mContext, inputSpeed1);

                    speed1Value = UnitConverter.convertSpeed(speed1Value, spinnerSpeed1.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutSpeed1, e.getMessage());

                    return;

                }

                try {

                    speed2Value = UnitConverter.parseInput(mContext, inputSpeed2);

                    speed2Value = UnitConverter.convertSpeed(speed2Value, spinnerSpeed2.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutSpeed2, e.getMessage());

                    return;

                }

                try {

                    speed3Value = UnitConverter.parseInput(mContext, inputSpeed3);

                    speed3Value = UnitConverter.convertSpeed(speed3Value, spinnerSpeed3.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutSpeed3, e.getMessage());

                    return;

                }

                try {

                    // Arguments are passed as fo, v, vs, vo. An ArithmeticException is shown on
                    // the v and vo fields, and any other IllegalArgumentException on fo.
                    frequency2Value = calculator.frequencyFromPair(frequency1Value, speed1Value, speed3Value, speed2Value);

                    resultValue = UnitConverter.convertFrequency(frequency2Value, 0, spinnerAnswer.getSelectedItemPosition());

                } catch (ArithmeticException e) {

                    showError(mContext, inputLayoutSpeed1, e.getMessage());

                    showError(mContext, inputLayoutSpeed2, e.getMessage());

                    return;

                } catch (IllegalArgumentException e) {

                    showError(mContext, inputLayoutFrequency1, e.getMessage());

                    return;

                }

                break;

            case 2: // v

                try {

                    frequency1Value = UnitConverter.parseInput(mContext, inputFrequency1);

                    frequency1Value = UnitConverter.convertFrequency(frequency1Value, spinnerFrequency1.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutFrequency1, e.getMessage());

                    return;

                }

                try {

                    frequency2Value = UnitConverter.parseInput(mContext, inputFrequency2);

                    frequency2Value = UnitConverter.convertFrequency(frequency2Value, spinnerFrequency2.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutFrequency2, e.getMessage());

                    return;

                }

                try {

                    speed2Value = UnitConverter.parseInput(mContext, inputSpeed2);

                    speed2Value = UnitConverter.convertSpeed(speed2Value, spinnerSpeed2.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutSpeed2, e.getMessage());

                    return;

                }

                try {

                    speed3Value = UnitConverter.parseInput(mContext, inputSpeed3);

                    speed3Value = UnitConverter.convertSpeed(speed3Value, spinnerSpeed3.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutSpeed3, e.getMessage());

                    return;

                }

                try {

                    // Worked example in base units: fo = 110, fs = 100, vo = 10, vs = 0 gives v =
                    // (100·10 − 110·0) / (110 − 100) = 100. Equal frequencies leave v
                    // undetermined, which is why this guard exists.
                    double denominator = frequency1Value - frequency2Value;

                    // Java double division by zero gives Infinity or NaN instead of throwing, so
                    // this check raises the ArithmeticException itself. Without it an infinite or
                    // NaN speed would be shown as the answer.
                    if (denominator == 0.0)
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));

                    // v = (fs·vo − fo·vs) / (fo − fs)
                    speed1Value = (frequency2Value * speed2Value - frequency1Value * speed3Value) / denominator;

                    resultValue = UnitConverter.convertSpeed(speed1Value, 0, spinnerAnswer.getSelectedItemPosition());

                } catch (ArithmeticException e) {

                    showError(mContext, inputLayoutFrequency1, e.getMessage());

                    showError(mContext, inputLayoutFrequency2, e.getMessage());

                    return;

                }

                break;

            case 3: // vo

                try {

                    frequency1Value = UnitConverter.parseInput(mContext, inputFrequency1);

                    frequency1Value = UnitConverter.convertFrequency(frequency1Value, spinnerFrequency1.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutFrequency1, e.getMessage());

                    return;

                }

                try {

                    frequency2Value = UnitConverter.parseInput(mContext, inputFrequency2);

                    frequency2Value = UnitConverter.convertFrequency(frequency2Value, spinnerFrequency2.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutFrequency2, e.getMessage());

                    return;

                }

                try {

                    speed1Value = UnitConverter.parseInput(mContext, inputSpeed1);

                    speed1Value = UnitConverter.convertSpeed(speed1Value, spinnerSpeed1.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutSpeed1, e.getMessage());

                    return;

                }

                try {

                    speed3Value = UnitConverter.parseInput(mContext, inputSpeed3);

                    speed3Value = UnitConverter.convertSpeed(speed3Value, spinnerSpeed3.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutSpeed3, e.getMessage());

                    return;

                }

                try {

                    // fs is the divisor here, and a double division would not throw on its own.
                    // Example: fo = 110, fs = 100, v = 100, vs = 0 gives vo = (0 + 100)·110/100 −
                    // 100 = 10.
                    if (frequency2Value == 0.0)
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));

                    // vo = (vs + v)·fo / fs − v
                    speed2Value = (speed3Value + speed1Value) * frequency1Value / frequency2Value - speed1Value;

                    resultValue = UnitConverter.convertSpeed(speed2Value, 0, spinnerAnswer.getSelectedItemPosition());

                } catch (ArithmeticException e) {

                    showError(mContext, inputLayoutFrequency2, e.getMessage());

                    return;

                }

                break;

            case 4: // vs

                double result;

                try {

                    frequency1Value = UnitConverter.parseInput(mContext, inputFrequency1);

                    frequency1Value = UnitConverter.convertFrequency(frequency1Value, spinnerFrequency1.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutFrequency1, e.getMessage());

                    return;

                }

                try {

                    frequency2Value = UnitConverter.parseInput(mContext, inputFrequency2);

                    frequency2Value = UnitConverter.convertFrequency(frequency2Value, spinnerFrequency2.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutFrequency2, e.getMessage());

                    return;

                }

                try {

                    speed1Value = UnitConverter.parseInput(mContext, inputSpeed1);

                    speed1Value = UnitConverter.convertSpeed(speed1Value, spinnerSpeed1.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutSpeed1, e.getMessage());

                    return;

                }

                try {

                    speed2Value = UnitConverter.parseInput(mContext, inputSpeed2);

                    speed2Value = UnitConverter.convertSpeed(speed2Value, spinnerSpeed2.getSelectedItemPosition(), 0);

                } catch (NumberFormatException | NullPointerException e) {

                    showError(mContext, inputLayoutSpeed2, e.getMessage());

                    return;

                }

                try {

                    // fo is the divisor here. Example: fo = 110, fs = 100, v = 100, vo = 10 gives
                    // vs = (10 + 100)·100/110 − 100 = 0.
                    if (frequency1Value == 0.0)
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));

                    // vs = (vo + v)·fs / fo − v
                    result = (speed2Value + speed1Value) * frequency2Value / frequency1Value - speed1Value;

                    speed3Value = result;

                    resultValue = UnitConverter.convertSpeed(result, 0, spinnerAnswer.getSelectedItemPosition());

                } catch (ArithmeticException e) {

                    showError(mContext, inputLayoutFrequency1, e.getMessage());

                    return;

                }

                break;

            // A formulaType outside 0 to 4 returns before showResult and leaves the previous
            // answer text as it was.
            default:

                return;

        }

        showResult(resultValue);

    }

    /**
     * Zeros all stored values, returns every spinner to index 0 and empties the inputs. It then
     * clears the answer and errors and focuses the first visible input.
     */
    public final void reset() {

        // --- Zera as variáveis ---

        frequency1Value = frequency2Value = speed1Value = speed2Value = speed3Value = resultValue = 0.0;

        // --- Reinicia as seleções ---

        spinnerFrequency1.setSelection(0);
        spinnerFrequency2.setSelection(0);

        spinnerSpeed1.setSelection(0);
        spinnerSpeed2.setSelection(0);
        spinnerSpeed3.setSelection(0);

        // Like the input spinners above, index 0 is the unit every calculation converts through.
        // After reset, all inputs and the answer therefore start in that unit.
        spinnerAnswer.setSelection(0);

        // --- Reinicia os campos de entrada ---

        inputFrequency1.setText("");
        inputFrequency2.setText("");

        inputSpeed1.setText("");
        inputSpeed2.setText("");
        inputSpeed3.setText("");

        showResult(null);

        clearErrors();

        // reset also runs on every mode change. In mode 0 the fo row is hidden, so focus goes to
        // fs, the first visible input.
        if (formulaType == 0)
            inputFrequency2.requestFocus();
        else
            inputFrequency1.requestFocus();

    }

    /**
     * Clearing one input also clears the answer and every error, because the shown result no
     * longer matches the inputs.
     */
    public final void clearInput(TextInputEditText input) {

        input.setText(""); // Reinicia o texto do campo

        input.requestFocus(); // Traz o foco ao campo

        showResult(null);

        clearErrors();

    }

    public final void clearErrors() {

        inputLayoutFrequency1.setError(null);
        // Disabling error mode after clearing the text also removes the space TextInputLayout
        // reserves for the error line.
        inputLayoutFrequency1.setErrorEnabled(false);
        inputLayoutFrequency2.setError(null);
        inputLayoutFrequency2.setErrorEnabled(false);
        inputLayoutSpeed1.setError(null);
        inputLayoutSpeed1.setErrorEnabled(false);
        inputLayoutSpeed2.setError(null);
        inputLayoutSpeed2.setErrorEnabled(false);
        inputLayoutSpeed3.setError(null);
        inputLayoutSpeed3.setErrorEnabled(false);

    }

    /**
     * A null result shows "-". A value is formatted with the unknown's symbol and the answer
     * spinner's current unit label. It then hides the keyboard, collapses the app bar and clears
     * all field errors.
     */
    @SuppressLint("SetTextI18n")
    public final void showResult(@Nullable Double result) {

        if (result != null) {

            answerText.setText(Html.fromHtml(appendAnswer(unitSymbol, (String) spinnerAnswer.getItemAtPosition(spinnerAnswer.getSelectedItemPosition()), result)));

            CalculatorFragment.hideKeyboard(mContext, inputSpeed3);

            ((FormulaActivity) mContext).collapseAppBar();

            clearErrors();

        } else
            answerText.setText("-");

    }

    /**
     * Also clears the answer, so an error never appears beside a result from earlier inputs. When
     * this is called twice in a row, focus and keyboard end on the second layout.
     */
    public final void showError(Context context, TextInputLayout inputLayout, String errorText) {

        inputLayout.setError(errorText);

        inputLayout.requestFocus();

        CalculatorFragment.showKeyboard(context, inputLayout);

        showResult(null);

    }

    /**
     * Sets the unknown's label, symbol, equation image and answer units for the current
     * formulaType. It hides the unknown's row and assigns the IME actions. Inputs are not cleared
     * here; both callers run reset afterwards.
     */
    public final void updateForType() {

        final Resources res = mContext.getResources();

        switch (formulaType) {

            case 0: // f'

                // The fo and fs modes use frequency units and the other modes use speed units.
                // Only the answer spinner receives this adapter. Its position is passed to the
                // converter as the target unit index, so the array order must match the
                // converter's indices.
                unitAdapter = createSpinnerAdapter(R.array.units_frequency);

                equationButton.setImageResource(imageResources[0]);

                unknownText.setText(res.getString(labelResources[0]));
                unitSymbol   = res.getString(symbolResources[0]);

                rowFrequency1.setVisibility(View.GONE);
                rowFrequency2.setVisibility(View.VISIBLE);

                rowSpeed1.setVisibility(View.VISIBLE);
                rowSpeed2.setVisibility(View.VISIBLE);
                rowSpeed3.setVisibility(View.VISIBLE);

                // The hidden input gets IME_ACTION_NONE, and the last visible input gets
                // IME_ACTION_DONE, which onEditorAction turns into a calculation. If row
                // visibility changes, both of these must change with it.
                inputFrequency1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                inputFrequency2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputSpeed1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputSpeed2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputSpeed3.setImeOptions(EditorInfo.IME_ACTION_DONE);

                inputFrequency2.requestFocus();

                break;

            case 1: // fs

                unitAdapter = createSpinnerAdapter(R.array.units_frequency);

                equationButton.setImageResource(imageResources[1]);

                unknownText.setText(res.getString(labelResources[1]));
                unitSymbol   = res.getString(symbolResources[1]);

                rowFrequency1.setVisibility(View.VISIBLE);
                rowFrequency2.setVisibility(View.GONE);

                rowSpeed1.setVisibility(View.VISIBLE);
                rowSpeed2.setVisibility(View.VISIBLE);
                rowSpeed3.setVisibility(View.VISIBLE);

                inputFrequency1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputFrequency2.setImeOptions(EditorInfo.IME_ACTION_NONE);
                inputSpeed1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputSpeed2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputSpeed3.setImeOptions(EditorInfo.IME_ACTION_DONE);

                inputFrequency1.requestFocus();

                break;

            case 2: // v

                unitAdapter = createSpinnerAdapter(R.array.units_speed);

                equationButton.setImageResource(imageResources[2]);

                unknownText.setText(res.getString(labelResources[2]));
                unitSymbol   = res.getString(symbolResources[2]);

                rowFrequency1.setVisibility(View.VISIBLE);
                rowFrequency2.setVisibility(View.VISIBLE);

                rowSpeed1.setVisibility(View.GONE);
                rowSpeed2.setVisibility(View.VISIBLE);
                rowSpeed3.setVisibility(View.VISIBLE);

                inputFrequency1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputFrequency2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputSpeed1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                inputSpeed2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputSpeed3.setImeOptions(EditorInfo.IME_ACTION_DONE);

                inputFrequency1.requestFocus();

                break;

            case 3: // vo

                unitAdapter = createSpinnerAdapter(R.array.units_speed);

                equationButton.setImageResource(imageResources[3]);

                unknownText.setText(res.getString(labelResources[3]));
                unitSymbol   = res.getString(symbolResources[3]);

                rowFrequency1.setVisibility(View.VISIBLE);
                rowFrequency2.setVisibility(View.VISIBLE);

                rowSpeed1.setVisibility(View.VISIBLE);
                rowSpeed2.setVisibility(View.GONE);
                rowSpeed3.setVisibility(View.VISIBLE);

                inputFrequency1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputFrequency2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputSpeed1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputSpeed2.setImeOptions(EditorInfo.IME_ACTION_NONE);
                inputSpeed3.setImeOptions(EditorInfo.IME_ACTION_DONE);

                inputFrequency1.requestFocus();

                break;

            case 4: // vs

                unitAdapter = createSpinnerAdapter(R.array.units_speed);

                equationButton.setImageResource(imageResources[4]);

                unknownText.setText(res.getString(labelResources[4]));
                unitSymbol   = res.getString(symbolResources[4]);

                rowFrequency1.setVisibility(View.VISIBLE);
                rowFrequency2.setVisibility(View.VISIBLE);

                rowSpeed1.setVisibility(View.VISIBLE);
                rowSpeed2.setVisibility(View.VISIBLE);
                rowSpeed3.setVisibility(View.GONE);

                inputFrequency1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputFrequency2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                inputSpeed1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // With the vs row hidden, vo is the last visible input and so carries DONE.
                inputSpeed2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                inputSpeed3.setImeOptions(EditorInfo.IME_ACTION_NONE);

                inputFrequency1.requestFocus();

                break;

        }

        // The adapter is only replaced on the answer spinner. The input spinners keep their own
        // unit lists, which the converter calls read by position.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerAnswer.setAdapter(unitAdapter);

        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);

    }

    public final CopyResultLongClickListener copyLongClickListener =
            new CopyResultLongClickListener(this, 3);

    // endregion

}
