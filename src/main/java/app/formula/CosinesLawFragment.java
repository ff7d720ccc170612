/*
 * Solves a triangle with the law of cosines in one of two modes: mode 0 finds side a from sides b,
 * c and the included angle, and mode 1 finds the angle from all three sides. Views are bound in
 * onCreateView and wired in onViewCreated, where the fragment itself listens for clicks, editor
 * actions, text changes and spinner picks. Each input is parsed and converted to a shared unit
 * index before the formula runs, and the result is converted to the answer spinner's unit and
 * shown. Any failure marks the offending field and blanks the answer. A mode switch goes through
 * onModeChanged, which rebuilds the layout and then resets all inputs and values.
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

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.clip.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for five interfaces, so shared callbacks such as onClick and
 * onItemSelected must tell their sources apart by view id or by editable identity.
 */
public class CosinesLawFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {
    public ImageButton equationButton;
    public ImageButton copyButton;
    public TextView unknownLabel;
    public TextView answerView;
    public LinearLayout sideALayout;
    public LinearLayout sideBLayout;
    public LinearLayout sideCLayout;
    public LinearLayout angle1Layout;
    public TextView sideALabel;
    public TextView sideBLabel;
    public TextView sideCLabel;
    public TextView angle1Label;
    public TextInputEditText sideAInput;
    public TextInputEditText sideBInput;
    public TextInputEditText angle1Input;
    public TextInputEditText sideCInput;
    public TextInputLayout sideAInputLayout;
    public TextInputLayout sideBInputLayout;
    public TextInputLayout sideCInputLayout;
    public TextInputLayout angle1InputLayout;
    public Spinner sideAUnitSpinner;
    public Spinner sideBUnitSpinner;
    public Spinner sideCUnitSpinner;
    public Spinner angle1UnitSpinner;
    public Spinner answerUnitSpinner;
    public Button calcButton;
    /**
     * Chooses the unknown: 0 solves side a and 1 solves the angle; calculate ignores any other
     * value.
     */
    public int mode = 0;
    /**
     * Used only by the answer spinner, and rebuilt from the length or angle unit array each time
     * updateUnitUi runs.
     */
    public ArrayAdapter unitAdapter;
    /**
     * Symbol of the current unknown, passed to appendAnswer whenever a result is displayed.
     */
    public String answerUnit;
    /**
     * Hold the values of the last calculation after conversion to the working units; reset sets
     * them to 0.0 rather than null.
     */
    public Double sideAValue;
    public Double sideBValue;
    public Double sideCValue;
    public Double angle1Value;
    public Double answerValue;
    /**
     * These three arrays are indexed by mode: entry 0 describes side a and entry 1 the angle. The
     * equation dialog and updateUnitUi both rely on this order.
     */
    public final int[] equationImages = {R.drawable.img_calc_f1_math_cos_law_a, R.drawable.img_calc_f1_math_cos_law_theta};
    public final int[] labelIds = {R.string.var_math_side_a, R.string.var_math_theta};
    public final int[] symbolIds = {R.string.var_math_side_a_symbol, R.string.var_math_theta_symbol};
    /**
     * Created in onViewCreated; it supplies triangleAngle for mode 1 and the error strings used in
     * mode 0.
     */
    public PhysicsFormulas calculator;
    /**
     * The attached activity, stored in onAttach and later cast to FormulaActivity for title,
     * header, app bar and dialog calls.
     */
    public Context activityContext;
    public final AnimationEndDispatcher copyListener = new AnimationEndDispatcher(this, 7);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(28, this);
    public FormulaChoiceListener formulaListener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            this.formulaListener = (FormulaChoiceListener)context;
            this.activityContext = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Only inflates and binds views here; texts and listeners are set in onViewCreated.
        // Passing false leaves attaching the view to the container to the framework.
        View fragmentLayout = layoutInflater.inflate(R.layout.fragment_f1_math_cosines_law, viewGroup, false);
        equationButton = fragmentLayout.findViewById(R.id.imb_equation);
        copyButton = fragmentLayout.findViewById(R.id.imb_copy);
        unknownLabel = fragmentLayout.findViewById(R.id.txv_unknown);
        answerView = fragmentLayout.findViewById(R.id.txv_answer);
        sideALabel = fragmentLayout.findViewById(R.id.txv_side_a);
        sideBLabel = fragmentLayout.findViewById(R.id.txv_side_b);
        sideCLabel = fragmentLayout.findViewById(R.id.txv_side_c);
        angle1Label = fragmentLayout.findViewById(R.id.txv_angle_1);
        sideALayout = fragmentLayout.findViewById(R.id.lnl_side_a);
        sideBLayout = fragmentLayout.findViewById(R.id.lnl_side_b);
        sideCLayout = fragmentLayout.findViewById(R.id.lnl_side_c);
        angle1Layout = fragmentLayout.findViewById(R.id.lnl_angle_1);
        sideAInput = fragmentLayout.findViewById(R.id.tie_side_a);
        sideBInput = fragmentLayout.findViewById(R.id.tie_side_b);
        sideCInput = fragmentLayout.findViewById(R.id.tie_side_c);
        angle1Input = fragmentLayout.findViewById(R.id.tie_angle_1);
        sideAInputLayout = fragmentLayout.findViewById(R.id.til_side_a);
        sideBInputLayout = fragmentLayout.findViewById(R.id.til_side_b);
        sideCInputLayout = fragmentLayout.findViewById(R.id.til_side_c);
        angle1InputLayout = fragmentLayout.findViewById(R.id.til_angle_1);
        sideAUnitSpinner = fragmentLayout.findViewById(R.id.spn_side_a);
        sideBUnitSpinner = fragmentLayout.findViewById(R.id.spn_side_b);
        sideCUnitSpinner = fragmentLayout.findViewById(R.id.spn_side_c);
        angle1UnitSpinner = fragmentLayout.findViewById(R.id.spn_angle_1);
        answerUnitSpinner = fragmentLayout.findViewById(R.id.spn_answer);
        calcButton = fragmentLayout.findViewById(R.id.btn_calc);
        return fragmentLayout;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_erase: {
                reset();
                return true;
            }
            default: {
                // Returning false leaves any other menu item for the activity to handle.
                return false;
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Symbol strings are rendered through Html.fromHtml. Sides b and c read their resources
        // directly because the arrays only cover side a and the angle.
        sideALabel.setText(Html.fromHtml(getResources().getString(symbolIds[0])));
        sideBLabel.setText(Html.fromHtml(getResources().getString(R.string.var_math_side_b_symbol)));
        sideCLabel.setText(Html.fromHtml(getResources().getString(R.string.var_math_side_c_symbol)));
        angle1Label.setText(Html.fromHtml(getResources().getString(symbolIds[1])));

        sideAInputLayout.setHint(getResources().getString(labelIds[0]));
        sideBInputLayout.setHint(getResources().getString(R.string.var_math_side_b));
        sideCInputLayout.setHint(getResources().getString(R.string.var_math_side_c));
        angle1InputLayout.setHint(getResources().getString(labelIds[1]));

        // The index follows the field order a, b, c, angle.
        sideAInputLayout.setEndIconOnClickListener(new UnitClickListener(this, 0));
        sideBInputLayout.setEndIconOnClickListener(new UnitClickListener(this, 1));
        sideCInputLayout.setEndIconOnClickListener(new UnitClickListener(this, 2));
        angle1InputLayout.setEndIconOnClickListener(new UnitClickListener(this, 3));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);

        // Every input reports editor actions, but only the field that updateUnitUi gives
        // IME_ACTION_DONE can trigger a calculation from the keyboard.
        sideAInput.setOnEditorActionListener(this);
        sideBInput.setOnEditorActionListener(this);
        angle1Input.setOnEditorActionListener(this);
        sideCInput.setOnEditorActionListener(this);

        sideAInput.addTextChangedListener(this);
        sideBInput.addTextChangedListener(this);
        angle1Input.addTextChangedListener(this);
        sideCInput.addTextChangedListener(this);

        // All five spinners share one handler, so changing any unit, including the answer unit,
        // recalculates when the inputs allow it.
        sideAUnitSpinner.setOnItemSelectedListener(this);
        sideBUnitSpinner.setOnItemSelectedListener(this);
        angle1UnitSpinner.setOnItemSelectedListener(this);
        sideCUnitSpinner.setOnItemSelectedListener(this);
        answerUnitSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        ((FormulaActivity)activityContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_math_cos_law_title));
        ((FormulaActivity)activityContext).setHeaderImage(R.drawable.img_f1_math_cos_law);
        // updateUnitUi must run before reset so that field visibility, IME actions and the answer
        // spinner's adapter match the mode before inputs are cleared and focus is placed.
        calculator = new PhysicsFormulas(activityContext, 12);
        updateUnitUi();
        reset();
    }

    /**
     * Clears the errors on all four layouts at once, whichever field raised them. Disabling the
     * error also removes the space the error text reserved under each field.
     */
    public final void clearErrors() {
        sideAInputLayout.setError(null);
        sideBInputLayout.setError(null);
        sideCInputLayout.setError(null);
        angle1InputLayout.setError(null);
        sideAInputLayout.setErrorEnabled(false);
        sideBInputLayout.setErrorEnabled(false);
        sideCInputLayout.setErrorEnabled(false);
        angle1InputLayout.setErrorEnabled(false);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Text at or beyond getTieMaxLength gets the overflow message. The Editable is matched by
        // identity against each input to find which layout to mark.
        if (editable.length() >= getTieMaxLength()) {
            if (editable == sideAInput.getEditableText()) {
                sideAInputLayout.setError(getOverflowMessage(2));
            }
            if (editable == sideBInput.getEditableText()) {
                sideBInputLayout.setError(getOverflowMessage(2));
            }
            if (editable == sideCInput.getEditableText()) {
                sideCInputLayout.setError(getOverflowMessage(2));
            }
            if (editable == angle1Input.getEditableText()) {
                angle1InputLayout.setError(getOverflowMessage(2));
            }
            // Returning here keeps the overflow message. Shorter text falls through and clears
            // every field's error, including errors raised by calculate.
            return;
        }
        clearErrors();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calc: {
                calculate();
                break;
            }
            case R.id.imb_copy: {
                // The copy button's click goes through ViewUtils.animateClick with copyListener,
                // while a long press uses copyLongClickListener.
                ViewUtils.animateClick(copyButton, copyListener);
                break;
            }
            case R.id.imb_equation: {
                // Builds one choice per mode, pairing each label with its equation image in index
                // order 0 then 1, the same order mode uses.
                Resources resources = activityContext.getResources();
                List<IdTextParcelable> items = new ArrayList<>();
                for (int i = 0; i < equationImages.length; i++) {
                    int resourceId = equationImages[i];
                    String label = resources.getString(labelIds[i]);
                    items.add(new IdTextParcelable(label, resourceId));
                }
                ((FormulaActivity) formulaListener).showChoiceDialog(items);
                break;
            }
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the done action calculates. Returning false for NEXT and other actions keeps the
        // keyboard's default handling, such as moving focus.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Recalculates only when atMostOneEmpty holds for the four inputs; otherwise the old
        // answer is replaced by the empty result.
        if (atMostOneEmpty(new EditText[]{sideAInput, sideBInput, sideCInput, angle1Input})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public final void calculate() {
        // Mode 0 parses and converts b, c and then the angle. The first failure marks that field
        // and returns, so later fields are not checked.
        if (mode == 0) {
            try {
                sideBValue = UnitConverter.parseInput(activityContext, sideBInput);
                // Lengths are converted from the selected unit to unit index 0, so b and c are
                // combined in one unit. The answer is converted back out of index 0.
                sideBValue = UnitConverter.convertDistance(sideBValue, sideBUnitSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(activityContext, sideBInputLayout, e.getMessage());
                return;
            }
            try {
                sideCValue = UnitConverter.parseInput(activityContext, sideCInput);
                sideCValue = UnitConverter.convertDistance(sideCValue, sideCUnitSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(activityContext, sideCInputLayout, e.getMessage());
                return;
            }
            try {
                angle1Value = UnitConverter.parseInput(activityContext, angle1Input);
                // The angle is converted to unit index 1 before being compared with Math.PI and
                // passed to Math.cos, which works in radians.
                angle1Value = UnitConverter.convertAngle(angle1Value, angle1UnitSpinner.getSelectedItemPosition(), 1);
            } catch (NumberFormatException | NullPointerException e) {
                showError(activityContext, angle1InputLayout, e.getMessage());
                return;
            }
            try {
                double sideB = sideBValue;
                double sideC = sideCValue;
                double angle = angle1Value;
                // Angles above π are rejected. Exactly π passes and gives squared = (b + c)², so a
                // = b + c.
                if (angle > Math.PI) {
                    throw new IllegalArgumentException(calculator.getString(R.string.error_angle_180));
                }
                // law of cosines: a² = b² + c² - 2bc·cos(θ)
                double squared = sideC * sideC + sideB * sideB - Math.cos(angle) * (sideB * 2.0 * sideC);
                // Example: b = 3, c = 4 and angle = π/2 give cos = 0, squared = 9 + 16 = 25 and a
                // = 5. A negative value is reported as an error rather than passed to Math.sqrt,
                // which would return NaN.
                if (squared < 0.0) {
                    throw new IllegalArgumentException(calculator.getString(R.string.error_negative_root));
                }
                sideAValue = Math.sqrt(squared);
                answerValue = UnitConverter.convertDistance(sideAValue, 0, answerUnitSpinner.getSelectedItemPosition());
            } catch (IllegalArgumentException e2) {
                // Both errors raised in this block are shown on the angle field.
                showError(activityContext, angle1InputLayout, e2.getMessage());
                return;
            }
            // Reached only when every step succeeded; answerValue is already in the answer
            // spinner's unit.
            showResult(answerValue);
        } else if (mode == 1) {
            // Mode 1 parses all three sides and converts them to unit index 0, stopping at the
            // first field that fails.
            try {
                sideAValue = UnitConverter.parseInput(activityContext, sideAInput);
                sideAValue = UnitConverter.convertDistance(sideAValue, sideAUnitSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(activityContext, sideAInputLayout, e.getMessage());
                return;
            }
            try {
                sideBValue = UnitConverter.parseInput(activityContext, sideBInput);
                sideBValue = UnitConverter.convertDistance(sideBValue, sideBUnitSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(activityContext, sideBInputLayout, e.getMessage());
                return;
            }
            try {
                sideCValue = UnitConverter.parseInput(activityContext, sideCInput);
                sideCValue = UnitConverter.convertDistance(sideCValue, sideCUnitSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(activityContext, sideCInputLayout, e.getMessage());
                return;
            }
            try {
                // triangleAngle's result is treated as being in unit index 1 and converted from
                // there to the answer spinner's unit.
                angle1Value = calculator.triangleAngle(sideAValue, sideBValue, sideCValue);
                answerValue = UnitConverter.convertAngle(angle1Value, 1, answerUnitSpinner.getSelectedItemPosition());
            } catch (ArithmeticException e2) {
                // An ArithmeticException is placed on side b when b is 0 and on side c otherwise;
                // for example, b = 0 and c = 5 marks b.
                if (sideBValue == 0.0) {
                    showError(activityContext, sideBInputLayout, e2.getMessage());
                } else {
                    showError(activityContext, sideCInputLayout, e2.getMessage());
                }
                return;
            } catch (IllegalArgumentException e2) {
                // the sides cannot form a triangle: mark all three
                showError(activityContext, sideAInputLayout, e2.getMessage());
                showError(activityContext, sideBInputLayout, e2.getMessage());
                showError(activityContext, sideCInputLayout, e2.getMessage());
                return;
            }
            showResult(answerValue);
        }
    }

    public final void reset() {
        // Stored values go to 0.0 and every spinner returns to its first unit before the inputs
        // are emptied.
        sideAValue = 0.0;
        sideBValue = 0.0;
        angle1Value = 0.0;
        sideCValue = 0.0;
        answerValue = 0.0;
        sideAUnitSpinner.setSelection(0);
        sideBUnitSpinner.setSelection(0);
        sideCUnitSpinner.setSelection(0);
        angle1UnitSpinner.setSelection(0);
        answerUnitSpinner.setSelection(0);
        sideAInput.setText("");
        sideBInput.setText("");
        angle1Input.setText("");
        sideCInput.setText("");
        // The answer shows its empty state and errors are cleared. Focus then goes to the first
        // visible input: side b in mode 0, where side a is hidden, and side a otherwise.
        showResult(null);
        clearErrors();
        (mode == 0 ? sideBInput : sideAInput).requestFocus();
    }

    /**
     * Runs the same four steps as the clear listeners do in their fragments: empty the field,
     * focus it, blank the answer and clear errors.
     */
    public final void clearField(TextInputEditText field) {
        field.setText("");
        field.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Reconfigures the layout for the current mode. The unknown's field is hidden, the last
     * visible field gets IME_ACTION_DONE so the keyboard's done key calculates, and the answer
     * spinner gets units of the unknown's kind.
     */
    public final void updateUnitUi() {
        Resources resources = activityContext.getResources();
        if (mode == 0) {
            unitAdapter = createSpinnerAdapter(R.array.units_length);
            equationButton.setImageResource(equationImages[0]);
            unknownLabel.setText(resources.getString(labelIds[0]));
            answerUnit = resources.getString(symbolIds[0]);
            sideALayout.setVisibility(View.GONE);
            sideBLayout.setVisibility(View.VISIBLE);
            sideCLayout.setVisibility(View.VISIBLE);
            angle1Layout.setVisibility(View.VISIBLE);
            sideAInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            sideBInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            sideCInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            angle1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            sideBInput.requestFocus();
        } else if (mode == 1) {
            // Mode 1 solves an angle, so the answer spinner switches to angle units, side a
            // becomes an input and the angle field is hidden.
            unitAdapter = createSpinnerAdapter(R.array.units_angle);
            equationButton.setImageResource(equationImages[1]);
            unknownLabel.setText(resources.getString(labelIds[1]));
            answerUnit = resources.getString(symbolIds[1]);
            sideALayout.setVisibility(View.VISIBLE);
            sideBLayout.setVisibility(View.VISIBLE);
            sideCLayout.setVisibility(View.VISIBLE);
            angle1Layout.setVisibility(View.GONE);
            sideAInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            sideBInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            sideCInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            angle1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
            sideAInput.requestFocus();
        }
        // This tail is shared by both modes and relies on one of the branches above having set
        // unitAdapter.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerUnitSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Marks one layout, moves focus and the keyboard to it, and blanks the answer so that no old
     * result stays beside an error.
     */
    public final void showError(Context context, TextInputLayout inputLayout, String message) {
        inputLayout.setError(message);
        inputLayout.requestFocus();
        showKeyboard(context, inputLayout);
        showResult(null);
    }

    @Override
    public final void onModeChanged(int mode) {
        this.mode = mode;
        updateUnitUi();
        reset();
    }

    public final void showResult(Double value) {
        // A non-null value is formatted with the unknown's symbol and the selected answer unit. On
        // success the method also hides the keyboard, collapses the app bar and clears errors.
        if (value != null) {
            answerView.setText(Html.fromHtml(appendAnswer(answerUnit, (String) answerUnitSpinner.getItemAtPosition(answerUnitSpinner.getSelectedItemPosition()), value)));
            hideKeyboard(activityContext, sideCInput);
            ((FormulaActivity) activityContext).collapseAppBar();
            clearErrors();
            return;
        }
        // A null value shows a dash; callers pass null to blank the answer after errors, clears
        // and resets.
        answerView.setText("-");
    }
}
