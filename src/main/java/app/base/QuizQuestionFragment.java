/*
 * Runs one quiz round. onCreate draws a shuffled set of questions from the string-array bank, and
 * onCreateView shows the first one. Each option button calls answer, which records a QuizAnswer,
 * plays the bell or vibrates, and then either shows the next question or, at the end, hands the
 * answers to a QuizResultFragment. The sound and vibration settings are read once in onAttach,
 * before onCreate, which needs the context set there. The rewarded-ad exchange and the solution
 * dialog always concern currentQuestion.
 */
package app.base;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.clip.QuizRewardExchangeDialog;
import app.clip.QuizSolutionDialog;
import app.model.MultiModeHelper;
import app.model.QuizAnswer;
import app.model.QuizQuestion;
import app.ui.AdCallbackAdapter;
import app.ui.ClickDispatcher;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.QuizActivity;

import f2.AppSettings;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A run of the quiz: one question of the bank after the other, each answer kept as a QuizAnswer,
 * then the result. The solution of the question on screen is exchanged for a rewarded ad.
 */
public class QuizQuestionFragment extends Fragment {

    // Questions in a run
    public static final int QUESTIONS_PER_RUN = 10;

    public Activity hostActivity;
    public Context context;

    public ProgressBar progressView;
    public QuestionView questionView;
    public Button exchangeButton;
    public Button hintButton;
    public Animator hintAnimation;

    // Set when the rewarded ad rewards; the hint button shows once the ad is closed
    public boolean showHint = false;

    public ArrayList<QuizQuestion> questions;
    /**
     * This list is in answer order. Its size is both the index the next QuizAnswer gets and the
     * position of the next question to show.
     */
    public final ArrayList<QuizAnswer> answers = new ArrayList<>();
    public QuizQuestion currentQuestion;

    public MultiModeHelper soundPlayer;
    public boolean vibratorActive;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.hostActivity = (Activity) context;

        // The quiz's settings, as QuizSettingsDialog keeps them
        AppSettings settings = new AppSettings(context, Context.MODE_PRIVATE);
        // The settings are copied into these fields when the fragment is attached, so changes made
        // during a run are not seen until it is attached again. Both settings default to on.
        soundPlayer = new MultiModeHelper(context, settings.preferences.getBoolean("transitbr_settings_sound", true));
        vibratorActive = settings.preferences.getBoolean("transitbr_settings_vibrator", true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questions = drawQuestions(context.getResources(), QUESTIONS_PER_RUN);
        // The bank must hold at least one question; with an empty bank, this get throws.
        currentQuestion = questions.get(0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz_question, container, false);

        progressView = view.findViewById(R.id.pgb_quiz_question);
        questionView = new QuestionView(view, this);
        exchangeButton = view.findViewById(R.id.btn_quiz_question_exchange);
        hintButton = view.findViewById(R.id.btn_quiz_question_hint);

        exchangeButton.setOnClickListener(v -> new QuizRewardExchangeDialog()
                .show(((QuizActivity) hostActivity).getSupportFragmentManager(), "tag_quiz_reward_exchange"));
        hintButton.setOnClickListener(v -> showSolution());
        // The quit button is handled by ClickDispatcher kind 6 with this fragment as its target.
        view.findViewById(R.id.btn_quiz_question_quit).setOnClickListener(new ClickDispatcher(6, this));

        questionView.show(currentQuestion);
        return view;
    }

    // The bank's questions, shuffled, as many as asked (entries are data|question|solution|right|wrong|wrong|wrong)
    public static ArrayList<QuizQuestion> drawQuestions(Resources resources, int count) {
        ArrayList<QuizQuestion> bank = new ArrayList<>();
        for (String entry : resources.getStringArray(R.array.quiz_questions)) {
            // With a limit of 4, the fourth part is everything after the third bar, bars included.
            // An entry with fewer than three bars throws when parts[3] is read.
            String[] parts = entry.split("\\|", 4);
            bank.add(new QuizQuestion(0, parts[0], parts[1], parts[2], parts[3]));
        }
        Collections.shuffle(bank);
        // The sublist is copied into a new list so that the result does not depend on the shuffled
        // bank. For example, a bank of 25 gives 10 questions, and a bank of 7 gives all 7.
        return new ArrayList<>(bank.subList(0, Math.min(count, bank.size())));
    }

    // Keeps the option chosen, marks it right or wrong, and moves on
    public final void answer(int option) {
        String userAnswer = currentQuestion.options[option];
        // The index is taken before the add, so the first answer gets 0. Correctness is an exact
        // string match between the option's text and the question's answer.
        QuizAnswer answer = new QuizAnswer(answers.size(), currentQuestion, userAnswer,
                System.currentTimeMillis(), userAnswer.equals(currentQuestion.answer));
        answers.add(answer);

        if (answer.isCorrect()) {
            // The bell, unless the sound is switched off
            soundPlayer.playSound();
        } else if (vibratorActive) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // This is a 300-millisecond buzz, done only if the service exists.
            if (vibrator != null) vibrator.vibrate(300);
        }

        if (answers.size() < questions.size()) {
            // For example, after the third answer the size is 3, so the fourth question, at index
            // 3, is shown.
            currentQuestion = questions.get(answers.size());
            // A solution unlocked by the ad belongs to the question it was bought on, so the hint
            // button is hidden again and its running pulse is cancelled for the next question.
            hintButton.setVisibility(View.GONE);
            if (hintAnimation != null) hintAnimation.cancel();
            questionView.show(currentQuestion);
        } else {
            QuizActivity activity = (QuizActivity) hostActivity;
            // If the activity's flag is off, the last answer is recorded but nothing is shown
            // after it.
            if (activity.showResultDialog) {
                QuizResultFragment result = new QuizResultFragment();
                Bundle args = new Bundle();
                args.putParcelableArrayList("param_quiz_answers", answers);
                result.setArguments(args);
                activity.showFragment(result);
            }
        }
    }

    // Shows the rewarded ad (QuizRewardExchangeDialog's consent); its reward unlocks the solution
    public final void exchangeReward() {
        // The progress bar takes the question's place until the ad finishes.
        AdCallbackAdapter callback = new AdCallbackAdapter(2, this);
        progressView.setVisibility(View.VISIBLE);
        questionView.root.setVisibility(View.INVISIBLE);
        // A false return means no ad was shown, so the callback's failure path is run directly,
        // the same as for an ad that fails to show.
        if (!((QuizActivity) hostActivity).showRewardedAd(callback, reward -> showHint = true)) {
            callback.onAdFailedToShow();
        }
    }

    // The solution dialog of the question on screen
    public final void showSolution() {
        showSolution((QuizActivity) hostActivity, currentQuestion);
    }

    // The solution dialog of the question given
    public static void showSolution(QuizActivity activity, QuizQuestion question) {
        QuizSolutionDialog dialog = new QuizSolutionDialog();
        Bundle args = new Bundle();
        args.putParcelable("param_quiz_question", question);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "tag_quiz_solution");
    }

    /**
     * The question's views: its data, its question and its four options.
     */
    public static final class QuestionView {

        public final View root;
        public final TextView dataView;
        public final TextView questionView;
        /**
         * This array always has four buttons, so every question needs at least four options.
         */
        public final Button[] optionButtons = new Button[4];

        public QuestionView(View view, QuizQuestionFragment fragment) {
            root = view.findViewById(R.id.lnl_quiz_question);
            dataView = view.findViewById(R.id.txv_quiz_question_data);
            questionView = view.findViewById(R.id.txv_quiz_question_question);
            int[] ids = {R.id.btn_quiz_question_option_1, R.id.btn_quiz_question_option_2,
                    R.id.btn_quiz_question_option_3, R.id.btn_quiz_question_option_4};
            for (int i = 0; i < 4; i++) {
                // The index is copied into a final variable so that each button's lambda keeps its
                // own option number.
                final int option = i;
                optionButtons[i] = view.findViewById(ids[i]);
                optionButtons[i].setOnClickListener(v -> fragment.answer(option));
            }
        }

        // Shows the question given, with its options in their shuffled order
        public void show(QuizQuestion question) {
            // The question's text fills the data line, and its hint fills the question line.
            dataView.setText(question.text);
            questionView.setText(question.hint);
            for (int i = 0; i < 4; i++) {
                optionButtons[i].setText(question.options[i]);
            }
            // This makes the question visible again after exchangeReward hid it for the ad.
            root.setVisibility(View.VISIBLE);
        }
    }
}
