/*
 * Shows a dialog fragment holding the credits layout, with one positive button that closes it.
 * onAttach stores the context that onCreateDialog needs for the AlertDialog theme and, cast to
 * Activity, for its layout inflater. The button uses CancelClickListener type 2, which cancels the
 * dialog.
 */
package app.clip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.seldemex.android.apps.physicscalc.R;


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
    AlertDialog.Builder builder;
    builder = new AlertDialog.Builder(context, R.style.DialogStyle);
    // The stored context is cast to Activity here, so this dialog must be attached to an activity
    // host.
    View dialogLayout = ((Activity) context).getLayoutInflater().inflate(
        R.layout.dialog_credits, container);
    builder.setView(dialogLayout);
    builder.setPositiveButton(getResources().getString(R.string.system_back), cancelListener);
    return builder.create();
  }
}
