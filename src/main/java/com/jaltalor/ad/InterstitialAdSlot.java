/*
 * Wraps one SDK interstitial ad unit behind AdController. showAd displays a ready ad, or loads one
 * that then shows itself, and update runs a throttled background preload. Both reach loadAd, which
 * replaces the SDK object and registers callbacks. Those callbacks move the shared adState, loaded
 * and showing fields and report events through AdReporter. A loaded ad counts as ready only until
 * cacheExpireMillis has passed since its load succeeded.
 */
package com.jaltalor.ad;

import com.StringDecoder;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.jaltalor.common.LogUtils;

public class InterstitialAdSlot extends AdController {

    /**
     * Replaced on every load, with the previous instance destroyed first, so only one SDK object
     * is live at a time.
     */
    private InterstitialAd interstitialAd;

    public InterstitialAdSlot(String slotName, String adUnitId, long cacheExpireMillis) {
        this.slotName = slotName;
        this.adUnitId = adUnitId;
        this.cacheExpireMillis = cacheExpireMillis;
    }

    @Override
    public void showAd(AdListener adListener) {
        callback = adListener;
        LogUtils.w(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        if (interstitialAd != null) {
            if (!isReady()) {
                loadAd(true, adListener);
                return;
            }
            interstitialAd.showAd();
            showing = true;
            return;
        }
        loadAd(true, adListener);
    }

    @Override
    public void update() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        long currentTimeMillis = System.currentTimeMillis();
        // Example: with requestIntervalMillis at 30000 and the last request 10000 ms ago, nothing
        // is loaded. A ready ad also skips the preload.
        if (currentTimeMillis - lastRequestTime >= requestIntervalMillis) {
            if (!isReady()) {
                // Clearing callback keeps a stale caller from being notified by this background
                // load. Setting lastRequestTime here makes the interval check in loadAd fail,
                // which is why adState is zeroed first.
                adState = 0;
                lastRequestTime = currentTimeMillis;
                loaded = false;
                callback = null;
                LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
                loadAd(false, null);
                return;
            }
            LogUtils.w(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        LogUtils.w(StringDecoder.decode(new byte[]{}, ""));
    }

    // adState: 0 idle, 1 loading, 2 loaded, 3 failed
    @Override
    protected void loadAd(final boolean autoShowWhenReady, final AdListener adListener) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        long currentTimeMillis = System.currentTimeMillis();
        // A request older than the interval is treated as stale, so a load stuck at state 1 cannot
        // block forever. For example, 40000 ms after the last request with a 30000 ms interval,
        // loading proceeds.
        if (currentTimeMillis - lastRequestTime > requestIntervalMillis) {
            adState = 0;
        }
        // A request still in flight within the interval drops this call, and adListener is not
        // notified.
        if (adState == 1) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        lastRequestTime = currentTimeMillis;
        if (interstitialAd != null) {
            interstitialAd.destroyAd();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(AdManager.getInstance().getActivity(), adUnitId);
        // report events: 1 loaded, 2 failed, 3 shown, 4 clicked, 5 closed
        interstitialAd.setAdListener(new IInterstitialAdListener() {

            @Override
            public void onAdReady() {
                LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
                adState = 2;
                loaded = true;
                AdReporter.report(adUnitId, 1);
                loadSuccessTime = System.currentTimeMillis();
                if (autoShowWhenReady) {
                    showAd(adListener);
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onAdClose() {
                LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
                loaded = false;
                showing = false;
                reset();
                AdReporter.report(adUnitId, 5);
                if (callback != null) {
                    callback.onAdClosed();
                }
                AdManager.getInstance().checkRotation();
            }

            @Override
            public void onAdShow() {
                LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
                showing = true;
                AdReporter.reportLoad();
                AdReporter.report(adUnitId, 3);
                if (callback != null) {
                    callback.onAdExposed();
                }
            }

            @Override
            public void onAdFailed(String error) {
                LogUtils.w(StringDecoder.decode(new byte[]{}, "") + error);
                adState = 3;
            }

            @Override
            public void onAdFailed(int code, String error) {
                LogUtils.w(StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + error);
                adState = 3;
                loaded = false;
                AdReporter.report(adUnitId, 2, error);
                // Prefers the listener passed to loadAd and falls back to the one stored by
                // showAd.
                AdListener target = adListener != null ? adListener : callback;
                if (target != null) {
                    target.onAdFailed(code, error);
                }
            }

            @Override
            public void onAdClick() {
                LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
                loaded = false;
                showing = false;
                reset();
                AdReporter.report(adUnitId, 4);
                if (callback != null) {
                    callback.onAdClicked();
                }
                AdManager.getInstance().checkRotation();
            }
        });

        adState = 1;
        interstitialAd.loadAd();
    }

    @Override
    public void reset() {
        adState = 0;
        showing = false;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public boolean isReady() {
        if (isExpired()) {
            loaded = false;
        }
        return loaded;
    }

    public boolean isExpired() {
        long currentTimeMillis = System.currentTimeMillis();
        // A zero loadSuccessTime means the ad never loaded, so it is not expired. For example,
        // with cacheExpireMillis at 1800000 and a load 31 minutes ago, this returns true.
        if (loadSuccessTime > 0 && currentTimeMillis - loadSuccessTime > cacheExpireMillis) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, "") + adUnitId);
            return true;
        }
        return false;
    }
}
