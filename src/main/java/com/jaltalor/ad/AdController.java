package com.jaltalor.ad;

import android.widget.FrameLayout;

import com.jaltalor.common.DelayHandler;

import java.util.HashMap;
import java.util.Map;

public abstract class AdController {
    protected String adTag;
    protected boolean loading;
    protected boolean showing;
    protected long lastRequestTime;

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

    public abstract void update();

    protected abstract void loadAd2(boolean showOnLoad, AdListener callback);

    public abstract boolean isReady();

    public abstract boolean isShowing();

    public abstract void reset();
}
