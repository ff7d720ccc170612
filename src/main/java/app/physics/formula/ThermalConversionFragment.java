/*
 * Runs a temperature scale converter screen: the user types one value, picks source and target
 * units in two spinners, and gets the converted value in the answer view. Views are found in
 * onCreateView and wired in onViewCreated; input then arrives by the calculate button, the
 * keyboard Done action or a spinner change, and all three paths meet in calculate. calculate
 * parses the field, converts through UnitConverter, stores the number in result and hands it to
 * showResult, which prints it and tidies the screen, or resets the answer to a dash. The context
 * saved in onAttach serves every step needing the activity.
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

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.base.CalculatorFragment;
import app.formula.CopyLongClickListener;
import app.util.ToastUtil;
import app.model.UnitConverter;
import app.ui.ClickDispatcher;
import app.util.ViewUtils;

public class ThermalConversionFragment extends CalculatorFragment
        implements View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Single-element arrays, read only at index 0, supply the hint, the unknown label and the
     * answer symbol for the one temperature field.
     */
    public final int[] labelIds = {R.string.var_temperature};

    public final int[] symbolIds = {R.string.var_temperature_symbol_t};

    /**
     * Shared listener for long presses on the copy button; the fixed 28 is the index that listener
     * switches on.
     */
    public final CopyLongClickListener copyListener = new CopyLongClickListener(this, 28);

    /**
     * Passed to ViewUtils.animateClick when the copy button is tapped; 7 is the index it is built
     * with.
     */
    public final AnimatorEndListener copyAnimationListener = new AnimatorEndListener(this, 7);

    // Equation images indexed by [from unit][to unit]
    public final int[][] scaleImages = {
            {R.drawable.img_calc_f2_thermal_scales_c_c, R.drawable.img_calc_f2_thermal_scales_c_f,
                    R.drawable.img_calc_f2_thermal_scales_c_k,
                    R.drawable.img_calc_f2_thermal_scales_c_r, R.drawable.img_calc_f2_thermal_scales_c_re},
            {R.drawable.img_calc_f2_thermal_scales_f_c, R.drawable.img_calc_f2_thermal_scales_f_f,
                    R.drawable.img_calc_f2_thermal_scales_f_k,
                    R.drawable.img_calc_f2_thermal_scales_f_r, R.drawable.img_calc_f2_thermal_scales_f_re},
            {R.drawable.img_calc_f2_thermal_scales_k_c, R.drawable.img_calc_f2_thermal_scales_k_f,
                    R.drawable.img_calc_f2_thermal_scales_k_k,
                    R.drawable.img_calc_f2_thermal_scales_k_r, R.drawable.img_calc_f2_thermal_scales_k_re},
            {R.drawable.img_calc_f2_thermal_scales_r_c, R.drawable.img_calc_f2_thermal_scales_r_f,
                    R.drawable.img_calc_f2_thermal_scales_r_k,
                    R.drawable.img_calc_f2_thermal_scales_r_r, R.drawable.img_calc_f2_thermal_scales_r_re},
            {R.drawable.img_calc_f2_thermal_scales_re_c, R.drawable.img_calc_f2_thermal_scales_re_f,
                    R.drawable.img_calc_f2_thermal_scales_re_k,
                    R.drawable.img_calc_f2_thermal_scales_re_r, R.drawable.img_calc_f2_thermal_scales_re_re},
    };

    /**
     * Both spinners report to onItemSelected, and their positions serve as the row and column into
     * scaleImages and as the unit codes given to UnitConverter.
     */
    public Spinner fromSpinner;
    public Spinner toSpinner;
    public LinearLayout temperatureLayout;
    public TextInputLayout temperatureInputLayout;
    public TextInputEditText temperatureInput;
    public ImageButton equationButton;
    public ImageButton copyButton;
    public TextView unknownView;
    public Button calcButton;
    public TextView answerView;
    public String symbol;
    /**
     * Built from R.array.units_temperature in onViewCreated; showResult casts its items to String
     * to name the target unit.
     */
    public ArrayAdapter unitAdapter;
    public TextView temperatureLabel;
    /**
     * Last converted value, 0.0 after clearInput; calculate stores a negative Kelvin result here
     * even though it is not shown.
     */
    public Double result;
    public Context context;

    /**
     * The attached context is kept for later casts to FormulaActivity, which throw
     * ClassCastException if the fragment is hosted by any other activity.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, so the erase action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and finds views; listeners and texts are set in onViewCreated, after every
        // field here has been assigned.
        View view = inflater.inflate(R.layout.fragment_f2_thermal_conversion, container, false);

        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownView = view.findViewById(R.id.txv_unknown);
        answerView = view.findViewById(R.id.txv_answer);
        temperatureLabel = view.findViewById(R.id.txv_temperature_1);
        temperatureLayout = view.findViewById(R.id.lnl_temperature_1);
        temperatureInput = view.findViewById(R.id.tie_temperature_1);
        temperatureInputLayout = view.findViewById(R.id.til_temperature_1);
        fromSpinner = view.findViewById(R.id.spn_temperature_1);
        toSpinner = view.findViewById(R.id.spn_answer);
        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        androidx.activity.Labels.setHtml(getResources(), symbolIds[0], temperatureLabel);
        temperatureInputLayout.setHint(getResources().getString(labelIds[0]));
        temperatureInputLayout.setEndIconOnClickListener(new ClickDispatcher(7, this));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyListener);
        temperatureInput.setOnEditorActionListener(this);
        temperatureInput.addTextChangedListener(this);
        fromSpinner.setOnItemSelectedListener(this);
        toSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);
        ((FormulaActivity) context).setCollapsingTitle(
                getResources().getString(R.string.subgroup_f2_thermal_scales_title));
        ((FormulaActivity) context)
                .setHeaderImage(R.drawable.img_f2_thermal_scales);
        Resources res = context.getResources();
        unitAdapter = createSpinnerAdapter(R.array.units_temperature);
        // Image [0][1] matches the initial spinner positions 0 and 1 set at the end of this
        // method.
        equationButton.setImageResource(scaleImages[0][1]);
        unknownView.setText(res.getString(labelIds[0]));
        symbol = res.getString(symbolIds[0]);
        temperatureLayout.setVisibility(View.VISIBLE);
        temperatureInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        temperatureInput.requestFocus();
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
        // The input is cleared before the selections are set, so a selection change that reaches
        // onItemSelected runs against an empty field rather than leftover text.
        clearInput();
        fromSpinner
                .setSelection(0);
        toSpinner.setSelection(1);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the erase item is handled; returning false for others lets the host activity or
        // other fragments process them.
        if (item.getItemId() == R.id.action_erase) {
            clearInput();
            return true;
        }
        return false;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyAnimationListener);
        } else if (id == R.id.imb_equation) {
            ToastUtil.show(context, getResources().getString(
                    R.string.temperature_thermal_scales_message));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action, set as the field's IME option in onViewCreated, triggers a
        // calculation and is consumed; other actions return false for default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this callback, so it reads both current positions instead of using
        // parent or position. For example, source 1 and target 2 pick scaleImages[1][2]. The table
        // is 5 by 5, so each spinner may hold at most five units.
        equationButton.setImageResource(scaleImages[fromSpinner.getSelectedItemPosition()][toSpinner
                .getSelectedItemPosition()]);
        if (atMostOneEmpty(new EditText[]{temperatureInput})) calculate();
        else showResult(null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Once the text reaches getTieMaxLength() characters the field shows the overflow message;
        // any shorter text removes the error.
        if (s.length() >= getTieMaxLength()) {
            // Compares identity with the field's Editable, so only text from temperatureInput sets
            // this error.
            if (s == temperatureInput.getEditableText())
                temperatureInputLayout.setError(getOverflowMessage(2));
        } else {
            hideError();
        }
    }

    public void calculate() {
        Double value;
        try {
            // Parse failures show the exception message on the field, refocus it with the keyboard
            // and reset the answer; the return skips the conversion.
            value = UnitConverter.parseInput(context, temperatureInput);
        } catch (NumberFormatException | NullPointerException e) {
            temperatureInputLayout.setError(e.getMessage());
            temperatureInputLayout.requestFocus();
            showKeyboard(context, temperatureInputLayout);
            showResult(null);
            return;
        }
        result = UnitConverter.convertTemperature(
                value, fromSpinner.getSelectedItemPosition(), toSpinner.getSelectedItemPosition());
        // Position 2 of the target units is Kelvin, which cannot be negative
        if (result < 0.0 && toSpinner.getSelectedItemPosition() == 2) {
            // Reached, for example, with a result of -5.0 and target position 2: the error is
            // shown and the answer reads a dash, while the same -5.0 with target position 1 is
            // shown normally.
            temperatureInputLayout.setError(getResources().getString(R.string.error_negative_kelvin));
            temperatureInputLayout.requestFocus();
            showKeyboard(context, temperatureInputLayout);
            showResult(null);
        } else {
            showResult(result);
        }
    }

    public void clearInput() {
        // Sets result to 0.0 and the answer to a dash, so no earlier conversion stays visible
        // after the field is emptied.
        result = 0.0;
        temperatureInput.setText("");
        showResult(null);
        hideError();
        temperatureInput.requestFocus();
    }

    public void hideError() {
        // setErrorEnabled(false) after clearing the text also removes the space the error line
        // took under the field.
        temperatureInputLayout.setError(null);
        temperatureInputLayout.setErrorEnabled(false);
    }

    public void showResult(Double value) {
        // A null value, used by every reset path, prints a dash; a number is formatted by
        // appendAnswer with the symbol and the target unit's label, then rendered as HTML.
        if (value != null) {
            answerView.setText(Html.fromHtml(
                    appendAnswer(symbol, (String) toSpinner.getItemAtPosition(
                            toSpinner.getSelectedItemPosition()), value.doubleValue())));
            // After a shown result the keyboard is hidden, the activity's app bar collapsed and
            // any field error removed.
            hideKeyboard(context, temperatureInput);
            ((FormulaActivity) context).collapseAppBar();
            hideError();
        } else {
            answerView.setText("-");
        }
    }
}
