/*
 * Asks the user whether to exit or continue, in an AlertDialog whose message comes from
 * R.string.quiz_quit_or_repeat_message. onAttach requires the host to implement
 * OnQuitSimulatedDialogListener and keeps it as the builder's context. The Exit button goes to a
 * DialogClickListener holding this dialog with code 2. The Continue button goes to a
 * CancelClickListener with code 6.
 */
package app.clip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.seldemex.android.apps.physicscalc.R;


public class QuitSimulatedDialog extends DialogFragment {

    public static final int DEFAULT_ID = 0;

    public OnQuitSimulatedDialogListener listener;

    public Context context;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnQuitSimulatedDialogListener) {
            listener = (OnQuitSimulatedDialogListener) context;
            this.context = context;
        } else {
            throw new RuntimeException(context +
                    " Must implement OnQuitSimulatedDialogListener()!");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;
        String message;

        builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        message = getResources().getString(R.string.quiz_quit_or_repeat_message);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.system_exit), exitListener);
        builder.setNegativeButton(getResources().getString(R.string.system_continue), continueListener);
        return builder.create();
    }

    /**
     * Both listeners are field initializers, so they exist from construction, before onAttach sets
     * the context.
     */
    public final DialogClickListener exitListener = new DialogClickListener(2, this);

    public final CancelClickListener continueListener = new CancelClickListener(6);
}
