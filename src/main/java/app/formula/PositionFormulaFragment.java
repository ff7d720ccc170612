package app.formula;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**{@link Fragment} com funções para calcular posição final, posição inicial, velocidade ou tempo no MRU.
 *
 * Função horária da posição: {@code s = s0 + v * t}
 * Posição inicial: {@code s0 = s - v * t}
 * Velocidade: {@code v = (s - s0) / t}
 * Tempo: {@code t = (s - s0) / v}
 */
public class PositionFormulaFragment extends CalculatorFragment implements
        ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, android.text.TextWatcher {
    /* Code block: Fields. */
    public TextView position1Label; //Label textview1.
    public TextView position2Label; //Label textview2.
    public TextView speed1Label; //Label da velocidade.
    public TextView time1Label; //Label do tempo.
    public TextView unknownLabel; //Label para informar a quantidade a ser calculada.
    public TextView answerView; //Textview para exibir o resultado.

    public LinearLayout position1Row; //LinearLayout que contém s.
    public LinearLayout position2Row; //LinearLayout que contém s0.
    public LinearLayout speed1Row; //LinearLayout que contém v.
    public LinearLayout time1Row; //LinearLayout que contém t.

    public TextInputEditText position1Input; //Inputedittext1.
    public TextInputEditText position2Input; //Inputedittext2.
    public TextInputEditText speed1Input; //Inputedittext3.
    public TextInputEditText time1Input; //Inputedittext4.

    public TextInputLayout position1InputLayout; //TextInputLayout da inputedittext1.
    public TextInputLayout position2InputLayout; //TextInputLayout da inputedittext2.
    public TextInputLayout speed1InputLayout; //TextInputLayout da inputedittext3.
    public TextInputLayout time1InputLayout; //TextInputLayout da inputedittext4.

    public Spinner position1Unit; //Spinner de unidades de medida 1.
    public Spinner position2Unit; //Spinner de unidades de medida 2.
    public Spinner speed1Unit; //Spinner de unidades de medida 3.
    public Spinner time1Unit; //Spinner de unidades de medida 4.
    public Spinner answerUnit; //Spinner de unidades de medida para a resposta.

    public Button calcButton; //Botão para calcular.
    public ImageButton equationButton; //Botão que exibe a equação do modo atual.
    public ImageButton copyButton; //Botão para copiar o resultado.

    public ArrayAdapter unitAdapter; //ArrayAdapter para o spinner de unidades de medida atual.

    /**
     * After calculate(), these hold values in unit index 0, while answerValue holds the result in
     * the selected answer unit.
     */
    public Double position1Value; //Double value equivalente a posição1.
    public Double position2Value; //Double value equivalente a posição2.
    public Double speed1Value; //Double value equivalente a velocidade1.
    public Double time1Value; //Double value equivalente ao tempo1.
    public Double answerValue; //Double value equivalente à resposta.

    public Context activityContext; //Context da activity, obtido em onAttach(...).
    public PhysicsFormulas calculator; //Ocorrência da Classe PhysicsFormulas.
    public String unknownSymbol; //Símbolo da grandeza a ser calculada.
    public FormulaChoiceListener choiceListener; //Listener para exibir dialog de seleção de função.

    /**
     * Valid modes are 0 to 3, matching the arrays below and the cases in applyMode() and
     * calculate().
     */
    public int mode = 0; //Modo de função vigente.

    /**
     * modeImages, variableNames and variableSymbols are indexed by mode: 0 = s, 1 = s0, 2 = v, 3 =
     * t. applyMode() and the choice dialog rely on this shared order and length.
     */
    public final int[] modeImages = {
            R.drawable.img_calc_f1_mru_position_function_s,
            R.drawable.img_calc_f1_mru_position_function_s0,
            R.drawable.img_calc_f1_mru_position_function_v,
            R.drawable.img_calc_f1_mru_position_function_t,
    };
	public final int[] variableNames = {
            R.string.var_length_position_final,
            R.string.var_length_position_initial,
            R.string.var_speed_scale,
            R.string.var_time,
    };
    public final int[] variableSymbols = {
            R.string.var_length_symbol_s,
            R.string.var_length_symbol_s0,
            R.string.var_speed_symbol_v,
            R.string.var_time_symbol_t,
    };
    public final AnimationEndDispatcher copyAction = new AnimationEndDispatcher(this, 12);
    public final CopyLongClickListener resetLongClick = new CopyLongClickListener(this, 3);

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement FormulaChoiceListener, or attaching fails with a
		// RuntimeException. The host is also cast to FormulaActivity elsewhere, so in practice it
		// must be a FormulaActivity.
		if (context instanceof FormulaChoiceListener) {
        choiceListener = (FormulaChoiceListener) context;
        } else
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        // Kept for the casts to FormulaActivity and for resource access outside the fragment
        // lifecycle calls.
        activityContext = context;
	}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f1_position_equation_1, group, false);
        equationButton = (ImageButton) view.findViewById(R.id.imb_equation);
        copyButton = (ImageButton) view.findViewById(R.id.imb_copy);
        unknownLabel = (TextView) view.findViewById(R.id.txv_unknown);
        answerView = (TextView) view.findViewById(R.id.txv_answer);
        position1Label = (TextView) view.findViewById(R.id.txv_position_1);
        position2Label = (TextView) view.findViewById(R.id.txv_position_2);
        speed1Label = (TextView) view.findViewById(R.id.txv_speed_1);
        time1Label = (TextView) view.findViewById(R.id.txv_time_1);
        position1Row = (LinearLayout) view.findViewById(R.id.lnl_position_1);
        position2Row = (LinearLayout) view.findViewById(R.id.lnl_position_2);
        speed1Row = (LinearLayout) view.findViewById(R.id.lnl_speed_1);
        time1Row = (LinearLayout) view.findViewById(R.id.lnl_time_1);
        position1Input = (TextInputEditText) view.findViewById(R.id.tie_position_1);
        position2Input = (TextInputEditText) view.findViewById(R.id.tie_position_2);
        speed1Input = (TextInputEditText) view.findViewById(R.id.tie_speed_1);
        time1Input = (TextInputEditText) view.findViewById(R.id.tie_time_1);
        position1InputLayout = (TextInputLayout) view.findViewById(R.id.til_position_1);
        position2InputLayout = (TextInputLayout) view.findViewById(R.id.til_position_2);
        speed1InputLayout = (TextInputLayout) view.findViewById(R.id.til_speed_1);
        time1InputLayout = (TextInputLayout) view.findViewById(R.id.til_time_1);
        position1Unit = (Spinner) view.findViewById(R.id.spn_position_1);
        position2Unit = (Spinner) view.findViewById(R.id.spn_position_2);
        speed1Unit = (Spinner) view.findViewById(R.id.spn_speed_1);
        time1Unit = (Spinner) view.findViewById(R.id.spn_time_1);
        answerUnit = (Spinner) view.findViewById(R.id.spn_answer);
        calcButton = (Button) view.findViewById(R.id.btn_calc);
        return view;
    }

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_erase) {
			resetFields();
			return true;
		}
		// Returns false for other items so the activity can handle them.
		return false;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		androidx.activity.Labels.setHtml(getResources(), variableSymbols[0], position1Label);
		androidx.activity.Labels.setHtml(getResources(), variableSymbols[1], position2Label);
		androidx.activity.Labels.setHtml(getResources(), variableSymbols[2], speed1Label);
		androidx.activity.Labels.setHtml(getResources(), variableSymbols[3], time1Label);
		position1InputLayout.setHint(getResources().getString(variableNames[0])); //Text exibido no hint.
		position2InputLayout.setHint(getResources().getString(variableNames[1]));
		speed1InputLayout.setHint(getResources().getString(variableNames[2]));
		time1InputLayout.setHint(getResources().getString(variableNames[3]));
		// The index passed to each listener follows the same s, s0, v, t order as the arrays.
		position1InputLayout.setEndIconOnClickListener(new ErrorUnitClickListener(this, 0));
		position2InputLayout.setEndIconOnClickListener(new ErrorUnitClickListener(this, 1));
		speed1InputLayout.setEndIconOnClickListener(new ErrorUnitClickListener(this, 2));
		time1InputLayout.setEndIconOnClickListener(new ErrorUnitClickListener(this, 3));
		equationButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		copyButton.setOnLongClickListener(resetLongClick);
		position1Input.setOnEditorActionListener(this);
		position2Input.setOnEditorActionListener(this);
		speed1Input.setOnEditorActionListener(this);
		time1Input.setOnEditorActionListener(this);
		position1Input.addTextChangedListener(this);
		position2Input.addTextChangedListener(this);
		speed1Input.addTextChangedListener(this);
		time1Input.addTextChangedListener(this);
		position1Unit.setOnItemSelectedListener(this);
		position2Unit.setOnItemSelectedListener(this);
		speed1Unit.setOnItemSelectedListener(this);
		time1Unit.setOnItemSelectedListener(this);
		answerUnit.setOnItemSelectedListener(this);
		calcButton.setOnClickListener(this);
		((FormulaActivity) activityContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_position_function_mru_title));
		((FormulaActivity) activityContext).setHeaderImage(R.drawable.img_f1_mru_position_function1);
		// The calculator is created before applyMode() and resetFields(), because calculate() in
		// mode 3 depends on it.
		calculator = new PhysicsFormulas(activityContext, 29);
        // applyMode() runs before resetFields() so that answerUnit has an adapter for the current
        // mode before its selection is reset.
        applyMode();
		resetFields();
	}

	@Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        TextInputEditText field;
        TextInputLayout errorLayout;
        // The four fields share this watcher. The edited field is found by comparing Editable
        // references. Any edit below the length limit clears errors on all four fields, including
        // errors left by calculate().
        if (editable.length() >= getTieMaxLength()) { //Exibe erro ao atingir o comprimento máximo do campo.
            field = editable == position1Input.getEditableText() ?
                    position1Input :
                    editable == position2Input.getEditableText() ?
                            position2Input :
                            editable == speed1Input.getEditableText() ?
                                    speed1Input :
                                    editable == time1Input.getEditableText() ?
                                            time1Input :
                                            null;
            // An Editable that belongs to none of the four fields is ignored.
            if (field == null) return;
            // time1InputLayout is the fallback, which is correct only because field is already
            // known to be one of the four inputs.
            errorLayout = field == position1Input ?
                    position1InputLayout :
                    field == position2Input ?
                            position2InputLayout :
                            field == speed1Input ?
                                    speed1InputLayout :
                                    time1InputLayout;
            errorLayout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calc:
                calculate();
                break;
            case R.id.imb_copy:
                ViewUtils.animateClick(copyButton, copyAction);
                break;
            case R.id.imb_equation:
                Resources resources = activityContext.getResources();
                ArrayList list = new ArrayList();
                // Entry i pairs the name and image of mode i, so the dialog lists the modes in
                // mode-number order.
                for (int i = 0; i < modeImages.length; i++) {
                    list.add(new IdTextParcelable(resources.getString(variableNames[i]), modeImages[i]));
                }
                ((FormulaActivity) choiceListener).showChoiceDialog(list);
                break;
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the DONE action calculates. applyMode() gives DONE to the last visible field, and
        // other actions return false so the default handling, such as moving to the next field,
        // still happens.
        if (actionId==EditorInfo.IME_ACTION_DONE) {
            calculate(); return true;
        } else return false;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Recalculates when at most one of the four inputs is empty. The hidden field of the
        // unknown is left empty by resetFields(), so this means every visible field is filled. The
        // answer spinner also triggers this, so changing the output unit recomputes the shown
        // result.
        if (CalculatorFragment.atMostOneEmpty(new EditText[] {position1Input, position2Input, speed1Input, time1Input}))
            calculate();
        else
            showResult(null);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {

    }

    @Override
    public final void onModeChanged(int option) {
        // mode must be set before applyMode() reads it. resetFields() must run after applyMode(),
        // so that answerUnit already has the new adapter when it is set back to index 0.
        mode = option; applyMode(); resetFields();
    }

	/**Seleciona o método de cálculo.
	 */
	public final void calculate() {
		int mode0 = mode;
		// Each branch parses only the three inputs its formula needs, so the hidden field of the
		// unknown is never read. Inputs are parsed in a fixed order, and the first one that fails
		// stops the calculation, so only that field is marked. Example for mode 0: s0 = 2, v = 3
		// and t = 4 in base units give s = 4 * 3 + 2 = 14, which is then converted to the answer
		// unit.
		if (mode0 == 0) {
            try {
                // position2Value briefly holds the raw parsed number and is then overwritten by
                // the converted value, so after this line it is in unit index 0, the base unit of
                // the conversion.
                position2Value = UnitConverter.convertDistance(position2Value = UnitConverter.parseInput(activityContext, position2Input), position2Unit.getSelectedItemPosition(), 0); //Posição inicial passada pela métrica da unidade de medida selecionada.
            } catch (NumberFormatException | NullPointerException errors) {
                showError(activityContext, position2InputLayout, errors.getMessage());
                return;
            }
            try {
                speed1Value = UnitConverter.convertSpeed(speed1Value = UnitConverter.parseInput(activityContext, speed1Input), speed1Unit.getSelectedItemPosition(), 0); //Velocidade passada pela métrica da unidade de medida selecionada.
            } catch (NumberFormatException | NullPointerException errors) {
                showError(activityContext, speed1InputLayout, errors.getMessage());
                return;
            }
            try {
                time1Value = UnitConverter.convertTime(time1Value = UnitConverter.parseInput(activityContext, time1Input), time1Unit.getSelectedItemPosition(), 0); //Tempo dispendido passado pela métrica da unidade de medida selecionada.
            } catch (NumberFormatException | NullPointerException errors) {
                showError(activityContext, time1InputLayout, errors.getMessage());
                return;
            }
            //Define o resultado da função usando o ordenamento original.
            position1Value = time1Value * speed1Value + position2Value;
            //...Mas exibe o resultado passado para a unidade de medida de saída desejada.
            showResult(answerValue = UnitConverter.convertDistance(position1Value, 0, answerUnit.getSelectedItemPosition()));
        } else if (mode0 == 1) {
            // Mode 1 solves for s0 = s - v * t. For example, s = 20, v = 3 and t = 4 give s0 = 20
            // - 12 = 8.
            try {
                position1Value = UnitConverter.convertDistance(position1Value = UnitConverter.parseInput(activityContext, position1Input), position1Unit.getSelectedItemPosition(), 0); //Posição final passada pela métrica da unidade de medida selecionada.
            } catch (NumberFormatException | NullPointerException errors) {
                showError(activityContext, position1InputLayout, errors.getMessage());
                return;
            }
            try {
                speed1Value = UnitConverter.convertSpeed(speed1Value = UnitConverter.parseInput(activityContext, speed1Input), speed1Unit.getSelectedItemPosition(), 0); //Velocidade passada pela métrica da unidade de medida selecionada.
            } catch (NumberFormatException | NullPointerException errors) {
                showError(activityContext, speed1InputLayout, errors.getMessage());
                return;
            }
            try {
                time1Value = UnitConverter.convertTime(time1Value = UnitConverter.parseInput(activityContext, time1Input), time1Unit.getSelectedItemPosition(), 0); //Tempo dispendido passado pela métrica da unidade de medida selecionada.
            } catch (NumberFormatException | NullPointerException errors) {
                showError(activityContext, time1InputLayout, errors.getMessage());
                return;
            }
            //Define o resultado da função usando o ordenamento original.
            position2Value = position1Value - time1Value * speed1Value;
            //...Mas exibe o resultado passado para a unidade de medida de saída desejada.
            showResult(answerValue = UnitConverter.convertDistance(position2Value, 0, answerUnit.getSelectedItemPosition()));
        } else if (mode0 == 2) {
            // Mode 2 solves for v = (s - s0) / t. Parsing t, the zero check and the conversion
            // share one try block, so any of these errors is shown on the time field.
            try {
                position1Value = UnitConverter.convertDistance(position1Value = UnitConverter.parseInput(activityContext, position1Input), position1Unit.getSelectedItemPosition(), 0); //Posição final passada pela métrica da unidade de medida selecionada.
            } catch (NumberFormatException | NullPointerException errors) {
                showError(activityContext, position1InputLayout, errors.getMessage());
                return;
            }
            try {
                position2Value = UnitConverter.convertDistance(position2Value = UnitConverter.parseInput(activityContext, position2Input), position2Unit.getSelectedItemPosition(), 0); //Posição inicial passada pela métrica da unidade de medida selecionada.
            } catch (NumberFormatException | NullPointerException errors) {
                showError(activityContext, position2InputLayout, errors.getMessage());
                return;
            }
            Double result;
            try {
                time1Value = UnitConverter.convertTime(time1Value = UnitConverter.parseInput(activityContext, time1Input), time1Unit.getSelectedItemPosition(), 0); //Tempo dispendido passado pela métrica da unidade de medida selecionada.
                //Define o resultado da função usando o ordenamento original.
                if (time1Value == 0.0) {
                    throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                }
                // For example, s = 20, s0 = 8 and t = 4 in base units give v = (20 - 8) / 4 = 3.
                speed1Value = (position1Value - position2Value) / time1Value;
                //...Mas exibe o resultado passado para a unidade de medida de saída desejada.
                result = answerValue = UnitConverter.convertSpeed(speed1Value, 0, answerUnit.getSelectedItemPosition());
            } catch (NumberFormatException | NullPointerException | ArithmeticException errors) {
                showError(activityContext, time1InputLayout, errors.getMessage());
                return;
            }
            showResult(result);
        } else if (mode0 == 3) {
            try {
                position1Value = UnitConverter.convertDistance(position1Value = UnitConverter.parseInput(activityContext, position1Input), position1Unit.getSelectedItemPosition(), 0); //Posição final passada pela métrica da unidade de medida selecionada.
            } catch (NumberFormatException | NullPointerException errors) {
                showError(activityContext, position1InputLayout, errors.getMessage());
                return;
            }
            try {
                position2Value = UnitConverter.convertDistance(position2Value = UnitConverter.parseInput(activityContext, position2Input), position2Unit.getSelectedItemPosition(), 0); //Posição inicial passada pela métrica da unidade de medida selecionada.
            } catch (NumberFormatException | NullPointerException errors) {
                showError(activityContext, position2InputLayout, errors.getMessage());
                return;
            }
            try {
                speed1Value = UnitConverter.convertSpeed(speed1Value = UnitConverter.parseInput(activityContext, speed1Input), speed1Unit.getSelectedItemPosition(), 0); //Velocidade passada pela métrica da unidade de medida selecionada.
            } catch (NumberFormatException | NullPointerException errors) {
                showError(activityContext, speed1InputLayout, errors.getMessage());
                return;
            }
            // result is kept in a local so that showResult runs only after the try block, and only
            // when no exception was thrown.
            Double result;
            try {
                //Define o resultado da função usando o ordenamento original...
                //...Mas exibe o resultado passado para a unidade de medida de saída desejada.
                result = answerValue = UnitConverter.convertTime(time1Value = calculator.timeFromChange(position1Value, position2Value, speed1Value), 0, answerUnit.getSelectedItemPosition());
            } catch (ArithmeticException errors) {
                showError(activityContext, speed1InputLayout, errors.getMessage());
                return;
            } catch (IllegalArgumentException errors) {
                showError(activityContext, position1InputLayout, errors.getMessage());
                return;
            }
            showResult(result);
        }
	}

    /**Limpa todos os campos de entrada.
     */
	public final void resetFields() {
		// Values are reset to 0.0, not null.
		position1Value = position2Value = speed1Value = time1Value = answerValue = 0.0;
		position1Unit.setSelection(0);
        position2Unit.setSelection(0);
        speed1Unit.setSelection(0);
        time1Unit.setSelection(0);
        answerUnit.setSelection(0);
		position1Input.setText("");
        position2Input.setText("");
        speed1Input.setText("");
        time1Input.setText("");
		showResult(null);
		clearErrors();
		// Focus goes to the first visible field. In mode 0 that is s0, because the row for s is
		// hidden.
		if (mode == 0)
		position2Input.requestFocus();
		else position1Input.requestFocus();
	}

	/**Limpa o campo de entrada de valor selecionado.
	 */
	public final void clearField(TextInputEditText field) {
		// Clears the result and all errors too, because a shown answer no longer matches the
		// inputs after a field changes.
		field.setText("");
		field.requestFocus();
		showResult(null);
		clearErrors();
	}

    /**Remove os erros dos campos de entrada.
     */
    public final void clearErrors() {
        // setErrorEnabled(false) follows setError(null) so the layouts also drop their error area,
        // not just the text.
        position1InputLayout.setError(null);
        position2InputLayout.setError(null);
        speed1InputLayout.setError(null);
        time1InputLayout.setError(null);
        position1InputLayout.setErrorEnabled(false);
        position2InputLayout.setErrorEnabled(false);
        speed1InputLayout.setErrorEnabled(false);
        time1InputLayout.setErrorEnabled(false);
    }

	/**Aplica o modo de função.
	 */
	public final void applyMode() {
        Resources r = activityContext.getResources();
	    // Each case hides the row of the unknown and sets its input to IME_ACTION_NONE. The last
	    // visible input gets DONE and the others get NEXT. The answer adapter matches the
	    // unknown's kind: length for s and s0, speed for v, time for t.
	    switch (mode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(modeImages[0]);
                unknownLabel.setText(r.getString(variableNames[0]));
                unknownSymbol = r.getString(variableSymbols[0]);
                position1Row.setVisibility(View.GONE);
                position2Row.setVisibility(View.VISIBLE);
                speed1Row.setVisibility(View.VISIBLE);
                time1Row.setVisibility(View.VISIBLE);
                position1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                position2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                time1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                position2Input.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(modeImages[1]);
                unknownLabel.setText(r.getString(variableNames[1]));
                unknownSymbol = r.getString(variableSymbols[1]);
                position1Row.setVisibility(View.VISIBLE);
                position2Row.setVisibility(View.GONE);
                speed1Row.setVisibility(View.VISIBLE);
                time1Row.setVisibility(View.VISIBLE);
                position1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                position2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                speed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                time1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                position1Input.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_speed);
                equationButton.setImageResource(modeImages[2]);
                unknownLabel.setText(r.getString(variableNames[2]));
                unknownSymbol = r.getString(variableSymbols[2]);
                position1Row.setVisibility(View.VISIBLE);
                position2Row.setVisibility(View.VISIBLE);
                speed1Row.setVisibility(View.GONE);
                time1Row.setVisibility(View.VISIBLE);
                position1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                position2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speed1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                time1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                position1Input.requestFocus();
                break;
            case 3:
                unitAdapter = createSpinnerAdapter(R.array.units_time);
                equationButton.setImageResource(modeImages[3]);
                unknownLabel.setText(r.getString(variableNames[3]));
                unknownSymbol = r.getString(variableSymbols[3]);
                position1Row.setVisibility(View.VISIBLE);
                position2Row.setVisibility(View.VISIBLE);
                speed1Row.setVisibility(View.VISIBLE);
                time1Row.setVisibility(View.GONE);
                position1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                position2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speed1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                time1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                position1Input.requestFocus();
                break;
        }
        // This applies to whichever adapter the selected case created. The input spinners keep
        // their own adapters, and only answerUnit is replaced.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //Seta o modo de exibição dos dados.
        answerUnit.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
	}

    /**Gera uma mensagem de erro no campo de entrada caso a entrada seja inválida.
     *
     * @param context Contexto da activity.
     * @param field Campo de entrada que parou a operação.
     * @param errorMessage Mensagem de erro exibida no campo.
     */
    public final void showError(Context context, TextInputLayout field, String errorMessage) {
        // On failure the result is also reset to "-", so an earlier answer is never shown next to
        // an error.
        field.setError(errorMessage); //Texto exibido na mensagem de erro.
        field.requestFocus();
        showKeyboard(context, field);
        showResult(null);
    }

	/**Exibe o resultado do cálculo ou limpa o resultado exibido.
	 */
	public final void showResult(Double result) {
		// A non-null result is shown with the unknown's symbol and the label of the selected
		// answer unit. The cast to String assumes the unit array items are strings.
		if (result != null) {
		answerView.setText(Html.fromHtml(
                            appendAnswer(unknownSymbol, (String) answerUnit.getItemAtPosition(answerUnit.getSelectedItemPosition()), result)));
        // time1Input is only the view used to hide the keyboard. It does not need to be the
        // focused field.
        hideKeyboard(activityContext, time1Input);
		((FormulaActivity) activityContext).collapseAppBar();
		// A successful result removes any error left on the input layouts.
		clearErrors(); //Remove qualquer erro de título do textinputlayout.
		} else {
			// "-" is the placeholder for no result. null is passed here after errors, on resets,
			// and when inputs are missing.
			answerView.setText("-"); //Remove qualquer resultado exibido.
		}
	}
}
