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
import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;
import app.calc2.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * This Fragment displays the layout and functionality for the work of a system at constant pressure,
 * based on the formula:
 * τ = p . ( v2 - v1 )
 * Each mode takes one of the four variables as the unknown: 0 - τ, 1 - p, 2 - v1, 3 - v2.
 * The mode is changed through {@link ModeChangeListener}, when clicking on the equation button and
 * choosing a variable to calculate.
 */
public class WorkOfSystemsFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Index of the unknown, 0 to 3 as in the class comment; calculate() and updateForMode() switch
     * on it.
     */
    public int mode = 0;

    /**
     * Indexed by mode 0 to 3 (τ, p, v1, v2). mModeLabels and mModeSymbols must keep the same order
     * and length.
     */
    public final int[] mModeImages = new int[]{R.drawable.img_calc_f2_work_system_1_tau,
                                               R.drawable.img_calc_f2_work_system_1_p,
                                               R.drawable.img_calc_f2_work_system_1_v1,
                                               R.drawable.img_calc_f2_work_system_1_v2};
    public final int[] mModeLabels = new int[]{R.string.var_work,
                                               R.string.var_pressure,
                                               R.string.var_volume_initial,
                                               R.string.var_volume_final};
    public final int[] mModeSymbols = new int[]{R.string.var_work_symbol_t,
                                                R.string.var_pressure_symbol_p,
                                                R.string.var_volume_symbol_v1,
                                                R.string.var_volume_symbol_v2};

    public FormulaChoiceListener mListener;
    public Context mContext;

    public ImageButton mEquationButton;
    public ImageButton mCopyButton;
    public TextView mUnknownTextView;
    public TextView mAnswerTextView;

    public TextView energyLabelTextView;
    public TextView pressureLabelTextView;
    public TextView volumeLabel1TextView;
    public TextView volumeLabel2TextView;

    public LinearLayout energyLayout;
    public LinearLayout pressureLayout;
    public LinearLayout volumeLayout1;
    public LinearLayout volumeLayout2;

    public TextInputEditText energyInput;
    public TextInputEditText pressureInput;
    public TextInputEditText volumeInput1;
    public TextInputEditText volumeInput2;

    public TextInputLayout energyInputLayout;
    public TextInputLayout pressureInputLayout;
    public TextInputLayout volumeInputLayout1;
    public TextInputLayout volumeInputLayout2;

    public Spinner energyUnitSpinner;
    public Spinner pressureUnitSpinner;
    public Spinner volumeUnitSpinner1;
    public Spinner volumeUnitSpinner2;
    public Spinner answerSpinner;

    public Button calcButton;

    public PhysicsFormulas calculator;

    public Double energyValue;
    public Double pressureValue;
    public Double volumeValue1;
    public Double volumeValue2;
    public Double answerValue;

    public ArrayAdapter unitAdapter;
    public String answerSymbol;

    public final AnimatorEndListener mCopyAction = new AnimatorEndListener(this, 12);
    public final CopyLongClickListener mCopyLongClickListener = new CopyLongClickListener(this, 3);

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // The host must implement FormulaChoiceListener. The same context is also cast to
        // FormulaActivity for the title, the choice dialog and the results, so it must be that
        // activity as well.
        if (context instanceof FormulaChoiceListener) {

            mListener = (FormulaChoiceListener) context;
            mContext = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_f2_work_of_systems, container, false);

        mEquationButton = view.findViewById(R.id.imb_equation);
        mCopyButton = view.findViewById(R.id.imb_copy);
        mUnknownTextView = view.findViewById(R.id.txv_unknown);
        mAnswerTextView = view.findViewById(R.id.txv_answer);

        energyLabelTextView = view.findViewById(R.id.txv_energy_1);
        pressureLabelTextView = view.findViewById(R.id.txv_pressure_1);
        volumeLabel1TextView = view.findViewById(R.id.txv_volume_1);
        volumeLabel2TextView = view.findViewById(R.id.txv_volume_2);

        energyLayout = view.findViewById(R.id.lnl_energy_1);
        pressureLayout = view.findViewById(R.id.lnl_pressure_1);
        volumeLayout1 = view.findViewById(R.id.lnl_volume_1);
        volumeLayout2 = view.findViewById(R.id.lnl_volume_2);

        energyInput = view.findViewById(R.id.tie_energy_1);
        pressureInput = view.findViewById(R.id.tie_pressure_1);
        volumeInput1 = view.findViewById(R.id.tie_volume_1);
        volumeInput2 = view.findViewById(R.id.tie_volume_2);

        energyInputLayout = view.findViewById(R.id.til_energy_1);
        pressureInputLayout = view.findViewById(R.id.til_pressure_1);
        volumeInputLayout1 = view.findViewById(R.id.til_volume_1);
        volumeInputLayout2 = view.findViewById(R.id.til_volume_2);

        energyUnitSpinner = view.findViewById(R.id.spn_energy_1);
        pressureUnitSpinner = view.findViewById(R.id.spn_pressure_1);
        volumeUnitSpinner1 = view.findViewById(R.id.spn_volume_1);
        volumeUnitSpinner2 = view.findViewById(R.id.spn_volume_2);
        answerSpinner = view.findViewById(R.id.spn_answer);

        calcButton = view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Other menu items return false so they are handled elsewhere.
        if (item.getItemId() == R.id.action_erase) {
            reset();
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Symbols and hints are fixed per field and do not depend on the mode; only the visibility
        // of the rows changes with the mode.
        energyLabelTextView.setText(getResources().getString(mModeSymbols[0]));
        pressureLabelTextView.setText(getResources().getString(mModeSymbols[1]));
        volumeLabel1TextView.setText(getResources().getString(mModeSymbols[2]));
        volumeLabel2TextView.setText(getResources().getString(mModeSymbols[3]));
        energyInputLayout.setHint(getResources().getString(mModeLabels[0]));
        pressureInputLayout.setHint(getResources().getString(mModeLabels[1]));
        volumeInputLayout1.setHint(getResources().getString(mModeLabels[2]));
        volumeInputLayout2.setHint(getResources().getString(mModeLabels[3]));

        energyInputLayout.setEndIconOnClickListener(new ValueClickListener(this, 0));
        pressureInputLayout.setEndIconOnClickListener(new ValueClickListener(this, 1));
        volumeInputLayout1.setEndIconOnClickListener(new ValueClickListener(this, 2));
        volumeInputLayout2.setEndIconOnClickListener(new ValueClickListener(this, 3));

        mEquationButton.setOnClickListener(this);
        mCopyButton.setOnClickListener(this);
        mCopyButton.setOnLongClickListener(mCopyLongClickListener);
        energyInput.setOnEditorActionListener(this);
        pressureInput.setOnEditorActionListener(this);
        volumeInput1.setOnEditorActionListener(this);
        volumeInput2.setOnEditorActionListener(this);

        energyInput.addTextChangedListener(this);
        pressureInput.addTextChangedListener(this);
        volumeInput1.addTextChangedListener(this);
        volumeInput2.addTextChangedListener(this);
        energyUnitSpinner.setOnItemSelectedListener(this);
        pressureUnitSpinner.setOnItemSelectedListener(this);
        volumeUnitSpinner1.setOnItemSelectedListener(this);
        volumeUnitSpinner2.setOnItemSelectedListener(this);
        answerSpinner.setOnItemSelectedListener(this);

        calcButton.setOnClickListener(this);

        ((FormulaActivity) mContext).setCollapsingTitle(getResources().getString(R.string.subgroup_f2_work_system_1_title));
        ((FormulaActivity) mContext).setHeaderImage(R.drawable.img_f2_work_system_1);

        // Created before any calculation can run; its kind decides which work formula calculate()
        // uses in mode 0.
        calculator = new PhysicsFormulas(mContext, 27);
        // updateForMode() has to run before reset(), because it installs the answer spinner's
        // adapter that reset() then selects position 0 on.
        updateForMode();
        reset();
    }

    /**
     * Flags the field whose text reached the maximum length; otherwise clears all errors.
     *
     * @param s the value of the input on the type Editable
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // The Editable is matched by identity against each field's own buffer to pick the layout
        // that gets the overflow error. A change that stays below the limit in any field clears
        // the errors of all four, including errors set by calculate().
        if (s.length() >= getTieMaxLength()) {
            if (s == energyInput.getEditableText()) {
                energyInputLayout.setError(getOverflowMessage(2));
            } else if (s == pressureInput.getEditableText()) {
                pressureInputLayout.setError(getOverflowMessage(2));
            } else if (s == volumeInput1.getEditableText()) {
                volumeInputLayout1.setError(getOverflowMessage(2));
            } else if (s == volumeInput2.getEditableText()) {
                volumeInputLayout2.setError(getOverflowMessage(2));
            }
        } else {
            clearErrors();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_calc:
                calculate();
                break;
            case R.id.imb_copy:
                ViewUtils.animateClick(mCopyButton, mCopyAction);
                break;
            case R.id.imb_equation:
                final Resources res = mContext.getResources();
                final ArrayList<IdTextParcelable> modes = new ArrayList<>();
                // One entry per mode, built in mode order 0 to 3. mModeImages sets the count, so
                // mModeLabels must be at least as long.
                for (int i = 0; i < mModeImages.length; i++) {
                    final int mode_image = mModeImages[i];
                    final String mode_label = res.getString(mModeLabels[i]);
                    modes.add(new IdTextParcelable(mode_label, mode_image));
                }
                ((FormulaActivity) mListener).showChoiceDialog(modes);
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Only Done triggers a calculation. Next returns false, so the default focus move still
        // happens.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
        // The hidden unknown field normally stays empty, so this recalculates only once every
        // visible input holds text. Otherwise the answer shows a dash.
        final boolean atMostOneEmpty = atMostOneEmpty(new EditText[] {energyInput, pressureInput, volumeInput1, volumeInput2});
        if (atMostOneEmpty) {
            calculate();
        } else {
            showResult(null);
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView parent) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Swaps the layout first and then resets, so inputs and unit choices from the previous mode
     * never feed the new one.
     */
    @Override
    public final void onModeChanged(final int index) {
        mode = index;
        updateForMode();
        reset();
    }

    /**
     * Solves for the variable chosen by mode from the other three inputs, and a mode outside 0 to
     * 3 does nothing. On success the value fields hold position-0 unit values and answerValue
     * holds the converted result.
     */
    public final void calculate() {
        switch (mode) {
            case 0:
                // Each input is parsed and converted to the unit at spinner position 0 in turn.
                // The first field that fails gets the error and the calculation stops, so later
                // fields are not checked.
                try {
                    pressureValue = UnitConverter.parseInput(mContext, pressureInput);
                    pressureValue = UnitConverter.convertPressure(pressureValue, pressureUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(mContext, pressureInputLayout, nfe.getMessage());
                    return;
                }

                try {
                    volumeValue1 = UnitConverter.parseInput(mContext, volumeInput1);
                    volumeValue1 = UnitConverter.convertVolume(volumeValue1, volumeUnitSpinner1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(mContext, volumeInputLayout1, nfe.getMessage());
                    return;
                }

                try {
                    volumeValue2 = UnitConverter.parseInput(mContext, volumeInput2);
                    volumeValue2 = UnitConverter.convertVolume(volumeValue2, volumeUnitSpinner2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(mContext, volumeInputLayout2, nfe.getMessage());
                    return;
                }

                final double pressure = pressureValue;
                final double volume1 = volumeValue1;
                final double volume2 = volumeValue2;
                double work;
                // The calculator kind selects the formula; kind 14 is the cosine form
                switch (calculator.kind) {
                    case 14:
                        work = Math.cos(volume2) * (pressure * volume1);
                        break;
                    default:
                        // Constant-pressure work in the position-0 units, e.g. p = 2, v1 = 1, v2 =
                        // 3 gives τ = (3 − 1) × 2 = 4.
                        work = (volume2 - volume1) * pressure;
                        break;
                }
                energyValue = work;
                // The result is computed in the position-0 unit and only then converted to the
                // unit chosen on the answer spinner.
                answerValue = UnitConverter.convertWork(energyValue, 0, answerSpinner.getSelectedItemPosition());

                showResult(answerValue);
                break;
            case 1:
                try {
                    energyValue = UnitConverter.parseInput(mContext, energyInput);
                    energyValue = UnitConverter.convertWork(energyValue, energyUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(mContext, energyInputLayout, nfe.getMessage());
                    return;
                }

                try {
                    volumeValue1 = UnitConverter.parseInput(mContext, volumeInput1);
                    volumeValue1 = UnitConverter.convertVolume(volumeValue1, volumeUnitSpinner1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(mContext, volumeInputLayout1, nfe.getMessage());
                    return;
                }

                try {
                    volumeValue2 = UnitConverter.parseInput(mContext, volumeInput2);
                    volumeValue2 = UnitConverter.convertVolume(volumeValue2, volumeUnitSpinner2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(mContext, volumeInputLayout2, nfe.getMessage());
                    return;
                }

                // From τ = p(v2 − v1), τ = 4, v1 = 1, v2 = 3 give p = 2. An ArithmeticException
                // from the calculator is reported on the initial-volume field.
                try {
                    pressureValue = calculator.reciprocalDifference(energyValue, volumeValue1, volumeValue2);
                    answerValue = UnitConverter.convertPressure(pressureValue, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException are) {
                    showError(mContext, volumeInputLayout1, are.getMessage());
                    return;
                }

                showResult(answerValue);
                break;
            case 2:
                try {
                    energyValue = UnitConverter.parseInput(mContext, energyInput);
                    energyValue = UnitConverter.convertWork(energyValue, energyUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(mContext, energyInputLayout, nfe.getMessage());
                    return;
                }

                try {
                    pressureValue = UnitConverter.parseInput(mContext, pressureInput);
                    pressureValue = UnitConverter.convertPressure(pressureValue, pressureUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(mContext, pressureInputLayout, nfe.getMessage());
                    return;
                }

                try {
                    volumeValue2 = UnitConverter.parseInput(mContext, volumeInput2);
                    volumeValue2 = UnitConverter.convertVolume(volumeValue2, volumeUnitSpinner2.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(mContext, volumeInputLayout2, nfe.getMessage());
                    return;
                }

                // From τ = p(v2 − v1), τ = 4, p = 2, v2 = 3 give v1 = 1. Arithmetic errors are
                // reported on the pressure field and argument errors on the work field. A
                // NumberFormatException thrown here lands in the second clause, since it extends
                // IllegalArgumentException.
                try {
                    volumeValue1 = calculator.volumeDifference(energyValue, pressureValue, volumeValue2);
                    answerValue = UnitConverter.convertVolume(volumeValue1, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException are) {
                    showError(mContext, pressureInputLayout, are.getMessage());
                    return;
                } catch (IllegalArgumentException iae) {
                    showError(mContext, energyInputLayout, iae.getMessage());
                    return;
                }

                showResult(answerValue);
                break;

            case 3:
                try {
                    energyValue = UnitConverter.parseInput(mContext, energyInput);
                    energyValue = UnitConverter.convertWork(energyValue, energyUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(mContext, energyInputLayout, nfe.getMessage());
                    return;
                }

                try {
                    pressureValue = UnitConverter.parseInput(mContext, pressureInput);
                    pressureValue = UnitConverter.convertPressure(pressureValue, pressureUnitSpinner.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(mContext, pressureInputLayout, nfe.getMessage());
                    return;
                }

                try {
                    volumeValue1 = UnitConverter.parseInput(mContext, volumeInput1);
                    volumeValue1 = UnitConverter.convertVolume(volumeValue1, volumeUnitSpinner1.getSelectedItemPosition(), 0);
                } catch (NumberFormatException | NullPointerException nfe) {
                    showError(mContext, volumeInputLayout1, nfe.getMessage());
                    return;
                }

                // From τ = p(v2 − v1), τ = 4, p = 2, v1 = 1 give v2 = 3. Errors are routed the
                // same way as in mode 2.
                try {
                    volumeValue2 = calculator.volumeSum(energyValue, pressureValue, volumeValue1);
                    answerValue = UnitConverter.convertVolume(volumeValue2, 0, answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException are) {
                    showError(mContext, pressureInputLayout, are.getMessage());
                    return;
                } catch (IllegalArgumentException iae) {
                    showError(mContext, energyInputLayout, iae.getMessage());
                    return;
                }

                showResult(answerValue);
                break;
            default:
                break;
        }
    }

    /**
     * This method initializes the mode with default values and call other methods to setUp the
     * activity for calculation, allowing the user a fresh start.
     */
    public final void reset() {
        // Values go back to 0.0, not null, while the answer view shows a dash until the next
        // successful calculation.
        energyValue = 0.0;
        pressureValue = 0.0;
        volumeValue1 = 0.0;
        volumeValue2 = 0.0;
        answerValue = 0.0;
        energyUnitSpinner.setSelection(0);
        pressureUnitSpinner.setSelection(0);
        volumeUnitSpinner1.setSelection(0);
        volumeUnitSpinner2.setSelection(0);
        answerSpinner.setSelection(0);
        // Setting the text also runs afterTextChanged for each field.
        energyInput.setText("");
        pressureInput.setText("");
        volumeInput1.setText("");
        volumeInput2.setText("");

        showResult(null);
        clearErrors();
        (mode==0 ? pressureInput : energyInput).requestFocus();
    }

    /**
     * Empties one input, moves focus to it and replaces the answer with a dash.
     */
    public final void clearField(final TextInputEditText editText) {
        editText.setText("");
        editText.requestFocus();
        showResult(null);
        clearErrors();
    }

    /**
     * setErrorEnabled(false) after clearing the messages also turns off the error display of each
     * layout.
     */
    public final void clearErrors() {
        energyInputLayout.setError(null);
        pressureInputLayout.setError(null);
        volumeInputLayout1.setError(null);
        volumeInputLayout2.setError(null);
        energyInputLayout.setErrorEnabled(false);
        pressureInputLayout.setErrorEnabled(false);
        volumeInputLayout1.setErrorEnabled(false);
        volumeInputLayout2.setErrorEnabled(false);
    }

    /**
     * Hides the unknown's input row and shows the other three. It points the answer spinner at the
     * unknown's unit list and sets the IME actions so Next walks the visible fields and Done on
     * the last one reaches calculate() through onEditorAction.
     */
    public final void updateForMode() {
        Resources res = mContext.getResources();
        switch (mode) {
            case 0:
                unitAdapter = createSpinnerAdapter(R.array.units_energy);
                mEquationButton.setImageResource(mModeImages[0]);
                mUnknownTextView.setText(res.getString(mModeLabels[0]));
                answerSymbol = res.getString(mModeSymbols[0]);
                energyLayout.setVisibility(View.GONE);
                pressureLayout.setVisibility(View.VISIBLE);
                volumeLayout1.setVisibility(View.VISIBLE);
                volumeLayout2.setVisibility(View.VISIBLE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                pressureInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                volumeInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                volumeInput2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                pressureInput.requestFocus();
                break;
            case 1:
                unitAdapter = createSpinnerAdapter(R.array.units_pressure);
                mEquationButton.setImageResource(mModeImages[1]);
                mUnknownTextView.setText(res.getString(mModeLabels[1]));
                answerSymbol = res.getString(mModeSymbols[1]);
                energyLayout.setVisibility(View.VISIBLE);
                pressureLayout.setVisibility(View.GONE);
                volumeLayout1.setVisibility(View.VISIBLE);
                volumeLayout2.setVisibility(View.VISIBLE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                pressureInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
                volumeInput1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                volumeInput2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                energyInput.requestFocus();
                break;
            case 2:
                unitAdapter = createSpinnerAdapter(R.array.units_volume);
                mEquationButton.setImageResource(mModeImages[2]);
                mUnknownTextView.setText(res.getString(mModeLabels[2]));
                answerSymbol = res.getString(mModeSymbols[2]);
                energyLayout.setVisibility(View.VISIBLE);
                pressureLayout.setVisibility(View.VISIBLE);
                volumeLayout1.setVisibility(View.GONE);
                volumeLayout2.setVisibility(View.VISIBLE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                pressureInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                volumeInput1.setImeOptions(EditorInfo.IME_ACTION_NONE);
                volumeInput2.setImeOptions(EditorInfo.IME_ACTION_DONE);
                energyInput.requestFocus();
                break;
            case 3:
                unitAdapter = createSpinnerAdapter(R.array.units_volume);
                mEquationButton.setImageResource(mModeImages[3]);
                mUnknownTextView.setText(res.getString(mModeLabels[3]));
                answerSymbol = res.getString(mModeSymbols[3]);
                energyLayout.setVisibility(View.VISIBLE);
                pressureLayout.setVisibility(View.VISIBLE);
                volumeLayout1.setVisibility(View.VISIBLE);
                volumeLayout2.setVisibility(View.GONE);
                energyInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                pressureInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                // Volume 2 is the unknown here, so volume 1 is the last visible field and carries
                // Done.
                volumeInput1.setImeOptions(EditorInfo.IME_ACTION_DONE);
                volumeInput2.setImeOptions(EditorInfo.IME_ACTION_NONE);
                energyInput.requestFocus();
                break;
            // Any other mode leaves unitAdapter, the image and the visibilities as they were.
            default:
                break;
        }
        // Runs for every mode, so after a mode change the answer spinner always lists the units of
        // the unknown.
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        answerSpinner.setAdapter(unitAdapter);
        ViewUtils.animateView(mEquationButton);
        ViewUtils.animateView(calcButton);
    }

    /**
     * Also puts the answer back to a dash, so an old result never stays next to an error.
     */
    public final void showError(Context context, TextInputLayout textInputLayout, String errorMessage) {
        textInputLayout.setError(errorMessage);
        textInputLayout.requestFocus();
        showKeyboard(context, textInputLayout);
        showResult(null);
    }

    public final void showResult(Double resultValue) {
        if (resultValue != null) {
            // The unit text is read from the answer spinner's current item, and this cast requires
            // that item to be a String.
            mAnswerTextView.setText(Html.fromHtml(appendAnswer(answerSymbol, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), resultValue)));
            hideKeyboard(mContext, volumeInput2);
            ((FormulaActivity) mContext).collapseAppBar();
            // A successful result removes any error still shown on the inputs.
            clearErrors();
        } else {
            mAnswerTextView.setText("-");
        }
    }
}
