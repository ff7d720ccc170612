/*
 * Keeps the solutions of a quiz run behind a rewarded ad. The answers come from the
 * "param_quiz_answers" argument, and onCreateView binds the views, starts the reward button's
 * animation and wires the button to watchRewardedAd. That method stops the animations, shows the
 * progress bar, disables the controls and asks QuizActivity for the ad. The ad's reward handler
 * calls showSolutions, which swaps the button and locked text for a numbered list of the run's
 * questions. The stored context must be a QuizActivity.
 */
package app.base;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.model.QuizAnswer;
import app.ui.AdCallbackAdapter;
import app.ui.ClickDispatcher;
import app.util.ViewUtils;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.QuizActivity;

import java.util.ArrayList;

/**
 * The reward screen: a rewarded ad, watched to its reward, shows the solutions of the run.
 */
public class QuizRewardFragment extends Fragment {

    public Context context;
    public ArrayList<QuizAnswer> answers = new ArrayList<>();

    public ProgressBar progressView;
    public TextView lockedView;
    public Button rewardButton;
    public LinearLayout solutionsView;

    // The reward button pulses until the reward is earned; a tap on the locked text flashes it
    public boolean replayAnimation = true;
    public Animator buttonAnimation;
    public Animator highlightAnimation;
    /**
     * Accent colour, read in onAttach once the context is known.
     */
    public int highlightStyle;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        highlightStyle = ContextCompat.getColor(context, R.color.color_accent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            answers = getArguments().getParcelableArrayList("param_quiz_answers");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz_reward, container, false);

        progressView = view.findViewById(R.id.pgb_quiz_reward);
        lockedView = view.findViewById(R.id.txv_quiz_reward_locked);
        rewardButton = view.findViewById(R.id.btn_quiz_reward);
        solutionsView = view.findViewById(R.id.lnl_quiz_reward_solutions);

        lockedView.setOnClickListener(new ClickDispatcher(4, this));
        rewardButton.setOnClickListener(v -> watchRewardedAd());
        // The returned animator is kept so that watchRewardedAd can cancel it.
        buttonAnimation = ViewUtils.playAnimation(rewardButton, new androidx.appcompat.widget.AnimationEndAction(6, this));
        return view;
    }

    public final void setControlsEnabled(boolean enabled) {
        // Both controls stay disabled while an ad is pending, so the button can't call
        // watchRewardedAd again until they are enabled.
        rewardButton.setEnabled(enabled);
        lockedView.setEnabled(enabled);
    }

    // Shows the rewarded ad; the callbacks give the controls back when it is closed
    public final void watchRewardedAd() {
        AdCallbackAdapter callback = new AdCallbackAdapter(1, this);
        // Both animations are stopped before the ad takes over, and either may still be null at
        // this point.
        if (buttonAnimation != null) buttonAnimation.cancel();
        if (highlightAnimation != null) highlightAnimation.cancel();
        progressView.setVisibility(View.VISIBLE);
        setControlsEnabled(false);
        // A false return runs the callback's failure handling directly, so an ad that isn't shown
        // takes the same path as one that fails to show.
        if (!((QuizActivity) context).showRewardedAd(callback, reward -> showSolutions())) {
            callback.onAdFailedToShow();
        }
    }

    // The reward: the run's questions, each opening its solution
    public final void showSolutions() {
        replayAnimation = false;
        lockedView.setVisibility(View.GONE);
        rewardButton.setVisibility(View.GONE);
        solutionsView.setVisibility(View.VISIBLE);
        // Numbering starts at 1: the first item reads "1. " followed by its quiz's hint, and a tap
        // on it opens that quiz's solution through QuizQuestionFragment.
        for (int i = 0; i < answers.size(); i++) {
            QuizAnswer answer = answers.get(i);
            TextView item = new TextView(context);
            item.setText((i + 1) + ". " + answer.quiz.hint);
            item.setOnClickListener(v -> QuizQuestionFragment.showSolution((QuizActivity) context, answer.quiz));
            solutionsView.addView(item);
        }
    }
}
