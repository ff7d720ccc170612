// Stand-in for a Material drawable animation that resets its state and starts its animator again when it ends.
package animation;

import android.animation.Animator;

public class RepeatingAnimation {

    // The animator started again at each end
    public Animator animator;

    public void resetState() {
    }
}
