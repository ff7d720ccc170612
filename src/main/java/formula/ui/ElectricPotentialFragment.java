/*
 * Computes one of four linked quantities (energy, a first and a second charge, and a distance)
 * from the other three, with energy found as coulombConstant times q1 times q2 over d when it is
 * the unknown. The host context must implement FormulaChoiceListener and is also cast to
 * FormulaActivity, so onAttach has to run before onViewCreated, which in turn needs the views that
 * onCreateView looked up. updateMode hides the unknown's row and loads its answer units. calculate
 * then reads the three visible inputs, converts them with their spinners, computes the unknown and
 * hands the converted answer to showResult. The mode, the parsed values and formulaSymbol are
 * fields shared across these steps.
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

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;

import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import adapter.UnitSpinnerAdapter;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import java.util.ArrayList;

/**
 * The fragment registers itself as the click, editor-action, spinner-selection and text-change
 * listener for its own views, so each callback has to tell its sources apart by view id or by
 * Editable identity.
 */
public class ElectricPotentialFragment extends CalculatorFragment implements ModeChangeListener,
		View.OnClickListener, TextView.OnEditorActionListener,
		AdapterView.OnItemSelectedListener, TextWatcher {
	public ImageButton equationButton;
	public ImageButton copyButton;
	public TextInputEditText energyInput, charge1Input, charge2Input, lengthInput;

	/**
	 * Selects the unknown: 0 energy, 1 first charge, 2 second charge, 3 length. It indexes the
	 * three parallel arrays below, and values outside 0 to 3 match no case in updateMode or
	 * calculate.
	 */
	public int mode = 0;
	/**
	 * Equation images in mode order; the choice dialog pairs entry i with nameIds[i], so both
	 * arrays must keep the same length and order.
	 */
	public final int[] imageIds = {R.drawable.img_calc_f3_electric_potential_energy_e,
	R.drawable.img_calc_f3_electric_potential_energy_bq,
	R.drawable.img_calc_f3_electric_potential_energy_sq, R. drawable.img_calc_f3_electric_potential_energy_da};

	/**
	 * These names serve as the input hints and as the unknown's caption in updateMode.
	 */
	public final int[] nameIds = { R.string.var_energy_electric,  R.string.var_electric_charge_1,
	R.string.var_electric_charge_2,  R.string.var_length_distance_da};
	/**
	 * These symbols feed the HTML labels and, through formulaSymbol, the answer text built in
	 * showResult.
	 */
	public final int[] symbolIds = {R.string.var_energy_symbol_e,  R.string.var_charge_symbol_q_bigger,
			R.string.var_charge_symbol_q_smaller,  R.string.var_length_symbol_da};

	/**
	 * Answer-unit adapter that updateMode picks for the unknown's quantity and sets on the answer
	 * spinner.
	 */
	public UnitSpinnerAdapter unitAdapter;

	public String formulaSymbol;

	public Spinner energyUnitSpinner, charge1UnitSpinner, charge2UnitSpinner, lengthUnitSpinner, answerUnitSpinner;

	// Answer group.
	public TextView answerText, unknownText;
	public Button calcButton;
	/**
	 * clearAll resets each of these to 0, so they are not null once the view is set up. During
	 * calculate the inputs hold values converted to unit index 0, and resultValue holds the
	 * unknown in the answer spinner's unit.
	 */
	public Double energyValue, charge1Value, charge2Value, lengthValue, resultValue;

	public FormulaChoiceListener formulaListener;

	public LinearLayout energyRow, charge1Row,charge2Row, lengthRow;
	public TextView energyLabel, charge1Label, charge2Label, lengthLabel;

	public TextInputLayout energyLayout, charge1Layout,charge2Layout, lengthLayout;

	public PhysicsFormulas calculator;
	/**
	 * Set in onAttach and used for resources, keyboard handling and the FormulaActivity casts.
	 */
	public Context hostContext;

	/**
	 * Handed to ViewUtils.animateClick when the copy button is tapped.
	 */
	public final AnimatorEndListener copyCallback = new AnimatorEndListener(this, 28);
	


	public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 19);

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fails fast with a RuntimeException when the host lacks FormulaChoiceListener, before any
		// later step depends on formulaListener.
		if (context instanceof FormulaChoiceListener) {
			formulaListener = (FormulaChoiceListener) context;
		} else {
			throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
		}
		hostContext = context;
	}

	@Override
	public  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called, so the erase action would not appear.
		setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_formula, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_f3_energy_potential_electric, container, false);

		equationButton = rootView.findViewById(R.id.imb_equation);
		copyButton = rootView.findViewById(R.id.imb_copy);

		// Set views from this inflated layout object.
		// Unknown/answer group.
		unknownText = rootView.findViewById(R.id.txv_unknown);
		answerText = rootView.findViewById(R.id.txv_answer);

		// Label group.
		energyLabel = rootView.findViewById(R.id.txv_energy_1);
		charge1Label = rootView.findViewById(R.id.txv_charge_1);
		charge2Label = rootView.findViewById(R.id.txv_charge_2);
		lengthLabel = rootView.findViewById(R.id.txv_length_1);

		// Row group.
		energyRow = rootView.findViewById(R.id.lnl_energy_1);
		charge1Row = rootView.findViewById(R.id.lnl_charge_1);
		charge2Row = rootView.findViewById(R.id.lnl_charge_2);
		lengthRow = rootView.findViewById(R.id.lnl_length_1);

		// Input group.
		energyInput = rootView.findViewById(R.id.tie_energy_1);
		charge1Input =  rootView.findViewById(R.id.tie_charge_1);
		charge2Input = rootView.findViewById(R.id.tie_charge_2);
		lengthInput = rootView.findViewById(R.id.tie_length_1);
		
		energyLayout =  rootView.findViewById(R.id.til_energy_1);
		charge1Layout =  rootView.findViewById(R.id.til_charge_1);
		charge2Layout =  rootView.findViewById(R.id.til_charge_2);
		lengthLayout =  rootView.findViewById(R.id.til_length_1);
		
		
		// Unit group.
		energyUnitSpinner =  rootView.findViewById(R.id.spn_energy_1);
		charge1UnitSpinner = rootView.findViewById(R.id.spn_charge_1);
		charge2UnitSpinner = rootView.findViewById(R.id.spn_charge_2);
		lengthUnitSpinner = rootView.findViewById(R.id.spn_length_1);
		answerUnitSpinner =  rootView.findViewById(R.id.spn_answer);
		
		// BUTTON
		calcButton = rootView.findViewById(R.id.btn_calc);
		// This method only looks up views; texts, adapters and listeners are set in onViewCreated
		// once the view exists.
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_erase) {
			clearAll();
			return true;
		}
		// Returning false lets the activity or other fragments handle items other than erase.
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Set text and hints view for labels, text inputs, and answers.
		androidx.activity.Labels.setHtml(getResources(), symbolIds[0], energyLabel);
		androidx.activity.Labels.setHtml(getResources(), symbolIds[1], charge1Label);
		androidx.activity.Labels.setHtml(getResources(), symbolIds[2], charge2Label);
		androidx.activity.Labels.setHtml(getResources(), symbolIds[3], lengthLabel);


		// Hints use the same index order as the labels above: energy, first charge, second charge,
		// length.
		energyLayout.setHint(getResources().getString(nameIds[0]));
		charge1Layout.setHint(getResources().getString(nameIds[1]));
		charge2Layout.setHint(getResources().getString(nameIds[2]));
		lengthLayout.setHint(getResources().getString(nameIds[3]));

		// Set unit spinner adapters.
		energyUnitSpinner.setAdapter(createUnitAdapter(R.array.units_energy));
		// Each spinner gets its own adapter, even though both charge spinners use the same unit
		// array.
		charge1UnitSpinner.setAdapter(createUnitAdapter(R.array.units_electric_charge));
		charge2UnitSpinner.setAdapter(createUnitAdapter(R.array.units_electric_charge));
		lengthUnitSpinner.setAdapter(createUnitAdapter(R.array.units_length));


		// Attach icon click listener to the text input layout.
		energyLayout.setEndIconOnClickListener(
				new ClearErrorListener(this, 0));
		// The indices 0 to 3 passed here follow the same energy, charge, charge, length order as
		// the mode numbers.
		charge1Layout.setEndIconOnClickListener(
				new ClearErrorListener(this, 1));
		charge2Layout.setEndIconOnClickListener(
				new ClearErrorListener(this, 2));
		lengthLayout.setEndIconOnClickListener(
				new ClearErrorListener(this, 3));

		// Set listeners.

		equationButton.setOnClickListener(this);
		// Both buttons share onClick, which tells them apart by view id.
		copyButton.setOnClickListener(this);

		// Set listener for copy image button for long click feedback
		copyButton.setOnLongClickListener(copyLongClickListener);

		// Only IME_ACTION_DONE triggers calculate from the keyboard, and updateMode gives that
		// action to the last visible input.
		energyInput.setOnEditorActionListener(this);
		charge1Input.setOnEditorActionListener(this);
		charge2Input.setOnEditorActionListener(this);
		lengthInput.setOnEditorActionListener(this);

		
		// Watch the input length to flag overly long numbers.
		energyInput.addTextChangedListener(this);
		// One watcher serves all four fields; afterTextChanged finds the source by comparing
		// Editable references.
		charge1Input.addTextChangedListener(this);
		charge2Input.addTextChangedListener(this);
		lengthInput.addTextChangedListener(this);

		// Unit group.
		energyUnitSpinner.setOnItemSelectedListener(this);
		// Every spinner change goes to onItemSelected, which may recalculate at once.
		charge1UnitSpinner.setOnItemSelectedListener(this);
		charge2UnitSpinner.setOnItemSelectedListener(this);
		lengthUnitSpinner.setOnItemSelectedListener(this);

		// The answer spinner is included so that switching the answer unit refreshes the shown
		// result.
		answerUnitSpinner.setOnItemSelectedListener(this);
		
		// BUTTON
		calcButton.setOnClickListener(this);

		// Set title and image of the header when this fragment view is created.
		
		((FormulaActivity)hostContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_electric_potential_energy_title));
		((FormulaActivity)hostContext).setHeaderImage(R.drawable.img_f3_electric_potential_energy);

		
		// Create PhysicsFormulas object.
		calculator = new PhysicsFormulas(hostContext, 12);

		// Initialise views.
		updateMode();
		// calculator is created just above because the listeners registered earlier can reach
		// calculate. updateMode runs first so the answer spinner has its adapter and clearAll
		// focuses the right field.
		clearAll();
	}

	@Override
	public void afterTextChanged(Editable editable) {
			// At or above getTieMaxLength the matching layout shows the overflow message. Any
			// shorter text clears errors on all four layouts, so editing one field also removes an
			// error left on another field. clearAll's setText calls pass through here too.
			if (editable.length() >= getTieMaxLength()) {
				// Compared by reference, since each watcher call receives the field's own
				// Editable.
				if (editable == energyInput.getEditableText()) {
					energyLayout.setError(getOverflowMessage(2));
				} else if(editable == charge1Input.getEditableText()) {
					charge1Layout.setError(getOverflowMessage(2));
				} else if(editable == charge2Input.getEditableText()) {
					charge2Layout.setError(getOverflowMessage(2));
				} else if(editable == lengthInput.getEditableText()) {
				lengthLayout.setError(getOverflowMessage(2));
				}
			} else {
				clearErrors();
			}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

	@Override
	public void onModeChanged(int modeName) {
		// updateMode runs before clearAll so the hidden row, answer units and focus already match
		// the new mode when the fields are emptied.
		mode = modeName;
		updateMode();
		clearAll();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.btn_calc) {
			calculate();

		} else if (id == R.id.imb_copy) {
			// The copy button only starts its click animation here, passing copyCallback to
			// ViewUtils.animateClick.
			ViewUtils.animateClick(copyButton, copyCallback);
		} else if (id == R.id.imb_equation) {
			Resources r = hostContext.getResources();

			// Build the list of formula choices (name and image id) and show the choice dialog.
			ArrayList<IdTextParcelable> idValues = new ArrayList<>();

			// Builds one entry per imageIds index, so the dialog lists the four variants in mode
			// order, each with its name and image.
			for (int i = 0; i < imageIds.length; i++) {
				int imageId = imageIds[i];
				String name = r.getString(nameIds[i]);

				idValues.add(new IdTextParcelable(name, imageId));
			}

			((FormulaActivity)formulaListener).showChoiceDialog(idValues);

		} }

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// Returning false for other actions, such as NEXT, lets the framework run its default
		// handling, which moves focus to the next field.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			calculate();
			return true;
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
		// Re-compute if all/most inputs are filled.
		if (atMostOneEmpty(new EditText[]{energyInput, charge1Input, charge2Input, lengthInput})) {
			// atMostOneEmpty sees all four inputs, including the hidden unknown's field. When the
			// check fails, the answer is reset to a dash instead of showing field errors.
			calculate();
		} else {
			showResult(null);
		}
	}

	@Override
	public void onNothingSelected(AdapterView adapterView) { }

	/*
	 * Update which inputs are shown and which variable is displayed as the answer, together with
	 * the matching equation image, answer unit list and IME actions.
	 */
	public void updateMode() {
		// Each case hides the unknown's row and gives its input IME_ACTION_NONE. It gives DONE to
		// the last visible input and NEXT to the others, then focuses the first visible input.
		Resources r = hostContext.getResources();
		switch (mode) {
			case 0:
				unitAdapter = createUnitAdapter(R.array.units_energy);

				equationButton.setImageResource(imageIds[0]);
				unknownText.setText(r.getString(nameIds[0]));
				formulaSymbol = r.getString(symbolIds[0]);


				energyRow.setVisibility(View.GONE);
				charge1Row.setVisibility(View.VISIBLE);
				charge2Row.setVisibility(View.VISIBLE);
				lengthRow.setVisibility(View.VISIBLE);

				energyInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				charge1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				charge2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);


				charge1Input.requestFocus();
				break;

			case 1:
				unitAdapter = createUnitAdapter(R.array.units_electric_charge);

				equationButton.setImageResource(imageIds[1]);
				unknownText.setText(r.getString(nameIds[1]));
				formulaSymbol = r.getString(symbolIds[1]);


				energyRow.setVisibility(View.VISIBLE);
				charge1Row.setVisibility(View.GONE);
				charge2Row.setVisibility(View.VISIBLE);
				lengthRow.setVisibility(View.VISIBLE);



				energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				charge1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
				charge2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);



				energyInput.requestFocus();
				break;

			case 2:
				unitAdapter = createUnitAdapter(R.array.units_electric_charge);

				equationButton.setImageResource(imageIds[2]);
				unknownText.setText(r.getString(nameIds[2]));
				formulaSymbol = r.getString(symbolIds[2]);


				energyRow.setVisibility(View.VISIBLE);
				charge1Row.setVisibility(View.VISIBLE);
				charge2Row.setVisibility(View.GONE);
				lengthRow.setVisibility(View.VISIBLE);

				energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				charge1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				charge2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
				lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

				energyInput.requestFocus();
				break;

			case 3:
				unitAdapter = createUnitAdapter(R.array.units_length);

				equationButton.setImageResource(imageIds[3]);
				unknownText.setText(r.getString(nameIds[3]));
				formulaSymbol = r.getString(symbolIds[3]);

				energyRow.setVisibility(View.VISIBLE);
				charge1Row.setVisibility(View.VISIBLE);
				charge2Row.setVisibility(View.VISIBLE);
				lengthRow.setVisibility(View.GONE);

				energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				charge1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				charge2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
				lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);


				energyInput.requestFocus();
				break;
		}

		// If mode is outside 0 to 3, no case ran and this reuses whatever unitAdapter already
		// holds, which is null before any valid mode.
		answerUnitSpinner.setAdapter(unitAdapter);

		// Reset the equation and calc buttons.
		ViewUtils.animateView(equationButton);
		ViewUtils.animateView(calcButton);
	}


	/**
	 * Marks the layout, focuses it and raises the keyboard so the value can be corrected, then
	 * resets the answer to a dash.
	 */
	public void showError(Context context, TextInputLayout errorInput, String msg) {
		errorInput.setError(msg);
		errorInput.requestFocus();
		showKeyboard(context, errorInput);
		showResult(null);
	}


	/*
	 * Calculate the answer for the selected mode and display it. If an input is invalid or the
	 * calculation fails, show the error on the related field.
	 */
	public void calculate() {
		// Each case parses the three known inputs in screen order, passing each with its spinner
		// position and 0 to the converter. It then computes the unknown and converts it with 0 and
		// the answer spinner position. A break inside a catch leaves the whole switch, so the
		// first bad input stops parsing, gets its message via showError, and showResult is
		// skipped.
		Context context = hostContext;

		switch (mode) {
			case 0:
				try {
					charge1Value = UnitConverter.parseInput(context, charge1Input);
					charge1Value = UnitConverter.convertCharge(charge1Value, charge1UnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(hostContext, charge1Layout, e.getMessage());
					break;
				}
				try {
					charge2Value = UnitConverter.parseInput(context, charge2Input);
					charge2Value = UnitConverter.convertCharge(charge2Value, charge2UnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(hostContext, charge2Layout, e.getMessage());
					break;
				}
				try {
					lengthValue = UnitConverter.parseInput(context, lengthInput);
					lengthValue = UnitConverter.convertDistance(lengthValue,lengthUnitSpinner.getSelectedItemPosition(),0);

				} catch (NumberFormatException | NullPointerException e) {
					showError(hostContext, lengthLayout, e.getMessage());
					break;
				}
				try {
					// Double division by zero does not throw in Java; it yields Infinity or NaN. A
					// zero distance is therefore rejected explicitly, and the error_div_0 text is
					// shown on the length field.
					if (lengthValue == 0.0) {
						throw new ArithmeticException(calculator.getString(R.string.error_div_0));
					}
					// Energy from k * q1 * q2 / d.
					energyValue = calculator.coulombConstant() * charge1Value * charge2Value / lengthValue;
					// Worked case at unit index 0: q1 = 2, q2 = 3, d = 6 gives coulombConstant()
					// times 6 divided by 6, which is coulombConstant() itself, before conversion
					// to the chosen energy unit.
					resultValue = UnitConverter.convertWork(energyValue, 0, answerUnitSpinner.getSelectedItemPosition());
				} catch (ArithmeticException e) {
					showError(hostContext, lengthLayout, e.getMessage());
					break;
				}
				showResult(resultValue);
				break;

			case 1:

				try {
					energyValue = UnitConverter.parseInput(context, energyInput);
					energyValue = UnitConverter.convertWork(energyValue,energyUnitSpinner.getSelectedItemPosition(),0);
				} catch (NumberFormatException | NullPointerException e) {

					showError(hostContext, energyLayout, e.getMessage());
					break;
				}
				try {
					charge2Value = UnitConverter.parseInput(context, charge2Input);
					charge2Value = UnitConverter.convertCharge(charge2Value, charge2UnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(hostContext, charge2Layout, e.getMessage());
					break;
				}
				try {
					lengthValue = UnitConverter.parseInput(context, lengthInput);
					lengthValue = UnitConverter.convertDistance(lengthValue,lengthUnitSpinner.getSelectedItemPosition(),0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(hostContext, lengthLayout, e.getMessage());
					break;
				}
				try {
					// ratioWithBase gets energy, the second charge and the distance; an
					// ArithmeticException from it is reported on the second-charge field.
					charge1Value = calculator.ratioWithBase(energyValue,charge2Value,lengthValue);
					resultValue = UnitConverter.convertCharge(charge1Value,0,answerUnitSpinner.getSelectedItemPosition());
				} catch (ArithmeticException e) {
					showError(hostContext, charge2Layout, e.getMessage());
					break;
				}
				showResult(resultValue);
				break;

			case 2:
				try {
					energyValue = UnitConverter.parseInput(context, energyInput);
					energyValue = UnitConverter.convertWork(energyValue,energyUnitSpinner.getSelectedItemPosition(),0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(hostContext, energyLayout, e.getMessage());
					break;
				}
				try {
					charge1Value = UnitConverter.parseInput(context, charge1Input);
					charge1Value = UnitConverter.convertCharge(charge1Value, charge1UnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(hostContext, charge1Layout, e.getMessage());
					break;
				}

				try {
					lengthValue = UnitConverter.parseInput(context, lengthInput);
					lengthValue = UnitConverter.convertDistance(lengthValue,lengthUnitSpinner.getSelectedItemPosition(),0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(hostContext, lengthLayout, e.getMessage());
					break;
				}
				try {
					// This is the same call with the first charge in place of the second; failures
					// show on the first-charge field.
					charge2Value = calculator.ratioWithBase(energyValue, charge1Value, lengthValue);
					resultValue = UnitConverter.convertCharge(charge2Value,0,answerUnitSpinner.getSelectedItemPosition());
				} catch (ArithmeticException e) {
					showError(hostContext, charge1Layout, e.getMessage());
					break;
				}
				showResult(resultValue);
				break;

			case 3:
				try {
					energyValue = UnitConverter.parseInput(context, energyInput);
					energyValue = UnitConverter.convertWork(energyValue,energyUnitSpinner.getSelectedItemPosition(),0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(hostContext, energyLayout, e.getMessage());
					break;
				}
				try {
					charge1Value = UnitConverter.parseInput(context, charge1Input);
					charge1Value = UnitConverter.convertCharge(charge1Value, charge1UnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(hostContext, charge1Layout, e.getMessage());
					break;
				}
				try {
					charge2Value = UnitConverter.parseInput(context, charge2Input);
					charge2Value = UnitConverter.convertCharge(charge2Value, charge2UnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(hostContext, charge2Layout, e.getMessage());
					break;
				}

				try {
					// rootFromGravity takes energy and both charges. An ArithmeticException marks
					// the energy field and an IllegalArgumentException marks the first-charge
					// field.
					lengthValue = calculator.rootFromGravity(energyValue,charge1Value,charge2Value);
					resultValue = UnitConverter.convertDistance(lengthValue,0,answerUnitSpinner.getSelectedItemPosition());
				} catch (ArithmeticException e) {
					showError(hostContext, energyLayout, e.getMessage());
					break;
				} catch (IllegalArgumentException e) {
					showError(hostContext, charge1Layout, e.getMessage());
					break;
				}
				showResult(resultValue);
				break;
		}
	}


	/*
	 * Clear all values, unit selections, input fields, the answer and the errors.
	 */
	public void clearAll() {
		// Resets every value to 0, every spinner to its first unit and every field to empty.
		energyValue = charge1Value = charge2Value = lengthValue = resultValue = 0d;
		energyUnitSpinner.setSelection(0);
		charge1UnitSpinner.setSelection(0);
		charge2UnitSpinner.setSelection(0);
		lengthUnitSpinner.setSelection(0);
		answerUnitSpinner.setSelection(0);
		energyInput.setText("");
		charge1Input.setText("");
		charge2Input.setText("");
		lengthInput.setText("");
		showResult(null);
		// Errors are cleared after showResult(null). Focus then goes to charge1Input in mode 0 and
		// to energyInput otherwise, which is the first visible input in each mode.
		clearErrors();

		(mode == 0 ? charge1Input : energyInput).requestFocus();
	}

	/**
	 * Empties one field and resets the answer and all errors; the other fields keep their text.
	 */
	public void clearInput(TextInputEditText tieInput) {
		tieInput.setText("");
		tieInput.requestFocus();
		showResult(null);
		clearErrors();
	}

	/**
	 * setError(null) removes each message, and setErrorEnabled(false) also turns off each layout's
	 * error area.
	 */
	public void clearErrors() {
		energyLayout.setError(null);
		charge1Layout.setError(null);
		charge2Layout.setError(null);
		lengthLayout.setError(null);

		energyLayout.setErrorEnabled(false);
		charge1Layout.setErrorEnabled(false);
		charge2Layout.setErrorEnabled(false);
		lengthLayout.setErrorEnabled(false);

	}

	/**
	 * A null result shows a dash. A value is formatted by appendAnswer with formulaSymbol and the
	 * answer spinner's current item, which is cast to String.
	 */
	public void showResult(Double result) {
		if (result != null) {
			String unit = (String) answerUnitSpinner.getItemAtPosition(answerUnitSpinner.getSelectedItemPosition());
			answerText.setText(Html.fromHtml(appendAnswer(formulaSymbol, unit, result.doubleValue())));
			// On success the keyboard is hidden, the host's app bar collapses and all field errors
			// are cleared.
			hideKeyboard(hostContext, lengthInput);
			((FormulaActivity)hostContext).collapseAppBar();
			clearErrors();
		} else {
			answerText.setText("-");
		}
	}
}
