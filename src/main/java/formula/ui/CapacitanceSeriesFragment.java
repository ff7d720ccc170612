/*
 * Computes the equivalent capacitance of two capacitors in series, C = C1·C2/(C1+C2), or solves
 * for one of the pair from the total and the other, depending on mode 0, 1 or 2. onCreateView
 * binds every view, and onViewCreated then wires the listeners and calls updateUnits followed by
 * reset, so both need the bound views. The mode field is read by updateUnits, calculate and reset:
 * it picks the hidden row, the unknown's label and symbol, which inputs feed the formula and which
 * field gets focus. calculate converts each value to unit index 0, computes, converts the answer
 * to the answer spinner's unit and hands it to showResult; a parse or math failure instead goes to
 * showError, which marks the input and blanks the answer.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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

import java.util.ArrayList;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

/**
 * Input 1 holds the total C, input 2 holds C1 and input 3 holds C2, following symbolIds and
 * labelIds; in each mode the unknown's row is hidden and the other two are read.
 */
public class CapacitanceSeriesFragment extends CalculatorFragment implements OnClickListener, OnItemSelectedListener, OnEditorActionListener, TextWatcher, ModeChangeListener {

	//Essential---------------------------------------------------------------------------------------------------
	public Context context;
	/**
	 * Symbol of the current unknown, set by updateUnits and placed before the answer in
	 * showResult.
	 */
	public String unitSymbol;
	/**
	 * 0 solves for the total, 1 for C1, 2 for C2; it also indexes images, labelIds and symbolIds.
	 */
	public int mode = 0; //Reference
	/**
	 * Values in unit index 0 after conversion; result is in the answer spinner's unit. reset sets
	 * them to 0.0, not null.
	 */
	public Double result, value1, value2, value3; //Numbers
	/**
	 * Rebuilt for each mode in updateUnits and set only on answerSpinner there.
	 */
	public ArrayAdapter unitAdapter; //Adapter with units
	public PhysicsFormulas calculator; //Math

	//Main Content
	public TextView unknownLabel, answerView; //Unknown variable, answer
	public Spinner spinner1, spinner2, spinner3, answerSpinner; //Spinners with units
	public TextInputEditText input1, input2, input3; //Inputs
	public TextInputLayout layout1, layout2, layout3; //Inputs
	public TextView capacitance1Label, capacitance2Label, capacitance3Label; //Title of the inputs
	public LinearLayout capacitance1Row, capacitance2Row, capacitance3Row; //Input rows
	//Fragment + Formula Fragment
	public FormulaChoiceListener choiceListener; //Listener
	public ImageButton copyButton, equationButton; //Copy and Equation button
	public Button calcButton;
	//Others
	public final CopyLongClickListener copyLongClick = new CopyLongClickListener(this, 6); //Copy equation click long
	public final AnimatorEndListener copyAction = new AnimatorEndListener(this, 15); //Copy equation action
	//Others arrays
	public final int[] images = new int[]{
		R.drawable.img_calc_f3_capacitor_serie_1_c, // 0
    R.drawable.img_calc_f3_capacitor_serie_1_c1,  // 1
    R.drawable.img_calc_f3_capacitor_serie_1_c2  // 2
	};
	/**
	 * Full variable names used as input hints, as the unknown's label and as picker entries; index
	 * i matches mode i.
	 */
	public final int[] labelIds = new int[]{
		R.string.var_capacitance_total, // 0
    R.string.var_capacitance_1,  // 1
    R.string.var_capacitance_2  // 2
	};
	/**
	 * Short symbols shown beside each input row and used as unitSymbol.
	 */
	public final int[] symbolIds = new int[]{
		R.string.var_capacitance_symbol_c, // 0
    R.string.var_capacitance_symbol_c1,  // 1
    R.string.var_capacitance_symbol_c2  // 2
	};

	//Essential---------------------------------------------------------------------------------------------------

	@Override
	public final void onAttach(Context context) {
		// Throws unless the host implements FormulaChoiceListener; the stored context is also cast
		// to FormulaActivity later, so a host of another type fails with ClassCastException.
		super.onAttach(context);

		//Listener
		if(context instanceof FormulaChoiceListener) choiceListener = (FormulaChoiceListener) context;
		else throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");

		this.context = context;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu is not invoked and the erase action
		// never appears.
		setHasOptionsMenu(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_formula, menu);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//Inflating view
		View view = inflater.inflate(R.layout.fragment_f3_capacitance_serie, container, false);

		//Equation Button
		equationButton = view.findViewById(R.id.imb_equation);
		copyButton = view.findViewById(R.id.imb_copy);
		//Labels
		unknownLabel = view.findViewById(R.id.txv_unknown);
		answerView = view.findViewById(R.id.txv_answer);
		capacitance1Label = view.findViewById(R.id.txv_capacitance_1);
		capacitance2Label = view.findViewById(R.id.txv_capacitance_2);
		capacitance3Label = view.findViewById(R.id.txv_capacitance_3);
		//Rows
		capacitance1Row = view.findViewById(R.id.lnl_capacitance_1);
		capacitance2Row = view.findViewById(R.id.lnl_capacitance_2);
		capacitance3Row = view.findViewById(R.id.lnl_capacitance_3);
		//Inputs
		input1 = view.findViewById(R.id.tie_capacitance_1);
		input2 = view.findViewById(R.id.tie_capacitance_2);
		input3 = view.findViewById(R.id.tie_capacitance_3);
		//InputLayouts
		layout1 = view.findViewById(R.id.til_capacitance_1);
		layout2 = view.findViewById(R.id.til_capacitance_2);
		layout3 = view.findViewById(R.id.til_capacitance_3);
		//Spinners
		spinner1 = view.findViewById(R.id.spn_capacitance_1);
		spinner2 = view.findViewById(R.id.spn_capacitance_2);
		spinner3 = view.findViewById(R.id.spn_capacitance_3);
		answerSpinner = view.findViewById(R.id.spn_answer);
		//Button
		calcButton = view.findViewById(R.id.btn_calc);

		return view;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		// Only the erase action is handled; returning false leaves any other item to the host.
		if(item.getItemId() == R.id.action_erase) reset();
		else return false;

		return true;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {

		//Set Names Labels
		capacitance1Label.setText(getResources().getString(symbolIds[0]));
		capacitance2Label.setText(getResources().getString(symbolIds[1]));
		capacitance3Label.setText(getResources().getString(symbolIds[2]));

		//Set Hints EditText
		layout1.setHint(getResources().getString(labelIds[0]));
		layout2.setHint(getResources().getString(labelIds[1]));
		layout3.setHint(getResources().getString(labelIds[2]));

		//End icons
		layout1.setEndIconOnClickListener(new ClearFieldListener(this, 0));
		layout2.setEndIconOnClickListener(new ClearFieldListener(this, 1));
		layout3.setEndIconOnClickListener(new ClearFieldListener(this, 2));

		//Equation picker
		equationButton.setOnClickListener(this);

		//Copy Equation
		copyButton.setOnClickListener(this);
		copyButton.setOnLongClickListener(copyLongClick);

		//Calculate on Done key
		input1.setOnEditorActionListener(this);
		input2.setOnEditorActionListener(this);
		input3.setOnEditorActionListener(this);

		//Live Edit
		input1.addTextChangedListener(this);
		input2.addTextChangedListener(this);
		input3.addTextChangedListener(this);

		//Spinner
		spinner1.setOnItemSelectedListener(this);
		spinner2.setOnItemSelectedListener(this);
		spinner3.setOnItemSelectedListener(this);
		answerSpinner.setOnItemSelectedListener(this);

		//Button
		calcButton.setOnClickListener(this);

		//Formula Fragment
		((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_capacitor_serie_1_title));
		((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_capacitor_serie_1);

		//Math
		calculator = new PhysicsFormulas(context, 0);

		// updateUnits installs the answer adapter, row visibility and IME actions for the current
		// mode before reset selects unit 0 on each spinner, clears the fields and focuses the
		// first visible input.
		updateUnits();
		reset(); //Erasing everything
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only Done triggers a calculation; returning false for Next lets the keyboard move focus
		// to the next field as usual.
		if(actionId == EditorInfo.IME_ACTION_DONE) { //Enter Key
			calculate();
			return true;
		} else return false;
	}

	//Flags an input that reaches the maximum length
	@Override
	public final void afterTextChanged(Editable s) {

		// The Editable is matched by identity to find its field. Any edit shorter than the limit
		// calls clearErrors, which clears all three layouts, including messages left by showError.
		if(s.length() >= getTieMaxLength()) { //Error

			if(s == input2.getEditableText()) layout2.setError(getOverflowMessage(2));
			else if(s == input1.getEditableText()) layout1.setError(getOverflowMessage(2));
			else if(s == input3.getEditableText()) layout3.setError(getOverflowMessage(2));

		} else clearErrors(); //No error
	}

	@Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// Every spinner change, including the answer unit, recalculates when atMostOneEmpty
		// accepts the three inputs; otherwise the answer shows "-".
		if(atMostOneEmpty(new EditText[]{input1, input2, input3})) calculate();
		else showResult(null);
	}
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}

	@Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}

	//Button Click
	@Override
	public final void onClick(View view) {

		// One handler serves the calculate, copy and equation buttons, dispatching on the view id.
		int id = view.getId();

		if(id == R.id.btn_calc) calculate();
		else if(id == R.id.imb_copy) ViewUtils.animateClick(copyButton, copyAction);
		else if(id == R.id.imb_equation) { //Formula Picker

			// Pairs each full name with its equation image by the same index, so the picker's
			// entry order is mode 0, 1, 2.
			Resources res = context.getResources();
			ArrayList<IdTextParcelable> list = new ArrayList<>();

			for(int i = 0; i < images.length; i++) {
				list.add(new IdTextParcelable(res.getString(labelIds[i]), images[i]));
			}
			//Show all derivate formulas
			((FormulaActivity) choiceListener).showChoiceDialog(list);
		}
	}

	//Change mode
	@Override
	public final void onModeChanged(int mode) {
		//Setting mode and update
		this.mode = mode;
		// updateUnits runs first so reset focuses the right field, and reset clears values typed
		// in the previous mode.
		updateUnits();
		reset();
	}

	//Main Methods
	public final void calculate() {
		// Each case parses its two known inputs in order and returns at the first field that
		// fails, so only that field shows the error.
		switch(mode) {
			case 0: //Total capacitance
				// Mode 0 reads C1 from input 2 and C2 from input 3.
				try {
					value2 = UnitConverter.parseInput(context, input2);
					value2 = UnitConverter.convertCapacitance(value2, spinner2.getSelectedItemPosition(), 0);
				} catch(NumberFormatException | NullPointerException e) { //Exceptions
					showError(context, layout2, e.getMessage());
					return;
				}
				//Getting Values
				try {
					value3 = UnitConverter.parseInput(context, input3);
					value3 = UnitConverter.convertCapacitance(value3, spinner3.getSelectedItemPosition(), 0);
				} catch(NumberFormatException | NullPointerException e) { //Exceptions
					showError(context, layout3, e.getMessage());
					return;
				}
				try {
					// Example in unit index 0: C1 = 2 and C2 = 6 give sum 8 and 2·6/8 = 1.5.
					// Opposite values such as 5 and -5 also sum to zero and take the division
					// error path.
					double sum = value2 + value3;
					if(sum == 0.0) throw new ArithmeticException(calculator.getString(R.string.error_div_0));
					value1 = value2 * value3 / sum; //set unknown
					result = UnitConverter.convertCapacitance(value1, 0, answerSpinner.getSelectedItemPosition());
				} catch(ArithmeticException e) { //Exceptions
					// showError requests focus, so after both calls layout3, the last one marked,
					// holds the focus.
					showError(context, layout2, e.getMessage());
					showError(context, layout3, e.getMessage());
					return;
				}
				showResult(result);
				break;
			// Mode 1 reads the total from input 1 and C2 from input 3, and stores the solved C1 in
			// value2.
			case 1: //Capacitance 1
				try {
					value1 = UnitConverter.parseInput(context, input1);
					value1 = UnitConverter.convertCapacitance(value1, spinner1.getSelectedItemPosition(), 0);
				} catch(NumberFormatException | NullPointerException e) { //Exceptions
					showError(context, layout1, e.getMessage());
					return;
				}
				//Getting Values
				try {
					value3 = UnitConverter.parseInput(context, input3);
					value3 = UnitConverter.convertCapacitance(value3, spinner3.getSelectedItemPosition(), 0);
				} catch(NumberFormatException | NullPointerException e) { //Exceptions
					showError(context, layout3, e.getMessage());
					return;
				}

				try {
					value2 = calculator.capacitanceFromValues(value1, value3); //set unknown
					result = UnitConverter.convertCapacitance(value2, 0, answerSpinner.getSelectedItemPosition());
				} catch(ArithmeticException e) { //Exceptions
					// Both inputs are marked for an arithmetic error, with focus ending on
					// layout1; an IllegalArgumentException marks only layout1.
					showError(context, layout3, e.getMessage());
					showError(context, layout1, e.getMessage());
					return;
				} catch(IllegalArgumentException e) { //Exceptions
					showError(context, layout1, e.getMessage());
					return;
				}
				showResult(result);
				break;
			// Mode 2 reads the total from input 1 and C1 from input 2, and stores the solved C2 in
			// value3.
			case 2: //Capacitance 2
				try {
					value1 = UnitConverter.parseInput(context, input1);
					value1 = UnitConverter.convertCapacitance(value1, spinner1.getSelectedItemPosition(), 0);
				} catch(NumberFormatException | NullPointerException e) { //Exceptions
					showError(context, layout1, e.getMessage());
					return;
				}
				//Getting Values
				try {
					value2 = UnitConverter.parseInput(context, input2);
					value2 = UnitConverter.convertCapacitance(value2, spinner2.getSelectedItemPosition(), 0);
				} catch(NumberFormatException | NullPointerException e) { //Exceptions
					showError(context, layout2, e.getMessage());
					return;
				}

				try {
					value3 = calculator.capacitanceFromValues(value1, value2); //set unknown
					result = UnitConverter.convertCapacitance(value3, 0, answerSpinner.getSelectedItemPosition());
				} catch(ArithmeticException e) { //Exceptions
					// Same error placement as mode 1: focus ends on layout1.
					showError(context, layout2, e.getMessage());
					showError(context, layout1, e.getMessage());
					return;
				} catch(IllegalArgumentException e) { //Exceptions
					showError(context, layout1, e.getMessage());
					return;
				}
				showResult(result);
				break;
		}
	}

	public final void reset() {

		//Zeroing values
		value1 = 0.0;
		value2 = 0.0;
		value3 = 0.0;
		result = 0.0;

		//Default units
		spinner1.setSelection(0);
		spinner2.setSelection(0);
		spinner3.setSelection(0);
		answerSpinner.setSelection(0);

		//Clear Input fields
		input1.setText("");
		// Clearing text fires afterTextChanged, which also clears errors since the length drops
		// below the limit.
		input2.setText("");
		input3.setText("");

		showResult(null); //No result
		clearErrors(); //Ereasing errors
		
		// The focused field matches the first visible row: input 2 in mode 0, since row 1 is
		// hidden there, and input 1 otherwise.
		if(mode == 0) { //Normal
			input2.requestFocus();
		} else { //Inverse
			input1.requestFocus();
		}
	}

	public final void clearErrors() {
		layout1.setError(null);
		layout2.setError(null);
		layout3.setError(null);

		// Turning error mode off also removes the space the layout reserves under the field for
		// the message.
		layout1.setErrorEnabled(false);
		layout2.setErrorEnabled(false);
		layout3.setErrorEnabled(false);
	}
	
	//Update all fields
	public final void updateUnits() {
		//Context
		Resources res = context.getResources();
		//DropDown Units
		switch(mode) {
			// In every case the unknown's row is hidden and its IME action set to NONE; the first
			// visible input gets Next and the second gets Done, which onEditorAction turns into a
			// calculation.
			case 0: //Total capacitance

				unitAdapter = createSpinnerAdapter(R.array.units_capacitance);

				equationButton.setImageResource(images[0]);
				unknownLabel.setText(res.getString(labelIds[0]));
				unitSymbol = res.getString(symbolIds[0]);

				//Views
				capacitance1Row.setVisibility(View.GONE);
				capacitance2Row.setVisibility(View.VISIBLE);
				capacitance3Row.setVisibility(View.VISIBLE);

				input1.setImeOptions(EditorInfo.IME_ACTION_NONE);
				input2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				input3.setImeOptions(EditorInfo.IME_ACTION_DONE);

				input2.requestFocus();
				
				break;
				
			case 1: //Capacitance 1

				unitAdapter = createSpinnerAdapter(R.array.units_capacitance);

				equationButton.setImageResource(images[1]);
				unknownLabel.setText(res.getString(labelIds[1]));
				unitSymbol = res.getString(symbolIds[1]);

				//Views
				capacitance1Row.setVisibility(View.VISIBLE);
				capacitance2Row.setVisibility(View.GONE);
				capacitance3Row.setVisibility(View.VISIBLE);

				input1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				input2.setImeOptions(EditorInfo.IME_ACTION_NONE);
				input3.setImeOptions(EditorInfo.IME_ACTION_DONE);

				input1.requestFocus();

				break;

			case 2: //Capacitance 2

				unitAdapter = createSpinnerAdapter(R.array.units_capacitance);

				equationButton.setImageResource(images[2]);
				unknownLabel.setText(res.getString(labelIds[2]));
				unitSymbol = res.getString(symbolIds[2]);

				//Views
				capacitance1Row.setVisibility(View.VISIBLE);
				capacitance2Row.setVisibility(View.VISIBLE);
				capacitance3Row.setVisibility(View.GONE);

				input1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				input2.setImeOptions(EditorInfo.IME_ACTION_DONE);
				input3.setImeOptions(EditorInfo.IME_ACTION_NONE);

				input1.requestFocus();

				break;
		}
		//Adapter
		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The drop-down layout is applied before the adapter is handed to answerSpinner.
		answerSpinner.setAdapter(unitAdapter);

		//Animate buttons
		ViewUtils.animateView(equationButton);
		// Animates the equation and calculate buttons on each call, that is at setup and on every
		// mode change.
		ViewUtils.animateView(calcButton);
	}

	//Error
	public final void showError(Context context, TextInputLayout inputLayout, String string) {

		// Sets the message and focus, brings up the keyboard for that field and blanks the answer,
		// so a failed calculation never leaves an earlier answer on screen.
		inputLayout.setError(string);
		inputLayout.requestFocus();
		showKeyboard(context, inputLayout);
		showResult(null);
	}

	//Change result
	public final void showResult(Double result) {

		// A null result shows "-"; otherwise the text is built from unitSymbol, the selected
		// answer unit and the number, rendered as HTML.
		if(result != null) {
			//Getting unit
			String answerUnit = (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition());
			//Setting values
			answerView.setText(Html.fromHtml(appendAnswer(unitSymbol, answerUnit, result)));

			//Removing keyboard
			hideKeyboard(context, input3);
			//Collapsing
			((FormulaActivity) context).collapseAppBar();
			// Errors from an earlier failed attempt are cleared once a result is shown.
			clearErrors();
		} else answerView.setText("-");
	}
}
