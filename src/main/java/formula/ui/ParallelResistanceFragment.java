/*
 * Computes one of three linked resistances from the other two, with a unit choice for each input
 * and for the answer. The mode, 0 to 2, picks the unknown: updateModeViews hides that row and sets
 * its label, symbol and keyboard actions. calculate then parses the two visible inputs, converts
 * each to unit index 0, calls the calculator and converts the result to the answer spinner's unit.
 * The calculate button, keyboard Done and unit changes all lead to calculate; failures go through
 * showInputError and successes through showResult. Lifecycle order matters: onAttach stores the
 * host, onCreateView binds views, and onViewCreated wires listeners, builds the calculator and
 * applies the initial mode.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ViewUtils;
import app.calc2.PhysicsFormulas;
import app.base.CalculatorFragment;
import app.physics.formula.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * Acts as its own listener for clicks, editor actions, spinner selections, text changes and mode
 * changes, so every callback shares the fields below; onCreateView must have bound the views
 * before any callback runs.
 */
public class ParallelResistanceFragment extends CalculatorFragment implements ModeChangeListener,
        View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    // Pointers
    public Context context;
    /**
     * Created in onViewCreated; calculate dereferences it, so it must exist before any listener
     * can trigger a calculation.
     */
    public PhysicsFormulas calculator;
    /**
     * Set in onAttach from the host; the equation button later casts it to FormulaActivity to open
     * the choice dialog.
     */
    public FormulaChoiceListener formulaListener;

    // Visual
    public Button calcButton;
    public ImageButton copyButton, equationButton;
    /**
     * Rebuilt on each mode change in updateModeViews and attached only to the answer spinner;
     * showResult casts the selected item to String as the unit name, so its items must be strings.
     */
    public ArrayAdapter unitAdapter;
    public TextView answerLabel, resistance1Label, resistance2Label, resistance3Label, unknownLabel;
    public TextInputEditText resistance1Input, resistance2Input, resistance3Input;
    public TextInputLayout resistance1InputLayout, resistance2InputLayout, resistance3InputLayout;
    public Spinner answerUnitSpinner, unit1Spinner, unit2Spinner, unit3Spinner;
    /**
     * updateModeViews shows or hides each row as a whole, and the hidden row marks the unknown.
     */
    public LinearLayout resistance1Row, resistance2Row, resistance3Row;

    // Inputs
    public String unitSymbol;
    /**
     * Picks the unknown: 0 computes the row 1 value from rows 2 and 3, 1 computes the row 2 value
     * from rows 1 and 3, and 2 computes the row 3 value from rows 1 and 2. Also serves as the
     * index into the three arrays below.
     */
    public int mode = 0;
    /**
     * Hold the last parsed or computed values in unit index 0; resetFields sets them to 0.0, and
     * when calculate stops early, values parsed before the failure stay updated while the rest
     * keep their old contents.
     */
    public Double resistance1Value, resistance2Value, resistance3Value, resultValue;

    // Aesthetic
    public final int[] formulaImageIds = {
            R.drawable.img_calc_f3_resistor_parallel_1_r,
            R.drawable.img_calc_f3_resistor_parallel_1_r1,
            R.drawable.img_calc_f3_resistor_parallel_1_r2
    };
    /**
     * Index i of this array, formulaImageIds and symbolStringIds describes mode i; onViewCreated
     * also uses entry i as the hint of row i+1, so the three arrays must keep the same length and
     * order.
     */
    public final int[] labelStringIds = {
            R.string.var_resistance_total,
            R.string.var_resistance_1,
            R.string.var_resistance_2
    };
    /**
     * The entry for the current mode becomes unitSymbol, which showResult puts in front of the
     * answer; entries 0 to 2 also label rows 1 to 3 in onViewCreated.
     */
    public final int[] symbolStringIds = {
            R.string.var_resistance_symbol_br,
            R.string.var_resistance_symbol_r1,
            R.string.var_resistance_symbol_r2
    };

    /**
     * Handed to ViewUtils.animateClick on a tap of the copy button; a long press goes through
     * longClickListener instead.
     */
    public final DispatchingAnimatorListener copyListener = new DispatchingAnimatorListener(8, this);
    public final CopyLongClickListener longClickListener = new CopyLongClickListener(this, 29);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verifica se a atividade hospedeira implementa interface
        if (context instanceof FormulaChoiceListener) {
            // The context is stored only on this branch, so every later use of this.context
            // depends on the host passing the check; onViewCreated and showResult also cast it to
            // FormulaActivity.
            formulaListener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            // Se não implementa interface lança exceção
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which supplies the erase action handled in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    // Carrega menu na AppBar
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    // Infla layout no FrameLayout
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, Bundle savedInstanceState) {

        // Inflated without attaching to the parent, which the fragment framework does itself;
        // every lookup below must find its view, since onViewCreated dereferences these fields
        // directly.
        View v = inflater.inflate(R.layout.fragment_f3_resistance_parallel, parent, false);

        // Informações auxiliares
        equationButton = v.findViewById(R.id.imb_equation);
        copyButton = v.findViewById(R.id.imb_copy);

        // Campos de resultado
        unknownLabel = v.findViewById(R.id.txv_unknown);
        answerLabel = v.findViewById(R.id.txv_answer);

        resistance1Label = v.findViewById(R.id.txv_resistance_1);
        resistance2Label = v.findViewById(R.id.txv_resistance_2);
        resistance3Label = v.findViewById(R.id.txv_resistance_3);

        resistance1Row = v.findViewById(R.id.lnl_resistance_1);
        resistance2Row = v.findViewById(R.id.lnl_resistance_2);
        resistance3Row = v.findViewById(R.id.lnl_resistance_3);

        resistance1Input = v.findViewById(R.id.tie_resistance_1);
        resistance2Input = v.findViewById(R.id.tie_resistance_2);
        resistance3Input = v.findViewById(R.id.tie_resistance_3);

        resistance1InputLayout = v.findViewById(R.id.til_resistance_1);
        resistance2InputLayout = v.findViewById(R.id.til_resistance_2);
        resistance3InputLayout = v.findViewById(R.id.til_resistance_3);

        unit1Spinner = v.findViewById(R.id.spn_resistance_1);
        unit2Spinner = v.findViewById(R.id.spn_resistance_2);
        unit3Spinner = v.findViewById(R.id.spn_resistance_3);
        // The answer spinner is the only spinner that gets an adapter in this class, in
        // updateModeViews.
        answerUnitSpinner = v.findViewById(R.id.spn_answer);

        // Botão calcular
        calcButton = v.findViewById(R.id.btn_calc);

        return v;
    }

    // Aciona ação de acordo com item clicado no menu
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem mi) {

        // Identifica qual item foi clicado
        switch (mi.getItemId()) {
            // Aciona reset
            case R.id.action_erase:
                // Clears inputs, units, errors and the result but keeps the current mode.
                resetFields();
                return true;

            default:
                // Returning false lets other handlers, such as the host activity, process the
                // item.
                return false;
        }
    }

    // Termina configuração dos campos da tela
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Define símbolos e dicas dos campos de entrada
        resistance1Label.setText(getResources().getString(symbolStringIds[0]));
        resistance2Label.setText(getResources().getString(symbolStringIds[1]));
        resistance3Label.setText(getResources().getString(symbolStringIds[2]));

        resistance1InputLayout.setHint(getResources().getString(labelStringIds[0]));
        resistance2InputLayout.setHint(getResources().getString(labelStringIds[1]));
        resistance3InputLayout.setHint(getResources().getString(labelStringIds[2]));

        // The index given to each clear listener matches its row: 0 for row 1, 1 for row 2, 2 for
        // row 3.
        resistance1InputLayout.setEndIconOnClickListener(new ParallelResistanceClearListener(this, 0));
        resistance2InputLayout.setEndIconOnClickListener(new ParallelResistanceClearListener(this, 1));
        resistance3InputLayout.setEndIconOnClickListener(new ParallelResistanceClearListener(this, 2));

        // Habilita escutadores de evento dos ícones
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(longClickListener);

        // Define ação do teclado para calcular
        resistance1Input.setOnEditorActionListener(this);
        // Only the field whose IME action is Done triggers calculate through onEditorAction;
        // updateModeViews gives Done to the last visible field.
        resistance2Input.setOnEditorActionListener(this);
        resistance3Input.setOnEditorActionListener(this);

        // Para resulição dos campos de texto
        resistance1Input.addTextChangedListener(this);
        // afterTextChanged flags a field that reaches the maximum length and clears errors
        // otherwise.
        resistance2Input.addTextChangedListener(this);
        resistance3Input.addTextChangedListener(this);

        // Campos Spinners
        unit1Spinner.setOnItemSelectedListener(this);
        // Changing any unit recalculates when enough inputs are filled, so the answer follows the
        // selected units without pressing calculate.
        unit2Spinner.setOnItemSelectedListener(this);
        unit3Spinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);

        // Botão calcular
        calcButton.setOnClickListener(this);

        // Configura AppBar recolhível
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_resistor_parallel_1_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_resistor_parallel_1);

        // Cria calculadora
        calculator = new PhysicsFormulas(context, 22);

        // Configura estado inicial do fragmento
        updateModeViews();
        // Runs after updateModeViews, which installs the answer adapter and unit symbol that
        // showResult reads, and after the calculator exists, since the listeners registered above
        // are already live while the fields are reset.
        resetFields();
    }

    @Override
    public void onClick(View v) {

        // Dispatches on view id; ids not listed are ignored.
        switch (v.getId()) {

            case R.id.imb_equation:
                // Resgata recursos do pacote próprio
                Resources resources = context.getResources();

                // Constrói lista de pares para seleção da fórmula
                ArrayList<IdTextParcelable> formulaList = new ArrayList<>();
                String title;

                // Position i in the list pairs the label and image of mode i, the same arrays
                // updateModeViews reads, so list order and mode numbers stay aligned.
                for (int i = 0; i < formulaImageIds.length; i++) {
                    title = resources.getString(labelStringIds[i]);
                    formulaList.add(new IdTextParcelable(title, formulaImageIds[i]));
                }

                // Mostra caixa de diálogo de seleção da fórmula
                ((FormulaActivity) formulaListener).showChoiceDialog(formulaList);
                break;

            case R.id.imb_copy:
                // Nothing is copied directly here; the work is left to copyListener, which is
                // passed along with the button to the click animation.
                ViewUtils.animateClick(copyButton, copyListener);
                break;

            case R.id.btn_calc:
                // Same path as the keyboard Done action and the automatic recalculation on unit
                // change.
                calculate();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Verifica se um dos botões de calcular do teclado foi pressionado
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Returning true consumes the action; any other action, such as Next, returns false so
            // the keyboard's default handling moves focus.
            calculate();
            return true;
        }

        return false;
    }

    /**
     * The check receives all three inputs, including the hidden row's field, which resetFields
     * empties and calculate never fills; when the check fails, showResult(null) shows a dash
     * instead of a stale answer.
     */
    @Override
    public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {

        // Calcula automaticamente
        if (atMostOneEmpty(new EditText[]{resistance1Input, resistance2Input, resistance3Input})) {
            // Chama rotina de cálculo
            calculate();

        } else {
            // Exibe resultado nulo
            showResult(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> p) {
        // Ignora
    }

    @Override
    public void onModeChanged(int newMode) {
        // Atualiza modo e interface
        mode = newMode;
        // The mode is stored before updateModeViews reads it; resetFields then clears values left
        // from the previous mode and focuses the new first field.
        updateModeViews();
        resetFields();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Ignora
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Ignora
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Length is measured against the shared maximum from getTieMaxLength; reaching it marks
        // the field as overflowing.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout layout;
            // The Editable is matched by identity against each input's own buffer to find which
            // layout to flag; an Editable that matches none is ignored.
            if (s == resistance2Input.getEditableText()) {
                layout = resistance2InputLayout;
            } else if (s == resistance1Input.getEditableText()) {
                layout = resistance1InputLayout;
            } else if (s == resistance3Input.getEditableText()) {
                layout = resistance3InputLayout;
            } else {
                return;
            }
            // Only the matching layout gets the overflow message; the other fields keep their
            // current errors.
            layout.setError(getOverflowMessage(2));
        } else {
            // Any edit below the limit clears errors on all three fields, including parse or
            // arithmetic errors left by calculate.
            clearErrors();
        }
    }

    /**
     * In each mode, the two visible inputs are parsed in row order, converted from their spinner's
     * unit to unit index 0, passed to the calculator, and the result converted from index 0 to the
     * answer spinner's unit. A break inside a catch leaves the switch, so later steps are skipped
     * and no result is shown; a mode outside 0 to 2 does nothing.
     */
    public void calculate() {

        // Seleciona modo de cálculo
        switch (mode) {

            case 0:
                // Recebe entrada da linha 2 do modo 0
                try {
                    // Failures of parsing or conversion arrive as NumberFormatException or
                    // NullPointerException, and their message becomes the error under this field.
                    resistance2Value = UnitConverter.parseInput(context, resistance2Input);
                    // Converte para a unidade padrão para o cálculo
                    resistance2Value = UnitConverter.convertResistance(
                            resistance2Value, unit2Spinner.getSelectedItemPosition(), 0
                    );
                } catch (NumberFormatException | NullPointerException nfe) {
                    showInputError(context, resistance2InputLayout, nfe.getMessage());
                    // Leaving here means resistance3Input is not parsed and resistance3Value keeps
                    // its previous content.
                    break;
                }

                // Recebe entrada da linha 3 do modo 0
                try {
                    resistance3Value = UnitConverter.parseInput(context, resistance3Input);
                    // Converte para a unidade padrão para o cálculo
                    resistance3Value = UnitConverter.convertResistance(
                            resistance3Value, unit3Spinner.getSelectedItemPosition(), 0
                    );
                } catch (NumberFormatException | NullPointerException nfe) {
                    showInputError(context, resistance3InputLayout, nfe.getMessage());
                    break;
                }

                // Realiza cálculo Req para modo 0
                try {
                    // Both inputs are already in unit index 0 here; the result goes into
                    // resistance1Value, whose row is hidden in this mode.
                    resistance1Value = calculator.sumOrParallel(resistance2Value, resistance3Value);
                    // Converte para a unidade da resposta
                    resultValue = UnitConverter.convertResistance(resistance1Value, 0,
                            answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException ae) {
                    // An arithmetic failure is shown on both inputs; focus ends on row 3 because
                    // it is flagged last.
                    showInputError(context, resistance2InputLayout, ae.getMessage());
                    showInputError(context, resistance3InputLayout, ae.getMessage());
                    break;
                }

                // Reached only if parsing, conversion and calculation all succeeded; showResult
                // also hides the keyboard and clears errors.
                showResult(resultValue);

                break;

            case 1:
                // Recebe entrada da linha 1 do modo 1
                try {
                    // Row 2 is hidden in this mode, so rows 1 and 3 are the inputs.
                    resistance1Value = UnitConverter.parseInput(context, resistance1Input);
                    // Converte para a unidade padrão para o cálculo
                    resistance1Value = UnitConverter.convertResistance(resistance1Value,
                            unit1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showInputError(context, resistance1InputLayout, nfe.getMessage());
                    // Para a execução neste if
                    break;
                }

                // Recebe entrada da linha 3 do modo 1
                try {
                    resistance3Value = UnitConverter.parseInput(context, resistance3Input);
                    // Converte para a unidade padrão para o cálculo
                    resistance3Value = UnitConverter.convertResistance(resistance3Value,
                            unit3Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showInputError(context, resistance3InputLayout, nfe.getMessage());
                    // Para a execução neste if
                    break;
                }

                // Executa cálculo para modo 1
                try {
                    // The row 1 value is the first argument here, as it is in mode 2.
                    resistance2Value = calculator.resistanceRatio(resistance1Value, resistance3Value);
                    // Converte para a unidade da resposta
                    resultValue = UnitConverter.convertResistance(resistance2Value, 0,
                            answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException ae) {
                    // Both fields are flagged; focus ends on row 1 because it is flagged last.
                    showInputError(context, resistance3InputLayout, ae.getMessage());
                    showInputError(context, resistance1InputLayout, ae.getMessage());
                    break;
                } catch (IllegalArgumentException iae) {
                    showInputError(context, resistance1InputLayout, iae.getMessage());
                    break;
                }

                showResult(resultValue);

                break;

            case 2:
                // Recebe entrada da linha 1 do modo 2
                try {
                    resistance1Value = UnitConverter.parseInput(context, resistance1Input);
                    // Converte para a unidade padrão para o cálculo
                    resistance1Value = UnitConverter.convertResistance(
                            resistance1Value, unit1Spinner.getSelectedItemPosition(), 0
                    );
                } catch (NumberFormatException | NullPointerException nfe) {
                    showInputError(context, resistance1InputLayout, nfe.getMessage());
                    // Para a execução neste if
                    break;
                }

                // Recebe entrada da linha 2 do modo 2
                try {
                    resistance2Value = UnitConverter.parseInput(context, resistance2Input);
                    // Converte para a unidade padrão para o cálculo
                    resistance2Value = UnitConverter.convertResistance(
                            resistance2Value, unit2Spinner.getSelectedItemPosition(), 0
                    );
                } catch (NumberFormatException | NullPointerException nfe) {
                    showInputError(context, resistance2InputLayout, nfe.getMessage());
                    // Para a execução neste if
                    break;
                }

                // Realiza cálculo para modo 2
                try {
                    // Row 3 is hidden in this mode and receives the result.
                    resistance3Value = calculator.resistanceRatio(resistance1Value, resistance2Value);
                    // Converte para a unidade da resposta
                    resultValue = UnitConverter.convertResistance(
                            resistance3Value, 0, answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException ae) {
                    showInputError(context, resistance2InputLayout, ae.getMessage());
                    showInputError(context, resistance1InputLayout, ae.getMessage());
                    break;
                } catch (IllegalArgumentException iae) {
                    showInputError(context, resistance1InputLayout, iae.getMessage());
                    break;
                }

                showResult(resultValue);
                break;
        }
    }

    public void resetFields() {

        // The chained assignment sets all four to 0.0, not null, so the dash comes from the
        // explicit showResult(null) below rather than from these fields.
        resistance1Value = resistance2Value = resistance3Value = resultValue = 0.0;

        // Itens da lista de unidades começam na posição zero
        unit1Spinner.setSelection(0);
        unit2Spinner.setSelection(0);
        unit3Spinner.setSelection(0);
        answerUnitSpinner.setSelection(0);

        // Limpa todos os campos de texto
        resistance1Input.setText("");
        // Each setText also runs afterTextChanged through the watchers added in onViewCreated.
        resistance2Input.setText("");
        resistance3Input.setText("");

        // Exibe resultado nulo
        showResult(null);

        clearErrors();

        // Define foco inicial de acordo com o modo
        if (mode == 0) {
            // Row 1 is hidden in mode 0, so focus goes to row 2; modes 1 and 2 both show row 1.
            resistance2Input.requestFocus();
        } else {
            resistance1Input.requestFocus();
        }
    }

    public void clearErrors() {
        // setError(null) removes the message and setErrorEnabled(false) also drops the space
        // reserved for it, so the layouts shrink back.
        resistance1InputLayout.setError(null);
        resistance2InputLayout.setError(null);
        resistance3InputLayout.setError(null);
        resistance1InputLayout.setErrorEnabled(false);
        resistance2InputLayout.setErrorEnabled(false);
        resistance3InputLayout.setErrorEnabled(false);
    }

    public void updateModeViews() {

        // Resgata recursos do pacote próprio
        Resources r = context.getResources();

        // Each case hides the unknown's row, shows the other two, and takes the image, label and
        // unit symbol from index mode of the arrays. IME options give Next to the first visible
        // field, Done to the last and none to the hidden one, so only the last field's Done
        // reaches calculate.
        switch (mode) {

            case 0:
                // All three modes build the same resistance unit list; a fresh adapter is created
                // on every mode change.
                unitAdapter = createSpinnerAdapter(R.array.units_resistance);
                equationButton.setImageResource(formulaImageIds[mode]);
                unknownLabel.setText(r.getString(labelStringIds[mode]));
                unitSymbol = r.getString(symbolStringIds[mode]);
                resistance1Row.setVisibility(View.GONE);
                resistance2Row.setVisibility(View.VISIBLE);
                resistance3Row.setVisibility(View.VISIBLE);
                // Configura ordem do botão "Próximo" do teclado
                resistance1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                resistance2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistance3Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Passa foco para a primeira linha de entrada
                resistance2Input.requestFocus();
                break;

            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_resistance);
                equationButton.setImageResource(formulaImageIds[mode]);
                unknownLabel.setText(r.getString(labelStringIds[mode]));
                unitSymbol = r.getString(symbolStringIds[mode]);
                resistance1Row.setVisibility(View.VISIBLE);
                resistance2Row.setVisibility(View.GONE);
                resistance3Row.setVisibility(View.VISIBLE);
                // Configura ordem do botão "Próximo" do teclado
                resistance1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistance2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                resistance3Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Passa foco para a primeira linha de entrada
                resistance1Input.requestFocus();
                break;

            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_resistance);
                equationButton.setImageResource(formulaImageIds[mode]);
                unknownLabel.setText(r.getString(labelStringIds[mode]));
                unitSymbol = r.getString(symbolStringIds[mode]);
                resistance1Row.setVisibility(View.VISIBLE);
                resistance2Row.setVisibility(View.VISIBLE);
                resistance3Row.setVisibility(View.GONE);
                // Configura ordem do botão "Próximo" do teclado
                resistance1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistance2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                resistance3Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                // Passa foco para a primeira linha de entrada
                resistance1Input.requestFocus();
                break;
        }

        // Define layout dos itens ao mostrar lista da unidade de resistência
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnitSpinner.setAdapter(unitAdapter);

        // Both views are animated on every call, including the initial one from onViewCreated.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Sets the message on the layout, moves focus there and opens the keyboard, then blanks the
     * answer, so a failed calculation never leaves an earlier answer on screen.
     */
    public void showInputError(Context c, TextInputLayout lay, String msg) {
        lay.setError(msg);
        lay.requestFocus();
        showKeyboard(c, lay);
        showResult(null);
    }

    /**
     * A non-null value is passed to appendAnswer with the mode's symbol and the selected answer
     * unit and rendered as HTML. Success also hides the keyboard via resistance3Input, collapses
     * the host's app bar and clears all field errors; null only shows a dash.
     */
    public void showResult(@Nullable Double value) {

        // Se o valor é válido
        if (value != null) {
            // Exibe resultado formatado
            answerLabel.setText(Html.fromHtml(
                    appendAnswer(unitSymbol,
                            (String) answerUnitSpinner.getItemAtPosition(answerUnitSpinner.getSelectedItemPosition()),
                            value)
            ));

            // Esconde teclado virtual do último campo de entrada
            hideKeyboard(context, resistance3Input);
            // Mexe na AppBar
            ((FormulaActivity) context).collapseAppBar();
            // Apaga todos os erros dos campos de entrada
            clearErrors();
        } else {
            // Exibe traço no resultado
            answerLabel.setText("-");
        }
    }
}
