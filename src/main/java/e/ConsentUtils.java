package e;

import java.util.List;

/**
 * Reads the IAB TCF strings the consent platform stores ("0101..." bit strings, ids from 1).
 */
public final class ConsentUtils {

    /**
     * @param bits the bit string.
     * @param id the 1-based id.
     * @return true when the bit of the id is set.
     */
    public static boolean isFlagSet(String bits, int id) {
        // Character id - 1 holds the bit for id. An id past the string's end counts as not set
        // instead of throwing. For example, with "0101", id 2 is set and id 5 is not.
        return bits.length() >= id && bits.charAt(id - 1) == '1';
    }

    /**
     * @return true when every purpose has consent and the vendor has consent.
     */
    public static boolean hasConsentFor(String purposeConsents, List<Integer> purposes, boolean hasVendorConsent) {
        for (int purpose : purposes) {
            if (!isFlagSet(purposeConsents, purpose)) return false;
        }
        // With an empty purpose list, the answer rests on the vendor consent alone.
        return hasVendorConsent;
    }

    /**
     * @return true when every purpose has consent (with the vendor's consent) or legitimate
     * interest (with the vendor's legitimate interest).
     */
    public static boolean hasConsentOrLegitimateInterestFor(List<Integer> purposes, String purposeConsents,
            String purposeLI, boolean hasVendorConsent, boolean hasVendorLI) {
        for (int purpose : purposes) {
            boolean consent = isFlagSet(purposeConsents, purpose) && hasVendorConsent;
            boolean legitimateInterest = isFlagSet(purposeLI, purpose) && hasVendorLI;
            if (!consent && !legitimateInterest) return false;
        }
        // An empty purpose list gives true.
        return true;
    }
}
