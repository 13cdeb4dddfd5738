/*
 * Drives one rewarded video slot through the ad SDK's load, show, reward and close cycle. showAd
 * either plays an ad that is already loaded and not past its cache age, or starts a load that
 * shows itself when it succeeds. update preloads in the background without a callback, with
 * requests spaced at least requestIntervalMillis apart. The SDK listener built in loadAd writes
 * the shared loaded, showing, adState and loadSuccessTime fields, reports each event to AdReporter
 * and passes it on to the current AdListener.
 */
package com.jaltalor.ad;

import com.StringDecoder;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.jaltalor.ad.view.AdViewManager;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;

public class RewardVideoAdController extends AdController {
    /**
     * Only one SDK ad object exists at a time; loadAd destroys the old one before it builds a new
     * one.
     */
    private RewardVideoAd rewardVideoAd;
    
    public RewardVideoAdController(String slotName, String adUnitId, long cacheExpireMillis) {
        this.slotName = slotName;
        this.adUnitId = adUnitId;
        this.cacheExpireMillis = cacheExpireMillis;
    }
    
    @Override
    public void showAd(AdListener callback) {
        // The callback is stored before any branch, so the play, click and close events of
        // whatever ad plays next reach this listener.
        this.callback = callback;

        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        
        if (rewardVideoAd != null) {
            // isReady also checks cache age, so an expired ad is reloaded here instead of being
            // shown.
            if (!isReady()) {
                // With showOnLoad set to true, onAdSuccess calls showAd again, and that call finds
                // loaded true and plays the ad.
                loadAd(true, callback);
                return;
            }

            rewardVideoAd.showAd();
            showing = true;
        } else {
            loadAd(true, callback);
        }
    }
    
    @Override
    public void update() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        
        long currentTime = System.currentTimeMillis();

        // This throttle uses the same lastRequestTime that loadAd stamps, so a load started from
        // showAd also delays the next background preload.
        if (currentTime - lastRequestTime < requestIntervalMillis) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        if (!isReady() ) {
            adState = 0;
            lastRequestTime = currentTime;
            loaded = false;
            // The stored callback is cleared because a background preload has no caller; a stale
            // listener would otherwise get events from an ad it never asked for.
            callback = null;
            LogUtils.i(StringDecoder.decode(new byte[]{}, "") + adUnitId);
            loadAd(false, null);
        } else {
            LogUtils.i(StringDecoder.decode(new byte[]{}, "") + adUnitId);
        }
    }
    
    @Override
    protected void loadAd(boolean showOnLoad, AdListener callback) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
        
        long currentTime = System.currentTimeMillis();
        
        // This clears a request state that has gone stale. For example, if the interval were 5000
        // ms and the last request were 6000 ms old, an adState of 1 left by a request that never
        // answered is reset, and a new request goes out.
        if (currentTime - lastRequestTime > requestIntervalMillis) {
            adState = 0;
        }

        // adState 1 is set just before the SDK load call, so this blocks a second load while one
        // is still in flight.
        if (adState == 1) {
            LogUtils.i(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // The timestamp is set only after the in-flight check passes, so a blocked call does not
        // push back the throttle window.
        lastRequestTime = currentTime;

        if (rewardVideoAd != null) {
            rewardVideoAd.destroyAd();
            rewardVideoAd = null;
        }
        
        RewardVideoAdParams adParams = new RewardVideoAdParams.Builder()
            .setFetchTimeout(3000L)
            .build();
        
        // The listener uses the callback parameter of loadAd for load events and the controller's
        // callback field for play events. After update, the two differ, since both are null then
        // but showAd can later set the field.
        rewardVideoAd = new RewardVideoAd(AdManager.getInstance().getActivity(), adUnitId, new IRewardVideoAdListener() {
            @Override
            public void onAdSuccess() {
                LogUtils.v(StringDecoder.decode(new byte[]{}, "") + adUnitId);
                adState = 2;
                loaded = true;
                // This stamps the start of the cache window that isExpired measures.
                loadSuccessTime = System.currentTimeMillis();
                
                if (showOnLoad) {
                    // This runs before the loaded report and before onAdLoaded, so a caller can
                    // get onAdShow from the replayed showAd flow before onAdLoaded.
                    showAd(callback);
                }
                
                AdReporter.report(adUnitId, 1);
                
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }

            @Override
            public void onAdFailed(String s) {    
                LogUtils.v(StringDecoder.decode(new byte[]{}, "") + s + StringDecoder.decode(new byte[]{}, "") + adUnitId);             
            }
            
            @Override
            public void onAdFailed(int errorCode, String message) {
                LogUtils.v(StringDecoder.decode(new byte[]{}, "") + errorCode + StringDecoder.decode(new byte[]{}, "") + message + StringDecoder.decode(new byte[]{}, "") + adUnitId);
                // adState 3 is not 1, so the next loadAd goes ahead without waiting for the
                // interval.
                adState = 3;
                loaded = false;
                
                AdReporter.report(adUnitId, 2, message);
                
                if (callback != null) {
                    callback.onAdFailed(errorCode, message);
                }
                
                AdManager.getInstance().launchXActivity();
            }

            @Override
            public void onVideoPlayStart() {
                LogUtils.v(StringDecoder.decode(new byte[]{}, "") + adUnitId);
                loaded = false;
                showing = true;
                
                AdReporter.report(adUnitId, 3);
                
                if (RewardVideoAdController.this.callback != null) {
                    RewardVideoAdController.this.callback.onAdShow();
                }
            }

            @Override
            public void onVideoPlayComplete() {
                showing = false;
                LogUtils.v(StringDecoder.decode(new byte[]{}, "") + adUnitId);
            }
            
            @Override
            public void onVideoPlayError(String s) {
                showing = false;
                LogUtils.v(StringDecoder.decode(new byte[]{}, "") + adUnitId);
            }

            @Override
            public void onVideoPlayClose(long time) {
               LogUtils.v(StringDecoder.decode(new byte[]{}, "") + adUnitId);
               showing = false;
               loaded = false;
            }
            
            @Override
            public void onLandingPageOpen() {
                LogUtils.v(StringDecoder.decode(new byte[]{}, "") + adUnitId);
                loaded = false;
            }
            
            @Override
            public void onLandingPageClose() {
                LogUtils.v(StringDecoder.decode(new byte[]{}, "") + adUnitId);
                showing = false;
                loaded = false;
                // reset clears showing and adState but leaves loaded alone; loaded is cleared on
                // the line above.
                reset();
                
                AdReporter.report(adUnitId, 5);
                
                if (RewardVideoAdController.this.callback != null) {
                    RewardVideoAdController.this.callback.onAdClosed();
                }
            }

            @Override
            public void onAdClick(long down) {
                showing = false;
                LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adUnitId);
                
                AdReporter.report(adUnitId, 4);
                
                if (RewardVideoAdController.this.callback != null) {
                    RewardVideoAdController.this.callback.onAdClicked();
                }

                // Ad views stay disabled after a click until something else sets the flag again.
                AdViewManager.enabled = false;

                if (App.getInstance().needRestore) {
                    // The restore runs 500 ms later on the main handler and only when the app
                    // flags that it needs one.
                    mainHandler.postDelayed(() -> restoreAfterClick(), 500L);
                }
                
                AdManager.getInstance().checkRotation();
            }

            private static void restoreAfterClick() {
                App.getInstance().needRestore = false;
                App.getInstance().restore();
                AdViewManager.refresh();
            }
            
            @Override
            public void onReward(Object... args) {
                LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adUnitId);
                // Clearing loaded means the next showAd triggers a fresh load rather than
                // replaying a used ad.
                loaded = false;
                showing = false;
                
                // 激励视频奖励逻辑
                App.getInstance().setData(200, 0);
                AdManager.getInstance().checkRotation();
            }
        });
        adState = 1;
        rewardVideoAd.loadAd(adParams);
    }
    
    @Override
    public boolean isReady() {
        if (isExpired()) {
            loaded = false;       
        }
        return loaded;
    }
    
    @Override
    public boolean isShowing() {
        return showing;
    }
    
    public boolean isExpired() {
        long currentTime = System.currentTimeMillis();

        // The loadSuccessTime > 0 test keeps a never-loaded controller from counting as expired.
        // For example, with cacheExpireMillis at 1800000, an ad loaded 31 minutes ago is 1860000
        // ms old and so expired.
        if (loadSuccessTime > 0L && currentTime - loadSuccessTime > cacheExpireMillis) {
            LogUtils.v(StringDecoder.decode(new byte[]{}, "") + adUnitId);
            return true;
        }
        return false;
    }
    
    @Override
    public void reset() {
        showing = false;
        adState = 0;
    }
}
