/*
 * Solves one unknown of the right-triangle sine relation a = c·sin θ: θ from sides a and c, side a
 * from θ and c, or side c from a and θ, chosen by the mode the host activity reports. onAttach
 * keeps the host context, onCreateView looks up the widgets, and onViewCreated wires listeners,
 * builds the calculator and applies the mode. Typing, the keyboard Done action, spinner changes
 * and the calculate button all lead into calculate. calculate parses and converts the visible
 * inputs, computes into the shared value fields, and ends in either showResult or an error shown
 * on one input layout. The mode field, the unit adapter and unitSymbol are set by updateForMode
 * and read later by calculate and showResult, so a mode change must run updateForMode before any
 * recalculation.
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

/**
 * The fragment is its own listener for clicks, editor actions, spinner selections and text
 * changes, so each callback tells its sources apart by view id or by comparing Editable
 * references.
 */
public class SineFragment extends CalculatorFragment
		implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener,
		AdapterView.OnItemSelectedListener, TextWatcher {

	/**
	 * Handed to ViewUtils.animateClick when the copy button is tapped.
	 */
	public final AnimationEndDispatcher copyListener = new AnimationEndDispatcher(this, 9);
	/**
	 * Installed as the copy button's long-click listener in onViewCreated.
	 */
	public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 0);

	/**
	 * The three resource arrays are parallel and indexed by mode: 0 is θ, 1 is side a, 2 is side
	 * c. updateForMode and the equation chooser read the same index from each, so their lengths
	 * and order must stay in step.
	 */
	public final int[] imageResIds = {
			R.drawable.img_calc_f1_math_sin_theta, R.drawable.img_calc_f1_math_sin_a, R.drawable.img_calc_f1_math_sin_c
	};
	public final int[] labelResIds = {
			R.string.var_math_theta, R.string.var_math_side_a, R.string.var_math_side_c
	};
	public final int[] symbolResIds = {
			R.string.var_math_theta_symbol, R.string.var_math_side_a_symbol, R.string.var_math_hypotenuse_symbol
	};

	public FormulaChoiceListener listener;
	public Context context;

	public PhysicsFormulas calculator;

	public ImageButton equationButton, copyButton;

	public TextView unknownText, answerText;
	public TextView angle1Label, sideALabel, sideCLabel;
	public LinearLayout angle1Layout, sideALayout, sideCLayout;
	public TextInputEditText angle1Input, sideAInput, sideCInput;
	public TextInputLayout angle1InputLayout, sideAInputLayout, sideCInputLayout;
	public Spinner angle1Spinner, sideASpinner, sideCSpinner;
	public Spinner answerSpinner;
	public Button calcButton;

	/**
	 * Selects the unknown: 0 solves θ, 1 solves side a, 2 solves side c; only these three values
	 * are handled by calculate and updateForMode.
	 */
	public int mode = 0;
	public ArrayAdapter unitAdapter;
	/**
	 * Last parsed or computed values after conversion to base units; reset zeroes them. sideCValue
	 * holds whatever answer is displayed, in the answer spinner's unit, in every mode.
	 */
	public Double angleValue, sideAValue, sideCValue;
	/**
	 * Symbol of the current unknown, set by updateForMode and passed to appendAnswer when a result
	 * is shown.
	 */
	public String unitSymbol;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);

		// The host must implement FormulaChoiceListener; elsewhere the same context is also cast
		// to FormulaActivity, so the host has to be that activity too.
		if (context instanceof FormulaChoiceListener) {
			this.listener = (FormulaChoiceListener) context;
			this.context = context;
		} else {
			throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needed so that onCreateOptionsMenu runs and the erase action reaches
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_formula, menu);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_f1_math_sine, container, false);

		// Text Displays
		this.unknownText = view.findViewById(R.id.txv_unknown);
		this.answerText = view.findViewById(R.id.txv_answer);
		this.angle1Label = view.findViewById(R.id.txv_angle_1);
		this.sideALabel = view.findViewById(R.id.txv_side_a);
		this.sideCLabel = view.findViewById(R.id.txv_side_c);

		// Layouts
		this.angle1Layout = view.findViewById(R.id.lnl_angle_1);
		this.sideALayout = view.findViewById(R.id.lnl_side_a);
		this.sideCLayout = view.findViewById(R.id.lnl_side_c);

		// Input Boxes
		this.angle1Input = view.findViewById(R.id.tie_angle_1);
		this.sideAInput = view.findViewById(R.id.tie_side_a);
		this.sideCInput = view.findViewById(R.id.tie_side_c);

		// Input Box Layouts
		this.angle1InputLayout = view.findViewById(R.id.til_angle_1);
		this.sideAInputLayout = view.findViewById(R.id.til_side_a);
		this.sideCInputLayout = view.findViewById(R.id.til_side_c);

		// Spinners
		this.angle1Spinner = view.findViewById(R.id.spn_angle_1);
		this.sideASpinner = view.findViewById(R.id.spn_side_a);
		this.sideCSpinner = view.findViewById(R.id.spn_side_c);
		this.answerSpinner = view.findViewById(R.id.spn_answer);

		// Buttons
		this.equationButton = view.findViewById(R.id.imb_equation);
		this.copyButton = view.findViewById(R.id.imb_copy);
		this.calcButton = view.findViewById(R.id.btn_calc);

		return view;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The erase action clears every input and result; any other item is left to other handlers
		// by returning false.
		if (item.getItemId() == R.id.action_erase) {
			reset();
			return true;
		}
		return false;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// Labels and hints are filled in for all three fields whatever the mode; updateForMode
		// decides later which rows are shown.
		this.angle1Label.setText(getResources().getString(symbolResIds[0]));
		this.sideALabel.setText(getResources().getString(symbolResIds[1]));
		this.sideCLabel.setText(getResources().getString(symbolResIds[2]));

		this.angle1InputLayout.setHint(getResources().getString(labelResIds[0]));
		this.sideAInputLayout.setHint(getResources().getString(labelResIds[1]));
		this.sideCInputLayout.setHint(getResources().getString(labelResIds[2]));
		// The index given to each clear listener matches the field's position in the resource
		// arrays.
		this.angle1InputLayout.setEndIconOnClickListener(new ClearFieldClickListener4(this, 0));
		this.sideAInputLayout.setEndIconOnClickListener(new ClearFieldClickListener4(this, 1));
		this.sideCInputLayout.setEndIconOnClickListener(new ClearFieldClickListener4(this, 2));

		this.equationButton.setOnClickListener(this);
		this.copyButton.setOnClickListener(this);
		this.copyButton.setOnLongClickListener(copyLongClickListener);
		this.angle1Input.setOnEditorActionListener(this);
		this.sideAInput.setOnEditorActionListener(this);
		this.sideCInput.setOnEditorActionListener(this);
		this.angle1Input.addTextChangedListener(this);
		this.sideAInput.addTextChangedListener(this);
		this.sideCInput.addTextChangedListener(this);
		this.angle1Spinner.setOnItemSelectedListener(this);
		this.sideASpinner.setOnItemSelectedListener(this);
		this.sideCSpinner.setOnItemSelectedListener(this);
		this.answerSpinner.setOnItemSelectedListener(this);
		this.calcButton.setOnClickListener(this);

		((FormulaActivity) this.context)
				.setCollapsingTitle(getResources().getString(R.string.subgroup_f1_math_sin_title));
		((FormulaActivity) this.context).setHeaderImage(R.drawable.img_f1_math_sin);

		// The calculator must exist before updateForMode and reset run, because reset and later
		// spinner callbacks can reach calculate.
		this.calculator = new PhysicsFormulas(this.context, 12);

		// updateForMode goes first so the answer spinner has its unit adapter and the visible rows
		// are set before reset selects position 0 and moves focus.
		updateForMode();
		reset();
	}

	@Override
	public final void afterTextChanged(Editable editableText) {
		// The changed Editable is matched to its field by reference. A field at or over the
		// maximum length gets the overflow error. Any shorter text clears the errors on all three
		// layouts, not only on the edited one.
		if (editableText.length() >= getTieMaxLength()) {
			TextInputLayout layout;

			if (editableText == this.angle1Input.getEditableText()) {
				layout = this.angle1InputLayout;
			} else if (editableText == this.sideAInput.getEditableText()) {
				layout = this.sideAInputLayout;
			} else if (editableText == this.sideCInput.getEditableText()) {
				layout = this.sideCInputLayout;
			} else {
				// An Editable from no known field is ignored.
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
	public final void onClick(View target) {
		int i = target.getId();

		// Clicks are routed by view id, because one listener serves the calculate, copy and
		// equation buttons.
		if (i == R.id.btn_calc) {
			calculate();
		} else if (i == R.id.imb_copy) {
			ViewUtils.animateClick(this.copyButton, copyListener);
		} else if (i == R.id.imb_equation) {
			Resources resources = this.context.getResources();
			ArrayList<IdTextParcelable> parcelables = new ArrayList<>();

			// Builds one label-and-image pair per mode, in mode order, for the formula chooser.
			// The loop runs over imageResIds' length, so labelResIds must be at least as long.
			for (int j = 0; j < this.imageResIds.length; j++) {
				parcelables.add(new IdTextParcelable(resources.getString(this.labelResIds[j]), this.imageResIds[j]));
			}

			((FormulaActivity) this.listener).showChoiceDialog(parcelables);
		}
	}

	@Override
	public final boolean onEditorAction(TextView paramV, int actionId, KeyEvent paramE) {
		// Only the Done action calculates. updateForMode gives Done to the last visible field of
		// each mode, so pressing it there computes the result.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			calculate();
			return true;
		}
		return false;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A unit change recalculates only when atMostOneEmpty returns true for the three inputs.
		// Otherwise the answer falls back to the "-" placeholder.
		if (atMostOneEmpty(new EditText[]{this.angle1Input, this.sideAInput, this.sideCInput})) {
			calculate();
		} else {
			showResult(null);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> paramAdapterView) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public final void onModeChanged(int mode) {
		// The mode is stored before updateForMode reads it. reset then clears values left over
		// from the previous mode.
		this.mode = mode;
		updateForMode();
		reset();
	}

	public final void calculate() {
		Double sValue;
		Exception inputError = null;
		TextInputLayout errorLayout = null;
		// Each case parses its two inputs in order and converts them to base units. A failure
		// records the exception and the layout to mark, and break leaves the whole switch, which
		// skips showResult so the error block below takes over.
		switch (mode) {
			// theta from sides a and c
			case 0: {
				try {
					this.sideAValue = UnitConverter.parseInput(this.context, this.sideAInput);
					this.sideAValue = UnitConverter
							.convertDistance(this.sideAValue, this.sideASpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					inputError = e;
					errorLayout = this.sideAInputLayout;
					break;
				}

				try {
					sValue = UnitConverter.parseInput(this.context, this.sideCInput);
					sValue = UnitConverter
							.convertDistance(sValue, this.sideCSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					inputError = e;
					errorLayout = this.sideCInputLayout;
					break;
				}

				try {
					// The arcsine result lands in angleValue. The IllegalArgumentException branch
					// below marks side a, and the ArithmeticException branch marks side c.
					this.angleValue = this.calculator.arcsineOfRatio(sValue, this.sideAValue);
					// Answer conversion
					this.sideCValue = UnitConverter.convertAngle(this.angleValue, 1,
							this.answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException e) {
					inputError = e;
					errorLayout = this.sideCInputLayout;
					break;
				} catch (IllegalArgumentException e) {
					inputError = e;
					errorLayout = this.sideAInputLayout;
					break;
				}

				showResult(this.sideCValue);
				break;
			}

			// a = c * sin(theta)
			case 1: {
				try {
					this.angleValue = UnitConverter.parseInput(this.context, this.angle1Input);
					this.angleValue = UnitConverter
							.convertAngle(this.angleValue, this.angle1Spinner.getSelectedItemPosition(), 1);
				} catch (NumberFormatException | NullPointerException e) {
					inputError = e;
					errorLayout = this.angle1InputLayout;
					break;
				}

				try {
					sValue = UnitConverter.parseInput(this.context, this.sideCInput);
					sValue = UnitConverter
							.convertDistance(sValue, this.sideCSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					inputError = e;
					errorLayout = this.sideCInputLayout;
					break;
				}

				try {
					// The angle must not exceed 90 degrees
					if (this.angleValue > Math.PI / 2) {
						throw new IllegalArgumentException(this.calculator.getString(R.string.error_angle_90));
					}
					this.sideAValue = Math.sin(this.angleValue) * sValue;
					// Answer conversion
					this.sideCValue = UnitConverter.convertDistance(this.sideAValue, 0,
							this.answerSpinner.getSelectedItemPosition());
				} catch (IllegalArgumentException e) {
					inputError = e;
					errorLayout = this.angle1InputLayout;
					break;
				}

				showResult(this.sideCValue);
				break;
			}

			// c from a and theta
			case 2: {
				try {
					this.angleValue = UnitConverter.parseInput(this.context, this.angle1Input);
					this.angleValue = UnitConverter
							.convertAngle(this.angleValue, this.angle1Spinner.getSelectedItemPosition(), 1);
				} catch (NumberFormatException | NullPointerException e) {
					inputError = e;
					errorLayout = this.angle1InputLayout;
					break;
				}

				try {
					this.sideAValue = UnitConverter.parseInput(this.context, this.sideAInput);
					this.sideAValue = UnitConverter
							.convertDistance(this.sideAValue, this.sideASpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					inputError = e;
					errorLayout = this.sideAInputLayout;
					break;
				}

				try {
					// Answer conversion
					this.sideCValue = UnitConverter.convertDistance(
							this.calculator.divideBySinAngle(this.sideAValue, this.angleValue), 0,
							this.answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException | IllegalArgumentException e) {
					inputError = e;
					errorLayout = this.angle1InputLayout;
					break;
				}

				showResult(this.sideCValue);
				break;
			}
		}

		// errorLayout is set only on a failed step, and inputError is always set with it. The
		// message may be null, for example for a NullPointerException. Focus and the keyboard move
		// to the field at fault, and the stale answer is replaced by "-".
		if (errorLayout != null) {
			errorLayout.setError(inputError.getMessage());
			errorLayout.requestFocus();
			CalculatorFragment.showKeyboard(this.context, errorLayout);
			showResult(null);
		}
	}

	public final void reset() {
		// Clearing the texts fires afterTextChanged, which already clears errors. clearErrors is
		// still called afterwards so all three layouts end up with errors disabled.
		this.sideAValue = this.sideCValue = this.angleValue = 0.0;

		this.sideASpinner.setSelection(0);
		this.sideCSpinner.setSelection(0);
		this.angle1Spinner.setSelection(0);
		this.answerSpinner.setSelection(0);

		this.sideAInput.setText("");
		this.sideCInput.setText("");
		this.angle1Input.setText("");

		showResult(null);
		clearErrors();

		// Mode 0 hides the angle row, so focus goes to side a; the other modes start at the angle
		// field.
		if (this.mode == 0) {
			this.sideAInput.requestFocus();
		} else {
			this.angle1Input.requestFocus();
		}
	}

	public final void clearErrors() {
		this.angle1InputLayout.setError(null);
		this.sideAInputLayout.setError(null);
		this.sideCInputLayout.setError(null);

		// Disabling errors as well as nulling the message keeps the error space from staying
		// reserved under each field.
		this.angle1InputLayout.setErrorEnabled(false);
		this.sideAInputLayout.setErrorEnabled(false);
		this.sideCInputLayout.setErrorEnabled(false);
	}

	public final void updateForMode() {
		Resources resources = this.context.getResources();

		// Each case installs the matching unit list for the answer spinner and shows the two input
		// rows that the mode reads. The hidden field gets no IME action, the first visible field
		// moves Next, and the last visible one sends Done.
		switch (this.mode) {
			// theta from sides a and c
			case 0: {
				this.unitAdapter = createSpinnerAdapter(R.array.units_angle);
				this.equationButton.setImageResource(this.imageResIds[0]);
				this.unknownText.setText(resources.getString(this.labelResIds[0]));
				this.unitSymbol = resources.getString(this.symbolResIds[0]);

				this.angle1Layout.setVisibility(View.GONE);
				this.sideALayout.setVisibility(View.VISIBLE);
				this.sideCLayout.setVisibility(View.VISIBLE);

				this.angle1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
				this.sideAInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				this.sideCInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

				this.sideAInput.requestFocus();
				break;
			}

			// a = c * sin(theta)
			case 1: {
				this.unitAdapter = createSpinnerAdapter(R.array.units_length);
				this.equationButton.setImageResource(this.imageResIds[1]);
				this.unknownText.setText(resources.getString(this.labelResIds[1]));
				this.unitSymbol = resources.getString(this.symbolResIds[1]);

				this.angle1Layout.setVisibility(View.VISIBLE);
				this.sideALayout.setVisibility(View.GONE);
				this.sideCLayout.setVisibility(View.VISIBLE);

				this.angle1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				this.sideAInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				this.sideCInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

				this.angle1Input.requestFocus();
				break;
			}

			// c from a and theta
			case 2: {
				this.unitAdapter = createSpinnerAdapter(R.array.units_length);
				this.equationButton.setImageResource(this.imageResIds[2]);
				this.unknownText.setText(resources.getString(this.labelResIds[2]));
				this.unitSymbol = resources.getString(this.symbolResIds[2]);

				this.angle1Layout.setVisibility(View.VISIBLE);
				this.sideALayout.setVisibility(View.VISIBLE);
				this.sideCLayout.setVisibility(View.GONE);

				this.angle1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				this.sideAInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				this.sideCInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

				this.angle1Input.requestFocus();
				break;
			}
		}

		// Only modes 0 to 2 assign an adapter. The lines after the switch use whichever
		// unitAdapter was last assigned.
		this.unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Replacing the adapter resets the answer spinner, so answers in the new mode start from
		// the first unit of the new list.
		this.answerSpinner.setAdapter(this.unitAdapter);
		ViewUtils.animateView(this.equationButton);
		ViewUtils.animateView(this.calcButton);
	}

	public final void showResult(Double result) {
		if (result != null) {
			// The selected answer-spinner item is cast to String, so the adapter must hold
			// strings. appendAnswer combines the symbol, unit and value into HTML, which
			// Html.fromHtml renders.
			this.answerText.setText(Html.fromHtml(appendAnswer(
					this.unitSymbol,
					(String) this.answerSpinner.getItemAtPosition(this.answerSpinner.getSelectedItemPosition()),
					result)));

			// A successful result hides the keyboard, collapses the app bar and drops any error
			// left from an earlier failed attempt.
			CalculatorFragment.hideKeyboard(this.context, this.sideCInput);
			((FormulaActivity) this.context).collapseAppBar();
			clearErrors();
		} else {
			// "-" is the placeholder for no result, used after reset, after errors and when too
			// few inputs are filled.
			this.answerText.setText("-");
		}
	}
}
