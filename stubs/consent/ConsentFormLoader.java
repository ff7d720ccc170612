// Stand-in for the User Messaging Platform's consent form loader (UserMessagingPlatform.loadConsentForm).
// Consent is not required here: the form always loads, and showing it asks nothing.
package consent;

import support.ConsentPrompt;

public final class ConsentFormLoader {

    public final void load(FormLoadedListener success, FormLoadFailedListener failure) {
        // Never calls failure, unlike the real loader.
        success.onFormLoaded(new ConsentPrompt());
    }
}
