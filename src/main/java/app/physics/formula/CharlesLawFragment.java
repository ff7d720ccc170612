/*
 * Drives a calculator screen with four quantities: temperature 1, temperature 2, volume 1 and
 * volume 2. The field mode, 0 to 3, picks which one is unknown, and that quantity's row is hidden.
 * updateLayout rebuilds the screen for the current mode and reset clears inputs and values;
 * onViewCreated and onModeChanged both call them in that order. calculate parses the three visible
 * inputs, converts temperatures to index 2 and volumes to index 0, and passes them to a
 * PhysicsFormulas method chosen by mode. It then converts the result to the answer spinner's unit
 * and hands it to showResult. Errors go to a field's TextInputLayout through showError, which also
 * blanks the answer.
 */
package app.physics.formula;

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
import app.formula.CopyLongClickListener;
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
 * Acts as its own click, editor-action, spinner-selection, text-change and mode-change listener,
 * so one instance handles events from all four inputs and all five spinners.
 */
public class CharlesLawFragment extends CalculatorFragment implements View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher, ModeChangeListener
{
	/**
	 * Indexed like labelIds and symbolIds: 0 temperature 1, 1 temperature 2, 2 volume 1, 3 volume
	 * 2; each index equals the mode in which that quantity is the unknown.
	 */
	public final int[] imageIds = {
			R.drawable.img_calc_f2_charles_law_t1, R.drawable.img_calc_f2_charles_law_t2,
			R.drawable.img_calc_f2_charles_law_v1, R.drawable.img_calc_f2_charles_law_v2
	};
	/**
	 * Used as input hints, as the unknown's label and as the choice texts of the equation dialog.
	 */
	public final int[] labelIds = {
			R.string.var_temperature_1, R.string.var_temperature_2,
			R.string.var_volume_1, R.string.var_volume_2
	};
	/**
	 * Rendered as HTML into the row labels in onViewCreated; the entry for the current mode also
	 * becomes resultSymbol.
	 */
	public final int[] symbolIds = {
			R.string.var_temperature_symbol_t1, R.string.var_temperature_symbol_t2,
			R.string.var_volume_symbol_v1, R.string.var_volume_symbol_v2
	};
	/**
	 * Host from onAttach; later cast to FormulaActivity, so the host must be one.
	 */
	public Context activityContext;
	public FormulaChoiceListener formulaListener;
	/**
	 * Created in onViewCreated; calculate dereferences it, so calculation works only after that
	 * point.
	 */
	public PhysicsFormulas gasCalculator;

	public ImageButton equationButton;
	public ImageButton copyButton;
	public Button calcButton;

	public TextView unknownLabel;
	public TextView temperature1Label;
	public TextView temperature2Label;
	public TextView volume1Label;
	public TextView volume2Label;
	public TextView answerView;

	public LinearLayout temperature1Row;
	public LinearLayout temperature2Row;
	public LinearLayout volume1Row;
	public LinearLayout volume2Row;

	public TextInputEditText temperature1Input;
	public TextInputEditText temperature2Input;
	public TextInputEditText volume1Input;
	public TextInputEditText volume2Input;

	public TextInputLayout temperature1Layout;
	public TextInputLayout temperature2Layout;
	public TextInputLayout volume1Layout;
	public TextInputLayout volume2Layout;

	public Spinner temperature1Spinner;
	public Spinner temperature2Spinner;
	public Spinner volume1Spinner;
	public Spinner volume2Spinner;
	public Spinner answerSpinner;

	/**
	 * Replaced by updateLayout for each mode and attached only to answerSpinner: temperature units
	 * for modes 0 and 1, volume units for modes 2 and 3.
	 */
	public ArrayAdapter unitAdapter;

	/**
	 * Symbol of the current unknown, set by updateLayout and shown beside each result.
	 */
	public String resultSymbol;

	/**
	 * Only onModeChanged changes this after construction.
	 */
	public int mode = 0;

	/**
	 * Temperature 1, temperature 2, volume 1 and volume 2 after conversion in calculate;
	 * resultValue holds the unknown in the answer spinner's unit. A failed parse leaves earlier
	 * fields with values already converted.
	 */
	public Double firstValue;
	public Double secondValue;
	public Double thirdValue;
	public Double fourthValue;
	public Double resultValue;

	/////////////////////////////////
	////////// Main methods /////////
	/////////////////////////////////

	@Override
	public final void onAttach(Context context)
	{
		super.onAttach(context);
		// Fails fast when the host does not implement FormulaChoiceListener; the later casts to
		// FormulaActivity are a further requirement not checked here.
		if (!(context instanceof FormulaChoiceListener))
			throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
		formulaListener = (FormulaChoiceListener) context;
		activityContext = context;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_formula, menu);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Only looks up views; listeners, texts and the mode layout are applied in onViewCreated,
		// once every reference below is set.
		View rootView = inflater.inflate(R.layout.fragment_f2_charles_law, container, false);

		equationButton = rootView.findViewById(R.id.imb_equation);
		copyButton = rootView.findViewById(R.id.imb_copy);

		unknownLabel = rootView.findViewById(R.id.txv_unknown);
		answerView = rootView.findViewById(R.id.txv_answer);

		temperature1Label = rootView.findViewById(R.id.txv_temperature_1);
		temperature2Label = rootView.findViewById(R.id.txv_temperature_2);
		volume1Label = rootView.findViewById(R.id.txv_volume_1);
		volume2Label = rootView.findViewById(R.id.txv_volume_2);

		temperature1Row = rootView.findViewById(R.id.lnl_temperature_1);
		temperature2Row = rootView.findViewById(R.id.lnl_temperature_2);
		volume1Row = rootView.findViewById(R.id.lnl_volume_1);
		volume2Row = rootView.findViewById(R.id.lnl_volume_2);

		temperature1Input = rootView.findViewById(R.id.tie_temperature_1);
		temperature2Input = rootView.findViewById(R.id.tie_temperature_2);
		volume1Input = rootView.findViewById(R.id.tie_volume_1);
		volume2Input = rootView.findViewById(R.id.tie_volume_2);

		temperature1Layout = rootView.findViewById(R.id.til_temperature_1);
		temperature2Layout = rootView.findViewById(R.id.til_temperature_2);
		volume1Layout = rootView.findViewById(R.id.til_volume_1);
		volume2Layout = rootView.findViewById(R.id.til_volume_2);

		temperature1Spinner = rootView.findViewById(R.id.spn_temperature_1);
		temperature2Spinner = rootView.findViewById(R.id.spn_temperature_2);
		volume1Spinner = rootView.findViewById(R.id.spn_volume_1);
		volume2Spinner = rootView.findViewById(R.id.spn_volume_2);
		answerSpinner = rootView.findViewById(R.id.spn_answer);

		calcButton = rootView.findViewById(R.id.btn_calc);

		return rootView;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		// Returning false for other items lets the host or other fragments handle them.
		if (item.getItemId() == R.id.action_erase)
		{
			reset();
			return true;
		}
		else return false;
	}

	/////////////////////////////////
	///////// Custom methods ////////
	/////////////////////////////////

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Row labels take the symbolIds entries and hints the labelIds entries, in the fixed order
		// temperature 1, temperature 2, volume 1, volume 2.
		androidx.activity.Labels.setHtml(getResources(), symbolIds[0], temperature1Label);
		androidx.activity.Labels.setHtml(getResources(), symbolIds[1], temperature2Label);
		androidx.activity.Labels.setHtml(getResources(), symbolIds[2], volume1Label);
		androidx.activity.Labels.setHtml(getResources(), symbolIds[3], volume2Label);

		temperature1Layout.setHint(getResources().getString(labelIds[0]));
		temperature2Layout.setHint(getResources().getString(labelIds[1]));
		volume1Layout.setHint(getResources().getString(labelIds[2]));
		volume2Layout.setHint(getResources().getString(labelIds[3]));

		// Each end icon gets a listener carrying its field's index in the same 0 to 3 order.
		temperature1Layout.setEndIconOnClickListener(new ClearFieldListener(this, 0));
		temperature2Layout.setEndIconOnClickListener(new ClearFieldListener(this, 1));
		volume1Layout.setEndIconOnClickListener(new ClearFieldListener(this, 2));
		volume2Layout.setEndIconOnClickListener(new ClearFieldListener(this, 3));

		equationButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		// The copy button reacts both to a click, handled in onClick, and to a long click.
		copyButton.setOnLongClickListener(copyLongClickListener);

		// Only IME_ACTION_DONE matters in onEditorAction, and updateLayout gives it to the last
		// visible input.
		temperature1Input.setOnEditorActionListener(this);
		temperature2Input.setOnEditorActionListener(this);
		volume1Input.setOnEditorActionListener(this);
		volume2Input.setOnEditorActionListener(this);

		// One TextWatcher serves all four inputs; afterTextChanged tells them apart by their
		// Editable.
		temperature1Input.addTextChangedListener(this);
		temperature2Input.addTextChangedListener(this);
		volume1Input.addTextChangedListener(this);
		volume2Input.addTextChangedListener(this);

		// All five spinners share onItemSelected, so changing any unit, including the answer unit,
		// can trigger a recalculation.
		temperature1Spinner.setOnItemSelectedListener(this);
		temperature2Spinner.setOnItemSelectedListener(this);
		volume1Spinner.setOnItemSelectedListener(this);
		volume2Spinner.setOnItemSelectedListener(this);
		answerSpinner.setOnItemSelectedListener(this);

		calcButton.setOnClickListener(this);

		((FormulaActivity) activityContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f2_charles_law_title));
		((FormulaActivity) activityContext).setHeaderImage(R.drawable.img_f2_charles_law);

		gasCalculator = new PhysicsFormulas(activityContext, 16);

		// updateLayout must run first: it installs answerSpinner's adapter and hides the unknown's
		// row, which reset relies on for setSelection and for its focus choice.
		updateLayout();
		reset();
	}

	@Override
	public final void onModeChanged(int mode)
	{
		// The new mode is stored before updateLayout reads it, and reset then discards the inputs
		// and values of the old mode.
		this.mode = mode;
		updateLayout();
		reset();
	}

	public final void clearField(TextInputEditText view)
	{
		// Clearing one field also blanks the answer and removes the errors of every field, not
		// only this one.
		view.setText("");
		view.requestFocus();
		showResult(null);
		clearErrors();
	}

	public final void clearErrors()
	{
		// setError(null) removes the message; setErrorEnabled(false) also removes the space the
		// error line took.
		temperature1Layout.setError(null);
		temperature2Layout.setError(null);
		volume1Layout.setError(null);
		volume2Layout.setError(null);

		temperature1Layout.setErrorEnabled(false);
		temperature2Layout.setErrorEnabled(false);
		volume1Layout.setErrorEnabled(false);
		volume2Layout.setErrorEnabled(false);
	}

	public final void reset()
	{
		// Stored values return to 0.0 rather than null, and every spinner returns to its first
		// unit.
		firstValue = 0.0;
		secondValue = 0.0;
		thirdValue = 0.0;
		fourthValue = 0.0;
		resultValue = 0.0;

		temperature1Spinner.setSelection(0);
		temperature2Spinner.setSelection(0);
		volume1Spinner.setSelection(0);
		volume2Spinner.setSelection(0);
		answerSpinner.setSelection(0);

		temperature1Input.setText("");
		temperature2Input.setText("");
		volume1Input.setText("");
		volume2Input.setText("");

		showResult(null);
		// Focus then moves to the first visible input: temperature2Input in mode 0, where the
		// temperature 1 row is hidden, and temperature1Input in every other mode.
		clearErrors();
		(mode == 0 ? temperature2Input : temperature1Input).requestFocus();
	}

	public final void updateLayout()
	{
		Resources resources = activityContext.getResources();

		// For mode m, row m is hidden and its input gets IME_ACTION_NONE, the last visible input
		// gets DONE and the rest get NEXT. For example, mode 3 hides volume 2, so volume1Input
		// carries Done, and pressing it calls calculate. A mode outside 0 to 3 matches no case and
		// leaves unitAdapter as it was.
		switch (mode)
		{
			case 0: // Unknown temperature 1
				unitAdapter = createSpinnerAdapter(R.array.units_temperature);
				equationButton.setImageResource(imageIds[0]);
				unknownLabel.setText(resources.getString(labelIds[0]));
				resultSymbol = resources.getString(symbolIds[0]);

				temperature1Row.setVisibility(View.GONE);
				temperature2Row.setVisibility(View.VISIBLE);
				volume1Row.setVisibility(View.VISIBLE);
				volume2Row.setVisibility(View.VISIBLE);

				temperature1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
				temperature2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				volume1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				volume2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

				temperature2Input.requestFocus();
				break;

			case 1: // Unknown temperature 2
				unitAdapter = createSpinnerAdapter(R.array.units_temperature);
				equationButton.setImageResource(imageIds[1]);
				unknownLabel.setText(resources.getString(labelIds[1]));
				resultSymbol = resources.getString(symbolIds[1]);

				temperature1Row.setVisibility(View.VISIBLE);
				temperature2Row.setVisibility(View.GONE);
				volume1Row.setVisibility(View.VISIBLE);
				volume2Row.setVisibility(View.VISIBLE);

				temperature1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				temperature2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
				volume1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				volume2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

				temperature1Input.requestFocus();
				break;

			case 2: // Unknown volume 1
				unitAdapter = createSpinnerAdapter(R.array.units_volume);
				equationButton.setImageResource(imageIds[2]);
				unknownLabel.setText(resources.getString(labelIds[2]));
				resultSymbol = resources.getString(symbolIds[2]);

				temperature1Row.setVisibility(View.VISIBLE);
				temperature2Row.setVisibility(View.VISIBLE);
				volume1Row.setVisibility(View.GONE);
				volume2Row.setVisibility(View.VISIBLE);

				temperature1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				temperature2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				volume1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
				volume2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

				temperature1Input.requestFocus();
				break;

			case 3: // Unknown volume 2
				unitAdapter = createSpinnerAdapter(R.array.units_volume);
				equationButton.setImageResource(imageIds[3]);
				unknownLabel.setText(resources.getString(labelIds[3]));
				resultSymbol = resources.getString(symbolIds[3]);

				temperature1Row.setVisibility(View.VISIBLE);
				temperature2Row.setVisibility(View.VISIBLE);
				volume1Row.setVisibility(View.VISIBLE);
				volume2Row.setVisibility(View.GONE);

				temperature1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				temperature2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				volume1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
				volume2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);

				temperature1Input.requestFocus();
				break;
		}
		// Runs for every mode: the adapter just created gets its dropdown layout and replaces
		// answerSpinner's adapter.
		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		answerSpinner.setAdapter(unitAdapter);

		ViewUtils.animateView(equationButton);
		ViewUtils.animateView(calcButton);
	}

	public final void calculate()
	{
		// Each case reads the three visible inputs in screen order, with each spinner's position
		// as the source unit. The first parse failure puts its message on that field and breaks
		// out of the switch, so later fields are not read and no result is shown. A computed value
		// is converted from the common index to the answer spinner's unit before showResult.
		switch (mode)
		{
			case 0: // Calculate temperature1
				try {
					// parseInput failures arrive as NumberFormatException or NullPointerException,
					// and their message becomes the field's error text.
					secondValue = UnitConverter.parseInput(activityContext, temperature2Input);
					secondValue = UnitConverter.convertTemperature(secondValue, temperature2Spinner.getSelectedItemPosition(), 2);
				} catch (NumberFormatException | NullPointerException nfne) {
					showError(activityContext, temperature2Layout, nfne.getMessage());
					break;
				}
				try {
					thirdValue = UnitConverter.parseInput(activityContext, volume1Input);
					thirdValue = UnitConverter.convertVolume(thirdValue, volume1Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException nfne) {
					showError(activityContext, volume1Layout, nfne.getMessage());
					break;
				}
				try {
					fourthValue = UnitConverter.parseInput(activityContext, volume2Input);
					fourthValue = UnitConverter.convertVolume(fourthValue, volume2Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException nfne) {
					showError(activityContext, volume2Layout, nfne.getMessage());
					break;
				}
				try {
					// In this mode an ArithmeticException from the computation is reported on
					// volume2Layout; modes 1, 2 and 3 use volume1Layout, temperature2Layout and
					// temperature1Layout.
					firstValue = gasCalculator.reverseQuotient(secondValue, thirdValue, fourthValue);
					resultValue = UnitConverter.convertTemperature(firstValue, 2, answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException ae) {
					showError(activityContext, volume2Layout, ae.getMessage());
					break;
				}
				showResult(resultValue);
				break;
			// Mirrors case 0, but reads temperature 1 and computes temperature 2 with
			// reverseScaled.
			case 1: // Calculate temperature2
				try {
					firstValue = UnitConverter.parseInput(activityContext, temperature1Input);
					firstValue = UnitConverter.convertTemperature(firstValue, temperature1Spinner.getSelectedItemPosition(), 2);
				} catch (NumberFormatException | NullPointerException nfne) {
					showError(activityContext, temperature1Layout, nfne.getMessage());
					break;
				}
				try {
					thirdValue = UnitConverter.parseInput(activityContext, volume1Input);
					thirdValue = UnitConverter.convertVolume(thirdValue, volume1Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException nfne) {
					showError(activityContext, volume1Layout, nfne.getMessage());
					break;
				}
				try {
					fourthValue = UnitConverter.parseInput(activityContext, volume2Input);
					fourthValue = UnitConverter.convertVolume(fourthValue, volume2Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException nfne) {
					showError(activityContext, volume2Layout, nfne.getMessage());
					break;
				}
				try {
					secondValue = gasCalculator.reverseScaled(firstValue, thirdValue, fourthValue);
					resultValue = UnitConverter.convertTemperature(secondValue, 2, answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException ae) {
					showError(activityContext, volume1Layout, ae.getMessage());
					break;
				}
				showResult(resultValue);
				break;
			// Reads both temperatures and volume 2; volume 1 comes from volumeFromRatio and is
			// converted from index 0 to the answer unit.
			case 2: // Calculate volume1
				try {
					firstValue = UnitConverter.parseInput(activityContext, temperature1Input);
					firstValue = UnitConverter.convertTemperature(firstValue, temperature1Spinner.getSelectedItemPosition(), 2);
				} catch (NumberFormatException | NullPointerException nfne) {
					showError(activityContext, temperature1Layout, nfne.getMessage());
					break;
				}
				try {
					secondValue = UnitConverter.parseInput(activityContext, temperature2Input);
					secondValue = UnitConverter.convertTemperature(secondValue, temperature2Spinner.getSelectedItemPosition(), 2);
				} catch (NumberFormatException | NullPointerException nfne) {
					showError(activityContext, temperature2Layout, nfne.getMessage());
					break;
				}
				try {
					fourthValue = UnitConverter.parseInput(activityContext, volume2Input);
					fourthValue = UnitConverter.convertVolume(fourthValue, volume2Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException nfne) {
					showError(activityContext, volume2Layout, nfne.getMessage());
					break;
				}
				try {
					// Only modes 2 and 3 also catch IllegalArgumentException here; both
					// temperature fields are marked, and focus ends on temperature2Layout from the
					// second showError call.
					thirdValue = gasCalculator.volumeFromRatio(firstValue, secondValue, fourthValue);
					resultValue = UnitConverter.convertVolume(thirdValue, 0, answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException ae) {
					showError(activityContext, temperature2Layout, ae.getMessage());
					break;
				} catch (IllegalArgumentException iae) {
					// Invalid temperatures are flagged on both temperature fields
					showError(activityContext, temperature1Layout, iae.getMessage());
					showError(activityContext, temperature2Layout, iae.getMessage());
					break;
				}
				showResult(resultValue);
				break;
			// Reads temperature 1, temperature 2 and volume 1, then computes volume 2 with
			// volumeFromProduct.
			case 3: // Calculate volume2
				try {
					firstValue = UnitConverter.parseInput(activityContext, temperature1Input);
					firstValue = UnitConverter.convertTemperature(firstValue, temperature1Spinner.getSelectedItemPosition(), 2);
				} catch (NumberFormatException | NullPointerException nfne) {
					showError(activityContext, temperature1Layout, nfne.getMessage());
					break;
				}
				try {
					secondValue = UnitConverter.parseInput(activityContext, temperature2Input);
					secondValue = UnitConverter.convertTemperature(secondValue, temperature2Spinner.getSelectedItemPosition(), 2);
				} catch (NumberFormatException | NullPointerException nfne) {
					showError(activityContext, temperature2Layout, nfne.getMessage());
					break;
				}
				try {
					thirdValue = UnitConverter.parseInput(activityContext, volume1Input);
					thirdValue = UnitConverter.convertVolume(thirdValue, volume1Spinner.getSelectedItemPosition(), 0);
				} catch (NumberFormatException | NullPointerException nfne) {
					showError(activityContext, volume1Layout, nfne.getMessage());
					break;
				}
				try {
					fourthValue = gasCalculator.volumeFromProduct(firstValue, secondValue, thirdValue);
					resultValue = UnitConverter.convertVolume(fourthValue, 0, answerSpinner.getSelectedItemPosition());
				} catch (ArithmeticException ae) {
					showError(activityContext, temperature1Layout, ae.getMessage());
					break;
				} catch (IllegalArgumentException iae) {
					// Invalid temperatures are flagged on both temperature fields
					showError(activityContext, temperature1Layout, iae.getMessage());
					showError(activityContext, temperature2Layout, iae.getMessage());
					break;
				}
				showResult(resultValue);
				break;
		}
	}

	public final void showError(Context context, TextInputLayout field, String error)
	{
		// Sets the message and moves focus and the keyboard to the field; showResult(null) then
		// replaces any earlier answer with "-", so an old result is not left next to the error.
		field.setError(error);
		field.requestFocus();
		showKeyboard(context, field);
		showResult(null);
	}

	public final void showResult(Double value)
	{
		// appendAnswer builds the text from resultSymbol, the answer spinner's current entry as
		// unit text and the value, and the text is parsed as HTML. The cast requires the adapter
		// items to be Strings.
		if (value != null)
		{
			answerView.setText(Html.fromHtml(appendAnswer(resultSymbol,
					(String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
					value)));

			// On success the keyboard is hidden, the host's app bar collapses and all field errors
			// are cleared, including overflow warnings.
			hideKeyboard(activityContext, volume2Input);
			((FormulaActivity) activityContext).collapseAppBar();
			clearErrors();
		} else answerView.setText("-");
	}

	/**
	 * These field initializers run at construction and keep a reference to this fragment.
	 * copyListener goes to the copy button's click animation, and copyLongClickListener is set as
	 * its long-click listener.
	 */
	public final AnimatorEndListener copyListener = new AnimatorEndListener(this, 1);
	public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 22);

	/////////////////////////////////
	////////// Listeners ////////////
	/////////////////////////////////

	@Override
	public final void onClick(View v)
	{
		// Only the calc, copy and equation buttons are registered with this listener.
		switch (v.getId())
		{
			case R.id.btn_calc:
				calculate();
				break;

			case R.id.imb_copy:
				ViewUtils.animateClick(copyButton, copyListener);
				break;

			case R.id.imb_equation:
				Resources res = activityContext.getResources();
				// One choice per entry of imageIds, with its labelIds text, in the same index
				// order that updateLayout uses for modes.
				ArrayList<IdTextParcelable> choices = new ArrayList<>();
				for (int i = 0; i < imageIds.length; i++)
					choices.add(new IdTextParcelable(res.getString(labelIds[i]), imageIds[i]));
				((FormulaActivity) formulaListener).showChoiceDialog(choices);
				break;
		}
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Only Done triggers a calculation and consumes the event; returning false for Next lets
		// the default handling move focus to the next field.
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			calculate();
			return true;
		} else return false;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// A spinner change recalculates only when atMostOneEmpty accepts the four inputs, which
		// include the hidden unknown's input that reset empties; otherwise the answer shows "-".
		if (atMostOneEmpty(new EditText[]{temperature1Input, temperature2Input, volume1Input, volume2Input})) calculate();
		else showResult(null);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent)
	{
		/* unused */
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		/* unused */
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		/* unused */
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		// s is the Editable of whichever input changed, and comparing it by identity with each
		// input's getEditableText finds the layout to flag. At or above getTieMaxLength that field
		// gets the overflow message; below it, the errors of all four fields are cleared,
		// including ones set by calculate.
		if (s.length() >= getTieMaxLength())
		{
			if (s == temperature1Input.getEditableText())
				temperature1Layout.setError(getOverflowMessage(2));
			else if (s == temperature2Input.getEditableText())
				temperature2Layout.setError(getOverflowMessage(2));
			else if (s == volume1Input.getEditableText())
				volume1Layout.setError(getOverflowMessage(2));
			else if (s == volume2Input.getEditableText())
				volume2Layout.setError(getOverflowMessage(2));
		}
		else clearErrors();
	}
}
