/*
 * Solves the arc-length relation delta-s = r * delta-theta for whichever of the three quantities
 * the current mode marks as unknown. The mode decides which two input rows are shown, which units
 * the answer spinner offers, the equation image and the caption. onModeChanged and onViewCreated
 * both run updateUnits and then resetFields, so the new answer spinner and the unknown's symbol
 * are in place before the fields are cleared. calculate parses the visible inputs and converts
 * them to shared base units, solves, converts the result into the chosen answer unit and passes it
 * to showResult, while parse or division failures go to showError on the field that caused them.
 * Text edits only check length limits; a calculation runs from the button, the Done key on the
 * last visible field, or a spinner change.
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

import androidx.activity.Labels;
import androidx.appcompat.widget.AnimationEndAction;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
import app.clip.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * The fragment is its own listener for clicks, editor actions, spinner selections and text
 * changes, so each handler has to tell its sources apart by view id or by which Editable changed.
 */
public class AngularDisplacementFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Set in onAttach from the host; onClick casts it to FormulaActivity to open the equation
     * chooser.
     */
    public FormulaChoiceListener formulaListener;

    /**
     * Same object as formulaListener, kept as a Context for resources, parsing and keyboard calls,
     * and cast to FormulaActivity for title, header image and app bar changes.
     */
    public Context hostContext;
    /**
     * Created in onViewCreated; it supplies the division-by-zero message in mode 1 and solveRadius
     * in mode 2.
     */
    public PhysicsFormulas calculator;

    /**
     * Every view field is bound in onCreateView and is null before then. The One/Two suffixes name
     * rows, not quantities: lengthOne holds delta-s, angleOne holds delta-theta and lengthTwo
     * holds the radius, matching how calculate uses them.
     */
    public TextView answerLabel, unknownLabel;
    public TextView lengthOneLabel, angleOneLabel, lengthTwoLabel;
    public LinearLayout lengthOneRow, angleOneRow, lengthTwoRow;
    public TextInputEditText lengthOneInput, angleOneInput, lengthTwoInput;
    public TextInputLayout lengthOneLayout, angleOneLayout, lengthTwoLayout;
    public Spinner lengthOneUnits, angleOneUnits, lengthTwoUnits, answerUnits;

    public Button calcButton;
    public ImageButton equationButton, copyButton;

    /**
     * Indexes the three arrays below; onModeChanged sets it and then rebuilds the screen.
     */
    public int mode = 0; // 0 = delta-s, 1 = delta-theta, 2 = radius

    /**
     * Parallel to labels and symbols, with one entry per mode in mode order; onClick loops to
     * drawables.length and reads labels[i], so all three arrays must keep the same length and
     * order.
     */
    public final int[] drawables = {
            R.drawable.img_calc_f1_mcu_angular_displacement_ds,
            R.drawable.img_calc_f1_mcu_angular_displacement_dtheta,
            R.drawable.img_calc_f1_mcu_angular_displacement_r
    };

    /**
     * Hint text for each input layout and caption for the unknown, indexed by mode.
     */
    public final int[] labels = {
            R.string.var_length_position_variation,
            R.string.var_angular_displacement_variation,
            R.string.var_length_radius_circular
    };

    /**
     * Symbols shown beside each input; the unknown's symbol also starts the answer caption.
     */
    public final int[] symbols = {
            R.string.var_length_symbol_ds,
            R.string.var_angular_displacement_symbol_dtheta,
            R.string.var_length_symbol_r
    };

    /**
     * Symbol of the current unknown, set by updateUnits and read by showResult to start the answer
     * text.
     */
    public String unitSymbol;
    /**
     * The last computed values, in base units except answerValue, which is in the chosen answer
     * unit; resetFields sets all four to zero, and a failed parse leaves the earlier values
     * unchanged.
     */
    public Double lengthOneValue, angleOneValue, lengthTwoValue, answerValue;

    /**
     * Rebuilt by updateUnits for each mode and installed only on answerUnits.
     */
    public ArrayAdapter unitAdapter;

    /**
     * Run by ViewUtils.animateClick when the copy button is tapped.
     */
    public final AnimationEndAction copyCallback = new AnimationEndAction(14, this);

    /**
     * Installed as the copy button's long-click handler in onViewCreated.
     */
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(5, this);

    /**
     * Fails fast with a RuntimeException when the host lacks FormulaChoiceListener, because later
     * code casts the host and uses hostContext without checks.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
            hostContext = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    /**
     * Opting into the options menu is what makes the framework call onCreateOptionsMenu and
     * onOptionsItemSelected here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Inflates without attaching to the container, because the fragment framework adds the
     * returned view itself; every view field is bound here, before onViewCreated wires them.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f1_angular_displacement_1,
                container, false);
        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerLabel = view.findViewById(R.id.txv_answer);
        lengthOneLabel = view.findViewById(R.id.txv_length_1);
        angleOneLabel = view.findViewById(R.id.txv_angle_1);
        lengthTwoLabel = view.findViewById(R.id.txv_length_2);
        lengthOneRow = view.findViewById(R.id.lnl_length_1);
        angleOneRow = view.findViewById(R.id.lnl_angle_1);
        lengthTwoRow = view.findViewById(R.id.lnl_length_2);
        lengthOneInput = view.findViewById(R.id.tie_length_1);
        angleOneInput = view.findViewById(R.id.tie_angle_1);
        lengthTwoInput = view.findViewById(R.id.tie_length_2);
        lengthOneLayout = view.findViewById(R.id.til_length_1);
        angleOneLayout = view.findViewById(R.id.til_angle_1);
        lengthTwoLayout = view.findViewById(R.id.til_length_2);
        lengthOneUnits = view.findViewById(R.id.spn_length_1);
        angleOneUnits = view.findViewById(R.id.spn_angle_1);
        lengthTwoUnits = view.findViewById(R.id.spn_length_2);
        answerUnits = view.findViewById(R.id.spn_answer);
        calcButton = view.findViewById(R.id.btn_calc);
        return view;
    }

    /**
     * Handles only the erase action; returning false for any other item lets other handlers in the
     * menu chain take it.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_erase) {
            resetFields();
            return true;
        }
        return false;
    }

    /**
     * The wiring depends on the views bound in onCreateView. calculator is created before
     * updateUnits and resetFields, and updateUnits runs first so answerUnits has its adapter and
     * unitSymbol is set before resetFields selects position 0 and clears the answer.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Labels.setHtml(getResources(), symbols[0], lengthOneLabel);
        Labels.setHtml(getResources(), symbols[1], angleOneLabel);
        Labels.setHtml(getResources(), symbols[2], lengthTwoLabel);
        lengthOneLayout.setHint(getResources().getString(labels[0]));
        angleOneLayout.setHint(getResources().getString(labels[1]));
        lengthTwoLayout.setHint(getResources().getString(labels[2]));
        // Each end icon gets a listener built with the index of its field: lengthOne 0, angleOne
        // 1, lengthTwo 2.
        lengthOneLayout.setEndIconOnClickListener(new ClearFieldClickListener5(this, 0));
        angleOneLayout.setEndIconOnClickListener(new ClearFieldClickListener5(this, 1));
        lengthTwoLayout.setEndIconOnClickListener(new ClearFieldClickListener5(this, 2));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        lengthOneInput.setOnEditorActionListener(this);
        angleOneInput.setOnEditorActionListener(this);
        lengthTwoInput.setOnEditorActionListener(this);
        lengthOneInput.addTextChangedListener(this);
        angleOneInput.addTextChangedListener(this);
        lengthTwoInput.addTextChangedListener(this);
        lengthOneUnits.setOnItemSelectedListener(this);
        angleOneUnits.setOnItemSelectedListener(this);
        lengthTwoUnits.setOnItemSelectedListener(this);
        answerUnits.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);
        ((FormulaActivity) hostContext)
                .setCollapsingTitle(getResources().getString(R.string.subgroup_f1_mcu_angular_displacement_1_title));
        ((FormulaActivity) hostContext)
                .setHeaderImage(R.drawable.img_f1_mcu_angular_displacement_1);
        calculator = new PhysicsFormulas(hostContext, 4);
        updateUnits();
        resetFields();
    }

    /**
     * Flags the field whose text reached getTieMaxLength by matching the Editable against each
     * input's own; text from any other source is ignored. Below the limit, all three layouts are
     * cleared, so typing in one field also removes errors shown on the others.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout layout;
            if (s == angleOneInput.getEditableText()) {
                layout = angleOneLayout;
            } else if (s == lengthOneInput.getEditableText()) {
                layout = lengthOneLayout;
            } else if (s == lengthTwoInput.getEditableText()) {
                layout = lengthTwoLayout;
            } else {
                return;
            }
            layout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not used in this class
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyCallback);
        } else if (id == R.id.imb_equation) {
            // Builds one choice per mode, in mode order, pairing that mode's label caption with
            // its equation drawable.
            Resources res = hostContext.getResources();
            ArrayList<IdTextParcelable> list = new ArrayList<>();
            for (int i = 0; i < drawables.length; i++) {
                int drawable = drawables[i];
                String caption = res.getString(labels[i]);
                list.add(new IdTextParcelable(caption, drawable));
            }
            ((FormulaActivity) formulaListener).showChoiceDialog(list);
        }
    }

    /**
     * Only the Done action calculates, and updateUnits gives Done to the last visible input of
     * each mode; other actions return false, so the default handling, such as moving to the next
     * field, still runs.
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    /**
     * Any spinner change recalculates when atMostOneEmpty accepts the three inputs, so switching
     * units updates a shown result; otherwise the answer resets to a dash.
     */
    @Override
    public final void onItemSelected(AdapterView av, View v, int pos, long id) {
        if (atMostOneEmpty(
                new EditText[]{lengthOneInput, angleOneInput, lengthTwoInput})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView av) {
        // Not used in this class
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Not used in this class
    }

    /**
     * updateUnits must come before resetFields, because the new answer adapter has to be installed
     * before resetFields selects its first item.
     */
    @Override
    public final void onModeChanged(int mode) {
        this.mode = mode;
        updateUnits();
        resetFields();
    }

    /**
     * Each mode reads only its two visible inputs. Lengths are converted to length index 0 and
     * angles to angle index 1, which are the same indices used when converting the result back. On
     * any failure the switch breaks out right after showError, so no result is shown.
     */
    public final void calculate() {
        switch (mode) {
            case 0:
                try {
                    angleOneValue = UnitConverter.parseInput(hostContext, angleOneInput);
                    angleOneValue = UnitConverter.convertAngle(
                            angleOneValue, angleOneUnits.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException nfne) {
                    // The message from the parse or conversion failure is shown under this field.
                    showError(hostContext, angleOneLayout, nfne.getMessage());
                    break;
                }
                try {
                    lengthTwoValue = UnitConverter.parseInput(hostContext, lengthTwoInput);
                    lengthTwoValue = UnitConverter.convertDistance(
                            lengthTwoValue, lengthTwoUnits.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfne) {
                    showError(hostContext, lengthTwoLayout, nfne.getMessage());
                    break;
                }
                // Arc length: delta-s = r * delta-theta
                lengthOneValue = lengthTwoValue * angleOneValue;
                // Example: a radius of 2 and delta-theta of 0.5, both already in the base units,
                // give delta-s = 1.0, which is then converted from length index 0 into the
                // selected answer unit.
                answerValue = UnitConverter.convertDistance(
                        lengthOneValue, 0, answerUnits.getSelectedItemPosition());
                showResult(answerValue);
                break;
            case 1:
                try {
                    lengthOneValue = UnitConverter.parseInput(hostContext, lengthOneInput);
                    lengthOneValue = UnitConverter.convertDistance(
                            lengthOneValue, lengthOneUnits.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfne) {
                    showError(hostContext, lengthOneLayout, nfne.getMessage());
                    break;
                }
                try {
                    lengthTwoValue = UnitConverter.parseInput(hostContext, lengthTwoInput);
                    lengthTwoValue = UnitConverter.convertDistance(
                            lengthTwoValue, lengthTwoUnits.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfne) {
                    showError(hostContext, lengthTwoLayout, nfne.getMessage());
                    break;
                }
                // The zero check runs on the converted radius. A radius that comes out as exactly
                // 0.0 stops here with the division-by-zero message on the radius field, instead of
                // producing Infinity or NaN. Example: delta-s 3 and r 1.5 give 2.0 in angle index
                // 1.
                try {
                    // Angle: delta-theta = delta-s / r
                    if (lengthTwoValue == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    angleOneValue = lengthOneValue / lengthTwoValue;
                    answerValue = UnitConverter.convertAngle(
                            angleOneValue, 1, answerUnits.getSelectedItemPosition());
                } catch (ArithmeticException ae) {
                    showError(hostContext, lengthTwoLayout, ae.getMessage());
                    break;
                }
                showResult(answerValue);
                break;
            case 2:
                try {
                    lengthOneValue = UnitConverter.parseInput(hostContext, lengthOneInput);
                    lengthOneValue = UnitConverter.convertDistance(
                            lengthOneValue, lengthOneUnits.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfne) {
                    showError(hostContext, lengthOneLayout, nfne.getMessage());
                    break;
                }
                try {
                    angleOneValue = UnitConverter.parseInput(hostContext, angleOneInput);
                    angleOneValue = UnitConverter.convertAngle(
                            angleOneValue, angleOneUnits.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException nfne) {
                    showError(hostContext, angleOneLayout, nfne.getMessage());
                    break;
                }
                try {
                    // solveRadius does the division for this mode, and any ArithmeticException it
                    // throws is reported on the angle field.
                    lengthTwoValue = calculator.solveRadius(lengthOneValue, angleOneValue);
                    answerValue = UnitConverter.convertDistance(
                            lengthTwoValue, 0, answerUnits.getSelectedItemPosition());
                } catch (ArithmeticException ae) {
                    showError(hostContext, angleOneLayout, ae.getMessage());
                    break;
                }
                showResult(answerValue);
                break;
        }
    }

    /**
     * Zeroes the values, selects the first unit in every spinner, empties the texts, shows a dash
     * and clears errors. Focus then goes to angleOneInput in mode 0, because the lengthOne row is
     * hidden there; modes 1 and 2 show lengthOne first.
     */
    public final void resetFields() {
        lengthOneValue = 0d;
        angleOneValue = 0d;
        lengthTwoValue = 0d;
        answerValue = 0d;
        lengthOneUnits.setSelection(0);
        angleOneUnits.setSelection(0);
        lengthTwoUnits.setSelection(0);
        answerUnits.setSelection(0);
        lengthOneInput.setText("");
        angleOneInput.setText("");
        lengthTwoInput.setText("");
        showResult(null);
        clearErrors();
        (mode == 0 ? angleOneInput : lengthOneInput).requestFocus();
    }

    /**
     * Removes each message and also turns the error area off on all three layouts.
     */
    public final void clearErrors() {
        lengthOneLayout.setError(null);
        angleOneLayout.setError(null);
        lengthTwoLayout.setError(null);
        lengthOneLayout.setErrorEnabled(false);
        angleOneLayout.setErrorEnabled(false);
        lengthTwoLayout.setErrorEnabled(false);
    }

    /**
     * For each mode this hides the unknown's row and gives the answer spinner length or angle
     * units to match the unknown. It also sets the IME actions so Next moves through the visible
     * inputs and Done on the last one calculates, while the hidden input gets no action.
     */
    public final void updateUnits() {
        Resources res = hostContext.getResources();
        switch (mode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(drawables[0]);
                unknownLabel.setText(res.getString(labels[0]));
                unitSymbol = res.getString(symbols[0]);
                lengthOneRow.setVisibility(View.GONE);
                angleOneRow.setVisibility(View.VISIBLE);
                lengthTwoRow.setVisibility(View.VISIBLE);
                lengthOneInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleOneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthTwoInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                angleOneInput.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_angle);
                equationButton.setImageResource(drawables[1]);
                unknownLabel.setText(res.getString(labels[1]));
                unitSymbol = res.getString(symbols[1]);
                lengthOneRow.setVisibility(View.VISIBLE);
                angleOneRow.setVisibility(View.GONE);
                lengthTwoRow.setVisibility(View.VISIBLE);
                lengthOneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angleOneInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthTwoInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lengthOneInput.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(drawables[2]);
                unknownLabel.setText(res.getString(labels[2]));
                unitSymbol = res.getString(symbols[2]);
                lengthOneRow.setVisibility(View.VISIBLE);
                angleOneRow.setVisibility(View.VISIBLE);
                lengthTwoRow.setVisibility(View.GONE);
                lengthOneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angleOneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lengthTwoInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthOneInput.requestFocus();
                break;
        }
        // The adapter is created fresh on each call, and only answerUnits receives it.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnits.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Puts the message on the failing field's layout, focuses it, raises the keyboard and replaces
     * any previous answer with a dash.
     */
    public final void showError(Context context, TextInputLayout requester, String error) {
        requester.setError(error);
        requester.requestFocus();
        showKeyboard(context, requester);
        showResult(null);
    }

    /**
     * null means no answer and shows a dash. A value is appended through appendAnswer to the
     * unknown's symbol together with the selected answer unit, rendered as HTML, and then the
     * keyboard is hidden, the app bar collapsed and the errors cleared.
     */
    public final void showResult(Double value) {
        if (value != null) {
            String cap = unitSymbol;
            AdapterView units = answerUnits;
            cap = appendAnswer(cap, (String) units.getItemAtPosition((units).getSelectedItemPosition()), value);
            answerLabel.setText(Html.fromHtml(cap));
            hideKeyboard(hostContext, lengthTwoInput);
            ((FormulaActivity) hostContext).collapseAppBar();
            clearErrors();
        } else {
            answerLabel.setText("-");
        }
    }
}
