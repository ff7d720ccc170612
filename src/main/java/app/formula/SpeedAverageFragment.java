/*
 * Computes average speed, distance or time interval from the other two (speed = length / time) for
 * a host formula activity, with the mode field choosing which quantity is unknown. onViewCreated
 * wires every input, spinner and button back to this fragment, then updateUnits hides the
 * unknown's row and loads its units into the answer spinner, and reset empties the inputs. A
 * calculation starts from the calc button, the keyboard Done action or any spinner change: each
 * known input is parsed and converted to unit index 0, the two are combined, and the answer is
 * converted to the answer spinner's unit before showResult renders it. The mode field is shared
 * state read by calculate, updateUnits and reset, and onModeChanged updates the units before it
 * resets.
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

import androidx.annotation.NonNull;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

public class SpeedAverageFragment
        extends CalculatorFragment implements
        ModeChangeListener,
        TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, View.OnClickListener,
        TextWatcher {

    // Context and listener:
    public Context context;
    /**
     * Set in onAttach; the equation button casts it to FormulaActivity to open the mode chooser.
     */
    public FormulaChoiceListener listener;

    // Subgroup index tracker:
    public int mode = 0;

    // User interface:
    public ImageButton equationButton, copyButton;
    public Button calcButton;
    public TextView unknownLabel, answerView, speedLabel, lengthLabel, timeLabel;
    public LinearLayout speedRow, lengthRow, timeRow;
    public TextInputEditText speedInput, lengthInput, timeInput;
    public TextInputLayout speedLayout, lengthLayout, timeLayout;
    public Spinner speedSpinner, lengthSpinner, timeSpinner, answerSpinner;
    /**
     * Rebuilt by updateUnits with the unknown quantity's units, and attached only to the answer
     * spinner.
     */
    public ArrayAdapter unitAdapter;

    // Values interface:
    public Double speedValue, lengthValue, timeValue, answerValue;
    /**
     * Symbol of the current unknown, set by updateUnits and shown in front of each answer.
     */
    public String unitSymbol;
    /**
     * Created in onViewCreated; it supplies the division-by-zero message in mode 0 and the time
     * quotient in mode 2.
     */
    public PhysicsFormulas calculator;

    // Arrays:
    public final int[] modeImages = {R.drawable.img_calc_f1_mru_speed_average_1_vm,
                                     R.drawable.img_calc_f1_mru_speed_average_1_ds,
                                     R.drawable.img_calc_f1_mru_speed_average_1_dt};
    /**
     * modeImages, modeHints and modeSymbols are parallel arrays: index 0 is speed, 1 is length and
     * 2 is time, matching the mode values, so all three must keep the same order and length.
     */
    public final int[] modeHints = {R.string.var_speed_average,
                                    R.string.var_length_position_variation,
                                    R.string.var_time_interval};
    public final int[] modeSymbols = {R.string.var_speed_symbol_vm,
                                      R.string.var_length_symbol_ds,
                                      R.string.var_time_symbol_dt};

    // Copy action:
    public final CopyLongClickListener copyLongListener = new CopyLongClickListener(this, 11);
    /**
     * Passed to ViewUtils.animateClick when the copy button is tapped.
     */
    public final AnimationEndDispatcher copyListener = new AnimationEndDispatcher(this, 20);

    // Fragment lifecycle:
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host must implement FormulaChoiceListener, or attaching fails; the later casts to
        // FormulaActivity also require the host to be that activity.
        if (context instanceof FormulaChoiceListener) listener = (FormulaChoiceListener) context;
        else throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");

        // Saving the context for later:
        this.context = context;

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu is not called, and the erase action
        // never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The erase action clears everything through reset; other items return false so the host
        // can handle them.
        if (item.getItemId() == R.id.action_erase) {
            reset();

            return true;
        }

        return false;
    }

    // Fragment UI:
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are only looked up here; labels, hints and listeners are set in onViewCreated once
        // the view exists.
        View root = inflater.inflate(R.layout.fragment_f1_speed_average_1, container, false);

        // UI buttons:
        equationButton = root.findViewById(R.id.imb_equation);
        copyButton = root.findViewById(R.id.imb_copy);

        // UI texts:
        unknownLabel = root.findViewById(R.id.txv_unknown);
        answerView = root.findViewById(R.id.txv_answer);
        speedLabel = root.findViewById(R.id.txv_speed_1);
        lengthLabel = root.findViewById(R.id.txv_length_1);
        timeLabel = root.findViewById(R.id.txv_time_1);

        // UI rows:
        speedRow = root.findViewById(R.id.lnl_speed_1);
        lengthRow = root.findViewById(R.id.lnl_length_1);
        timeRow = root.findViewById(R.id.lnl_time_1);

        // UI inputs:
        speedInput = root.findViewById(R.id.tie_speed_1);
        lengthInput = root.findViewById(R.id.tie_length_1);
        timeInput = root.findViewById(R.id.tie_time_1);

        speedLayout = root.findViewById(R.id.til_speed_1);
        lengthLayout = root.findViewById(R.id.til_length_1);
        timeLayout = root.findViewById(R.id.til_time_1);

        // UI spinners:
        speedSpinner = root.findViewById(R.id.spn_speed_1);
        lengthSpinner = root.findViewById(R.id.spn_length_1);
        timeSpinner = root.findViewById(R.id.spn_time_1);
        answerSpinner = root.findViewById(R.id.spn_answer);

        // UI buttons:
        calcButton = root.findViewById(R.id.btn_calc);

        return root;
    }

    // Build:
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Settings:
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[0], speedLabel);
        // All three labels always get their symbols; updateUnits decides which row is hidden.
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[1], lengthLabel);
        androidx.activity.Labels.setHtml(getResources(), modeSymbols[2], timeLabel);

        speedLayout.setHint(getResources().getString(modeHints[0]));
        lengthLayout.setHint(getResources().getString(modeHints[1]));
        timeLayout.setHint(getResources().getString(modeHints[2]));

        // Events:
        speedLayout.setEndIconOnClickListener(new ClearFieldSecondListener(this, 0));
        lengthLayout.setEndIconOnClickListener(new ClearFieldSecondListener(this, 1));
        timeLayout.setEndIconOnClickListener(new ClearFieldSecondListener(this, 2));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongListener);

        // Editor, text and spinner events all come back to this fragment, which tells the sources
        // apart by view id or by object identity.
        speedInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);
        timeInput.setOnEditorActionListener(this);

        speedInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);
        timeInput.addTextChangedListener(this);

        speedSpinner.setOnItemSelectedListener(this);
        lengthSpinner.setOnItemSelectedListener(this);
        timeSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        // The calculator:
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_speed_average1_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_mru_speed_average_1);
        // The calculator must exist before any calculation can run, and updateUnits must run
        // before reset so the answer spinner already has an adapter when reset selects position 0.
        calculator = new PhysicsFormulas(context, 12);

        // The units:
        updateUnits();

        // Initial state:
        reset();

    }

    // Events:
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /* Empty */
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        /* Empty */
    }

    @Override
    public final void afterTextChanged(Editable s) {

        // An input at or beyond the maximum length marks only its own layout, but any shorter edit
        // clears the errors on all three layouts, including an input error shown on another field.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout error = null;

            if (s == lengthInput.getEditableText()) error = lengthLayout;
            else if (s == speedInput.getEditableText()) error = speedLayout;
            else if (s == timeInput.getEditableText()) error = timeLayout;

            // An Editable that belongs to none of the three inputs leaves the errors as they are.
            if (error == null) return;

            error.setError(getOverflowMessage(2));
        }
        else {
            clearErrors();
        }

    }

    @Override
    public final void onModeChanged(int index) {
        // updateUnits runs first so that reset selects position 0 in the new unit list and focuses
        // the new first visible input.
        mode = index;

        updateUnits();
        reset();
    }

    @Override
    public final void onClick(@NonNull View view) {
        // Calc computes the answer, copy first plays a click animation, and the equation button
        // opens the mode chooser.
        if (view.getId() == R.id.btn_calc) calculate();
        else if (view.getId() == R.id.imb_copy) ViewUtils.animateClick(copyButton, copyListener);
        else if (view.getId() == R.id.imb_equation) {
            ArrayList<IdTextParcelable> items;

            Resources resources = context.getResources();
            items = new ArrayList<>();

            // Entry i pairs hint i with image i, so a position chosen in the dialog matches the
            // mode index used by the parallel arrays.
            for (int i = 0; i < modeImages.length; i++)
                items.add(new IdTextParcelable(resources.getString(modeHints[i]), modeImages[i]));

            ((FormulaActivity) listener).showChoiceDialog(items);
        }
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // updateUnits gives the last visible input the Done action, so finishing it computes; Next
        // and other actions return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }

        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        // A unit change on any of the four spinners recomputes at once when atMostOneEmpty accepts
        // the three inputs; otherwise the answer shows a dash.
        if (atMostOneEmpty(new EditText[]{speedInput, lengthInput, timeInput})) {
            calculate();
        }
        else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapter) { /* Empty */ }

    // Helper methods:
    public final void calculate() {

        // Speed calculation:
        if (mode == 0) {
            // Mode 0: length and then time are parsed and converted to unit index 0, and the first
            // one that fails marks its own field and stops the calculation.
            try {
                lengthValue = UnitConverter.parseInput(context, lengthInput);
                lengthValue = UnitConverter.convertDistance(lengthValue, lengthSpinner.getSelectedItemPosition(), 0);
            }
            catch (NumberFormatException | NullPointerException error) {
                showInputError(context, lengthLayout, error.getMessage());
                return;
            }

            try {
                timeValue = UnitConverter.parseInput(context, timeInput);
                timeValue = UnitConverter.convertTime(timeValue, timeSpinner.getSelectedItemPosition(), 0);
            }
            catch (NumberFormatException | NullPointerException error) {
                showInputError(context, timeLayout, error.getMessage());
                return;
            }

            try {
                // A zero time interval cannot divide:
                if (timeValue == 0.0) throw new ArithmeticException(calculator.getString(R.string.error_div_0));

                // For example, a length of 100.0 and a time of 20.0 after conversion give 5.0,
                // which convertSpeed then moves from unit index 0 to the unit chosen in the answer
                // spinner.
                speedValue = lengthValue / timeValue;
                answerValue = UnitConverter.convertSpeed(speedValue, 0, answerSpinner.getSelectedItemPosition());
            }
            catch (ArithmeticException error) {
                showInputError(context, timeLayout, error.getMessage());
                return;
            }

            showResult(answerValue);
        }

        // Length calculation:
        else if (mode == 1) {
            // Mode 1 multiplies, so nothing can divide by zero and only parsing errors are caught.
            try {
                speedValue = UnitConverter.parseInput(context, speedInput);
                speedValue = UnitConverter.convertSpeed(speedValue, speedSpinner.getSelectedItemPosition(), 0);
            }
            catch (NumberFormatException | NullPointerException error) {
                showInputError(context, speedLayout, error.getMessage());
                return;
            }

            try {
                timeValue = UnitConverter.parseInput(context, timeInput);
                timeValue = UnitConverter.convertTime(timeValue, timeSpinner.getSelectedItemPosition(), 0);
            }
            catch (NumberFormatException | NullPointerException error) {
                showInputError(context, timeLayout, error.getMessage());
                return;
            }

            // For example, a speed of 5.0 and a time of 20.0 give 100.0 before the conversion to
            // the answer unit.
            lengthValue = timeValue * speedValue;
            answerValue = UnitConverter.convertDistance(lengthValue, 0, answerSpinner.getSelectedItemPosition());

            showResult(answerValue);
        }

        // Time calculation:
        else if (mode == 2) {
            // Mode 2 reads speed and then length; the time comes from the calculator, and any
            // ArithmeticException it throws is shown on the speed field.
            try {
                speedValue = UnitConverter.parseInput(context, speedInput);
                speedValue = UnitConverter.convertSpeed(speedValue, speedSpinner.getSelectedItemPosition(), 0);
            }
            catch (NumberFormatException | NullPointerException error) {
                showInputError(context, speedLayout, error.getMessage());
                return;
            }

            try {
                lengthValue = UnitConverter.parseInput(context, lengthInput);
                lengthValue = UnitConverter.convertDistance(lengthValue, lengthSpinner.getSelectedItemPosition(), 0);
            }
            catch (NumberFormatException | NullPointerException error) {
                showInputError(context, lengthLayout, error.getMessage());
                return;
            }

            try {
                timeValue = calculator.quotientOfSecond(speedValue, lengthValue);
                answerValue = UnitConverter.convertTime(timeValue, 0, answerSpinner.getSelectedItemPosition());
            }
            catch (ArithmeticException error) {
                showInputError(context, speedLayout, error.getMessage());
                return;
            }

            showResult(answerValue);
        }

    }

    /**
     * Values are zeroed and inputs emptied, but mode is kept, so the same unknown stays selected.
     */
    public final void reset() {

        speedValue = lengthValue = timeValue = answerValue = 0.0;

        speedSpinner.setSelection(0);
        lengthSpinner.setSelection(0);
        timeSpinner.setSelection(0);
        answerSpinner.setSelection(0);

        speedInput.setText("");
        lengthInput.setText("");
        timeInput.setText("");

        // Focus then goes to the first visible input: length when speed is the unknown, speed
        // otherwise.
        showResult(null);
        clearErrors();
        (mode == 0 ? lengthInput : speedInput).requestFocus();
    }

    public final void clearErrors() {
        speedLayout.setError(null);
        lengthLayout.setError(null);
        timeLayout.setError(null);

        // Turning the error off also removes the space the layout reserves for the message.
        speedLayout.setErrorEnabled(false);
        lengthLayout.setErrorEnabled(false);
        timeLayout.setErrorEnabled(false);
    }

    /**
     * Each mode hides the unknown's row, sets the equation image, label and symbol from its slot
     * in the parallel arrays, and builds that quantity's unit list; only modes 0, 1 and 2 are
     * handled.
     */
    public final void updateUnits() {

        final Resources resources = context.getResources();

        // Speed, "V is the unknown."
        if (mode == 0) {
            unitAdapter = createSpinnerAdapter(R.array.units_speed);

            equationButton.setImageResource(modeImages[0]);
            unknownLabel.setText(resources.getString(modeHints[0]));
            unitSymbol = resources.getString(modeSymbols[0]);

            // Rows adjustments:
            speedRow.setVisibility(View.GONE);

            lengthRow.setVisibility(View.VISIBLE);
            timeRow.setVisibility(View.VISIBLE);

            // IME actions:
            speedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

            // Focus:
            lengthInput.requestFocus();
        }

        // Length, "S is the unknown."
        else if (mode == 1) {
            unitAdapter = createSpinnerAdapter(R.array.units_length);

            equationButton.setImageResource(modeImages[1]);
            unknownLabel.setText(resources.getString(modeHints[1]));
            unitSymbol = resources.getString(modeSymbols[1]);

            // Rows adjustments:
            speedRow.setVisibility(View.VISIBLE);

            lengthRow.setVisibility(View.GONE);
            timeRow.setVisibility(View.VISIBLE);

            // IME actions:
            speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

            // Focus:
            speedInput.requestFocus();
        }

        // Time, "T is the unknown."
        else if (mode == 2) {
            unitAdapter = createSpinnerAdapter(R.array.units_time);

            equationButton.setImageResource(modeImages[2]);
            unknownLabel.setText(resources.getString(modeHints[2]));
            unitSymbol = resources.getString(modeSymbols[2]);

            // Rows adjustments:
            speedRow.setVisibility(View.VISIBLE);
            lengthRow.setVisibility(View.VISIBLE);

            timeRow.setVisibility(View.GONE);

            // IME actions:
            speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            timeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

            // Focus:
            speedInput.requestFocus();
        }

        // Answer spinner units:
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Only the answer spinner gets the new list; the input spinners are not changed here.
        answerSpinner.setAdapter(unitAdapter);

        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Marks one field, focuses it and opens the keyboard for correction, and blanks the answer so
     * an old result is not shown next to the error.
     */
    public final void showInputError(@NonNull Context context, @NonNull TextInputLayout layout, String message) {
        layout.setError(message);
        layout.requestFocus();

        showKeyboard(context, layout);
        showResult(null);
    }

    public final void showResult(Double result) {
        if (result != null) {
            // The answer spinner's selected item is cast to String to give the unit label, so its
            // adapter must hold strings; appendAnswer combines it with the unknown's symbol and
            // the value into the HTML that is displayed.
            answerView.setText(Html.fromHtml(appendAnswer(unitSymbol,
                                                          (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                                                          result)));
            // Any view in the window can be used to hide the keyboard; timeInput is used even when
            // its row is hidden.
            hideKeyboard(context, timeInput);

            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        }
        else {
            // A dash means there is no result: after reset, after a failed parse, or after a
            // spinner change whose inputs were not accepted.
            answerView.setText("-");
        }
    }

}
