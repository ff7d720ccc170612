/*
 * Computes whichever of density, mass or volume is unknown from the other two, inside a fragment
 * whose host must be a FormulaActivity that also implements FormulaChoiceListener. The mode field
 * picks the unknown: updateMode hides that quantity's input row, loads its unit list into the
 * answer spinner and sets the keyboard actions, and reset then clears inputs, cached values and
 * errors. Each calculation parses the visible inputs, converts them to unit index 0, computes in
 * those units and converts the answer to the unit chosen in the answer spinner. A calculation runs
 * from the calc button, the keyboard DONE action or any spinner selection, and a failure puts its
 * message on the offending field's layout.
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

public class HydrostaticDensityFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Built in onViewCreated, so it is null before then; mode 1 gets the mass from it, and the
     * divide-by-zero messages come from its getString.
     */
    public PhysicsFormulas calculator;
    /**
     * Density, mass and volume hold values in unit index 0 from the last calculation, while result
     * holds the answer in the answer spinner's unit; reset sets all four to 0.
     */
    public Double density;
    public Double mass;
    public Double volume;
    public Double result;
    public int mode = 0; //0: density from mass and volume, 1: mass from density and volume, 2: volume from density and mass

    /**
     * These three arrays are all indexed in the same order as mode (0 density, 1 mass, 2 volume),
     * and updateMode and the equation dialog index them by that number.
     */
    public final int[] formulaIcons = new int[]{
            R.drawable.img_calc_f1_hydrostatic_density_ro,
            R.drawable.img_calc_f1_hydrostatic_density_m,
            R.drawable.img_calc_f1_hydrostatic_density_v};

    public final int[] variableNames = new int[]{
            R.string.var_density, R.string.var_mass, R.string.var_volume};
    public final int[] variableSymbols = new int[]{
            R.string.var_density_symbol_ro, R.string.var_mass_symbol_sm, R.string.var_volume_symbol_v};
    /**
     * All views are looked up in onCreateView, so they are null until it has run; onViewCreated
     * and every later method rely on them.
     */
    public LinearLayout densityRow, massRow, volumeRow;
    public TextView densityLabel, massLabel, volumeLabel, answerView, unknownLabel;
    public TextInputEditText densityInput, massInput, volumeInput;
    public TextInputLayout densityLayout, massLayout, volumeLayout;
    public Spinner densitySpinner, massSpinner, volumeSpinner, answerSpinner;
    public ImageButton equationButton, copyButton;
    public Button calcButton;

    /**
     * The same host object as listener, kept as a Context for resources and cast to
     * FormulaActivity for title, header, app bar and dialog calls.
     */
    public Context hostContext;
    /**
     * Rebuilt on each updateMode from the unknown quantity's unit array and installed only on
     * answerSpinner.
     */
    public ArrayAdapter unitAdapter;
    public FormulaChoiceListener listener;
    /**
     * Set by updateMode and passed to appendAnswer by showResult.
     */
    public String unitSymbol; //symbol of the unknown, shown with the answer

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the listener interface fails at once with a
        // RuntimeException, so later casts of hostContext can assume the host type.
        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
            hostContext = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_f1_density_absolute, container, false);

        equationButton = rootView.findViewById(R.id.imb_equation);
        copyButton = rootView.findViewById(R.id.imb_copy);

        //lns_format
        unknownLabel = rootView.findViewById(R.id.txv_unknown);
        answerView = rootView.findViewById(R.id.txv_answer);

        densityLabel = rootView.findViewById(R.id.txv_density);
        massLabel = rootView.findViewById(R.id.txv_mass_1);
        volumeLabel = rootView.findViewById(R.id.txv_volume_1);

        densityRow = rootView.findViewById(R.id.lnl_density);
        massRow = rootView.findViewById(R.id.lnl_mass_1);
        volumeRow = rootView.findViewById(R.id.lnl_volume_1);

        //lns_input
        densityInput = rootView.findViewById(R.id.tie_density);
        massInput = rootView.findViewById(R.id.tie_mass_1);
        volumeInput = rootView.findViewById(R.id.tie_volume_1);

        densityLayout = rootView.findViewById(R.id.til_density);
        massLayout = rootView.findViewById(R.id.til_mass_1);
        volumeLayout = rootView.findViewById(R.id.til_volume_1);

        densitySpinner = rootView.findViewById(R.id.spn_density);
        massSpinner = rootView.findViewById(R.id.spn_mass_1);
        volumeSpinner = rootView.findViewById(R.id.spn_volume_1);

        answerSpinner = rootView.findViewById(R.id.spn_answer);

        calcButton = rootView.findViewById(R.id.btn_calc);

        // Only lookups happen here; listeners, labels and mode setup wait for onViewCreated, when
        // the view exists.
        return rootView;
    }

    // Hook up menu item selection (icon button, overflow menu)
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the erase item is handled; any other id returns false so the host can handle it.
        if (id == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Each label gets its variable's symbol string as HTML, in the density, mass, volume order
        // of variableSymbols.
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[0], densityLabel);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[1], massLabel);
        androidx.activity.Labels.setHtml(getResources(), variableSymbols[2], volumeLabel);

        densityLayout.setHint(getResources().getString(variableNames[0]));
        massLayout.setHint(getResources().getString(variableNames[1]));
        volumeLayout.setHint(getResources().getString(variableNames[2]));

        // The index handed to each listener follows the same density, mass, volume order as the
        // arrays.
        densityLayout.setEndIconOnClickListener(new EraseFieldListener(this, 0));
        massLayout.setEndIconOnClickListener(new EraseFieldListener(this, 1));
        volumeLayout.setEndIconOnClickListener(new EraseFieldListener(this, 2));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // A short tap on the copy button goes through onClick; a long press goes to
        // copyLongClickListener.
        copyButton.setOnLongClickListener(copyLongClickListener);
        densityInput.setOnEditorActionListener(this);
        massInput.setOnEditorActionListener(this);
        volumeInput.setOnEditorActionListener(this);
        densityInput.addTextChangedListener(this);
        massInput.addTextChangedListener(this);
        volumeInput.addTextChangedListener(this);
        densitySpinner.setOnItemSelectedListener(this);
        massSpinner.setOnItemSelectedListener(this);
        volumeSpinner.setOnItemSelectedListener(this);
        // The answer spinner shares the input spinners' listener, so changing the output unit also
        // recalculates.
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        ((FormulaActivity) hostContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f1_hydrostatic_density_title));
        ((FormulaActivity) hostContext).setHeaderImage(R.drawable.img_f1_hydrostatic_density);
        // Created only now because hostContext must already be set by onAttach.
        calculator = new PhysicsFormulas(hostContext, 15);

        // updateMode runs first so the answer spinner has the mode's adapter and the right rows
        // are visible before reset clears fields and picks the focused input.
        updateMode();
        reset();
    }


    // region text watcher


    @Override
    public final void afterTextChanged(Editable editable) {
        // Reaching the maximum length marks the field being typed in with an overflow error; any
        // shorter text clears errors on all three layouts, including calculation errors.
        if (editable.length() >= getTieMaxLength()) {
            TextInputLayout overflowLayout;
            // The field is found by comparing Editable identity; text from any other Editable
            // returns without change.
            if (editable == massInput.getEditableText()) {
                overflowLayout = massLayout;
            } else if (editable == densityInput.getEditableText()) {
                overflowLayout = densityLayout;
            } else if (editable == volumeInput.getEditableText()) {
                overflowLayout = volumeLayout;
            } else return;

            overflowLayout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }


    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }


    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Dispatch is by view id, since the calc, copy and equation buttons share this listener.
        if (id == R.id.btn_calc) {
            calculate();

        } else if (id == R.id.imb_copy) {
            // The copy happens through copyAction, passed to the click animation.
            ViewUtils.animateClick(copyButton, copyAction);

        } else if (id == R.id.imb_equation) {
            Resources resources = hostContext.getResources();

            // One entry per formula, pairing its icon with the unknown variable's name, in mode
            // order 0 to 2.
            ArrayList<IdTextParcelable> idTexts = new ArrayList<>();
            for (int i = 0; i < formulaIcons.length; i++) {
                int icon = formulaIcons[i];
                String description = (resources.getString(variableNames[i]));
                idTexts.add(new IdTextParcelable(description, icon));
            }

            ((FormulaActivity) listener).showChoiceDialog(idTexts);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //triggered from keyboard DONE key (not from spinner click)
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        //do nothing when pressing other keys => return false
        return false;
    }


    //AdapterView.OnItemSelectedListener
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        //update result if possible
        EditText[] inputs = {densityInput, massInput, volumeInput};
        // With three inputs and one row hidden, this recalculates when the visible ones are
        // filled; for example, in mode 0 with mass and volume filled and density empty, one field
        // is empty and calculate runs, otherwise the answer shows "-".
        if (atMostOneEmpty(inputs)) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        //do nothing on nothing
    }


    //TextWatcher
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    // ModeChangeListener
    @Override
    public final void onModeChanged(int requestMode) {
        // A new mode rebuilds the layout and then clears every field, so values from the previous
        // formula do not carry over.
        mode = requestMode;
        updateMode();
        reset();
    }

    //endregion

    public final void calculate() {
        // Slots follow the array order: 0 density, 1 mass, 2 volume; each is filled only for the
        // mode's two known quantities.
        double[] input = new double[3];

        // Each known value is parsed and converted to unit index 0 before use; a parse failure or
        // null shows the message on that field and breaks out of the switch, leaving fields stored
        // earlier in this call updated.
        switch (mode) {
            case 0:
                try {
                    input[1] = UnitConverter.parseInput(hostContext, massInput);
                    input[1] = UnitConverter.convertMass(input[1], massSpinner.getSelectedItemPosition(), 0);
                    mass = input[1];
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, massLayout, e.getMessage());
                    break;
                }
                try {
                    input[2] = UnitConverter.parseInput(hostContext, volumeInput);
                    input[2] = UnitConverter.convertVolume(input[2], volumeSpinner.getSelectedItemPosition(), 0);
                    volume = input[2];
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, volumeLayout, e.getMessage());
                    break;
                }
                try {
                    // Only an exact 0.0 volume is rejected; other values reach the division.
                    if (input[2] == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // Both inputs are already in unit index 0, so for example mass 10 and volume 2
                    // give density 5, which is then converted from index 0 to the answer unit.
                    density = input[1] / input[2];
                    result = UnitConverter.convertDensity(density, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(hostContext, volumeLayout, e.getMessage());
                    break;
                }
                showResult(result);
                break;

            case 1:
                try {
                    input[0] = UnitConverter.parseInput(hostContext, densityInput);
                    input[0] = UnitConverter.convertDensity(input[0], densitySpinner.getSelectedItemPosition(), 0);
                    density = input[0];
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, densityLayout, e.getMessage());
                    break;
                }
                try {
                    input[2] = UnitConverter.parseInput(hostContext, volumeInput);
                    input[2] = UnitConverter.convertVolume(input[2], volumeSpinner.getSelectedItemPosition(), 0);
                    volume = input[2];
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, volumeLayout, e.getMessage());
                    break;
                }

                // No zero check is made here; the converted density and volume go to
                // massFromRatio, and its value is converted to the answer unit.
                mass = calculator.massFromRatio(input[0], input[2]);
                result = UnitConverter.convertMass(mass, 0, answerSpinner.getSelectedItemPosition());

                showResult(result);
                break;

            case 2:
                try {
                    input[0] = UnitConverter.parseInput(hostContext, densityInput);
                    input[0] = UnitConverter.convertDensity(input[0], densitySpinner.getSelectedItemPosition(), 0);
                    density = input[0];
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, densityLayout, e.getMessage());
                    break;
                }
                try {
                    input[1] = UnitConverter.parseInput(hostContext, massInput);
                    input[1] = UnitConverter.convertMass(input[1], massSpinner.getSelectedItemPosition(), 0);
                    mass = input[1];
                } catch (NumberFormatException | NullPointerException e) {
                    showError(hostContext, massLayout, e.getMessage());
                    break;
                }
                try {
                    // Any density below 1e-10 is rejected, zero and negative values included, with
                    // the divide-by-zero message on the density field; for example density 2 and
                    // mass 10 give volume 5.
                    if (input[0] < 1e-10) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    volume = input[1] / input[0];
                    result = UnitConverter.convertVolume(volume, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(hostContext, densityLayout, e.getMessage());
                    break;
                }
                showResult(result);
                break;

            // Any mode other than 0, 1 or 2 computes nothing and leaves the answer as it was.
            default:
                break;
        }
    }

    /**
     * Cached values go to 0, all spinners to their first unit, inputs to empty and the answer to
     * "-", after which errors are cleared.
     */
    public final void reset() {
        density = 0d;
        mass = 0d;
        volume = 0d;
        result = 0d;

        densitySpinner.setSelection(0);
        massSpinner.setSelection(0);
        volumeSpinner.setSelection(0);
        answerSpinner.setSelection(0);

        densityInput.setText("");
        massInput.setText("");
        volumeInput.setText("");
        showResult(null);

        clearErrors();

        //position cursor in first input-view (not always the desired "first")
        (mode == 0 ? massInput : densityInput).requestFocus();
    }

    //erases all errors
    public final void clearErrors() {
        // Clearing the message and then disabling the error also removes the layout's error area,
        // not just its text.
        densityLayout.setError(null);
        massLayout.setError(null);
        volumeLayout.setError(null);

        densityLayout.setErrorEnabled(false);
        massLayout.setErrorEnabled(false);
        volumeLayout.setErrorEnabled(false);
    }

    /**
     * Every mode case sets the answer units, equation icon, unknown label and symbol, row
     * visibility and keyboard actions together, so these stay in step with mode.
     */
    public final void updateMode() {
        Resources resources = hostContext.getResources();
        switch (mode) {
            case 0:
                // The answer spinner lists the unknown's units, here density units, since the
                // result is converted into the selected one.
                unitAdapter = createSpinnerAdapter(R.array.units_density);
                equationButton.setImageResource(formulaIcons[0]);
                unknownLabel.setText(resources.getString(variableNames[0]));
                unitSymbol = resources.getString(variableSymbols[0]);

                densityRow.setVisibility(View.GONE);
                massRow.setVisibility(View.VISIBLE);
                volumeRow.setVisibility(View.VISIBLE);

                // The hidden field gets no action, the first visible one NEXT and the last DONE,
                // which onEditorAction turns into a calculation.
                densityInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                volumeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                massInput.requestFocus();
                break;

            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_mass);
                equationButton.setImageResource(formulaIcons[1]);
                unknownLabel.setText(resources.getString(variableNames[1]));
                unitSymbol = resources.getString(variableSymbols[1]);

                densityRow.setVisibility(View.VISIBLE);
                massRow.setVisibility(View.GONE);
                volumeRow.setVisibility(View.VISIBLE);

                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                volumeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                densityInput.requestFocus();
                break;

            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_volume);
                equationButton.setImageResource(formulaIcons[2]);
                unknownLabel.setText(resources.getString(variableNames[2]));
                unitSymbol = resources.getString(variableSymbols[2]);

                densityRow.setVisibility(View.VISIBLE);
                massRow.setVisibility(View.VISIBLE);
                volumeRow.setVisibility(View.GONE);

                densityInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                volumeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

                densityInput.requestFocus();
                break;

            default:
                break;
        }

        // Applied after the switch, to whichever adapter the mode case built.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);

        // Both buttons are animated on each mode change, including the first setup from
        // onViewCreated.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * The message goes on the given layout, which gets focus and the keyboard, and the answer is
     * reset to "-" so an old result is not shown with an error.
     */
    public final void showError(Context context, TextInputLayout errorField, String appendix) {
        errorField.setError(appendix);
        errorField.requestFocus();
        showKeyboard(context, errorField);
        showResult(null);
    }

    /**
     * A non-null value is formatted by appendAnswer with the unknown's symbol and the answer
     * spinner's current unit text and shown as HTML; null shows "-".
     */
    public final void showResult(Double result) {
        if (result != null) {
            String unitRight = (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition());
            answerView.setText(Html.fromHtml(appendAnswer(unitSymbol, unitRight, result)));

            // volumeInput is passed as the view for hiding the keyboard whichever field had focus;
            // the app bar then collapses and all field errors are cleared.
            CalculatorFragment.hideKeyboard(hostContext, volumeInput);
            ((FormulaActivity) hostContext).collapseAppBar();
            clearErrors();
        } else {
            answerView.setText("-");
        }
    }

    /**
     * Both are field initializers, created with the fragment and passed this before any view
     * exists.
     */
    public final androidx.appcompat.widget.AnimationEndAction copyAction = new androidx.appcompat.widget.AnimationEndAction(22, this);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(13, this);

}
