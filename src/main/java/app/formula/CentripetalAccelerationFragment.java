/*
 * Solves the centripetal acceleration relation for one of three unknowns (acceleration, tangential
 * speed or radius) from the other two. selectedFormula picks the unknown: updateForFormula hides
 * that row, sets the keyboard actions and loads the matching unit list into the answer spinner,
 * and reset clears values, spinners and text. The calculate button, the keyboard Done action or
 * any spinner change triggers calculate. calculate parses the two visible inputs, converts them to
 * unit index 0, calls PhysicsFormulas, then converts the result into the answer spinner's unit
 * before showResult displays it. The host context must implement FormulaChoiceListener and also be
 * a FormulaActivity, because both casts are used.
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

/**
 * The fragment is itself the click, editor-action, spinner and text-change listener for its views,
 * so each callback below branches on which view or field raised the event.
 */
public class CentripetalAccelerationFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    public PhysicsFormulas solver;
    /**
     * Index of the unknown: 0 acceleration, 1 tangential speed, 2 radius. It selects the entry in
     * the three parallel arrays below and the case in calculate and updateForFormula, and only
     * onModeChanged changes it.
     */
    public int selectedFormula = 0;

    /**
     * Equation image per formula index, shown on equationButton and in the choice dialog; the
     * order must match variableNames and variableSymbols.
     */
    public final int[] formulaImages = {
            R.drawable.img_calc_f1_mcu_centripetal_acceleration_1_ac,
            R.drawable.img_calc_f1_mcu_centripetal_acceleration_1_v,
            R.drawable.img_calc_f1_mcu_centripetal_acceleration_1_r
    };

    public final int[] variableNames = {
            R.string.var_acceleration_centripetal,
            R.string.var_speed_tangential,
            R.string.var_length_radius_circular
    };

    public final int[] variableSymbols = {
            R.string.var_acceleration_symbol_ac,
            R.string.var_speed_symbol_v,
            R.string.var_length_symbol_r
    };

    /*
        0 - a (centripetal acceleration);
            v - tangential speed;
            r - radius;

        1 - v (tangential speed);
            ac - acceleration;
            r - radius;

        2 - r (radius);
            v - tangential speed;
            ac - acceleration;
     */

    public TextView unknownLabel;
    public Spinner accelerationSpinner, speedSpinner, lengthSpinner, answerSpinner;
    public TextInputEditText accelerationInput, speedInput, lengthInput;
    public TextInputLayout accelerationLayout, speedLayout, lengthLayout;
    public TextView answerView;
    public LinearLayout accelerationRow, speedRow, lengthRow;
    public TextView accelerationLabel, speedLabel, lengthLabel;
    public ImageButton equationButton, copyButton;
    public Button calcButton;
    /**
     * Last parsed inputs and the last result. The inputs are held in unit index 0 after
     * conversion, while answerValue is in the answer spinner's selected unit; reset sets all four
     * to 0.0.
     */
    public Double accelerationValue;
    public Double speedValue;
    public Double lengthValue;
    public Double answerValue;
    /**
     * Symbol of the current unknown, set by updateForFormula and passed to appendAnswer when a
     * result is shown.
     */
    public String unitSymbol;
    /**
     * Rebuilt on every formula change from the unknown's unit array and installed on
     * answerSpinner.
     */
    public ArrayAdapter unitAdapter;
    public Context context;
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(3, this);
    public final AnimationEndAction copyRunnable = new AnimationEndAction(12, this);
    public FormulaChoiceListener choiceListener;

    @Override
    public final void onAttach(Context context) { // Called before onCreate()
        super.onAttach(context);
        // Fails fast at attach time when the host does not implement FormulaChoiceListener,
        // instead of failing later when the dialog is requested.
        if (context instanceof FormulaChoiceListener) choiceListener = (FormulaChoiceListener) context;
        else throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the erase action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_f1_acceleration_centripetal_1, container, false);
        // Assign variables:
        equationButton = root.findViewById(R.id.imb_equation);
        copyButton = root.findViewById(R.id.imb_copy);
        unknownLabel = root.findViewById(R.id.txv_unknown);
        answerView = root.findViewById(R.id.txv_answer);
        accelerationLabel = root.findViewById(R.id.txv_acceleration);
        speedLabel = root.findViewById(R.id.txv_speed_1);
        lengthLabel = root.findViewById(R.id.txv_length_1);
        accelerationRow = root.findViewById(R.id.lnl_acceleration);
        speedRow = root.findViewById(R.id.lnl_speed_1);
        lengthRow = root.findViewById(R.id.lnl_length_1);
        accelerationInput = root.findViewById(R.id.tie_acceleration);
        speedInput = root.findViewById(R.id.tie_speed_1);
        lengthInput = root.findViewById(R.id.tie_length_1);
        accelerationLayout = root.findViewById(R.id.til_acceleration);
        speedLayout = root.findViewById(R.id.til_speed_1);
        lengthLayout = root.findViewById(R.id.til_length_1);
        accelerationSpinner = root.findViewById(R.id.spn_acceleration);
        speedSpinner = root.findViewById(R.id.spn_speed_1);
        lengthSpinner = root.findViewById(R.id.spn_length_1);
        answerSpinner = root.findViewById(R.id.spn_answer);
        calcButton = root.findViewById(R.id.btn_calc);
        return root;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the erase action is handled here; other items return false so they stay available
        // to other handlers.
        if (itemId == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Labels:
        Labels.setHtml(getResources(), variableSymbols[0], accelerationLabel);
        Labels.setHtml(getResources(), variableSymbols[1], speedLabel);
        Labels.setHtml(getResources(), variableSymbols[2], lengthLabel);
        // Hints:
        accelerationLayout.setHint(getResources().getString(variableNames[0]));
        speedLayout.setHint(getResources().getString(variableNames[1]));
        lengthLayout.setHint(getResources().getString(variableNames[2]));
        // Set View event-listeners:
        accelerationLayout.setEndIconOnClickListener(new ClearFieldListener2(this, 0));
        speedLayout.setEndIconOnClickListener(new ClearFieldListener2(this, 1));
        lengthLayout.setEndIconOnClickListener(new ClearFieldListener2(this, 2));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        accelerationInput.setOnEditorActionListener(this);
        speedInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);
        accelerationInput.addTextChangedListener(this);
        speedInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);
        accelerationSpinner.setOnItemSelectedListener(this);
        speedSpinner.setOnItemSelectedListener(this);
        lengthSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);
        // Set header image layout:
        ((FormulaActivity) context).setCollapsingTitle(
                getResources().getString(R.string.subgroup_f1_mcu_centripetal_acceleration_1_title)
        );
        ((FormulaActivity) context).setHeaderImage(
                R.drawable.img_f1_mcu_centripetal_acceleration_1
        );
        // The solver is created before the first calculation. updateForFormula runs before reset
        // so the answer spinner already has its unit adapter when reset selects position 0.
        solver = new PhysicsFormulas(context, 2);
        updateForFormula();
        reset();
    }

    @Override // Show an error when an EditText reaches max text length, otherwise clear errors
    public final void afterTextChanged(Editable editable) {
        // At or over the length limit, the owning layout is found by comparing Editable identity
        // with each input and gets the overflow error. Below the limit, clearErrors clears all
        // three layouts, including errors that calculate set.
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout str = null;
            if (editable == speedInput.getEditableText()) str = speedLayout;
            else if (editable == accelerationInput.getEditableText()) str = accelerationLayout;
            else if (editable == lengthInput.getEditableText()) str = lengthLayout;
            if (str != null) str.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onClick(View view) {
        int resId = view.getId();
        // Routes by view id, because the calculate, copy and equation buttons all share this
        // listener.
        if (resId == R.id.btn_calc) {
            calculate();
        } else if (resId == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyRunnable);
        } else if (resId == R.id.imb_equation) {
            // Show formula Dialog.
            Resources res = context.getResources();
            ArrayList<IdTextParcelable> items = new ArrayList<>();
            String formulaName;
            // The list is built in formula index order 0 to 2, so a list position equals the
            // selectedFormula value for that unknown.
            for (int i=0; i< formulaImages.length; i++) {
                formulaName = res.getString(variableNames[i]);
                items.add(new IdTextParcelable(formulaName, formulaImages[i]));
            }
            ((FormulaActivity) choiceListener).showChoiceDialog(items);
        }
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only Done calculates. updateForFormula gives IME_ACTION_DONE to the last visible input,
        // so finishing that field computes the answer; other actions return false and keep their
        // default behaviour.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Recalculates on every spinner change, including a unit change on an input or on the
        // answer, when atMostOneEmpty holds for the three inputs; otherwise the answer is reset to
        // "-".
        if (atMostOneEmpty(new EditText[]{ accelerationInput, speedInput, lengthInput })) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        // Do Nothing.
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Do nothing.
    }

    @Override
    public final void onModeChanged(int position) {
        // Order matters: the index is set first, updateForFormula then rebuilds the rows and
        // answer units for it, and reset clears values left over from the previous unknown.
        selectedFormula = position;
        updateForFormula();
        reset();
    }

    public final void calculate() {
        // Each case parses its two inputs in turn. On a parse failure the field's layout shows the
        // message and takes focus, the keyboard opens, the answer shows "-", and break leaves the
        // switch so the solver step is skipped. Inputs are converted from their spinner unit to
        // index 0, and the result is converted from 0 to the answer spinner's unit.
        switch (selectedFormula) { // Match view position from menu
            case 0:
                try { // ac = v^2 / r
                    speedValue = UnitConverter.parseInput(context, speedInput);
                    speedValue = UnitConverter.convertSpeed(speedValue, speedSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe){
                    speedLayout.setError(nfe.getMessage());
                    speedLayout.requestFocus();
                    showKeyboard(context, speedLayout);
                    showResult(null);
                    break;
                }
                try {
                    lengthValue = UnitConverter.parseInput(context, lengthInput);
                    lengthValue = UnitConverter.convertDistance(lengthValue, lengthSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe){
                    lengthLayout.setError(nfe.getMessage());
                    lengthLayout.requestFocus();
                    showKeyboard(context, lengthLayout);
                    showResult(null);
                    break;
                }
                try {
                    // Worked case per the noted formula: v = 10 and r = 5 in base units give 100 /
                    // 5 = 20, which is then converted to the answer unit. An ArithmeticException
                    // from the solver is reported on the radius field.
                    accelerationValue = solver.squareScaled(speedValue, lengthValue);
                    answerValue = UnitConverter.convertAcceleration(accelerationValue, 0, answerSpinner.getSelectedItemPosition());
                    showResult(answerValue);
                } catch (ArithmeticException ae) {
                    lengthLayout.setError(ae.getMessage());
                    lengthLayout.requestFocus();
                    showKeyboard(context, lengthLayout);
                    showResult(null);
                }
                break;
            case 1:
                try { // v = sqrt(a * r)
                    accelerationValue = UnitConverter.parseInput(context, accelerationInput);
                    accelerationValue = UnitConverter.convertAcceleration(accelerationValue, accelerationSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe){
                    accelerationLayout.setError(nfe.getMessage());
                    accelerationLayout.requestFocus();
                    showKeyboard(context, accelerationLayout);
                    showResult(null);
                    break;
                }
                try {
                    lengthValue = UnitConverter.parseInput(context, lengthInput);
                    lengthValue = UnitConverter.convertDistance(lengthValue, lengthSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe){
                    lengthLayout.setError(nfe.getMessage());
                    lengthLayout.requestFocus();
                    showKeyboard(context, lengthLayout);
                    showResult(null);
                    break;
                }
                try {
                    // Worked case: a = 20 and r = 5 give sqrt(100) = 10. An
                    // IllegalArgumentException from the solver is reported on the acceleration
                    // field.
                    speedValue = solver.rootOfPlainProduct(accelerationValue, lengthValue);
                    answerValue = UnitConverter.convertSpeed(speedValue, 0, answerSpinner.getSelectedItemPosition());
                    showResult(answerValue);
                } catch (IllegalArgumentException iae) {
                    accelerationLayout.setError(iae.getMessage());
                    accelerationLayout.requestFocus();
                    showKeyboard(context, accelerationLayout);
                    showResult(null);
                }
                break;
            case 2:
                try { // r = v^2 / a
                    accelerationValue = UnitConverter.parseInput(context, accelerationInput);
                    accelerationValue = UnitConverter.convertAcceleration(accelerationValue, accelerationSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe){
                    accelerationLayout.setError(nfe.getMessage());
                    accelerationLayout.requestFocus();
                    showKeyboard(context, accelerationLayout);
                    showResult(null);
                    break;
                }
                try {
                    speedValue = UnitConverter.parseInput(context, speedInput);
                    speedValue = UnitConverter.convertSpeed(speedValue, speedSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe){
                    speedLayout.setError(nfe.getMessage());
                    speedLayout.requestFocus();
                    showKeyboard(context, speedLayout);
                    showResult(null);
                    break;
                }
                try {
                    // Worked case: v = 10 and a = 20 give 100 / 20 = 5. Both ArithmeticException
                    // and IllegalArgumentException are reported on the acceleration field.
                    lengthValue = solver.solveRadius(accelerationValue, speedValue);
                    answerValue = UnitConverter.convertDistance(lengthValue, 0, answerSpinner.getSelectedItemPosition());
                    showResult(answerValue);
                } catch (ArithmeticException | IllegalArgumentException iae) {
                    accelerationLayout.setError(iae.getMessage());
                    accelerationLayout.requestFocus();
                    showKeyboard(context, accelerationLayout);
                    showResult(null);
                }
                break;
        }
    }

    public final void reset() {
        // Zeroes the cached values and moves every spinner back to its first unit, which is also
        // the base unit index 0 used by calculate.
        accelerationValue = speedValue = lengthValue = answerValue = 0.0D;
        accelerationSpinner.setSelection(0);
        speedSpinner.setSelection(0);
        lengthSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        accelerationInput.setText("");
        speedInput.setText("");
        lengthInput.setText("");
        showResult(null);
        clearErrors();
        // Focus goes to the first visible input: speed in mode 0, where the acceleration row is
        // hidden, and acceleration in modes 1 and 2.
        if (selectedFormula == 0) speedInput.requestFocus();
        else accelerationInput.requestFocus();
    }

    /**
     * Remove error messages from EditTexts and their TextInputLayouts
     */
    public final void clearErrors() {
        // All three layouts are cleared, including the one whose row is currently hidden.
        accelerationLayout.setError(null);
        speedLayout.setError(null);
        lengthLayout.setError(null);
        accelerationLayout.setErrorEnabled(false);
        speedLayout.setErrorEnabled(false);
        lengthLayout.setErrorEnabled(false);
    }

    public final void updateForFormula() {
        Resources res = context.getResources();
        // selectedFormula must be 0, 1 or 2. Any other value matches no case, so unitAdapter keeps
        // whatever it held before.
        switch (selectedFormula) {
            // In each case the hidden input gets IME_ACTION_NONE, the first visible input gets
            // NEXT and the last visible input gets DONE, which onEditorAction turns into
            // calculate.
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_acceleration);
                equationButton.setImageResource(formulaImages[0]);
                unknownLabel.setText(res.getString(variableNames[0]));
                unitSymbol = res.getString(variableSymbols[0]);
                accelerationRow.setVisibility(View.GONE);
                speedRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.VISIBLE);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                speedInput.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_speed);
                equationButton.setImageResource(formulaImages[1]);
                unknownLabel.setText(res.getString(variableNames[1]));
                unitSymbol = res.getString(variableSymbols[1]);
                accelerationRow.setVisibility(View.VISIBLE);
                speedRow.setVisibility(View.GONE);
                lengthRow.setVisibility(View.VISIBLE);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                accelerationInput.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(formulaImages[2]);
                unknownLabel.setText(res.getString(variableNames[2]));
                unitSymbol = res.getString(variableSymbols[2]);
                accelerationRow.setVisibility(View.VISIBLE);
                speedRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.GONE);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                accelerationInput.requestFocus();
                break;

        }
        // Replacing the adapter swaps the answer spinner's list, so its positions now refer to the
        // new unknown's units.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Format and display text with the answer value;
     * @param dAnswer - Result value from calculation;
     */
    public final void showResult(Double dAnswer) {
        // A non-null value is formatted by appendAnswer with the unknown's symbol and the selected
        // unit label, then rendered as HTML. The selected item is cast to String, so the adapter
        // must hold strings. On success the keyboard is hidden, the app bar collapses and errors
        // are cleared; null only shows "-" and leaves any errors in place.
        if (dAnswer != null) {
            this.answerView.setText(
                    Html.fromHtml(
                            appendAnswer(
                                    unitSymbol,
                                    (String) answerSpinner.getItemAtPosition(
                                            answerSpinner.getSelectedItemPosition()
                                    ),
                                    dAnswer
                            )
                    )
            );
            hideKeyboard(context, lengthInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            answerView.setText("-");
        }
    }

}
