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

    public static Animator animateClick(View view, Animator.AnimatorListener listener) {
        // Shrinks to 90% and back to full size within TAP_DURATION, 200 ms. The listener's end
        // callback runs once the view is whole again.
        ObjectAnimator animator = scale(view, 0.9f);
        animator.setDuration(TAP_DURATION);
        // A null listener is allowed, and then the view just animates. The returned animator lets
        // the caller cancel it.
        if (listener != null) animator.addListener(listener);
        animator.start();
        return animator;
    }


    // The tap animation, with the device's key-press vibration
    public static void vibrate(View view, Animator.AnimatorListener listener) {
        // The vibration fires at once, but the action still waits for the animation's end.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        animateClick(view, listener);
    }


    /*
     * Guiding animation of the equation and calc buttons
     */

    public static void animateView(View view) {
        // Grows to 110% around the view's centre over 700 ms. REVERSE shrinks it back on the next
        // pass, and INFINITE keeps it going until the view's animation is cleared.
        ScaleAnimation zoom = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoom.setDuration(ZOOM_DURATION);
        zoom.setRepeatMode(Animation.REVERSE);
        zoom.setRepeatCount(Animation.INFINITE);
        view.startAnimation(zoom);
    }


    /*
     * The quiz's buttons and the formula list's selected row
     */

    // Pulses the view, over and over, until the animation is cancelled; the listener hears its end
    public static Animator playAnimation(View view, Animator.AnimatorListener listener) {
        // One pulse, 1 → 1.1 → 1, takes 1400 ms. The values end where they start, so the default
        // restart mode repeats it without a jump.
        ObjectAnimator animator = scale(view, 1.1f);
        animator.setDuration(ZOOM_DURATION * 2);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        if (listener != null) animator.addListener(listener);
        animator.start();
        return animator;
    }

    // Flashes the view's background in the colour given, over and over, until cancelled
    public static Animator playHighlight(View view, int color) {
        // ofArgb blends the colours channel by channel, from transparent to the colour given, and
        // REVERSE brings it back.
        ObjectAnimator animator = ObjectAnimator.ofArgb(view, "backgroundColor", Color.TRANSPARENT, color);
        animator.setDuration(ZOOM_DURATION);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }

    // Marks the view as the selected one, with the colour given
    public static void applyHighlight(View view, int color) {
        // There is no animation here, so the colour stays until it is set again.
        view.setBackgroundColor(color);
    }


    // Scales the view to the factor given and back
    private static ObjectAnimator scale(View view, float factor) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, factor, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, factor, 1f));
    }
}
