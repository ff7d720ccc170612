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

import androidx.annotation.NonNull;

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
 * Solves the force-weight relation for one unknown, chosen by formulaMode. Each mode hides the row
 * of its unknown and reads the other two inputs. The answer spinner lists the units of the
 * unknown.
 */
public class ForceWeightFragment extends CalculatorFragment implements
        View.OnClickListener, TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener, TextWatcher, ModeChangeListener {
    /**
     * These mode values are also indices into IMG_IDS, VAR_NAME_IDS and VAR_SYMBOL_IDS. All three
     * arrays must keep this order: force weight, mass, acceleration of gravity.
     */
    private static final int ACCEL_GRAVITY_MODE = 2;
    private static final int MASS_MODE = 1;
    private static final int FORCE_WEIGHT_MODE = 0;

    public FormulaChoiceListener listener;
    public Context context;
    public ImageButton equationButton, copyButton;
    public TextView answerView, forceOneLabel, massOneLabel, accelerationLabel, unknownLabel;
    public LinearLayout force1Row, mass1Row, accelerationRow;
    public TextInputEditText forceOneInput, massOneInput, accelerationInput;
    public TextInputLayout forceOneLayout, massOneLayout, accelerationLayout;
    public Spinner force1Spinner, mass1Spinner, accelerationSpinner, answerSpinner;
    public Button calcButton;
    /**
     * clearAll resets all four to zero rather than null. A failed calculation can leave some of
     * them holding values from that attempt.
     */
    public Double m1, f1, a, result;
    public ArrayAdapter unitAdapter;
    public PhysicsFormulas calculator;
    public String unitSymbol;
    /**
     * Starts at FORCE_WEIGHT_MODE, so the first layout asks for mass and acceleration.
     */
    public int formulaMode = 0;
    //Main icons for this formula
    public final int[] IMG_IDS = new int[]{
            R.drawable.img_calc_f1_force_weight_p, R.drawable.img_calc_f1_force_weight_m,
            R.drawable.img_calc_f1_force_weight_g
    };
    //All main names for this formula
    public final int[] VAR_NAME_IDS = new int[]{
            R.string.var_force_weight, R.string.var_mass,
            R.string.var_acceleration_gravity
    };
    public final int[] VAR_SYMBOL_IDS = new int[]{
            R.string.var_force_symbol_p, R.string.var_mass_symbol_sm,
            R.string.var_acceleration_symbol_g
    };
    public final AnimationEndDispatcher copyListener = new AnimationEndDispatcher(this, 1);
    //Long click listener for the copy button
    public final CopyLongClickListener copyLongClick = new CopyLongClickListener(22, this);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement FormulaChoiceListener, or attaching fails at once. Other methods
        // also cast the context and the listener to FormulaActivity, so the host must be that
        // activity.
        if (context instanceof FormulaChoiceListener)
            listener = (FormulaChoiceListener) context;
        else {
            throw new RuntimeException(context +
                    " Must implements OnFormulaChoiceListener()!");
        }
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the erase item is never inflated or delivered to onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_f1_force_weight,
                container, false);
        //Setup views
        equationButton = root.findViewById(R.id.imb_equation);
        copyButton = root.findViewById(R.id.imb_copy);
        unknownLabel = root.findViewById(R.id.txv_unknown);
        answerView = root.findViewById(R.id.txv_answer);
        forceOneLabel = root.findViewById(R.id.txv_force_1);
        massOneLabel = root.findViewById(R.id.txv_mass_1);
        accelerationLabel = root.findViewById(R.id.txv_acceleration);
        force1Row = root.findViewById(R.id.lnl_force_1);
        mass1Row = root.findViewById(R.id.lnl_mass_1);
        accelerationRow = root.findViewById(R.id.lnl_acceleration);
        forceOneInput = root.findViewById(R.id.tie_force_1);
        massOneInput = root.findViewById(R.id.tie_mass_1);
        accelerationInput = root.findViewById(R.id.tie_acceleration);
        forceOneLayout = root.findViewById(R.id.til_force_1);
        massOneLayout = root.findViewById(R.id.til_mass_1);
        accelerationLayout = root.findViewById(R.id.til_acceleration);
        force1Spinner = root.findViewById(R.id.spn_force_1);
        mass1Spinner = root.findViewById(R.id.spn_mass_1);
        accelerationSpinner = root.findViewById(R.id.spn_acceleration);
        answerSpinner = root.findViewById(R.id.spn_answer);
        calcButton = root.findViewById(R.id.btn_calc);
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        //Get clicked item
        int id = item.getItemId();
        switch (id) {
            case R.id.action_erase:
                //Clear values
                clearAll();
                return true;
            // Returning false leaves other menu items for the activity or other fragments to
            // handle.
            default:
                return false;
        }
    }

    //Setup views and variables
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //Set variable 1 label
        androidx.activity.Labels.setHtml(getResources(), VAR_SYMBOL_IDS[0], forceOneLabel);
        //Set variable 2 label
        androidx.activity.Labels.setHtml(getResources(), VAR_SYMBOL_IDS[1], massOneLabel);
        //Set variable 3 label
        androidx.activity.Labels.setHtml(getResources(), VAR_SYMBOL_IDS[2], accelerationLabel);
        //Set variable 1 hint
        forceOneLayout.setHint(getResources().getString(VAR_NAME_IDS[0]));
        //Set variable 2 hint
        massOneLayout.setHint(getResources().getString(VAR_NAME_IDS[1]));
        //Set variable 3 hint
        accelerationLayout.setHint(getResources().getString(VAR_NAME_IDS[2]));
        //Give the clear button behaviour to the input1
        forceOneLayout.setEndIconOnClickListener(
                new ForceWeightClearClickListener(this, 0));
        //Give the clear button behaviour to the input2
        massOneLayout.setEndIconOnClickListener(
                new ForceWeightClearClickListener(this, 1));
        //Give the clear button behaviour to the input3
        accelerationLayout.setEndIconOnClickListener(
                new ForceWeightClearClickListener(this, 2));
        //Set button listener
        equationButton.setOnClickListener(this);
        //Give the copy button behaviour to the copy button
        copyButton.setOnClickListener(this);
        //Adds a long click functionality to the copy button
        copyButton.setOnLongClickListener(copyLongClick);
        //Give calculate behaviour to the IME Action buttons
        forceOneInput.setOnEditorActionListener(this);
        massOneInput.setOnEditorActionListener(this);
        accelerationInput.setOnEditorActionListener(this);
        //Set listener to validate user input
        forceOneInput.addTextChangedListener(this);
        //Set listener to validate user input
        massOneInput.addTextChangedListener(this);
        //Set listener to validate user input
        accelerationInput.addTextChangedListener(this);
        //Set spinner listener to detect change on user choice
        force1Spinner.setOnItemSelectedListener(this);
        //Set spinner listener to detect change on user choice
        mass1Spinner.setOnItemSelectedListener(this);
        //Set spinner listener to detect change on user choice
        accelerationSpinner.setOnItemSelectedListener(this);
        //Set spinner listener to detect change on user choice
        answerSpinner.setOnItemSelectedListener(this);
        //Set calculation button listener
        calcButton.setOnClickListener(this);
        //Set the collapsing title
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(
                R.string.subgroup_f1_force_weight_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_force_weight);
        //Initialize calculator
        calculator = new PhysicsFormulas(context, 23);
        //Set units
        updateUnitsForMode();
        //Reset values and views fields
        clearAll();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves all three inputs, so the edited field is found by comparing Editable
        // identity. Reaching the length limit marks only that field. Any shorter text clears the
        // errors of all three fields, including errors set by a failed calculation.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout layout;
            if (s == massOneInput.getEditableText()) {
                layout = massOneLayout;
            } else if (s == forceOneInput.getEditableText()) {
                layout = forceOneLayout;
            } else if (s == accelerationInput.getEditableText()) {
                layout = accelerationLayout;
            } else {
                // An Editable from no known input is ignored.
                return;
            }
            layout.setError(getOverflowMessage(2));
        } else {
            //Clean validation errors
            clearErrors();
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btn_calc) {
            //Calculate answer
            calculate();
        } else if (id == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyListener);
        } else if (id == R.id.imb_equation) {
            //Get resources
            Resources resources = context.getResources();
            //Add images with descriptions to list
            ArrayList<IdTextParcelable> list = new ArrayList<>();
            // Entry i pairs IMG_IDS[i] with VAR_NAME_IDS[i], so both arrays must have the same
            // length. The list follows mode order.
            for (int i = 0; i < IMG_IDS.length; i++) {
                //Get image id
                int imgId = IMG_IDS[i];
                //Get description by getting id from array
                String text = resources.getString(VAR_NAME_IDS[i]);
                //Add to list
                list.add(new IdTextParcelable(text, imgId));
            }
            //Show list
            ((FormulaActivity) listener).showChoiceDialog(list);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action calculates. Returning false for Next lets the framework move focus
        // to the next field.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            //Calculate answer
            calculate();
            return true;
        }
        //Default return
        return false;
    }

    @Override
    public void onItemSelected(@NonNull AdapterView<?> parent, View view, int position, long id) {
        // A unit change recalculates so the answer follows the newly selected unit. The hidden
        // input is passed too; clearAll empties it on every mode change.
        EditText[] inputs = new EditText[]{
                forceOneInput, massOneInput, accelerationInput
        };
        //Calculate answer
        if (atMostOneEmpty(inputs))
            calculate();
        else
            showResult(null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    //Calculate answer
    public void calculate() {
        // Every mode converts its inputs to unit index 0 before computing, then converts the
        // result from index 0 to the answer spinner's choice. A failure reports on one field and
        // breaks out of the switch. Later inputs are then not parsed, and only the first error
        // shows.
        switch (formulaMode) {
            case ACCEL_GRAVITY_MODE:
                try {
                    //Get force
                    f1 = UnitConverter.parseInput(context,
                            forceOneInput);
                    f1 = UnitConverter.convertForce(f1,
                            force1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceOneLayout, e.getMessage());
                    break;
                }
                try {
                    //Get mass
                    m1 = UnitConverter.parseInput(context,
                            massOneInput);
                    m1 = UnitConverter.convertMass(m1,
                            mass1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, massOneLayout, e.getMessage());
                    break;
                }
                // Errors from the quotient are shown on the mass field, not the force field.
                try {
                    //Calculate
                    a = calculator.quotient(f1, m1);
                    //Convert value to the selected unit
                    result = UnitConverter.convertAcceleration(a, 0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, massOneLayout, e.getMessage());
                    break;
                }
                //Display result
                showResult(result);
                break;
            case MASS_MODE:
                try {
                    //Get force
                    f1 = UnitConverter.parseInput(context,
                            forceOneInput);
                    f1 = UnitConverter.convertForce(f1,
                            force1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, forceOneLayout, e.getMessage());
                    break;
                }
                try {
                    //Get acceleration
                    a = UnitConverter.parseInput(context,
                            accelerationInput);
                    a = UnitConverter.convertAcceleration(a,
                            accelerationSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, accelerationLayout, e.getMessage());
                    break;
                }
                // Both ArithmeticException and IllegalArgumentException from massFromRatio are
                // caught. The error is shown on the acceleration field.
                try {
                    //Calculate
                    m1 = calculator.massFromRatio(f1, a);
                    //Convert value to the selected unit
                    result = UnitConverter.convertMass(m1, 0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException | IllegalArgumentException e) {
                    showError(context, accelerationLayout, e.getMessage());
                    break;
                }
                //Display result
                showResult(result);
                break;
            // Here the computation step has no catch, so only parse and conversion errors reach a
            // field.
            case FORCE_WEIGHT_MODE:
                try {
                    //Get mass
                    m1 = UnitConverter.parseInput(context,
                            massOneInput);
                    m1 = UnitConverter.convertMass(m1,
                            mass1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, massOneLayout, e.getMessage());
                    break;
                }
                try {
                    //Get acceleration
                    a = UnitConverter.parseInput(context,
                            accelerationInput);
                    a = UnitConverter.convertAcceleration(a,
                            accelerationSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, accelerationLayout, e.getMessage());
                    break;
                }
                //Calculate
                f1 = calculator.productOrQuotientAlt(m1, a);
                //Convert value to the selected unit
                result = UnitConverter.convertForce(f1, 0,
                        answerSpinner.getSelectedItemPosition());
                //Display result
                showResult(result);
        }
    }

    //Reset values and views fields
    public void clearAll() {
        m1 = f1 = a = result = 0D;
        // Index 0 picks the first unit of each list. For answerSpinner that list is the adapter
        // set by updateUnitsForMode, so this must run after it.
        force1Spinner.setSelection(0);
        mass1Spinner.setSelection(0);
        accelerationSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        // Clearing the text runs afterTextChanged, which also clears errors.
        forceOneInput.setText("");
        massOneInput.setText("");
        accelerationInput.setText("");
        showResult(null);
        clearErrors();
        // Focus goes to the first visible input; the force row is hidden only in
        // FORCE_WEIGHT_MODE.
        TextInputEditText b = formulaMode == FORCE_WEIGHT_MODE ?
                massOneInput : forceOneInput;
        b.requestFocus();
    }

    //Clean validation errors
    public void clearErrors() {
        forceOneLayout.setError(null);
        massOneLayout.setError(null);
        accelerationLayout.setError(null);
        // Disabling the error after clearing it also removes the space the layout kept for the
        // message.
        forceOneLayout.setErrorEnabled(false);
        massOneLayout.setErrorEnabled(false);
        accelerationLayout.setErrorEnabled(false);
    }

    //Show result
    public void showResult(Double value) {
        // A non-null value needs unitSymbol from updateUnitsForMode and String items in
        // answerSpinner, since the selected item is cast.
        if (value != null) {
            //formatInput answer
            String result = appendAnswer(unitSymbol,
                    (String) answerSpinner.getItemAtPosition(
                            answerSpinner.getSelectedItemPosition()), value);
            //Show result
            answerView.setText(Html.fromHtml(result));
            //Hide virtual keyboard
            hideKeyboard(context, accelerationInput);
            //Collapse app bar
            ((FormulaActivity) context).collapseAppBar();
            // A successful answer removes errors left by an earlier failed attempt.
            clearErrors();
        } else {
            //Show nothing for invalid values
            answerView.setText("-");
        }
    }

    //Shows validation error on any view and shows the virtual keyboard
    public void showError(Context context, TextInputLayout layout, String error) {
        //Show error
        layout.setError(error);
        //Focus on textview to be corrected
        layout.requestFocus();
        //Show virtual keyboard
        showKeyboard(context, layout);
        //Show nothing for invalid values
        showResult(null);
    }

    /**
     * formulaMode must be set first. updateUnitsForMode switches on it, and clearAll uses it to
     * pick the field to focus.
     */
    @Override
    public void onModeChanged(int mode) {
        //Get mode
        formulaMode = mode;
        //Update units
        updateUnitsForMode();
        //Reset values and views fields
        clearAll();
    }

    //Update units for each mode
    public void updateUnitsForMode() {
        // clearAll later requests focus on the same field again.
        View focusView;
        Resources resources = context.getResources();
        //Create right units for each formula
        switch (formulaMode) {
            // In each mode the unknown's row is hidden. The first visible input gets Next and the
            // last gets Done, so the keyboard key calculates. The hidden input gets no action.
            case ACCEL_GRAVITY_MODE:
                //Set spinner unit options to ACCELERATION
                unitAdapter = createSpinnerAdapter(R.array.units_acceleration);
                //Set equation picture
                equationButton.setImageResource(IMG_IDS[ACCEL_GRAVITY_MODE]);
                //Set unknown info
                unknownLabel.setText(resources.getString(VAR_NAME_IDS[ACCEL_GRAVITY_MODE]));
                //Set symbol
                unitSymbol = resources.getString(VAR_SYMBOL_IDS[ACCEL_GRAVITY_MODE]);
                //Set visibilities for unit container
                force1Row.setVisibility(View.VISIBLE);
                mass1Row.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.GONE);
                //Set keyboard options
                forceOneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massOneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                //Set focus on input
                focusView = forceOneInput;
                focusView.requestFocus();
                break;
            case MASS_MODE:
                //Set spinner unit options to MASS
                unitAdapter = createSpinnerAdapter(R.array.units_mass);
                //Set equation picture
                equationButton.setImageResource(IMG_IDS[MASS_MODE]);
                //Set unknown info
                unknownLabel.setText(resources.getString(VAR_NAME_IDS[MASS_MODE]));
                //Set symbol
                unitSymbol = resources.getString(VAR_SYMBOL_IDS[MASS_MODE]);
                //Set visibilities for unit container
                force1Row.setVisibility(View.VISIBLE);
                mass1Row.setVisibility(View.GONE);
                accelerationRow.setVisibility(View.VISIBLE);
                //Set keyboard options
                forceOneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                massOneInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                //Set focus on input
                focusView = forceOneInput;
                focusView.requestFocus();
                break;
            case FORCE_WEIGHT_MODE:
                //Set spinner unit options to FORCE
                unitAdapter = createSpinnerAdapter(R.array.units_force);
                //Set equation picture
                equationButton.setImageResource(IMG_IDS[FORCE_WEIGHT_MODE]);
                //Set unknown info
                unknownLabel.setText(resources.getString(VAR_NAME_IDS[FORCE_WEIGHT_MODE]));
                //Set symbol
                unitSymbol = resources.getString(VAR_SYMBOL_IDS[FORCE_WEIGHT_MODE]);
                //Set visibilities for unit container
                force1Row.setVisibility(View.GONE);
                mass1Row.setVisibility(View.VISIBLE);
                accelerationRow.setVisibility(View.VISIBLE);
                //Set keyboard options
                forceOneInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                massOneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                accelerationInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                //Set focus on input
                focusView = massOneInput;
                focusView.requestFocus();
                break;
        }
        //Set answerSpinner dropdown layout
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Set adapter for the answerSpinner
        answerSpinner.setAdapter(unitAdapter);
        //Animate equation image
        ViewUtils.animateView(equationButton);
        //Animate button to guide user
        ViewUtils.animateView(calcButton);
    }
}
