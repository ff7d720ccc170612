// Stand-in for androidx.appcompat.graphics.drawable.DrawerArrowDrawable: the flip and progress set on its fields are
// handed on to the real drawable when it is invalidated.
package graphics;

import android.content.Context;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

public class ArrowDrawable extends DrawerArrowDrawable {

    public boolean flipped;
    public float progress;

    public ArrowDrawable(Context context) {
        super(context);
    }

    @Override
    public void invalidateSelf() {
        setVerticalMirror(flipped);
        setProgress(progress);
        super.invalidateSelf();
    }
}
