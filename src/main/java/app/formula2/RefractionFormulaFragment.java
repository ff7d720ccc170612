/*
 * Solves a four-variable refraction relation between two refraction indices and two angles for
 * whichever one the current mode marks as unknown. onModeChanged stores the mode, updateUnits
 * hides the unknown's row and picks the answer units and keyboard actions, and reset blanks inputs
 * and values. The calculate method, run by the calc button, the keyboard Done action or some
 * spinner changes, parses the visible inputs in a fixed order, converts angles to unit index 1,
 * hands them to PhysicsFormulas and shows the answer in the answer spinner's unit. The first
 * failing step flags one field and stops.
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

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;
import formula.ui.CopyResultLongClickListener;
import formula.ui.DispatchingAnimatorListener;

/**
 * Holds one shared state: the views bound in onCreateView, the mode in unitIndex and the last
 * parsed values. It is its own click, editor, spinner and text listener, so each callback tells
 * its sources apart by view id, Editable identity or action id.
 */
public class RefractionFormulaFragment extends CalculatorFragment implements ModeChangeListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, TextWatcher {

    public Context context;
    /**
     * Mode 0 to 3 selecting the unknown, in the order of formulaImages, labelResIds and
     * symbolResIds: 0 first index, 1 second index, 2 incidence angle, 3 refraction angle.
     */
    public int unitIndex = 0;
    public FormulaChoiceListener listener;
    /**
     * Created in onViewCreated, so calculate must not run before the view exists.
     */
    public PhysicsFormulas calculator;
    /**
     * Rebuilt by updateUnits on each mode change and attached only to answerSpinner; its items are
     * read back as String in showResult.
     */
    public ArrayAdapter unitAdapter;
    public ImageButton equationButton;

    public TextInputEditText refraction1Input;
    public TextInputEditText refraction2Input;
    public TextInputEditText angle1Input;
    public TextInputEditText angle2Input;

    public TextInputLayout refraction1Layout;
    public TextInputLayout refraction2Layout;
    public TextInputLayout angle1Layout;
    public TextInputLayout angle2Layout;

    public TextView unknownLabel;
    public TextView answerView;
    public ImageButton copyButton;

    public TextView refraction1Label;
    public TextView refraction2Label;
    public TextView angle1Label;
    public TextView angle2Label;

    public Spinner answerSpinner;
    public Spinner refraction1Spinner;
    public Spinner refraction2Spinner;
    public Spinner angle1Spinner;
    public Spinner angle2Spinner;

    public LinearLayout refraction1Row;
    public LinearLayout refraction2Row;
    public LinearLayout angle1Row;
    public LinearLayout angle2Row;

    public Button calcButton;

    /**
     * firstValue to fourthValue hold the first index, second index, incidence angle and refraction
     * angle from the last calculate, angles in unit index 1; reset sets all of them and
     * resultValue to 0.0.
     */
    public Double firstValue;
    public Double secondValue;
    public Double thirdValue;
    public Double fourthValue;
    /**
     * The value shown to the user; in angle modes it is the computed angle converted to the answer
     * spinner's unit, so it can differ from thirdValue or fourthValue.
     */
    public Double resultValue;

    /**
     * Symbol of the current unknown, set by updateUnits and passed to appendAnswer when a result
     * is shown.
     */
    public String unitSymbol;
    /**
     * These three arrays are indexed by mode and must keep the same length and order; updateUnits
     * reads them with unitIndex and the equation dialog pairs labels with images by position.
     */
    public final int[] formulaImages = {R.drawable.img_calc_f4_refraction_light_n1,
            R.drawable.img_calc_f4_refraction_light_n2,
            R.drawable.img_calc_f4_refraction_light_theta_i,
            R.drawable.img_calc_f4_refraction_light_theta_r
    };

    public final int[] labelResIds = {
            R.string.var_refraction_index_1,
            R.string.var_refraction_index_2,
            R.string.var_angle_incidence,
            R.string.var_angle_refraction
    };

    public final int[] symbolResIds = {
            R.string.var_refraction_symbol_n1,
            R.string.var_refraction_symbol_n2,
            R.string.var_angle_symbol_theta_i,
            R.string.var_angle_symbol_theta_r
    };

    public final DispatchingAnimatorListener copyCallback = new DispatchingAnimatorListener(17, this);
    public final CopyResultLongClickListener copyLongClickListener = new CopyResultLongClickListener(this, 8);

    /**
     * Units are updated before reset so that reset's focus choice already follows the new mode;
     * every mode switch discards the entered values.
     */
    @Override
    public void onModeChanged(int modeIndex) {
        this.unitIndex = modeIndex;
        this.updateUnits();
        this.reset();
    }

    /**
     * The host must implement FormulaChoiceListener or attaching fails with a RuntimeException;
     * later code also casts this context and listener to FormulaActivity, so the host has to be
     * that activity as well.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FormulaChoiceListener) {
            this.listener = (FormulaChoiceListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
        }
    }

    /**
     * Needed so onCreateOptionsMenu is called and the erase item appears.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_formula, menu);
    }

    /**
     * Only looks up views; texts, listeners and mode setup wait for onViewCreated, so nothing here
     * may be used before then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_f4_refraction_light, container, false);

        this.equationButton = root.findViewById(R.id.imb_equation);
        this.copyButton = root.findViewById(R.id.imb_copy);

        this.unknownLabel = root.findViewById(R.id.txv_unknown);
        this.answerView = root.findViewById(R.id.txv_answer);

        this.refraction1Label = root.findViewById(R.id.txv_refraction_1);
        this.refraction2Label = root.findViewById(R.id.txv_refraction_2);
        this.angle1Label = root.findViewById(R.id.txv_angle_1);
        this.angle2Label = root.findViewById(R.id.txv_angle_2);

        this.refraction1Row = root.findViewById(R.id.lnl_refraction_1);
        this.refraction2Row = root.findViewById(R.id.lnl_refraction_2);
        this.angle1Row = root.findViewById(R.id.lnl_angle_1);
        this.angle2Row = root.findViewById(R.id.lnl_angle_2);

        this.refraction1Input = root.findViewById(R.id.tie_refraction_1);
        this.refraction2Input = root.findViewById(R.id.tie_refraction_2);
        this.angle1Input = root.findViewById(R.id.tie_angle_1);
        this.angle2Input = root.findViewById(R.id.tie_angle_2);

        this.refraction1Layout = root.findViewById(R.id.til_refraction_1);
        this.refraction2Layout = root.findViewById(R.id.til_refraction_2);
        this.angle1Layout = root.findViewById(R.id.til_angle_1);
        this.angle2Layout = root.findViewById(R.id.til_angle_2);

        this.refraction1Spinner = root.findViewById(R.id.spn_refraction_1);
        this.refraction2Spinner = root.findViewById(R.id.spn_refraction_2);
        this.angle1Spinner = root.findViewById(R.id.spn_angle_1);
        this.angle2Spinner = root.findViewById(R.id.spn_angle_2);

        this.answerSpinner = root.findViewById(R.id.spn_answer);

        this.calcButton = root.findViewById(R.id.btn_calc);

        return root;
    }

    /**
     * Only the erase action is handled, by resetting the whole form; other items return false so
     * the host can handle them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_erase) {
            return false;
        } else {
            this.reset();
            return true;
        }
    }

    /**
     * Labels, hints and listeners are wired first, then the calculator is built and the mode
     * applied. Each clear-icon listener gets its field's index, 0 to 3 in the same order as the
     * arrays.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        this.refraction1Label.setText(this.getResources().getString(this.symbolResIds[0]));
        this.refraction2Label.setText(this.getResources().getString(this.symbolResIds[1]));
        this.angle1Label.setText(this.getResources().getString(this.symbolResIds[2]));
        this.angle2Label.setText(this.getResources().getString(this.symbolResIds[3]));

        this.refraction1Layout.setHint(this.getResources().getString(this.labelResIds[0]));
        this.refraction2Layout.setHint(this.getResources().getString(this.labelResIds[1]));
        this.angle1Layout.setHint(this.getResources().getString(this.labelResIds[2]));
        this.angle2Layout.setHint(this.getResources().getString(this.labelResIds[3]));

        this.refraction1Layout.setEndIconOnClickListener(new ClearFieldClickListener(this, 0));
        this.refraction2Layout.setEndIconOnClickListener(new ClearFieldClickListener(this, 1));
        this.angle1Layout.setEndIconOnClickListener(new ClearFieldClickListener(this, 2));
        this.angle2Layout.setEndIconOnClickListener(new ClearFieldClickListener(this, 3));

        this.equationButton.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);
        this.copyButton.setOnLongClickListener(this.copyLongClickListener);

        this.refraction1Input.setOnEditorActionListener(this);
        this.refraction2Input.setOnEditorActionListener(this);
        this.angle1Input.setOnEditorActionListener(this);
        this.angle2Input.setOnEditorActionListener(this);

        this.refraction1Input.addTextChangedListener(this);
        this.refraction2Input.addTextChangedListener(this);
        this.angle1Input.addTextChangedListener(this);
        this.angle2Input.addTextChangedListener(this);

        this.refraction1Spinner.setOnItemSelectedListener(this);
        this.refraction2Spinner.setOnItemSelectedListener(this);
        this.angle1Spinner.setOnItemSelectedListener(this);
        this.angle2Spinner.setOnItemSelectedListener(this);
        this.answerSpinner.setOnItemSelectedListener(this);

        this.calcButton.setOnClickListener(this);

        ((FormulaActivity) this.context).setCollapsingTitle(this.getResources().getString(R.string.subgroup_f4_refraction_light_title));
        ((FormulaActivity) this.context).setHeaderImage(R.drawable.img_f4_refraction_light);

        this.calculator = new PhysicsFormulas(this.context, 1);

        // updateUnits must come before reset: it attaches the answer adapter whose position 0
        // reset selects, and sets the unitSymbol a later result needs.
        this.updateUnits();
        this.reset();
    }

    /**
     * Flags a field whose text has reached getTieMaxLength, finding it by comparing the Editable
     * reference with each input's. Shorter text clears the errors of all four fields, including
     * one calculate set. Example: if the limit were 12, typing the twelfth digit shows the
     * overflow message, and deleting one digit removes every error.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() >= this.getTieMaxLength()) {
            TextInputLayout layout;
            if (editable == this.refraction1Input.getEditableText()) {
                layout = this.refraction1Layout;
            } else if (editable == this.refraction2Input.getEditableText()) {
                layout = this.refraction2Layout;
            } else if (editable == this.angle1Input.getEditableText()) {
                layout = this.angle1Layout;
            } else {
                // An Editable that belongs to none of the four inputs is ignored.
                if (editable != this.angle2Input.getEditableText()) return;
                layout = this.angle2Layout;
            }

            layout.setError(getOverflowMessage(2));
        } else {
            this.clearErrors();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Dispatches by view id: calc runs calculate, copy plays a click animation with copyCallback,
     * and the equation button opens the choice dialog.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.btn_calc) {
            this.calculate();
        } else if (viewId == R.id.imb_copy) {
            ViewUtils.animateClick(this.copyButton, this.copyCallback);
        } else if (viewId == R.id.imb_equation) {
            Resources resources = this.context.getResources();
            // One entry per mode, label and formula image paired by index, so the dialog lists the
            // four unknowns in the order unitIndex uses.
            ArrayList<IdTextParcelable> parcel = new ArrayList<>();
            for (int i = 0; i < formulaImages.length; ++i) {
                int imgId = formulaImages[i];
                String label = resources.getString(labelResIds[i]);
                parcel.add(new IdTextParcelable(label, imgId));
            }
            ((FormulaActivity) this.listener).showChoiceDialog(parcel);
        }

    }

    /**
     * Only the Done action computes; updateUnits gives Done to the last visible field of each mode
     * and Next to the others, so only that last field triggers a calculation from the keyboard.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.calculate();
            return true;
        } else {
            return false;
        }
    }

    /**
     * A spinner change recomputes when atMostOneEmpty accepts the four inputs, the hidden unknown
     * among them, so the answer follows a newly chosen unit at once; otherwise the old result is
     * blanked.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (atMostOneEmpty(new EditText[]{this.refraction1Input, this.refraction2Input, this.angle1Input, this.angle2Input}))
            this.calculate();
        else this.showResult(null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Each mode reads only the three visible inputs, in the order first index, second index,
     * incidence angle, refraction angle, skipping the unknown. Each parse has its own try, so the
     * first bad field gets the error and ends the calculation; later fields are not checked.
     * Angles are converted from their spinner's unit to unit index 1 before use.
     */
    public void calculate() {

        // A unitIndex outside 0 to 3 matches no case, so nothing is computed or shown.
        switch (this.unitIndex) {
            case 0:
                try {
                    this.secondValue = UnitConverter.parseInput(this.context, this.refraction2Input);
                } catch (NumberFormatException | NullPointerException e) {
                    this.showError(this.context, this.refraction2Layout, e.getMessage());
                    return;
                }

                // The conversion shares the parse's try, so a conversion failure of either listed
                // type is also reported on this angle's field.
                try {
                    this.thirdValue = UnitConverter.parseInput(this.context, this.angle1Input);
                    this.thirdValue = UnitConverter.convertAngle(this.thirdValue, this.angle1Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    this.showError(this.context, this.angle1Layout, e.getMessage());
                    return;
                }

                try {
                    this.fourthValue = UnitConverter.parseInput(this.context, this.angle2Input);
                    this.fourthValue = UnitConverter.convertAngle(this.fourthValue, this.angle2Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    this.showError(this.context, this.angle2Layout, e.getMessage());
                    return;
                }

                // The computed first index is kept both as firstValue and as the displayed result,
                // with no unit conversion since this mode's answer units are dimensionless.
                try {
                    this.resultValue = this.calculator.sineLawSide(this.secondValue, this.thirdValue, this.fourthValue);
                    this.firstValue = this.resultValue;
                } catch (ArithmeticException e) {
                    this.showError(this.context, this.angle1Layout, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    // an incidence angle above 2π rad is blamed on its own field
                    this.showError(this.context, (this.thirdValue > 6.283185307179586) ? this.angle1Layout : this.angle2Layout, e.getMessage());
                    return;
                }

                this.showResult(this.resultValue);
                break;

            // Mirror of case 0 with the second index as unknown; a calculation ArithmeticException
            // is shown on the refraction angle field instead of the incidence one.
            case 1:
                try {
                    this.firstValue = UnitConverter.parseInput(this.context, this.refraction1Input);
                } catch (NumberFormatException | NullPointerException e) {
                    this.showError(this.context, this.refraction1Layout, e.getMessage());
                    return;
                }

                try {
                    this.thirdValue = UnitConverter.parseInput(this.context, this.angle1Input);
                    this.thirdValue = UnitConverter.convertAngle(this.thirdValue, this.angle1Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    this.showError(this.context, this.angle1Layout, e.getMessage());
                    return;
                }

                try {
                    this.fourthValue = UnitConverter.parseInput(this.context, this.angle2Input);
                    this.fourthValue = UnitConverter.convertAngle(this.fourthValue, this.angle2Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    this.showError(this.context, this.angle2Layout, e.getMessage());
                    return;
                }

                try {
                    this.secondValue = this.calculator.sineLawOtherSide(this.firstValue, this.thirdValue, this.fourthValue);
                    this.resultValue = this.secondValue;
                } catch (ArithmeticException e) {
                    this.showError(this.context, this.angle2Layout, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    this.showError(this.context, (this.thirdValue > 6.283185307179586) ? this.angle1Layout : this.angle2Layout, e.getMessage());
                    return;
                }

                this.showResult(this.resultValue);
                break;

            case 2:
                try {
                    this.firstValue = UnitConverter.parseInput(this.context, this.refraction1Input);
                } catch (NumberFormatException | NullPointerException e) {
                    this.showError(this.context, this.refraction1Layout, e.getMessage());
                    return;
                }

                try {
                    this.secondValue = UnitConverter.parseInput(this.context, this.refraction2Input);
                } catch (NumberFormatException | NullPointerException e) {
                    this.showError(this.context, this.refraction2Layout, e.getMessage());
                    return;
                }

                try {
                    this.fourthValue = UnitConverter.parseInput(this.context, this.angle2Input);
                    this.fourthValue = UnitConverter.convertAngle(this.fourthValue, this.angle2Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    this.showError(this.context, this.angle2Layout, e.getMessage());
                    return;
                }

                // thirdValue keeps the angle in unit index 1 while resultValue holds it in the
                // answer spinner's unit; because convertAngle sits in this try, a failure there is
                // also reported on an index field.
                try {
                    this.thirdValue = this.calculator.angleFromSine(this.firstValue, this.secondValue, this.fourthValue);
                    this.resultValue = UnitConverter.convertAngle(this.thirdValue, 1, this.answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    this.showError(this.context, this.refraction1Layout, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    this.showError(this.context, this.refraction2Layout, e.getMessage());
                    return;
                }

                this.showResult(this.resultValue);
                break;

            case 3:
                try {
                    this.firstValue = UnitConverter.parseInput(this.context, this.refraction1Input);
                } catch (NumberFormatException | NullPointerException e) {
                    this.showError(this.context, this.refraction1Layout, e.getMessage());
                    return;
                }

                try {
                    this.secondValue = UnitConverter.parseInput(this.context, this.refraction2Input);
                } catch (NumberFormatException | NullPointerException e) {
                    this.showError(this.context, this.refraction2Layout, e.getMessage());
                    return;
                }

                try {
                    this.thirdValue = UnitConverter.parseInput(this.context, this.angle1Input);
                    this.thirdValue = UnitConverter.convertAngle(this.thirdValue, this.angle1Spinner.getSelectedItemPosition(), 1);
                } catch (NumberFormatException | NullPointerException e) {
                    this.showError(this.context, this.angle1Layout, e.getMessage());
                    return;
                }

                // Same pattern as case 2 for the refraction angle, but the error fields are
                // swapped: ArithmeticException marks the second index and IllegalArgumentException
                // the first.
                try {
                    this.fourthValue = this.calculator.angleFromSineAlt(this.firstValue, this.secondValue, this.thirdValue);
                    this.resultValue = UnitConverter.convertAngle(this.fourthValue, 1, this.answerSpinner.getSelectedItemPosition());
                } catch (ArithmeticException e) {
                    this.showError(this.context, this.refraction2Layout, e.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    this.showError(this.context, this.refraction1Layout, e.getMessage());
                    return;
                }

                this.showResult(this.resultValue);
                break;
        }

    }

    /**
     * Blanks every input and value and puts all five spinners on position 0, then focuses the
     * first visible input: the second index in mode 0, where the first is hidden, otherwise the
     * first index. Emptying the inputs fires afterTextChanged, which clears errors too.
     */
    public void reset() {
        this.firstValue = this.secondValue = this.thirdValue = this.fourthValue = this.resultValue = 0.0;

        this.refraction1Spinner.setSelection(0);
        this.refraction2Spinner.setSelection(0);
        this.angle1Spinner.setSelection(0);
        this.angle2Spinner.setSelection(0);
        this.answerSpinner.setSelection(0);

        this.refraction1Input.setText("");
        this.refraction2Input.setText("");
        this.angle1Input.setText("");
        this.angle2Input.setText("");

        this.showResult(null);
        this.clearErrors();

        TextInputEditText field = this.unitIndex == 0 ? this.refraction2Input : this.refraction1Input;
        field.requestFocus();
    }

    /**
     * Empties one field and refocuses it; the old result is blanked because it no longer matches
     * the inputs.
     */
    public void clearField(TextInputEditText field) {
        field.setText("");
        field.requestFocus();

        this.showResult(null);
        this.clearErrors();
    }

    /**
     * Clears all four fields, not just one; disabling errors after nulling the message lets each
     * TextInputLayout drop its error area.
     */
    public void clearErrors() {
        this.refraction1Layout.setError(null);
        this.refraction2Layout.setError(null);
        this.angle1Layout.setError(null);
        this.angle2Layout.setError(null);

        this.refraction1Layout.setErrorEnabled(false);
        this.refraction2Layout.setErrorEnabled(false);
        this.angle1Layout.setErrorEnabled(false);
        this.angle2Layout.setErrorEnabled(false);
    }

    /**
     * Applies the current mode: answer unit list (dimensionless for the indices, angle units for
     * the angles), equation image, unknown label and unitSymbol, hides the unknown's row, and sets
     * keyboard actions so Next walks the visible fields and Done sits on the last one.
     */
    public void updateUnits() {
        Resources resources = this.context.getResources();

        switch (this.unitIndex) {
            case 0:
                this.unitAdapter = this.createSpinnerAdapter(R.array.units_dimensionless);

                this.equationButton.setImageResource(this.formulaImages[0]);
                this.unknownLabel.setText(resources.getString(this.labelResIds[0]));
                this.unitSymbol = resources.getString(this.symbolResIds[0]);

                // The hidden row is the unknown; it gets IME_ACTION_NONE and focus goes to the
                // first visible input.
                this.refraction1Row.setVisibility(View.GONE);
                this.refraction2Row.setVisibility(View.VISIBLE);
                this.angle1Row.setVisibility(View.VISIBLE);
                this.angle2Row.setVisibility(View.VISIBLE);

                this.refraction1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                this.refraction2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.angle1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.angle2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                this.refraction2Input.requestFocus();
                break;

            case 1:
                this.unitAdapter = this.createSpinnerAdapter(R.array.units_dimensionless);

                this.equationButton.setImageResource(this.formulaImages[1]);
                this.unknownLabel.setText(resources.getString(this.labelResIds[1]));
                this.unitSymbol = resources.getString(this.symbolResIds[1]);

                this.refraction1Row.setVisibility(View.VISIBLE);
                this.refraction2Row.setVisibility(View.GONE);
                this.angle1Row.setVisibility(View.VISIBLE);
                this.angle2Row.setVisibility(View.VISIBLE);

                this.refraction1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.refraction2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                this.angle1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.angle2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                this.refraction1Input.requestFocus();
                break;

            case 2:
                this.unitAdapter = this.createSpinnerAdapter(R.array.units_angle);

                this.equationButton.setImageResource(this.formulaImages[2]);
                this.unknownLabel.setText(resources.getString(this.labelResIds[2]));
                this.unitSymbol = resources.getString(this.symbolResIds[2]);

                this.refraction1Row.setVisibility(View.VISIBLE);
                this.refraction2Row.setVisibility(View.VISIBLE);
                this.angle1Row.setVisibility(View.GONE);
                this.angle2Row.setVisibility(View.VISIBLE);

                this.refraction1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.refraction2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.angle1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
                this.angle2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

                this.refraction1Input.requestFocus();
                break;

            case 3:
                this.unitAdapter = this.createSpinnerAdapter(R.array.units_angle);

                this.equationButton.setImageResource(this.formulaImages[3]);
                this.unknownLabel.setText(resources.getString(this.labelResIds[3]));
                this.unitSymbol = resources.getString(this.symbolResIds[3]);

                this.refraction1Row.setVisibility(View.VISIBLE);
                this.refraction2Row.setVisibility(View.VISIBLE);
                this.angle1Row.setVisibility(View.VISIBLE);
                this.angle2Row.setVisibility(View.GONE);

                this.refraction1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.refraction2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                this.angle1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                this.angle2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);

                this.refraction1Input.requestFocus();
                break;
        }

        // Every case above assigns unitAdapter, so for unitIndex 0 to 3 it is set before use here.
        this.unitAdapter.setDropDownViewResource(17367049);
        this.answerSpinner.setAdapter(this.unitAdapter);

        ViewUtils.animateView(this.equationButton);
        ViewUtils.animateView(this.calcButton);
    }

    /**
     * Marks one field, focuses it and opens the keyboard for correction; the previous result is
     * blanked so no old answer stays beside an error.
     */
    public void showError(Context context, TextInputLayout inputLayout, String errorMessage) {
        inputLayout.setError(errorMessage);
        inputLayout.requestFocus();

        showKeyboard(context, inputLayout);
        this.showResult(null);
    }

    /**
     * A non-null result is formatted by appendAnswer with unitSymbol and the selected answer
     * unit's text, which must be a String, and rendered as HTML; the keyboard is hidden, the app
     * bar collapsed and all errors cleared. Null shows a dash.
     */
    public void showResult(Double result) {
        if (result != null) {
            this.answerView.setText(Html.fromHtml(this.appendAnswer(this.unitSymbol, (String) this.answerSpinner.getItemAtPosition(this.answerSpinner.getSelectedItemPosition()), result)));
            // angle2Input is passed in every mode, even when its row is hidden.
            hideKeyboard(this.context, this.angle2Input);
            ((FormulaActivity) this.context).collapseAppBar();
            this.clearErrors();
        } else {
            this.answerView.setText("-");
        }

    }
}
