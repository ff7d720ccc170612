/*
 * Computes whichever of voltage, resistance or current is unknown from the other two; selectedMode
 * (0 voltage, 1 resistance, 2 current) picks the unknown, hides its input row and loads its units
 * into the answer spinner. The calc button and the keyboard's Done action run calculate. A unit
 * spinner change also runs calculate, but only when atMostOneEmpty accepts the fields. calculate
 * parses the two visible fields, converts each to unit position 0, asks PhysicsFormulas for the
 * unknown and converts it to the answer unit. showResult then renders the value or "-", and
 * showInputError marks a failing field. onViewCreated wires everything and builds the calculator
 * before calling updateUnits and reset, the pair that onModeChanged repeats on a mode switch.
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

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.physics.formula.CopyLongClickListener;
import app.util.ViewUtils;
import app.model.IdTextParcelable;
import app.model.UnitConverter;

/**
 * The fragment is its own click, editor-action, spinner and text listener, so each callback tells
 * its sources apart by view id or by comparing the Editable with each input's.
 */
public class OhmLawFragment extends CalculatorFragment implements ModeChangeListener,
		View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {
	//region FIELDS
	public FormulaChoiceListener listener;

	/**
	 * Stored in onAttach and cast to FormulaActivity for the title, header, app-bar and keyboard
	 * calls, so the host must be that activity as well as a FormulaChoiceListener.
	 */
	public Context context;

	// Globals.
	public int selectedMode = 0;

	// Holds the entered values and the answer/result of the calculation.
	public Double voltageValue, resistanceValue, currentValue, answerValue;

	// UI Components.
	public TextView unknownView;
	public TextView currentView;
	public TextView voltageView;
	public TextView resistanceView;
	public TextView answerView;

	public Spinner voltageSpinner;
	public Spinner resistanceSpinner;
	public Spinner currentSpinner;
	public Spinner answerSpinner;

	/**
	 * Rebuilt by updateUnits for the current unknown and set only on answerSpinner.
	 */
	public ArrayAdapter unitAdapter;

	public Button calcButton;

	public LinearLayout voltageLayout;
	public LinearLayout resistanceLayout;
	public LinearLayout currentLayout;
	public ImageButton equationButton;
	public ImageButton copyButton;

	public TextInputEditText voltageInput;
	public TextInputEditText resistanceInput;
	public TextInputEditText currentInput;

	public TextInputLayout voltageInputLayout;
	public TextInputLayout resistanceInputLayout;
	public TextInputLayout currentInputLayout;

	/**
	 * Symbol of the unknown, taken from variableSymbols in updateUnits and passed to appendAnswer
	 * whenever a result is shown.
	 */
	public String unitSymbol;
	/**
	 * Handles a long press on the copy button; a plain click goes through copyAction instead.
	 */
	public final CopyLongClickListener longClickListener = new CopyLongClickListener(this, 25);

	/**
	 * formulaImages, variableNames and variableSymbols are all indexed by selectedMode: 0 voltage,
	 * 1 resistance, 2 current, matching the cases of updateUnits and calculate.
	 */
	public final int[] formulaImages = {
			R.drawable.img_calc_f3_ohm_law_1_v,
			R.drawable.img_calc_f3_ohm_law_1_r,
			R.drawable.img_calc_f3_ohm_law_1_i
	};

	public final int[] variableNames = {
			R.string.var_voltage,
			R.string.var_resistance,
			R.string.var_electric_current
	};

	public final int[] variableSymbols = {
			R.string.var_volume_symbol_v,
			R.string.var_resistance_symbol_br,
			R.string.var_electric_current_symbol_i
	};

	/**
	 * Handed to ViewUtils.animateClick when the copy button is clicked.
	 */
	public final DispatchingAnimatorListener copyAction = new DispatchingAnimatorListener(4, this);

	// formulas/equations
	public PhysicsFormulas calculator;
	//endregion

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// Attaching fails with a RuntimeException unless the host implements
		// FormulaChoiceListener; only then is context stored, which every later cast and resource
		// lookup relies on.
		if (context instanceof FormulaChoiceListener) {
			listener = (FormulaChoiceListener) context;
			this.context = context;
		} else {
			throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the erase menu from onCreateOptionsMenu, which leads to reset, is not
		// offered.
		setHasOptionsMenu(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_formula, menu);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only stores view references; labels, listeners and the calculator follow in
		// onViewCreated, so the callbacks below assume both methods have run.
		final View view = inflater.inflate(R.layout.fragment_f3_ohm_law_1, container, false);

		// Find views.
		equationButton = (ImageButton) view.findViewById(R.id.imb_equation);
		copyButton = (ImageButton) view.findViewById(R.id.imb_copy);
		unknownView = (TextView) view.findViewById(R.id.txv_unknown);
		answerView = (TextView) view.findViewById(R.id.txv_answer);

		// Form views.
		voltageView = (TextView) view.findViewById(R.id.txv_voltage_1);
		resistanceView = (TextView) view.findViewById(R.id.txv_resistance_1);
		currentView = (TextView) view.findViewById(R.id.txv_current_1);

		voltageLayout = (LinearLayout) view.findViewById(R.id.lnl_voltage_1);
		resistanceLayout = (LinearLayout) view.findViewById(R.id.lnl_resistance_1);
		currentLayout = (LinearLayout) view.findViewById(R.id.lnl_current_1);

		voltageInput = (TextInputEditText) view.findViewById(R.id.tie_voltage_1);
		resistanceInput = (TextInputEditText) view.findViewById(R.id.tie_resistance_1);
		currentInput = (TextInputEditText) view.findViewById(R.id.tie_current_1);

		voltageInputLayout = (TextInputLayout) view.findViewById(R.id.til_voltage_1);
		resistanceInputLayout = (TextInputLayout) view.findViewById(R.id.til_resistance_1);
		currentInputLayout = (TextInputLayout) view.findViewById(R.id.til_current_1);
		voltageSpinner = (Spinner) view.findViewById(R.id.spn_voltage_1);
		resistanceSpinner = (Spinner) view.findViewById(R.id.spn_resistance_1);
		currentSpinner = (Spinner) view.findViewById(R.id.spn_current_1);
		answerSpinner = (Spinner) view.findViewById(R.id.spn_answer);

		calcButton = (Button) view.findViewById(R.id.btn_calc);

		return view;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Any other item returns false so the activity or other fragments can handle it.
		if (item.getItemId() == R.id.action_erase) {
			reset();
		} else {
			return false;
		}
		return true;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {

		// Set formula symbols.
		androidx.activity.Labels.setHtml(getResources(), variableSymbols[0], voltageView);
		androidx.activity.Labels.setHtml(getResources(), variableSymbols[1], resistanceView);
		androidx.activity.Labels.setHtml(getResources(), variableSymbols[2], currentView);

		// Set field names for clear hints
		voltageInputLayout.setHint(getResources().getString(variableNames[0]));
		resistanceInputLayout.setHint(getResources().getString(variableNames[1]));
		currentInputLayout.setHint(getResources().getString(variableNames[2]));

		// Setup the clear button on fields.
		voltageInputLayout.setEndIconOnClickListener(new ClearInputListener2(this, 0));
		resistanceInputLayout.setEndIconOnClickListener(new ClearInputListener2(this, 1));
		currentInputLayout.setEndIconOnClickListener(new ClearInputListener2(this, 2));


		// Listeners.
		equationButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		copyButton.setOnLongClickListener(longClickListener);
		voltageInput.setOnEditorActionListener(this);
		resistanceInput.setOnEditorActionListener(this);
		currentInput.setOnEditorActionListener(this);

		// This will monitor the length of text in input fields.
		voltageInput.addTextChangedListener(this);
		resistanceInput.addTextChangedListener(this);
		currentInput.addTextChangedListener(this);

		// This will update the calculation when changing units.
		voltageSpinner.setOnItemSelectedListener(this);
		resistanceSpinner.setOnItemSelectedListener(this);
		currentSpinner.setOnItemSelectedListener(this);
		answerSpinner.setOnItemSelectedListener(this);

		calcButton.setOnClickListener(this);

		((FormulaActivity)context).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_ohm_law_1_title));
		((FormulaActivity)context).setHeaderImage(R.drawable.img_f3_ohm_law_1);
		// The calculator must exist before calculate can run; updateUnits then sets the adapter,
		// label and visible rows for selectedMode, and reset clears values and focuses the first
		// visible field.
		calculator = new PhysicsFormulas(context, 18);
		updateUnits();
		reset();
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Recomputes on a unit change only when atMostOneEmpty accepts the three fields; otherwise
		// the shown answer is replaced by "-".
		if (CalculatorFragment.atMostOneEmpty(new EditText[]{voltageInput, resistanceInput, currentInput})) {
			calculate();
		} else {
			showResult(null);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public final void afterTextChanged(Editable s) {
	  //region Maximum number length.
		if (s.length() >= getTieMaxLength()) {
            TextInputLayout textInputLayout;
            // An identity comparison with each input's Editable finds which field changed; an
            // Editable from any other source is ignored.
            if (s == resistanceInput.getEditableText()){
                // apply error to resistance input.
                textInputLayout = resistanceInputLayout;
            } else if (s == voltageInput.getEditableText()){
                // apply error to voltage input.
                textInputLayout = voltageInputLayout;
            } else if (s == currentInput.getEditableText()) {
            	// apply error to current input.
            	textInputLayout = currentInputLayout;
			} else {
			    return;
            }
			textInputLayout.setError(getOverflowMessage(2));
		} else {
			clearErrors();
		}
		//endregion
	}

	@Override
	public final void onClick(View view) {
		final int i = view.getId();
		// The calc button runs calculate, the copy button hands copyAction to
		// ViewUtils.animateClick, and the equation button opens the formula choice dialog.
		if (i == R.id.btn_calc) {
			calculate();
		} else if (i == R.id.imb_copy) {
			ViewUtils.animateClick(copyButton, copyAction);
		} else if (i == R.id.imb_equation) {
			Resources resources = context.getResources();
			List<IdTextParcelable> imbList = new ArrayList<>();
			// One entry is built per formula in index order, so entry i pairs variableNames[i]
			// with formulaImages[i], the same index selectedMode uses.
			for (int formulaImage = 0; formulaImage < formulaImages.length; ++formulaImage) {

				String str = resources.getString(variableNames[formulaImage]);
				imbList.add(new IdTextParcelable(str, formulaImages[formulaImage]));
			}
			((FormulaActivity)listener).showChoiceDialog(imbList);
		}
	}

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// Only Done computes; updateUnits gives Done to the last visible field and Next to the
		// first, and returning false for Next leaves focus movement to the system.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			calculate();
			return true;
		}
		return false;
	}

	@Override
	public final void onModeChanged(int selectedIndex) {
		// selectedMode is replaced before updateUnits and reset, which both read it, so the new
		// layout is shown and all inputs, spinners and the answer are cleared.
		selectedMode = selectedIndex;
		updateUnits();
		reset();
	}

	//region Calculations and UI Flow!
	public final void calculate() {
		// Get the default entered values from the text boxes.
		switch (selectedMode) {
			// Mode 0 reads resistance and current, converts each from its spinner's unit to
			// position 0, then combines them with calculator.radicalOrProduct into voltageValue.
			case 0:
				// Voltage from resistance and current.
				try {
					resistanceValue = UnitConverter.parseInput(context, resistanceInput);
					resistanceValue = UnitConverter.convertResistance(resistanceValue, resistanceSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showInputError(context, resistanceInputLayout, e.getMessage());
					// A failing parse shows the error, which also sets the answer to "-", and
					// breaks out of the switch; a field parsed earlier keeps its newly stored
					// value.
					break;
				}
				try {
					currentValue = UnitConverter.parseInput(context, currentInput);
					currentValue = UnitConverter.convertCurrent(currentValue, currentSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showInputError(context, currentInputLayout, e.getMessage());
					break;
				}

				// voltageValue is in unit position 0 and is converted to the selected answer unit
				// before display; with the answer spinner at position 0 the conversion runs from 0
				// to 0.
				voltageValue = calculator.radicalOrProduct(resistanceValue, currentValue);

				// Convert the calculated answer to the selected unit.
				answerValue = UnitConverter.convertVoltage(voltageValue, 0, answerSpinner.getSelectedItemPosition());
				showResult(answerValue);
				break;
			// Mode 1 reads voltage and current, converts both to position 0, and
			// calculator.resistanceRatio yields resistanceValue.
			case 1:
				// Resistance from voltage and current.
				try {
					voltageValue = UnitConverter.parseInput(context, voltageInput);
					voltageValue = UnitConverter.convertVoltage(voltageValue, voltageSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showInputError(context, voltageInputLayout, e.getMessage());
					break;
				}

				try {
					currentValue = UnitConverter.parseInput(context, currentInput);
					currentValue = UnitConverter.convertCurrent(currentValue, currentSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showInputError(context, currentInputLayout, e.getMessage());
					break;
				}

				// An ArithmeticException from the calculation or the conversion is reported on the
				// current field, and no result is displayed.
				try {
					resistanceValue = calculator.resistanceRatio(voltageValue, currentValue);

					// Convert the calculated answer to the selected unit.
					answerValue = UnitConverter.convertResistance(resistanceValue, 0, answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException e) {
					showInputError(context, currentInputLayout, e.getMessage());
					break;
				}
				showResult(answerValue);
				break;
			// Mode 2 reads voltage and resistance, converts both to position 0, and
			// calculator.ratioWithPower gives currentValue.
			case 2:
				// Current from voltage and resistance.
				try {
					voltageValue = UnitConverter.parseInput(context, voltageInput);
					voltageValue = UnitConverter.convertVoltage(voltageValue, voltageSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showInputError(context, voltageInputLayout, e.getMessage());
					break;
				}
				try {
					resistanceValue = UnitConverter.parseInput(context, resistanceInput);
					resistanceValue = UnitConverter.convertResistance(resistanceValue, resistanceSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showInputError(context, resistanceInputLayout, e.getMessage());
					break;
				}

				// Here an ArithmeticException is reported on the resistance field instead.
				try {
					currentValue = calculator.ratioWithPower(voltageValue, resistanceValue);

					// Convert the calculated answer to the selected unit.
					answerValue = UnitConverter.convertCurrent(currentValue, 0, answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException e) {
					showInputError(context, resistanceInputLayout, e.getMessage());
					break;
				}
				showResult(answerValue);
		}
	}
	//endregion

	//region Reset method.
	public final void reset() {
		// Reset values.
		voltageValue = 0.0;
		// Stored values restart at 0.0 rather than null, and the spinners return to their first
		// unit, the same position 0 that calculate converts through.
		resistanceValue = 0.0;
		currentValue = 0.0;
		answerValue = 0.0;

		// Reset spinner selections to defaults.
		voltageSpinner.setSelection(0);
		resistanceSpinner.setSelection(0);
		currentSpinner.setSelection(0);
		answerSpinner.setSelection(0);

		// Emptying the text fires afterTextChanged on each field.
		voltageInput.setText("");
		resistanceInput.setText("");
		currentInput.setText("");

		// Clear the result.
		showResult(null);
		clearErrors();
		// Focus goes to the first visible input: resistance in mode 0, and voltage in modes 1 and
		// 2, where the voltage row is on top.
		if (selectedMode == 0) {
			resistanceInput.requestFocus();
		} else {
			voltageInput.requestFocus();
		}
	}
	//endregion

	public final void clearErrors() {
		// Both the message and the error state are cleared on all three layouts, whichever field
		// the error came from.
		voltageInputLayout.setError(null);
		resistanceInputLayout.setError(null);
		currentInputLayout.setError(null);

		voltageInputLayout.setErrorEnabled(false);
		resistanceInputLayout.setErrorEnabled(false);
		currentInputLayout.setErrorEnabled(false);
	}

	//region Updates the unit ArrayAdapters based on the selected Calculation.
	public final void updateUnits() {
		Resources resources = context.getResources();
		// Only answerSpinner gets the new adapter, because the answer is the unknown and its units
		// follow the mode.
		switch (selectedMode) {
			case 0:
				unitAdapter = createSpinnerAdapter(R.array.units_voltage);
				equationButton.setImageResource(formulaImages[0]);
				unknownView.setText(resources.getString(variableNames[0]));
				unitSymbol = resources.getString(variableSymbols[0]);

				// The unknown's row is hidden; of the two visible fields the first gets Next and
				// the second Done, which onEditorAction turns into calculate, while the hidden
				// field gets None.
				voltageLayout.setVisibility(View.GONE);
				resistanceLayout.setVisibility(View.VISIBLE);
				currentLayout.setVisibility(View.VISIBLE);
				voltageInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				resistanceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				currentInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				resistanceInput.requestFocus();
				break;
			case 1:
				unitAdapter = createSpinnerAdapter(R.array.units_resistance);
				equationButton.setImageResource(formulaImages[1]);
				unknownView.setText(resources.getString(variableNames[1]));
				unitSymbol = resources.getString(variableSymbols[1]);

				voltageLayout.setVisibility(View.VISIBLE);
				resistanceLayout.setVisibility(View.GONE);
				currentLayout.setVisibility(View.VISIBLE);
				voltageInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				resistanceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				currentInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				voltageInput.requestFocus();
				break;
			case 2:
				unitAdapter = createSpinnerAdapter(R.array.units_electric_current);
				equationButton.setImageResource(formulaImages[2]);
				unknownView.setText(resources.getString(variableNames[2]));
				unitSymbol = resources.getString(variableSymbols[2]);

				voltageLayout.setVisibility(View.VISIBLE);
				resistanceLayout.setVisibility(View.VISIBLE);
				currentLayout.setVisibility(View.GONE);
				voltageInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				resistanceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				currentInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				voltageInput.requestFocus();
				break;
		}
		// Runs after the switch, so the dropdown style and the answer adapter are set once for
		// whichever mode was chosen.
		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		answerSpinner.setAdapter(unitAdapter);
		ViewUtils.animateView(equationButton);
		ViewUtils.animateView(calcButton);
	}
	//endregion

	//region Used for displaying error and faulty inputs before processing them.
	public final void showInputError(Context context, TextInputLayout til, String message) {
		// Marks the layout with the message, focuses it, opens the keyboard and clears the answer;
		// calculate calls this for every parse or arithmetic failure.
		til.setError(message);
		til.requestFocus();
		CalculatorFragment.showKeyboard(context, til);
		showResult(null);
	}
	//endregion

	//region Shows or clears the answer/result and hides the keyboard.
	public final void showResult(Double answerValue) {
	
		// A non-null value is rendered as HTML from appendAnswer, given the unknown's symbol, the
		// label of the selected answer unit and the value; the label is cast to String, so the
		// adapter must hold strings.
		if (answerValue != null) {
			answerView.setText(
					Html.fromHtml(
							appendAnswer(
									this.unitSymbol,
									(String) answerSpinner.getItemAtPosition(
											answerSpinner.getSelectedItemPosition()
									),
									answerValue
							)
					)
			);
			// currentInput is passed to hideKeyboard in every mode, even mode 2, where its row is
			// hidden.
			CalculatorFragment.hideKeyboard(context, currentInput);	// Hides the keyboard.
			((FormulaActivity)context).collapseAppBar();	// Collapses the app bar.
			clearErrors();
		} else {
			// Null, as passed by reset, showInputError and onItemSelected, shows a dash instead of
			// a number.
			answerView.setText("-"); // Clears the answer TextView.
		}
	}
	//endregion
}
