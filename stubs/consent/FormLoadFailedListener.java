// Stand-in for the User Messaging Platform's OnConsentFormLoadFailureListener (its FormError
// under the shrunk name am0).
package consent;

import com.google.android.gms.internal.ads.am0;

public interface FormLoadFailedListener {

    void onFormLoadFailed(am0 formError);
}
