// Stand-in for the shrunk name b5.e_2, a merged class of small callbacks switched by kind; as used here (kind 28)
// it is the androidx.viewpager2.widget.ViewPager2.PageTransformer of the constants pages.
package b5;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

public class e_2 implements ViewPager2.PageTransformer {

    public int kind;
    public Object target;

    public e_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        switch (kind) {
            default:
                // Fades a page as it slides out of view
                page.setAlpha(1f - Math.min(1f, Math.abs(position)));
                break;
        }
    }

    // Also the stand-in for Play services' Api.ClientKey (the client telemetry API's key)
    public e_2() {
    }
}
