/*
 * Computes one of mechanical power, force, distance or time interval from the other three by P =
 * F·d/Δt; unitIndex chooses which quantity is the unknown. onAttach keeps the host context,
 * onCreateView caches the views, and onViewCreated wires every listener, builds the
 * PhysicsFormulas helper, then calls showUnits and clearAll. showUnits hides the unknown's row and
 * loads its units into answerSpinner. calculate parses the three visible inputs into base units,
 * derives the unknown and converts it to the chosen answer unit for showResult. The host must
 * implement FormulaChoiceListener and also be a FormulaActivity, since several methods cast
 * context to it.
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
import app.calc2.PhysicsFormulas;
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

public class FormulaFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {
    public Spinner answerSpinner;
    /**
     * The five stored quantities hold values in each spinner's unit 0 while calculate works;
     * answerValue alone is in the unit picked on answerSpinner. clearAll resets all five to 0.0.
     */
    public Double powerValue;
    public Double forceValue;
    public Double lengthValue;
    public Double timeValue;
    public Double answerValue;
    /**
     * The unknown's symbol text, set by showUnits and passed to appendAnswer in showResult.
     */
    public String answerSymbol;
    public Button calcButton;
    public ImageButton equationButton;
    public ImageButton copyButton;
    /**
     * The unit list of the current unknown, rebuilt by showUnits on each mode change and set on
     * answerSpinner.
     */
    public ArrayAdapter<CharSequence> currentSpinnerAdapter;
    public PhysicsFormulas converter;
    public Context context;
    public FormulaChoiceListener modeFormulaListener;
    public TextView textViewFormula;
    public TextView textViewAnswer;
    public LinearLayout powerLayout;
    public LinearLayout forceLayout;
    public LinearLayout lengthLayout;
    public LinearLayout timeLayout;
    public TextView textViewPower;
    public TextView textViewForce;
    public TextView textViewLength;
    public TextView textViewTime;
    public TextInputEditText powerInput;
    public TextInputEditText forceInput;
    public TextInputEditText lengthInput;
    public TextInputEditText timeInput;
    public TextInputLayout powerInputLayout;
    public TextInputLayout forceInputLayout;
    public TextInputLayout lengthInputLayout;
    public TextInputLayout timeInputLayout;
    public Spinner unitSpinnerPower;
    public Spinner unitSpinnerForce;
    public Spinner unitSpinnerLength;
    public Spinner unitSpinnerTime;
    /**
     * Which quantity is solved for: 0 power, 1 force, 2 length, 3 time. It also indexes
     * pictureIds, nameIds and symbolIds. It changes only through onModeChanged.
     */
    public int unitIndex = 0;
    /**
     * pictureIds, nameIds and symbolIds are parallel arrays that share the power, force, length,
     * time order of unitIndex. Reordering one without the others mismatches images, hints and
     * symbols.
     */
    public final int[] pictureIds = {R.drawable.img_calc_f1_power_mechanical_2_p,
            R.drawable.img_calc_f1_power_mechanical_2_f,
            R.drawable.img_calc_f1_power_mechanical_2_d,
            R.drawable.img_calc_f1_power_mechanical_2_dt};
    public final int[] nameIds = {R.string.var_power,
            R.string.var_force,
            R.string.var_length_distance,
            R.string.var_time_interval};
    public final int[] symbolIds = {R.string.var_power_symbol_p,
            R.string.var_force_symbol_f,
            R.string.var_length_symbol_d,
            R.string.var_time_symbol_dt};
    /**
     * Passed to ViewUtils.animateClick when the copy button is clicked.
     */
    public final AnimationEndDispatcher copyAnimationListener = new AnimationEndDispatcher(this, 15);
    /**
     * Attached as the copy button's long-click handler in onViewCreated.
     */
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 6);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Also keeps the context, which later casts treat as a FormulaActivity. A host that
        // implements only FormulaChoiceListener gets past this check but fails with
        // ClassCastException in onViewCreated.
        if (context instanceof FormulaChoiceListener) {
            this.modeFormulaListener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call the framework never calls onCreateOptionsMenu, and the erase action
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Only looks up and caches views here. Listeners, labels and the first mode layout wait
        // for onViewCreated, after the view hierarchy exists.
        View inflate = layoutInflater.inflate(R.layout.fragment_f1_power_mechanical_2, viewGroup, false);
        this.equationButton = (ImageButton) inflate.findViewById(R.id.imb_equation);
        this.copyButton = (ImageButton) inflate.findViewById(R.id.imb_copy);
        this.textViewFormula = (TextView) inflate.findViewById(R.id.txv_unknown);
        this.textViewAnswer = (TextView) inflate.findViewById(R.id.txv_answer);
        this.textViewPower = (TextView) inflate.findViewById(R.id.txv_power_1);
        this.textViewForce = (TextView) inflate.findViewById(R.id.txv_force_1);
        this.textViewLength = (TextView) inflate.findViewById(R.id.txv_length_1);
        this.textViewTime = (TextView) inflate.findViewById(R.id.txv_time_1);
        this.powerLayout = (LinearLayout) inflate.findViewById(R.id.lnl_power_1);
        this.forceLayout = (LinearLayout) inflate.findViewById(R.id.lnl_force_1);
        this.lengthLayout = (LinearLayout) inflate.findViewById(R.id.lnl_length_1);
        this.timeLayout = (LinearLayout) inflate.findViewById(R.id.lnl_time_1);
        this.powerInput = (TextInputEditText) inflate.findViewById(R.id.tie_power_1);
        this.forceInput = (TextInputEditText) inflate.findViewById(R.id.tie_force_1);
        this.lengthInput = (TextInputEditText) inflate.findViewById(R.id.tie_length_1);
        this.timeInput = (TextInputEditText) inflate.findViewById(R.id.tie_time_1);
        this.powerInputLayout = (TextInputLayout) inflate.findViewById(R.id.til_power_1);
        this.forceInputLayout = (TextInputLayout) inflate.findViewById(R.id.til_force_1);
        this.lengthInputLayout = (TextInputLayout) inflate.findViewById(R.id.til_length_1);
        this.timeInputLayout = (TextInputLayout) inflate.findViewById(R.id.til_time_1);
        this.unitSpinnerPower = (Spinner) inflate.findViewById(R.id.spn_power_1);
        this.unitSpinnerForce = (Spinner) inflate.findViewById(R.id.spn_force_1);
        this.unitSpinnerLength = (Spinner) inflate.findViewById(R.id.spn_length_1);
        this.unitSpinnerTime = (Spinner) inflate.findViewById(R.id.spn_time_1);
        this.answerSpinner = (Spinner) inflate.findViewById(R.id.spn_answer);
        this.calcButton = (Button) inflate.findViewById(R.id.btn_calc);
        return inflate;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns false for other items so the host activity can still handle them.
        if (menuItem.getItemId() != R.id.action_erase) {
            return false;
        }
        clearAll();
        return true;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Each label shows its quantity's symbol string resource, passed through Labels.setHtml.
        // The hint on each input shows the matching name.
        androidx.activity.Labels.setHtml(getResources(), this.symbolIds[0], this.textViewPower);
        androidx.activity.Labels.setHtml(getResources(), this.symbolIds[1], this.textViewForce);
        androidx.activity.Labels.setHtml(getResources(), this.symbolIds[2], this.textViewLength);
        androidx.activity.Labels.setHtml(getResources(), this.symbolIds[3], this.textViewTime);
        this.powerInputLayout.setHint(getResources().getString(this.nameIds[0]));
        this.forceInputLayout.setHint(getResources().getString(this.nameIds[1]));
        this.lengthInputLayout.setHint(getResources().getString(this.nameIds[2]));
        this.timeInputLayout.setHint(getResources().getString(this.nameIds[3]));
        // The indexes 0 to 3 follow the same power, force, length, time order as the resource
        // arrays.
        this.powerInputLayout.setEndIconOnClickListener(new ClearFieldClickListener9(this, 0));
        this.forceInputLayout.setEndIconOnClickListener(new ClearFieldClickListener9(this, 1));
        this.lengthInputLayout.setEndIconOnClickListener(new ClearFieldClickListener9(this, 2));
        this.timeInputLayout.setEndIconOnClickListener(new ClearFieldClickListener9(this, 3));
        this.equationButton.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);
        this.copyButton.setOnLongClickListener(this.copyLongClickListener);
        // This fragment is the editor, text and item-selected listener for all four inputs and
        // five spinners, so its callbacks tell the sources apart by id or by Editable identity.
        this.powerInput.setOnEditorActionListener(this);
        this.forceInput.setOnEditorActionListener(this);
        this.lengthInput.setOnEditorActionListener(this);
        this.timeInput.setOnEditorActionListener(this);
        this.powerInput.addTextChangedListener(this);
        this.forceInput.addTextChangedListener(this);
        this.lengthInput.addTextChangedListener(this);
        this.timeInput.addTextChangedListener(this);
        this.unitSpinnerPower.setOnItemSelectedListener(this);
        this.unitSpinnerForce.setOnItemSelectedListener(this);
        this.unitSpinnerLength.setOnItemSelectedListener(this);
        this.unitSpinnerTime.setOnItemSelectedListener(this);
        this.answerSpinner.setOnItemSelectedListener(this);
        this.calcButton.setOnClickListener(this);
        ((FormulaActivity) this.context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_power_mechanical_2_title));
        ((FormulaActivity) this.context).setHeaderImage(R.drawable.img_f1_power_mechanical_2);
        // Built here because it needs the attached context; calculate relies on it for the
        // error_div_0 text and for the force, length and time formulas. showUnits must run before
        // clearAll so answerSpinner has its adapter before clearAll sets its selection.
        this.converter = new PhysicsFormulas(this.context, 2);
        showUnits();
        clearAll();
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // An edit that stays under the limit clears the errors of all four fields, not just the
        // edited one. So an error from calculate goes away as soon as the user types in any field,
        // including the empty text that clearAll writes.
        if (editable.length() < getTieMaxLength()) {
            clearErrors();
            return;
        }
        // Editables are compared by reference to find which input reached the limit. Only that
        // field's layout gets the overflow message.
        if (editable == this.powerInput.getEditableText()) {
            this.powerInputLayout.setError(getOverflowMessage(2));
            return;
        }
        if (editable == this.forceInput.getEditableText()) {
            this.forceInputLayout.setError(getOverflowMessage(2));
        } else if (editable == this.lengthInput.getEditableText()) {
            this.lengthInputLayout.setError(getOverflowMessage(2));
        } else if (editable == this.timeInput.getEditableText()) {
            this.timeInputLayout.setError(getOverflowMessage(2));
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_calc) {
            calculate();
            return;
        }
        // Any click whose id is not the calculate, copy or equation button is ignored.
        if (id != R.id.imb_copy) {
            if (id != R.id.imb_equation) {
                return;
            }
            Resources resources = this.context.getResources();
            // Builds one name/picture entry for each of the four quantities in array order, so the
            // choice dialog lists them as power, force, length, time. modeFormulaListener is the
            // same host object as context, cast here to FormulaActivity.
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < this.pictureIds.length; i++) {
                arrayList.add(new IdTextParcelable(resources.getString(this.nameIds[i]), this.pictureIds[i]));
            }
            ((FormulaActivity) this.modeFormulaListener).showChoiceDialog(arrayList);
            return;
        }
        ViewUtils.animateClick(this.copyButton, this.copyAnimationListener);
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only DONE triggers a calculation and consumes the event. Other actions return false so
        // the system can run its default, such as NEXT moving focus. showUnits gives DONE to just
        // the last visible field.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        calculate();
        return true;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Any unit or answer spinner change recomputes at once when the check over all four inputs
        // passes; otherwise the old answer is replaced by "-". The check includes the hidden
        // unknown's input, which clearAll leaves empty.
        if (CalculatorFragment.atMostOneEmpty(new EditText[]{this.powerInput, this.forceInput, this.lengthInput, this.timeInput})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override // app.listener.ModeChangeListener
    public final void onModeChanged(int mode) {
        // A new unknown relayouts the rows and answer units, then wipes every input and value. Old
        // entries never carry over between modes.
        this.unitIndex = mode;
        showUnits();
        clearAll();
    }

    public final void calculate() {
        // Each mode reads its three known inputs in a fixed order. Each one sits in its own try,
        // so the first field that fails to parse gets the error and the rest are not read. Parsed
        // values go from the selected spinner unit to unit 0 before the formula runs.
        if (this.unitIndex == 0) {
            try {
                this.forceValue = UnitConverter.parseInput(this.context, this.forceInput);
                this.forceValue = UnitConverter.convertForce(this.forceValue, this.unitSpinnerForce.getSelectedItemPosition(), 0);
            } catch (NullPointerException | NumberFormatException e) {
                showError(this.context, this.forceInputLayout, e.getMessage());
                return;
            }
            try {
                this.lengthValue = UnitConverter.parseInput(this.context, this.lengthInput);
                this.lengthValue = UnitConverter.convertDistance(this.lengthValue, this.unitSpinnerLength.getSelectedItemPosition(), 0);
            } catch (NullPointerException | NumberFormatException e2) {
                showError(this.context, this.lengthInputLayout, e2.getMessage());
                return;
            }
            try {
                this.timeValue = UnitConverter.parseInput(this.context, this.timeInput);
                this.timeValue = UnitConverter.convertTime(this.timeValue, this.unitSpinnerTime.getSelectedItemPosition(), 0);
            } catch (NullPointerException | NumberFormatException e3) {
                showError(this.context, this.timeInputLayout, e3.getMessage());
                return;
            }
            try {
                double force = this.forceValue;
                double length = this.lengthValue;
                double time = this.timeValue;
                // Double division by zero gives Infinity or NaN instead of throwing. This explicit
                // throw turns a zero interval into the error_div_0 message on the time field.
                if (time == 0.0d) {
                    throw new ArithmeticException(this.converter.getString(R.string.error_div_0));
                }
                // P = F * d / dt
                this.powerValue = force * length / time;
                // Example: force 10, length 5 and time 2 in base units give 10 × 5 / 2 = 25. That
                // value is then converted from unit 0 to the answer spinner's selected unit.
                this.answerValue = UnitConverter.convertPower(this.powerValue, 0, this.answerSpinner.getSelectedItemPosition());
            } catch (ArithmeticException e4) {
                showError(this.context, this.timeInputLayout, e4.getMessage());
                return;
            }
            showResult(this.answerValue);
            return;
        }
        if (this.unitIndex == 1) {
            try {
                this.powerValue = UnitConverter.parseInput(this.context, this.powerInput);
                this.powerValue = UnitConverter.convertPower(this.powerValue, this.unitSpinnerPower.getSelectedItemPosition(), 0);
            } catch (NullPointerException | NumberFormatException e5) {
                showError(this.context, this.powerInputLayout, e5.getMessage());
                return;
            }
            try {
                this.lengthValue = UnitConverter.parseInput(this.context, this.lengthInput);
                this.lengthValue = UnitConverter.convertDistance(this.lengthValue, this.unitSpinnerLength.getSelectedItemPosition(), 0);
            } catch (NullPointerException | NumberFormatException e6) {
                showError(this.context, this.lengthInputLayout, e6.getMessage());
                return;
            }
            try {
                this.timeValue = UnitConverter.parseInput(this.context, this.timeInput);
                this.timeValue = UnitConverter.convertTime(this.timeValue, this.unitSpinnerTime.getSelectedItemPosition(), 0);
            } catch (NullPointerException | NumberFormatException e7) {
                showError(this.context, this.timeInputLayout, e7.getMessage());
                return;
            }
            try {
                // Force comes from converter.divideByCosine with power, length and time in that
                // order. Its ArithmeticException is shown on the length field.
                this.forceValue = this.converter.divideByCosine(this.powerValue, this.lengthValue, this.timeValue);
                this.answerValue = UnitConverter.convertForce(this.forceValue, 0, this.answerSpinner.getSelectedItemPosition());
            } catch (ArithmeticException e8) {
                showError(this.context, this.lengthInputLayout, e8.getMessage());
                return;
            }
            showResult(this.answerValue);
            return;
        }
        if (this.unitIndex == 2) {
            try {
                this.powerValue = UnitConverter.parseInput(this.context, this.powerInput);
                this.powerValue = UnitConverter.convertPower(this.powerValue, this.unitSpinnerPower.getSelectedItemPosition(), 0);
            } catch (NullPointerException | NumberFormatException e9) {
                showError(this.context, this.powerInputLayout, e9.getMessage());
                return;
            }
            try {
                this.forceValue = UnitConverter.parseInput(this.context, this.forceInput);
                this.forceValue = UnitConverter.convertForce(this.forceValue, this.unitSpinnerForce.getSelectedItemPosition(), 0);
            } catch (NullPointerException | NumberFormatException e10) {
                showError(this.context, this.forceInputLayout, e10.getMessage());
                return;
            }
            try {
                this.timeValue = UnitConverter.parseInput(this.context, this.timeInput);
                this.timeValue = UnitConverter.convertTime(this.timeValue, this.unitSpinnerTime.getSelectedItemPosition(), 0);
            } catch (NullPointerException | NumberFormatException e11) {
                showError(this.context, this.timeInputLayout, e11.getMessage());
                return;
            }
            try {
                // Length uses the same helper with power, force and time. A failure is reported on
                // the force field.
                this.lengthValue = this.converter.divideByCosine(this.powerValue, this.forceValue, this.timeValue);
                this.answerValue = UnitConverter.convertDistance(this.lengthValue, 0, this.answerSpinner.getSelectedItemPosition());
            } catch (ArithmeticException e12) {
                showError(this.context, this.forceInputLayout, e12.getMessage());
                return;
            }
            showResult(this.answerValue);
            return;
        }
        // A unitIndex outside 0 to 3 leaves the result and errors as they are.
        if (this.unitIndex != 3) {
            return;
        }
        try {
            this.powerValue = UnitConverter.parseInput(this.context, this.powerInput);
            this.powerValue = UnitConverter.convertPower(this.powerValue, this.unitSpinnerPower.getSelectedItemPosition(), 0);
        } catch (NullPointerException | NumberFormatException e13) {
            showError(this.context, this.powerInputLayout, e13.getMessage());
            return;
        }
        try {
            this.forceValue = UnitConverter.parseInput(this.context, this.forceInput);
            this.forceValue = UnitConverter.convertForce(this.forceValue, this.unitSpinnerForce.getSelectedItemPosition(), 0);
        } catch (NullPointerException | NumberFormatException e14) {
            showError(this.context, this.forceInputLayout, e14.getMessage());
            return;
        }
        try {
            this.lengthValue = UnitConverter.parseInput(this.context, this.lengthInput);
            this.lengthValue = UnitConverter.convertDistance(this.lengthValue, this.unitSpinnerLength.getSelectedItemPosition(), 0);
        } catch (NullPointerException | NumberFormatException e15) {
            showError(this.context, this.lengthInputLayout, e15.getMessage());
            return;
        }
        try {
            // Time comes from timeFromSwitch with power, force and length. Both
            // ArithmeticException and IllegalArgumentException from it are shown on the power
            // field.
            this.timeValue = this.converter.timeFromSwitch(this.powerValue, this.forceValue, this.lengthValue);
            this.answerValue = UnitConverter.convertTime(this.timeValue, 0, this.answerSpinner.getSelectedItemPosition());
        } catch (ArithmeticException | IllegalArgumentException e16) {
            showError(this.context, this.powerInputLayout, e16.getMessage());
            return;
        }
        showResult(this.answerValue);
    }

    public final void clearAll() {
        this.powerValue = Double.valueOf(0.0d);
        this.forceValue = Double.valueOf(0.0d);
        this.lengthValue = Double.valueOf(0.0d);
        this.timeValue = Double.valueOf(0.0d);
        this.answerValue = Double.valueOf(0.0d);
        // Every unit spinner and the answer spinner go back to their first entry, which is also
        // the base unit that calculate converts through.
        this.unitSpinnerPower.setSelection(0);
        this.unitSpinnerForce.setSelection(0);
        this.unitSpinnerLength.setSelection(0);
        this.unitSpinnerTime.setSelection(0);
        this.answerSpinner.setSelection(0);
        this.powerInput.setText("");
        this.forceInput.setText("");
        this.lengthInput.setText("");
        this.timeInput.setText("");
        showResult(null);
        clearErrors();
        // Focus goes to the first visible input: force when power is the unknown, because its row
        // is hidden, and power in every other mode.
        if (this.unitIndex == 0) {
            this.forceInput.requestFocus();
        } else {
            this.powerInput.requestFocus();
        }
    }

    /**
     * Does for any single input what the field-clear listeners do for one chosen field: empty it,
     * focus it, reset the answer and clear all errors.
     */
    public final void clearInput(TextInputEditText textInputEditText) {
        textInputEditText.setText("");
        textInputEditText.requestFocus();
        showResult(null);
        clearErrors();
    }

    public final void clearErrors() {
        this.powerInputLayout.setError(null);
        this.forceInputLayout.setError(null);
        this.lengthInputLayout.setError(null);
        this.timeInputLayout.setError(null);
        // Setting the text to null removes the message. Disabling the error as well also removes
        // the space TextInputLayout keeps for the error line.
        this.powerInputLayout.setErrorEnabled(false);
        this.forceInputLayout.setErrorEnabled(false);
        this.lengthInputLayout.setErrorEnabled(false);
        this.timeInputLayout.setErrorEnabled(false);
    }

    public final void showUnits() {
        Resources resources = this.context.getResources();
        // Each branch hides the unknown's row, loads its unit array into the answer spinner and
        // sets the equation picture, title and answer symbol. It also chains the IME actions so
        // the visible fields go NEXT until the last one gets DONE. Example: with unitIndex 3,
        // power and force get NEXT, length gets DONE and the hidden time gets NONE. unitIndex is
        // expected in 0 to 3; any other value skips every branch and reuses the previous adapter.
        if (this.unitIndex == 0) {
            this.currentSpinnerAdapter = createSpinnerAdapter(R.array.units_power);
            this.equationButton.setImageResource(this.pictureIds[0]);
            this.textViewFormula.setText(resources.getString(this.nameIds[0]));
            this.answerSymbol = resources.getString(this.symbolIds[0]);
            this.powerLayout.setVisibility(View.GONE);
            this.forceLayout.setVisibility(View.VISIBLE);
            this.lengthLayout.setVisibility(View.VISIBLE);
            this.timeLayout.setVisibility(View.VISIBLE);
            this.powerInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            this.forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            this.forceInput.requestFocus();
        } else if (this.unitIndex == 1) {
            this.currentSpinnerAdapter = createSpinnerAdapter(R.array.units_force);
            this.equationButton.setImageResource(this.pictureIds[1]);
            this.textViewFormula.setText(resources.getString(this.nameIds[1]));
            this.answerSymbol = resources.getString(this.symbolIds[1]);
            this.powerLayout.setVisibility(View.VISIBLE);
            this.forceLayout.setVisibility(View.GONE);
            this.lengthLayout.setVisibility(View.VISIBLE);
            this.timeLayout.setVisibility(View.VISIBLE);
            this.powerInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            this.lengthInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            this.powerInput.requestFocus();
        } else if (this.unitIndex == 2) {
            this.currentSpinnerAdapter = createSpinnerAdapter(R.array.units_length);
            this.equationButton.setImageResource(this.pictureIds[2]);
            this.textViewFormula.setText(resources.getString(this.nameIds[2]));
            this.answerSymbol = resources.getString(this.symbolIds[2]);
            this.powerLayout.setVisibility(View.VISIBLE);
            this.forceLayout.setVisibility(View.VISIBLE);
            this.lengthLayout.setVisibility(View.GONE);
            this.timeLayout.setVisibility(View.VISIBLE);
            this.powerInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            this.timeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            this.powerInput.requestFocus();
        } else if (this.unitIndex == 3) {
            this.currentSpinnerAdapter = createSpinnerAdapter(R.array.units_time);
            this.equationButton.setImageResource(this.pictureIds[3]);
            this.textViewFormula.setText(resources.getString(this.nameIds[3]));
            this.answerSymbol = resources.getString(this.symbolIds[3]);
            this.powerLayout.setVisibility(View.VISIBLE);
            this.forceLayout.setVisibility(View.VISIBLE);
            this.lengthLayout.setVisibility(View.VISIBLE);
            this.timeLayout.setVisibility(View.GONE);
            this.powerInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            this.lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            this.timeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
            this.powerInput.requestFocus();
        }
        // Applied after the branch so every mode's adapter gets the same drop-down layout before
        // it is set on answerSpinner.
        this.currentSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.answerSpinner.setAdapter(this.currentSpinnerAdapter);
        ViewUtils.animateView(this.equationButton);
        ViewUtils.animateView(this.calcButton);
    }

    /**
     * Puts the message on the given field, focuses it and raises the keyboard so the user can
     * correct the value at once. Then it blanks the answer so no stale result stands next to an
     * error.
     */
    public final void showError(Context context, TextInputLayout textInputLayout, String str) {
        textInputLayout.setError(str);
        textInputLayout.requestFocus();
        CalculatorFragment.showKeyboard(context, textInputLayout);
        showResult(null);
    }

    public final void showResult(Double d) {
        // The null path returns before clearErrors. That is what lets showError call
        // showResult(null) without wiping the error it just set.
        if (d == null) {
            this.textViewAnswer.setText("-");
            return;
        }
        // The unit label is the answer spinner's current item, and the cast needs the adapter's
        // items to be Strings. appendAnswer joins symbol, unit and value into HTML, which
        // Html.fromHtml renders.
        this.textViewAnswer.setText(Html.fromHtml(appendAnswer(this.answerSymbol, (String) this.answerSpinner.getItemAtPosition(this.answerSpinner.getSelectedItemPosition()), d.doubleValue())));
        // A shown result hides the keyboard, with timeInput giving the window, and collapses the
        // app bar. clearErrors then drops any leftover field error, since the inputs have just
        // produced an answer.
        CalculatorFragment.hideKeyboard(this.context, this.timeInput);
        ((FormulaActivity) this.context).collapseAppBar();
        clearErrors();
    }
}
