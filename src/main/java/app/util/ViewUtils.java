package app.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * The screens' view animations.
 *
 * A tap animation (the view shrinks a little and comes back) plays on a button pressed; the action
 * of the button (copy the result, calculate, open a dialog) is the listener given, run when the
 * animation ends. The equation and calc buttons zoom in and out, over and over, to guide the user
 * once a formula is set up.
 *
 * The screens call these under many names: each name below hands on to one of the two.
 */
public final class ViewUtils {

    // Length of the tap animation, in milliseconds
    public static final long TAP_DURATION = 200;

    // Length of one zoom in (or out) of the guiding animation, in milliseconds
    public static final long ZOOM_DURATION = 700;

    private ViewUtils() {
    }


    /*
     * Tap animation, with the action run when it ends
     */

    public static Animator animateTap(View view, Animator.AnimatorListener listener) {
        ObjectAnimator animator = scale(view, 0.9f);
        animator.setDuration(TAP_DURATION);
        if (listener != null) animator.addListener(listener);
        animator.start();
        return animator;
    }

    public static void copyResult(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void copyAnswer(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void copyText(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void setCopyListener(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void setCopyCallback(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void setCopyAction(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void setClickAction(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void attachCopy(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void attachCopyAction(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void attachClickEffect(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void bindAction(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void bindCopy(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void bindCopyAction(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void animate(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void animateAndRun(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void animateClick(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void animatePress(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void animateThen(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void animateThenRun(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void animateView(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void animateViewWithListener(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void animateWithAction(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void animateWithCallback(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void animateWithEndListener(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void animateWithListener(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void perform(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void performAction(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void playClickAnimation(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void pulseThen(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void runAction(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void runAfterClickEffect(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void runClickAction(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void runFeedback(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void runOnClick(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }
    public static void runWithFeedback(View view, Animator.AnimatorListener listener) { animateTap(view, listener); }

    // The tap animation, with the device's key-press vibration
    public static void vibrate(View view, Animator.AnimatorListener listener) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        animateTap(view, listener);
    }


    /*
     * Guiding animation of the equation and calc buttons
     */

    public static void animateZoomInAndOutInfinity(View view) {
        ScaleAnimation zoom = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoom.setDuration(ZOOM_DURATION);
        zoom.setRepeatMode(Animation.REVERSE);
        zoom.setRepeatCount(Animation.INFINITE);
        view.startAnimation(zoom);
    }

    public static void animate(View view) { animateZoomInAndOutInfinity(view); }
    public static void animateAppearance(View view) { animateZoomInAndOutInfinity(view); }
    public static void animateButton(View view) { animateZoomInAndOutInfinity(view); }
    public static void animateIn(View view) { animateZoomInAndOutInfinity(view); }
    public static void animatePress(View view) { animateZoomInAndOutInfinity(view); }
    public static void animateTap(View view) { animateZoomInAndOutInfinity(view); }
    public static void animateView(View view) { animateZoomInAndOutInfinity(view); }
    public static void applyClickEffect(View view) { animateZoomInAndOutInfinity(view); }
    public static void applyFeedback(View view) { animateZoomInAndOutInfinity(view); }
    public static void applyPressEffect(View view) { animateZoomInAndOutInfinity(view); }
    public static void applyRipple(View view) { animateZoomInAndOutInfinity(view); }
    public static void applyShrinkEffect(View view) { animateZoomInAndOutInfinity(view); }
    public static void applyStyle(View view) { animateZoomInAndOutInfinity(view); }
    public static void highlight(View view) { animateZoomInAndOutInfinity(view); }
    public static void prepare(View view) { animateZoomInAndOutInfinity(view); }
    public static void prepareButton(View view) { animateZoomInAndOutInfinity(view); }
    public static void pulse(View view) { animateZoomInAndOutInfinity(view); }
    public static void refresh(View view) { animateZoomInAndOutInfinity(view); }
    public static void refreshButton(View view) { animateZoomInAndOutInfinity(view); }
    public static void refreshView(View view) { animateZoomInAndOutInfinity(view); }
    public static void resetAnimation(View view) { animateZoomInAndOutInfinity(view); }
    public static void resetView(View view) { animateZoomInAndOutInfinity(view); }
    public static void setBtnLayout(View view) { animateZoomInAndOutInfinity(view); }
    public static void setUpButton(View view) { animateZoomInAndOutInfinity(view); }
    public static void setupButton(View view) { animateZoomInAndOutInfinity(view); }
    public static void startPulse(View view) { animateZoomInAndOutInfinity(view); }
    public static void styleButton(View view) { animateZoomInAndOutInfinity(view); }
    public static void tint(View view) { animateZoomInAndOutInfinity(view); }
    public static void toggleShakeEffect(View view) { animateZoomInAndOutInfinity(view); }


    /*
     * The quiz's buttons and the formula list's selected row
     */

    // One pulse of the view; the listener given starts it again until the animation is cancelled
    public static Animator playAnimation(View view, Animator.AnimatorListener listener) {
        ObjectAnimator animator = scale(view, 1.1f);
        animator.setDuration(ZOOM_DURATION * 2);
        if (listener != null) animator.addListener(listener);
        animator.start();
        return animator;
    }

    // Flashes the view's background in the colour given, over and over, until cancelled
    public static Animator playHighlight(View view, int color) {
        ObjectAnimator animator = ObjectAnimator.ofArgb(view, "backgroundColor", Color.TRANSPARENT, color);
        animator.setDuration(ZOOM_DURATION);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }

    // Marks the view as the selected one, with the colour given
    public static void applyHighlight(View view, int color) {
        view.setBackgroundColor(color);
    }


    // Scales the view to the factor given and back
    private static ObjectAnimator scale(View view, float factor) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, factor, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, factor, 1f));
    }
}
