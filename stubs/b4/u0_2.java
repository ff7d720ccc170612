// Stand-in for the User Messaging Platform's ConsentInformation (shrunk name b4.u0_2).
// Consent is not required here, so ads may always be requested.
package b4;

public final class u0_2 {

    public final boolean canRequestAds() {
        // This is fixed to true, unlike the real one, which is false until consent is obtained or
        // found not required.
        return true;
    }
}
