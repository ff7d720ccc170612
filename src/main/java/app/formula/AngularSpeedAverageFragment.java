/*
 * Solves the average angular speed relation (angular speed = angular displacement / time interval)
 * for one unknown, chosen by modeIndex, from the other two quantities typed into text fields with
 * unit spinners. onViewCreated makes this fragment the listener for every input, spinner and
 * button. It then calls updateForMode, which hides the unknown's row and loads the answer-unit
 * adapter, and reset, which clears all state. calculate parses each visible input and converts it
 * to a fixed internal unit, computes the unknown, converts it to the answer spinner's unit and
 * passes it to showResult. Any parse or arithmetic failure goes to showError on the matching
 * field. The attached context must be a FormulaChoiceListener, and the code also casts it to
 * FormulaActivity.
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
import app.calc.PhysicsFormulas;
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

public class AngularSpeedAverageFragment extends CalculatorFragment
        implements ModeChangeListener,
        View.OnClickListener,
        TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener,
        TextWatcher {

    /**
     * Set in onAttach from the host context. The equation button casts it to FormulaActivity to
     * open the choice dialog.
     */
    public FormulaChoiceListener listener;
    public PhysicsFormulas formulaCalculator;

    /**
     * Symbol of the current unknown. updateForMode sets it and showResult places it in front of
     * the answer text.
     */
    public String unitSymbol;

    public LinearLayout angularSpeedLayout;
    public LinearLayout angleLayout;

    public ImageButton equationButton;
    public ImageButton copyButton;
    public TextView unknownLabel;
    public TextView answerView;
    public TextView angularSpeedLabel;
    public TextView angleLabel;
    public TextView timeLabel;

    public LinearLayout timeLayout;

    public TextInputEditText angularSpeedInput;
    public TextInputEditText angleInput;

    public TextInputEditText timeInput;

    public TextInputLayout angularSpeedInputLayout;
    public TextInputLayout angleInputLayout;

    public TextInputLayout timeInputLayout;
    public Spinner angularSpeedUnitSpinner;
    public Spinner angleUnitSpinner;
    public Spinner timeUnitSpinner;
    public Spinner answerUnitSpinner;
    /**
     * Rebuilt on every mode change from the unknown's unit array, so positions in the answer
     * spinner always refer to units of the current unknown.
     */
    public ArrayAdapter unitAdapter;
    /**
     * Working values. After calculate converts them they hold numbers in the internal units, and
     * reset sets all four back to 0.0.
     */
    public Double angularSpeedValue;
    public Double angleValue;
    public Double timeValue;
    public Double resultValue;
    public Button calcButton;
    /**
     * Selects the unknown: 0 is angular speed, 1 is angular displacement, 2 is time interval. The
     * same index also picks entries from the three parallel resource arrays below.
     */
    public int modeIndex = 0;
    public Context context;

    /**
     * The icon, label and symbol arrays are parallel and ordered by modeIndex. The equation dialog
     * pairs entry n of labelResIds with entry n of iconResIds.
     */
    public final int[] iconResIds =
            new int[] {
                R.drawable.img_calc_f1_mcu_angular_speed_average_1_omega,
                R.drawable.img_calc_f1_mcu_angular_speed_average_1_dtheta,
                R.drawable.img_calc_f1_mcu_angular_speed_average_1_dt
            };
    public final int[] labelResIds =
            new int[] {
                R.string.var_angular_speed_average,
                R.string.var_angular_displacement_variation,
                R.string.var_time_interval
            };
    public final int[] symbolResIds =
            new int[] {
                R.string.var_angular_speed_symbol_wm,
                R.string.var_angular_displacement_symbol_dtheta,
                R.string.var_time_symbol_dt
            };

    /**
     * Passed to ViewUtils.animateClick on every tap of the copy button; the same instance is
     * reused each time.
     */
    public final androidx.appcompat.widget.AnimationEndAction copyAction = new androidx.appcompat.widget.AnimationEndAction(16, this);
    /**
     * Attached in onViewCreated as the copy button's long-click handler.
     */
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(7, this);

    @Override
    public final void onAttach(Context c) {

        super.onAttach(c);

        // Fails at attach time if the host cannot receive formula choices, because listener is
        // used later without any further check.
        if (!(c instanceof FormulaChoiceListener)) {

            throw new RuntimeException(c + " Must implements OnFormulaChoiceListener()!");
        }

        listener = (FormulaChoiceListener) c;

        // Kept for resources, the keyboard helpers and the FormulaActivity casts made after
        // attach.
        this.context = c;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and the erase action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment's container adds the returned view
        // itself.
        View fragmentView = inflater.inflate(R.layout.fragment_f1_angular_speed_average_1, container, false);

        equationButton = fragmentView.findViewById(R.id.imb_equation);
        copyButton = fragmentView.findViewById(R.id.imb_copy);
        unknownLabel = fragmentView.findViewById(R.id.txv_unknown);
        answerView = fragmentView.findViewById(R.id.txv_answer);
        angularSpeedLabel = fragmentView.findViewById(R.id.txv_angular_speed_1);
        angleLabel = fragmentView.findViewById(R.id.txv_angle_1);
        timeLabel = fragmentView.findViewById(R.id.txv_time_1);
        angularSpeedLayout = fragmentView.findViewById(R.id.lnl_angular_speed_1);
        angleLayout = fragmentView.findViewById(R.id.lnl_angle_1);
        timeLayout = fragmentView.findViewById(R.id.lnl_time_1);
        angularSpeedInput = fragmentView.findViewById(R.id.tie_angular_speed_1);
        angleInput = fragmentView.findViewById(R.id.tie_angle_1);
        timeInput = fragmentView.findViewById(R.id.tie_time_1);
        angularSpeedInputLayout = fragmentView.findViewById(R.id.til_angular_speed_1);
        angleInputLayout = fragmentView.findViewById(R.id.til_angle_1);
        timeInputLayout = fragmentView.findViewById(R.id.til_time_1);
        angularSpeedUnitSpinner = fragmentView.findViewById(R.id.spn_angular_speed_1);
        angleUnitSpinner = fragmentView.findViewById(R.id.spn_angle_1);
        timeUnitSpinner = fragmentView.findViewById(R.id.spn_time_1);
        answerUnitSpinner = fragmentView.findViewById(R.id.spn_answer);
        calcButton = fragmentView.findViewById(R.id.btn_calc);

        return fragmentView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The erase action empties every field and result through reset and consumes the
            // event. Other items return false so the host can handle them.
            case R.id.action_erase:
                reset();

                return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Each label shows a symbol and each hint shows a full name, both taken from the same
        // index as the mode arrays: 0 angular speed, 1 angle, 2 time.
        androidx.activity.Labels.setHtml(getResources(), symbolResIds[0], angularSpeedLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolResIds[1], angleLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolResIds[2], timeLabel);

        angularSpeedInputLayout.setHint(getResources().getString(labelResIds[0]));
        angleInputLayout.setHint(getResources().getString(labelResIds[1]));
        timeInputLayout.setHint(getResources().getString(labelResIds[2]));

        // Each field's end icon gets a listener built with this fragment and that field's index,
        // 0, 1 or 2, matching the array order.
        angularSpeedInputLayout.setEndIconOnClickListener(new InputClearListener2(this, 0));
        angleInputLayout.setEndIconOnClickListener(new InputClearListener2(this, 1));
        timeInputLayout.setEndIconOnClickListener(new InputClearListener2(this, 2));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);

        angularSpeedInput.setOnEditorActionListener(this);
        angleInput.setOnEditorActionListener(this);
        timeInput.setOnEditorActionListener(this);

        // One watcher serves all three fields, so afterTextChanged has to work out which field
        // changed.
        angularSpeedInput.addTextChangedListener(this);
        angleInput.addTextChangedListener(this);
        timeInput.addTextChangedListener(this);

        // A change in any unit spinner, the answer spinner included, goes to onItemSelected, which
        // recomputes the answer or blanks it.
        angularSpeedUnitSpinner.setOnItemSelectedListener(this);
        angleUnitSpinner.setOnItemSelectedListener(this);
        timeUnitSpinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity) context)
                .setCollapsingTitle(getResources().getString(R.string.subgroup_f1_mcu_speed_angular_average_1_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_mcu_angular_speed_average_1);

        // Created before reset and any calculation. calculate uses it for the division-by-zero
        // message and for the mode 2 quotient.
        formulaCalculator = new PhysicsFormulas(context, 6);

        // updateForMode must run before reset. It installs the answer adapter that reset's
        // setSelection(0) acts on and sets unitSymbol, and reset's focus choice depends on
        // modeIndex.
        updateForMode();
        reset();
    }

    @Override
    public final void onTextChanged(java.lang.CharSequence s, int start, int before, int count) {}

    @Override
    public final void afterTextChanged(Editable s) {

        // Comparing object identity with each field's Editable finds the field that reached the
        // length limit, and only that field gets the overflow error.
        if (s.length() >= getTieMaxLength()) {

            if (s == angleInput.getEditableText()) {

                angleInputLayout.setError(getOverflowMessage(2));
            } else if (s == angularSpeedInput.getEditableText()) {

                angularSpeedInputLayout.setError(getOverflowMessage(2));
            } else if (s == timeInput.getEditableText()) {

                timeInputLayout.setError(getOverflowMessage(2));
            }
        } else {

            // When any field is under the limit, the errors on all three fields are cleared,
            // including parse errors left by calculate.
            clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(java.lang.CharSequence s, int start, int count, int after) {}

    @Override
    public final void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_calc:
                calculate();
                break;

            case R.id.imb_copy:
                // Only the animation is started here; copyAction is handed to the helper for when
                // the animation is done.
                ViewUtils.animateClick(copyButton, copyAction);

                break;

            case R.id.imb_equation:
                // Builds one dialog entry per possible unknown, pairing the label text with its
                // icon, in modeIndex order.
                Resources resource = context.getResources();
                ArrayList<IdTextParcelable> titles = new ArrayList<>();
                for (int n = 0; n < iconResIds.length; n++)
                    titles.add(new IdTextParcelable(resource.getString(labelResIds[n]), iconResIds[n]));
                ((FormulaActivity) listener).showChoiceDialog(titles);
                break;
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (actionId) {

            // updateForMode gives Done only to the last visible field, so pressing it runs the
            // calculation. Other actions return false and keep their default behavior.
            case EditorInfo.IME_ACTION_DONE:
                calculate();
                return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        // The hidden field is also in the array passed to atMostOneEmpty. When that check passes
        // the answer is recomputed in the new units; otherwise it is blanked.
        if (atMostOneEmpty(new EditText[] {angularSpeedInput, angleInput, timeInput})) calculate();
        else showResult(null);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public final void onModeChanged(int index) {

        // Stores the new unknown and rebuilds the layout for it. reset then clears values and
        // inputs, because the old entries belong to a different pair of known quantities.
        modeIndex = index;

        updateForMode();
        reset();
    }

    /**
     * Each case reads only the two inputs visible in its mode. Every input is parsed and converted
     * from its spinner's unit to a fixed internal unit index, and the first failure marks its
     * field and stops the calculation.
     */
    public final void calculate() {

        switch (modeIndex) {

            case 0:
                try {
                    // The inner assignment stores the raw parsed number only briefly, because the
                    // outer assignment replaces it with the converted value. A parse failure
                    // arrives as NumberFormatException or NullPointerException, and its message is
                    // shown on the angle field.
                    angleValue =
                            UnitConverter.convertAngle(
                                    angleValue = UnitConverter.parseInput(context, angleInput),
                                    angleUnitSpinner.getSelectedItemPosition(),
                                    1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angleInputLayout, e.getMessage());
                    return;
                }
                try {
                    timeValue =
                            UnitConverter.convertTime(
                                    timeValue = UnitConverter.parseInput(context, timeInput),
                                    timeUnitSpinner.getSelectedItemPosition(),
                                    0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, timeInputLayout, e.getMessage());
                    return;
                }
                try {
                    // a zero time interval would divide by zero
                    if (timeValue == 0.0) {
                        throw new ArithmeticException(formulaCalculator.getString(R.string.error_div_0));
                    }
                    // angularSpeedValue keeps the quotient in internal units while resultValue
                    // holds it in the answer unit. For example, an internal angle of 6 over a time
                    // of 2 gives 3, which is then converted from index 0 to the selected answer
                    // unit.
                    resultValue =
                            UnitConverter.convertAngularSpeed(
                                    angularSpeedValue = angleValue / timeValue,
                                    0,
                                    answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // The zero-time error is reported on the time field, since the divisor comes
                    // from that field.
                    showError(context, timeInputLayout, e.getMessage());
                    return;
                }
                showResult(resultValue);
                break;

            // The unknown here is a product, so this mode has no divisor check. For example, an
            // internal speed of 3 over a time of 2 gives 6 before conversion to the answer unit.
            case 1:
                try {
                    angularSpeedValue =
                            UnitConverter.convertAngularSpeed(
                                    angularSpeedValue = UnitConverter.parseInput(context, angularSpeedInput),
                                    angularSpeedUnitSpinner.getSelectedItemPosition(),
                                    0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angularSpeedInputLayout, e.getMessage());
                    return;
                }
                try {
                    timeValue =
                            UnitConverter.convertTime(
                                    timeValue = UnitConverter.parseInput(context, timeInput),
                                    timeUnitSpinner.getSelectedItemPosition(),
                                    0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, timeInputLayout, e.getMessage());
                    return;
                }

                // The angle is computed in internal angle unit index 1 and converted to the unit
                // selected in the answer spinner.
                resultValue =
                        UnitConverter.convertAngle(
                                angleValue = timeValue * angularSpeedValue,
                                1,
                                answerUnitSpinner.getSelectedItemPosition());
                showResult(resultValue);
                break;

            case 2:
                try {
                    angularSpeedValue =
                            UnitConverter.convertAngularSpeed(
                                    angularSpeedValue =
                                            UnitConverter.parseInput(context, angularSpeedInput),
                                    angularSpeedUnitSpinner.getSelectedItemPosition(),
                                    0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angularSpeedInputLayout, e.getMessage());
                    return;
                }
                try {
                    angleValue =
                            UnitConverter.convertAngle(
                                    angleValue = UnitConverter.parseInput(context, angleInput),
                                    angleUnitSpinner.getSelectedItemPosition(),
                                    1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angleInputLayout, e.getMessage());
                    return;
                }
                // formulaCalculator computes the quotient and raises any division error. The
                // resulting internal time is converted from index 0 to the answer unit.
                try {
                    resultValue =
                            UnitConverter.convertTime(
                                    timeValue =
                                            formulaCalculator.quotientOfSecond(angularSpeedValue, angleValue),
                                    0,
                                    answerUnitSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // arithmetic errors of this mode are shown on the angular speed field
                    showError(context, angularSpeedInputLayout, e.getMessage());
                    return;
                }

                showResult(resultValue);
                break;
        }
    }

    /**
     * Zeroes the working values, moves every spinner back to its first unit, empties the inputs,
     * blanks the answer and errors, and then focuses the first visible input: the angle field in
     * mode 0, the angular speed field otherwise.
     */
    public final void reset() {

        angularSpeedValue = 0.0;
        angleValue = 0.0;
        timeValue = 0.0;
        resultValue = 0.0;

        angularSpeedUnitSpinner.setSelection(0);
        angleUnitSpinner.setSelection(0);
        timeUnitSpinner.setSelection(0);
        answerUnitSpinner.setSelection(0);

        angularSpeedInput.setText("");
        angleInput.setText("");
        timeInput.setText("");

        showResult(null);
        clearErrors();

        (modeIndex == 0 ? angleInput : angularSpeedInput).requestFocus();
    }

    /**
     * Calling both setError(null) and setErrorEnabled(false) makes each layout drop its message
     * and also the space kept for it.
     */
    public final void clearErrors() {

        angularSpeedInputLayout.setError(null);
        angleInputLayout.setError(null);
        timeInputLayout.setError(null);

        angularSpeedInputLayout.setErrorEnabled(false);
        angleInputLayout.setErrorEnabled(false);
        timeInputLayout.setErrorEnabled(false);
    }

    /**
     * Only the answer spinner's adapter changes with the mode; the adapters of the input spinners
     * are not touched here.
     */
    public final void updateForMode() {

        Resources resource = context.getResources();

        switch (modeIndex) {

            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_angular_speed);
                equationButton.setImageResource(iconResIds[0]);
                unknownLabel.setText(resource.getString(labelResIds[0]));
                unitSymbol = resource.getString(symbolResIds[0]);
                angularSpeedLayout.setVisibility(View.GONE);
                angleLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);

                // The hidden field gets no editor action. The first visible field moves on with
                // Next, and the last one gives Done, which onEditorAction turns into calculate.
                angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                angleInput.requestFocus();
                break;

            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_angle);
                equationButton.setImageResource(iconResIds[1]);
                unknownLabel.setText(resource.getString(labelResIds[1]));
                unitSymbol = resource.getString(symbolResIds[1]);
                angularSpeedLayout.setVisibility(View.VISIBLE);
                angleLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.VISIBLE);

                angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                angularSpeedInput.requestFocus();
                break;

            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_time);
                equationButton.setImageResource(iconResIds[2]);
                unknownLabel.setText(resource.getString(labelResIds[2]));
                unitSymbol = resource.getString(symbolResIds[2]);
                angularSpeedLayout.setVisibility(View.VISIBLE);
                angleLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.GONE);

                angularSpeedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                timeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

                angularSpeedInput.requestFocus();
                break;
        }

        // Applied after the switch, so every mode gets the same drop-down item layout before the
        // adapter is attached to the answer spinner.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnitSpinner.setAdapter(unitAdapter);
        // Both buttons are animated on every mode change to draw attention to the new equation.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Marks the field, moves focus and the keyboard to it, and blanks the answer so that no stale
     * result stays next to an error.
     */
    public final void showError(Context context, TextInputLayout layout, String message) {

        layout.setError(message);
        layout.requestFocus();
        showKeyboard(context, layout);
        showResult(null);
    }

    /**
     * A non-null result is rendered as HTML built from unitSymbol, the text of the selected answer
     * unit and the number; null shows a dash instead.
     */
    public final void showResult(Double result) {

        if (result != null) {

            answerView.setText(
                    Html.fromHtml(
                            appendAnswer(
                                    unitSymbol,
                                    (String) answerUnitSpinner.getItemAtPosition(
                                            answerUnitSpinner.getSelectedItemPosition()),
                                    result.doubleValue())));

            hideKeyboard(context, timeInput);

            ((FormulaActivity) context).collapseAppBar();

            // A successful result removes any field errors still on screen.
            clearErrors();

        } else answerView.setText("-");
    }
}
