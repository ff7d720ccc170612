/*
 * Implements an average speed calculator in which one of five quantities is the unknown and the
 * other four are typed in, each with its own unit spinner: average speed, final position, initial
 * position, final time and initial time. The mode field picks the unknown. updateFormulaView then
 * hides that quantity's row, swaps the formula image and title, loads the matching unit list into
 * the answer spinner and sets keyboard actions, and resetForm clears everything afterwards.
 * calculate reads the four visible inputs in order, converts each to the unit at spinner index 0,
 * solves for the unknown and converts the result to the answer spinner's unit before showResult
 * formats it. The calculate button, the Done key and unit changes all lead into calculate, and any
 * error is placed on the layout of the input that failed.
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

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

/**
 * Acts as its own listener for clicks, editor actions, spinner choices and text edits, so each
 * handler below tells its sources apart by view id, action id or Editable identity.
 */
public class AverageSpeedFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Set in onAttach from the host; onClick casts it to FormulaActivity to open the formula
     * choice dialog.
     */
    public FormulaChoiceListener formulaChoiceListener;
    /**
     * Host context kept from onAttach; used for resources, input parsing, error display and the
     * casts to FormulaActivity, which throw ClassCastException if the host is some other activity.
     */
    public Context context;
    /**
     * Created in onViewCreated; supplies the time and speed solvers and the error string used by
     * the two position modes.
     */
    public PhysicsFormulas calculator;
    /**
     * Index of the unknown, 0 to 4, matching the constants below and the positions in the three
     * resource arrays; the initializer may use the later-declared V_M_MODE because it is a
     * compile-time constant.
     */
    public int mode = V_M_MODE;

    // Declaração dos componentes utilizados
    public ImageButton imbEquation, imbCopy;
    /**
     * Index i of varSymbols goes to V1, Sm, Rm1, Rm2 and T1 in that order, so Rm1 shows the
     * initial position, Rm2 the final time and T1 the initial time.
     */
    public TextView txvUnknown, txvAnswer, txvV1, txvSm, txvRm1, txvRm2, txvT1;
    /**
     * Row containers; updateFormulaView sets the current unknown's row to GONE and all the others
     * to VISIBLE.
     */
    public LinearLayout lnlV1, lnlSm, lnlRm1, lnlRm2, lnlT1;
    /**
     * Inputs read through UnitConverter.parseInput; this fragment watches each one for editor
     * actions and text changes.
     */
    public TextInputEditText tieV1, tieSm, tieRm1, tieRm2, tieT1;
    /**
     * Wrappers around the inputs that carry the hint, the end-icon unit listener and any error
     * text.
     */
    public TextInputLayout tilV1, tilSm, tilRm1, tilRm2, tilT1;
    /**
     * One unit spinner per input, plus spnAnswer for the output unit, whose list is replaced on
     * every mode change.
     */
    public Spinner spnV1, spnSm, spnRm1, spnRm2, spnT1, spnAnswer;
    /**
     * Raw ArrayAdapter rebuilt in updateFormulaView; showResult casts its selected item to String.
     */
    public ArrayAdapter adapter;
    public Button btnCalc;

    // Elementos de apoio
    public String unknownSymbol;

    // Valores utilizados no cálculo
    public Double var_Vm, var_Sm, var_Rm1, var_Rm2, var_T1, var_A;

    // Recursos de imagens e textos
    public final int[] formulaImages = {R.drawable.img_calc_f1_mru_speed_average_2_vm,
            R.drawable.img_calc_f1_mru_speed_average_2_s,
            R.drawable.img_calc_f1_mru_speed_average_2_s0,
            R.drawable.img_calc_f1_mru_speed_average_2_t,
            R.drawable.img_calc_f1_mru_speed_average_2_t0};
    /**
     * Titles of the five quantities in mode order, used for input hints, the unknown's heading and
     * the choice dialog, so this order must stay in step with formulaImages and the mode
     * constants.
     */
    public final int[] unknownVars = {R.string.var_speed_average,
            R.string.var_length_position_final,
            R.string.var_length_position_initial,
            R.string.var_time_final,
            R.string.var_time_initial};
    /**
     * Symbols in mode order; the entry for the current mode becomes unknownSymbol and prefixes the
     * answer text.
     */
    public final int[] varSymbols = {R.string.var_speed_symbol_vm,
            R.string.var_length_symbol_s,
            R.string.var_length_symbol_s0,
            R.string.var_time_symbol_t,
            R.string.var_time_symbol_t0};

    // Modos de utilização da calculadora
    private static final int V_M_MODE = 0; // Velocidade média
    /**
     * Each constant is also the index into formulaImages, unknownVars and varSymbols for the
     * quantity it solves for.
     */
    private static final int S_MODE = 1; // Espaço (instante final)
    private static final int S_0_MODE = 2; // Espaço (instante inicial)
    private static final int T_MODE = 3; // Tempo (instante final)
    private static final int T_0_MODE = 4; // Tempo (instante inicial)

    // Ação executada pelo botão de cópia
    public final AnimationEndDispatcher copyAction = new AnimationEndDispatcher(this, 21);

    // Tratamento do clique longo no botão de cópia
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 12);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Rejects a host that does not implement FormulaChoiceListener with a RuntimeException, so
        // both context and formulaChoiceListener are non-null for every later callback.
        if (context instanceof FormulaChoiceListener) {
            formulaChoiceListener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework would not call this fragment's onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu holding the erase action that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_f1_speed_average_2, container, false);
        imbEquation = view.findViewById(R.id.imb_equation);
        imbCopy = view.findViewById(R.id.imb_copy);
        txvUnknown = view.findViewById(R.id.txv_unknown);
        txvAnswer = view.findViewById(R.id.txv_answer);
        txvV1 = view.findViewById(R.id.txv_speed_1);
        txvSm = view.findViewById(R.id.txv_position_1);
        // The Rm1 views use the position_2 ids, the Rm2 views the time_1 ids and the T1 views the
        // time_2 ids; the symbols and hints set in onViewCreated follow the same pairing.
        txvRm1 = view.findViewById(R.id.txv_position_2);
        txvRm2 = view.findViewById(R.id.txv_time_1);
        txvT1 = view.findViewById(R.id.txv_time_2);
        lnlV1 = view.findViewById(R.id.lnl_speed_1);
        lnlSm = view.findViewById(R.id.lnl_position_1);
        lnlRm1 = view.findViewById(R.id.lnl_position_2);
        lnlRm2 = view.findViewById(R.id.lnl_time_1);
        lnlT1 = view.findViewById(R.id.lnl_time_2);
        tieV1 = view.findViewById(R.id.tie_speed_1);
        tieSm = view.findViewById(R.id.tie_position_1);
        tieRm1 = view.findViewById(R.id.tie_position_2);
        tieRm2 = view.findViewById(R.id.tie_time_1);
        tieT1 = view.findViewById(R.id.tie_time_2);
        tilV1 = view.findViewById(R.id.til_speed_1);
        tilSm = view.findViewById(R.id.til_position_1);
        tilRm1 = view.findViewById(R.id.til_position_2);
        tilRm2 = view.findViewById(R.id.til_time_1);
        tilT1 = view.findViewById(R.id.til_time_2);
        spnV1 = view.findViewById(R.id.spn_speed_1);
        spnSm = view.findViewById(R.id.spn_position_1);
        spnRm1 = view.findViewById(R.id.spn_position_2);
        spnRm2 = view.findViewById(R.id.spn_time_1);
        spnT1 = view.findViewById(R.id.spn_time_2);
        spnAnswer = view.findViewById(R.id.spn_answer);
        btnCalc = view.findViewById(R.id.btn_calc);
        return view;
    }

    // Método executado com ocorre uma escolha no menu (ActionBar)
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the erase action is handled here; returning false for any other item lets the host
        // or other fragments handle it.
        if (item.getItemId() == R.id.action_erase) {
            resetForm();
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Each symbol label and hint is filled from the resource arrays by index, so a field's
        // label, hint and end-icon listener all share that field's position 0 to 4.
        androidx.activity.Labels.setHtml(getResources(), varSymbols[0], txvV1);
        androidx.activity.Labels.setHtml(getResources(), varSymbols[1], txvSm);
        androidx.activity.Labels.setHtml(getResources(), varSymbols[2], txvRm1);
        androidx.activity.Labels.setHtml(getResources(), varSymbols[3], txvRm2);
        androidx.activity.Labels.setHtml(getResources(), varSymbols[4], txvT1);
        tilV1.setHint(getResources().getString(unknownVars[0]));
        tilSm.setHint(getResources().getString(unknownVars[1]));
        tilRm1.setHint(getResources().getString(unknownVars[2]));
        tilRm2.setHint(getResources().getString(unknownVars[3]));
        tilT1.setHint(getResources().getString(unknownVars[4]));
        // Each end-icon listener is given the index of the field it serves.
        tilV1.setEndIconOnClickListener(new UnitClickListener2(this, 0));
        tilSm.setEndIconOnClickListener(new UnitClickListener2(this, 1));
        tilRm1.setEndIconOnClickListener(new UnitClickListener2(this, 2));
        tilRm2.setEndIconOnClickListener(new UnitClickListener2(this, 3));
        tilT1.setEndIconOnClickListener(new UnitClickListener2(this, 4));
        imbEquation.setOnClickListener(this);
        imbCopy.setOnClickListener(this);
        // The copy button also gets a long-click handler, in addition to the shared click handler.
        imbCopy.setOnLongClickListener(copyLongClickListener);
        // Editor actions reach calculate only through IME_ACTION_DONE, which updateFormulaView
        // gives to the last visible input.
        tieV1.setOnEditorActionListener(this);
        tieSm.setOnEditorActionListener(this);
        tieRm1.setOnEditorActionListener(this);
        tieRm2.setOnEditorActionListener(this);
        tieT1.setOnEditorActionListener(this);
        // Watching text lets afterTextChanged flag input that reaches the length limit.
        tieV1.addTextChangedListener(this);
        tieSm.addTextChangedListener(this);
        tieRm1.addTextChangedListener(this);
        tieRm2.addTextChangedListener(this);
        tieT1.addTextChangedListener(this);
        // Unit changes on any spinner, spnAnswer included, go through onItemSelected and may
        // trigger a recalculation.
        spnV1.setOnItemSelectedListener(this);
        spnSm.setOnItemSelectedListener(this);
        spnRm1.setOnItemSelectedListener(this);
        spnRm2.setOnItemSelectedListener(this);
        spnT1.setOnItemSelectedListener(this);
        spnAnswer.setOnItemSelectedListener(this);
        btnCalc.setOnClickListener(this);

        // Atualiza o título do grupo na FormulaActivity
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_speed_average2_title));

        // Altera a imagem do cabeçalho de acordo com o ramo escolhido
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_mru_speed_average_2);

        // Define a classe correta para ser utilizada
        calculator = new PhysicsFormulas(context, 13);
        // Order matters: calculator and all listeners are in place before updateFormulaView lays
        // out the default mode, and resetForm runs last so that its focus choice overrides the one
        // set in updateFormulaView.
        updateFormulaView();
        resetForm();
    }

    @Override
    public final void onClick(View v) {
        // The three click sources are told apart by id; the calculate button computes at once, and
        // the copy button runs copyAction through a click animation.
        int id = v.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(imbCopy, copyAction);
        } else if (id == R.id.imb_equation) {
            Resources r = context.getResources();
            ArrayList<IdTextParcelable> choices = new ArrayList<>();
            // Builds one choice per formula in mode order, pairing formulaImages[i] with the title
            // from unknownVars[i]; for example, entry 3 pairs the final-time image with the
            // final-time title.
            for (int i = 0; i < formulaImages.length; i++) {
                int imageRes = formulaImages[i];
                String title = r.getString(unknownVars[i]);
                IdTextParcelable item = new IdTextParcelable(title, imageRes);
                choices.add(item);
            }
            ((FormulaActivity) formulaChoiceListener).showChoiceDialog(choices);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done triggers calculate, and returning true consumes it; Next and other actions
        // return false so the default focus move still happens.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onModeChanged(int mode) {
        // A new mode first redraws the layout and then clears all fields, so values typed for the
        // old unknown are not carried into the new one.
        this.mode = mode;
        updateFormulaView();
        resetForm();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Dados não utilizados.
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
        // Dados não utilizados.
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // getTieMaxLength and getOverflowMessage come from CalculatorFragment. Once a field
        // reaches the limit, its layout shows the overflow error; any shorter edit clears the
        // errors on every layout, not only this field's.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout tilTemp;
            // A single watcher serves all five fields, so comparing by identity against each
            // field's Editable finds which input changed; an Editable from no known field returns
            // without touching any errors.
            if (s == tieV1.getEditableText()) {
                tilTemp = tilV1;
            } else if (s == tieSm.getEditableText()) {
                tilTemp = tilSm;
            } else if (s == tieRm1.getEditableText()) {
                tilTemp = tilRm1;
            } else if (s == tieRm2.getEditableText()) {
                tilTemp = tilRm2;
            } else if (s == tieT1.getEditableText()) {
                tilTemp = tilT1;
            } else {
                return;
            }
            tilTemp.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // All five inputs are checked, including the hidden one. When atMostOneEmpty accepts them,
        // the answer is recomputed for the new unit; otherwise the answer text falls back to "-".
        if (atMostOneEmpty(new EditText[]{tieV1, tieSm, tieRm1, tieRm2, tieT1})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // Nada acontece.
    }

    // Obtêm os dados do usuário e calcula
    public final void calculate() {
        // Each case reads its four visible inputs in display order and stops at the first one that
        // fails, showing the error on that input's layout. Inputs are converted from their
        // spinner's unit to unit index 0, and the result is converted from index 0 to spnAnswer's
        // unit.
        switch (mode) {
            case T_0_MODE: {
                // Obtêm a velocidade média
                try {
                    // Both NumberFormatException and NullPointerException are caught, so a bad or
                    // missing value puts its message on tilV1 and skips the rest of the case.
                    var_Vm = UnitConverter.parseInput(context, tieV1);
                    var_Vm = UnitConverter.convertSpeed(var_Vm, spnV1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilV1, e.getMessage());
                    return;
                }
                // Obtêm a posição final
                try {
                    var_Sm = UnitConverter.parseInput(context, tieSm);
                    var_Sm = UnitConverter.convertDistance(var_Sm, spnSm.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilSm, e.getMessage());
                    return;
                }
                // Obtêm a posição inicial
                try {
                    var_Rm1 = UnitConverter.parseInput(context, tieRm1);
                    var_Rm1 = UnitConverter.convertDistance(var_Rm1, spnRm1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilRm1, e.getMessage());
                    return;
                }
                // Obtêm o tempo no instante final
                try {
                    var_Rm2 = UnitConverter.parseInput(context, tieRm2);
                    var_Rm2 = UnitConverter.convertTime(var_Rm2, spnRm2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilRm2, e.getMessage());
                    return;
                }
                // Realiza o cálculo e apresenta o resultado formatado em HTML
                try {
                    // Solves for the initial time from speed, final position, initial position and
                    // final time. An ArithmeticException is shown on the speed field, and any
                    // IllegalArgumentException on the final-time field.
                    var_T1 = calculator.timeBeforeOffset(var_Vm, var_Sm, var_Rm1, var_Rm2);
                    var_A = UnitConverter.convertTime(var_T1, 0, spnAnswer.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, tilV1, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    showError(context, tilRm2, e.getMessage());
                    return;
                }
                showResult(var_A);
                break;
            }
            // Reads the same inputs as T_0_MODE, except that the initial time is read in place of
            // the final time.
            case T_MODE: {
                // Obtêm a velocidade média
                try {
                    var_Vm = UnitConverter.parseInput(context, tieV1);
                    var_Vm = UnitConverter.convertSpeed(var_Vm, spnV1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilV1, e.getMessage());
                    return;
                }
                // Obtêm a posição final
                try {
                    var_Sm = UnitConverter.parseInput(context, tieSm);
                    var_Sm = UnitConverter.convertDistance(var_Sm, spnSm.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilSm, e.getMessage());
                    return;
                }
                // Obtêm a posição inicial
                try {
                    var_Rm1 = UnitConverter.parseInput(context, tieRm1);
                    var_Rm1 = UnitConverter.convertDistance(var_Rm1, spnRm1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilRm1, e.getMessage());
                    return;
                }
                // Obtêm o tempo no instante inicial
                try {
                    var_T1 = UnitConverter.parseInput(context, tieT1);
                    var_T1 = UnitConverter.convertTime(var_T1, spnT1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilT1, e.getMessage());
                    return;
                }
                // Realiza o cálculo e apresenta o resultado formatado em HTML
                try {
                    // The result is stored in var_Rm2, the final-time slot, and a solver
                    // IllegalArgumentException is shown on tilT1, the initial-time input.
                    var_Rm2 = calculator.timeWithOffset(var_Vm, var_Sm, var_Rm1, var_T1);
                    var_A = UnitConverter.convertTime(var_Rm2, 0, spnAnswer.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, tilV1, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    showError(context, tilT1, e.getMessage());
                    return;
                }
                showResult(var_A);
                break;
            }
            case S_0_MODE: {
                // Obtêm a velocidade média
                try {
                    var_Vm = UnitConverter.parseInput(context, tieV1);
                    var_Vm = UnitConverter.convertSpeed(var_Vm, spnV1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilV1, e.getMessage());
                    return;
                }
                // Obtêm a posição final
                try {
                    var_Sm = UnitConverter.parseInput(context, tieSm);
                    var_Sm = UnitConverter.convertDistance(var_Sm, spnSm.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilSm, e.getMessage());
                    return;
                }
                // Obtêm o tempo no instante final
                try {
                    var_Rm2 = UnitConverter.parseInput(context, tieRm2);
                    var_Rm2 = UnitConverter.convertTime(var_Rm2, spnRm2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilRm2, e.getMessage());
                    return;
                }
                // Obtêm o tempo no instante inicial
                try {
                    var_T1 = UnitConverter.parseInput(context, tieT1);
                    var_T1 = UnitConverter.convertTime(var_T1, spnT1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilT1, e.getMessage());
                    return;
                }
                // Realiza o cálculo e apresenta o resultado formatado em HTML
                try {
                    // The final time may not come before the initial time; that case throws with
                    // the error_time_back text, which the catch below places on tilRm2. Equal
                    // times are allowed and give zero elapsed time.
                    if (var_Rm2 < var_T1) {
                        throw new IllegalArgumentException(calculator.getString(R.string.error_time_back));
                    }
                    // Initial position from s0 = s − (t − t0)·v in index-0 units: with s = 100, t
                    // = 10, t0 = 2 and v = 5 this gives 100 − 8·5 = 60 before conversion to the
                    // answer unit.
                    var_Rm1 = var_Sm - (var_Rm2 - var_T1) * var_Vm;
                    var_A = UnitConverter.convertDistance(var_Rm1, 0, spnAnswer.getSelectedItemPosition());
                } catch (IllegalArgumentException e) {
                    showError(context, tilRm2, e.getMessage());
                    return;
                }
                showResult(var_A);
                break;
            }
            case S_MODE: {
                // Obtêm a velocidade média
                try {
                    var_Vm = UnitConverter.parseInput(context, tieV1);
                    var_Vm = UnitConverter.convertSpeed(var_Vm, spnV1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilV1, e.getMessage());
                    return;
                }
                // Obtêm a posição inicial
                try {
                    var_Rm1 = UnitConverter.parseInput(context, tieRm1);
                    var_Rm1 = UnitConverter.convertDistance(var_Rm1, spnRm1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilRm1, e.getMessage());
                    return;
                }
                // Obtêm o tempo no instante final
                try {
                    var_Rm2 = UnitConverter.parseInput(context, tieRm2);
                    var_Rm2 = UnitConverter.convertTime(var_Rm2, spnRm2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilRm2, e.getMessage());
                    return;
                }
                // Obtêm o tempo no instante inicial
                try {
                    var_T1 = UnitConverter.parseInput(context, tieT1);
                    var_T1 = UnitConverter.convertTime(var_T1, spnT1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilT1, e.getMessage());
                    return;
                }
                // Realiza o cálculo e apresenta o resultado formatado em HTML
                try {
                    if (var_Rm2 < var_T1) {
                        throw new IllegalArgumentException(calculator.getString(R.string.error_time_back));
                    }
                    // Final position from s = (t − t0)·v + s0: with t = 10, t0 = 2, v = 5 and s0 =
                    // 20 this gives 8·5 + 20 = 60.
                    var_Sm = (var_Rm2 - var_T1) * var_Vm + var_Rm1;
                    var_A = UnitConverter.convertDistance(var_Sm, 0, spnAnswer.getSelectedItemPosition());
                } catch (IllegalArgumentException e) {
                    showError(context, tilRm2, e.getMessage());
                    return;
                }
                showResult(var_A);
                break;
            }
            // The speed input is not read in this case because speed is the unknown; only the two
            // positions and two times are parsed.
            case V_M_MODE: {
                // Obtêm a posição final
                try {
                    var_Sm = UnitConverter.parseInput(context, tieSm);
                    var_Sm = UnitConverter.convertDistance(var_Sm, spnSm.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilSm, e.getMessage());
                    return;
                }
                // Obtêm a posição inicial
                try {
                    var_Rm1 = UnitConverter.parseInput(context, tieRm1);
                    var_Rm1 = UnitConverter.convertDistance(var_Rm1, spnRm1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilRm1, e.getMessage());
                    return;
                }
                // Obtêm o tempo no instante final
                try {
                    var_Rm2 = UnitConverter.parseInput(context, tieRm2);
                    var_Rm2 = UnitConverter.convertTime(var_Rm2, spnRm2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilRm2, e.getMessage());
                    return;
                }
                // Obtêm o tempo no instante inicial
                try {
                    var_T1 = UnitConverter.parseInput(context, tieT1);
                    var_T1 = UnitConverter.convertTime(var_T1, spnT1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, tilT1, e.getMessage());
                    return;
                }
                // Realiza o cálculo e apresenta o resultado formatado em HTML
                try {
                    // Arguments are passed as initial position, final position, initial time and
                    // final time, which differs from the order in which they were read.
                    var_Vm = calculator.rateOfChangeAlt(var_Rm1, var_Sm, var_T1, var_Rm2);
                    var_A = UnitConverter.convertSpeed(var_Vm, 0, spnAnswer.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // An ArithmeticException marks both time fields, and the second showError call
                    // leaves focus and the keyboard on tilRm2.
                    showError(context, tilT1, e.getMessage());
                    showError(context, tilRm2, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    showError(context, tilRm2, e.getMessage());
                    return;
                }
                showResult(var_A);
                break;
            }
        }
    }

    // Limpa os valores, campos e seleções
    public final void resetForm() {
        // The chained assignment sets all six value fields to 0.0, so none of them stays null
        // after a reset.
        var_Vm = var_Sm = var_Rm1 = var_Rm2 = var_T1 = var_A = 0.0;
        // Every spinner returns to its first unit; for spnAnswer that is the first entry of the
        // list loaded by the latest updateFormulaView.
        spnV1.setSelection(0);
        spnSm.setSelection(0);
        spnRm1.setSelection(0);
        spnRm2.setSelection(0);
        spnT1.setSelection(0);
        spnAnswer.setSelection(0);
        // Clearing each field's text also fires afterTextChanged for that field.
        tieV1.setText("");
        tieSm.setText("");
        tieRm1.setText("");
        tieRm2.setText("");
        tieT1.setText("");
        // The answer text becomes "-", and focus ends on the first visible input: Sm when speed is
        // the unknown, V1 otherwise.
        showResult(null);
        clearErrors();
        ((mode == V_M_MODE) ? tieSm : tieV1).requestFocus();
    }

    // Limpa o campo informado e coloca o foco nele
    public final void clearInput(TextInputEditText input) {
        // Clears one field, moves focus to it and blanks the answer, since the old result no
        // longer matches the inputs.
        input.setText("");
        input.requestFocus();
        showResult(null);
        clearErrors();
    }

    // Limpa os campos de mensagem de erro de todos os campos
    public final void clearErrors() {
        tilV1.setError(null);
        tilSm.setError(null);
        tilRm1.setError(null);
        tilRm2.setError(null);
        tilT1.setError(null);
        // Disabling error mode after clearing the message also removes each layout's error area.
        tilV1.setErrorEnabled(false);
        tilSm.setErrorEnabled(false);
        tilRm1.setErrorEnabled(false);
        tilRm2.setErrorEnabled(false);
        tilT1.setErrorEnabled(false);
    }

    // Troca a imagem de acordo com a fórmula escolhida e seta o foco para o campo que deverá ser
    // preenchido pelo usuário, dependendo da equação escolhida
    public final void updateFormulaView() {
        // Atualiza as unidades do spinner de resposta
        Resources r = context.getResources();
        // Each case sets the answer unit list to the unknown's kind, shows its formula and title,
        // and stores its symbol for showResult. It hides the unknown's row and gives that input
        // IME_ACTION_NONE, while the last visible input gets IME_ACTION_DONE. mode must be one of
        // the five constants, since adapter is assigned only in these cases.
        switch (mode) {
            case T_MODE: {
                adapter = createSpinnerAdapter(R.array.units_time);
                imbEquation.setImageResource(formulaImages[3]);
                txvUnknown.setText(r.getString(unknownVars[3]));
                unknownSymbol = r.getString(varSymbols[3]);
                lnlV1.setVisibility(View.VISIBLE);
                lnlSm.setVisibility(View.VISIBLE);
                lnlRm1.setVisibility(View.VISIBLE);
                lnlRm2.setVisibility(View.GONE);
                lnlT1.setVisibility(View.VISIBLE);
                tieV1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieSm.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieRm1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieRm2.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tieT1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                tieV1.requestFocus();
                break;
            }
            case T_0_MODE: {
                adapter = createSpinnerAdapter(R.array.units_time);
                imbEquation.setImageResource(formulaImages[4]);
                txvUnknown.setText(r.getString(unknownVars[4]));
                unknownSymbol = r.getString(varSymbols[4]);
                lnlV1.setVisibility(View.VISIBLE);
                lnlSm.setVisibility(View.VISIBLE);
                lnlRm1.setVisibility(View.VISIBLE);
                lnlRm2.setVisibility(View.VISIBLE);
                lnlT1.setVisibility(View.GONE);
                tieV1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieSm.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieRm1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieRm2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                tieT1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tieV1.requestFocus();
                break;
            }
            case S_0_MODE: {
                adapter = createSpinnerAdapter(R.array.units_length);
                imbEquation.setImageResource(formulaImages[2]);
                txvUnknown.setText(r.getString(unknownVars[2]));
                unknownSymbol = r.getString(varSymbols[2]);
                lnlV1.setVisibility(View.VISIBLE);
                lnlSm.setVisibility(View.VISIBLE);
                lnlRm1.setVisibility(View.GONE);
                lnlRm2.setVisibility(View.VISIBLE);
                lnlT1.setVisibility(View.VISIBLE);
                tieV1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieSm.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieRm1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tieRm2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieT1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                tieV1.requestFocus();
                break;
            }
            case S_MODE: {
                adapter = createSpinnerAdapter(R.array.units_length);
                imbEquation.setImageResource(formulaImages[1]);
                txvUnknown.setText(r.getString(unknownVars[1]));
                unknownSymbol = r.getString(varSymbols[1]);
                lnlV1.setVisibility(View.VISIBLE);
                lnlSm.setVisibility(View.GONE);
                lnlRm1.setVisibility(View.VISIBLE);
                lnlRm2.setVisibility(View.VISIBLE);
                lnlT1.setVisibility(View.VISIBLE);
                tieV1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieSm.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tieRm1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieRm2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieT1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                tieV1.requestFocus();
                break;
            }
            case V_M_MODE: {
                adapter = createSpinnerAdapter(R.array.units_speed);
                imbEquation.setImageResource(formulaImages[0]);
                txvUnknown.setText(r.getString(unknownVars[0]));
                unknownSymbol = r.getString(varSymbols[0]);
                lnlV1.setVisibility(View.GONE);
                lnlSm.setVisibility(View.VISIBLE);
                lnlRm1.setVisibility(View.VISIBLE);
                lnlRm2.setVisibility(View.VISIBLE);
                lnlT1.setVisibility(View.VISIBLE);
                tieV1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tieSm.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieRm1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieRm2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieT1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // Focus starts on Rm1 here, but the resetForm calls that follow in onViewCreated
                // and onModeChanged move it to Sm.
                tieRm1.requestFocus();
                break;
            }
        }
        // The fresh adapter replaces the previous unit list on spnAnswer, so the answer unit
        // always matches the kind of the current unknown.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnAnswer.setAdapter(adapter);
        ViewUtils.animateView(imbEquation);
        ViewUtils.animateView(btnCalc);
    }

    // Mostra mensagem de erro ao usuário
    public final void showError(Context context, TextInputLayout layout, String message) {
        // Shows the message on the failing layout, focuses it and opens the keyboard there, then
        // blanks the answer so no old result stays next to an error.
        layout.setError(message);
        layout.requestFocus();
        showKeyboard(context, layout);
        showResult(null);
    }

    // Cria o texto a ser exibido de acordo com os dados obtidos
    public final void showResult(Double result) {
        // A non-null result is written as HTML built by appendAnswer from the unknown's symbol,
        // the selected answer unit text and the value. The keyboard is then hidden through tieT1,
        // the app bar collapsed and all errors cleared; null only resets the answer text to "-".
        if (result != null) {
            txvAnswer.setText(Html.fromHtml(appendAnswer(unknownSymbol, (String) spnAnswer.getItemAtPosition(spnAnswer.getSelectedItemPosition()), result)));
            hideKeyboard(context, tieT1);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            txvAnswer.setText("-");
        }
    }
}
