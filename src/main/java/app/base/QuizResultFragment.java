/*
 * Shows the score of a finished quiz run and leads on to its solutions. onCreate takes the answer
 * list from the "param_quiz_answers" argument. onCreateView counts the correct answers and formats
 * the score, and its solutions button opens QuizRewardFragment through QuizActivity with the same
 * arguments. The context stored in onAttach is used for the score string and is cast to
 * QuizActivity, so the host must be that activity.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.QuizAnswer;
import app.ui.ClickDispatcher;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.QuizActivity;

import java.util.ArrayList;

/**
 * The end of a run: its score, and the way to its solutions.
 */
public class QuizResultFragment extends Fragment {

    public Context context;
    public ArrayList<QuizAnswer> answers = new ArrayList<>();
    public TextView scoreView;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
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
        View view = inflater.inflate(R.layout.fragment_quiz_result, container, false);

        scoreView = view.findViewById(R.id.txv_quiz_result_score);
        // Counts the answers whose isCorrect is true; e.g. 3 right out of 5 answers formats
        // quiz_result_score with 3 and 5.
        int right = 0;
        for (QuizAnswer answer : answers) {
            if (answer.isCorrect()) right++;
        }
        scoreView.setText(context.getString(R.string.quiz_result_score, right, answers.size()));

        view.findViewById(R.id.btn_quiz_result_solutions).setOnClickListener(v -> {
            QuizRewardFragment reward = new QuizRewardFragment();
            // A copy of this fragment's arguments, so the reward screen reads the same answer list
            // under the same key.
            reward.setArguments(new Bundle(getArguments()));
            ((QuizActivity) context).showFragment(reward);
        });
        view.findViewById(R.id.btn_quiz_result_back).setOnClickListener(new ClickDispatcher(5, this));
        return view;
    }
}
