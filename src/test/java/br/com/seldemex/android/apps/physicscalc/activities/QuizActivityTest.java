/*
 * Drives the quiz screen under Robolectric, idling the main looper after each click so that posted
 * work, dialogs and fragment transactions have run before anything is read. The run helper starts
 * a quiz from its home screen and hands back the question fragment, and answer clicks a right or a
 * wrong option on it. The tests cover a scored run with the sound off, quitting back to home, the
 * reward screen with no ad loaded, and the hint unlocked through a rewarded ad whose callbacks the
 * test fires itself.
 */
package br.com.seldemex.android.apps.physicscalc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.base.QuizQuestionFragment;

import br.com.seldemex.android.apps.physicscalc.R;

import com.google.android.gms.internal.ads.wj;

import fragments.QuizHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    /**
     * Runs every task queued on the main looper; the tests call it after each click because the
     * views, dialogs and fragments they read next appear only once that work has run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static QuizQuestionFragment run(QuizActivity activity) {
        activity.findViewById(R.id.btn_quiz_home_start).performClick();
        idle();
        // The cast holds only if starting the quiz replaces the home fragment in the container
        // with a question fragment.
        return (QuizQuestionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frg_quiz_container_view);
    }

    // Clicks the option that is the question's answer, or one that is not
    private static void answer(QuizActivity activity, QuizQuestionFragment run, boolean right) {
        int[] ids = {R.id.btn_quiz_question_option_1, R.id.btn_quiz_question_option_2,
                R.id.btn_quiz_question_option_3, R.id.btn_quiz_question_option_4};
        for (int id : ids) {
            Button option = activity.findViewById(id);
            // With right true this picks the option whose text equals the current answer, with
            // right false the first option that differs; if none qualifies, the loop ends without
            // a click.
            if (option.getText().toString().equals(run.currentQuestion.answer) == right) {
                option.performClick();
                idle();
                return;
            }
        }
    }

    @Test
    public void runAnsweredRightAndWrongEndsOnItsScoreWithTheSoundSwitchedOff() {
        // The quiz, as the main screen's drawer starts it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_nav_quiz).performClick();
        // Takes the intent the drawer button fired, so the quiz activity is built exactly as the
        // drawer would launch it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();

        // The sound switched off in the quiz's settings
        activity.findViewById(R.id.btn_quiz_home_settings).performClick();
        idle();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SwitchCompat) settings.findViewById(R.id.swt_sound)).setChecked(false);
        // Closes the settings with the negative button; the bell assertion at the end shows the
        // switched-off sound still holds after closing this way.
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        QuizQuestionFragment run = run(activity);
        // Kept before answering so the same pool can be checked for the bell once the run ends.
        SoundPool sounds = (SoundPool) run.soundPlayer.callback;
        for (int i = 0; i < 10; i++) {
            // Indexes 0, 3, 6 and 9 are answered wrong and the other six right, which gives the
            // score of 6 of 10 asserted below.
            answer(activity, run, i % 3 != 0);
        }

        assertEquals("6 of 10 right", ((TextView) activity.findViewById(R.id.txv_quiz_result_score)).getText().toString());
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.bell));
    }

    @Test
    public void quittingARunGoesBackToTheHomeScreen() {
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
        QuizQuestionFragment run = run(activity);
        answer(activity, run, true);
        // The sound is on unless switched off: a right answer rings the bell
        assertTrue(shadowOf((SoundPool) run.soundPlayer.callback).wasResourcePlayed(R.raw.bell));

        activity.findViewById(R.id.btn_quiz_question_quit).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frg_quiz_container_view) instanceof QuizHomeFragment);
        assertFalse(activity.showResultDialog);
    }

    @Test
    public void rewardScreenWithNoAdLoadedWarnsAndGivesTheButtonBack() {
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
        QuizQuestionFragment run = run(activity);
        for (int i = 0; i < 10; i++) {
            answer(activity, run, true);
        }
        // After ten answers the result screen shows; its solutions button opens the screen that
        // holds btn_quiz_reward.
        activity.findViewById(R.id.btn_quiz_result_solutions).performClick();
        // The reward button pulses, and the screen still comes to rest
        idle();

        Button reward = activity.findViewById(R.id.btn_quiz_reward);
        reward.performClick();
        idle();

        // No ad is loaded (Robolectric's network is up): the warning, and the button to try again
        assertEquals(activity.getString(R.string.quiz_reward_exchange_message_title_warning) + "\n"
                        + activity.getString(R.string.quiz_reward_exchange_message_request_error),
                ShadowToast.getTextOfLatestToast());
        // The button is enabled again after the failed request, so the user can try once more.
        assertTrue(reward.isEnabled());
    }

    @Test
    public void hintButtonShowsTheSolutionOnceTheAdRewards() {
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
        QuizQuestionFragment run = run(activity);
        wj ad = new wj();
        // Setting rewardedAd directly lets the test fire the ad's reward and dismissal callbacks
        // by hand.
        activity.rewardedAd = ad;

        activity.findViewById(R.id.btn_quiz_question_exchange).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_quiz_reward_exchange_agree).performClick();
        idle();
        // The reward is earned before the ad is dismissed; the test fires them in this order and
        // then expects the hint button to be visible.
        ad.rewardListener.onUserEarnedReward(null);
        ad.contentCallback.onAdDismissed();
        // The hint button pulses, and the screen still comes to rest
        idle();

        assertEquals(View.VISIBLE, run.hintButton.getVisibility());
        run.hintButton.performClick();
        idle();
        // The hint opens the solution fragment, looked up by its tag.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag_quiz_solution") != null);
    }
}
