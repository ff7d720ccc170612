// Stand-in for the User Messaging Platform's OnConsentFormDismissedListener.
package consent;

public interface ConsentCallback {

    void runAction();
}
