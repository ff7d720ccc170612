// Stand-in for the User Messaging Platform's ConsentForm. Consent is not required here: showing
// the form asks nothing and reports it dismissed at once.
package support;

import android.app.Activity;

import consent.ConsentCallback;

public final class ConsentPrompt {

    public final void show(Activity activity, ConsentCallback callback) {
        callback.runAction();
    }
}
