/*
 * Manages one banner slot. showAd puts the loaded banner view in the container, or starts a load
 * that shows the banner when it arrives. loadAd destroys any previous BannerAd, builds a new one
 * for the same unit and blocks overlapping loads through adState. The SDK listener updates the
 * shared state, reports numbered events to AdReporter and forwards them to the caller. A click or
 * close hides the container and asks AdManager to check rotation.
 */
package com.jaltalor.ad;

import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.jaltalor.ad.view.AdViewManager;
import com.jaltalor.common.LogUtils;

/**
 * Banner ad shown in the banner container.
 */
public class BannerAdManager extends AdController {
    private BannerAd bannerAd;

    public BannerAdManager(String slotName, String adUnitId, long cacheExpireMillis, FrameLayout container) {
        this.slotName = slotName;
        this.adUnitId = adUnitId;
        this.cacheExpireMillis = cacheExpireMillis;
        this.adContainer = container;
    }

    @Override
    public void showAd(AdListener callback) {
        this.callback = callback;
        LogUtils.d("banner show " + slotName + " " + adUnitId);
        // With no ad, or one that is expired, a show-on-load request is made. When onAdReady later
        // calls showAd with the same listener, the ad passes this check.
        if (bannerAd == null || !isReady()) {
            loadAd(true, callback);
            return;
        }
        // While the global gate is closed, the loaded ad is kept and showing stays false, so a
        // later showAd can display it.
        if (!AdViewManager.enabled) {
            LogUtils.w("ad views closed, banner not shown " + adUnitId);
            return;
        }
        // Removes any earlier view first, so the container never holds two banners.
        adContainer.removeAllViews();
        adContainer.addView(bannerAd.getAdView());
        adContainer.setVisibility(View.VISIBLE);
        showing = true;
    }

    @Override
    protected void loadAd(boolean showOnLoad, AdListener listener) {
        LogUtils.d("banner load " + slotName + " " + adUnitId);
        long now = System.currentTimeMillis();
        // adState: 0 idle, 1 loading, 2 loaded, 3 failed
        if (now - lastRequestTime > requestIntervalMillis) {
            adState = 0;
        }
        if (adState == 1) {
            LogUtils.w("banner already loading");
            return;
        }
        // Also sets the time that update() checks before throttling.
        lastRequestTime = now;
        if (bannerAd != null) {
            bannerAd.destroyAd();
        }
        // The activity comes from AdManager, so AdManager must hold one before any load starts.
        bannerAd = new BannerAd(AdManager.getInstance().getActivity(), adUnitId);
        // report events: 1 loaded, 2 failed, 3 shown, 4 clicked, 5 closed
        bannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdReady() {
                LogUtils.d("banner loaded " + adUnitId);
                adState = 2;
                loaded = true;
                loadSuccessTime = System.currentTimeMillis();
                AdReporter.report(adUnitId, 1);
                // Shows the ad before onAdLoaded is sent, so the caller is told after the banner
                // is in the container.
                if (showOnLoad) {
                    showAd(listener);
                }
                // Prefers the listener given to this load. A background update passes null, so the
                // slot falls back to whatever showAd has set since then.
                AdListener target = listener != null ? listener : callback;
                if (target != null) {
                    target.onAdLoaded();
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                LogUtils.w("banner failed " + code + " " + msg + " " + adUnitId);
                adState = 3;
                loaded = false;
                AdReporter.report(adUnitId, 2, msg);
                AdListener target = listener != null ? listener : callback;
                if (target != null) {
                    target.onAdFailed(code, msg);
                }
            }

            @Override
            public void onAdShow() {
                LogUtils.d("banner shown " + adUnitId);
                showing = true;
                AdReporter.report(adUnitId, 3);
                if (callback != null) {
                    callback.onAdExposed();
                }
            }

            @Override
            public void onAdClick() {
                LogUtils.d("banner clicked " + adUnitId);
                // Marking the ad as not loaded makes the next showAd or update fetch a new one;
                // reset only hides the view.
                loaded = false;
                reset();
                AdReporter.report(adUnitId, 4);
                if (callback != null) {
                    callback.onAdClicked();
                }
                AdManager.getInstance().checkRotation();
            }

            @Override
            public void onAdClose() {
                LogUtils.d("banner closed " + adUnitId);
                loaded = false;
                reset();
                AdReporter.report(adUnitId, 5);
                if (callback != null) {
                    callback.onAdClosed();
                }
                AdManager.getInstance().checkRotation();
            }
        });
        // Set to 1 before the SDK call, so that a result delivered at once inside loadAd moves the
        // state to 2 or 3 rather than being overwritten.
        adState = 1;
        bannerAd.loadAd();
    }

    @Override
    public void reset() {
        // Leaves loaded alone, so each caller clears it on its own where needed.
        adState = 0;
        showing = false;
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
    }
}
