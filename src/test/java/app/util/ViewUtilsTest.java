package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// A button's action (copy, calculate) runs when its tap animation ends, not before
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    @Test
    public void actionRunsWhenTheTapAnimationEnds() {
        View copyButton = new View(RuntimeEnvironment.getApplication());
        boolean[] copied = {false};
        ViewUtils.copyResult(copyButton, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                copied[0] = true;
            }
        });
        assertFalse(copied[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewUtils.TAP_DURATION + 100));
        assertTrue(copied[0]);
    }
}
