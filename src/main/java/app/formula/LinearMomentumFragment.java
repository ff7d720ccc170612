/*
 * Calculator screen for linear momentum. In each of three modes one of momentum, mass or speed is
 * the unknown; its input row is hidden and the other two are read from text fields. calculate
 * parses both inputs, converts each from the unit chosen in its spinner into the base unit (index
 * 0), computes the unknown through PhysicsFormulas, then converts the result into the unit chosen
 * in the answer spinner for showResult to print. updateMode must run before any result is shown,
 * because it sets unitSymbol and the answer spinner's adapter. A mode change then calls clearAll,
 * so no values from the previous mode carry over.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
import app.clip.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.util.ViewUtils;
import app.model.IdTextParcelable;
import app.model.UnitConverter;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * A single instance is the click, IME, spinner and text-change listener for all of its own views,
 * so every callback below tells sources apart by view id or by identity.
 */
public class LinearMomentumFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener,
	TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {
	
	// Variáveis.
	public FormulaChoiceListener listener;
	/**
	 * Created in onViewCreated, so calculate must not run before the view exists.
	 */
	public PhysicsFormulas calculator;
	/**
	 * The host activity kept from onAttach; later code casts it to FormulaActivity, so the host
	 * must be that class as well as a FormulaChoiceListener.
	 */
	public Context context2;
	/**
	 * The last parsed or computed values, all in base units except answerValue, which is in the
	 * answer spinner's unit; clearAll resets them to 0.
	 */
	public Double impulseValue,
		massValue,
		speedValue,
		answerValue;
	/**
	 * 0 solves for momentum, 1 for mass and 2 for speed; it indexes the three parallel arrays
	 * below and is changed only through onModeChanged.
	 */
	public int mode = 0;
	/**
	 * Symbol of the current unknown, set by updateMode and passed to appendAnswer when a result is
	 * shown.
	 */
	public String unitSymbol;
	/**
	 * Rebuilt on every mode change from the unit list of the current unknown; only the answer
	 * spinner uses it.
	 */
	public ArrayAdapter unitAdapter;
	public final AnimationEndDispatcher copyListener = new AnimationEndDispatcher(this, 5);
	public final CopyLongClickListener longClickListener = new CopyLongClickListener(26, this);
	/**
	 * Entry t of imageIds, labelIds and symbolIds all describe the unknown of mode t, so the three
	 * arrays must keep the same order and length.
	 */
	public final int[] imageIds = {R.drawable.img_calc_f1_linear_momentum_q,
		R.drawable.img_calc_f1_linear_momentum_m,
		R.drawable.img_calc_f1_linear_momentum_v};
	public final int[] labelIds = {R.string.var_linear_momentum,
		R.string.var_mass,
		R.string.var_speed_scale};
	public final int[] symbolIds = {R.string.var_linear_momentum_symbol_q,
		R.string.var_mass_symbol_sm,
		R.string.var_speed_symbol_v};
	
	// Views.
	public ImageButton equationButton, copyButton;
	public Button calcButton;
	public TextView unknownLabel, answerView, impulseLabel,
		massLabel,
		speedLabel;
	public LinearLayout impulseRow, massRow, speedRow;
	public TextInputEditText impulseInput, massInput, speedInput;
	public TextInputLayout impulseLayout, massLayout, speedLayout;
	public Spinner impulseSpinner, massSpinner, speedSpinner, answerSpinner;
	
	// Método chamado ao associar à atividade. Olhar a interface!
	@Override
	public void onAttach(Context context) {
		// The cast below is guarded; a host that is not a FormulaChoiceListener fails at once with
		// a RuntimeException rather than later.
		super.onAttach(context);
		if (context instanceof FormulaChoiceListener) {
			this.listener = (FormulaChoiceListener) context;
			this.context2 = context;
		} else {
			throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
		}
	}
	
	// Método chamado ao criar o fragmento/visão.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's menu, and with it the erase action, is never inflated.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_formula, menu);
	}
	
	// Método explicílo de criação de visão (View)! Método de inicialização se faz necessário!
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Visão folha!
		View view = inflater.inflate(R.layout.fragment_f1_linear_momentum, container, false);
		// Inicialização dos objetos.
		equationButton = view.findViewById(R.id.imb_equation);
		copyButton = view.findViewById(R.id.imb_copy);
		unknownLabel = view.findViewById(R.id.txv_unknown);
		answerView = view.findViewById(R.id.txv_answer);
		impulseLabel = view.findViewById(R.id.txv_impulse);
		massLabel = view.findViewById(R.id.txv_mass_1);
		speedLabel = view.findViewById(R.id.txv_speed_1);
		impulseRow = view.findViewById(R.id.lnl_impulse);
		massRow = view.findViewById(R.id.lnl_mass_1);
		speedRow = view.findViewById(R.id.lnl_speed_1);
		impulseInput = view.findViewById(R.id.tie_impulse);
		massInput = view.findViewById(R.id.tie_mass_1);
		speedInput = view.findViewById(R.id.tie_speed_1);
		impulseLayout = view.findViewById(R.id.til_impulse);
		massLayout = view.findViewById(R.id.til_mass_1);
		speedLayout = view.findViewById(R.id.til_speed_1);
		impulseSpinner = view.findViewById(R.id.spn_impulse);
		massSpinner = view.findViewById(R.id.spn_mass_1);
		speedSpinner = view.findViewById(R.id.spn_speed_1);
		answerSpinner = view.findViewById(R.id.spn_answer);
		calcButton = view.findViewById(R.id.btn_calc);
		// Only looks views up; labels, listeners and the initial mode are set in onViewCreated,
		// once the view is attached.
		return view;
	}
		
	// Método chamado ao clique de uma opção do menu do fragmento.
	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// Erase is the only handled item; returning false for the rest lets other handlers process
		// them.
		if (item.getItemId() == R.id.action_erase) {
			clearAll();
			return true;
		}
		// Nenhuma opção disponível.
		return false;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Definição de variáveis, estados e rótulos auxiliares.
		androidx.activity.Labels.setHtml(getResources(), symbolIds[0], impulseLabel);
		androidx.activity.Labels.setHtml(getResources(), symbolIds[1], massLabel);
		androidx.activity.Labels.setHtml(getResources(), symbolIds[2], speedLabel);
		impulseLayout.setHint(getResources().getString(labelIds[0]));
		massLayout.setHint(getResources().getString(labelIds[1]));
		speedLayout.setHint(getResources().getString(labelIds[2]));
		// Each end-icon listener gets this fragment and the same field index used in labelIds and
		// symbolIds.
		impulseLayout.setEndIconOnClickListener(new EraseFieldListenerAlt(this, 0));
		massLayout.setEndIconOnClickListener(new EraseFieldListenerAlt(this, 1));
		speedLayout.setEndIconOnClickListener(new EraseFieldListenerAlt(this, 2));
		// Ligar objetos aos escutadores.
		equationButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		copyButton.setOnLongClickListener(longClickListener);
		impulseInput.setOnEditorActionListener(this);
		massInput.setOnEditorActionListener(this);
		speedInput.setOnEditorActionListener(this);
		// Registering the watcher here means the setText("") calls in clearAll also reach
		// afterTextChanged.
		impulseInput.addTextChangedListener(this);
		massInput.addTextChangedListener(this);
		speedInput.addTextChangedListener(this);
		impulseSpinner.setOnItemSelectedListener(this);
		massSpinner.setOnItemSelectedListener(this);
		speedSpinner.setOnItemSelectedListener(this);
		// The answer spinner shares the handler with the input spinners, so changing the output
		// unit also re-runs the calculation.
		answerSpinner.setOnItemSelectedListener(this);
		calcButton.setOnClickListener(this);
		// Definir texto do cabeçalho.
		((FormulaActivity) context2).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_linear_momentum_title));
		// Definir imagem do cabeçalho.
		((FormulaActivity) context2).setHeaderImage(R.drawable.img_f1_linear_momentum);
		// Objeto para manipular os cálculos.
		calculator = new PhysicsFormulas(context2, 28);
		// Definir modos iniciais (assim adaptador spinner é definido).
		updateMode();
		// Definir label, bem como a limpeza geral.
		clearAll();
	}
	
	// Método para o TextWacther.
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	// Método para o TextWacther.
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	// Método para o TextWacther.
	@Override
	public void afterTextChanged(Editable s) {
		// Mostrar mensagem de erro ao atingir o limite (se houver!).
		if (s.length() >= getTieMaxLength()) {
			// At or past the length limit, the error goes only on the field that was edited; the
			// Editable is matched by identity against each input's own buffer.
			TextInputLayout textLayout;
			if (s == massInput.getEditableText()) {
				textLayout = massLayout;
			} else if (s == impulseInput.getEditableText()) {
				textLayout = impulseLayout;
			} else if (s == speedInput.getEditableText()) {
				textLayout = speedLayout;
			} else {
				// An Editable from any other source is ignored.
				return;
			}
			textLayout.setError(getOverflowMessage(2));
		} else {
			// Below the limit this clears the errors on all three fields, including errors set by
			// calculate, not just the edited one.
			clearErrors();
		}
	}
	
	// Método que "escuta" os clicks dados nos objetos! Objetos... View!
	@Override
    public void onClick(@NonNull View view) {
		// Válido somente objeto selecionado. Variável ID retorna objeto pressionado.
		int id = view.getId();
	
		if (id == R.id.imb_copy) {
			// Copying is not done here; copyListener is handed to the click animation instead.
			ViewUtils.animateClick(copyButton, copyListener);
		} else if (id == R.id.imb_equation) {
			Resources r = context2.getResources();
			ArrayList<IdTextParcelable> list = new ArrayList<>();
			// Builds one label-and-image pair per mode, in mode order, for the formula choice
			// dialog shown by the activity.
			for (int t = 0; t < imageIds.length; t++) {
				int id2 = imageIds[t];
				String label = r.getString(labelIds[t]);
				list.add(new IdTextParcelable(label, id2));
			}
			((FormulaActivity) listener).showChoiceDialog(list);
		} else if (id == R.id.btn_calc) {
			calculate();
		}
		
	}
	
	// Método que "escuta" ação de editar, a partir do teclado. IME.
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Válido somente para o último campo (último objeto TieEdit-Text).
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// Any field can trigger this, but updateMode gives IME_ACTION_DONE only to the last
			// visible input of each mode.
			calculate();
			return true;
		} else {
			return false;
        }
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The check covers all three inputs, including the hidden one, which clearAll leaves
		// empty; if it fails, the old result is blanked instead of being left in a unit that no
		// longer matches the spinner.
		if (atMostOneEmpty(new EditText[]{impulseInput, massInput, speedInput})) {
			calculate();
		} else {
			showResult(null);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	// Método obrigatório vindo da inteface. "Escuta" chamado do modo atual.
	@Override
    public void onModeChanged(int mode) {
		// updateMode must run before clearAll so that clearAll focuses the first input that is
		// visible in the new mode.
		this.mode = mode;
		updateMode();
		clearAll();
	}
	
	// Método para cálculo (baseado no modo atual).
	public void calculate() {
		// Each case parses its inputs in a fixed order and returns at the first failure, so only
		// one field shows an error at a time; a mode outside 0–2 does nothing.
		switch (this.mode) {
			// Momento linear a partir da massa e da velocidade.
			case 0 -> {
				try {
					// Both conversions use base unit 0 as the target, so the formula always works
					// in one unit system whatever the user picked.
					massValue = UnitConverter.convertMass(UnitConverter.parseInput(context2, massInput), massSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException nexc) {
					showError(context2, massLayout, nexc.getMessage());
					return;
				}
				try {
					speedValue = UnitConverter.convertSpeed(UnitConverter.parseInput(context2, speedInput), speedSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException nexc) {
					showError(context2, speedLayout, nexc.getMessage());
					return;
				}
				// With both inputs already in base units, the result is produced in the base
				// momentum unit and only then converted for display.
				impulseValue = calculator.productOrQuotient(massValue, speedValue);
				answerValue = UnitConverter.convertImpulse(impulseValue, 0, answerSpinner.getSelectedItemPosition());
				showResult(answerValue);
			}
			// Massa a partir do momento linear e da velocidade.
			case 1 -> {
				try {
					impulseValue = UnitConverter.convertImpulse(UnitConverter.parseInput(context2, impulseInput), impulseSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException nexc) {
					showError(context2, impulseLayout, nexc.getMessage());
					return;
				}
				try {
					speedValue = UnitConverter.convertSpeed(UnitConverter.parseInput(context2, speedInput), speedSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException nexc) {
					showError(context2, speedLayout, nexc.getMessage());
					return;
				}
				// Errors from the formula are sent to a field: an ArithmeticException is shown on
				// the speed field and any other IllegalArgumentException on the mass field.
				try {
					massValue = calculator.massFromRatio(impulseValue,
						speedValue);
					answerValue = UnitConverter.convertMass(massValue, 0, answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException aexc) {
					showError(context2, speedLayout, aexc.getMessage());
					return;
				} catch (IllegalArgumentException exc) {
					showError(context2, massLayout, exc.getMessage());
					return;
				}
				showResult(answerValue);
			}
			// Velocidade a partir do momento linear e da massa.
			case 2 -> {
				try {
					impulseValue = UnitConverter.convertImpulse(UnitConverter.parseInput(context2, impulseInput), impulseSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException nexc) {
					showError(context2, impulseLayout, nexc.getMessage());
					return;
				}
				try {
					massValue = UnitConverter.convertMass(UnitConverter.parseInput(context2, massInput), massSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException nexc) {
					showError(context2, massLayout, nexc.getMessage());
					return;
				}
				try {
					// In this mode an ArithmeticException from the formula is shown on the mass
					// field.
					speedValue = calculator.speedFromEnergy(impulseValue, massValue);
					answerValue = UnitConverter.convertSpeed(speedValue, 0, answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException aexc) {
					showError(context2, massLayout, aexc.getMessage());
					return;
				}
				showResult(answerValue);
			}
		}
	}
	
	// Método com comandos para limpar a tela.
	public void clearAll() {
		// Boxed zeros rather than null, so the fields always hold a value after a reset.
		massValue = 0.;
		speedValue = 0.;
		impulseValue = 0.;
		answerValue = 0.;
		// All unit spinners go back to their first entry, which is also the base unit index used
		// by calculate.
		impulseSpinner.setSelection(0);
		massSpinner.setSelection(0);
		speedSpinner.setSelection(0);
		answerSpinner.setSelection(0);
		impulseInput.setText("");
		massInput.setText("");
		speedInput.setText("");
		showResult(null);
		clearErrors();
		// Mode 0 hides the momentum row, so focus goes to mass, the first visible input; modes 1
		// and 2 start with momentum.
		if (mode == 0) {
			massInput.requestFocus();
		} else {
			impulseInput.requestFocus();
		}
	}
	
	/**
	 * Turning error display off after removing the text also drops the space the layouts reserved
	 * for the message.
	 */
	public void clearErrors() {
		impulseLayout.setError(null);
		massLayout.setError(null);
		speedLayout.setError(null);
		impulseLayout.setErrorEnabled(false);
		massLayout.setErrorEnabled(false);
		speedLayout.setErrorEnabled(false);
	}
	
	public void updateMode() {
		// The local copies refer to the same arrays as the fields.
		Resources r = context2.getResources();
		int[] imageIds = this.imageIds;
		int[] labelIds = this.labelIds;
		int[] symbolIds = this.symbolIds;
		// There is no default case, so a mode outside 0–2 leaves unitAdapter and the rows
		// unchanged.
		switch (mode) {
			case 0 -> {
				unitAdapter = createSpinnerAdapter(R.array.units_impulse);
				equationButton.setImageResource(imageIds[0]);
				unknownLabel.setText(r.getString(labelIds[0]));
				unitSymbol = r.getString(symbolIds[0]);
				impulseRow.setVisibility(View.GONE);
				massRow.setVisibility(View.VISIBLE);
				speedRow.setVisibility(View.VISIBLE);
				// The hidden field gets no action, the first visible one moves to the next, and
				// the last visible one gets DONE, which onEditorAction turns into a calculation.
				impulseInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				massInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				speedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				massInput.requestFocus();
			}
			case 1 -> {
				unitAdapter = createSpinnerAdapter(R.array.units_mass);
				equationButton.setImageResource(imageIds[1]);
				unknownLabel.setText(r.getString(labelIds[1]));
				unitSymbol = r.getString(symbolIds[1]);
				impulseRow.setVisibility(View.VISIBLE);
				massRow.setVisibility(View.GONE);
				speedRow.setVisibility(View.VISIBLE);
				impulseInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				massInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				speedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				impulseInput.requestFocus();
			}
			case 2 -> {
				unitAdapter = createSpinnerAdapter(R.array.units_speed);
				equationButton.setImageResource(imageIds[2]);
				unknownLabel.setText(r.getString(labelIds[2]));
				unitSymbol = r.getString(symbolIds[2]);
				impulseRow.setVisibility(View.VISIBLE);
				massRow.setVisibility(View.VISIBLE);
				speedRow.setVisibility(View.GONE);
				impulseInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				massInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				speedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				impulseInput.requestFocus();
			}
		}
		// Runs after the switch, so it applies whichever adapter the current mode created.
		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Replacing the adapter resets the answer unit list to the new unknown's units.
		answerSpinner.setAdapter(unitAdapter);
		ViewUtils.animateView(equationButton);
		ViewUtils.animateView(calcButton);
	}
	
	// Método auxiliar para mostrar erros. Ver o método "showResult" abaixo.
	public void showError(Context context, TextInputLayout layout, String message) {
		// Setting an error also re-enables error display that clearErrors turned off.
		layout.setError(message);
		layout.requestFocus();
		showKeyboard(context, layout);
		// Blanks any earlier answer so it is not shown next to a field marked invalid.
		showResult(null);
	}

	public void showResult(Double answer) {
		if (answer != null) {
			// The label of the selected answer unit is read from the spinner's adapter and
			// combined with unitSymbol and the value into HTML.
			answerView.setText(Html.fromHtml(appendAnswer(unitSymbol, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), answer)));
			// Any view in the window can close the keyboard; speedInput is used whether or not it
			// is visible in the current mode.
			hideKeyboard(context2, speedInput);
			((FormulaActivity) context2).collapseAppBar();
			clearErrors();
		} else {
			// A dash marks that no valid result is shown.
			answerView.setText("-");
		}
	}
	
}
