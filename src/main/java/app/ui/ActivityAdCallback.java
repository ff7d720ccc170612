/*
 * Reacts to a consent form's load result: a form that loads is shown over the held activity at
 * once, and a form that fails to load gets no action at all.
 */
package app.ui;

import br.com.seldemex.android.apps.physicscalc.activities.BaseActivity;

import com.google.android.gms.internal.ads.am0;

import consent.FormLoadFailedListener;
import consent.FormLoadedListener;

import support.ConsentPrompt;

public final class ActivityAdCallback implements FormLoadedListener, FormLoadFailedListener {

    public final BaseActivity activity;

    public ActivityAdCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFormLoaded(ConsentPrompt form) {
        BaseActivity a = activity;
        // The completion callback is built with MODE_NO_ACTION, so closing the form starts nothing
        // further from here.
        form.show(a, new DelayedAction(a, DelayedAction.MODE_NO_ACTION));
    }

    @Override
    public final void onFormLoadFailed(am0 formError) {
        // a form that fails to load is ignored
    }
}
