/*
 * Shows the quiz home layout with two buttons. Start calls startRun, and settings opens a
 * QuizSettingsDialog on the host's fragment manager under the tag "tag_quiz_settings". Both paths
 * cast the context kept in onAttach to QuizActivity, so the fragment must be attached to one.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.base.QuizQuestionFragment;
import app.clip.QuizSettingsDialog;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.QuizActivity;

/**
 * The quiz's home screen: starts a run, or opens the quiz's settings.
 */
public class QuizHomeFragment extends Fragment {

    /**
     * Null until onAttach runs. The button handlers read it only after the view exists.
     */
    public Context context;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz_home, container, false);

        view.findViewById(R.id.btn_quiz_home_start).setOnClickListener(v -> startRun());
        view.findViewById(R.id.btn_quiz_home_settings).setOnClickListener(
                v -> new QuizSettingsDialog().show(((QuizActivity) context).getSupportFragmentManager(), "tag_quiz_settings"));

        return view;
    }

    // A new run, to end on its result
    public final void startRun() {
        QuizActivity activity = (QuizActivity) context;
        // The flag is set on the activity before showFragment is called with a fresh
        // QuizQuestionFragment, so it already holds true when that fragment is shown.
        activity.showResultDialog = true;
        activity.showFragment(new QuizQuestionFragment());
    }
}
