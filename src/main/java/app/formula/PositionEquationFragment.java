/*
 * Solves one of five quantities (final position, initial position, initial speed, acceleration,
 * time) from the other four entered values. The unknown is picked by formulaType, 0 to 4, which
 * also indexes the parallel arrays imageIds, hintIds and symbolIds. updateForFormulaType hides the
 * unknown's input row, sets keyboard actions and loads the answer spinner's units. calculate reads
 * each visible input, converts it to unit index 0, calls one PhysicsFormulas method, converts the
 * result to the answer unit and passes it to showResult, while showError marks the first failing
 * field. Click, editor, spinner, text and mode listeners all feed into these methods, and the host
 * must be a FormulaActivity that implements FormulaChoiceListener.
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

/**
 * The fragment is its own listener for clicks, editor actions, spinner selections, text changes
 * and mode changes, so every handler works on the fields of this one instance.
 */
public class PositionEquationFragment extends CalculatorFragment
	implements
		ModeChangeListener,
		View.OnClickListener,
		TextView.OnEditorActionListener,
		AdapterView.OnItemSelectedListener,
		TextWatcher
{

	/**
	 * Passed to ViewUtils.animateClick when the copy button is tapped.
	 */
	public final     AnimationEndDispatcher                  copyAction         = new AnimationEndDispatcher(this, 13);
	/**
	 * Installed as the copy button's long-click listener in onViewCreated.
	 */
	public final     CopyLongClickListener        copyLongClickListener = new CopyLongClickListener(this, 4);
	/**
	 * Set from the host in onAttach and later cast to FormulaActivity to open the formula choice
	 * dialog.
	 */
	public           FormulaChoiceListener        formulaChoiceListener;
	/**
	 * Index of the unknown, 0 to 4, in the order of imageIds, hintIds and symbolIds; only
	 * onModeChanged changes it after creation.
	 */
	public           int                          formulaType        = 0;
	/**
	 * Host context stored in onAttach; several methods cast it to FormulaActivity, so the host has
	 * to be one.
	 */
	public           Context                      context32;

	/**
	 * Built in onViewCreated, because it needs the host context, and used only by calculate.
	 */
	public PhysicsFormulas calculator;
	/**
	 * Replaced on every updateForFormulaType call with the units of the current unknown's
	 * quantity, and set only on spinnerAnswer.
	 */
	public ArrayAdapter    unitAdapter;

	/**
	 * Entry i is the equation image for unknown i; it is used both for the equation button and for
	 * the choice dialog options.
	 */
	public final int[] imageIds =
	{
		R.drawable.img_calc_f1_muv_position_function_2_s, R.drawable.img_calc_f1_muv_position_function_2_s0,
		R.drawable.img_calc_f1_muv_position_function_2_v0, R.drawable.img_calc_f1_muv_position_function_2_a,
		R.drawable.img_calc_f1_muv_position_function_2_t,
	};

	/**
	 * Entry i is the full name of variable i, used as input hint, unknown label and choice dialog
	 * text.
	 */
	public final int[] hintIds =
	{
		R.string.var_length_position_final, R.string.var_length_position_initial,
		R.string.var_speed_initial, R.string.var_acceleration_scale,
		R.string.var_time,
	};

	/**
	 * Entry i is the short symbol of variable i, shown in the field labels and in the answer text.
	 */
	public final int[] symbolIds =
	{
		R.string.var_length_symbol_s, R.string.var_length_symbol_s0,
		R.string.var_speed_symbol_v0, R.string.var_acceleration_symbol_a,
		R.string.var_time_symbol_t,
	};

	/**
	 * One row per variable; updateForFormulaType hides the row of the unknown.
	 */
	public LinearLayout       position1Row;
	public LinearLayout       position2Row;
	public LinearLayout       speed2Row;
	public LinearLayout       accelerationRow;
	public LinearLayout       time1Row;

	public TextInputLayout    position1Layout;
	public TextInputLayout    position2Layout;
	public TextInputLayout    speed2Layout;
	public TextInputLayout    accelerationLayout;
	public TextInputLayout    time1Layout;

	public TextInputEditText  position1Input;
	public TextInputEditText  position2Input;
	public TextInputEditText  speed2Input;
	public TextInputEditText  accelerationInput;
	public TextInputEditText  time1Input;

	/**
	 * Each input's own unit spinner; the selected position is the unit index handed to
	 * UnitConverter.
	 */
	public Spinner            spinnerPosition1;
	public Spinner            spinnerPosition2;
	public Spinner            spinnerSpeed2;
	public Spinner            spinnerAcceleration;
	public Spinner            spinnerTime1;
	/**
	 * Unit of the result; its adapter changes with the unknown's quantity.
	 */
	public Spinner            spinnerAnswer;

	public Button             calcButton;

	public ImageButton        equationButton;
	public ImageButton        copyButton;

	public TextView           position1Label;
	public TextView           position2Label;
	public TextView           speed2Label;
	public TextView           accelerationLabel;
	public TextView           time1Label;
	public TextView           unknownLabel;
	public TextView           answerView;

	/**
	 * After calculate, the inputs hold values converted to unit index 0 and the unknown holds the
	 * computed value; reset sets all of them to 0.0.
	 */
	public Double             position1Value;
	public Double             position2Value;
	public Double             speed2Value;
	public Double             accelerationValue;
	public Double             timeValue;

	/**
	 * Filled only in mode 4, where the time equation gives two roots.
	 */
	public Double             secondaryResult;
	/**
	 * Last result in the answer unit.
	 */
	public Double             result;
	/**
	 * Symbol of the current unknown, set by updateForFormulaType and put in front of the answer by
	 * showResult.
	 */
	public String             variableSymbol;

	@Override
	public final void onAttach(Context context)
	{
		// The framework requires the super call before any other attach work.
		super.onAttach(context);

		// Rejects a host without the listener right away, so the later casts cannot fail on that
		// interface.
		if (!(context instanceof FormulaChoiceListener))
		{
			// Message made of the context followed by the fixed suffix
			throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
		}

		// The same object is kept twice: once as the listener and once as the general context.
		formulaChoiceListener = (FormulaChoiceListener)context;
		context32 = context;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this flag onCreateOptionsMenu is never called, and the erase action would not
		// show.
		setHasOptionsMenu(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		View root = inflater.inflate(R.layout.fragment_f1_position_equation_2, container, false);

		// Every view lookup happens here, so every later handler assumes onCreateView has already
		// run.
		equationButton = root.findViewById(R.id.imb_equation);
		copyButton = root.findViewById(R.id.imb_copy);

		unknownLabel = root.findViewById(R.id.txv_unknown);
		answerView = root.findViewById(R.id.txv_answer);
		position1Label = root.findViewById(R.id.txv_position_1);
		position2Label = root.findViewById(R.id.txv_position_2);
		speed2Label = root.findViewById(R.id.txv_speed_2);
		accelerationLabel = root.findViewById(R.id.txv_acceleration);
		time1Label = root.findViewById(R.id.txv_time_1);

		position1Row = root.findViewById(R.id.lnl_position_1);
		position2Row = root.findViewById(R.id.lnl_position_2);
		speed2Row = root.findViewById(R.id.lnl_speed_2);
		accelerationRow = root.findViewById(R.id.lnl_acceleration);
		time1Row = root.findViewById(R.id.lnl_time_1);

		position1Input = root.findViewById(R.id.tie_position_1);
		position2Input = root.findViewById(R.id.tie_position_2);
		speed2Input = root.findViewById(R.id.tie_speed_2);
		accelerationInput = root.findViewById(R.id.tie_acceleration);
		time1Input = root.findViewById(R.id.tie_time_1);

		position1Layout = root.findViewById(R.id.til_position_1);
		position2Layout = root.findViewById(R.id.til_position_2);
		speed2Layout = root.findViewById(R.id.til_speed_2);
		accelerationLayout = root.findViewById(R.id.til_acceleration);
		time1Layout = root.findViewById(R.id.til_time_1);

		spinnerPosition1 = root.findViewById(R.id.spn_position_1);
		spinnerPosition2 = root.findViewById(R.id.spn_position_2);
		spinnerSpeed2 = root.findViewById(R.id.spn_speed_2);
		spinnerAcceleration = root.findViewById(R.id.spn_acceleration);
		spinnerTime1 = root.findViewById(R.id.spn_time_1);
		spinnerAnswer = root.findViewById(R.id.spn_answer);

		calcButton = root.findViewById(R.id.btn_calc);

		return root;
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		// Adds the shared formula menu, whose erase item is handled in onOptionsItemSelected.
		menuInflater.inflate(R.menu.menu_formula, menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the erase item is handled here; returning false for any other item leaves it to
		// other handlers.
		switch (item.getItemId())
		{
			case R.id.action_erase:
				reset();
				return true;

			default:
				return false;
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Puts each variable symbol string into its label
		androidx.activity.Labels.setHtml(getResources(), symbolIds[0], position1Label);
		androidx.activity.Labels.setHtml(getResources(), symbolIds[1], position2Label);
		androidx.activity.Labels.setHtml(getResources(), symbolIds[2], speed2Label);
		androidx.activity.Labels.setHtml(getResources(), symbolIds[3], accelerationLabel);
		androidx.activity.Labels.setHtml(getResources(), symbolIds[4], time1Label);

		// Hint i goes to the layout of variable i, in the same order as symbolIds above.
		position1Layout.setHint(getResources().getString(hintIds[0]));
		position2Layout.setHint(getResources().getString(hintIds[1]));
		speed2Layout.setHint(getResources().getString(hintIds[2]));
		accelerationLayout.setHint(getResources().getString(hintIds[3]));
		time1Layout.setHint(getResources().getString(hintIds[4]));


		// The index given to each end-icon listener is the variable's position in hintIds and
		// symbolIds, so it must stay in step with those arrays.
		position1Layout.setEndIconOnClickListener(new UnitOptionClickListener(this, 0));
		position2Layout.setEndIconOnClickListener(new UnitOptionClickListener(this, 1));
		speed2Layout.setEndIconOnClickListener(new UnitOptionClickListener(this, 2));
		accelerationLayout.setEndIconOnClickListener(new UnitOptionClickListener(this, 3));
		time1Layout.setEndIconOnClickListener(new UnitOptionClickListener(this, 4));

		// The calculate, copy and equation buttons all share onClick, which tells them apart by
		// view id.
		equationButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		copyButton.setOnLongClickListener(copyLongClickListener);

		// Only the DONE action starts a calculation, and updateForFormulaType gives DONE to the
		// last visible field.
		position1Input.setOnEditorActionListener(this);
		position2Input.setOnEditorActionListener(this);
		speed2Input.setOnEditorActionListener(this);
		accelerationInput.setOnEditorActionListener(this);
		time1Input.setOnEditorActionListener(this);

		// Watches every field's length so the overflow error can be shown as the user types.
		position1Input.addTextChangedListener(this);
		position2Input.addTextChangedListener(this);
		speed2Input.addTextChangedListener(this);
		accelerationInput.addTextChangedListener(this);
		time1Input.addTextChangedListener(this);

		// Changing any unit, including the answer unit, recalculates at once when enough fields
		// are filled.
		spinnerPosition1.setOnItemSelectedListener(this);
		spinnerPosition2.setOnItemSelectedListener(this);
		spinnerSpeed2.setOnItemSelectedListener(this);
		spinnerAcceleration.setOnItemSelectedListener(this);
		spinnerTime1.setOnItemSelectedListener(this);
		spinnerAnswer.setOnItemSelectedListener(this);

		calcButton.setOnClickListener(this);

		((FormulaActivity)context32).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_position_function_muv_title));
		((FormulaActivity)context32).setHeaderImage(R.drawable.img_f1_muv_position_function_2);

		// The calculator is created before the mode setup and reset; updateForFormulaType must run
		// first so the answer spinner has its adapter and the rows have their visibility before
		// reset clears everything.
		calculator = new PhysicsFormulas(context32, 0);
		updateForFormulaType();
		reset();
	}

	/* ModeChangeListener
	--------------------------------------------- */

	@Override
	public final void onModeChanged(int formulaType)
	{
		// The new mode is stored first, because updateForFormulaType and reset both read
		// formulaType.
		this.formulaType = formulaType;
		updateForFormulaType();
		// Clears old values so that numbers typed for the previous unknown are not reused under a
		// different layout.
		reset();
	}

	/* AdapterView.OnItemSelectedListener
	--------------------------------------------- */

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// All five inputs are checked, the hidden one included, so a recalculation runs only if
		// atMostOneEmpty accepts that set.
		if (atMostOneEmpty(new EditText[]{position1Input, position2Input, speed2Input, accelerationInput, time1Input}))
		{
			calculate();
		}
		else
		{
			// Otherwise the answer goes back to "-" so a result shown under the old unit is not
			// left on screen.
			showResult(null);
		}
	}

	/**
	 * Nothing to do: a spinner with no selection leaves the stored values unchanged.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent)
	{

	}

	/* OnClickListener
	--------------------------------------------- */

	@Override
	public final void onClick(View v)
	{
		int id = v.getId();

		if (id == R.id.btn_calc)
		{
			// Same path as pressing DONE on the last field.
			calculate();

		}
		else if (id == R.id.imb_copy)
		{
			// The copy work is left to copyAction, which is given to the click animation.
			ViewUtils.animateClick(copyButton, copyAction);

		}
		else if (id == R.id.imb_equation)
		{
			// Builds one option per equation; option i pairs hintIds[i] with imageIds[i], so its
			// position in the list equals the formulaType it stands for.
			Resources res = context32.getResources();
			ArrayList<IdTextParcelable> options = new ArrayList<>();

			for (int i = 0; i < imageIds.length; i++)
			{
				int imageId = imageIds[i];
				String name = res.getString(hintIds[i]);
				options.add(new IdTextParcelable(name, imageId));
			}

			((FormulaActivity)formulaChoiceListener).showChoiceDialog(options);
		}
	}

	/* TextView.OnEditorActionListener
	--------------------------------------------- */

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Returning true for DONE consumes the action; returning false for anything else, such as
		// NEXT, lets the system move focus.
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			calculate();
			return true;
		}

		return false;
	}

	/* TextWatcher
	--------------------------------------------- */

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		// A field whose text has reached getTieMaxLength() gets the overflow message on its own
		// layout; the one field being edited is found by comparing the Editable with each input's
		// buffer by identity.
		if (s.length() >= getTieMaxLength())
		{
			final TextInputLayout layout;

			if (s == position1Input.getEditableText())
			{
				layout = position1Layout;
			}
			else if (s == position2Input.getEditableText())
			{
				layout = position2Layout;
			}
			else if (s == speed2Input.getEditableText())
			{
				layout = speed2Layout;
			}
			else if (s == accelerationInput.getEditableText())
			{
				layout = accelerationLayout;
			}
			else if (s == time1Input.getEditableText())
			{
				layout = time1Layout;
			}
			else
			{
				// An Editable from any other view is ignored and no error is set.
				return;
			}

			layout.setError(getOverflowMessage(2));
		}
		else
		{
			// Any text below the limit clears the errors of all five layouts, including errors set
			// earlier by calculate.
			clearErrors();
		}
	}

	/* Calculation and view state
	--------------------------------------------- */

	public final void calculate()
	{
		// Every case follows the same pattern: parse and convert each known input in turn, compute
		// the unknown, convert it to the answer unit and show it. A break inside a catch leaves
		// the whole switch, so only the first bad field gets an error and later fields are not
		// parsed. Any formulaType outside 0 to 4 does nothing.
		switch (formulaType)
		{
			// Unknown is the final position, read from position2Input, speed2Input,
			// accelerationInput and time1Input.
			case 0:
			{
				try
				{
					// The chained assignment first stores the raw parsed number, then replaces it
					// with the value converted from the spinner's unit to index 0; if conversion
					// throws, the field keeps the raw number.
					Double s0 = position2Value = UnitConverter.parseInput(context32, position2Input);
					int iS0 = spinnerPosition2.getSelectedItemPosition();
					position2Value = UnitConverter.convertDistance(s0, iS0, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, position2Layout, e.getMessage());
					// Leaves the switch, so nothing is computed and showError has already set the
					// answer to "-".
					break;
				}

				try
				{
					Double v0 = speed2Value = UnitConverter.parseInput(context32, speed2Input);
					int iV0 = spinnerSpeed2.getSelectedItemPosition();
					speed2Value = UnitConverter.convertSpeed(v0, iV0, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, speed2Layout, e.getMessage());
					break;
				}

				try
				{
					Double a = accelerationValue = UnitConverter.parseInput(context32, accelerationInput);
					int iA = spinnerAcceleration.getSelectedItemPosition();
					accelerationValue = UnitConverter.convertAcceleration(a, iA, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, accelerationLayout, e.getMessage());
					break;
				}

				try
				{
					Double t = timeValue = UnitConverter.parseInput(context32, time1Input);
					int iT = spinnerTime1.getSelectedItemPosition();
					timeValue = UnitConverter.convertTime(t, iT, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, time1Layout, e.getMessage());
					break;
				}

				// Worked example: with spinnerPosition2 on item 1 and spinnerAnswer on item 2, s0
				// becomes convertDistance(s0, 1, 0), the result is computed from index 0 values,
				// and then convertDistance(r, 0, 2) gives the value shown.
				Double r = position1Value = calculator.finalPosition(position2Value,
																	 speed2Value,
																	 accelerationValue,
																	 timeValue);

				// position1Value keeps the unit index 0 result, while r and result hold it in the
				// answer unit.
				r = UnitConverter.convertDistance(r, 0, spinnerAnswer.getSelectedItemPosition());
				showResult(result = r);
				break;
			}

			// Unknown is the initial position; position1Input replaces position2Input as a known
			// value.
			case 1:
			{
				try
				{
					Double s = position1Value = UnitConverter.parseInput(context32, position1Input);
					int iS = spinnerPosition1.getSelectedItemPosition();
					position1Value = UnitConverter.convertDistance(s, iS, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, position1Layout, e.getMessage());
					break;
				}

				try
				{
					Double v0 = speed2Value = UnitConverter.parseInput(context32, speed2Input);
					int iV0 = spinnerSpeed2.getSelectedItemPosition();
					speed2Value = UnitConverter.convertSpeed(v0, iV0, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, speed2Layout, e.getMessage());
					break;
				}

				try
				{
					Double a = accelerationValue = UnitConverter.parseInput(context32, accelerationInput);
					int iA = spinnerAcceleration.getSelectedItemPosition();
					accelerationValue = UnitConverter.convertAcceleration(a, iA, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, accelerationLayout, e.getMessage());
					break;
				}

				try
				{
					Double t = timeValue = UnitConverter.parseInput(context32, time1Input);
					int iT = spinnerTime1.getSelectedItemPosition();
					timeValue = UnitConverter.convertTime(t, iT, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, time1Layout, e.getMessage());
					break;
				}

				// The result is written into position2Value, the field of the now hidden input.
				Double r = position2Value = calculator.initialPosition(position1Value,
																	 speed2Value,
																	 accelerationValue,
																	 timeValue);

				r = UnitConverter.convertDistance(r, 0, spinnerAnswer.getSelectedItemPosition());
				showResult(result = r);
				break;
			}

			// Unknown is the initial speed, so both positions, the acceleration and the time are
			// read.
			case 2:
			{
				try
				{
					Double s = position1Value = UnitConverter.parseInput(context32, position1Input);
					int iS = spinnerPosition1.getSelectedItemPosition();
					position1Value = UnitConverter.convertDistance(s, iS, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, position1Layout, e.getMessage());
					break;
				}

				try
				{
					Double s0 = position2Value = UnitConverter.parseInput(context32, position2Input);
					int iS0 = spinnerPosition2.getSelectedItemPosition();
					position2Value = UnitConverter.convertDistance(s0, iS0, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, position2Layout, e.getMessage());
					break;
				}

				try
				{
					Double a = accelerationValue = UnitConverter.parseInput(context32, accelerationInput);
					int iA = spinnerAcceleration.getSelectedItemPosition();
					accelerationValue = UnitConverter.convertAcceleration(a, iA, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, accelerationLayout, e.getMessage());
					break;
				}

				try
				{
					Double t = timeValue = UnitConverter.parseInput(context32, time1Input);
					int iT = spinnerTime1.getSelectedItemPosition();
					timeValue = UnitConverter.convertTime(t, iT, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, time1Layout, e.getMessage());
					break;
				}

				Double r;

				// Only this case and case 3 catch ArithmeticException from the calculator, and
				// they report it on the time field.
				try
				{
					r = speed2Value = calculator.initialVelocity(position1Value,
																	position2Value,
																	accelerationValue,
																	timeValue);

					// The answer spinner holds speed units in this mode, so convertSpeed is used.
					r = UnitConverter.convertSpeed(r, 0, spinnerAnswer.getSelectedItemPosition());
				}
				catch (ArithmeticException e)
				{
					showError(context32, time1Layout, e.getMessage());
					break;
				}

				showResult(result = r);
				break;
			}

			// Unknown is the acceleration, computed from both positions, the initial speed and the
			// time.
			case 3:
			{
				try
				{
					Double s = position1Value = UnitConverter.parseInput(context32, position1Input);
					int iS = spinnerPosition1.getSelectedItemPosition();
					position1Value = UnitConverter.convertDistance(s, iS, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, position1Layout, e.getMessage());
					break;
				}

				try
				{
					Double s0 = position2Value = UnitConverter.parseInput(context32, position2Input);
					int iS0 = spinnerPosition2.getSelectedItemPosition();
					position2Value = UnitConverter.convertDistance(s0, iS0, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, position2Layout, e.getMessage());
					break;
				}

				try
				{
					Double v0 = speed2Value = UnitConverter.parseInput(context32, speed2Input);
					int iV0 = spinnerSpeed2.getSelectedItemPosition();
					speed2Value = UnitConverter.convertSpeed(v0, iV0, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, speed2Layout, e.getMessage());
					break;
				}

				try
				{
					Double t = timeValue = UnitConverter.parseInput(context32, time1Input);
					int iT = spinnerTime1.getSelectedItemPosition();
					timeValue = UnitConverter.convertTime(t, iT, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, time1Layout, e.getMessage());
					break;
				}

				Double r;

				try
				{
					r = accelerationValue = calculator.squareDifferenceRatio(position1Value,
																			 position2Value,
																			 speed2Value,
																			 timeValue);

					// The answer spinner holds acceleration units in this mode.
					r = UnitConverter.convertAcceleration(r, 0, spinnerAnswer.getSelectedItemPosition());
				}
				catch (ArithmeticException e)
				{
					showError(context32, time1Layout, e.getMessage());
					break;
				}

				showResult(result = r);
				break;
			}

			// Unknown is the time, found from both positions, the initial speed and the
			// acceleration.
			case 4:
			{
				try
				{
					Double s = position1Value = UnitConverter.parseInput(context32, position1Input);
					int iS = spinnerPosition1.getSelectedItemPosition();
					position1Value = UnitConverter.convertDistance(s, iS, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, position1Layout, e.getMessage());
					break;
				}

				try
				{
					Double s0 = position2Value = UnitConverter.parseInput(context32, position2Input);
					int iS0 = spinnerPosition2.getSelectedItemPosition();
					position2Value = UnitConverter.convertDistance(s0, iS0, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, position2Layout, e.getMessage());
					break;
				}

				try
				{
					Double v0 = speed2Value = UnitConverter.parseInput(context32, speed2Input);
					int iV0 = spinnerSpeed2.getSelectedItemPosition();
					speed2Value = UnitConverter.convertSpeed(v0, iV0, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, speed2Layout, e.getMessage());
					break;
				}

				try
				{
					Double a = accelerationValue = UnitConverter.parseInput(context32, accelerationInput);
					int iA = spinnerAcceleration.getSelectedItemPosition();
					accelerationValue = UnitConverter.convertAcceleration(a, iA, 0);
				}
				catch (NumberFormatException | NullPointerException e)
				{
					showError(context32, accelerationLayout, e.getMessage());
					break;
				}

				try
				{
					// quadraticRoots gives two values: r[0] becomes the main answer and r[1] the
					// second one.
					Double[] r = calculator.quadraticRoots(position1Value, position2Value, speed2Value, accelerationValue);
					// Unlike the other cases, timeValue ends up in the answer unit here, because
					// it receives the converted root.
					result = timeValue = UnitConverter.convertTime(timeValue = r[0], 0, spinnerAnswer.getSelectedItemPosition());
					// secondaryResult is converted with the same answer unit, so showResult prints
					// both roots in one unit.
					secondaryResult = UnitConverter.convertTime(secondaryResult = r[1], 0, spinnerAnswer.getSelectedItemPosition());
				}
				catch (ArithmeticException | IllegalArgumentException e)
				{
					// Errors from solving for the roots are reported on the acceleration field,
					// not on a time field, because the time row is hidden in this mode.
					showError(context32, accelerationLayout, e.getMessage());
					break;
				}

				// showResult reads secondaryResult itself when formulaType is 4.
				showResult(timeValue);
				break;
			}
		}
	}

	public final void reset()
	{
		// Values go to 0.0 rather than null; calculate overwrites them before any use.
		position1Value = position2Value = speed2Value = 0.0;
		accelerationValue = timeValue = secondaryResult = result = 0.0;

		// Every unit spinner, including the answer spinner, goes back to its first unit.
		spinnerPosition1.setSelection(0);
		spinnerPosition2.setSelection(0);
		spinnerSpeed2.setSelection(0);
		spinnerAcceleration.setSelection(0);
		spinnerTime1.setSelection(0);
		spinnerAnswer.setSelection(0);

		// Clearing each field also fires afterTextChanged, whose below-limit branch clears the
		// errors.
		position1Input.setText("");
		position2Input.setText("");
		speed2Input.setText("");
		accelerationInput.setText("");
		time1Input.setText("");

		// The answer is reset to "-" and errors are cleared once more, after the spinners and
		// texts have changed.
		showResult(null);
		clearErrors();

		((formulaType == 0) ? position2Input : position1Input).requestFocus();
	}

	/** Clears the specified EditText and request focus. */
	public final void clearField(TextInputEditText field)
	{
		// Besides clearing the field, it also blanks the answer and all errors so nothing stale
		// stays in view.
		field.setText("");
		field.requestFocus();
		showResult(null);
		clearErrors();
	}

	public final void clearErrors()
	{
		// Clearing the message alone leaves the error area reserved, so each layout also has error
		// display turned off below.
		position1Layout.setError(null);
		position2Layout.setError(null);
		speed2Layout.setError(null);
		accelerationLayout.setError(null);
		time1Layout.setError(null);

		position1Layout.setErrorEnabled(false);
		position2Layout.setErrorEnabled(false);
		speed2Layout.setErrorEnabled(false);
		accelerationLayout.setErrorEnabled(false);
		time1Layout.setErrorEnabled(false);
	}

	public final void updateForFormulaType()
	{
		// Expects formulaType in 0 to 4; the switch has no default, so any other value leaves
		// unitAdapter and the views as they were.
		int iF = formulaType;
		Resources res = context32.getResources();

		switch (iF)
		{
			case 0:
				// The answer unit list matches the unknown's quantity: length for cases 0 and 1,
				// then speed, acceleration and time.
				unitAdapter = createSpinnerAdapter(R.array.units_length);
				equationButton.setImageResource(imageIds[0]);
				unknownLabel.setText(res.getString(hintIds[0]));
				variableSymbol = res.getString(symbolIds[0]);

				// Exactly the unknown's row is hidden; the other four stay visible.
				position1Row.setVisibility(View.GONE);
				position2Row.setVisibility(View.VISIBLE);
				speed2Row.setVisibility(View.VISIBLE);
				accelerationRow.setVisibility(View.VISIBLE);
				time1Row.setVisibility(View.VISIBLE);

				// The hidden field gets no action, the visible fields lead to NEXT, and the last
				// visible field gets DONE, which onEditorAction turns into calculate.
				position1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
				position2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				speed2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				time1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

				// Focus goes to the first visible field: position2Input here, because the
				// position1 row is hidden.
				position2Input.requestFocus();
				break;

			case 1:
				unitAdapter = createSpinnerAdapter(R.array.units_length);
				equationButton.setImageResource(imageIds[1]);
				unknownLabel.setText(res.getString(hintIds[1]));
				variableSymbol = res.getString(symbolIds[1]);

				position1Row.setVisibility(View.VISIBLE);
				position2Row.setVisibility(View.GONE);
				speed2Row.setVisibility(View.VISIBLE);
				accelerationRow.setVisibility(View.VISIBLE);
				time1Row.setVisibility(View.VISIBLE);

				position1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				position2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
				speed2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				time1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

				position1Input.requestFocus();
				break;

			case 2:
				unitAdapter = createSpinnerAdapter(R.array.units_speed);
				equationButton.setImageResource(imageIds[2]);
				unknownLabel.setText(res.getString(hintIds[2]));
				variableSymbol = res.getString(symbolIds[2]);

				position1Row.setVisibility(View.VISIBLE);
				position2Row.setVisibility(View.VISIBLE);
				speed2Row.setVisibility(View.GONE);
				accelerationRow.setVisibility(View.VISIBLE);
				time1Row.setVisibility(View.VISIBLE);

				position1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				position2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				speed2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
				accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				time1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

				position1Input.requestFocus();
				break;

			case 3:
				unitAdapter = createSpinnerAdapter(R.array.units_acceleration);
				equationButton.setImageResource(imageIds[3]);
				unknownLabel.setText(res.getString(hintIds[3]));
				variableSymbol = res.getString(symbolIds[3]);

				position1Row.setVisibility(View.VISIBLE);
				position2Row.setVisibility(View.VISIBLE);
				speed2Row.setVisibility(View.VISIBLE);
				accelerationRow.setVisibility(View.GONE);
				time1Row.setVisibility(View.VISIBLE);

				position1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				position2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				speed2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				time1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

				position1Input.requestFocus();
				break;

			case 4:
				unitAdapter = createSpinnerAdapter(R.array.units_time);
				equationButton.setImageResource(imageIds[4]);
				unknownLabel.setText(res.getString(hintIds[4]));
				variableSymbol = res.getString(symbolIds[4]);

				position1Row.setVisibility(View.VISIBLE);
				position2Row.setVisibility(View.VISIBLE);
				speed2Row.setVisibility(View.VISIBLE);
				accelerationRow.setVisibility(View.VISIBLE);
				time1Row.setVisibility(View.GONE);

				position1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				position2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				speed2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				// With the time row hidden, the acceleration field is the last visible one and
				// takes DONE.
				accelerationInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				time1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);

				position1Input.requestFocus();
				break;
		}

		// The new adapter gets its drop-down layout before it is set on the spinner.
		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAnswer.setAdapter(unitAdapter);
		// Both buttons are animated on every mode change as well as on the first setup.
		ViewUtils.animateView(equationButton);
		ViewUtils.animateView(calcButton);
	}

	public final void showError(Context context, TextInputLayout target, String errorMsg)
	{
		// The exception's message is shown as is.
		target.setError(errorMsg);
		target.requestFocus();
		showKeyboard(context, target);
		// The answer goes back to "-" so a result from earlier input is not shown next to the
		// error.
		showResult(null);
	}

	public final void showResult(Double result)
	{
		// A null result means there is no answer, and shows "-".
		if (result != null)
		{
			// In the time mode the text holds both roots, result and secondaryResult, under the
			// same unit.
			if (formulaType == 4)
			{
				// The unit label is the answer spinner's selected item, cast to String because its
				// adapter is built from a string array resource.
				String str = appendTwoAnswers(variableSymbol, (String)spinnerAnswer
												.getItemAtPosition(spinnerAnswer.getSelectedItemPosition()), result, secondaryResult);

				answerView.setText(Html.fromHtml(str));
			}
			else
			{
				answerView.setText(Html.fromHtml(appendAnswer(variableSymbol, (String)spinnerAnswer
												.getItemAtPosition(spinnerAnswer.getSelectedItemPosition()), result)));
			}

			// The keyboard is hidden with accelerationInput as the anchor view, whichever field
			// had focus.
			hideKeyboard(context32, accelerationInput);
			((FormulaActivity)context32).collapseAppBar();
			// A successful result removes every field error left by an earlier failed attempt.
			clearErrors();
		}
		else
		{
			// The placeholder used by reset, clearField, showError and incomplete spinner changes.
			answerView.setText("-");
		}
	}
}
