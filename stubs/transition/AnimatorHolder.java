// Stand-in for a Material helper holding its running animator, cleared when the animator ends.
package transition;

import android.animation.ValueAnimator;

public class AnimatorHolder {

    public ValueAnimator animator;
}
