/*
 * Shows a splash ad by creating a new SDK SplashAd with a listener and the params built in the
 * constructor; showAd does this directly and never calls loadAd. loadAd only logs, so update,
 * though throttled and clearing state like other holders, triggers no fetch. Each listener event
 * reports, updates showing and loaded, and forwards to the listener given to showAd, falling back
 * to the stored one. Dismissal and click both call reset, which empties and hides the container
 * and destroys the ad.
 */
package com.jaltalor.ad;

import android.view.View;
import android.view.ViewGroup;

import com.StringDecoder;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.jaltalor.common.CacheStore;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;

import game.res.R;

/**
 * 开屏广告持有者
 */
public class SplashAdHolder extends AdController {

    private SplashAd splashAd;
    private SplashAdParams params;
    /**
     * Only reset touches this view group: it removes its children and hides it.
     */
    private ViewGroup container;

    /**
     * 构造函数
     * @param slotName 广告位名称（用于日志）
     * @param adUnitId 广告ID
     * @param cacheExpireMillis 缓存过期时间
     */
    public SplashAdHolder(String slotName, String adUnitId, long cacheExpireMillis, ViewGroup viewGroup) {
        this.slotName = slotName;
        this.adUnitId = adUnitId;
        this.cacheExpireMillis = cacheExpireMillis;
        this.container = viewGroup;

        // Built once and reused by every showAd; the description is read from CacheStore here, so
        // later changes to it are not picked up. The fetch timeout is 5000 ms.
        params = new SplashAdParams.Builder()
                // 设置开屏超时时间
                .setFetchTimeout(5000L)
                // 请求时，是否展示预加载页面
                .setShowPreLoadPage(false)
                // 设置广告下面的title
                .setTitle(App.getContext().getString(R.string.app_name))
                // 设置广告下面的文案
                .setDesc(CacheStore.getDescription())
                .build();
    }

    @Override
    public void showAd(AdListener callback) {
        this.callback = callback;
        LogUtils.debug(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        // The previous splash is destroyed first, so at most one SplashAd object is held.
        if (splashAd != null) {
            splashAd.destroyAd();
            splashAd = null;
        }
        splashAd = new SplashAd(AdManager.getInstance().getActivity(), adUnitId, new ISplashAdListener() {
            @Override
            public void onAdDismissed() {
                LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
                showing = false;
                AdReporter.report(adUnitId, 5);
                reset();
                // The fallback is used only when showAd was given null, since the field holds that
                // same value when the listener is created.
                if (callback != null) {
                    callback.onAdClosed();
                } else {
                    if (SplashAdHolder.this.callback != null) {
                        SplashAdHolder.this.callback.onAdClosed();
                    }
                }
            }

            @Override
            public void onAdShow(String s) {
                LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
                // On exposure loaded is cleared, so this ad is not treated as reusable later.
                loaded = false;
                showing = true;
                adTag = "";
                AdReporter.report(adUnitId, 3);
                if (callback != null) {
                    callback.onAdExposed();
                } else {
                    if (SplashAdHolder.this.callback != null) {
                        SplashAdHolder.this.callback.onAdExposed();
                    }
                }
            }

            @Override
            public void onAdFailed(String s) {
                // This overload only clears loaded; nothing is reported and no listener is told.
                LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
                loaded = false;
            }

            @Override
            public void onAdFailed(int i, String s) {
                LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
                loaded = false;
                AdReporter.report(adUnitId, 2, s);
                if (callback != null) {
                    callback.onAdFailed(i, s);
                } else {
                    if (SplashAdHolder.this.callback != null) {
                        SplashAdHolder.this.callback.onAdFailed(i, s);
                    }
                }
            }

            @Override
            public void onAdClick() {
                LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
                AdReporter.report(adUnitId, 4);
                // A click also resets, removing the container's views and destroying the ad before
                // the listener runs.
                reset();
                if (callback != null) {
                    callback.onAdClicked();
                } else {
                    if (SplashAdHolder.this.callback != null) {
                        SplashAdHolder.this.callback.onAdClicked();
                    }
                }
            }

            @Override
            public void onAdShow() {
            }
        }, params);
    }

    @Override
    public void update() {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        long now = System.currentTimeMillis();
        // The same throttle as elsewhere: within requestIntervalMillis of the last request it
        // returns without changing any state.
        if (now - lastRequestTime < requestIntervalMillis) {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (!isReady()) {
            adState = 0;
            lastRequestTime = now;
            this.loaded = false;
            this.callback = null;
            LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
            // loadAd here only logs, so this call requests no ad.
            loadAd(false, null);
        } else {
            LogUtils.debug(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    @Override
    protected void loadAd(boolean isShowReady, AdListener callback) {
        LogUtils.debug(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);

    }

    @Override
    public void reset() {
        adState = 0;
        // The container may be null, in which case only the ad and state are cleared.
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        if (splashAd != null) {
            splashAd.destroyAd();
            splashAd = null;
        }
        showing = false;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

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
        // Like the interstitial holder, checking readiness clears loaded once the ad has expired.
        if (isExpired()) {
            loaded = false;
        }
        return loaded;
    }

}
