/*
 * Solves a right triangle with the Pythagorean theorem: the selected mode picks which of
 * hypotenuse, side a or side b is unknown, and the other two are read from text fields.
 * refreshMode shows only the rows for the known sides, chains their keyboard actions and installs
 * the answer unit list, while reset empties the inputs and puts every spinner back on its first
 * entry. calculate parses each known side and converts it from its spinner's unit to unit position
 * 0. It then applies the theorem and converts the answer to the answer spinner's unit for
 * showResult to format. The calculate button, the keyboard Done action and a unit change all lead
 * into calculate, and a parse or range failure is shown on the offending field and clears the
 * answer.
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

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.clip.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;
import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class PythagorasFragment extends CalculatorFragment implements ModeChangeListener,
		View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

	/**
	 * Set in onAttach only when the host implements FormulaChoiceListener; the later casts to
	 * FormulaActivity also rely on the host being that activity.
	 */
	public Context context;
	public PhysicsFormulas formulaHelper;
	public String unitSymbol;
	/**
	 * 0 solves for the hypotenuse, 1 for side a, 2 for side b; it indexes the three arrays below
	 * and drives the switches in calculate and refreshMode.
	 */
	public int selectedMode = 0;
	public ArrayAdapter unitAdapter;
	/**
	 * Once parsed, the sides are held in the unit at spinner position 0, while result holds the
	 * answer in the answer spinner's unit; reset sets all four back to 0.0.
	 */
	public Double sideA, hypotenuse, sideB, result;
	public FormulaChoiceListener formulaListener;
	/**
	 * Indexed by mode, so entry 0 is the hypotenuse figure, 1 side a and 2 side b; labelStrings
	 * and symbolStrings follow the same order and must be at least as long, since onClick loops
	 * over figureIcons.length and reads labelStrings at each index.
	 */
	public final int[] figureIcons = new int[]{
			R.drawable.img_calc_f1_math_pythagoras_c,
			R.drawable.img_calc_f1_math_pythagoras_a,
			R.drawable.img_calc_f1_math_pythagoras_b};
	public final int[] labelStrings = new int[]{
			R.string.var_math_hypotenuse,
			R.string.var_math_side_a,
			R.string.var_math_side_b};
	public final int[] symbolStrings = new int[]{
			R.string.var_math_hypotenuse_symbol,
			R.string.var_math_side_a_symbol,
			R.string.var_math_side_b_symbol};
	public ImageButton equationButton, copyButton;
	public TextView unknownLabel, answerView, sideCLabel, sideALabel, sideBLabel;
	public LinearLayout sideCRow, sideARow, sideBRow;
	public TextInputEditText sideCInput, sideAInput, sideBInput;
	public TextInputLayout sideCInputLayout, sideAInputLayout, sideBInputLayout;
	public Spinner sideCUnitSpinner, sideAUnitSpinner, sideBUnitSpinner, answerUnitSpinner;
	public Button calcButton;
	public final AnimationEndDispatcher copyCallback = new AnimationEndDispatcher(this, 8);
	public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(29, this);

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// The host is kept only if it implements the listener; any other host throws here rather
		// than at a later cast.
		if (context instanceof FormulaChoiceListener) {
			formulaListener = (FormulaChoiceListener) context;
			this.context = context;
		} else
			throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the framework would not call onCreateOptionsMenu, and the erase action
		// would never appear.
		setHasOptionsMenu(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_formula, menu);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_f1_math_pythagoras, container, false);
		equationButton = view.findViewById(R.id.imb_equation);
		copyButton = view.findViewById(R.id.imb_copy);
		unknownLabel = view.findViewById(R.id.txv_unknown);
		answerView = view.findViewById(R.id.txv_answer);
		sideCLabel = view.findViewById(R.id.txv_side_c);
		sideALabel = view.findViewById(R.id.txv_side_a);
		sideBLabel = view.findViewById(R.id.txv_side_b);
		sideCRow = view.findViewById(R.id.lnl_side_c);
		sideARow = view.findViewById(R.id.lnl_side_a);
		sideBRow = view.findViewById(R.id.lnl_side_b);
		sideCInput = view.findViewById(R.id.tie_side_c);
		sideAInput = view.findViewById(R.id.tie_side_a);
		sideBInput = view.findViewById(R.id.tie_side_b);
		sideCInputLayout = view.findViewById(R.id.til_side_c);
		sideAInputLayout = view.findViewById(R.id.til_side_a);
		sideBInputLayout = view.findViewById(R.id.til_side_b);
		sideCUnitSpinner = view.findViewById(R.id.spn_side_c);
		sideAUnitSpinner = view.findViewById(R.id.spn_side_a);
		sideBUnitSpinner = view.findViewById(R.id.spn_side_b);
		answerUnitSpinner = view.findViewById(R.id.spn_answer);
		calcButton = view.findViewById(R.id.btn_calc);

		return view;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_erase:
				reset();
				return true;
			default:
				// Unhandled items return false so the host can still process them.
				return false;
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		sideCLabel.setText(getResources().getString(symbolStrings[0]));
		sideALabel.setText(getResources().getString(symbolStrings[1]));
		sideBLabel.setText(getResources().getString(symbolStrings[2]));
		sideCInputLayout.setHint(getResources().getString(labelStrings[0]));
		sideAInputLayout.setHint(getResources().getString(labelStrings[1]));
		sideBInputLayout.setHint(getResources().getString(labelStrings[2]));
		// Each end-icon listener gets this fragment and an index 0, 1 or 2, in the same
		// hypotenuse, side a, side b order the arrays use.
		sideCInputLayout.setEndIconOnClickListener(new ClearFieldListener3(this, 0));
		sideAInputLayout.setEndIconOnClickListener(new ClearFieldListener3(this, 1));
		sideBInputLayout.setEndIconOnClickListener(new ClearFieldListener3(this, 2));
		equationButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		copyButton.setOnLongClickListener(copyLongClickListener);
		sideCInput.setOnEditorActionListener(this);
		sideAInput.setOnEditorActionListener(this);
		sideBInput.setOnEditorActionListener(this);
		sideCInput.addTextChangedListener(this);
		sideAInput.addTextChangedListener(this);
		sideBInput.addTextChangedListener(this);
		sideCUnitSpinner.setOnItemSelectedListener(this);
		sideAUnitSpinner.setOnItemSelectedListener(this);
		sideBUnitSpinner.setOnItemSelectedListener(this);
		answerUnitSpinner.setOnItemSelectedListener(this);
		calcButton.setOnClickListener(this);
		((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_math_pythagoras_title));
		((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_math_pythagoras);
		// Created before any calculate can run; modes 1 and 2 read their negative-root error text
		// from it.
		formulaHelper = new PhysicsFormulas(context, 12);
		// refreshMode runs first so the answer spinner has its unit adapter and unitSymbol is set
		// before reset touches the spinners and before any result is shown.
		refreshMode();
		reset();
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_calc) {
			calculate();
		} else if (id == R.id.imb_copy) {
			// A tap only animates the button and passes copyCallback along; long presses go to
			// copyLongClickListener instead.
			ViewUtils.animateClick(copyButton, copyCallback);
		} else if (id == R.id.imb_equation) {
			Resources resources = context.getResources();
			// One entry per figure, pairing the label text with its icon in mode order, so
			// position 0 of the dialog list is the hypotenuse case.
			ArrayList list = new ArrayList<>();
			for (int i = 0; i < figureIcons.length; i++) {
				list.add(new IdTextParcelable(resources.getString(labelStrings[i]), figureIcons[i]));
			}
			((FormulaActivity) formulaListener).showChoiceDialog(list);
		}
	}

	@Override
	public final boolean onEditorAction(TextView view, int position, KeyEvent event) {
		// Only the Done action calculates; Next and other actions return false so the default
		// handling, such as moving focus, still happens.
		if (position == EditorInfo.IME_ACTION_DONE) {
			calculate();
			return true;
		} else
			return false;
	}

	@Override
	public final void onItemSelected(AdapterView spinnerParent, View spinner, int position, long id) {
		// A unit change recalculates only when atMostOneEmpty accepts the three fields; otherwise
		// the answer is cleared rather than left beside a changed unit.
		if (atMostOneEmpty(new EditText[]{sideAInput, sideBInput, sideCInput}))
			calculate();
		else
			showResult(null);
	}

	@Override
	public final void onNothingSelected(AdapterView view) {
	}

	@Override
	public final void afterTextChanged(Editable input) {
		// At or past getTieMaxLength the field being edited gets the overflow error; below it,
		// clearErrors clears all three fields, including errors set earlier by calculate.
		if (input.length() >= getTieMaxLength()) {
			// The Editable is matched by identity against each field's current editable text; one
			// that matches none leaves the error state untouched.
			TextInputLayout inputLayout;
			// Finds the layout of the field being edited
			if (input == sideCInput.getEditableText())
				inputLayout = sideCInputLayout;
			else if (input == sideAInput.getEditableText())
				inputLayout = sideAInputLayout;
			else if (input == sideBInput.getEditableText())
				inputLayout = sideBInputLayout;
			else
				return;
			inputLayout.setError(getOverflowMessage(2));
		} else
			clearErrors();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void onModeChanged(int selection) {
		// The layout is rebuilt for the new mode and then reset wipes every input, so values typed
		// in the previous mode are not carried over.
		selectedMode = selection;
		refreshMode();
		reset();
	}

	/**
	 * Each case parses its two known fields in order and stops at the first failure, so a bad
	 * first field leaves the second unparsed and the answer cleared by showFieldError.
	 */
	public final void calculate() {
		switch (selectedMode) {
			// Hypotenuse from both sides.
			case 0:
				try {
					sideA = UnitConverter.parseInput(context, sideAInput);
					// Bringing every input to unit position 0 lets sides entered in different
					// units be combined; the answer is converted back out at the end.
					sideA = UnitConverter.convertDistance(sideA, sideAUnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException exception) {
					showFieldError(context, sideAInputLayout, exception.getMessage());
					break;
				}
				try {
					sideB = UnitConverter.parseInput(context, sideBInput);
					sideB = UnitConverter.convertDistance(sideB, sideBUnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException exception) {
					showFieldError(context, sideBInputLayout, exception.getMessage());
					break;
				}
				// Example: sides 3 and 4 at unit position 0 give sqrt(16 + 9) = 5, which is then
				// converted from position 0 to the answer unit.
				hypotenuse = Math.sqrt(sideB * sideB + sideA * sideA);
				showResult(result = UnitConverter.convertDistance(hypotenuse, 0, answerUnitSpinner.getSelectedItemPosition()));
				break;
			// Side a from hypotenuse and side b.
			case 1:
				try {
					hypotenuse = UnitConverter.parseInput(context, sideCInput);
					hypotenuse = UnitConverter.convertDistance(hypotenuse, sideCUnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException exception) {
					showFieldError(context, sideCInputLayout, exception.getMessage());
					break;
				}
				try {
					sideB = UnitConverter.parseInput(context, sideBInput);
					sideB =
							UnitConverter.convertDistance(sideB, sideBUnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException exception) {
					showFieldError(context, sideBInputLayout, exception.getMessage());
					break;
				}
				try {
					// A hypotenuse shorter than the known side would put a negative number under
					// the root, so the error is shown on the hypotenuse field; equal values pass
					// and give 0. Example: hypotenuse 5 and side b 3 give sqrt(25 - 9) = 4, while
					// 3 and 5 raise the error.
					if (hypotenuse < sideB)
						throw new IllegalArgumentException(formulaHelper.getString(R.string.error_negative_root));
					sideA = Math.sqrt(hypotenuse * hypotenuse - sideB * sideB);
					result = UnitConverter.convertDistance(sideA, 0, answerUnitSpinner.getSelectedItemPosition());
				} catch (IllegalArgumentException exception) {
					showFieldError(context, sideCInputLayout, exception.getMessage());
					break;
				}
				// Reached only when every step succeeded, since each catch breaks out first.
				showResult(result);
				break;
			// Side b from hypotenuse and side a.
			case 2:
				try {
					hypotenuse = UnitConverter.parseInput(context, sideCInput);
					hypotenuse = UnitConverter.convertDistance(hypotenuse, sideCUnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException exception) {
					showFieldError(context, sideCInputLayout, exception.getMessage());
					break;
				}
				try {
					sideA = UnitConverter.parseInput(context, sideAInput);
					sideA = UnitConverter.convertDistance(sideA, sideAUnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException exception) {
					showFieldError(context, sideAInputLayout, exception.getMessage());
					break;
				}
				try {
					// Same check as mode 1 but against side a: hypotenuse 13 and side a 5 give
					// sqrt(169 - 25) = 12.
					if (hypotenuse < sideA)
						throw new IllegalArgumentException(formulaHelper.getString(R.string.error_negative_root));
					sideB = Math.sqrt(hypotenuse * hypotenuse - sideA * sideA);
					result = UnitConverter.convertDistance(sideB, 0, answerUnitSpinner.getSelectedItemPosition());
				} catch (IllegalArgumentException exception) {
					showFieldError(context, sideCInputLayout, exception.getMessage());
					break;
				}
				showResult(result);
				break;
		}
	}

	// Clears value/input/errors
	public final void reset() {
		hypotenuse = sideA = sideB = result = 0.0;
		// Every spinner goes back to its first unit, the same position 0 that calculate converts
		// through.
		sideCUnitSpinner.setSelection(0);
		sideAUnitSpinner.setSelection(0);
		sideBUnitSpinner.setSelection(0);
		answerUnitSpinner.setSelection(0);
		sideCInput.setText("");
		sideAInput.setText("");
		sideBInput.setText("");
		showResult(null);
		// After errors are cleared, focus goes to side a in mode 0, where the hypotenuse row is
		// hidden, and to the hypotenuse field in modes 1 and 2.
		clearErrors();
		(selectedMode == 0 ? sideAInput : sideCInput).requestFocus();
	}

	/**
	 * Clears the message and then disables the error state on all three layouts, whichever field
	 * raised it.
	 */
	public final void clearErrors() {
		sideCInputLayout.setError(null);
		sideAInputLayout.setError(null);
		sideBInputLayout.setError(null);
		sideCInputLayout.setErrorEnabled(false);
		sideAInputLayout.setErrorEnabled(false);
		sideBInputLayout.setErrorEnabled(false);
	}

	/**
	 * Each mode installs the same length-unit adapter, and only on the answer spinner. The visible
	 * known fields get Next then Done and the hidden field gets no action, so Done on the last
	 * field reaches onEditorAction and calculates.
	 */
	public final void refreshMode() {
		Resources resources = context.getResources();
		switch (selectedMode) {
			case 0:
				unitAdapter = createSpinnerAdapter(R.array.units_length);
				equationButton.setImageResource(figureIcons[0]);
				unknownLabel.setText(resources.getString(labelStrings[0]));
				unitSymbol = resources.getString(symbolStrings[0]);
				sideCRow.setVisibility(View.GONE);
				sideARow.setVisibility(View.VISIBLE);
				sideBRow.setVisibility(View.VISIBLE);
				sideCInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				sideAInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				sideBInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				sideAInput.requestFocus();
				break;
			case 1:
				unitAdapter = createSpinnerAdapter(R.array.units_length);
				equationButton.setImageResource(figureIcons[1]);
				unknownLabel.setText(resources.getString(labelStrings[1]));
				unitSymbol = resources.getString(symbolStrings[1]);
				sideCRow.setVisibility(View.VISIBLE);
				sideARow.setVisibility(View.GONE);
				sideBRow.setVisibility(View.VISIBLE);
				sideCInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				sideAInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				sideBInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				sideCInput.requestFocus();
				break;
			case 2:
				unitAdapter = createSpinnerAdapter(R.array.units_length);
				equationButton.setImageResource(figureIcons[2]);
				unknownLabel.setText(resources.getString(labelStrings[2]));
				unitSymbol = resources.getString(symbolStrings[2]);
				sideCRow.setVisibility(View.VISIBLE);
				sideARow.setVisibility(View.VISIBLE);
				sideBRow.setVisibility(View.GONE);
				sideCInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				sideAInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				sideBInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				sideCInput.requestFocus();
				break;
		}
		// Applied after the switch so whichever adapter the mode built gets the dropdown layout
		// before it is attached.
		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		answerUnitSpinner.setAdapter(unitAdapter);
		ViewUtils.animateView(equationButton);
		ViewUtils.animateView(calcButton);
	}

	/**
	 * Clearing the answer here keeps a result from an earlier run from staying beside a new error.
	 */
	public final void showFieldError(Context context, TextInputLayout layout, String error) {
		layout.setError(error);
		layout.requestFocus();
		showKeyboard(context, layout);
		showResult(null);
	}

	/**
	 * A non-null value goes through appendAnswer with the mode's symbol and the selected answer
	 * unit's text, which the cast requires to be a String, and is rendered as HTML; the keyboard
	 * is hidden, the app bar collapsed and errors cleared. Null shows a dash.
	 */
	public final void showResult(Double value) {
		if (value != null) {
			answerView.setText(Html.fromHtml(appendAnswer(unitSymbol,
					(String) answerUnitSpinner.getItemAtPosition(answerUnitSpinner.getSelectedItemPosition()), value)));
			// Dismisses keyboard
			hideKeyboard(context, sideBInput);
			((FormulaActivity) context).collapseAppBar();
			clearErrors();
		} else
			answerView.setText("-");
	}
}
