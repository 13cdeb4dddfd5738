/*
 * Runs a native template ad inside a floating window that lives for the whole process, and shrinks
 * it to a small badge. showAd makes the window visible and places the cached ad view in its slot,
 * or calls loadAd with showNow set when nothing usable is cached. loadAd swaps in a fresh SDK ad
 * object, and its listener updates the shared loaded, showing, adState and loadSuccessTime fields,
 * reports events and forwards them to the caller. update() preloads without showing, and reset()
 * hides the window again after a close or a click.
 */
package com.jaltalor.ad;

import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.jaltalor.common.DisplayUtils;
import com.jaltalor.common.LogUtils;
import com.jaltalor.game.App;

import java.util.List;

import game.res.R;

public class AppOpenAd extends AdController {
    /**
     * Static, so the floating window is configured once per process and not once per instance.
     */
    private static boolean floatingInitialized = false;
    protected NativeTempletAd nativeAd;
    /**
     * Last rendered template view from onAdSuccess; showAd attaches it to adSlotLayout and
     * scaleAdView resizes it.
     */
    private INativeTempletAdView adView;
    private FrameLayout adSlotLayout;

    /**
     * Sets the inherited slot, unit and expiry fields before initFloatingWindow, which does not
     * read them.
     */
    public AppOpenAd(final String slotName, final String adUnitId, long cacheExpireMillis) {
        super.slotName = slotName;
        super.adUnitId = adUnitId;
        super.cacheExpireMillis = cacheExpireMillis;
        initFloatingWindow();
    }

    /**
     * When ready, attaches and renders the cached view, otherwise loads with showNow true so
     * onAdSuccess calls back into showAd. The explicit listener is stored as callback so later SDK
     * events can reach it.
     */
    @Override
    public void showAd(AdListener listener) {
        this.callback = listener;
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + this.slotName + StringDecoder.decode(new byte[]{}, "") + this.adUnitId);
        // Fetches overlayContainer and adSlotLayout again from the window's view on every show, so
        // they reflect whatever that view currently holds.
        if (com.petterp.floatingx.oQoOQOo_2.o00QO0O(AdConfigKeys.floatWindowTag)) {
        View adWindow = com.petterp.floatingx.oQoOQOo_2.oQoOQOo(AdConfigKeys.floatWindowTag).QoO00Q();
        if (adWindow != null) {
            adWindow.setVisibility(View.VISIBLE);
            overlayContainer = adWindow.findViewById(R.id.ad_overlay);
            adSlotLayout = adWindow.findViewById(R.id.ad_slot);
        }
        } else {
            initFloatingWindow();
        }
        if (!isReady()) {
            loadAd(true, listener);
        } else {
            // The parent check stops the view from being added a second time, which would make
            // addView throw an IllegalStateException; an attached view falls through to a reload.
            if (adView != null && adView.getAdView().getParent() == null) {
                if (overlayContainer != null && adSlotLayout != null) {
                    adSlotLayout.removeAllViews();
                    adSlotLayout.addView(adView.getAdView());
                    overlayContainer.setVisibility(View.VISIBLE);
                    adView.render();
                    scaleAdView();
                    showing = true;
                } else {
                    loadAd(true, listener);
                }
            } else {
                loadAd(true, listener);
            }
        }
    }

    /**
     * Preload path: throttled by requestIntervalMillis, it starts a silent load only when nothing
     * usable is cached.
     */
    @Override
    public void update() {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + this.slotName + StringDecoder.decode(new byte[]{}, "") + this.adUnitId);
        long now = System.currentTimeMillis();
        if (now - lastRequestTime < requestIntervalMillis) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (!isReady()) {
            adState = 0;
            lastRequestTime = now;
            loaded = false;
            // Clears callback so a background load does not deliver events to an earlier showAd
            // caller.
            callback = null;
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));

            loadAd(false, null);
        } else {
            LogUtils.d(StringDecoder.decode(new byte[]{}, ""));
        }
    }

    @Override
    protected void loadAd(final boolean showNow, final AdListener listener) {
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + this.slotName + StringDecoder.decode(new byte[]{}, "") + this.adUnitId);
        long now = System.currentTimeMillis();
        // adState: 0 idle, 1 loading, 2 loaded, 3 failed
        if (now - lastRequestTime > requestIntervalMillis) {
            adState = 0;
        }
        if (adState == 1) {
            LogUtils.w(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Stamped before the request so update() can throttle against it even if this load fails.
        lastRequestTime = now;
        // Old SDK objects are destroyed before the new request so only one ad object and view are
        // held at a time.
        if (nativeAd != null) {
            nativeAd.destroyAd();
            nativeAd = null;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        // The SDK is asked for a 120x120 dp template; scaleAdView later shrinks whatever size it
        // actually measures.
        NativeAdSize nativeAdSize = new NativeAdSize.Builder()
                .setWidthInDp(120)
                .setHeightInDp(120)
                .build();
        nativeAd = new NativeTempletAd(AdManager.getInstance().getActivity(), adUnitId, nativeAdSize, new INativeTempletAdListener() {
            // In this and the other handlers, the listener passed to loadAd takes priority and the
            // stored callback is used only when that listener is null.
            @Override
            public void onAdFailed(NativeAdError error) {
                LogUtils.e(slotName + StringDecoder.decode(new byte[]{}, "") + error + " " + adUnitId);
                loaded = false;
                adState = 3;
                AdReporter.report(adUnitId, 2, error.toString());
                if (listener != null) {
                    mainHandler.post(() -> listener.onAdFailed(error.getCode(), error.getMsg()));
                } else if (callback != null) {
                    mainHandler.post(() -> callback.onAdFailed(error.getCode(), error.getMsg()));
                }
            }

            @Override
            public void onAdSuccess(List<INativeTempletAdView> list) {
                LogUtils.d(slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
                // If the list is empty, loaded stays false and the branch below reports a failure.
                if (adView != null) {
                    adView.destroy();
                }
                if (list != null && !list.isEmpty()) {
                    loaded = true;
                    adView = list.get(0);
                } else {
                    loaded = false;
                }
                if (loaded && adView != null) {
                    loadSuccessTime = System.currentTimeMillis();
                    AdReporter.report(adUnitId, 1);
                    adState = 2;
                    // The show is posted to mainHandler so it runs after this callback returns,
                    // ahead of the onAdLoaded post.
                    if (showNow) {
                        mainHandler.post(() -> showAd(listener));
                    }
                    if (listener != null) {
                        mainHandler.post(listener::onAdLoaded);
                    } else if (callback != null) {
                        mainHandler.post(callback::onAdLoaded);
                    }
                } else {
                    adState = 3;
                    AdReporter.report(adUnitId, 2, StringDecoder.decode(new byte[]{}, ""));
                    // Unlike the other handlers, this failure path and onRenderFailed call the
                    // listener directly on the SDK's callback thread.
                    if (listener != null) {
                        listener.onAdFailed(-1, StringDecoder.decode(new byte[]{}, ""));
                    } else if (callback != null) {
                        callback.onAdFailed(-1, StringDecoder.decode(new byte[]{}, ""));
                    }
                }
            }

            // A click is handled like a close: the state is cleared and the window is hidden, so
            // the next showAd needs a new load.
            @Override
            public void onAdClick(INativeTempletAdView iNativeAdvanceAdView) {
                LogUtils.d(slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
                loaded = false;
                showing = false;
                reset();
                // AdManager.checkRotation is called only when the inherited adContainer has been
                // set.
                if (adContainer != null) {
                    AdManager.getInstance().checkRotation();
                }
                AdReporter.report(adUnitId, 4);
                if (listener != null) {
                    mainHandler.post(listener::onAdClicked);
                } else if (callback != null) {
                    mainHandler.post(() -> callback.onAdClicked());
                }
            }

            // Scales again on exposure because the view may have been measured since it was added.
            @Override
            public void onAdShow(INativeTempletAdView iNativeAdvanceAdView) {
                LogUtils.d(slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
                scaleAdView();
                showing = true;
                AdReporter.report(adUnitId, 3);
                if (listener != null) {
                    mainHandler.post(listener::onAdExposed);
                } else if (callback != null) {
                    mainHandler.post(() -> callback.onAdExposed());
                }
            }

            @Override
            public void onAdClose(INativeTempletAdView iNativeAdvanceAdView) {
                LogUtils.d(slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
                loaded = false;
                showing = false;
                reset();
                AdReporter.report(adUnitId, 5);
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView view) {
                scaleAdView();
                LogUtils.d(slotName + StringDecoder.decode(new byte[]{}, "") + adUnitId);
            }

            // Render failures leave loaded and adState as they are, so isReady can still report
            // the ad as ready.
            @Override
            public void onRenderFailed(NativeAdError error, INativeTempletAdView view) {
                LogUtils.d(StringDecoder.decode(new byte[]{}, "") + adUnitId);
                if (listener != null) {
                    listener.onRenderFailed(error.getCode(), error.getMsg());
                } else if (callback != null) {
                    callback.onRenderFailed(error.getCode(), error.getMsg());
                }
            }

        });
        // Set after the listener object is built and just before the request, so a second loadAd
        // within the interval returns early.
        adState = 1;
        nativeAd.loadAd();
    }

    /**
     * The overlay becomes INVISIBLE but keeps its layout space, while the whole floating window
     * becomes GONE.
     */
    @Override
    public void reset() {
        adState = 0;
        loaded = false;
        showing = false;
        if (overlayContainer != null) {
            overlayContainer.setVisibility(View.INVISIBLE);
        }
        if (com.petterp.floatingx.oQoOQOo_2.o00QO0O(AdConfigKeys.floatWindowTag)) {
            View adWindow = com.petterp.floatingx.oQoOQOo_2.oQoOQOo(AdConfigKeys.floatWindowTag).QoO00Q();
            if (adWindow != null) {
                adWindow.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * A loadSuccessTime of 0 means no load has succeeded yet, which counts as not expired. With
     * cacheExpireMillis 1800000 and a load at t, a check at t+1800001 is expired.
     */
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        if (loadSuccessTime > 0) {
            if (now - loadSuccessTime > cacheExpireMillis) {
                LogUtils.e(StringDecoder.decode(new byte[]{}, "") + adUnitId);
                return true;
            }
        }
        return false;
    }

    /**
     * Not a pure query: an expired ad permanently clears loaded, so a new load is needed.
     */
    @Override
    public boolean isReady() {
        if (isExpired()) {
            loaded = false;
        }
        return loaded;

    }



    // Scales the ad view down so its larger side fits 96dp
    protected void scaleAdView() {
        // The 300 dp default is used for a side the layout has not yet measured.
        float originalHeight = DisplayUtils.dpToPx(App.getContext(), 300f);
        float newFloatingSize = DisplayUtils.dpToPx(App.getContext(), 96f);
        float originalWidth = originalHeight;
        if (adView.getAdView().getMeasuredWidth() > 0) {
            originalWidth = adView.getAdView().getMeasuredWidth();
        }
        if (adView.getAdView().getMeasuredHeight() > 0) {
            originalHeight = adView.getAdView().getMeasuredHeight();
        }
        float scaleValue = 1;
        if (originalWidth > originalHeight) {
            scaleValue = newFloatingSize / originalWidth;
        } else {
            scaleValue = newFloatingSize / originalHeight;
        }
        LogUtils.d(StringDecoder.decode(new byte[]{}, "") + scaleValue + StringDecoder.decode(new byte[]{}, "") + originalWidth + StringDecoder.decode(new byte[]{}, "") + originalHeight);
        // The scale is applied only when below 1, so small ads are never enlarged.
        if (scaleValue < 1) {
            adView.getAdView().setScaleX(scaleValue);
            adView.getAdView().setScaleY(scaleValue);
            // Scaling happens around the view's centre, so the translation moves the shrunk view
            // back to the top-left. For example, at 600x400 px with a 288 px target, the scale is
            // 0.48 and the translations are -156 and -104 px.
            adView.getAdView().setTranslationX(-originalWidth * (1 - scaleValue) / 2);
            adView.getAdView().setTranslationY(-originalHeight * (1 - scaleValue) / 2);
        }
    }

    protected void initFloatingWindow() {
        // The flag is set before the window is built, so a failure during setup is not retried.
        if (!floatingInitialized) {
            floatingInitialized = true;
            com.petterp.floatingx.oQoOQOo_2.oQoOQOo(
                com.petterp.floatingx.assist.oQoOQOo.oQoOQOo_2.QoO00Q()
                        .oQoOQOo(App.getContext())
                        .oQoOQOo(AdConfigKeys.floatWindowTag)
                        .oQoOQOo(false)
                        .oQoOQOo(AdConfig.SplashConfig.gravity)
                        .oQoOQOo((float) AdConfig.SplashConfig.getTopMarginPx())
                        .o00QO0O(AdConfig.SplashConfig.getBottomMarginPx())
                        .oQoOQOo(R.layout.float_ad)
                        .Qo0oOO0()
                        .oQoOQOo(0f, 0f, 0f, 0f)
                        .o00QO0O()
            );
        }
    }

}
