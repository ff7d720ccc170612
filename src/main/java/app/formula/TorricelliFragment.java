/*
 * Solves the relation v² = v0² + 2·a·(s − s0) for whichever of its five variables the user marks
 * as unknown, reading the other four with their units and showing the result in a chosen unit.
 * selectedType (0 to 4) indexes the image, name and symbol arrays and drives two methods:
 * updateForType hides the unknown's row, sets keyboard actions and loads the answer unit list, and
 * calculate parses, converts and solves. Every input is converted to the unit at spinner index 0
 * before solving, and the result is converted from index 0 to the answer spinner's unit. A
 * calculation starts from the calc button, from the keyboard's done action, or from a spinner
 * change once the inputs are filled, and clearAll resets values, spinners, text and errors. The
 * attached context must be both a FormulaChoiceListener and a FormulaActivity, since the code uses
 * both casts.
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

import app.util.ViewUtils;
import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * Acts as its own handler for clicks, editor actions, spinner selections and text changes on all
 * five inputs, so each callback must tell its source apart by view id or by editable identity.
 */
public class TorricelliFragment extends CalculatorFragment
		implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

	/**
	 * Equation images, one per unknown; the index is the selectedType value, and the order v, v0,
	 * a, s, s0 must stay aligned with varNames, varSymbols and the switch cases in updateForType
	 * and calculate.
	 */
	public final int[] varImages = {
			R.drawable.img_calc_f1_muv_torricelli_2_v,
			R.drawable.img_calc_f1_muv_torricelli_2_v0,
			R.drawable.img_calc_f1_muv_torricelli_2_a,
			R.drawable.img_calc_f1_muv_torricelli_2_s,
			R.drawable.img_calc_f1_muv_torricelli_2_s0
	};

	/**
	 * Long names, used as input hints, as the unknown's label and as the texts of the variable
	 * choice entries.
	 */
	public final int[] varNames = {
			R.string.var_speed_final,
			R.string.var_speed_initial,
			R.string.var_acceleration_scale,
			R.string.var_length_position_final,
			R.string.var_length_position_initial
	};

	/**
	 * Short symbols, used as row labels and, for the unknown, as unitSymbol in the shown answer.
	 */
	public final int[] varSymbols = {
			R.string.var_speed_symbol_v,
			R.string.var_speed_symbol_v0,
			R.string.var_acceleration_symbol_a,
			R.string.var_length_symbol_s,
			R.string.var_length_symbol_s0
	};


	/**
	 * Passed to ViewUtils.animateClick together with the copy button when that button is tapped.
	 */
	public final AnimationEndDispatcher copyClickAction = new AnimationEndDispatcher(this, 26);
	/**
	 * Installed as the copy button's long-click listener in onViewCreated.
	 */
	public final CopyLongClickListener copyLongClickAction = new CopyLongClickListener(this, 17);

	/**
	 * The speed1 views hold the final speed v, the speed2 views the initial speed v0, the
	 * position1 views the final position s and the position2 views the initial position s0,
	 * matching indices 0, 1, 3 and 4 of the arrays above.
	 */
	public TextView speed1Label;
	public TextView speed2Label;
	public TextView accelerationLabel;
	public TextView position1Label;
	public TextView position2Label;

	public TextView answerText;
	public TextView unknownLabel;

	/**
	 * The attached context seen as the listener; onClick casts it to FormulaActivity to open the
	 * variable choice dialog.
	 */
	public FormulaChoiceListener formulaListener;
	public PhysicsFormulas calculator;
	/**
	 * Unit list for the answer spinner, rebuilt for each unknown from the speed, acceleration or
	 * length array.
	 */
	public ArrayAdapter unitAdapter;

	public Spinner speed1Spinner;
	public Spinner speed2Spinner;
	public Spinner accelerationSpinner;
	public Spinner position1Spinner;
	public Spinner position2Spinner;

	public Spinner answerSpinner;

	public Button calcButton;
	public ImageButton equationButton;
	public ImageButton copyButton;

	public LinearLayout speed1Layout;
	public LinearLayout speed2Layout;
	public LinearLayout accelerationLayout;
	public LinearLayout position1Layout;
	public LinearLayout position2Layout;

	public TextInputEditText speed1Input;
	public TextInputEditText speed2Input;
	public TextInputEditText accelerationInput;
	public TextInputEditText position1Input;
	public TextInputEditText position2Input;

	public TextInputLayout speed1InputLayout;
	public TextInputLayout speed2InputLayout;
	public TextInputLayout accelerationInputLayout;
	public TextInputLayout position1InputLayout;
	public TextInputLayout position2InputLayout;

	/**
	 * Values in the unit at spinner index 0 once parsed; clearAll resets them to zero, and
	 * answerValue holds the solved unknown converted to the answer spinner's unit.
	 */
	public Double speed1Value;
	public Double speed2Value;
	public Double accelerationValue;
	public Double position1Value;
	public Double position2Value;
	public Double answerValue;

	/**
	 * The attached context, kept for resources, keyboard calls and the FormulaActivity casts.
	 */
	public Context context33;
	/**
	 * Index of the unknown variable, 0 to 4; the switches in updateForType and calculate handle
	 * only these values.
	 */
	public int selectedType = 0;
	/**
	 * Symbol of the current unknown, set by updateForType and passed to appendAnswer in
	 * showResult.
	 */
	public String unitSymbol;


	/**
	 * Throws a RuntimeException if the host does not implement FormulaChoiceListener, so
	 * formulaListener always has that type once attach succeeds.
	 */
	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof FormulaChoiceListener) {
			formulaListener = (FormulaChoiceListener) context;
			context33 = context;
		} else {
			throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag the system does not call onCreateOptionsMenu, and the erase action
		// would never be shown.
		setHasOptionsMenu(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_formula, menu);
	}


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates without attaching to the container, because the fragment manager adds the
		// returned view itself.
		View view = inflater.inflate(R.layout.fragment_f1_torricelli_2, container, false);

		// Only looks up views here; texts and listeners are bound in onViewCreated, once all these
		// references exist.
		equationButton = view.findViewById(R.id.imb_equation);
		copyButton = view.findViewById(R.id.imb_copy);

		unknownLabel = view.findViewById(R.id.txv_unknown);
		answerText = view.findViewById(R.id.txv_answer);

		speed1Label = view.findViewById(R.id.txv_speed_1);
		speed2Label = view.findViewById(R.id.txv_speed_2);
		accelerationLabel = view.findViewById(R.id.txv_acceleration);
		position1Label = view.findViewById(R.id.txv_position_1);
		position2Label = view.findViewById(R.id.txv_position_2);

		speed1Layout = view.findViewById(R.id.lnl_speed_1);
		speed2Layout = view.findViewById(R.id.lnl_speed_2);
		accelerationLayout = view.findViewById(R.id.lnl_acceleration);
		position2Layout = view.findViewById(R.id.lnl_position_2);
		position1Layout = view.findViewById(R.id.lnl_position_1);

		speed1Input = view.findViewById(R.id.tie_speed_1);
		speed2Input = view.findViewById(R.id.tie_speed_2);
		accelerationInput = view.findViewById(R.id.tie_acceleration);
		position1Input = view.findViewById(R.id.tie_position_1);
		position2Input = view.findViewById(R.id.tie_position_2);

		speed1InputLayout = view.findViewById(R.id.til_speed_1);
		speed2InputLayout = view.findViewById(R.id.til_speed_2);
		accelerationInputLayout = view.findViewById(R.id.til_acceleration);
		position1InputLayout = view.findViewById(R.id.til_position_1);
		position2InputLayout = view.findViewById(R.id.til_position_2);

		speed1Spinner = view.findViewById(R.id.spn_speed_1);
		speed2Spinner = view.findViewById(R.id.spn_speed_2);
		accelerationSpinner = view.findViewById(R.id.spn_acceleration);
		position1Spinner = view.findViewById(R.id.spn_position_1);
		position2Spinner = view.findViewById(R.id.spn_position_2);
		answerSpinner = view.findViewById(R.id.spn_answer);

		calcButton = view.findViewById(R.id.btn_calc);
		return view;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Only the erase action is handled; returning false lets other handlers process any other
		// item.
		final int id = item.getItemId();
		if (id == R.id.action_erase) {
			clearAll();
			return true;
		}
		return false;
	}


	/**
	 * Binds labels, hints, listeners and the header, then builds the calculator, applies the
	 * current unknown's layout and clears all fields. updateForType must run before clearAll,
	 * because clearAll resets the answer spinner that updateForType has just given an adapter, and
	 * clearAll picks its focus from selectedType.
	 */
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		speed1Label.setText(getResources().getString(varSymbols[0]));
		speed2Label.setText(getResources().getString(varSymbols[1]));
		accelerationLabel.setText(getResources().getString(varSymbols[2]));
		position1Label.setText(getResources().getString(varSymbols[3]));
		position2Label.setText(getResources().getString(varSymbols[4]));

		speed1InputLayout.setHint(getResources().getString(varNames[0]));
		speed2InputLayout.setHint(getResources().getString(varNames[1]));
		accelerationInputLayout.setHint(getResources().getString(varNames[2]));
		position1InputLayout.setHint(getResources().getString(varNames[3]));
		position2InputLayout.setHint(getResources().getString(varNames[4]));

		// The second argument is the variable index, the same index the three arrays use.
		speed1InputLayout.setEndIconOnClickListener(new UnitChoiceClickListener(this, 0));
		speed2InputLayout.setEndIconOnClickListener(new UnitChoiceClickListener(this, 1));
		accelerationInputLayout.setEndIconOnClickListener(new UnitChoiceClickListener(this, 2));
		position1InputLayout.setEndIconOnClickListener(new UnitChoiceClickListener(this, 3));
		position2InputLayout.setEndIconOnClickListener(new UnitChoiceClickListener(this, 4));

		equationButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		copyButton.setOnLongClickListener(copyLongClickAction);

		// Every input reports editor actions here; only IME_ACTION_DONE, which updateForType gives
		// to the last visible field, starts a calculation.
		speed1Input.setOnEditorActionListener(this);
		speed2Input.setOnEditorActionListener(this);
		accelerationInput.setOnEditorActionListener(this);
		position1Input.setOnEditorActionListener(this);
		position2Input.setOnEditorActionListener(this);

		// A single watcher serves all five inputs; afterTextChanged finds the source by comparing
		// editables.
		speed1Input.addTextChangedListener(this);
		speed2Input.addTextChangedListener(this);
		accelerationInput.addTextChangedListener(this);
		position1Input.addTextChangedListener(this);
		position2Input.addTextChangedListener(this);

		// A spinner change recalculates when the inputs are filled, so switching a unit updates
		// the shown answer right away.
		speed1Spinner.setOnItemSelectedListener(this);
		speed2Spinner.setOnItemSelectedListener(this);
		accelerationSpinner.setOnItemSelectedListener(this);
		position1Spinner.setOnItemSelectedListener(this);
		position2Spinner.setOnItemSelectedListener(this);
		answerSpinner.setOnItemSelectedListener(this);

		calcButton.setOnClickListener(this);

		((FormulaActivity) context33).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_torricelli2_muv_title));
		((FormulaActivity) context33).setHeaderImage(R.drawable.img_f1_muv_torricelli_2);

		// Built here because it needs the attached context; calculate uses it to solve in cases 1
		// to 4 and to get the error string in case 0.
		calculator = new PhysicsFormulas(context33, 11);
		updateForType();

		clearAll();
	}

	/**
	 * Each branch parses the four known inputs in screen order, converts each to the index-0 unit,
	 * and stops at the first failure, showing the exception message on that field's layout. The
	 * solved value is then converted from index 0 to the answer spinner's unit and shown. When a
	 * step fails, the fields parsed before it keep their new values and the rest keep their old
	 * ones.
	 */
	public final void calculate() {
		switch (selectedType) {
			case 0:
				// final speed
				try {
					// Parse, then convert in place; any NumberFormatException or
					// NullPointerException from either step is shown on this field and ends the
					// calculation.
					speed2Value = UnitConverter.parseInput(context33, speed2Input);
					speed2Value = UnitConverter.convertSpeed(speed2Value, speed2Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, speed2InputLayout, e.getMessage());
					return;
				}
				try {
					accelerationValue = UnitConverter.parseInput(context33, accelerationInput);
					accelerationValue = UnitConverter.convertAcceleration(accelerationValue, accelerationSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, accelerationInputLayout, e.getMessage());
					return;
				}
				try {
					position1Value = UnitConverter.parseInput(context33, position1Input);
					position1Value = UnitConverter.convertDistance(position1Value, position1Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, position1InputLayout, e.getMessage());
					return;
				}
				try {
					position2Value = UnitConverter.parseInput(context33, position2Input);
					position2Value = UnitConverter.convertDistance(position2Value, position2Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, position2InputLayout, e.getMessage());
					return;
				}
				try {
					// v² = v0² + 2·a·(s − s0)
					double radicand = (position1Value - position2Value) * (accelerationValue * 2.0) + speed2Value * speed2Value;
					// A negative radicand has no real root; for example, v0 = 1, a = −2, s − s0 =
					// 1 gives 1·(−4) + 1 = −3. The thrown message is caught below and shown on the
					// initial speed field.
					if (radicand < 0.0) {
						throw new IllegalArgumentException(calculator.getString(R.string.error_negative_root));
					}
					speed1Value = Math.sqrt(radicand);

					// Converts from index 0 to the chosen answer unit; in this case the answer
					// spinner holds the speed list.
					answerValue = UnitConverter.convertSpeed(speed1Value, 0, answerSpinner.getSelectedItemPosition());
				} catch (IllegalArgumentException e) {
					showError(context33, speed2InputLayout, e.getMessage());
					return;
				}
				showResult(answerValue);
				break;

			case 1:
				// initial speed
				try {
					speed1Value = UnitConverter.parseInput(context33, speed1Input);
					speed1Value = UnitConverter.convertSpeed(speed1Value, speed1Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, speed1InputLayout, e.getMessage());
					return;
				}
				try {
					accelerationValue = UnitConverter.parseInput(context33, accelerationInput);
					accelerationValue = UnitConverter.convertAcceleration(accelerationValue, accelerationSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, accelerationInputLayout, e.getMessage());
					return;
				}
				try {
					position1Value = UnitConverter.parseInput(context33, position1Input);
					position1Value = UnitConverter.convertDistance(position1Value, position1Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, position1InputLayout, e.getMessage());
					return;
				}
				try {
					position2Value = UnitConverter.parseInput(context33, position2Input);
					position2Value = UnitConverter.convertDistance(position2Value, position2Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, position2InputLayout, e.getMessage());
					return;
				}
				try {
					// Only an IllegalArgumentException from this step is caught, and its message
					// goes on the final speed field.
					speed2Value = calculator.initialVelocity(speed1Value, accelerationValue, position1Value, position2Value);

					answerValue = UnitConverter.convertSpeed(speed2Value, 0, answerSpinner.getSelectedItemPosition());
				} catch (IllegalArgumentException e) {
					showError(context33, speed1InputLayout, e.getMessage());
					return;
				}
				showResult(answerValue);
				break;

			case 2:
				// acceleration
				try {
					speed1Value = UnitConverter.parseInput(context33, speed1Input);
					speed1Value = UnitConverter.convertSpeed(speed1Value, speed1Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, speed1InputLayout, e.getMessage());
					return;
				}
				try {
					speed2Value = UnitConverter.parseInput(context33, speed2Input);
					speed2Value = UnitConverter.convertSpeed(speed2Value, speed2Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, speed2InputLayout, e.getMessage());
					return;
				}
				try {
					position1Value = UnitConverter.parseInput(context33, position1Input);
					position1Value = UnitConverter.convertDistance(position1Value, position1Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, position1InputLayout, e.getMessage());
					return;
				}
				try {
					position2Value = UnitConverter.parseInput(context33, position2Input);
					position2Value = UnitConverter.convertDistance(position2Value, position2Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, position2InputLayout, e.getMessage());
					return;
				}
				try {
					accelerationValue = calculator.squareDifferenceRatio(speed1Value, speed2Value, position1Value, position2Value);

					// Uses the acceleration conversion, because case 2 loads the acceleration unit
					// list into the answer spinner.
					answerValue = UnitConverter.convertAcceleration(accelerationValue, 0, answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException e) {
					// both positions take part in the failing division
					showError(context33, position1InputLayout, e.getMessage());
					// Both fields get the message; this second call takes focus last, so the
					// initial position field ends up focused.
					showError(context33, position2InputLayout, e.getMessage());
					return;
				}
				showResult(answerValue);
				break;

			case 3:
				// final position
				try {
					speed1Value = UnitConverter.parseInput(context33, speed1Input);
					speed1Value = UnitConverter.convertSpeed(speed1Value, speed1Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, speed1InputLayout, e.getMessage());
					return;
				}
				try {
					speed2Value = UnitConverter.parseInput(context33, speed2Input);
					speed2Value = UnitConverter.convertSpeed(speed2Value, speed2Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, speed2InputLayout, e.getMessage());
					return;
				}
				try {
					accelerationValue = UnitConverter.parseInput(context33, accelerationInput);
					accelerationValue = UnitConverter.convertAcceleration(accelerationValue, accelerationSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, accelerationInputLayout, e.getMessage());
					return;
				}
				try {
					position2Value = UnitConverter.parseInput(context33, position2Input);
					position2Value = UnitConverter.convertDistance(position2Value, position2Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, position2InputLayout, e.getMessage());
					return;
				}
				try {
					// An ArithmeticException from this call is reported on the acceleration field.
					position1Value = calculator.finalPosition(speed1Value, speed2Value, accelerationValue, position2Value);

					// Uses the distance conversion, which matches the length unit list that case 3
					// loads.
					answerValue = UnitConverter.convertDistance(position1Value, 0, answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException e) {
					showError(context33, accelerationInputLayout, e.getMessage());
					return;
				}
				showResult(answerValue);
				break;

			case 4:
				// initial position
				try {
					speed1Value = UnitConverter.parseInput(context33, speed1Input);
					speed1Value = UnitConverter.convertSpeed(speed1Value, speed1Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, speed1InputLayout, e.getMessage());
					return;
				}
				try {
					speed2Value = UnitConverter.parseInput(context33, speed2Input);
					speed2Value = UnitConverter.convertSpeed(speed2Value, speed2Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, speed2InputLayout, e.getMessage());
					return;
				}
				try {
					accelerationValue = UnitConverter.parseInput(context33, accelerationInput);
					accelerationValue = UnitConverter.convertAcceleration(accelerationValue, accelerationSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, accelerationInputLayout, e.getMessage());
					return;
				}
				try {
					position1Value = UnitConverter.parseInput(context33, position1Input);
					position1Value = UnitConverter.convertDistance(position1Value, position1Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showError(context33, position1InputLayout, e.getMessage());
					return;
				}
				try {
					// Mirrors case 3, solving for s0 from the final position; errors again go on
					// the acceleration field.
					position2Value = calculator.initialPosition(speed1Value, speed2Value, accelerationValue, position1Value);

					answerValue = UnitConverter.convertDistance(position2Value, 0, answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException e) {
					showError(context33, accelerationInputLayout, e.getMessage());
					return;
				}
				showResult(answerValue);
				break;
		}
	}

	/**
	 * Resets every value to zero, every spinner to index 0 and every input to empty, then shows
	 * "-" and removes errors. Focus goes to speed2Input in case 0 because speed1's row is hidden
	 * there; in every other case speed1's row is visible and comes first.
	 */
	public final void clearAll() {
		speed1Value = 0d;
		speed2Value = 0d;
		accelerationValue = 0d;
		position1Value = 0d;
		position2Value = 0d;
		answerValue = 0d;

		// Index 0 is also the unit every input is converted to before solving.
		speed1Spinner.setSelection(0);
		speed2Spinner.setSelection(0);
		accelerationSpinner.setSelection(0);
		position1Spinner.setSelection(0);
		position2Spinner.setSelection(0);
		answerSpinner.setSelection(0);

		speed1Input.setText("");
		speed2Input.setText("");
		accelerationInput.setText("");
		position1Input.setText("");
		position2Input.setText("");

		// Runs after the inputs are emptied, so the answer shows "-" and no error from an earlier
		// calculation remains.
		showResult(null);
		clearErrors();
		(selectedType == 0 ? speed2Input : speed1Input).requestFocus();
	}

	/**
	 * Empties one input and focuses it, and also resets the answer and the errors on all five
	 * layouts.
	 */
	public final void clearField(TextInputEditText editText) {
		editText.setText("");
		editText.requestFocus();
		showResult(null);
		clearErrors();
	}

	/**
	 * Clears both the message and the error state on every layout, not just the one that failed.
	 */
	public final void clearErrors() {
		speed1InputLayout.setError(null);
		speed2InputLayout.setError(null);
		accelerationInputLayout.setError(null);
		position1InputLayout.setError(null);
		position2InputLayout.setError(null);

		speed1InputLayout.setErrorEnabled(false);
		speed2InputLayout.setErrorEnabled(false);
		accelerationInputLayout.setErrorEnabled(false);
		position1InputLayout.setErrorEnabled(false);
		position2InputLayout.setErrorEnabled(false);
	}


	/**
	 * For the selected unknown it picks the matching unit list, equation image, label and symbol,
	 * and hides that variable's row. It sets keyboard actions so the hidden field gets none, the
	 * last visible field gets DONE and the rest get NEXT. Example: in case 4 the initial position
	 * row is hidden, so position1Input becomes the DONE field.
	 */
	public final void updateForType() {
		Resources res = context33.getResources();
		switch (selectedType) {
			case 0:
				unitAdapter = createSpinnerAdapter(R.array.units_speed);
				equationButton.setImageResource(varImages[0]);
				unknownLabel.setText(res.getString(varNames[0]));
				unitSymbol = res.getString(varSymbols[0]);

				speed1Layout.setVisibility(View.GONE);
				speed2Layout.setVisibility(View.VISIBLE);
				accelerationLayout.setVisibility(View.VISIBLE);

				position1Layout.setVisibility(View.VISIBLE);
				position2Layout.setVisibility(View.VISIBLE);

				speed1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
				speed2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				position1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				position2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

				// Requests focus on the first visible row's layout.
				speed2Layout.requestFocus();
				break;

			case 1:
				unitAdapter = createSpinnerAdapter(R.array.units_speed);
				equationButton.setImageResource(varImages[1]);
				unknownLabel.setText(res.getString(varNames[1]));
				unitSymbol = res.getString(varSymbols[1]);

				speed1Layout.setVisibility(View.VISIBLE);
				speed2Layout.setVisibility(View.GONE);
				accelerationLayout.setVisibility(View.VISIBLE);

				position1Layout.setVisibility(View.VISIBLE);
				position2Layout.setVisibility(View.VISIBLE);

				speed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				speed2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
				accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				position1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				position2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

				speed1Layout.requestFocus();
				break;

			case 2:
				unitAdapter = createSpinnerAdapter(R.array.units_acceleration);
				equationButton.setImageResource(varImages[2]);
				unknownLabel.setText(res.getString(varNames[2]));
				unitSymbol = res.getString(varSymbols[2]);

				speed1Layout.setVisibility(View.VISIBLE);
				speed2Layout.setVisibility(View.VISIBLE);
				accelerationLayout.setVisibility(View.GONE);

				position2Layout.setVisibility(View.VISIBLE);
				position1Layout.setVisibility(View.VISIBLE);

				speed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				speed2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				position1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				position2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

				speed1Layout.requestFocus();
				break;

			case 3:
				unitAdapter = createSpinnerAdapter(R.array.units_length);
				equationButton.setImageResource(varImages[3]);
				unknownLabel.setText(res.getString(varNames[3]));
				unitSymbol = res.getString(varSymbols[3]);

				speed1Layout.setVisibility(View.VISIBLE);
				speed2Layout.setVisibility(View.VISIBLE);
				accelerationLayout.setVisibility(View.VISIBLE);

				position1Layout.setVisibility(View.GONE);
				position2Layout.setVisibility(View.VISIBLE);

				speed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				speed2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				position1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
				position2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

				speed1Layout.requestFocus();
				break;

			case 4:
				unitAdapter = createSpinnerAdapter(R.array.units_length);
				equationButton.setImageResource(varImages[4]);
				unknownLabel.setText(res.getString(varNames[4]));
				unitSymbol = res.getString(varSymbols[4]);

				speed1Layout.setVisibility(View.VISIBLE);
				speed2Layout.setVisibility(View.VISIBLE);
				accelerationLayout.setVisibility(View.VISIBLE);

				position1Layout.setVisibility(View.VISIBLE);
				position2Layout.setVisibility(View.GONE);

				speed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				speed2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				position1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
				position2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);

				speed1Layout.requestFocus();
				break;
		}
		// Applied after the switch so every case shares one dropdown style; the new adapter
		// replaces the answer units, and onModeChanged then resets the spinner position through
		// clearAll.
		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		answerSpinner.setAdapter(unitAdapter);

		ViewUtils.animateView(equationButton);
		ViewUtils.animateView(calcButton);
	}


	/**
	 * Order matters: the new type must be stored before updateForType reads it, and clearAll
	 * follows so inputs and the answer unit index left from the previous unknown are discarded.
	 */
	@Override
	public final void onModeChanged(int type) {
		selectedType = type;
		updateForType();
		clearAll();
	}

	/**
	 * Returning true consumes DONE; any other action returns false and is left to the default
	 * handling, such as NEXT moving focus on.
	 */
	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			calculate();
			return true;
		}
		return false;
	}

	@Override
	public final void onClick(View view) {
		final int id = view.getId();
		if (id == R.id.btn_calc) {
			calculate();
		} else if (id == R.id.imb_copy) {
			// Hands the button and copyClickAction to ViewUtils.animateClick.
			ViewUtils.animateClick(copyButton, copyClickAction);
		} else if (id == R.id.imb_equation) {
			// Builds one entry per variable in array order, so each entry's position equals the
			// selectedType value for that unknown.
			Resources res = context33.getResources();
			ArrayList<IdTextParcelable> data = new ArrayList<>();

			for (int i = 0; i < varImages.length; i++) {
				final int imageId = varImages[i];
				final String text = res.getString(varNames[i]);
				data.add(new IdTextParcelable(text, imageId));
			}
			((FormulaActivity) formulaListener).showChoiceDialog(data);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// do nothing
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// do nothing
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// At or past the base class's maximum length, the error goes only on the field being
		// edited; below it, errors on all five fields are cleared, including parse errors from an
		// earlier calculation.
		if (editable.length() >= getTieMaxLength()) {
			TextInputLayout inputLayout = null;
			// Identity comparison picks the source, since one watcher serves all five inputs; an
			// editable that matches none returns without setting anything.
			if (editable == speed1Input.getEditableText()) {
				inputLayout = speed1InputLayout;
			} else if (editable == speed2Input.getEditableText()) {
				inputLayout = speed2InputLayout;
			} else if (editable == accelerationInput.getEditableText()) {
				inputLayout = accelerationInputLayout;
			} else if (editable == position1Input.getEditableText()) {
				inputLayout = position1InputLayout;
			} else if (editable == position2Input.getEditableText()) {
				inputLayout = position2InputLayout;
			} else {
				return;
			}
			inputLayout.setError(getOverflowMessage(2));
		} else {
			clearErrors();
		}
	}

	/**
	 * Fires for the five unit spinners and the answer spinner. When atMostOneEmpty accepts the
	 * five inputs, the hidden one included, the answer is recalculated with the new unit;
	 * otherwise it is reset to "-".
	 */
	@Override
	public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		boolean puzzleIsFull = atMostOneEmpty(new EditText[]{speed1Input, speed2Input, accelerationInput, position1Input, position2Input});
		if (puzzleIsFull) {
			calculate();
		} else {
			showResult(null);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterView) {
		// do nothing
	}

	/**
	 * A non-null value is formatted through appendAnswer with the unknown's symbol and the
	 * selected answer unit label, then rendered as HTML; the keyboard is hidden, the app bar
	 * collapses and errors are cleared. Null only shows "-" and leaves errors as they are, which
	 * showError relies on.
	 */
	public final void showResult(Double toShow) {
		if (toShow != null) {
			answerText.setText(Html.fromHtml(appendAnswer(unitSymbol, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), toShow)));
			hideKeyboard(context33, position2Input);
			((FormulaActivity) context33).collapseAppBar();
			clearErrors();
		} else {
			answerText.setText("-");
		}
	}

	/**
	 * Sets the message, moves focus and the keyboard to the failing layout, and blanks the answer;
	 * because showResult(null) skips clearErrors, the message stays visible.
	 */
	public final void showError(Context context, TextInputLayout inputLayout, String message) {
		inputLayout.setError(message);
		inputLayout.requestFocus();
		showKeyboard(context, inputLayout);
		showResult(null);
	}
}
