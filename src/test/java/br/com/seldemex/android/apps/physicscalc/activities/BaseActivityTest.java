/*
 * Runs BaseActivity under Robolectric to check its ad handling. One test checks whether an ad
 * request is marked non-personalised, based on the IAB TCF consent strings in the default shared
 * preferences. The other checks that a failed banner load hides the ad view and shows a fallback
 * text that opens the store link.
 */
package br.com.seldemex.android.apps.physicscalc.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import br.com.seldemex.android.apps.physicscalc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    // Google Advertising Products is vendor 755
    private static final String GOOGLE_VENDOR = "0".repeat(754) + "1";

    /**
     * Builds a fresh activity for each call and stores the consent keys before building the
     * request. The result is null when the request holds no "npa" entry.
     */
    private static String npaOf(String purposeConsents) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // gdprApplies set to 1 makes the consent strings count. commit() writes synchronously, so
        // buildAdRequest sees the new values.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", purposeConsents)
                .putString("IABTCF_VendorConsents", GOOGLE_VENDOR)
                .commit();
        // Reads the value stored under "npa" in the built request's extras.
        return activity.buildAdRequest().a.getString("npa");
    }

    @Test
    public void asksForNonPersonalisedAdsUnlessPurposes134AreConsented() {
        // every purpose consented: personalised ads
        assertNull(npaOf("1111111111"));
        // 1, 2, 7, 9 and 10 consented but not 3 and 4: non-personalised ads
        assertEquals("1", npaOf("1100001011"));
    }

    @Test
    public void showsTheFallbackBannerWhenTheAdFailsToLoad() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // This layout supplies the ad container and the fallback text view that the banner code
        // looks up.
        activity.setContentView(R.layout.activity_constants);
        activity.loadBanner(activity, activity.findViewById(R.id.ad_container_view),
                activity.getString(R.string.admob_banner_id_constants));
        // offline, the banner fails to load
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView fallback = activity.findViewById(R.id.txv_ad_inner);
        assertEquals(View.GONE, activity.adView.getVisibility());
        assertEquals(View.VISIBLE, fallback.getVisibility());
        fallback.performClick();
        // Robolectric records the started intent instead of launching it. Its data must be the
        // store link from resources.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(activity.getString(R.string.app_link_market_physics)), store.getData());
    }
}
