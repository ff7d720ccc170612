/*
 * Shows a dialog that evaluates one basic math operation on up to three numbers (x, y, z) or an
 * angle, and displays a formatted answer. onCreateDialog reads the operation code into choice,
 * inflates the layout and wires every listener. It then shows only the input rows that operation
 * uses and gives the last visible field the Done IME action. Done in a field calls calculate(),
 * which parses the needed inputs through UnitConverter.parseInput, checks their domain, and either
 * stores and shows result via showResult or puts a message on the failing field via showError.
 * onAttach must run first, because it stores the context every other method uses and requires the
 * host to implement OnCalcAuxChangeListener.
 */
package app.clip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import adapter.UnitSpinnerAdapter;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import app.base.CalculatorFragment;
import br.com.seldemex.android.apps.physicscalc.R;
import app.calc.PhysicsFormulas;
import app.model.UnitConverter;
import app.util.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

/**
 * Auxiliary calculator (basic math) dialog fragment.
 */
public class AuxiliaryCalcDialog extends DialogFragment implements TextView.OnEditorActionListener, TextWatcher {

    // OBJECTS
    public Context context;
    /**
     * Created in onCreateDialog; this class only calls its getString, to fetch the localized error
     * messages thrown in calculate and the compute helpers.
     */
    public PhysicsFormulas calculator;
    /**
     * Each ItemClickListener gets this dialog and its own index. Index 0 is shared by the calc,
     * equation and copy buttons, and indexes 1 to 4 go to the end icons of the x, y, z and angle
     * layouts in onCreateDialog.
     */
    public final ItemClickListener buttonClickListener = new ItemClickListener(this, 0);
    public final ItemClickListener xEndIconClickListener = new ItemClickListener(this, 1);
    public final ItemClickListener yEndIconClickListener = new ItemClickListener(this, 2);
    public final ItemClickListener zEndIconClickListener = new ItemClickListener(this, 3);
    public final ItemClickListener angleEndIconClickListener = new ItemClickListener(this, 4);
    /**
     * Attached in onCreateDialog as the long-click handler of the copy button only.
     */
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(0, this);
    /**
     * Assigned in onAttach from the host context, which must implement this interface or
     * attachment fails.
     */
    public OnCalcAuxChangeListener listener;
    /**
     * Passed to the AlertDialog builder as the handler of the negative (cancel) button.
     */
    public final CancelClickListener cancelListener = new CancelClickListener(0);
    // INPUTS
    public int choice;
    /**
     * Boxed inputs, reset to 0.0 in onCreateDialog. Each calculation overwrites only the values it
     * parses, so a field an operation does not use keeps whatever an earlier parse left in it.
     */
    public Double xValue, yValue, zValue;
    /**
     * Last successful answer. On a parse or domain error it is not reassigned, but the answer view
     * still shows "-" through showError.
     */
    public Double result;
    // WIDGETS
    public ViewGroup scrollView;
    /**
     * The equation button shows the operation's image chosen in onCreateDialog; the copy button
     * also receives the long-click listener.
     */
    public ImageButton equationButton, copyButton;
    public Button calcButton;
    /**
     * Rows are shown or hidden as a whole per operation, so a hidden row's input is never read by
     * that operation's branch in calculate.
     */
    public LinearLayout xRow, yRow, zRow, angleRow;
    public TextInputEditText xInput, yInput, zInput, angleInput;
    public TextInputLayout xLayout, yLayout, zLayout, angleLayout;
    /**
     * Its selected position is passed to UnitConverter.convertAngle as the source unit, so the
     * order of R.array.units_angle must match the unit indexes that convertAngle expects.
     */
    public Spinner unitSpinner;
    public TextView answerView;
    /**
     * Loaded from resources in onCreateDialog and used by afterTextChanged. Once an input holds
     * maxLength or more characters, that field shows overflowMessage.
     */
    public String overflowMessage;
    public int maxLength;
    public static final int INITIAL_CHOICE = 0;

    /**
     * On create dialog AuxiliaryCalcDialog's fragment method.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the key is missing from a present bundle, the default 3 selects division. When
        // there is no argument bundle at all, choice keeps its current value, which is 0
        // (addition) on a new instance.
        if (getArguments() != null) {
            choice = getArguments().getInt("arg_choice_dialog", 3); // get the operation type
        }
        int style = R.style.DialogStyle;
        // context is set in onAttach, so this relies on the fragment being attached before the
        // dialog is built.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, style);
        // Layout and dialog setup
        Activity activity = (Activity) context;
        // The cast throws ClassCastException if the attached context is not an Activity. The
        // returned view is the one searched by every findViewById call below.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_auxiliary_calc, scrollView);
        // Calculator object
        calculator = new PhysicsFormulas(context, 0);
        overflowMessage = context.getResources().getString(R.string.error_digits_overflow);
        maxLength = context.getResources().getInteger(R.integer.warning_tie_max_length);
        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        calcButton = view.findViewById(R.id.btn_calc);
        xRow = view.findViewById(R.id.lnl_x);
        yRow = view.findViewById(R.id.lnl_y);
        zRow = view.findViewById(R.id.lnl_z);
        angleRow = view.findViewById(R.id.lnl_angle_1);
        TextView xText = view.findViewById(R.id.txv_x);
        TextView yText = view.findViewById(R.id.txv_y);
        TextView zText = view.findViewById(R.id.txv_z);
        TextView angleText = view.findViewById(R.id.txv_angle_1);
        xInput = view.findViewById(R.id.tie_x);
        yInput = view.findViewById(R.id.tie_y);
        zInput = view.findViewById(R.id.tie_z);
        angleInput = view.findViewById(R.id.tie_angle_1);
        xLayout = view.findViewById(R.id.til_x);
        yLayout = view.findViewById(R.id.til_y);
        zLayout = view.findViewById(R.id.til_z);
        angleLayout = view.findViewById(R.id.til_angle_1);
        unitSpinner = view.findViewById(R.id.spn_angle_1);
        // The adapter lists the angle units in resource order, and the selected position later
        // becomes convertAngle's unit argument.
        String[] unitStrings = getResources().getStringArray(R.array.units_angle);
        UnitSpinnerAdapter adapter = new UnitSpinnerAdapter(context, unitStrings, 0);
        unitSpinner.setAdapter(adapter);
        answerView = view.findViewById(R.id.txv_answer);
        // Text setup
        xText.setText(Html.fromHtml(getResources().getString(R.string.calc_auxiliary_var_x)));
        yText.setText(Html.fromHtml(getResources().getString(R.string.calc_auxiliary_var_y)));
        zText.setText(Html.fromHtml(getResources().getString(R.string.calc_auxiliary_var_z)));
        angleText.setText(Html.fromHtml(getResources().getString(R.string.calc_auxiliary_var_theta)));
        xLayout.setHint(Html.fromHtml(getResources().getString(R.string.calc_auxiliary_var_x)));
        yLayout.setHint(Html.fromHtml(getResources().getString(R.string.calc_auxiliary_var_y)));
        zLayout.setHint(Html.fromHtml(getResources().getString(R.string.calc_auxiliary_var_z)));
        angleLayout.setHint(Html.fromHtml(getResources().getString(R.string.calc_auxiliary_var_theta)));
        // Listeners
        calcButton.setOnClickListener(buttonClickListener);
        equationButton.setOnClickListener(buttonClickListener);
        copyButton.setOnClickListener(buttonClickListener);
        copyButton.setOnLongClickListener(copyLongClickListener);
        // This dialog acts as TextWatcher and editor-action listener for all four inputs, so
        // afterTextChanged and onEditorAction must work out which field fired by comparing against
        // the fields themselves.
        xInput.addTextChangedListener(this);
        yInput.addTextChangedListener(this);
        zInput.addTextChangedListener(this);
        angleInput.addTextChangedListener(this);
        xInput.setOnEditorActionListener(this);
        yInput.setOnEditorActionListener(this);
        zInput.setOnEditorActionListener(this);
        angleInput.setOnEditorActionListener(this);
        xLayout.setEndIconOnClickListener(xEndIconClickListener);
        yLayout.setEndIconOnClickListener(yEndIconClickListener);
        zLayout.setEndIconOnClickListener(zEndIconClickListener);
        angleLayout.setEndIconOnClickListener(angleEndIconClickListener);
        // Reset values and view
        xValue = yValue = zValue = result = 0.0;
        // The text watchers are already registered, so clearing each input fires afterTextChanged.
        // With a length of 0 below maxLength, that takes the clearErrors branch.
        xInput.setText("");
        yInput.setText("");
        zInput.setText("");
        angleInput.setText("");
        // Shows the "-" placeholder; the null branch of showResult neither hides the keyboard nor
        // clears errors.
        showResult(null);
        clearErrors();
        xInput.requestFocus();
        // Equation buttons and screen setup
        View view_to_focus = xInput;
        // In every handled case, the rows the formula reads are VISIBLE and the rest are GONE.
        // Earlier visible fields get IME_ACTION_NEXT and the last visible one gets
        // IME_ACTION_DONE, which is the action onEditorAction turns into calculate(); hidden
        // fields get IME_ACTION_NONE. The cases are not in numeric order, so a new code must be
        // added both here and in calculate.
        switch (choice) {
            case 0: // x + y
                equationButton.setImageResource(R.drawable.img_calc_x_plus_y);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.VISIBLE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                yInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 1: // x - y
                equationButton.setImageResource(R.drawable.img_calc_x_minus_y);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.VISIBLE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                yInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 2: // x * y
                equationButton.setImageResource(R.drawable.img_calc_x_multiply_y);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.VISIBLE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                yInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 3: // x / y
                equationButton.setImageResource(R.drawable.img_calc_x_div_y);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.VISIBLE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                yInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 4: // square root of x
                equationButton.setImageResource(R.drawable.img_calc_root_rx);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            // Uses x and y: y is the factor applied to the root of x.
            case 5: // y * square root of x
                equationButton.setImageResource(R.drawable.img_calc_root_yrx);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.VISIBLE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                yInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            // Uses x and z only; y stays hidden, so calculate never reads yInput for this code.
            case 6: // square root of x / z
                equationButton.setImageResource(R.drawable.img_calc_root_rx_z);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.VISIBLE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            // The only operation that shows all three numeric rows. Done sits on z, the last of
            // them.
            case 7: // y * square root of x / z
                equationButton.setImageResource(R.drawable.img_calc_root_yrx_z);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.VISIBLE);
                zRow.setVisibility(View.VISIBLE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                zInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 8: // x * pi
                equationButton.setImageResource(R.drawable.img_calc_pi_xpi);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 9: // x / pi
                equationButton.setImageResource(R.drawable.img_calc_pi_x_pi);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            // The only numeric operation that hides x, so focus moves to y.
            case 10: // pi / y
                equationButton.setImageResource(R.drawable.img_calc_pi_pi_y);
                xRow.setVisibility(View.GONE);
                yRow.setVisibility(View.VISIBLE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                view_to_focus = yInput;
                break;
            case 11: // x * pi / y
                equationButton.setImageResource(R.drawable.img_calc_pi_xpi_y);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.VISIBLE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                yInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            // Trigonometric functions (15 to 17) read the angle row and its unit spinner instead
            // of x; focus moves to the angle input.
            case 15: // sin
                equationButton.setImageResource(R.drawable.img_calc_trig_sin);
                xRow.setVisibility(View.GONE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.VISIBLE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                view_to_focus = angleInput;
                break;
            case 16: // cos
                equationButton.setImageResource(R.drawable.img_calc_trig_cos);
                xRow.setVisibility(View.GONE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.VISIBLE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                view_to_focus = angleInput;
                break;
            case 17: // tan
                equationButton.setImageResource(R.drawable.img_calc_trig_tan);
                xRow.setVisibility(View.GONE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.VISIBLE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                view_to_focus = angleInput;
                break;
            // Inverse functions (18 to 20) take a plain number in x, not an angle, and calculate
            // returns degrees.
            case 18: // asin
                equationButton.setImageResource(R.drawable.img_calc_trig_asin);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 19: // acos
                equationButton.setImageResource(R.drawable.img_calc_trig_acos);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 20: // atan
                equationButton.setImageResource(R.drawable.img_calc_trig_atan);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 21: // 2 ^ x
                equationButton.setImageResource(R.drawable.img_calc_exp_2x);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 22: // e ^ x
                equationButton.setImageResource(R.drawable.img_calc_exp_ex);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 14: // x ^ y
                equationButton.setImageResource(R.drawable.img_calc_power_xy);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.VISIBLE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                yInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 12: // x ^ 2
                equationButton.setImageResource(R.drawable.img_calc_power_x2);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 13: // x ^ 3
                equationButton.setImageResource(R.drawable.img_calc_power_x3);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 24: // log10(x)
                equationButton.setImageResource(R.drawable.img_calc_log_10);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 25: // ln(x)
                equationButton.setImageResource(R.drawable.img_calc_log_e);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 26: // log of x in base y
                equationButton.setImageResource(R.drawable.img_calc_log_y);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.VISIBLE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                yInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case 23: // 1 / x
                equationButton.setImageResource(R.drawable.img_calc_exp_inv_x);
                xRow.setVisibility(View.VISIBLE);
                yRow.setVisibility(View.GONE);
                zRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.GONE);
                xInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                yInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                zInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            // For an unrecognized code, the row visibilities and IME actions stay as the layout
            // defines them, and no focus change is made beyond the earlier xInput request.
            // calculate does nothing for such a code either.
            default:
                ViewUtils.animateView(equationButton);
                builder.setView(view);
                builder.setNegativeButton(getString(R.string.system_cancel), cancelListener);
                return builder.create();
        }
        // Runs after the switch so it overrides the xInput focus requested during the reset.
        view_to_focus.requestFocus();
        ViewUtils.animateView(equationButton);
        // The inflated view becomes the dialog body, and the cancel button is the only builder
        // button; calculating is left to the in-layout controls and the keyboard Done action.
        builder.setView(view);
        builder.setNegativeButton(getString(R.string.system_cancel), cancelListener);
        return builder.create();
    }

    /**
     * Inflates the layout only to look up scv_dialog. Returning null gives the fragment no view of
     * its own, so the dialog shows the content set on the AlertDialog in onCreateDialog. tempView
     * itself is not attached here.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Internal view to call the custom dialog layout
        View tempView = inflater.inflate(R.layout.dialog_auxiliary_calc, container, false);
        scrollView = tempView.findViewById(R.id.scv_dialog);
        return null;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCalcAuxChangeListener) {
            listener = (OnCalcAuxChangeListener) context;
        } else {
            throw new RuntimeException(context + " Must implements OnCalcAuxChangeListener()!");
        }
        this.context = context;
    }

    /**
     * Each branch parses its inputs one at a time in the order x, y, z. A NumberFormatException or
     * NullPointerException from parseInput puts the message on that field's layout and breaks, so
     * later inputs are not parsed and result is left unchanged. Domain checks then throw an
     * ArithmeticException or IllegalArgumentException with a localized message. The branch catches
     * it and routes it to the field that caused it. Success ends in showResult, which also clears
     * every error.
     */
    public final void calculate() {
        switch (choice) {
            case 0: // x + y
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                try {
                    yValue = UnitConverter.parseInput(context, yInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, yLayout, e.getMessage());
                    break;
                }
                // Example: x = 2, y = 3 gives 5.0, which showResult prints as "5".
                result = yValue + xValue;
                showResult(result);
                break;
            case 1: // x - y
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                try {
                    yValue = UnitConverter.parseInput(context, yInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, yLayout, e.getMessage());
                    break;
                }
                result = xValue - yValue;
                showResult(result);
                break;
            case 2: // x * y
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                try {
                    yValue = UnitConverter.parseInput(context, yInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, yLayout, e.getMessage());
                    break;
                }
                result = yValue * xValue;
                showResult(result);
                break;
            case 3: // x / y
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                try {
                    yValue = UnitConverter.parseInput(context, yInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, yLayout, e.getMessage());
                    break;
                }
                // Double division by zero does not throw in Java; it yields Infinity or NaN. The
                // explicit check turns a zero divisor into an error on the y field, and -0.0 also
                // matches because it compares equal to 0.0.
                try {
                    if (yValue == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // Example: x = 7, y = 2 gives 3.5, which is not whole, so showResult formats
                    // it with "%.4f" as 3.5000 before formatScientific.
                    result = xValue / yValue;
                    showResult(result);
                } catch (ArithmeticException ex) {
                    showError(context, yLayout, ex.getMessage());
                }
                break;
            case 4: // square root of x
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                // No domain check here. A negative x makes Math.sqrt return NaN, every comparison
                // in showResult is false for NaN, and it takes the "%.5G" branch.
                result = Math.sqrt(xValue);
                showResult(result);
                break;
            case 5: // y * square root of x
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                try {
                    yValue = UnitConverter.parseInput(context, yInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, yLayout, e.getMessage());
                    break;
                }
                // Example: x = 9, y = 2 gives 3 × 2 = 6.0, shown as "6".
                result = Math.sqrt(xValue) * yValue;
                showResult(result);
                break;
            case 6: // square root of x / z
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                try {
                    zValue = UnitConverter.parseInput(context, zInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, zLayout, e.getMessage());
                    break;
                }
                try {
                    // The division check covers only z; x feeds a square root and is not
                    // range-checked, so a negative x gives NaN rather than an error.
                    if (zValue == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // Example: x = 9, z = 2 gives 3 / 2 = 1.5, shown as 1.5000.
                    result = Math.sqrt(xValue) / zValue;
                } catch (ArithmeticException ex) {
                    showError(context, zLayout, ex.getMessage());
                    break;
                }
                showResult(result);
                break;
            case 7: // y * square root of x / z
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                try {
                    yValue = UnitConverter.parseInput(context, yInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, yLayout, e.getMessage());
                    break;
                }
                try {
                    zValue = UnitConverter.parseInput(context, zInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, zLayout, e.getMessage());
                    break;
                }
                try {
                    if (zValue == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // Example: x = 16, y = 3, z = 2 gives 4 × 3 / 2 = 6.0, shown as "6".
                    result = Math.sqrt(xValue) * yValue / zValue;
                } catch (ArithmeticException ex) {
                    showError(context, zLayout, ex.getMessage());
                    break;
                }
                showResult(result);
                break;
            case 8: // x * pi
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                // Example: x = 2 gives about 6.28319, which the "%.4f" branch rounds to 6.2832.
                result = xValue * Math.PI;
                showResult(result);
                break;
            case 9: // x / pi
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                // Dividing by the constant Math.PI cannot hit zero, so unlike the other quotients
                // there is no divisor check.
                result = xValue / Math.PI;
                showResult(result);
                break;
            case 10: // pi / y
                try {
                    yValue = UnitConverter.parseInput(context, yInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, yLayout, e.getMessage());
                    break;
                }
                try {
                    if (yValue == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // Example: y = 2 gives about 1.5708 after four-decimal rounding.
                    result = Math.PI / yValue;
                } catch (ArithmeticException ex) {
                    showError(context, yLayout, ex.getMessage());
                    break;
                }
                showResult(result);
                break;
            case 11: // x * pi / y
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                try {
                    yValue = UnitConverter.parseInput(context, yInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, yLayout, e.getMessage());
                    break;
                }
                try {
                    if (yValue == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // Example: x = 2, y = 4 gives 2π / 4 ≈ 1.5708.
                    result = xValue * Math.PI / yValue;
                } catch (ArithmeticException ex) {
                    showError(context, yLayout, ex.getMessage());
                    break;
                }
                showResult(result);
                break;
            case 15: { // sin
                // The braces give each trigonometric case its own scope for the local angle
                // variable.
                Double angle;
                try {
                    int unit = unitSpinner.getSelectedItemPosition();
                    // Parsing and conversion share one try. A parse failure is reported on the
                    // angle layout, and the spinner position says which unit the typed number is
                    // in.
                    angle = UnitConverter.convertAngle(UnitConverter.parseInput(context, angleInput), unit, 1); // convert all to rad
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angleLayout, e.getMessage());
                    break;
                }
                result = Math.sin(angle);
                showResult(result);
                break;
            }
            case 16: { // cos
                Double angle;
                try {
                    int unit = unitSpinner.getSelectedItemPosition();
                    angle = UnitConverter.convertAngle(UnitConverter.parseInput(context, angleInput), unit, 1); // convert all to rad
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angleLayout, e.getMessage());
                    break;
                }
                result = Math.cos(angle);
                showResult(result);
                break;
            }
            case 17: { // tan
                Double angle;
                try {
                    int unit = unitSpinner.getSelectedItemPosition();
                    angle = UnitConverter.convertAngle(UnitConverter.parseInput(context, angleInput), unit, 1); // convert all to rad
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, angleLayout, e.getMessage());
                    break;
                }
                // No check for angles where the tangent is undefined; the floating-point result of
                // Math.tan is shown as is.
                result = Math.tan(angle);
                showResult(result);
                break;
            }
            case 18: // asin, in degrees
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                try {
                    // Math.asin returns NaN outside [-1, 1], so the bound is checked first and
                    // reported as an error on x instead.
                    if (Math.abs(xValue) > 1.0) {
                        throw new IllegalArgumentException(calculator.getString(R.string.error_asin_90));
                    }
                    result = Math.asin(xValue);
                    // Example: x = 0.5 gives asin ≈ 0.5236 rad, which Math.toDegrees turns into
                    // 30.000000000000004. That is not whole, so it prints as 30.0000.
                    result = Math.toDegrees(result);
                } catch (IllegalArgumentException ex) {
                    showError(context, xLayout, ex.getMessage());
                    break;
                }
                showResult(result);
                break;
            case 19: // acos, in degrees
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                try {
                    // Same domain rule as asin: Math.acos is defined only for |x| ≤ 1. Example: x
                    // = 0 gives 90 degrees, shown as "90".
                    if (Math.abs(xValue) > 1.0) {
                        throw new IllegalArgumentException(calculator.getString(R.string.error_acos_90));
                    }
                    result = Math.acos(xValue);
                    result = Math.toDegrees(result);
                } catch (IllegalArgumentException ex) {
                    showError(context, xLayout, ex.getMessage());
                    break;
                }
                showResult(result);
                break;
            case 20: // atan, in degrees
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                // atan accepts any real x and its result lies strictly between -90 and 90 degrees
                // after conversion, so no domain check is needed.
                result = Math.atan(xValue);
                result = Math.toDegrees(result);
                showResult(result);
                break;
            case 14: // x ^ y
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                try {
                    yValue = UnitConverter.parseInput(context, yInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, yLayout, e.getMessage());
                    break;
                }
                try {
                    // Caps the base at 1E12 and the exponent at 100. Negative bases or exponents
                    // are not rejected, and Math.pow gives NaN for a negative base with a
                    // non-integer exponent. Example: x = 2, y = 10 gives 1024, shown as "1024".
                    if (xValue > 1E12 || yValue > 100.0) {
                        throw new IllegalArgumentException(calculator.getString(R.string.error_unsuited_value));
                    }
                    result = Math.pow(xValue, yValue);
                } catch (IllegalArgumentException ex) {
                    // When both limits are exceeded, the exponent is blamed first, and the suffix
                    // tells the user which limit applied.
                    if (yValue > 100.0) {
                        showError(context, yLayout, ex.getMessage() + " (>100)");
                    } else {
                        showError(context, xLayout, ex.getMessage() + " (>1E12)");
                    }
                    break;
                }
                showResult(result);
                break;
            case 12: // x ^ 2
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                try {
                    // Example: x = 3 gives 9, shown as "9". An overflowing square such as x =
                    // 1E200 becomes Infinity and is formatted in showResult's last branch.
                    result = xValue * xValue;
                } catch (ArithmeticException ex) {
                    showError(context, xLayout, ex.getMessage());
                    break;
                }
                showResult(result);
                break;
            case 13: // x ^ 3
                try {
                    xValue = UnitConverter.parseInput(context, xInput);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, xLayout, e.getMessage());
                    break;
                }
                try {
                    // Example: x = -2 gives -8, which is whole and below 100000 in magnitude, so
                    // it prints as "-8".
                    result = xValue * xValue * xValue;
                } catch (ArithmeticException ex) {
                    showError(context, xLayout, ex.getMessage());
                    break;
                }
                showResult(result);
                break;
            case 21: // 2 ^ x
                // The remaining operations delegate to helpers that follow the same parse, check,
                // show pattern but use return instead of break.
                computePowerOfTwo();
                break;
            case 22: // e ^ x
                computeExp();
                break;
            case 23: // 1 / x
                computeReciprocal();
                break;
            case 24: // log10(x)
                computeLog10();
                break;
            case 25: // ln(x)
                computeNaturalLog();
                break;
            case 26: // log of x in base y
                computeLogBase();
                break;
            // Unknown codes change nothing: no parse, no error and no new answer.
            default:
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable.length() >= maxLength) {
            TextInputLayout layout;
            if (editable == xInput.getEditableText()) {
                layout = xLayout;
            } else if (editable == yInput.getEditableText()) {
                layout = yLayout;
            } else if (editable == zInput.getEditableText()) {
                layout = zLayout;
            } else if (editable == angleInput.getEditableText()) {
                layout = angleLayout;
            } else {
                return;
            }
            layout.setError(overflowMessage);
        } else {
            clearErrors();
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    /**
     * Bounds x at 1000, where 2^1000 ≈ 1.07E301 is still finite. Negative x is allowed: x = -3
     * gives 0.125, shown as 0.1250, and x = 10 gives 1024, shown as "1024".
     */
    public final void computePowerOfTwo() {
        try {
            xValue = UnitConverter.parseInput(context, xInput);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, xLayout, e.getMessage());
            return;
        }
        try {
            if (xValue > 1000.0) {
                throw new IllegalArgumentException(calculator.getString(R.string.error_unsuited_value));
            }
            result = Math.pow(2.0, xValue);
        } catch (IllegalArgumentException ex) {
            showError(context, xLayout, ex.getMessage() + " (>1000)");
            return;
        }
        showResult(result);
    }

    /**
     * Computes e^x through Math.pow with the same upper bound of 1000 as computePowerOfTwo.
     * Example: x = 1 gives Math.E, shown as 2.7183.
     */
    public final void computeExp() {
        try {
            xValue = UnitConverter.parseInput(context, xInput);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, xLayout, e.getMessage());
            return;
        }
        try {
            if (xValue > 1000.0) {
                throw new IllegalArgumentException(calculator.getString(R.string.error_unsuited_value));
            }
            result = Math.pow(Math.E, xValue);
        } catch (IllegalArgumentException ex) {
            showError(context, xLayout, ex.getMessage() + " (>1000)");
            return;
        }
        showResult(result);
    }

    public final void computeReciprocal() {
        try {
            xValue = UnitConverter.parseInput(context, xInput);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, xLayout, e.getMessage());
            return;
        }
        try {
            // 1.0 / 0.0 would give Infinity without throwing, so zero is rejected explicitly on
            // the x field. Example: x = 4 gives 0.25, shown as 0.2500.
            if (xValue == 0.0) {
                throw new ArithmeticException(calculator.getString(R.string.error_div_0));
            }
            result = 1.0 / xValue;
        } catch (ArithmeticException ex) {
            showError(context, xLayout, ex.getMessage());
            return;
        }
        showResult(result);
    }

    public final void computeLog10() {
        try {
            xValue = UnitConverter.parseInput(context, xInput);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, xLayout, e.getMessage());
            return;
        }
        try {
            // Zero and negative inputs are rejected because the logarithm is undefined there.
            // Example: x = 1000 gives exactly 3.0, shown as "3".
            if (xValue <= 0.0) {
                throw new IllegalArgumentException(calculator.getString(R.string.error_unsuited_value));
            }
            result = Math.log10(xValue);
        } catch (IllegalArgumentException ex) {
            showError(context, xLayout, ex.getMessage());
            return;
        }
        showResult(result);
    }

    public final void computeNaturalLog() {
        try {
            xValue = UnitConverter.parseInput(context, xInput);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, xLayout, e.getMessage());
            return;
        }
        try {
            // Same positivity rule as log10. Example: x = 1 gives 0.0, which the whole-number
            // branch prints as "0".
            if (xValue <= 0.0) {
                throw new IllegalArgumentException(calculator.getString(R.string.error_unsuited_value));
            }
            result = Math.log(xValue);
        } catch (IllegalArgumentException ex) {
            showError(context, xLayout, ex.getMessage());
            return;
        }
        showResult(result);
    }

    /**
     * Uses the change of base log10(x) / log10(y). The base must be positive and not 1, because
     * log10(1) = 0 would make the divisor zero. Example: x = 100, y = 10 gives 2 / 1 = 2, shown as
     * "2".
     */
    public final void computeLogBase() {
        try {
            xValue = UnitConverter.parseInput(context, xInput);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, xLayout, e.getMessage());
            return;
        }
        try {
            yValue = UnitConverter.parseInput(context, yInput);
        } catch (NumberFormatException | NullPointerException e) {
            showError(context, yLayout, e.getMessage());
            return;
        }
        try {
            // Both values are already parsed at this point, so the catch below can inspect them to
            // decide which field to blame.
            if (xValue <= 0.0 || yValue <= 0.0 || yValue == 1.0) {
                throw new IllegalArgumentException(calculator.getString(R.string.error_unsuited_value));
            }
            result = Math.log10(xValue) / Math.log10(yValue);
        } catch (IllegalArgumentException ex) {
            // need to check x-value and y-value to display on the correct layout
            if (xValue <= 0.0) {
                showError(context, xLayout, ex.getMessage());
            } else {
                showError(context, yLayout, ex.getMessage());
            }
            return;
        }
        showResult(result);
    }

    // ==================================================================
    // utilities
    public final void clearErrors() {
        // Clears the message and also disables error display, which removes the space
        // TextInputLayout reserves for error text. Called on every successful result and from
        // afterTextChanged below the length limit.
        xLayout.setError(null);
        yLayout.setError(null);
        zLayout.setError(null);
        angleLayout.setError(null);
        xLayout.setErrorEnabled(false);
        yLayout.setErrorEnabled(false);
        zLayout.setErrorEnabled(false);
        angleLayout.setErrorEnabled(false);
    }

    public final void showError(Context context, TextInputLayout layout, String message) {
        // The message goes on the given layout, which then takes focus with the keyboard opened so
        // the user can correct it. showResult(null) replaces any earlier answer with "-", and its
        // null branch does not call clearErrors, so the error just set stays visible.
        layout.setError(message);
        layout.requestFocus();
        CalculatorFragment.showKeyboard(context, layout);
        showResult(null);
    }

    public final void showResult(Double result) {
        // Picks one of three formats, all with Locale.US so the decimal separator is a point
        // whatever the device locale. A whole value below 100000 in magnitude prints with no
        // decimals (5.0 gives "5"). A non-whole value between 0.001 and 100000 in magnitude uses
        // four decimals (3.5 gives 3.5000). Everything else, including NaN and Infinity, uses five
        // significant digits: 123456.7 gives 1.2346E+05.
        if (result != null) {
            String auxText = "";
            if (result == Math.floor(result) && Math.abs(result) < 100_000) {
                // integer / double
                auxText = String.format(Locale.US, "%.0f", result);
            } else if (Math.abs(result) < 100_000 && Math.abs(result) > 0.001) {
                // small number 4 decimal format (rounding)
                auxText = CalculatorFragment.formatScientific(String.format(Locale.US, "%.4f", result));
            } else {
                // very small or very big double number / invalid operation (NaN or Infinite)
                auxText = CalculatorFragment.formatScientific(String.format(Locale.US, "%.5G", result));
            }
            // Passed through Html.fromHtml, so any markup in the formatted string is rendered
            // rather than shown literally.
            answerView.setText(Html.fromHtml(auxText));
            // A successful result hides the keyboard and wipes every field's error, including one
            // left from an earlier failed attempt.
            CalculatorFragment.hideKeyboard(context, xInput);
            clearErrors();
        } else {
            // The null branch is how showError and the reset in onCreateDialog blank the answer;
            // it does not touch the keyboard or the errors.
            answerView.setText("-");
        }
    }
}
