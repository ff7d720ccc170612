/*
 * Runs a four-mode calculator screen built on two masses, a distance and a force, where the mode
 * picks which of the four is unknown and hides its input row. onCreateView only binds the views;
 * onViewCreated fills labels, hints and unit spinners, registers this object as the click, editor,
 * text and spinner listener, and then calls updateMode before reset. calculate is reached from the
 * calc button, the keyboard's Done action or, when the inputs allow it, a unit spinner change. It
 * parses and converts each known field, calls one PhysicsFormulas method, and passes either the
 * converted answer to showResult or a field error to showError. The host context must implement
 * FormulaChoiceListener and is also cast to FormulaActivity for the title, header image, choice
 * dialog and app bar.
 */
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
import app.calc.PhysicsFormulas;
import app.clip.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

/**
 * Acts as its own click, editor-action, spinner and text listener, so each callback tells its
 * source apart by view id, action id or which Editable changed. The mode index 0 to 3 selects the
 * unknown in the same order as equationImages, variableNames and variableSymbols: force, bigger
 * mass, smaller mass, distance.
 */
public class GravitationalForceFragment extends CalculatorFragment
	implements ModeChangeListener, View.OnClickListener,
	TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener,
	TextWatcher
{

    /**
     * Index of the unknown quantity: 0 computes force, 1 the bigger mass, 2 the smaller mass and 3
     * the distance. For a value outside 0 to 3, calculate does nothing, and updateMode only
     * re-applies the answer adapter and plays the button animations.
     */
    public int mode = 0;

    /**
     * Set in onAttach from the host context; onClick casts it to FormulaActivity to open the
     * equation choice dialog.
     */
    public FormulaChoiceListener formulaListener;
    /**
     * Host context kept from onAttach and used for resources, parsing, keyboard calls and the
     * FormulaActivity casts; it is unset until onAttach runs.
     */
    public Context context24;

    /**
     * Equation images indexed by mode; onClick pairs entry i with variableNames[i], so the two
     * arrays must keep the same length and order.
     */
    public final int[] equationImages = new int[]{
            R.drawable.img_calc_f1_gravitational_force_universal_f,
            R.drawable.img_calc_f1_gravitational_force_universal_m1,
            R.drawable.img_calc_f1_gravitational_force_universal_m2,
            R.drawable.img_calc_f1_gravitational_force_universal_d};

    /**
     * Hint and unknown-label strings in mode order; onViewCreated uses indexes 0 to 3 for the four
     * input hints.
     */
    public final int[] variableNames = new int[]{R.string.var_force,
            R.string.var_mass_bigger, R.string.var_mass_smaller,
            R.string.var_length_distance_mass};

    /**
     * Symbols shown beside each input; for the current mode, updateMode copies one into
     * formulaSymbol for the answer text.
     */
    public final int[] variableSymbols = new int[]{R.string.var_force_symbol_f,
            R.string.var_mass_symbol_bm, R.string.var_mass_symbol_sm,
            R.string.var_length_symbol_d};

    /**
     * Values read or computed by calculate, held after conversion at a fixed unit index: 4 for
     * force, 0 for masses and distance. They are null until the first reset, which sets them to
     * 0.0.
     */
    public Double force;
    public Double massBigger;
    public Double massSmaller;
    public Double distance;
    /**
     * The computed unknown after conversion into the answer spinner's selected unit.
     */
    public Double result;

    /**
     * The equation button opens the choice dialog, and the copy button starts the copy animation
     * on tap and uses copyLongClickListener on long press.
     */
    public ImageButton equationButton;
    public ImageButton copyButton;

    public TextView unknownLabel;
    public TextView answerView;
    public TextView forceHugeLabel;
    public TextView massBiggerLabel;
    public TextView massSmallerLabel;
    public TextView lengthHugeLabel;
    public LinearLayout forceHugeLayout;
    public LinearLayout massBiggerLayout;
    public LinearLayout massSmallerLayout;
    public LinearLayout lengthHugeLayout;
    /**
     * The four inputs share this fragment as TextWatcher and editor-action listener; each matches
     * the TextInputLayout declared below it in the same order.
     */
    public TextInputEditText forceInput;
    public TextInputEditText massBiggerInput;
    public TextInputEditText massSmallerInput;
    public TextInputEditText lengthInput;
    public TextInputLayout forceInputLayout;
    public TextInputLayout massBiggerInputLayout;
    public TextInputLayout massSmallerInputLayout;
    public TextInputLayout lengthInputLayout;

    /**
     * One unit spinner per input plus answerUnitSpinner, whose adapter updateMode swaps to match
     * the kind of unit of the unknown.
     */
    public Spinner forceUnitSpinner;
    public Spinner massBiggerUnitSpinner;
    public Spinner massSmallerUnitSpinner;
    public Spinner lengthUnitSpinner;
    public Spinner answerUnitSpinner;

    /**
     * Adapter built by updateMode from the unknown's unit list and installed on answerUnitSpinner;
     * reset's index choice relies on it being in place.
     */
    public UnitSpinnerAdapter currentUnitAdapter;

    public Button calcButton;

    /**
     * Symbol of the current unknown, set by updateMode and written into the answer by showResult.
     */
    public String formulaSymbol;

    /**
     * Created in onViewCreated; calculate calls it, so calculating before onViewCreated would
     * dereference null.
     */
    public PhysicsFormulas calculator;

    /**
     * Passed to ViewUtils.animateClick when the copy button is tapped.
     */
    public final androidx.appcompat.widget.AnimationEndAction copyAction = new androidx.appcompat.widget.AnimationEndAction(29, this);

    /**
     * Installed as the copy button's long-click listener in onViewCreated.
     */
    public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(20, this);

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);

        // Fails with a RuntimeException when the host does not implement FormulaChoiceListener,
        // before any view work depends on it.
        if (context instanceof FormulaChoiceListener)
            this.formulaListener = (FormulaChoiceListener) context;
        else
            throw new RuntimeException(context +
            	" Must implements OnFormulaChoiceListener()!");

        // Stored only after the check, so context24 is set only for a host that passed it.
        this.context24 = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the erase action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Adds the menu whose erase item onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_formula, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false; the fragment framework attaches the returned view to
        // the container itself.
        View view = inflater.inflate(
        	R.layout.fragment_f1_force_gravitational,
        	container,
        	false
        );

        // Only looks views up; all configuration waits for onViewCreated, and any method touching
        // these fields before this returns would hit null.
        this.equationButton = (ImageButton)
        	view.findViewById(R.id.imb_equation);
        this.copyButton = (ImageButton)
        	view.findViewById(R.id.imb_copy);

        this.unknownLabel = (TextView)
        	view.findViewById(R.id.txv_unknown);
        this.answerView = (TextView)
        	view.findViewById(R.id.txv_answer);
        this.forceHugeLabel = (TextView)
        	view.findViewById(R.id.txv_force_huge_1);
        this.massBiggerLabel = (TextView)
        	view.findViewById(R.id.txv_mass_huge_1);
        this.massSmallerLabel = (TextView)
        	view.findViewById(R.id.txv_mass_huge_2);
        this.lengthHugeLabel = (TextView)
        	view.findViewById(R.id.txv_length_huge_1);

        this.forceHugeLayout = (LinearLayout)
        	view.findViewById(R.id.lnl_force_huge_1);
        this.massBiggerLayout = (LinearLayout)
        	view.findViewById(R.id.lnl_mass_huge_1);
        this.massSmallerLayout = (LinearLayout)
        	view.findViewById(R.id.lnl_mass_huge_2);
        this.lengthHugeLayout = (LinearLayout)
        	view.findViewById(R.id.lnl_length_huge_1);

        this.forceInput = (TextInputEditText)
        	view.findViewById(R.id.tie_force_huge_1);
        this.massBiggerInput = (TextInputEditText)
        	view.findViewById(R.id.tie_mass_huge_1);
        this.massSmallerInput = (TextInputEditText)
        	view.findViewById(R.id.tie_mass_huge_2);
        this.lengthInput = (TextInputEditText)
        	view.findViewById(R.id.tie_length_huge_1);

        this.forceInputLayout = (TextInputLayout)
        	view.findViewById(R.id.til_force_huge_1);
        this.massBiggerInputLayout = (TextInputLayout)
        	view.findViewById(R.id.til_mass_huge_1);
        this.massSmallerInputLayout = (TextInputLayout)
        	view.findViewById(R.id.til_mass_huge_2);
        this.lengthInputLayout = (TextInputLayout)
        	view.findViewById(R.id.til_length_huge_1);

        this.forceUnitSpinner = (Spinner)
        	view.findViewById(R.id.spn_force_huge_1);
        this.massBiggerUnitSpinner = (Spinner)
        	view.findViewById(R.id.spn_mass_huge_1);
        this.massSmallerUnitSpinner = (Spinner)
        	view.findViewById(R.id.spn_mass_huge_2);
        this.lengthUnitSpinner = (Spinner)
        	view.findViewById(R.id.spn_length_huge_1);
        this.answerUnitSpinner = (Spinner)
        	view.findViewById(R.id.spn_answer);

        this.calcButton = (Button)
        	view.findViewById(R.id.btn_calc);

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Erase clears all inputs and the answer and returns true to consume the item; returning
        // false lets the activity or other fragments handle other items.
        if (item.getItemId() == R.id.action_erase)
        {
            reset();
            return true;
        }

        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Symbol labels are set from HTML string resources in the index order shared with
        // variableNames.
        androidx.activity.Labels.setHtml(this.getResources(),
                this.variableSymbols[0], this.forceHugeLabel);
        androidx.activity.Labels.setHtml(this.getResources(),
                this.variableSymbols[1], this.massBiggerLabel);
        androidx.activity.Labels.setHtml(this.getResources(),
                this.variableSymbols[2], this.massSmallerLabel);
        androidx.activity.Labels.setHtml(this.getResources(),
                this.variableSymbols[3], this.lengthHugeLabel);

        this.forceInputLayout.setHint(
                this.getResources().getString(this.variableNames[0])
        );
        this.massBiggerInputLayout.setHint(
                this.getResources().getString(this.variableNames[1])
        );
        this.massSmallerInputLayout.setHint(
                this.getResources().getString(this.variableNames[2])
        );
        this.lengthInputLayout.setHint(
                this.getResources().getString(this.variableNames[3])
        );

        // Each FieldClearListener gets this fragment plus a field index 0 to 3, in the force,
        // bigger mass, smaller mass, distance order.
        this.forceInputLayout.setEndIconOnClickListener(
                new FieldClearListener(this, 0)
        );
        this.massBiggerInputLayout.setEndIconOnClickListener(
                new FieldClearListener(this, 1)
        );
        this.massSmallerInputLayout.setEndIconOnClickListener(
                new FieldClearListener(this, 2)
        );
        this.lengthInputLayout.setEndIconOnClickListener(
                new FieldClearListener(this, 3)
        );

        // Both mass spinners share one unit list, so a position means the same unit in either one.
        // answerUnitSpinner is not set here because updateMode gives it the unknown's list.
        this.forceUnitSpinner.setAdapter(
                this.createUnitAdapter(R.array.units_force_huge)
        );
        this.massBiggerUnitSpinner.setAdapter(
                this.createUnitAdapter(R.array.units_mass_huge)
        );
        this.massSmallerUnitSpinner.setAdapter(
                this.createUnitAdapter(R.array.units_mass_huge)
        );
        this.lengthUnitSpinner.setAdapter(
                this.createUnitAdapter(R.array.units_length_huge)
        );

        // All five spinners, including the answer spinner, route to onItemSelected; the three
        // buttons route to onClick, which separates them by id.
        this.equationButton.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);
        this.copyButton.setOnLongClickListener(this.copyLongClickListener);
        // Editor actions only matter for Done, which updateMode assigns to the last visible field
        // of each mode.
        this.forceInput.setOnEditorActionListener(this);
        this.massBiggerInput.setOnEditorActionListener(this);
        this.massSmallerInput.setOnEditorActionListener(this);
        this.lengthInput.setOnEditorActionListener(this);
        this.forceInput.addTextChangedListener(this);
        this.massBiggerInput.addTextChangedListener(this);
        this.massSmallerInput.addTextChangedListener(this);
        this.lengthInput.addTextChangedListener(this);
        this.forceUnitSpinner.setOnItemSelectedListener(this);
        this.massBiggerUnitSpinner.setOnItemSelectedListener(this);
        this.massSmallerUnitSpinner.setOnItemSelectedListener(this);
        this.lengthUnitSpinner.setOnItemSelectedListener(this);
        this.answerUnitSpinner.setOnItemSelectedListener(this);
        this.calcButton.setOnClickListener(this);

        ((FormulaActivity) this.context24).setCollapsingTitle(
                this.getResources().getString(R.string.subgroup_f1_gravitation_force_title));
        ((FormulaActivity) this.context24).setHeaderImage(
                R.drawable.img_f1_gravitational_force);

        // Created here, after onAttach supplied the context, and reused by each calculate call.
        this.calculator = new PhysicsFormulas(this.context24,
        	24);

        // updateMode must run first because it installs the answer spinner's adapter, and reset
        // then selects an index in it; both read the current mode.
        this.updateMode();
        this.reset();
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // Compares the changed text length with getTieMaxLength; at or past the limit, the field
        // that owns this Editable gets the overflow error.
        if (editable.length() >= this.getTieMaxLength())
        {
            TextInputLayout targetLayout = null;
            // Matches by identity against each field's live Editable, because this one watcher is
            // shared by all four fields; an Editable from no field leaves targetLayout null and no
            // error is shown.
            if (editable == this.forceInput.getEditableText())
                targetLayout = this.forceInputLayout;
            else if (editable == this.massBiggerInput.getEditableText())
                targetLayout = this.massBiggerInputLayout;
            else if (editable == this.massSmallerInput.getEditableText())
                targetLayout = this.massSmallerInputLayout;
            else if (editable == this.lengthInput.getEditableText())
                targetLayout = this.lengthInputLayout;
            if (targetLayout != null)
                targetLayout.setError(this.getOverflowMessage(2));
        }
        else
        {
            // Any edit under the limit clears the errors of all four fields, not just this one,
            // including errors that calculate set.
            this.clearErrors();
        }
    }

    /**
     * Required by TextWatcher; only afterTextChanged does work.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int k)
    {
    }

    @Override
    public final void onClick(View view)
    {
        // Three ids are handled; any other view is ignored.
        int id = view.getId();
        if (id == R.id.btn_calc)
        {
            this.calculate();
        }
        else if (id == R.id.imb_copy)
        {
            // Copying is started through an animation that ends with copyAction, rather than
            // directly in this handler.
            ViewUtils.animateClick(this.copyButton, this.copyAction);
        }
        else if (id == R.id.imb_equation)
        {
            // Builds one choice per mode, so a list position matches a mode index. For example,
            // entry 2 holds the smaller-mass name and equation image 2.
            Resources resources = this.context24.getResources();
            ArrayList<IdTextParcelable> listCaseTexts =
                    new ArrayList<>();
            for (int i = 0; i < this.equationImages.length; i++)
            {
                int idRes = this.equationImages[i];
                String text = resources.getString(this.variableNames[i]);
                listCaseTexts.add(
                        new IdTextParcelable(text, idRes));
            }
            ((FormulaActivity) this.formulaListener).showChoiceDialog(
                    listCaseTexts
            );
        }
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Only Done recalculates and consumes the event; Next and other actions return false so
        // the system can move focus.
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            this.calculate();
            return true;
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Any unit change, including one on the answer spinner, recalculates when
        // CalculatorFragment.atMostOneEmpty accepts the four fields, the hidden unknown field
        // among them; otherwise the answer is reset to a dash.
        if (CalculatorFragment.atMostOneEmpty(new EditText[]{
        	this.forceInput,
                this.massBiggerInput,
                this.massSmallerInput,
                this.lengthInput
        }))
            this.calculate();
        else
            this.showResult(null);
    }

    /**
     * Required by the spinner listener; the previous answer stays.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView)
    {
    }

    /**
     * Required by TextWatcher; length checks happen in afterTextChanged.
     */
    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count)
    {
    }

    @Override
    public final void onModeChanged(int newMode)
    {
        // Stores the new mode before updateMode and reset read it; reset then clears all inputs,
        // so values typed for another unknown are not reused.
        this.mode = newMode;
        this.updateMode();
        this.reset();
    }

    /**
     * Runs the steps for the current mode in order: parse and convert each visible input, then
     * compute the unknown and convert it. A break inside any catch leaves the whole switch, so
     * later fields are not read and no number is shown, while fields set by earlier steps keep
     * their new values. For example, in mode 0 with a bad distance entry, massBigger and
     * massSmaller are updated, the error lands on lengthInputLayout, and force and result keep
     * their previous values.
     */
    public final void calculate()
    {
        // Each step reports a failure on the input field it belongs to
        switch (this.mode)
        {
            // Modes outside 0 to 3 leave the screen as it is.
            default:
                break;
            case 0:
                try
                {
                    // Masses are converted with convertDecimalPower from the chosen unit position
                    // to index 0 before use.
                    this.massBigger = UnitConverter.parseInput(
                            this.context24, this.massBiggerInput);
                    this.massBigger = UnitConverter.convertDecimalPower(
                            this.massBigger, this.massBiggerUnitSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    this.showError(this.context24, this.massBiggerInputLayout, e.getMessage());
                    break;
                }
                try
                {
                    this.massSmaller = UnitConverter.parseInput(
                            this.context24, this.massSmallerInput);
                    this.massSmaller = UnitConverter.convertDecimalPower(
                            this.massSmaller, this.massSmallerUnitSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    this.showError(this.context24, this.massSmallerInputLayout, e.getMessage());
                    break;
                }
                try
                {
                    this.distance = UnitConverter.parseInput(
                            this.context24, this.lengthInput);
                    // Distance uses convertDecimalPrefix to index 0, a different converter from
                    // the one used for masses.
                    this.distance = UnitConverter.convertDecimalPrefix(
                            this.distance, this.lengthUnitSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    this.showError(this.context24, this.lengthInputLayout, e.getMessage());
                    break;
                }
                try
                {
                    // Errors from the computation or the answer conversion in this step are shown
                    // on the distance field.
                    this.force = this.calculator.scaledSquareQuotient(
                    		this.massBigger,
                            this.massSmaller,
                            this.distance
                    );

                    // The force is computed at index 4 and converted from there to the answer
                    // spinner's position; reset selects 4 in mode 0, so both indexes start equal.
                    this.result = UnitConverter.convertPrefixScale(this.force,
                            4, this.answerUnitSpinner.getSelectedItemPosition());
                }
                catch (ArithmeticException e)
                {
                    this.showError(this.context24, this.lengthInputLayout, e.getMessage());
                    break;
                }
                this.showResult(this.result);
                break;
            case 1:
                try
                {
                    this.force = UnitConverter.parseInput(
                            this.context24, this.forceInput);
                    // The force input is converted from its spinner position to index 4, the same
                    // index the force result uses in mode 0.
                    this.force = UnitConverter.convertPrefixScale(this.force,
                            this.forceUnitSpinner.getSelectedItemPosition(), 4);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    this.showError(this.context24, this.forceInputLayout, e.getMessage());
                    break;
                }
                try
                {
                    this.massSmaller = UnitConverter.parseInput(
                            this.context24, this.massSmallerInput);
                    this.massSmaller = UnitConverter.convertDecimalPower(
                            this.massSmaller, this.massSmallerUnitSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    this.showError(this.context24, this.massSmallerInputLayout, e.getMessage());
                    break;
                }
                try
                {
                    this.distance = UnitConverter.parseInput(
                            this.context24, this.lengthInput);
                    this.distance = UnitConverter.convertDecimalPrefix(
                            this.distance, this.lengthUnitSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    this.showError(this.context24, this.lengthInputLayout, e.getMessage());
                    break;
                }
                try
                {
                    // massFromForce receives the force and the known smaller mass;
                    // ArithmeticException goes to the smaller-mass field and
                    // IllegalArgumentException to the force field.
                    this.massBigger = this.calculator.massFromForce(
                    		this.force,
                            this.massSmaller,
                            this.distance
                    );

                    // The mass is computed at index 0 and converted to the answer spinner's
                    // position.
                    this.result = UnitConverter.convertDecimalPower(this.massBigger,
                            0, this.answerUnitSpinner.getSelectedItemPosition());
                }
                catch (ArithmeticException e)
                {
                    this.showError(this.context24, this.massSmallerInputLayout, e.getMessage());
                    break;
                }
                catch (IllegalArgumentException e)
                {
                    this.showError(this.context24, this.forceInputLayout, e.getMessage());
                    break;
                }
                this.showResult(this.result);
                break;
            case 2:
                try
                {
                    this.force = UnitConverter.parseInput(
                            this.context24, this.forceInput);
                    this.force = UnitConverter.convertPrefixScale(this.force,
                            this.forceUnitSpinner.getSelectedItemPosition(), 4);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    this.showError(this.context24, this.forceInputLayout, e.getMessage());
                    break;
                }
                try
                {
                    this.massBigger = UnitConverter.parseInput(
                            this.context24, this.massBiggerInput);
                    this.massBigger = UnitConverter.convertDecimalPower(
                            this.massBigger, this.massBiggerUnitSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    this.showError(this.context24, this.massBiggerInputLayout, e.getMessage());
                    break;
                }
                try
                {
                    this.distance = UnitConverter.parseInput(
                            this.context24, this.lengthInput);
                    this.distance = UnitConverter.convertDecimalPrefix(
                            this.distance, this.lengthUnitSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    this.showError(this.context24, this.lengthInputLayout, e.getMessage());
                    break;
                }
                try
                {
                    // Same call as in mode 1 with the masses' roles swapped: the bigger mass is
                    // the known one, and ArithmeticException is shown on its field.
                    this.massSmaller = this.calculator.massFromForce(
                    		this.force,
                            this.massBigger,
                            this.distance
                    );

                    this.result = UnitConverter.convertDecimalPower(this.massSmaller,
                            0, this.answerUnitSpinner.getSelectedItemPosition());
                }
                catch (ArithmeticException e)
                {
                    this.showError(this.context24, this.massBiggerInputLayout, e.getMessage());
                    break;
                }
                catch (IllegalArgumentException e)
                {
                    this.showError(this.context24, this.forceInputLayout, e.getMessage());
                    break;
                }
                this.showResult(this.result);
                break;
            case 3:
                try
                {
                    this.force = UnitConverter.parseInput(
                            this.context24, this.forceInput);
                    this.force = UnitConverter.convertPrefixScale(this.force,
                            this.forceUnitSpinner.getSelectedItemPosition(), 4);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    this.showError(this.context24, this.forceInputLayout, e.getMessage());
                    break;
                }
                try
                {
                    this.massBigger = UnitConverter.parseInput(
                            this.context24, this.massBiggerInput);
                    this.massBigger = UnitConverter.convertDecimalPower(
                            this.massBigger, this.massBiggerUnitSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    this.showError(this.context24, this.massBiggerInputLayout, e.getMessage());
                    break;
                }
                try
                {
                    this.massSmaller = UnitConverter.parseInput(
                            this.context24, this.massSmallerInput);
                    this.massSmaller = UnitConverter.convertDecimalPower(
                            this.massSmaller, this.massSmallerUnitSpinner.getSelectedItemPosition(), 0);
                }
                catch (NumberFormatException | NullPointerException e)
                {
                    this.showError(this.context24, this.massSmallerInputLayout, e.getMessage());
                    break;
                }
                try
                {
                    // Distance is derived from force and both masses; either exception type is
                    // shown on the force field.
                    this.distance = this.calculator.rootOfScaledProduct(
                    		this.force,
                            this.massBigger,
                            this.massSmaller
                    );

                    // Converted from index 0 with convertDecimalPrefix, matching how the distance
                    // input is read in the other modes.
                    this.result = UnitConverter.convertDecimalPrefix(this.distance,
                            0, this.answerUnitSpinner.getSelectedItemPosition());
                }
                catch (ArithmeticException | IllegalArgumentException e)
                {
                    this.showError(this.context24, this.forceInputLayout, e.getMessage());
                    break;
                }
                this.showResult(this.result);
                break;
        }
    }

    public final void reset()
    {
        // All five values get the same 0.0 object, replacing the nulls they hold before the first
        // reset.
        Double defaultValue = 0.0;
        this.force = defaultValue;
        this.massBigger = defaultValue;
        this.massSmaller = defaultValue;
        this.distance = defaultValue;
        this.result = defaultValue;
        // Spinner positions match the fixed indexes calculate converts to: 4 for force, 0 for
        // masses and distance.
        this.forceUnitSpinner.setSelection(4);
        this.massBiggerUnitSpinner.setSelection(0);
        this.massSmallerUnitSpinner.setSelection(0);
        this.lengthUnitSpinner.setSelection(0);
        // In mode 0 the answer is a force and starts at index 4; masses and distances start at 0.
        // This needs the adapter that updateMode put on answerUnitSpinner.
        if (this.mode == 0)
            this.answerUnitSpinner.setSelection(4);
        else
            this.answerUnitSpinner.setSelection(0);
        // Clearing text runs afterTextChanged for each field, whose under-limit branch clears
        // errors; clearErrors below runs as well.
        this.forceInput.setText("");
        this.massBiggerInput.setText("");
        this.massSmallerInput.setText("");
        this.lengthInput.setText("");
        this.showResult(null);
        this.clearErrors();
        // Focus goes to the first visible field: the bigger mass when force is unknown, force
        // otherwise.
        TextInputEditText firstField
                = (this.mode == 0)
                ? this.massBiggerInput
                : this.forceInput;
        firstField.requestFocus();
    }

    /**
     * Clears one field, focuses it, and drops the answer and all field errors; the other fields
     * keep their text.
     */
    public final void clearField(TextInputEditText textInputEditText)
    {
        textInputEditText.setText("");
        textInputEditText.requestFocus();
        this.showResult(null);
        this.clearErrors();
    }

    /**
     * Removes the message and disables the error area on all four layouts; it runs after edits
     * below the length limit, on reset, on clearField and on each shown result.
     */
    public final void clearErrors()
    {
        this.forceInputLayout.setError(null);
        this.massBiggerInputLayout.setError(null);
        this.massSmallerInputLayout.setError(null);
        this.lengthInputLayout.setError(null);
        this.forceInputLayout.setErrorEnabled(false);
        this.massBiggerInputLayout.setErrorEnabled(false);
        this.massSmallerInputLayout.setErrorEnabled(false);
        this.lengthInputLayout.setErrorEnabled(false);
    }

    /**
     * For each mode, builds the answer unit adapter, shows that mode's equation image, name and
     * symbol, and hides the unknown's row. It sets keyboard actions so the hidden field has none,
     * the last visible one has Done and the rest have Next. In mode 3, for example, force gets
     * Next, bigger mass Next, smaller mass Done and distance none.
     */
    public final void updateMode()
    {
        Resources resources = this.context24.getResources();
        switch (this.mode)
        {
            case 0:
                this.currentUnitAdapter = this.createUnitAdapter(
                        R.array.units_force_huge);
                this.equationButton.setImageResource(this.equationImages[0]);
                this.unknownLabel.setText(
                        resources.getString(this.variableNames[0])
                );
                this.formulaSymbol = resources.getString(
                		this.variableSymbols[0]
                );
                this.forceHugeLayout.setVisibility(View.GONE);
                this.massBiggerLayout.setVisibility(View.VISIBLE);
                this.massSmallerLayout.setVisibility(View.VISIBLE);
                this.lengthHugeLayout.setVisibility(View.VISIBLE);
                this.forceInput.setImeOptions(
                		EditorInfo.IME_ACTION_NONE);
                this.massBiggerInput.setImeOptions(
                		EditorInfo.IME_ACTION_NEXT);
                this.massSmallerInput.setImeOptions(
                		EditorInfo.IME_ACTION_NEXT);
                this.lengthInput.setImeOptions(
                		EditorInfo.IME_ACTION_DONE);
                this.massBiggerInput.requestFocus();
                break;
            case 1:
                this.currentUnitAdapter = this.createUnitAdapter(
                        R.array.units_mass_huge);
                this.equationButton.setImageResource(this.equationImages[1]);
                this.unknownLabel.setText(
                        resources.getString(this.variableNames[1])
                );
                this.formulaSymbol = resources.getString(
                		this.variableSymbols[1]
                );
                this.forceHugeLayout.setVisibility(View.VISIBLE);
                this.massBiggerLayout.setVisibility(View.GONE);
                this.massSmallerLayout.setVisibility(View.VISIBLE);
                this.lengthHugeLayout.setVisibility(View.VISIBLE);
                this.forceInput.setImeOptions(
                		EditorInfo.IME_ACTION_NEXT);
                this.massBiggerInput.setImeOptions(
                		EditorInfo.IME_ACTION_NONE);
                this.massSmallerInput.setImeOptions(
                		EditorInfo.IME_ACTION_NEXT);
                this.lengthInput.setImeOptions(
                		EditorInfo.IME_ACTION_DONE);
                this.forceInput.requestFocus();
                break;
            case 2:
                this.currentUnitAdapter = this.createUnitAdapter(
                        R.array.units_mass_huge);
                this.equationButton.setImageResource(this.equationImages[2]);
                this.unknownLabel.setText(
                        resources.getString(this.variableNames[2])
                );
                this.formulaSymbol = resources.getString(
                		this.variableSymbols[2]
                );
                this.forceHugeLayout.setVisibility(View.VISIBLE);
                this.massBiggerLayout.setVisibility(View.VISIBLE);
                this.massSmallerLayout.setVisibility(View.GONE);
                this.lengthHugeLayout.setVisibility(View.VISIBLE);
                this.forceInput.setImeOptions(
                		EditorInfo.IME_ACTION_NEXT);
                this.massBiggerInput.setImeOptions(
                		EditorInfo.IME_ACTION_NEXT);
                this.massSmallerInput.setImeOptions(
                		EditorInfo.IME_ACTION_NONE);
                this.lengthInput.setImeOptions(
                		EditorInfo.IME_ACTION_DONE);
                this.forceInput.requestFocus();
                break;
            case 3:
                this.currentUnitAdapter = this.createUnitAdapter(
                        R.array.units_length_huge);
                this.equationButton.setImageResource(this.equationImages[3]);
                this.unknownLabel.setText(
                        resources.getString(this.variableNames[3])
                );
                this.formulaSymbol = resources.getString(
                		this.variableSymbols[3]
                );
                this.forceHugeLayout.setVisibility(View.VISIBLE);
                this.massBiggerLayout.setVisibility(View.VISIBLE);
                this.massSmallerLayout.setVisibility(View.VISIBLE);
                this.lengthHugeLayout.setVisibility(View.GONE);
                this.forceInput.setImeOptions(
                		EditorInfo.IME_ACTION_NEXT);
                this.massBiggerInput.setImeOptions(
                		EditorInfo.IME_ACTION_NEXT);
                this.massSmallerInput.setImeOptions(
                		EditorInfo.IME_ACTION_DONE);
                this.lengthInput.setImeOptions(
                		EditorInfo.IME_ACTION_NONE);
                this.forceInput.requestFocus();
                break;
        }
        // Installed after the switch, so the answer spinner's selection afterwards is left to
        // reset, which callers run next.
        this.answerUnitSpinner.setAdapter(this.currentUnitAdapter);
        // Both buttons animate on each call.
        ViewUtils.animateView(this.equationButton);
        ViewUtils.animateView(this.calcButton);
    }

    /**
     * Puts the message on one layout, focuses it, opens the keyboard and replaces the answer with
     * a dash.
     */
    public final void showError(Context context, TextInputLayout textInputLayout, String errorMessage)
    {
        textInputLayout.setError(errorMessage);
        textInputLayout.requestFocus();
        CalculatorFragment.showKeyboard(context, textInputLayout);
        this.showResult(null);
    }

    public final void showResult(Double resultValue)
    {
        // A number is rendered through appendAnswer with formulaSymbol, the selected answer unit
        // text and the value, then parsed as HTML.
        if (resultValue != null)
        {
            // The selected spinner item is cast to String, so the answer adapter must hold String
            // items.
            this.answerView.setText(
                    Html.fromHtml(this.appendAnswer(
                            this.formulaSymbol,
                            (String) this.answerUnitSpinner.getItemAtPosition(
                                    this.answerUnitSpinner.getSelectedItemPosition()
                            ),
                            resultValue.doubleValue()))
            );
            // After an answer is shown, the keyboard closes, the host's app bar collapses and all
            // field errors are cleared.
            CalculatorFragment.hideKeyboard(
                    this.context24, this.lengthInput);
            ((FormulaActivity) this.context24).collapseAppBar();
            this.clearErrors();
        }
        else
        {
            // A dash marks no answer; onItemSelected, showError, clearField and reset use this
            // path.
            this.answerView.setText("-");
        }
    }
}
