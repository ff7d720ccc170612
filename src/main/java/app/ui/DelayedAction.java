/*
 * Runs a consent follow-up chosen by mode: MODE_START_INITIALIZATION initializes the activity's
 * mobile ads only when its consent manager allows ad requests, and MODE_NO_ACTION or any other
 * mode does nothing.
 */
package app.ui;

import br.com.seldemex.android.apps.physicscalc.activities.BaseActivity;

import consent.ConsentCallback;

/**
 * Consent callback that starts the ads of {@link BaseActivity} when they may be requested.
 */
public final class DelayedAction implements ConsentCallback {

    static final int MODE_START_INITIALIZATION = 0;
    static final int MODE_NO_ACTION = 1;

    public final int mode;
    public final BaseActivity activity;

    public DelayedAction(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void runAction() {
        switch (mode) {
            case MODE_START_INITIALIZATION:
                // When ads may not be requested yet, nothing is retried from here and ads stay
                // uninitialized.
                if (activity.consentManager.canRequestAds()) activity.initializeMobileAds();
                break;
            case MODE_NO_ACTION:
            default:
                break;
        }
    }
}
