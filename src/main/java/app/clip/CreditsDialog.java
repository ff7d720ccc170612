package app.clip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import br.com.seldemex.android.apps.physicscalc.R;

import com.google.android.gms.internal.ads.am0;

public class CreditsDialog extends DialogFragment {

  public ViewGroup container;
  public Context context;

  public final CancelClickListener cancelListener = new CancelClickListener(2);

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_credits, container, false);
    this.container = view.findViewById(R.id.nsv_dialog);
    return null;
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    am0 builder;
    builder = new am0(context, R.style.DialogStyle);
    View dialogLayout = ((Activity) context).getLayoutInflater().inflate(
        R.layout.dialog_credits, container);
    builder.l(dialogLayout);
    builder.k(getResources().getString(R.string.system_back), cancelListener);
    return builder.e();
  }
}
