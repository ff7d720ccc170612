/*
 * Solves the inverse relation between lens convergence and focal length in either direction,
 * chosen by mode: 0 turns a focal length into a convergence, and 1 turns a convergence into a
 * focal length. The input comes from a text field plus a unit spinner. It is normalized to unit
 * index 0, inverted with 1/x, converted to the unit picked in the answer spinner and rendered by
 * showResult. The calculate button, the keyboard's Done action and any spinner change all lead
 * into calculate. onModeChanged and the erase menu item rebuild or clear the screen through
 * updateUnitMode and reset. Views are bound in onCreateView and only wired up in onViewCreated.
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

import app.base.CalculatorFragment;
import app.calc2.PhysicsFormulas;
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

import formula.ui.CopyResultLongClickListener;
import formula.ui.DispatchingAnimatorListener;

public class ConvergingLensFragment extends CalculatorFragment
        implements ModeChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    // Clipboard
    public final DispatchingAnimatorListener copyListener = new DispatchingAnimatorListener(10, this);
    public final CopyResultLongClickListener copyLongListener = new CopyResultLongClickListener(this, 1);

    public Context context;
    public FormulaChoiceListener listener;
    public ImageButton equationButton;
    public ImageButton copyButton;
    public TextInputEditText dioptreInput;
    public TextInputEditText lengthInput;
    public TextView unknownView;
    public TextView answerView;
    public Button calcButton;
    public Spinner dioptreSpinner;
    public Spinner lengthSpinner;
    public Spinner answerSpinner;
    public ArrayAdapter unitAdapter;
    public String unitSymbol;
    public TextView dioptreLabel;
    public TextView lengthLabel;
    public TextInputLayout dioptreLayout;
    public TextInputLayout lengthLayout;
    public PhysicsFormulas calculator;
    public LinearLayout dioptreRow;
    public LinearLayout lengthRow;
    /**
     * Selects which quantity is solved: 0 computes convergence from the length field and 1
     * computes focal length from the dioptre field. Other values match no case in calculate or
     * updateUnitMode.
     */
    public int mode = 0;
    /**
     * Last computed answer, in the answer spinner's unit. reset sets it to 0.0, and a failed input
     * step leaves the previous value in place.
     */
    public Double lastResult;

    /**
     * Images, names and symbols are indexed by mode, so these three arrays must keep the same
     * order and length; the equation dialog also walks images and names in parallel.
     */
    public final int[] lensImages = {
            R.drawable.img_calc_f4_converging_lens_c,
            R.drawable.img_calc_f4_converging_lens_f,
    };

    public final int[] lensNames = {
            R.string.var_lens_convergence,
            R.string.var_length_distance_focal,
    };

    public final int[] lensSymbols = {
            R.string.var_lens_convergence_symbol_c,
            R.string.var_length_symbol_f,
    };

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);

        // The host must implement FormulaChoiceListener; otherwise attaching fails at once with a
        // RuntimeException naming the context.
        if (!(context instanceof FormulaChoiceListener)) throw new RuntimeException(context.toString() + " Must implements OnFormulaChoiceListener()!");
        listener = (FormulaChoiceListener) context;
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only inflates and binds views, so every field used by onViewCreated is set before
        // listeners and state are applied there.
        View rootView = inflater.inflate(R.layout.fragment_f4_convergence_lens, container, false);

        equationButton = rootView.findViewById(R.id.imb_equation);
        copyButton = rootView.findViewById(R.id.imb_copy);

        unknownView = rootView.findViewById(R.id.txv_unknown);
        answerView = rootView.findViewById(R.id.txv_answer);
        dioptreLabel = rootView.findViewById(R.id.txv_dioptre);
        lengthLabel = rootView.findViewById(R.id.txv_length_1);

        dioptreRow = rootView.findViewById(R.id.lnl_dioptre);
        lengthRow = rootView.findViewById(R.id.lnl_length_1);

        dioptreInput = rootView.findViewById(R.id.tie_dioptre);
        lengthInput = rootView.findViewById(R.id.tie_length_1);

        dioptreLayout = rootView.findViewById(R.id.til_dioptre);
        lengthLayout = rootView.findViewById(R.id.til_length_1);

        dioptreSpinner = rootView.findViewById(R.id.spn_dioptre);
        lengthSpinner = rootView.findViewById(R.id.spn_length_1);
        answerSpinner = rootView.findViewById(R.id.spn_answer);

        calcButton = rootView.findViewById(R.id.btn_calc);

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_erase)
        {
            reset();
            return true;
        }
        else return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Labels
        androidx.activity.Labels.setHtml(getResources(), lensSymbols[0], dioptreLabel);
        androidx.activity.Labels.setHtml(getResources(), lensSymbols[1], lengthLabel);

        // Input Labels
        dioptreLayout.setHint(getResources().getString(lensNames[0]));
        lengthLayout.setHint(getResources().getString(lensNames[1]));

        // Listeners
        dioptreLayout.setEndIconOnClickListener(new EndIconClickListener(this, 0));
        lengthLayout.setEndIconOnClickListener(new EndIconClickListener(this, 1));

        equationButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnLongClickListener(copyLongListener);

        dioptreInput.setOnEditorActionListener(this);
        lengthInput.setOnEditorActionListener(this);

        dioptreInput.addTextChangedListener(this);
        lengthInput.addTextChangedListener(this);

        dioptreSpinner.setOnItemSelectedListener(this);
        lengthSpinner.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        // UI
        ((FormulaActivity) context).setCollapsingTitle(getResources().getString(R.string.subgroup_f4_converging_lens_title));
        ((FormulaActivity) context).setHeaderImage(R.drawable.img_f4_converging_lens);

        // updateUnitMode runs before reset so the answer spinner already holds the mode's unit
        // adapter when reset selects its first entry.
        calculator = new PhysicsFormulas(context, 24);
        updateUnitMode();
        reset();
    }

    @Override
    public final void onClick(View button)
    {
        int buttonId = button.getId();

        if (buttonId == R.id.btn_calc)
            calculate();
        else if (buttonId == R.id.imb_copy)
            ViewUtils.animateClick(copyButton, copyListener);
        else if (buttonId == R.id.imb_equation)
        {
            Resources resources = context.getResources();
            ArrayList<IdTextParcelable> imagesData = new ArrayList<>();
            // One entry per mode, pairing each name string with its image by the shared index.
            for (int i = 0; i < lensImages.length; i++) imagesData.add(new IdTextParcelable(resources.getString(lensNames[i]), lensImages[i]));
            ((FormulaActivity) listener).showChoiceDialog(imagesData);
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the Done action calculates. updateUnitMode gives Done to the visible input alone
        // and NONE to the hidden one.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        else return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any of the three spinners changing recomputes at once when the fields pass
        // atMostOneEmpty, so switching units updates the shown answer; otherwise the answer shows
        // "-".
        final EditText[] fields = { dioptreInput, lengthInput };
        if (atMostOneEmpty(fields)) calculate();
        else showResult(null);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // Do nothing!
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing!
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing!
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // One watcher serves both inputs, so the edited field is found by comparing the Editable
        // instance with each field's editable text. Any edit below the limit clears errors on both
        // layouts, not only the edited one.
        if (s.length() >= getTieMaxLength()) {
            TextInputLayout layout = null;
            if (s == dioptreInput.getEditableText()) layout = dioptreLayout;
            else if (s == lengthInput.getEditableText()) layout = lengthLayout;
            if (layout != null) layout.setError(getOverflowMessage(2));
        } else clearErrors();
    }

    @Override
    public final void onModeChanged(int mode) {
        // The mode is stored first because updateUnitMode and reset both branch on it.
        this.mode = mode;
        updateUnitMode();
        reset();
    }

    public final void calculate()
    {
        switch (mode)
        {
            case 0:
                // The length is converted from the length spinner's unit to unit index 0. A parse
                // failure sets the message on the length layout, refocuses it and breaks out of
                // the switch before showResult(lastResult).
                Double length;
                try {
                    // Input
                    length = UnitConverter.convertDistance(UnitConverter.parseInput(context, lengthInput), lengthSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                { lengthLayout.setError(e.getMessage()); lengthLayout.requestFocus(); showKeyboard(context, lengthLayout); showResult(null); break; }

                // Double division by zero yields Infinity instead of throwing, so a zero length is
                // turned into an ArithmeticException here to show the division-by-zero message.
                try {
                    // Calculate
                    if (length == 0.0) throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    // For example, a length of 0.5 in unit index 0 gives 1 / 0.5 = 2.0, which is
                    // then scaled by the LENGTH_SHORT_UNITS factor in row 0 at the answer
                    // spinner's position.
                    double convergence = 1.0 / length;

                    // Output
                    lastResult = UnitConverter.multiply(String.valueOf(convergence), UnitConverter.LENGTH_SHORT_UNITS[0][answerSpinner.getSelectedItemPosition()]).doubleValue();
                }
                catch (ArithmeticException e)
                { lengthLayout.setError(e.getMessage()); lengthLayout.requestFocus(); showKeyboard(context, lengthLayout); showResult(null); break; }
                showResult(lastResult);
                break;

            case 1:
                Double dioptre;
                try {
                    // Input
                    double input = UnitConverter.parseInput(context, dioptreInput);
                    // The dioptre is normalized to unit index 0 using row dioptreSpinner position
                    // and column 0 of LENGTH_SHORT_UNITS, the mirror of the scaling mode 0 applies
                    // on output; multiply receives the value as a string.
                    dioptre = UnitConverter.multiply(String.valueOf(input), UnitConverter.LENGTH_SHORT_UNITS[dioptreSpinner.getSelectedItemPosition()][0]).doubleValue();
                }
                catch (NumberFormatException | NullPointerException e)
                { dioptreLayout.setError(e.getMessage()); dioptreLayout.requestFocus(); showKeyboard(context, dioptreLayout); showResult(null); break; }

                // As in mode 0, the zero check stands in for the Infinity that double division
                // would give.
                try {
                    // Calculate
                    if (dioptre == 0.0) throw new ArithmeticException(calculator.getString(R.string.error_div_0));
                    // For example, a dioptre of 4.0 gives 0.25 in length unit 0, which
                    // convertDistance then moves to the answer spinner's unit.
                    double length1 = 1.0 / dioptre;

                    // Output
                    lastResult = UnitConverter.convertDistance(length1, 0, answerSpinner.getSelectedItemPosition());
                }
                catch (ArithmeticException e)
                { dioptreLayout.setError(e.getMessage()); dioptreLayout.requestFocus(); showKeyboard(context, dioptreLayout); showResult(null); break; }
                // Reached only when both steps succeed, since each catch breaks out of the switch
                // first.
                showResult(lastResult);
                break;
        }
    }

    public final void reset()
    {
        // The spinners go back to their first units and both fields are emptied. Focus returns to
        // whichever input row the current mode shows.
        lastResult = 0.0;
        dioptreSpinner.setSelection(0);
        lengthSpinner.setSelection(0);
        answerSpinner.setSelection(0);
        dioptreInput.setText("");
        lengthInput.setText("");
        showResult(null);
        clearErrors();
        if (mode == 0) lengthInput.requestFocus(); else dioptreInput.requestFocus();
    }

    public final void clearErrors() {
        dioptreLayout.setError(null);
        lengthLayout.setError(null);
        // Clears the text and disables the error area on both layouts, whichever one reported.
        dioptreLayout.setErrorEnabled(false);
        lengthLayout.setErrorEnabled(false);
    }

    /**
     * Swaps the answer spinner to dioptre units in mode 0 or length units in mode 1 and shows only
     * the input row that mode needs. It also sets the equation image, the unknown label and the
     * unitSymbol later read by showResult.
     */
    public final void updateUnitMode() {
        Resources resources = context.getResources();
        switch (mode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_dioptre);
                equationButton.setImageResource(lensImages[0]);
                unknownView.setText(resources.getString(lensNames[0]));
                unitSymbol = resources.getString(lensSymbols[0]);
                dioptreRow.setVisibility(View.GONE);
                lengthRow.setVisibility(View.VISIBLE);
                dioptreInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lengthInput.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_length);
                equationButton.setImageResource(lensImages[1]);
                unknownView.setText(resources.getString(lensNames[1]));
                unitSymbol = resources.getString(lensSymbols[1]);
                dioptreRow.setVisibility(View.VISIBLE);
                lengthRow.setVisibility(View.GONE);
                dioptreInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                lengthInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                dioptreInput.requestFocus();
                break;
        }
        // Both modes share this tail. For a mode other than 0 or 1, unitAdapter keeps whatever
        // value it held before.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);

        ViewUtils.animateView(equationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * A null answer shows "-". Otherwise the answer is rendered as HTML with unitSymbol and the
     * selected answer unit's label, which must be a String item. The keyboard is then hidden, the
     * app bar collapsed and the errors cleared.
     */
    public final void showResult(Double answer)
    {
        if (answer != null) {
            answerView.setText(Html.fromHtml(appendAnswer(unitSymbol, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), answer)));
            hideKeyboard(context, lengthInput);
            ((FormulaActivity) context).collapseAppBar();
            clearErrors();
        }
        else answerView.setText("-");
    }
}
