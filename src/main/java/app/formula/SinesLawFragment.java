/*
 * Solves one unknown of a triangle by the law of sines: side a, side b, angle alpha or angle beta,
 * chosen by the field mode. updateMode hides the input row of the unknown, switches the answer
 * spinner between length and angle units and sets the keyboard action chain. calculate then parses
 * the three visible inputs, converts them to internal units, calls PhysicsFormulas and converts
 * the answer to the unit picked on the answer spinner. A calculation starts from the Done key, the
 * calculate button, or a spinner change. The value fields are shared between calculate and
 * showResult, while showError and clearErrors manage the error text on the four input layouts.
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
 * One instance is the listener for clicks, keyboard actions, spinner selections and text changes
 * on every view wired in onViewCreated, so each callback must tell its source apart by id or by
 * reference.
 */
public class SinesLawFragment extends CalculatorFragment implements ModeChangeListener,
        View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {

    public ImageButton equationButton;
    public ImageButton copyButton;

    public PhysicsFormulas calculator;

    public FormulaChoiceListener formulaListener;

    public Context context;

    /**
     * Index of the unknown, 0 to 3, in the same order as imageIds, nameIds and symbolIds; only
     * onModeChanged changes it, and updateMode, calculate, showResult and clearAll branch on it.
     */
    public int mode = 0;
    public ArrayAdapter unitsAdapter;
    public String unit;
    /**
     * Inputs are stored after conversion to the internal units (distance index 0, angle index 1);
     * calculate writes them in order and stops at the first failure, so earlier fields may keep
     * new values while later ones keep old values.
     */
    public Double sideA;
    public Double sideB;
    public Double angle1;
    public Double angle2;
    /**
     * In modes 2 and 3 this holds the second solution, first in internal units and then
     * overwritten with its value in the answer unit, so showResult can print both angles.
     */
    public Double angle3;
    /**
     * The answer already converted to the unit selected on answerSpinner; this is what showResult
     * prints.
     */
    public Double result;
    public Spinner answerSpinner;

    public TextView unknownLabel;
    public TextView answerLabel;
    public LinearLayout sideALayout;
    public LinearLayout sideBLayout;
    public LinearLayout angle1Layout;
    public LinearLayout angle2Layout;
    public TextView sideALabel;
    public TextView sideBLabel;
    public TextView angle1Label;
    public TextView angle2Label;

    public TextInputEditText sideAInput;
    public TextInputEditText sideBInput;
    public TextInputEditText angle1Input;
    public TextInputEditText angle2Input;
    public TextInputLayout sideAInputLayout;
    public TextInputLayout sideBInputLayout;
    public TextInputLayout angle1InputLayout;
    public TextInputLayout angle2InputLayout;
    public Spinner sideASpinner;
    public Spinner sideBSpinner;
    public Spinner angle1Spinner;
    public Spinner angle2Spinner;
    public Button calcButton;

    /**
     * Equation images per unknown; the index equals the mode, and onClick offers them in this
     * order in the choice dialog.
     */
    public final int[] imageIds = {
            R.drawable.img_calc_f1_math_sin_law_a,
            R.drawable.img_calc_f1_math_sin_law_b,
            R.drawable.img_calc_f1_math_sin_law_alpha,
            R.drawable.img_calc_f1_math_sin_law_beta
    };

    public final int[] nameIds = {
            R.string.var_math_side_a,
            R.string.var_math_side_b,
            R.string.var_math_alpha,
            R.string.var_math_beta
    };

    /**
     * Short symbols, shown as the row labels and, through unit in updateMode, handed to the append
     * helpers in showResult.
     */
    public final int[] symbolIds = {
            R.string.var_math_side_a_symbol,
            R.string.var_math_side_b_symbol,
            R.string.var_math_alpha_symbol,
            R.string.var_math_beta_symbol
    };

    /**
     * The copy button's click plays an animation through ViewUtils.animateClick, which receives
     * copyClickHandler, while a long press goes straight to copyLongClickHandler.
     */
    public final AnimationEndDispatcher copyClickHandler = new AnimationEndDispatcher(this, 10);
    public final CopyLongClickListener copyLongClickHandler = new CopyLongClickListener(this, 1);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FormulaChoiceListener or attaching fails with a
        // RuntimeException; later code also casts this same context to FormulaActivity, so the
        // host has to be that activity as well.
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
            this.context = context;
        } else throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and the erase action would never
        // reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_f1_math_sines_law, container, false);

        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerLabel = view.findViewById(R.id.txv_answer);
        sideALabel = view.findViewById(R.id.txv_side_a);
        sideBLabel = view.findViewById(R.id.txv_side_b);
        angle1Label = view.findViewById(R.id.txv_angle_1);
        angle2Label = view.findViewById(R.id.txv_angle_2);
        sideALayout = view.findViewById(R.id.lnl_side_a);
        sideBLayout = view.findViewById(R.id.lnl_side_b);
        angle1Layout = view.findViewById(R.id.lnl_angle_1);
        angle2Layout = view.findViewById(R.id.lnl_angle_2);
        sideAInput = view.findViewById(R.id.tie_side_a);
        sideBInput = view.findViewById(R.id.tie_side_b);
        angle1Input = view.findViewById(R.id.tie_angle_1);
        angle2Input = view.findViewById(R.id.tie_angle_2);
        sideAInputLayout = view.findViewById(R.id.til_side_a);
        sideBInputLayout = view.findViewById(R.id.til_side_b);
        angle1InputLayout = view.findViewById(R.id.til_angle_1);
        angle2InputLayout = view.findViewById(R.id.til_angle_2);
        sideASpinner = view.findViewById(R.id.spn_side_a);
        sideBSpinner = view.findViewById(R.id.spn_side_b);
        angle1Spinner = view.findViewById(R.id.spn_angle_1);
        angle2Spinner = view.findViewById(R.id.spn_angle_2);
        answerSpinner = view.findViewById(R.id.spn_answer);
        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The erase action resets every input, spinner and the answer; other items return false so
        // the activity can handle them.
        if (item.getItemId() == R.id.action_erase) {
            clearAll();
            return true;
        } else return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Row labels show the short symbols, while the text field hints show the full names, both
        // read from the index-aligned arrays.
        sideALabel.setText(getResources().getString(symbolIds[0]));
        sideBLabel.setText(getResources().getString(symbolIds[1]));
        angle1Label.setText(getResources().getString(symbolIds[2]));
        angle2Label.setText(getResources().getString(symbolIds[3]));
        sideAInputLayout.setHint(getResources().getString(nameIds[0]));
        sideBInputLayout.setHint(getResources().getString(nameIds[1]));
        angle1InputLayout.setHint(getResources().getString(nameIds[2]));
        angle2InputLayout.setHint(getResources().getString(nameIds[3]));
        // Each end icon gets its own listener carrying the field's index, 0 for side a through 3
        // for beta, the same order as the arrays above.
        sideAInputLayout.setEndIconOnClickListener(new LayoutFocusClickListener(this, 0));
        sideBInputLayout.setEndIconOnClickListener(new LayoutFocusClickListener(this, 1));
        angle1InputLayout.setEndIconOnClickListener(new LayoutFocusClickListener(this, 2));
        angle2InputLayout.setEndIconOnClickListener(new LayoutFocusClickListener(this, 3));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickHandler);
        // All four fields are wired even though one is hidden in each mode; updateMode only
        // changes visibility and IME actions and never rewires listeners.
        sideAInput.setOnEditorActionListener(this);
        sideAInput.addTextChangedListener(this);
        sideBInput.setOnEditorActionListener(this);
        sideBInput.addTextChangedListener(this);
        angle2Input.setOnEditorActionListener(this);
        angle2Input.addTextChangedListener(this);
        angle1Input.setOnEditorActionListener(this);
        angle1Input.addTextChangedListener(this);
        sideASpinner.setOnItemSelectedListener(this);
        sideBSpinner.setOnItemSelectedListener(this);
        angle2Spinner.setOnItemSelectedListener(this);
        angle1Spinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);
        ((FormulaActivity)context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_math_sin_law_title));
        ((FormulaActivity)context).setHeaderImage(R.drawable.img_f1_math_sin_law);
        // calculate reads calculator, so it has to exist before any listener wired above can
        // trigger a calculation.
        calculator = new PhysicsFormulas(context, 12);
        // updateMode goes first so the answer spinner already has the unit list for the current
        // mode when clearAll resets its selection and the fields.
        updateMode();
        clearAll();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit in any of the four fields; once the text reaches getTieMaxLength
        // the edited field's layout gets the overflow message, and any shorter text clears the
        // errors on all four layouts, including errors set by calculate.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout layout;
            // The Editable passed in is the field's own buffer, so comparing references finds the
            // edited field; an unmatched buffer returns without touching any error.
            if (s == sideAInput.getEditableText()) layout = sideAInputLayout;
            else if (s == sideBInput.getEditableText()) layout = sideBInputLayout;
            else if (s == angle1Input.getEditableText()) layout = angle1InputLayout;
            else if (s == angle2Input.getEditableText()) layout = angle2InputLayout;
            else return;
            layout.setError(getOverflowMessage(2));
        } else clearErrors();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // This single listener serves three buttons, so the view id decides between calculating,
        // the copy animation and the equation chooser.
        if (id == R.id.btn_calc) calculate();
        else if (id == R.id.imb_copy) ViewUtils.animateClick(copyButton, copyClickHandler);
        else if (id == R.id.imb_equation) {
            final Resources resources = context.getResources();
            final ArrayList<IdTextParcelable> idTextList = new ArrayList<>();
            // Builds one entry per unknown, pairing its full name with its equation image, in the
            // same index order as mode.
            for (int i = 0; i < imageIds.length; i++) {
                final int imageId = imageIds[i];
                final String name = resources.getString(nameIds[i]);
                idTextList.add(new IdTextParcelable(name, imageId));
            } ((FormulaActivity)formulaListener).showChoiceDialog(idTextList);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action calculates; updateMode gives Done to the last visible field and
        // Next to the others, so the keyboard walks the visible fields and then computes. Other
        // actions return false so the default handling, such as moving to the next field, still
        // happens.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        } else return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any spinner change, including the answer unit, recalculates at once when atMostOneEmpty
        // accepts the four fields; otherwise the answer label falls back to a dash.
        if (atMostOneEmpty(new EditText[]{sideAInput, sideBInput, angle1Input, angle2Input}))
            calculate();
        else showResult(null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onModeChanged(int newMode) {
        // All inputs are wiped because each mode shows a different set of fields and a different
        // kind of answer unit.
        mode = newMode;
        updateMode();
        clearAll();
    }

    /**
     * Reads the three known values for the current mode, converts each to the internal unit,
     * solves, and converts the answer to the answer spinner's unit. Each input has its own try
     * block, so a field rejected by parseInput gets the error on exactly that layout and the
     * method returns before later fields are read. showResult runs only when every step succeeds.
     */
    public void calculate() {
        // the mode picks the unknown: 0 side a, 1 side b, 2 alpha, 3 beta
        switch (mode) {
            case 0:
                try {
                    sideB = UnitConverter.parseInput(context, sideBInput);
                    // The spinner position is the unit the value was typed in; converting to index
                    // 0 means the formula always receives one distance unit whatever the user
                    // picked.
                    sideB = UnitConverter.convertDistance(sideB, sideBSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, sideBInputLayout, e.getMessage());
                    return;
                }
                try {
                    angle1 = UnitConverter.parseInput(context, angle1Input);
                    // Angles go to unit index 1 before the formula; cases 2 and 3 convert their
                    // computed angles back from that same index.
                    angle1 = UnitConverter.convertAngle(angle1, angle1Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angle1InputLayout, e.getMessage());
                    return;
                }
                try {
                    angle2 = UnitConverter.parseInput(context, angle2Input);
                    angle2 = UnitConverter.convertAngle(angle2, angle2Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angle2InputLayout, e.getMessage());
                    return;
                }
                try {
                    // Solving for side a passes side b, then alpha, then beta; case 1 mirrors this
                    // as side a, beta, alpha, so one method serves both sides.
                    sideA = calculator.sineLawSide(sideB, angle1, angle2);
                    result = UnitConverter.convertDistance(sideA, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // An arithmetic failure is reported on the beta field, while an
                    // invalid-argument failure marks both angle fields.
                    showError(context, angle2InputLayout, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    showError(context, angle1InputLayout, e.getMessage());
                    showError(context, angle2InputLayout, e.getMessage());
                    return;
                }
                // Reached only after all four try blocks succeed; showResult then also clears any
                // earlier errors and collapses the app bar.
                showResult(result);
                break;
            case 1:
                try {
                    sideA = UnitConverter.parseInput(context, sideAInput);
                    sideA = UnitConverter.convertDistance(sideA, sideASpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, sideAInputLayout, e.getMessage());
                    return;
                }
                try {
                    angle1 = UnitConverter.parseInput(context, angle1Input);
                    angle1 = UnitConverter.convertAngle(angle1, angle1Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angle1InputLayout, e.getMessage());
                    return;
                }
                try {
                    angle2 = UnitConverter.parseInput(context, angle2Input);
                    angle2 = UnitConverter.convertAngle(angle2,  angle2Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angle2InputLayout, e.getMessage());
                    return;
                }
                try {
                    sideB = calculator.sineLawSide(sideA, angle2, angle1);
                    result = UnitConverter.convertDistance(sideB, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // In this mode arithmetic failures are marked on alpha, the mirror of beta in
                    // case 0.
                    showError(context, angle1InputLayout, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    showError(context, angle1InputLayout, e.getMessage());
                    showError(context, angle2InputLayout, e.getMessage());
                    return;
                }
                showResult(result);
                break;
            case 2:
                try {
                    sideA = UnitConverter.parseInput(context, sideAInput);
                    sideA = UnitConverter.convertDistance(sideA, sideASpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, sideAInputLayout, e.getMessage());
                    return;
                }
                try {
                    sideB = UnitConverter.parseInput(context, sideBInput);
                    sideB = UnitConverter.convertDistance(sideB, sideBSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, sideBInputLayout, e.getMessage());
                    return;
                }
                try {
                    angle2 = UnitConverter.parseInput(context, angle2Input);
                    angle2 = UnitConverter.convertAngle(angle2, angle2Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angle2InputLayout, e.getMessage());
                    return;
                }
                try {
                    // arcsineOfSine gets beta together with sides a and b, and its result is
                    // treated as alpha in angle unit index 1.
                    angle1 = calculator.arcsineOfSine(angle2, sideA, sideB);
                    // sin(x) equals sin(PI - x), so the supplement is a second angle with the same
                    // sine; both are kept and shown, for example an alpha of PI/6 also yields
                    // 5PI/6.
                    angle3 = Math.PI - angle1;
                    // Both angles use the answer spinner's unit so they print side by side in one
                    // unit; angle3 is overwritten with its converted value.
                    result = UnitConverter.convertAngle(angle1, 1, answerSpinner.getSelectedItemPosition());
                    angle3 = UnitConverter.convertAngle(angle3, 1, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // Arithmetic failures point at side b, while an invalid argument marks all
                    // three inputs, since any of them can make the angle impossible to find.
                    showError(context, sideBInputLayout, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    showError(context, sideAInputLayout, e.getMessage());
                    showError(context, sideBInputLayout, e.getMessage());
                    showError(context, angle2InputLayout, e.getMessage());
                    return;
                } showResult(result);
                break;
            case 3:
                try {
                    sideA = UnitConverter.parseInput(context, sideAInput);
                    sideA = UnitConverter.convertDistance(sideA, sideASpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, sideAInputLayout, e.getMessage());
                    return;
                }
                try {
                    sideB = UnitConverter.parseInput(context, sideBInput);
                    sideB = UnitConverter.convertDistance(sideB, sideBSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, sideBInputLayout, e.getMessage());
                    return;
                }
                try {
                    angle1 = UnitConverter.parseInput(context, angle1Input);
                    angle1 = UnitConverter.convertAngle(angle1, angle1Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angle1InputLayout, e.getMessage());
                    return;
                }
                try {
                    // Mirror of case 2: alpha with sides b and a gives beta, and angle3 below
                    // again holds the supplement.
                    angle2 = calculator.arcsineOfSine(angle1, sideB, sideA);
                    angle3 = Math.PI - angle2;
                    result = UnitConverter.convertAngle(angle2, 1, answerSpinner.getSelectedItemPosition());
                    angle3 = UnitConverter.convertAngle(angle3, 1, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // Here the arithmetic error lands on side a, the mirror of side b in case 2.
                    showError(context, sideAInputLayout, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    showError(context, sideAInputLayout, e.getMessage());
                    showError(context, sideBInputLayout, e.getMessage());
                    showError(context, angle1InputLayout, e.getMessage());
                    return;
                } showResult(result);
                break;
        }
    }

    public void clearAll() {
        final Double zero = 0.;
        // A boxed Double cannot change, so one zero instance can be shared by all six fields.
        sideA = sideB = angle2 = angle1 = result = angle3 = zero;
        // Resetting the unit spinners to their first entry means the next calculation reads each
        // input in the first unit of its list.
        sideASpinner.setSelection(0);
        sideBSpinner.setSelection(0);
        angle1Spinner.setSelection(0);
        angle2Spinner.setSelection(0);
        answerSpinner.setSelection(0);
        // Clearing each text also runs afterTextChanged, which clears the errors for empty text;
        // the explicit clearErrors below covers the layouts either way.
        sideAInput.setText("");
        sideBInput.setText("");
        angle2Input.setText("");
        angle1Input.setText("");
        showResult(null);
        clearErrors();
        ((mode == 0) ? sideBInput : sideAInput).requestFocus();
    }

    /**
     * Empties one field and focuses it; the shown answer is reset to a dash because it no longer
     * matches the inputs.
     */
    public void clearField(TextInputEditText tie) {
        tie.setText("");
        tie.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Setting the error to null removes the message, and disabling errors also removes the space
     * the layout reserves for it.
     */
    public void clearErrors() {
        sideAInputLayout.setError(null);
        sideBInputLayout.setError(null);
        angle1InputLayout.setError(null);
        angle2InputLayout.setError(null);
        sideAInputLayout.setErrorEnabled(false);
        sideBInputLayout.setErrorEnabled(false);
        angle1InputLayout.setErrorEnabled(false);
        angle2InputLayout.setErrorEnabled(false);
    }

    public void updateMode() {
        final Resources resources = context.getResources();
        // Each case performs the same steps for one unknown: choose answer units, show its
        // equation and name, hide its input row and set the keyboard actions.
        switch (mode) {
            case 0:
                // Modes 0 and 1 answer a length, so the answer spinner lists length units; modes 2
                // and 3 answer an angle and list angle units.
                unitsAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(imageIds[0]);
                unknownLabel.setText(resources.getString(nameIds[0]));
                unit = resources.getString(symbolIds[0]);
                // The unknown's row is GONE rather than disabled, so it takes no space and cannot
                // receive a value.
                sideALayout.setVisibility(View.GONE);
                sideBLayout.setVisibility(View.VISIBLE);
                angle1Layout.setVisibility(View.VISIBLE);
                angle2Layout.setVisibility(View.VISIBLE);
                // The hidden field gets no action, and the visible three get Next, Next, Done in
                // screen order.
                sideAInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                sideBInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                sideBInput.requestFocus();
                break;
            case 1:
                unitsAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(imageIds[1]);
                unknownLabel.setText(resources.getString(nameIds[1]));
                unit = resources.getString(symbolIds[1]);
                sideALayout.setVisibility(View.VISIBLE);
                sideBLayout.setVisibility(View.GONE);
                angle1Layout.setVisibility(View.VISIBLE);
                angle2Layout.setVisibility(View.VISIBLE);
                sideAInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                sideBInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angle1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                sideBInput.requestFocus();
                break;
            case 2:
                unitsAdapter = createSpinnerAdapter(R.array.units_angle);
                equationButton.setImageResource(imageIds[2]);
                unknownLabel.setText(resources.getString(nameIds[2]));
                unit = resources.getString(symbolIds[2]);
                sideALayout.setVisibility(View.VISIBLE);
                sideBLayout.setVisibility(View.VISIBLE);
                angle1Layout.setVisibility(View.GONE);
                angle2Layout.setVisibility(View.VISIBLE);
                sideAInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                sideBInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angle2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                sideAInput.requestFocus();
                break;
            case 3:
                unitsAdapter = createSpinnerAdapter(R.array.units_angle);
                equationButton.setImageResource(imageIds[3]);
                unknownLabel.setText(resources.getString(nameIds[3]));
                unit = resources.getString(symbolIds[3]);
                sideALayout.setVisibility(View.VISIBLE);
                sideBLayout.setVisibility(View.VISIBLE);
                angle1Layout.setVisibility(View.VISIBLE);
                angle2Layout.setVisibility(View.GONE);
                sideAInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                sideBInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                angle2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                sideAInput.requestFocus();
                break;
        }
        // Applied after the switch so the chosen adapter always has the dropdown layout before the
        // spinner shows it.
        unitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A new adapter changes which unit each position means, so clearAll, which runs after
        // updateMode in both callers, resets the answer spinner to position 0.
        answerSpinner.setAdapter(unitsAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Shows the message on one layout, moves focus and the keyboard there, and resets the answer;
     * when several failing fields are marked in a row, the last call keeps the focus.
     */
    public void showError(Context context, final TextInputLayout layout, String message) {
        layout.setError(message);
        layout.requestFocus();
        showKeyboard(context, layout);
        showResult(null);
    }

    public void showResult(final Double result) {
        // A null result means there is no valid answer and the label shows a dash.
        if (result != null) {
            final String resultText;
            // Modes 0 and 1 print one value; modes 2 and 3 also print angle3, the supplement from
            // calculate, both labelled with the text of the answer spinner's selected unit.
            if (mode != 2 && mode != 3)
                resultText = appendAnswer(unit, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), result);
            else
                resultText = appendTwoAnswers(unit, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), result, angle3);
            // The assembled text is parsed as HTML by Html.fromHtml before it reaches the label.
            answerLabel.setText(Html.fromHtml(resultText));
            // After a successful result the keyboard is hidden and the app bar collapsed, leaving
            // more of the screen for the answer.
            hideKeyboard(context, angle1Input);
            ((FormulaActivity)context).collapseAppBar();
            // Clearing errors last removes any message left from an earlier failed attempt once a
            // valid answer is shown.
            clearErrors();
        } else answerLabel.setText("-");
    }
}
