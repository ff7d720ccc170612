// Stand-in for Google Mobile Ads' runnable that initializes the settings manager (i2_2) on a background thread.
package z2;

import android.content.Context;

public final class g2_2 implements Runnable {

    public final i2_2 manager;
    public final Context context;

    public g2_2(i2_2 manager, Context context, int kind) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void run() {
        manager.e(context);
    }
}
