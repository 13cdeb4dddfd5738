/*
 * Manages one native templet slot, sized 300×250dp, whose view sits in a container with an
 * optional close layer on top. showAd puts the loaded view in the container, shows the close layer
 * and renders the view, or starts a load that shows it when it arrives. loadAd destroys the
 * previous ad, clears the held view and blocks overlapping loads through adState. SDK callbacks
 * update the shared state, report numbered events and forward them to the caller. A tap on the
 * close layer and the SDK close event both go through onClosed, which hides everything and asks
 * AdManager to check rotation.
 */
package com.jaltalor.ad;

import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.jaltalor.ad.view.AdViewManager;
import com.jaltalor.common.LogUtils;

import java.util.List;

/**
 * Native templet ad shown in its container; a close layer, where given, shows with it and closes it on a tap.
 */
public class NativeTempletAdSlot extends AdController {
    private NativeTempletAd nativeAd;
    private INativeTempletAdView adView;

    public NativeTempletAdSlot(String slotName, String adUnitId, long cacheExpireMillis, FrameLayout container, FrameLayout closeLayer) {
        this.slotName = slotName;
        this.adUnitId = adUnitId;
        this.cacheExpireMillis = cacheExpireMillis;
        this.adContainer = container;
        this.overlayContainer = closeLayer;
    }

    @Override
    public void showAd(AdListener callback) {
        this.callback = callback;
        LogUtils.d("templet show " + slotName + " " + adUnitId);
        // A null view is the case while a load is running, since loadAd clears it. This call then
        // reaches loadAd, which returns early because the state is 1.
        if (adView == null || !isReady()) {
            loadAd(true, callback);
            return;
        }
        // While the gate is closed, the view is neither added nor rendered, and showing stays
        // false.
        if (!AdViewManager.enabled) {
            LogUtils.w("ad views closed, templet not shown " + adUnitId);
            return;
        }
        adContainer.removeAllViews();
        adContainer.addView(adView.getAdView());
        adContainer.setVisibility(View.VISIBLE);
        if (overlayContainer != null) {
            // The close layer's listener is set again on each show; a tap closes the slot the same
            // way the SDK's close event does.
            overlayContainer.setOnClickListener(v -> onClosed());
            overlayContainer.setVisibility(View.VISIBLE);
        }
        // The view is rendered only after it is attached to the container. The outcome arrives
        // later through onRenderSuccess or onRenderFailed.
        adView.render();
        showing = true;
    }

    @Override
    protected void loadAd(boolean showOnLoad, AdListener listener) {
        LogUtils.d("templet load " + slotName + " " + adUnitId);
        long now = System.currentTimeMillis();
        // adState: 0 idle, 1 loading, 2 loaded, 3 failed
        if (now - lastRequestTime > requestIntervalMillis) {
            adState = 0;
        }
        if (adState == 1) {
            LogUtils.w("templet already loading");
            return;
        }
        lastRequestTime = now;
        if (nativeAd != null) {
            nativeAd.destroyAd();
        }
        // Dropping the old view means showAd cannot display an ad from the destroyed instance
        // while the new load runs.
        adView = null;
        NativeAdSize size = new NativeAdSize.Builder()
                .setWidthInDp(300)
                .setHeightInDp(250)
                .build();
        // report events: 1 loaded, 2 failed, 3 shown, 4 clicked, 5 closed
        nativeAd = new NativeTempletAd(AdManager.getInstance().getActivity(), adUnitId, size, new INativeTempletAdListener() {
            @Override
            public void onAdSuccess(List<INativeTempletAdView> views) {
                LogUtils.d("templet loaded " + adUnitId);
                // Only the first view in the list is used.
                adView = views.get(0);
                adState = 2;
                loaded = true;
                loadSuccessTime = System.currentTimeMillis();
                AdReporter.report(adUnitId, 1);
                // Shows the ad before onAdLoaded, so the caller is told after the view is attached
                // and rendering has started.
                if (showOnLoad) {
                    showAd(listener);
                }
                // Prefers this load's listener. A background update passes null, so the slot falls
                // back to the callback that showAd set.
                AdListener target = listener != null ? listener : callback;
                if (target != null) {
                    target.onAdLoaded();
                }
            }

            @Override
            public void onAdFailed(NativeAdError error) {
                LogUtils.w("templet failed " + error + " " + adUnitId);
                adState = 3;
                loaded = false;
                AdReporter.report(adUnitId, 2, error.getMsg());
                AdListener target = listener != null ? listener : callback;
                if (target != null) {
                    target.onAdFailed(error.getCode(), error.getMsg());
                }
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView view) {
                LogUtils.d("templet rendered " + adUnitId);
            }

            // A render failure only goes to the callback that showAd set. It does not change
            // loaded or adState, and the container stays visible.
            @Override
            public void onRenderFailed(NativeAdError error, INativeTempletAdView view) {
                LogUtils.w("templet render failed " + error + " " + adUnitId);
                if (callback != null) {
                    callback.onRenderFailed(error.getCode(), error.getMsg());
                }
            }

            @Override
            public void onAdShow(INativeTempletAdView view) {
                LogUtils.d("templet shown " + adUnitId);
                showing = true;
                AdReporter.report(adUnitId, 3);
                if (callback != null) {
                    callback.onAdExposed();
                }
            }

            @Override
            public void onAdClick(INativeTempletAdView view) {
                LogUtils.d("templet clicked " + adUnitId);
                // Marking the ad as not loaded makes the next showAd or update fetch a new one.
                loaded = false;
                reset();
                AdReporter.report(adUnitId, 4);
                if (callback != null) {
                    callback.onAdClicked();
                }
                AdManager.getInstance().checkRotation();
            }

            @Override
            public void onAdClose(INativeTempletAdView view) {
                onClosed();
            }
        });
        // Set to 1 before the SDK call, so that a result delivered at once inside loadAd moves the
        // state to 2 or 3 rather than being overwritten.
        adState = 1;
        nativeAd.loadAd();
    }

    /**
     * Shared by the SDK close event and the close layer tap: it clears loaded, hides the views,
     * reports event 5, tells the caller and asks AdManager to check rotation.
     */
    private void onClosed() {
        LogUtils.d("templet closed " + adUnitId);
        loaded = false;
        reset();
        AdReporter.report(adUnitId, 5);
        if (callback != null) {
            callback.onAdClosed();
        }
        AdManager.getInstance().checkRotation();
    }

    @Override
    public void reset() {
        // Leaves loaded alone; click and close clear it separately. The close layer is hidden only
        // when one was given.
        adState = 0;
        showing = false;
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
        if (overlayContainer != null) {
            overlayContainer.setVisibility(View.GONE);
        }
    }
}
