/*
 * Solves the field of a straight wire, B = μ·I/(2πr), for one of four unknowns chosen by
 * formulaIndex. refreshUnits hides the unknown's input row, fills the answer spinner with that
 * quantity's units and sets keyboard actions. calculate parses each visible input, converts it to
 * the unit at spinner index 0, applies the formula and converts the result to the chosen answer
 * unit. The host must implement FormulaChoiceListener and be a FormulaActivity. onViewCreated
 * wires the listeners, then runs refreshUnits and reset, and onModeChanged repeats those two calls
 * whenever the unknown changes.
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
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.physics.formula.CopyLongClickListener;
import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * One instance is the click, editor-action, spinner and text-change listener for all of its views.
 * Each callback tells the views apart by view id or by Editable identity.
 */
public class MagneticFluxDensityWireFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    // formulas
    // 0 > b = mi*i/(2π*r)
    // 1 > mi = (b*2π*r)/i
    // 2 > i = calculator.currentWithPower(b, r)
    // 3 > r = (mi*i)/(2π*b)

    public PhysicsFormulas calculator;
    public FormulaChoiceListener listener;
    public int formulaIndex = 0;
    public Context context;

    /**
     * formulaImages, formulaTitles and symbolIds are parallel arrays, so entry i of each belongs
     * to the same formula and they must keep the same order and length.
     */
    public final int[] formulaImages = {
            R.drawable.img_calc_f3_magnetic_field_wire_b,        // 0
            R.drawable.img_calc_f3_magnetic_field_wire_mi,       // 1
            R.drawable.img_calc_f3_magnetic_field_wire_i,        // 2
            R.drawable.img_calc_f3_magnetic_field_wire_r,        // 3
    };

    public final int[] formulaTitles = {
            R.string.var_magnetic_field,            // 0
            R.string.var_magnetic_permeability,     // 1
            R.string.var_electric_current,          // 2
            R.string.var_length_radius_distance,    // 3
    };

    /**
     * The entries at indices 0, 2 and 3 also label the fixed input rows; the permeability symbol
     * is used only as the answer symbol.
     */
    public final int[] symbolIds = {
            R.string.var_magnetic_field_symbol_b,            // 0
            R.string.var_magnetic_permeability_symbol_b,     // 1
            R.string.var_electric_current_symbol_i,          // 2
            R.string.var_length_symbol_r                     // 3
    };

    public TextView txvUnknown;
    public TextView txvAnswer;
    public ImageButton imbEquation;
    public ImageButton imbCopy;
    public TextView txvMagneticDensity;
    public TextView txvCurrent1;
    public TextView txvLength1;

    public LinearLayout lnlMagneticDensity;
    public LinearLayout lnlCurrent1;
    public LinearLayout lnlLength1;

    public TextInputEditText tieMagneticDensity;
    public TextInputEditText tieCurrent1;
    public TextInputEditText tieLength1;

    public TextInputLayout tilMagneticDensity;
    public TextInputLayout tilCurrent1;
    public TextInputLayout tilLength1;

    public Spinner unitSpnMagneticDensity;
    public Spinner unitSpnCurrent1;
    public Spinner unitSpnLength1;
    public Spinner answerSpn;
    /**
     * Holds the answer spinner's adapter; refreshUnits replaces it for each formula, while the
     * input spinners keep their own units.
     */
    public ArrayAdapter unitAdapter;

    public Button calcButton;

    /**
     * The symbol of the current unknown, placed before the number when showResult formats the
     * answer.
     */
    public String unitSymbol;

    /**
     * After parsing, these hold inputs converted to index-0 units, and resultValue holds the
     * answer in the selected answer unit. reset sets all four to zero.
     */
    public Double densityValue;
    public Double currentValue;
    public Double lengthValue;
    public Double resultValue;

    /**
     * Both are built in the constructor, so they exist before any view is bound. The copy button
     * uses them for click and long click.
     */
    public final DispatchingAnimatorListener copyAction;
    public final CopyLongClickListener copyLongClickListener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement FormulaChoiceListener.
        if (context instanceof FormulaChoiceListener) {
            listener = (FormulaChoiceListener) context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }

        // Kept for the later casts to FormulaActivity in onViewCreated, onClick and showResult. A
        // host that implements the listener but is not a FormulaActivity fails at those casts with
        // ClassCastException.
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never called, and the erase action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_f3_magnetic_flux_density_wire, container, false);

        imbEquation = rootView.findViewById(R.id.imb_equation);
        imbCopy = rootView.findViewById(R.id.imb_copy);
        txvUnknown = rootView.findViewById(R.id.txv_unknown);
        txvAnswer = rootView.findViewById(R.id.txv_answer);

        txvMagneticDensity = rootView.findViewById(R.id.txv_magnetic_density);
        txvCurrent1 = rootView.findViewById(R.id.txv_current_1);
        txvLength1 = rootView.findViewById(R.id.txv_length_1);

        lnlMagneticDensity = rootView.findViewById(R.id.lnl_magnetic_density);
        lnlCurrent1 = rootView.findViewById(R.id.lnl_current_1);
        lnlLength1 = rootView.findViewById(R.id.lnl_length_1);

        tieMagneticDensity = rootView.findViewById(R.id.tie_magnetic_density);
        tieCurrent1 = rootView.findViewById(R.id.tie_current_1);
        tieLength1 = rootView.findViewById(R.id.tie_length_1);

        tilMagneticDensity = rootView.findViewById(R.id.til_magnetic_density);
        tilCurrent1 = rootView.findViewById(R.id.til_current_1);
        tilLength1 = rootView.findViewById(R.id.til_length_1);

        unitSpnMagneticDensity = rootView.findViewById(R.id.spn_magnetic_density);
        unitSpnCurrent1 = rootView.findViewById(R.id.spn_current_1);
        unitSpnLength1 = rootView.findViewById(R.id.spn_length_1);
        answerSpn = rootView.findViewById(R.id.spn_answer);

        calcButton = rootView.findViewById(R.id.btn_calc);

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the erase item is handled here. Returning false for any other item lets the
        // activity handle it.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }

        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        txvMagneticDensity.setText(getResources().getString(symbolIds[0]));
        txvCurrent1.setText(getResources().getString(symbolIds[2]));
        txvLength1.setText(getResources().getString(symbolIds[3]));

        tilMagneticDensity.setHint(getResources().getString(formulaTitles[0]));
        tilCurrent1.setHint(getResources().getString(formulaTitles[2]));
        tilLength1.setHint(getResources().getString(formulaTitles[3]));

        // The indices 0, 1 and 2 tie each end icon to its row in the same order as the rows above.
        tilMagneticDensity.setEndIconOnClickListener(new ClearInputListener(this, 0));
        tilCurrent1.setEndIconOnClickListener(new ClearInputListener(this, 1));
        tilLength1.setEndIconOnClickListener(new ClearInputListener(this, 2));

        imbEquation.setOnClickListener(this);

        imbCopy.setOnClickListener(this);
        imbCopy.setOnLongClickListener(copyLongClickListener);

        // Only IME_ACTION_DONE triggers a calculation in onEditorAction; refreshUnits decides
        // which field gets that action.
        tieMagneticDensity.setOnEditorActionListener(this);
        tieCurrent1.setOnEditorActionListener(this);
        tieLength1.setOnEditorActionListener(this);

        tieMagneticDensity.addTextChangedListener(this);
        tieCurrent1.addTextChangedListener(this);
        tieLength1.addTextChangedListener(this);

        unitSpnMagneticDensity.setOnItemSelectedListener(this);
        unitSpnCurrent1.setOnItemSelectedListener(this);
        unitSpnLength1.setOnItemSelectedListener(this);

        answerSpn.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f3_magnetic_field_wire_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f3_magnetic_field_wire);

        // Built after context is known; calculate uses it for π, permeability, the current formula
        // and error strings.
        calculator = new PhysicsFormulas(context, 15);

        // refreshUnits must run first so that reset's answerSpn.setSelection(0) and focus act on
        // the adapter and rows of the current formula.
        refreshUnits();
        reset();
    }

    // TextWatcher ========================================================================

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        TextInputLayout layout;

        // The edited field is found by comparing the Editable object itself against each input's.
        // Only the field that reached the length limit gets the overflow error.
        if (s.length() >= getTieMaxLength()) {
            if (s == tieMagneticDensity.getEditableText()) {
                layout = tilMagneticDensity;
            } else if (s == tieCurrent1.getEditableText()) {
                layout = tilCurrent1;
            } else if (s == tieLength1.getEditableText()) {
                layout = tilLength1;
            } else {
                // The Editable belongs to none of the three inputs, so no layout is touched.
                return;
            }

            layout.setError(getOverflowMessage(2));
        } else {
            // Below the limit, the errors on all three layouts are cleared, including a
            // calculation error shown on a different field.
            clearErrors();
        }
    }

    // View.OnClickListener ===============================================================

    @Override
    public final void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.btn_calc) {
            calculate();
        } else if (viewId == R.id.imb_copy) {
            // The copy work runs through copyAction when the click animation dispatches it, not
            // directly in this click.
            ViewUtils.animateClick(imbCopy, copyAction);
        } else if (viewId == R.id.imb_equation) {
            Resources resources = context.getResources();
            ArrayList<IdTextParcelable> choiceTitles = new ArrayList<>();

            // Builds one title-and-image pair for each formula in index order. A choice's position
            // in the dialog therefore matches the formulaIndex it stands for.
            for (int i = 0; i < formulaImages.length; i++) {
                int resId = formulaImages[i];
                String title = resources.getString(formulaTitles[i]);
                choiceTitles.add(new IdTextParcelable(title, resId));
            }

            ((FormulaActivity) listener).showChoiceDialog(choiceTitles);
        }
    }

    // TextView.OnEditorActionListener ====================================================

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The last visible field gets DONE in refreshUnits, so pressing it calculates. NEXT
        // returns false so the default move to the next field still happens.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // imeOptions = actionDone & inputType number > onEditorAction
            calculate();
            return true;
        }

        // when imeOptions = actionNext & inputType number > onEditorAction action 5

        return false;
    }

    // AdapterView.OnItemSelectedListener =================================================

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A unit change on any spinner recalculates at once when the inherited atMostOneEmpty
        // check over the three inputs passes; otherwise the old answer is replaced by "-". The
        // hidden row's field is included in the check.
        if (atMostOneEmpty(new EditText[]{tieMagneticDensity, tieCurrent1, tieLength1})) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }

    // helpers ============================================================================

    @Override
    public final void onModeChanged(int position) {
        // refreshUnits then reset, the same order as in onViewCreated, so the fields are cleared
        // for the new unknown.
        formulaIndex = position;
        refreshUnits();
        reset();
    }

    /**
     * Each case parses inputs in row order and stops at the first failure with break. That error
     * goes to the failing field's layout, and the result is blanked.
     */
    public final void calculate() {
        switch (formulaIndex) {
            case 0:
                try {
                    // parseInput gives the typed number, and convertCurrent maps it from the
                    // selected unit to index 0. A NumberFormatException or NullPointerException
                    // from either call is shown as that field's error.
                    currentValue = UnitConverter.parseInput(context, tieCurrent1);
                    currentValue = UnitConverter.convertCurrent(currentValue, unitSpnCurrent1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(context, tilCurrent1, ex.getMessage());
                    break;
                }

                try {
                    lengthValue = UnitConverter.parseInput(context, tieLength1);
                    lengthValue = UnitConverter.convertDistance(lengthValue, unitSpnLength1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(context, tilLength1, ex.getMessage());
                    break;
                }

                try {
                    // Dividing a double by zero yields Infinity or NaN rather than throwing, so
                    // the zero check raises the ArithmeticException itself to get a localized
                    // message.
                    if (lengthValue == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // The permeability here is the calculator's vacuum value, not an input. For
                    // example, I = 10 and r = 0.1 give B = μ0·10/(2π·0.1) = μ0·50/π.
                    densityValue = calculator.vacuumPermeability() * currentValue / (calculator.pi() * 2.0 * lengthValue);
                    // Converts from index 0 to the answer spinner's unit, the opposite direction
                    // of the input conversions.
                    resultValue = UnitConverter.convertMagneticDensity(densityValue, 0, answerSpn.getSelectedItemPosition());
                } catch (ArithmeticException ex) {
                    showError(context, tilLength1, ex.getMessage());
                    break;
                }

                showResult(resultValue);
                break;

            case 1:
                try {
                    densityValue = UnitConverter.parseInput(context, tieMagneticDensity);
                    densityValue = UnitConverter.convertMagneticDensity(densityValue, unitSpnMagneticDensity.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(context, tilMagneticDensity, ex.getMessage());
                    break;
                }

                try {
                    currentValue = UnitConverter.parseInput(context, tieCurrent1);
                    currentValue = UnitConverter.convertCurrent(currentValue, unitSpnCurrent1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(context, tilCurrent1, ex.getMessage());
                    break;
                }

                try {
                    lengthValue = UnitConverter.parseInput(context, tieLength1);
                    lengthValue = UnitConverter.convertDistance(lengthValue, unitSpnLength1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(context, tilLength1, ex.getMessage());
                    break;
                }

                try {
                    if (currentValue == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // For example, B = 2, r = 0.5 and I = 4 give 2π·2·0.5/4 = π/2 ≈ 1.571 before
                    // the unit conversion.
                    resultValue = calculator.pi() * 2.0 * densityValue * lengthValue / currentValue;
                    // Unlike the other cases, the permeability conversion takes only the target
                    // index.
                    resultValue = UnitConverter.convertPermeability(resultValue, answerSpn.getSelectedItemPosition());
                } catch (ArithmeticException ex) {
                    showError(context, tilCurrent1, ex.getMessage());
                    break;
                }

                showResult(resultValue);
                break;

            case 2:
                try {
                    densityValue = UnitConverter.parseInput(context, tieMagneticDensity);
                    densityValue = UnitConverter.convertMagneticDensity(densityValue, unitSpnMagneticDensity.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(context, tilMagneticDensity, ex.getMessage());
                    break;
                }

                try {
                    lengthValue = UnitConverter.parseInput(context, tieLength1);
                    lengthValue = UnitConverter.convertDistance(lengthValue, unitSpnLength1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(context, tilLength1, ex.getMessage());
                    break;
                }

                // Both inputs are already in index-0 units. No zero check is made here, so any
                // zero handling rests with ratioWithPower.
                currentValue = calculator.ratioWithPower(densityValue, lengthValue);
                resultValue = UnitConverter.convertCurrent(currentValue, 0, answerSpn.getSelectedItemPosition());

                showResult(resultValue);
                break;

            case 3:
                try {
                    densityValue = UnitConverter.parseInput(context, tieMagneticDensity);
                    densityValue = UnitConverter.convertMagneticDensity(densityValue, unitSpnMagneticDensity.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(context, tilMagneticDensity, ex.getMessage());
                    break;
                }

                try {
                    currentValue = UnitConverter.parseInput(context, tieCurrent1);
                    currentValue = UnitConverter.convertCurrent(currentValue, unitSpnCurrent1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException ex) {
                    showError(context, tilCurrent1, ex.getMessage());
                    break;
                }

                try {
                    // B is the divisor for r, so a zero density is reported on the magnetic
                    // density field.
                    if (densityValue == 0.0) {
                        throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    }
                    // For example, I = 10 and B = 2 give r = μ0·10/(2π·2) = μ0·2.5/π before the
                    // unit conversion.
                    lengthValue = calculator.vacuumPermeability() * currentValue / (calculator.pi() * 2.0 * densityValue);
                    resultValue = UnitConverter.convertDistance(lengthValue, 0, answerSpn.getSelectedItemPosition());
                } catch (ArithmeticException ex) {
                    showError(context, tilMagneticDensity, ex.getMessage());
                    break;
                }

                showResult(resultValue);
                break;
        }
    }

    public final void reset() {
        // The chained assignment sets all four values to 0.0.
        lengthValue = densityValue = currentValue = resultValue = 0d;

        // All spinners go back to their first unit, the same index-0 unit that calculate converts
        // through.
        unitSpnMagneticDensity.setSelection(0);
        unitSpnCurrent1.setSelection(0);
        unitSpnLength1.setSelection(0);
        answerSpn.setSelection(0);

        // Each setText fires afterTextChanged, which clears errors for text under the length
        // limit.
        tieMagneticDensity.setText("");
        tieCurrent1.setText("");
        tieLength1.setText("");

        showResult(null);
        // Errors are cleared again, then focus goes to the first visible input. The magnetic
        // density row is hidden only for formula 0, so the current field takes focus in that case.
        clearErrors();

        ((formulaIndex == 0) ? tieCurrent1 : tieMagneticDensity).requestFocus();
    }

    /**
     * setError(null) removes the message, and setErrorEnabled(false) also removes the space the
     * layout keeps for it.
     */
    public final void clearErrors() {
        tilMagneticDensity.setError(null);
        tilCurrent1.setError(null);
        tilLength1.setError(null);

        tilMagneticDensity.setErrorEnabled(false);
        tilCurrent1.setErrorEnabled(false);
        tilLength1.setErrorEnabled(false);
    }

    /**
     * For each unknown, this sets the answer units, equation image, title and symbol, hides that
     * unknown's input row and assigns keyboard actions. The hidden field gets NONE, the last
     * visible field DONE and the others NEXT.
     */
    public final void refreshUnits() {
        Resources resources = context.getResources();

        switch (formulaIndex) {
            // Formula 0 requests no focus here; reset, which always follows, focuses the current
            // field instead.
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_magnetic_density);

                imbEquation.setImageResource(formulaImages[0]);
                txvUnknown.setText(resources.getString(formulaTitles[0]));
                unitSymbol = resources.getString(symbolIds[0]);

                lnlMagneticDensity.setVisibility(View.GONE);
                lnlCurrent1.setVisibility(View.VISIBLE);
                lnlLength1.setVisibility(View.VISIBLE);

                tieMagneticDensity.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tieCurrent1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieLength1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;

            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_magnetic_permeability);

                imbEquation.setImageResource(formulaImages[1]);
                txvUnknown.setText(resources.getString(formulaTitles[1]));
                unitSymbol = resources.getString(symbolIds[1]);

                lnlMagneticDensity.setVisibility(View.VISIBLE);
                lnlCurrent1.setVisibility(View.VISIBLE);
                lnlLength1.setVisibility(View.VISIBLE);

                tieMagneticDensity.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieCurrent1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieLength1.setImeOptions(EditorInfo.IME_ACTION_DONE);

                tieMagneticDensity.requestFocus();
                break;

            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_electric_current);

                imbEquation.setImageResource(formulaImages[2]);
                txvUnknown.setText(resources.getString(formulaTitles[2]));
                unitSymbol = resources.getString(symbolIds[2]);

                lnlMagneticDensity.setVisibility(View.VISIBLE);
                lnlCurrent1.setVisibility(View.GONE);
                lnlLength1.setVisibility(View.VISIBLE);

                tieMagneticDensity.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieCurrent1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                tieLength1.setImeOptions(EditorInfo.IME_ACTION_DONE);

                tieMagneticDensity.requestFocus();
                break;

            case 3:
                unitAdapter = createSpinnerAdapter(R.array.units_length);

                imbEquation.setImageResource(formulaImages[3]);
                txvUnknown.setText(resources.getString(formulaTitles[3]));
                unitSymbol = resources.getString(symbolIds[3]);

                lnlMagneticDensity.setVisibility(View.VISIBLE);
                lnlCurrent1.setVisibility(View.VISIBLE);
                lnlLength1.setVisibility(View.GONE);

                tieMagneticDensity.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                tieCurrent1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                tieLength1.setImeOptions(EditorInfo.IME_ACTION_NONE);

                tieMagneticDensity.requestFocus();
                break;
        }

        // Setting a new adapter resets the answer spinner to the new unit list, so an index from
        // the previous formula does not carry over.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpn.setAdapter(unitAdapter);

        // Both animations play on every formula change, making the swapped equation visible.
        ViewUtils.animateView(imbEquation);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Focuses the layout with the error and opens the keyboard on it. The answer is set to "-" so
     * no stale result stays next to the error.
     */
    public final void showError(Context context, TextInputLayout layout, String error) {
        layout.setError(error);
        layout.requestFocus();
        showKeyboard(context, layout);
        showResult(null);
    }

    public final void showResult(Double result) {
        if (result != null) {
            // The answer text is built as HTML from the unknown's symbol, the label of the
            // selected answer unit and the value.
            txvAnswer.setText(Html.fromHtml(appendAnswer(unitSymbol, (String) answerSpn.getItemAtPosition(answerSpn.getSelectedItemPosition()), result)));

            // tieLength1 only serves as the view for hiding the keyboard; it still works when its
            // row is hidden in formula 3.
            hideKeyboard(context, tieLength1);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        } else {
            // A dash marks that no answer is shown.
            txvAnswer.setText("-");
        }
    }

    /**
     * The two listeners are created here so the final fields are set before any lifecycle callback
     * runs.
     */
    public MagneticFluxDensityWireFragment() {
        this.copyAction = new DispatchingAnimatorListener(1, this);
        this.copyLongClickListener = new CopyLongClickListener(this, 22);
    }

} //:~ end
