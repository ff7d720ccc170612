/*
 * Shows the worked solution of one quiz question in a non-cancelable custom-layout dialog.
 * onCreateView inflates the layout and looks up an image, three text views and a back button.
 * onViewCreated makes the window background transparent, reads a QuizQuestion from the
 * "param_quiz_question" argument and fills the views. It then wires the back button to a
 * ClickDispatcher with code 3 that holds this dialog.
 */
package app.clip;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import app.model.QuizQuestion;

import app.ui.ClickDispatcher;

import br.com.seldemex.android.apps.physicscalc.R;

public class QuizSolutionDialog extends DialogFragment {

    public static final int DEFAULT_ID = 0;

    public AppCompatImageView imageView;
    public TextView dataView;
    public TextView questionView;
    public TextView chalkboardView;
    public Button backButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.dialog_quiz_solution, container, false);
        imageView = view.findViewById(R.id.imv_quiz_solution_image);
        dataView = view.findViewById(R.id.txv_quiz_solution_data);
        questionView = view.findViewById(R.id.txv_quiz_solution_question);
        chalkboardView = view.findViewById(R.id.txv_quiz_solution_chalkboard);
        backButton = view.findViewById(R.id.btn_quiz_solution_back);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Dialog dialog;
        Window window;
        Bundle bundle;
        QuizQuestion question;

        dialog = requireDialog();
        window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        setCancelable(false);
        // With no arguments, or no question under the key, the views keep whatever the layout
        // defines and only the back button is wired.
        bundle = getArguments();
        if (bundle != null) {
            question = (QuizQuestion) bundle.getParcelable("param_quiz_question");
            if (question != null) {
                // The question's id field is passed as a drawable resource id, so it must refer to
                // an image resource rather than any other kind of identifier.
                imageView.setImageResource(question.id);
                dataView.setText(question.text);
                questionView.setText(question.hint);
                chalkboardView.setText(question.category);
            }
        }
        backButton.setOnClickListener(new ClickDispatcher(3, this));
    }
}
