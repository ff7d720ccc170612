// Stand-in for the User Messaging Platform's OnConsentFormLoadSuccessListener.
package consent;

import support.ConsentPrompt;

public interface FormLoadedListener {

    void onFormLoaded(ConsentPrompt form);
}
