/*
 * Fragment that solves n1·L2 = n2·L1 for whichever of the four quantities selectedFormula names:
 * n1, n2, pi (L1) or po (L2). onCreateView only binds the views, and onViewCreated wires the
 * listeners and then shows the first mode. A mode change runs updateFormulaView, which hides the
 * unknown's row, sets keyboard actions and the answer unit list, and then runs reset. calculate
 * parses the three known inputs, brings lengths to unit position 0, checks the divisor and passes
 * the result to showResult. Any failure goes through showError to the layout of the field at
 * fault. The calc button, the Done key and every spinner change all lead to calculate.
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

import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import formula.ui.CopyResultLongClickListener;
import formula.ui.DispatchingAnimatorListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;

/**
 * Calculator for the plane dioptre: solves for n1, n2, the image distance or the object distance.
 */
public class DioptrePlaneFragment extends CalculatorFragment implements ModeChangeListener,
        View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener,
        TextWatcher {

    /**
     * Latest parsed inputs and result. The lengths hold values after conversion to unit position
     * 0, and reset sets all five to 0.0.
     */
    public Double refraction1Value, refraction2Value, length1Value, length2Value, resultValue;

    public ImageButton equationButton, copyButton;
    public TextView unknownLabel, answerView, refraction1Label, refraction2Label, length1Label, length2Label;

    public Spinner refraction1Spinner, refraction2Spinner, length1Spinner, length2Spinner, answerSpinner;
    /**
     * Input rows. updateFormulaView hides the row of the current unknown and shows the other
     * three.
     */
    public LinearLayout refraction1Row, refraction2Row, length1Row, length2Row;
    public TextInputEditText refraction1Input, refraction2Input, length1Input, length2Input;
    /**
     * Layouts that carry the hints, the end-icon click handlers and the error messages for the
     * four inputs.
     */
    public TextInputLayout refraction1InputLayout, refraction2InputLayout, length1InputLayout, length2InputLayout;
    public Button calcButton;

    /**
     * Raw adapter that updateFormulaView rebuilds for the answer spinner: dimensionless units in
     * modes 0 and 1, length units in modes 2 and 3.
     */
    public ArrayAdapter unitsAdapter;
    /**
     * Symbol put in front of the value in the answer text. updateFormulaView sets it for each
     * mode.
     */
    public String answerSymbol;
    /**
     * Built in onViewCreated. calculate uses it only to fetch the division-by-zero message.
     */
    public PhysicsFormulas calculator;
    /**
     * Index of the unknown: 0 n1, 1 n2, 2 pi, 3 po. It indexes the three arrays below and picks
     * the branch in calculate and in updateFormulaView.
     */
    public int selectedFormula;

    /**
     * Formula images, one per mode. The choice dialog loops over this array's length and reads
     * variableNames at the same index, so the three arrays must keep the same order and
     * variableNames must be at least this long.
     */
    public final int[] equationImages = {
            R.drawable.img_calc_f4_dioptre_plane_n1, // 0

            R.drawable.img_calc_f4_dioptre_plane_n2, // 1

            R.drawable.img_calc_f4_dioptre_plane_pi, // 2

            R.drawable.img_calc_f4_dioptre_plane_po, // 3
    };

    /**
     * String ids of the full variable names. They serve as input hints, as the unknown label and
     * as the text of the dialog entries.
     */
    public final int[] variableNames = {
            R.string.var_refraction_index_1,
            R.string.var_refraction_index_2,
            R.string.var_length_distance_image,
            R.string.var_length_distance_object,
    };

    /**
     * String ids of the symbols. They are shown as row labels, and the current unknown's symbol
     * becomes answerSymbol.
     */
    public final int[] symbolNames = {
            R.string.var_refraction_symbol_n1,
            R.string.var_refraction_symbol_n2,
            R.string.var_length_symbol_pi,
            R.string.var_length_symbol_po
    };

    /**
     * Host activity saved in onAttach. The casts to FormulaActivity elsewhere depend on the host
     * being one.
     */
    public Context context;

    /**
     * The same host object as context, typed as FormulaChoiceListener. onClick casts it to
     * FormulaActivity to open the formula choice dialog.
     */
    public FormulaChoiceListener listener;

    /**
     * Passed to ViewUtils.animateClick when the copy button is tapped.
     */
    public final DispatchingAnimatorListener copyListener = new DispatchingAnimatorListener(11, this);

    /**
     * Set in onViewCreated as the copy button's long-click handler.
     */
    public final CopyResultLongClickListener longClickListener = new CopyResultLongClickListener(this, 2);

    /**
     * Starts in mode 0, solving for n1.
     */
    public DioptrePlaneFragment() {
        selectedFormula = 0;
    }

    /**
     * Throws a RuntimeException for any host that does not implement FormulaChoiceListener, so
     * listener and context are always set once attach succeeds.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context.toString()
                    + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the erase action does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * The erase action resets the whole screen. Other items return false, which leaves them to the
     * default menu handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_f4_dioptre_plane, container, false);

        // Lookups only. The listeners are attached in onViewCreated, after every field here has
        // been assigned.
        equationButton = rootView.findViewById(R.id.imb_equation);
        copyButton = rootView.findViewById(R.id.imb_copy);
        unknownLabel = rootView.findViewById(R.id.txv_unknown);
        answerView = rootView.findViewById(R.id.txv_answer);
        refraction1Label = rootView.findViewById(R.id.txv_refraction_1);
        refraction2Label = rootView.findViewById(R.id.txv_refraction_2);
        length1Label = rootView.findViewById(R.id.txv_length_1);
        length2Label = rootView.findViewById(R.id.txv_length_2);

        refraction1Row = rootView.findViewById(R.id.lnl_refraction_1);
        refraction2Row = rootView.findViewById(R.id.lnl_refraction_2);
        length1Row = rootView.findViewById(R.id.lnl_length_1);
        length2Row = rootView.findViewById(R.id.lnl_length_2);

        refraction1Input = rootView.findViewById(R.id.tie_refraction_1);
        refraction2Input = rootView.findViewById(R.id.tie_refraction_2);
        length1Input = rootView.findViewById(R.id.tie_length_1);
        length2Input = rootView.findViewById(R.id.tie_length_2);

        refraction1InputLayout = rootView.findViewById(R.id.til_refraction_1);
        refraction2InputLayout = rootView.findViewById(R.id.til_refraction_2);
        length1InputLayout = rootView.findViewById(R.id.til_length_1);
        length2InputLayout = rootView.findViewById(R.id.til_length_2);

        refraction1Spinner = rootView.findViewById(R.id.spn_refraction_1);
        refraction2Spinner = rootView.findViewById(R.id.spn_refraction_2);
        length1Spinner = rootView.findViewById(R.id.spn_length_1);
        length2Spinner = rootView.findViewById(R.id.spn_length_2);
        answerSpinner = rootView.findViewById(R.id.spn_answer);

        calcButton = rootView.findViewById(R.id.btn_calc);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each row gets its symbol as label and its full name as hint, in the fixed order n1, n2,
        // pi, po that the three arrays share.
        androidx.activity.Labels.setHtml(getResources(), symbolNames[0], refraction1Label);
        androidx.activity.Labels.setHtml(getResources(), symbolNames[1], refraction2Label);
        androidx.activity.Labels.setHtml(getResources(), symbolNames[2], length1Label);
        androidx.activity.Labels.setHtml(getResources(), symbolNames[3], length2Label);

        refraction1InputLayout.setHint(getResources().getString(variableNames[0]));
        refraction2InputLayout.setHint(getResources().getString(variableNames[1]));
        length1InputLayout.setHint(getResources().getString(variableNames[2]));
        length2InputLayout.setHint(getResources().getString(variableNames[3]));

        // Each layout's end icon gets a ChoiceClickListener with its row index, 0 to 3, in the
        // same order as the arrays.
        refraction1InputLayout.setEndIconOnClickListener(new ChoiceClickListener(this, 0));
        refraction2InputLayout.setEndIconOnClickListener(new ChoiceClickListener(this, 1));
        length1InputLayout.setEndIconOnClickListener(new ChoiceClickListener(this, 2));
        length2InputLayout.setEndIconOnClickListener(new ChoiceClickListener(this, 3));

        // A single onClick serves the equation, copy and calc buttons and tells them apart by view
        // id.
        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);

        copyButton.setOnLongClickListener(longClickListener);

        // Only IME_ACTION_DONE leads to calculate. updateFormulaView gives DONE to the last
        // visible input of each mode.
        refraction1Input.setOnEditorActionListener(this);
        refraction2Input.setOnEditorActionListener(this);
        length1Input.setOnEditorActionListener(this);
        length2Input.setOnEditorActionListener(this);

        // One watcher serves all four inputs. afterTextChanged finds the edited field by comparing
        // Editable identity.
        refraction1Input.addTextChangedListener(this);
        refraction2Input.addTextChangedListener(this);
        length1Input.addTextChangedListener(this);
        length2Input.addTextChangedListener(this);

        // Every spinner, the answer spinner included, re-checks the inputs and recalculates when
        // its selection changes.
        refraction1Spinner.setOnItemSelectedListener(this);
        refraction2Spinner.setOnItemSelectedListener(this);
        length1Spinner.setOnItemSelectedListener(this);
        length2Spinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);
        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f4_dioptre_plane_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f4_dioptre_plane);

        // Created here because it needs the context saved in onAttach.
        calculator = new PhysicsFormulas(context, 25);

        // updateFormulaView runs before reset, so the answer spinner already holds the current
        // mode's adapter when reset selects position 0 and focuses an input.
        updateFormulaView();
        reset();
    }

    /**
     * Switching the unknown rebuilds the layout, and reset then clears values, inputs, result and
     * errors, so nothing from the previous mode carries over.
     */
    @Override
    public void onModeChanged(int afterIndex) {
        selectedFormula = afterIndex;
        updateFormulaView();
        reset();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    /**
     * A text at or over getTieMaxLength puts an overflow error on the edited field alone. Any
     * shorter edit clears the errors on all four layouts, not only on the edited one.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() >= getTieMaxLength()) {
            // A reference comparison with each input's Editable finds the field that changed. A
            // text from none of the four sets no error.
            if (s == refraction1Input.getEditableText())
                refraction1InputLayout.setError(getOverflowMessage(2));
            else if (s == refraction2Input.getEditableText())
                refraction2InputLayout.setError(getOverflowMessage(2));
            else if (s == length1Input.getEditableText())
                length1InputLayout.setError(getOverflowMessage(2));
            else if (s == length2Input.getEditableText())
                length2InputLayout.setError(getOverflowMessage(2));
        } else
            clearErrors();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_calc) {
            calculate();
        } else if (viewId == R.id.imb_copy) {
            ViewUtils.animateClick(copyButton, copyListener);
        } else if (viewId == R.id.imb_equation) {
            // Show the formula choice dialog
            Resources res = context.getResources();
            // Builds one entry per mode, in mode order, pairing the variable name with its formula
            // image. The host activity then shows the list in its choice dialog.
            ArrayList<IdTextParcelable> formulasList = new ArrayList<>();

            for (int i = 0; i < equationImages.length; i++) {
                String formulaInfo = res.getString(variableNames[i]);
                formulasList.add(new IdTextParcelable(formulaInfo, equationImages[i]));
            }
            ((FormulaActivity) listener).showChoiceDialog(formulasList);
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // keyEvent can be null
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Done computes the result and reports the action as handled.
            calculate();
            return true;
        }
        // Other actions, such as Next, return false and leave the default handling, which moves
        // focus to the next input.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // reset leaves the hidden unknown's input empty, so all four inputs are passed. When
        // atMostOneEmpty accepts them, the new unit is applied by recalculating; otherwise the
        // answer is blanked.
        if (atMostOneEmpty(new EditText[]{refraction1Input, refraction2Input, length1Input, length2Input}))
            calculate();
        else
            showResult(null);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) { }

    /**
     * Parses the known inputs one by one and stops at the first failure, putting that message on
     * the field's layout. Lengths are converted from their row unit to unit 0 before the formula.
     * For the length unknowns, the result is converted from unit 0 to the answer spinner's unit.
     * Example, mode 0: n2 = 1.5, L1 = 2 and L2 = 3 in any units of one kind give n1 = 1.5·2/3 =
     * 1.0.
     */
    public void calculate() {
        String exception;
        Context appContext;
        TextInputLayout inputLayout;
        switch (selectedFormula) {
            case 0: // compute n1
                try {
                    // Refraction indices have no unit, so they are used as parsed, with no
                    // conversion.
                    refraction2Value = UnitConverter.parseInput(context, refraction2Input);
                } catch (NumberFormatException | NullPointerException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = refraction2InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                try {
                    length1Value = UnitConverter.parseInput(context, length1Input);
                    // Converting from the row spinner's position to position 0 puts both lengths
                    // in one unit, so their ratio has no unit.
                    length1Value = UnitConverter.convertDistance(
                            length1Value, length1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = length1InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                try {
                    length2Value = UnitConverter.parseInput(context, length2Input);
                    length2Value = UnitConverter.convertDistance(
                            length2Value, length2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = length2InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                try {
                    // Any divisor under 1e-10, zero and negative values included, is refused with
                    // the division-by-zero message on the divisor's own field.
                    if (length2Value < 1e-10) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // n1 = n2·L1/L2. For example, n2 = 1.33, L1 = 3 and L2 = 4 give 1.33·3/4 =
                    // 0.9975.
                    refraction1Value = refraction2Value * length1Value / length2Value;
                    // An index has no unit, so the result is shown without conversion.
                    resultValue = refraction1Value;
                } catch (ArithmeticException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = length2InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                showResult(resultValue);
                break;
            case 1: // compute n2
                try {
                    refraction1Value = UnitConverter.parseInput(context, refraction1Input);
                } catch (NumberFormatException | NullPointerException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = refraction1InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                try {
                    length1Value = UnitConverter.parseInput(context, length1Input);
                    length1Value = UnitConverter.convertDistance(
                            length1Value, length1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = length1InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                try {
                    length2Value = UnitConverter.parseInput(context, length2Input);
                    length2Value = UnitConverter.convertDistance(
                            length2Value, length2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = length2InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                try {
                    // In this mode L1 is the divisor, so the error goes on its layout.
                    if (length1Value < 1e-10) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // n2 = n1·L2/L1. For example, n1 = 1, L2 = 6 and L1 = 2 give 3.
                    refraction2Value = refraction1Value * length2Value / length1Value;
                    resultValue = refraction2Value;
                } catch (ArithmeticException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = length1InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                showResult(resultValue);
                break;
            case 2: // compute pi
                try {
                    refraction1Value = UnitConverter.parseInput(context, refraction1Input);
                } catch (NumberFormatException | NullPointerException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = refraction1InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                try {
                    refraction2Value = UnitConverter.parseInput(context, refraction2Input);
                } catch (NumberFormatException | NullPointerException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = refraction2InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                try {
                    length2Value = UnitConverter.parseInput(context, length2Input);
                    length2Value = UnitConverter.convertDistance(
                            length2Value, length2Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = length2InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                try {
                    // The divisor here is n2, so values under 1e-10 are refused on the n2 field.
                    if (refraction2Value < 1e-10) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // pi = n1·L2/n2 in unit 0. For example, n1 = 1.5, L2 = 4 and n2 = 1 give 6.
                    length1Value = refraction1Value * length2Value / refraction2Value;
                    // Converted from unit 0 to the unit chosen on the answer spinner, unlike the
                    // index modes, which show the raw ratio.
                    resultValue = UnitConverter.convertDistance(length1Value, 0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = refraction2InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                showResult(resultValue);
                break;
            case 3: // compute po
                try {
                    refraction1Value = UnitConverter.parseInput(context, refraction1Input);
                } catch (NumberFormatException | NullPointerException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = refraction1InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                try {
                    refraction2Value = UnitConverter.parseInput(context, refraction2Input);
                } catch (NumberFormatException | NullPointerException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = refraction2InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                try {
                    length1Value = UnitConverter.parseInput(context, length1Input);
                    length1Value = UnitConverter.convertDistance(
                            length1Value, length1Spinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = length1InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                try {
                    // n1 is the divisor in this mode, so its field receives the error.
                    if (refraction1Value < 1e-10) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // po = n2·L1/n1. For example, n2 = 1, L1 = 6 and n1 = 1.5 give 4, before
                    // conversion to the answer unit.
                    length2Value = refraction2Value * length1Value / refraction1Value;
                    resultValue = UnitConverter.convertDistance(length2Value, 0,
                            answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    exception = e.getMessage();
                    appContext = context;
                    inputLayout = refraction1InputLayout;
                    showError(appContext, inputLayout, exception);
                    return;
                }
                showResult(resultValue);
                break;
            // Any other mode computes nothing and leaves the answer as it was.
            default: break;
        }
    }

    /**
     * Zeros the cached values, returns every spinner to its first unit and empties all four
     * inputs, the hidden one included. It then blanks the answer, clears errors and focuses the
     * first visible input.
     */
    public void reset() {
        refraction1Value = 0.0;
        refraction2Value = 0.0;
        length1Value = 0.0;
        length2Value = 0.0;
        resultValue = 0.0;

        refraction1Spinner.setSelection(0);
        refraction2Spinner.setSelection(0);
        length1Spinner.setSelection(0);
        length2Spinner.setSelection(0);
        answerSpinner.setSelection(0);

        refraction1Input.setText("");
        refraction2Input.setText("");
        length1Input.setText("");
        length2Input.setText("");

        showResult(null);
        clearErrors();
        // n1 is hidden when it is the unknown, so n2 gets the focus instead.
        TextInputEditText inputToFocus = selectedFormula == 0?
                refraction2Input : refraction1Input;
        inputToFocus.requestFocus();
    }

    /**
     * Empties one field and focuses it, then blanks the answer and all errors, so no old result
     * stays beside an edited input.
     */
    public void clearField(TextInputEditText field) {
        field.setText("");
        field.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * Clears the error text on all four layouts, whichever field raised the error.
     */
    public void clearErrors() {
        refraction1InputLayout.setError(null);
        refraction2InputLayout.setError(null);
        length1InputLayout.setError(null);
        length2InputLayout.setError(null);

        // Disabling the error as well as clearing its text removes the error area under each
        // field.
        refraction1InputLayout.setErrorEnabled(false);
        refraction2InputLayout.setErrorEnabled(false);
        length1InputLayout.setErrorEnabled(false);
        length2InputLayout.setErrorEnabled(false);
    }

    /**
     * Sets up the screen for selectedFormula. It hides the unknown's row, gives Done to the last
     * visible input, Next to the others and None to the hidden one, and focuses the first visible
     * input. It also builds a unit list that matches the unknown's kind.
     */
    public void updateFormulaView() {
        View focusedView;
        Resources res = context.getResources();
        switch (selectedFormula) {
            case 0: // compute n1
                // n1 and n2 are indices with no unit, so the answer spinner offers dimensionless
                // units.
                unitsAdapter = createSpinnerAdapter(R.array.units_dimensionless);
                equationButton.setImageResource(equationImages[0]);
                unknownLabel.setText(res.getString(variableNames[0]));
                answerSymbol = res.getString(symbolNames[0]);
                refraction1Row.setVisibility(View.GONE);
                refraction2Row.setVisibility(View.VISIBLE);
                length1Row.setVisibility(View.VISIBLE);
                length2Row.setVisibility(View.VISIBLE);
                // These IME options decide which input's Done key reaches calculate through
                // onEditorAction.
                refraction1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                refraction2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                focusedView = refraction2Input;
                focusedView.requestFocus();
                break;
            case 1: // compute n2
                unitsAdapter = createSpinnerAdapter(R.array.units_dimensionless);
                equationButton.setImageResource(equationImages[1]);
                unknownLabel.setText(res.getString(variableNames[1]));
                answerSymbol = res.getString(symbolNames[1]);
                refraction1Row.setVisibility(View.VISIBLE);
                refraction2Row.setVisibility(View.GONE);
                length1Row.setVisibility(View.VISIBLE);
                length2Row.setVisibility(View.VISIBLE);
                refraction1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                refraction2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                focusedView = refraction1Input;
                focusedView.requestFocus();
                break;
            case 2: // compute pi
                unitsAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(equationImages[2]);
                unknownLabel.setText(res.getString(variableNames[2]));
                answerSymbol = res.getString(symbolNames[2]);
                refraction1Row.setVisibility(View.VISIBLE);
                refraction2Row.setVisibility(View.VISIBLE);
                length1Row.setVisibility(View.GONE);
                length2Row.setVisibility(View.VISIBLE);
                refraction1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                refraction2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                focusedView = refraction1Input;
                focusedView.requestFocus();
                break;
            case 3: // compute po
                unitsAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(equationImages[3]);
                unknownLabel.setText(res.getString(variableNames[3]));
                answerSymbol = res.getString(symbolNames[3]);
                refraction1Row.setVisibility(View.VISIBLE);
                refraction2Row.setVisibility(View.VISIBLE);
                length1Row.setVisibility(View.VISIBLE);
                length2Row.setVisibility(View.GONE);
                refraction1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                refraction2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                length1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                length2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                focusedView = refraction1Input;
                focusedView.requestFocus();
                break;
            default:
                break;
        }
        // Applied once after the switch to whichever adapter the mode built.
        unitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitsAdapter);
        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Shows the message on the layout, focuses it, opens the keyboard for a correction and blanks
     * the answer, so no result from earlier inputs remains.
     */
    public void showError(Context context, TextInputLayout layout, String message) {
        layout.setError(message);
        layout.requestFocus();
        showKeyboard(context, layout);
        showResult(null);
    }

    /**
     * null shows a dash. Any other value is formatted with answerSymbol and the answer spinner's
     * current label through appendAnswer and rendered as HTML. The keyboard is then hidden, the
     * app bar collapsed and the errors cleared.
     */
    public void showResult(Double value) {
        if (value != null) {
            // The selected spinner item is cast to String, so every adapter that updateFormulaView
            // sets must hold strings.
            answerView.setText(Html.fromHtml(appendAnswer(answerSymbol,
                    (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), value)));
            hideKeyboard(context, length2Input);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            answerView.setText("-");
        }
    }
}
