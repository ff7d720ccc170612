/*
 * Computes either the absolute refraction index from a speed in a material, or that speed from an
 * index, by dividing the calculator's speed of light by the one visible input. onAttach keeps the
 * host as context and choice listener, onCreateView binds the views, and onViewCreated wires the
 * listeners, builds the calculator, and then calls updateUnitsForMode followed by reset. A mode
 * change from the host repeats that same pair. Buttons, the keyboard Done action and spinner
 * changes all lead to calculate. Its value or null then goes through showResult, which labels it
 * with the symbol and answer unit chosen by the current mode.
 */
package app.formula2;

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

import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;

import formula.ui.CopyResultLongClickListener;
import formula.ui.DispatchingAnimatorListener;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import java.util.ArrayList;

public class RefractionIndexFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener,
		TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher
{

	public FormulaChoiceListener formulaListener;
	public Context context;

	public ImageButton equationButton, copyButton;
	public TextView unknownText, answerText;
	public TextView valueLabel, speedLabel;
	public LinearLayout valueLayout, speedLayout;
	public TextInputEditText valueInput, speedInput;
	public TextInputLayout valueInputLayout, speedInputLayout;
	public Spinner valueSpinner, speedSpinner, answerSpinner;
	public Button calcButton;

	public PhysicsFormulas calculator;

	/**
	 * Selects the unknown: 0 solves for the index from a speed, 1 solves for the speed from an
	 * index; with any other value calculate does nothing.
	 */
	public int mode = 0;
	public Double result;
	/**
	 * Set by updateUnitsForMode and used by showResult as the label of the answer.
	 */
	public String variableSymbol;

	public ArrayAdapter ADPT;
	/**
	 * These three arrays are read in parallel by mode, so entry 0 of each belongs to the index
	 * unknown and entry 1 to the speed unknown; they must keep the same length for the equation
	 * chooser loop.
	 */
	public final int[] equationImages = new int[]{
			R.drawable.img_calc_f4_refraction_absolute_n,
			R.drawable.img_calc_f4_refraction_absolute_v};
	public final int[] hintResIds = new int[]{
			R.string.var_refraction_index_absolute,
			R.string.var_speed_light_material};
	public final int[] symbolResIds = new int[]{
			R.string.var_refraction_index_symbol_n,
			R.string.var_speed_symbol_v};

	public final DispatchingAnimatorListener copyAction = new DispatchingAnimatorListener(15, this);
	public final CopyResultLongClickListener copyLongClickListener = new CopyResultLongClickListener(this, 6);

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Any host that is not a FormulaChoiceListener fails here; the later FormulaActivity casts
		// also require the host to be a FormulaActivity.
		if (context instanceof FormulaChoiceListener)
		{
			formulaListener = (FormulaChoiceListener) context;
			this.context = context;
		}
		else
		{
			throw new RuntimeException(context.toString() + " Must implements OnFormulaChoiceListener()!");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root;
		root = inflater.inflate(R.layout.fragment_f4_refraction_index_absolute, container, false);
		equationButton = root.findViewById(R.id.imb_equation);
		copyButton = root.findViewById(R.id.imb_copy);
		unknownText = root.findViewById(R.id.txv_unknown);
		answerText = root.findViewById(R.id.txv_answer);
		valueLabel = root.findViewById(R.id.txv_value);
		speedLabel = root.findViewById(R.id.txv_speed_1);
		valueLayout = root.findViewById(R.id.lnl_value);
		speedLayout = root.findViewById(R.id.lnl_speed_1);
		valueInput = root.findViewById(R.id.tie_value);
		speedInput = root.findViewById(R.id.tie_speed_1);
		valueInputLayout = root.findViewById(R.id.til_value);
		speedInputLayout = root.findViewById(R.id.til_speed_1);
		valueSpinner = root.findViewById(R.id.spn_value);
		speedSpinner = root.findViewById(R.id.spn_speed_1);
		answerSpinner = root.findViewById(R.id.spn_answer);
		calcButton = root.findViewById(R.id.btn_calc);
		return root;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_formula, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		int itemId = item.getItemId();

		if (itemId == R.id.action_erase)
		{
			reset();
		}
		else
		{
			// Returning false leaves items other than erase for the host to handle.
			result = false;
		}

		return result;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		valueLabel.setText(getResources().getString(symbolResIds[0]));
		speedLabel.setText(getResources().getString(symbolResIds[1]));
		valueInputLayout.setHint(getResources().getString(hintResIds[0]));
		speedInputLayout.setHint(getResources().getString(hintResIds[1]));

		// Each end icon gets its own listener built with this fragment and the field's position, 0
		// for the value field and 1 for the speed field.
		valueInputLayout.setEndIconOnClickListener(new ClearFieldListener2(this, 0));
		speedInputLayout.setEndIconOnClickListener(new ClearFieldListener2(this, 1));
		equationButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		copyButton.setOnLongClickListener(copyLongClickListener);
		valueInput.setOnEditorActionListener(this);
		speedInput.setOnEditorActionListener(this);
		valueInput.addTextChangedListener(this);
		speedInput.addTextChangedListener(this);
		valueSpinner.setOnItemSelectedListener(this);
		speedSpinner.setOnItemSelectedListener(this);
		answerSpinner.setOnItemSelectedListener(this);
		calcButton.setOnClickListener(this);

		((FormulaActivity) context).setCollapsingTitle(
				getResources().getString(R.string.subgroup_f4_refraction_absolute_title));
		((FormulaActivity) context).setHeaderImage(R.drawable.img_f4_refraction_absolute);

		// updateUnitsForMode runs before reset so the answer spinner already has its adapter and
		// the correct input is visible when reset moves focus to it.
		calculator = new PhysicsFormulas(context, 29);
		updateUnitsForMode();
		reset();
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// At or past the length limit the matching layout shows the overflow message; below it,
		// errors on both fields are cleared, including one left by calculate.
		if (s.length() >= getTieMaxLength())
		{
			TextInputLayout editLayout;

			// The Editable is matched by identity to find which field changed.
			if (s == valueInput.getEditableText())
			{
				editLayout = valueInputLayout;
			}
			else if (s == speedInput.getEditableText())
			{
				editLayout = speedInputLayout;
			}
			else
			{
				return;
			}

			editLayout.setError(getOverflowMessage(2));
		}
		else
		{
			clearErrors();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.btn_calc)
		{
			calculate();
		}
		else if (id == R.id.imb_copy)
		{
			ViewUtils.animateClick(copyButton, copyAction);
		}
		else if (id == R.id.imb_equation)
		{
			Resources res = context.getResources();
			ArrayList<IdTextParcelable> formulaList = new ArrayList<>();
			// Pairs each equation image with the hint text at the same index, giving one choice
			// per mode.
			for (int i = 0; i < equationImages.length; i++)
			{
				int resId = equationImages[i];
				String text = res.getString(hintResIds[i]);
				formulaList.add(new IdTextParcelable(text, resId));
			}
			((FormulaActivity) formulaListener).showChoiceDialog(formulaList);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Only the Done action, which updateUnitsForMode gives to the visible field alone,
		// triggers a calculation.
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			calculate();
			return true;
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Any spinner change recalculates when the helper accepts the inputs; otherwise the shown
		// result is blanked to "-".
		if (atMostOneEmpty(new EditText[]{valueInput, speedInput}))
		{
			calculate();
		}
		else
		{
			showResult(null);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void onModeChanged(int mode)
	{
		// A new mode swaps units and visible fields, then clears every input and the result.
		this.mode = mode;
		updateUnitsForMode();
		reset();
	}

	public void calculate()
	{
		switch (mode)
		{
			case 0:
				try
				{
					// The speed is first converted from the selected unit to unit position 0
					// before the division.
					double v2 = UnitConverter.parseInput(context, speedInput);
					v2 = UnitConverter.convertSpeed(v2, speedSpinner.getSelectedItemPosition(), 0);
					// A zero speed is raised as an ArithmeticException so it reaches the same
					// error path as a parse failure.
					if (v2 == 0.0)
					{
						throw new ArithmeticException(calculator.getString(R.string.error_div_0));
					}
					// For example, if speedOfLight returned 3e8 and the converted speed were 2e8,
					// the index would be 1.5.
					result = calculator.speedOfLight() / v2;
					showResult(result);
				}
				catch (NumberFormatException | NullPointerException | ArithmeticException e)
				{
					// Any failure is shown on the speed field, which also takes focus and the
					// keyboard, and the answer is blanked.
					speedInputLayout.setError(e.getMessage());
					speedInputLayout.requestFocus();
					showKeyboard(context, speedInputLayout);
					showResult(null);
				}
				break;

			case 1:
				try
				{
					// The index is used as entered, with no unit conversion.
					double value = UnitConverter.parseInput(context, valueInput);
					if (value == 0.0)
					{
						throw new ArithmeticException(calculator.getString(R.string.error_div_0));
					}
					result = calculator.speedOfLight() / value;
					// The quotient is taken as being in unit position 0 and converted into the
					// unit chosen on the answer spinner; for example, an index of 2 with a speed
					// of light of 3e8 gives 1.5e8 before that conversion.
					result = UnitConverter.convertSpeed(result, 0, answerSpinner.getSelectedItemPosition());
					showResult(result);
				}
				catch (NumberFormatException | NullPointerException | ArithmeticException e)
				{
					valueInputLayout.setError(e.getMessage());
					valueInputLayout.requestFocus();
					showKeyboard(context, valueInputLayout);
					showResult(null);
				}
				break;
		}
	}

	public void reset()
	{
		// The result is zeroed while the display shows "-", because showResult receives null.
		result = 0.;
		valueSpinner.setSelection(0);
		speedSpinner.setSelection(0);
		answerSpinner.setSelection(0);
		valueInput.setText("");
		speedInput.setText("");
		showResult(null);
		clearErrors();

		// Focus goes to the field left visible by updateUnitsForMode for the current mode.
		if (mode == 0)
		{
			speedInput.requestFocus();
		}
		else
		{
			valueInput.requestFocus();
		}
	}

	public void clearErrors()
	{
		valueInputLayout.setError(null);
		speedInputLayout.setError(null);
		valueInputLayout.setErrorEnabled(false);
		speedInputLayout.setErrorEnabled(false);
	}

	public void updateUnitsForMode()
	{
		Resources res = context.getResources();

		switch (mode)
		{
			case 0:
				// When solving for the index, the answer spinner lists dimensionless units, and
				// only the speed input is shown.
				ADPT = createSpinnerAdapter(R.array.units_dimensionless);
				equationButton.setImageResource(equationImages[0]);
				unknownText.setText(res.getString(hintResIds[0]));
				variableSymbol = res.getString(symbolResIds[0]);
				valueLayout.setVisibility(View.GONE);
				speedLayout.setVisibility(View.VISIBLE);
				valueInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				speedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				speedInput.requestFocus();
				break;

			case 1:
				ADPT = createSpinnerAdapter(R.array.units_speed);
				equationButton.setImageResource(equationImages[1]);
				unknownText.setText(res.getString(hintResIds[1]));
				variableSymbol = res.getString(symbolResIds[1]);
				valueLayout.setVisibility(View.VISIBLE);
				speedLayout.setVisibility(View.GONE);
				valueInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
				speedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
				valueInput.requestFocus();
				break;
		}

		// The adapter built for either mode is installed on the answer spinner, which resets its
		// choices to that mode's units.
		ADPT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		answerSpinner.setAdapter(ADPT);

		ViewUtils.animateView(equationButton);
		ViewUtils.animateView(calcButton);
	}

	public void showResult(Double result)
	{
		if (result != null)
		{
			// The selected spinner item is cast to String, so the answer adapter must hold plain
			// strings.
			String resultText = appendAnswer(variableSymbol,
					(String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), result);
			answerText.setText(Html.fromHtml(resultText));
			hideKeyboard(context, speedInput);
			((FormulaActivity) context).collapseAppBar();
			clearErrors();
		}
		else
		{
			// Null, whether from reset, an error or a rejected spinner change, shows "-" and
			// leaves the keyboard, app bar and errors as they are.
			answerText.setText("-");
		}
	}
}
