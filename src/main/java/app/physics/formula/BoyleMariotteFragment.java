/*
 * Runs a screen that solves for one of two pressures or two volumes from the other three values.
 * The mode field (0 to 3) picks the unknown. updateForMode hides the unknown's input row, sets the
 * keyboard actions and loads the answer spinner's unit list, and then reset clears everything. A
 * calculation starts from the calc button, the keyboard Done action or a spinner change. calculate
 * converts each visible input to the unit at spinner position 0, calls a PhysicsFormulas method,
 * converts the result to the answer spinner's unit and hands it to showResult.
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

import androidx.annotation.NonNull;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.formula.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

/**
 * The fragment is its own click, editor-action, spinner-selection and text-change listener. Each
 * callback tells its sources apart by view id, or by comparing Editable references.
 */
public class BoyleMariotteFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Index of the unknown quantity: 0 is pressure 1, 1 is pressure 2, 2 is volume 1 and 3 is
     * volume 2. This matches the order of the three resource arrays below. Only onModeChanged
     * changes it.
     */
    public int mode = 0;

    public ImageButton equationButton;
    public ImageButton copyButton;

    /**
     * After calculate these hold the parsed inputs and the solved unknown, each in the unit at
     * spinner position 0. reset sets all of them back to 0.0.
     */
    public Double pressure1Value;
    public Double volume1Value;
    public Double pressure2Value;
    public Double volume2Value;
    /**
     * The solved value converted to the unit selected in the answer spinner; this is the number
     * showResult formats.
     */
    public Double answerValue;

    /**
     * Holds the symbol string of the unknown variable, taken from variableSymbols, not a unit
     * name. The unit name comes from the answer spinner in showResult.
     */
    public String answerUnit;

    public Button calcButton;

    public TextView pressure1Title;
    public TextView pressure2Title;
    public TextView volume1Title;
    public TextView volume2Title;

    public TextView unknownLabel;
    public TextView answerLabel;

    public LinearLayout pressure1Container;
    public LinearLayout pressure2Container;
    public LinearLayout volume1Container;
    public LinearLayout volume2Container;

    public TextInputLayout pressure1InputLayout;
    public TextInputLayout pressure2InputLayout;
    public TextInputLayout volume1InputLayout;
    public TextInputLayout volume2InputLayout;

    public TextInputEditText pressure1Input;
    public TextInputEditText pressure2Input;
    public TextInputEditText volume1Input;
    public TextInputEditText volume2Input;

    public Spinner pressure1Spinner;
    public Spinner pressure2Spinner;
    public Spinner volume1Spinner;
    public Spinner volume2Spinner;
    public Spinner answerSpinner;

    /**
     * Rebuilt by each updateForMode call from the pressure or volume unit list; only the answer
     * spinner is given it here.
     */
    public ArrayAdapter unitsAdapter;

    /**
     * Created in onViewCreated, so calculate can only work once the view setup has run.
     */
    public PhysicsFormulas calculator;

    public FormulaChoiceListener choiceListener;

    /**
     * The host saved in onAttach. It is cast to FormulaActivity in several places, so a host of
     * another class would fail with ClassCastException.
     */
    public Context context;

    /**
     * Indexed by mode, and also sets the order of the choices built by the equation button, so
     * position i in that list matches mode i.
     */
    public final int[] modeImages = new int[]{
            R.drawable.img_calc_f2_boyle_mariotte_law_p1,
            R.drawable.img_calc_f2_boyle_mariotte_law_p2,
            R.drawable.img_calc_f2_boyle_mariotte_law_v1,
            R.drawable.img_calc_f2_boyle_mariotte_law_v2};

    /**
     * Full variable names, used as input hints, as the unknown label and as the choice text,
     * indexed like modeImages.
     */
    public final int[] variableNames = new int[]{
            R.string.var_pressure_1,
            R.string.var_pressure_2,
            R.string.var_volume_1,
            R.string.var_volume_2};

    /**
     * Short symbols used as the row titles and as answerUnit, in the same p1, p2, v1, v2 order.
     */
    public final int[] variableSymbols = new int[]{
            R.string.var_pressure_symbol_p1,
            R.string.var_pressure_symbol_p2,
            R.string.var_volume_symbol_v1,
            R.string.var_volume_symbol_v2};

    /**
     * Both listeners hold a reference to this fragment. copyListener is handed to the copy
     * button's click animation, and the long-click listener is attached to that same button.
     */
    public final AnimatorEndListener copyListener = new AnimatorEndListener(this,0);
    public final CopyLongClickListener clipboardLongClickListener = new CopyLongClickListener(this,21);

    public BoyleMariotteFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        // The superclass call comes first, as the fragment lifecycle requires.
        super.onAttach(context);
        // Fails fast with a RuntimeException if the host does not implement FormulaChoiceListener,
        // before any view setup depends on it.
        if (context instanceof FormulaChoiceListener ) {
            this.choiceListener = (FormulaChoiceListener) context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the erase item is handled here. Returning false for any other item lets other
        // handlers process it.
        if(item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and looks up views. Texts and listeners are wired in
        // onViewCreated, once every field is assigned.
        View root = inflater.inflate(R.layout.fragment_f2_boyle_mariotte_law, container, false);

        equationButton = root.findViewById(R.id.imb_equation);
        copyButton = root.findViewById(R.id.imb_copy);
        unknownLabel = root.findViewById(R.id.txv_unknown);
        answerLabel = root.findViewById(R.id.txv_answer);

        pressure1Title = root.findViewById(R.id.txv_pressure_1);
        pressure2Title = root.findViewById(R.id.txv_pressure_2);
        volume1Title = root.findViewById(R.id.txv_volume_1);
        volume2Title = root.findViewById(R.id.txv_volume_2);

        pressure1Container = root.findViewById(R.id.lnl_pressure_1);
        pressure2Container = root.findViewById(R.id.lnl_pressure_2);
        volume1Container = root.findViewById(R.id.lnl_volume_1);
        volume2Container = root.findViewById(R.id.lnl_volume_2);

        pressure1Input = root.findViewById(R.id.tie_pressure_1);
        pressure2Input = root.findViewById(R.id.tie_pressure_2);
        volume1Input = root.findViewById(R.id.tie_volume_1);
        volume2Input = root.findViewById(R.id.tie_volume_2);

        pressure1InputLayout = root.findViewById(R.id.til_pressure_1);
        pressure2InputLayout = root.findViewById(R.id.til_pressure_2);
        volume1InputLayout = root.findViewById(R.id.til_volume_1);
        volume2InputLayout = root.findViewById(R.id.til_volume_2);

        pressure1Spinner = root.findViewById(R.id.spn_pressure_1);
        pressure2Spinner = root.findViewById(R.id.spn_pressure_2);
        volume1Spinner = root.findViewById(R.id.spn_volume_1);
        volume2Spinner = root.findViewById(R.id.spn_volume_2);

        answerSpinner = root.findViewById(R.id.spn_answer);
        calcButton = root.findViewById(R.id.btn_calc);

        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Row titles and hints are filled from the arrays by index, so rows 0 to 3 must keep the
        // p1, p2, v1, v2 order.
        pressure1Title.setText(getResources().getString(variableSymbols[0]));
        pressure2Title.setText(getResources().getString(variableSymbols[1]));
        volume1Title.setText(getResources().getString(variableSymbols[2]));
        volume2Title.setText(getResources().getString(variableSymbols[3]));

        pressure1InputLayout.setHint(getResources().getString(variableNames[0]));
        pressure2InputLayout.setHint(getResources().getString(variableNames[1]));
        volume1InputLayout.setHint(getResources().getString(variableNames[2]));
        volume2InputLayout.setHint(getResources().getString(variableNames[3]));

        // Each end icon gets a listener built with this fragment and the field's index, again in
        // p1, p2, v1, v2 order.
        pressure1InputLayout.setEndIconOnClickListener(new ClearFieldClickListener(this,0));
        pressure2InputLayout.setEndIconOnClickListener(new ClearFieldClickListener(this,1));
        volume1InputLayout.setEndIconOnClickListener(new ClearFieldClickListener(this,2));
        volume2InputLayout.setEndIconOnClickListener(new ClearFieldClickListener(this,3));

        equationButton.setOnClickListener(this);

        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(clipboardLongClickListener);

        // Editor actions reach onEditorAction, which calculates only on Done. updateForMode
        // decides which field shows Done.
        pressure1Input.setOnEditorActionListener(this);
        pressure2Input.setOnEditorActionListener(this);
        volume1Input.setOnEditorActionListener(this);
        volume2Input.setOnEditorActionListener(this);

        // Every edit passes through afterTextChanged's length check.
        pressure1Input.addTextChangedListener(this);
        pressure2Input.addTextChangedListener(this);
        volume1Input.addTextChangedListener(this);
        volume2Input.addTextChangedListener(this);

        // Any unit change, on an input spinner or the answer spinner, re-runs or blanks the result
        // through onItemSelected.
        pressure1Spinner.setOnItemSelectedListener(this);
        pressure2Spinner.setOnItemSelectedListener(this);
        volume1Spinner.setOnItemSelectedListener(this);
        volume2Spinner.setOnItemSelectedListener(this);

        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f2_boyle_mariotte_law_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f2_boyle_mariotte_law);

        // Must exist before updateForMode and reset run, because a spinner callback can reach
        // calculate.
        calculator = new PhysicsFormulas(context, 15);

        // updateForMode runs first, so the answer spinner has an adapter before reset selects
        // position 0, and so reset's focus choice matches the visible rows.
        updateForMode();
        reset();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public final void afterTextChanged(Editable s) {
        // Text at or above getTieMaxLength() puts the overflow message on the edited field only.
        // Shorter text clears the errors on all four layouts, including errors set by calculate.
        // For example, if the limit were 10, typing a tenth digit into volume 1 flags only volume
        // 1, and deleting one digit clears every field's error.
        if (s.length() >= getTieMaxLength()) {

            final TextInputLayout workingInputLayout;
            // Matched by reference to each field's Editable. An Editable from any other source
            // returns with the errors left as they are.
            if (s == pressure1Input.getEditableText()) {
                workingInputLayout = pressure1InputLayout;
            }else if (s == pressure2Input.getEditableText()) {
                workingInputLayout = pressure2InputLayout;
            }else if (s == volume1Input.getEditableText()) {
                workingInputLayout = volume1InputLayout;
            }else if (s == volume2Input.getEditableText()) {
                workingInputLayout = volume2InputLayout;
            }else return;

            workingInputLayout.setError(getOverflowMessage(2));

        }else {
            clearErrors();
        }
    }

    @Override
    public final void onClick(View v) {
        // The calc button and the keyboard Done action both end in the same calculate path.
        if (v.getId() == R.id.btn_calc) {
            calculate();
        }else if(v.getId() == R.id.imb_copy) {
            // copyListener receives the end of this click animation.
            ViewUtils.animateClick(copyButton, copyListener);
        }else if(v.getId() == R.id.imb_equation) {
            // Builds one choice per mode in index order, pairing each variable name with its
            // equation image. choiceListener is the same object as context, so the cast below also
            // needs the host to be a FormulaActivity.
            Resources res = context.getResources();

            ArrayList<IdTextParcelable> choiceList = new ArrayList<>();
            IdTextParcelable choice;

            String choiceText;
            int imageId;

            for(int i=0;i<modeImages.length;i++) {
                imageId = modeImages[i];
                choiceText = res.getString(variableNames[i]);
                choice = new IdTextParcelable(choiceText, imageId);
                choiceList.add(choice);
            }

            ((FormulaActivity) choiceListener).showChoiceDialog(choiceList);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done triggers calculate. Returning false for other actions, such as Next, keeps the
        // default handling that moves focus.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @SuppressWarnings("rawtypes")// Check how to add the type parameter
    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Called for every spinner, the answer spinner included. It recalculates when
        // atMostOneEmpty reports true for the four inputs, the hidden row among them. Otherwise it
        // sets the answer label back to "-".
        if(atMostOneEmpty(new EditText[]{pressure1Input, pressure2Input, volume1Input, volume2Input})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) { }

    @Override
    public final void onModeChanged(int newMode) {
        // A new unknown rebuilds the layout and then clears all inputs and results, so values
        // typed for the previous mode do not carry over.
        mode = newMode;
        updateForMode();
        reset();
    }

    public final void updateForMode() {
        // Modes 0 and 1 load pressure units and modes 2 and 3 load volume units, because the
        // answer has the unknown's kind. The switch covers modes 0 to 3 only.
        Resources res = context.getResources();

        // Each case hides the unknown's row and sets keyboard actions. The hidden field gets NONE,
        // the last visible field gets DONE and the rest get NEXT. For example, mode 3 hides volume
        // 2, so volume1Input becomes the Done field that leads to calculate.
        switch (mode) {
            case 0:
                unitsAdapter = createSpinnerAdapter(R.array.units_pressure);
                equationButton.setImageResource(modeImages[0]);
                unknownLabel.setText(res.getString(variableNames[0]));
                answerUnit = res.getString(variableSymbols[0]);

                pressure1Container.setVisibility(View.GONE);
                pressure2Container.setVisibility(View.VISIBLE);
                volume1Container.setVisibility(View.VISIBLE);
                volume2Container.setVisibility(View.VISIBLE);

                pressure1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                pressure2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                volume1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                volume2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // Focus goes to the first visible input, and pressure 1 is hidden only in mode 0.
                pressure2Input.requestFocus();
                break;
            case 1:
                unitsAdapter = createSpinnerAdapter(R.array.units_pressure);
                equationButton.setImageResource(modeImages[1]);
                unknownLabel.setText(res.getString(variableNames[1]));
                answerUnit = res.getString(variableSymbols[1]);

                pressure1Container.setVisibility(View.VISIBLE);
                pressure2Container.setVisibility(View.GONE);
                volume1Container.setVisibility(View.VISIBLE);
                volume2Container.setVisibility(View.VISIBLE);

                pressure1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                pressure2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                volume1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                volume2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                pressure1Input.requestFocus();
                break;
            case 2:
                unitsAdapter = createSpinnerAdapter(R.array.units_volume);
                equationButton.setImageResource(modeImages[2]);
                unknownLabel.setText(res.getString(variableNames[2]));
                answerUnit = res.getString(variableSymbols[2]);

                pressure1Container.setVisibility(View.VISIBLE);
                pressure2Container.setVisibility(View.VISIBLE);
                volume1Container.setVisibility(View.GONE);
                volume2Container.setVisibility(View.VISIBLE);

                pressure1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                pressure2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                volume1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                volume2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                pressure1Input.requestFocus();
                break;
            case 3:
                unitsAdapter = createSpinnerAdapter(R.array.units_volume);
                equationButton.setImageResource(modeImages[3]);
                unknownLabel.setText(res.getString(variableNames[3]));
                answerUnit = res.getString(variableSymbols[3]);

                pressure1Container.setVisibility(View.VISIBLE);
                pressure2Container.setVisibility(View.VISIBLE);
                volume1Container.setVisibility(View.VISIBLE);
                volume2Container.setVisibility(View.GONE);

                pressure1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                pressure2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                volume1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                volume2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);

                pressure1Input.requestFocus();
                break;
        }

        // Applied to the adapter the chosen case just created, and only the answer spinner is
        // switched to it.
        unitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        answerSpinner.setAdapter(unitsAdapter);

        // Both buttons are animated on every mode change, including the first call from
        // onViewCreated.
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);

    }

    /**
     * Each case reads the three known inputs in row order, converts each from its spinner's unit
     * to the unit at position 0, solves for the unknown and converts the result back to the answer
     * spinner's unit. The first field that throws NumberFormatException or NullPointerException
     * gets that exception's message as its error and ends the call. Later fields are then not
     * checked.
     */
    public final void calculate() {
        switch (mode) {
            case 0:
                try {
                    // The converter's last argument 0 brings the input to the position-0 unit, the
                    // same unit used as the source when the answer is converted.
                    pressure2Value = UnitConverter.parseInput(context, pressure2Input);
                    pressure2Value = UnitConverter.convertPressure(pressure2Value, pressure2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, pressure2InputLayout, e.getMessage());
                    return;
                }

                try {
                    volume1Value = UnitConverter.parseInput(context, volume1Input);
                    volume1Value = UnitConverter.convertVolume(volume1Value, volume1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, volume1InputLayout, e.getMessage());
                    return;
                }

                try {
                    volume2Value = UnitConverter.parseInput(context, volume2Input);
                    volume2Value = UnitConverter.convertVolume(volume2Value, volume2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, volume2InputLayout, e.getMessage());
                    return;
                }

                try {
                    // pressure1Value keeps the result in the position-0 unit, while answerValue
                    // holds the copy in the display unit.
                    pressure1Value = calculator.ratioOrScaled(pressure2Value, volume1Value, volume2Value);
                    answerValue = UnitConverter.convertPressure(pressure1Value, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showInputError(context, volume1InputLayout, e.getMessage());
                    return;
                }
                // Reached only when all three inputs parse and the solver succeeds.
                showResult(answerValue);
                break;
            // Same steps as mode 0, with pressure 1 read as an input and pressure 2 solved by
            // ratioOrScaledAlt.
            case 1:
                try {
                    pressure1Value = UnitConverter.parseInput(context, pressure1Input);
                    pressure1Value = UnitConverter.convertPressure(pressure1Value, pressure1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, pressure1InputLayout, e.getMessage());
                    return;
                }

                try {
                    volume1Value = UnitConverter.parseInput(context, volume1Input);
                    volume1Value = UnitConverter.convertVolume(volume1Value, volume1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, volume1InputLayout, e.getMessage());
                    return;
                }

                try {
                    volume2Value = UnitConverter.parseInput(context, volume2Input);
                    volume2Value = UnitConverter.convertVolume(volume2Value, volume2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, volume2InputLayout, e.getMessage());
                    return;
                }

                try {
                    pressure2Value = calculator.ratioOrScaledAlt(pressure1Value, volume1Value, volume2Value);
                    answerValue = UnitConverter.convertPressure(pressure2Value, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showInputError(context, volume2InputLayout, e.getMessage());
                    return;
                }
                showResult(answerValue);
                break;
            // Solves volume 1 from both pressures and volume 2, so the answer goes through the
            // volume converter instead of the pressure one.
            case 2:
                try {
                    pressure1Value = UnitConverter.parseInput(context, pressure1Input);
                    pressure1Value = UnitConverter.convertPressure(pressure1Value, pressure1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, pressure1InputLayout, e.getMessage());
                    return;
                }

                try {
                    pressure2Value = UnitConverter.parseInput(context, pressure2Input);
                    pressure2Value = UnitConverter.convertPressure(pressure2Value, pressure2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, pressure2InputLayout, e.getMessage());
                    return;
                }

                try {
                    volume2Value = UnitConverter.parseInput(context, volume2Input);
                    volume2Value = UnitConverter.convertVolume(volume2Value, volume2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, volume2InputLayout, e.getMessage());
                    return;
                }

                try {
                    volume1Value = calculator.volumeFromRatio(pressure1Value, pressure2Value, volume2Value);
                    answerValue = UnitConverter.convertVolume(volume1Value, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showInputError(context, pressure1InputLayout, e.getMessage());
                    return;
                }
                showResult(answerValue);
                break;
            // Solves volume 2 from both pressures and volume 1 through volumeFromProduct, with the
            // answer also converted as a volume.
            case 3:
                try {
                    pressure1Value = UnitConverter.parseInput(context, pressure1Input);
                    pressure1Value = UnitConverter.convertPressure(pressure1Value, pressure1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, pressure1InputLayout, e.getMessage());
                    return;
                }

                try {
                    pressure2Value = UnitConverter.parseInput(context, pressure2Input);
                    pressure2Value = UnitConverter.convertPressure(pressure2Value, pressure2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, pressure2InputLayout, e.getMessage());
                    return;
                }

                try {
                    volume1Value = UnitConverter.parseInput(context, volume1Input);
                    volume1Value = UnitConverter.convertVolume(volume1Value, volume1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    showInputError(context, volume1InputLayout, e.getMessage());
                    return;
                }

                try {
                    volume2Value = calculator.volumeFromProduct(pressure1Value, pressure2Value, volume1Value);
                    answerValue = UnitConverter.convertVolume(volume2Value, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    showInputError(context, pressure2InputLayout, e.getMessage());
                    return;
                }
                showResult(answerValue);
                break;
        }
    }

    public final void reset() {
        // Zeroes the stored values, returns every spinner to position 0, empties the inputs and
        // blanks the result. Emptying each input also passes through afterTextChanged, and
        // clearErrors still runs explicitly afterwards.
        pressure1Value = 0.0;
        pressure2Value = 0.0;
        volume1Value = 0.0;
        volume2Value = 0.0;
        answerValue = 0.0;

        pressure1Spinner.setSelection(0);
        pressure2Spinner.setSelection(0);
        volume1Spinner.setSelection(0);
        volume2Spinner.setSelection(0);
        answerSpinner.setSelection(0);

        pressure1Input.setText("");
        pressure2Input.setText("");
        volume1Input.setText("");
        volume2Input.setText("");

        showResult(null);
        clearErrors();

        // Pressure 1 is hidden only in mode 0, so focus goes to pressure 2 there.
        if (mode != 0) {
            pressure1Input.requestFocus();
        }else {
            pressure2Input.requestFocus();
        }

    }

    public final void clearField(TextInputEditText unitInput) {
        // Empties one input and focuses it, then blanks the result, because the shown answer no
        // longer matches the inputs.
        unitInput.setText("");
        unitInput.requestFocus();
        showResult(null);
        clearErrors();
    }

    public final void clearErrors() {
        // Clearing the text alone leaves error display enabled, so each layout also has
        // setErrorEnabled(false) called to hide its error area.
        pressure1InputLayout.setError(null);
        pressure2InputLayout.setError(null);
        volume1InputLayout.setError(null);
        volume2InputLayout.setError(null);

        pressure1InputLayout.setErrorEnabled(false);
        pressure2InputLayout.setErrorEnabled(false);
        volume1InputLayout.setErrorEnabled(false);
        volume2InputLayout.setErrorEnabled(false);
    }

    public final void showInputError(Context context, TextInputLayout inputLayout, String error) {
        // Marks one field, moves focus and the keyboard to it, and blanks the result so no stale
        // answer stays beside the error.
        inputLayout.setError(error);
        inputLayout.requestFocus();
        showKeyboard(context, inputLayout);
        showResult(null);
    }

    public final void showResult(Double answerValue) {
        // A value is formatted by appendAnswer with the unknown's symbol and the answer spinner's
        // selected item, which is cast to String, and rendered as HTML. The keyboard is then
        // hidden (volume2Input is the view passed), the app bar collapses and errors clear. Null
        // only sets "-".
        if(answerValue != null) {
            answerLabel.setText(Html.fromHtml(appendAnswer(answerUnit, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), answerValue)));
            hideKeyboard(context, volume2Input);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        }else {
            answerLabel.setText("-");
        }
    }
}
