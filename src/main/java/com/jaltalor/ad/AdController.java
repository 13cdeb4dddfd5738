/*
 * Holds the load and show state that each ad slot subclass shares: whether an ad is loaded or
 * showing, when it was last requested and when it last loaded. update() starts a background reload
 * when no usable ad is held, and it is limited to one request per requestIntervalMillis. isReady()
 * treats an ad older than cacheExpireMillis as not loaded. Subclasses supply loadAd, showAd and
 * reset, and they set loaded, adState and loadSuccessTime from their SDK callbacks.
 */
package com.jaltalor.ad;

import android.widget.FrameLayout;

import com.jaltalor.common.DelayHandler;
import com.jaltalor.common.LogUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AdController {
    protected String adTag;
    protected boolean loaded;
    protected boolean showing;
    protected long lastRequestTime;

    /**
     * update() refuses a new request until 30 seconds have passed since the last one.
     */
    protected long requestIntervalMillis = 30000L;
    public static int loadRetryCount;

    protected AdListener callback;
    protected long cacheExpireMillis;

    protected int adState = 0;

    public String adUnitId;
    public String slotName;

    public static DelayHandler mainHandler;
    protected static Map<String, Long> lastLoadTimes = new HashMap<>();
    protected long loadSuccessTime;

    // 视图容器引用
    protected FrameLayout adContainer;
    protected FrameLayout overlayContainer;

    /**
     * Without a start count, true for a positive count that is a multiple of intervalMin + 1: with
     * interval 2 that is counts 3, 6 and 9. With slot 12 enabled and adStartCount > 0, true at the
     * start count and then every intervalMin + 1 after it: a start of 2 with interval 2 gives 2, 5
     * and 8. An interval or count of 0 makes the product 0, which is never true.
     */
    public static boolean shouldShowByFrequency(int currentCount, int intervalMin, int adStartCount) {
        if (AdConfig.isSlot12Enabled() && adStartCount > 0) {
            return intervalMin * currentCount > 0 &&
                    (currentCount == adStartCount ||
                            (currentCount > adStartCount &&
                                    (currentCount - adStartCount) % (intervalMin + 1) == 0));
        }
        return intervalMin * currentCount > 0 &&
                currentCount % (intervalMin + 1) == 0;
    }

    public abstract void showAd(AdListener callback);

    public void update() {
        LogUtils.d("update " + slotName + " " + adUnitId);
        long now = System.currentTimeMillis();
        if (now - lastRequestTime < requestIntervalMillis) {
            LogUtils.w("requested too often " + adUnitId);
            return;
        }
        // An ad that is loaded and not expired is kept, so no request is made.
        if (!isReady()) {
            // Resets the state to idle so the subclass loadAd does not reject this request as
            // already loading.
            adState = 0;
            lastRequestTime = now;
            loaded = false;
            // Clears the callback, because a background refresh has no caller; a later showAd sets
            // it again before the SDK answers.
            callback = null;
            loadAd(false, null);
        }
    }

    protected abstract void loadAd(boolean showOnLoad, AdListener callback);

    /**
     * Has a side effect: an expired ad sets loaded to false, so later direct reads of loaded also
     * see it as gone.
     */
    public boolean isReady() {
        if (isExpired()) {
            loaded = false;
        }
        return loaded;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isExpired() {
        // A loadSuccessTime of 0 means no load has ever succeeded, so nothing expires. An expiry
        // of 0 makes a loaded ad expire one millisecond after it loads.
        if (loadSuccessTime > 0 && System.currentTimeMillis() - loadSuccessTime > cacheExpireMillis) {
            LogUtils.w("expired " + adUnitId);
            return true;
        }
        return false;
    }

    public abstract void reset();
}
