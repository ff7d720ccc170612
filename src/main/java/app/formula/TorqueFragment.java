/*
 * Implements a torque calculator screen for torque = force × length, where mode picks the unknown
 * (0 torque, 1 force, 2 length) and the other two values are typed in, each with a unit spinner.
 * onCreateView only looks up the views. onViewCreated then wires the listeners, builds the
 * PhysicsFormulas instance and calls updateForMode followed by reset, so later handlers can rely
 * on those fields. Input flows through calculate, which parses the visible fields, converts them
 * to unit index 0, combines them and converts the answer to the answer spinner's unit before
 * passing it to showResult; any failure goes to showError instead. The hosting activity must be a
 * FormulaChoiceListener and is also cast to FormulaActivity for the choice dialog and the toolbar
 * changes.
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
 * Static 1 - Torque
 *
 *
 *    Torque = Moment = Force * Length
 */
public class TorqueFragment extends CalculatorFragment
        implements ModeChangeListener,
        View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        TextView.OnEditorActionListener,
        TextWatcher {

    /**
     * Set in onAttach from the hosting context; the equation button casts it to FormulaActivity to
     * open the mode-choice dialog.
     */
    public FormulaChoiceListener formulaListener;
    /**
     * Same object as formulaListener, kept as a Context; it is assigned only when the listener
     * check in onAttach passes, and several methods cast it to FormulaActivity.
     */
    public Context        context;
    /**
     * After calculate, torque, force and length hold values in unit index 0 of their converters,
     * and reset sets them all to 0.0; a value from an earlier run is overwritten only when its own
     * step succeeds.
     */
    public Double         torque;
    public Double         force;
    public Double         length;
    /**
     * The computed unknown, converted into the answer spinner's selected unit; this, not the base
     * value, is what showResult displays.
     */
    public Double         result;
    /**
     * Created in onViewCreated; calculate uses it in modes 1 and 2, so it must exist before any
     * calculation runs.
     */
    public PhysicsFormulas calculator;

    /**
     * Shows the name of the variable being solved for, set per mode in updateForMode.
     */
    public TextView             unknownView;
    /**
     * updateForMode hides the unknown's row with GONE and shows the other two.
     */
    public LinearLayout         torqueRow;
    public LinearLayout         forceRow;
    public LinearLayout         lengthRow;
    public TextView             torqueLabel;
    public TextView             forceLabel;
    public TextView             lengthLabel;
    public TextInputEditText    torqueInput;
    public TextInputEditText    forceInput;
    public TextInputEditText    lengthInput;
    public TextInputLayout      torqueInputLayout;
    public TextInputLayout      forceInputLayout;
    public TextInputLayout      lengthInputLayout;
    public Spinner              torqueSpinner;
    public Spinner              forceSpinner;
    public Spinner              lengthSpinner;
    public TextView             answerView;
    public Spinner              answerSpinner;
    /**
     * Rebuilt on every mode change from the unit array of the unknown and installed on
     * answerSpinner, so the answer units follow the mode.
     */
    public ArrayAdapter         unitAdapter;
    public ImageButton          equationButton;
    public ImageButton          copyButton;
    public Button               calcButton;
    /**
     * Symbol of the unknown, used by showResult in the answer text; set only in updateForMode.
     */
    public String               unitSymbol;

    /**
     * Index into modeImages, modeText and modeSymbols, which share this order; onModeChanged sets
     * it, and calculate and updateForMode switch on it, so any other value matches no case in
     * either switch.
     */
    public int mode = 0; // 0 = torque; 1 = force; 2 = length/distance

    // image correspondents to the equations to be calculated for all possible modes
    public final int[] modeImages = {
            R.drawable.img_calc_f1_static_torque_1_m,
            R.drawable.img_calc_f1_static_torque_1_f,
            R.drawable.img_calc_f1_static_torque_1_d
    };

    // the resources corresponding to the labels for all possible fields
    public final int[] modeText = {
            R.string.var_torque,
            R.string.var_force,
            R.string.var_length_distance
    };

    // the resources corresponding to the symbols for all possible fields
    public final int[] modeSymbols = {
            R.string.var_torque_symbol_m,
            R.string.var_force_symbol_f,
            R.string.var_length_symbol_d
    };

    // actions run by the copy button on click and on long click
    public final AnimationEndDispatcher copyListener = new AnimationEndDispatcher(this, 25);
    /**
     * The click action is not set as a listener but is handed to ViewUtils.animateClick in
     * onClick; the long click action is attached directly in onViewCreated.
     */
    public final CopyLongClickListener copyLongListener = new CopyLongClickListener(this, 16);


    // The activity must implement OnFormulaChoiceListener,
    // so we ensure this implementation is attached to it
    @Override
    public void onAttach(Context context) {
        // Only a context that implements FormulaChoiceListener is accepted; any other makes attach
        // fail with a RuntimeException, so context and formulaListener are never set to a
        // non-listener.
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    // instructs to add a menu
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, so the erase action would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the menu_formula items, among them action_erase, which onOptionsItemSelected
        // handles.
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_f1_torque, container, false);
        // get component references from view
        equationButton      = (ImageButton) view.findViewById(R.id.imb_equation);
        copyButton          = (ImageButton) view.findViewById(R.id.imb_copy);
        unknownView         = (TextView) view.findViewById(R.id.txv_unknown);
        answerView          = (TextView) view.findViewById(R.id.txv_answer);
        torqueLabel         = (TextView) view.findViewById(R.id.txv_torque_1);
        forceLabel          = (TextView) view.findViewById(R.id.txv_force_1);
        lengthLabel         = (TextView) view.findViewById(R.id.txv_length_1);
        torqueRow           = (LinearLayout) view.findViewById(R.id.lnl_torque_1);
        forceRow            = (LinearLayout) view.findViewById(R.id.lnl_force_1);
        lengthRow           = (LinearLayout) view.findViewById(R.id.lnl_length_1);
        torqueInput         = (TextInputEditText) view.findViewById(R.id.tie_torque_1);
        forceInput          = (TextInputEditText) view.findViewById(R.id.tie_force_1);
        lengthInput         = (TextInputEditText) view.findViewById(R.id.tie_length_1);
        torqueInputLayout   = (TextInputLayout) view.findViewById(R.id.til_torque_1);
        forceInputLayout    = (TextInputLayout) view.findViewById(R.id.til_force_1);
        lengthInputLayout   = (TextInputLayout) view.findViewById(R.id.til_length_1);
        torqueSpinner       = (Spinner) view.findViewById(R.id.spn_torque_1);
        forceSpinner        = (Spinner) view.findViewById(R.id.spn_force_1);
        lengthSpinner       = (Spinner) view.findViewById(R.id.spn_length_1);
        answerSpinner       = (Spinner) view.findViewById(R.id.spn_answer);
        calcButton          = (Button) view.findViewById(R.id.btn_calc);

        // Listeners are wired in onViewCreated after this view is returned, so this method only
        // stores the references.
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // reset the form when the action is to "reset"
        int id = item.getItemId();
        // Returning false for other items lets the activity or other fragments handle them.
        if (id == R.id.action_erase) {
            reset();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // set the labels and hints of all fields
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[0], torqueLabel);
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[1], forceLabel);
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[2], lengthLabel);
        // Hints come from modeText in the same index order as the labels above, so field i shows
        // the symbol and the name of mode i.
        torqueInputLayout.setHint(getResources().getString(modeText[0]));
        forceInputLayout.setHint(getResources().getString(modeText[1]));
        lengthInputLayout.setHint(getResources().getString(modeText[2]));

        // Each end icon gets a listener holding its field's index (0 torque, 1 force, 2 length),
        // which matches the mode numbering.
        torqueInputLayout.setEndIconOnClickListener(new ClearAltFieldClickListener(this, 0));
        forceInputLayout.setEndIconOnClickListener(new ClearAltFieldClickListener(this, 1));
        lengthInputLayout.setEndIconOnClickListener(new ClearAltFieldClickListener(this, 2));

        // attach event listeners for the corresponding components
        equationButton.setOnClickListener(this);

        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongListener);

        // All three fields report editor actions and text changes to this fragment; onEditorAction
        // and afterTextChanged work out from their arguments which field is involved.
        torqueInput.setOnEditorActionListener(this);
        forceInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);

        torqueInput.addTextChangedListener(this);
        forceInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);

        // All four spinners share onItemSelected, so a unit change on any input or on the answer
        // can trigger a recalculation.
        torqueSpinner.setOnItemSelectedListener(this);
        forceSpinner.setOnItemSelectedListener(this);
        lengthSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        // set up the collapsing toolbar by means of the activity
        // passing information to the collapsing toolbar and to the header image view
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(
                R.string.subgroup_f1_static_torque_1_title));
        ((FormulaActivity) context).setHeaderImage(
                R.drawable.img_f1_static_momentum_1);

        // Must be created before the first calculate call, since modes 1 and 2 use it.
        calculator = new PhysicsFormulas(context, 10);

        // updateForMode installs the answer adapter before reset calls
        // answerSpinner.setSelection(0); reset then clears the fields and sets the focus for the
        // current mode.
        updateForMode();
        reset();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not used
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reaching the length from getTieMaxLength puts an overflow error on the field being
        // edited; any shorter text clears the errors of all three fields, not just this one.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout til;

            // One watcher serves all three inputs, so the Editable's identity, not its content,
            // tells which field fired.
            if (s == forceInput.getEditableText()) {
                til = forceInputLayout;
            } else if (s == torqueInput.getEditableText()) {
                til = torqueInputLayout;
            } else if (s == lengthInput.getEditableText()) {
                til = lengthInputLayout;
            } else {
                // text does not correspond to any of the input fields
                return;
            }

            til.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // not used
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Equation button: offer every mode as a choice tile.
        if (id == R.id.imb_equation) {

            Resources rs = context.getResources();

            // map all individual tiles
            ArrayList<IdTextParcelable> tiles = new ArrayList<>();
            // One tile per mode, in mode order, pairing the unknown's label with its equation
            // image, so a tile's position equals its mode number.
            for (int i = 0; i < modeImages.length; i++) {
                tiles.add(new IdTextParcelable(rs.getString(modeText[i]), modeImages[i]));
            }

            ((FormulaActivity) formulaListener).showChoiceDialog(tiles);
            return;
        }

        // if the calculate button was pressed, calculate
        if (id == R.id.btn_calc) {
            calculate();
            return;
        }

        // The copy action is passed to the click animation rather than run here.
        if (id == R.id.imb_copy) {
            // run the copy action on the copy button
            ViewUtils.animateClick(copyButton, copyListener);
            return;
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action calculates; updateForMode gives Done to the last visible field of
        // each mode, so finishing input there computes the answer. Other actions return false, so
        // the keyboard's default handling, such as moving to the next field, still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // in case the answer unit needs to be changed, recalculate the value if all values
        // are valid
        if (atMostOneEmpty(new EditText[]{torqueInput, forceInput, lengthInput})) {
            // atMostOneEmpty receives all three inputs, including the hidden field of the unknown;
            // when it is true the new unit is applied by recalculating, otherwise the answer is
            // blanked.
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // not used
    }

    // set the visual context for the calculator, depending on the format required
    @Override
    public void onModeChanged(int newMode) {
        // The mode is stored first because updateForMode and reset both branch on it; reset runs
        // last to clear values entered for the old mode and to set the focus for the new one.
        mode = newMode;
        updateForMode();
        reset();
    }

    /**
     * Each case parses the two known fields, converts each from its spinner's unit to unit index
     * 0, combines them there, and converts the result from index 0 to the answer spinner's unit. A
     * caught failure calls showError on the related field and breaks out of the switch, so later
     * fields are not parsed and no result is shown.
     */
    public final void calculate() {

        switch (mode) {

            // momentum
            case 0: {
                try {
                    // Failures from parsing or converting are caught as NumberFormatException or
                    // NullPointerException, and the exception's message is shown on this field.
                    force = UnitConverter.parseInput(context, forceInput);
                    force = UnitConverter.convertForce(force, forceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nullOrNAN) {
                    String message = nullOrNAN.getMessage();
                    showError(context, forceInputLayout, message);
                    break;
                }

                try {
                    length = UnitConverter.parseInput(context, lengthInput);
                    length = UnitConverter.convertDistance(length, lengthSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nullOrNAN) {
                    String message = nullOrNAN.getMessage();
                    showError(context, lengthInputLayout, message);
                    break;
                }

                // Both values are in unit 0 here; for example, force 10 and length 2 give torque
                // 20 in unit 0, which is then converted to the answer unit.
                torque = force * length;
                result = UnitConverter.convertTorque(torque, 0, answerSpinner.getSelectedItemPosition());

                showResult(result);

                break;
            }

            // force
            case 1: {
                try {
                    torque = UnitConverter.parseInput(context, torqueInput);
                    torque = UnitConverter.convertTorque(torque, torqueSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nullOrNAN) {
                    String message = nullOrNAN.getMessage();
                    showError(context, torqueInputLayout, message);
                    break;
                }

                try {
                    length = UnitConverter.parseInput(context, lengthInput);
                    length = UnitConverter.convertDistance(length, lengthSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nullOrNAN) {
                    String message = nullOrNAN.getMessage();
                    showError(context, lengthInputLayout, message);
                    break;
                }

                try {
                    // An ArithmeticException from ratioByKind or from the conversion is reported
                    // on the length field, the divisor in force = torque / length.
                    force = calculator.ratioByKind(torque, length);
                    result = UnitConverter.convertForce(force, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException distanceZero) {
                    String message = distanceZero.getMessage();
                    showError(context, lengthInputLayout, message);
                    break;
                }

                showResult(result);

                break;
            }

            // length
            case 2: {
                try {
                    torque = UnitConverter.parseInput(context, torqueInput);
                    torque = UnitConverter.convertTorque(torque, torqueSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nullOrNAN) {
                    String message = nullOrNAN.getMessage();
                    showError(context, torqueInputLayout, message);
                    break;
                }

                try {
                    force = UnitConverter.parseInput(context, forceInput);
                    force = UnitConverter.convertForce(force, forceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nullOrNAN) {
                    String message = nullOrNAN.getMessage();
                    showError(context, forceInputLayout, message);
                    break;
                }

                try {
                    // An ArithmeticException is shown on the force field, the divisor in length =
                    // torque / force; an IllegalArgumentException from quotientNonNegative or the
                    // conversion is shown on the torque field.
                    length = calculator.quotientNonNegative(torque, force);
                    result = UnitConverter.convertDistance(length, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException forceZero) {
                    String message = forceZero.getMessage();
                    showError(context, forceInputLayout, message);
                    break;
                } catch (IllegalArgumentException negativeInputs) {
                    String message = negativeInputs.getMessage();
                    showError(context, torqueInputLayout, message);
                    break;
                }

                showResult(result);

                break;
            }

        }

    }

    public final void reset() {

        // Zeroes the stored values, returns every spinner to its first unit and empties the
        // inputs; showResult(null) then shows "-" and clearErrors removes any messages.
        torque = force = length = result = 0.0;
        torqueSpinner.setSelection(0);
        forceSpinner.setSelection(0);
        lengthSpinner.setSelection(0);
        answerSpinner.setSelection(0);

        torqueInput.setText("");
        forceInput.setText("");
        lengthInput.setText("");

        showResult(null);
        clearErrors();

        // in case the mode is torque, put the cursor on the force; otherwise put it on torque
        if (mode == 0) {
            forceInput.requestFocus();
        } else {
            torqueInput.requestFocus();
        }

    }

    /**
     * Setting each error to null and disabling error display applies to all three layouts,
     * including the hidden row of the unknown.
     */
    public final void clearErrors() {
        torqueInputLayout.setError(null);
        forceInputLayout.setError(null);
        lengthInputLayout.setError(null);

        torqueInputLayout.setErrorEnabled(false);
        forceInputLayout.setErrorEnabled(false);
        lengthInputLayout.setErrorEnabled(false);
    }

    // What to do when the mode is changed (i.e. torque, force or length)
    public final void updateForMode() {

        // retrieves the container context resources
        Resources rs = context.getResources();

        // Each case swaps in the answer units, the equation image, the unknown's label and its
        // symbol, and hides the unknown's row. It also sets the IME actions: the first visible
        // field gets Next, the last gets Done and the hidden one gets None.
        switch (mode) {

            case 0:

                // The answer spinner lists units of the unknown, here torque.
                unitAdapter = createSpinnerAdapter(R.array.units_torque);

                // set up the formula drawing and variable label on the unknown variable
                equationButton.setImageResource(modeImages[mode]);
                unknownView.setText(rs.getString(modeText[mode]));
                unitSymbol = rs.getString(modeSymbols[0]);

                // changes the visibility of text entry fields
                torqueRow.setVisibility(View.GONE);
                forceRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);

                // set up the input flow and move the cursor to the "force" field
                torqueInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                forceInput.requestFocus();
                break;

            case 1:

                unitAdapter = createSpinnerAdapter(R.array.units_force);

                // set up the formula drawing and variable label on the unknown variable
                equationButton.setImageResource(modeImages[mode]);
                unknownView.setText(rs.getString(modeText[mode]));
                unitSymbol = rs.getString(modeSymbols[1]);

                // changes the visibility of text entry fields
                torqueRow.setVisibility(View.VISIBLE);
                forceRow.setVisibility(View.GONE);
                lengthRow.setVisibility(View.VISIBLE);

                // set up the input flow and move the cursor to the "torque" field
                torqueInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                torqueInput.requestFocus();
                break;

            case 2:

                unitAdapter = createSpinnerAdapter(R.array.units_length);

                // Set up the formula drawing and variable label on the unknown variable
                equationButton.setImageResource(modeImages[mode]);
                unknownView.setText(rs.getString(modeText[mode]));
                unitSymbol = rs.getString(modeSymbols[2]);

                // changes the visibility of text entry fields
                torqueRow.setVisibility(View.VISIBLE);
                forceRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.GONE);

                // set up the input flow and move the cursor to the "torque" field
                torqueInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                torqueInput.requestFocus();
                break;

        }

        // Runs after whichever case matched and attaches the new adapter, which replaces the
        // answer spinner's list; both callers run reset afterwards to select its first unit.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    // When there is an error with user input, present the error to the user
    public final void showError(Context context, TextInputLayout til, String message) {
        // The message goes on the given field, which gets focus and the keyboard, and the answer
        // is blanked so an older result is not left beside the error.
        til.setError(message);
        til.requestFocus();
        showKeyboard(context, til);
        showResult(null);
    }

    // when there is a result, shows it. Otherwise, resets the answer to
    // its default state
    public final void showResult(Double result) {
        // A non-null result is formatted with the unknown's symbol and the selected answer unit,
        // which is cast to String, so the adapter items must be strings; the keyboard is hidden,
        // the app bar collapsed and the errors cleared.
        if (result != null) {
            answerView.setText(Html.fromHtml(appendAnswer(
                    unitSymbol,
                    (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                    result))
            );
            hideKeyboard(context, lengthInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            // Null means there is no valid answer, shown as "-".
            answerView.setText("-");
        }

    }

}
