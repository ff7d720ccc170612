// Stand-in for Google Mobile Ads' initialization listener of the settings manager (i2_2):
// marks the initialization ended and tells the waiting listeners.
package z2;

import java.util.ArrayList;

import ads.InitializationListener;

public final class h2_2 {

    public final i2_2 manager;

    public h2_2(i2_2 manager) {
        this.manager = manager;
    }

    public final void a() {
        ArrayList<InitializationListener> listeners;
        synchronized (manager.a) {
            manager.c = false;
            manager.d = true;
            listeners = new ArrayList<>(manager.b);
            manager.b.clear();
        }
        for (InitializationListener listener : listeners) listener.onInitializationComplete();
    }
}
