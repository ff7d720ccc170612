/*
 * Asks the user to agree or disagree to a quiz reward exchange, in a non-cancelable custom-layout
 * dialog. onAttach keeps the host as the OnQuizRewardExchangeConsentListener, and onCreateView
 * inflates the layout and looks up two buttons and a network notice. onViewCreated styles the
 * window, shows the notice only while BaseActivity reports no network, and wires the buttons to
 * QuizRewardClickListener. Disagree gets code 0 and agree gets code 1, which performs the
 * exchange.
 */
package app.clip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.BaseActivity;

import quiz.OnQuizRewardExchangeConsentListener;

public class QuizRewardExchangeDialog extends DialogFragment {

    public static final int DEFAULT_ID = 0;

    public OnQuizRewardExchangeConsentListener listener;

    public Button disagreeButton;
    public Button agreeButton;
    public TextView networkMessageView;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // QuizRewardClickListener later casts this listener to QuizActivity, so the host must be
        // one for the agree button to work.
        if (context instanceof OnQuizRewardExchangeConsentListener) {
            listener = (OnQuizRewardExchangeConsentListener) context;
        } else {
            throw new RuntimeException(context +
                    " Must implement OnQuizRewardExchangeConsentListener()!");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.dialog_quiz_reward_exchange, container, false);
        disagreeButton = view.findViewById(R.id.btn_quiz_reward_exchange_disagree);
        agreeButton = view.findViewById(R.id.btn_quiz_reward_exchange_agree);
        networkMessageView = view.findViewById(R.id.txv_quiz_reward_exchange_message_network);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Window window;

        window = requireDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        Context context = requireContext();
        // Connectivity is checked each time the view is created, so the notice reflects the state
        // when the dialog opens, not later changes. GONE also removes the notice's space from the
        // layout.
        if(!BaseActivity.isNetworkAvailable(context)) {
            networkMessageView.setVisibility(View.VISIBLE);
        } else {
            networkMessageView.setVisibility(View.GONE);

        }
        disagreeButton.setOnClickListener(new QuizRewardClickListener(this, 0));
        agreeButton.setOnClickListener(new QuizRewardClickListener(this, 1));
    }
}
