/*
 * Runs a four-mode calculator screen relating voltage1, voltage2, resistance1 and current1, where
 * formulaIndex picks which quantity is the unknown. updateUnits hides the unknown's row and loads
 * the matching answer units. calculate reads the visible fields, converts each to the unit at
 * spinner position 0, solves, and converts the result into the answer spinner's unit.
 * onViewCreated attaches this fragment as listener to the inputs, spinners and buttons, then calls
 * updateUnits and reset, which depend on the views found in onCreateView. Mode changes arrive
 * through onModeChanged, which repeats updateUnits and reset, and results and errors all pass
 * through showResult and showError.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.physics.formula.AnimatorEndListener;
import app.physics.formula.CopyLongClickListener;

import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

/**
 * The fragment is its own listener for clicks, editor actions, spinner selections and text
 * changes, so each callback must tell its sources apart by view id or by Editable identity.
 */
public class ElectricGeneratorFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    public TextInputLayout voltage1InputLayout, voltage2InputLayout, resistance1InputLayout, current1InputLayout;
    public TextInputEditText voltage1Input, voltage2Input, resistance1Input, current1Input;
    public LinearLayout voltage1Row, voltage2Row, resistance1Row, current1Row;
    public TextView unknownLabel, voltage1Label, voltage2Label, resistance1Label, current1Label, answerLabel;
    public ArrayAdapter unitAdapter;
    public Button calcButton;
    public Spinner voltage1Spinner, voltage2Spinner, resistance1Spinner, current1Spinner, answerSpinner;
    public ImageButton equationButton, copyButton;

    public String unitSymbol;
    public PhysicsFormulas calculator;

    /**
     * 0 solves voltage1, 1 voltage2, 2 resistance1 and 3 current1; the three id arrays below,
     * updateUnits and calculate are all indexed in this same order.
     */
    public int formulaIndex = 0;

    /**
     * Values are held in the unit at spinner position 0. When a later field fails to parse,
     * calculate stops, but fields parsed before the failure keep their new values.
     */
    public Double answer, voltage1, resistance1, current1, voltage2;

    /**
     * These are parallel arrays indexed by formulaIndex. The name feeds the unknown label and the
     * choice dialog, the symbol becomes unitSymbol, and the image goes on the equation button and
     * in the dialog.
     */
    public final int[] variableNameIds = {R.string.var_voltage_util, R.string.var_voltage_fem, R.string.var_resistance_intern, R.string.var_electric_current};
    public final int[] variableSymbolIds = {R.string.var_volume_symbol_v, R.string.var_voltage_symbol_vfem, R.string.var_resistance_symbol_sr, R.string.var_electric_current_symbol_i};
    public final int[] formulaImageIds = {R.drawable.img_calc_f3_electric_generator_equation_v, R.drawable.img_calc_f3_electric_generator_equation_vfem, R.drawable.img_calc_f3_electric_generator_equation_r, R.drawable.img_calc_f3_electric_generator_equation_i};

    /**
     * It is set in onAttach and later cast to FormulaActivity in several methods, so the host must
     * be a FormulaActivity as well as a FormulaChoiceListener.
     */
    public Context context;
    public FormulaChoiceListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that cannot receive formula choices fails at attach time, before any view is
        // created.
        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the erase action would not
        // reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Listeners and texts are set later in onViewCreated.
        View rootView = inflater.inflate(R.layout.fragment_f3_electric_generator, container, false);

        equationButton = rootView.findViewById(R.id.imb_equation);
        copyButton = rootView.findViewById(R.id.imb_copy);

        unknownLabel = rootView.findViewById(R.id.txv_unknown);
        answerLabel = rootView.findViewById(R.id.txv_answer);

        voltage1Label = rootView.findViewById(R.id.txv_voltage_1);
        voltage2Label = rootView.findViewById(R.id.txv_voltage_2);
        resistance1Label = rootView.findViewById(R.id.txv_resistance_1);
        current1Label = rootView.findViewById(R.id.txv_current_1);

        voltage1Row = rootView.findViewById(R.id.lnl_voltage_1);
        voltage2Row = rootView.findViewById(R.id.lnl_voltage_2);
        resistance1Row = rootView.findViewById(R.id.lnl_resistance_1);
        current1Row = rootView.findViewById(R.id.lnl_current_1);

        voltage1Input = rootView.findViewById(R.id.tie_voltage_1);
        voltage2Input = rootView.findViewById(R.id.tie_voltage_2);
        resistance1Input = rootView.findViewById(R.id.tie_resistance_1);
        current1Input = rootView.findViewById(R.id.tie_current_1);

        voltage1InputLayout = rootView.findViewById(R.id.til_voltage_1);
        voltage2InputLayout = rootView.findViewById(R.id.til_voltage_2);
        resistance1InputLayout = rootView.findViewById(R.id.til_resistance_1);
        current1InputLayout = rootView.findViewById(R.id.til_current_1);

        voltage1Spinner = rootView.findViewById(R.id.spn_voltage_1);
        voltage2Spinner = rootView.findViewById(R.id.spn_voltage_2);
        resistance1Spinner = rootView.findViewById(R.id.spn_resistance_1);
        current1Spinner = rootView.findViewById(R.id.spn_current_1);
        answerSpinner = rootView.findViewById(R.id.spn_answer);
        calcButton = rootView.findViewById(R.id.btn_calc);

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Erase clears every input, spinner and answer through reset. Other items return false so
        // the activity or other fragments can handle them.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }

        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Labels show symbols and hints show full names for all four rows. These texts never
        // change with the mode; only row visibility does, in updateUnits.
        voltage1Label.setText(getResources().getString(R.string.var_volume_symbol_v));
        voltage2Label.setText(getResources().getString(R.string.var_voltage_symbol_vfem));
        resistance1Label.setText(getResources().getString(R.string.var_resistance_symbol_sr));
        current1Label.setText(getResources().getString(R.string.var_electric_current_symbol_i));

        voltage1InputLayout.setHint(getResources().getString(R.string.var_voltage_util));
        voltage2InputLayout.setHint(getResources().getString(R.string.var_voltage_fem));
        resistance1InputLayout.setHint(getResources().getString(R.string.var_resistance_intern));
        current1InputLayout.setHint(getResources().getString(R.string.var_electric_current));

        // Each end icon gets its field's index (0 voltage1, 1 voltage2, 2 resistance1, 3
        // current1), which is the same order formulaIndex uses.
        voltage1InputLayout.setEndIconOnClickListener(new SelectionClickListener(this, 0));
        voltage2InputLayout.setEndIconOnClickListener(new SelectionClickListener(this, 1));
        resistance1InputLayout.setEndIconOnClickListener(new SelectionClickListener(this, 2));
        current1InputLayout.setEndIconOnClickListener(new SelectionClickListener(this, 3));

        // Listener setup
        equationButton.setOnClickListener(this);

        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongClickListener);

        // Editor actions only trigger work on IME_ACTION_DONE, which updateUnits assigns to the
        // last visible input of the current mode.
        voltage1Input.setOnEditorActionListener(this);
        voltage2Input.setOnEditorActionListener(this);
        resistance1Input.setOnEditorActionListener(this);
        current1Input.setOnEditorActionListener(this);

        // One watcher serves all four inputs; afterTextChanged uses it to show or clear the
        // length-overflow error.
        voltage1Input.addTextChangedListener(this);
        voltage2Input.addTextChangedListener(this);
        resistance1Input.addTextChangedListener(this);
        current1Input.addTextChangedListener(this);

        // The answer spinner is included, so picking another result unit recalculates and
        // redisplays the answer in that unit.
        voltage1Spinner.setOnItemSelectedListener(this);
        voltage2Spinner.setOnItemSelectedListener(this);
        resistance1Spinner.setOnItemSelectedListener(this);
        current1Spinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_electric_generator_equation_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_electric_generator_equation);

        // The calculator is needed by calculate for modes 2 and 3, and for the negative-voltage
        // message in mode 0.
        calculator = new PhysicsFormulas(context, 4);
        // updateUnits installs the answer spinner's adapter before reset selects position 0 on
        // that spinner.
        updateUnits();
        reset();
    }

    @Override
    public final void onClick(View v) {
        // Three views share this handler; a click from any other view id does nothing.
        if (v.getId() == R.id.btn_calc) {
            calculate();
        } else if (v.getId() == R.id.imb_copy) {
            // The copy action runs through copyClickListener only after the button's click
            // animation.
            ViewUtils.animateClick(copyButton, copyClickListener);
        } else if (v.getId() == R.id.imb_equation) {
            Resources resources = context.getResources();
            ArrayList<IdTextParcelable> list = new ArrayList<>();
            // Builds one choice per mode, pairing the unknown's localized name with its equation
            // image, in formulaIndex order.
            for (int id = 0; id < formulaImageIds.length; id++) {
                int imageId = formulaImageIds[id];
                String text = resources.getString(variableNameIds[id]);
                list.add(new IdTextParcelable(text, imageId));
            }

            ((FormulaActivity) listener).showChoiceDialog(list);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes DONE. Other actions, such as NEXT, return false so the framework
        // moves focus itself.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }

        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Recalculates only when atMostOneEmpty accepts the four inputs, which include the hidden
        // unknown field that reset leaves empty. Otherwise the shown answer is replaced by a dash.
        if (atMostOneEmpty(new EditText[]{voltage1Input, voltage2Input, resistance1Input, current1Input})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // No action necessary
    }

    @Override
    public final void onModeChanged(int formulaIndex) {
        // The mode is stored first because both updateUnits and reset branch on formulaIndex.
        this.formulaIndex = formulaIndex;
        updateUnits();
        reset();
    }

    /**
     * Each mode parses its three known fields in a fixed order and stops at the first failure,
     * showing the message on that field's layout. Only a full success reaches showResult. A
     * formulaIndex outside 0 to 3 matches no case and leaves the screen unchanged.
     */
    public final void calculate() {
        // 0: terminal voltage, 1: EMF, 2: internal resistance, 3: current
        switch (formulaIndex) {
            case 0:
                try {
                    // Every parse is followed by a conversion from the selected spinner unit to
                    // position 0, so the arithmetic below always combines values in one unit.
                    voltage2 = UnitConverter.parseInput(context, voltage2Input);
                    voltage2 = UnitConverter.convertVoltage(voltage2, voltage2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, voltage2InputLayout, e.getMessage());
                    break;
                }
                try {
                    resistance1 = UnitConverter.parseInput(context, resistance1Input);
                    resistance1 = UnitConverter.convertResistance(resistance1, resistance1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, resistance1InputLayout, e.getMessage());
                    break;
                }
                try {
                    current1 = UnitConverter.parseInput(context, current1Input);
                    current1 = UnitConverter.convertCurrent(current1, current1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, current1InputLayout, e.getMessage());
                    break;
                }
                try {
                    // Example: voltage2 12, resistance1 0.5 and current1 4 give 12 - 0.5 * 4 = 10.
                    // With current1 30 the result is -3, which is thrown and shown on the voltage2
                    // field.
                    double voltage = voltage2 - resistance1 * current1;
                    if (voltage < 0.0) {
                        throw new IllegalArgumentException(calculator.getString(R.string.error_negative_voltage));
                    }
                    voltage1 = voltage;
                    // Only the displayed answer is converted into the answer spinner's unit;
                    // voltage1 keeps the position-0 value.
                    answer = UnitConverter.convertVoltage(voltage1, 0, answerSpinner.getSelectedItemPosition());
                } catch (IllegalArgumentException e) {
                    showError(context, voltage2InputLayout, e.getMessage());
                    break;
                }
                showResult(answer);
                break;
            case 1:
                try {
                    voltage1 = UnitConverter.parseInput(context, voltage1Input);
                    voltage1 = UnitConverter.convertVoltage(voltage1, voltage1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, voltage1InputLayout, e.getMessage());
                    break;
                }
                try {
                    resistance1 = UnitConverter.parseInput(context, resistance1Input);
                    resistance1 = UnitConverter.convertResistance(resistance1, resistance1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, resistance1InputLayout, e.getMessage());
                    break;
                }
                try {
                    current1 = UnitConverter.parseInput(context, current1Input);
                    current1 = UnitConverter.convertCurrent(current1, current1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, current1InputLayout, e.getMessage());
                    break;
                }
                // No range check applies here. For example, voltage1 10, current1 4 and
                // resistance1 0.5 give 4 * 0.5 + 10 = 12.
                voltage2 = current1 * resistance1 + voltage1;
                answer = UnitConverter.convertVoltage(voltage2, 0, answerSpinner.getSelectedItemPosition());
                showResult(answer);
                break;
            case 2:
                try {
                    voltage1 = UnitConverter.parseInput(context, voltage1Input);
                    voltage1 = UnitConverter.convertVoltage(voltage1, voltage1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, voltage1InputLayout, e.getMessage());
                    break;
                }
                try {
                    voltage2 = UnitConverter.parseInput(context, voltage2Input);
                    voltage2 = UnitConverter.convertVoltage(voltage2, voltage2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, voltage2InputLayout, e.getMessage());
                    break;
                }
                try {
                    current1 = UnitConverter.parseInput(context, current1Input);
                    current1 = UnitConverter.convertCurrent(current1, current1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, current1InputLayout, e.getMessage());
                    break;
                }
                try {
                    // ArithmeticException is reported on the current field and
                    // IllegalArgumentException on the voltage2 field. The two types are unrelated,
                    // so their catch order has no effect.
                    resistance1 = calculator.resistanceDifference(voltage1, voltage2, current1);
                    answer = UnitConverter.convertResistance(resistance1, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, current1InputLayout, e.getMessage());
                    break;
                } catch (IllegalArgumentException e) {
                    showError(context, voltage2InputLayout, e.getMessage());
                    break;
                }
                showResult(answer);
                break;
            case 3:
                try {
                    voltage1 = UnitConverter.parseInput(context, voltage1Input);
                    voltage1 = UnitConverter.convertVoltage(voltage1, voltage1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, voltage1InputLayout, e.getMessage());
                    break;
                }
                try {
                    voltage2 = UnitConverter.parseInput(context, voltage2Input);
                    voltage2 = UnitConverter.convertVoltage(voltage2, voltage2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, voltage2InputLayout, e.getMessage());
                    break;
                }
                try {
                    resistance1 = UnitConverter.parseInput(context, resistance1Input);
                    resistance1 = UnitConverter.convertResistance(resistance1, resistance1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showError(context, resistance1InputLayout, e.getMessage());
                    break;
                }
                try {
                    // Arithmetic errors from fluxRatio are reported on the resistance field, and
                    // argument errors on the voltage2 field.
                    current1 = calculator.fluxRatio(voltage1, voltage2, resistance1);
                    answer = UnitConverter.convertCurrent(current1, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showError(context, resistance1InputLayout, e.getMessage());
                    break;
                } catch (IllegalArgumentException e) {
                    showError(context, voltage2InputLayout, e.getMessage());
                    break;
                }
                showResult(answer);
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No action necessary
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // No action necessary
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Once the text length reaches getTieMaxLength, the matching layout shows the overflow
        // message. Any shorter text clears errors on all four fields, not just the edited one.
        if (s.length() >= getTieMaxLength()) {

            TextInputLayout inputLayout = null;

            // One watcher serves all four inputs, so the changed field is found by comparing the
            // Editable's identity with each input's Editable.
            if (s == voltage1Input.getEditableText()) {
                inputLayout = voltage1InputLayout;
            } else if (s == voltage2Input.getEditableText()) {
                inputLayout = voltage2InputLayout;
            } else if (s == resistance1Input.getEditableText()) {
                inputLayout = resistance1InputLayout;
            } else if (s == current1Input.getEditableText()) {
                inputLayout = current1InputLayout;
            }

            // An Editable that matches none of the four inputs is ignored.
            if (inputLayout == null) {
                return;
            }

            inputLayout.setError(getOverflowMessage(2));
        } else {
            clearErrors();
        }
    }

    public final void reset() {
        answer = voltage1 = resistance1 = current1 = voltage2 = 0.0;

        // Position 0 is also the unit calculate converts into, so right after a reset, values are
        // read without any unit change.
        voltage1Spinner.setSelection(0);
        voltage2Spinner.setSelection(0);
        resistance1Spinner.setSelection(0);
        current1Spinner.setSelection(0);
        answerSpinner.setSelection(0);

        voltage1Input.setText("");
        voltage2Input.setText("");
        resistance1Input.setText("");
        current1Input.setText("");

        showResult(null);
        clearErrors();

        // Mode 0 hides voltage1, so focus goes to voltage2; every other mode shows voltage1 as its
        // first row.
        if (formulaIndex == 0) {
            voltage2Input.requestFocus();
        } else {
            voltage1Input.requestFocus();
        }
    }

    /**
     * Unlike reset, this empties a single field and leaves the other inputs and the spinners as
     * they are.
     */
    public final void clearField(TextInputEditText input) {
        input.setText("");
        input.requestFocus();
        showResult(null);
        clearErrors();
    }

    public final void clearErrors() {
        // Both the message and the enabled flag are reset, so the layouts also drop the space they
        // reserve for error text.
        voltage1InputLayout.setError(null);
        voltage2InputLayout.setError(null);
        resistance1InputLayout.setError(null);
        current1InputLayout.setError(null);

        voltage1InputLayout.setErrorEnabled(false);
        voltage2InputLayout.setErrorEnabled(false);
        resistance1InputLayout.setErrorEnabled(false);
        current1InputLayout.setErrorEnabled(false);
    }

    public final void updateUnits() {
        Resources res = context.getResources();

        // Each case hides the unknown's row and gives its input IME_ACTION_NONE. The last visible
        // input gets IME_ACTION_DONE, so the keyboard's done key runs calculate through
        // onEditorAction.
        switch (formulaIndex) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_voltage);
                equationButton.setImageResource(formulaImageIds[0]);
                unknownLabel.setText(res.getString(variableNameIds[0]));
                unitSymbol = res.getString(variableSymbolIds[0]);

                voltage1Row.setVisibility(View.GONE);
                voltage2Row.setVisibility(View.VISIBLE);
                resistance1Row.setVisibility(View.VISIBLE);
                current1Row.setVisibility(View.VISIBLE);

                voltage1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                voltage2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistance1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                current1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                voltage2Input.requestFocus();

                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_voltage);
                equationButton.setImageResource(formulaImageIds[1]);
                unknownLabel.setText(res.getString(variableNameIds[1]));
                unitSymbol = res.getString(variableSymbolIds[1]);

                voltage1Row.setVisibility(View.VISIBLE);
                voltage2Row.setVisibility(View.GONE);
                resistance1Row.setVisibility(View.VISIBLE);
                current1Row.setVisibility(View.VISIBLE);

                voltage1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltage2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                resistance1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                current1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                voltage1Input.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_resistance);
                equationButton.setImageResource(formulaImageIds[2]);
                unknownLabel.setText(res.getString(variableNameIds[2]));
                unitSymbol = res.getString(variableSymbolIds[2]);

                voltage1Row.setVisibility(View.VISIBLE);
                voltage2Row.setVisibility(View.VISIBLE);
                resistance1Row.setVisibility(View.GONE);
                current1Row.setVisibility(View.VISIBLE);

                voltage1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltage2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistance1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                current1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                voltage1Input.requestFocus();
                break;
            case 3:
                unitAdapter = createSpinnerAdapter(R.array.units_electric_current);
                equationButton.setImageResource(formulaImageIds[3]);
                unknownLabel.setText(res.getString(variableNameIds[3]));
                unitSymbol = res.getString(variableSymbolIds[3]);

                voltage1Row.setVisibility(View.VISIBLE);
                voltage2Row.setVisibility(View.VISIBLE);
                resistance1Row.setVisibility(View.VISIBLE);
                current1Row.setVisibility(View.GONE);

                voltage1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                voltage2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                resistance1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                current1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);

                voltage1Input.requestFocus();
                break;
        }

        // This runs after the switch for every mode, using the adapter the case just built. Only
        // the answer spinner receives it; the four input spinners are untouched here.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);

        // Both buttons are animated on every mode change, including the first setup from
        // onViewCreated.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    public final void showError(Context context, TextInputLayout requester, String errorMessage) {
        // Focus and the keyboard move to the failing field, and the answer is blanked so no stale
        // value sits beside an error.
        requester.setError(errorMessage);
        requester.requestFocus();
        showKeyboard(context, requester);
        showResult(null);
    }

    public final void showResult(Double answer) {
        if (answer != null) {
            // The answer text combines unitSymbol, the label of the selected answer unit and the
            // value, and is rendered as HTML through Html.fromHtml.
            answerLabel.setText(Html.fromHtml(appendAnswer(unitSymbol, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), answer)));
            // current1Input is passed to hideKeyboard in every mode, including mode 3 where its
            // row is hidden.
            hideKeyboard(context, current1Input);
            ((FormulaActivity) context).collapseAppBar();
            // A successful result removes any error left from an earlier failed attempt.
            clearErrors();
        } else {
            // A dash means no result is available.
            answerLabel.setText("-");
        }
    }

    /**
     * Both listeners are built during construction with this fragment. copyClickListener runs
     * after the copy button's click animation, and copyLongClickListener is attached to the copy
     * button in onViewCreated.
     */
    public final AnimatorEndListener copyClickListener = new AnimatorEndListener(this, 20);
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(this, 11);
}
