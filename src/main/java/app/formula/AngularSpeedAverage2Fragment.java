/*
 * Runs a calculator screen for the average angular speed relation between ω_m, final and initial
 * angle θ and θ0, and final and initial time t and t0, solving for whichever of the five the user
 * picks. variantIndex selects the unknown. updateForVariant hides that variable's input row and
 * loads its unit list into the answer spinner, and clearAll then resets every value, spinner and
 * field. calculate parses the four visible inputs and converts each from its spinner's unit into
 * the unit the formulas use, then solves and converts the result into the answer spinner's unit
 * for showResult. Any parse or solve failure goes through showError, which marks one field and
 * sets the answer back to "-". The host must implement FormulaChoiceListener and be a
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

/**
 * The fragment is its own listener for clicks, IME actions, spinner selections and text edits, so
 * each callback must tell its sources apart by view id or by comparing Editable objects.
 */
public class AngularSpeedAverage2Fragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Symbol labels, the unknown's name and the answer text. The five symbol labels follow the
     * order ω_m, θ, θ0, t, t0 used by every resource array below.
     */
    public TextView        angularSpeed1Label, angle1Label, angle2Label,
                           time1Label, time2Label, unknownLabel, answerView;
    /**
     * There is one row per variable. updateForVariant sets the unknown's row to GONE, so only the
     * four known values can be edited.
     */
    public LinearLayout    angularSpeed1Row, angle1Row, angle2Row,
                           time1Row, time2Row;
    /**
     * angle1 holds the final angle θ and angle2 the initial angle θ0. time1 holds the final time t
     * and time2 the initial time t0. This follows the hint order in HINT_RES_IDS and the
     * arithmetic in calculate.
     */
    public TextInputEditText angularSpeed1Input, angle1Input, angle2Input,
                              time1Input, time2Input;
    /**
     * These layouts carry the hints, the per-field error messages and an end icon. Each end icon
     * is wired to UnitClickListener3 with its field's index.
     */
    public TextInputLayout   angularSpeed1Layout, angle1Layout, angle2Layout,
                              time1Layout, time2Layout;
    /**
     * There is one unit spinner per input, read by position during calculate. spinnerAnswer gets a
     * new adapter on each variant change, holding the unit list of the unknown.
     */
    public Spinner         spinnerAngularSpeed1, spinnerAngle1, spinnerAngle2,
                           spinnerTime1, spinnerTime2, spinnerAnswer;
    public Button          calcButton;
    public ImageButton     equationButton, copyButton;

    /**
     * Selects the unknown, from 0 to 4 in the order ω_m, θ, θ0, t, t0. The arrays and both switch
     * statements are indexed by it. Any value outside that range makes calculate return without
     * showing anything.
     */
    public int     variantIndex = 0;
    /**
     * The five inputs are kept after conversion into the formulas' units, while answerValue is in
     * the answer spinner's unit. clearAll sets all six to 0.0, never null. A failed parse leaves
     * the earlier value of that field in place.
     */
    public Double  angularSpeed1Value, angle1Value, angle2Value, time1Value, time2Value, answerValue;

    /**
     * Symbol text of the unknown. updateForVariant sets it, and showResult passes it to
     * appendAnswer.
     */
    public String unitSymbol;
    /**
     * The host captured in onAttach. It serves as the Context for resources, parsing and keyboard
     * calls, and it is cast to FormulaActivity for the title, header, app bar and dialog.
     */
    public Context attachedContext;
    /**
     * Points to the same object as attachedContext. onClick casts it to FormulaActivity to open
     * the formula choice dialog.
     */
    public FormulaChoiceListener formulaChoiceListener;

    /**
     * Created in onViewCreated, so calculate must not run before the view exists. It solves for
     * ω_m, t and t0 and supplies the time-order error text.
     */
    public PhysicsFormulas calculator;
    /**
     * A raw adapter holding the unknown's unit labels. showResult casts its selected item to
     * String, so the items must be Strings.
     */
    public ArrayAdapter unitAdapter;

    // Equation images, variable names and symbols, one entry per variant
    public final int[] FORMULA_IMAGES = {
            R.drawable.img_calc_f1_mcu_angular_speed_average_2_omega,
            R.drawable.img_calc_f1_mcu_angular_speed_average_2_theta,
            R.drawable.img_calc_f1_mcu_angular_speed_average_2_theta0,
            R.drawable.img_calc_f1_mcu_angular_speed_average_2_t,
            R.drawable.img_calc_f1_mcu_angular_speed_average_2_t0
    };
    /**
     * Variable names. They serve as field hints, as the unknown's title in updateForVariant and as
     * captions in the formula choice dialog.
     */
    public final int[] HINT_RES_IDS = {
            R.string.var_angular_speed_average,
            R.string.var_angular_displacement_final,
            R.string.var_angular_displacement_initial,
            R.string.var_time_final,
            R.string.var_time_initial
    };
    /**
     * Symbol strings, rendered as HTML into the labels. The unknown's symbol is also copied into
     * unitSymbol for the answer text.
     */
    public final int[] SYMBOL_RES_IDS = {
            R.string.var_angular_speed_symbol_wm,
            R.string.var_angular_displacement_symbol_theta,
            R.string.var_angular_displacement_symbol_theta0,
            R.string.var_time_symbol_t,
            R.string.var_time_symbol_t0
    };

    /**
     * Runs once the copy button's click animation has been handed off by ViewUtils.animateClick.
     */
    public final androidx.appcompat.widget.AnimationEndAction copyRunnable = new androidx.appcompat.widget.AnimationEndAction(17, this);
    /**
     * Handles a long press on the copy button, separately from the short click handled in onClick.
     */
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(8, this);

    /**
     * The framework recreates fragments through a public no-argument constructor, so setup happens
     * in the lifecycle callbacks instead.
     */
    public AngularSpeedAverage2Fragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host twice, once as the listener and once as the Context. Code later relies
        // on both being set before onViewCreated.
        if (context instanceof FormulaChoiceListener) {
            this.formulaChoiceListener = (FormulaChoiceListener) context;
            this.attachedContext = context;
        } else {
            // A host without FormulaChoiceListener fails here at attach time rather than later, at
            // the first use of the listener.
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_f1_angular_speed_average_2, container, false);

        // This method only looks views up. Texts and listeners are attached in onViewCreated,
        // which needs every field bound here to be non-null.
        equationButton      = rootView.findViewById(R.id.imb_equation);
        copyButton          = rootView.findViewById(R.id.imb_copy);

        unknownLabel        = rootView.findViewById(R.id.txv_unknown);
        answerView          = rootView.findViewById(R.id.txv_answer);

        angularSpeed1Label  = rootView.findViewById(R.id.txv_angular_speed_1);
        angle1Label         = rootView.findViewById(R.id.txv_angle_1);
        angle2Label         = rootView.findViewById(R.id.txv_angle_2);
        time1Label          = rootView.findViewById(R.id.txv_time_1);
        time2Label          = rootView.findViewById(R.id.txv_time_2);

        angularSpeed1Row    = rootView.findViewById(R.id.lnl_angular_speed_1);
        angle1Row           = rootView.findViewById(R.id.lnl_angle_1);
        angle2Row           = rootView.findViewById(R.id.lnl_angle_2);
        time1Row            = rootView.findViewById(R.id.lnl_time_1);
        time2Row            = rootView.findViewById(R.id.lnl_time_2);

        angularSpeed1Input  = rootView.findViewById(R.id.tie_angular_speed_1);
        angle1Input         = rootView.findViewById(R.id.tie_angle_1);
        angle2Input         = rootView.findViewById(R.id.tie_angle_2);
        time1Input          = rootView.findViewById(R.id.tie_time_1);
        time2Input          = rootView.findViewById(R.id.tie_time_2);

        angularSpeed1Layout = rootView.findViewById(R.id.til_angular_speed_1);
        angle1Layout        = rootView.findViewById(R.id.til_angle_1);
        angle2Layout        = rootView.findViewById(R.id.til_angle_2);
        time1Layout         = rootView.findViewById(R.id.til_time_1);
        time2Layout         = rootView.findViewById(R.id.til_time_2);

        spinnerAngularSpeed1 = rootView.findViewById(R.id.spn_angular_speed_1);
        spinnerAngle1        = rootView.findViewById(R.id.spn_angle_1);
        spinnerAngle2        = rootView.findViewById(R.id.spn_angle_2);
        spinnerTime1         = rootView.findViewById(R.id.spn_time_1);
        spinnerTime2         = rootView.findViewById(R.id.spn_time_2);
        spinnerAnswer        = rootView.findViewById(R.id.spn_answer);

        calcButton           = rootView.findViewById(R.id.btn_calc);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Handles only the erase action, which runs clearAll. Other items return false so other
     * handlers can still take them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_erase) {
            clearAll();
            return true;
        }
        return false;
    }

    /**
     * Wires texts and listeners and sets the host's title and header image. It then creates
     * calculator before updateForVariant and clearAll, so the first variant's form appears in a
     * blank state.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Labels de variáveis (símbolos)
        androidx.activity.Labels.setHtml(getResources(), SYMBOL_RES_IDS[0], angularSpeed1Label);
        androidx.activity.Labels.setHtml(getResources(), SYMBOL_RES_IDS[1], angle1Label);
        androidx.activity.Labels.setHtml(getResources(), SYMBOL_RES_IDS[2], angle2Label);
        androidx.activity.Labels.setHtml(getResources(), SYMBOL_RES_IDS[3], time1Label);
        androidx.activity.Labels.setHtml(getResources(), SYMBOL_RES_IDS[4], time2Label);

        // Hints dos campos
        angularSpeed1Layout.setHint(getResources().getString(HINT_RES_IDS[0]));
        angle1Layout       .setHint(getResources().getString(HINT_RES_IDS[1]));
        angle2Layout       .setHint(getResources().getString(HINT_RES_IDS[2]));
        time1Layout        .setHint(getResources().getString(HINT_RES_IDS[3]));
        time2Layout        .setHint(getResources().getString(HINT_RES_IDS[4]));

        // Each end icon gets the index of its own field, in the same 0 to 4 order as the resource
        // arrays.
        angularSpeed1Layout.setEndIconOnClickListener(new UnitClickListener3(this, 0));
        angle1Layout       .setEndIconOnClickListener(new UnitClickListener3(this, 1));
        angle2Layout       .setEndIconOnClickListener(new UnitClickListener3(this, 2));
        time1Layout        .setEndIconOnClickListener(new UnitClickListener3(this, 3));
        time2Layout        .setEndIconOnClickListener(new UnitClickListener3(this, 4));

        equationButton .setOnClickListener(this);
        copyButton     .setOnClickListener(this);
        // A short click goes through onClick and the animation, and a long press goes to
        // copyLongClickListener.
        copyButton     .setOnLongClickListener(copyLongClickListener);

        // All five fields share this listener. Only the field whose IME action updateForVariant
        // set to DONE ends up calling calculate.
        angularSpeed1Input.setOnEditorActionListener(this);
        angle1Input       .setOnEditorActionListener(this);
        angle2Input       .setOnEditorActionListener(this);
        time1Input        .setOnEditorActionListener(this);
        time2Input        .setOnEditorActionListener(this);

        // Every edit in any field is checked against the length limit in afterTextChanged.
        angularSpeed1Input.addTextChangedListener(this);
        angle1Input       .addTextChangedListener(this);
        angle2Input       .addTextChangedListener(this);
        time1Input        .addTextChangedListener(this);
        time2Input        .addTextChangedListener(this);

        // Changing any unit, the answer's included, can recalculate through onItemSelected.
        spinnerAngularSpeed1.setOnItemSelectedListener(this);
        spinnerAngle1        .setOnItemSelectedListener(this);
        spinnerAngle2        .setOnItemSelectedListener(this);
        spinnerTime1         .setOnItemSelectedListener(this);
        spinnerTime2         .setOnItemSelectedListener(this);
        spinnerAnswer        .setOnItemSelectedListener(this);

        // calculate is reached from this button, from the DONE action on the keyboard and from
        // unit changes.
        calcButton.setOnClickListener(this);

        ((FormulaActivity) attachedContext).setCollapsingTitle(
                getResources().getString(R.string.subgroup_f1_mcu_speed_angular_average_2_title));
        ((FormulaActivity) attachedContext).setHeaderImage(
                R.drawable.img_f1_mcu_angular_speed_average_2);

        // Built here because it needs attachedContext, which exists only after onAttach.
        calculator = new PhysicsFormulas(attachedContext, 7);

        // updateForVariant runs first and clearAll second, so clearAll's focus choice replaces the
        // one updateForVariant made.
        updateForVariant();
        clearAll();
    }

    @Override
    public void onClick(View v) {
        // One listener serves three buttons, so the branch is chosen by view id.
        int id = v.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            // copyRunnable is handed to animateClick together with the button rather than being
            // run directly here.
            ViewUtils.animateClick(copyButton, copyRunnable);
        } else if (id == R.id.imb_equation) {
            Resources res = attachedContext.getResources();
            ArrayList<IdTextParcelable> itens = new ArrayList<>();
            // Builds one entry per variant, in variant order. Each entry pairs the variable name
            // with its equation image, and the list is passed to the host's choice dialog.
            for (int i = 0; i < FORMULA_IMAGES.length; i++) {
                itens.add(new IdTextParcelable(
                        res.getString(HINT_RES_IDS[i]),
                        FORMULA_IMAGES[i]));
            }
            ((FormulaActivity) formulaChoiceListener).showChoiceDialog(itens);
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only DONE triggers calculate and consumes the event. NEXT and other actions return
        // false, so the system moves focus as usual.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public void onModeChanged(int variantPos) {
        // Records the new unknown and reshapes the form. It then clears every value, so earlier
        // inputs and any result are dropped.
        this.variantIndex = variantPos;
        updateForVariant();
        clearAll();
    }

    /**
     * Unused. Only afterTextChanged reacts to edits.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A single watcher serves all five inputs, so the edited field is found by comparing the
        // Editable's identity with each input's text. At or over getTieMaxLength() only that field
        // gets the overflow message, and an unmatched Editable changes nothing.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout layout;
            if      (s == angularSpeed1Input.getEditableText()) layout = angularSpeed1Layout;
            else if (s == angle1Input       .getEditableText()) layout = angle1Layout;
            else if (s == angle2Input       .getEditableText()) layout = angle2Layout;
            else if (s == time1Input        .getEditableText()) layout = time1Layout;
            else if (s == time2Input        .getEditableText()) layout = time2Layout;
            else return;
            layout.setError(getOverflowMessage(2));
        } else {
            // Below the limit, errors are cleared on all five layouts. Typing in one field
            // therefore also removes any error shown on another field.
            clearErrors();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                               int position, long id) {
        // Any spinner change recalculates when atMostOneEmpty accepts the five inputs. The hidden
        // unknown's field stays empty after clearAll, so four filled visible fields plus that one
        // normally pass the check.
        if (atMostOneEmpty(new EditText[]{
                angularSpeed1Input, angle1Input, angle2Input, time1Input, time2Input})) {
            calculate();
        } else {
            // If the check fails, the answer is shown as "-" and no field gets an error.
            showResult(null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }

    /**
     * Loads the unknown's unit list into the answer spinner, shows its equation image and name,
     * and hides its row. It also sets IME actions: the hidden field gets NONE, the last visible
     * field DONE, and the rest NEXT. variantIndex must be 0 to 4, since only those cases assign
     * unitAdapter before it is used below.
     */
    public final void updateForVariant() {
        Resources res = attachedContext.getResources();
        switch (variantIndex) {
            // ω_m is the unknown, so the angular speed row is hidden. Focus goes to angle2Input
            // here, but the clearAll that follows in both callers moves it to angle1Input.
            case 0: // ω_m
                unitAdapter = createSpinnerAdapter(R.array.units_angular_speed);
                equationButton.setImageResource(FORMULA_IMAGES[0]);
                unknownLabel  .setText(res.getString(HINT_RES_IDS[0]));
                unitSymbol = res.getString(SYMBOL_RES_IDS[0]);
                angularSpeed1Row.setVisibility(View.GONE);
                angle1Row       .setVisibility(View.VISIBLE);
                angle2Row       .setVisibility(View.VISIBLE);
                time1Row        .setVisibility(View.VISIBLE);
                time2Row        .setVisibility(View.VISIBLE);
                angularSpeed1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angle1Input       .setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle2Input       .setImeOptions(EditorInfo.IME_ACTION_NEXT);
                time1Input        .setImeOptions(EditorInfo.IME_ACTION_NEXT);
                time2Input        .setImeOptions(EditorInfo.IME_ACTION_DONE);
                angle2Input.requestFocus();
                break;

            // θ is the unknown. Its answer uses the same angle unit list as θ0.
            case 1: // θ
                unitAdapter = createSpinnerAdapter(R.array.units_angle);
                equationButton.setImageResource(FORMULA_IMAGES[1]);
                unknownLabel  .setText(res.getString(HINT_RES_IDS[1]));
                unitSymbol = res.getString(SYMBOL_RES_IDS[1]);
                angularSpeed1Row.setVisibility(View.VISIBLE);
                angle1Row       .setVisibility(View.GONE);
                angle2Row       .setVisibility(View.VISIBLE);
                time1Row        .setVisibility(View.VISIBLE);
                time2Row        .setVisibility(View.VISIBLE);
                angularSpeed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle1Input       .setImeOptions(EditorInfo.IME_ACTION_NONE);
                angle2Input       .setImeOptions(EditorInfo.IME_ACTION_NEXT);
                time1Input        .setImeOptions(EditorInfo.IME_ACTION_NEXT);
                time2Input        .setImeOptions(EditorInfo.IME_ACTION_DONE);
                angularSpeed1Input.requestFocus();
                break;

            case 2: // θ0
                unitAdapter = createSpinnerAdapter(R.array.units_angle);
                equationButton.setImageResource(FORMULA_IMAGES[2]);
                unknownLabel  .setText(res.getString(HINT_RES_IDS[2]));
                unitSymbol = res.getString(SYMBOL_RES_IDS[2]);
                angularSpeed1Row.setVisibility(View.VISIBLE);
                angle1Row       .setVisibility(View.VISIBLE);
                angle2Row       .setVisibility(View.GONE);
                time1Row        .setVisibility(View.VISIBLE);
                time2Row        .setVisibility(View.VISIBLE);
                angularSpeed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle1Input       .setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle2Input       .setImeOptions(EditorInfo.IME_ACTION_NONE);
                time1Input        .setImeOptions(EditorInfo.IME_ACTION_NEXT);
                time2Input        .setImeOptions(EditorInfo.IME_ACTION_DONE);
                angularSpeed1Input.requestFocus();
                break;

            // t is the unknown, so time1Row is hidden. time2Input, still the last visible field,
            // keeps DONE.
            case 3: // t
                unitAdapter = createSpinnerAdapter(R.array.units_time);
                equationButton.setImageResource(FORMULA_IMAGES[3]);
                unknownLabel  .setText(res.getString(HINT_RES_IDS[3]));
                unitSymbol = res.getString(SYMBOL_RES_IDS[3]);

                angularSpeed1Row.setVisibility(View.VISIBLE);
                angle1Row       .setVisibility(View.VISIBLE);
                angle2Row       .setVisibility(View.VISIBLE);
                time1Row        .setVisibility(View.GONE);
                time2Row        .setVisibility(View.VISIBLE);

                angularSpeed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle1Input       .setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle2Input       .setImeOptions(EditorInfo.IME_ACTION_NEXT);
                time1Input        .setImeOptions(EditorInfo.IME_ACTION_NONE);
                time2Input        .setImeOptions(EditorInfo.IME_ACTION_DONE);

                angularSpeed1Input.requestFocus();
                break;

            // t0 is the unknown. With time2Row hidden, time1Input becomes the last visible field
            // and takes DONE.
            case 4: // t0
                unitAdapter = createSpinnerAdapter(R.array.units_time);
                equationButton.setImageResource(FORMULA_IMAGES[4]);
                unknownLabel  .setText(res.getString(HINT_RES_IDS[4]));
                unitSymbol = res.getString(SYMBOL_RES_IDS[4]);
                angularSpeed1Row.setVisibility(View.VISIBLE);
                angle1Row       .setVisibility(View.VISIBLE);
                angle2Row       .setVisibility(View.VISIBLE);
                time1Row        .setVisibility(View.VISIBLE);
                time2Row        .setVisibility(View.GONE);
                angularSpeed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle1Input       .setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angle2Input       .setImeOptions(EditorInfo.IME_ACTION_NEXT);
                time1Input        .setImeOptions(EditorInfo.IME_ACTION_DONE);
                time2Input        .setImeOptions(EditorInfo.IME_ACTION_NONE);
                angularSpeed1Input.requestFocus();
                break;
        }
        // Set on each new adapter, since a fresh adapter is created for every variant change.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAnswer.setAdapter(unitAdapter);

        // Both buttons are animated on every variant change, including the first one in
        // onViewCreated.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Each branch reads the four known fields in a fixed order, converting angles into unit index
     * 1 and times and angular speed into index 0. It stops at the first field that fails, so only
     * that field shows an error. The result is converted from the same index into the answer
     * spinner's unit and shown at the end.
     */
    public final void calculate() {
        switch (variantIndex) {
            case 0: { // ω_m
                try {
                    // The inner assignment stores the raw parsed number first, and the outer one
                    // replaces it with the converted value. If parsing throws, the field keeps its
                    // earlier value.
                    angle1Value = UnitConverter.convertAngle(
                            angle1Value = UnitConverter.parseInput(attachedContext, angle1Input),
                            spinnerAngle1.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    // A parse failure marks this field and shows "-". Returning here means the
                    // later fields are not read.
                    showError(attachedContext, angle1Layout, e.getMessage());
                    return;
                }
                try {
                    angle2Value = UnitConverter.convertAngle(
                            angle2Value = UnitConverter.parseInput(attachedContext, angle2Input),
                            spinnerAngle2.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, angle2Layout, e.getMessage());
                    return;
                }
                try {
                    // Times go into unit index 0, the same index the answer conversion starts from
                    // in the t and t0 branches.
                    time1Value = UnitConverter.convertTime(
                            time1Value = UnitConverter.parseInput(attachedContext, time1Input),
                            spinnerTime1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, time1Layout, e.getMessage());
                    return;
                }
                try {
                    time2Value = UnitConverter.convertTime(
                            time2Value = UnitConverter.parseInput(attachedContext, time2Input),
                            spinnerTime2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, time2Layout, e.getMessage());
                    return;
                }
                try {
                    // rateOfChange receives the final angle, initial angle, final time and initial
                    // time, in that order. Its result is converted from angular speed index 0, the
                    // index the θ, θ0, t and t0 branches convert the ω input into.
                    angularSpeed1Value = calculator.rateOfChange(
                            angle1Value, angle2Value, time1Value, time2Value);
                    answerValue = UnitConverter.convertAngularSpeed(angularSpeed1Value, 0,
                            spinnerAnswer.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // Both time fields are flagged. time1 is flagged last, so the focus request
                    // inside showError ends on the final-time field.
                    showError(attachedContext, time2Layout, e.getMessage());
                    showError(attachedContext, time1Layout, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    // Any other IllegalArgumentException from solving or converting is shown on
                    // the final-time field only.
                    showError(attachedContext, time1Layout, e.getMessage());
                    return;
                }
                break;
            }

            case 1: { // θ
                try {
                    // Angular speed is converted into index 0, the same index used for ω_m's own
                    // result in the first branch.
                    angularSpeed1Value = UnitConverter.convertAngularSpeed(
                            angularSpeed1Value = UnitConverter.parseInput(attachedContext, angularSpeed1Input),
                            spinnerAngularSpeed1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, angularSpeed1Layout, e.getMessage());
                    return;
                }
                try {
                    angle2Value = UnitConverter.convertAngle(
                            angle2Value = UnitConverter.parseInput(attachedContext, angle2Input),
                            spinnerAngle2.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, angle2Layout, e.getMessage());
                    return;
                }
                try {
                    time1Value = UnitConverter.convertTime(
                            time1Value = UnitConverter.parseInput(attachedContext, time1Input),
                            spinnerTime1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, time1Layout, e.getMessage());
                    return;
                }
                try {
                    time2Value = UnitConverter.convertTime(
                            time2Value = UnitConverter.parseInput(attachedContext, time2Input),
                            spinnerTime2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, time2Layout, e.getMessage());
                    return;
                }
                try {
                    // Unboxing is safe here because each field was assigned a converted value just
                    // above.
                    double angularSpeed = angularSpeed1Value;
                    double initialAngle = angle2Value;
                    double finalTime = time1Value;
                    double initialTime = time2Value;
                    // The final time may not come before the initial time
                    if (finalTime < initialTime) {
                        // Equal times pass the check and give θ equal to θ0. The message comes
                        // from calculator and is caught below.
                        throw new IllegalArgumentException(calculator.getString(R.string.error_time_back));
                    }
                    // Example in formula units: ω 2, θ0 1, t 5 and t0 3 give (5 − 3) × 2 + 1 = 5.
                    angle1Value = (finalTime - initialTime) * angularSpeed + initialAngle;
                    // Converts from angle index 1 back into the unit chosen in the answer spinner.
                    answerValue = UnitConverter.convertAngle(angle1Value, 1,
                            spinnerAnswer.getSelectedItemPosition());
                } catch (IllegalArgumentException e) {
                    // Errors from the time check or the answer conversion are shown on the
                    // final-time field.
                    showError(attachedContext, time1Layout, e.getMessage());
                    return;
                }
                break;
            }

            case 2: { // θ0
                try {
                    angularSpeed1Value = UnitConverter.convertAngularSpeed(
                            angularSpeed1Value = UnitConverter.parseInput(attachedContext, angularSpeed1Input),
                            spinnerAngularSpeed1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, angularSpeed1Layout, e.getMessage());
                    return;
                }
                try {
                    angle1Value = UnitConverter.convertAngle(
                            angle1Value = UnitConverter.parseInput(attachedContext, angle1Input),
                            spinnerAngle1.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, angle1Layout, e.getMessage());
                    return;
                }
                try {
                    time1Value = UnitConverter.convertTime(
                            time1Value = UnitConverter.parseInput(attachedContext, time1Input),
                            spinnerTime1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, time1Layout, e.getMessage());
                    return;
                }
                try {
                    time2Value = UnitConverter.convertTime(
                            time2Value = UnitConverter.parseInput(attachedContext, time2Input),
                            spinnerTime2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, time2Layout, e.getMessage());
                    return;
                }
                try {
                    double angularSpeed = angularSpeed1Value;
                    double finalAngle = angle1Value;
                    double finalTime = time1Value;
                    double initialTime = time2Value;
                    // The final time may not come before the initial time
                    if (finalTime < initialTime) {
                        // The same check as the θ branch. Equal times make θ0 equal to θ.
                        throw new IllegalArgumentException(calculator.getString(R.string.error_time_back));
                    }
                    // Example in formula units: θ 10, t 4, t0 1 and ω 3 give 10 − (4 − 1) × 3 = 1.
                    angle2Value = finalAngle - (finalTime - initialTime) * angularSpeed;
                    answerValue = UnitConverter.convertAngle(angle2Value, 1,
                            spinnerAnswer.getSelectedItemPosition());
                } catch (IllegalArgumentException e) {
                    showError(attachedContext, time1Layout, e.getMessage());
                    return;
                }
                break;
            }

            case 3: { // t
                try {
                    angularSpeed1Value = UnitConverter.convertAngularSpeed(
                            angularSpeed1Value = UnitConverter.parseInput(attachedContext, angularSpeed1Input),
                            spinnerAngularSpeed1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, angularSpeed1Layout, e.getMessage());
                    return;
                }
                try {
                    angle1Value = UnitConverter.convertAngle(
                            angle1Value = UnitConverter.parseInput(attachedContext, angle1Input),
                            spinnerAngle1.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, angle1Layout, e.getMessage());
                    return;
                }
                try {
                    angle2Value = UnitConverter.convertAngle(
                            angle2Value = UnitConverter.parseInput(attachedContext, angle2Input),
                            spinnerAngle2.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, angle2Layout, e.getMessage());
                    return;
                }
                try {
                    time2Value = UnitConverter.convertTime(
                            time2Value = UnitConverter.parseInput(attachedContext, time2Input),
                            spinnerTime2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, time2Layout, e.getMessage());
                    return;
                }
                try {
                    // timeWithOffset receives ω, θ, θ0 and t0, in that order, and its result is
                    // stored as t in time index 0.
                    time1Value = calculator.timeWithOffset(
                            angularSpeed1Value, angle1Value, angle2Value, time2Value);
                    answerValue = UnitConverter.convertTime(time1Value, 0,
                            spinnerAnswer.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // An ArithmeticException from the solve is shown on the ω field, and an
                    // IllegalArgumentException on the final-angle field.
                    showError(attachedContext, angularSpeed1Layout, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    showError(attachedContext, angle1Layout, e.getMessage());
                    return;
                }
                break;
            }

            case 4: { // t0
                try {
                    angularSpeed1Value = UnitConverter.convertAngularSpeed(
                            angularSpeed1Value = UnitConverter.parseInput(attachedContext, angularSpeed1Input),
                            spinnerAngularSpeed1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, angularSpeed1Layout, e.getMessage());
                    return;
                }
                try {
                    angle1Value = UnitConverter.convertAngle(
                            angle1Value = UnitConverter.parseInput(attachedContext, angle1Input),
                            spinnerAngle1.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, angle1Layout, e.getMessage());
                    return;
                }
                try {
                    angle2Value = UnitConverter.convertAngle(
                            angle2Value = UnitConverter.parseInput(attachedContext, angle2Input),
                            spinnerAngle2.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, angle2Layout, e.getMessage());
                    return;
                }
                try {
                    time1Value = UnitConverter.convertTime(
                            time1Value = UnitConverter.parseInput(attachedContext, time1Input),
                            spinnerTime1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(attachedContext, time1Layout, e.getMessage());
                    return;
                }
                try {
                    // timeBeforeOffset receives ω, θ, θ0 and t, in that order, and its result is
                    // stored as t0.
                    time2Value = calculator.timeBeforeOffset(
                            angularSpeed1Value, angle1Value, angle2Value, time1Value);
                    answerValue = UnitConverter.convertTime(time2Value, 0,
                            spinnerAnswer.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // Errors are routed as in the t branch: ArithmeticException to the ω field and
                    // IllegalArgumentException to the final-angle field.
                    showError(attachedContext, angularSpeed1Layout, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    showError(attachedContext, angle1Layout, e.getMessage());
                    return;
                }
                break;
            }

            default:
                // An out-of-range variantIndex returns before showResult, leaving the display
                // unchanged.
                return;
        }
        // Reached only when every step of the chosen branch has succeeded.
        showResult(answerValue);
    }

    /**
     * Resets the stored values to 0.0, every spinner to its first unit and every input to empty.
     * It then sets the answer to "-", clears all errors and focuses the first visible input. That
     * is angle1Input when ω_m is the hidden unknown, and otherwise angularSpeed1Input, which is
     * visible in variants 1 to 4.
     */
    public final void clearAll() {
        answerValue = angularSpeed1Value =
                angle1Value = angle2Value = time1Value = time2Value = 0.0;
        spinnerAngularSpeed1.setSelection(0);
        spinnerAngle1        .setSelection(0);
        spinnerAngle2        .setSelection(0);
        spinnerTime1         .setSelection(0);
        spinnerTime2         .setSelection(0);
        spinnerAnswer        .setSelection(0);
        // Each setText call runs afterTextChanged through the shared watcher before the explicit
        // resets below.
        angularSpeed1Input   .setText("");
        angle1Input          .setText("");
        angle2Input          .setText("");
        time1Input           .setText("");
        time2Input           .setText("");
        // showResult(null) only writes "-" and leaves errors alone, so clearErrors follows it.
        showResult(null);
        clearErrors();
        (variantIndex == 0 ? angle1Input : angularSpeed1Input).requestFocus();
    }

    /**
     * Empties one input, focuses it, and resets the answer and every field's error. Stored values
     * and spinner positions are left as they are.
     */
    public final void clearField(TextInputEditText input) {
        input.setText("");
        input.requestFocus();
        showResult(null);
        clearErrors();
    }

    public final void clearErrors() {
        // Clearing the message and then disabling the error turns off the error area as well as
        // its text. A later setError with a message turns it back on.
        angularSpeed1Layout.setError(null);
        angle1Layout       .setError(null);
        angle2Layout       .setError(null);
        time1Layout        .setError(null);
        time2Layout        .setError(null);
        angularSpeed1Layout.setErrorEnabled(false);
        angle1Layout       .setErrorEnabled(false);
        angle2Layout       .setErrorEnabled(false);
        time1Layout        .setErrorEnabled(false);
        time2Layout        .setErrorEnabled(false);
    }

    public final void showError(Context context, TextInputLayout layout, String message) {
        // Marks one field, moves focus to it and opens the keyboard for a correction. It also
        // blanks the answer so no stale result sits beside the error.
        layout.setError(message);
        layout.requestFocus();
        showKeyboard(context, layout);
        showResult(null);
    }

    /**
     * A non-null result is formatted by appendAnswer from the unknown's symbol, the answer
     * spinner's current unit label and the value, then parsed as HTML. After that the keyboard is
     * hidden, the host's app bar collapses and field errors are cleared.
     */
    public final void showResult(Double result) {
        if (result != null) {
            answerView.setText(Html.fromHtml(appendAnswer(
                    unitSymbol, (String) spinnerAnswer.getItemAtPosition(
                            spinnerAnswer.getSelectedItemPosition()), result)));
            // time2Input is only the view handed to hideKeyboard. It is passed whichever field
            // actually had focus.
            hideKeyboard(attachedContext, time2Input);
            ((FormulaActivity) attachedContext).collapseAppBar();
            clearErrors();
        } else {
            // A dash marks the absence of a result on every reset and failure path. Errors stay as
            // they are.
            answerView.setText("-");
        }
    }
}
