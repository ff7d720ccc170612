/*
 * Drives a calculator screen for two media's refraction indexes and the light speeds in them, and
 * solves for whichever of the four the current mode marks as unknown. The host picks the mode
 * through onModeChanged, which rebuilds the screen in updateModeUi and empties it in reset. The
 * Calculate button, the keyboard's Done action and unit changes all lead into calculate. calculate
 * parses the three visible inputs, brings speeds to one unit, computes the unknown and hands it to
 * showResult. Parse or math failures go through showError to the field at fault.
 */
package app.formula2;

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

import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import formula.ui.CopyResultLongClickListener;
import formula.ui.DispatchingAnimatorListener;

/**
 * Fragment for refraction on refraction index relative to a given media.
 * It can calculate either refraction index, incident or refracted ray light speed.
 */
public class RefractionIndexRelativeFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    public ImageButton equationButton, copyButton;
    public TextView unknownLabel, answerText, refraction1Label, refraction2Label, speed1Label, speed2Label;
    public Spinner answerSpinner, refraction1Spinner, refraction2Spinner, speed1Spinner, speed2Spinner;
    public Button calcButton;
    /**
     * Rebuilt by updateModeUi for each mode and set only on the answer spinner, so its items are
     * the unit labels showResult prints.
     */
    public ArrayAdapter unitAdapter;
    public TextInputEditText refraction1Input, refraction2Input, speed1Input, speed2Input;
    public TextInputLayout refraction1InputLayout, refraction2InputLayout, speed1InputLayout, speed2InputLayout;
    public PhysicsFormulas calculator; // Calculator engine
    /**
     * Filled by calculate: indexes as typed, speeds in unit index 0, answerValue in the answer
     * spinner's unit for speed modes. reset sets each to 0.0, so none is null once the view is set
     * up.
     */
    public Double refraction1Value, refraction2Value, speed1Value, speed2Value, answerValue; // Input and calculated values
    /**
     * Symbol of the current unknown, set by updateModeUi and printed beside the answer by
     * showResult.
     */
    public String answerSymbol;
    /**
     * Index of the unknown: 0 refraction index 1, 1 refraction index 2, 2 speed in material 1, 3
     * speed in material 2. The same index selects entries in formulaImages, hintStringIds and
     * symbolStringIds.
     */
    public int mode = 0;
    /**
     * Set only in onAttach; later cast to FormulaActivity, so the host must be that activity as
     * well as a FormulaChoiceListener.
     */
    public Context context; // Reference to context
    public FormulaChoiceListener listener; // Reference to the host activity as choice listener
    // View references
    public LinearLayout refraction1Layout, refraction2Layout, speed1Layout, speed2Layout;

    // Form images
    public final int[] formulaImages = {
            R.drawable.img_calc_f4_refraction_relative_n1,
            R.drawable.img_calc_f4_refraction_relative_n2,
            R.drawable.img_calc_f4_refraction_relative_v1,
            R.drawable.img_calc_f4_refraction_relative_v2
    };

    // Labels texts
    public final int[] hintStringIds = {
            R.string.var_refraction_index_1,
            R.string.var_refraction_index_2,
            R.string.var_speed_light_material_1,
            R.string.var_speed_light_material_2
    };

    // Labels symbols
    public final int[] symbolStringIds = {
            R.string.var_refraction_symbol_n1,
            R.string.var_refraction_symbol_n2,
            R.string.var_speed_symbol_v1,
            R.string.var_speed_symbol_v2
    };

    // Action run by the "copy" button
    public final DispatchingAnimatorListener copyAction = new DispatchingAnimatorListener(16, this);
    /**
     * Attached as the copy button's long-click listener in onViewCreated, while a short click runs
     * copyAction through ViewUtils.animateClick.
     */
    public final CopyResultLongClickListener copyLongClickListener = new CopyResultLongClickListener(this, 7);

    /**
     * Rejects any host that is not a FormulaChoiceListener, so listener and context are non-null
     * in every later callback.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag the fragment's menu callbacks are not called, and the erase action
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    // Inflate visual interface and assign views object
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views here; texts, hints and listeners are wired in onViewCreated once
        // every reference is set.
        View rootView = inflater.inflate(R.layout.fragment_f4_refraction_index_relative, container, false);

        // Layouts
        equationButton = rootView.findViewById(R.id.imb_equation);
        copyButton = rootView.findViewById(R.id.imb_copy);
        unknownLabel = rootView.findViewById(R.id.txv_unknown);
        answerText = rootView.findViewById(R.id.txv_answer);

        refraction1Label = rootView.findViewById(R.id.txv_refraction_1);
        refraction2Label = rootView.findViewById(R.id.txv_refraction_2);
        speed1Label = rootView.findViewById(R.id.txv_speed_1);
        speed2Label = rootView.findViewById(R.id.txv_speed_2);
        refraction1Layout = rootView.findViewById(R.id.lnl_refraction_1);
        refraction2Layout = rootView.findViewById(R.id.lnl_refraction_2);
        speed1Layout = rootView.findViewById(R.id.lnl_speed_1);
        speed2Layout = rootView.findViewById(R.id.lnl_speed_2);

        refraction1Input = rootView.findViewById(R.id.tie_refraction_1);
        refraction2Input = rootView.findViewById(R.id.tie_refraction_2);
        speed1Input = rootView.findViewById(R.id.tie_speed_1);
        speed2Input = rootView.findViewById(R.id.tie_speed_2);
        refraction1InputLayout = rootView.findViewById(R.id.til_refraction_1);
        refraction2InputLayout = rootView.findViewById(R.id.til_refraction_2);
        speed1InputLayout = rootView.findViewById(R.id.til_speed_1);
        speed2InputLayout = rootView.findViewById(R.id.til_speed_2);

        refraction1Spinner = rootView.findViewById(R.id.spn_refraction_1);
        refraction2Spinner = rootView.findViewById(R.id.spn_refraction_2);
        speed1Spinner = rootView.findViewById(R.id.spn_speed_1);
        speed2Spinner = rootView.findViewById(R.id.spn_speed_2);
        answerSpinner = rootView.findViewById(R.id.spn_answer);
        calcButton = rootView.findViewById(R.id.btn_calc);

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The erase action returns the screen to its empty state; any other item returns false so
        // the host can handle it.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        } else return false;
    }

    /**
     * Wires labels, hints and listeners before the mode setup, because updateModeUi and reset work
     * on the inputs, spinners and answer views found in onCreateView; updateModeUi also sets the
     * answer adapter and answerSymbol before reset runs.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Set labels texts and form images
        Labels.setHtml(getResources(), symbolStringIds[0], refraction1Label);
        Labels.setHtml(getResources(), symbolStringIds[1], refraction2Label);
        Labels.setHtml(getResources(), symbolStringIds[2], speed1Label);
        Labels.setHtml(getResources(), symbolStringIds[3], speed2Label);

        // Set Hint on TextInputLayout
        refraction1InputLayout.setHint(getResources().getString(hintStringIds[0]));
        refraction2InputLayout.setHint(getResources().getString(hintStringIds[1]));
        speed1InputLayout.setHint(getResources().getString(hintStringIds[2]));
        speed2InputLayout.setHint(getResources().getString(hintStringIds[3]));

        // ClearInput ClickListener
        refraction1InputLayout.setEndIconOnClickListener(new IndexedClickListener(this, 0));
        refraction2InputLayout.setEndIconOnClickListener(new IndexedClickListener(this, 1));
        speed1InputLayout.setEndIconOnClickListener(new IndexedClickListener(this, 2));
        speed2InputLayout.setEndIconOnClickListener(new IndexedClickListener(this, 3));

        // Set ClickListener on buttons and CopyResult listener
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);

        // Set the "Keyboard action" listeners
        refraction1Input.setOnEditorActionListener(this);
        refraction2Input.setOnEditorActionListener(this);
        speed1Input.setOnEditorActionListener(this);
        speed2Input.setOnEditorActionListener(this);

        // Set the TextWatcher
        refraction1Input.addTextChangedListener(this);
        refraction2Input.addTextChangedListener(this);
        speed1Input.addTextChangedListener(this);
        speed2Input.addTextChangedListener(this);

        // Set the ItemSelected listeners
        refraction1Spinner.setOnItemSelectedListener(this);
        refraction2Spinner.setOnItemSelectedListener(this);
        speed1Spinner.setOnItemSelectedListener(this);
        speed2Spinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        // The Calculate button shares this fragment's onClick, which tells it apart from the two
        // image buttons by view id.
        calcButton.setOnClickListener(this);

        // Header
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f4_refraction_relative_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f4_refraction_relative);

        // Instantiate calculator
        calculator = new PhysicsFormulas(context, 0);

        // Initial layout configuration
        updateModeUi();

        // Erase previous input
        reset();
    }

    /**
     * Just safeguard for showing/hiding error when the input exceeds the maximum length.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // A field that reaches getTieMaxLength characters gets the overflow error on its own
        // layout, found by matching the editable to the field by reference. Any edit that leaves a
        // field shorter clears the errors on all four layouts, including those set by showError.
        if (s.length() >= getTieMaxLength()) {
            if (s == refraction1Input.getEditableText())
                refraction1InputLayout.setError(getOverflowMessage(2));
            else if (s == refraction2Input.getEditableText())
                refraction2InputLayout.setError(getOverflowMessage(2));
            else if (s == speed1Input.getEditableText())
                speed1InputLayout.setError(getOverflowMessage(2));
            else if (s == speed2Input.getEditableText())
                speed2InputLayout.setError(getOverflowMessage(2));
        } else
            clearErrors();
    }

    /**
     * Required by TextWatcher; only afterTextChanged does any work.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Handle ClickListener events
     */
    @Override
    public final void onClick(View v) {
        // The equation button offers all four formulas as choices, listed in the order of
        // formulaImages and hintStringIds, which is also the order mode values 0 to 3 follow.
        int id = v.getId();
        if (id == R.id.btn_calc)
            calculate();
        else if (id == R.id.imb_copy)
            ViewUtils.animateClick(copyButton, copyAction);
        else if (id == R.id.imb_equation) {
            // Build the list of formula choices (label and image for each unknown)
            Resources resources = context.getResources();
            // Each entry pairs an unknown's hint text with its formula image.
            ArrayList list = new ArrayList<>();
            for (int i = 0; i < formulaImages.length; i++) {
                list.add(new IdTextParcelable(resources.getString(hintStringIds[i]), formulaImages[i]));
            }
            ((FormulaActivity) listener).showChoiceDialog(list);
        }
    }

    /**
     * Handle keyboard action, OK -> calculate.
     */
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // updateModeUi gives Done only to the last visible input, so pressing it there calculates;
        // other actions such as Next return false and keep the keyboard's default focus move.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        } else return false;
    }

    /**
     * Handle spinner selection: On item select:
     * - if only one text filed is empty -> calculate
     * - else just hide result
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A unit change recalculates at once when atMostOneEmpty holds for the four inputs;
        // otherwise the dash replaces the result, so a value computed under the previous unit is
        // not left on screen.
        if (atMostOneEmpty(new EditText[]{refraction1Input, refraction2Input, speed1Input, speed2Input}))
            calculate();
        else
            showResult(null);
    }

    /**
     * Required by the interface; the result stays as it is.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The mode is stored before updateModeUi and reset because both branch on it; reset then drops
     * values typed for the previous unknown.
     */
    @Override
    public final void onModeChanged(int mode) {
        this.mode = mode;
        updateModeUi();
        reset();
    }

    /**
     * Calculate result based on current mode.
     */
    public final void calculate() {
        // Each case parses its three known inputs in a fixed order; the first that fails shows its
        // message on that field's layout and returns with no result. Speeds are converted from
        // their spinner's unit to unit index 0 before use, while refraction indexes are used as
        // typed and their spinners are not read here.
        switch (mode) {
            case 0: // Unknown: refraction index 1
                try {
                    refraction2Value = UnitConverter.parseInput(context, refraction2Input);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, refraction2InputLayout, e.getMessage());
                    return;
                }
                try {
                    speed1Value = UnitConverter.parseInput(context, speed1Input);
                    speed1Value = UnitConverter.convertSpeed(speed1Value, speed1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, speed1InputLayout, e.getMessage());
                    return;
                }
                try {
                    speed2Value = UnitConverter.parseInput(context, speed2Input);
                    speed2Value = UnitConverter.convertSpeed(speed2Value, speed2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, speed2InputLayout, e.getMessage());
                    return;
                }
                // Calculate in SI units
                try {
                    // An ArithmeticException from the calculator is reported on the speed 1 field;
                    // the index result is shown without unit conversion.
                    refraction1Value = calculator.proportionalValueAlt(refraction2Value, speed1Value, speed2Value);
                    answerValue = refraction1Value;
                } catch (ArithmeticException e) {
                    showError(context, speed1InputLayout, e.getMessage());
                    return;
                }
                break;
            case 1: // Unknown: refraction index 2
                try {
                    refraction1Value = UnitConverter.parseInput(context, refraction1Input);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, refraction1InputLayout, e.getMessage());
                    return;
                }
                try {
                    speed1Value = UnitConverter.parseInput(context, speed1Input);
                    speed1Value = UnitConverter.convertSpeed(speed1Value, speed1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, speed1InputLayout, e.getMessage());
                    return;
                }
                try {
                    speed2Value = UnitConverter.parseInput(context, speed2Input);
                    speed2Value = UnitConverter.convertSpeed(speed2Value, speed2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, speed2InputLayout, e.getMessage());
                    return;
                }
                // Calculate in SI units
                try {
                    // Same inputs as mode 0 but through proportionalValue; failures are reported
                    // on the speed 2 field.
                    refraction2Value = calculator.proportionalValue(refraction1Value, speed1Value, speed2Value);
                    answerValue = refraction2Value;
                } catch (ArithmeticException e) {
                    showError(context, speed2InputLayout, e.getMessage());
                    return;
                }
                break;
            case 2: // Unknown: light speed in material 1
                try {
                    refraction1Value = UnitConverter.parseInput(context, refraction1Input);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, refraction1InputLayout, e.getMessage());
                    return;
                }
                try {
                    refraction2Value = UnitConverter.parseInput(context, refraction2Input);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, refraction2InputLayout, e.getMessage());
                    return;
                }
                try {
                    speed2Value = UnitConverter.parseInput(context, speed2Input);
                    speed2Value = UnitConverter.convertSpeed(speed2Value, speed2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, speed2InputLayout, e.getMessage());
                    return;
                }
                // Calculate in SI units, then convert to the selected unit
                try {
                    // Any value below 1e-10, zero and negatives included, is rejected before
                    // dividing, with the error on the refraction 1 field.
                    if (refraction1Value < 1e-10)
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    // From n1·v1 = n2·v2: with n1 = 1.5, n2 = 1.0 and v2 = 300000000 in unit 0, v1
                    // = 1.0 × 300000000 / 1.5 = 200000000. That value is then converted to the
                    // answer spinner's unit for display, while speed1Value stays in unit 0.
                    speed1Value = refraction2Value * speed2Value / refraction1Value;
                    answerValue = UnitConverter.convertSpeed(speed1Value, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, refraction1InputLayout, e.getMessage());
                    return;
                }
                break;
            case 3: // Unknown: light speed in material 2
                try {
                    refraction1Value = UnitConverter.parseInput(context, refraction1Input);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, refraction1InputLayout, e.getMessage());
                    return;
                }
                try {
                    refraction2Value = UnitConverter.parseInput(context, refraction2Input);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, refraction2InputLayout, e.getMessage());
                    return;
                }
                try {
                    speed1Value = UnitConverter.parseInput(context, speed1Input);
                    speed1Value = UnitConverter.convertSpeed(speed1Value, speed1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, speed1InputLayout, e.getMessage());
                    return;
                }
                // Calculate in SI units, then convert to the selected unit
                try {
                    // Same guard with refraction 2 as the divisor, the error shown on its field.
                    if (refraction2Value < 1e-10)
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    // v2 = n1·v1 / n2; for example n1 = 1.0, n2 = 1.33 and v1 = 300000000 give
                    // about 225563910 in unit 0 before conversion to the answer unit.
                    speed2Value = refraction1Value * speed1Value / refraction2Value;
                    answerValue = UnitConverter.convertSpeed(speed2Value, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, refraction2InputLayout, e.getMessage());
                    return;
                }
                break;
            default:
                // A mode outside 0 to 3 leaves the shown result untouched.
                return;
        }
        // Show result
        showResult(answerValue);
    }

    /**
     * Empty the input field
     */
    public final void reset() {
        // Zeroes the values so later reads see no null, selects each spinner's first unit, empties
        // the inputs, shows the dash and clears errors. Focus then goes to refraction 2 in mode 0,
        // where refraction 1 is hidden, and to refraction 1 in the other modes.
        refraction1Value = 0.0;
        refraction2Value = 0.0;
        speed1Value = 0.0;
        speed2Value = 0.0;
        answerValue = 0.0;

        refraction1Spinner.setSelection(0);
        refraction2Spinner.setSelection(0);
        speed1Spinner.setSelection(0);
        speed2Spinner.setSelection(0);
        answerSpinner.setSelection(0);

        refraction1Input.setText("");
        refraction2Input.setText("");
        speed1Input.setText("");
        speed2Input.setText("");
        showResult(null); // Set default result
        clearErrors();

        // Focus on cursor
        if (mode == 0)
            refraction2Input.requestFocus();
        else
            refraction1Input.requestFocus();
    }

    /**
     * Clear TextInputEditText field
     * @param input the input field to clear
     */
    public final void clearField(TextInputEditText input) {
        // Clears only the given field, which receives focus. The shown result is replaced by the
        // dash, since it no longer matches the inputs, and errors on all four layouts are removed.
        input.setText("");
        input.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Clear and reset errors on input fields
     */
    public final void clearErrors() {
        // Clearing the message alone leaves error display enabled; disabling it afterwards lets
        // each layout drop its error area.
        refraction1InputLayout.setError(null);
        refraction2InputLayout.setError(null);
        speed1InputLayout.setError(null);
        speed2InputLayout.setError(null);
        refraction1InputLayout.setErrorEnabled(false);
        refraction2InputLayout.setErrorEnabled(false);
        speed1InputLayout.setErrorEnabled(false);
        speed2InputLayout.setErrorEnabled(false);
    }

    /**
     * Update visual interface and prompt new user input according to current mode.
     */
    public final void updateModeUi() {
        // Each case hides the unknown's row and gives the answer spinner dimensionless units for
        // indexes or speed units for speeds. It sets IME actions so Next moves through the visible
        // inputs and Done sits on the last one, with NONE on the hidden field. unitAdapter is
        // assigned only inside the cases, so mode must be 0 to 3 when this first runs.
        Resources resources = context.getResources();

        switch (mode) {
            case 0: // Unknown: refraction index 1
                unitAdapter = createSpinnerAdapter(R.array.units_dimensionless);
                equationButton.setImageResource(formulaImages[0]);
                unknownLabel.setText(resources.getString(hintStringIds[0]));
                answerSymbol = resources.getString(symbolStringIds[0]);

                refraction1Layout.setVisibility(View.GONE);
                refraction2Layout.setVisibility(View.VISIBLE);
                speed1Layout.setVisibility(View.VISIBLE);
                speed2Layout.setVisibility(View.VISIBLE);
                refraction1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                refraction2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speed2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                refraction2Input.requestFocus();
                break;
            case 1: // Unknown: refraction index 2
                unitAdapter = createSpinnerAdapter(R.array.units_dimensionless);
                equationButton.setImageResource(formulaImages[1]);
                unknownLabel.setText(resources.getString(hintStringIds[1]));
                answerSymbol = resources.getString(symbolStringIds[1]);

                refraction1Layout.setVisibility(View.VISIBLE);
                refraction2Layout.setVisibility(View.GONE);
                speed1Layout.setVisibility(View.VISIBLE);
                speed2Layout.setVisibility(View.VISIBLE);
                refraction1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                refraction2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                speed1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speed2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                refraction1Input.requestFocus();
                break;
            case 2: // Unknown: light speed in material 1
                unitAdapter = createSpinnerAdapter(R.array.units_speed);
                equationButton.setImageResource(formulaImages[2]);
                unknownLabel.setText(resources.getString(hintStringIds[2]));
                answerSymbol = resources.getString(symbolStringIds[2]);

                refraction1Layout.setVisibility(View.VISIBLE);
                refraction2Layout.setVisibility(View.VISIBLE);
                speed1Layout.setVisibility(View.GONE);
                speed2Layout.setVisibility(View.VISIBLE);
                refraction1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                refraction2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speed1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                speed2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                refraction1Input.requestFocus();
                break;
            case 3: // Unknown: light speed in material 2
                unitAdapter = createSpinnerAdapter(R.array.units_speed);
                equationButton.setImageResource(formulaImages[3]);
                unknownLabel.setText(resources.getString(hintStringIds[3]));
                answerSymbol = resources.getString(symbolStringIds[3]);

                refraction1Layout.setVisibility(View.VISIBLE);
                refraction2Layout.setVisibility(View.VISIBLE);
                speed1Layout.setVisibility(View.VISIBLE);
                speed2Layout.setVisibility(View.GONE);
                refraction1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                refraction2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speed1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                speed2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);

                refraction1Input.requestFocus();
                break;
        }
        // The new adapter goes to the answer spinner only; the input speed spinners keep their own
        // unit lists.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        // Both buttons are animated on every mode change.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Method to show an error on input field and focus
     * on the latter.
     * @param context context of this fragment
     * @param inputLayout the layout to set the error on
     * @param message the error message
     */
    public final void showError(Context context, TextInputLayout inputLayout, String message) {
        // Each caller returns right after this, so the dash replaces any earlier result instead of
        // leaving a value computed from other inputs.
        inputLayout.setError(message);
        inputLayout.requestFocus();
        showKeyboard(context, inputLayout);
        showResult(null);
    }

    /**
     * Show result in the text view according to unit spinner
     * @param answer the value to show, using the current selection for unit
     */
    public final void showResult(Double answer) {
        // A non-null answer is formatted by appendAnswer with answerSymbol and the selected unit
        // label, which the cast needs to be a String. The keyboard is then hidden through
        // speed2Input, the app bar collapsed and errors cleared. Null shows the dash placeholder.
        if (answer != null) {
            answerText.setText(
                    Html.fromHtml(appendAnswer(answerSymbol,
                    (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()),
                    answer.doubleValue()))
            );
            hideKeyboard(context, speed2Input);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else
            answerText.setText("-");
    }
}
