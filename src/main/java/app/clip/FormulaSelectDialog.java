package app.clip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import adapters.ChoiceAdapter;
import alert.DialogParams;

import br.com.seldemex.android.apps.physicscalc.R;

import com.google.android.gms.internal.ads.am0;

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
      throw new RuntimeException(androidx.activity.f_2.q(
          context,
          " Must implements OnFormulaSelectDialogDoneListener()!"));
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = getArguments();
    if (args != null) {
      choices = args.getParcelableArrayList("arg_choice_dialog");
    }
    ChoiceAdapter adapter;
    adapter = new ChoiceAdapter(context, choices);
    am0 builder;
    builder = new am0(context, R.style.DialogStyle);
    ((DialogParams) builder.k).title = getString(R.string.formula_option_choice);
    DialogParams alertParams = (DialogParams) builder.k;
    alertParams.adapter = adapter;
    alertParams.onClickListener = okListener;
    alertParams.selectedIndex = 0;
    alertParams.singleChoice = true;
    builder.j(getString(R.string.system_cancel),
        cancelListener);
    return builder.e();
  }
}
