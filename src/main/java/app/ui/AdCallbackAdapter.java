/*
 * Routes full-screen ad events to one of three owners chosen by kind: 0 is a RewardedLoadCallback,
 * 1 a QuizRewardFragment, and any other value a QuizQuestionFragment. The target is cast to match,
 * so a kind that disagrees with the target's type throws ClassCastException. For both fragments
 * every event hides the progress view; the reward fragment re-enables its controls on all events
 * but the show event, and the question fragment redisplays its current question. For kind 0,
 * dismissal or a failure to show drops the activity's reference to the rewarded ad, and the other
 * events do nothing.
 */
package app.ui;

import android.view.View;

import app.base.QuizQuestionFragment;
import app.base.QuizRewardFragment;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.BaseActivity;

import support.ViewUtils;

import app.util.ToastUtil;

public final class AdCallbackAdapter extends ViewUtils {

    public final int kind;
    public final Object target;

    public AdCallbackAdapter(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAdClicked() {
        switch (kind) {
            case 0: break; // no-op
            case 1: {
                QuizRewardFragment f = (QuizRewardFragment) target;
                f.progressView.setVisibility(View.GONE);
                f.setControlsEnabled(true);
                break;
            }
            default: {
                QuizQuestionFragment f = (QuizQuestionFragment) target;
                f.progressView.setVisibility(View.GONE);
                f.questionView.show(f.currentQuestion);
                break;
            }
        }
    }

    @Override
    public final void onAdDismissed() {
        switch (kind) {
            case 0:
                ((RewardedLoadCallback) target).activity.rewardedAd = null;
                break;
            case 1: {
                QuizRewardFragment f = (QuizRewardFragment) target;
                f.progressView.setVisibility(View.GONE);
                f.setControlsEnabled(true);
                // The button animation is replayed only when the fragment's replayAnimation flag
                // is set; the returned animation is kept on the fragment.
                if (f.replayAnimation) {
                    f.buttonAnimation = app.util.ViewUtils.playAnimation(f.rewardButton,
                            new androidx.appcompat.widget.AnimationEndAction(6, this));
                }
                break;
            }
            default: {
                QuizQuestionFragment f = (QuizQuestionFragment) target;
                f.progressView.setVisibility(View.GONE);
                f.questionView.show(f.currentQuestion);
                // showHint is cleared before the hint button is revealed, so a later dismissal
                // does not replay the hint animation unless the flag is set again.
                if (f.showHint) {
                    f.showHint = false;
                    f.hintButton.setVisibility(View.VISIBLE);
                    f.hintAnimation = app.util.ViewUtils.playAnimation(f.hintButton,
                            new androidx.appcompat.widget.AnimationEndAction(9, this));
                }
                break;
            }
        }
    }

    @Override
    public final void onAdFailedToShow() {
        switch (kind) {
            case 0:
                ((RewardedLoadCallback) target).activity.rewardedAd = null;
                break;
            case 1: {
                QuizRewardFragment f = (QuizRewardFragment) target;
                f.progressView.setVisibility(View.GONE);
                f.setControlsEnabled(true);
                // The toast text depends on connectivity: with a network the request-error text is
                // shown, without one the network-check text; any exception from reading strings or
                // showing the toast is swallowed after the fragment has already been restored.
                try {
                    String msg = BaseActivity.isNetworkAvailable(
                            ((QuizRewardFragment) target).context)
                            ? ((QuizRewardFragment) target).context.getString(R.string.quiz_reward_exchange_message_request_error)
                            : ((QuizRewardFragment) target).context.getString(R.string.quiz_reward_exchange_message_network_check);
                    ToastUtil.show(((QuizRewardFragment) target).context,
                            ((QuizRewardFragment) target).context.getString(R.string.quiz_reward_exchange_message_title_warning),
                            msg);
                } catch (Exception ignored) { }
                break;
            }
            default: {
                QuizQuestionFragment f = (QuizQuestionFragment) target;
                f.progressView.setVisibility(View.GONE);
                f.questionView.show(f.currentQuestion);
                // Same message choice and exception handling as the reward fragment branch, with
                // the question already redisplayed before the try.
                try {
                    String msg = BaseActivity.isNetworkAvailable(
                            ((QuizQuestionFragment) target).context)
                            ? ((QuizQuestionFragment) target).context.getString(R.string.quiz_reward_exchange_message_request_error)
                            : ((QuizQuestionFragment) target).context.getString(R.string.quiz_reward_exchange_message_network_check);
                    ToastUtil.show(((QuizQuestionFragment) target).context,
                            ((QuizQuestionFragment) target).context.getString(R.string.quiz_reward_exchange_message_title_warning),
                            msg);
                } catch (Exception ignored) { }
                break;
            }
        }
    }

    @Override
    public final void onAdImpression() {
        switch (kind) {
            case 0: break;
            case 1: {
                QuizRewardFragment f = (QuizRewardFragment) target;
                f.progressView.setVisibility(View.GONE);
                f.setControlsEnabled(true);
                break;
            }
            default: {
                QuizQuestionFragment f = (QuizQuestionFragment) target;
                f.progressView.setVisibility(View.GONE);
                f.questionView.show(f.currentQuestion);
                break;
            }
        }
    }

    @Override
    public final void onAdShowed() {
        switch (kind) {
            case 0: break;
            // On show the reward fragment only hides its progress view; its controls are
            // re-enabled by the click, impression, dismissal or failure events.
            case 1:
                ((QuizRewardFragment) target).progressView.setVisibility(View.GONE);
                break;
            default: {
                QuizQuestionFragment f = (QuizQuestionFragment) target;
                f.progressView.setVisibility(View.GONE);
                f.questionView.show(f.currentQuestion);
                break;
            }
        }
    }
}
