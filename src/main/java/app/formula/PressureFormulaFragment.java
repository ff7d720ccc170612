/*
 * Solves the hydrostatic pressure relation P = F / S for whichever of pressure, force or area the
 * user marks as unknown, with selectedFormula 0, 1 or 2 naming that unknown. onAttach keeps the
 * host context and choice listener, onCreateView binds the views, and onViewCreated wires
 * listeners, creates formulaCalculator, lays out the current formula and empties the form. The
 * calculate button, the keyboard's Done action and any unit spinner change all lead to calculate.
 * calculate parses the two visible inputs, converts them to unit index 0, computes the unknown,
 * converts it to the answer spinner's unit and passes it to showResult or showError. The boxed
 * value fields hold the figures of the last run.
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
import app.calc2.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

public class PressureFormulaFragment extends CalculatorFragment
		implements View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener,
		TextWatcher, ModeChangeListener {

	/**
	 * Created in onViewCreated; calculate uses it for the division-by-zero message and for the
	 * force case.
	 */
	public PhysicsFormulas formulaCalculator;
	/**
	 * Index of the unknown variable, 0 pressure, 1 force, 2 area; it indexes the three parallel
	 * arrays below and picks the branch in calculate and updateFormulaView.
	 */
	public int selectedFormula = 0;
	/**
	 * Equation images in selectedFormula order; onClick pairs each with the label at the same
	 * index for the choice dialog.
	 */
	public final int[] formulaImages = new int[]{
			R.drawable.img_calc_f1_hydrostatic_pressure_p,
			R.drawable.img_calc_f1_hydrostatic_pressure_f,
			R.drawable.img_calc_f1_hydrostatic_pressure_s};
	public final int[] formulaLabels = new int[]{R.string.var_pressure, R.string.var_force, R.string.var_area_surface};
	public final int[] formulaSymbols
			= new int[]{R.string.var_pressure_symbol_p, R.string.var_force_symbol_f, R.string.var_area_surface_symbol_s};
	public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 9);
	public TextView unknownLabel;
	public TextView answerView;
	public String variableSymbol;
	public TextView pressureLabel, forceLabel, areaLabel;
	public Spinner pressureUnitSpinner, forceUnitSpinner, areaUnitSpinner, answerUnitSpinner;
	public TextInputLayout pressureLayout, forceLayout, areaLayout;
	public TextInputEditText pressureInput, forceInput, areaInput;
	public ImageButton equationButton, copyButton;
	public LinearLayout pressureRow, forceRow, areaRow;
	public Button calcButton;
	/**
	 * Boxed so UnitConverter results can be stored directly; calculate keeps inputs and computed
	 * unknowns here in unit index 0, and answerValue in the answer spinner's unit.
	 */
	public Double pressureValue, forceValue, areaValue, answerValue;

	/**
	 * Passed to ViewUtils.animateClick when the copy button is tapped.
	 */
	public final AnimationEndDispatcher
			copyTooltipListener = new AnimationEndDispatcher(this, 18);
	/**
	 * Rebuilt by updateFormulaView from the unknown's unit list and set only on answerUnitSpinner;
	 * the input spinners are not given an adapter here.
	 */
	public ArrayAdapter unitAdapter;
	/**
	 * Saved in onAttach and later cast to FormulaActivity, so the host must be that activity as
	 * well as a FormulaChoiceListener.
	 */
	public Context context;
	public FormulaChoiceListener formulaChoiceListener;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// A host without the listener fails at attach time instead of later, when the equation
		// button needs it.
		if( context instanceof FormulaChoiceListener ) {
			formulaChoiceListener = (FormulaChoiceListener) context;
		} else {
			throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
		}
		this.context = context;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's menu, including the erase action, is never inflated.
		setHasOptionsMenu(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_formula, menu);
	}

	/**
	 Inflates the layout and binds its views.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		View view = inflater.inflate(R.layout.fragment_f1_pressure, container, false);
		equationButton = view.findViewById(R.id.imb_equation);
		copyButton = view.findViewById(R.id.imb_copy);
		unknownLabel = view.findViewById(R.id.txv_unknown);
		answerView = view.findViewById(R.id.txv_answer);
		pressureLabel = view.findViewById(R.id.txv_pressure_1);
		forceLabel = view.findViewById(R.id.txv_force_1);
		areaLabel = view.findViewById(R.id.txv_area_1);
		pressureRow = view.findViewById(R.id.lnl_pressure_1);
		forceRow = view.findViewById(R.id.lnl_force_1);
		areaRow = view.findViewById(R.id.lnl_area_1);
		pressureInput = view.findViewById(R.id.tie_pressure_1);
		forceInput = view.findViewById(R.id.tie_force_1);
		areaInput = view.findViewById(R.id.tie_area_1);
		pressureLayout = view.findViewById(R.id.til_pressure_1);
		forceLayout = view.findViewById(R.id.til_force_1);
		areaLayout = view.findViewById(R.id.til_area_1);
		pressureUnitSpinner = view.findViewById(R.id.spn_pressure_1);
		forceUnitSpinner = view.findViewById(R.id.spn_force_1);
		areaUnitSpinner = view.findViewById(R.id.spn_area_1);
		answerUnitSpinner = view.findViewById(R.id.spn_answer);
		calcButton = view.findViewById(R.id.btn_calc);
		return view;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Only the erase action is handled; returning false lets other handlers process any other
		// item.
		if( item.getItemId() == R.id.action_erase ) {
			clearFields();
			return true;
		}
		return false;
	}

	/**
	 Sets labels, hints and listeners, then shows the selected formula with empty fields.
	 */
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// Symbols go on the row labels and full names in the hints, both taken by index 0, 1, 2
		// for pressure, force, area.
		pressureLabel.setText(getResources().getString(formulaSymbols[0]));
		forceLabel.setText(getResources().getString(formulaSymbols[1]));
		areaLabel.setText(getResources().getString(formulaSymbols[2]));
		pressureLayout.setHint(getResources().getString(formulaLabels[0]));
		forceLayout.setHint(getResources().getString(formulaLabels[1]));
		areaLayout.setHint(getResources().getString(formulaLabels[2]));
		// Each end icon gets its own listener carrying the field's index in the same 0 to 2 order.
		pressureLayout.setEndIconOnClickListener(new ClearInputClickListener(this, 0));
		forceLayout.setEndIconOnClickListener(new ClearInputClickListener(this, 1));
		areaLayout.setEndIconOnClickListener(new ClearInputClickListener(this, 2));
		equationButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		copyButton.setOnLongClickListener(copyLongClickListener);
		pressureInput.setOnEditorActionListener(this);
		forceInput.setOnEditorActionListener(this);
		areaInput.setOnEditorActionListener(this);
		// One watcher serves all three fields; afterTextChanged tells them apart by comparing
		// Editable identity.
		pressureInput.addTextChangedListener(this);
		forceInput.addTextChangedListener(this);
		areaInput.addTextChangedListener(this);
		// A unit change on any of the four spinners re-enters onItemSelected and may recompute.
		pressureUnitSpinner.setOnItemSelectedListener(this);
		forceUnitSpinner.setOnItemSelectedListener(this);
		areaUnitSpinner.setOnItemSelectedListener(this);
		answerUnitSpinner.setOnItemSelectedListener(this);
		calcButton.setOnClickListener(this);
		((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_hydrostatic_pressure_title));
		((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_hydrostatic_pressure);
		// Created once the views exist, because calculate relies on it.
		formulaCalculator = new PhysicsFormulas(context, 5);
		// updateFormulaView runs first so the answer adapter and variableSymbol exist before
		// clearFields resets selections and shows "-".
		updateFormulaView();
		clearFields();
	}

	@Override
	public final void afterTextChanged(Editable s) {
		TextInputLayout layout;
		// When a field reaches getTieMaxLength characters it gets the overflow message; any
		// shorter text clears the errors of all three fields, including earlier calculation
		// errors.
		if( s.length() >= getTieMaxLength() ) {
			if( s == forceInput.getEditableText() ) {
				layout = forceLayout;
			} else if( s == pressureInput.getEditableText() ) {
				layout = pressureLayout;
			} else if( s == areaInput.getEditableText() ) {
				layout = areaLayout;
			} else {
				// Text from a view other than the three inputs is ignored.
				return;
			}
			layout.setError(getOverflowMessage(2));
		} else {
			clearErrors();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onClick(View clickedView) {
		int id = clickedView.getId();
		if( id == R.id.btn_calc ) {
			calculate();
		} else if( id == R.id.imb_copy ) {
			ViewUtils.animateClick(copyButton, copyTooltipListener);
		} else if( id == R.id.imb_equation ) {
			// Builds one (label, image) pair per formula in selectedFormula order, so a position
			// picked in the dialog matches the indexes onModeChanged expects.
			Resources res = context.getResources();
			ArrayList<IdTextParcelable> traits = new ArrayList<>();
			for( int i = 0; i < formulaImages.length; i++ ) {
				int id2 = formulaImages[i];
				String text = res.getString(formulaLabels[i]);
				traits.add(new IdTextParcelable(text, id2));
			}
			((FormulaActivity) formulaChoiceListener).showChoiceDialog(traits);
		}
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only Done calculates; Next just moves focus, following the IME options set in
		// updateFormulaView.
		if( actionId == EditorInfo.IME_ACTION_DONE ) {
			calculate();
			return true;
		}
		return false;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The unknown's row is hidden and clearFields empties every field on each mode change, so
		// the three-field check is meant to pass once the two visible inputs hold text; otherwise
		// the answer resets to "-".
		if( atMostOneEmpty(new EditText[]{pressureInput, forceInput, areaInput}) ) {
			calculate();
		} else {
			showResult(null);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 Updates the selectedFormula, refreshes the screen and empties the fields.
	 */
	@Override
	public final void onModeChanged(int position) {
		// Set first because updateFormulaView and clearFields both read it to choose rows, units
		// and focus.
		selectedFormula = position;
		updateFormulaView();
		clearFields();
	}

	/**
	 Picks the values, finds out what should be calculated according to selectedFormula and calculates it.
	 It converts values to the Standard International Units (entry units), calculates using SI Units,
	 and converts results to the user defined unit.
	 */
	public final void calculate() {
// 0=pressure | 1=force | 2=area
		switch( selectedFormula ) {
			// Each case reads its two known inputs in on-screen order; a failed parse shows the
			// message on that field and break skips the rest, so no result is computed. Example:
			// force 10 and area 2, both at unit index 0, give pressure 10 / 2 = 5.0 before
			// converting to the answer unit.
			case 0: // Search pressure: Fields: 1) force, 2) area
				try {
					// converts the input based on its unit, to the SI unit
					forceValue = UnitConverter.parseInput(context, forceInput);
					forceValue = UnitConverter.convertForce(forceValue, forceUnitSpinner.getSelectedItemPosition(), 0);
				} catch( NumberFormatException | NullPointerException e ) {
					showError(context, forceLayout, e.getMessage());
					break;
				}
				try {
					areaValue = UnitConverter.parseInput(context, areaInput);
					areaValue = UnitConverter.convertArea(areaValue, areaUnitSpinner.getSelectedItemPosition(), 0);
				} catch( NumberFormatException | NullPointerException e ) {
					showError(context, areaLayout, e.getMessage());
					break;
				}
				try {
					double force = forceValue;
					double area = areaValue;
					// Dividing doubles by zero yields Infinity or NaN instead of throwing, so the
					// zero area is checked and thrown explicitly to reach the catch that marks the
					// area field; -0.0 also equals 0.0 here.
					if( area == 0.0 ) {
						throw new ArithmeticException(formulaCalculator.getString(R.string.error_div_0));
					}
					pressureValue = force / area;
					answerValue = UnitConverter.convertPressure(pressureValue, 0, answerUnitSpinner.getSelectedItemPosition());
					showResult(answerValue);
				} catch( ArithmeticException e ) {
					showError(context, areaLayout, e.getMessage());
				}
				break;
			case 1: // Search force: Fields: 1) pressure, 2) area
				try {
					// converts the input based on its unit, to the SI unit
					pressureValue = UnitConverter.parseInput(context, pressureInput);
					pressureValue = UnitConverter.convertPressure(pressureValue, pressureUnitSpinner.getSelectedItemPosition(), 0);
				} catch( NumberFormatException | NullPointerException e ) {
					showError(context, pressureLayout, e.getMessage());
					break;
				}
				try {
					areaValue = UnitConverter.parseInput(context, areaInput);
					areaValue = UnitConverter.convertArea(areaValue, areaUnitSpinner.getSelectedItemPosition(), 0);
				} catch( NumberFormatException | NullPointerException e ) {
					showError(context, areaLayout, e.getMessage());
					break;
				}
				// Unlike the other cases there is no zero check or catch around this step, so
				// anything ratioByKind throws leaves calculate.
				forceValue = formulaCalculator.ratioByKind(pressureValue, areaValue);
				answerValue = UnitConverter.convertForce(forceValue, 0, answerUnitSpinner.getSelectedItemPosition());
				showResult(answerValue);
				break;
			case 2: // Search area: Fields: 1) pressure, 2) force
				try {
					// converts the input based on its unit, to the SI unit
					pressureValue = UnitConverter.parseInput(context, pressureInput);
					pressureValue = UnitConverter.convertPressure(pressureValue, pressureUnitSpinner.getSelectedItemPosition(), 0);
				} catch( NumberFormatException | NullPointerException e ) {
					showError(context, pressureLayout, e.getMessage());
					break;
				}
				try {
					forceValue = UnitConverter.parseInput(context, forceInput);
					forceValue = UnitConverter.convertForce(forceValue, forceUnitSpinner.getSelectedItemPosition(), 0);
				} catch( NumberFormatException | NullPointerException e ) {
					showError(context, forceLayout, e.getMessage());
					break;
				}
				try {
					double pressure = pressureValue;
					double force = forceValue;
					// Same explicit guard as the pressure case; area = force / pressure, and the
					// error lands on the pressure field.
					if( pressure == 0.0 ) {
						throw new ArithmeticException(formulaCalculator.getString(R.string.error_div_0));
					}
					areaValue = force / pressure;
					answerValue = UnitConverter.convertArea(areaValue, 0, answerUnitSpinner.getSelectedItemPosition());
					showResult(answerValue);
				} catch( ArithmeticException e ) {
					showError(context, pressureLayout, e.getMessage());
				}
				break;
		}
	}

	/**
	 Empties all fields and set all values to 0.0.
	 */
	public final void clearFields() {
		// Stored values go back to 0.0 and every spinner to its first unit.
		pressureValue = 0.0;
		forceValue = 0.0;
		areaValue = 0.0;
		answerValue = 0.0;
		pressureUnitSpinner.setSelection(0);
		forceUnitSpinner.setSelection(0);
		areaUnitSpinner.setSelection(0);
		answerUnitSpinner.setSelection(0);
		// Emptying each field also fires afterTextChanged for it.
		pressureInput.setText("");
		forceInput.setText("");
		areaInput.setText("");
		showResult(null);
		// Errors are cleared last; focus then goes to force when pressure is the unknown and to
		// pressure otherwise, the first visible field in each mode.
		clearErrors();
		(selectedFormula == 0 ? forceInput : pressureInput).requestFocus();
	}

	/**
	 * Besides removing the text, disabling errors hides each layout's error area.
	 */
	public final void clearErrors() {
		pressureLayout.setError(null);
		forceLayout.setError(null);
		areaLayout.setError(null);
		pressureLayout.setErrorEnabled(false);
		forceLayout.setErrorEnabled(false);
		areaLayout.setErrorEnabled(false);
	}

	/**
	 Updates the screen when the formula changes between the three variables. Sets adapters, equation image and symbols.
	 */
	public final void updateFormulaView() {
		Resources res = context.getResources();
		// Each case gives the answer spinner the unknown's units, hides the unknown's row and sets
		// IME actions to Next on the first visible field, Done on the second and None on the
		// hidden one, so Done triggers calculate.
		switch( selectedFormula ) {
			case 0:
				unitAdapter = createSpinnerAdapter(R.array.units_pressure);
				equationButton.setImageResource(formulaImages[0]);
				unknownLabel.setText(res.getString(formulaLabels[0]));
				variableSymbol = res.getString(formulaSymbols[0]);
				pressureRow.setVisibility(View.GONE);
				forceRow.setVisibility(View.VISIBLE);
				areaRow.setVisibility(View.VISIBLE);
				pressureInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				areaInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				forceInput.requestFocus();
				break;
			case 1:
				unitAdapter = createSpinnerAdapter(R.array.units_force);
				equationButton.setImageResource(formulaImages[1]);
				unknownLabel.setText(res.getString(formulaLabels[1]));
				variableSymbol = res.getString(formulaSymbols[1]);
				pressureRow.setVisibility(View.VISIBLE);
				forceRow.setVisibility(View.GONE);
				areaRow.setVisibility(View.VISIBLE);
				pressureInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				areaInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				pressureInput.requestFocus();
				break;
			case 2:
				unitAdapter = createSpinnerAdapter(R.array.units_area);
				equationButton.setImageResource(formulaImages[2]);
				unknownLabel.setText(res.getString(formulaLabels[2]));
				variableSymbol = res.getString(formulaSymbols[2]);
				pressureRow.setVisibility(View.VISIBLE);
				forceRow.setVisibility(View.VISIBLE);
				areaRow.setVisibility(View.GONE);
				pressureInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				forceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				areaInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				pressureInput.requestFocus();
				break;
		}
		// A selectedFormula outside 0 to 2 matches no case and leaves unitAdapter as it was.
		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		answerUnitSpinner.setAdapter(unitAdapter);
		ViewUtils.animateView(equationButton);
		ViewUtils.animateView(calcButton);
	}

	/**
	 Shows the error message in the layout, opens the keyboard, shows "-" in the answer.
	 */
	public final void showError(Context context, TextInputLayout layout, String e) {
		// Callers stop calculating after this, so the answer stays "-" while the faulty field has
		// focus and the keyboard.
		layout.setError(e);
		layout.requestFocus();
		showKeyboard(context, layout);
		showResult(null);
	}

	/**
	 Shows the result, closes the keyboard and collapses the app bar.
	 */
	public final void showResult(Double result) {
		// Null means no result and shows "-"; otherwise appendAnswer builds HTML from the symbol,
		// the selected unit's text (cast to String, so adapter items must be strings) and the
		// value.
		if( result != null ) {
			answerView.setText(Html.fromHtml(appendAnswer(variableSymbol, (String) answerUnitSpinner
					.getItemAtPosition(answerUnitSpinner.getSelectedItemPosition()), result)));
			// areaInput is passed whichever field had focus.
			hideKeyboard(context, areaInput);
			((FormulaActivity) context).collapseAppBar();
			// A successful result removes any error left on the three fields.
			clearErrors();
		} else {
			answerView.setText("-");
		}
	}
}
