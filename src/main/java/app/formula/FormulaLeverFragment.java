/*
 * Runs a lever screen with four rows, F, R, dAO and dBO, one of which is the unknown picked
 * through a dialog the host FormulaActivity shows and reported back through onModeChanged. A mode
 * change runs updateView, which hides the unknown's row, loads force or length units into the
 * answer spinner and sets keyboard actions, and then reset, which empties the inputs and zeroes
 * the shared value fields. calculate reads the three visible inputs, converts each to the unit at
 * position 0 of its spinner, solves for the unknown and converts it to the chosen answer unit for
 * showResult.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.FormulaActivity;

import app.base.CalculatorFragment;
import app.calc.PhysicsFormulas;
import app.clip.CopyLongClickListener;
import app.listener.FormulaChoiceListener;
import app.listener.ModeChangeListener;
import app.model.IdTextParcelable;
import app.model.UnitConverter;
import app.util.ViewUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/** Lever calculator: solves for the force or arm length chosen as the unknown. */
public class FormulaLeverFragment extends CalculatorFragment
    implements ModeChangeListener,
        View.OnClickListener,
        TextView.OnEditorActionListener,
        AdapterView.OnItemSelectedListener,
        TextWatcher {


  /**
   * Last computed result, already converted into the answer spinner's unit; reset sets it to 0.0
   * and each successful calculate overwrites it before calling showResult.
   */
  public Double answerValue;
  public Button calcButton;
  public PhysicsFormulas calculator;
  /**
   * Symbol of the current unknown, set by updateView and placed before the number by showResult,
   * so updateView must run before any result is shown.
   */
  public String answerSymbol;

  // --- Mode-based UI components ---
  public Context context;
  public ImageButton equationButton;
  public ImageButton copyButton;
  /**
   * Host activity stored by onAttach; onClick casts it to FormulaActivity to open the equation
   * choice dialog.
   */
  public FormulaChoiceListener listener;
  public LinearLayout force1Container;
  public LinearLayout force2Container;
  public LinearLayout length1Container;
  public LinearLayout length2Container;
  public TextView unknownLabel;
  public TextView answerView;
  public TextView length1Label;
  public TextView length2Label;
  public TextView force1Label;
  public TextView force2Label;
  public TextInputEditText force1Input;
  public TextInputEditText force2Input;
  public TextInputEditText length1Input;
  public TextInputEditText length2Input;
  public TextInputLayout force1InputLayout;
  public TextInputLayout force2InputLayout;
  public TextInputLayout length1InputLayout;
  public TextInputLayout length2InputLayout;
  public Spinner answerSpinner;
  public Spinner force1Spinner;
  public Spinner force2Spinner;
  public Spinner length1Spinner;
  public Spinner length2Spinner;

  // --- Value fields ---
  public Double motiveForce;
  /**
   * With motiveForce above, these hold the lever values in the unit at position 0 of their
   * spinners after calculate; they are written one input at a time, so a parse error leaves
   * earlier ones updated and later ones stale.
   */
  public Double resistantForce;
  public Double distanceAo;
  public Double distanceBo;

  // --- Answer unit adapter ---
  public ArrayAdapter unitAdapter;

  // Which formula mode is currently selected (0 = F, 1 = R, 2 = dao, 3 = dbo)
  public int selectedMode = 0;

  // --- Per-mode configuration arrays (indexed by selectedMode) ---
  public final int[] modeImages = {
    R.drawable.img_calc_f1_static_lever_1_f,
    R.drawable.img_calc_f1_static_lever_1_r,
    R.drawable.img_calc_f1_static_lever_1_dao,
    R.drawable.img_calc_f1_static_lever_1_dbo,
  };

  /**
   * Symbol and title ids share the index order F, R, dAO, dBO with modeImages, which is also the
   * row order force1, force2, length1, length2, so one index names both a mode and its row.
   */
  public final int[] modeSymbols = {
    R.string.var_force_symbol_f,
    R.string.var_force_symbol_r,
    R.string.var_length_symbol_dao,
    R.string.var_length_symbol_dbo,
  };

  public final int[] modeTitles = {
    R.string.var_force_motive,
    R.string.var_force_resistant,
    R.string.var_length_distance_ao,
    R.string.var_length_distance_bo,
  };

  /**
   * Created once and reused for every copy click, which onClick passes to ViewUtils.animateClick.
   */
  public final AnimationEndDispatcher copyClickListener = new AnimationEndDispatcher(this, 4);

  /**
   * Registered as the copy button's long-click handler in onViewCreated.
   */
  public final CopyLongClickListener copyLongClickListener = new CopyLongClickListener(25, this);

  @Override
  public void afterTextChanged(Editable editable) {
    // An input reaching getTieMaxLength() characters gets an overflow error; comparing
    // getEditableText by identity tells which field changed, and an unrecognised Editable is
    // ignored. Any shorter text clears errors on all four layouts, including one left by
    // calculate.
    if (editable.length() >= getTieMaxLength()) {
      TextInputLayout layout;
      if (editable == force1Input.getEditableText()) {
        layout = force1InputLayout;
      } else if (editable == force2Input.getEditableText()) {
        layout = force2InputLayout;
      } else if (editable == length1Input.getEditableText()) {
        layout = length1InputLayout;
      } else if (editable == length2Input.getEditableText()) {
        layout = length2InputLayout;
      } else {
        return;
      }
      layout.setError(getOverflowMessage(2));
    } else {
      clearErrors();
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onClick(View view) {
    // Dispatches by view id because this one listener is shared by the calculate, copy and
    // equation buttons.
    int id = view.getId();
    if (id == R.id.btn_calc) {
      calculate();
    } else if (id == R.id.imb_copy) {
      ViewUtils.animateClick(copyButton, copyClickListener);
    } else if (id == R.id.imb_equation) {
      Resources r = context.getResources();
      // Builds one choice per mode in index order 0 to 3, pairing each title with its equation
      // image, so list positions follow the same order as selectedMode.
      ArrayList<IdTextParcelable> choices = new ArrayList<>();
      for (int i = 0; i < modeImages.length; i++) {
        int imageId = modeImages[i];
        String title = r.getString(modeTitles[i]);
        IdTextParcelable item = new IdTextParcelable(title, imageId);
        choices.add(item);
      }
      ((FormulaActivity) listener).showChoiceDialog(choices);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement FormulaChoiceListener or attaching fails with a RuntimeException; it
    // must also be a FormulaActivity, since onClick, onViewCreated and showResult cast to that
    // class. The stored context is what later methods use for resources and parsing.
    if (!(context instanceof FormulaChoiceListener)) {
      throw new RuntimeException(context + " Must implements OnFormulaChoiceListener()!");
    } else {
      listener = (FormulaChoiceListener) context;
      this.context = context;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this flag onCreateOptionsMenu is not called and the erase action does not appear.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_formula, menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Only looks views up; listeners, labels and the calculator are set up in onViewCreated, which
    // relies on these fields being filled first.
    View view = inflater.inflate(R.layout.fragment_f1_lever, container, false);

    // ImageButtons
    equationButton = view.findViewById(R.id.imb_equation);
    copyButton = view.findViewById(R.id.imb_copy);

    // Answer labels
    unknownLabel = view.findViewById(R.id.txv_unknown);
    answerView = view.findViewById(R.id.txv_answer);

    // Variable symbol labels
    force1Label = view.findViewById(R.id.txv_force_1);
    force2Label = view.findViewById(R.id.txv_force_2);
    length1Label = view.findViewById(R.id.txv_length_1);
    length2Label = view.findViewById(R.id.txv_length_2);

    // Container LinearLayouts
    force1Container = view.findViewById(R.id.lnl_force_1);
    force2Container = view.findViewById(R.id.lnl_force_2);
    length1Container = view.findViewById(R.id.lnl_length_1);
    length2Container = view.findViewById(R.id.lnl_length_2);

    // EditText fields
    force1Input = view.findViewById(R.id.tie_force_1);
    force2Input = view.findViewById(R.id.tie_force_2);
    length1Input = view.findViewById(R.id.tie_length_1);
    length2Input = view.findViewById(R.id.tie_length_2);

    // TextInputLayout wrappers
    force1InputLayout = view.findViewById(R.id.til_force_1);
    force2InputLayout = view.findViewById(R.id.til_force_2);
    length1InputLayout = view.findViewById(R.id.til_length_1);
    length2InputLayout = view.findViewById(R.id.til_length_2);

    // Spinners
    force1Spinner = view.findViewById(R.id.spn_force_1);
    force2Spinner = view.findViewById(R.id.spn_force_2);
    length1Spinner = view.findViewById(R.id.spn_length_1);
    length2Spinner = view.findViewById(R.id.spn_length_2);
    answerSpinner = view.findViewById(R.id.spn_answer);

    // Calculate button
    calcButton = view.findViewById(R.id.btn_calc);

    return view;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The erase item clears everything through reset; other items return false so the activity can
    // handle them.
    if (item.getItemId() == R.id.action_erase) {
      reset();
      return true;
    }
    return false;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Symbols and hints are fixed per row and never change with the mode; only row visibility
    // does, in updateView.
    androidx.activity.Labels.setHtml(getResources(), modeSymbols[0], force1Label);
    androidx.activity.Labels.setHtml(getResources(), modeSymbols[1], force2Label);
    androidx.activity.Labels.setHtml(getResources(), modeSymbols[2], length1Label);
    androidx.activity.Labels.setHtml(getResources(), modeSymbols[3], length2Label);

    force1InputLayout.setHint(getResources().getString(modeTitles[0]));
    force2InputLayout.setHint(getResources().getString(modeTitles[1]));
    length1InputLayout.setHint(getResources().getString(modeTitles[2]));
    length2InputLayout.setHint(getResources().getString(modeTitles[3]));

    // Each end icon listener gets its row index, 0 to 3, in the same order as the per-mode arrays.
    force1InputLayout.setEndIconOnClickListener(new ErrorClearClickListener(this, 0));
    force2InputLayout.setEndIconOnClickListener(new ErrorClearClickListener(this, 1));
    length1InputLayout.setEndIconOnClickListener(new ErrorClearClickListener(this, 2));
    length2InputLayout.setEndIconOnClickListener(new ErrorClearClickListener(this, 3));

    equationButton.setOnClickListener(this);
    copyButton.setOnClickListener(this);
    copyButton.setOnLongClickListener(copyLongClickListener);

    force1Input.setOnEditorActionListener(this);
    force2Input.setOnEditorActionListener(this);
    length1Input.setOnEditorActionListener(this);
    length2Input.setOnEditorActionListener(this);

    // The fragment itself watches all four inputs, which is why afterTextChanged has to work out
    // which field an edit came from.
    force1Input.addTextChangedListener(this);
    force2Input.addTextChangedListener(this);
    length1Input.addTextChangedListener(this);
    length2Input.addTextChangedListener(this);

    force1Spinner.setOnItemSelectedListener(this);
    force2Spinner.setOnItemSelectedListener(this);
    length1Spinner.setOnItemSelectedListener(this);
    length2Spinner.setOnItemSelectedListener(this);
    answerSpinner.setOnItemSelectedListener(this);

    calcButton.setOnClickListener(this);

    ((FormulaActivity) context)
        .setCollapsingTitle(getResources().getString(R.string.subgroup_f1_static_lever_1_title));
    ((FormulaActivity) context).setHeaderImage(R.drawable.img_f1_static_lever_1);

    // The calculator is built before updateView and reset, so it exists for any calculate later
    // triggered by spinners, buttons or the keyboard.
    calculator = new PhysicsFormulas(context, 27);

    // updateView runs first because it installs the answer spinner's adapter and decides which row
    // is hidden; reset then resets the spinners, empties the fields and focuses the first visible
    // one.
    updateView();
    reset();
  }

  @Override
  public boolean onEditorAction(TextView view, int action, KeyEvent keyEvent) {
    // Only Done calculates, and updateView gives Done to the last visible input; for Next this
    // returns false so the keyboard moves on to the next field.
    if (action == EditorInfo.IME_ACTION_DONE) {
      calculate();
      return true;
    }
    return false;
  }

  @Override
  public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
    // A unit change recalculates only when atMostOneEmpty accepts the four inputs; since reset
    // leaves the hidden unknown's row empty, this in effect asks for the three visible inputs to
    // be filled. Otherwise the answer is blanked to a dash.
    EditText[] inputs = {force1Input, force2Input, length1Input, length2Input};
    if (atMostOneEmpty(inputs)) {
      calculate();
    } else {
      showResult(null);
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public void onModeChanged(int index) {
    // Same order as in onViewCreated: updateView before reset.
    selectedMode = index;
    updateView();
    reset();
  }

  public final void calculate() {
    // Each mode reads its three visible inputs in row order, stops at the first one that fails
    // with the message on that field, then solves and converts the answer.
    switch (selectedMode) {
      case 0:
        try {
          // The inner assignment stores the raw parsed number and the outer one replaces it with
          // the value converted from the selected unit position to position 0. If parsing throws
          // NumberFormatException or NullPointerException, the error goes on this field and later
          // inputs are not read.
          resistantForce =
              UnitConverter.convertForce(
                  resistantForce = UnitConverter.parseInput(context, force2Input),
                  force2Spinner.getSelectedItemPosition(),
                  0);
        } catch (NumberFormatException | NullPointerException err2) {
          showError(context, force2InputLayout, err2.getMessage());
          return;
        }
        try {
          distanceAo =
              UnitConverter.convertDistance(
                  distanceAo = UnitConverter.parseInput(context, length1Input),
                  length1Spinner.getSelectedItemPosition(),
                  0);
        } catch (NumberFormatException | NullPointerException err2) {
          showError(context, length1InputLayout, err2.getMessage());
          return;
        }
        try {
          distanceBo =
              UnitConverter.convertDistance(
                  distanceBo = UnitConverter.parseInput(context, length2Input),
                  length2Spinner.getSelectedItemPosition(),
                  0);
        } catch (NumberFormatException | NullPointerException err2) {
          showError(context, length2InputLayout, err2.getMessage());
          return;
        }
        try {
          // The solved F is in the position 0 force unit and is converted to the answer spinner's
          // unit; an ArithmeticException from the calculator is shown on the dAO field.
          motiveForce =
              calculator.proportionalValueAlt(resistantForce, distanceAo, distanceBo);
          answerValue =
              UnitConverter.convertForce(
                  motiveForce, 0, answerSpinner.getSelectedItemPosition());
        } catch (ArithmeticException err2) {
          showError(context, length1InputLayout, err2.getMessage());
          return;
        }
        showResult(answerValue);
        break;
      case 1:
        try {
          motiveForce =
              UnitConverter.convertForce(
                  motiveForce = UnitConverter.parseInput(context, force1Input),
                  force1Spinner.getSelectedItemPosition(),
                  0);
        } catch (NumberFormatException | NullPointerException err2) {
          showError(context, force1InputLayout, err2.getMessage());
          return;
        }
        try {
          distanceAo =
              UnitConverter.convertDistance(
                  distanceAo = UnitConverter.parseInput(context, length1Input),
                  length1Spinner.getSelectedItemPosition(),
                  0);
        } catch (NumberFormatException | NullPointerException err2) {
          showError(context, length1InputLayout, err2.getMessage());
          return;
        }
        try {
          distanceBo =
              UnitConverter.convertDistance(
                  distanceBo = UnitConverter.parseInput(context, length2Input),
                  length2Spinner.getSelectedItemPosition(),
                  0);
        } catch (NumberFormatException | NullPointerException err2) {
          showError(context, length2InputLayout, err2.getMessage());
          return;
        }
        try {
          // R is solved by proportionalValue from F, dAO and dBO; an ArithmeticException is shown
          // on the dBO field.
          resistantForce =
              calculator.proportionalValue(motiveForce, distanceAo, distanceBo);
          answerValue =
              UnitConverter.convertForce(
                  resistantForce, 0, answerSpinner.getSelectedItemPosition());
        } catch (ArithmeticException err2) {
          showError(context, length2InputLayout, err2.getMessage());
          return;
        }
        showResult(answerValue);
        break;
      case 2:
        try {
          motiveForce =
              UnitConverter.convertForce(
                  motiveForce = UnitConverter.parseInput(context, force1Input),
                  force1Spinner.getSelectedItemPosition(),
                  0);
        } catch (NumberFormatException | NullPointerException err2) {
          showError(context, force1InputLayout, err2.getMessage());
          return;
        }
        try {
          resistantForce =
              UnitConverter.convertForce(
                  resistantForce = UnitConverter.parseInput(context, force2Input),
                  force2Spinner.getSelectedItemPosition(),
                  0);
        } catch (NumberFormatException | NullPointerException err2) {
          showError(context, force2InputLayout, err2.getMessage());
          return;
        }
        try {
          distanceBo =
              UnitConverter.convertDistance(
                  distanceBo = UnitConverter.parseInput(context, length2Input),
                  length2Spinner.getSelectedItemPosition(),
                  0);
        } catch (NumberFormatException | NullPointerException err2) {
          showError(context, length2InputLayout, err2.getMessage());
          return;
        }
        try {
          double motive = motiveForce;
          double resistant = resistantForce;
          double bo = distanceBo;
          // dAO = R / F * dBO
          if (motive == 0.0) {
            throw new ArithmeticException(calculator.getString(R.string.error_div_0));
          }
          distanceAo = resistant / motive * bo;
          answerValue =
              UnitConverter.convertDistance(
                  distanceAo, 0, answerSpinner.getSelectedItemPosition());
        } catch (ArithmeticException err2) {
          showError(context, force1InputLayout, err2.getMessage());
          return;
        }
        showResult(answerValue);
        break;
      case 3:
        try {
          motiveForce =
              UnitConverter.convertForce(
                  motiveForce = UnitConverter.parseInput(context, force1Input),
                  force1Spinner.getSelectedItemPosition(),
                  0);
        } catch (NumberFormatException | NullPointerException err2) {
          showError(context, force1InputLayout, err2.getMessage());
          return;
        }
        try {
          resistantForce =
              UnitConverter.convertForce(
                  resistantForce = UnitConverter.parseInput(context, force2Input),
                  force2Spinner.getSelectedItemPosition(),
                  0);
        } catch (NumberFormatException | NullPointerException err2) {
          showError(context, force2InputLayout, err2.getMessage());
          return;
        }
        try {
          distanceAo =
              UnitConverter.convertDistance(
                  distanceAo = UnitConverter.parseInput(context, length1Input),
                  length1Spinner.getSelectedItemPosition(),
                  0);
        } catch (NumberFormatException | NullPointerException err2) {
          showError(context, length1InputLayout, err2.getMessage());
          return;
        }
        try {
          double motive = motiveForce;
          double resistant = resistantForce;
          double ao = distanceAo;
          // dBO = F / R * dAO
          if (resistant == 0.0) {
            throw new ArithmeticException(calculator.getString(R.string.error_div_0));
          }
          distanceBo = motive / resistant * ao;
          answerValue =
              UnitConverter.convertDistance(
                  distanceBo, 0, answerSpinner.getSelectedItemPosition());
        } catch (ArithmeticException err2) {
          showError(context, force2InputLayout, err2.getMessage());
          return;
        }
        showResult(answerValue);
        break;
    }
  }

  public final void reset() {
    // Zeroes every value, returns all five spinners to their first unit and empties all four
    // inputs, the hidden one included.
    motiveForce = 0.0;
    resistantForce = 0.0;
    distanceAo = 0.0;
    distanceBo = 0.0;
    answerValue = 0.0;

    force1Spinner.setSelection(0);
    force2Spinner.setSelection(0);
    length1Spinner.setSelection(0);
    length2Spinner.setSelection(0);
    answerSpinner.setSelection(0);

    force1Input.setText("");
    force2Input.setText("");
    length1Input.setText("");
    length2Input.setText("");

    showResult(null);
    clearErrors();

    // Focus on the first visible input field
    if (selectedMode == 0) {
      force2Input.requestFocus();
    } else {
      force1Input.requestFocus();
    }
  }

  public final void clearInput(TextInputEditText aEditText) {
    // Clears errors on all four fields, not just the emptied one, and blanks the answer.
    aEditText.setText("");
    aEditText.requestFocus();
    showResult(null);
    clearErrors();
  }

  public final void clearErrors() {
    // setErrorEnabled(false) after setError(null) also removes the space the layout keeps for
    // error text.
    force1InputLayout.setError(null);
    force2InputLayout.setError(null);
    length1InputLayout.setError(null);
    length2InputLayout.setError(null);
    force1InputLayout.setErrorEnabled(false);
    force2InputLayout.setErrorEnabled(false);
    length1InputLayout.setErrorEnabled(false);
    length2InputLayout.setErrorEnabled(false);
  }

  public final void updateView() {
    // Each case picks force units for F and R or length units for dAO and dBO, sets the equation
    // image, unknown title and symbol, hides the unknown's row and reassigns keyboard actions; a
    // selectedMode outside 0 to 3 matches no case and leaves unitAdapter as it was.
    Resources r = context.getResources();

    // --- Mode-specific configuration ---
    switch (selectedMode) {

      case 0:
        // F mode: Unknown = F, Force1 hidden, All others display
        unitAdapter = createSpinnerAdapter(R.array.units_force);
        equationButton.setImageResource(modeImages[0]);
        unknownLabel.setText(r.getString(modeTitles[0]));
        answerSymbol = r.getString(modeSymbols[0]);

        force1Container.setVisibility(View.GONE);
        force2Container.setVisibility(View.VISIBLE);
        length1Container.setVisibility(View.VISIBLE);
        length2Container.setVisibility(View.VISIBLE);

        // IME options: NONE NEXT NEXT DONE
        force1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
        // The hidden field gets NONE, the last visible one DONE so onEditorAction calculates from
        // it, and earlier visible ones NEXT; the same rule holds in every case.
        force2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        force2Input.requestFocus();
        break;

      case 1:
        // R mode: Unknown = R, Force2 hidden, All others display
        unitAdapter = createSpinnerAdapter(R.array.units_force);
        equationButton.setImageResource(modeImages[1]);
        unknownLabel.setText(r.getString(modeTitles[1]));
        answerSymbol = r.getString(modeSymbols[1]);

        force1Container.setVisibility(View.VISIBLE);
        force2Container.setVisibility(View.GONE);
        length1Container.setVisibility(View.VISIBLE);
        length2Container.setVisibility(View.VISIBLE);

        // IME options: NEXT NONE NEXT DONE
        force1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        force2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
        length1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        force1Input.requestFocus();
        break;

      case 2:
        // dao mode: Unknown = dAO, Length1 eliminated, All others display
        unitAdapter = createSpinnerAdapter(R.array.units_length);
        equationButton.setImageResource(modeImages[2]);
        unknownLabel.setText(r.getString(modeTitles[2]));
        answerSymbol = r.getString(modeSymbols[2]);

        force1Container.setVisibility(View.VISIBLE);
        force2Container.setVisibility(View.VISIBLE);
        length1Container.setVisibility(View.GONE);
        length2Container.setVisibility(View.VISIBLE);

        // IME options: NEXT NEXT NONE DONE
        force1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        force2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        length1Input.setImeOptions(EditorInfo.IME_ACTION_NONE);
        length2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        force1Input.requestFocus();
        break;

      case 3:
        // dbo mode: Unknown = dBO, Length2 eliminated, All others display
        unitAdapter = createSpinnerAdapter(R.array.units_length);
        equationButton.setImageResource(modeImages[3]);
        unknownLabel.setText(r.getString(modeTitles[3]));
        answerSymbol = r.getString(modeSymbols[3]);

        force1Container.setVisibility(View.VISIBLE);
        force2Container.setVisibility(View.VISIBLE);
        length1Container.setVisibility(View.VISIBLE);
        length2Container.setVisibility(View.GONE);

        // IME options: NEXT NEXT DONE NONE
        force1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        force2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        length1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        length2Input.setImeOptions(EditorInfo.IME_ACTION_NONE);

        force1Input.requestFocus();
        break;
    }

    // The adapter is replaced on every call, so the answer spinner's list switches between force
    // and length units with the mode.
    unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    answerSpinner.setAdapter(unitAdapter);

    ViewUtils.animateView(equationButton);
    ViewUtils.animateView(calcButton);
  }

  public final void showError(Context context, TextInputLayout tilError, String message) {
    // Only the failing field's error is set and other fields keep theirs; focus and the keyboard
    // move to it and the answer is blanked.
    tilError.setError(message);
    tilError.requestFocus();
    CalculatorFragment.showKeyboard(context, tilError);
    showResult(null);
  }

  public final void showResult(Double value) {
    // A non-null value is formatted by appendAnswer with the current symbol and the selected
    // answer unit, which assumes the answer spinner items are Strings; then the keyboard is
    // hidden, the app bar collapsed and all errors cleared. Null shows a dash.
    if (value != null) {
      answerView.setText(
          Html.fromHtml(
              appendAnswer(answerSymbol, (String) answerSpinner.getItemAtPosition(answerSpinner.getSelectedItemPosition()), value)));
      CalculatorFragment.hideKeyboard(context, length2Input);
      ((FormulaActivity) context).collapseAppBar();
      clearErrors();
    } else {
      answerView.setText("-");
    }
  }
}
