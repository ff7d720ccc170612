package app.clip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import br.com.seldemex.android.apps.physicscalc.R;

import com.google.android.gms.internal.ads.am0;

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
            throw new RuntimeException(androidx.activity.f_2.q(context,
                    " Must implement OnQuitSimulatedDialogListener()!"));
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        am0 builder;
        String message;

        builder = new am0(context, R.style.DialogStyle);
        message = getResources().getString(R.string.quiz_quit_or_repeat_message);
        ((alert.DialogParams) builder.k).message = message;
        builder.k(getResources().getString(R.string.system_exit), exitListener);
        builder.j(getResources().getString(R.string.system_continue), continueListener);
        return builder.e();
    }

    public final DialogClickListener exitListener = new DialogClickListener(2, this);

    public final CancelClickListener continueListener = new CancelClickListener(6);
}
