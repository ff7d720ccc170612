/*
 * Solves the latent heat relation Q = mL for whichever of energy, mass or latent heat formulaType
 * marks as unknown. updateUnits hides the unknown's row, loads the answer spinner with its units
 * and sets the keyboard actions. calculate reads the two visible inputs, converts each from its
 * spinner unit to unit index 0, solves with PhysicsFormulas, then converts the answer into the
 * unit chosen on the answer spinner. Errors are shown on the offending field through showError,
 * results through showResult, and reset returns every field, spinner and stored value to its start
 * state. The hosting context must implement FormulaChoiceListener, and several calls cast it to
 * FormulaActivity.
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

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.formula.CopyLongClickListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

import app.util.ViewUtils;

/**
 * Calculates the latent heat of a phase change: Q = mL
 *
 * @see PhysicsFormulas
 */
public class HeatLatentFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Define which formula is displayed ( Q = mL | m = Q/L | L = Q/m )
     */
    public int formulaType = 0;

    /**
     * Context saved in onAttach; later used for resources, unit parsing, keyboard control and
     * casts to FormulaActivity.
     */
    public Context context54;
    // Energy, mass, latent heat and result values
    public Double energyValue, massValue, latentValue, resultValue;
    /**
     * Host activity, checked in onAttach; the equation button sends it the list of formula
     * choices.
     */
    public FormulaChoiceListener formulaChoiceListener;
    /**
     * Symbol of the unknown quantity, set by updateUnits and placed before the value in
     * showResult.
     */
    public String unitSymbol;
    /**
     * Units of the unknown quantity, shown by the answer spinner; replaced on each call to
     * updateUnits.
     */
    public ArrayAdapter unitAdapter;

    /**
     * Created in onViewCreated, so calculate must not run before the view exists.
     */
    public PhysicsFormulas formulaOperation;

    // Define formula images
    public final int[] formulaImages = {R.drawable.img_calc_f2_heat_latente_q, R.drawable.img_calc_f2_heat_latente_m,
            R.drawable.img_calc_f2_heat_latente_l};

    //
    // Define strings used in views
    //
    public final int[] titleStrings = {
            R.string.var_work_heat, R.string.var_mass,
            R.string.var_heat_latent};
    /**
     * All three arrays use the same order as formulaType: 0 energy, 1 mass, 2 latent heat.
     */
    public final int[] symbolStrings = {
            R.string.var_work_heat_symbol_q, R.string.var_mass_symbol_sm,
            R.string.var_heat_latent_symbol_l};

    // Define views
    public ImageButton equationButton, copyButton;
    public TextView unknownLabel, answerView;
    public TextView energyLabel, massLabel, latentLabel;
    public LinearLayout massRow, energyRow, latentRow;
    public TextInputLayout energyLayout, massLayout, latentLayout;
    public TextInputEditText energyInput, massInput, latentInput;
    /**
     * Position 0 of energySpinner, massSpinner and latentSpinner is the unit calculate converts
     * to; answerSpinner sets the unit of the result.
     */
    public Spinner energySpinner, massSpinner, latentSpinner, answerSpinner;
    public Button calcButton;

    // Define copy listeners
    public final AnimatorEndListener copyAction = new AnimatorEndListener(this, 3);
    /**
     * copyAction is passed to ViewUtils.animateClick on a tap of the copy button; this listener
     * handles a long press on the same button.
     */
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 24);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast at attach time rather than later when the equation button is used.
        if (!(context instanceof FormulaChoiceListener)) {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
        formulaChoiceListener = (FormulaChoiceListener) context;
        context54 = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment never receives onCreateOptionsMenu or onOptionsItemSelected,
        // and the erase action would do nothing.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_f2_heat_latent, container, false);

        equationButton = view.findViewById(R.id.imb_equation);
        copyButton = view.findViewById(R.id.imb_copy);
        unknownLabel = view.findViewById(R.id.txv_unknown);
        answerView = view.findViewById(R.id.txv_answer);

        energyLabel = view.findViewById(R.id.txv_energy_1);
        massLabel = view.findViewById(R.id.txv_mass_1);
        latentLabel = view.findViewById(R.id.txv_latent_heat);

        energyRow = view.findViewById(R.id.lnl_energy_1);
        massRow = view.findViewById(R.id.lnl_mass_1);
        latentRow = view.findViewById(R.id.lnl_latent_heat);
        energyInput = view.findViewById(R.id.tie_energy_1);
        massInput = view.findViewById(R.id.tie_mass_1);
        latentInput = view.findViewById(R.id.tie_latent_heat);

        energyLayout = view.findViewById(R.id.til_energy_1);
        massLayout = view.findViewById(R.id.til_mass_1);
        latentLayout = view.findViewById(R.id.til_latent_heat);

        energySpinner = view.findViewById(R.id.spn_energy_1);
        massSpinner = view.findViewById(R.id.spn_mass_1);
        latentSpinner = view.findViewById(R.id.spn_latent_heat);
        answerSpinner = view.findViewById(R.id.spn_answer);

        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the erase action is handled here; returning false leaves other menu items to the
        // activity.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Symbol strings hold HTML markup, so they go through Html.fromHtml before display.
        energyLabel.setText(Html.fromHtml(getResources().getString(symbolStrings[0])));
        massLabel.setText(Html.fromHtml(getResources().getString(symbolStrings[1])));
        latentLabel.setText(Html.fromHtml(getResources().getString(symbolStrings[2])));

        energyLayout.setHint(getResources().getString(titleStrings[0]));
        massLayout.setHint(getResources().getString(titleStrings[1]));
        latentLayout.setHint(getResources().getString(titleStrings[2]));

        // Each end icon gets its own listener carrying the index of its field.
        energyLayout.setEndIconOnClickListener((new ClearFieldClickListener2(this, 0)));
        massLayout.setEndIconOnClickListener((new ClearFieldClickListener2(this, 1)));
        latentLayout.setEndIconOnClickListener((new ClearFieldClickListener2(this, 2)));

        // Equation and copy buttons
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // A short tap goes through onClick; a long press goes to the shared copy listener.
        copyButton.setOnLongClickListener(copyLongClickListener);

        // listener for enter key
        energyInput.setOnEditorActionListener(this);
        // Only IME_ACTION_DONE triggers a calculation; see onEditorAction.
        massInput.setOnEditorActionListener(this);
        latentInput.setOnEditorActionListener(this);

        // text change listener
        energyInput.addTextChangedListener(this);
        massInput.addTextChangedListener(this);
        latentInput.addTextChangedListener(this);

        // Spinner listener (events)
        energySpinner.setOnItemSelectedListener(this);
        // Changing any unit spinner, the answer unit included, recalculates through
        // onItemSelected.
        massSpinner.setOnItemSelectedListener(this);
        latentSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        // Setup app bar (title)
        ((FormulaActivity) context54).setCollapsingTitle(getResources().getString(R.string.subgroup_f2_heat_latent_title));
        // Use subgroup image
        ((FormulaActivity) context54).setHeaderImage(R.drawable.img_f2_heat_latent);

        // Must exist before calculate can run.
        formulaOperation = new PhysicsFormulas(context54, 19);

        // updateUnits runs before reset because reset sets the answer spinner's selection, which
        // needs the adapter updateUnits installs.
        updateUnits();
        reset();
    }

    @Override
    public void onModeChanged(int formulaType) {

        // Same order as onViewCreated: new adapter and visible rows first, then everything is
        // cleared for the new formula.
        this.formulaType = formulaType;

        updateUnits();
        reset();
    }

    /**
     * Adjusts the layout to formulaType. For example, with type 1 (m = Q/L) the mass row is
     * hidden, the answer spinner lists mass units, and energy gets NEXT while latent heat gets
     * DONE, so pressing Done on the last visible field calculates.
     */
    public void updateUnits() {

        Resources res = context54.getResources();

        switch (formulaType) {
            case 0:

                // The answer spinner shows units of the unknown, energy here, because the result
                // is converted into that unit.
                unitAdapter = createSpinnerAdapter(R.array.units_energy);

                equationButton.setImageResource(formulaImages[0]);
                unknownLabel.setText(res.getString(titleStrings[0]));
                unitSymbol = res.getString(symbolStrings[0]);

                // The unknown's row is hidden; its input stays empty after reset.
                energyRow.setVisibility(View.GONE);
                massRow.setVisibility(View.VISIBLE);
                latentRow.setVisibility(View.VISIBLE);

                // Update keyboard options
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                // Hidden field gets NONE, first visible field NEXT and last visible field DONE.
                massInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                latentInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Focus goes to the first visible input; reset repeats this choice.
                massInput.requestFocus();

                break;

            case 1:

                unitAdapter = createSpinnerAdapter(R.array.units_mass);

                equationButton.setImageResource(formulaImages[1]);
                unknownLabel.setText(res.getString(titleStrings[1]));
                unitSymbol = res.getString(symbolStrings[1]);

                energyRow.setVisibility(View.VISIBLE);
                massRow.setVisibility(View.GONE);
                latentRow.setVisibility(View.VISIBLE);

                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                latentInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

                energyInput.requestFocus();

                break;

            case 2:

                unitAdapter = createSpinnerAdapter(R.array.units_latent_heat);

                equationButton.setImageResource(formulaImages[2]);
                unknownLabel.setText(res.getString(titleStrings[2]));
                unitSymbol = res.getString(symbolStrings[2]);

                energyRow.setVisibility(View.VISIBLE);
                massRow.setVisibility(View.VISIBLE);
                latentRow.setVisibility(View.GONE);

                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                latentInput.setImeOptions(EditorInfo.IME_ACTION_NONE);

                energyInput.requestFocus();

                break;
        }

        // Runs after the switch for every case, so each new adapter gets the dropdown layout
        // before it is attached.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);

        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    //
    // Listeners
    //

    @Override
    public void onClick(View view) {

        // One listener serves three buttons, so the view id picks the action.
        int id = view.getId();

        // Calculate button
        if (id == R.id.btn_calc) {
            calculate();
        }
        // Copy button
        else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyAction);
        }
        // Equation button
        else if (id == R.id.imb_equation) {

            // Builds one (title, image) entry per formula in formulaType order, so the list
            // position matches the mode value.
            Resources res = context54.getResources();

            // Create array of image and text options
            ArrayList<IdTextParcelable> IdTextParcelables = new ArrayList<>();

            for (int i = 0; i < formulaImages.length; i++) {
                int image = formulaImages[i];
                String text = res.getString(titleStrings[i]);
                IdTextParcelables.add(new IdTextParcelable(text, image));
            }

            ((FormulaActivity) formulaChoiceListener).showChoiceDialog(IdTextParcelables);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        // getTieMaxLength comes from CalculatorFragment; reaching it marks the edited field with
        // the overflow message.
        if (s.length() >= getTieMaxLength()) {

            TextInputLayout inputLayout;

            // The Editable is matched to its field by reference, so the error lands on the layout
            // of the field being typed in.
            if (s == massInput.getEditableText()) inputLayout = massLayout;
            else if (s == energyInput.getEditableText()) inputLayout = energyLayout;
            else if (s == latentInput.getEditableText()) inputLayout = latentLayout;
            else return;

            // Any shorter text falls to the else branch, which clears errors on all three fields,
            // including errors set by calculate.
            inputLayout.setError(getOverflowMessage(2));

        } else
            clearErrors();
    }

    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {

        // Consuming DONE stops the default handling; returning false for NEXT lets the keyboard
        // move focus to the next field.
        if (id == EditorInfo.IME_ACTION_DONE) {

            calculate();
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        // The hidden field is left empty by reset. When atMostOneEmpty accepts the three inputs,
        // the result is recalculated in the newly chosen unit; otherwise the answer shows "-".
        if (atMostOneEmpty(new EditText[]{energyInput, massInput, latentInput}))
            this.calculate();
        else
            showResult(null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Nothing to do
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing to do
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // nothing to do
    }

    //
    // Calculate
    //

    public void calculate() {

        // Q = mL
        if (formulaType == 0) {

            // The fields are read in order, and the first one that fails parsing gets the error
            // and ends the method. For example, mass text "abc" shows an error on massLayout and
            // latent heat is never read.
            try {
                massValue = UnitConverter.parseInput(context54, massInput);
                // Converts from the selected unit to unit index 0, so the formula always works in
                // the same base units.
                massValue = UnitConverter.convertMass(massValue, massSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context54, massLayout, e.getMessage());
                return;
            }

            try {
                latentValue = UnitConverter.parseInput(context54, latentInput);
                latentValue = UnitConverter.convertLatentHeat(latentValue, latentSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context54, latentLayout, e.getMessage());
                return;
            }

            // The unknown is kept in base units in its field, while resultValue holds it in the
            // answer spinner's unit.
            double answer = formulaOperation.ratioOrProduct(massValue, latentValue);

            energyValue = answer;
            resultValue = UnitConverter.convertWork(answer, 0, answerSpinner.getSelectedItemPosition());

            showResult(resultValue);

        } else if (formulaType == 1) {

            try {
                energyValue = UnitConverter.parseInput(context54, energyInput);
                energyValue = UnitConverter.convertWork(energyValue, energySpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context54, energyLayout, e.getMessage());
                return;
            }
            try {
                latentValue = UnitConverter.parseInput(context54, latentInput);
                latentValue = UnitConverter.convertLatentHeat(latentValue, latentSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context54, latentLayout, e.getMessage());
                return;
            }

            double answer;

            try {
                // This branch divides by latent heat, so an ArithmeticException from the solver is
                // shown on latentLayout, the divisor field.
                answer = formulaOperation.ratioByKind(energyValue, latentValue);
            } catch (ArithmeticException e) {
                showError(context54, latentLayout, e.getMessage());
                return;
            }

            massValue = answer;
            resultValue = UnitConverter.convertMass(answer, 0, answerSpinner.getSelectedItemPosition());

            showResult(resultValue);

        } else if (formulaType == 2) {

            try {
                energyValue = UnitConverter.parseInput(context54, energyInput);
                energyValue = UnitConverter.convertWork(energyValue, energySpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context54, energyLayout, e.getMessage());
                return;
            }
            try {
                massValue = UnitConverter.parseInput(context54, massInput);
                massValue = UnitConverter.convertMass(massValue, massSpinner.getSelectedItemPosition(), 0);
            } catch (NumberFormatException | NullPointerException e) {
                showError(context54, massLayout, e.getMessage());
                return;
            }

            double answer;

            try {
                // Here the divisor is mass, so a solver ArithmeticException is shown on
                // massLayout.
                answer = formulaOperation.ratioByKind(energyValue, massValue);
            } catch (ArithmeticException e) {
                showError(context54, massLayout, e.getMessage());
                return;
            }

            latentValue = answer;
            resultValue = UnitConverter.convertLatentHeat(answer, 0, answerSpinner.getSelectedItemPosition());

            showResult(resultValue);
        }
    }

    /**
     * Marks the field, moves focus and keyboard to it, and clears any earlier answer, so a stale
     * result is never shown next to an error.
     */
    public void showError(Context context54, TextInputLayout inputLayout, String message) {

        inputLayout.setError(message);
        inputLayout.requestFocus();
        CalculatorFragment.showKeyboard(context54, inputLayout);
        showResult(null);
    }

    public void showResult(Double resultValue) {

        // null means no valid result; the answer then reads "-".
        if (resultValue != null) {
            // The cast to String assumes the answer adapter holds the strings of the unit array
            // loaded in updateUnits.
            answerView.setText(Html.fromHtml(appendAnswer(unitSymbol, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), resultValue)));
            // After a successful result the keyboard is hidden, the app bar collapsed to show the
            // answer, and old errors removed.
            CalculatorFragment.hideKeyboard(context54, latentInput);
            ((FormulaActivity) context54).collapseAppBar();
            clearErrors();
        } else answerView.setText("-");
    }

    /**
     * Values go back to 0.0 instead of null. Clearing the texts fires afterTextChanged, which
     * clears errors as well.
     */
    public void reset() {

        Double zero = 0.0;
        energyValue = massValue = latentValue = resultValue = zero;
        // Reset spinners
        energySpinner.setSelection(0);
        // Resets every unit to position 0, the same base unit calculate converts to.
        massSpinner.setSelection(0);
        latentSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        // Reset inputs
        energyInput.setText("");
        massInput.setText("");
        latentInput.setText("");
        // Hide result
        showResult(null);
        clearErrors();
        // Reset cursor
        (formulaType == 0 ? massInput : energyInput).requestFocus();
    }

    /**
     * Clearing the message alone leaves the error area in place; turning errors off removes it.
     */
    public void clearErrors() {

        energyLayout.setError(null);
        massLayout.setError(null);
        latentLayout.setError(null);
        energyLayout.setErrorEnabled(false);
        massLayout.setErrorEnabled(false);
        latentLayout.setErrorEnabled(false);
    }

}
