/*
 * Shows a single-choice list of formula modes in a dialog fragment, built from a parcelable list
 * passed in the arguments under arg_choice_dialog. onAttach must succeed first, because it stores
 * the context and the host listener. A row tap goes to DialogClickListener type 0, which forwards
 * the row index and dismisses the dialog, and the negative button cancels through
 * CancelClickListener type 3.
 */
package app.clip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import adapters.ChoiceAdapter;

import br.com.seldemex.android.apps.physicscalc.R;

import java.util.ArrayList;

public class FormulaSelectDialog extends DialogFragment {

  public OnFormulaSelectDialogDoneListener listener;
  public Context context;
  public ArrayList choices;

  public final DialogClickListener okListener = new DialogClickListener(0, this);
  public final CancelClickListener cancelListener = new CancelClickListener(3);

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnFormulaSelectDialogDoneListener) {
      listener = (OnFormulaSelectDialogDoneListener) context;
      this.context = context;
    } else {
      throw new RuntimeException(
          context +
          " Must implements OnFormulaSelectDialogDoneListener()!");
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = getArguments();
    // Without arguments, choices keeps its previous value, which is null for a new instance, and
    // that null is what the ChoiceAdapter receives.
    if (args != null) {
      choices = args.getParcelableArrayList("arg_choice_dialog");
    }
    ChoiceAdapter adapter;
    adapter = new ChoiceAdapter(context, choices);
    AlertDialog.Builder builder;
    builder = new AlertDialog.Builder(context, R.style.DialogStyle);
    builder.setTitle(getString(R.string.formula_option_choice));
    // Row 0 starts checked, and each row tap goes straight to okListener.
    builder.setSingleChoiceItems(adapter, 0, okListener);
    builder.setNegativeButton(getString(R.string.system_cancel),
        cancelListener);
    return builder.create();
  }
}
