/*
 * Solves the right-triangle cosine relation between angle θ, side b and side c, where b = c·cos θ,
 * for whichever of the three the current mode makes unknown, inside a fragment hosted by a
 * FormulaActivity. formulaMode (0 angle, 1 side b, 2 side c) drives updateMode, which hides the
 * unknown's input row, installs the answer unit list and sets the keyboard action chain; reset
 * then clears inputs and focuses the first visible field. A calculation starts from the calculate
 * button, the keyboard Done action or any spinner change. calculate parses the visible inputs and
 * converts them to base units, then computes and hands showResult either the result converted to
 * the answer unit or null after marking the offending field. Separately, a field whose text
 * reaches the maximum length gets an overflow error.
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

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.clip.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

import java.util.ArrayList;

/**
 * Acts as its own listener for clicks, keyboard actions, spinner selections and text changes, so
 * every callback below routes back into calculate, reset or the error helpers of this one
 * instance.
 */
public class CosineFormulaFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Indexed by formulaMode: entry i is the equation image on the equation button in mode i and
     * also entry i of the choice dialog.
     */
    public final int[] formulaImages = {
            R.drawable.img_calc_f1_math_cos_theta,
            R.drawable.img_calc_f1_math_cos_b,
            R.drawable.img_calc_f1_math_cos_c
    };

    /**
     * Indexed like formulaImages; entry i names the unknown in mode i and is also the hint of the
     * matching input field (0 angle, 1 side b, 2 side c).
     */
    public final int[] variableNames = {
            R.string.var_math_theta,
            R.string.var_math_side_b,
            R.string.var_math_side_c
    };

    /**
     * Labels for the three rows and, at the current mode's index, the unknownSymbol printed with
     * the answer; index 2 labels the side c row with the hypotenuse symbol resource.
     */
    public final int[] variableSymbols = {
            R.string.var_math_theta_symbol,
            R.string.var_math_side_b_symbol,
            R.string.var_math_hypotenuse_symbol
    };

    /**
     * Created in onViewCreated, so calculate must not run before the view exists.
     */
    public PhysicsFormulas calculator;
    public FormulaChoiceListener listener;
    /**
     * The same object as listener, kept as a Context; the later casts to FormulaActivity assume
     * the host is that activity and would throw ClassCastException otherwise.
     */
    public Context hostContext;

    /**
     * 0 solves for the angle, 1 for side b, 2 for side c; onModeChanged changes it and then
     * rebuilds the layout and clears the inputs.
     */
    public int formulaMode = 0;
    /**
     * Intermediate values in base units; sideCValue ends every successful calculation holding the
     * displayed result in the answer unit, whatever the mode, and reset sets all three to 0.0.
     */
    public Double angleValue, sideBValue, sideCValue;
    /**
     * Set by updateMode and read by showResult, so updateMode must run before any result is shown.
     */
    public String unknownSymbol;

    public ImageButton equationButton, copyButton;
    public TextView angleLabel, sideBLabel, sideCLabel, unknownLabel,answerView;
    public LinearLayout angleRow, sideBRow, sideCRow;
    public TextInputEditText angleInput, sideBInput, sideCInput;
    public TextInputLayout angleLayout, sideBLayout, sideCLayout;
    public Spinner angleSpinner, sideBSpinner, sideCSpinner, answerSpinner;
    public Button calcButton;
    /**
     * Rebuilt by updateMode, with angle units in mode 0 and length units in modes 1 and 2, and
     * installed only on answerSpinner.
     */
    public ArrayAdapter unitAdapter;

    public final AnimationEndDispatcher copyAction = new AnimationEndDispatcher(this, 6);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(27, this);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Failing here means every later use of listener can skip a null check.
        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
            hostContext = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, and it supplies the erase action
        // handled below.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Erase clears all inputs and spinners but keeps the current mode; returning false leaves
        // any other item to the host.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }

        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and looks up views; listeners and mode setup wait for onViewCreated, when
        // every field here is assigned.
        View root = inflater.inflate(R.layout.fragment_f1_math_cosine, container, false);

        equationButton = root.findViewById(R.id.imb_equation);
        copyButton = root.findViewById(R.id.imb_copy);
        angleLabel = root.findViewById(R.id.txv_angle_1);
        sideBLabel = root.findViewById(R.id.txv_side_b);
        sideCLabel = root.findViewById(R.id.txv_side_c);
        unknownLabel = root.findViewById(R.id.txv_unknown);
        answerView = root.findViewById(R.id.txv_answer);
        angleRow = root.findViewById(R.id.lnl_angle_1);
        sideBRow = root.findViewById(R.id.lnl_side_b);
        sideCRow = root.findViewById(R.id.lnl_side_c);
        angleInput = root.findViewById(R.id.tie_angle_1);
        sideBInput = root.findViewById(R.id.tie_side_b);
        sideCInput = root.findViewById(R.id.tie_side_c);
        angleLayout = root.findViewById(R.id.til_angle_1);
        sideBLayout = root.findViewById(R.id.til_side_b);
        sideCLayout = root.findViewById(R.id.til_side_c);
        angleSpinner = root.findViewById(R.id.spn_angle_1);
        sideBSpinner = root.findViewById(R.id.spn_side_b);
        sideCSpinner = root.findViewById(R.id.spn_side_c);
        answerSpinner = root.findViewById(R.id.spn_answer);
        calcButton = root.findViewById(R.id.btn_calc);

        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Row labels and hints come from the index-aligned arrays, so row i always shows symbol i
        // and name i regardless of mode.
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[0], angleLabel);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[1], sideBLabel);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[2], sideCLabel);
        angleLayout.setHint(getResources().getString(variableNames[0]));
        sideBLayout.setHint(getResources().getString(variableNames[1]));
        sideCLayout.setHint(getResources().getString(variableNames[2]));

        // The index given to each end-icon listener identifies its field: 0 angle, 1 side b, 2
        // side c.
        angleLayout.setEndIconOnClickListener(new ClearFieldListener(this, 0));
        sideBLayout.setEndIconOnClickListener(new ClearFieldListener(this, 1));
        sideCLayout.setEndIconOnClickListener(new ClearFieldListener(this, 2));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        angleInput.setOnEditorActionListener(this);
        sideBInput.setOnEditorActionListener(this);
        sideCInput.setOnEditorActionListener(this);
        // One watcher serves all three fields; afterTextChanged tells them apart by comparing
        // Editable identity.
        angleInput.addTextChangedListener(this);
        sideBInput.addTextChangedListener(this);
        sideCInput.addTextChangedListener(this);
        angleSpinner.setOnItemSelectedListener(this);
        sideBSpinner.setOnItemSelectedListener(this);
        sideCSpinner.setOnItemSelectedListener(this);
        // answerSpinner is included, so choosing another result unit recomputes the answer when
        // the inputs allow it.
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        ((FormulaActivity) hostContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_math_cos_title));
        ((FormulaActivity) hostContext).setHeaderImage(R.drawable.img_f1_math_cos);

        calculator = new PhysicsFormulas(hostContext, 12);

        // updateMode must come first, because it installs the answer adapter and the unknownSymbol
        // that reset and showResult rely on.
        updateMode();
        reset();
    }

    @Override
    public final void onModeChanged(int selectedMode) {
        // Same order as in onViewCreated: rebuild the layout for the new mode, then clear all
        // state.
        formulaMode = selectedMode;
        updateMode();
        reset();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calc:
                calculate();
                break;

            case R.id.imb_copy:
                // The copy happens through copyAction once the click animation ends; a long press
                // goes to copyLongClickListener instead.
                ViewUtils.animateClick(copyButton, copyAction);
                break;

            case R.id.imb_equation:
                Resources resources = hostContext.getResources();
                ArrayList<IdTextParcelable> choices = new ArrayList<>();

                // Entry i pairs formula image i with variable name i, so the dialog lists its
                // entries in the mode numbering updateMode uses.
                for (int i = 0; i < formulaImages.length; i++) {
                    int drawableId = formulaImages[i];
                    String text = resources.getString(variableNames[i]);
                    choices.add(new IdTextParcelable(text, drawableId));
                }

                ((FormulaActivity) listener).showChoiceDialog(choices);
                break;
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only a field whose IME action updateMode set to Done starts a calculation here;
        // returning false for other actions leaves them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }

        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Runs for every spinner. When too many fields are blank, the answer only falls back to a
        // dash and no field is flagged.
        EditText[] editTexts = {angleInput, sideBInput, sideCInput};

        if (atMostOneEmpty(editTexts)) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // At or above the length limit only the edited field gets the overflow error; dropping
        // below it clears errors on all three fields, including errors set by calculate.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout layout;

            if (s == angleInput.getEditableText()) {
                layout = angleLayout;
            } else if (s == sideBInput.getEditableText()) {
                layout = sideBLayout;
            } else if (s == sideCInput.getEditableText()) {
                layout = sideCLayout;
            } else {
                // An Editable that belongs to none of the three fields is ignored.
                return;
            }

            layout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    /**
     * Each branch reads only the two inputs visible in that mode, in on-screen order, and stops at
     * the first failure: that field gets the message, focus and keyboard, and the answer reverts
     * to a dash. Distances are converted to unit position 0 and angles to position 1 before the
     * maths.
     */
    public final void calculate() {
        switch (formulaMode) {
            case 0: {
                try {
                    // A NumberFormatException or NullPointerException from parsing or conversion
                    // is shown as this field's error.
                    sideBValue = UnitConverter.parseInput(hostContext, sideBInput);
                    sideBValue = UnitConverter.convertDistance(sideBValue, sideBSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException error) {
                    sideBLayout.setError(error.getMessage());
                    sideBLayout.requestFocus();
                    showKeyboard(hostContext, sideBLayout);
                    showResult(null);
                    break;
                }

                Double sideCInputValue;
                try {
                    sideCInputValue = UnitConverter.parseInput(hostContext, sideCInput);
                    sideCInputValue = UnitConverter.convertDistance(sideCInputValue, sideCSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException error) {
                    sideCLayout.setError(error.getMessage());
                    sideCLayout.requestFocus();
                    showKeyboard(hostContext, sideCLayout);
                    showResult(null);
                    break;
                }

                try {
                    // The angle is treated as being in the unit at position 1 and converted to the
                    // answer spinner's unit; despite its name, sideCValue receives the displayed
                    // angle here.
                    angleValue = calculator.arccosineOfRatio(sideCInputValue, sideBValue);
                    sideCValue = UnitConverter.convertAngle(angleValue, 1, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException error) {
                    sideCLayout.setError(error.getMessage());
                    sideCLayout.requestFocus();
                    showKeyboard(hostContext, sideCLayout);
                    showResult(null);
                    break;
                } catch (IllegalArgumentException error) {
                    sideBLayout.setError(error.getMessage());
                    sideBLayout.requestFocus();
                    showKeyboard(hostContext, sideBLayout);
                    showResult(null);
                    break;
                }

                showResult(sideCValue);
                break;
            }

            case 1: {
                try {
                    angleValue = UnitConverter.parseInput(hostContext, angleInput);
                    // Position 1 is the unit that Math.cos receives below, which takes radians,
                    // and the limit check compares against Math.PI / 2 in that same unit.
                    angleValue = UnitConverter.convertAngle(angleValue, angleSpinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException error) {
                    angleLayout.setError(error.getMessage());
                    angleLayout.requestFocus();
                    showKeyboard(hostContext, angleLayout);
                    showResult(null);
                    break;
                }

                Double sideCInputValue;
                try {
                    sideCInputValue = UnitConverter.parseInput(hostContext, sideCInput);
                    sideCInputValue = UnitConverter.convertDistance(sideCInputValue, sideCSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException error) {
                    sideCLayout.setError(error.getMessage());
                    sideCLayout.requestFocus();
                    showKeyboard(hostContext, sideCLayout);
                    showResult(null);
                    break;
                }

                try {
                    double side = sideCInputValue;
                    double angle = angleValue;

                    // angles above 90 degrees are rejected
                    if (angle > Math.PI / 2) {
                        throw new IllegalArgumentException(calculator.getString(R.string.error_angle_90));
                    }

                    // Example: an angle of π/3 (about 1.047) with side c of 10 base units gives
                    // 0.5 × 10 = 5.0 for side b, which is then converted to the answer unit; an
                    // angle of exactly π/2 passes the check and gives a value near zero.
                    sideBValue = Math.cos(angle) * side;
                    sideCValue = UnitConverter.convertDistance(sideBValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (IllegalArgumentException error) {
                    angleLayout.setError(error.getMessage());
                    angleLayout.requestFocus();
                    showKeyboard(hostContext, angleLayout);
                    showResult(null);
                    break;
                }

                showResult(sideCValue);
                break;
            }

            case 2: {
                try {
                    angleValue = UnitConverter.parseInput(hostContext, angleInput);
                    // Converted to unit position 1, then passed to divideByCosAngle together with
                    // side b in base units.
                    angleValue = UnitConverter.convertAngle(angleValue, angleSpinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException error) {
                    angleLayout.setError(error.getMessage());
                    angleLayout.requestFocus();
                    showKeyboard(hostContext, angleLayout);
                    showResult(null);
                    break;
                }

                try {
                    sideBValue = UnitConverter.parseInput(hostContext, sideBInput);
                    sideBValue = UnitConverter.convertDistance(sideBValue, sideBSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException error) {
                    sideBLayout.setError(error.getMessage());
                    sideBLayout.requestFocus();
                    showKeyboard(hostContext, sideBLayout);
                    showResult(null);
                    break;
                }

                try {
                    // Side c is computed in base distance units and then converted to the answer
                    // unit; any ArithmeticException or IllegalArgumentException here goes on the
                    // angle field.
                    sideCValue = UnitConverter.convertDistance(calculator.divideByCosAngle(sideBValue, angleValue), 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException | IllegalArgumentException error) {
                    angleLayout.setError(error.getMessage());
                    angleLayout.requestFocus();
                    showKeyboard(hostContext, angleLayout);
                    showResult(null);
                    break;
                }

                showResult(sideCValue);
                break;
            }
        }
    }

    /**
     * Values, spinners, text and errors return to their initial state; clearing the text also runs
     * afterTextChanged for each field.
     */
    public final void reset() {
        angleValue = 0.0;
        sideBValue = 0.0;
        sideCValue = 0.0;
        angleSpinner.setSelection(0);
        sideBSpinner.setSelection(0);
        sideCSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        angleInput.setText("");
        sideBInput.setText("");
        sideCInput.setText("");
        showResult(null);
        clearErrors();
        // Focus goes to the first visible input: side b in mode 0, where the angle row is hidden,
        // and the angle in the other modes.
        TextInputEditText editText = (formulaMode == 0) ? sideBInput : angleInput;
        editText.requestFocus();
    }

    public final void clearErrors() {
        // Both the message and the enabled flag are cleared, so the layouts drop the space kept
        // for error text.
        angleLayout.setError(null);
        sideBLayout.setError(null);
        sideCLayout.setError(null);
        angleLayout.setErrorEnabled(false);
        sideBLayout.setErrorEnabled(false);
        sideCLayout.setErrorEnabled(false);
    }

    /**
     * For each mode, hides the row of the unknown, chains IME actions so Next walks the visible
     * fields and Done sits on the last one, and shows the unknown's image and name.
     */
    public final void updateMode() {
        Resources resources = hostContext.getResources();

        switch (formulaMode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_angle);
                equationButton.setImageResource(formulaImages[0]);
                unknownLabel.setText(resources.getString(variableNames[0]));
                unknownSymbol = resources.getString(variableSymbols[0]);
                angleRow.setVisibility(View.GONE);
                sideBRow.setVisibility(View.VISIBLE);
                sideCRow.setVisibility(View.VISIBLE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                sideBInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                sideCInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                sideBInput.requestFocus();
                break;

            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(formulaImages[1]);
                unknownLabel.setText(resources.getString(variableNames[1]));
                unknownSymbol = resources.getString(variableSymbols[1]);
                angleRow.setVisibility(View.VISIBLE);
                sideBRow.setVisibility(View.GONE);
                sideCRow.setVisibility(View.VISIBLE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                sideBInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                sideCInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                angleInput.requestFocus();
                break;

            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(formulaImages[2]);
                unknownLabel.setText(resources.getString(variableNames[2]));
                unknownSymbol = resources.getString(variableSymbols[2]);
                angleRow.setVisibility(View.VISIBLE);
                sideBRow.setVisibility(View.VISIBLE);
                sideCRow.setVisibility(View.GONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                sideBInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                sideCInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.requestFocus();
                break;
        }

        // Shared tail for all modes; one of the cases above must already have assigned
        // unitAdapter.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    public final void showResult(Double result) {
        String symbol, unit;

        if (result != null) {
            symbol = unknownSymbol;
            // The unit label is the answer spinner's current item, the same unit calculate
            // converted the result to.
            unit = (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition());
            answerView.setText(Html.fromHtml(appendAnswer(symbol, unit, result)));
            // On success the keyboard is dismissed, the app bar collapsed and every field error
            // cleared.
            hideKeyboard(hostContext, sideCInput);
            ((FormulaActivity) hostContext).collapseAppBar();
            clearErrors();
        } else {
            // A dash means no result, either after reset or after a failed calculation.
            answerView.setText("-");
        }
    }
}
