package com.jaltalor.ad;

import com.StringDecoder;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.jaltalor.common.LogUtils;

public class InterstitialAdSlot extends BaseAdController {

    private InterstitialAd interstitialAd;

    public InterstitialAdSlot(String slotName, String adUnitId, long cacheExpireMillis) {
        mSlotName = slotName;
        mAdUnitId = adUnitId;
        mCacheExpireMillis = cacheExpireMillis;
    }

    @Override
    public void showAd(AdListener adListener) {
        callback = adListener;
        LogUtils.w(StringDecoder.decode(new byte[]{}, "") + mSlotName + StringDecoder.decode(new byte[]{}, "") + mAdUnitId);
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
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + mSlotName + StringDecoder.decode(new byte[]{}, "") + mAdUnitId);
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastRequestTime >= requestIntervalMillis) {
            if (!isReady()) {
                adState = 0;
                lastRequestTime = currentTimeMillis;
                loading = false;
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
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + mSlotName + StringDecoder.decode(new byte[]{}, "") + mAdUnitId);
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastRequestTime > requestIntervalMillis) {
            adState = 0;
        }
        if (adState == 1) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        lastRequestTime = currentTimeMillis;
        if (interstitialAd != null) {
            interstitialAd.destroyAd();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(AdManager.getInstance().getActivity(), mAdUnitId);
        // report events: 1 loaded, 2 failed, 3 shown, 4 clicked, 5 closed
        interstitialAd.setAdListener(new IInterstitialAdListener() {

            @Override
            public void onAdReady() {
                LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
                adState = 2;
                loading = true;
                AdReporter.report(mAdUnitId, 1);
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
                loading = false;
                showing = false;
                reset();
                AdReporter.report(mAdUnitId, 5);
                if (callback != null) {
                    callback.onAdShow();
                }
                AdManager.getInstance().checkRotation();
            }

            @Override
            public void onAdShow() {
                LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
                showing = true;
                AdReporter.recordShow();
                AdReporter.report(mAdUnitId, 3);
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
                loading = false;
                AdReporter.reportFailure(mAdUnitId, 2, error);
                if (callback != null) {
                    callback.onRenderFailed(code, error);
                }
            }

            @Override
            public void onAdClick() {
                LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
                loading = false;
                showing = false;
                reset();
                AdReporter.report(mAdUnitId, 4);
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
            loading = false;
        }
        return loading;
    }

    public boolean isExpired() {
        long currentTimeMillis = System.currentTimeMillis();
        if (loadSuccessTime > 0 && currentTimeMillis - loadSuccessTime > mCacheExpireMillis) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, "") + mAdUnitId);
            return true;
        }
        return false;
    }
}
