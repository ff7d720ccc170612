/*
 * Solves the magnetic force relation F = B·q·v·sin(θ) for whichever of its five quantities the
 * user picks, inside a fragment whose host must be a FormulaActivity that also implements
 * FormulaChoiceListener. selectedFormulaIndex (0 to 4, in the order F, B, q, v, θ) names the
 * unknown. updateFormulaView hides that quantity's input row, loads its units into the answer
 * spinner and sets the keyboard actions, and reset then clears every entry. calculate runs from
 * the Calculate button, from the keyboard's Done action or from any spinner change. It parses each
 * visible input, converts it to a common unit, evaluates the case and hands the converted result
 * to showResult, or sends the first failure to showInputError on the field it is blamed on.
 */
package formula.ui;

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

import java.util.ArrayList;

import adapter.UnitSpinnerAdapter;
import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.physics.formula.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

/**
 * Registers itself as the one listener for clicks, editor actions, text changes and spinner
 * selections, so each callback below tells its sources apart by view id or by comparing Editables.
 */
public class MagneticForceChargeFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Host saved in onAttach. It is later cast to FormulaActivity for the title, header image, app
     * bar and dialogs, so the host must be that class.
     */
    public Context context;
    /**
     * Same object as context. It is only used, after a cast, to open the formula choice dialog.
     */
    public FormulaChoiceListener formulaListener;
    /**
     * Adapter for the answer spinner, rebuilt by updateFormulaView from the unit array of the
     * current unknown.
     */
    public UnitSpinnerAdapter unitAdapter;
    /**
     * Created in onViewCreated with kind 16. Its kind field is read in the F case of calculate,
     * and its helper methods solve the other four cases.
     */
    public PhysicsFormulas calculator;

    public Button calculateButton;
    public ImageButton equationButton, copyButton;

    // Views
    public TextView unknownLabel, answerView;
    public LinearLayout forceRow, magneticRow, chargeRow, speedRow, angleRow;
    public TextView forceLabel, magneticLabel, chargeLabel, speedLabel, angleLabel;
    public TextInputEditText forceInput, magneticInput, chargeInput, speedInput, angleInput;
    public TextInputLayout forceLayout, magneticLayout, chargeLayout, speedLayout, angleLayout;
    public Spinner spinnerForceUnit, spinnerMagneticUnit, spinnerChargeUnit, spinnerSpeedUnit, spinnerAngleUnit, spinnerAnswerUnit;

    // Utility
    public int selectedFormulaIndex = 0;
    /**
     * Symbol of the current unknown, set by updateFormulaView and put in front of the answer by
     * showResult.
     */
    public String resultSymbol;
    /**
     * Passed to ViewUtils.vibrate when the copy button is clicked.
     */
    public final DispatchingAnimatorListener copyCallback = new DispatchingAnimatorListener(2, this);
    /**
     * Attached to the copy button as its long-click listener.
     */
    public final CopyLongClickListener longClickHandler = new CopyLongClickListener(this, 23);

    // Input values after unit conversion, and the converted result
    public Double force;
    public Double magneticField;
    public Double charge;
    public Double speed;
    public Double angle;
    /**
     * Unlike the other fields, result is in the unit chosen on the answer spinner, converted back
     * from the base unit.
     */
    public Double result;

    /**
     * Equation images, one per unknown, shown on the equation button and in the choice dialog.
     */
    public final int[] formulaImageIds = {
            R.drawable.img_calc_f3_magnetic_force_electric_charge_f,
            R.drawable.img_calc_f3_magnetic_force_electric_charge_b,
            R.drawable.img_calc_f3_magnetic_force_electric_charge_q,
            R.drawable.img_calc_f3_magnetic_force_electric_charge_v,
            R.drawable.img_calc_f3_magnetic_force_electric_charge_theta
    };
    /**
     * Quantity names used as input hints, as the unknown's label and as dialog text, indexed like
     * formulaImageIds.
     */
    public final int[] hintIds = {
            R.string.var_force_magnetic,
            R.string.var_magnetic_field,
            R.string.var_electric_charge,
            R.string.var_speed_scale,
            R.string.var_angle
    };
    /**
     * HTML symbols for the input labels and the answer line, indexed the same way.
     */
    public final int[] symbolIds = {
            R.string.var_force_symbol_f,
            R.string.var_magnetic_field_symbol_b,
            R.string.var_charge_symbol_q_smaller,
            R.string.var_speed_symbol_v,
            R.string.var_angle_symbol_theta
    };

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Fails at once when the host cannot receive formula choices, before any view is built.
        if (context instanceof FormulaChoiceListener) {
            formulaListener = (FormulaChoiceListener) context;
            this.context = context;

        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks the views up. Listeners, adapters and text are set in onViewCreated, once all
        // fields exist.
        final View rootView = inflater.inflate(R.layout.fragment_f3_magnetic_force_charge, container, false);
        equationButton = rootView.findViewById(R.id.imb_equation);
        copyButton = rootView.findViewById(R.id.imb_copy);

        unknownLabel = rootView.findViewById(R.id.txv_unknown);
        answerView = rootView.findViewById(R.id.txv_answer);

        forceLabel = rootView.findViewById(R.id.txv_force_1);
        magneticLabel = rootView.findViewById(R.id.txv_magnetic_density);
        chargeLabel = rootView.findViewById(R.id.txv_charge_1);
        speedLabel = rootView.findViewById(R.id.txv_speed_1);
        angleLabel = rootView.findViewById(R.id.txv_angle_1);

        forceRow = rootView.findViewById(R.id.lnl_force_1);
        magneticRow = rootView.findViewById(R.id.lnl_magnetic_density);
        chargeRow = rootView.findViewById(R.id.lnl_charge_1);
        speedRow = rootView.findViewById(R.id.lnl_speed_1);
        angleRow = rootView.findViewById(R.id.lnl_angle_1);

        forceInput = rootView.findViewById(R.id.tie_force_1);
        magneticInput = rootView.findViewById(R.id.tie_magnetic_density);
        chargeInput = rootView.findViewById(R.id.tie_charge_1);
        speedInput = rootView.findViewById(R.id.tie_speed_1);
        angleInput = rootView.findViewById(R.id.tie_angle_1);

        forceLayout = rootView.findViewById(R.id.til_force_1);
        magneticLayout = rootView.findViewById(R.id.til_magnetic_density);
        chargeLayout = rootView.findViewById(R.id.til_charge_1);
        speedLayout = rootView.findViewById(R.id.til_speed_1);
        angleLayout = rootView.findViewById(R.id.til_angle_1);

        spinnerForceUnit = rootView.findViewById(R.id.spn_force_1);
        spinnerMagneticUnit = rootView.findViewById(R.id.spn_magnetic_density);
        spinnerChargeUnit = rootView.findViewById(R.id.spn_charge_1);
        spinnerSpeedUnit = rootView.findViewById(R.id.spn_speed_1);
        spinnerAngleUnit = rootView.findViewById(R.id.spn_angle_1);
        spinnerAnswerUnit = rootView.findViewById(R.id.spn_answer);

        calculateButton = rootView.findViewById(R.id.btn_calc);

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The erase action clears all inputs, units and the answer. Any other item returns false
        // so the host can handle it.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }

        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Each label, hint, adapter and clear listener uses the same index, 0 to 4, as the
        // resource arrays, so rows and arrays must stay in matching order.
        androidx.activity.Labels.setHtml(getResources(), symbolIds[0], forceLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[1], magneticLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[2], chargeLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[3], speedLabel);
        androidx.activity.Labels.setHtml(getResources(), symbolIds[4], angleLabel);

        forceLayout.setHint(getResources().getString(hintIds[0]));
        magneticLayout.setHint(getResources().getString(hintIds[1]));
        chargeLayout.setHint(getResources().getString(hintIds[2]));
        speedLayout.setHint(getResources().getString(hintIds[3]));
        angleLayout.setHint(getResources().getString(hintIds[4]));

        // Each input spinner gets its own fixed unit list. The answer spinner is filled later by
        // updateFormulaView, because its list depends on the unknown.
        spinnerForceUnit.setAdapter(createUnitAdapter(R.array.units_force));
        spinnerMagneticUnit.setAdapter(createUnitAdapter(R.array.units_magnetic_density));
        spinnerChargeUnit.setAdapter(createUnitAdapter(R.array.units_electric_charge));
        spinnerSpeedUnit.setAdapter(createUnitAdapter(R.array.units_speed));
        spinnerAngleUnit.setAdapter(createUnitAdapter(R.array.units_angle));

        // The end icon of each field gets a listener that carries that field's index.
        forceLayout.setEndIconOnClickListener(new ClearErrorClickListener(this, 0));
        magneticLayout.setEndIconOnClickListener(new ClearErrorClickListener(this, 1));
        chargeLayout.setEndIconOnClickListener(new ClearErrorClickListener(this, 2));
        speedLayout.setEndIconOnClickListener(new ClearErrorClickListener(this, 3));
        angleLayout.setEndIconOnClickListener(new ClearErrorClickListener(this, 4));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(longClickHandler);

        forceInput.setOnEditorActionListener(this);
        magneticInput.setOnEditorActionListener(this);
        chargeInput.setOnEditorActionListener(this);
        speedInput.setOnEditorActionListener(this);
        angleInput.setOnEditorActionListener(this);

        // Text watchers are added before reset runs below, so its setText calls also reach
        // afterTextChanged.
        forceInput.addTextChangedListener(this);
        magneticInput.addTextChangedListener(this);
        chargeInput.addTextChangedListener(this);
        speedInput.addTextChangedListener(this);
        angleInput.addTextChangedListener(this);

        spinnerForceUnit.setOnItemSelectedListener(this);
        spinnerMagneticUnit.setOnItemSelectedListener(this);
        spinnerChargeUnit.setOnItemSelectedListener(this);
        spinnerSpeedUnit.setOnItemSelectedListener(this);
        spinnerAngleUnit.setOnItemSelectedListener(this);
        // The answer spinner shares this listener, so picking a new output unit also recalculates.
        spinnerAnswerUnit.setOnItemSelectedListener(this);

        calculateButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(
                getResources().getString(R.string.subgroup_f3_magnetic_force_electric_charge_title)
        );
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_magnetic_force_electric_charge);

        // Created before updateFormulaView and reset, so the fragment is fully set up before any
        // callback can reach calculate.
        calculator = new PhysicsFormulas(context, 16);

        // updateFormulaView sets the visible rows and the answer adapter first. reset then clears
        // the inputs and focuses the first visible field, which depends on those rows.
        updateFormulaView();
        reset();
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs for every edit of any of the five inputs. At or above the length from
        // getTieMaxLength, the field that owns this Editable gets the overflow message. Below that
        // length, errors on all five fields are cleared, including ones set by calculate.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout layout = null;

            // The Editable is matched by identity against each input's current text. If nothing
            // matches, layout stays null and no error is shown.
            if (s == forceInput.getEditableText()) {
                layout = forceLayout;

            } else if (s == magneticInput.getEditableText()) {
                layout = magneticLayout;

            } else if (s == chargeInput.getEditableText()) {
                layout = chargeLayout;

            } else if (s == speedInput.getEditableText()) {
                layout = speedLayout;

            } else if (s == angleInput.getEditableText()) {
                layout = angleLayout;

            }

            if (layout != null) {
                layout.setError(getOverflowMessage(2));
            }
        } else {
            clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onClick(View v) {
        final int viewId = v.getId();

        // One handler serves three buttons, told apart by view id.
        if (viewId == R.id.btn_calc) {
            calculate();

        } else if (viewId == R.id.imb_copy) {
            // Copy only starts the vibration; what happens next is left to copyCallback.
            ViewUtils.vibrate(copyButton, copyCallback);

        } else if (viewId == R.id.imb_equation) {
            // Builds one (name, image) pair per formula in index order, so each dialog entry lines
            // up with the resource arrays.
            final Resources resources = context.getResources();
            final ArrayList<IdTextParcelable> pairs = new ArrayList<>();

            for (int idx = 0; idx < formulaImageIds.length; idx++) {
                final int imageId = formulaImageIds[idx];
                final String text = resources.getString(hintIds[idx]);
                pairs.add(new IdTextParcelable(text, imageId));
            }

            ((FormulaActivity) formulaListener).showChoiceDialog(pairs);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the last visible field has IME_ACTION_DONE (see updateFormulaView), so Done there
        // runs calculate. Returning true stops the keyboard from handling the action further.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }

        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Runs for all six spinners, the answer spinner included. It recalculates only when
        // atMostOneEmpty accepts the five inputs, and otherwise shows the empty answer.
        boolean canCalculate = atMostOneEmpty(new EditText[]{
                forceInput, magneticInput, chargeInput, speedInput, angleInput});

        if (canCalculate) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void onModeChanged(int position) {
        // A new unknown rebuilds the layout and then wipes all entries, because values typed for
        // the old unknown no longer match the visible rows.
        selectedFormulaIndex = position;
        updateFormulaView();
        reset();
    }

    /**
     * Each case parses and converts its inputs in row order. The first failing field sets error
     * and layout and breaks out of the switch to showInputError at the end; success calls
     * showResult and returns. Every break path must assign both variables, since they are read
     * after the switch, and the default case returns so they are never read unassigned.
     */
    public final void calculate() {
        Double inputForce, inputMagnetic, inputCharge, inputAngle;
        Double inputSpeed;
        RuntimeException error;
        TextInputLayout layout;

        switch (selectedFormulaIndex) {
            // F = B * q * v * sin(θ)
            case 0:
                // parseInput reads the field. The value is then converted from the selected unit
                // position to position 0, the unit the formula uses. A NumberFormatException or
                // NullPointerException is treated as bad input in this field.
                try {
                    inputMagnetic = UnitConverter.parseInput(context, magneticInput);
                    magneticField = UnitConverter.convertMagneticDensity(inputMagnetic,
                            spinnerMagneticUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = magneticLayout;
                    break;
                }

                try {
                    inputCharge = UnitConverter.parseInput(context, chargeInput);
                    charge = UnitConverter.convertCharge(inputCharge,
                            spinnerChargeUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = chargeLayout;
                    break;
                }

                try {
                    inputSpeed = UnitConverter.parseInput(context, speedInput);
                    speed = UnitConverter.convertSpeed(inputSpeed,
                            spinnerSpeedUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = speedLayout;
                    break;
                }

                try {
                    inputAngle = UnitConverter.parseInput(context, angleInput);
                    // Angles are converted to unit position 1, not 0, and that value goes straight
                    // into Math.sin, which works in radians.
                    angle = UnitConverter.convertAngle(inputAngle,
                            spinnerAngleUnit.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = angleLayout;
                    break;
                }

                // Both branches compute q * v * B and sin(θ)
                double product;
                double sine;
                switch (calculator.kind) {
                    case 16:
                        product = charge * speed * magneticField;
                        sine = Math.sin(angle);
                        break;
                    default:
                        product = charge * speed * magneticField;
                        sine = Math.sin(angle);
                        break;
                }
                // Worked example: q = 2, v = 3 and B = 0.5 in base units, with θ = π/2 after
                // conversion, give product 3 and sine 1, so force is 3 before conversion to the
                // answer unit.
                force = sine * product;
                // Converts from base position 0 to the answer spinner's position. Nothing here
                // divides, so this case has no ArithmeticException handler.
                result = UnitConverter.convertForce(force, 0,
                        spinnerAnswerUnit.getSelectedItemPosition());
                showResult(result);
                return;


            // B = F / (q * v * sin(θ))
            case 1:
                try {
                    inputForce = UnitConverter.parseInput(context, forceInput);
                    force = UnitConverter.convertForce(inputForce,
                            spinnerForceUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = forceLayout;
                    break;
                }

                try {
                    inputCharge = UnitConverter.parseInput(context, chargeInput);
                    charge = UnitConverter.convertCharge(inputCharge,
                            spinnerChargeUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = chargeLayout;
                    break;
                }

                try {
                    inputSpeed = UnitConverter.parseInput(context, speedInput);
                    speed = UnitConverter.convertSpeed(inputSpeed,
                            spinnerSpeedUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = speedLayout;
                    break;
                }

                try {
                    inputAngle = UnitConverter.parseInput(context, angleInput);
                    angle = UnitConverter.convertAngle(inputAngle,
                            spinnerAngleUnit.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = angleLayout;
                    break;
                }

                try {
                    // On ArithmeticException the handler blames the first zero among charge and
                    // then speed, and otherwise the angle field. An IllegalArgumentException is
                    // always put on the angle field.
                    magneticField = calculator.sineRatio(force, charge, speed, angle);
                    result = UnitConverter.convertMagneticDensity(magneticField, 0,
                            spinnerAnswerUnit.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    error = e;

                    // The boxed values unbox here. They are non-null because parsing succeeded
                    // above.
                    if (charge == 0.0) {
                        layout = chargeLayout;

                    } else if (speed == 0.0) {
                        layout = speedLayout;

                    } else {
                        layout = angleLayout;

                    }
                    break;
                } catch (IllegalArgumentException e) {
                    error = e;
                    layout = angleLayout;
                    break;
                }

                showResult(result);
                return;


            // q = F / (B * v * sin(θ))
            case 2:
                try {
                    inputForce = UnitConverter.parseInput(context, forceInput);
                    force = UnitConverter.convertForce(inputForce,
                            spinnerForceUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = forceLayout;
                    break;
                }

                try {
                    inputMagnetic = UnitConverter.parseInput(context, magneticInput);
                    magneticField = UnitConverter.convertMagneticDensity(inputMagnetic,
                            spinnerMagneticUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = magneticLayout;
                    break;
                }

                try {
                    inputSpeed = UnitConverter.parseInput(context, speedInput);
                    speed = UnitConverter.convertSpeed(inputSpeed,
                            spinnerSpeedUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = speedLayout;
                    break;
                }

                try {
                    inputAngle = UnitConverter.parseInput(context, angleInput);
                    angle = UnitConverter.convertAngle(inputAngle,
                            spinnerAngleUnit.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = angleLayout;
                    break;
                }

                try {
                    // Same pattern, with the magnetic field in place of charge: the zero checks go
                    // magnetic field, then speed, then angle.
                    charge = calculator.sineRatio(force, speed, magneticField, angle);
                    result = UnitConverter.convertCharge(charge, 0,
                            spinnerAnswerUnit.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    error = e;

                    if (magneticField == 0.0) {
                        layout = magneticLayout;

                    } else if (speed == 0.0) {
                        layout = speedLayout;

                    } else {
                        layout = angleLayout;

                    }
                    break;
                } catch (IllegalArgumentException e) {
                    error = e;
                    layout = angleLayout;
                    break;
                }

                showResult(result);
                return;


            // v = F / (q * B * sin(θ))
            case 3:
                try {
                    inputForce = UnitConverter.parseInput(context, forceInput);
                    force = UnitConverter.convertForce(inputForce,
                            spinnerForceUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = forceLayout;
                    break;
                }

                try {
                    inputMagnetic = UnitConverter.parseInput(context, magneticInput);
                    magneticField = UnitConverter.convertMagneticDensity(inputMagnetic,
                            spinnerMagneticUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = magneticLayout;
                    break;
                }

                try {
                    inputCharge = UnitConverter.parseInput(context, chargeInput);
                    charge = UnitConverter.convertCharge(inputCharge,
                            spinnerChargeUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = chargeLayout;
                    break;
                }

                try {
                    inputAngle = UnitConverter.parseInput(context, angleInput);
                    angle = UnitConverter.convertAngle(inputAngle,
                            spinnerAngleUnit.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = angleLayout;
                    break;
                }

                try {
                    // Speed is solved from force, charge, field and angle. A failure is pinned on
                    // charge, then on the field, and otherwise on the angle.
                    speed = calculator.sineFractionCopy(force, charge, magneticField, angle);
                    result = UnitConverter.convertSpeed(speed, 0,
                            spinnerAnswerUnit.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    error = e;

                    if (charge == 0.0) {
                        layout = chargeLayout;

                    } else if (magneticField == 0.0) {
                        layout = magneticLayout;

                    } else {
                        layout = angleLayout;

                    }
                    break;
                } catch (IllegalArgumentException e) {
                    error = e;
                    layout = angleLayout;
                    break;
                }

                showResult(result);
                return;


            // θ = arcsin(F / (B * q * v))
            case 4:
                try {
                    inputForce = UnitConverter.parseInput(context, forceInput);
                    force = UnitConverter.convertForce(inputForce,
                            spinnerForceUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = forceLayout;
                    break;
                }

                try {
                    inputMagnetic = UnitConverter.parseInput(context, magneticInput);
                    magneticField = UnitConverter.convertMagneticDensity(inputMagnetic,
                            spinnerMagneticUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = magneticLayout;
                    break;
                }

                try {
                    inputCharge = UnitConverter.parseInput(context, chargeInput);
                    charge = UnitConverter.convertCharge(inputCharge,
                            spinnerChargeUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = chargeLayout;
                    break;
                }

                try {
                    inputSpeed = UnitConverter.parseInput(context, speedInput);
                    speed = UnitConverter.convertSpeed(inputSpeed,
                            spinnerSpeedUnit.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    error = e;
                    layout = speedLayout;
                    break;
                }

                try {
                    // The result angle comes back in unit position 1 and is converted to the
                    // answer unit. On ArithmeticException, charge, then speed, and otherwise the
                    // field is blamed. An IllegalArgumentException goes to the force field, the
                    // numerator of the arcsine argument.
                    angle = calculator.arcsineOfProduct(force, magneticField, charge, speed);
                    result = UnitConverter.convertAngle(angle, 1,
                            spinnerAnswerUnit.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    error = e;

                    if (charge == 0.0) {
                        layout = chargeLayout;

                    } else if (speed == 0.0) {
                        layout = speedLayout;

                    } else {
                        layout = magneticLayout;

                    }
                    break;
                } catch (IllegalArgumentException e) {
                    error = e;
                    layout = forceLayout;
                    break;
                }

                showResult(result);
                return;

            default:
                // An unknown index does nothing and skips the error display.
                return;
        }

        // Reached only through a break, and every break sets layout and error.
        showInputError(context, layout, error.getMessage());
    }

    public final void reset() {
        // Zeroes every stored value, result included.
        force = magneticField = charge = speed = angle = result = 0.0;

        // Every spinner returns to unit position 0, the answer spinner included.
        spinnerForceUnit.setSelection(0);
        spinnerMagneticUnit.setSelection(0);
        spinnerChargeUnit.setSelection(0);
        spinnerSpeedUnit.setSelection(0);
        spinnerAngleUnit.setSelection(0);
        spinnerAnswerUnit.setSelection(0);

        // Clearing the text goes through afterTextChanged, which clears errors when the text is
        // short.
        forceInput.setText("");
        magneticInput.setText("");
        chargeInput.setText("");
        speedInput.setText("");
        angleInput.setText("");
        // showResult(null) shows a dash in place of an answer.
        showResult(null);
        clearErrors();

        // Focus goes to the first visible input. Force is hidden when it is the unknown, so index
        // 0 starts at the magnetic field.
        TextInputEditText inputToFocus = (selectedFormulaIndex == 0) ? magneticInput : forceInput;
        inputToFocus.requestFocus();
    }

    /**
     * Empties one field, keeps focus there and drops the answer and all field errors. Other fields
     * and spinners are left as they are.
     */
    public final void clearInput(TextInputEditText editText) {
        editText.setText("");
        editText.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * setError(null) clears each message, and setErrorEnabled(false) then turns the error display
     * off.
     */
    public final void clearErrors() {
        forceLayout.setError(null);
        magneticLayout.setError(null);
        chargeLayout.setError(null);
        speedLayout.setError(null);
        angleLayout.setError(null);

        forceLayout.setErrorEnabled(false);
        magneticLayout.setErrorEnabled(false);
        chargeLayout.setErrorEnabled(false);
        speedLayout.setErrorEnabled(false);
        angleLayout.setErrorEnabled(false);
    }

    /**
     * Lays out the screen for selectedFormulaIndex. The unknown's row is hidden, its unit array
     * feeds the answer spinner, its name and symbol become the answer label, and the equation
     * image changes.
     */
    public final void updateFormulaView() {
        Resources resources = context.getResources();

        switch (selectedFormulaIndex) {
            case 0:
                unitAdapter = createUnitAdapter(R.array.units_force);
                equationButton.setImageResource(formulaImageIds[0]);
                unknownLabel.setText(resources.getString(hintIds[0]));
                resultSymbol = resources.getString(symbolIds[0]);

                forceRow.setVisibility(View.GONE);
                magneticRow.setVisibility(View.VISIBLE);
                chargeRow.setVisibility(View.VISIBLE);
                speedRow.setVisibility(View.VISIBLE);
                angleRow.setVisibility(View.VISIBLE);

                // The hidden field gets no action, the middle fields get NEXT and the last visible
                // field gets DONE, which onEditorAction turns into calculate. In case 4 that last
                // field is speed, since angle is hidden.
                forceInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                magneticInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                magneticInput.requestFocus();
                break;

            case 1:
                unitAdapter = createUnitAdapter(R.array.units_magnetic_density);
                equationButton.setImageResource(formulaImageIds[1]);
                unknownLabel.setText(resources.getString(hintIds[1]));
                resultSymbol = resources.getString(symbolIds[1]);

                forceRow.setVisibility(View.VISIBLE);
                magneticRow.setVisibility(View.GONE);
                chargeRow.setVisibility(View.VISIBLE);
                speedRow.setVisibility(View.VISIBLE);
                angleRow.setVisibility(View.VISIBLE);

                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                magneticInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                forceInput.requestFocus();
                break;

            case 2:
                unitAdapter = createUnitAdapter(R.array.units_electric_charge);
                equationButton.setImageResource(formulaImageIds[2]);
                unknownLabel.setText(resources.getString(hintIds[2]));
                resultSymbol = resources.getString(symbolIds[2]);

                forceRow.setVisibility(View.VISIBLE);
                magneticRow.setVisibility(View.VISIBLE);
                chargeRow.setVisibility(View.GONE);
                speedRow.setVisibility(View.VISIBLE);
                angleRow.setVisibility(View.VISIBLE);

                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                magneticInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                forceInput.requestFocus();
                break;

            case 3:
                unitAdapter = createUnitAdapter(R.array.units_speed);
                equationButton.setImageResource(formulaImageIds[3]);
                unknownLabel.setText(resources.getString(hintIds[3]));
                resultSymbol = resources.getString(symbolIds[3]);

                forceRow.setVisibility(View.VISIBLE);
                magneticRow.setVisibility(View.VISIBLE);
                chargeRow.setVisibility(View.VISIBLE);
                speedRow.setVisibility(View.GONE);
                angleRow.setVisibility(View.VISIBLE);

                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                magneticInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                forceInput.requestFocus();
                break;

            case 4:
                unitAdapter = createUnitAdapter(R.array.units_angle);
                equationButton.setImageResource(formulaImageIds[4]);
                unknownLabel.setText(resources.getString(hintIds[4]));
                resultSymbol = resources.getString(symbolIds[4]);

                forceRow.setVisibility(View.VISIBLE);
                magneticRow.setVisibility(View.VISIBLE);
                chargeRow.setVisibility(View.VISIBLE);
                speedRow.setVisibility(View.VISIBLE);
                angleRow.setVisibility(View.GONE);

                forceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                magneticInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                chargeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                speedInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                angleInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                forceInput.requestFocus();
                break;
        }

        // With an index outside 0 to 4 no case runs, so unitAdapter keeps its previous value.
        spinnerAnswerUnit.setAdapter(unitAdapter);

        // Both buttons get ViewUtils.animateView after each layout change.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calculateButton);
    }

    /**
     * Sets the message on the given field, focuses it, opens the keyboard and replaces the answer
     * with a dash.
     */
    public final void showInputError(Context context, TextInputLayout layout, String message) {
        layout.setError(message);
        layout.requestFocus();
        showKeyboard(context, layout);
        showResult(null);
    }

    public final void showResult(Double result) {
        // A non-null result is formatted with the unknown's symbol and the unit label read from
        // the answer spinner, so that spinner's items must be Strings. The keyboard is then hidden
        // through angleInput, the app bar is collapsed and all field errors are cleared.
        if (result != null) {
            answerView.setText(Html.fromHtml(appendAnswer(resultSymbol,
                    (String) spinnerAnswerUnit.getItemAtPosition(spinnerAnswerUnit.getSelectedItemPosition()), result)));
            hideKeyboard(context, angleInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();

        } else {
            // null means there is no answer; the output shows a single dash.
            answerView.setText("-");
        }
    }
}
