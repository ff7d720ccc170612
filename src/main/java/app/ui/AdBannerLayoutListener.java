/*
 * Sets up the activity's banner ad once its container has been laid out. It attaches the ad view,
 * works out a banner size in dp from the container or window width and the screen height, wires
 * the click and ad listeners, and starts the first load. The activity's initialized flag makes
 * this run at most once per activity, since a global layout listener can fire many times. It also
 * assigns the handler and runnable that BannerAdListener later posts and cancels to schedule
 * reloads.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowMetrics;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import ads.BannerSize;

import br.com.seldemex.android.apps.physicscalc.R;
import br.com.seldemex.android.apps.physicscalc.activities.BaseActivity;


public final class AdBannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final BaseActivity activity;
    public final String adUnitId;
    public final FrameLayout container;
    public final Context context;

    public AdBannerLayoutListener(BaseActivity activity, String adUnitId, FrameLayout container, Context context) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.container = container;
        this.context = context;
    }

    @Override
    public final void onGlobalLayout() {
        BaseActivity a = activity;
        // Set before any work, so a layout pass triggered by the view changes below returns at
        // once.
        if (a.initialized) return;
        a.initialized = true;
        FrameLayout adContainerView = container;
        a.adView.setAdUnitId(adUnitId);
        adContainerView.removeAllViews();
        adContainerView.addView(a.adView);
        // The width is 0 while the container has not been measured; then the full window width is
        // used instead.
        float adWidthPixels = adContainerView.getWidth();
        // getCurrentWindowMetrics exists only from API 30 (R); older versions read the default
        // display's metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = a.getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            if (adWidthPixels == 0) adWidthPixels = bounds.width();
        } else {
            Display display = a.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            if (adWidthPixels == 0) adWidthPixels = outMetrics.widthPixels;
        }
        float density = a.getResources().getDisplayMetrics().density;
        // Pixels to dp, e.g. 1080 px at density 2.75 gives 392 dp after truncation.
        int adWidth = (int)(adWidthPixels/density);
        // screen height in dp, or -1 when it can't be read
        int screenHeightDp = -1;
        if (context != null) {
            // Reads metrics from the application context when there is one, else from the given
            // context; any null along the way leaves the height at -1.
            Context appContext = context.getApplicationContext() != null ?
                    context.getApplicationContext() : context;
            Resources resources = appContext.getResources();
            if (resources != null) {
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                if (displayMetrics != null && resources.getConfiguration() != null) {
                    // E.g. 2340 px at density 2.75 gives 850.9, rounded to 851 dp.
                    screenHeightDp = Math.round(displayMetrics.heightPixels / displayMetrics.density);
                }
            }
        }
        BannerSize adSize;
        // With no height the size falls back to BannerSize.INVALID, which is still marked adaptive
        // below.
        if (screenHeightDp == -1) {
            adSize = BannerSize.INVALID;
        } else {
            // The height may use at most 15% of the screen and never more than 90 dp: for 851 dp,
            // 15% is 127.65, rounded to 128, then capped at 90.
            int maxInlineHeight = Math.min(90, Math.round(screenHeightDp * 0.15f));
            int idealAdHeight;
            // Each width band scales a standard banner ratio or uses a fixed height; e.g. 392 dp
            // falls in the last band, giving 392 / 320 * 50 = 61.25, rounded to 61.
            if (adWidth > 655) {
                idealAdHeight = Math.round(adWidth / 728f * 90);
            } else if (adWidth > 632) {
                idealAdHeight = 81;
            } else if (adWidth > 526) {
                idealAdHeight = Math.round(adWidth / 468f * 60);
            } else if (adWidth > 432) {
                idealAdHeight = 68;
            } else {
                idealAdHeight = Math.round(adWidth / 320f * 50);
            }
            // Clamped to at least 50 dp: min(61, 90) = 61 keeps 61, so the banner is 392 x 61; on
            // a 300 dp screen the cap is 45 and the floor raises it to 50.
            int maxAdHeight = Math.max(Math.min(idealAdHeight, maxInlineHeight), 50);
            adSize = new BannerSize(adWidth, maxAdHeight);
        }
        adSize.adaptive = true;
        a.adView.setAdSize(adSize);
        // Clicks on the text view open the app store through ClickDispatcher's banner container
        // action.
        a.adTextView.setOnClickListener(new ClickDispatcher(ClickDispatcher.KIND_BANNER_CONTAINER_CLICK, a));
        a.adView.setAdListener(a.onInitializationListener);
        adContainerView.setBackgroundColor(ContextCompat.getColor(a, R.color.color_primary));
        a.adView.loadAd(a.buildAdRequest());
        a.handler = new Handler(Looper.getMainLooper());
        // Stored on the activity so BannerAdListener can post it after a failed load and remove it
        // after a success.
        a.startRunnable = new androidx.activity.b_2(4, a);
    }
}
