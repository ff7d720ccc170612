package e;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ConsentUtilsTest {

    @Test
    public void readsTheTcfBitStrings() {
        // ids count from 1; an id past the string's end is unset
        assertTrue(ConsentUtils.isFlagSet("0101", 2));
        assertFalse(ConsentUtils.isFlagSet("0101", 1));
        assertFalse(ConsentUtils.isFlagSet("01", 3));

        // consent needs every purpose and the vendor
        assertTrue(ConsentUtils.hasConsentFor("1011", Arrays.asList(1, 3, 4), true));
        // Purpose 2 is 0 in "1011".
        assertFalse(ConsentUtils.hasConsentFor("1011", Arrays.asList(1, 2), true));
        // A false vendor fails this, though purpose 1 is set.
        assertFalse(ConsentUtils.hasConsentFor("1011", Arrays.asList(1), false));

        // each purpose by consent or by legitimate interest, each with the vendor's own
        assertTrue(ConsentUtils.hasConsentOrLegitimateInterestFor(Arrays.asList(2, 7),
                "0100000", "0000001", true, true));
        // Purpose 7 passes only by legitimate interest, and the vendor's legitimate interest is
        // false here.
        assertFalse(ConsentUtils.hasConsentOrLegitimateInterestFor(Arrays.asList(2, 7),
                "0100000", "0000001", true, false));
        // Purpose 7 is set in neither string.
        assertFalse(ConsentUtils.hasConsentOrLegitimateInterestFor(Arrays.asList(2, 7),
                "0100000", "0100000", true, true));
    }
}
