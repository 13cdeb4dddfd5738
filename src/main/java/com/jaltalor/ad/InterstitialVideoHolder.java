/*
 * Wraps one SDK interstitial video ad, loading it on demand and showing it once it is ready.
 * showAd shows a cached ad when isReady holds; otherwise it starts a load whose onAdReady calls
 * showAd again. update is a throttled background refresh that loads without showing. Fields shared
 * with the base class carry the state: adState is 1 while a request is pending, 2 when ready, 3
 * after a failure and 0 when idle; loaded and loadSuccessTime feed the expiry check;
 * lastRequestTime throttles requests. A close or click destroys the ad through reset and asks
 * AdManager to check rotation.
 */
package com.jaltalor.ad;

import com.StringDecoder;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.jaltalor.common.LogUtils;

/**
 * 插屏视频广告持有者
 */
public class InterstitialVideoHolder extends AdController {

    /**
     * loadAd replaces this object and reset destroys it, so it is null after a close or click
     * until the next load.
     */
    private InterstitialVideoAd interstitialAd;

    /**
     * 构造函数
     * @param slotName 广告位名称（用于日志）
     * @param adUnitId 广告ID
     * @param cacheExpireMillis 缓存过期时间
     */
    public InterstitialVideoHolder(String slotName, String adUnitId, long cacheExpireMillis) {
        this.slotName = slotName;
        this.adUnitId = adUnitId;
        this.cacheExpireMillis = cacheExpireMillis;
    }

    @Override
    public void showAd(AdListener callback) {
        // Stored so listener events from an ad loaded earlier, for example by update, reach this
        // caller.
        this.callback = callback;
        LogUtils.debug(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        if (interstitialAd != null) {
            // isReady also drops ads older than cacheExpireMillis, so a stale cached ad is
            // reloaded rather than shown.
            if (isReady()) {
                interstitialAd.showAd();
                showing = true;
            } else {
                loadAd(true, callback);
            }
        } else {
            loadAd(true, callback);
        }
    }

    @Override
    public void update() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        long now = System.currentTimeMillis();
        // If the interval were 30000 ms and the last request was 10000 ms ago, update returns here
        // without loading.
        if (now - lastRequestTime < requestIntervalMillis) {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (!isReady()) {
            adState = 0;
            lastRequestTime = now;
            loaded = false;
            // A background load then reports to no listener until showAd stores one again.
            this.callback = null;
            LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
            loadAd(false, null);
        } else {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    @Override
    protected void loadAd(boolean isShowReady, AdListener callback) {
        LogUtils.info(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        long now = System.currentTimeMillis();
        // A request older than the interval counts as stale, so an adState of 1 left by a load
        // that never called back stops blocking new loads.
        if (now - lastRequestTime > requestIntervalMillis) {
            adState = 0;
        }
        // A request is still pending within the interval; returning avoids creating a second ad
        // object.
        if (adState == 1) {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        lastRequestTime = now;
        // The previous ad is destroyed first, so at most one SDK ad object is held.
        if (interstitialAd != null) {
            interstitialAd.destroyAd();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialVideoAd(AdManager.getInstance().getActivity(), adUnitId, new IInterstitialVideoAdListener() {
            @Override
            public void onAdReady() {
                LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
                adState = 2;
                loaded = true;
                AdReporter.report(adUnitId, 1);
                loadSuccessTime = System.currentTimeMillis();
                // loaded is now true and loadSuccessTime is fresh, so the nested showAd passes
                // isReady and shows the ad instead of loading again.
                if (isShowReady) InterstitialVideoHolder.this.showAd(callback);
                // This is the loadAd parameter, which is null for loads started by update.
                if (callback != null) callback.onAdLoaded();
            }

            @Override
            public void onAdClose() {
                LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
                loaded = false;
                showing = false;
                // reset destroys the ad and sets adState to 0, so the next showAd must load
                // afresh.
                reset();
                AdReporter.report(adUnitId, 5);
                if (InterstitialVideoHolder.this.callback != null) InterstitialVideoHolder.this.callback.onAdClosed();
                AdManager.getInstance().checkRotation();
            }

            @Override
            public void onAdShow() {
                LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
                showing = true;
                AdReporter.reportLoad();
                AdReporter.report(adUnitId, 3);
                if (InterstitialVideoHolder.this.callback != null) InterstitialVideoHolder.this.callback.onAdExposed();
            }

            @Override
            public void onAdFailed(String s) {
                LogUtils.debug(StringDecoder.decode(new byte[]{}, "") + s);
                // This overload only marks the failure; nothing is reported and no listener is
                // told.
                adState = 3;
            }

            @Override
            public void onAdFailed(int code, String msg) {
                LogUtils.debug(StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + msg);
                adState = 3;
                loaded = false;
                AdReporter.report(adUnitId, 2, msg);
                // The listener passed to loadAd takes priority, with the one stored by showAd as
                // the fallback.
                AdListener target = callback != null ? callback : InterstitialVideoHolder.this.callback;
                if (target != null) target.onAdFailed(code, msg);
            }

            @Override
            public void onAdClick() {
                LogUtils.info(StringDecoder.decode(new byte[]{}, ""));
                // A click is handled like a close: the ad is destroyed and rotation is checked.
                loaded = false;
                showing = false;
                reset();
                AdReporter.report(adUnitId, 4);
                if (InterstitialVideoHolder.this.callback != null) InterstitialVideoHolder.this.callback.onAdClicked();
                AdManager.getInstance().checkRotation();
            }

            @Override
            public void onVideoPlayComplete() {
                LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
            }
        });
        // adState is set before loadAd is called, so a state written by a callback during that
        // call is not overwritten.
        adState = 1;
        interstitialAd.loadAd();
    }

    @Override
    public void reset() {
        adState = 0;
        showing = false;
        if (interstitialAd != null) {
            interstitialAd.destroyAd();
            interstitialAd = null;
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Expired only after a load has succeeded and more than cacheExpireMillis have passed since;
     * with a load at 1000 and an expiry of 60000, it returns true from 61001 on.
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // 加载成功后，缓存时间小于过期时间，不刷新
        if (loadSuccessTime > 0 && (now - loadSuccessTime) > cacheExpireMillis) {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, "") + adUnitId);
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        // isReady also clears loaded when the ad has expired, so later checks see it as not
        // loaded.
        if (isExpired()) {
            loaded = false;
        }
        return loaded;
    }

}
