/*
 * Solves the buoyancy relation force = density × gravity acceleration × volume for one of its four
 * quantities, chosen by mode: 0 force, 1 density, 2 acceleration, 3 volume. updateUnitUi hides the
 * unknown's input row, loads that quantity's units into the answer spinner and sets the keyboard
 * actions so the last visible field ends with Done. calculate parses each visible field, converts
 * it from its spinner's unit to unit index 0, solves, then converts the answer from index 0 to the
 * answer spinner's unit and passes it to showResult, or stops at the first bad field through
 * showError. The mode, the parsed values and answerSymbol are shared fields, and every mode change
 * runs updateUnitUi and then reset.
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
 * One object serves as the listener for clicks, text edits, keyboard actions, spinner selections
 * and mode changes. Each handler ends in calculate, reset or a result or error update, so all of
 * them share the field state below.
 */
public class BuoyancyFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {
    /**
     * Set in onAttach and used later for resources, unit parsing and casts to FormulaActivity, so
     * it is only valid after the fragment is attached.
     */
    public Context context;
    /**
     * Rebuilt by updateUnitUi on every mode change with the unit list of the current unknown, then
     * installed on the answer spinner.
     */
    public ArrayAdapter unitAdapter;
    public FormulaChoiceListener formulaListener;
    public PhysicsFormulas calculator;
    public Spinner answerSpinner;
    public LinearLayout forceRow;
    public LinearLayout densityRow;
    public LinearLayout accelerationRow;
    public LinearLayout volumeRow;
    public TextView unknownLabel;
    public TextView answerView;
    public TextView forceLabel;
    public TextView densityLabel;
    public TextView accelerationLabel;
    public TextView volumeLabel;
    public TextInputEditText forceInput;
    public TextInputEditText densityInput;
    public TextInputEditText accelerationInput;
    public TextInputEditText volumeInput;
    public TextInputLayout forceLayout;
    public TextInputLayout densityLayout;
    public TextInputLayout accelerationLayout;
    public TextInputLayout volumeLayout;
    public Spinner forceSpinner;
    public Spinner densitySpinner;
    public Spinner accelerationSpinner;
    public Spinner volumeSpinner;
    public Button calcButton;
    public ImageButton equationButton;
    public ImageButton copyButton;
    /**
     * The four values hold the last parsed or solved quantities in unit index 0. They are
     * overwritten on each calculate and zeroed by reset.
     */
    public Double forceValue;
    public Double densityValue;
    public Double accelerationValue;
    public Double volumeValue;
    /**
     * Unlike the four inputs, this is in the unit selected on the answer spinner, because it is
     * the converted result that is shown.
     */
    public Double answerValue;
    /**
     * Symbol of the current unknown, taken from variableSymbols in updateUnitUi, and placed before
     * the number in the answer text.
     */
    public String answerSymbol;
    /**
     * Selects the unknown; 0 means force is solved from the other three. Each case in calculate
     * and updateUnitUi depends on this value, and so does the focus target in reset.
     */
    public int mode = 0;
    /**
     * Indexed by mode, so entries must stay in the order force, density, acceleration, volume.
     * variableNames and variableSymbols follow the same order.
     */
    public final int[] formulaImages = new int[]{
            R.drawable.img_calc_f1_hydrostatic_archimedes_principle_e,
            R.drawable.img_calc_f1_hydrostatic_archimedes_principle_ro,
            R.drawable.img_calc_f1_hydrostatic_archimedes_principle_g,
            R.drawable.img_calc_f1_hydrostatic_archimedes_principle_v
    };
    /**
     * Gives the input hints, the unknown label and the option text in the formula-choice dialog,
     * at the same index as formulaImages.
     */
    public final int[] variableNames = new int[]{
            R.string.var_force_buoyancy,
            R.string.var_density,
            R.string.var_acceleration_gravity,
            R.string.var_volume
    };
    public final int[] variableSymbols = new int[]{
            R.string.var_force_symbol_e,
            R.string.var_density_symbol_ro,
            R.string.var_acceleration_symbol_g,
            R.string.var_volume_symbol_v
    };
    /**
     * Passed to ViewUtils.animateClick when the copy button is tapped, so the copy step runs as
     * the click animation ends.
     */
    public final AnimationEndAction copyAction = new AnimationEndAction(21, this);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(12, this);

    // region Default Constructor
    public BuoyancyFragment() {
    }
    // endregion

    // region LifeCycle Methods
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FormulaChoiceListener, or attachment fails at once rather than
        // later when the formula dialog is opened. Other methods also cast the host to
        // FormulaActivity.
        if (!(context instanceof FormulaChoiceListener))
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        formulaListener = (FormulaChoiceListener) context;
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment and the erase action appears.
        setHasOptionsMenu(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container, and onCreateView only looks
        // up views; listeners and text are set in onViewCreated, after every field below has been
        // assigned.
        final View rootView = inflater.inflate(R.layout.fragment_f1_buoyancy, container, false);
        // region Components
        equationButton = rootView.findViewById(R.id.imb_equation);
        copyButton = rootView.findViewById(R.id.imb_copy);
        unknownLabel = rootView.findViewById(R.id.txv_unknown);
        answerView = rootView.findViewById(R.id.txv_answer);
        forceLabel = rootView.findViewById(R.id.txv_force_1);
        densityLabel = rootView.findViewById(R.id.txv_density);
        accelerationLabel = rootView.findViewById(R.id.txv_acceleration);
        volumeLabel = rootView.findViewById(R.id.txv_volume_1);
        forceRow = rootView.findViewById(R.id.lnl_force_1);
        densityRow = rootView.findViewById(R.id.lnl_density);
        accelerationRow = rootView.findViewById(R.id.lnl_acceleration);
        volumeRow = rootView.findViewById(R.id.lnl_volume_1);
        forceInput = rootView.findViewById(R.id.tie_force_1);
        densityInput = rootView.findViewById(R.id.tie_density);
        accelerationInput = rootView.findViewById(R.id.tie_acceleration);
        volumeInput = rootView.findViewById(R.id.tie_volume_1);
        forceLayout = rootView.findViewById(R.id.til_force_1);
        densityLayout = rootView.findViewById(R.id.til_density);
        accelerationLayout = rootView.findViewById(R.id.til_acceleration);
        volumeLayout = rootView.findViewById(R.id.til_volume_1);
        forceSpinner = rootView.findViewById(R.id.spn_force_1);
        densitySpinner = rootView.findViewById(R.id.spn_density);
        accelerationSpinner = rootView.findViewById(R.id.spn_acceleration);
        volumeSpinner = rootView.findViewById(R.id.spn_volume_1);
        answerSpinner = rootView.findViewById(R.id.spn_answer);
        calcButton = rootView.findViewById(R.id.btn_calc);
        // endregion
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Each label shows a variable's symbol from variableSymbols as HTML, in the same 0..3
        // order as the rows.
        Labels.setHtml(getResources(), variableSymbols[0], forceLabel);
        Labels.setHtml(getResources(), variableSymbols[1], densityLabel);
        Labels.setHtml(getResources(), variableSymbols[2], accelerationLabel);
        Labels.setHtml(getResources(), variableSymbols[3], volumeLabel);

        // The hints come from variableNames. The end-icon listeners get the same 0..3 index, so
        // index 0 is always the force field.
        forceLayout.setHint(getResources().getString(variableNames[0]));
        densityLayout.setHint(getResources().getString(variableNames[1]));
        accelerationLayout.setHint(getResources().getString(variableNames[2]));
        volumeLayout.setHint(getResources().getString(variableNames[3]));
        forceLayout.setEndIconOnClickListener(new ErrorDismissClickListener(this, 0));
        densityLayout.setEndIconOnClickListener(new ErrorDismissClickListener(this, 1));
        accelerationLayout.setEndIconOnClickListener(new ErrorDismissClickListener(this, 2));
        volumeLayout.setEndIconOnClickListener(new ErrorDismissClickListener(this, 3));
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);
        // Every input reports keyboard actions here, but only IME_ACTION_DONE leads to a
        // calculation. updateUnitUi decides which field has Done.
        forceInput.setOnEditorActionListener(this);
        densityInput.setOnEditorActionListener(this);
        accelerationInput.setOnEditorActionListener(this);
        volumeInput.setOnEditorActionListener(this);
        forceInput.addTextChangedListener(this);
        densityInput.addTextChangedListener(this);
        accelerationInput.addTextChangedListener(this);
        volumeInput.addTextChangedListener(this);
        // The answer spinner is included, so picking a new result unit recomputes the answer in
        // that unit when the inputs allow it.
        forceSpinner.setOnItemSelectedListener(this);
        densitySpinner.setOnItemSelectedListener(this);
        accelerationSpinner.setOnItemSelectedListener(this);
        volumeSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_hydrostatic_archimedes_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_hydrostatic_archimedes);

        // Created before updateUnitUi and reset run, because reset can change spinner selections
        // that trigger onItemSelected, which may call calculate.
        calculator = new PhysicsFormulas(context, 14);

        // updateUnitUi runs first so the answer spinner has units for the current mode and the
        // unknown's row is hidden before reset clears the fields and focuses one.
        updateUnitUi();
        reset();
    }
    // endregion

    // region OptionsMenu Methods
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the erase item is handled here. Returning false for any other item lets the host or
        // other fragments process it.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }
    // endregion

    // region Event Handler Methods
    // region TextWatcher Methods
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Reaching the maximum length also counts as an overflow, not only going past it. The
        // error goes on the layout whose Editable is identical to s.
        if (s.length() >= getTieMaxLength()) { // Overflow or max length
            TextInputLayout il;
            if (s == forceInput.getEditableText()) {
                il = forceLayout;
            } else if (s == densityInput.getEditableText()) {
                il = densityLayout;
            } else if (s == accelerationInput.getEditableText()) {
                il = accelerationLayout;
            } else {
                // An Editable that matches none of the four inputs is ignored, so no layout is
                // marked and errors are kept.
                if (s != volumeInput.getEditableText()) return;
                il = volumeLayout;
            }
            il.setError(getOverflowMessage(2));
        } else {
            // Any edit below the limit clears all four errors, including errors set earlier by
            // calculate on other fields.
            clearErrors();
        }
    }
    // endregion

    // region ModeChangeListener Methods
    @Override
    public final void onModeChanged(int value) {
        // The new mode must be stored before updateUnitUi, which reads it to choose the units, the
        // visible rows and the focus. reset then discards inputs entered for the old unknown.
        mode = value;
        updateUnitUi();
        reset();
    }
    // endregion

    // region OnClickListener Methods
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_calc) {
            calculate();
        } else if (id == R.id.imb_copy) {
            // The copy itself is left to copyAction, which runs when the button's click animation
            // finishes.
            ViewUtils.animateClick(copyButton, copyAction);
        } else if (id == R.id.imb_equation) {
            Resources res = context.getResources();
            ArrayList<IdTextParcelable> formulaOptions = new ArrayList<>();
            // Builds one dialog option per formula, pairing the unknown's name with its equation
            // image, in mode order 0..3.
            for (int i = 0; i < formulaImages.length; i++) {
                int formulaImage = formulaImages[i];
                String unknown = res.getString(variableNames[i]);
                formulaOptions.add(new IdTextParcelable(unknown, formulaImage));
            }
            ((FormulaActivity) formulaListener).showChoiceDialog(formulaOptions);
        }
    }
    // endregion

    // region OnItemSelectedListener Methods
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // reset leaves the hidden unknown's field empty, so that field counts toward this check.
        // When it passes, changing any unit recalculates; otherwise the old answer is replaced by
        // "-".
        if (atMostOneEmpty(new EditText[]{forceInput, densityInput, accelerationInput, volumeInput})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
    // endregion

    // region TextView.OnEditorActionListener Methods
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the field whose IME option updateUnitUi set to Done triggers a calculation; Next
        // moves focus and is not handled.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }
    // endregion
    // endregion

    // region Body Methods
    public final void calculate() {
        // In every mode, the inputs are read in row order. The first field that fails parsing or
        // conversion gets the error message, and break leaves the whole switch, so later fields
        // are not read and no result is shown.
        switch (mode) {
            case 0: {
                try {
                    // parseInput gives a number in the spinner's unit. The converter then moves it
                    // from the unit at the spinner's position to unit index 0, so all arithmetic
                    // happens in index-0 units.
                    densityValue = UnitConverter.parseInput(context, densityInput);
                    densityValue = UnitConverter.convertDensity(densityValue, densitySpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, densityLayout, e.getMessage());
                    break;
                }
                try {
                    accelerationValue = UnitConverter.parseInput(context, accelerationInput);
                    accelerationValue = UnitConverter.convertAcceleration(accelerationValue, accelerationSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, accelerationLayout, e.getMessage());
                    break;
                }
                try {
                    volumeValue = UnitConverter.parseInput(context, volumeInput);
                    volumeValue = UnitConverter.convertVolume(volumeValue, volumeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, volumeLayout, e.getMessage());
                    break;
                }

                // Buoyant force: density * gravity * displaced volume
                forceValue = densityValue * accelerationValue * volumeValue;

                // The converter direction here is the reverse of the inputs: from index 0 to the
                // unit the answer spinner shows.
                answerValue = UnitConverter.convertForce(forceValue, 0, answerSpinner.getSelectedItemPosition());

                showResult(answerValue);
            }
            break;
            case 1: {
                try {
                    forceValue = UnitConverter.parseInput(context, forceInput);
                    forceValue = UnitConverter.convertForce(forceValue, forceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceLayout, e.getMessage());
                    break;
                }
                try {
                    accelerationValue = UnitConverter.parseInput(context, accelerationInput);
                    accelerationValue = UnitConverter.convertAcceleration(accelerationValue, accelerationSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, accelerationLayout, e.getMessage());
                    break;
                }
                try {
                    volumeValue = UnitConverter.parseInput(context, volumeInput);
                    volumeValue = UnitConverter.convertVolume(volumeValue, volumeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, volumeLayout, e.getMessage());
                    break;
                }

                try {
                    // An ArithmeticException is blamed on the acceleration field when acceleration
                    // is zero, and on volume otherwise. An IllegalArgumentException is blamed on
                    // the force field.
                    densityValue = calculator.specificQuantity(forceValue, accelerationValue, volumeValue);

                    answerValue = UnitConverter.convertDensity(densityValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    // The Double field is unboxed for this comparison. It was assigned just above,
                    // so it is not null here.
                    if (accelerationValue == 0) {
                        showError(context, accelerationLayout, e.getMessage());
                    } else {
                        showError(context, volumeLayout, e.getMessage());
                    }
                    break;
                } catch (IllegalArgumentException e) {
                    showError(context, forceLayout, e.getMessage());
                    break;
                }

                showResult(answerValue);
            }
            break;
            case 2: {
                try {
                    forceValue = UnitConverter.parseInput(context, forceInput);
                    forceValue = UnitConverter.convertForce(forceValue, forceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceLayout, e.getMessage());
                    break;
                }
                try {
                    densityValue = UnitConverter.parseInput(context, densityInput);
                    densityValue = UnitConverter.convertDensity(densityValue, densitySpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, densityLayout, e.getMessage());
                    break;
                }
                try {
                    volumeValue = UnitConverter.parseInput(context, volumeInput);
                    volumeValue = UnitConverter.convertVolume(volumeValue, volumeSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, volumeLayout, e.getMessage());
                    break;
                }

                try {
                    // The same blame pattern applies here, with density in place of acceleration:
                    // if density is zero the density field shows the error, otherwise the volume
                    // field does.
                    accelerationValue = calculator.quotientOverProduct(forceValue, densityValue, volumeValue);

                    answerValue = UnitConverter.convertAcceleration(accelerationValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    if (densityValue == 0) {
                        showError(context, densityLayout, e.getMessage());
                    } else {
                        showError(context, volumeLayout, e.getMessage());
                    }
                    break;
                } catch (IllegalArgumentException e) {
                    showError(context, forceLayout, e.getMessage());
                    break;
                }

                showResult(answerValue);
            }
            break;
            case 3: {
                try {
                    // With volume unknown, acceleration is the last visible field. updateUnitUi
                    // gives it the Done action in this mode.
                    forceValue = UnitConverter.parseInput(context, forceInput);
                    forceValue = UnitConverter.convertForce(forceValue, forceSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceLayout, e.getMessage());
                    break;
                }
                try {
                    densityValue = UnitConverter.parseInput(context, densityInput);
                    densityValue = UnitConverter.convertDensity(densityValue, densitySpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, densityLayout, e.getMessage());
                    break;
                }
                try {
                    accelerationValue = UnitConverter.parseInput(context, accelerationInput);
                    accelerationValue = UnitConverter.convertAcceleration(accelerationValue, accelerationSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, accelerationLayout, e.getMessage());
                    break;
                }

                try {
                    // If this throws ArithmeticException, acceleration is checked first, so with
                    // zero acceleration the error goes there. Otherwise it is shown on density,
                    // and an IllegalArgumentException goes to force as in the other modes.
                    volumeValue = calculator.volumeFromDensity(forceValue, densityValue, accelerationValue);

                    answerValue = UnitConverter.convertVolume(volumeValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    if (accelerationValue == 0) {
                        showError(context, accelerationLayout, e.getMessage());
                    } else {
                        showError(context, densityLayout, e.getMessage());
                    }
                    break;
                } catch (IllegalArgumentException e) {
                    showError(context, forceLayout, e.getMessage());
                    break;
                }

                showResult(answerValue);
            }
            break;
        }
    }

    public final void reset() {
        // The chained assignment stores the same boxed 0.0 in all five fields, so none of them is
        // null after a reset.
        forceValue = densityValue = accelerationValue = volumeValue = answerValue = 0D;
        // Resetting the selections can fire onItemSelected. The input texts are cleared
        // afterwards, so those callbacks can still see the old texts.
        forceSpinner.setSelection(0);
        densitySpinner.setSelection(0);
        accelerationSpinner.setSelection(0);
        volumeSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        forceInput.setText("");
        densityInput.setText("");
        accelerationInput.setText("");
        volumeInput.setText("");
        showResult(null);
        clearErrors();
        (mode == 0 ? densityInput : forceInput).requestFocus();
    }

    /**
     * Empties one input and focuses it. The answer and all errors are dropped, since they no
     * longer match the inputs.
     */
    public final void clearField(TextInputEditText in) {
        in.setText("");
        in.requestFocus();
        showResult(null);
        clearErrors();
    }

    public final void clearErrors() {
        forceLayout.setError(null);
        densityLayout.setError(null);
        accelerationLayout.setError(null);
        volumeLayout.setError(null);
        // Turning error display off after clearing the text also collapses the space each layout
        // keeps for an error line.
        forceLayout.setErrorEnabled(false);
        densityLayout.setErrorEnabled(false);
        accelerationLayout.setErrorEnabled(false);
        volumeLayout.setErrorEnabled(false);
    }

    public final void updateUnitUi() {
        Resources res = context.getResources();
        // Each case sets the unknown's units, equation image, label and symbol, and hides that
        // row. The hidden input gets IME_ACTION_NONE, the last visible input Done and the others
        // Next.
        switch (mode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_force);
                equationButton.setImageResource(formulaImages[0]);
                unknownLabel.setText(res.getString(variableNames[0]));
                answerSymbol = res.getString(variableSymbols[0]);
                forceRow.setVisibility(View.GONE);
                densityRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.VISIBLE);
                volumeRow.setVisibility(View.VISIBLE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                volumeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                densityInput.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_density);
                equationButton.setImageResource(formulaImages[1]);
                unknownLabel.setText(res.getString(variableNames[1]));
                answerSymbol = res.getString(variableSymbols[1]);
                forceRow.setVisibility(View.VISIBLE);
                densityRow.setVisibility(View.GONE);
                accelerationRow.setVisibility(View.VISIBLE);
                volumeRow.setVisibility(View.VISIBLE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                volumeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                forceInput.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_acceleration);
                equationButton.setImageResource(formulaImages[2]);
                unknownLabel.setText(res.getString(variableNames[2]));
                answerSymbol = res.getString(variableSymbols[2]);
                forceRow.setVisibility(View.VISIBLE);
                densityRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.GONE);
                volumeRow.setVisibility(View.VISIBLE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                volumeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                forceInput.requestFocus();
                break;
            case 3:
                unitAdapter = createSpinnerAdapter(R.array.units_volume);
                equationButton.setImageResource(formulaImages[3]);
                unknownLabel.setText(res.getString(variableNames[3]));
                answerSymbol = res.getString(variableSymbols[3]);
                forceRow.setVisibility(View.VISIBLE);
                densityRow.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.VISIBLE);
                volumeRow.setVisibility(View.GONE);
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                volumeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                forceInput.requestFocus();
                break;
        }
        // The adapter is always assigned in one of the cases for modes 0..3, and answer spinner
        // positions are passed straight to UnitConverter as unit indexes, so the array order must
        // match the converter's order.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    public final void showError(Context context, TextInputLayout il, String msg) {
        // The field gets the error text and focus, and the keyboard opens for editing. Any shown
        // answer is then replaced by "-".
        il.setError(msg);
        il.requestFocus();
        CalculatorFragment.showKeyboard(context, il);
        showResult(null);
    }

    public final void showResult(Double result) {
        if (result != null) {
            // The answer text is HTML made from the unknown's symbol, the selected answer unit's
            // label and the number. A successful result also hides the keyboard, collapses the app
            // bar and clears all errors.
            answerView.setText(Html.fromHtml(appendAnswer(answerSymbol, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), result)));
            hideKeyboard(context, volumeInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            // Passing null shows "-". Errors, reset, clearField and spinner changes with too many
            // empty inputs all use this path.
            answerView.setText("-");
        }
    }
    // endregion
}
