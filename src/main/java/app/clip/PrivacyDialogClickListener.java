/*
 * Handles the three buttons of PrivacyPolicyDialog, choosing the behaviour from the action code
 * given at construction. Code 0 opens the privacy policy, 1 loads the consent form, and any other
 * code only closes the dialog. Every branch ends by dismissing the owning dialog.
 */
package app.clip;

import android.view.View;

import app.ui.ActivityAdCallback;

import br.com.seldemex.android.apps.physicscalc.activities.MainActivity;

import consent.ConsentComponent;
import consent.ConsentFormLoader;

public final class PrivacyDialogClickListener implements View.OnClickListener {

    public final int action;
    public final PrivacyPolicyDialog owner;

    public PrivacyDialogClickListener(PrivacyPolicyDialog owner, int action) {
        super();
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                PrivacyPolicyDialog dialog = this.owner;
                ((MainActivity) dialog.listener).openPrivacyPolicy();
                dialog.dismiss();
                break;
            }
            case 1: {
                PrivacyPolicyDialog dialog = this.owner;
                // The owner's listener must be a MainActivity, here and in case 0, or the cast
                // throws ClassCastException. The same activity backs both callbacks handed to the
                // consent form loader.
                MainActivity activity = (MainActivity) dialog.listener;
                ActivityAdCallback successCallback = new ActivityAdCallback(activity);
                ActivityAdCallback failureCallback = new ActivityAdCallback(activity);
                ((ConsentFormLoader) ConsentComponent.get(activity).formLoaderProvider.get())
                        .load(successCallback, failureCallback);
                dialog.dismiss();
                break;
            }
            default: {
                PrivacyPolicyDialog dialog = this.owner;
                dialog.dismiss();
                break;
            }
        }
    }
}
