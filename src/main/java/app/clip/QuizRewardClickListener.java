/*
 * Handles the two buttons of QuizRewardExchangeDialog. Action 0 only dismisses the dialog, while
 * any other code asks the quiz fragment to exchange the reward and then dismisses.
 */
package app.clip;

import android.view.View;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.QuizActivity;

import app.base.QuizQuestionFragment;

public final class QuizRewardClickListener implements View.OnClickListener {

    public final int action;
    public final QuizRewardExchangeDialog owner;

    public QuizRewardClickListener(QuizRewardExchangeDialog owner, int action) {
        super();
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                QuizRewardExchangeDialog dialog = this.owner;
                dialog.dismiss();
                break;
            }
            default: {
                QuizRewardExchangeDialog dialog = this.owner;
                // The dialog's listener must be a QuizActivity, and the fragment in
                // R.id.frg_quiz_container_view must be a QuizQuestionFragment, or the casts throw.
                // If the container holds no fragment, the exchange is skipped but the dialog still
                // closes.
                QuizActivity activity = (QuizActivity) dialog.listener;
                androidx.fragment.app.Fragment quizFragment = activity.getSupportFragmentManager().findFragmentById(R.id.frg_quiz_container_view);
                if (quizFragment != null) {
                    ((QuizQuestionFragment) quizFragment).exchangeReward();
                }
                dialog.dismiss();
                break;
            }
        }
    }
}
