package app.ui;

import ads.InitializationListener;

/**
 * Told when the mobile ads initialization of BaseActivity ends: nothing more to do then.
 */
public final class InitializationCallback implements InitializationListener {

    /**
     * Nothing follows the end of initialization, so the body is empty.
     */
    @Override
    public final void onInitializationComplete() {
    }
}
