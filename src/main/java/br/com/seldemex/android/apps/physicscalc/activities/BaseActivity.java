/*
 * Shared base for the app's screens: it checks connectivity, builds ad requests from the TCF
 * consent values kept in shared preferences, starts the mobile ads SDK once per activity, and sets
 * up a banner. It also ties the banner view and a posted start task to the activity lifecycle.
 * Subclasses call loadBanner from onCreate after setContentView. The layout listener that
 * loadBanner registers, and the two listener fields, are all given this activity. The privacy
 * policy and store links fall back through a chain of intents when one cannot be started.
 */
package br.com.seldemex.android.apps.physicscalc.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.b_2;
import androidx.appcompat.app.AppCompatActivity;

import b3.f0_2;

import b4.u0_2;
import b4.x_2;

import br.com.seldemex.android.apps.physicscalc.R;

import c3.a_2;

import com.google.android.gms.internal.ads.fl;
import com.google.android.gms.internal.ads.lf;
import com.google.android.gms.internal.ads.me;
import com.google.android.gms.internal.ads.ur;

import app.ui.AdBannerLayoutListener;
import app.ui.BannerAdListener;
import app.ui.InitializationCallback;
import app.ui.RewardedLoadCallback;

import e.ConsentUtils;
import e.v0_2;

import java.util.Collections;

import kotlin.collections.CollectionsKt;
import java.util.concurrent.atomic.AtomicBoolean;

import s2.i_2;
import s2.p;

import z2.g2_2;
import z2.h2_2;
import z2.i2_2;
import z2.q_2;
import z2.t2_2;

/**
 * The lifecycle overrides here are final, so subclasses cannot change when the banner view is
 * called relative to the super calls.
 */
public class BaseActivity extends AppCompatActivity {

    public u0_2 consentManager;

    // PEGA A DEFINIÇÃO CORRETA DE NETWORK CONNECTED -------------------------------------------------------------------------------------------------------------------
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {

            Network network = connectivityManager.getActiveNetwork();

            if (network != null) {

                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

                return networkCapabilities != null && (
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                );

            }

        }

        return false;

    }



    // BANNER AD --------------------------------------------------------------------------------------------------------------------------------------------------------
    public boolean delayStart = false;
    public boolean adLoaded = false;
    public boolean initialized = false;
    /**
     * Null until loadBanner creates it; onResume, onPause and onDestroy skip it while it is null.
     */
    public i_2 adView;
    public Handler handler;
    /**
     * onStart posts this only when delayStart is false and handler is non-null, and onStop removes
     * it, so a pending run does not survive into the stopped state.
     */
    public b_2 startRunnable;
    public a_2 rewardedAd;

    /**
     * loadBanner looks this up in the current content view, so it is null if the layout has no
     * txv_ad_inner view.
     */
    public TextView adTextView;



    /**
     * Purposes are checked only when IABTCF_gdprApplies is 1; otherwise a request is built from a
     * fresh builder with no extras. The "npa" extra is attached only when both first-stage checks
     * pass and the wider second-stage check then fails.
     */
    public final s2.f_2 buildAdRequest() {

        final SharedPreferences sharedPreferences = x_2.i(this);
        // A missing key reads as 0, so a device with no stored TCF data takes the final branch at
        // the end.
        final boolean appliesTo = (sharedPreferences.getInt("IABTCF_gdprApplies", 0) == 1);

        if (appliesTo) {

            boolean isConsentRequired = true;

            boolean isLegalInterestRequired = true;

            final String sharedPreferencesPurposeConsents = sharedPreferences.getString("IABTCF_PurposeConsents", "");
            // The null check turns any null result into an empty string before the value reaches
            // ConsentUtils; the same pattern repeats for the other three strings.
            final String purposeConsents = (sharedPreferencesPurposeConsents != null) ? sharedPreferencesPurposeConsents : "";

            final String sharedPreferencesPurposeLegalInterest = sharedPreferences.getString("IABTCF_PurposeLegitimateInterests", "");
            final String purposeLegalInterest = (sharedPreferencesPurposeLegalInterest != null) ? sharedPreferencesPurposeLegalInterest : "";

            final String sharedPreferencesVendorConsents = sharedPreferences.getString("IABTCF_VendorConsents", "");
            final String vendorConsent = (sharedPreferencesVendorConsents != null) ? sharedPreferencesVendorConsents : "";

            final String sharedPreferencesVendorLegalInterest = sharedPreferences.getString("IABTCF_VendorLegitimateInterests", "");
            final String vendorLegalInterest = (sharedPreferencesVendorLegalInterest != null) ? sharedPreferencesVendorLegalInterest : "";

            final int consentGoogleACVendorId = 755; // Google Advertising Products

            // The flags for vendor 755, read from the vendor consent and vendor
            // legitimate-interest strings, feed every purpose check below.
            final boolean hasAGoogleVendorConsent = ConsentUtils.isFlagSet(vendorConsent, consentGoogleACVendorId);

            final boolean hasGoogleVendorLegalInterest = ConsentUtils.isFlagSet(vendorLegalInterest, consentGoogleACVendorId);

            // After this line the variable holds whether purpose 1 passed
            // ConsentUtils.hasConsentFor together with the vendor consent flag.
            isConsentRequired = isConsentRequired && ConsentUtils.hasConsentFor(purposeConsents, Collections.singletonList(1), hasAGoogleVendorConsent);

            // Purposes 2, 7, 9 and 10 go to the check that accepts consent or legitimate interest,
            // and it is given both vendor flags.
            isLegalInterestRequired = isLegalInterestRequired &&
                    ConsentUtils.hasConsentOrLegitimateInterestFor(CollectionsKt.listOf(new Integer[]{2, 7, 9, 10}), purposeConsents, purposeLegalInterest, hasAGoogleVendorConsent, hasGoogleVendorLegalInterest);

            // Both checks must pass to reach the personalization test; if either fails, the
            // returned request carries no npa extra.
            if (isConsentRequired && isLegalInterestRequired) {

                // The same four preference values are read again here, so this branch works on the
                // same data as the checks above.
                final SharedPreferences preferences = x_2.i(this);

                final boolean personalizedRequestTo;

                final String preferencesPurposeConsents = preferences.getString("IABTCF_PurposeConsents", "");
                final String purposeConsents1 = (preferencesPurposeConsents != null) ? preferencesPurposeConsents : "";

                final String preferencesPurposeLegalInterest = preferences.getString("IABTCF_PurposeLegitimateInterests", "");
                final String purposeLegalInterest1 = (preferencesPurposeLegalInterest != null) ? preferencesPurposeLegalInterest : "";

                final String preferencesVendorConsents = preferences.getString("IABTCF_VendorConsents", "");
                final String vendorConsents1 = (preferencesVendorConsents != null) ? preferencesVendorConsents : "";

                final String preferencesVendorLegalInterest = preferences.getString("IABTCF_VendorLegitimateInterests", "");
                final String vendorLegalInterest1 = (preferencesVendorLegalInterest != null) ? preferencesVendorLegalInterest : "";

                final int googleId = 755; // Google Advertising Products

                final boolean hasGoogleVendorConsent = ConsentUtils.isFlagSet(vendorConsents1, googleId);
                final boolean hasGoogleVendorLegalInterest1 = ConsentUtils.isFlagSet(vendorLegalInterest1, googleId);

                // Consent is needed here for purposes 1, 3 and 4, a wider set than the purpose 1
                // check above; purposes 2, 7, 9 and 10 are checked as before.
                final boolean hasConsentPurposeAccess = ConsentUtils.hasConsentFor(purposeConsents1, CollectionsKt.listOf(new Integer[]{1, 3, 4}), hasGoogleVendorConsent);

                final boolean hasLegalInterestPurposeAccess = ConsentUtils.hasConsentOrLegitimateInterestFor(CollectionsKt.listOf(new Integer[]{2, 7, 9, 10}), purposeConsents1, purposeLegalInterest1, hasGoogleVendorConsent, hasGoogleVendorLegalInterest1);

                // Example: purposes 1, 3 and 4 consented with the vendor flag set, and 2, 7, 9 and
                // 10 passing, gives true and a request without extras. Refusing purpose 3 alone
                // gives false and runs the npa branch.
                personalizedRequestTo = hasConsentPurposeAccess && hasLegalInterestPurposeAccess;

                if (personalizedRequestTo) {

                    final s2.f_2 adRequest = new s2.f_2(new v0_2(12));

                    return adRequest;

                } else {

                    // The extras go onto the builder before the request is constructed from it, so
                    // they become part of that request.
                    final Bundle extras = new Bundle();

                    extras.putString("npa", "1");

                    final v0_2 builder = new v0_2(12);

                    builder.t(extras); // 'npa' stands for "non-personalized ads"

                    final s2.f_2 adRequest = new s2.f_2(builder);

                    return adRequest;

                }

            } else {

                final s2.f_2 adRequest = new s2.f_2(new v0_2(12));

                return adRequest;

            }

        } else {

            final s2.f_2 adRequest = new s2.f_2(new v0_2(12));

            return adRequest;

        }

    }

    // MOBILE ADS ----------------------------------------------------------------------------------------------------------------------------------------------------
    public final AtomicBoolean initStarted = new AtomicBoolean(false);


    /**
     * Runs the setup at most once per activity object, because initStarted is an instance field;
     * another activity can still reach the shared settings manager. There, the first synchronized
     * block decides between queueing the callback, calling b() and starting setup. The setup under
     * lock e logs any RemoteException and then carries on.
     */
    public final void initializeMobileAds() {

        // getAndSet is atomic, so two threads racing here cannot both get past it.
        if (initStarted.getAndSet(true)) {

            return; // If initialization Began, Do Nothing

        }

        final InitializationCallback initializationCallback = new InitializationCallback();

        final i2_2 settingManager = i2_2.c();

        // Only the first caller starts the initialization; later callers just register or query the status
        synchronized (settingManager.a) {

            // When c is already set, this activity's callback is only added to b and the rest of
            // the method is skipped.
            if (settingManager.c) {

                settingManager.b.add(initializationCallback);

                return;

            }

            // When d is set, only b() runs; no callback is added in this case.
            if (settingManager.d) {

                settingManager.b();

                return;

            }

            // Setting c inside the same lock that tests it sends any later caller into the
            // queueing branch above.
            settingManager.c = true;

            settingManager.b.add(initializationCallback);

        }

        synchronized (settingManager.e) {

            try {

                // a(this), y1 and N1 run in order through one try. If one throws RemoteException,
                // the calls after it in the try are skipped and the outer catch logs the error.
                settingManager.a(this);

                settingManager.f.y1(new h2_2(settingManager));

                settingManager.f.N1(new fl());

                final p configuration = settingManager.g;

                // The configuration is sent only when its a or b field differs from -1.
                if (configuration.a != -1 || configuration.b != -1) {

                    try {

                        // A failure here is logged by itself and does not abort the outer try.
                        settingManager.f.r1(new t2_2(configuration));

                    } catch (RemoteException e) {

                        f0_2.h("Unable to set request configuration parcel.", e);

                    }

                }

            } catch (RemoteException e) {

                f0_2.k("MobileAdsSettingManager initialization failed", e);

            }

            // This also runs after the outer catch, so the thread choice below is reached whether
            // or not the remote calls succeeded.
            me.a(this);

            // Initializes on a background thread when enabled, otherwise on the calling thread
            if ((Boolean) lf.a.m() && (Boolean) q_2.d.c.a(me.N8)) {

                f0_2.e("Initializing on bg thread");

                // The two background branches pass 0 and 1 to g2_2 and use different executors
                // from ur. When neither flag pair holds, e(this) runs synchronously.
                ur.a.execute(new g2_2(settingManager, this, 0));

            } else if ((Boolean) lf.b.m() && (Boolean) q_2.d.c.a(me.N8)) {

                ur.b.execute(new g2_2(settingManager, this, 1));

            } else {

                f0_2.e("Initializing on calling thread");

                settingManager.e(this);

            }

        }

    }


    /**
     * Built with this activity during field initialization, before onCreate runs; adLoadListener
     * below is built the same way.
     */
    public final BannerAdListener onInitializationListener = new BannerAdListener(BaseActivity.this);


    /**
     * Prepares the banner ad view and sets it up once the container has been laid out.
     */
    public final void loadBanner(final Context context, final FrameLayout adContainerView, final String bannerAdUnitCode)
    {

        // A new view is created on every call and replaces any earlier adView reference. Call this
        // only after setContentView, so that findViewById can find txv_ad_inner.
        adView = new i_2(context);

        adTextView = findViewById(R.id.txv_ad_inner);

        // Registering the listener only schedules its work; nothing in it runs until the
        // container's view tree next lays out.
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new AdBannerLayoutListener(BaseActivity.this, bannerAdUnitCode, adContainerView, context));

    }


    public final RewardedLoadCallback adLoadListener = new RewardedLoadCallback(BaseActivity.this);


    /**
     * Opens the privacy policy link with a VIEW intent; any exception, such as no app able to
     * handle it, falls through to openAppStore.
     */
    public final void openPrivacyPolicy() {

        try {

            Intent privacyPolicy = new Intent("android.intent.action.VIEW");

            privacyPolicy.setData(Uri.parse(getResources().getString(R.string.app_link_privacy_policy)));

            startActivity(privacyPolicy);

        } catch (Exception e) {

            openAppStore();

        }

    }


    /**
     * Tries the market link, then the web store link, then the Google Play link; each step runs
     * only if the previous startActivity threw. An exception from the last attempt is not caught
     * and reaches the caller.
     */
    public final void openAppStore() {

        try {

            Intent marketIntent = new Intent("android.intent.action.VIEW");

            marketIntent.setData(Uri.parse(getResources().getString(R.string.app_link_market_physics)));

            startActivity(marketIntent);

        } catch (Exception marketException) {

            try {

                Intent googlePlayWeb = new Intent("android.intent.action.VIEW");

                googlePlayWeb.setData(Uri.parse(getResources().getString(R.string.app_link_web_physics)));

                startActivity(googlePlayWeb);

            } catch (Exception googlePlayWebException) {

                Intent googlePlay = new Intent("android.intent.action.VIEW");

                googlePlay.setData(Uri.parse(getResources().getString(R.string.app_link_google_play)));

                startActivity(googlePlay);

            }

        }

    }


    // Banner Life Cycle ------------------------------
    @Override
    public final void onResume() {

        // super runs first, then the banner view's d().
        super.onResume();

        if (adView != null) adView.d();

    }


    @Override
    public final void onPause() {

        // c() is called before super.onPause, the reverse of the order used in onResume.
        if (adView != null) adView.c();

        super.onPause();

    }

    @Override
    public final void onStart()
    {

        super.onStart();

        // While delayStart is true, starting the activity posts nothing.
        if (!delayStart)
        {

            if (handler != null) handler.post(startRunnable);

        }

    }

    @Override
    public final void onStop()
    {

        super.onStop();

        // Removing the task on stop drops a run still queued from onStart; nothing happens when
        // handler was never set.
        if (handler != null) handler.removeCallbacks(startRunnable);

    }

    @Override
    public final void onDestroy() {

        // a() is called before super.onDestroy.
        if (adView != null) adView.a();

        super.onDestroy();

    }



}
