/*
 * Solves the work relation W = F·d·cos θ for whichever of its four quantities the current mode
 * makes unknown. The mode (0 work, 1 force, 2 length, 3 angle) indexes the image, title and symbol
 * arrays, hides the unknown's input row and picks the answer spinner's unit list. Inputs are
 * parsed, brought to a common unit, passed to the calculator, then converted to the answer
 * spinner's unit and shown by showResult. The four Double fields carry the parsed values between
 * these steps, and reset restores every field, spinner and label whenever the mode changes or the
 * user erases.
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
import java.util.List;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

public class ClearableFormulaFragmentTwo extends CalculatorFragment
		implements ModeChangeListener,
		View.OnClickListener,
		TextView.OnEditorActionListener,
		AdapterView.OnItemSelectedListener,
		TextWatcher {

	/**
	 * Selects the unknown quantity (0 work, 1 force, 2 length, 3 angle) and indexes the three
	 * arrays below. It must stay within 0–3 because updateForMode has no default case.
	 */
	public int mode = 0;

	public FormulaChoiceListener formulaListener;
	public Context activityContext;

	public ImageButton equationButton;
	public ImageButton copyButton;
	public TextView unknownLabel;
	/**
	 * Work, force, length and angle in that order, each held in the common unit that calculate
	 * converts to before solving.
	 */
	public Double firstValue;
	public Double secondValue;
	public Double thirdValue;
	public Double fourthValue;
	/**
	 * The solved unknown after conversion into the unit chosen in answerSpinner.
	 */
	public Double resultValue;
	public TextView answerLabel;
	public PhysicsFormulas calculator;
	/**
	 * Symbol string of the current unknown, used as the label of the displayed answer.
	 */
	public String resultSymbol;

	public LinearLayout energyRow;
	public LinearLayout forceRow;
	public LinearLayout lengthRow;
	public LinearLayout angleRow;

	public TextView energyTitle;
	public TextView forceTitle;
	public TextView lengthTitle;
	public TextView angleTitle;

	public TextInputEditText energyInput;
	public TextInputEditText forceInput;
	public TextInputEditText lengthInput;
	public TextInputEditText angleInput;

	public TextInputLayout energyInputLayout;
	public TextInputLayout forceInputLayout;
	public TextInputLayout lengthInputLayout;
	public TextInputLayout angleInputLayout;

	public Spinner energyUnitSpinner;
	public Spinner forceUnitSpinner;
	public Spinner lengthUnitSpinner;
	public Spinner angleUnitSpinner;
	/**
	 * Adapter for answerSpinner, rebuilt by updateForMode from the unit array that matches the
	 * unknown.
	 */
	public ArrayAdapter unitAdapter;
	public Spinner answerSpinner;

	public Button calcButton;

	/**
	 * These three arrays share one order, so index i refers to the same quantity as mode i and as
	 * the choice list built in onClick.
	 */
	public final int[] modeImages = {R.drawable.img_calc_f1_work_2_t,
			R.drawable.img_calc_f1_work_2_f,
			R.drawable.img_calc_f1_work_2_d,
			R.drawable.img_calc_f1_work_2_theta};

	public final int[] modeTitles = {R.string.var_work,
			R.string.var_force,
			R.string.var_length_distance,
			R.string.var_angle};

	public final int[] modeSymbols = {R.string.var_work_symbol_t,
			R.string.var_force_symbol_f,
			R.string.var_length_symbol_d,
			R.string.var_angle_symbol_theta};

	/**
	 * Shared listener instances with fixed arguments, reused on every copy click and long click.
	 */
	public final AnimationEndDispatcher copyAction = new AnimationEndDispatcher(this, 28);
	public final CopyLongClickListener copyLongClickAction = new CopyLongClickListener(this, 19);

	/**
	 * Fails fast unless the host implements FormulaChoiceListener. Later code also casts the same
	 * context to FormulaActivity, so the host must be both.
	 */
	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof FormulaChoiceListener)
			this.formulaListener = (FormulaChoiceListener) context;
		else
			throw new RuntimeException(context +
										" Must implements OnFormulaChoiceListener()!");
		this.activityContext = context;
	}

	/**
	 * Without setHasOptionsMenu the fragment's menu callbacks are not called, so the erase item
	 * would never appear.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewFormula = inflater.inflate(R.layout.fragment_f1_work_mechanic_2, container,
				false);

		equationButton = (ImageButton) viewFormula.findViewById(R.id.imb_equation);
		copyButton = (ImageButton) viewFormula.findViewById(R.id.imb_copy);
		unknownLabel = (TextView) viewFormula.findViewById(R.id.txv_unknown);
		answerLabel = (TextView) viewFormula.findViewById(R.id.txv_answer);

		energyTitle = (TextView) viewFormula.findViewById(R.id.txv_energy_1);
		forceTitle = (TextView) viewFormula.findViewById(R.id.txv_force_1);
		lengthTitle = (TextView) viewFormula.findViewById(R.id.txv_length_1);
		angleTitle = (TextView) viewFormula.findViewById(R.id.txv_angle_1);

		energyRow = (LinearLayout) viewFormula.findViewById(R.id.lnl_energy_1);
		forceRow = (LinearLayout) viewFormula.findViewById(R.id.lnl_force_1);
		lengthRow = (LinearLayout) viewFormula.findViewById(R.id.lnl_length_1);
		angleRow = (LinearLayout) viewFormula.findViewById(R.id.lnl_angle_1);

		energyInput = (TextInputEditText) viewFormula.findViewById(R.id.tie_energy_1);
		forceInput = (TextInputEditText) viewFormula.findViewById(R.id.tie_force_1);
		lengthInput = (TextInputEditText) viewFormula.findViewById(R.id.tie_length_1);
		angleInput = (TextInputEditText) viewFormula.findViewById(R.id.tie_angle_1);

		energyInputLayout = (TextInputLayout) viewFormula.findViewById(R.id.til_energy_1);
		forceInputLayout = (TextInputLayout) viewFormula.findViewById(R.id.til_force_1);
		lengthInputLayout = (TextInputLayout) viewFormula.findViewById(R.id.til_length_1);
		angleInputLayout = (TextInputLayout) viewFormula.findViewById(R.id.til_angle_1);

		energyUnitSpinner = (Spinner) viewFormula.findViewById(R.id.spn_energy_1);
		forceUnitSpinner = (Spinner) viewFormula.findViewById(R.id.spn_force_1);
		lengthUnitSpinner = (Spinner) viewFormula.findViewById(R.id.spn_length_1);
		angleUnitSpinner = (Spinner) viewFormula.findViewById(R.id.spn_angle_1);

		answerSpinner = (Spinner) viewFormula.findViewById(R.id.spn_answer);

		calcButton = (Button) viewFormula.findViewById(R.id.btn_calc);

		return viewFormula;
	}

	/**
	 * Configures every widget found in onCreateView, wires the listeners, then applies the current
	 * mode and clears the form.
	 */
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		// Titles use the symbol strings and hints use the full names, both in the fixed energy,
		// force, length, angle order.
		androidx.activity.Labels.setHtml(getResources(), modeSymbols[0], energyTitle);
		androidx.activity.Labels.setHtml(getResources(), modeSymbols[1], forceTitle);
		androidx.activity.Labels.setHtml(getResources(), modeSymbols[2], lengthTitle);
		androidx.activity.Labels.setHtml(getResources(), modeSymbols[3], angleTitle);

		energyInputLayout.setHint(getResources().getString(modeTitles[0]));
		forceInputLayout.setHint(getResources().getString(modeTitles[1]));
		lengthInputLayout.setHint(getResources().getString(modeTitles[2]));
		angleInputLayout.setHint(getResources().getString(modeTitles[3]));

		// The second argument is the row index in the same energy, force, length, angle order as
		// the arrays.
		energyInputLayout.setEndIconOnClickListener(new ClearFieldClickListenerB(this, 0));
		forceInputLayout.setEndIconOnClickListener(new ClearFieldClickListenerB(this, 1));
		lengthInputLayout.setEndIconOnClickListener(new ClearFieldClickListenerB(this, 2));
		angleInputLayout.setEndIconOnClickListener(new ClearFieldClickListenerB(this, 3));

		equationButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		copyButton.setOnLongClickListener(copyLongClickAction);
		energyInput.setOnEditorActionListener(this);
		forceInput.setOnEditorActionListener(this);
		lengthInput.setOnEditorActionListener(this);
		angleInput.setOnEditorActionListener(this);

		energyInput.addTextChangedListener(this);
		forceInput.addTextChangedListener(this);
		lengthInput.addTextChangedListener(this);
		angleInput.addTextChangedListener(this);

		energyUnitSpinner.setOnItemSelectedListener(this);
		forceUnitSpinner.setOnItemSelectedListener(this);
		lengthUnitSpinner.setOnItemSelectedListener(this);
		angleUnitSpinner.setOnItemSelectedListener(this);
		answerSpinner.setOnItemSelectedListener(this);

		// Both casts require the host to be a FormulaActivity.
		calcButton.setOnClickListener(this);

		((FormulaActivity) activityContext).setCollapsingTitle(
				getResources().getString(R.string.subgroup_f1_work_2_title));
		((FormulaActivity) activityContext)
				.setHeaderImage(R.drawable.img_f1_work_2);

		// The calculator is created before updateForMode and reset, so it exists by the time any
		// later input event calls calculate.
		calculator = new PhysicsFormulas(activityContext, 14);

		// updateForMode must run before reset, because reset picks the focused field from the mode
		// and resets answerSpinner after the mode's adapter is installed.
		this.updateForMode();
		this.reset();
	}

	// region Menu
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_formula, menu);
	}

	/**
	 * Returning false for other items lets them reach other handlers.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_erase) {
			this.reset();
			return true;
		} else {
			return false;
		}
	}
	// endregion

	// region Implementations and overrides
	@Override
	public final void onModeChanged(int selectedMode) {
		// Same order as in onViewCreated: configure the rows and the answer adapter, then clear
		// every value.
		mode = selectedMode;
		updateForMode();
		reset();
	}

	// region TextWatcher implementations
	@Override
	public final void beforeTextChanged(CharSequence theSequence, int start, int before, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence theSequence, int start, int before, int after) {
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// At or past the maximum length, only the field whose Editable is this one gets the
		// overflow error. Below it, all four layouts are cleared, which also removes an error that
		// calculate had set on another field.
		if (editable.length() >= getTieMaxLength()) {
			TextInputLayout inputLayout = null;
			// The Editable is compared by identity with each field's own Editable to find which
			// input changed.
			if (editable == energyInput.getEditableText()) {
				inputLayout = energyInputLayout;
			} else if (editable == forceInput.getEditableText()) {
				inputLayout = forceInputLayout;
			} else if (editable == lengthInput.getEditableText()) {
				inputLayout = lengthInputLayout;
			} else if (editable == angleInput.getEditableText()) {
				inputLayout = angleInputLayout;
			} else {
				// An Editable that belongs to none of the four fields is ignored, so inputLayout
				// is never null at the setError call.
				return;
			}
			inputLayout.setError(getOverflowMessage(2));
		} else {
			this.clearErrors();
		}
	}
	// endregion

	// region AdapterView implementations
	@Override
	public final void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
		// A unit change recalculates only when at most one of the four fields is empty, which is
		// normally the hidden unknown. Otherwise the answer is reset to "-".
		if (CalculatorFragment.atMostOneEmpty(new EditText[]{energyInput, forceInput, lengthInput, angleInput})) {
			calculate();
		} else {
			showResult(null);
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterView) {
	}
	// endregion

	// region Editor implementation
	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Done action solves, and updateForMode gives that action to the last visible
		// field. Next and other actions return false so the system handles them.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			calculate();
			return true;
		} else {
			return false;
		}
	}
	// endregion

	// region Click implementation
	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_calc) {
			this.calculate();
		} else if (id == R.id.imb_copy) {
			// The copy runs through copyAction once the click animation finishes, not straight
			// from the click.
			ViewUtils.animateClick(copyButton, copyAction);
		} else if (id == R.id.imb_equation) {
			Resources resources = this.activityContext.getResources();
			List<IdTextParcelable> list = new ArrayList<>();
			// Builds one (title, image) entry per mode in array order, so the position picked in
			// the dialog matches the mode index.
			for (int i = 0; i < this.modeImages.length; i++) {
				int image = this.modeImages[i];
				String idText = resources.getString(this.modeTitles[i]);
				list.add(new IdTextParcelable(idText, image));
			}
			((FormulaActivity) this.formulaListener).showChoiceDialog(list);
		}
	}
	// endregion

	public final void calculate() {
		// Each case parses the three known fields in row order. The first field that fails to
		// parse or is missing gets its error and the method returns, so later fields are not read
		// and the answer stays unchanged.
		switch (mode) {
			case 0:
				// Work
				try {
					secondValue = UnitConverter.parseInput(activityContext, forceInput);
					// Force, length and work are converted from the chosen unit to unit index 0.
					// Angle is converted to index 1, and mode 3 converts its answer out of index
					// 1, so those two indexes must stay equal.
					secondValue = UnitConverter.convertForce(secondValue,
							forceUnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showFieldError(activityContext, forceInputLayout, e.getMessage());
					return;
				}
				try {
					thirdValue = UnitConverter.parseInput(activityContext, lengthInput);
					thirdValue = UnitConverter.convertDistance(thirdValue,
							lengthUnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showFieldError(activityContext, lengthInputLayout, e.getMessage());
					return;
				}
				try {
					fourthValue = UnitConverter.parseInput(activityContext, angleInput);
					fourthValue = UnitConverter.convertAngle(fourthValue,
							angleUnitSpinner.getSelectedItemPosition(), 1);
				} catch (NumberFormatException | NullPointerException e) {
					showFieldError(activityContext, angleInputLayout, e.getMessage());
					return;
				}
				// For example, if force is 10 and length 2 and the converted angle is 0, cos gives
				// 1 and the work is 10 × 2 × 1 = 20 in the base unit.
				double force = secondValue;
				double length = thirdValue;
				double angle = fourthValue;
				double work;
				switch (calculator.kind) {
					case 14:
						// W = F * d * cos(theta)
						work = Math.cos(angle) * (force * length);
						break;
					default:
						work = (angle - length) * force;
						break;
				}
				// The work is stored in its base unit first, then converted from index 0 to the
				// unit chosen in answerSpinner.
				firstValue = work;
				resultValue = UnitConverter.convertWork(firstValue,
						0, answerSpinner.getSelectedItemPosition());
				showResult(resultValue);
				return;
			case 1:
				// Force
				try {
					firstValue = UnitConverter.parseInput(activityContext, energyInput);
					firstValue = UnitConverter.convertWork(firstValue,
							energyUnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showFieldError(activityContext, energyInputLayout, e.getMessage());
					return;
				}
				try {
					thirdValue = UnitConverter.parseInput(activityContext, lengthInput);
					thirdValue = UnitConverter.convertDistance(thirdValue,
							lengthUnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showFieldError(activityContext, lengthInputLayout, e.getMessage());
					return;
				}
				try {
					fourthValue = UnitConverter.parseInput(activityContext, angleInput);
					fourthValue = UnitConverter.convertAngle(fourthValue,
							angleUnitSpinner.getSelectedItemPosition(), 1);
				} catch (NumberFormatException | NullPointerException e) {
					showFieldError(activityContext, angleInputLayout, e.getMessage());
					return;
				}
				try {
					// An ArithmeticException is blamed on the length field when length is 0 and on
					// the angle field otherwise. No result is shown in either case.
					secondValue = calculator.divideByCosine(firstValue, thirdValue, fourthValue);
					resultValue = UnitConverter.convertForce(secondValue,
							0, answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException e) {
					// Unboxes the Double field, which holds the value parsed and converted just
					// above.
					if (thirdValue == 0) {
						showFieldError(activityContext, lengthInputLayout, e.getMessage());
					} else {
						showFieldError(activityContext, angleInputLayout, e.getMessage());
					}
					return;
				}
				showResult(resultValue);
				return;
			case 2:
				// Length
				try {
					firstValue = UnitConverter.parseInput(activityContext, energyInput);
					firstValue = UnitConverter.convertWork(firstValue,
							energyUnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showFieldError(activityContext, energyInputLayout, e.getMessage());
					return;
				}
				try {
					secondValue = UnitConverter.parseInput(activityContext, forceInput);
					secondValue = UnitConverter.convertForce(secondValue,
							forceUnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showFieldError(activityContext, forceInputLayout, e.getMessage());
					return;
				}
				try {
					fourthValue = UnitConverter.parseInput(activityContext, angleInput);
					fourthValue = UnitConverter.convertAngle(fourthValue,
							angleUnitSpinner.getSelectedItemPosition(), 1);
				} catch (NumberFormatException | NullPointerException e) {
					showFieldError(activityContext, angleInputLayout, e.getMessage());
					return;
				}
				try {
					// A zero force sends the ArithmeticException to the force field, and any other
					// case goes to the angle field. An IllegalArgumentException is also reported
					// on the force field.
					thirdValue = calculator.timeFromRate(firstValue, secondValue, fourthValue);
					resultValue = UnitConverter.convertDistance(thirdValue,
							0, answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException e) {
					if (secondValue == 0) {
						showFieldError(activityContext, forceInputLayout, e.getMessage());
					} else {
						showFieldError(activityContext, angleInputLayout, e.getMessage());
					}
					return;
				} catch (IllegalArgumentException e) {
					showFieldError(activityContext, forceInputLayout, e.getMessage());
					return;
				}
				showResult(resultValue);
				return;
			case 3:
				// Angle
				try {
					firstValue = UnitConverter.parseInput(activityContext, energyInput);
					firstValue = UnitConverter.convertWork(firstValue,
							energyUnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showFieldError(activityContext, energyInputLayout, e.getMessage());
					return;
				}
				try {
					secondValue = UnitConverter.parseInput(activityContext, forceInput);
					secondValue = UnitConverter.convertForce(secondValue,
							forceUnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showFieldError(activityContext, forceInputLayout, e.getMessage());
					return;
				}
				try {
					thirdValue = UnitConverter.parseInput(activityContext, lengthInput);
					thirdValue = UnitConverter.convertDistance(thirdValue,
							lengthUnitSpinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException e) {
					showFieldError(activityContext, lengthInputLayout, e.getMessage());
					return;
				}
				try {
					// Force is checked first, so when force and length are both 0 the error goes
					// to the force field. An IllegalArgumentException is likewise reported on the
					// force field.
					fourthValue = calculator.arccosineOfProduct(firstValue, secondValue, thirdValue);
					// The angle is converted from index 1, the same index the inputs use, to the
					// chosen answer unit.
					resultValue = UnitConverter.convertAngle(fourthValue,
							1, answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException e) {
					if (secondValue == 0) {
						showFieldError(activityContext, forceInputLayout, e.getMessage());
					} else {
						showFieldError(activityContext, lengthInputLayout, e.getMessage());
					}
					return;
				} catch (IllegalArgumentException e) {
					showFieldError(activityContext, forceInputLayout, e.getMessage());
					return;
				}
				showResult(resultValue);
		}
	}

	/**
	 * Zeroes every value, puts each spinner back on its first unit, empties all inputs including
	 * the hidden one, and shows "-" with no errors.
	 */
	public final void reset() {
		firstValue = 0.0;
		secondValue = 0.0;
		thirdValue = 0.0;
		fourthValue = 0.0;
		resultValue = 0.0;
		energyUnitSpinner.setSelection(0);
		forceUnitSpinner.setSelection(0);
		lengthUnitSpinner.setSelection(0);
		angleUnitSpinner.setSelection(0);
		answerSpinner.setSelection(0);
		energyInput.setText("");
		forceInput.setText("");
		lengthInput.setText("");
		angleInput.setText("");
		showResult(null);
		clearErrors();
		// Focus goes to the first visible row: force in mode 0, where the energy row is hidden,
		// and energy in every other mode.
		if (mode == 0) {
			forceInput.requestFocus();
		} else {
			energyInput.requestFocus();
		}
	}

	/**
	 * Empties one field, focuses it, and withdraws the answer and all errors so no stale result
	 * stays on screen.
	 */
	public final void clearField(TextInputEditText editText) {
		editText.setText("");
		editText.requestFocus();
		showResult(null);
		clearErrors();
	}

	/**
	 * Disables error display as well as clearing the text, so the layouts do not keep the space
	 * reserved for an error line.
	 */
	public final void clearErrors() {
		energyInputLayout.setError(null);
		forceInputLayout.setError(null);
		lengthInputLayout.setError(null);
		angleInputLayout.setError(null);
		energyInputLayout.setErrorEnabled(false);
		forceInputLayout.setErrorEnabled(false);
		lengthInputLayout.setErrorEnabled(false);
		angleInputLayout.setErrorEnabled(false);
	}

	/**
	 * In each mode the unknown's row is GONE and gets IME_ACTION_NONE, the last visible row gets
	 * DONE so onEditorAction solves, and earlier rows get NEXT.
	 */
	public final void updateForMode() {
		Resources res = this.activityContext.getResources();
		switch (mode) {
			// In mode 3 angle is the unknown, so the answer spinner lists angle units and the
			// length row ends input with Done.
			case 3:
				this.unitAdapter = createSpinnerAdapter(R.array.units_angle);
				equationButton.setImageResource(modeImages[3]);
				unknownLabel.setText(res.getString(modeTitles[3]));
				resultSymbol = res.getString(modeSymbols[3]);
				energyRow.setVisibility(View.VISIBLE);
				forceRow.setVisibility(View.VISIBLE);
				lengthRow.setVisibility(View.VISIBLE);
				angleRow.setVisibility(View.GONE);
				energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				this.energyInput.requestFocus();
				break;
			case 2:
				this.unitAdapter = createSpinnerAdapter(R.array.units_length);
				equationButton.setImageResource(modeImages[2]);
				unknownLabel.setText(res.getString(modeTitles[2]));
				resultSymbol = res.getString(modeSymbols[2]);
				energyRow.setVisibility(View.VISIBLE);
				forceRow.setVisibility(View.VISIBLE);
				lengthRow.setVisibility(View.GONE);
				angleRow.setVisibility(View.VISIBLE);
				energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				angleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				this.energyInput.requestFocus();
				break;
			case 1:
				this.unitAdapter = createSpinnerAdapter(R.array.units_force);
				equationButton.setImageResource(modeImages[1]);
				unknownLabel.setText(res.getString(modeTitles[1]));
				resultSymbol = res.getString(modeSymbols[1]);
				energyRow.setVisibility(View.VISIBLE);
				forceRow.setVisibility(View.GONE);
				lengthRow.setVisibility(View.VISIBLE);
				angleRow.setVisibility(View.VISIBLE);
				energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				angleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				this.energyInput.requestFocus();
				break;
			// In mode 0 work is the unknown, so the energy row is hidden and force, length and
			// angle take the input.
			case 0:
				this.unitAdapter = createSpinnerAdapter(R.array.units_energy);
				equationButton.setImageResource(modeImages[0]);
				unknownLabel.setText(res.getString(modeTitles[0]));
				resultSymbol = res.getString(modeSymbols[0]);
				energyRow.setVisibility(View.GONE);
				forceRow.setVisibility(View.VISIBLE);
				lengthRow.setVisibility(View.VISIBLE);
				angleRow.setVisibility(View.VISIBLE);
				energyInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				angleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				this.forceInput.requestFocus();
				break;
		}
		// This relies on a case above having set unitAdapter, which holds only for modes 0–3.
		this.unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.answerSpinner.setAdapter(this.unitAdapter);
		// Both buttons are animated each time the mode is applied, including the first setup from
		// onViewCreated.
		ViewUtils.animateView(this.equationButton);
		ViewUtils.animateView(this.calcButton);
	}

	/**
	 * Marks one field as the cause, focuses it, opens the keyboard and clears the answer so no old
	 * result stays beside the error.
	 */
	public final void showFieldError(Context context, TextInputLayout layout, String errorMessage) {
		layout.setError(errorMessage);
		layout.requestFocus();
		showKeyboard(context, layout);
		showResult(null);
	}

	/**
	 * Null shows "-". A value is labeled with the unknown's symbol and the unit text selected in
	 * answerSpinner.
	 */
	public final void showResult(Double value) {
		if (value != null) {
			// The spinner's selected item is cast to String, so the unit adapter must hold
			// strings.
			answerLabel.setText(Html.fromHtml(
					appendAnswer(
							resultSymbol,
							(String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
							value)));
			// Once an answer is shown, the keyboard is hidden, the app bar collapses and any field
			// errors are removed.
			hideKeyboard(activityContext, angleInput);
			((FormulaActivity) this.activityContext).collapseAppBar();
			this.clearErrors();
		} else {
			this.answerLabel.setText("-");
		}
	}
	// endregion
}
